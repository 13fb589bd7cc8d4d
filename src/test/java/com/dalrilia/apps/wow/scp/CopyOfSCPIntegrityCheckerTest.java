/*
 * Runs CopyOfSCPIntegrityChecker in a child JVM, with a fresh temporary folder as its working
 * directory. Before each test, that folder gets a refChecker.conf and an items.scp. Each test then
 * adds loot template files, runs the program with command line options and checks what it printed
 * and, where one is written, the report file.
 */
package com.dalrilia.apps.wow.scp;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the 1.0 checker, CopyOfSCPIntegrityChecker, as a user would, in a folder of its own.
 * 
 */
class CopyOfSCPIntegrityCheckerTest
{
    @TempDir
    Path dir;

    @BeforeEach
    void writeConfAndItems() throws Exception
    {
        // The LootTemplates rule checks each ID after 'item=' in loottemplate records of
        // loottemplates.scp against the item records of items.scp; a second section follows so the
        // LootTemplates entries are not the last ones in the file.
        ChildJvm.write(dir, "refChecker.conf", "[refCheck LootTemplates]", "FindIn=items.scp",
                       "FindMarker=item", "ConditionFrom=loottemplates.scp",
                       "ConditionMarker=loottemplate", "ConditionText=item=",
                       "[refCheck LootTemplatesOld]", "FindIn=old.scp");
        ChildJvm.write(dir, "items.scp", "[item 100]", "name=Sword");
    }// end writeConfAndItems


    @Test
    void condFromReplacesTheConfigFileAndVerbosePrintsErrors() throws Exception
    {
        ChildJvm.write(dir, "loottemplates.scp", "[loottemplate 1]", "item=555 1");
        // Only 777 is missing from items.scp, so record 8 gives the one error; 'Line: 4' is the
        // line's position inside loot2.scp.
        ChildJvm.write(dir, "loot2.scp", "[loottemplate 7]", "item=100 5", " [loottemplate 8]",
                       "item=777 1");

        String out = ChildJvm.run(dir, CopyOfSCPIntegrityChecker.class, "-refCheck",
                                  "LootTemplates", "-condFrom", "loot2.scp", "-v");
        assertTrue(out.contains("[loottemplate 8]\n    Line: 4\n          item=777 1\n"
                                + "    ID '777' is not found inside 'items.scp'"), out);

        String report = Files.readString(dir.resolve("loottemplate_item=_refErrors.txt"));
        assertTrue(report.contains("-- Referential integrity errors: 1\n"), report);
        assertTrue(report.contains("[loottemplate 8]\n    Line: 4\n"), report);
        // 555 appears only in loottemplates.scp, so its absence shows that -condFrom replaced the
        // configured ConditionFrom file rather than adding to it.
        assertFalse(report.contains("555"), report);
    }// end condFromReplacesTheConfigFileAndVerbosePrintsErrors


    @Test
    void progressLabelsAreTheShareOfRecordsProcessed() throws Exception
    {
        List<String> lines = new ArrayList<>();
        // All 25 records refer to item 100, which exists, so the run has no errors and the output
        // holds only the progress line.
        for (int i = 1; i <= 25; i++) {
            lines.add("[loottemplate " + i + "]");
            lines.add("item=100 1");
        }
        ChildJvm.write(dir, "loottemplates.scp", lines.toArray(new String[0]));

        String out = ChildJvm.run(dir, CopyOfSCPIntegrityChecker.class, "-refCheck",
                                  "LootTemplates");
        StringBuilder expected = new StringBuilder("finished in %: ");
        // With 25 records each one is 4%, so a label appears every 2 records: done=2 gives '8 #
        // (2) ' and done=24 gives '96 # (24) '; the expected line ends there, with no label for
        // record 25.
        for (int done = 2; done <= 24; done += 2) {
            expected.append(done * 4).append(" # (").append(done).append(") ");
        }
        assertTrue(out.contains(expected + "\n"), out);
    }// end progressLabelsAreTheShareOfRecordsProcessed


    @Test
    void bareHelpGivesTheUsage() throws Exception
    {
        String out = ChildJvm.run(dir, CopyOfSCPIntegrityChecker.class, "-h");
        assertTrue(out.contains("-condFrom <arg>") && out.contains("-v "), out);
        assertTrue(out.contains(CopyOfSCPIntegrityChecker.VERSION_INFO), out);
    }// end bareHelpGivesTheUsage

}// end class CopyOfSCPIntegrityCheckerTest
