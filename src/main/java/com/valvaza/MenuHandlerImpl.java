/*
 * Serves a menu catalogue to remote clients as nested Vectors. getData walks every top-level
 * collection of a Store and gathers, into one flat list, each object created or changed after the
 * client's last sync time. getInfo builds a readable text summary of a single object. Each walker
 * getX(object, updated, dateUpdated) first recurses into the objects it refers to and then appends
 * its own row, so referenced rows come before the rows that list them. The updated Vector is
 * shared across one getData call and keeps an object from being emitted twice. Each builder
 * getX(object) returns the triple [type code, disabled flag, payload].
 */
package com.valvaza;

import com.d2asystems.rpc.Handler;
import com.d2asystems.util.Formatter;
import com.valvaza.rpc.AuthenticatedHandler;

import java.io.InputStream;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * Beyond the request hooks, which leave data unchanged, every method here reads Store objects and
 * turns them into Vectors and Hashtables holding strings, numbers, booleans and Dates.
 */
public class MenuHandlerImpl extends AuthenticatedHandler implements com.valvaza.MenuHandler, Handler {
	protected static final int MENU_LOCK_WAIT_TIMEOUT = 1000;
	
	/**
	 * The field is static, so setDebug changes the flag for every instance of this class, and
	 * isDebug on any instance reads that same shared value.
	 */
	protected static boolean debug = false;
	
	/**
	 * The parameter map is ignored, so no configuration is read at startup.
	 */
	public void init(Map params) {
	}
	
	public static void setDebug(boolean d) {
		debug = d;
	}
	
	public boolean isDebug() {
		return debug;
	}
	
	/**
	 * Returns true without reading any store, so it only shows that a call reached this handler.
	 */
	public boolean ping() {
		return true;
	}
	
	/**
	 * Hands back the very same stream, so the request body is read unchanged; the credentials and
	 * remote address are not examined.
	 */
	public InputStream preHandleRequest(String username, String password, String remoteAddr, InputStream in) {
		return in;
	}
	
	/**
	 * Nothing is done with the result bytes or the credentials after a request.
	 */
	public void postHandleRequest(String username, String password, byte[] result) {
	}
	
    /**
     * Picks the object by the numeric objectType code and looks it up by an id that must parse as
     * a long, otherwise Long.parseLong throws NumberFormatException. A code matching no case
     * returns the empty string. The codes are the same ones the builders below put at index 0 of
     * each row.
     */
    protected String getInfo(Store store, int objectType, String id) {
    	String info = "";
    	
    	switch (objectType) {
    		// A menu contributes only its description, with no price or stock lines.
    		case 4: //Menu
    			Menu menu = store.getMenu(Long.parseLong(id));
    			
    			info = menu.getDescription();
    			
    			break;
    			
    		// All three codes share one path because the lookup goes through store.getItem
    		// whatever the item subtype.
    		case 3: //Main Item
    		case 2: //Item
    		case 0: //Additional Ingredient

    			Item item = store.getItem(Long.parseLong(id));
    			
    			// When no item has that id, info stays the empty string set above, so the caller
    			// gets "" rather than an exception.
    			if (item != null) {
    				info = item.getDescription() == null ? "" : item.getDescription();
    				
    				// The price line is added only for items with a fixed price; when the item
    				// prompts for a price at sale time, no amount is shown.
    				if (!item.promptForPrice()) {
                    	info += "\n\nPrice: " + Formatter.formatAmount(item.getPrice());
    				}
                    	
                    // Stock text has three outcomes: "Out of Stock" when the item is not
                    // available, an "Available:" line when it is available with a known count, and
                    // nothing when it is available but getAvailable is null.
                    if (item.isAvailable()) {
                    	Integer available = item.getAvailable();
                    	
                    	if (available != null) {
                    		// The stored count is divided by 100 and floored: 250 gives 2, 99
                    		// gives 0 and -50 gives -1, because Math.floor rounds toward negative
                    		// infinity.
                    		info += "\n\nAvailable: " + (int)Math.floor(available.intValue() / 100.0);
                    	}
                    } else {
                    	info += "\n\nOut of Stock";
                	}
    			}
    			
    			break;
    			
    		// A side item has two prices. The addition price, charged when it is chosen as a side,
    		// is always shown. The standalone price is shown only when the item does not prompt
    		// for a price.
    		case 12: //Side Item
    			
    			item = store.getItem(Long.parseLong(id));
    			
    			if (item != null) {
    				info = item.getDescription() == null ? "" : item.getDescription();
    				
    				info += "\n\nPrice as a side: " + Formatter.formatAmount(item.getAdditionPrice());
    				
    				if (!item.promptForPrice()) {
                    	info += "\n\nPrice on its own: " + Formatter.formatAmount(item.getPrice());
    				}
                    	
                    if (item.isAvailable()) {
                    	Integer available = item.getAvailable();
                    	
                    	if (available != null) {
                    		info += "\n\nAvailable: " + (int)Math.floor(available.intValue() / 100.0);
                    	}
                    } else {
                    	info += "\n\nOut of Stock";
                	}
    			}
    			
    			break;
    		
    		// This and each case after it returns only the description of the object found under
    		// that id, with nothing appended.
    		case 8: //Recipe
    			
    			Recipe recipe = store.getRecipe(Long.parseLong(id));
    			
    			info = recipe.getDescription();
    			
    			break;
    			
    		case 1: //Ingredient
    		
    			Ingredient ingredient = store.getIngredient(Long.parseLong(id));
    			
    			info = ingredient.getDescription();
    			
    			break;
    		
    		case 6: //Preparation Group
    			
    			PreparationGroup preparationGroup = store.getPreparationGroup(Long.parseLong(id));
    			
    			info = preparationGroup.getDescription();
    			
    			break;
    			
    		case 5: //Preparation
    			
    			Preparation preparation = store.getPreparation(Long.parseLong(id));
    			
    			info = preparation.getDescription();
    			
    			break;
    			
    		case 14: //Recipe Group
    		
    			RecipeGroup recipeGroup = store.getRecipeGroup(Long.parseLong(id));
    			
    			info = recipeGroup.getDescription();
    			
    			break;
    			
    		case 7: //Printer
    			
    			Printer printer = store.getPrinter(Long.parseLong(id));
    			
    			info = printer.getDescription();
    			
    			break;

    		case 11: //Section
    			
    			Section section = store.getSection(Long.parseLong(id));
    			
    			info = section.getDescription();
    			
    			break;
    			
    		case 19: //KitchenDisplay
    			
    			KitchenDisplay kitchenDisplay = store.getKitchenDisplay(Long.parseLong(id));
    			
    			info = kitchenDisplay.getDescription();
    			
    			break;
    	}
    	
    	return info;
    }
    
