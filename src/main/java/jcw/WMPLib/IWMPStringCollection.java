/*
 * Java view of a COM dispatch interface that holds an indexed list of strings: getCount gives the
 * size and item reads one entry by number.
 */
package jcw.WMPLib;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IDispatch;
import com.inzoom.util.Guid;

public interface IWMPStringCollection extends IDispatch
{
	public static final Guid IID = new Guid( 0x4A976298, (short) 0x8C0D, (short) 0x11D3, new char[] {} );

	/* IWMPStringCollection methods */
	public int getCount() throws ComJniException;
	public String item( int lItemNum ) throws ComJniException;
}
