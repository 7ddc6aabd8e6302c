package com.valvaza.terminal.ingenico.iconnect;

/**
 * Read as on the Telium line: until end of stream, in chunks ended by bytes 28, 27 and 17, the
 * first holding TRANSACTION_STATUS and MULTI_TRAN_FLAG and the others a three-character tag and
 * its value.
 */
public class Response extends com.valvaza.terminal.ingenico.telium.Response {
}
