/*
 * Keeps customer orders on networked kitchen display stations driven through an LS6 ActiveX
 * control, and lets cooks bump and recall orders from the station keyboards. Incoming orders are
 * cloned into a pending queue keyed by remote id. processOrders takes them one at a time under
 * lock and merges each into a ManagedOrder. For every display it builds an AnnouncerOrder tree of
 * AnnouncerItems by comparing the new order with the version last shown, and AnnouncerWorker turns
 * that tree into LS6 order lines. Managed state goes to FILENAME and the queue to
 * PENDING_ORDERS_FILENAME; both are reloaded once, right after the first initialize that succeeds,
 * and wherever both monitors are needed lock is entered before pendingOrders.
 */
package com.valvaza.touchscreen;

import com.d2asystems.db.RemoteSerializableAdapter;
import com.d2asystems.db.Serializable;
import com.d2asystems.util.Formatter;
import com.d2asystems.util.OS;
import com.d2asystems.util.ResourceBundle;
import com.inzoom.axjni.JActiveX;
import com.garmelio.LS6Lib.LS6;
import com.garmelio.LS6Lib._DLS6EventsAdapter;
import com.valvaza.Announcer;
import com.valvaza.Selection;

import java.awt.BorderLayout;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Externalizable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.JFrame;

import org.apache.xmlrpc.XmlRpcException;

public class GarmeLioKitchenManager extends TaskManager
{   
    /**
     * FILENAME is handed to loadManager and saveManager for the managed orders, batch id and bump
     * lists. PENDING_ORDERS_FILENAME holds the queue of orders not yet processed.
     */
    public static final String FILENAME = "kitchenManager.dat";
    public static final String PENDING_ORDERS_FILENAME = "kitchenManagerPendingOrders.dat";

    /**
     * Display widths. The order name inside a generated screen id is padded to 13, course and seat
     * headers and combo names are centred in 16, and the closing line of a combo is a note of 15
     * stars.
     */
    public static final int MAX_ORDER_ID_LENGTH_DISPLAYED = 13;
    public static final int MAX_ITEM_LENGTH_DISPLAYED = 16;
    public static final int MAX_NOTE_LENGTH_DISPLAYED = 15;
    /**
     * Passed to kitchenSetUpdateTimeInterval for every station, both in initialize and on the
     * REDRAW command.
     */
    public static final short ORDER_TIMER_UPDATE_INTERVAL = 1;
    
    /**
     * Raw LS6 display attributes, handed straight to the kitchen calls. COURSE_SEAT and CHANGED
     * share a value, as do ORDER_FOCUS and COMBO. announceSelection tests only REMOVED_ATTRIBUTE
     * by value, and that value differs from all the others.
     */
    public static final short COURSE_SEAT_ATTRIBUTE = 0xE0;
	public static final short ORDER_NORMAL_ATTRIBUTE = 0x1F;
	public static final short ORDER_FOCUS_ATTRIBUTE = 0x70;
	public static final short STANDARD_ATTRIBUTE = 0xF0;
	public static final short CHANGED_ATTRIBUTE = 0xE0;
	public static final short ADDED_ATTRIBUTE = 0x20;
	public static final short REMOVED_ATTRIBUTE = 0x4F;
	public static final short BUMPED_ATTRIBUTE = 0x19;
	public static final short COMBO_ATTRIBUTE = 0x70;
	 
    /**
     * Store used for parameters, the announcer locale and lookups of displays by id.
     */
    protected Store store = null;
    /**
     * Terminal passed to Announcer.announce to decide whether this terminal serves an order; also
     * named in failure mails.
     */
    protected Terminal terminal = null; 
    /**
     * Every ManagedOrder, keyed by its order's remote id. managedOrdersVector holds the same
     * objects in arrival order, and each add, remove and clear in this class updates both.
     * writeExternal walks the vector, so the saved file keeps arrival order.
     */
    protected Hashtable<String, ManagedOrder> managedOrders = new Hashtable<String, ManagedOrder>();
    /**
     * Old and new name of an order whose name changed. An entry exists only while
     * ManagedOrder.announce is sending that order to its announcers, and is removed right after
     * that loop.
     */
    protected Hashtable<String, NameChange> nameChangeOrders = new Hashtable<String, NameChange>();
    protected Vector<ManagedOrder> managedOrdersVector = new Vector<ManagedOrder>();
    /**
     * For each display, the remote ids of orders bumped off that screen, oldest first.
     * ManagedOrder.bump moves an id to the end, and recall takes the last one. release does not
     * clear this table.
     */
    protected Hashtable<Announcer, Vector<String>> bumpedOrders = new Hashtable<Announcer, Vector<String>>();
    /**
     * Orders waiting for processOrders, keyed by remote id, so a newer copy replaces an older one.
     * The table has its own monitor, so add can queue while lock is held elsewhere.
     */
    protected Hashtable<String, CustomerOrder> pendingOrders = new Hashtable<String, CustomerOrder>();
    /**
     * KitchenInstruction objects added by addKitchenInstruction; each names the announcers it goes
     * to.
     */
    protected Vector kitchenInstructions = new Vector();
    protected boolean initialized = false;
    /**
     * Stays -1 until setBatchId runs. A different value releases every order before it is stored.
     */
    protected long batchId = -1L;
    /**
     * Receives order processing after add, the deferred saves and batch changes through execute.
     */
    protected TaskExecutor taskExecutor = new TaskExecutor();
    /**
     * When false, AnnouncerOrder uses the non-bump comparison rules and may aggregate or separate
     * items. No code in this class assigns it.
     */
    protected boolean bumpSupport = true;
    /**
     * Passed to Announcer.announce when deciding whether an order is for this terminal. The
     * constructor sets it to false.
     */
    protected boolean areaSupport = true;
    /**
     * Maps each configured display to its LS6 station address. initialize hands out 0, 1, 2 and so
     * on, in the order the displays are added. That is why loops over 0..size()-1 reach every
     * station and why getKitchenDisplay can reverse the map.
     */
    protected Hashtable<KitchenDisplay, Short> kitchenDisplays = new Hashtable<KitchenDisplay, Short>();
    /**
     * The frame hosting the ActiveX control, the control itself and the LS6 wrapper built on it.
     * All three are created by initialize; ls6 stays null until initialize gets that far.
     */
    protected JFrame ls6Frame = null;
    protected LS6 ls6 = null;
    protected JActiveX activeX = null;

    /**
     * Sets up the displays, then restores the managed orders, batch id and bump lists, then the
     * pending orders. Every managed order is then redisplayed on the freshly cleared screens.
     * If initialize returns false, doTask does this after its first retry that succeeds. Pending
     * orders are not processed here.
     */
    public GarmeLioKitchenManager(Store store, Terminal terminal)
    {
        this.store = store;
        this.terminal = terminal;
        // Area checks are turned off for every later announce.
        this.areaSupport = false;
        
		if (initialize())
		{
			restore();
		}
    }

    /**
     * Restores the managed orders, batch id and bump lists, then the pending orders, and
     * redisplays every managed order. Runs once, after the first initialize that succeeds.
     */
    private void restore()
    {
			// One worker is shared by every order redrawn below.
			AnnouncerWorker worker = new AnnouncerWorker();
			
			loadManager(FILENAME);
			loadAnnouncerManagerPendingOrders(PENDING_ORDERS_FILENAME);
	
			Iterator iter = managedOrdersVector.iterator();
			while (iter.hasNext())
			{
				ManagedOrder managedOrder = (ManagedOrder)iter.next();
	   		    				
				// Each redraw uses the two-argument announce, which forces a new screen entry for
				// every stored AnnouncerOrder. A failure on one order is printed, and the
				// remaining orders are still drawn.
				try
				{
					managedOrder.announce(worker, kitchenDisplays.keySet().iterator());
				}
				catch (Exception e) { e.printStackTrace(); }
			}
    }
    	       
    /**
     * Returns selection itself if it is a ComboSelection. Otherwise it climbs through the parents
     * and returns the first ComboSelection it meets. It stops with null when a parent is null or
     * is the CustomerOrder. For a side inside a main inside a combo, the call recurses twice and
     * returns the combo.
     */
    public static ComboSelection hasComboParent(Selection selection)
    {
    	ComboSelection combo = null;
    	Serializable parent = null;
    	if (selection instanceof ComboSelection)
    		combo = (ComboSelection)selection;
    	else if (selection.getParent() != null &&
    		!(selection.getParent() instanceof com.valvaza.CustomerOrder))
    	{
    		combo = hasComboParent((Selection)selection.getParent());
    	}
    	
    	return combo;
    }	
    	
    /**
     * Orders the items by the natural ordering of their selections, using a TreeMap keyed by
     * selection, so Selection must be Comparable. Two items whose selections compare equal keep
     * only the later one, so the result can be shorter than the input.
     */
    public static Vector<ManagedOrder.AnnouncerOrder.AnnouncerItem> alphabetizeItems(Vector<ManagedOrder.AnnouncerOrder.AnnouncerItem> announcerItems)
    {    	
    	Vector result = new Vector();
    	TreeMap alphabetizedItems = new TreeMap();
    	Enumeration e = announcerItems.elements();
    	while (e.hasMoreElements())
    	{
    		ManagedOrder.AnnouncerOrder.AnnouncerItem announcerItem = (ManagedOrder.AnnouncerOrder.AnnouncerItem)e.nextElement();
    		alphabetizedItems.put(announcerItem.getSelection(), announcerItem);
    	}
		result.addAll(alphabetizedItems.values());
		
		return result;
    }
        
    /**
     * Sets the status of the given items only; their nested items keep their own status.
     */
    public static void setStatus(Vector<ManagedOrder.AnnouncerOrder.AnnouncerItem> announcerItems, int status)
    {
    	Enumeration e = announcerItems.elements();
    	while (e.hasMoreElements())
    	{
    		ManagedOrder.AnnouncerOrder.AnnouncerItem announcerItem = (ManagedOrder.AnnouncerOrder.AnnouncerItem)e.nextElement();
    		announcerItem.setStatus(status);
    	}
    }

	/**
	 * Queues a clone of order, so the caller keeps ownership of the object it passed. Orders of
	 * type -9 are ignored. An older pending copy with the same remote id is released and replaced,
	 * so only the newest version of each order waits. The file is written later, on taskExecutor.
	 */
	public void add(CustomerOrder order, String pendingOrdersFilename)
	{
        if (order.getType() != -9)
        {
			synchronized (pendingOrders)
			{
				CustomerOrder o = pendingOrders.get(order.getRemoteId());
				
				if (o != null)
				{ o.release(); }
				
		        pendingOrders.put(order.getRemoteId(), Manager.getOrderManager().cloneOrder(order));				
			}
			
			saveAnnouncerManagerPendingOrdersLater(pendingOrdersFilename);
        }
	}

	/**
	 * Queues the batch change on taskExecutor. Inside lock, a new id releases every managed and
	 * pending order and clears the screens; only then is the id stored and the state saved.
	 * Passing the same id again changes nothing, and failures are only printed.
	 */
	public void setBatchId(final long batchId, final String filename)
	{
		taskExecutor.execute(new Runnable() {
			public void run() {
				try
				{
					synchronized (lock)
					{
						if (GarmeLioKitchenManager.this.batchId != batchId)
						{
							// Release happens before the new id is stored, so the saved file never
							// pairs the new batch with old orders.
							release();
							GarmeLioKitchenManager.this.batchId = batchId;
							
							saveManager(filename);
						}
					}
				} 
				catch (Exception e) { e.printStackTrace(); }
			}
		});
	}
		    
    /**
     * Announces order against a temporary ManagedOrder built from the backup manager's backup
     * order, so only what changed since that backup is sent. The temporary is released afterwards.
     * Returns the announcers that failed, or null when no change was found.
     */
    protected Hashtable<Announcer, Integer> processOrder(CustomerOrder order, OrderBackupManager orderBackupManager, Iterator announcerIter, AnnouncerWorker worker)
    {
		ManagedOrder managedOrder = new ManagedOrder(orderBackupManager.getBackupOrder());
        Hashtable<Announcer, Integer> failedAnnouncers = managedOrder.announce(worker, announcerIter, order);
        managedOrder.release();

        return failedAnnouncers;
    }
    
    /**
     * Returns null when no kitchen instructions exist at all. Otherwise it returns a map, possibly
     * empty, of announcers that failed: the AnnouncerException reason, or -1 for any other
     * exception. Announcers that match no instruction are skipped.
     */
    protected Hashtable<Announcer, Integer> processKitchenInstructions(CustomerOrder order, Iterator announcerIter, AnnouncerWorker worker)
    {
        Hashtable<Announcer, Integer> failedAnnouncers = null;

        // allow external kitchen instructions to be added and processed
        if (kitchenInstructions.size() > 0)
        {
            failedAnnouncers = new Hashtable<Announcer, Integer>();
            
            while (announcerIter.hasNext())
            {
                Announcer announcer = (Announcer)announcerIter.next();
                
                Vector instructions = getKitchenInstructions(announcer);
                if (instructions.size() > 0)
                {
                    try
                    {
                        worker.announce(announcer, instructions, order);
                    }
                    catch (AnnouncerException ae) { failedAnnouncers.put(announcer, ae.getReason()); }
                    catch (Exception e) { failedAnnouncers.put(announcer, new Integer(-1)); }
                }
            }
        }
        
        return failedAnnouncers;
    }

    /**
     * True when remoteId is either shown or still waiting. Takes lock and then pendingOrders, the
     * same order used wherever both are held.
     */
    public boolean contains(String remoteId)
    {
    	boolean contained = false;
        synchronized (lock)
        {
			synchronized (pendingOrders)
			{
				contained = managedOrders.containsKey(remoteId) || pendingOrders.containsKey(remoteId) ? true : false;
			}
		}
		
		return contained;
	}

    /**
     * Drops remoteId from both managed collections and from the pending queue. Returns true if any
     * of them held it. Screens and bump lists are not changed here.
     */
    public boolean remove(String remoteId)
    { 
        boolean result = false;
        
        synchronized (lock)
        {
        	ManagedOrder managedOrder = managedOrders.remove(remoteId);
        	
        	if (managedOrder != null)
        	{
        		managedOrdersVector.remove(managedOrder);
        		result = true;
	        }        		
        	
			synchronized (pendingOrders)
			{
				// The queue is checked even when the managed order was found, so a waiting newer
				// copy cannot bring the order back later.
				result = pendingOrders.remove(remoteId) != null || result;
			}
		}
		
		return result;
    }

    /**
     * Only marks the manager initialized; the station setup is in the no-argument initialize.
     */
    protected boolean initialize(String filename, String pendingOrdersFilename)
    {
    	synchronized (lock)
		{
			if (!initialized)
			{
                // not implemented

                initialized = true;
			}
		}
	    	    
        return initialized;
    }
        
    public void shutdown()
    {
        // Stations are detached before the superclass shuts down.
        uninitialize();
        
        super.shutdown();
    }
    
