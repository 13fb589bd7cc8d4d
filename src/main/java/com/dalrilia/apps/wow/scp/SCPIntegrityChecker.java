package com.dalrilia.apps.wow.scp;

import com.dalrilia.utils.ReadPropertiesFile;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Properties;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.GnuParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;

/**
 * This class is written to check the referential integrity
 * of SCP files.
 * 
 */
public class SCPIntegrityChecker
{
    /** The properties file containing information where to find the update */
    private static String PROPS_CHECK_UPDATE = "scpcheckref_update.properties";
    /** The key where to find the update file */
    private static String KEY_UPD_FILE = "checkupdate";
    /** The key where to find the information about a new version */
    private static String KEY_WDBMGR_SITE = "visitsite";
    /** The key to find the version information */
    private static String KEY_VERSION_INFO = "versioninfo";
    /** The options that can be specified by command line */
    private Options options = null;
    /** Command line parameter for help */
    private String PARAM_HELP = "h";
    /** Command line parameter for update check */
    private String PARAM_UPDATE = "update";
    /** If set, then check for update, specified by command line */
    private boolean downloadUpdate = false;
    /** The condition key */
    private String paramCondFrom = "";
    /** Configuration file parameter */
    private String PARAM_CONF = "conf";
    /** Default config file, parameter can be specified by command line */
    private String paramConfFile = "refChecker.conf";
    /** Check configuration parameter inside the config file */
    private String PARAM_CHECK = "refCheck";
    
    private String paramRefCheck = "";

    
    /* the following constants are the identifiers inside the config file */
    private static String FIND_IN = "FindIn";
    String checkFindIn = null;
    private static String FIND_MARKER = "FindMarker";
    String checkFindMarker = null;
    private static String CONDITION_FROM = "ConditionFrom";
    String checkConditionFrom = null;
    private static String CONDITION_MARKER = "ConditionMarker";
    String checkConditionMarker = null;
    private static String CONDITION_TEXT = "ConditionText";
    String checkConditionText = null;


    /** The version info displayed on various messages */
    public static final String VERSION_INFO = ">> SCPRefChecker 2006-09-28 by jdoe // 1.1 (Jambi) <<";

