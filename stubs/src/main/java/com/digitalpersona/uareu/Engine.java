// Stand-in for the DigitalPersona U.are.U fingerprint SDK (com.digitalpersona.uareu): no reader is ever present.
package com.digitalpersona.uareu;

/**
 * Makes templates from images and matches a template against a set of templates.
 */
public interface Engine {

    /**
     * A match: the index of the matching template in the set searched.
     */
    class Candidate {
        public int fmd_index;
    }

    Fmd CreateFmd(Fid fid, Fmd.Format format) throws UareUException;

    Candidate[] Identify(Fmd fmd, int view, Fmd[] fmds, int threshold, int candidateCount) throws UareUException;
}
