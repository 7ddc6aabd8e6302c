/*
 * Extends the shared terminal model with touchscreen-side behaviour: choosing a cash drawer
 * through a list dialog, deciding when pending setups may install, notifying property-change
 * listeners, and running remote commands. processCommand is the entry point for commands. It
 * dispatches by exact match or prefix to static helpers that delete order or store data, delete or
 * list files in the working directory and the store's payment archive directories, and zip then
 * email or upload files; afterwards it acknowledges the command to the store manager, emails a
 * summary, and may restart or exit on a separate thread. getInfo and setIp fill in host details,
 * and setIp raises the updated flag that resetUpdated clears.
 */
package com.valvaza.touchscreen;

import com.d2asystems.util.OS;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.valvaza.TerminalCommand;
import com.sun.management.OperatingSystemMXBean;

import java.awt.Font;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.TreeSet;
import java.util.Vector;
import java.util.jar.Attributes;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class Terminal extends com.valvaza.Terminal
{
    /**
     * Property name of events fired by fireParamsChange; their new value is the parameter update
     * date.
     */
    public static final String PARAMS_CHANGE = "PARAMS_CHANGE";
    /**
     * Property name of events fired by fireReadyForInstallChange; their new value is the setup
     * dialog when a restart is needed, otherwise null.
     */
    public static final String READY_FOR_INSTALL = "READY_FOR_INSTALL";


    /**
     * Listeners notified by firePropertyChange. Because the field is transient, it is read through
     * getPropertyChangeListeners, which rebuilds it when null.
     */
    protected transient Vector propertyChangeListeners = new Vector();


    protected Terminal(long id) { this.id = id; }

    @JsonIgnore
    public String getNameAndArea() {
        // Appends the area name in parentheses when an area is set, so name Bar with area Patio
        // gives "Bar (Patio)"; without an area only the name is returned.
        return name + (getArea() == null ? "" : " ("+getArea().getName()+")");
    }

    /**
     * Synchronized lazy getter that recreates the Vector when the field is null, as a transient
     * field is after Java deserialization, so callers never iterate a null list.
     */
    private synchronized Vector getPropertyChangeListeners()
    {
        if (propertyChangeListeners == null)
            propertyChangeListeners = new Vector();
        return propertyChangeListeners;
    }

    @Override
    public String toString() {
        return getName();
    }

    /**
     * Empties the pending setup list and the parameter map that the superclass holds.
     */
    protected void removeAllPendingSetups() { pendingSetups.removeAllElements(); }
    protected void removeAllParams() { params.clear(); }
    /**
     * Clears the flag that setIp raises when the host address changes.
     */
    public void resetUpdated() { updated = false; }
    /**
     * Collects the cash drawers linked to this terminal into a TreeSet, which drops duplicates and
     * sorts them, so CashDrawer objects must be comparable. With two or more distinct drawers the
     * user picks one in a list dialog; with exactly one it is returned without asking; with none
     * the result is null.
     */
    public CashDrawer pickCashDrawer()
  	{
  		CashDrawer cashDrawer = null;
      TreeSet drawers = new TreeSet();
  		Enumeration e = cashDrawers.elements();
  		while (e.hasMoreElements())
  		{
  			TerminalCashDrawer terminalDrawer = (TerminalCashDrawer)e.nextElement();
  			drawers.add(terminalDrawer.getCashDrawer());
  		}

  		// Two terminal entries that point to the same drawer collapse into one entry here, so no
  		// dialog appears in that case.
  		if (drawers.size() > 1)
  		{
  			ListDialog dialog = new ListDialog(drawers, ValvaZa.getResourceBundle().getString("CASH_DRAWER"), ValvaZa.getInstance(), true, new Font(Configuration.getFontName(), Font.BOLD, Configuration.getLargeFontSize()), true);
  			dialog.setLocationRelativeTo(null);
  			dialog.setVisible(true);
  			dialog.dispose();
  			cashDrawer = (CashDrawer)dialog.getSelected();
  		}
  		else if (drawers.size() == 1)
        cashDrawer = (CashDrawer)drawers.first();

  		return cashDrawer;
  	}

  	public CashDrawer pickCashDrawerForStorage(Store store, User user) {
      return pickCashDrawerForStorage(store, user, null, null);
    }

    /**
     * Offers only the drawers the store reports as cashed in for this user and terminal, and only
     * when the terminal has at least one drawer of its own. Several candidates open a sorted list
     * dialog, one is returned directly, and none returns null. A message is shown first only when
     * warningText and warningTitle are both non-null; the two-argument overload passes null for
     * both, so it stays silent.
     */
    public CashDrawer pickCashDrawerForStorage(Store store, User user, String warningText, String warningTitle)
  	{
  		CashDrawer cashDrawer = null;
  		if (cashDrawers.size() >= 1)
  		{
  			Vector drawers = store.getCashedInCashDrawers(user, this);
  			if (drawers.size() > 1)
  			{
  				ListDialog dialog = new ListDialog(new TreeSet(drawers), ValvaZa.getResourceBundle().getString("CASH_DRAWER"), ValvaZa.getInstance(), true, new Font(Configuration.getFontName(), Font.BOLD, Configuration.getLargeFontSize()), true);
  				dialog.setLocationRelativeTo(null);
  				dialog.setVisible(true);
  				dialog.dispose();
  				cashDrawer = (CashDrawer)dialog.getSelected();
  			}
  			else if (drawers.size() == 1)
  				cashDrawer = (CashDrawer)drawers.elementAt(0);
        else if (warningText != null && warningTitle != null)
  				OptionPane.showMessageDialog(
  						ValvaZa.getInstance(),
  						warningText,
  						new java.awt.Font("Dialog", Font.BOLD, Configuration.getFontSize()),
  						new java.awt.Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()),
  						warningTitle,
  						1,
  						40,
  						3);
  		}

  		return cashDrawer;
  	}
    /**
     * Setups may install only when every pending setup reports download status -1; the first setup
     * with any other status ends the scan and nothing is fired. If all qualify and at least one
     * asks for a restart, a setup dialog is prepared and READY_FOR_INSTALL carries it; otherwise
     * the event carries null. An empty list counts as ready with no restart. Example: (-1, restart
     * false) then (-1, restart true) gives a dialog, while (-1) then (0) gives no event.
     */
    public void handlePendingSetups()
  	{
  		boolean startSetup = true;
  		boolean restart = false;

  		Enumeration setupEnum = getPendingSetups();
  		while (setupEnum.hasMoreElements())
  		{
  			Setup setup = (Setup)setupEnum.nextElement();
  			if (setup.getDownloadStatus() != -1)
  			{
  				startSetup = false;
  				break;
  			}
  			else if (setup.getRestart())
  				restart = true;
  			}

  		if (startSetup)
  		{
  			if (restart)
  			{
  				PendingSetupDialogThread pendingSetupDialogThread = new PendingSetupDialogThread(this);
  				Thread thread = new Thread(pendingSetupDialogThread);
  				// The event is fired before the thread starts, so listeners receive the dialog
  				// before run makes it visible.
  				fireReadyForInstallChange(pendingSetupDialogThread.getPendingSetupDialog());
  				thread.setPriority(Thread.NORM_PRIORITY);
  				thread.start();
  			}
  			else
  				fireReadyForInstallChange(null);
  		}
  	}

    /**
     * Calling the getter first guarantees the field is non-null before addElement. A listener that
     * is already registered is not added twice.
     */
    public void addPropertyChangeListener(PropertyChangeListener propertyChangeListener)
    {
        if (!getPropertyChangeListeners().contains(propertyChangeListener))
            propertyChangeListeners.addElement(propertyChangeListener);
    }

    /**
     * Iterates over a clone, so listeners that add themselves or others during notification do not
     * change the list being walked. Every listener is called in registration order, with no check
     * that the old and new values differ.
     */
    public void firePropertyChange(PropertyChangeEvent event)
    {
        Enumeration listeners = ((Vector)getPropertyChangeListeners().clone()).elements();
        while (listeners.hasMoreElements())
        {
            PropertyChangeListener listener = (PropertyChangeListener)listeners.nextElement();
            listener.propertyChange(event);
        }
    }

    /**
     * The old value is always null, so listeners see every call as a change to the current
     * parameter update date.
     */
    public void fireParamsChange() { firePropertyChange(new PropertyChangeEvent(this, PARAMS_CHANGE, null, getParamDateUpdated())); }
    public void fireReadyForInstallChange(PendingSetupDialog pendingSetupDialog) { firePropertyChange(new PropertyChangeEvent(this, READY_FOR_INSTALL, null, pendingSetupDialog)); }

    /**
     * Runs one remote command and reports whether it was handled. Commands are matched by equality
     * or by prefix. Prefix forms may carry one separator character followed by an argument; for
     * example, a prefix, a space and 5000 gives a delay of 5000. Handled commands are acknowledged
     * and summarised by email, and restart or exit then starts on a new thread. A non-numeric
     * delay argument throws NumberFormatException, which none of the branches here catches.
     */
    public static boolean processCommand(Store store, Terminal terminal, String command)
    {
        boolean processed = false, restart=false, exit = false;
        // Default delay handed to restart, 30 * 1000 = 30000. A numeric argument on the restart
        // and delete commands replaces it.
        long restartDelay = 30 * 1000L;

        String errorMsg = null;

        if (command != null) {
            if (TerminalCommand.TOUCH_ORDERS.equals(command)) {
                if (Manager.getOrderManager() != null) {
                    Manager.getOrderManager().touchOrders();
                    processed = true;
                }
            } else if (command.startsWith(TerminalCommand.REMOVE_PAYMENT_FILE)) {
                // Requires at least one character after the prefix and its separator. A bare
                // prefix leaves processed false, so nothing is acknowledged or emailed.
                if (command.length() > TerminalCommand.REMOVE_PAYMENT_FILE.length() + 1)    // TerminalCommand.REMOVE_PAYMENT_FILE + " "
                {
                    try {
                        String filename = command.substring(TerminalCommand.REMOVE_PAYMENT_FILE.length() + 1);  // TerminalCommand.REMOVE_PAYMENT_FILE + " "

                        // The same file name is removed from every payment archive directory that
                        // is configured. An empty or missing parameter drops that archive by
                        // setting its path to null.
                        String cmdCredit = store.getParam ("PAYMENT_CREDIT_ARCHIVE");
                        String cmdGift = store.getParam ("PAYMENT_GIFT_ARCHIVE");
                        String cmdRoomCharge = store.getParam ("PAYMENT_ROOM_CHARGE_ARCHIVE");
                        String cmdOnlineCredit = store.getParam ("PAYMENT_ONLINE_CREDIT_ARCHIVE");
                        String cmdPlayCard = store.getParam ("PAYMENT_PLAY_CARD_ARCHIVE");

                        if (cmdCredit != null && cmdCredit.length()>0) cmdCredit = store.getParam ("PAYMENT_CREDIT_ARCHIVE") + "/" +  filename; else cmdCredit = null;
                        if (cmdGift != null && cmdGift.length()>0) cmdGift = store.getParam ("PAYMENT_GIFT_ARCHIVE") + "/" + filename; else cmdGift = null;
                        if (cmdRoomCharge != null && cmdRoomCharge.length()>0) cmdRoomCharge = store.getParam ("PAYMENT_ROOM_CHARGE_ARCHIVE") + "/" + filename; else cmdRoomCharge = null;
                        if (cmdOnlineCredit != null && cmdOnlineCredit.length()>0) cmdOnlineCredit = store.getParam ("PAYMENT_ONLINE_CREDIT_ARCHIVE") + "/" + filename; else cmdOnlineCredit = null;
                        if (cmdPlayCard != null && cmdPlayCard.length()>0) cmdPlayCard = store.getParam ("PAYMENT_PLAY_CARD_ARCHIVE") + "/" + filename; else cmdPlayCard = null;

                        // On macOS, backslashes become slashes and the path is made canonical
                        // before deleting; elsewhere, slashes become backslashes. The boolean
                        // result of delete is ignored, so a missing file is not an error.
                        if (OS.isMacOS()) {
                            if (cmdCredit != null) { cmdCredit = cmdCredit.replace('\\','/'); cmdCredit = new File(cmdCredit).getCanonicalPath(); new File(cmdCredit).delete(); }
                            if (cmdGift != null) { cmdGift = cmdGift.replace('\\','/'); cmdGift = new File(cmdGift).getCanonicalPath(); new File(cmdGift).delete(); }
                            if (cmdRoomCharge != null) { cmdRoomCharge = cmdRoomCharge.replace('\\','/'); cmdRoomCharge = new File(cmdRoomCharge).getCanonicalPath(); new File(cmdRoomCharge).delete(); }
                            if (cmdOnlineCredit != null) { cmdOnlineCredit = cmdOnlineCredit.replace('\\','/'); cmdOnlineCredit = new File(cmdOnlineCredit).getCanonicalPath(); new File(cmdOnlineCredit).delete(); }
                            if (cmdPlayCard != null) { cmdPlayCard = cmdPlayCard.replace('\\','/'); cmdPlayCard = new File(cmdPlayCard).getCanonicalPath(); new File(cmdPlayCard).delete(); }
                        } else {
                            if (cmdCredit != null) { cmdCredit = cmdCredit.replace('/','\\'); new File(cmdCredit).delete(); }
                            if (cmdGift != null) { cmdGift = cmdGift.replace('/','\\'); new File(cmdGift).delete(); }
                            if (cmdRoomCharge != null) { cmdRoomCharge = cmdRoomCharge.replace('/','\\'); new File(cmdRoomCharge).delete(); }
                            if (cmdOnlineCredit != null) { cmdOnlineCredit = cmdOnlineCredit.replace('/','\\'); new File(cmdOnlineCredit).delete(); }
                            if (cmdPlayCard != null) { cmdPlayCard = cmdPlayCard.replace('/','\\'); new File(cmdPlayCard).delete(); }
                        }

                        // Mails the refreshed file listing so the result of the deletion can be
                        // checked remotely.
                        emailFileList(store, terminal);
                    } catch (IOException e) {
                        errorMsg = e.getMessage();
                        e.printStackTrace();
                    }
                    // Set even after an IOException, so the command is still acknowledged and the
                    // summary email carries errorMsg.
                    processed = true;
                }
            } else if (command.equals(TerminalCommand.EMAIL_FILE_LIST)) {
    			// Passes on the helper's result, so a missing email manager leaves the command
    			// unacknowledged.
    			processed = emailFileList(store, terminal);
    		} else if (command.equals(TerminalCommand.EMAIL_PAYMENT_FILES)) {
    			processed = emailPaymentFiles(store, terminal);
    		} else if (command.startsWith(TerminalCommand.RESTART)) {
    			if (command.length() > TerminalCommand.RESTART.length()+1) {
    				restartDelay = Long.parseLong(command.substring(TerminalCommand.RESTART.length()+1));
    			}
    			restart = true;
    			processed = true;
    		} else if (command.startsWith(TerminalCommand.DELETE_ORDERS_AND_STORE)) {
    			try {
    				if (command.length() > TerminalCommand.DELETE_ORDERS_AND_STORE.length()+1) {
    					restartDelay = Long.parseLong(command.substring(TerminalCommand.DELETE_ORDERS_AND_STORE.length()+1));
    				}
    				// Orders are deleted before the store file. An IOException from either call
    				// skips the rest, but the restart is still scheduled.
    				deleteOrders();
    				// checkPending is false here, so the store file is removed even while
    				// attendance or cash records are pending.
    				deleteStore(store, false);
    			} catch (IOException e) {
    				errorMsg = e.getMessage();
    				e.printStackTrace();
    			}
    			restart = true;
    			processed = true;
    		} else if (command.startsWith(TerminalCommand.DELETE_ORDERS)) {
    			try {
    				if (command.length() > TerminalCommand.DELETE_ORDERS.length()+1) {
    					restartDelay = Long.parseLong(command.substring(TerminalCommand.DELETE_ORDERS.length()+1));
    				}
    				deleteOrders();
    			} catch (IOException e) {
    				errorMsg = e.getMessage();
    				e.printStackTrace();
    			}
    			restart = true;
    			processed = true;
    		} else if (command.startsWith(TerminalCommand.DELETE_STORE)) {
    			try {
    				if (command.length() > TerminalCommand.DELETE_STORE.length()+1) {
    					restartDelay = Long.parseLong(command.substring(TerminalCommand.DELETE_STORE.length()+1));
    				}
    				deleteStore(store, false);
    			} catch (IOException e) {
    				errorMsg = e.getMessage();
    				e.printStackTrace();
    			}
    			restart = true;
    			processed = true;
    		} else if (command.startsWith(TerminalCommand.UPLOAD_ZIPPED_FILE)) {
    			if (command.length() > TerminalCommand.UPLOAD_ZIPPED_FILE.length()+1) {
    				// The result depends on zipping succeeding. An empty argument leaves processed
    				// false.
    				processed = uploadZippedFile(store, terminal, command.substring(TerminalCommand.UPLOAD_ZIPPED_FILE.length()+1));
    			}
    		} else if (command.startsWith(TerminalCommand.REMOVE_FILE)) {
    			// Deletes one path named in the command, resolved against the working directory
    			// when relative, with the same separator conversion as the payment files, then
    			// mails the file list.
    			if (command.length() > TerminalCommand.REMOVE_FILE.length()+1) {
    				try {
    					String filename = command.substring(TerminalCommand.REMOVE_FILE.length()+1);

    					if (OS.isMacOS()) {
    						if (filename != null && filename.length()>0) {
    							filename = filename.replace('\\','/');
    							new File(filename).getCanonicalFile().delete();
    						}
    					} else {
    						if (filename != null && filename.length()>0) {
    							filename = filename.replace('/','\\');
    							new File(filename).delete();
    						}
    					}

    					emailFileList(store, terminal);
    				} catch (IOException e) {
    					errorMsg = e.getMessage();
    					e.printStackTrace();
    				}
    				processed = true;
    			}
    		}

        	else if (command.equals(TerminalCommand.EMAIL_ATTENDANCE_LIST)) {
    			processed = emailAttendanceList(store, terminal);
    		}

        	else if (command.startsWith(TerminalCommand.EXIT)) {
                processed = true;
                exit = true;
            }
        }

        // Acknowledges the command to the store manager up to five times, stopping at the first
        // true result and printing any exception. processed is then forced to true whatever the
        // outcome, so the return value means only that the command was recognised and run.
        if (processed) {
            processed = false;
            for (int i = 0; i < 5 && !processed; i++)
            try {
                processed = Manager.getStoreManager().processedTerminalCommand(terminal);
            } catch (Exception e) {
                e.printStackTrace();
            }
            processed = true;

            // The summary email is skipped when no email manager exists. The subject names the
            // store, the command, any error text, and the terminal when one was passed.
            if (Manager.getEmailManager() != null) {
                if (errorMsg == null) {
                    Manager.getEmailManager().addEmail(Configuration.getExceptionEmail(), "", "", store.getExtendedName() + ": Processed terminal command: " + command + (terminal==null?"":": " + terminal.getName() + " (ID: " + terminal.getId() + ")"), "");
                } else {
                    Manager.getEmailManager().addEmail(Configuration.getExceptionEmail(), "", "", store.getExtendedName() + ": Processed terminal command with errors: " + command + " (" + errorMsg + ") " + (terminal==null?"":": " + terminal.getName() + " (ID: " + terminal.getId() + ")"), "");
                }
            }
        }

        // delay is a separate local because restartDelay is reassigned above, and an anonymous
        // class may only capture effectively final variables. Starting restart or exit on a new
        // thread lets this method return without waiting for them.
        if (restart) {
            long delay = restartDelay;
            Thread thread = new Thread(
                new Runnable() {
                        public void run() {
                            ValvaZa.getInstance().restart(delay);
                        }
                    }
                );
            thread.start();
        } else if (exit) {
            Thread thread = new Thread(
                new Runnable() {
                        public void run() {
                            ValvaZa.getInstance().exit();
                        }
                    }
                );
            thread.start();
        }

        return processed;
    }

    /**
     * Always returns true. An IOException from the order manager propagates to the caller.
     */
    private static boolean deleteOrders() throws IOException {

    	OrderManager.deleteOrdersFromStorage();

    	return true;
    }

    /**
     * Convenience form that refuses to delete while anything is pending.
     */
    public static boolean deleteStore
    (
    		Store store
    )
    throws IOException
    {
    	return deleteStore(store, true);
    }

    /**
     * With checkPending true, deletion happens only when the store has no pending attendance, cash
     * in/out or safe deposit/withdrawal records; otherwise false is returned. The store is first
     * flagged through StoreManager, then store.dat in the working directory is removed by an
     * external rm or cmd.exe del process.
     */
    public static boolean deleteStore
    (
    		Store store, boolean checkPending
    )
    throws IOException
    {
    	boolean deleted = false;

    	if (!checkPending || (!store.hasAttendancePending() && !store.hasCashInOutsPending() && !store.hasSafeDepositWithdrawalPending()))
    	{
    		StoreManager.setRemoveStoreDat(store, true);

    		if (OS.isMacOS()) {
    			String canonicalPath = new File(".").getCanonicalPath();
    			// Runtime.exec starts the process without waiting for it, so a true result means
    			// the delete command was launched, not that the file is gone.
    			Runtime.getRuntime().exec(new String[] {"rm", canonicalPath + "/store.dat"});
    		} else {
    			Runtime.getRuntime().exec("cmd.exe /c del store.dat");
    		}

    		deleted = true;
    	}
    	return deleted;
    }

    /**
     * Builds a text block headed by the path, followed by the names of regular files directly
     * inside it, one per line; subdirectories are skipped. A path that does not exist or is not a
     * directory gives only the header, because list returns null. An IOException prints its trace
     * and returns whatever was built so far.
     */
    private static StringBuffer getFileList (String path)
    {
    	StringBuffer sb = new StringBuffer();

    	try {
    		String[] list = null;
    		if (OS.isMacOS) {
    			list = new File(path).getCanonicalFile().list();
    		} else {
    			list = new File(path).list();
    		}
    		sb.append("Path: " + path + "\n\n");
    		if (list != null)
    		{
    			for(int i = 0 ;i < list.length; i++)
    			{
    				if (OS.isMacOS?new File(path + File.separator + list[i]).getCanonicalFile().isFile():new File(path + File.separator + list[i]).isFile()) {
    					sb.append(list[i]);
    					sb.append("\n");
    				}
    			}
    		}
    	} catch (IOException io) {
    		io.printStackTrace();
    	}
    	return sb;
    }

    /**
     * Writes every regular file found directly in path into a new archive at filename, naming each
     * entry by the bare file name and copying through a 2048-byte buffer; subdirectories are not
     * followed. On any exception the trace is printed and the partial archive is deleted, so
     * callers must check that the archive exists.
     */
    private static void zipPath (String filename, String path)
    {
       try {
          String[] list = null;
          FileOutputStream dest = null;
          if (OS.isMacOS) {
             list = new File(path).getCanonicalFile().list();
             dest = new FileOutputStream(new File(filename).getCanonicalPath());
          } else {
             list = new File(path).list();
             dest = new FileOutputStream(filename);
          }

          BufferedInputStream source = null;
          ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(dest));
          try {
          byte data[] = new byte[2048];
          if (list != null) {
             for(int i = 0 ;i < list.length; i++)
             {
                if (OS.isMacOS?new File(path + File.separator + list[i]).getCanonicalFile().isFile():new File(path + File.separator + list[i]).isFile()) {
                   FileInputStream fi = new FileInputStream(OS.isMacOS?new File(path + File.separator + list[i]).getCanonicalPath():path + File.separator + list[i]);
                   source = new BufferedInputStream(fi, data.length);

                   int count;
                   ZipEntry entry = new ZipEntry(list[i]);
                   out.putNextEntry(entry);

                   while ((count = source.read(data, 0, data.length)) != -1)
                      out.write(data, 0, count);
                   source.close();
                }
             }
          }
          } finally {
             // Closing out finishes the zip data and closes the file stream beneath it.
             if (source != null) source.close();
             out.close();
          }
       } catch (Exception e) {
          e.printStackTrace();
          new File(filename).delete();
       }
    }

    /**
     * Zips one file into filename + ".zip", with an entry named by the path exactly as given; for
     * example, logs/app.log becomes logs/app.log.zip holding the entry logs/app.log. If filename
     * is not a regular file, the archive is still created empty and its name returned; null is
     * returned only on an exception.
     */
    private static String zipFile (String filename)
    {
       try {
          FileOutputStream dest = null;
          if (OS.isMacOS) {
             dest = new FileOutputStream(new File(filename+".zip").getCanonicalPath());
          } else {
             dest = new FileOutputStream(filename+".zip");
          }

          BufferedInputStream source = null;
          ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(dest));
          try {
          byte data[] = new byte[2048];

          if (OS.isMacOS?new File(filename).getCanonicalFile().isFile():new File(filename).isFile()) {
             FileInputStream fi = new FileInputStream(filename);
             source = new BufferedInputStream(fi, data.length);

             int count;
             ZipEntry entry = new ZipEntry(filename);
             out.putNextEntry(entry);

             while ((count = source.read(data, 0, data.length)) != -1)
                out.write(data, 0, count);
             source.close();
          }
          } finally {
             if (source != null) source.close();
             out.close();
          }
          return filename + ".zip";
       } catch (Exception e) {
          e.printStackTrace();
          return null;
       }
    }

    /**
     * Mails a listing of the working directory followed by each configured payment archive, with
     * separators converted for the platform as in processCommand. Returns true only when an email
     * manager exists to queue the message; without one, the listing is built and discarded.
     */
    private static boolean emailFileList(Store store, Terminal terminal) {

    	boolean processed = false;

    	StringBuffer sb = new StringBuffer();

    	String credit = store.getParam("PAYMENT_CREDIT_ARCHIVE");
    	String gift = store.getParam("PAYMENT_GIFT_ARCHIVE");
    	String roomCharge = store.getParam("PAYMENT_ROOM_CHARGE_ARCHIVE");
    	String onlineCredit = store.getParam("PAYMENT_ONLINE_CREDIT_ARCHIVE");
    	String playCard = store.getParam("PAYMENT_PLAY_CARD_ARCHIVE");

    	sb.append(getFileList("."));
    	sb.append("\n\n");

    	if (OS.isMacOS()) {
    		if (credit != null && credit.length()>0) {
    			credit = credit.replace('\\','/');
    			sb.append(getFileList(credit));
    			sb.append("\n\n");
    		}
    		if (gift != null && gift.length()>0) {
    			gift = gift.replace('\\','/');
    			sb.append(getFileList(gift));
    			sb.append("\n\n");
    		}
    		if (roomCharge != null && roomCharge.length()>0) {
    			roomCharge = roomCharge.replace('\\','/');
    			sb.append(getFileList(roomCharge));
    			sb.append("\n\n");
    		}
    		if (onlineCredit != null && onlineCredit.length()>0) {
    			onlineCredit = onlineCredit.replace('\\','/');
    			sb.append(getFileList(onlineCredit));
    			sb.append("\n\n");
    		}
    		if (playCard != null && playCard.length()>0) {
    			playCard = playCard.replace('\\','/');
    			sb.append(getFileList(playCard));
    			sb.append("\n\n");
    		}
    	} else {
    		if (credit != null && credit.length()>0) {
    			credit = credit.replace('/','\\');
    			sb.append(getFileList(credit));
    			sb.append("\n\n");
    		}
    		if (gift != null && gift.length()>0) {
    			gift = gift.replace('/','\\');
    			sb.append(getFileList(gift));
    			sb.append("\n\n");
    		}
    		if (roomCharge != null && roomCharge.length()>0) {
    			roomCharge = roomCharge.replace('/','\\');
    			sb.append(getFileList(roomCharge));
    			sb.append("\n\n");
    		}
    		if (onlineCredit != null && onlineCredit.length()>0) {
    			onlineCredit = onlineCredit.replace('/','\\');
    			sb.append(getFileList(onlineCredit));
    			sb.append("\n\n");
    		}
    		if (playCard != null && playCard.length()>0) {
    			playCard = playCard.replace('/','\\');
    			sb.append(getFileList(playCard));
    			sb.append("\n\n");
    		}
    	}

    	if (Manager.getEmailManager() != null)
    	{
    		Manager.getEmailManager().addEmail(Configuration.getExceptionEmail(), "", "", "FileList for " + store.getExtendedName() + (terminal==null?"":": " + terminal.getName() + " (ID: " + terminal.getId() + ")"), sb.toString());
    		processed = true;
    	}
    	return processed;
    }

    /**
     * Each report line is appended with a newline and also printed to standard output. The result
     * is true only when an email manager is present.
     */
    private static boolean emailAttendanceList(Store store, Terminal terminal)
    {
    	boolean processed = false;

    	StringBuffer sb = new StringBuffer();
    	for (String line:Reports.getAttendanceReport(store, true)) {
    		sb.append(line + "\n");
    		System.out.println(line);
    	}

    	if (Manager.getEmailManager() != null)
    	{
    		Manager.getEmailManager().addEmail(Configuration.getExceptionEmail(), "", "", "AttendanceList for " + store.getExtendedName() + (terminal==null?"":": " + terminal.getName() + " (ID: " + terminal.getId() + ")"), sb.toString());
    		processed = true;
    	}

    	return processed;
    }

    /**
     * Zips each configured payment archive into a fixed name in the working directory and reads
     * each archive fully into memory as a one-entry name-to-bytes table. It then sends them all
     * through StoreClient to the store's server and deletes the archives. Returns true only when
     * sendMail does not throw.
     */
    private static boolean emailPaymentFiles(Store store, Terminal terminal) {

    	boolean processed = false;

    	String credit = store.getParam("PAYMENT_CREDIT_ARCHIVE");
    	String gift = store.getParam("PAYMENT_GIFT_ARCHIVE");
    	String roomCharge = store.getParam("PAYMENT_ROOM_CHARGE_ARCHIVE");
    	String onlineCredit = store.getParam("PAYMENT_ONLINE_CREDIT_ARCHIVE");
    	String playCard = store.getParam("PAYMENT_PLAY_CARD_ARCHIVE");

    	Vector filenames = new Vector();
    	Vector files = new Vector();

    	if (OS.isMacOS()) {
    		if (credit != null && credit.length()>0) {
    			credit = credit.replace('\\','/');
    			zipPath("credit.zip", credit);
    			filenames.addElement("credit.zip");
    		}
    		if (gift != null && gift.length()>0) {
    			gift = gift.replace('\\','/');
    			zipPath("gift.zip", gift);
    			filenames.addElement("gift.zip");
    		}
    		if (roomCharge != null && roomCharge.length()>0) {
    			roomCharge = roomCharge.replace('\\','/');
    			zipPath("roomCharge.zip", roomCharge);
    			filenames.addElement("roomCharge.zip");
    		}
    		if (onlineCredit != null && onlineCredit.length()>0) {
    			onlineCredit = onlineCredit.replace('\\','/');
    			zipPath("onlineCredit.zip", onlineCredit);
    			filenames.addElement("onlineCredit.zip");
    		}
    		if (playCard != null && playCard.length()>0) {
    			playCard = playCard.replace('\\','/');
    			zipPath("playCard.zip", playCard);
    			filenames.addElement("playCard.zip");
    		}
    	} else {
    		if (credit != null && credit.length()>0) {
    			credit = credit.replace('/','\\');
    			zipPath("credit.zip", credit);
    			filenames.addElement("credit.zip");
    		}
    		if (gift != null && gift.length()>0) {
    			gift = gift.replace('/','\\');
    			zipPath("gift.zip", gift);
    			filenames.addElement("gift.zip");
    		}
    		if (roomCharge != null && roomCharge.length()>0) {
    			roomCharge = roomCharge.replace('/','\\');
    			zipPath("roomCharge.zip", roomCharge);
    			filenames.addElement("roomCharge.zip");
    		}
    		if (onlineCredit != null && onlineCredit.length()>0) {
    			onlineCredit = onlineCredit.replace('/','\\');
    			zipPath("onlineCredit.zip", onlineCredit);
    			filenames.addElement("onlineCredit.zip");
    		}
    		if (playCard != null && playCard.length()>0) {
    			playCard = playCard.replace('/','\\');
    			zipPath("playCard.zip", playCard);
    			filenames.addElement("playCard.zip");
    		}
    	}

    	Enumeration fenum = filenames.elements();
    	while (fenum.hasMoreElements())
    	{
    		String fileName = (String)fenum.nextElement();
    		try {
    			File file = new File(fileName);
    			if (OS.isMacOS) {
    				file = file.getCanonicalFile();
    			}
    			// A failed zipPath deletes its archive, so this check skips archives that were
    			// never written while their names remain in filenames.
    			if (file.exists())
    			{
    				FileInputStream in = new FileInputStream(file);
    				// The buffer is sized from the file length cast to int. read is repeated
    				// because one call may return fewer bytes than requested; for example, 5000
    				// bytes might arrive as 2048 + 2048 + 904.
    				byte[] data = new byte[(int)file.length()];
    				int size = (int)file.length();
    				int count = 0;
    				try {
    				while (count < size)
    				{
    					count += in.read(data, count, (int)(size - count));
    				}
    				} finally {
    				in.close();
    				}

    				Hashtable fileEntry = new Hashtable();
    				// getName gives the bare archive name, such as credit.zip, which is used as
    				// the attachment key.
    				fileEntry.put(file.getName(), data);
    				files.addElement(fileEntry);
    			}
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    	}

    	try {
    		String url = StoreClient.getServerUrl(store);
    		StoreClient storeClient = new StoreClient(String.valueOf(store.getId()), store.getPassword());

    		storeClient.sendMail(url, Configuration.getSystemEmail(), Configuration.getExceptionEmail(), "", "", "PaymentFiles for " + store.getExtendedName() + (terminal==null?"":": " + terminal.getName() + " (ID: " + terminal.getId() + ")"), "", files);
    		processed = true;
    	} catch (Exception e) {
    		e.printStackTrace();
    	} finally {
    		// Temporary archives are removed whether or not sending succeeded. Each deletion
    		// failure is printed and the loop continues.
    		Enumeration tempEnum = filenames.elements();
    		while (tempEnum.hasMoreElements())
    		{
    			String fileName = (String)tempEnum.nextElement();
    			try {
    				if (OS.isMacOS) {
    					new File(fileName).getCanonicalFile().delete();
    				} else {
    					new File(fileName).delete();
    				}
    			} catch (Exception e) {
    				e.printStackTrace();
    			}
    		}
    	}
    	return processed;
    }

    /**
     * Converts separators, zips the named file with zipFile, and uploads the archive through
     * StoreClient. A null or empty name, or a zipFile failure that returns null, skips the upload
     * and returns false; an exception from uploadFile is not caught here.
     */
    private static boolean uploadZippedFile(Store store, Terminal terminal, String filename) {

    	boolean processed = false;

    	Vector filenames = new Vector();

    	if (OS.isMacOS()) {
    		if (filename != null && filename.length()>0) {
    			filename = filename.replace('\\','/');
    			filename = zipFile(filename);
    		}
    	} else {
    		if (filename != null && filename.length()>0) {
    			filename = filename.replace('/','\\');
    			filename = zipFile(filename);
    		}
    	}

    	if (filename != null && filename.length()>0)
    	{
    		StoreClient storeClient = new StoreClient(String.valueOf(store.getId()), store.getPassword());

    		storeClient.uploadFile(store, terminal, filename, 0, true);
    		processed = true;
    	}
    	return processed;
    }


    /**
     * Reads host details from the platform MXBean; the cast to the com.sun.management interface
     * gives access to total physical memory. Application and library versions come from the
     * Implementation-Version attribute of the two jar manifests.
     */
    public void getInfo() {
      final OperatingSystemMXBean operatingSystemMXBean = (OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();
      this.setOperatingSystem(operatingSystemMXBean.getName()+" ("+operatingSystemMXBean.getVersion()+")");
      this.setArchitecture(operatingSystemMXBean.getArch());

      this.setCpus(operatingSystemMXBean.getAvailableProcessors());
      this.setRam(operatingSystemMXBean.getTotalPhysicalMemorySize());
      this.setSdkVersion(System.getProperty("java.runtime.version"));

      this.setAppVersion(Logging.getJarManifestValue("valvaza.jar", Attributes.Name.IMPLEMENTATION_VERSION));
      this.setLibVersion(Logging.getJarManifestValue("d2alib.jar", Attributes.Name.IMPLEMENTATION_VERSION));
    }

    /**
     * Looks up the local host address, treating a failed lookup as null. The field and the updated
     * flag change only when the new value differs, nulls included: a stored address followed by a
     * failed lookup clears ip and sets updated, while two failed lookups in a row change nothing.
     */
    public void setIp() {
      String ip = null;
      try {
        InetAddress localAddress = InetAddress.getLocalHost();
        ip = localAddress.getHostAddress();
      } catch (UnknownHostException e) {
        ip = null;
      }

      if ((this.ip == null && ip != null)
        || (this.ip != null && ip == null)
        || (this.ip != null && ip != null && !this.ip.equals(ip))) {
        this.ip = ip;
        updated = true;
      }
    }

    /**
     * Holds a setup dialog built when the runnable is constructed, so handlePendingSetups can hand
     * the dialog to listeners before the thread runs. run centres it on screen, shows it, and
     * disposes of it once setVisible returns.
     */
    private class PendingSetupDialogThread implements Runnable
    {
			Terminal terminal = null;
			PendingSetupDialog dialog = new PendingSetupDialog(ValvaZa.getInstance(), true, new Font(Configuration.getFontName(), Font.BOLD, Configuration.getFontSize()));



			public PendingSetupDialogThread(Terminal terminal)
			{
				super();
				this.terminal = terminal;
			}

			public PendingSetupDialog getPendingSetupDialog() { return dialog; }
			public void run()
			{
				dialog.setLocationRelativeTo(null);
				dialog.setVisible(true);
				dialog.dispose();
			}
    }
}
