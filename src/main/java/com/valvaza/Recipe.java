/*
 * Models a menu recipe: the ingredients and preparation groups it uses, its display and media
 * settings, and an availability count that callers can set and that order() counts down.
 * Ingredients and preparation groups are each wrapped in a nested link object that carries
 * per-recipe flags. When one is added, the recipe registers itself as a delete veto listener on
 * that object's serializer, so deleting() can block its removal. The serializer callbacks
 * written() and deleted() reset per-ingredient and list state after saves and deletes.
 * Availability reads and writes share a lazily created lock, and most setters raise the inherited
 * updated flag.
 */
package com.valvaza;

import com.d2asystems.db.DeleteVetoException;
import com.d2asystems.db.DeleteVetoListener;
import com.d2asystems.db.SerializableAdapter;
import com.d2asystems.util.EventObject;
import com.d2asystems.util.Measurement;
import com.d2asystems.util.OS;
import com.d2asystems.util.ResourceBundle;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.File;
import java.io.IOException;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.NONE)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Recipe extends SerializableAdapter implements DeleteVetoListener, Cloneable {

	/**
	 * Link objects, one per distinct ingredient; add() skips duplicates, so no two entries hold
	 * equal ingredients.
	 */
	protected final Vector<RecipeIngredient> ingredients = new Vector<>();
	/**
	 * Link objects for preparation groups, kept in display order; moveTo() reorders them.
	 */
	protected final Vector<RecipePreparation> preparationGroups = new Vector<>();
	protected boolean selectable = true;
	protected String barCode = null;
	protected Integer available = null;
	/**
	 * The int fields set to -1 here start at that value; their setters only raise updated when the
	 * value actually changes.
	 */
	protected int calories = -1;
	protected int  loyaltyPoints = -1;
	protected int loyaltyPointsNeeded = -1;
	protected long prepTime = 0;
	protected String	iconPath = null;
	protected String iconMimeType = null;
	protected long iconLastModifiedOnServer = -1;
	protected String videoPath = null;
	protected String videoMimeType = null;
	protected long videoLastModifiedOnServer = -1;
	protected String announcerName = null;
	protected String oloName = null;
	/**
	 * Ingredients taken out since the last save; written() empties it once this recipe has been
	 * written.
	 */
	protected Vector<Ingredient> removedIngredients = new Vector<Ingredient>();
	/**
	 * Transient, so it is not serialized; getChangeLock() creates it on first use so a restored
	 * instance still gets a lock.
	 */
	private transient Object changeLock;
	
	/**
	 * Synchronized on the instance so that two threads racing on first use cannot create two
	 * different locks.
	 */
	private synchronized Object getChangeLock() {
		if (changeLock == null) {
			changeLock = new Object();
		}
		return changeLock;
	}
	
	/**
	 * Both paths are made absolute and normalized before Path.startsWith, which compares whole
	 * name elements. A name like "../x" is resolved and then rejected, and a malformed path counts
	 * as outside.
	 */
	private static boolean isWithin(String base, File file) {
		try {
			Path basePath = new File(base).toPath().toAbsolutePath().normalize();
			return file.toPath().toAbsolutePath().normalize().startsWith(basePath);
		} catch (InvalidPathException e) {
			return false;
		}
	}
	
	
	@JsonIgnore
	public Enumeration<Ingredient> getRemovedIngredients() {
		return removedIngredients.elements();
	}
	
	/**
	 * Ingredients that are null or already present are ignored. Otherwise the recipe listens for
	 * deletes on the ingredient's serializer, so deleting that ingredient runs deleting() here.
	 */
	public synchronized void add(Ingredient i, Measurement quantity, boolean required, boolean modifiable)
	{
		if (i != null && !contains(i))
		{
			ingredients.addElement(new RecipeIngredient(this, i, quantity, required, modifiable));
			i.getSerializer().addDeleteVetoListener(this);
			updated = true;
		}
	}
	
	/**
	 * The veto listener is detached and the ingredient is logged in removedIngredients until the
	 * next write. Nothing happens if the ingredient is absent.
	 */
	public synchronized void remove(Ingredient i)
	{
		RecipeIngredient ri;
		
		ri = getRecipeIngredient(i);
		if (ri != null)
		{
			if (ingredients.removeElement(ri))
			{
				i.getSerializer().removeDeleteVetoListener(this);
				removedIngredients.addElement(i);
				updated = true;
			}
		}
	}

	public boolean contains(Ingredient i)
	{
		return (getRecipeIngredient(i) != null);
	}

	/**
	 * Returns a new vector filled from the links, so callers can iterate it while the recipe
	 * itself changes.
	 */
	@JsonIgnore
	public Iterable<Ingredient> getIngredients()
	{
		Ingredient i;
		Vector<Ingredient> is = new Vector<Ingredient>(ingredients.size());
		
		for (RecipeIngredient ri : ingredients)
		{
			i = ri.getIngredient();
			is.addElement(i);
		}
		
		return is;
		
	}

	@JsonIgnore
	public int getIngredientCount()
	{
		return ingredients.size();
	}
	
	/**
	 * True when some required ingredient is monitored, or when some required, monitored
	 * preparation group has a minimum above zero. Optional items never make the recipe monitored.
	 */
	@JsonIgnore
	public boolean isMonitored()
	{
		Ingredient i;
		PreparationGroup p;
		for (RecipeIngredient ri: ingredients)
		{
			i = ri.getIngredient();
			if (i.isMonitored() && isRequired(i))
			{
				return true;
			}
		}
		
		
		for (RecipePreparation rp: preparationGroups)
		{
			p = rp.getPreparationGroup();
			if (p.getMinAllowed() > 0 && p.isMonitored() && isRequired(p))
			{
				return true;
			}
		}
		
		return false;
		
	}

	
	/**
	 * Unlike isMonitored(), the required flag and group minimum are ignored here; any tracked
	 * ingredient or group is enough.
	 */
	@JsonIgnore
	public boolean isTracked()
	{
		Ingredient i;
		PreparationGroup p;
		for (RecipeIngredient ri: ingredients)
		{
			i = ri.getIngredient();
			if (i.isTracked())
			{
				return true;
			}
		}
		
		for (RecipePreparation rp: preparationGroups)
		{
			p = rp.getPreparationGroup();
			if (p.isTracked())
			{
				return true;
			}
		}
		
		return false;
		
	}

	/**
	 * Returns the smallest number of servings that any required item allows, or -1 when no item
	 * qualifies. For an ingredient, its available amount is divided by the recipe quantity, with
	 * both in the available amount's unit, and rounded down: 10 kg on hand and 0.3 kg per serving
	 * gives floor(33.3) = 33. Ingredients with zero or negative quantity are skipped.
	 */
	private int getAvailableBasedOnIngredients() 
	{
			int lowest = -1, current;
			Ingredient i;
			PreparationGroup p;
			Enumeration enm;
			Preparation preparation;
			
			for (RecipeIngredient ri : ingredients)
			{
				i = ri.getIngredient();
				if (isRequired(i) && getQuantity(i).doubleValue() > 0)
				{
					Measurement available = i.getAvailable();
					current = (int) Math.floor(available.doubleValue() / getQuantity(i).doubleValue(available.getUnit()));
					if (current < lowest || lowest == -1)
					{
						lowest = current;
					}
				}
			}
			
			// A required group's count is the sum of available counts of its preparations that
			// have ingredients. Preparations 4 and 6 give 10. A group with no such preparation
			// stays at -1 and does not lower the minimum.
			for (RecipePreparation rp : preparationGroups)
			{
				p = rp.getPreparationGroup();
				if (isRequired(p))
				{
					enm = p.getPreparations();
					current = -1;
					while(enm.hasMoreElements())
					{
						preparation = (Preparation) enm.nextElement();
						if (preparation.hasIngredients())
						{
							current = (current == -1 ? 0 : current) + preparation.getAvailable();
						}
					}
					if (current != -1 && (current < lowest || lowest == -1))
					{
						lowest = current;
					}
				}
			}
		
		return lowest;
	}
	
	public Measurement getQuantity(Ingredient i) 
	{
		RecipeIngredient ri = getRecipeIngredient(i);
		return (ri == null ? null : ri.getQuantity());
	}

	
	public boolean isRequired(Ingredient i) 
	{
		RecipeIngredient ri = getRecipeIngredient(i);
		return (ri != null && ri.isRequired());
	}

	public boolean isModifiable(Ingredient i) 
	{
		RecipeIngredient ri = getRecipeIngredient(i);
		return (ri != null && ri.isModifiable());
	}

	/**
	 * The JSON-annotated accessors below are the persisted recipe properties; members marked
	 * JsonIgnore are left out of JSON.
	 */
	@JsonProperty
	public boolean isSelectable() 
	{
		return 	selectable;	
	}

	@JsonProperty
	public void setSelectable(boolean selectable) 
	{
		if (this.selectable != selectable)
		{
			this.selectable = selectable;
			updated = true;
		}
	}

	@JsonProperty
	public String getBarCode() {
		return barCode;
	}

	/**
	 * Unlike the numeric setters, this always marks the recipe updated, even when the value is
	 * unchanged.
	 */
	@JsonProperty
	public void setBarCode(String barCode) {
		this.barCode = barCode;
		updated = true;
	}

	@JsonProperty
	public int getCalories() {
		return calories;
	}

	@JsonProperty
	public void setCalories(int calories) {
		if (this.calories != calories)
		{
			this.calories = calories;
			updated = true;
		}
	}

	@JsonProperty
	public int getLoyaltyPoints() {
		return loyaltyPoints;
	}

	@JsonProperty
	public void setLoyaltyPoints(int loyaltyPoints) {
		
		if (this.loyaltyPoints != loyaltyPoints) {
	
			this.loyaltyPoints = loyaltyPoints;
			updated = true;
		}
	}

	@JsonProperty
	public int getLoyaltyPointsNeeded() {
		return loyaltyPointsNeeded;
	}

	@JsonProperty
	public void setLoyaltyPointsNeeded(int loyaltyPointsNeeded) {
		
		if (this.loyaltyPointsNeeded != loyaltyPointsNeeded) {
	
			this.loyaltyPointsNeeded = loyaltyPointsNeeded;
			updated = true;
		}
	}
	
	@JsonProperty
	public void setPrepTime(long prepTime) {
		if (this.prepTime != prepTime) {
			this.prepTime  = prepTime;
			updated = true;
		}
	}
	
	@JsonProperty
	public long getPrepTime() {
		return ( this.prepTime );
	}

	@JsonProperty
	public String getIconPath()
	{
		return iconPath;
	}

	@JsonProperty
	public void setIconPath(String iconPath)
	{
		this.iconPath = iconPath;
		updated = true;
	}
	
	@JsonIgnore
	public String getIconMimeType()
	{
		return iconMimeType;
	}

	@JsonIgnore
	public void setIconMimeType(String iconMimeType)
	{
		this.iconMimeType = iconMimeType;
		updated = true;
	}
	
	/**
	 * Resolves iconPath against an OS-dependent base directory. Null is returned when no path is
	 * set or when the joined path falls outside that base.
	 */
	@JsonIgnore
	public File getIconFile()
	{
		File file = null;
		
		if (iconPath != null && iconPath.length() > 0)
		{
			String base = (OS.isLinuxOS ? "/www/menuhost.example/icons/" : OS.isSunOS ? "/usr/local/etc/httpd/sites/dinerweb.example/icons/" : "./icons/");
			file = new File(base + iconPath);
			if (!isWithin(base, file))
			{
				file = null;
			}
			else if (OS.isMacOS)
			{
				// On macOS the file is canonicalized. If that fails the trace is printed and the
				// plain joined file is returned.
				try
				{
					file = file.getCanonicalFile();
				}
				
				catch(IOException io)
				{
					io.printStackTrace();
				}
			}
		}
		
		return file;
	}

	/**
	 * -1 stands for a missing or unresolvable icon; getIconLastModified() uses the same value.
	 */
	@JsonIgnore
	public long getIconSize()
	{
		long size = -1;
		File file = getIconFile();
		if (file != null && file.exists())
		{
			size = file.length();
		}
		
		return size;
	}
	
	@JsonIgnore
	public long getIconLastModified()
	{
		long lastModified = -1;
		File file = getIconFile();
		if (file != null && file.exists())
		{
			lastModified = file.lastModified();
		}
		
		return lastModified;
	}

	
	/**
	 * Builds the stored name from the recipe id and the extension after the last dot: id 42 with
	 * "photo.large.png" gives "42.png". Null, empty or dotless names give "".
	 */
	public static String getIconFilename(Recipe recipe, String origFilename)
	{
		String filename = "";
		if (origFilename != null && origFilename.length() > 0)
		{
			int index = origFilename.lastIndexOf(".");
			if (index != -1)
			{
				filename = recipe.getId() + "." + origFilename.substring(index + 1);
			}
		}
		
		return filename;
	}

	/**
	 * Returns the part after the last "/": "a/b/c.png" gives "c.png". A path with no slash gives
	 * "" even when it is not empty.
	 */
	@JsonIgnore
	public String getIconFilename()
	{
		String filename = "";
		if (iconPath != null && iconPath.length() > 0)
		{
			int index = iconPath.lastIndexOf("/");
			if (index != -1)
			{
				filename = iconPath.substring(index + 1);
			}
		}
	
		return filename;
	}

	@JsonIgnore
	public long getIconLastModifiedOnServer()
	{
		return iconLastModifiedOnServer;
	}
	
	@JsonIgnore
	public void setIconLastModifiedOnServer(long iconLastModifiedOnServer)
	{
		this.iconLastModifiedOnServer = iconLastModifiedOnServer;
		updated = true;
	}
	

	@JsonProperty
	public String getVideoPath()
	{
		return videoPath;
	}

	@JsonProperty
	public void setVideoPath(String videoPath)
	{
		this.videoPath = videoPath;
		updated = true;
	}
	
	@JsonIgnore
	public String getVideoMimeType()
	{
		return videoMimeType;
	}

	@JsonIgnore
	public void setVideoMimeType(String videoMimeType)
	{
		this.videoMimeType = videoMimeType;
		updated = true;
	}
	
	/**
	 * Same rules as getIconFile(), using the video base directories and videoPath.
	 */
	@JsonIgnore
	public File getVideoFile()
	{
		File file = null;
		
		if (videoPath != null && videoPath.length() > 0)
		{
			String base = (OS.isLinuxOS ? "/www/menuhost.example/videos/" : OS.isSunOS ? "/usr/local/etc/httpd/sites/dinerweb.example/videos/" : "./videos/");
			file = new File(base + videoPath);
			if (!isWithin(base, file))
			{
				file = null;
			}
			else if (OS.isMacOS)
			{
				try
				{
					file = file.getCanonicalFile();
				}
				
				catch(IOException io)
				{
					io.printStackTrace();
				}
			}
		}
		
		return file;
	}

	@JsonIgnore
	public long getVideoSize()
	{
		long size = -1;
		File file = getVideoFile();
		if (file != null && file.exists())
		{
			size = file.length();
		}
		
		return size;
	}
	
	@JsonIgnore
	public long getVideoLastModified()
	{
		long lastModified = -1;
		File file = getVideoFile();
		if (file != null && file.exists())
		{
			lastModified = file.lastModified();
		}
		
		return lastModified;
	}

	/**
	 * Same naming as getIconFilename(Recipe, String): the recipe id plus the last extension, or
	 * "".
	 */
	public static String getVideoFilename(Recipe recipe, String origFilename)
	{
		String filename = "";
		if (origFilename != null && origFilename.length() > 0)
		{
			int index = origFilename.lastIndexOf(".");
			if (index != -1)
			{
				filename = recipe.getId() + "." + origFilename.substring(index + 1);
			}
		}
		
		return filename;
	}

	@JsonIgnore
	public String getVideoFilename()
	{
		String filename = "";
		if (videoPath != null && videoPath.length() > 0)
		{
			int index = videoPath.lastIndexOf("/");
			if (index != -1)
			{
				filename = videoPath.substring(index + 1);
			}
		}
	
		return filename;
	}
	
	@JsonIgnore
	public long getVideoLastModifiedOnServer()
	{
		return videoLastModifiedOnServer;
	}
	
	
	@JsonIgnore
	public void setVideoLastModifiedOnServer(long videoLastModifiedOnServer)
	{
		this.videoLastModifiedOnServer = videoLastModifiedOnServer;
		updated = true;
	}
	
	/**
	 * Falls back to the recipe name whenever no separate announcer name is stored.
	 */
	@JsonProperty
	public String getAnnouncerName()
	{
		String name = null;
		if (announcerName != null)
		{
			name = announcerName;
		}
		else
		{
			name = this.name;
		}
		
		return name;
	}
	
	@JsonIgnore
	public String getAnnouncerNameValue()
	{
		return announcerName;
	}

	
	/**
	 * A value that is empty or equal to the current name is stored as null, so the getter follows
	 * the name. The check uses the name at call time, so a stored value stays after later renames.
	 */
	@JsonProperty
	public void setAnnouncerName(String announcerName)
	{
		if (announcerName != null && announcerName.length() > 0 && (name == null || !name.equals(announcerName)))
		{
			this.announcerName = announcerName;
		}
		else
		{
			this.announcerName = null;
		}
	}
	
	@JsonProperty
	public String getOloName()
	{
		String name = null;
		if (oloName != null)
		{
			name = oloName;
		}
		else
		{
			name = this.name;
		}
		
		return name;
	}
	
	@JsonIgnore
	public String getOloNameValue()
	{
		return oloName;
	}

	
	/**
	 * Same rule as setAnnouncerName(): empty values or values equal to the name become null.
	 */
	@JsonProperty
	public void setOloName(String oloName)
	{
		if (oloName != null && oloName.length() > 0 && (name == null || !name.equals(oloName)))
		{
			this.oloName = oloName;
		}
		else
		{
			this.oloName = null;
		}
	}
	
	/**
	 * A linear scan that matches with the stored ingredient's equals(). It returns null when there
	 * is no match, including for a null argument unless some equals() accepts null.
	 */
	public RecipeIngredient getRecipeIngredient(Ingredient i)
	{
		Ingredient current;
		RecipeIngredient ri = null, temp = null;
		
		for (Enumeration e = ingredients.elements(); e.hasMoreElements();)
		{
			temp = (RecipeIngredient) e.nextElement();
			current = temp.getIngredient();
			if (current.equals(i))
			{
				ri = temp;
				break;
			}
		}
		
		return ri;
	}

	/**
	 * Mirrors add(Ingredient...): duplicates and null are ignored, and the recipe becomes a delete
	 * veto listener for the group.
	 */
	public synchronized void add(PreparationGroup p, boolean required)
	{
		if (p != null && !contains(p))
		{
			preparationGroups.addElement(new RecipePreparation(this, p, required));
			p.getSerializer().addDeleteVetoListener(this);
			updated = true;
		}
	}
	
	/**
	 * Unlike removing an ingredient, a removed group is not recorded anywhere for the next save.
	 */
	public synchronized void remove(PreparationGroup p)
	{
		RecipePreparation rp;
		
		rp = getRecipePreparation(p);
		if (rp != null)
		{
			if (preparationGroups.removeElement(rp))
			{
				p.getSerializer().removeDeleteVetoListener(this);
				updated = true;
			}
		}
	}

	public int indexOf(PreparationGroup p)
	{
		return indexOf(p, 0);
	}
	
	/**
	 * Vector.indexOf(Object, int) matches with RecipePreparation.equals(), which compares group
	 * and parent, and starts searching at the given position. The result is -1 when the group is
	 * absent or only appears before that position.
	 */
	public int indexOf(PreparationGroup p, int index)
	{
		int i = -1;
		RecipePreparation rp;
		
		rp = getRecipePreparation(p);
		if (rp != null)
		{
			i = preparationGroups.indexOf(rp, index);
		}
			
		return i;
		
	}
	
	/**
	 * The position refers to the list after removal. With [A,B,C], moveTo(A, 2) removes A to get
	 * [B,C] and inserts at 2 to get [B,C,A]. A position past the end, such as 5, appends. Negative
	 * positions and moves to the current position change nothing.
	 */
	public synchronized void moveTo(PreparationGroup p, int index)
	{
		int i;
		RecipePreparation rp;
		
		if (index < 0)
		{
			return;
		}
		
		i = indexOf(p);
		rp = getRecipePreparation(p);
		if (i != -1 && i != index && preparationGroups.remove(rp))
		{
			if (index > preparationGroups.size())
			{
				preparationGroups.addElement(rp);
			}
			else
			{
				preparationGroups.insertElementAt(rp, index);
			}
			updated = true;
		}
	}

	/**
	 * An ingredient that is not in the recipe also counts as new.
	 */
	public boolean isNew(Ingredient i)
	{
		RecipeIngredient ri;
		
		ri = getRecipeIngredient(i);
		return (ri == null || ri.isNew());
		
	}
	
	public boolean isRequired(PreparationGroup p)
	{
		RecipePreparation rp;
		
		rp = getRecipePreparation(p);
		return (rp != null && rp.isRequired());
		
	}
	
	public boolean contains(PreparationGroup p)
	{
		return (getRecipePreparation(p) != null);
	}

	/**
	 * Like getIngredients(), returns a snapshot copy, here as an Enumeration.
	 */
	@JsonIgnore
	public Enumeration<PreparationGroup> getPreparationGroups()
	{
		PreparationGroup p;
		Vector ps = new Vector(preparationGroups.size());
		
		for (RecipePreparation rp : preparationGroups)
		{
			p = rp.getPreparationGroup();
			ps.addElement(p);
		}
		
		return ps.elements();
		
	}

	@JsonIgnore
	public int getPreparationCount()
	{
		return preparationGroups.size();
	}
	
	public RecipePreparation getRecipePreparation(PreparationGroup p)
	{
		PreparationGroup current;
		RecipePreparation rp = null, temp = null;
		
		for (Enumeration e = preparationGroups.elements(); e.hasMoreElements();)
		{
			temp = (RecipePreparation) e.nextElement();
			current = temp.getPreparationGroup();
			if (current.equals(p))
			{
				rp = temp;
				break;
			}
		}
		
		return rp;
	}

	/**
	 * Link from a recipe to one ingredient, holding the amount and the required and modifiable
	 * flags. The parent is set to the owning recipe.
	 */
	@XmlAccessorType(XmlAccessType.NONE)
	@JsonInclude(JsonInclude.Include.NON_NULL)
	public static class RecipeIngredient extends SerializableAdapter implements Cloneable {
		
		protected Ingredient ingredient = null;
		protected Measurement quantity = null;
		protected boolean required = false;
		protected boolean modifiable = false;
		/**
		 * Set by the recipe's written() and cleared by deleted(); isNew() reports its negation.
		 */
		protected boolean serialized = false;
		
		public RecipeIngredient(Recipe p, Ingredient ingredient, Measurement quantity, boolean required, boolean modifiable)
		{
			this.ingredient = ingredient;
			this.quantity = quantity;
			this.required = required;
			this.modifiable = modifiable;
			parent = p;
		}
		
		@Override
		public boolean isNew()
		{
			return !serialized;
		}
		
		public void setSerialized(boolean serialized)
		{
			this.serialized = serialized;
		}
		
		@JsonIgnore
		public Ingredient getIngredient()
		{
			return ingredient;
		}
		
		@JsonIgnore
		public void setQuantity(Measurement quantity)
		{
			updated = true;
			this.quantity = quantity;
		}
		
		@JsonIgnore
		public Measurement getQuantity()
		{
			return quantity;
		}
		
		@JsonIgnore
		public void setRequired(boolean required)
		{
			updated = true;
			this.required = required;
		}
		
		@JsonIgnore
		public boolean isRequired()
		{
			return required;
		}
		
		@JsonIgnore
		public void setModifiable(boolean modifiable)
		{
			updated = true;
			this.modifiable = modifiable;
		}
		
		@JsonIgnore
		public boolean isModifiable()
		{
			return modifiable;
		}

		/**
		 * A match needs obj's class to accept this instance, the same ingredient, and the same
		 * parent recipe. Entries for one ingredient in two recipes are therefore never equal.
		 */
		@Override
		public boolean equals(Object obj)
		{
			boolean equal = false;
			if (obj != null && obj.getClass().isInstance(this))
			{
				if (((RecipeIngredient) obj).getIngredient().equals(ingredient) && ((Object) ((RecipeIngredient) obj).getParent()).equals(parent))
				{
					equal = true;
				}
			}
			
			return equal;
		}

	}

	/**
	 * Link from a recipe to one preparation group with its required flag. Equality follows the
	 * same rule as RecipeIngredient.
	 */
	@XmlAccessorType(XmlAccessType.NONE)
	@JsonInclude(JsonInclude.Include.NON_NULL)
	public static class RecipePreparation extends SerializableAdapter implements Cloneable {
		
		protected boolean required = false;
		protected PreparationGroup group = null;
		
		public RecipePreparation(Recipe p, PreparationGroup group, boolean required)
		{
			this.group = group;
			this.required = required;
			parent = p;
		}
		
		@JsonIgnore
		public PreparationGroup getPreparationGroup()
		{
			return group;
		}
		
		@JsonIgnore
		public void setRequired(boolean required)
		{
			updated = true;
			this.required = required;
		}
		
		@JsonIgnore
		public boolean isRequired()
		{
			return required;
		}
		
		@Override
		public boolean equals(Object obj)
		{
			boolean equal = false;
			if (obj != null && obj.getClass().isInstance(this))
			{
				if (((RecipePreparation) obj).getPreparationGroup().equals(group) && ((Object) ((RecipePreparation) obj).getParent()).equals(parent))
				{
					equal = true;
				}
			}
			
			return equal;
		}
		
	}
	
	/**
	 * Only a write of this recipe itself marks every current link as saved and forgets removed
	 * ingredients. Events from other sources only reach the superclass.
	 */
	@Override
	public void written(EventObject event)
	{
		super.written(event);
		if (event.getSource() == this)	// do ingredients
		{
			for (RecipeIngredient ri : ingredients)
			{
				ri.serialized = true;
			}
			removedIngredients.removeAllElements();
		}
		
	}
		
	/**
	 * Event data that is a Date means a soft delete: the recipe is stamped disabled and keeps its
	 * contents. Otherwise the recipe is reset to an unsaved state with id -1 and new dates. Every
	 * veto listener is detached before the lists are emptied, because once the lists are gone
	 * those listeners could no longer be found. In both branches updated ends up false.
	 */
	@Override
	public void deleted(EventObject event)
	{
		if (event.getSource() == this)
		{
			if (event.getData() != null && event.getData() instanceof Date)
			{
				disabled = (Date) event.getData();
				dateUpdated = (Date) event.getData();
			}
			else
			{
				Date date = new Date();
				dateCreated = date;
				dateUpdated = date;
				id = -1;

				for (RecipeIngredient ri : ingredients)	// remove ingredient delete veto listener
				{
					ri.serialized = false;
					ri.ingredient.getSerializer().removeDeleteVetoListener(this);
				}
				
				for (RecipePreparation rp : preparationGroups)	// remove prepgroup delete veto listener
				{
					rp.group.getSerializer().removeDeleteVetoListener(this);
				}

				removedIngredients.removeAllElements();
				ingredients.removeAllElements();
				preparationGroups.removeAllElements();
			}
			updated = false;
		}
	}

	
	/**
	 * Refuses the delete of any ingredient or preparation group this recipe still uses, with a
	 * localized message naming both. Ingredient deletes are only vetoed while this recipe is not
	 * disabled. Group deletes are vetoed either way.
	 */
	@Override
	public void deleting(EventObject event) throws DeleteVetoException
	{
		Object obj = event.getSource();
		
		//test ingredient and prepgroup
		if (obj instanceof Ingredient && disabled == null)	
		{
			if (contains((Ingredient) obj))
			{
				String parms[] = {((Ingredient) obj).getName(), getName()};
				throw new DeleteVetoException(this, ResourceBundle.getInstance().getString("RECIPE_INGRED_X_IS_PART_OF_RECIPE_Y", parms));
			}
		}
		if (obj instanceof PreparationGroup)
		{
			if (contains((PreparationGroup) obj))
			{
				String parms[] = {((PreparationGroup) obj).getName(), getName() };
				throw new DeleteVetoException(this, ResourceBundle.getInstance().getString("RECIPE_PREPGROUP_X_IS_PART_OF_RECIPE_Y", parms));
			}
		}
	}
	
	
	/**
	 * Builds a new recipe from copied field values without the inherited id or dates. Ingredients
	 * and groups are re-added through add(), which registers the copy as veto listener and marks
	 * it updated. Quantities are cloned, while the ingredient and group objects are shared. The
	 * source vectors are cloned before iterating, so the loop works on a snapshot.
	 */
	@Override
	public Object clone() {
		Recipe obj = new Recipe();
		
		obj.name = this.name;
		obj.description = this.description;	
		obj.selectable = this.selectable;
		obj.barCode = this.barCode;
		obj.available = this.available;
		obj.calories = this.calories;
		obj.loyaltyPoints = this.loyaltyPoints;
		obj.loyaltyPointsNeeded = this.loyaltyPointsNeeded;
		obj.prepTime = this.prepTime;
		obj.iconPath = this.iconPath;
		obj.iconMimeType = this.iconMimeType;
		obj.iconLastModifiedOnServer = this.iconLastModifiedOnServer;
		obj.videoPath = this.videoPath;
		obj.videoMimeType = this.videoMimeType;
		obj.videoLastModifiedOnServer = this.videoLastModifiedOnServer;
		obj.announcerName = this.announcerName;
		obj.oloName = this.oloName;
		for (RecipeIngredient ri : (Vector<RecipeIngredient>) ingredients.clone()) {
			obj.add(ri.getIngredient(), (Measurement) ri.getQuantity().clone(), ri.isRequired(), ri.isModifiable());
		}
		for (RecipePreparation rp : (Vector<RecipePreparation>) preparationGroups.clone()) {
				obj.add(rp.getPreparationGroup(), rp.isRequired());			
		}
		return obj;
	}
	/**
	 * This setter and the availability getters share the change lock, so reads are never
	 * interleaved with order().
	 */
	@JsonProperty
	public void setAvailability(Integer amount) {
		synchronized (getChangeLock()) {
			this.available = amount;
			updated = true;
		}
	}

	@JsonIgnore
	public Integer getAvailabilityValue() {
		synchronized (getChangeLock()) {
			return(available);
		}
	}

	/**
	 * An explicit stored count wins. If none is stored and the recipe is monitored, the count from
	 * ingredients is used, multiplied by 100, so 33 servings read as 3300. Otherwise the result is
	 * null.
	 */
	@JsonProperty
	public Integer  getAvailability() {
		
		Integer result = null;
		
		synchronized (getChangeLock()) {
			result = available;
			if ((available == null) && (this.isMonitored())) {
				result = this.getAvailableBasedOnIngredients() * 100;
			}
		}
		
		return(result);
	}

	public int order() {
		return (order(1));
	}

	/**
	 * Only has an effect when an explicit count is stored; otherwise it returns amount and changes
	 * nothing. With 5 available, order(2) returns 2 and leaves 3. With 3 available, order(5)
	 * returns 3 and leaves -2. With 0 or less, a positive order returns 0. The stored count is
	 * always lowered by the full amount, so a negative amount raises it and is returned unchanged.
	 */
	public int order(int amount) 
	{
		int received = amount;
		synchronized (getChangeLock()) {
			if (available != null) {
				if (amount > 0) {
					// item is available
					if (available.intValue() > 0) {
						if (available.intValue() < amount) {
							received = available;
						}
					} else {
						// no items available
						received = 0;
					}
				}
				available -= amount;
				updated = true;
			}
		}
		return(received);
	}

	/**
	 * Reports the latest update among the recipe, its direct ingredients, and every ingredient in
	 * the preparations of its groups. A change to any of them therefore shows up as a newer recipe
	 * date.
	 */
	@Override
	@JsonProperty
	public Date getDateUpdated() {
		Date latest = this.dateUpdated;
		
		for (Ingredient ingredient: this.getIngredients()) {
			if (ingredient.getDateUpdated().after(latest)) {
				latest = ingredient.getDateUpdated();
			}
		}
		
		for (Enumeration e = this.getPreparationGroups(); e.hasMoreElements();) {
			PreparationGroup group = (PreparationGroup) e.nextElement();
			
			for (Enumeration f = group.getPreparations(); f.hasMoreElements();) {
				Preparation preparation = (Preparation) f.nextElement();
				for (Enumeration g = preparation.getIngredients(); g.hasMoreElements();) {
					Ingredient ingredient = (Ingredient) g.nextElement();
					if (ingredient.getDateUpdated().after(latest)) {
						latest = ingredient.getDateUpdated();
					}
				}
				
			}
		}
			
		return(latest);
	}

}
