package com.valvaza;

/**
 * Each constant is a compile-time String constant, so javac copies its value into every class that
 * reads it. After changing a value, recompile all users, or they keep comparing against the old
 * text. Every value here is unique and, except PREPARATION, equal to its field name. A new entry
 * must not reuse an existing value, or the two permissions can no longer be told apart. Many
 * values are prefixes of others: "VOID" starts "VOID_CASH" and "PAY" starts "PAY_CASH". Matching
 * must therefore use exact, case-sensitive equality, not startsWith or contains.
 */
public interface Permissions 
{
    /**
     * ROOT and SUPER_USER are plain strings like every other entry. Nothing in this interface
     * makes either one imply any other permission.
     */
    public static final String ROOT = "ROOT";
    public static final String SUPER_USER = "SUPER_USER";
    //User able to login to the website
    public static final String WEBSITE_LOGIN = "WEBSITE_LOGIN";
    //User able to login to a store terminal
    public static final String STORE_LOGIN = "STORE_LOGIN";
    public static final String STORE_ADMIN_CONTACT = "STORE_ADMIN_CONTACT";
    public static final String ONLINE_ORDER_USER = "ONLINE_ORDER_USER";
    public static final String WINE_EMOTION_USER = "WINE_EMOTION_USER";
    //User can login to the portal
    public static final String PORTAL_LOGIN = "PORTAL_LOGIN";
    //User can administer the portal
    public static final String PORTAL_ADMIN = "PORTAL_ADMIN";
    //User is able to start a new order
    public static final String NEW_ORDER = "NEW_ORDER";
    //User is able to start a quick sale
    public static final String QUICK_SALE = "QUICK_SALE";
    //User is able to adjust tips
    public static final String TIP_ADJUST = "TIP_ADJUST";
    //Users with this permission can do a no sale
    public static final String NO_SALE = "NO_SALE";
    /**
     * A separate value from NO_SALE. This interface defines no link between the two, so holding
     * one does not grant the other.
     */
    public static final String NO_SALE_WHEN_ASSIGNED = "NO_SALE_WHEN_ASSIGNED";
    //Users with this permission can close the store
    public static final String CLOSE_STORE = "CLOSE_STORE";
    /**
     * "SETUP" is a separate value from CUSTOMER_SETUP and VIEW_SETUP. Granting it does not grant
     * either of those here.
     */
    public static final String SETUP = "SETUP";
    //When set, user can access the customer setup
    public static final String CUSTOMER_SETUP = "CUSTOMER_SETUP";
    //When set, user has the ability to add items to the order
    public static final String ADD_ITEM = "ADD_ITEM";
    //When set, user has the ability to add items to the order after a split
    public static final String ADD_ITEM_TO_SPLIT_ORDER = "ADD_ITEM_TO_SPLIT_ORDER";
    //When set, user has the ability to remove an item from the order
    public static final String REMOVE_ITEM = "REMOVE_ITEM";
    //When set, user has the ability to update prices of items on the order
    public static final String MODIFY_ITEM_PRICE = "MODIFY_ITEM_PRICE";
    //When set, user has the ability to make a payment
    public static final String PAY = "PAY";
    //When set, user has the ability to pay by cash
    public static final String PAY_CASH = "PAY_CASH";
    //When set, user has the ability to pay by credit
    public static final String PAY_CREDIT = "PAY_CREDIT";
    //When set, user has the ability to pay by credit by manually entering the card info
    public static final String PAY_CREDIT_MANUAL = "PAY_CREDIT_MANUAL";
    //When set, user has the ability to force a credit payment
    public static final String PAY_CREDIT_FORCE = "PAY_CREDIT_FORCE";
    //When set, user has the ability to process an external credit card
    public static final String PAY_EXT_CREDIT = "PAY_EXT_CREDIT";
    //When set, user has the ability to pay by debit
    public static final String PAY_DEBIT = "PAY_DEBIT";
    //When set, user has the ability to process an external debit card
    public static final String PAY_EXT_DEBIT = "PAY_EXT_DEBIT";
    //When set, user has the ability to process a gift card payment
    public static final String PAY_GIFT = "PAY_GIFT";
    //When set, user has the ability to process an external gift card payment
    public static final String PAY_EXT_GIFT = "PAY_EXT_GIFT";
    //When set, user has the ability to process a coupon payment
    public static final String PAY_COUPON = "PAY_COUPON";
    //When set, user has the ability to pay by check
    public static final String PAY_CHECK = "PAY_CHECK";
    //When set, user has the ability to pay by bill
    public static final String PAY_BILL = "PAY_BILL";
    //When set, user has the ability to force a bill payment
    public static final String PAY_BILL_FORCE = "PAY_BILL_FORCE";
    //When set, user has the ability request Bill payment without presenting card information
    public static final String PAY_BILL_WITHOUT_CARD = "PAY_BILL_WITHOUT_CARD";
    //When set, user has the ability to charge this payment to room number
    public static final String PAY_ROOM_CHARGE = "PAY_ROOM_CHARGE";
    //When set, user has the ability to pay by online credit
    public static final String PAY_ONLINE_CREDIT = "PAY_ONLINE_CREDIT";
    //When set, used has the ability to charge this payment to a play card
    public static final String PAY_PLAY_CARD = "PAY_PLAY_CARD";
    //When set, user has the ability to pay by other payment methods
    public static final String PAY_OTHER = "PAY_OTHER";
    /**
     * "PAY" is a prefix of this value, so any prefix match on PAY would include it along with the
     * payment-method entries.
     */
    public static final String PAY_OVERRIDE_BEFORE_TAX_ONLY = "PAY_OVERRIDE_BEFORE_TAX_ONLY";
    //When set, user has the ability to void payments
    public static final String VOID = "VOID";
    //When set, user has the option to choose void cash
    public static final String VOID_CASH = "VOID_CASH";
    //When set, user has the option to choose void credit
    public static final String VOID_CREDIT = "VOID_CREDIT";
     //When set, user has the ability to process an external credit card void
    public static final String VOID_EXT_CREDIT = "VOID_EXT_CREDIT";
    /**
     * Separate from VOID_CREDIT. Like every entry, it stands on its own value and is not implied
     * by the broader void permissions.
     */
    public static final String VOID_CREDIT_AUTH_ONLY = "VOID_CREDIT_AUTH_ONLY";
    //When set, user has the option to choose void debit
    public static final String VOID_DEBIT = "VOID_DEBIT";
    //When set, user has the ability to process an external debit card void
    public static final String VOID_EXT_DEBIT = "VOID_EXT_DEBIT";
    //When set, user has the option to choose void gift card payment
    public static final String VOID_GIFT = "VOID_GIFT";
     //When set, user has the ability to process an external gift card void
    public static final String VOID_EXT_GIFT = "VOID_EXT_GIFT";
     //When set, user has the option to choose void coupon payment
    public static final String VOID_COUPON = "VOID_COUPON";
    //When set, user has the option to choose void check
    public static final String VOID_CHECK = "VOID_CHECK";
     //When set, user has the option to choose void bill
    public static final String VOID_BILL = "VOID_BILL";
    //When set, user has the option to choose void room charge
    public static final String VOID_ROOM_CHARGE = "VOID_ROOM_CHARGE";
    //When set, user has the option to choose void other
    public static final String VOID_OTHER = "VOID_OTHER";
    //When set, user has the option to choose void online credit payment method
    public static final String VOID_ONLINE_CREDIT = "VOID_ONLINE_CREDIT";
    //When set, user has the option to choose void play card payment method
    public static final String VOID_PLAY_CARD = "VOID_PLAY_CARD";
    /**
     * Shares the _AUTH_ONLY suffix with VOID_CREDIT_AUTH_ONLY, so a suffix test on "_AUTH_ONLY"
     * would match both.
     */
    public static final String INCREMENT_AUTH_ONLY = "INCREMENT_AUTH_ONLY";
    //When set, user has the ability to access all orders
    public static final String ALL_ORDERS = "ALL_ORDERS";
    //When set, user has the ability to access all orders of an area
    public static final String ALL_AREA_ORDERS = "ALL_AREA_ORDERS";
    //When set, user has the ability to close an order
    public static final String CLOSE_ORDER = "CLOSE_ORDER";
    //When set, user has the ability to cancel an order
    public static final String CANCEL_ORDER = "CANCEL_ORDER";
    //When set, user has the ability to transfer an order to a different user
    public static final String TRANSFER_ORDER = "TRANSFER_ORDER";
     //When set, user has ability to transfer their own order to another user
    public static final String TRANSFER_OWN_ORDER = "TRANSFER_OWN_ORDER";
    /**
     * A third transfer permission beside TRANSFER_ORDER and TRANSFER_OWN_ORDER. Each of the three
     * is its own string, and none contains another as a whole value.
     */
    public static final String TRANSFER_ORDER_BY_ATTENDANCE = "TRANSFER_ORDER_BY_ATTENDANCE";
    //When set, user will be able to print the order
    public static final String PRINT_ORDER = "PRINT_ORDER";
    //When set, user has ability to reprint of an order that was printed
    public static final String RE_PRINT_ORDER = "RE_PRINT_ORDER";
    //When set, user has ability to move orders
    public static final String MOVE_ORDER = "MOVE_ORDER";
    //When set, user has ability to rename an order
    public static final String RENAME_ORDER = "RENAME_ORDER";
    //When set, user can create a new order for a different user
    public static final String NEW_ORDER_FOR_OTHERS = "NEW_ORDER_FOR_OTHERS";
    //When set, user can clear the order
    public static final String CLEAR_ORDER = "CLEAR_ORDER";
    /**
     * The field is PREPARATION but the value is "PREPARATIONS", with a trailing S. Anything that
     * builds or reads the string directly must use "PREPARATIONS". Changing the value to match the
     * field would change the string every user compares against.
     */
    public static final String PREPARATION = "PREPARATIONS";
    /**
     * "MODIFY" is a prefix of every MODIFY_* value, such as "MODIFY_ITEM_PRICE". A prefix test for
     * it would match all of them.
     */
    public static final String MODIFY = "MODIFY";
    //When set, user can duplicate an item
    public static final String DUPLICATE = "DUPLICATE";
    /**
     * Spelled out in full, while the gift card, delivery charge, deposit and SACOA entries use
     * "COMP_". A search for one spelling misses the other.
     */
    public static final String COMPLIMENTARY = "COMPLIMENTARY";
    //When set, user can comment an item or order
    public static final String COMMENTS = "COMMENTS";
    //When set, user is able to exempt taxes for an order
    public static final String TAX_EXEMPTION = "TAX_EXEMPTION";
    //When set, user is able to print the daily report
    public static final String PRINT_DAILY_REPORT = "PRINT_DAILY_REPORT";
    //When set, user is able to print the sales status report
    public static final String PRINT_SALES_STATUS_REPORT = "PRINT_SALES_STATUS_REPORT";
    //When set, user is able to print the sales by server report
    public static final String PRINT_SALES_BY_SERVER_REPORT = "PRINT_SALES_BY_SERVER_REPORT";
    //When set, user is able to print the server detail report
    public static final String PRINT_SERVER_DETAIL_REPORT = "PRINT_SERVER_DETAIL_REPORT";
    //When set, user is able to print the payments report
    public static final String PRINT_PAYMENTS_REPORT = "PRINT_PAYMENTS_REPORT";
    //When set, user is able to use the "force clock in" option as opposed to "clock in" option
    public static final String FORCE_CLOCK_IN = "FORCE_CLOCK_IN";
    //When set, user is able to modify availability
    public static final String MODIFY_AVAILABILITY = "MODIFY_AVAILABILITY";
    //When set, user is able to merge orders
    public static final String MERGE = "MERGE";
    //When set, user is able to split orders
    public static final String SPLIT = "SPLIT";
    //When set, user is able to refund an order payment
    public static final String REFUND = "REFUND";
    //When set, user is able to re-open orders
    public static final String RE_OPEN_ORDER = "RE_OPEN_ORDER";
    //When set, user is able to increase the gratuity
    public static final String INC_GRATUITY = "INC_GRATUITY";
    //When set, user is able to report his tips
    public static final String REPORT_TIPS = "REPORT_TIPS";
    //When set, user is able to modify bar codes
    public static final String MODIFY_BAR_CODE = "MODIFY_BAR_CODE";
    //When set, user is allowed to adjust the tip on an order
    public static final String ORDER_TIP_ADJUST = "ORDER_TIP_ADJUST";
    //When set, user can adjust the tip on a new payment
    public static final String NEW_PAYMENT_TIP_ADJUST = "NEW_PAYMENT_TIP_ADJUST";
    public static final String LOGIN_INIT_TABLE_LAYOUT = "LOGIN_INIT_TABLE_LAYOUT";
    //When set, user can switch the demo mode
    public static final String SWITCH_DEMO_MODE = "SWITCH_DEMO_MODE";
    //When set, user can determine if an order should be billable or not
    public static final String SET_BILLABLE = "SET_BILLABLE";
    //When set, user can update customer tracking info
    public static final String SET_CUSTOMER_TRACK_INFO = "SET_CUSTOMER_TRACK_INFO";
    //When set, user is able to view user attendance info
    public static final String VIEW_ATTENDANCE = "VIEW_ATTENDANCE";
    //When set, user is allowed to login without clock in 
    public static final String ALLOW_LOGIN_WITHOUT_CLOCKIN = "ALLOW_LOGIN_WITHOUT_CLOCKIN";
    //When set, user is allowed to choose any start time for a report
    public static final String REPORT_ON_ANY_START_TIME = "REPORT_ON_ANY_START_TIME";
    //When set, user is allowed to change pricing
    public static final String MODIFY_PRICING = "MODIFY_PRICING";
    //When set, user is allowed to cash in the cash drawer
    public static final String CASH_IN_CASH_DRAWER = "CASH_IN_CASH_DRAWER";
    //Permission to allow user to cash out the cash drawer
    public static final String CASH_OUT_CASH_DRAWER = "CASH_OUT_CASH_DRAWER";
    //Permission to allow user to view cash drawer cash out
    public static final String CASH_OUT_CASH_DRAWER_VIEW = "CASH_OUT_CASH_DRAWER_VIEW";
    //Permission to allow a user to postpone cashing out
    public static final String CASH_OUT_CASH_DRAWER_POSTPONE = "CASH_OUT_CASH_DRAWER_POSTPONE";
    /**
     * Differs from CASH_OUT_CASH_DRAWER_POSTPONE only by the final D. The two are separate
     * permissions, so check which one a call site means before editing either.
     */
    public static final String CASH_OUT_CASH_DRAWER_POSTPONED = "CASH_OUT_CASH_DRAWER_POSTPONED";
    //Permission to assign self to cash drawer
    public static final String ASSIGN_CASH_DRAWER = "ASSIGN_CASH_DRAWER";
    //Permission to de-assign self from cash drawer
    public static final String DEASSIGN_CASH_DRAWER = "DEASSIGN_CASH_DRAWER";
    //Permission to assign users to drawers
    public static final String ASSIGN_OTHERS_CASH_DRAWER = "ASSIGN_OTHERS_CASH_DRAWER";
    //Permission to de-assign users from drawers
    public static final String DEASSIGN_OTHERS_CASH_DRAWER = "DEASSIGN_OTHERS_CASH_DRAWER";
    //Permission to cash out user without open orders
    public static final String CASH_OUT_USER_NO_OPEN_ORDERS = "CASH_OUT_USER_NO_OPEN_ORDERS";
    //Permission to cash out user
    public static final String CASH_OUT_USER = "CASH_OUT_USER";
    //Permission to cash out other users
    public static final String CASH_OUT_OTHERS = "CASH_OUT_OTHERS";
    //Permission to view user cash out info
    public static final String CASH_OUT_USER_VIEW = "CASH_OUT_USER_VIEW";
    //Permission to view user cash out info without open orders
    public static final String CASH_OUT_USER_VIEW_NO_OPEN_ORDERS = "CASH_OUT_USER_VIEW_NO_OPEN_ORDERS";
    //Permission to cash out a tip pool
    public static final String CASH_OUT_TIP_POOL = "CASH_OUT_TIP_POOL";
    //Permission to cash out a tip pool without open orders
    public static final String CASH_OUT_TIP_POOL_NO_OPEN_ORDERS = "CASH_OUT_TIP_POOL_NO_OPEN_ORDERS";
    //Permission to add a tip pool
    public static final String ADD_TIP_POOL = "ADD_TIP_POOL";
    //Permission to allow user to exit from app
    public static final String EXIT_APPLICATION = "EXIT_APPLICATION";
    //Permission to allow user to void gift cards
    public static final String VOID_GIFT_CARD = "VOID_GIFT_CARD";
    //Permission to allow user to make gift cards complimentary
    public static final String COMP_GIFT_CARD = "COMP_GIFT_CARD";
    //Permission to allow user to add balance to gift cards
    public static final String ADD_BALANCE_GIFT_CARD = "ADD_BALANCE_GIFT_CARD";
    //User selectable as delivery driver
    public static final String DELIVERY_DRIVER = "DELIVERY_DRIVER";
    //Permission to assign a delivery driver to an order
    public static final String ASSIGN_DRIVER = "ASSIGN_DRIVER";
    //permission grant to pay cash from the order list
    public static final String ORDER_LIST_PAY_CASH = "ORDER_LIST_PAY_CASH";
    
