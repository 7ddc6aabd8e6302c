package com.valvaza.touchscreen;

import com.d2asystems.util.OS;
import com.d2asystems.util.StringUtils;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

public class StoreClient extends XmlRpcClient {
	public boolean writeAttendance(String url, Store store, Attendance attendance) throws MalformedURLException, IOException, org.apache.xmlrpc.XmlRpcException {
		// Holding the store's attendance lock keeps the send and the local update from
		// interleaving with other attendance writes to the same store.
		synchronized (store.getAttendanceLock()) {
			boolean wroteAttendance = false;
			Vector params = new Vector();
			Vector breaks = new Vector();
	
			// The server reads these by position. Null values use fixed placeholders: "0" for a
			// time, "-1" for a user or role id, and "" for text.
			params.addElement(Long.toString(attendance.getId()));
			params.addElement(attendance.getRemoteId());
			params.addElement(Long.toString(attendance.getElapsed()));
			params.addElement(Long.toString(store.getId()));
			params.addElement(Long.toString(attendance.getUser().getId()));
			params.addElement(Long.toString(attendance.getStart().getTime()));
			params.addElement(attendance.getEnd() == null ? "0" : Long.toString(attendance.getEnd().getTime()));
			params.addElement(attendance.getStartForcedBy() == null ? "-1" : Long.toString(attendance.getStartForcedBy().getId()));
			params.addElement(attendance.getStartForcedReason() == null ? "" : attendance.getStartForcedReason());
			params.addElement(Long.toString(attendance.getCashTips()));
			params.addElement(Long.toString(attendance.getNonCashTips()));
			params.addElement(Long.toString(attendance.getTipOut()));
			params.addElement(Long.toString(attendance.getDeliveryCharges()));
			params.addElement(Long.toString(attendance.getHourlyWages()));
			params.addElement(Long.toString(attendance.getGrossSales()));
			params.addElement(Long.toString(attendance.getTax()));
			params.addElement(attendance.getStartReconciled() == null ? "0" : Long.toString(attendance.getStartReconciled().getTime()));
			params.addElement(attendance.getStartReconciledBy() == null ? "-1" : Long.toString(attendance.getStartReconciledBy().getId()));
			params.addElement(attendance.getStartReconciledNote() == null ? "" : attendance.getStartReconciledNote());
			params.addElement(attendance.getEndReconciled() == null ? "0" : Long.toString(attendance.getEndReconciled().getTime()));
			params.addElement(attendance.getEndReconciledBy() == null ? "-1" : Long.toString(attendance.getEndReconciledBy().getId()));
			params.addElement(attendance.getEndReconciledNote() == null ? "" : attendance.getEndReconciledNote());
			params.addElement(attendance.getRole() == null ? "-1" : Long.toString(attendance.getRole().getId()));
			// The breaks vector is added now and filled below. The list is shared by reference, so
			// the filled entries are what get sent.
			params.addElement(breaks);
	
			for (com.valvaza.Attendance.Break b : attendance.getBreaks()) {
				Vector o = new Vector();
				
				o.addElement(b.getStart() == null ? "0" : Long.toString(b.getStart().getTime()));
				o.addElement(b.getEnd() == null ? "0" : Long.toString(b.getEnd().getTime()));
				o.addElement(b.getStartReconciled() == null ? "0" : Long.toString(b.getStartReconciled().getTime()));
				o.addElement(b.getEndReconciled() == null ? "0" : Long.toString(b.getEndReconciled().getTime()));
				o.addElement(b.getReconciledBy() == null ? "-1" : Long.toString(b.getReconciledBy().getId()));
				breaks.addElement(o);
			}
	
			org.apache.xmlrpc.XmlRpcClient xmlrpc = this.getXmlRpcClient(url, Configuration.getSocketReadTimeout());
			Vector result = (Vector) xmlrpc.execute("Store.writeAttendance", params);
	
			// An empty reply means nothing was written. The flags stay set and false is returned.
			// A non-empty reply is expected to carry the attendance record at index 2.
			if (result.size() > 0) {
				this.setAttendance(url, store, (Vector) result.elementAt(2));
				attendance.resetUpdated();
				wroteAttendance = true;
			}
			return wroteAttendance;
		}
	}
	