    /**
     * Returns the Vector [serverDateUpdated, its millisecond remainder, data]. data holds one row
     * per object that changed after the client's time. Rows come in walk order, and no row is
     * repeated for objects tracked through updated.
     */
    protected Vector getData(Store store, Date dateUpdated, int millis, Date serverDateUpdated) throws Exception {
        Vector result = new Vector();
        Vector data = new Vector();
        Vector updated = new Vector();
        
        //Add the milliseconds part to the last update date
        dateUpdated = new Date(dateUpdated.getTime() + millis);
        
        result.addElement(serverDateUpdated);
        // Takes the remainder modulo 1000, so a time of 1700000000250 ms gives 250. The header
        // therefore carries a date-plus-milliseconds pair in the same shape this method takes as
        // input.
        result.addElement((int)(serverDateUpdated.getTime() % 1000));
        // data is placed in result before it is filled, so every addAll below shows up in the
        // returned Vector without any copying.
        result.addElement(data);
        
        // When the server time is not strictly later than the client time, nothing is walked and
        // data stays empty, but the header is still returned.
        if (serverDateUpdated.after(dateUpdated)) {
        	//Recipe preparations
        	Enumeration preparationsEnum = store.getPreparations();
        	
        	while (preparationsEnum.hasMoreElements()) {
        		data.addAll(getPreparation((Preparation)preparationsEnum.nextElement(), updated, dateUpdated));
        	}
        	
        	//Recipe preparation groups
        	Enumeration preparationGroupsEnum = store.getPreparationGroups();
        	
        	while (preparationGroupsEnum.hasMoreElements()) {
        		data.addAll(getPreparationGroup((PreparationGroup)preparationGroupsEnum.nextElement(), updated, dateUpdated));
        	}
        	
        	//Recipe groups
        	Enumeration groupsEnum = store.getRecipeGroups();
        	
        	while (groupsEnum.hasMoreElements()) {
        		data.addAll(getRecipeGroup((RecipeGroup)groupsEnum.nextElement(), updated, dateUpdated));
        	}
        	
        	//Combo groups
        	groupsEnum = store.getComboGroups();
        	
        	while (groupsEnum.hasMoreElements()) {
        		data.addAll(getComboGroup((ComboGroup)groupsEnum.nextElement(), updated, dateUpdated));
        	}
        	
        	//Menus
        	Enumeration menusEnum = store.getMenus();
        	
        	while (menusEnum.hasMoreElements()) {
        		data.addAll(getMenu(store, (Menu)menusEnum.nextElement(), updated, dateUpdated));
        	}
        	
        	//Recipes for printers
        	Iterator printersIter = store.getPrinters().iterator();
        	while (printersIter.hasNext()) {
        		Printer printer = (Printer)printersIter.next();
        		
        		Iterator recipesIter = printer.getRecipes().iterator();
        		while (recipesIter.hasNext()) {
        			Recipe recipe = (Recipe)recipesIter.next();
        			
        			data.addAll(getRecipe(store, recipe, updated, dateUpdated, false));
        		}
        	}
        	
        	//Printers
        	printersIter = store.getPrinters().iterator();
        	while (printersIter.hasNext()) {
        		data.addAll(getPrinter((Printer)printersIter.next(), updated, dateUpdated));
        	}

        	//PrinterBackupPrinters and PrinterDependentPrinters
        	printersIter = store.getPrinters().iterator();
        	while (printersIter.hasNext()) {
        		Printer printer = (Printer)printersIter.next();
        		
        		data.addAll(getPrinterBackupPrinters(printer, updated));
        		data.addAll(getPrinterDependentPrinters(printer, updated));
        	}
        	
        	//Recipes for KitchenDisplays
        	Iterator kitchenDisplaysIter = store.getKitchenDisplays().iterator();
        	while (kitchenDisplaysIter.hasNext()) {
        		KitchenDisplay kitchenDisplay = (KitchenDisplay)kitchenDisplaysIter.next();
        		
        		Iterator recipesIter = kitchenDisplay.getRecipes().iterator();
        		while (recipesIter.hasNext()) {
        			Recipe recipe = (Recipe)recipesIter.next();
        			
        			data.addAll(getRecipe(store, recipe, updated, dateUpdated, false));
        		}
        	}
        	
        	//KitchenDisplays
        	kitchenDisplaysIter = store.getKitchenDisplays().iterator();
        	while (kitchenDisplaysIter.hasNext()) {
        		data.addAll(getKitchenDisplay((KitchenDisplay)kitchenDisplaysIter.next(), updated, dateUpdated));
        	}

        	//KitchenDisplayDependentKitchenDisplays
        	kitchenDisplaysIter = store.getKitchenDisplays().iterator();
        	while (kitchenDisplaysIter.hasNext()) {
        		KitchenDisplay kitchenDisplay = (KitchenDisplay)kitchenDisplaysIter.next();
        		
        		data.addAll(getKitchenDisplayDependentKitchenDisplays(kitchenDisplay, updated));
        	}
        	
        	//Comps
        	Enumeration compsEnum = store.getComps();
        	
        	while (compsEnum.hasMoreElements()) {
        		data.addAll(getComp((Comp)compsEnum.nextElement(), updated, dateUpdated));
        	}
        }
        
        return result;
    }
    
    /**
     * Walks one menu's sections, side items, additional ingredients and schedules, then appends
     * the menu row itself if the menu changed. The child rows always come before the menu row in
     * the returned list.
     */
    protected Vector getMenu(Store store, Menu menu, Vector updated, Date dateUpdated) {
    	Vector result = new Vector();
    	
		// If this menu was already emitted during this getData pass, both the recursion and the
		// emit are skipped and an empty Vector is returned.
		boolean check = !updated.contains(menu);
		
		if (check) {
			//Sections
			Enumeration sectionsEnum = menu.getSections();
			
			while (sectionsEnum.hasMoreElements()) {
				result.addAll(getSection(store, (Section)sectionsEnum.nextElement(), updated, dateUpdated));
			}
			
			//Side items
			Enumeration sideItemsEnum = menu.getSideItems();
			
			while (sideItemsEnum.hasMoreElements()) {
				result.addAll(getSideItem(store, (SideItem)sideItemsEnum.nextElement(), updated, dateUpdated));
			}
			
			//Additional ingredients
			Enumeration addlIngredientsEnum = menu.getAdditionalIngredients();
			
			while (addlIngredientsEnum.hasMoreElements()) {
				result.addAll(getAdditionalIngredient(store, (AdditionalIngredient)addlIngredientsEnum.nextElement(), updated, dateUpdated));
			}
			
			//Schedules
			Enumeration schedulesEnum = menu.getSchedules();
			
			while (schedulesEnum.hasMoreElements()) {
				result.addAll(getSchedule((Schedule)schedulesEnum.nextElement(), updated, dateUpdated));
			}
		}
		
		// An unchanged menu still has its children walked, so changed sections or items under it
		// are found. Only a menu that is actually emitted gets recorded in updated, so an
		// unchanged menu can be walked again through another path.
		if (check && (menu.getDateCreated().after(dateUpdated) || menu.getDateUpdated().after(dateUpdated))) {
			result.addElement(getMenu(menu));
	    	
			updated.addElement(menu);
		}
		
        return result;
    }
	
    /**
     * Builds the menu row. The payload is read by position, so its order is fixed: id, name, three
     * constant slots, sections, side items, additional ingredients, schedules, prep charges,
     * areas, combine sides, group-side-buttons flag and the two colours.
     */
    protected Vector getMenu(Menu menu) {
        Vector obj = new Vector();
        Vector m = new Vector();
        Vector sections = new Vector();
        Vector sideItems = new Vector();
        Vector addlIngredients = new Vector();
    	Vector schedules = new Vector();
    	Vector prepCharges = new Vector();
    	Vector areas = new Vector();
        
        // Every builder puts the same three elements in the same order: type code, disabled flag,
        // then the payload Vector.
        obj.addElement(4); //Menu
        obj.addElement(menu.isDisabled());
        obj.addElement(m);
        
        m.addElement(Long.toString(menu.getId()));
        m.addElement(menu.getName());
    	// These three slots always hold new Date(0), false and new Date(0); the menu's own fields
    	// are not read for them.
    	m.addElement(new Date(0));
    	m.addElement(false);
    	m.addElement(new Date(0));
        // The child Vectors are added here while still empty and are filled by the loops below.
        // Because the same objects are referenced, the row sees their final contents.
        m.addElement(sections);
        m.addElement(sideItems);
        m.addElement(addlIngredients);
    	m.addElement(schedules);
    	m.addElement(prepCharges);
    	m.addElement(areas);
    	// A null combine-sides value is sent as -1, so this slot always holds an int.
    	m.addElement(menu.getCombineSides() == null ? -1 : menu.getCombineSides().intValue());
    	m.addElement(menu.isGroupSideButtons());
    	m.addElement(menu.getBackgroundColor());
    	m.addElement(menu.getFontColor());
        
        //Sections
        Enumeration sectionsEnum = menu.getSections();
        
        while (sectionsEnum.hasMoreElements()) {
            sections.addElement(Long.toString(((Section)sectionsEnum.nextElement()).getId()));
        }
        
        //Side items
        Enumeration sideItemsEnum = menu.getSideItems();
        
        while (sideItemsEnum.hasMoreElements()) {
            sideItems.addElement(Long.toString(((SideItem)sideItemsEnum.nextElement()).getId()));
        }
        
    	//Additional ingredients
        Enumeration addlIngredientsEnum = menu.getAdditionalIngredients();
        
        while (addlIngredientsEnum.hasMoreElements()) {
            addlIngredients.addElement(Long.toString(((AdditionalIngredient)addlIngredientsEnum.nextElement()).getId()));
        }
        
    	//Schedules
        Enumeration schedulesEnum = menu.getSchedules();
        
        while (schedulesEnum.hasMoreElements()) {
        	Schedule schedule = (Schedule)schedulesEnum.nextElement();
        	
        	schedules.addElement(Long.toString(schedule.getId()));
        }
        
        //All preparations for menu
        Enumeration prepsEnum = menu.getPreparations();
        
        // Each prep charge entry is [preparation id, charge as a string, map from tax id to tax
        // amount string], holding the menu-level charge for that preparation.
        while (prepsEnum.hasMoreElements()) {
        	Preparation prep = (Preparation)prepsEnum.nextElement();
        	Vector pc = new Vector();
        	Hashtable taxes = new Hashtable();
        	
        	pc.addElement(Long.toString(prep.getId()));
        	pc.addElement(menu.getCharge(prep).toString());
        	pc.addElement(taxes);

        	// pc is added to prepCharges before its taxes map is filled; the later puts still show
        	// up because the entry holds that same Hashtable.
        	prepCharges.addElement(pc);

        	Iterator taxesIter = menu.getTaxAmounts(prep).iterator();
        	
        	while (taxesIter.hasNext()) {
        		Tax tax = (Tax)taxesIter.next();
        		
        		// Tax ids and amounts are sent as strings. A Hashtable keeps one value per key, so
        		// a repeated tax id keeps only the last amount.
        		taxes.put(Long.toString(tax.getId()), menu.getTaxAmount(prep, tax).toString());
    		}
        }
        
        //Areas
        Enumeration areasEnum = menu.getAreas();
        
        while (areasEnum.hasMoreElements()) {
        	Area area = (Area)areasEnum.nextElement();
        	
        	areas.addElement(Long.toString(area.getId()));
        }
        
        return obj;
    }
    
    /**
     * Looks up a section by a numeric id string and builds its row while holding the store's
     * monitor, so it is serialized with any other code that locks the same Store instance. A
     * non-numeric id throws NumberFormatException.
     */
    protected Vector getSection(Store store, String sectionId) {
    	synchronized (store) {
	        return getSection(store.getSection(Long.parseLong(sectionId)));
    	}
    }
	
