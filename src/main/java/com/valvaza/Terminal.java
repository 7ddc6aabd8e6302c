/*
 * Keeps the stored record of one workstation: its number, hardware and software details, key/value
 * params, the setups and downloads queued for it, and links to an area, a displayed area, a
 * payment terminal and cash drawers. Most setters set the inherited updated flag only when the
 * value really changes, which marks the record as needing to be saved. Whenever the terminal links
 * to an area, payment terminal or cash drawer, it registers itself as a delete veto listener on
 * that object's serializer, so deleting a linked object is blocked. It unregisters when the link
 * is replaced or removed, and release() drops every link. Setups move between a pending list and a
 * removed list. Downloads sit in a transient list that is rebuilt on demand.
 */
package com.valvaza;

import com.d2asystems.db.DeleteVetoException;
import com.d2asystems.db.DeleteVetoListener;
import com.d2asystems.db.SerializableAdapter;
import com.d2asystems.util.EventObject;
import com.d2asystems.util.OS;
import com.d2asystems.util.Params;
import com.d2asystems.util.ResourceBundle;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Set;
import java.util.Vector;

/**
* A terminal is for example a PC or a Laptop.
*/
public class Terminal extends SerializableAdapter implements DeleteVetoListener
{

  /**
   * Holds both persistent and transient key/value params; the param methods further down wrap it
   * and decide when to set updated.
   */
  protected Params params = new Params();
  
  /**
   * Starts at construction time; setDateLastRefresh replaces it without setting updated.
   */
  protected Date dateLastRefresh = new Date();

  /**
   * Linked only through setArea, which also registers this terminal as a delete veto listener on
   * the area's serializer.
   */
  protected Area area = null;

  /**
   * Managed like area, with its own veto registration, so the same area can be linked through both
   * fields.
   */
  protected Area areaDisplayed = null;

  /**
   * Managed by setPaymentTerminal; unlike the area fields it can be set back to null through its
   * setter.
   */
  protected PaymentTerminal paymentTerminal = null;

  /**
   * This flag, retrieveAllLogs and command are changed by plain setters that never set updated.
   */
  protected boolean retrieveLog = false;

  protected boolean retrieveAllLogs = false;

  protected String command = null;

  /**
   * Setups still to install. add(Setup) and remove(Setup) keep a setup from being in this list and
   * removedSetups at the same time.
   */
  protected Vector pendingSetups = new Vector();

  /**
   * Setups taken off pendingSetups through remove(Setup); adding one again takes it back off this
   * list.
   */
  protected Vector removedSetups = new Vector();

  protected String networkName = null;

  /**
   * Holds TerminalCashDrawer wrappers, not CashDrawer objects, in display order; indexOf and
   * moveTo depend on this order.
   */
  protected Vector cashDrawers = new Vector();

  /**
   * Starts at 1; setNumber accepts only values below 1000, so getNumberString can show it in three
   * digits.
   */
  protected short number = 1;

  /**
   * The terminal counts as disabled by a user when this field or disabledByUserOn is non-null.
   */
  protected User disabledByUser = null;

  protected Date disabledByUserOn = null;

  protected String make = null;

  protected String model = null;

  protected String serialNumber = null;

  protected String printerMake = null;

  protected String printerModel = null;

  protected String printerSerialNumber = null;

  protected String operatingSystem = null;

  protected String architecture = null;

  protected int cpus = 0;

  protected long ram = 0;

  protected String sdkVersion = null;

  protected String appVersion = null;

  protected String libVersion = null;

  protected String ip = null;

  /**
   * Transient, so a deserialized terminal can have it null; always reach it through
   * getPendingDownloads, which recreates it.
   */
  protected transient Vector<Download> pendingDownloads = new Vector<Download>();

  /**
    * getRemovedSetups
    */
  public Enumeration getRemovedSetups()
  {
    // Enumerates the live Vector rather than a copy.
    return removedSetups.elements();
  }

  /**
    * set last refresh date
    */
  public void setDateLastRefresh(Date dateLastRefresh)
  {
    this.dateLastRefresh = dateLastRefresh;
  }

  /**
    * add
    */
  public synchronized void add(Setup setup)
  {
    // Duplicates are found with contains, which relies on the equals that Setup inherits; a null
    // or already pending setup leaves everything unchanged.
    if (setup != null && !pendingSetups.contains(setup))
    {
      pendingSetups.addElement(setup);
      // Re-adding a setup that was removed earlier takes it off removedSetups, so it is no longer
      // reported as removed.
      removedSetups.remove(setup);
      updated = true;
    }
  }

  /**
    * add
    */
  public void add(String setupName, String jarFilename, Date installDate, boolean restart)
  {
    // Shorthand that builds a setup with checkStoreClosed false and an empty currentVersion.
    add(new Setup(setupName, jarFilename, installDate, restart, false, ""));
  }

