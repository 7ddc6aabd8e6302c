/*
 * Exports the store's sales lines under /sales and remembers, in two store parameters, how far the
 * last export reached. While the last exported batch is no more than one behind the store's
 * current batch, lines come from in-memory orders, and only if some order changed after the last
 * export time. Otherwise they are read by SQL for every batch after the last exported one. In both
 * cases the parameters then move forward in one database transaction, and all of this runs while
 * holding the store lock.
 */
package com.valvaza.rest.beersaver;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.valvaza.CustomerOrder;
import com.valvaza.MainSelection;
import com.valvaza.Store;
import com.valvaza.mysql.SerializerAdapter;
import com.valvaza.mysql.System;
import com.valvaza.rest.ThreadContext;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.SecurityContext;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@Path("/sales")
@XmlRootElement
public class SelectionRest {
    @GET
    @Produces(MediaType.APPLICATION_JSON)
    public List<Selection> get(@Context SecurityContext context) throws Exception {
        List<Selection> selections = new Vector<>();

        if (!context.getUserPrincipal().getName().matches("[0-9]*"))
            throw new RuntimeException("Unauthorized Access");

        System system = System.getInstance();

        Long storeId = ThreadContext.get().getStoreId();
        Store store = System.getInstance().getStore(storeId);
        // Both parameters must hold decimal numbers, otherwise parseLong throws before the lock is
        // taken.
        long lastBatchId = Long.parseLong(store.getParam("BEER_SAVER_LAST_BATCH_ID"));
        long lastUpdated = Long.parseLong(store.getParam("BEER_SAVER_LAST_UPDATED"));
        Object lock = system.lock(store, Application.ORDERS_STORE_LOCK_WAIT_TIMEOUT);
        try {
            // For example, with the store on batch 42, a last batch id of 41 takes the in-memory
            // path, while 39 takes the SQL path and reads batches 40, 41 and 42.
            if (lastBatchId >= store.getBatchId() - 1) {
                boolean updated = false;
                Enumeration orders = store.getOrders();
                while (orders.hasMoreElements()) {
                    CustomerOrder order = (CustomerOrder) orders.nextElement();
                    // The scan stops at the first order changed after the last export. If no order
                    // has changed, the list stays empty, but the parameters below still advance.
                    if (order.getLatestUpdate() > lastUpdated) {
                        updated = true;
                        break;
                    }
                }

                if (updated) {
                    //load sales
                    Enumeration allOrders = store.getOrders();
                    while (allOrders.hasMoreElements()) {
                        CustomerOrder order = (CustomerOrder) allOrders.nextElement();
                        // Only active selections are exported, one Selection per selection.
                        for (MainSelection s : order.getActiveSelections()) {
                            Selection selection = new Selection();
                            selection.id = s.getId();
                            selection.batchId = order.getBatchId();
                            // An order with no area is reported with area -1.
                            selection.areaId = order.getArea() == null ? -1 : order.getArea().getId();
                            // The item id is the recipe's bar code when that is non-empty,
                            // otherwise its numeric id, or "-1" when there is no recipe.
                            selection.itemId = s.getRecipe() == null ? "-1" : Long.toString(s.getRecipe().getId());
                            if (s.getRecipe() != null && s.getRecipe().getBarCode() != null && s.getRecipe().getBarCode().length() > 0)
                                selection.itemId = s.getRecipe().getBarCode();
                            selection.quantity = s.getQuantity();
                            // Net line amount is charge minus complimentary amount minus discount
                            // plus tax, for example 500 - 0 - 50 + 40 = 490. The next line makes
                            // that -490 for an order whose type is -9.
                            selection.price = s.getCharge() - s.getComplimentaryAmount() - order.getSelectionDiscount(s) + s.getTax();
                            selection.price = order.getType() == -9 ? -selection.price : selection.price;
                            // The local creation time is taken as epoch milliseconds.
                            selection.orderedOn = new Date(s.getLocalCreated());
                            selection.orderdById = s.getOrderedBy().getId();
                            selections.add(selection);
                        }
                    }
                }
            } else {
                //sql read
                Connection conn = SerializerAdapter.getConnection();
                try {
                    //load sales
                    PreparedStatement stmt = conn.prepareStatement("select s.selection_id, s.local_created, s.ordered_by_id, s.recipe_id, s.quantity, r.bar_code, co.batch_id, co.type, co.area_id, "
                            + getSalesGroupId("rg.recipe_group_id", "s.class", "sales_cat_id") + ", "
                            + "IF(co.type=" + -9 + ",-s.total_amount,s.total_amount) total_amount, "
                            + "IF(co.type=" + -9 + ",-s.complimentary_amount,s.complimentary_amount) comp_amount, "
                            + "IF(co.type=" + -9 + ",-s.discount_amount,s.discount_amount) discount_amount "
                            + "from customer_order co join selection s on co.customer_order_id = s.customer_order_id "
                            + "left outer join recipe_group_recipes rgr on rgr.recipe_id = s.recipe_id "
                            + "left outer join recipe_group rg on rg.recipe_group_id = rgr.recipe_group_id "
                            + "left outer join recipe r on r.recipe_id = s.recipe_id "
                            + "where co.store_id=? and co.batch_id>? and s.class <> 'com.valvaza.DepositSelection'");
                    stmt.setLong(1, store.getId());
                    stmt.setLong(2, lastBatchId);
                    ResultSet rs = stmt.executeQuery();
                    while (rs.next()) {
                        Selection selection = new Selection();
                        // A NULL local_created gives a null orderedOn.
                        Date localCreated = rs.getTimestamp("local_created") == null ? null : new Date(rs.getTimestamp("local_created").getTime());
                        // Net price in this path is total minus complimentary amount minus
                        // discount.
                        long total = rs.getLong("total_amount") - rs.getLong("comp_amount") - rs.getLong("discount_amount");
                        selection.id = rs.getLong("selection_id");
                        selection.batchId = rs.getLong("batch_id");
                        // wasNull only reports on the last column read, so this read is needed to
                        // tell a NULL area apart from a real id. A NULL area becomes -1.
                        rs.getLong("area_id");
                        selection.areaId = rs.wasNull() ? -1 : rs.getLong("area_id");
                        // Same item id rule as the in-memory path: a non-empty bar code wins over
                        // the recipe id, and a NULL recipe gives "-1".
                        selection.itemId = rs.getString("recipe_id") == null ? "-1" : rs.getString("recipe_id");
                        if (rs.getString("bar_code") != null && rs.getString("bar_code").length() > 0)
                            selection.itemId = rs.getString("bar_code");
                        selection.quantity = rs.getInt("quantity");
                        selection.price = total;
                        selection.orderedOn = localCreated;
                        selection.orderdById = rs.getLong("ordered_by_id");
                        selections.add(selection);
                    }
                    rs.close();
                    stmt.close();
                } finally {
                    conn.close();
                }
            }

            // A fresh connection with auto-commit off, so both parameters and the serialized store
            // are written in one commit.
            try (Connection conn = SerializerAdapter.getConnection()) {
                try {
                    conn.setAutoCommit(false);
                    // Storing batchId - 1 makes the next call pass the in-memory check while the
                    // store stays on this batch. For example, batch 42 stores 41, and 41 >= 42 -
                    // 1.
                    store.addParam("BEER_SAVER_LAST_BATCH_ID", Long.toString(store.getBatchId() - 1));
                    // Later calls export in-memory orders only if some order changed after this
                    // moment.
                    store.addParam("BEER_SAVER_LAST_UPDATED", Long.toString(new Date().getTime()));
                    store.getSerializer(system).write(conn);
                    conn.commit();
                } catch (Exception e) {
                    // After a rollback the store is reloaded so that the parameters changed in
                    // memory match the database again. The exception is then rethrown, and the
                    // outer finally still releases the lock.
                    conn.rollback();
                    e.printStackTrace();
                    system.reload(store);
                    throw e;
                }
            }
        } finally {
            system.release(store, lock);
        }

        return selections;
    }

