/*
 * Polls an external MySQL database for new pour and card transactions and records each one as a
 * selection on a local customer order. doTask runs only while the store is open. It opens the
 * connection lazily and reads rows whose ID is above lastTransactionId, in ID order. For each row
 * it resolves an item (from configured item ids for card actions, or by recipe volume or menu name
 * for tastes), finds or creates the order for that card, and writes the order while holding that
 * order's write lock. The lookup helpers throw ExistingTransactionException when a row's id is
 * already on an order, so replayed rows add nothing; any other failure drops the connection so the
 * next run reconnects.
 */
package com.valvaza.touchscreen;

import com.d2asystems.util.Measurement;
import com.d2asystems.util.ObjectSafe;
import com.d2asystems.util.Volume;
import com.valvaza.Item;
import com.valvaza.Selection;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Keeps two pieces of state between doTask calls: the database connection and the highest
 * transaction id handled so far.
 */
public class WineEmotionManager extends TaskManager {

    /**
     * Passed to loadManager by the constructor.
     */
    protected static final String FILENAME = "wineEmotionManager.dat";

    /**
     * These match the CARD_KIND column. The query marks User and Loyalty as prepaid and Vip and
     * Restaurant as postpaid. Service is neither; doTask comps its tastes the same way it comps
     * prepaid ones.
     */
    public static final String CARD_TYPE_VIP = "Vip";
    public static final String CARD_TYPE_USER = "User";
    public static final String CARD_TYPE_LOYALTY = "Loyalty";
    public static final String CARD_TYPE_SERVICE = "Service";
    public static final String CARD_TYPE_RESTAURANT = "Restaurant";

    /**
     * These are ACTION column codes, and the query reads only these five. Code 1 is the only one
     * classed as Taste. Recharge (4) and balance refund (9) use the recharge item; deposit (7) and
     * deposit refund (8) use the deposit item.
     */
    protected static final int ACTION_TASTE = 1;
    protected static final int ACTION_CARD_DEPOSIT = 7;
    protected static final int ACTION_CARD_RECHARGE = 4;
    protected static final int ACTION_CARD_DEPOSIT_REFUND = 8;
    protected static final int ACTION_CARD_BALANCE_REFUND = 9;

    /**
     * These are the values of the query's computed TRANSACTION_TYPE column. They are also stored
     * as "transactionType" in an order's description, so the lookups can keep card orders apart
     * from taste orders.
     */
    protected static final String CARD_TRANSACTION = "Card";
    protected static final String TASTE_TRANSACTION = "Taste";

    /**
     * The single parameter is the last handled id, compared with a strict greater-than, and rows
     * come back in ascending ID order so lastTransactionId only grows. PERSONS is left-joined, so
     * CARD_OWNER_NAME is null when a card has no owner row, and the code below checks for that.
     */
    protected static final String SQL_CHECK_LATEST_TRANSACTIONS = "SELECT CONCAT(P.FIRST_NAME, ' ', P.LAST_NAME) CARD_OWNER_NAME, " +
            "TE.ID, TE.ACTION, TE.WINE_NAME, TE.POUR_VALUE, TE.POUR_MLS, TE.CARD_KIND, " +
            "T.CARD_ID, (if(TE.ACTION = 1,'Taste','Card')) TRANSACTION_TYPE, " +
            "(if(TE.CARD_KIND ='User' or TE.CARD_KIND = 'Loyalty',true,false))IS_PREPAID_CARD, " +
            "(if(TE.CARD_KIND ='Vip' or TE.CARD_KIND = 'Restaurant',true,false))IS_POSTPAID_CARD " +
            "FROM TRANSACTIONS_EXPO TE JOIN TRANSACTIONS T on T.ID = TE.ID " +
            "JOIN CARDS C on C.ID = T.CARD_ID LEFT JOIN PERSONS P on P.ID = C.OWNER_ID " +
            "WHERE TE.ID > ? AND TE.ACTION IN (1,7,4,8,9) ORDER BY TE.ID";

    /**
     * Fallback passed to Configuration.getIntegerParam for WINE_EMOTION_PORT.
     */
    public static final int DEFAULT_PORT = 33333;

