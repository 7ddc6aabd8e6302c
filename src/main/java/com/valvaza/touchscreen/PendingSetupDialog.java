/*
 * Shows a dialog saying that a new version will be installed, with a countdown in seconds. The
 * count starts at ValvaZa.pendingSetupTimerValue. Each ActionEvent whose source is a
 * javax.swing.Timer lowers it by one and redraws the label, and the dialog closes once the count
 * can go no lower than 1. No Timer is created here, so the countdown runs only if some Timer has
 * this dialog as its listener. The OK button, the window's close box and the end of the countdown
 * all hide and dispose the dialog in the same way.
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
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Timer;

public class PendingSetupDialog extends JDialog implements ActionListener {
    private JLabel label;
    private JLabel timerLabel;
    private JLabel secLabel;
    private JPanel buttonPanel;
    private JPanel panel;
    private Button okBtn = new Button(this, "OK"); // $NON-NLS-1$
    private Font font = null;
    /**
     * The start value is read from ValvaZa.pendingSetupTimerValue once, when the dialog is
     * created.
     */
    private int timerValue = ValvaZa.pendingSetupTimerValue;

    public PendingSetupDialog(Frame pParent, boolean pModal) {
        // When no font is given, a bold 24-point Dialog font is used.
        this(pParent, pModal, new Font("Dialog", Font.BOLD, 24)); // $NON-NLS-1$;
    }

    public PendingSetupDialog(Frame pParent, boolean pModal, Font pFont) {
        super(pParent, pModal);
        initComponents(pFont);
    }

    private void initComponents(Font pFont) {
        GridBagConstraints gridBagConstraints;
        ResourceBundle rb = ValvaZa.getResourceBundle();

        font = pFont;

        label = new JLabel(rb.getString("NEW_VERSION_WILL_BE_INSTALLED") + ": "); // $NON-NLS-1$ // $NON-NLS-2$
        timerLabel = new JLabel(Integer.toString(timerValue));
        secLabel = new JLabel(rb.getString("SECONDS")); // $NON-NLS-1$

        buttonPanel = new JPanel();
        panel = new JPanel();

        getContentPane().setLayout(new GridBagLayout());

        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                closeDialog(evt);
            }
        });

        panel.setLayout(new GridBagLayout());

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        // REMAINDER puts the message label on a row of its own; the timer label (gridwidth 1) and
        // the seconds label (REMAINDER) then share the next row.
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;

        label.setFont(pFont);
        panel.add(label, gridBagConstraints);

        timerLabel.setFont(pFont);
        gridBagConstraints.gridwidth = 1;
        panel.add(timerLabel, gridBagConstraints);

        secLabel.setFont(pFont);
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(secLabel, gridBagConstraints);

        // The same constraints object is reused, and its gridwidth is still REMAINDER, so the
        // content panel fills a row and the button panel goes on the row below.
        getContentPane().add(panel, gridBagConstraints);

        buttonPanel.setLayout(new FlowLayout());

        okBtn.setFont(pFont);
        okBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });

        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        buttonPanel.add(okBtn, gridBagConstraints);

        getContentPane().add(buttonPanel, gridBagConstraints);

        setResizable(false);
        // pack has to come after all components are added so that the fixed, non-resizable size
        // fits them.
        pack();
    }

    private void okButtonActionPerformed(ActionEvent pEvt) {
        this.setVisible(false);
        dispose();
    }

    /**
     * The event argument is never read, which is why actionPerformed can pass null when the
     * countdown ends.
     */
    private void closeDialog(WindowEvent pEvt) {
        this.setVisible(false);
        dispose();
    }

    private void refresh() {
        timerLabel.setText(Integer.toString(timerValue));
    }

    // **************************************************************************
    // ActionListener methods
    // **************************************************************************
    public void actionPerformed(ActionEvent pEvt) {
        Object src = pEvt.getSource();
        if (src instanceof Timer) {
            // For example, a start value of 3 shows 2 and then 1, and the third tick closes the
            // dialog. A start value of 1 or less closes it on the first tick.
            if (timerValue > 1) {
                timerValue -= 1;
                refresh();
            } else {
                closeDialog(null);
            }
        }
    }
}
