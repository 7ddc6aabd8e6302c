/*
 * Uploads one local file as a multipart/form-data POST to the URL in the store's UPLOAD_FILE_URL
 * parameter, along with the store id, store password, terminal id and type. The constructor takes
 * the connect timeout from the terminal's or store's TS_SOCKET_CONNECT_TIMEOUT parameter,
 * defaulting to 500 ms. run() scans the file for a free boundary, builds the header and footer in
 * memory to know the exact body length, then streams the file. It reports its status and a
 * percentage to the registered listeners. Listeners must be added before run() to see the first
 * event, and the file can be deleted afterwards.
 */
package com.valvaza;

import com.d2asystems.util.OS;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.Vector;

public class UploadFile implements Runnable {

	/**
	 * Sent as the value of the "type" form field.
	 */
	public static final int TYPE_LOG = 0;
	
	/**
	 * Used as old and new values of events whose property name is the filename, not as a field's
	 * state.
	 */
	public static final int UPLOAD_REQUESTED = 0;
	public static final int UPLOAD_FAILED = 1;
	public static final int UPLOAD_IN_PROGRESS = 2;
	public static final int UPLOAD_COMPLETED = 3;
	
	protected String filename;
	protected boolean removeFile;
	protected int type;
	protected Store store;
	protected Terminal terminal;
	/**
	 * -1 leaves the connection's own timeout in place, because run() only applies values other
	 * than -1.
	 */
	protected int connectTimeout = -1;
	protected int readTimeout = -1;
	
	protected Vector propertyChangeListeners = new Vector();
	
	public UploadFile(Store store, Terminal terminal, String filename, int type) {
		this(store, terminal, filename, type, false);
	}
	
	public UploadFile(Store store, Terminal terminal, String filename, int type, boolean removeFile) {
		super();
		
		this.store = store;
		this.terminal = terminal;
		this.filename = filename;
		this.type = type;
		this.removeFile = removeFile;
		
		// The terminal's lookup, which is given the store, wins over the store's own parameter;
		// with neither object the value is null. A non-numeric value throws NumberFormatException
		// from this constructor.
		String value = (terminal == null) ? (store == null) ? null : store.getParam("TS_SOCKET_CONNECT_TIMEOUT") : terminal.getParam(store, "TS_SOCKET_CONNECT_TIMEOUT");
		int connectTimeout = (value == null || value.length() == 0) ? 500 : Integer.parseInt(value);
		
		setConnectTimeout(connectTimeout);
	}
	
	public int getConnectTimeout() {
		return connectTimeout;
	}
	
	public void setConnectTimeout(int timeout) {
		this.connectTimeout = timeout;
	}
	
	public int getReadTimeout() {
		return readTimeout;
	}
	
	public void setReadTimeout(int timeout) {
		this.readTimeout = timeout;
	}
	
	public void addPropertyChangeListener(PropertyChangeListener propertyChangeListener) {
		// Duplicates are ignored, so a listener added twice is still notified once per event.
		if (!propertyChangeListeners.contains(propertyChangeListener)) {
			propertyChangeListeners.addElement(propertyChangeListener);
		}
	}
	
