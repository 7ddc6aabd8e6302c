package com.valvaza.layout;

/**
 * Contains the keys for resources required by this package.
 */
public interface Resources extends com.valvaza.Resources {

    /**
     * Each value equals its constant name and is used as a key into the resource bundle. A
     * constant here hides any same-named one in com.valvaza.Resources.
     */
    public static final String OK = "OK";
    public static final String CANCEL = "CANCEL";
    public static final String WIDTH = "WIDTH";
    public static final String HEIGHT = "HEIGHT";
    public static final String FILL = "FILL";
    public static final String LINE = "LINE";
    public static final String TEXT = "TEXT";
    public static final String NONE = "NONE";
    public static final String NAME = "NAME";
    public static final String SHORT_NAME = "SHORT_NAME";
    public static final String SEATS = "SEATS";
    /**
     * LoginDialog appends ": " itself, so these texts carry no colon.
     */
    public static final String EMAIL = "EMAIL";
    public static final String PASSWORD = "PASSWORD";
    public static final String LOGIN = "LOGIN";
    public static final String LOGIN_ERROR = "LOGIN_ERROR";
    public static final String DESCRIPTION = "DESCRIPTION";
    public static final String LOCATION_PROPS = "LOCATION_PROPS";
    public static final String AREA_PROPS = "AREA_PROPS";
    public static final String BACKGROUND = "BACKGROUND";
    public static final String CHOOSE_FILL_COLOR = "CHOOSE_FILL_COLOR";
    public static final String CHOOSE_LINE_COLOR = "CHOOSE_LINE_COLOR";
    public static final String CHOOSE_TEXT_COLOR = "CHOOSE_TEXT_COLOR";
    public static final String CHOOSE_BACKGROUND_COLOR = "CHOOSE_BACKGROUND_COLOR";
    public static final String SERVICE_UNAVAILABLE = "SERVICE_UNAVAILABLE";
    public static final String ERROR = "ERROR";
    public static final String WRITE_ERROR = "WRITE_ERROR";
}
