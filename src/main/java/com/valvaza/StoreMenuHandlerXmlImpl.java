/*
 * Turns two synchronization payloads, one for store data and one for menu data, into XML elements
 * added directly under the root of a caller-supplied DOM document. appendData reads each payload's
 * timestamp and record list, writes the timestamp, then sends each record by its integer type code
 * to a protected append method. Each append method reads its record as a positional Vector,
 * casting each index to String, Integer, Boolean, Vector, Hashtable, byte[] or Date, and adds one
 * element with its children. Item tax amounts go through the shared appendItemTaxAmount, which
 * resolves tax ids against the Store. The class keeps no fields, so the output depends only on the
 * arguments and the Store's current state.
 */
package com.valvaza;

import com.d2asystems.util.XmlUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import org.apache.xmlrpc.Base64;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Abstract and without fields, so subclasses can override any protected append method to change
 * one element's shape without touching the dispatch in appendData. Because nothing is cached,
 * calls can be repeated on different documents without reset.
 */
public abstract class StoreMenuHandlerXmlImpl implements StoreMenuHandlerXml
{
	/**
	 * Preconditions: doc already has a document element, and storeData and menuData each hold a
	 * Date at index 0 and a Vector of record wrappers at index 2. Index 1 of either payload is not
	 * read here. A wrong type or short Vector surfaces as a ClassCastException or
	 * ArrayIndexOutOfBoundsException from the casts and elementAt calls. All output goes under the
	 * root in a fixed order: storeDateUpdated, every store record, menuDateUpdated, then every
	 * menu record, each group in payload order.
	 */
	public void appendData (Document doc, Store store, Terminal terminal, Vector storeData, Vector menuData, long storeDateUpdated, long menuDateUpdated) throws Exception
	{
		Element root = doc.getDocumentElement ();

		// The record list sits at index 2, after the timestamp at index 0, so both reads depend on
		// this payload layout.
		Vector data = (Vector) storeData.elementAt (2);
		Date newDateUpdated = (Date) storeData.elementAt (0);

		// The timestamp is written as epoch milliseconds in decimal. For example, a Date whose
		// getTime() is 1500 becomes the text "1500". Because this is appended before the loop, it
		// always precedes the store records in the document.
		root.appendChild (XmlUtils.createElement (doc, "storeDateUpdated", Long.toString (newDateUpdated.getTime ())));

		// Each entry holds the object type code, the disabled flag and the object's fields
		for (Enumeration dataEnum = data.elements (); dataEnum.hasMoreElements (); )
		{
			// The wrapper layout is fixed: Integer type code at 0, Boolean disabled flag at 1, and
			// the record's own field Vector at 2. The flag is unboxed for every record, even for
			// types whose append method does not take it.
			Vector objectWrapper = (Vector) dataEnum.nextElement ();
			boolean disabled = ((Boolean) objectWrapper.elementAt (1)).booleanValue ();

			// Codes with no case here, such as 1 or 11, fall through the switch and add nothing,
			// with no error. Codes are numbered separately for each payload: 3 means a param here
			// but a main item in the menu loop below.
			switch (((Integer) objectWrapper.elementAt (0)).intValue ())
			{
				case 0:
					appendComp (doc, store, (Vector) objectWrapper.elementAt (2), disabled);
					break;
				// Permissions, params, attendance, cash in/out, cash drawers, petty cash and
				// discounts go through methods that take no disabled flag, so their elements never
				// get a disabled child.
				case 2:
					appendPermission (doc, store, (Vector) objectWrapper.elementAt (2));
					break;
				case 3:
					appendParam (doc, store, (Vector) objectWrapper.elementAt (2));
					break;
				case 4:
					appendStore (doc, store, (Vector) objectWrapper.elementAt (2), disabled);
					break;
				case 5:
					appendTax (doc, store, (Vector) objectWrapper.elementAt (2), disabled);
					break;
				case 6:
					appendTerminal (doc, store, (Vector) objectWrapper.elementAt (2), disabled);
					break;
				case 7:
					appendUser (doc, store, (Vector) objectWrapper.elementAt (2), disabled);
					break;
				// Preparations and preparation groups can arrive in either payload. Store codes 8
				// and 9 call the same methods as menu codes 5 and 6, so the XML they produce is
				// identical whichever payload carried them.
				case 8:
					appendPreparation (doc, store, (Vector) objectWrapper.elementAt (2), disabled);
					break;
				case 9:
					appendPreparationGroup (doc, store, (Vector) objectWrapper.elementAt (2), disabled);
					break;
				case 10:
					appendArea (doc, store, (Vector) objectWrapper.elementAt (2), disabled);
					break;
				case 12:
					appendAreaShape (doc, store, (Vector) objectWrapper.elementAt (2), disabled);
					break;
				case 13:
					appendAreaLocation (doc, store, (Vector) objectWrapper.elementAt (2), disabled);
					break;
				case 14:
					appendAttendance (doc, store, (Vector) objectWrapper.elementAt (2));
					break;
				case 15:
					appendCashInOut (doc, store, (Vector) objectWrapper.elementAt (2));
					break;
				case 16:
					appendCashDrawer (doc, store, (Vector) objectWrapper.elementAt (2));
					break;
				case 17:
					appendPettyCash (doc, store, (Vector) objectWrapper.elementAt (2));
					break;
				case 18:
					appendRole (doc, store, (Vector) objectWrapper.elementAt (2), disabled);
					break;
				case 19:
					appendDiscount (doc, store, (Vector) objectWrapper.elementAt (2));
					break;
				case 23:
					appendRule (doc, store, (Vector) objectWrapper.elementAt (2), disabled);
					break;
				case 29:
					appendPaymentTerminal (doc, store, (Vector) objectWrapper.elementAt (2), disabled);
					break;
			}
		}

		// The local variables are reused for the menu payload, which must follow the same layout:
		// Date at 0 and record Vector at 2.
		data = (Vector) menuData.elementAt (2);
		newDateUpdated = (Date) menuData.elementAt (0);

		// Appended only after every store record has been written, so menuDateUpdated marks in
		// document order where menu records begin.
		root.appendChild (XmlUtils.createElement (doc, "menuDateUpdated", Long.toString (newDateUpdated.getTime ())));

		for (Enumeration dataEnum = data.elements (); dataEnum.hasMoreElements (); )
		{
			Vector objectWrapper = (Vector) dataEnum.nextElement ();
			boolean disabled = ((Boolean) objectWrapper.elementAt (1)).booleanValue ();

			// Menu type codes map to different methods than the store codes. Missing codes such as
			// 9, 13 or 16 again produce no output.
			switch (((Integer) objectWrapper.elementAt (0)).intValue ())
			{
				case 3:
					appendMainItem (doc, store, (Vector) objectWrapper.elementAt (2), disabled);
					break;
				case 4:
					appendMenu (doc, store, (Vector) objectWrapper.elementAt (2), disabled);
					break;
				case 5:
					appendPreparation (doc, store, (Vector) objectWrapper.elementAt (2), disabled);
					break;
				case 6:
					appendPreparationGroup (doc, store, (Vector) objectWrapper.elementAt (2), disabled);
					break;
				case 7:
					appendPrinter (doc, store, (Vector) objectWrapper.elementAt (2), disabled);
					break;
				case 8:
					appendRecipe (doc, store, (Vector) objectWrapper.elementAt (2), disabled);
					break;
				case 10:
					appendRecipePreparation (doc, store, (Vector) objectWrapper.elementAt (2));
					break;
				case 11:
					appendSection (doc, store, (Vector) objectWrapper.elementAt (2), disabled);
					break;
				case 12:
					appendSideItem (doc, store, (Vector) objectWrapper.elementAt (2), disabled);
					break;
				case 14:
					appendRecipeGroup (doc, store, (Vector) objectWrapper.elementAt (2), disabled);
					break;
				case 15:
					appendSchedule (doc, store, (Vector) objectWrapper.elementAt (2), disabled);
					break;
				case 17:
					appendComboGroup (doc, store, (Vector) objectWrapper.elementAt (2), disabled);
					break;
				case 18:
					appendComboItem (doc, store, (Vector) objectWrapper.elementAt (2), disabled);
					break;
			}
		}
	}

	/**
	 * Maps the stored shape code to the name used in the type attribute. Only 1 gives "ellipse".
	 * Every other value, including 2 and unlisted ones such as 0 or 7, keeps the "rectangle"
	 * default. Public and static, so it can be used without an instance.
	 */
	public static String getAreaShapeType (int type)
	{
		String areaShapeType = "rectangle";
		
		switch (type)
		{
			case 1:
				areaShapeType = "ellipse";
				break;
			case 2:
				areaShapeType = "rectangle";
				break;
		}
		return areaShapeType;
	}

	/**
	 * Record layout: String id at 0, Integer shape code at 1, then Integers x, y, width, height,
	 * stroke color and fill color at 2 to 7. Every Integer is written as its decimal toString
	 * text, so a fill color of 255 becomes "255".
	 */
	protected void appendAreaShape (Document doc, Store store, Vector fields, boolean disabled)
	{
		Element root = doc.getDocumentElement ();

		Element areaShape = doc.createElement ("areaShape");
		root.appendChild (areaShape);

		areaShape.setAttribute ("id", (String) fields.elementAt (0));
		// The code is unboxed and translated, so the attribute holds a name rather than the
		// number. For example, code 1 produces type="ellipse".
		areaShape.setAttribute ("type", getAreaShapeType (((Integer) fields.elementAt (1)).intValue ()));
		areaShape.appendChild (XmlUtils.createElement (doc, "x", ((Integer) fields.elementAt (2)).toString ()));
		areaShape.appendChild (XmlUtils.createElement (doc, "y", ((Integer) fields.elementAt (3)).toString ()));
		areaShape.appendChild (XmlUtils.createElement (doc, "width", ((Integer) fields.elementAt (4)).toString ()));
		areaShape.appendChild (XmlUtils.createElement (doc, "height", ((Integer) fields.elementAt (5)).toString ()));
		areaShape.appendChild (XmlUtils.createElement (doc, "rgbStrokeColor", ((Integer) fields.elementAt (6)).toString ()));
		areaShape.appendChild (XmlUtils.createElement (doc, "rgbFillColor", ((Integer) fields.elementAt (7)).toString ()));

		areaShape.appendChild (XmlUtils.createElement (doc, "disabled", Boolean.toString (disabled)));
	}

