/*
 * Static lookups of touchscreen settings. Each one reads a named key through the terminal and
 * store that ValvaZa currently supplies, then applies a fixed default and a type conversion. The
 * core lookup is getParam(Terminal, Store, key). With a terminal, the query goes to that
 * terminal's getParam along with the store; with only a store, it goes to the store; with neither,
 * it yields null. The integer, long and boolean getters repeat this same lookup. A few network
 * ports come instead from the Profile singleton, and email addresses come from the resource
 * bundle. The class also classifies payment type codes, builds bar code formatters and opens the
 * system-status and profile dialogs.
 */
package com.valvaza.touchscreen;

import com.d2asystems.device.BarCodeFormatter;
import com.d2asystems.net.DynamicMasterSlave;
import com.d2asystems.net.EventMultiCaster;
import com.d2asystems.util.ResourceBundle;

import java.awt.Font;
import java.awt.Frame;
import java.util.Enumeration;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

public class Configuration {
    /**
     * Fallback for getXmlRpcPort when the profile has no XML_RPC_PORT entry. DEFAULT_REST_API_PORT
     * plays the same role for getRESTfulAPIPort, which reads terminal and store settings instead
     * of the profile.
     */
    public static final int DEFAULT_XML_RPC_PORT = 9090;
    public static final int DEFAULT_REST_API_PORT = 4442;

    public static final String DEFAULT_FONT_NAME = "Dialog";

    /**
     * Values of the CASH_HANDLING_MODE setting. getCashHandlingMode returns 1, not 0, when the key
     * is unset or empty.
     */
    protected static final int CASH_HANDLING_NO_RESTRICTIONS = 0;
    protected static final int CASH_HANDLING_ENFORCE_CASH_IN_ON_CASH_DRAWER = 1;
    protected static final int CASH_HANDLING_ON_CASH_DRAWER_ONLY = 2;

    /**
     * These keys are looked up in the resource bundle, not in terminal or store settings.
     */
    protected static final String SUPPORT_EMAIL = "SUPPORT_EMAIL";
    protected static final String EXCEPTION_EMAIL = "EXCEPTION_EMAIL";
    protected static final String SYSTEM_EMAIL = "SYSTEM_EMAIL";
    protected static final String NO_STARTUP_EMAIL = "TS_NO_STARTUP_EMAIL";

    /**
     * The keys from here on are passed to getParam and its typed forms. Most carry a TS_ prefix,
     * but the TABLE_LAYOUT_*, DEMO_MODE, duplicate-selection and SEQ_NO_* keys do not, so a
     * getParamKeySet("TS_") scan will not return them.
     */
    protected static final String FONT_NAME = "TS_FONT_NAME";
    protected static final String FONT_SIZE = "TS_FONT_SIZE";
    protected static final String LARGE_FONT_SIZE = "TS_LARGE_FONT_SIZE";
    protected static final String SYSTEM_BUTTON_FONT_SIZE = "TS_SYSTEM_BUTTON_FONT_SIZE";
    protected static final String STATUS_BAR_FONT_SIZE = "TS_STATUS_BAR_FONT_SIZE";
    protected static final String KEYBOARD_FONT_SIZE = "TS_KEYBOARD_FONT_SIZE";
    protected static final String KEYBOARD_SMALL_FONT_SIZE = "TS_KEYBOARD_SMALL_FONT_SIZE";
    protected static final String NUMPAD_FONT_SIZE = "TS_NUMPAD_FONT_SIZE";
    protected static final String ORDER_LIST_FONT_SIZE = "TS_ORDER_LIST_FONT_SIZE";
    protected static final String ORDER_LIST_FONT_BOLD = "TS_ORDER_LIST_FONT_BOLD";
    protected static final String ORDER_DETAIL_FONT_SIZE = "TS_ORDER_DETAIL_FONT_SIZE";
    protected static final String ORDER_DETAIL_FONT_BOLD = "TS_ORDER_DETAIL_FONT_BOLD";
    protected static final String KVD_FONT_SIZE = "TS_KVD_FONT_SIZE";
    protected static final String KVD_FONT_BOLD = "TS_KVD_FONT_BOLD";
    protected static final String KVD_STATUS_FONT_SIZE = "TS_KVD_STATUS_FONT_SIZE";
    protected static final String KVD_STATUS_FONT_BOLD = "TS_KVD_STATUS_FONT_BOLD";
    protected static final String KVD_ORDER_HEADER_FONT_SIZE = "TS_KVD_ORDER_HEADER_FONT_SIZE";
    protected static final String KVD_ORDER_HEADER_FONT_BOLD = "TS_KVD_ORDER_HEADER_FONT_BOLD";
    protected static final String KVD_ORDER_FONT_SIZE = "TS_KVD_ORDER_FONT_SIZE";
    protected static final String KVD_ORDER_FONT_BOLD = "TS_KVD_ORDER_FONT_BOLD";
    protected static final String PAYMENT_DETAIL_FONT_SIZE = "TS_PAYMENT_DETAIL_FONT_SIZE";
    protected static final String PAYMENT_DETAIL_FONT_BOLD = "TS_PAYMENT_DETAIL_FONT_BOLD";
    protected static final String TOTALS_FONT_SIZE = "TS_TOTALS_FONT_SIZE";
    protected static final String CONTROL_INFO_FONT_SIZE = "TS_CONTROL_INFO_FONT_SIZE";
    protected static final String MESSAGE_FONT_SIZE = "TS_MESSAGE_FONT_SIZE";
    protected static final String MENU_BAR_FONT_SIZE = "TS_MENU_BAR_FONT_SIZE";
    protected static final String MENU_BAR_ROWS = "TS_MENU_BAR_ROWS";
    protected static final String ZONE_BUTTONS_COLS = "TS_ZONE_BUTTONS_COLS";
    protected static final String SESSION_TIMEOUT = "TS_SESSION_TIMEOUT";
    protected static final String ORDERS_AUTO_REFRESH = "TS_ORDERS_AUTO_REFRESH";
    protected static final String DATE_FORMAT = "TS_DATE_FORMAT";
    protected static final String TIME_FORMAT = "TS_TIME_FORMAT";
    protected static final String MIN_BUTTON_HEIGHT = "TS_MIN_BUTTON_HEIGHT";
    protected static final String ORDER_DETAIL_MIN_BUTTON_HEIGHT = "TS_ORDER_DETAIL_MIN_BUTTON_HEIGHT";
    protected static final String SPLIT_PANE_POS = "TS_SPLIT_PANE_POS";
    protected static final String MAIN_SPLIT_PANE_POS = "TS_MAIN_SPLIT_PANE_POS";
    protected static final String PAYMENT_DETAIL_SPLIT_PANE_POS = "TS_PAYMENT_DETAIL_SPLIT_PANE_POS";

