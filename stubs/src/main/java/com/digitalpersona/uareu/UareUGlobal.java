// Stand-in for the DigitalPersona U.are.U fingerprint SDK (com.digitalpersona.uareu): no reader is ever present.
package com.digitalpersona.uareu;

/**
 * Entry to the SDK. Without the SDK's native library every engine and importer call fails with
 * UareUException.
 */
public class UareUGlobal {

    private static final String NO_SDK = "The fingerprint SDK is not available.";

    public static Engine GetEngine() {
        return new Engine() {
            public Fmd CreateFmd(Fid fid, Fmd.Format format) throws UareUException {
                throw new UareUException(NO_SDK);
            }

            public Candidate[] Identify(Fmd fmd, int view, Fmd[] fmds, int threshold, int candidateCount) throws UareUException {
                throw new UareUException(NO_SDK);
            }
        };
    }

    public static Importer GetImporter() {
        return new Importer() {
            public Fmd ImportFmd(byte[] data, Fmd.Format format, Fmd.Format targetFormat) throws UareUException {
                throw new UareUException(NO_SDK);
            }
        };
    }
}
