/*
 * Shared constant tables plus one lookup method. Each group of ints names the numbered slots of
 * one kind of record, such as a request, an order, a selection, a payment, a customer or an
 * activity log entry, and a few groups are plain code sets instead. The same numbers are reused
 * from group to group, so a value only has meaning together with its group's prefix. Most groups
 * start at 0 and rise by one with no gaps, but the two DELETED_ groups start at 1. The only
 * method, getUser, takes a Store and a user id and returns a User.
 */
package com.valvaza;

public interface OrderHandler {


    /**
     * Top-level slots. Slot 1 carries the data, and slots 2 to 5 carry the store and menu update
     * dates, each date followed by its _MILLIS slot. The RET_ group below keeps the same numbers
     * for slots 2 to 5.
     */
    public static final int
            UPDATE = 0,
            DATA = 1,
            STORE_DATE_UPDATED = 2,
            STORE_DATE_UPDATED_MILLIS = 3,
            MENU_DATE_UPDATED = 4,
            MENU_DATE_UPDATED_MILLIS = 5;

    /**
     * Forty-six order slots, numbered 0 to 45. Several of them share a name with groups further
     * down (selections, payments, customer, activity logs, discounts, rules), and those groups
     * number their own slots again from 0 or 1. Appending a new slot as 46 leaves every existing
     * number unchanged.
     */
    public static final int
            ORDER_ID = 0,
            ORDER_DATE_UPDATED = 1,
            ORDER_DATE_UPDATED_MILLIS = 2,
            ORDER_SERVER_ID = 3,
            ORDER_AREA_ID = 4,
            ORDER_TYPE = 5,
            ORDER_NAME = 6,
            ORDER_SEATS = 7,
            ORDER_ADDRESS = 8,
            ORDER_CITY = 9,
            ORDER_STATE = 10,
            ORDER_ZIP = 11,
            ORDER_TEL = 12,
            ORDER_TAXES = 13,
            ORDER_SELECTIONS = 14,
            ORDER_PAYMENTS = 15,
            ORDER_CLOSED = 16,
            ORDER_TERMINAL_ID = 17,
            ORDER_STORE_ID = 18,
            ORDER_CUSTOMER = 19,
            ORDER_GRATUITY_PERCENTAGE = 20,
            ORDER_GRATUITY_MIN_SEATS = 21,
            ORDER_ACTIVITY_LOGS = 22,
            ORDER_AREA_LOCATION_ID = 23,
            ORDER_FLOATING_LOCATION_X = 24,
            ORDER_FLOATING_LOCATION_Y = 25,
            ORDER_REMOTE_ID = 26,
            ORDER_MASTER = 27,
            ORDER_ELAPSED = 28,
            ORDER_LATEST_ELAPSED = 29,
            ORDER_VERSION = 30,
            ORDER_BATCH_ID = 31,
            ORDER_LOCAL_CREATED = 32,
            ORDER_DISCOUNTS = 33,
            ORDER_WAS_MASTER = 34,
            ORDER_DRIVER_ID = 35,
            ORDER_DRIVER_ASSIGNED_DATE = 36,
            ORDER_QUICK_SALE = 37,
            ORDER_TAX_OVERRIDE = 38,
            ORDER_RULES = 39,
            ORDER_CLEARED_DATE = 40,
            ORDER_LAST_PRINTED = 41,
            ORDER_TIP_AND_GRATUITY_AFTER_TAX = 42,
            ORDER_TIP_AND_GRATUITY_BEFORE_COMP_AND_DISC = 43,
            ORDER_EXT_ORDER_ID = 44,
            ORDER_DESCRIPTION = 45;

    public static final int
            RET_ORDERS = 0,
            RET_REMOVABLE_ORDERS = 1,
            RET_STORE_DATE_UPDATED = 2,
            RET_STORE_DATE_UPDATED_MILLIS = 3,
            RET_MENU_DATE_UPDATED = 4,
            RET_MENU_DATE_UPDATED_MILLIS = 5;

