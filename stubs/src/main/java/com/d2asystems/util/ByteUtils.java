// Replacement of the maker's library written from its callers.
package com.d2asystems.util;

import java.util.Arrays;

public class ByteUtils {

    /**
     * True when both are null or hold the same bytes.
     */
    public static boolean equals(byte[] a, byte[] b) {
        return Arrays.equals(a, b);
    }
}