  /**
    * add
    */
  public void add(String setupName, String jarFilename, Date installDate, boolean restart, boolean checkStoreClosed, String currentVersion)
  {
    add(new Setup(setupName, jarFilename, installDate, restart, checkStoreClosed, currentVersion));
  }

  /**
    * remove
    */
  public synchronized void remove(Setup setup)
  {
    // Only a setup that was really pending moves to removedSetups; removing an unknown setup does
    // nothing and leaves updated alone.
    if (pendingSetups.remove(setup))
    {
      removedSetups.addElement(setup);
      updated = true;
    }
  }

  /**
    * getSetup
    */
  public Setup getSetup(String name)
  {
    Setup setup = null;
    // Linear search that returns the first pending setup whose name matches, or null when none
    // does.
    for (Enumeration setupEnum = pendingSetups.elements(); setupEnum.hasMoreElements();)
    {
      Setup s = (Setup)setupEnum.nextElement();
      if (s.getName().equals(name))
      {
        setup = s;
        break;
      }
    }
    return setup;
  }

  /**
    * getPendingSetups
    */
  public Enumeration getPendingSetups()
  {
    return pendingSetups.elements();
  }

  /**
    * add
    */
  public synchronized void add(Download download)
  {
    // Download.equals compares name, type and lastModified, so a second download with the same
    // three values is ignored; updated is not set because downloads are transient.
    if (download != null && !getPendingDownloads().contains(download))
    {
      getPendingDownloads().addElement(download);
    }
  }

  /**
    * add
    */
  public void add(String downloadName, String downloadDestinationFilename, int downloadType, long downloadLastModified)
  {
    add(new Download(downloadName, downloadDestinationFilename, downloadType, downloadLastModified));
  }

  /**
    * remove
    */
  public synchronized void remove(Download download)
  {
    // Uses Download.equals, so any download with the same name, type and lastModified is removed.
    getPendingDownloads().remove(download);
  }

  /**
    * getDownload
    */
  public synchronized Download getDownload(String name, int type, long lastModified)
  {
    Download download = null;
    // Matches on the same three values that Download.equals compares and returns the first hit, or
    // null.
    for (Download d: getPendingDownloads())
    {
      if (d.getName().equals(name) && d.getType() == type && d.getLastModified() == lastModified)
      {
        download = d;
        break;
      }
    }
    return download;
  }

  /**
    * getPendingDownloads
    */
  public synchronized Vector<Download> getPendingDownloads()
  {
    // Recreates the transient list after deserialization; the method is synchronized so two
    // callers cannot each create their own list.
    if (pendingDownloads == null)
    {
      pendingDownloads = new Vector<Download>();
    }
    return pendingDownloads;
  }

  /**
    * get last refresh date
    */
  public Date getDateLastRefresh()
  {
    return dateLastRefresh;
  }

  /**
   * Set the area
   */
  public void setArea(Area area)
  {
    // A null area is ignored, so this setter cannot clear the link; only release() does that.
    // Setting an area equal to the current one changes nothing.
    if (area != null && (this.area == null || !this.area.equals(area)))
    {
      if (this.area != null)
      {
        // The old area's veto registration is dropped first, so deleting that area is no longer
        // blocked by this terminal.
        this.area.getSerializer().removeDeleteVetoListener(this);
      }
      area.getSerializer().addDeleteVetoListener(this);
      this.area = area;
      updated = true;
    }
  }

  /**
   * Get the area
   */
  public Area getArea()
  {
    return area;
  }

  /**
   * Set the area displayed
   */
  public void setAreaDisplayed(Area areaDisplayed)
  {
    // Follows the same rules as setArea: null is ignored and the listener moves from the old
    // displayed area to the new one.
    if (areaDisplayed != null && (this.areaDisplayed == null || !this.areaDisplayed.equals(areaDisplayed)))
    {
      if (this.areaDisplayed != null)
      {
        this.areaDisplayed.getSerializer().removeDeleteVetoListener(this);
      }
      areaDisplayed.getSerializer().addDeleteVetoListener(this);
      this.areaDisplayed = areaDisplayed;
      updated = true;
    }
  }

  /**
   * Get the area displayed
   */
  public Area getAreaDisplayed()
  {
    return areaDisplayed;
  }

  /**
   * Set the payment terminal
   */
  public void setPaymentTerminal(PaymentTerminal paymentTerminal)
  {
    // True whenever the old and new values differ, counting null: null to X, X to null, or X to an
    // unequal Y. This lets the payment terminal be cleared.
    if(this.paymentTerminal == null && paymentTerminal != null ||
       this.paymentTerminal != null && paymentTerminal == null ||
       this.paymentTerminal != null && paymentTerminal != null && !this.paymentTerminal.equals(paymentTerminal))
    {
      if(this.paymentTerminal != null)
      {
        this.paymentTerminal.getSerializer().removeDeleteVetoListener(this);
      }

      if(paymentTerminal != null)
      {
        paymentTerminal.getSerializer().addDeleteVetoListener(this);
      }
      this.paymentTerminal = paymentTerminal;
      updated = true;
    }
  }

