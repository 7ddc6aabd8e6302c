/*
 * Builds a one-line display label from the combo selection, an optional announcer and a main
 * selection, which are all passed up to Info; the two-argument constructor just supplies a null
 * announcer.
 */
package com.valvaza;

import com.d2asystems.util.Formatter;

/**
 * This is a user presentable info object for a main selection within a
 * combo selection.
 */
public class ComboSelectionMainSelectionInfo extends Info
{
    public ComboSelectionMainSelectionInfo(ComboSelection selection, MainSelection mainSelection)
    {
        this(selection, null, mainSelection);
    }

    public ComboSelectionMainSelectionInfo(ComboSelection selection, Announcer announcer, MainSelection mainSelection)
    {
        super(selection, announcer, mainSelection);
    }

    public String toString()
    {
        long charge = selection.getCharge();
        // A quantity of 1 adds no prefix and a quantity of 3 adds "3 - "; a zero charge adds no
        // amount in parentheses.
        return (selection.getQuantity() == 1 ? "" : selection.getQuantity() + " - ") +
            (announcer == null ? selection.getNameIncludingMultiplierAndPrefix() : selection.getAnnouncerNameIncludingMultiplierAndPrefix()) +
            (charge == 0 ? "" : " (" + Formatter.formatAmount(charge) + ")");
    }
}
