/*
 * Ties an announcer to the store terminal whose network name matches its URL. It then builds an
 * ordered summary list of recipes and preparations from that terminal's "SUM_" parameters. It also
 * vetoes deletion of any recipe or area held in its inherited recipes and areas collections.
 */
package com.valvaza;

import com.d2asystems.db.DeleteVetoException;
import com.d2asystems.db.Serializable;
import com.d2asystems.util.EventObject;
import com.d2asystems.util.ResourceBundle;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.TreeSet;

public class KitchenDisplay extends Announcer
{
   //---------------------------------------------------------------------------------------------
   // Methods
   //---------------------------------------------------------------------------------------------

   public Terminal getTerminal(Store store)
   {
      Terminal terminal = null;

      // A null or empty URL returns null without scanning the terminals.
      if ((getURL() != null) && !getURL().isEmpty())
      {
         Enumeration e = store.getTerminals();
         while (e.hasMoreElements())
         {
            Terminal t = (Terminal) e.nextElement();
            if ((t.getNetworkName() != null) && t.getNetworkName().equals(getURL()))
            {
               // The first terminal whose network name matches the URL is used:
               terminal = t;
               break;
            }
         }
      }

      return terminal;
   }

   public ArrayList<Serializable> getSummaryItems(Store store, Terminal terminal)
   {
      // The TreeSet sorts keys as strings, so items follow key order. For example, "SUM_10_R"
      // comes before "SUM_2_P".
      TreeSet<String> keys = new TreeSet<>(terminal.getParamKeySet("SUM_"));
      ArrayList<Serializable> items = new ArrayList<>(keys.size());
      
      for (String key : keys)
      {
         // The key's suffix selects the lookup: "_R" finds a recipe and "_P" a preparation. Other
         // suffixes, and ids the store cannot find, add nothing. A non-numeric value makes
         // Long.parseLong throw NumberFormatException.
         if (key.endsWith("_R"))
         {
            Recipe recipe = store.getRecipe(Long.parseLong(terminal.getParam(key)));
            if (recipe != null)
            {
               items.add(recipe);
            }
         }
         else if (key.endsWith("_P"))
         {
            Preparation prep = store.getPreparation(Long.parseLong(terminal.getParam(key)));
            if (prep != null)
            {
               items.add(prep);
            }
         }
      }
      
      return items;
   }

   //---------------------------------------------------------------------------------------------
   // DeleteVetoListener
   //---------------------------------------------------------------------------------------------

   @Override
   public void deleting(EventObject event)
      throws DeleteVetoException
   {
      Object obj = event.getSource();
      // Vetoes deleting a recipe or area this display still holds, with the object's name first
      // and the display's name second in the message.
      if ((obj instanceof Recipe) && recipes.contains((Recipe) obj))
         {
            String[] parms = { ((Recipe) obj).getName(), this.getName() };
            throw new DeleteVetoException(this,
               ResourceBundle.getInstance().getString(
                  "KITCHEN_DISPLAY_RECIPE_X_IS_PART_OF_KITCHEN_DISPLAY_Y", parms));
         }
         else if ((obj instanceof Area) && areas.contains((Area) obj))
         {
            String[] parms = { ((Area) obj).getName(), this.getName() };
            throw new DeleteVetoException(this,
               ResourceBundle.getInstance().getString(
                  "KITCHEN_DISPLAY_AREA_X_IS_PART_OF_KITCHEN_DISPLAY_Y", parms));
         }
   }
}
