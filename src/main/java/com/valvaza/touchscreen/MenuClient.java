/*
 * Pulls menu data from an XML-RPC server and merges it into the local Store object graph. getData
 * sends the store's menu timestamp and receives typed records of [type code, disabled flag,
 * payload]. Each payload goes to a private set* method that finds or creates the local object,
 * overwrites its fields from fixed vector positions, and reconciles its child lists against the
 * server's id lists, detaching and mostly deleting children the server no longer names. When a
 * payload references something not yet local, the matching get* method fetches that one object and
 * runs it through the same set* method, so the two recurse into each other; missing taxes and
 * areas come from StoreClient instead. The whole request and merge runs under one static lock, and
 * fetching a tax or area raises an instance flag that makes getData schedule a store save at the
 * end.
 */
package com.valvaza.touchscreen;

import com.d2asystems.db.Serializable;
import com.d2asystems.db.SerializableAdapter;
import com.d2asystems.net.DynamicMasterSlave;
import com.d2asystems.util.Measurement;
import com.d2asystems.util.OS;
import com.valvaza.Announcer;
import com.valvaza.Item;
import com.valvaza.Selection;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import org.apache.xmlrpc.XmlRpcException;

/**
 * Uses the inherited username and password both for its own XML-RPC clients and for every
 * StoreClient it creates when a tax, area or comp schedule is missing locally.
 */
public class MenuClient extends XmlRpcClient
{
	/**
	 * Return codes of getData. MENU_UPDATED is set as soon as one record is applied.
	 * MENU_NOT_UPDATED covers both an equal timestamp and a newer server timestamp with an empty
	 * record list. MENU_LOCAL_NEWER means the local timestamp is after the server's and nothing
	 * was applied.
	 */
	public static final int MENU_UPDATED = 1;
	public static final int MENU_NOT_UPDATED = 2;
	public static final int MENU_LOCAL_NEWER = 3;

	/**
	 * Static, so all MenuClient instances share it: only one getData request-and-merge runs at a
	 * time across instances.
	 */
	private static final Object lock = new Object();
	/**
	 * Raised by the set* methods whenever they fetch a tax or area through StoreClient, because
	 * that adds an object to the store; serializeStore(Store) reads and clears it once getData
	 * finishes. The flag belongs to the instance, so only the client that raised it acts on it.
	 */
	protected boolean serializeStore = false;

	public MenuClient(String username, String password)
	{
		super(username, password);
	}

	/**
	 * Sends no parameters and returns the server's Boolean; an XmlRpcException or IOException is
	 * printed and reported as false.
	 */
	public boolean ping(String url)
	{
		boolean result = false;
		try
		{
			// Uses the general socket read timeout, not the longer menu-handler timeout that
			// getData uses by default.
			org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getSocketReadTimeout());
			result = ((Boolean) xmlrpc.execute("Menu.ping", new Vector())).booleanValue();
		}
		catch(XmlRpcException | IOException e)
		{
			e.printStackTrace();
		}

