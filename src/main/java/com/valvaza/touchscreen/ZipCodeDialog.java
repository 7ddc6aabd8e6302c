/*
 * Shows a modal touchscreen dialog that asks for a postal code. Tapping the text field opens a
 * separate EditControl editor, and whatever text it returns is copied back into the field. OK
 * stores the field text in zipCode only when it is non-empty, then hides and disposes the dialog.
 * Cancel and the window close button both set zipCode to null before closing. Callers show the
 * dialog and then read getZipCode, which is null unless OK was pressed with text in the field.
 */
package com.valvaza.touchscreen;

import com.d2asystems.util.ResourceBundle;

import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ZipCodeDialog extends JDialog {
	
    // Declarations
    private JLabel zipCodeLabel;
    private TextField zipCodeTextField;
    private JPanel buttonPanel;
    private JPanel panel;
    private Button okBtn = new Button(this, "OK");
    private Button cancelBtn = new Button(this, "CANCEL");
	private Font font = null;


    /**
     * Holds the result that getZipCode returns. It stays null until OK succeeds and is reset to
     * null on Cancel or on window close.
     */
    private String zipCode = null;
    
    private ResourceBundle resource = ValvaZa.getResourceBundle();

    // Constructors
    /** Creates new form ZipCodeDialog */
    public ZipCodeDialog(Frame parent, boolean modal) {
    	// The default font is bold Dialog at 24 points, and it is applied to the label, the field
    	// and both buttons.
    	this(parent, modal, new Font("Dialog", Font.BOLD, 24));
    	
    }

    /** Creates new form ZipCodeDialog */
    public ZipCodeDialog(Frame parent, boolean modal, Font font) {
        super(parent, modal);
        initComponents(font);
    }

    private void initComponents(Font font) {
    	this.font = font;
        zipCodeLabel = new JLabel();
        zipCodeTextField = new TextField("");
        buttonPanel = new JPanel();
        panel = new JPanel();
        
        getContentPane().setLayout(new GridBagLayout());

        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent evt) {
                closeDialog(evt);
            }
        });

        panel.setLayout(new GridBagLayout());

        // One constraints object is reused for every add, so a field changed later keeps its value
        // for all later adds. That is why the text field, the inner panel and the button panel all
        // share fill NONE, gridwidth REMAINDER and anchor WEST.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);

        zipCodeLabel.setText(resource.getString("ZIP") + ": ");
        zipCodeLabel.setFont(font);
        panel.add(zipCodeLabel, gridBagConstraints);

        zipCodeTextField.setColumns(10);
        zipCodeTextField.setFont(font);
        zipCodeTextField.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                zipCodeTextFieldMouseClicked(evt);
            }
        });

        gridBagConstraints.fill = GridBagConstraints.NONE;
        // REMAINDER ends the row after each component. The field therefore sits to the right of
        // the label, and in the content pane the inner panel and the button panel stack one per
        // row.
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        panel.add(zipCodeTextField, gridBagConstraints);

        getContentPane().add(panel, gridBagConstraints);

        buttonPanel.setLayout(new FlowLayout());

        okBtn.setFont(font);
        okBtn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });
        buttonPanel.add(okBtn);

        cancelBtn.setFont(font);
        cancelBtn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });
        buttonPanel.add(cancelBtn);

        getContentPane().add(buttonPanel, gridBagConstraints);

        setResizable(false);
        // The dialog is not resizable, so pack fixes its size from the preferred sizes of the
        // font-scaled components.
        pack();
    }

    private void zipCodeTextFieldMouseClicked(MouseEvent evt) {
    	// The editor is seeded with the current field text, and its input is capped at 25
    	// characters. Its text is read back only after setVisible returns and the editor is
    	// disposed, and it replaces the field text even when unchanged.
    	EditControl editControl = new EditControl(ValvaZa.getInstance(), true, 0);
    	editControl.setTitle(resource.getString("ENTER_ZIP_CODE"));
	    editControl.setText(zipCodeTextField.getText());
	    editControl.setMaxLength(25);
	    editControl.setLocationRelativeTo(null);
		editControl.setVisible(true);
		editControl.dispose();
		zipCodeTextField.setText(editControl.getText());
    }

    private void okButtonActionPerformed(ActionEvent evt) {
        // With an empty field the dialog stays open and zipCode is left as it was, so OK does
        // nothing until some text is entered.
        if (zipCodeTextField.getText().length() > 0) {
            zipCode = zipCodeTextField.getText();
            setVisible(false);
            dispose();
        }
    }

    private void cancelButtonActionPerformed(ActionEvent evt) {
    	// Null tells the caller of getZipCode that the entry was cancelled.
    	zipCode = null;
        setVisible(false);
        dispose();
    }

    /** Closes the dialog */
    private void closeDialog(WindowEvent evt) {
        // Closing the window from its frame is handled exactly like Cancel.
        zipCode = null;
    	setVisible(false);
        dispose();
    }

    public String getZipCode() {
        return zipCode;
    }

    public static void main(String args[]) {
        new ZipCodeDialog(ValvaZa.getInstance(), true, null).setVisible(true);
    }
}
