package com.valvaza.touchscreen;

import com.d2asystems.db.RemoteSerializableAdapter;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import org.apache.xmlrpc.XmlRpcException;

public class StoreClient extends XmlRpcClient
{
	/**
	 * Applies a user record from the server onto the store's user, creating it if missing. Layout:
	 * 0 id, 1 first name, 2 last name, 3 email, 4 password, 5 track1 bytes, 6 employee number, 7
	 * permission id strings, 8 role id strings, 9 max comp, 10 sms, 11 locale, with optional 12
	 * tip weight and 13 fmd bytes. Numbers arrive as decimal strings.
	 */
	protected User setUser(String url, Store store, Vector u)
		throws MalformedURLException, IOException, XmlRpcException
	{
		long id = Long.parseLong((String) u.elementAt(0));
		User user = store.getUser(id);
		
		if (user == null)
		{
			user = new User(store, id);
			
			try
			{
				// Listeners are registered before write() so they are in place when it runs. Any
				// failure is only printed, and the unsaved user is still updated and returned.
				user.getSerializer(Factory.getInstance()).addWriteListener(store);
				user.getSerializer(Factory.getInstance()).addDeleteListener(store);
				user.getSerializer(Factory.getInstance()).addDeleteListener(user);
				user.getSerializer(Factory.getInstance()).write();
			}			
			catch(Exception e)
			{
				e.printStackTrace();	
			}
		}
		
		user.setFirstName((String) u.elementAt(1));
		user.setLastName((String) u.elementAt(2));
		user.setEmailAddress((String) u.elementAt(3));
		user.setPassword((String) u.elementAt(4));
		user.setTrack1((byte[]) u.elementAt(5));
		user.setEmployeeNumber((String) u.elementAt(6));
		user.setMaxComp(Long.parseLong((String) u.elementAt(9)));
		user.setSms((String) u.elementAt(10));
		user.setLocale((String) u.elementAt(11));
		
		// A size greater than n means element n is present, so shorter records from the server
		// stay readable.
		if (u.size() > 12)
			user.setTipWeight(((Integer)u.elementAt(12)).intValue());
		
		if (u.size() > 13)
			user.setFmd((byte[]) u.elementAt(13));
		
		// This vector is changed in place. Ids the user already holds are removed from it, so
		// after this loop it lists only the grants still to add. Matching is by string against
		// Long.toString of the held id.
		Vector permissionIds = (Vector) u.elementAt(7);
		
		if (user.getSecurity() != null)
		{
			Enumeration permissionsEnum = user.getSecurity().getPermissionsVector().elements();
			
			while (permissionsEnum.hasMoreElements())
			{
				Permission permission = (Permission) permissionsEnum.nextElement();
				String permissionId = Long.toString(permission.getId());
				
				if (permissionIds.contains(permissionId))
	        	{	
	        		permissionIds.remove(permissionId);
				}
				else
				{
					// A held permission that is absent from the incoming list is revoked.
					user.revoke(permission);
				}
	    	}
		}			
		
		Enumeration permissionsEnum = permissionIds.elements();	    	
	        
		while (permissionsEnum.hasMoreElements())
		{
			long permissionId = Long.parseLong((String) permissionsEnum.nextElement());
			Permission permission = store.getPermission(permissionId);
			
			if (permission == null)
				permission = getPermission(url, store, permissionId);
			
			user.grant(permission);
		}
		
		// Roles follow the same rule as permissions. A revoked role is also deleted through its
		// serializer, and a failed delete is ignored.
		Vector roleIds = (Vector) u.elementAt(8);
		
		if (user.getSecurity() != null)
		{
			Enumeration rolesEnum = user.getSecurity().getRoles();
	    		
			while (rolesEnum.hasMoreElements())
			{
				Role role = (Role) rolesEnum.nextElement();
				String roleId = Long.toString(role.getId());
				
				if (roleIds.contains(roleId))
	        	{	
					roleIds.remove(roleId);
				}
				else
				{
					user.revoke(role);
					
					try
					{
						((Role) role).getSerializer(Factory.getInstance()).delete();	
					}
					catch(Exception e)
					{
					}
				}
			}
		}
	        
		Enumeration rolesEnum = roleIds.elements();	    	
	        
		while (rolesEnum.hasMoreElements())
		{
			long roleId = Long.parseLong((String) rolesEnum.nextElement());
			Role role = (Role) store.getRole(roleId);
			
			if (role == null)
				role = getRole(url, store, roleId);
			
			user.grant(role);	
		}
		
		return user;
	}	
	
