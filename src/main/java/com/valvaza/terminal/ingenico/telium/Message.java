/*
 * Writes one request by sending the MetaData's transaction code first, then letting
 * MessageAdapter.write add the rest, threading the running LRC value through both steps.
 */
package com.valvaza.terminal.ingenico.telium;

import com.d2asystems.host.MessageAdapter;
import com.d2asystems.host.MetaData;
import com.d2asystems.host.ProtocolException;
import com.d2asystems.host.ValidationException;

import java.io.IOException;
import java.io.OutputStream;

@SuppressWarnings("WeakerAccess")
public class Message extends MessageAdapter
{
	public Message(MetaData metaData) throws ProtocolException
	{
		super(metaData);
	}
	@Override
    public int write(OutputStream stream,int initialLrc) throws IOException,
			ProtocolException, ValidationException
	{
		// The value returned here feeds super.write, so the LRC that write finally returns covers
		// the code bytes too.
		initialLrc = writeBytes( stream,metaData.getTransactionCode().getBytes(),initialLrc);
		initialLrc = super.write(stream,initialLrc);
		return initialLrc;
	}

}
