/*
 * Downloads one file over HTTP by posting a form-encoded request that carries the source filename,
 * the file type and the store's id and password to the URL held in the store's DOWNLOAD_FILE_URL
 * parameter, then streams the response body to the destination path. The work happens in run, so
 * an instance can be handed to a thread. Progress goes to registered listeners as
 * PropertyChangeEvents: the source filename as property name with status codes as old and new
 * values, and "%" with old and new percentages. Listeners must be added before run starts to see
 * every event.
 */
package com.valvaza;

import com.d2asystems.util.OS;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Vector;

public class DownloadFile
	implements Runnable
{
	public static final int TYPE_SETUP = 0;
	public static final int TYPE_RECIPE_VIDEO = 1;
	public static final int TYPE_RECIPE_ICON = 2;
	public static final int TYPE_COMBO_ITEM_VIDEO = 3;
	public static final int TYPE_COMBO_ITEM_ICON = 4;
	public static final int TYPE_STORE_LOGO = 5;
	public static final int TYPE_STORE_RECEIPT_LOGO = 6;

	public static final int DOWNLOAD_REQUESTED = 0;
	public static final int DOWNLOAD_FAILED = 1;
	public static final int DOWNLOAD_IN_PROGRESS = 2;
	public static final int DOWNLOAD_COMPLETED = 3;

	protected Store store = null;

	protected String sourceFilename = null;
	protected String destinationFilename = null;
	protected int type = TYPE_SETUP;
	protected Vector propertyChangeListeners = new Vector();
	protected int connectTimeout = -1;
	protected int readTimeout = -1;

	public DownloadFile(Store store, Terminal t, String filename, int type)
	{
		this(store, t, filename, filename, type);
	}

	public DownloadFile(Store store, Terminal t, String sourceFilename, String destinationFilename, int type)
	{
		super();

		this.store = store;
		this.sourceFilename = sourceFilename;
		this.destinationFilename = destinationFilename;
		this.type = type;

		// Make sure we have a valid connect timeout value
		String value;
		// The terminal's lookup is given the store; without a terminal the store is asked
		// directly, and with neither the default below applies.
		if (t == null)
		{
			if (store == null)
				value = null;
			else
				value = store.getParam("TS_SOCKET_CONNECT_TIMEOUT");
		}
		else
			value = t.getParam(store, "TS_SOCKET_CONNECT_TIMEOUT");
		// A null or empty value gives 500, which URLConnection reads as milliseconds; non-numeric
		// text makes Integer.parseInt throw NumberFormatException out of the constructor.
		int connectTimeout = (value == null || value.length() == 0) ? 500 : Integer.parseInt(value);
		setConnectTimeout(connectTimeout);
	}

	// Returns the connect timeout period
	public int getConnectTimeout() { return connectTimeout; }

	// Sets the connect timeout period
	public void setConnectTimeout(int timeout) { connectTimeout = timeout; }

	// Returns the read timeout period
	public int getReadTimeout() { return readTimeout; }

	// Sets the read timeout period
	public void setReadTimeout(int timeout) { readTimeout = timeout; }

	/**
	 * Duplicates are ignored, so each listener receives each event once.
	 */
	public void addPropertyChangeListener(PropertyChangeListener propertyChangeListener)
	{
		if (!propertyChangeListeners.contains(propertyChangeListener))
			propertyChangeListeners.addElement(propertyChangeListener);
	}

	public void run()
	{
		URL url = null;
		URLConnection con = null;
		OutputStream out = null;
		FileOutputStream fout = null;
		BufferedOutputStream bfout = null;
		InputStream in = null;
		BufferedInputStream bin = null;
		String request = null;
		byte[] buf = null;
		int len = 0;
		int read = 0;
		int percentage = 0;
		int oldPercentage = 0;
		int filesize = 0;
		int index = 0;
		File dir = null;
		File file;

		boolean exception = false;

		try
		{
			// This event fires before the store is touched, so a null store or a bad URL still
			// yields a requested-to-in-progress event followed by a failed one.
			firePropertyChange(new PropertyChangeEvent(this, sourceFilename, DOWNLOAD_REQUESTED, DOWNLOAD_IN_PROGRESS));

			// Open connection to URL
			url = new URL(store.getParam("DOWNLOAD_FILE_URL"));
			con = url.openConnection();

			// Prepare writing of data
			request =
				"filename=" + URLEncoder.encode(sourceFilename) + 
				"&type=" + URLEncoder.encode(Integer.toString(type)) + 
				"&username=" + URLEncoder.encode(Long.toString(store.getId())) + 
				"&password=" + URLEncoder.encode(store.getPassword());

			// Create buffer 
			buf = new byte[8192];

			// Create directory
			index = destinationFilename.lastIndexOf("/");
			// Parent directories are created only when the destination path contains a '/'; the
			// result of mkdirs is not checked.
			if (index != -1)
			{
				dir = new File(destinationFilename.substring(0, index));
				if (OS.isMacOS)
					dir = dir.getCanonicalFile();
				if (!dir.exists())
					dir.mkdirs();
			}

			// Set timeouts
			if (connectTimeout != -1)
				con.setConnectTimeout(connectTimeout);
			// -1 leaves the connection's own default read timeout in place.
			if (readTimeout != -1)
				con.setReadTimeout(readTimeout);

			// Setup connection for writing data
			con.setDoInput(true);
			con.setDoOutput(true);
			con.setUseCaches(false);
			con.setAllowUserInteraction(false);
			con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			// The length is taken from the same bytes written below; URL encoding keeps them
			// ASCII, so byte count equals character count.
			con.setRequestProperty("Content-Length", Integer.toString(request.getBytes().length));

			// Write data
			out = con.getOutputStream();
			out.write(request.getBytes());
			out.flush();

			// Read and write file to disk
			in = con.getInputStream();
			bin = new BufferedInputStream(in);
			if (OS.isMacOS)
				fout = new FileOutputStream(new File(destinationFilename).getCanonicalPath());
			else
				fout = new FileOutputStream(destinationFilename);
			bfout = new BufferedOutputStream(fout);
			filesize = con.getContentLength();
			// Each chunk is written and reported; the loop ends when read returns -1 at end of
			// stream.
			while ((len = bin.read(buf, 0, buf.length)) > 0)
			{
				oldPercentage = percentage;
				read += len;
				// The long cast keeps read * 100 from overflowing int on large files; for example
				// 4096 bytes read of 8192 gives 50.
				percentage = (int) ((long) read * 100 / filesize);
				bfout.write(buf, 0, len);

				// Notify listeners
				firePropertyChange(new PropertyChangeEvent(this, "%", oldPercentage, percentage));
			}

			// A short body, or a server that sends no length so getContentLength returns -1,
			// throws here and ends as a failed download.
			if (read != filesize)
				throw new IOException("Not all bytes were received (Read: " + read + ", Filesize: " + filesize + ").");

			bfout.flush();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			exception = true;
		}
		finally
		{
			// Status is decided after all streams are closed, so a close failure also counts as
			// failure.
			file = new File(destinationFilename);

			try
			{
				if (bin != null)
					bin.close();
				if (in != null)
					in.close();
				if (bfout != null)
					bfout.close();
				if (fout != null)
					fout.close();
				if (out != null)
					out.close();

				// Resolve canonical path to file
				if (OS.isMacOS)
					file = file.getCanonicalFile();
			}
			catch (IOException ioe)
			{
				ioe.printStackTrace();
				exception = true;
			}

			// Notify watchers if download failed or download was successful
			if (exception || !file.exists())
				firePropertyChange(new PropertyChangeEvent(this, sourceFilename, DOWNLOAD_IN_PROGRESS, DOWNLOAD_FAILED));
			else
				firePropertyChange(new PropertyChangeEvent(this, sourceFilename, DOWNLOAD_IN_PROGRESS, DOWNLOAD_COMPLETED));
		}
	}

	public void firePropertyChange(PropertyChangeEvent event)
	{
		// Listeners are notified from a copy so one added during dispatch does not disturb this
		// loop; events run on the thread executing run.
		Vector listeners = (Vector)propertyChangeListeners.clone();
		Enumeration l = listeners.elements();
		PropertyChangeListener listener;

		while (l.hasMoreElements())
		{
			listener = (PropertyChangeListener)l.nextElement();
			listener.propertyChange(event);
		}
	}
}