    protected static final String STORE_MANAGER_SLEEP_INTERVAL = "TS_STORE_MANAGER_SLEEP_INTERVAL";
    protected static final String MENU_MANAGER_SLEEP_INTERVAL = "TS_MENU_MANAGER_SLEEP_INTERVAL";
    protected static final String ORDER_MANAGER_SLEEP_INTERVAL = "TS_ORDER_MANAGER_SLEEP_INTERVAL";
    protected static final String PAYMENT_MANAGER_SLEEP_INTERVAL = "TS_PAYMENT_MANAGER_SLEEP_INTERVAL";
    protected static final String EMAIL_MANAGER_SLEEP_INTERVAL = "TS_EMAIL_MANAGER_SLEEP_INTERVAL";
    protected static final String NO_SALE_MANAGER_SLEEP_INTERVAL = "TS_NO_SALE_MANAGER_SLEEP_INTERVAL";

    protected static final String PRINTER_MANAGER_SLEEP_INTERVAL = "TS_PRINTER_MANAGER_SLEEP_INTERVAL";

    protected static final String SOCKET_CONNECT_TIMEOUT = "TS_SOCKET_CONNECT_TIMEOUT";
    protected static final String SOCKET_READ_TIMEOUT = "TS_SOCKET_READ_TIMEOUT";
    protected static final String SOCKET_LONG_READ_TIMEOUT = "TS_SOCKET_LONG_READ_TIMEOUT";

    protected static final String SOCKET_STORE_HANDLER_READ_TIMEOUT = "TS_SOCKET_STORE_HANDLER_READ_TIMEOUT";
    protected static final String SOCKET_MENU_HANDLER_READ_TIMEOUT = "TS_SOCKET_MENU_HANDLER_READ_TIMEOUT";
    protected static final String SOCKET_ORDER_HANDLER_READ_TIMEOUT = "TS_SOCKET_ORDER_HANDLER_READ_TIMEOUT";

    protected static final String PAYMENT_SOCKET_CONNECT_TIMEOUT = "TS_PAYMENT_SOCKET_CONNECT_TIMEOUT";
    protected static final String PRINTER_SOCKET_CONNECT_TIMEOUT = "TS_PRINTER_SOCKET_CONNECT_TIMEOUT";
    protected static final String PRINTER_SOCKET_READ_TIMEOUT = "TS_PRINTER_SOCKET_READ_TIMEOUT";

    protected static final String CARD_READER_TYPE = "TS_CARD_READER_TYPE";
    protected static final String CARD_READER_CONNECTION_TYPE = "TS_CARD_READER_CONNECTION_TYPE";

    protected static final String BAR_CODE_READER_TYPE = "TS_BAR_CODE_READER_TYPE";

