/*
 * Builds a touchscreen panel that lets the signed-in user pick one store report, narrow it by
 * shift, recipe group, server or start time, and then print or view it. The constructor reads the
 * user's grants once, builds the option list, selects the first report the user may run and then
 * calls refresh(), which enables or disables each filter for the chosen report. Every radio
 * button, combo box, date/time control and button sends its events to actionPerformed. That method
 * ends with refresh(), so the controls stay in step with the selection. The Print and View buttons
 * send the work to one report builder. Text reports come back as line vectors and go to
 * TextAreaDialog. The hourly and labor reports come back as HTML and open in WebViewDialog.
 */
package com.valvaza.touchscreen;

import com.d2asystems.util.ResourceBundle;
import com.d2asystems.util.Status;
import com.valvaza.RecipeGroup;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;

import org.apache.xmlrpc.XmlRpcException;

/**
 * Acts as the ActionListener for all of its own controls, so one handler both runs reports and
 * keeps the filters up to date.
 */
public class ReportControl extends JPanel implements java.awt.event.ActionListener
{
	/**
	 * Localized strings for every label. The "ALL" string from it also serves as a marker item in
	 * the users, shifts and recipe group combos.
	 */
	private final ResourceBundle resource = ValvaZa.getResourceBundle();

	/**
	 * info holds the help text across the top, and menu holds the report options and filters on
	 * the left.
	 */
	private JPanel info;
	private JPanel menu;

	/**
	 * Report choices. All but the three by-server ones share one ButtonGroup, so at most one
	 * report is selected at a time. reportCashOut joins that group only when the cash in/out
	 * module is off.
	 */
	private JRadioButton reportDaily = null;
	private JRadioButton reportSalesStatus = null;
	private JRadioButton reportPayments = null;
	private JRadioButton reportAreas = null;
	private JRadioButton reportCashOut = null;
	private JRadioButton reportSalesByServerByGroup = null;
	private JRadioButton reportPPA = null;
	private JRadioButton reportServerDetail = null;
	private JRadioButton reportServerCreditCards = null;
	/**
	 * These three choose the start of the by-server reports: since the store opened, since the
	 * server's last clock-in, or from a picked date and time. getOption maps them to 0, 1 and 2.
	 */
	private JRadioButton reportSinceLastOpen = null;
	private JRadioButton reportSinceLastClockin = null;
	private JRadioButton reportByDate = null;
	private JRadioButton reportHourlySales = null;
	private JRadioButton reportHourlyLaborCost = null;
	private JRadioButton reportLaborCostByShift = null;

	/**
	 * Labels and combos for the recipe group and server filters. refresh() enables or disables
	 * them and may add or remove an "ALL" entry at index 0.
	 */
	private JLabel server = null;
	private JLabel group = null;
	private JComboBox users = null;
	private JComboBox recipeGroups = null;
	private JComboBox shifts = null;
	/**
	 * Supply the day and the hour:minute that getStartDate joins when reportByDate is selected.
	 */
	private DateControl dateControl = null;
	private TimeControl timeControl = null;
	private Button printBtn = null;
	private Button viewBtn = null;

	private Font font = null;
	private Store store = null;
	private User user = null;
	/**
	 * Permission flags read once at construction. They drive which report is selected and enabled
	 * first, and the user combo in refresh(). canPrintAreas is read from the PRINT_DAILY_REPORT
	 * grant.
	 */
	private boolean canPrintDailyReport = false;
	private boolean canPrintSalesStatus = false;
	private boolean canPrintAreas = false;
	private boolean canPrintPayments = false;
	private boolean canPrintSalesByServer = false;
	private boolean canPrintServerDetail = false;
	/**
	 * reportOnAnyStartTime enables the by-date option and its date/time controls.
	 * allowLoginWithoutClockin decides whether since-last-clock-in is offered as the default.
	 */
	private boolean reportOnAnyStartTime = false;
	private boolean allowLoginWithoutClockin = false;

	/**
	 * Re-entry guard for refresh(). Adding, removing or selecting combo items there fires action
	 * events back into actionPerformed, which would call refresh() again.
	 */
	private boolean insideRefresh = false;

    /**
     * Uses a bold 24-point Dialog font. The combos and date/time controls are drawn 1.25 times
     * larger, at 30 points.
     */
    public ReportControl(Store store, User user, double maxWidth)
    {
    	this(store, user, new Font("Dialog", Font.BOLD, 24), maxWidth);
    }

    public ReportControl(Store store, User user, Font font, double maxWidth)
    {
    	initComponents(store, user, font, maxWidth);
    }

