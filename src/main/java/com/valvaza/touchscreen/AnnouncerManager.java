/*
 * Tracks customer orders for kitchen announcers and works out, for each announcer, which lines to
 * show as new, changed, removed or bumped by comparing an incoming order with the copy last
 * announced. In processOrder a ManagedOrder is built from the backup copy. Its process() diffs the
 * new order into a tree of AnnouncerItems per AnnouncerOrder without sending anything, and
 * announce() then hands those trees to an AnnouncerWorker, which splits them by seat, course or
 * recipe group. Managed and pending orders live in hashtables guarded by the inherited lock, with
 * the pending table also locked on itself, and both tables can be written to and read back from
 * object streams.
 */
package com.valvaza.touchscreen;

import com.d2asystems.db.RemoteSerializableAdapter;
import com.d2asystems.db.Serializable;
import com.d2asystems.util.OS;
import com.d2asystems.util.ResourceBundle;
import com.valvaza.Announcer;
import com.valvaza.Selection;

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
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

/**
 * Keeps the announcer state of one store terminal. The inherited taskExecutor runs background
 * saves and batch changes, and the inherited lock guards the managed-order tables; code that also
 * needs the pendingOrders monitor takes lock first.
 */
public class AnnouncerManager extends TaskManager {
	
    /**
     * Source of the store parameters, the announcer locale and recipe groups;
     * readExternalPendingOrders also binds each restored order to it.
     */
    protected Store store = null;
    /**
     * Passed to Announcer.announce to decide whether an order goes to a given announcer, and named
     * in failure reports.
     */
    protected Terminal terminal = null;
	
	/**
	 * Managed orders keyed by remote id. managedOrdersVector holds the same objects: readExternal,
	 * remove and release change both together, and writeExternal walks the vector, so any new code
	 * that adds or drops an entry must touch both.
	 */
	protected final Hashtable<String,ManagedOrder> managedOrders = new Hashtable<String,ManagedOrder>();
   /**
    * Old and new names of a renamed order; an entry exists only while the five-argument
    * ManagedOrder.announce pass that made it runs, since that pass removes it at its end.
    */
   protected final Hashtable<String,NameChange> nameChangeOrders = new Hashtable<String,NameChange>();
	protected final Vector<ManagedOrder> managedOrdersVector = new Vector<ManagedOrder>();
	/**
	 * Remote ids listed per announcer, read by ManagedOrder.isBumped.
	 */
	protected final Hashtable<Announcer,Vector<String>> bumpedOrders = new Hashtable<Announcer,Vector<String>>();
	/**
	 * Cloned orders keyed by remote id and owned by this table: add releases a replaced entry and
	 * release frees them all. Guarded by its own monitor; methods that also hold lock take lock
	 * first, and that order must be kept so two threads cannot wait on each other.
	 */
	protected final Hashtable<String,CustomerOrder> pendingOrders = new Hashtable<String,CustomerOrder>();
	/**
	 * KitchenInstruction objects in the order added; release() does not clear this list.
	 */
	protected Vector kitchenInstructions = new Vector();
	
	protected boolean initialized = false;
	/**
	 * -1 until setBatchId stores a batch; writeExternal streams it after the managed orders.
	 */
	protected long batchId = -1L;
    
	/**
	 * When true, processSelection updates items already shown in place and emits BUMPED items;
	 * aggregateItems and separateItems only run when it is false.
	 */
	protected boolean bumpSupport = true;
	/**
	 * Forwarded to Announcer.announce at each routing decision.
	 */
	protected boolean areaSupport = true;
    
    
   public AnnouncerManager(Store store, Terminal terminal) {
      this.store = store;
      this.terminal = terminal;
   }
   
   
   /**
    * Walks up the parent chain: returns the selection itself if it is a ComboSelection, otherwise
    * recurses into its parent, stopping with null at a missing parent or at a parent that is a
    * com.valvaza.CustomerOrder. A side under a main under a combo yields that combo.
    */
   public static ComboSelection hasComboParent(Selection selection) {
      ComboSelection combo = null;
      Serializable parent = null;
      if (selection instanceof ComboSelection)
         combo = (ComboSelection)selection;
      else if (selection.getParent() != null && !(selection.getParent() instanceof com.valvaza.CustomerOrder))
         combo = hasComboParent((Selection)selection.getParent());
      return combo;
   }
   
   
   /**
    * Returns a new Vector of the items sorted by their selections' natural ordering, through a
    * TreeMap keyed by selection. Items whose selections compare equal collapse to one entry, the
    * last one seen, so the result can be shorter than the input. The input Vector is left
    * unchanged.
    */
   public static Vector<ManagedOrder.AnnouncerOrder.AnnouncerItem> alphabetizeItems(Vector<ManagedOrder.AnnouncerOrder.AnnouncerItem> announcerItems) {
      Vector result = new Vector();
      TreeMap alphabetizedItems = new TreeMap();
      
      Enumeration e = announcerItems.elements();
      while (e.hasMoreElements()) {
         ManagedOrder.AnnouncerOrder.AnnouncerItem announcerItem = (ManagedOrder.AnnouncerOrder.AnnouncerItem)e.nextElement();
         alphabetizedItems.put(announcerItem.getSelection(), announcerItem);
      }
      
      result.addAll(alphabetizedItems.values());
      return result;
   }
   
   
   /**
    * Sets the status on each top-level item only; nested combo children keep theirs.
    */
   public static void setStatus(Vector<ManagedOrder.AnnouncerOrder.AnnouncerItem> announcerItems, int status) {
      Enumeration e = announcerItems.elements();
      while (e.hasMoreElements()) {
         ManagedOrder.AnnouncerOrder.AnnouncerItem announcerItem = (ManagedOrder.AnnouncerOrder.AnnouncerItem)e.nextElement();
         announcerItem.setStatus(status);
      }
   }
   
   
   /**
    * Orders of type -9 are ignored. Otherwise any pending copy with the same remote id is released
    * and replaced by a fresh clone, and a save of the whole pending table to pendingOrdersFilename
    * is queued.
    */
   public void add(CustomerOrder order, final String pendingOrdersFilename) {
      if (order.getType() != -9) {
         synchronized (pendingOrders) {
            CustomerOrder o = pendingOrders.get(order.getRemoteId());
            if (o != null)
               o.release();
            
            // The stored clone comes from the order manager and from here on belongs to the table.
            pendingOrders.put(order.getRemoteId(), Manager.getOrderManager().cloneOrder(order));
         }
         // Queued only after the pendingOrders monitor is let go; the write runs later on the
         // executor and takes lock and then pendingOrders in the usual order.
         saveAnnouncerManagerPendingOrdersLater(pendingOrdersFilename);
      }
   }
   
   
   /**
    * Runs on the task executor, so the caller returns at once. Under lock, a batch id different
    * from the current one releases every managed and pending order, stores the new id and saves
    * the manager to filename; the same id does nothing. Any exception is printed and dropped.
    */
   public void setBatchId(final long batchId, final String filename) {
      taskExecutor.execute(new Runnable() { public void run() {
         try {
            synchronized (lock) {
               // AnnouncerManager.this is needed because the parameter has the same name as the
               // field.
               if (AnnouncerManager.this.batchId != batchId) {
                  release();
                  AnnouncerManager.this.batchId = batchId;
                  saveManager(filename);
               }
            }
         } catch (Exception e) {
            e.printStackTrace();
         }
      }});
   }
   
   
   /**
    * Builds a ManagedOrder from the backup copy of what was last announced, lets process() diff
    * the incoming order into per-announcer items without a worker, then sends those items with
    * announce(worker, force) to each announcer process() marked. The managed order is released
    * before returning. The result comes from the sending pass only: null when every send worked,
    * else announcer to reason, with -1 for exceptions other than AnnouncerException.
    */
   protected Hashtable<Announcer,Integer> processOrder(CustomerOrder order, OrderBackupManager orderBackupManager, Iterable<? extends Announcer> announcerIter, AnnouncerWorker worker, boolean force) {
      ManagedOrder managedOrder = new ManagedOrder(orderBackupManager.getBackupOrder());
      Hashtable<Announcer,Integer> failedAnnouncers = null;
      // process replaces the managed order's copy with a clone of order when it runs a pass; its
      // own failure map is not kept.
      managedOrder.process(announcerIter, order, force);
      failedAnnouncers = managedOrder.announce(worker, force);
      managedOrder.release();
      return failedAnnouncers;
   }
	
	
	/**
	 * Returns null when no kitchen instructions exist. Otherwise each announcer named by some
	 * instruction receives that subset through worker.announce, announcers with none are skipped,
	 * and the map holds announcer to failure reason, -1 for exceptions other than
	 * AnnouncerException; it is empty, not null, when every send worked.
	 */
	protected Hashtable<Announcer,Integer> processKitchenInstructions(CustomerOrder order, Iterable<? extends Announcer> announcerIter, AnnouncerWorker worker) {
		Hashtable<Announcer,Integer> failedAnnouncers = null;
      if (kitchenInstructions.size() > 0) {
         failedAnnouncers = new Hashtable<Announcer,Integer>();
         for (Announcer announcer: announcerIter) {
            Vector instructions = getKitchenInstructions(announcer);
            if (instructions.size() > 0) {
               try {
                  worker.announce(announcer, instructions, order);
               } catch (AnnouncerException ae) {
                  failedAnnouncers.put(announcer, ae.getReason());
               } catch (Exception e) {
                  failedAnnouncers.put(announcer, -1);
               }
            }
         }
      }
      return failedAnnouncers;
   }
	
   
	/**
	 * Releases every managed and pending order and empties both tables and the vector.
	 * pendingOrders is locked inside lock, matching the other methods that need both.
	 * bumpedOrders, nameChangeOrders and kitchenInstructions are not touched.
	 */
	public void release() {
      synchronized (lock) {
         Iterator iter = managedOrders.values().iterator();
         while (iter.hasNext())
            ((ManagedOrder)iter.next()).release();
         
         synchronized (pendingOrders) { 
            iter = pendingOrders.values().iterator();
            while (iter.hasNext())
               ((CustomerOrder)iter.next()).release();
            pendingOrders.clear();
         }
         
         managedOrders.clear();
         managedOrdersVector.clear();
      }
	}
	
	
	/**
	 * True when the remote id is held either as a managed order or as a pending one.
	 */
	public boolean contains(String remoteId) {
      synchronized (lock) {
         synchronized (pendingOrders) {
   			return (managedOrders.containsKey(remoteId) || pendingOrders.containsKey(remoteId));
       	}
       }
	}
	
	
	/**
	 * Unlinks the remote id from the managed tables and the pending table and returns true if any
	 * of them held it. The removed objects are not released here.
	 */
	public boolean remove(String remoteId) {
      synchronized (lock) {
         boolean removed = false;
         ManagedOrder managedOrder = managedOrders.remove(remoteId);
         if (managedOrder != null) {
            managedOrdersVector.remove(managedOrder);
            removed = true;
         }
         
         synchronized (pendingOrders) {
            // The pending removal is on the left of the || so it runs even when the managed
            // removal already succeeded.
            removed = ((pendingOrders.remove(remoteId) != null) || removed);
         }
         
   		return removed;
       }
	}
	
	
	/**
	 * Sets initialized on the first call and returns true on every call.
	 */
	protected boolean initialize(String filename, String pendingOrdersFilename) {
		synchronized (lock) {
			if (!initialized) {
				initialized = true;
			}
			return initialized;
		}
		
	}
	
	
	protected void uninitialize() {
		if (initialized) {
			try {
				initialized = false;
			} catch (Exception e) {e.printStackTrace();}
		}
	}
	
    
	
