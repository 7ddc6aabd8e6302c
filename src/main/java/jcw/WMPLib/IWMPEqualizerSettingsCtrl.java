/*
 * Declares the Java view of a COM dispatch interface for equalizer and related sound settings. It
 * is reached through the comjni bridge, so every call can fail with ComJniException. Boolean
 * switches, float gains and int levels are mostly get/set pairs. The normalization figures, the
 * speaker name, the band count and the preset count and titles can only be read. A preset is
 * chosen by stepping with nextPreset or previousPreset, or by setting the current preset as an
 * int.
 */
package jcw.WMPLib;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IDispatch;
import com.inzoom.util.Guid;

public interface IWMPEqualizerSettingsCtrl extends IDispatch {
    /**
     * IID holds the COM interface identifier for this type; changing any of its parts makes it
     * name a different interface.
     */
    public static final Guid IID = new Guid(735277423, (short) -22252, (short) 18939, new char[] {});

    boolean getBypass() throws ComJniException;

    void setBypass(boolean value) throws ComJniException;

    /**
     * Each numbered getter/setter pair addresses one fixed band through its method name, while the
     * indexed pair further down takes the band as an argument.
     */
    float getGainLevel1() throws ComJniException;

    void setGainLevel1(float value) throws ComJniException;

    float getGainLevel2() throws ComJniException;

    void setGainLevel2(float value) throws ComJniException;

    float getGainLevel3() throws ComJniException;

    void setGainLevel3(float value) throws ComJniException;

    float getGainLevel4() throws ComJniException;

    void setGainLevel4(float value) throws ComJniException;

    float getGainLevel5() throws ComJniException;

    void setGainLevel5(float value) throws ComJniException;

    float getGainLevel6() throws ComJniException;

    void setGainLevel6(float value) throws ComJniException;

    float getGainLevel7() throws ComJniException;

    void setGainLevel7(float value) throws ComJniException;

    float getGainLevel8() throws ComJniException;

    void setGainLevel8(float value) throws ComJniException;

    float getGainLevel9() throws ComJniException;

    void setGainLevel9(float value) throws ComJniException;

    float getGainLevel10() throws ComJniException;

    void setGainLevel10(float value) throws ComJniException;

    /**
     * The band here is an int argument rather than part of the method name, so code that loops
     * over bands goes through this pair.
     */
    float getGainLevels(int band) throws ComJniException;

    void setGainLevels(int band, float level) throws ComJniException;

    void reset() throws ComJniException;

    /**
     * Returns the band count as an int, so a loop over getGainLevels can read it first.
     */
    int getBands() throws ComJniException;

    /**
     * Stepping methods take no index, whereas setCurrentPreset and getPresetTitle take an int, and
     * getPresetCount reports how many presets there are.
     */
    void nextPreset() throws ComJniException;

    void previousPreset() throws ComJniException;

    int getCurrentPreset() throws ComJniException;

    void setCurrentPreset(int value) throws ComJniException;

    String getCurrentPresetTitle() throws ComJniException;

    int getPresetCount() throws ComJniException;

    boolean getEnhancedAudio() throws ComJniException;

    void setEnhancedAudio(boolean value) throws ComJniException;

    int getSpeakerSize() throws ComJniException;

    void setSpeakerSize(int value) throws ComJniException;

    String getCurrentSpeakerName() throws ComJniException;

    int getTruBassLevel() throws ComJniException;

    void setTruBassLevel(int value) throws ComJniException;

    int getWowLevel() throws ComJniException;

    void setWowLevel(int value) throws ComJniException;

    float getSplineTension() throws ComJniException;

    void setSplineTension(float value) throws ComJniException;

    boolean getEnableSplineTension() throws ComJniException;

    void setEnableSplineTension(boolean value) throws ComJniException;

    String getPresetTitle(int index) throws ComJniException;

    boolean getNormalization() throws ComJniException;

    void setNormalization(boolean value) throws ComJniException;

    /**
     * The normalization average and peak have getters only: setNormalization turns the feature on
     * or off, but these figures cannot be written.
     */
    float getNormalizationAverage() throws ComJniException;

    float getNormalizationPeak() throws ComJniException;

    boolean getCrossFade() throws ComJniException;

    void setCrossFade(boolean value) throws ComJniException;

    /**
     * The cross-fade window is a bare int, set separately from the boolean that turns cross-fading
     * on or off.
     */
    int getCrossFadeWindow() throws ComJniException;

    void setCrossFadeWindow(int value) throws ComJniException;
}
