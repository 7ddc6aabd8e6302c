/*
 * Answers menu-data requests for a single store bound at construction. execute checks the caller's
 * credentials against that store before passing the call to the inherited invoker. Each lookup
 * ignores its store-id argument and uses the bound store. Most lookups first try the inherited
 * local lookup; if that throws, they fetch the object from the menu server with the store's own
 * credentials and convert it. If both attempts fail, they return null.
 */
package com.valvaza.touchscreen;

import com.valvaza.Item;
import com.valvaza.MenuHandlerImpl;

import java.util.Date;
import java.util.Vector;

public class MenuHandler extends MenuHandlerImpl
{
	private Store store = null;

	public MenuHandler(Store theStore)
	{
		super();
		store = theStore;
	}

	public Object execute(String theMethod, Vector theParameters, String theUsername, String thePassword) throws Exception
	{
		Object result = null;

		// The username must parse as a long equal to the store id, or parseLong throws first; a
		// null store or a password mismatch also gives "Access denied".
		if ((store == null) || (store.getId() != Long.parseLong(theUsername)) || (!store.getPassword().equals(thePassword)))
			throw new Exception("Access denied");

		result = invoker.execute(theMethod, theParameters);

		return result;
	}

	public String getInfo(String theStoreId, int theObject, String theId) throws Exception
	{
		return getInfo(store, theObject, theId);
	}

	public int getAvailability(String theStoreId, String theItemId) throws Exception
	{
		// Negative counts are reported as 0 and a missing count as -1; for example, -3 gives 0 and
		// 7 gives 7.
		Integer availability = store.getItem(Long.parseLong(theItemId)).getAvailable();

		return (availability == null) ? -1 : (availability.intValue() < 0 ? 0 : availability.intValue());
	}

	public Vector getData(String theStoreId, Date theSinceDate, int thePacketSize) throws Exception
	{
		Vector data = null;

		// Locking the store keeps the date check and the data read consistent with other code that
		// also locks the store.
		synchronized (store)
		{
			// A store or menu date equal to the epoch marks data that has not been loaded yet, so
			// callers get an exception instead of empty data.
			if ((store.getStoreDateUpdated().equals(new Date(0))) || (store.getMenuDateUpdated().equals(new Date(0))))
				throw new Exception("Not Initialized");
			data = getData(store, theSinceDate, thePacketSize, store.getMenuDateUpdated());
		}

		return data;
	}

	public Vector getComboGroup(String theStoreId, String theComboGroupId)
	{
		Vector result = null;

		try
		{
			result = getComboGroup(store, theComboGroupId);
		}
		catch (Exception e)
		{
			// This fallback pattern repeats in the getters below: a server fetch using the store's
			// id and password as credentials, with any second failure giving null.
			MenuClient menuClient = new MenuClient(Long.toString(store.getId()), store.getPassword());
			try
			{
				ComboGroup comboGroup = menuClient.getComboGroup(MenuClient.getServerUrl(store), store, Long.parseLong(theComboGroupId));
				result = getComboGroup(comboGroup);
			}
			catch (Exception e1) {};
		}

		return result;
	}

	public Vector getMainItem(String theStoreId, String theMainItemId)
	{
		Vector result = null;

		try
		{
			result = getMainItem(store, theMainItemId);
		}
		catch (Exception e)
		{
			MenuClient menuClient = new MenuClient(Long.toString(store.getId()), store.getPassword());
			try
			{
				MainItem mainItem = menuClient.getMainItem(MenuClient.getServerUrl(store), store, Long.parseLong(theMainItemId));
				result = getMainItem(mainItem);
			}
			catch (Exception e1) {};
		}

		return result;
	}

	public Vector getSection(String theStoreId, String theSectionId)
	{
		Vector result = null;

		try
		{
			result = getSection(store, theSectionId);
		}
		catch (Exception e)
		{
			MenuClient menuClient = new MenuClient(Long.toString(store.getId()), store.getPassword());
			try
			{
				Section section = menuClient.getSection(MenuClient.getServerUrl(store), store, Long.parseLong(theSectionId));
				result = getSection(section);
			}
			catch (Exception e1) {};
		}

		return result;
	}

	public Vector getSchedule(String theStoreId, String theScheduleId)
	{
		Vector result = null;

		try
		{
			result = getSchedule(store, theScheduleId);
		}
		catch (Exception e)
		{
			MenuClient menuClient = new MenuClient(Long.toString(store.getId()), store.getPassword());
			try
			{
				Schedule schedule = menuClient.getSchedule(MenuClient.getServerUrl(store), store, Long.parseLong(theScheduleId));
				result = getSchedule(schedule);
			}
			catch (Exception e1) {};
		}

		return result;
	}