    protected static final String SCALE_PROTOCOL_TYPE = "TS_SCALE_PROTOCOL_TYPE";
    protected static final String SCALE_CONNECTION_TYPE = "TS_SCALE_CONNECTION_TYPE";
    protected static final String SCALE_URL = "TS_SCALE_URL";
    protected static final String SCALE_UNIT = "TS_SCALE_UNIT";

    protected static final String PRINTER_CONNECTION_TYPE = "TS_PRINTER_CONNECTION_TYPE";
    protected static final String PRINTER_URL = "TS_PRINTER_URL";
    protected static final String CACHE_PRINTER_CONNECTION = "TS_CACHE_PRINTER_CONNECTION";

    protected static final String DISPLAY_PROTOCOL_TYPE = "TS_DISPLAY_PROTOCOL_TYPE";
    protected static final String DISPLAY_CONNECTION_TYPE = "TS_DISPLAY_CONNECTION_TYPE";
    protected static final String DISPLAY_NUM_COLUMNS = "TS_DISPLAY_NUM_COLUMNS";
    protected static final String DISPLAY_URL = "TS_DISPLAY_URL";
    protected static final String DISPLAY_GREETING_LINE_1 = "TS_DISPLAY_GREETING_LINE_1";
    protected static final String DISPLAY_GREETING_LINE_2 = "TS_DISPLAY_GREETING_LINE_2";

    protected static final String FLOATING_ORDER_WIDTH = "TS_FLOATING_ORDER_WIDTH";
    protected static final String FLOATING_ORDER_HEIGHT = "TS_FLOATING_ORDER_HEIGHT";

    protected static final String OM_DBG = "TS_OM_DBG";
    protected static final String DYN_MS_DBG = "TS_DYN_MS_DBG";
    protected static final String EVENT_MULTI_CASTER_DBG = "TS_EVENT_MULTI_CASTER_DBG";
    protected static final String EVENT_RECEIVER_DBG = "TS_EVENT_RECEIVER_DBG";
    protected static final String MONITOR_LAST_CHANGE_EVENT = "TS_MONITOR_LAST_CHANGE_EVENT";

    protected static final String RECEIPT_PRINTER_CHARS_PER_LINE = "TS_RECEIPT_PRINTER_CHARS_PER_LINE";
    protected static final String RECEIPT_PRINTER_TRAILING_BLANK_LINES = "TS_RECEIPT_PRINTER_TRAILING_BLANK_LINES";
    protected static final String RECEIPT_PRINTER_BOLD_DOUBLE_WIDTH_SUPPORT_ONLY = "TS_RECEIPT_PRINTER_BOLD_DOUBLE_WIDTH_SUPPORT_ONLY";

    protected static final String TABLE_LAYOUT_SCALE_X = "TABLE_LAYOUT_SCALE_X";
    protected static final String TABLE_LAYOUT_SCALE_Y = "TABLE_LAYOUT_SCALE_Y";

    protected static final String DEMO_MODE = "DEMO_MODE";
    protected static final String USE_DUPLICATE_FOR_SELECTION_QUANTITY_INCREASE = "USE_DUPLICATE_FOR_SELECTION_QUANTITY_INCREASE";

    protected static final String SEQ_NO_XML_HANDLER_URL = "SEQ_NO_XML_HANDLER_URL";
    protected static final String SEQ_NO_XML_HANDLER_FILEPATH = "SEQ_NO_XML_HANDLER_FILEPATH";
    protected static final String SEQ_NO_XML_HANDLER_REPLICATOR_PORT = "SEQ_NO_XML_HANDLER_REPLICATOR_PORT";

    protected static final String SEQ_NO_XML_HANDLER_MIN_VALUE = "SEQ_NO_XML_HANDLER_MIN_VALUE";
    protected static final String SEQ_NO_XML_HANDLER_MAX_VALUE = "SEQ_NO_XML_HANDLER_MAX_VALUE";
    protected static final String SEQ_NO_XML_HANDLER_RESET_AFTER_MAX = "SEQ_NO_XML_HANDLER_RESET_AFTER_MAX";
    protected static final String SEQ_NO_XML_HANDLER_DIGITS = "SEQ_NO_XML_HANDLER_DIGITS";
    protected static final String SEQ_NO_XML_HANDLER_PREFIX = "SEQ_NO_XML_HANDLER_PREFIX";
    protected static final String SEQ_NO_XML_HANDLER_POSTFIX = "SEQ_NO_XML_HANDLER_POSTFIX";

