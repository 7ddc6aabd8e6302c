/*
 * Modal on-screen text entry dialog, with a text area on top and, depending on mode, an on-screen
 * keyboard, a number pad, or both below it. Key presses from the pads arrive at actionPerformed as
 * action commands, which edit a string buffer and show it again through updateTextField. The text
 * is shown masked with asterisks, or as an amount or exchange rate formatted from the raw digits.
 * Enter checks the optional minimum and maximum lengths and hides the dialog, after which callers
 * read the result with getText.
 */
package com.valvaza.touchscreen;

import com.d2asystems.util.Formatter;

/**
 * A control for editing values.
 */
public class EditControl extends javax.swing.JDialog implements java.awt.event.ActionListener {
	
	/**
	 * Modes chosen at construction; they decide which pads are built and how the buffer is shown
	 * and returned.
	 */
	public static final int ALPHA_NUMERIC = 0;
	public static final int NUMERIC = 1;
	public static final int ALPHA_NUMERIC_NUM_PAD = 2;
	public static final int CURRENCY = 3;
	public static final int EXCHANGE_RATE = 4;

	private final com.d2asystems.util.ResourceBundle resource = ValvaZa.getResourceBundle();
	/**
	 * Raw typed characters; in CURRENCY and EXCHANGE_RATE modes these digits are parsed as a long
	 * for display.
	 */
	private StringBuffer text = new StringBuffer();
	private boolean masked = false;
	/**
	 * Stays true until the first action event of any kind, so overwrite only applies to the first
	 * key press.
	 */
	private boolean firstEvent = true;
	/**
	 * A value of -1 means no limit, for both length fields.
	 */
	private int maxLength = -1;
	private int minLength = -1;
	/**
	 * Holds the text from the first setText call, which closeDialog puts back.
	 */
	private String originalText = null;

	private javax.swing.JScrollPane scrollPane;
	private TextArea textArea;
	private Keyboard keyboard;
	private NumPad numPad;
	private int mode;
	private boolean overwrite = false;
    
	public EditControl(java.awt.Frame parent, boolean modal) {
		this(parent, modal, new java.awt.Font("Dialog", java.awt.Font.BOLD, 24),
			new java.awt.Font("Dialog", java.awt.Font.BOLD, 24), ALPHA_NUMERIC);
	}

	public EditControl(java.awt.Frame parent, boolean modal, int mode) {
		this(parent, modal, mode, true, true);
	}

	public EditControl(java.awt.Frame parent, boolean modal, int mode, boolean showEnter) {
		this(parent, modal, mode, showEnter, true);
	}

	/**
	 * Number modes use the numpad font size; keyboard modes use the regular or small keyboard
	 * size, depending on whether special characters are shown.
	 */
	public EditControl(java.awt.Frame parent, boolean modal, int mode, boolean showEnter, boolean specialChars) {
		super(parent, modal);
		int fontSize;
		if (mode == NUMERIC || mode == CURRENCY || mode == EXCHANGE_RATE) {
			fontSize = Configuration.getNumpadFontSize();
		}
		else {
			fontSize = specialChars ? Configuration.getKeyboardFontSize() : Configuration.getSmallKeyboardFontSize();
		}
		java.awt.Font font = new java.awt.Font("Dialog", java.awt.Font.BOLD, fontSize);
		initComponents(font, font, mode, showEnter, specialChars);
	}
	
	/**
	 * Callers of this constructor pick both fonts; enter and special characters are always shown.
	 */
	public EditControl(java.awt.Frame parent, boolean modal, java.awt.Font textFieldFont,
		java.awt.Font padFont, int mode) {
		super(parent, modal);
		initComponents(textFieldFont, padFont, mode, true, true);
	}

	public void setOverwrite(boolean value) {
		overwrite = value;
	}

	public void setCaps(boolean caps) {
		if (keyboard != null) {
			keyboard.setCaps(caps);
		}
	}
    
	private void initComponents(java.awt.Font textFieldFont,
				java.awt.Font padFont, int mode, boolean showEnter, boolean specialChars) {
		java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		textArea = new TextArea();
		
		scrollPane = new javax.swing.JScrollPane(textArea);
		getContentPane().setLayout(new java.awt.GridBagLayout());

		// The window close button does nothing.
		setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);

		textArea.setFont(textFieldFont);
		textArea.setText("");

		gridBagConstraints.gridwidth = java.awt.GridBagConstraints.REMAINDER;
		getContentPane().add(scrollPane, gridBagConstraints);

		// The pads fill the remaining rows; in the combined mode the keyboard takes one column and
		// the number pad ends the row.
		gridBagConstraints.gridheight = java.awt.GridBagConstraints.REMAINDER;
		if (mode == ALPHA_NUMERIC_NUM_PAD) {
			keyboard = new Keyboard(padFont, showEnter, specialChars);
			numPad = new NumPad(padFont, showEnter);
	
			keyboard.addActionListener(this);
			numPad.addActionListener(this);

			gridBagConstraints.gridwidth = 1;
			getContentPane().add(keyboard, gridBagConstraints);

			gridBagConstraints.gridwidth = java.awt.GridBagConstraints.REMAINDER;
			getContentPane().add(numPad, gridBagConstraints);
		}
		else if (mode == ALPHA_NUMERIC) {
			keyboard = new Keyboard(padFont, showEnter, specialChars);

			keyboard.addActionListener(this);

			gridBagConstraints.gridwidth = java.awt.GridBagConstraints.REMAINDER;
			getContentPane().add(keyboard, gridBagConstraints);
		}
		else {
			//numeric, currency, exchange rate
			numPad = new NumPad(padFont, showEnter);
			numPad.addActionListener(this);

			gridBagConstraints.gridwidth = java.awt.GridBagConstraints.REMAINDER;
			getContentPane().add(numPad, gridBagConstraints);
		}
		this.mode = mode;
		