    public void notifyThreadFailed(final String text)
    {
		// The fresh Exception gives the mail the stack of the calling thread; the text names the
		// store, the terminal and its id.
		sendExceptionEmail(text + " - " + store.getExtendedName() + ": " + terminal.getName() +
							" (ID: " + terminal.getId() + ")", "", new Exception());    	
    }

    /**
     * Queues order, then schedules processOrders. Because processOrders drains the queue
     * recursively, one scheduled run can handle several orders, and later runs may find nothing
     * left.
     */
    public void add(CustomerOrder order)
    {
        add(order, PENDING_ORDERS_FILENAME);

		taskExecutor.execute(new Runnable() {
			public void run() {
				try
				{
					processOrders(new AnnouncerWorker());
				} 
				catch (Exception e) { e.printStackTrace(); }
			}
		});
    }
	
	public void setBatchId(long batchId)
	{
		setBatchId(batchId, FILENAME);
	}

    /**
     * Releases and forgets every managed and pending order, then clears and redraws each station.
     * bumpedOrders is kept, so recall can later meet ids that have no managed order; it simply
     * drops them.
     */
    public void release()
    {
        synchronized (lock)
        {
			Iterator iter = managedOrders.values().iterator();
			while (iter.hasNext())
			{
				((ManagedOrder)iter.next()).release();
			}
					
			synchronized (pendingOrders)
			{
				// Pending orders are released under their own monitor, so add cannot slip a new
				// copy in between release and clear.
				iter = pendingOrders.values().iterator();
				while (iter.hasNext())
				{
					((CustomerOrder)iter.next()).release();
				}
				
				pendingOrders.clear();
			}
						
			managedOrders.clear();
			managedOrdersVector.clear();
			
			// clear all kitchen displays
			short index = 0;
			// A failure on one station stops the clearing of every station after it; if ls6 was
			// never created, the exception is printed and nothing is cleared.
			try 
			{ 
				for (; index < kitchenDisplays.size(); index++)
				{
					ls6.kitchenClearScreen(index);
					ls6.kitchenDrawScreen(index);
				}
			} 
			catch (Exception e) { e.printStackTrace(); }
	   }
    }
    
    /**
     * Builds the LS6 control inside a frame and registers every display whose URL has a colon as a
     * station. It then starts the station manager and prepares each screen. initialized turns true
     * only after the last step. Any exception is printed and leaves it false, and the next call
     * starts again with a fresh control and frame.
     */
    protected boolean initialize()
    {
    	synchronized (lock)
		{
			if (!initialized)
			{
				try
				{
	    			// Starting from an empty map is what makes the addresses begin at 0 on every
	    			// attempt.
	    			kitchenDisplays.clear();
	    	    		    	    	    		    
	    	    	    	activeX = new JActiveX(LS6.ClassID);	    	    		    
	    	    	    	ls6Frame = new JFrame("GarmeLioKitchenManager");
	    	    		    
	    	    	    	ls6Frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
	    	    	    	ls6Frame.getContentPane().setLayout(new BorderLayout());
	    	    	    	ls6Frame.getContentPane().add(activeX, BorderLayout.CENTER);
	    	    	    	ls6Frame.setSize(640, 480);
	    	    	    	ls6Frame.setVisible(true);
	    	    	    	ls6Frame.setExtendedState(javax.swing.JFrame.ICONIFIED);
	    	    	    	    	    	    		
	    	    	    	// The LS6 wrapper is built on the COM interface of the control now
	    	    	    	// inside the frame.
	    	    	    	ls6 = new LS6(activeX.getUnknown());
	    	    	    	
							// add kitchen displays configured as host:port
							for (Iterator kitchenDisplayIter = store.getKitchenDisplays().iterator(); 
							     kitchenDisplayIter.hasNext(); )
							{
								com.valvaza.KitchenDisplay kitchenDisplay = (com.valvaza.KitchenDisplay)kitchenDisplayIter.next();
								
								String url = kitchenDisplay.getURL();													
								
								// The text before the first colon is the host, and the rest is
								// parsed as a short port. A URL without a colon is skipped and
								// gets no address. A port above 32767 makes parseShort throw,
								// which aborts initialize with initialized still false.
								if (url.contains(":"))
								{
									int pos = url.indexOf(":");
									// The address is the map size before the put, so the first
									// display gets 0, the second 1, and so on.
									short address = (short)kitchenDisplays.size();
									kitchenDisplays.put((KitchenDisplay)kitchenDisplay, new Short(address));
									ls6.kmAddStation(address, url.substring(0, pos), pos == -1 ? 8888 : Short.parseShort((url.substring(pos+1))));
								}
							}								
								
				    		// Once the stations are started, the code waits one second per station
				    		// (three stations, three seconds). Only then is the event listener
				    		// registered and each screen cleared and given its attributes and
				    		// timer.
				    		ls6.kmRun();	    		    	   
				    		
				    		// pause to give each display time to respond
				    		java.lang.Thread.sleep(kitchenDisplays.size() * 1000);
				    		   	
				    		// register listener once everything is configured and running
		    	    		ls6.add_DLS6EventsListener(new LogicControlEvents());
								    		
	    		    		// clear all kitchen displays
	    		    		for (short Address = 0; Address < kitchenDisplays.size(); Address++)
	    		    		{
	    		    			// Each screen is cleared and drawn, gets normal and focus
	    		    			// attributes, and starts its timer at ORDER_TIMER_UPDATE_INTERVAL.
	    		    			ls6.kitchenClearScreen(Address);
	    		    			ls6.kitchenDrawScreen(Address);			
	    		    			ls6.kitchenSetOrderNormalAttr(Address, ORDER_NORMAL_ATTRIBUTE);
	    		    			ls6.kitchenSetOrderFocusAttr(Address, ORDER_FOCUS_ATTRIBUTE);
	    		    			ls6.kitchenSetUpdateTimeInterval(Address, ORDER_TIMER_UPDATE_INTERVAL);
	    		    			ls6.kitchenStartUpdateTimeTimer(Address);
				    		}
				    		
				    		// Set last, so a failure in any earlier step leaves the manager
				    		// uninitialized and retried by doTask.
				    		initialized = true;
	    	    	}
	    	    	catch (Exception e) { e.printStackTrace(); }  		  
	    	}
	   }
	    	    
        return initialized;
    }
    
    /**
     * Detaches every station, closes the station manager and the ActiveX control, and hides the
     * frame. kitchenDisplays is kept; the next initialize clears and refills it. A failure part
     * way is printed and leaves initialized true.
     */
    protected void uninitialize()
    {
    	if (initialized)
    	{
	    	try
	    	{
	    		for (short Address = 0; Address < kitchenDisplays.size(); Address++)
	    		{
	    			ls6.kitchenClearScreen(Address);
	    			ls6.kmRemoveStation(Address);
	    			ls6.kitchenStopUpdateTimeTimer(Address);			    			
	    		}
	    		
	    		ls6.kmClose();
	    		activeX.release();
	    		ls6Frame.setVisible(false);
	    		
	    		initialized = false;
	    	}
	    	catch (Exception e) { e.printStackTrace(); }		    	
    	}
    }

    /**
     * Brings the stations up on the first run that manages it and restores the saved state at that
     * moment; after that it processes pending orders on every run. The outer test avoids taking
     * lock once initialized, and the inner one stops two threads from both initializing.
     */
    public void doTask() throws Exception
    {
    	if (!initialized)
    	{
		    synchronized (lock)
		    {
		    	if (!initialized)
		    	{
		    		// initialize already sets the flag itself; the assignment stores the same
		    		// value.
		    		initialized = initialize();
		    		if (initialized)
		    		{
		    			restore();
		    		}
		    	}
		    }
    	}
    	
    	// No screen work is tried while the stations are down, so pending orders simply wait.
    	if (initialized)
    	{
    		processOrders(new AnnouncerWorker());
    	}
    }

    /**
     * Processes pending orders and records whether the run succeeded. Every catch records failure
     * and rethrows the same exception. The specific types come first only because Exception must
     * be caught last.
     */
    public void process() throws Exception, MalformedURLException, IOException, XmlRpcException
    {
		try
		{
            processOrders(new AnnouncerWorker());
			setLastRunSuccessful(true);
		}
		catch (MalformedURLException me)
		{ 
			setLastRunSuccessful(false); 
			throw me;
		}
		catch (IOException ioe)
		{
			setLastRunSuccessful(false); 
			throw ioe;
		}
		catch (XmlRpcException xe)
		{
			setLastRunSuccessful(false); 
			throw xe;
		}
		catch (Exception e)
		{
			setLastRunSuccessful(false); 
			throw e;
		}
	}

    /**
     * Handles one pending order and then calls itself for the next, so one call drains the queue
     * and the stack grows by one frame per queued order. Which order comes first follows Hashtable
     * iteration, not arrival. The order is taken out under pendingOrders alone, so add can keep
     * queuing while lock is held below.
     */
    protected void processOrders(AnnouncerWorker worker) throws MalformedURLException, IOException, XmlRpcException
	{	
		CustomerOrder order = null;
		synchronized (pendingOrders)
		{
			Iterator iter = pendingOrders.values().iterator();
			if (iter.hasNext())
			{
				order = (CustomerOrder)iter.next();
				iter.remove();
			}
		}			
		
		if (order != null)
		{			
	        synchronized(lock)
	        {
	        	// Set when at least one announcer received the order, meaning the managed state
	        	// must be written.
	        	boolean save = false;
				
				ManagedOrder managedOrder = managedOrders.get(order.getRemoteId());
				boolean newManagedOrder = false;
				
				try
				{
					// A first sighting becomes a ManagedOrder with its own clone, registered in
					// both collections.
					if (managedOrder == null)
					{
						newManagedOrder = true;
	                	
						managedOrder = new ManagedOrder(order);
		            
						managedOrders.put(order.getRemoteId(), managedOrder);
						
						managedOrdersVector.addElement(managedOrder);
					}
					
					// check for any updates to bumped orders
					if (!newManagedOrder)
					{
						Iterator kitchenDisplayIter = kitchenDisplays.keySet().iterator();
						while (kitchenDisplayIter.hasNext())
						{
							KitchenDisplay kd = (KitchenDisplay)kitchenDisplayIter.next();
							
							if (managedOrder.isBumped(kd))
							{
								OrderBackupManager displayedOrderBackup = new OrderBackupManager(store, Manager.getOrderManager());
								displayedOrderBackup.setOrder(managedOrder.getOrder());
								if (displayedOrderBackup.isUpdated(order, true, false, false, false, true, false, false, false, false, false, true, true, true, false, false, false, true, true) ||
								displayedOrderBackup.getDeletedSelectionsVector(order).size() > 0)
								{
									Vector orders = bumpedOrders.get(kd);
									if (orders != null && orders.size() > 0 &&
										orders.contains(managedOrder.getOrder().getRemoteId()))
									{
										orders.remove(managedOrder.getOrder().getRemoteId());
										managedOrder.announce(new AnnouncerWorker(), kitchenDisplays.keySet().iterator(), 
															  managedOrder.getOrder(), kd, true);
									}
								}
								// The comparison copy is released for each display, changed or
								// not.
								displayedOrderBackup.release();
							}
						}
					}
					
					// only process/force processing of updated order
					if (managedOrder.announce(worker, kitchenDisplays.keySet().iterator(), newManagedOrder ? null : order) != null)
					{
						save = true;
					}
					
					// The popped pending copy is no longer needed, because the managed order keeps
					// its own clone.
					order.release();
				}
				catch (Exception e) 
				{ 
					// On failure the order is queued again for another try, unless a newer version
					// arrived meanwhile. In that case the failed copy is released and the newer
					// one wins.
					synchronized (pendingOrders)
					{
		        		CustomerOrder o = pendingOrders.get(order.getRemoteId());
		        		
		        		if (o == null)
		        		{
		        			pendingOrders.put(order.getRemoteId(), Manager.getOrderManager().cloneOrder(order));
		        		}
		        		else
		        		{
		        			order.release();
		        		}
	        		}
				
					e.printStackTrace();
				}
				
				if (save)
				{
					// The managed state is written only when something was actually announced.
					saveManager(FILENAME);
				}
				
				// The pending file is rewritten every time, because one order has just left the
				// queue.
				saveAnnouncerManagerPendingOrders(PENDING_ORDERS_FILENAME);
	        }
	        
	        // Called after lock is released, so other threads can get in between two orders.
	        processOrders(new AnnouncerWorker());
        }
	}
    
    /**
     * Linear search for the order whose screen id on kitchenDisplay equals extOrderId. Returns
     * null when none matches, including when extOrderId is null.
     */
    protected ManagedOrder getManagedOrderByExtOrderId(KitchenDisplay kitchenDisplay, String extOrderId)
    {
    	ManagedOrder managedOrder = null;
    	
    	Iterator iter = managedOrders.values().iterator();
    	while (iter.hasNext())
    	{
    		ManagedOrder o = (ManagedOrder)iter.next();
    		String id = o.getExtOrderId(kitchenDisplay);
    		
	    	if (id != null && id.equals(extOrderId))
	    	{
	    		managedOrder = o;
	    		break;
    		}
    	}

    	return managedOrder;
    }
    
    /**
     * Reverse lookup of kitchenDisplays by station address; null for an address no display was
     * given.
     */
    protected KitchenDisplay getKitchenDisplay(short Address)
    {
        KitchenDisplay kitchenDisplay = null;
        
		Iterator iter = kitchenDisplays.keySet().iterator();
		while (iter.hasNext())
		{
            KitchenDisplay kd = (KitchenDisplay)iter.next();
			if (kitchenDisplays.get(kd).shortValue() == Address)
			{
				kitchenDisplay = kd;
				break;
			}
		}
        
        return kitchenDisplay;
    }
    
    /**
     * Bumps the order that has focus on the station. If no managed order owns that screen id, the
     * entry is deleted from the station directly, with no bookkeeping.
     */
    protected void bump(short Address) throws Exception
    {
		String extOrderId = ls6.kitchenGetCurrentOrderID(Address);
        
        KitchenDisplay kitchenDisplay = getKitchenDisplay(Address);
        ManagedOrder managedOrder = getManagedOrderByExtOrderId(kitchenDisplay, extOrderId);
        
		if (managedOrder != null)
		{
            managedOrder.bump(kitchenDisplay);
		}
		else 
		{
			ls6.kitchenDeleteCurrentOrder(Address);
		}
    }
    
    /**
     * Brings back the order bumped most recently from this station. The id leaves the bump list
     * even when its managed order is gone, so repeated recalls work back through older bumps. A
     * non-null result from the forced announce means the order was redrawn; it then gets focus and
     * the state is saved later.
     */
    protected void recall(short Address) throws Exception
    {
        KitchenDisplay kitchenDisplay = getKitchenDisplay(Address);

        Vector orders = bumpedOrders.get(kitchenDisplay);
        if (orders != null && orders.size() > 0)
        {
            String remoteId = (String)orders.lastElement();
            ManagedOrder managedOrder = managedOrders.get(remoteId);
            orders.remove(remoteId);
                    
            // force makes the announce open a new screen entry even though the stored order is
            // passed as the incoming one, and the target limits it to this station.
            if (managedOrder != null && managedOrder.announce(new AnnouncerWorker(), kitchenDisplays.keySet().iterator(), managedOrder.getOrder(), kitchenDisplay, true) != null)
            {
                ls6.kitchenSetFocusToOrder(Address, managedOrder.getExtOrderId(kitchenDisplay));
                saveManagerLater(FILENAME);
            }
        }
    }
    