    /**
     * Builds the whole panel in one pass: help text at the top (NORTH), options and filters on the
     * left (WEST), and the Print/View button bar at the bottom (SOUTH). It ends with refresh(), so
     * the first enable state matches the report selected by default. maxWidth sets the help text
     * width and the button bar width.
     */
    private void initComponents(Store store, User user, Font font, double maxWidth)
    {
    	final JTextArea infoText = new JTextArea(resource.getString("REPORT_INFO"));
    	final Vector buttons = new Vector();

    	final BorderLayout layout = new BorderLayout();
    	final GridBagLayout menuLayout = new GridBagLayout();
    	final ButtonGroup optionGroup = new ButtonGroup();
    	final ButtonGroup byServerOptionGroup = new ButtonGroup();
    	// The TreeMap sorts users by name. Two enabled users with the same name keep only the one
    	// enumerated last.
    	final TreeMap orderedUsers = new TreeMap();
    	// Group names are collected in a TreeSet, so they come out sorted and without duplicates.
    	// The RecipeGroup TreeSet orders by RecipeGroup's own compareTo.
    	final TreeSet<String> orderedRecipeGroupGroups = new TreeSet<String>();
    	final TreeSet<RecipeGroup> orderedRecipeGroups = new TreeSet<RecipeGroup>();
    	// Shifts are loaded once. If there are none, the shift combo is never placed on screen.
    	final Vector shiftsVector = Reports.getShifts(store);

    	Iterator shiftIter = null;
    	final boolean moduleTimeAttendance = Boolean.parseBoolean(store.getParam("MODULE_TIME_ATTENDANCE"));
    	int gridy = 0;
    	final GridLayout gridLayout = new GridLayout();
    	final boolean cashInOutModule = Boolean.parseBoolean(store.getParam("MODULE_CASH_IN_OUT"));

    	// Grants are read before the widgets are built, because the later setSelected/setEnabled
    	// calls depend on them.
    	allowLoginWithoutClockin = user.isGranted("ALLOW_LOGIN_WITHOUT_CLOCKIN");
        reportOnAnyStartTime = user.isGranted("REPORT_ON_ANY_START_TIME");
        reportDaily = new JRadioButton(resource.getString("REPORT_DAILY"));
        reportSalesStatus = new JRadioButton(resource.getString("RPT_SALES_STATUS"));
        reportAreas = new JRadioButton(resource.getString("RPT_AREAS"));
        reportPayments = new JRadioButton(resource.getString("RPT_PAYMENTS"));
        reportCashOut = new JRadioButton(resource.getString("RPT_CASH_OUT"));
        reportSalesByServerByGroup = new JRadioButton(resource.getString("RPT_SALES_BY_SERVER_BY_GROUP"));
        reportPPA = new JRadioButton(resource.getString("RPT_PPA"));
        reportServerDetail = new JRadioButton(resource.getString("RPT_SERVER_DETAIL"));
        reportServerCreditCards = new JRadioButton(resource.getString("RPT_SERVER_CREDIT_CARDS"));
        reportSinceLastOpen = new JRadioButton(resource.getString("RPT_SALES_SERVER_LAST_OPEN"));
        reportSinceLastClockin = new JRadioButton(resource.getString("RPT_SALES_SERVER_LAST_CLOCKIN"));
        reportByDate = new JRadioButton(resource.getString("RPT_SALES_SERVER_BY_DATE"));
        reportHourlySales = new JRadioButton(resource.getString("RPT_HOURLY_SALES"));
        reportHourlyLaborCost = new JRadioButton(resource.getString("RPT_HOURLY_LABOR_COST"));
        reportLaborCostByShift = new JRadioButton(resource.getString("RPT_LABOR_COST_BY_SHIFT"));
        users = new JComboBox();
        recipeGroups = new JComboBox();
        shifts = new JComboBox();
        printBtn = new Button(this, "PRINT");
        viewBtn = new Button(this, "VIEW");

    	this.font = font;
    	this.store = store;
    	this.user = user;
        canPrintDailyReport = user.isGranted("PRINT_DAILY_REPORT");
        canPrintSalesStatus = user.isGranted("PRINT_SALES_STATUS_REPORT");
        canPrintAreas = user.isGranted("PRINT_DAILY_REPORT");
        canPrintPayments = user.isGranted("PRINT_PAYMENTS_REPORT");
        canPrintSalesByServer = user.isGranted("PRINT_SALES_BY_SERVER_REPORT");
        canPrintServerDetail = user.isGranted("PRINT_SERVER_DETAIL_REPORT");
        info = new JPanel();
        menu = new JPanel();

    	layout.setVgap(2);
        setLayout(layout);

        // Disabled users are skipped, so they never show up in the server combo.
        Enumeration usersEnum = store.getUsers();
        while (usersEnum.hasMoreElements()){
        	User u = (User)usersEnum.nextElement();
        	if(!u.isDisabled()){
            	orderedUsers.put(u.getName(), u);
        	}
        }
        orderedRecipeGroups.addAll(store.getRecipeGroupsVector());

        // The "ALL" entry at index 0 stays selected by default. getDailyReport treats any item
        // that is not a Reports.Shift as a whole-day report.
        shifts.addItem(resource.getString("ALL"));
        shifts.setSelectedIndex(0);
        for(Enumeration e=shiftsVector.elements(); e.hasMoreElements();) {
			Reports.Shift s = (Reports.Shift)e.nextElement();
			shifts.addItem(s);
        }

        shifts.setFont(new Font(font.getName(), font.getStyle(), (int)Math.round(font.getSize() * 1.25)));
        shifts.addActionListener(this);

        infoText.setFont(new Font(font.getName(), Font.BOLD | Font.ITALIC, Configuration.getControlInfoFontSize()));
        infoText.setLineWrap(true);
        infoText.setWrapStyleWord(true);
        infoText.setBackground(new Color(153,153,153));
        infoText.setPreferredSize(new Dimension((int)maxWidth, 50));
        infoText.setMinimumSize(new Dimension((int)maxWidth, 50));
        info.setLayout(new GridLayout());
        info.setBackground(new Color(153,153,153));
        info.add(infoText);
        this.add(info, java.awt.BorderLayout.NORTH);

        menu.setLayout(menuLayout);
        menu.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));

        optionGroup.add(reportDaily);
        optionGroup.add(reportSalesStatus);
        optionGroup.add(reportHourlySales);
        optionGroup.add(reportHourlyLaborCost);
        optionGroup.add(reportLaborCostByShift);
        optionGroup.add(reportAreas);
        optionGroup.add(reportPayments);
        // With the cash in/out module on, reportCashOut stays outside the group and off the panel.
        // Its setSelected expression below also includes !cashInOutModule, so it can never be
        // selected outside the group.
        if(!cashInOutModule){
        	optionGroup.add(reportCashOut);
        }
        optionGroup.add(reportSalesByServerByGroup);
        optionGroup.add(reportPPA);
        optionGroup.add(reportServerDetail);
        optionGroup.add(reportServerCreditCards);

        byServerOptionGroup.add(reportSinceLastOpen);
        byServerOptionGroup.add(reportSinceLastClockin);
        byServerOptionGroup.add(reportByDate);

        // With rows fixed at 6, GridLayout ignores the column count and uses ceil(items/6)
        // columns. Ten options give 2 columns, and so do twelve.
        gridLayout.setColumns(1);
        gridLayout.setRows(6);
        JPanel menuOption = new JPanel(gridLayout);
        JPanel daily = new JPanel(new BorderLayout());

        reportDaily.setFont(font);
        reportDaily.addActionListener(this);
        // The default selection falls to the first report the user may run. Each later setSelected
        // expression requires every earlier permission to be false. Example: a user with only
        // PRINT_PAYMENTS_REPORT gets Payments, since canPrintAreas also comes from the daily
        // grant.
        reportDaily.setSelected(canPrintDailyReport);
        reportDaily.setEnabled(canPrintDailyReport);
        daily.add(reportDaily, BorderLayout.WEST);
        if (shiftsVector.size()>0) {
        	daily.add(shifts, BorderLayout.EAST);
		}
        menuOption.add(daily);

        reportSalesStatus.setFont(font);
        reportSalesStatus.addActionListener(this);
        reportSalesStatus.setSelected(!canPrintDailyReport && canPrintSalesStatus);
        reportSalesStatus.setEnabled(canPrintSalesStatus);
        menuOption.add(reportSalesStatus);
        
        reportHourlySales.setFont(font);
        reportHourlySales.addActionListener(this);
        reportHourlySales.setEnabled(canPrintDailyReport);
        menuOption.add(reportHourlySales);
        
        reportHourlyLaborCost.setFont(font);
        reportHourlyLaborCost.addActionListener(this);
        reportHourlyLaborCost.setEnabled(canPrintDailyReport);
        menuOption.add(reportHourlyLaborCost);
        
        reportLaborCostByShift.setFont(font);
        reportLaborCostByShift.addActionListener(this);
        reportLaborCostByShift.setEnabled(canPrintDailyReport);
        menuOption.add(reportLaborCostByShift);

        reportAreas.setFont(font);
        reportAreas.addActionListener(this);
        reportAreas.setSelected(!canPrintDailyReport && !canPrintSalesStatus && canPrintAreas);
        reportAreas.setEnabled(canPrintAreas);
        menuOption.add(reportAreas);

        reportPayments.setFont(font);
        reportPayments.addActionListener(this);
        reportPayments.setSelected(!canPrintDailyReport && !canPrintSalesStatus && !canPrintAreas && canPrintPayments);
        reportPayments.setEnabled(canPrintPayments);
        menuOption.add(reportPayments);

        reportCashOut.setFont(font);
        reportCashOut.addActionListener(this);
        reportCashOut.setSelected(!canPrintDailyReport && !canPrintSalesStatus && !canPrintAreas && !canPrintPayments && canPrintSalesByServer && !cashInOutModule);
        reportCashOut.setEnabled(canPrintSalesByServer);
        if(!cashInOutModule){
        	menuOption.add(reportCashOut);
        }

        reportSalesByServerByGroup.setFont(font);
        reportSalesByServerByGroup.addActionListener(this);
        // It uses the same condition as reportCashOut apart from the module check. In the shared
        // ButtonGroup the later setSelected(true) replaces the earlier one, so this option is the
        // one that ends up selected.
        reportSalesByServerByGroup.setSelected(!canPrintDailyReport && !canPrintSalesStatus && !canPrintAreas && !canPrintPayments && canPrintSalesByServer);
        reportSalesByServerByGroup.setEnabled(canPrintSalesByServer);
        menuOption.add(reportSalesByServerByGroup);

        reportPPA.setFont(font);
        reportPPA.addActionListener(this);
        reportPPA.setSelected(false);
        reportPPA.setEnabled(canPrintSalesByServer);
        // PPA is shown only when the store supports order type -3 or has a seat-count recipe
        // group. Its button is still built and enabled by permission either way.
        if((store.isOrderTypeSupported(-3))||store.hasUseForSeatCountRecipeGroup()){
        	menuOption.add(reportPPA);
        }

        reportServerDetail.setFont(font);
        reportServerDetail.addActionListener(this);
        reportServerDetail.setSelected(!canPrintDailyReport && !canPrintSalesStatus && !canPrintAreas && !canPrintPayments && !canPrintSalesByServer && canPrintServerDetail);
        reportServerDetail.setEnabled(canPrintServerDetail);
        menuOption.add(reportServerDetail);

        reportServerCreditCards.setFont(font);
        reportServerCreditCards.addActionListener(this);
        // The expression matches reportServerDetail's. Within the ButtonGroup this later call
        // wins, so Server Credit Cards is the one left selected.
        reportServerCreditCards.setSelected(!canPrintDailyReport && !canPrintSalesStatus && !canPrintAreas && !canPrintPayments && !canPrintSalesByServer && canPrintServerDetail);
        reportServerCreditCards.setEnabled(canPrintServerDetail);
        menuOption.add(reportServerCreditCards);


        GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.gridx = 0;
        // The option grid takes row 0 across both columns, with a 30-pixel gap below it. The
        // filter rows after it sit in column 1.
        gridBagConstraints.gridy = gridy++;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 30, 0);
        menu.add(menuOption, gridBagConstraints);

        for(Iterator usersIter=orderedUsers.keySet().iterator(); usersIter.hasNext();){
        	User u = (User)orderedUsers.get((String)usersIter.next());
            users.addItem(u);
            // Preselects the signed-in user if that user is in the list, for example when not
            // disabled. Otherwise the combo keeps its default first item.
            if (user.equals(u)){
            	users.setSelectedItem(u);
            }
        }
        users.setFont(new Font(font.getName(), font.getStyle(), (int)Math.round(font.getSize() * 1.25)));
        users.addActionListener(this);

        // Only non-null, non-empty group names are kept.
        for(RecipeGroup recipeGroup : orderedRecipeGroups){
        	if((recipeGroup.getGroup()!=null)&&(recipeGroup.getGroup().length()>0)){
        		orderedRecipeGroupGroups.add(recipeGroup.getGroup());
        	}
        }
        if(!orderedRecipeGroupGroups.isEmpty()){
			for(String recipeGroupGroup : orderedRecipeGroupGroups){
				recipeGroups.addItem(recipeGroupGroup);
			}
        }
        // The empty string separates group names above from single recipe groups below. While it
        // is selected and the combo is enabled, refresh() disables both Print and View.
        recipeGroups.addItem("");
        for(RecipeGroup recipeGroup : orderedRecipeGroups){
        	recipeGroups.addItem(recipeGroup);
        }
        recipeGroups.setFont(new Font(font.getName(), font.getStyle(), (int)Math.round(font.getSize() * 1.25)));
        recipeGroups.addActionListener(this);

        // A blank label in column 0 sets the width of that column, so every filter row in column 1
        // appears indented under the option grid.
        JLabel indent = new JLabel("      ");
        indent.setFont(font);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = gridy;
        menu.add(indent, gridBagConstraints);

        menuOption = new JPanel(new BorderLayout());
        group = new JLabel(resource.getString("GROUP") + ": ");
        group.setFont(font);
        menuOption.add(group, java.awt.BorderLayout.CENTER);
        menuOption.add(recipeGroups, java.awt.BorderLayout.EAST);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = gridy++;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.gridwidth = java.awt.GridBagConstraints.REMAINDER;
        menu.add(menuOption, gridBagConstraints);

        menuOption = new JPanel(new BorderLayout());
        server = new JLabel(resource.getString("SERVER") + ": ");
        server.setFont(font);
        menuOption.add(server, java.awt.BorderLayout.CENTER);
        menuOption.add(users, java.awt.BorderLayout.EAST);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = gridy++;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.gridwidth = java.awt.GridBagConstraints.REMAINDER;
        menu.add(menuOption, gridBagConstraints);

        // The since-last-clock-in row exists only with the time and attendance module. Its
        // listener and default selection are added only if the user may pick any start time or
        // must clock in to log in.
        if(moduleTimeAttendance){
        	menuOption = new JPanel(new BorderLayout());
            reportSinceLastClockin.setFont(font);
            if(reportOnAnyStartTime || !allowLoginWithoutClockin){
                reportSinceLastClockin.addActionListener(this);
                reportSinceLastClockin.setSelected(!allowLoginWithoutClockin);
            }
            menuOption.add(reportSinceLastClockin, java.awt.BorderLayout.CENTER);
        	gridBagConstraints = new java.awt.GridBagConstraints();
        	gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
            gridBagConstraints.gridx = 1;
            gridBagConstraints.gridy = gridy++;
            gridBagConstraints.gridwidth = 2;
            gridBagConstraints.gridwidth = java.awt.GridBagConstraints.REMAINDER;
            menu.add(menuOption, gridBagConstraints);
        }

        menuOption = new JPanel(new BorderLayout());
        reportSinceLastOpen.setFont(font);
        reportSinceLastOpen.addActionListener(this);
        // Selected when clock-ins are off or not required for login. This is the case where
        // since-last-clock-in was not selected above, so the by-server group always gets a
        // default.
        reportSinceLastOpen.setSelected(!moduleTimeAttendance || allowLoginWithoutClockin);
        menuOption.add(reportSinceLastOpen, java.awt.BorderLayout.CENTER);
    	gridBagConstraints = new java.awt.GridBagConstraints();
    	gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = gridy++;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.gridwidth = java.awt.GridBagConstraints.REMAINDER;
        menu.add(menuOption, gridBagConstraints);

        menuOption = new JPanel(new BorderLayout());
        reportByDate.setFont(font);
        reportByDate.addActionListener(this);
        reportByDate.setSelected(false);
        JPanel dateTime = new JPanel(new BorderLayout());
        // Both controls start at the current time and report changes to this panel, which triggers
        // refresh().
        dateControl = new DateControl(new Date(), new Font(font.getName(), font.getStyle(), (int)Math.round(font.getSize() * 1.25)), this);
        dateTime.add(dateControl, java.awt.BorderLayout.WEST);
        JLabel label = new JLabel(" - ");
        label.setFont(font);
        dateTime.add(label, java.awt.BorderLayout.CENTER);
        timeControl = new TimeControl(new Date(), new Font(font.getName(), font.getStyle(), (int)Math.round(font.getSize() * 1.25)), this);
        dateTime.add(timeControl, java.awt.BorderLayout.EAST);
        menuOption.add(reportByDate, java.awt.BorderLayout.CENTER);
        menuOption.add(dateTime, java.awt.BorderLayout.EAST);
    	gridBagConstraints = new java.awt.GridBagConstraints();
    	gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = gridy++;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.gridwidth = java.awt.GridBagConstraints.REMAINDER;
        menu.add(menuOption, gridBagConstraints);

        this. add(menu, java.awt.BorderLayout.WEST);

        printBtn.setFont(font);
        printBtn.addActionListener(this);
        buttons.addElement(printBtn);

        viewBtn.setFont(font);
        viewBtn.addActionListener(this);
        buttons.addElement(viewBtn);

        this. add(
            new ButtonControl(
            	buttons,
            	font,
            	0,
            	maxWidth,
            	100.0
        	),
            java.awt.BorderLayout.SOUTH
        );

    	// Must run after every widget exists, because refresh() reads and changes nearly all of
    	// them.
    	refresh();
        revalidate();
    }

    /**
     * Sets which filters apply to the selected report. Cash Out, Server Detail and Server Credit
     * Cards use the start options and the server combo. The labor reports use the start options
     * only. Sales-by-group and PPA use the recipe group combo. All other reports use no filters.
     * It also adds or removes the "ALL" entries and sets the Print and View buttons.
     */
    private void refresh() {
    	if (!insideRefresh) {
    		insideRefresh = true;
	    	if(reportCashOut.isSelected() || reportServerDetail.isSelected() || reportServerCreditCards.isSelected()){
				reportSinceLastClockin.setEnabled(reportOnAnyStartTime || !allowLoginWithoutClockin);
				reportSinceLastOpen.setEnabled(true);
				reportByDate.setEnabled(reportOnAnyStartTime);
				group.setEnabled(false);
				recipeGroups.setEnabled(false);
				server.setEnabled(true);
				// Only users who may print the daily report can pick another server. Everyone else
				// stays on the preselected user.
				users.setEnabled(canPrintDailyReport);
				dateControl.setEnabled(reportOnAnyStartTime);
				timeControl.setEnabled(reportOnAnyStartTime);
				// These cases need one specific server, so "ALL" is removed and a User must be
				// chosen. For the since-open and by-date Cash Out report, "ALL" is put back at
				// index 0.
				if(reportSinceLastClockin.isSelected() || reportServerDetail.isSelected() || reportServerCreditCards.isSelected()){
					if(users.getItemAt(0).equals(resource.getString("ALL"))){
						users.removeItemAt(0);
					}
				}
				else{
					if((reportSinceLastOpen.isSelected() || reportByDate.isSelected()) && !users.getItemAt(0).equals(resource.getString("ALL"))){
						users.insertItemAt(resource.getString("ALL"), 0);
					}
				}
			}
			else if(reportLaborCostByShift.isSelected() || reportHourlyLaborCost.isSelected()){
				// The since-last-clock-in option keeps its enabled state from the last branch that
				// set it.
				reportSinceLastOpen.setEnabled(true);
				reportByDate.setEnabled(reportOnAnyStartTime);
				group.setEnabled(false);
				recipeGroups.setEnabled(false);
				server.setEnabled(false);
				users.setEnabled(false);
				dateControl.setEnabled(reportOnAnyStartTime);
				timeControl.setEnabled(reportOnAnyStartTime);
			}
			else if(reportSalesByServerByGroup.isSelected() || reportPPA.isSelected()){
				reportSinceLastClockin.setEnabled(false);
				reportSinceLastOpen.setEnabled(false);
				reportByDate.setEnabled(false);
				group.setEnabled(true);
				recipeGroups.setEnabled(true);
				server.setEnabled(false);
				users.setEnabled(false);
				dateControl.setEnabled(false);
				timeControl.setEnabled(false);
				// Sales by server by group drops the "ALL" entry. PPA adds it back at the top and
				// selects it, so PPA starts with every group.
				if(reportSalesByServerByGroup.isSelected() && recipeGroups.getItemAt(0).equals(resource.getString("ALL"))){
					recipeGroups.removeItemAt(0);
				}
				else if(reportPPA.isSelected() && !recipeGroups.getItemAt(0).equals(resource.getString("ALL"))){
					recipeGroups.insertItemAt(resource.getString("ALL"), 0);
					recipeGroups.setSelectedIndex(0);
				}
			}
			else{
				reportSinceLastClockin.setEnabled(false);
				reportSinceLastOpen.setEnabled(false);
				reportByDate.setEnabled(false);
				group.setEnabled(false);
				recipeGroups.setEnabled(false);
				server.setEnabled(false);
				users.setEnabled(false);
				dateControl.setEnabled(false);
				timeControl.setEnabled(false);
			}
			shifts.setEnabled(reportDaily.isSelected());
	        // View needs a usable recipe group choice only when that combo applies. With the empty
	        // separator selected, both buttons turn off.
	        viewBtn.setEnabled(!recipeGroups.isEnabled() || !recipeGroups.getSelectedItem().equals(""));
	        // The hourly and labor reports have no print path. They come back as HTML and are only
	        // shown, so Print stays off while one of them is selected.
	        printBtn.setEnabled(!reportHourlySales.isSelected() && !reportHourlyLaborCost.isSelected() && !reportLaborCostByShift.isSelected() && (!recipeGroups.isEnabled() || !recipeGroups.getSelectedItem().equals("")));
	        insideRefresh = false;
		}
    }

	/**
	 * Print and View find the selected report in a fixed order and call its builder. Any other
	 * event only falls through to refresh(). A builder that returns null shows nothing. This
	 * happens when updates are pending, or after a server error that has already been reported in
	 * a dialog.
	 */
	public void actionPerformed(java.awt.event.ActionEvent actionEvent) {
		if (actionEvent.getSource()==printBtn || actionEvent.getSource()==viewBtn) {
			Vector docs = null;
			Vector lines = null;
			StringBuffer htmlContent = null;
			if (reportDaily.isSelected()) {
				docs = getDailyReport();
			}
			else if (reportSalesStatus.isSelected()) {
				lines = getReportSalesStatus();
			}
			else if (reportAreas.isSelected()) {
				lines = getReportAreas();
			}
			else if (reportPayments.isSelected()) {
				lines = getReportPayments();
			}
			else if (reportCashOut.isSelected()) {
				lines = getReportByServer();
			}
			else if (reportSalesByServerByGroup.isSelected()) {
				lines = getReportSalesByServerByGroup(recipeGroups.getSelectedItem());
			}
			else if (reportPPA.isSelected()) {
				lines = getReportPPA(recipeGroups.getSelectedItem());
			}
			else if (reportServerDetail.isSelected()) {
				lines = getReportServerDetail();
			}
			else if (reportServerCreditCards.isSelected()) {
				lines = getReportServerCreditCards();
			}
			else if (reportHourlySales.isSelected()) {
				htmlContent = getReportHourlySales();
			}
			else if (reportHourlyLaborCost.isSelected()) {
				htmlContent = getReportHourlyLaborCost();
			}
			else if (reportLaborCostByShift.isSelected()) {
				htmlContent = getReportLaborCostByShift();
			}

			// Single-list reports are wrapped as a one-document vector, so print and view take the
			// same shape as the daily report.
			if (lines!=null) {
				docs = new Vector();
				docs.addElement(lines);
			}

			if (docs!=null) {
				if (actionEvent.getSource()==printBtn) {
					TextAreaDialog.print(this, store, docs);
				}else{
					view(docs);
				}
			}

			// HTML reports open in a modal web dialog at 95% of the usable screen size. For
			// example, a 1000x800 area gives a 950x760 dialog. setVisible blocks until it closes,
			// and then dispose releases it.
			if(htmlContent!=null){
				WebViewDialog dialog = new WebViewDialog(ValvaZa.getInstance(), true, new Font(Configuration.getFontName(), Font.BOLD, Configuration.getFontSize()), 0.95*ValvaZa.getUsableSize().getWidth());
				dialog.setTitle(resource.getString("REPORT"));
				dialog.setSize((int)(0.95*ValvaZa.getUsableSize().getWidth()), (int)(0.95*ValvaZa.getUsableSize().getHeight()));
				dialog.setLocationRelativeTo(null);
				dialog.disableGoButton(true);
				dialog.loadContent(htmlContent.toString());
				dialog.setVisible(true);
				dialog.dispose();
			}
		}
		// Runs after every event, including radio and combo changes, so the filters match the new
		// selection.
		refresh();
	}

	/**
	 * Returns the server picked in the combo, but only when one of the three start options is
	 * selected. It returns null when the selection is the "ALL" string or no start option is
	 * selected.
	 */
	public User getUser() {
		User u = null;
		if (reportSinceLastOpen.isSelected() || reportSinceLastClockin.isSelected() || reportByDate.isSelected()) {
			u = users.getSelectedItem() instanceof User ? (User)users.getSelectedItem() : null;
		}
		return u;
	}

	/**
	 * Returns a report stored on the store if one exists. Otherwise it builds the report, but only
	 * when the store manager reports no pending updates; if updates are pending it returns null.
	 * With a shift chosen, the result is one document: header, shift report, footer. With "ALL",
	 * each generated document gets the same header and footer.
	 */
	private Vector<Vector<String>> getDailyReport() {
		Vector<Vector<String>> docs = null;
		final StoreManager storeManager = Manager.getStoreManager();
		if(store.lastCloseReport!=null){
			docs = store.getLastCloseReport();
		}
		else if (!storeManager.hasUpdatesPending(user, true, true, new Status())) {
			final Vector<String> header = Reports.getCloseReportHeader(store, store.getOpenedOn(), new Date(), false);
			if (shifts.getSelectedItem() instanceof Reports.Shift) {
				Vector<String> lines = new Vector<String>();
				docs = new Vector<Vector<String>>();
				lines.addAll(header);
				lines.addAll(Reports.getCloseReport(store, Manager.getOrderManager(), (Reports.Shift)shifts.getSelectedItem(), 42));
				lines.addAll(Reports.getReportFooter());
				docs.addElement(lines);
			}
			else {
				docs = Reports.getCloseReport(store, Manager.getOrderManager(), 42);
				Vector lines = null;
				for(Enumeration r=docs.elements();r.hasMoreElements();) {
					lines = (Vector)r.nextElement();
					// The header is copied for each document so that prepending does not change
					// the shared header. The document is then cleared and refilled in place, which
					// changes the vectors already held by docs.
					Vector clone = (Vector)header.clone();
					clone.addAll(lines);
					clone.addAll(Reports.getReportFooter());
					lines.clear();
					lines.addAll(clone);
				}
			}
		}
		return docs;
	}

	/**
	 * Fetches the Cash Out report from the store's server for the chosen server (null for "ALL").
	 * It passes the start option and start time from getOption and getStartDate. Outside by-date
	 * mode that start time is the current time. On IOException or XmlRpcException it shows the
	 * communication error and returns null.
	 */
	private Vector getReportByServer() {
		Vector lines = null;
		final StoreManager storeManager = Manager.getStoreManager();
		User s = getUser();

		// The pending-update check uses the chosen server, not the signed-in user, unlike the
		// store-wide reports below.
		if (!storeManager.hasUpdatesPending(s, true, true, new Status())) {
			try {
				StoreClient storeClient = new StoreClient(Long.toString(store.getId()), store.getPassword());
				int option = getOption();
				Date start = getStartDate();
				lines = storeClient.getReport(StoreClient.getServerUrl(store), store, "ReportTxtSalesByServer.jsp", option, start, s, 42);
			}
			catch (IOException | XmlRpcException e) {
				e.printStackTrace();
				OptionPane.showMessageDialog(
					this, 
					resource.getString("SERVER_COMM_ERROR"), 
					new Font("Dialog", Font.BOLD, Configuration.getFontSize()),
					new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), 
					resource.getString("PRINT"), 
					0, 
					40, 
					3
				);
			}
		}
		return lines;
	}

	/**
	 * Runs only when no updates are pending for the signed-in user. It covers the time since the
	 * store opened.
	 */
	private Vector getReportSalesStatus() {
		Vector<String> lines = null;
		final StoreManager storeManager = Manager.getStoreManager();
		if (!storeManager.hasUpdatesPending(user, true, true, new Status())) {
			lines = Reports.getSalesStatusReport(store, Manager.getOrderManager(), store.getOpenedOn(), 42);
		}
		return lines;
	}

	private Vector getReportAreas() {
		Vector<String> lines = null;
		final StoreManager storeManager = Manager.getStoreManager();
		if (!storeManager.hasUpdatesPending(user, true, true, new Status())) {
			lines = Reports.getSalesByAreaReport(store, Manager.getOrderManager(), store.getOpenedOn(), 42);
		}
		return lines;
	}

	private Vector getReportPayments() {
		Vector<String> lines = null;
		final StoreManager storeManager = Manager.getStoreManager();
		if (!storeManager.hasUpdatesPending(user, true, true, new Status())) {
			lines = Reports.getPaymentListReport(store, Manager.getOrderManager(), store.getOpenedOn(), 42);
		}
		return lines;
	}

	/**
	 * The start time is the store's opening by default, the server's first listed attendance final
	 * start for since-last-clock-in, or the picked time for by-date. A start earlier than the
	 * opening is moved up to it. For example, a store opened at 08:00 and a picked 06:30 give
	 * 08:00. A server with no attendance records passes null through unchanged.
	 */
	private Vector getReportServerDetail() {
		Vector<String> lines = null;
		final StoreManager storeManager = Manager.getStoreManager();
		User s = getUser();
		if (!storeManager.hasUpdatesPending(s, true, true, new Status())) {
			Date from = store.getOpenedOn();
			if(reportSinceLastClockin.isSelected()){
				Vector attendance = store.getAttendanceVector(s);
				from = (attendance.size()>0) ? ((Attendance)attendance.elementAt(0)).getFinalStart() : null;
			}
			else if(reportByDate.isSelected()){
				from = getStartDate();
			}
			if(from!=null && from.before(store.getOpenedOn())){
				from = store.getOpenedOn();
			}
			lines = Reports.getServerDetailReport(store, Manager.getOrderManager(), s, from, 42);
		}
		return lines;
	}

	/**
	 * Uses the same start time rules as getReportServerDetail, but builds the server's credit card
	 * report.
	 */
	private Vector getReportServerCreditCards() {
		Vector<String> lines = null;
		final StoreManager storeManager = Manager.getStoreManager();
		User s = getUser();
		if (!storeManager.hasUpdatesPending(s, true, true, new Status())) {
			Date from = store.getOpenedOn();
			if(reportSinceLastClockin.isSelected()){
				Vector attendance = store.getAttendanceVector(s);
				from = (attendance.size()>0) ? ((Attendance)attendance.elementAt(0)).getFinalStart() : null;
			}
			else if(reportByDate.isSelected()){
				from = getStartDate();
			}
			if(from!=null && from.before(store.getOpenedOn())){
				from = store.getOpenedOn();
			}
			lines = Reports.getServerCreditCardReport(store, Manager.getOrderManager(), s, from, 42);
		}
		return lines;
	}

	/**
	 * recipeGroup is whatever the combo holds: a group name string, a RecipeGroup, or, for PPA,
	 * the "ALL" string.
	 */
	private Vector getReportSalesByServerByGroup(Object recipeGroup) {
		Vector<String> lines = null;
		final StoreManager storeManager = Manager.getStoreManager();
		if (!storeManager.hasUpdatesPending(user, true, true, new Status())) {
			lines = Reports.getSalesByServerByGroupReport(store, Manager.getOrderManager(), store.getOpenedOn(), recipeGroup, 42);
		}
		return lines;
	}

	private Vector getReportPPA(Object recipeGroup) {
		Vector<String> lines = null;
		final StoreManager storeManager = Manager.getStoreManager();
		if (!storeManager.hasUpdatesPending(user, true, true, new Status())) {
			lines = Reports.getPPAReport(store, Manager.getOrderManager(), store.getOpenedOn(), recipeGroup, 42);
		}
		return lines;
	}

	/**
	 * Built locally from the order manager. It has no pending-update check and no start filter.
	 */
	private StringBuffer getReportHourlySales(){
		return Reports.getHourlySalesReport(store, Manager.getOrderManager());
	}

	/**
	 * Fetches HTML from the server for the picked start (opening time or by-date, clamped to the
	 * opening). In each line the stylesheet name is replaced with an absolute location, and all
	 * lines are joined with no separators. The buffer is created only after a successful fetch, so
	 * a failure shows the error dialog and returns null.
	 */
	private StringBuffer getReportHourlyLaborCost(){
		StringBuffer sb = null;
		final StoreManager storeManager = Manager.getStoreManager();
		User s = getUser();

		if (!storeManager.hasUpdatesPending(s, true, true, new Status())) {
			try {
				StoreClient storeClient = new StoreClient(Long.toString(store.getId()), store.getPassword());
				int option = getOption();
				Date from = store.getOpenedOn();
				if(reportByDate.isSelected()){
					from = getStartDate();
				}
				if(from!=null && from.before(store.getOpenedOn())){
					from = store.getOpenedOn();
				}
				Vector lines = storeClient.getReport(StoreClient.getServerUrl(store), store, "ReportHourlyLaborCost.jsp", option, from, s, 42);
				sb = new StringBuffer();
				Iterator iter = lines.iterator();
				while(iter.hasNext()){
					String line = (String)iter.next();
					line = line.replace("ordyx.css", "http://secure.vendor.example/ordyx.css");
					sb.append(line);
				}
			}
			catch (IOException | XmlRpcException e) {
				e.printStackTrace();
				OptionPane.showMessageDialog(
					this, 
					resource.getString("SERVER_COMM_ERROR"), 
					new Font("Dialog", Font.BOLD, Configuration.getFontSize()),
					new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), 
					resource.getString("PRINT"), 
					0, 
					40, 
					3
				);
			}
		}
		return sb;
	}

	/**
	 * Works like getReportHourlyLaborCost but requests the labor-cost-by-shift page. The same
	 * start clamping, stylesheet rewrite and error handling apply.
	 */
	private StringBuffer getReportLaborCostByShift(){
		StringBuffer sb = null;
		final StoreManager storeManager = Manager.getStoreManager();
		User s = getUser();

		if (!storeManager.hasUpdatesPending(s, true, true, new Status())) {
			try {
				StoreClient storeClient = new StoreClient(Long.toString(store.getId()), store.getPassword());
				int option = getOption();
				Date from = store.getOpenedOn();
				if(reportByDate.isSelected()){
					from = getStartDate();
				}
				if(from!=null && from.before(store.getOpenedOn())){
					from = store.getOpenedOn();
				}
				Vector lines = storeClient.getReport(StoreClient.getServerUrl(store), store, "ReportLaborCostByShift.jsp", option, from, s, 42);
				sb = new StringBuffer();
				Iterator iter = lines.iterator();
				while(iter.hasNext()){
					String line = (String)iter.next();
					line = line.replace("ordyx.css", "http://secure.vendor.example/ordyx.css");
					sb.append(line);
				}
			}
			catch (IOException | XmlRpcException e) {
				e.printStackTrace();
				OptionPane.showMessageDialog(
					this, 
					resource.getString("SERVER_COMM_ERROR"), 
					new Font("Dialog", Font.BOLD, Configuration.getFontSize()),
					new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), 
					resource.getString("PRINT"), 
					0, 
					40, 
					3
				);
			}
		}
		return sb;
	}

	/**
	 * Returns now unless by-date is selected. In that case it joins the picked day with the picked
	 * hour and minute, and sets seconds and milliseconds to zero. For example, a picked 14:30
	 * gives 14:30:00.000 on the chosen day.
	 */
	public Date getStartDate(){
		Date start = new Date();
		if(reportByDate.isSelected()){
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(dateControl.getDate());
			calendar.set(Calendar.HOUR_OF_DAY, timeControl.getHour());
			calendar.set(Calendar.MINUTE, timeControl.getMinute());
			calendar.set(Calendar.SECOND, 0);
			calendar.set(Calendar.MILLISECOND, 0);
			start = calendar.getTime();
		}
		return start;
	}

	/**
	 * Returns 0 for since-open or when nothing is selected, 1 for since-last-clock-in and 2 for
	 * by-date.
	 */
	public int getOption(){
		int option = 0;
		if(reportSinceLastOpen.isSelected()){
			option = 0;
		}
		else if(reportSinceLastClockin.isSelected()){
			option = 1;
		}
		else if(reportByDate.isSelected()){
			option = 2;
		}
		return option;
	}

	/**
	 * Shows the documents in a modal text dialog titled with the selected report's label.
	 * setVisible blocks until the user closes it, and then the dialog is disposed.
	 */
	public void view(Vector<Vector<String>> docs) {
		final TextAreaDialog dialog = new TextAreaDialog(ValvaZa.getInstance(), true, font, store, docs, 60);

    	if (reportDaily.isSelected()) {
    		dialog.setTitle(reportDaily.getText());
    	}
    	else if (reportSalesStatus.isSelected()) {
    		dialog.setTitle(reportSalesStatus.getText());
    	}
    	else if (reportAreas.isSelected()) {
    		dialog.setTitle(reportAreas.getText());
    	}
    	else if (reportPayments.isSelected()) {
    		dialog.setTitle(reportPayments.getText());
    	}
    	else if (reportCashOut.isSelected()) {
    		dialog.setTitle(reportCashOut.getText());
    	}
    	else if (reportServerDetail.isSelected()) {
    		dialog.setTitle(reportServerDetail.getText());
    	}
    	else if (reportServerCreditCards.isSelected()) {
    		dialog.setTitle(reportServerCreditCards.getText());
    	}
        dialog.setLocationRelativeTo(null);
		dialog.setVisible(true);
		dialog.dispose();
	}

	/**
	 * Builds a new panel for the current store and user with the configured font and the right
	 * pane's width, then makes it the main panel.
	 */
	public static void showReport(){
		final ValvaZa valvaZa = ValvaZa.getInstance();
		ReportControl reportControl = new ReportControl(ValvaZa.getStore(), 
				  ValvaZa.getUser(), 
				  new Font(Configuration.getFontName(), Font.BOLD, Configuration.getFontSize()),
				  valvaZa.getRightPaneWidth()
				  );
		valvaZa.changeMainPanel(reportControl);
	}

}
