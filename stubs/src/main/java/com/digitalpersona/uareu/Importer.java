// Stand-in for the DigitalPersona U.are.U fingerprint SDK (com.digitalpersona.uareu): no reader is ever present.
package com.digitalpersona.uareu;

/**
 * Reads stored templates back into Fmd objects.
 */
public interface Importer {

    Fmd ImportFmd(byte[] data, Fmd.Format format, Fmd.Format targetFormat) throws UareUException;
}
