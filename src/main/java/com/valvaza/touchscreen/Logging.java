/*
 * Redirects standard output and error into a log file in the working directory, moves old logs
 * aside under timestamped names and deletes the oldest ones. redirectSystemLogs is the entry
 * point. If a log stream is already open, it first writes closing diagnostics into it, restores
 * the console streams, closes the stream and renames the file. It then rotates an oversized
 * current file, opens a fresh stream, writes opening diagnostics and prunes. The dump methods
 * print to System.out, so their output lands in whichever stream is installed at the time.
 * Rotation, pruning and the filter all share the static prefix and extension.
 */
package com.valvaza.touchscreen;

import com.d2asystems.util.LogPrintStream;
import com.d2asystems.util.OS;
import com.sun.management.OperatingSystemMXBean;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

/**
 * A class handling logging stuff for ValvaZa
 */
public class Logging {
    /**
     * The stream currently installed as System.out and System.err. It is null until the first
     * redirect, and a non-null value tells the next redirect to close and rotate it.
     */
    private static PrintStream out = null;

    /**
     * Captured when the class is initialized, so these hold the streams that were in place before
     * any redirect by this class.
     */
    private static final PrintStream originalOut = System.out;
    private static final PrintStream originalErr = System.err;

    /**
     * Public and mutable, and read at call time by redirect, cleanup and the filter, so changing
     * them between calls changes which files are rotated and pruned. A rotated name is prefix +
     * milliseconds + extension, e.g. "system1234567890123.log".
     */
    public static String systemLogPrefix = "system";
    public static String systemLogExtension = ".log";