	public Vector getCustomers(String url, com.valvaza.Store store, String namePrefix) throws MalformedURLException, IOException, org.apache.xmlrpc.XmlRpcException {
		Vector params = new Vector();

		params.addElement(Long.toString(store.getId()));
		params.addElement(namePrefix);
		
		// The long read timeout is used for customer searches, and the raw reply vector is
		// returned unparsed.
		org.apache.xmlrpc.XmlRpcClient xmlrpc = this.getXmlRpcClient(url, Configuration.getSocketLongReadTimeout());
		return (Vector) xmlrpc.execute("Store.getCustomers", params);
	}
	
	
	public Vector getCustomers(String url, com.valvaza.Store store, int method, String prefix) throws MalformedURLException, IOException, org.apache.xmlrpc.XmlRpcException {
		Vector customers = new Vector();
		Vector params = new Vector();

		params.addElement(Long.toString(store.getId()));
		// method is autoboxed to an Integer, so it goes out as an XML-RPC int rather than a
		// string.
		params.addElement(method);
		params.addElement(prefix);
		
		org.apache.xmlrpc.XmlRpcClient xmlrpc = this.getXmlRpcClient(url, Configuration.getSocketLongReadTimeout());
		Vector result = (Vector) xmlrpc.execute("Store.getCustomers", params);
		Enumeration e = result.elements();

		while (e.hasMoreElements()) {
			// Each row is a vector of strings, with the id at index 0 parsed as a long. A
			// non-numeric id throws NumberFormatException.
			Vector c = (Vector) e.nextElement();
			Customer customer = new Customer(Long.parseLong((String) c.elementAt(0)));
                	
			customer.setName((String) c.elementAt(1));
			customer.setHomeNumber((String) c.elementAt(2));
			customer.setAddress((String) c.elementAt(3));
			customer.setCity((String) c.elementAt(4));
			customer.setState((String) c.elementAt(5));
			customer.setPostalCode((String) c.elementAt(6));
			customers.addElement(customer);
		}
		return customers;
	}

	public Customer getCustomer(String url, com.valvaza.Store store, long customerId) throws MalformedURLException, IOException, org.apache.xmlrpc.XmlRpcException {
		Vector params = new Vector();
		params.addElement(Long.toString(store.getId()));
		params.addElement(Long.toString(customerId));

		org.apache.xmlrpc.XmlRpcClient xmlrpc = this.getXmlRpcClient(url, Configuration.getSocketReadTimeout());
		Vector result = (Vector) xmlrpc.execute("Store.getCustomer", params);
		// Unlike the track lookup, no -1 check is made here.
		Customer customer = new Customer(Long.parseLong((String) result.elementAt(0)));
		
		this.setCustomer(store, customer, result);
		customer.resetUpdated();
		return customer;
	}

	public Customer getCustomer(String url, com.valvaza.Store store, byte[] track1, byte[] track2, byte[] track3, int method) throws MalformedURLException, IOException, org.apache.xmlrpc.XmlRpcException {
		Customer customer = null;
		Vector params = new Vector();
		params.addElement(Long.toString(store.getId()));
		params.addElement(track1);
		params.addElement(track2);
		params.addElement(track3);
		params.addElement(method);

		org.apache.xmlrpc.XmlRpcClient xmlrpc = this.getXmlRpcClient(url, Configuration.getSocketReadTimeout());
		Vector result = (Vector) xmlrpc.execute("Store.getCustomer", params);
		long customerId = Long.parseLong((String) result.elementAt(0));

		// An id of -1 means no customer matched the card tracks, and null is returned.
		if (customerId != -1L) {
			customer = new Customer(customerId);
			this.setCustomer(store, customer, result);
			customer.resetUpdated();
		}
		return customer;
	}
	
