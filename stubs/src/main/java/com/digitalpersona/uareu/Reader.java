// Stand-in for the DigitalPersona U.are.U fingerprint SDK (com.digitalpersona.uareu): no reader is ever present.
package com.digitalpersona.uareu;

/**
 * A fingerprint reader.
 */
public interface Reader {

    enum Priority { COOPERATIVE }

    enum ImageProcessing { IMG_PROC_DEFAULT }

    enum CaptureQuality { GOOD, CANCELED }

    /**
     * The image of one capture and its quality.
     */
    class CaptureResult {
        public Fid image;
        public CaptureQuality quality;
    }

    void Open(Priority priority) throws UareUException;

    void Close() throws UareUException;
}
