package com.valvaza.terminal.ingenico.iconnect;

import com.d2asystems.host.MetaData;
import com.d2asystems.host.ProtocolException;

/**
 * Written as on the Telium line: the transaction code bytes, then the fields, with one LRC over
 * both.
 */
public class Message extends com.valvaza.terminal.ingenico.telium.Message {

    public Message(MetaData metaData) throws ProtocolException {
        super(metaData);
    }

}
