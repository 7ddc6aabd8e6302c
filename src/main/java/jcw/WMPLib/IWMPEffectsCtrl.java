/*
 * Declares a visual effects control over IDispatch. It has windowed, allow-all and full-screen
 * flags, two sets of next and previous commands for effects, and next and previous commands for
 * presets. The current effect can be chosen by type string or by IDispatch object, and an effect
 * count backs the per-index title and type getters.
 */
package jcw.WMPLib;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IDispatch;
import com.inzoom.util.Guid;

public interface IWMPEffectsCtrl extends IDispatch {

	public final static Guid IID = new Guid(0xa9efab80, (short) 0xa60, (short) 0x4c3f,
			new char[] {});

	public boolean getWindowed() throws ComJniException;

	public void setWindowed(boolean pBool) throws ComJniException;

	public boolean getAllowAll() throws ComJniException;

	public void setAllowAll(boolean pBool) throws ComJniException;

	public void setCurrentEffectType(String bstrEffectType)
			throws ComJniException;

	public String getCurrentEffectType() throws ComJniException;

	public String getCurrentEffectTitle() throws ComJniException;

	public void next() throws ComJniException;

	public void previous() throws ComJniException;

	public void settings() throws ComJniException;

	/**
	 * The current effect is an untyped IDispatch, unlike the string effect type property, so
	 * callers get no compile-time shape for it.
	 */
	public IDispatch getCurrentEffect() throws ComJniException;

	public void setCurrentEffect(IDispatch pValue) throws ComJniException;

	public void nextEffect() throws ComJniException;

	public void previousEffect() throws ComJniException;

	public void nextPreset() throws ComJniException;

	public void previousPreset() throws ComJniException;

	/**
	 * The current preset is an int that this interface does not bound; getCurrentEffectPresetCount
	 * below is the only count declared for presets.
	 */
	public int getCurrentPreset() throws ComJniException;

	public void setCurrentPreset(int lPreset) throws ComJniException;

	public String getCurrentPresetTitle() throws ComJniException;

	public int getCurrentEffectPresetCount()
			throws ComJniException;

	public boolean getFullScreen() throws ComJniException;

	public void setFullScreen(boolean pValue) throws ComJniException;

	public boolean getEffectCanGoFullScreen() throws ComJniException;

	public boolean getEffectHasPropertyPage() throws ComJniException;

	/**
	 * getEffectCount sizes the index taken by getEffectTitle and getEffectType; an out-of-range
	 * index is not guarded by these signatures.
	 */
	public int getEffectCount() throws ComJniException;

	public String getEffectTitle(int lIndex) throws ComJniException;

	public String getEffectType(int lIndex) throws ComJniException;

}
