/*
 * Presents a TreeSet's elements in a single-selection ListControl inside a dialog that closes as
 * soon as a row is selected, CANCEL is pressed, or a button added through addButton is pressed.
 * After it closes, the caller reads getSelected for the chosen element and getPressed for the
 * button that closed it. getPressed stays null when a selection closed the dialog, and getSelected
 * returns null after CANCEL. The window's close box does nothing.
 */
package com.valvaza.touchscreen;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.JDialog;

public class ListDialog extends JDialog implements ActionListener
{
    private Button cancelBtn = new Button(this, "CANCEL");
    private ListControl listControl = null;
    private Font font = null;
    private Vector buttons = new Vector();
    /**
     * Null until CANCEL or an added button closes the dialog.
     */
    private Button pressed = null;

    public ListDialog(TreeSet list, String columnName, Frame parent, boolean modal)
    {
        // Uses a 24-point bold Dialog font and shows the CANCEL button.
        this(list, columnName, parent, modal, new Font("Dialog", Font.BOLD, 24));
    }

    public ListDialog(TreeSet list, String columnName, Frame parent, boolean modal, boolean hideCancelBtn)
    {
        this(list, columnName, parent, modal, new Font("Dialog", Font.BOLD, 24), hideCancelBtn);
    }

    public ListDialog(TreeSet list, String columnName, Frame parent, boolean modal, Font font)
    {
        super(parent, modal);

        initComponents(list, columnName, font, false);
    }

    public ListDialog(TreeSet list, String columnName, Frame parent, boolean modal, Font font, boolean hideCancelBtn)
    {
        super(parent, modal);

        initComponents(list, columnName, font, hideCancelBtn);
    }

    private void initComponents(TreeSet list, String columnName, Font font, boolean hideCancelBtn)
    {
        this.font = font;

        getContentPane().setLayout(new BorderLayout());

        // Only a selection or the dialog's own buttons can close it.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

        // Single selection means getSelected yields at most one element. The TreeSet's iteration
        // order becomes the row order.
        this.listControl = new ListControl(font, list.iterator(), false);
        this.listControl.addActionListener(this);
        this.listControl.setColumnName(columnName);
        // CANCEL goes through ListControl.add, so it sits between the arrows, and buttons added
        // later through addButton land nearer the up arrow.
        if (!hideCancelBtn)
        {
            this.cancelBtn.setFont(font);
            this.cancelBtn.addActionListener(this);
            this.listControl.add(this.cancelBtn);
        }
        getContentPane().add(this.listControl, BorderLayout.CENTER);


        setResizable(false);
        pack();
    }


    private void closeDialog(WindowEvent evt)
    {
        this.listControl.clearSelection();
        setVisible(false);
        dispose();
    }

    /**
     * Any event from the list with a non-empty selection closes the dialog, whether it came from a
     * tap, a data change or setSelected. Calling setSelected with an object in the list therefore
     * closes the dialog.
     */
    public void actionPerformed(ActionEvent event)
    {
        if (event.getSource() == this.listControl)
        {
            Vector selected = this.listControl.getSelected();
            if (selected.size() > 0)
            {
                setVisible(false);
                dispose();
            }
        }
        else if (event.getSource() == this.cancelBtn)
        {
            // clearSelection fires the list's event back into this method, where the empty
            // selection leaves the dialog open; this branch then closes it.
            this.listControl.clearSelection();
            this.pressed = this.cancelBtn;
            setVisible(false);
            dispose();
        }
        else if (this.buttons.contains(event.getSource()))
        {
            this.pressed = (Button) event.getSource();
            setVisible(false);
            dispose();
        }
    }

    /**
     * Returns the first selected element, or null when nothing is selected.
     */
    public Object getSelected()
    {
        Object obj = null;
        Vector selected = this.listControl.getSelected();
        if (selected.size() > 0)
            obj = selected.elementAt(0);
        return obj;
    }

    public void setSelected(Object obj)
    {
        this.listControl.setSelected(obj);
    }

    public void clearSelection()
    {
        this.listControl.clearSelection();
    }

    /**
     * The button gets this dialog as its listener and is remembered so that actionPerformed can
     * recognise it.
     */
    public void addButton(Button button)
    {
        button.setFont(this.font);
        button.addActionListener(this);
        this.listControl.add(button);
        this.buttons.add(button);
    }

    public Button getPressed()
    {
        return this.pressed;
    }
}
