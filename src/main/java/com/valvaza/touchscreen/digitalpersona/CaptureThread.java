package com.valvaza.touchscreen.digitalpersona;

import com.digitalpersona.uareu.Fid;
import com.digitalpersona.uareu.Reader;
import com.digitalpersona.uareu.UareUException;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

/**
 * Runs one fingerprint capture on the reader and hands its outcome to the listener on the Swing
 * thread as a CaptureEvent.
 *
 * The reader stand-in offers no capture call, so the capture lasts until cancel(), as one with no
 * timeout does while no finger is presented, and then ends with a CANCELED result. The reader,
 * streaming flag, image format and processing are what that call would take; they go unused.
 */
public class CaptureThread extends Thread {

  public static final String ACT_CAPTURE = "capture_thread_captured";

  /**
   * The outcome of a capture: a result, or the exception or reader status that ended it.
   * The reader stand-in has no status type, so readerStatus is a plain Object.
   */
  public static class CaptureEvent extends ActionEvent {
    public Reader.CaptureResult captureResult;
    public UareUException exception;
    public Object readerStatus;

    public CaptureEvent(Object source, String action, Reader.CaptureResult captureResult, UareUException exception, Object readerStatus) {
      super(source, ActionEvent.ACTION_PERFORMED, action);
      this.captureResult = captureResult;
      this.exception = exception;
      this.readerStatus = readerStatus;
    }
  }

  private ActionListener listener;
  private boolean cancelled = false;

  public CaptureThread(Reader reader, boolean stream, Fid.Format format, Reader.ImageProcessing imageProcessing) {
  }

  public void start(ActionListener listener) {
    this.listener = listener;
    super.start();
  }

  public synchronized void cancel() {
    cancelled = true;
    notifyAll();
  }

  /**
   * Waits at most the given milliseconds for the capture to end.
   */
  public void join(int milliseconds) {
    try {
      super.join(milliseconds);
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
  }

  @Override
  public void run() {
    Reader.CaptureResult result = new Reader.CaptureResult();
    synchronized (this) {
      while (!cancelled) {
        try {
          wait();
        } catch (InterruptedException e) {
          cancelled = true;
        }
      }
    }
    result.quality = Reader.CaptureQuality.CANCELED;
    final CaptureEvent event = new CaptureEvent(this, ACT_CAPTURE, result, null, null);
    SwingUtilities.invokeLater(new Runnable() {
      @Override
      public void run() {
        listener.actionPerformed(event);
      }
    });
  }
}
