/*
 * Gives payment-terminal clients a base implementation. Several capability queries are answered
 * from the configured PaymentTerminal, device-control calls report success without doing anything,
 * and subclasses supply the actual transactions. The class also checks a terminal's key and
 * signature against the local Security instance and the trusted host names, and it renders a
 * captured signature string as a BMP image. Static *Later helpers queue display and session calls
 * on the shared executor; because that executor is static, queued calls from every adapter
 * instance share its one worker, and each helper returns before its call runs.
 */
package com.valvaza.terminal;

import com.d2asystems.host.PublicKeyMismatchException;
import com.d2asystems.net.Security;
import com.valvaza.Contact;
import com.valvaza.CustomerOrder;
import com.valvaza.MainSelection;
import com.valvaza.Payment;
import com.valvaza.PaymentTerminal;
import com.valvaza.Store;
import com.valvaza.Terminal;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Line2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

public abstract class TerminalClientAdapter implements TerminalClient
{
    // single worker thread, so deferred terminal calls run one at a time in submission order
    protected static final ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
    /**
     * Consulted by validate to decide whether a signature check is needed and which hosts to check
     * against.
     */
    protected final Security.TrustedHostNames trustedHostNames;
    /**
     * Source of the device answers for the print, reprint, reprint-last, line-item, tip-adjust and
     * authorize queries.
     */
    protected final PaymentTerminal paymentTerminal;

    public TerminalClientAdapter(Security.TrustedHostNames trustedHostNames, PaymentTerminal paymentTerminal)
    {
        this.trustedHostNames = trustedHostNames;
        this.paymentTerminal = paymentTerminal;
    }

    @Override
    public byte[] getPublicKey() throws NoSuchAlgorithmException
    {
        // These are the bytes that validate compares against the key a terminal says its signature
        // was made for.
        return Security.getInstance().getPublicKey().getEncoded();
    }

    @Override
    public PaymentTerminal getPaymentTerminal()
    {
        return paymentTerminal;
    }

    /**
     * Registration defaults: every terminal counts as registered, and register and unregister
     * calls return true without contacting any device.
     */
    @Override
    public boolean isRegistered(Store store, Terminal terminal) throws Exception
    {
        return true;
    }

    @Override
    public boolean register(Store store, Terminal terminal, String address) throws Exception
    {
        return true;
    }

    @Override
    public boolean unregister(Store store, Terminal terminal, String address) throws Exception
    {
        return true;
    }

    @Override
    public boolean unregisterAll(Store store, Terminal terminal) throws Exception
    {
        return true;
    }

    @Override
    public boolean register(Store store, Terminal terminal, Payment payment, Contact loyaltyAccount) throws Exception
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public boolean activate(Store store, Terminal terminal, Payment payment, Contact loyaltyAccount) throws Exception
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public boolean deactivate(Store store, Terminal terminal, Payment payment, Contact loyaltyAccount) throws Exception
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public boolean recallLast(Store store, Terminal terminal, Payment payment) throws Exception
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public boolean addBalance(Store store, Terminal terminal, Payment payment, Contact loyaltyAccount) throws Exception
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public boolean getBalance(Store store, Terminal terminal, Payment payment, Contact loyaltyAccount) throws Exception
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public boolean transferBalance(Store store, Terminal terminal, Payment payment) throws Exception
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public boolean cashOutBalance(Store store, Terminal terminal, Payment payment, Contact loyaltyAccount) throws Exception
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Reset and abort likewise return true without acting on the terminal.
     */
    @Override
    public boolean reset(Store store, Terminal terminal) throws Exception
    {
        return true;
    }

    @Override
    public boolean abort(Store store, Terminal terminal) throws Exception
    {
        return true;
    }

    @Override
    public boolean isSessionInProgress()
    {
        // With this default, startSessionLater always goes on to call startSession.
        return false;
    }

    @Override
    public boolean supportsRegister()
    {
        return true;
    }

    @Override
    public boolean supportsUnregister()
    {
        return true;
    }

    @Override
    public boolean supportsUnregisterAll()
    {
        return true;
    }

    @Override
    public boolean supportsReset()
    {
        return true;
    }

    @Override
    public boolean supportsAbort()
    {
        return false;
    }

    @Override
    public boolean supportsAuthorizedManualEntry()
    {
        return false;
    }

    @Override
    public boolean supportsSale()
    {
        return true;
    }

    @Override
    public boolean supportsAuthorize(Store store, Terminal terminal)
    {
        // Delegates to the terminal's generic capability check with code 10.
        return paymentTerminal.supports(10);
    }

