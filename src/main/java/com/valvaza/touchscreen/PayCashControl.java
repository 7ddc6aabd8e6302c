/*
 * Dialog for entering a cash amount. It offers a numeric keypad that types into a text field shown
 * as a formatted amount, fixed-amount cash buttons, a Next Up button that rounds up, and OK and
 * Cancel. The result comes from getAmount, which only process sets: OK stores the parsed field
 * value and Cancel stores 0. The keypad's enter key closes the dialog without calling process.
 * When processCashButtons is true, a cash button or Next Up also closes at once with the new
 * amount.
 */
package com.valvaza.touchscreen;

import com.d2asystems.util.Formatter;
import com.d2asystems.util.ResourceBundle;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JPanel;

public class PayCashControl extends JDialog implements ActionListener {
    /**
     * Typing stops adding characters once text holds this many.
     */
    private static int MAX_LENGTH = 8;                     // max digits

    // components
    private JPanel main;
    private TextField textField;
    private Button okBtn;
    private Button cancelBtn;
    private Button nextUp = null;

    private Font font = null;
    /**
     * The first event of any kind turns this off, so a preloaded value from setAmount is replaced
     * only if the very first press is a keypad character. For example, after setAmount(1250),
     * typing 5 gives "5".
     */
    private boolean firstEvent = true;
    private Profile profile = Profile.getInstance();

    private NumPad numPad = null;
    /**
     * Raw digit buffer that updateAmount parses and formats into the text field.
     */
    private StringBuffer text = new StringBuffer();
    /**
     * Written only by process, so it keeps its earlier value when the dialog closes another way.
     */
    private long amount = 0;

    /**
     * Off until the first cash button or Next Up: the first cash button replaces the amount, and
     * later ones add to it.
     */
    private boolean addCash = false;    // further cash buttons add to the amount instead of replacing it

    /**
     * When true, cash buttons and Next Up close the dialog as soon as they update the amount.
     */
    private boolean processCashButtons = false;

    public PayCashControl(Frame parent, boolean modal, boolean processCashButtons) {
        this(parent, modal, processCashButtons, new Font("Dialog", Font.BOLD, 24));
    }

    public PayCashControl(Frame parent, boolean modal, boolean processCashButtons, Font font) {
        super(parent, modal);
        this.processCashButtons = processCashButtons;
        initComponents(font);
    }

    private void initComponents(Font font) {
        BorderLayout layout = new BorderLayout();
        BorderLayout mainLayout = new BorderLayout();
        Vector buttons = new Vector();
        Button button = null;

        JPanel cashButtonsPanel = new JPanel();
        GridLayout cashButtonsLayout = new GridLayout();

        Font numPadFont = new Font("Dialog", Font.BOLD, Configuration.getNumpadFontSize());
        this.font = font;

        main = new JPanel();
        textField = new TextField();

        layout.setVgap(2);
        setLayout(layout);

        mainLayout.setHgap(10);
        main.setLayout(mainLayout);

        textField.setFont(numPadFont);
        main.add(textField, BorderLayout.NORTH);

        numPad = new NumPad(numPadFont, false);
        numPad.addActionListener(this);
        main.add(numPad, BorderLayout.WEST);

        // -----------------------------

        cashButtonsLayout.setColumns(1);
        // Six rows hold the five cash buttons plus Next Up.
        cashButtonsLayout.setRows(6);
        cashButtonsLayout.setHgap(2);
        cashButtonsLayout.setVgap(2);
        cashButtonsPanel.setLayout(cashButtonsLayout);

        // Each cash button shows its formatted amount and carries a Long source, which
        // actionPerformed uses to tell it apart from keypad buttons.
        button = createCashButton(100);
        button.setFont(font);
        button.addActionListener(this);
        cashButtonsPanel.add(button);

        button = createCashButton(500);
        button.setFont(font);
        button.addActionListener(this);
        cashButtonsPanel.add(button);

        button = createCashButton(1000);
        button.setFont(font);
        button.addActionListener(this);
        cashButtonsPanel.add(button);

        button = createCashButton(2000);
        button.setFont(font);
        button.addActionListener(this);
        cashButtonsPanel.add(button);

        button = createCashButton(10000);
        button.setFont(font);
        button.addActionListener(this);
        cashButtonsPanel.add(button);

        // -----------------------------

        nextUp = new Button("Next Up");
        nextUp.setFont(font);
        nextUp.addActionListener(this);
        cashButtonsPanel.add(nextUp);

        main.add(cashButtonsPanel, BorderLayout.EAST);
        add(main, BorderLayout.CENTER);

        okBtn = new Button(this, "OK");
        cancelBtn = new Button(this, "CANCEL");
        okBtn.setFont(font);
        okBtn.addActionListener(this);
        buttons.addElement(okBtn);

        cancelBtn.setFont(font);
        cancelBtn.addActionListener(this);
        buttons.addElement(cancelBtn);

        add(new ButtonControl(buttons, font, 0, 400, 400), BorderLayout.SOUTH);

        setResizable(false);
        pack();
    }

