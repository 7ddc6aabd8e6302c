/*
 * Hands out sequence numbers over XML. The master keeps a counter in a file under pathname,
 * advances it on each "next" request and returns it with optional zero padding, prefix and
 * postfix. A FileReplicator is set up on that directory whether or not this handler is master. The
 * counter is read from the file when the handler becomes master, and each new value is saved
 * before it is returned; if the save fails, the value in memory is rolled back. A non-master's
 * validate refuses every request.
 */
package com.valvaza.touchscreen;

import com.d2asystems.net.Security;
import com.d2asystems.net.XmlHandlerImpl;
import com.d2asystems.net.XmlRequestHandler;
import com.d2asystems.util.FileReplicator;
import com.d2asystems.util.OS;
import com.d2asystems.util.XmlUtils;

import java.io.File;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.TreeMap;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.xmlrpc.WebServer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SeqNoXmlRequestHandler implements XmlRequestHandler
{
    private static String SEQ_NO_FILENAME = "seqNo.dat";

    protected boolean master = false;
    protected FileReplicator replicator = null;
    protected String pathname = null;
    protected long minValue = 0L;
    protected long maxValue = 0L;
    protected boolean resetAfterMax = false;
    /**
     * -1 marks "not yet loaded", and getSeqNo reads the file only while seqNo holds it.
     */
    protected long seqNo = -1;
    /**
     * Zero or less means no zero padding.
     */
    protected int digits = -1;
    protected String prefix = null;
    protected String postfix = null;

    public static final String REQUEST_NAME = "ordyxSeqNoRequest";
    public static final String RESPONSE_NAME = "ordyxSeqNoResponse";

    public static final String DTD_URL = "http://secure.vendor.example/xml/seqNo.dtd";

    public SeqNoXmlRequestHandler(WebServer webServer, int xmlRpcPort, int replicatorPort, String pathname, boolean master)
    {
        // Ensures a trailing separator so that pathname + SEQ_NO_FILENAME names a file inside the
        // directory.
        this.pathname = pathname.endsWith(File.separator) ? pathname : pathname + File.separator;
        File a = new File(this.pathname);

        replicator = new FileReplicator(webServer, xmlRpcPort, replicatorPort);
        // This runs before any setter, so minValue is still 0. If the file cannot be read, seqNo
        // becomes 0 - 1 = -1, and the first increment lifts it to minValue.
        setMaster(master);

        // Create the target directory?
        if (OS.isMacOS)
        {
            try
            {
                // On macOS the path is resolved to its canonical form. If that fails, the trace is
                // printed and the path as given is used.
                a = a.getCanonicalFile();
            }
            catch (IOException io)
            {
                io.printStackTrace();
            }
        }

        if (!a.exists())
        {
            a.mkdirs();
        }

        // Initialize replicator.
        if (replicator != null)
        {
            TreeMap params = new TreeMap();
            params.put("archive", pathname);
            params.put("master", Boolean.toString(master));
            replicator.init(params);
        }
    }

    /**
     * Becoming master loads the counter once. Becoming non-master leaves the value in memory
     * untouched.
     */
    public void setMaster(boolean master)
    {
        this.master = master;

        // Initialize.
        if (master)
            getSeqNo();

        // Set replicator master.
        if (replicator != null)
            replicator.setMaster(master);
    }

    public boolean isMaster()
    {
        return master;
    }

    public long getMinValue()
    {
        return minValue;
    }

    public void setMinValue(long minValue)
    {
        this.minValue = minValue;
    }

    public long getMaxValue()
    {
        return maxValue;
    }

    public void setMaxValue(long maxValue)
    {
        this.maxValue = maxValue;
    }

    public boolean isResetAfterMax()
    {
        return resetAfterMax;
    }

    public void setResetAfterMax(boolean resetAfterMax)
    {
        this.resetAfterMax = resetAfterMax;
    }

    public int getDigits()
    {
        return digits;
    }

    public void setDigits(int digits)
    {
        this.digits = digits;
    }

    public String getPrefix()
    {
        return prefix;
    }

    public void setPrefix(String prefix)
    {
        this.prefix = prefix;
    }

    public String getPostfix()
    {
        return postfix;
    }

    public void setPostfix(String postfix)
    {
        this.postfix = postfix;
    }

    /**
     * Synchronized so that concurrent requests never share a value. On a non-master it returns the
     * current value without advancing it. Example with min 1 and max 999: 998 becomes 999; 999
     * becomes 1 if resetAfterMax is set and throws otherwise; 0 or -1 becomes 1.
     */
    public synchronized long incrementSeqNo()
            throws Exception
    {
        if (isMaster())
        {
            long previous = seqNo;
            // The upper bound is tested first, so a counter at or above max is never advanced past
            // it.
            if (seqNo >= maxValue)
            {
                if (!isResetAfterMax())
                {
                    throw new Exception("Max SeqNo Reached.");
                }
                else
                    seqNo = minValue;
            }
            else if (seqNo < minValue)
            {
                seqNo = minValue;
            }
            else
                seqNo++;

            // storeSeqNo wraps any failure in an IllegalStateException. Restoring the previous
            // value keeps memory in step with the file, so the failed number is handed out again
            // next time.
            try
            {
                storeSeqNo();
            }
            catch (RuntimeException e)
            {
                seqNo = previous;
                throw e;
            }
        }

        return seqNo;
    }

    private long getSeqNo()
    {
        if (seqNo == -1L)
        {
            try
            {
                seqNo = ((Long) Storage.restoreObject(pathname + SEQ_NO_FILENAME)).longValue();
            }
            catch (Exception e)
            {
                // A missing or unreadable file starts the counter one below minValue, so the first
                // increment gives minValue.
                seqNo = minValue - 1;
            }
        }
        return seqNo;
    }

    private void storeSeqNo()
    {
        try
        {
            // A failed save is printed and reported to the caller.
            Storage.saveObject(new Long(seqNo), pathname + SEQ_NO_FILENAME);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw new IllegalStateException("Could not save SeqNo.", e);
        }
    }

    public String getRequestName()
    {
        return REQUEST_NAME;
    }

    public String getResponseName()
    {
        return RESPONSE_NAME;
    }

    public String getDtdUrl()
    {
        return DTD_URL;
    }

    public String getDebugInfo()
    {
        return "";
    }

    public void register()
    {
        if (replicator != null)
        {
            replicator.start(REQUEST_NAME);
        }
    }

    public void deregister()
    {
        if (replicator != null)
        {
            replicator.shutdown();
        }
    }

    /**
     * Example: digits 6, prefix "A", no postfix and 42 give "A000042". Grouping is off, so no
     * separators appear. Wider numbers are not cut: digits 3 and 12345 give "12345".
     */
    private String formatSeqNo(long seqNo)
    {
        String result = null;

        if (digits > 0)
        {
            NumberFormat formatter = NumberFormat.getInstance();
            formatter.setMinimumIntegerDigits(digits);
            formatter.setGroupingUsed(false);
            result = formatter.format(seqNo);
        }
        else
        {
            result = Long.toString(seqNo);
        }

        return (prefix != null ? prefix : "") + result + (postfix == null ? "" : postfix);
    }

    public Document handle(Document requestDoc)
            throws ParserConfigurationException
    {
        Document responseDoc = null;
        Element root = requestDoc.getDocumentElement();

        // A wrong root name gets error code 1. A correct root without a "next" element leaves
        // responseDoc null.
        if (root.getNodeName().equals(getRequestName()))
        {
            // Process request.
            if ((XmlUtils.getElement(root, "next") != null))
            {
                try
                {
                    // Success uses code 0 with a seqNo element. A failed increment, such as max
                    // reached or a failed save, uses code 1 with the exception's message.
                    long seqNo = incrementSeqNo();
                    responseDoc = XmlHandlerImpl.getResponseDoc(getResponseName(),
                                                                0,
                                                                null);

                    root = responseDoc.getDocumentElement();
                    root.appendChild(XmlUtils.createElement(responseDoc, "seqNo", formatSeqNo(seqNo)));
                }
                catch (Exception e)
                {
                    responseDoc = XmlHandlerImpl.getResponseDoc(getResponseName(),
                                                                1,
                                                                e.getMessage());
                }
            }
        }
        else
            responseDoc = XmlHandlerImpl.getResponseDoc(getResponseName(),
                                                        1,
                                                        "Unknown Request.");

        return responseDoc;
    }

    /**
     * Runs before a request is handled. On the master it defers to the shared XmlHandler check of
     * host name, key and signature.
     */
    public void validate(Security.TrustedHostNames trustedHostNames,
                         byte[] key,
                         byte[] signature,
                         String hostName)
            throws Exception
    {
        // Only the master handler accepts requests; a non-master rejects them.
        if (!isMaster())
            throw new Exception("Wrong SeqNoXmlRequestHandler. Use Master SeqNoXmlRequestHandler");
        else
            com.d2asystems.net.XmlHandler.validate(trustedHostNames, key, signature, hostName);
    }
}