	private void setCustomer(com.valvaza.Store store, Customer customer, Vector result) {
		customer.setName((String) result.elementAt(1));
		customer.setFirstName((String) result.elementAt(2));
        customer.setMiddleInitial((String) result.elementAt(3));
        customer.setLastName((String) result.elementAt(4));
        customer.setDescription((String) result.elementAt(5));
        customer.setEmailAddress((String) result.elementAt(6));
        customer.setHomeNumber((String) result.elementAt(7));
        customer.setCellNumber((String) result.elementAt(8));
		customer.setAddress((String) result.elementAt(9));
		customer.setCity((String) result.elementAt(10));
		customer.setState((String) result.elementAt(11));
		customer.setPostalCode((String) result.elementAt(12));
		customer.setNetOn(store, (Integer) result.elementAt(13));
		// Index 14 is not read here. writeCustomer sends the remote id in that slot.
		customer.setTrack1(store, (byte[]) (byte[]) result.elementAt(15));
		customer.setTrack2(store, (byte[]) (byte[]) result.elementAt(16));
		customer.setTrack3(store, (byte[]) (byte[]) result.elementAt(17));
		customer.setCardNumber(store, (String) result.elementAt(18));
		customer.setDrivingDirections(store, (String) result.elementAt(19));
	    customer.setCompPercentage(store, Integer.parseInt((String) result.elementAt(20)));
	        
		// Each later group is read only when the reply is long enough to hold it, so shorter
		// replies leave those fields unchanged. For example, a reply of 24 elements sets orders,
		// date created and message, but not date of birth.
		if (result.size() > 21) {
			customer.setOrders(store, (Integer) result.elementAt(21));
		}
	
		if (result.size() > 22) {
			customer.setDateCreated(new Date(Long.parseLong((String) result.elementAt(22))));
		}

		if (result.size() > 23) {
			customer.setMessage(store, (String) result.elementAt(23));
		}
	    
		if (result.size() > 24) {
			long dateOfBirth = Long.parseLong((String) result.elementAt(24));
			
			// -1 stands for "no date", which matches what writeCustomer sends for a null date of
			// birth.
			customer.setDateOfBirth(dateOfBirth == -1 ? null : new Date(dateOfBirth));
		}

		if (result.size() > 25) {
			customer.setLoyaltyPoints(store, (Integer) result.elementAt(25));
		}

		if (result.size() > 26) {
			Vector compIds = (Vector) result.elementAt(26);
			Vector removableComps = new Vector();
			// The comps are copied into a separate vector first because customer.remove changes
			// the collection that this enumeration walks.
			Enumeration compsEnum = customer.getComps(store);
	
			while (compsEnum.hasMoreElements()) {
				removableComps.addElement((Comp) compsEnum.nextElement());
			}
			
			compsEnum = removableComps.elements();
	
			// Keep comps the server still lists, drop the others; what remains in compIds is new
			while (compsEnum.hasMoreElements()) {
                Comp comp = (Comp) compsEnum.nextElement();
				String compId = Long.toString(comp.getId());
	
				if (compIds.contains(compId)) {
					compIds.remove(compId);
				}
				else {
                    // The comp is detached from the customer before its stored copy is deleted. A
                    // failed delete is ignored, and the loop goes on with the next comp.
                    customer.remove(store, comp);
                    
                    try {
                        comp.getSerializer(Factory.getInstance()).delete(); 
                    }
                    catch (Exception ex) {     
                    }
                }
			}
			
			compsEnum = compIds.elements();

			while (compsEnum.hasMoreElements()) {
				long compId = Long.parseLong((String) compsEnum.nextElement());
                Comp comp = (Comp) store.getComp(compId);
	
				// Ids that the store does not know are skipped silently.
				if (comp != null) {
					customer.add(store, comp);
				}
			}
		}
		
		// The reply must have more than 31 elements, so that the whole 27 to 31 group is present,
		// before any of it is read.
		if (result.size() > 31) {
			customer.setFacebookUsername((String) result.elementAt(27));
			customer.setFacebookUid(Long.parseLong((String) result.elementAt(28)));
			customer.setSubscribe(store, (Boolean) result.elementAt(29));
			customer.setUnsubscribe(store, (Boolean) result.elementAt(30));
			long dateLastLogin = Long.parseLong((String) result.elementAt(31));
			
			customer.setDateLastLogin(dateLastLogin == -1 ? null : new Date(dateLastLogin));
		}
        
        if (result.size() > 33) {
            customer.setLatitude((String) result.elementAt(32));
            customer.setLongitude((String) result.elementAt(33));
        }
	}

