package com.valvaza.touchscreen;

import com.d2asystems.util.Formatter;
import com.valvaza.Selection;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

public abstract class Reports
{

    /**
     * Builds per-item sales totals for orders in the shift, or for all orders when shift is null.
     * Returns a Hashtable of eleven maps under the string keys below. Each map goes from
     * "group,name" to a map from rounded unit price to ItemTotal.
     */
    public static Hashtable getItemsSold(Store store, OrderManager orderManager, Shift shift)
    {
        Hashtable itemsHashtable = new Hashtable();
        TreeMap itemsSold = new TreeMap();
        TreeMap combosSold = new TreeMap();
        TreeMap comboItemsSold = new TreeMap();
        TreeMap sidesSold = new TreeMap();
        TreeMap comboSidesSold = new TreeMap();
        TreeMap addlIngredientsSold = new TreeMap();
        TreeMap comboAddlIngredientsSold = new TreeMap();
        TreeMap preparationsSold = new TreeMap();
        TreeMap comboPreparationsSold = new TreeMap();
        TreeMap sidePreparationsSold = new TreeMap();
        TreeMap comboSidePreparationsSold = new TreeMap();

        long total = 0L;
        Vector results = new Vector();

        itemsHashtable.put("ITEMS_SOLD", itemsSold);
        itemsHashtable.put("COMBOS_SOLD", combosSold);
        itemsHashtable.put("COMBO_ITEMS_SOLD", comboItemsSold);
        itemsHashtable.put("SIDES_SOLD", sidesSold);
        itemsHashtable.put("COMBO_SIDES_SOLD", comboSidesSold);
        itemsHashtable.put("ADDL_INGREDIENTS_SOLD", addlIngredientsSold);
        itemsHashtable.put("COMBO_ADDL_INGREDIENTS_SOLD", comboAddlIngredientsSold);
        itemsHashtable.put("PREPARATIONS_SOLD", preparationsSold);
        itemsHashtable.put("COMBO_PREPARATIONS_SOLD", comboPreparationsSold);
        itemsHashtable.put("SIDE_PREPARATIONS_SOLD", sidePreparationsSold);
        itemsHashtable.put("COMBO_SIDE_PREPARATIONS_SOLD", comboSidePreparationsSold);

        for (Enumeration orderEnumeration = orderManager.getOrders(); orderEnumeration.hasMoreElements();)
        {
            CustomerOrder order = (CustomerOrder) orderEnumeration.nextElement();
            // Orders are matched by the hour of their local creation time only, so a shift takes
            // in that hour on every day.
            if ((shift == null) || (shift.isInShift(new Date(order.getLocalCreated()))))
            {
                for (com.valvaza.MainSelection selection : order.getActiveSelections())
                {
                    // Deposit and delivery-charge selections are left out of every map.
                    if ((!(selection instanceof com.valvaza.DepositSelection)) && (!(selection instanceof com.valvaza.DeliveryChargeSelection)))
                    {
                        if ((selection instanceof com.valvaza.ComboSelection))
                        {
                            // A combo is recorded in the combo maps as one line. Its active
                            // component items go to COMBO_ITEMS_SOLD, while sides, ingredients and
                            // preparations of both the combo and its components share the combo
                            // side, ingredient and preparation maps.
                            total += populateMainSelectionInfo(selection, combosSold, comboSidesSold, comboAddlIngredientsSold, comboPreparationsSold, comboSidePreparationsSold, store);
                            for (com.valvaza.MainSelection comboSel : ((ComboSelection) selection).getActiveSelections())
                            {
                                total += populateMainSelectionInfo(comboSel, comboItemsSold, comboSidesSold, comboAddlIngredientsSold, comboPreparationsSold, comboSidePreparationsSold, store);
                            }
                        }
                        else
                        {
                            total += populateMainSelectionInfo(selection, itemsSold, sidesSold, addlIngredientsSold, preparationsSold, sidePreparationsSold, store);
                        }
                    }
                }
            }
        }

        return itemsHashtable;
    }

