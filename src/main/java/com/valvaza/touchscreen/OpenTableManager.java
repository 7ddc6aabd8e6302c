package com.valvaza.touchscreen;

import com.d2asystems.client.Request;
import com.d2asystems.client.opentable.CheckStatus;
import com.d2asystems.client.opentable.ResponseAdapter;
import com.d2asystems.client.opentable.TerminalList;
import com.d2asystems.client.opentable.TerminalStatus;

import java.io.Externalizable;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.Socket;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import org.apache.xmlrpc.XmlRpcException;

/**
 * Class for handling OpenTable integration
 */
public class OpenTableManager extends TaskManager {
	/** The file to save this Object's state */
	protected final static String FILENAME = "openTableManager.dat";

	/**
	 * The status of an order to be sent to OpenTable
	 */
	@SuppressWarnings("serial")
	public class OrderStatus implements Externalizable {
		/**
		 * Fields stay null until set by the constructor or by readExternal; writeExternal calls
		 * status.toString(), so status must be set before the manager is saved.
		 */
		protected String name = null;
		protected String remoteId = null;
		protected CheckStatus.Status status = null;
		
		/**
		 * Used by the outer readExternal, which creates an empty entry and then fills it from the
		 * stream.
		 */
		public OrderStatus() {}
		
		/**
		 * Create a new OpenTable order status 
		 * @param name the area information - used for table position
		 * @param remoteId the unique identifier for this order 
		 * @param status the work phase of this order
		 */
		public OrderStatus(String name, String remoteId, CheckStatus.Status status) {
			super();
			this.name = name;
			this.remoteId = remoteId;
			this.status = status;
		}
		
		/**
		 * {@inheritDoc}
		 * @see Externalizable#readExternal(ObjectInput)
		 */
		@Override
		public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
			// Read order must match writeExternal: name, remoteId, then the status name.
			name = (String) in.readObject();
			remoteId = (String) in.readObject();
			// The status is stored by enum constant name, so renaming a CheckStatus.Status
			// constant makes older saved files fail here with IllegalArgumentException.
			status = CheckStatus.Status.valueOf((String) in.readObject());
		}
		
		/**
		 * {@inheritDoc}
		 * @see Externalizable#writeExternal(ObjectOutput)
		 */
		@Override
		public void writeExternal(ObjectOutput out) throws IOException {
			out.writeObject(name);
			out.writeObject(remoteId);
			// Store the status by its name
			out.writeObject(status.toString());									
		}
		
		public String getName() {
			return name;
		}
		
		public String getRemoteId() {
			return remoteId;
		}
		
