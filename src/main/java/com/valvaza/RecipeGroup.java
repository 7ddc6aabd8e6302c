/*
 * Keeps a named set of recipes, each held with a flag saying whether the group has been written
 * since that recipe joined. Adding a recipe registers the group as a delete-veto listener on that
 * recipe's serializer, so deleting a member recipe is refused while it stays in the group.
 * Removing the recipe, or deleting the group itself, unregisters the listener. The written event
 * marks every current member as stored, which isNew reads.
 */
package com.valvaza;

import com.d2asystems.db.DeleteVetoException;
import com.d2asystems.db.DeleteVetoListener;
import com.d2asystems.db.SerializableAdapter;
import com.d2asystems.util.EventObject;
import com.d2asystems.util.ResourceBundle;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/** contains groupings for recipes.
 */
@XmlAccessorType(XmlAccessType.NONE)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class RecipeGroup extends SerializableAdapter implements DeleteVetoListener {
	protected String group = null;
	/**
	 * Keyed by the Recipe itself, so each recipe appears at most once; the value carries the
	 * per-member serialized flag.
	 */
	protected Hashtable<Recipe, RecipeGroupRecipe> recipes = new Hashtable<Recipe, RecipeGroupRecipe>();
	protected boolean useForSeatCount = false;
	
	
	public RecipeGroup() {
	}
	
	@JsonProperty
	public void setGroup(String group) {
		// Null-tolerant inequality test: old null and new "A" changes the value, both null or both
		// equal strings leave it and the updated flag untouched.
		if (group == null && this.group != null || this.group == null && group != null || this.group != null && group != null && !this.group.equals(group)) {
			this.group = group;
			updated = true;
		}
	}
	
	@JsonProperty
	public String getGroup() {
		return group;
	}

	@JsonProperty
	public boolean isUseForSeatCount() {
		return useForSeatCount;
	}
	
	@JsonProperty
	public void setUseForSeatCount(boolean useForSeatCount) {
		if(this.useForSeatCount != useForSeatCount) {
			this.useForSeatCount = useForSeatCount;
			updated = true;
		}
	}

	/**
	 * A null or already present recipe is ignored, so the listener is registered once per
	 * membership and a re-add keeps the existing serialized flag.
	 */
	protected synchronized void add(Recipe recipe) {
		if (recipe != null) {
			RecipeGroupRecipe r = getRecipeGroupRecipe(recipe);
			if (r == null) {
				recipes.put(recipe, new RecipeGroupRecipe(recipe));
				recipe.getSerializer().addDeleteVetoListener(this);
				updated = true;
			}
		}
	}

	public synchronized void remove(Recipe recipe) {
		// Only a recipe that was actually a member unregisters the listener and raises updated;
		// unknown recipes are a no-op.
		if (recipes.remove(recipe)!=null) {
			recipe.getSerializer().removeDeleteVetoListener(this);
			updated = true;
		}
	}
	
	protected RecipeGroupRecipe getRecipeGroupRecipe(Recipe recipe) {
		return recipes.get(recipe);
	}
	
	public boolean contains(Recipe recipe) {
		return recipes.containsKey(recipe);
	}
	
	@JsonIgnore
	public Enumeration getRecipes() {
		// Copies the keys into a new Vector, so the enumeration is a snapshot that later add or
		// remove calls do not alter; order follows the Hashtable and is unspecified.
		return new Vector<Recipe>(recipes.keySet()).elements();
	}
	
	@Override
	public void written(EventObject event) {
		super.written(event);
		// Only a write of this group counts; writes of other sources leave the member flags alone.
		if (event.getSource().equals(this)) {
			for (RecipeGroupRecipe rgr : recipes.values()) {
				rgr.serialized = true;
			}
		}
	}

	@Override
	public void deleting(EventObject event) throws DeleteVetoException {
		Object obj = event.getSource();
		// Vetoes deletion of any recipe still in the group, naming the recipe and the group in the
		// localized message.
		if (obj instanceof Recipe && contains((Recipe) obj)) {
			String[] parms = new String[] {((Recipe)obj).getName(), getName()};
			throw new DeleteVetoException(this, ResourceBundle.getInstance().getString("RECIPEGROUP_RECIPE_X_IS_PART_OF_RECIPEGROUP_Y", parms));
		}
	}
	
	@Override
	public void deleted(EventObject event) {
		// When the group itself is deleted, every member's listener is removed before the map is
		// cleared, so no recipe stays blocked by a group that no longer exists.
		if (event.getSource()==this) {
			for (RecipeGroupRecipe rgr : recipes.values()) {
				rgr.recipe.getSerializer().removeDeleteVetoListener(this);
			}
			recipes.clear();
		}
		super.deleted(event);
	}

	public boolean isNew(Recipe recipe) {
		RecipeGroupRecipe r = getRecipeGroupRecipe(recipe);
		// True both for a recipe that is not a member and for one added since the group was last
		// written.
		return r == null || !r.serialized;
	}

	class RecipeGroupRecipe implements Serializable {
		boolean serialized = false;
		Recipe recipe = null;
		
		public RecipeGroupRecipe(Recipe recipe) {
			this.recipe = recipe;
		}
	}
}