	/**
	 * Layout: id at 0, name at 1, short name at 2, Integer x, y and seats at 3 to 5, and the shape
	 * id at 7. Index 6 is not read. The shape reference goes into an attribute instead of a child
	 * element, alongside id.
	 */
	protected void appendAreaLocation (Document doc, Store store, Vector fields, boolean disabled)
	{
		Element root = doc.getDocumentElement ();

		Element areaLocation = doc.createElement ("areaLocation");
		root.appendChild (areaLocation);

		areaLocation.setAttribute ("id", (String) fields.elementAt (0));
		areaLocation.setAttribute ("shapeId", (String) fields.elementAt (7));

		areaLocation.appendChild (XmlUtils.createElement (doc, "areaLocationName", (String) fields.elementAt (1)));
		areaLocation.appendChild (XmlUtils.createElement (doc, "shortName", (String) fields.elementAt (2)));
		areaLocation.appendChild (XmlUtils.createElement (doc, "x", ((Integer) fields.elementAt (3)).toString ()));
		areaLocation.appendChild (XmlUtils.createElement (doc, "y", ((Integer) fields.elementAt (4)).toString ()));
		areaLocation.appendChild (XmlUtils.createElement (doc, "seats", ((Integer) fields.elementAt (5)).toString ()));

		areaLocation.appendChild (XmlUtils.createElement (doc, "disabled", Boolean.toString (disabled)));
	}

	/**
	 * Layout: id at 0, name at 1, Integer fill color at 3, and a Vector of location id Strings at
	 * 4. Index 2 is not read. Children follow the order name, one areaLocationId per location,
	 * color, disabled. An empty location Vector simply yields no areaLocationId children.
	 */
	protected void appendArea (Document doc, Store store, Vector fields, boolean disabled)
	{
		Element root = doc.getDocumentElement ();

		Element area = doc.createElement ("area");
		root.appendChild (area);

		area.setAttribute ("id", (String) fields.elementAt (0));

		area.appendChild (XmlUtils.createElement (doc, "areaName", (String) fields.elementAt (1)));

		Vector locations = (Vector) fields.elementAt (4);

		for (Enumeration locationsEnum = locations.elements (); locationsEnum.hasMoreElements (); )
			area.appendChild (XmlUtils.createElement (doc, "areaLocationId", (String) locationsEnum.nextElement ()));

		area.appendChild (XmlUtils.createElement (doc, "rgbFillColor", ((Integer) fields.elementAt (3)).toString ()));

		area.appendChild (XmlUtils.createElement (doc, "disabled", Boolean.toString (disabled)));
	}

	/**
	 * Layout: id at 0, name at 1, percentage at 2 as a ready-formatted String, Boolean permission
	 * flag at 3, and Vectors of schedule ids at 4 and recipe group ids at 5. Each list becomes
	 * repeated child elements in Vector order, and empty lists add nothing.
	 */
	protected void appendComp (Document doc, Store store, Vector fields, boolean disabled)
	{
		Element root = doc.getDocumentElement ();

		Element comp = doc.createElement ("comp");
		root.appendChild (comp);

		comp.setAttribute ("id", (String) fields.elementAt (0));
		comp.appendChild (XmlUtils.createElement (doc, "compName", (String) fields.elementAt (1)));
		comp.appendChild (XmlUtils.createElement (doc, "percentage", (String) fields.elementAt (2)));
		comp.appendChild (XmlUtils.createElement (doc, "permissionNeeded", ((Boolean) fields.elementAt (3)).toString ()));

		Vector scheduleIds = (Vector) fields.elementAt (4);

		for (Enumeration schedulesEnum = scheduleIds.elements (); schedulesEnum.hasMoreElements (); )
			comp.appendChild (XmlUtils.createElement (doc, "scheduleId", (String) schedulesEnum.nextElement ()));

		Vector recipeGroupIds = (Vector) fields.elementAt (5);

		for (Enumeration recipeGroupsEnum = recipeGroupIds.elements (); recipeGroupsEnum.hasMoreElements (); )
			comp.appendChild (XmlUtils.createElement (doc, "recipeGroupId", (String) recipeGroupsEnum.nextElement ()));
			
		comp.appendChild (XmlUtils.createElement (doc, "disabled", Boolean.toString (disabled)));
	}

	/**
	 * No disabled flag is passed, so a discount element never gets a disabled child. Role ids at 3
	 * and order types at 4 are both Vectors of Strings, each written as repeated children.
	 */
	protected void appendDiscount (Document doc, Store store, Vector fields)
	{
		Element root = doc.getDocumentElement ();

		Element discount = doc.createElement ("discount");
		root.appendChild (discount);

		discount.setAttribute ("id", (String) fields.elementAt (0));
		discount.appendChild (XmlUtils.createElement (doc, "discountName", (String) fields.elementAt (1)));
		discount.appendChild (XmlUtils.createElement (doc, "amount", (String) fields.elementAt (2)));

		Vector roleIds = (Vector) fields.elementAt (3);

		for (Enumeration rolesEnum = roleIds.elements (); rolesEnum.hasMoreElements (); )
			discount.appendChild (XmlUtils.createElement (doc, "roleId", (String) rolesEnum.nextElement ()));

		Vector orderTypeIds = (Vector) fields.elementAt (4);

		for (Enumeration orderTypesEnum = orderTypeIds.elements (); orderTypesEnum.hasMoreElements (); )
			discount.appendChild (XmlUtils.createElement (doc, "orderType", (String) orderTypesEnum.nextElement ()));

		// An Integer -1 at index 5 means no points threshold, and the pointsNeeded child is left
		// out. Any other value, including 0, is written: 0 gives "0", while -1 gives no element.
		if (((Integer) fields.elementAt (5)).intValue () != -1)
			discount.appendChild (XmlUtils.createElement (doc, "pointsNeeded", ((Integer) fields.elementAt (5)).toString ()));
	}

	/**
	 * A param carries no id attribute, only key and value children taken from indices 0 and 1.
	 */
	protected void appendParam (Document doc, Store store, Vector fields)
	{
		Element root = doc.getDocumentElement ();

		Element param = doc.createElement ("param");
		root.appendChild (param);

		param.appendChild (XmlUtils.createElement (doc, "key", (String) fields.elementAt (0)));
		param.appendChild (XmlUtils.createElement (doc, "value", (String) fields.elementAt (1)));
	}

	/**
	 * Only the id and name are written. Nothing marks the element disabled even when the wrapper
	 * flag is set, since this method does not take it.
	 */
	protected void appendPermission (Document doc, Store store, Vector fields)
	{
		Element root = doc.getDocumentElement ();

		Element permission = doc.createElement ("permission");
		root.appendChild (permission);

		permission.setAttribute ("id", (String) fields.elementAt (0));
		permission.appendChild (XmlUtils.createElement (doc, "permissionName", (String) fields.elementAt (1)));
	}

	/**
	 * The jobTitle child holds the Boolean at index 3 as "true" or "false". It is written before
	 * the permission id list from index 2, so child order does not follow index order.
	 */
	protected void appendRole (Document doc, Store store, Vector fields, boolean disabled)
	{
		Element root = doc.getDocumentElement ();

		Element role = doc.createElement ("role");
		root.appendChild (role);

		role.setAttribute ("id", (String) fields.elementAt (0));
		role.appendChild (XmlUtils.createElement (doc, "roleName", (String) fields.elementAt (1)));
		role.appendChild (XmlUtils.createElement (doc, "jobTitle", ((Boolean) fields.elementAt (3)).toString ()));

		Vector permissions = (Vector) fields.elementAt (2);

		for (Enumeration permissionsEnum = permissions.elements (); permissionsEnum.hasMoreElements (); )
			role.appendChild (XmlUtils.createElement (doc, "permissionId", (String) permissionsEnum.nextElement ()));

		role.appendChild (XmlUtils.createElement (doc, "disabled", Boolean.toString (disabled)));
	}

	/**
	 * Index layout is spread out: contact fields at 1 to 6, website at 26, fax at 27, id lists at
	 * 8, 10 to 17 and 23, and batch id at 21. Contact children are written only when non-empty,
	 * while the id lists and batch id are always processed.
	 */
	protected void appendStore (Document doc, Store store, Vector fields, boolean disabled)
	{
		Element root = doc.getDocumentElement ();

		Element storeElement = doc.createElement ("store");
		root.appendChild (storeElement);

		storeElement.setAttribute ("id", (String) fields.elementAt (0));

		// An empty String leaves out the element entirely rather than writing an empty one. A null
		// here would throw NullPointerException from length(), so each of these contact indices
		// must hold a String.
		if (((String) fields.elementAt (1)).length () > 0)
			storeElement.appendChild (XmlUtils.createElement (doc, "storeName", (String) fields.elementAt (1)));
		if (((String) fields.elementAt (2)).length () > 0)
			storeElement.appendChild (XmlUtils.createElement (doc, "address", (String) fields.elementAt (2)));
		if (((String) fields.elementAt (3)).length () > 0)
			storeElement.appendChild (XmlUtils.createElement (doc, "city", (String) fields.elementAt (3)));
		if (((String) fields.elementAt (4)).length () > 0)
			storeElement.appendChild (XmlUtils.createElement (doc, "state", (String) fields.elementAt (4)));
		if (((String) fields.elementAt (5)).length () > 0)
			storeElement.appendChild (XmlUtils.createElement (doc, "zip", (String) fields.elementAt (5)));
		if (((String) fields.elementAt (6)).length () > 0)
			storeElement.appendChild (XmlUtils.createElement (doc, "tel", (String) fields.elementAt (6)));
		// Fax at 27 is checked and written before website at 26, so a consumer that depends on
		// order sees fax first.
		if (((String) fields.elementAt (27)).length () > 0)
			storeElement.appendChild (XmlUtils.createElement (doc, "fax", (String) fields.elementAt (27)));
		if (((String) fields.elementAt (26)).length () > 0)
			storeElement.appendChild (XmlUtils.createElement (doc, "website", (String) fields.elementAt (26)));

		// Each id list becomes repeated children in a fixed sequence: menus, order types, payment
		// types, taxes, terminals, roles, users, printers, preparation groups, areas. Roles at 23
		// come between terminals at 13 and users at 14.
		Vector menus = (Vector) fields.elementAt (8);

		for (Enumeration menusEnum = menus.elements (); menusEnum.hasMoreElements (); )
			storeElement.appendChild (XmlUtils.createElement (doc, "menuId", (String) menusEnum.nextElement ()));

		Vector types = (Vector) fields.elementAt (10);

		// Order types and payment types are Integers rather than Strings, so each is written as
		// decimal text. For example, 2 gives "2".
		for (Enumeration typesEnum = types.elements (); typesEnum.hasMoreElements (); )
			storeElement.appendChild (XmlUtils.createElement (doc, "orderType", ((Integer) typesEnum.nextElement ()).toString ()));

		types = (Vector) fields.elementAt (11);

		for (Enumeration typesEnum = types.elements (); typesEnum.hasMoreElements (); )
			storeElement.appendChild (XmlUtils.createElement (doc, "paymentType", ((Integer) typesEnum.nextElement ()).toString ()));

		Vector taxes = (Vector) fields.elementAt (12);

		for (Enumeration taxesEnum = taxes.elements (); taxesEnum.hasMoreElements (); )
			storeElement.appendChild (XmlUtils.createElement (doc, "taxId", (String) taxesEnum.nextElement ()));

		Vector terminals = (Vector) fields.elementAt (13);

		for (Enumeration terminalsEnum = terminals.elements (); terminalsEnum.hasMoreElements (); )
			storeElement.appendChild (XmlUtils.createElement (doc, "terminalId", (String) terminalsEnum.nextElement ()));

		Vector roles = (Vector) fields.elementAt (23);

		for (Enumeration rolesEnum = roles.elements (); rolesEnum.hasMoreElements (); )
			storeElement.appendChild (XmlUtils.createElement (doc, "roleId", (String) rolesEnum.nextElement ()));

		Vector users = (Vector) fields.elementAt (14);

		for (Enumeration usersEnum = users.elements (); usersEnum.hasMoreElements (); )
			storeElement.appendChild (XmlUtils.createElement (doc, "userId", (String) usersEnum.nextElement ()));

		Vector printers = (Vector) fields.elementAt (15);

		for (Enumeration printersEnum = printers.elements (); printersEnum.hasMoreElements (); )
			storeElement.appendChild (XmlUtils.createElement (doc, "printerId", (String) printersEnum.nextElement ()));

		Vector prepGroups = (Vector) fields.elementAt (16);

		for (Enumeration prepGroupsEnum = prepGroups.elements (); prepGroupsEnum.hasMoreElements (); )
			storeElement.appendChild (XmlUtils.createElement (doc, "preparationGroupId", (String) prepGroupsEnum.nextElement ()));

		Vector areas = (Vector) fields.elementAt (17);

		for (Enumeration areasEnum = areas.elements (); areasEnum.hasMoreElements (); )
			storeElement.appendChild (XmlUtils.createElement (doc, "areaId", (String) areasEnum.nextElement ()));

		// The open state comes from the Store object, not from the record, so it reflects the
		// Store at the moment of the call. When isOpen() is true, getOpenedBy, getOpenedOn and
		// getOpenedFrom must all return non-null values, or the chained calls throw.
		if (store.isOpen ())
		{
			// The opener and source are written as their numeric ids via getId, and the opening
			// time as epoch milliseconds from getTime.
			storeElement.appendChild (XmlUtils.createElement (doc, "openedBy", Long.toString (store.getOpenedBy ().getId ())));
			storeElement.appendChild (XmlUtils.createElement (doc, "openedOn", Long.toString (store.getOpenedOn ().getTime ())));
			storeElement.appendChild (XmlUtils.createElement (doc, "openedFrom", Long.toString (store.getOpenedFrom ().getId ())));
		}

		// Batch id is written unconditionally, even if empty, unlike the contact fields above.
		storeElement.appendChild (XmlUtils.createElement (doc, "batchId", (String) fields.elementAt (21)));
		storeElement.appendChild (XmlUtils.createElement (doc, "disabled", Boolean.toString (disabled)));
	}

