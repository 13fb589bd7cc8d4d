package com.dalrilia.apps.wow.scp;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Date;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.GnuParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.log4j.Logger;

/**
 * This class performs checks on scp files for referential integrity. 
 * 
 * It ought to be used as a command line tool.
 * 
 * Example usage from commandline:
 * 
 * java com.dalrilia.apps.wow.scp.CopyOfSCPIntegrityChecker -conf refChecker.conf -refCheck LootTemplates
 *
 * The above example checks if the items referenced in loottemplates.scp do exist 
 * in items.scp. There must be marker for loottemplates.scp in refChecker.conf.
 * 
 * See refChecker.conf for the options, or use "-h" for the 
 * commandline quickhelp.
 * 
 * Here is an example entry for 'loottemplates.scp'+'items.scp':
 *  
 *  [refCheck LootTemplates]
 *    FindIn=items.scp
 *    FindMarker=Item
 *    ConditionFrom=loottemplates.scp
 *    ConditionMarker=LootTemplate
 *    ConditionText=Item
 * 
 * Here we say: 
 *  1. Read all [LootTemplate ..] nodes from 'loottemplates.scp'
 *  2. Check all entries of starting with 'Item' and get the ID
 *  3. Search ID in 'items.scp' of nodes starting with [Item ID]
 *     If ID is not found, we show a referential integrity error.
 * 
 */
public class CopyOfSCPIntegrityChecker {

        // log4j logger
        Logger                          myLogger        = Logger.getLogger( CopyOfSCPIntegrityChecker.class);
        
        
        // given arguments and config settings
        private Options options = null;
        private String PARAM_HELP       = "h";
        private String PARAM_VERBOSE    = "v";
        private boolean verboseMode     = false;
        private String PARAM_COND_FROM  = "condFrom";
        private String paramCondFrom    = "";
        private String PARAM_CONF       = "conf";
        private String paramConfFile    = "refChecker.conf";
        private String PARAM_CHECK      = "refCheck";
        private String paramRefCheck    = "";
        
        
         // config keys for the config file 'refChecker.conf'
                 private static  String                  FIND_IN                 = "FindIn";
                 String                  checkFindIn             = null;
                 private static  String                  FIND_MARKER             = "FindMarker";
                 String                  checkFindMarker         = null;
                 private static  String                  CONDITION_FROM  = "ConditionFrom";
                 String                  checkConditionFrom              = null;
                 private static  String                  CONDITION_MARKER        = "ConditionMarker";
                 String                  checkConditionMarker    = null;
                 private static  String                  CONDITION_TEXT  = "ConditionText";
                 String                  checkConditionText              = null;
                 
         /**
          * Contains the version info.
          */
         public static final String VERSION_INFO = ">> SCPRefChecker 2006-09-26 by jdoe // 1.0 (Vicarious) <<";


         
         
         
         
