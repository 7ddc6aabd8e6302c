/*
 * Dialog listing the selections from every order the order manager holds that were made within a
 * chosen time window: the last hour, the last 30 minutes, or the last N minutes. The list is
 * rebuilt on a radio change, a Refresh press, an edit of the minutes field, and every 60 seconds
 * from a Swing timer. Rebuilding groups qualifying selections by their last-updated value in a
 * sorted map, then flattens it in reverse so the largest values come first. Open Order closes the
 * dialog and passes the event on to the caller's listener, which can then read the chosen order's
 * remote id. Every closing path stops the timer first.
 */
package com.valvaza.touchscreen;

import com.d2asystems.util.ResourceBundle;
import com.valvaza.Selection;

import info.clearthought.layout.TableLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.Timer;

public class ItemsOrderedDialog extends JDialog implements ActionListener {

    private JPanel main = null;
    private Font font = null;

    private Button refreshBtn = new Button(this, "REFRESH");
    private Button openOrderBtn = new Button(this, "OPEN_ORDER");
    private Button closeBtn = new Button(this, "CLOSE");
    private JPanel buttonPanel = null;
    private ListControl itemList = null;

    /**
     * Maps each last-updated value (Long) to a Vector of the selections sharing it; the TreeMap
     * keeps the keys in ascending order.
     */
    private TreeMap selections = new TreeMap();

    /**
     * Maps each listed selection to its order's remote id. Cleared and refilled on every refresh.
     */
    private Hashtable orderRemoteIds = new Hashtable();

    private Store store = null;
    private ActionListener listener = null;
    private JRadioButton lastHour = null;
    private JRadioButton last30Min = null;
    private JRadioButton lastNumberOfMin = null;
    private TextField numberOfMin = null;
    private JLabel min = null;
    private ButtonGroup optionGroup = new ButtonGroup();

    /**
     * Fires every 60000 ms with this dialog as listener; actionPerformed recognises it by its
     * Timer source.
     */
    private javax.swing.Timer timer = new javax.swing.Timer(60000, this);

    //General Use
    private double width = 0;

    public ItemsOrderedDialog(Frame frame, boolean modal, User user, Store store, ActionListener listener, double width, double height) {
        // Delegates to the full constructor with a null cashInOuts Vector.
        this(frame, modal, new Font("Dialog", Font.BOLD, 24), user, store, listener, null, width, height);
    }

    public ItemsOrderedDialog(Frame frame, boolean modal, Font font, User user, Store store, ActionListener listener, double width, double height) {
        super(frame, modal);

        initComponents(font, user, store, listener, null, width, height);
    }

    public ItemsOrderedDialog(Frame frame, boolean modal, Font font, User user, Store store, ActionListener listener, Vector cashInOuts, double width, double height) {

        super(frame, modal);

        initComponents(font, user, store, listener, cashInOuts, width, height);
    }


