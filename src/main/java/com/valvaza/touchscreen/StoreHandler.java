package com.valvaza.touchscreen;

import com.d2asystems.util.OS;
import com.valvaza.CashInOutPettyCash;
import com.valvaza.StoreHandlerImpl;
import com.valvaza.UploadFile;
import com.valvaza.layout.AreaLocation;
import com.valvaza.layout.AreaShape;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The StoreHandler is responsible for communication between a ValvaZa
 * <code>Terminal</code> (client side) and the <code>Store</code>
 * (server side).
 */
public class StoreHandler extends StoreHandlerImpl implements PropertyChangeListener {
	private static final ExecutorService executor = Executors.newFixedThreadPool(2);

	private final Store store;
	private final Hashtable uploadedFiles = new Hashtable();

	/**
	 * The class constructor.
	 * @param store <b>Store</b>	The store.
	 */
	public StoreHandler(Store store) {
		this.store = store;
	}

	/**
	 * Returns the user identified by the <code>userId</code>.
	 *
	 * @param store <b>Store</b>		The <code>Store</code> to look the user up in.
	 * @param userId <b>long</b>	The system id of the <code>User</code> of the <code>Store</code>
	 * @return User	<b>User</b>
	 */
	@Override
	public com.valvaza.User getUser(com.valvaza.Store store, long userId) {
		return ((Store)store).getUser(userId);
	}

	@Override
	public Enumeration getStoreGroupDisabledUsers(com.valvaza.Store store) {
		Vector v = new Vector();
		return v.elements();
	}

	/**
	 * Executes the requested method after checking the <code>Store</code>
	 * id along with the password to allow only valid requests.
	 *
	 * @param method <b>String</b>		The method to be executed.
	 * @param params <b>Vector</b>			The method parameters wrapped in a Vector.
	 * @param username <b>String</b>		The store id.
	 * @param password <b>String</b>		The store's password.
	 * @return Object				Whatever the requested method returns.
	 * @throws <b>Exception</b>
	 */
	@Override
	public Object execute(String method, Vector params, String username, String password) throws Exception {
		Object result = null;

		// Access granted only with the store's id and password
		if (store != null && store.getId() == Long.parseLong(username) && 
				store.getPassword().equals(password)) {
			result = invoker.execute(method, params);
		} else {
			throw new Exception("Access denied");
		}

		return result;
	}

	/**
	 * Records the refresh time of each given terminal and returns the time now as a String.
	 * @see java.util.Date
	 * @param terminalElapsed <b>Vector</b>		Terminal ids with their elapsed time
	 * @return String	The time now.
	 */
	public String getCurrentTime(Vector terminalElapsed) {
		Enumeration t = terminalElapsed.elements();
		while (t.hasMoreElements()) {
			Vector e = (Vector)t.nextElement();
			Terminal terminal = (Terminal)this.store.getTerminal(Long.parseLong((String)e.elementAt(0)));
			long elapsed = Long.parseLong((String)e.elementAt(1));
			long time = new Date().getTime() - elapsed;
			this.store.refreshed(terminal, time);
		}
		return super.getCurrentTime();
	}

	/**
	 * Returns true if the store is opened, false otherwise.
	 * @param storeId <b>String</b>		The store id. Not used.
	 * @return boolean Whether the store is opened or not.
	 * @throws <b>Exception</b>
	 */
	public boolean isOpen(String storeId) throws Exception {
		return this.store.isOpen();
	}

	/**
	 * Returns true if the store is closing, false otherwise.
	 * @param storeId <b>String</b>		The store id. Not used.
	 * @return boolean Whether the store is closing or not.
	 * @throws <b>Exception</b>
	 */
	public boolean isClosing(String storeId) throws Exception {
		return this.store.isClosing();
	}

	/**
	 * Returns the current status of the <code>Store</code>.
	 * @param storeId <b>String</b>		The store id. Not used.
	 * @return Vector	The status of the store = the batch id, the id of the user who opened
	 *                  the store and, if opened, the opening date and the terminal it was opened from.
	 */
	public Vector getStatus(String storeId) {
		Vector result = new Vector();
		result.addElement(Long.toString(this.store.getBatchId()));
		result.addElement((this.store.getLocalOpenedBy() == null) ? "-1" :  Long.toString(this.store.getLocalOpenedBy().getId()));
		if (this.store.getLocalOpenedBy() != null) {
			result.addElement((this.store.getLocalOpenedOn() == null) ? new Date(0l) : this.store.getLocalOpenedOn());
			result.addElement((this.store.getLocalOpenedFrom() == null) ? "-1" : Long.toString(this.store.getLocalOpenedFrom().getId()));
		}
		
		return result;
	}