    /**
     * Null until the first doTask call, and set back to null after any failure so the next call
     * reconnects.
     */
    protected Connection conn = null;
    protected Store store = null;
    protected Terminal terminal = null;
    /**
     * -1 means no row handled yet. Each run raises it to WINE_EMOTION_LAST_TRANSACTION_ID when
     * that stored value is larger.
     */
    protected int lastTransactionId = -1;

    public WineEmotionManager(Store store, Terminal terminal) {
        this.store = store;
        this.terminal = terminal;
        loadManager(FILENAME);
    }

    /**
     * A failure to close the connection is printed, and super.shutdown() still runs.
     */
    public void shutdown() {
        try {
            if (conn != null) {
                conn.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.shutdown();
    }

    /**
     * Each row has its own try block, so an ExistingTransactionException skips only that row. Any
     * other exception ends the run: the connection is closed and nulled and the exception is
     * rethrown, leaving lastTransactionId at the last row that finished, so the failed row is read
     * again next time.
     */
    public void doTask() throws Exception {
        if (store.isOpen()) {
            try {
                // Boolean.parseBoolean yields false for null or any text other than "true"
                // (ignoring case), so debug output is off unless the parameter is set.
                boolean debug = Boolean.parseBoolean(store.getParam("WINE_EMOTION_DEBUG"));
                if (debug) {
                    System.out.println("WineEmotionManager.doTask()");
                }

                // The connection is reused across runs. It is built from the host, username and
                // password store parameters, the configured port and the fixed database name
                // winestormexternal.
                if (conn == null) {
                    conn = DriverManager.getConnection("jdbc:mysql://" + store.getParam("WINE_EMOTION_HOST") + ":" +
                            Configuration.getIntegerParam("WINE_EMOTION_PORT", DEFAULT_PORT) + "/" + "winestormexternal",
                        store.getParam("WINE_EMOTION_USERNAME"),
                        store.getParam("WINE_EMOTION_PASSWORD"));
                }

                // A missing parameter counts as -1. A non-numeric value throws
                // NumberFormatException, which the outer catch handles by closing the connection
                // and rethrowing.
                int lastTransactionIdFromServer = store.getParam("WINE_EMOTION_LAST_TRANSACTION_ID") == null ? -1 : Integer.parseInt(store.getParam("WINE_EMOTION_LAST_TRANSACTION_ID"));

                // orderSafe supplies the per-remoteId write locks taken below. The single backup
                // manager serves every row of this run and is released in each row's finally
                // block.
                ObjectSafe orderSafe = Manager.getOrderManager().getOrderSafe();
                OrderBackupManager orderBackupManager = new OrderBackupManager(store, Manager.getOrderManager());

                // Initialize the local user
                User wineMotionUser = getWineMotionUser();

                // Initialize the lastTransactionId
                lastTransactionId = lastTransactionIdFromServer > lastTransactionId ? lastTransactionIdFromServer : lastTransactionId;

                // try-with-resources closes the statement and result set even when a row throws
                // out of the loop.
                try (PreparedStatement stmt = conn.prepareStatement(SQL_CHECK_LATEST_TRANSACTIONS)) {
                    // Set parameters
                    stmt.setInt(1, lastTransactionId);

                    try (ResultSet rs = stmt.executeQuery()) {

                        while (rs.next()) {
                            if (debug) {
                                System.out.println("WineEmotionManager.doTask() processing ID: " + rs.getInt("ID"));
                            }

                            int transactionId = rs.getInt("ID");
                            long amount = rs.getLong("POUR_VALUE");
                            long millilitersPoured = rs.getLong("POUR_MLS");
                            String cardType = rs.getString("CARD_KIND");
                            String cardId = rs.getString("CARD_ID");
                            String wineName = rs.getString("WINE_NAME");
                            String transactionType = rs.getString("TRANSACTION_TYPE");
                            String cardOwnerName = rs.getString("CARD_OWNER_NAME");
                            int action = rs.getInt("ACTION");
                            // -1 means the multiplier is left unset; only the fallback volume
                            // match below changes it.
                            int multiplier = -1;
                            Item item = null;
                            boolean isPrePaidCard = rs.getBoolean("IS_PREPAID_CARD");
                            boolean isPostPaidCard = rs.getBoolean("IS_POSTPAID_CARD");

                            // Refund rows get order type -9, and getCardTransactionOrders uses
                            // that type to keep refunds and charges on separate orders.
                            boolean isRefundCardTransaction = action == 9 || action == 8; //WineEmotion Refund action codes
                            // newOrder tells the locked section whether to clone an existing
                            // order. workingOrder is set back to null once written, so the finally
                            // block releases only an order that was not written.
                            boolean newOrder = false;
                            CustomerOrder workingOrder = null;

                            try {
                                // Deposit and Update transaction order
                                CustomerOrder order;

                                // Get item
                                if (transactionType.equals(CARD_TRANSACTION)) {
                                    // If an item-id parameter is missing, Long.parseLong throws
                                    // NumberFormatException. That is not an
                                    // ExistingTransactionException, so it aborts the whole run.
                                    if (action == ACTION_CARD_RECHARGE || action == ACTION_CARD_BALANCE_REFUND) {
                                        item = store.getItem(Long.parseLong(store.getParam("WINE_EMOTION_PREPAID_CARD_RECHARGE_ITEM_ID")));
                                    } else if (action == ACTION_CARD_DEPOSIT || action == ACTION_CARD_DEPOSIT_REFUND) {
                                        item = store.getItem(Long.parseLong(store.getParam("WINE_EMOTION_CARD_DEPOSIT_ITEM_ID")));
                                    }

                                    // Throws ExistingTransactionException when any order for this
                                    // card already holds this transaction id, which skips the row.
                                    order = getCardTransactionOrders(cardId, transactionId, isRefundCardTransaction);
                                } else {
                                    // Find the wine item by its recipe volume, or by name in the menu
                                    if (Boolean.parseBoolean(store.getParam("MODULE_INVENTORY"))) {
                                        // Tracks the smallest-volume matching item, used when no
                                        // recipe volume equals the poured amount.
                                        Item candidateItem = null;
                                        long candidateMilliliterAmount = -1;

                                        // This feature needs MODULE_INVENTORY flag activated
                                        Enumeration itemsEnum = store.getItems();
                                        while (itemsEnum.hasMoreElements()) {
                                            Item currentItem = (Item) itemsEnum.nextElement();

                                            // This is a substring match, so several items can
                                            // qualify; the first one with an exact volume wins.
                                            if (currentItem.getName().contains(wineName.trim())) {
                                                Recipe currentRecipe = (Recipe) currentItem.getRecipe();

                                                Iterator<com.valvaza.Ingredient> ingredients = currentRecipe.getIngredients().iterator();
                                                while (ingredients.hasNext()) {
                                                    com.valvaza.Ingredient ingredient = ingredients.next();
                                                    // The quantity is cloned so that rescaling does not
                                                    // change the stored recipe. For example, a stored
                                                    // 1500000 becomes 150.
                                                    Measurement quantity = (Measurement) currentRecipe.getQuantity(ingredient).clone();
                                                    // Stored quantities are scaled by 10000
                                                    quantity.setValue((double) quantity.longValue() / 10000.0);

                                                    // Only Volume quantities with unit code 2 are
                                                    // compared; other ingredients are ignored.
                                                    if (quantity instanceof Volume && quantity.getUnit() == 2) {
                                                        // Item Ingredients must contain a WineEmotion ingredient with the milliliters poured
                                                        if (quantity.longValue() == millilitersPoured) {
                                                            item = currentItem;
                                                            // Leaves the ingredient loop; the check after it
                                                            // then leaves the item loop.
                                                            break;
                                                        } else {
                                                            // Fallback candidate used when no exact volume match is found
                                                            if (candidateItem == null) {
                                                                candidateItem = currentItem;
                                                                candidateMilliliterAmount = quantity.longValue();
                                                            } else if (candidateMilliliterAmount > quantity.longValue()) {
                                                                // Prefer the candidate with the smaller volume
                                                                candidateItem = currentItem;
                                                                candidateMilliliterAmount = quantity.longValue();
                                                            }
                                                        }
                                                    }
                                                }

                                                if (item != null) {
                                                    break;
                                                }
                                            }
                                        }

                                        // Example: 75 ml poured with a 150 ml candidate gives
                                        // round(7500 / 150) = 50. If nothing matched, item stays
                                        // null and the row adds nothing.
                                        if (item == null) {
                                            item = candidateItem;
                                            // Set multiplier in case the items has a different amount of mls
                                            multiplier = (int) Math.round((double) (millilitersPoured * 100) / (double) candidateMilliliterAmount);
                                        }
                                    } else {
                                        // Find Item
                                        Menu menu = (Menu) store.getMenuByItemName(wineName);
                                        // Without the inventory module, the item must match the
                                        // wine name exactly through its menu.
                                        item = menu == null ? null : menu.getItem(wineName);
                                    }

                                    // Prepaid and Service taste orders are closed after each
                                    // comped selection, so closed orders are included here to keep
                                    // adding to the same order.
                                    order = getTasteTransactionOrders(cardId, isPrePaidCard || cardType.equals(CARD_TYPE_SERVICE), transactionId);
                                }

                                // A row with no resolved item writes nothing, but
                                // lastTransactionId still moves past it.
                                if (item != null) {
                                    String remoteId;

                                    // Use the existing order, or create one if none was found
                                    if (order != null) {
                                        // Only the remoteId is kept here; the order itself is
                                        // cloned later, under its lock.
                                        remoteId = order.getRemoteId();
                                    } else {
                                        // Create order name
                                        String orderName = "WE " + (cardType.equals(CARD_TYPE_LOYALTY) || cardType.equals(CARD_TYPE_VIP) ? (cardOwnerName != null ? cardOwnerName : "") : cardType.equals(CARD_TYPE_SERVICE) ? cardType : "") + " " + cardId;

                                        // Example names: a Service card 55 gives "WE Service 55";
                                        // a User card or an owner-less Loyalty card gives "WE "
                                        // followed by an empty part, a space and the card id.
                                        workingOrder = Manager.getOrderManager().newOrder();
                                        // The description starts as an empty JSON object. It
                                        // carries cardId, transactionType and cardType, which the
                                        // two lookup methods read to match later rows to this
                                        // order.
                                        workingOrder.setDescription("{}");
                                        workingOrder.setDescriptionValue("cardId", cardId);
                                        workingOrder.setDescriptionValue("transactionType", transactionType);
                                        workingOrder.setDescriptionValue("cardType", cardType);
                                        workingOrder.setTerminal(terminal);
                                        workingOrder.setArea(terminal.getArea());
                                        workingOrder.setSeats(0);

                                        workingOrder.setName(orderName);
                                        workingOrder.setServer(wineMotionUser);

                                        // A non-refund Service order matches neither branch, so
                                        // its type stays as newOrder created it.
                                        if (isRefundCardTransaction) {
                                            workingOrder.setType(-9);
                                        } else {
                                            if (isPrePaidCard) {
                                                String orderType = store.getParam("WINE_EMOTION_PREPAID_ORDER_TYPE");
                                                if (orderType != null) {
                                                    // A non-numeric parameter makes Integer.parseInt
                                                    // throw, which aborts the run.
                                                    workingOrder.setType(Integer.parseInt(orderType));
                                                }
                                            } else if (isPostPaidCard) {
                                                String orderType = store.getParam("WINE_EMOTION_POSTPAID_ORDER_TYPE");
                                                if (orderType != null) {
                                                    workingOrder.setType(Integer.parseInt(orderType));
                                                }
                                            }
                                        }

                                        ValvaZa.fireActivity(new ActivityEvent(ActivityEvent.NEW_ORDER, workingOrder));

                                        newOrder = true;
                                        remoteId = workingOrder.getRemoteId();
                                    }


                                    // The lock is keyed by remoteId and released in the finally
                                    // block even when writing fails.
                                    ReentrantReadWriteLock.WriteLock writeLock = orderSafe.writeLock(remoteId);
                                    writeLock.lock();
                                    try {
                                        if (!newOrder) {
                                            // An existing order is changed through a clone taken
                                            // under the lock. The clone is what writeOrder
                                            // receives, and it is released in the finally block if
                                            // the write is not reached.
                                            workingOrder = Manager.getOrderManager().cloneOrder((CustomerOrder) Manager.getOrderManager().getOrder(remoteId));
                                        }

                                        // Reopening lets selections be added to prepaid and
                                        // Service taste orders that were closed after an earlier
                                        // row.
                                        if (workingOrder.isClosed()) {
                                            workingOrder.reOpen();
                                        }

                                        // Set the order in the order backup manager
                                        orderBackupManager.setOrder(workingOrder);

                                        com.valvaza.MainSelection selection = new WineEmotionSelection(workingOrder);
                                        workingOrder.initSelection(selection, item, store, (Menu) store.getMenu(item), wineMotionUser, 1, 1, 1);
                                        // checkForExistingTransaction matches on this refId to
                                        // detect a repeated row.
                                        selection.setRefId(transactionId);

                                        // Only the volume-fallback path sets the multiplier.
                                        if (multiplier != -1) {
                                            selection.setMultiplier(multiplier);
                                        }

                                        // The row's POUR_VALUE becomes the selection's set charge.
                                        selection.setSetCharge(amount);

                                        // Add the selections to the order
                                        workingOrder.add(selection);

                                        ValvaZa.fireActivity(new ActivityEvent(ActivityEvent.ADD_ITEM, selection, 1));
                                        // The recipe's order method receives quantity times
                                        // multiplier, so a multiplier of 50 with quantity 1 passes
                                        // 50.
                                        selection.getRecipe().order(selection.getQuantity() * selection.getMultiplier());

                                        // Applies only to taste rows on prepaid or Service cards;
                                        // card actions and postpaid tastes stay uncomped.
                                        if (transactionType.equals(TASTE_TRANSACTION) && (isPrePaidCard || cardType.equals(CARD_TYPE_SERVICE))) {
                                            // Add a comp to cover the contents of the order on Prepaid cards or free
                                            // Meaning it will discount any paid amount and represent a 0 value order

                                            Comp wineMotionComp = new Comp(-1L);
                                            String compName;
                                            if (isPrePaidCard) {
                                                // The comp name comes from the parameter, or from a
                                                // built-in default when the parameter is missing.
                                                compName = (store.getParam("WINE_EMOTION_PREPAID_CARD_COMP_NAME") == null) ? "WineEmotion Prepaid Card" : store.getParam("WINE_EMOTION_PREPAID_CARD_COMP_NAME");
                                            } else {
                                                compName = (store.getParam("WINE_EMOTION_SERVICE_CARD_COMP_NAME") == null) ? "WineEmotion Service Card" : store.getParam("WINE_EMOTION_SERVICE_CARD_COMP_NAME");
                                            }
                                            wineMotionComp.setName(compName);
                                            wineMotionComp.setPercentage(10000);

                                            selection.setComplimentary(wineMotionComp, wineMotionUser);
                                            // The comp description records the card id, plus the
                                            // owner name when the query returned one.
                                            selection.setComplimentaryDescription("Card Id: " + cardId + (cardOwnerName != null ? " Card Owner: " + cardOwnerName : ""));

                                            // Close this order for this selection only
                                            workingOrder.close();
                                        }

                                        // Write the order
                                        Manager.getOrderManager().writeOrder(workingOrder, orderBackupManager, wineMotionUser, true);
                                        // Cleared so that the finally block does not release the
                                        // order that was just written.
                                        workingOrder = null;
                                    } finally {
                                        writeLock.unlock();
                                    }
                                }
                            } catch (ExistingTransactionException ete) {
                                // The row is skipped, but lastTransactionId still advances to it
                                // after the finally block.
                                System.out.println("Existing transaction found: " + ete.getMessage());
                            } finally {
                                if (workingOrder != null) {
                                    // Reached only when an order was created or cloned but not
                                    // written.
                                    workingOrder.release();
                                }
                                orderBackupManager.release();
                            }

                            // Reached only when the row completed or was skipped as a duplicate.
                            lastTransactionId = transactionId;
                        }
                    }
                }
            } catch (Exception e) {
                // Closing and nulling the connection makes the next doTask reconnect; the original
                // exception is then rethrown.
                if (conn != null) {
                    try {
                        conn.close();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }

                    conn = null;
                }

                throw e;
            }
        }
    }

    /**
     * Scans every order for this card id. Any match that already holds the transaction id throws.
     * Of the open Card orders whose type is -9 exactly when this is a refund, the last one
     * enumerated is returned, or null if there is none.
     */
    private CustomerOrder getCardTransactionOrders(String cardId, long transactionId, boolean isRefundCardTransaction) throws ExistingTransactionException {
        CustomerOrder foundOrder = null;

        // Search for an existing order
        Enumeration orders = Manager.getOrderManager().getOrders();

        while (orders.hasMoreElements()) {
            CustomerOrder currentOrder = (CustomerOrder) orders.nextElement();
            String currentCardId = currentOrder.getDescriptionValue("cardId");
            if (currentCardId != null && currentCardId.equals(cardId)) {
                checkForExistingTransaction(currentOrder, transactionId);

                if (!currentOrder.getDescriptionValue("transactionType").equals(CARD_TRANSACTION) ||
                        currentOrder.isClosed() ||
                        (isRefundCardTransaction && currentOrder.getType() != -9) ||
                        (!isRefundCardTransaction && currentOrder.getType() == -9))
                    continue;

                foundOrder = currentOrder;
            }
        }

        return foundOrder;
    }

    /**
     * Scans every order for this card id. Any match holding the transaction id throws. Returns the
     * last Taste order enumerated, skipping closed ones unless includeClosedOrders is true, or
     * null if there is none.
     */
    private CustomerOrder getTasteTransactionOrders(String cardId, boolean includeClosedOrders, long transactionId) throws ExistingTransactionException {
        CustomerOrder foundOrder = null;
        // Search for an existing order
        Enumeration orders = Manager.getOrderManager().getOrders();

        while (orders.hasMoreElements()) {
            CustomerOrder currentOrder = (CustomerOrder) orders.nextElement();
            String currentCardId = currentOrder.getDescriptionValue("cardId");
            if (currentCardId != null && currentCardId.equals(cardId)) {
                checkForExistingTransaction(currentOrder, transactionId);

                if (!currentOrder.getDescriptionValue("transactionType").equals(TASTE_TRANSACTION) ||
                        (!includeClosedOrders && currentOrder.isClosed()))
                    continue;

                foundOrder = currentOrder;
            }
        }
        return foundOrder;
    }

    /**
     * Checks every selection on the order, but only touchscreen WineEmotionSelections count, and
     * only by refId.
     */
    private void checkForExistingTransaction(CustomerOrder order, long transactionId) throws ExistingTransactionException {
        Iterator<? extends Selection> selections = order.getSelections().iterator();
        while (selections.hasNext()) {
            Selection selection = selections.next();
            if (selection instanceof com.valvaza.touchscreen.WineEmotionSelection &&
                    selection.getRefId() == transactionId) {
                throw new ExistingTransactionException("Order RemoteId: " + order.getRemoteId());
            }
        }
    }

    /**
     * The report joins the given text with the store's extended name and the terminal's name and
     * id; a new Exception with no message supplies the stack trace.
     */
    public void notifyThreadFailed(String text) {
        sendExceptionEmail(text + " - " + store.getExtendedName() + ": " + terminal.getName() + " (ID: " + terminal.getId() + ")", "", new Exception());
    }

    /**
     * Returns the first user in store order who is granted WINE_EMOTION_USER, or null if there is
     * none. doTask uses this user as the server, the comp's user and the writer.
     */
    private User getWineMotionUser() {
        User user = null;

        Enumeration e = store.getUsers();

        while (e.hasMoreElements()) {
            User u = (User) e.nextElement();

            if (u.isGranted(store, "WINE_EMOTION_USER")) {
                user = u;
                break;
            }
        }

        return user;
    }

    /**
     * A private checked exception that marks a transaction already recorded; its message holds the
     * order's remote id.
     */
    private static class ExistingTransactionException extends Exception {

        public ExistingTransactionException(String s) {
            super(s);
        }
    }
}
