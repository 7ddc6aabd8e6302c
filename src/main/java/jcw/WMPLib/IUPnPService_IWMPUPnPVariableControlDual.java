/*
 * Declares a COM interface for a ranged numeric control: current value and percent, unit, minimum,
 * maximum and number of steps. Each getter comes in two forms, one that returns the value and one
 * that fills an array argument instead. Only the current percent and the current value can be set.
 */
package jcw.WMPLib;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IDispatch;
import com.inzoom.util.Guid;

public interface IUPnPService_IWMPUPnPVariableControlDual extends IDispatch {
	public static final Guid IID = new Guid(1510573614, (short) 18353, (short) 19735, new char[] {});

	public float getCurrentPercent() throws ComJniException;

	public float getCurrentValue() throws ComJniException;

	public String getUnitOfMeasure() throws ComJniException;

	public float getMinValue() throws ComJniException;

	public float getMaxValue() throws ComJniException;

	public int getNumberOfSteps() throws ComJniException;

	public void getCurrentPercent(float[] percent) throws ComJniException;

	public void getCurrentValue(float[] value) throws ComJniException;

	public void getUnitOfMeasure(String[] unit) throws ComJniException;

	public void getMinValue(float[] minValue) throws ComJniException;

	public void getMaxValue(float[] maxValue) throws ComJniException;

	public void getNumberOfSteps(int[] steps) throws ComJniException;

	public void setCurrentPercent(float percent) throws ComJniException;

	public void setCurrentValue(float value) throws ComJniException;

}
