/*
 * Declares a COM dispatch interface that reports streaming statistics such as bandwidth, packet
 * counts, buffering and frame rates, and reads and writes proxy settings for each protocol. Every
 * method declares ComJniException, so each call site must catch or rethrow it. Most members are
 * read-only getters. Only buffering time, maximum bandwidth and the five proxy fields have
 * setters.
 */
package jcw.WMPLib;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IDispatch;
import com.inzoom.util.Guid;

public interface IWMPNetwork extends IDispatch {
  /**
   * Interface identifier constant. Each interface in this package declares its own.
   */
  public static final Guid IID = new Guid(-333334663, (short) -4625,
      (short) 17965, new char[] {});

  public int getBandWidth() throws ComJniException;

  public int getRecoveredPackets() throws ComJniException;

  public String getSourceProtocol() throws ComJniException;

  public int getReceivedPackets() throws ComJniException;

  public int getLostPackets() throws ComJniException;

  public int getReceptionQuality() throws ComJniException;

  public int getBufferingCount() throws ComJniException;

  public int getBufferingProgress() throws ComJniException;

  public int getBufferingTime() throws ComJniException;

  /**
   * Pairs with getBufferingTime. getBufferingCount and getBufferingProgress have no setters and
   * only report.
   */
  public void setBufferingTime(int bufferingTime) throws ComJniException;

  public int getFrameRate() throws ComJniException;

  public int getMaxBitRate() throws ComJniException;

  public int getBitRate() throws ComJniException;

  /**
   * Every proxy getter and setter takes the protocol name as its first argument, so to read a
   * value back, pass the same protocol string that was given to the setter.
   */
  public int getProxySettings(String protocol) throws ComJniException;

  public void setProxySettings(String protocol, int proxySetting)
      throws ComJniException;

  public String getProxyName(String protocol) throws ComJniException;

  public void setProxyName(String protocol, String proxyName) throws ComJniException;

  public int getProxyPort(String protocol) throws ComJniException;

  public void setProxyPort(String protocol, int proxyPort) throws ComJniException;

  public String getProxyExceptionList(String protocol) throws ComJniException;

  public void setProxyExceptionList(String protocol, String exceptionList)
      throws ComJniException;

  public boolean getProxyBypassForLocal(String protocol) throws ComJniException;

  public void setProxyBypassForLocal(String protocol, boolean bypassForLocal)
      throws ComJniException;

  /**
   * This read-write pair is separate from getBandWidth above, which has no setter.
   */
  public int getMaxBandwidth() throws ComJniException;

  public void setMaxBandwidth(int maxBandwidth) throws ComJniException;

  public int getDownloadProgress() throws ComJniException;

  public int getEncodedFrameRate() throws ComJniException;

  public int getFramesSkipped() throws ComJniException;

}