    /**
     * Maps an AnnouncerItem status to the attribute of its line. An unknown status falls back to
     * STANDARD_ATTRIBUTE.
     */
    protected short getAttribute(int status)
    {
        short attribute = STANDARD_ATTRIBUTE;
        switch (status)
        {
            case ManagedOrder.AnnouncerOrder.AnnouncerItem.REGULAR:
                attribute = STANDARD_ATTRIBUTE;
                break;
            case ManagedOrder.AnnouncerOrder.AnnouncerItem.ADDED:
                attribute = ADDED_ATTRIBUTE;
                break;
            case ManagedOrder.AnnouncerOrder.AnnouncerItem.CHANGED:
                attribute = CHANGED_ATTRIBUTE;
                break;
            case ManagedOrder.AnnouncerOrder.AnnouncerItem.REMOVED:
                attribute = REMOVED_ATTRIBUTE;
                break;
            case ManagedOrder.AnnouncerOrder.AnnouncerItem.BUMPED:
                attribute = BUMPED_ATTRIBUTE;
                break;
        }
        
        return attribute;
    }

    /**
     * Reads the layout writeExternal writes: a count and that many managed orders, then the batch
     * id, then a count of display id and remote-id Vector pairs for the bump lists. Entries are
     * added to whatever the tables already hold, and displays are found again through the store by
     * id.
     */
    public void readExternal(java.io.ObjectInput in) throws java.io.IOException, ClassNotFoundException
    {
        synchronized (lock)
        {
			int size = 0;

			for (size = in.readInt(); size > 0; size--)
			{
				ManagedOrder managedOrder = new ManagedOrder();
				managedOrder.readExternal(in);
				
				managedOrders.put(managedOrder.getOrder().getRemoteId(), managedOrder);
				managedOrdersVector.addElement(managedOrder); 
			}

            batchId = in.readLong();
        
            // rebuild bumped orders
            for (size = in.readInt(); size > 0; size--)
    		{
    			KitchenDisplay kitchenDisplay = (KitchenDisplay)store.getKitchenDisplay(in.readLong());
                Vector orders = (Vector)in.readObject();

                bumpedOrders.put(kitchenDisplay, orders);
    		}
		}
    }

    /**
     * The stream layout must stay in step with readExternal. Managed orders go out in
     * managedOrdersVector order, and each bump list is written whole with writeObject.
     */
    public void writeExternal(java.io.ObjectOutput out) throws java.io.IOException
    {
        synchronized (lock)
        {
			int size = managedOrdersVector.size();				
			out.writeInt(size);
			
			if (size > 0)
			{
				Iterator iter = managedOrdersVector.iterator();
				while (iter.hasNext())
				{
					ManagedOrder managedOrder = (ManagedOrder)iter.next();
					managedOrder.writeExternal(out);
				}
			}
			
			out.writeLong(batchId);
            
            size = bumpedOrders.size();
            out.writeInt(size);
            if (size > 0)
            {
                Iterator iter = bumpedOrders.keySet().iterator();
                
                while (iter.hasNext())
                {
                    KitchenDisplay kitchenDisplay = (KitchenDisplay)iter.next();
                    
                    out.writeLong(kitchenDisplay.getId());
                    out.writeObject(bumpedOrders.get(kitchenDisplay));
                }
            }
		}			
    }

    /**
     * Reads a count and then that many orders. A later order with the same remote id replaces an
     * earlier one. Each order object is created for the store with id -1 before its content is
     * read.
     */
    public void readExternalPendingOrders(java.io.ObjectInput in) throws java.io.IOException, ClassNotFoundException
    {
    	synchronized (lock)
		{
			synchronized (pendingOrders)
			{
				int size = 0;

				for (size = in.readInt(); size > 0; size--)
				{            
					CustomerOrder order = new CustomerOrder(store, -1L);
					order.readExternal(in);					
					
					pendingOrders.put(order.getRemoteId(), order);
				}
			}
		}
    }
    
    /**
     * Writes the count and then each pending order. lock and pendingOrders are both held, so
     * neither the managed state nor the queue changes during the write.
     */
    public void writeExternalPendingOrders(java.io.ObjectOutput out) throws java.io.IOException
    {
        synchronized (lock)
        {
			synchronized (pendingOrders)
			{
				int size = pendingOrders.size();				
				out.writeInt(size);
				
				if (size > 0)
				{
					Iterator iter = pendingOrders.values().iterator();
					while (iter.hasNext())
					{            
							CustomerOrder order = (CustomerOrder)iter.next();
							order.writeExternal(out);
					}
				}
			}
		}			
    }    
    
	/**
	 * A missing file is expected on a first start and leaves the queue empty. Other failures are
	 * printed, and orders read before the failure stay queued. Streams are closed outermost first.
	 */
	protected void loadAnnouncerManagerPendingOrders(String pendingOrdersFilename)
	{
        synchronized (lock)
        {
	    	FileInputStream in = null;
	    	BufferedInputStream bin = null;
	    	ObjectInputStream objIn = null;
	    	
			try
			{
                // On macOS the name is resolved to a canonical path before opening; elsewhere it
                // is used as given.
                if (OS.isMacOS) { in = new FileInputStream(new File(pendingOrdersFilename).getCanonicalPath()); }
                else { in = new FileInputStream(pendingOrdersFilename); }
				bin = new BufferedInputStream(in);
				objIn = new ObjectInputStream(bin);
				readExternalPendingOrders(objIn);
			}
			catch (FileNotFoundException fnfe) { }
			catch (Exception e) { e.printStackTrace(); }
			finally
			{
				try
				{
					if (objIn != null) objIn.close();
					if (bin != null) bin.close();
					if (in != null) in.close();
				}
				catch (IOException ioe) { ioe.printStackTrace(); }
			}
		}   
	}
            
    /**
     * Overwrites the pending-orders file with the current queue. Failures are only printed, so the
     * caller always continues.
     */
    public void saveAnnouncerManagerPendingOrders(String pendingOrdersFilename)
    {
        synchronized (lock)
        {
	        FileOutputStream out = null;
	        BufferedOutputStream bout = null;
	        ObjectOutputStream objOut = null;
	                    	
			try 
			{
			    if (OS.isMacOS) { out = new FileOutputStream(new File(pendingOrdersFilename).getCanonicalPath()); }
			    else { out = new FileOutputStream(pendingOrdersFilename); }
		            
			    bout = new BufferedOutputStream(out);
			    objOut = new ObjectOutputStream(bout);
				writeExternalPendingOrders(objOut);
		
		    	// Flushing pushes the buffered bytes to the file before the streams close in the
		    	// finally block.
		    	objOut.flush();				
			}
			catch (Exception e) 
			{ 
				System.out.println();
				System.out.println("************ saveAnnouncerManagerPendingOrders FAILED ************");
				System.out.println();
				e.printStackTrace(); 
			}
		    finally
		    {
		    	if (objOut != null) try { objOut.close(); } catch (Exception e) { }
		    	if (bout != null) try { bout.close(); } catch (Exception e) { }
		    	if (out != null) try { out.close(); } catch (Exception e) { }
			}
		}
    }    
    
    /**
     * Defers the same save to taskExecutor.
     */
    public void saveAnnouncerManagerPendingOrdersLater(final String pendingOrdersFilename)
    {
		taskExecutor.execute(new Runnable() {
			public void run() {
				try
				{
					saveAnnouncerManagerPendingOrders(pendingOrdersFilename);
				} 
				catch (Exception e) 
				{ 
					sendExceptionEmail(store.getExtendedName() + ": saveAnnouncerManagerPendingOrdersLater saveObject FAILED: " +
							(ValvaZa.getTerminal() != null ? ValvaZa.getTerminal().getName() + " (ID: " + ValvaZa.getTerminal().getId() + ")" : ""), "", e);
					System.out.println();
					System.out.println("************ saveAnnouncerManagerPendingOrdersLater saveObject FAILED ************");
					System.out.println();
				}
			}
		});
    }
    
	/**
	 * Builds the modifier text for an ingredient change. For an ingredient in the selection's own
	 * recipe, change types 1 to 3 put a localized word before the name and type 4 puts one after
	 * it. Any other type gives the bare name. For an ingredient outside that recipe, the name of a
	 * given recipe is used instead, otherwise the ingredient name.
	 */
	public static String toString(Store store, Selection selection, Ingredient ingredient, Recipe recipe)
	{
		// Words come from the resource bundle of the store's announcer locale.
		ResourceBundle resource = ResourceBundle.getInstance(store.getAnnouncerLocale());
		 
		String change = ingredient.getName();
		if (selection.getRecipe() != null && selection.getRecipe().contains(ingredient))
		{	
			switch (selection.getChangeType(ingredient))
			{
				case 1: // none
					change = resource.getString("CHANGE_NONE") + " " + ingredient.getName();
					break;
				case 2: // light
					change = resource.getString("CHANGE_LIGHT") + " " + ingredient.getName();
					break;
				case 3: // extra
					change = resource.getString("CHANGE_EXTRA") + " " + ingredient.getName();
					break;
				case 4: // on the side
					change = ingredient.getName() + " " + resource.getString("CHANGE_ON_THE_SIDE");
					break;
			}
		}
		else if (recipe != null)
		{
			 change = recipe.getName();
		}
		
		return change;
	}

    /**
     * printers becomes the instruction's announcer list by reference.
     */
    public void addKitchenInstruction(String instruction, Vector printers, boolean bold)
    {
        kitchenInstructions.addElement(new KitchenInstruction(instruction, printers, bold));
    }
    
    public boolean hasKitchenInstructions()
    {
        return kitchenInstructions.size() > 0;
    }
    
    /**
     * Stops at the first instruction addressed to announcer.
     */
    protected boolean kitchenInstructionsContains(Announcer announcer)
    {
        boolean found = false;

        Enumeration e = kitchenInstructions.elements();
        while (e.hasMoreElements() && !found)
        {
            KitchenInstruction k = (KitchenInstruction)e.nextElement();
            
            if (k.contains(announcer))
            {
                found = true;
            }
        }
        
        return found;
    }
    
    /**
     * Returns every instruction addressed to announcer, in the order they were added; empty when
     * none is.
     */
    protected Vector getKitchenInstructions(Announcer announcer)
    {
        Vector instructions = new Vector();

        Enumeration e = kitchenInstructions.elements();
        while (e.hasMoreElements())
        {
            KitchenInstruction k = (KitchenInstruction)e.nextElement();
            
            if (k.contains(announcer))
            {
                instructions.addElement(k);
            }
        }
        
        return instructions;
    }

	/**
	 * One customer order as this manager shows it. It holds its own clone of the latest processed
	 * version, one AnnouncerOrder per display currently showing it, and the screen id used on each
	 * display. It also keeps clones of deleted selections alive for REMOVED lines. Comparison
	 * follows the wrapped orders.
	 */
	class ManagedOrder implements Externalizable, Comparable
	{
        /**
         * Maps each display to what is currently on it. An entry disappears when the order is
         * bumped from that display, which isBumped relies on.
         */
        protected Hashtable<Announcer, AnnouncerOrder> announcers = new Hashtable<Announcer, AnnouncerOrder>();
        /**
         * Selection clones made by addDeleted for lines that show removed items; this object
         * releases them.
         */
        protected Vector<Selection> deleted = new Vector<Selection>();
        protected CustomerOrder order = null;
        /**
         * Screen id of this order on each display; removed on bump, so the next announce opens a
         * new entry.
         */
        protected Hashtable<KitchenDisplay, String> extOrderIds = new Hashtable<KitchenDisplay, String>();

        public ManagedOrder() {}

		/**
		 * Keeps a clone, so the caller may release its own order.
		 */
		public ManagedOrder(CustomerOrder order)
		{
			this.order = Manager.getOrderManager().cloneOrder(order);
		}
        
        public void releaseDeleted()
        {
        	Enumeration e = deleted.elements();
        	while (e.hasMoreElements())
        	{
        		((Selection)e.nextElement()).release();
        	}
        }
		        
		/**
		 * Releases the deleted clones and the order, and forgets the screen ids. After this,
		 * getOrder returns null.
		 */
		public void release()
		{
			releaseDeleted();

			if (order != null)
			{
                order.release();
			}
			order = null;

            extOrderIds.clear();        
		}

		/**
		 * Releases deleted selections that no display needs any more. An item's selection is
		 * released and dropped from deleted only if the current order no longer contains it and no
		 * remaining AnnouncerOrder refers to it. bump calls this after removing its own
		 * AnnouncerOrder, so selections still shown elsewhere survive. Nested items are checked
		 * the same way.
		 */
		public void cleanupDeleted(Announcer announcer, Vector<AnnouncerOrder.AnnouncerItem> announcerItems)
		{
			Enumeration e = announcerItems.elements();
			while (e.hasMoreElements())
			{
				AnnouncerOrder.AnnouncerItem announcerItem = (AnnouncerOrder.AnnouncerItem)e.nextElement();
				
				if (!order.contains((Selection)announcerItem.getSelection(), true))
				{
					boolean cleanup = true;
			
					Iterator iter = announcers.values().iterator();
					while (iter.hasNext() && cleanup)
					{
						AnnouncerOrder announcerOrder = (AnnouncerOrder)iter.next();
						if (announcerOrder.contains((Selection)announcerItem.getSelection()))
						{
							cleanup = false;
						}
					}
					
					if (cleanup)
					{
						deleted.remove(announcerItem.getSelection());
						announcerItem.getSelection().release();
					}
				}
				
				cleanupDeleted(announcer, announcerItem.getAnnouncerItems());
			}
		}

		public CustomerOrder getOrder() { return order; }

        /**
         * True when the order is on this display's bump list and currently has nothing shown
         * there.
         */
        public boolean isBumped(Announcer announcer)
        {
            Vector bumped = bumpedOrders.get(announcer);
            return bumped != null && bumped.contains(order.getRemoteId()) && announcers.get(announcer) == null;
        }
        
        public boolean isAnnounced(Announcer announcer)
        {
            return announcers.get(announcer) != null;
        }
		
		public int compareTo(Object o)
		{
			return getOrder().compareTo(((ManagedOrder)o).getOrder());
		}
		
        public String getExtOrderId(KitchenDisplay kitchenDisplay) 
        { 
            return extOrderIds.get(kitchenDisplay); 
        }
        
        /**
         * Returns the id the display had before, or null.
         */
        public String addExtOrderId(KitchenDisplay kitchenDisplay, String extOrderId)
        {
            return extOrderIds.put(kitchenDisplay, extOrderId);
        }
        