    //permission grant to void delivery charge
    public static final String VOID_DELIVERY_CHARGE = "VOID_DELIVERY_CHARGE";
    
    //permission grant to comp delivery charge
    public static final String COMP_DELIVERY_CHARGE = "COMP_DELIVERY_CHARGE";
    
    //permission grant to void percentage selections
    public static final String VOID_PERCENTAGE_SELECTION = "VOID_PERCENTAGE_SELECTION";
    
    //permission grant to apply petty cash
    public static final String APPLY_PETTY_CASH = "APPLY_PETTY_CASH";
    
    //permission grant to delete order logs
    public static final String REMOVE_ORDER_LOGS = "REMOVE_ORDER_LOGS";
    
    //permission grant to view the hostess guide 
    public static final String VIEW_HOSTESS_GUIDE = "VIEW_HOSTESS_GUIDE";
    
    //permission to exceed the tip out percentage
    public static final String EXCEED_TIP_OUT_PERCENTAGE = "EXCEED_TIP_OUT_PERCENTAGE";
    
    //permission grant to make an interim deposit
    public static final String MAKE_INTERIM_DEPOSIT = "MAKE_INTERIM_DEPOSIT";
    
    //permission grant to exceed max comp per user
    public static final String EXCEED_USER_MAX_COMP = "EXCEED_USER_MAX_COMP";
    
