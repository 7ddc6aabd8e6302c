package com.valvaza.touchscreen;

import com.d2asystems.device.CardReadListener;
import com.d2asystems.device.MagneticReader;
import com.d2asystems.util.EventObject;
import com.d2asystems.util.Formatter;
import com.d2asystems.util.ResourceBundle;

import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/**
 * Dialog for validating password and returning Text based data being entered.
 *
 *
 */
public class StorePasswordDialog extends JDialog implements ActionListener, CardReadListener
{
    /** Buffer containing data being entered. */
    private StringBuffer text = new StringBuffer();
    /** Original Text. */
    private String originalText = null;
    /** Password. */
    private String password = null;
    /** Data Entry Text Field. */
    private TextField textField;
    /** Keyboard. */
    private Keyboard keyboard;
    /** Store Object. */
    private Store store = null;
    /** Password Authenticated <code>true</code>, else <code>false</code> */
    private boolean authenticated = false;
    /** Dialog Canceled <code>true</code>, else <code>false</code> */
    private boolean cancelled = false;

    /** Resource Bundle. */
    protected ResourceBundle resource = ValvaZa.getResourceBundle();
    /** Track1 data from Card Swipe. */
    protected String track1Data = null;
    /** Magnetic Card Reader. */
    protected MagneticReader cardReader = null;


    /**
     * Creates new StorePasswordDialog with defaults.
     *
     * @param parent        Dialog parent frame.
     * @param modal         Dialog being modal or not.
     * @param store         Store Object.
     * @param cardReader    Magnetic Card Reader Object. May be <code>null</code>
     */
    public StorePasswordDialog(Frame parent, boolean modal, Store store, MagneticReader cardReader)
    {
        // Default is bold 24-point "Dialog", used for both the field and the keyboard.
        this(parent, modal, store, cardReader, new Font("Dialog", Font.BOLD, 24));
    }


    /**
     * Creates new StorePasswordDialog from specified parameters.
     *
     * @param parent        Dialog parent frame.
     * @param modal         Dialog being modal or not.
     * @param store         Store Object.
     * @param cardReader    Magnetic Card Reader Object. May be <code>null</code>
     * @param font          Font used for the Dialog.
     */
    public StorePasswordDialog(Frame parent, boolean modal, Store store, MagneticReader cardReader, Font font)
    {
        super(parent, modal);
        initComponents(store, cardReader, font, font);
    }


    /**
     * Initializes GUI components of StorePasswordDialog with specified parameters.
     *
     * @param store         Store Object.
     * @param cardReader    Magnetic Card Reader Object. May be <code>null</code>
     * @param textFieldFont Data Entry field Font.
     * @param padFont       Keyboard Font.
     */
    private void initComponents(Store store, MagneticReader cardReader, Font textFieldFont, Font padFont)
    {
        GridBagConstraints aGBC = new GridBagConstraints();
        // Initialize Card Reader.
        if (cardReader != null)
        {
            // While the dialog holds exclusive registration, swipes come here. release() undoes
            // it, and dispose() runs release().
            this.cardReader = cardReader;
            cardReader.addExclusiveCardReadListener(this);
        }
        aGBC.fill = GridBagConstraints.BOTH;
        textField = new TextField();
        this.store = store;
        getContentPane().setLayout(new GridBagLayout());

        // Closing the window counts as a cancel.
        addWindowListener(new WindowAdapter()
        {
            @Override
            public void windowClosing(WindowEvent evt)
            {
                closeDialog(evt);
            }
        });

        // Initialize Data Entry field.
        textField.setFont(textFieldFont);
        textField.setText("");
        aGBC.gridwidth = GridBagConstraints.REMAINDER;
        getContentPane().add(textField, aGBC);

        // Initialize Keyboard.
        aGBC.gridheight = 4;
        // Single-character commands type text. "backspace", "clear" and "enter" edit or submit it.
        keyboard = new Keyboard(padFont);
        keyboard.addActionListener(this);
        aGBC.gridwidth = GridBagConstraints.REMAINDER;
        getContentPane().add(keyboard, aGBC);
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
        // Cancel restores the first value given to setText, so getText returns it unchanged. If
        // setText was never called, the typed text is kept.
        cancelled = true;
        if (originalText != null)
            text = new StringBuffer(originalText);
        setVisible(false);
        dispose();
    }


