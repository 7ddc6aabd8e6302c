package com.valvaza.touchscreen;

public class Tax extends com.valvaza.Tax {

    public Tax() {}

    public Tax(long id) {
        this.id = id;
    }

    //  This method decides how the tax should be viewed by the application
    public String toString() {
        // Button label: the exemption text followed by the tax name in parentheses.
        return ValvaZa.getResourceBundle().getString("TAX_EXEMPTION") + " (" + name + ")";
    }
}