	/**
	 * Layout: id at 0, name at 1, percentage String at 3, Integer rounding code at 4, and Booleans
	 * at 5 and 6. Index 2 is not read. The rounding code is turned into a word by
	 * getTaxRoundingMethod and stored as an attribute next to the id.
	 */
	protected void appendTax (Document doc, Store store, Vector fields, boolean disabled)
	{
		Element root = doc.getDocumentElement ();

		Element tax = doc.createElement ("tax");

		root.appendChild (tax);

		tax.setAttribute ("id", (String) fields.elementAt (0));
		tax.setAttribute ("roundingMethod", getTaxRoundingMethod (((Integer) fields.elementAt (4)).intValue ()));
		tax.appendChild (XmlUtils.createElement (doc, "taxName", (String) fields.elementAt (1)));
		tax.appendChild (XmlUtils.createElement (doc, "percentage", (String) fields.elementAt (3)));
		tax.appendChild (XmlUtils.createElement (doc, "beforeLoyalty", ((Boolean) fields.elementAt (5)).toString ()));
		tax.appendChild (XmlUtils.createElement (doc, "taxGratuity", ((Boolean) fields.elementAt (6)).toString ()));
		tax.appendChild (XmlUtils.createElement (doc, "disabled", Boolean.toString (disabled)));
	}

	/**
	 * Only id and name are written, and cash drawers carry no disabled child since the method
	 * takes no flag.
	 */
	protected void appendCashDrawer (Document doc, Store store, Vector fields)
	{
		Element root = doc.getDocumentElement ();

		Element cashDrawer = doc.createElement ("cashDrawer");
		root.appendChild (cashDrawer);

		cashDrawer.setAttribute ("id", (String) fields.elementAt (0));
		cashDrawer.appendChild (XmlUtils.createElement (doc, "cashDrawerName", (String) fields.elementAt (1)));
	}

	/**
	 * Layout: id 0, name 1, area id 2, Booleans log 3 and allLogs 4, key/value list 6, network
	 * name 7, drawer list 8, Integer number 9, command 10, and Strings at 11 to 13. Index 5 is not
	 * read. Scalar children come first, then params, the command, the drawers, and finally
	 * disabled.
	 */
	protected void appendTerminal (Document doc, Store store, Vector fields, boolean disabled)
	{
		Element root = doc.getDocumentElement ();

		Element terminal = doc.createElement ("terminal");
		root.appendChild (terminal);

		terminal.setAttribute ("id", (String) fields.elementAt (0));
		terminal.appendChild (XmlUtils.createElement (doc, "terminalName", (String) fields.elementAt (1)));
		terminal.appendChild (XmlUtils.createElement (doc, "areaId", (String) fields.elementAt (2)));
		terminal.appendChild (XmlUtils.createElement (doc, "log", ((Boolean) fields.elementAt (3)).toString ()));
		terminal.appendChild (XmlUtils.createElement (doc, "allLogs", ((Boolean) fields.elementAt (4)).toString ()));
		terminal.appendChild (XmlUtils.createElement (doc, "number", ((Integer) fields.elementAt (9)).toString ()));
		terminal.appendChild (XmlUtils.createElement (doc, "networkName", (String) fields.elementAt (7)));
		terminal.appendChild (XmlUtils.createElement (doc, "areaDisplayedId", (String) fields.elementAt (11)));
		terminal.appendChild (XmlUtils.createElement (doc, "disabledByUserId", (String) fields.elementAt (12)));
		terminal.appendChild (XmlUtils.createElement (doc, "paymentTerminal", (String) fields.elementAt (13)));

		// Each entry of the list at index 6 is itself a two-element Vector, key then value, and
		// becomes a nested param element. This uses the same child shape as top-level params but
		// sits inside the terminal.
		for (Enumeration e = ((Vector) fields.elementAt (6)).elements (); e.hasMoreElements (); )
		{
			Vector p = (Vector) e.nextElement ();

			Element param = doc.createElement ("param");
			terminal.appendChild (param);

			param.appendChild (XmlUtils.createElement (doc, "key", (String) p.elementAt (0)));
			param.appendChild (XmlUtils.createElement (doc, "value", (String) p.elementAt (1)));
		}

		terminal.appendChild (XmlUtils.createElement (doc, "command", (String) fields.elementAt (10)));

		// Each entry at index 8 is a Vector of cash drawer id and URL, grouped under one
		// terminalCashDrawer child per entry.
		for (Enumeration e = ((Vector) fields.elementAt (8)).elements (); e.hasMoreElements (); )
		{
			Vector o = (Vector) e.nextElement ();
			Element terminalCashDrawer = doc.createElement ("terminalCashDrawer");

			terminal.appendChild (terminalCashDrawer);
			terminalCashDrawer.appendChild (XmlUtils.createElement (doc, "cashDrawerId", (String) o.elementAt (0)));
			terminalCashDrawer.appendChild (XmlUtils.createElement (doc, "url", (String) o.elementAt (1)));
		}

		terminal.appendChild (XmlUtils.createElement (doc, "disabled", Boolean.toString (disabled)));
	}

	/**
	 * Shares the nested param layout with terminals and rules: id at 0, name at 1, and a Vector of
	 * key/value Vectors at 2.
	 */
	protected void appendPaymentTerminal (Document doc, Store store, Vector fields, boolean disabled)
	{
		Element root = doc.getDocumentElement ();

		Element paymentTerminal = doc.createElement ("paymentTerminal");
		root.appendChild (paymentTerminal);

		paymentTerminal.setAttribute ("id", (String) fields.elementAt (0));
		paymentTerminal.appendChild (XmlUtils.createElement (doc, "paymentTerminalName", (String) fields.elementAt (1)));

		for (Enumeration e = ((Vector) fields.elementAt (2)).elements (); e.hasMoreElements (); )
		{
			Vector p = (Vector) e.nextElement ();

			Element param = doc.createElement ("param");
			paymentTerminal.appendChild (param);

			param.appendChild (XmlUtils.createElement (doc, "key", (String) p.elementAt (0)));
			param.appendChild (XmlUtils.createElement (doc, "value", (String) p.elementAt (1)));
		}

		paymentTerminal.appendChild (XmlUtils.createElement (doc, "disabled", Boolean.toString (disabled)));
	}

	/**
	 * Layout: user 0, terminal 1, cash drawer 2, amount 3, note 4, date 5, batch 7, type 8,
	 * Boolean interimDeposit 9, currency 10. Index 6 is not read. The same layout is written for
	 * petty cash nested inside cashInOut, so a change to one should be matched in the other.
	 */
	protected void appendPettyCash (Document doc, Store store, Vector fields)
	{
		Element root = doc.getDocumentElement ();

		Element pettyCash = doc.createElement ("pettyCash");
		root.appendChild (pettyCash);

		pettyCash.appendChild (XmlUtils.createElement (doc, "userId", (String) fields.elementAt (0)));
		pettyCash.appendChild (XmlUtils.createElement (doc, "terminalId", (String) fields.elementAt (1)));
		pettyCash.appendChild (XmlUtils.createElement (doc, "cashDrawerId", (String) fields.elementAt (2)));
		pettyCash.appendChild (XmlUtils.createElement (doc, "amount", (String) fields.elementAt (3)));
		pettyCash.appendChild (XmlUtils.createElement (doc, "note", (String) fields.elementAt (4)));
		pettyCash.appendChild (XmlUtils.createElement (doc, "date", (String) fields.elementAt (5)));
		pettyCash.appendChild (XmlUtils.createElement (doc, "batchId", (String) fields.elementAt (7)));
		pettyCash.appendChild (XmlUtils.createElement (doc, "type", (String) fields.elementAt (8)));
		pettyCash.appendChild (XmlUtils.createElement (doc, "interimDeposit", ((Boolean) fields.elementAt (9)).toString ()));
		pettyCash.appendChild (XmlUtils.createElement (doc, "currencyCode", (String) fields.elementAt (10)));
	}