    /**
     * Walks the section's items, dispatched by subtype, and its nested sections before deciding
     * whether to emit the section itself. Nesting of any depth is followed by recursion.
     */
    protected Vector getSection(Store store, Section section, Vector updated, Date dateUpdated) {
    	Vector result = new Vector();
    	
		boolean check = !updated.contains(section);
	        		
		if (check) {
	    	//Items
	    	Enumeration itemsEnum = section.getItems();
	    	
	    	while (itemsEnum.hasMoreElements()) {
	    		result.addAll(getItem(store, (Item)itemsEnum.nextElement(), updated, dateUpdated));
	    	}
	    	
	    	//Sections
	    	Enumeration sectionsEnum = section.getSections();
	    	
	    	while (sectionsEnum.hasMoreElements()) {
	    		result.addAll(getSection(store, (Section)sectionsEnum.nextElement(), updated, dateUpdated));
	    	}
		}
    	
		// The date test is strict: an object whose created and updated times both equal the client
		// time exactly is not sent.
		if (check && (section.getDateCreated().after(dateUpdated) || section.getDateUpdated().after(dateUpdated))) {
	    	result.addElement(getSection(section));
	    	
			updated.addElement(section);
		}
		
        return result;
    }
	
    /**
     * Builds the section row with payload [id, name, item ids, child section ids, prep charges],
     * where prep charges use the same entry shape as in the menu row.
     */
    protected Vector getSection(Section section) {
        Vector obj = new Vector();
        Vector s = new Vector();
        Vector items = new Vector();
        Vector sections = new Vector();
        Vector prepCharges = new Vector();
        
        obj.addElement(11); //Section
        obj.addElement(section.isDisabled());
        obj.addElement(s);
        
        s.addElement(Long.toString(section.getId()));
        s.addElement(section.getName());
        s.addElement(items);
        s.addElement(sections);
        s.addElement(prepCharges);
        
        //Items
        Enumeration itemsEnum = section.getItems();
        
        while (itemsEnum.hasMoreElements()) {
            items.addElement(Long.toString(((Item)itemsEnum.nextElement()).getId()));
        }
        
        //Sections
        Enumeration sectionsEnum = section.getSections();
        
        while (sectionsEnum.hasMoreElements()) {
            sections.addElement(Long.toString(((Section)sectionsEnum.nextElement()).getId()));
        }
        
        //All preparations for section
        Enumeration prepsEnum = section.getPreparations();
        
        // The prep charge entries here use the section's own charge and tax amounts for each
        // preparation.
        while (prepsEnum.hasMoreElements()) {
        	Preparation prep = (Preparation)prepsEnum.nextElement();
        	Vector pc = new Vector();
        	Hashtable taxes = new Hashtable();
        	
        	pc.addElement(Long.toString(prep.getId()));
        	pc.addElement(section.getCharge(prep).toString());
        	pc.addElement(taxes);

        	prepCharges.addElement(pc);

        	Iterator taxesIter = section.getTaxAmounts(prep).iterator();
        	
        	while (taxesIter.hasNext()) {
        		Tax tax = (Tax)taxesIter.next();
        		
        		taxes.put(Long.toString(tax.getId()), section.getTaxAmount(prep, tax).toString());
    		}
        }
        
        return obj;
    }
    
    /**
     * Same locked lookup-and-build pattern as for sections, for a schedule id.
     */
    protected Vector getSchedule(Store store, String scheduleId) {
    	synchronized (store) {
	        return getSchedule(store.getSchedule(Long.parseLong(scheduleId)));
    	}
    }
	
    /**
     * Schedules refer to nothing else, so this walker only runs the updated and date tests before
     * emitting.
     */
    protected Vector getSchedule(Schedule schedule, Vector updated, Date dateUpdated) {
    	Vector result = new Vector();
    	
		boolean check = !updated.contains(schedule);
	        		
		if (check && (schedule.getDateCreated().after(dateUpdated) || schedule.getDateUpdated().after(dateUpdated))) {
	    	result.addElement(getSchedule(schedule));
	    	
			updated.addElement(schedule);
		}
		
        return result;
    }
    
    /**
     * Builds the schedule row. The start and end dates, daily times and days-of-week value are
     * added as the schedule returns them, without any conversion.
     */
    protected Vector getSchedule(Schedule schedule) {
        Vector obj = new Vector();
        Vector s = new Vector();
        
        obj.addElement(15); //Schedule
        obj.addElement(schedule.isDisabled());
        obj.addElement(s);
        
        s.addElement(Long.toString(schedule.getId()));
        s.addElement(schedule.getStartDate());
        s.addElement(schedule.getEndDate());
        s.addElement(schedule.getStartDailyTime());
        s.addElement(schedule.getEndDailyTime());
        s.addElement(schedule.getDaysOfWeek());
        
        return obj;
    }
    
    /**
     * Locked lookup by printer id; the row is built with no date filter.
     */
    protected Vector getPrinter(Store store, String printerId) {
    	synchronized (store) {
	        return getPrinter(store.getPrinter(Long.parseLong(printerId)));
    	}
    }
	
    /**
     * Printers refer to recipes and areas by id only; their recipes are walked separately in
     * getData before the printer rows.
     */
    protected Vector getPrinter(Printer printer, Vector updated, Date dateUpdated) {
    	Vector result = new Vector();
    	
		boolean check = !updated.contains(printer);
	        		
		if (check && (printer.getDateCreated().after(dateUpdated) || printer.getDateUpdated().after(dateUpdated))) {
	    	result.addElement(getPrinter(printer));
	    	
			updated.addElement(printer);
		}
		
        return result;
    }
    
    /**
     * Builds the printer row. The payload order is positional, and the parameter list is always
     * the last element.
     */
    protected Vector getPrinter(Printer printer) {
        Vector obj = new Vector();
        Vector p = new Vector();
        Vector recipes = new Vector();
        Vector areas = new Vector();
        Vector orderTypes = new Vector();
        Vector orderAreas = new Vector();
        Vector params = new Vector();
        
        obj.addElement(7); //Printer
        obj.addElement(printer.isDisabled());
        obj.addElement(p);
        
        p.addElement(Long.toString(printer.getId()));
        p.addElement(printer.getName());
        p.addElement(printer.getType());
        p.addElement(printer.getURL());
        p.addElement(printer.isChangesOnly());
        p.addElement(recipes);
        p.addElement(areas);
        p.addElement(orderTypes);
        p.addElement(printer.getTrailingBlankLines());
        p.addElement(orderAreas);
        p.addElement(printer.isAnnounceIndividually());
        p.addElement(printer.isHandheldPrinter());
        // A null character set is sent as -1, matching how the menu row encodes a null
        // combine-sides value.
        p.addElement(printer.getCharSet() == null ? -1 : printer.getCharSet().intValue());
        p.addElement(printer.getChangesPrintMode());
        p.addElement(printer.isNewItemsOnly());
        p.addElement(printer.getGroupBy());
        p.addElement(printer.isLabelPrinter());
        p.addElement(printer.getCharsPerLine());
        p.addElement(printer.getLeadingBlankLines());
        p.addElement(params);
        
        //Recipes
        Iterator recipesIter = printer.getRecipes().iterator();
        
        while (recipesIter.hasNext()) {
            recipes.addElement(Long.toString(((Recipe)recipesIter.next()).getId()));
        }
        
        //Areas
        Iterator areasIter = printer.getAreas().iterator();
        
        while (areasIter.hasNext()) {
            areas.addElement(Long.toString(((Area)areasIter.next()).getId()));
        }
        
        //Order types
        Iterator orderTypesIter = printer.getOrderTypes().iterator();
        
        // Order types are copied as Integer values rather than turned into strings, unlike the id
        // lists around them.
        while (orderTypesIter.hasNext()) {
            orderTypes.addElement((Integer)orderTypesIter.next());
        }
        
        //Order areas
        Iterator orderAreasIter = printer.getOrderAreas().iterator();
        
        while (orderAreasIter.hasNext()) {
            orderAreas.addElement(Long.toString(((Area)orderAreasIter.next()).getId()));
        }
        
        //Params
        Iterator paramKeysIter = printer.getParamKeys().iterator();
        
        // Params become a list of [key, value] pairs in the order that getParamKeys iterates.
        while (paramKeysIter.hasNext()) {
        	Vector param = new Vector();
        	String k = (String)paramKeysIter.next();
        	
        	param.addElement(k);
        	param.addElement(printer.getParam(k));
        	
        	params.addElement(param);
        }
        
        return obj;
    }
    
    /**
     * Locked lookup that builds the backup-printer link row for one printer id.
     */
    protected Vector getPrinterBackupPrinters(Store store, String printerId) {
    	synchronized (store) {
	        return getPrinterBackupPrinters(store.getPrinter(Long.parseLong(printerId)));
    	}
    }
	
