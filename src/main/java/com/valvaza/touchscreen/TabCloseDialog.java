package com.valvaza.touchscreen;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;

/**
 * Tab/Close Dialog.
 * Contains three options: TAB, CLOSE and CANCEL.
 *
 *
 */

public class TabCloseDialog extends JDialog implements ActionListener
{
    /** Button for keeping the tab open. */
    private Button tabBtn = new Button(Payment.getLabel(10), this);
    /** Button for closing. */
    private Button closeBtn = new Button(this, "CLOSE");
    /** Button for canceling the dialog. */
    private Button cancelBtn = new Button(this, "CANCEL");
    /** Button Font. */
    private Font font = null;
    /** Selection: TAB <code>false</code>, CLOSE <code>true</code>, canceled <code>null</code> */
    private Boolean close = null;
    /** Process Tab Data. */
    private boolean processTab = true;


    /**
     * Creates new TabCloseDialog with defaults.
     *
     * @param parent        Dialog parent frame.
     * @param modal         Dialog being modal.
     */
    public TabCloseDialog(Frame parent, boolean modal)
    {
        // Default is bold 24-point "Dialog".
        this(parent, modal, new Font("Dialog", Font.BOLD, 24));
    }


    /**
     * Creates new TabCloseDialog with specified parameters.
     *
     * @param parent        Dialog parent frame.
     * @param modal         Dialog being modal.
     * @param font          Font used for the Dialog.
     */
    public TabCloseDialog(Frame parent, boolean modal, Font font)
    {
        super(parent, modal);
        initComponents(font);
    }


    /**
     * Initializes GUI components of TabCloseDialog with specified parameters.
     *
     * @param font          Font used for the Dialog.
     */
    private void initComponents(Font font)
    {
        this.font = font;
        // Make dialog layout always border.
        getContentPane().setLayout(new BorderLayout());
        ((BorderLayout)getContentPane().getLayout()).setVgap(4);
        ((BorderLayout)getContentPane().getLayout()).setHgap(4);

        // Closing the window is treated like Cancel and leaves the selection null.
        addWindowListener(new WindowAdapter()
        {
            @Override
            public void windowClosing(WindowEvent evt)
            {
                closeDialog(evt);
            }
        });

        // Create the buttons.
        tabBtn.setFont(font);
        // One listener serves all three buttons. The source is matched by identity.
        tabBtn.addActionListener(this);
        getContentPane().add(tabBtn, BorderLayout.NORTH);

        closeBtn.setFont(font);
        closeBtn.addActionListener(this);
        getContentPane().add(closeBtn, BorderLayout.CENTER);

        cancelBtn.setFont(font);
        cancelBtn.addActionListener(this);
        getContentPane().add(cancelBtn, BorderLayout.SOUTH);

        setResizable(false);
        pack();
    }


    /**
     * Closes Window (Dialog).
     *
     * @param evt           Window Event.
     */
    private void closeDialog(WindowEvent evt)
    {
        close = null;
        setVisible(false);
        dispose();
    }


    /**
     * Triggered on selecting a button (Tab, Close or Cancel) of the dialog.
     *
     * @param evt           Action Event.
     */
    @Override
    public void actionPerformed(ActionEvent evt)
    {
        // Every button closes the dialog. Only the value stored in close differs.
        if (evt.getSource() == tabBtn)
        {
            close = false;
            setVisible(false);
            dispose();
        }
        else if (evt.getSource() == closeBtn)
        {
            close = true;
            setVisible(false);
            dispose();
        }
        else if (evt.getSource() == cancelBtn)
        {
            close = null;
            setVisible(false);
            dispose();
        }
    }


    /**
     * Gets selection.
     * @return <code>true</code> for CLOSE, <code>false</code> for TAB, otherwise <code>null</code> is returned.
     */
    public Boolean isClose()
    {
        // Three-state result: null also when the dialog was never answered, since close starts as
        // null.
        return(close);
    }
}
