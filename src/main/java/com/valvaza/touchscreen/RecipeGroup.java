/*
 * A touchscreen recipe group that displays its name and whose isCompable returns false when any of
 * the store's NonCompableRecipeGroups rules lists this group.
 */
package com.valvaza.touchscreen;

import com.valvaza.touchscreen.rule.NonCompableRecipeGroups;

import java.util.Enumeration;

public class RecipeGroup extends com.valvaza.RecipeGroup
{
   protected RecipeGroup(long id)
   {
      super();
      
      this.id = id;
   }
   
   public String toString()
   {
      return name;
   }
   
   public boolean isCompable(Store store)
   {
      boolean isCompable = true;
      
      Enumeration e = store.getRules("com.valvaza.touchscreen.rule.NonCompableRecipeGroups").elements();
      
      // The loop stops at the first rule that lists this group.
      while (e.hasMoreElements() && isCompable)
      {
         NonCompableRecipeGroups rule = (NonCompableRecipeGroups)e.nextElement();
         
         if (rule.getRecipeGroups(store).contains(this))
            isCompable = false;
      }
      
      return isCompable;
   }
}
