/*
 * Shows a dialog where a user picks who should receive an authorization request and adds an
 * optional note. The list shows the users that AuthRequest.getAuthorizedUsers returns for the
 * request, excluding the requesting user. Pressing the request button with at least one user
 * selected stores that selection and closes the dialog; cancel closes it and leaves the selection
 * null. The caller reads getSelectedUsers and getNote after the dialog has closed.
 */
package com.valvaza.touchscreen;

import com.d2asystems.util.ResourceBundle;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class AuthRequestDialog extends JDialog implements ActionListener {
    private ListControl userList = null;
    private Button authRequestBtn = new Button(this, "AUTH_REQUEST");
    private Button cancelBtn = new Button(this, "CANCEL");
    private TextField note = null;
    private Store store = null;
    private User user = null;
    private AuthRequest authRequest = null;
    /**
     * Stays null unless the request button is pressed with at least one user selected; a null
     * value after close means the dialog was cancelled.
     */
    private Vector<com.valvaza.User> selectedUsers = null;

    public AuthRequestDialog(Frame parent, boolean modal, Font font, User user, Store store, AuthRequest authRequest, double maxWidth) {
        super(parent, modal);
        this.initComponents(font, user, store, authRequest, maxWidth);
    }

    private void initComponents(Font font, User user, Store store, AuthRequest authRequest, double maxWidth) {
        ResourceBundle resource = ValvaZa.getResourceBundle();
        BorderLayout layout = new BorderLayout();
        JPanel buttonPanel = new JPanel(new FlowLayout());
        // The passed user is excluded, so the requester never appears as a possible approver.
        TreeSet users = AuthRequest.getAuthorizedUsers(store, authRequest, user);
        this.user = user;
        this.store = store;
        this.authRequest = authRequest;
        getContentPane().setLayout(layout);

        userList = new ListControl(font, users.iterator(), true);
        userList.setColumnName(resource.getString("USER"));
        // Preselects the first listed user, so pressing the request button right away submits that
        // user.
        userList.setSelected(0);
        getContentPane().add(userList, BorderLayout.NORTH);

        authRequestBtn.setFont(font);
        authRequestBtn.addActionListener(this);
        buttonPanel.add(authRequestBtn);

        cancelBtn.setFont(font);
        cancelBtn.addActionListener(this);
        buttonPanel.add(cancelBtn);

        JLabel noteLbl = new JLabel(resource.getString("NOTE") + ": ");
        noteLbl.setFont(font);
        note = new TextField();
        note.setColumns(50);
        note.setFont(font);
        // Clicking the note field opens an on-screen editor prefilled with the current text and
        // limited to 250 characters. The text is copied back after setVisible returns and the
        // editor has been disposed.
        note.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                TextField textField = (TextField) evt.getSource();
                EditControl editControl = new EditControl(ValvaZa.getInstance(), true, 0);
                editControl.setTitle(ValvaZa.getResourceBundle().getString("NOTE"));
                editControl.setText(textField.getText());
                editControl.setMaxLength(250);
                editControl.setLocationRelativeTo(null);
                editControl.setVisible(true);
                editControl.dispose();
                textField.setText(editControl.getText());
            }
        });
        JPanel notePanel = new JPanel(new FlowLayout());
        notePanel.add(noteLbl);
        notePanel.add(note);
        getContentPane().add(notePanel, BorderLayout.CENTER);

        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        setResizable(false);
        // The first pack computes the natural height. The width is then forced to maxWidth,
        // minimum size is pinned to that preferred size, and a second pack applies it.
        pack();
        setPreferredSize(new Dimension((int) maxWidth, getPreferredSize().height));
        setMinimumSize(getPreferredSize());
        pack();
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        Object obj = event.getSource();
        if (obj == authRequestBtn) {
            Vector<com.valvaza.User> selected = userList.getSelected();
            // With nothing selected, the button does nothing and the dialog stays open.
            if (selected.size() > 0) {
                selectedUsers = selected;
                setVisible(false);
                dispose();
            }
        } else if (obj == cancelBtn) {
            setVisible(false);
            dispose();
        }
    }

    public Vector<com.valvaza.User> getSelectedUsers() {
        return selectedUsers;
    }

    /**
     * The field is created in initComponents, so this returns its text, possibly empty, even after
     * a cancel.
     */
    public String getNote() {
        return note.getText();
    }
}
