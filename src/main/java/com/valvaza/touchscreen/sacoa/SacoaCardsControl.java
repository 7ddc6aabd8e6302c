/*
 * Shows a list of Sacoa cards gathered from magnetic swipes or typed numbers and tracks which of
 * them are selected. Swiped track 1 data arrives through read(), is moved onto the Swing event
 * thread and passed to addCard. There SacoaCard asks SacoaClient for the card number, while typed
 * numbers are used as they are. The cards Vector holds every added card, and the ListControl owns
 * display and selection. Row panels are built lazily and cached in each card; refresh drops the
 * cache so the next repaint rebuilds them against the current selection. While a reader is given,
 * this control stays its exclusive listener until release() is called.
 */
package com.valvaza.touchscreen.sacoa;

import com.d2asystems.db.SerializableAdapter;
import com.d2asystems.device.CardReadListener;
import com.d2asystems.device.MagneticReader;
import com.d2asystems.util.EventObject;
import com.d2asystems.util.ResourceBundle;
import com.d2asystems.util.XmlUtils;
import com.valvaza.touchscreen.Button;
import com.valvaza.touchscreen.Configuration;
import com.valvaza.touchscreen.Displayable;
import com.valvaza.touchscreen.EditControl;
import com.valvaza.touchscreen.ListControl;
import com.valvaza.touchscreen.OptionPane;
import com.valvaza.touchscreen.ReleasableControl;
import com.valvaza.touchscreen.ValvaZa;
import com.valvaza.touchscreen.Store;
import com.valvaza.touchscreen.SwipeCardDialog;

