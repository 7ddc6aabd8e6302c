package com.valvaza.touchscreen;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * A JOptionPane with a custom UI and configurable fonts
 *
 */
public class OptionPane extends JOptionPane {
	/**
	 * -1 means unset, and getMaxCharactersPerLineCount then falls back to the JOptionPane default.
	 */
	int maxCharactersPerLineCount = -1;
	  
	/**
	 * Constructor that sets a UI using the given button font
	 */
	OptionPane(Font buttonFont) {
		// This constructor leaves the line limit unset.
		this.setUI(new OptionPaneUI(buttonFont));
	}	
	
	/**
	 * Constructor that sets the maximum characters per line and a UI 
	 * using the given button font
	 */
	OptionPane(int maxCharactersPerLineCount, Font buttonFont) {
		super();
		this.maxCharactersPerLineCount = maxCharactersPerLineCount;
		this.setUI(new OptionPaneUI(buttonFont));
	}	
	
	@Override
	public int getMaxCharactersPerLineCount() {
		if (maxCharactersPerLineCount != -1) {
			return maxCharactersPerLineCount;
		} else {
			return super.getMaxCharactersPerLineCount();
		}
	}
	
	/**
	 * Pops up a confirmation dialog with the given message.
	 * @param parentComponent Indicates the parent's component
	 * @param message The message text for the dialog
	 * @param messageFont The font for the message
	 * @param buttonFont The font to use for the button
	 * @param title The title of the dialog
	 * @param optionType int specifying the set of buttons to use
	 * @param messageType Integer specifying the type of message
	 * @param columns The number of columns for the message
	 * @param rows The number of rows for the message
	 * @return the selected option value, or -1 if none was selected
	 */
	public static int showConfirmDialog(
 		Component parentComponent,
 		String message,
 		Font messageFont,
 		Font buttonFont,
 		String title,
 		int optionType,
 		int messageType,
 		int columns,
 		int rows) {
 		
 		int option = -1;
 		
 		OptionPane pane = new OptionPane(buttonFont);
        
 		// The message is wrapped by word in a fixed columns by rows area rather than by the pane's
 		// own line splitting.
 		JTextArea text = new JTextArea(message);
        text.setFont(messageFont);
        text.setLineWrap(true);
        text.setWrapStyleWord(true);
        text.setColumns(columns);
        text.setRows(rows);
        // Non-opaque with a fully transparent background lets the pane background show through
        // behind the text.
        text.setOpaque(false);
        text.setBackground(new Color(0, 0, 0, 0));
        text.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        // Read-only, so touching the message does not place a caret or allow edits.
        text.setEditable(false);
        
        pane.setMessage(text);
        pane.setOptionType(optionType);
        pane.setMessageType(messageType);
        
        JDialog dialog = pane.createDialog(parentComponent, title);
        // The dialog from createDialog is modal, so this blocks until the dialog is closed.
        dialog.setVisible(true);
        dialog.dispose();
        
        Object value = pane.getValue();
               
        if (value != null) {
        	// With no custom options the buttons store an Integer value; null means the dialog was
        	// closed without a choice and leaves -1.
        	option = ((Integer) value).intValue();
        }
        
 		return option;
 	}
	
	/**
	 * Pops up a dialog with the given options.  
	 * @param parentComponent Specifies the parent Component for the dialog. This parameter can be null, 
	 * 						  in which case a default Frame is used as the parent, and will typically 
	 * 						  provide the look and feel decoration. Otherwise, the component must be contained in a Frame
	 * @param message The message text for the dialog
	 * @param messageFont The font to use for the message
	 * @param buttonFont The font to use for the button.
	 * @param title Name used for the title of the dialog
	 * @param messageType Integer specifying the style of message to be displayed, e.g. INFORMATION_MESSAGE.
	 * @param icon The icon to display; may be null
	 * @param options The options to choose from
	 * @param initialValue The initially selected option
	 * @param columns The number of columns for the message
	 * @param rows The number of rows for the message
	 * @return the index of the chosen option, or -1 if none was chosen
	 */
	public static int showOptionDialog(
		Component parentComponent,
		String message,
		Font messageFont,
		Font buttonFont,
		String title, 
		int messageType,
		Icon icon,
		Object[] options,
		Object initialValue,
		int columns,
		int rows) {
		
		int option = -1;
		
		OptionPane pane = new OptionPane(buttonFont);
		
		JTextArea text = new JTextArea(message);
        text.setFont(messageFont);
        text.setLineWrap(true);
        text.setWrapStyleWord(true);
        text.setColumns(columns);
        text.setRows(rows);
        text.setOpaque(false);
        text.setBackground(new Color(0, 0, 0, 0));
        text.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        text.setEditable(false);
        
        pane.setMessage(text);
		pane.setOptions(options);
		pane.setInitialValue(initialValue);
		pane.setMessageType(messageType);
		
		if (icon != null) {
			pane.setIcon(icon);
		}
		
		JDialog dialog = pane.createDialog(parentComponent, title);
		
		dialog.setVisible(true);
        dialog.dispose();
        
        Object value = pane.getValue();
               
        if (value != null) {
        	// Loop through and find matching value
        	for (int i=0; i<options.length; i++) {
        		// Compared by identity, so only the very option object clicked matches; an equal
        		// but distinct object does not. A value that matches nothing returns -1.
        		if (options[i] == value) {
        			option = i;
				
        			break;
        		}
        	}
        }
		
		return option;
	}
	