    public static Vector<String> getAttendanceReport(Store store, boolean showDisabledUsers)
    {
        Vector<String> retVal = new Vector<String>();

        SimpleDateFormat formatter = new SimpleDateFormat("MMM dd yyyy - HH:mm:ss");
        int charsPerLine = 42;

        // Entries follow Attendance's natural ordering. Entries that compare equal to one already
        // added are dropped.
        TreeSet<Attendance> allAttendance = new TreeSet<Attendance>(store.getAttendanceVector());

        retVal.addElement("------ ATTENDANCE ------");
        retVal.addElement("");
        retVal.addElement("DATE: " + formatter.format(new Date()));
        retVal.addElement("");

        String line;
        for (Attendance attendance : allAttendance)
        {
            // Disabled users are shown only on request.
            if ((!attendance.getUser().isDisabled()) || (showDisabledUsers))
            {
                line = " " + Formatter.formatDate(attendance.getFinalStart());
                // The name is padded so the start date ends at column 42.
                line = Formatter.rpad(attendance.getUser().getName(), ' ', charsPerLine - line.length()) + line;
                retVal.addElement(line);

                if (attendance.getFinalEnd() != null)
                {
                    // Tips shown are the sum of cash and non-cash tips.
                    String tips = "  Tips: " + Formatter.formatAmount(attendance.getCashTips() + attendance.getNonCashTips());
                    String endDate = Formatter.formatDate(attendance.getFinalEnd());
                    retVal.addElement(Formatter.rpad(tips, ' ', charsPerLine - endDate.length()) + endDate);
                }
                else
                {
                    // An open entry gets a blank line instead, so every entry takes two lines.
                    retVal.addElement("");
                }
            }
        }
        retVal.addElement("");
        retVal.addElement("------ END ------");

        return retVal;
    }


    /**
     * Records one main selection and its sides, added ingredients and preparations into the given
     * maps, and returns the signed sum of the amounts it added.
     */
    private static long populateMainSelectionInfo(com.valvaza.MainSelection selection, TreeMap<String, TreeMap<Long, ItemTotal>> itemsSold, TreeMap<String, TreeMap<Long, ItemTotal>> sidesSold, TreeMap<String, TreeMap<Long, ItemTotal>> addlIngredientsSold, TreeMap<String, TreeMap<Long, ItemTotal>> preparationsSold, TreeMap<String, TreeMap<Long, ItemTotal>> sidePreparationsSold, Store store)
    {
        long total = 0L;

        String group = CustomerOrder.getGroupName(store, selection);
        String multiplier = selection.getMultiplierToString();
        // The key joins group and display name with a comma. A group name containing a comma can
        // therefore collide with another group and name pair.
        String key = group;
        ItemTotal item = new ItemTotal();

        item.group = group;
        // A non-null multiplier string is prefixed to the name, so multiplied and plain sales of
        // one item stay separate keys.
        item.name = ((multiplier != null ? new StringBuilder(String.valueOf(multiplier)).append(" ").toString() : "") + selection.getName());

        item.price = ((long) Math.ceil(selection.getMultiplierForCalculation() * selection.getPrice()));
        // Orders of type -9 make quantity and amount negative, so they subtract from the same rows
        // that other orders add to.
        item.quantity = (((selection.getOrder().getType() == -9 ? -1 : 1) * selection.getAbsoluteQuantity()));
        // The amount is rounded up once on the full product, not as unit price times quantity.
        // With multiplier 0.5, price 125 and quantity 3, the price is ceil(62.5) = 63 but the
        // amount is ceil(187.5) = 188, not 189. So a row's amount need not equal price times
        // quantity.
        item.amount = (((selection.getOrder().getType() == -9 ? -1 : 1) * (long)Math.ceil(selection.getMultiplierForCalculation()*selection.getPrice()*selection.getAbsoluteQuantity())));

        total += item.amount;

        key = key + "," + item.name;

        TreeMap itemsByPrice = (TreeMap)itemsSold.get(key);

        if (itemsByPrice == null)
        {
            itemsByPrice = new TreeMap();
            itemsSold.put(key, itemsByPrice);
        }

        // Rows are split by rounded unit price under one group and name key, so the same item sold
        // at two prices stays on two rows. The first ItemTotal built is stored as is, and later
        // ones only add their quantity and amount into it.
        ItemTotal existingItem = (ItemTotal)itemsByPrice.get(item.price);
        if (existingItem == null)
        {
            itemsByPrice.put(item.price, item);
        }
        else
        {
            existingItem.quantity += item.quantity;
            existingItem.amount += item.amount;
        }

        total+=populateSideInfo(selection, sidesSold, sidePreparationsSold, store);
        total+=populateAddlIngredientsSold(selection, addlIngredientsSold, store);
        total+=populatePreparationsSold(selection, preparationsSold, store);

        return total;
    }

