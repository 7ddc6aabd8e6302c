/*
 * Declares string constants that act as lookup keys for localized text, and nothing else: the
 * interface has no methods, no state and no required call order. Each value spells out its own
 * constant name, except for one key noted where it is declared. So callers pass a constant to
 * whatever code resolves text, and the translation source must hold entries under exactly these
 * strings. As interface fields the constants are implicitly public, static and final. Each is set
 * from a string literal, which makes it a compile-time constant that javac copies into every class
 * that reads it, so a changed value reaches a caller only after that caller is recompiled.
 */
package com.valvaza;

// Lookup keys for localized text
public interface Resources
{
    /**
     * The three ORDER_CLOSE keys come first. Because the constant names and their strings are the
     * same text, renaming a constant without changing its string keeps existing translations
     * working, while changing the string forces a matching change in every translation entry.
     */
    public final static String ORDER_CLOSE_ERROR =
        "ORDER_CLOSE_ERROR";
    public final static String ORDER_CLOSE_AUTH_ONLY_PAYMENT_ERROR =
        "ORDER_CLOSE_AUTH_ONLY_PAYMENT_ERROR";
    public final static String ORDER_CLOSE_UNFINALIZED_SELECTION_ERROR =
        "ORDER_CLOSE_UNFINALIZED_SELECTION_ERROR";
    /**
     * UNKNOWN and OTHER are plain single-word keys. They are separate constants from
     * INGRED_UNKNOWN and OTHER_PETTY_CASH_TYPE further down, so each needs its own translation
     * entry even if the displayed words end up the same.
     */
    public final static String UNKNOWN =
        "UNKNOWN";
    public final static String OTHER =
        "OTHER";
    /**
     * FAILED_TO_PRINT_TO is followed by short connective words such as AND, COURSE, SEAT and
     * SEATS, all resolved the same way as every other key here. SEAT and SEATS are two distinct
     * keys, so a singular or plural choice must be made by the caller picking one constant, not by
     * this interface.
     */
    public final static String FAILED_TO_PRINT_TO =
        "FAILED_TO_PRINT_TO";
    public final static String AND =
        "AND";
    public final static String COURSE =
        "COURSE";
    public final static String SEAT =
        "SEAT";
    public final static String SEATS =
        "SEATS";
    /**
     * TABLE_MOVED_TO is a single key. Any value inserted into the text it resolves to is supplied
     * by the caller, since this interface holds only the key string.
     */
    public final static String TABLE_MOVED_TO =
        "TABLE_MOVED_TO";
    /**
     * The order-type keys run from BANQUET to ONLINE_DINE_IN. Because the values are compile-time
     * constants, they can be used directly as case labels in a switch on a String, and two
     * references to the same constant compare equal with == since they share one interned literal.
     */
    public final static String BANQUET =
        "BANQUET";
    public final static String BEVERAGE_CART =
        "BEVERAGE_CART";
    public final static String DELIVERY =
        "DELIVERY";
    public final static String DINE_IN =
        "DINE_IN";
    public final static String REFUND =
        "REFUND";
    public final static String ROOM_SERVICE =
        "ROOM_SERVICE";
    public final static String TAKE_OUT =
        "TAKE_OUT";
    public final static String TOURNAMENT =
        "TOURNAMENT";
    public final static String PETTY_CASH =
        "PETTY_CASH";
    public final static String DRIVE_THRU =
    	"DRIVE_THRU";
    public final static String CATERING =
    	"CATERING";
    public final static String PICK_UP =
    	"PICK_UP";
    /**
     * The ONLINE_ variants are full keys of their own, not prefixes added to the plain keys above.
     * For example, ONLINE_DELIVERY and DELIVERY need two separate translation entries.
     */
    public final static String ONLINE_BANQUET =
        "ONLINE_BANQUET";
    public final static String ONLINE_DELIVERY =
        "ONLINE_DELIVERY";
    public final static String ONLINE_TAKE_OUT =
        "ONLINE_TAKE_OUT";
    public final static String ONLINE_CATERING =
        "ONLINE_CATERING";
    public final static String ONLINE_PICK_UP =
        "ONLINE_PICK_UP";
    public final static String ONLINE_DINE_IN =
        "ONLINE_DINE_IN";
    /**
     * DEPOSIT_ON_TS stands alone between the order-type and payment-type runs. Its abbreviated
     * suffix is kept as written in both the constant and the value.
     */
    public final static String DEPOSIT_ON_TS =
        "DEPOSIT_ON_TS";
    /**
     * The payment-type keys run from CASH through PLAY_CARD. A string read from outside the
     * program, for example from storage, must be compared with equals rather than ==, because only
     * literals and interned strings share identity with these constants.
     */
    public final static String CASH =
        "CASH";
    public final static String CHECK =
        "CHECK";
    public final static String CREDIT =
        "CREDIT";
    public final static String DEBIT =
        "DEBIT";
    public final static String COUPON =
        "COUPON";
    public final static String GIFT =
        "GIFT";
    public final static String BILL =
        "BILL";
    /**
     * EXT_CREDIT, EXT_DEBIT and EXT_GIFT are separate keys from CREDIT, DEBIT and GIFT, so each
     * pair resolves independently and must be translated twice.
     */
    public final static String EXT_CREDIT =
    	"EXT_CREDIT";
    public final static String EXT_DEBIT =
    	"EXT_DEBIT";
    /**
     * CREDIT_AUTH_ONLY is its own payment key. It is distinct from
     * ORDER_CLOSE_AUTH_ONLY_PAYMENT_ERROR at the top, which is a message key, so changing one does
     * not affect the other.
     */
    public final static String CREDIT_AUTH_ONLY =
        "CREDIT_AUTH_ONLY";
    public final static String EXT_GIFT =
        "EXT_GIFT";
    public final static String ROOM_CHARGE =
        "ROOM_CHARGE";
    public final static String ONLINE_CREDIT =
        "ONLINE_CREDIT"; 
    public final static String PLAY_CARD =
        "PLAY_CARD"; 
    /**
     * The card-entry-mode keys all share the CARD_ENTRY_MODE_ prefix. Code that builds a key by
     * joining that prefix to a suffix would need to produce exactly one of these seven strings;
     * the interface declares no other mode.
     */
    public final static String CARD_ENTRY_MODE_MANUAL =
        "CARD_ENTRY_MODE_MANUAL";
    public final static String CARD_ENTRY_MODE_SWIPE =
        "CARD_ENTRY_MODE_SWIPE";
    public final static String CARD_ENTRY_MODE_CHIP =
        "CARD_ENTRY_MODE_CHIP";
    public final static String CARD_ENTRY_MODE_TAP =
        "CARD_ENTRY_MODE_TAP";
    /**
     * The two CHIP_FALLBACK keys differ only in their last word, TO_MANUAL versus TO_SWIPE. A
     * caller choosing between them by string must match the whole value, not just the shared
     * start.
     */
    public final static String CARD_ENTRY_MODE_CHIP_FALLBACK_TO_MANUAL =
        "CARD_ENTRY_MODE_CHIP_FALLBACK_TO_MANUAL";
    public final static String CARD_ENTRY_MODE_CHIP_FALLBACK_TO_SWIPE =
            "CARD_ENTRY_MODE_CHIP_FALLBACK_TO_SWIPE";
    public final static String CARD_ENTRY_MODE_CARD_NOT_PRESENT_MANUAL =
        "CARD_ENTRY_MODE_CARD_NOT_PRESENT_MANUAL";
    /**
     * The printer-connection keys are PRINTER_SERIAL, PRINTER_PARALLEL, PRINTER_TCPIP and
     * PRINTER_LDP. Their values are kept exactly as spelled here, and a translation entry under
     * any other spelling will not be reached through these constants.
     */
    public final static String PRINTER_SERIAL =
        "PRINTER_SERIAL";
    public final static String PRINTER_PARALLEL =
        "PRINTER_PARALLEL";
    public final static String PRINTER_TCPIP =
        "PRINTER_TCPIP";
    public final static String PRINTER_LDP =
        "PRINTER_LDP";
    /**
     * The ingredient-category keys all start with INGRED_, from INGRED_UNKNOWN through
     * INGRED_BAKED_GOODS, eleven in all. INGRED_MEASUREM_TYPE_USAGE_NO_MATCH and
     * INGRED_MEASUREM_TYPES_MUST_BE_SAME share the prefix but are message keys in a later run.
     */
    public final static String INGRED_UNKNOWN =
        "INGRED_UNKNOWN";
    public final static String INGRED_SEAFOOD =
        "INGRED_SEAFOOD";
    public final static String INGRED_MEAT_POULTRY =
        "INGRED_MEAT_POULTRY";
    public final static String INGRED_PRODUCE =
        "INGRED_PRODUCE";
    public final static String INGRED_DAIRY =
        "INGRED_DAIRY";
    public final static String INGRED_DRY_GOODS =
        "INGRED_DRY_GOODS";
    public final static String INGRED_PAPER_GOODS =
        "INGRED_PAPER_GOODS";
    public final static String INGRED_BEER =
        "INGRED_BEER";
    public final static String INGRED_WINE =
        "INGRED_WINE";
    public final static String INGRED_LIQUOR =
        "INGRED_LIQUOR";
    public final static String INGRED_BAKED_GOODS =
        "INGRED_BAKED_GOODS";
    /**
     * The five preparation-change keys follow. NO_CHANGE and CHANGE_NONE are different strings, so
     * a lookup under one never finds text stored under the other.
     */
    public final static String NO_CHANGE =							// no special preparation change, e.g. 'Burger'
        "NO_CHANGE";
    public final static String CHANGE_NONE =						// means 'NO'
        "CHANGE_NONE";
    public final static String CHANGE_LIGHT =						// means 'LIGHT' e.g. 'Burger, Lettuce (Light)'
        "CHANGE_LIGHT";
    public final static String CHANGE_EXTRA =						// means 'EXTRA'
        "CHANGE_EXTRA";
    public final static String CHANGE_ON_THE_SIDE =				// means 'ON THE SIDE'
    	"CHANGE_ON_THE_SIDE";
    /**
     * The attendance keys form three pairs about start and end times. Each START key has an END
     * key with a different string, so both halves of a pair need their own translation entry.
     */
    public final static String ATTENDANCE_START_TIME_CANNOT_BE_OVERRIDDEN =
    	"ATTENDANCE_START_TIME_CANNOT_BE_OVERRIDDEN";
    public final static String ATTENDANCE_END_TIME_CANNOT_BE_OVERRIDDEN =
    	"ATTENDANCE_END_TIME_CANNOT_BE_OVERRIDDEN";
    public final static String ATTENDANCE_END_TIME_MUST_HAVE_USER =
    	"ATTENDANCE_END_TIME_MUST_HAVE_USER";
    public final static String ATTENDANCE_END_TIME_CANNOT_BE_BEFORE_START_TIME =
    	"ATTENDANCE_END_TIME_CANNOT_BE_BEFORE_START_TIME";
    public final static String ATTENDANCE_START_TIME_CANNOT_BE_AFTER_END_TIME =
    	"ATTENDANCE_START_TIME_CANNOT_BE_AFTER_END_TIME";
    public final static String ATTENDANCE_START_TIME_MUST_HAVE_USER =
    	"ATTENDANCE_START_TIME_MUST_HAVE_USER";
    /**
     * The two INGRED_MEASUREM keys keep the shortened word MEASUREM in their values, so
     * translation entries must use that exact form.
     */
    public final static String INGRED_MEASUREM_TYPE_USAGE_NO_MATCH =
    	"INGRED_MEASUREM_TYPE_USAGE_NO_MATCH";
    public final static String INGRED_MEASUREM_TYPES_MUST_BE_SAME =
    	"INGRED_MEASUREM_TYPES_MUST_BE_SAME";
    /**
     * MAINITEM_REMOVED_SIDES_B4_DECREM and SPECIALITEM_CANNOT_DECREM_BEYOND_AMOUNT_USED keep their
     * abbreviations B4 and DECREM in the key strings as written. Translation entries must match
     * them character for character.
     */
    public final static String MAINITEM_REMOVED_SIDES_B4_DECREM =
    	"MAINITEM_REMOVED_SIDES_B4_DECREM";
    public final static String MAINITEM_SIDEITEM_X_IS_PART_OF_MAINITEM_Y =
    	"MAINITEM_SIDEITEM_X_IS_PART_OF_MAINITEM_Y";
    public final static String MAINITEM_TAX_X_IS_PART_OF_MAINITEM_Y =
    	"MAINITEM_TAX_X_IS_PART_OF_MAINITEM_Y";
    public final static String SPECIALITEM_CANNOT_DECREM_BEYOND_AMOUNT_USED =
    	"SPECIALITEM_CANNOT_DECREM_BEYOND_AMOUNT_USED";
    /**
     * The STORE_ keys start here and run through STORE_ROLE_X_IS_PART_OF_STORE_Y. Where a name
     * contains X or Y, the key string contains those same letters, and nothing here supplies
     * values for them.
     */
    public final static String STORE_ALREADY_OPENED_BY_X_ON_Y =
    	"STORE_ALREADY_OPENED_BY_X_ON_Y";
    public final static String STORE_ALREADY_BEING_CLOSED_BY_X =
    	"STORE_ALREADY_BEING_CLOSED_BY_X";
    public final static String STORE_ALREADY_CLOSED =
    	"STORE_ALREADY_CLOSED";
    public final static String STORE_UNABLE_TO_CLOSE_STORE_X_ID_Y_IS_OPEN =
    	"STORE_UNABLE_TO_CLOSE_STORE_X_ID_Y_IS_OPEN";
    public final static String STORE_NOT_ALL_TERMS_SYNCHED =
    	"STORE_NOT_ALL_TERMS_SYNCHED";
    public final static String STORE_PAYMENT_TERMINAL_X_NOT_CLOSED =
    	"STORE_PAYMENT_TERMINAL_X_NOT_CLOSED";
    public final static String STORE_NOT_ALL_USERS_CASHED_OUT =
    	"STORE_NOT_ALL_USERS_CASHED_OUT";
    public final static String STORE_CLOSING_WAS_NEVER_INITIATED =
    	"STORE_CLOSING_WAS_NEVER_INITIATED";
    public final static String STORE_CLOSING_MUST_BE_FINALIZED_BY_X =
    	"STORE_CLOSING_MUST_BE_FINALIZED_BY_X";
    public final static String STORE_USER_NOT_SCHED_TO_CLOCK_IN =
    	"STORE_USER_NOT_SCHED_TO_CLOCK_IN";
    /**
     * This key keeps the spelling ALREARY in both the constant and its value. A translation entry
     * spelled ALREADY would not be found through this constant.
     */
    public final static String STORE_USER_ALREARY_CLOCKED_SINCE_X =
    	"STORE_USER_ALREARY_CLOCKED_SINCE_X";
    public final static String STORE_USER_NOT_CLOCKED_IN =
    	"STORE_USER_NOT_CLOCKED_IN";
    /**
     * Many keys from here on follow the pattern OWNER_PART_X_IS_PART_OF_OWNER_Y. Each is an
     * ordinary independent string, and the interface does not relate any of them to the others.
     */
    public final static String STORE_PERMISSION_X_IS_PART_OF_STORE_Y =
    	"STORE_PERMISSION_X_IS_PART_OF_STORE_Y";
    public final static String STORE_ROLE_X_IS_PART_OF_STORE_Y =
    	"STORE_ROLE_X_IS_PART_OF_STORE_Y";
    /**
     * CUSTOMER_STORE_GROUP_STORE_X_IS_PART_OF_CUSTOMER_STORE_GROUP_Y contains
     * STORE_GROUP_STORE_X_IS_PART_OF_STORE_GROUP_Y as a substring. Matching keys by contains or
     * endsWith rather than equals could therefore confuse the two.
     */
    public final static String STORE_GROUP_STORE_X_IS_PART_OF_STORE_GROUP_Y =
    	"STORE_GROUP_STORE_X_IS_PART_OF_STORE_GROUP_Y";
    public final static String CUSTOMER_STORE_GROUP_STORE_X_IS_PART_OF_CUSTOMER_STORE_GROUP_Y =
    	"CUSTOMER_STORE_GROUP_STORE_X_IS_PART_OF_CUSTOMER_STORE_GROUP_Y";
    /**
     * The CUSTORDER_ keys begin here. Their constant names and their string values share the
     * CUSTORDER_ spelling.
     */
    public final static String CUSTORDER_SELECTION_X_IS_PART_OF_ORDER_Y =
    	"CUSTORDER_SELECTION_X_IS_PART_OF_ORDER_Y";
    public final static String CUSTORDER_DISCOUNT_X_IS_PART_OF_ORDER_Y =
    	"CUSTORDER_DISCOUNT_X_IS_PART_OF_ORDER_Y";
    public final static String CUSTORDER_TERMINAL_X_IS_PART_OF_ORDER_Y =
    	"CUSTORDER_TERMINAL_X_IS_PART_OF_ORDER_Y";
    public final static String CUSTORDER_AREA_X_IS_PART_OF_ORDER_Y =
    	"CUSTORDER_AREA_X_IS_PART_OF_ORDER_Y";
    public final static String CUSTORDER_CUSTOMER_X_IS_PART_OF_ORDER_Y =
    	"CUSTORDER_CUSTOMER_X_IS_PART_OF_ORDER_Y";
    /**
     * The ORDERMANAGER_ keys end with _IS_PART_OF_ORDERMANAGER and carry no trailing Y. The two
     * PAYMENTMANAGER_ keys after them follow the same pattern with their own prefix.
     */
    public final static String ORDERMANAGER_ORDER_X_IS_PART_OF_ORDERMANAGER =
    	"ORDERMANAGER_ORDER_X_IS_PART_OF_ORDERMANAGER";
    public final static String ORDERMANAGER_SELECTION_X_IS_PART_OF_ORDERMANAGER =
    	"ORDERMANAGER_SELECTION_X_IS_PART_OF_ORDERMANAGER";
    public final static String ORDERMANAGER_DISCOUNT_X_IS_PART_OF_ORDERMANAGER =
    	"ORDERMANAGER_DISCOUNT_X_IS_PART_OF_ORDERMANAGER";
    public final static String ORDERMANAGER_PAYMENT_X_IS_PART_OF_ORDERMANAGER =
    	"ORDERMANAGER_PAYMENT_X_IS_PART_OF_ORDERMANAGER";
    public final static String PAYMENTMANAGER_PAYMENT_X_IS_PART_OF_PAYMENTMANAGER =
    	"PAYMENTMANAGER_PAYMENT_X_IS_PART_OF_PAYMENTMANAGER";
    public final static String PAYMENTMANAGER_CUSTOMER_ORDER_X_IS_PART_OF_PAYMENTMANAGER =
    	"PAYMENTMANAGER_CUSTOMER_ORDER_X_IS_PART_OF_PAYMENTMANAGER";
    /**
     * The three TERMINAL_ keys share the TERMINAL_ prefix with nothing else except
     * TERMINAL_PAYMENT_TERMINAL_X_IS_PART_OF_TERMINAL_Y. That key also contains
     * PAYMENT_TERMINAL_X_IS_PART_OF_ as a fragment, which appears separately in
     * PAYMENT_TERMINAL_X_IS_PART_OF_PAYMENT_Y further down.
     */
    public final static String TERMINAL_AREA_X_IS_PART_OF_TERMINAL_Y =
    	"TERMINAL_AREA_X_IS_PART_OF_TERMINAL_Y";
    public final static String TERMINAL_PAYMENT_TERMINAL_X_IS_PART_OF_TERMINAL_Y =
    	"TERMINAL_PAYMENT_TERMINAL_X_IS_PART_OF_TERMINAL_Y";
    public final static String TERMINAL_CASH_DRAWER_X_IS_PART_OF_TERMINAL_Y =
    	"TERMINAL_CASH_DRAWER_X_IS_PART_OF_TERMINAL_Y";
    /**
     * The ITEM_ and combo keys follow. UNABLE_TO_COMPLETE_COMBO_GROUP_X and
     * UNABLE_TO_COMPLETE_COMBO_ITEM_X differ only in the word before X, so a caller must select
     * the exact constant.
     */
    public final static String ITEM_RECIPE_X_IS_PART_OF_ITEM_Y =
    	"ITEM_RECIPE_X_IS_PART_OF_ITEM_Y";
    public final static String ITEM_PREPARATION_X_IS_PART_OF_ITEM_Y =
    	"ITEM_PREPARATION_X_IS_PART_OF_ITEM_Y";
    public final static String ITEM_TAX_X_IS_PART_OF_ITEM_Y =
    	"ITEM_TAX_X_IS_PART_OF_ITEM_Y";
    public final static String MAIN_ITEM_X_IS_PART_OF_COMBO_GROUP_Y =
    	"MAIN_ITEM_X_IS_PART_OF_COMBO_GROUP_Y";
    public final static String UNABLE_TO_COMPLETE_COMBO_GROUP_X =
    	"UNABLE_TO_COMPLETE_COMBO_GROUP_X";
    public final static String MAIN_ITEM_X_IS_PART_OF_COMBO_ITEM_Y =
    	"MAIN_ITEM_X_IS_PART_OF_COMBO_ITEM_Y";
    public final static String COMBO_GROUP_X_IS_PART_OF_COMBO_ITEM_Y =
    	"COMBO_GROUP_X_IS_PART_OF_COMBO_ITEM_Y";
    public final static String UNABLE_TO_COMPLETE_COMBO_ITEM_X =
    	"UNABLE_TO_COMPLETE_COMBO_ITEM_X";
    /**
     * This key and the next one use the MAINSEL_ prefix in their values.
     */
    public static final String MAINSEL_SELECTION_X_IS_PART_OF_MAINSEL_Y =
		"MAINSEL_SELECTION_X_IS_PART_OF_MAINSEL_Y";
    /**
     * Here the constant is named MAIN_SELECTION_X_IS_PART_OF_COMBOSEL_Y but its string is
     * MAINSEL_SELECTION_X_IS_PART_OF_COMBOSEL_Y. The translation entry must be stored under the
     * string value, not under the constant name.
     */
    public static final String MAIN_SELECTION_X_IS_PART_OF_COMBOSEL_Y =
		"MAINSEL_SELECTION_X_IS_PART_OF_COMBOSEL_Y";
    /**
     * The MENU_ keys end with _IS_PART_OF_MENU_Y. MENU_ADDLINGRED_X_IS_PART_OF_MENU_Y keeps
     * ADDLINGRED as a single run of letters in its value.
     */
    public final static String MENU_SECTION_X_IS_PART_OF_MENU_Y =
    	"MENU_SECTION_X_IS_PART_OF_MENU_Y";
    public final static String MENU_SCHEDULE_X_IS_PART_OF_MENU_Y =
    	"MENU_SCHEDULE_X_IS_PART_OF_MENU_Y";
    public final static String MENU_SIDEITEM_X_IS_PART_OF_MENU_Y =
    	"MENU_SIDEITEM_X_IS_PART_OF_MENU_Y";
    public final static String MENU_ADDLINGRED_X_IS_PART_OF_MENU_Y =
    	"MENU_ADDLINGRED_X_IS_PART_OF_MENU_Y";
    public final static String MENU_PREPARATION_X_IS_PART_OF_MENU_Y =
    	"MENU_PREPARATION_X_IS_PART_OF_MENU_Y";
    public final static String MENU_AREA_X_IS_PART_OF_MENU_Y =
    	"MENU_AREA_X_IS_PART_OF_MENU_Y";
    /**
     * The COMP_ keys, CUSTOMER_COMP_X_IS_PART_OF_CUSTOMER_Y,
     * PAYMENT_TERMINAL_X_IS_PART_OF_PAYMENT_Y and the PREP keys are each single independent
     * strings that follow the same pattern.
     */
    public final static String COMP_SCHEDULE_X_IS_PART_OF_COMP_Y =
    	"COMP_SCHEDULE_X_IS_PART_OF_COMP_Y";
    public final static String COMP_RECIPEGROUP_X_IS_PART_OF_COMP_Y =
    	"COMP_RECIPEGROUP_X_IS_PART_OF_COMP_Y";
    public final static String CUSTOMER_COMP_X_IS_PART_OF_CUSTOMER_Y =
    	"CUSTOMER_COMP_X_IS_PART_OF_CUSTOMER_Y";
    public final static String PAYMENT_TERMINAL_X_IS_PART_OF_PAYMENT_Y =
    	"PAYMENT_TERMINAL_X_IS_PART_OF_PAYMENT_Y";
    public final static String PREP_INGRED_X_IS_PART_OF_PREP_Y =
    	"PREP_INGRED_X_IS_PART_OF_PREP_Y";
    public final static String PREPGROUP_PREP_X_IS_PART_OF_PREPGROUP_Y =
    	"PREPGROUP_PREP_X_IS_PART_OF_PREPGROUP_Y";
    /**
     * The printer-relationship keys follow. They start with PRINTER_ like the connection keys near
     * the top, so code that groups keys by that prefix would pick up both runs.
     */
    public final static String PRINTER_RECIPE_X_IS_PART_OF_PRINTER_Y =
    	"PRINTER_RECIPE_X_IS_PART_OF_PRINTER_Y";
    public final static String PRINTER_AREA_X_IS_PART_OF_PRINTER_Y =
    	"PRINTER_AREA_X_IS_PART_OF_PRINTER_Y";
    public final static String PRINTER_BACKUP_PRINTER_X_IS_PART_OF_PRINTER_Y =
    	"PRINTER_BACKUP_PRINTER_X_IS_PART_OF_PRINTER_Y";
    public final static String PRINTER_DEPENDENT_PRINTER_X_IS_PART_OF_PRINTER_Y =
    	"PRINTER_DEPENDENT_PRINTER_X_IS_PART_OF_PRINTER_Y";
    /**
     * The KITCHEN_DISPLAY_ keys are spelled exactly as written. The last one ends in
     * _IS_PART_OF_PRINTER_Y in both its constant name and its value, and translation entries must
     * match that.
     */
    public final static String KITCHEN_DISPLAY_RECIPE_X_IS_PART_OF_KITCHEN_DISPLAY_Y =
    	"KITCHEN_DISPLAY_RECIPE_X_IS_PART_OF_KITCHEN_DISPLAY_Y";
    public final static String KITCHEN_DISPLAY_AREA_X_IS_PART_OF_KITCHEN_DISPLAY_Y =
    	"KITCHEN_DISPLAY_AREA_X_IS_PART_OF_KITCHEN_DISPLAY_Y";
    public final static String KITCHEN_DISPLAY_DEPENDENT_KITCHEN_DISPLAY_X_IS_PART_OF_PRINTER_Y =
    	"KITCHEN_DISPLAY_DEPENDENT_KITCHEN_DISPLAY_X_IS_PART_OF_PRINTER_Y";
    /**
     * The RECIPE_, INGREDIENT_ and RECIPEGROUP_ keys are plain strings.
     * RECIPEGROUP_RECIPE_X_IS_PART_OF_RECIPEGROUP_Y contains RECIPE_X_IS_PART_OF_RECIPE as a
     * fragment but is compared only as a whole string.
     */
    public final static String RECIPE_INGRED_X_IS_PART_OF_RECIPE_Y =
    	"RECIPE_INGRED_X_IS_PART_OF_RECIPE_Y";
    public final static String RECIPE_PREPGROUP_X_IS_PART_OF_RECIPE_Y =
    	"RECIPE_PREPGROUP_X_IS_PART_OF_RECIPE_Y";
    public final static String INGREDIENT_INGRED_X_IS_PART_OF_INGREDIENT_Y =
    	"INGREDIENT_INGRED_X_IS_PART_OF_INGREDIENT_Y";
    public final static String RECIPEGROUP_RECIPEGROUP_X_IS_PART_OF_RECIPEGROUP_Y =
    	"RECIPEGROUP_RECIPEGROUP_X_IS_PART_OF_RECIPEGROUP_Y";
    public final static String RECIPEGROUP_RECIPE_X_IS_PART_OF_RECIPEGROUP_Y =
    	"RECIPEGROUP_RECIPE_X_IS_PART_OF_RECIPEGROUP_Y";
    /**
     * The SECTION_ and SELECTION_ keys follow. SELECTION_PREPS_X_IS_PART_OF_SELECTION_Y uses PREPS
     * where neighbouring keys use single words such as RECIPE and TAX, so its value must be
     * matched as written.
     */
    public final static String SECTION_ITEM_X_IS_PART_OF_SECTION_Y =
    	"SECTION_ITEM_X_IS_PART_OF_SECTION_Y";
    public final static String SECTION_SECTION_X_IS_PART_OF_SECTION_Y =
    	"SECTION_SECTION_X_IS_PART_OF_SECTION_Y";
    public final static String SECTION_PREPARATION_X_IS_PART_OF_SECTION_Y =
    	"SECTION_PREPARATION_X_IS_PART_OF_SECTION_Y";
    public final static String SELECTION_RECIPE_X_IS_PART_OF_SELECTION_Y =
    	"SELECTION_RECIPE_X_IS_PART_OF_SELECTION_Y";
    public final static String SELECTION_PREPS_X_IS_PART_OF_SELECTION_Y =
    	"SELECTION_PREPS_X_IS_PART_OF_SELECTION_Y";
    public final static String SELECTION_INGREDIENT_X_IS_PART_OF_SELECTION_Y =
    	"SELECTION_INGREDIENT_X_IS_PART_OF_SELECTION_Y";
    public final static String SELECTION_TAX_X_IS_PART_OF_SELECTION_Y =
    	"SELECTION_TAX_X_IS_PART_OF_SELECTION_Y";
    /**
     * USER_PERMISSION_X_IS_PART_OF_USER_Y, USER_ROLE_X_IS_PART_OF_USER_Y and
     * DISCOUNT_ROLE_X_IS_PART_OF_DISCOUNT_Y end the relationship keys. They are distinct from the
     * STORE_PERMISSION and STORE_ROLE keys above.
     */
    public final static String USER_PERMISSION_X_IS_PART_OF_USER_Y =
    	"USER_PERMISSION_X_IS_PART_OF_USER_Y";
    public final static String USER_ROLE_X_IS_PART_OF_USER_Y =
    	"USER_ROLE_X_IS_PART_OF_USER_Y";
    public final static String DISCOUNT_ROLE_X_IS_PART_OF_DISCOUNT_Y =
    	"DISCOUNT_ROLE_X_IS_PART_OF_DISCOUNT_Y";
    /**
     * The PERMISSION_TYPE_ keys run from here to PERMISSION_TYPE_REMOVE_MESSAGE. They are text
     * keys like the rest, and nothing in this interface gives them a numeric code or an order.
     */
    public final static String PERMISSION_TYPE_ROOT =
            "PERMISSION_TYPE_ROOT";
    public final static String PERMISSION_TYPE_WEBSITE_LOGIN =
        "PERMISSION_TYPE_WEBSITE_LOGIN";
    public final static String PERMISSION_TYPE_STORE_LOGIN =
        "PERMISSION_TYPE_STORE_LOGIN";
    public final static String PERMISSION_TYPE_NEW_ORDER =
        "PERMISSION_TYPE_NEW_ORDER";
    public final static String PERMISSION_TYPE_QUICK_SALE =
        "PERMISSION_TYPE_QUICK_SALE";
    public final static String PERMISSION_TYPE_TIP_ADJUST =
        "PERMISSION_TYPE_TIP_ADJUST";
    public final static String PERMISSION_TYPE_NO_SALE =
        "PERMISSION_TYPE_NO_SALE";
    public final static String PERMISSION_TYPE_CLOSE_STORE =
        "PERMISSION_TYPE_CLOSE_STORE";
    public final static String PERMISSION_TYPE_SETUP =
        "PERMISSION_TYPE_SETUP";
    public final static String PERMISSION_TYPE_ADD_ITEM =
        "PERMISSION_TYPE_ADD_ITEM";
    public final static String PERMISSION_TYPE_REMOVE_ITEM =
        "PERMISSION_TYPE_REMOVE_ITEM";
    public final static String PERMISSION_TYPE_PAY =
        "PERMISSION_TYPE_PAY";
    public final static String PERMISSION_TYPE_VOID =
        "PERMISSION_TYPE_VOID";
    public final static String PERMISSION_TYPE_CLOSE_ORDER =
        "PERMISSION_TYPE_CLOSE_ORDER";
    public final static String PERMISSION_TYPE_CANCEL_ORDER =
        "PERMISSION_TYPE_CANCEL_ORDER";
    public final static String PERMISSION_TYPE_TRANSFER_ORDER =
        "PERMISSION_TYPE_TRANSFER_ORDER";
    public final static String PERMISSION_TYPE_PRINT_ORDER =
        "PERMISSION_TYPE_PRINT_ORDER";
    public final static String PERMISSION_TYPE_MOVE_ORDER =
        "PERMISSION_TYPE_MOVE_ORDER";
    public final static String PERMISSION_TYPE_PREPARATIONS =
        "PERMISSION_TYPE_PREPARATIONS";
    public final static String PERMISSION_TYPE_MODIFY =
        "PERMISSION_TYPE_MODIFY";
    public final static String PERMISSION_TYPE_DUPLICATE =
        "PERMISSION_TYPE_DUPLICATE";
    public final static String PERMISSION_TYPE_COMPLIMENTARY =
        "PERMISSION_TYPE_COMPLIMENTARY";
    public final static String PERMISSION_TYPE_TAX_EXEMPTION =
        "PERMISSION_TYPE_TAX_EXEMPTION";
    public final static String PERMISSION_TYPE_PRINT_DAILY_REPORT =
        "PERMISSION_TYPE_PRINT_DAILY_REPORT";
    public final static String PERMISSION_TYPE_INVENTORY =
        "PERMISSION_TYPE_INVENTORY";
    public final static String PERMISSION_TYPE_REPORTING =
        "PERMISSION_TYPE_REPORTING";
    /**
     * From here most permission keys come in ADD_ and REMOVE_ pairs. For example,
     * PERMISSION_TYPE_ADD_TAX and PERMISSION_TYPE_REMOVE_TAX are separate strings, each needing
     * its own entry.
     */
    public final static String PERMISSION_TYPE_ADD_ORDERS =
            "PERMISSION_TYPE_ADD_ORDERS";
    public final static String PERMISSION_TYPE_EDIT_ORDERS =
            "PERMISSION_TYPE_EDIT_ORDERS";
    public final static String PERMISSION_TYPE_VIEW_OPEN_ORDERS =
            "PERMISSION_TYPE_VIEW_OPEN_ORDERS";
    public final static String PERMISSION_TYPE_ADD_MENU =
            "PERMISSION_TYPE_ADD_MENU";
    public final static String PERMISSION_TYPE_REMOVE_MENU =
            "PERMISSION_TYPE_REMOVE_MENU";
    public final static String PERMISSION_TYPE_ADD_SECTION =
            "PERMISSION_TYPE_ADD_SECTION";
    public final static String PERMISSION_TYPE_REMOVE_SECTION =
            "PERMISSION_TYPE_REMOVE_SECTION";
    public final static String PERMISSION_TYPE_ADD_ADDL_INGREDIENT =
            "PERMISSION_TYPE_ADD_ADDL_INGREDIENT";
    public final static String PERMISSION_TYPE_REMOVE_ADDL_INGREDIENT =
            "PERMISSION_TYPE_REMOVE_ADDL_INGREDIENT";
    public final static String PERMISSION_TYPE_ADD_SIDE_ITEM =
            "PERMISSION_TYPE_ADD_SIDE_ITEM";
    public final static String PERMISSION_TYPE_REMOVE_SIDE_ITEM =
            "PERMISSION_TYPE_REMOVE_SIDE_ITEM";
    public final static String PERMISSION_TYPE_ADD_MAIN_ITEM =
            "PERMISSION_TYPE_ADD_MAIN_ITEM";
    public final static String PERMISSION_TYPE_REMOVE_MAIN_ITEM =
            "PERMISSION_TYPE_REMOVE_MAIN_ITEM";
    public final static String PERMISSION_TYPE_ADD_SPECIAL =
            "PERMISSION_TYPE_ADD_SPECIAL";
    public final static String PERMISSION_TYPE_REMOVE_SPECIAL =
            "PERMISSION_TYPE_REMOVE_SPECIAL";
    public final static String PERMISSION_TYPE_ADD_PREPARATION =
            "PERMISSION_TYPE_ADD_PREPARATION";
    public final static String PERMISSION_TYPE_REMOVE_PREPARATION =
            "PERMISSION_TYPE_REMOVE_PREPARATION";
    public final static String PERMISSION_TYPE_ADD_PREPARATION_GROUP =
            "PERMISSION_TYPE_ADD_PREPARATION_GROUP";
    public final static String PERMISSION_TYPE_REMOVE_PREPARATION_GROUP =
            "PERMISSION_TYPE_REMOVE_PREPARATION_GROUP";
    public final static String PERMISSION_TYPE_ADD_RECIPE =
            "PERMISSION_TYPE_ADD_RECIPE";
    public final static String PERMISSION_TYPE_REMOVE_RECIPE =
            "PERMISSION_TYPE_REMOVE_RECIPE";
    public final static String PERMISSION_TYPE_ADD_INGREDIENT =
            "PERMISSION_TYPE_ADD_INGREDIENT";
    public final static String PERMISSION_TYPE_REMOVE_INGREDIENT =
            "PERMISSION_TYPE_REMOVE_INGREDIENT";
    /**
     * PERMISSION_TYPE_MODIFY_SCHEDULE and PERMISSION_TYPE_VIEW_CUSTOMER_ACCOUNTS break the ADD and
     * REMOVE pairing and stand as single keys.
     */
    public final static String PERMISSION_TYPE_MODIFY_SCHEDULE =
		    "PERMISSION_TYPE_MODIFY_SCHEDULE";
    public final static String PERMISSION_TYPE_VIEW_CUSTOMER_ACCOUNTS =
		    "PERMISSION_TYPE_VIEW_CUSTOMER_ACCOUNTS";
    public final static String PERMISSION_TYPE_ADD_TERMINAL =
            "PERMISSION_TYPE_ADD_TERMINAL";
    public final static String PERMISSION_TYPE_REMOVE_TERMINAL =
            "PERMISSION_TYPE_REMOVE_TERMINAL";
    public final static String PERMISSION_TYPE_ADD_PRINTER =
            "PERMISSION_TYPE_ADD_PRINTER";
    public final static String PERMISSION_TYPE_REMOVE_PRINTER =
            "PERMISSION_TYPE_REMOVE_PRINTER";
    public final static String PERMISSION_TYPE_ADD_TAX =
            "PERMISSION_TYPE_ADD_TAX";
    public final static String PERMISSION_TYPE_REMOVE_TAX =
            "PERMISSION_TYPE_REMOVE_TAX";
    public final static String PERMISSION_TYPE_ADD_COMP =
            "PERMISSION_TYPE_ADD_COMP";
    public final static String PERMISSION_TYPE_REMOVE_COMP =
            "PERMISSION_TYPE_REMOVE_COMP";
    public final static String PERMISSION_TYPE_ADD_STAFF =
            "PERMISSION_TYPE_ADD_STAFF";
    public final static String PERMISSION_TYPE_REMOVE_STAFF =
            "PERMISSION_TYPE_REMOVE_STAFF";
    public final static String PERMISSION_TYPE_ADD_MESSAGE =
            "PERMISSION_TYPE_ADD_MESSAGE";
    public final static String PERMISSION_TYPE_REMOVE_MESSAGE =
            "PERMISSION_TYPE_REMOVE_MESSAGE";
    /**
     * The ORDERHANDLER_ keys start here. ORDERHANDLER_STORE_IS_CLOSED and
     * ORDERHANDLER_STORE_IS_CLOSING differ only in their last word, so selecting the right
     * constant is up to the caller.
     */
    public final static String ORDERHANDLER_ORDER_MOD_DIFF_TERM =
    	"ORDERHANDLER_ORDER_MOD_DIFF_TERM";
    public final static String ORDERHANDLER_X_OUT_OF_STOCK =
    	"ORDERHANDLER_X_OUT_OF_STOCK";
    public final static String ORDERHANDLER_ONLY_X_WERE_AVAILABLE =
    	"ORDERHANDLER_ONLY_X_WERE_AVAILABLE";
    public final static String ORDERHANDLER_STORE_IS_CLOSED =
    	"ORDERHANDLER_STORE_IS_CLOSED";
    public final static String ORDERHANDLER_STORE_IS_CLOSING =
    	"ORDERHANDLER_STORE_IS_CLOSING";
    /**
     * STOREHANDLER_CLOCKED_IN and STOREHANDLER_CLOCKED_OUT are separate keys from
     * STORE_USER_NOT_CLOCKED_IN above, despite the shared wording.
     */
    public final static String STOREHANDLER_CLOCKED_IN =
    	"STOREHANDLER_CLOCKED_IN";
    public final static String STOREHANDLER_CLOCKED_OUT =
    	"STOREHANDLER_CLOCKED_OUT";
    /**
     * The three petty-cash-type keys all end in _PETTY_CASH_TYPE. PETTY_CASH near the top is a
     * different string and does not share their entries.
     */
    public final static String USER_CASH_OUT_PETTY_CASH_TYPE =
    	"USER_CASH_OUT_PETTY_CASH_TYPE";
    public final static String GRATUITY_AND_OR_TIP_PETTY_CASH_TYPE =
    	"GRATUITY_AND_OR_TIP_PETTY_CASH_TYPE";
    public final static String OTHER_PETTY_CASH_TYPE =
    	"OTHER_PETTY_CASH_TYPE";
    /**
     * NOTE and DECISION_REASON begin the run of short single-purpose keys that lasts to the end of
     * the interface.
     */
    public static final String NOTE =
		"NOTE";
    public static final String DECISION_REASON =
		"DECISION_REASON";
    /**
     * VOID_ORDER, COMP_ORDER, REMOVE_ITEM and COMP_ITEM are distinct from the PERMISSION_TYPE_
     * keys with similar wording. Text stored for one is not shared with the other.
     */
    public static final String VOID_ORDER =
		"VOID_ORDER";
    public static final String COMP_ORDER =
		"COMP_ORDER";
    public static final String REMOVE_ITEM =
		"REMOVE_ITEM";
    public static final String COMP_ITEM =
		"COMP_ITEM";
    public static final String ITEM_REMOVED =
		"ITEM_REMOVED";
    /**
     * REMOVE_PREPARATION_X and REMOVE_INGREDIENT_X include X in their strings, while
     * PREPARATION_REMOVED and INGREDIENT_REMOVED do not, so each must be looked up by its full
     * value.
     */
    public static final String REMOVE_PREPARATION_X =
    	"REMOVE_PREPARATION_X";
    public static final String PREPARATION_REMOVED =
    	"PREPARATION_REMOVED";
    public static final String REMOVE_INGREDIENT_X =
    	"REMOVE_INGREDIENT_X";
    public static final String INGREDIENT_REMOVED =
    	"INGREDIENT_REMOVED";
    public static final String APPLIED_ON =
		"APPLIED_ON";
    /**
     * The LOYALTY_ keys run to LOYALTY_ALLOWANCE, with LOYALTY_REDEMPTION coming after TAX. The
     * plain key LOYALTY further down is separate and does not prefix or replace any of them.
     */
    public static final String LOYALTY_EARN_POINTS =
		"LOYALTY_EARN_POINTS";
    public static final String LOYALTY_REDEEM_POINTS =
		"LOYALTY_REDEEM_POINTS";
    public static final String LOYALTY_POINTS_EXPIRATION =
		"LOYALTY_POINTS_EXPIRATION";
    public static final String LOYALTY_ACTIVATION_POINTS =
		"LOYALTY_ACTIVATION_POINTS";
    public static final String LOYALTY_DOB_POINTS =
    	"LOYALTY_DOB_POINTS";
    public static final String LOYALTY_ACCOUNT_ANNIVERSARY_POINTS =
    	"LOYALTY_ACCOUNT_ANNIVERSARY_POINTS";
    public static final String LOYALTY_PROMOTION_POINTS =
    	"LOYALTY_PROMOTION_POINTS";
    public static final String LOYALTY_ALLOWANCE =
		"LOYALTY_ALLOWANCE";
    /**
     * TAX stands alone here. It is unrelated as a string to the many keys that merely contain TAX,
     * such as ITEM_TAX_X_IS_PART_OF_ITEM_Y.
     */
    public static final String TAX =
		"TAX";
    public static final String LOYALTY_REDEMPTION =
		"LOYALTY_REDEMPTION";
    /**
     * CURRENCY_SYMBOL is looked up like any other key. The symbol therefore comes from the text
     * source, not from this interface.
     */
    public static final String CURRENCY_SYMBOL =
		"CURRENCY_SYMBOL";
    /**
     * The totals keys follow: SUB_TOTAL, COMP_DISC_TOTAL, COMP_TOTAL and DISCOUNT_TOTAL.
     * COMP_TOTAL and COMP_DISC_TOTAL are distinct keys, and either can be looked up without the
     * other.
     */
    public static final String SUB_TOTAL =
		"SUB_TOTAL";
    public static final String COMP_DISC_TOTAL =
		"COMP_DISC_TOTAL";
    public static final String COMP_TOTAL =
		"COMP_TOTAL";
    public static final String DISCOUNT_TOTAL =
		"DISCOUNT_TOTAL";
    /**
     * GRATUITY, TIP and ADDL_TIP are three separate keys. GRATUITY_PAID and GRATUITY_DUE below are
     * different strings again.
     */
    public static final String GRATUITY =
		"GRATUITY";
    public static final String TIP =
		"TIP";
    public static final String ADDL_TIP =
		"ADDL_TIP";
    /**
     * TOTAL, TOTALS and GRAND_TOTALS are three different strings. Code choosing between singular
     * and plural has to name the constant it wants.
     */
    public static final String TOTAL =
		"TOTAL";
    public static final String CHANGE_DUE =
		"CHANGE_DUE";
    public static final String TENDERED =
		"TENDERED";
    public static final String APPLIED =
		"APPLIED";
    public static final String TOTALS =
		"TOTALS";
    public static final String GRAND_TOTALS =
		"GRAND_TOTALS";
    public static final String PAYMENTS =
		"PAYMENTS";
    /**
     * TIP_GUIDE and the AMOUNT keys follow. AMOUNT, AMOUNT_DUE and AMOUNT_PAID are separate
     * strings, so matching by prefix would return all three.
     */
    public static final String TIP_GUIDE =
		"TIP_GUIDE";
    public static final String AMOUNT_DUE =
		"AMOUNT_DUE";
    public static final String AMOUNT_PAID =
		"AMOUNT_PAID";
    public static final String AMOUNT =
		"AMOUNT";
    public static final String GRATUITY_PAID =
		"GRATUITY_PAID";
    public static final String GRATUITY_DUE =
		"GRATUITY_DUE";
    /**
     * ORDER_TYPE, APPROVAL, NUMBER, EXP_DATE and NAME are short general keys. Being compile-time
     * constants, they can serve as switch case labels alongside the others.
     */
    public static final String ORDER_TYPE =
		"ORDER_TYPE";
    public static final String APPROVAL =
		"APPROVAL";
    public static final String NUMBER =
		"NUMBER";
    public static final String EXP_DATE =
		"EXP_DATE";
    public static final String NAME =
		"NAME";
    /**
     * CALORIES is a single key with its own entry.
     */
    public static final String CALORIES =
		"CALORIES";
    /**
     * POSTPONE and POSTPONED differ by one trailing letter. A lookup under one never returns the
     * other's text.
     */
    public static final String POSTPONE =
		"POSTPONE";
    public static final String POSTPONED =
		"POSTPONED";
    /**
     * LOYALTY, DEPOSITS, GIFT_CARDS and REPEAT_REWARDS close the interface. GIFT_CARDS is a
     * different string from GIFT and EXT_GIFT in the payment run.
     */
    public static final String LOYALTY =
    	"LOYALTY";
    public static final String DEPOSITS =
		"DEPOSITS";
    public static final String GIFT_CARDS =
		"GIFT_CARDS";
    /**
     * This is the last key. A key added after it needs a matching entry in every translation
     * source before a lookup under it can find text.
     */
    public static final String REPEAT_REWARDS =
    	"REPEAT_REWARDS";
}
