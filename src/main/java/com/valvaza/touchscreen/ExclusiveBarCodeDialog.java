package com.valvaza.touchscreen;

import com.d2asystems.device.BarCodeFormatter;
import com.d2asystems.device.BarCodeReadListener;
import com.d2asystems.device.KeyboardWedgeBarCodeReader;
import com.d2asystems.util.EventObject;
import com.d2asystems.util.ResourceBundle;

import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * This dialog obtains a bar code, either read exclusively from a bar code
 * reader or entered by the user.
 */
public class ExclusiveBarCodeDialog extends JDialog implements BarCodeReadListener {

    /* Private vars  */
    private JLabel barCodeLabel;
    private TextField barCodeTextField;
    private JPanel buttonPanel;
    private JPanel panel;
    private final Button okBtn = new Button(this, "OK");
    private final Button cancelBtn = new Button(this, "CANCEL");
    private Font font = null;
    private String barCode = null;
    private final ResourceBundle resource = ValvaZa.getResourceBundle();
    /**
     * The reader may be null. In that case the bar code can only be typed in.
     */
    private KeyboardWedgeBarCodeReader reader = null;

    /**
     * This is the constructor for this class.
     */
    public ExclusiveBarCodeDialog(Frame parent, boolean modal, Font font, KeyboardWedgeBarCodeReader reader) {
        super(parent, modal);
        initComponents(font, reader);
    }

    private void initComponents(Font font, KeyboardWedgeBarCodeReader reader) {
        this.font = font;
        this.reader = reader;
        /* Initialize the components used on the dialog. */
        barCodeLabel = new JLabel(resource.getString("BAR_CODE") + ": ");
        barCodeTextField = new TextField("");
        buttonPanel = new JPanel();
        panel = new JPanel();
        if (reader != null) {
            // While the dialog is open it takes bar code reads exclusively. The OK, Cancel and
            // window-close paths all unregister it before disposing.
            reader.addExclusiveCardReadListener(this);
        }
        /* Set up the dialog */
        this.getContentPane().setLayout(new GridBagLayout());
        this.addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosing(WindowEvent evt) {
                closeDialog(evt);
            }
        });
        /* Set up and add the panel */
        panel.setLayout(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.fill = GridBagConstraints.BOTH;
        constraints.insets = new Insets(5, 5, 5, 5);
        barCodeLabel.setFont(font);
        panel.add(barCodeLabel, constraints);
        // The field is sized to 20 columns.
        barCodeTextField.setColumns(20);
        barCodeTextField.setFont(font);
        barCodeTextField.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent evt) {
                barCodeTextFieldMouseClicked(evt);
            }
        });
        // The same constraints object is reused below. REMAINDER ends each row, so the text field,
        // the panel and the button panel each sit on their own row.
        constraints.fill = GridBagConstraints.NONE;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.anchor = GridBagConstraints.WEST;
        panel.add(barCodeTextField, constraints);
        this.getContentPane().add(panel, constraints);
        /* Set up and add the buttons. */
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
        this.getContentPane().add(buttonPanel, constraints);
        /* Finish up. */
        this.setResizable(false);
        // pack must come after all components are added, so the fixed, non-resizable size fits
        // them.
        this.pack();
    }

    /**
     * This method shows the edit control when the barCodeTextField is clicked.
     */
    private void barCodeTextFieldMouseClicked(MouseEvent evt) {
        /* Show the edit control */
        EditControl edit = new EditControl(ValvaZa.getInstance(), true, 0);
        edit.setTitle(resource.getString("ENTER_BAR_CODE"));
        edit.setText(barCodeTextField.getText());
        edit.setLocationRelativeTo(null);
        // The entered text is read back only after setVisible returns.
        edit.setVisible(true);
        edit.dispose();
        /* Put the string in the text field */
        barCodeTextField.setText(edit.getText());
        // The click submits the entry at once. An empty entry brings up the prompt instead of
        // closing the dialog.
        okBtn.doClick();
    }

    private void okButtonActionPerformed(ActionEvent evt) {
        // Empty text leaves the dialog open and barCode unchanged.
        if (barCodeTextField.getText().length() > 0) {
            barCode = barCodeTextField.getText();
            // Remove ourselfs as the exclusive reader listener before closing
            if (reader != null) {
                reader.removeExclusiveCardReadListener(this);
            }
            this.setVisible(false);
            this.dispose();
        }
        else {
            /* Notify the user to put a bar code in the box. */
            OptionPane.showMessageDialog(this, resource.getString("ENTER_BAR_CODE"),
                new Font("Dialog", Font.BOLD, Configuration.getFontSize()),
                new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), resource.getString("BAR_CODE"),
                0, 40, 3);
        }
    }

    /**
     * A null barCode tells the caller the entry was cancelled.
     */
    private void cancelButtonActionPerformed(ActionEvent evt) {
        /* Cancel any transaction */
        barCode = null;
        // Remove ourselfs as the exclusive reader listener before closing
        if (reader != null) {
            reader.removeExclusiveCardReadListener(this);
        }
        this.setVisible(false);
        this.dispose();
    }

    /**
     * Closing the window is treated the same as Cancel.
     */
    private void closeDialog(WindowEvent evt) {
        /* Cancel any transaction */
        barCode = null;
        // Remove ourselfs as the exclusive reader listener before closing
        if (reader != null) {
            reader.removeExclusiveCardReadListener(this);
        }
        this.setVisible(false);
        this.dispose();
    }

    /**
     * This method returns the bar code.
     */
    public String getBarCode() {
        // Returns null after Cancel or window close, and otherwise the non-empty text accepted by
        // OK.
        return barCode;
    }

    /**
     * This method is called when a bar code has been read.
     */
    public void read(EventObject event) {
        /* Put the bar code number in the box. */
        if (event.getSource() instanceof KeyboardWedgeBarCodeReader) {
            /* Get the reader and set the bar code. It is important
             * to use the bar code formatter for this bar code.
             */ 
            KeyboardWedgeBarCodeReader reader = (KeyboardWedgeBarCodeReader) event.getSource();
            // The raw read is passed through the configured formatter, and only its product ID is
            // shown. Reads from any other kind of source are ignored.
            BarCodeFormatter formatter = Configuration.getBarCodeFormatter(reader.getBarCode());
            // The OK click is queued with invokeLater rather than run inside this callback.
            barCodeTextField.setText(formatter.getProductId());
            /* Simulate the press of the ok button. */
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    /* Simulate the clicking of the OK button. */
                    okBtn.doClick();
                }
            });
        }
    }
}