    /**
     * Builds a type 16 row whose payload is [printer id, ids of its backup printers]. The flag at
     * index 1 is the owning printer's disabled state.
     */
    protected Vector getPrinterBackupPrinters(Printer printer) {
        Vector obj = new Vector();
        Vector p = new Vector();
        Vector backupPrinters = new Vector();
        
        obj.addElement(16); //Printer backup printers
        obj.addElement(printer.isDisabled());
        obj.addElement(p);
        
        p.addElement(Long.toString(printer.getId()));
        p.addElement(backupPrinters);
        
        //Backup printers
        Enumeration backupPrintersEnum = printer.getBackupPrinters();
        
        while (backupPrintersEnum.hasMoreElements()) {
            backupPrinters.addElement(Long.toString(((Printer)backupPrintersEnum.nextElement()).getId()));
        }
        
        return obj;
    }
	
    /**
     * Unlike the other walkers, this one has no date test. It emits the link row exactly when the
     * printer itself was emitted in this pass, so the links are resent whenever the printer
     * changed.
     */
    protected Vector getPrinterBackupPrinters(Printer printer, Vector updated) {
    	Vector result = new Vector();
    	
		if (updated.contains(printer)) {
	    	result.addElement(getPrinterBackupPrinters(printer));
		}
		
        return result;
    }
    
    protected Vector getPrinterDependentPrinters(Store store, String printerId) {
    	synchronized (store) {
	        return getPrinterDependentPrinters(store.getPrinter(Long.parseLong(printerId)));
    	}
    }
	
    /**
     * The dependent ids come from getDependentAnnouncers, and each element is cast to Announcer,
     * so the list carries the id of each announcer as returned.
     */
    protected Vector getPrinterDependentPrinters(Printer printer) {
        Vector obj = new Vector();
        Vector p = new Vector();
        Vector dependentPrinters = new Vector();
        
        obj.addElement(20); //Printer dependent printers
        obj.addElement(printer.isDisabled());
        obj.addElement(p);
        
        p.addElement(Long.toString(printer.getId()));
        p.addElement(dependentPrinters);
        
        //Dependent announcers
        Iterator dependentAnnouncersIter = printer.getDependentAnnouncers().iterator();
        
        while (dependentAnnouncersIter.hasNext()) {
        	Announcer dependentAnnouncer = (Announcer)dependentAnnouncersIter.next();
        	
        	dependentPrinters.addElement(Long.toString(dependentAnnouncer.getId()));
        }
        
        return obj;
    }
	
    /**
     * Same rule as for backup printers: the row is produced only when the printer is already in
     * updated.
     */
    protected Vector getPrinterDependentPrinters(Printer printer, Vector updated) {
    	Vector result = new Vector();
    	
		if (updated.contains(printer)) {
	    	result.addElement(getPrinterDependentPrinters(printer));
		}
		
        return result;
    }
    
    /**
     * Locked lookup by kitchen display id; the row is built with no date filter.
     */
    protected Vector getKitchenDisplay(Store store, String kitchenDisplayId) {
    	synchronized (store) {
	        return getKitchenDisplay(store.getKitchenDisplay(Long.parseLong(kitchenDisplayId)));
    	}
    }
	
    /**
     * Kitchen displays follow the printer pattern: a leaf check here, with their recipes walked
     * earlier in getData.
     */
    protected Vector getKitchenDisplay(KitchenDisplay kitchenDisplay, Vector updated, Date dateUpdated) {
    	Vector result = new Vector();
    	
		boolean check = !updated.contains(kitchenDisplay);
	        		
		if (check && (kitchenDisplay.getDateCreated().after(dateUpdated) || kitchenDisplay.getDateUpdated().after(dateUpdated))) {
	    	result.addElement(getKitchenDisplay(kitchenDisplay));
	    	
			updated.addElement(kitchenDisplay);
		}
		
        return result;
    }
    
    /**
     * Builds the kitchen display row with payload [id, name, URL, changes-only flag, recipe ids,
     * area ids, order types, params]. Params are [key, value] pairs as for printers.
     */
    protected Vector getKitchenDisplay(KitchenDisplay kitchenDisplay) {
        Vector obj = new Vector();
        Vector k = new Vector();
        Vector recipes = new Vector();
        Vector areas = new Vector();
        Vector orderTypes = new Vector();
        Vector params = new Vector();
        
        obj.addElement(19); //Kitchen display
        obj.addElement(kitchenDisplay.isDisabled());
        obj.addElement(k);
        
        k.addElement(Long.toString(kitchenDisplay.getId()));
        k.addElement(kitchenDisplay.getName());
        k.addElement(kitchenDisplay.getURL());
        k.addElement(kitchenDisplay.isChangesOnly());
        k.addElement(recipes);
        k.addElement(areas);
        k.addElement(orderTypes);
        k.addElement(params);
        
        //Recipes
        Iterator recipesIter = kitchenDisplay.getRecipes().iterator();
        
        while (recipesIter.hasNext()) {
            recipes.addElement(Long.toString(((Recipe)recipesIter.next()).getId()));
        }
        
        //Areas
        Iterator areasIter = kitchenDisplay.getAreas().iterator();
        
        while (areasIter.hasNext()) {
            areas.addElement(Long.toString(((Area)areasIter.next()).getId()));
        }
        
        //Order types
        Iterator orderTypesIter = kitchenDisplay.getOrderTypes().iterator();
        
        while (orderTypesIter.hasNext()) {
            orderTypes.addElement((Integer)orderTypesIter.next());
        }
        
        //Params
        Iterator paramKeysIter = kitchenDisplay.getParamKeys().iterator();
        
        while (paramKeysIter.hasNext()) {
        	Vector param = new Vector();
        	String key = (String)paramKeysIter.next();
        	
        	param.addElement(key);
        	param.addElement(kitchenDisplay.getParam(key));
        	
        	params.addElement(param);
        }
        
        return obj;
    }
    
    protected Vector getKitchenDisplayDependentKitchenDisplays(Store store, String kitchenDisplayId) {
    	synchronized (store) {
	        return getKitchenDisplayDependentKitchenDisplays(store.getKitchenDisplay(Long.parseLong(kitchenDisplayId)));
    	}
    }
	
    /**
     * Builds a type 22 row of [display id, ids of its dependent announcers], built the same way as
     * the printer dependents.
     */
    protected Vector getKitchenDisplayDependentKitchenDisplays(KitchenDisplay kitchenDisplay) {
        Vector obj = new Vector();
        Vector p = new Vector();
        Vector dependentKitchenDisplays = new Vector();
        
        obj.addElement(22); //Kitchen display dependent kitchen displays
        obj.addElement(kitchenDisplay.isDisabled());
        obj.addElement(p);
        
        p.addElement(Long.toString(kitchenDisplay.getId()));
        p.addElement(dependentKitchenDisplays);
        
        //Dependent announcers
        Iterator dependentAnnouncersIter = kitchenDisplay.getDependentAnnouncers().iterator();
        
        while (dependentAnnouncersIter.hasNext()) {
        	Announcer dependentAnnouncer = (Announcer)dependentAnnouncersIter.next();
        	
        	dependentKitchenDisplays.addElement(Long.toString(dependentAnnouncer.getId()));
        }
        
        return obj;
    }
	
    /**
     * Emitted only for displays already placed in updated during this pass, so it depends on the
     * display loop having run first.
     */
    protected Vector getKitchenDisplayDependentKitchenDisplays(KitchenDisplay kitchenDisplay, Vector updated) {
    	Vector result = new Vector();
    	
		if (updated.contains(kitchenDisplay)) {
	    	result.addElement(getKitchenDisplayDependentKitchenDisplays(kitchenDisplay));
		}
		
        return result;
    }
    
    /**
     * Locked lookup of any item subtype by id, dispatched through getItem(Item).
     */
    protected Vector getItem(Store store, String itemId) {
    	synchronized (store) {
    		return getItem(store.getItem(Long.parseLong(itemId)));
    	}
    }
    
    /**
     * The checks run in a fixed order and the first matching type wins, so a class that matches
     * several checks is built by the earliest one. An item matching none gives null.
     */
    protected Vector getItem(Item item) {
        Vector obj = null;
        
        if (item instanceof AdditionalIngredient) {
        	obj = getAdditionalIngredient((AdditionalIngredient)item);
        } else if (item instanceof ComboItem) {
        	obj = getComboItem((ComboItem)item);
        } else if (item instanceof MainItem) {
        	obj = getMainItem((MainItem)item);
        } else if (item instanceof SideItem) {
        	obj = getSideItem((SideItem)item);
        }
        
        return obj;
    }
    
    /**
     * Walker counterpart of the dispatch above, with the same check order. An unmatched item
     * yields an empty Vector rather than null.
     */
    protected Vector getItem(Store store, Item item, Vector updated, Date dateUpdated) {
        Vector result = new Vector();

        if (item instanceof AdditionalIngredient) {
        	result.addAll(getAdditionalIngredient(store, (AdditionalIngredient)item, updated, dateUpdated));
        } else if (item instanceof ComboItem) {
        	result.addAll(getComboItem(store, (ComboItem)item, updated, dateUpdated));
        } else if (item instanceof MainItem) {
        	result.addAll(getMainItem(store, (MainItem)item, updated, dateUpdated));
        } else if (item instanceof SideItem) {
        	result.addAll(getSideItem(store, (SideItem)item, updated, dateUpdated));
        }
        
    	return result;
    }
    
