package com.valvaza;

import com.d2asystems.db.Serializable;
import com.d2asystems.util.ResourceBundle;

/**
 * LoyaltyInfo allows for overriding the selection info (for printing, displaying, and caching)
 *
 */
public class LoyaltyInfo extends Info {
    /**
     * resource is the resource related to this loyalty info
     */
    private ResourceBundle resource = null;

    /**
     * LoyaltyInfo is a constructor
     *
     * @param resource       is the resources to use
     * @param parent         is the parent entity (for getting resources)
     * @param sourceSelection is the selection to get info for
     */
    public LoyaltyInfo(ResourceBundle resource, Serializable parent, Selection sourceSelection) {
        // The announcer is left null.
        this(resource, parent, null, sourceSelection);
    }

    /**
     * LoyaltyInfo is a constructor
     *
     * @param resource       is the resources to use
     * @param parent         is the parent entity (for getting resources)
     * @param announcer      is the announcer to use
     * @param sourceSelection is the selection to get info for
     */
    public LoyaltyInfo(ResourceBundle resource, Serializable parent, Announcer announcer, Selection sourceSelection) {
        // The resource bundle is kept only to produce the display label.
        super(parent, announcer, sourceSelection);
        this.resource = resource;
    }

    /**
     * toString gets a default string representation of this selection
     *
     * @return a default string representation of this selection
     */
    @Override
    public String toString() {
        // This always returns the redemption label, whatever the source selection is. It requires
        // a non-null resource bundle.
        return resource.getString("LOYALTY_REDEMPTION");
    }
}
