/*
 * Dialog that lets the user pick a quantity multiplier. Fixed buttons carry 100, 50 and 25 for
 * one, half and quarter, and -3 for a third; "OTHER" asks for a divider and stores it as a
 * negative number. Each valid choice saves the value and closes the dialog, and the caller then
 * reads it through getMultiplier. Closing the window keeps the value passed to the constructor.
 */
package com.valvaza.touchscreen;

import info.clearthought.layout.TableLayout;

import java.awt.Font;

public class MultiplierDialog extends javax.swing.JDialog implements java.awt.event.ActionListener {

    private int multiplier = 100;
    /**
     * Each fixed button's source is the value that actionPerformed stores. The "OTHER" button's
     * source is the dialog itself, and it is recognised by identity.
     */
    private final Button one = new Button("1", 100),
        half = new Button("1/2", 50),
        third = new Button("1/3", -3),
        quarter = new Button("1/4", 25),
        other = new Button(this, "OTHER");

    /**
     * Creates new form MultiplierDialog
     */
    public MultiplierDialog(java.awt.Frame parent, boolean modal, int multiplier) {
        // Uses a bold 24-point Dialog font when none is given.
        this(parent, modal, new Font("Dialog", Font.BOLD, 24), multiplier);
    }

    public MultiplierDialog(java.awt.Frame parent, boolean modal, Font font, int multiplier) {
        super(parent, modal);
        this.multiplier = multiplier;
        initComponents(font, multiplier);
    }

    public int getMultiplier() {
        return this.multiplier;
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents(Font font, int multiplier) {
        info.clearthought.layout.TableLayout layout = new info.clearthought.layout.TableLayout();
        double fill = TableLayout.FILL;

        this.one.setFont(font);
        this.half.setFont(font);
        this.third.setFont(font);
        this.quarter.setFont(font);
        this.other.setFont(font);
        this.one.addActionListener(this);
        this.half.addActionListener(this);
        this.third.addActionListener(this);
        this.quarter.addActionListener(this);
        this.other.addActionListener(this);

        // Two columns by three rows: four fixed buttons in the first two rows and "OTHER" spanning
        // both columns of the last row.
        layout.setColumn(new double[]{fill, fill});
        layout.setRow(new double[]{fill, fill, fill});
        getContentPane().setLayout(layout);

        getContentPane().add(this.one, "0,0");
        getContentPane().add(this.half, "1,0");
        getContentPane().add(this.third, "0,1");
        getContentPane().add(this.quarter, "1,1");
        getContentPane().add(this.other, "0,2,1,2");

        addWindowListener(new java.awt.event.WindowAdapter() {
            @Override
            public void windowClosing(java.awt.event.WindowEvent evt) {
                closeDialog(evt);
            }
        });

        setResizable(false);
        pack();
    }

    /**
     * Closes the dialog
     */
    private void closeDialog(java.awt.event.WindowEvent evt) {
        // Closing the window leaves the multiplier as it was passed to the constructor.
        setVisible(false);
        dispose();
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        // Opens a modal dialog with multiplier 100 for manual testing.
        new MultiplierDialog(new javax.swing.JFrame(), true, 100).setVisible(true);
    }

    @Override
    public void actionPerformed(java.awt.event.ActionEvent evt) {
        Object source = evt.getSource();

        if (source == this.other) {
            // a negative multiplier stands for a divider
            Long divider = Input.getNumber(2, 3, " / ");

            // A null, 0 or 1 divider leaves the dialog open and the multiplier unchanged. For
            // example, 5 is stored as -5.
            if (null != divider && divider != 0L && divider != 1L) {
                this.multiplier = -divider.intValue();
                setVisible(false);
                dispose();
            }
        } else if (source instanceof Button) {
            // For the fixed buttons this gives 100, 50, -3 or 25.
            this.multiplier = (Integer) ((Button) source).getSource();
            setVisible(false);
            dispose();
        }
    }
}
