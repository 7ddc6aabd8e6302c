package com.valvaza.touchscreen;
import com.valvaza.CashInOutPettyCashType;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import org.apache.xmlrpc.XmlRpcException;

/**
 * Fetches store data over XML-RPC and merges it into the local objects, creating and writing any
 * that do not exist yet.
 */
public class StoreClient extends XmlRpcClient {
	
	/**
	 * data holds id, name and amount as strings, role ids at 3, type ids at 4, and optional
	 * loyalty points as an Integer at 5.
	 */
	private Discount setDiscount(String url, com.valvaza.Store store, Vector data) throws MalformedURLException, IOException, XmlRpcException {
		long id = Long.parseLong((String)data.elementAt(0));
		
		Discount discount = (Discount)store.getDiscount(id);
		
		if (discount == null) {
			discount = new Discount(id);
			
			// A new object gets the store as write and delete listener and itself as delete
			// listener, then is written. Failures are only printed, so it is still filled in and
			// returned.
			try {
				discount.getSerializer(Factory.getInstance()).addWriteListener(store);
				discount.getSerializer(Factory.getInstance()).addDeleteListener(store);
				discount.getSerializer(Factory.getInstance()).addDeleteListener(discount);
				
				discount.getSerializer(Factory.getInstance()).write();
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		
		discount.setName((String)data.elementAt(1));
		discount.setAmount(Long.parseLong((String)data.elementAt(2)));
		
		if (data.size() > 5) {
			discount.setLoyaltyPointsNeeded((Integer)data.elementAt(5));
		}

		Vector roleIds = (Vector)data.elementAt(3);
		Vector removableRoles = new Vector();
		// Snapshot the current roles first, so removing from the discount does not alter the
		// enumeration being walked.
		Enumeration rolesEnum = discount.getRoles();

		while (rolesEnum.hasMoreElements()) {
			removableRoles.addElement((Role)rolesEnum.nextElement());
		}

		rolesEnum = removableRoles.elements();

		while (rolesEnum.hasMoreElements()) {
			Role role = (Role)rolesEnum.nextElement();
			String roleIdString = Long.toString(role.getId());

			// Ids are compared as decimal strings. A match is taken out of roleIds, which is the
			// caller's vector, so afterwards it holds only the roles to add.
			if (roleIds.contains(roleIdString)) {
				roleIds.remove(roleIdString);
			}
			else {
				discount.remove(role);
				
				try {
					role.getSerializer(Factory.getInstance()).delete();
				}
				catch (Exception ex) {
				}
			}
		}
		
		rolesEnum = roleIds.elements();
		
		while (rolesEnum.hasMoreElements()) {
			long roleId = Long.parseLong((String)rolesEnum.nextElement());
			Role role = ((Role)store.getRole(roleId));
			
			// A role not held locally is fetched from the server. If that call throws, the
			// discount keeps the changes made so far.
			if (role == null) {
				role = getRole(url, store, roleId);
			}

			discount.add(role);
		}

		Vector typeIds = (Vector)data.elementAt(4);
		Vector removableTypes = new Vector();
		Enumeration typesEnum = discount.getTypes();

		while (typesEnum.hasMoreElements()) {
			removableTypes.addElement((Integer)typesEnum.nextElement());
		}

		typesEnum = removableTypes.elements();

		while (typesEnum.hasMoreElements()) {
			Integer type = (Integer)typesEnum.nextElement();
			String typeIdString = type.toString();

			// Type ids are matched through Integer.toString, so type 3 only matches "3".
			if (typeIds.contains(typeIdString)) {
				typeIds.remove(typeIdString);
			}
			else {
				discount.remove(type.intValue());
			}
		}
		
		typesEnum = typeIds.elements();
		
		while (typesEnum.hasMoreElements()) {
			int typeId = Integer.parseInt((String)typesEnum.nextElement());

			discount.add(typeId);
		}

		return discount;
	}
	
	/**
	 * messageData holds id, description, valid date, a no-expiry flag and an expire date. Then
	 * come the optional type, recipient ids, and read entries of user id, terminal id and time.
	 */
	private Message setMessage(Store store, Vector messageData) {
		long id = Long.parseLong((String)messageData.elementAt(0));
		
		Message message = (Message)store.getMessage(id);
		
		if (message == null) {
			message = new Message(id);
			
			try {
				message.getSerializer(Factory.getInstance()).addWriteListener(store);
				message.getSerializer(Factory.getInstance()).addDeleteListener(store);
				message.getSerializer(Factory.getInstance()).addDeleteListener(message);
				
				message.getSerializer(Factory.getInstance()).write();
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		
		message.setDescription((String)messageData.elementAt(1));
		message.setValidDate((Date)messageData.elementAt(2));
	
		// True means the message never expires: the expire date is cleared and element 4 is not
		// read.
		if (((Boolean)messageData.elementAt(3)).booleanValue()) {
			message.setExpireDate(null);
		}
		else {
			message.setExpireDate((Date)messageData.elementAt(4));
		}
		
		if (messageData.size() > 5) {
			message.setType((Integer)messageData.elementAt(5));
		}
		
		if (messageData.size() > 6) {
			Vector recipients = (Vector)messageData.elementAt(6);
			Vector removableRecipients = new Vector();
			Enumeration recipientsEnum = message.getRecipients();
	
			while (recipientsEnum.hasMoreElements()) {
				User user = (User)recipientsEnum.nextElement();
				String userId = Long.toString(user.getId());
	
				if (recipients.contains(userId)) {
					recipients.remove(userId);
				}
				else {
					// Ids to drop are gathered first and removed afterwards, outside the
					// enumeration. Users unknown to the store are skipped.
					removableRecipients.addElement(userId);
				}
			}
	
			recipientsEnum = removableRecipients.elements();
	
			while (recipientsEnum.hasMoreElements()) {
				String userId = (String)recipientsEnum.nextElement();
				User user = store.getUser(Long.parseLong(userId));
	
				if (user != null) {
					message.removeRecipient(user);
				}
			}
	
			recipientsEnum = recipients.elements();
	
			while (recipientsEnum.hasMoreElements()) {
				String userId = (String)recipientsEnum.nextElement();
				User user = store.getUser(Long.parseLong(userId));
	
				if (user != null) {
					message.addRecipient(user);
				}
			}
		}
		
		if (messageData.size() > 7) {
			Vector readData = (Vector)messageData.elementAt(7);
			Vector read = new Vector();
			Vector removableRead = new Vector();
			
			Enumeration readEnum = readData.elements();
			
			while (readEnum.hasMoreElements()) {
				Vector readDetails = (Vector)readEnum.nextElement();
				
				// Only the user ids are needed to work out which read marks to remove.
				read.addElement(readDetails.elementAt(0));
			}
			
			readEnum = message.getRead();
			
			while (readEnum.hasMoreElements()) {
				User user = (User)readEnum.nextElement();
				String userId = Long.toString(user.getId());
	
				if (read.contains(userId)) {
					read.remove(userId);
				}
				else {
					removableRead.addElement(userId);
				}
			}
	
			readEnum = removableRead.elements();
	
			while (readEnum.hasMoreElements()) {
				String userId = (String)readEnum.nextElement();
				User user = store.getUser(Long.parseLong(userId));
	
				if (user != null) {
					message.removeRead(user);
				}
			}
	
			// Every server entry is passed to addRead, not only the ones missing locally. Entries
			// whose user or terminal is unknown here are dropped.
			readEnum = readData.elements();

			while (readEnum.hasMoreElements()) {
				Vector readDetails = (Vector)readEnum.nextElement();
				String userId = (String)readDetails.elementAt(0);
				String terminalId = (String)readDetails.elementAt(1);
				String longTime = (String)readDetails.elementAt(2);

				User user = store.getUser(Long.parseLong(userId));
				Terminal terminal = ((Terminal)store.getTerminal(Long.parseLong(terminalId)));
				
				if (user != null && terminal != null) {
					// The read time is epoch milliseconds sent as a string, so "1000" is one
					// second after the epoch.
					message.addRead(user, terminal, new Date(Long.parseLong(longTime)));
				}
			}
		}
		
		return message;
	}
	
	private BroadcastMessage setBroadcastMessage(Store store, Vector messageData) {
		long id = Long.parseLong((String)messageData.elementAt(0));
		
		BroadcastMessage broadcastMessage = (BroadcastMessage)store.getBroadcastMessage(id);
		
		if (broadcastMessage == null) {
			broadcastMessage = new BroadcastMessage(id);
			
			try {
				broadcastMessage.getSerializer(Factory.getInstance()).addWriteListener(store);
				broadcastMessage.getSerializer(Factory.getInstance()).addDeleteListener(store);
				broadcastMessage.getSerializer(Factory.getInstance()).addDeleteListener(broadcastMessage);
				
				broadcastMessage.getSerializer(Factory.getInstance()).write();
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		
		broadcastMessage.setName((String)messageData.elementAt(1));
		broadcastMessage.setDescription((String)messageData.elementAt(2));
		broadcastMessage.setType((Integer)messageData.elementAt(3));
		
		return broadcastMessage;
	}
	
	/**
	 * Types are matched by name, not by id. Each entry is a name and an Integer credit/debit
	 * value.
	 */
	private void setCashInOutPettyCashTypes(String url, Store store, Vector types) {
		Vector names = new Vector();
		Enumeration typesEnum = types.elements();

		while (typesEnum.hasMoreElements()) {
			Vector typeData = (Vector)typesEnum.nextElement();
			
			String name = (String)typeData.elementAt(0);
			CashInOutPettyCashType type = store.getCashInOutPettyCashType(name);

			if (type == null) {
				type = new CashInOutPettyCashType();

				try {
					type.getSerializer(Factory.getInstance()).addWriteListener(store);
					type.getSerializer(Factory.getInstance()).addDeleteListener(store);
					type.getSerializer(Factory.getInstance()).addDeleteListener(type);

					type.getSerializer(Factory.getInstance()).write();
				}
				catch (Exception ex) {
					ex.printStackTrace();
				}

				type.setName(name);
			}

			type.setCreditDebit((Integer)typeData.elementAt(1));
			names.addElement(name);
		}
		
		Vector removableTypes = new Vector();

		// Any local type whose name the server did not send is deleted, so an empty list deletes
		// them all. They are collected first because deleting notifies the store, which is a
		// delete listener.
		for (CashInOutPettyCashType type : store.getCashInOutPettyCashTypes()) {
			if (!names.contains(type.getName())) {
				removableTypes.addElement(type);
			}
		}

		Enumeration removableEnum = removableTypes.elements();

		while (removableEnum.hasMoreElements()) {
			try {
				((CashInOutPettyCashType)removableEnum.nextElement()).getSerializer(Factory.getInstance()).delete();
			}
			catch (Exception ex) {
			}
		}
	}
	
	private void setParam(com.valvaza.Store store, Vector data) {
		store.addParam((String)data.elementAt(0), (String)data.elementAt(1));
	}
	
	/**
	 * The reply holds a disabled flag at 1 and the permission data at 2. Element 0 is not read.
	 */
	protected Permission getPermission(String url, Store store, long id) throws MalformedURLException, IOException, XmlRpcException {
		Vector params = new Vector();
		params.addElement(Long.toString(id));

		org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getSocketReadTimeout());
		Vector obj = (Vector)xmlrpc.execute("Store.getPermission", params);

		boolean disabled = ((Boolean)obj.elementAt(1)).booleanValue();
		Permission permission = setPermission(store, (Vector)obj.elementAt(2));
		// The disable date is the local time of this call, not a time sent by the server.
		permission.setDisabled(disabled ? new Date() : null);

		return permission;
	}

	private Permission setPermission(Store store, Vector obj) {
		long id = Long.parseLong((String)obj.elementAt(0));
		Permission permission = store.getPermission(id);

		if (permission == null) {
			permission = new Permission(id);

			try {
				permission.getSerializer(Factory.getInstance()).addWriteListener(store);
				permission.getSerializer(Factory.getInstance()).addDeleteListener(store);
				permission.getSerializer(Factory.getInstance()).addDeleteListener(permission);

				permission.getSerializer(Factory.getInstance()).write();
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		permission.setName((String)obj.elementAt(1));

		return permission;
	}
	
	/**
	 * Sends the store id and role id as strings. The reply holds a disabled flag at 1 and role
	 * data at 2.
	 */
	protected Role getRole(String url, com.valvaza.Store store, long id) throws MalformedURLException, IOException, XmlRpcException {
		Vector params = new Vector();
		params.addElement(Long.toString(store.getId()));
		params.addElement(Long.toString(id));
		
		org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getSocketReadTimeout());
		Vector obj = (Vector)xmlrpc.execute("Store.getRole", params);

		boolean disabled = ((Boolean)obj.elementAt(1)).booleanValue();

		Role role = setRole(url, store, (Vector)obj.elementAt(2));
		role.setDisabled(disabled ? new Date() : null);

		return role;
	}
	
	private Role setRole(String url, com.valvaza.Store store, Vector obj) throws MalformedURLException, IOException, XmlRpcException {
		long id = Long.parseLong((String)obj.elementAt(0));
		Role role = (Role)store.getRole(id);

		if (role == null) {
			role = new Role(id);

			try {
				role.getSerializer(Factory.getInstance()).addWriteListener(store);
				role.getSerializer(Factory.getInstance()).addDeleteListener(store);
				role.getSerializer(Factory.getInstance()).addDeleteListener(role);

				role.getSerializer(Factory.getInstance()).write();
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		role.setName((String)obj.elementAt(1));
		
		// Elements 3 to 5 are applied together, and only when the payload has at least six
		// elements. Elements 6 and 7 each need one more.
		if (obj.size() > 5) {
			role.setJobTitle((Boolean)obj.elementAt(3));
			role.setWaitStaff((Boolean)obj.elementAt(4));
			role.setHourlyWages(Long.parseLong((String)obj.elementAt(5)));
		}
		
		if (obj.size() > 6) {
			role.setTipWeight((Integer)obj.elementAt(6));
		}

		if (obj.size() > 7) {
			role.setGroup((String)obj.elementAt(7));
		}

		// Element 2 holds the permission ids as strings. Each id unknown locally costs one server
		// call through getPermission.
		Vector permissionIds = (Vector)obj.elementAt(2);
		Vector removablePermissions = new Vector();
		Enumeration permissionsEnum = role.getPermissions();
		
		while (permissionsEnum.hasMoreElements()) {
			removablePermissions.addElement((Permission)permissionsEnum.nextElement());
		}

		permissionsEnum = removablePermissions.elements();

		// Every current permission is revoked; the ones sent by the server are granted again below.
		while (permissionsEnum.hasMoreElements()) {
			Permission perm = (Permission)permissionsEnum.nextElement();
			Long.toString(perm.getId());

			role.revoke(perm);
		}

		permissionsEnum = permissionIds.elements();

		while (permissionsEnum.hasMoreElements()) {
			long permId = Long.parseLong((String)permissionsEnum.nextElement());

			Permission perm = ((Store)store).getPermission(permId);

			if (perm == null) {
				perm = getPermission(url, (Store)store, permId);
			}

			role.grant(perm);
		}
		
		return role;
	}
	
}