    @Override
    public boolean supportsRefund()
    {
        return true;
    }

    @Override
    public boolean supportsForce()
    {
        return true;
    }

    @Override
    public boolean supportsCancel()
    {
        return true;
    }

    @Override
    public boolean supportsAdjust(Store store, Terminal terminal)
    {
        // Either capability is enough, so a terminal without tip adjustment still reports adjust
        // support when it can authorize.
        return paymentTerminal.supportsTipAdjust() || supportsAuthorize(store, terminal);
    }

    @Override
    public boolean supportsDisplayLineItem(Store store, Terminal terminal)
    {
        return paymentTerminal.supportsDisplayLineItem();
    }

    @Override
    public boolean supportsPrint()
    {
        return paymentTerminal.supportsPrint();
    }

    @Override
    public boolean supportsReprint()
    {
        return paymentTerminal.supportsReprint();
    }

    @Override
    public boolean supportsReprintLast()
    {
        return paymentTerminal.supportsReprintLast();
    }

    @Override
    public boolean reprint(Store store, Terminal terminal, Payment payment, boolean displayReceipt, boolean printReceipt) throws Exception
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public boolean reprintLast(Store store, Terminal terminal, boolean displayReceipt, boolean printReceipt) throws Exception
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Checks a terminal's credentials in order. It decodes pKey into a public key, then requires
     * signaturePublicKey to equal the local key's encoding byte for byte, otherwise throwing
     * PublicKeyMismatchException. Only if the trusted host names ask for signature verification
     * does it check signatureEncoded against the decoded key and the resolved host.
     */
    public void validate(byte[] signaturePublicKey, byte[] signatureEncoded, byte[] pKey, String hostName, boolean checkKeyStorePassword) throws Exception
    {
        // Decoding comes first, so a malformed pKey fails before any comparison is made.
        PublicKey publicKey = Security.getInstance().generatePublicKey(pKey);
        if (!java.util.Arrays.equals(signaturePublicKey, Security.getInstance().getPublicKey().getEncoded()))
            throw new PublicKeyMismatchException();
        if (trustedHostNames.verifySignature())
        {
            // Resolving the host name can itself throw when the name is unknown, before the
            // signature is looked at.
            InetAddress inetAddress = InetAddress.getByName(hostName);
            if (!Security.getInstance().verifySignature(signatureEncoded, publicKey, inetAddress, trustedHostNames))
                throw new Exception("Terminal not authorized to process transactions.");
        }
    }

    /**
     * Builds a black-and-white BMP of a signature. A first pass collects the coordinates of every
     * usable point to find the bounding box. A second pass then draws 2-pixel lines between each
     * pair of adjacent points, shifted so the box starts at a 10-pixel margin. For "5,7^15,27" the
     * box runs from x 5 to 15 and y 7 to 27, which gives a 31 by 41 image, and the line goes from
     * (10,10) to (20,30).
     */
    protected static byte[] getSignature(String signatureData) throws IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int minx = -1;
        int miny = -1;
        // The caret is escaped because split takes a regular expression.
        String div = "\\^";
        String[] signature_divide = signatureData.split(div);
        int magin = 10;

        ArrayList<Integer> xVal = new ArrayList(signature_divide.length);
        ArrayList<Integer> yVal = new ArrayList(signature_divide.length);

        // points are "x,y" pairs separated by '^'; a y of 65535 is skipped
        for (int i = 0; i < signature_divide.length; i++)
        {
            // Entries that fail to parse, such as one without a comma, are ignored in this pass.
            try
            {
                String x_y = signature_divide[i];
                int pos = x_y.indexOf(",");
                String x = x_y.substring(0, pos);
                String y = x_y.substring(pos + 1);

                if (Integer.parseInt(y) != 65535)
                {
                    xVal.add(Integer.parseInt(x));
                    yVal.add(Integer.parseInt(y));
                }
            } catch (Exception e)
            {
            }
        }

        // Sorting the two lists separately breaks the x-y pairing, which does no harm because only
        // their first and last values, the minimum and maximum, are used.
        Collections.sort(yVal);
        Collections.sort(xVal);

        minx = Integer.parseInt(xVal.get(0).toString());
        miny = Integer.parseInt(yVal.get(0).toString());

        // The +1 counts both end pixels, and twice the margin leaves room on each side.
        int newWidth = Integer.parseInt(xVal.get(xVal.size() - 1).toString()) - minx + 1 + magin * 2;
        int newHeight = Integer.parseInt(yVal.get(yVal.size() - 1).toString()) - miny + 1 + magin * 2;

