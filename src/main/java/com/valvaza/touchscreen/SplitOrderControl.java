/*
 * Splits one customer order into several on a touchscreen. The left pane edits the order passed in
 * (order1). The middle pane shows the split order currently picked (order2). The right pane lists
 * every split order created so far. Moving, splitting and seat-based splitting all work under the
 * order manager's lock: a selection is cloned into the target order, its rules go with it, copied
 * authorization requests are repointed, and the source selection is removed and released, while
 * printer announcer statuses pile up in announcerStatus. Afterwards the caller reads getOrder,
 * getOrders, getAnnouncerStatus and updateAuthRequests, and calls release.
 */
package com.valvaza.touchscreen;

import com.d2asystems.util.ResourceBundle;
import com.valvaza.Announcer;
import com.valvaza.AnnouncerStatus;
import com.valvaza.MainSelection;
import com.valvaza.rule.Rule;
import com.valvaza.touchscreen.CustomerOrder.CustomerOrderTable;
import com.valvaza.touchscreen.CustomerOrder.CustomerOrderTableModel;

import info.clearthought.layout.TableLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

/**
 * Listens to its own buttons as an ActionListener and to the order header strips and labels as a
 * MouseListener; the outer listener receives PRINT_ALL, SEND_ALL and, after cleanup, CANCEL.
 */
public class SplitOrderControl extends JPanel implements ActionListener, MouseListener, ReleasableControl
{
   private JPanel ordersPanel;
   private JSplitPane splitPane1;
   private JSplitPane splitPane2;
   private JPanel panel1;
   private JPanel panel2;
   private JPanel orderPanel1;
   private JPanel orderPanel2;
   /**
    * Header strip above each order table holding the order label and its VIEW button; a mouse
    * press on the strip or the label opens the order properties dialog.
    */
   private final JPanel orderInfoPanel1 = new JPanel(new BorderLayout());
   private final JPanel orderInfoPanel2 = new JPanel(new BorderLayout());
   private CustomerOrderTable orderTable1;
   private CustomerOrderTable orderTable2;
   private JTable ordersList;
   private JLabel orderLabel1;
   private JLabel orderLabel2;
   private JPanel rightPanel;
   /**
    * Width given to the orders list; with splitPanePos 40 it is 20% of maxWidth, so maxWidth 1000
    * gives 200.
    */
   private int rightPanelMaxWidth;
   private Button orderViewBtn1;
   private Button orderViewBtn2;
   private CustomerOrderTotalsPanel totalsPanel1;
   private CustomerOrderTotalsPanel totalsPanel2;
   private Button moveRight;
   private Button moveLeft;
   private Button clearSelection1;
   private Button clearSelection2;
   private Button send1;
   private Button send2;
   private Button split;
   private Button splitBySeats;
   private Button splitItem1;
   private Button splitItem2;
   private Button printAll;
   private Button cancel;
   private Font font = null;
   private Store store = null;
   private Terminal terminal = null;
   private ActionListener listener = null;
   private OrderManager orderManager = null;
   /**
    * Snapshot cloned before anything is split; cloneSelection is told whether a selection existed
    * here, splitOrderBySeats reads it, and release() frees it.
    */
   private CustomerOrder origOrder = null;
   /**
    * The live order passed in, changed in place and returned by getOrder; it is never released by
    * this control.
    */
   private CustomerOrder order1 = null;
   /**
    * Split order shown in the middle pane; it always comes from orders, chosen by SPLIT, a click
    * in the orders list or a split by seats.
    */
   private CustomerOrder order2 = null;
   private final ResourceBundle resource = ValvaZa.getResourceBundle();
   /**
    * Detail view mode per pane, cycled by CustomerOrderTableModel.toggleView when the matching
    * VIEW button is pressed.
    */
   private int orderDetailView1 = 0;
   private int orderDetailView2 = 0;
   /**
    * Every split order created, in creation order; the orders list model wraps this same Vector,
    * so list row i is orders.elementAt(i), and splitOrder uses its size as the name suffix.
    */
   private final Vector orders = new Vector();
   private boolean seatView = false;
   /**
    * Stays true until getOrders is called; release() frees the split orders only while it is true.
    */
   private boolean releaseOrders = true;
   /**
    * Copies of authorization requests for selections moved right; their ORDER_REMOTE_ID and
    * SELECTION_REMOTE_ID params are rewritten on every move and later copied onto the store's live
    * requests by updateAuthRequests.
    */
   private final Vector authRequests = new Vector();
   /**
    * Sorted set, so statuses collected more than once collapse according to AnnouncerStatus
    * ordering.
    */
   private final TreeSet<AnnouncerStatus> announcerStatus = new TreeSet<AnnouncerStatus>();

   public SplitOrderControl(Store store, Terminal terminal,
                            OrderManager orderManager, CustomerOrder order,
                            int orderDetailView, Font font, ActionListener listener,
                            double maxWidth)
   {
      initComponents(store, terminal, orderManager, order, orderDetailView, font, listener, maxWidth);
   }