         /**
          * Entry point: creates the checker and runs it with the given arguments.
          */
         public static void main(String[] args)
         {
                 CopyOfSCPIntegrityChecker myRefChecker = new CopyOfSCPIntegrityChecker();
                 
                 myRefChecker.init( args );
         }
         
         
         /**
          * Runs the whole check: reads the rule, collects the target IDs, scans the source file
          * and writes the report. Every config or file error prints a message and exits with
          * status 0, so the exit code does not signal failure.
          */
         public void init(String[] args)
         {
                 // handle the parameter from the command line
                 parseCommandLine( args );
                 
                 Date startDate = new Date();
                 
                 System.out.println( VERSION_INFO );
                 System.out.println( "Use -h for a list of available parameters.\n" );
                 
                 /* 
                  * SCPRefChecker reads the config file 'refChecker.conf' 
                  * to be able to determine which checks should be performed.
                  * 
                  * Here is an example entry for 'loottemplates.scp'+'items.scp':
                  *  
                  *  [refCheck LootTemplates]
                  *    FindIn=items.scp
                  *    FindMarker=Item
                  *    ConditionFrom=loottemplates.scp
                  *    ConditionMarker=LootTemplate
                  *    ConditionText=Item
                  * 
                  * Here we say: 
                  *  1. Read all [LootTemplate ..] nodes from 'loottemplates.scp'
                  *  2. Check all entries of starting with 'Item' and get the ID == i
                  *  3. Search i in 'items.scp' of nodes starting with [Item i]
                  *     If ID is not found, we show an error
                  */
                 
                 
                 // lets open the config file and scan for our start marker
                 BufferedReader bwrIn = null;
                 try {
                         bwrIn = new BufferedReader(new FileReader(new File(paramConfFile)));
                 } catch (FileNotFoundException ex) {
                         System.err.println( "Could not find the file: '" + paramConfFile + "'" );
                         System.err.println( "Absolute path: " + new File(paramConfFile).getAbsolutePath() );
                         System.exit(0);
                 }
                 String readLine = "";
                 int lineCounter = 0;
                 try {
                         // readLine is still "" here, so this trim has no effect. The config lines
                         // are not trimmed before the header test, so the header must start in
                         // column 0.
                         readLine = readLine.trim();
                         boolean refCheckFound = false; // did we find our block
                         
                         // read line by line from the file
                         while ( (readLine = bwrIn.readLine()) != null )
                         {
                                 ++lineCounter;
                                 
                                 // we search our marker
                                 // '[refCheck <paramRefCheck>]'
                                 if ( readLine.startsWith("[refCheck " + paramRefCheck + "]") ) {
                                         refCheckFound = true;
                                         
                                         // The five keys must follow the header in exactly this
                                         // order. Only lines starting with "#" may sit between
                                         // them. A blank line or a reordered key ends the program
                                         // in readConfigFile.
                                         readLine = readConfigFile(bwrIn, FIND_IN, lineCounter);
                                         // Drops "FindIn=" (7 characters) and trims, so
                                         // "FindIn=items.scp" yields "items.scp". The same pattern
                                         // applies to the keys below.
                                         checkFindIn                         = readLine.substring( (FIND_IN + "=").length(), readLine.length() ).trim();
                                         
                                         readLine = readConfigFile(bwrIn, FIND_MARKER, lineCounter);
                                         checkFindMarker         = readLine.substring( (FIND_MARKER + "=").length(), readLine.length() ).trim();
                                         
                                         readLine = readConfigFile(bwrIn, CONDITION_FROM, lineCounter);
                                         checkConditionFrom          = readLine.substring( (CONDITION_FROM + "=").length(), readLine.length() ).trim();
                                         
                                         readLine = readConfigFile(bwrIn, CONDITION_MARKER, lineCounter);
                                         checkConditionMarker  = readLine.substring( (CONDITION_MARKER + "=").length(), readLine.length() ).trim();
                                         
                                         readLine = readConfigFile(bwrIn, CONDITION_TEXT, lineCounter);
                                         checkConditionText      = readLine.substring( (CONDITION_TEXT + "=").length(), readLine.length() ).trim();
                                 }
                         }
                         
                         // if we did not find the entry, then we inform the user
                         if ( refCheckFound != true ) {
                                 System.err.println( "Error: Could not find refCheck entry: [refCheck " + paramRefCheck + "]" );
                                 System.exit(0);
                         }
                         
                 } catch (IOException ex) {
                          System.err.println( "Error accessing '" + paramConfFile + "'" );
                          System.err.println( ex.getMessage() );
                          System.exit(0);
                 }
                 
                 // a from file given by -condFrom replaces the key 'ConditionFrom' of the config file
                 if ( paramCondFrom.length() > 0 ) checkConditionFrom = paramCondFrom;

                 
                 // in order to get the reference values we load all keys to an ArrayList
                 int numRecords = 0;
                 ArrayList alMarkerIDs = new ArrayList();
                 try {
                         // Fills alMarkerIDs with every ID in FindIn, including those in included
                         // files. Duplicate IDs stay in the list and are counted twice in
                         // numRecords.
                         numRecords = determineNumberOfRecords( checkFindIn, checkFindMarker,
                                                                                                    alMarkerIDs );
                 } catch (FileNotFoundException ex) {
                         System.err.println( "Error accessing '" + checkFindIn + "'" );
                         System.err.println( ex.getMessage() );
                         System.exit(0);
                 } catch (IOException ex) {
                         System.err.println( "Error accessing '" + checkFindIn + "'" );
                         System.err.println( ex.getMessage() );
                         System.exit(0);                        
                 }
                 
                 System.out.println( "Performing the following rule:" );
                                 System.out.println( "(As defined in '" + paramConfFile + "', '[refCheck=" + paramRefCheck + "]')" );
                                 System.out.println( "Looking inside '" + checkConditionFrom + "'" );
                                 System.out.println( "        for '[" + checkConditionMarker + " ...]" );
                                 System.out.println( "        with entry '" + checkConditionText + "XYZ'" );
                                 System.out.println( "This refers to file '" + checkFindIn + "'" );
                                 System.out.println( "        Here we search for '[" + checkFindMarker + " XYZ]'" );
                 System.out.println( "Number of records in '" + checkFindIn + "': " + numRecords );
                 
                 // one next thing to do is iterating inside 'loottemplates.scp'
                 // get the nodes and compare the referenced entries with our previously 
                 // read list of items from items.scp
                 int numFrom  = 0;
                 try {
                         // Counts only the top-level ConditionFrom file, without following
                         // includes. This matches the scan below, which also reads only that file,
                         // so the progress base and the scanned records agree.
                         numFrom = determineNumberOfRecords(checkConditionFrom, checkConditionMarker);
                         System.out.println( "Number of records in '" + checkConditionFrom + "': " + numFrom );
                 } catch (FileNotFoundException ex) {
                         System.err.println( "Error accessing '" + checkConditionFrom + "'" );
                         System.err.println( ex.getMessage() );
                         System.exit(0);
                 } catch (IOException ex) {
                         System.err.println( "Error accessing '" + checkConditionFrom + "'" );
                         System.err.println( ex.getMessage() );
                         System.exit(0);                        
                 }
                 
                 System.out.println( "Searching for references from '" + checkConditionFrom + "' to '" + 
                                                         checkFindIn + "' that don't match." );
                 
                 // the error file
                 File errorFile = new File( checkConditionMarker + "_" + checkConditionText + "_refErrors.txt" );
                 
                 /*
                  * Iterate through file checkConditionFrom
                  * search for marker [checkConditionMarker
                  * 
                  * Inside that marker search for: |checkConditionText|<Ref>
                  *    and for each line found, check in 'alMarkerIDs' for existence of |<Ref>
                  *    If not found, add to 'myBW' 
                  */
                 BufferedWriter myBW = null;
                 File tmpFile = null;
                 try {
                         // Errors go to a temp file first, because the header needs the final
                         // error count, which is known only after the scan. With a null suffix,
                         // Java uses ".tmp". The prefix is always at least 10 characters, which
                         // satisfies createTempFile's minimum of 3.
                         tmpFile = File.createTempFile(checkConditionMarker + "_refErrors", null );
                         myBW = new BufferedWriter( new FileWriter( tmpFile ) );
                         // The temp file is removed when the JVM exits, after its content has been
                         // appended to errorFile.
                         tmpFile.deleteOnExit();
                 } catch (IOException ex) {
                         System.err.println( "Error creating file: '" + tmpFile + "'" );
                         System.err.println( ex.getMessage() );
                         System.exit(0);
                 }
                 

                 lineCounter = 0;
                 int errCounter = 0; // count the errors of the nodes/the file indeed
                 int numProcessed = 0;
                 int numTotal = 0;
                 int showPercentage = 10;
                 // Integer arithmetic: the multiply happens first, then the division truncates.
                 // For example, 2500 records give 250 per step. Under 10 records this is 0, and
                 // numProcessed (at least 1) never equals it, so no progress is printed. With 25
                 // records the step is 2, so the labels run 8, 16, … up to 96.
                 int xyPercent = (numFrom * showPercentage/100); // number of records per progress step
                 System.out.print( "finished in %: " );
                 BufferedReader myFR = null;
                 try {
                         myFR = new BufferedReader( new FileReader( checkConditionFrom ) );
                 } catch (FileNotFoundException ex) {
                         System.err.println( "Error accessing '" + checkConditionFrom + "'" );
                         System.err.println( ex.getMessage() );
                         System.exit(0);
                 }
                 try {
                         String condMarker = "";
                         
                         // read line by line from the file
                         // we use the 'mark' and 'reset' functions to step back before the next marker
                         while ( (readLine = myFR.readLine()) != null ) {
                                 // Trimmed, so indented headers still match the startsWith test.
                                 readLine = readLine.trim(); // trim the line, so the line startsWith works
                                 ++lineCounter;
                                 
                                 // we search our markers
                                 // '[checkConditionMarker'
                                 if ( readLine.startsWith( "[" + checkConditionMarker ) ) {
                                         // Kept so every error reported for this node can name the
                                         // node it came from.
                                         condMarker = readLine; // contains [loottemplate 1234 ...]
                                         ++numProcessed;
                                         ++numTotal;
                                         // Resets the per-step counter, so a progress label is
                                         // printed every xyPercent headers. Each label is the share
                                         // of the numFrom records processed so far.
                                         if (numProcessed == xyPercent) {
                                                 numProcessed = 0;
                                                 System.out.print(numTotal * 100 / numFrom);
                                                 System.out.print(" # (" + numTotal + ") ");
                                         }
                                         
                                         //inside the node, now search for the chosen statement
                                         myFR.mark(8192); // store the current position to file, so we can reset
                                         while ( (readLine = myFR.readLine()) != null ) {
                                                 // we quit early if there is a next node (it can happen)
                                                 if ( readLine.trim().startsWith( "[" ) ) {
                                                         // Steps back to just before the next header, so the
                                                         // outer loop processes it as a new node instead of
                                                         // skipping it. Without the reset, consecutive nodes
                                                         // would be merged and half of them would go
                                                         // unchecked.
                                                         myFR.reset();
                                                         break;
                                                 }
                                                 
                                                 // Counted only after the header test, because a
                                                 // pushed-back header is counted by the outer loop
                                                 // when it is read again. Counting it here as well
                                                 // would shift every reported line number.
                                                 ++lineCounter;
                                                 // Moves the mark to the start of the next line, so a
                                                 // reset always lands exactly before the line that
                                                 // triggered it.
                                                 myFR.mark(8192); // store the current position to file, so we can reset
                                                 
                                                 // extract the Item<id> from the line
                                                 // and compare IDs
                                                 // check if the extracted id is in alMarkerIDs
                                                 if (readLine.startsWith(checkConditionText)) {
                                                         // With ConditionText "item=" and the line
                                                         // "item=47258 100", this leaves "47258 100". The
                                                         // split below then keeps "47258".
                                                         String scpID = readLine.substring(checkConditionText.length(),readLine.length());
                                                         // keep only the part before the first space-char
                                                         scpID = scpID.split(" ")[0];
                                                         
                                                         // we need to compare two strings 
                                                         // compare scpID (e.g. '47258') (ID of Item obtained from line of LootTemplate)
                                                         //         to the IDs of the elements [Item <ID>] in items.scp
                                                         // which are held in the list 'alMarkerIDs'
                                                         if ( alMarkerIDs.contains(scpID) ) {
                                                                 // the ID is in there so we just continue
                                                         } else {
                                                                 // the ID was not found, error!
                                                                 // we create a error report
                                                                 ++errCounter;
                                                                 StringBuffer mySB = new StringBuffer();
                                                                 mySB.append(condMarker).append("\n");
                                                                 mySB.append("    Line: ").append( lineCounter ).append("\n");
                                                                 mySB.append("          ").append(readLine).append("\n");
                                                                 mySB.append("    ID '").append(scpID).append("' is not found inside '")
                                                                         .append(checkFindIn + "'").append("\n\n");
                                                                 myBW.write(mySB.toString());
                                                                 
                                                                 if (verboseMode) System.out.println(mySB.toString());
                                                         }
                                                 } else {
                                                         // there was no interesting line, let's continue
                                                 }
                                         }
                                 } else {
                                         // nothing to do, search for a marker
                                 }
                         }
                         myFR.close();
                         myBW.close();

                 } catch (Exception ex) {
                         System.err.println( "Error accessing '" + checkConditionFrom + "'" );
                         System.err.println( ex.getMessage() );
                         System.exit(0);
                 }
        
                 // write the header into 'errorFile' and append the collected errors
                 try {
                         // Opening without append truncates any report left by an earlier run. The
                         // header is written first and the temp file's content follows it.
                         myBW = new BufferedWriter( new FileWriter( errorFile ) );
                         myBW.write( "-- " + startDate );
                         myBW.write("\n");
                         myBW.write( "-- " + VERSION_INFO );
                         myBW.write("\n");
                         myBW.write( "-- Referential integrity errors: " + errCounter );
                         myBW.write("\n");
                         myBW.write( "--\n" );
                         myBW.close();

                         // Must run after myBW.close() above, so the header is fully on disk
                         // before the errors are appended after it.
                         appendToFile(tmpFile, errorFile);
                 } catch (Exception ex) {
                         System.err.println( "Error writing '" + errorFile + "'" );
                         System.err.println( ex.getMessage() );
                         System.exit(0);
                 }         
             
                 
                 System.out.println("");
                 if ( errCounter == 0 ) {
                         System.out.println( "Congratulations." );
                         System.out.println( "There were no referential integrity errors." );
                 } else {
                         Date currDate = new Date();
                         // Elapsed time is printed only when errors were found.
                         System.out.println( "Time elapsed in seconds: " + ((currDate.getTime() - startDate.getTime())/1000) );
                         System.out.println( "Referential integrity errors: " + errCounter );
                         System.out.println( "Please check file '" + errorFile + "' for more information." );
                 }
         }         
         
