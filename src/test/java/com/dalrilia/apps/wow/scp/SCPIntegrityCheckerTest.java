/*
 * Runs SCPIntegrityChecker in a child JVM, with a fresh temporary folder as its working directory,
 * and checks its console output, its report file and any downloaded file. The check test follows
 * #include lines and strips // comments, and expects errors to be grouped by the file they occur
 * in. The error-path test needs no report after a failed run. The update test gives the program
 * only file URIs into a local folder, so no network is used.
 */
package com.dalrilia.apps.wow.scp;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs SCPIntegrityChecker as a user would, in a folder of its own.
 * 
 */
class SCPIntegrityCheckerTest
{
    /** Report file of the LootTemplates rule */
    private static final String REPORT = "loottemplate_item=_refErrors.txt";

    @TempDir
    Path dir;

    /**
     * Writes the LootTemplates rule into the file given.
     * 
     * @param       name   name of the config file
     * @param       findIn   the FindIn file of the rule
     */
    private void writeConf(String name, String findIn) throws Exception
    {
        // findIn is a parameter so one test can point the rule at a file that does not exist.
        ChildJvm.write(dir, name, "# rule", "[refCheck LootTemplates]", "FindIn=" + findIn,
                       "FindMarker=item", "ConditionFrom=loottemplates.scp",
                       "ConditionMarker=loottemplate", "ConditionText=item=",
                       "[refCheck LootTemplatesOld]", "FindIn=old.scp");
    }// end writeConf


    @Test
    void checkFollowsIncludesAndStripsComments() throws Exception
    {
        writeConf("refChecker.conf", "items.scp");
        // Item 300 is defined only through this include, so references to 300 pass only if
        // includes are followed.
        ChildJvm.write(dir, "items.scp", "#include items2.scp", "[item 100]", "name=Sword");
        ChildJvm.write(dir, "items2.scp", "[item 300]", "name=Helm");
        ChildJvm.write(dir, "loottemplates.scp", "[loottemplate 1]", "item=100 50", "item=999 10",
                       "#include loot2.scp", "[loottemplate 2]", "item=300//in items2");
        ChildJvm.write(dir, "loot2.scp", "[loottemplate 3]", "item=777 1", "item=300 2");

        String out = ChildJvm.run(dir, SCPIntegrityChecker.class, "-refCheck", "LootTemplates");
        // The two errors are 999 in loottemplates.scp and 777 in the included loot2.scp; 100 and
        // 300 both resolve.
        assertTrue(out.contains("Referential integrity errors: 2"), out);

        String report = Files.readString(dir.resolve(REPORT));
        assertTrue(report.contains("-- Referential integrity errors: 2\n--\n"), report);
        assertTrue(report.contains(" File: 'loot2.scp'\n[loottemplate 3]\n    Line: 2\n"
                                   + "          item=777 1\n    ID '777' is not found"), report);
        assertTrue(report.contains(" File: 'loottemplates.scp'\n[loottemplate 1]\n    Line: 3\n"
                                   + "          item=999 10\n    ID '999' is not found"), report);
        assertFalse(report.contains("ID '300"), report);
    }// end checkFollowsIncludesAndStripsComments


    @Test
    void errorPathsEndWithAMessage() throws Exception
    {
        String out = ChildJvm.run(dir, SCPIntegrityChecker.class);
        assertTrue(out.contains("You must specify 'refCheck' option.")
                   && out.contains("usage:"), out);

        writeConf("refChecker.conf", "missing.scp");
        out = ChildJvm.run(dir, SCPIntegrityChecker.class, "-refCheck", "Other");
        assertTrue(out.contains("Could not find refCheck entry: [refCheck Other]"), out);

        out = ChildJvm.run(dir, SCPIntegrityChecker.class, "-refCheck", "LootTemplates");
        assertTrue(out.contains("Error accessing 'missing.scp'"), out);

        // FindMarker comes before FindIn here, and the expected message asks for 'FindIn=', so
        // entries must appear in a fixed order.
        ChildJvm.write(dir, "order.conf", "[refCheck LootTemplates]", "FindMarker=item",
                       "FindIn=items.scp");
        out = ChildJvm.run(dir, SCPIntegrityChecker.class, "-refCheck", "LootTemplates",
                           "-conf", "order.conf");
        assertTrue(out.contains("Config file contains wrong entries.")
                   && out.contains("Expected 'FindIn='"), out);
        // None of the failed runs in this test may leave a report file behind.
        assertFalse(Files.exists(dir.resolve(REPORT)));
    }// end errorPathsEndWithAMessage


    @Test
    void helpListsTheOptions() throws Exception
    {
        String out = ChildJvm.run(dir, SCPIntegrityChecker.class, "-h");
        assertTrue(out.contains("-refCheck <arg>") && out.contains("-update"), out);
        assertTrue(out.contains(SCPIntegrityChecker.VERSION_INFO), out);
    }// end helpListsTheOptions


    @Test
    void updateDownloadsOnlyANewerVersion() throws Exception
    {
        Path site = Files.createDirectory(dir.resolve("site"));
        String props = "scpcheckref_update.properties";
        // checkupdate and versioninfo point to files in the local site folder; visitsite is only a
        // value the properties file carries.
        ChildJvm.write(dir, props, "checkupdate=" + site.resolve("update.txt").toUri(),
                       "visitsite=http://localhost/",
                       "versioninfo=" + site.resolve("info.txt").toUri());
        // info.txt holds two blocks split by '---'; the test expects only the first one to be
        // printed.
        ChildJvm.write(site, "info.txt", ">> new <<", "- faster", "---", ">> old <<", "- older");
        ChildJvm.write(site, "new.jar", "new build");

        // update.txt gives the latest version on its first line and the jar URL on its second; '>>
        // new <<' differs from VERSION_INFO, so the jar is downloaded into the working folder.
        ChildJvm.write(site, "update.txt", ">> new <<", site.resolve("new.jar").toUri().toString());
        String out = ChildJvm.run(dir, SCPIntegrityChecker.class, "-update");
        assertTrue(out.contains(">> new <<\n- faster\n") && !out.contains("- older"), out);
        assertTrue(Files.readString(dir.resolve("new.jar")).equals("new build\n"), out);

        Files.delete(dir.resolve("new.jar"));
        // Announcing the running version must print the up-to-date message and must not download
        // the jar again.
        ChildJvm.write(site, "update.txt", SCPIntegrityChecker.VERSION_INFO,
                       site.resolve("new.jar").toUri().toString());
        out = ChildJvm.run(dir, SCPIntegrityChecker.class, "-update");
        assertTrue(out.contains("You are using the latest version"), out);
        assertFalse(Files.exists(dir.resolve("new.jar")));

        // The properties file is rewritten without checkupdate, so the run has to name the missing
        // key and the file it was looked for in.
        ChildJvm.write(dir, props, "visitsite=http://localhost/");
        out = ChildJvm.run(dir, SCPIntegrityChecker.class, "-update");
        assertTrue(out.contains("Could not find update information: checkupdate")
                   && out.contains("Parameter missing inside '" + props + "'"), out);
    }// end updateDownloadsOnlyANewerVersion

}// end class SCPIntegrityCheckerTest