    private void initComponents(Font font, User user, Store store, ActionListener listener, Vector cashInOuts, double width, double height) {

        final double FILL = TableLayout.FILL;

        ResourceBundle resource = ValvaZa.getResourceBundle();
        JPanel buttonPanel = new JPanel(new FlowLayout());
        JPanel since = new JPanel(new BorderLayout());
        JLabel sinceLbl = new JLabel(resource.getString("SINCE"));


        /***** CONSTRAINTS *****/
        final double PREFERRED = TableLayout.PREFERRED;
        double headerCell = PREFERRED;
        // Three columns with 5-pixel margins around a filling centre. The rows are a margin, the
        // list (filling), the time-window options, the buttons, and a margin.
        double size[][] = {{5, FILL, 5},        // Cols
                {5, FILL, headerCell, headerCell, 5} // Rows
        };

        this.font = font;
        this.store = store;
        this.listener = listener;

        /***** COMPONENTS *****/
        main = new JPanel();
        buttonPanel = new JPanel();
        lastHour = new JRadioButton(resource.getString("LAST_HOUR"));
        last30Min = new JRadioButton(resource.getString("LAST_30_MIN"));
        lastNumberOfMin = new JRadioButton(resource.getString("LAST"));
        numberOfMin = new TextField();

        sinceLbl.setFont(font);
        JPanel options = new JPanel(new FlowLayout());
        lastHour.setFont(font);
        lastHour.addActionListener(this);
        optionGroup.add(lastHour);
        options.add(lastHour);
        last30Min.setFont(font);
        last30Min.addActionListener(this);
        optionGroup.add(last30Min);
        options.add(last30Min);
        lastNumberOfMin.setFont(font);
        lastNumberOfMin.addActionListener(this);
        optionGroup.add(lastNumberOfMin);
        options.add(lastNumberOfMin);
        numberOfMin.setColumns(4);
        // The custom window defaults to 10 minutes.
        numberOfMin.setText("10");
        numberOfMin.setFont(font);
        options.add(numberOfMin);
        // Tapping the minutes field opens an editor limited to 5 characters. An empty result keeps
        // the previous value. The custom option is then selected and the list rebuilt, so editing
        // the number applies it straight away.
        numberOfMin.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                TextField t = (TextField) evt.getSource();
                EditControl editCtrl = new EditControl(ValvaZa.getInstance(), true, 1);
                editCtrl.setOverwrite(true);
                editCtrl.setTitle(ValvaZa.getResourceBundle().getString("MIN"));
                editCtrl.setMaxLength(5);
                editCtrl.setText(t.getText());
                editCtrl.setLocationRelativeTo(null);
                editCtrl.setVisible(true);
                editCtrl.dispose();
                if (editCtrl.getText().length() > 0) {
                    t.setText(editCtrl.getText());
                }
                lastNumberOfMin.setSelected(true);
                refresh();
            }
        });
        min = new JLabel(resource.getString("MIN"));
        min.setFont(font);
        options.add(min);
        // Must be set before the first refresh, because isSelectionQualified reads the radio
        // buttons; with none selected, nothing qualifies.
        lastHour.setSelected(true);

        since.add(sinceLbl, BorderLayout.NORTH);
        since.add(options, BorderLayout.CENTER);


        // Create Layout
        TableLayout layout = new TableLayout(size);
        layout.setVGap(5);
        layout.setHGap(5);

        /***** LAYOUT CONTAINERS *****/
        main.setLayout(layout);
        getContentPane().setLayout(new BorderLayout());
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                closeDialog(evt);
            }
        });

        refreshBtn.setFont(font);
        refreshBtn.addActionListener(this);
        buttonPanel.add(refreshBtn);
        openOrderBtn.setFont(font);
        openOrderBtn.addActionListener(this);
        buttonPanel.add(openOrderBtn);
        closeBtn.setFont(font);
        closeBtn.addActionListener(this);
        buttonPanel.add(closeBtn);

        /***** CUSTOMIZATIONS *****/
        // Set width and height pixel settings
        this.width = Math.max(width, since.getPreferredSize().getWidth());
        Dimension listSize = new Dimension((int) (0.95 * this.width), (int) (0.8 * height));

        // The list must exist before refresh, since refresh pushes its data into itemList. It
        // starts from the still-empty map.
        itemList = new ListControl(font, getSelections(), false, true);
        itemList.addActionListener(this);
        itemList.setColumnName(resource.getString("ITEMS_ORDERED"));

        refresh();

        main.add(itemList, "1,1,C,C");
        main.add(since, "1,2,L,C");
        main.add(buttonPanel, "1,3,C,C");
        getContentPane().add(main, BorderLayout.CENTER);
        setResizable(false);
        pack();

        // Start refresh timer
        timer.start();
    }


    /**
     * Walks the keys in ascending order and inserts each selection at index 0, which reverses
     * everything. For example, keys 100 → [a] and 200 → [b, c] yield c, b, a.
     */
    private Iterator getSelections() {
        Iterator iter = selections.values().iterator();
        Vector sels = new Vector();

        while (iter.hasNext()) {
            Enumeration s = ((Vector) iter.next()).elements();
            while (s.hasMoreElements()) {
                com.valvaza.MainSelection ms = (com.valvaza.MainSelection) s.nextElement();
                sels.insertElementAt(ms, 0);
            }
        }
        return sels.iterator();
    }

    /**
     * Clears both maps and rebuilds them from the current orders, so selections that have aged out
     * of the window disappear on the next refresh.
     */
    private void refresh() {

        // Clear the data to rebuild
        selections.clear();
        orderRemoteIds.clear();

        CustomerOrder order;
        Enumeration ordersEnum = Manager.getOrderManager().getOrders();
        while (ordersEnum.hasMoreElements()) {
            order = (CustomerOrder) ordersEnum.nextElement();
            for (com.valvaza.MainSelection s : order.getSelections()) {
                if (isSelectionQualified(s)) {
                    Long lastUpdated = new Long(s.getLastUpdated());
                    Vector sels = (Vector) selections.get(lastUpdated);
                    if (sels == null) {
                        sels = new Vector();
                        selections.put(lastUpdated, sels);
                    }
                    orderRemoteIds.put(s, s.getOrder().getRemoteId());
                    sels.addElement(s);
                }
            }
        }
        itemList.setData(getSelections());
    }

    /**
     * Elapsed time is compared in milliseconds. The last hour is 3,600,000 and 30 minutes is
     * 1,800,000. The custom field "10" gives 1000*60*10 = 600,000. The test is strict, so exactly
     * at the limit is excluded.
     */
    public boolean isSelectionQualified(Selection s) {
        boolean qualified = false;
        if (lastHour.isSelected()) {
            qualified = (s.getElapsed() < (1000 * 60 * 60));
        } else if (last30Min.isSelected()) {
            qualified = (s.getElapsed() < (1000 * 60 * 30));
        } else if (lastNumberOfMin.isSelected()) {
            qualified = (s.getElapsed() < (1000 * 60 * Integer.parseInt(numberOfMin.getText())));
        }
        return qualified;
    }

    /**
     * Uses only the first selected row. Returns null when nothing is selected.
     */
    public String getOrderRemoteId() {
        String remoteId = null;

        Vector selected = itemList.getSelected();
        if (selected.size() > 0) {
            com.valvaza.MainSelection s = (com.valvaza.MainSelection) selected.firstElement();
            remoteId = s.getOrder().getRemoteId();
        }
        return remoteId;
    }

    private void closeDialog(WindowEvent evt) {
        timer.stop();
        this.setVisible(false);
        dispose();
    }

    /**
     * Radio buttons, Refresh and the timer all rebuild the list. Open Order stops the timer, hides
     * and disposes the dialog, then forwards the same event, so the listener sees openOrderBtn as
     * its source. Close does the same without forwarding.
     */
    public void actionPerformed(ActionEvent evt) {
        Object obj = evt.getSource();
        if (obj instanceof JRadioButton) {
            refresh();
        } else if (obj instanceof Button) {
            if (obj == refreshBtn) {
                refresh();
            } else if (obj == openOrderBtn) {
                timer.stop();
                this.setVisible(false);
                dispose();
                listener.actionPerformed(evt);
            } else if (obj == closeBtn) {
                timer.stop();
                this.setVisible(false);
                dispose();
            }
        } else if (obj instanceof javax.swing.Timer) {
            refresh();
        }
    }
}
