/*
 * Renders a selection's complimentary discount as display text: the complimentary name, then the
 * formatted amount in parentheses with a leading minus.
 */
package com.valvaza;

import com.d2asystems.db.Serializable;
import com.d2asystems.util.Formatter;

/**
 * This is a user presentable info object which holds information about
 * a comp.
 */
public class CompInfo extends Info
{
    public CompInfo(Serializable parent, Selection selection)
    {
        this(parent, null, selection);
    }

    public CompInfo(Serializable parent, Announcer announcer, Selection selection)
    {
        super(parent, announcer, selection);
    }

    public String toString(boolean detailed)
    {
        // The complimentary-by name is appended only when detailed output is requested and that
        // value is non-null; otherwise the result equals toString().
        return toString() + (detailed && selection.getComplimentaryBy() != null ? " - " + selection.getComplimentaryBy().getName() : "");
    }

    public String toString()
    {
        return selection.getComplimentaryName() + " (-" + Formatter.formatAmount(selection.getComplimentaryAmount()) + ")";
    }
}