    //permission grant to allow one touch login
    public static final String ONE_TOUCH_LOGIN = "ONE_TOUCH_LOGIN";
    
    public static final String QS_ADD_TO_ORDER = "QS_ADD_TO_ORDER";
    
    //permission to override the non compable setting
    public static final String OVERRIDE_NON_COMPABLE = "OVERRIDE_NON_COMPABLE";
    
    //permission to override the non discountable setting
    public static final String OVERRIDE_NON_DISCOUNTABLE = "OVERRIDE_NON_DISCOUNTABLE";
    
    //permission to redeem loyalty points
    public static final String REDEEM_LOYALTY_POINTS = "REDEEM_LOYALTY_POINTS";
    
    //permission for user to be able to activate deposits manually
    public static final String ACTIVATE_DEPOSIT_MANUAL = "ACTIVATE_DEPOSIT_MANUAL";
    
    //permission for a user to be able to add funds to customer deposits
    public static final String ADD_BALANCE_DEPOSITS = "ADD_BALANCE_DEPOSITS";
    
    //permission for a user to be able to void customer deposit transactions
    public static final String VOID_DEPOSIT = "VOID_DEPOSIT";
    
    //permission for a user to be able to void customer deposit transactions with customer not having enough available funds
    public static final String VOID_DEPOSIT_NOT_ENOUGH_FUNDS_AVAILABLE = "VOID_DEPOSIT_NOT_ENOUGH_FUNDS_AVAILABLE";
    