  /**
    * Get the payment terminal
    */
  public PaymentTerminal getPaymentTerminal()
  {
    return paymentTerminal;
  }

  /**
   * Get the number
   */
  public short getNumber()
  {
    return number;
  }

  /**
   * Get the number string
   * i.e. if number was 20, it returns 020, if number was 1234 (which is wrong) it returns just 234
   */
  public String getNumberString() {
    // Uses the default locale's format, capped at exactly three integer digits. For example,
    // number 7 gives "007" and -5 gives "-005"; with three digits no grouping separator appears.
    NumberFormat numberFormatter = NumberFormat.getInstance();
    numberFormatter.setMinimumIntegerDigits(3);
    numberFormatter.setMaximumIntegerDigits(3);
    return numberFormatter.format(number);
  }

  /**
   * Set the number
   */
  public void setNumber(short number)
  {
    // Values of 1000 or more are silently ignored, so setNumber(1000) leaves the old number. Zero
    // and negative values are accepted.
    if (this.number != number && number < 1000)
    {
      this.number = number;
      updated = true;
    }
  }

  /**
    * Set the network name
    */
  public void setNetworkName(String networkName)
  {
    // Sets updated even when the name is unchanged.
    this.networkName = networkName;
    updated = true;
  }

  /**
   * Get the network name
   */
  public String getNetworkName()
  {
    return networkName;
  }

  /**
   * Set disabled by user
   */
  public void setDisabledByUser(User disabledByUser)
  {
    this.disabledByUser = disabledByUser;
    updated = true;
  }

  /**
    * Get disabled by user
    */
  public User getDisabledByUser()
  {
    return disabledByUser;
  }

  /**
    * Is disabled by user
    */
  public boolean isDisabledByUser()
  {
    // Either the user or the date alone is enough; isDisabled below also takes this into account.
    return disabledByUser != null || disabledByUserOn != null;
  }

  /**
    * Is disabled by administrator
   */
  public boolean isDisabledByAdministrator()
  {
    // Reports only the inherited disabled state and ignores the by-user fields.
    return super.isDisabled();
  }

  /**
    * Is disabled
   */
  public boolean isDisabled()
  {
    // Combines the inherited disabled state with the by-user state, so clearing either one alone
    // may leave the terminal disabled.
    return super.isDisabled() || isDisabledByUser();
  }

  /**
   * Set disabled by user on
   */
  public void setDisabledByUserOn(Date disabledByUserOn)
  {
    this.disabledByUserOn = disabledByUserOn;
    updated = true;
  }

  /**
   * Get disabled by user on
   */
  public Date getDisabledByUserOn()
  {
    return disabledByUserOn;
  }

  /**
    * Get the make
    */
  public String getMake()
  {
    return make;
  }

  /**
    * Set the make
    */
  public void setMake(String make)
  {
    // Null-aware change test: true when exactly one side is null, or both are non-null and
    // unequal. The model, serial number and printer setters use the same test.
    if(this.make == null && make != null ||
       this.make != null && make == null ||
       this.make != null && make != null && !this.make.equals(make))
    {
      this.make = make;
      updated = true;
    }
  }

  /**
    * Get the model
    */
  public String getModel()
  {
    return model;
  }

  /**
    * Set the model
    */
  public void setModel(String model)
  {
    if(this.model == null && model != null ||
       this.model != null && model == null ||
       this.model != null && model != null && !this.model.equals(model))
    {
      this.model = model;
      updated = true;
    }
  }

  /**
    * Get the serial number
    */
  public String getSerialNumber()
  {
    return serialNumber;
  }

  /**
    * Set the serial number
    */
  public void setSerialNumber(String serialNumber)
  {
    if(this.serialNumber == null && serialNumber != null ||
       this.serialNumber != null && serialNumber == null ||
       this.serialNumber != null && serialNumber != null && !this.serialNumber.equals(serialNumber))
    {
      this.serialNumber = serialNumber;
      updated = true;
    }
  }

  /**
    * Get the printer make
    */
  public String getPrinterMake()
  {
    return printerMake;
  }

  /**
    * Set the printer make
    */
  public void setPrinterMake(String printerMake)
  {
    if(this.printerMake == null && printerMake != null ||
       this.printerMake != null && printerMake == null ||
       this.printerMake != null && printerMake != null && !this.printerMake.equals(printerMake))
    {
      this.printerMake = printerMake;
      updated = true;
    }
  }

  /**
    * Get the printer model
    */
  public String getPrinterModel()
  {
    return printerModel;
  }