	/**
	 * Uploads the file as a multipart form post, reporting progress to the listeners.
	 */
	public void run() {
		OutputStream out = null;
		DataOutputStream dout = null;
		FileInputStream fin = null;
		BufferedInputStream bin = null;
		InputStream in = null;
		// Stays -1 only if something other than an Exception escapes, and then no final status
		// event is fired.
		int finalStatus = -1;
		
		ByteArrayOutputStream header = new ByteArrayOutputStream();
		ByteArrayOutputStream footer = new ByteArrayOutputStream();
		
		try {
			firePropertyChange(new PropertyChangeEvent(this, filename, new Integer(UPLOAD_REQUESTED), new Integer(UPLOAD_IN_PROGRESS)));
			
			URL url = new URL(store.getParam("UPLOAD_FILE_URL"));
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			
			// Contents
			int b = -1;
			byte[] buf = new byte[8192];
			int len = 0;
			int fileSize = 0;
			int totalSize = 0;
			int read = 0;
			int percentage = 0;
			
			// Multipart delimiters
			String lineEnd = "\r\n";
			String twoHyphens = "--";
			// Reads the whole file once before any network traffic, so a missing file fails here.
			String boundary = generateBoundary(filename);
			
			File file = new File(filename);
			if (OS.isMacOS) file = file.getCanonicalFile();
			
			// Check if the file exists
			if (!file.exists()) {
				throw new FileNotFoundException(filename);
			}
			
			// Calculate the total length of the POST stream
			header.write((twoHyphens + boundary + lineEnd).getBytes());
			header.write(("Content-Disposition: form-data; name=\"username\"" + lineEnd).getBytes());
			header.write(lineEnd.getBytes());
			header.write(Long.toString(store.getId()).getBytes());
			header.write(lineEnd.getBytes());
			header.write((twoHyphens + boundary + lineEnd).getBytes());
			header.write(("Content-Disposition: form-data; name=\"password\"" + lineEnd).getBytes());
			header.write(lineEnd.getBytes());
			header.write(store.getPassword().getBytes());
			header.write(lineEnd.getBytes());
			header.write((twoHyphens + boundary + lineEnd).getBytes());
			header.write(("Content-Disposition: form-data; name=\"terminalId\"" + lineEnd).getBytes());
			header.write(lineEnd.getBytes());
			header.write(Long.toString(terminal.getId()).getBytes());
			header.write(lineEnd.getBytes());
			header.write((twoHyphens + boundary + lineEnd).getBytes());
			header.write(("Content-Disposition: form-data; name=\"type\"" + lineEnd).getBytes());
			header.write(lineEnd.getBytes());
			header.write(Integer.toString(type).getBytes());
			header.write(lineEnd.getBytes());
			header.write((twoHyphens + boundary + lineEnd).getBytes());
			// The filename sent to the server joins store id, terminal id and the local name, for
			// example 12, 3 and "pos.log" give "12-3-pos.log".
			header.write(("Content-Disposition: form-data; name=\"upload\"; filename=\"" + store.getId() + "-" + terminal.getId() + "-" + filename + "\"" + lineEnd).getBytes());
			header.write(lineEnd.getBytes());
			footer.write(lineEnd.getBytes());
			footer.write((twoHyphens + boundary + twoHyphens + lineEnd).getBytes());
			fileSize = (int) file.length();
			// This must equal every byte written below, or fixed-length streaming refuses the
			// body.
			totalSize = fileSize + header.size() + footer.size();
			
			// Set request properties
			if (connectTimeout != -1) con.setConnectTimeout(connectTimeout);
			if (readTimeout != -1) con.setReadTimeout(readTimeout);
			con.setDoInput(true);
			con.setDoOutput(true);
			con.setUseCaches(false);
			con.setAllowUserInteraction(false);
			// Fixed-length mode streams the body instead of buffering it all in memory.
			con.setFixedLengthStreamingMode(totalSize);
			con.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
			
			out = con.getOutputStream();
			dout = new DataOutputStream(out);
			if (OS.isMacOS) {
				fin = new FileInputStream(new File(filename).getCanonicalPath());
			} else {
				fin = new FileInputStream(filename);
			}
			bin = new BufferedInputStream(fin);
			dout.write(header.toByteArray());
			while ((len = bin.read(buf, 0, buf.length)) > 0) {
				int oldPercentage = percentage;
				read += len;
				// The product is widened to long because read * 100 overflows an int for files
				// above about 21 MB. Example: 8192 of 16384 bytes gives 50. An empty file never
				// enters this loop, so fileSize is never a zero divisor here.
				percentage = (int) (((long) read * 100) / fileSize);
				dout.write(buf, 0, len);
				// One event is fired per chunk, even when the percentage has not changed.
				firePropertyChange(new PropertyChangeEvent(this, "%", new Integer(oldPercentage), new Integer(percentage)));
			}
			dout.write(footer.toByteArray());
			dout.flush();

			// Set before the response is requested; if getInputStream throws, the catch changes it
			// to UPLOAD_FAILED.
			finalStatus = UPLOAD_COMPLETED;
			
			// Read response
			in = con.getInputStream();

		} catch (Exception e) {
			finalStatus = UPLOAD_FAILED;
			e.printStackTrace();
			
		} finally {
			
			// Each stream is closed in its own try, so one failing close does not stop the rest.
			try {
				if (dout != null) dout.close();
			} catch (IOException ioe) { }
			try {
				if (out != null) out.close();
			} catch (IOException ioe) { }
			try {
				if (bin != null) bin.close();
			} catch (IOException ioe) { }
			try {
				if (fin != null) fin.close();
			} catch (IOException ioe) { }
			try {
				if (in != null) in.close();
			} catch (IOException ioe) { }
			
			// The file is removed whether or not the upload succeeded.
			if (removeFile) {
				try {
					if (OS.isMacOS) {
						new File(filename).getCanonicalFile().delete();
					} else {
						new File(filename).delete();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if (finalStatus != -1) {
				firePropertyChange(new PropertyChangeEvent(this, filename, new Integer(UPLOAD_IN_PROGRESS), new Integer(finalStatus)));
			}
		}
	}
	
	public void firePropertyChange(PropertyChangeEvent propertyChangeEvent) {
		// Iterating over a clone lets a listener add listeners during notification without
		// disturbing this loop.
		for (Enumeration e = ((Vector) propertyChangeListeners.clone()).elements(); e.hasMoreElements(); ) {
			PropertyChangeListener l = (PropertyChangeListener) e.nextElement();
			l.propertyChange(propertyChangeEvent);
		}
	}

	/**
	 * Builds a multipart boundary that does not occur in the file's contents,
	 * lengthening it as needed.
	 */
    private String generateBoundary(String filename) throws IOException, FileNotFoundException {
		FileInputStream fin = null;
		InputStreamReader ir = null;
		BufferedReader br = null;
		
    	// The boundary starts as five asterisks and grows one asterisk at a time until no "--"
    	// followed by that many asterisks appears in the file.
    	String boundary = "*****";
    	int b = -1;
    	// The bytes of '*' and '-' are compared with the decoded characters; this is valid because
    	// both are ASCII.
    	int boundaryByte = boundary.getBytes()[0];
    	int hyphenByte = "-".getBytes()[0];
    	int boundaryLength = boundary.length();
    	int numberOfHyphens = 0;
    	int boundaryLengthFound = 0;
    	
		try {
			if (OS.isMacOS) {
				fin = new FileInputStream(new File(filename).getCanonicalPath());
			} else {
				fin = new FileInputStream(filename);
			}
	    	ir = new InputStreamReader(fin);
			br = new BufferedReader(ir);
	    	
	    	while ((b = br.read()) != -1) {
	    		if (b == hyphenByte) {
	    			// The hyphen count stops at 2, so a longer run of hyphens still counts as the
	    			// "--" prefix.
	    			if (numberOfHyphens == 0 || numberOfHyphens == 1) {
	    				numberOfHyphens++;
	    			}
	    		} else {
		    		if (numberOfHyphens == 2 && b == boundaryByte) {
		    			// When a run of asterisks reaches the current length, the boundary is
		    			// lengthened and counting continues. Example: file text "--*****" turns
		    			// the boundary into "******".
		    			if (++boundaryLengthFound == boundaryLength) {
		    				boundary += boundary.substring(0, 1);
		    				boundaryLength++;
		    			}
		    		} else {
		    			// Any other character resets the match, so the hyphens and asterisks must
		    			// be contiguous.
		    			numberOfHyphens = 0;
		    			boundaryLengthFound = 0;
		    		}
	    		}
	    	}
	    	
	    	return boundary;
    	
		} catch (FileNotFoundException e) {
			throw e;
		} catch (IOException ioe) {
			throw ioe;
		} finally {
			try {
				if (br != null) br.close();
				if (ir != null) ir.close();
				if (fin != null) fin.close();
			} catch (IOException ioe) { }
		}
    }
}