    /**
     * Splits each active side into Default, Included and Extra rows. The suffixes keep these as
     * separate keys within one group.
     */
    private static long populateSideInfo(com.valvaza.MainSelection selection, TreeMap<String, TreeMap<Long, ItemTotal>> sidesSold, TreeMap<String, TreeMap<Long, ItemTotal>> sidePreparationsSold, Store store)
    {
        long total = 0L;
        for (com.valvaza.MainSelection.Side side : selection.getActiveSides())
        {
            RecipeGroup recipeGroup = side.getSelection().getRecipe() == null ? null : (RecipeGroup)store.getRecipeGroup(side.getSelection().getRecipe());
            // A side with no recipe, or whose recipe has no group, is filed under "Non Grouped".
            String group = recipeGroup == null ? "Non Grouped" : recipeGroup.getName();
            String multiplier = side.getSelection().getMultiplierToString();

            if (side.getDefaultCount() != 0)
            {
                ItemTotal sideItem = new ItemTotal();
                sideItem.group = group;
                sideItem.name = ((multiplier != null ? new StringBuilder(String.valueOf(multiplier)).append(" ").toString() : "") + side.getSelection().getName() + " (Default)");
                sideItem.price = 0L;
                // Default portions are counted but carry zero price and zero amount, so they show
                // volume without adding to totals.
                sideItem.quantity = (((side.getSelection().getOrder().getType() == -9 ? -1 : 1) * selection.getAbsoluteQuantity() * side.getDefaultCount()));
                sideItem.amount = 0L;

                String key = group + "," + sideItem.name;

                total += sideItem.amount;

                TreeMap itemsByPrice = (TreeMap)sidesSold.get(key);

                if (itemsByPrice == null)
                {
                    itemsByPrice = new TreeMap();
                    sidesSold.put(key, itemsByPrice);
                }

                ItemTotal existingItem = (ItemTotal)itemsByPrice.get(sideItem.price);
                if (existingItem == null)
                {
                    itemsByPrice.put(sideItem.price, sideItem);
                }
                else
                {
                    existingItem.quantity += sideItem.quantity;
                    existingItem.amount += sideItem.amount;
                }
            }

            // The included count is whatever is neither default nor extra. With side quantity 3,
            // default 1 and extra 1, one portion is included. If the counts exceed the quantity
            // this goes negative and is still recorded.
            if (side.getSelection().getQuantity() - side.getDefaultCount() - side.getExtraCount() != 0)
            {
                ItemTotal sideItem = new ItemTotal();
                sideItem.group = group;
                sideItem.name = ((multiplier != null ? new StringBuilder(String.valueOf(multiplier)).append(" ").toString() : "") + side.getSelection().getName() + " (Included)");
                // Side prices use the parent selection's multiplier, while the name prefix uses
                // the side's own multiplier string.
                sideItem.price = ((long)Math.ceil(selection.getMultiplierForCalculation() * side.getSelection().getAdditionPrice()));
                // Every side bucket is scaled by the parent's absolute quantity. With a parent
                // quantity of 2, the one included portion above becomes 2. The sign comes from the
                // side's own order type.
                sideItem.quantity = (((side.getSelection().getOrder().getType() == -9 ? -1 : 1) * selection.getAbsoluteQuantity() * (side.getSelection().getQuantity() - side.getExtraCount() - side.getDefaultCount())));
                // sign is applied once, on the unsigned quantity
                sideItem.amount = (((side.getSelection().getOrder().getType() == -9 ? -1 : 1) * (long)Math.ceil(selection.getMultiplierForCalculation() * side.getSelection().getAdditionPrice() * selection.getAbsoluteQuantity() * (side.getSelection().getQuantity() - side.getExtraCount() - side.getDefaultCount()))));

                String key = group + "," + sideItem.name;

                total += sideItem.amount;

                TreeMap itemsByPrice = (TreeMap)sidesSold.get(key);

                if (itemsByPrice == null)
                {
                    itemsByPrice = new TreeMap();
                    sidesSold.put(key, itemsByPrice);
                }

                ItemTotal existingItem = (ItemTotal)itemsByPrice.get(sideItem.price);
                if (existingItem == null)
                {
                    itemsByPrice.put(sideItem.price, sideItem);
                }
                else
                {
                    existingItem.quantity += sideItem.quantity;
                    existingItem.amount += sideItem.amount;
                }
            }

            if (side.getExtraCount() != 0)
            {
                ItemTotal sideItem = new ItemTotal();
                sideItem.group = group;
                sideItem.name = ((multiplier != null ? new StringBuilder(String.valueOf(multiplier)).append(" ").toString() : "") + side.getSelection().getName() + " (Extra)");
                // Extra portions are charged at the side's full price, not its addition price.
                sideItem.price = ((long)Math.ceil(selection.getMultiplierForCalculation() * side.getSelection().getPrice()));
                sideItem.quantity = (((side.getSelection().getOrder().getType() == -9 ? -1 : 1) * selection.getAbsoluteQuantity() * side.getExtraCount()));
                sideItem.amount = (((side.getSelection().getOrder().getType() == -9 ? -1 : 1) * (long)Math.ceil(selection.getMultiplierForCalculation()*side.getSelection().getPrice()*selection.getAbsoluteQuantity()*side.getExtraCount())));

                String key = group + "," + sideItem.name;

                total += sideItem.amount;

                TreeMap itemsByPrice = (TreeMap)sidesSold.get(key);
                if (itemsByPrice == null)
                {
                    itemsByPrice = new TreeMap();
                    sidesSold.put(key, itemsByPrice);
                }

                ItemTotal existingItem = (ItemTotal)itemsByPrice.get(sideItem.price);

                if (existingItem == null)
                {
                    itemsByPrice.put(sideItem.price, sideItem);
                }
                else
                {
                    existingItem.quantity += sideItem.quantity;
                    existingItem.amount += sideItem.amount;
                }
            }

            // Preparation charges on the side are recorded for every active side, even when all
            // three counts above are zero.
            total+=populatePreparationsSold(side.getSelection(), sidePreparationsSold, store);
        }

        return total;
    }