	/**
	 * Layout: id 0, first name 1, last name 2, email 3, track data byte[] 5, employee number 6,
	 * permission ids 7, role ids 8. Index 4 is not read. employeeNumber is written before email,
	 * against index order.
	 */
	protected void appendUser (Document doc, Store store, Vector fields, boolean disabled)
	{
		Element root = doc.getDocumentElement ();

		Element user = doc.createElement ("user");
		root.appendChild (user);

		user.setAttribute ("id", (String) fields.elementAt (0));
		user.appendChild (XmlUtils.createElement (doc, "firstName", (String) fields.elementAt (1)));
		user.appendChild (XmlUtils.createElement (doc, "lastName", (String) fields.elementAt (2)));
		user.appendChild (XmlUtils.createElement (doc, "employeeNumber", (String) fields.elementAt (6)));
		user.appendChild (XmlUtils.createElement (doc, "email", (String) fields.elementAt (3)));

		Vector permissions = (Vector) fields.elementAt (7);

		for (Enumeration permissionsEnum = permissions.elements (); permissionsEnum.hasMoreElements (); )
			user.appendChild (XmlUtils.createElement (doc, "permissionId", (String) permissionsEnum.nextElement ()));

		Vector roles = (Vector) fields.elementAt (8);

		for (Enumeration rolesEnum = roles.elements (); rolesEnum.hasMoreElements (); )
			user.appendChild (XmlUtils.createElement (doc, "roleId", (String) rolesEnum.nextElement ()));

		// Track data is written only when the byte array is non-empty, and it is Base64-encoded
		// into text. For example, 3 bytes become 4 characters, while a zero-length array gives no
		// trackData element. A null array would throw at the length check.
		if (((byte[]) fields.elementAt (5)).length > 0)
	    	user.appendChild (XmlUtils.createElement (doc, "trackData", new String (Base64.encode ((byte[]) fields.elementAt (5)))));

		user.appendChild (XmlUtils.createElement (doc, "disabled", Boolean.toString (disabled)));
	}

	/**
	 * Sentinel Strings mark absent values and suppress the matching element: "0" for times, "-1"
	 * for ids, and "" for notes and reasons. Indices 25 to 28 are read as Integers without a size
	 * check, so the record must hold at least 29 elements.
	 */
	protected void appendAttendance (Document doc, Store store, Vector fields)
	{
		Element root = doc.getDocumentElement ();

		Element attendance = doc.createElement ("attendance");

		root.appendChild (attendance);

		// The remote id from index 8 is stored as an attribute next to the local id from index 0.
		attendance.setAttribute ("remoteId", (String) fields.elementAt (8));
		attendance.setAttribute ("id", (String) fields.elementAt (0));
		attendance.appendChild (XmlUtils.createElement (doc, "userId", (String) fields.elementAt (1)));
		attendance.appendChild (XmlUtils.createElement (doc, "startTime", (String) fields.elementAt (2)));
		// An end time of "0" means the shift has not ended, so no endTime element is written. Any
		// other value, such as "1700000", is copied as-is.
		if (!((String) fields.elementAt (3)).equals ("0"))
			attendance.appendChild (XmlUtils.createElement (doc, "endTime", (String) fields.elementAt (3)));
		if (!((String) fields.elementAt (4)).equals ("-1"))
			attendance.appendChild (XmlUtils.createElement (doc, "startForcedById", (String) fields.elementAt (4)));
		if (!((String) fields.elementAt (5)).equals (""))
			attendance.appendChild (XmlUtils.createElement (doc, "startForcedReason", (String) fields.elementAt (5)));
		// The size guard makes a missing index behave like its sentinel. For example, a 20-element
		// record skips startReconciledTime exactly as a "0" value would.
		if (fields.size () > 20 && !((String) fields.elementAt (20)).equals ("0"))
			attendance.appendChild (XmlUtils.createElement (doc, "startReconciledTime", (String) fields.elementAt (20)));
		if (fields.size () > 21 && !((String) fields.elementAt (21)).equals ("-1"))
			attendance.appendChild (XmlUtils.createElement (doc, "startReconciledById", (String) fields.elementAt (21)));
		if (fields.size () > 22 && !((String) fields.elementAt (22)).equals (""))
			attendance.appendChild (XmlUtils.createElement (doc, "startReconciledNote", (String) fields.elementAt (22)));
		if (!((String) fields.elementAt (10)).equals ("0"))
			attendance.appendChild (XmlUtils.createElement (doc, "endReconciledTime", (String) fields.elementAt (10)));
		if (!((String) fields.elementAt (11)).equals ("-1"))
			attendance.appendChild (XmlUtils.createElement (doc, "endReconciledById", (String) fields.elementAt (11)));
		if (!((String) fields.elementAt (12)).equals (""))
			attendance.appendChild (XmlUtils.createElement (doc, "endReconciledNote", (String) fields.elementAt (12)));
		if (!((String) fields.elementAt (14)).equals ("-1"))
			attendance.appendChild (XmlUtils.createElement (doc, "roleId", (String) fields.elementAt (14)));
		// These money and wage fields have no sentinel and are always written as the Strings
		// given, even if empty.
		attendance.appendChild (XmlUtils.createElement (doc, "cashTips", (String) fields.elementAt (6)));
		attendance.appendChild (XmlUtils.createElement (doc, "nonCashTips", (String) fields.elementAt (15)));
		attendance.appendChild (XmlUtils.createElement (doc, "tipOut", (String) fields.elementAt (16)));
		attendance.appendChild (XmlUtils.createElement (doc, "hourlyWages", (String) fields.elementAt (13)));
		attendance.appendChild (XmlUtils.createElement (doc, "grossSales", (String) fields.elementAt (17)));
		attendance.appendChild (XmlUtils.createElement (doc, "taxAmount", (String) fields.elementAt (18)));
		if (fields.size () > 23 && !((String) fields.elementAt (23)).equals ("0"))
			attendance.appendChild (XmlUtils.createElement (doc, "payPeriodStart", (String) fields.elementAt (23)));
		if (fields.size () > 24 && !((String) fields.elementAt (24)).equals ("0"))
			attendance.appendChild (XmlUtils.createElement (doc, "payPeriodEnd", (String) fields.elementAt (24)));
		// Hours, overtime rate and running totals are Integers and are written as their decimal
		// text.
		attendance.appendChild (XmlUtils.createElement (doc, "regularHours", ((Integer) fields.elementAt (25)).toString ()));
		attendance.appendChild (XmlUtils.createElement (doc, "overtimeRate", ((Integer) fields.elementAt (26)).toString ()));
		attendance.appendChild (XmlUtils.createElement (doc, "runningTotalHours", ((Integer) fields.elementAt (27)).toString ()));
		attendance.appendChild (XmlUtils.createElement (doc, "runningTotalBreaks", ((Integer) fields.elementAt (28)).toString ()));

		// Each break at index 19 is a Vector: start 0, end 1, start reconciled 2, end reconciled
		// 3, reconciled-by id 4. The reconciler is written before the reconciled times, with the
		// same "0" and "-1" sentinels as the shift fields.
		for (Enumeration e = ((Vector) fields.elementAt (19)).elements (); e.hasMoreElements (); )
		{
			Vector b = (Vector) e.nextElement ();
			Element breakElement = doc.createElement ("break");

			attendance.appendChild (breakElement);
			breakElement.appendChild (XmlUtils.createElement (doc, "startTime", (String) b.elementAt (0)));
			if (!((String) b.elementAt (1)).equals ("0"))
				breakElement.appendChild (XmlUtils.createElement (doc, "endTime", (String) b.elementAt (1)));
			if (!((String) b.elementAt (4)).equals ("-1"))
				breakElement.appendChild (XmlUtils.createElement (doc, "reconciledById", (String) b.elementAt (4)));
			if (!((String) b.elementAt (2)).equals ("0"))
				breakElement.appendChild (XmlUtils.createElement (doc, "startReconciledTime", (String) b.elementAt (2)));
			if (!((String) b.elementAt (3)).equals ("0"))
				breakElement.appendChild (XmlUtils.createElement (doc, "endReconciledTime", (String) b.elementAt (3)));
		}
	}