	/**
	 * Retrieves the store data for the Terminal.
	 * @param storeId <b>String</b>						The store id. Not used.
	 * @param dateUpdated <b>Date</b>					The updated Date value.
	 * @param millis <b>int</b> 						Passed on to the data retrieval.
	 * @param terminalLastRefreshed <b>Vector</b>		Data of the last time the terminal refreshed.
	 * @return Vector									The data requested.
	 * @throws <b>Exception</b>
	 */
	public Vector getData(String storeId, Date dateUpdated, int millis, Vector terminalLastRefreshed) throws Exception {
		return this.getData(storeId, dateUpdated, millis, terminalLastRefreshed, false);
	}

	/**
	 * Retrieves the store data for the Terminal.
	 * @param storeId <b>String</b>						The store id. Not used.
	 * @param dateUpdated <b>Date</b>					The updated Date value.
	 * @param millis <b>int</b> 						Passed on to the data retrieval.
	 * @param terminalLastRefreshed <b>Vector</b>		Data of the last time the terminal refreshed.
	 * @param shortVersion <b>boolean</b>				If true, retrieve a shorter version of the data.
	 * @return Vector									The data requested.
	 * @throws <b>Exception</b>
	 */
	public Vector getData(String storeId, Date dateUpdated, int millis, Vector terminalLastRefreshed, boolean shortVersion) throws Exception {
		Vector data;
		synchronized (this.store) {
			if (this.store.getStoreDateUpdated().equals(new Date(0)) || 
				this.store.getMenuDateUpdated().equals(new Date(0))) {
				throw new Exception("Not Initialized");
			}

			if (terminalLastRefreshed != null) {
				Date now = new Date();
				Enumeration t = terminalLastRefreshed.elements();
				while (t.hasMoreElements()) {
					Vector terminalRefreshed = (Vector)t.nextElement();
					Terminal terminal = (Terminal)this.store.getTerminal(Long.parseLong((String)terminalRefreshed.elementAt(0)));
					long elapsed = Long.parseLong((String)terminalRefreshed.elementAt(1));					
					if (terminal != null) {
						this.store.refreshed(terminal, now.getTime() - elapsed);
					}
				}
			}

			data = this.getData(this.store, dateUpdated, millis, this.store.getStoreDateUpdated(), shortVersion);
		}
		return data;
	}

	/**
	 * Returns a list of <code>Permission</code>s.
	 *
	 * @param updated <b>Vector</b>		Passed on for each Permission.
	 * @param dateUpdated <b>Date</b>		Passed on for each Permission.
	 * @return Vector	The list of Permissions.
	 */
	@Override
	protected Vector getPermissions(Vector updated, Date dateUpdated) {
		Vector result = new Vector();
		Enumeration permissionsEnum = this.store.getPermissions();
		while (permissionsEnum.hasMoreElements()) {
			result.addAll(getPermission((Permission)permissionsEnum.nextElement(), updated, dateUpdated));
		}		
		return result;
	}
	
	/**
	 * Retrieves the role details, from the server if not found in the store.
	 *
	 * @param storeId <b>String</b>
	 * @param roleId <b>String</b>	The Role's system id.
	 * @return Vector	The role details if a match is found, null otherwise.
	 */
	public Vector getRole(String storeId, String roleId) {
		Vector result = null;
		// Try from the local store
		try {
			result = getRole(this.store, roleId);
		} catch (Exception e) {
			// Not in the store. Fetch from the server manager.
			StoreClient storeClient = new StoreClient(Long.toString(this.store.getId()), this.store.getPassword());
			try {
				Role role = storeClient.getRole(StoreClient.getServerUrl(this.store), this.store, Long.parseLong(roleId));
				result = getRole(role);
			} catch (Exception e1) {
			}
		}
		return result;
	}

