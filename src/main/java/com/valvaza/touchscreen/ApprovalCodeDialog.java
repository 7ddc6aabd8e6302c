/*
 * The caller builds the dialog, may call setApprovalLength, shows it, and then reads getApproval,
 * which is the entered text after an accepted OK and null after cancel or window close. The text
 * field is not typed into directly: a click opens an EditControl seeded with the current text, and
 * its result is copied back into the field. approvalLength is read when the editor opens and when
 * OK is pressed, so it must be set before the user reaches either step.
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

/**
 * Asks for the approval code of a payment approved by phone. With an approval length above 0
 * the code must have exactly that many characters.
 */
public class ApprovalCodeDialog extends JDialog {
	
    // Declarations
    private JLabel approvalLabel;
    private TextField approvalTextField;
    private JPanel buttonPanel;
    private JPanel panel;
    private Button okBtn = new Button(this, "OK");
    private Button cancelBtn = new Button(this, "CANCEL");
	private Font font = null;


    /**
     * Null until OK accepts a code; cancel and window close set it back to null, so a null result
     * means no code.
     */
    private String approval = null;
    /**
     * 0 or below means any non-empty code is accepted and the editor gets no length limits.
     */
    private int approvalLength = 0;
    
    /**
     * Field initializers run before the constructor body, so the bundle is ready when
     * initComponents reads the label text.
     */
    private ResourceBundle resource = ValvaZa.getResourceBundle();

    // Constructors
    /** Creates new form ApprovalCodeDialog */
    public ApprovalCodeDialog(Frame parent, boolean modal, Font font) {
        super(parent, modal);
        initComponents(font);
    }

    private void initComponents(Font font) {
    	this.font = font;
        approvalLabel = new JLabel();
        approvalTextField = new TextField("");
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

        // One constraints object is reused for every add; the label gets fill BOTH, and the
        // settings changed below then apply to the text field and to both panels.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);

        approvalLabel.setText(resource.getString("APPROVAL") + ": ");
        approvalLabel.setFont(font);
        panel.add(approvalLabel, gridBagConstraints);

        approvalTextField.setColumns(10);
        approvalTextField.setFont(font);
        approvalTextField.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                approvalTextFieldMouseClicked(evt);
            }
        });

        gridBagConstraints.fill = GridBagConstraints.NONE;
        // REMAINDER makes the text field end the label's row, and it puts the field panel and the
        // button panel each on a row of their own, so the buttons sit below.
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        panel.add(approvalTextField, gridBagConstraints);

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
        pack();
    }

    private void approvalTextFieldMouseClicked(MouseEvent evt) {
    	// The editor starts from the field's current text, and whatever it holds after setVisible
    	// returns is written back, so a cleared editor clears the field.
    	EditControl editControl = new EditControl(ValvaZa.getInstance(), true, 0);
    	editControl.setTitle(resource.getString("ENTER_APPROVAL_CODE"));
	    editControl.setText(approvalTextField.getText());
	    // With approvalLength 6 both limits are 6, so the editor is held to exactly six
	    // characters; with 0 its limits are left unchanged.
	    if (approvalLength > 0) {
	    	editControl.setMinLength(approvalLength);
	    	editControl.setMaxLength(approvalLength);
	    }
	    editControl.setLocationRelativeTo(null);
		editControl.setVisible(true);
		editControl.dispose();
		approvalTextField.setText(editControl.getText());
    }

    private void okButtonActionPerformed(ActionEvent evt) {
        // With approvalLength 6, "12345" (length 5) is ignored and the dialog stays open without a
        // message, while "123456" is accepted; an empty field is never accepted.
        int length = approvalTextField.getText().length();
        if (length > 0 && (approvalLength <= 0 || length == approvalLength)) {
            approval = approvalTextField.getText();
            setVisible(false);
            dispose();
        }
    }

    private void cancelButtonActionPerformed(ActionEvent evt) {
    	// Clears the result so the caller sees null on cancel.
    	approval = null;
        setVisible(false);
        dispose();
    }

    /** Closes the dialog */
    private void closeDialog(WindowEvent evt) {
        // Closing the window counts as cancel and leaves getApproval null.
        approval = null;
    	setVisible(false);
        dispose();
    }

    public void setApprovalLength(int approvalLength) {
        this.approvalLength = approvalLength;
    }

    /**
     * Meant to be read after the dialog closes; null unless OK accepted a code.
     */
    public String getApproval() {
        return approval;
    }
}
