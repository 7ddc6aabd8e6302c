/*
 * Holds one menu item's price, per-tax amounts for the item and for its addition, an optional
 * recipe, per-preparation charges, a validity window, and display and prompt settings. Most
 * setters set the inherited updated flag only when the value actually changes. setPrice,
 * setValidFrom and setValidTo set it every time. The add methods and setRecipe register the item
 * as a delete-veto listener on the serializer of each recipe, preparation or tax they attach.
 * deleting then blocks deletion of those objects while the item refers to them, and deleted
 * unregisters the item when the item itself is deleted. For serialization, preparation charges and
 * the two tax maps are written as lists of small info objects carrying ids. Those ids are resolved
 * back through the store named by the current ThreadContext.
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
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlElementWrapper;
import com.valvaza.Preparation.PreparationCharge;
import com.valvaza.rest.ThreadContext;

import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/** This class represents a menu item.
  */

@XmlAccessorType(XmlAccessType.NONE)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Item extends SerializableAdapter
   implements DeleteVetoListener
{
   //---------------------------------------------------------------------------------------------
   // Fields
   //---------------------------------------------------------------------------------------------

   protected int sideCount = 0;

   /**
    * Read by getPrice and written by setPrice; additionPrice only has a getter here, and its taxes
    * are kept apart in additionTaxes.
    */
   protected long price = 0L;
   protected long additionPrice = 0L;
   /**
    * Maps each tax to an amount for the item itself; a stored amount of 0 marks the item as exempt
    * from that tax (see isExempt and getExemptions). Keys are kept in the TreeMap's natural Tax
    * order.
    */
   protected final TreeMap<Tax, Long> taxes = new TreeMap<>();
   /**
    * Same form as taxes, but applies to the addition price and is serialized separately as
    * "additionTaxAmount".
    */
   protected final TreeMap<Tax, Long> additionTaxes = new TreeMap<>();

   /**
    * A null bound is open-ended; isValid treats a null validFrom or validTo as no limit on that
    * side.
    */
   protected Date validFrom = null;
   protected Date validTo = null;
   /**
    * When null, the announcer and OLO names fall back to the item's own name, and getAvailable
    * returns null.
    */
   protected Recipe recipe = null;

   /**
    * -1 is the "no shortcut" sentinel tested by hasShortcut and restored by removeShortcut.
    */
   protected int shortcut = -1;

   protected boolean promptForPrice = false;
   protected boolean promptForQuantity = false;
   protected boolean promptForName = false;
   protected boolean useScale = false;

   /**
    * -1 means the item is not time based; any other value is the interval returned by
    * getTimeBasedInterval.
    */
   protected long timeBased = -1L;

   /**
    * Keyed by preparation; each PreparationCharge holds the extra price and its own per-tax
    * amounts. Hashtable makes single calls thread-safe, and the synchronized add and remove
    * methods guard the get-then-put sequences.
    */
   protected final Hashtable<Preparation, PreparationCharge> preparationCharges =
      new Hashtable<Preparation, PreparationCharge>();

   /**
    * Both colours use -1 as the "not set" sentinel behind hasBackgroundColor and hasFontColor.
    */
   protected int backgroundColor = -1;
   protected int fontColor = -1;

   /**
    * Default -1 for both loyalty values; no has-method tests them, so callers compare against -1
    * themselves.
    */
   protected int loyaltyPoints = -1;
   protected int loyaltyPointsNeeded = -1;

   //---------------------------------------------------------------------------------------------
   // Methods
   //---------------------------------------------------------------------------------------------

   @JsonIgnore
   public String getAnnouncerName()
   {
      // Delegates to the recipe when one is attached, otherwise uses the item's inherited name.
      return (recipe == null) ? getName() : recipe.getAnnouncerName();
   }

   @JsonIgnore
   public String getOloName()
   {
      return (recipe == null) ? getName() : recipe.getOloName();
   }

   @JsonIgnore
   public boolean hasShortcut()
   {
      return (shortcut != -1);
   }

   @JsonProperty
   public int getShortcut()
   {
      return shortcut;
   }

   @JsonProperty
   public void setShortcut(int shortcut)
   {
      // Comparing first means assigning the same value leaves updated untouched, so the object is
      // not needlessly marked for saving.
      if (this.shortcut != shortcut)
      {
         this.shortcut = shortcut;
         updated = true;
      }
   }

   @JsonIgnore
   public void removeShortcut()
   {
      // Resets to the -1 sentinel through the setter, so updated is only set if a shortcut was
      // present.
      setShortcut(-1);
   }

   @JsonIgnore
   public boolean hasBackgroundColor()
   {
      return (backgroundColor != -1);
   }

   @JsonProperty
   public int getBackgroundColor()
   {
      return backgroundColor;
   }

   @JsonProperty
   public void setBackgroundColor(int backgroundColor)
   {
      if (this.backgroundColor != backgroundColor)
      {
         this.backgroundColor = backgroundColor;
         updated = true;
      }
   }

   @JsonIgnore
   public void removeBackgroundColor()
   {
      setBackgroundColor(-1);
   }

   @JsonIgnore
   public boolean hasFontColor()
   {
      return (fontColor != -1);
   }

   @JsonProperty
   public int getFontColor()
   {
      return fontColor;
   }

   @JsonProperty
   public void setFontColor(int fontColor)
   {
      if (this.fontColor != fontColor)
      {
         this.fontColor = fontColor;
         updated = true;
      }
   }

   @JsonIgnore
   public void removeFontColor()
   {
      setFontColor(-1);
   }

   @JsonProperty
   public int getLoyaltyPoints()
   {
      return loyaltyPoints;
   }

   @JsonProperty
   public void setLoyaltyPoints(int loyaltyPoints)
   {
      if (this.loyaltyPoints != loyaltyPoints)
      {
         this.loyaltyPoints = loyaltyPoints;
         updated = true;
      }
   }

   @JsonProperty
   public int getLoyaltyPointsNeeded()
   {
      return loyaltyPointsNeeded;
   }

   @JsonProperty
   public void setLoyaltyPointsNeeded(int loyaltyPointsNeeded)
   {
      if (this.loyaltyPointsNeeded != loyaltyPointsNeeded)
      {
         this.loyaltyPointsNeeded = loyaltyPointsNeeded;
         updated = true;
      }
   }

   /**
    * The accessor has no get or is prefix, so Jackson takes the property name from the method
    * name, which pairs it with setPromptForPrice below.
    */
   @JsonProperty
   public boolean promptForPrice()
   {
      return promptForPrice;
   }

   @JsonProperty
   public void setPromptForPrice(boolean promptForPrice)
   {
      if (this.promptForPrice != promptForPrice)
      {
         this.promptForPrice = promptForPrice;
         updated = true;
      }
   }

   @JsonProperty
   public boolean promptForQuantity()
   {
      return promptForQuantity;
   }

   @JsonProperty
   public void setPromptForQuantity(boolean promptForQuantity)
   {
      if (this.promptForQuantity != promptForQuantity)
      {
         this.promptForQuantity = promptForQuantity;
         updated = true;
      }
   }

   @JsonProperty
   public boolean promptForName()
   {
      return promptForName;
   }

   @JsonProperty
   public void setPromptForName(boolean promptForName)
   {
      if (this.promptForName != promptForName)
      {
         this.promptForName = promptForName;
         updated = true;
      }
   }
   
   @JsonProperty
   public boolean useScale()
   {
      return useScale;
   }

   @JsonProperty
   public void setUseScale(boolean useScale)
   {
      if (this.useScale != useScale)
      {
         this.useScale = useScale;
         updated = true;
      }
   }
   
   @JsonIgnore
   public boolean isTimeBased()
   {
      // Any value other than -1, including 0, counts as time based.
      return (timeBased != -1L);
   }
   
   @JsonProperty
   public long getTimeBasedInterval()
   {
      return timeBased;
   }
   
   @JsonProperty
   public void setTimeBasedInterval(long interval)
   {
      if (timeBased != interval)
      {
         timeBased = interval;
         updated = true;
      }
   }
   
   @JsonIgnore
   public void setRecipe(Recipe recipe)
   {
      // A null recipe is ignored, so this setter never detaches the current recipe.
      if (recipe != null)
      {
         // Re-setting an equal recipe does nothing, so the listener is not registered twice and
         // updated stays unchanged.
         if ((this.recipe == null) || (!this.recipe.equals(recipe)))
         {
            if (this.recipe != null)
            {
               // The listener is moved from the old recipe before registering on the new one, so
               // the old recipe no longer sees this item as blocking its deletion.
               this.recipe.getSerializer().removeDeleteVetoListener(this);
            }
            recipe.getSerializer().addDeleteVetoListener(this);
            this.recipe = recipe;
            updated = true;
         }
      }
   }

   @JsonProperty
   public long getAdditionPrice()
   {
      return additionPrice;
   }

   @JsonProperty
   public int getSideCount()
   {
      return sideCount;
   }

   @JsonIgnore
   public Recipe getRecipe()
   {
      return recipe;
   }

   @JsonProperty
   public void setPrice(long price)
   {
      // Unlike the other setters, this marks the item updated even when the price is unchanged.
      this.price = price;
      updated = true;
   }

   @JsonProperty
   public long getPrice()
   {
      return price;
   }

   @JsonIgnore
   public boolean isAvailable()
   {
      Integer available = getAvailable();
      // No recipe means no availability figure, which counts as available; otherwise the recipe
      // must report at least 100. For example, 99 gives false and 100 gives true.
      return ((available == null) || (available >= 100));
   }

   @JsonIgnore
   public Integer getAvailable()
   {
      return (recipe == null) ? null : recipe.getAvailability();
   }

   @JsonIgnore
   public Date getValidFrom()
   {
      return validFrom;
   }

   @JsonIgnore
   public Date getValidTo()
   {
      return validTo;
   }

   @JsonIgnore
   public boolean isValid()
   {
      Date now = new Date();
      // Both comparisons are strict. At the exact validFrom instant the item is not yet valid, and
      // at the exact validTo instant it has stopped being valid.
      return (((validFrom == null) || now.after(validFrom))
         && ((validTo == null) || now.before(validTo)));
   }

   //---------------------------------------------------------------------------------------------

   @JsonIgnore
   public void setValidFrom(Date validFrom)
   {
      this.validFrom = validFrom;
      updated = true;
   }

   @JsonIgnore
   public void setValidTo(Date validTo)
   {
      this.validTo = validTo;
      updated = true;
   }

   //---------------------------------------------------------------------------------------------
   // Preparation methods
   //---------------------------------------------------------------------------------------------

   public synchronized void add(Preparation preparation, long charge)
   {
      // A null preparation is ignored without changing anything.
      if (preparation != null)
      {
         PreparationCharge pc = preparationCharges.get(preparation);
         // An existing charge is reused, so adding a preparation again only overwrites its price
         // and keeps the tax amounts already stored on it.
         if (pc == null)
         {
            pc = new PreparationCharge(this);
            preparationCharges.put(preparation, pc);
         }

         pc.setPrice(charge);

         // Registering makes deleting veto removal of this preparation while it carries a charge
         // here.
         preparation.getSerializer().addDeleteVetoListener(this);
         updated = true;
      }
   }

   public synchronized void remove(Preparation preparation)
   {
      // Only a preparation that was actually present is unregistered and marks the item updated.
      if (preparationCharges.remove(preparation) != null)
      {
         preparation.getSerializer().removeDeleteVetoListener(this);
         updated = true;
      }
   }

   public Long getCharge(Preparation preparation)
   {
      PreparationCharge pc = preparationCharges.get(preparation);
      // Returns null when the preparation has no charge, which callers can tell apart from a
      // charge of 0.
      return ((pc == null) ? null : pc.getPrice());
   }


   public PreparationCharge getPreparationCharge(Preparation preparation)
   {
      return preparationCharges.get(preparation);
   }

   public boolean contains(Preparation preparation)
   {
      return preparationCharges.containsKey(preparation);
   }

   @JsonIgnore
   public int getPreparationCount()
   {
      return preparationCharges.size();
   }

   @JsonIgnore
   public Iterable<Preparation> getPreparations()
   {
      // Returns the Hashtable's live key view rather than a copy, so later add or remove calls
      // show through it.
      return preparationCharges.keySet();
   }

   //---------------------------------------------------------------------------------------------
   // Preparation charge methods
   //---------------------------------------------------------------------------------------------

   public synchronized void addTaxAmount(Preparation preparation, Tax tax, long amount)
   {
      // Creates a charge on demand, with no price set, and registers the veto listener, just as
      // add does for a new preparation. A null preparation makes Hashtable.get throw
      // NullPointerException.
      PreparationCharge pc = preparationCharges.get(preparation);
      if (pc == null)
      {
         pc = new PreparationCharge(this);
         preparationCharges.put(preparation, pc);
         preparation.getSerializer().addDeleteVetoListener(this);
      }

      // The amount is stored on the charge itself, not in this item's taxes map.
      pc.addTaxAmount(tax, amount);
   }

   public synchronized void removeTaxAmount(Preparation preparation, Tax tax)
   {
      PreparationCharge pc = preparationCharges.get(preparation);
      if (pc != null)
      {
         pc.removeTaxAmount(tax);
      }
   }

   public synchronized void removeAllTaxAmounts(Preparation preparation)
   {
      PreparationCharge pc = preparationCharges.get(preparation);
      if (pc != null)
      {
         pc.removeAllTaxAmounts();
      }
   }

   public Long getTaxAmount(Preparation preparation, Tax tax)
   {
      Long taxAmount = null;
      PreparationCharge pc = preparationCharges.get(preparation);
      if (pc != null)
      {
         taxAmount = pc.getTaxAmount(tax);
      }
      return taxAmount;
   }

   public boolean containsTaxAmount(Preparation preparation, Tax tax)
   {
      PreparationCharge pc = preparationCharges.get(preparation);
      return ((pc != null) && pc.containsTaxAmount(tax));
   }

   public int getTaxAmountCount(Preparation preparation)
   {
      int count = 0;
      PreparationCharge pc = preparationCharges.get(preparation);
      if (pc != null)
      {
         count = pc.getTaxAmountCount();
      }
      return count;
   }

   public Set<Tax> getTaxAmounts(Preparation preparation)
   {
      Set set = null;

      PreparationCharge pc = preparationCharges.get(preparation);
      if (pc != null)
      {
         set = pc.getTaxAmounts();
      }
      // Returns an empty TreeSet rather than null when the preparation has no charge, so callers
      // can iterate without checking.
      return (set == null) ? new TreeSet<Tax>() : set;
   }

   public boolean isExempt(Tax tax)
   {
      // Only an explicit 0 counts as exempt. For example, {VAT: 0} gives true, {VAT: 5} gives
      // false, and a tax missing from the map gives false.
      return ((getTaxAmount(tax) != null) && (getTaxAmount(tax) == 0L));
   }

   public boolean isExempt(Preparation preparation, Tax tax)
   {
      return ((getTaxAmount(preparation, tax) != null) && (getTaxAmount(preparation, tax) == 0L));
   }

   @JsonIgnore
   public Iterable<Tax> getExemptions()
   {
      // Scans only the item-level taxes map and returns a new Vector, so the caller gets a
      // snapshot that later changes do not affect.
      Vector<Tax> exemptions = new Vector<Tax>();
      for (Tax tax : taxes.keySet())
      {
         // The stored Long is unboxed before the comparison with 0.
         if (taxes.get(tax) == 0L)
         {
            exemptions.addElement(tax);
         }
      }
      return exemptions;
   }

   //---------------------------------------------------------------------------------------------
   // Tax methods
   //---------------------------------------------------------------------------------------------

   public synchronized void addTaxAmount(Tax tax, long amount)
   {
      if (tax != null)
      {
         // put replaces any earlier amount for the same tax, so a tax appears at most once.
         taxes.put(tax, amount);

         // Registering makes deleting veto deletion of the tax while the item references it.
         tax.getSerializer().addDeleteVetoListener(this);
         updated = true;
      }
   }

   public synchronized void removeTaxAmount(Tax tax)
   {
      if (taxes.remove(tax) != null)
      {
         tax.getSerializer().removeDeleteVetoListener(this);
         updated = true;
      }
   }

   public synchronized void removeAllTaxAmounts()
   {
      // Each tax is unregistered before the map is cleared, since after clear() the keys to
      // unregister would be gone. An empty map leaves updated unchanged.
      if (taxes.size() > 0)
      {
         for (Tax tax : taxes.keySet())
         {
            tax.getSerializer().removeDeleteVetoListener(this);
         }

         taxes.clear();
         updated = true;
      }
   }

   public Long getTaxAmount(Tax tax)
   {
      return taxes.get(tax);
   }

   public boolean containsTaxAmount(Tax tax)
   {
      return taxes.containsKey(tax);
   }

   @JsonIgnore
   public int getTaxAmountCount()
   {
      return taxes.size();
   }

   @JsonIgnore
   public Iterable<Tax> getTaxAmounts()
   {
      return taxes.keySet();
   }

   //---------------------------------------------------------------------------------------------
   // Addition tax methods
   //---------------------------------------------------------------------------------------------

   public synchronized void addAdditionTaxAmount(Tax tax, long amount)
   {
      if (tax != null)
      {
         // Mirrors addTaxAmount, but writes into the addition map.
         additionTaxes.put(tax, amount);

         tax.getSerializer().addDeleteVetoListener(this);
         updated = true;
      }
   }

   public synchronized void removeAdditionTaxAmount(Tax tax)
   {
      if (additionTaxes.remove(tax) != null)
      {
         tax.getSerializer().removeDeleteVetoListener(this);
         updated = true;
      }
   }

   public synchronized void removeAllAdditionTaxAmounts()
   {
      if (additionTaxes.size() > 0)
      {
         // Unregisters every addition tax before clearing, in the same order as
         // removeAllTaxAmounts.
         for (Tax tax : additionTaxes.keySet())
         {
            tax.getSerializer().removeDeleteVetoListener(this);
         }

         additionTaxes.clear();
         updated = true;
      }
   }

   public Long getAdditionTaxAmount(Tax tax)
   {
      return additionTaxes.get(tax);
   }

   public boolean containsAdditionTaxAmount(Tax tax)
   {
      return additionTaxes.containsKey(tax);
   }

   @JsonIgnore
   public int getAdditionTaxAmountCount()
   {
      return additionTaxes.size();
   }

   @JsonIgnore
   public Iterable<Tax> getAdditionTaxAmounts()
   {
      return additionTaxes.keySet();
   }

   //---------------------------------------------------------------------------------------------
   // DeleteVetoListener
   //---------------------------------------------------------------------------------------------

   @Override
   public void deleting(EventObject event)
      throws DeleteVetoException
   {
      // Called before a recipe, preparation or tax is deleted; throwing DeleteVetoException stops
      // the deletion. The message is looked up in the ResourceBundle and filled with the object's
      // name and then the item's name.
      Object obj = event.getSource();
      if ((obj instanceof Recipe) && (recipe != null) && recipe.equals(obj))
      {
         // Parameter order follows the key: X is the object being deleted and Y is this item.
         String[] parms = { ((Recipe) obj).getName(), getName() };
         throw new DeleteVetoException(this, ResourceBundle.getInstance().getString(
            "ITEM_RECIPE_X_IS_PART_OF_ITEM_Y", parms));
      }
      else if ((obj instanceof Preparation) && preparationCharges.containsKey((Preparation) obj))
      {
         String[] parms = { ((Preparation) obj).getName(), getName() };
         throw new DeleteVetoException(this, ResourceBundle.getInstance().getString(
            "ITEM_PREPARATION_X_IS_PART_OF_ITEM_Y", parms));
      }
      else if ((obj instanceof Tax) && taxes.containsKey((Tax) obj))
      {
         String[] parms = { ((Tax) obj).getName(), getName() };
         throw new DeleteVetoException(this, ResourceBundle.getInstance().getString(
            "ITEM_TAX_X_IS_PART_OF_ITEM_Y", parms));
      }
      else if ((obj instanceof Tax) && additionTaxes.containsKey((Tax) obj))
      {
         String[] parms = { ((Tax) obj).getName(), getName() };
         throw new DeleteVetoException(this, ResourceBundle.getInstance().getString(
            "ITEM_TAX_X_IS_PART_OF_ITEM_Y", parms));
      }
   }

   @Override
   public void deleted(EventObject event)
   {
      // Cleanup only runs when the deleted object is this item; deletion events from other sources
      // go straight to the superclass.
      if (event.getSource() == this)
      {
         if (recipe != null)
         {
            recipe.getSerializer().removeDeleteVetoListener(this);
         }

         // Unregisters from every preparation before the table is cleared, while the keys can
         // still be enumerated.
         for (Enumeration e = preparationCharges.keys(); e.hasMoreElements(); )
         {
            ((Preparation) e.nextElement()).getSerializer().removeDeleteVetoListener(this);
         }
         preparationCharges.clear();

         for (Tax tax : taxes.keySet())
         {
            tax.getSerializer().removeDeleteVetoListener(this);
         }
         for (Tax tax : additionTaxes.keySet())
         {
            tax.getSerializer().removeDeleteVetoListener(this);
         }
      }

      // The superclass handler runs in every case, after this item's own cleanup.
      super.deleted(event);
   }

   //---------------------------------------------------------------------------------------------
   // Overrides PreparationCharge serialization/de-serialization methods to store the preparation
   // ID.
   //---------------------------------------------------------------------------------------------

   @JsonProperty("preparationCharge")
   private Iterable<PreparationChargeInfo> getPreparationCharges()
   {
      // Pairs each preparation with its charge so the list can be serialized under
      // "preparationCharge". Jackson can use this private method because of its annotation.
      ArrayList<PreparationChargeInfo> info = new ArrayList<PreparationChargeInfo>();
      for (Preparation preparation : preparationCharges.keySet())
      {
         info.add(new PreparationChargeInfo(preparation, preparationCharges.get(preparation)));
      }
      return info;
   }

   @JsonProperty("preparationCharge")
   private void setPreparationCharges(Iterable<PreparationChargeInfo> pc)
   {
      // Replaces the whole table and rebuilds it through add and addTaxAmount, which also register
      // the veto listeners and mark the item updated.
      preparationCharges.clear();
      for (PreparationChargeInfo info : pc)
      {
         // Reads the charge's price field directly; each of its tax amounts is then copied one by
         // one onto the new charge.
         add(info.getPreparation(), info.getCharge().price);
         for (Tax tax : info.getCharge().taxes.keySet())
         {
            addTaxAmount(info.getPreparation(), tax, info.getCharge().getTaxAmount(tax));
         }
      }
   }

   /**
    * Serialization wrapper that writes a preparation as its id, beside the charge.
    */
   @XmlAccessorType(XmlAccessType.NONE)
   @JsonInclude(JsonInclude.Include.NON_NULL)
   public static class PreparationChargeInfo
   {
      protected Preparation preparation;
      protected PreparationCharge charge;

      /**
       * Jackson needs the no-argument constructor to create the object before calling the setters.
       */
      protected PreparationChargeInfo()
      {
         // Requires a blank constructor for reflection:
      }

      public PreparationChargeInfo(Preparation p, PreparationCharge c)
      {
         preparation = p;
         charge = c;
      }

      /**
       * The Preparation object itself is not serialized; getPreparationId writes only its id under
       * "preparation".
       */
      @JsonIgnore
      public Preparation getPreparation()
      {
         return preparation;
      }

      @JsonIgnore
      public void setPreparation(Preparation preparation)
      {
         this.preparation = preparation;
      }

      @JsonProperty
      public PreparationCharge getCharge()
      {
         return charge;
      }

      @JsonProperty
      public void setCharge(PreparationCharge charge)
      {
         this.charge = charge;
      }

      @JsonProperty("preparation")
      private Long getPreparationId()
      {
         // A missing preparation is written as a null id, which NON_NULL inclusion then leaves
         // out.
         return ((getPreparation() == null) ? null : getPreparation().getId());
      }

      @JsonProperty("preparation")
      private void setPreparationId(Long id)
      {
         // Resolves the id against the store of the current thread's context, so ThreadContext
         // must hold a store id while deserializing.
         setPreparation(ObjectFactoryImpl.getInstance().getStore(
            ThreadContext.get().getStoreId()).getPreparation(id));
      }
   }

   //---------------------------------------------------------------------------------------------
   // Overrides tax serialization/de-serialization methods to store a tax ID and amount.
   //---------------------------------------------------------------------------------------------

   @JacksonXmlElementWrapper(useWrapping = false)
   @JsonProperty("taxAmount")
   private ArrayList<TaxAmountInfo> getTaxAmountInfo()
   {
      // Item-level taxes are written as tax-id and amount pairs under "taxAmount", without a
      // wrapping XML element.
      return getTaxAmountInfo(taxes);
   }

   @JacksonXmlElementWrapper(useWrapping = false)
   @JsonProperty("taxAmount")
   private void setTaxAmountInfo(ArrayList<TaxAmountInfo> info)
   {
      // Replaces the whole map with the deserialized pairs.
      taxes.clear();
      taxes.putAll(getTaxAmountInfo(info));
   }

   @JacksonXmlElementWrapper(useWrapping = false)
   @JsonProperty("additionTaxAmount")
   private ArrayList<TaxAmountInfo> getAdditionTaxAmountInfo()
   {
      // Same conversion as getTaxAmountInfo, applied to the addition map under
      // "additionTaxAmount".
      return getTaxAmountInfo(additionTaxes);
   }

   @JacksonXmlElementWrapper(useWrapping = false)
   @JsonProperty("additionTaxAmount")
   private void setAdditionTaxAmountInfo(ArrayList<TaxAmountInfo> info)
   {
      additionTaxes.clear();
      // Replaces the whole addition map with the deserialized pairs.
      additionTaxes.putAll(getTaxAmountInfo(info));
   }

   public static ArrayList<TaxAmountInfo> getTaxAmountInfo(TreeMap<Tax, Long> taxAmount)
   {
      // Builds the list in the map's key order, one entry for each tax.
      ArrayList<TaxAmountInfo> info = new ArrayList<TaxAmountInfo>();
      for (Tax tax : taxAmount.keySet())
      {
         info.add(new TaxAmountInfo(tax, taxAmount.get(tax)));
      }
      return info;
   }

   public static TreeMap<Tax, Long> getTaxAmountInfo(ArrayList<TaxAmountInfo> info)
   {
      // If the same tax appears twice in the list, the later amount wins because put overwrites
      // the earlier one.
      TreeMap<Tax, Long> taxAmount = new TreeMap<>();
      for (TaxAmountInfo i : info)
      {
         taxAmount.put(i.getTax(), i.getAmount());
      }
      return taxAmount;
   }

   /**
    * Serialization wrapper that writes a tax as its id next to the amount.
    */
   @XmlAccessorType(XmlAccessType.NONE)
   @JsonInclude(JsonInclude.Include.NON_NULL)
   public static class TaxAmountInfo
   {
      protected Tax tax;
      protected Long amount;

      protected TaxAmountInfo()
      {
         // Requires a blank constructor for reflection:
      }

      public TaxAmountInfo(Tax t, Long a)
      {
         tax = t;
         amount = a;
      }

      /**
       * The Tax object is hidden; getTaxId writes its id under "tax" instead.
       */
      @JsonIgnore
      public Tax getTax()
      {
         return tax;
      }

      @JsonIgnore
      public void setTax(Tax tax)
      {
         this.tax = tax;
      }

      @JsonProperty
      public Long getAmount()
      {
         return amount;
      }

      @JsonProperty
      public void setAmount(Long amount)
      {
         this.amount = amount;
      }

      @JsonProperty("tax")
      private Long getTaxId()
      {
         // A missing tax is written as a null id and left out by NON_NULL inclusion.
         return ((getTax() == null) ? null : getTax().getId());
      }

      @JsonProperty("tax")
      private void setTaxId(Long id)
      {
         // Looks the tax up in the current thread's store, so ThreadContext must hold a store id
         // when this runs.
         setTax(ObjectFactoryImpl.getInstance().getStore(ThreadContext.get()
            .getStoreId()).getTax(id));
      }
   }
}