         /**
          * Parse the commandline and store given parameters in the correspondig class attributes.
          * 
          * Additionally help messages are printed if the commandline is invalid. 
          * @param parArgs
          */
        public void parseCommandLine(final String[] parArgs) {
                // lets set up all the switches/options
                options = new Options();
                
                Option optTmp = null;

                optTmp = new Option(PARAM_HELP, false, "show help");
                optTmp.setRequired(false);
                options.addOption(optTmp);
                
                optTmp = new Option(PARAM_VERBOSE, false, "turn on verbose mode - shows more infos");
                optTmp.setRequired(false);
                options.addOption(optTmp);
                
                optTmp = new Option(PARAM_CONF, true, "specify the config file that contains the settings for the SCPRefChcker, default is '" + 
                                                                                                paramConfFile + "'");
                optTmp.setRequired(false);
                options.addOption(optTmp);

                optTmp = new Option(PARAM_COND_FROM, true, "Use this .scp file as the from file (the file that is checked) - If not specified the key '" +
                                                                                                 CONDITION_FROM + "' from the config file is used.");
                optTmp.setRequired(false);
                options.addOption(optTmp);

                optTmp = new Option(PARAM_CHECK, true, "Specifiy the configuration from the config file, that should be processed");
                // Required, so parsing fails when it is missing. Even a bare "-h" then reaches
                // usage through the ParseException branch.
                optTmp.setRequired(true);
                options.addOption(optTmp);

                                
                // parse commandline
                // further check is done later on
                CommandLineParser parser      = new GnuParser();
                CommandLine           cmdLine = null;
                
                try {
                        cmdLine = parser.parse(options, parArgs);
                } catch (ParseException ex) {
                        usage(options);
                        System.exit(0);
                }
                
                // print the help and quit
                if ( cmdLine.hasOption(PARAM_HELP) ) {
                        usage(options);
                        System.exit(0);
                }
                
                // switch to verbose mode
                if ( cmdLine.hasOption(PARAM_VERBOSE) ) {
                        verboseMode = true;
                        System.out.println( "Switching to verbose mode - more infos are displayed." );
                }
                
                // The current field values serve as defaults, so an option that is absent keeps
                // "refChecker.conf" or "".
                paramConfFile               = cmdLine.getOptionValue( PARAM_CONF, paramConfFile );
                paramCondFrom               = cmdLine.getOptionValue( PARAM_COND_FROM, paramCondFrom );
                paramRefCheck       = cmdLine.getOptionValue( PARAM_CHECK, paramRefCheck );
        }

        
        /**
         * output the usage info to the user 
         * @param options
         */
        private static void usage(Options options)
        {
                HelpFormatter formatter = new HelpFormatter();
                formatter.printHelp("Check SCP files for referential integrity.\n", options);
                System.out.println("For example:\n" + 
                                                   "You did specify an item inside 'loottemplates.scp'. This tool\n" +
                                                                "will then check 'items.scp' if the item does exist there.");
                System.out.println("jdoe, 2006\n" +
                                                   "Be warned, this program comes with NO WARRANTY, it may not even be of any use\n" +
                                                   "It can destroy your pc, your live, whatever, use at your own risk\n" +
                                                   VERSION_INFO);
        }