	/**
	 * Retrieves details about areas present in the <code>Store</code>.
	 *
	 * @param storeId <b>String</b>
	 * @return AreaData	<b>Vector</b>   The areas details.
	 */
	public Vector getAreaData(String storeId) {
		Vector areaData;
		synchronized (this.store) {
			areaData = this.getAreaData(this.store);
		}	
		return areaData;
	}

	/**
	 * Returns the PreparationGroup details for the given id.
	 * @param storeId <b>String</b>
	 * @param preparationGroupId <b>String</b>		The PreparationGroup's system id.
	 * @return Vector	The PreparationGroup details. Returns null if the PreparationGroup is not found.
	 */
	public Vector getPreparationGroup(String storeId, String preparationGroupId) {
		Vector result = null;
		// Try from the local store
		try {
			result = getPreparationGroup(this.store, preparationGroupId);
		} catch (Exception e) {
			// Not in the store. Fetch from the server manager.
			StoreClient storeClient = new StoreClient(Long.toString(this.store.getId()), this.store.getPassword());
			try {
				PreparationGroup preparationGroup = storeClient.getPreparationGroup(StoreClient.getServerUrl(this.store), this.store, Long.parseLong(preparationGroupId));
				result = getPreparationGroup(preparationGroup);
			} catch (Exception e1) {
			}
		}
		return result;
	}

	/**
	 * Returns the Preparation details for the given id.
	 * @param storeId <b>String</b>
	 * @param preparationId <b>String</b>		The Preparation's system id.
	 * @return Vector	The Preparation details. Returns null if the Preparation is not found.
	 */
	public Vector getPreparation(String storeId, String preparationId) {
		Vector result = null;
		// Try from the local store
		try {
			result = getPreparation(this.store, preparationId);
		} catch (Exception e) {
			// Not in the store. Fetch from the server manager.
			StoreClient storeClient = new StoreClient(Long.toString(this.store.getId()), this.store.getPassword());
			try {
				Preparation preparation = storeClient.getPreparation(StoreClient.getServerUrl(this.store), this.store, Long.parseLong(preparationId));
				result = getPreparation(preparation);
			} catch (Exception e1) {
			}
		}
		return result;
	}

	/**
	 * Returns the user details for the user identified by the <code>userId</code>
	 *
	 * @param storeId <b>String</b>
	 * @param userId <b>String</b>	The system id of the <code>User</code>.
	 * @return User	<b>Vector</b>
	 */
	public Vector getUser(String storeId, String userId) {			
		Vector result = null;
		// Try from the local store
		try {
			result = getUser(this.store, userId);
		} catch (Exception e) {
			// Not in the store. Fetch from the server manager.
			StoreClient storeClient = new StoreClient(Long.toString(this.store.getId()), this.store.getPassword());
			try {
				User user = storeClient.getUser(StoreClient.getServerUrl(this.store), this.store, Long.parseLong(userId));
				result = getUser(this.store, user);
			} catch (Exception e1) {
			}
		}
		return result;			
	}
	
	/**
	 * Returns a <code>Vector</code> with the <code>User</code>'s attendance
	 * details or an empty Vector, if no attendance is found.
	 *
	 * @param storeId <b>String</b>
	 * @param userId <b>String</b>	The <code>Attendance</code>s <code>User</code>.
	 * @return User <b>Vector</b> containing the Attendance.
	 */
	public Vector getAttendance(String storeId, String userId) {
		synchronized (this.store.getAttendanceLock()) {
			Vector result = null;
			User user = this.store.getUser(Long.parseLong(userId));
			Attendance attendance = this.store.getClockedInAttendance(user);
			if (attendance != null) {
				// Exists in the store.
				result = getAttendance(attendance);
			} else {
				// Fetch from the server manager.
				StoreClient storeClient = new StoreClient(Long.toString(this.store.getId()), this.store.getPassword());
				try {
					attendance = storeClient.getAttendance(StoreClient.getServerUrl(this.store), this.store, user);
					if (attendance != null) {
						result = getAttendance(attendance);
					}
				} catch (Exception e) {
				}
			}
			if (result == null) {
				result = new Vector();
			}
			
			return result;
		}			
	}

	/**
	 * Returns a <code>Vector</code> containing a Vector for every
	 * <code>CashInOut</code> entry of the <code>Store</code>.
	 * @param storeId <b>String</b>
	 * @return Vector	A vector containing a Vector of CashInOut details.
	 */
   	public Vector getCashInOut(String storeId) {
		Vector result = new Vector();
		synchronized (this.store.getCashInOutLock()) {
			Enumeration cashInOutEnum = this.store.getCashInOut();
			while (cashInOutEnum.hasMoreElements()) {
				result.addElement(getCashInOut((CashInOut)cashInOutEnum.nextElement()));
			}
		}
		return result;
   	}

