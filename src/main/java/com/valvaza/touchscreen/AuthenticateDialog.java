/*
 * Places an AuthenticateControl in a dialog and acts as the control's button listener. Any button
 * click records what happened (a successful authentication, an authorization request or a cancel)
 * and then hides and disposes the dialog. Callers read those flags and getUser after the dialog
 * closes. Disposing also releases the control's card reader and fingerprint resources.
 */
package com.valvaza.touchscreen;

import com.d2asystems.device.MagneticReader;
import com.d2asystems.device.MagneticReaderAdapter;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

public class AuthenticateDialog
   extends JDialog
   implements ActionListener {

   private AuthenticateControl authenticateControl = null;
   /**
    * Set only when AUTHENTICATE was clicked and the control resolved an enabled user.
    */
   private boolean authenticated = false;
   private boolean authRequest = false;
   private boolean cancelled = false;

   /**
    * Creates new form AuthenticateDialog
    */
   public AuthenticateDialog(java.awt.Frame parent, boolean modal,
                             Store store, MagneticReader cardReader) {

      this(parent, modal, store, cardReader, new Font("Dialog", Font.BOLD, 24));
   }

   /**
    * Creates new form AuthenticateDialog
    */
   public AuthenticateDialog(java.awt.Frame parent, boolean modal,
                             Store store, MagneticReader cardReader, Font font) {

      super(parent, modal);
      // A null AuthRequest means no authorization-request button is shown.
      initComponents(store, null, cardReader, font);
   }

   /**
    * Creates new form AuthenticateDialog
    */
   public AuthenticateDialog(java.awt.Frame parent, boolean modal,
                             Store store, AuthRequest authRequest,
                             MagneticReader cardReader, Font font) {

      super(parent, modal);
      initComponents(store, authRequest, cardReader, font);
   }

   /**
    * This method is called from within the constructor to
    * initialize the form.
    */
   private void initComponents(Store store, AuthRequest authRequest,
                               MagneticReader cardReader, Font font) {

      GridBagConstraints gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.fill = GridBagConstraints.BOTH;

      getContentPane().setLayout(new GridBagLayout());

      // The window's close control is ignored, so the dialog ends through one of its buttons.
      setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);

      // This dialog receives every button event from the control.
      authenticateControl = new AuthenticateControl(store, authRequest, cardReader, font, this);
      getContentPane().add(authenticateControl, gridBagConstraints);

      setResizable(false);
      pack();
   }

   /**
    * Ensure the dialog is closed properly
    */
   private void closeDialog(java.awt.event.WindowEvent evt) {
      cancelled = true;

      setVisible(false);
      dispose();
   }

   /**
    * Any button event closes the dialog, including a failed authentication; in that case
    * authenticated stays false and the control has already cleared its user.
    */
   public void actionPerformed(java.awt.event.ActionEvent evt) {

      Object obj = evt.getSource();
      if (obj instanceof Button) {
         Button button = (Button) obj;

         // Because && short-circuits, isAuthenticated runs only for the AUTHENTICATE key.
         if (button.getKey().equals("AUTHENTICATE") && authenticateControl.isAuthenticated()) {
            authenticated = true;
         }
         if (button.getKey().equals("AUTH_REQUEST")) {
            authRequest = true;
         }
         else if (button.getKey().equals("CANCEL")) {
            cancelled = true;
         }
      }

      setVisible(false);
      dispose();
   }

   public boolean isAuthenticated() {
      return authenticated;
   }

   public boolean isAuthRequest() {
      return authRequest;
   }

   public boolean isCancelled() {
      return cancelled;
   }

   public User getUser() {
      return authenticateControl.getUser();
   }

   /**
    * Releases the devices before the Swing dispose; both the button handler and the static getUser
    * call dispose, and release does nothing on a second call.
    */
   public void dispose() {
      if (authenticateControl != null) {
         authenticateControl.release();
      }
      super.dispose();
   }

   /**
    * Shows a modal, centred dialog that blocks until a button closes it, then returns the
    * control's user, which is null unless authentication succeeded.
    */
   public static User getUser(Store store, MagneticReaderAdapter cardReader, String title) {

      AuthenticateDialog authenticateDialog = new AuthenticateDialog(ValvaZa.getInstance(), true, store, cardReader,
                                                                     new Font(Configuration.getFontName(), Font.BOLD, Configuration.getFontSize()));
      authenticateDialog.setTitle(title);
      authenticateDialog.setLocationRelativeTo(null);
      authenticateDialog.setVisible(true);
      authenticateDialog.dispose();

      return authenticateDialog.getUser();
   }
}
