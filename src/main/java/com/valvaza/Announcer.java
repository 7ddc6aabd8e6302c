/*
 * Holds an announcer's persisted configuration and tracks per-selection announce statuses in
 * memory. The configuration setters and the add/remove methods for recipes, areas, order areas,
 * dependent announcers and order types set the inherited updated flag only on a real change. The
 * added/removed vectors record membership deltas until written() reports a write of this object.
 * Statuses live in a transient map from selection remote id to level to a sorted set; every reader
 * and writer of that map locks it, and the last entry of each level is read as the current one.
 * Routing checks such as announce, belongsToAnnouncer and isHoldAll combine the membership lists
 * with the order type filter and recurse through combo selections and sides.
 */
package com.valvaza;

import com.d2asystems.db.DeleteVetoException;
import com.d2asystems.db.DeleteVetoListener;
import com.d2asystems.db.SerializableAdapter;
import com.d2asystems.util.EventObject;
import com.d2asystems.util.Params;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.NONE)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Announcer extends SerializableAdapter implements DeleteVetoListener
{
	/**
	 * Codes stored in groupBy; setGroupBy accepts any int without checking it against these.
	 */
	public static int GROUP_BY_NONE = 0;
	public static int GROUP_BY_RECIPE_GROUP = 1;
	public static int GROUP_BY_RECIPE_GROUP_GROUP = 2;

	protected Params params = new Params();
	protected String url = null;
	protected boolean changesOnly = false;
	protected boolean newItemsOnly = false;
	protected boolean announceIndividually = false;
	protected int groupBy = GROUP_BY_NONE;
	/**
	 * Member recipes; add and remove lock this vector, and each member has this announcer
	 * registered as a delete-veto listener on its serializer.
	 */
	protected final Vector<Recipe> recipes = new Vector<Recipe>();
	protected final Vector<Area> areas = new Vector<Area>();
	protected final Vector<Area> orderAreas = new Vector<Area>();
	protected final Vector<Integer> orderTypes = new Vector<Integer>();
	protected final Vector<Announcer> dependentAnnouncers = new Vector<Announcer>();
	/**
	 * Status store keyed by selection remote id, then level. remove and
	 * removeAllAnnouncerStatusBeforeCurrentBatch prune emptied sets and levels, so every stored
	 * map and set stays non-empty, which the lastKey, first and last calls elsewhere rely on to
	 * avoid NoSuchElementException.
	 */
	protected transient Hashtable<String, TreeMap<Integer, TreeSet<AnnouncerStatus>>> announcerStatus = new Hashtable<String, TreeMap<Integer, TreeSet<AnnouncerStatus>>>();
	/**
	 * Read and set only through its accessor pair; being transient, it comes back false after
	 * deserialization.
	 */
	protected transient boolean announcerStatusInitialized = false;

	/**
	 * Membership deltas since the last write of this object. Through the add and remove methods an
	 * item sits in at most one list of each added/removed pair, and written() clears them all.
	 */
	protected final Vector<Recipe> addedRecipes = new Vector<Recipe>();
	protected final Vector<Recipe> removedRecipes = new Vector<Recipe>();
	protected final Vector<Area> addedAreas = new Vector<Area>();
	protected final Vector<Area> removedAreas = new Vector<Area>();
	protected final Vector<Area> addedOrderAreas = new Vector<Area>();
	protected final Vector<Area> removedOrderAreas = new Vector<Area>();
	protected final Vector<Announcer> addedDependentAnnouncers = new Vector<Announcer>();
	protected final Vector<Announcer> removedDependentAnnouncers = new Vector<Announcer>();

	// transient fields are not initialized on deserialization so they
	// need to be initialized here to avoid null pointers.

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
	{
		// Only the status map is rebuilt here; the other transient field keeps its default after
		// defaultReadObject.
		in.defaultReadObject();
		announcerStatus = new Hashtable<String, TreeMap<Integer, TreeSet<AnnouncerStatus>>>();
	}

	/**
	 * Marks the object updated when the previous value returned is null or differs from the new
	 * one, so re-setting the same value leaves the flag alone.
	 */
	public String addParam(String key, String value)
	{
		String oldValue = params.addParam(key, value);
		if (oldValue == null || !oldValue.equals(value))
		{
			updated = true;
		}

		return oldValue;
	}

	public String removeParam(String key)
	{
		// Only a non-null return counts as a removal, so removing an absent key leaves updated
		// untouched.
		String value = params.removeParam(key);
		if (value != null)
		{
			updated = true;
		}

		return value;
	}

	public Set<String> getParamKeys()
	{
		return params.getParamKeys();
	}

	public Set<String> getParamKeys(String prefix)
	{
		return params.getParamKeys(prefix);
	}

	public Set<String> getParamKeySet()
	{
		return params.getParamKeySet();
	}

	public Set<String> getParamKeySet(String prefix)
	{
		return params.getParamKeySet(prefix);
	}

	public String getParam(String key)
	{
		return params.getParam(key);
	}

	public boolean isAnnouncerStatusInitialized()
	{
		return announcerStatusInitialized;
	}

	public void setAnnouncerStatusInitialized(boolean initialized)
	{
		announcerStatusInitialized = initialized;
	}

	@JsonProperty
	public void setURL(String url)
	{
		// Counts a change when exactly one of the old and new values is null, or both are non-null
		// and unequal; null to null, or the same string again, leaves updated as it is.
		if ((this.url == null && url != null) || (this.url != null && url == null) || (this.url != null && url != null && !this.url.equals(url)))
		{
			this.url = url;
			updated = true;
		}
	}

	@JsonProperty
	public String getURL()
	{
		return url;
	}

	@JsonProperty
	public void setChangesOnly(boolean changesOnly)
	{
		if (this.changesOnly != changesOnly)
		{
			this.changesOnly = changesOnly;
			updated = true;
		}
	}

	@JsonProperty
	public boolean isChangesOnly()
	{
		return changesOnly;
	}

	@JsonProperty
	public void setNewItemsOnly(boolean newItemsOnly)
	{
		if (this.newItemsOnly != newItemsOnly)
		{
			this.newItemsOnly = newItemsOnly;
			updated = true;
		}
	}

	@JsonProperty
	public boolean isNewItemsOnly()
	{
		return newItemsOnly;
	}

	@JsonProperty
	public void setAnnounceIndividually(boolean announceIndividually)
	{
		if (this.announceIndividually != announceIndividually)
		{
			this.announceIndividually = announceIndividually;
			updated = true;
		}
	}

	@JsonProperty
	public boolean isAnnounceIndividually()
	{
		return announceIndividually;
	}

	@JsonProperty
	public void setGroupBy(int groupBy)
	{
		if (this.groupBy != groupBy)
		{
			this.groupBy = groupBy;
			updated = true;
		}
	}

	@JsonProperty
	public int getGroupBy()
	{
		return groupBy;
	}

	@JsonIgnore
	public Iterable<Recipe> getRemovedRecipes()
	{
		return removedRecipes;
	}

	/**
	 * True only for a recipe added since the last write that was not in the removed list when it
	 * was added.
	 */
	public boolean isNew(Recipe recipe)
	{
		return addedRecipes.contains(recipe);
	}

	public void add(Recipe recipe)
	{
		synchronized(recipes)
		{
			if (recipe != null && !recipes.contains(recipe))
			{
				recipes.addElement(recipe);
				// Re-adding a recipe removed since the last write just cancels that removal
				// instead of recording an addition; for example, remove then add before a write
				// leaves it in neither delta list.
				if (!removedRecipes.remove(recipe))
				{
					addedRecipes.addElement(recipe);
				}
				// Registers so this announcer hears delete events for the recipe; remove,
				// removeAllRecipes and deleted unregister it again.
				recipe.getSerializer().addDeleteVetoListener(this);

				updated = true;
			}
		}
	}

	public void remove(Recipe recipe)
	{
		synchronized(recipes)
		{
			// Vector.remove returns false for an absent or null recipe, so nothing is recorded or
			// unregistered then.
			if (recipes.remove(recipe))
			{
				recipe.getSerializer().removeDeleteVetoListener(this);
				removedRecipes.addElement(recipe);
				// An addition not yet written is dropped, but the recipe is still listed as
				// removed.
				addedRecipes.remove(recipe);

				updated = true;
			}
		}
	}

	public void removeAllRecipes()
	{
		synchronized(recipes)
		{
			// The vector is emptied only after the loop, since removing inside the for-each would
			// throw ConcurrentModificationException; updated is set even when it was already
			// empty.
			for (Recipe recipe : recipes)
			{
				recipe.getSerializer().removeDeleteVetoListener(this);
				removedRecipes.addElement(recipe);
				addedRecipes.remove(recipe);
			}
			recipes.removeAllElements();

			updated = true;
		}
	}

	public boolean contains(Recipe recipe)
	{
		return recipes.contains(recipe);
	}

	@JsonIgnore
	public Iterable<Recipe> getRecipes()
	{
		// Returns the live vector rather than a copy, and callers iterating it do not hold the
		// recipes lock.
		return recipes;
	}

	@JsonIgnore
	public int getRecipeCount()
	{
		return recipes.size();
	}

	@JsonIgnore
	public Iterable<Area> getRemovedAreas()
	{
		return removedAreas;
	}

	public boolean isNew(Area area)
	{
		return addedAreas.contains(area);
	}

	/**
	 * Same delta bookkeeping and listener registration as the recipe methods, applied to areas and
	 * its added/removed pair.
	 */
	public void add(Area area)
	{
		synchronized(areas)
		{
			if (area != null && !areas.contains(area))
			{
				areas.addElement(area);
				if (!removedAreas.remove(area))
				{
					addedAreas.addElement(area);
				}
				area.getSerializer().addDeleteVetoListener(this);

				updated = true;
			}
		}
	}

	public void remove(Area area)
	{
		synchronized(areas)
		{
			if (areas.remove(area))
			{
				area.getSerializer().removeDeleteVetoListener(this);
				removedAreas.addElement(area);
				addedAreas.remove(area);

				updated = true;
			}
		}
	}

	public void removeAllAreas()
	{
		synchronized(areas)
		{
			for (Area area : areas)
			{
				area.getSerializer().removeDeleteVetoListener(this);
				removedAreas.addElement(area);
				addedAreas.remove(area);
			}
			areas.removeAllElements();

			updated = true;
		}
	}

	public boolean contains(Area area)
	{
		return areas.contains(area);
	}

	@JsonIgnore
	public Iterable<Area> getAreas()
	{
		return areas;
	}

	@JsonIgnore
	public int getAreaCount()
	{
		return areas.size();
	}

	@JsonIgnore
	public Iterable<Area> getRemovedOrderAreas()
	{
		return removedOrderAreas;
	}

	public boolean isNewOrderArea(Area area)
	{
		return addedOrderAreas.contains(area);
	}

	/**
	 * Same bookkeeping again for the order-area list, which announce checks against the order's
	 * own area rather than the terminal's.
	 */
	public void addOrderArea(Area area)
	{
		synchronized(orderAreas)
		{
			if (area != null && !orderAreas.contains(area))
			{
				orderAreas.addElement(area);
				if (!removedOrderAreas.remove(area))
				{
					addedOrderAreas.addElement(area);
				}
				area.getSerializer().addDeleteVetoListener(this);

				updated = true;
			}
		}
	}

	public void removeOrderArea(Area area)
	{
		synchronized(orderAreas)
		{
			if (orderAreas.remove(area))
			{
				area.getSerializer().removeDeleteVetoListener(this);
				removedOrderAreas.addElement(area);
				addedOrderAreas.remove(area);

				updated = true;
			}
		}
	}

	public void removeAllOrderAreas()
	{
		synchronized(orderAreas)
		{
			for (Area area : orderAreas)
			{
				area.getSerializer().removeDeleteVetoListener(this);
				removedOrderAreas.addElement(area);
				addedOrderAreas.remove(area);
			}
			orderAreas.removeAllElements();

			updated = true;
		}
	}

	public boolean containsOrderArea(Area area)
	{
		return orderAreas.contains(area);
	}

	@JsonIgnore
	public Iterable<Area> getOrderAreas()
	{
		return orderAreas;
	}

	@JsonIgnore
	public int getOrderAreaCount()
	{
		return orderAreas.size();
	}

	@JsonIgnore
	public Iterable<Announcer> getRemovedDependentAnnouncers()
	{
		return removedDependentAnnouncers;
	}

	public boolean isNewDependent(Announcer dependentAnnouncer)
	{
		return addedDependentAnnouncers.contains(dependentAnnouncer);
	}

	/**
	 * Same bookkeeping for dependent announcers, registering as a delete-veto listener on each
	 * dependent's serializer.
	 */
	public void addDependent(Announcer dependentAnnouncer)
	{
		synchronized(dependentAnnouncers)
		{
			if (dependentAnnouncer != null && !dependentAnnouncers.contains(dependentAnnouncer))
			{
				dependentAnnouncers.addElement(dependentAnnouncer);
				if (!removedDependentAnnouncers.remove(dependentAnnouncer))
				{
					addedDependentAnnouncers.addElement(dependentAnnouncer);
				}
				dependentAnnouncer.getSerializer().addDeleteVetoListener(this);

				updated = true;
			}
		}
	}

	public void removeDependent(Announcer dependentAnnouncer)
	{
		synchronized(dependentAnnouncers)
		{
			if (dependentAnnouncers.remove(dependentAnnouncer))
			{
				dependentAnnouncer.getSerializer().removeDeleteVetoListener(this);
				removedDependentAnnouncers.addElement(dependentAnnouncer);
				addedDependentAnnouncers.remove(dependentAnnouncer);

				updated = true;
			}
		}
	}
	
	@JsonIgnore
	public void removeAllDependentAnnouncers()
	{
		synchronized(dependentAnnouncers)
		{
			for (Announcer dependentAnnouncer : dependentAnnouncers)
			{
				dependentAnnouncer.getSerializer().removeDeleteVetoListener(this);
				removedDependentAnnouncers.addElement(dependentAnnouncer);
				addedDependentAnnouncers.remove(dependentAnnouncer);
			}
			dependentAnnouncers.removeAllElements();

			updated = true;
		}
	}

	public boolean containsDependent(Announcer dependentAnnouncer)
	{
		return dependentAnnouncers.contains(dependentAnnouncer);
	}

	@JsonIgnore
	public Iterable<Announcer> getDependentAnnouncers()
	{
		return dependentAnnouncers;
	}

	@JsonIgnore
	public int getDependentAnnouncerCount()
	{
		return dependentAnnouncers.size();
	}

	public AnnouncerStatus get(AnnouncerStatus as)
	{
		synchronized (announcerStatus)
		{
			AnnouncerStatus result = null;

			TreeMap<Integer, TreeSet<AnnouncerStatus>> levels = announcerStatus.get(as.getSelectionRemoteId());
			if (levels != null)
			{
				TreeSet<AnnouncerStatus> set = levels.get(as.getLevel());
				if (set != null)
				{
					// ceiling returns the smallest stored status not below the probe; the equality
					// check keeps it only when it matches, so the stored instance equal to as
					// comes back, otherwise null.
					result = set.ceiling(as);
					if (result != null && !result.equals(as))
					{
						result = null;
					}
				}
			}

			return result;
		}
	}

	public boolean add(AnnouncerStatus as)
	{
		synchronized (announcerStatus)
		{
			// Creates the id map and level set on demand; set.add returns false when a status
			// equal under compareTo is already stored, leaving the existing one in place.
			TreeMap<Integer, TreeSet<AnnouncerStatus>> levels = announcerStatus.get(as.getSelectionRemoteId());
			if (levels == null)
			{
				levels = new TreeMap<Integer, TreeSet<AnnouncerStatus>>();
				announcerStatus.put(as.getSelectionRemoteId(), levels);
			}
			TreeSet<AnnouncerStatus> set = levels.get(as.getLevel());
			if (set == null)
			{
				set = new TreeSet<>();
				levels.put(as.getLevel(), set);
			}

			return set.add(as);
		}
	}

	public boolean remove(AnnouncerStatus as)
	{
		synchronized (announcerStatus)
		{
			boolean result = false;

			TreeMap<Integer, TreeSet<AnnouncerStatus>> levels = announcerStatus.get(as.getSelectionRemoteId());
			if (levels != null)
			{
				TreeSet<AnnouncerStatus> set = levels.get(as.getLevel());
				if (set != null)
				{
					result = set.remove(as);
					// Dropping an emptied set and then an emptied id map keeps every stored map
					// and set non-empty.
					if (set.isEmpty())
					{
						levels.remove(as.getLevel());
					}
				}
				if (levels.isEmpty())
				{
					announcerStatus.remove(as.getSelectionRemoteId());
				}
			}

			return result;
		}
	}

	public void removeAllAnnouncerStatus()
	{
		synchronized (announcerStatus)
		{
			announcerStatus.clear();
		}
	}

	public void removeAllAnnouncerStatusBeforeCurrentBatch(Store store)
	{
		synchronized (announcerStatus)
		{
			for (Iterator<String> selectionRemoteIdsIter = announcerStatus.keySet().iterator(); selectionRemoteIdsIter.hasNext();)
			{
				String selectionRemoteId = selectionRemoteIdsIter.next();

				TreeMap<Integer, TreeSet<AnnouncerStatus>> levels = announcerStatus.get(selectionRemoteId);
				for (Iterator<Integer> levelsIterator = levels.keySet().iterator(); levelsIterator.hasNext();)
				{
					Integer level = levelsIterator.next();
					for (Iterator<AnnouncerStatus> asIter = levels.get(level).iterator(); asIter.hasNext();)
					{
						AnnouncerStatus as = asIter.next();
						// Drops statuses whose batch id is below the store's current batch. For
						// example, with current batch 7, entries from batches 5 and 6 go and batch
						// 7 stays. Removal goes through the iterators so the nested loops never
						// hit ConcurrentModificationException.
						if (as.getBatchId() < store.getBatchId())
						{
							asIter.remove();
						}
					}
					if (levels.get(level).isEmpty())
					{
						levelsIterator.remove();
					}
				}

				if (announcerStatus.get(selectionRemoteId).isEmpty())
				{
					selectionRemoteIdsIter.remove();
				}
			}
		}
	}

	public Integer getAnnouncerStatusMaxLevel(Selection selection)
	{
		return getAnnouncerStatusMaxLevel(selection.getRemoteId());
	}

	public Integer getAnnouncerStatusMaxLevel(String selectionRemoteId)
	{
		synchronized (announcerStatus)
		{
			// -1 means the id has no statuses; otherwise lastKey gives the highest level, which
			// works because stored maps are never empty.
			Integer result = -1;

			TreeMap<Integer, TreeSet<AnnouncerStatus>> levels = announcerStatus.get(selectionRemoteId);
			if (levels != null)
			{
				result = levels.lastKey();
			}

			return result;
		}
	}

	public Integer getAnnouncerStatus(Selection selection, int level)
	{
		return getAnnouncerStatus(selection.getRemoteId(), level);
	}

	public Integer getAnnouncerStatus(String selectionRemoteId, int level)
	{
		synchronized (announcerStatus)
		{
			Integer result = null;

			TreeMap<Integer, TreeSet<AnnouncerStatus>> levels = announcerStatus.get(selectionRemoteId);
			if (levels != null)
			{
				TreeSet<AnnouncerStatus> set = levels.get(level);
				// Reads the code of the level's last entry; null for an unknown id or level.
				result = set == null ? null : set.last().getStatus();
			}

			return result;
		}
	}

	public TreeSet<Integer> getAnnouncerStatusLevels(Selection selection)
	{
		return getAnnouncerStatusLevels(selection.getRemoteId());
	}

	public TreeSet<Integer> getAnnouncerStatusLevels(String selectionRemoteId)
	{
		synchronized (announcerStatus)
		{
			TreeMap<Integer, TreeSet<AnnouncerStatus>> levels = announcerStatus.get(selectionRemoteId);
			// Returns a copy of the level keys, so callers such as setStatus can add statuses
			// while iterating it.
			return levels == null ? new TreeSet<Integer>() : new TreeSet<Integer>(levels.keySet());
		}
	}

	public AnnouncerStatus getFirstAnnouncerStatus(Selection selection, int level, int status)
	{
		return getFirstAnnouncerStatus(selection.getRemoteId(), level, status);
	}

	public AnnouncerStatus getFirstAnnouncerStatus(String selectionRemoteId, int level, int status)
	{
		synchronized (announcerStatus)
		{
			AnnouncerStatus result = null;

			TreeMap<Integer, TreeSet<AnnouncerStatus>> levels = announcerStatus.get(selectionRemoteId);
			if (levels != null)
			{
				TreeSet<AnnouncerStatus> set = levels.get(level);
				if (set != null)
				{
					// Scans the level in ascending order and returns the first entry with the
					// given code.
					for (AnnouncerStatus s : set)
					{
						if (s.getStatus() == status)
						{
							result = s;
							break;
						}
					}
				}
			}

			return result;
		}
	}

	public TreeSet<AnnouncerStatus> getFirstAnnouncerStatus(Selection selection)
	{
		return getFirstAnnouncerStatus(selection.getRemoteId());
	}

	public TreeSet<AnnouncerStatus> getFirstAnnouncerStatus(String selectionRemoteId)
	{
		synchronized (announcerStatus)
		{
			TreeSet<AnnouncerStatus> status = new TreeSet<AnnouncerStatus>();

			TreeMap<Integer, TreeSet<AnnouncerStatus>> levels = announcerStatus.get(selectionRemoteId);
			if (levels != null)
			{
				// Collects each level's first entry into a new set ordered by AnnouncerStatus's
				// natural order.
				for (TreeSet<AnnouncerStatus> set : levels.values())
				{
					status.add(set.first());
				}
			}

			return status;
		}
	}

	public AnnouncerStatus getLatestAnnouncerStatus()
	{
		synchronized (announcerStatus)
		{
			AnnouncerStatus result = null;

			for (TreeMap<Integer, TreeSet<AnnouncerStatus>> levels : announcerStatus.values())
			{
				for (TreeSet<AnnouncerStatus> set : levels.values())
				{
					// Keeps the greatest last entry across all ids and levels by compareTo; null
					// when the store is empty.
					if (result == null || result.compareTo(set.last()) < 0)
					{
						result = set.last();
					}
				}
			}

			return result;
		}
	}

	public AnnouncerStatus getLatestAnnouncerStatus(int status)
	{
		synchronized (announcerStatus)
		{
			AnnouncerStatus latest = null;

			// hierarchy for this.announcerStatus is: Map<SelectionRemoteId,
			// Map<Level, Set<AnnouncerStatus>>>. I.e. each level will have a set
			// of AnnouncerStatus's. These nested for loops get the latest
			// AnnouncerStatus of each level and then check if its status
			// matches. Finally the latest matching one is returned.

			for (TreeMap<Integer, TreeSet<AnnouncerStatus>> levels : announcerStatus.values())
			{
				for (TreeSet<AnnouncerStatus> set : levels.values())
				{
					if (set.last().getStatus() == status)
					{
						if ((latest == null || latest.compareTo(set.last()) < 0))
						{
							latest = set.last();
						}
					}
				}
			}

			return latest;
		}
	}

	public TreeSet<AnnouncerStatus> getLatestAnnouncerStatus(Selection selection)
	{
		return getLatestAnnouncerStatus(selection.getRemoteId());
	}

	public TreeSet<AnnouncerStatus> getLatestAnnouncerStatus(String selectionRemoteId)
	{
		synchronized (announcerStatus)
		{
			TreeSet<AnnouncerStatus> status = new TreeSet<AnnouncerStatus>();

			TreeMap<Integer, TreeSet<AnnouncerStatus>> levels = announcerStatus.get(selectionRemoteId);
			if (levels != null)
			{
				// One latest entry per level for the id, in a new set; an unknown id gives an
				// empty set.
				for (TreeSet<AnnouncerStatus> set : levels.values())
				{
					status.add(set.last());
				}
			}

			return status;
		}
	}

	public AnnouncerStatus getLatestAnnouncerStatus(Selection selection, int level)
	{
		return getLatestAnnouncerStatus(selection.getRemoteId(), level);
	}

	public AnnouncerStatus getLatestAnnouncerStatus(String selectionRemoteId, int level)
	{
		synchronized (announcerStatus)
		{
			AnnouncerStatus result = null;

			TreeMap<Integer, TreeSet<AnnouncerStatus>> levels = announcerStatus.get(selectionRemoteId);
			if (levels != null)
			{
				TreeSet<AnnouncerStatus> set = levels.get(level);
				result = set == null ? null : set.last();
			}

			return result;
		}
	}

	public AnnouncerStatus getLatestAnnouncerStatus(Selection selection, int level, int status)
	{
		return getLatestAnnouncerStatus(selection.getRemoteId(), level, status);
	}

	public AnnouncerStatus getLatestAnnouncerStatus(String selectionRemoteId, int level, int status)
	{
		synchronized (announcerStatus)
		{
			AnnouncerStatus result = null;

			TreeMap<Integer, TreeSet<AnnouncerStatus>> levels = announcerStatus.get(selectionRemoteId);
			if (levels != null)
			{
				TreeSet<AnnouncerStatus> set = levels.get(level);
				if (set != null)
				{
					// Walks the level from its last entry backwards, so the newest entry with the
					// code wins.
					for (AnnouncerStatus s : set.descendingSet())
					{
						if (s.getStatus() == status)
						{
							result = s;
							break;
						}
					}
				}
			}

			return result;
		}
	}

	public AnnouncerStatus getPreviousAnnouncerStatus(AnnouncerStatus as)
	{
		synchronized (announcerStatus)
		{
			AnnouncerStatus result = null;

			TreeMap<Integer, TreeSet<AnnouncerStatus>> levels = announcerStatus.get(as.getSelectionRemoteId());
			if (levels != null)
			{
				TreeSet<AnnouncerStatus> set = levels.get(as.getLevel());
				if (set != null)
				{
					// headSet excludes as itself, so this is the entry just below as in its level,
					// whether or not as is stored; null when nothing sorts below it.
					SortedSet<AnnouncerStatus> headSet = set.headSet(as);
					if (headSet != null && !headSet.isEmpty())
					{
						result = headSet.last();
					}
				}
			}

			return result;
		}
	}

	public int getAnnouncerQuantity(String selectionRemoteId)
	{
		int announcerQuantity = 0;

		TreeSet<AnnouncerStatus> set = getLatestAnnouncerStatus(selectionRemoteId);
		for (AnnouncerStatus as : set)
		{
			// Sums quantity minus voided over each level's latest entry; for example, levels at 3
			// with 1 voided and at 2 with 0 voided give 4. An unknown id gives 0.
			announcerQuantity += as.getQuantity() - as.getVoided();
		}

		return announcerQuantity;
	}

	public Iterable<AnnouncerStatus> getAnnouncerStatus()
	{
		synchronized (announcerStatus)
		{
			// Builds a new set, so the result is a snapshot that later changes to the store do not
			// affect.
			TreeSet<AnnouncerStatus> result = new TreeSet<>();

			for (TreeMap<Integer, TreeSet<AnnouncerStatus>> levels : announcerStatus.values())
			{
				for (TreeSet<AnnouncerStatus> set : levels.values())
				{
					result.addAll(set);
				}
			}

			return result;
		}
	}

	public int getAnnouncerStatus(Selection selection)
	{
		int status = 1;

		if (selection instanceof ComboSelection)
		{
			ComboSelection comboSelection = (ComboSelection) selection;

			boolean recalled = true;
			boolean bumped = true;
			boolean ready = true;

			// Each active main selection is reduced to one code by recursion, and the codes are
			// then combined with the same precedence as the per-id version below.
			for (MainSelection main : comboSelection.getActiveSelections())
			{
				int s = getAnnouncerStatus(main);

				if (s != 5)
				{
					recalled = false;

					if (s != 4)
					{
						bumped = false;

						if (s != 3)
						{
							ready = false;

							if (s == 2)
							{
								status = 2;
							}
						}
					}
				}
			}

			if (recalled)
			{
				status = 5;
			}
			else if (bumped)
			{
				status = 4;
			}
			else if (ready)
			{
				status = 3;
			}
		}
		else
		{
			// A non-combo selection is judged by its own stored statuses only.
			status = getAnnouncerStatus(selection.getRemoteId());
		}

		return status;
	}

	private int getAnnouncerStatus(String selectionRemoteId)
	{
		int status = 1;

		TreeSet<AnnouncerStatus> set = getLatestAnnouncerStatus(selectionRemoteId);

		// The flags start false on an empty set, so a selection with no statuses gets 1.
		boolean recalled = !set.isEmpty();
		boolean bumped = !set.isEmpty();
		boolean ready = !set.isEmpty();

		// Precedence over the latest code of each level: all 5 gives 5; else all 4 or 5 gives 4;
		// else all 3, 4 or 5 gives 3; else 2 if any level is at 2; else 1. For example, codes 4
		// and 5 give 4, codes 3 and 1 give 1, and codes 2 and 3 give 2.
		for (AnnouncerStatus as : set)
		{
			if (as.getStatus() != 5)
			{
				recalled = false;

				if (as.getStatus() != 4)
				{
					bumped = false;

					if (as.getStatus() != 3)
					{
						ready = false;

						if (as.getStatus() == 2)
						{
							status = 2;
						}
					}
				}
			}
		}

		if (recalled)
		{
			status = 5;
		}
		else if (bumped)
		{
			status = 4;
		}
		else if (ready)
		{
			status = 3;
		}

		return status;
	}

	public SortedSet<AnnouncerStatus> getAnnouncerStatus(long fromDateCreated)
	{
		synchronized (announcerStatus)
		{
			AnnouncerStatus fromElement = null;
			// Equal statuses compare as 0. Statuses of the same announcer sort by dateCreated
			// ascending, with missing dates last; others sort by announcer. Remaining ties fall
			// back to hash codes so that distinct statuses with equal keys are normally kept
			// apart.
			TreeSet<AnnouncerStatus> result = new TreeSet<>(new Comparator<AnnouncerStatus>()
			{
				@Override
				public int compare(AnnouncerStatus a1, AnnouncerStatus a2)
				{
					int result = 0;

					if (!a1.equals(a2))
					{
						if (a1.getAnnouncer().equals(a2.getAnnouncer()))
						{
							if (a1.getDateCreated() == null)
							{
								result = a2.getDateCreated() == null ? 0 : 1;
							}
							else if (a2.getDateCreated() == null)
							{
								result = -1;
							}
							else
							{
								result = a1.getDateCreated().compareTo(a2.getDateCreated());
							}
						}
						else
						{
							result = a1.getAnnouncer().compareTo(a2.getAnnouncer());
						}

						if (result == 0)
						{
							result = new Integer(a1.hashCode()).compareTo(a2.hashCode());
						}
					}

					return result;
				}
			});

			for (TreeMap<Integer, TreeSet<AnnouncerStatus>> levels : announcerStatus.values())
			{
				for (TreeSet<AnnouncerStatus> set : levels.values())
				{
					result.addAll(set);
				}
			}

			// Finds the first status in comparator order created strictly after fromDateCreated,
			// or not sent yet (no date created; those sort last).
			// Example: dates 100, 200, 300 with fromDateCreated 150 give a tail starting at 200
			// that holds 200 and 300. A status created at exactly 150 would not qualify.
			for (AnnouncerStatus status : result)
			{
				if (status.getDateCreated() == null || status.getDateCreated().getTime() > fromDateCreated)
				{
					fromElement = status;
					break;
				}
			}

			// When all entries share one announcer they are in date order, so everything from
			// fromElement on qualifies; the tail is a view of this freshly built set, not of the
			// store.
			return result.isEmpty() ? result : (fromElement == null ? new TreeSet<AnnouncerStatus>() : result.tailSet(fromElement));
		}
	}

	public int getPendingItemCount()
	{
		synchronized (announcerStatus)
		{
			int count = 0;

			for (TreeMap<Integer, TreeSet<AnnouncerStatus>> levels : announcerStatus.values())
			{
				for (TreeSet<AnnouncerStatus> set : levels.values())
				{
					// Counts quantity minus voided for each level whose latest code is neither 4
					// nor 3; for example, a level at 2 with 5 ordered and 1 voided adds 4.
					if (set.last().getStatus() != 4 && set.last().getStatus() != 3)
					{
						count += set.last().getQuantity() - set.last().getVoided();
					}
				}
			}

			return count;
		}
	}
	
	public int getTotalItemCount()
	{
		synchronized (announcerStatus)
		{
			int count = 0;

			for (TreeMap<Integer, TreeSet<AnnouncerStatus>> levels : announcerStatus.values())
			{
				for (TreeSet<AnnouncerStatus> set : levels.values())
				{
					// Same sum over every level, whatever its code.
					count += set.last().getQuantity() - set.last().getVoided();
				}
			}

			return count;
		}
	}

	public long getAverageTimePerItem()
	{
		synchronized (announcerStatus)
		{
			long count = 0;
			long elapsed = 0;

			for (String selectionRemoteId : announcerStatus.keySet())
			{
				for (Integer level : announcerStatus.get(selectionRemoteId).keySet())
				{
					TreeSet<AnnouncerStatus> set = announcerStatus.get(selectionRemoteId).get(level);
					// Only levels whose latest entry is 4 count. Each adds the gap between that
					// entry's local creation time and the newest entry with code 1 at the same
					// level, plus its live quantity. The nested call re-enters the lock this
					// thread already holds.
					if (set.last().getStatus() == 4)
					{
						AnnouncerStatus latestAnnounced = getLatestAnnouncerStatus(selectionRemoteId, level, 1);
						if (latestAnnounced != null)
						{
							elapsed += set.last().getLocalCreated() - latestAnnounced.getLocalCreated();
							count += set.last().getQuantity() - set.last().getVoided();
						}
					}
				}
			}

			// Integer division of total time by total items, or 0 when nothing counted; for
			// example, gaps of 6000 and 4000 over 2 and 3 items give 10000 / 5 = 2000.
			return count == 0 ? 0 : elapsed / count;
		}
	}

	@Override
	public void written(EventObject event)
	{
		Object source = event.getSource();
		// super.written runs first; the deltas are cleared only when the written source is this
		// announcer, so events about other objects leave them intact.
		super.written(event);

		if (source.equals(this))
		{
			addedRecipes.removeAllElements();
			removedRecipes.removeAllElements();
			addedAreas.removeAllElements();
			removedAreas.removeAllElements();
			addedOrderAreas.removeAllElements();
			removedOrderAreas.removeAllElements();
			addedDependentAnnouncers.removeAllElements();
			removedDependentAnnouncers.removeAllElements();
		}
	}

	@Override
	public void deleted(EventObject event)
	{
		// Acts only on deletion of this announcer itself: it unregisters from every referenced
		// object's serializer and empties all membership and delta vectors. The status store and
		// order types are left as they are, and super.deleted runs in either case.
		if (event.getSource() == this)
		{
			for (Recipe recipe : recipes)
			{
				recipe.getSerializer().removeDeleteVetoListener(this);
			}
			for (Area area : areas)
			{
				area.getSerializer().removeDeleteVetoListener(this);
			}
			for (Area area : orderAreas)
			{
				area.getSerializer().removeDeleteVetoListener(this);
			}
			for (Announcer dependentAnnouncer : dependentAnnouncers)
			{
				dependentAnnouncer.getSerializer().removeDeleteVetoListener(this);
			}

			recipes.removeAllElements();
			addedRecipes.removeAllElements();
			removedRecipes.removeAllElements();
			areas.removeAllElements();
			addedAreas.removeAllElements();
			removedAreas.removeAllElements();
			orderAreas.removeAllElements();
			addedOrderAreas.removeAllElements();
			removedOrderAreas.removeAllElements();
			dependentAnnouncers.removeAllElements();
			addedDependentAnnouncers.removeAllElements();
			removedDependentAnnouncers.removeAllElements();
		}

		super.deleted(event);
	}

	/**
	 * Raises no veto, so this listener never blocks a deletion.
	 */
	@Override
	public void deleting(EventObject event) throws DeleteVetoException
	{
	}

	@JsonIgnore
	public int getOrderTypeCount()
	{
		synchronized (orderTypes)
		{
			return orderTypes.size();
		}
	}

	public boolean isOrderTypeSupported(int type)
	{
		synchronized (orderTypes)
		{
			// An empty list accepts every order type; with types [2] only type 2 passes.
			return orderTypes.isEmpty() || orderTypes.contains(type);
		}
	}

	public void addOrderType(int type)
	{
		synchronized (orderTypes)
		{
			// Boxed to Integer so contains compares by value through equals.
			Integer t = type;
			if (!orderTypes.contains(t))
			{
				orderTypes.addElement(t);
				updated = true;
			}
		}
	}

	public void removeOrderType(int type)
	{
		synchronized (orderTypes)
		{
			Integer t = type;
			// removeElement takes an Object, so the boxed value is removed by equality rather than
			// used as an index.
			if (orderTypes.removeElement(t))
			{
				updated = true;
			}
		}
	}

	public void removeAllOrderTypes()
	{
		synchronized (orderTypes)
		{
			if (orderTypes.size() > 0)
			{
				orderTypes.removeAllElements();
				updated = true;
			}
		}
	}

	@JsonIgnore
	public Iterable<Integer> getOrderTypes()
	{
		return orderTypes;
	}

	@JsonIgnore
	public void setOrderTypes(Iterable<Integer> types)
	{
		synchronized (orderTypes)
		{
			// Clears the list, then re-adds each type through addOrderType, which re-enters this
			// lock and drops duplicates; updated is set even if the list ends up unchanged.
			orderTypes.clear();
			for (Integer type : types)
			{
				addOrderType(type);
			}
			updated = true;
		}
	}

	public boolean announce(Terminal terminal, CustomerOrder order, boolean areaSupport)
	{
		// True when the announcer is not disabled and the order type is accepted. With
		// areaSupport, the terminal's area and the order's area must each be null, face an empty
		// configured list, or be listed. For example, configured areas {A} reject a terminal in
		// area B.
		return !isDisabled() && (!areaSupport || terminal.getArea() == null || getAreaCount() == 0 || contains(terminal.getArea())) && (!areaSupport || order.getArea() == null || getOrderAreaCount() == 0 || containsOrderArea(order.getArea())) && isOrderTypeSupported(order.getType());
	}

	public boolean isHoldAll(Store store, CustomerOrder order)
	{
		return isHoldAll(store, order, new Date());
	}

	public boolean isHoldAll(Store store, CustomerOrder order, Date date)
	{
		boolean isHoldAll = true;

		// Every active main selection must pass; an order with none counts as hold-all.
		for (MainSelection s : order.getActiveSelections())
		{
			isHoldAll = isHoldAll(store, s, date);
			if (!isHoldAll)
			{
				break;
			}
		}

		return isHoldAll;
	}

	public boolean isHoldAll(Store store, Selection selection, Date date)
	{
		boolean isHoldAll = true;

		// A selection counts against hold-all only when it belongs here (deep check), its hold
		// time is unset or not after date, and its status for this announcer is not 4.
		if (belongsToAnnouncer(selection) && (selection.getHold() == null || !selection.getHold().after(date)))
		{
			if (selection.getAnnouncerStatus(store, this).intValue() != 4)
			{
				isHoldAll = false;
			}
		}

		// The check then descends into combo members and main-selection sides, stopping at the
		// first failure.
		if (isHoldAll && selection instanceof ComboSelection)
		{
			for (MainSelection m : ((ComboSelection) selection).getActiveSelections())
			{
				isHoldAll = isHoldAll(store, m, date);
				if (!isHoldAll)
				{
					break;
				}
			}
		}

		if (isHoldAll && selection instanceof MainSelection)
		{
			for (MainSelection.Side s : ((MainSelection) selection).getActiveSides())
			{
				isHoldAll = isHoldAll(store, s.getSelection(), date);
				if (!isHoldAll)
				{
					break;
				}
			}
		}

		return isHoldAll;
	}

	public boolean belongsToAnnouncer(CustomerOrder order)
	{
		boolean belongsToAnnouncer = false;

		// True as soon as any active main selection belongs, including through its sides.
		for (MainSelection s : order.getActiveSelections())
		{
			if (belongsToAnnouncer(s, true))
			{
				belongsToAnnouncer = true;
				break;
			}
		}

		return belongsToAnnouncer;
	}

	public boolean belongsToAnnouncer(Selection selection)
	{
		return belongsToAnnouncer(selection, true);
	}

	public boolean belongsToAnnouncer(Selection selection, boolean deep)
	{
		boolean belongsToAnnouncer = false;

		// Direct match: the order's type is accepted and the selection's recipe is a member.
		if (isOrderTypeSupported(selection.getOrder().getType()) && selection.getRecipe() != null && this.contains(selection.getRecipe()))
		{
			belongsToAnnouncer = true;
		}

		// Deep mode searches the sides of a main selection and the members of a combo; those
		// recursive calls are always deep.
		if (deep && !belongsToAnnouncer)
		{
			if (selection instanceof MainSelection)
			{
				for (MainSelection.Side side : ((MainSelection) selection).getActiveSides())
				{
					if (belongsToAnnouncer(side.getSelection()))
					{
						belongsToAnnouncer = true;
						break;
					}
				}
			}

			if (selection instanceof ComboSelection)
			{
				for (MainSelection main : ((ComboSelection) selection).getActiveSelections())
				{
					if (belongsToAnnouncer(main))
					{
						belongsToAnnouncer = true;
						break;
					}
				}
			}
		}

		return belongsToAnnouncer;
	}

	public boolean needsAggregateItems(Store store)
	{
		// parseBoolean gives false for a missing param or any text other than true, in any case.
		return Boolean.parseBoolean(store.getParam("ANNOUNCER_AGGREGATE_ITEMS"));
	}

	public boolean needsSeparateItems(Store store)
	{
		return Boolean.parseBoolean(store.getParam("ANNOUNCER_SEPARATE_ITEMS"));
	}

	public void cleanupAnnouncer()
	{
		synchronized(recipes)
		{
			// Disabled recipes are collected first and removed afterwards, since remove changes
			// recipes and would break the loop's iterator. remove re-enters this lock and records
			// each recipe in removedRecipes.
			ArrayList<Recipe> disabledRecipes = new ArrayList<Recipe>();

			for (Recipe recipe : getRecipes())
			{
				if (recipe.isDisabled())
				{
					disabledRecipes.add(recipe);
				}
			}

			for (Recipe recipe : disabledRecipes)
			{
				remove(recipe);
			}
		}
	}

	public void setStatus(Store store, Selection selection, int status, boolean fireEvent, boolean fireChange)
	{
		synchronized (announcerStatus)
		{
			TreeSet<Integer> levels = getAnnouncerStatusLevels(selection);

			if (levels.isEmpty())
			{
				// With no levels yet, it starts level 0 from the store's current batch, this
				// announcer, the selection's absolute quantity and no voids.
				add(new AnnouncerStatus(store.getBatchId(), this, selection.getRemoteId(), status, 0, selection.getAbsoluteQuantity(), 0));
			}
			else
			{
				// Otherwise each level whose latest entry accepts the code through
				// isValidNextStatus gets a new entry with that code. The new entry carries over
				// the batch, level, quantity, voided count and original local creation time, and
				// levels that reject the code stay unchanged. Iterating the copied level set lets
				// add run inside the loop.
				for (Integer level : levels)
				{
					AnnouncerStatus as = announcerStatus.get(selection.getRemoteId()).get(level).last();
					if (as.isValidNextStatus(status))
					{
						add(new AnnouncerStatus(as.getBatchId(), as.getAnnouncer(), as.getSelectionRemoteId(), status, as.getLevel(), as.getQuantity(), as.getVoided(), new Date(as.getOrigLocalCreated())));
					}
				}
			}
		}
	}
}
