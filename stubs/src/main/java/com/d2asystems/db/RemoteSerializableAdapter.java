// Replacement of the maker's library written from its callers.
package com.d2asystems.db;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Date;

/**
 * A kept object that several terminals hold copies of. Besides the server id it has a remote id
 * made where it was created, the host address of the terminal that is its master, a version, and
 * the times it was created and last updated on this machine. Terminals do not share a clock, so
 * they exchange elapsed times ("updated n ms ago") and turn them back into local times with
 * getLastUpdatedFromElapsed.
 */
public abstract class RemoteSerializableAdapter extends SerializableAdapter {

    protected String remoteId = "";
    protected String master = "";
    protected String version = null;
    protected long lastUpdated;
    protected long localCreated;

    public RemoteSerializableAdapter() {
        super();
        localCreated = System.currentTimeMillis();
    }

    public String getRemoteId() {
        return remoteId;
    }

    public void setRemoteId(String remoteId) {
        this.remoteId = remoteId == null ? "" : remoteId;
    }

    public String getMaster() {
        return master;
    }

    public void setMaster(String master) {
        this.master = master == null ? "" : master;
    }

    /**
     * Makes this terminal the master.
     */
    public void setMaster() {
        setMaster(getLocalHostAddress());
    }

    /**
     * True when this terminal is the master.
     */
    public boolean isMaster() {
        return master.length() > 0 && master.equals(getLocalHostAddress());
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public long getLastUpdated() {
        return lastUpdated;
    }

    public void setLastUpdated(long lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    /**
     * Updated now.
     */
    public void setLastUpdated() {
        setLastUpdated(System.currentTimeMillis());
    }

    public long getLocalCreated() {
        return localCreated;
    }

    public void setLocalCreated(long localCreated) {
        this.localCreated = localCreated;
    }

    /**
     * Created now.
     */
    public void setLocalCreated() {
        setLocalCreated(System.currentTimeMillis());
    }

    /**
     * Milliseconds since the object was created here; never negative.
     */
    public long getLocalCreatedElapsed() {
        return Math.max(0L, System.currentTimeMillis() - getLocalCreated());
    }

    /**
     * Milliseconds since the object was last updated; never negative.
     */
    public long getElapsed() {
        return Math.max(0L, System.currentTimeMillis() - getLastUpdated());
    }

    /**
     * The latest update of the object; subclasses with parts include theirs.
     */
    public long getLatestUpdate() {
        return getLastUpdated();
    }

    /**
     * Milliseconds since getLatestUpdate(); never negative.
     */
    public long getLatestElapsed() {
        return Math.max(0L, System.currentTimeMillis() - getLatestUpdate());
    }

    /**
     * The local time of an update that happened elapsed milliseconds ago.
     */
    public static long getLastUpdatedFromElapsed(long elapsed) {
        return System.currentTimeMillis() - elapsed;
    }

    /**
     * True when this copy is newer than another copy with the given version, latest elapsed time
     * and update date: a copy of the same version is neither newer nor older; otherwise the copy
     * updated more recently (smaller elapsed time, then later date) is the newer one.
     */
    public boolean isNewer(String version, long latestElapsed, Date dateUpdated) {
        return compareUpdate(version, latestElapsed, dateUpdated) > 0;
    }

    /**
     * True when the other copy (see isNewer) is newer than this one.
     */
    public boolean isOlder(String version, long latestElapsed, Date dateUpdated) {
        return compareUpdate(version, latestElapsed, dateUpdated) < 0;
    }

    private int compareUpdate(String version, long latestElapsed, Date dateUpdated) {
        if (this.version != null && this.version.equals(version))
            return 0;
        long elapsed = getLatestElapsed();
        if (elapsed != latestElapsed)
            return elapsed < latestElapsed ? 1 : -1;
        Date mine = getDateUpdated();
        if (mine == null || dateUpdated == null || mine.equals(dateUpdated))
            return 0;
        return mine.after(dateUpdated) ? 1 : -1;
    }

    private static String localHostAddress = null;

    /**
     * The address other terminals know this one by (the one put in change events).
     */
    protected static synchronized String getLocalHostAddress() {
        if (localHostAddress == null) {
            try {
                localHostAddress = InetAddress.getLocalHost().getHostAddress();
            } catch (UnknownHostException e) {
                return InetAddress.getLoopbackAddress().getHostAddress();
            }
        }
        return localHostAddress;
    }
}
