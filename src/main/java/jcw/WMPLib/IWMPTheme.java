package jcw.WMPLib;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IDispatch;
import com.inzoom.util.Guid;

public interface IWMPTheme extends IDispatch
{
	public static final Guid IID = new Guid( 0x6FCAE13D, (short) 0xE492, (short) 0x4584, new char[] {} );

	/* IWMPTheme methods */
	public String getTitle() throws ComJniException;
	public float getVersion() throws ComJniException;
	public String getAuthorVersion() throws ComJniException;
	public String getAuthor() throws ComJniException;
	public String getCopyright() throws ComJniException;
	public String getCurrentViewID() throws ComJniException;
	public void setCurrentViewID( String rhs ) throws ComJniException;
	public void showErrorDialog() throws ComJniException;
	public void logString( String rhs ) throws ComJniException;
	public void openView( String viewID ) throws ComJniException;
	/**
	 * Same as openView, but it also passes left and top offsets as ints for placing the view.
	 */
	public void openViewRelative( String viewID, int leftOffset, int topOffset ) throws ComJniException;
	public void closeView( String viewID ) throws ComJniException;
	public String openDialog( String dialogFileName, String initialValue ) throws ComJniException;
	public String loadString( String key ) throws ComJniException;
	public String loadPreference( String item ) throws ComJniException;
	public void savePreference( String item, String value ) throws ComJniException;
	public void playSound( String ResourceID ) throws ComJniException;
}