		setResizable(false);
		
		pack();
	}
	
	private void closeDialog(java.awt.event.WindowEvent evt) {
		if (originalText != null) {
			text = new StringBuffer(originalText);
		}
		setVisible(false);
		dispose();
	}
		
	public static void main(String args[]) {
		new EditControl(new javax.swing.JFrame(), true).setVisible(true);
	}

	public void setText(String text) {
		// Only the first call records originalText, so later calls do not change what closeDialog
		// restores.
		if (originalText == null) {
			originalText = text;
		}
		this.text = new StringBuffer(text);
		updateTextField();
	}
		
	public String getText() {
		String t = text.toString();
		// An empty amount reads as 0, so callers of the number modes get a parseable value.
		if ((mode == CURRENCY || mode == EXCHANGE_RATE) && t.length() == 0) {
			t = "0";
		}
		return t;
	}

	public void setMaxLength(int maxLength) {
		
		// Limits above 40 switch the text area to three word-wrapped rows.
		if (maxLength > 40) {
			textArea.setLineWrap(true);
			textArea.setWrapStyleWord(true);
			textArea.setAutoscrolls(true);
			setRows(3);
		}	
		this.maxLength = maxLength;
	}
	
	public int getMaxLength() {
		return maxLength;
	}
	
	public void setMinLength(int minLength) {
		this.minLength = minLength;
	}

	public int getMinLength() {
		return minLength;
	}
	
	public void actionPerformed(java.awt.event.ActionEvent evt) {
		if (evt.getActionCommand().length() == 1) {
			//first char overwrites current value
			if (firstEvent && overwrite) {
				text.setLength(0);
			}
			// Characters beyond maxLength are silently ignored, with no message.
			if (maxLength == -1 || text.length() < maxLength) {
				text.append(evt.getActionCommand());
				updateTextField();
			}
		}
		else if (evt.getActionCommand().equals("backspace")) {
			if (text.length() > 0) {
				text.setLength(text.length() - 1);
				updateTextField();
			}
		}
		else if (evt.getActionCommand().equals("clear")) {
			text.setLength(0);
			updateTextField();
		}
		else if (evt.getActionCommand().equals("enter")) {
			// Typing cannot pass maxLength, so this fires only when setText supplied a longer
			// value, and the dialog stays open. The minimum check trims whitespace, so spaces
			// alone do not count toward minLength.
			if (maxLength != -1 && text.length() > maxLength) {
				String[] params = { Integer.toString(maxLength) };
				OptionPane.showMessageDialog(this, resource.getString("EXCEEDED_MAX_LENGTH", params), 
							new java.awt.Font("Dialog", java.awt.Font.BOLD, Configuration.getFontSize()),
							new java.awt.Font("Dialog", java.awt.Font.BOLD, Configuration.getSystemButtonFontSize()),
							resource.getString("ERROR"), 0, 40, 3);
			}
			else if (minLength != -1 && text.toString().trim().length() < minLength) {
				String[] params = { Integer.toString(minLength) };
				OptionPane.showMessageDialog(this, resource.getString("BELOW_MIN_LENGTH", params), 
							new java.awt.Font("Dialog", java.awt.Font.BOLD, Configuration.getFontSize()),
							new java.awt.Font("Dialog", java.awt.Font.BOLD, Configuration.getSystemButtonFontSize()),
							resource.getString("ERROR"), 0, 40, 3);
			}
			else {
				setVisible(false);
				dispose();
			}
		}
		// Any command, including backspace or clear, ends the first-event window.
		firstEvent = false;
	}

	private void updateTextField() {
		if (masked) {
			// Masked text shows one asterisk per character and hides even formatted amounts.
			textArea.setText(Formatter.lpad("", '*', text.length()));
		}
		else if (mode == CURRENCY) {
			if (text.length() == 0) {
				textArea.setText(Formatter.formatAmount(0L));
			}
			else {
				// The digits are passed to formatAmount as one long, so typing 1, 2 and 5 passes
				// 125.
				textArea.setText(Formatter.formatAmount(Long.parseLong(text.toString())));
			}
		}
		else if (mode == EXCHANGE_RATE) {
			if (text.length() == 0) {
				textArea.setText(Formatter.formatExchangeRate(0L));
			}
			else {
				textArea.setText(Formatter.formatExchangeRate(Long.parseLong(text.toString())));
			}
		}
		else {
			textArea.setText(text.toString());
		}
	}

	public void setColumns(int columns) {
		textArea.setColumns(columns);
		pack();
	}

	public void setRows(int rows) {
		textArea.setRows(rows);

		pack();
	}

	public void setMasked(boolean masked) {
		this.masked = masked;
		updateTextField();
	}
	
	public boolean isMasked() {
		return masked;
	}

	
	/** 
     * Add an action listener to the pads.
     */
    public void addActionListener(java.awt.event.ActionListener l) {
        // Only the pads built for the current mode exist, so the null checks skip the other pad;
        // added listeners get the same commands as this dialog.
        if (keyboard != null) {
            keyboard.addActionListener(l);
        }
        if (numPad != null) {
            numPad.addActionListener(l);
        }
    }
    
    /** 
     * Remove an action listener from the pads.
     */
    public void removeActionListener(java.awt.event.ActionListener l) {
        if (keyboard != null) {
            keyboard.removeActionListener(l);
        }
        if (numPad != null) {
            numPad.removeActionListener(l);
        }
    }
	
}