	/**
	 * A record has an optional cash-in half and an optional cash-out half, each gated by its date
	 * String being "-1", followed by totals that are always written. Totals are read at indices up
	 * to 196, so the record must hold at least 197 elements. Index 9 and index 29 are not read.
	 */
	protected void appendCashInOut (Document doc, Store store, Vector fields)
	{
		Element root = doc.getDocumentElement ();

		Element cashInOut = doc.createElement ("cashInOut");

		root.appendChild (cashInOut);

		cashInOut.setAttribute ("id", (String) fields.elementAt (0));
		cashInOut.appendChild (XmlUtils.createElement (doc, "userId", (String) fields.elementAt (1)));
		cashInOut.appendChild (XmlUtils.createElement (doc, "batchId", (String) fields.elementAt (2)));

		// The cash-in date at index 5 acts as the gate: "-1" skips the drawer, amount, date,
		// terminal, forced-by and breakdown children entirely.
		if (! (((String) fields.elementAt (5)).equals ("-1")))
		{
			cashInOut.appendChild (XmlUtils.createElement (doc, "cashDrawerId", (String) fields.elementAt (3)));
			cashInOut.appendChild (XmlUtils.createElement (doc, "cashInAmount", (String) fields.elementAt (4)));
			cashInOut.appendChild (XmlUtils.createElement (doc, "cashInDate", (String) fields.elementAt (5)));
			cashInOut.appendChild (XmlUtils.createElement (doc, "cashInTerminalId", (String) fields.elementAt (6)));
			cashInOut.appendChild (XmlUtils.createElement (doc, "cashInForcedById", (String) fields.elementAt (7)));

			// The breakdown Hashtable maps a denomination String to an Integer count. An empty
			// table produces no breakdown elements.
			Hashtable cashInBreakDown = (Hashtable) fields.elementAt (8);

			if (cashInBreakDown.size () > 0)
			{
				// Hashtable key enumeration order is not defined, so breakdown elements can come
				// out in any order. Each key produces one child, for example key "20.00" with
				// count 3 gives amount "20.00" and count "3".
				Enumeration breakDownEnum = cashInBreakDown.keys ();
				while (breakDownEnum.hasMoreElements ())
				{
					Element cibd = doc.createElement ("cashInBreakDown");
					String amount = (String) breakDownEnum.nextElement ();
					Integer count = (Integer) cashInBreakDown.get (amount);
					cashInOut.appendChild (cibd);
					cibd.appendChild (XmlUtils.createElement (doc, "amount", amount));
					cibd.appendChild (XmlUtils.createElement (doc, "count", count.toString ()));
				}
			}
		}
		// The cash-out date at index 12 gates this half. Its count is an Integer at 10, unlike the
		// String amounts around it.
		if (! (((String) fields.elementAt (12)).equals ("-1")))
		{
			cashInOut.appendChild (XmlUtils.createElement (doc, "cashOutCount", ((Integer) fields.elementAt (10)).toString ()));
			cashInOut.appendChild (XmlUtils.createElement (doc, "cashOutAmount", (String) fields.elementAt (11)));
			cashInOut.appendChild (XmlUtils.createElement (doc, "cashOutDate", (String) fields.elementAt (12)));
			cashInOut.appendChild (XmlUtils.createElement (doc, "cashOutTerminalId", (String) fields.elementAt (13)));
			cashInOut.appendChild (XmlUtils.createElement (doc, "cashOutForcedById", (String) fields.elementAt (14)));

			Hashtable cashOutBreakDown = (Hashtable) fields.elementAt (15);

			if (cashOutBreakDown.size () > 0)
			{
				Enumeration breakDownEnum = cashOutBreakDown.keys ();
				while (breakDownEnum.hasMoreElements ())
				{
					Element cobd = doc.createElement ("cashOutBreakDown");
					String amount = (String) breakDownEnum.nextElement ();
					Integer count = (Integer) cashOutBreakDown.get (amount);
					cashInOut.appendChild (cobd);
					cobd.appendChild (XmlUtils.createElement (doc, "amount", amount));
					cobd.appendChild (XmlUtils.createElement (doc, "count", count.toString ()));
				}
			}
		}
		// The totals indices are not contiguous. Cash subtotal, gratuity and tip are at 16 to 18,
		// but their in-drawer variants are at 33 and 34, and their adjustments at 22 to 24 and 35
		// to 36.
		cashInOut.appendChild (XmlUtils.createElement (doc, "cashSubTotal", (String) fields.elementAt (16)));
		cashInOut.appendChild (XmlUtils.createElement (doc, "cashGratuity", (String) fields.elementAt (17)));
		cashInOut.appendChild (XmlUtils.createElement (doc, "cashTip", (String) fields.elementAt (18)));
		cashInOut.appendChild (XmlUtils.createElement (doc, "cashGratuityInCashDrawer", (String) fields.elementAt (33)));
		cashInOut.appendChild (XmlUtils.createElement (doc, "cashTipInCashDrawer", (String) fields.elementAt (34)));

		cashInOut.appendChild (XmlUtils.createElement (doc, "adjustmentCashSubTotal", (String) fields.elementAt (22)));
		cashInOut.appendChild (XmlUtils.createElement (doc, "adjustmentCashGratuity", (String) fields.elementAt (23)));
		cashInOut.appendChild (XmlUtils.createElement (doc, "adjustmentCashTip", (String) fields.elementAt (24)));
		cashInOut.appendChild (XmlUtils.createElement (doc, "adjustmentCashGratuityInCashDrawer", (String) fields.elementAt (35)));
		cashInOut.appendChild (XmlUtils.createElement (doc, "adjustmentCashTipInCashDrawer", (String) fields.elementAt (36)));

		cashInOut.appendChild (XmlUtils.createElement (doc, "nonCashSubTotal", (String) fields.elementAt (19)));
		cashInOut.appendChild (XmlUtils.createElement (doc, "nonCashGratuity", (String) fields.elementAt (20)));
		cashInOut.appendChild (XmlUtils.createElement (doc, "nonCashTip", (String) fields.elementAt (21)));

		cashInOut.appendChild (XmlUtils.createElement (doc, "adjustmentNonCashSubTotal", (String) fields.elementAt (25)));
		cashInOut.appendChild (XmlUtils.createElement (doc, "adjustmentNonCashGratuity", (String) fields.elementAt (26)));
		cashInOut.appendChild (XmlUtils.createElement (doc, "adjustmentNonCashTip", (String) fields.elementAt (27)));

		// Credit, external credit and online credit each have a base triple and an adjustment
		// triple: 37 to 39 with 61 to 63, 40 to 42 with 64 to 66, and 191 to 193 with 194 to 196.
		cashInOut.appendChild (XmlUtils.createElement (doc, "creditSubTotal", (String) fields.elementAt (37)));
		cashInOut.appendChild (XmlUtils.createElement (doc, "creditGratuity", (String) fields.elementAt (38)));
		cashInOut.appendChild (XmlUtils.createElement (doc, "creditTip", (String) fields.elementAt (39)));

		cashInOut.appendChild (XmlUtils.createElement (doc, "adjustmentCreditSubTotal", (String) fields.elementAt (61)));
		cashInOut.appendChild (XmlUtils.createElement (doc, "adjustmentCreditGratuity", (String) fields.elementAt (62)));
		cashInOut.appendChild (XmlUtils.createElement (doc, "adjustmentCreditTip", (String) fields.elementAt (63)));

		cashInOut.appendChild (XmlUtils.createElement (doc, "extCreditSubTotal", (String) fields.elementAt (40)));
		cashInOut.appendChild (XmlUtils.createElement (doc, "extCreditGratuity", (String) fields.elementAt (41)));
		cashInOut.appendChild (XmlUtils.createElement (doc, "extCreditTip", (String) fields.elementAt (42)));

		cashInOut.appendChild (XmlUtils.createElement (doc, "adjustmentExtCreditSubTotal", (String) fields.elementAt (64)));
		cashInOut.appendChild (XmlUtils.createElement (doc, "adjustmentExtCreditGratuity", (String) fields.elementAt (65)));
		cashInOut.appendChild (XmlUtils.createElement (doc, "adjustmentExtCreditTip", (String) fields.elementAt (66)));

		cashInOut.appendChild (XmlUtils.createElement (doc, "onlineCreditSubTotal", (String) fields.elementAt (191)));
		cashInOut.appendChild (XmlUtils.createElement (doc, "onlineCreditGratuity", (String) fields.elementAt (192)));
		cashInOut.appendChild (XmlUtils.createElement (doc, "onlineCreditTip", (String) fields.elementAt (193)));

		cashInOut.appendChild (XmlUtils.createElement (doc, "adjustmentOnlineCreditSubTotal", (String) fields.elementAt (194)));
		cashInOut.appendChild (XmlUtils.createElement (doc, "adjustmentOnlineCreditGratuity", (String) fields.elementAt (195)));
		cashInOut.appendChild (XmlUtils.createElement (doc, "adjustmentOnlineCreditTip", (String) fields.elementAt (196)));

		// Read as a Boolean at 28 and written as "true" or "false".
		cashInOut.appendChild (XmlUtils.createElement (doc, "paymentsByOrderCreator", ((Boolean) fields.elementAt (28)).toString ()));

		// Each entry at index 30 is a two-String Vector holding a remote subtotal id and the
		// remote order id, written as one paymentSubTotal child.
		Vector paymentSubTotals = (Vector) fields.elementAt (30);
		for (Enumeration paymentSubTotalsEnum = paymentSubTotals.elements (); paymentSubTotalsEnum.hasMoreElements ();)
		{
			Vector paymentSubTotal = (Vector) paymentSubTotalsEnum.nextElement ();
			Element paymentSubTotalElement = doc.createElement ("paymentSubTotal");

			cashInOut.appendChild (paymentSubTotalElement);
			paymentSubTotalElement.appendChild (XmlUtils.createElement (doc, "paymentSubTotalRemoteId", (String) paymentSubTotal.elementAt (0)));
			paymentSubTotalElement.appendChild (XmlUtils.createElement (doc, "orderRemoteId", (String) paymentSubTotal.elementAt (1)));
		}

		// Same pairing as subtotals, read from index 31 under the element name
		// paymentGratuityAndTip.
		Vector paymentGratuities = (Vector) fields.elementAt (31);
		for (Enumeration paymentGratuityEnum = paymentGratuities.elements (); paymentGratuityEnum.hasMoreElements ();)
		{
			Vector paymentGratuity = (Vector) paymentGratuityEnum.nextElement ();
			Element paymentGratuityElement = doc.createElement ("paymentGratuityAndTip");

			cashInOut.appendChild (paymentGratuityElement);
			paymentGratuityElement.appendChild (XmlUtils.createElement (doc, "paymentGratuityAndTipRemoteId", (String) paymentGratuity.elementAt (0)));
			paymentGratuityElement.appendChild (XmlUtils.createElement (doc, "orderRemoteId", (String) paymentGratuity.elementAt (1)));
		}

		// Each entry at index 32 uses the same positional layout as appendPettyCash, including the
		// skipped index 6. Here the elements nest inside cashInOut instead of under the root.
		Vector pettyCash = (Vector) fields.elementAt (32);

		for (Enumeration pettyCashEnum = pettyCash.elements (); pettyCashEnum.hasMoreElements (); )
		{
			Vector pettyCashData = (Vector) pettyCashEnum.nextElement ();
			Element pettyCashElement = doc.createElement ("pettyCash");

			cashInOut.appendChild (pettyCashElement);
			pettyCashElement.appendChild (XmlUtils.createElement (doc, "userId", (String) pettyCashData.elementAt (0)));
			pettyCashElement.appendChild (XmlUtils.createElement (doc, "terminalId", (String) pettyCashData.elementAt (1)));
			pettyCashElement.appendChild (XmlUtils.createElement (doc, "cashDrawerId", (String) pettyCashData.elementAt (2)));
			pettyCashElement.appendChild (XmlUtils.createElement (doc, "amount", (String) pettyCashData.elementAt (3)));
			pettyCashElement.appendChild (XmlUtils.createElement (doc, "note", (String) pettyCashData.elementAt (4)));
			pettyCashElement.appendChild (XmlUtils.createElement (doc, "date", (String) pettyCashData.elementAt (5)));
			pettyCashElement.appendChild (XmlUtils.createElement (doc, "batchId", (String) pettyCashData.elementAt (7)));
			pettyCashElement.appendChild (XmlUtils.createElement (doc, "type", (String) pettyCashData.elementAt (8)));
			pettyCashElement.appendChild (XmlUtils.createElement (doc, "interimDeposit", ((Boolean) pettyCashData.elementAt (9)).toString ()));
			pettyCashElement.appendChild (XmlUtils.createElement (doc, "currencyCode", (String) pettyCashData.elementAt (10)));
		}
	}

	/**
	 * Layout: id 0, name 1, price 2, tax Hashtable 3, announcer name 4, Integer multiplier 5,
	 * Boolean prefix 6, prep time 7. The disabled child is written before the itemTaxAmount
	 * children here, whereas most elements end with disabled.
	 */
	protected void appendPreparation (Document doc, Store store, Vector fields, boolean disabled)
	{
		Element root = doc.getDocumentElement ();

		Element preparation = doc.createElement ("preparation");
		root.appendChild (preparation);

		preparation.setAttribute ("id", (String) fields.elementAt (0));
		preparation.appendChild (XmlUtils.createElement (doc, "preparationName", (String) fields.elementAt (1)));
		preparation.appendChild (XmlUtils.createElement (doc, "preparationAnnouncerName", (String) fields.elementAt (4)));
		preparation.appendChild (XmlUtils.createElement (doc, "price", (String) fields.elementAt (2)));
		preparation.appendChild (XmlUtils.createElement (doc, "multiplier", ((Integer) fields.elementAt (5)).toString ()));
		preparation.appendChild (XmlUtils.createElement (doc, "prefix", ((Boolean) fields.elementAt (6)).toString ()));
		preparation.appendChild (XmlUtils.createElement (doc, "prepTime", (String) fields.elementAt (7)));
		preparation.appendChild (XmlUtils.createElement (doc, "disabled", Boolean.toString (disabled)));

		// Passes the taxes as base amounts with no additions, so each resulting itemTaxAmount has
		// taxId and amount but never amountAdd.
		appendItemTaxAmount (doc, preparation, store, (Hashtable) fields.elementAt (3), null);
	}

