// Stand-in for the maker's fiscal printer driver (com.d2asystems.device.fiscal.printf), written
// from its callers.
package com.d2asystems.device.fiscal.printf;

/**
 * A fiscal printer reached by a connection type and URL. No fiscal printer is attached here, so
 * no invoice is ever sent.
 */
public class Printer {

    protected final String connectionType;
    protected final String url;

    public Printer(String connectionType, String url) {
        this.connectionType = connectionType;
        this.url = url;
    }

    /**
     * @return whether the printer took the invoice
     */
    public boolean sendInvoice(long total) {
        return false;
    }
}
