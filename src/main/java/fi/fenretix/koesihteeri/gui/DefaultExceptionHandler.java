/*
 * Once installed as a thread's uncaught-exception handler, it logs the thread, the throwable and
 * its stack trace at fatal level, then ends the whole process with status 99.
 */
package fi.fenretix.koesihteeri.gui;

import fi.fenretix.koesihteeri.util.ByteConversions;

import org.apache.log4j.Logger;

public class DefaultExceptionHandler implements Thread.UncaughtExceptionHandler {
    private static final Logger logger = Logger.getLogger(DefaultExceptionHandler.class.getName());

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        logger.fatal("Unhandled exception int task " + t + "exception " + e);
        logger.fatal(ByteConversions.stackTraceToString(e));
        System.exit(99);
    }    
}
