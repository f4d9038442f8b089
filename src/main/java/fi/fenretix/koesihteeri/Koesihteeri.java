/*
 * Starts the application. Startup picks a main directory, initialises Globals, logs what it chose,
 * sets the system look and feel and installs a default handler for uncaught exceptions, and only
 * then is the main window created. The directory comes first from a -dir argument, then from the
 * JKOESIHTEERI environment variable (read only when not on Linux), then from the folder this class
 * was loaded from. When not on Linux and the variable is absent, the code tries to create it with
 * SETX for later runs.
 */
package fi.fenretix.koesihteeri;

import fi.fenretix.koesihteeri.core.Globals;
import fi.fenretix.koesihteeri.core.PID;
import fi.fenretix.koesihteeri.gui.DefaultExceptionHandler;
import fi.fenretix.koesihteeri.gui.WinMain;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import javax.swing.UIManager;

import org.apache.log4j.Logger;

public class Koesihteeri {
    private Globals global = null;
    
    /**
    *  Main entry point of all things.
    */
    public static void main(String[] args) {
        Koesihteeri ksiht = new Koesihteeri();
        ksiht.startKoesihteeri(args);
    }

    public void startKoesihteeri(String[] args) {
        // This must return normally before the window is built. If its look-and-feel or handler
        // step fails, it calls System.exit and WinMain is never constructed.
        getStartup(args);
        new WinMain();
    }
    
    public static void getStartup(String[] args) {
        Globals global = null;
        global = Globals.getInstance(false);
        boolean mainPathFromArg = false;
        boolean mainPathFromClass = false;
        boolean mainPathFromEnv = false;
        String mainPathArg = null;
        String mainPathClass = null;
        String mainPathEnv = null;
        String newPathEnv = null;
        int arguments = args.length;
        int index = 0;
        
        // Check the arguments
        if( arguments > 0 ) {
            while (index < arguments) {
                if (args[index].equals("-dir")) {
                    // The pre-increment moves past -dir before the test. If the value is missing
                    // or starts with '-', index is left on that token and the loop looks at it
                    // next: -dir -x sets nothing, and -x is then skipped. A later -dir overrides
                    // an earlier one.
                    if( (++index < arguments) && (args[index].charAt(0) != '-') ) {
                        mainPathArg = args[index];
                        if(mainPathArg != null) {
                            mainPathFromArg = true;
                        }
                        index++;
                    } 
                } else {
                    index++;
                }
            }
        }
        
        // Get the class path
        String classPath = Koesihteeri.class.getResource("Koesihteeri.class").getPath();
        try {
            // URL paths are percent-encoded. A literal plus is escaped first because URLDecoder
            // would otherwise turn it into a space.
            classPath = URLDecoder.decode(classPath.replace("+", "%2B"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        if ( (classPath != null) && (classPath.contains(":/")) ) {
            // Drops everything up to the first slash, so /C:/app/build/classes/... becomes
            // C:/app/build/classes/....
            String[] parts = classPath.split("/", 2);
            if(parts.length > 1) {
                classPath = parts[1];
            } else {
                classPath = null;
            }
        }
        
        if(classPath != null) {
            // Keeps the part before the first /build/, so C:/app/build/classes/fi/... gives
            // C:/app. If the path has no /build/, the whole class-file path is kept.
            String[] parts = classPath.split("/build/", 2);
            if(parts.length > 0) {
                mainPathClass = parts[0];
                mainPathFromClass = true;
            } else {
                classPath = "";
            }
        }
        
        // Get the environment variable
        if(global.isLinux()) {
            mainPathEnv = "/opt/jkoesihteeri/";
        } else {
            String envValue = System.getenv("JKOESIHTEERI");
            if(envValue == null) {
                try {
                    // Create the environment variable
                    if(mainPathFromClass) {
                        // For the new variable, the class location is preferred over the argument,
                        // which is the reverse of the order used for the main directory below.
                        newPathEnv = mainPathClass;
                    } else if(mainPathFromArg) {
                        newPathEnv = mainPathArg;
                    }
                    if(newPathEnv != null) {
                        // SETX changes the variable only for processes started later, so this run
                        // still uses the argument or the class path. Exec errors are ignored and
                        // the child process is not waited for.
                        Runtime run = Runtime.getRuntime();
                        // Pass the path as its own argument so that spaces in it are kept
                        run.exec(new String[] { "SETX", "JKOESIHTEERI", newPathEnv });
                    }
                } catch(Exception e) {
                }
            } else {
                mainPathEnv = envValue;
                mainPathFromEnv = true;
            }
        }
        
        // Priority is argument, then environment variable, then class location. A trailing slash
        // is added to the first and last, and to the variable when it has none.
        String mainPath = null;
        if(mainPathFromArg) {
            mainPath = mainPathArg + "/";
        } else if(mainPathFromEnv) {
            mainPath = (mainPathEnv.endsWith("/") || mainPathEnv.endsWith("\\")) ? mainPathEnv : mainPathEnv + "/";
        } else if(mainPathFromClass) {
            mainPath = mainPathClass + "/";
        }
                
        if(mainPath != null) {
            Globals.setMainDirectory(mainPath);
        }
        Globals.init();
        
        Logger logger = Logger.getLogger(Koesihteeri.class.getName());
        logger.info("Globals initilsised");
        // Fatal is log4j's highest level, so these startup lines pass any threshold short of OFF.
        logger.fatal("PID: " + PID.getRevision());
        logger.fatal("Arguments parsed:");
        StringBuffer buf = new StringBuffer("Arguments:");
        for(int i = 0; i < arguments; i++) {
            buf.append(" ").append(args[i]);
        }
        logger.fatal(buf.toString());
        String info = "Main directory from ";
        boolean written = false;
        // More than one source can be listed. For example, -dir on Windows without the variable
        // gives "argument: X, class path: Y".
        if(mainPathFromArg) {
            info += "argument: " + mainPathArg;
            written = true;
        }
        if(mainPathFromClass) {
            if(written) {
                info += ", ";
            }
            info += "class path: " + mainPathClass;
            written = true;
        }
        if(mainPathFromEnv) {
            if(written) {
                info += ", ";
            }
            info += "env.var: " + mainPathEnv;
            written = true;
        }
        if(written == false) {
            info += " none, not set";
        }
        logger.fatal(info);
        if(newPathEnv != null) {
            logger.fatal("Env.Var JKOESIHTEERI set to " + newPathEnv);
        }
        logger.fatal("Main directory set to " + mainPath);
        
        
        // Records the last stage reached, for the failure log. 1 means setting the look and feel
        // failed, and 2 means a later step did. Any failure ends the program with exit status 1.
        int starter = 1;
        // Sets the look and feel here so it is in force before WinMain builds any component. The
        // handler is installed last, so failures in this block are caught only by the catch below.
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
            starter++;
            
            logger.fatal("");
            logger.fatal("Initialisation completed. Open idle window");
            
            Thread.UncaughtExceptionHandler eh = new DefaultExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(eh);
        } catch (Throwable e) {
            logger.fatal("Failed to start at start point " + starter);
            e.printStackTrace();
            System.exit(1);
        }
    }

}
