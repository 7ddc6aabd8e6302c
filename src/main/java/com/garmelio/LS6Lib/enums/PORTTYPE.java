/*
 * Port kind selectors: 0 for a serial COM port, 1 for TCP.
 */
package com.garmelio.LS6Lib.enums;

public interface PORTTYPE {
    // com.garmelio.LS6Lib.enums.PORTTYPE
    int COMPort = 0;
    int TCPPort = 1;
}