    /**
     * Sets Text.
     *
     * @param value         Text.
     */
    public void setText(String value)
    {
        // Only the first call fixes the restore point. Later calls change the text but not what
        // cancel restores.
        if (originalText == null)
            originalText = value;
        text = new StringBuffer(value);
        updateTextField();
    }


    /**
     * Gets Text.
     *
     * @return              Text entered.
     */
    public String getText()
    {
        return(text.toString());
    }


    /**
     * Gets Authenticated Password.
     *
     * @return              Authenticated password or <code>null</code> if not authenticated.
     */
    public String getPassword()
    {
        return(password);
    }


    /**
     * Updates Data Entry Text Field with data from text buffer.
     */
    private void updateTextField()
    {
        // The field only ever shows masking, one '*' per character, e.g. "4821" shows "****".
        textField.setText(Formatter.lpad("", '*', text.length()));
    }


    /**
     * Data Entry/Keyboard Action.
     *
     * @param evt           Action Listener.
     * @see Keyboard
     */
    public void actionPerformed(ActionEvent evt)
    {
        Object source = evt.getSource();
        // Commands that match none of these branches are ignored.
        if (evt.getActionCommand().length() == 1)
        {
            text.append(evt.getActionCommand());
            updateTextField();
        }
        else if (evt.getActionCommand().equals("backspace"))
        {
            if (text.length() > 0)
            {
                text.setLength(text.length()-1);
                updateTextField();
            }
        }
        else if (evt.getActionCommand().equals("clear"))
        {
            text.setLength(0);
            updateTextField();
        }
        else if (evt.getActionCommand().equals("enter"))
        {
            // Typed text wins over swiped track 1 data. With neither, password stays null and no
            // authentication is tried.
            if (text.length() > 0)
                password = text.toString();
            else if (track1Data != null)
                password = track1Data;
            try
            {
                // authenticated becomes true only when authenticate returns true. A rejected
                // password is cleared so getPassword returns null, and an exception leaves
                // authenticated false.
                if (password != null && store.authenticate(password))
                    authenticated = true;
                else
                    password = null;
            }
            catch (Exception e)
            {
                e.printStackTrace();
                password = null;
            }
            // Enter always closes the dialog, whatever the outcome, and cancelled stays false.
            setVisible(false);
            dispose();
        }
    }


    /**
     * Password Authenticated.
     *
     * @return              Password authenticated <code>true</code>, else <code>false</code>
     */
    public boolean isAuthenticated()
    {
        return(authenticated);
    }


    /**
     * Dialog Canceled.
     *
     * @return              Dialog canceled <code>true</code>, else <code>false</code>
     */
    public boolean isCancelled()
    {
        return(cancelled);
    }


    /**
     * Release resources held by CardReadListener.
     */
    public void release()
    {
        // Remove Card Reader Listener.
        if (cardReader != null)
        {
            // Nulling makes a second call a no-op, so the listener is removed once.
            cardReader.removeExclusiveCardReadListener(this);
            cardReader = null;
        }
    }


    /**
     * dispose - Overridden from JDialog to perform any cleanup.
     */
    @Override
    public void dispose()
    {
        // Every close path ends in dispose, so the card reader is always released.
        release();
        super.dispose();
    }


    /**
     * Card Read - Called when "Swipe" has occurred.
     *
     * @param evt       EventObject encapsulating the Magnetic Read Object.
     */
    @Override
    public void read(EventObject evt)
    {
        // Assumes the event source is the MagneticReader.
        MagneticReader mrdev = (MagneticReader)evt.getSource();

        try
        {
            if (mrdev.isTrack1Available())
            {
                // Only track 1 is kept. It is used as the password when enter is pressed with no
                // typed text.
                track1Data = mrdev.getTrack1();
                SwingUtilities.invokeLater(new Runnable()
                {
                     @Override
                     public void run()
                     {
                     }
                  });
            }
        }
        catch (Exception ex)
        {
            // A failed read leaves any earlier track1Data in place and asks for another swipe.
            OptionPane.showMessageDialogUsingInvokeLater(this,
                resource.getString("SWIPE_AGAIN"),
                new Font("Dialog", Font.BOLD, Configuration.getFontSize()),
                new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()),
                resource.getString("CARD_READER"),
                0,
                40,
                3);
        }
    }
}
