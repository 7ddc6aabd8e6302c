/*
 * Shows a dialog that asks for a shrink quantity, an optional note and a required reason, then
 * lets the caller read those values back. The constructor builds the whole form at once.
 * getReasons fetches the reason list through a StoreClient and puts a usage entry first, and the
 * combo box starts with nothing selected. Clicking the quantity or note field opens an EditControl
 * whose text replaces the field's. SHRINK closes only once checkInput finds a reason chosen;
 * CANCEL or the window's close button set the cancelled flag, which the caller checks with
 * isCancelled before reading getQuantity, getNote or getReason.
 */
package com.valvaza.touchscreen;

import com.d2asystems.util.ResourceBundle;

import java.awt.GridBagConstraints;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JComboBox;

public class ShrinkageDialog extends javax.swing.JDialog {

    private ResourceBundle resource = ValvaZa.getResourceBundle();
    /**
     * Kept so getReasons can build a StoreClient from the store's id and password and read its
     * reason vector.
     */
    private Store store;

    private javax.swing.JLabel quantityLabel;
    private TextField quantityTextField;
    private javax.swing.JLabel reasonLabel;
    private TextField reasonTextField;
    private javax.swing.JLabel noteLabel;
    private TextField noteTextField;

    private JComboBox reason;

    private javax.swing.JPanel buttonPanel;
    private javax.swing.JPanel panel;

    private Button shrinkBtn = new Button(this, "SHRINK");
    private Button cancelBtn = new Button(this, "CANCEL");
    private java.awt.Font font = null;
    /**
     * Stays false when SHRINK closes the dialog; only the cancel button and closing the window set
     * it to true.
     */
    private boolean cancelled = false;

    public ShrinkageDialog(java.awt.Frame parent, boolean modal, Store store, java.awt.Font font, ActionListener listener, double maxWidth, double maxHeight) {
        super(parent, modal);
        initComponents(store, font, listener, maxWidth, maxHeight);
    }