  /**
    * Set the printer model
    */
  public void setPrinterModel(String printerModel)
  {
    if(this.printerModel == null && printerModel != null ||
       this.printerModel != null && printerModel == null ||
       this.printerModel != null && printerModel != null && !this.printerModel.equals(printerModel))
    {
      this.printerModel = printerModel;
      updated = true;
    }
  }

  /**
    * Get the printer serial number
    */
  public String getPrinterSerialNumber()
  {
    return printerSerialNumber;
  }

  /**
    * Set the printer serial number
    */
  public void setPrinterSerialNumber(String printerSerialNumber)
  {
    if(this.printerSerialNumber == null && printerSerialNumber != null ||
       this.printerSerialNumber != null && printerSerialNumber == null ||
       this.printerSerialNumber != null && printerSerialNumber != null && !this.printerSerialNumber.equals(printerSerialNumber))
    {
      this.printerSerialNumber = printerSerialNumber;
      updated = true;
    }
  }

  /**
   * Retrieve log
   */
  public boolean getRetrieveLog()
  {
    return retrieveLog;
  }

  /**
   * Set retrieve log
   */
  public void setRetrieveLog(boolean retrieveLog)
  {
    // Not marked as updated, unlike most setters.
    this.retrieveLog = retrieveLog;
  }

  /**
   * Get retrieve all logs
   */
  public boolean getRetrieveAllLogs()
  {
    return retrieveAllLogs;
  }

  /**
    * Gets command
    */
  public String getCommand()
  {
    return command;
  }

  /**
   * Sets command
   */
  public void setCommand(String command)
  {
    this.command = command;
  }

  /**
   * Set retrieve all logs
   */
  public void setRetrieveAllLogs(boolean retrieveAllLogs)
  {
    this.retrieveAllLogs = retrieveAllLogs;
  }

//------------------------------------------------------------------------------
// DeleteVetoListener Interface
//------------------------------------------------------------------------------

		/**
		 * Deleted
		 */
		public void deleted(EventObject event)
		{
      // Acts only when the event reports the deletion of this terminal itself; events about other
      // objects are ignored.
      if(event.getSource() == this)
      {
  			// Date data means a soft delete: the inherited disabled and dateUpdated fields both
  			// take that date.
  			if(event.getData() != null && event.getData() instanceof Date)
  			{
          disabled = (Date)event.getData();
          dateUpdated = (Date)event.getData();
        }
        else
  			{
          // Without a date, the record is treated as gone: id becomes -1 and both timestamps
          // become now.
          dateCreated = dateUpdated = new Date();
          id = -1;
        }
        // Cleared in both cases, so the deleted terminal is not seen as having unsaved changes.
        updated = false;
      }
		}

    /**
     * Deleting
     */
    public void deleting(EventObject event) throws DeleteVetoException
    {
      // Vetoes the deletion of any area, payment terminal or cash drawer this terminal still links
      // to; any other object passes without an exception.
      Object obj = event.getSource();
      if(obj instanceof Area && (area != null && area.equals(obj) || areaDisplayed != null && areaDisplayed.equals(obj)))
			{
  			// The message parameters are the name of the object being deleted followed by this
  			// terminal's name.
  			String[] parms = { ((Area)obj).getName(), getName() };
  			throw new DeleteVetoException(this, ResourceBundle.getInstance().getString("TERMINAL_AREA_X_IS_PART_OF_TERMINAL_Y", parms));
			}
      else if(obj instanceof PaymentTerminal && paymentTerminal != null && paymentTerminal.equals(obj))
      {
        String[] parms = { ((PaymentTerminal)obj).getName(), getName() };
        throw new DeleteVetoException(this, ResourceBundle.getInstance().getString("TERMINAL_PAYMENT_TERMINAL_X_IS_PART_OF_TERMINAL_Y", parms));
      }
      else if(obj instanceof CashDrawer && contains((CashDrawer)obj))
      {
        String[] parms = { ((CashDrawer)obj).getName(), getName() };
        throw new DeleteVetoException(this, ResourceBundle.getInstance().getString("TERMINAL_CASH_DRAWER_X_IS_PART_OF_TERMINAL_Y", parms));
      }
    }

    /**
     * Release
     */
    public void release()
    {
      // Drops each veto registration before clearing its field, so the objects once linked can be
      // deleted freely afterwards.
      if(area != null)
      {
        area.getSerializer().removeDeleteVetoListener(this);
        area = null;
      }
      if(areaDisplayed != null)
      {
        areaDisplayed.getSerializer().removeDeleteVetoListener(this);
        areaDisplayed = null;
      }
      if(paymentTerminal != null)
      {
        paymentTerminal.getSerializer().removeDeleteVetoListener(this);
        paymentTerminal = null;
      }
      // This also sets updated, even when no cash drawers were linked.
      removeAllCashDrawers();
    }

//------------------------------------------------------------------------------
// Cash Drawers
//------------------------------------------------------------------------------

		/**
		 * Gets the number of CashDrawers
		 */
		public int getCashDrawerCount()
		{
			return cashDrawers.size();
		}

