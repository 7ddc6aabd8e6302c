// Stand-in for the DigitalPersona U.are.U fingerprint SDK (com.digitalpersona.uareu): no reader is ever present.
package com.digitalpersona.uareu;

/**
 * A fingerprint image.
 */
public interface Fid {

    enum Format { ISO_19794_4_2005 }
}
