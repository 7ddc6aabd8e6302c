/*
 * Shows a dialog with the store's current messages and item availability as HTML in a scroll pane,
 * with up, OK and down buttons underneath. getMessageView builds the HTML and can be used without
 * the dialog. It lists type-0 messages first. It then walks every enabled menu that is valid now,
 * with getAvailability descending recursively through sections and subsections. That walk sorts
 * items into an "86" list (nothing left) and an availability list with counts. The arrow buttons
 * page the viewport by one visible height. OK or closing the window hides and disposes the dialog.
 * print sends lines to the receipt printer using the store kept from construction.
 */
package com.valvaza.touchscreen;

import com.d2asystems.db.Serializable;
import com.d2asystems.device.EpsonT88;
import com.d2asystems.util.Formatter;
import com.d2asystems.util.ResourceBundle;
import com.valvaza.Item;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class MessageViewer extends JDialog implements ActionListener {
    private JScrollPane viewer;
    private JPanel buttonPanel;
    private Button okBtn = new Button(this, "OK");
    private Button upBtn = new Button(this);
    private Button downBtn = new Button(this);
    private Font font = null;
    private ResourceBundle resource = ValvaZa.getResourceBundle();
    /**
     * Kept so print can pass it to Receipt.print.
     */
    private Store store = null;
    
    public MessageViewer(Frame parent, boolean modal, Store store, double width, double height) {
        this(parent, modal, new Font("Dialog", Font.BOLD, 24), store, width, height);
    }
    
    public MessageViewer(Frame parent, boolean modal, Font font, Store store, double width, double height) {
        super(parent, modal);
        initComponents(font, store, width, height);
    }
    
    private void initComponents(Font font, Store store, double width, double height) {
        StringBuffer text = new StringBuffer();
        
        this.font = font;
        this.store = store;
        
        buttonPanel = new JPanel();
        viewer = getMessageView(store);
        // Minimum and preferred size fix the scroll area, and pack() at the end sizes the whole
        // dialog around it plus the button row.
        viewer.setMinimumSize(new Dimension((int)width, (int)height));
        viewer.setPreferredSize(new Dimension((int)width, (int)height));
        
        getContentPane().setLayout(new BorderLayout());
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                closeDialog(evt);
            }
        });
        
        Container contentPane = getContentPane();
        contentPane.add(viewer, BorderLayout.CENTER);
        
        buttonPanel.setLayout(new FlowLayout());
        // The arrow icons are resolved relative to this class's package on the classpath.
        upBtn.setIcon(new ImageIcon(getClass().getResource("images/arrow_up.gif")));
        upBtn.setFont(font);
        upBtn.addActionListener(this);
        buttonPanel.add(upBtn);
        okBtn.setFont(font);
        okBtn.addActionListener(this);
        buttonPanel.add(okBtn);
        downBtn.setIcon(new ImageIcon(getClass().getResource("images/arrow_down.gif")));
        downBtn.setFont(font);
        downBtn.addActionListener(this);
        buttonPanel.add(downBtn);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        
        // Resizing is disabled so the dialog stays at the size pack() computed from the viewer and
        // buttons.
        setResizable(false);
        pack();
    }
    
    public void actionPerformed(ActionEvent evt) {
        Object obj = evt.getSource();
        
        // Events from sources other than the three buttons are ignored.
        if (obj instanceof Button) {
            if (obj == upBtn) {
                scrollUp();
            }
            else if (obj == downBtn) {
                scrollDown();
            }
            else if (obj == okBtn) {
                setVisible(false);
                dispose();
            }
        }
    }
    
    /**
     * The window-close path does the same as OK, so the dialog is disposed either way.
     */
    private void closeDialog(WindowEvent evt) {
        setVisible(false);
        dispose();
    }
    
    /**
     * Pages up by one viewport height, clamped at the top. Example: a view at y=300 with height
     * 400 becomes -100, which is clamped to 0.
     */
    public void scrollUp() {
        Rectangle rect = viewer.getViewport().getViewRect();
        
        rect.y -= rect.height;
        if (rect.y < 0) {
            rect.y = 0;
        }
        ((JComponent)viewer.getViewport().getView()).scrollRectToVisible(rect);
    }
    
    /**
     * No clamp here, because the viewport limits how far scrollRectToVisible can move past the end
     * of the view.
     */
    public void scrollDown() {
        Rectangle rect = viewer.getViewport().getViewRect();
        
        rect.y += rect.height;
        ((JComponent)viewer.getViewport().getView()).scrollRectToVisible(rect);
    }
    
    /**
     * Connects using the configured connection type and URL, then prints the given lines through
     * Receipt with the configured trailing blank lines. Any failure is logged and reported in a
     * dialog rather than thrown.
     */
    public void print(Vector lines) {
        EpsonT88 printer = new EpsonT88();
        PrinterConnection conn = new PrinterConnection();
        
        try {
            conn.connect(Configuration.getPrinterConnectionType(), Configuration.getPrinterUrl());
            Receipt.print(printer, conn.getOutputStream(), store, lines, 42, Configuration.getReceiptPrinterTrailingBlankLines());
        }
        catch (Exception e) {
            e.printStackTrace();
            OptionPane.showMessageDialog(this, resource.getString("PRINT_REPORT_ERROR"), new Font("Dialog", Font.BOLD, Configuration.getFontSize()), new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), resource.getString("PRINT"), 0, 40, 3);
        }
        finally {
            try {
                // Close runs in finally so a failed print still releases the connection; errors
                // from close are only logged.
                conn.close();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    public static JScrollPane getMessageView(Store store) {
        // Uses a white background by default.
        return getMessageView(store, Color.WHITE);
    }
    
    public static JScrollPane getMessageView(Store store, Color backgroundColor) {
        StringBuffer text = new StringBuffer();
        JEditorPane messagesPane = new JEditorPane();
        JScrollPane messageView = new JScrollPane(messagesPane);
        int messages = 0;
        Date now = new Date();
        // TreeSet and TreeMap keep both lists sorted by the elements' natural ordering. An item or
        // recipe reached through several sections or menus appears only once.
        TreeSet unavailableItems = new TreeSet();
        TreeMap availabilityItems = new TreeMap();
        
        messagesPane.setContentType("text/html");
        
        text.append("<html>");
        text.append("<style type=\"text/css\">");
        // The background colour is written as hex into the CSS so the HTML body matches the pane
        // background set below.
        text.append(" body { font-family:dialog;background-color:#" + Formatter.convertToHex(backgroundColor) + " }");
        text.append("</style>");
        Enumeration messagesEnum = store.getMessages(new Date());
        
        while (messagesEnum.hasMoreElements()) {
            Message message = (Message)messagesEnum.nextElement();
            // Only type-0 messages are listed. The heading and <ul> are opened on the first one,
            // and the list is closed after the loop only if at least one was added.
            if (message.getType() == 0) {
                if (messages == 0) {
                    text.append("<font size=+1><b>Messages:</b></font>");
                    text.append("<ul>");
                }
                text.append("<li><font size=-1>" + message.getDescription() + "</font></li>");
                messages++;
            }
        }
        if (messages > 0) text.append("</ul>");
        
        Enumeration menusEnum = store.getMenus();
        while (menusEnum.hasMoreElements()) {
            Menu m = (Menu)menusEnum.nextElement();
            
            // Only menus that are not disabled and are valid at the captured time contribute
            // items.
            if (!m.isDisabled() && m.isValid(now)) {
                Enumeration sectionsEnum = m.getSections();
                while (sectionsEnum.hasMoreElements()) {
                    Section s = (Section)sectionsEnum.nextElement();
                    getAvailability(s, unavailableItems, availabilityItems);
                }
            }
        }
        
        Iterator unavailableIter = unavailableItems.iterator();
        Iterator availabilityIter = availabilityItems.keySet().iterator();
        if (unavailableIter.hasNext() || availabilityIter.hasNext()) {
            // The break separates the tables from the message list only when a list was written.
            if (messages > 0) text.append("<br>");
            text.append("<table><tr>");
            
            // Each column is emitted only if its collection is non-empty, so the table can have
            // one or two cells.
            if (unavailableIter.hasNext()) {
                text.append("<td valign='top'>");
                text.append("<font size=+1><b>86 Items:</b></font>");
                text.append("<ul>");
                while (unavailableIter.hasNext()) {
                    Serializable obj = (Serializable)unavailableIter.next();
                    text.append("<li><font size=-1>" + obj.getName() + "</font></li>");
                }
                text.append("</ul>");
                text.append("</td>");
            }
            
            if (availabilityIter.hasNext()) {
                text.append("<td valign='top'>");
                text.append("<font size=+1><b>Availability:</b></font>");
                text.append("<ul>");
                while (availabilityIter.hasNext()) {
                    Serializable obj = (Serializable)availabilityIter.next();
                    // The count is the whole number computed in getAvailability.
                    int available = ((Integer)availabilityItems.get(obj)).intValue();
                    text.append("<li><font size=-1>" + obj.getName() + (available == -1? "": " (" + available + ")</font></li>"));
                }
                text.append("</ul>");
                text.append("</td>");
            }
            
            text.append("</tr></table>");
        }
        
        text.append("</html>");
        messagesPane.setEditable(false);
        messagesPane.setFont(new Font(Configuration.getFontName(), Font.PLAIN, Configuration.getMessageFontSize()));
        messagesPane.setBackground(backgroundColor);
        messagesPane.setText(text.toString());
        // Moving the caret to 0 makes the pane open scrolled to the top after setText.
        messagesPane.setCaretPosition(0);
        return messageView;
    }
    
    /**
     * Fills both collections in place by visiting the section's own items and then recursing into
     * every subsection. An item with a null available value is tracked in neither collection.
     */
    private static void getAvailability(Section section, TreeSet unavailableItems, TreeMap availabilityItems) {
        Enumeration i = section.getItems();
        
        while (i.hasMoreElements()) {
            Item item = (Item)i.nextElement();
            Integer available = item.getAvailable();
            // The raw amount is turned into whole units: negatives become 0, and other values are
            // divided by 100 and floored. Example: 250 becomes 2, 99 becomes 0 (so it goes to the
            // 86 list), and -5 becomes 0.
            available = (available == null? null: new Integer(available.intValue() < 0? 0: (int)Math.floor(((double)available.intValue()) / 100.0)));
            if (available != null) {
                if (available.intValue() == 0) {
                    // When the item has a recipe, the recipe is the entry, so items sharing a
                    // recipe collapse to one line. In the map, a later put for the same key
                    // replaces the earlier count.
                    unavailableItems.add((item.getRecipe() == null? item: item.getRecipe()));
                }
                else {
                    availabilityItems.put((item.getRecipe() == null? item: item.getRecipe()), new Integer(available.intValue()));
                }
            }
        }
        
        // Nested sections are handled depth-first after the current section's items.
        Enumeration sectionsEnum = section.getSections();
        while (sectionsEnum.hasMoreElements()) {
            Section s = (Section)sectionsEnum.nextElement();
            getAvailability(s, unavailableItems, availabilityItems);
        }
        return;
    }
    
}
