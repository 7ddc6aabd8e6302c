/*
 * A selection that can take an id through SettableId, counts as equal only to itself, and on
 * release also deletes its recipe, preparations, changed ingredients and change recipes. Reading
 * and writing go through MainSelection's shared static helpers, so this class uses the same
 * external format.
 */
package com.valvaza.touchscreen;

import com.d2asystems.db.DeleteVetoException;
import com.d2asystems.db.Serializable;
import com.valvaza.Selection;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Enumeration;
import java.util.Vector;

public class SideSelection extends com.valvaza.SideSelection implements SettableId {

    public SideSelection(com.valvaza.CustomerOrder order) {
        super(order);
    }

    /**
     * Sets the id, unless it is -1.
     * @param id The id.
     */
    public void setId(long id) {
        // -1 is ignored, so passing it leaves an assigned id in place.
        if (id != -1) {
            this.id = id;
        }
    }

    protected Serializable getChange(Ingredient ingredient) {
        return super.getChange(ingredient);
    }

    public boolean equals(Object o) {
        // Identity equality: two selections with the same contents still count as different, for
        // example in Vector lookups or removal.
        return this == o;
    }

    public boolean contains(PreparationGroup prepGroup) {
        boolean found = false;

        // The loop body is empty: the update step stores contains(prep), and the condition stops
        // at the first contained preparation. An empty group yields false.
        for (Enumeration prepsEnum = prepGroup.getPreparations();
             prepsEnum.hasMoreElements() && !found;
             found = contains((Preparation) prepsEnum.nextElement())) {
        }

        return found;
    }

    /**
     * Releases the selection and deletes its recipe, preparations, changed ingredients and change recipes.
     */
    public void release() {
        // Preparations, changed ingredients and change recipes are copied into local vectors, and
        // the recipe reference is read, before super.release runs; the deletes below work from
        // these copies.
        Vector preparations = new Vector();
        Vector ingredients = new Vector();
        Vector recipes = new Vector();
        Recipe recipe;

        for (com.valvaza.Preparation prep : getPreparations()) {
            preparations.addElement(prep);
        }
        for (Selection.Change change : getChanges()) {
            ingredients.addElement(change.getIngredient());
            recipes.addElement(change.getRecipe());
        }
        recipe = (Recipe) this.recipe;

        super.release();

        if (recipe != null) {
            try {
                // Each delete has its own try, so a veto or SQL error on one object is dropped and
                // the remaining deletes still run.
                recipe.getSerializer(Factory.getInstance()).delete();
            } catch (DeleteVetoException ex) {
            } catch (java.sql.SQLException ex) {
            }
        }

        for (Enumeration e = preparations.elements(); e.hasMoreElements();) {
            try {
                Preparation tmpPrep = (Preparation) e.nextElement();
                tmpPrep.getSerializer(Factory.getInstance()).delete();
            } catch (DeleteVetoException ex) {
            } catch (java.sql.SQLException ex) {
            }
        }
        for (Enumeration e = ingredients.elements(); e.hasMoreElements();) {
            try {
                Ingredient tmpIngredient = (Ingredient) e.nextElement();
                tmpIngredient.getSerializer(Factory.getInstance()).delete();
            } catch (DeleteVetoException ex) {
            } catch (java.sql.SQLException ex) {
            }
        }
        for (Enumeration e = recipes.elements(); e.hasMoreElements();) {
            try {
                Recipe tmpRecipe = (Recipe) e.nextElement();
                tmpRecipe.getSerializer(Factory.getInstance()).delete();
            } catch (DeleteVetoException ex) {
            } catch (java.sql.SQLException ex) {
            }
        }
    }

    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        MainSelection.readSelectionExternal(this, in);
    }

    public void writeExternal(ObjectOutput out) throws IOException {
        MainSelection.writeSelectionExternal(this, out);
    }
}
