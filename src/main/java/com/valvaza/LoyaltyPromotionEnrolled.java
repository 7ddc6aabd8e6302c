/*
 * Records which order selections count toward a customer's loyalty promotion in
 * store_loyalty_promotion_enrolled_item, and the points earned from it in
 * store_loyalty_promotion_enrolled. The static add and remove methods write or delete one item
 * row, but only while the promotion runs in the store and names the item. applyPoints loads the
 * rows that still have unapplied quantity into an in-memory instance and works out how many times
 * every item requirement is met. It then marks quantities applied, logs the activity, adds the
 * points and may call endPromotion, which deletes or trims the leftover rows. The private
 * constructor is called only from getUnappliedItems, so every instance reflects one load of
 * unapplied rows.
 */
package com.valvaza;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.NONE)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class LoyaltyPromotionEnrolled {
    protected static final String SQL_READ =
            "select * from store_loyalty_promotion_enrolled_item where store_loyalty_promotion_id=? and customer_id=? and selection_id=?";
    /**
     * When the row's key already exists, only quantity and date_updated are overwritten, so
     * date_created and any stored applied value are kept and the new quantity replaces the old one
     * rather than adding to it.
     */
    protected static final String SQL_WRITE_ITEM =
            "insert into store_loyalty_promotion_enrolled_item (" +
                    "store_loyalty_promotion_id, customer_id, selection_id, store_id, name, quantity, date_created, date_updated) " +
                    "values (?,?,?,?,?,?,?,?) on duplicate key update quantity=?, date_updated=?";
    protected static final String SQL_DELETE_ITEM =
            "delete from store_loyalty_promotion_enrolled_item where store_loyalty_promotion_id=? and customer_id=? and selection_id=?";
    protected static final String SQL_GET_POINTS_EARNED =
            "select points_earned from store_loyalty_promotion_enrolled where store_loyalty_promotion_id=? and customer_id=?";
    /**
     * The applied<>quantity test skips fully applied rows, so their selection ids never reach the
     * loaded instance.
     */
    protected static final String SQL_READ_UNAPPLIED_ITEMS =
            "select * from store_loyalty_promotion_enrolled_item where store_loyalty_promotion_id=? and customer_id=? and applied<>quantity";
    protected static final String SQL_SET_APPLIED =
            "update store_loyalty_promotion_enrolled_item set applied=? where store_loyalty_promotion_id=? and customer_id=? and selection_id=?";
    /**
     * markEnd sets both columns to the same value, which takes the row out of the unapplied query
     * for good.
     */
    protected static final String SQL_SET_QUANTTY_AND_APPLIED =
            "update store_loyalty_promotion_enrolled_item set quantity=?, applied=? where store_loyalty_promotion_id=? and customer_id=? and selection_id=?";
    /**
     * The first call creates the row with the given points; later calls add onto the stored total
     * instead of replacing it.
     */
    protected static final String SQL_ADD_POINTS_EARNED
            = "insert into store_loyalty_promotion_enrolled (store_loyalty_promotion_id, customer_id, store_id, points_earned, date_created, date_updated) "
            + "values (?,?,?,?,?,?) on duplicate key update points_earned=points_earned+?";
    /**
     * Gives one row per promotion and customer pair in the store that still has quantity left to
     * apply.
     */
    protected static final String SQL_CUSTOMERS_ENROLLED = "select distinct store_loyalty_promotion_id, customer_id " +
            "from store_loyalty_promotion_enrolled_item where applied<>quantity and store_id=?";
    protected static final String SQL_CUSTOMER_ENROLLED = "select slpe.store_loyalty_promotion_id, slpe.customer_id, " +
            "slpe.points_earned from store_loyalty_promotion_enrolled slpe join store_loyalty_promotion slp on " +
            "slpe.store_loyalty_promotion_id = slp.store_loyalty_promotion_id where (slp.repeatable=1 or " +
            "slpe.points_earned=0) and slpe.store_id=? and slpe.customer_id=?";

    protected final LoyaltyPromotion loyaltyPromotion;
    /**
     * Maps selection id to item name; it also serves as the lock object for the instance add and
     * remove, which must update all five maps together.
     */
    protected final TreeMap<Long, String> itemsBySelectionId = new TreeMap<>();
    protected final TreeMap<Long, Integer> itemQuantitiesBySelectionId = new TreeMap<>();
    protected final TreeMap<Long, Integer> itemAppliedBySelectionId = new TreeMap<>();
    /**
     * For each item name, the sum of quantity minus applied over its loaded selections, which is
     * the number of units still able to count toward the promotion.
     */
    protected final TreeMap<String, Integer> itemQuantities = new TreeMap<>();
    /**
     * Lets applyPoints and endPromotion find every loaded selection for an item, visited in
     * ascending id order.
     */
    protected final TreeMap<String, TreeSet<Long>> selectionIdsByItem = new TreeMap<>();

    private LoyaltyPromotionEnrolled(LoyaltyPromotion loyaltyPromotion) {
        this.loyaltyPromotion = loyaltyPromotion;
    }

    public TreeMap<String, Integer> getItemQuantities() {
        return itemQuantities;
    }

    /**
     * The value is unboxed, so a selection id that was not loaded throws NullPointerException; the
     * same holds for getItemApplied and getAvailable.
     */
    public int getItemQuantity(long selectionId) {
        return itemQuantitiesBySelectionId.get(selectionId);
    }

    public int getItemApplied(long selectionId) {
        return itemAppliedBySelectionId.get(selectionId);
    }

    /**
     * Returns null for an item name with no loaded selections.
     */
    public TreeSet<Long> getSelectionIds(String itemName) {
        return selectionIdsByItem.get(itemName);
    }

    /**
     * A selection added here starts with nothing applied and counts its absolute quantity.
     */
    protected void add(Selection selection) {
        add(selection.getId(), selection.getName(), selection.getAbsoluteQuantity(), 0);
    }

    protected boolean remove(Selection selection) {
        return remove(selection.getId());
    }

    /**
     * Example: selection 5 for item A with quantity 3 and applied 1 makes the A total 2; adding
     * selection 6 for A with quantity 4 and applied 0 raises it to 6.
     */
    protected void add(long selectionId, String name, int quantity, int applied) {
        synchronized (itemsBySelectionId) {
            Integer itemQuantity = itemQuantities.get(name);
            TreeSet<Long> set = selectionIdsByItem.get(name);
            itemsBySelectionId.put(selectionId, name);
            itemQuantitiesBySelectionId.put(selectionId, quantity);
            itemAppliedBySelectionId.put(selectionId, applied);
            itemQuantities.put(name, quantity - applied + (itemQuantity == null ? 0 : itemQuantity));
            if (set == null) {
                set = new TreeSet<>();
                selectionIdsByItem.put(name, set);
            }
            set.add(selectionId);
        }
    }

    /**
     * Undoes what add contributed for the selection and returns whether the selection was known;
     * an unknown id leaves the maps unchanged and returns false.
     */
    protected boolean remove(long selectionId) {
        synchronized (itemsBySelectionId) {
            String name = itemsBySelectionId.remove(selectionId);
            Integer selectionItemQuantity = itemQuantitiesBySelectionId.remove(selectionId);
            Integer selectionItemApplied = itemAppliedBySelectionId.remove(selectionId);
            if (name != null && selectionItemQuantity != null) {
                Integer itemQuantity = itemQuantities.get(name);
                TreeSet<Long> set = selectionIdsByItem.get(name);
                set.remove(selectionId);
                // Continuing the add example, removing selection 5 takes its remainder of 3 minus
                // 1 off the A total, leaving 4.
                itemQuantities.put(name, (itemQuantity == null ? 0 : itemQuantity) -
                        (selectionItemQuantity - selectionItemApplied));
            }
            return name != null;
        }
    }

    protected int getAvailable(long selectionId) {
        int quantity = itemQuantitiesBySelectionId.get(selectionId);
        int applied = itemAppliedBySelectionId.get(selectionId);

        return quantity - applied;
    }

    public static LoyaltyPromotionEnrolled get(Customer customer, LoyaltyPromotion loyaltyPromotion)
            throws SQLException {
        return null;
    }

    public static boolean add(Connection conn, Store store, Customer customer, LoyaltyPromotion loyaltyPromotion,
                              Selection selection)
            throws SQLException {
        // Order type -9 counts the quantity negatively
        return add(conn, store, customer, loyaltyPromotion, selection.getId(), selection.getName(),
                selection.getOrder().getType() == -9 ?
                        -selection.getAbsoluteQuantity() : selection.getAbsoluteQuantity());
    }

    public static boolean remove(Connection conn, Store store, Customer customer, LoyaltyPromotion loyaltyPromotion,
                                 Selection selection)
            throws SQLException {
        return remove(conn, store, customer, loyaltyPromotion, selection.getId(), selection.getName());
    }

    /**
     * Returns false without touching the database when the promotion is not running in the store,
     * does not include the item, or the customer is not eligible.
     */
    public static boolean add(Connection conn, Store store, Customer customer, LoyaltyPromotion loyaltyPromotion,
                              long selectionId, String name, int quantity)
            throws SQLException {
        boolean added = false;
        if (loyaltyPromotion.isRunning(store) && loyaltyPromotion.contains(name) &&
                checkEligible(conn, store, customer, loyaltyPromotion)) {
            try (PreparedStatement writeStmt = conn.prepareStatement(SQL_WRITE_ITEM))
            {
                Date now = new Date();

                // Bind store_loyalty_promotion_id, customer_id, selection_id, store_id, name, quantity,
                // date_created, date_updated, quantity, date_updated
                writeStmt.setLong(1, loyaltyPromotion.getId());
                writeStmt.setLong(2, customer.getId());
                writeStmt.setLong(3, selectionId);
                writeStmt.setLong(4, store.getId());
                writeStmt.setString(5, name);
                writeStmt.setInt(6, quantity);
                writeStmt.setTimestamp(7, new Timestamp(now.getTime()));
                writeStmt.setTimestamp(8, new Timestamp(now.getTime()));
                writeStmt.setInt(9, quantity);
                writeStmt.setTimestamp(10, new Timestamp(now.getTime()));
                // A zero update count becomes an exception, so a true result means a row was
                // inserted or updated.
                if (writeStmt.executeUpdate() == 0)
                    throw new SQLException("Unable to write Loyalty Promotion Enrolled Item:" +
                            name + " (quantity: " + quantity + ", id: " + selectionId + ")");
                added = true;
            }
        }

        return added;
    }

    /**
     * Repeatable and tracking-only promotions are always open. Otherwise the customer is eligible
     * only if no points row exists yet or its points_earned is still 0, so a one-time promotion
     * stops taking items once it has paid out.
     */
    public static boolean checkEligible(Connection conn, Store store, Customer customer,
                                        LoyaltyPromotion loyaltyPromotion) throws SQLException {
        boolean eligible = loyaltyPromotion.isRepeatable() || loyaltyPromotion.isTrackingOnly();
        if(!eligible)
        {
            try (PreparedStatement stmt = conn.prepareStatement(SQL_GET_POINTS_EARNED))
            {
                stmt.setLong(1, loyaltyPromotion.getId());
                stmt.setLong(2, customer.getId());
                try (ResultSet rs = stmt.executeQuery())
                {
                    if(rs.next())
                    {
                        if(rs.getInt("points_earned") == 0)
                            eligible = true;
                    }
                    else
                        eligible = true;
                }
            }
        }

        return eligible;
    }

    /**
     * Removal skips the eligibility check, and the delete count is ignored, so true only means the
     * promotion conditions passed, even if no row matched.
     */
    public static boolean remove(Connection conn, Store store, Customer customer, LoyaltyPromotion loyaltyPromotion,
                                 long selectionId, String name) throws SQLException {
        boolean removed = false;
        if (loyaltyPromotion.isRunning(store) && loyaltyPromotion.contains(name)) {
            try (PreparedStatement stmt = conn.prepareStatement(SQL_DELETE_ITEM))
            {
                stmt.setLong(1, loyaltyPromotion.getId());
                stmt.setLong(2, customer.getId());
                stmt.setLong(3, selectionId);
                stmt.executeUpdate();
                removed = true;
            }
        }

        return removed;
    }

    /**
     * Sets applied to an absolute value rather than an increment; applyPoints passes the old
     * applied plus the amount used.
     */
    public static void markApplied(Connection conn, Store store, Customer customer, LoyaltyPromotion loyaltyPromotion,
                                   long selectionId, int applied) throws SQLException {
        try (PreparedStatement stmt = conn.prepareStatement(SQL_SET_APPLIED))
        {
            stmt.setInt(1, applied);
            stmt.setLong(2, loyaltyPromotion.getId());
            stmt.setLong(3, customer.getId());
            stmt.setLong(4, selectionId);
            stmt.executeUpdate();
        }
    }

    /**
     * Either branch leaves no row for the selection that matches the unapplied query.
     */
    public static void markEnd(Connection conn, Store store, Customer customer, LoyaltyPromotion loyaltyPromotion,
                               long selectionId, int applied) throws SQLException {
        // If nothing applied, delete the item. If something was applied, set quantity to applied
        if(applied == 0)
        {
            try (PreparedStatement stmt = conn.prepareStatement(SQL_DELETE_ITEM))
            {
                stmt.setLong(1, loyaltyPromotion.getId());
                stmt.setLong(2, customer.getId());
                stmt.setLong(3, selectionId);
                stmt.executeUpdate();
            }

        }
        else
        {
            try (PreparedStatement stmt = conn.prepareStatement(SQL_SET_QUANTTY_AND_APPLIED))
            {
                stmt.setInt(1, applied);
                stmt.setInt(2, applied);
                stmt.setLong(3, loyaltyPromotion.getId());
                stmt.setLong(4, customer.getId());
                stmt.setLong(5, selectionId);
                stmt.executeUpdate();
            }
        }
    }

    /**
     * The same points value binds both the inserted value and the increment used when the row
     * already exists.
     */
    public static void addPointsEarned(Connection conn, Store store, Customer customer,
                                        LoyaltyPromotion loyaltyPromotion, int points) throws SQLException {
        try (PreparedStatement stmt = conn.prepareStatement(SQL_ADD_POINTS_EARNED))
        {
            Date now = new Date();
            // Bind: store_loyalty_promotion_id, customer_id, store_id, points_earned, date_created, date_updated
            stmt.setLong(1, loyaltyPromotion.getId());
            stmt.setLong(2, customer.getId());
            stmt.setLong(3, store.getId());
            stmt.setLong(4, points);
            stmt.setTimestamp(5, new Timestamp(now.getTime()));
            stmt.setTimestamp(6, new Timestamp(now.getTime()));
            stmt.setLong(7, points);
            stmt.executeUpdate();
        }
    }

    /**
     * Afterwards getItemQuantities holds, for each item name, the units still unapplied across
     * this customer's rows for the promotion.
     */
    public static LoyaltyPromotionEnrolled getUnappliedItems(Connection conn, Store store, Customer customer,
                                                             LoyaltyPromotion loyaltyPromotion)
            throws SQLException {
        LoyaltyPromotionEnrolled loyaltyPromotionEnrolled = new LoyaltyPromotionEnrolled(loyaltyPromotion);

        try (PreparedStatement stmt = conn.prepareStatement(SQL_READ_UNAPPLIED_ITEMS))
        {
            stmt.setLong(1, loyaltyPromotion.getId());
            stmt.setLong(2, customer.getId());
            try (ResultSet rs = stmt.executeQuery())
            {
                while (rs.next())
                    loyaltyPromotionEnrolled.add(rs.getLong("selection_id"),
                            rs.getString("name"),
                            rs.getInt("quantity"),
                            rs.getInt("applied"));
            }
        }

        return loyaltyPromotionEnrolled;
    }

    public static boolean applyPoints(Connection conn, Store store, Customer customer, LoyaltyPromotion loyaltyPromotion)
        throws SQLException {
        // -1 marks that no item has been measured yet, so the first matching item sets the count
        // directly and later ones take the minimum.
        int fulfilled = -1;
        int items = 0;
        boolean endPromotion = false;
        LoyaltyPromotionEnrolled loyaltyPromotionEnrolled = LoyaltyPromotionEnrolled.getUnappliedItems(conn, store, customer,
                loyaltyPromotion);

        for (String name : loyaltyPromotionEnrolled.getItemQuantities().keySet()) {
            Integer itemQuantity = loyaltyPromotion.getItemQuantity(name);
            if (itemQuantity != null) {
                items++;
                // Integer division gives how many full sets each item covers. Example: the
                // promotion needs A x2 and B x1, with 5 unapplied A and 3 unapplied B; A gives 2,
                // B gives 3, and fulfilled ends as 2. With only 1 A it would be 0.
                fulfilled = fulfilled == -1 ? loyaltyPromotionEnrolled.getItemQuantities().get(name) / itemQuantity :
                        Math.min(fulfilled, loyaltyPromotionEnrolled.getItemQuantities().get(name) / itemQuantity);
            }
        }

        // If the number of loaded names that match the promotion differs from getItemCount, some
        // required item is missing, so nothing is awarded.
        if (items != loyaltyPromotion.getItemCount())
            fulfilled = 0;

        if (fulfilled > 0) {

            // A one-time promotion pays out at most once, whatever the stored quantities would
            // allow, and is then closed.
            if (!loyaltyPromotion.isRepeatable()) {
                if (fulfilled > 1)
                    fulfilled = 1;
                endPromotion = true;
            }

            // Because they need to meet the requirement for each item, going through
            // the entire promotion to set the applieds
            for (String name : loyaltyPromotion.getItems()) {
                Integer itemQuantity = loyaltyPromotion.getItemQuantity(name);
                // Each selection is filled in ascending id order until the needed amount is used
                // up. Example: apply is 4, selection 5 has 3 available and selection 6 has 2;
                // selection 5 gets applied+3, apply drops to 1, and selection 6 gets applied+1
                // before the loop stops.
                int apply = itemQuantity * fulfilled;
                TreeSet<Long> set = loyaltyPromotionEnrolled.getSelectionIds(name);
                for (Long selectionId : set) {
                    int quantity = loyaltyPromotionEnrolled.getItemQuantity(selectionId);
                    int applied = loyaltyPromotionEnrolled.getItemApplied(selectionId);
                    int available = quantity - applied;
                    if (available >= apply) {
                        LoyaltyPromotionEnrolled.markApplied(conn, store, customer, loyaltyPromotion,
                                selectionId, applied + apply);
                        apply = 0;
                        break;
                    } else {
                        LoyaltyPromotionEnrolled.markApplied(conn, store, customer, loyaltyPromotion,
                                selectionId, applied + available);
                        apply -= available;
                    }
                }
            }

            // One activity entry is logged per fulfilment, each with code 8. Nothing in the loop
            // changes the customer, so every entry shows the same before and after balances, one
            // promotion's points apart.
            for (int i = 0; i < fulfilled; i++) {
                CustomerActivityLog customerLog = new CustomerActivityLog("", store.getId(), customer.getId(),
                        loyaltyPromotion.getId(), loyaltyPromotion.getName(),
                        8, customer.getLoyaltyPoints(store),
                        customer.getLoyaltyPoints(store) + loyaltyPromotion.getPoints(),
                        "", "");
                customerLog.getSerializer(store).write(conn);
            }
            // Example: fulfilled 2 with a promotion worth 50 points adds 100 to points_earned.
            LoyaltyPromotionEnrolled.addPointsEarned(conn, store, customer, loyaltyPromotion,
                    fulfilled * loyaltyPromotion.getPoints());
            customer.getSerializer(store).write(conn);

            // The remaining rows are closed out when the promotion is one-time or is no longer
            // running in the store.
            if(endPromotion || !loyaltyPromotion.isRunning(store))
                endPromotion(conn, store, customer, loyaltyPromotion);
        }

        // True only when points were awarded on this call.
        return fulfilled > 0;
    }

    public static void endPromotion(Connection conn, Store store, Customer customer, LoyaltyPromotion loyaltyPromotion)
    throws SQLException {
        // The rows are reloaded after applyPoints has marked them, so only selections that still
        // have a remainder are trimmed or deleted.
        LoyaltyPromotionEnrolled loyaltyPromotionEnrolled = LoyaltyPromotionEnrolled.getUnappliedItems(conn, store, customer,
                loyaltyPromotion);

        // Because they need to meet the requirement for each item, going through
        // the entire promotion to set the applieds
        for (String name : loyaltyPromotion.getItems()) {
            // Null when the item has no unapplied rows, which is why the check is needed here but
            // not in applyPoints.
            TreeSet<Long> set = loyaltyPromotionEnrolled.getSelectionIds(name);
            if (set != null) {
                for (Long selectionId : set) {
                    int applied = loyaltyPromotionEnrolled.getItemApplied(selectionId);
                    // A selection with nothing applied is deleted, and one that was partly used is
                    // cut down to its applied amount.
                    LoyaltyPromotionEnrolled.markEnd(conn, store, customer, loyaltyPromotion,
                            selectionId, applied);
                }
            }
        }
    }

    public static TreeMap<Long, TreeSet<Long>> getCustomersEnrolled(Connection conn, Store store)
            throws SQLException
    {
        // Keyed by customer id, with each set holding the promotion ids that still have unapplied
        // items for that customer; both are kept in ascending id order.
        TreeMap<Long, TreeSet<Long>> enrolled = new TreeMap<>();

        try (PreparedStatement stmt = conn.prepareStatement(SQL_CUSTOMERS_ENROLLED))
        {
            stmt.setLong(1, store.getId());
            try (ResultSet rs = stmt.executeQuery())
            {
                while(rs.next())
                {
                    long loyaltyPromotiuonId = rs.getLong("store_loyalty_promotion_id");
                    long customerId = rs.getLong("customer_id");
                    TreeSet<Long> set = enrolled.get(customerId);
                    if(set == null)
                    {
                        set = new TreeSet<>();
                        enrolled.put(customerId, set);
                    }
                    set.add(loyaltyPromotiuonId);
                }
            }
        }

        return enrolled;
    }
}