    /**
     * Only the default sides are walked from a combo item; combo groups reach data through
     * getData's own combo group loop.
     */
    protected Vector getComboItem(Store store, ComboItem comboItem, Vector updated, Date dateUpdated) {
    	Vector result = new Vector();
    	
		boolean check = !updated.contains(comboItem);

		if (check) {	        		
	    	//Sides
	    	Enumeration sidesEnum = comboItem.getDefaultSides();
	    	
	    	while (sidesEnum.hasMoreElements()) {
	    		result.addAll(getSideItem(store, (SideItem)sidesEnum.nextElement(), updated, dateUpdated));
	    	}
		}
	        		
		if (check && (comboItem.getDateCreated().after(dateUpdated) || comboItem.getDateUpdated().after(dateUpdated))) {
	    	result.addElement(getComboItem(comboItem));
	    	
			updated.addElement(comboItem);
		}
		
        return result;
    }
    
    /**
     * Builds the combo item row. Longs such as price, modification times and interval go as
     * strings, and counts and flags as their native types.
     */
    protected Vector getComboItem(ComboItem comboItem) {
        Vector obj = new Vector();
        Vector i = new Vector();
        Vector sides = new Vector();
        Vector exemptions = new Vector();
        Vector mainItems = new Vector();
        Vector comboGroups = new Vector();
        Vector prepCharges = new Vector();
        
        obj.addElement(18); //Combo item
        obj.addElement(comboItem.isDisabled());
        obj.addElement(i);
        
        i.addElement(Long.toString(comboItem.getId()));
        i.addElement(comboItem.getName());
        i.addElement(Long.toString(comboItem.getPrice()));
        i.addElement(comboItem.getSideCount());
        i.addElement(sides);
        i.addElement(exemptions);
        i.addElement(comboItem.getShortcut());
        i.addElement(mainItems);
        i.addElement(comboGroups);
        
        Integer available = comboItem.getAvailable();
        // Availability is normalised: null becomes -1, any negative count becomes 0, and other
        // values pass through, so 5 stays 5 and -3 becomes 0.
        i.addElement(available == null ? -1 : (available.intValue() < 0 ? 0 : available.intValue()));
        i.addElement(comboItem.promptForPrice());
        i.addElement(prepCharges);
        i.addElement(comboItem.getBackgroundColor());
        i.addElement(comboItem.getFontColor());
        i.addElement(comboItem.getLoyaltyPoints());
        i.addElement(comboItem.getLoyaltyPointsNeeded());
        // Null video and icon paths are sent as empty strings, so these slots are always strings.
        i.addElement(comboItem.getVideoPath() == null ? "" : comboItem.getVideoPath());
        i.addElement(Long.toString(comboItem.getVideoLastModifiedOnServer()));
        i.addElement(comboItem.getIconPath() == null ? "" : comboItem.getIconPath());
        i.addElement(Long.toString(comboItem.getIconLastModifiedOnServer()));
        i.addElement(comboItem.useScale());
        i.addElement(Long.toString(comboItem.getTimeBasedInterval()));
        i.addElement(comboItem.promptForQuantity());
        // getTaxes gives the item's own tax amounts keyed by tax id; the per-preparation taxes are
        // in the prepCharges entries instead.
        i.addElement(getTaxes(comboItem));
        i.addElement(comboItem.getAnnouncerName());
        i.addElement(comboItem.promptForName());
        
        //Default sides
        Enumeration sidesEnum = comboItem.getDefaultSides();
        
        while (sidesEnum.hasMoreElements()) {
            sides.addElement(Long.toString(((SideItem)sidesEnum.nextElement()).getId()));
        }
        
        //Tax exemptions
        Iterator exemptionsIter = comboItem.getExemptions().iterator();
        
        while (exemptionsIter.hasNext()) {
            exemptions.addElement(Long.toString(((Tax)exemptionsIter.next()).getId()));
        }
        
        //Main items
        Enumeration itemsEnum = comboItem.getMainItems();
        
        while (itemsEnum.hasMoreElements()) {
            mainItems.addElement(Long.toString(((MainItem)itemsEnum.nextElement()).getId()));
        }
        
        //Combo groups
        Enumeration comboGroupsEnum = comboItem.getComboItemComboGroups();
        
        while (comboGroupsEnum.hasMoreElements()) {
        	// Each combo group entry is [group id, item count], the number of items taken from
        	// that group.
        	ComboItem.ComboItemComboGroup group = (ComboItem.ComboItemComboGroup)comboGroupsEnum.nextElement();
        	Vector g = new Vector();
        	
            g.addElement(Long.toString(group.getComboGroup().getId()));
            g.addElement(group.getItemCount());
            
            comboGroups.addElement(g);
        }
        
        //All preparations for item
        Iterator prepsIter = comboItem.getPreparations().iterator();
        
        while (prepsIter.hasNext()) {
        	Preparation prep = (Preparation)prepsIter.next();
        	Vector pc = new Vector();
        	Hashtable taxes = new Hashtable();
        	
        	pc.addElement(Long.toString(prep.getId()));
        	pc.addElement(comboItem.getCharge(prep).toString());
        	pc.addElement(taxes);

        	prepCharges.addElement(pc);

        	Iterator taxesIter = comboItem.getTaxAmounts(prep).iterator();
        	
        	while (taxesIter.hasNext()) {
        		Tax tax = (Tax)taxesIter.next();
        		
        		taxes.put(Long.toString(tax.getId()), comboItem.getTaxAmount(prep, tax).toString());
    		}
        }
        
        return obj;
    }
    
    /**
     * The item found must be a MainItem, or the cast throws ClassCastException.
     */
    protected Vector getMainItem(Store store, String mainItemId) {
    	synchronized (store) {
    		return getMainItem((MainItem)store.getItem(Long.parseLong(mainItemId)));
    	}
    }
	
    /**
     * A main item pulls in its recipe and default sides before itself, so the recipe id and side
     * ids in its row belong to rows that, if changed, appear earlier.
     */
    protected Vector getMainItem(Store store, MainItem mainItem, Vector updated, Date dateUpdated) {
    	Vector result = new Vector();
    	
		boolean check = !updated.contains(mainItem);

		if (check) {
	    	//Recipe
    		result.addAll(getRecipe(store, mainItem.getRecipe(), updated, dateUpdated, false));
	    	
	        //Default sides
	        Enumeration sidesEnum = mainItem.getDefaultSides();
	        
	        while (sidesEnum.hasMoreElements()) {
	            result.addAll(getSideItem(store, (SideItem)sidesEnum.nextElement(), updated, dateUpdated));
	        }
		}
        		        	
		if (check && (mainItem.getDateCreated().after(dateUpdated) || mainItem.getDateUpdated().after(dateUpdated))) {
	    	result.addElement(getMainItem(mainItem));
	    	
			updated.addElement(mainItem);
		}
		
        return result;
    }
	
    /**
     * Builds the main item row; available, prompt flags and prep charges follow the same encodings
     * as the combo item row.
     */
    protected Vector getMainItem(MainItem mainItem) {
        Vector obj = new Vector();
        Vector i = new Vector();
        Vector sides = new Vector();
        Vector exemptions = new Vector();
    	Vector prepCharges = new Vector();

        obj.addElement(3); //Main item
        obj.addElement(mainItem.isDisabled());
        obj.addElement(i);
        
        i.addElement(Long.toString(mainItem.getId()));
        i.addElement(mainItem.getName());
        i.addElement(Long.toString(mainItem.getPrice()));
        i.addElement(Long.toString(mainItem.getRecipe().getId()));
        
        Integer available = mainItem.getAvailable();
        i.addElement(available == null ? -1 : (available.intValue() < 0 ? 0 : available.intValue()));
        // Missing validity bounds are sent as new Date(0), so these slots are never null.
        i.addElement(mainItem.getValidFrom() == null ? new Date(0) : mainItem.getValidFrom());
        i.addElement(mainItem.getValidTo() == null ? new Date(0) : mainItem.getValidTo());
        i.addElement(mainItem.getSideCount());
        i.addElement(sides);
        i.addElement(exemptions);
        i.addElement(mainItem.getShortcut());
        i.addElement(mainItem.promptForPrice());
        i.addElement(prepCharges);
        i.addElement(mainItem.getBackgroundColor());
        i.addElement(mainItem.getFontColor());
        i.addElement(mainItem.useScale());
        i.addElement(Long.toString(mainItem.getTimeBasedInterval()));
        i.addElement(mainItem.promptForQuantity());
        i.addElement(getTaxes(mainItem));
        i.addElement(mainItem.promptForName());

        //Default sides
        Enumeration sidesEnum = mainItem.getDefaultSides();
        
        while (sidesEnum.hasMoreElements()) {
        	sides.addElement(Long.toString(((SideItem)sidesEnum.nextElement()).getId()));
        }
        
        //Tax exemptions
        Iterator exemptionsIter = mainItem.getExemptions().iterator();
        
        while (exemptionsIter.hasNext()) {
            exemptions.addElement(Long.toString(((Tax)exemptionsIter.next()).getId()));
        }
        
        //All preparations for item
        Iterator prepsIter = mainItem.getPreparations().iterator();
        
        while (prepsIter.hasNext()) {
        	Preparation prep = (Preparation)prepsIter.next();
        	Vector pc = new Vector();
        	Hashtable taxes = new Hashtable();
        	
        	pc.addElement(Long.toString(prep.getId()));
        	pc.addElement(mainItem.getCharge(prep).toString());
        	pc.addElement(taxes);

        	prepCharges.addElement(pc);

        	Iterator taxesIter = mainItem.getTaxAmounts(prep).iterator();
        	
        	while (taxesIter.hasNext()) {
        		Tax tax = (Tax)taxesIter.next();
        		
        		taxes.put(Long.toString(tax.getId()), mainItem.getTaxAmount(prep, tax).toString());
    		}
        }
        
        return obj;
    }
    
