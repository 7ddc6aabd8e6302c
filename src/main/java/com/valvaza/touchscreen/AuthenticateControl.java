/*
 * Builds a touch-screen login panel that identifies a user in one of three ways: an employee
 * number typed on a numeric pad, a magnetic card swipe, or a fingerprint match that arrives as an
 * action event. The card and fingerprint routes store their input, either track 1 text or a User,
 * and then click the AUTHENTICATE button themselves, so the owning listener gets the same button
 * event as for a typed login. That listener then calls isAuthenticated, which turns the stored
 * input into a User and clears everything on failure. The card reader registration and the
 * fingerprint thread stay active until release is called, so an owner must call release when it
 * discards the panel.
 */
package com.valvaza.touchscreen;

import com.d2asystems.device.CardReadListener;
import com.d2asystems.device.MagneticReader;
import com.d2asystems.util.Formatter;
import com.d2asystems.util.ResourceBundle;
import com.valvaza.touchscreen.digitalpersona.Identification;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;

public class AuthenticateControl
   extends JPanel
   implements CardReadListener, MouseListener, ActionListener, ReleasableControl {

   /**
    * Holds the masked field, the numeric pad and the button row; the panel built by
    * getAuthenticatePanel is the one added to this control.
    */
   protected JPanel loginPanel;
   /**
    * Shows one asterisk per typed digit rather than the digits themselves.
    */
   protected JPasswordField password;
   protected Button authenticate;

   protected Store store;
   protected User user = null;
   /**
    * Raw track 1 text from the last swipe; isAuthenticated uses it once and resets it to null.
    */
   protected String track1Data = null;
   protected Profile profile = Profile.getInstance();
   protected Font font = null;

   protected ActionListener listener = null;
   /**
    * True when the most recent isAuthenticated check took the card branch, whether or not it
    * succeeded; each check first resets it to false.
    */
   protected boolean swiped = false;
   /**
    * When false, the numeric pad and the AUTHENTICATE and CANCEL buttons stay disabled, so only a
    * card or a fingerprint can log in.
    */
   protected boolean employeeNumberLogin = false;
   /**
    * Digits typed on the pad; only their count is ever displayed.
    */
   protected StringBuffer employeeNumber = new StringBuffer();

   protected ResourceBundle resource = ValvaZa.getResourceBundle();

   /**
    * Kept so release can detach the listener; null when no reader was given or after release.
    */
   protected MagneticReader cardReader = null;
   /**
    * Started in initComponents only when a biometric reader exists; null otherwise or after
    * release.
    */
   protected Identification identification = null;

   protected boolean showLogoOnRight = false;

   /**
    * Constructor with default font
    */
   public AuthenticateControl(Store store, AuthRequest authRequest, MagneticReader cardReader, ActionListener listener) {

      // Uses a bold 24-point Dialog font for the buttons.
      this(store, authRequest, cardReader, new Font("Dialog", Font.BOLD, 24), listener);
   }

   public AuthenticateControl(Store store, AuthRequest authRequest,
                              MagneticReader cardReader, Font font, ActionListener listener) {

      initComponents(store, authRequest, cardReader, font, listener);
   }

   protected void initComponents(Store store, AuthRequest authRequest,
                                 MagneticReader cardReader, Font font, ActionListener listener) {

      // Add the exclusive card read listener.
      if (cardReader != null) {
         this.cardReader = cardReader;
         // Registers this control as the reader's exclusive card listener; release removes it
         // again.
         cardReader.addExclusiveCardReadListener(this);
      }
      if (ValvaZa.getBiometricReader() != null) {
         // Passes this control as the callback; actionPerformed treats an event whose source is a
         // User and whose command is FMD as a match.
         this.identification = new Identification(store, ValvaZa.getBiometricReader(), this);
         identification.start();
      }

      // Save the variables
      this.store = store;
      this.font = font;
      this.listener = listener;

      this.loginPanel = new JPanel(new GridBagLayout());
      this.password = new JPasswordField();
      this.authenticate = new Button(this);
      // new Boolean(String) is true only for "true" ignoring case, so a missing or different
      // parameter value turns employee-number login off.
      this.employeeNumberLogin = new Boolean(store.getParam("EMPLOYEE_NUMBER_LOGIN")).booleanValue();

      // Listen for mouse events
      addMouseListener(this);

      setLayout(new BorderLayout());
      setOpaque(false);

      authenticate.setKey("AUTHENTICATE");
      authenticate.setFont(font);
      // Card and fingerprint logins enable this button just long enough to click it, then restore
      // this setting.
      authenticate.setEnabled(employeeNumberLogin);
      // Clicks go straight to the owning listener, not to this control.
      authenticate.addActionListener(listener);

      GridBagConstraints gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.insets = new Insets(5, 5, 5, 5);

      JPanel buttons = new JPanel();
      JPanel panel = new JPanel();

      // Initialize the compenents

      loginPanel = getAuthenticatePanel();
      buttons.setLayout(new BorderLayout());

      panel.setLayout(new GridBagLayout());

      gridBagConstraints.gridwidth = 1;
      panel.add(authenticate, gridBagConstraints);

      // Add the auth request button depending on type and the authorized party
      if (authRequest != null) {
         // The authorization-request button appears only for these four request types, and only
         // when at least one user is returned as able to authorize it.
         if (authRequest.contains("REMOVE_ITEM") ||
               authRequest.contains("COMPLIMENTARY") ||
               authRequest.contains("APPLY_PETTY_CASH") ||
               authRequest.contains("CLOSE_STORE")) {

            // Make sure the auth request is authorized
            if (AuthRequest.getAuthorizedUsers(store, authRequest, user).size() > 0) {
               Button authRequestBtn = new Button(this, "AUTH_REQUEST");
               authRequestBtn.setFont(font);

               // Mark this button if already requested
               if (store.contains(authRequest)) {
                  // The hand icon marks a request the store already contains.
                  URL iconUrl = this.getClass().getResource("images/handStop.gif");
                  authRequestBtn.setIcon(new ImageIcon(iconUrl));
               }

               authRequestBtn.addActionListener(listener);
               panel.add(authRequestBtn, gridBagConstraints);
            }
         }
      }

      Button cancelBtn = new Button(this, "CANCEL");
      cancelBtn.setFont(font);
      cancelBtn.setEnabled(employeeNumberLogin);
      cancelBtn.addActionListener(listener);

      // REMAINDER makes CANCEL end the row; the buttons before it use a gridwidth of 1.
      gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
      panel.add(cancelBtn, gridBagConstraints);

      // EAST pushes the button row to the right edge.
      buttons.add(panel, BorderLayout.EAST);

      gridBagConstraints.fill = GridBagConstraints.BOTH;
      loginPanel.add(buttons, gridBagConstraints);

      add(loginPanel, BorderLayout.CENTER);
   }

   /**
    * Opens a masked EditControl prefilled with the current text, then copies the editor's
    * resulting text back into the password field.
    */
   protected void passwordMouseClicked(java.awt.event.MouseEvent evt) {

      EditControl editControl = new EditControl(ValvaZa.getInstance(), true, 0);
      editControl.setTitle(resource.getString("ENTER_PASSWORD"));
      editControl.setText(password.getText());
      editControl.setLocationRelativeTo(null);
      editControl.setMasked(true);
      editControl.setVisible(true);
      editControl.dispose();

      // Set the clear text password
      password.setText(editControl.getText());
   }

   /**
    * Checks the inputs in order: typed employee number, then card data, then a user already set by
    * a fingerprint match. A swipe clears the typed digits before clicking, so it reaches the card
    * branch. A disabled or unknown user fails, and clear then leaves getUser returning null.
    */
   public boolean isAuthenticated() {

      boolean authenticated = false;
      this.swiped = false;

      if (employeeNumberLogin && employeeNumber.length() > 0) {
         user = store.getUserByEmployeeNumber(employeeNumber.toString());
         authenticated = (user != null && !user.isDisabled());

      }
      else if (track1Data != null) {
         // getBytes uses the platform default charset.
         user = store.getUser(track1Data.getBytes());
         // Consumed so the same swipe is not checked twice.
         track1Data = null;
         authenticated = (user != null && !user.isDisabled());

         // Mark as swiped
         this.swiped = true;
      }
      else if (user != null) {
         // Reached after a fingerprint match has set user directly.
         authenticated = (user != null && !user.isDisabled());
      }

      // After a failure the digits and the user are wiped, so the next attempt starts empty.
      if (authenticated == false) clear();

      return authenticated;
   }

   /**
    * Clears the login id and password fields
    */
   public void clear() {
      this.password.setText("");
      this.employeeNumber.setLength(0);

      // track1Data and swiped are left as they are; only the typed input and the user are reset.
      this.user = null;
   }

   /**
    * User may be set when using biometrics
    *
    * @return the user defined by authentication information
    */
   public User getUser() {
      return this.user;
   }

   /**
    * @return TRUE if the card was swipped
    */
   public boolean isSwiped() {
      return this.swiped;
   }

   public void mouseClicked(java.awt.event.MouseEvent e) {
   }

   public void mouseEntered(java.awt.event.MouseEvent e) {
   }

   public void mouseExited(java.awt.event.MouseEvent e) {
   }

   public void mousePressed(java.awt.event.MouseEvent e) {
   }

   public void mouseReleased(java.awt.event.MouseEvent e) {
   }

   /**
    * Called by the card reader. Only track1Data is written here; the UI work is posted with
    * invokeLater so it runs on the Swing event thread.
    */
   public void read(final com.d2asystems.util.EventObject event) {

      MagneticReader reader = (MagneticReader) event.getSource();

      // Any exception while reading the track shows a message, posted through invokeLater, asking
      // for another swipe.
      try {
         if (reader.isTrack1Available()) {
            track1Data = reader.getTrack1();

            // Fire an action event on the event thread
            SwingUtilities.invokeLater(new Runnable() {
               public void run() {
                  // clear does not touch track1Data, so the following isAuthenticated call takes
                  // the card branch.
                  clear();
                  updateEmployeeNumber();

                  // Enabling the button first lets doClick fire even when employee-number login
                  // keeps it disabled; the configured state is then restored.
                  authenticate.setEnabled(true);
                  authenticate.doClick();
                  authenticate.setEnabled(employeeNumberLogin);
               }
            });
         }
      }
      catch (Exception e) {
         // Ask the user to swipe the card again
         OptionPane.showMessageDialogUsingInvokeLater(this, resource.getString("SWIPE_AGAIN"),
                                                      new Font("Dialog", Font.BOLD, Configuration.getFontSize()),
                                                      new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()),
                                                      resource.getString("CARD_READER"),
                                                      0,
                                                      40,
                                                      3);
      }
   }

   /**
    * Creates the Authenticate Panel in case we need to
    * reset a login in an existing dialog.
    */
   protected JPanel getAuthenticatePanel() {

      // Builds a new panel on each call but reuses the single password field, and Swing moves a
      // component into the last container it is added to.
      JPanel loginPanel = new JPanel(new GridBagLayout());

      // Not editable, because input arrives only through the pad.
      password.setEditable(false);
      password.setBackground(Color.WHITE);

      Font numPadFont = new Font("Dialog", Font.BOLD, Configuration.getNumpadFontSize());
      NumPad numPad = new NumPad(numPadFont, false);
      // Pad keys are handled in actionPerformed.
      numPad.addActionListener(this);
      numPad.setEnterText(resource.getString("LOGIN"));
      numPad.setEnabled(employeeNumberLogin);

      // Use large font for usability
      password.setFont(numPadFont);

      GridBagConstraints gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
      gridBagConstraints.fill = GridBagConstraints.BOTH;
      gridBagConstraints.insets = new Insets(5, 5, 5, 5);

      loginPanel.add(password, gridBagConstraints);
      loginPanel.add(numPad, gridBagConstraints);

      return loginPanel;
   }

   /**
    * Handles fingerprint matches, which need an active identification, a User source and the
    * command FMD, and numeric pad keys. A one-character command is appended as a digit: pressing 4
    * then 2 makes employeeNumber "42" and the field shows "**".
    */
   public void actionPerformed(java.awt.event.ActionEvent evt) {

      // Fingerprint match: log in the identified user on the event thread
      if (identification != null && evt.getSource() instanceof User && evt.getActionCommand().equals("FMD")) {

         final User u = (User) evt.getSource();
         SwingUtilities.invokeLater(new Runnable() {
            public void run() {
               clear();
               // clear empties the digits and track1Data is dropped, so isAuthenticated reaches
               // the branch that checks the user set here.
               updateEmployeeNumber();
               track1Data = null;
               user = u;

               authenticate.setEnabled(true);
               authenticate.doClick();
               authenticate.setEnabled(employeeNumberLogin);
            }
         });
      }
      else if (evt.getActionCommand().length() == 1) {
         employeeNumber.append(evt.getActionCommand());
         updateEmployeeNumber();

      }
      else if (evt.getActionCommand().equals("backspace") && employeeNumber.length() > 0) {
         employeeNumber.setLength(employeeNumber.length() - 1);
         updateEmployeeNumber();

      }
      else if (evt.getActionCommand().equals("clear")) {
         employeeNumber.setLength(0);
         updateEmployeeNumber();

      }
      else if (evt.getActionCommand().equals("enter")) {
         // Enter goes through the AUTHENTICATE button so the owner handles it like a click;
         // doClick fires nothing while that button is disabled.
         authenticate.doClick();

      }
   }

   protected void updateEmployeeNumber() {
      // Pads an empty string with '*' up to the digit count, so three digits show as three
      // asterisks.
      password.setText(Formatter.lpad("", '*', employeeNumber.length()));
   }

   /**
    * Nulling both references after detaching makes a repeated call do nothing.
    */
   public void release() {
      if (cardReader != null) {
         cardReader.removeExclusiveCardReadListener(this);
         cardReader = null;
      }
      if (identification != null) {
         identification.stop();
         identification = null;
      }
   }
}