    /**
     * Indicates if item is in the list of CashDrawers
     */
    public boolean contains(CashDrawer cashDrawer)
    {
      // Lookup goes through the wrappers by CashDrawer equality, so the URL plays no part.
      return getTerminalCashDrawer(cashDrawer) != null;
    }

    /**
     * Gets a list of all CashDrawers instances
     */
    public Enumeration getCashDrawers()
    {
      return getCashDrawersVector().elements();
    }

		/**
		 * Gets a list of all CashDrawers instances
		 */
		public Vector getCashDrawersVector()
		{
			// Builds a new Vector of the wrapped CashDrawer objects, so changing the result does
			// not change the terminal's list.
			Vector c = new Vector();
			Enumeration e = cashDrawers.elements();
			while(e.hasMoreElements())
			{
        TerminalCashDrawer tc = (TerminalCashDrawer)e.nextElement();
				c.addElement(tc.getCashDrawer());
			}
			return c;
		}

		/**
		 * IndexOf
		 */
		public int indexOf(CashDrawer cashDrawer)
		{
      // Counts wrappers until the first match. When the drawer is not found, the loop runs to the
      // end and the result equals the drawer count; for example, it returns 3 with three drawers.
      int index = 0;
      Enumeration e = cashDrawers.elements();
      while(e.hasMoreElements())
      {
        TerminalCashDrawer tc = (TerminalCashDrawer)e.nextElement();
        if (tc.getCashDrawer().equals(cashDrawer))
        {
          break;
        }
        index++;
      }
      return index;
		}

  	/**
    * IndexOf
   */
  public int indexOf(CashDrawer cashDrawer, int index)
  {
    return indexOf(cashDrawer);
  }

		/**
		 * Moves the CashDrawer to the position
		 */
		public synchronized void moveTo(CashDrawer cashDrawer, int index)
		{
      // A negative target index is ignored.
      if (index >= 0)
      {
        int i = indexOf(cashDrawer);
        // tc is null for a drawer that is not linked, and Vector.remove(null) then returns false,
        // so nothing moves.
        TerminalCashDrawer tc = getTerminalCashDrawer(cashDrawer);
        if (i != -1 && i != index && cashDrawers.remove(tc))
        {
          // The index is checked against the list after removal. With [A,B,C], moveTo(A,5) leaves
          // two items, so A is appended: [B,C,A]. moveTo(C,0) inserts at the front: [C,A,B].
          if (index > cashDrawers.size())
          {
            cashDrawers.addElement(tc);
          }
          else
          {
            cashDrawers.insertElementAt(tc, index);
          }
          updated = true;
        }
      }
		}

		/**
		 * Adds the CashDrawer
		 */
		public synchronized void add(CashDrawer cashDrawer, String url)
		{
      // Null is ignored. A drawer that is already linked only gets its URL replaced, so it never
      // gets a second wrapper or a second veto registration.
      if (cashDrawer != null)
      {
        TerminalCashDrawer ts = getTerminalCashDrawer(cashDrawer);
        if (ts == null)
        {
          cashDrawers.addElement(new TerminalCashDrawer(cashDrawer, url));
          cashDrawer.getSerializer().addDeleteVetoListener(this);
        }
        else
        {
          ts.setUrl(url);
        }
        // Set even when an existing drawer's URL did not change.
        updated = true;
      }
		}

		/**
		 * Removes the CashDrawer
		 */
		public synchronized void remove(CashDrawer cashDrawer)
		{
      // Only the first matching wrapper is removed; the loop breaks at once, so the enumeration
      // does not go on after the Vector has been changed.
      Enumeration e = cashDrawers.elements();
      while(e.hasMoreElements())
      {
        TerminalCashDrawer tc = (TerminalCashDrawer)e.nextElement();
        if (tc.getCashDrawer().equals(cashDrawer))
        {
          cashDrawers.remove(tc);
          // Unregistering means this terminal no longer vetoes deletion of the drawer.
          cashDrawer.getSerializer().removeDeleteVetoListener(this);
			 		updated = true;
					break;
        }
      }
		}

		/**
		 * GetTerminalCashDrawer
		 */
		public synchronized TerminalCashDrawer getTerminalCashDrawer(CashDrawer cashDrawer)
		{
      // Compares the wrapped drawers, not the wrappers, so TerminalCashDrawer.equals and its URL
      // check are not used here. Returns null when nothing matches.
      TerminalCashDrawer terminalCashDrawer = null;
      Enumeration e = cashDrawers.elements();
      while(e.hasMoreElements())
      {
        TerminalCashDrawer tc = (TerminalCashDrawer)e.nextElement();
        if(tc.getCashDrawer().equals(cashDrawer))
        {
          terminalCashDrawer = tc;
            break;
        }
      }
			return terminalCashDrawer;
		}

