/*
 * Declares nothing but int constants, grouped by name prefix. Each group numbers its positions
 * from 0 upward with no gaps. Because every group restarts at 0, one number means something
 * different in each group: 2 is DATA, OBJ_DATA, ITEM_PRICE and TYPE_ITEM at once. A value
 * therefore only makes sense against the group its prefix names. The TYPE_ group differs in that
 * its values are all distinct. A class that implements the interface can use every name
 * unqualified.
 */
package com.valvaza;

/**
 * All fields are compile-time constants, so their values are copied into each class that uses
 * them. Renumbering one requires recompiling every user, or the old number stays in force there.
 */
public interface MenuHandler {
    /**
     * A three-position group, 0 to 2, which shares its numbers with the OBJ_ group below. The two
     * groups can't be told apart by value alone.
     */
    public static final int DATE_UPDATED = 0;
    public static final int DATE_UPDATED_MILLIS = 1;
    public static final int DATA = 2;

    /**
     * Three positions, 0 to 2, the same numbers as DATE_UPDATED, DATE_UPDATED_MILLIS and DATA.
     * Index with these names when reading this group, so that renumbering either group stays
     * correct.
     */
    public static final int OBJ_TYPE = 0;
    public static final int OBJ_DISABLED = 1;
    public static final int OBJ_DATA = 2;

    /**
     * Twenty-three codes, 0 to 22, with no value repeated. A new entry would take 23, since
     * reusing a taken number would give two entries the same code.
     */
    public static final int TYPE_ADDITIONAL_INGREDIENT = 0;
    public static final int TYPE_INGREDIENT = 1;
    public static final int TYPE_ITEM = 2;
    public static final int TYPE_MAIN_ITEM = 3;
    public static final int TYPE_MENU = 4;
    public static final int TYPE_PREPARATION = 5;
    public static final int TYPE_PREPARATION_GROUP = 6;
    public static final int TYPE_PRINTER = 7;
    public static final int TYPE_RECIPE = 8;
    public static final int TYPE_RECIPE_INGREDIENT = 9;
    public static final int TYPE_RECIPE_PREPARATION = 10;
    public static final int TYPE_SECTION = 11;
    public static final int TYPE_SIDE_ITEM = 12;
    public static final int TYPE_SPECIAL_ITEM = 13;
    public static final int TYPE_RECIPE_GROUP = 14;
    public static final int TYPE_SCHEDULE = 15;
    public static final int TYPE_BACKUP_PRINTER = 16;
    public static final int TYPE_COMBO_GROUP = 17;
    public static final int TYPE_COMBO_ITEM = 18;
    public static final int TYPE_KITCHEN_DISPLAY = 19;
    public static final int TYPE_DEPENDENT_PRINTER = 20;
    public static final int TYPE_COMP = 21;
    public static final int TYPE_DEPENDENT_KITCHEN_DISPLAY = 22;

    /**
     * Eight positions, 0 to 7. Id, name, price and recipe id at 0 to 3 line up with ITEM_,
     * MAIN_ITEM_, SIDE_ITEM_ and SPECIAL_ITEM_ at the same numbers.
     */
    public static final int ADDITIONAL_INGREDIENT_ID = 0;
    public static final int ADDITIONAL_INGREDIENT_NAME = 1;
    public static final int ADDITIONAL_INGREDIENT_PRICE = 2;
    public static final int ADDITIONAL_INGREDIENT_RECIPE_ID = 3;
    public static final int ADDITIONAL_INGREDIENT_AVAILABLE = 4;
    public static final int ADDITIONAL_INGREDIENT_VALID_FROM = 5;
    public static final int ADDITIONAL_INGREDIENT_VALID_TO = 6;
    public static final int ADDITIONAL_INGREDIENT_TAXES = 7;

    /**
     * Three positions, 0 to 2, with no price or recipe slot, unlike the item groups.
     */
    public static final int INGREDIENT_ID = 0;
    public static final int INGREDIENT_NAME = 1;
    public static final int INGREDIENT_ANNOUNCER_NAME = 2;

