/*
 * Pairs a Rule with the parent and selection that the Info base class holds, and shows the rule's
 * name as its text.
 */
package com.valvaza;

import com.d2asystems.db.Serializable;
import com.valvaza.rule.Rule;

public class RuleInfo extends Info { 
	
	private Rule rule = null;
	public RuleInfo(Serializable parent, Selection selection, Rule rule) { 
	  super(parent, selection);
	  this.rule = rule;
	}
	
	public Rule getRule() { 
		return rule;
	}
	
	@Override
	public String toString() {
	  // Requires a non-null rule, since its name is read directly.
	  return rule.getName();
	}
}