		/**
		 * Gets the URL for this cash drawer
		 */
		public String getUrl(CashDrawer cashDrawer)
		{
      // Returns null both when the drawer is not linked and when it is linked without a URL.
      TerminalCashDrawer tc = getTerminalCashDrawer(cashDrawer);
			return tc == null ? null : tc.getUrl();
		}

		/**
		 * RemoveAll
		 */
		public synchronized void removeAllCashDrawers()
		{
      // Every drawer is unregistered before the list is cleared; the wrappers would no longer be
      // reachable once the list is empty.
      Enumeration e = cashDrawers.elements();
      while(e.hasMoreElements())
      {
        TerminalCashDrawer tc = (TerminalCashDrawer)e.nextElement();
        tc.getCashDrawer().getSerializer().removeDeleteVetoListener(this);
      }
      cashDrawers.removeAllElements();
      updated = true;
		}

  /**
    * Gets operating system
   */
  public String getOperatingSystem()
  {
    return operatingSystem;
  }

  /**
    * Gets architecture
   */
  public String getArchitecture()
  {
    return architecture;
  }

  /**
    * Gets cpus
   */
  public int getCpus()
  {
    return cpus;
  }

  /**
    * Gets ram
   */
  public long getRam()
  {
    return ram;
  }

  /**
    * Gets sdk version
   */
  public String getSdkVersion()
  {
    return sdkVersion;
  }

  /**
    * Gets app version
   */
  public String getAppVersion()
  {
    return appVersion;
  }

  /**
    * Gets lib version
   */
  public String getLibVersion()
  {
    return libVersion;
  }

  /**
    * Sets operating system
   */
  public void setOperatingSystem(String operatingSystem)
  {
    // A null value is ignored, so, unlike make or model, this cannot be cleared through its
    // setter. The architecture and version setters follow the same rule.
    if(operatingSystem != null && (this.operatingSystem == null || !this.operatingSystem.equals(operatingSystem)))
    {
      this.operatingSystem = operatingSystem;
      updated = true;
    }
  }

  /**
    * Sets architecture
   */
  public void setArchitecture(String architecture)
  {
    if(architecture != null && (this.architecture == null || !this.architecture.equals(architecture)))
    {
      this.architecture = architecture;
      updated = true;
    }
  }

  /**
    * Sets cpus
   */
  public void setCpus(int cpus)
  {
    // Any change, including to zero or a negative value, sets updated; setRam works the same way.
    if(this.cpus != cpus)
    {
      this.cpus = cpus;
      updated = true;
    }
  }

  /**
    * Sets ram
   */
  public void setRam(long ram)
  {
    if(this.ram != ram)
    {
      this.ram = ram;
      updated = true;
    }
  }

  /**
    * Sets sdk version
   */
  public void setSdkVersion(String sdkVersion)
  {
    if(sdkVersion != null && (this.sdkVersion == null || !this.sdkVersion.equals(sdkVersion)))
    {
      this.sdkVersion = sdkVersion;
      updated = true;
    }
  }

  /**
    * Sets app version
   */
  public void setAppVersion(String appVersion)
  {
    if(appVersion != null && (this.appVersion == null || !this.appVersion.equals(appVersion)))
    {
      this.appVersion = appVersion;
      updated = true;
    }
  }

  /**
    * Sets lib version
   */
  public void setLibVersion(String libVersion)
  {
    if(libVersion != null && (this.libVersion == null || !this.libVersion.equals(libVersion)))
    {
      this.libVersion = libVersion;
      updated = true;
    }
  }

  /**
    * Gets ip
   */
  public String getIp()
  {
    return ip;
  }

  /**
    * Sets ip
   */
  public void setIp(String ip)
  {
    // Uses the same null-aware change test as setMake but never sets updated, so an IP change
    // alone does not mark the terminal as changed.
    if(this.ip == null && ip != null ||
       this.ip != null && ip == null ||
       this.ip != null && ip != null && !this.ip.equals(ip))
    {
      this.ip = ip;
    }
  }

  /**
    * Add param
    */
  public String addParam(String key, String value)
  {
    // params.addParam returns the previous value. Re-adding "a" over "a" leaves updated alone,
    // while a new key or a different value sets it.
    String oldValue = params.addParam(key, value);
    if(oldValue == null || !oldValue.equals(value))
    {
      updated = true;
    }
    return oldValue;
  }

  /**
    * Remove param
    */
  public String removeParam(String key)
  {
    // Only an actual removal, shown by a non-null returned value, sets updated.
    String value = params.removeParam(key);
    if(value != null)
    {
      updated = true;
    }
    return value;
  }

  /**
    * Gets param date updated
    */
  public Date getParamDateUpdated()
  {
    return params.getParamDateUpdated();
  }

  /**
    * Add transient param
    */
  public void addTransientParam(String key, String value)
  {
    // Sets updated on every call, even when the value is unchanged.
    params.addTransientParam(key, value);
    updated = true;
  }

