// Stand-in for the DigitalPersona U.are.U fingerprint SDK (com.digitalpersona.uareu): no reader is ever present.
package com.digitalpersona.uareu;

/**
 * A fingerprint minutiae template.
 */
public interface Fmd {

    enum Format { ISO_19794_2_2005 }
}