	public long writeCustomer(String url, com.valvaza.Store store, Customer customer) throws Exception {
		long id = -1;
		Vector params = new Vector();
		Vector c = new Vector();
	
		params.addElement(Long.toString(store.getId()));
		params.addElement(c);
		// The positions must line up with the indices that setCustomer reads. Inserting or
		// reordering a field shifts every later one.
		c.addElement(Long.toString(customer.getId()));
		c.addElement(StringUtils.getNonNullValue(customer.getName()));
		c.addElement(StringUtils.getNonNullValue(customer.getFirstName()));
        c.addElement(StringUtils.getNonNullValue(customer.getMiddleInitial()));
        c.addElement(StringUtils.getNonNullValue(customer.getLastName()));
        c.addElement(StringUtils.getNonNullValue(customer.getDescription()));
        c.addElement(StringUtils.getNonNullValue(customer.getEmailAddress()));
        c.addElement(StringUtils.getNonNullValue(customer.getHomeNumber()));
        c.addElement(StringUtils.getNonNullValue(customer.getCellNumber()));
		c.addElement(StringUtils.getNonNullValue(customer.getAddress()));
		c.addElement(StringUtils.getNonNullValue(customer.getCity()));
		c.addElement(StringUtils.getNonNullValue(customer.getState()));
		c.addElement(StringUtils.getNonNullValue(customer.getPostalCode()));
	    c.addElement(customer.getNetOn(store));

		c.addElement(customer.getRemoteId());
	    
		// Plain XML-RPC has no null, so a missing track is sent as an empty byte array.
		byte[] track = customer.getTrack1(store);
	
	    c.addElement(track == null ? new byte[0] : track);

	    track = customer.getTrack2(store);
	
	    c.addElement(track == null ? new byte[0] : track);
	    
	    track = customer.getTrack3(store);
	
	    c.addElement(track == null ? new byte[0] : track);

	    c.addElement(StringUtils.getNonNullValue(customer.getCardNumber(store)));
	    c.addElement(StringUtils.getNonNullValue(customer.getDrivingDirections(store)));
	    c.addElement(Integer.toString(customer.getCompPercentage(store)));
	        
	    c.addElement(customer.getOrders(store));
	    // The creation date is dereferenced without a check, so it must not be null.
	    c.addElement(Long.toString(customer.getDateCreated().getTime()));
	    c.addElement(StringUtils.getNonNullValue(customer.getMessage(store)));
	    c.addElement(customer.getDateOfBirth() == null ? "-1" : Long.toString(customer.getDateOfBirth().getTime()));
	    c.addElement(customer.getLoyaltyPoints(store));
	    // The comp slot is always sent as an empty vector, so comps are never uploaded from here.
	    // setCustomer reads the server's list from this same slot.
	    c.addElement(new Vector());
		c.addElement(StringUtils.getNonNullValue(customer.getFacebookUsername()));
		c.addElement(Long.toString(customer.getFacebookUid()));
		c.addElement(customer.isSubscribe(store));
		c.addElement(customer.isUnsubscribe(store));
		c.addElement(customer.getDateLastLogin() == null ? "-1" : Long.toString(customer.getDateLastLogin().getTime()));
        c.addElement(StringUtils.getNonNullValue(customer.getLatitude()));
        c.addElement(StringUtils.getNonNullValue(customer.getLongitude()));
	    
	    org.apache.xmlrpc.XmlRpcClient xmlrpc = this.getXmlRpcClient(url, Configuration.getSocketReadTimeout());
	    String result = (String) xmlrpc.execute("Store.writeCustomerData", params);
	
	    // A null or empty reply leaves the updated flags set and returns -1. Otherwise the reply
	    // is parsed as the customer's id.
	    if (result != null && result.length() > 0) {
	        customer.resetUpdated();
	        id = Long.parseLong(result); 
	    }
	    return id;
	}
	
	private void removeSideItems(Menu menu) {
		// The side items are copied first because menu.remove changes the collection being
		// enumerated. The same pattern is used in the removal methods below.
		Vector sides = new Vector();
        Enumeration sideItemsEnum = menu.getSideItems();

        while (sideItemsEnum.hasMoreElements()) {
            sides.addElement(sideItemsEnum.nextElement());
        }
        
        sideItemsEnum = sides.elements();

        while (sideItemsEnum.hasMoreElements()) {
        	SideItem side = (SideItem) sideItemsEnum.nextElement();

        	menu.remove(side);
        	
            try {
                side.getSerializer(Factory.getInstance()).delete(); 
            }
            catch (Exception ex) {     
            }
        }
	}