    private void initComponents(Store store, java.awt.Font font, ActionListener listener, double maxWidth, double maxHeight) {
        Button b = null;
        this.font = font;
        // store must be assigned here, before getReasons runs further down, because that method
        // reads the store's id, password and reason vector.
        this.store = store;

        quantityLabel = new javax.swing.JLabel(resource.getString("QUANTITY") + ": ");
        // Starts at 1 so getQuantity parses a valid number even if the user never edits the field.
        quantityTextField = new TextField("1");
        noteLabel = new javax.swing.JLabel(resource.getString("NOTE") + ": ");
        noteTextField = new TextField();
        reasonLabel = new javax.swing.JLabel(resource.getString("REASON") + ": ");

        buttonPanel = new javax.swing.JPanel();
        panel = new javax.swing.JPanel();

        getContentPane().setLayout(new java.awt.GridBagLayout());
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                closeDialog(evt);
            }
        });

        panel.setLayout(new java.awt.GridBagLayout());
        java.awt.GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);

        quantityLabel.setFont(font);
        panel.add(quantityLabel, gridBagConstraints);
        quantityTextField.setColumns(4);
        quantityTextField.setFont(font);
        quantityTextField.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                quantityTextFieldMouseClicked(evt);
            }
        });
        gridBagConstraints.fill = java.awt.GridBagConstraints.NONE;
        // REMAINDER ends the row after the quantity field, so the note label starts a new row.
        gridBagConstraints.gridwidth = java.awt.GridBagConstraints.REMAINDER;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        panel.add(quantityTextField, gridBagConstraints);

        // Fresh constraints reset fill to BOTH and drop the WEST anchor and the REMAINDER width
        // left over from the quantity row.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);

        noteLabel.setFont(font);
        panel.add(noteLabel, gridBagConstraints);
        noteTextField.setColumns(20);
        noteTextField.setFont(font);
        noteTextField.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                noteTextFieldMouseClicked(evt);
            }
        });
        gridBagConstraints.gridwidth = java.awt.GridBagConstraints.REMAINDER;
        panel.add(noteTextField, gridBagConstraints);
        // Reset to 1 so the reason label shares its row with the combo box instead of spanning it.
        gridBagConstraints.gridwidth = 1;

        reason = new JComboBox(getReasons().toArray());
        if (reason.getComponentCount() > 0) {
            reasonLabel.setFont(font);

            panel.add(reasonLabel, gridBagConstraints);
            reason.setFont(font);
            // Index -1 leaves nothing selected, so the user must pick a reason before checkInput
            // lets SHRINK close the dialog.
            reason.setSelectedIndex(-1);
            gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
            panel.add(reason, gridBagConstraints);
        }

        getContentPane().add(panel, gridBagConstraints);

        buttonPanel.setLayout(new java.awt.FlowLayout());

        shrinkBtn.setFont(font);
        shrinkBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                shrinkButtonActionPerformed(evt);
            }
        });
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        // buttonPanel uses FlowLayout, which ignores the constraints object, so the two buttons
        // simply sit side by side.
        buttonPanel.add(shrinkBtn, gridBagConstraints);

        cancelBtn.setKey("CANCEL");
        cancelBtn.setFont(font);
        cancelBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        buttonPanel.add(cancelBtn, gridBagConstraints);

        // gridwidth was set to REMAINDER above, so the button panel ends its row in the content
        // pane's grid.
        getContentPane().add(buttonPanel, gridBagConstraints);
        setResizable(false);

        // The dialog is not resizable, so pack fixes its size from the preferred sizes of the
        // rows.
        pack();
    }

    private void quantityTextFieldMouseClicked(java.awt.event.MouseEvent evt) {
        // Seeds an EditControl with the field's current text, limited to 1 to 4 characters. After
        // showing and disposing it, the method copies its text back into the field.
        EditControl editControl = new EditControl(ValvaZa.getInstance(), true, 1);
        editControl.setOverwrite(true);
        editControl.setTitle(resource.getString("ENTER_QUANTITY"));
        editControl.setText(quantityTextField.getText());
        editControl.setMaxLength(4);
        editControl.setMinLength(1);
        editControl.setLocationRelativeTo(null);
        editControl.setVisible(true);
        editControl.dispose();

        quantityTextField.setText(editControl.getText());
    }

    private void noteTextFieldMouseClicked(java.awt.event.MouseEvent evt) {

        // Same pattern as the quantity field, but with up to 25 characters and no minimum length.
        EditControl editControl = new EditControl(ValvaZa.getInstance(), true, 0);
        editControl.setTitle(resource.getString("ENTER_ORDER_NAME"));
        editControl.setText(noteTextField.getText());
        editControl.setMaxLength(25);
        editControl.setLocationRelativeTo(null);
        editControl.setVisible(true);
        editControl.dispose();

        noteTextField.setText(editControl.getText());

    }

    private void shrinkButtonActionPerformed(java.awt.event.ActionEvent evt) {
        // If the check fails, the dialog stays open and cancelled stays false, so the user can
        // pick a reason and press again.
        if (checkInput()) {
            setVisible(false);
            dispose();
        }
    }

    private void cancelButtonActionPerformed(java.awt.event.ActionEvent evt) {
        // cancelled is set before the dialog hides, so isCancelled is already true when the caller
        // resumes.
        cancelled = true;
        setVisible(false);
        dispose();
    }

    /**
     * Closes the dialog
     */
    private void closeDialog(java.awt.event.WindowEvent evt) {
        cancelled = true;
        setVisible(false);
        dispose();
    }

    /**
     * @return True, if the dialog has been cancelled, false otherwise.
     */
    public boolean isCancelled() {
        return cancelled;
    }

    public int getQuantity() {
        // Throws NumberFormatException if the text is not a whole number, for example an empty
        // field.
        return Integer.parseInt(quantityTextField.getText());
    }

    public void setQuantity(int quantity) {
        quantityTextField.setText(Integer.toString(quantity));
    }

    public String getNote() {
        return noteTextField.getText();
    }

    public void setNote(String note) {
        noteTextField.setText(note);
    }

    public ShrinkageReason getReason() {
        // With nothing selected the index is -1 and getItemAt returns null; after SHRINK closes
        // the dialog a reason is always selected.
        return (ShrinkageReason) reason.getItemAt(reason.getSelectedIndex());
    }

    private boolean checkInput() {
        boolean result = true;

        // -1 means no reason was picked. The message uses bold Dialog fonts sized from
        // Configuration, and the dialog stays open.
        if (reason.getSelectedIndex() == -1) {
            int fontSize = Configuration.getFontSize();
            int systemButtonFontSize = Configuration.getSystemButtonFontSize();
            result = false;
            OptionPane.showMessageDialog(this,
                    resource.getString("SELECT_SHRINK_REASON"),
                    new java.awt.Font("Dialog", java.awt.Font.BOLD, fontSize),
                    new java.awt.Font("Dialog", java.awt.Font.BOLD, systemButtonFontSize),
                    resource.getString("MESSAGE"),
                    0,
                    40,
                    3);
        }

        return result;
    }

    private Vector getReasons() {
        // The client authenticates with the store's id as text and its password.
        StoreClient storeClient = new StoreClient(Long.toString(store.getId()), store.getPassword());
        // The usage entry gets id -1 through the protected constructor and is put at index 0, so
        // it heads the combo box list.
        ShrinkageReason reason = new ShrinkageReason(-1);

        Vector reasons = null;
        try {
            // A failed fetch is only printed, and the dialog still opens with whatever reasons the
            // store already holds.
            storeClient.getInventoryChangeReasons(StoreClient.getServerUrl(store), store);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cloned so that inserting the usage entry leaves the store's own vector unchanged.
        reasons = (Vector) store.getInventoryChangeReasonsVector().clone();
        reason.setName(resource.getString("REASON_USAGE"));
        reasons.insertElementAt(reason, 0);

        return reasons;
    }

}
