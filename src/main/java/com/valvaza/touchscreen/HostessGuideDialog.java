/*
 * Shows, for each wait-staff user of a store, how many qualifying orders they served, the seats on
 * those orders and the net sales (total minus tax). The figures appear in three tabs that order
 * the same data by tables, by seats or by net sales. A set of radio options picks the time window
 * an order must fall in. refresh() gathers one Stat per user, and each StatsTableModel takes its
 * own copies so its TreeSet sorts by that tab's criterion; formatTable then sizes the columns.
 * refresh() runs at construction, on any option change, on the Refresh button, after the minutes
 * field is edited and on every tick of a one-minute Swing Timer.
 */
package com.valvaza.touchscreen;

import com.d2asystems.util.Formatter;
import com.d2asystems.util.ResourceBundle;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstants;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Acts as the single ActionListener for the option buttons, the scroll, Refresh and Close buttons
 * and the timer, telling them apart by source in actionPerformed; it is also registered as the tab
 * pane's ChangeListener.
 */
public class HostessGuideDialog extends JDialog implements ActionListener, ChangeListener
{
    private JPanel main = null;
    private Font font = null;
    private Button refreshBtn = new Button(this, "REFRESH");
    private Button closeBtn = new Button(this, "CLOSE");

    private JPanel tablesServedButtonPanel = null;
    private Button tablesServedUpBtn = new Button(this);
    private Button tablesServedDownBtn = new Button(this);
    private JScrollPane tablesServedView = new JScrollPane();
    private Table tablesServedTable = null;
    
    private JPanel seatsButtonPanel = null;
    private Button seatsUpBtn = new Button(this);
    private Button seatsDownBtn = new Button(this);
    private JScrollPane seatsView = new JScrollPane();
    private Table seatsTable = null;
    
    private JPanel netSalesButtonPanel = null;
    private Button netSalesUpBtn = new Button(this);
    private Button netSalesDownBtn = new Button(this);
    private JScrollPane netSalesView = new JScrollPane();
    private Table netSalesTable = null;
    
    /**
     * Supplies the users that are listed and, for the clock-in option, their attendance; it is
     * also passed to each table model.
     */
    private Store store = null;
    private JRadioButton lastHour = null;
    private JRadioButton last30Min = null;
    private JRadioButton lastNumberOfMin = null;
    private TextField numberOfMin = null;
    private JLabel min = null;
    private JRadioButton lastClockin = null;
    private ButtonGroup optionGroup = new ButtonGroup();
    /**
     * Sends an ActionEvent to this dialog every 60,000 ms; it is started as the last step of
     * initComponents and stopped on either close path.
     */
    private Timer timer = new Timer(1000*60, this);
    private JTabbedPane tabbedPane = null;
    /**
     * Width used for layout and column sizing: the caller's width, widened if needed to fit the
     * since panel. refresh() reads it through formatTable, so it must be set before the first
     * refresh.
     */
    private double width = 0;
    
    /**
     * Uses a bold 24-point Dialog font and passes null for the Vector argument.
     */
    public HostessGuideDialog(Frame parent, boolean modal, User user, Store store, double width, double height)
    {
        this(parent, modal, new Font("Dialog", Font.BOLD, 24), user, store, null, width, height);
    }
    
    public HostessGuideDialog(Frame parent, boolean modal, Font font, User user, Store store, double width, double height)
    {
        super(parent, modal);
        initComponents(font, user, store, null, width, height);
    }
    
