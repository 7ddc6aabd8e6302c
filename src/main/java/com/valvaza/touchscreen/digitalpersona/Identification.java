/*
 * Identifies a store user from a fingerprint read on a shared reader. start opens the reader for
 * the first caller and launches a capture thread that reports each result back through
 * actionPerformed. Each good-quality image is turned into a template and matched against every
 * enrolled user's template. A match goes to the listener, and a miss or a problem shows a dialog.
 * Capture restarts after each result unless the capture was cancelled or failed, and stop cancels
 * and joins the thread, closing the reader only for the last caller still started.
 */
package com.valvaza.touchscreen.digitalpersona;

import com.d2asystems.util.ResourceBundle;
import com.digitalpersona.uareu.Engine;
import com.digitalpersona.uareu.Fid;
import com.digitalpersona.uareu.Fmd;
import com.digitalpersona.uareu.Reader;
import com.digitalpersona.uareu.UareUException;
import com.digitalpersona.uareu.UareUGlobal;
import com.valvaza.Store;
import com.valvaza.touchscreen.Configuration;
import com.valvaza.touchscreen.OptionPane;
import com.valvaza.touchscreen.ValvaZa;
import com.valvaza.touchscreen.User;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Enumeration;

public class Identification implements ActionListener {
  private Reader reader;
  private ActionListener listener;
  private Store store;
  private CaptureThread capture;
  /**
   * Static, so one count covers every Identification object sharing the reader: it decides when
   * start opens and when stop closes.
   */
  private static int openCount = 0;
  private ResourceBundle resource = ValvaZa.getResourceBundle();

  public Identification(Store store, Reader reader, ActionListener listener) {
    super();

    this.reader = reader;
    this.store = store;
    this.listener = listener;
  }

  public void actionPerformed(ActionEvent e) {
    // Only captured results are handled; any other command is ignored.
    if (e.getActionCommand().equals("capture_thread_captured")) {
      CaptureThread.CaptureEvent evt = (CaptureThread.CaptureEvent) e;
      // A true result means capture should go on, so the finished thread is joined before a new
      // one starts; on false, capture stays stopped until start is called again.
      if (ProcessCaptureResult(evt)) {
        WaitForCaptureThread();
        StartCaptureThread();
      }
    }
  }

  private void StartCaptureThread() {
    // The image is captured as an ISO 19794-4 image and only later turned into an ISO 19794-2
    // template in ProcessCaptureResult.
    capture = new CaptureThread(reader, false, Fid.Format.ISO_19794_4_2005, Reader.ImageProcessing.IMG_PROC_DEFAULT);
    capture.start(this);
  }

  private void StopCaptureThread() {
    if (null != capture) {
      capture.cancel();
    }
  }

  private void WaitForCaptureThread() {
    if (null != capture) {
      // Waits at most 1000 ms, so a thread that does not end in time is left running while the
      // caller carries on.
      capture.join(1000);
    }
  }

  public static User identify(Store store, Fid fid, Fmd.Format format) throws UareUException {
    return identify(store, fid, format, null);
  }

  public static User identify(Store store, Fid fid, Fmd.Format format, ActionListener listener) throws UareUException {
    // Builds the template from the image with the engine and then matches it like any other
    // template.
    return identify(store, UareUGlobal.GetEngine().CreateFmd(fid, format), listener);
  }

  public static User identify(Store store, Fmd fmd) throws UareUException {
    return identify(store, fmd, null);
  }

  public static User identify(Store store, Fmd fmd, ActionListener listener) throws UareUException {
    User result = null;

    Engine engine = UareUGlobal.GetEngine();

    ArrayList<User> users = new ArrayList<User>();
    // Only users whose stored template is non-null and non-empty take part; a store with none
    // gives a null result without calling the engine.
    Enumeration u = store.getUsers();
    while (u.hasMoreElements()) {
      User user = (User) u.nextElement();
      if (user.getFmd() != null && user.getFmd().length > 0) {
        users.add(user);
      }
    }

    if (! users.isEmpty()) {
      Fmd[] fmds = new Fmd[users.size()];

      int count = 0;
      for (User user : users) {
        // fmds is filled in the same order as users, so a candidate's fmd_index maps straight back
        // to users.
        fmds[count ++] = user.getImportedFmd();
      }

      // The threshold falls as the configured rate grows, making a match stricter; with the
      // default 100000 it is 2147483647 / 100000 = 21474 after integer division.
      int falsepositive_rate = Integer.MAX_VALUE / Configuration.getIntegerParam("BIOMETRICS_FALSE_POS_RATE", 100000);
      // View index 0 of the probe is used, up to fmds.length candidates may come back, and only
      // the first candidate is taken as the match.
      Engine.Candidate[] vCandidates = engine.Identify(fmd, 0, fmds, falsepositive_rate, fmds.length);
      if (0 != vCandidates.length) {
        result = users.get(vCandidates[0].fmd_index);
      }
    }

    if (result != null && listener != null) {
      // The matched User is the event source, so the listener reads the user from getSource with
      // command "FMD".
      listener.actionPerformed(new ActionEvent(result, 0, "FMD"));
    }

    return result;
  }