		return result;
	}

	private synchronized void setSerializeStore(boolean s)
	{
		serializeStore = s;
	}

	private synchronized boolean getSerializeStore()
	{
		return serializeStore;
	}

	/**
	 * The check and the clear run under the instance monitor, which the synchronized setter
	 * shares. A flag raised concurrently is therefore either seen here or kept for the next call.
	 * The save itself is only scheduled through the StoreManager's saveStoreLater; it does not
	 * happen inside this call.
	 */
	private synchronized void serializeStore(Store store)
	{
		if(getSerializeStore())
		{
			setSerializeStore(false);

			StoreManager storeManager = Manager.getStoreManager();
			storeManager.saveStoreLater();
		}
	}

	/**
	 * Maps the object's class to the numeric type code that getData also uses and asks the server
	 * for its info string. AdditionalIngredient, MainItem and SideItem are tested before Item so
	 * each gets its own code; any other Item, ComboItem included, falls into code 2. An object
	 * matching no branch, or a Selection whose menu id is -1, yields an empty string and no
	 * request is sent.
	 */
	public String getInfo(String url, Store store, SerializableAdapter obj)
		throws MalformedURLException, IOException, XmlRpcException
	{
		String info = "";
		Vector params = new Vector();

		int objectType = -1;

		if(obj instanceof AdditionalIngredient)
			objectType = 0;
		else if(obj instanceof MainItem)
			objectType = 3;
		else if(obj instanceof SideItem)
			objectType = 12;
		else if(obj instanceof Item)
			objectType = 2;
		else if(obj instanceof Ingredient)
			objectType = 1;
		else if(obj instanceof Menu)
			objectType = 4;
		else if(obj instanceof Preparation)
			objectType = 5;
		else if(obj instanceof PreparationGroup)
			objectType = 6;
		else if(obj instanceof Printer)
			objectType = 7;
		else if(obj instanceof KitchenDisplay)
			objectType = 19;
		else if(obj instanceof Recipe)
			objectType = 8;
		else if(obj instanceof Section)
			objectType = 11;
		else if(obj instanceof Selection)
		{
			// A Selection has no code of its own. It is resolved to the menu item it names, by
			// recipe when it has one and otherwise by name, and that item's info is returned
			// through a recursive call; objectType stays -1, so no second request goes out.
			Selection selection = (Selection) obj;

			if(selection.getMenuId() != -1)
			{
				// The Selection's menu must be in the store; its item is looked up there and not
				// fetched.
				Menu menu = (Menu) store.getMenu(selection.getMenuId());

				if(selection.getRecipe() != null)
				{
					info = getInfo(url, store, menu.getItem(selection.getRecipe()));
				}
				else
				{
					info = getInfo(url, store, menu.getItem(selection.getName()));
				}
			}
		}

		if(objectType != -1)
		{
			// Ids travel as decimal strings while the type code is an integer, in the order store
			// id, type, object id.
			params.addElement(Long.toString(store.getId()));
			params.addElement(objectType);
			params.addElement(Long.toString(obj.getId()));

			org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getSocketReadTimeout());
			info = (String) xmlrpc.execute("Menu.getInfo", params);
		}

		return info;
	}

	/**
	 * Sends store id, user id, item id and the new price, all as decimal strings, and returns the
	 * server's Boolean verdict; transport and RPC errors reach the caller.
	 */
	public boolean setPrice(String url, Store store, User user, Item item, long price)
		throws MalformedURLException, IOException, XmlRpcException
	{
		Vector params = new Vector();

		params.addElement(Long.toString(store.getId()));
		params.addElement(Long.toString(user.getId()));
		params.addElement(Long.toString(item.getId()));
		params.addElement(Long.toString(price));

		org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getSocketReadTimeout());
		return ((Boolean) xmlrpc.execute("Menu.setPrice", params)).booleanValue();
	}

	/**
	 * Returns the integer availability the server reports for the item in this store.
	 */
	public int getAvailability(String url, Store store, Item item)
		throws MalformedURLException, IOException, XmlRpcException
	{
		Vector params = new Vector();

		params.addElement(Long.toString(store.getId()));
		params.addElement(Long.toString(item.getId()));

		org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getSocketReadTimeout());
		return ((Integer) xmlrpc.execute("Menu.getAvailability", params)).intValue();
	}

	/**
	 * Item form of the call: store id, item id, then the availability as an integer.
	 */
	public boolean setAvailability(String url, Store store, Item item, int availability)
		throws MalformedURLException, IOException, XmlRpcException
	{
		Vector params = new Vector();

		params.addElement(Long.toString(store.getId()));
		params.addElement(Long.toString(item.getId()));
		params.addElement(availability);

		org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getSocketReadTimeout());
		return ((Boolean) xmlrpc.execute("Menu.setAvailability", params)).booleanValue();
	}

	/**
	 * Recipe form of the same remote method: the integer availability comes second and the recipe
	 * id third, so the argument types differ position by position from the Item form.
	 */
	public boolean setAvailability(String url, Store store, Recipe recipe, int availability)
		throws MalformedURLException, IOException, XmlRpcException
	{
		Vector params = new Vector();

		params.addElement(Long.toString(store.getId()));
		params.addElement(availability);
		params.addElement(Long.toString(recipe.getId()));

		org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getSocketReadTimeout());
		return ((Boolean) xmlrpc.execute("Menu.setAvailability", params)).booleanValue();
	}

	/**
	 * The bar code string is passed as given, after the store and recipe ids.
	 */
	public boolean setBarCode(String url, Store store, Recipe recipe, String barCode)
		throws MalformedURLException, IOException, XmlRpcException
	{
		Vector params = new Vector();

		params.addElement(Long.toString(store.getId()));
		params.addElement(Long.toString(recipe.getId()));
		params.addElement(barCode);

		org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getSocketReadTimeout());
		return ((Boolean) xmlrpc.execute("Menu.setBarCode", params)).booleanValue();
	}

	/**
	 * Default entry point. It uses the menu-handler read timeout, which can differ from the
	 * general read timeout that the single-object fetches use.
	 */
	public int getData(String url, Store store)
		throws MalformedURLException, IOException, XmlRpcException
	{
		// Delegates to the timeout overload, which then adds the configured connect timeout.
		return getData(url, store, Configuration.getSocketMenuHandlerReadTimeout());
	}

	public int getData(String url, Store store, int socketReadTimeout)
		throws MalformedURLException, IOException, XmlRpcException
	{
		// Supplies the configured connect timeout so that only the read timeout varies between
		// callers.
		return getData(url, store, Configuration.getSocketConnectTimeout(), socketReadTimeout);
	}

	/**
	 * Pulls every menu change newer than the store's menu timestamp and merges it in. The request
	 * and merge run under the shared static lock, and the merge also runs under the store's
	 * monitor. After both are released, a store save is scheduled if any tax or area was fetched
	 * along the way.
	 */
	public int getData(String url, Store store, int socketConnectTimeout, int socketReadTimeout)
		throws MalformedURLException, IOException, XmlRpcException
	{
		try
		{
			int status = MENU_NOT_UPDATED;

			synchronized(lock)
			{
				Vector params = new Vector();

				// Sends the store id, the current menu timestamp and its millisecond part as a
				// separate value, because an XML-RPC dateTime carries whole seconds only. Example:
				// a timestamp ending in .789 seconds sends 789 as the third value.
				params.addElement(Long.toString(store.getId()));
				params.addElement(store.getMenuDateUpdated());
				params.addElement(new Integer((int) (store.getMenuDateUpdated().getTime() % 1000)));

				org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url, socketConnectTimeout, socketReadTimeout);
				Vector result = (Vector) xmlrpc.execute("Menu.getData", params);

				// The reply is [server date, millisecond remainder, record list]; the two
				// timestamp parts are recombined into one Date. Example: a server date of 12:00:05
				// and a remainder of 250 give 12:00:05.250.
				Vector data = (Vector) result.elementAt(2);

				Date newDateUpdated = (Date) result.elementAt(0);
				newDateUpdated = new Date(newDateUpdated.getTime() + ((Integer) result.elementAt(1)).intValue());

				// Only a strictly older local timestamp triggers a merge; an equal one leaves the
				// status at MENU_NOT_UPDATED.
				if(store.getMenuDateUpdated().before(newDateUpdated))
				{
					// The comparison is repeated under the store's monitor so the merge is skipped
					// if the store's date reached the server's value while this thread waited for
					// that monitor.
					synchronized(store)
					{
						if(store.getMenuDateUpdated().before(newDateUpdated))
						{
							Serializable serializable;

							for(Enumeration dataEnum = data.elements(); dataEnum.hasMoreElements(); )
							{
								// Each record is [type code, disabled flag, payload vector]; the
								// type code chooses the set* method that applies the payload.
								Vector obj = (Vector) dataEnum.nextElement();

								// Set inside the loop, so an empty record list still advances the
								// timestamp below but reports MENU_NOT_UPDATED.
								status = MENU_UPDATED;

								boolean disabled = ((Boolean) obj.elementAt(1)).booleanValue();
								serializable = null;

								// Codes 16, 20 and 22 only rewire printer or kitchen-display
								// relations and return nothing, so for them serializable stays
								// null and neither the disabled mark nor the date is touched.
								// Codes 2 and 13, and any other unlisted code, are skipped in the
								// same way. Records are applied in list order, and a set* method
								// that meets a reference not yet local fetches it itself.
								switch(((Integer) obj.elementAt(0)).intValue())
								{
									case 0:
										serializable = setAddlIngredient(url, store, (Vector) obj.elementAt(2));
										break;
									case 1:
										serializable = setIngredient(store, (Vector) obj.elementAt(2));
										break;
									case 3:
										serializable = setMainItem(url, store, (Vector) obj.elementAt(2));
										break;
									case 4:
										serializable = setMenu(url, store, (Vector) obj.elementAt(2));
										break;
									case 5:
										serializable = setPreparation(store, (Vector) obj.elementAt(2));
										break;
									case 6:
										serializable = setPreparationGroup(url, store, (Vector) obj.elementAt(2));
										break;
									case 7:
										serializable = setPrinter(url, store, (Vector) obj.elementAt(2));
										break;
									case 8:
										serializable = setRecipe(url, store, (Vector) obj.elementAt(2));
										break;
									case 9:
										serializable = setRecipeIngredient(url, store, (Vector) obj.elementAt(2));
										break;
									case 10:
										serializable = setRecipePreparation(url, store, (Vector) obj.elementAt(2));
										break;
									case 11:
										serializable = setSection(url, store, (Vector) obj.elementAt(2));
										break;
									case 12:
										serializable = setSideItem(url, store, (Vector) obj.elementAt(2));
										break;
									case 14:
										serializable = setRecipeGroup(url, store, (Vector) obj.elementAt(2));
										break;
									case 15:
										serializable = setSchedule(url, store, (Vector) obj.elementAt(2));
										break;
									case 16:
										setPrinterBackupPrinters(url, store, (Vector) obj.elementAt(2));
										break;
									case 17:
										serializable = setComboGroup(url, store, (Vector) obj.elementAt(2));
										break;
									case 18:
										serializable = setComboItem(url, store, (Vector) obj.elementAt(2));
										break;
									case 19:
										serializable = setKitchenDisplay(url, store, (Vector) obj.elementAt(2));
										break;
									case 20:
										setPrinterDependentPrinters(url, store, (Vector) obj.elementAt(2));
										break;
									case 21:
										serializable = setComp(url, store, (Vector) obj.elementAt(2));
										break;
									case 22:
										getKitchenDisplayDependentKitchenDisplays(url, store, (Vector) obj.elementAt(2));
										break;
								}

								// A disabled record gets the current time as its disabled date and
								// an enabled one gets null; every applied object is stamped with
								// the server's combined update time.
								if(serializable != null)
								{
									serializable.setDisabled(disabled ? new Date() : null);
									((SerializableAdapter) serializable).setDateUpdated(newDateUpdated);
								}
							}

							// Combo completion and cleanup run once after every record is in, so
							// they see the fully merged menu, including main items that
							// setComboGroup and setComboItem could only record by id.
							try
							{
								store.completeComboGroups();
								store.completeComboItems();
								cleanupComboGroups(store);
							}
							catch(Exception e)
							{
								// A failure here is reported by email when both an email manager
								// and a terminal are available, and is otherwise dropped. The
								// timestamp is still advanced below, so the same data is not
								// requested again.
								EmailManager emailManager = Manager.getEmailManager();

								if(emailManager != null)
								{
									Terminal terminal = ValvaZa.getTerminal();

									if(terminal != null)
									{
										emailManager.addEmail(Configuration.getExceptionEmail(), "", "", store.getExtendedName() + ": MenuClient (completeComboGroups, completeComboItems) failed: " + terminal.getName() + " (ID: " + terminal.getId() + ")", "", e);
									}
								}
							}

							// The timestamp is forced to the server's value only after the whole
							// loop. An exception thrown earlier in the loop propagates and leaves
							// the old timestamp, so the next call asks for the same changes again.
							store.forceMenuDateUpdated(newDateUpdated);
							store.setMenuChangesPending(false);
						}
					}
				}
				else if(store.getMenuDateUpdated().after(newDateUpdated))
				{
					if(MenuClient.isServerUrl(store, url))
						store.forceMenuDateUpdated(newDateUpdated);

					status = MENU_LOCAL_NEWER;
				}
			}

			// Runs after both monitors are released and only schedules a save when a set* method
			// raised the flag.
			serializeStore(store);

			return status;
		}
		catch(MalformedURLException ex)
		{
			// Both handlers only print the URL and rethrow; the monitors taken above are released
			// as the exception leaves the synchronized blocks.
			System.out.println("URL: " + url);
			throw ex;
		}
		catch(IOException | XmlRpcException ex)
		{
			System.out.println("URL: " + url);
			throw ex;
		}
	}

	/**
	 * Fetches one preparation by id when a referencing record names one that is not local yet. The
	 * reply has the same [type, disabled, payload] shape as a getData record; only the disabled
	 * mark is applied here, not the update date.
	 */
	protected Preparation getPreparation(String url, Store store, long preparationId)
		throws MalformedURLException, IOException, XmlRpcException
	{
		Vector params = new Vector();

		params.addElement(Long.toString(store.getId()));
		params.addElement(Long.toString(preparationId));

		org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getSocketReadTimeout());
		Vector obj = (Vector) xmlrpc.execute("Menu.getPreparation", params);

		// The type code at index 0 is not checked; the payload is assumed to be a preparation.
		boolean disabled = ((Boolean) obj.elementAt(1)).booleanValue();

		Preparation preparation = setPreparation(store, (Vector) obj.elementAt(2));
		preparation.setDisabled(disabled ? new Date() : null);

		return preparation;
	}

	/**
	 * Payload: 0 id, 1 name, 2 price, 3 tax map, 4 announcer name, 5 multiplier, 6 prefix flag, 7
	 * prep time. Optional fields missing from a shorter payload keep their current values, except
	 * the tax amounts, which are cleared whatever the payload size.
	 */
	private Preparation setPreparation(Store store, Vector p)
		throws MalformedURLException, IOException, XmlRpcException
	{
		long id = Long.parseLong((String) p.elementAt(0));
		Preparation preparation = (Preparation) store.getPreparation(id);
		// A new object gets the store as write and delete listener and itself as delete listener,
		// and is written once before its fields are filled. If that write fails the trace is
		// printed and the object is still filled in and returned. The other set* methods create
		// their objects with these same steps.
		if(preparation == null)
		{
			preparation = new Preparation(id);
			try
			{
				preparation.getSerializer(Factory.getInstance()).addWriteListener(store);
				preparation.getSerializer(Factory.getInstance()).addDeleteListener(store);
				preparation.getSerializer(Factory.getInstance()).addDeleteListener(preparation);
				preparation.getSerializer(Factory.getInstance()).write();
			}
			catch(SQLException e)
			{
				e.printStackTrace();
			}
		}

		preparation.setName((String) p.elementAt(1));

		// Price arrives as a decimal string and is parsed to a long.
		if(p.size() > 2)
			preparation.setPrice(Long.parseLong((String) p.elementAt(2)));

		preparation.removeAllTaxAmounts();

		if(p.size() > 3)
		{
			// Keys are tax ids and values are amounts, both decimal strings. A tax not in the
			// store is fetched from the store handler URL, and the flag is raised so the store
			// gets saved after getData.
			java.util.Hashtable taxes = (java.util.Hashtable) p.elementAt(3);
			for(java.util.Iterator iter = taxes.keySet().iterator(); iter.hasNext(); )
			{
				String t = (String) iter.next();

				Tax tax = (Tax) store.getTax(Long.parseLong(t));

				if(tax == null)
				{
					StoreClient storeClient = new StoreClient(username, password);
					tax = storeClient.getTax(StoreClient.getUrl(store), store, Long.parseLong(t));

					setSerializeStore(true);
				}

				preparation.addTaxAmount(tax, Long.parseLong((String) taxes.get(t)));
			}
		}

		// Announcer name, multiplier and prefix are applied together, and only when index 6 is
		// present.
		if(p.size() > 6)
		{
			preparation.setAnnouncerName((String) p.elementAt(4));
			preparation.setMultiplier(((Integer) p.elementAt(5)).intValue());
			preparation.setPrefix(((Boolean) p.elementAt(6)).booleanValue());
		}

		// Prep time is a decimal string parsed to a long.
		if(p.size() > 7)
			preparation.setPrepTime(Long.parseLong((String) p.elementAt(7)));

		return preparation;
	}

	protected PreparationGroup getPreparationGroup(String url, Store store, long preparationGroupId)
		throws MalformedURLException, IOException, XmlRpcException
	{
		Vector params = new Vector();

		params.addElement(Long.toString(store.getId()));
		params.addElement(Long.toString(preparationGroupId));

		org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getSocketReadTimeout());
		Vector obj = (Vector) xmlrpc.execute("Menu.getPreparationGroup", params);

		boolean disabled = ((Boolean) obj.elementAt(1)).booleanValue();

		PreparationGroup preparationGroup = setPreparationGroup(url, store, (Vector) obj.elementAt(2));
		preparationGroup.setDisabled(disabled ? new Date() : null);

		return preparationGroup;
	}

	/**
	 * Payload: 0 id, 1 name, 2 max allowed, 3 min allowed, 4 store-wide flag, 5 list of
	 * preparation ids as strings.
	 */
	private PreparationGroup setPreparationGroup(String url, Store store, Vector p)
		throws MalformedURLException, IOException, XmlRpcException
	{
		long id = Long.parseLong((String) p.elementAt(0));
		PreparationGroup preparationGroup = (PreparationGroup) store.getPreparationGroup(id);
		if(preparationGroup == null)
		{
			preparationGroup = new PreparationGroup(id);
			try
			{
				preparationGroup.getSerializer(Factory.getInstance()).addWriteListener(store);
				preparationGroup.getSerializer(Factory.getInstance()).addDeleteListener(store);
				preparationGroup.getSerializer(Factory.getInstance()).addDeleteListener(preparationGroup);
				preparationGroup.getSerializer(Factory.getInstance()).write();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}

		preparationGroup.setName((String) p.elementAt(1));
		preparationGroup.setMaxAllowed(((Integer) p.elementAt(2)).intValue());
		preparationGroup.setMinAllowed(((Integer) p.elementAt(3)).intValue());
		preparationGroup.setStoreWide(((Boolean) p.elementAt(4)).booleanValue());

		Vector preparationIds = (Vector) p.elementAt(5);

		// Members are copied out first because the group is changed while they are walked. Every
		// member is detached; those missing from the server list are also deleted, and the server
		// list is then added back in its own order. Example: members 5 and 7 with server list [7,
		// 9] delete 5, re-add 7, and add 9, which is fetched if not local.
		Vector removablePreps = new Vector();
		for(Enumeration preparationsEnum = preparationGroup.getPreparations(); preparationsEnum.hasMoreElements(); )
		{
			removablePreps.addElement((Preparation) preparationsEnum.nextElement());
		}

		for(Enumeration preparationsEnum = removablePreps.elements(); preparationsEnum.hasMoreElements(); )
		{
			Preparation prep = (Preparation) preparationsEnum.nextElement();
			String prepId = Long.toString(prep.getId());

			preparationGroup.remove(prep);

			if(!preparationIds.contains(prepId))
				try { prep.getSerializer(Factory.getInstance()).delete(); } catch(Exception e) {}
		}

		for(Enumeration preparationsEnum = preparationIds.elements(); preparationsEnum.hasMoreElements(); )
		{
			long prepId = Long.parseLong((String) preparationsEnum.nextElement());
			Preparation prep = (Preparation) store.getPreparation(prepId);
			if(prep == null)
				prep = getPreparation(url, store, prepId);

			preparationGroup.add(prep);
		}

		return preparationGroup;
	}

	/**
	 * Single-ingredient fetch, used when a recipe-ingredient record names an ingredient the store
	 * lacks.
	 */
	protected Ingredient getIngredient(String url, Store store, long ingredientId)
		throws MalformedURLException, IOException, XmlRpcException
	{
		Ingredient ingredient = null;

		Vector params = new Vector();

		params.addElement(Long.toString(store.getId()));
		params.addElement(Long.toString(ingredientId));

		org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getSocketReadTimeout());
		Vector obj = (Vector) xmlrpc.execute("Menu.getIngredient", params);

		boolean disabled = ((Boolean) obj.elementAt(1)).booleanValue();

		// Applied through the same setIngredient that getData uses, then marked disabled or
		// enabled.
		ingredient = setIngredient(store, (Vector) obj.elementAt(2));
		ingredient.setDisabled(disabled ? new Date() : null);

		return ingredient;
	}

	/**
	 * Payload: 0 id, 1 name, 2 announcer name (optional). Unlike most set* methods it needs no
	 * URL, since an ingredient references nothing that might have to be fetched.
	 */
	private Ingredient setIngredient(Store store, Vector i)
	{
		long id = Long.parseLong((String) i.elementAt(0));
		Ingredient ingredient = (Ingredient) store.getIngredient(id);
		if(ingredient == null)
		{
			ingredient = new Ingredient(id);

			try
			{
				ingredient.getSerializer(Factory.getInstance()).addWriteListener(store);
				ingredient.getSerializer(Factory.getInstance()).addDeleteListener(store);
				ingredient.getSerializer(Factory.getInstance()).addDeleteListener(ingredient);
				ingredient.getSerializer(Factory.getInstance()).write();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}

		ingredient.setName((String) i.elementAt(1));

		if(i.size() > 2)
			ingredient.setAnnouncerName((String) i.elementAt(2));

		return ingredient;
	}

	/**
	 * Fetches a recipe together with its ingredient (9) and preparation-group (10) link records.
	 * The returned recipe is the one from the type-8 record, or null if the reply holds none.
	 */
	protected Recipe getRecipe(String url, Store store, long recipeId, boolean allIngredients)
		throws MalformedURLException, IOException, XmlRpcException
	{
		Recipe recipe = null;

		Vector params = new Vector();

		params.addElement(Long.toString(store.getId()));
		params.addElement(Long.toString(recipeId));
		// Passed through to the server, which decides which ingredient links to include.
		params.addElement(new Boolean(allIngredients));

		org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getSocketReadTimeout());
		Vector data = (Vector) xmlrpc.execute("Menu.getRecipe", params);

		// Link records find their recipe with store.getRecipe, so they rely on the type-8 record
		// being applied before them in this list.
		for(Enumeration dataEnum = data.elements(); dataEnum.hasMoreElements(); )
		{
			Vector obj = (Vector) dataEnum.nextElement();

			boolean disabled = ((Boolean) obj.elementAt(1)).booleanValue();

			Serializable serializable = null;

			switch(((Integer) obj.elementAt(0)).intValue())
			{
				case 8:
					serializable = setRecipe(url, store, (Vector) obj.elementAt(2));
					recipe = (Recipe) serializable;
					break;
				case 9:
					serializable = setRecipeIngredient(url, store, (Vector) obj.elementAt(2));
					break;
				case 10:
					serializable = setRecipePreparation(url, store, (Vector) obj.elementAt(2));
					break;
			}

			serializable.setDisabled(disabled ? new Date() : null);
		}

		return recipe;
	}

	/**
	 * Payload: 0 id, 1 name, 2 ingredient ids, 3 preparation-group ids, 4 recipe-group id (-1 for
	 * none), 5 bar code, 6 availability-set flag, 7 availability, 8 and 9 loyalty points and
	 * points needed, 10 and 11 video path and server mtime, 12 description, 13 and 14 icon path
	 * and server mtime, 15 calories, 16 announcer name, 17 prep time.
	 */
	private Recipe setRecipe(String url, Store store, Vector r)
		throws MalformedURLException, IOException, XmlRpcException
	{
		long id = Long.parseLong((String) r.elementAt(0));
		// The group id is parsed before the recipe is looked up, so it is required even for a
		// recipe that already exists.
		long groupId = Long.parseLong((String) r.elementAt(4));

		Recipe recipe = (Recipe) store.getRecipe(id);
		RecipeGroup group = null;

		if(recipe == null)
		{
			recipe = new Recipe(id);
			try
			{
				recipe.getSerializer(Factory.getInstance()).addWriteListener(store);
				recipe.getSerializer(Factory.getInstance()).addDeleteListener(store);
				recipe.getSerializer(Factory.getInstance()).addDeleteListener(recipe);
				recipe.getSerializer(Factory.getInstance()).write();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}

		recipe.setName((String) r.elementAt(1));
		recipe.setBarCode((String) r.elementAt(5));

		// When the flag is false, availability becomes null and index 7 is not read.
		if(r.size() > 6)
		{
			if(((Boolean) r.elementAt(6)).booleanValue())
				recipe.setAvailability((Integer) r.elementAt(7));
			else
				recipe.setAvailability(null);
		}

		if(r.size() > 9)
		{
			// Both loyalty values are applied only when index 9 exists.
			recipe.setLoyaltyPoints(((Integer) r.elementAt(8)).intValue());
			recipe.setLoyaltyPointsNeeded(((Integer) r.elementAt(9)).intValue());
		}

		// Ingredients are only pruned here: those not in the list are detached and deleted, but
		// none are added. Adding and updating happen in setRecipeIngredient, driven by separate
		// type-9 records.
		Vector ingredientIds = (Vector) r.elementAt(2);

		Vector<com.valvaza.Ingredient> removableIngredients = new Vector<>();
		for(com.valvaza.Ingredient ingredient : recipe.getIngredients())
		{
			removableIngredients.addElement(ingredient);
		}

		for(com.valvaza.Ingredient ingredient : removableIngredients)
		{
			String ingredientId = Long.toString(ingredient.getId());

			if(!ingredientIds.contains(ingredientId))
			{
				recipe.remove(ingredient);

				try { ingredient.getSerializer(Factory.getInstance()).delete(); } catch(Exception e) {}
			}
		}

		Vector preparationIds = (Vector) r.elementAt(3);

		// Unlike ingredients, every preparation group is detached and only the unlisted ones are
		// deleted; nothing re-attaches the kept ones here. They come back through type-10 records,
		// where setRecipePreparation finds no link and adds it again, so those records must follow
		// this one.
		Vector removablePreps = new Vector();
		for(Enumeration preparationsEnum = recipe.getPreparationGroups(); preparationsEnum.hasMoreElements(); )
		{
			removablePreps.addElement((PreparationGroup) preparationsEnum.nextElement());
		}

		for(Enumeration preparationsEnum = removablePreps.elements(); preparationsEnum.hasMoreElements(); )
		{
			PreparationGroup prepGroup = (PreparationGroup) preparationsEnum.nextElement();
			String prepGroupId = Long.toString(prepGroup.getId());

			recipe.remove(prepGroup);

			if(!preparationIds.contains(prepGroupId))
				try { prepGroup.getSerializer(Factory.getInstance()).delete(); } catch(Exception e) {}
		}

		// The recipe leaves its current group only when that group's id differs from the new one,
		// and a new id of -1 leaves it in none. Example: old group 4 and new id 6 remove it from 4
		// and add it to 6, fetching group 6 if needed.
		group = (RecipeGroup) store.getRecipeGroup(recipe);
		if(group != null && group.getId() != groupId)
			group.remove(recipe);

		if(groupId != -1)
		{
			group = (RecipeGroup) store.getRecipeGroup(groupId);
			if(group == null)
				group = getRecipeGroup(url, store, groupId);

			store.addRecipe(group, recipe);
		}

		if(r.size() > 10)
		{
			// When the server names a different video path, the old local file is deleted before
			// the new path and its server mtime are stored; on macOS the path is canonicalized
			// first. An empty or unset old path deletes nothing. Index 11 is read whenever index
			// 10 is present.
			if(recipe.getVideoPath() != null && recipe.getVideoPath().length() > 0 && !recipe.getVideoPath().equals((String) r.elementAt(10)))
			{
				try
				{
					if(OS.isMacOS)
						new File(recipe.getVideoFullPath()).getCanonicalFile().delete();
					else
						new File(recipe.getVideoFullPath()).delete();
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
			recipe.setVideoPath((String) r.elementAt(10));
			recipe.setVideoLastModifiedOnServer(Long.parseLong((String) r.elementAt(11)));
		}

		// The icon is handled like the video: the old file is deleted when its path changes, then
		// the path and mtime from indices 13 and 14 are stored.
		if(r.size() > 13)
		{
			if(recipe.getIconPath() != null && recipe.getIconPath().length() > 0 && !recipe.getIconPath().equals((String) r.elementAt(13)))
			{
				try
				{
					if(OS.isMacOS)
						new File(recipe.getIconFullPath()).getCanonicalFile().delete();
					else
						new File(recipe.getIconFullPath()).delete();
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
			recipe.setIconPath((String) r.elementAt(13));
			recipe.setIconLastModifiedOnServer(Long.parseLong((String) r.elementAt(14)));
		}

		if(r.size() > 12)
			recipe.setDescription((String) r.elementAt(12));

		if(r.size() > 15)
			recipe.setCalories(((Integer) r.elementAt(15)).intValue());

		if(r.size() > 16)
			recipe.setAnnouncerName((String) r.elementAt(16));

		if(r.size() > 17)
			recipe.setPrepTime(Long.parseLong((String) r.elementAt(17)));

		return recipe;
	}

	/**
	 * Payload: 0 ingredient id, 1 required, 2 modifiable, 3 recipe id, then 4 and 5 integers and 6
	 * a decimal string passed to Measurement.getInstance. Without indices 4 to 6, or when that
	 * call throws, the measurement is null, and an existing link then gets a null quantity.
	 */
	private com.valvaza.Recipe.RecipeIngredient setRecipeIngredient(String url, Store store, Vector i)
		throws MalformedURLException, IOException, XmlRpcException
	{
		long ingredientId = Long.parseLong((String) i.elementAt(0));

		Ingredient ingredient = (Ingredient) store.getIngredient(ingredientId);

		// The recipe must already be in the store; only a missing ingredient is fetched.
		Recipe recipe = (Recipe) store.getRecipe(Long.parseLong((String) i.elementAt(3)));

		boolean required = ((Boolean) i.elementAt(1)).booleanValue();
		boolean modifiable = ((Boolean) i.elementAt(2)).booleanValue();

		Measurement measurement = null;

		if(i.size() > 6)
		{
			try
			{
				// A failure here is printed and the link is still created or updated, with no
				// quantity.
				measurement = Measurement.getInstance(((Integer) i.elementAt(4)).intValue(), ((Integer) i.elementAt(5)).intValue(), Double.parseDouble((String) i.elementAt(6)));
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}

		if(ingredient == null)
		{
			ingredient = getIngredient(url, store, ingredientId);
		}

		com.valvaza.Recipe.RecipeIngredient recipeIngredient = recipe.getRecipeIngredient(ingredient);
		// A missing link is created through recipe.add and read back so its listeners can be
		// registered and it can be written; an existing link only has its flags and quantity
		// overwritten.
		if(recipeIngredient == null)
		{
			recipe.add(ingredient, measurement, required, modifiable);

			recipeIngredient = recipe.getRecipeIngredient(ingredient);

			try
			{
				recipeIngredient.getSerializer(Factory.getInstance()).addWriteListener(store);
				recipeIngredient.getSerializer(Factory.getInstance()).addDeleteListener(store);
				recipeIngredient.getSerializer(Factory.getInstance()).addDeleteListener(recipeIngredient);
				recipeIngredient.getSerializer(Factory.getInstance()).write();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			recipeIngredient.setRequired(required);
			recipeIngredient.setModifiable(modifiable);
			recipeIngredient.setQuantity(measurement);
		}

		return recipeIngredient;
	}

	/**
	 * Payload: 0 preparation-group id, 1 required flag, 2 recipe id. As with ingredients, the
	 * recipe must already be in the store, while a missing group is fetched.
	 */
	private com.valvaza.Recipe.RecipePreparation setRecipePreparation(String url, Store store, Vector p)
		throws MalformedURLException, IOException, XmlRpcException
	{
		long prepGroupId = Long.parseLong((String) p.elementAt(0));

		PreparationGroup prepGroup = (PreparationGroup) store.getPreparationGroup(prepGroupId);

		Recipe recipe = (Recipe) store.getRecipe(Long.parseLong((String) p.elementAt(2)));

		boolean required = ((Boolean) p.elementAt(1)).booleanValue();

		if(prepGroup == null)
			prepGroup = getPreparationGroup(url, store, prepGroupId);

		com.valvaza.Recipe.RecipePreparation recipePreparation = recipe.getRecipePreparation(prepGroup);
		// A group detached earlier by setRecipe has no link here, so it is re-added through
		// recipe.add with the new required flag.
		if(recipePreparation == null)
		{
			recipe.add(prepGroup, required);
			recipePreparation = recipe.getRecipePreparation(prepGroup);

			try
			{
				recipePreparation.getSerializer(Factory.getInstance()).addWriteListener(store);
				recipePreparation.getSerializer(Factory.getInstance()).addDeleteListener(store);
				recipePreparation.getSerializer(Factory.getInstance()).addDeleteListener(recipePreparation);
				recipePreparation.getSerializer(Factory.getInstance()).write();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			recipePreparation.setRequired(required);
		}

		return recipePreparation;
	}

	/**
	 * Only item codes 0, 3, 12 and 18 produce an item; the payload goes to the matching set*
	 * method and the disabled mark is applied.
	 */
	protected Item getItem(String url, Store store, long itemId)
		throws MalformedURLException, IOException, XmlRpcException
	{
		Item item = null;

		Vector params = new Vector();

		params.addElement(Long.toString(store.getId()));
		params.addElement(Long.toString(itemId));

		org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getSocketReadTimeout());
		Vector obj = (Vector) xmlrpc.execute("Menu.getItem", params);

		boolean disabled = ((Boolean) obj.elementAt(1)).booleanValue();

		switch(((Integer) obj.elementAt(0)).intValue())
		{
			case 0:
				item = setAddlIngredient(url, store, (Vector) obj.elementAt(2));
				break;
			case 3:
				item = setMainItem(url, store, (Vector) obj.elementAt(2));
				break;
			case 12:
				item = setSideItem(url, store, (Vector) obj.elementAt(2));
				break;
			case 18:
				item = setComboItem(url, store, (Vector) obj.elementAt(2));
				break;
		}

		item.setDisabled(disabled ? new Date() : null);

		return item;
	}

	/**
	 * Replaces both tax maps of the item. Regular taxes missing locally are fetched and raise the
	 * save flag; addition taxes missing locally are skipped rather than fetched. A null map leaves
	 * that map empty.
	 */
	private void setTaxes(Store store, Item item, java.util.Hashtable taxes, java.util.Hashtable additionTaxes)
		throws MalformedURLException, IOException, XmlRpcException
	{
		item.removeAllTaxAmounts();
		item.removeAllAdditionTaxAmounts();

		if(taxes != null)
		{
			for(java.util.Iterator iter = taxes.keySet().iterator(); iter.hasNext(); )
			{
				String t = (String) iter.next();

				Tax tax = (Tax) store.getTax(Long.parseLong(t));

				if(tax == null)
				{
					StoreClient storeClient = new StoreClient(username, password);
					tax = storeClient.getTax(StoreClient.getUrl(store), store, Long.parseLong(t));

					setSerializeStore(true);
				}

				item.addTaxAmount(tax, Long.parseLong((String) taxes.get(t)));
			}
		}

		if(additionTaxes != null)
		{
			for(java.util.Iterator iter = additionTaxes.keySet().iterator(); iter.hasNext(); )
			{
				String t = (String) iter.next();

				Tax tax = (Tax) store.getTax(Long.parseLong(t));

				if(tax != null)
					item.addAdditionTaxAmount(tax, Long.parseLong((String) additionTaxes.get(t)));
			}
		}
	}

	/**
	 * Payload: 0 id, 1 name, 2 price, 3 recipe id, 5 and 6 validity dates, 7 tax map; index 4 is
	 * not read. The recipe is resolved first, fetched with all ingredients if missing, so
	 * setRecipe receives a local object.
	 */
	private AdditionalIngredient setAddlIngredient(String url, Store store, Vector i)
		throws MalformedURLException, IOException, XmlRpcException
	{
		long id = Long.parseLong((String) i.elementAt(0));
		long recipeId = Long.parseLong((String) i.elementAt(3));

		Recipe recipe = (Recipe) store.getRecipe(recipeId);
		if(recipe == null)
			recipe = getRecipe(url, store, recipeId, true);

		AdditionalIngredient addlIngredient = (AdditionalIngredient) store.getItem(id);
		if(addlIngredient == null)
		{
			addlIngredient = new AdditionalIngredient(id);
			try
			{
				addlIngredient.getSerializer(Factory.getInstance()).addWriteListener(store);
				addlIngredient.getSerializer(Factory.getInstance()).addDeleteListener(store);
				addlIngredient.getSerializer(Factory.getInstance()).addDeleteListener(addlIngredient);
				addlIngredient.getSerializer(Factory.getInstance()).write();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}

		addlIngredient.setName((String) i.elementAt(1));
		addlIngredient.setPrice(Long.parseLong((String) i.elementAt(2)));
		addlIngredient.setRecipe(recipe);

		addlIngredient.setValidFrom((Date) i.elementAt(5));
		addlIngredient.setValidTo((Date) i.elementAt(6));

		if(i.size() > 7)
			setTaxes(store, addlIngredient, (java.util.Hashtable) i.elementAt(7), null);

		return addlIngredient;
	}

	/**
	 * Payload: 0 id, 1 name, 2 price, 3 side count, 4 default side ids, 6 shortcut, 7 main item
	 * ids, 8 combo groups as [id, int], 10 prompt-for-price, 11 preparations as [id, long, tax
	 * map], 12 and 13 colours, 14 and 15 loyalty, 16 to 19 video and icon, 20 use-scale, 21
	 * interval, 22 prompt-for-quantity, 23 tax map, 24 announcer name, 25 prompt-for-name; 5 and 9
	 * are not read.
	 */
	private ComboItem setComboItem(String url, Store store, Vector i)
		throws MalformedURLException, IOException, XmlRpcException
	{
		long id = Long.parseLong((String) i.elementAt(0));

		ComboItem comboItem = (ComboItem) store.getItem(id);
		if(comboItem == null)
		{
			comboItem = new ComboItem(id);
			try
			{
				comboItem.getSerializer(Factory.getInstance()).addWriteListener(store);
				comboItem.getSerializer(Factory.getInstance()).addDeleteListener(store);
				comboItem.getSerializer(Factory.getInstance()).addDeleteListener(comboItem);
				comboItem.getSerializer(Factory.getInstance()).write();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}

		comboItem.setName((String) i.elementAt(1));
		comboItem.setPrice(Long.parseLong((String) i.elementAt(2)));
		comboItem.setShortcut(((Integer) i.elementAt(6)).intValue());
		comboItem.setPromptForPrice(((Boolean) i.elementAt(10)).booleanValue());

		Vector sideItemIds = (Vector) i.elementAt(4);

		// All default sides are detached, and a side missing from the list is deleted together
		// with its recipe. Sides are re-added from the store only, with no fetch, so they have to
		// be local already.
		Vector removableSides = new Vector();
		for(Enumeration sidesEnum = comboItem.getDefaultSides(); sidesEnum.hasMoreElements(); )
		{
			removableSides.addElement((SideItem) sidesEnum.nextElement());
		}

		for(Enumeration sidesEnum = removableSides.elements(); sidesEnum.hasMoreElements(); )
		{
			SideItem item = (SideItem) sidesEnum.nextElement();
			String itemId = Long.toString(item.getId());

			comboItem.remove(item);

			if(!sideItemIds.contains(itemId))
			{
				Recipe r = (Recipe) item.getRecipe();
				try
				{
					item.getSerializer(Factory.getInstance()).delete();

					if(r != null)
						r.getSerializer(Factory.getInstance()).delete();
				}
				catch(Exception e)
				{
				}
			}
		}

		for(Enumeration sidesEnum = sideItemIds.elements(); sidesEnum.hasMoreElements(); )
		{
			SideItem sideItem = (SideItem) store.getItem(Long.parseLong((String) sidesEnum.nextElement()));
			comboItem.add(sideItem);
		}

		// The side count is set after the sides are in place; an exception here is printed and the
		// rest of the update goes on.
		try
		{
			comboItem.setSideCount(((Integer) i.elementAt(3)).intValue());
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		Vector mainItemIds = (Vector) i.elementAt(7);

		// Main items are detached with remove(mainItem, 0). One missing from the list is deleted
		// only if its serializer reports it deletable, after its default sides and taxes are
		// cleared, and its recipe is deleted with it.
		Vector removableMainItems = new Vector();
		for(Enumeration itemsEnum = comboItem.getMainItems(); itemsEnum.hasMoreElements(); )
		{
			removableMainItems.addElement((MainItem) itemsEnum.nextElement());
		}

		for(Enumeration itemsEnum = removableMainItems.elements(); itemsEnum.hasMoreElements(); )
		{
			MainItem mainItem = (MainItem) itemsEnum.nextElement();
			String mainItemId = Long.toString(mainItem.getId());

			comboItem.remove(mainItem, 0);

			if(!mainItemIds.contains(mainItemId))
			{
				if(mainItem.getSerializer(Factory.getInstance()).isDeletable())
				{
					Recipe recipe = (Recipe) mainItem.getRecipe();
					removeDefaultSides(mainItem);
					removeTaxes(mainItem);
					try
					{
						mainItem.getSerializer(Factory.getInstance()).delete();

						if(recipe != null)
							recipe.getSerializer(Factory.getInstance()).delete();
					}
					catch(Exception e)
					{
					}
				}
			}
		}

		// A main item not yet local is added by id only, with no fetch; the combo completion that
		// runs after the getData loop works on the fully merged store.
		for(Enumeration itemsEnum = mainItemIds.elements(); itemsEnum.hasMoreElements(); )
		{
			long mainItemId = Long.parseLong((String) itemsEnum.nextElement());
			MainItem mainItem = (MainItem) store.getItem(mainItemId);
			if(mainItem == null)
				comboItem.add(mainItemId);
			else
				comboItem.add(mainItem);
		}

		// Group ids are taken raw from each entry as strings, so contains matches them against
		// Long.toString. Every group is detached, groups absent from the list are deleted, and all
		// listed groups are re-added with the integer at index 1, fetched if missing.
		Vector groupIds = new Vector();
		Vector removableGroups = new Vector();

		for(Enumeration groupsEnum = ((Vector) i.elementAt(8)).elements(); groupsEnum.hasMoreElements(); )
		{
			Vector g = (Vector) groupsEnum.nextElement();
			groupIds.addElement(g.elementAt(0));
		}

		for(Enumeration groupsEnum = comboItem.getComboItemComboGroups(); groupsEnum.hasMoreElements(); )
		{
			com.valvaza.ComboItem.ComboItemComboGroup group = (com.valvaza.ComboItem.ComboItemComboGroup) groupsEnum.nextElement();
			removableGroups.addElement(group.getComboGroup());
		}

		for(Enumeration groupsEnum = removableGroups.elements(); groupsEnum.hasMoreElements(); )
		{
			ComboGroup comboGroup = (ComboGroup) groupsEnum.nextElement();
			String comboGroupId = Long.toString(comboGroup.getId());

			comboItem.remove(comboGroup);

			if(!groupIds.contains(comboGroupId))
			{
				try { comboGroup.getSerializer(Factory.getInstance()).delete(); } catch(Exception e) {}
			}
		}

		for(Enumeration groupsEnum = ((Vector) i.elementAt(8)).elements(); groupsEnum.hasMoreElements(); )
		{
			Vector g = (Vector) groupsEnum.nextElement();
			long comboGroupId = Long.parseLong((String) g.elementAt(0));

			ComboGroup comboGroup = (ComboGroup) store.getComboGroup(comboGroupId);
			if(comboGroup == null)
				comboGroup = getComboGroup(url, store, comboGroupId);

			comboItem.add(comboGroup, ((Integer) g.elementAt(1)).intValue());
		}

		// Preparations follow the same detach, delete-if-missing, re-add pattern. Each re-added
		// preparation has its tax amounts on this item cleared and refilled from its optional map,
		// fetching unknown taxes.
		Vector prepIds = new Vector();
		Vector removablePreps = new Vector();
		for(Enumeration prepsEnum = ((Vector) i.elementAt(11)).elements(); prepsEnum.hasMoreElements(); )
		{
			Vector p = (Vector) prepsEnum.nextElement();
			prepIds.addElement(p.elementAt(0));
		}
		for(com.valvaza.Preparation preparation : comboItem.getPreparations())
		{
			removablePreps.addElement(preparation);
		}
		for(Enumeration prepsEnum = removablePreps.elements(); prepsEnum.hasMoreElements(); )
		{
			Preparation prep = (Preparation) prepsEnum.nextElement();
			String prepId = Long.toString(prep.getId());

			comboItem.remove(prep);

			if(!prepIds.contains(prepId))
				try { prep.getSerializer(Factory.getInstance()).delete(); } catch(Exception e) {}
		}
		for(Enumeration prepsEnum = ((Vector) i.elementAt(11)).elements(); prepsEnum.hasMoreElements(); )
		{
			Vector p = (Vector) prepsEnum.nextElement();
			long prepId = Long.parseLong((String) p.elementAt(0));

			Preparation prep = (Preparation) store.getPreparation(prepId);
			if(prep == null)
				prep = getPreparation(url, store, prepId);
			comboItem.add(prep, Long.parseLong((String) p.elementAt(1)));
			comboItem.removeAllTaxAmounts(prep);
			if(p.size() > 2)
			{
				java.util.Hashtable taxes = (java.util.Hashtable) p.elementAt(2);
				if(taxes != null)
				{
					for(java.util.Iterator iter = taxes.keySet().iterator(); iter.hasNext(); )
					{
						String t = (String) iter.next();

						Tax tax = (Tax) store.getTax(Long.parseLong(t));

						if(tax == null)
						{
							StoreClient storeClient = new StoreClient(username, password);
							tax = storeClient.getTax(StoreClient.getUrl(store), store, Long.parseLong(t));

							setSerializeStore(true);
						}

						comboItem.addTaxAmount(prep, tax, Long.parseLong((String) taxes.get(t)));
					}
				}
			}
		}

		// A colour absent from the payload is reset to -1 rather than left as it was.
		comboItem.setBackgroundColor(i.size() > 12 ? ((Integer) i.elementAt(12)).intValue() : -1);
		comboItem.setFontColor(i.size() > 13 ? ((Integer) i.elementAt(13)).intValue() : -1);

		if(i.size() > 15)
		{
			comboItem.setLoyaltyPoints(((Integer) i.elementAt(14)).intValue());
			comboItem.setLoyaltyPointsNeeded(((Integer) i.elementAt(15)).intValue());
		}

		if(i.size() > 16)
		{
			if(comboItem.getVideoPath() != null && comboItem.getVideoPath().length() > 0 && !comboItem.getVideoPath().equals((String) i.elementAt(16)))
			{
				try
				{
					if(OS.isMacOS)
						new File(comboItem.getVideoFullPath()).getCanonicalFile().delete();
					else
						new File(comboItem.getVideoFullPath()).delete();
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
			comboItem.setVideoPath((String) i.elementAt(16));
			comboItem.setVideoLastModifiedOnServer(Long.parseLong((String) i.elementAt(17)));
		}

		if(i.size() > 18)
		{
			if(comboItem.getIconPath() != null && comboItem.getIconPath().length() > 0 && !comboItem.getIconPath().equals((String) i.elementAt(18)))
			{
				try
				{
					if(OS.isMacOS)
						new File(comboItem.getIconFullPath()).getCanonicalFile().delete();
					else
						new File(comboItem.getIconFullPath()).delete();
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
			comboItem.setIconPath((String) i.elementAt(18));
			comboItem.setIconLastModifiedOnServer(Long.parseLong((String) i.elementAt(19)));
		}

		if(i.size() > 20)
			comboItem.setUseScale(((Boolean) i.elementAt(20)).booleanValue());

		if(i.size() > 21)
			comboItem.setTimeBasedInterval(Long.parseLong((String) i.elementAt(21)));

		if(i.size() > 22)
			comboItem.setPromptForQuantity(((Boolean) i.elementAt(22)).booleanValue());

		// Prompt-for-name at index 25 is checked before the tax map and announcer pair at 23 and
		// 24, which are applied together once index 24 exists.
		if(i.size() > 25)
			comboItem.setPromptForName(((Boolean) i.elementAt(25)).booleanValue());

		if(i.size() > 24)
		{
			setTaxes(store, comboItem, (java.util.Hashtable) i.elementAt(23), null);
			comboItem.setAnnouncerName((String) i.elementAt(24));
		}

		return comboItem;
	}

	protected ComboGroup getComboGroup(String url, Store store, long comboGroupId)
		throws MalformedURLException, IOException, XmlRpcException
	{
		ComboGroup comboGroup = null;

		Vector params = new Vector();

		params.addElement(Long.toString(store.getId()));
		params.addElement(Long.toString(comboGroupId));

		org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getSocketReadTimeout());
		Vector obj = (Vector) xmlrpc.execute("Menu.getComboGroup", params);

		boolean disabled = ((Boolean) obj.elementAt(1)).booleanValue();

		comboGroup = setComboGroup(url, store, (Vector) obj.elementAt(2));
		comboGroup.setDisabled(disabled ? new Date() : null);

		return comboGroup;
	}

	/**
	 * Payload: 0 id, 1 name, 2 list of main item entries [main item id, long value, optional
	 * addition-tax map].
	 */
	private ComboGroup setComboGroup(String url, Store store, Vector g)
		throws MalformedURLException, IOException, XmlRpcException
	{
		long id = Long.parseLong((String) g.elementAt(0));

		ComboGroup comboGroup = (ComboGroup) store.getComboGroup(id);
		if(comboGroup == null)
		{
			comboGroup = new ComboGroup(id);
			try
			{
				comboGroup.getSerializer(Factory.getInstance()).addWriteListener(store);
				comboGroup.getSerializer(Factory.getInstance()).addDeleteListener(store);
				comboGroup.getSerializer(Factory.getInstance()).addDeleteListener(comboGroup);
				comboGroup.getSerializer(Factory.getInstance()).write();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}

		comboGroup.setName((String) g.elementAt(1));

		Vector itemIds = new Vector();
		Vector removableItems = new Vector();

		for(Enumeration itemsEnum = ((Vector) g.elementAt(2)).elements(); itemsEnum.hasMoreElements(); )
		{
			Vector i = (Vector) itemsEnum.nextElement();
			itemIds.addElement(i.elementAt(0));
		}

		// Entries that hold only an id have no MainItem and are skipped, so they are neither
		// detached nor deleted in this step.
		for(Enumeration itemsEnum = comboGroup.getComboGroupMainItems(); itemsEnum.hasMoreElements(); )
		{
			com.valvaza.ComboGroup.ComboGroupMainItem m = (com.valvaza.ComboGroup.ComboGroupMainItem) itemsEnum.nextElement();
			if(m.getMainItem() != null)
				removableItems.addElement(m.getMainItem());
		}

		for(Enumeration itemsEnum = removableItems.elements(); itemsEnum.hasMoreElements(); )
		{
			MainItem mainItem = (MainItem) itemsEnum.nextElement();
			String mainItemId = Long.toString(mainItem.getId());

			comboGroup.remove(mainItem);

			if(!itemIds.contains(mainItemId))
			{
				// Same guarded deletion as in setComboItem: sides and taxes cleared first, recipe
				// deleted after the item.
				if(mainItem.getSerializer(Factory.getInstance()).isDeletable())
				{
					Recipe recipe = (Recipe) mainItem.getRecipe();
					removeDefaultSides(mainItem);
					removeTaxes(mainItem);
					try
					{
						mainItem.getSerializer(Factory.getInstance()).delete();

						if(recipe != null)
							recipe.getSerializer(Factory.getInstance()).delete();
					}
					catch(Exception e)
					{
					}
				}
			}
		}

		// A main item not in the store is added by id with its value. The addition-tax amounts,
		// keyed by main item id, are cleared and refilled from the entry's map, fetching unknown
		// taxes.
		for(Enumeration itemsEnum = ((Vector) g.elementAt(2)).elements(); itemsEnum.hasMoreElements(); )
		{
			Vector i = (Vector) itemsEnum.nextElement();
			long mainItemId = Long.parseLong((String) i.elementAt(0));

			MainItem mainItem = (MainItem) store.getItem(mainItemId);
			if(mainItem == null)
				comboGroup.add(mainItemId, Long.parseLong((String) i.elementAt(1)));
			else
				comboGroup.add(mainItem, Long.parseLong((String) i.elementAt(1)));

			comboGroup.removeAllAdditionTaxAmounts(mainItemId);
			if(i.size() > 2)
			{
				java.util.Hashtable taxes = (java.util.Hashtable) i.elementAt(2);
				for(java.util.Iterator iter = taxes.keySet().iterator(); iter.hasNext(); )
				{
					String t = (String) iter.next();

					Tax tax = (Tax) store.getTax(Long.parseLong(t));

					if(tax == null)
					{
						StoreClient storeClient = new StoreClient(username, password);
						tax = storeClient.getTax(StoreClient.getUrl(store), store, Long.parseLong(t));

						setSerializeStore(true);
					}

					comboGroup.addAdditionTaxAmount(mainItemId, tax, Long.parseLong((String) taxes.get(t)));
				}
			}
		}

		return comboGroup;
	}

	/**
	 * Single main-item fetch with the usual [type, disabled, payload] reply.
	 */
	protected MainItem getMainItem(String url, Store store, long mainItemId)
		throws MalformedURLException, IOException, XmlRpcException
	{
		MainItem mainItem = null;

		Vector params = new Vector();

		params.addElement(Long.toString(store.getId()));
		params.addElement(Long.toString(mainItemId));

		org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getSocketReadTimeout());
		Vector obj = (Vector) xmlrpc.execute("Menu.getMainItem", params);

		boolean disabled = ((Boolean) obj.elementAt(1)).booleanValue();

		mainItem = setMainItem(url, store, (Vector) obj.elementAt(2));
		mainItem.setDisabled(disabled ? new Date() : null);

		return mainItem;
	}

	/**
	 * Payload: 0 id, 1 name, 2 price, 3 recipe id, 5 and 6 validity dates, 7 side count, 8 default
	 * side ids, 9 tax-exemption ids, 10 shortcut, 11 prompt-for-price, 12 preparations as [id,
	 * long, tax map], 13 and 14 colours, 15 use-scale, 16 interval, 17 prompt-for-quantity, 18 tax
	 * map, 19 prompt-for-name; index 4 is not read.
	 */
	private MainItem setMainItem(String url, Store store, Vector i)
		throws MalformedURLException, IOException, XmlRpcException
	{
		long id = Long.parseLong((String) i.elementAt(0));
		long recipeId = Long.parseLong((String) i.elementAt(3));

		Recipe recipe = (Recipe) store.getRecipe(recipeId);
		// Unlike additional ingredients, a missing recipe is fetched without all ingredients.
		if(recipe == null)
			recipe = getRecipe(url, store, recipeId, false);

		MainItem mainItem = (MainItem) store.getItem(id);
		if(mainItem == null)
		{
			mainItem = new MainItem(id);
			try
			{
				mainItem.getSerializer(Factory.getInstance()).addWriteListener(store);
				mainItem.getSerializer(Factory.getInstance()).addDeleteListener(store);
				mainItem.getSerializer(Factory.getInstance()).addDeleteListener(mainItem);
				mainItem.getSerializer(Factory.getInstance()).write();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}

		mainItem.setName((String) i.elementAt(1));
		mainItem.setPrice(Long.parseLong((String) i.elementAt(2)));
		mainItem.setRecipe(recipe);

		mainItem.setValidFrom((Date) i.elementAt(5));
		mainItem.setValidTo((Date) i.elementAt(6));
		mainItem.setShortcut(((Integer) i.elementAt(10)).intValue());
		mainItem.setPromptForPrice(((Boolean) i.elementAt(11)).booleanValue());

		Vector sideItemIds = (Vector) i.elementAt(8);

		Vector removableSides = new Vector();
		for(Enumeration sidesEnum = mainItem.getDefaultSides(); sidesEnum.hasMoreElements(); )
		{
			removableSides.addElement((SideItem) sidesEnum.nextElement());
		}

		for(Enumeration sidesEnum = removableSides.elements(); sidesEnum.hasMoreElements(); )
		{
			SideItem item = (SideItem) sidesEnum.nextElement();
			String itemId = Long.toString(item.getId());

			mainItem.remove(item);

			if(!sideItemIds.contains(itemId))
			{
				Recipe r = (Recipe) item.getRecipe();
				try
				{
					item.getSerializer(Factory.getInstance()).delete();

					if(r != null)
						r.getSerializer(Factory.getInstance()).delete();
				}
				catch(Exception e)
				{
				}
			}
		}

		for(Enumeration sidesEnum = sideItemIds.elements(); sidesEnum.hasMoreElements(); )
		{
			// Default sides are taken from the store only, as in setComboItem.
			SideItem sideItem = (SideItem) store.getItem(Long.parseLong((String) sidesEnum.nextElement()));
			mainItem.add(sideItem);
		}

		try
		{
			mainItem.setSideCount(((Integer) i.elementAt(7)).intValue());
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		// An exemption is kept as a tax amount of zero. Taxes no longer listed lose their amount,
		// and every listed tax is set to 0, fetching unknown ones and raising the save flag.
		Vector<String> exemptIds = (Vector) i.elementAt(9);

		Vector<com.valvaza.Tax> removableExemps = new Vector<>();
		for(com.valvaza.Tax tax : mainItem.getExemptions())
		{
			removableExemps.addElement(tax);
		}

		for(com.valvaza.Tax tax : removableExemps)
		{
			String taxId = Long.toString(tax.getId());

			if(!exemptIds.contains(taxId))
				mainItem.removeTaxAmount(tax);
		}

		for(String taxIdStr : exemptIds)
		{
			long taxId = Long.parseLong(taxIdStr);

			Tax tax = (Tax) store.getTax(taxId);

			if(tax == null)
			{
				StoreClient storeClient = new StoreClient(username, password);
				tax = storeClient.getTax(StoreClient.getUrl(store), store, taxId);

				setSerializeStore(true);
			}

			mainItem.addTaxAmount(tax, 0L);
		}

		Vector prepIds = new Vector();
		Vector removablePreps = new Vector();
		for(Enumeration prepsEnum = ((Vector) i.elementAt(12)).elements(); prepsEnum.hasMoreElements(); )
		{
			Vector p = (Vector) prepsEnum.nextElement();
			prepIds.addElement(p.elementAt(0));
		}
		for(com.valvaza.Preparation preparation : mainItem.getPreparations())
		{
			removablePreps.addElement(preparation);
		}
		for(Enumeration prepsEnum = removablePreps.elements(); prepsEnum.hasMoreElements(); )
		{
			Preparation prep = (Preparation) prepsEnum.nextElement();
			String prepId = Long.toString(prep.getId());

			mainItem.remove(prep);

			if(!prepIds.contains(prepId))
				try { prep.getSerializer(Factory.getInstance()).delete(); } catch(Exception e) {}
		}
		for(Enumeration prepsEnum = ((Vector) i.elementAt(12)).elements(); prepsEnum.hasMoreElements(); )
		{
			Vector p = (Vector) prepsEnum.nextElement();
			long prepId = Long.parseLong((String) p.elementAt(0));

			Preparation prep = (Preparation) store.getPreparation(prepId);
			if(prep == null)
				prep = getPreparation(url, store, prepId);
			mainItem.add(prep, Long.parseLong((String) p.elementAt(1)));
			mainItem.removeAllTaxAmounts(prep);
			if(p.size() > 2)
			{
				java.util.Hashtable taxes = (java.util.Hashtable) p.elementAt(2);
				if(taxes != null)
				{
					for(java.util.Iterator iter = taxes.keySet().iterator(); iter.hasNext(); )
					{
						String t = (String) iter.next();

						Tax tax = (Tax) store.getTax(Long.parseLong(t));

						if(tax == null)
						{
							StoreClient storeClient = new StoreClient(username, password);
							tax = storeClient.getTax(StoreClient.getUrl(store), store, Long.parseLong(t));

							setSerializeStore(true);
						}

						mainItem.addTaxAmount(prep, tax, Long.parseLong((String) taxes.get(t)));
					}
				}
			}
		}

		mainItem.setBackgroundColor(i.size() > 13 ? ((Integer) i.elementAt(13)).intValue() : -1);
		mainItem.setFontColor(i.size() > 14 ? ((Integer) i.elementAt(14)).intValue() : -1);

		if(i.size() > 15)
			mainItem.setUseScale(((Boolean) i.elementAt(15)).booleanValue());

		if(i.size() > 16)
			mainItem.setTimeBasedInterval(Long.parseLong((String) i.elementAt(16)));

		if(i.size() > 17)
			mainItem.setPromptForQuantity(((Boolean) i.elementAt(17)).booleanValue());

		if(i.size() > 19)
			mainItem.setPromptForName(((Boolean) i.elementAt(19)).booleanValue());

		// The tax map is applied last, and only when index 18 exists; setTaxes clears all tax
		// amounts before filling them.
		if(i.size() > 18)
			setTaxes(store, mainItem, (java.util.Hashtable) i.elementAt(18), null);

		return mainItem;
	}

	/**
	 * Payload: 0 id, 1 name, 5 section ids, 6 side item ids, 7 additional-ingredient ids, 8
	 * schedule ids, 9 preparations as [id, long, tax map], 10 area ids, 11 combine-sides value (-1
	 * for none), 12 group-side-buttons flag, 13 and 14 colours; indices 2 to 4 are not read.
	 */
	private Menu setMenu(String url, Store store, Vector m)
		throws MalformedURLException, IOException, XmlRpcException
	{
		long id = Long.parseLong((String) m.elementAt(0));

		Menu menu = (Menu) store.getMenu(id);
		if(menu == null)
		{
			menu = new Menu(id);
			try
			{
				menu.getSerializer(Factory.getInstance()).addWriteListener(store);
				menu.getSerializer(Factory.getInstance()).addDeleteListener(store);
				menu.getSerializer(Factory.getInstance()).addDeleteListener(menu);
				menu.getSerializer(Factory.getInstance()).write();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}

		menu.setName((String) m.elementAt(1));

		Vector sectionIds = (Vector) m.elementAt(5);

		// Sections are all detached and re-added in server order. A section missing from the list
		// is deleted only when deletable, after its items and nested sections are removed
		// recursively.
		Vector removableSections = new Vector();
		for(Enumeration sectionsEnum = menu.getSections(); sectionsEnum.hasMoreElements(); )
		{
			removableSections.addElement((Section) sectionsEnum.nextElement());
		}

		for(Enumeration sectionsEnum = removableSections.elements(); sectionsEnum.hasMoreElements(); )
		{
			Section section = (Section) sectionsEnum.nextElement();
			String sectionId = Long.toString(section.getId());

			menu.remove(section);

			if(!sectionIds.contains(sectionId))
			{
				if(section.getSerializer(Factory.getInstance()).isDeletable())
				{
					removeItems(section);
					removeSections(section);
					try { section.getSerializer(Factory.getInstance()).delete(); } catch(Exception e) {}
				}
			}
		}

		for(Enumeration sectionsEnum = sectionIds.elements(); sectionsEnum.hasMoreElements(); )
		{
			long sectionId = Long.parseLong((String) sectionsEnum.nextElement());

			Section section = (Section) store.getSection(sectionId);
			if(section == null)
				section = getSection(url, store, sectionId);

			menu.add(section);
		}

		Vector sideItemIds = (Vector) m.elementAt(6);

		Vector removableSides = new Vector();
		for(Enumeration sideItemsEnum = menu.getSideItems(); sideItemsEnum.hasMoreElements(); )
		{
			removableSides.addElement((SideItem) sideItemsEnum.nextElement());
		}

		for(Enumeration sideItemsEnum = removableSides.elements(); sideItemsEnum.hasMoreElements(); )
		{
			SideItem sideItem = (SideItem) sideItemsEnum.nextElement();
			String sideItemId = Long.toString(sideItem.getId());

			menu.remove(sideItem);

			// A dropped side item loses its taxes and is deleted with its recipe inside one try
			// block, so a failure deleting the side also skips the recipe.
			if(!sideItemIds.contains(sideItemId))
			{
				Recipe recipe = (Recipe) sideItem.getRecipe();
				removeTaxes(sideItem);
				try { sideItem.getSerializer(Factory.getInstance()).delete(); recipe.getSerializer(Factory.getInstance()).delete(); } catch(Exception e) {}
			}
		}

		for(Enumeration sideItemsEnum = sideItemIds.elements(); sideItemsEnum.hasMoreElements(); )
		{
			long sideItemId = Long.parseLong((String) sideItemsEnum.nextElement());

			SideItem sideItem = (SideItem) store.getItem(sideItemId);
			// A missing side is fetched through getItem, whose reply decides the subtype; the cast
			// expects a SideItem.
			if(sideItem == null)
				sideItem = (SideItem) getItem(url, store, sideItemId);

			menu.add(sideItem);
		}

		Vector addlIngredientIds = (Vector) m.elementAt(7);

		Vector removableIngredients = new Vector();
		for(Enumeration addlIngredientsEnum = menu.getAdditionalIngredients(); addlIngredientsEnum.hasMoreElements(); )
		{
			removableIngredients.addElement((AdditionalIngredient) addlIngredientsEnum.nextElement());
		}

		for(Enumeration addlIngredientsEnum = removableIngredients.elements(); addlIngredientsEnum.hasMoreElements(); )
		{
			AdditionalIngredient addlIngredient = (AdditionalIngredient) addlIngredientsEnum.nextElement();
			String addlIngredientId = Long.toString(addlIngredient.getId());

			menu.remove(addlIngredient);

			// A dropped additional ingredient also takes its recipe out of its recipe group before
			// the recipe is deleted.
			if(!addlIngredientIds.contains(addlIngredientId))
			{
				Recipe recipe = (Recipe) addlIngredient.getRecipe();
				RecipeGroup group = (RecipeGroup) store.getRecipeGroup(recipe);
				removeTaxes(addlIngredient);
				try
				{
					addlIngredient.getSerializer(Factory.getInstance()).delete();

					if(group != null)
						group.remove(recipe);

					recipe.getSerializer(Factory.getInstance()).delete();
				}
				catch(Exception e)
				{
				}
			}
		}

		for(Enumeration addlIngredientsEnum = addlIngredientIds.elements(); addlIngredientsEnum.hasMoreElements(); )
		{
			long addlIngredientId = Long.parseLong((String) addlIngredientsEnum.nextElement());

			AdditionalIngredient addlIngredient = (AdditionalIngredient) store.getItem(addlIngredientId);
			if(addlIngredient == null)
				addlIngredient = (AdditionalIngredient) getItem(url, store, addlIngredientId);

			menu.add(addlIngredient);
		}

		Vector prepIds = new Vector();
		Vector removablePreps = new Vector();
		for(Enumeration prepsEnum = ((Vector) m.elementAt(9)).elements(); prepsEnum.hasMoreElements(); )
		{
			Vector p = (Vector) prepsEnum.nextElement();
			prepIds.addElement(p.elementAt(0));
		}
		for(Enumeration prepsEnum = menu.getPreparations(); prepsEnum.hasMoreElements(); )
		{
			removablePreps.addElement((Preparation) prepsEnum.nextElement());
		}
		for(Enumeration prepsEnum = removablePreps.elements(); prepsEnum.hasMoreElements(); )
		{
			Preparation prep = (Preparation) prepsEnum.nextElement();
			String prepId = Long.toString(prep.getId());

			menu.remove(prep);

			if(!prepIds.contains(prepId))
				try { prep.getSerializer(Factory.getInstance()).delete(); } catch(Exception e) {}
		}
		for(Enumeration prepsEnum = ((Vector) m.elementAt(9)).elements(); prepsEnum.hasMoreElements(); )
		{
			Vector p = (Vector) prepsEnum.nextElement();
			long prepId = Long.parseLong((String) p.elementAt(0));

			Preparation prep = (Preparation) store.getPreparation(prepId);
			if(prep == null)
				prep = getPreparation(url, store, prepId);

			menu.add(prep, Long.parseLong((String) p.elementAt(1)));
			menu.removeAllTaxAmounts(prep);
			if(p.size() > 2)
			{
				java.util.Hashtable taxes = (java.util.Hashtable) p.elementAt(2);
				if(taxes != null)
				{
					for(java.util.Iterator iter = taxes.keySet().iterator(); iter.hasNext(); )
					{
						String t = (String) iter.next();

						Tax tax = (Tax) store.getTax(Long.parseLong(t));

						if(tax == null)
						{
							StoreClient storeClient = new StoreClient(username, password);
							tax = storeClient.getTax(StoreClient.getUrl(store), store, Long.parseLong(t));

							setSerializeStore(true);
						}

						menu.addTaxAmount(prep, tax, Long.parseLong((String) taxes.get(t)));
					}
				}
			}
		}

		// Schedules use a different pattern: kept schedules stay attached and their ids are struck
		// from the server list, which is changed in place, so the ids left over are the new ones
		// to add, fetched if missing. Example: attached 1 and 2 with server list [2, 3] detach and
		// delete 1, keep 2, and add 3.
		Vector scheduleIds = (Vector) m.elementAt(8);

		Vector removableSchedules = new Vector();
		for(Enumeration schedulesEnum = menu.getSchedules(); schedulesEnum.hasMoreElements(); )
		{
			removableSchedules.addElement((Schedule) schedulesEnum.nextElement());
		}

		for(Enumeration schedulesEnum = removableSchedules.elements(); schedulesEnum.hasMoreElements(); )
		{
			Schedule schedule = (Schedule) schedulesEnum.nextElement();
			String scheduleId = Long.toString(schedule.getId());

			if(scheduleIds.contains(scheduleId))
				scheduleIds.remove(scheduleId);
			else
			{
				menu.remove(schedule);
				try { schedule.getSerializer(Factory.getInstance()).delete(); } catch(Exception e) {}
			}
		}

		for(Enumeration schedulesEnum = scheduleIds.elements(); schedulesEnum.hasMoreElements(); )
		{
			long scheduleId = Long.parseLong((String) schedulesEnum.nextElement());

			Schedule schedule = (Schedule) store.getSchedule(scheduleId);
			if(schedule == null)
				schedule = getSchedule(url, store, scheduleId);

			menu.add(schedule);
		}

		// Areas follow the schedule pattern; a missing area is fetched from the store handler and
		// raises the save flag.
		if(m.size() > 10)
		{
			Vector areaIds = (Vector) m.elementAt(10);

			Vector removableAreas = new Vector();
			for(Enumeration areasEnum = menu.getAreas(); areasEnum.hasMoreElements(); )
			{
				removableAreas.addElement((Area) areasEnum.nextElement());
			}

			for(Enumeration areasEnum = removableAreas.elements(); areasEnum.hasMoreElements(); )
			{
				Area area = (Area) areasEnum.nextElement();
				String areaId = Long.toString(area.getId());

				if(areaIds.contains(areaId))
					areaIds.remove(areaId);
				else
				{
					menu.remove(area);
					try { area.getSerializer(Factory.getInstance()).delete(); } catch(Exception e) {}
				}
			}

			for(Enumeration areasEnum = areaIds.elements(); areasEnum.hasMoreElements(); )
			{
				long areaId = Long.parseLong((String) areasEnum.nextElement());

				Area area = (Area) store.getArea(areaId);
				if(area == null)
				{
					StoreClient storeClient = new StoreClient(username, password);
					area = storeClient.getArea(StoreClient.getUrl(store), store, areaId);

					setSerializeStore(true);
				}

				menu.add(area);
			}
		}

		if(m.size() > 12)
		{
			int combineSides = ((Integer) m.elementAt(11)).intValue();

			// -1 from the server means no value and is stored as null.
			menu.setCombineSides(combineSides == -1 ? null : new Integer(combineSides));
			menu.setGroupSideButtons(((Boolean) m.elementAt(12)).booleanValue());
		}

		menu.setBackgroundColor(m.size() > 13 ? ((Integer) m.elementAt(13)).intValue() : -1);
		menu.setFontColor(m.size() > 14 ? ((Integer) m.elementAt(14)).intValue() : -1);

		return menu;
	}

	protected Printer getPrinter(String url, Store store, long printerId)
		throws MalformedURLException, IOException, XmlRpcException
	{
		Printer printer = null;

		Vector params = new Vector();

		params.addElement(Long.toString(store.getId()));
		params.addElement(Long.toString(printerId));

		org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getSocketReadTimeout());
		Vector obj = (Vector) xmlrpc.execute("Menu.getPrinter", params);

		boolean disabled = ((Boolean) obj.elementAt(1)).booleanValue();

		printer = setPrinter(url, store, (Vector) obj.elementAt(2));
		printer.setDisabled(disabled ? new Date() : null);

		return printer;
	}

	/**
	 * Payload: 0 id, 1 name, 2 type, 3 URL, 4 changes-only, 5 recipe ids, 6 area ids, 7 order
	 * types, 8 trailing blank lines, 9 order-area ids, 10 announce-individually, 11 handheld, 12
	 * char set (-1 for none), 13 changes print mode, 14 new-items-only, 15 group-by, 16 label
	 * printer, 17 chars per line, 18 leading blank lines, 19 parameters as [key, value].
	 */
	private Printer setPrinter(String url, Store store, Vector p)
		throws MalformedURLException, IOException, XmlRpcException
	{
		long id = Long.parseLong((String) p.elementAt(0));

		Printer printer = (Printer) store.getPrinter(id);
		if(printer == null)
		{
			printer = new Printer(id);
			try
			{
				printer.getSerializer(Factory.getInstance()).addWriteListener(store);
				printer.getSerializer(Factory.getInstance()).addDeleteListener(store);
				printer.getSerializer(Factory.getInstance()).addDeleteListener(printer);
				printer.getSerializer(Factory.getInstance()).write();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}

		printer.setName((String) p.elementAt(1));
		printer.setType(((Integer) p.elementAt(2)).intValue());
		printer.setURL((String) p.elementAt(3));
		printer.setChangesOnly(((Boolean) p.elementAt(4)).booleanValue());

		if(p.size() > 14)
			printer.setNewItemsOnly(((Boolean) p.elementAt(14)).booleanValue());

		if(p.size() > 15)
			printer.setGroupBy(((Integer) p.elementAt(15)).intValue());

		// Recipes, areas and order areas all use the keep-and-strike pattern of setMenu's
		// schedules: unlisted ones are detached and their stored records deleted, and leftover ids
		// are added, recipes fetched with all ingredients and areas through StoreClient.
		Vector recipeIds = (Vector) p.elementAt(5);

		Vector removableRecipes = new Vector();
		for(com.valvaza.Recipe recipe : printer.getRecipes())
		{
			removableRecipes.addElement(recipe);
		}

		for(Enumeration recipesEnum = removableRecipes.elements(); recipesEnum.hasMoreElements(); )
		{
			Recipe recipe = (Recipe) recipesEnum.nextElement();
			String recipeId = Long.toString(recipe.getId());

			if(recipeIds.contains(recipeId))
				recipeIds.remove(recipeId);
			else
			{
				printer.remove(recipe);
				try { recipe.getSerializer(Factory.getInstance()).delete(); } catch(Exception e) {}
			}
		}

		for(Enumeration recipesEnum = recipeIds.elements(); recipesEnum.hasMoreElements(); )
		{
			long recipeId = Long.parseLong((String) recipesEnum.nextElement());

			Recipe recipe = (Recipe) store.getRecipe(recipeId);
			if(recipe == null)
				recipe = getRecipe(url, store, recipeId, true);

			printer.add(recipe);
		}

		Vector areaIds = (Vector) p.elementAt(6);

		Vector removableAreas = new Vector();
		for(com.valvaza.Area area : printer.getAreas())
		{
			removableAreas.addElement(area);
		}

		for(Enumeration areasEnum = removableAreas.elements(); areasEnum.hasMoreElements(); )
		{
			Area area = (Area) areasEnum.nextElement();
			String areaId = Long.toString(area.getId());

			if(areaIds.contains(areaId))
				areaIds.remove(areaId);
			else
			{
				printer.remove(area);
				try { area.getSerializer(Factory.getInstance()).delete(); } catch(Exception e) {}
			}
		}

		for(Enumeration areasEnum = areaIds.elements(); areasEnum.hasMoreElements(); )
		{
			long areaId = Long.parseLong((String) areasEnum.nextElement());

			Area area = (Area) store.getArea(areaId);
			if(area == null)
			{
				StoreClient storeClient = new StoreClient(username, password);
				area = storeClient.getArea(StoreClient.getUrl(store), store, areaId);

				setSerializeStore(true);
			}

			printer.add(area);
		}

		printer.setOrderTypes((Vector) p.elementAt(7));

		// Each optional field has its own size guard; a 10-element payload, for example, sets
		// trailing blank lines but leaves leading ones unchanged.
		if(p.size() > 18)
			printer.setLeadingBlankLines(((Integer) p.elementAt(18)).intValue());

		if(p.size() > 8)
			printer.setTrailingBlankLines(((Integer) p.elementAt(8)).intValue());

		Vector orderAreaIds = (Vector) p.elementAt(9);

		Vector removableOrderAreas = new Vector();
		for(com.valvaza.Area area : printer.getOrderAreas())
		{
			removableOrderAreas.addElement(area);
		}

		for(Enumeration areasEnum = removableOrderAreas.elements(); areasEnum.hasMoreElements(); )
		{
			Area area = (Area) areasEnum.nextElement();
			String areaId = Long.toString(area.getId());

			if(orderAreaIds.contains(areaId))
				orderAreaIds.remove(areaId);
			else
			{
				printer.removeOrderArea(area);
				try { area.getSerializer(Factory.getInstance()).delete(); } catch(Exception e) {}
			}
		}

		for(Enumeration areasEnum = orderAreaIds.elements(); areasEnum.hasMoreElements(); )
		{
			long areaId = Long.parseLong((String) areasEnum.nextElement());

			Area area = (Area) store.getArea(areaId);
			if(area == null)
			{
				StoreClient storeClient = new StoreClient(username, password);
				area = storeClient.getArea(StoreClient.getUrl(store), store, areaId);

				setSerializeStore(true);
			}

			printer.addOrderArea(area);
		}

		if(p.size() > 11)
		{
			printer.setAnnounceIndividually(((Boolean) p.elementAt(10)).booleanValue());
			printer.setHandheldPrinter(((Boolean) p.elementAt(11)).booleanValue());
		}

		if(p.size() > 17)
		{
			printer.setLabelPrinter(((Boolean) p.elementAt(16)).booleanValue());
			printer.setCharsPerLine(((Integer) p.elementAt(17)).intValue());
		}

		if(p.size() > 13)
		{
			// -1 clears the character set; any other value is stored as the Integer from the
			// payload.
			if(((Integer) p.elementAt(12)).intValue() == -1)
				printer.setCharSet(null);
			else
				printer.setCharSet((Integer) p.elementAt(12));

			printer.setChangesPrintMode((Integer) p.elementAt(13));
		}

		// Parameters sent by the server are added or overwritten, then any local key not among
		// them is removed, so the printer ends with the server's parameter keys.
		if(p.size() > 19)
		{
			Vector printerParamKeys = new Vector();
			for(Enumeration e = ((Vector) p.elementAt(19)).elements(); e.hasMoreElements(); )
			{
				Vector param = (Vector) e.nextElement();
				printer.addParam((String) param.elementAt(0), (String) param.elementAt(1));
				printerParamKeys.addElement((String) param.elementAt(0));
			}

			for(String key : printer.getParamKeys())
			{
				if(!printerParamKeys.contains(key))
					printer.removeParam(key);
			}
		}

		return printer;
	}

	/**
	 * Applies a type-16 record: 0 printer id, 1 backup printer ids. The printer itself must be in
	 * the store. Dropped backups are only unlinked, not deleted, and missing listed ones are
	 * fetched with getPrinter.
	 */
	private void setPrinterBackupPrinters(String url, Store store, Vector p)
		throws MalformedURLException, IOException, XmlRpcException
	{
		long id = Long.parseLong((String) p.elementAt(0));

		Printer printer = (Printer) store.getPrinter(id);

		Vector backupPrinterIds = (Vector) p.elementAt(1);

		Vector removableBackupPrinters = new Vector();
		for(Enumeration backupPrintersEnum = printer.getBackupPrinters(); backupPrintersEnum.hasMoreElements(); )
		{
			removableBackupPrinters.addElement((Printer) backupPrintersEnum.nextElement());
		}

		for(Enumeration backupPrintersEnum = removableBackupPrinters.elements(); backupPrintersEnum.hasMoreElements(); )
		{
			Printer backupPrinter = (Printer) backupPrintersEnum.nextElement();
			String backupPrinterId = Long.toString(backupPrinter.getId());

			if(backupPrinterIds.contains(backupPrinterId))
				backupPrinterIds.remove(backupPrinterId);
			else
			{
				printer.remove(backupPrinter);
			}
		}

		for(Enumeration backupPrintersEnum = backupPrinterIds.elements(); backupPrintersEnum.hasMoreElements(); )
		{
			long backupPrinterId = Long.parseLong((String) backupPrintersEnum.nextElement());

			Printer backupPrinter = (Printer) store.getPrinter(backupPrinterId);
			if(backupPrinter == null)
				backupPrinter = getPrinter(url, store, backupPrinterId);

			printer.add(backupPrinter);
		}
	}

	/**
	 * Applies a type-20 record with the same layout to the printer's dependent announcers; each
	 * current dependent is cast to Printer, and dropped ones are only unlinked.
	 */
	private void setPrinterDependentPrinters(String url, Store store, Vector p)
		throws MalformedURLException, IOException, XmlRpcException
	{
		long id = Long.parseLong((String) p.elementAt(0));

		Printer printer = (Printer) store.getPrinter(id);

		Vector dependentPrinterIds = (Vector) p.elementAt(1);

		Vector removableDependentPrinters = new Vector();
		for(Announcer announcer : printer.getDependentAnnouncers())
		{
			removableDependentPrinters.addElement(announcer);
		}

		for(Enumeration dependentPrintersEnum = removableDependentPrinters.elements(); dependentPrintersEnum.hasMoreElements(); )
		{
			Printer dependentPrinter = (Printer) dependentPrintersEnum.nextElement();
			String dependentPrinterId = Long.toString(dependentPrinter.getId());

			if(dependentPrinterIds.contains(dependentPrinterId))
				dependentPrinterIds.remove(dependentPrinterId);
			else
			{
				printer.removeDependent(dependentPrinter);
			}
		}

		for(Enumeration dependentPrintersEnum = dependentPrinterIds.elements(); dependentPrintersEnum.hasMoreElements(); )
		{
			long dependentPrinterId = Long.parseLong((String) dependentPrintersEnum.nextElement());

			Printer dependentPrinter = (Printer) store.getPrinter(dependentPrinterId);
			if(dependentPrinter == null)
				dependentPrinter = getPrinter(url, store, dependentPrinterId);

			printer.addDependent(dependentPrinter);
		}
	}

	protected KitchenDisplay getKitchenDisplay(String url, Store store, long kitchenDisplayId)
		throws MalformedURLException, IOException, XmlRpcException
	{
		KitchenDisplay kitchenDisplay = null;

		Vector params = new Vector();

		params.addElement(Long.toString(store.getId()));
		params.addElement(Long.toString(kitchenDisplayId));

		org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getSocketReadTimeout());
		Vector obj = (Vector) xmlrpc.execute("Menu.getKitchenDisplay", params);

		boolean disabled = ((Boolean) obj.elementAt(1)).booleanValue();

		kitchenDisplay = setKitchenDisplay(url, store, (Vector) obj.elementAt(2));
		kitchenDisplay.setDisabled(disabled ? new Date() : null);

		return kitchenDisplay;
	}

	/**
	 * Payload: 0 id, 1 name, 2 URL, 3 changes-only, 4 recipe ids, 5 area ids, 6 order types, 7
	 * parameters as [key, value].
	 */
	private KitchenDisplay setKitchenDisplay(String url, Store store, Vector k)
		throws MalformedURLException, IOException, XmlRpcException
	{
		long id = Long.parseLong((String) k.elementAt(0));

		KitchenDisplay kitchenDisplay = (KitchenDisplay) store.getKitchenDisplay(id);
		if(kitchenDisplay == null)
		{
			kitchenDisplay = new KitchenDisplay(id);
			try
			{
				kitchenDisplay.getSerializer(Factory.getInstance()).addWriteListener(store);
				kitchenDisplay.getSerializer(Factory.getInstance()).addDeleteListener(store);
				kitchenDisplay.getSerializer(Factory.getInstance()).addDeleteListener(kitchenDisplay);
				kitchenDisplay.getSerializer(Factory.getInstance()).write();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}

		kitchenDisplay.setName((String) k.elementAt(1));
		kitchenDisplay.setURL((String) k.elementAt(2));
		kitchenDisplay.setChangesOnly(((Boolean) k.elementAt(3)).booleanValue());

		// Announcer status is read from the database once per display. On SQLException the flag
		// stays false and the read is tried again on the next update; the connection is closed by
		// try-with-resources.
		if(!kitchenDisplay.isAnnouncerStatusInitialized())
		{
			try
			{
				try (Connection conn = JdbcDataSource.getConnection())
				{
					kitchenDisplay.readAnnouncerStatus(conn);
					kitchenDisplay.setAnnouncerStatusInitialized(true);
				}
			}
			catch(SQLException e)
			{
				e.printStackTrace();
			}
		}

		// Recipes and areas use the same keep-and-strike pattern as setPrinter.
		Vector recipeIds = (Vector) k.elementAt(4);

		Vector removableRecipes = new Vector();
		for(com.valvaza.Recipe recipe : kitchenDisplay.getRecipes())
		{
			removableRecipes.addElement(recipe);
		}

		for(Enumeration recipesEnum = removableRecipes.elements(); recipesEnum.hasMoreElements(); )
		{
			Recipe recipe = (Recipe) recipesEnum.nextElement();
			String recipeId = Long.toString(recipe.getId());

			if(recipeIds.contains(recipeId))
				recipeIds.remove(recipeId);
			else
			{
				kitchenDisplay.remove(recipe);
				try { recipe.getSerializer(Factory.getInstance()).delete(); } catch(Exception e) {}
			}
		}

		for(Enumeration recipesEnum = recipeIds.elements(); recipesEnum.hasMoreElements(); )
		{
			long recipeId = Long.parseLong((String) recipesEnum.nextElement());

			Recipe recipe = (Recipe) store.getRecipe(recipeId);
			if(recipe == null)
				recipe = getRecipe(url, store, recipeId, true);

			kitchenDisplay.add(recipe);
		}

		Vector areaIds = (Vector) k.elementAt(5);

		Vector removableAreas = new Vector();
		for(com.valvaza.Area area : kitchenDisplay.getAreas())
		{
			removableAreas.addElement(area);
		}

		for(Enumeration areasEnum = removableAreas.elements(); areasEnum.hasMoreElements(); )
		{
			Area area = (Area) areasEnum.nextElement();
			String areaId = Long.toString(area.getId());

			if(areaIds.contains(areaId))
				areaIds.remove(areaId);
			else
			{
				kitchenDisplay.remove(area);
				try { area.getSerializer(Factory.getInstance()).delete(); } catch(Exception e) {}
			}
		}

		for(Enumeration areasEnum = areaIds.elements(); areasEnum.hasMoreElements(); )
		{
			long areaId = Long.parseLong((String) areasEnum.nextElement());

			Area area = (Area) store.getArea(areaId);
			if(area == null)
			{
				StoreClient storeClient = new StoreClient(username, password);
				area = storeClient.getArea(StoreClient.getUrl(store), store, areaId);

				setSerializeStore(true);
			}

			kitchenDisplay.add(area);
		}

		kitchenDisplay.setOrderTypes((Vector) k.elementAt(6));

		// Parameters are synchronised as in setPrinter: server keys added or overwritten, other
		// local keys removed.
		if(k.size() > 7)
		{
			Vector kitchenDisplayParamKeys = new Vector();
			for(Enumeration e = ((Vector) k.elementAt(7)).elements(); e.hasMoreElements(); )
			{
				Vector param = (Vector) e.nextElement();
				kitchenDisplay.addParam((String) param.elementAt(0), (String) param.elementAt(1));
				kitchenDisplayParamKeys.addElement((String) param.elementAt(0));
			}

			for(String key : kitchenDisplay.getParamKeys())
			{
				if(!kitchenDisplayParamKeys.contains(key))
					kitchenDisplay.removeParam(key);
			}
		}

		return kitchenDisplay;
	}

	/**
	 * Applies a type-22 record: 0 kitchen display id, 1 dependent display ids. The display must be
	 * local; dropped dependents are unlinked, and missing listed ones are fetched with
	 * getKitchenDisplay.
	 */
	private void getKitchenDisplayDependentKitchenDisplays(String url, Store store, Vector kd)
		throws MalformedURLException, IOException, XmlRpcException
	{
		long id = Long.parseLong((String) kd.elementAt(0));

		KitchenDisplay kitchenDisplay = (KitchenDisplay) store.getKitchenDisplay(id);

		Vector dependentKitchenDisplayIds = (Vector) kd.elementAt(1);

		Vector removableDependentKitchenDisplays = new Vector();
		for(Announcer announcer : kitchenDisplay.getDependentAnnouncers())
		{
			removableDependentKitchenDisplays.addElement(announcer);
		}

		for(Enumeration dependentKitchenDisplaysEnum = removableDependentKitchenDisplays.elements(); dependentKitchenDisplaysEnum.hasMoreElements(); )
		{
			KitchenDisplay dependentKitchenDisplay = (KitchenDisplay) dependentKitchenDisplaysEnum.nextElement();
			String dependentKitchenDisplayId = Long.toString(dependentKitchenDisplay.getId());

			if(dependentKitchenDisplayIds.contains(dependentKitchenDisplayId))
				dependentKitchenDisplayIds.remove(dependentKitchenDisplayId);
			else
			{
				kitchenDisplay.removeDependent(dependentKitchenDisplay);
			}
		}

		for(Enumeration dependentKitchenDisplaysEnum = dependentKitchenDisplayIds.elements(); dependentKitchenDisplaysEnum.hasMoreElements(); )
		{
			long dependentKitchenDisplayId = Long.parseLong((String) dependentKitchenDisplaysEnum.nextElement());

			KitchenDisplay dependentKitchenDisplay = (KitchenDisplay) store.getKitchenDisplay(dependentKitchenDisplayId);
			if(dependentKitchenDisplay == null)
				dependentKitchenDisplay = getKitchenDisplay(url, store, dependentKitchenDisplayId);

			kitchenDisplay.addDependent(dependentKitchenDisplay);
		}
	}

	/**
	 * Single section fetch; setSection may call it again for nested sections, so one call can
	 * fetch a whole section subtree.
	 */
	protected Section getSection(String url, Store store, long sectionId)
		throws MalformedURLException, IOException, XmlRpcException
	{
		Section section = null;

		Vector params = new Vector();

		params.addElement(Long.toString(store.getId()));
		params.addElement(Long.toString(sectionId));

		org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getSocketReadTimeout());
		Vector obj = (Vector) xmlrpc.execute("Menu.getSection", params);

		boolean disabled = ((Boolean) obj.elementAt(1)).booleanValue();

		section = setSection(url, store, (Vector) obj.elementAt(2));
		section.setDisabled(disabled ? new Date() : null);

		return section;
	}

	/**
	 * Payload: 0 id, 1 name, 2 item ids, 3 child section ids, 4 preparations as [id, long, tax
	 * map].
	 */
	private Section setSection(String url, Store store, Vector s)
		throws MalformedURLException, IOException, XmlRpcException
	{
		long id = Long.parseLong((String) s.elementAt(0));

		Section section = (Section) store.getSection(id);
		if(section == null)
		{
			section = new Section(id);
			try
			{
				section.getSerializer(Factory.getInstance()).addWriteListener(store);
				section.getSerializer(Factory.getInstance()).addDeleteListener(store);
				section.getSerializer(Factory.getInstance()).addDeleteListener(section);
				section.getSerializer(Factory.getInstance()).write();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}

		section.setName((String) s.elementAt(1));

		Vector itemIds = (Vector) s.elementAt(2);

		// Items are detached and re-added in server order. A dropped item is deleted only when
		// deletable, a MainItem first losing its default sides and taxes, and its recipe is
		// deleted after it. Missing items are fetched through getItem, which picks the subtype
		// from the reply.
		Vector removableItems = new Vector();
		for(Enumeration itemsEnum = section.getItems(); itemsEnum.hasMoreElements(); )
		{
			removableItems.addElement((Item) itemsEnum.nextElement());
		}

		for(Enumeration itemsEnum = removableItems.elements(); itemsEnum.hasMoreElements(); )
		{
			Item item = (Item) itemsEnum.nextElement();
			String itemId = Long.toString(item.getId());

			section.remove(item);

			if(!itemIds.contains(itemId))
			{
				if(item.getSerializer(Factory.getInstance()).isDeletable())
				{
					Recipe recipe = (Recipe) item.getRecipe();
					if(item instanceof MainItem)
					{
						removeDefaultSides((MainItem) item);
						removeTaxes((MainItem) item);
					}

					try
					{
						item.getSerializer(Factory.getInstance()).delete();

						if(recipe != null)
							recipe.getSerializer(Factory.getInstance()).delete();
					}
					catch(Exception e) {}
				}
			}
		}

		for(Enumeration itemsEnum = itemIds.elements(); itemsEnum.hasMoreElements(); )
		{
			long itemId = Long.parseLong((String) itemsEnum.nextElement());

			Item item = store.getItem(itemId);
			if(item == null)
				item = getItem(url, store, itemId);

			section.add(item);
		}

		// Child sections follow setMenu's section rules, so a dropped child is cleared recursively
		// before deletion.
		Vector sectionIds = (Vector) s.elementAt(3);

		Vector removableSections = new Vector();
		for(Enumeration sectionsEnum = section.getSections(); sectionsEnum.hasMoreElements(); )
		{
			removableSections.addElement((Section) sectionsEnum.nextElement());
		}

		for(Enumeration sectionsEnum = removableSections.elements(); sectionsEnum.hasMoreElements(); )
		{
			Section sec = (Section) sectionsEnum.nextElement();
			String secId = Long.toString(sec.getId());

			section.remove(sec);

			if(!sectionIds.contains(secId))
			{
				if(sec.getSerializer(Factory.getInstance()).isDeletable())
				{
					removeItems(sec);
					removeSections(sec);
					try { sec.getSerializer(Factory.getInstance()).delete(); } catch(Exception e) {}
				}
			}
		}

		for(Enumeration sectionsEnum = sectionIds.elements(); sectionsEnum.hasMoreElements(); )
		{
			long secId = Long.parseLong((String) sectionsEnum.nextElement());

			Section sec = (Section) store.getSection(secId);
			if(sec == null)
				sec = getSection(url, store, secId);

			section.add(sec);
		}

		Vector prepIds = new Vector();
		Vector removablePreps = new Vector();
		for(Enumeration prepsEnum = ((Vector) s.elementAt(4)).elements(); prepsEnum.hasMoreElements(); )
		{
			Vector p = (Vector) prepsEnum.nextElement();
			prepIds.addElement(p.elementAt(0));
		}
		for(Enumeration prepsEnum = section.getPreparations(); prepsEnum.hasMoreElements(); )
		{
			removablePreps.addElement((Preparation) prepsEnum.nextElement());
		}
		for(Enumeration prepsEnum = removablePreps.elements(); prepsEnum.hasMoreElements(); )
		{
			Preparation prep = (Preparation) prepsEnum.nextElement();
			String prepId = Long.toString(prep.getId());

			section.remove(prep);

			if(!prepIds.contains(prepId))
				try { prep.getSerializer(Factory.getInstance()).delete(); } catch(Exception e) {}
		}
		for(Enumeration prepsEnum = ((Vector) s.elementAt(4)).elements(); prepsEnum.hasMoreElements(); )
		{
			Vector p = (Vector) prepsEnum.nextElement();
			long prepId = Long.parseLong((String) p.elementAt(0));

			Preparation prep = (Preparation) store.getPreparation(prepId);
			if(prep == null)
				prep = getPreparation(url, store, prepId);
			section.add(prep, Long.parseLong((String) p.elementAt(1)));
			section.removeAllTaxAmounts(prep);
			if(p.size() > 2)
			{
				java.util.Hashtable taxes = (java.util.Hashtable) p.elementAt(2);
				if(taxes != null)
				{
					for(java.util.Iterator iter = taxes.keySet().iterator(); iter.hasNext(); )
					{
						String t = (String) iter.next();

						Tax tax = (Tax) store.getTax(Long.parseLong(t));

						if(tax == null)
						{
							StoreClient storeClient = new StoreClient(username, password);
							tax = storeClient.getTax(StoreClient.getUrl(store), store, Long.parseLong(t));

							setSerializeStore(true);
						}

						section.addTaxAmount(prep, tax, Long.parseLong((String) taxes.get(t)));
					}
				}
			}
		}

		return section;
	}

	/**
	 * Single schedule fetch used by setMenu; comps fetch theirs through StoreClient instead.
	 */
	protected Schedule getSchedule(String url, Store store, long scheduleId)
		throws MalformedURLException, IOException, XmlRpcException
	{
		Schedule schedule = null;

		Vector params = new Vector();

		params.addElement(Long.toString(store.getId()));
		params.addElement(Long.toString(scheduleId));

		org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getSocketReadTimeout());
		Vector obj = (Vector) xmlrpc.execute("Menu.getSchedule", params);

		boolean disabled = ((Boolean) obj.elementAt(1)).booleanValue();

		schedule = setSchedule(url, store, (Vector) obj.elementAt(2));
		schedule.setDisabled(disabled ? new Date() : null);

		return schedule;
	}

	/**
	 * Payload: 0 id, 1 and 2 start and end dates, 3 and 4 daily start and end times, 5
	 * days-of-week string; all six are required.
	 */
	private Schedule setSchedule(String url, Store store, Vector s)
		throws MalformedURLException, IOException, XmlRpcException
	{
		long id = Long.parseLong((String) s.elementAt(0));

		Schedule schedule = (Schedule) store.getSchedule(id);
		if(schedule == null)
		{
			schedule = new Schedule(id);
			try
			{
				schedule.getSerializer(Factory.getInstance()).addWriteListener(store);
				schedule.getSerializer(Factory.getInstance()).addDeleteListener(store);
				schedule.getSerializer(Factory.getInstance()).addDeleteListener(schedule);
				schedule.getSerializer(Factory.getInstance()).write();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}

		schedule.setStartDate((Date) s.elementAt(1));
		schedule.setEndDate((Date) s.elementAt(2));

		schedule.setStartDailyTime((Date) s.elementAt(3));
		schedule.setEndDailyTime((Date) s.elementAt(4));
		schedule.setDaysOfWeek((String) s.elementAt(5));

		return schedule;
	}

	/**
	 * Payload: 0 id, 1 name, 2 price, 3 recipe id, 5 and 6 validity dates, 7 addition price, 8 tax
	 * map, 9 addition-tax map. Index 4 is not read, and both maps are applied only when index 9
	 * exists.
	 */
	private SideItem setSideItem(String url, Store store, Vector i)
		throws MalformedURLException, IOException, XmlRpcException
	{
		long id = Long.parseLong((String) i.elementAt(0));
		long recipeId = Long.parseLong((String) i.elementAt(3));

		Recipe recipe = (Recipe) store.getRecipe(recipeId);
		// A missing recipe is fetched without all ingredients, as for main items.
		if(recipe == null)
			recipe = getRecipe(url, store, recipeId, false);

		SideItem sideItem = (SideItem) store.getItem(id);
		if(sideItem == null)
		{
			sideItem = new SideItem(id);
			try
			{
				sideItem.getSerializer(Factory.getInstance()).addWriteListener(store);
				sideItem.getSerializer(Factory.getInstance()).addDeleteListener(store);
				sideItem.getSerializer(Factory.getInstance()).addDeleteListener(sideItem);
				sideItem.getSerializer(Factory.getInstance()).write();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}

		sideItem.setName((String) i.elementAt(1));
		sideItem.setPrice(Long.parseLong((String) i.elementAt(2)));
		sideItem.setRecipe(recipe);

		sideItem.setValidFrom((Date) i.elementAt(5));
		sideItem.setValidTo((Date) i.elementAt(6));
		sideItem.setAdditionPrice(Long.parseLong((String) i.elementAt(7)));

		if(i.size() > 9)
			setTaxes(store, sideItem, (java.util.Hashtable) i.elementAt(8), (java.util.Hashtable) i.elementAt(9));

		return sideItem;
	}

	protected RecipeGroup getRecipeGroup(String url, Store store, long recipeGroupId)
		throws MalformedURLException, IOException, XmlRpcException
	{
		RecipeGroup recipeGroup = null;

		Vector params = new Vector();

		params.addElement(Long.toString(store.getId()));
		params.addElement(Long.toString(recipeGroupId));

		org.apache.xmlrpc.XmlRpcClient xmlrpc = getXmlRpcClient(url, Configuration.getSocketReadTimeout());
		Vector obj = (Vector) xmlrpc.execute("Menu.getRecipeGroup", params);

		boolean disabled = ((Boolean) obj.elementAt(1)).booleanValue();

		recipeGroup = setRecipeGroup(url, store, (Vector) obj.elementAt(2));
		recipeGroup.setDisabled(disabled ? new Date() : null);

		return recipeGroup;
	}

	/**
	 * Payload: 0 id, 1 name, 3 use-for-seat-count, 4 group string; index 2 is not read.
	 */
	private RecipeGroup setRecipeGroup(String url, Store store, Vector r)
		throws MalformedURLException, IOException, XmlRpcException
	{
		long id = Long.parseLong((String) r.elementAt(0));

		RecipeGroup recipeGroup = (RecipeGroup) store.getRecipeGroup(id);
		if(recipeGroup == null)
		{
			recipeGroup = new RecipeGroup(id);
			try
			{
				recipeGroup.getSerializer(Factory.getInstance()).addWriteListener(store);
				recipeGroup.getSerializer(Factory.getInstance()).addDeleteListener(store);
				recipeGroup.getSerializer(Factory.getInstance()).addDeleteListener(recipeGroup);
				recipeGroup.getSerializer(Factory.getInstance()).write();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}

		recipeGroup.setName((String) r.elementAt(1));

		if(r.size() > 3)
			recipeGroup.setUseForSeatCount(((Boolean) r.elementAt(3)).booleanValue());

		if(r.size() > 4)
			recipeGroup.setGroup((String) r.elementAt(4));

		return recipeGroup;
	}

	/**
	 * The store's MENU_HANDLER_URL parameter, which isServerUrl and getUrl compare against or fall
	 * back to.
	 */
	public static String getServerUrl(Store store)
	{
		return store.getParam("MENU_HANDLER_URL");
	}

	public static boolean isServerUrl(Store store, String url)
	{
		String serverUrl = getServerUrl(store);

		int pos = serverUrl.indexOf("://");
		if(pos != -1)
			serverUrl = serverUrl.substring(pos);

		pos = url.indexOf("://");
		return serverUrl.equals(pos == -1 ? url : url.substring(pos));
	}

	public static String getUrl(Store store)
	{
		String url = "";

		DynamicMasterSlave dynamicMasterSlave = Manager.getDynamicMasterSlave();
		InetAddress master = dynamicMasterSlave.getMaster();

		if(!dynamicMasterSlave.isMaster() && master != null)
		{
			url = "http://" + master.getHostAddress() + ":" + Configuration.getXmlRpcPort() + "/RPC2";
		}
		else
		{
			url = store.getParam("MENU_HANDLER_URL");
		}

		return url;
	}

	/**
	 * Builds the same endpoint form as getUrl(Store) for a given host address.
	 */
	public static String getUrl(String hostAddress)
	{
		return "http://" + hostAddress + ":" + Configuration.getXmlRpcPort() + "/RPC2";
	}

	/**
	 * Detaches every item from the section. Items whose serializer reports them deletable are
	 * deleted with their recipe, main items first losing their default sides and taxes; the rest
	 * stay in the store, merely detached. The recipe is captured before detaching.
	 */
	protected static void removeItems(Section section)
	{
		Vector items = new Vector();

		for(Enumeration itemsEnum = section.getItems(); itemsEnum.hasMoreElements(); )
		{
			items.addElement(itemsEnum.nextElement());
		}

		for(Enumeration itemsEnum = items.elements(); itemsEnum.hasMoreElements(); )
		{
			Item item = (Item) itemsEnum.nextElement();
			Recipe recipe = (Recipe) item.getRecipe();

			section.remove(item);

			if(item.getSerializer(Factory.getInstance()).isDeletable())
			{
				if(item instanceof MainItem)
				{
					removeDefaultSides((MainItem) item);
					removeTaxes((MainItem) item);
				}

				try
				{
					item.getSerializer(Factory.getInstance()).delete();

					if(recipe != null)
						recipe.getSerializer(Factory.getInstance()).delete();
				}
				catch(Exception e)
				{
				}
			}
		}
	}

	/**
	 * Depth-first: each child section is detached, emptied of its items and its own children, then
	 * deleted, with no deletable check at this level.
	 */
	protected static void removeSections(Section section)
	{
		Vector sections = new Vector();

		for(Enumeration sectionsEnum = section.getSections(); sectionsEnum.hasMoreElements(); )
		{
			sections.addElement(sectionsEnum.nextElement());
		}

		for(Enumeration sectionsEnum = sections.elements(); sectionsEnum.hasMoreElements(); )
		{
			Section s = (Section) sectionsEnum.nextElement();

			section.remove(s);

			removeItems(s);
			removeSections(s);

			try { s.getSerializer(Factory.getInstance()).delete(); } catch(Exception e) {}
		}
	}

	/**
	 * Default sides are unlinked and their stored records deleted; their recipes are left in
	 * place.
	 */
	protected static void removeDefaultSides(MainItem mainItem)
	{
		Vector sides = new Vector();

		for(Enumeration sidesEnum = mainItem.getDefaultSides(); sidesEnum.hasMoreElements(); )
		{
			sides.addElement(sidesEnum.nextElement());
		}

		for(Enumeration sidesEnum = sides.elements(); sidesEnum.hasMoreElements(); )
		{
			SideItem sideItem = (SideItem) sidesEnum.nextElement();

			mainItem.remove(sideItem);

			try { sideItem.getSerializer(Factory.getInstance()).delete(); } catch(Exception e) {}
		}
	}

	/**
	 * Clears both the regular and the addition tax maps of the item.
	 */
	protected static void removeTaxes(Item item)
	{
		item.removeAllTaxAmounts();
		item.removeAllAdditionTaxAmounts();
	}

	/**
	 * Runs after each getData merge: every combo group whose serializer reports it deletable loses
	 * its main items through removeItems and is then deleted. The groups are copied out first
	 * because deletion changes the store's collection.
	 */
	protected void cleanupComboGroups(Store store)
	{
		Vector removableComboGroups = new Vector();
		for(Enumeration comboGroupsEnum = store.getComboGroups(); comboGroupsEnum.hasMoreElements(); )
		{
			removableComboGroups.addElement(comboGroupsEnum.nextElement());
		}

		for(Enumeration comboGroupsEnum = removableComboGroups.elements(); comboGroupsEnum.hasMoreElements(); )
		{
			ComboGroup comboGroup = (ComboGroup) comboGroupsEnum.nextElement();
			if(comboGroup.getSerializer(Factory.getInstance()).isDeletable())
			{
				removeItems(store, comboGroup);
				try { comboGroup.getSerializer(Factory.getInstance()).delete(); } catch(Exception e) {}
			}
		}
	}

	/**
	 * Applies the same detach-and-delete steps as removeItems(Section) to the main items of a
	 * combo group.
	 */
	protected static void removeItems(Store store, ComboGroup comboGroup)
	{
		Vector items = new Vector();

		for(Enumeration itemsEnum = comboGroup.getComboGroupMainItems(); itemsEnum.hasMoreElements(); )
		{
			com.valvaza.ComboGroup.ComboGroupMainItem item = (com.valvaza.ComboGroup.ComboGroupMainItem) itemsEnum.nextElement();
			items.addElement(item.getMainItem());
		}

		for(Enumeration itemsEnum = items.elements(); itemsEnum.hasMoreElements(); )
		{
			MainItem item = (MainItem) itemsEnum.nextElement();

			comboGroup.remove(item);

			if(item.getSerializer(Factory.getInstance()).isDeletable())
			{
				Recipe recipe = (Recipe) item.getRecipe();
				removeDefaultSides(item);
				removeTaxes(item);

				try
				{
					item.getSerializer(Factory.getInstance()).delete();

					if(recipe != null)
						recipe.getSerializer(Factory.getInstance()).delete();
				}
				catch(Exception e)
				{
				}
			}
		}
	}

	/**
	 * Applies a type-21 record: 0 id, 1 name, 2 percentage as a decimal string, 3 permission flag,
	 * 4 schedule ids, 5 recipe-group ids.
	 */
	private Comp setComp(String url, Store store, Vector c)
		throws MalformedURLException, IOException, XmlRpcException
	{
		long id = Long.parseLong((String) c.elementAt(0));

		Comp comp = (Comp) store.getComp(id);

		if(comp == null)
		{
			comp = new Comp(id);

			try
			{
				comp.getSerializer(Factory.getInstance()).addWriteListener(store);
				comp.getSerializer(Factory.getInstance()).addDeleteListener(store);
				comp.getSerializer(Factory.getInstance()).addDeleteListener(comp);
				comp.getSerializer(Factory.getInstance()).write();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}

		comp.setName((String) c.elementAt(1));
		comp.setPercentage(Integer.parseInt((String) c.elementAt(2)));
		comp.setPermission(((Boolean) c.elementAt(3)).booleanValue());

		// Schedules use the keep-and-strike pattern; a missing one is fetched through StoreClient
		// without raising the save flag.
		if(c.size() > 4)
		{
			Vector scheduleIds = (Vector) c.elementAt(4);

			Vector removableSchedules = new Vector();
			for(Enumeration schedulesEnum = comp.getSchedules(); schedulesEnum.hasMoreElements(); )
			{
				removableSchedules.addElement((Schedule) schedulesEnum.nextElement());
			}

			for(Enumeration schedulesEnum = removableSchedules.elements(); schedulesEnum.hasMoreElements(); )
			{
				Schedule schedule = (Schedule) schedulesEnum.nextElement();
				String scheduleId = Long.toString(schedule.getId());

				if(scheduleIds.contains(scheduleId))
					scheduleIds.remove(scheduleId);
				else
				{
					comp.remove(schedule);
					try { schedule.getSerializer(Factory.getInstance()).delete(); } catch(Exception e) {}
				}
			}

			for(Enumeration schedulesEnum = scheduleIds.elements(); schedulesEnum.hasMoreElements(); )
			{
				long scheduleId = Long.parseLong((String) schedulesEnum.nextElement());

				Schedule schedule = (Schedule) store.getSchedule(scheduleId);
				if(schedule == null)
				{
					StoreClient storeClient = new StoreClient(username, password);
					schedule = storeClient.getSchedule(StoreClient.getUrl(store), store, scheduleId);
				}

				comp.add(schedule);
			}
		}

		// Dropped recipe groups are only unlinked, never deleted, and listed ones not in the store
		// are skipped rather than fetched.
		if(c.size() > 5)
		{
			Vector recipeGroupIds = (Vector) c.elementAt(5);

			Vector removableRecipeGroups = new Vector();
			for(Enumeration recipeGroupsEnum = comp.getRecipeGroups(); recipeGroupsEnum.hasMoreElements(); )
			{
				removableRecipeGroups.addElement((RecipeGroup) recipeGroupsEnum.nextElement());
			}

			for(Enumeration recipeGroupsEnum = removableRecipeGroups.elements(); recipeGroupsEnum.hasMoreElements(); )
			{
				RecipeGroup recipeGroup = (RecipeGroup) recipeGroupsEnum.nextElement();
				String recipeGroupId = Long.toString(recipeGroup.getId());

				if(recipeGroupIds.contains(recipeGroupId))
					recipeGroupIds.remove(recipeGroupId);
				else
				{
					comp.remove(recipeGroup);
				}
			}

			for(Enumeration recipeGroupsEnum = recipeGroupIds.elements(); recipeGroupsEnum.hasMoreElements(); )
			{
				long recipeGroupId = Long.parseLong((String) recipeGroupsEnum.nextElement());

				RecipeGroup recipeGroup = (RecipeGroup) store.getRecipeGroup(recipeGroupId);
				if(recipeGroup != null)
					comp.add(recipeGroup);
			}
		}

		return comp;
	}
}