    /**
     * Four positions, 0 to 3, the shortest of the item groups. Its numbers match the first four of
     * MAIN_ITEM_, SIDE_ITEM_, SPECIAL_ITEM_ and ADDITIONAL_INGREDIENT_.
     */
    public static final int ITEM_ID = 0;
    public static final int ITEM_NAME = 1;
    public static final int ITEM_PRICE = 2;
    public static final int ITEM_RECIPE_ID = 3;

    /**
     * Twenty positions, 0 to 19. Available, valid from and valid to sit at 4 to 6 here, as in
     * ADDITIONAL_INGREDIENT_ and SIDE_ITEM_, but at 6 to 8 in SPECIAL_ITEM_. Code shared across
     * these groups must take each index from its own group.
     */
    public static final int MAIN_ITEM_ID = 0;
    public static final int MAIN_ITEM_NAME = 1;
    public static final int MAIN_ITEM_PRICE = 2;
    public static final int MAIN_ITEM_RECIPE_ID = 3;
    public static final int MAIN_ITEM_AVAILABLE = 4;
    public static final int MAIN_ITEM_VALID_FROM = 5;
    public static final int MAIN_ITEM_VALID_TO = 6;
    public static final int MAIN_ITEM_SIDE_COUNT = 7;
    public static final int MAIN_ITEM_SIDE_ITEMS = 8;
    public static final int MAIN_ITEM_EXEMPTIONS = 9;
    public static final int MAIN_ITEM_SHORTCUT = 10;
    public static final int MAIN_ITEM_PROMPT_FOR_PRICE = 11;
    public static final int MAIN_ITEM_PREP_CHARGES = 12;
    public static final int MAIN_ITEM_BACKGROUND_COLOR = 13;
    public static final int MAIN_ITEM_FONT_COLOR = 14;
    public static final int MAIN_ITEM_USE_SCALE = 15;
    public static final int MAIN_ITEM_TIME_BASED = 16;
    public static final int MAIN_ITEM_PROMPT_FOR_QUANTITY = 17;
    public static final int MAIN_ITEM_TAXES = 18;
    public static final int MAIN_ITEM_PROMPT_FOR_NAME = 19;

    /**
     * Twenty-six positions, 0 to 25. There is no recipe id slot, so from 3 on the numbers stop
     * matching MAIN_ITEM_. For example, side count is 3 here but 7 there, and taxes is 23 here but
     * 18 there.
     */
    public static final int COMBO_ITEM_ID = 0;
    public static final int COMBO_ITEM_NAME = 1;
    public static final int COMBO_ITEM_PRICE = 2;
    public static final int COMBO_ITEM_SIDE_COUNT = 3;
    public static final int COMBO_ITEM_SIDE_ITEMS = 4;
    public static final int COMBO_ITEM_EXEMPTIONS = 5;
    public static final int COMBO_ITEM_SHORTCUT = 6;
    public static final int COMBO_ITEM_MAIN_ITEMS = 7;
    public static final int COMBO_ITEM_COMBO_GROUPS = 8;
    public static final int COMBO_ITEM_AVAILABLE = 9;
    public static final int COMBO_ITEM_PROMPT_FOR_PRICE = 10;
    public static final int COMBO_ITEM_PREP_CHARGES = 11;
    public static final int COMBO_ITEM_BACKGROUND_COLOR = 12;
    public static final int COMBO_ITEM_FONT_COLOR = 13;
    public static final int COMBO_ITEM_LOYALTY_POINTS = 14;
    public static final int COMBO_ITEM_LOYALTY_POINTS_NEEDED = 15;
    public static final int COMBO_ITEM_VIDEO_PATH = 16;
    public static final int COMBO_ITEM_VIDEO_LAST_MODIFIED = 17;
    public static final int COMBO_ITEM_ICON_PATH = 18;
    public static final int COMBO_ITEM_ICON_LAST_MODIFIED = 19;
    public static final int COMBO_ITEM_USE_SCALE = 20;
    public static final int COMBO_ITEM_TIME_BASED = 21;
    public static final int COMBO_ITEM_PROMPT_FOR_QUANTITY = 22;
    public static final int COMBO_ITEM_TAXES = 23;
    public static final int COMBO_ITEM_ANNOUNCER_NAME = 24;
    public static final int COMBO_ITEM_PROMPT_FOR_NAME = 25;

