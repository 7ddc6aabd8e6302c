/*
 * Adds per-item metadata to the string collection. getItemInfo looks up one named attribute of an
 * entry. getAttributeCountByType counts the values of a type and language, so a caller can then
 * fetch each one by index with getItemInfoByType. isIdentical compares this collection with
 * another.
 */
package jcw.WMPLib;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.Variant;
import com.inzoom.util.Guid;

public interface IWMPStringCollection2 extends IWMPStringCollection
{
	public static final Guid IID = new Guid( 0x46AD648D, (short) 0x53F1, (short) 0x4A74, new char[] {} );

	/* IWMPStringCollection2 methods */
	public boolean isIdentical( IWMPStringCollection2 pIWMPStringCollection2 ) throws ComJniException;
	public String getItemInfo( int lItemNum, String bstrName ) throws ComJniException;
	public int getAttributeCountByType( int lItemNum, String bstrType, String bstrLanguage ) throws ComJniException;
	public Variant getItemInfoByType( int lItemNum, String bstrType, String bstrLanguage, int lIndex ) throws ComJniException;
}