  /**
   * Returns true to restart capture after an identified, unmatched, failed or poor-quality image,
   * and false after a cancel, a capture exception or a reader status.
   */
  private boolean ProcessCaptureResult(CaptureThread.CaptureEvent evt) {
    boolean cancelled = false;
    if (null != evt.captureResult) {
      // Only GOOD quality is identified; any other quality except CANCELED is shown as a
      // poor-quality message.
      if (null != evt.captureResult.image && Reader.CaptureQuality.GOOD == evt.captureResult.quality) {
        try {
          User user = identify(store, evt.captureResult.image, Fmd.Format.ISO_19794_2_2005, listener);
          if (user == null) {
            OptionPane.showMessageDialog(ValvaZa.getInstance(), resource.getString("UNAUTHORIZED"),
                new Font("Dialog", Font.BOLD, Configuration.getFontSize()),
                new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()),
                resource.getString("ERROR"), 0, 40, 6);
          }
        } catch (UareUException e) {
          OptionPane.showMessageDialog(ValvaZa.getInstance(), e.toString(),
              new Font("Dialog", Font.BOLD, Configuration.getFontSize()),
              new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()),
              resource.getString("ERROR"), 0, 40, 6);
        }
      } else if (Reader.CaptureQuality.CANCELED == evt.captureResult.quality) {
        cancelled = true;
      } else {
        OptionPane.showMessageDialog(ValvaZa.getInstance(), evt.captureResult.quality.toString(),
            new Font("Dialog", Font.BOLD, Configuration.getFontSize()),
            new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()),
            resource.getString("DIGITAL_PERSONA_BAD_QUALITY"), 2, 40, 6);
      }
    } else if (null != evt.exception) {
      OptionPane.showMessageDialog(ValvaZa.getInstance(), evt.exception.toString(),
          new Font("Dialog", Font.BOLD, Configuration.getFontSize()),
          new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()),
          resource.getString("ERROR"), 0, 40, 6);
      cancelled = true;
    } else if (null != evt.readerStatus) {
      OptionPane.showMessageDialog(ValvaZa.getInstance(), evt.readerStatus.toString(),
          new Font("Dialog", Font.BOLD, Configuration.getFontSize()),
          new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()),
          resource.getString("DIGITAL_PERSONA_READER_STATUS"), 0, 40, 6);
      cancelled = true;
    }
    return !cancelled;
  }

  public synchronized void start() {
    // Only the first start opens the reader; if opening fails it returns before counting itself or
    // starting a capture thread.
    if (openCount == 0) {
      try {
        reader.Open(Reader.Priority.COOPERATIVE);
      } catch (UareUException e) {
        OptionPane.showMessageDialog(ValvaZa.getInstance(), e.toString(),
            new Font("Dialog", Font.BOLD, Configuration.getFontSize()),
            new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()),
            resource.getString("ERROR"), 0, 40, 6);
        return;
      }
    }
    openCount++;
    StartCaptureThread();
  }

  public synchronized void stop() {
    StopCaptureThread();
    WaitForCaptureThread();

    // Closes only when this stop balances the last remaining start, leaving the reader open for
    // other started instances.
    if (openCount == 1) {
      try {
        reader.Close();
      } catch (UareUException e) {
        OptionPane.showMessageDialog(ValvaZa.getInstance(), e.toString(),
            new Font("Dialog", Font.BOLD, Configuration.getFontSize()),
            new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()),
            resource.getString("ERROR"), 0, 40, 6);
      }
    }
    if (openCount > 0) {
      openCount--;
    } else {
      // A stop with no matching start is logged and the count is kept at zero instead of going
      // negative.
      System.out.println("Indentification.stop() openCount: " + openCount);
      openCount = 0;
    }
  }
}