	/**
	 * Clears initialized before the base class shuts down.
	 */
	public void shutdown() {
		uninitialize();
		super.shutdown();
	}
	

	public void doTask() throws Exception {}
   
	
	/**
	 * Sends a report whose subject is text followed by the store's extended name and the terminal
	 * name and id, with an empty body and an Exception created here. store and terminal must be
	 * non-null or this throws NullPointerException.
	 */
	public void notifyThreadFailed(final String text) {
		sendExceptionEmail(text + " - " + store.getExtendedName() + ": " + terminal.getName() + " (ID: " + terminal.getId() + ")", "", new Exception());
	}
	
   
   protected void bump(short Address) throws Exception {}
   protected void recall(short Address) throws Exception {}
   
	
   /**
    * Stream layout: an int count, that many ManagedOrder records, then the batch id. Restored
    * orders are added to what the tables already hold, keyed by each restored order's remote id;
    * nothing is cleared first.
    */
   public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
      synchronized (lock) {
         for (int size = in.readInt(); size > 0; size--) {
            ManagedOrder managedOrder = new ManagedOrder(); 
            managedOrder.readExternal(in);
            managedOrders.put(managedOrder.getOrder().getRemoteId(), managedOrder);
            managedOrdersVector.addElement(managedOrder);
         }
         batchId = in.readLong();
      }
   }
  	
	
   /**
    * Writes the count, each managed order in vector order, then batchId, which is the layout
    * readExternal expects. Pending orders are not part of this stream; they have their own pair of
    * methods.
    */
   public void writeExternal(ObjectOutput out) throws IOException {
      synchronized (lock) {
         int size = managedOrdersVector.size();
         out.writeInt(size);
         if (size > 0) {
            Iterator iter = managedOrdersVector.iterator();
            while (iter.hasNext()) {
               ManagedOrder managedOrder = (ManagedOrder)iter.next();
                  managedOrder.writeExternal(out);
            }
         }
         out.writeLong(batchId);
      }
   }

	
   /**
    * Layout: an int count then that many CustomerOrder records. Each record is read into a new
    * order for this store and put into the pending table under its remote id.
    */
   public void readExternalPendingOrders(ObjectInput in) throws IOException, ClassNotFoundException {
      synchronized (lock) {
         synchronized (pendingOrders) {
            for (int size = in.readInt(); size > 0; size--) {
               CustomerOrder order = new CustomerOrder(store, -1L); 
               order.readExternal(in);
               pendingOrders.put(order.getRemoteId(), order);
            }
         }
      }
   }
  	
	
   /**
    * Writes the pending count then each order in the Hashtable's iteration order, which need not
    * match the order they were added in.
    */
   public void writeExternalPendingOrders(ObjectOutput out) throws IOException {
      synchronized (lock) {
         synchronized (pendingOrders) {
            int size = pendingOrders.size();
            out.writeInt(size);
            if (size > 0) {
               Iterator iter = pendingOrders.values().iterator();
               while (iter.hasNext()) {
                  CustomerOrder order = (CustomerOrder)iter.next();
                  order.writeExternal(out);
               }
            }
         }
      }
   }

	
   /**
    * Reads the pending table from an object stream in pendingOrdersFilename while holding lock. A
    * missing file is silently ignored and leaves the table as it was; other failures are printed.
    * The streams are closed outermost first.
    */
   protected void loadAnnouncerManagerPendingOrders(String pendingOrdersFilename) {
      synchronized (lock) {
			FileInputStream fin = null;
			BufferedInputStream bin = null;
			ObjectInputStream s = null;
         try {
				// On macOS the path is first turned into its canonical form; elsewhere it is
				// opened as given.
				if (OS.isMacOS)
					fin = new FileInputStream (new File(pendingOrdersFilename).getCanonicalPath());
				else
					fin = new FileInputStream (pendingOrdersFilename);
 				bin = new BufferedInputStream(fin);
				s = new ObjectInputStream(bin);
				readExternalPendingOrders(s);
         } catch (FileNotFoundException e) {
         } catch (Exception e) {
				e.printStackTrace();
         } finally {
				try {
					if (s != null) s.close();
					if (bin != null) bin.close();
					if (fin != null) fin.close();
				} catch (IOException ioe) {
					ioe.printStackTrace();
				}
			}
		}
	}
	
	
   /**
    * Writes the pending table to pendingOrdersFilename under lock, flushing the object stream
    * before closing. A failure prints a banner and the stack trace and is not rethrown, so callers
    * are not told.
    */
   public void saveAnnouncerManagerPendingOrders(String pendingOrdersFilename) {
      synchronized (lock) {
			FileOutputStream fout = null;
			BufferedOutputStream bout = null;
			ObjectOutputStream s = null;
         try {
				if (OS.isMacOS)
					fout = new FileOutputStream (new File(pendingOrdersFilename).getCanonicalPath());
				else
					fout = new FileOutputStream (pendingOrdersFilename);
 				bout = new BufferedOutputStream(fout);
				s = new ObjectOutputStream(bout);
				writeExternalPendingOrders(s);
				s.flush();
         } catch (Exception e) {
            System.out.println();
            System.out.println("************ saveAnnouncerManagerPendingOrders FAILED ************");
            System.out.println();
            e.printStackTrace();
         } finally {
				// Each stream is closed in its own try so one failing close does not stop the
				// others.
				try {
					if (s != null) s.close();
				} catch (Exception e) {}
				try {
					if (bout != null) bout.close();
				} catch (Exception e) {}
				try {
					if (fout != null) fout.close();
				} catch (Exception e) {}
			}
		}
	}
	
	
	/**
	 * Queues saveAnnouncerManagerPendingOrders on the task executor and returns without waiting.
	 * Anything that escapes the save is reported with the store and, when ValvaZa has one, the
	 * current terminal's name and id.
	 */
	public void saveAnnouncerManagerPendingOrdersLater(final String pendingOrdersFilename) {
		taskExecutor.execute(new Runnable() { public void run() {
			try {
				saveAnnouncerManagerPendingOrders(pendingOrdersFilename);
			} catch (Exception e) {
				sendExceptionEmail(store.getExtendedName() + ": saveAnnouncerManagerPendingOrdersLater saveObject FAILED: " + (ValvaZa.getTerminal() != null ? ValvaZa.getTerminal().getName() + " (ID: " + ValvaZa.getTerminal().getId() + ")" : ""), "", e);
            System.out.println();
            System.out.println("************ saveAnnouncerManagerPendingOrdersLater saveObject FAILED ************");
            System.out.println();
			}
		}});
	}
	
	
   /**
    * Builds the announcer text for one ingredient in the store's announcer locale. If the
    * selection's recipe contains the ingredient, the change type picks the wording: types 1 to 3
    * prefix the CHANGE_NONE, CHANGE_LIGHT or CHANGE_EXTRA text, type 4 appends CHANGE_ON_THE_SIDE,
    * and any other type leaves the bare announcer name. For type 4 and an ingredient announced as
    * Onions, the result is Onions, a space, then the on-the-side text.
    */
   public static String toString(Store store, Selection selection, Ingredient ingredient, Recipe recipe) {
      ResourceBundle resource = ResourceBundle.getInstance(store.getAnnouncerLocale());
      String change = ingredient.getAnnouncerName();
      if (selection.getRecipe() != null && selection.getRecipe().contains(ingredient)) {
         switch (selection.getChangeType(ingredient)) {
            case 1:
               change = resource.getString("CHANGE_NONE") + " " + ingredient.getAnnouncerName();
               break;
            case 2:
               change = resource.getString("CHANGE_LIGHT") + " " + ingredient.getAnnouncerName();
               break;
            case 3:
               change = resource.getString("CHANGE_EXTRA") + " " + ingredient.getAnnouncerName();
               break;
            case 4:
               change = ingredient.getAnnouncerName() + " " + resource.getString("CHANGE_ON_THE_SIDE");
               break;
         }
      } else if (recipe != null) {
         change = recipe.getAnnouncerName();
      }
      return change;
   }
	
	
	/**
	 * Appends an instruction aimed at the announcers in printers; processKitchenInstructions later
	 * sends it to each of them.
	 */
	public void addKitchenInstruction(String instruction, Vector printers, boolean bold) {
		kitchenInstructions.addElement(new KitchenInstruction(instruction, printers, bold));
	}
	
	
	public boolean hasKitchenInstructions() {
		return (kitchenInstructions.size() > 0);
	}
	
	
	/**
	 * Stops at the first instruction naming the announcer.
	 */
	protected boolean kitchenInstructionsContains(Announcer announcer) {
		boolean found = false;
		Enumeration e = kitchenInstructions.elements();
		while (e.hasMoreElements() && !found) {
			KitchenInstruction k = (KitchenInstruction)e.nextElement();
			if (k.contains(announcer))
				found = true;
		}
		return found;
	}
	
	
	/**
	 * Returns a new Vector of the instructions naming the announcer, in the order they were added;
	 * empty when none do.
	 */
	protected Vector getKitchenInstructions(Announcer announcer) {
		Vector instructions = new Vector();
		Enumeration e = kitchenInstructions.elements();
		while (e.hasMoreElements()) {
			KitchenInstruction k = (KitchenInstruction)e.nextElement();
			if (k.contains(announcer))
				instructions.addElement(k);
		}
		return instructions;
	}
	
 	
	/**
	 * Wraps one order for announcing: a private clone of the order as last announced, an
	 * AnnouncerOrder per announcer holding what that announcer shows, the announcers in the order
	 * they first got items, and temporary selections cloned to stand for removed lines. The order
	 * must be set, by the one-argument constructor or readExternal, before any method that reads
	 * it.
	 */
	public class ManagedOrder implements Externalizable, Comparable {
      
      /**
       * Announcers in the order they first got items; isFirstAnnouncer, isLastAnnouncer and the
       * two-argument announce rely on this order.
       */
      protected final ArrayList<Announcer> processedAnnouncers = new ArrayList<Announcer>();
		/**
		 * The AnnouncerOrder per announcer; no entry means this order has never had items on that
		 * announcer.
		 */
		protected final Hashtable<Announcer,AnnouncerOrder> announcers = new Hashtable<Announcer,AnnouncerOrder>();
      /**
       * Clones made by addTemporary and readExternal, freed by releaseTemporary.
       */
      protected final Vector<Selection> temporary = new Vector<Selection>();
		protected CustomerOrder order = null;
		
		
 		public ManagedOrder() {
		}
		
		
		/**
		 * Keeps a clone from the order manager, not the caller's order, and owns it until
		 * release().
		 */
		public ManagedOrder(CustomerOrder order) {
         this.order = Manager.getOrderManager().cloneOrder(order);
		}
		
		
      public void releaseTemporary() {
         Enumeration e = temporary.elements();
         while (e.hasMoreElements())
            ((Selection)e.nextElement()).release();
      }
      
		
		/**
		 * Frees the temporary clones and then the order clone and sets order to null, so later
		 * calls that read the order will throw.
		 */
		public void release() {
         releaseTemporary();
			if (order != null)
				order.release();
			order = null;
		}
		
		
      /**
       * True only when announcer heads processedAnnouncers; an absent announcer gives false.
       */
      public boolean isFirstAnnouncer(Announcer announcer) {
         return processedAnnouncers.indexOf(announcer) == 0;
      }
      
      
      /**
       * indexOf gives -1 for an absent announcer, so on an empty list any announcer counts as last
       * (-1 == 0 - 1), while on a non-empty list an absent one does not.
       */
      public boolean isLastAnnouncer(Announcer announcer) {
         return processedAnnouncers.indexOf(announcer) == processedAnnouncers.size() - 1;
      }
      
      
		public CustomerOrder getOrder() {
			return order;
		}
		
		
      /**
       * True when the order's remote id is listed for this announcer in bumpedOrders and this
       * managed order has no AnnouncerOrder for it.
       */
      public boolean isBumped(Announcer announcer) {
         Vector bumped = bumpedOrders.get(announcer);
         return bumped != null && bumped.contains(order.getRemoteId()) && announcers.get(announcer) == null;
      }
      
      
      public void bump(Announcer announcer) {
      }
      
      
		public boolean isAnnounced(Announcer announcer) {
			return (announcers.get(announcer) != null);
		}


		public AnnouncerOrder get(Announcer announcer) {
			return (AnnouncerOrder)announcers.get(announcer);
		}
      
      
      /**
       * Compares by the wrapped CustomerOrders; both managed orders must have an order set.
       */
      public int compareTo(Object o) {
         return getOrder().compareTo(((ManagedOrder)o).getOrder());
      }
      
      
      /**
       * Sends each existing AnnouncerOrder again without diffing. Disabled announcers, announcers
       * that do not take this order type and those with no AnnouncerOrder are skipped. The six
       * display switches are read from store parameters on each call. The failure map is created
       * only at the first failure, so null means every send worked.
       */
      public Hashtable<Announcer,Integer> announce(AnnouncerWorker worker, Iterator announcerIter, boolean force) {
         Hashtable<Announcer,Integer> failedAnnouncers = null;
         boolean seatView = Boolean.parseBoolean(store.getParam("SEAT_VIEW"));
         boolean courseView = Boolean.parseBoolean(store.getParam("COURSE_VIEW"));
         boolean hideDeleted = Boolean.parseBoolean(store.getParam("ANNOUNCER_HIDE_DELETED"));
         boolean showComboName = Boolean.parseBoolean(store.getParam("ANNOUNCER_SHOW_COMBO_NAME"));
         boolean showComboAbsoluteQuantities = Boolean.parseBoolean(store.getParam("ANNOUNCER_SHOW_COMBO_ABSOLUTE_QUANTITIES"));
         boolean showComboAllItems = Boolean.parseBoolean(store.getParam("ANNOUNCER_SHOW_COMBO_ALL_ITEMS"));
         while (announcerIter.hasNext()) {
            Announcer announcer = (Announcer)announcerIter.next();
            if (!announcer.isDisabled() && announcer.isOrderTypeSupported(order.getType())) {
               AnnouncerOrder announcerOrder = (AnnouncerOrder)announcers.get(announcer);
               if (announcerOrder != null) {
                  try {
                     worker.announce(ManagedOrder.this, announcerOrder, seatView, courseView, hideDeleted, showComboName, showComboAbsoluteQuantities, showComboAllItems, force);
                  } catch (AnnouncerException ae) {
                     if (failedAnnouncers == null)
                        failedAnnouncers = new Hashtable<Announcer,Integer>();
                     failedAnnouncers.put(announcer, ae.getReason());
                  } catch (Exception e) {
                     if (failedAnnouncers == null)
                        failedAnnouncers = new Hashtable<Announcer,Integer>();
                     failedAnnouncers.put(announcer, -1);
                  }
                  
                  // Even after a failed send, an AnnouncerOrder with items is put back in the
                  // table and its announcer kept in processedAnnouncers.
                  if (announcerOrder.getAnnouncerItems().size() > 0) {
                     announcers.put(announcerOrder.getAnnouncer(), announcerOrder);
                     if (!processedAnnouncers.contains(announcerOrder.getAnnouncer()))
                        processedAnnouncers.add(announcerOrder.getAnnouncer());
                  }
               }
            }
         }
         
         return failedAnnouncers;
      }
      
		
		/**
		 * Diffs order against the current copy and builds items for every announcer, sending
		 * nothing because the worker is null; when a change or force makes the pass run, the copy
		 * becomes a clone of order.
		 */
		public void process(Iterable<? extends Announcer> announcerIter, CustomerOrder order, boolean force) {
         announce(null, announcerIter, order, null, force);
		}
		
		
      /**
       * Sends again to each announcer that got items, in first-announced order.
       */
      public Hashtable<Announcer,Integer> announce(AnnouncerWorker worker, boolean force) {
         return announce(worker, processedAnnouncers.iterator(), force);
 	   }
      
      
      /**
       * Diffs and sends to every announcer without force.
       */
      public Hashtable<Announcer,Integer> announce(AnnouncerWorker worker, Iterable<? extends Announcer> announcerIter, CustomerOrder order) {
         return announce(worker, announcerIter, order, null, false);
 	   }
      
      
      /**
       * Core diff pass. With order null it runs against the current copy; with order given it runs
       * only when force is set, the backup manager reports order updated from the current copy, or
       * some selections were deleted. When it runs, the result is a non-null map, empty if nothing
       * failed, of announcer to reason; otherwise null. onlyAnnouncer, when set, limits the pass
       * to that announcer.
       */
      @SuppressWarnings("unchecked")
		public Hashtable<Announcer,Integer> announce(AnnouncerWorker worker, Iterable<? extends Announcer> announcerIter, CustomerOrder order, Announcer onlyAnnouncer, boolean force) {
			boolean announce = (order == null || force);
         Hashtable<Announcer,Integer> failedAnnouncers = null;
         OrderBackupManager announcedOrderBackup = null;

			if (order != null) {
            announcedOrderBackup = new OrderBackupManager(store, Manager.getOrderManager());
            // The backup manager compares against this.order, the state last announced, so it is
            // set up before this.order is replaced below.
            announcedOrderBackup.setOrder(this.order);
            // AnnouncerOrder.announce uses this same flag list, so both levels agree on what
            // counts as an update.
            if (announcedOrderBackup.isUpdated(order, true, false, false, false, true, false, false, false, false, false, true, true, true, false, false, false, true, true) || announcedOrderBackup.getDeletedSelectionsVector(order).size() > 0)
               announce = true;
			}

			if (announce) {
            boolean seatView = Boolean.parseBoolean(store.getParam("SEAT_VIEW"));
            boolean courseView = Boolean.parseBoolean(store.getParam("COURSE_VIEW"));
            boolean hideDeleted = Boolean.parseBoolean(store.getParam("ANNOUNCER_HIDE_DELETED"));
            boolean showComboName = Boolean.parseBoolean(store.getParam("ANNOUNCER_SHOW_COMBO_NAME"));
            boolean showComboAbsoluteQuantities = Boolean.parseBoolean(store.getParam("ANNOUNCER_SHOW_COMBO_ABSOLUTE_QUANTITIES"));
            boolean showComboAllItems = Boolean.parseBoolean(store.getParam("ANNOUNCER_SHOW_COMBO_ALL_ITEMS"));
            boolean ignoreSeatChange = Boolean.parseBoolean(store.getParam("ANNOUNCER_IGNORE_SEAT_CHANGE"));
            boolean ignoreCourseChange = Boolean.parseBoolean(store.getParam("ANNOUNCER_IGNORE_COURSE_CHANGE"));

            failedAnnouncers = new Hashtable<Announcer,Integer>();
            if (order != null) {
               // The new clone is taken before the old copy is released.
               CustomerOrder newOrder = Manager.getOrderManager().cloneOrder(order);
               this.order.release();
               this.order = newOrder;
               
               // A rename is recorded only while the order manager still holds the order; workers
               // can see it during the loop below, and it is removed right after.
               if (announcedOrderBackup != null && !order.getName().equals(announcedOrderBackup.getBackupOrder().getName()) && Manager.getOrderManager().contains(order.getRemoteId())) {
                  nameChangeOrders.put(order.getRemoteId(), new NameChange(announcedOrderBackup.getBackupOrder().getName(), order.getName()));
               }
            }
            
				for (Announcer announcer: announcerIter) {
					// An announcer is used only if it accepts this terminal and order, given
					// areaSupport, and matches onlyAnnouncer when that is set. An existing
					// AnnouncerOrder is reused so its earlier items can be updated in place; a new
					// one joins the table only if it ends up with items.
					if (announcer.announce(terminal, this.order, areaSupport) && (onlyAnnouncer == null || onlyAnnouncer.equals(announcer))) {
                  AnnouncerOrder announcerOrder = (AnnouncerOrder)announcers.get(announcer);
                  if (announcerOrder == null)
                     announcerOrder = new AnnouncerOrder(announcer);
                  try {
                     // processedAnnouncers only grows and never holds an announcer twice.
                     if (announcerOrder.announce(worker, announcedOrderBackup, this.order, seatView, courseView, hideDeleted, showComboName, showComboAbsoluteQuantities, showComboAllItems, ignoreSeatChange, ignoreCourseChange))
                        if (!processedAnnouncers.contains(announcer))
                           processedAnnouncers.add(announcer);
                  } catch (AnnouncerException ae) {
                     failedAnnouncers.put(announcer, ae.getReason());
                  } catch (Exception e) {
                     failedAnnouncers.put(announcer, -1);
                  }
               }
				}
            
            nameChangeOrders.remove(this.order.getRemoteId());
			}
			
         // Released whether or not the pass ran.
         if (announcedOrderBackup != null)
            announcedOrderBackup.release();
         
         return failedAnnouncers;
		}
		
		
		/**
		 * The stream holds the order, a count, then a class name and data per temporary selection.
		 * Each class needs a public constructor taking com.valvaza.CustomerOrder. announcers and
		 * processedAnnouncers are not part of the stream and start empty.
		 */
		public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
			synchronized (this) {
				// The order is rebuilt first because each temporary selection is constructed
				// against it.
				order = new CustomerOrder(store, -1L);
				order.readExternal(in);
				for (int size = in.readInt(); size > 0; size--) {
					try {
						String classname = (String)in.readObject(); 	
						Class[] cParams = new Class[1]; cParams[0] = com.valvaza.CustomerOrder.class; 
						Object[] oParams = new Object[1]; oParams[0] = order;
						Selection selection = (Selection)Class.forName(classname).getConstructor(cParams).newInstance(oParams);
						if (selection instanceof ComboSelection)
							((ComboSelection)selection).readExternal(in);
						else if (selection instanceof MainSelection)
							((MainSelection)selection).readExternal(in);
						else if (selection instanceof SideSelection)
							((SideSelection)selection).readExternal(in);
                  temporary.addElement(selection);
					} catch (InstantiationException ie) {
						ie.printStackTrace();
					} catch (IllegalAccessException iae) {
						iae.printStackTrace();
					} catch (NoSuchMethodException nsme) {
						nsme.printStackTrace();
					} catch (InvocationTargetException ite) {
						ite.printStackTrace();
					}
				}
			}
		}
  	
	
		/**
		 * Mirrors readExternal: the order, the count of temporary selections, then per selection
		 * its class name and, for ComboSelection, MainSelection or SideSelection, its own data.
		 * Other selection types write only their class name, and readExternal reads nothing more
		 * for them.
		 */
		public void writeExternal(ObjectOutput out) throws IOException {
			synchronized (this) {
				order.writeExternal(out);
				int size = temporary.size();
				out.writeInt(size);
				if (size > 0) {
					Enumeration e = temporary.elements();
					while (e.hasMoreElements()) {
						Selection sel = (Selection)e.nextElement();
                  out.writeObject(sel.getClass().getName());
                  if (sel instanceof ComboSelection)
                     ((ComboSelection)sel).writeExternal(out);
                  else if (sel instanceof MainSelection)
                     ((MainSelection)sel).writeExternal(out);
                  else if (sel instanceof SideSelection)
                     ((SideSelection)sel).writeExternal(out);
					}
				}
			}
		}
		
		
		/**
		 * What one announcer shows for the enclosing order: top-level AnnouncerItems, each
		 * possibly holding child items for combo contents. Items persist between passes and are
		 * updated in place, so each pass weighs the new order against them as well as against the
		 * backup.
		 */
		public class AnnouncerOrder implements Externalizable {
			private Announcer announcer = null;
			/**
			 * Top-level items; this class's add and insert leave their parent null, which
			 * processExistingAnnouncerItems uses to tell top-level items from combo children.
			 */
			private Vector<AnnouncerItem> announcerItems = new Vector<AnnouncerItem>();
			private transient Vector<Announcer> dependentAnnouncers;

			
			public AnnouncerOrder(Announcer announcer) {
				this.announcer = announcer;
			}
			
			
			public Announcer getAnnouncer() {
				return announcer;
			}
			
			
         public CustomerOrder getOrder() {
            return ManagedOrder.this.order;
         }
         
         
         /**
          * Sums, over the whole item tree, the quantities of items that are not REMOVED and share
          * the selection's remote id. ADDED 2 and CHANGED 1 for the same line plus a REMOVED -1
          * give 3.
          */
         public int getAnnouncerQuantity(Selection selection) {
            int quantity = 0;
            Enumeration e = announcerItems.elements();
            while (e.hasMoreElements())
               quantity += ((AnnouncerItem)e.nextElement()).getAnnouncedQuantity(selection);
            return quantity;
         }
         
         
         /**
          * Diffs one announcer's view of order. It works when the announcer already shows the
          * order and the backup reports it updated, when it does not yet show it and the order
          * belongs to it, or whenever selections were deleted. Items are rebuilt from current and
          * deleted selections, cleaned, optionally merged or split, sent when a worker is given,
          * and the AnnouncerOrder is registered when items remain; only then is true returned.
          */
         @SuppressWarnings("unchecked")
         public boolean announce(AnnouncerWorker worker, OrderBackupManager announcedOrderBackup, CustomerOrder order, boolean seatView, boolean courseView, boolean hideDeleted, boolean showComboName, boolean showComboAbsoluteQuantities, boolean showComboAllItems, boolean ignoreSeatChange, boolean ignoreCourseChange) throws Exception {
            boolean announced = false;
            boolean isAnnounced = ManagedOrder.this.isAnnounced(announcer);
            // Null when there is no backup, which is the case when the caller passed no order.
            Vector currentDeleted = announcedOrderBackup == null ? null : announcedOrderBackup.getDeletedSelectionsVector(order);
            if ((isAnnounced || announcer.belongsToAnnouncer(order) || (currentDeleted != null && currentDeleted.size() > 0)) && (!isAnnounced || (announcedOrderBackup != null && announcedOrderBackup.isUpdated(order, true, false, false, false, true, false, false, false, false, false, true, true, true, false, false, false, true, true)) || (currentDeleted != null && currentDeleted.size() > 0))) {
               Vector newCurrentDeleted = new Vector(); 
               if (currentDeleted != null) {
                  Enumeration e = currentDeleted.elements();
                  while (e.hasMoreElements()) {
                     Selection selection = (Selection)e.nextElement();
                     Selection sel = announcedOrderBackup == null ? null : announcedOrderBackup.getBackupOrderSelection(selection);
                     // A deleted child whose parent selection is also deleted is skipped, and only
                     // lines found in the backup are cloned into temporaries.
                     if (sel != null && (!(selection.getParent() instanceof Selection) || !currentDeleted.contains(selection.getParent())))
                        newCurrentDeleted.addElement(addTemporary(sel));
                  }
               }
               // Current selections go first and deleted copies second, so REMOVED items for
               // deleted lines follow the updates of the remaining ones.
               processSelection(order.getSelections(), seatView, courseView, showComboAbsoluteQuantities, showComboAllItems, ignoreSeatChange, ignoreCourseChange, announcedOrderBackup, false);
               processSelection(newCurrentDeleted, seatView, courseView, showComboAbsoluteQuantities, showComboAllItems, ignoreSeatChange, ignoreCourseChange, announcedOrderBackup, true);
               // Cleanup follows both passes because it drops items left at zero and items not
               // re-pointed to the current order during them.
               cleanupAnnouncerItems(announcerItems);
               
               // Merging and splitting happen only with bumpSupport off; the announcer picks
               // through needsAggregateItems or needsSeparateItems, and aggregation wins if both
               // are true.
               if (!bumpSupport && (announcer.needsAggregateItems(store)))
                  aggregateItems();
               else if (!bumpSupport && (announcer.needsSeparateItems(store)))
                  separateItems(showComboAbsoluteQuantities);
                  
               // The worker is called with force false; under process() the worker is null and
               // nothing is sent.
               if (worker != null)
                  worker.announce(ManagedOrder.this, this, seatView, courseView, hideDeleted, showComboName, showComboAbsoluteQuantities, showComboAllItems, false);
               
               // An empty item list leaves the table as it was; an existing entry is not removed.
               if (announcerItems.size() > 0) {
                  announcers.put(announcer, this);
                  announced = true;
               }
            }
            
            return announced;
         }
         
        
         // Clones the selection into this order and keeps it until releaseTemporary()
         protected Selection addTemporary(Selection sel) {
            // Only com.valvaza.MainSelection and SideSelection are handled. Any other type
            // leaves newSelection null, and setQuantity then throws. The clone gets the source's
            // absolute quantity.
            Selection newSelection = null;
            if (sel instanceof com.valvaza.MainSelection) {
                newSelection = Manager.getOrderManager().cloneSelection(ManagedOrder.this.order, (com.valvaza.MainSelection)sel, true);
            } else if (sel instanceof SideSelection) {
               newSelection = new SideSelection(ManagedOrder.this.order);
               Manager.getOrderManager().cloneSelection(newSelection, sel);
            }
            newSelection.setQuantity(sel.getAbsoluteQuantity());
            // Kept in temporary so releaseTemporary frees it and ManagedOrder.writeExternal saves
            // it with the order.
            temporary.addElement(newSelection);
            return newSelection;
         }
         
         
         /**
          * Walks the tree recursively and removes items whose selection belongs to a different
          * order object unless they are REMOVED, items of the current order with quantity 0, and
          * combo items left with no children. processExistingAnnouncerItems re-points matched
          * items at the current selection, so an unmatched item still pointing at a previous copy
          * is dropped here.
          */
         public void cleanupAnnouncerItems(Vector<AnnouncerItem> announcerItems) {
            
            Iterator iter = announcerItems.iterator();
            while (iter.hasNext()) {
               AnnouncerItem announcerItem = (AnnouncerItem)iter.next();
               boolean removed = false;
               
               if (announcerItem.getSelection().getOrder() != ManagedOrder.this.order) {
                  if (announcerItem.getStatus() != AnnouncerItem.REMOVED) {
                     iter.remove();
                     removed = true;
                  }
               } else if (announcerItem.getQuantity() == 0) {
                  iter.remove();
                  removed = true;
               }
               
               // Children are cleaned before the empty-combo test so a combo whose children were
               // all removed goes too.
               cleanupAnnouncerItems(announcerItem.getAnnouncerItems());
               
               // The removed flag prevents a second iter.remove on the same element, which would
               // throw IllegalStateException.
               if (!removed && announcerItem.getAnnouncerItems().isEmpty() && announcerItem.getSelection() instanceof ComboSelection) 
                  iter.remove();
            }
         }
			
			
			public Vector<AnnouncerItem> getAnnouncerItems() {
				return announcerItems;
			}
			
			
			/**
			 * Searches the whole tree by equals; the overload below matches by remote id.
			 */
			public boolean contains(Selection selection) {
				boolean found = false;
				Enumeration e = announcerItems.elements();
				while (e.hasMoreElements() && !found)
					found = ((AnnouncerItem)e.nextElement()).contains(selection);
				return found;
			}
			
			
			public boolean contains(String remoteId) {
				boolean found = false;
				Enumeration e = announcerItems.elements();
				while (e.hasMoreElements() && !found)
					found = ((AnnouncerItem)e.nextElement()).contains(remoteId);
				return found;
			}
			
			
			public void add(AnnouncerItem announcerItem) {
				announcerItems.addElement(announcerItem);
			}
			
			
			/**
			 * Appends a top-level item with no parent.
			 */
			public AnnouncerItem add(Selection selection, int quantity, int status, boolean updated, boolean quantityChangeOnly) {
				AnnouncerItem item = new AnnouncerItem(selection, quantity, status, updated, quantityChangeOnly);
				announcerItems.addElement(item);
				return item;
			}
			
			
			/**
			 * With a null parent item the new item goes to the top level, otherwise it becomes a
			 * child of announcerItem with its parent set.
			 */
			public AnnouncerItem add(AnnouncerItem announcerItem, Selection selection, int quantity, int status, boolean updated, boolean quantityChangeOnly) {
				AnnouncerItem item;
				if (announcerItem == null)
					item = add(selection, quantity, status, updated, quantityChangeOnly);
				else 
					item = announcerItem.add(selection, quantity, status, updated, quantityChangeOnly);
				return item;
			}
			
			
			public AnnouncerItem insert(Selection selection, int quantity, int status, boolean updated, boolean quantityChangeOnly, int index) {
				AnnouncerItem item = new AnnouncerItem(selection, quantity, status, updated, quantityChangeOnly);
				announcerItems.insertElementAt(item , index);
				return item;
			}
			
			
			/**
			 * Same choice as the add overload, inserting at index within the chosen list.
			 */
			public AnnouncerItem insert(AnnouncerItem announcerItem, Selection selection, int quantity, int status, boolean updated, boolean quantityChangeOnly, int index) {
				AnnouncerItem item;
				if (announcerItem == null)
					item = insert(selection, quantity, status, updated, quantityChangeOnly, index);
				else 
					item = announcerItem.insert(selection, quantity, status, updated, quantityChangeOnly, index);
				return item;
			}
			
			
			public boolean remove(AnnouncerItem announcerItem) {
				return announcerItems.remove(announcerItem);
			}
			
			
			public Vector getDependentAnnouncers() {
				return dependentAnnouncers;
			}
			
			
			/**
			 * Appends items read from the stream, an int count then each item. The announcer is
			 * not in the stream and stays as the constructor set it.
			 */
			public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
				synchronized (this) {
					for (int size = in.readInt(); size > 0; size--) {
						AnnouncerItem announcerItem = new AnnouncerItem();
						announcerItem.readExternal(in);
						announcerItems.addElement(announcerItem);
					}
				}
			}
		  
		
			public void writeExternal(ObjectOutput out) throws IOException {
				synchronized (this) {
					int size = announcerItems.size();
					out.writeInt(size);
					if (size > 0) {
						Enumeration e = announcerItems.elements();
						while (e.hasMoreElements())
							((AnnouncerItem)e.nextElement()).writeExternal(out);
					}
				}
			}
         
         
         /**
          * Processes each selection as a top-level line.
          */
         protected void processSelection(Iterable<? extends Selection> selections, boolean seatView, boolean courseView, boolean showComboAbsoluteQuantities, boolean showComboAllItems, boolean ignoreSeatChange, boolean ignoreCourseChange, OrderBackupManager announcedOrderBackup, boolean deleted) throws Exception {
            for (Selection s: selections)
               processSelection(s, seatView, courseView, showComboAbsoluteQuantities, showComboAllItems, ignoreSeatChange, ignoreCourseChange, announcedOrderBackup, deleted);
         }
         
         
         protected void processSelection(Selection selection, boolean seatView, boolean courseView, boolean showComboAbsoluteQuantities, boolean showComboAllItems, boolean ignoreSeatChange, boolean ignoreCourseChange, OrderBackupManager announcedOrderBackup, boolean deleted) throws Exception {
            processSelection(null, selection, seatView, courseView, showComboAbsoluteQuantities, showComboAllItems, ignoreSeatChange, ignoreCourseChange, announcedOrderBackup, deleted);
         }
         
         
         /**
          * Decides what one selection adds to this announcer's items. It runs only when the
          * announcer takes the selection, or the selection sits in a combo and all combo items are
          * shown. It compares with the backup copy, tries to update existing items first when
          * bumpSupport is on, and otherwise adds BUMPED, REMOVED, ADDED, CHANGED or REGULAR items
          * by the rules below. Combo contents are then processed in turn.
          */
         protected void processSelection(AnnouncerItem item, Selection selection, boolean seatView, boolean courseView, boolean showComboAbsoluteQuantities, boolean showComboAllItems, boolean ignoreSeatChange, boolean ignoreCourseChange, OrderBackupManager announcedOrderBackup, boolean deleted) throws Exception {

            if (announcer.belongsToAnnouncer(selection) || (showComboAllItems && selection.getParent() instanceof ComboSelection)) {
      			Selection origSelection = (announcedOrderBackup == null ? null : announcedOrderBackup.getBackupOrderSelection(selection));
               // The ignore switches turn off the seat and course checks in updated and in the
               // equivalence tests below.
               boolean updated = (announcedOrderBackup == null ? false : announcedOrderBackup.isUpdated(selection, false, false, false, true, false, false, !ignoreSeatChange, !ignoreCourseChange, false));
               // A line with no backup copy counts as a quantity-only change. Otherwise
               // quantityChangeOnly holds when something changed, by the backup manager or by the
               // quantity, and the selection is still equivalent to its backup under the loose
               // flag set.
               boolean quantityChangeOnly = (origSelection == null ? true : ((updated || selection.getAbsoluteQuantity() != origSelection.getAbsoluteQuantity()) && selection.isEquivalent(origSelection, false, false, false, false, false, false, !ignoreSeatChange, !ignoreCourseChange, false)));
               // Deleted copies count as 0 here; the REMOVED item below uses the copy's own
               // quantity instead.
               int absoluteQuantity = deleted ? 0 : selection.getAbsoluteQuantity();
               
               // For a main line, a clone set to the old quantity is compared with a stricter flag
               // set; if they differ, more than the quantity changed and quantityChangeOnly is
               // cleared. The clone is released right away.
               if (quantityChangeOnly && origSelection != null && selection instanceof MainSelection) {
                  com.valvaza.MainSelection clone = Manager.getOrderManager().cloneSelection(ManagedOrder.this.order, (com.valvaza.MainSelection)selection, true);
                  clone.setQuantity(origSelection.getQuantity());
                  if (!clone.isEquivalent(origSelection, false, false, false, true, false, false, !ignoreSeatChange, !ignoreCourseChange, false))
                     quantityChangeOnly = false;
                  clone.release();
               }
    								
               // A main line that passes the first test but not belongsToAnnouncer(selection,
               // false) gets no item of its own; each of its sides is processed instead under the
               // same parent item. Combos always take the other branch.
               if (!(selection instanceof ComboSelection) && !announcer.belongsToAnnouncer(selection, false) && !(showComboAllItems && selection.getParent() instanceof ComboSelection)) {
                  if (selection instanceof MainSelection)
                     for (com.valvaza.MainSelection.Side side: ((MainSelection)selection).getSides()) {
                        SideSelection sel = (SideSelection)side.getSelection();
                        processSelection(item, sel, seatView, courseView, showComboAbsoluteQuantities, showComboAllItems, ignoreSeatChange, ignoreCourseChange, announcedOrderBackup, deleted);
                     }
               } else {
                  AnnouncerItem newItem = null;
                  // bumped means the line was in the backup but no non-REMOVED item counts any
                  // quantity for its remote id; a BUMPED item then shows the old quantity.
                  boolean bumped = !deleted && (origSelection != null && getAnnouncerQuantity(origSelection) == 0);
                  int bumpedQuantity = bumped ? origSelection.getAbsoluteQuantity() : 0;
                  boolean added = false;
                  
                  // When processExistingAnnouncerItems places the line into an existing combo
                  // item, no further item is made for it.
                  if (bumpSupport && !deleted) 
                     added = processExistingAnnouncerItems(selection, item, announcerItems, absoluteQuantity, updated, quantityChangeOnly, ignoreSeatChange, ignoreCourseChange, bumped, announcedOrderBackup);
                     
                  if (!added) {
                     if (bumpSupport && bumped)
                        newItem = add(item, selection, bumpedQuantity, AnnouncerItem.BUMPED, updated, quantityChangeOnly);
                     else if (deleted) {
                        add(null, selection, -selection.getAbsoluteQuantity(), AnnouncerItem.REMOVED, updated, quantityChangeOnly);
                     } else if (origSelection == null && !selection.isHold()) {
                        newItem = add(item, selection, absoluteQuantity, bumpSupport && !isAnnounced(announcer) ? AnnouncerItem.REGULAR : AnnouncerItem.ADDED, updated, quantityChangeOnly);
                     } else {
                        boolean process = false;
                        // Announcers that are not changes-only always show the line. A
                        // changes-only announcer shows it when the old copy was not held, or when
                        // it was held and now is not and either timed holds are disabled by store
                        // parameter, the announcer has no status for it and the order is a master
                        // order, it is not updated and selection.getAnnouncerQuantity(announcer)
                        // is below the new quantity, or it is updated. Two of those cases treat it
                        // as a quantity-only change.
                        if (!announcer.isChangesOnly())
                           process = true;
                        else if (origSelection != null && origSelection.getHold() == null)
                           process = true;
                        else if (origSelection != null && origSelection.getHold() != null && !selection.isHold()) {
                           if (Boolean.parseBoolean(store.getParam("ANNOUNCER_DISABLE_TIMED_HOLD")))
                              process = true;
                           else if (announcer.getAnnouncerStatus(selection, 0) == null) {
                              if (selection.getOrder().isMaster()) {
                                 process = true;
                                 quantityChangeOnly = true;
                              }
                           } else if (!updated && selection.getAnnouncerQuantity(announcer) < absoluteQuantity) {
                              process = true;
                              quantityChangeOnly = true;
                           } else if (updated) 
                              process = true;
                        }
                            
                        if (process) {
                           if (bumpSupport) {
                              // Only the gap between the new quantity and what the items already
                              // show is added: shown 3 and now 1 gives REMOVED -2 on a clone,
                              // shown 1 and now 3 gives ADDED 2, equal quantities add nothing.
                              if (getAnnouncerQuantity(selection) != absoluteQuantity) {
                                 int quantity = absoluteQuantity - getAnnouncerQuantity(selection);
                                 if (quantity < 0) 
                                    add(null, addTemporary(selection), quantity, AnnouncerItem.REMOVED, updated, quantityChangeOnly);
                                 else 
                                    newItem = add(item, selection, quantity, AnnouncerItem.ADDED, updated, quantityChangeOnly);
                              }
                           } else if (announcer.isChangesOnly()) {
                              // A line just released from hold is shown at its full quantity;
                              // otherwise quantity is the change against the backup copy.
                              boolean changeFromHoldToFireOnly = (selection.getHold() == null && origSelection.getHold() != null);
                              int quantity = changeFromHoldToFireOnly ? absoluteQuantity : absoluteQuantity - origSelection.getAbsoluteQuantity();
                              // For a change beyond quantity, only updated lines produce items,
                              // and a new-items-only announcer shows just a positive difference.
                              if (!quantityChangeOnly && !changeFromHoldToFireOnly) {
                                 if (updated) {
                                    if (announcer.isNewItemsOnly()) {
                                       if (quantity > 0)
                                          newItem = add(item, selection, quantity, AnnouncerItem.ADDED, updated, quantityChangeOnly);
                                    } else {
                                       // A change that does not shrink the line shows the whole
                                       // old line REMOVED and the whole new line ADDED; a shrink
                                       // shows only the negative difference. Old 2 and new 3 give
                                       // REMOVED 2 then ADDED 3; old 3 and new 1 give REMOVED -2.
                                       if (quantity >= 0) {
                                          add(null, addTemporary(origSelection), origSelection.getAbsoluteQuantity(), AnnouncerItem.REMOVED, updated, quantityChangeOnly);
                                          newItem = add(item, selection, absoluteQuantity, AnnouncerItem.ADDED, updated, quantityChangeOnly);
                                       } else 
                                          add(null, addTemporary(origSelection), quantity, AnnouncerItem.REMOVED, updated, quantityChangeOnly);
                                    }
                                 }
                              } else {
                                 // For quantity-only changes or lines released from hold, no
                                 // change shows the full line as ADDED, growth shows only the
                                 // increase, and a shrink shows a REMOVED difference unless the
                                 // announcer is new-items-only. Old 2 and new 5 give ADDED 3.
                                 if (quantity == 0) 
                                    newItem = add(item, selection, absoluteQuantity, AnnouncerItem.ADDED, updated, quantityChangeOnly);
                                 else if (quantity > 0)
                                    newItem = add(item, selection, quantity, AnnouncerItem.ADDED, updated, quantityChangeOnly);
                                 else if (!announcer.isNewItemsOnly())
                                    add(null, addTemporary(origSelection), quantity, AnnouncerItem.REMOVED, updated, quantityChangeOnly);
                              }
                           } else {
                              // Announcers that show whole orders list the line at its full new
                              // quantity, after a REMOVED item for any shrink: old 3 and new 1
                              // give REMOVED -2 on a clone and then the line at 1.
                              int quantityChange = absoluteQuantity - (origSelection == null ? 0 : origSelection.getAbsoluteQuantity());
                              if (quantityChange < 0) 
                                 add(null, addTemporary(selection), quantityChange, AnnouncerItem.REMOVED, updated, quantityChangeOnly);
                              int status;
                              // A combo is CHANGED only when its quantity changed; other lines are
                              // CHANGED whenever the backup reports them updated.
                              if (selection instanceof ComboSelection)
                                 status = quantityChange == 0 ? AnnouncerItem.REGULAR : AnnouncerItem.CHANGED;
                              else
                                 status = updated ? AnnouncerItem.CHANGED : AnnouncerItem.REGULAR;
                              newItem = add(item, selection, absoluteQuantity, status, updated, quantityChangeOnly);
                           }
                        }
                     }
                  }
                      
                  // Combo contents nest under the item just made, or under the current parent when
                  // no item was made, such as when nothing changed for the combo line itself.
                  if (selection instanceof ComboSelection) 
                     for (com.valvaza.MainSelection main: ((ComboSelection)selection).getSelections()) 
                        processSelection(newItem == null ? item : newItem, main, seatView, courseView, showComboAbsoluteQuantities, showComboAllItems, ignoreSeatChange, ignoreCourseChange, announcedOrderBackup, deleted);
                  
               }
            }
         }
         
         
         // Updates already announced items in place; returns true if the selection was added to an existing combo item
         public boolean processExistingAnnouncerItems(Selection selection, AnnouncerItem item, Vector<AnnouncerItem> announcerItems, int absoluteQuantity, boolean updated, boolean quantityChangeOnly, boolean ignoreSeatChange, boolean ignoreCourseChange, boolean bumped, OrderBackupManager announcedOrderBackup) {
            boolean added = false;
            int size = announcerItems.size();
            int announcedQuantity = getAnnouncerQuantity(selection);
            // remove is how far the items already shown exceed the new quantity; shown 5 and now 3
            // give 2.
            int remove = announcedQuantity > absoluteQuantity ? announcedQuantity - absoluteQuantity : 0;
               
            // The list is walked from last to first, children included, so later items absorb a
            // reduction before earlier ones.
            while (size > 0) {
               AnnouncerItem announcerItem = (AnnouncerItem)announcerItems.elementAt(size - 1);
               // The cast needs every parent item's selection to be a ComboSelection.
               ComboSelection comboParent = announcerItem.getParent() == null ? null : (ComboSelection)announcerItem.getParent().getSelection();
               boolean comboParentUpdated = (announcedOrderBackup == null || comboParent == null ? false : announcedOrderBackup.isUpdated(comboParent, false, false, false, true, false, false, !ignoreSeatChange, !ignoreCourseChange, true));
               
               // When nothing for this line is shown yet, it may join an existing combo item: the
               // combo was updated, the line has a quantity, the parent item is that combo,
               // neither item is REMOVED and the combo item does not already hold the line.
               if (getAnnouncerQuantity(selection) == 0) {
                  if (comboParent != null && comboParentUpdated && absoluteQuantity != 0 && announcerItem.getParent().getSelection().getRemoteId().equals(comboParent.getRemoteId()) && announcerItem.getParent().getStatus() != AnnouncerItem.REMOVED && announcerItem.getStatus() != AnnouncerItem.REMOVED && !announcerItem.getParent().contains(selection)) {
                     announcerItem.getParent().add(selection, announcerItem.getParent().getQuantity() * selection.getAbsoluteQuantity() / comboParent.getQuantity(), AnnouncerItem.ADDED, updated, quantityChangeOnly);
                     added = true;
                  }
               } else {
                  // Otherwise only a non-REMOVED item with the same remote id is touched.
                  if (announcerItem.getSelection().getRemoteId().equals(selection.getRemoteId()) && announcerItem.getStatus() != AnnouncerItem.REMOVED) {
                     if (!bumped) {
                        if (comboParent != null) {
                           if (updated) {
                              announcerItem.setStatus(AnnouncerItem.CHANGED);
                              // A combo child is rescaled against its old selection before
                              // re-pointing: old quantity 1, item 2 and new quantity 2 give 4.
                              announcerItem.setQuantity(selection.getQuantity() * announcerItem.getQuantity() / announcerItem.getSelection().getQuantity());
                           }
                        } else {
                           if (updated && !quantityChangeOnly)
                              announcerItem.setStatus(AnnouncerItem.CHANGED);
                           // An item smaller than what is left to remove is zeroed and later
                           // dropped by cleanupAnnouncerItems; otherwise it shrinks by the rest,
                           // becomes CHANGED and remove ends. With remove 2, walking back over
                           // items of 1 and then 3, the 1 becomes 0 leaving 1 and the 3 becomes 2.
                           if (remove > 0) {
                              if (remove > announcerItem.getQuantity()) {
                                 remove -= announcerItem.getQuantity();
                                 announcerItem.setQuantity(0);
                              } else {
                                 int newQuantity = (announcerItem.getQuantity() - remove);
                              
                                 // For a combo, each child gets a REMOVED item for its share and
                                 // is scaled to the new quantity, both from the combo item's
                                 // quantity before it changes. Combo 3 losing 1 with a child of 3
                                 // gives REMOVED -1 and a child of 2. The selection must then be a
                                 // ComboSelection too.
                                 if (announcerItem.getSelection() instanceof ComboSelection) {
                                    Enumeration e = announcerItem.getAnnouncerItems().elements();
                                    while (e.hasMoreElements()) {
                                       AnnouncerItem i = ((AnnouncerItem)e.nextElement());
                                       Selection sel = ((ComboSelection)selection).getSelection(i.getSelection().getRemoteId());
                                       add(null, addTemporary(sel), -remove * i.getQuantity() / (announcerItem.getQuantity()), AnnouncerItem.REMOVED, updated, quantityChangeOnly);
                                       i.setQuantity(newQuantity * i.getQuantity() / announcerItem.getQuantity());
                                    }
                                 }

                                 // Set only after the children loop, which divides by the old
                                 // quantity.
                                 announcerItem.setQuantity(newQuantity);
                                 announcerItem.setStatus(AnnouncerItem.CHANGED);
                                 remove = 0;
                              }
                           }
                        }
                     }
								
                     // Re-pointing, bumped or not, keeps cleanupAnnouncerItems from dropping the
                     // item as belonging to an older order copy.
                     announcerItem.setSelection(selection);
                  } 
               }
               // Children are searched at every level, and a placement at any depth makes the
               // result true.
               added = processExistingAnnouncerItems(selection, item, announcerItem.getAnnouncerItems(), absoluteQuantity, updated, quantityChangeOnly, ignoreSeatChange, ignoreCourseChange, bumped, announcedOrderBackup) || added;
               --size;
            }
            
            return added;
         }
         
         
         /**
          * One line on an announcer: a selection, a signed quantity, a status, whether it was
          * updated or changed only in quantity, and child items for combo contents with a back
          * link to the parent.
          */
         public class AnnouncerItem implements Externalizable {
            
            /**
             * Status codes are streamed as ints, so changing these values changes the meaning of
             * items already saved.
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
            /**
             * Remote ids of items merged into this one by aggregateItems; not streamed, so empty
             * after readExternal.
             */
            protected TreeSet<String> equivalentRemoteIds = new TreeSet<String>();
            
            
            public AnnouncerItem() {}
            
            
            public AnnouncerItem(Selection selection, int quantity, int status, boolean updated, boolean quantityChangeOnly) {
               this.selection = selection;
               this.quantity = quantity;
               this.status = status;
               this.updated = updated;
               this.quantityChangeOnly = quantityChangeOnly;
            }
            
            
            public Selection getSelection() {
               return selection;
            }
            
            
            public void setSelection(Selection selection) {
               this.selection = selection;
            }
            
            
            public int getQuantity() {
               return quantity;
            }
            
            
            public void setQuantity(int quantity) {
               this.quantity = quantity;
            }
            
            
            public int getStatus() {
               return status;
            }
            
            
            public void setStatus(int status) {
               this.status = status;
            }
            
            
            public AnnouncerItem getParent() {
               return parent;
            }
            
            
            public void setParent(AnnouncerItem announcerItem) {
               this.parent = announcerItem;
            }
            
            
            public boolean isUpdated() {
               return updated;
            }
            
            
            public void setUpdated(boolean updated) {
               this.updated = updated;
            }
            
            
            public boolean isQuantityChangeOnly() {
               return quantityChangeOnly;
            }
            
            
            public void setQuantityChangeOnly(boolean quantityChangeOnly) {
               this.quantityChangeOnly = quantityChangeOnly;
            }
            
            
            /**
             * Adds the other item's quantity and records its remote id. Status moves from REGULAR
             * to the other's, or from CHANGED to ADDED, and otherwise stays. REGULAR 1 plus ADDED
             * 2 becomes ADDED 3.
             */
            public void addEquivalentAnnouncerItem(AnnouncerItem announcerItem) {
               setQuantity(getQuantity() + announcerItem.getQuantity());
               equivalentRemoteIds.add(announcerItem.getSelection().getRemoteId());
               if (getStatus() != announcerItem.getStatus() && (getStatus() == REGULAR || (getStatus() == CHANGED && announcerItem.getStatus() == ADDED)))
                  setStatus(announcerItem.getStatus());
            }
            
            
            public TreeSet<String> getEquivalentRemoteIds() {
               return equivalentRemoteIds;
            }
            
				
            /**
             * True when this item's selection or any descendant's equals the given one.
             */
            public boolean contains(Selection selection) {
               boolean found = this.selection.equals(selection);
               if (!found) {
                  Enumeration e = announcerItems.elements();
                  while (e.hasMoreElements() && !found)
                     found = ((AnnouncerItem)e.nextElement()).contains(selection);
               }
               return found;
            }
				
				
            public boolean contains(String remoteId) {
               boolean found = this.selection.getRemoteId().equals(remoteId);
               if (!found) {
                  Enumeration e = announcerItems.elements();
                  while (e.hasMoreElements() && !found)
                     found = ((AnnouncerItem)e.nextElement()).contains(remoteId);
               }
               return found;
            }
				
				
            /**
             * Adds a child and sets its parent link.
             */
            public void add(AnnouncerItem announcerItem) {
               announcerItems.addElement(announcerItem);
               announcerItem.setParent(this);
            }
				
				
            public AnnouncerItem add(Selection selection, int quantity, int status, boolean updated, boolean quantityChangeOnly) {
               AnnouncerItem item = new AnnouncerItem(selection, quantity, status, updated, quantityChangeOnly);
               announcerItems.addElement(item);
               item.setParent(this);
               return item;
            }
				
				
            public AnnouncerItem insert(Selection selection, int quantity, int status, boolean updated, boolean quantityChangeOnly, int index) {
               AnnouncerItem item = new AnnouncerItem(selection, quantity, status, updated, quantityChangeOnly);
               announcerItems.insertElementAt(item , index);
               item.setParent(this);
               return item;
            }
				
				
            public boolean remove(AnnouncerItem announcerItem) {
               return announcerItems.remove(announcerItem);
            }
				
				
            public Vector<AnnouncerItem> getAnnouncerItems() {
               return announcerItems;
            }
				
				
            /**
             * Counts this item's quantity when it is not REMOVED and matches the remote id, then
             * adds the children's counts; children of a REMOVED item still count.
             */
            public int getAnnouncedQuantity(Selection selection) {
               int q = 0;
               if (status != AnnouncerItem.REMOVED && this.selection.getRemoteId().equals(selection.getRemoteId()))
                  q += quantity;
               Enumeration e = announcerItems.elements();
               while (e.hasMoreElements())
                  q += ((AnnouncerItem)e.nextElement()).getAnnouncedQuantity(selection);
               return q;
            }
				
				
            /**
             * Layout: a flag for whether the selection is part of the order, then either its
             * remote id, looked up in the order, or its class name and data; then quantity,
             * status, updated, quantityChangeOnly, a child count and the children. The enclosing
             * order must already be restored.
             */
            public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
               synchronized (this) {
                  boolean partOfOrder = in.readBoolean();
                  if (partOfOrder)
                     selection = ManagedOrder.this.order.getSelection((String)in.readObject(), true);
                  else {
                     try {
                        String classname = (String)in.readObject(); 	
                        Class[] cParams = new Class[1]; cParams[0] = com.valvaza.CustomerOrder.class; 
                        Object[] oParams = new Object[1]; oParams[0] = ManagedOrder.this.order;
                        selection = (Selection)Class.forName(classname).getConstructor(cParams).newInstance(oParams);
                        if (selection instanceof ComboSelection)
                           ((ComboSelection)selection).readExternal(in);
                        else if (selection instanceof MainSelection)
                           ((MainSelection)selection).readExternal(in);
                        else if (selection instanceof SideSelection)
                           ((SideSelection)selection).readExternal(in);
                     } catch (InstantiationException ie) {
                        ie.printStackTrace();
                     } catch (IllegalAccessException iae) {
                        iae.printStackTrace();
                     } catch (NoSuchMethodException nsme) {
                        nsme.printStackTrace();
                     } catch (InvocationTargetException ite) {
                        ite.printStackTrace();
                     }
                  }
                  quantity = in.readInt();
                  status = in.readInt();
                  updated = in.readBoolean();
                  quantityChangeOnly = in.readBoolean();
                  int size = in.readInt();
                  if (size > 0) {
                     while (size > 0) {
                        AnnouncerItem announcerItem = new AnnouncerItem();
                        announcerItem.readExternal(in);
                        // add restores the parent link, which is not in the stream.
                        add(announcerItem);
                        --size;
                     }
                  }
               }
            }
		  
		
            /**
             * Mirrors readExternal; a selection found in the order is written by remote id only,
             * any other in full.
             */
            public void writeExternal(ObjectOutput out) throws IOException {
               synchronized (this) {
                  // When the flag is true the selection must be a RemoteSerializableAdapter,
                  // because of the cast below.
                  boolean partOfOrder = ManagedOrder.this.order.contains(selection, true);
                  out.writeBoolean(partOfOrder);
                  if (partOfOrder)
                     out.writeObject(((RemoteSerializableAdapter)selection).getRemoteId());
                  else {
                     out.writeObject(selection.getClass().getName());
                     if (selection instanceof ComboSelection)
                        ((ComboSelection)selection).writeExternal(out);
                     else if (selection instanceof MainSelection)
                        ((MainSelection)selection).writeExternal(out);
                     else if (selection instanceof SideSelection)
                        ((SideSelection)selection).writeExternal(out);
                  }
                  out.writeInt(quantity);
                  out.writeInt(status);
                  out.writeBoolean(updated);
                  out.writeBoolean(quantityChangeOnly);
                  int size = announcerItems.size();
                  out.writeInt(size);
                  if (size > 0) {
                     Enumeration  e = announcerItems.elements();
                     while (e.hasMoreElements())
                        ((AnnouncerItem)e.nextElement()).writeExternal(out);
                  }
               }
            }
         }
         
         
         /**
          * Merges later items into earlier ones whose selections are equivalent under the flag
          * set, summing through addEquivalentAnnouncerItem. Items merge when their statuses match
          * or, on announcers that are not changes-only, whenever the earlier item is neither
          * REMOVED nor BUMPED. j runs from the end so removals do not shift items still to visit.
          * Burger ADDED 1, Fries, Burger ADDED 2 become Burger ADDED 3, Fries.
          */
         public void aggregateItems() {
   				for (int i = 0; i < announcerItems.size(); i++) {
   					if (i + 1 < announcerItems.size()) {
   						for (int j = announcerItems.size() - 1; j > i; j--) {
                        AnnouncerItem announcerItem = (AnnouncerItem)announcerItems.elementAt(i);
                        AnnouncerItem other = (AnnouncerItem)announcerItems.elementAt(j);
                        if ((announcerItem.getStatus() == other.getStatus() || (!announcer.isChangesOnly() && announcerItem.getStatus() != AnnouncerItem.REMOVED && announcerItem.getStatus() != AnnouncerItem.BUMPED)) && announcerItem.getSelection().isEquivalent(other.getSelection(), false, false, false, false, false, false, true, true, false)) {
                           announcerItem.addEquivalentAnnouncerItem(other);
                           announcerItems.remove(other);
                        }
                     }
                  }
               }
         }
         
            
         /**
          * Splits each top-level item of quantity n, other than 1 or -1, into n items of 1, or -1
          * for negative quantities, inserting the copies right after it; ++i skips over each copy
          * so none is split again.
          */
         public void separateItems(boolean showComboAbsoluteQuantities) {
				for (int i = 0; i < announcerItems.size(); i++) {
               AnnouncerItem announcerItem = (AnnouncerItem)announcerItems.elementAt(i);
               if (announcerItem.getQuantity() != 1 && announcerItem.getQuantity() != -1) {
                  boolean absolute = showComboAbsoluteQuantities && announcerItem.getSelection() instanceof ComboSelection;
                  boolean removed = announcerItem.getQuantity() < 0;
                  for (int j = 0; j < (removed ? -announcerItem.getQuantity() : announcerItem.getQuantity()) - 1; j++) {
                     AnnouncerItem item = insert(announcerItem.getSelection(), removed ? -1 : 1, announcerItem.getStatus(), announcerItem.isUpdated(), announcerItem.isQuantityChangeOnly(), ++i);
                     Enumeration e = announcerItem.getAnnouncerItems().elements();
                     while (e.hasMoreElements()) {
                        AnnouncerItem ai = (AnnouncerItem)e.nextElement();
                        // Each copy gets the children; for combos shown with absolute quantities a
                        // child's quantity is divided by the combo's, so combo 3 with a child of 6
                        // gives copies with a child of 2.
                        item.add(ai.getSelection(), absolute ? ai.getQuantity() / announcerItem.getQuantity() : ai.getQuantity(), ai.getStatus(), ai.isUpdated(), ai.isQuantityChangeOnly());
                     }
                  }
                  // The original's children are divided the same way only after the copies used
                  // their undivided values, and only then is the original set to 1 or -1.
                  if (absolute) {
                     Enumeration e = announcerItem.getAnnouncerItems().elements();
                     while (e.hasMoreElements()) {
                        AnnouncerItem ai = (AnnouncerItem)e.nextElement();
                        ai.setQuantity(ai.getQuantity() / announcerItem.getQuantity());
                     }
                  }
                  announcerItem.setQuantity(removed ? -1 : 1);
               } 
            }
         }
      }
   }
   

	// The failure reason is carried in the exception message
	protected class AnnouncerException extends Exception {
		
		public AnnouncerException(int reason) {
			super(Integer.toString(reason));
		}
		
		
		/**
		 * Parses the message back to an int; callers put it in their failure maps, where -1 marks
		 * any other exception.
		 */
		public int getReason() {
			return Integer.parseInt(getMessage());
		}
	}
	
	
   /**
    * Old and new order names stored in nameChangeOrders by ManagedOrder.announce.
    */
   public class NameChange {
      String oldName;
      String newName;
      
      NameChange(String oldName, String newName) {
         this.oldName = oldName;
         this.newName = newName;
      }
   }
	
	
	/**
	 * Free text for the kitchen, the announcers it goes to and a bold flag.
	 */
	public class KitchenInstruction {

		
		protected String instruction = null;
		protected Vector<Announcer> announcers = new Vector<Announcer>();
		protected boolean bold = false;
		
		
		
		public KitchenInstruction(String instruction, Vector<Announcer> announcers, boolean bold) {
			this.instruction = instruction;
			// The given vector is stored, not copied, so later changes to it change which
			// announcers the instruction reaches.
			this.announcers = announcers;
			this.bold = bold;
		}
		
		
		public boolean contains(Announcer announcer) {
			return announcers.contains(announcer);
		}
		
		
		public String getInstruction() {
			return instruction;
		}
		
		
		public boolean isBold() {
			return bold;
		}
	}
   
   
   public static void main(String[] x) {
      new AnnouncerManager(null, null);
   }
   
   
   /**
    * Turns an AnnouncerOrder into groups and passes each group to an announce overload. The group
    * methods pass seqNo plus what earlier groups returned, so numbering continues across groups.
    */
   public class AnnouncerWorker {
   
      
      /**
       * Unless the announcer groups by recipe group or recipe group group, seat and course view
       * together group by course and then seat, either one alone groups by that, and neither sends
       * the items as one list. seqNo starts at 0.
       */
      public void announce(ManagedOrder managedOrder, ManagedOrder.AnnouncerOrder announcerOrder, boolean seatView, boolean courseView, boolean hideDeleted, boolean showComboName, boolean showComboAbsoluteQuantities, boolean showComboAllItems, boolean force) throws Exception {
         short seqNo = 0;
           
			if (announcerOrder.getAnnouncer().getGroupBy() != Announcer.GROUP_BY_RECIPE_GROUP &&
				 announcerOrder.getAnnouncer().getGroupBy() != Announcer.GROUP_BY_RECIPE_GROUP_GROUP) {
				if (seatView && courseView)
					processAnnouncerItemsByCourseAndSeat(managedOrder, announcerOrder, announcerOrder.getAnnouncerItems(), seqNo, seatView, courseView, hideDeleted, showComboName, showComboAbsoluteQuantities, showComboAllItems, force);
				else if (courseView)
					processAnnouncerItemsByCourse(managedOrder, announcerOrder, announcerOrder.getAnnouncerItems(), seqNo, seatView, courseView, hideDeleted, showComboName, showComboAbsoluteQuantities, showComboAllItems, force);
				else if (seatView)
					processAnnouncerItemsBySeat(managedOrder, announcerOrder, announcerOrder.getAnnouncerItems(), seqNo, seatView, courseView, hideDeleted, showComboName, showComboAbsoluteQuantities, showComboAllItems, force);
				else
					announce(managedOrder, announcerOrder, announcerOrder.getAnnouncerItems(), seqNo, seatView, courseView, hideDeleted, showComboName, showComboAbsoluteQuantities, showComboAllItems, force);
			} else
				processAnnouncerItemsByRecipeGroup(managedOrder, announcerOrder, announcerOrder.getAnnouncerItems(), seqNo, seatView, courseView, hideDeleted, showComboName, showComboAbsoluteQuantities, showComboAllItems, force);
      }
   
   
      public short announce(ManagedOrder managedOrder, ManagedOrder.AnnouncerOrder announcerOrder, Vector<ManagedOrder.AnnouncerOrder.AnnouncerItem> announcerItems, short seqNo, boolean seatView, boolean courseView, boolean hideDeleted, boolean showComboName, boolean showComboAbsoluteQuantities, boolean showComboAllItems, boolean force) throws Exception {
         return 0;
      }
      
      
      public short announce(ManagedOrder managedOrder, ManagedOrder.AnnouncerOrder announcerOrder, String group, Vector<ManagedOrder.AnnouncerOrder.AnnouncerItem> announcerItems, short seqNo, boolean seatView, boolean courseView, boolean hideDeleted, boolean showComboName, boolean showComboAbsoluteQuantities, boolean showComboAllItems, boolean force) throws Exception {
         return 0;
      }
      
      
      /**
       * One announce call per seat, in ascending seat order.
       */
      protected short processAnnouncerItemsBySeat(ManagedOrder managedOrder, ManagedOrder.AnnouncerOrder announcerOrder, Vector<ManagedOrder.AnnouncerOrder.AnnouncerItem> announcerItems, short seqNo, boolean seatView, boolean courseView, boolean hideDeleted, boolean showComboName, boolean showComboAbsoluteQuantities, boolean showComboAllItems, boolean force) throws Exception {
         short announced = 0;
         for (Vector<ManagedOrder.AnnouncerOrder.AnnouncerItem> s: getAnnouncerItemsBySeat(announcerItems).values())
            announced += announce(managedOrder, announcerOrder, s, (short)(seqNo + announced), seatView, courseView, hideDeleted, showComboName, showComboAbsoluteQuantities, showComboAllItems, force);
         return announced;
      }
   
   
      /**
       * One announce call per course, in ascending course order.
       */
      protected short processAnnouncerItemsByCourse(ManagedOrder managedOrder, ManagedOrder.AnnouncerOrder announcerOrder, Vector<ManagedOrder.AnnouncerOrder.AnnouncerItem> announcerItems, short seqNo, boolean seatView, boolean courseView, boolean hideDeleted, boolean showComboName, boolean showComboAbsoluteQuantities, boolean showComboAllItems, boolean force) throws Exception {
         short announced = 0;
         for (Vector<ManagedOrder.AnnouncerOrder.AnnouncerItem> c: getAnnouncerItemsByCourse(announcerItems).values()) 
            announced += announce(managedOrder, announcerOrder, c, (short)(seqNo + announced), seatView, courseView, hideDeleted, showComboName, showComboAbsoluteQuantities, showComboAllItems, force);
         return announced;
      }
   
   
      /**
       * One call per course, with that course's items reordered by seat, ascending.
       */
      protected short processAnnouncerItemsByCourseAndSeat(ManagedOrder managedOrder, ManagedOrder.AnnouncerOrder announcerOrder, Vector<ManagedOrder.AnnouncerOrder.AnnouncerItem> announcerItems, short seqNo, boolean seatView, boolean courseView, boolean hideDeleted, boolean showComboName, boolean showComboAbsoluteQuantities, boolean showComboAllItems, boolean force) throws Exception {
         short announced = 0;
         for (Vector<ManagedOrder.AnnouncerOrder.AnnouncerItem> c: getAnnouncerItemsByCourse(announcerItems).values()) {
            Vector<ManagedOrder.AnnouncerOrder.AnnouncerItem> course = new Vector<ManagedOrder.AnnouncerOrder.AnnouncerItem>();
            for (Vector<ManagedOrder.AnnouncerOrder.AnnouncerItem> s: getAnnouncerItemsBySeat(c).values())
               course.addAll(s);
            announced += announce(managedOrder, announcerOrder, course, (short)(seqNo + announced), seatView, courseView, hideDeleted, showComboName, showComboAbsoluteQuantities, showComboAllItems, force);
         }
         return announced;
      }
		
      
      /**
       * One call per recipe group, in ascending name order, passing the group name along.
       */
      protected short processAnnouncerItemsByRecipeGroup(ManagedOrder managedOrder, ManagedOrder.AnnouncerOrder announcerOrder, Vector<ManagedOrder.AnnouncerOrder.AnnouncerItem> announcerItems, short seqNo, boolean seatView, boolean courseView, boolean hideDeleted, boolean showComboName, boolean showComboAbsoluteQuantities, boolean showComboAllItems, boolean force) throws Exception {
         TreeMap<String, Vector<ManagedOrder.AnnouncerOrder.AnnouncerItem>> recipeGroups = getAnnouncerItemsByRecipeGroup(announcerOrder.getAnnouncer(), announcerItems);
         short announced = 0;
         for (String group: recipeGroups.keySet()) {
            Vector<ManagedOrder.AnnouncerOrder.AnnouncerItem> rg = recipeGroups.get(group);
            announced += announce(managedOrder, announcerOrder, group, rg, (short)(seqNo + announced), seatView, courseView, hideDeleted, showComboName, showComboAbsoluteQuantities, showComboAllItems, force);
         }
         return announced;
      }
      
      
      /**
       * Buckets items by their selection's seat, keeping their relative order within a seat; the
       * TreeMap sorts seats ascending.
       */
      protected TreeMap<Integer, Vector<ManagedOrder.AnnouncerOrder.AnnouncerItem>> getAnnouncerItemsBySeat(Vector<ManagedOrder.AnnouncerOrder.AnnouncerItem> announcerItems) {
         TreeMap<Integer, Vector<ManagedOrder.AnnouncerOrder.AnnouncerItem>> treeMap = new TreeMap<Integer, Vector<ManagedOrder.AnnouncerOrder.AnnouncerItem>>();
         Enumeration e = announcerItems.elements();
         while (e.hasMoreElements()) {
            ManagedOrder.AnnouncerOrder.AnnouncerItem announcerItem = (ManagedOrder.AnnouncerOrder.AnnouncerItem)e.nextElement();
            Integer seat = announcerItem.getSelection().getSeat();
            Vector<ManagedOrder.AnnouncerOrder.AnnouncerItem> s = treeMap.get(seat);
            if (s == null) {
               s = new Vector<ManagedOrder.AnnouncerOrder.AnnouncerItem>();
               treeMap.put(seat, s);
            }
            s.addElement(announcerItem);
         }
         return treeMap;
      }
   	
   	
      /**
       * Buckets items by course the same way.
       */
      protected TreeMap<Integer, Vector<ManagedOrder.AnnouncerOrder.AnnouncerItem>> getAnnouncerItemsByCourse(Vector<ManagedOrder.AnnouncerOrder.AnnouncerItem> announcerItems) {
         TreeMap<Integer, Vector<ManagedOrder.AnnouncerOrder.AnnouncerItem>> treeMap = new TreeMap<Integer, Vector<ManagedOrder.AnnouncerOrder.AnnouncerItem>>();
         Enumeration e = announcerItems.elements();
         while (e.hasMoreElements()) {
            ManagedOrder.AnnouncerOrder.AnnouncerItem announcerItem = (ManagedOrder.AnnouncerOrder.AnnouncerItem)e.nextElement();
            Integer course = announcerItem.getSelection().getCourse();
            Vector<ManagedOrder.AnnouncerOrder.AnnouncerItem> c = treeMap.get(course);
            if (c == null) {
               c = new Vector<ManagedOrder.AnnouncerOrder.AnnouncerItem>();
               treeMap.put(course, c);
            }
            c.addElement(announcerItem);
         }
         return treeMap;
      }
      
      
      /**
       * Buckets items by recipe group. A combo item is replaced by its contents: each child's
       * quantity is multiplied by the combo quantity and its parent link cleared, then the
       * children are bucketed recursively and merged into this map. This changes the stored items
       * themselves: combo 2 with a child of 1 leaves that child at 2.
       */
      protected TreeMap<String, Vector<ManagedOrder.AnnouncerOrder.AnnouncerItem>> getAnnouncerItemsByRecipeGroup(Announcer announcer, Vector<ManagedOrder.AnnouncerOrder.AnnouncerItem> announcerItems) {
         TreeMap<String, Vector<ManagedOrder.AnnouncerOrder.AnnouncerItem>> treeMap = new TreeMap<String, Vector<ManagedOrder.AnnouncerOrder.AnnouncerItem>>();
         Enumeration e = announcerItems.elements();
         while (e.hasMoreElements()) {
            ManagedOrder.AnnouncerOrder.AnnouncerItem announcerItem = (ManagedOrder.AnnouncerOrder.AnnouncerItem)e.nextElement();
            if (announcerItem.getSelection() instanceof ComboSelection) {
               for (ManagedOrder.AnnouncerOrder.AnnouncerItem item: announcerItem.getAnnouncerItems()) {
						item.setQuantity(announcerItem.getQuantity() * item.getQuantity());
						item.setParent(null);
					}
					TreeMap<String, Vector<ManagedOrder.AnnouncerOrder.AnnouncerItem>> result = getAnnouncerItemsByRecipeGroup(announcer, announcerItem.getAnnouncerItems());
					Iterator iter = result.keySet().iterator();
					while (iter.hasNext()) {
						String group = (String)iter.next();
						Vector<ManagedOrder.AnnouncerOrder.AnnouncerItem> items = treeMap.get(group);
						if (items == null) {
							items = new Vector<ManagedOrder.AnnouncerOrder.AnnouncerItem>();
							treeMap.put(group, items);
						}
						items.addAll(result.get(group));
					}
            } else {
					RecipeGroup recipeGroup = (announcerItem.getSelection().getRecipe() == null ? null : (RecipeGroup)store.getRecipeGroup(announcerItem.getSelection().getRecipe()));
					// GROUP_BY_RECIPE_GROUP uses the recipe group's name and the other setting its
					// group; items with no recipe or no recipe group go under an empty key.
					String group = recipeGroup == null ? "" : announcer.getGroupBy() == Announcer.GROUP_BY_RECIPE_GROUP ? recipeGroup.getName() : recipeGroup.getGroup();
					Vector<ManagedOrder.AnnouncerOrder.AnnouncerItem> items = treeMap.get(group);
					if (items == null) {
						items = new Vector<ManagedOrder.AnnouncerOrder.AnnouncerItem>();
						treeMap.put(group, items);
					}
					items.addElement(announcerItem);
				}
         }
         return treeMap;
      }
      
      
      public void announce(Announcer announcer, Vector<KitchenInstruction> kitchenInstructions, CustomerOrder order) throws Exception {
      }
   }
}