		public CheckStatus.Status getStatus() {
			return status;
		}
	}
	
	/** The default OpenTable port */
	public final static int DEFAULT_PORT = 2370;
	
	/** The default protocol major version */
	private static final byte protocolVersionMajor = 1;
	
	/** The default protocol minor version*/
	private static final byte protocolVersionMinor = 0;
	
	/** The current sequence number */
	private static int seqNo = 0;
	
	/** Sync lock */
	protected Object lock = new Object();
	
	/** Reference to Store */
	protected Store store = null;
	
	/** The Terminal */
	protected Terminal terminal = null;

	/** The host */
	protected String host = null;
	
	/** The port */
	protected int port = -1;
	
	/** The orders to be sent */
	protected Vector orders = new Vector();
	
	/** Whether the TerminalList has been sent or not */
	protected boolean sentTerminalList = false;
	
	/** The last time a request was sent (milliseconds) */
	protected long lastSent = 0;

	/**
	 * Creates a new OpenTableManager object
	 */
	public OpenTableManager(Store store, Terminal terminal, String host, int port) {
		// Field initializers have run by this point, so orders and lock exist before the saved
		// file is loaded.
		super();

		this.store = store;
		this.terminal = terminal;
		
		setHost(host);
		setPort(port);
		
		loadManager(FILENAME);
	}

	/**
	 * Adds an order to the manager
	 * @param order the CustomerOrder
	 */
	public void add(CustomerOrder order) {		
		// We only care about the order if it has an area location
		if (order.getAreaLocation() != null) {
			synchronized (lock) {
				// This initial value is always replaced by one of the branches below.
				CheckStatus.Status status = CheckStatus.Status.Done;
					
				// Remove any existing entry so the same order doesn't
				// appear twice in the update
				remove(order);
					
				// Determine the status
				if (order.isClosed()) {
					// Closed is the status if closed now
					status = CheckStatus.Status.Done;
				} else if (order.hasPayments() &&
						   order.getBalanceDue() == 0) {				
					// Any order paid for is 'Paid' status
					status = CheckStatus.Status.Paid;
				} else {
					// Default status is first course ready
					status = CheckStatus.Status.FirstCourse;
				}
											
				// Add the order status
				orders.addElement(new OrderStatus(
						  order.getAreaLocation().getShortName(), 
						  order.getRemoteId(), 
						  status));
				// Saved on every change so pending statuses survive a restart before they are
				// sent.
				saveManager(FILENAME);
			}
		}
	}
	
	/**
	 * Print a check
	 * Marks the order's check as dropped
	 * @param order the CustomerOrder
	 */
	public void print(CustomerOrder order) {
		// We only care about the order if it has an area location
		if (order.getAreaLocation() != null) {
			synchronized (lock) {
				// Replaces any earlier status for this order, so a printed check is always
				// reported as CheckDropped, whatever it was before.
				remove(order);
				orders.addElement(new OrderStatus(
						  order.getAreaLocation().getShortName(), 
						  order.getRemoteId(), 
						  CheckStatus.Status.CheckDropped));
				saveManager(FILENAME);
			}
		}
	}
	
	/**
	 * Contains an order
	 * @param order the CustomerOrder
	 * @return boolean true if it contains the order
	 */
	public boolean contains(CustomerOrder order) {
		boolean result = false;
		
		synchronized (lock) {
			Enumeration e = orders.elements();
			
			while (e.hasMoreElements() && !result) {
				OrderStatus status = (OrderStatus) e.nextElement();
						
				// Orders are matched by remoteId only; the area name and status are not compared.
				if (status.getRemoteId().equals(order.getRemoteId())) {
					// Found order
					result = true;
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Removes an order from the list of orders that need sending on the
	 * next update
	 * @param order the CustomerOrder
	 * @return boolean true if an order was removed
	 */
	public boolean remove(CustomerOrder order) {
		boolean result = false;
		
		synchronized (lock) {
			OrderStatus found = null;
			Enumeration e = orders.elements();
			
			// At most one entry per remoteId is expected, because add and print always remove
			// before appending, so the first match is the only one.
			while (e.hasMoreElements() && found == null) {
				OrderStatus status = (OrderStatus) e.nextElement();
						
				if (status.getRemoteId().equals(order.getRemoteId())) {
					// Found order
					found = status;
				}
			}
			
			if (found != null) {
				// Remove the order
				orders.remove(found);
			}
			
			result = (found != null);
		}
		
		return result;
	}
	
	/**
	 * Shutdown the thread
	 */
	@Override
	public void shutdown() {
		// Send a status update saying we are offline
		send(new TerminalStatus(terminal.getName(), 
								OpenTableManager.seqNo,
								OpenTableManager.protocolVersionMajor, 
								OpenTableManager.protocolVersionMinor, 
								TerminalStatus.Status.Offline));
		
		// The Offline status is sent before the parent shutdown; send does not throw, so shutdown
		// continues even if OpenTable cannot be reached.
		super.shutdown();
	}
	
 	/**
 	 * Do the task
	 * @throws Exception if there is an exception
 	 */
	public void doTask() throws Exception {
		// Send the terminal list
		if (!sentTerminalList) {
			ResponseAdapter response = sendTerminalList();
			
			if (response != null &&
				response.getResponseCode().equals("101")) {
				// Successful
				sentTerminalList = true;
			}
		}
		
		// No orders or status are sent until a terminal list has been acknowledged with "101"; a
		// failed or null response retries the list on the next run.
		if (sentTerminalList) {
			// We can start sending orders/terminal status
			processOrders();
		}
	}
	
	/**
	 * Called when the thread fails
	 * @param message the thread failed message
	 */
	public void notifyThreadFailed(String message) {
		// Send the warning email
		sendExceptionEmail(message + " - " + store.getExtendedName() + 
						   ": " + terminal.getName() + " (ID: " + terminal.getId() + ")",
						   "", 
						   new Exception());
	}

	/**
	 *  Processes the new information (sends orders)
	 *	
	 * @throws MalformedURLException the MalformedURLException instance
	 * @throws IOException the IOException instance
	 * @throws XmlRpcException the XmlRpcException instance
	 * @throws Exception the Exception instance
	 */
	public void process() throws Exception, MalformedURLException, IOException, XmlRpcException  {
		synchronized (lock) {
			try {
				// Do the updating
				processOrders();
				
				// Every failure marks the run unsuccessful and is then rethrown unchanged to the
				// caller.
				setLastRunSuccessful(true);
			} catch (MalformedURLException me) {
				setLastRunSuccessful(false);
				throw me;
			} catch (IOException ioe) {
				setLastRunSuccessful(false);
				throw ioe;
			} catch (XmlRpcException xe) {
				setLastRunSuccessful(false);
				throw xe;
			} catch (Exception e) {
				setLastRunSuccessful(false);
				throw e;
			}
		}
	}
	
	/**
	 * Processes the orders
	 */
	private void processOrders() throws MalformedURLException, IOException, XmlRpcException {
		synchronized (lock) {
			// Only send when we have orders
			int size = orders.size();
		
			// An update always carries the whole pending list, not just the changes since the last
			// send.
			if (size > 0) {
				// Send CheckStatus
				CheckStatus checkStatus = new CheckStatus(terminal.getName(), 
														  OpenTableManager.seqNo,
														  OpenTableManager.protocolVersionMajor, 
														  OpenTableManager.protocolVersionMinor);
				
				try {
					// Add the orders from last to first
					for (int i=size-1; i>=0; i--) {
						OrderStatus status = (OrderStatus) orders.elementAt(i);
						
						checkStatus.add(status.getName(), status.getRemoteId(), status.getStatus());
					}
				
					// Send the order data
					ResponseAdapter response = send(checkStatus);
					
					if (response == null) {
						throw new IOException("No response from OpenTable for check status");
					}
				
					// Only a "101" response clears the list; any other response, or none (thrown
					// above), keeps every entry for the next run.
					if (response.getResponseCode().equals("101")) {
						// Successful
						orders.clear();
					}
				} finally {
					// Saved whether or not the send succeeded, so the file always matches the
					// list.
					saveManager(FILENAME);
				}
			} else if (lastSent + 540000L <
					   new Date().getTime() + sleepInterval) {
				// Send status every 9 minutes we have no checks
				send(new TerminalStatus(terminal.getName(), 
										OpenTableManager.seqNo,
										OpenTableManager.protocolVersionMajor, 
										OpenTableManager.protocolVersionMinor, 
										TerminalStatus.Status.Online));
			}
		}
	}
	
	/**
	 * Resend the terminal list
	 */
	public void resendTerminalList() {
		// Takes effect on the next doTask, which resends the list before any further orders.
		sentTerminalList = false;
	}

	/**
	 * Send the terminal list to OpenTable
	 */
	protected ResponseAdapter sendTerminalList() {
		Vector<String> terminals = new Vector<String>();
		TerminalList terminalList = null;
		
		// Loop through the Store's terminals and list all non-demo mode
		// terminals
		for (Enumeration e = store.getTerminals(); e.hasMoreElements();) {
			Terminal terminal = (Terminal) e.nextElement();
			
			// Terminals are listed only if enabled, with a non-empty network name and DEMO_MODE
			// not "true"; Boolean(String) is true only for "true", ignoring case, so any other
			// value lists the terminal.
			if (!terminal.isDisabled()) {
				// Add the terminal
				if (terminal.getNetworkName() != null &&
					terminal.getNetworkName().length() > 0 &&
					!new Boolean(terminal.getParam("DEMO_MODE"))) {
					// Add the terminal's name
					terminals.addElement(terminal.getName());
				}
			}
		}
		
		terminalList = new TerminalList(this.terminal.getName(), 
										OpenTableManager.seqNo,
										OpenTableManager.protocolVersionMajor,
										OpenTableManager.protocolVersionMinor,
										terminals);

		// Return the response
		return send(terminalList);
	}
	
	/**
	 * Send a request object to the server specified by 
	 * setHost() and setPort().  
	 * @param request The request to send.
	 * @return the response
	 */
	public ResponseAdapter send(Request request)
	{
		Socket socket = null;
		OutputStream out = null;
		InputStream in = null;
		ResponseAdapter response = null;
		
		try {
			// Errors are printed, not thrown; a null response means the connect, write or read
			// failed.
			socket = new Socket(getHost(), getPort());

			// Output Stream
			try {
				out = socket.getOutputStream();
				in = socket.getInputStream();

				socket.setSoTimeout(Configuration.getSocketReadTimeout());
				
				// Write a Request
				request.write(out);
				out.flush();

				// Create the response
				response = new ResponseAdapter();
				response.read(in);

				// Increment the sequence number
				OpenTableManager.seqNo++;
				
				// Record the time we sent the request
				lastSent = new Date().getTime();	
			} catch(Exception e) {
				e.printStackTrace();
			} finally {
				if (out != null) {
					out.close();
				}

				if (in != null) {
					in.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// We need to close the socket
			if (socket != null) {
				try {
					// An email goes out only when closing the socket fails; connect and read
					// errors are only printed.
					socket.close();
				} catch (Exception e) {
					e.printStackTrace();
					
					// Send an email
					sendExceptionEmail("OpenTableManager.send error: " + 
									   store.getExtendedName() + ": " + terminal.getName() + " (ID: " + terminal.getId() + ")",
									   "", 
									   e);
				}
			}
		}
		
		return response;
	}
	
	/**
	 * The object implements the readExternal method to restore this object's   		
	 * state from the stream                                                       
	 * @param in the stream to read data from in order to restore the object
	 * @throws IOException if I/O errors occur 
	 * @throws ClassNotFoundException If the class for an object being     
	 *         restored cannot be found.
	 */			 
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		synchronized (lock) {
			// Read in orders	
			for (int size = in.readInt(); size > 0; size--) {
				OrderStatus status = new OrderStatus();
			
				// Read each order
				status.readExternal(in);
				orders.addElement(status);
			}
		}
	}

	/**
	 * The object implements the writeExternal method to save its contents
	 * by calling the methods of DataOutput for its primitive values
	 * @param out the stream to write the object to 
	 * @throws IOException Includes any I/O exceptions that may occur
	 */
	public void writeExternal(ObjectOutput out) throws IOException {
		synchronized (lock) {
			int size = 0;
			
			// Write the orders
			size = orders.size();
			// The count is written even when zero, so readExternal always finds it.
			out.writeInt(size);			
			
			if (size > 0) {		
				Enumeration e = orders.elements();
			
				// Write the orders
				while (e.hasMoreElements()) {
					OrderStatus status = (OrderStatus) e.nextElement();
			
					status.writeExternal(out);
				}
			}
		}
	}
	
	/**
	 * Return the host
	 * @return java.lang.String
	 */
	public String getHost() {
		return host;
	}
	
	/**
	 * Set the host
	 * @param host the host
	 */
	public void setHost(String host) {
		this.host = host;
	}
	
	/**
	 * Return the port
	 * @return int the port
	 */
	public int getPort() {
		return port;
	}
	
	/**
	 * Set the port
	 * @param port the port
	 */
	public void setPort(int port) {
		this.port = port;
	}
}