    //-------------------------------------------------------------//
    // The main methods
    //-------------------------------------------------------------//    
    
    
    /**
    * Main method called from command line.
    * 
    * @param  args  command line args
    */
    public static void main(String[] args)
    {
        // create object, let the program run
        SCPIntegrityChecker myRefChecker = new SCPIntegrityChecker();
        myRefChecker.init(args);
    }// end main
    
    
    /**
    * Init method.
    * 
    * @param  args  arguments, specified at the command line
    */
    public void init(String[] args)
    {
        // read command line parameters
        parseCommandLine(args);
 
        // time measurement
        Date startDate = new Date();

        //-------------------------------------------------------------------//
        // message and current version
        //-------------------------------------------------------------------//
        System.out.println(VERSION_INFO);    
        System.out.println("Use -h for a list of available parameters.\n");
      
        if (downloadUpdate == true) {
			System.out.println("Checking for updates...");
            checkForUpdate();
			System.exit(0);
        }
        
        //-------------------------------------------------------------------//
        // read config file
        //-------------------------------------------------------------------//
        BufferedReader bwrIn = null;

        try {
            bwrIn = new BufferedReader(new FileReader(new File(paramConfFile)));
        } catch (FileNotFoundException ex) {
            System.err.println("Could not find the file: '" + paramConfFile + "'"); 
            System.err.println("Absolute path: " + new File(paramConfFile).getAbsolutePath()); 
            System.exit(0);
        }
        
        String readLine = "";
        int lineCounter = 0;
        
        try {
            /** Next line to be read from the configuration file */
            readLine = readLine.trim();
            /** Flag tells if the searched refCheck was found */
            boolean refCheckFound = false;

            while ((readLine = bwrIn.readLine()) != null) {
                lineCounter++;
                if (readLine.startsWith("[refCheck " + paramRefCheck + "]")) {
                    refCheckFound = true;
                    // file to search in
                    readLine = readConfigFile(bwrIn, FIND_IN, lineCounter);
                    checkFindIn = readLine.substring((FIND_IN + "=").length(), readLine.length())
                                   .trim();

                    // marker to search for
                    readLine = readConfigFile(bwrIn, FIND_MARKER, lineCounter);
                    checkFindMarker = readLine.substring((FIND_MARKER + "=").length(), 
                                                         readLine.length()).trim();                        

                    // file containing the references
                    readLine = readConfigFile(bwrIn, CONDITION_FROM, lineCounter);
                    checkConditionFrom = readLine.substring((CONDITION_FROM + "=").length(), 
                                                            readLine.length()).trim();
    
                    // marker of the referencing entries
                    readLine = readConfigFile(bwrIn, CONDITION_MARKER, lineCounter);
                    checkConditionMarker = readLine.substring((CONDITION_MARKER + "=").length(), 
                                                              readLine.length()).trim();
    
                    // text preceding the referenced ID
                    readLine = readConfigFile(bwrIn, CONDITION_TEXT, lineCounter);
                    checkConditionText = readLine.substring((CONDITION_TEXT + "=").length(), 
                                                             readLine.length()).trim();                    
                }
            }// while
            
            if (refCheckFound == false) {
                System.err.println("Error: Could not find refCheck entry: [refCheck " + paramRefCheck + "]");
                System.exit(0);                
            }
        } catch (IOException ex) {
            System.err.println("Error accessing '" + paramConfFile + "'");
            System.err.println(ex.getMessage());
            System.exit(0);        
        }
        
        //-------------------------------------------------------------------//
        // process
        //-------------------------------------------------------------------//
        
        //-------------------------------------------------------------------//        
        // determine the number of records 
        // if there are any markers in the main file
        //-------------------------------------------------------------------//
        // How many entries should be checked for referential integrity
        int numRecords = 0;
        ArrayList alMarkerIDs = new ArrayList();        
        try {
            numRecords = determineNumberOfRecords(checkFindIn, checkFindMarker, alMarkerIDs);
        } catch (FileNotFoundException ex) {
            System.err.println("Error accessing '" + checkFindIn + "'");
            System.err.println(ex.getMessage());
            System.exit(0);
        } catch (IOException ex) {
            System.err.println("Error accessing '" + checkFindIn + "'");
            System.err.println(ex.getMessage());
            System.exit(0);
        }

        System.out.println("Performing the following rule:");
        System.out.println("(As defined in '" + paramConfFile 
                           + "', '[refCheck=" + paramRefCheck + "]')");
        System.out.println("Looking inside '" + checkConditionFrom + "'");
        System.out.println("        for '[" + checkConditionMarker + " ...]");
        System.out.println("        with entry '" + checkConditionText + "XYZ'");
        System.out.println("This refers to file '" + checkFindIn + "'");
        System.out.println("        Here we search for '[" + checkFindMarker + " XYZ]'");        
        System.out.println("Number of records in '" + checkFindIn    + "': " + numRecords);

        // determine number of records in file to be searched '...From'
        int numFrom = 0;
        try {
            numFrom = determineNumberOfRecords(checkConditionFrom, checkConditionMarker);
            System.out.println("Number of records in '" + checkConditionFrom    + "': " + numFrom);
        } catch (FileNotFoundException ex) {
            System.err.println("Error accessing '" + checkConditionFrom + "'");
            System.err.println(ex.getMessage());
            System.exit(0);
        } catch (IOException ex) {
            System.err.println("Error accessing '" + checkConditionFrom + "'");
            System.err.println(ex.getMessage());
            System.exit(0);
        }

        //-------------------------------------------------------------------//
        // now perform integrity check
        // loop over all entries in checkConditionFrom
        //-------------------------------------------------------------------//

        System.out.println("Searching for references from '" + checkConditionFrom 
                           + "' to '" + checkFindIn + "' that don't match.");


        // the file that receives the error report
        File errorFile = new File(checkConditionMarker + "_" + checkConditionText + "_refErrors.txt");
        BufferedWriter myBW = null;
        
        // write to temp. file
        File tmpFile = null;
        try {
            tmpFile = File.createTempFile(checkConditionMarker + "_refErrors", null);
            myBW = new BufferedWriter(new FileWriter(tmpFile));
            tmpFile.deleteOnExit();
        } catch (IOException ex) {
            System.err.println("Error creating file: '" + tmpFile + "'");
            System.err.println(ex.getMessage());
            System.exit(0);
        }
        // now perform the integrity check
        int errCounter = checkIntegrity(myBW, null, checkConditionFrom, alMarkerIDs);
        
        // write the header to the error file and append the collected data
        try {
            myBW.close();

            myBW = new BufferedWriter(new FileWriter(errorFile));

            myBW.write("-- " + startDate);
            myBW.write("\n");
            myBW.write("-- " + VERSION_INFO);
            myBW.write("\n");            
            myBW.write("-- Referential integrity errors: " + errCounter);
            myBW.write("\n");

            myBW.write("--\n");
            myBW.close();

            appendToFile(tmpFile, errorFile);
        } catch (Exception ex) {
            System.err.println("Error writing '" + errorFile + "'");
            System.err.println(ex.getMessage());
            System.exit(0);
        }
        System.out.println("");        


        if (errCounter == 0) {
            System.out.println("Congratulations.");
            System.out.println("There were no referential integrity errors.");
        } else {
            // time measurement
            Date currDate = new Date();
            System.out.println("Time elapsed in seconds: " + ((currDate.getTime() - startDate.getTime()) / 1000));
            System.out.println("Referential integrity errors: " + errCounter);
                            
            System.out.println("Please check file '" + errorFile + "' for more information.");            
        }
    }// end init

    
    /**
     * Creates the command line options object and parses the
     * command line arguments.
     * 
     */
    public void parseCommandLine(String[] parArgs)
    {
        this.options = new Options();
        Option optTmp = null;
        
        // help parameter
        optTmp = new Option(this.PARAM_HELP, false, "show help");
        optTmp.setRequired(false);
        options.addOption(optTmp);        

        // update parameter
        optTmp = new Option(this.PARAM_UPDATE, false, "download updates, if available");
        optTmp.setRequired(false);
        options.addOption(optTmp);

        // Check config file
        optTmp = new Option(this.PARAM_CONF, true, "specify the config file that contains the settings for the SCPRefChcker, default is '"
                            + this.paramConfFile + "'");
        optTmp.setRequired(false);
        options.addOption(optTmp);

        // Check configuration parameter
        optTmp = new Option(this.PARAM_CHECK, true, "Specifiy the configuration from the config file, that should be processed");
        optTmp.setRequired(false);
        options.addOption(optTmp);

        
        CommandLineParser parser = new GnuParser();
        CommandLine cmdLine = null;
        
        try {
            cmdLine = parser.parse(this.options, parArgs);
        } catch (ParseException ex) {
            usage(this.options);
            System.exit(0);
        }
        
        // Output help if requested
        if (cmdLine.hasOption(this.PARAM_HELP)) {
            usage(this.options);
            System.exit(0);
        }
        
        // should we check for update
        if (cmdLine.hasOption(this.PARAM_UPDATE)) {
            downloadUpdate = true;
        }
        
        // the user may specify a different configuration file
        paramConfFile = cmdLine.getOptionValue(PARAM_CONF, paramConfFile);
        
        // the user may specify the SCP refCheck entry from the conf file
        paramRefCheck = cmdLine.getOptionValue(PARAM_CHECK, paramRefCheck);
        
        if ((paramRefCheck.length() == 0) && (downloadUpdate == false)) {
            System.out.println("You must specify '" + PARAM_CHECK + "' option.");
            usage(this.options);
            System.exit(0);
        }
    }// end parseCommandLine

    
    /**
     * Shows usage information.
     * 
     */
    private static void usage(Options options)
    {
        HelpFormatter formatter = new HelpFormatter();
        formatter.printHelp("Check SCP files for referential integrity.\n", options);

        System.out.println("For example:\nYou did specify an item inside 'loottemplates.scp'. This tool"
                            + "\nwill then check 'items.scp' if the item does exist there.");
        System.out.println("jdoe, 2006"
                           + "\nBe warned, this program comes with NO WARRANTY, it may not even be of any use"
                           + "\nIt can destroy your pc, your live, whatever, use at your own risk"
                           + "\n" + VERSION_INFO);        
    }
    
    
    /**
     * Reads a part of the config file and returns the current
     * record line.
     *
     * The format of the file must be like this:
     * 
     * [refCheck other] 
     * FindIn=...
     * FindMarker=...
     * ConditionFrom=...
     * ConditionMarker=...
     * ConditionText=...
     * 
     * @param       bwrIn   buffered reader to be used to read the file contents (conf file
     * @param       parKey   key to look for in the file
     * @param       parLine line number that is currently processed - for error messages
     * 
     * @return      the line to be processed next time
     * 
     */
    private String readConfigFile(BufferedReader bwrIn, String parKey, int parLine)
                                  throws IOException
    {
        String readLine = null;

        do {
            // advance to next line
            if ((readLine = bwrIn.readLine()) == null) {
                // this is the end of the file, should hit another settings
                System.err.println("Error: Premature end of file - Missing config settings.");
                System.err.println("       Expected '" + parKey + "='");
                System.err.println("          Found '" + readLine);
                System.err.println("       Line: " + parLine);
                System.exit(0);                
            }
            readLine = readLine.trim();
        } while (readLine.startsWith("#"));

        if (readLine.startsWith(parKey + "=") == false) {
            System.err.println("Error: Config file contains wrong entries.");
            System.err.println("       Expected '" + parKey + "='");
            System.err.println("          Found '" + readLine);
            System.err.println("       Line: " + parLine);
            System.exit(0);                
        }
        
        return readLine;
    }// end readConfigFile    

    
    /**
     * Determine the number of records inside the file specified.
     * 
     * This method determines the number of records inside the specified
     * file. It looks for string '[' and the string specified as the 
     * second parameter.
     * This check allows the actual searching of SCP contents. It does only
     * determine for example the number of item records.
     * 
     * In addition the ID's of the records will be stored inside an ArrayList.
     * You can check for contents with method ArrayList.contains().
     * 
     * @param       parFindInFile   name of the file to be searched
     * @param       parFindMarker   text to look for inside the file
     * @param       parIDs   array of string that receives the IDs
     * 
     * @return      number of records inside the file
     * 
     */
    private int determineNumberOfRecords(String parFindInFile, String parFindMarker, ArrayList parIDs)
                                         throws FileNotFoundException, IOException
    {
        int numOfEntries = 0;
        BufferedReader myFR = null;

        // open the file
        myFR = new BufferedReader(new FileReader(parFindInFile));

        // now loop for the entries inside the file
        String line;
        while ((line = myFR.readLine()) != null) {
            line = line.trim();
            
            if (line.startsWith("#include ")) {
                // well well, we have an include file
                String includeFile = line.substring("#include ".length(), line.length());

                System.out.println("Including file: " + includeFile);

                numOfEntries += determineNumberOfRecords(includeFile, parFindMarker, parIDs);
            }

            if (line.startsWith("[" + parFindMarker + " ")) {
                // increase number of records
                numOfEntries++;
                // this is a record
                // add the ID to our array
                //
                // typical records look like this
                //[entryID gGridID]
                String scpID = line.substring(parFindMarker.length() + 2, line.length() - 1);
                parIDs.add(scpID);
            }
        }
        
        // close the file
        myFR.close();

        // give back the result
        return numOfEntries;
    }// end determineNumberOfRecords
    
    
    /**
     * Determine the number of records inside the file specified.
     * 
     * This method determines the number of records inside the specified
     * file. It looks for string '[' and the string specified as the 
     * second parameter.
     * This check allows the actual searching of SCP contents. It does only
     * determine for example the number of item records.
     * 
     * @param       parFindInFile   name of the file to be searched
     * @param       parFindMarker   text to look for inside the file
     * 
     * @return      number of records inside the file
     * 
     */
    private int determineNumberOfRecords(String parFindInFile, String parFindMarker)
                                         throws FileNotFoundException, IOException
    {
        int numOfEntries = 0;
        BufferedReader myFR = null;

        // open the file
        myFR = new BufferedReader(new FileReader(parFindInFile));

        // now loop for the entries inside the file
        String line;
        while ((line = myFR.readLine()) != null) {
            line = line.trim();
            
            if (line.startsWith("[" + parFindMarker)) {
                // increase number of records
                numOfEntries++;
            }
        }
        // close the file
        myFR.close();

        // give back the result
        return numOfEntries;
    }// end determineNumberOfRecords
    

