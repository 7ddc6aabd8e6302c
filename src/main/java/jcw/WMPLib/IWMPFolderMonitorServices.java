/*
 * Manages a list of monitored folders and their scanning. getCount, item and remove address
 * folders by int index, while add takes the folder as a string. startScan and stopScan control a
 * scan whose state, current folder, file counts and progress can each be read through its own
 * getter.
 */
package jcw.WMPLib;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IUnknown;
import com.inzoom.util.Guid;

public interface IWMPFolderMonitorServices extends IUnknown {
    public static final Guid IID = new Guid(2022475587, (short) -6785, (short) 17309, new char[] {});

    int getCount() throws ComJniException;

    String item(int index) throws ComJniException;

    void add(String folder) throws ComJniException;

    void remove(int index) throws ComJniException;

    int getScanState() throws ComJniException;

    String getCurrentFolder() throws ComJniException;

    int getScannedFilesCount() throws ComJniException;

    int getAddedFilesCount() throws ComJniException;

    int getUpdateProgress() throws ComJniException;

    void startScan() throws ComJniException;

    void stopScan() throws ComJniException;
}