	/**
	 * Layout: id 0, name 1, Integer max 2 and min 3, Boolean store-wide 4, and a Vector of
	 * preparation ids at 5. The max is written before the min, matching index order.
	 */
	protected void appendPreparationGroup (Document doc, Store store, Vector fields, boolean disabled)
	{
		Element root = doc.getDocumentElement ();

		Element preparationGroup = doc.createElement ("preparationGroup");
		root.appendChild (preparationGroup);

		preparationGroup.setAttribute ("id", (String) fields.elementAt (0));
		preparationGroup.appendChild (XmlUtils.createElement (doc, "preparationGroupName", (String) fields.elementAt (1)));
		preparationGroup.appendChild (XmlUtils.createElement (doc, "preparationGroupMaxAllowed", ((Integer) fields.elementAt (2)).toString ()));
		preparationGroup.appendChild (XmlUtils.createElement (doc, "preparationGroupMinAllowed", ((Integer) fields.elementAt (3)).toString ()));
		preparationGroup.appendChild (XmlUtils.createElement (doc, "preparationGroupStoreWide", ((Boolean) fields.elementAt (4)).toString ()));

		Vector preparations = (Vector) fields.elementAt (5);

		for (Enumeration preparationsEnum = preparations.elements (); preparationsEnum.hasMoreElements (); )
			preparationGroup.appendChild (XmlUtils.createElement (doc, "preparationId", (String) preparationsEnum.nextElement ()));

		preparationGroup.appendChild (XmlUtils.createElement (doc, "disabled", Boolean.toString (disabled)));
	}

	/**
	 * Layout is spread across 0 to 25: name 1, price 2, side count 3, default sides 4, exemptions
	 * 5, shortcut 6, item ids 7, combo groups 8, preparation charges 11, tax table 23, and
	 * announcer name 24. Prompt flags sit at 10, 22 and 25, with scale at 20 and timeBased at 21.
	 */
	protected void appendComboItem (Document doc, Store store, Vector fields, boolean disabled)
	{
		Element root = doc.getDocumentElement ();

		Element comboItem = doc.createElement ("comboItem");
		root.appendChild (comboItem);

		comboItem.setAttribute ("id", (String) fields.elementAt (0));
		comboItem.appendChild (XmlUtils.createElement (doc, "comboItemName", (String) fields.elementAt (1)));
		comboItem.appendChild (XmlUtils.createElement (doc, "comboItemAnnouncerName", (String) fields.elementAt (24)));
		comboItem.appendChild (XmlUtils.createElement (doc, "price", (String) fields.elementAt (2)));
		comboItem.appendChild (XmlUtils.createElement (doc, "shortcut", ((Integer) fields.elementAt (6)).toString ()));
		comboItem.appendChild (XmlUtils.createElement (doc, "promptForPrice", ((Boolean) fields.elementAt (10)).toString ()));
		comboItem.appendChild (XmlUtils.createElement (doc, "promptForQuantity", ((Boolean) fields.elementAt (22)).toString ()));
		comboItem.appendChild (XmlUtils.createElement (doc, "promptForName", ((Boolean) fields.elementAt (25)).toString ()));
		comboItem.appendChild (XmlUtils.createElement (doc, "useScale", ((Boolean) fields.elementAt (20)).toString ()));
		comboItem.appendChild (XmlUtils.createElement (doc, "timeBased", (String) fields.elementAt (21)));

		Vector sides = (Vector) fields.elementAt (4);

		for (Enumeration sidesEnum = sides.elements (); sidesEnum.hasMoreElements (); )
			comboItem.appendChild (XmlUtils.createElement (doc, "defaultSideId", (String) sidesEnum.nextElement ()));

		comboItem.appendChild (XmlUtils.createElement (doc, "sideCount", ((Integer) fields.elementAt (3)).toString ()));

		Vector exemptionTax = (Vector) fields.elementAt (5);

		for (Enumeration exemptionTaxEnum = exemptionTax.elements (); exemptionTaxEnum.hasMoreElements (); )
			comboItem.appendChild (XmlUtils.createElement (doc, "exemptionTax", (String) exemptionTaxEnum.nextElement ()));

		// The item's own tax amounts come from index 23 and are placed after the exemptionTax
		// children and before the itemId children.
		appendItemTaxAmount (doc, comboItem, store, (Hashtable) fields.elementAt (23), null);

		Vector items = (Vector) fields.elementAt (7);

		for (Enumeration itemsEnum = items.elements (); itemsEnum.hasMoreElements (); )
			comboItem.appendChild (XmlUtils.createElement (doc, "itemId", (String) itemsEnum.nextElement ()));

		// Each combo entry is a Vector of the combo group id String and an Integer item count,
		// grouped in one comboItemComboGroup child.
		Vector combos = (Vector) fields.elementAt (8);

		for (Enumeration combosEnum = combos.elements (); combosEnum.hasMoreElements (); )
		{
			Vector combo = (Vector) combosEnum.nextElement ();
			Element comboItemComboGroup = doc.createElement ("comboItemComboGroup");

			comboItem.appendChild (comboItemComboGroup);
			comboItemComboGroup.appendChild (XmlUtils.createElement (doc, "comboGroupId", (String) combo.elementAt (0)));
			comboItemComboGroup.appendChild (XmlUtils.createElement (doc, "itemCount", ((Integer) combo.elementAt (1)).toString ()));
		}

		// Each preparation charge is a Vector of preparation id, price String and a tax Hashtable.
		// Its tax amounts are nested inside the charge element, not the combo item.
		Vector preparationCharges = (Vector) fields.elementAt (11);

		for (Enumeration preparationChargesEnum = preparationCharges.elements (); preparationChargesEnum.hasMoreElements (); )
		{
			Vector preparationCharge = (Vector) preparationChargesEnum.nextElement ();
			Element preparationChargeElement = doc.createElement ("preparationCharge");

			comboItem.appendChild (preparationChargeElement);
			preparationChargeElement.appendChild (XmlUtils.createElement (doc, "preparationId", (String) preparationCharge.elementAt (0)));
			preparationChargeElement.appendChild (XmlUtils.createElement (doc, "price", (String) preparationCharge.elementAt (1)));

			appendItemTaxAmount (doc, preparationChargeElement, store, (Hashtable) preparationCharge.elementAt (2), null);
		}

		comboItem.appendChild (XmlUtils.createElement (doc, "disabled", Boolean.toString (disabled)));
	}

	/**
	 * Layout: id 0, name 1, and a Vector of group items at 2. Each group item is item id, addition
	 * price, and a Hashtable of addition tax amounts.
	 */
	protected void appendComboGroup (Document doc, Store store, Vector fields, boolean disabled)
	{
		Element root = doc.getDocumentElement ();

		Element comboGroup = doc.createElement ("comboGroup");
		root.appendChild (comboGroup);

		comboGroup.setAttribute ("id", (String) fields.elementAt (0));
		comboGroup.appendChild (XmlUtils.createElement (doc, "comboGroupName", (String) fields.elementAt (1)));

		Vector comboGroupItems = (Vector) fields.elementAt (2);

		for (Enumeration comboGroupItemsEnum = comboGroupItems.elements (); comboGroupItemsEnum.hasMoreElements (); )
		{
			Vector comboGroupItem = (Vector) comboGroupItemsEnum.nextElement ();
			Element comboGroupItemElement = doc.createElement ("comboGroupItem");

			comboGroup.appendChild (comboGroupItemElement);
			comboGroupItemElement.appendChild (XmlUtils.createElement (doc, "itemId", (String) comboGroupItem.elementAt (0)));
			comboGroupItemElement.appendChild (XmlUtils.createElement (doc, "additionPrice", (String) comboGroupItem.elementAt (1)));
			// The Hashtable is passed as additionTaxes with no base table. Each resulting
			// itemTaxAmount therefore carries only taxId and amountAdd.
			appendItemTaxAmount (doc, comboGroupItemElement, store, null, (Hashtable) comboGroupItem.elementAt (2));
		}

		comboGroup.appendChild (XmlUtils.createElement (doc, "disabled", Boolean.toString (disabled)));
	}

	/**
	 * Writes the element named item. Layout: name 1, price 2, recipe id 3, side count 7, default
	 * sides 8, exemptions 9, shortcut 10, preparation charges 12, and tax table 18. Booleans sit
	 * at 11, 15, 17 and 19, and timeBased at 16. recipeId is written before price, against index
	 * order.
	 */
	protected void appendMainItem (Document doc, Store store, Vector fields, boolean disabled)
	{
		Element root = doc.getDocumentElement ();

		Element item = doc.createElement ("item");
		root.appendChild (item);

		item.setAttribute ("id", (String) fields.elementAt (0));
		item.appendChild (XmlUtils.createElement (doc, "itemName", (String) fields.elementAt (1)));
		item.appendChild (XmlUtils.createElement (doc, "recipeId", (String) fields.elementAt (3)));
		item.appendChild (XmlUtils.createElement (doc, "price", (String) fields.elementAt (2)));
		item.appendChild (XmlUtils.createElement (doc, "shortcut", ((Integer) fields.elementAt (10)).toString ()));
		item.appendChild (XmlUtils.createElement (doc, "promptForPrice", ((Boolean) fields.elementAt (11)).toString ()));
		item.appendChild (XmlUtils.createElement (doc, "promptForQuantity", ((Boolean) fields.elementAt (17)).toString ()));
		item.appendChild (XmlUtils.createElement (doc, "promptForName", ((Boolean) fields.elementAt (19)).toString ()));
		item.appendChild (XmlUtils.createElement (doc, "useScale", ((Boolean) fields.elementAt (15)).toString ()));
		item.appendChild (XmlUtils.createElement (doc, "timeBased", (String) fields.elementAt (16)));

		Vector sides = (Vector) fields.elementAt (8);

		for (Enumeration sidesEnum = sides.elements (); sidesEnum.hasMoreElements (); )
			item.appendChild (XmlUtils.createElement (doc, "defaultSideId", (String) sidesEnum.nextElement ()));

		item.appendChild (XmlUtils.createElement (doc, "sideCount", ((Integer) fields.elementAt (7)).toString ()));

		Vector exemptionTaxes = (Vector) fields.elementAt (9);

		for (Enumeration exemptionTaxesEnum = exemptionTaxes.elements (); exemptionTaxesEnum.hasMoreElements (); )
			item.appendChild (XmlUtils.createElement (doc, "exemptionTax", (String) exemptionTaxesEnum.nextElement ()));

		appendItemTaxAmount (doc, item, store, (Hashtable) fields.elementAt (18), null);

		Vector preparationCharges = (Vector) fields.elementAt (12);

		for (Enumeration preparationChargesEnum = preparationCharges.elements (); preparationChargesEnum.hasMoreElements (); )
		{
			Vector preparationCharge = (Vector) preparationChargesEnum.nextElement ();
			Element preparationChargeElement = doc.createElement ("preparationCharge");

			item.appendChild (preparationChargeElement);
			preparationChargeElement.appendChild (XmlUtils.createElement (doc, "preparationId", (String) preparationCharge.elementAt (0)));
			preparationChargeElement.appendChild (XmlUtils.createElement (doc, "price", (String) preparationCharge.elementAt (1)));

			appendItemTaxAmount (doc, preparationChargeElement, store, (Hashtable) preparationCharge.elementAt (2), null);
		}

		item.appendChild (XmlUtils.createElement (doc, "disabled", Boolean.toString (disabled)));
	}

