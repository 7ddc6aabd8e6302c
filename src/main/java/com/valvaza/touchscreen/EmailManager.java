package com.valvaza.touchscreen;

import com.d2asystems.util.ResourceBundle;
import com.d2asystems.util.StringUtils;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.NavigableMap;
import java.util.Objects;
import java.util.TreeMap;

import org.apache.xmlrpc.XmlRpcException;

/**
 * This class is designed to manage the sending of email messages in a quasi
 * queued method. The class will accept email information through it's exposed
 * public methods and will then queue that information and attempt to send the
 * emails.
 *
 * Duplicate emails are not queued twice; instead a count is kept per email and
 * sent along in the subject so duplication can be detected.
 */
public class EmailManager extends TaskManager implements com.d2asystems.util.EmailManager {

    // This is the default filename for saving/restoring the state of our readers.
    public static final String FILENAME = "emailManager.dat";
    // The store with which we are associated ... this is used for determining the URL to send email
    // to.
    protected Store store = null;
    // These are all of the emails this EmailManager is responsible for (sending)
    protected HashSet<Email> emails = new HashSet<>();
    // These are all of the emails that have been sent in this program session for the last x minutes.
    // This is used to keep track of duplicates and in case duplicates accidently are written to emails
    // the sentEmails map can be used to detect this.
    protected TreeMap<Date, Email> sentEmails = new TreeMap<>();
    // This map keeps track of the count per email and allows us to send a count in the email
    // so we can alert ourselves to duplication.
    protected HashMap<Email, Long> emailCount = new HashMap<>();

    /**
     * This constructor will initialize the EmailManager with an restored list of
     * emails to send.
     */
    public EmailManager(Store store) {
        // Let the super method do it's thing
        super();
        // Save the store to which we're associated to determine the URL to use to actually send 
        // the email.
        this.store = store;
        // Restore the previous emails to be sent.
        loadManager(FILENAME);
    }

    /**
     * The store ID is part of the name so each store's manager has a distinct task name, even when
     * two stores share an extended name.
     */
    @Override
    public String getName() {
        /*
         * Uniquely resolve this name to whatever identifies this instance of the task (per store)
         */
        return store.getExtendedName() + " (" + store.getId() + ")";
    }

    /**
     * The sender is the SUPPORT_EMAIL entry from the resource bundle, looked up on every call.
     */
    @Override
    public void addEmail(String to, String cc, String bcc, String subject, String body) {
        /*
         * The Support Email address will be used.
         */
        addEmail(to, cc, bcc, subject, body, ResourceBundle.getInstance().getString("SUPPORT_EMAIL"));
    }

    @Override
    public void addEmail(String to, String cc, String bcc, String subject, String body, String from) {
        // This overload never sets a body URL; the seven-argument form is the only way to supply
        // one.
        addEmail(to, cc, bcc, subject, body, null, from);
    }

    /**
     * Every add and every duplicate count goes through here under the lock, and the queue is saved
     * to FILENAME before returning.
     */
    public void addEmail(String to, String cc, String bcc, String subject, String body, String bodyUrl, String from) {
        // Synchronize on our lock.
        synchronized (lock) {
            // Duplicate detection relies on Email.equals and hashCode, which cover all seven
            // fields, so even a one-character change in the body makes a new queued email.
            Email email = new Email(to, cc, bcc, subject, body, bodyUrl, from);
            // Cleanup the sentEmails map to remove any emails older than X minutes.
            cleanupSentEmails();
            // Determine if this email has already been sent or is a duplicate and rather than
            // adding it, simply update the count.
            if (sentEmails.containsValue(email)) {
                // This email has recently been sent so increment the count for this email.
                Long count = emailCount.get(email);
                // An email matching one sent in the last five minutes is not queued again; it
                // lives only in emailCount. The second pass in processEmails sends it once it has
                // aged out of sentEmails. A first repeat gets count 1, which adds no count suffix
                // to the subject.
                emailCount.put(email, count == null ? 1 : count + 1);
            }
            else if (!emails.add(email)) {
                // This email is a duplicate so increment the count for this email and do not
                // add it again.
                Long count = emailCount.get(email);
                // Start the count at two since this email is already queued once.
                emailCount.put(email, count == null ? 2 : count + 1);
            }
            // Save the updated email information.
            saveManager(FILENAME);
            // Allow processing to continue if necessary.
            resume();
        }
    }

