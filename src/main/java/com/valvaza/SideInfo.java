package com.valvaza;

import com.d2asystems.db.Serializable;
import com.d2asystems.util.Formatter;

/**
 * Info row for a side of a main selection. The quantity, when given, is the one to show for the
 * side; it is null when the side's own quantity applies.
 */
public class SideInfo extends Info
{
    protected MainSelection.Side side = null;
    protected Integer quantity = null;

    public SideInfo(Serializable parent, Selection selection, MainSelection.Side side)
    {
        super(parent, selection);
        this.side = side;
    }

    public SideInfo(Serializable parent, Selection selection, MainSelection.Side side, int quantity)
    {
        this(parent, selection, side);
        this.quantity = quantity;
    }

    public MainSelection.Side getSide()
    {
        return side;
    }

    public Integer getQuantity()
    {
        return quantity;
    }

    /**
     * The side's name, followed by its charge when that is not 0.
     */
    public String toStringWithoutQuantity()
    {
        String info = side.getSelection().getNameIncludingPrefix();
        long charge = side.getCharge();
        if (charge != 0) {
            info += " (" + Formatter.formatAmount(charge) + ")";
        }
        return info;
    }

    /**
     * A quantity above 1 comes first, as in "2 - " followed by the name.
     */
    public String toString()
    {
        int q = quantity == null ? side.getSelection().getQuantity() : quantity.intValue();
        return (q > 1 ? q + " - " : "") + toStringWithoutQuantity();
    }
}
