/*
 * Touchscreen version of a main selection: it shows the selection as a small summary panel, writes
 * itself to and reads itself from an object stream, and deletes its linked records when released.
 * writeSelectionExternal and readSelectionExternal handle the fields every Selection shares.
 * writeExternal and readExternal add the main-only data: the last update, default sides, tax
 * exemptions and side selections. Each reader must consume values in exactly the order its writer
 * produced them. Missing references are written as -1, or as "" for text.
 */
package com.valvaza.touchscreen;

import com.d2asystems.db.DeleteVetoException;
import com.d2asystems.util.Formatter;
import com.valvaza.Selection;

import info.clearthought.layout.TableLayout;

import java.awt.Font;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class MainSelection
extends com.valvaza.MainSelection
implements Externalizable,SettableId,Displayable
{
    public MainSelection(com.valvaza.CustomerOrder order)
    {
        super(order);
    }

    /**
     * An id of -1 is ignored, so reading a -1 id keeps whatever id the object already had.
     */
    public void setId(long id)
    {
        if (id != -1L)
            this.id = id;
    }

    protected void setOrder(CustomerOrder order)
    {
        super.setOrder(order);
    }

    /**
     * Equality is identity only, so two selections with identical fields still count as different
     * entries wherever equals is used.
     */
    public boolean equals(Object o)
    {
        return this == o;
    }

    /**
     * Builds a fresh panel on every call, laying out the name, charge, creator line and
     * last-update time from the selection's current state.
     */
    public JComponent getComponent()
    {
        JComponent component = null;

        ValvaZa.getResourceBundle();
        SimpleDateFormat df = new SimpleDateFormat("MMMM d, yyyy hh:mm:ss a");

        // Columns and rows each have a 5-pixel outer margin and a 1-pixel gap between a
        // preferred-size cell and a fill cell. Index 1 is the preferred cell and index 3 the fill
        // cell, which the constraints below address.
        double layoutSize[][] =
        {
            { 5, TableLayout.PREFERRED, 1, TableLayout.FILL, 5 },
            { 5,	TableLayout.FILL, 1, TableLayout.PREFERRED, 5 }
        };

        JLabel selectionLbl = new JLabel();
        JLabel creatorLbl = new JLabel();
        JLabel lastUpdatedLbl = new JLabel();
        JLabel chargeLbl = new JLabel();

        JPanel panel = new JPanel(new TableLayout(layoutSize));
        component = panel;

        selectionLbl.setFont(new Font(Configuration.getFontName(),Font.BOLD,Configuration.getFontSize()));
        chargeLbl.setFont(new Font(Configuration.getFontName(),Font.BOLD,Configuration.getFontSize()));
        // Secondary labels use two thirds of the configured size with integer division. For
        // example, 18 gives 12 and 20 gives 13.
        creatorLbl.setFont(new Font(Configuration.getFontName(),Font.BOLD,Configuration.getFontSize()*2/3));
        lastUpdatedLbl.setFont(new Font(Configuration.getFontName(),Font.ITALIC,Configuration.getFontSize()*2/3));

        // Constraint strings are column, row, horizontal and vertical alignment. The name sits
        // top-left and the charge top-right in the fill column.
        panel.add(selectionLbl,"1,1,l,t");
        panel.add(chargeLbl,"3,1,r,t");
        panel.add(creatorLbl,"1,3,l,t");
        panel.add(lastUpdatedLbl,"3,3,r,t");

        selectionLbl.setText(toStringWithoutCharge());
        // Reads order and orderedBy directly; readSelectionExternal sets orderedBy only when the
        // stored user id is not -1.
        creatorLbl.setText(order.getName() + " - " + orderedBy.getName());
        // lastUpdated is treated as milliseconds since the epoch, which is what Date(long)
        // expects.
        lastUpdatedLbl.setText(df.format(new Date(lastUpdated)));
        chargeLbl.setText(Formatter.formatAmount(getCharge()));

        return component;
    }

    /**
     * Returns false for every event, so a caller that checks this first never reaches handleEvent.
     */
    public boolean handlesEvent(MouseEvent event, Point relativePoint)
    {
        return false;
    }

    /**
     * Throws UnsupportedOperationException on every call.
     */
    public void handleEvent(MouseEvent event, Point relativePoint)
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Gathers the main recipe and every preparation, changed ingredient, change recipe and default
     * side before calling free(). The deletions then work from these local copies whatever free()
     * does to the selection's own collections.
     */
    public static void release(com.valvaza.MainSelection mainSelection)
    {
        Vector preparations = new Vector();
        Vector ingredients = new Vector();
        Vector recipes = new Vector();

        com.valvaza.Preparation preparation;
        Iterator preps = mainSelection.getPreparations().iterator();
        while (preps.hasNext()) {
            preparation = (com.valvaza.Preparation) preps.next();
            preparations.addElement(preparation);
        }

        com.valvaza.Selection.Change change;
        Iterator itr = mainSelection.getChanges().iterator();
        while (itr.hasNext()) {
            change = (com.valvaza.Selection.Change) itr.next();
            // Each change contributes both its ingredient and its recipe to the deletion lists.
            ingredients.addElement(change.getIngredient());
            recipes.addElement(change.getRecipe());
        }

        Enumeration sides = mainSelection.getDefaultSides();
        while (sides.hasMoreElements())
            recipes.addElement((Recipe)sides.nextElement());

        Recipe recipe = (Recipe)mainSelection.getRecipe();

        mainSelection.free();

        // Each delete sits in its own try block, so an SQLException or DeleteVetoException on one
        // record does not stop the remaining deletions.
        if (recipe != null) {
            try {
                recipe.getSerializer(Factory.getInstance()).delete();
            }
            catch (SQLException ex) {}
            catch (DeleteVetoException ex) {}
        }

        Enumeration enumn = preparations.elements();
        while (enumn.hasMoreElements()) {
            try {
                Preparation preparation2 = (Preparation) enumn.nextElement();
                preparation2.getSerializer(Factory.getInstance()).delete();
            }
            catch (SQLException ex)
            {
            }
            catch (DeleteVetoException ex) {}
        }

        enumn = ingredients.elements();
        while (enumn.hasMoreElements()) {
            try {
                Ingredient ingredient = (Ingredient) enumn.nextElement();
                ingredient.getSerializer(Factory.getInstance()).delete();
            }
            catch (DeleteVetoException ex)
            {
            }
            catch (SQLException ex) {}
        }

        enumn = recipes.elements();
        while (enumn.hasMoreElements()) {
            try {
                Recipe recipe2 = (Recipe) enumn.nextElement();
                recipe2.getSerializer(Factory.getInstance()).delete();
            }
            catch (DeleteVetoException ex) {}
            catch (SQLException ex) {}
        }
    }

    public void release()
    {
        release(this);
    }

    /**
     * Reads the stream in the same sequence writeExternal writes it. First come the shared
     * selection fields, then the last-update time, the changed-by user id, default side recipe
     * ids, exemption tax names, default exemption tax names, and finally each side selection
     * followed by its two counts.
     */
    public static void readExternal(com.valvaza.MainSelection mainSelection, ObjectInput in)
    throws IOException, ClassNotFoundException
    {
        int size = 0;
        long changedById = -1L;

        readSelectionExternal(mainSelection, in);

        mainSelection.setLastUpdated(in.readLong());
        changedById = in.readLong();
        if (changedById != -1L)
            mainSelection.setChangedBy(ValvaZa.getStore().getUser(changedById));

        size = in.readInt();
        // Every recipe id is read even when the store has no such recipe, which keeps the stream
        // aligned; the unknown side is simply skipped.
        while (size > 0) {
            Recipe r = (Recipe)ValvaZa.getStore().getRecipe(in.readLong());
            if (r != null)
                mainSelection.addDefaultSide(r);
            --size;
        }

        size = in.readInt();
        while (size > 0) {
            // Taxes are matched by name through the order, so the order must already be set and
            // hold its taxes before this runs. An unknown name still consumes its entry.
            CustomerOrderTax t = (CustomerOrderTax) mainSelection.getOrder().getTax((String)in.readObject());
            if (t != null)
                mainSelection.add(t);
            --size;
        }

        size = in.readInt();
        while (size > 0) {
            CustomerOrderTax t = (CustomerOrderTax) mainSelection.getOrder().getTax((String)in.readObject());
            if (t != null)
                mainSelection.addDefault(t);
            --size;
        }

        size = in.readInt();
        while (size > 0) {
            // Each side is rebuilt against this selection's order and reads its own fields from
            // the stream.
            SideSelection sideSelection = new SideSelection((CustomerOrder)mainSelection.getOrder());
            sideSelection.getSerializer(Factory.getInstance());
            sideSelection.readExternal(in);
            mainSelection.add(sideSelection);
            // getSide is called after add, so the Side entry for the new side selection exists
            // before its default and extra counts are set from the next two ints.
            com.valvaza.MainSelection.Side selectionSide = mainSelection.getSide(sideSelection);
            selectionSide.setDefaultCount(in.readInt());
            selectionSide.setExtraCount(in.readInt());
            --size;
        }
    }

    /**
     * Mirrors writeSelectionExternal field for field. The id is read only for SettableId
     * instances, matching the writer's condition. User and recipe references come back as ids
     * resolved through the store, with -1 meaning none.
     */
    public static void readSelectionExternal(Selection selection, ObjectInput in)
    throws IOException, ClassNotFoundException
    {
        int size = 0;
        long recipeId = -1L;
        long compId = -1L;
        long loyaltyById = -1L;
        long orderedById = -1L;

        if (selection instanceof SettableId)
            ((SettableId)selection).setId(in.readLong());
        selection.setRemoteId((String)in.readObject());
        selection.setLocalCreated(in.readLong());

        recipeId = in.readLong();
        if (recipeId != -1L) {
            selection.setRecipe(ValvaZa.getStore().getRecipe(recipeId));
        }

        selection.setRefId(in.readLong());
        selection.setMenuId(in.readLong());
        selection.setName((String)in.readObject());
        selection.setDescription((String)in.readObject());
        selection.setPrice(in.readLong());
        selection.setAdditionPrice(in.readLong());
        // The set charge travels as a Long object, so it can come back null.
        selection.setSetCharge((Long)in.readObject());
        selection.setSideCount(in.readInt());
        selection.setSeat(in.readInt());
        selection.setCourse(in.readInt());
        selection.setQuantity(in.readInt());
        selection.setMultiplier(in.readInt());
        orderedById = in.readLong();
        if (orderedById != -1L)
            selection.setOrderedBy(ValvaZa.getStore().getUser(orderedById));
        selection.setComplimentaryId(in.readLong());
        selection.setComplimentaryName((String)in.readObject());
        selection.setComplimentaryPercentage(in.readInt());
        selection.setComplimentaryDescription((String)in.readObject());
        compId = in.readLong();
        if (compId != -1L)
            selection.setComplimentaryBy(ValvaZa.getStore().getUser(compId));
        loyaltyById = in.readLong();
        if (loyaltyById != -1L)
            selection.setLoyaltyBy(ValvaZa.getStore().getUser(loyaltyById));
        selection.setReferenceNumber((String)in.readObject());
        selection.setSelectionGroupRemoteId((String)in.readObject());

        // Each change entry holds the ingredient id, type, charge, quantity and recipe id, then a
        // tax count with name and amount pairs. The tax pairs follow every entry whatever its
        // type.
        for (size = in.readInt(); size > 0; --size) {
            Ingredient ingredient = (Ingredient)ValvaZa.getStore().getIngredient(in.readLong());
            int type = in.readInt();
            long charge = in.readLong();
            int quantity = in.readInt();
            long recipeId2 = in.readLong();
            Recipe r = recipeId2 == -1L ? null : (Recipe)ValvaZa.getStore().getRecipe(recipeId2);
            // Types 1 and 2 call remove, with false and true respectively. Types 3 and 4 call add
            // once per unit of quantity. Any other type applies nothing, but its taxes are still
            // read.
            switch (type) {
                case 1:
                    selection.remove(ingredient,false);
                break;
                case 2:
                    selection.remove(ingredient,true);
                    break;
                case 3:
                case 4:
                    for (int i = 0; i < quantity; ++i) {
                        // When the change's recipe is the selection's own recipe, the ingredient
                        // is added with a flag that is true only for type 4. Otherwise the
                        // change's recipe is added with the stored charge. For example, type 3
                        // with quantity 2 and a different recipe calls add(r, charge) twice.
                        if (selection.getRecipe() != null && selection.getRecipe().equals(r))
                            selection.add(ingredient,type == 4);
                        else {
                            selection.add(r,charge);
                        }
                    }
            }
            // Tax amounts are attached to the ingredient even when the switch applied nothing;
            // unknown tax names are read and dropped.
            for (int tax = in.readInt(); tax > 0; --tax) {
                CustomerOrderTax tax2 = (CustomerOrderTax) selection.getOrder().getTax((String)in.readObject());
                long amount = in.readLong();
                if (tax2 != null)
                    selection.addTaxAmount(ingredient,tax2,amount);
            }
        }

        // Each preparation entry holds an id, a charge and a tax count with pairs. An unknown
        // preparation is skipped, but its taxes are still consumed so the following entries stay
        // aligned.
        for (size = in.readInt(); size > 0; --size) {
            Preparation p = (Preparation)ValvaZa.getStore().getPreparation(in.readLong());
            long charge = in.readLong();
            int taxes = in.readInt();
            if (p != null)
                selection.add(p,charge);
            while (taxes > 0) {
                CustomerOrderTax tax2 = (CustomerOrderTax) selection.getOrder().getTax((String)in.readObject());
                long amount = in.readLong();
                if (tax2 != null)
                    selection.addTaxAmount(p,tax2,amount);
                --taxes;
            }
        }
        // Selection-level tax amounts come first, then the addition tax amounts, matching the
        // writer's order.
        for (size = in.readInt(); size > 0; --size) {
            CustomerOrderTax tax2 = (CustomerOrderTax) selection.getOrder().getTax((String)in.readObject());
            long amount = in.readLong();
            if (tax2 != null)
                selection.addTaxAmount(tax2,amount);
        }
        for (size = in.readInt(); size > 0; --size) {
            CustomerOrderTax tax2 = (CustomerOrderTax) selection.getOrder().getTax((String)in.readObject());
            long amount = in.readLong();
            if (tax2 != null)
                selection.addAdditionTaxAmount(tax2,amount);
        }
        selection.setCombineSides((Integer)in.readObject());
        // The hold date is restored with false as its second argument; the date may be null.
        selection.setHold((java.util.Date)in.readObject(),false);
    }

    public void readExternal(ObjectInput in)
    throws IOException, ClassNotFoundException
    {
        readExternal(this,in);
    }

    /**
     * Writes the shared selection fields and then the main-only data in the order readExternal
     * expects. A null changed-by user is written as -1.
     */
    public static void writeExternal(com.valvaza.MainSelection mainSelection, ObjectOutput out)
    throws IOException
    {
        int i;
        int size = 0;

        writeSelectionExternal(mainSelection,out);

        out.writeLong(mainSelection.getLastUpdated());
        out.writeLong(mainSelection.getChangedBy() == null ? -1L : mainSelection.getChangedBy().getId());

        // Enumerations are first copied into a Vector because each list's count must be written
        // before its elements.
        Vector sides = new Vector();
        Enumeration enumn = mainSelection.getDefaultSides();
        while (enumn.hasMoreElements())
            sides.addElement(enumn.nextElement());
        size = sides.size();
        out.writeInt(size);
        for (i = 0; i < size; ++i)
            out.writeLong(((Recipe)(Recipe)sides.elementAt(i)).getId());

        Vector exemptions = new Vector();
        enumn = mainSelection.getExemptions();
        while (enumn.hasMoreElements())
            exemptions.addElement(enumn.nextElement());
        size = exemptions.size();
        out.writeInt(size);
        for (i = 0; i < size; ++i)
            out.writeObject(((CustomerOrderTax)(CustomerOrderTax)exemptions.elementAt(i)).getName());

        exemptions = new Vector();
        enumn = mainSelection.getDefaultExemptions();
        while (enumn.hasMoreElements())
            exemptions.addElement(enumn.nextElement());
        size = exemptions.size();
        out.writeInt(size);
        for (i = 0; i < size; ++i)
            out.writeObject(((CustomerOrderTax)(CustomerOrderTax)exemptions.elementAt(i)).getName());

        sides = new Vector();
        Iterator itr = mainSelection.getSides().iterator();
        while (itr.hasNext())
            sides.addElement((com.valvaza.MainSelection.Side)itr.next());
        size = sides.size();
        out.writeInt(size);
        // Each side is written as its own SideSelection stream, followed by its default count and
        // extra count. readExternal reads these right after that side's fields.
        for (i = 0; i < size; ++i) {
            com.valvaza.MainSelection.Side side = (com.valvaza.MainSelection.Side)sides.elementAt(i);
            ((SideSelection)side.getSelection()).writeExternal(out);
            out.writeInt(side.getDefaultCount());
            out.writeInt(side.getExtraCount());
        }
    }

    /**
     * Writes every field common to selections in a fixed order that readSelectionExternal
     * consumes. The id is included only when the selection is a SettableId.
     */
    public static void writeSelectionExternal(Selection selection, ObjectOutput out)
    throws IOException
    {
        int i;
        int size = 0;

        if (selection instanceof SettableId)
            out.writeLong(selection.getId());
        out.writeObject(selection.getRemoteId());
        out.writeLong(selection.getLocalCreated());

        out.writeLong(selection.getRecipe() == null ? -1L : selection.getRecipe().getId());
        out.writeLong(selection.getRefId());
        out.writeLong(selection.getMenuId());
        out.writeObject(selection.getName());
        // A null description is written as "", so after a round trip it comes back as an empty
        // string rather than null; the same holds for the complimentary name and description and
        // the reference number.
        out.writeObject(selection.getDescription() == null ? "" : selection.getDescription());
        out.writeLong(selection.getPrice());
        out.writeLong(selection.getAdditionPrice());
        // The set charge is written as an object so that a null value survives the round trip.
        out.writeObject(selection.getSetCharge());
        out.writeInt(selection.getSideCount());
        out.writeInt(selection.getSeat());
        out.writeInt(selection.getCourse());
        out.writeInt(selection.getQuantity());
        out.writeInt(selection.getMultiplier());
        out.writeLong(selection.getOrderedBy() == null ? -1L : selection.getOrderedBy().getId());
        out.writeLong(selection.getComplimentaryId());
        out.writeObject(selection.getComplimentaryName() == null ? "" : selection.getComplimentaryName());
        out.writeInt(selection.getComplimentaryPercentage());
        out.writeObject(selection.getComplimentaryDescription() == null ? "" : selection.getComplimentaryDescription());
        out.writeLong(selection.getComplimentaryBy() == null ? -1L : selection.getComplimentaryBy().getId());
        out.writeLong(selection.getLoyaltyBy() == null ? -1L : selection.getLoyaltyBy().getId());
        out.writeObject(selection.getReferenceNumber() == null ? "" : selection.getReferenceNumber());
        out.writeObject(selection.getSelectionGroupRemoteId());


        Vector changes = new Vector();
        com.valvaza.Selection.Change change;
        Iterator itr = selection.getChanges().iterator();
        while (itr.hasNext()) {
            change = (com.valvaza.Selection.Change)itr.next();
            changes.addElement(change);
        }

        size = changes.size();
        out.writeInt(size);
        // Each change is written as the ingredient id, type, charge, quantity and recipe id. After
        // that come the declared tax count and one name and amount pair per tax.
        for (i = 0; i < size; ++i) {
            change = (com.valvaza.Selection.Change)changes.elementAt(i);
            out.writeLong(change.getIngredient().getId());
            out.writeInt(change.getType());
            out.writeLong(change.getCharge());
            out.writeInt(change.getQuantity());
            out.writeLong(change.getRecipe().getId());
            // The written count comes from getTaxAmountCount while the pairs come from iterating
            // getTaxAmounts. The reader trusts the count, so the two must agree.
            out.writeInt(change.getTaxAmountCount());
            Iterator iter = change.getTaxAmounts().iterator();
            while (iter.hasNext()) {
                CustomerOrderTax tax = (CustomerOrderTax)iter.next();
                out.writeObject(tax.getName());
                out.writeLong(change.getTaxAmount(tax));
            }
        }

        Vector preparations = new Vector();
        Selection.PreparationCharge pc;
        itr = selection.getPreparationCharges().iterator();
        while (itr.hasNext()) {
            pc = (com.valvaza.Selection.PreparationCharge)itr.next();
            preparations.addElement(pc);
        }
        size = preparations.size();
        out.writeInt(size);
        // Preparation entries use the same pattern: preparation id, charge, tax count, then name
        // and amount pairs.
        for (i = 0; i < size; ++i) {
            pc = (com.valvaza.Selection.PreparationCharge)preparations.elementAt(i);
            out.writeLong(pc.getPreparation().getId());
            out.writeLong(pc.getCharge());
            out.writeInt(pc.getTaxAmountCount());
            Iterator iter = pc.getTaxAmounts().iterator();
            while (iter.hasNext()) {
                CustomerOrderTax tax = (CustomerOrderTax)iter.next();
                out.writeObject(tax.getName());
                out.writeLong(pc.getTaxAmount(tax));
            }
        }

        // Selection-level taxes and then addition taxes are each written as a count followed by
        // name and amount pairs.
        size = selection.getTaxAmountCount();
        out.writeInt(size);
        Iterator iter = selection.getTaxAmounts().iterator();
        while (iter.hasNext()) {
            CustomerOrderTax tax = (CustomerOrderTax)iter.next();
            out.writeObject(tax.getName());
            out.writeLong(selection.getTaxAmount(tax));
        }

        size = selection.getAdditionTaxAmountCount();
        out.writeInt(size);
        iter = selection.getAdditionTaxAmounts().iterator();
        while (iter.hasNext()) {
            CustomerOrderTax tax = (CustomerOrderTax)iter.next();
            out.writeObject(tax.getName());
            out.writeLong(selection.getAdditionTaxAmount(tax));
        }

        // The combine-sides value and the hold date go last as objects, either of which may be
        // null.
        out.writeObject(selection.getCombineSides());
        out.writeObject(selection.getHold());
    }

    public void writeExternal(ObjectOutput out)
    throws IOException
    {
        writeExternal(this,out);
    }
}