    /**
     * The no-terminal/store overloads fetch the current terminal and store from ValvaZa on every
     * call. Nothing is cached here, so a changed setting is seen by the next call.
     */
    public static String getParam(String param) {
        return getParam(ValvaZa.getTerminal(), ValvaZa.getStore(), param);
    }
    /**
     * Returns null when both terminal and store are null, or when the lookup yields null. An empty
     * string is passed through unchanged.
     */
    public static String getParam(Terminal t, Store s, String param) {
        return (t==null) ? ((s==null) ? null : s.getParam(param)) : t.getParam(s, param);
    }

    public static String getParam(String param, String defaultValue) {
        return getParam(ValvaZa.getTerminal(), ValvaZa.getStore(), param, defaultValue);
    }

    /**
     * Only null triggers the default. A key set to the empty string returns "", unlike
     * getIntegerParam and getLongParam, which treat empty as missing.
     */
    public static String getParam(Terminal t, Store s, String param, String defaultValue) {
        String value = (t==null) ? ((s==null) ? null : s.getParam(param)) : t.getParam(s, param);
        return (value==null) ? defaultValue : value;
    }

    public static Enumeration getParamKeys(String prefix) {
        return getParamKeys(ValvaZa.getTerminal(), ValvaZa.getStore(), prefix);
    }

    /**
     * The keys are copied into a new Vector, so the enumeration is a snapshot that later setting
     * changes do not alter. Elements come out in the TreeSet's ascending order.
     */
    public static Enumeration getParamKeys(Terminal t, Store s, String prefix) {
        return (new Vector(getParamKeySet(t, s, prefix))).elements();
    }

    public static Set getParamKeySet(String prefix) {
        return getParamKeySet(ValvaZa.getTerminal(), ValvaZa.getStore(), prefix);
    }

    /**
     * Merges the terminal keys and then the store keys into one TreeSet. A key defined at both
     * levels appears once, and the result is sorted by natural ordering. With both arguments null
     * the set is empty, and the entries must be mutually comparable for the TreeSet to accept
     * them.
     */
    public static Set getParamKeySet(Terminal t, Store s, String prefix) {
        TreeSet keys = new TreeSet();
        if (t != null) keys.addAll(t.getParamKeySet(prefix));
        if (s != null) keys.addAll(s.getParamKeySet(prefix));

        return keys;
    }

    public static int getIntegerParam(String param, int defaultValue) {
        return getIntegerParam(ValvaZa.getTerminal(), ValvaZa.getStore(), param, defaultValue);
    }

    /**
     * A null or empty value gives the default; anything else goes to Integer.parseInt. That call
     * throws NumberFormatException on text such as " 20" or "20px", so a malformed setting
     * surfaces at the caller instead of falling back. Example: unset FONT_SIZE gives 20, and "18"
     * gives 18.
     */
    public static int getIntegerParam(Terminal t, Store s, String param, int defaultValue) {
        String value = (t==null) ? ((s==null) ? null : s.getParam(param)) : t.getParam(s, param);
        return (value==null || value.length() == 0) ? defaultValue : Integer.parseInt(value);
    }

    public static long getLongParam(String param, long defaultValue) {
        return getLongParam(ValvaZa.getTerminal(), ValvaZa.getStore(), param, defaultValue);
    }

    /**
     * Same rule as getIntegerParam, but with Long.parseLong, so values beyond the int range such
     * as "3000000000" parse here without overflow.
     */
    public static long getLongParam(Terminal t, Store s, String param, long defaultValue) {
        String value = (t==null) ? ((s==null) ? null : s.getParam(param)) : t.getParam(s, param);
        return (value==null || value.length() == 0) ? defaultValue : Long.parseLong(value);
    }

    public static boolean getBooleanParam(String param) {
        return getBooleanParam(ValvaZa.getTerminal(), ValvaZa.getStore(), param);
    }

    /**
     * Boolean.parseBoolean is true only for "true" in any letter case. Null, empty, "yes" and "1"
     * all give false, so every boolean flag read this way is false unless set to "true".
     */
    public static boolean getBooleanParam(Terminal t, Store s, String param) {
        return Boolean.parseBoolean((t==null) ? ((s==null) ? null : s.getParam(param)) : t.getParam(s, param));
    }

    /**
     * The email getters read the bundle on each call, so their values follow the bundle's locale
     * and content, not terminal or store settings.
     */
    public static String getSupportEmail() {
        return ValvaZa.getResourceBundle().getString(SUPPORT_EMAIL);
    }

    public static String getExceptionEmail() {
        return ValvaZa.getResourceBundle().getString(EXCEPTION_EMAIL);
    }

    public static String getSystemEmail() {
        return ValvaZa.getResourceBundle().getString(SYSTEM_EMAIL);
    }

    /**
     * Falls back to the AWT logical font "Dialog". A font name set to "" is returned as "",
     * because getParam applies the default only on null.
     */
    public static String getFontName() {
        return getParam(FONT_NAME, DEFAULT_FONT_NAME);
    }

