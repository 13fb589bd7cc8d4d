package com.dalrilia.apps.wow.scp;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs a program's main in a child JVM, as the programs end with System.exit.
 * 
 */
class ChildJvm
{
    /**
     * Runs the main class in the folder given and returns what it printed.
     * 
     * @param       dir   working folder of the child
     * @param       mainClass   class whose main is run
     * @param       args   command line arguments
     * 
     * @return      stdout and stderr of the child
     */
    static String run(Path dir, Class<?> mainClass, String... args) throws Exception
    {
        List<String> cmd = new ArrayList<>(List.of(
            Path.of(System.getProperty("java.home"), "bin", "java").toString(),
            "-cp", System.getProperty("java.class.path"), mainClass.getName()));
        cmd.addAll(Arrays.asList(args));
        Process proc = new ProcessBuilder(cmd).directory(dir.toFile())
                                              .redirectErrorStream(true).start();
        String out = new String(proc.getInputStream().readAllBytes());
        proc.waitFor();
        return out;
    }// end run


    /**
     * Writes a text file into the folder given.
     * 
     * @param       dir   folder of the file
     * @param       name   file name
     * @param       lines   lines of the file
     */
    static void write(Path dir, String name, String... lines) throws Exception
    {
        Files.writeString(dir.resolve(name), String.join("\n", lines) + "\n");
    }// end write

}// end class ChildJvm
