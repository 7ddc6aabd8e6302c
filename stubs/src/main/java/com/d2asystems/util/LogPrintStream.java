// Replacement of the maker's library written from its callers.
package com.d2asystems.util;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;

/**
 * A PrintStream that appends to a log file and flushes every line, so it can stand in for
 * System.out and System.err.
 */
public class LogPrintStream extends PrintStream {

    public LogPrintStream(String filename) throws FileNotFoundException {
        super(new FileOutputStream(filename, true), true);
    }
}
