/*
 * Prompts the user to pick a set number of Sacoa cards from a SacoaCardsControl. The dialog either
 * builds that control around a magnetic reader or borrows one from the caller. Selection changes
 * in the control's list reach actionPerformed, which presses OK once the selected count matches
 * cardCount; OK checks the count again and either warns or closes. Every close path ends in
 * dispose, which detaches this dialog's listener and buttons from the control and releases the
 * control only when the dialog created it. The cancelled flag records whether the user left
 * through CANCEL or the window's close box.
 */
package com.valvaza.touchscreen.sacoa;

import com.d2asystems.device.MagneticReader;
import com.d2asystems.util.ResourceBundle;
import com.valvaza.touchscreen.Button;
import com.valvaza.touchscreen.Configuration;
import com.valvaza.touchscreen.ListControl;
import com.valvaza.touchscreen.OptionPane;
import com.valvaza.touchscreen.ValvaZa;
import com.valvaza.touchscreen.Store;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class SacoaCardPromptDialog extends JDialog implements ActionListener
{
    private JPanel buttonPanel;
    private Button okBtn = new Button(this, "OK");
    private Button cancelBtn = new Button(this, "CANCEL");
    private SacoaCardsControl cardsControl = null;
    private String cardLabel = null;
    private int cardCount = 0;
    /**
     * True means the dialog built the card control itself and must release it in dispose; set to
     * false when a control is passed in, so the caller's control keeps its card reader listener.
     */
    private boolean releaseCardsControl = true;
    private boolean manualEntry = true;
    private Font font = null;
    private ResourceBundle resource = ValvaZa.getResourceBundle();
    /**
     * Stops the owned control from being released twice when dispose runs more than once.
     */
    private boolean disposed = false;
    /**
     * Set only by the CANCEL button and the window close box; closing through OK leaves it false.
     */
    private boolean cancelled = false;

    /**
     * Both reader constructors make the dialog create and own a new SacoaCardsControl; without a
     * font argument a bold 24-point Dialog font is used.
     */
    public SacoaCardPromptDialog(Frame parent, boolean modal, Store store, MagneticReader cardReader, String cardLabel, int cardCount)
    {
        super(parent, modal);
        initComponents(store, cardReader, null, cardLabel, cardCount, new Font("Dialog", Font.BOLD, 24));
    }

    public SacoaCardPromptDialog(Frame parent, boolean modal, Store store, MagneticReader cardReader, String cardLabel, int cardCount, Font font)
    {
        super(parent, modal);
        initComponents(store, cardReader, null, cardLabel, cardCount, font);
    }

    /**
     * Both control constructors reuse the caller's control, which this dialog will not release.
     */
    public SacoaCardPromptDialog(Frame parent, boolean modal, Store store, SacoaCardsControl cardsControl, String cardLabel, int cardCount)
    {
        super(parent, modal);
        initComponents(store, null, cardsControl, cardLabel, cardCount, new Font("Dialog", Font.BOLD, 24));
    }

    public SacoaCardPromptDialog(Frame parent, boolean modal, Store store, SacoaCardsControl cardsControl, String cardLabel, int cardCount, Font font)
    {
        super(parent, modal);
        initComponents(store, null, cardsControl, cardLabel, cardCount, font);
    }
    
    /**
     * Exactly one of cardReader or cardsControl is non-null, as chosen by the public constructor.
     * The result is a grey area showing cardLabel, wrapped at word boundaries, above the card
     * control, with OK and CANCEL placed inside the control's list.
     */
    private void initComponents(Store store, MagneticReader cardReader, SacoaCardsControl cardsControl, String cardLabel, int cardCount, Font font)
    {
        JPanel info = new JPanel();
        JTextArea infoText = new JTextArea(cardLabel);
        JPanel main = new JPanel();
        BorderLayout layout = new BorderLayout();
        BorderLayout mainLayout = new BorderLayout();
        
        this.font = font;
        this.cardLabel = cardLabel;
        this.cardCount = cardCount;

        buttonPanel = new JPanel();

        infoText.setFont(new Font(font.getName(), Font.BOLD | Font.ITALIC, Configuration.getControlInfoFontSize()));
        infoText.setLineWrap(true);
        infoText.setWrapStyleWord(true);
        infoText.setBackground(new Color(153, 153, 153));
        // Fixes the label area at 50 pixels high while keeping the width the text area computes
        // for itself.
        infoText.setPreferredSize(new Dimension(infoText.getPreferredSize().width, 50));
        infoText.setMinimumSize(new Dimension(infoText.getMinimumSize().width, 50));
        
        info.setLayout(new GridLayout());
        info.setBackground(new Color(153, 153, 153));
        info.add(infoText);

        if (cardsControl == null)
        {
            this.cardsControl = new SacoaCardsControl(store, font, cardReader);
        }
        else
        {
            this.cardsControl = cardsControl;
            releaseCardsControl = false;
        }

        // Selection events from the control's list now reach actionPerformed below, which can
        // press OK automatically.
        this.cardsControl.addActionListener(this);

        getContentPane().setLayout(layout);

        main.setLayout(mainLayout);
        main.add(info, BorderLayout.NORTH);
        main.add(this.cardsControl, BorderLayout.CENTER);

        addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent evt)
            {
                closeDialog(evt);
            }
        });

        buttonPanel.setLayout(new FlowLayout());

        okBtn.setFont(font);
        okBtn.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                okButtonActionPerformed(evt);
            }
        });

        cancelBtn.setFont(font);
        cancelBtn.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                cancelButtonActionPerformed(evt);
            }
        });

        // The dialog buttons are shown inside the card list; they are removed again in dispose()
        this.cardsControl.add(cancelBtn);
        this.cardsControl.add(okBtn);

        main.add(buttonPanel, BorderLayout.SOUTH);

        getContentPane().add(main, BorderLayout.CENTER);

        setResizable(false);

        pack();
    }

    /**
     * Trace: with cardCount 2 and one card selected, 1 != 2 and 2 != -1, so a warning shows. With
     * cardCount -1 and three selected, the second clause is false, so the dialog closes. With -1
     * and none selected, the one-card message is shown.
     */
    private void okButtonActionPerformed(ActionEvent evt)
    {
        // A card count of -1 accepts any number of selected cards, as long as there is at least one
        if ((cardsControl.getSelectedCards().size() != cardCount) && (cardCount != -1 || cardsControl.getSelectedCards().size() <= 0))
        {
            // A count of -1 shares the one-card message because its only failing case is an empty
            // selection.
            if (cardCount == 1 || cardCount == -1)
            {
                OptionPane.showMessageDialog(this, resource.getString("SACOA_PLEASE_SELECT_ONE_CARD"), new Font("Dialog", Font.BOLD, Configuration.getFontSize()), new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), resource.getString("SACOA"), 0, 40, 3);
            }
            else
            {
                String[] params = { Integer.toString(cardCount) };
                // The required count is passed as the message's single parameter.
                OptionPane.showMessageDialog(this, resource.getString("SACOA_PLEASE_SELECT_X_CARDS", params), new Font("Dialog", Font.BOLD, Configuration.getFontSize()), new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), resource.getString("SACOA"), 0, 40, 3);
            }
        }
        else
        {
            // Closing here leaves cancelled false, which marks a successful choice.
            setVisible(false);
            dispose();
        }
    }

    private void cancelButtonActionPerformed(ActionEvent evt)
    {
        cancelled = true;
        setVisible(false);
        dispose();
    }

    /**
     * The window's close box counts as a cancel, the same as the CANCEL button.
     */
    private void closeDialog(WindowEvent evt)
    {
        cancelled = true;
        setVisible(false);
        dispose();
    }

    public boolean isCancelled()
    {
        return cancelled;
    }

    /**
     * Also enables or disables the control's MANUAL button; the field only mirrors that state for
     * isManualEntry.
     */
    public void setManualEntry(boolean manualEntry)
    {
        this.manualEntry = manualEntry;
        cardsControl.setManualEntryEnabled(manualEntry);
    }

    public boolean isManualEntry()
    {
        return manualEntry;
    }

    /**
     * Events from sources other than a ListControl are ignored. doClick goes through
     * okButtonActionPerformed, so the count is checked again there. A selection size can never
     * equal -1, so an any-count prompt never closes by itself and needs OK.
     */
    public void actionPerformed(ActionEvent e)
    {
        if (e.getSource() instanceof ListControl && cardsControl.getSelectedCards().size() == cardCount)
        {
            okBtn.doClick();
        }
    }

    /**
     * The listener and buttons are removed even from a borrowed control, so it can be reused
     * without this dialog's OK and CANCEL. The release step runs only for a control this dialog
     * created, and disposed keeps it from repeating.
     */
    public void dispose()
    {
        if (cardsControl != null)
        {
            cardsControl.removeActionListener(this);
            cardsControl.remove(okBtn);
            cardsControl.remove(cancelBtn);
        }

        if (releaseCardsControl && !disposed)
        {
            cardsControl.release();
            disposed = true;
        }

        super.dispose();
    }
}
