/*
 * Shows a small dialog with three stacked buttons and records which one the user pressed as an int
 * choice. A button press or the window closing stores NEW, PAY or CANCEL, then hides and disposes
 * the dialog. For a modal dialog, callers read getChoice once setVisible(true) returns.
 */
package com.valvaza.touchscreen;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;

public class NewPayCancelDialog extends JDialog implements ActionListener
{
	// Constants.
	public static final int NEW    = 0;
	public static final int PAY    = 1;
	public static final int CANCEL = 2;
    
	// Fields.
    private Button  newBtn    = new Button(this, "NEW"   ),
                    payBtn    = new Button(this, "PAY"   ),
		            cancelBtn = new Button(this, "CANCEL");
	private Font    font      = null;
	/**
	 * Starts as CANCEL, so a dialog that closes without any button press reports cancellation.
	 */
	private int     choice    = CANCEL;


    public NewPayCancelDialog(Frame parent, boolean modal)
    {
        // Defaults to a bold 24-point Dialog font.
        this(parent, modal, new Font("Dialog", Font.BOLD, 24));
    }

    public NewPayCancelDialog(Frame parent, boolean modal, Font font)
    {
        super(parent, modal);
        
        // Initialize the components.
        initComponents(font);
    }

    private void initComponents(Font font)
    {
        this.font = font;
        
        // The 4-pixel gaps set below separate the three buttons.
        getContentPane().setLayout(new BorderLayout());
        ((BorderLayout) getContentPane().getLayout()).setVgap(4);
        ((BorderLayout) getContentPane().getLayout()).setHgap(4);

        addWindowListener(new WindowAdapter()
        {
        	public void windowClosing(WindowEvent evt)
            {
            	closeDialog(evt);
            }
        });

        // The NORTH, CENTER and SOUTH regions stack the buttons vertically, and pack sizes the
        // dialog to fit them.
        newBtn.setFont(font);
        newBtn.addActionListener(this);
        getContentPane().add(newBtn, BorderLayout.NORTH);

        payBtn.setFont(font);
        payBtn.addActionListener(this);
        getContentPane().add(payBtn, BorderLayout.CENTER);

        cancelBtn.setFont(font);
        cancelBtn.addActionListener(this);
        getContentPane().add(cancelBtn, BorderLayout.SOUTH);

        setResizable(false);
        pack();
    }

    private void closeDialog(WindowEvent evt)
    {
    	choice = CANCEL;
        setVisible(false);
        dispose();
    }

	public void actionPerformed(ActionEvent evt)
	{
		// Sources are matched by identity, so an event from any other source leaves choice
		// unchanged and the dialog open.
		if(evt.getSource() == newBtn)
		{
			choice = NEW;
	        setVisible(false);
	        dispose();
		}
		else if(evt.getSource() == payBtn)
		{
			choice = PAY;
	        setVisible(false);
	        dispose();
		}
		else if(evt.getSource() == cancelBtn)
		{
			choice = CANCEL;
	        setVisible(false);
	        dispose();
		}
	}
    
	public int getChoice()
	{
		return choice;
	}
}
