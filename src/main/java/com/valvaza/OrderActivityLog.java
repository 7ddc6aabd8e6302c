/*
 * Records one change made to an order as a flat value object: the store, order, terminal and user
 * involved, who forced it, an action code, and the quantity and price before and after. The three
 * constructors chain, each building on the one before. The no-argument form sets every id and the
 * action to -1 and zeroes the quantities and prices. The Store form then copies the store id, and
 * the full form overwrites the rest.
 */
package com.valvaza;

import com.d2asystems.db.RemoteSerializableAdapter;
import com.d2asystems.util.StringUtils;

public class OrderActivityLog extends RemoteSerializableAdapter {
	/**
	 * Action codes kept in the action field. The eighteen values run from 1 to 18 with no gaps, so
	 * a new code needs a value not already used, such as 19.
	 */
	public static final int REMOVE_MAIN_SELECTION = 1;
	public static final int REMOVE_SIDE_SELECTION = 2;
	public static final int REMOVE_PREPARATION = 3;
	public static final int REMOVE_ADDL_INGRED = 4;
	public static final int REMOVE_COMBO_MAIN_SELECTION = 5;

    public static final int PRICE_CHANGE = 6;
    public static final int RE_OPEN_ORDER = 7;
    public static final int REMOVE_DELIVERY_CHARGE = 8;;
    public static final int MERGE_ORDER = 9;;
    public static final int MERGE_INTO_ORDER = 10;;
    public static final int ONLINE_ORDER_PRICE_CHANGE = 11;
    public static final int KITCHEN_INSTRUCTIONS = 12;
    public static final int KVD_ORDER_BROADCAST_MESSAGE = 13;
    public static final int REMOVE_PERCENTAGE_SELECTION = 14;
	public static final int PRINT_ORDER = 15;
	public static final int TRANSFER_ORDER = 16;
	public static final int SPLIT_ORDER = 17;
	public static final int SPLIT_FROM_ORDER = 18;

	private long storeId;
	private long orderId;
	private long terminalId;
	private long userId;
	private long forcedById;
	private int action;
	private int oldQuantity;
	private int newQuantity;
	private long oldPrice;
	private long newPrice;
	
	/**
	 * -1 marks an id or the action as not yet set, while quantities and prices start at 0. The
	 * other two constructors rely on these defaults for any field they do not assign.
	 */
	public OrderActivityLog() {
		this.storeId = -1;

		this.orderId = -1;
		this.terminalId = -1;
		this.userId = -1;
		this.forcedById = -1;
		this.action = -1;
		this.oldQuantity = 0;
		this.newQuantity = 0;
		this.oldPrice = 0;
		this.newPrice = 0;
	}
	
	/**
	 * Calls getId on store straight away, so a null store throws NullPointerException before the
	 * store id is set.
	 */
	public OrderActivityLog(Store store) {
		this();
		
		this.storeId = store.getId();
	}
	
	/**
	 * remoteId is written straight into the inherited field. name goes through setName as given,
	 * while description is first passed through StringUtils.getNonNullValue.
	 */
	public OrderActivityLog(String remoteId, Store store, long orderId, long terminalId, long userId, long forcedById, int action, int oldQuantity, int newQuantity, long oldPrice, long newPrice, String name, String description) {
		this(store);
		
		this.remoteId = remoteId;
	
		this.orderId = orderId;
		this.terminalId = terminalId;
		this.userId = userId;
		this.action = action;
		this.oldQuantity = oldQuantity;
		this.newQuantity = newQuantity;
		this.oldPrice = oldPrice;
		this.newPrice = newPrice;
		this.forcedById = forcedById;
		
		setName(name);
		setDescription(StringUtils.getNonNullValue(description));
	}

	public long getStoreId() {
		return storeId;
	}

	public void setStoreId(long storeId) {
		this.storeId = storeId;
	}

	public long getOrderId() {
		return orderId;
	}

	public void setOrderId(long orderId) {
		this.orderId = orderId;
	}

	public long getTerminalId() {
		return terminalId;
	}

	public void setTerminalId(long terminalId) {
		this.terminalId = terminalId;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public long getForcedById() {
		return this.forcedById;
	}
	
	/**
	 * The parameter is named userId, but the value lands only in forcedById and the userId field
	 * is left unchanged.
	 */
	public void setForcedById(long userId) {
		this.forcedById = userId;
	}
	
	public int getAction() {
		return action;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public void setOldQuantity(int quantity) {
		this.oldQuantity = quantity;
	}
	
	public int getOldQuantity() {
		return this.oldQuantity;
	}
	
	public void setNewQuantity(int quantity) {
		this.newQuantity = quantity;
	}
	
	public int getNewQuantity() {
		return this.newQuantity;
	}
	
	public void setOldPrice(long price) {
		this.oldPrice = price;
	}
	
	public long getOldPrice() {
		return this.oldPrice;
	}
	
	public void setNewPrice(long price) {
		this.newPrice = price;
	}
	
	public long getNewPrice() {
		return this.newPrice;
	}
}