	/**
	 * Layout: id 0, name 1, section ids 5, side item ids 6, schedule ids 8, preparation charges 9,
	 * area ids 10. Charges are written between sides and schedules, so child order does not follow
	 * index order.
	 */
	protected void appendMenu (Document doc, Store store, Vector fields, boolean disabled)
	{
		Element root = doc.getDocumentElement ();

		Element menu = doc.createElement ("menu");
		root.appendChild (menu);

		menu.setAttribute ("id", (String) fields.elementAt (0));
		menu.appendChild (XmlUtils.createElement (doc, "menuName", (String) fields.elementAt (1)));

		Vector sections = (Vector) fields.elementAt (5);

		for (Enumeration sectionsEnum = sections.elements (); sectionsEnum.hasMoreElements (); )
			menu.appendChild (XmlUtils.createElement (doc, "sectionId", (String) sectionsEnum.nextElement ()));

		Vector sides = (Vector) fields.elementAt (6);

		for (Enumeration sidesEnum = sides.elements (); sidesEnum.hasMoreElements (); )
			menu.appendChild (XmlUtils.createElement (doc, "sideItemId", (String) sidesEnum.nextElement ()));

		Vector prepCharges = (Vector) fields.elementAt (9);

		for (Enumeration prepChargesEnum = prepCharges.elements (); prepChargesEnum.hasMoreElements (); )
		{
			Vector prepCharge = (Vector) prepChargesEnum.nextElement ();
			Element prepChargeElement = doc.createElement ("preparationCharge");

			menu.appendChild (prepChargeElement);
			prepChargeElement.appendChild (XmlUtils.createElement (doc, "preparationId", (String) prepCharge.elementAt (0)));
			prepChargeElement.appendChild (XmlUtils.createElement (doc, "price", (String) prepCharge.elementAt (1)));
			appendItemTaxAmount (doc, prepChargeElement, store, (Hashtable) prepCharge.elementAt (2), null);
		}

		Vector schedules = (Vector) fields.elementAt (8);

		for (Enumeration schedulesEnum = schedules.elements (); schedulesEnum.hasMoreElements (); )
			menu.appendChild (XmlUtils.createElement (doc, "scheduleId", (String) schedulesEnum.nextElement ()));

		Vector areas = (Vector) fields.elementAt (10);

		for (Enumeration areasEnum = areas.elements (); areasEnum.hasMoreElements (); )
			menu.appendChild (XmlUtils.createElement (doc, "areaId", (String) areasEnum.nextElement ()));

		menu.appendChild (XmlUtils.createElement (doc, "disabled", Boolean.toString (disabled)));
	}

	/**
	 * Layout covers 0 to 19, with the optional key/value list at 19. The Integer charSet at 12
	 * uses -1 to mean absent, so 0 is written as "0" but -1 writes nothing. Recipes 5, areas 6,
	 * order types 7 and order areas 9 become repeated children.
	 */
	protected void appendPrinter (Document doc, Store store, Vector fields, boolean disabled)
	{
		Element root = doc.getDocumentElement ();

		Element printer = doc.createElement ("printer");
		root.appendChild (printer);

		printer.setAttribute ("id", (String) fields.elementAt (0));
		printer.appendChild (XmlUtils.createElement (doc, "printerName", (String) fields.elementAt (1)));
		printer.appendChild (XmlUtils.createElement (doc, "type", ((Integer) fields.elementAt (2)).toString ()));
		printer.appendChild (XmlUtils.createElement (doc, "url", (String) fields.elementAt (3)));
		if (((Integer) fields.elementAt (12)).intValue () != -1)
			printer.appendChild (XmlUtils.createElement (doc, "charSet", ((Integer) fields.elementAt (12)).toString ()));
		printer.appendChild (XmlUtils.createElement (doc, "changesPrintMode", ((Integer) fields.elementAt (13)).toString ()));
		printer.appendChild (XmlUtils.createElement (doc, "changesOnly", ((Boolean) fields.elementAt (4)).toString ()));
		printer.appendChild (XmlUtils.createElement (doc, "announceIndividually", ((Boolean) fields.elementAt (10)).toString ()));
		printer.appendChild (XmlUtils.createElement (doc, "handheldPrinter", ((Boolean) fields.elementAt (11)).toString ()));
		printer.appendChild (XmlUtils.createElement (doc, "labelPrinter", ((Boolean) fields.elementAt (16)).toString ()));
		printer.appendChild (XmlUtils.createElement (doc, "charPerLine", ((Integer) fields.elementAt (17)).toString ()));
		printer.appendChild (XmlUtils.createElement (doc, "leadingBlankLines", ((Integer) fields.elementAt (18)).toString ()));
		printer.appendChild (XmlUtils.createElement (doc, "trailingBlankLines", ((Integer) fields.elementAt (8)).toString ()));

		Vector recipes = (Vector) fields.elementAt (5);

		for (Enumeration recipesEnum = recipes.elements (); recipesEnum.hasMoreElements (); )
			printer.appendChild (XmlUtils.createElement (doc, "recipeId", (String) recipesEnum.nextElement ()));

		Vector areas = (Vector) fields.elementAt (6);

		for (Enumeration areasEnum = areas.elements (); areasEnum.hasMoreElements (); )
			printer.appendChild (XmlUtils.createElement (doc, "areaId", (String) areasEnum.nextElement ()));

		Vector orderAreas = (Vector) fields.elementAt (9);

		for (Enumeration orderAreasEnum = orderAreas.elements (); orderAreasEnum.hasMoreElements (); )
			printer.appendChild (XmlUtils.createElement (doc, "orderAreaId", (String) orderAreasEnum.nextElement ()));

		Vector types = (Vector) fields.elementAt (7);

		for (Enumeration typesEnum = types.elements (); typesEnum.hasMoreElements (); )
			printer.appendChild (XmlUtils.createElement (doc, "orderType", ((Integer) typesEnum.nextElement ()).toString ()));

		// Params are read only when the record has more than 19 elements. A 19-element record
		// yields no param children and does not fail.
		if (fields.size () > 19)
		{
			for (Enumeration e = ((Vector) fields.elementAt (19)).elements (); e.hasMoreElements (); )
			{
				Vector p = (Vector) e.nextElement ();

				Element param = doc.createElement ("param");
				printer.appendChild (param);

				param.appendChild (XmlUtils.createElement (doc, "key", (String) p.elementAt (0)));
				param.appendChild (XmlUtils.createElement (doc, "value", (String) p.elementAt (1)));
			}
		}

		printer.appendChild (XmlUtils.createElement (doc, "disabled", Boolean.toString (disabled)));
	}

	/**
	 * Layout: id 0, name 1, preparation group ids 3, recipe group id 4, availability flag 6 and
	 * count 7, calories 15, announcer name 16, prep time 17. Index 16 is written under both
	 * recipeAnnouncerName and announcerName, so the two elements always carry the same text.
	 */
	protected void appendRecipe (Document doc, Store store, Vector fields, boolean disabled)
	{
		Element root = doc.getDocumentElement ();

		Element recipe = doc.createElement ("recipe");
		root.appendChild (recipe);

		recipe.setAttribute ("id", (String) fields.elementAt (0));
		recipe.appendChild (XmlUtils.createElement (doc, "recipeName", (String) fields.elementAt (1)));
		recipe.appendChild (XmlUtils.createElement (doc, "recipeAnnouncerName", (String) fields.elementAt (16)));
		recipe.appendChild (XmlUtils.createElement (doc, "recipeGroupId", (String) fields.elementAt (4)));

		Vector preps = (Vector) fields.elementAt (3);

		for (Enumeration prepsEnum = preps.elements (); prepsEnum.hasMoreElements (); )
			recipe.appendChild (XmlUtils.createElement (doc, "preparationGroupId", (String) prepsEnum.nextElement ()));

		// The available count at 7 is written only when the Boolean at 6 is true. A false flag
		// omits it even if the count is non-zero.
		if (((Boolean) fields.elementAt (6)).booleanValue ())
			recipe.appendChild (XmlUtils.createElement (doc, "available", ((Integer) fields.elementAt (7)).toString ()));

		// Calories use -1 for not set. For example, 250 is written as "250", while -1 gives no
		// element.
		if (((Integer) fields.elementAt (15)).intValue () != -1)
			recipe.appendChild (XmlUtils.createElement (doc, "calories", ((Integer) fields.elementAt (15)).toString ()));

		recipe.appendChild (XmlUtils.createElement (doc, "prepTime", (String) fields.elementAt (17)));
		recipe.appendChild (XmlUtils.createElement (doc, "announcerName", (String) fields.elementAt (16)));
		recipe.appendChild (XmlUtils.createElement (doc, "disabled", Boolean.toString (disabled)));
	}

	/**
	 * Links a recipe to a preparation group with no id attribute. The recipe id is read from 2,
	 * the group id from 0, and the Boolean required flag from 1.
	 */
	protected void appendRecipePreparation (Document doc, Store store, Vector fields)
	{
		Element root = doc.getDocumentElement ();

		Element recipePreparationGroup = doc.createElement ("recipePreparationGroup");
		root.appendChild (recipePreparationGroup);

		recipePreparationGroup.appendChild (XmlUtils.createElement (doc, "recipeId", (String) fields.elementAt (2)));
		recipePreparationGroup.appendChild (XmlUtils.createElement (doc, "preparationGroupId", (String) fields.elementAt (0)));
		recipePreparationGroup.appendChild (XmlUtils.createElement (doc, "required", ((Boolean) fields.elementAt (1)).toString ()));
	}