    /**
     * Two positions, 0 and 1, under a prefix that extends COMBO_ITEM_COMBO_GROUPS. They are
     * separate from the COMBO_GROUP_ group, even though COMBO_GROUP_ID is also 0.
     */
    public static final int COMBO_ITEM_COMBO_GROUP_ID = 0;
    public static final int COMBO_ITEM_COMBO_GROUP_ITEM_COUNT = 1;

    public static final int COMBO_GROUP_ID = 0;
    public static final int COMBO_GROUP_NAME = 1;
    public static final int COMBO_GROUP_MAIN_ITEMS = 2;

    /**
     * Three positions, 0 to 2, under a prefix that extends COMBO_GROUP_MAIN_ITEMS. Id, price and
     * taxes sit at 0, 1 and 2, the same layout as the MENU_PREP_CHARGE_ group.
     */
    public static final int COMBO_GROUP_MAIN_ITEM_ID = 0;
    public static final int COMBO_GROUP_MAIN_ITEM_ADDITION_PRICE = 1;
    public static final int COMBO_GROUP_MAIN_ITEM_ADDITION_TAXES = 2;

    /**
     * Fifteen positions, 0 to 14. The three FILLER_ names hold positions 2 to 4, which keeps
     * MENU_SECTIONS at 5. Dropping them would shift every later position down by three.
     */
    public static final int MENU_ID = 0;
    public static final int MENU_NAME = 1;
    public static final int MENU_FILLER_DATE_0 = 2;
    public static final int MENU_FILLER_BOOLEAN = 3;
    public static final int MENU_FILLER_DATE_1 = 4;
    public static final int MENU_SECTIONS = 5;
    public static final int MENU_SIDE_ITEMS = 6;
    public static final int MENU_ADDL_INGREDIENTS = 7;
    public static final int MENU_SCHEDULES = 8;
    public static final int MENU_PREP_CHARGES = 9;
    public static final int MENU_AREAS = 10;
    public static final int MENU_COMBINE_SIDES = 11;
    public static final int MENU_GROUP_SIDE_BUTTONS = 12;
    public static final int MENU_BACKGROUND_COLOR = 13;
    public static final int MENU_FONT_COLOR = 14;

    /**
     * Eight positions, 0 to 7. ANNOUNCER_NAME is at 4 here, at 2 in INGREDIENT_, at 16 in RECIPE_
     * and at 24 in COMBO_ITEM_.
     */
    public static final int PREPARATION_ID = 0;
    public static final int PREPARATION_NAME = 1;
    public static final int PREPARATION_PRICE = 2;
    public static final int PREPARATION_TAXES = 3;
    public static final int PREPARATION_ANNOUNCER_NAME = 4;
    public static final int PREPARATION_MULTIPLIER = 5;
    public static final int PREPARATION_PREFIX = 6;
    public static final int PREPARATION_PREP_TIME = 7;

    /**
     * Six positions, 0 to 5. MAX_ALLOWED comes before MIN_ALLOWED, at 2 and 3, so swapping the two
     * indices would swap the bounds.
     */
    public static final int PREPARATION_GROUP_ID = 0;
    public static final int PREPARATION_GROUP_NAME = 1;
    public static final int PREPARATION_GROUP_MAX_ALLOWED = 2;
    public static final int PREPARATION_GROUP_MIN_ALLOWED = 3;
    public static final int PREPARATION_GROUP_STORE_WIDE = 4;
    public static final int PREPARATION_GROUP_PREPARATIONS = 5;

    /**
     * Twenty positions, 0 to 19. KITCHEN_DISPLAY_ has no type slot, so from the URL to the order
     * types every position here is one higher than there. For example, the URL is 3 here and 2
     * there, and ORDER_TYPES is 7 here and 6 there.
     */
    public static final int PRINTER_ID = 0;
    public static final int PRINTER_NAME = 1;
    public static final int PRINTER_TYPE = 2;
    public static final int PRINTER_URL = 3;
    public static final int PRINTER_CHANGES_ONLY = 4;
    public static final int PRINTER_RECIPES = 5;
    public static final int PRINTER_AREAS = 6;
    public static final int PRINTER_ORDER_TYPES = 7;
    public static final int PRINTER_TRAILING_BLANK_LINES = 8;
    public static final int PRINTER_ORDER_AREAS = 9;
    public static final int PRINTER_ANNOUNCE_INDIVIDUALLY = 10;
    public static final int PRINTER_HANDHELD_PRINTER = 11;
    public static final int PRINTER_CHAR_SET = 12;
    public static final int PRINTER_CHANGES_PRINT_MODE = 13;
    public static final int PRINTER_NEW_ITEMS_ONLY = 14;
    public static final int PRINTER_GROUP_BY = 15;
    public static final int PRINTER_LABEL_PRINTER = 16;
    public static final int PRINTER_CHARS_PER_LINE = 17;
    public static final int PRINTER_LEADING_BLANK_LINES = 18;
    public static final int PRINTER_PARAMS = 19;