    public HostessGuideDialog(Frame parent, boolean modal, Font font, User user, Store store, Vector cashInOuts, double width, double height)
    {
        super(parent, modal);
        initComponents(font, user, store, cashInOuts, width, height);
    }
    
    
    
    
    /**
     * Builds the since options, the three tables with their scroll buttons, the tab pane and the
     * Refresh/Close bar, sizes the views from width and height, fills the tables once and packs
     * the dialog. Each table, view and button panel is set up the same way; only the model's sort
     * criterion differs.
     */
    private void initComponents(Font font, User user, Store store, Vector cashInOuts, double width, double height)
    {
        ResourceBundle resource = ValvaZa.getResourceBundle();
        JScrollBar tablesServedScrollBar = null;
        StatsTableModel tablesServedModel = null;
        JScrollBar seatsScrollBar = null;
        StatsTableModel seatsModel = null;
        JScrollBar netSalesScrollBar = null;
        StatsTableModel netSalesModel = null;
        
        int headerWidth = 0;
        int cellWidth = 0;
        int remainingCellWidth = 0;
        TableCellRenderer headerRenderer = null;
        
        JPanel buttonPanel = new JPanel(new FlowLayout());
        JPanel tablesServed = new JPanel(new BorderLayout());
        JPanel seats = new JPanel(new BorderLayout());
        JPanel netSales = new JPanel(new BorderLayout());
        JPanel since = new JPanel(new BorderLayout());
        JLabel sinceLbl = new JLabel(resource.getString("SINCE"));
        JPanel options = null;
        
        double pref = TableLayoutConstants.PREFERRED;
        double fill = TableLayoutConstants.FILL;
        // TableLayout grid: one fill column between 5-pixel margins, and rows for a top margin,
        // the tabs (fill), the since panel and the button bar (both preferred height) and a bottom
        // margin; the constraints "1,1", "1,2" and "1,3" below place components in these cells.
        double[][] size = { {5, fill, 5 }, { 5, fill, pref, pref, 5 } };

        this.font = font;
        this.store = store;    
        main = new JPanel();
        tablesServedButtonPanel = new JPanel();
        seatsButtonPanel = new JPanel();
        netSalesButtonPanel = new JPanel();
        lastHour = new JRadioButton(resource.getString("LAST_HOUR"));
        last30Min = new JRadioButton(resource.getString("LAST_30_MIN"));
        lastNumberOfMin = new JRadioButton(resource.getString("LAST"));
        numberOfMin = new TextField();
        lastClockin = new JRadioButton(resource.getString("LAST_CLOCKIN"));
        tabbedPane = new JTabbedPane();
        
        sinceLbl.setFont(font);
        options = new JPanel(new FlowLayout());
        lastHour.setFont(font);
        lastHour.addActionListener(this);
        optionGroup.add(lastHour);
        options.add(lastHour);
        last30Min.setFont(font);
        last30Min.addActionListener(this);
        optionGroup.add(last30Min);
        options.add(last30Min);
        lastClockin.setFont(font);
        lastClockin.addActionListener(this);
        optionGroup.add(lastClockin);
        options.add(lastClockin);
        lastNumberOfMin.setFont(font);
        lastNumberOfMin.addActionListener(this);
        optionGroup.add(lastNumberOfMin);
        options.add(lastNumberOfMin);
        numberOfMin.setColumns(4);
        // Starting value for the last-N-minutes option; isCustomerOrderQualified parses this text
        // as whole minutes.
        numberOfMin.setText("10");
        numberOfMin.setFont(font);
        options.add(numberOfMin);
        // Tapping the minutes field opens an EditControl instead of typing into the field, then
        // switches to the last-N-minutes option and refreshes.
        numberOfMin.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent evt)
            {
                TextField textField = (TextField)evt.getSource();
                EditControl editControl = new EditControl(ValvaZa.getInstance(), true, 1);
                editControl.setOverwrite(true);
                editControl.setTitle(ValvaZa.getResourceBundle().getString("MIN"));
                editControl.setMaxLength(5);
                editControl.setText(textField.getText());
                editControl.setLocationRelativeTo(null);
                editControl.setVisible(true);
                editControl.dispose();
                // The editor's text is read as soon as setVisible returns; an empty result keeps
                // the field's previous value.
                if (editControl.getText().length() > 0)
                    textField.setText(editControl.getText());
                // setSelected does not fire an ActionEvent, so refresh has to be called here
                // rather than left to actionPerformed.
                lastNumberOfMin.setSelected(true);
                refresh();
            }
        });
        min = new JLabel(resource.getString("MIN"));
        min.setFont(font);
        options.add(min);
        // Starts with the last-hour window; because the buttons share one ButtonGroup, exactly one
        // option stays selected from here on.
        lastHour.setSelected(true);
        since.add(sinceLbl, BorderLayout.NORTH);
        since.add(options, BorderLayout.CENTER);
        tablesServedScrollBar = tablesServedView.getVerticalScrollBar();
        // All three models read the same store, but each sorts by its own criterion, which fixes
        // the row order of its tab.
        tablesServedModel = new StatsTableModel(store, StatsTableModel.SORT_BY_TABLES);
        seatsScrollBar = seatsView.getVerticalScrollBar();
        seatsModel = new StatsTableModel(store, StatsTableModel.SORT_BY_SEATS);
        netSalesScrollBar = netSalesView.getVerticalScrollBar();
        netSalesModel = new StatsTableModel(store, StatsTableModel.SORT_BY_NET_SALES);
        
        TableLayout layout = new TableLayout(size);
        layout.setVGap(5);
        layout.setHGap(5);
        main.setLayout(layout);
        
        getContentPane().setLayout(new BorderLayout());
        tablesServedTable = new Table(tablesServedModel);
        tablesServedTable.setFont(font);
        // Rows are at least 1.1 times the font's line height, truncated to int; a 28-pixel line
        // height gives 30 (28 × 1.1 = 30.8).
        tablesServedTable.setRowHeight(Math.max((int)(getFontMetrics(font).getHeight()*1.1), tablesServedTable.getHeight()));
        tablesServedView.setViewportView(tablesServedTable);
        tablesServedTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        
        // Each table gets its own listener that forwards mouse releases to handleCellSelection.
        MouseListener ml = new MouseAdapter()
        {
            public void mouseReleased(MouseEvent e)
            {
                handleCellSelection(e);
            }
        };
        tablesServedTable.addMouseListener(ml);
        
        seatsTable = new Table(seatsModel);
        seatsTable.setFont(font);
        seatsTable.setRowHeight(Math.max((int)(getFontMetrics(font).getHeight()*1.1), seatsTable.getHeight()));
        seatsView.setViewportView(seatsTable);
        seatsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        
        ml = new MouseAdapter()
        {
            public void mouseReleased(MouseEvent e)
            {
                handleCellSelection(e);
            }
        };
        seatsTable.addMouseListener(ml);

        netSalesTable = new Table(netSalesModel);
        netSalesTable.setFont(font);
        netSalesTable.setRowHeight(Math.max((int)(getFontMetrics(font).getHeight()*1.1), netSalesTable.getHeight()));
        netSalesView.setViewportView(netSalesTable);
        netSalesTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        
        ml = new MouseAdapter()
        {
            public void mouseReleased(MouseEvent e)
            {
                handleCellSelection(e);
            }
        };
        netSalesTable.addMouseListener(ml);
        
        // Closing the window through its frame goes through closeDialog, so the timer is stopped
        // as well.
        addWindowListener(new WindowAdapter()
    	{
            public void windowClosing(WindowEvent evt)
            {
                closeDialog(evt);
            }
        });
        
        tablesServedButtonPanel.setLayout(new FlowLayout());
        tablesServedUpBtn.setIcon(new ImageIcon(this.getClass().getResource("images/arrow_up.gif")));
        tablesServedUpBtn.setFont(font);
        tablesServedUpBtn.addActionListener(this);
        tablesServedButtonPanel.add(tablesServedUpBtn);
        tablesServedDownBtn.setIcon(new ImageIcon(this.getClass().getResource("images/arrow_down.gif")));
        tablesServedDownBtn.setFont(font);
        tablesServedDownBtn.addActionListener(this);
        tablesServedButtonPanel.add(tablesServedDownBtn);

        seatsButtonPanel.setLayout(new FlowLayout());
        seatsUpBtn.setIcon(new ImageIcon(this.getClass().getResource("images/arrow_up.gif")));
        seatsUpBtn.setFont(font);
        seatsUpBtn.addActionListener(this);
        seatsButtonPanel.add(seatsUpBtn);
        seatsDownBtn.setIcon(new ImageIcon(this.getClass().getResource("images/arrow_down.gif")));
        seatsDownBtn.setFont(font);
        seatsDownBtn.addActionListener(this);
        seatsButtonPanel.add(seatsDownBtn);

        netSalesButtonPanel.setLayout(new FlowLayout());
        netSalesUpBtn.setIcon(new ImageIcon(this.getClass().getResource("images/arrow_up.gif")));
        netSalesUpBtn.setFont(font);
        netSalesUpBtn.addActionListener(this);
        netSalesButtonPanel.add(netSalesUpBtn);
        netSalesDownBtn.setIcon(new ImageIcon(this.getClass().getResource("images/arrow_down.gif")));
        netSalesDownBtn.setFont(font);
        netSalesDownBtn.addActionListener(this);
        netSalesButtonPanel.add(netSalesDownBtn);
        
        refreshBtn.setFont(font);
        refreshBtn.addActionListener(this);
        buttonPanel.add(refreshBtn);
        closeBtn.setFont(font);
        closeBtn.addActionListener(this);
        buttonPanel.add(closeBtn);
        
        tablesServed.add(tablesServedView, BorderLayout.CENTER);
        tablesServed.add(tablesServedButtonPanel, BorderLayout.SOUTH);
        seats.add(seatsView, BorderLayout.CENTER);
        seats.add(seatsButtonPanel, BorderLayout.SOUTH);
        netSales.add(netSalesView, BorderLayout.CENTER);
        netSales.add(netSalesButtonPanel, BorderLayout.SOUTH);
        // Tabs keep the dialog font's family and style but take the system button size from
        // Configuration.
        tabbedPane.setFont(new Font(font.getName(), font.getStyle(), Configuration.getSystemButtonFontSize()));
        tabbedPane.setTabLayoutPolicy(JTabbedPane.WRAP_TAB_LAYOUT);
        tabbedPane.addChangeListener(this);
        tabbedPane.addTab(resource.getString("BY_TABLES"), tablesServed);
        tabbedPane.addTab(resource.getString("BY_SEATS"), seats);
        tabbedPane.addTab(resource.getString("BY_NET_SALES"), netSales);

        tablesServedTable.setRowHeight(Math.max((int)(getFontMetrics(font).getHeight()*1.1), tablesServedTable.getHeight()));
        seatsTable.setRowHeight(Math.max((int)(getFontMetrics(font).getHeight()*1.1), seatsTable.getHeight()));
        netSalesTable.setRowHeight(Math.max((int)(getFontMetrics(font).getHeight()*1.1), netSalesTable.getHeight()));
        // Widens the dialog to the since panel's preferred width when the caller's width is
        // smaller, so all the options and the minutes field fit on one row.
        this.width = Math.max(width, since.getPreferredSize().getWidth());
        // Every scroll view and the tab pane get 95% of the width and 80% of the height; width
        // 1000 and height 700 give 950 × 560.
        Dimension dimension = new Dimension((int)(0.95*this.width), (int)(0.80*height));
        tablesServedView.setPreferredSize(dimension);
        tablesServedView.setMinimumSize(dimension);
        seatsView.setPreferredSize(dimension);
        seatsView.setMinimumSize(dimension);
        netSalesView.setPreferredSize(dimension);
        netSalesView.setMinimumSize(dimension);
        tabbedPane.setPreferredSize(dimension);
        tabbedPane.setMinimumSize(dimension);    
        // Fills the tables only after this.width is set, because formatTable sizes columns from
        // it; with the initial 0 the first column would get a negative preferred width.
        refresh();
        main.add(tabbedPane, "1,1,C,C");
        main.add(since, "1,2,L,C");
        main.add(buttonPanel, "1,3,C,C");
        
        getContentPane().add(main, BorderLayout.CENTER);
        // Fixed size: pack() lays the dialog out around the preferred sizes set above.
        setResizable(false);
        pack();
        // The timer starts last, after the first refresh; its initial delay equals its delay, so
        // the first tick comes one minute after construction.
        timer.start();
    }

    
    
    
    /**
     * Gives every column except the first a right-aligned renderer and a preferred width wide
     * enough for its header and every cell. The first, left-aligned column gets whatever is left
     * of 95% of width. This runs after each setStats because the cell texts, and so their widths,
     * change with the data.
     */
    private void formatTable(Table table, StatsTableModel model, double width)
    {
        int headerWidth = 0, cellWidth = 0, remainingCellWidth = (int)(0.95*width);
        TableColumn column = null;
        TableCellRenderer headerRenderer = table.getTableHeader().getDefaultRenderer();
        Component comp = null;
        
        for (int col = 0; col < model.getColumnCount(); col++)
        {
            cellWidth = 0;
            column = table.getColumnModel().getColumn(col);
            if (col != 0)
            {
                // Each measured cell gets 20 pixels of padding, but only half of it is charged
                // against the first column's share below.
                int filler = 20;
                column.setCellRenderer(new StatsRenderer(SwingConstants.RIGHT));
                // The header is measured with the table header's default renderer, called here
                // with a null table.
                comp = headerRenderer.getTableCellRendererComponent(null, column.getHeaderValue(), false, false, 0, col);
                headerWidth = comp.getPreferredSize().width;
                for (int row = 0; row < model.getRowCount(); row++)
                {
                    // Measures every row's value through the StatsRenderer just installed and
                    // keeps the widest, including padding.
                    comp = table.getCellRenderer(row, col).getTableCellRendererComponent(table, model.getValueAt(row, col), false, false, 0, col);
                    cellWidth = Math.max(comp.getPreferredSize().width + filler, cellWidth);
                }
                // The column is never narrower than its header plus 6 pixels.
                cellWidth = Math.max(headerWidth+6, cellWidth);
                // With width 800 the budget starts at 760. A column whose widest cell is 60 and
                // whose header is 50 gets max(80, 56) = 80 and takes 80 - 10 = 70, leaving 690 for
                // the remaining columns and finally the first.
                remainingCellWidth -= (cellWidth - (filler/2));
                column.setPreferredWidth(cellWidth);
            }
            else
            {
                column.setCellRenderer(new StatsRenderer(SwingConstants.LEFT));
            }
        }
        // the first column takes whatever width the other columns leave
        column = table.getColumnModel().getColumn(0);
        column.setPreferredWidth(remainingCellWidth);
    }
    
    
    
    
    /**
     * Stops the timer before disposing, so no further refresh runs against the closed dialog.
     */
    private void closeDialog(WindowEvent evt)
    {
        timer.stop();
        setVisible(false);
        dispose();
    }
    
    
    
    
    public void handleCellSelection(MouseEvent e)
    {
    }
    
    
    
    /**
     * Recomputes every wait-staff user's figures for the selected window and pushes them to all
     * three tables. Users with no qualifying orders still get a row of zeros. The Stats gathered
     * here carry no model, so this set is ordered by user only; each model then re-sorts its own
     * copies.
     */
    public void refresh()
    {
        TreeSet stats = new TreeSet();
        
        for (Enumeration e = store.getUsers(); e.hasMoreElements();)
        {
            User u = (User)e.nextElement();
            
            if (u.isWaitStaff(store))
            {
                int tableCount = 0;
                int seats = 0;
                long netSales = 0L;
                
                // Every order the order manager holds for the user is tested against the current
                // window, and each qualifying order counts as one table.
                for (Enumeration o = Manager.getOrderManager().getOrders(u); o.hasMoreElements();)
                {
                    CustomerOrder order = (CustomerOrder)o.nextElement();
                    if (isCustomerOrderQualified(u, order))
                    {
                        tableCount++;
                        seats += order.getSeats();
                        // Net sales add the order total minus its tax, summed as a long; an order
                        // with total 2500 and tax 200 adds 2300.
                        netSales += order.getTotal() - order.getTax();
                    }
                }
                // Two users that compare equal through User.compareTo would collapse into one
                // entry in this TreeSet.
                stats.add(new Stat(null, u, tableCount, seats, netSales));
            }
        }
      
        ((StatsTableModel)tablesServedTable.getModel()).setStats(stats);
        // Column widths are recomputed after each setStats because the model's text values have
        // changed.
        formatTable(tablesServedTable, (StatsTableModel)tablesServedTable.getModel(), width);
        ((StatsTableModel)seatsTable.getModel()).setStats(stats);
        formatTable(seatsTable, (StatsTableModel)seatsTable.getModel(), width);
        ((StatsTableModel)netSalesTable.getModel()).setStats(stats);
        formatTable(netSalesTable, (StatsTableModel)netSalesTable.getModel(), width);
    }
    
    
    

    /**
     * Any option button triggers a refresh. The buttons are matched by identity, so each one
     * scrolls its own table's viewport, refreshes or closes. The timer's tick also refreshes, and
     * events from other sources are ignored.
     */
    public void actionPerformed(ActionEvent evt)
    {
        Object obj = evt.getSource();
        
        if (obj instanceof JRadioButton)
            refresh();
        else      
        if (obj instanceof Button)
        {
            if (obj ==  tablesServedUpBtn)
                tablesServedTable.scrollUp(tablesServedView.getViewport());
            else
            if (obj ==  tablesServedDownBtn)
                tablesServedTable.scrollDown(tablesServedView.getViewport());
            else
            if (obj ==  seatsUpBtn)
                seatsTable.scrollUp(seatsView.getViewport());
            else
            if (obj ==  seatsDownBtn)
                seatsTable.scrollDown(seatsView.getViewport());
            else
            if (obj ==  netSalesUpBtn)
                netSalesTable.scrollUp(netSalesView.getViewport());
            else
            if (obj ==  netSalesDownBtn)
                netSalesTable.scrollDown(netSalesView.getViewport());
            else
            if (obj == refreshBtn)
                refresh();
            else
            if (obj == closeBtn)
            {
                // Same steps as closeDialog, so the timer is stopped before the dialog goes away.
                timer.stop();
                setVisible(false);
                dispose();
            }
        }
        else
        if (obj instanceof Timer)
        {
            // The minute tick re-evaluates the window, so rows change as orders age out of it even
            // when no new orders arrive.
            refresh();
        }
    }
    
    
    
    public void stateChanged(ChangeEvent e)
    {
    }
    
    

    /**
     * Decides whether an order falls in the selected window and so counts toward the user's
     * figures. The result stays false when no option is selected or, for the clock-in option, when
     * the store has no clocked-in attendance for the user.
     */
    public boolean isCustomerOrderQualified(User user, CustomerOrder order)
    {
        boolean qualified = false;
        
        // The clock-in option compares the order's local creation time with the attendance's final
        // start. The others compare elapsed milliseconds: under 3,600,000 for the last hour, under
        // 1,800,000 for the last 30 minutes, and under 600,000 for the default text "10". The
        // multiplication is done in long, so large minute counts do not overflow int. Minutes text
        // that is not a whole number makes Integer.parseInt throw NumberFormatException.
        if (lastClockin.isSelected())
        {
            Attendance attendance = store.getClockedInAttendance(user);
            if (attendance != null)
                if (order.getLocalCreated() > attendance.getFinalStart().getTime())
                    qualified = true;
        }
        else
        if (lastHour.isSelected())
            qualified = order.getLocalCreatedElapsed() < 1000L * 60L * 60L;
        else
        if (last30Min.isSelected())
            qualified = order.getLocalCreatedElapsed() < 1000L * 60L * 30L;
        else
        if (lastNumberOfMin.isSelected())
            qualified = order.getLocalCreatedElapsed() < 1000L * 60L * Integer.parseInt(numberOfMin.getText());
        
        return qualified;
    }
    
    
    
    

    /**
     * Cell renderer that applies one fixed horizontal alignment, a per-row background colour map
     * and no focus border; formatTable installs one on each column.
     */
    private class StatsRenderer extends DefaultTableCellRenderer
    {
        protected Color defaultColor = null;
        protected Color color = null;
        protected int alignment = SwingConstants.LEFT;
        /**
         * Maps a row index to a background colour; rows with no entry use the table's background
         * when not selected.
         */
        protected Hashtable rowColors = new Hashtable();
        
        
        public StatsRenderer(int alignment)
        {
            this.alignment = alignment;
        }

        
        
        
        /**
         * Also paints the renderer itself in the given colour and makes it opaque, keeping the
         * earlier background in defaultColor.
         */
        public StatsRenderer(int alignment, Color color)
        {
            this(alignment);
            defaultColor = getBackground();
            this.color = color;
            this.setBackground(color);
            this.setOpaque(true);
        }

        
        
        
        /**
         * Returns null when no colour was set for the row; Integer keys match by value, so a new
         * Integer for the same row finds the entry.
         */
        public Color getColor(int row)
        {
            return (Color)rowColors.get(new Integer(row));
        }
        
        
        
        
        public void setColor(int row, Color color)
        {
            rowColors.put(new Integer(row), color);
        }
        
            
        
           
        /**
         * Starts from DefaultTableCellRenderer's label, then overrides its alignment, border and
         * background. Selection takes precedence over a row colour, which takes precedence over
         * the table background.
         */
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) 
        {
            Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            Color rowColor = getColor(row);
            StatsTableModel model = (StatsTableModel)table.getModel();
             
            setBorder(noFocusBorder);
            if (comp instanceof JLabel)
                ((JLabel)comp).setHorizontalAlignment(alignment);
            if (isSelected)
                comp.setBackground(table.getSelectionBackground());
            else
                if (rowColor != null)
                    comp.setBackground(rowColor);
                else
                    comp.setBackground(table.getBackground());
            // An Icon value is shown as the label's icon.
            if (value instanceof Icon)
                this.setIcon((Icon)value);
            
            return comp;
        }
    }

    
    

    /**
     * Presents a TreeSet of Stats as four columns: server name, tables, seats and net sales.
     * sortBy is set once in the constructor and decides the row order through Stat.compareTo.
     */
    private class StatsTableModel extends AbstractTableModel
    {
        public static final int SORT_BY_TABLES = 0;
        public static final int SORT_BY_SEATS = 1;
        public static final int SORT_BY_NET_SALES = 2;
        
        protected Store store = null;
        protected int sortBy = SORT_BY_TABLES;
        /**
         * Null until the first setStats, which makes the table show zero rows.
         */
        protected TreeSet stats = null;
        protected int columns = 4;
        protected ResourceBundle resource = ValvaZa.getResourceBundle();
          

        
        public StatsTableModel(Store store, int sortBy)
        {
            this.store = store;
            this.sortBy = sortBy;
        }
        
        
        
        
        public int getSortBy()
        {
            return sortBy;
        }
        
        
        
        
        /**
         * Replaces the previous set with copies of the given Stats and tells listeners that all
         * data changed; the given set itself is not modified.
         */
        public void setStats(TreeSet s)
        {
            // copies bound to this model so they sort by its criterion
            Iterator iter = s.iterator();
            stats = new TreeSet();
            
            while (iter.hasNext())
            {
                Stat stat = (Stat)iter.next();
                stats.add(new Stat(this, stat.user, stat.tables, stat.seats, stat.netSales));
            }
            
            fireTableDataChanged();
        }
        
        
        
        
        public int getColumnCount()
        {
            return columns;
        }
        

        public int getRowCount()
        {
            return stats == null ? 0 : stats.size();
        }
        
        
        public Object getSourceAt(int rowIndex)
        {
            // Rebuilds an array from the set on every call, so row n is the n-th Stat in ascending
            // sort order.
            return stats == null ? null : stats.toArray()[rowIndex];
        }

        
        
        /**
         * Column 0 is the user's name, columns 1 and 2 are the counts as strings, and column 3 is
         * the net sales through Formatter.formatAmount; any other column gives null.
         */
        public Object getValueAt(int rowIndex, int columnIndex)
        {
            Stat stat = (Stat)getSourceAt(rowIndex);
            Object obj = null;
            
            switch (columnIndex)
            {
                case 0 : obj = stat.user.getName();
                        break;
                      
                case 1 : obj = (Object)Integer.toString(stat.tables);
                        break;
                        
                case 2 : obj = (Object)Integer.toString(stat.seats);
                        break;
                       
                case 3 : obj = (Object)Formatter.formatAmount(stat.netSales);
                        break;
            }
            
            return obj;
        }

         
         
        /**
         * The net sales column is headed by the currency symbol resource; an out-of-range index
         * gives an empty name.
         */
        public String getColumnName(int columnIndex)
        {
            String columnName = "";
            
            switch (columnIndex)
            {
                case 0 : columnName = resource.getString("SERVER");
                        break;
                        
                case 1 : columnName = resource.getString("TABLES");
                        break;
                        
                case 2 : columnName = resource.getString("SEATS");
                        break;
                        
                case 3 : columnName = resource.getString("CURRENCY_SYMBOL");
                        break;
            }
            
            return columnName;
        }
    }

    
    
    
    /**
     * One user's figures for the window; model is null for the set built in refresh and is set for
     * each table's copies.
     */
    private class Stat implements Comparable
    {
        StatsTableModel model = null;
        User user = null;
        int tables = 0;
        int seats = 0;
        long netSales = 0;
                
        public Stat(StatsTableModel model, User user, int tables, int seats, long netSales)
        {
            this.model = model;
            this.user = user;
            this.tables = tables;
            this.seats = seats;
            this.netSales = netSales;
        }
        
    
        
        
        /**
         * Orders ascending by the bound model's criterion and falls back to User.compareTo on a
         * tie. For tables 3 versus 5 the result is -1, so the 3-table user is listed first. Only
         * this Stat's model is consulted, not the other Stat's, and o must be a Stat or the cast
         * fails.
         */
        public int compareTo(Object o)
        {
            int result = 0;
            
            // The same object compares as 0 without looking at its fields; Stat does not override
            // equals, so this is an identity test.
            if (!this.equals(o))
            {
                // Without a model the order is by user alone; a model whose sortBy matches none of
                // the three constants leaves the result at 0.
                if (model != null)
                {
                    if (model.getSortBy() == StatsTableModel.SORT_BY_TABLES)
                    {
                        if (tables > ((Stat)o).tables)
                            result = 1;
                        else
                        if (tables == ((Stat)o).tables)
                            result = 0;
                        else
                            result = -1;
                        // A tie on the count falls back to the user's own ordering, so distinct
                        // users with equal counts remain separate entries in the set.
                        if (result == 0)
                            result =  user.compareTo(((Stat)o).user);
                    }
                    else
                    if (model.getSortBy() == StatsTableModel.SORT_BY_SEATS)
                    {
                        if (seats > ((Stat)o).seats)
                            result = 1;
                        else
                        if (seats == ((Stat)o).seats)
                            result = 0;
                        else
                            result = -1;
                        if (result == 0)
                            result =  user.compareTo(((Stat)o).user);
                    }
                    else
                    if (model.getSortBy() == StatsTableModel.SORT_BY_NET_SALES)
                    {
                        if (netSales > ((Stat)o).netSales)
                            result = 1;
                        else
                        if (netSales == ((Stat)o).netSales)
                            result = 0;
                        else
                            result = -1;
                        if (result == 0)
                            result =  user.compareTo(((Stat)o).user);
                    }
                }
                else
                    result = user.compareTo(((Stat)o).user);
            }
            
            return result;
        }
    }
}
