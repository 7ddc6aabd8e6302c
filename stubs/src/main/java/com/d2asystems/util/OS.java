// Replacement of the maker's library written from its callers.
package com.d2asystems.util;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The operating system this runs on, as fields and as methods of the same names.
 */
public class OS {

    private static final String OS_NAME = System.getProperty("os.name", "").toLowerCase();

    public static final boolean isMacOS = OS_NAME.startsWith("mac");
    public static final boolean isLinuxOS = OS_NAME.startsWith("linux");
    public static final boolean isSunOS = OS_NAME.startsWith("sunos") || OS_NAME.startsWith("solaris");

    private static final String[] LOCK_DIRECTORIES = { "/var/lock", "/var/lock/lockdev", "/var/spool/locks" };

    public static boolean isMacOS() {
        return isMacOS;
    }

    public static boolean isLinuxOS() {
        return isLinuxOS;
    }

    /**
     * Removes stale serial port lock files ("LCK..ttyS0" and the like) left by a process that is
     * no longer running, so the port can be opened again. Only on Linux (where /proc shows the
     * running processes).
     */
    public static void removeLockFiles() {
        if (!isLinuxOS)
            return;
        for (String dirName : LOCK_DIRECTORIES) {
            File[] files = new File(dirName).listFiles();
            if (files == null)
                continue;
            for (File file : files) {
                if (!file.isFile() || !file.getName().startsWith("LCK.."))
                    continue;
                try {
                    String pid = new String(Files.readAllBytes(file.toPath()), StandardCharsets.US_ASCII).trim();
                    if (pid.length() == 0 || !new File("/proc/" + Long.parseLong(pid)).exists())
                        file.delete();
                } catch (Exception e) {
                    // Unreadable or not a process id: not ours to judge, leave it.
                }
            }
        }
    }
}