	/**
	 * Returns a <code>CashInOut</code> entry given a primary key.
	 * @param storeId <b>String</b>
	 * @param cashInOutId <b>String</b>	The system id of the CashInOut entry.
	 * @param userId <b>String</b>	The <code>User</code> who cashed in.
	 * @param cashInDate <b>String</b>	The cash in date.
	 * @param cashDrawerId <b>String</b>	The cash drawer id.
	 * @param cashOutDate <b>String</b>	The cash out date.
	 * @return The <code>CashInOut</code> entry if a match is found, an empty Vector otherwise.
	 */
   	public Vector getCashInOut(String storeId, String cashInOutId, String userId, String cashInDate, String cashDrawerId, String cashOutDate) {
		synchronized (this.store.getCashInOutLock()) {
			Vector result = null;
			User user = this.store.getUser(Long.parseLong(userId));
			Date cashIn = (cashInDate.equals("0")) ? null : new Date(Long.parseLong(cashInDate));
			CashDrawer cashDrawer = (cashDrawerId.equals("-1")) ? null: (CashDrawer)this.store.getCashDrawer(Long.parseLong(cashDrawerId));
			Date cashOut = (cashOutDate.equals("0")) ? null : new Date(Long.parseLong(cashOutDate));
			CashInOut cashInOut = (CashInOut)this.store.getCashInOut(Long.parseLong(cashInOutId), user, cashIn, cashDrawer, cashOut);
			if (cashInOut != null) {
				result = getCashInOut(cashInOut);
			} else {
				result = new Vector();
			}
			return result;
		}			
   	}

	/**
	 * Returns a <code>Vector</code> containing a Vector for every <code>PettyCash</code>
	 * in the <code>Store</code>.
	 *
	 * @param storeId <b>String</b>
	 * @return Vector	The petty cash.
	 */
   	public Vector getPettyCash(String storeId) {
		Vector result = new Vector();
		for (Enumeration e = this.store.getCashDrawers(); e.hasMoreElements();) {
			CashDrawer cashDrawer = (CashDrawer)e.nextElement();
			synchronized (cashDrawer) {
				for (CashInOutPettyCash pc : cashDrawer.getPettyCash()) {
					result.addElement(getPettyCash(pc));					
				}
			}
		}
		return result;
   	}
   	
	/**
	 * Retrieves the permission, from the server if not found in the store.
	 *
	 * @param permissionId <b>String</b>	The Permission's system id.
	 * @return Vector	The Permission details if a match is found, null otherwise.
	 */
	public Vector getPermission(String permissionId) {
		Vector result = null;
		// Try from the local store
		try {
			result = getPermission(this.store.getPermission(Long.parseLong(permissionId)));
		} catch (Exception e) {
			// Not in the store. Fetch from the server manager.
			StoreClient storeClient = new StoreClient(Long.toString(this.store.getId()), this.store.getPassword());
			try {
				Permission permission = storeClient.getPermission(StoreClient.getServerUrl(this.store), this.store, Long.parseLong(permissionId));
				result = getPermission(permission);
			} catch (Exception e1) {
			}
		}
		return result;
	}

	/**
	 * Retrieves the CashDrawer, from the server if not found in the store.
	 *
	 * @param storeId <b>String</b>
	 * @param cashDrawerId <b>String</b> 	The CashDrawer's system id.
	 * @return Vector	The CashDrawer details if a match is found, null otherwise.
	 */
	public Vector getCashDrawer(String storeId, String cashDrawerId) {
		Vector result = null;
		// Try from the local store
		try {
			result = getCashDrawer(this.store, cashDrawerId);
		} catch (Exception e) {
			// Not in the store. Fetch from the server manager.
			StoreClient storeClient = new StoreClient(Long.toString(this.store.getId()), this.store.getPassword());
			try {
				CashDrawer cashDrawer = storeClient.getCashDrawer(StoreClient.getServerUrl(this.store), this.store, Long.parseLong(cashDrawerId));
				result = getCashDrawer(cashDrawer);
			} catch (Exception e1) {
			}
		}
		return result;
	}
	