	public Vector getPrinter(String theStoreId, String thePrinterId)
	{
		Vector result = null;

		try
		{
			result = getPrinter(store, thePrinterId);
		}
		catch (Exception e)
		{
			MenuClient menuClient = new MenuClient(Long.toString(store.getId()), store.getPassword());
			try
			{
				Printer printer = menuClient.getPrinter(MenuClient.getServerUrl(store), store, Long.parseLong(thePrinterId));
				result = getPrinter(printer);
			}
			catch (Exception e1) {};
		}

		return result;
	}

	public Vector getPrinterBackupPrinters(String theStoreId, String thePrinterId)
	{
		Vector result = null;

		try
		{
			// Unlike the other getters, these two printer lists have no server fallback, so a bad
			// id or a missing printer gives null.
			result = getPrinterBackupPrinters(store.getPrinter(Long.parseLong(thePrinterId)));
		}
		catch (Exception e) {};

		return result;
	}

	public Vector getPrinterDependentPrinters(String theStoreId, String thePrinterId)
	{
		Vector result = null;

		try
		{
			result = getPrinterDependentPrinters(store.getPrinter(Long.parseLong(thePrinterId)));
		}
		catch (Exception e) {};

		return result;
	}

	public Vector getItem(String theStoreId, String theItemId)
	{
		Vector result = null;

		try
		{
			result = getItem(store, theItemId);
		}
		catch (Exception e)
		{
			MenuClient menuClient = new MenuClient(Long.toString(store.getId()), store.getPassword());
			try
			{
				Item item = menuClient.getItem(MenuClient.getServerUrl(store), store, Long.parseLong(theItemId));
				result = getItem(item);
			}
			catch (Exception e1) {};
		}

		return result;
	}

	public Vector getRecipe(String theStoreId, String theRecipeId, boolean theIsHelpIngredientsCrossCount)
	{
		Vector result = null;

		try
		{
			result = getRecipe(store, theRecipeId, theIsHelpIngredientsCrossCount);
		}
		catch (Exception e)
		{
			MenuClient menuClient = new MenuClient(Long.toString(store.getId()), store.getPassword());
			try
			{
				// The server fetch and the conversion always pass false for the cross-count flag,
				// whatever the caller asked for.
				Recipe recipe = menuClient.getRecipe(MenuClient.getServerUrl(store), store, Long.parseLong(theRecipeId), false);
				result = getRecipe(store, recipe, false);
			}
			catch (Exception e1) {};
		}

		return result;
	}

	public Vector getIngredient(String theStoreId, String theIngredientId)
	{
		Vector result = null;

		try
		{
			result = getIngredient(store, theIngredientId);
		}
		catch (Exception e)
		{
			MenuClient menuClient = new MenuClient(Long.toString(store.getId()), store.getPassword());
			try
			{
				Ingredient ingredient = menuClient.getIngredient(MenuClient.getServerUrl(store), store, Long.parseLong(theIngredientId));
				result = getIngredient(ingredient);
			}
			catch (Exception e1) {};
		}

		return result;
	}

	public Vector getPreparationGroup(String theStoreId, String thePreparationGroupId)
	{
		Vector result = null;

		try
		{
			result = getPreparationGroup(store, thePreparationGroupId);
		}
		catch (Exception e)
		{
			MenuClient menuClient = new MenuClient(Long.toString(store.getId()), store.getPassword());
			try
			{
				PreparationGroup preparationGroup = menuClient.getPreparationGroup(MenuClient.getServerUrl(store), store, Long.parseLong(thePreparationGroupId));
				result = getPreparationGroup(preparationGroup);
			}
			catch (Exception e1) {};
		}

		return result;
	}

	public Vector getPreparation(String theStoreId, String thePreparationId)
	{
		Vector result = null;

		try
		{
			result = getPreparation(store, thePreparationId);
		}
		catch (Exception e)
		{
			MenuClient menuClient = new MenuClient(Long.toString(store.getId()), store.getPassword());
			try
			{
				Preparation preparation = menuClient.getPreparation(MenuClient.getServerUrl(store), store, Long.parseLong(thePreparationId));
				result = getPreparation(preparation);
			}
			catch (Exception e1) {};
		}

		return result;
	}

	public Vector getRecipeGroup(String theStoreId, String theRecipeGroupId)
	{
		Vector result = null;

		try
		{
			result = getRecipeGroup(store, theRecipeGroupId);
		}
		catch (Exception e)
		{
			MenuClient menuClient = new MenuClient(Long.toString(store.getId()), store.getPassword());
			try
			{
				RecipeGroup recipeGroup = menuClient.getRecipeGroup(MenuClient.getServerUrl(store), store, Long.parseLong(theRecipeGroupId));
				result = getRecipeGroup(recipeGroup);
			}
			catch (Exception e1) {};
		}

		return result;
	}
}
