package com.valvaza.touchscreen;

import com.d2asystems.util.Formatter;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A RemoteEyesManager receives ActivityEvents and sends each one as a line of text over TCP to the
 * Remote Eyes video overlay, which writes it over the camera picture of the terminal.
 */
public class RemoteEyesManager implements ActivityListener
{
	// Store objects:

	/** The local Store. */
	protected Store store = null;

	/** The local Terminal. */
	protected Terminal terminal = null;

	/** An executor for single threaded thread. */
	protected ExecutorService executor = Executors.newSingleThreadExecutor();

	// Attributes:

	/** The overlay's host and port. */
	protected String host = null;
	protected int port = -1;

	/** The connection to the overlay; opened on the first event and again after a failure. */
	protected Socket socket = null;

	/** A debug flag. */
	protected boolean debug = false;

	// Constructor:

	/** Create a new RemoteEyesManager with Store, Terminal and overlay information. */
	public RemoteEyesManager(Store store, Terminal terminal, String host, int port)
	{
		// Set properties.
		this.store = store;
		this.terminal = terminal;
		this.host = host;
		this.port = port;
	}

	// Modifiers:

	public String getHost()
	{
		return host;
	}

	public int getPort()
	{
		return port;
	}

	/** Set the debug flag. */
	public void setDebug(boolean debug)
	{
		this.debug = debug;
	}

	/** Determine if the debug flag is set. */
	public boolean isDebug()
	{
		return debug;
	}

	// Generate content:

	/** One line: time, terminal, activity and what it was done to. */
	public String generateContent(ActivityEvent event)
	{
		StringBuilder sb = new StringBuilder();
		sb.append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		sb.append(' ').append(terminal.getName());
		sb.append(' ').append(getActivityName(event.getActivity()));
		if (event.getSource() != null) sb.append(' ').append(describe(event.getSource()));
		if (event.getSource2() != null) sb.append(' ').append(describe(event.getSource2()));
		return sb.toString();
	}

	/** The name of the ActivityEvent constant of the activity, e.g. ADD_ITEM for 9. */
	protected static String getActivityName(int activity)
	{
		for (Field field : ActivityEvent.class.getFields())
		{
			try
			{
				if (Modifier.isStatic(field.getModifiers()) && field.getType() == int.class && field.getInt(null) == activity)
					return field.getName();
			}
			catch (IllegalAccessException e)
			{
				e.printStackTrace();
			}
		}
		return Integer.toString(activity);
	}

	protected static String describe(Object source)
	{
		if (source instanceof com.valvaza.CustomerOrder)
		{
			com.valvaza.CustomerOrder order = (com.valvaza.CustomerOrder) source;
			return order.getName() + " " + Formatter.formatAmount(order.getTotal());
		}
		if (source instanceof com.valvaza.Selection)
		{
			com.valvaza.Selection selection = (com.valvaza.Selection) source;
			return selection.getQuantity() + " " + selection.getName() + " " + Formatter.formatAmount(selection.getCharge());
		}
		if (source instanceof com.valvaza.Payment)
		{
			com.valvaza.Payment payment = (com.valvaza.Payment) source;
			return com.valvaza.Payment.getLabel(payment.getType()) + " " + Formatter.formatAmount(payment.getTotal());
		}
		if (source instanceof com.valvaza.Attendance)
			return ((com.valvaza.Attendance) source).getUser().getName();
		if (source instanceof com.valvaza.Attendance.Break)
		{
			com.valvaza.Attendance.Break b = (com.valvaza.Attendance.Break) source;
			SimpleDateFormat time = new SimpleDateFormat("HH:mm:ss");
			return time.format(b.getStart()) + (b.getEnd() == null ? "" : "-" + time.format(b.getEnd()));
		}
		if (source instanceof com.valvaza.Store)
			return ((com.valvaza.Store) source).getName();
		if (source instanceof com.valvaza.CashDrawer)
			return ((com.valvaza.CashDrawer) source).getName();
		if (source instanceof com.valvaza.CashInOut)
		{
			com.valvaza.CashInOut cashInOut = (com.valvaza.CashInOut) source;
			return cashInOut.getUser() != null ? cashInOut.getUser().getName() : cashInOut.getCashDrawer().getName();
		}
		if (source instanceof com.valvaza.CashInOutPettyCash)
			return ((com.valvaza.CashInOutPettyCash) source).getUser().getName();
		if (source instanceof Long)
			return Formatter.formatAmount((Long) source);
		return source.toString();
	}

	// Overlay connection:

	/** Send one line, connecting first when there is no connection. */
	protected void send(String line) throws IOException
	{
		try
		{
			if (socket == null)
			{
				socket = new Socket();
				socket.connect(new InetSocketAddress(host, port), Configuration.getSocketConnectTimeout());
			}
			OutputStream out = socket.getOutputStream();
			out.write((line + "\r\n").getBytes("UTF-8"));
			out.flush();
		}
		catch (IOException e)
		{
			// Drop the connection; the next event connects again.
			if (socket != null) socket.close();
			socket = null;
			throw e;
		}
	}

	// ActivityListener methods:

	/** Handle a new ActivityEvent: every activity goes to the overlay. */
	@Override
	public void fireActivity(ActivityEvent event)
	{
		// The line is built on the caller's thread; the single-thread executor sends the lines in
		// the order of the events.
		final String line = generateContent(event);
		if (debug) System.out.println("RemoteEyesManager: " + line);
		executor.execute(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					send(line);
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		});
	}
}
