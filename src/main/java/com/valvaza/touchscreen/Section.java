package com.valvaza.touchscreen;

/**
 * This is a touch screen implementation of the Section class
 */
public class Section extends com.valvaza.Section {
  
  /**
   * Creates a new section with the given ID
   * 
   * @param id The ID
   */
  protected Section(long id) {
    // The ID is stored in the inherited field.
    this.id = id;
  }
  
  /**
   * A string representation of this section.
   * 
   * @return A string containing the name of the section
   */
  public String toString() {
    // Only the name is returned, so two sections with the same name display identically.
    return name;
  }
}