    /**
     * A two-position key and value pair, 0 and 1. Its prefix names neither printers nor kitchen
     * displays.
     */
    public static final int PARAM_KEY = 0;
    public static final int PARAM_VALUE = 1;

    /**
     * Two positions: an id at 0 and printers at 1. PRINTER_DEPENDENT_ and
     * KITCHEN_DISPLAY_DEPENDENT_ repeat the same two-slot layout.
     */
    public static final int PRINTER_BACKUP_ID = 0;
    public static final int PRINTER_BACKUP_PRINTERS = 1;

    public static final int PRINTER_DEPENDENT_ID = 0;
    public static final int PRINTER_DEPENDENT_PRINTERS = 1;

    /**
     * Eight positions, 0 to 7, with params last at 7.
     */
    public static final int KITCHEN_DISPLAY_ID = 0;
    public static final int KITCHEN_DISPLAY_NAME = 1;
    public static final int KITCHEN_DISPLAY_URL = 2;
    public static final int KITCHEN_DISPLAY_CHANGES_ONLY = 3;
    public static final int KITCHEN_DISPLAY_RECIPES = 4;
    public static final int KITCHEN_DISPLAY_AREAS = 5;
    public static final int KITCHEN_DISPLAY_ORDER_TYPES = 6;
    public static final int KITCHEN_DISPLAY_PARAMS = 7;

    public static final int KITCHEN_DISPLAY_DEPENDENT_ID = 0;
    public static final int KITCHEN_DISPLAY_DEPENDENT_KITCHEN_DISPLAYS = 1;

    /**
     * Eighteen positions, 0 to 17. RECIPE_GROUP_ID is not in this group: it is position 0 of the
     * RECIPE_GROUP_ group. The recipe's own group slot here is RECIPE_RECIPE_GROUP_ID at 4.
     */
    public static final int RECIPE_ID = 0;
    public static final int RECIPE_NAME = 1;
    public static final int RECIPE_INGREDIENTS = 2;
    public static final int RECIPE_PREPARATIONS = 3;
    public static final int RECIPE_RECIPE_GROUP_ID = 4;
    public static final int RECIPE_BAR_CODE = 5;
    public static final int RECIPE_USE_AVAILABILITY = 6;
    public static final int RECIPE_AVAILABLE = 7;
    public static final int RECIPE_LOYALTY_POINTS = 8;
    public static final int RECIPE_LOYALTY_POINTS_NEEDED = 9;
    public static final int RECIPE_VIDEO_PATH = 10;
    public static final int RECIPE_VIDEO_LAST_MODIFIED = 11;
    public static final int RECIPE_DESCRIPTION = 12;
    public static final int RECIPE_ICON_PATH = 13;
    public static final int RECIPE_ICON_LAST_MODIFIED = 14;
    public static final int RECIPE_CALORIES = 15;
    public static final int RECIPE_ANNOUNCER_NAME = 16;
    public static final int RECIPE_PREP_TIME = 17;

    /**
     * Seven positions, 0 to 6. The recipe id is at 3 here but at 2 in RECIPE_PREPARATION_GROUP_
     * below.
     */
    public static final int RECIPE_INGREDIENT_ID = 0;
    public static final int RECIPE_INGREDIENT_REQUIRED = 1;
    public static final int RECIPE_INGREDIENT_MODIFIABLE = 2;
    public static final int RECIPE_INGREDIENT_RECIPE_ID = 3;
    public static final int RECIPE_INGREDIENT_MEASUREMENT_TYPE = 4;
    public static final int RECIPE_INGREDIENT_MEASUREMENT_UNIT = 5;
    public static final int RECIPE_INGREDIENT_MEASUREMENT_VALUE = 6;

