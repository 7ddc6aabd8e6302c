package com.valvaza.touchscreen;

/**
 * A Menu object of the touchscreen.
 *
 */
public class Menu extends com.valvaza.Menu {

    /**
     * Constructs a new Menu object.
     * @param id the menu id.
     */
    protected Menu(long id) {
	// Sets the id field inherited from com.valvaza.Menu.
	this.id = id;
    }

    /**
     * Adds a section to this Menu object.
     * @param section the section.
     */
    protected void add(Section section) {
	// Each add and remove overload passes straight to com.valvaza.Menu. They are redeclared so
	// that code in this package can call them.
	super.add(section);
    }
    
    /**
     * Removes a section from this Menu object.
     * @param section the section.
     */
    protected void remove(Section section) {
	super.remove(section);
    }

    /**
     * Adds a side item to this Menu object.
     * @param sideItem the side item.
     */
    protected void add(SideItem sideItem) {
	super.add(sideItem);
    }
    
    /**
     * Removes a side item from this Menu object.
     * @param sideItem the side item.
     */
    protected void remove(SideItem sideItem) {
	super.remove(sideItem);
    }

    protected void add(AdditionalIngredient addlIngredient) {
	super.add(addlIngredient);
    }
    
    protected void remove(AdditionalIngredient addlIngredient) {
	super.remove(addlIngredient);
    }
}