        /**
         * Deletes the focused order from the display. The bookkeeping changes only if LS6 reports
         * success. The display's AnnouncerOrder is dropped, unneeded deleted clones are released,
         * the id moves to the end of the bump list, and the screen id is forgotten. If nothing was
         * registered for that display, only the screen deletion happens.
         */
        public void bump(KitchenDisplay kitchenDisplay) throws Exception
        {
			Short address = kitchenDisplays.get(kitchenDisplay);
			
			if (address != null && ls6.kitchenDeleteCurrentOrder(address))
			{
    	        Vector orders = bumpedOrders.get(kitchenDisplay);
        	    AnnouncerOrder announcerOrder = announcers.remove(kitchenDisplay);
				
				if (announcerOrder != null)
				{
					cleanupDeleted(kitchenDisplay, announcerOrder.getAnnouncerItems());
					
		            // maintain bumped orders so they can be recalled
		            if (orders == null)
		            {
		                orders = new Vector();
		                orders.addElement(order.getRemoteId());
		                bumpedOrders.put(kitchenDisplay, orders);
		            }
		            else
		            {
		                // Removing first keeps each id in the list only once.
		                orders.remove(order.getRemoteId());
		            
		                // if already bumped an order moves to the end of the queue to be recalled
		                orders.addElement(order.getRemoteId());
		            }

		            // With the screen id gone, isAnnounced is false for this display, so the next
		            // announce starts a new screen entry.
		            extOrderIds.remove(kitchenDisplay);
					
					saveManagerLater(FILENAME);
				}
			}
        }
		
        /**
         * Redraws what was last shown and recomputes nothing. Each enabled announcer that supports
         * the order's type and already has an AnnouncerOrder gets it sent again with force on,
         * which opens a fresh screen entry. Announcers without a stored AnnouncerOrder are
         * skipped.
         */
        public void announce(AnnouncerWorker worker, Iterator announcerIter) throws Exception
        {
			// A missing store parameter counts as false, since Boolean(String) is true only for
			// "true" in any letter case.
			boolean seatView = (new Boolean(store.getParam("SEAT_VIEW"))).booleanValue();
			boolean courseView = (new Boolean(store.getParam("COURSE_VIEW"))).booleanValue();
		    boolean hideDeleted = (new Boolean(store.getParam("ANNOUNCER_HIDE_DELETED"))).booleanValue();
		    boolean showComboName = (new Boolean(store.getParam("ANNOUNCER_SHOW_COMBO_NAME"))).booleanValue();
		    boolean showComboAbsoluteQuantities = (new Boolean(store.getParam("ANNOUNCER_SHOW_COMBO_ABSOLUTE_QUANTITIES"))).booleanValue();
		    boolean showComboAllItems = (new Boolean(store.getParam("ANNOUNCER_SHOW_COMBO_ALL_ITEMS"))).booleanValue();

            while (announcerIter.hasNext())
            {
                Announcer announcer = (Announcer)announcerIter.next();
                
                if (!announcer.isDisabled() && announcer.isOrderTypeSupported(order.getType()))
                {
	                AnnouncerOrder announcerOrder = announcers.get(announcer);
	
	                // if not announced and no current values then continue
					if (announcerOrder != null)
					{
	                    worker.announce(this, announcerOrder, seatView, courseView, hideDeleted, showComboName, showComboAbsoluteQuantities, showComboAllItems, true);
	                    if (announcerOrder.getAnnouncerItems().size() > 0)
	                    {
	                        announcers.put(announcerOrder.getAnnouncer(), announcerOrder);
	                    }
	                }
                }
            }
        }

        public Hashtable<Announcer, Integer> announce(AnnouncerWorker worker, Iterator announcerIter, CustomerOrder order)
        {
            return announce(worker, announcerIter, order, null, false);
        }

        /**
         * Brings every matching announcer up to date with order. A null order announces the stored
         * order without any comparison. Otherwise the stored order is compared with the incoming
         * one, and work is done only when something relevant to announcers changed or force is
         * set. The stored order is then replaced by a clone of the incoming one. Returns null when
         * nothing was announced, otherwise a map, possibly empty, of failed announcers and their
         * reasons.
         */
        public Hashtable<Announcer, Integer> announce(AnnouncerWorker worker, Iterator announcerIter, CustomerOrder order, Announcer targetAnnouncer, boolean force)
		{
            boolean announce = order == null || force;
			Hashtable<Announcer, Integer> failedAnnouncers = null;
            
            // Holds the previously stored version, so AnnouncerOrder can compare against it; it is
            // released before returning.
            OrderBackupManager announcedOrderBackup = null;
            
            // only continue if there have been changes to the order compared to last updated else return
            if (order != null)
            {
                announcedOrderBackup = new OrderBackupManager(store, Manager.getOrderManager());

                announcedOrderBackup.setOrder(this.order);
                
                // only interested in changes that will have affected announcer values
                if (announcedOrderBackup.isUpdated(order, true, false, false, false, true, false, false, false, false, false, true, true, true, false, false, false, true, true) ||
					announcedOrderBackup.getDeletedSelectionsVector(order).size() > 0)
                {
                    announce = true;
                }
            }

			if (announce)
			{
    			boolean seatView = (new Boolean(store.getParam("SEAT_VIEW"))).booleanValue();
    			boolean courseView = (new Boolean(store.getParam("COURSE_VIEW"))).booleanValue();
    		    boolean hideDeleted = (new Boolean(store.getParam("ANNOUNCER_HIDE_DELETED"))).booleanValue();
    		    boolean showComboName = (new Boolean(store.getParam("ANNOUNCER_SHOW_COMBO_NAME"))).booleanValue();
    		    boolean showComboAbsoluteQuantities = (new Boolean(store.getParam("ANNOUNCER_SHOW_COMBO_ABSOLUTE_QUANTITIES"))).booleanValue();
    		    boolean showComboAllItems = (new Boolean(store.getParam("ANNOUNCER_SHOW_COMBO_ALL_ITEMS"))).booleanValue();
				
				failedAnnouncers = new Hashtable<Announcer, Integer>();
    			            
	            if (order != null)
	            {
	                // The clone is made before the old order is released, so this also works when
	                // order is the stored order itself, as when recall redraws it.
	                CustomerOrder newOrder = Manager.getOrderManager().cloneOrder(order);
			        this.order.release();
			        this.order = newOrder;

                    // A name change is recorded only while the order manager still holds the
                    // order, and the entry lasts only until the announcer loop below ends.
                    if (announcedOrderBackup != null &&
                        !order.getName().equals(announcedOrderBackup.getBackupOrder().getName()) &&
                        Manager.getOrderManager().contains(order.getRemoteId()))
                    {
                        nameChangeOrders.put(order.getRemoteId(), new NameChange(announcedOrderBackup.getBackupOrder().getName(), order.getName()));
                    }
				}
				
	            while (announcerIter.hasNext())
	            {
	                // When targetAnnouncer is set, every other announcer is passed over, however
	                // it would have answered.
	                Announcer announcer = (Announcer)announcerIter.next();
	                
	                // only announce if announcer belongs to terminal
	                if (announcer.announce(GarmeLioKitchenManager.this.terminal, this.order, areaSupport) && 
	                	(targetAnnouncer == null || targetAnnouncer.equals(announcer)))
	                {
		                AnnouncerOrder announcerOrder = announcers.get(announcer);
		
		                // A new AnnouncerOrder is not stored here; AnnouncerOrder.announce stores
		                // it itself once it has items.
		                if (announcerOrder == null)
		                {
		                    announcerOrder = new AnnouncerOrder(announcer);
		                }
						
			            try
						{
	                        announcerOrder.announce(worker, announcedOrderBackup, this.order, seatView, courseView, hideDeleted, showComboName, showComboAbsoluteQuantities, showComboAllItems); 
						}
	        			catch (AnnouncerException ae) 
	        			{ 
	        				ae.printStackTrace();
	        				// A failing announcer is recorded and the loop moves on, so one
	        				// station cannot stop the others; -1 marks exceptions that carry no
	        				// reason.
	        				failedAnnouncers.put(announcer, new Integer(ae.getReason())); 
	        			}
	        			catch (Exception e) 
	        			{ 
	        				e.printStackTrace();
	        				failedAnnouncers.put(announcer, new Integer(-1)); 
	        			}
	                }
	            }
                
                nameChangeOrders.remove(this.order.getRemoteId());
	        }			
	        
            if (announcedOrderBackup != null) { announcedOrderBackup.release(); }
	        
	        return failedAnnouncers;
	    }
        
        /**
         * Reads the order, the deleted clones, the screen ids and the per-display AnnouncerOrders,
         * in that order. The order must come first, because deleted selections are built against
         * it and AnnouncerItem finds selections in it by remote id. Deleted selections are rebuilt
         * from their class name through a constructor taking a CustomerOrder; a reflection failure
         * is printed and that entry is not added.
         */
        public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
        {
            synchronized (this)
            {
				int size = 0;

				order = new CustomerOrder(store, -1L);
				order.readExternal(in);
				
				// load deleted...
				for (size = in.readInt(); size > 0; size--)
				{
                    try
                    {
                        String classname = (String)in.readObject();

                        Class[] cParams = { com.valvaza.CustomerOrder.class };
                        Object[] oParams = { order };
            			Selection selection = (Selection)Class.forName(classname).getConstructor(cParams).newInstance(oParams);
            			
            			if (selection instanceof ComboSelection) { ((ComboSelection)selection).readExternal(in); }
            			else if (selection instanceof MainSelection) { ((MainSelection)selection).readExternal(in); }
            			else if (selection instanceof SideSelection) { ((SideSelection)selection).readExternal(in); }
    				    deleted.addElement(selection);
                    }
            		catch (InstantiationException ie) { ie.printStackTrace(); }
            		catch (IllegalAccessException iae) { iae.printStackTrace(); }
        			catch (NoSuchMethodException nsme) { nsme.printStackTrace(); }
        			catch (InvocationTargetException ite) { ite.printStackTrace(); }
				}
				
				// load extOrderIds...
				for (size = in.readInt(); size > 0; size--)
				{
					// Displays are stored by id and looked up again in the store.
					KitchenDisplay kitchenDisplay = (KitchenDisplay)store.getKitchenDisplay(in.readLong());
                    extOrderIds.put(kitchenDisplay, (String)in.readObject());
				}
				
				// load announcer orders...
				for (size = in.readInt(); size > 0; size--)
				{
					KitchenDisplay kitchenDisplay = (KitchenDisplay)store.getKitchenDisplay(in.readLong());				
					AnnouncerOrder announcerOrder = new AnnouncerOrder(kitchenDisplay);
					announcerOrder.readExternal(in);
					
					announcers.put(kitchenDisplay, announcerOrder);
				}
			}
        }

        /**
         * Mirror of readExternal. Only ComboSelection, MainSelection and SideSelection write
         * content after their class name, and displays are saved by id.
         */
        public void writeExternal(ObjectOutput out) throws IOException
        {
            synchronized (this)
            {
				int size = 0;
				
				order.writeExternal(out);

				size = deleted.size();
				out.writeInt(size);
				if (size > 0)
				{
					Enumeration e = deleted.elements();
					while (e.hasMoreElements())
					{
						Selection sel = (Selection)e.nextElement();

						// save class name first...
						out.writeObject(sel.getClass().getName());

            			if (sel instanceof ComboSelection) { ((ComboSelection)sel).writeExternal(out); }
            			else if (sel instanceof MainSelection) { ((MainSelection)sel).writeExternal(out); }
            			else if (sel instanceof SideSelection) { ((SideSelection)sel).writeExternal(out); }
					}
				}
		
				size = 0;
				size = extOrderIds.size();
				out.writeInt(size);
				if (size > 0)
				{
					Iterator iter = extOrderIds.keySet().iterator();
					while (iter.hasNext())
					{
						KitchenDisplay kitchenDisplay = (KitchenDisplay)iter.next();

						out.writeLong(kitchenDisplay.getId());
						out.writeObject((String)extOrderIds.get(kitchenDisplay));
					}
				}
				
				size = announcers.size();
				out.writeInt(size);
				if (size > 0)
				{
					Iterator iter = announcers.keySet().iterator();
					while (iter.hasNext())
					{
						KitchenDisplay kitchenDisplay = (KitchenDisplay)iter.next();
						
						out.writeLong(kitchenDisplay.getId());
						announcers.get(kitchenDisplay).writeExternal(out);
					}
				}
			}
        }

        /**
         * What one display shows for this order: a tree of AnnouncerItems whose top level is
         * announcerItems. announce brings the tree up to date with a new version of the order,
         * prunes it and has the worker draw it.
         */
        class AnnouncerOrder implements Externalizable
        {
			private Announcer announcer = null;
			private Vector<AnnouncerItem> announcerItems = new Vector<AnnouncerItem>();
			private transient Vector<Announcer> dependentAnnouncers;

			public AnnouncerOrder(Announcer announcer)
			{
				this.announcer = announcer;
			}

			public Announcer getAnnouncer() { return announcer; }
			public CustomerOrder getOrder() { return ManagedOrder.this.order; }
			/**
			 * Sum over the whole tree of the items with this selection's remote id, REMOVED ones
			 * excluded. An ADDED 2 and a REGULAR 1 for the same id give 3; a REMOVED -1 adds
			 * nothing.
			 */
			public int getAnnouncerQuantity(Selection selection) 
			{
				int quantity = 0;
				
				Enumeration e = announcerItems.elements();
				while (e.hasMoreElements())
				{
					quantity += ((AnnouncerItem)e.nextElement()).getAnnouncedQuantity(selection);
				}
				
				return quantity;
			}
			