    /**
     * Maps each tax id string to the item's own tax amount string. An item with no taxes gives an
     * empty Hashtable rather than null.
     */
    private Hashtable getTaxes(Item item) {
    	Hashtable taxes = new Hashtable();
    	
	    Iterator taxesIter = item.getTaxAmounts().iterator();
	    
	    while (taxesIter.hasNext()) {
	    	Tax tax = (Tax)taxesIter.next();
	
	        taxes.put(Long.toString(tax.getId()), item.getTaxAmount(tax).toString());
	    }
	    
	    return taxes;
    }
    
    /**
     * Same shape as getTaxes, but uses the amounts that apply when the item is added as an
     * addition.
     */
    private Hashtable getAdditionTaxes(Item item) {
    	Hashtable taxes = new Hashtable();
    	
	    Iterator taxesIter = item.getAdditionTaxAmounts().iterator();
	    
	    while (taxesIter.hasNext()) {
	    	Tax tax = (Tax)taxesIter.next();
	
	        taxes.put(Long.toString(tax.getId()), item.getAdditionTaxAmount(tax).toString());
	    }
	    
	    return taxes;
    }
    
    /**
     * A side item depends only on its recipe, walked with allIngredients false like a main item.
     */
    protected Vector getSideItem(Store store, SideItem sideItem, Vector updated, Date dateUpdated) {
    	Vector result = new Vector();
    	
		boolean check = !updated.contains(sideItem);
	        		
		if (check) {
	    	//Recipe
			result.addAll(getRecipe(store, sideItem.getRecipe(), updated, dateUpdated, false));
		}
        		
		if (check && (sideItem.getDateCreated().after(dateUpdated) || sideItem.getDateUpdated().after(dateUpdated))) {
	    	result.addElement(getSideItem(sideItem));
	    	
			updated.addElement(sideItem);
		}
		
        return result;
    }
	
    /**
     * The row carries the standalone price and addition price, plus two tax maps: the standalone
     * taxes first, then the addition taxes.
     */
    protected Vector getSideItem(SideItem sideItem) {
        Vector obj = new Vector();
        Vector i = new Vector();

        obj.addElement(12); //Side item
        obj.addElement(sideItem.isDisabled());
        obj.addElement(i);
        
        i.addElement(Long.toString(sideItem.getId()));
        i.addElement(sideItem.getName());
        i.addElement(Long.toString(sideItem.getPrice()));
        i.addElement(Long.toString(sideItem.getRecipe().getId()));
        
        Integer available = sideItem.getAvailable();
        i.addElement(available == null ? -1 : (available.intValue() < 0 ? 0 : available.intValue()));
        i.addElement(sideItem.getValidFrom() == null ? new Date(0) : sideItem.getValidFrom());
        i.addElement(sideItem.getValidTo() == null ? new Date(0) : sideItem.getValidTo());
        i.addElement(Long.toString(sideItem.getAdditionPrice()));
        i.addElement(getTaxes(sideItem));
        i.addElement(getAdditionTaxes(sideItem));
        
        return obj;
    }

    /**
     * Builds, under the store lock and with no date filter, the recipe row followed by one link
     * row per listed ingredient and one per preparation group. It returns all rows for the recipe
     * in one list.
     */
    protected Vector getRecipe(Store store, String recipeId, boolean allIngredients) {
    	Vector result = new Vector();
    	
    	synchronized (store) {
	    	Recipe recipe = store.getRecipe(Long.parseLong(recipeId));
	    	
	    	result.addElement(getRecipe(store, recipe, allIngredients));
	    	
	    	Iterator ingredientIter = recipe.getIngredients().iterator();
	    	
	    	while (ingredientIter.hasNext()) {
	    		Ingredient ingredient = (Ingredient)ingredientIter.next();
	    		
	    		// An ingredient is skipped only when allIngredients is false and the ingredient is
	    		// required and not modifiable. A required, modifiable one is kept, and so is an
	    		// optional one.
	    		if (allIngredients || !recipe.isRequired(ingredient) || recipe.isModifiable(ingredient)) {
	    			result.addElement(getRecipeIngredient(recipe, recipe.getRecipeIngredient(ingredient)));
	    		}
	    	}   
	    	
	        //Default preparations
	        Enumeration preparationGroupsEnum = recipe.getPreparationGroups();
	        
	        while (preparationGroupsEnum.hasMoreElements()) {
	        	PreparationGroup prepGroup = (PreparationGroup)preparationGroupsEnum.nextElement();
	        	
	        	result.addElement(getRecipePreparation(recipe, recipe.getRecipePreparation(prepGroup)));
	        }    
    	}
		
        return result;
    }

    /**
     * Walks a recipe in three steps: its ingredients and preparation groups, then the recipe row
     * if changed, then the link rows. The link rows therefore come after both the recipe and the
     * objects they join.
     */
    protected Vector getRecipe(Store store, Recipe recipe, Vector updated, Date dateUpdated, boolean allIngredients) {
    	Vector result = new Vector();
    	
		boolean check = !updated.contains(recipe);
		// Set when the recipe row itself is emitted; it widens which recipe preparation links get
		// sent.
		boolean force = false;
		
		if (check) {
			//Ingredients
	    	Iterator ingredientIter = recipe.getIngredients().iterator();
	    	
	    	while (ingredientIter.hasNext()) {
	    		Ingredient ingredient = (Ingredient)ingredientIter.next();
	    		
	    		// Uses the same filter as the recipe row's ingredient list, so only ingredients
	    		// the row will name are walked.
	    		if (allIngredients || !recipe.isRequired(ingredient) || recipe.isModifiable(ingredient)) {
		    		result.addAll(getIngredient(ingredient, updated, dateUpdated));
	    		}
	    	}
	    	
			//Preparation groups
	    	Enumeration preparationGroupsEnum = recipe.getPreparationGroups();
	    	
	    	while (preparationGroupsEnum.hasMoreElements()) {
	    		result.addAll(getPreparationGroup((PreparationGroup)preparationGroupsEnum.nextElement(), updated, dateUpdated));
	    	}	
		}
		
		// The recipe row here comes from the three-argument builder, so its ingredient id list
		// applies the same allIngredients filter.
		if (check && (recipe.getDateCreated().after(dateUpdated) || recipe.getDateUpdated().after(dateUpdated))) {
	    	result.addElement(getRecipe(store, recipe, allIngredients));
	    	
			updated.addElement(recipe);
			
			// force can only become true inside the check branch.
			force = true;
		}
        		
		// Runs whenever check held. Ingredient links are filtered by the client time, but
		// preparation links use new Date(0) when the recipe was just emitted.
		if (check || force) {
	    	Iterator ingredientIter = recipe.getIngredients().iterator();
	    	
	    	while (ingredientIter.hasNext()) {
	    		Ingredient ingredient = (Ingredient)ingredientIter.next();
	    		
	    		if (allIngredients || !recipe.isRequired(ingredient) || recipe.isModifiable(ingredient)) {
		    	result.addAll(getRecipeIngredient(recipe, recipe.getRecipeIngredient(ingredient), updated, dateUpdated));
	    		}
	    	}   
	    	
	        //Default preparations
	        Enumeration preparationGroupsEnum = recipe.getPreparationGroups();
	        
	        while (preparationGroupsEnum.hasMoreElements()) {
	        	PreparationGroup prepGroup = (PreparationGroup)preparationGroupsEnum.nextElement();
	        	
	        	// With force, a preparation link is emitted if either of its dates is after
	        	// 1970-01-01, so links unchanged since the last sync go out along with a changed
	        	// recipe. Without force, only links changed after the client time are sent.
	        	result.addAll(getRecipePreparation(recipe, recipe.getRecipePreparation(prepGroup), updated, force ? new Date(0) : dateUpdated));
	        }    
		}
		
        return result;
    }
	
