package jcw.WMPLib;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IDispatch;
import com.inzoom.util.Guid;

public interface IWMPQuery extends IDispatch {

	public static final Guid	IID	= new Guid(-1610016525, (short) -22864,
											(short) 19451, new char[] {});

	/**
	 * attribute, operator, value
	 * 
	 * Adds a condition to the query.
	 */
	public void addCondition(String attribute, String operator, String value) throws ComJniException;

	/**
	 * Starts the next group of conditions.
	 */
	public void beginNextGroup() throws ComJniException;
}
