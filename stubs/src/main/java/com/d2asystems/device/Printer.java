// Stand-in for the maker's device library (com.d2asystems.device), written from its callers.
package com.d2asystems.device;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * A receipt printer driven by ESC/POS commands written to the printer connection's stream. Text
 * goes out in the platform's default character set.
 */
public class Printer {

    public static final int ESC = 0x1B;
    public static final int GS = 0x1D;
    public static final int LF = 0x0A;

    protected Charset charset = Charset.defaultCharset();

    /**
     * ESC c, e.g. '@' to initialize the printer.
     */
    public void escape(OutputStream out, char c) throws IOException {
        out.write(ESC);
        out.write(c);
    }

    /**
     * ESC c n, e.g. 'a' 1 to center, 'E' 1 for bold, '!' n for the print mode, 'd' n to feed n
     * lines.
     */
    public void escape(OutputStream out, char c, int n) throws IOException {
        out.write(ESC);
        out.write(c);
        out.write(n);
    }

    public void writeLine(OutputStream out) throws IOException {
        out.write(LF);
    }

    public void writeLine(OutputStream out, String line) throws IOException {
        if (line != null) {
            out.write(line.getBytes(charset));
        }
        out.write(LF);
    }

    /**
     * Feeds the paper to the cutter and cuts it partially (GS V 66 0).
     */
    public void paperFeed(OutputStream out) throws IOException {
        out.write(GS);
        out.write('V');
        out.write(66);
        out.write(0);
    }
}
