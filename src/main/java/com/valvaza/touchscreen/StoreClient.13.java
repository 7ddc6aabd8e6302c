package com.valvaza.touchscreen;
import com.d2asystems.util.StringUtils;
import com.valvaza.StoreHandlerImpl;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.xmlrpc.XmlRpcException;

public class StoreClient extends XmlRpcClient
{
	protected boolean getAuthRequests(String url, Store store)
		throws MalformedURLException, IOException, XmlRpcException
    {
        Vector			params 	= new Vector();
        Vector	obj			= new Vector();

        // Ids and other longs are sent as strings because an XML-RPC int holds only 32 bits.
        params.addElement(Long.toString(store.getId()));

        org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getSocketReadTimeout());
        obj = (Vector)xmlrpc.execute("Store.getAuthRequests", params);

        synchronized (store.getAuthRequestLock())
        {
            for (Enumeration e = obj.elements(); e.hasMoreElements();)
            {
                // Each entry holds the disabled flag at index 1 and the request specs at index 2.
                // Index 0 is not read.
                Vector	authRequestSpecs	= (Vector)e.nextElement();
                boolean		disabled			= ((Boolean)authRequestSpecs.elementAt(1)).booleanValue();

                AuthRequest authRequest = setAuthRequest(url, store, (Vector)authRequestSpecs.elementAt(2));
                // A disabled entry is stamped with the current time; an enabled one is cleared to
                // null.
                authRequest.setDisabled(disabled ? new Date() : null);
		    }
        }