        /**
         * Reads the next non-comment line of the config file and checks that it
         * contains the expected key. This is needed so we can determine a config problem and not mess
         * up things later on.
         * 
         * @param bwrIn - Reader that contains the opened config file
         * @param parKey - key that is expected in the next line
         * @param parLine - line number reported on errors
         * @return the trimmed line containing the key
         * @throws IOException
         */
        private String readConfigFile(BufferedReader bwrIn, String parKey, int parLine)
                                                throws IOException {
                String readLine = null;
                
                // Skips comment lines. Any other line, including an empty one, must be the
                // expected key, so the config order stays strict.
                do {
                        readLine = bwrIn.readLine();
                        // End of file before all five keys were found. The program exits here, so
                        // callers never receive null.
                        if (readLine == null ) {
                                System.err.println( "Error: Premature end of file - Missing config settings." );
                                System.err.println( "       Expected '" + parKey + "='" );
                                System.err.println( "          Found '" + readLine );
                                System.err.println( "       Line: " + parLine );
                                System.exit(0);
                        }
                        readLine = readLine.trim();
                } while ( readLine.startsWith("#") );
                
                // we do a sanity check. The syntax in the config file has to be perfect
                if ( readLine.startsWith(parKey + "=") != true )
                {
                        System.err.println( "Error: Config file contains wrong entries." );
                        System.err.println( "       Expected '" + parKey + "='" );
                        System.err.println( "          Found '" + readLine );
                        System.err.println( "       Line: " + parLine );
                        System.exit(0);
                }
                
                return readLine;
        }
        
        
        /**
         * This method opens the scp file for which we want the number of records.
         * It then returns the found records.
         * 
         * When we have includes then we need to handle them too.
         * 
         * @param parFindInFile - file that is searched for records
         * @param parFindMarker - marker that is searched in file 
         * @param parIDs - list that receives the IDs of the found records
         * @return  number of records
         * @throws FileNotFoundException
         * @throws IOException
         */
        private int determineNumberOfRecords(final String parFindInFile, final String parFindMarker, 
                                                                                                final ArrayList parIDs)  
                                                 throws FileNotFoundException, IOException {
                int numOfEntries = 0;
                
                BufferedReader myFR = null;
                myFR = new BufferedReader( new FileReader( parFindInFile ) );
                String line;
                while ( (line = myFR.readLine()) != null ) {
                        line = line.trim(); // trim the line, so the line startsWith works
                        
                        // we have a include
                        if ( line.startsWith("#include ") ) {
                                String includeFile = line.substring( "#include ".length(), line.length() );
                                System.out.println("Including file: " + includeFile );
                                numOfEntries += determineNumberOfRecords(includeFile, parFindMarker, parIDs);
                        }

                        // new marker found
                        if ( line.startsWith("[" + parFindMarker + " ") ) {
                                ++numOfEntries;
                                // we need to add the id of the marker to the list of found values
                                // because this is used later to compare the obtained reference in the
                                // from file with value in here -> need to be found inside parIDs!
                                String scpID = line.substring(parFindMarker.length() + 2, line.length() - 1);
                                parIDs.add(scpID);
                        }
                }
                myFR.close();
                
                return numOfEntries;
        }
        
        
        /**
         * This method only reads the number of records and returns them.
         */
        private int determineNumberOfRecords(final String parFindInFile, final String parFindMarker)
                                                                                                        throws FileNotFoundException, IOException {
                int numOfEntries = 0;
                
                BufferedReader myFR = null;
                        myFR = new BufferedReader( new FileReader( parFindInFile ) );
                
                // read line by line from the file and count the markers
                String line;
                while ( (line = myFR.readLine()) != null ) {
                        line = line.trim(); // trim the line, so the line startsWith works
                        
                        // new marker found
                        if ( line.startsWith("[" + parFindMarker) ) {
                                ++numOfEntries;
                        }
                }
                myFR.close();
                
                return numOfEntries;
        }
        
        
        /**
         * Appends a file to another file.
        * <br>
        * The source file should exist otherwise 
        * an exception will be thrown.
        * <br>
        * If the destination file exists, the given file is
        * appended to the file.
        *
        * @param src the file to append from.
        * @param dst the file to append to.
        *
        * @exception IOException if an I/O error occurs.
        */
        void appendToFile(final File src,final File dst) throws IOException {
                InputStream in = new FileInputStream(src);
                RandomAccessFile raf = new RandomAccessFile(dst, "rw");
                // Starts writing at the current end of dst, so the header already written there is
                // kept.
                raf.seek(dst.length()); // move file pointer to end of file
                byte[] buf = new byte[1024];
                int len;
                // read returns -1 at end of stream, so the loop stops there. Bytes are copied
                // unchanged.
                while((len = in.read(buf))>0){
                        raf.write(buf, 0, len);
                }
                in.close();
                raf.close();
        }
}
