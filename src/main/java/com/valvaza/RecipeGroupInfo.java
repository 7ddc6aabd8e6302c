package com.valvaza;

import com.d2asystems.util.Formatter;
import com.d2asystems.util.ResourceBundle;

/**
 * Heading row of a recipe group: the group's name with the summed charge, comp amount and tax of
 * its selections. It belongs to no single selection.
 */
public class RecipeGroupInfo extends Info
{
	private ResourceBundle resource = null;
	private String groupName = null;
	private long charge = 0;
	private long compAmount = 0;
	private long tax = 0;

	public RecipeGroupInfo(ResourceBundle resource, String groupName, long charge, long compAmount, long tax)
	{
		super(null, null);
		this.resource = resource;
		this.groupName = groupName;
		this.charge = charge;
		this.compAmount = compAmount;
		this.tax = tax;
	}

	public String getGroupName()
	{
		return groupName;
	}

	/**
	 * The comp and tax parts are shown only when not 0.
	 */
	public String toString()
	{
		String info = groupName + " (" + Formatter.formatAmount(charge) + ")";
		if (compAmount != 0) {
			info += " " + resource.getString("COMPLIMENTARY") + " (-" + Formatter.formatAmount(compAmount) + ")";
		}
		if (tax != 0) {
			info += " " + resource.getString("TAX") + " (" + Formatter.formatAmount(tax) + ")";
		}
		return info;
	}
}