  /**
    * Remove transient param
    */
  public void removeTransientParam(String key)
  {
    // Sets updated only when a transient param really existed and was removed.
    if(params.removeTransientParam(key) != null)
    {
      updated = true;
    }
  }

  /**
    * Gets transient param date updated
    */
  public Date getTransientParamDateUpdated()
  {
    return params.getTransientParamDateUpdated();
  }

  /**
    * Gets param keys
    */
  public Set<String> getParamKeys()
  {
    return params.getParamKeys();
  }

  /**
    * Gets param keys
    */
  public Set<String> getParamKeys(String prefix)
  {
    return params.getParamKeys(prefix);
  }

  /**
    * Gets param key set
    */
  public Set<String> getParamKeySet()
  {
    return params.getParamKeySet();
  }

  /**
    * Gets param key set
    */
  public Set<String> getParamKeySet(String prefix)
  {
    return params.getParamKeySet(prefix);
  }

  /**
    * Gets param
    */
  public String getParam(String key)
  {
    return params.getParam(key);
  }

  /**
    * Gets param, falling back to the store's param
    */
  public String getParam(Store store, String key) {
    // The terminal's own param wins. The store is asked only when the terminal has none, and a
    // null store then gives null.
    String value = getParam(key);
    if(value==null){
      value =  store == null ? null : store.getParam(key);
    }
    return value;
  }

  /**
    * Gets transient param keys
    */
  public Set<String> getTransientParamKeys()
  {
    return params.getTransientParamKeys();
  }

  /**
    * Gets transient param keys
    */
  public Set<String> getTransientParamKeys(String prefix)
  {
    return params.getTransientParamKeys(prefix);
  }

  /**
    * Gets value of transient param
    */
  public String getTransientParam(String key)
  {
    return params.getTransientParam(key);
  }

  /**
   * Determines if the payment type is supported by the terminal's payment terminal or
   * by one of the store's payment terminals.
   */
  public boolean isSupportedByPaymentTerminal(Store store, int paymentType)
  {
    // The terminal's own payment terminal is checked first, so the store is not looked at when
    // that one supports the type.
    boolean isSupported = paymentTerminal != null && paymentTerminal.supports(paymentType);
    if(!isSupported)
    {
      // The fallback only needs the store to return at least one payment terminal for the type;
      // store must be non-null on this path.
      isSupported = store.getPaymentTerminals(paymentType, true).iterator().hasNext();
    }
    return isSupported;
  }

//------------------------------------------------------------------------------
// Terminal Cash Drawer Object
//------------------------------------------------------------------------------

  /**
    * Individual terminal cash drawer object
   */
  public class TerminalCashDrawer extends SerializableAdapter
  {

    /**
     * Links a cash drawer to the URL this terminal uses for it; Terminal.add(CashDrawer, String)
     * creates it and updates the URL later.
     */
    protected CashDrawer cashDrawer = null;

    protected String url = null;

    /**
      * Constructor
      */
    public TerminalCashDrawer(CashDrawer cashDrawer, String url)
    {
      this.cashDrawer = cashDrawer;
      this.url = url;
    }

    /**
      * Gets cash drawer
      */
    public CashDrawer getCashDrawer()
    {
      return cashDrawer;
    }

    /**
      * Gets url
      */
    public String getUrl()
    {
      return url;
    }

    /**
      * Sets url
      */
    public void setUrl(String url)
    {
      this.url = url;
    }

    /**
     * Override standard equals function.
     *
     * @param obj Object this instance is being compared to
     */
    public boolean equals(Object obj)
    {
      boolean equal = false;
      // Equal only when both wrappers hold equal drawers and equal URLs, with a null URL matching
      // only another null URL.
      if (obj != null && obj.getClass().isInstance(this) &&
          ((TerminalCashDrawer)obj).getCashDrawer().equals(cashDrawer) &&
          (url == null ? ((TerminalCashDrawer)obj).getUrl() == null : url.equals(((TerminalCashDrawer)obj).getUrl()))
         )
      {
        equal = true;
      }
      return equal;
    }

  }

//------------------------------------------------------------------------------
// Setup Object
//------------------------------------------------------------------------------

  /**
    * Individual setup object
   */
  public class Setup extends SerializableAdapter implements PropertyChangeListener
  {

    public static final int READY_FOR_INSTALL = -1;
    public static final int CHECK_STORE_CLOSED_PENDING_INSTALL = -2;

    protected Date installDate = null;

    protected String jarFilename = null;

    protected boolean restart = false;

    protected boolean checkStoreClosed = false;

    protected String currentVersion = null;

    /**
     * Updated through propertyChange; the synchronized accessors let another thread read it while
     * a download runs.
     */
    protected int downloadStatus = 0;