    public static int getFontSize() {
        return getIntegerParam(FONT_SIZE, 20);
    }
    public static int getLargeFontSize() {
        return getIntegerParam(LARGE_FONT_SIZE, 24);
    }

    public static int getSystemButtonFontSize() {
        return getIntegerParam(SYSTEM_BUTTON_FONT_SIZE, 24);
    }
    public static int getStatusBarFontSize() {
        return getIntegerParam(STATUS_BAR_FONT_SIZE, 15);
    }
    public static int getKeyboardFontSize() {
        return getIntegerParam(KEYBOARD_FONT_SIZE, 24);
    }
    public static int getSmallKeyboardFontSize() {
        return getIntegerParam(KEYBOARD_SMALL_FONT_SIZE, 24);
    }
    public static int getNumpadFontSize() {
        return getIntegerParam(NUMPAD_FONT_SIZE, 24);
    }
    public static int getOrderListFontSize() {
        return getIntegerParam(ORDER_LIST_FONT_SIZE, 20);
    }
    public static boolean getOrderListFontBold() {
        return getBooleanParam(ORDER_LIST_FONT_BOLD);
    }
    public static int getOrderDetailFontSize() {
        return getIntegerParam(ORDER_DETAIL_FONT_SIZE, 24);
    }
    public static boolean getOrderDetailFontBold() {
        return getBooleanParam(ORDER_DETAIL_FONT_BOLD);
    }
    public static int getKVDFontSize() {
        return getIntegerParam(KVD_FONT_SIZE, 20);
    }
    public static boolean getKVDFontBold() {
        return getBooleanParam(KVD_FONT_BOLD);
    }
    public static int getKVDStatusFontSize() {
        return getIntegerParam(KVD_STATUS_FONT_SIZE, 20);
    }
    public static boolean getKVDStatusFontBold() {
        return getBooleanParam(KVD_STATUS_FONT_BOLD);
    }
    public static int getKVDOrderHeaderFontSize() {
        return getIntegerParam(KVD_ORDER_HEADER_FONT_SIZE, 20);
    }
    public static boolean getKVDOrderHeaderFontBold() {
        return getBooleanParam(KVD_ORDER_HEADER_FONT_BOLD);
    }
    public static int getKVDOrderFontSize() {
        return getIntegerParam(KVD_ORDER_FONT_SIZE, 20);
    }
    public static boolean getKVDOrderFontBold() {
        return getBooleanParam(KVD_ORDER_FONT_BOLD);
    }
    public static int getPaymentDetailFontSize() {
        return getIntegerParam(PAYMENT_DETAIL_FONT_SIZE, 12);
    }
    public static boolean getPaymentDetailFontBold() {
        return getBooleanParam(PAYMENT_DETAIL_FONT_BOLD);
    }
    public static int getTotalsFontSize() {
        return getIntegerParam(TOTALS_FONT_SIZE, 12);
    }
    public static int getControlInfoFontSize() {
        return getIntegerParam(CONTROL_INFO_FONT_SIZE, 12);
    }
    public static int getMessageFontSize() {
        return getIntegerParam(MESSAGE_FONT_SIZE, 12);
    }
    public static int getMenuBarFontSize() {
        return getIntegerParam(MENU_BAR_FONT_SIZE, 20);
    }
    public static int getMenuBarRows() {
        return getIntegerParam(MENU_BAR_ROWS, 2);
    }
    public static int getZoneButtonsCols() {
        return getIntegerParam(ZONE_BUTTONS_COLS, 8);
    }
    public static  String getDateFormat() {
        return getParam(DATE_FORMAT, "MMM d yyyy h:mm:ss a");
    }
    public static String getTimeFormat() {
        return getParam(TIME_FORMAT, "h:mm");
    }
    public static int getMinButtonHeight() {
        return getIntegerParam(MIN_BUTTON_HEIGHT, 40);
    }
    public static int getOrderDetailMinButtonHeight() {
        return getIntegerParam(ORDER_DETAIL_MIN_BUTTON_HEIGHT, 40);
    }
    /**
     * The fallback getSplitPanePos() is evaluated before the lookup on every call, so
     * SPLIT_PANE_POS must parse as an integer even when MAIN_SPLIT_PANE_POS is set. Example: MAIN
     * unset and SPLIT set to 50 gives 50; both unset gives 45.
     */
    public static int getMainSplitPanePos() {
        return getIntegerParam(MAIN_SPLIT_PANE_POS, getSplitPanePos());
    }
    public static int getSplitPanePos() {
        return getIntegerParam(SPLIT_PANE_POS, 45);
    }
    public static int getPaymentDetailSplitPanePos() {
        return getIntegerParam(PAYMENT_DETAIL_SPLIT_PANE_POS, 30);
    }
    public static int getSocketConnectTimeout() {
        return getIntegerParam(SOCKET_CONNECT_TIMEOUT, 500);
    }
    public static int getSocketReadTimeout() {
        return getIntegerParam(SOCKET_READ_TIMEOUT, 0); // default is infinite
    }
    public static int getSocketLongReadTimeout() {
        return getIntegerParam(SOCKET_LONG_READ_TIMEOUT, 0); // default is infinite
    }
    /**
     * Same eager fallback chain: an unset handler timeout takes SOCKET_READ_TIMEOUT, which itself
     * defaults to 0. A malformed SOCKET_READ_TIMEOUT throws here even when this handler's own key
     * is valid; the menu and order handler getters below behave the same way.
     */
    public static int getSocketStoreHandlerReadTimeout() {
        return getIntegerParam(SOCKET_STORE_HANDLER_READ_TIMEOUT, getSocketReadTimeout());
    }
    public static int getSocketMenuHandlerReadTimeout() {
        return getIntegerParam(SOCKET_MENU_HANDLER_READ_TIMEOUT, getSocketReadTimeout());
    }
    public static int getSocketOrderHandlerReadTimeout() {
        return getIntegerParam(SOCKET_ORDER_HANDLER_READ_TIMEOUT, getSocketReadTimeout());
    }
    public static int getPaymentSocketConnectTimeout() {
        return getIntegerParam(PAYMENT_SOCKET_CONNECT_TIMEOUT, 500);
    }
    public static int getPrinterSocketConnectTimeout() {
        return getIntegerParam(PRINTER_SOCKET_CONNECT_TIMEOUT, 500);
    }
    public static int getPrinterSocketReadTimeout() {
        return getIntegerParam(PRINTER_SOCKET_READ_TIMEOUT, 5000);
    }
    public static String getPrinterConnectionType() {
        return getParam(PRINTER_CONNECTION_TYPE, "COM");
    }
    public static String getPrinterUrl() {
        return getParam(PRINTER_URL, "1:9600");
    }
    /**
     * False unless CACHE_PRINTER_CONNECTION is "true" in any letter case.
     */
    public static boolean isCachePrinterConnection() {
        return getBooleanParam(CACHE_PRINTER_CONNECTION);
    }