    //permission for a user to be able to comp customer deposit transactions
    public static final String COMP_DEPOSIT = "COMP_DEPOSIT";
    
    //permission for a user to be able to enable and disable POS terminals
    public static final String ENABLE_DISABLE_TERMINAL = "ENABLE_DISABLE_TERMINAL";
    
    //permission grant to user to clock in ignoring the schedule
    public static final String CLOCK_IN_IGNORE_SCHEDULE = "CLOCK_IN_IGNORE_SCHEDULE";
    
    //permission grant to handle a User Authorization request
    public static final String HANDLE_AUTH_REQUEST = "HANDLE_AUTH_REQUEST";
    
    public static final String LOGIN_AUTO_QS = "LOGIN_AUTO_QS";
    
    //permission control for modifying customer details
    public static final String MODIFY_CUSTOMER = "MODIFY_CUSTOMER";
    
    //permission allows to snooze messages
    public static final String SNOOZE_MESSAGE = "SNOOZE_MESSAGE";
    
    //permission allowing user to void SACOA selections
    public static final String VOID_SACOA_SELECTION = "VOID_SACOA_SELECTION";
    
    //permission allowing user to comp SACOA selections
    public static final String COMP_SACOA_SELECTION = "COMP_SACOA_SELECTION";
    
    //permission allows user to view safe
    public static final String SAFE_VIEW = "SAFE_VIEW";
    