    private static long populateAddlIngredientsSold(com.valvaza.MainSelection selection, TreeMap<String, TreeMap<Long, ItemTotal>> addlIngredientsSold, Store store)
    {
        long total = 0L;
        for (Selection.Change change : selection.getChanges())
        {
            // Group comes from the parent selection's recipe, not the ingredient. The same
            // ingredient under items of one group therefore merges into one row per price.
            RecipeGroup recipeGroup = selection.getRecipe() == null ? null : (RecipeGroup)store.getRecipeGroup(selection.getRecipe());
            String group = recipeGroup == null ? "Non Grouped" : recipeGroup.getName();
            String multiplier = selection.getMultiplierToString();
            ItemTotal item = new ItemTotal();

            item.group = group;
            item.name = ((multiplier != null ? new StringBuilder(String.valueOf(multiplier)).append(" ").toString() : "") + change.getIngredient().getName());
            item.price = ((long)Math.ceil(selection.getMultiplierForCalculation() * change.getCharge()));
            // Quantity is the change quantity times the parent's absolute quantity. The charge is
            // per change unit.
            item.quantity = (((selection.getOrder().getType() == -9 ? -1 : 1) * selection.getAbsoluteQuantity() * change.getQuantity()));
            item.amount = (((selection.getOrder().getType() == -9 ? -1 : 1) * (long)Math.ceil(selection.getMultiplierForCalculation() * change.getCharge() * selection.getAbsoluteQuantity() * change.getQuantity())));

            String key = group + "," + item.name;

            total += item.amount;

            TreeMap itemsByPrice = (TreeMap)addlIngredientsSold.get(key);

            if (itemsByPrice == null)
            {
                itemsByPrice = new TreeMap();
                addlIngredientsSold.put(key, itemsByPrice);
            }

            ItemTotal existingItem = (ItemTotal)itemsByPrice.get(item.price);
            if (existingItem == null)
            {
                itemsByPrice.put(item.price, item);
            }
            else
            {
                existingItem.quantity += item.quantity;
                existingItem.amount += item.amount;
            }
        }

        return total;
    }

