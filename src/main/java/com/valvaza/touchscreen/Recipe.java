/*
 * A touchscreen recipe that builds media paths under the working directory, decides isCompable
 * from the store's NonCompableRecipeGroups rules, and vetoes the deletion of any ingredient it
 * contains.
 */
package com.valvaza.touchscreen;

import com.d2asystems.db.DeleteVetoException;
import com.d2asystems.util.EventObject;
import com.d2asystems.util.OS;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.valvaza.rule.NonCompableRecipeGroups;

import java.io.File;
import java.util.Enumeration;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.NONE)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Recipe extends com.valvaza.Recipe
{
   public Recipe()
   {
      super();
   }
   
   protected Recipe(long id)
   {
      super();
      
      this.id = id;
   }
   
   public void add(Ingredient ingredient, boolean required, boolean modifiable)
   {
      // Passes null as the second argument of the superclass add.
      super.add(ingredient, null, required, modifiable);
   }
   
   @JsonIgnore
   public String getVideoFullPath()
   {
      // The path is relative to the working directory; on macOS it is made canonical, and if that
      // fails the relative path is kept.
      String fullPath = "./videos/" + getVideoPath();
      
      if (OS.isMacOS())
      {
         try
         {
            fullPath = new File(fullPath).getCanonicalPath();
         }
         catch (Exception e)
         {
         }
      }
      
      return fullPath;
   }
   
   @JsonIgnore
   public String getIconFullPath()
   {
      String fullPath = "./icons/" + getIconPath();
      
      if (OS.isMacOS())
      {
         try
         {
            fullPath = new File(fullPath).getCanonicalPath();
         }
         catch (Exception e)
         {
         }
      }
      
      return fullPath;
   }

   public String toString()
   {
      return name;
   }
   
   /**
    * Returns false as soon as any rule's group list contains this recipe's group; the loop stops
    * at the first match.
    */
   public boolean isCompable(Store store)
   {
      boolean isCompable = true;
      RecipeGroup group = (RecipeGroup)store.getRecipeGroup(this);
      
      Enumeration e = store.getRules("com.valvaza.touchscreen.rule.NonCompableRecipeGroups").elements();
      
      while (e.hasMoreElements() && isCompable)
      {
         NonCompableRecipeGroups rule = (NonCompableRecipeGroups)e.nextElement();
         
         if (rule.getRecipeGroups(store).contains(group))
            isCompable = false;
      }
      
      return isCompable;
   }

   /**
    * Vetoes the deletion of an ingredient that is part of this recipe.
    */
   public void deleting(EventObject event) throws DeleteVetoException
   {
      Object obj = event.getSource();

      if (obj instanceof Ingredient)
      {
         // The veto message names the ingredient and this recipe.
         if (contains((Ingredient)obj)) {
            String[] parms = {((Ingredient)obj).getName(), getName()};
            throw new DeleteVetoException(this,
                                          ValvaZa.getResourceBundle().getString("RECIPE_INGRED_X_IS_PART_OF_RECIPE_Y", parms));
         }
      }
      // Reached only when this recipe raised no veto, so the superclass can still veto the
      // deletion.
      super.deleting(event);
   }
}