			/**
			 * Runs only when the display already shows the order, or the order has something for
			 * this announcer, or selections were deleted. Then it proceeds only if the display
			 * does not show it yet, or the order changed, or selections were deleted. So an
			 * unchanged order already on screen is skipped, and so is a new order with nothing for
			 * this display.
			 */
			public void announce(AnnouncerWorker worker, OrderBackupManager announcedOrderBackup, CustomerOrder order, boolean seatView, boolean courseView, boolean hideDeleted, boolean showComboName, boolean showComboAbsoluteQuantities, boolean showComboAllItems) throws Exception
			{
				boolean isAnnounced = ManagedOrder.this.isAnnounced(announcer);
				Vector currentDeleted = announcedOrderBackup == null ? null : announcedOrderBackup.getDeletedSelectionsVector(order);
					
	            // Only continue if applicable order selections
				// belong to the announcer or selections were deleted.
				if ((isAnnounced || announcer.belongsToAnnouncer(order) || (currentDeleted != null && currentDeleted.size() > 0)) &&
                    (!isAnnounced || (announcedOrderBackup != null && announcedOrderBackup.isUpdated(order, true, false, false, false, true, false, false, false, false, false, true, true, true, false, false, false, true, true)) || 
					(currentDeleted != null && currentDeleted.size() > 0)))
				{
					// Deleted selections are cloned from the backup into deleted, so REMOVED lines
					// can still refer to them. A selection whose parent selection is also in the
					// deleted list is left out, so only the outermost deletions are cloned.
					Vector newCurrentDeleted = new Vector();
					if (currentDeleted != null)
					{
						// clone deleted top-level selections from the backup order
						Enumeration e = currentDeleted.elements();
						while (e.hasMoreElements())
						{
							Selection selection = (Selection)e.nextElement();
							
							Selection sel = announcedOrderBackup == null ? null : announcedOrderBackup.getBackupOrderSelection(selection);
							if (sel != null && (!(selection.getParent() instanceof Selection) || !currentDeleted.contains(selection.getParent())))
							{
								newCurrentDeleted.addElement(addDeleted(sel));
							}
						}
					}

					// Current selections go first, so existing items are adjusted before the
					// deleted ones are appended as REMOVED lines. Cleanup then drops stale and
					// empty items.
					processSelection(order.getSelections(), seatView, courseView, showComboAbsoluteQuantities, showComboAllItems, announcedOrderBackup, false);
					processSelection(newCurrentDeleted, seatView, courseView, showComboAbsoluteQuantities, showComboAllItems, announcedOrderBackup, true);
					cleanupAnnouncerItems(announcerItems);

                    // if bumping is not supported then selections may need to be aggregated / separated
					if (!bumpSupport && announcer.needsAggregateItems(store))
					{
						// Aggregation and separation apply only without bump support, and only
						// when the announcer asks for them; if it asks for both, aggregation wins.
						aggregateItems();
					}
					else if (!bumpSupport && announcer.needsSeparateItems(store))
					{
						separateItems(showComboAbsoluteQuantities);
					}
					
					// Drawn with force off, so a display already showing the order keeps its
					// screen entry and just gets new lines.
					worker.announce(ManagedOrder.this, this, seatView, courseView, hideDeleted, showComboName, showComboAbsoluteQuantities, showComboAllItems, false);
					
					// Only a non-empty tree is registered for the display, so a display left with
					// nothing counts as not announced.
					if (announcerItems.size() > 0)
					{
						ManagedOrder.this.announcers.put(announcer, this);
					}
				}
			}
			
			/**
			 * Clones a MainSelection or SideSelection into the current stored order and sets the
			 * clone's quantity to the source's absolute quantity. The clone is recorded in
			 * deleted, to be released later, and callers use it in REMOVED items.
			 */
			protected Selection addDeleted(Selection sel)
			{
				Selection newSelection = null;
				if (sel instanceof com.valvaza.MainSelection) { newSelection = Manager.getOrderManager().cloneSelection(ManagedOrder.this.order, (com.valvaza.MainSelection)sel, true); }
				else if (sel instanceof SideSelection) 
				{
					newSelection = new SideSelection(ManagedOrder.this.order);
					Manager.getOrderManager().cloneSelection(newSelection, sel);
				}
				newSelection.setQuantity(sel.getAbsoluteQuantity());
				ManagedOrder.this.deleted.addElement(newSelection);
				
				return newSelection;
			}
			
			/**
			 * Prunes the tree after a comparison. An item whose selection still belongs to an
			 * older order object was not repointed by processExistingAnnouncerItems, and is
			 * dropped unless it is a REMOVED line. An item of zero quantity is dropped. After its
			 * own check each item's children are pruned, and a combo left with no children is
			 * dropped too.
			 */
			public void cleanupAnnouncerItems(Vector<AnnouncerItem> announcerItems)
			{
				Iterator iter = announcerItems.iterator();
				while (iter.hasNext())
				{
					AnnouncerItem announcerItem = (AnnouncerItem)iter.next();
					
					boolean removed = false;
					
					if (announcerItem.getSelection().getOrder() != ManagedOrder.this.order)
					{
						if (announcerItem.getStatus() != AnnouncerItem.REMOVED)
						{ 
							iter.remove(); 
							removed = true;
						}
					}
					else if (announcerItem.getQuantity() == 0) 
					{ 
						iter.remove(); 
						removed = true; 
					}
					
					cleanupAnnouncerItems(announcerItem.getAnnouncerItems());
					
					// The removed flag keeps Iterator.remove from being called twice for one
					// element, which would throw IllegalStateException.
					if (!removed && announcerItem.getAnnouncerItems().size() == 0 && 
					    announcerItem.getSelection() instanceof ComboSelection)
					{
						iter.remove();
					}
				}
			}
			
			public Vector getAnnouncerItems()
			{
				return announcerItems;
			}
			
			/**
			 * Searches the whole tree by equals; contains(String) below searches by remote id.
			 */
			public boolean contains(Selection selection)
			{
				boolean found = false;
				
				Enumeration e = announcerItems.elements();
				while (e.hasMoreElements() && !found)
				{
					found = ((AnnouncerItem)e.nextElement()).contains(selection);
				}
				
				return found;
			}
			
			public boolean contains(String remoteId)
			{
				boolean found = false;
				
				Enumeration e = announcerItems.elements();
				while (e.hasMoreElements() && !found)
				{			
					found = ((AnnouncerItem)e.nextElement()).contains(remoteId);
				}
				
				return found;
			}
			
			/**
			 * Top-level additions leave parent null. AnnouncerWorker treats a null parent as a
			 * top-level line, which is what can start a course or seat header.
			 */
			public void add(AnnouncerItem announcerItem) { announcerItems.addElement(announcerItem); }
			
			public AnnouncerItem add(Selection selection, int quantity, int status, boolean updated, boolean quantityChangeOnly)
			{
				AnnouncerItem item = new AnnouncerItem(selection, quantity, status, updated, quantityChangeOnly);
				announcerItems.addElement(item);
				return item;
			}
			
			/**
			 * A null announcerItem adds at top level, otherwise the new item becomes its child;
			 * insert below follows the same rule.
			 */
			public AnnouncerItem add(AnnouncerItem announcerItem, Selection selection, int quantity, int status, boolean updated, boolean quantityChangeOnly)
			{
				AnnouncerItem item = null;
				if (announcerItem == null) { item = add(selection, quantity, status, updated, quantityChangeOnly); }
				else { item = announcerItem.add(selection, quantity, status, updated, quantityChangeOnly); }
				return item;
			}
			
			public AnnouncerItem insert(Selection selection, int quantity, int status, boolean updated, boolean quantityChangeOnly, int index)
			{
				AnnouncerItem item = new AnnouncerItem(selection, quantity, status, updated, quantityChangeOnly);
				announcerItems.insertElementAt(item, index);
				return item;
			}
			
			public AnnouncerItem insert(AnnouncerItem announcerItem, Selection selection, int quantity, int status, boolean updated, boolean quantityChangeOnly, int index)
			{
				AnnouncerItem item = null;
				if (announcerItem == null) { item = insert(selection, quantity, status, updated, quantityChangeOnly, index); }
				else { item = announcerItem.insert(selection, quantity, status, updated, quantityChangeOnly, index); }
				return item;
			}
			
			public boolean remove(AnnouncerItem announcerItem) { return announcerItems.remove(announcerItem); }
			public Vector getDependentAnnouncers() { return dependentAnnouncers; }
				
			/**
			 * Reads a count and then that many items; each item reads its own children.
			 */
			public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
			{
				synchronized (this)
            	{
					int size = 0;
					
					// load announcerItems...
					for (size = in.readInt(); size > 0; size--)
					{
						AnnouncerItem announcerItem = new AnnouncerItem();
						announcerItem.readExternal(in);
						
						announcerItems.addElement(announcerItem);
					}
				}
			}

			public void writeExternal(ObjectOutput out) throws IOException
			{
				synchronized (this)
            	{
					int size = 0;
	
					size = announcerItems.size();
					out.writeInt(size);
					if (size > 0)
					{
						Enumeration e = announcerItems.elements();
						while (e.hasMoreElements())
						{
							AnnouncerItem announcerItem = (AnnouncerItem)e.nextElement();
							announcerItem.writeExternal(out);
						}
					}
				}
			}
			
			protected void processSelection(Iterable<? extends Selection> selections, boolean seatView, boolean courseView, boolean showComboAbsoluteQuantities, boolean showComboAllItems, OrderBackupManager announcedOrderBackup, boolean deleted) throws Exception
			{
				for (Selection selection : selections)
				{
					processSelection(selection, seatView, courseView, showComboAbsoluteQuantities, showComboAllItems, announcedOrderBackup, deleted);
				}
			}
			
			protected void processSelection(Selection selection, boolean seatView, boolean courseView, boolean showComboAbsoluteQuantities, boolean showComboAllItems, OrderBackupManager announcedOrderBackup, boolean deleted) throws Exception
			{
				processSelection(null, selection, seatView, courseView, showComboAbsoluteQuantities, showComboAllItems, announcedOrderBackup, deleted);
			}
				
			/**
			 * Adds or updates items for one selection. A selection is handled when it belongs to
			 * the announcer, or when it is a combo component and showComboAllItems is on. It is
			 * compared with its backup version: updated reports a relevant change, and
			 * quantityChangeOnly is true for a new selection, or when quantity or content changed
			 * but isEquivalent with the given flags still holds. A deleted selection counts as
			 * quantity 0.
			 */
			protected void processSelection(AnnouncerItem item, Selection selection, boolean seatView, boolean courseView, boolean showComboAbsoluteQuantities, boolean showComboAllItems, OrderBackupManager announcedOrderBackup, boolean deleted) throws Exception
			{
				if ( announcer.belongsToAnnouncer(selection) || (showComboAllItems && selection.getParent() instanceof ComboSelection) )
				{
					Selection origSelection = announcedOrderBackup == null ? null : announcedOrderBackup.getBackupOrderSelection(selection);
					boolean updated = announcedOrderBackup == null ? false : announcedOrderBackup.isUpdated(selection, false, false, false, true, false, false, true, true, false);
					boolean quantityChangeOnly = origSelection == null ? true : (updated || selection.getAbsoluteQuantity() != origSelection.getAbsoluteQuantity()) &&
						selection.isEquivalent(origSelection, false, false, false, false, false, false, true, true, false);
					int absoluteQuantity = deleted ? 0 : selection.getAbsoluteQuantity();
					
						// combo selections, selections belonging to the announcer and, if configured,
						// all combo components are added to the announcerOrder
						if ( selection instanceof ComboSelection || 
							announcer.belongsToAnnouncer(selection, false) ||
							(showComboAllItems && selection.getParent() instanceof ComboSelection))
						{
                            AnnouncerItem newItem = null;

							// With bump support, items are kept in line with what the display
							// already shows, as counted by getAnnouncerQuantity.
							if (bumpSupport)
							{
								// selection is considered bumped if nothing of it is currently announced
								boolean bumped = !deleted && origSelection != null && getAnnouncerQuantity(origSelection) == 0;
								// After a bump, the display's AnnouncerOrder is new and empty.
								// Every selection shown before then counts as bumped and is added
								// again with its old quantity and BUMPED status.
								int bumpedQuantity = bumped ? origSelection.getAbsoluteQuantity() : 0;

								boolean added = false;

								if (!deleted)
								{
									// Deleted selections skip this step, because their REMOVED
									// lines are always new top-level items.
									added = processExistingAnnouncerItems(selection, item, announcerItems, absoluteQuantity, updated, quantityChangeOnly, bumped, announcedOrderBackup);
								}
																
								// if the existing item hasn't been added to then either add a new
								// item or remove the item from history as appropriate.
								if (!added)
								{									
									// A deleted selection of 2 gives a top-level REMOVED item of
									// -2. A new selection is ADDED if the display already shows
									// the order and REGULAR otherwise. If 3 were shown and 5 are
									// ordered, an ADDED 2 follows; a drop from 3 to 1 that is
									// still unaccounted for gives a REMOVED clone of -2.
									if (bumped) 
									{ 
										newItem = add(item, selection, bumpedQuantity, AnnouncerItem.BUMPED, updated, quantityChangeOnly); 
									}
									else if (deleted)
									{ 
										// add absolute quantity to negative side
										add(null, selection, -selection.getAbsoluteQuantity(), AnnouncerItem.REMOVED, updated, quantityChangeOnly);									
									}
									// selection wasn't part of the previously announced order
									else if (origSelection == null) 
									{
										newItem = add(item, selection, selection.getAbsoluteQuantity(), isAnnounced(announcer) ? AnnouncerItem.ADDED : AnnouncerItem.REGULAR, updated, quantityChangeOnly);
									}
									else if (getAnnouncerQuantity(selection) != absoluteQuantity)
									{
										int quantity = absoluteQuantity - getAnnouncerQuantity(origSelection);

										if (quantity < 0)
										{
											Selection sel = addDeleted(selection);
											add(null, sel, quantity, AnnouncerItem.REMOVED, updated, quantityChangeOnly);
										}
										else
										{
											newItem = add(item, selection, quantity, AnnouncerItem.ADDED, updated, quantityChangeOnly);
										}
									}

								}
								
								// Combo components go under the new item if one was made,
								// otherwise under the current parent.
								if (selection instanceof ComboSelection)
								{
									for (com.valvaza.MainSelection main : ((ComboSelection)selection).getActiveSelections())
									{
										processSelection(newItem == null ? item : newItem, main, seatView, courseView, showComboAbsoluteQuantities, showComboAllItems, announcedOrderBackup, deleted);
									}
								}
							}
							else
							{
								// Without bump support, the outcome depends on the announcer type.
								// Changes-only announcers get the quantity difference (was 2, now
								// 3 gives ADDED 1; now 1 gives REMOVED -1). For any other change,
								// unless the announcer is new-items-only, they get the old version
								// REMOVED and the new one ADDED. Other announcers get the full
								// quantity every time, preceded by a REMOVED line for any
								// decrease.
								if (deleted) 
								{
									add(null, selection, -selection.getAbsoluteQuantity(), AnnouncerItem.REMOVED, updated, quantityChangeOnly);
								}
								else if (origSelection == null)
								{
									newItem = add(item, selection, selection.getAbsoluteQuantity(), AnnouncerItem.ADDED, updated, quantityChangeOnly);
								}
								else if (announcer.isChangesOnly())
								{
									if (quantityChangeOnly)
									{
										// calculate selection quantities for changes only
										int quantity = absoluteQuantity - origSelection.getAbsoluteQuantity();
										
										if (quantity < 0)
										{
											Selection sel = addDeleted(selection);
											add(null, sel, quantity, AnnouncerItem.REMOVED, updated, quantityChangeOnly);
										}
										else
										{
											newItem = add(item, selection, quantity, AnnouncerItem.ADDED, updated, quantityChangeOnly);
										}
									}
									// only add changed items of order unless it's a new items only announcer
									else if (updated && !announcer.isNewItemsOnly())
									{										 
										// remove old first then add new whether combo or not
										Selection sel = addDeleted(origSelection);
										// This REMOVED line carries a positive quantity, unlike
										// the others; announceSelection shows the absolute value,
										// so both look the same.
										add(null, sel, origSelection.getAbsoluteQuantity(), AnnouncerItem.REMOVED, updated, quantityChangeOnly);
										newItem = add(item, selection, selection.getAbsoluteQuantity(), AnnouncerItem.ADDED, updated, quantityChangeOnly);
									}
								}
								else // full order on all orders
								{
									int quantityChange = absoluteQuantity - origSelection.getAbsoluteQuantity();
									// allow negative adjustments before listing item normally
									int status = AnnouncerItem.REGULAR;
									if (quantityChange < 0)
									{
										Selection sel = addDeleted(selection);
										add(null, sel, quantityChange, AnnouncerItem.REMOVED, updated, quantityChangeOnly);
									}
									// A combo is marked CHANGED only when its quantity changed;
									// other selections whenever they were updated.
									if (selection instanceof ComboSelection)
									{
										status = quantityChange == 0 ? AnnouncerItem.REGULAR : AnnouncerItem.CHANGED;
									}
									else
									{
										status = updated ? AnnouncerItem.CHANGED : AnnouncerItem.REGULAR;	
									}

									// add changed item
									newItem = add(item, selection, absoluteQuantity, status, updated, quantityChangeOnly);
								}
							
		        				// also update the components of combo selections
		        				if (selection instanceof ComboSelection)
		        				{
		        					for (com.valvaza.MainSelection main : ((ComboSelection)selection).getActiveSelections())
		        					{
										processSelection(newItem == null ? item : newItem, main, seatView, courseView, showComboAbsoluteQuantities, showComboAllItems, announcedOrderBackup, deleted);
		                            }
		        				}
							}
						}
						else
						{
	                        // selection doesn't belong to the announcer itself; process its sides
							if (selection instanceof MainSelection)
							{	
								// Sides go under the same parent item the main would have had. A
								// handled selection that is neither a main nor taken directly adds
								// nothing.
								for (com.valvaza.MainSelection.Side side : ((MainSelection)selection).getActiveSides())
								{
									SideSelection sel = (SideSelection)side.getSelection();
									
									processSelection(item, sel, seatView, courseView, showComboAbsoluteQuantities, showComboAllItems, announcedOrderBackup, deleted);
								}
							}
						}	
				}
			}
			
