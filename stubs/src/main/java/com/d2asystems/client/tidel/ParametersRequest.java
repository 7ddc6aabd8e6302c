// Stand-in for the maker's Tidel client (com.d2asystems.client.tidel), written from its callers.
package com.d2asystems.client.tidel;

import com.d2asystems.client.Request;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Asks the safe for its parameters: the line {@code <Parameters/>}, answered with a
 * ParametersResponse.
 */
public class ParametersRequest extends Request {

    public void write(OutputStream out) throws IOException {
        out.write("<Parameters/>\n".getBytes("UTF-8"));
    }
}