    //permission allows user to access a safe
    public static final String SAFE_ACCESS = "SAFE_ACCESS";
    
    //permission allows user to override the tip percentage threshold
    public static final String OVERRIDE_TIP_PERCENTAGE_THRESHOLD = "OVERRIDE_TIP_PERCENTAGE_THRESHOLD";
    //permission allows user to view phone book
    public static final String VIEW_PHONEBOOK = "VIEW_PHONEBOOK";
    //permission allows user to exceed tab funds thresholds
    public static final String EXCEED_TAB_FUNDS_THRESHOLD = "EXCEED_TAB_FUNDS_THRESHOLD";
    //permission allows user to close with overage
    public static final String CLOSE_WITH_OVERAGE = "CLOSE_WITH_OVERAGE";
    
     //permission allowing user to void overage selections
    public static final String VOID_OVERAGE_SELECTION = "VOID_OVERAGE_SELECTION";
    
    //permission allowing user to void rounding selections
    public static final String VOID_ROUNDING_SELECTION = "VOID_ROUNDING_SELECTION";
    
     //permission allowing user to modify loyalty program setup
    public static final String MODIFY_LOYALTY = "MODIFY_LOYALTY";
    
    //permission allowing user to modify customer loyalty
    public static final String MODIFY_CUSTOMER_LOYALTY = "MODIFY_CUSTOMER_LOYALTY";
    