    /**
     * Takes a plain Selection so it serves both main selections and side selections.
     */
    private static long populatePreparationsSold(Selection selection, TreeMap<String, TreeMap<Long, ItemTotal>> preparationsSold, Store store)
    {
        long total = 0L;
        for (Selection.PreparationCharge preparationCharge : selection.getPreparationCharges())
        {
            RecipeGroup recipeGroup = selection.getRecipe() == null ? null : (RecipeGroup)store.getRecipeGroup(selection.getRecipe());
            String group = recipeGroup == null ? "Non Grouped" : recipeGroup.getName();

            String multiplier = selection.getMultiplierToString();
            ItemTotal item = new ItemTotal();

            item.group = group;
            item.name = ((multiplier != null ? new StringBuilder(String.valueOf(multiplier)).append(" ").toString() : "") + preparationCharge.getPreparation().getName());
            item.price = ((long)Math.ceil(selection.getMultiplierForCalculation() * preparationCharge.getCharge()));
            // One preparation is counted per unit of the selection. There is no separate
            // preparation count.
            item.quantity = (((selection.getOrder().getType() == -9 ? -1 : 1) * selection.getAbsoluteQuantity()));
            item.amount = (((selection.getOrder().getType() == -9 ? -1 : 1) * (long)Math.ceil(selection.getMultiplierForCalculation() * preparationCharge.getCharge() * selection.getAbsoluteQuantity())));

            String key = group + "," + item.name;

            total += item.amount;

            TreeMap itemsByPrice = (TreeMap)preparationsSold.get(key);
            if (itemsByPrice == null)
            {
                itemsByPrice = new TreeMap();
                preparationsSold.put(key, itemsByPrice);
            }

            ItemTotal existingItem = (ItemTotal)itemsByPrice.get(item.price);
            if (existingItem == null)
            {
                itemsByPrice.put(item.price, item);
            }
            else
            {
                existingItem.quantity += item.quantity;
                existingItem.amount += item.amount;
            }
        }

        return total;
    }

    /**
     * Reads shifts from store params. Each SHIFT_ID_ key holds an id, and SHIFT_START_, SHIFT_END_
     * and SHIFT_NAME_ plus that id hold the fields. The result is sorted by start hour.
     */
    public static Vector<Shift> getShifts(com.valvaza.Store store)
    {
        TreeSet<Shift> retSet = new TreeSet<Shift>();

        for (String key : store.getParamKeys("SHIFT_ID_"))
        {
            String id = store.getParam(key);
            // A shift missing either bound is skipped. A bound that is not an integer makes
            // parseInt throw NumberFormatException out of this method.
            if ((store.getParam("SHIFT_START_" + id) != null) && (store.getParam("SHIFT_END_" + id) != null))
            {
                Shift shift = new Shift();

                shift.name = store.getParam("SHIFT_NAME_" + id);
                shift.start = Integer.parseInt(store.getParam("SHIFT_START_" + id));
                shift.end = Integer.parseInt(store.getParam("SHIFT_END_" + id));

                // The name is optional and defaults to "?" so toString never returns null for a
                // listed shift.
                if (shift.name == null)
                {
                    shift.name = "?";
                }

                retSet.add(shift);
            }

        }

        return new Vector<Shift>(retSet);
    }

    public static class DiscountTotal
    {
        private String name;
        private int quantity;
        private long total;

        public String getName()
        {
            return this.name;
        }

        public int getQuantity()
        {
            return this.quantity;
        }

        public long getTotal()
        {
            return this.total;
        }
    }

    public static class CompTotal
    {
        private String name;
        private int quantity;
        private long total;

        public String getName()
        {
            return this.name;
        }