	/**
	 * Retrieves the <code>Tax</code> details, from the server if not found in the store.
	 *
	 * @param storeId <b>String</b>
	 * @param taxId <b>String</b> 	The Tax's system id.
	 * @return Vector	The Tax details if a match is found, null otherwise.
	 */
	public Vector getTax(String storeId, String taxId) {
		Vector result = null;
		// Try from the local store
		try {
			result = getTax(this.store, taxId);
		} catch (Exception e1) {
			// Not in the store. Fetch from the server manager.
			StoreClient storeClient = new StoreClient(Long.toString(this.store.getId()), this.store.getPassword());
			try {
				Tax tax = storeClient.getTax(StoreClient.getServerUrl(this.store), this.store, Long.parseLong(taxId));
				result = getTax(tax);
			} catch (Exception e3) {
			}
		}
		return result;
	}

	/**
	 * Retrieves the shape details for an area [table] in the <code>Store</code>.
	 *
	 * @param storeId <b>String</b>
	 * @param areaShapeId <b>String</b>	The AreaShape's system id.
	 * @return Vector	The shape details.
	 */
	public Vector getAreaShape(String storeId, String areaShapeId) {
		Vector result = null;
		// Try from the local store
		try {
			result = getAreaShape(this.store, areaShapeId);
		} catch (Exception e2) {
			// Not in the store. Fetch from the server manager.
			StoreClient storeClient = new StoreClient(Long.toString(this.store.getId()), this.store.getPassword());
			try {
				AreaShape areaShape = storeClient.getAreaShape(StoreClient.getServerUrl(this.store), this.store, Long.parseLong(areaShapeId));
				result = getAreaShape(areaShape);
			} catch (Exception e4) {
			}
		}
		return result;
	}

	/**
	 * Retrieves the AreaLocation mapping details for an area [table] in the <code>Store</code>.
	 *
	 * @param storeId <b>String</b>
	 * @param areaLocationId <b>String</b>	The AreaLocation's system id.
	 * @return Vector	The AreaLocation mapping details.
	 */
	public Vector getAreaLocation(String storeId, String areaLocationId) {
		Vector result = null;
		// Try from the local store
		try {
			result = getAreaLocation(this.store, areaLocationId);
		} catch (Exception e2) {
			// Not in the store. Fetch from the server manager.
			StoreClient storeClient = new StoreClient(Long.toString(this.store.getId()), this.store.getPassword());
			try {
				AreaLocation areaLocation = storeClient.getAreaLocation(StoreClient.getServerUrl(this.store), this.store, Long.parseLong(areaLocationId));
				result = getAreaLocation(areaLocation);
			} catch (Exception e4) {
			}
		}
		return result;
	}

	/**
	 * Retrieves the area details, from the server if not found in the store.
	 *
	 * @param storeId <b>String</b>
	 * @param areaId <b>String</b>	The Area's system id.
	 * @return Vector	The area details if a match is found, null otherwise.
	 */
	public Vector getArea(String storeId, String areaId) {
		Vector result = null;
		// Try from the local store
		try {
			result = getArea(this.store, areaId);
		} catch (Exception e2) {
			// Not in the store. Fetch from the server manager.
			StoreClient storeClient = new StoreClient(Long.toString(this.store.getId()), this.store.getPassword());
			try {
				Area area = storeClient.getArea(StoreClient.getServerUrl(this.store), this.store, Long.parseLong(areaId));
				result = getArea(area);
			} catch (Exception e4) {
			}
		}
		return result;
	}

   	/**
   	 * Returns whether or not a <code>User</code> is logged in.
   	 *
   	 * @return boolean	True if a <code>User</code> is logged in false otherwise.
   	 */
	public boolean isLoggedIn() {
		return ValvaZa.isLoggedIn();
	}
	
   	/**
   	 * Returns whether or not the given <code>User</code> is logged in.
   	 *
	 * @param userId <b>String</b>	The <code>User</code>'s id.
   	 * @return boolean	True if the <code>User</code> is logged in false otherwise.
   	 */
	public boolean isLoggedIn(String userId) {
		User user = this.store.getUser(Long.parseLong(userId));
		return ValvaZa.isLoggedIn(user);
	}
	