			/**
			 * Adjusts items already in the tree for selection, walking each level from last to
			 * first and recursing into children. Returns true only when it placed selection inside
			 * an updated combo's item. When more is shown than is now ordered, the surplus is
			 * taken from the latest items first. With items of 3 and 2 and a new quantity of 2,
			 * remove is 3: the 2 drops to 0 and the 3 becomes 2 and CHANGED. Zero items are pruned
			 * later by cleanupAnnouncerItems.
			 */
			public boolean processExistingAnnouncerItems(Selection selection, AnnouncerItem item, Vector<AnnouncerItem> announcerItems, int absoluteQuantity, boolean updated, boolean quantityChangeOnly, boolean bumped, OrderBackupManager announcedOrderBackup)
			{
				boolean added = false;
								
				int size = announcerItems.size();
				
				// quantity to remove from already announced items
				int announcedQuantity = getAnnouncerQuantity(selection);
				int remove = announcedQuantity > absoluteQuantity ?
							 announcedQuantity - absoluteQuantity : 0;

				for (; size > 0; size--)
				{
					AnnouncerItem announcerItem = (AnnouncerItem)announcerItems.elementAt(size-1);

					// The parent item's selection is cast to ComboSelection, so only combos are
					// expected as parent items.
					ComboSelection comboParent = announcerItem.getParent() == null ? null : 
												 (ComboSelection)announcerItem.getParent().getSelection();
					boolean comboParentUpdated = announcedOrderBackup != null && comboParent != null ? 
												 announcedOrderBackup.isUpdated(comboParent, false, false, false, true, false, false, true, true, true) : false;
					
					// Recomputed on every pass, so it sees adjustments made earlier in the loop.
					if (getAnnouncerQuantity(selection) != 0)
					{
						// Only non-removed items for the same remote id are adjusted. Each one is
						// then repointed at the current order's selection, which keeps
						// cleanupAnnouncerItems from dropping it.
						if (((AnnouncerItem)announcerItem).getSelection().getRemoteId().equals(selection.getRemoteId()) &&
							((AnnouncerItem)announcerItem).getStatus() != AnnouncerItem.REMOVED)
						{
							if (!bumped)
							{
								if (comboParent != null)
								{
									// Combo components are rescaled. An item of 2 whose selection
									// had quantity 1 becomes 4 when the new selection has quantity
									// 2; integer division truncates.
									if (updated) 
									{ 
										announcerItem.setStatus(AnnouncerItem.CHANGED);
										// scale quantity to match the selection's new quantity
										announcerItem.setQuantity((selection.getQuantity() *
											announcerItem.getQuantity()) /
											announcerItem.getSelection().getQuantity());
									}
									
								}
								else
								{
									// Outside combos, a pure quantity change does not mark the
									// item CHANGED; only a decrease below does.
									if (updated && !quantityChangeOnly)
									{ 
										announcerItem.setStatus(AnnouncerItem.CHANGED); 
									}	

									if (remove > 0)
									{
										if (remove > announcerItem.getQuantity())
										{
											remove -= announcerItem.getQuantity();
											announcerItem.setQuantity(0);
										}
										else
										{
											int newQuantity = announcerItem.getQuantity() - remove;
											
											// Reducing a combo item part way also reduces its
											// components. Each gets a top-level REMOVED clone of
											// -remove*component/combo and is scaled to
											// newQuantity*component/combo, both using the combo's
											// old quantity. Combo 3 with component 3 and remove 1
											// gives REMOVED -1 and a component of 2. The appended
											// REMOVED items lie past the descending index, so this
											// loop does not visit them.
											if (announcerItem.getSelection() instanceof ComboSelection)
											{
												Enumeration e = announcerItem.getAnnouncerItems().elements();
												while (e.hasMoreElements())
												{
													AnnouncerItem i = (AnnouncerItem)e.nextElement();
													Selection sel = ((ComboSelection)selection).getSelection(i.getSelection().getRemoteId());
													add(null, addDeleted(sel), (-remove * i.getQuantity()) /
														   (announcerItem.getQuantity()), AnnouncerItem.REMOVED, updated, quantityChangeOnly);
													i.setQuantity((newQuantity * i.getQuantity()) /
														announcerItem.getQuantity());
												}
											}
											announcerItem.setQuantity(newQuantity);
											announcerItem.setStatus(AnnouncerItem.CHANGED);
											remove = 0;
										}
									}
								}
							}
							
							// keep the item pointing at the current selection
							announcerItem.setSelection(selection);
						}
					}
					// if combo parent changed then add the selection to the combo AnnouncerItem
					else if (comboParent != null && comboParentUpdated && absoluteQuantity != 0 && 
                             announcerItem.getParent().getStatus() != AnnouncerItem.REMOVED && announcerItem.getStatus() != AnnouncerItem.REMOVED &&
							 !announcerItem.getParent().contains(selection))
                    {
                        // Reached when nothing of selection is shown yet but this item sits in a
                        // combo that changed. selection then joins that combo item as ADDED if its
                        // outermost parent is that combo, with quantity parentItem*absolute/combo:
                        // a combo item of 2, combo quantity 2 and absolute quantity 2 give 2. The
                        // contains check stops it being added once for every sibling.
                        Selection rootSelection = selection;
                        
                        // need to verify selection belongs to the same combo parent
                        while (rootSelection.getParent() instanceof Selection) { rootSelection = (Selection)rootSelection.getParent(); }

						if (rootSelection != null && rootSelection.getRemoteId().equals(comboParent.getRemoteId()))
						{
							announcerItem.getParent().add(selection, (announcerItem.getParent().getQuantity() * selection.getAbsoluteQuantity()) / comboParent.getQuantity(), AnnouncerItem.ADDED, updated, quantityChangeOnly);
							added = true;
						}
					}
			
					// continue with nested items
					added = processExistingAnnouncerItems(selection, item, announcerItem.getAnnouncerItems(), absoluteQuantity, updated, quantityChangeOnly, bumped, announcedOrderBackup) || added;
				}
				
				return added;
			}
			
			/**
			 * One line for a display, or a combo with its component lines. quantity is what the
			 * line shows and is negative on most REMOVED lines. status picks the attribute through
			 * getAttribute. updated and quantityChangeOnly are carried into the copies that
			 * separateItems makes.
			 */
			class AnnouncerItem implements java.io.Externalizable
			{
				/**
				 * These values are also written to the saved state, so renumbering them changes
				 * how saved files read back.
				 */
				public static final int REGULAR = 0;
				public static final int ADDED = 1;
				public static final int CHANGED = 2;
				public static final int REMOVED = 3;
				public static final int BUMPED = 4;
			
				protected Selection selection = null;
				protected int quantity = 0;
				protected int status = REGULAR;
				protected Vector<AnnouncerItem> announcerItems = new Vector<AnnouncerItem>(0);
				protected AnnouncerItem parent = null;
				protected boolean updated = false;
				protected boolean quantityChangeOnly = false;

				public AnnouncerItem() {}

				public AnnouncerItem(Selection selection, int quantity, int status, boolean updated, boolean quantityChangeOnly) 
				{
					this.selection = selection;
					this.quantity = quantity;
					this.status = status;
					this.updated = updated;
					this.quantityChangeOnly = quantityChangeOnly;
				}

				public Selection getSelection() { return selection; }
				public void setSelection(Selection selection) { this.selection = selection; }

				public int getQuantity() { return quantity; }
				public void setQuantity(int quantity) { this.quantity = quantity; }

				public int getStatus() { return status; }
				public void setStatus(int status) { this.status = status; }

				public AnnouncerItem getParent() { return parent; }
				public void setParent(AnnouncerItem announcerItem) { parent = announcerItem; }
				
				public boolean isUpdated() { return updated; }
				public void setUpdated(boolean updated) { this.updated = updated; }
				
				public boolean isQuantityChangeOnly() { return quantityChangeOnly; }
				public void setQuantityChangeOnly(boolean quantityChangeOnly) { this.quantityChangeOnly = quantityChangeOnly; }
							
				public boolean contains(Selection selection)
				{	
					boolean found = this.selection.equals(selection);
					
					if (!found)
					{
						Enumeration e = announcerItems.elements();
						while (e.hasMoreElements() && !found)
						{
							found = ((AnnouncerItem)e.nextElement()).contains(selection);
						}
					}
					
					return found;
				}
				
				public boolean contains(String remoteId)
				{
					boolean found = this.selection.getRemoteId().equals(remoteId);
					
					if (!found)
					{
						Enumeration e = announcerItems.elements();
						while (e.hasMoreElements() && !found)
						{
							found = ((AnnouncerItem)e.nextElement()).contains(remoteId);
						}
					}
					
					return found;
				}

				/**
				 * Both add and insert set the child's parent link, which announce and
				 * processExistingAnnouncerItems rely on.
				 */
				public void add(AnnouncerItem announcerItem) 
				{ 
					announcerItems.addElement(announcerItem); 
					announcerItem.setParent(this);
				}
				
				public AnnouncerItem add(Selection selection, int quantity, int status, boolean updated, boolean quantityChangeOnly)
				{
					AnnouncerItem item = new AnnouncerItem(selection, quantity, status, updated, quantityChangeOnly);
					announcerItems.addElement(item);
					item.setParent(this);
					return item;
				}
				
				public AnnouncerItem insert(Selection selection, int quantity, int status, boolean updated, boolean quantityChangeOnly, int index)
				{
					AnnouncerItem item = new AnnouncerItem(selection, quantity, status, updated, quantityChangeOnly);
					announcerItems.insertElementAt(item, index);
					item.setParent(this);
					return item;
				}
				
				public boolean remove(AnnouncerItem announcerItem) { return announcerItems.remove(announcerItem); }
				public Vector getAnnouncerItems() { return announcerItems; }
				
				/**
				 * Counts this item unless it is REMOVED, plus its children whatever this item's
				 * status.
				 */
				public int getAnnouncedQuantity(Selection selection)
				{
					int q = 0;
					
					if (status != REMOVED && this.selection.getRemoteId().equals(selection.getRemoteId()))
					{
						q += quantity;
					}
					
					Enumeration e = announcerItems.elements();
					while (e.hasMoreElements())
					{	
						q += ((AnnouncerItem)e.nextElement()).getAnnouncedQuantity(selection);
					}
					
					return q;
				}
					
				/**
				 * A flag tells whether the selection is part of the stored order. If it is, the
				 * selection is found again there by remote id, so ManagedOrder.readExternal must
				 * have read the order first. Otherwise it is rebuilt from its class name and
				 * content. Children are attached with add, so their parent links come back.
				 */
				public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
				{
					synchronized (this)
					{
						int size = 0;

                        // determine if selection belongs to order
                        boolean partOfOrder = in.readBoolean();
                        if (partOfOrder) { selection = ManagedOrder.this.order.getSelection((String)in.readObject(), true); }
                        else
                        {
                            try
                            {
    		        			String classname = (String)in.readObject();
    		
    		                    Class[] cParams = { com.valvaza.CustomerOrder.class };
    		                    Object[] oParams = { ManagedOrder.this.order };
    		        			selection = (Selection)Class.forName(classname).getConstructor(cParams).newInstance(oParams);
    		        			
    		        			if (selection instanceof ComboSelection) { ((ComboSelection)selection).readExternal(in); }
    		        			else if (selection instanceof MainSelection) { ((MainSelection)selection).readExternal(in); }
    		        			else if (selection instanceof SideSelection) { ((SideSelection)selection).readExternal(in); }
    		        		}
    				    	catch (InstantiationException ie) { ie.printStackTrace(); }
    				    	catch (IllegalAccessException iae) { iae.printStackTrace(); }
    				    	catch (NoSuchMethodException nsme) { nsme.printStackTrace(); }
    				    	catch (InvocationTargetException ite) { ite.printStackTrace(); }
                        }
						
						quantity = in.readInt();
						status = in.readInt();
						updated = in.readBoolean();
						quantityChangeOnly = in.readBoolean();

						// load announcerItems...
						size = in.readInt();
						if (size > 0)
						{
							for (; size > 0; size--)
							{
								AnnouncerItem announcerItem = new AnnouncerItem();
								announcerItem.readExternal(in);
								add(announcerItem);
							}
						}
					}
				}
				
				/**
				 * Mirror of readExternal. A selection found in the stored order is saved by remote
				 * id only; any other selection is saved in full.
				 */
				public void writeExternal(ObjectOutput out) throws IOException
				{
					synchronized (this)
					{
						int size = 0;
						
						boolean partOfOrder = ManagedOrder.this.order.contains(selection, true);
						out.writeBoolean(partOfOrder);
						if (partOfOrder) { out.writeObject(((RemoteSerializableAdapter)selection).getRemoteId()); }
						else
						{
							out.writeObject(selection.getClass().getName());
							if (selection instanceof ComboSelection) { ((ComboSelection)selection).writeExternal(out); }
		        			else if (selection instanceof MainSelection) { ((MainSelection)selection).writeExternal(out); }
		        			else if (selection instanceof SideSelection) { ((SideSelection)selection).writeExternal(out); }
		        		}
		        		
						out.writeInt(quantity);
						out.writeInt(status);
						out.writeBoolean(updated);
						out.writeBoolean(quantityChangeOnly);

						// save announcerItems...
						size = announcerItems.size();
						out.writeInt(size);
						if (size > 0)
						{
							Enumeration e = announcerItems.elements();
							while (e.hasMoreElements())
							{
								AnnouncerItem announcerItem = (AnnouncerItem)e.nextElement();
								announcerItem.writeExternal(out);
							}
						}
					}
				}
			}
			