	/**
	 * The optional parent group goes into a recipeGroupGroup attribute only when the record has a
	 * fifth element and it is non-empty. Records of 4 or fewer elements and empty strings both
	 * leave it out.
	 */
	protected void appendRecipeGroup (Document doc, Store store, Vector fields, boolean disabled)
	{
		Element root = doc.getDocumentElement ();

		Element recipeGroup = doc.createElement ("recipeGroup");
		root.appendChild (recipeGroup);

		recipeGroup.setAttribute ("id", (String) fields.elementAt (0));
		recipeGroup.appendChild (XmlUtils.createElement (doc, "recipeGroupName", (String) fields.elementAt (1)));
		if (fields.size () > 4 && ((String) fields.elementAt (4)).length () > 0)
			recipeGroup.setAttribute ("recipeGroupGroup", (String) fields.elementAt (4));
		recipeGroup.appendChild (XmlUtils.createElement (doc, "disabled", Boolean.toString (disabled)));
	}

	protected void appendSection (Document doc, Store store, Vector fields, boolean disabled)
	{
		Element root = doc.getDocumentElement ();

		Element section = doc.createElement ("section");
		root.appendChild (section);

		section.setAttribute ("id", (String) fields.elementAt (0));
		section.appendChild (XmlUtils.createElement (doc, "sectionName", (String) fields.elementAt (1)));

		Vector items = (Vector) fields.elementAt (2);

		for (Enumeration itemsEnum = items.elements (); itemsEnum.hasMoreElements (); )
			section.appendChild (XmlUtils.createElement (doc, "itemId", (String) itemsEnum.nextElement ()));

		Vector sections = (Vector) fields.elementAt (3);

		for (Enumeration sectionsEnum = sections.elements (); sectionsEnum.hasMoreElements (); )
			section.appendChild (XmlUtils.createElement (doc, "sectionId", (String) sectionsEnum.nextElement ()));

		Vector prepCharges = (Vector) fields.elementAt (4);

		for (Enumeration prepChargesEnum = prepCharges.elements (); prepChargesEnum.hasMoreElements (); )
		{
			Vector prepCharge = (Vector) prepChargesEnum.nextElement ();
			Element prepChargeElement = doc.createElement ("preparationCharge");

			section.appendChild (prepChargeElement);
			prepChargeElement.appendChild (XmlUtils.createElement (doc, "preparationId", (String) prepCharge.elementAt (0)));
			prepChargeElement.appendChild (XmlUtils.createElement (doc, "price", (String) prepCharge.elementAt (1)));
			appendItemTaxAmount (doc, prepChargeElement, store, (Hashtable) prepCharge.elementAt (2), null);
		}

		section.appendChild (XmlUtils.createElement (doc, "disabled", Boolean.toString (disabled)));
	}

	/**
	 * Start and end dates become epoch milliseconds, while daily start and end times are formatted
	 * as HH:mm:ss in the JVM's default time zone. For example, a Date at 14:05:09 local time gives
	 * "14:05:09". A new formatter is built per call, so none is shared between calls.
	 */
	protected void appendSchedule (Document doc, Store store, Vector fields, boolean disabled)
	{
		Element root = doc.getDocumentElement ();
		SimpleDateFormat timeFormat = new SimpleDateFormat ("HH:mm:ss");

		Element schedule = doc.createElement ("schedule");
		root.appendChild (schedule);

		schedule.setAttribute ("id", (String) fields.elementAt (0));
		schedule.appendChild (XmlUtils.createElement (doc, "startDate", Long.toString (((Date) fields.elementAt (1)).getTime ())));
		schedule.appendChild (XmlUtils.createElement (doc, "endDate", Long.toString (((Date) fields.elementAt (2)).getTime ())));
		schedule.appendChild (XmlUtils.createElement (doc, "startDailyTime", timeFormat.format ((Date) fields.elementAt (3))));
		schedule.appendChild (XmlUtils.createElement (doc, "endDailyTime", timeFormat.format ((Date) fields.elementAt (4))));
		schedule.appendChild (XmlUtils.createElement (doc, "daysOfWeek", (String) fields.elementAt (5)));
		schedule.appendChild (XmlUtils.createElement (doc, "disabled", Boolean.toString (disabled)));
	}

	/**
	 * Layout: id 0, name 1, price 2, recipe id 3, addition price 7, base tax table 8, addition tax
	 * table 9. Passing both tables lets appendItemTaxAmount merge amount and amountAdd per tax id.
	 */
	protected void appendSideItem (Document doc, Store store, Vector fields, boolean disabled)
	{
		Element root = doc.getDocumentElement ();

		Element sideItem = doc.createElement ("sideItem");
		root.appendChild (sideItem);

		sideItem.setAttribute ("id", (String) fields.elementAt (0));
		sideItem.appendChild (XmlUtils.createElement (doc, "sideItemName", (String) fields.elementAt (1)));
		sideItem.appendChild (XmlUtils.createElement (doc, "price", (String) fields.elementAt (2)));
		sideItem.appendChild (XmlUtils.createElement (doc, "recipeId", (String) fields.elementAt (3)));
		sideItem.appendChild (XmlUtils.createElement (doc, "additionPrice", (String) fields.elementAt (7)));

		appendItemTaxAmount (doc, sideItem, store, (Hashtable) fields.elementAt (8), (Hashtable) fields.elementAt (9));
		sideItem.appendChild (XmlUtils.createElement (doc, "disabled", Boolean.toString (disabled)));
	}

	/**
	 * Writes one itemTaxAmount child per tax id found in either table, keyed by decimal tax id
	 * Strings parsed with Long.parseLong. A non-numeric id throws NumberFormatException, and ids
	 * the Store does not know are skipped. For example, base {"1":"0.50","2":"0.10"} with
	 * additions {"2":"0.05","3":"0.02"} gives tax 1 with amount, tax 2 with amount and amountAdd,
	 * then tax 3 with amountAdd only.
	 */
	protected void appendItemTaxAmount (Document doc, Element parent, Store store, Hashtable taxes, Hashtable additionTaxes)
	{
		// Additions are cloned so that removing matched ids below does not alter the caller's
		// Hashtable. Hashtable.clone copies the table but not its keys or values.
		Hashtable addTaxes = (additionTaxes == null) ? null : (Hashtable) additionTaxes.clone ();

		if (taxes != null)
		{
			// Key iteration order of a Hashtable is unspecified, so the order of these children
			// can vary between runs.
			for (Iterator iter = taxes.keySet ().iterator (); iter.hasNext ();)
			{
				String taxId = (String) iter.next ();
				Tax tax = store.getTax (Long.parseLong (taxId));

				if (tax != null)
				{
					Element itemTaxAmount = doc.createElement ("itemTaxAmount");
					String amountAdd = (addTaxes == null) ? null : (String) addTaxes.get (taxId);

					parent.appendChild (itemTaxAmount);
					// The taxId child comes from the resolved Tax's getId rather than the map key,
					// so a key like "007" is written as "7".
					itemTaxAmount.appendChild (XmlUtils.createElement (doc, "taxId", Long.toString (tax.getId ())));
					itemTaxAmount.appendChild (XmlUtils.createElement (doc, "amount", (String) taxes.get (taxId)));

					if (amountAdd != null)
					{
						itemTaxAmount.appendChild (XmlUtils.createElement (doc, "amountAdd", amountAdd));
						// Removing a matched id leaves only additions with no base entry, so the
						// second loop writes each remaining id once. An addition whose id is also
						// a base key but unknown to the Store stays in the table and is skipped
						// again below.
						addTaxes.remove (taxId);
					}
				}
			}
		}

		if (addTaxes != null)
		{
			// Handles addition-only taxes. These elements carry amountAdd but no amount, and again
			// only for ids the Store resolves.
			for (Iterator iter = addTaxes.keySet ().iterator (); iter.hasNext ();)
			{
				String taxId = (String) iter.next ();
				Tax tax = store.getTax (Long.parseLong (taxId));

				if (tax != null)
				{
					Element itemTaxAmount = doc.createElement ("itemTaxAmount");

					parent.appendChild (itemTaxAmount);
					itemTaxAmount.appendChild (XmlUtils.createElement (doc, "taxId", Long.toString (tax.getId ())));
					itemTaxAmount.appendChild (XmlUtils.createElement (doc, "amountAdd", (String) addTaxes.get (taxId)));
				}
			}
		}
	}

	/**
	 * Maps a rounding code to a word: 1 gives "floor", 2 gives "round", and 3 or any unlisted
	 * value, such as 0 or 9, gives the "ceil" default.
	 */
	protected String getTaxRoundingMethod (int method)
	{
		String taxRoundingMethod = "ceil";

		switch (method) 
		{
			case 1:
				taxRoundingMethod = "floor";
				break;
			case 2:
				taxRoundingMethod = "round";
				break;
			case 3:
				taxRoundingMethod = "ceil";
				break;
		}

		return taxRoundingMethod;
	}

	/**
	 * Layout: id 0, Integer type code 1, key/value Vectors 2, name 3. The type code becomes a name
	 * attribute via getRuleType, and params nest as key/value children in list order.
	 */
	protected void appendRule (Document doc, Store store, Vector fields, boolean disabled)
	{
		Element root = doc.getDocumentElement ();

		Element rule = doc.createElement ("rule");
		root.appendChild (rule);

		rule.setAttribute ("id", (String) fields.elementAt (0));
		rule.setAttribute ("type", getRuleType (((Integer) fields.elementAt (1)).intValue ()));
		rule.appendChild (XmlUtils.createElement (doc, "ruleName", (String) fields.elementAt (3)));

		for (Enumeration e = ((Vector) fields.elementAt (2)).elements (); e.hasMoreElements (); )
		{
			Vector p = (Vector) e.nextElement ();

			Element param = doc.createElement ("param");
			rule.appendChild (param);

			param.appendChild (XmlUtils.createElement (doc, "key", (String) p.elementAt (0)));
			param.appendChild (XmlUtils.createElement (doc, "value", (String) p.elementAt (1)));
		}

		rule.appendChild (XmlUtils.createElement (doc, "disabled", Boolean.toString (disabled)));
	}

	/**
	 * Maps rule codes 0 to 6 to fixed names. Any other value, such as 7 or -1, falls back to the
	 * same name as code 0, so those two cases cannot be told apart in the output. Public and
	 * static, so it can be used without an instance.
	 */
	public static String getRuleType (int type)
	{
		String ruleType = "CustomerOrderDefaultItem";
		
		switch (type)
		{
			case 0:
				ruleType = "CustomerOrderDefaultItem";
				break;
			case 1:
				ruleType = "NonCompableRecipeGroups";
				break;
			case 2:
				ruleType = "NonDiscountableRecipeGroups";
				break;
			case 3:
				ruleType = "XForY";
				break;
			case 4:
				ruleType = "PercentageDefaultItem";
				break;
			case 5:
				ruleType = "CustomerOrderTaxExempt";
				break;
			case 6:
				ruleType = "CustomerOrderRecipeGroups";
				break;
		}
		return ruleType;
	}
}