    //Display parameters
    public static String getDisplayProtocolType() {
        return getParam(DISPLAY_PROTOCOL_TYPE, "");
    }
    public static String getDisplayConnectionType() {
        return getParam(DISPLAY_CONNECTION_TYPE, "");
    }
    public static int getDisplayNumColumns() {
        return getIntegerParam(DISPLAY_NUM_COLUMNS, 20);
    }
    public static String getDisplayUrl() {
        return getParam(DISPLAY_URL, "");
    }
    public static String getDisplayGreetingLine1() {
        return getParam(DISPLAY_GREETING_LINE_1, "");
    }
    public static String getDisplayGreetingLine2() {
        return getParam(DISPLAY_GREETING_LINE_2, "");
    }

    public static int getFloatingOrderWidth() {
        return getIntegerParam(FLOATING_ORDER_WIDTH, 20);
    }
    public static int getFloatingOrderHeight() {
        return getIntegerParam(FLOATING_ORDER_HEIGHT, 20);
    }

    public static int getReceiptPrinterCharsPerLine() {
        return getIntegerParam(RECEIPT_PRINTER_CHARS_PER_LINE, 42);
    }
    public static int getReceiptPrinterTrailingBlankLines() {
        return getIntegerParam(RECEIPT_PRINTER_TRAILING_BLANK_LINES, 0);
    }
    public static boolean isReceiptPrinterBoldDoubleWidthSupportOnly() {
        return getBooleanParam(RECEIPT_PRINTER_BOLD_DOUBLE_WIDTH_SUPPORT_ONLY);
    }

    /**
     * Both table layout scales default to 100 when unset or empty.
     */
    public static int getTableLayoutScaleX() {
        return getIntegerParam(TABLE_LAYOUT_SCALE_X, 100);
    }

    public static int getTableLayoutScaleY() {
        return getIntegerParam(TABLE_LAYOUT_SCALE_Y, 100);
    }

    /**
     * Starts from the library constant and overrides it only when the Profile singleton holds a
     * non-null entry. The entry must be an Integer, since any other type stored there fails the
     * cast with ClassCastException. This port is not looked up through terminal or store settings.
     */
    public static int getDynamicMasterSlaveHeartBeatPort() {
        int port = DynamicMasterSlave.MASTER_HEART_BEAT_PORT;
        Integer p = (Integer)Profile.getInstance().get("DYNAMIC_MASTER_SLAVE_HEART_BEAT_PORT");
        if ( p != null ) port = p.intValue();
        return port;
    }