    /**
     * Builds the recipe row. The store is needed only to find the recipe's group; all other fields
     * come from the recipe.
     */
    protected Vector getRecipe(Store store, Recipe recipe, boolean allIngredients) {
        Vector obj = new Vector();
        Vector r = new Vector();
        Vector ingredients = new Vector();
        Vector preparationGroups = new Vector();
        
        RecipeGroup group = store.getRecipeGroup(recipe);
        
        Integer availability = recipe.getAvailability();

        obj.addElement(8); //Recipe
        obj.addElement(recipe.isDisabled());
        obj.addElement(r);
        
        r.addElement(Long.toString(recipe.getId()));
        r.addElement(recipe.getName());
        r.addElement(ingredients);
        r.addElement(preparationGroups);
        // A recipe with no group is sent with "-1" in the group slot.
        r.addElement(group == null ? "-1" : Long.toString(group.getId()));
        
        r.addElement(recipe.getBarCode() == null ? "" : recipe.getBarCode());
        // Availability is sent as a flag plus a value: null gives false and 0, and 7 gives true
        // and 7.
        r.addElement(availability != null);
        r.addElement(availability == null ? 0 : availability.intValue());
        r.addElement(recipe.getLoyaltyPoints());
        r.addElement(recipe.getLoyaltyPointsNeeded());
        r.addElement(recipe.getVideoPath() == null ? "" : recipe.getVideoPath());
        r.addElement(Long.toString(recipe.getVideoLastModifiedOnServer()));
        r.addElement(recipe.getDescription() == null ? "" : recipe.getDescription());
        r.addElement(recipe.getIconPath() == null ? "" : recipe.getIconPath());
        r.addElement(Long.toString(recipe.getIconLastModifiedOnServer()));
        r.addElement(recipe.getCalories());
        r.addElement(recipe.getAnnouncerName());
        r.addElement(Long.toString(recipe.getPrepTime()));
        
        //Ingredients
        Iterator ingredientIter = recipe.getIngredients().iterator();
        
        while (ingredientIter.hasNext()) {
            Ingredient ingredient = (Ingredient)ingredientIter.next();
            
    		// The same filter as the walkers, so the ids listed here match the ingredient link
    		// rows sent with the recipe.
    		if (allIngredients || !recipe.isRequired(ingredient) || recipe.isModifiable(ingredient)) {
    			ingredients.addElement(Long.toString(ingredient.getId()));
    		}
        }
        
        //Preparation groups
        Enumeration preparationGroupsEnum = recipe.getPreparationGroups();
        
        while (preparationGroupsEnum.hasMoreElements()) {
            preparationGroups.addElement(Long.toString(((PreparationGroup)preparationGroupsEnum.nextElement()).getId()));
        }
        
        return obj;
    }
    
    /**
     * Passes allIngredients true, so the recipe behind an additional ingredient lists and walks
     * every ingredient, including required ones that cannot be modified.
     */
    protected Vector getAdditionalIngredient(Store store, AdditionalIngredient addlIngredient, Vector updated, Date dateUpdated) {
    	Vector result = new Vector();
    	
		boolean check = !updated.contains(addlIngredient);
	        		
		if (check) {
	    	//Recipe
			result.addAll(getRecipe(store, addlIngredient.getRecipe(), updated, dateUpdated, true));
		}
        		
		if (check && (addlIngredient.getDateCreated().after(dateUpdated) || addlIngredient.getDateUpdated().after(dateUpdated))) {
	    	result.addElement(getAdditionalIngredient(addlIngredient));
	    	
			updated.addElement(addlIngredient);
		}
		
        return result;
    }
	
    /**
     * Builds the additional ingredient row: id, name, price, recipe id, normalised availability,
     * validity bounds defaulting to Date(0), and the item's tax map.
     */
    protected Vector getAdditionalIngredient(AdditionalIngredient addlIngredient) {
        Vector obj = new Vector();
        Vector i = new Vector();

        obj.addElement(0); //Additional ingredient
        obj.addElement(addlIngredient.isDisabled());
        obj.addElement(i);
        
        i.addElement(Long.toString(addlIngredient.getId()));
        i.addElement(addlIngredient.getName());
        i.addElement(Long.toString(addlIngredient.getPrice()));
        i.addElement(Long.toString(addlIngredient.getRecipe().getId()));
        
        Integer available = addlIngredient.getAvailable();
        i.addElement(available == null ? -1 : (available.intValue() < 0 ? 0 : available.intValue()));
        i.addElement(addlIngredient.getValidFrom() == null ? new Date(0) : addlIngredient.getValidFrom());
        i.addElement(addlIngredient.getValidTo() == null ? new Date(0) : addlIngredient.getValidTo());
        i.addElement(getTaxes(addlIngredient));
        
        return obj;
    }
    
    /**
     * Locked lookup by ingredient id; the row is built with no date filter.
     */
    protected Vector getIngredient(Store store, String ingredientId) {
    	synchronized (store) {
	        return getIngredient(store.getIngredient(Long.parseLong(ingredientId)));
    	}
    }
	
    /**
     * Ingredients refer to nothing else, so this walker only dedupes and runs the date test.
     */
    protected Vector getIngredient(Ingredient ingredient, Vector updated, Date dateUpdated) {
    	Vector result = new Vector();
    	
		boolean check = !updated.contains(ingredient);
	        		
		if (check && (ingredient.getDateCreated().after(dateUpdated) || ingredient.getDateUpdated().after(dateUpdated))) {
	    	result.addElement(getIngredient(ingredient));
	    	
			updated.addElement(ingredient);
		}
		
        return result;
    }
    
    /**
     * The ingredient payload is just [id, name, announcer name].
     */
    protected Vector getIngredient(Ingredient ingredient) {
        Vector obj = new Vector();
        Vector i = new Vector();
        
        obj.addElement(1); //Ingredient
        obj.addElement(ingredient.isDisabled());
        obj.addElement(i);
        
        i.addElement(Long.toString(ingredient.getId()));
        i.addElement(ingredient.getName());
        i.addElement(ingredient.getAnnouncerName());
        
        return obj;
    }
    
    /**
     * Dedupes on the link object itself, so the same ingredient in two recipes gives two
     * independent checks.
     */
    protected Vector getRecipeIngredient(Recipe recipe, Recipe.RecipeIngredient recipeIngredient, Vector updated, Date dateUpdated) {
    	Vector result = new Vector();
    	
		boolean check = !updated.contains(recipeIngredient);
	        		
		if (check && (recipeIngredient.getDateCreated().after(dateUpdated) || recipeIngredient.getDateUpdated().after(dateUpdated))) {
	    	result.addElement(getRecipeIngredient(recipe, recipeIngredient));
	    	
			updated.addElement(recipeIngredient);
		}
		
        return result;
    }
    
    /**
     * The payload is [ingredient id, required, modifiable, recipe id], followed by three quantity
     * fields when a quantity exists. It therefore has 4 or 7 elements.
     */
    protected Vector getRecipeIngredient(Recipe recipe, Recipe.RecipeIngredient recipeIngredient) {
        Vector obj = new Vector();
        Vector i = new Vector();
        
        obj.addElement(9); //Recipe ingredient
        obj.addElement(recipeIngredient.isDisabled());
        obj.addElement(i);
        
        i.addElement(Long.toString(recipeIngredient.getIngredient().getId()));
        i.addElement(recipeIngredient.isRequired());
        i.addElement(recipeIngredient.isModifiable());
        i.addElement(Long.toString(recipe.getId()));
        
        if (recipeIngredient.getQuantity() != null) {
            i.addElement(recipeIngredient.getQuantity().getType());
            i.addElement(recipeIngredient.getQuantity().getUnit());
            // The quantity value is sent as Double.toString text, for example 0.5 becomes "0.5".
            i.addElement(Double.toString(recipeIngredient.getQuantity().getValue()));
        }
        
        return obj;
    }
    
    /**
     * Locked lookup by preparation group id; the row is built with no date filter.
     */
    protected Vector getPreparationGroup(Store store, String preparationGroupId) {
    	synchronized (store) {
	        return getPreparationGroup(store.getPreparationGroup(Long.parseLong(preparationGroupId)));
    	}
    }
	
    /**
     * Walks the group's preparations before emitting the group, so preparation rows precede the
     * group row listing their ids.
     */
    protected Vector getPreparationGroup(PreparationGroup preparationGroup, Vector updated, Date dateUpdated) {
    	Vector result = new Vector();
    	
		boolean check = !updated.contains(preparationGroup);
	        		
		if (check) {
	    	//Preparations
	    	Enumeration preparationsEnum = preparationGroup.getPreparations();
	    	
	    	while (preparationsEnum.hasMoreElements()) {
	    		result.addAll(getPreparation((Preparation)preparationsEnum.nextElement(), updated, dateUpdated));
	    	}
		}
        		
		if (check && (preparationGroup.getDateCreated().after(dateUpdated) || preparationGroup.getDateUpdated().after(dateUpdated))) {
	    	result.addElement(getPreparationGroup(preparationGroup));
	    	
			updated.addElement(preparationGroup);
		}
		
        return result;
    }
    
    /**
     * The payload is [id, name, max allowed, min allowed, store-wide flag, preparation ids].
     */
    protected Vector getPreparationGroup(PreparationGroup preparationGroup) {
        Vector obj = new Vector();
        Vector p = new Vector();
        Vector preparations = new Vector();
        
        obj.addElement(6); //Preparation group
        obj.addElement(preparationGroup.isDisabled());
        obj.addElement(p);
        
        p.addElement(Long.toString(preparationGroup.getId()));
        p.addElement(preparationGroup.getName());
        p.addElement(preparationGroup.getMaxAllowed());
        p.addElement(preparationGroup.getMinAllowed());
        p.addElement(preparationGroup.isStoreWide());
        p.addElement(preparations);
        
        //Preparations
        Enumeration preparationsEnum = preparationGroup.getPreparations();
        
        while (preparationsEnum.hasMoreElements()) {
            preparations.addElement(Long.toString(((Preparation)preparationsEnum.nextElement()).getId()));
        }
        
        return obj;
    }
    