    /**
     * Forty selection slots, numbered 0 to 39. SELECTION_TYPE at 28 is a single slot, while the
     * SELECTION_TYPE_ codes below form a separate set of numbers.
     */
    public static final int
            SELECTION_ACTION = 0,
            SELECTION_ID = 1,
            SELECTION_DESCRIPTION = 2,
            SELECTION_RECIPE_ID = 3,
            SELECTION_MENU_ID = 4,
            SELECTION_NAME = 5,
            SELECTION_PRICE = 6,
            SELECTION_ADDITION_PRICE = 7,
            SELECTION_SIDE_COUNT = 8,
            SELECTION_SEAT = 9,
            SELECTION_COURSE = 10,
            SELECTION_QUANTITY = 11,
            SELECTION_ORDERED_BY = 12,
            SELECTION_COMP_NAME = 13,
            SELECTION_COMP_PERCENTAGE = 14,
            SELECTION_COMP_BY = 15,
            SELECTION_INGREDIENTS = 16,
            SELECTION_PREPARATIONS = 17,
            SELECTION_EXEMPTIONS = 18,
            SELECTION_SIDES = 19,
            SELECTION_DEFAULT_SIDES = 20,
            SELECTION_DEFAULT_EXEMPTIONS = 21,
            SELECTION_REMOTE_ID = 22,
            SELECTION_CHANGED_BY = 23,
            SELECTION_COMP_DESCRIPTION = 24,
            SELECTION_MULTIPLIER = 25,
            SELECTION_ELAPSED = 26,
            SELECTION_LOCAL_CREATED = 27,
            SELECTION_TYPE = 28,
            SELECTION_REF_NUMBER = 29,
            SELECTION_REF_ID = 30,
            SELECTION_MAIN_SELECTIONS = 31,
            SELECTION_LOYALTY_BY = 32,
            SELECTION_GROUP_REMOTE_ID = 33,
            SELECTION_COMP_ID = 34,
            SELECTION_TAXES = 35,
            SELECTION_ADDITION_TAXES = 36,
            SELECTION_COMBINE_SIDES = 37,
            SELECTION_HOLD = 38,
            SELECTION_SET_CHARGE = 39;

    /**
     * Twelve type codes, numbered 0 to 11. Their values overlap the selection slot numbers above,
     * so a code and a slot with the same number are not interchangeable.
     */
    public static final int
            SELECTION_TYPE_MAIN_SELECTION = 0,
            SELECTION_TYPE_SIDE_SELECTION = 1,
            SELECTION_TYPE_GIFT_CARD_SELECTION = 2,
            SELECTION_TYPE_COMBO_SELECTION = 3,
            SELECTION_TYPE_DELIVERY_CHARGE_SELECTION = 4,
            SELECTION_TYPE_DEPOSIT_SELECTION = 5,
            SELECTION_TYPE_TIME_BASED_SELECTION = 6,
            SELECTION_TYPE_SACOA_SELECTION = 7,
            SELECTION_TYPE_PERCENTAGE_SELECTION = 8,
            SELECTION_TYPE_OVERAGE_SELECTION = 9,
            SELECTION_TYPE_ROUNDING_SELECTION = 10,
            SELECTION_TYPE_WINE_EMOTION = 11;

    /**
     * Starts at 1, so no name in this group covers 0. The DELETED_DISCOUNT_ group does the same.
     */
    public static final int
            DELETED_SELECTION_ID = 1,
            DELETED_SELECTION_CHANGED_BY = 2,
            DELETED_SELECTION_REMOTE_ID = 3;


    /**
     * Ten discount slots, numbered 0 to 9. As in the selection group, the action sits at 0 and the
     * id at 1.
     */
    public static final int
            DISCOUNT_ACTION = 0,
            DISCOUNT_ID = 1,
            DISCOUNT_NAME = 2,
            DISCOUNT_DESCRIPTION = 3,
            DISCOUNT_AMOUNT = 4,
            DISCOUNT_DISC_BY = 5,
            DISCOUNT_AUTH_BY = 6,
            DISCOUNT_REMOTE_ID = 7,
            DISCOUNT_ELAPSED = 8,
            DISCOUNT_LOYALTY_POINTS_NEEDED = 9;

    public static final int
            DELETED_DISCOUNT_ID = 1,
            DELETED_DISCOUNT_REMOTE_ID = 2;


    public static final int
            CHANGE_ID = 0,
            CHANGE_TYPE = 1,
            CHANGE_CHARGE = 2,
            CHANGE_QUANTITY = 3,
            CHANGE_RECIPE_ID = 4,
            CHANGE_TAXES = 5;

    /**
     * Three slots that pair a preparation id with its charge and its taxes.
     */
    public static final int
            PREP_CHARGE_PREPARATION_ID = 0,
            PREP_CHARGE_CHARGE = 1,
            PREP_CHARGE_TAXES =2;

    /**
     * Three side slots: the default count, the extra count, and then the side data at 2.
     */
    public static final int
            SIDE_DEFAULT_COUNT = 0,
            SIDE_EXTRA_COUNT = 1,
            SIDE_DATA = 2;

     /**
      * Twelve slots for an order reply, numbered 0 to 11. The id and message come first, then the
      * closed state, then the update dates, each followed by its _MILLIS slot. Selections and
      * customer id follow, and the order data is last at 11.
      */
     public static final int
      	   RET_ORDER_ID = 0,
      	   RET_ORDER_MESSAGE = 1,
      	   RET_ORDER_CLOSED = 2,
      	   RET_ORDER_DATE_UPDATED = 3,
      	   RET_ORDER_DATE_UPDATED_MILLIS = 4,
      	   RET_SELECTIONS = 5,
      	   RET_CUSTOMER_ID = 6,
      	   RET_ORDER_STORE_DATE_UPDATED = 7,
      	   RET_ORDER_STORE_DATE_UPDATED_MILLIS = 8,
      	   RET_ORDER_MENU_DATE_UPDATED = 9,
      	   RET_ORDER_MENU_DATE_UPDATED_MILLIS = 10,
      	   RET_ORDER_DATA = 11;