     //permission allowing user to add promotions on a loyalty program
    public static final String ADD_LOYALTY_PROMOTION = "ADD_LOYALTY_PROMOTION";
    //permission allowing user to remove promotions on a loyalty program
    public static final String REMOVE_LOYALTY_PROMOTION = "REMOVE_LOYALTY_PROMOTION";
    //SACOA permission levels
    public static final String SACOA_LEVEL_1 = "SACOA_LEVEL_1";
    /**
     * The SACOA levels are six unrelated strings. The digit is only text, so the values carry no
     * ordering and no "at least level N" relation. Sorting them as strings matches numeric order
     * only while every level stays a single digit: "SACOA_LEVEL_10" would sort before
     * "SACOA_LEVEL_2".
     */
    public static final String SACOA_LEVEL_2 = "SACOA_LEVEL_2";
    public static final String SACOA_LEVEL_3 = "SACOA_LEVEL_3";
    public static final String SACOA_LEVEL_4 = "SACOA_LEVEL_4";
    public static final String SACOA_LEVEL_5 = "SACOA_LEVEL_5";
    public static final String SACOA_LEVEL_6 = "SACOA_LEVEL_6";
    //permission granting ability to view reports
    public static final String VIEW_REPORTS = "VIEW_REPORTS";
    //permission granting ability to view sales reports
    public static final String VIEW_REPORTS_SALES = "VIEW_REPORTS_SALES";
    //permission granting ability to view deposits reports
    public static final String VIEW_REPORTS_DEPOSITS = "VIEW_REPORTS_DEPOSITS";
    //permission granting ability to view security reports
    public static final String VIEW_REPORTS_SECURITY = "VIEW_REPORTS_SECURITY";
    //permission granting ability to report on statistics
    public static final String VIEW_REPORTS_STATISTICS = "VIEW_REPORTS_STATISTICS";
    //permission granting ability to report general reports
    public static final String VIEW_REPORTS_GENERAL = "VIEW_REPORTS_GENERAL";
    //permission granting ability to report on attendance
    public static final String VIEW_REPORTS_ATTENDANCE = "VIEW_REPORTS_ATTENDANCE";
    //permission granting ability to report on customers
    public static final String VIEW_REPORTS_CUSTOMERS = "VIEW_REPORTS_CUSTOMERS";
    //permission granting ability to report on inventory
    public static final String VIEW_REPORTS_INVENTORY = "VIEW_REPORTS_INVENTORY";
    //permission granting ability to report on cash management
    public static final String VIEW_REPORTS_CASH_MANAGEMENT = "VIEW_REPORTS_CASH_MANAGEMENT";
    //permission granting ability to view enterprise reports
    public static final String VIEW_REPORTS_ENTERPRISE = "VIEW_REPORTS_ENTERPRISE";
    //permission granting ability to view open orders
    public static final String VIEW_OPEN_ORDERS = "VIEW_OPEN_ORDERS";
    //permission granting ability to add order
    public static final String ADD_ORDERS = "ADD_ORDERS";
    //permission granting ability to edit order
    public static final String EDIT_ORDERS = "EDIT_ORDERS";
    //permission granting ability to delete order
    public static final String DELETE_ORDERS = "DELETE_ORDERS";
    //permission granting ability to view the menu
    public static final String VIEW_MENU = "VIEW_MENU";
    //permission granting ability to add menu
    public static final String ADD_MENU = "ADD_MENU";
    //permission granting ability to remove menu
    public static final String REMOVE_MENU = "REMOVE_MENU";
    //permission granting ability to add section
    public static final String ADD_SECTION = "ADD_SECTION";
    //permission granting ability to remove section
    public static final String REMOVE_SECTION = "REMOVE_SECTION";
    //permission granting ability to add Additional Ingredient
    public static final String ADD_ADDL_INGREDIENT = "ADD_ADDL_INGREDIENT";
    //permission granting ability to remove Additional Ingredient
    public static final String REMOVE_ADDL_INGREDIENT = "REMOVE_ADDL_INGREDIENT";
    //permission granting ability to add side item
    public static final String ADD_SIDE_ITEM = "ADD_SIDE_ITEM";
    //permission granting ability to remove side item
    public static final String REMOVE_SIDE_ITEM = "REMOVE_SIDE_ITEM";
    //permission granting ability to add main item
    public static final String ADD_MAIN_ITEM = "ADD_MAIN_ITEM";
    //permission granting ability to remove main item
    public static final String REMOVE_MAIN_ITEM = "REMOVE_MAIN_ITEM";
    //permission granting ability to add PreparationCharge
    public static final String ADD_PREPARATION_CHARGE = "ADD_PREPARATION_CHARGE";
    //permission granting ability to remove PreparationCharge
    public static final String REMOVE_PREPARATION_CHARGE = "REMOVE_PREPARATION_CHARGE";
    //permission granting ability to add Special
    public static final String ADD_SPECIAL = "ADD_SPECIAL";
    //permission granting ability to remove Special
    public static final String REMOVE_SPECIAL = "REMOVE_SPECIAL";
    //permission granting ability to add Preparation
    public static final String ADD_PREPARATION = "ADD_PREPARATION";
    //permission granting ability to remove Preparation
    public static final String REMOVE_PREPARATION = "REMOVE_PREPARATION";
    //permission granting ability to add Preparation Group
    public static final String ADD_PREPARATION_GROUP = "ADD_PREPARATION_GROUP";
    //permission granting ability to remove Preparation Group
    public static final String REMOVE_PREPARATION_GROUP = "REMOVE_PREPARATION_GROUP";
    //permission granting ability to add Recipe
    public static final String ADD_RECIPE = "ADD_RECIPE";
    //permission granting ability to remove Recipe
    public static final String REMOVE_RECIPE = "REMOVE_RECIPE";
    //permission granting ability to add Combo
    public static final String ADD_COMBO = "ADD_COMBO";
    //permission granting ability to remove Combo
    public static final String REMOVE_COMBO = "REMOVE_COMBO";
    //permission granting ability to view inventory
    public static final String VIEW_INVENTORY = "VIEW_INVENTORY";
    //permission granting ability to add ingredient
    public static final String ADD_INGREDIENT = "ADD_INGREDIENT";
    //permission granting ability to remove ingredient
    public static final String REMOVE_INGREDIENT = "REMOVE_INGREDIENT";
    //permission granting ability to reconcile inventory
    public static final String RECONCILE_INVENTORY = "RECONCILE_INVENTORY";
    //permission granting ability to add an inventory category
    public static final String ADD_INVENTORY_CATEGORY = "ADD_INVENTORY_CATEGORY";
    //permission granting ability to remove an inventory category
    public static final String REMOVE_INVENTORY_CATEGORY = "REMOVE_INVENTORY_CATEGORY";
    //permission granting ability to add Vendor
    public static final String ADD_VENDOR = "ADD_VENDOR";
    //permission granting ability to remove Vendor
    public static final String REMOVE_VENDOR = "REMOVE_VENDOR";
    //permission granting ability to add a Purchase Order
    public static final String ADD_PURCHASE_ORDER = "ADD_PURCHASE_ORDER";
    //permission granting ability to remove Purchase Order
    public static final String REMOVE_PURCHASE_ORDER = "REMOVE_PURCHASE_ORDER";
    //permission granting ability to view time
    public static final String VIEW_TIME = "VIEW_TIME";
    //permission granting ability to modify schedules
    public static final String MODIFY_SCHEDULE = "MODIFY_SCHEDULE";
    //permission granting ability to reconcile schedules
    public static final String RECONCILE_SCHEDULE = "RECONCILE_SCHEDULE";
    //permission granting ability to view customers
    public static final String VIEW_CUSTOMERS = "VIEW_CUSTOMERS";
    //permission granting ability to add customers
    public static final String ADD_CUSTOMER = "ADD_CUSTOMER";
    //permission granting ability to remove customers
    public static final String REMOVE_CUSTOMER = "REMOVE_CUSTOMER";
    //permission granting ability to Reconcile Customer
    public static final String RECONCILE_CUSTOMER = "RECONCILE_CUSTOMER";
    //permission granting ability to synchronize enterprise
    public static final String ENTERPRISE_SYNCH = "ENTERPRISE_SYNCH";
    //permission granting ability to view setup
    public static final String VIEW_SETUP = "VIEW_SETUP";
    //permission granting ability to add terminals
    public static final String ADD_TERMINAL = "ADD_TERMINAL";
    //permission granting ability to remove terminals
    public static final String REMOVE_TERMINAL = "REMOVE_TERMINAL";
    //permission granting ability to add CashDrawers
    public static final String ADD_CASH_DRAWER = "ADD_CASH_DRAWER";
    //permission granting ability to remove CashDrawers
    public static final String REMOVE_CASH_DRAWER = "REMOVE_CASH_DRAWER";
    //permission granting ability to add safe
    public static final String ADD_SAFE = "ADD_SAFE";
    //permission granting ability to remove safe
    public static final String REMOVE_SAFE = "REMOVE_SAFE";
    //permission granting ability to add petty cash types
    public static final String ADD_PETTY_CASH_TYPE = "ADD_PETTY_CASH_TYPE";
    //permission granting ability to remove petty cash types
    public static final String REMOVE_PETTY_CASH_TYPE = "REMOVE_PETTY_CASH_TYPE";
    //permission granting ability to add printer
    public static final String ADD_PRINTER = "ADD_PRINTER";
    //permission granting ability to remove printer
    public static final String REMOVE_PRINTER = "REMOVE_PRINTER";
     //permission granting ability to add Kitchen Display
    public static final String ADD_KITCHEN_DISPLAY = "ADD_KITCHEN_DISPLAY";
    //permission granting ability to Remove KitchenDisplay
    public static final String REMOVE_KITCHEN_DISPLAY = "REMOVE_KITCHEN_DISPLAY";
    //permission granting ability to add tax
    public static final String ADD_TAX = "ADD_TAX";
    //permission granting ability to remove Tax
    public static final String REMOVE_TAX = "REMOVE_TAX";
    //permission granting ability to add Comp
    public static final String ADD_COMP = "ADD_COMP";
    //permission granting ability to remove Comp
    public static final String REMOVE_COMP = "REMOVE_COMP";
    //permission granting ability to add Discount
    public static final String ADD_DISCOUNT = "ADD_DISCOUNT";
    //permission granting ability to remove Discount
    public static final String REMOVE_DISCOUNT = "REMOVE_DISCOUNT";
    //permission granting ability to add Area
    public static final String ADD_AREA = "ADD_AREA";
    //permission granting ability to remove Area
    public static final String REMOVE_AREA = "REMOVE_AREA";
    //permission granting ability to add User
    public static final String ADD_STAFF = "ADD_STAFF";
    //permission granting ability to remove User
    public static final String REMOVE_STAFF = "REMOVE_STAFF";
    //permission granting ability to add message
    public static final String ADD_MESSAGE = "ADD_MESSAGE";
    //permission granting ability to remove message
    public static final String REMOVE_MESSAGE = "REMOVE_MESSAGE";
    //permission granting ability to add a Broadcast Message
    public static final String ADD_BROADCAST_MESSAGE = "ADD_BROADCAST_MESSAGE";
    //permission granting ability to remove a Broadcast Message
    public static final String REMOVE_BROADCAST_MESSAGE = "REMOVE_BROADCAST_MESSAGE";
    //permission granting ability to modify colors
    public static final String MODIFY_COLORS = "MODIFY_COLORS";
    //permission granting ability to modify store
    public static final String MODIFY_STORE = "MODIFY_STORE";
    //permission granting ability to Add Role
    public static final String ADD_ROLE = "ADD_ROLE";
    //permission granting ability to Remove Role
    public static final String REMOVE_ROLE = "REMOVE_ROLE";
    //permission granting ability to Modify Role
    public static final String MODIFY_ROLE = "MODIFY_ROLE";
    //permission granting ability to add Recipe Group
    public static final String ADD_RECIPE_GROUP = "ADD_RECIPE_GROUP";
    //permission granting ability to remove Recipe Group
    public static final String REMOVE_RECIPE_GROUP = "REMOVE_RECIPE_GROUP";
    //permission granting ability to modify Recipe Group
    public static final String MODIFY_RECIPE_GROUP = "MODIFY_RECIPE_GROUP";
    //permission granting ability to Add Combo Group
    public static final String ADD_COMBO_GROUP = "ADD_COMBO_GROUP";
    //permission granting ability to Remove Combo Group
    public static final String REMOVE_COMBO_GROUP = "REMOVE_COMBO_GROUP";
    //permission granting ability to Add Permission
    public static final String ADD_PERMISSION = "ADD_PERMISSION";
    //permission granting ability to Remove Permission
    public static final String REMOVE_PERMISSION = "REMOVE_PERMISSION";
    //permission granting ability to quickbooks export
    public static final String QUICK_BOOKS_EXPORT = "QUICK_BOOKS_EXPORT";
    //permission granting ability to Add Alert
    public static final String ADD_ALERT = "ADD_ALERT";
    //permission granting ability to remove Alert
    public static final String REMOVE_ALERT = "REMOVE_ALERT";
    //permission granting ability to Add Rule
    public static final String ADD_RULE = "ADD_RULE";
    //permission granting ability to remove Rule
    public static final String REMOVE_RULE = "REMOVE_RULE";
    
}