        public int getQuantity()
        {
            return this.quantity;
        }

        public long getTotal()
        {
            return this.total;
        }
    }

    /**
     * One report row. Fields are set directly by Reports. amount is the signed sum of per-sale
     * rounded amounts and may differ from price times quantity.
     */
    public static class ItemTotal
    {
        private String group;
        private String name;
        private long price;
        private int quantity;
        private long amount;

        public String getGroup()
        {
            return this.group;
        }

        public String getName()
        {
            return this.name;
        }

        public long getPrice()
        {
            return this.price;
        }

        public int getQuantity()
        {
            return this.quantity;
        }

        public long getAmount()
        {
            return this.amount;
        }
    }

    public static class AreaTotal
    {
        protected int count;
        protected long subTotal;
        protected long gratuity;
        protected long tip;
        protected long total;
        protected String name;

        public int getCount()
        {
            return this.count;
        }

        public long getSubTotal()
        {
            return this.subTotal;
        }

        public long getGratuity()
        {
            return this.gratuity;
        }

        public long getTip()
        {
            return this.tip;
        }

        public long getTotal()
        {
            return this.total;
        }

        public String getName()
        {
            return this.name;
        }
    }

    public static class PaymentTotal
    {
        protected int count;
        protected long subTotal;
        protected long gratuity;
        protected long tip;
        protected long total;
        protected String type;

        public int getCount()
        {
            return this.count;
        }

        public long getSubTotal()
        {
            return this.subTotal;
        }

        public long getGratuity()
        {
            return this.gratuity;
        }

        public long getTip()
        {
            return this.tip;
        }

        public long getTotal()
        {
            return this.total;
        }

        public String getType()
        {
            return this.type;
        }
    }

    public static class OrderTotal
    {
        protected String name;
        protected int quantity;

        public String getName()
        {
            return this.name;
        }

        public int getQuantity()
        {
            return this.quantity;
        }
    }

    public static class RecipeGroupTotal
    {
        protected String name;
        protected int quantity;
        protected long total;
        protected long compTotal;

        public String getName()
        {
            return this.name;
        }

        public long getQuantity()
        {
            return this.quantity;
        }

        public long getTotal()
        {
            return this.total;
        }

        public long getCompTotal()
        {
            return this.compTotal;
        }
    }

    /**
     * An hour-of-day range. start is inclusive and end exclusive, both 0 to 23, and the range may
     * wrap past midnight.
     */
    public static class Shift implements Comparable
    {
        String name;
        int start;
        int end;
        Vector details;

        public Shift()
        {
            this.details = new Vector();
        }

        public String toString()
        {
            return this.name;
        }

        public boolean isInShift(Date date)
        {
            boolean retVal = false;

            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            // Calendar field 11 is HOUR_OF_DAY, 0 to 23, taken in the default time zone. Minutes
            // are ignored, so shifts have whole-hour bounds.
            int hour = cal.get(11);

            // a shift whose start is not before its end wraps past midnight
            if (this.start >= this.end)
            {
                // The end hour is exclusive. For start 22 and end 6, hours 22 through 5 match and
                // hour 6 does not.
                if ((hour >= this.start) || (hour < this.end))
                {
                    retVal = true;
                }
            }
            else if ((hour >= this.start) && (hour < this.end))
            {
                retVal = true;
            }

            return retVal;
        }

        /**
         * Orders shifts by start hour only. Name and end hour play no part.
         */
        public int compareTo(Object other)
        {
            int retVal = 0;

            // equals is Object identity here, so two distinct shifts with the same start hour
            // compare as 0. The TreeSet in getShifts then keeps only the first one added.
            if (!equals(other))
            {
                if (this.start < ((Shift)other).start)
                {
                    retVal = -1;
                }
                else if (this.start > ((Shift)other).start)
                {
                    retVal = 1;
                }
            }

            return retVal;
        }
    }

