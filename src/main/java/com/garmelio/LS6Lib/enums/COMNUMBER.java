/*
 * Serial port numbers as zero-based ints: COM1 is 0, COM4 is 3.
 */
package com.garmelio.LS6Lib.enums;

public interface COMNUMBER {

    int COM1 = 0;
    int COM2 = 1;
    int COM3 = 2;
    int COM4 = 3;

}