    /**
     * Keyed on the link object like recipe ingredients. The dateUpdated it gets may be Date(0)
     * when the owning recipe forced a resend.
     */
    protected Vector getRecipePreparation(Recipe recipe, Recipe.RecipePreparation recipePreparation, Vector updated, Date dateUpdated) {
    	Vector result = new Vector();
    	
		boolean check = !updated.contains(recipePreparation);
	        		
		if (check && (recipePreparation.getDateCreated().after(dateUpdated) || recipePreparation.getDateUpdated().after(dateUpdated))) {
	    	result.addElement(getRecipePreparation(recipe, recipePreparation));
	    	
			updated.addElement(recipePreparation);
		}
		
        return result;
    }
    
    /**
     * The payload is [preparation group id, required flag, recipe id], naming the group and not a
     * single preparation.
     */
    protected Vector getRecipePreparation(Recipe recipe, Recipe.RecipePreparation recipePreparation) {
        Vector obj = new Vector();
        Vector p = new Vector();
        
        obj.addElement(10); //Recipe preparation
        obj.addElement(recipePreparation.isDisabled());
        obj.addElement(p);
        
        p.addElement(Long.toString(recipePreparation.getPreparationGroup().getId()));
        p.addElement(recipePreparation.isRequired());
        p.addElement(Long.toString(recipe.getId()));
        
        return obj;
    }
    
    /**
     * Locked lookup by preparation id; the row is built with no date filter.
     */
    protected Vector getPreparation(Store store, String preparationId) {
    	synchronized (store) {
	        return getPreparation(store.getPreparation(Long.parseLong(preparationId)));
    	}
    }
	
    /**
     * This walker decides by the date test alone and does not consult updated before emitting,
     * though it still records the preparation there.
     */
    protected Vector getPreparation(Preparation preparation, Vector updated, Date dateUpdated) {
    	Vector result = new Vector();
    	
    	if (preparation.getDateCreated().after(dateUpdated) || preparation.getDateUpdated().after(dateUpdated)) {
	    	result.addElement(getPreparation(preparation));
	    	
			updated.addElement(preparation);
		}
		
        return result;
    }
	
    /**
     * Builds the preparation row. The taxes Hashtable is placed in the payload first and filled
     * afterwards, so the row carries its final contents.
     */
    protected Vector getPreparation(Preparation preparation) {
        Vector obj = new Vector();
        Vector p = new Vector();
        Hashtable taxes = new Hashtable();
        
        obj.addElement(5); //Preparation
        obj.addElement(preparation.isDisabled());
        obj.addElement(p);
        
        p.addElement(Long.toString(preparation.getId()));
        p.addElement(preparation.getName());
        p.addElement(Long.toString(preparation.getPrice()));
        p.addElement(taxes);
        p.addElement(preparation.getAnnouncerName());
        p.addElement(preparation.getMultiplier());
        p.addElement(preparation.isPrefix());
        p.addElement(Long.toString(preparation.getPrepTime()));
        
        Iterator taxesIter = preparation.getTaxAmounts().iterator();
        
        while (taxesIter.hasNext()) {
        	Tax tax = (Tax)taxesIter.next();

            taxes.put(Long.toString(tax.getId()), preparation.getTaxAmount(tax).toString());
        }
        
        return obj;
    }
	    
    /**
     * Recipe groups refer to nothing that needs walking, so only the updated and date tests apply.
     */
    protected Vector getRecipeGroup(RecipeGroup recipeGroup, Vector updated, Date dateUpdated) {
    	Vector result = new Vector();
    	
		boolean check = !updated.contains(recipeGroup);
	        		
		if (check && (recipeGroup.getDateCreated().after(dateUpdated) || recipeGroup.getDateUpdated().after(dateUpdated))) {
	    	result.addElement(getRecipeGroup(recipeGroup));
	    	
			updated.addElement(recipeGroup);
		}
		
        return result;
    }
    
    protected Vector getRecipeGroup(Store store, String recipeGroupId) {
    	synchronized (store) {
	        return getRecipeGroup(store.getRecipeGroup(Long.parseLong(recipeGroupId)));
    	}
    }
	
    /**
     * The third slot is always the string "-1", and a null group value becomes "".
     */
    protected Vector getRecipeGroup(RecipeGroup recipeGroup) {
        Vector obj = new Vector();
        Vector r = new Vector();
        
        obj.addElement(14); //Recipe group
        obj.addElement(recipeGroup.isDisabled());
        obj.addElement(r);
        
        r.addElement(Long.toString(recipeGroup.getId()));
        r.addElement(recipeGroup.getName());
        r.addElement("-1");
        r.addElement(recipeGroup.isUseForSeatCount());
        r.addElement(recipeGroup.getGroup() == null ? "" : recipeGroup.getGroup());
        
        return obj;
    }

    /**
     * Combo groups are walked only from getData's own loop, after recipe groups and before menus.
     */
    protected Vector getComboGroup(ComboGroup comboGroup, Vector updated, Date dateUpdated) {
    	Vector result = new Vector();
    	
		boolean check = !updated.contains(comboGroup);
	        		
		if (check && (comboGroup.getDateCreated().after(dateUpdated) || comboGroup.getDateUpdated().after(dateUpdated))) {
	    	result.addElement(getComboGroup(comboGroup));
	    	
			updated.addElement(comboGroup);
		}
		
        return result;
    }
    
    protected Vector getComboGroup(Store store, String comboGroupId) {
    	synchronized (store) {
	        return getComboGroup(store.getComboGroup(Long.parseLong(comboGroupId)));
    	}
    }
	
    /**
     * Each main item entry is [main item id, addition price as a string, map from tax id to
     * addition tax amount], the price charged when that item is picked from the group.
     */
    protected Vector getComboGroup(ComboGroup comboGroup) {
        Vector obj = new Vector();
        Vector c = new Vector();
        Vector mainItems = new Vector();
        
        obj.addElement(17); //Combo group
        obj.addElement(comboGroup.isDisabled());
        obj.addElement(c);
        
        c.addElement(Long.toString(comboGroup.getId()));
        c.addElement(comboGroup.getName());
        c.addElement(mainItems);
        
        Enumeration comboGroupMainItemsEnum = comboGroup.getComboGroupMainItems();
        
        while (comboGroupMainItemsEnum.hasMoreElements()) {
        	ComboGroup.ComboGroupMainItem item = (ComboGroup.ComboGroupMainItem)comboGroupMainItemsEnum.nextElement();
        	Vector i = new Vector();
        	Hashtable taxes = new Hashtable();
        	
        	i.addElement(Long.toString(item.getMainItem().getId()));
        	i.addElement(Long.toString(item.getAdditionPrice()));
        	i.addElement(taxes);
        	
        	Iterator taxesIter = item.getAdditionTaxAmounts().iterator();
        	
        	while (taxesIter.hasNext()) {
        		Tax tax = (Tax)taxesIter.next();

            	taxes.put(Long.toString(tax.getId()), item.getAdditionTaxAmount(tax).toString());
        	}
        	
        	mainItems.addElement(i);
        }
        
        return obj;
    }

    /**
     * A comp pulls in its schedules first. Recipe groups it lists are not walked here because
     * getData already covered them in its recipe group loop.
     */
    protected Vector getComp(Comp comp, Vector updated, Date dateUpdated) {
    	Vector result = new Vector();
    	
		boolean check = !updated.contains(comp);
	    		
		if (check) {
	    	//Schedules
	    	Enumeration schedulesEnum = comp.getSchedules();
	    	
	    	while (schedulesEnum.hasMoreElements()) {
	    		result.addAll(getSchedule((Schedule)schedulesEnum.nextElement(), updated, dateUpdated));
	    	}
		}
	    		    	
		if (check && (comp.getDateCreated().after(dateUpdated) || comp.getDateUpdated().after(dateUpdated))) {
	    	result.addElement(getComp(comp));
	    	
			updated.addElement(comp);
		}
		
        return result;
    }
    
    /**
     * The payload is [id, name, percentage as a string, needs-permission flag, schedule ids,
     * recipe group ids].
     */
    protected Vector getComp(Comp comp) {
        Vector obj = new Vector();
        Vector c = new Vector();
        Vector schedules = new Vector();
        Vector recipeGroups = new Vector();
        
        obj.addElement(21); //Comp
        obj.addElement(comp.isDisabled());
        obj.addElement(c);
        
        c.addElement(Long.toString(comp.getId()));
        c.addElement(comp.getName());
        c.addElement(Integer.toString(comp.getPercentage()));
        c.addElement(comp.needsPermission());
        c.addElement(schedules);
        c.addElement(recipeGroups);
        
        //Schedules
        Enumeration schedulesEnum = comp.getSchedules();
        
        while (schedulesEnum.hasMoreElements()) {
            schedules.addElement(Long.toString(((Schedule)schedulesEnum.nextElement()).getId()));
        }
        
        //Recipe groups
        Enumeration recipeGroupsEnum = comp.getRecipeGroups();
        
        while (recipeGroupsEnum.hasMoreElements()) {
            recipeGroups.addElement(Long.toString(((RecipeGroup)recipeGroupsEnum.nextElement()).getId()));
        }
        
        return obj;
    }
}
