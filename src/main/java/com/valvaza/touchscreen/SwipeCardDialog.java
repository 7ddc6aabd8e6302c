package com.valvaza.touchscreen;

import com.d2asystems.device.CardReadListener;
import com.d2asystems.device.MagneticReader;
import com.d2asystems.util.EventObject;
import com.d2asystems.util.ResourceBundle;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Dialog to display swipe card prompt.
 * The Dialog has CANCEL button and optionally a OK (Manual Number Entry) button.
 *
 *
 */
public class SwipeCardDialog extends JDialog implements CardReadListener
{
    /** Button Panel. */
    private JPanel buttonPanel;
    /** Number Label. */
    private JLabel numberLbl;
    /** Number Text field. */
    private TextField number;
    /** Button used for allowing Manual Number Entry. */
    private Button okBtn = new Button(this, "OK");
    /** Button used for canceling dialog. */
    private Button cancelBtn = new Button(this, "CANCEL");
    /** Card Reader. */
    private MagneticReader cardReader = null;
    /** Resource Bundle for looking up localized strings. */
    private ResourceBundle resource = ValvaZa.getResourceBundle();
    /** Card Reader disposed <code>true</code>, else <code>false</code> */
    private boolean disposed = false;


    /**
     * Creates new SwipeCardDialog with defaults.
     *
     * @param parent        Dialog parent frame.
     * @param modal         Dialog being modal.
     * @param cardReader    Magnetic Card Reader Object.
     */
    public SwipeCardDialog(Frame parent, boolean modal, MagneticReader cardReader)
    {
        // Defaults: no manual number entry, bold 24-point "Dialog".
        this(parent, modal, cardReader, false, new Font("Dialog", Font.BOLD, 24));
    }


    /**
     * Creates new SwipeCardDialog with specified parameters.
     *
     * @param parent        Dialog parent frame.
     * @param modal         Dialog being modal.
     * @param cardReader    Magnetic Card Reader Object.
     * @param manual        Manual Number Entry.
     */
    public SwipeCardDialog(Frame parent, boolean modal, MagneticReader cardReader, boolean manual)
    {
        this(parent, modal, cardReader, manual,new Font("Dialog", Font.BOLD, 24));
    }


    /**
     * Creates new SwipeCardDialog with specified parameters.
     *
     * @param parent        Dialog parent frame.
     * @param modal         Dialog being modal.
     * @param cardReader    Magnetic Card Reader Object.
     * @param font          Font used for the Dialog.
     */
    public SwipeCardDialog(Frame parent, boolean modal, MagneticReader cardReader, Font font)
    {
        super(parent, modal);
        // This constructor never offers manual number entry.
        initComponents(cardReader, false, font);
    }


    /**
     * Creates new SwipeCardDialog with specified parameters.
     *
     * @param parent        Dialog parent frame.
     * @param modal         Dialog being modal.
     * @param cardReader    Magnetic Card Reader Object.
     * @param manual        Manual Number Entry.
     * @param font          Font used for the Dialog.
     */
    public SwipeCardDialog(Frame parent, boolean modal, MagneticReader cardReader, boolean manual,Font font)
    {
        super(parent, modal);
        initComponents(cardReader, manual, font);
    }