    /**
     * Redirects the system.out and system.err streams to a logfile
     *
     * @return      The filename the previous logfile was renamed to, or null if none was
     */
    public static String redirectSystemLogs() {
        String previousLog = null;

        // Do some garbage collection to free up some memory
        Runtime.getRuntime().gc();

        try {
            if(out != null) {

                out.println("*******************************");

                // These dumps still go to the old log, because System.out is only switched back to
                // the console below.
                dumpOrderManagerStatus();
                dumpStoreManagerStatus();
                dumpTerminalInfo();
                dumpMemoryStatus();
                dumpVersionInfo();

                out.println("********* END OF LOG **********");

                // The console streams are restored before closing, so any printing after the close
                // goes to the console rather than to a closed stream.
                System.setOut(originalOut);
                System.setErr(originalErr);

                out.flush();
                out.close();

                previousLog = systemLogPrefix + new Date().getTime() + systemLogExtension;

                File src = new File(systemLogPrefix + systemLogExtension);
                File dest = new File(previousLog);

                // On macOS, both paths are resolved to canonical form before the rename; elsewhere
                // the relative names are used as they are.
                if(OS.isMacOS) {
                    src = src.getCanonicalFile();
                    dest = dest.getCanonicalFile();
                }

                src.renameTo(dest);
            }

            File log = new File(systemLogPrefix + systemLogExtension);
            if (OS.isMacOS) {
                log = log.getCanonicalFile();
            }

            // Limits the current file to 1,024,000 bytes. When the branch above has just renamed
            // the file, File.length reports 0 for the now-missing name, so this mainly rotates a
            // large file left by an earlier run. If both branches rename, the returned name is the
            // one set here.
            if(log.length() > 1024000) {
                previousLog = systemLogPrefix + new Date().getTime() + systemLogExtension;
                File dest = new File(previousLog);
                if (OS.isMacOS) {
                    dest = dest.getCanonicalFile();
                }

                log.renameTo(dest);
            }

            // Opened on the base name, so the active log always has the untimestamped name that
            // the pruning step skips.
            out = new LogPrintStream( systemLogPrefix + systemLogExtension );
            System.setOut( out );
            System.setErr( out );

            out.println("************ START ************");

            dumpTerminalInfo();
            dumpMemoryStatus();
            dumpVersionInfo();

            out.println("*******************************");

            // Pruning runs after the new stream is open, so its file is already present when the
            // directory is listed.
            cleanupSystemLogs();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return previousLog;
    }

    /**
     * Restricts the number of system logs in the context
     * of this application
     */
    private static void cleanupSystemLogs() {
        File dir = new File(".");
        if(OS.isMacOS) {
            try {
                dir = dir.getCanonicalFile();
            }
            catch (IOException io) {
                io.printStackTrace();
            }
        }
        String[] files = dir.list(new SystemLogsFilter());

        //Delete system logs so that there are no more than 20 logsfiles
        //lying in the application dir and so that there is always 1 gb free
        //space. Delete the oldest file first!
        int fileCount = files.length - 1;
        // The count is one less than the matching names, to leave out the active base-name log.
        // Pruning starts when more than 20 other logs exist or free space drops below
        // 1,024,000,000 bytes.
        if(fileCount > 20 || dir.getFreeSpace() < 1024000000L) {
            TreeMap<Long,String> ordered = new TreeMap<Long,String>();

            // The text between prefix and extension is parsed as the timestamp key. For
            // "system1234.log", substring(6, 10) gives 1234. "system.log" is not longer than
            // prefix plus extension, so it is skipped. Names whose middle is not numeric are
            // dropped by the empty catch, so they are never deleted.
            int startPos = systemLogPrefix.length();
            int extLength = systemLogExtension.length();
            for(String file : files) {
                if ( file.length() > (startPos + extLength) ) {
                    try {
                        ordered.put(new Long(file.substring(startPos, (file.length() - extLength))), file );
                    }
                    catch (NumberFormatException nfe) {
                    }
                }
            }

            // TreeMap iterates keys in ascending order, so the oldest timestamps are deleted
            // first. Free space is rechecked after each deletion. The count drops even if a delete
            // fails, and the loop ends when both limits are satisfied or the names run out.
            Iterator iter = ordered.values().iterator();
            while(iter.hasNext() && (fileCount > 20 || dir.getFreeSpace() < 1024000000L)) {
                File f = new File((String)iter.next());
                if(OS.isMacOS) {
                    try {
                        f = f.getCanonicalFile();
                    }
                    catch (IOException io) {
                        io.printStackTrace();
                    }
                }
                f.delete();

                fileCount--;
            }

        }
    }

    /**
     * Print terminal info to stdout
     */
    public static void dumpTerminalInfo() {
        // Each line is printed to System.out, so it goes into the log while redirected.
        System.out.println("************ TERMINAL INFO ************");

        if( ValvaZa.getTerminal() != null ) {
            System.out.println("Name:                                  " + ValvaZa.getTerminal().getName());
        }

        // An unknown local host is swallowed, which leaves out just the IP and host name lines.
        try {
            System.out.println("IP:                                    " + InetAddress.getLocalHost().getHostAddress());
            System.out.println("HostName:                              " + InetAddress.getLocalHost().getHostName());
        }
        catch (UnknownHostException e) {}

        System.out.println("isMaster:                              " + Manager.getDynamicMasterSlave().isMaster());

        if(Manager.getDynamicMasterSlave().getMaster() != null) {
            System.out.println("Master:                                " + Manager.getDynamicMasterSlave().getMaster() + " (" + Manager.getDynamicMasterSlave().getMaster().getHostName() + ")");
        }

        System.out.println("DYNAMIC_MASTER_SLAVE_HEART_BEAT_PORT:  " + Manager.getDynamicMasterSlave().getMasterHearBeatPort());
        System.out.println("DYNAMIC_MASTER_SLAVE_NEGOTIATION_PORT: " + Manager.getDynamicMasterSlave().getMasterNegotiationPort());
        System.out.println("XML_RPC_PORT:                          " + Configuration.getXmlRpcPort());
        // Prints an empty value when no event multicaster exists, rather than calling getPort on
        // null.
        System.out.println("EVENT_MULTI_CASTER_PORT:               " + ((Manager.getEventMultiCaster()==null)?"":(Manager.getEventMultiCaster().getPort())));

        System.out.println("PROFILE STORE URL:                     " + (String)Profile.getInstance().get( "URL" ) );

        // The handler URLs are printed only once a store has been loaded.
        if( ValvaZa.getStore() != null ) {
            System.out.println("STORE_HANDLER_URL:                     " + ValvaZa.getStore().getParam("STORE_HANDLER_URL"));
            System.out.println("MENU_HANDLER_URL:                      " + ValvaZa.getStore().getParam("MENU_HANDLER_URL"));
            System.out.println("ORDER_HANDLER_URL:                     " + ValvaZa.getStore().getParam("ORDER_HANDLER_URL"));
            System.out.println("AUTHENTICATE_HANDLER_URL:              " + ValvaZa.getStore().getParam("AUTHENTICATE_HANDLER_URL"));
            System.out.println("DOWNLOAD_FILE_URL:                     " + ValvaZa.getStore().getParam("DOWNLOAD_FILE_URL"));
            System.out.println("UPLOAD_FILE_URL:                       " + ValvaZa.getStore().getParam("UPLOAD_FILE_URL"));
            System.out.println("REPORT_URL_PREFIX:                     " + ValvaZa.getStore().getParam("REPORT_URL_PREFIX"));
        }
    }

    /**
     * Print version info to stdout
     */
    public static void dumpVersionInfo() {
        System.out.println("************ VERSION INFO ************");

        System.out.println("Version JRE:           " + System.getProperty("java.runtime.version"));
        // Each jar version comes from getJarManifestValue, so an unreadable jar or a missing
        // attribute prints an empty value.
        System.out.println("Version valvaza.jar: " + getJarManifestValue("valvaza.jar", Attributes.Name.IMPLEMENTATION_VERSION));
        System.out.println("Version d2alib.jar:    " + getJarManifestValue("d2alib.jar", Attributes.Name.IMPLEMENTATION_VERSION));
    }

    /**
     * Print memory status info to stdout
     */
    public static void dumpMemoryStatus() {
        System.out.println("************ MEMORY INFO ************");

        // The cast to the com.sun.management interface gives access to physical memory and swap
        // sizes, which the standard interface does not expose.
        OperatingSystemMXBean operatingSystemMXBean = (OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();

        long maxMemory = Runtime.getRuntime().maxMemory();
        long totalMemory = Runtime.getRuntime().totalMemory();
        long freeMemory = Runtime.getRuntime().freeMemory();
        // This is the heap in use within the currently reserved total. For example, 256,000,000
        // total and 100,000,000 free give 156,000,000 used.
        long usedMemory = totalMemory - freeMemory;

        System.out.println("JVM:");
        System.out.println("Max Memory:   " + maxMemory);
        System.out.println("Total Memory: " + totalMemory + " bytes.");
        System.out.println("Free Memory:  " + freeMemory + " bytes.");
        System.out.println("Used Memory:  " + usedMemory + " bytes.");

        System.out.println("OS:");
        System.out.println("Operating system:      " + operatingSystemMXBean.getName() + " (" + operatingSystemMXBean.getVersion() + ")");
        System.out.println("Architecture:          " + operatingSystemMXBean.getArch());
        System.out.println("Number of processors:  " + operatingSystemMXBean.getAvailableProcessors());
        // Byte counts are divided by 1024 with integer division, so for example 1,500 bytes shows
        // as 1 kB.
        System.out.println("Total physical memory: " + (operatingSystemMXBean.getTotalPhysicalMemorySize()/1024) + " kB");
        System.out.println("Free physical memory:  " + (operatingSystemMXBean.getFreePhysicalMemorySize()/1024) + " kB");
        System.out.println("Total swap space:      " + (operatingSystemMXBean.getTotalSwapSpaceSize()/1024) + " kB");
        System.out.println("Free swap space:       " + (operatingSystemMXBean.getFreeSwapSpaceSize()/1024) + " kB");
    }

    /**
     *  Dumps OrderManager info
     */
    public static void dumpOrderManagerStatus() {
        // This is skipped when no order manager exists yet, so dumps taken early or late in the
        // run don't fail.
        if ( Manager.getOrderManager() != null ) {
            System.out.println();
            System.out.println("************ ORDERS IN ORDERMANAGER ************");
            System.out.println();
            // The manager writes its own contents to the current System.out, which places them
            // inside the log.
            Manager.getOrderManager().print( System.out );
            System.out.println("************************************************");
            System.out.println();
        }
    }

    /**
     *  Dumps StoreManager info
     */
    public static void dumpStoreManagerStatus() {
        // This does the same as the order dump, for the store manager's pending entries.
        if ( Manager.getStoreManager() != null ) {
            System.out.println();
            System.out.println("************ PENDING IN STOREMANAGER ************");
            System.out.println();
            Manager.getStoreManager().print( System.out );
            System.out.println("************************************************");
            System.out.println();
        }
    }

    /**
     * Gets the value for a given key from the manifest of a given jar
     *
     * @param   jarFilename     The filename of the jar to get the manifest value for
     * @param   name            The name of the manifest property to get
     * @return  The value for the property or blank if the property was not found
     */
    public static String getJarManifestValue(String jarFilename, Attributes.Name name) {
        String value = null;

        try {
            // On macOS the jar is looked up inside the application bundle and resolved
            // canonically; on other systems it is looked up relative to the working directory in
            // "../lib/".
            JarFile jarFile = new JarFile(OS.isMacOS() ? new File("./Ordyx.app/Contents/Java/" + jarFilename).getCanonicalPath() : "../lib/" + jarFilename);
            // The finally block closes the jar even when reading the manifest fails.
            try {
                Manifest manifest = jarFile.getManifest();
                Attributes attributes = manifest.getMainAttributes();
                value = attributes.getValue(name);
            }
            finally {
                jarFile.close();
            }
        }
        catch (IOException e) {
        }

        // A null value from a missing attribute or a swallowed IOException becomes an empty
        // string, so callers can concatenate it without a null check.
        return (value == null) ? "" : value;
    }

    /**
     * A filter to narrow down the number of files
     * to system log files only
     */
    public static class SystemLogsFilter implements FilenameFilter {

        @Override
        public boolean accept(File dir, String name) {
            boolean result = false;
            // Matching is by prefix and suffix only, so the active base-name log and any other
            // file sharing both also match.
            if(name.startsWith(Logging.systemLogPrefix) && name.endsWith(Logging.systemLogExtension))
                result = true;

            return result;
        }
    }
}