        // This is a one-bit image, so it is first filled white and then drawn on in black.
        BufferedImage bmp = new BufferedImage(newWidth, newHeight, BufferedImage.TYPE_BYTE_BINARY);
        Graphics g = bmp.getGraphics();

        g.setColor(Color.WHITE);
        g.fillRect(0, 0, newWidth, newHeight);

        g.setColor(Color.BLACK);

        Point p1 = new Point();
        Point p2 = new Point();

        // Each step pairs entry i-1 with entry i, and a line is drawn only when neither has a
        // skipped y, so a skipped point leaves a gap between its neighbours. Entries are parsed
        // here without a try block, so a malformed entry may throw here instead of being passed
        // over.
        for (int i = 1; i < signature_divide.length; i++)
        {
            String x_y = signature_divide[i - 1];
            int pos = signature_divide[i - 1].indexOf(",");
            String y = x_y.substring(pos + 1);
            String x = x_y.substring(0, pos);

            if (Integer.parseInt(y) != 65535)
            {
                // Subtracting the minimum and adding the margin moves the smallest coordinate to
                // 10.
                p1.x = Integer.parseInt(x) + magin - minx;
                p1.y = Integer.parseInt(y) + magin - miny;

                x_y = signature_divide[i];
                pos = signature_divide[i].indexOf(",");
                y = x_y.substring(pos + 1);
                x = x_y.substring(0, pos);

                if (Integer.parseInt(y) != 65535)
                {
                    p2.x = Integer.parseInt(x) + magin - minx;
                    p2.y = Integer.parseInt(y) + magin - miny;
                    ((Graphics2D) g).setStroke(new BasicStroke((float) 2));
                    ((Graphics2D) g).draw(new Line2D.Double(p1.x, p1.y, p2.x, p2.y));
                }
            }
        }
        // ImageIO encodes the image in BMP format into the in-memory stream, whose bytes are
        // returned.
        ImageIO.write(bmp, "bmp", out);
        return out.toByteArray();
    }

    /**
     * Queues a display of one line item and returns at once. Exceptions are printed rather than
     * passed back, and when releaseOrder is set the order is released in the finally block, so the
     * release happens even after a failed display.
     */
    public static void displayLineItemLater(final Store store, final Terminal terminal, final TerminalClient tc, final CustomerOrder order, final MainSelection line, final boolean releaseOrder)
    {
        executor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    tc.displayLineItem(store, terminal, order, line);
                } catch (Exception e)
                {
                    e.printStackTrace();
                } finally
                {
                    if (releaseOrder)
                        order.release();
                }
            }
        });
    }

    /**
     * Works like the line-item overload but asks the terminal to show the order as a whole.
     */
    public static void displayLineItemLater(final Store store, final Terminal terminal, final TerminalClient tc, final CustomerOrder order, final boolean releaseOrder)
    {
        executor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    tc.displayLineItem(store, terminal, order);
                } catch (Exception e)
                {
                    e.printStackTrace();
                } finally
                {
                    if (releaseOrder)
                        order.release();
                }
            }
        });
    }

    /**
     * Queues removal of one line item, with the same error handling and optional order release as
     * displayLineItemLater.
     */
    public static void removeLineItemLater(final Store store, final Terminal terminal, final TerminalClient tc, final CustomerOrder order, final MainSelection line, final boolean releaseOrder)
    {
        executor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    tc.removeLineItem(store, terminal, order, line);
                } catch (Exception e)
                {
                    e.printStackTrace();
                } finally
                {
                    if (releaseOrder)
                        order.release();
                }
            }
        });
    }

    /**
     * Queues the terminal's removeLineItems call; no order is involved, so nothing is released.
     */
    public static void removeLineItemsLater(final Store store, final Terminal terminal, final TerminalClient tc)
    {
        executor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    tc.removeLineItems(store, terminal);
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void startSessionLater(final Store store, final Terminal terminal, final TerminalClient tc)
    {
        executor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    // The session check runs on the worker thread when the task executes, not when
                    // it is queued, so it sees the state left by any earlier queued call.
                    if ( !tc.isSessionInProgress())
                        tc.startSession(store, terminal);
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void endSessionLater(final Store store, final Terminal terminal, final TerminalClient tc)
    {
        executor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    // Ends the session unconditionally; unlike startSessionLater, it does not
                    // consult isSessionInProgress.
                    tc.endSession(store, terminal);
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });

    }
}
