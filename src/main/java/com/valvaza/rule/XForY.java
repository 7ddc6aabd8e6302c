package com.valvaza.rule;

/**
 * An "X for Y" pricing rule.
 */
public class XForY extends Rule {

	/**
	 * True when the GROUP_ITEMS param is "true": the items the rule covers are then shown as one
	 * group whether or not the rule applies to them.
	 */
	public boolean isGroupItems() {
		return Boolean.parseBoolean(getParam("GROUP_ITEMS"));
	}

}
