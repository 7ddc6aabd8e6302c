// Replacement of the maker's library written from its callers.
package com.d2asystems.net;

import com.d2asystems.util.ChangeEventObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Date;
import java.util.Hashtable;

/**
 * Turns change events into datagrams and back. An encoded event starts with an int naming its
 * kind, then the header (host address, date, sequence number), then the kind's own data.
 * encode/decode here handle the bus's own LastChangeEvent and return null for any other event,
 * which a subclass then encodes with its own (non-negative) kinds.
 */
public abstract class EventObjectEncoderAdapter {

    private static final int LAST_CHANGE_EVENT = -1;

    // The Hashtable of Long that a LastChangeEvent carries; a packet holding any other class is refused.
    private static final ObjectInputFilter LAST_SEQS_CLASSES = ObjectInputFilter.Config.createFilter("java.lang.Number;java.lang.Long;java.util.Hashtable;java.util.Map$Entry;!*");

    public byte[] encode(ChangeEventObject event) {
        if (event instanceof LastChangeEvent) {
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ObjectOutputStream objOut = new ObjectOutputStream(out);
                objOut.writeInt(LAST_CHANGE_EVENT);
                writeHeader(objOut, event);
                objOut.writeObject(((LastChangeEvent) event).getLastSeqs());
                objOut.flush();
                return out.toByteArray();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public ChangeEventObject decode(byte[] data) {
        try {
            ObjectInputStream objIn = new ObjectInputStream(new ByteArrayInputStream(data));
            objIn.setObjectInputFilter(LAST_SEQS_CLASSES);
            try {
                if (objIn.readInt() == LAST_CHANGE_EVENT) {
                    ChangeEventObject header = readHeader(objIn);
                    @SuppressWarnings("unchecked")
                    Hashtable<String, Long> lastSeqs = (Hashtable<String, Long>) objIn.readObject();
                    LastChangeEvent event = new LastChangeEvent(lastSeqs, header.getHostAddress(), header.getDate());
                    event.setSeq(header.getSeq());
                    return event;
                }
            } finally {
                objIn.close();
            }
        } catch (IOException | ClassNotFoundException | ClassCastException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Writes the host address, date and sequence number of event.
     */
    public void writeHeader(ObjectOutputStream out, ChangeEventObject event) throws IOException {
        out.writeObject(event.getHostAddress());
        out.writeLong(event.getDate() == null ? -1L : event.getDate().getTime());
        out.writeLong(event.getSeq());
    }

    /**
     * Reads what writeHeader wrote, as an event without a source.
     */
    public ChangeEventObject readHeader(ObjectInputStream in) throws IOException {
        String hostAddress;
        try {
            hostAddress = (String) in.readObject();
        } catch (ClassNotFoundException e) {
            throw new IOException(e);
        }
        long date = in.readLong();
        ChangeEventObject header = new ChangeEventObject(null, hostAddress, date == -1L ? null : new Date(date));
        header.setSeq(in.readLong());
        return header;
    }

    /**
     * The name events are counted under (each name has its own sequence numbers).
     */
    public String getClassName(ChangeEventObject event) {
        return event.getClass().getName();
    }

    /**
     * Sent by each multicaster every sleep interval: the last sequence number it gave under each
     * class name. Its source is that table.
     */
    public static class LastChangeEvent extends ChangeEventObject {

        public LastChangeEvent(Hashtable<String, Long> lastSeqs, String hostAddress, Date date) {
            super(lastSeqs, hostAddress, date);
        }

        @SuppressWarnings("unchecked")
        public Hashtable<String, Long> getLastSeqs() {
            return (Hashtable<String, Long>) getSource();
        }
    }

    /**
     * Raised by a receiver that missed events of a host (a gap in their sequence numbers): the
     * source is the last event of that kind received, the host address the host to synchronize
     * with.
     */
    public static class SynchronizeAllEvent extends ChangeEventObject {

        public SynchronizeAllEvent(ChangeEventObject event, String hostAddress, Date date) {
            super(event, hostAddress, date);
        }
    }
}
