/*
 * Swing dialog that asks for an email address and a password and keeps the answer for the caller
 * to read after it closes. The constructor stores the initial email before building the form,
 * because the email field is filled from it. OK copies both fields into email and password, Cancel
 * sets both to null, and closing the window leaves them as they were; each path hides and disposes
 * the dialog. The dialog never makes itself visible; callers show it and then read getEmailAddress
 * and getPassword.
 */
package com.valvaza.layout;

import com.d2asystems.util.ResourceBundle;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class LoginDialog extends JDialog {

    private JLabel emailLabel;
    private JLabel passwordLabel;
    private JTextField emailTextField;
    private JPasswordField passwordField;
    private JPanel buttonPanel;
    private JPanel panel;
    /**
     * Field initializers run in order, so resource is set before the two buttons below use it for
     * their labels.
     */
    private ResourceBundle resource = ResourceBundle.getInstance();
    private JButton okBtn = new JButton(resource.getString(Resources.OK));
    private JButton cancelBtn = new JButton(resource.getString(Resources.CANCEL));

    private String email;
    private String password;

    /** Creates new form LoginDialog */
    public LoginDialog(Frame parent, boolean modal, String email) {
        super(parent, modal);
        this.email = email;

        initComponents();
    }

    private void initComponents() {
        emailLabel = new JLabel(resource.getString(Resources.EMAIL) + ": ");
        passwordLabel = new JLabel(resource.getString(Resources.PASSWORD) + ": ");

        // A null email shows an empty field.
        emailTextField = new JTextField(email == null ? "" : email);

        passwordField = new JPasswordField();

        buttonPanel = new JPanel();
        panel = new JPanel();

        getContentPane().setLayout(new BorderLayout());

        addWindowListener(new java.awt.event.WindowAdapter() {
                public void windowClosing(final WindowEvent evt) {
                    closeDialog(evt);
                }
            });

        panel.setLayout(new java.awt.GridBagLayout());

        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.NONE;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        panel.add(emailLabel, gridBagConstraints);

        // REMAINDER ends the row at this field, so the password label starts a new row; gridwidth
        // is reset to 1 for that label.
        gridBagConstraints.gridwidth = java.awt.GridBagConstraints.REMAINDER;
        emailTextField.setColumns(30);
        panel.add(emailTextField, gridBagConstraints);

        gridBagConstraints.gridwidth = 1;
        panel.add(passwordLabel, gridBagConstraints);

        gridBagConstraints.gridwidth = java.awt.GridBagConstraints.REMAINDER;
        passwordField.setColumns(30);
        panel.add(passwordField, gridBagConstraints);

        getContentPane().add(panel, java.awt.BorderLayout.CENTER);

        buttonPanel.setLayout(new java.awt.FlowLayout());

        okBtn.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(final java.awt.event.ActionEvent evt) {
                    okButtonActionPerformed(evt);
                }
            });

        buttonPanel.add(okBtn);

        cancelBtn.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(final java.awt.event.ActionEvent evt) {
                    cancelButtonActionPerformed(evt);
                }
            });

        buttonPanel.add(cancelBtn);

        getContentPane().add(buttonPanel, java.awt.BorderLayout.SOUTH);

        pack();

        // With an email already filled in, focus goes straight to the password field.
        if (emailTextField.getText().length() > 0) {
            passwordField.requestFocus();
        }
    }

    private void okButtonActionPerformed(final java.awt.event.ActionEvent evt) {
        // Empty fields yield "", so after OK neither value is null.
        email = emailTextField.getText().length() == 0 ? "" : emailTextField.getText();
        password = passwordField.getText().length() == 0 ? "" : passwordField.getText();

        setVisible(false);
        dispose();
    }

    private void cancelButtonActionPerformed(final java.awt.event.ActionEvent evt) {
        // Null in both values is how the getters report a cancelled dialog.
        email = null;
        password = null;

        setVisible(false);
        dispose();
    }

    /**
     * Leaves email at its constructor value and password null.
     */
    private void closeDialog(final java.awt.event.WindowEvent evt) {
        setVisible(false);
        dispose();
    }

    /**
     * Returns null after Cancel, the typed text after OK, and the constructor value if the window
     * was closed.
     */
    public String getEmailAddress() {
        return email;
    }

    public String getPassword() {
        return password;
    }
}