   /**
    * Step order matters: the snapshot is cloned before splitOrder takes a seat away from the
    * order, and the table views are built only after splitPane1 exists, because refreshOrderView
    * reads its divider location.
    */
   private void initComponents(Store store, Terminal terminal, OrderManager orderManager,
                               CustomerOrder order, int orderDetailView, Font font,
                               ActionListener listener, double maxWidth)
   {
      // A positive suggested gratuity zeroes the gratuity minimum seats before the snapshot is
      // taken, so origOrder carries that change too.
      if (order.getGratuitySuggested() > 0)
         order.setGratuityMinSeats(0);

      this.font = font;
      this.store = store;
      this.terminal = terminal;
      this.listener = listener;
      this.orderManager = orderManager;
      // Cloned before the first split, so origOrder keeps the original seat count and selections.
      origOrder = orderManager.cloneOrder(order, true, true, true, true, true);
      order1 = order;
      // The first split order is created at once, so the middle pane always has an order; it
      // becomes element 0 of orders.
      order2 = splitOrder(order);
      orderDetailView1 = orderDetailView;
      orderDetailView2 = orderDetailView;
      // Boolean.parseBoolean yields false for a missing parameter or any text other than "true" in
      // any case, which hides the split-by-seats button.
      seatView = Boolean.parseBoolean(store.getParam("SEAT_VIEW"));

      Font orderDetailFont = new Font(Configuration.getFontName(), Configuration.getOrderDetailFontBold() ? Font.BOLD : Font.PLAIN, Configuration.getOrderDetailFontSize());
      Font systemButtonFont = new Font(Configuration.getFontName(), Font.BOLD, Configuration.getSystemButtonFontSize());
      Font totalsFont = new Font(Configuration.getFontName(), Font.BOLD, Configuration.getTotalsFontSize());
      BorderLayout layout = new BorderLayout();
      // Percentage of total width given to each order pane; the right pane gets what is left over.
      int splitPanePos = 40;
      GridLayout rightMenuLayout = new GridLayout();
      GridLayout menuLayout1 = new GridLayout();
      GridLayout menuLayout2 = new GridLayout();
      JPanel menuPanel1 = new JPanel();
      JPanel menuPanel2 = new JPanel();
      JPanel rightMenuPanel = new JPanel();

      splitPane1 = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
      // The size is set first because a proportional divider location is computed from the pane's
      // current size.
      splitPane1.setSize((int) maxWidth, getSize().height);
      // With maxWidth 1000, panel1 gets 400 pixels.
      splitPane1.setDividerLocation((double) (splitPanePos) / (double) 100);
      // A disabled JSplitPane stops the user from dragging the divider, so the computed widths
      // stay fixed.
      splitPane1.setEnabled(false);
      splitPane2 = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
      // The inner pane covers the remaining 60%, so with maxWidth 1000 it is 600 wide.
      splitPane2.setSize((int) (maxWidth * ((double) (100 - splitPanePos) / (double) 100)), getSize().height);
      // 40/60 ≈ 0.667 of 600 puts panel2 at about 400 pixels, the same as panel1, and leaves about
      // 200 for the right panel.
      splitPane2.setDividerLocation((double) splitPanePos / (double) (100 - splitPanePos));
      splitPane2.setEnabled(false);
      // 100 - 2*40 = 20%, matching the space left for the orders list.
      rightPanelMaxWidth = (int) (maxWidth * (double) (100 - (splitPanePos * 2)) / (double) 100);
      panel1 = new JPanel(new GridBagLayout());
      panel2 = new JPanel(new GridBagLayout());
      orderPanel1 = new JPanel(new GridLayout());
      orderPanel2 = new JPanel(new GridLayout());
      rightPanel = new JPanel(new BorderLayout());
      ordersPanel = new JPanel(new GridLayout());
      rightPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 20, 0));
      splitPane1.setLeftComponent(panel1);
      splitPane1.setRightComponent(splitPane2);
      splitPane2.setLeftComponent(panel2);
      splitPane2.setRightComponent(rightPanel);
      layout.setVgap(2);
      setLayout(layout);
      rightPanel.add(ordersPanel, BorderLayout.CENTER);
      rightMenuLayout.setRows(2);
      rightMenuLayout.setColumns(1);
      rightMenuPanel.setLayout(rightMenuLayout);
      // PRINT_ALL goes straight to the outer listener, while CANCEL comes here first so the split
      // orders can be released before the event is forwarded.
      printAll = new Button(this, "PRINT_ALL");
      printAll.setFont(systemButtonFont);
      printAll.setBackground(Color.GREEN);
      printAll.addActionListener(listener);
      cancel = new Button(this, "CANCEL");
      cancel.setFont(systemButtonFont);
      cancel.setBackground(Color.GREEN);
      cancel.addActionListener(this);
      rightMenuPanel.add(printAll);
      rightMenuPanel.add(cancel);
      rightPanel.add(rightMenuPanel, BorderLayout.SOUTH);
      orderViewBtn1 = new Button(this, "VIEW");
      orderViewBtn2 = new Button(this, "VIEW");
      orderViewBtn1.setFont(systemButtonFont);
      orderViewBtn1.addActionListener(this);
      orderViewBtn2.setFont(systemButtonFont);
      orderViewBtn2.addActionListener(this);
      // Labels and header strips share this class's mousePressed, which opens the properties
      // dialog for the matching order.
      orderLabel1 = new JLabel(getOrderLabel(order1));
      orderLabel1.addMouseListener(this);
      orderLabel2 = new JLabel(getOrderLabel(order2));
      orderLabel2.addMouseListener(this);
      orderLabel1.setFont(orderDetailFont);
      orderInfoPanel1.add(orderLabel1, BorderLayout.CENTER);
      orderInfoPanel1.add(orderViewBtn1, BorderLayout.EAST);
      orderInfoPanel1.addMouseListener(this);
      orderLabel2.setFont(orderDetailFont);
      orderInfoPanel2.add(orderLabel2, BorderLayout.CENTER);
      orderInfoPanel2.add(orderViewBtn2, BorderLayout.EAST);
      orderInfoPanel2.addMouseListener(this);
      totalsPanel1 = new CustomerOrderTotalsPanel(store, order1, totalsFont);
      totalsPanel2 = new CustomerOrderTotalsPanel(store, order2, totalsFont);

      // Row 0 of each order pane is the header with no weight; the table in rows 1–2 takes weight
      // 1, so it absorbs all extra height; the menu sits in row 3 and the totals in row 4.
      GridBagConstraints gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.fill = GridBagConstraints.BOTH;
      gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 0;
      gridBagConstraints.weightx = 0.0;
      gridBagConstraints.weighty = 0.0;
      gridBagConstraints.gridheight = 1;
      panel1.add(orderInfoPanel1, gridBagConstraints);
      panel2.add(orderInfoPanel2, gridBagConstraints);

      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.fill = GridBagConstraints.BOTH;
      gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 1;
      gridBagConstraints.weightx = 1.0;
      gridBagConstraints.weighty = 1.0;
      gridBagConstraints.gridheight = 2;
      panel1.add(orderPanel1, gridBagConstraints);
      panel2.add(orderPanel2, gridBagConstraints);

      menuLayout1.setRows(3);
      menuLayout1.setColumns(2);
      menuLayout2.setRows(2);
      menuLayout2.setColumns(2);
      menuPanel1.setLayout(menuLayout1);
      menuPanel2.setLayout(menuLayout2);
      moveRight = new Button(">>");
      moveLeft = new Button("<<");
      clearSelection1 = new Button(this, "CLEAR");
      clearSelection2 = new Button(this, "CLEAR");
      // Each send button is created with its order and reports to the outer listener; send2 starts
      // disabled because the new split order is empty, and send2.setSource is updated whenever
      // order2 changes.
      send1 = new Button(order1, "SEND_ALL");
      send2 = new Button(order2, "SEND_ALL");
      split = new Button(this, "SPLIT");
      splitBySeats = new Button(this, "SPLIT_BY_SEATS");
      splitItem1 = new Button(this, "SPLIT_ITEM");
      splitItem2 = new Button(this, "SPLIT_ITEM");
      moveRight.setFont(systemButtonFont);
      moveRight.setBackground(Color.GREEN);
      moveRight.addActionListener(this);
      moveLeft.setFont(systemButtonFont);
      moveLeft.setBackground(Color.GREEN);
      moveLeft.addActionListener(this);
      clearSelection1.setFont(systemButtonFont);
      clearSelection1.setBackground(Color.GREEN);
      clearSelection1.addActionListener(this);
      clearSelection2.setFont(systemButtonFont);
      clearSelection2.setBackground(Color.GREEN);
      clearSelection2.addActionListener(this);
      send1.setFont(systemButtonFont);
      send1.setBackground(Color.GREEN);
      send1.addActionListener(listener);
      send2.setFont(systemButtonFont);
      send2.setBackground(Color.GREEN);
      send2.setEnabled(false);
      send2.addActionListener(listener);
      split.setFont(systemButtonFont);
      split.setBackground(Color.GREEN);
      split.addActionListener(this);
      splitBySeats.setFont(systemButtonFont);
      splitBySeats.setBackground(Color.GREEN);
      splitBySeats.addActionListener(this);
      splitItem1.setFont(systemButtonFont);
      splitItem1.setBackground(Color.GREEN);
      splitItem1.addActionListener(this);
      splitItem2.setFont(systemButtonFont);
      splitItem2.setBackground(Color.GREEN);
      splitItem2.addActionListener(this);

      // GridLayout fills row by row, so the left menu reads split, seats-or-blank, clear, >>,
      // send, split-item in a 3x2 grid.
      menuPanel1.add(split);
      //Show split by seats button only in seat view
      if (seatView)
         menuPanel1.add(splitBySeats);
      else
      {
         //Otherwise use empty button so that table will still be formatted the same way
         Button button = new Button("");
         button.setBackground(Color.GREEN);
         menuPanel1.add(button);
      }
      menuPanel1.add(clearSelection1);
      menuPanel1.add(moveRight);
      menuPanel1.add(send1);
      menuPanel1.add(splitItem1);
      //No split by seats button for the second order
      menuPanel2.add(moveLeft);
      menuPanel2.add(clearSelection2);
      menuPanel2.add(send2);
      menuPanel2.add(splitItem2);

      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.fill = GridBagConstraints.BOTH;
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 3;
      gridBagConstraints.weightx = 0.0;
      gridBagConstraints.weighty = 0.0;
      panel1.add(menuPanel1, gridBagConstraints);
      panel2.add(menuPanel2, gridBagConstraints);

      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.fill = GridBagConstraints.BOTH;
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 4;
      gridBagConstraints.weightx = 0.0;
      gridBagConstraints.weighty = 0.0;
      gridBagConstraints.insets = new Insets(4, 1, 2, 1);
      // A gridheight of 0 equals GridBagConstraints.REMAINDER, making the totals the last cell in
      // the column.
      gridBagConstraints.gridheight = 0;
      panel1.add(totalsPanel1, gridBagConstraints);
      panel2.add(totalsPanel2, gridBagConstraints);

      add(splitPane1, BorderLayout.CENTER);
      // Each initial refresh passes a null current table, so no selection is carried over.
      orderTable1 = refreshOrderView(order1, orderPanel1, totalsPanel1, orderLabel1, orderDetailView1, orderTable1);
      orderTable2 = refreshOrderView(order2, orderPanel2, totalsPanel2, orderLabel2, orderDetailView2, orderTable2);
      // -1 builds the orders list with no row selected.
      refreshOrdersList(-1);
      revalidate();
   }

   /**
    * Seat count is appended only when seats are not calculated by the store configuration and the
    * order type is -3; otherwise the label is order.toString() alone.
    */
   private String getOrderLabel(CustomerOrder order)
   {
      return order.toString() + ((Configuration.calculateSeats(store) == false && order.getType() == -3) ? " (" + resource.getString("SEATS") + ": " + order.getSeats() + ")" : "");
   }

   /**
    * Forwards a mouse release on an order table to the table's own clickMainSelection at that
    * point; the inner MouseAdapter class calls this.
    */
   public void handleCellSelection(CustomerOrderTable table, Point point)
   {
      table.clickMainSelection(point);
   }

   /**
    * Dispatches by comparing the event source with each button by identity; the two VIEW, CLEAR
    * and SPLIT_ITEM buttons share keys, so identity is what tells the panes apart.
    */
   public void actionPerformed(java.awt.event.ActionEvent evt)
   {
      Object obj = evt.getSource();

      if (obj == orderViewBtn1)
      {
         // Cycles the view mode and rebuilds the left table; the selection is carried across by
         // refreshOrderView.
         orderDetailView1 = CustomerOrderTableModel.toggleView(orderDetailView1);
         orderTable1 = refreshOrderView(order1, orderPanel1, totalsPanel1, orderLabel1, orderDetailView1, orderTable1);
      }
      else if (obj == orderViewBtn2)
      {
         orderDetailView2 = CustomerOrderTableModel.toggleView(orderDetailView2);
         orderTable2 = refreshOrderView(order2, orderPanel2, totalsPanel2, orderLabel2, orderDetailView2, orderTable2);
      }
      else if (obj == moveRight)
      {
         // Nothing happens without a selected row; otherwise every selected row whose source is a
         // MainSelection moves, and other rows are skipped.
         if (orderTable1.getSelectedRowCount() > 0)
         {
            CustomerOrderTableModel model = (CustomerOrderTableModel) orderTable1.getModel();
            MainSelection origSel = null;

            for (int i = 0; i < orderTable1.getRowCount(); i++)
            {
               if (orderTable1.isRowSelected(i) && model.getSourceAt(i) instanceof MainSelection)
               {
                  Enumeration requests;
                  MainSelection sel = (MainSelection) model.getSourceAt(i), clone;

                  //Keep copies of the authorization requests attached to the selection that moves
                  requests = store.getAuthRequests("SELECTION_REMOTE_ID", (sel.hasSelectionGroupRemoteId() ? (MainSelection) order1.getSelectionGroup(sel.getSelectionGroupRemoteId()).lastElement() : sel).getRemoteId());

                  while (requests.hasMoreElements())
                     authRequests.addElement(AuthRequest.cloneAuthRequest((AuthRequest) requests.nextElement()));

                  // The unlock in the finally block releases the lock even when cloning or a rule
                  // move throws.
                  orderManager.getOrderLock().lock();

                  try
                  {
                     // Remembers the selection from the table row, before any swap to its group's
                     // last element, for the check after the loop.
                     origSel = sel;

                     if (sel.hasSelectionGroupRemoteId())
                        //Clone last selection in group
                        sel = (MainSelection) order1.getSelectionGroup(sel.getSelectionGroupRemoteId()).lastElement();

                     // The last argument tells cloneSelection whether this selection was already
                     // in the snapshot taken before splitting.
                     clone = orderManager.cloneSelection(order2, sel, false, origOrder.getSelection(sel.getRemoteId()) != null);

                     //Change order remote id and selection remote id for existing authorization
                     requests = authRequests.elements();

                     while (requests.hasMoreElements())
                     {
                        AuthRequest authRequest = (AuthRequest) requests.nextElement();
                        String selectionRemoteId = authRequest.getParam("SELECTION_REMOTE_ID");

                        // Every collected copy that points at the moved selection is repointed to
                        // order2 and the clone's id; moveLeft later matches on that clone id.
                        if (selectionRemoteId != null && selectionRemoteId.equals(sel.getRemoteId()))
                        {
                           authRequest.addParam("ORDER_REMOTE_ID", order2.getRemoteId());
                           authRequest.addParam("SELECTION_REMOTE_ID", clone.getRemoteId());
                        }
                     }

                     //Get rules for selection and add to order2 and remove from order1
                     try
                     {
                        // Each rule is cloned onto the clone in order2 and dropped from order1 for
                        // the source selection; if cloneRule throws, the remaining rules are
                        // skipped but the selection still moves.
                        Enumeration rules = order1.getRules(sel).elements();

                        while (rules.hasMoreElements())
                        {
                           Rule rule = (Rule) rules.nextElement();

                           order2.add(rule.cloneRule(), clone);
                           order1.remove(rule, sel);
                        }
                     }
                     catch (CloneNotSupportedException e)
                     {
                        e.printStackTrace();
                     }

                     order1.remove(sel);
                     order2.add(clone);

                     // Only enabled Printer announcers contribute statuses for the clone.
                     for (Announcer announcer : store.getAnnouncers())
                     {
                        if (announcer instanceof Printer && !announcer.isDisabled())
                           announcerStatus.addAll(clone.copyReferencedAnnouncerStatus(store, announcer));
                     }

                     // The source selection has already been removed from order1 and replaced by
                     // its clone, so it is released here.
                     sel.release();
                  }
                  finally
                  {
                     orderManager.getOrderLock().unlock();
                  }
               }
            }

            // refreshOrderView re-applies the old selected indices, so once the remembered
            // selection has left order1 the table selection is cleared; otherwise those indices
            // would land on other items.
            if (!order1.contains(origSel))
               orderTable1.clearSelection();

            orderTable1 = refreshOrderView(order1, orderPanel1, totalsPanel1, orderLabel1, orderDetailView1, orderTable1);
            orderTable2 = refreshOrderView(order2, orderPanel2, totalsPanel2, orderLabel2, orderDetailView2, orderTable2);
            // A send button is enabled only while its order has at least one selection.
            send1.setEnabled(order1.size() != 0);
            send2.setEnabled(order2.size() != 0);
         }
      }
      else if (obj == moveLeft)
      {
         // Mirrors moveRight, except that no requests are fetched from the store; only copies
         // gathered earlier are pointed back to order1 and the clone's id.
         if (orderTable2.getSelectedRowCount() > 0)
         {
            CustomerOrderTableModel model = (CustomerOrderTableModel) orderTable2.getModel();
            MainSelection origSel = null;

            for (int i = 0; i < orderTable2.getRowCount(); i++)
            {
               if (orderTable2.isRowSelected(i) && model.getSourceAt(i) instanceof MainSelection)
               {
                  MainSelection sel = (MainSelection) model.getSourceAt(i), clone;

                  orderManager.getOrderLock().lock();

                  try
                  {
                     origSel = sel;

                     if (sel.hasSelectionGroupRemoteId())
                        //Clone last selection in group
                        sel = (MainSelection) order2.getSelectionGroup(sel.getSelectionGroupRemoteId()).lastElement();

                     clone = orderManager.cloneSelection(order1, sel, false, origOrder.getSelection(sel.getRemoteId()) != null);

                     //Change order remote id and selection remote id for existing authorization
                     Enumeration requests = authRequests.elements();

                     while (requests.hasMoreElements())
                     {
                        AuthRequest authRequest = (AuthRequest) requests.nextElement();
                        String selectionRemoteId = authRequest.getParam("SELECTION_REMOTE_ID");

                        if (selectionRemoteId != null && selectionRemoteId.equals(sel.getRemoteId()))
                        {
                           authRequest.addParam("ORDER_REMOTE_ID", order1.getRemoteId());
                           authRequest.addParam("SELECTION_REMOTE_ID", clone.getRemoteId());
                        }
                     }

                     //Get rules for selection and add to order1 and remove from order2
                     try
                     {
                        Enumeration rules = order2.getRules(sel).elements();

                        while (rules.hasMoreElements())
                        {
                           Rule rule = (Rule) rules.nextElement();

                           order1.add(rule.cloneRule(), clone);
                           order2.remove(rule, sel);
                        }
                     }
                     catch (CloneNotSupportedException e)
                     {
                        e.printStackTrace();
                     }

                     order2.remove(sel);
                     order1.add(clone);
                     sel.release();

                     for (Announcer announcer : store.getAnnouncers())
                     {
                        if (announcer instanceof Printer && !announcer.isDisabled())
                           announcerStatus.addAll(clone.copyReferencedAnnouncerStatus(store, announcer));
                     }
                  }
                  finally
                  {
                     orderManager.getOrderLock().unlock();
                  }
               }
            }

            if (!order2.contains(origSel))
               orderTable2.clearSelection();

            orderTable1 = refreshOrderView(order1, orderPanel1, totalsPanel1, orderLabel1, orderDetailView1, orderTable1);
            orderTable2 = refreshOrderView(order2, orderPanel2, totalsPanel2, orderLabel2, orderDetailView2, orderTable2);
            send1.setEnabled(order1.size() != 0);
            send2.setEnabled(order2.size() != 0);
         }
      }
      else if (obj == split)
      {
         // A fresh empty split order is taken from order1 (order1 may lose a seat) and becomes
         // order2; orders.size() - 1 selects that new order in the list.
         order2 = splitOrder(order1);
         send2.setSource(order2);
         send2.setEnabled(false);
         // Clearing the old middle table keeps its row indices from being applied to the new
         // order's table.
         orderTable2.clearSelection();
         orderTable1 = refreshOrderView(order1, orderPanel1, totalsPanel1, orderLabel1, orderDetailView1, orderTable1);
         orderTable2 = refreshOrderView(order2, orderPanel2, totalsPanel2, orderLabel2, orderDetailView2, orderTable2);
         refreshOrdersList(orders.size() - 1);
      }
      else if (obj == splitBySeats)
         splitOrderBySeats();
      else if (obj == clearSelection1)
      {
         // Clearing first means refreshOrderView finds no selected rows to restore.
         orderTable1.clearSelection();
         orderTable1 = refreshOrderView(order1, orderPanel1, totalsPanel1, orderLabel1, orderDetailView1, orderTable1);
      }
      else if (obj == clearSelection2)
      {
         orderTable2.clearSelection();
         orderTable2 = refreshOrderView(order2, orderPanel2, totalsPanel2, orderLabel2, orderDetailView2, orderTable2);
      }
      else if (obj == splitItem1)
      {
         splitItems(order1, orderTable1);
         // Splitting changes the number of rows, so the stale selection is dropped before the
         // rebuild.
         orderTable1.clearSelection();
         orderTable1 = refreshOrderView(order1, orderPanel1, totalsPanel1, orderLabel1, orderDetailView1, orderTable1);
      }
      else if (obj == splitItem2)
      {
         splitItems(order2, orderTable2);
         orderTable2.clearSelection();
         orderTable2 = refreshOrderView(order2, orderPanel2, totalsPanel2, orderLabel2, orderDetailView2, orderTable2);
      }
      else if (obj == cancel)
      {
         //Release all the split orders that are created before the cancel
         Enumeration e = orders.elements();

         while (e.hasMoreElements())
            ((CustomerOrder) e.nextElement()).release();

         listener.actionPerformed(evt);
      }
   }

   /**
    * Walks the rows of the table as it was before any split and passes each selected MainSelection
    * to splitItem; rows of other kinds are ignored.
    */
   private void splitItems(CustomerOrder order, CustomerOrderTable currentTable)
   {
      if (currentTable.getSelectedRowCount() > 0)
      {
         CustomerOrderTableModel model = (CustomerOrderTableModel) currentTable.getModel();

         for (int i = 0; i < currentTable.getRowCount(); i++)
         {
            if (currentTable.isRowSelected(i) && model.getSourceAt(i) instanceof MainSelection)
               splitItem(order, (MainSelection) model.getSourceAt(i));
         }
      }
   }

   /**
    * With quantity N above 1, N clones of quantity 1 are added, so quantity 3 becomes three single
    * items; the original is then removed and released, and each clone keeps the original's
    * local-created value.
    */
   private void splitItem(CustomerOrder order, MainSelection selection)
   {
      if (selection.getQuantity() > 1)
      {
         for (int i = 0; i < selection.getQuantity(); i++)
         {
            MainSelection s = orderManager.cloneSelection(order, selection, false, origOrder.getSelection(selection.getRemoteId()) != null);

            s.setLocalCreated(selection.getLocalCreated());
            s.setQuantity(1);
            order.add(s);

            for (Announcer announcer : store.getAnnouncers())
            {
               if (announcer instanceof Printer && !announcer.isDisabled())
                  announcerStatus.addAll(s.copyReferencedAnnouncerStatus(store, announcer));
            }
         }

         order.remove(selection);
         selection.release();
      }
      else if (selection.getQuantity() == 1 && selection.getMultiplier() == 100)
      {
         // The dialog is modal, so setVisible(true) blocks until it closes and getMultiplier is
         // read afterwards.
         MultiplierDialog dialog = new MultiplierDialog(ValvaZa.getInstance(), true, new Font(Configuration.getFontName(), Font.BOLD, 2 * Configuration.getNumpadFontSize()), selection.getMultiplier());
         int count = 1;

         dialog.setTitle("/ " + selection.getName());
         dialog.setLocationRelativeTo(null);
         dialog.setVisible(true);
         dialog.dispose();

         // 25 gives 4 clones, 50 gives 2, and 100 gives 1, which leaves the item untouched; any
         // other value is negated, so a returned -3 gives 3 clones.
         switch (dialog.getMultiplier())
         {
            case 25:
               count = 4;
               break;
            case 50:
               count = 2;
               break;
            case 100:
               count = 1;
               break;
            default:
               count = -dialog.getMultiplier();
               break;
         }

         if (count != 1)
         {
            for (int i = 0; i < count; i++)
            {
               MainSelection s = orderManager.cloneSelection(order, selection, false, origOrder.getSelection(selection.getRemoteId()) != null);

               s.setLocalCreated(selection.getLocalCreated());
               s.setQuantity(1);
               // Each piece stores the multiplier exactly as the dialog returned it.
               s.setMultiplier(dialog.getMultiplier());
               order.add(s);

               for (Announcer announcer : store.getAnnouncers())
               {
                  if (announcer instanceof Printer && !announcer.isDisabled())
                     announcerStatus.addAll(s.copyReferencedAnnouncerStatus(store, announcer));
               }
            }

            order.remove(selection);
            selection.release();
         }
      }
   }

   /**
    * Handles a mouse release in the orders list: the selected row's order becomes order2, and
    * send2 is retargeted and enabled only if that order has selections.
    */
   public void handleCellSelection(MouseEvent e)
   {
      CustomerOrderTable table = (CustomerOrderTable) e.getSource();
      int rowIndex = table.getSelectedRow();

      order2 = (CustomerOrder) ((OrdersTableModel) table.getModel()).getSourceAt(rowIndex);
      send2.setSource(order2);
      send2.setEnabled(order2.size() != 0);
      // Clears the previous order's selection so its indices are not restored onto the newly shown
      // order.
      orderTable2.clearSelection();
      orderTable2 = refreshOrderView(order2, orderPanel2, totalsPanel2, orderLabel2, orderDetailView2, orderTable2);
   }

   /**
    * Builds a new table every time and returns it; callers must store the result back into their
    * table field, because the old table is dropped from the panel. The selection survives by
    * counting only non-String rows. Example: old rows [String, A, B, String, C] with rows 2 and 4
    * selected become item positions 1 and 2; in a new table with the same layout they map back to
    * rows 2 and 4.
    */
   public CustomerOrderTable refreshOrderView(CustomerOrder order, JPanel panel,
                                              CustomerOrderTotalsPanel totalsPanel, JLabel orderLabel,
                                              int orderDetailView, CustomerOrderTable currentTable)
   {
      Font orderDetailFont = new Font(Configuration.getFontName(), Configuration.getOrderDetailFontBold() ? Font.BOLD : Font.PLAIN, Configuration.getOrderDetailFontSize());
      JScrollPane orderView = new JScrollPane();
      JScrollBar scrollBar = orderView.getVerticalScrollBar();
      MouseAdapter mouseAdapter = new MouseAdapter();
      int[] selectedRows = new int[0];

      if (currentTable != null)
      {
         CustomerOrderTableModel model = (CustomerOrderTableModel) currentTable.getModel();
         selectedRows = currentTable.getSelectedRows();

         if (selectedRows.length > 0)
         {
            // Walking from the bottom, each String row at or above a selected index lowers that
            // index by one, turning table rows into item positions.
            for (int r = currentTable.getRowCount() - 1; r >= 0; r--)
            {
               if (model.getSourceAt(r) instanceof String)
                  for (int i = 0; i < selectedRows.length; i++)
                     if (selectedRows[i] >= r)
                        selectedRows[i]--;
            }
         }
      }

      // The table width is panel1's share: the divider location minus the divider size minus the
      // scrollbar width. For example, 400 - 10 - 17 gives 373. Both panes use this width, and the
      // collected auth request copies are passed along to the table.
      CustomerOrderTable orderTable = order.getTable(store, orderDetailFont, getFontMetrics(orderDetailFont), ((splitPane1.getDividerLocation() - splitPane1.getDividerSize()) - (int) Math.round(scrollBar.getPreferredSize().getWidth())), seatView, false, orderDetailView, true, authRequests);

      orderView.setViewportView(orderTable);
      // Multiple-interval selection lets several items move or split in one action.
      orderTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
      orderTable.addMouseListener(mouseAdapter);
      orderLabel.setText(getOrderLabel(order));
      panel.removeAll();
      panel.add(orderView);

      int offset = 0;
      CustomerOrderTableModel model = (CustomerOrderTableModel) orderTable.getModel();

      // offset counts String rows seen so far, so r - offset is the item position that is compared
      // with the saved positions.
      if (selectedRows.length > 0)
      {
         for (int r = 0; r < orderTable.getRowCount(); r++)
         {
            if (model.getSourceAt(r) instanceof String)
               offset++;
            else
            {
               for (int i = 0; i < selectedRows.length; i++)
               {
                  if (selectedRows[i] == r - offset)
                     orderTable.addRowSelectionInterval(r, r);
               }
            }
         }
      }

      panel.revalidate();
      // The totals panel is rebound on every refresh because order2 may now be a different order.
      totalsPanel.setOrder(order);
      totalsPanel.calculateTotals();
      totalsPanel.revalidate();
      return orderTable;
   }

   /**
    * Rebuilds the orders list over the shared orders Vector; row -1 leaves it unselected, and any
    * other row is selected and scrolled into view.
    */
   public void refreshOrdersList(int row)
   {
      OrdersTableModel model = new OrdersTableModel(orders);
      JScrollPane ordersView = new JScrollPane();
      ordersList = new CustomerOrderTable(model);
      ordersList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      ordersView.setViewportView(ordersList);
      // Written with the full AWT name because inside this class MouseAdapter means the inner
      // class below.
      MouseListener ml = new java.awt.event.MouseAdapter()
      {
         public void mouseReleased(MouseEvent e)
         {
            handleCellSelection(e);
         }
      };
      ordersList.addMouseListener(ml);
      ordersList.setFont(font);
      // Rows are 1.1 times the font height but never below the configured minimum button height; a
      // font height of 20 gives 22.
      ordersList.setRowHeight(Math.max((int) (getFontMetrics(font).getHeight() * 1.1), Configuration.getMinButtonHeight()));

      Dimension dimension = ordersList.getPreferredSize();

      // Only the width is forced, to the right pane's share; the preferred height is kept.
      dimension.width = rightPanelMaxWidth;
      ordersList.setPreferredSize(dimension);
      ordersList.setMaximumSize(dimension);
      ordersPanel.removeAll();
      ordersPanel.add(ordersView);

      if (row != -1)
      {
         ordersList.setRowSelectionInterval(row, row);
         ordersList.scrollRectToVisible(ordersList.getCellRect(row, 0, true));
      }
   }

   /**
    * Within this class this name shadows java.awt.event.MouseAdapter; it routes releases on order
    * tables to handleCellSelection(table, point).
    */
   class MouseAdapter extends java.awt.event.MouseAdapter
   {
      public void mouseReleased(MouseEvent e)
      {
         handleCellSelection((CustomerOrderTable) e.getSource(), e.getPoint());
      }
   }

   /**
    * Single-column model over the live orders Vector; it fires no change events, so the list is
    * rebuilt whenever orders changes.
    */
   class OrdersTableModel extends AbstractTableModel
   {
      protected Vector orders = null;

      public OrdersTableModel(Vector orders)
      {
         this.orders = orders;
      }

      public int getColumnCount()
      {
         return 1;
      }

      public int getRowCount()
      {
         return orders.size();
      }

      public Object getSourceAt(int rowIndex)
      {
         return orders.elementAt(rowIndex);
      }

      /**
       * Only column 0 exists, holding the order name; any other index returns null.
       */
      public Object getValueAt(int rowIndex, int columnIndex)
      {
         Object obj = null;
         CustomerOrder order = (CustomerOrder) orders.elementAt(rowIndex);

         switch (columnIndex)
         {
            case 0:
               obj = order.getName();
               break;
         }

         return obj;
      }

      public String getColumnName(int columnIndex)
      {
         String columnName = "";

         switch (columnIndex)
         {
            case 0:
               columnName = resource.getString("NAME");
               break;
         }

         return columnName;
      }
   }

   public CustomerOrder getOrder()
   {
      return order1;
   }

   /**
    * Hands out the split orders and turns off releaseOrders, so release() stops freeing them;
    * release() itself calls this method.
    */
   public Enumeration getOrders()
   {
      releaseOrders = false;
      return orders.elements();
   }

   /**
    * Returns the live set, not a copy.
    */
   public TreeSet<AnnouncerStatus> getAnnouncerStatus()
   {
      return announcerStatus;
   }

   /**
    * Clones the order without its contents under the order lock and appends it to orders first, so
    * the name suffix is the new size: with two split orders already present, "T4" yields "T4-3".
    */
   public CustomerOrder splitOrder(CustomerOrder order)
   {
      orderManager.getOrderLock().lock();

      try
      {
         CustomerOrder splitOrder = orderManager.cloneOrder(order, false, false, false, false, true);

         orders.addElement(splitOrder);
         splitOrder.setName(order.getName() + "-" + orders.size());
         splitOrder.setTerminal(terminal);
         //Split order of the seated type starts with one seat
         splitOrder.setSeats(splitOrder.getType() == -3 ? 1 : 0);

         //Take the split order's seat from the original order
         if (order.getSeats() > 1)
            order.setSeats(order.getSeats() - 1);
         else if (order.isEmpty())
            //Remove the seat if order is empty
            order.setSeats(0);

         // The clone starts with no activity logs.
         splitOrder.activityLogs.clear();
         splitOrder.setMaster();
         return splitOrder;
      }
      finally
      {
         orderManager.getOrderLock().unlock();
      }
   }

   /**
    * Splits order1 into one order per seat. The map from orderManager is keyed by seat, and
    * nothing happens unless it holds more than one entry.
    */
   public void splitOrderBySeats()
   {
      orderManager.getOrderLock().lock();

      try
      {
         TreeMap<Integer, CustomerOrder> splitOrders = orderManager.splitOrderBySeats(origOrder, order1);
         Iterator<CustomerOrder> iter = splitOrders.values().iterator();
         boolean firstOrder = true;

         if (splitOrders.size() > 1)
         {
            //If second order has no selections, remove from orders
            if (order2.size() == 0)
            {
               orders.removeElement(order2);
               order2.release();
            }

            //Add split orders and collect announcer status of their selections
            while (iter.hasNext())
            {
               CustomerOrder o = iter.next();

               //Set the order1 selections and set the name
               if (firstOrder)
               {
                  Vector removableSelections = new Vector();
                  int seat = splitOrders.firstKey().intValue();

                  firstOrder = false;
                  order1.setName(o.getName());

                  //Remove all selections not belonging to first seat
                  for (MainSelection selection : order1.getSelections())
                     if (selection.getSeat() != seat)
                        removableSelections.addElement(selection);

                  for (Enumeration s = removableSelections.elements(); s.hasMoreElements();)
                  {
                     MainSelection selection = (MainSelection) s.nextElement();

                     order1.remove(selection);
                     selection.release();
                  }

                  o.release();
               }
               else
                  orders.addElement(o);

               // Statuses are gathered from the selections of every returned order, the first one
               // included.
               for (MainSelection selection : o.getSelections())
                  for (Announcer announcer : store.getAnnouncers())
                  {
                     if (announcer instanceof Printer && !announcer.isDisabled())
                        announcerStatus.addAll(selection.copyReferencedAnnouncerStatus(store, announcer));
                  }
            }

            //Select first split order and enable send
            order2 = (CustomerOrder) orders.elementAt(0);
            send2.setSource(order2);
            send2.setEnabled(true);
            orderTable1.clearSelection();
            orderTable1 = refreshOrderView(order1, orderPanel1, totalsPanel1, orderLabel1, orderDetailView1, orderTable1);
            orderTable2.clearSelection();
            orderTable2 = refreshOrderView(order2, orderPanel2, totalsPanel2, orderLabel2, orderDetailView2, orderTable2);
            refreshOrdersList(0);
         }
      }
      finally
      {
         orderManager.getOrderLock().unlock();
      }
   }

   /**
    * Releases the split orders only if getOrders was never called, and always releases the
    * snapshot; order1 is never released here.
    */
   public void release()
   {
      //Only release the split orders if they were never handed out by getOrders
      if (releaseOrders)
      {
         Enumeration ordersEnum = getOrders();

         while (ordersEnum.hasMoreElements())
            ((CustomerOrder) ordersEnum.nextElement()).release();
      }

      origOrder.release();
   }

   public void mouseClicked(MouseEvent mouseEvent)
   {
   }

   public void mouseEntered(MouseEvent mouseEvent)
   {
   }

   public void mouseExited(MouseEvent mouseEvent)
   {
   }

   /**
    * A press on a header strip or its label opens that order's properties, then refreshes the
    * label with any new name or seat count.
    */
   public void mousePressed(MouseEvent mouseEvent)
   {
      Object source = mouseEvent.getSource();

      if (source == orderInfoPanel1 || source == orderLabel1)
      {
         showOrderProperties(order1);
         orderLabel1.setText(getOrderLabel(order1));
      }
      else if (source == orderInfoPanel2 || source == orderLabel2)
      {
         showOrderProperties(order2);
         orderLabel2.setText(getOrderLabel(order2));
      }
   }

   public void mouseReleased(MouseEvent mouseEvent)
   {
   }

   /**
    * The modal dialog blocks until closed; if it was not cancelled the name is applied, and seats
    * are applied only when the store does not calculate them.
    */
   private void showOrderProperties(CustomerOrder order)
   {
      OrderPropertiesDialog dialog = new OrderPropertiesDialog(ValvaZa.getInstance(), true, order, new Font(Configuration.getFontName(), Font.BOLD, Configuration.getFontSize()));

      dialog.setTitle(resource.getString("ORDER"));
      dialog.setLocationRelativeTo(null);
      dialog.setVisible(true);
      dialog.dispose();

      if (!dialog.isCancelled())
      {
         order.setName(dialog.getOrderName());

         if (Configuration.calculateSeats(store) == false)
            order.setSeats(dialog.getSeats());
      }
   }

   /**
    * For each collected copy, the live request with the same remote id is looked up in the store,
    * given the copy's two remapped params, and fired through the store manager. Copies with no
    * live request are skipped. The result is true if any request was updated.
    */
   public boolean updateAuthRequests()
   {
      boolean updated = false;
      Enumeration a = authRequests.elements();

      if (a.hasMoreElements())
      {
         while (a.hasMoreElements())
         {
            AuthRequest tmp = (AuthRequest) a.nextElement();
            AuthRequest authRequest = (AuthRequest) store.getAuthRequest(tmp.getRemoteId());

            if (authRequest != null)
            {
               authRequest.addParam("ORDER_REMOTE_ID", tmp.getParam("ORDER_REMOTE_ID"));
               authRequest.addParam("SELECTION_REMOTE_ID", tmp.getParam("SELECTION_REMOTE_ID"));
               Manager.getStoreManager().fireEvent(authRequest);
               updated = true;
            }
         }
      }

      return updated;
   }

   /**
    * Modal editor for an order's name and, when showSeats is set, its seat count; callers read
    * isCancelled, getOrderName and getSeats after it closes.
    */
   private class OrderPropertiesDialog extends JDialog implements ActionListener
   {
      private JLabel seatsLabel;
      private TextField seatsTextField;
      private JLabel orderNameLabel;
      private TextField orderNameTextField;
      private String orderName;
      private JPanel buttonPanel;
      private final Button okBtn = new Button(this);
      private final Button cancelBtn = new Button(this);
      private final ResourceBundle resource = ValvaZa.getResourceBundle();
      private boolean showSeats;
      private boolean cancelled = false;

      public OrderPropertiesDialog(Frame parent, boolean modal, CustomerOrder order, Font font)
      {
         super(parent, modal);
         initComponents(order, font);
      }

      /**
       * The grid starts as columns [5, pref, 5, pref, 5] and rows [5, pref, 5], and rows are
       * inserted ahead of the original pref row, which ends up holding the buttons. With seats
       * shown: seats at row 1, a gap, name at row 3, a gap, buttons at row 5. Without seats, the
       * name is at row 1 and the buttons at row 3.
       */
      private void initComponents(CustomerOrder order, Font font)
      {
         int row = 0;
         double[][] size = {{5, TableLayout.PREFERRED, 5, TableLayout.PREFERRED, 5}, //Columns
            {5, TableLayout.PREFERRED, 5}}; //Rows

         TableLayout layout = new TableLayout(size);
         // Seats are editable only when they are not calculated and the order type is -3, which is
         // the same test getOrderLabel uses.
         showSeats = Configuration.calculateSeats(store) == false && order.getType() == -3;
         seatsLabel = new JLabel(resource.getString("SEATS") + ": ");
         seatsTextField = new TextField();
         orderNameLabel = new JLabel(resource.getString("ORDER_NAME") + ": ");
         orderNameTextField = new TextField();
         buttonPanel = new JPanel();

         getContentPane().setLayout(layout);

         // Closing the window counts as cancel.
         addWindowListener(new WindowAdapter()
         {
            public void windowClosing(WindowEvent evt)
            {
               closeDialog(evt);
            }
         });

         if (showSeats)
         {
            row++;
            layout.insertRow(row, TableLayout.PREFERRED);
            seatsLabel.setFont(font);
            getContentPane().add(seatsLabel, "1," + row + ",R,C");

            seatsTextField.setColumns(4);
            seatsTextField.setFont(font);
            seatsTextField.setText(Integer.toString(order.getSeats()));
            seatsTextField.addMouseListener(new java.awt.event.MouseAdapter()
            {
               public void mouseClicked(MouseEvent evt)
               {
                  seatsTextFieldMouseClicked(evt);
               }
            });
            getContentPane().add(seatsTextField, "3," + row + ",L,C");
            row++;
            layout.insertRow(row, 5);
         }

         row++;
         layout.insertRow(row, TableLayout.PREFERRED);
         orderNameLabel.setFont(font);
         getContentPane().add(orderNameLabel, "1," + row + ",R,C");

         orderNameTextField.setColumns(20);
         orderNameTextField.setFont(font);
         orderNameTextField.setText(order.getName());
         orderNameTextField.addMouseListener(new java.awt.event.MouseAdapter()
         {
            public void mouseClicked(MouseEvent evt)
            {
               orderNameTextFieldMouseClicked(evt);
            }
         });
         getContentPane().add(orderNameTextField, "3," + row + ",L,C");

         row++;
         layout.insertRow(row, 5);
         row++;
         buttonPanel.setLayout(new FlowLayout());

         okBtn.setKey("OK");
         okBtn.setFont(font);
         okBtn.addActionListener(this);
         buttonPanel.add(okBtn);
         cancelBtn.setKey("CANCEL");
         cancelBtn.setFont(font);
         cancelBtn.addActionListener(this);
         buttonPanel.add(cancelBtn);
         // The button panel spans columns 1 through 3 and is centred.
         getContentPane().add(buttonPanel, "1," + row + ",3," + row + ",C,C");

         pack();
      }

      /**
       * Tapping the field opens a modal EditControl with overwrite on, and its text replaces the
       * field's text after it closes.
       */
      private void seatsTextFieldMouseClicked(MouseEvent evt)
      {
         EditControl editControl = new EditControl(ValvaZa.getInstance(), true, 1);

         editControl.setOverwrite(true);
         editControl.setTitle(resource.getString("ENTER_SEATS"));
         editControl.setText(seatsTextField.getText());
         editControl.setLocationRelativeTo(null);
         editControl.setVisible(true);
         editControl.dispose();
         seatsTextField.setText(editControl.getText());
      }

      private void orderNameTextFieldMouseClicked(MouseEvent evt)
      {
         EditControl editControl = new EditControl(ValvaZa.getInstance(), true, 0);

         editControl.setTitle(resource.getString("ENTER_ORDER_NAME"));
         editControl.setText(orderNameTextField.getText());
         editControl.setLocationRelativeTo(null);
         // Names are limited to 25 characters at entry.
         editControl.setMaxLength(25);
         editControl.setVisible(true);
         editControl.dispose();
         orderNameTextField.setText(editControl.getText());
      }

      /** Closes the dialog */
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
       * Set only when OK is pressed, so it stays null after a cancel; showOrderProperties reads it
       * only when the dialog was not cancelled.
       */
      public String getOrderName()
      {
         return orderName;
      }

      public void setOrderName(String name)
      {
         orderNameTextField.setText(name);
      }

      /**
       * Empty text counts as 0 seats; any other text is passed to Integer.parseInt.
       */
      public int getSeats()
      {
         return seatsTextField.getText().length() == 0 ? 0 : Integer.parseInt(seatsTextField.getText());
      }

      public void setSeats(int seats)
      {
         seatsTextField.setText(Integer.toString(seats));
      }

      /**
       * Requires a non-empty name and, when seats are shown, a non-empty, non-zero seat count; on
       * failure it shows a message and returns false.
       */
      private boolean checkInput()
      {
         boolean result = false;
         int fontSize = Configuration.getFontSize(), systemButtonFontSize = Configuration.getSystemButtonFontSize();

         if (orderName.length() != 0)
         {
            if (showSeats && (seatsTextField.getText().length() == 0 || Integer.parseInt(seatsTextField.getText()) == 0))
            {
               OptionPane.showMessageDialog(this, resource.getString("ENTER_SEATS"), new Font("Dialog", Font.BOLD, fontSize), new Font("Dialog", Font.BOLD, systemButtonFontSize), resource.getString("MESSAGE"), 0, 40, 3);
            }
            else
               result = true;
         }
         else
         {
            OptionPane.showMessageDialog(this, resource.getString("ENTER_ORDER_NAME"), new Font("Dialog", Font.BOLD, fontSize), new Font("Dialog", Font.BOLD, systemButtonFontSize), resource.getString("MESSAGE"), 0, 40, 3);
         }

         return result;
      }

      public void actionPerformed(ActionEvent event)
      {
         Object obj = event.getSource();

         if (obj == okBtn)
         {
            // The name is copied before validation, and the dialog stays open if checkInput
            // rejects the input.
            orderName = orderNameTextField.getText();

            if (checkInput())
            {
               setVisible(false);
               dispose();
            }
         }
         else if (obj == cancelBtn)
         {
            cancelled = true;
            setVisible(false);
            dispose();
         }
      }
   }

   /**
    * Builds the control for the global order manager's current order while holding its lock, then
    * swaps it into the main window. The ValvaZa instance is the outer listener for send, print and
    * cancel, and the width comes from the usable screen size.
    */
   public static void showSplitOrder(int orderDetailView)
   {
      Manager.getOrderManager().getOrderLock().lock();

      try
      {
         ValvaZa valvaZa = ValvaZa.getInstance();
         SplitOrderControl splitOrderControl =
                 new SplitOrderControl(ValvaZa.getStore(),
                                       ValvaZa.getTerminal(),
                                       Manager.getOrderManager(),
                                       Manager.getOrderManager().getOrder(),
                                       orderDetailView,
                                       new Font(Configuration.getFontName(), Font.BOLD, Configuration.getFontSize()),
                                       valvaZa,
                                       ValvaZa.getUsableSize().getWidth());

         valvaZa.changeWindowPanel(splitOrderControl);
      }
      finally
      {
         Manager.getOrderManager().getOrderLock().unlock();
      }
   }
}