     /**
      * Seven slots for a customer order reply, numbered 0 to 6. The id and message stay at 0 and 1
      * as in the order reply, but the closed, selections and customer id slots are gone, so every
      * later number shifts down. For example, the data sits at 6 here against 11 in the order
      * reply.
      */
     public static final int
      	   RET_CUSTOMER_ORDER_ID = 0,
      	   RET_CUSTOMER_ORDER_MESSAGE = 1,
      	   RET_CUSTOMER_ORDER_STORE_DATE_UPDATED = 2,
      	   RET_CUSTOMER_ORDER_STORE_DATE_UPDATED_MILLIS = 3,
      	   RET_CUSTOMER_ORDER_MENU_DATE_UPDATED = 4,
      	   RET_CUSTOMER_ORDER_MENU_DATE_UPDATED_MILLIS = 5,
      	   RET_CUSTOMER_ORDER_DATA = 6;


    /**
     * Two slots per selection in a reply: the id at 0 and the quantity at 1.
     */
    public static final int
            RET_SELECTION_ID = 0,
            RET_SELECTION_QUANTITY = 1;


        

    /**
     * Forty-four payment slots, numbered 0 to 43. Several carry order state next to the payment
     * itself, such as the order id, update dates, version and master flags. The currency code at
     * 34 is followed by four foreign-currency amounts at 35 to 38.
     */
    public static final int
    		PAYMENT_ID = 0, 
    		PAYMENT_NAME = 1,
    		PAYMENT_TYPE = 2,
    		PAYMENT_VOID_BY = 3, 
    		PAYMENT_CREATED_BY = 4, 
    		PAYMENT_NUMBER = 5,
    		PAYMENT_EXP_DATE = 6,
    		PAYMENT_SUB_TOTAL = 7,
    		PAYMENT_TIP = 8,
    		PAYMENT_APPROVAL = 9, 
    		PAYMENT_PAYROLL_TIP = 10, 
    		PAYMENT_RESP_CODE = 11, 
    		PAYMENT_REF_NUMBER = 12,
    		PAYMENT_TERMINAL_ID = 13,
    		PAYMENT_CARD_TYPE = 14,
    		PAYMENT_TRACK1 = 15,
    		PAYMENT_TRACK2 = 16,
    		PAYMENT_TRACK3 = 17,
    		PAYMENT_ORDER_ID = 18,
    		PAYMENT_STORE_ID = 19,
    		PAYMENT_ORDER_DATE_UPDATED = 20,
    		PAYMENT_ORDER_DATE_UPDATED_MILLIS = 21,
    		PAYMENT_MANUAL = 22,
    		PAYMENT_GRATUITY = 23,
            PAYMENT_REMOTE_ID = 24,
            PAYMENT_ORDER_REMOTE_ID = 25,
            PAYMENT_CHANGE = 26,
            PAYMENT_ELAPSED = 27,
            PAYMENT_ORDER_LATEST_ELAPSED = 28,
            PAYMENT_ORDER_VERSION = 29,
            PAYMENT_ORDER_MASTER = 30,
            PAYMENT_CASH_DRAWER_ID = 31,
            PAYMENT_ORDER_WAS_MASTER = 32,
            PAYMENT_HOST_DATA = 33,
            PAYMENT_FOREIGN_CURRENCY_CODE = 34,
            PAYMENT_FOREIGN_CURRENCY_SUB_TOTAL = 35,
            PAYMENT_FOREIGN_CURRENCY_GRATUITY = 36,
            PAYMENT_FOREIGN_CURRENCY_TIP = 37,
            PAYMENT_FOREIGN_CURRENCY_TENDERED = 38,
            PAYMENT_BALANCE = 39,
            PAYMENT_CAPTURED = 40,
            PAYMENT_MIME_TYPE = 41,
            PAYMENT_PAYMENT_TERMINAL_ID = 42,
            PAYMENT_CARD_ENTRY_MODE = 43;