    /**
     * Initializes GUI components of SwipeCardDialog with specified parameters.
     *
     * @param cardReader    Magnetic Card Reader Object.
     * @param manual        Manual Number Entry.
     * @param font          Font used for the Dialog.
     */
    private void initComponents(MagneticReader cardReader, boolean manual, Font font)
    {
        JPanel mainPanel = new JPanel();
        JLabel lblCardSwipe = new JLabel(resource.getString("SWIPE_CARD"), JLabel.CENTER);
        JPanel numberPanel;
        BorderLayout aBDL = new BorderLayout();
        BorderLayout mainBDL = new BorderLayout();

        // Registration as listener waits until the end of initComponents, after the layout is
        // packed.
        this.cardReader = cardReader;

        // Use generic button panel, for all buttons.
        buttonPanel = new JPanel();

        getContentPane().setLayout(aBDL);
        mainPanel.setLayout(mainBDL);

        addWindowListener(new WindowAdapter()
        {
            @Override
            public void windowClosing(WindowEvent evt)
            {
                closeDialog(evt);
            }
        });

        buttonPanel.setLayout(new FlowLayout());

        // Add possibility for Manual Number Entry, only if this is configured.
        if (manual == true)
        {
            // The number field exists only in manual mode. Otherwise number stays null and
            // getNumber returns null.
            numberPanel = new JPanel(new BorderLayout());
            numberLbl = new JLabel(resource.getString("NUMBER") + ": ");
            number = new TextField("");
            numberLbl.setFont(font);
            number.setColumns(20);
            number.setFont(font);
            // The field is edited through an on-screen edit control opened by clicking, not by
            // typing into it.
            number.addMouseListener(new MouseAdapter()
            {
                @Override
                public void mouseClicked(MouseEvent evt)
                {
                    numberMouseClicked(evt);
                }
            });
            numberPanel.add(numberLbl, "West");
            numberPanel.add(number, "East");

            mainBDL.setVgap(10);
            mainPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

            mainPanel.add(numberPanel, "Center");
            // Create the OK button used for allowing Manual Number Entry.
            okBtn.setFont(font);
            // OK is offered only in manual mode.
            okBtn.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent evt)
                {
                    okButtonActionPerformed(evt);
                }
            });
            buttonPanel.add(okBtn);
        }
        else        // Just add label - Instructions.
        {
            mainBDL.setVgap(10);
            // Wider side padding around the prompt when there is no number field.
            mainPanel.setBorder(BorderFactory.createEmptyBorder(5, 100, 5, 100));

            lblCardSwipe.setFont(font);
            mainPanel.add(lblCardSwipe, "Center");
        }

        // Create the CANCEL button.
        cancelBtn.setFont(font);
        // Cancel is present in both modes.
        cancelBtn.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                cancelButtonActionPerformed(evt);
            }
        });
        buttonPanel.add(cancelBtn);
        mainPanel.add(buttonPanel, "South");

        // Add the main panel to the pane...
        getContentPane().add(mainPanel, "Center");

        setResizable(false);
        pack();

        // Register as the exclusive card reader listener; removed again in dispose().
        if (cardReader != null)
            cardReader.addExclusiveCardReadListener(this);
    }


    /**
     * Number Mouse Clicked Event listener.
     *
     * @param evt       Mouse Listener Event.
     */
    private void numberMouseClicked(MouseEvent evt)//GEN-FIRST:event_numberMouseClicked
    {
        EditControl editControl = new EditControl(ValvaZa.getInstance(), true, 1);

        editControl.setTitle(numberLbl.getText());
        editControl.setColumns(16);
        editControl.setMinLength(1);
        editControl.setOverwrite(true);
        editControl.setText(number.getText());
        editControl.setLocationRelativeTo(null);
        editControl.setVisible(true);
        editControl.dispose();

        // The field takes whatever text the edit control holds after it was closed.
        number.setText(editControl.getText());
    }//GEN-LAST:event_numberMouseClicked


    /**
     * Card Read - Called when "Swipe" has occurred.
     *
     * @param evt       EventObject encapsulating the Magnetic Read Object.
     */
    public void read(EventObject evt)
    {
        Object objSource = evt.getSource();

        // Events from other sources are ignored.
        if (objSource instanceof MagneticReader)
        {
            Object objValue = evt.getData();

            // A read error arrives as an Exception in the event data. The user is asked to swipe
            // again and the dialog stays open.
            if (objValue instanceof Exception)
            {
                OptionPane.showMessageDialogUsingInvokeLater(this,
                    resource.getString("SWIPE_AGAIN"),
                    new Font("Dialog", Font.BOLD, Configuration.getFontSize()),
                    new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()),
                    resource.getString("CARD_READER"),
                    0,
                    40,
                    3);
            }
            else
            {
                // Is this data for a Card Read or Text Read?
                if (cardReader.isTrack1Available() ||
                    cardReader.isTrack2Available() ||
                    cardReader.isTrack3Available() )
                {
                    // Any track present closes the dialog on the event thread. cardReader is kept,
                    // so the caller can read the card through getEventReader.
                    SwingUtilities.invokeLater(new Runnable()
                    {
                         public void run()
                         {
                             // Hide Dialog.
                             setVisible(false);
                             dispose();
                         }
                      });
                }
                else
                {
                    // Data with no track keeps the dialog open and asks for another swipe.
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
    }


// Action Methods: <BEGIN>
    /**
     * Event listener for the Ok button (Manual Number Entry Selected).
     *
     * @param evt           The issued action event.
     */
    private void okButtonActionPerformed(ActionEvent evt)//GEN-FIRST:event_okButtonActionPerformed
    {
        // dispose must run before cardReader is cleared, because it needs the reader to remove the
        // listener. number is kept so getNumber returns the entry.
        setVisible(false);
        dispose();
        cardReader = null;
    }//GEN-LAST:event_okButtonActionPerformed


    /**
     * Event listener for the Cancel button.
     *
     * @param evt           The issued action event.
     */
    private void cancelButtonActionPerformed(ActionEvent evt)//GEN-FIRST:event_cancelButtonActionPerformed
    {
        // Cancel also drops number, so getNumber returns null even if text was entered.
        setVisible(false);
        dispose();
        cardReader = null;
        number = null;
    }//GEN-LAST:event_cancelButtonActionPerformed


    /**
     * Closes Window (Dialog).
     *
     * @param evt           Window Event.
     */
    private void closeDialog(WindowEvent evt)
    {
        // Same result as Cancel: no reader and no number are returned.
        setVisible(false);
        dispose();
        cardReader = null;
        number = null;
    }
// Action Methods: <END>


    /**
     * Gets Manual Number Entry - returns value only if Manual Entry Button pressed.
     *
     * @return              Number entered or <code>null</code>
     */
    public String getNumber()
    {
        // Empty text counts as no entry.
        return((number != null && number.getText().length() != 0) ? number.getText() : null);
    }


    /**
     * Gets Event Reader (Magn Reader) Object Reference.
     *
     * @return              Magnetic Reader (Event Reader) Object.
     */
    public Object getEventReader()
    {
        // Non-null only when a swipe closed the dialog. It is null after OK, Cancel or window
        // close.
        return(cardReader);
    }


    /**
     * dispose - Overridden from JDialog to perform any cleanup.
     */
    @Override
    public void dispose()
    {
        // Since we added this frame as an exclusive card reader listener, we need to remove it.
        if (cardReader != null && !disposed)
        {
            // The flag makes removal happen once, since dispose can run more than once, e.g. from
            // a button and again from a later close.
            cardReader.removeExclusiveCardReadListener(this);
            disposed = true;
        }
        super.dispose();
    }
}
