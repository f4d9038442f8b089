/*
 * Fixed build identification text: a version, a build label, a modification time and a program ID
 * that combines the first two. Each static getter returns a new String copy.
 */
package fi.fenretix.koesihteeri.core;

public class PID {
    /* Version 5 */
    private final static String programID = "5.1.0 Build Alf.2";

    // Version number
    private final static String version = "5.1.0";
    private final static String modTime = "12.07.2016  13:47";
    private final static String build = "Alf.2";

    public static String getVersion() {
        return new String(version);
    }

    /**
     * Returns programID, which repeats version and build as literal text. All three must be edited
     * together to stay consistent.
     */
    public static String getRevision() {
        return new String(programID);
    }

    public static String getDate() {
        return new String(modTime);
    }
    
    public static String getBuild() {
        return new String(build);
    }

}