    /**
      * Constructor
      */
    public Setup(String name, String jarFilename, Date installDate, boolean restart, boolean checkStoreClosed, String currentVersion)
    {
      // name is the inherited field, so getName and getSourceFilename return the setup name given
      // here.
      this.name = name;
      this.jarFilename = jarFilename;
      this.installDate = installDate;
      this.restart = restart;
      this.checkStoreClosed = checkStoreClosed;
      this.currentVersion = currentVersion;
    }

    /**
      * Gets source filename
      */
    public String getSourceFilename()
    {
      return getName();
    }

    /**
      * Gets destination filename
      */
    public String getDestinationFilename()
    {
      // On macOS the target is a fixed path under the canonical working directory, not the setup
      // name.
      if(OS.isMacOS)
      {
        String canonicalPath = ".";
        try
        {
          // If canonicalizing fails, the trace is printed and "." is kept, giving the relative
          // path "./Setup.app/Contents/Java/setup.jar".
          canonicalPath = new File(".").getCanonicalPath();
        }
        catch (IOException io)
        {
          io.printStackTrace();
        }
        return canonicalPath+"/Setup.app/Contents/Java/setup.jar";
      }
      return super.getName();
    }

    /**
      * Gets install date
      */
    public Date getInstallDate()
    {
      return installDate;
    }

    /**
      * Sets install date
      */
    public void setInstallDate(Date installDate)
    {
      this.installDate = installDate;
    }

    /**
      * Gets download status
     */
    public synchronized int getDownloadStatus()
    {
      return downloadStatus;
    }

    /**
      * Sets download status
     */
    public synchronized void setDownloadStatus(int status)
    {
      this.downloadStatus = status;
    }

    /**
      * Gets jar filename
      */
    public String getJarFilename()
    {
      return jarFilename;
    }

    /**
      * Gets restart
      */
    public boolean getRestart()
    {
      return restart;
    }

    /**
      * Sets restart
      */
    public void setRestart(boolean restart)
    {
      this.restart = restart;
    }

    /**
      * Is check if store is closed
      */
    public boolean isCheckStoreClosed()
    {
      return checkStoreClosed;
    }

    /**
      * Set check if store is closed
      */
    public void setCheckStoreClosed(boolean check)
    {
      checkStoreClosed = check;
    }

    /**
      * Get current version
      */
    public String getCurrentVersion()
    {
      return currentVersion;
    }

    /**
     * PropertyChangeListener
     */
    public void propertyChange(PropertyChangeEvent event)
    {
        // Only events whose property name equals this setup's name count. The new value must be an
        // Integer, or the cast throws ClassCastException.
        if (event.getPropertyName().equals(name))
        {
          setDownloadStatus(((Integer)event.getNewValue()).intValue());
        }
    }

  }

//------------------------------------------------------------------------------
// Download Object
//------------------------------------------------------------------------------

  /**
    * Individual download object
   */
  public class Download implements PropertyChangeListener
  {

    protected int downloadStatus = 0;

    protected String name = null;

    /**
     * Defaults are kept only until the constructor overwrites all four identifying fields.
     */
    protected int type = 1;

    protected String destinationFilename = null;

    protected long lastModified = -1;

    /**
      * Constructor
      */
    public Download(String name, String destinationFilename, int type, long lastModified)
    {
      this.name = name;
      this.destinationFilename = destinationFilename;
      this.type = type;
      this.lastModified = lastModified;
    }

    /**
      * Gets name
      */
    public String getName()
    {
      return name;
    }

    /**
      * Gets destination filename
      */
    public String getDestinationFilename()
    {
      return destinationFilename;
    }

    /**
      * Gets type
      */
    public int getType()
    {
      return type;
    }

    /**
      * Gets last modified
      */
    public long getLastModified()
    {
      return lastModified;
    }

    /**
      * Gets download status
     */
    public synchronized int getDownloadStatus()
    {
      return downloadStatus;
    }

    /**
      * Sets download status
     */
    public synchronized void setDownloadStatus(int status)
    {
      this.downloadStatus = status;
    }

    /**
     * PropertyChangeListener
     */
    public void propertyChange(PropertyChangeEvent event)
    {
        if (event.getPropertyName().equals(name))
        {
          // Follows the same rule as Setup.propertyChange: a matching property name and an Integer
          // new value.
          setDownloadStatus(((Integer)event.getNewValue()).intValue());
        }
    }

    /**
     * Override standard equals function.
     *
     * @param o Object this instance is being compared to
     */
    public boolean equals(Object o)
    {
      if (this == o)
      {
        return true;
      }
      boolean equal = false;
      // Identity is name, type and lastModified, so destinationFilename and downloadStatus are
      // ignored; add, remove and getDownload in Terminal depend on this.
      if (o != null && o instanceof Download &&
          name.equals(((Download)o).getName()) &&
          type == ((Download)o).getType() &&
          lastModified == ((Download)o).getLastModified()
         )
      {
        equal = true;
      }
      return equal;
    }

  }

}