			/**
			 * Merges equivalent top-level items. For each i, later items from the end down are
			 * folded into it when the statuses match or, on announcers that are not changes-only,
			 * when item i is neither REMOVED nor BUMPED. Quantities add up; a REGULAR item takes
			 * the other's status, and a CHANGED item becomes ADDED when merged with an ADDED one.
			 * REGULAR 1 and ADDED 2 merge into ADDED 3.
			 */
			public void aggregateItems()
			{
				boolean changesOnly = announcer.isChangesOnly();
				
				for (int i = 0; i < announcerItems.size(); i++)
				{
					AnnouncerItem announcerItem = null;
					
					if (i + 1 < announcerItems.size()) 
					{
						for (int j = announcerItems.size()-1; j > i; j--)
						{
							announcerItem = (AnnouncerItem)announcerItems.elementAt(i);
							AnnouncerItem other = (AnnouncerItem)announcerItems.elementAt(j);
							
							// merge equivalent items with the same status (or any non removed/bumped status
							// unless changes only)
							if ((announcerItem.getStatus() == other.getStatus() || 
                               (!changesOnly && announcerItem.getStatus() != AnnouncerItem.REMOVED &&
							   									announcerItem.getStatus() != AnnouncerItem.BUMPED)) &&
								announcerItem.getSelection().isEquivalent(other.getSelection(), false, false, false, false, false, false, true, true, false))
							{
								announcerItem.setQuantity(announcerItem.getQuantity() + other.getQuantity());
								if (announcerItem.getStatus() != other.getStatus() && 
									(announcerItem.getStatus() == AnnouncerItem.REGULAR ||
									 (announcerItem.getStatus() == AnnouncerItem.CHANGED && 
									  other.getStatus() == AnnouncerItem.ADDED)))
								{
									announcerItem.setStatus(other.getStatus());
								}
								// Walking j downward keeps this removal safe, since only positions
								// already visited shift.
								announcerItems.remove(other);
							}
						}
					}
				}
			}
			
		
			/**
			 * Splits each top-level item whose quantity n is neither 1 nor -1 into |n| items of 1
			 * or -1. |n|-1 copies are inserted right after it, and each insert moves i past the
			 * copy so it is not split again. Copies take the children. With absolute combo
			 * quantities, child quantities are divided by n, the original's included. A combo of 3
			 * with a child of 6 becomes three combos of 1, each with a child of 2.
			 */
			public void separateItems(boolean showComboAbsoluteQuantities) 
			{
				for (int i = 0; i < announcerItems.size(); i++)
				{
					AnnouncerItem announcerItem = (AnnouncerItem)announcerItems.elementAt(i);
					
					if (announcerItem.getQuantity() != 1 && 
						announcerItem.getQuantity() != -1)
					{
						boolean absolute = showComboAbsoluteQuantities && 
									 	   announcerItem.getSelection() instanceof ComboSelection;
						boolean removed = announcerItem.getQuantity() < 0;
						for (int j = 0; j < (removed ? -announcerItem.getQuantity() : announcerItem.getQuantity()) - 1; j++)
						{
							AnnouncerItem item = insert(announcerItem.getSelection(), removed ? -1 : 1, announcerItem.getStatus(), 
														announcerItem.isUpdated(), announcerItem.isQuantityChangeOnly(), ++i);
							
							Enumeration e = announcerItem.getAnnouncerItems().elements();
							while (e.hasMoreElements())
							{
								AnnouncerItem ai = (AnnouncerItem)e.nextElement();
								item.add(ai.getSelection(), absolute ? ai.getQuantity() / announcerItem.getQuantity() : ai.getQuantity(), 
										 ai.getStatus(), ai.isUpdated(), ai.isQuantityChangeOnly());
							}
						}
						// scale nested quantities down for absolute combo quantities
						if (absolute)
						{
							Enumeration e = announcerItem.getAnnouncerItems().elements();
							while (e.hasMoreElements())
							{
								AnnouncerItem ai = (AnnouncerItem)e.nextElement();
								ai.setQuantity(ai.getQuantity() / announcerItem.getQuantity());
							}
						}
						// Set only after the copies, because the division above still needs the
						// original n.
						announcerItem.setQuantity(removed ? -1 : 1);
					}
				}
			}
        }
	}

	/**
	 * Receives LS6 station events. Keys pressed on a station build a command for that address:
	 * code 147 starts one, further keys are appended as characters, and 13 runs it and ends it.
	 * While no command is in progress, only 147, 171 and 172 do anything. The other handlers only
	 * print the event.
	 */
	class LogicControlEvents extends _DLS6EventsAdapter
	{
	 	/**
	 	 * Station address to the command text typed so far; absent while no command is being
	 	 * typed.
	 	 */
	 	private Hashtable commands = new Hashtable();
	
		public LogicControlEvents() { }
	
	    public void onKsReturnKey(short Address, short AscKeyCode)
	    {
	    	String command = (String)commands.get(new Short(Address));
	
	    	try
	    	{
		    	if (command == null)
		    	{
		            switch (AscKeyCode)
		            {
		                // start of a command
		                case 147:
		                    commands.put(new Short(Address), "");
	
		                    break;    
		
	                    // scroll order id
	                    case 171:
		                    ls6.kitchenSetFocusMovePrev(Address);
	
	                        break;
	
	                    // scroll order id
	                    case 172:
	                        ls6.kitchenSetFocusMoveNext(Address);
	
	                        break;
		            }
		    	}
		    	else if (AscKeyCode == 13)
		        {
		            if (command.equals("BUMP"))
		            {
		                // bump and recall change managed orders and bump lists, so they run under
		                // lock like processOrders.
		                synchronized (lock) { bump(Address); }
		            }
		            else if (command.equals("RECALL"))
		        	{
		            	synchronized (lock) { recall(Address); }
		            }
		            else if (command.equals("SUM"))
		        	{
	
		        	}
		            else if (command.equals("PAGE"))
		        	{
		        		// Cycles 2, 4, 8 and back to 2; any other count is set back unchanged.
		        		short squareNumber = ls6.kitchenGetSquareNumber(Address);
		        		
		    			// cycle through 2, 4 and 8 squares
		    			switch (squareNumber)
		    			{
		    				case 2:
		    					squareNumber = 4;
		    					break;
		    				case 4:
		    					squareNumber = 8;
		    					break;
		    				case 8:
		    					squareNumber = 2;
		    					break;
		        		}
		    			
		            	ls6.kitchenSetSquareNumber(Address, squareNumber);
		        	}
		        	else if (command.equals("REDRAW"))
		        	{
		        		// Draws the screen again and reapplies the attributes and timer that
		        		// initialize set, without clearing the screen.
		        		ls6.kitchenDrawScreen(Address);
		        		ls6.kitchenSetOrderNormalAttr(Address, ORDER_NORMAL_ATTRIBUTE);
		        		ls6.kitchenSetOrderFocusAttr(Address, ORDER_FOCUS_ATTRIBUTE);
		        		ls6.kitchenSetUpdateTimeInterval(Address, ORDER_TIMER_UPDATE_INTERVAL);
		        		ls6.kitchenStartUpdateTimeTimer(Address);
		        	}
		            
	                // Reached only when the command ran without throwing. After an exception the
	                // text stays, so the next Enter runs the same command again. An unknown
	                // command is dropped here without effect.
	                commands.remove(new Short(Address));
	            }
		        else
		        {
		    		// The key code is turned into a character and appended.
		    		command += Character.toString((char)AscKeyCode);
		        	commands.put(new Short(Address), command);
		        }
	    	}
	    	catch (Exception e) { e.printStackTrace(); }	    

	    }
	
	    public void onKsReturnString(short Address, String strRet)
	    {
	    	System.out.println("onKsReturnString: " + Address + ", " + strRet);
	    }
	
	    public void onKSReturnTouchDown(short Address, short X, short Y)
	    {
	    	System.out.println("onKSReturnTouchDown: " + Address + ", " + X + ", " + Y);
	    }
	
	    public void onKSReturnTouchUp(short Address, short X, short Y)
	    {
			System.out.println("onKSReturnTouchUp: " + Address + ", " + X + ", " + Y);
	    }
	
	    public void onKSReturnTimer(short Address, short nTimer, short nHour, short nMinute, short nSecond)
	    {
	    	System.out.println("onKSReturnTimer: " + Address + ", " + nTimer + ", " + nHour + ", " + nMinute + ", " + nSecond);
	    }
	
	    public void onKsConnected(short Address)
	    {
			System.out.println("onKsConnected: " + Address);
	    }
	
	    public void onKsDisconnected(short Address)
	    {
	    	System.out.println("onKsDisconnected: " + Address);
	    }
	
	    public void onKSReturnKbStatus(short Address, short nStatus)
	    {
			System.out.println("onKSReturnKbStatus: " + Address + ", " + nStatus);
	    }
	}

    /**
     * Runs on the store and terminal that the terminal program saved in the working directory
     * (profile.dat, store.dat and its local database).
     */
    public static void main(String[] args) throws Exception
    {
    	Profile profile = Profile.getInstance();
    	JdbcDataSource.init(profile.get("STORE_ID").toString(), (String)profile.get("STORE_PASSWORD"));
    	ValvaZa.setStore((Store)Storage.restoreObject(Store.STORE_FILENAME));
    	// The constructor brings the stations up and redraws the saved orders; main starts no
    	// further processing.
    	new GarmeLioKitchenManager(ValvaZa.getStore(), ValvaZa.getTerminal());
    }

    /**
     * Draws an AnnouncerOrder on its LS6 station. It opens or empties the screen order, writes a
     * footer with the order type, then emits course or seat headers, item lines, notes and
     * modifiers.
     */
    class AnnouncerWorker
    {
        public AnnouncerWorker() {}

        /**
         * A screen id is the remote id, a dash and the current time in milliseconds, followed by
         * the order name passed through Formatter.rpad with spaces to
         * MAX_ORDER_ID_LENGTH_DISPLAYED. Entries made in different milliseconds for the same order
         * therefore get different ids.
         */
        private String generateExtOrderId(CustomerOrder order)
        {
        	Date now = new Date();
            return order.getRemoteId() + "-" + Long.toString(now.getTime()) + Formatter.rpad(order.getName(), ' ', MAX_ORDER_ID_LENGTH_DISPLAYED);
        }

        /**
         * Groups the items by seat, lowest first, and draws each group in turn. Lines are numbered
         * from seqNo onward, and the return value is the number of lines written.
         */
        protected short processAnnouncerItemsBySeat(ManagedOrder managedOrder, ManagedOrder.AnnouncerOrder announcerOrder, Vector<ManagedOrder.AnnouncerOrder.AnnouncerItem> announcerItems, short seqNo, boolean seatView, boolean courseView, boolean hideDeleted, boolean showComboName, boolean showComboAbsoluteQuantities, boolean showComboAllItems, boolean force) throws Exception
        {
        	Iterator seatIter = getAnnouncerItemsBySeat(announcerItems);
        	short announced = 0;
        	
        	while (seatIter.hasNext())
        	{
        		Vector s = (Vector)seatIter.next();
        		announced += announce(managedOrder, announcerOrder, s, (short)(seqNo + announced), seatView, courseView, hideDeleted, 
        							  showComboName, showComboAbsoluteQuantities, showComboAllItems, force);
        	}
        	
        	return announced;
        }
            
        /**
         * Same as the seat version, grouped by course.
         */
        protected short processAnnouncerItemsByCourse(ManagedOrder managedOrder, ManagedOrder.AnnouncerOrder announcerOrder, Vector<ManagedOrder.AnnouncerOrder.AnnouncerItem> announcerItems, short seqNo, boolean seatView, boolean courseView, boolean hideDeleted, boolean showComboName, boolean showComboAbsoluteQuantities, boolean showComboAllItems, boolean force) throws Exception
        {
        	Iterator courseIter = getAnnouncerItemsByCourse(announcerItems);
        	short announced = 0;
        	
        	while (courseIter.hasNext())
        	{
        		Vector c = (Vector)courseIter.next();
        		announced += announce(managedOrder, announcerOrder, c, (short)(seqNo + announced), seatView, courseView, hideDeleted, 
        							  showComboName, showComboAbsoluteQuantities, showComboAllItems, force);
        	}
        	
        	return announced;
        }
        
        /**
         * For each course, lowest first, the items are reordered by seat and drawn as one group,
         * so only course headers appear; announceSelection adds the seat to each name instead.
         */
        protected short processAnnouncerItemsByCourseAndSeat(ManagedOrder managedOrder, ManagedOrder.AnnouncerOrder announcerOrder, Vector<ManagedOrder.AnnouncerOrder.AnnouncerItem> announcerItems, short seqNo, boolean seatView, boolean courseView, boolean hideDeleted, boolean showComboName, boolean showComboAbsoluteQuantities, boolean showComboAllItems, boolean force) throws Exception
        {
        	Iterator courseIter = getAnnouncerItemsByCourse(announcerItems);
        	short announced = 0;
        	
        	while (courseIter.hasNext())
        	{
        		Vector c = (Vector)courseIter.next();
        		Vector course = new Vector();
        		
        		Iterator seatIter = getAnnouncerItemsBySeat(c);
        		while (seatIter.hasNext())
        		{
        			course.addAll((Vector)seatIter.next());
        		}

        		announced += announce(managedOrder, announcerOrder, course, (short)(seqNo + announced), seatView, courseView, hideDeleted, 
								  	  showComboName, showComboAbsoluteQuantities, showComboAllItems, force);
        	}
        	
        	return announced;
        }
                
        /**
         * A TreeMap keyed by seat number gives ascending seats, and items keep their relative
         * order within a seat.
         */
        public Iterator getAnnouncerItemsBySeat(Vector<ManagedOrder.AnnouncerOrder.AnnouncerItem> announcerItems)
        {
        	TreeMap treeMap = new TreeMap();
    		Enumeration e = announcerItems.elements();
    		while (e.hasMoreElements())
    		{
    			ManagedOrder.AnnouncerOrder.AnnouncerItem announcerItem = (ManagedOrder.AnnouncerOrder.AnnouncerItem)e.nextElement();

    			Integer seat = new Integer(announcerItem.getSelection().getSeat());
    			Vector s = (Vector)treeMap.get(seat);
    			if (s == null) 
    			{ 
    				s = new Vector();
    				treeMap.put(seat, s);
    			}
    			s.addElement(announcerItem);
    		}
        	
        	return treeMap.values().iterator();
        }
            