    /**
     * Builds an SQL expression aliased as alias. It yields the group id when the column is
     * non-null; otherwise it checks the selection class name against a fixed list and yields that
     * entry's number, or '1' when none match. For example, a ComboSelection with no group gives
     * '2'.
     */
    private static String getSalesGroupId(String groupIdField, String classField, String alias) {
        return "IFNULL(" + groupIdField + ","
                + "IF(" + classField + " = 'com.valvaza.ComboSelection','2',"
                + "IF(" + classField + " = 'com.valvaza.GiftCardSelection','3',"
                + "IF(" + classField + " = 'com.valvaza.DepositSelection','4',"
                + "IF(" + classField + " = 'com.valvaza.DeliveryChargeSelection','5',"
                + "IF(" + classField + " = 'com.valvaza.SacoaSelection','6',"
                + "IF(" + classField + " = 'com.valvaza.PercentageSelection','7',"
                + "IF(" + classField + " = 'com.valvaza.OverageSelection','8',"
                + "IF(" + classField + " = 'com.valvaza.RoundingSelection','9',"
                + "IF(" + classField + " = 'com.valvaza.WineEmotionSelection','10','1')))))))))) " + alias;
    }

    /**
     * Exported sales line. price is signed, itemId holds either a bar code or a recipe id, and
     * orderdById is the id of the person who ordered it.
     */
    @XmlAccessorType(XmlAccessType.PUBLIC_MEMBER)
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Selection {
        public long id;
        public long batchId;
        public long areaId;
        public String itemId;
        public int quantity;
        public long price;
        public Date orderedOn;
        public long orderdById;

        public Selection() {
        }
    }
}