    /**
     * Same Profile-override pattern as the heart-beat port, with its own key and library default.
     */
    public static int getDynamicMasterSlaveNegotiationPort() {
        int port = DynamicMasterSlave.MASTER_NEGOTIATION_PORT;
        Integer p = (Integer)Profile.getInstance().get("DYNAMIC_MASTER_SLAVE_NEGOTIATION_PORT");
        if ( p != null ) port = p.intValue();
        return port;
    }

    /**
     * Same Profile-override pattern, defaulting to DEFAULT_XML_RPC_PORT.
     */
    public static int getXmlRpcPort() {
        int port = DEFAULT_XML_RPC_PORT;
        Integer p = (Integer)Profile.getInstance().get("XML_RPC_PORT");
        if ( p != null ) port = p.intValue();
        return port;
    }

    /**
     * Same Profile-override pattern, defaulting to EventMultiCaster.DEFAULT_PORT.
     */
    public static int getEventMultiCasterPort() {
        int port = EventMultiCaster.DEFAULT_PORT;
        Integer p = (Integer)Profile.getInstance().get("EVENT_MULTI_CASTER_PORT");
        if ( p != null ) port = p.intValue();
        return port;
    }

    /**
     * Unlike the ports above, this one goes through getIntegerParam on terminal and store
     * settings, so a non-numeric REST_API_PORT throws NumberFormatException.
     */
    public static int getRESTfulAPIPort() {
        return getIntegerParam("REST_API_PORT", DEFAULT_REST_API_PORT);
    }

    /**
     * The parsed value is returned as is, without limiting it to the three CASH_HANDLING_*
     * constants.
     */
    public static int getCashHandlingMode() {
       return getIntegerParam("CASH_HANDLING_MODE", CASH_HANDLING_ENFORCE_CASH_IN_ON_CASH_DRAWER);
    }

    public static void systemStatus() {
        ResourceBundle resource = ValvaZa.getResourceBundle();
        // Builds the status dialog around the current store, order manager and application
        // instance, using the configured font name and size in bold.
        SystemStatusDialog dialog = new SystemStatusDialog(ValvaZa.getStore(),
                                                           Manager.getOrderManager(),
                                                           ValvaZa.getInstance(),
                                                           true,
                                                           new Font(Configuration.getFontName(),
                                                                    Font.BOLD,
                                                                    Configuration.getFontSize()));
        // A null argument centers the dialog on the screen.
        dialog.setLocationRelativeTo(null);
        dialog.setTitle(resource.getString("SYSTEM_STATUS"));
        dialog.setVisible(true);
        // dispose releases the window's native resources once setVisible returns. If the dialog is
        // modal, that happens only after the user closes it.
        dialog.dispose();
    }

    // tidel
    public static String getTidelHost() {
        // Null when TIDEL_HOST is unset.
        return getParam("TIDEL_HOST");
    }

    public static int getTidelPort() {
        // -1 when TIDEL_PORT is unset or empty.
        return getIntegerParam("TIDEL_PORT", -1);
    }

    public static boolean useTidel() {
        // Needs both a non-empty host and a port other than -1. Example: host set with port unset
        // gives -1 and so false, and a port explicitly set to -1 disables it too. Each call to
        // getTidelHost repeats the full settings lookup.
        return (getTidelHost() != null && getTidelHost().length() > 0) && (getTidelPort() != -1);
    }

    /**
     * Scans every kitchen display without stopping early and reports whether any has a non-empty
     * URL equal to the terminal's network name. An empty display list gives false. store must be
     * non-null, while terminal is dereferenced only when some display has a non-empty URL.
     */
    public static boolean isKVD(Store store, Terminal terminal) {
        boolean isKVD = false;
        for (com.valvaza.KitchenDisplay kitchenDisplay : store.getKitchenDisplays()) {
            if ((kitchenDisplay.getURL() != null) && kitchenDisplay.getURL().length() > 0 &&
                     kitchenDisplay.getURL().equals(terminal.getNetworkName())) {
                isKVD = true;
            }
        }
        return isKVD;
    }

    public static ProfileDialog displayProfile(Frame parent) {
            // The font size is fixed at 20 here, not taken from getFontSize; only the name follows
            // the setting.
            ProfileDialog profileDialog = new ProfileDialog(parent, new Font(Configuration.getFontName(), Font.BOLD, 20), true);
            profileDialog.setVisible(true);
            profileDialog.dispose();
            // The dialog is returned after dispose. dispose frees native window resources but
            // leaves the Java object, and any values it holds, readable by the caller.
            return profileDialog;
    }