	/**
	 * Pops up an informational dialog box, and waits for the user to dismiss the dialog.  
	 * @param parentComponent Specifies the parent Component for the dialog. This parameter can be null, 
	 * 						  in which case a default Frame is used as the parent, and will typically 
	 * 						  provide the look and feel decoration. Otherwise, the component must be contained in a Frame
	 * @param message The message text for the dialog
	 * @param messageFont The font to use for the message
	 * @param buttonFont The font to use for the button.
	 * @param title Name used for the title of the dialog
	 * @param messageType Integer specifying the style of message to be displayed, e.g. INFORMATION_MESSAGE.
	 * @param columns The number of columns for the message
	 * @param rows The number of rows for the message
	 */
	public static void showMessageDialog(
		Component parentComponent,
		String message,
		Font messageFont,
		Font buttonFont,
		String title, 
		int messageType,
		int columns,
		int rows) {
		
		OptionPane pane = new OptionPane(buttonFont);
		
		JTextArea text = new JTextArea(message);
        text.setFont(messageFont);
        text.setLineWrap(true);
        text.setWrapStyleWord(true);
        text.setColumns(columns);
        text.setRows(rows);
        text.setOpaque(false);
        text.setBackground(new Color(0, 0, 0, 0));
        text.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        text.setEditable(false);
        
        pane.setMessage(text);
		pane.setMessageType(messageType);
		
		JDialog dialog = pane.createDialog(parentComponent, title);
		
		// Escape, Enter, 5 and E all close the dialog. WHEN_IN_FOCUSED_WINDOW makes them work
		// whichever component has focus.
		KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
		KeyStroke enterKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, false);
		KeyStroke fiveKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_5, 0, false);
		KeyStroke eKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_E, 0, false);
		
		Action enterAction = new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				dialog.dispose();
			}
		};
		
		// The bindings must be registered before setVisible, because that call blocks until the
		// dialog closes.
		pane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(escapeKeyStroke, "ENTER");
		pane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(enterKeyStroke, "ENTER");
		pane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(fiveKeyStroke, "ENTER");
		pane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(eKeyStroke, "ENTER");
		
		pane.getActionMap().put("ENTER", enterAction);
		
		dialog.setVisible(true);
        // The key action may already have disposed the dialog; disposing again is harmless.
        dialog.dispose();
	}
	
	/**
	 * Pops up an informational dialog box and returns immediately.
	 * @param parentComponent Specifies the parent Component for the dialog. This parameter can be null, 
	 * 						  in which case a default Frame is used as the parent, and will typically 
	 * 						  provide the look and feel decoration. Otherwise, the component must be contained in a Frame
	 * @param message The message text for the dialog
	 * @param messageFont The font to use for the message
	 * @param buttonFont The font to use for the button.
	 * @param title Name used for the title of the dialog
	 * @param messageType Integer specifying the style of message to be displayed, e.g. INFORMATION_MESSAGE.
	 * @param columns The number of columns for the message
	 * @param rows The number of rows for the message
	 */
	public static JDialog showNonModalMessageDialog(
		Component parentComponent,
		String message,
		Font messageFont,
		Font buttonFont,
		String title, 
		int messageType,
		int columns,
		int rows) {
		
		OptionPane pane = new OptionPane(buttonFont);
		
		JTextArea text = new JTextArea(message);
        text.setFont(messageFont);
        text.setLineWrap(true);
        text.setWrapStyleWord(true);
        text.setColumns(columns);
        text.setRows(rows);
        text.setOpaque(false);
        text.setBackground(new Color(0, 0, 0, 0));
        text.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        text.setEditable(false);
        
        pane.setMessage(text);
		pane.setMessageType(messageType);
		
		JDialog dialog = pane.createDialog(parentComponent, title);
		
		// Non-modal, so setVisible returns at once; the caller owns the returned dialog and must
		// dispose it.
		dialog.setModal(false);
		dialog.setAlwaysOnTop(true);
		dialog.setVisible(true);
        
		return dialog;
	}
	
	/**
	 * Show the message dialog later on the event dispatch thread using SwingUtilities.invokeLater
	 */
	public static void showMessageDialogUsingInvokeLater(
		final Component parentComponent,
		final String message,
		final Font messageFont,
		final Font buttonFont,
		final String title,
		final int messageType,
		final int columns,
		final int rows) {
		
		// Returns before the dialog is shown; the dialog then blocks the event dispatch thread
		// until it is dismissed.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				OptionPane.showMessageDialog(parentComponent, message, messageFont, buttonFont, title, messageType, columns, rows);
			}
		});
	}
}
