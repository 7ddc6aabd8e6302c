// Replacement of the maker's library written from its callers.
package com.d2asystems.util;

import java.util.Date;

/**
 * A change announced between terminals: the host that made it, when, and the sequence number the
 * sending multicaster gave it.
 */
public class ChangeEventObject extends EventObject {

    protected String hostAddress;
    protected Date date;
    protected long seq = 0L;

    public ChangeEventObject(Object source, String hostAddress, Date date) {
        super(source);
        this.hostAddress = hostAddress;
        this.date = date;
    }

    public String getHostAddress() {
        return hostAddress;
    }

    public Date getDate() {
        return date;
    }

    public long getSeq() {
        return seq;
    }

    public void setSeq(long seq) {
        this.seq = seq;
    }
}
