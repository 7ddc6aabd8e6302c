package com.valvaza.touchscreen;

import com.d2asystems.util.OS;
import com.valvaza.Item;
import com.valvaza.alert.AlertAdapter;
import com.valvaza.rule.Rule;
import java.io.File;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

public class StoreClient extends XmlRpcClient {

	// Applies the store data received from the server to the local store,
	// deleting local objects whose IDs are no longer listed and reordering the rest.
	private Store setStore(Store store, Vector storeV) {
		long openedById = Long.parseLong((String)storeV.elementAt(18));
		long openedFromId = Long.parseLong((String)storeV.elementAt(19));
		long batchId = Long.parseLong((String)storeV.elementAt(21));
		Date openedOn = (Date)storeV.elementAt(20);
		store.setId(Long.parseLong((String)storeV.elementAt(0)));
		store.setName((String)storeV.elementAt(1));
		store.setAddress((String)storeV.elementAt(2));
		store.setCity((String)storeV.elementAt(3));
		store.setState((String)storeV.elementAt(4));
		store.setPostalCode((String)storeV.elementAt(5));
		store.setTelNumber((String)storeV.elementAt(6));
		
		Vector compIDs = (Vector)storeV.elementAt(7);
		Vector comps = new Vector();
		Enumeration enum4 = store.getComps();
		while(enum4.hasMoreElements())
		{
			Comp comp = (Comp)enum4.nextElement();
			if(!compIDs.contains(Long.toString(comp.getId())))
			{
				comps.addElement(comp);
			}
		}
		
		enum4 = comps.elements();
		while(enum4.hasMoreElements())
		{
			try {
				((Comp)enum4.nextElement()).getSerializer(Factory.getInstance()).delete();
			}
			catch(Exception e) {}
		}

		for(int i = 0; i < compIDs.size(); i++)
		{
			Comp comp;
			comp = (Comp)store.getComp(Long.parseLong((String)compIDs.elementAt(i)));
			store.moveTo(comp, i);
		}
		
		if(storeV.size() > 24)
		{
			Vector discountIDs = (Vector)storeV.elementAt(24);
			Vector discounts = new Vector();
			enum4 = store.getDiscounts();
			while(enum4.hasMoreElements())
			{
				Discount discount = (Discount)enum4.nextElement();
				if(!discountIDs.contains(Long.toString(discount.getId())))
				{
					discounts.addElement(discount);
				}
			}
	
			enum4 = discounts.elements();
			while(enum4.hasMoreElements())
			{
				try {
					((Discount)enum4.nextElement()).getSerializer(Factory.getInstance()).delete();
				}
				catch(Exception e) {}
			}
	
			for(int i = 0; i < discountIDs.size(); i++)
			{
				Discount discount;
				discount = (Discount)store.getDiscount(Long.parseLong((String)discountIDs.elementAt(i)));
				store.moveTo(discount, i);
			}
		}
		Vector menuIDs = (Vector)storeV.elementAt(8);
		Vector menus = new Vector();
		Enumeration enum1 = store.getMenus();
		while(enum1.hasMoreElements()) 
		{
			Menu menu = (Menu)enum1.nextElement();
			if(!menuIDs.contains(Long.toString(menu.getId())))
			{
				menus.addElement(menu);
			}
		}

		enum1 = menus.elements();
		while(enum1.hasMoreElements())
		{
			Menu menu = (Menu)enum1.nextElement();
			removeSideItems(menu);
			removeAddlIngredients(store, menu);
			removePreparationCharges(menu);
			removeSections(menu);
			try { 
				menu.getSerializer(Factory.getInstance()).delete();
			}
			catch(Exception e) {}
		}

		for(int i = 0; i < menuIDs.size(); i++)
		{
			Menu menu;
			menu = (Menu)store.getMenu(Long.parseLong((String)menuIDs.elementAt(i)));
			store.moveTo(menu, i);
		}

		Vector messageIDs = (Vector)storeV.elementAt(9);
		Vector messages = new Vector();
		Enumeration enum2 = store.getMessages();
		while(enum2.hasMoreElements()) 
		{			
			Message message = (Message)enum2.nextElement();
			if(!messageIDs.contains(Long.toString(message.getId())))
			{
				messages.addElement(message);
			}
		}

		enum2 = messages.elements();
		while(enum2.hasMoreElements())
		{
			try {
				((Message)enum2.nextElement()).getSerializer(Factory.getInstance()).delete();
			}
			catch(Exception e) {}
		}

		store.setOrderTypes((Vector)storeV.elementAt(10));

		Vector paymentTypes = (Vector)storeV.elementAt(11);
		Vector rpaymentTypes = new Vector();
		Enumeration enum5 = store.getPaymentTypes();
		while(enum5.hasMoreElements())
		{
			Integer paymentType = (Integer)enum5.nextElement();
			if(!paymentTypes.contains(paymentType))
			{
				rpaymentTypes.addElement(paymentType);
			}
		}

		enum5 = rpaymentTypes.elements();
		while(enum5.hasMoreElements())
		{
			Integer paymentType = (Integer)enum5.nextElement();	
			store.removePaymentType(paymentType);
		}
		int index = 0;
		for(enum5 = paymentTypes.elements(); enum5.hasMoreElements(); ) 
		{
			Integer paymentType = (Integer)enum5.nextElement();
			boolean allowCashBack = false;
			boolean openDrawer = false;
			boolean beforeTaxOnly = false;
			boolean noGratuityByDefault = false;
			boolean noTipLine = false;
			boolean merchantReceipt = false;
			boolean customerReceipt = false;
			boolean promptForReceipt = false;

			// get the current value from the server
			if (storeV.size() > 22) {
				allowCashBack = ((Boolean)((Vector)storeV.elementAt(22)).elementAt(index)).booleanValue();
			}
			if (storeV.size() > 32) {
				openDrawer = ((Boolean)((Vector)storeV.elementAt(32)).elementAt(index)).booleanValue();
			}
			if (storeV.size() > 39) {
				beforeTaxOnly = ((Boolean)((Vector)storeV.elementAt(39)).elementAt(index)).booleanValue();
			}
			if (storeV.size() > 46) {
				noGratuityByDefault = ((Boolean)((Vector)storeV.elementAt(46)).elementAt(index)).booleanValue();
			}
			if (storeV.size() > 47) {
				noTipLine = ((Boolean)((Vector)storeV.elementAt(47)).elementAt(index)).booleanValue();
			}
			if (storeV.size() > 52) {
				merchantReceipt = ((Boolean)((Vector)storeV.elementAt(52)).elementAt(index)).booleanValue();
			}
			if (storeV.size() > 53) {
				customerReceipt = ((Boolean)((Vector)storeV.elementAt(53)).elementAt(index)).booleanValue();
			}
			if (storeV.size() > 54) {
				promptForReceipt = ((Boolean)((Vector)storeV.elementAt(54)).elementAt(index)).booleanValue();
			}

			store.addPaymentType(paymentType, openDrawer, allowCashBack, beforeTaxOnly, noGratuityByDefault, 
					noTipLine, merchantReceipt, customerReceipt, promptForReceipt);
  			index++;
    	} 

		Vector taxIDs = (Vector)storeV.elementAt(12);
		Vector taxes = new Vector();
		enum4 = store.getTaxes();
		while(enum4.hasMoreElements()) 
		{
			Tax tax = (Tax)enum4.nextElement();
			if(!taxIDs.contains(Long.toString(tax.getId())))
			{
				taxes.addElement(tax);
			}
		}
		enum4 = taxes.elements();
		while(enum4.hasMoreElements())
		{
			Tax tax = (Tax)enum4.nextElement();
			try {
				tax.getSerializer(Factory.getInstance()).delete();
			}
			catch(Exception e)
			{
				// Detach the tax from all items, then retry the delete
				Enumeration enum3 = store.getItems();
				while(enum3.hasMoreElements())
				{
					Item item = (Item)enum3.nextElement();
					item.removeTaxAmount(tax);
					item.removeAdditionTaxAmount(tax);
				}
				try {
					tax.getSerializer(Factory.getInstance()).delete();
				}
				catch(Exception ex) {}
			}
		}

		Vector terminalIDs = (Vector)storeV.elementAt(13);
		Vector terminals = new Vector();
		enum4 = store.getTerminals();
		while(enum4.hasMoreElements()) 
		{
			Terminal terminal = (Terminal)enum4.nextElement();
			if(!terminalIDs.contains(Long.toString(terminal.getId())))
			{
				terminals.addElement(terminal);
			}
		}
		enum4 = terminals.elements();
		while(enum4.hasMoreElements()) 
		{
			try {
				((Terminal)enum4.nextElement()).getSerializer(Factory.getInstance()).delete();
			}
			catch(Exception e) {}
		}

		// Remove user roles no longer listed
		if (storeV.size() > 23) {
			Vector roleIDs = (Vector)storeV.elementAt(23);
			Vector roles = new Vector();
			enum4 = store.getRoles();
			while(enum4.hasMoreElements()) {
				Role role = (Role)enum4.nextElement();
				if(!roleIDs.contains(Long.toString(role.getId()))) {
					roles.addElement(role);
				}
			}
			enum4 = roles.elements();
			while(enum4.hasMoreElements()) {
				try {
					((Role)enum4.nextElement()).getSerializer(Factory.getInstance()).delete();
				}
				catch(Exception e) {}
			}
	  	}
	  	
		// Remove users no longer listed
		Vector userIDs = (Vector)storeV.elementAt(14);
		Vector users = new Vector();
		enum4 = store.getUsers();
		while(enum4.hasMoreElements()) {
			User user = (User)enum4.nextElement();
			if(!userIDs.contains(Long.toString(user.getId()))) {
				users.addElement(user);
			}
		}
		enum4 = users.elements();
		while(enum4.hasMoreElements()) {
			try {
				((User)enum4.nextElement()).getSerializer(Factory.getInstance()).delete();
			}
			catch(Exception e) {}
		}

		Vector printerIDs = (Vector)storeV.elementAt(15);
		Vector printers = new Vector();
		for (com.valvaza.Printer printer : store.getPrinters()) {
			if(!printerIDs.contains(Long.toString(printer.getId()))) {
				printers.addElement(printer);
			}
		}
		enum5 = printers.elements();
		while(enum5.hasMoreElements()) {
			try {
				((Printer)enum5.nextElement()).getSerializer(Factory.getInstance()).delete();
			}
			catch(Exception e) {}
		}

		Vector prepGroupIDs = (Vector)storeV.elementAt(16);
		Vector prepGroups = new Vector();
		enum5 = store.getPreparationGroups(true);
		while(enum5.hasMoreElements())
		{
			PreparationGroup prepGroup = (PreparationGroup)enum5.nextElement();
			if(!prepGroupIDs.contains(Long.toString(prepGroup.getId())))
			{
				prepGroups.addElement(prepGroup);
			}
		}
		enum5 = prepGroups.elements();
		while(enum5.hasMoreElements())
		{
			try {
				((PreparationGroup)enum5.nextElement()).getSerializer(Factory.getInstance()).delete();
			}
			catch(Exception e) {}
		}

		for(int i = 0; i < prepGroupIDs.size(); i++)
		{
			PreparationGroup prepGroup;
			prepGroup = (PreparationGroup)store.getPreparationGroup(Long.parseLong((String)prepGroupIDs.elementAt(i)));
			store.moveTo(prepGroup, i);
		}

		Vector areaIDs = (Vector)storeV.elementAt(17);
		Vector areas = new Vector();
		enum5 = store.getAreas();
		while(enum5.hasMoreElements())
		{
			Area area = (Area)enum5.nextElement();
			if(!areaIDs.contains(Long.toString(area.getId())))
			{
				areas.addElement(area);
			}
		}

		enum5 = areas.elements();
		while(enum5.hasMoreElements())
		{
			try {
				((Area)enum5.nextElement()).getSerializer(Factory.getInstance()).delete();
			}
			catch(Exception e) {}
		}

		// Build list of store passwords
		if (storeV.size() > 28) {
			synchronized (store.getStorePasswordsLock()) {
				store.clearStorePasswords();
				for (enum1 = ((Vector)storeV.elementAt(28)).elements(); enum1.hasMoreElements(); ) {
					Vector pwFields = (Vector)enum1.nextElement();
					store.addStorePassword((byte[])pwFields.elementAt(0), (byte[])pwFields.elementAt(1), new Date(Long.parseLong((String)pwFields.elementAt(2))));
				}
			}
		}
		
		Vector kitchenDisplayIDs = (Vector)storeV.elementAt(29);
		Vector kitchenDisplays = new Vector();
		for (com.valvaza.KitchenDisplay kitchenDisplay : store.getKitchenDisplays()) {
			if(!kitchenDisplayIDs.contains(Long.toString(kitchenDisplay.getId()))) {
				kitchenDisplays.addElement(kitchenDisplay);
			}
		}
		enum1 = kitchenDisplays.elements();
		while(enum1.hasMoreElements()) {
			try {
				((KitchenDisplay)enum1.nextElement()).getSerializer(Factory.getInstance()).delete();
			}
			catch(Exception e) {}
		}

		// set the alerts
		Vector alertIDs = (Vector)storeV.elementAt(30);
		Vector alerts = new Vector();
		Enumeration enum8 = store.getAlerts();
		while(enum8.hasMoreElements()) {
			AlertAdapter alert = (AlertAdapter)enum8.nextElement();
			if(!alertIDs.contains(Long.toString(alert.getId()))) {
				alerts.addElement(alert);
			}
		}
		enum8 = alerts.elements();
		while(enum8.hasMoreElements()) {
			try {
				((AlertAdapter)enum8.nextElement()).getSerializer(Factory.getInstance()).delete();
			}
			catch(Exception e) {}
		}

		// set the rules
		Vector ruleIDs = (Vector)storeV.elementAt(31);
		Vector rules = new Vector();
		for(enum8 = store.getRules();
				enum8.hasMoreElements(); ) {
			Rule rule = (Rule)enum8.nextElement();
			if(!ruleIDs.contains(Long.toString(rule.getId()))) {
				rules.addElement(rule);
			}
		} // for
		enum8 = rules.elements();
		while(enum8.hasMoreElements()) {
			try {
				((Rule)enum8.nextElement()).getSerializer(Factory.getInstance()).delete();
			}
			catch(Exception e) {}
		}

		// set the auth requests
		Vector authRequestIDs = (Vector)storeV.elementAt(33);
		Vector authRequests = new Vector();
		for(enum8 = store.getAuthRequests();
				enum8.hasMoreElements(); ) {
			AuthRequest authRequest = (AuthRequest)enum8.nextElement();
			if(!authRequestIDs.contains(Long.toString(authRequest.getId()))) {
				authRequests.addElement(authRequest);
			}
		} // for
		enum8 = authRequests.elements();
		while(enum8.hasMoreElements()) {
			try {
				((AuthRequest)enum8.nextElement()).getSerializer(Factory.getInstance()).delete();
			}
			catch(Exception e) {}
		}

		if (storeV.size() > 38) {
			// set the broadcast messages
			Vector broadcastMessageIDs = (Vector) storeV.elementAt(38);
			Vector broadcastMessages = new Vector();
			for (enum1 = store.getBroadcastMessages(); enum1.hasMoreElements();) {
				BroadcastMessage broadcastMessage = (BroadcastMessage) enum1.nextElement();
				if (!broadcastMessageIDs.contains(Long.toString(broadcastMessage.getId()))) {
					broadcastMessages.addElement(broadcastMessage);
				}
			} // for
			enum1 = broadcastMessages.elements();
			while (enum1.hasMoreElements()) {
				try {
					((BroadcastMessage) enum1.nextElement()).getSerializer(Factory.getInstance()).delete();
				} catch (Exception e) {}
			}
		}
		
		if (batchId > store.getBatchId()) {
			// if remote store's batch ID (new value) > local store's batch ID (old value), store has been closed
			OrderManager orderManager = Manager.getOrderManager();
			store.close();
			if (orderManager != null) {
				orderManager.batchIdChange(batchId);
			}
		}
		// set the batch ID
		store.setBatchId(batchId);
		// set the openedBy ID
		store.setOpenedById(openedById);
		if (openedById == -1)
			store.setOpenedBy(null);
		else {
			// Use the local user if known; otherwise keep only the ID
			User u = store.getUser(openedById);
			if (u != null) {
				store.setOpenedBy(u);
				store.setOpenedById(-1);
			}
		}
		store.setOpenedFromId(openedFromId);
		store.setOpenedFrom(openedFromId == -1 ? null : (Terminal)store.getTerminal(openedFromId));
		// set the opened on date
		store.setOpenedOn(openedOn.getTime() == 0 ? null : openedOn);
		// set the store's website
		store.setWebsite((String)storeV.elementAt(26));

		if (storeV.size() > 27) {
			// set the fax number
			store.setFaxNumber((String)storeV.elementAt(27));
		}
		
		if (storeV.size() > 37) {
			// set language and locale
			store.setLocale((String)storeV.elementAt(34));
			store.setReceiptLocale((String)storeV.elementAt(35));
			store.setDisplayLocale((String)storeV.elementAt(36));
			store.setAnnouncerLocale((String)storeV.elementAt(37));
		}
		
		if (storeV.size() > 42) {
			// set the discount rates.
			store.setCreditCardDiscountRate(Long.parseLong((String)storeV.elementAt(40)));
			store.setOnlineCreditCardDiscountRate(Long.parseLong((String)storeV.elementAt(41)));
			store.setDebitCardDiscountRate(Long.parseLong((String)storeV.elementAt(42)));
		}
		
		if (storeV.size() > 45) {
			// update the currency info.
			String localCurrencyCode = (String)storeV.elementAt(43);
			Hashtable foreignCurrencyCodes = (Hashtable)storeV.elementAt(44);
			Hashtable foreignCurrencyCodeHistory = (Hashtable)storeV.elementAt(45);
			String key;
			Long temp;
			// This section is needed to convert strings to longs for the hashtables.
			for (Iterator iter = foreignCurrencyCodes.keySet().iterator(); iter.hasNext(); ) {
				key = (String) iter.next();
				temp = new Long((String) foreignCurrencyCodes.get(key));
				foreignCurrencyCodes.put(key, temp);
			}
			for (Iterator iter = foreignCurrencyCodeHistory.keySet().iterator(); iter.hasNext(); ) {
				key = (String) iter.next();
				temp = new Long((String) foreignCurrencyCodeHistory.get(key));
				foreignCurrencyCodeHistory.put(key, temp);
			}
			store.setCurrencyCode(localCurrencyCode);
			store.setForeignCurrencyCodes(foreignCurrencyCodes);
			store.setStoreHistoryForeignCurrencyCodes(foreignCurrencyCodeHistory);
		}
		
		if (storeV.size() > 51) {
			// Set logo information
			if (store.getLogoPath() != null && store.getLogoPath().length() > 0 && !store.getLogoPath().equals((String)storeV.elementAt(48))) {
				// Delete the old logo file
				try {
					if (OS.isMacOS) {
						new File(store.getLogoPath()).getCanonicalFile().delete();
					} 
					else {
						new File(store.getLogoPath()).delete();
					}
				} 
				catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			
			store.setLogoPath((String) storeV.elementAt(48));
			store.setLogoLastModifiedOnServer(Long.parseLong((String)storeV.elementAt(49)));

			// Set receipt logo information
			if (store.getReceiptLogoPath() != null && store.getReceiptLogoPath().length() > 0 && !store.getReceiptLogoPath().equals((String)storeV.elementAt(50))) {
				// Delete the old logo file
				try {
					if (OS.isMacOS) {
						new File(store.getReceiptLogoPath()).getCanonicalFile().delete();
					} 
					else {
						new File(store.getReceiptLogoPath()).delete();
					}
				} 
				catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			store.setReceiptLogoPath((String) storeV.elementAt(50));
			store.setReceiptLogoLastModifiedOnServer(Long.parseLong((String)storeV.elementAt(51)));
		}

		return store;
	}
}