	private void removeAddlIngredients(com.valvaza.Store store, Menu menu) {
		Vector addlIngredients = new Vector();
        Enumeration addlIngredsEnum = menu.getAdditionalIngredients();

        while (addlIngredsEnum.hasMoreElements()) {
        	addlIngredients.addElement(addlIngredsEnum.nextElement());
        }
        
        addlIngredsEnum = addlIngredients.elements();

        while (addlIngredsEnum.hasMoreElements()) {
        	AdditionalIngredient addlIngredient = (AdditionalIngredient) addlIngredsEnum.nextElement();

        	menu.remove(addlIngredient);
        	
            try {
            	Recipe recipe = (Recipe) addlIngredient.getRecipe();
            	// The group is found before anything is deleted. Any exception skips the remaining
            	// steps for this ingredient, but the loop continues with the rest.
            	RecipeGroup group = (RecipeGroup) store.getRecipeGroup(recipe);
            	
            	addlIngredient.getSerializer(Factory.getInstance()).delete(); 
            	
            	if (group != null) {
            		group.remove(recipe);
            	}
            	
            	recipe.getSerializer(Factory.getInstance()).delete();
            }
            catch (Exception ex) {     
            }
        }
	}

	private void removePreparationCharges(Menu menu) {
        Vector preps = new Vector();
        Enumeration prepsEnum = menu.getPreparations();

        while (prepsEnum.hasMoreElements()) {
            preps.addElement(prepsEnum.nextElement());
        }
        
        prepsEnum = preps.elements();

        while (prepsEnum.hasMoreElements()) {
        	Preparation prep = (Preparation) prepsEnum.nextElement();

        	menu.remove(prep);
        	
            try {
                prep.getSerializer(Factory.getInstance()).delete(); 
            }
            catch (Exception ex) {     
            }
		}
	}

	private void removeSections(Menu menu) {
        Vector sections = new Vector();
        Enumeration sectionsEnum = menu.getSections();

        while (sectionsEnum.hasMoreElements()) {
            sections.addElement(sectionsEnum.nextElement());
        }
        
        sectionsEnum = sections.elements();

        while (sectionsEnum.hasMoreElements()) {
            Section section = (Section) sectionsEnum.nextElement();

            menu.remove(section);
            // The items and subsections of the section are removed before the section's own stored
            // copy is deleted.
            MenuClient.removeItems(section);
            MenuClient.removeSections(section);
            
            try {
                section.getSerializer(Factory.getInstance()).delete(); 
            }
            catch (Exception ex) {     
            }
        }
	}

	/**
	 * The whole file is read into memory in 1024-byte chunks and handed to the byte-array
	 * overload. A null filename does nothing. A missing file throws FileNotFoundException, which
	 * is an IOException.
	 */
	public void storeFile(String url, com.valvaza.Store store, Terminal terminal, String filename) throws MalformedURLException, IOException, org.apache.xmlrpc.XmlRpcException {
		byte[] buffer = new byte[1024];
		int read = -1;
		
		if (filename != null) {
			File file = new File(filename);
			
			if (OS.isMacOS()) {
				file = file.getCanonicalFile();
			}
			
			ByteArrayOutputStream out = null;
			FileInputStream in = null;
			BufferedInputStream bin = null;
		
			try {
				if (OS.isMacOS()) {
					file = file.getCanonicalFile();
				}
			    out = new ByteArrayOutputStream();
			    in = new FileInputStream(file);
			    bin = new BufferedInputStream(in);
			    
			    for (read = bin.read(buffer); read != -1; read = bin.read(buffer)) {			
			        out.write(buffer, 0, read);
			    }
			    out.flush();
			}
			finally {
			    if (out != null) {
		            // Closing a ByteArrayOutputStream has no effect, so toByteArray below still
		            // returns the data.
		            out.close();
			    }

			    if (bin != null) {
			        bin.close();
			    }

			    if (in != null) {
		            in.close();
			    }
			}
		    
			if (out != null) {
				storeFile(url, store, terminal, filename, out.toByteArray());
			}
		}
	}

}
