package com.valvaza.touchscreen;

import javax.swing.JSplitPane;

/**
 * Base class for JSplitPanes used in ValvaZa
 */
public class SplitPane extends JSplitPane {
    /**
     * Identifier for Home Page
     */
    public static final int PANE_HOME                 = 1;
    
    /**
     * Identifier for Order Management Page
     */
    public static final int PANE_ORDER_MANAGEMENT     = 2;
    
    protected int paneType;
    
    public SplitPane(int newOrientation, int paneType) {
        super(newOrientation);
        
        this.paneType = paneType;
    }
    
    public int getPaneType() {
        return paneType;
    }
}