	/**
	 * Returns a <code>Vector</code> with the <code>User</code>'s attendance
	 * details or an empty Vector, if the <code>User</code> is not clocked in.
	 *
	 * @param storeId <b>String</b>	The store id. Not used.
	 * @param userId <b>String</b>	The <code>Attendance</code>s <code>User</code>.
	 * @return User <b>Vector</b> containing the Attendance.
	 */
	public Vector isClockedIn(String storeId, String userId) {
		Vector result;

		synchronized (this.store.getAttendanceLock()) {
			User user = this.store.getUser(Long.parseLong(userId));
			Attendance attendance = this.store.getClockedInAttendance(user);
			result = (attendance == null) ? new Vector() : getAttendance(attendance);
		}
		return result;
	}

	/**
	 * Returns a <code>Vector</code> of all attendances of the <code>Store</code>.
	 * @param storeId <b>String</b>	The store id. Not used.
	 * @return Vector	A vector containing a Vector of attendance details.
	 */
	public Vector getAttendance(String storeId) {
		Vector result;
		synchronized (this.store.getAttendanceLock()) {
			result = new Vector();
			Enumeration e = this.store.getAttendance();
			while (e.hasMoreElements()) {
				result.addElement(getAttendance((Attendance)e.nextElement()));
			}
		}
		return result;
   	}

	/**
	 * Returns a <code>Vector</code> of <code>AuthRequest</code>s.
	 *
	 * @param storeId <b>String</b>	The store id. Not used.
	 * @return Vector	 The list of AuthRequests.
	 * @throws <b>Exception</b>
	 */
	public Vector getAuthRequests(String storeId) throws Exception {
		Vector result;
		synchronized (this.store.getAuthRequestLock()) {
			result = new Vector();

			Enumeration e = this.store.getAuthRequests();
			while (e.hasMoreElements()) {
				result.addElement(getAuthRequestDetails((AuthRequest)e.nextElement()));
			}
		}

		return result;
	}

	/**
	 * Receives a chunk of a file and appends it to the file on disk.
	 * Once the last chunk is received, the file is uploaded in the background.
	 *
	 * @param terminalId <b>String</b>	The <code>Terminal</code>
	 * @param filename <b>String</b>		The name of the file to upload.
	 * @param type <b>int</b>		The type of file to upload.
	 * @param content <b>byte[]</b>		The content of the chunk.
	 * @param seq <b>int</b>		The number indicating the chunk's order.
	 * @param lastChunk <b>boolean</b>	Whether this is the last chunk.
	 * @return boolean	True if the chunk was written.
	 * @throws <b>Exception</b>	If the chunk is out of sequence.
	 */
	public boolean uploadFile(String terminalId, String filename, int type, byte[] content, int seq, boolean lastChunk) throws Exception {
		FileOutputStream out = null;
		Terminal terminal = (Terminal)this.store.getTerminal(Long.parseLong(terminalId));
		if (filename == null || !new File(filename).getName().equals(filename)) {
			throw new Exception("Invalid file name.");
		}
		File tmpFile = (OS.isMacOS) ? new File(filename).getCanonicalFile() : new File(filename);
		boolean validRequest = true;

		if (seq == 0) {
			// A new upload. Start from zero.
			if (uploadedFiles.get(filename) != null) {
				Storage.deleteObject(filename);
			}
			uploadedFiles.put(filename, seq);
		} else if (uploadedFiles.get(filename) != null) {
			int lastSeq = (Integer)uploadedFiles.get(filename);
			if ((lastSeq + 1) == seq) {
				uploadedFiles.put(filename, seq);
			} else {
				validRequest = false;
			}
		} else {
			validRequest = false;
		}

		if (!validRequest) {
			uploadedFiles.remove(filename);
			Storage.deleteObject(filename);
			throw new Exception("Unexpected sequence.");
		}

		try {
			out = new FileOutputStream(tmpFile, true);
			out.write(content);
			out.flush();
			if (lastChunk) {
				UploadFile uploadFile = new UploadFile(this.store, terminal, filename, type);
				uploadFile.addPropertyChangeListener(this);
				executor.execute(uploadFile);
			}
		} finally {
			if (out != null) {
				out.close();
			}
		}
		return true;
	}