        // True when the server returned at least one entry, even if every entry is disabled.
        return obj.size() > 0;
    }

	protected Schedule getSchedule(String url, com.valvaza.Store store, long id)
	    throws MalformedURLException, IOException, XmlRpcException
    {
        Schedule			schedule	= null;
        Vector			params 		= new Vector();
        Vector	scheduleSpecs	= new Vector();

        params.addElement(Long.toString(store.getId()));
        params.addElement(Long.toString(id));

        org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getSocketReadTimeout());
        scheduleSpecs = (Vector)xmlrpc.execute("Store.getSchedule", params);

        boolean disabled = ((Boolean)scheduleSpecs.elementAt(1)).booleanValue();
        schedule = setSchedule(url, store, (Vector)scheduleSpecs.elementAt(2));
        schedule.setDisabled(disabled ? new Date() : null);

        return schedule;
    }

	private Schedule setSchedule(String url, com.valvaza.Store store, Vector scheduleSpecs)
		throws MalformedURLException, IOException, XmlRpcException
    {
        Schedule schedule = null;
        // Spec layout: 0 is the id string, 1 to 4 are the start and end dates and daily times, and
        // 5 is the days-of-week string.
        long id = Long.parseLong((String)scheduleSpecs.elementAt(0));

    	schedule = (Schedule)store.getSchedule(id);

        if (schedule == null)
        {
        	// A schedule not yet known locally is registered with the store for writes and deletes
        	// and then written. A failure here is only printed, and the new schedule is still
        	// filled in and returned.
        	schedule = new Schedule(id);
  	        try
  	        {
                schedule.getSerializer(Factory.getInstance()).addWriteListener(store);
  	        	schedule.getSerializer(Factory.getInstance()).addDeleteListener(store);
  	        	schedule.getSerializer(Factory.getInstance()).addDeleteListener(schedule);
  	        	schedule.getSerializer(Factory.getInstance()).write();
  	        }
  	        catch (Exception e)
  	        {
  	        	e.printStackTrace();
  	        }
        }

        schedule.setStartDate((Date)scheduleSpecs.elementAt(1));
        schedule.setEndDate((Date)scheduleSpecs.elementAt(2));
        schedule.setStartDailyTime((Date)scheduleSpecs.elementAt(3));
        schedule.setEndDailyTime((Date)scheduleSpecs.elementAt(4));
        schedule.setDaysOfWeek((String)scheduleSpecs.elementAt(5));

        return schedule;
    }

	protected boolean getSafe(String url, Store store)
		throws MalformedURLException, IOException, XmlRpcException
	{
		Vector params 		= new Vector();
		Vector obj 		= new Vector();

		params.addElement(Long.toString(store.getId()));

        org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getSocketReadTimeout());
		obj = (Vector)xmlrpc.execute("Store.getSafe", params);

		// Locks are taken store first, then its safe lock. setSafe takes the safe lock again,
		// which is allowed because Java monitors are reentrant.
		synchronized (store)
		{
		    synchronized (store.getSafeLock())
		    {
		        Vector safeSpecs;
		        Safe safe;
		        for (Enumeration e = obj.elements(); e.hasMoreElements();)
		        {
					safeSpecs = (Vector)e.nextElement();
			        boolean disabled = ((Boolean)safeSpecs.elementAt(1)).booleanValue();
	
			        safe = setSafe(url, store, (Vector)safeSpecs.elementAt(2));
	    			if (safe != null) safe.setDisabled(disabled ? new Date() : null);
		        }
		    }
		}

		return obj.size() > 0;
	}

	protected Safe getSafe(String url, Store store, Safe safe)
		throws MalformedURLException, IOException, XmlRpcException
	{
		Vector params 		= new Vector();
		Vector obj 		= new Vector();

		params.addElement(Long.toString(store.getId()));
		params.addElement(Long.toString(safe.getId()));

        org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getSocketReadTimeout());
		obj = (Vector)xmlrpc.execute("Store.getSafe", params);

		Safe updatedSafe;
		// A single safe reply has the same shape as one entry of the list form: the disabled flag
		// at index 1 and the specs at index 2.
		boolean disabled = ((Boolean)obj.elementAt(1)).booleanValue();

		synchronized (store)
		{
			synchronized (store.getSafeLock())
			{
			    updatedSafe = setSafe(url, store, (Vector)obj.elementAt(2));
				if (updatedSafe != null) updatedSafe.setDisabled(disabled ? new Date() : null);

				return updatedSafe;
			}
		}
	}

	protected Safe setSafe(String url, Store store, Vector safeSpecs)
		throws MalformedURLException, IOException, XmlRpcException
    {
        Safe safe;

        synchronized (store.getSafeLock())
        {
            // Spec layout: 0 is the id, 1 the name, 2 the use-breakdown flag, 3 the breakdowns per
            // currency, and 4 the deposits and withdrawals.
            long id = Long.parseLong((String)safeSpecs.elementAt(0));
    
            safe = (Safe)store.getSafe(id);
    
            if (safe == null)
            {
                // A new safe gets the same listener setup as a new schedule, and a failed write is
                // only printed.
                safe = new Safe(id);
                try
                {
                    safe.getSerializer(Factory.getInstance()).addWriteListener(store);
                    safe.getSerializer(Factory.getInstance()).addDeleteListener(store);
                    safe.getSerializer(Factory.getInstance()).addDeleteListener(safe);
                    safe.getSerializer(Factory.getInstance()).write();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            
            // Read before any field or deposit is applied, so the check at the end sees the safe's
            // state from before this call.
            boolean isUpdated = safe.isUpdated();
    
            safe.setName((String)safeSpecs.elementAt(1));
            safe.setUseBreakDown(((Boolean)safeSpecs.elementAt(2)).booleanValue());
    
            Terminal terminal;
            User user;
			User forcedBy;
			String currencyCode;
			boolean reset;
			Date dateCreated;
			Hashtable breakDown;
			for (Enumeration e = ((Vector)safeSpecs.elementAt(4)).elements(); e.hasMoreElements();)
	        {
	            // Entry layout: terminal id, user id, forced-by id or "-1", currency code, reset
	            // flag, creation millis and breakdown table.
	            Vector depostWithdrawals = (Vector)e.nextElement();
	            terminal = (Terminal)store.getTerminal(Long.parseLong((String)depostWithdrawals.elementAt(0)));
	            user = (User)store.getUser(Long.parseLong((String)depostWithdrawals.elementAt(1)));
	            // "-1" means the operation was not forced by another user
	            String forcedById = (String)depostWithdrawals.elementAt(2);
	            forcedBy = forcedById.equals("-1") ? null : (User)store.getUser(Long.parseLong(forcedById));
	            currencyCode = (String)depostWithdrawals.elementAt(3);
	            reset = ((Boolean)depostWithdrawals.elementAt(4)).booleanValue();
	 	        // Creation time travels as milliseconds since the epoch in a string, for example
	 	        // "1000" becomes one second after the epoch.
	 	        dateCreated = new Date(Long.parseLong((String)depostWithdrawals.elementAt(5)));
	 	        breakDown = (Hashtable)depostWithdrawals.elementAt(6);
	           	safe.addDepositWithdrawal(currencyCode, terminal, user, forcedBy, reset, dateCreated, StoreHandlerImpl.getBreakDown(breakDown));
	        }
	
	        // The server's per-currency breakdown is applied only when the safe was not already
	        // marked updated when this call began.
	        if (!isUpdated)
	        {
	            Vector breakDownByCurrency;
				String currencyCode2;
				Hashtable breakDown2;
				for (Enumeration e = ((Vector)safeSpecs.elementAt(3)).elements(); e.hasMoreElements();)
				{
				    breakDownByCurrency = (Vector)e.nextElement();
				    currencyCode2 = (String)breakDownByCurrency.elementAt(0);
				    breakDown2 = (Hashtable)breakDownByCurrency.elementAt(1);
				   	safe.initBreakDown(currencyCode2, StoreHandlerImpl.getBreakDown(breakDown2));
				}
			}
	
	        return safe;
        }
    }

	public boolean writeSafeDepositWithdrawal(String url, Store store, Safe safe,
		com.valvaza.Safe.DepositWithdrawal depositWithdrawal)
		throws MalformedURLException, IOException, XmlRpcException
	{
		boolean wroteDepositWithdrawal = false;

		synchronized (store.getSafeLock())
        {
		    Vector params 	= new Vector();
		    Vector dw 		= new Vector();
		    // The whole record is passed as one vector argument, and the store id goes inside it
		    // rather than as its own parameter.
		    params.addElement(dw);
	
		    long id;
	
		    dw.addElement(Long.toString(store.getId()));
		    dw.addElement(Long.toString(safe.getId()));
		    dw.addElement(Long.toString(depositWithdrawal.getTerminal().getId()));
		    dw.addElement(Long.toString(depositWithdrawal.getUser().getId()));
		    // "-1" stands for "not forced" and is the same marker read back in setSafe.
		    dw.addElement(depositWithdrawal.getForcedBy() == null ? "-1" : Long.toString(depositWithdrawal.getForcedBy().getId()));
		    dw.addElement(depositWithdrawal.getCurrencyCode());
		    dw.addElement(new Boolean(depositWithdrawal.isReset()));
		    // Sent as milliseconds in a string, in the same format setSafe parses.
		    dw.addElement(Long.toString(depositWithdrawal.getDateCreated().getTime()));
		    dw.addElement(StoreHandlerImpl.getBreakDown(depositWithdrawal.getBreakDown()));
	
	        org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getSocketReadTimeout());
	        id = Long.parseLong((String)xmlrpc.execute("Store.writeSafeDepositWithdrawal", params));
	
	        if (id != -1)
	    	{
	    		depositWithdrawal.setId(id);
	    		// The updated flag is cleared only once no new deposit or withdrawal is left
	    		// unsent. A returned id of -1 leaves the flag and the entry's id untouched, and
	    		// the method returns false.
	    		if (!safe.hasNewDepositWithdrawals()) safe.resetUpdated();
	    		wroteDepositWithdrawal = true;
	    	}
	    }

	    return wroteDepositWithdrawal;
	}

	public boolean hasSafeDepositWithdrawalsPending(String url)
		throws MalformedURLException, IOException, XmlRpcException
	{
	    org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getSocketReadTimeout());
	    return ((Boolean)xmlrpc.execute("Store.hasSafeDepositWithdrawalsPending",
	        new Vector())).booleanValue();
	}

	public boolean writeTerminal(String url, com.valvaza.Store store, Terminal terminal)
		throws MalformedURLException, IOException, XmlRpcException
	{
	    long			id		= -1;
	
		Vector params 	= new Vector();
		Vector t 		= new Vector();
		params.addElement(Long.toString(store.getId()));
		params.addElement(t);
	
		t.addElement(Long.toString(terminal.getId()));
		t.addElement(StringUtils.getNonNullValue(terminal.getOperatingSystem()));
		t.addElement(StringUtils.getNonNullValue(terminal.getArchitecture()));
		t.addElement(terminal.getCpus());
		t.addElement(Long.toString(terminal.getRam()));
		t.addElement(StringUtils.getNonNullValue(terminal.getSdkVersion()));
		t.addElement(StringUtils.getNonNullValue(terminal.getAppVersion()));
		t.addElement(StringUtils.getNonNullValue(terminal.getLibVersion()));
		t.addElement(StringUtils.getNonNullValue(terminal.getIp()));
	
	    org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getSocketReadTimeout());
	    return ((Boolean)xmlrpc.execute("Store.writeTerminal", params)).booleanValue();
	}
}