    /**
     * The sender is the SYSTEM_EMAIL entry from the resource bundle.
     */
    @Override
    public void addEmail(String to, String cc, String bcc, String subject, String body, Exception e) {
        /*
         * The System Email address will be used.
         */
        addEmail(to, cc, bcc, subject, body, ResourceBundle.getInstance().getString("SYSTEM_EMAIL"), e);
    }

    @Override
    public void addEmail(String to, String cc, String bcc, String subject, String body, String from, Exception e) {
        // The exception must not be null, because its stack trace is printed here.
        StringWriter exceptionData = new StringWriter();
        e.printStackTrace(new PrintWriter(exceptionData));
        // The stack trace goes after a blank line below the caller's body text.
        addEmail(to, cc, bcc, subject, body + "\n\n" + exceptionData.toString(), from);
    }

    /*
     * This method will search the sentEmails collection for all entries that 
     * are older than X minutes and remove them. This is the method that keps 
     * the list of sent emails cleaned up.
     */
    private void cleanupSentEmails() {
        // Synchronize on our lock
        synchronized (lock) {
            // 300000 ms is five minutes. At 12:10:00 the cutoff is 12:05:00, and an entry stamped
            // exactly at the cutoff is kept because the bound is inclusive.
            NavigableMap tail = sentEmails.tailMap(new Date(new Date().getTime() - 300000), true);
            // Simply create a map using the tail-set of the current sentEmails map so that only 
            // the entries of the last five minutes are kept in the sentEmails map.
            TreeMap<Date, Email> t = new TreeMap<>(tail);
            // The tail map is a live view of sentEmails, which is why it is copied into t first.
            // Clearing before the copy would empty the view and lose every entry.
            sentEmails.clear();
            sentEmails.putAll(t);
        }
    }

    /**
     * This method is called to peform the specific task specified by the
     * TaskManager.
     */
    @Override
    public void doTask() throws Exception {
        // Process emails.
        processEmails();
    }

    /**
     * A new Exception is passed so the email body carries the stack trace of this call. The
     * terminal part of the subject is left out when there is no terminal.
     */
    @Override
    public void notifyThreadFailed(String text) {
        // Send a failure email notification.
        sendExceptionEmail(text + " - " + store.getExtendedName()
                + ": " + (ValvaZa.getTerminal() != null ? ValvaZa.getTerminal().getName()
                + " (ID: " + ValvaZa.getTerminal().getId() + ")" : ""), "", "", new Exception());
    }

    /**
     * This method will process the emails and send them via the StoreClientAPI.
     */
    public void process() throws Exception, MalformedURLException, IOException, XmlRpcException {
        synchronized (lock) {
            // MalformedURLException is a subclass of IOException, so its catch must come first.
            // Every branch records the failure and then rethrows the same exception unchanged.
            try {
                processEmails();
                // The success flag is set only if processEmails returns without throwing.
                setLastRunSuccessful(true);
            }
            catch (MalformedURLException me) {
                setLastRunSuccessful(false);
                throw me;
            }
            catch (IOException ioe) {
                setLastRunSuccessful(false);
                throw ioe;
            }
            catch (XmlRpcException xe) {
                setLastRunSuccessful(false);
                throw xe;
            }
            catch (Exception e) {
                setLastRunSuccessful(false);
                throw e;
            }
        }
    }

