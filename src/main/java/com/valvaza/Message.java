/*
 * Holds a message with a creator, a validity window, a type code, a recipient list and, per user,
 * a record of the terminal and date of reading. Every setter and add or remove call changes state
 * only when the value actually differs, and only then sets the inherited updated flag. The
 * recipient Vector and the read Hashtable are each guarded by locking on the collection itself.
 * The enumerating getters return copies taken under that lock. Users are matched by equals, or by
 * getId in the long overloads.
 */
package com.valvaza;

import com.d2asystems.db.SerializableAdapter;

import java.io.Serializable;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class Message extends SerializableAdapter {
    public static final int TYPE_GENERAL = 0;
    /**
     * Negative, so it can never equal TYPE_GENERAL.
     */
    public static final int TYPE_RECIPIENTS = -1;

    protected User creator = null;
    protected Date validDate = null;
    protected Date expireDate = null;
    protected int type = TYPE_GENERAL;
    /**
     * Guarded by synchronizing on this Vector itself, and kept in the order users were added.
     */
    protected Vector<User> recipients = new Vector<>();
    /**
     * Keyed by user, so each user has at most one Read. Hashtable rejects null keys, so a null
     * user throws NullPointerException in every method here that looks one up.
     */
    protected Hashtable<User, Read> read = new Hashtable<>();

    public void setExpireDate(Date expireDate) {
        // The three clauses test for a difference while treating null as a value: null to a date,
        // a date to null, or two unequal dates. Equal dates, compared by Date.equals, leave the
        // flag untouched.
        if ((this.expireDate == null && expireDate != null) || (this.expireDate != null && expireDate == null)
                || (this.expireDate != null && expireDate != null && !this.expireDate.equals(expireDate))) {
            this.expireDate = expireDate;
            updated = true;
        }
    }

    public void setValidDate(Date validDate) {
        if ((this.validDate == null && validDate != null) || (this.validDate != null && validDate == null)
                || (this.validDate != null && validDate != null && !this.validDate.equals(validDate))) {
            this.validDate = validDate;
            updated = true;
        }
    }

    public void setCreator(User creator) {
        if ((this.creator == null && creator != null) || (this.creator != null && creator == null)
                || (this.creator != null && creator != null && !this.creator.equals(creator))) {
            this.creator = creator;
            updated = true;
        }
    }

    public User getCreator() {
        return creator;
    }

    public Date getValidDate() {
        return validDate;
    }

    public Date getExpireDate() {
        return expireDate;
    }

    public boolean isValid() {
        Date now = new Date();
        // Valid at once when validDate is null; otherwise only strictly after it. At the exact
        // millisecond of validDate this returns false.
        return validDate == null || now.after(validDate);
    }

    public boolean isExpired() {
        Date now = new Date();
        // A null expireDate never expires. At exactly expireDate the message is not yet expired;
        // it is expired one millisecond later.
        return expireDate != null && now.after(expireDate);
    }

    public void setType(int type) {
        if (this.type != type) {
            this.type = type;
            updated = true;
        }
    }

    public int getType() {
        return type;
    }

    public void addRecipient(User user) {
        synchronized (recipients) {
            // An equal user already present is ignored, so adding the same user twice leaves one
            // entry and sets no flag.
            if (!recipients.contains(user)) {
                recipients.addElement(user);
                updated = true;
            }
        }
    }

    public boolean removeRecipient(User user) {
        synchronized (recipients) {
            // Vector.remove drops only the first equal element, but addRecipient never stores
            // duplicates, so this removes the user entirely.
            boolean removed = recipients.remove(user);
            if (removed)
                updated = true;
            return removed;
        }
    }

    // An empty recipient list addresses every user.
    public boolean isRecipient(User user) {
        synchronized (recipients) {
            return recipients.size() == 0 || recipients.contains(user);
        }
    }

    public boolean isRecipient(long userId) {
        synchronized (recipients) {
            // Starts true for an empty list, matching the User overload. Otherwise it scans until
            // an id matches: with ids [4, 9] and userId 9, it stops after the second element.
            boolean recipient = recipients.size() == 0;
            for (int n = 0; !recipient && n < recipients.size(); n++)
                recipient = recipients.elementAt(n).getId() == userId;
            return recipient;
        }
    }

    public int getRecipientCount() {
        return recipients.size();
    }

    public Enumeration getRecipients() {
        synchronized (recipients) {
            // Cloning under the lock gives the caller a snapshot, so later additions or removals
            // neither show up in it nor clash with its iteration. The clone is shallow, so the
            // User objects are shared.
            return ((Vector<User>) recipients.clone()).elements();
        }
    }

    public void addRead(User user, Terminal terminal, Date date) {
        synchronized (read) {
            // Only the first read per user is kept; a later call with another terminal or date is
            // ignored.
            if (!read.containsKey(user)) {
                read.put(user, new Read(user, terminal, date));
                updated = true;
            }
        }
    }

    public boolean removeRead(User user) {
        synchronized (read) {
            boolean removed = read.remove(user) != null;
            if (removed)
                updated = true;
            return removed;
        }
    }

    public boolean isRead(User user) {
        synchronized (read) {
            return read.containsKey(user);
        }
    }

    public boolean isRead(long userId) {
        synchronized (read) {
            boolean r = false;
            // Walks the reader keys and stops at the first user whose id matches.
            for (Enumeration e = read.keys(); e.hasMoreElements() && !r;)
                r = ((User) e.nextElement()).getId() == userId;
            return r;
        }
    }

    public int getReadCount() {
        return read.size();
    }

    public Enumeration getRead() {
        synchronized (read) {
            // Returns a snapshot of the users who read the message, not their Read records.
            // getTerminalRead and getDateRead give the details.
            return ((Hashtable<User, Read>) read.clone()).keys();
        }
    }

    public Terminal getTerminalRead(User user) {
        synchronized (read) {
            Terminal terminal = null;
            // Null comes back both when the user has no read entry and when that entry holds a
            // null terminal.
            Read r = read.get(user);
            if (r != null)
                terminal = r.getTerminal();
            return terminal;
        }
    }

    public Date getDateRead(User user) {
        synchronized (read) {
            Date date = null;
            // As with the terminal, null covers both "not read" and a read stored with a null
            // date.
            Read r = read.get(user);
            if (r != null)
                date = r.getDate();
            return date;
        }
    }

    /**
     * As a non-static inner class, each Read holds a hidden reference to its Message.
     */
    class Read implements Serializable {
        private User user;
        private Terminal terminal;
        private Date date;

        Read(User user, Terminal terminal, Date date) {
            this.user = user;
            this.terminal = terminal;
            this.date = date;
        }

        public User getUser() {
            return user;
        }

        public Terminal getTerminal() {
            return terminal;
        }

        public Date getDate() {
            return date;
        }
    }
}