    /**
     * Types 2 and 10 count only when the store's EXTERNAL_CREDIT_PROCESSING is not "true".
     * Example: type 2 with the flag "true" gives false here and true in isExtCredit, while type 10
     * with the flag "true" gives false in both.
     */
    public static boolean isRealCredit(Store store, int pmtType) {
        return (pmtType == 2 || pmtType == 10) &&
               !Boolean.parseBoolean(store.getParam("EXTERNAL_CREDIT_PROCESSING"));
    }

    /**
     * Type 8 qualifies regardless of the flag; type 2 qualifies only when
     * EXTERNAL_CREDIT_PROCESSING is "true". Both payment checks read the flag from the store
     * alone, without going through a terminal.
     */
    public static boolean isExtCredit(Store store, int pmtType) {
        return (pmtType == 2 &&
               Boolean.parseBoolean(store.getParam("EXTERNAL_CREDIT_PROCESSING"))) ||
               pmtType == 8;
    }

    public static boolean isExtDebit(int pmtType) {
        return pmtType == 9;
    }

    public static String getSeqNoXmlHandlerUrl() {
        return getParam(SEQ_NO_XML_HANDLER_URL);
    }

    public static String getSeqNoXmlHandlerFilepath() {
        return getParam(SEQ_NO_XML_HANDLER_FILEPATH);
    }

    public static int getSeqNoXmlHandlerReplicatorPort() {
        // 4460 when the key is unset or empty; a non-numeric value throws NumberFormatException.
        return getIntegerParam(SEQ_NO_XML_HANDLER_REPLICATOR_PORT, 4460);
    }

    public static long getSeqNoXmlHandlerMinValue() {
        // -1 is returned when the key is unset or empty, so a configured -1 cannot be told apart
        // from no setting. The maximum and the digit count follow the same rule.
        return getLongParam(SEQ_NO_XML_HANDLER_MIN_VALUE, -1);
    }

    public static long getSeqNoXmlHandlerMaxValue() {
        return getLongParam(SEQ_NO_XML_HANDLER_MAX_VALUE, -1);
    }

    public static boolean getSeqNoXmlHandlerResetAfterMax() {
        // False unless SEQ_NO_XML_HANDLER_RESET_AFTER_MAX is "true".
        return getBooleanParam(SEQ_NO_XML_HANDLER_RESET_AFTER_MAX);
    }

    public static int getSeqNoXmlHandlerDigits() {
        return getIntegerParam(SEQ_NO_XML_HANDLER_DIGITS, -1);
    }

    public static String getSeqNoXmlHandlerPrefix() {
        // No default is given, so the prefix and postfix getters return null when their keys are
        // unset, unlike the display getters.
        return getParam(SEQ_NO_XML_HANDLER_PREFIX);
    }

    public static String getSeqNoXmlHandlerPostfix() {
        return getParam(SEQ_NO_XML_HANDLER_POSTFIX);
    }

    /**
     * True exactly when a credit payment handler is registered on the ValvaZa instance.
     */
    public static boolean handleCredit() {
        return ValvaZa.getInstance().getCreditPaymentHandler() != null;
    }

    /**
     * Returns false regardless of any setting.
     */
    public static boolean handleCreditThroughExternalTerminal() {
        return false;
    }

    public static boolean isSidesAutoApply() {
        // Both sides flags read as false unless set to "true".
        return getBooleanParam("SIDES_AUTO_APPLY");
    }

    public static boolean isSidesAutoApplyAfterEachSelection() {
        return getBooleanParam("SIDES_AUTO_APPLY_AFTER_EACH_SELECTION");
    }

    public static BarCodeFormatter getBarCodeFormatter(String barCode) {
        // The format is read anew on each call. A null or empty BAR_CODE_FORMAT selects the
        // one-argument constructor; otherwise the format string is handed to BarCodeFormatter
        // along with the code.
        final String format = getParam("BAR_CODE_FORMAT");
        BarCodeFormatter formatter;
        if (format == null || format.length() <= 0) {
            formatter = new BarCodeFormatter(barCode);
        }
        else {
            formatter = new BarCodeFormatter(barCode, format);
        }
        return formatter;
    }

    public static boolean calculateSeats(Store store) {
        final boolean seatView = Boolean.parseBoolean(store.getParam("SEAT_VIEW"));
        final boolean allowSetSeats = Boolean.parseBoolean(store.getParam("SEAT_VIEW_SET_SEATS"));
        // True when SEAT_VIEW is "true" or hasUseForSeatCountRecipeGroup reports true, provided
        // SEAT_VIEW_SET_SEATS is not "true". Example: SEAT_VIEW "true" with SEAT_VIEW_SET_SEATS
        // unset gives true, and setting SEAT_VIEW_SET_SEATS to "true" turns the result false
        // whatever else holds.
        return (seatView || store.hasUseForSeatCountRecipeGroup()) && !allowSetSeats;
    }
}