    /**
     * This is the method that will actually process all of the emails in the
     * queue.
     */
    private void processEmails() throws MalformedURLException, IOException, XmlRpcException {
        // Synchronize on our lock object.
        synchronized (lock) {
            // First determine if we have more than 0 emails to send.
            int size = emails.size();
            // With nothing queued or counted, no StoreClient is created and nothing is saved.
            if (size > 0 || !emailCount.isEmpty()) {
                try {
                    // Cleanup the sentEmails map to remove any emails older than X minutes.
                    cleanupSentEmails();
                    // Get our specific URL.
                    String url = StoreClient.getServerUrl(store);
                    // Create a StoreClient instance that we'll use to send all of the emails during 
                    // this processing cycle.
                    StoreClient storeClient = new StoreClient(Long.toString(store.getId()), store.getPassword());
                    // Iterate through our emails and send each one in turn.
                    Email[] e = emails.toArray(new Email[0]);
                    // Iterate through each email.
                    for (int i = size - 1; i >= 0; i--) {
                        // The loop walks a snapshot array, so removing entries from emails inside
                        // it cannot disturb the iteration.
                        Email email = e[i];
                        // Send the email.
                        try {
                            // Handle suspect email addresses here: instead of throwing an Exception
                            // and causing the TaskManager to stop, simply continue.
                            Long count = emailCount.get(email);
                            // A count suffix is added only for a count of 2 or more. For example,
                            // "Low stock" with count 3 is sent as "Low stock (Count: 3)".
                            storeClient.sendMail(url, email.getTo(), email.getCc(), email.getBcc(), email.getSubject()
                                + (count == null || count == 1 ? "" : " (Count: " + count + ")"), 
                                email.getBody(), email.getBodyUrl(), email.getFrom());
                        }
                        catch (Exception e2) {
                            // Only rethrow the Exception if the "invalid email addy"
                            // message is not present.
                            if (e2.getMessage() == null || e2.getMessage().indexOf("javax.mail.internet.AddressException") == -1) {
                                // Any other failure aborts the whole pass. This email is not
                                // removed, so it is retried on the next run, and the finally block
                                // saves what is still queued. An exception with a null message is
                                // rethrown as well.
                                throw e2;
                            }
                        }
                        // Remove this email from the collection we're processing
                        emails.remove(email);
                        // Remove this email from the count collection as well
                        emailCount.remove(email);
                        // Add this email to the sentEmails map.
                        sentEmails.put(new Date(), email);
                    }
                    // Emails that are only present in the emailCount map (and were not recently
                    // sent) are sent here as well.
                    // This is the code of the loop above but set up to process the emailCount map.
                    e = emailCount.keySet().toArray(new Email[0]);
                    // The size is taken from emailCount itself, after the first loop has removed
                    // the counts of the emails it sent.
                    size = emailCount.size();
                    // Iterate through each email.
                    for (int i = size - 1; i >= 0; i--) {
                        Email email = e[i];
                        // Emails sent within the last five minutes stay in emailCount and wait for
                        // a later pass.
                        if (!sentEmails.containsValue(email)) {
                            try {
                                Long count = emailCount.get(email);
                                storeClient.sendMail(url, email.getTo(), email.getCc(), email.getBcc(), email.getSubject()
                                    + (count == null || count == 1 ? "" : " (Count: " + count + ")"), 
                                    email.getBody(), email.getBodyUrl(), email.getFrom());
                            }
                            catch (Exception e2) {
                                // Only rethrow the Exception if the "invalid email addy"
                                // message is not present.
                                if (e2.getMessage() == null || e2.getMessage().indexOf("javax.mail.internet.AddressException") == -1) {
                                    // Same rethrow rule as the first loop. The count entry is
                                    // kept, so the email is retried later.
                                    throw e2;
                                }
                            }
                            // Remove the email from the emailCount map
                            emailCount.remove(email);
                        }
                    }
                }
                finally {
                    // Save the updated email list.
                    saveManager(FILENAME);
                }
            }
            // If there are no more emails to send, then suspend this task until another one is 
            // added.
            if (emails.isEmpty() && emailCount.isEmpty()) {
                // The task sleeps only when both emails and emailCount are empty. addEmail calls
                // resume to wake it.
                suspend();
            }
        }
    }

