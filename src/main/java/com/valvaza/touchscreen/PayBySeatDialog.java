/*
 * Asks which seat to pay for. It shows one large button for each distinct seat among the order's
 * active selections, in ascending order, plus Cancel. After the dialog closes, the caller reads
 * isCancelled and getSeat. A seat button stores its seat and clears cancelled, while Cancel leaves
 * cancelled true and seat at -1.
 */
package com.valvaza.touchscreen;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JPanel;

public class PayBySeatDialog extends JDialog implements ActionListener {
    // components
    private JPanel buttonPanel = new JPanel();

    private Vector buttons = new Vector();
    private Button cancelBtn = new Button(this, "CANCEL"); 
    private Font font = null; 
    /**
     * Starts true, so every way of closing except a seat button counts as cancelled.
     */
    private boolean cancelled = true;
    private int seat = -1;

    public PayBySeatDialog(Frame parent, boolean modal, CustomerOrder order, double maxWidth, double maxHeight) {
        this(parent, modal, new Font("Dialog", Font.BOLD, 24), order, maxWidth, maxHeight);
    }

    public PayBySeatDialog(Frame parent, boolean modal, Font font, CustomerOrder order, double maxWidth, double maxHeight) {
        super(parent, modal);
        initComponents(font, order, maxWidth, maxHeight);
    }

    private void initComponents(Font font, CustomerOrder order, double maxWidth, double maxHeight) {
        Button button = null;
	// The TreeSet drops duplicate seats and sorts them, e.g. selections on seats 2, 1 and 2 give
	// buttons 1 and 2.
	TreeSet seats = new TreeSet();
	// Seat buttons use four times the base size, e.g. 24 pt becomes 96 pt.
	Font seatButtonFont = new Font(font.getFontName(), font.getStyle(), 4 * font.getSize()); 

	this.font = font;
        getContentPane().setLayout(new BorderLayout());
	// force the user to pick a seat to exit
	setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);

	for (com.valvaza.MainSelection s : order.getActiveSelections()) 
	    seats.add(new Integer(s.getSeat()));

	Iterator iter = seats.iterator();
	while (iter.hasNext()) {
	    Integer seat = (Integer)iter.next();
	    button = new Button("  " + seat.toString() + "  ", seat);
	    button.setFont(seatButtonFont);
	    button.addActionListener(this);
	    buttons.addElement(button);
	}

	// The seat area's height is reduced by the button panel's preferred height, measured before
	// Cancel is added to it.
	add(new ButtonControl(buttons, font, 0, maxWidth, maxHeight - buttonPanel.getPreferredSize().getHeight()), BorderLayout.CENTER);

        buttonPanel.setLayout(new FlowLayout());
        cancelBtn.setFont(font);
        cancelBtn.addActionListener(this);
        buttonPanel.add(cancelBtn);

        getContentPane().add(buttonPanel, BorderLayout.SOUTH);

        setResizable(false);
        pack();
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        // Cancel is tested first because it is also a Button and would otherwise fall into the
        // seat branch.
        if (actionEvent.getSource() == cancelBtn) {
	    setVisible(false);
	    dispose(); //cancelled 
	}
	else if (actionEvent.getSource() instanceof Button) {
	    Button button = (Button)actionEvent.getSource();
	    // Each seat button's source is the Integer seat it was built with.
	    seat = ((Integer)button.getSource()).intValue();
	    cancelled = false;
	    setVisible(false);
	    dispose();
	}
    }

    public boolean isCancelled(){
        return cancelled;
    }

    public int getSeat(){
	return seat;
    }
}
