package com.garmelio.LS6Lib.impl;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IUnknown;
import com.inzoom.comjni.jcw.IUnknownJCW;
import com.inzoom.util.Guid;

import com.garmelio.LS6Lib._DLS6Events;

/**
 * Event sink for _DLS6Events, one per listener added to a wrapper. advise ties it to the wrapper's
 * connection for the event interface and unAdvise unties it; the wrapper finds it again by its
 * public listener field.
 */
public class _DLS6EventsHandlerImpl
{
	public _DLS6Events listener;

	protected IUnknown source = null;
	protected Guid diid = null;

	public _DLS6EventsHandlerImpl( _DLS6Events listener )
	{
		this.listener = listener;
	}

	public void advise( IUnknown source, Guid diid ) throws ComJniException
	{
		this.source = source;
		this.diid = diid;
		((IUnknownJCW)source).advise(diid, this);
	}

	public void unAdvise( IUnknown source ) throws ComJniException
	{
		if ( this.source == source )
		{
			((IUnknownJCW)source).unAdvise(this);
			this.source = null;
			this.diid = null;
		}
	}
}