import info.clearthought.layout.TableLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SacoaCardsControl extends JPanel implements ActionListener, CardReadListener, ReleasableControl
{
    private JPanel buttonPanel = new JPanel(new FlowLayout());
    private ListControl cardList = null;
    /**
     * Backing list of every SacoaCard added, in insertion order; the selection is held by
     * cardList, not here.
     */
    private Vector cards = new Vector();
    private Store store = null;
    private Font font = null;
    /**
     * Set only when a reader is passed in; release() clears it.
     */
    private MagneticReader cardReader = null;
    /**
     * MANUAL is placed inside the list control, alongside any buttons added through add(Button).
     */
    private Button manualBtn = new Button(this, "MANUAL");
    private Button clearBtn = new Button(this, "CLEAR");
    private ResourceBundle resource = ValvaZa.getResourceBundle();

    public SacoaCardsControl(Store store, MagneticReader cardReader)
    {
        this(store, new Font("Dialog", Font.BOLD, 24), cardReader);
    }

    public SacoaCardsControl(Store store, Font font, MagneticReader cardReader)
    {
        initComponents(store, font, cardReader);
    }

    private void initComponents(Store store, Font font, MagneticReader cardReader)
    {
        BorderLayout layout = new BorderLayout();

        this.font = font;
        this.store = store;
        // The list starts from an iterator over the still-empty cards vector; addCard hands it a
        // fresh iterator each time a card is added.
        cardList = new ListControl(font, cards.iterator(), true);
        cardList.addActionListener(this);
        setDefaultWidth();
        layout.setVgap(2);
        setLayout(layout);

        manualBtn.setFont(font);
        manualBtn.addActionListener(this);
        
        clearBtn.setFont(font);
        clearBtn.addActionListener(this);

        cardList.add(manualBtn);
        
        add(buttonPanel, BorderLayout.NORTH);
        add(cardList, BorderLayout.CENTER);

        refresh();

        // With exclusive registration, swipes are delivered to read() here until release() removes
        // this listener.
        if (cardReader != null)
        {
            this.cardReader = cardReader;
            cardReader.addExclusiveCardReadListener(this);
        }
    }

    /**
     * The default list width is 225 pixels.
     */
    public void setDefaultWidth()
    {
        setWidth(225);
    }

    /**
     * Only the width changes: the list's current preferred height is kept, and both preferred and
     * maximum sizes use the new width. For example, a list preferring 225x400 becomes 300x400
     * after setWidth(300).
     */
    public void setWidth(int width)
    {
        Dimension size = cardList.getPreferredSize();

        size.setSize(width, size.getHeight());
        cardList.setMaximumSize(size);
        cardList.setPreferredSize(size);
    }

    /**
     * Building a non-manual SacoaCard queries the server, so any failure in the lookup or in
     * parsing lands in the catch and shows its message instead of adding the card. A duplicate, as
     * judged by cards.contains and SacoaCard's equals, is ignored without a message.
     */
    public void addCard(String data, boolean manual)
    {
        try
        {
            SacoaCard sacoaCard = new SacoaCard(data, manual);

            if (!cards.contains(sacoaCard))
            {
                cards.add(sacoaCard);

                // The selection is captured before setData and added back afterwards, and then the
                // new card is selected too, so adding a card extends the selection rather than
                // replacing it.
                Vector selection = cardList.getSelected();
                cardList.setData(cards.iterator());

                Iterator iter = selection.iterator();

                while (iter.hasNext())
                {
                    cardList.addSelected(iter.next());
                }

                cardList.addSelected(sacoaCard);

                // Drops the cached row panels so the range checkboxes are rebuilt for the new
                // selection size.
                refresh();
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
            OptionPane.showMessageDialog(this, e.getMessage(), new Font("Dialog", Font.BOLD, Configuration.getFontSize()), new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), resource.getString("SACOA"), 0, 40, 3);
        }
    }

    /**
     * read() uses this so the server lookup and the list changes run on the Swing event thread,
     * whichever thread delivered the swipe.
     */
    public void addCardLater(final String data, final boolean manual)
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                addCard(data, manual);
            }
        });
    }

    /**
     * Removes the card from both the list and the backing vector, keeping the two in step.
     */
    public void removeCard(SacoaCard card)
    {
        cardList.remove(card);
        cards.remove(card);
    }

    /**
     * Only events whose source is a MagneticReader are handled. A read error, or a swipe without
     * track 1, shows SWIPE_AGAIN through the invokeLater variant. A readable track 1 becomes a
     * non-manual card whose number is looked up on the server.
     */
    public void read(EventObject event)
    {
        Object evtSource = event.getSource();

        if (evtSource instanceof MagneticReader)
        {
            Object evtData = event.getData();

            if (evtData instanceof Exception)
            {
                OptionPane.showMessageDialogUsingInvokeLater(this, resource.getString("SWIPE_AGAIN"), new Font("Dialog", Font.BOLD, Configuration.getFontSize()), new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), resource.getString("SACOA"), 0, 40, 3);
            }
            else if (((MagneticReader)evtSource).isTrack1Available())
            {
                String track1 = ((MagneticReader)evtSource).getTrack1();

                addCardLater(track1, false);
            }
            else
            {
                OptionPane.showMessageDialogUsingInvokeLater(this, resource.getString("SWIPE_AGAIN"), new Font("Dialog", Font.BOLD, Configuration.getFontSize()), new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), resource.getString("SACOA"), 0, 40, 3);
            }
        }
    }

    public void actionPerformed(ActionEvent e)
    {
        if (e.getSource() == manualBtn)
        {
            manualCard();
        }
        else if (e.getSource() == clearBtn)
        {
            cardList.setData(null);
        }
        else if (e.getSource() == cardList)
        {
            // A list event, such as a selection change, rebuilds the rows so that the range
            // checkbox appears or disappears with the number of cards selected.
            refresh();
        }
    }

    /**
     * Only invalidates: each row's cached panel is dropped, and the repaint makes the list call
     * getComponent again to rebuild it.
     */
    public void refresh()
    {
        for (int i = 0; i < cardList.getRowCount(); i++)
        {
            ((SacoaCard)cardList.getSourceAt(i)).refresh();
        }

        cardList.getSelected();

        cardList.repaint();
    }

    /**
     * Shows a modal swipe dialog on the reader. After it closes, a card read through a reader adds
     * a swiped card from track 1, or asks for another swipe when track 1 is missing. Otherwise a
     * number typed into the dialog is added as a manual card. If neither is present, nothing is
     * added.
     */
    public void swipeCard()
    {
        SwipeCardDialog dialog = new SwipeCardDialog(ValvaZa.getInstance(), true, cardReader, true, new Font(Configuration.getFontName(), Font.BOLD, Configuration.getFontSize()));
        dialog.setTitle(resource.getString("SWIPE_CARD"));
        dialog.setLocationRelativeTo(null);
        dialog.setVisible(true);
        dialog.dispose();

        MagneticReader eventCardReader = (MagneticReader)dialog.getEventReader();

        if (eventCardReader != null)
        {
                if (eventCardReader.isTrack1Available())
                {
                    String track1 = eventCardReader.getTrack1();
                    addCard(track1, false);
                }
                else
                {
                    OptionPane.showMessageDialog(this, resource.getString("SWIPE_AGAIN"), new Font("Dialog", Font.BOLD, Configuration.getFontSize()), new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), resource.getString("SACOA"), 0, 40, 3);
                }
        }
        else if (dialog.getNumber() != null)
        {
            addCard(dialog.getNumber(), true);
        }
    }

    /**
     * Opens a modal 16-column editor that requires at least one character; its text is added as a
     * manual card, so it becomes the number without a server lookup.
     */
    public void manualCard()
    {
        EditControl editControl = new EditControl(ValvaZa.getInstance(), true, 1);

        editControl.setTitle(resource.getString("NUMBER"));
        editControl.setColumns(16);
        editControl.setMinLength(1);
        editControl.setOverwrite(true);
        editControl.setLocationRelativeTo(null);
        editControl.setVisible(true);
        editControl.dispose();

        addCard(editControl.getText(), true);
    }

    public boolean hasCards()
    {
        return !cards.isEmpty();
    }

    /**
     * Scans all cards and stops at the first manual one; hasManualCardsSelected does the same over
     * the selection only.
     */
    public boolean hasManualCards()
    {
        boolean manual = false;
        Iterator iter = cards.iterator();

        while (iter.hasNext())
        {
            SacoaCard card = (SacoaCard)iter.next();

            if (card.isManual())
            {
                manual = true;
                break;
            }
        }

        return manual;
    }

    public boolean hasManualCardsSelected()
    {
        boolean manual = false;
        Iterator iter = cardList.getSelected().iterator();

        while (iter.hasNext())
        {
            SacoaCard card = (SacoaCard)iter.next();

            if (card.isManual())
            {
                manual = true;
                break;
            }
        }

        return manual;
    }

    /**
     * Returns card numbers, not cards; a card whose lookup produced no number contributes null.
     */
    public Vector<String> getCards()
    {
        Vector<String> cards = new Vector<String>();
        Iterator iter = this.cards.iterator();

        while (iter.hasNext())
        {
            SacoaCard card = (SacoaCard)iter.next();

            cards.addElement(card.getNumber());
        }

        return cards;
    }

    public Vector<String> getSelectedCards()
    {
        Vector<String> cards = new Vector<String>();
        Iterator iter = cardList.getSelected().iterator();

        while (iter.hasNext())
        {
            SacoaCard card = (SacoaCard)iter.next();

            cards.addElement(card.getNumber());
        }

        return cards;
    }

    public void clearSelection()
    {
        cardList.clearSelection();
    }

    /**
     * The range flag is read from the first selected card only; handleEvent keeps both selected
     * cards' checkboxes in step.
     */
    public boolean isRange()
    {
        Vector selected = cardList.getSelected();

        return (selected.size() > 0 && ((SacoaCard)selected.firstElement()).isRange());
    }

    public void addActionListener(ActionListener listener)
    {
        cardList.addActionListener(listener);
    }

    public void removeActionListener(ActionListener listener)
    {
        cardList.removeActionListener(listener);
    }

    public void removeAllActionListener()
    {
        cardList.removeAllActionListener();
    }

    /**
     * Lets an owner such as SacoaCardPromptDialog place its own buttons inside the list;
     * remove(Button) takes them out again.
     */
    public void add(Button button)
    {
        cardList.add(button);
    }

    public void remove(Button button)
    {
        cardList.remove(button);
    }

    /**
     * Clearing cardReader makes any later call do nothing.
     */
    public void release()
    {
        if (cardReader != null)
        {
            cardReader.removeExclusiveCardReadListener(this);
            cardReader = null;
        }
    }

    public void setManualEntryEnabled(boolean enabled)
    {
        manualBtn.setEnabled(enabled);
    }

    /**
     * A non-static inner class that uses the outer store for server lookups and the outer font and
     * cardList when drawing. Manual cards keep the typed text as their number. Swiped cards keep
     * the raw track 1 data and take their number from the server's reply.
     */
    private class SacoaCard extends SerializableAdapter implements Displayable
    {
        private boolean manual = false;
        private String track1 = null;
        private String number = null;
        private JComponent component = null;
        private JCheckBox range = null;
        private ImageIcon deleteIcon = null;
        private JLabel deleteLbl = null;
        
        public SacoaCard(String data, boolean manual) throws Exception
        {
            this.manual = manual;

            if (manual)
            {
                setNumber(data);
            }
            else
            {
                SacoaClient sacoaClient = new SacoaClient(store);
                track1 = data;

                Document document = sacoaClient.getCardNumber(track1);
                Element root = document.getDocumentElement();

                // Only a sacoaResponse root with a success element yields a number, taken from
                // card/cardNumber. Any other reply leaves number null without throwing, and the
                // card is still created.
                if (root.getNodeName().equals("sacoaResponse"))
                {
                    if (XmlUtils.getElement(root, "success") != null)
                    {
                        Element card = XmlUtils.getChildElement(root, "card");

                        setNumber(XmlUtils.getChildValue(card, "cardNumber"));
                    }
                }
            }
        }

        /**
         * Also sets the inherited name field to the same number.
         */
        private void setNumber(String number)
        {
            this.number = number;
            name = number;
        }

        public String getNumber()
        {
            return number;
        }

        public boolean isManual()
        {
            return manual;
        }
        
        /**
         * False when no checkbox was built, meaning the card was not one of exactly two selected
         * cards when its row was last drawn.
         */
        public boolean isRange()
        {
            return (range != null && range.isSelected());
        }

        /**
         * Drops the cached panel; the next getComponent builds a new one, including a new,
         * unselected range checkbox.
         */
        public void refresh()
        {
            component = null;
        }
        
        /**
         * Built lazily and cached until refresh. The layout has one row with 5-pixel top and
         * bottom margins. Its columns are 5-pixel outer margins around the number (fill), the
         * range checkbox and the delete icon, with 1-pixel gaps between them. The cells "1,1",
         * "3,1" and "5,1" address those three slots.
         */
        public JComponent getComponent()
        {
            if (component == null)
            {
            	ResourceBundle resource = ValvaZa.getResourceBundle();
            	double[][] size = { { 5, TableLayout.FILL, 1, TableLayout.PREFERRED, 1, TableLayout.PREFERRED, 5 }, { 5, TableLayout.FILL, 5 } };
            	URL deleteUrl = getClass().getResource("images/delete.png");
            	ImageIcon deleteIcon = new ImageIcon(deleteUrl);
            	JPanel panel = new JPanel(new TableLayout(size));
            	JLabel numberLbl = new JLabel(number);
            	deleteLbl = new JLabel();
            	
            	component = panel;
                deleteIcon.setDescription("");
            	numberLbl.setFont(font);
            	deleteLbl.setIcon(deleteIcon);
            	panel.add(numberLbl, "1,1,l,c");
            	panel.add(deleteLbl, "5,1,l,c");

                // The range option is only offered when exactly two cards are selected
                if (cardList.getSelected().size() == 2 && cardList.isSelected(this))
                {
                    range = new JCheckBox(" " + resource.getString("SACOA_RANGE"));
                    
                    // Uses half the list font size with integer division; for example, 24 becomes
                    // 12.
                    range.setFont(new Font(font.getName(), font.getStyle(), font.getSize() / 2));
                    range.setFocusPainted(false);
                    range.setOpaque(false);                    
                    panel.add(range, "3,1,r,c");
                }
                else
                {
                    range = null;
                }
            }
            
            return component;
        }
        
        /**
         * Tells the list whether a click at relativePoint, given in the row panel's coordinates,
         * falls on the range checkbox or the delete icon. The point is converted into each child's
         * own coordinates before the test.
         */
        public boolean handlesEvent(MouseEvent event, Point relativePoint)
        {
            return ((component != null && range != null && range.contains(SwingUtilities.convertPoint(component, relativePoint, range)))
                    || deleteLbl.contains(SwingUtilities.convertPoint(component, relativePoint, deleteLbl)));
        }
        
        public void handleEvent(MouseEvent event, Point relativePoint)
        {
            if (component != null)
            {
                if (range != null && range.contains(SwingUtilities.convertPoint(component, relativePoint, range)))
                {
                    // Toggles this checkbox and copies the same value to every selected card's
                    // checkbox, so both ends of a range agree.
                    boolean selected = !range.isSelected();
                    Vector selection = cardList.getSelected();
                    Iterator iter = selection.iterator();

                    range.setSelected(selected);
                    
                    while (iter.hasNext())
                    {
                        JCheckBox cardRange = ((SacoaCard)iter.next()).range;
                        cardRange.setSelected(selected);
                    }
                    
                    cardList.repaint();
                }
                else if (deleteLbl.contains(SwingUtilities.convertPoint(component, relativePoint, deleteLbl)))
                {
                    // The whole selection is cleared first, then the card is removed from both the
                    // list and the vector.
                    clearSelection();
                    removeCard(this);
                }
            }
        }
    }
}