	/**
	 * A listener to know if the file upload has finished.
	 * Deletes the file from disk depending on its upload status.
	 *
	 * @param event	The <code>PropertyChangeEvent</code>, named after the file.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent event) {
		if (uploadedFiles.containsKey(event.getPropertyName())) {
			int status = (Integer)event.getNewValue();
			if (status == 1 || status == 3) {
				Storage.deleteObject(event.getPropertyName());
			}
		}
	}

	/**
	 * Returns whether or not there are CashInOut entries to be transferred to the server.
	 *
	 * @return boolean	True if there are CashInOut entries to be transferred, false otherwise.
	 */
	public boolean hasCashInOutsPending() {
		return this.store.hasCashInOutsPending();
	}

	/**
	 * Returns the class originator for an <code>Alert</code> given the alert type.
	 * @param type <b>int</b>		The alert type.
	 * @return String	The class originator.
	 */
	public static String getAlertClassname(int type) {
		String classname = null;
		switch (type) {
			case 0:
				classname = "com.valvaza.touchscreen.alert.AlertStoreOpened";
				break;
			case 1:
				classname = "com.valvaza.touchscreen.alert.AlertStoreClosed";
				break;
			case 2:
				classname = "com.valvaza.touchscreen.alert.AlertOrderCompedMoreThan";
				break;
			case 3:
				classname = "com.valvaza.touchscreen.alert.AlertOrderFullyComped";
				break;
			case 4:
				classname = "com.valvaza.touchscreen.alert.AlertOrderTotalMoreThan";
				break;
			case 5:
				classname = "com.valvaza.touchscreen.alert.AlertMainItemAvailabilityChange";
				break;
			case 6:
				classname = "com.valvaza.touchscreen.alert.AlertMainItemPriceChange";
				break;
			case 7:
				classname = "com.valvaza.touchscreen.alert.AlertShiftLongerThan";
				break;
			case 8:
				classname = "com.valvaza.touchscreen.alert.AlertReportedTipsLowerThan";
				break;
			case 9:
				classname = "com.valvaza.touchscreen.alert.AlertAttendance";
				break;
			case 10:
				classname = "com.valvaza.touchscreen.alert.AlertSelectionRemoved";
				break;
			case 11:
				classname = "com.valvaza.touchscreen.alert.AlertAssignedDriver";
				break;
		}

		return classname;
	}

	/**
	 * Returns the class originator for a <code>Rule</code> given the rule type.
	 * @param type <b>int</b>		The rule type.
	 * @return String	The class originator.
	 */
	public static String getRuleClassname(int type) {
		String classname = "";
		switch (type) {
			case 0:
				classname = "com.valvaza.touchscreen.rule.CustomerOrderDefaultItem";
				break;
			case 2:
				classname = "com.valvaza.touchscreen.rule.NonDiscountableRecipeGroups";
				break;
			case 1:
				classname = "com.valvaza.touchscreen.rule.NonCompableRecipeGroups";
				break;
			case 3:
				classname = "com.valvaza.touchscreen.rule.XForY";
				break;
			case 4:
				classname = "com.valvaza.touchscreen.rule.PercentageDefaultItem";
				break;
			case 5:
				classname = "com.valvaza.touchscreen.rule.CustomerOrderTaxExempt";
				break;
			case 6:
				classname = "com.valvaza.touchscreen.rule.CustomerOrderRecipeGroups";
				break;
		}
		return classname;
	}

	/**
	 * Enables or disables a terminal.
	 * @param storeId			The store id. Not used.
	 * @param terminalId		The system id of the terminal to be updated
	 * @param userId			The id of the user enabling or disabling the terminal
	 * @param date				The date the terminal was disabled.
	 * @param enabled			Whether or not the terminal has been enabled.
	 * @throws Exception
	 * @return boolean
	 */
	public boolean setTerminalEnabled(String storeId, String terminalId, String 
			userId, String date, boolean enabled) throws Exception {
		
		Terminal terminal = (Terminal)this.store.getTerminal(Long.parseLong(terminalId));		
		User updatedByUser = this.store.getUser(Long.parseLong(userId));
		if (terminal != null) {
			if (enabled) {
				terminal.setDisabledByUser(null);
				terminal.setDisabledByUserOn(null);
			} else if (updatedByUser != null){
				terminal.setDisabledByUser(updatedByUser);
				terminal.setDisabledByUserOn(new Date(Long.parseLong(date)));
			}
		}	
		return true;
	}
}