    /**
     * Appends contents of one file to another. 
     *
     * @param       src   name of source file 
     * @param       dst   name of destination file
     * 
     */
    void appendToFile(File src, File dst) throws IOException {
        InputStream in = new FileInputStream(src);
        RandomAccessFile raf = new RandomAccessFile(dst, "rw");
        raf.seek(dst.length());
        byte[] buf = new byte[1024];
        int len;
        while ((len = in.read(buf)) > 0) {
            raf.write(buf, 0, len);
        }
        in.close();
        raf.close();
    } 
    
            
    /**
     * Checks referential integrity of the file(s).
     * 
     * This method loops over one file and checks the entries
     * against a second file.
     * 
     * @param       myBW   writer to write out the stuff
     * @param       parParent   parent element, that calls this method
     * @param       parCheckConditionFrom   name of the file to check
     * @param       alMarkerIDs   IDs of the records inside the checkFindIn file
     * 
     * @return      number of errors
     * 
     */
    private int checkIntegrity(BufferedWriter myBW, String parParent, String parCheckConditionFrom,
                               Collection alMarkerIDs)
    {
        int numFrom = -1;
        
        try {
            numFrom = determineNumberOfRecords(parCheckConditionFrom, checkFindMarker);
        } catch (FileNotFoundException ex) {
            System.err.println("Error accessing '" + parCheckConditionFrom + "'");
            System.err.println(ex.getMessage());
            System.exit(0);
        } catch (IOException ex) {
            System.err.println("Error accessing '" + parCheckConditionFrom + "'");
            System.err.println(ex.getMessage());
            System.exit(0);
        }

        BufferedReader myFR = null;
        // to read the lines
        String readLine = "";
        // line counter
        int lineCounter = 0;
        // error counter
        int errCounterWithIncl = 0;
        int errCounter = 0;

        // counting entries
        int numProcessed = 0;
        int numTotal = 0;
        // status information
        int showPercentage = 10;
        int xyPercent = ((numFrom * showPercentage) / 100);
        
        if (parParent != null) {
            System.out.println("Reading #include: '" + parCheckConditionFrom + "'+ - from '" + parParent + "'");
        }
        
        // do the check
        // open input file
        try {
            myFR = new BufferedReader(new FileReader(parCheckConditionFrom));
        } catch (FileNotFoundException ex) {
            System.err.println("Error accessing '" + parCheckConditionFrom + "'");
            System.err.println(ex.getMessage());
            System.exit(0);
        }

        /** store lines that we currently read */
        StringBuffer mySB = null;
        // go through all entries
        try {
            String condMarker = "";
            while ((readLine = myFR.readLine()) != null) {
                readLine = readLine.trim();
                
                if (readLine.startsWith("#include ") == true) {
                    // well well, we have an include file
                    String includeFile = readLine.substring("#include ".length(), 
                                                                    readLine.length());
                    int locErrCounter = checkIntegrity(myBW, parCheckConditionFrom, 
                                                       includeFile, alMarkerIDs);

                    errCounterWithIncl += locErrCounter;
                    System.out.println("Errors found inside '" + includeFile + "': " 
                                                                                + locErrCounter);
                    lineCounter++;
                    continue;
                }
                lineCounter++;
            
                if (readLine.startsWith("[" + checkConditionMarker) == true) {
                    // We have a new entry
                    // 
                    condMarker = readLine;
                    
                    numProcessed++;
                    numTotal++;

                    // mark the current position
                    myFR.mark(8192);
                    // read the subsequent lines
                    while ((readLine = myFR.readLine()) != null) {
                        // if the current line starts with '[' or is an #include
                        // then we need to exit the loop and continue
                        // checking the next entry
                        if (readLine.trim().startsWith("[") || readLine.trim().startsWith("#include ")) {
                            // Reset to previous saved position
                            myFR.reset();
                            
                            // exit inner while loop
                            break;
                        }
                        lineCounter++;
                        
                        // mark the new position
                        myFR.mark(8192);

                        // if the current ID is found inside alMarkerIDs then
                        // everything OK
                        if (readLine.startsWith(checkConditionText)) {
                            // We found the identifier
                            // extract ID to search for
                            String scpID = readLine.substring(checkConditionText.length(), 
                                readLine.length());
                                
                            // remove leading and trailing blanks
                            scpID = scpID.trim();
                            // extract to first blank
                            scpID = scpID.split(" ")[0];

                            // Look for comment boundary "//..."
                            if (scpID.indexOf('/') != -1) {
                                // if there is a comment, then clean it
                                scpID = removeComment(scpID);
                            }
                            
                            // We should check the ID in the list
                            if (alMarkerIDs.contains(scpID) == false) {
                                // This ID could not be found
                                // So increase error counter
                                errCounterWithIncl++;
                                errCounter++;

                                // write out the data
                                mySB = new StringBuffer();                                
                                mySB.append(" File: '"
                                    + parCheckConditionFrom + "'" + "\n");
                                mySB.append(condMarker + "\n");
                                mySB.append("    Line: " + lineCounter + "\n");
                                mySB.append("          " + readLine + "\n");
                                mySB.append("    ID '" + scpID + "' is not found inside '"
                                    + checkFindIn + "'"
                                    + " or inside one of the #include files.\n\n");
                            
                                // write the line to the error file
                                myBW.write(mySB.toString());
                            }
                        }
                    }
                }
            }
                        
            // close the file
            myFR.close();

        } catch (Exception ex) {
            System.err.println("Error accessing '" + parCheckConditionFrom + "'");
            System.err.println(ex.getMessage());
            System.exit(0);
        } // end try
        
        // give back the result
        return errCounterWithIncl;
    }// end checkIntegrity
    
    
    /**
     * Removes the first comment inside the string parString.
     * 
     * This method removes the first comment in a config or scp file.
     * Comments start with '//'.
     * 
     * Parameter parString: we expect a string like
     * 
     *  28391 = 0 // xyz xyz
     * 
     * then the method finds the first occurrence of / and will 
     * give back all that comes before it.
     * If there is more then one comment, then only the first
     * will be used.
     * 
     * @param       parString   string from which the comment should be 
     *                          removed
     * 
     * @return      the string, without comment
     */
    private String removeComment(String parString)
    {
        if (parString == null) {
            // empty string
            return "";
        }
        
        // the result string
        String retID = "";

        // end position for loop
        int iIndex = parString.length() - 1;
        for (int i = 0; i < iIndex; i++) {
            // next character
            if (parString.charAt(i) == '/') {
                // cut off the comment
                retID = parString.substring(0, i);
                break;
            }
        }
        return retID.trim();
    }// end removeComment
    
    
    /**
     * Checks for available updates on the net.
     * 
     * This method checks for updates on the net. The properties file
     * PROPS_CHECK_UPDATE is supposed to contain two keys with
     * locations on the net:
     * 
     * - KEY_UPD_FILE: this points to the location of a file containing
     *   at least two lines: 
     *   // line_1: version number / string
     *   // line_2: location where to download the update
     * 
     * - KEY_VERSION_INFO: the file to check for version information
     * 
     */
    private void checkForUpdate()
    {
        Properties dbProps = null;
        
        // Read the properties
        try {
            dbProps = ReadPropertiesFile.readProperties(PROPS_CHECK_UPDATE);
        } catch (Exception ex) {
            System.err.println("Error reading properties file for update.");
            return;
        }
        
        // retrieve the file that contains the update information
        String updFile = dbProps.getProperty(KEY_UPD_FILE);
        if (updFile == null) {
            System.out.println(VERSION_INFO + "\n" 
                               + "\nCould not find update information: " + KEY_UPD_FILE
                               + "\n" 
                               + "Parameter missing inside '" + PROPS_CHECK_UPDATE + "'");
            return;
        }

        // get the site where to download the version info from
        String wdbSite = dbProps.getProperty(KEY_WDBMGR_SITE);
        if (wdbSite == null) {
            System.out.println(VERSION_INFO + "\n"
                               + "\nCould not find update information: " + KEY_WDBMGR_SITE
                               + "\n" 
                               + "Parameter missing inside '" + PROPS_CHECK_UPDATE + "'");
            return;
        }
        URL urlUpdScript;
        /** Used to read the update file from the net */
        BufferedReader in;
        try {
            urlUpdScript = new URL(updFile);
        } catch (MalformedURLException ex) {
            ex.printStackTrace();
            return;
        }

        try {
            in = new BufferedReader(
                new InputStreamReader(urlUpdScript.openStream()));
        } catch (Exception ex) {
            System.err.println("Could not connect to update site: '" + updFile + "'");
            return;
        }
        
        try {
            String versionTXT = in.readLine();
            String downloadName = in.readLine();
            in.close();

            // Check if there is an update available
            if (versionTXT.equals(VERSION_INFO) == true) {
                System.out.println(VERSION_INFO + "\n" 
                               + "\nYou are using the latest version, no updates available");
                return;
            }
        
            // We need to show the user what's new
            String versionInfo = dbProps.getProperty(KEY_VERSION_INFO);
            URL urlversionInfo = new URL(versionInfo);
            BufferedReader brVInfo = new BufferedReader(
                    new InputStreamReader(urlversionInfo.openStream()));
            
            StringBuffer sbuVInfo = new StringBuffer();

            String strLine = "";
            boolean foundStart = false;
            // Read the lines after the current version up to
            // the first line starting with "---"

            while ((strLine = brVInfo.readLine()) != null && (!strLine.startsWith("---"))) {
                if (foundStart == true) {
                    sbuVInfo.append(strLine);
                    sbuVInfo.append("\n");
                } else {
                    if (strLine.startsWith(versionTXT) == true) {
                        // we found our start point
                        foundStart = true;
                    }
                }
            }
            brVInfo.close();
            System.out.println("New version available: " + versionTXT + "\n" + sbuVInfo);
            
            // Now download the update file
            File thisFile = null;
            try {
                URL urlUpd = new URL(downloadName);
                BufferedInputStream bin = new BufferedInputStream(urlUpd.openStream());
                thisFile = new File(new File(urlUpd.getPath()).getName());
                BufferedOutputStream bout = new BufferedOutputStream(new FileOutputStream(thisFile));

                final int BYTESIZE = 1024 * 100;
                byte[] bufFile = new byte[BYTESIZE];
                int bytesRead = 0;
                while ((bytesRead = bin.read(bufFile)) != -1) {
                    bout.write(bufFile, 0, bytesRead);
                }
                bin.close();
                bout.close();
                
                System.out.println("Update downloaded successfully"
                                   + "\nPlease check '" 
                                   + thisFile.getAbsolutePath() 
                                   + "'");
            } catch (IOException ex) {
                ex.printStackTrace();
                String msg = ex.getMessage();
                System.err.println(msg + "\n" 
                                + "Error downloading update");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return;
        }

    }// end checkForUpdate

    
}// end class SCPIntegrityChecker
