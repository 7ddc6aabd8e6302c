package com.valvaza;

import com.d2asystems.db.Serializable;

/**
 * Info row that shows the description entered on a selection.
 */
public class SelectionDescriptionInfo extends Info
{
    public SelectionDescriptionInfo(Serializable parent, Selection selection)
    {
        super(parent, selection);
    }

    public String toString()
    {
        return selection.getDescription();
    }
}