	/**
	 * Fetches one user's attendance. The reply is [?, disabled flag, attendance record]. It
	 * returns null when the reply has at most 2 elements or when setAttendance returns null.
	 */
	protected Attendance getAttendance(String url, Store store, User user)
		throws MalformedURLException, IOException, XmlRpcException
	{
		Attendance attendance = null;
		
		Vector params = new Vector();
        params.addElement(Long.toString(store.getId()));
		params.addElement(Long.toString(user.getId()));
        
		org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getSocketReadTimeout());	        
		Vector obj = (Vector) xmlrpc.execute("Store.getAttendance", params);
		
    	if (obj.size() > 2)
    	{	
    		boolean disabled = ((Boolean) obj.elementAt(1)).booleanValue();
    		
    		// setAttendance takes this same lock again. Java monitors are reentrant, so the nested
    		// acquisition does not block.
    		synchronized(store.getAttendanceLock())
    		{
    			attendance = setAttendance(url, store, (Vector) obj.elementAt(2));
    			
    			if (attendance != null)
    				attendance.setDisabled((disabled ? new Date() : null));
    		}
    	}
		
		return attendance;
	}
	
	/**
	 * Merges a server attendance record into the store. Times are epoch milliseconds in strings,
	 * and 0 means no date. Element 1 is the user id. If that user is neither local nor on the
	 * server, an email report is queued and null is returned.
	 */
	protected Attendance setAttendance(String url, Store store, Vector a)
		throws MalformedURLException, IOException, XmlRpcException
	{
		Attendance attendance = null;
		User user = store.getUser(Long.parseLong((String) a.elementAt(1)));
		
		if (user == null)
			user = getUser(url, store, Long.parseLong((String) a.elementAt(1)));
		
		if (user != null)
    	{	
    		long lastUpdated = RemoteSerializableAdapter.getLastUpdatedFromElapsed(
    								Long.parseLong((String) a.elementAt(9)));
    		
    		synchronized(store.getAttendanceLock())
    		{
    			long id = Long.parseLong((String) a.elementAt(0));
    			// A record without element 8 is looked up with an empty remote id.
    			String remoteId = (a.size() > 8 ? (String) a.elementAt(8) : "");
    			Date start = new Date(Long.parseLong((String) a.elementAt(2)));
    			Date end = (Long.parseLong((String) a.elementAt(3)) == 0 ? null :
    							new Date(Long.parseLong((String) a.elementAt(3))));
    			boolean updated = ((Boolean) a.elementAt(7)).booleanValue();
    			boolean wasUpdated = false;
	    		
    			// An existing match keeps its object. Its updated flag is captured before anything
    			// changes, and its id is overwritten with the incoming one.
    			attendance = (Attendance) store.getAttendance(id, remoteId, user, start);
	    		
    			if (attendance == null)
    			{	
    				attendance = new Attendance(store, user, id);
    				attendance.setRemoteId(remoteId);	
    				
    				try { attendance.setStart(start); } catch (Exception e) { }
    			}
    			else
	    		{
    				wasUpdated = attendance.isUpdated();
    				attendance.setId(id);
	    		}
    			
    			System.out.println("setAttendance (ID: " + attendance.getId() +
        	    				   ", RemoteID: " + attendance.getRemoteId() + "): " +
        	    				   attendance.getUser().getName() +
        	    				   (attendance.getFinalStart() == null ? "" : 
        	    					" (Start: " + attendance.getFinalStart().toString() + ")") +
        	    				   (attendance.getFinalEnd() == null ? "" :
        	    					" (End: " + attendance.getFinalEnd().toString() + ")"));
	    		
    			// Only a strictly newer record is applied. An equal or older one can only supply
    			// an end time that is still missing.
    			if (lastUpdated > attendance.getLastUpdated())
    			{	
    				System.out.println("setAttendance updated");    				
    				
    				long startForcedById = Long.parseLong((String) a.elementAt(4));
    				Date startReconciled = (a.size() > 20 && 
					   Long.parseLong((String) a.elementAt(20)) != 0 ? 
							new Date(Long.parseLong((String) a.elementAt(20))) : null);
    				long startReconciledById = (a.size() > 21 ? 
    								Long.parseLong((String) a.elementAt(21)) : -1);
    		    	Date endReconciled = (Long.parseLong((String) a.elementAt(10)) == 0 ? null :
					new Date(Long.parseLong((String) a.elementAt(10))));
			    	long endReconciledById = Long.parseLong((String) a.elementAt(11));
			    	
			    	if (a.size() > 14)
			    	{	
			    		long roleId = Long.parseLong((String) a.elementAt(14));
			    		// -1 means no role. Roles are looked up only locally, so an unknown id
			    		// also clears the role.
			    		Role role = (roleId == -1 ? null : (Role) store.getRole(roleId));
			    		
			    		((Attendance) attendance).setRole(role);
			    	}	
			    		
				    attendance.setLastUpdated(lastUpdated);	
				    attendance.setStartForcedBy(startForcedById == -1 ? null : 
					    						store.getUser(startForcedById));
				    attendance.setStartForcedReason(attendance.getStartForcedReason());
				    attendance.setCashTips(Long.parseLong((String) a.elementAt(6)));
				    
				    if (a.size() > 15)
				    {    	
				        attendance.setNonCashTips(Long.parseLong((String) a.elementAt(15)));
				        attendance.setTipOut(Long.parseLong((String) a.elementAt(16)));	
				    }				    
				    
				    if (a.size() > 44)
				    	attendance.setDeliveryCharges(Long.parseLong((String) a.elementAt(44)));
				    
				    if (a.size() > 13)
				        attendance.setHourlyWages(Long.parseLong((String) a.elementAt(13)));
				    
				    if (a.size() > 17)
				        attendance.setGrossSales(Long.parseLong((String) a.elementAt(17)));
				    
				    if (a.size() > 18)
				    	attendance.setTax(Long.parseLong((String) a.elementAt(18)));
				    
				    // When both start and end are reconciled they are set in one call. Otherwise
				    // each side is set alone. Unknown reconcilers become new User objects that are
				    // never written or added to the store.
				    if (startReconciled != null && startReconciledById != -1 && 
				    	endReconciled != null && endReconciledById != -1)
    				{
				    	User startReconciledByUser = store.getUser(startReconciledById);
				    	User endReconciledByUser = store.getUser(endReconciledById);
				    	
				    	if (startReconciledByUser == null)
				    		startReconciledByUser = new User(store, startReconciledById);
				    	
				    	if (endReconciledByUser == null)
				    		endReconciledByUser = new User(store, endReconciledById);
				    	
    					try 
    					{
    						attendance.setStartEndReconciled(startReconciled, 
    								startReconciledByUser, (String) a.elementAt(22), 
    								endReconciled, endReconciledByUser, 
    								(String) a.elementAt(12));
    					} 
    					catch (Exception e) 
    					{ 
    						e.printStackTrace();
    					}	
    				}
    				else
    				{
    					if (startReconciled != null && startReconciledById != -1)
    					{
    						User startReconciledByUser = store.getUser(startReconciledById);
        					
    						if (startReconciledByUser == null)
    				    		startReconciledByUser = new User(store, startReconciledById);
        					
    						try 
        					{
    							attendance.setStartReconciled(startReconciled, 
    									startReconciledByUser, (String) a.elementAt(22));
						    } 
        					catch (Exception e) 
        					{ 
	    						e.printStackTrace(); 
	    					}
    					}	
    						
    					if (endReconciled != null && endReconciledById != -1)
    					{
    						User endReconciledByUser = store.getUser(endReconciledById);
        					
    						if (endReconciledByUser == null)
    				    		endReconciledByUser = new User(store, endReconciledById);
        					
    						try 
        					{
    							attendance.setEndReconciled(endReconciled, 
						    			endReconciledByUser, (String) a.elementAt(12));
						    } 
        					catch (Exception e) 
        					{ 
	    						e.printStackTrace(); 
	    					} 
    					}	
    				}
				        	
    				// An end time already present is never replaced by the server's value.
    				if (attendance.getEnd() == null)
    				{
    					try { attendance.setEnd(end); } catch (Exception e) {}
    				}
    				    		
    	        	if (a.size() > 19)
    	        	{	
    	        		// Each break is [start, end, start reconciled, end reconciled,
    	        		// reconciled-by id], where "-1" means nobody. Breaks are matched by start
    	        		// time. A match has every field but its start overwritten. Breaks missing
    	        		// from the list are left as they are.
    	        		Enumeration e = ((Vector) a.elementAt(19)).elements();
    	        				        		
    	        		while (e.hasMoreElements())
    	        		{
    	        			Vector o = (Vector) e.nextElement();
    	        			
    	        			Date startBreak = (Long.parseLong((String) o.elementAt(0)) == 0 ? 
    	        								null : new Date(Long.parseLong((String) o.elementAt(0))));
    	        			Date endBreak = (Long.parseLong((String) o.elementAt(1)) == 0 ? 
									null : new Date(Long.parseLong((String) o.elementAt(1))));
    	        			Date startReconciledBreak = (Long.parseLong((String) o.elementAt(2)) == 0 ? 
    	        					null : new Date(Long.parseLong((String) o.elementAt(2))));
    	        			Date endReconciledBreak = (Long.parseLong((String) o.elementAt(3)) == 0 ? 
   										null : new Date(Long.parseLong((String) o.elementAt(3))));
    	        			User reconciledByUser = (((String) o.elementAt(4)).equals("-1") ? null :
    	        									 store.getUser(Long.parseLong((String) o.elementAt(4))));
    	        				        			
    	        			com.valvaza.Attendance.Break b = attendance.getBreak(startBreak);
    	        				        			
    	        			if (b == null)
    	        			{
    	        				attendance.add(reconciledByUser, startBreak, endBreak, 
    	        							   startReconciledBreak, endReconciledBreak);
    	        			}
    	        			else
    	        			{	
		    	        		b.setEnd(endBreak);
		    	        		b.setEndReconciled(endReconciledBreak);
		    	        		b.setStartReconciled(startReconciledBreak);
		    	        		b.setReconciledBy(reconciledByUser);
    	        			}
	    	        	}			
    	        	}
    	        	
    	        	if (a.size() > 28)
    				{
	    				// "0" leaves the pay period bound unchanged rather than clearing it.
	    				if (!((String) a.elementAt(23)).equals("0"))
	    					attendance.setPayPeriodStart(new Date(
	    													Long.parseLong(
    	        										      (String) a.elementAt(23))));
	    				if (!((String) a.elementAt(24)).equals("0"))
	    					attendance.setPayPeriodEnd(new Date(
	    													Long.parseLong(
    	        										      (String) a.elementAt(24))));
	    				attendance.setRegularHours(((Integer)a.elementAt(25)).intValue());
	    				attendance.setOvertimeRate(((Integer)a.elementAt(26)).intValue());
	    				attendance.setRunningTotalHours(((Integer)a.elementAt(27)).intValue());
	    				attendance.setRunningTotalBreaks(((Integer)a.elementAt(28)).intValue());
    				}	
    	        	
    	        	if (a.size() > 43)
    	        	{	
	    	        	attendance.setOvertimeMode((String) a.elementAt(29));
	    	        	attendance.setRegularHours2(((Integer)a.elementAt(30)).intValue());
	    	        	attendance.setExtraOvertimeHours(((Integer)a.elementAt(31)).intValue());
	    	        	attendance.setOvertimeRate2(((Integer)a.elementAt(32)).intValue());
	    	        	attendance.setRunningTotalHours2(((Integer)a.elementAt(33)).intValue());
	    	        	attendance.setExtraOvertimeHoursThreshold(((Integer)a.elementAt(34)).intValue());
	    	        	attendance.setExtraOvertimeRate(((Integer)a.elementAt(35)).intValue());
	    	        	attendance.setConsecutiveDaysOvertime(((Integer)a.elementAt(36)).intValue());
	    	        	attendance.setConsecutiveDaysOvertimeHours(((Integer)a.elementAt(37)).intValue());
	    	        	attendance.setConsecutiveDaysOvertimeRate(((Integer)a.elementAt(38)).intValue());
	    	        	attendance.setConsecutiveDaysOvertimeRate2(((Integer)a.elementAt(39)).intValue());
	    	        	attendance.setRunningTotalHoursTimesWages(Long.parseLong((String) a.elementAt(40)));
	    	        	attendance.setRunningConsecutiveDays(((Integer)a.elementAt(41)).intValue());
	    	        	attendance.setWeightedAverageHourlyWages(Long.parseLong((String) a.elementAt(42)));
	    	        	attendance.setPreviousShiftFinalStart(Long.parseLong((String) a.elementAt(43)) == 0 ? null : 
																new Date(Long.parseLong((String) a.elementAt(43))));
    	        	}
    	        	
    	        	// The updated flag is cleared when syncing from a non-server url and the
    	        	// incoming record is not flagged, or from the server url when the local copy
    	        	// was not flagged before the merge. Local pending changes therefore survive a
    	        	// server sync.
    	        	if ((!isServerUrl(store, url) && !updated) || (isServerUrl(store, url) && !wasUpdated))
    					attendance.resetUpdated();	
    	        	
    	        	store.add(attendance);	
    			}
    			else
    			{
    				if (attendance.getEnd() == null)
        			{
        				try { attendance.setEnd(end); } catch (Exception e) {}
        			}	
    			}	
    		}
    	}
		else
		{	
			EmailManager emailManager = Manager.getEmailManager();
			
			if (emailManager != null)
        		emailManager.addEmail(Configuration.getExceptionEmail(), "", "", 
        				"setAttendance user == null (userId: " +
        				(String) a.elementAt(1) + "): " +
        				store.getExtendedName() + ", terminal: " +
        				ValvaZa.getTerminal().getName() + " (ID: " +
        				ValvaZa.getTerminal().getId() + ")", "",
        				new Exception("setAttendance user == null"));
		}
		
		if (attendance != null)
			System.out.println("setAttendance (ID: " + attendance.getId() +
					", RemoteID: " + attendance.getRemoteId() + "): " +
					attendance.getUser().getName() +
					(attendance.getFinalStart() == null ? "" : 
        	    	" (Start: " + attendance.getFinalStart().toString() + ")") +
        	    	(attendance.getFinalEnd() == null ? "" :
					" (End: " + attendance.getFinalEnd().toString() + ")"));
		
		return attendance;
	}
	
	/**
	 * Loads every cash in/out record for the store. Each entry is [?, disabled flag, record]. It
	 * returns true whenever the server sent any entries, even if none were applied.
	 */
	protected boolean getCashInOut(String url, Store store)
		throws MalformedURLException, IOException, XmlRpcException
	{
		Vector params = new Vector();
		params.addElement(Long.toString(store.getId()));
         
		org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getSocketReadTimeout());	        
		Vector objs = (Vector) xmlrpc.execute("Store.getCashInOut", params);
        
		// Locks are taken store first, then the cash in/out lock. The other overload takes them in
		// the same order.
		synchronized(store)
        {
        	synchronized(store.getCashInOutLock())
        	{	
	        	Enumeration e = objs.elements();
		        
		    	while (e.hasMoreElements())
		        {
		        	Vector obj = (Vector) e.nextElement();
		            boolean disabled = ((Boolean) obj.elementAt(1)).booleanValue();
		            CashInOut cashInOut = setCashInOut(url, store, (Vector) obj.elementAt(2));
		            
		    		if (cashInOut != null)
		    			cashInOut.setDisabled((disabled ? new Date() : null));
		        }
        	}
        }	
	
		return (objs.size() > 0);
	}
	
	/**
	 * Asks the server for the current state of one cash in/out. It sends store id, id, user id,
	 * cash-in time or "0", drawer id or "-1", and cash-out time or "0". The entry must have a
	 * user. Unlike getAttendance, the reply is read without checking its size.
	 */
	protected CashInOut getCashInOut(String url, Store store, CashInOut cashInOut)
		throws MalformedURLException, IOException, XmlRpcException
	{
		CashInOut result = null;
		
		Vector params = new Vector();
        params.addElement(Long.toString(store.getId()));
        params.addElement(Long.toString(cashInOut.getId()));
        params.addElement(Long.toString(cashInOut.getUser().getId()));
        params.addElement(cashInOut.getCashInDate() == null ? "0" :
        	Long.toString(cashInOut.getCashInDate().getTime()));
        params.addElement(cashInOut.getCashDrawer() == null ? "-1" :
            	Long.toString(cashInOut.getCashDrawer().getId()));
        params.addElement(cashInOut.getCashOutDate() == null ? "0" :
        	Long.toString(cashInOut.getCashOutDate().getTime()));
		
        org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getSocketReadTimeout());	        
		Vector obj = (Vector) xmlrpc.execute("Store.getCashInOut", params);
		
		boolean disabled = ((Boolean) obj.elementAt(1)).booleanValue();
		
		synchronized(store)
        {
        	synchronized(store.getCashInOutLock())
        	{    
		        result = setCashInOut(url, store, (Vector) obj.elementAt(2));
		    	
		    	if (result != null)
	        		result.setDisabled((disabled ? new Date() : null));	            
	        }
        }
		
		return result;
	}
}