    /**
     * Ten payment reply slots, numbered 0 to 9. The processed flag comes first, and slots 3 to 8
     * hold three date pairs, each a date slot followed by its _MILLIS slot.
     */
    public static final int
            RET_PAYMENT_PROCESSED = 0,
            RET_PAYMENT_MESSAGE = 1,
            RET_PAYMENT_ID = 2,
            RET_PAYMENT_ORDER_DATE_UPDATED = 3,
            RET_PAYMENT_ORDER_DATE_UPDATED_MILLIS = 4,
            RET_PAYMENT_STORE_DATE_UPDATED = 5,
            RET_PAYMENT_STORE_DATE_UPDATED_MILLIS = 6,
            RET_PAYMENT_MENU_DATE_UPDATED = 7,
            RET_PAYMENT_MENU_DATE_UPDATED_MILLIS = 8,
            RET_PAYMENT_ORDER_DATA = 9;


    public static final int
            TAX_NAME = 0,
            TAX_TYPE = 1,
            TAX_PERCENTAGE = 2,
            TAX_ROUNDING_METHOD = 3,
            TAX_BEFORE_LOYALTY = 4,
            TAX_TAX_GRATUITY = 5;

    /**
     * Thirty-four customer slots, numbered 0 to 33. Appending a new one as 34 keeps every existing
     * number unchanged.
     */
    public static final int
		      CUSTOMER_ID = 0,
		      CUSTOMER_NAME = 1,
		      CUSTOMER_FIRST_NAME = 2,
		      CUSTOMER_MIDDLE_INITIAL = 3,
		      CUSTOMER_LAST_NAME = 4,
		      CUSTOMER_DESCRIPTION = 5,
		      CUSTOMER_EMAIL_ADDRESS = 6,
		      CUSTOMER_HOME_NUMBER = 7,
		      CUSTOMER_CELL_NUMBER = 8,
		      CUSTOMER_ADDRESS = 9,
		      CUSTOMER_CITY = 10,
		      CUSTOMER_STATE = 11,
		      CUSTOMER_ZIP = 12,
		      CUSTOMER_NET_ON = 13,
              CUSTOMER_REMOTE_ID = 14,
              CUSTOMER_TRACK1 = 15,
              CUSTOMER_TRACK2 = 16,
              CUSTOMER_TRACK3 = 17,
              CUSTOMER_CARD_NUMBER = 18,
              CUSTOMER_DRIVING_DIRECTIONS = 19,
              CUSTOMER_COMP_PERCENTAGE = 20,
              CUSTOMER_ORDERS = 21,
              CUSTOMER_DATE_CREATED = 22,
              CUSTOMER_MESSAGE = 23,
              CUSTOMER_DATE_OF_BIRTH = 24,
              CUSTOMER_LOYALTY_POINTS = 25,
              CUSTOMER_COMPS = 26,
              CUSTOMER_FACEBOOK_USERNAME = 27,
              CUSTOMER_FACEBOOK_UID = 28,
              CUSTOMER_SUBSCRIBE = 29,
              CUSTOMER_UNSUBSCRIBE = 30,
              CUSTOMER_DATE_LAST_LOGIN = 31,
              CUSTOMER_LATITUDE = 32,
              CUSTOMER_LONGITUDE = 33;


    /**
     * Twelve slots for one activity log entry, numbered 0 to 11. Their order differs from the
     * OrderActivityLog constructor arguments: name sits between the quantities and the old price,
     * and description sits between the two prices. Values must therefore be matched by constant,
     * not by argument position. Store id and order id have no slot in this group.
     */
    public static final int
            ORDER_ACTIVITY_LOG_TERMINAL_ID = 0,
            ORDER_ACTIVITY_LOG_USER_ID = 1,
            ORDER_ACTIVITY_LOG_FORCED_BY_ID = 2,
            ORDER_ACTIVITY_LOG_ACTION = 3,
            ORDER_ACTIVITY_LOG_OLD_QUANTITY = 4,
            ORDER_ACTIVITY_LOG_NEW_QUANTITY = 5,
        	ORDER_ACTIVITY_LOG_NAME = 6,
			ORDER_ACTIVITY_LOG_OLD_PRICE = 7,
			ORDER_ACTIVITY_LOG_DESCRIPTION = 8,
			ORDER_ACTIVITY_LOG_NEW_PRICE = 9,
            ORDER_ACTIVITY_LOG_REMOTE_ID = 10,
            ORDER_ACTIVITY_LOG_DATE_CREATED = 11;


    /**
     * Three rule slots. The PARAM_ group below names two further slots, the key at 0 and the value
     * at 1.
     */
    public static final int
        RULE_NAME = 0,
        RULE_TYPE = 1,
        RULE_PARAMS = 2;

    public static final int
            PARAM_KEY = 0,
            PARAM_VALUE = 1;
    
    /**
     * Three action codes: add is 0, update is 1 and delete is 2.
     */
    public static final int 
    	ACTION_ADD = 0,
    	ACTION_UPDATE = 1,
    	ACTION_DELETE = 2;

    /**
     * The one method every implementer must supply. It receives the store and a user id and
     * returns a User.
     */
    public User getUser(Store store, long fSelectedUserId);
}