    /**
     * Entries read here are added to whatever emails already holds, and equal entries collapse
     * into one. The format must match writeExternal: a count, then each email.
     */
    @Override
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        /*
         * First synchronize on our lock object.
         */
        synchronized (lock) {
            /*
             * First find out how many email addresses to read.
             */
            int size = in.readInt();
            /*
             * Read in each email address.
             */
            while (size > 0) {
                // Email is an inner class, so each restored email is bound to this manager
                // instance.
                Email email = new Email();
                email.readExternal(in);
                emails.add(email);
                size--;
            }
        }
    }

    /**
     * Only the emails set is written. Counts in emailCount and recent sends in sentEmails are not
     * saved, and the order follows the HashSet's iteration order.
     */
    public void writeExternal(ObjectOutput out) throws IOException {
        // Synchronize on our lock object.
        synchronized (lock) {
            // Determine the number of email addresses to write.
            int size = emails.size();
            // Write the number of email addresses to write.
            out.writeInt(size);
            // Next, if we have email addresses then write each one out.
            if (size > 0) {
                // A snapshot is taken so the loop index stays within size.
                Object[] o = emails.toArray(new Object[0]);
                for (int i = 0; i < size; i++) {
                    ((Email) o[i]).writeExternal(out);
                }
            }
        }
    }

    /**
     * This class describes each email that is processed by the EmailManager.
     */
    public class Email implements Externalizable {

        /**
         * readExternal uses this constructor and then fills every field from the stream.
         */
        public Email() {
            /* Do nothing */
        }

        public Email(final String to, final String cc, final String bcc, final String subject, final String body, final String bodyUrl, final String from) {
            super();
            this.to = to;
            this.cc = cc;
            this.bcc = bcc;
            this.subject = subject;
            this.body = body;
            this.bodyUrl = bodyUrl;
            this.from = from;
        }

        public String getTo() {
            return to;
        }

        /**
         * Changing any field of an email held in emails or emailCount changes its hash, and the
         * hashed collections no longer find it.
         */
        public void setTo(String to) {
            this.to = to;
        }

        public String getCc() {
            return cc;
        }

        public void setCc(String cc) {
            this.cc = cc;
        }

        public String getBcc() {
            return bcc;
        }

        public void setBcc(String bcc) {
            this.bcc = bcc;
        }

        public String getSubject() {
            return subject;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        public String getBody() {
            return body;
        }

        public void setBody(String body) {
            this.body = body;
        }

        public String getBodyUrl() {
            return bodyUrl;
        }

        public void setBodyUrl(String bodyUrl) {
            this.bodyUrl = bodyUrl;
        }

        public String getFrom() {
            return from;
        }

        public void setFrom(String from) {
            this.from = from;
        }

        @Override
        public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
            // The read order must be exactly the write order in writeExternal: to, cc, bcc,
            // subject, body, bodyUrl, from.
            to = (String) in.readObject();
            cc = (String) in.readObject();
            bcc = (String) in.readObject();
            subject = (String) in.readObject();
            body = (String) in.readObject();
            bodyUrl = (String) in.readObject();
            from = (String) in.readObject();
        }

        @Override
        public void writeExternal(ObjectOutput out) throws IOException {
            // Any change to this order or field list also changes the format of emailManager.dat
            // and must be mirrored in readExternal.
            out.writeObject(to);
            out.writeObject(cc);
            out.writeObject(bcc);
            out.writeObject(subject);
            out.writeObject(body);
            out.writeObject(bodyUrl);
            out.writeObject(from);
        }

        @Override
        public boolean equals(Object o) {
            // Two emails are equal only when all seven fields match as compared through
            // StringUtils.getNonNullValue.
            boolean result = false;
            if (this == o) {
                return true;
            }
            if (o != null && o instanceof Email) {
                Email e = (Email) o;
                if (StringUtils.getNonNullValue(to).equals(StringUtils.getNonNullValue(e.getTo()))
                    && StringUtils.getNonNullValue(cc).equals(StringUtils.getNonNullValue(e.getCc()))
                    && StringUtils.getNonNullValue(bcc).equals(StringUtils.getNonNullValue(e.getBcc()))
                    && StringUtils.getNonNullValue(subject).equals(StringUtils.getNonNullValue(e.getSubject()))
                    && StringUtils.getNonNullValue(body).equals(StringUtils.getNonNullValue(e.getBody()))
                    && StringUtils.getNonNullValue(bodyUrl).equals(StringUtils.getNonNullValue(e.getBodyUrl()))
                    && StringUtils.getNonNullValue(from).equals(StringUtils.getNonNullValue(e.getFrom()))) {
                    result = true;
                }
            }
            return result;
        }

        @Override
        public int hashCode() {
            // This uses the same seven fields as equals, combined with a multiplier of 71 in int
            // arithmetic.
            int hash = 5;
            hash = 71 * hash + Objects.hashCode(this.to);
            hash = 71 * hash + Objects.hashCode(this.cc);
            hash = 71 * hash + Objects.hashCode(this.bcc);
            hash = 71 * hash + Objects.hashCode(this.subject);
            hash = 71 * hash + Objects.hashCode(this.body);
            hash = 71 * hash + Objects.hashCode(this.bodyUrl);
            hash = 71 * hash + Objects.hashCode(this.from);
            return hash;
        }
        protected String to = null;
        protected String cc = null;
        protected String bcc = null;
        protected String subject = null;
        protected String body = null;
        protected String bodyUrl = null;
        protected String from = null;
    }

    /*
     * This method is used to colapse the email exception logging into 1 
     * method.
     */
    private void sendExceptionEmail(String subject, String body, String bodyUrl, Exception e) {
        // Create a StringWriter instance that will be used to capture the exception data.
        StringWriter exceptionData = new StringWriter();
        // Print the captured exception data into the StringWriter instance.
        e.printStackTrace(new PrintWriter(exceptionData));
        // Send an Email to the Exception Email address.
        addEmail(Configuration.getExceptionEmail(), "", "", subject, body + "\n\n" + exceptionData.toString(), bodyUrl,
                ResourceBundle.getInstance().getString("SYSTEM_EMAIL"));
    }
}