    /**
     * Fixed sample text. Only the dates and the current user's name are live, and the figures
     * below are not computed.
     */
    public static Vector<String> getDemoCashOutReport()
    {
        Vector<String> retVal = new Vector<String>();

        retVal.addElement("*********************************************");
        retVal.addElement("**************** DEMO MODE  *****************");
        retVal.addElement("*********************************************");
        retVal.addElement("");

        retVal.addElement("--- CASH IN/OUT REPORT ---");
        retVal.addElement("");
        retVal.addElement("FROM: " + Formatter.formatDate(new Date()));
        retVal.addElement("  TO: " + Formatter.formatDate(new Date()));
        retVal.addElement("");
        retVal.addElement(ValvaZa.getUser().getName());
        retVal.addElement("Cash Drawer: CD1");
        retVal.addElement("==========================================");
        retVal.addElement("");
        retVal.addElement("CASH IN BREAK DOWN:");
        retVal.addElement("");
        retVal.addElement("10   x      0.01 =                    0.10");
        retVal.addElement("5    x      0.05 =                    0.25");
        retVal.addElement("5    x      0.10 =                    0.50");
        retVal.addElement("14   x      0.25 =                    3.50");
        retVal.addElement("10   x      1.00 =                   10.00");
        retVal.addElement("2    x      5.00 =                   10.00");
        retVal.addElement("3    x     10.00 =                   30.00");
        retVal.addElement("5    x     20.00 =                  100.00");
        retVal.addElement("");
        retVal.addElement("                       Total:       154.35");
        retVal.addElement("");
        retVal.addElement("==========================================");
        retVal.addElement("");
        retVal.addElement("PAYMENTS:");
        retVal.addElement("");
        retVal.addElement("ORDER ID   TYPE        SUB TOTAL  GRATUITY       TIP ");
        retVal.addElement("-----------------------------------------------------");
        retVal.addElement("28631      Cash            42.80*     0.00      0.00 ");
        retVal.addElement("28637      Cash            64.20*     0.00      0.00 ");
        retVal.addElement("28666      Cash             2.14*     0.00      0.00 ");
        retVal.addElement("28679      Cash             5.35*     0.00      0.00 ");
        retVal.addElement("");
        retVal.addElement("==========================================");
        retVal.addElement("");
        retVal.addElement("PETTY CASH:");
        retVal.addElement("");
        retVal.addElement("SERVER                                   DATE     AMOUNT");
        retVal.addElement("  TYPE: NOTE                                            ");
        retVal.addElement("--------------------------------------------------------");
        retVal.addElement("Acme Corp              Jan 16 2009 - 11:32:43      -2.67");
        retVal.addElement("  User Cash Out: Server 1                               ");
        retVal.addElement("Acme Corp              Jan 16 2009 - 11:33:07     -25.89");
        retVal.addElement("  User Cash Out: Server 2                               ");
        retVal.addElement("                                              __________");
        retVal.addElement("                                     Total:       -28.56");
        retVal.addElement("");
        retVal.addElement("==========================================");
        retVal.addElement("");
        retVal.addElement("        Total Order Payments:       114.49");
        retVal.addElement("      Total Interim Deposits:         0.00");
        retVal.addElement("            Total Petty Cash:       -28.56");
        retVal.addElement("                                __________");
        retVal.addElement("              Total Activity:        85.93");
        retVal.addElement("");
        retVal.addElement("==========================================");
        retVal.addElement("");
        retVal.addElement("Cash Out BREAK DOWN:                      ");
        retVal.addElement("");
        retVal.addElement("            Calculated Total:       240.28");
        retVal.addElement("");
        retVal.addElement("5    x      0.05 =                    0.25");
        retVal.addElement("10   x      0.10 =                    1.00");
        retVal.addElement("4    x      0.25 =                    1.00");
        retVal.addElement("8    x      1.00 =                    8.00");
        retVal.addElement("20   x      5.00 =                  100.00");
        retVal.addElement("9    x     10.00 =                   90.00");
        retVal.addElement("2    x     20.00 =                   40.00");
        retVal.addElement("");
        retVal.addElement("           Total (Counts: 4):       240.25");
        retVal.addElement("            Calculated Total:       240.28");
        retVal.addElement("                                __________");
        retVal.addElement("                    Shortage:         0.03");
        retVal.addElement("");
        retVal.addElement("");
        retVal.addElement("------ END OF REPORT ------");

        return retVal;
    }
}