    public long getAmount() {
        return amount;
    }

    /**
     * Replaces the digit buffer with the amount's decimal digits, the same form keypad typing
     * produces, then refreshes the field.
     */
    public void setAmount(long amount) {
        text = new StringBuffer(Long.toString(amount));
        updateAmount();
    }

    public void actionPerformed(ActionEvent evt) {
    	Object source = evt.getSource();

        if (source == okBtn) {
            // OK parses the displayed field rather than the raw buffer.
            process(Formatter.parseAmount(textField.getText()));
        } else if (source == cancelBtn) {
            process(0);
        } else if (source == nextUp) {
            // Rounds up to the next multiple of 100, e.g. 1250 has remainder 50 and becomes 1300.
            // A value already at 1300 has remainder 0 and moves on to 1400.
            long a = Formatter.parseAmount(textField.getText());
            long remainder = a % 100;
            setAmount(a + (100 - remainder));
            addCash = true;
            if (processCashButtons)
                process(Formatter.parseAmount(textField.getText()));
	} else if (source instanceof Button) {
            Button button = (Button)source;
            
            // A Long source marks a cash button. For example, after one press of 1000 sets
            // addCash, a press of 500 makes 1500.
            if (button.getSource() instanceof Long) {
                long a = Formatter.parseAmount(textField.getText());
                if (addCash)
                    a += ((Long)button.getSource()).longValue();
                else {
                    a = ((Long)button.getSource()).longValue();
                    addCash = true;
                }

                setAmount(a);
                if (processCashButtons)
                    process(Formatter.parseAmount(textField.getText()));
            } else if (evt.getActionCommand().length() == 1) {
                if (firstEvent) text.setLength(0);      // clear contents if first event
                if (text.length() < MAX_LENGTH) {       // check max
                    text.append(evt.getActionCommand());
                    updateAmount();
                }
	    } else if (evt.getActionCommand().equals("backspace")) {
            	// 0 is min number of digits for this field
                if (text.length() > 0) {
                    text.setLength(text.length() - 1);
                    updateAmount();
                }
            } else if (evt.getActionCommand().equals("clear")) {
                text.setLength(0);
                updateAmount();
            } else if (evt.getActionCommand().equals("enter")) {
                // Typing cannot exceed MAX_LENGTH, but setAmount, cash buttons or Next Up can
                // place more digits in the buffer, and this check catches that before closing.
                if (text.length() > MAX_LENGTH) {
                    ResourceBundle resource = ValvaZa.getResourceBundle();
                    String [] params = { Integer.toString(MAX_LENGTH) };
                    OptionPane.showMessageDialog(this, resource.getString("EXCEEDED_MAX_LENGTH", params), new Font("Dialog", Font.BOLD, Configuration.getFontSize()), new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), resource.getString("ERROR"), 0, 40, 3);
                } else {
                    // Closes without process, so amount is not updated from the field.
                    setVisible(false);
                    dispose();
                }
            }
        }
            
        // Cleared after every event, not only keypad presses.
        firstEvent = false;
    }

    private void updateAmount() {
        // An empty buffer displays a formatted zero.
        if (this.text.length() == 0) textField.setText(Formatter.formatAmount(0));
        else textField.setText(Formatter.formatAmount(Long.parseLong(this.text.toString())));
    }

    private Button createCashButton(long amount) {
        return new Button( Formatter.formatAmount(amount), new Long(amount));
    }

    /**
     * Stores the result for getAmount and closes the dialog.
     */
    private void process(long amount) {
        this.amount = amount;
        setVisible(false);
        dispose();
    }
}