    /**
     * Three positions, 0 to 2. The name begins with RECIPE_, but this is its own group and
     * restarts at 0.
     */
    public static final int RECIPE_PREPARATION_GROUP_ID = 0;
    public static final int RECIPE_PREPARATION_GROUP_REQUIRED = 1;
    public static final int RECIPE_PREPARATION_GROUP_RECIPE_ID = 2;

    public static final int SECTION_ID = 0;
    public static final int SECTION_NAME = 1;
    public static final int SECTION_ITEMS = 2;
    public static final int SECTION_SECTIONS = 3;
    public static final int SECTION_PREP_CHARGES = 4;

    /**
     * Six positions, 0 to 5. Start and end dates are at 1 and 2, then start and end daily times at
     * 3 and 4, so each start index is one below its end.
     */
    public static final int SCHEDULE_ID = 0;
    public static final int SCHEDULE_START_DATE = 1;
    public static final int SCHEDULE_END_DATE = 2;
    public static final int SCHEDULE_START_DAILY_TIME = 3;
    public static final int SCHEDULE_END_DAILY_TIME = 4;
    public static final int SCHEDULE_DAYS_OF_WEEK = 5;

    /**
     * Ten positions, 0 to 9. Price and taxes are at 2 and 8, while addition price and addition
     * taxes are at 7 and 9, so each addition value has its own index apart from the plain one.
     */
    public static final int SIDE_ITEM_ID = 0;
    public static final int SIDE_ITEM_NAME = 1;
    public static final int SIDE_ITEM_PRICE = 2;
    public static final int SIDE_ITEM_RECIPE_ID = 3;
    public static final int SIDE_ITEM_AVAILABLE = 4;
    public static final int SIDE_ITEM_VALID_FROM = 5;
    public static final int SIDE_ITEM_VALID_TO = 6;
    public static final int SIDE_ITEM_ADDITION_PRICE = 7;
    public static final int SIDE_ITEM_TAXES = 8;
    public static final int SIDE_ITEM_ADDITION_TAXES = 9;

    /**
     * Nine positions, 0 to 8. Side count and side items at 4 and 5 push available, valid from and
     * valid to up to 6, 7 and 8.
     */
    public static final int SPECIAL_ITEM_ID = 0;
    public static final int SPECIAL_ITEM_NAME = 1;
    public static final int SPECIAL_ITEM_PRICE = 2;
    public static final int SPECIAL_ITEM_RECIPE_ID = 3;
    public static final int SPECIAL_ITEM_SIDE_COUNT = 4;
    public static final int SPECIAL_ITEM_SIDE_ITEMS = 5;
    public static final int SPECIAL_ITEM_AVAILABLE = 6;
    public static final int SPECIAL_ITEM_VALID_FROM = 7;
    public static final int SPECIAL_ITEM_VALID_TO = 8;

    /**
     * Five positions, 0 to 4, with PARENT_ID at 2 and GROUP at 4 as distinct slots.
     */
    public static final int RECIPE_GROUP_ID = 0;
    public static final int RECIPE_GROUP_NAME = 1;
    public static final int RECIPE_GROUP_PARENT_ID = 2;
    public static final int RECIPE_GROUP_USE_FOR_SEAT_COUNT = 3;
    public static final int RECIPE_GROUP_GROUP = 4;

    /**
     * Three positions, 0 to 2, starting with a preparation id rather than an id of its own.
     */
    public static final int MENU_PREP_CHARGE_PREPARATION_ID = 0;
    public static final int MENU_PREP_CHARGE_CHARGE = 1;
    public static final int MENU_PREP_CHARGE_TAXES = 2;

    /**
     * Six positions, 0 to 5, the last group declared here.
     */
    public static final int COMP_ID = 0;
    public static final int COMP_NAME = 1;
    public static final int COMP_PERCENTAGE = 2;
    public static final int COMP_PERMISSION = 3;
    public static final int COMP_SCHEDULES = 4;
    public static final int COMP_RECIPE_GROUPS = 5;
}
