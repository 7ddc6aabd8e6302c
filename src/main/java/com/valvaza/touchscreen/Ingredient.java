/*
 * Ingredient type for the touchscreen whose text form is just its name. JAXB maps no members
 * automatically, and Jackson leaves out null fields.
 */
package com.valvaza.touchscreen;

import com.fasterxml.jackson.annotation.JsonInclude;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.NONE)
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class Ingredient extends com.valvaza.Ingredient {
	
	
	public Ingredient() {
		
	}
	
	protected Ingredient(long id) {
		this.id	= id;
	}


	/**
	 * This text is what toString-based labels, such as the ingredient buttons, display.
	 */
	public String toString() {
		return(name);
	}
}
