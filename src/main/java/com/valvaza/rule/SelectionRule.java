package com.valvaza.rule;

/**
 * A rule that applies to the selections of an order.
 */
public interface SelectionRule {

}