        public Iterator getAnnouncerItemsByCourse(Vector<ManagedOrder.AnnouncerOrder.AnnouncerItem> announcerItems)
        {
        	TreeMap treeMap = new TreeMap();
    		Enumeration e = announcerItems.elements();
    		while (e.hasMoreElements())
    		{
    			ManagedOrder.AnnouncerOrder.AnnouncerItem announcerItem = (ManagedOrder.AnnouncerOrder.AnnouncerItem)e.nextElement();

    			Integer course = new Integer(announcerItem.getSelection().getCourse());
    			Vector c = (Vector)treeMap.get(course);
    			if (c == null) 
    			{ 
    				c = new Vector();
    				treeMap.put(course, c);
    			}
    			c.addElement(announcerItem);
    		}
        	
        	return treeMap.values().iterator();
        }
        
        /**
         * Does nothing for an announcer not configured as a station. With force, or when the
         * display does not yet show the order, a new screen id is generated and a new screen order
         * opened. Otherwise the existing screen order is emptied and filled again.
         */
        public void announce(ManagedOrder managedOrder, ManagedOrder.AnnouncerOrder announcerOrder, boolean seatView, boolean courseView, boolean hideDeleted, boolean showComboName, boolean showComboAbsoluteQuantities, boolean showComboAllItems, boolean force) throws Exception
        {
            String locale = GarmeLioKitchenManager.this.store.getAnnouncerLocale();
			Short address = kitchenDisplays.get(announcerOrder.getAnnouncer());
                    	
        	String extOrderId = managedOrder.getExtOrderId((KitchenDisplay)announcerOrder.getAnnouncer());
			short seqNo = 0;
			
			if (address != null)
			{
	            ls6.ksBeep(address, (short)1);

                if (force || !managedOrder.isAnnounced(announcerOrder.getAnnouncer()))
                {
    	    		new Date();
                    extOrderId = generateExtOrderId(managedOrder.getOrder());
    	    		managedOrder.addExtOrderId((KitchenDisplay)announcerOrder.getAnnouncer(), extOrderId);
                    
                    ls6.kitchenAddNewOrder(address, extOrderId);
                }
                // remove items currently displayed on this order
                else
                {
                	// Deleting from the last line down keeps the remaining positions valid.
                	for (short i = (short)(ls6.kitchenGetOrderItemsCount(address, extOrderId) - 1); i >= 0; i--)
                	{
                        ls6.kitchenDeleteOrderItem(address, extOrderId, i);
                	}
                }
                
                ls6.kitchenEnablePanelFooterMsg(address, true);
                // The footer carries the localized label of the order type.
                ls6.kitchenAddOrderFooterMsg(address, extOrderId, (short)0, CustomerOrder.getLabel(managedOrder.getOrder().getType(), locale), ORDER_NORMAL_ATTRIBUTE);		

                // group announcerItems by course and/or seat as configured
				if (seatView && courseView)
				{
					// Line numbering starts at 0 for every screen order, because the existing
					// lines were deleted or the order is new.
					processAnnouncerItemsByCourseAndSeat(managedOrder, announcerOrder, announcerOrder.getAnnouncerItems(), seqNo, seatView, courseView, hideDeleted, showComboName, showComboAbsoluteQuantities, showComboAllItems, force);
				}
				else if (courseView)
				{
					processAnnouncerItemsByCourse(managedOrder, announcerOrder, announcerOrder.getAnnouncerItems(), seqNo, seatView, courseView, hideDeleted, showComboName, showComboAbsoluteQuantities, showComboAllItems, force);
				}
				else if (seatView)
				{
					processAnnouncerItemsBySeat(managedOrder, announcerOrder, announcerOrder.getAnnouncerItems(), seqNo, seatView, courseView, hideDeleted, showComboName, showComboAbsoluteQuantities, showComboAllItems, force);
				}
				else
				{
		        	announce(managedOrder, announcerOrder, announcerOrder.getAnnouncerItems(), seqNo, seatView, courseView, hideDeleted, showComboName, showComboAbsoluteQuantities, showComboAllItems, force);
				}
	        }
	    }
	    
	    /**
	     * Draws the given items and returns how many lines it added, numbering from seqNo. A
	     * top-level item starts a course header when courseView is on and the course changes,
	     * otherwise a seat header when seatView is on and the seat changes. The -1 starting values
	     * make the first item always get one, and each header counts as a line.
	     */
	    public short announce(ManagedOrder managedOrder, ManagedOrder.AnnouncerOrder announcerOrder, Vector<ManagedOrder.AnnouncerOrder.AnnouncerItem> announcerItems, short seqNo, boolean seatView, boolean courseView, boolean hideDeleted, boolean showComboName, boolean showComboAbsoluteQuantities, boolean showComboAllItems, boolean force) throws Exception
	    {
            ResourceBundle resource = ResourceBundle.getInstance(GarmeLioKitchenManager.this.store.getAnnouncerLocale());
	    
	    	short announced = 0;
	    	int seat = -1;
	    	int course = -1;
			boolean showedParent = false;
						
			Short address = GarmeLioKitchenManager.this.kitchenDisplays.get(announcerOrder.getAnnouncer());
	    	String extOrderId = managedOrder.getExtOrderId((KitchenDisplay)announcerOrder.getAnnouncer());

	    	Enumeration e = announcerItems.elements();
	    	while (e.hasMoreElements())
	    	{
	    		ManagedOrder.AnnouncerOrder.AnnouncerItem announcerItem = (ManagedOrder.AnnouncerOrder.AnnouncerItem)e.nextElement();

	        	ManagedOrder.AnnouncerOrder.AnnouncerItem parent = (ManagedOrder.AnnouncerOrder.AnnouncerItem)announcerItem.getParent();
	        	int parentQuantity = parent == null ? 0 : parent.getQuantity();
                short attribute = getAttribute(announcerItem.getStatus());

                if (announcerItem.getParent() == null)
				{
		    		if (courseView)
		    		{
                        if (announcerItem.getSelection().getCourse() != course)
			    		{
			    			course = announcerItem.getSelection().getCourse();

		                    // The course number goes in the quantity slot of the header line.
		                    ls6.kitchenAddOrderItem(address, extOrderId, (short)course, Formatter.center(" " + resource.getString("COURSE") + ": " + course + " ", '*', MAX_ITEM_LENGTH_DISPLAYED), COURSE_SEAT_ATTRIBUTE);
				    		announced++;
			    		}
		    		}
		    		else if (seatView && announcerItem.getSelection().getSeat() != seat) // only do this for seats not courses
		    		{
		    			seat = announcerItem.getSelection().getSeat();

	                    ls6.kitchenAddOrderItem(address, extOrderId, (short)seat, Formatter.center(" " + resource.getString("SEAT") + ": " + seat + " ", '*', MAX_ITEM_LENGTH_DISPLAYED), COURSE_SEAT_ATTRIBUTE);
			    		announced++;
		    		}
				}
				
	    		int announceQuantity = announcerItem.getQuantity();
	    		// A combo is drawn as an optional name line, then its component lines, then a
	    		// closing star note; its own status does not pick an attribute.
	    		if (announcerItem.getSelection() instanceof ComboSelection)
	    		{
	    			if (showComboName)
	    			{
                        announceSelection(announcerItem.getSelection(), announcerOrder, announceQuantity, address, extOrderId, (short)(seqNo + announced), seatView, courseView, hideDeleted, COMBO_ATTRIBUTE);

	                    announced++;
	    			}
	    			   
	                announced += announce(managedOrder, announcerOrder, announcerItem.getAnnouncerItems(), (short)(seqNo + announced), seatView, courseView, hideDeleted, showComboName, showComboAbsoluteQuantities, showComboAllItems, force);
					
                    if (showComboName)
	    			{
                        ls6.kitchenAddItemNote(address, extOrderId, Formatter.rpad("", '*', MAX_NOTE_LENGTH_DISPLAYED), COMBO_ATTRIBUTE);
	    			}
	    		}
	    		else
	    		{
	    			// With combo names shown and absolute quantities off, a component shows its
	    			// quantity per combo: 4 under a combo item of 2 shows as 2.
	    			if (parent != null && showComboName && !showComboAbsoluteQuantities)
	    			{
	    				announceQuantity = announcerItem.getQuantity() / parentQuantity;
	    			}
	                
	                announceSelection(announcerItem.getSelection(), announcerOrder, announceQuantity, address, extOrderId, (short)(seqNo + announced), seatView, courseView, hideDeleted, attribute);
					
				    announced++;
	    		}
	        }
	        
	        return announced;
	    }
	    
	    /**
	     * Skips REMOVED lines when hideDeleted is on. Combo names are centred with stars, one
	     * character narrower when the quantity has two or more digits. Other names get the seat
	     * appended when both views are on, since no seat headers are drawn then. The quantity is
	     * shown without its sign, and REMOVED lines are also marked at seqNo. Returns whether a
	     * line was drawn.
	     */
	    protected boolean announceSelection(Selection selection, ManagedOrder.AnnouncerOrder announcerOrder, int quantity, short address, String extOrderId, short seqNo, boolean seatView, boolean courseView, boolean hideDeleted, short attribute) throws Exception
	    {
			boolean announced = false;
	    	
	    	if (attribute != REMOVED_ATTRIBUTE || !hideDeleted)
	        {
				boolean isCombo = selection instanceof ComboSelection;
				
				String name = null;
				
				if (isCombo)
				{
                    name = Formatter.center(" " + selection.getNameIncludingMultiplierAndPrefix() + " ", '*', MAX_ITEM_LENGTH_DISPLAYED - (Math.abs(quantity) < 10 ? 0 : 1));					   	
				}
				else
				{	
                    name = selection.getNameIncludingMultiplierAndPrefix() + (seatView && courseView ? " (#" + selection.getSeat() + ")" : "");
				}
				
				ls6.kitchenAddOrderItem(address, extOrderId, (short)Math.abs(quantity), name, attribute);											

				if (attribute == REMOVED_ATTRIBUTE)
				{
                	ls6.kitchenMarkedOrderItem(address, extOrderId, seqNo, true);
				}
	
				// Notes and modifiers follow the item line and share its attribute.
				announceSelectionProperties(address, extOrderId, selection, announcerOrder, seqNo, (short)0, attribute);
				
				announced = true;
			}
	
			return announced;
	    }
	    
	    /**
	     * Adds the selection's description as a starred note, and its preparations and non-zero
	     * ingredient changes as modifiers. For a main selection, each active side follows as a
	     * modifier, prefixed with its quantity and a dash when that is not 1, and then the side's
	     * own notes and modifiers.
	     */
	    protected void announceSelectionProperties(short address, String extOrderId, Selection selection, ManagedOrder.AnnouncerOrder announcerOrder, short seqNo, short modSeqNo, short attribute) throws Exception
	    {
			if (selection.getDescription() != null && selection.getDescription().length() > 0)
			{
	        	ls6.kitchenAddItemNote(address, extOrderId, "*" + selection.getDescription(), attribute);
			}
			
	        for (com.valvaza.Preparation preparation : selection.getPreparations())
	        {
	            ls6.kitchenAddModifier(address, extOrderId, true, preparation.getName(), attribute);
	        }
	
			for (com.valvaza.Ingredient ingredient : selection.getChangedIngredients())
			{
	            if (selection.getChangeType(ingredient) != 0)
	            {            
	                ls6.kitchenAddModifier(address, extOrderId, true, GarmeLioKitchenManager.toString(GarmeLioKitchenManager.this.store, selection, (Ingredient)ingredient, (Recipe)selection.getRecipe(ingredient)), attribute);
	            }
	        }
	        
        	if (selection instanceof MainSelection)
        	{
            	// Read lazily, at most once per call, when the first side is met. A missing
            	// parameter parses as false, so every side is shown.
            	Boolean checkSideRecipe = null;
	
				// show sides with their descriptions, preparations and changed ingredients
				for (com.valvaza.MainSelection.Side side : ((MainSelection)selection).getActiveSides())
				{
					SideSelection sel = (SideSelection)side.getSelection();
                    
                    if (checkSideRecipe == null)
                    {
                        checkSideRecipe = Boolean.parseBoolean(GarmeLioKitchenManager.this.store.getParam("KITCHEN_PRINTER_CHECK_SIDE_RECIPE"));
                    }
	
					// when side recipes are checked only show sides belonging to the announcer
					if (!checkSideRecipe || 
						announcerOrder.getAnnouncer().belongsToAnnouncer(sel))
					{
		                ls6.kitchenAddModifier(address, extOrderId, true, (sel.getQuantity() == 1 ? "" : sel.getQuantity() + "-") + sel.getName(), attribute);

						if (sel.getDescription() != null && sel.getDescription().length() > 0)
						{
                        	ls6.kitchenAddItemNote(address, extOrderId, "*" + sel.getDescription(), attribute);
						}
	
						for (com.valvaza.Preparation preparation : sel.getPreparations())
						{
	            			ls6.kitchenAddModifier(address, extOrderId, true, preparation.getName(), attribute);
	        			}
	        			
	        			for (com.valvaza.Ingredient ingredient : sel.getChangedIngredients())
	        			{
	            			int type = sel.getChangeType(ingredient);
	            			if (type != 0)
	            			{
	                			ls6.kitchenAddModifier(address, extOrderId, true, GarmeLioKitchenManager.toString(GarmeLioKitchenManager.this.store, sel, (Ingredient)ingredient, (Recipe)sel.getRecipe(ingredient)), attribute);
	            			}	
	        			}
	    			}
				}
			}
		}

		public void announce(Announcer announcer, Vector<KitchenInstruction> kitchenInstructions, CustomerOrder order) throws Exception {} 
	}
	
	/**
	 * Old and new order name, recorded by ManagedOrder.announce while it runs.
	 */
	public class NameChange
	{
        String oldName;
        String newName;
	
		NameChange(String oldName, String newName)
		{
            this.oldName = oldName;
            this.newName = newName;
		}
	}
	
	/**
	 * Instruction text, the announcers it goes to and a bold flag. contains relies on the list's
	 * equals-based lookup.
	 */
	class KitchenInstruction
	{
		protected String instruction = null;
		protected Vector<Announcer> announcers = new Vector<Announcer>();
		protected boolean bold = false;

		public KitchenInstruction(String instruction, Vector<Announcer> announcers, boolean bold)
		{
			this.instruction = instruction;
			this.announcers = announcers;
			this.bold = bold;
		}

		public boolean contains(Announcer announcer) { return announcers.contains(announcer); }
		public String getInstruction() { return instruction; }
		public boolean isBold() { return bold; }
	}

	/**
	 * The reason travels as the exception message and is parsed back: a reason of 3 becomes the
	 * message "3", and getReason returns 3.
	 */
	protected class AnnouncerException extends Exception
	{
		public AnnouncerException(int reason) { super(Integer.toString(reason)); }
		
		public int getReason() { return Integer.parseInt(getMessage()); }
	}	
}
