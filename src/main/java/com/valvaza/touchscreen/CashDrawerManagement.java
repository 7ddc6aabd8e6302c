/*
 * Touchscreen panel for managing cash drawers. It lists the store's or the terminal's drawers,
 * and, for permitted users, postponed cash-outs, and offers cash in, cashiers, petty cash, interim
 * deposit, preview and cash out for the selected entry. Construction builds the layout and then
 * calls refresh(true). List clicks set either cashDrawer or postponedCashInOut, and refresh(false)
 * then recomputes which buttons are enabled from that selection, demo mode and cash-in state. The
 * petty cash and interim deposit handlers are public statics that take a parent component. With
 * Tidel they hand the drawer count to a background thread that records the entries once the
 * deposit result returns.
 */
package com.valvaza.touchscreen;

import com.d2asystems.util.ResourceBundle;
import com.d2asystems.util.Status;
import com.valvaza.CashInOutPettyCash;
import com.valvaza.CashInOutPettyCashType;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Both this panel's own buttons and its list send their events to actionPerformed here; only the
 * back button is routed to the caller's listener.
 */
public class CashDrawerManagement extends JPanel implements ActionListener {
    /**
     * Localized strings for the title, column name and dialog titles come from the
     * application-wide bundle.
     */
    private final ResourceBundle resource = ValvaZa.getResourceBundle();

    // title panel holding the back button and the title label
    private JPanel title;

    /**
     * Its listener is the parent passed to the constructor, so leaving this screen is handled
     * outside this class.
     */
    private Button                   backBtn = null;
    
    // cash drawer buttons
    private Button                           cashInBtn             = null;
    /**
     * Each action button is created in initComponents and enabled or disabled only by refresh.
     */
    private Button                           cashiersBtn           = null;
    private Button                           pettyCashBtn          = null;
    private Button                           interimDepositBtn     = null;
    private Button                           viewBtn               = null;
    private Button                           cashOutBtn            = null;

    

    /**
     * Font, store, user, terminal and maxWidth are kept for the dialogs and refreshes that run
     * after construction.
     */
    private Font                             font                  = null;
    private Store                            store                 = null;
    private User                             user                  = null;
    private Terminal                         terminal              = null;


    // selected object
    private CashDrawer                       cashDrawer            = null;
    /**
     * The selected postponed cash-out; actionPerformed sets it and cashDrawer so that at most one
     * of them is non-null after a list click.
     */
    private CashInOut                        postponedCashInOut    = null;

    // cash drawer list
    private ListControl                      cashDrawerList        = null;

    // maximum width for buttons and dialogs
    private double                           maxWidth              = 0;




    /**
     * Constructor which uses a default font for buttons and labels.
     */
    public CashDrawerManagement(Store store, User user, Terminal terminal, ActionListener parent,
                                double maxWidth, double maxHeight) {
        // Delegates with a bold 24-point Dialog font.
        this(store, user, terminal, new Font("Dialog", Font.BOLD, 24), parent, maxWidth, maxHeight);
    }


    /**
     * Constructor which allows a customized font and specifies width and height.
     */
    public CashDrawerManagement(Store store, User user, Terminal terminal, Font font, ActionListener parent,
                                double maxWidth, double maxHeight) {
        // All layout and the first data load happen here, so the panel is fully populated when the
        // constructor returns.
        initComponents(store, user, terminal, font, parent, maxWidth, maxHeight);

    }





    /**
     * Initialize components and buttons.
     */
    private void initComponents(Store store, User user, Terminal terminal, Font font, ActionListener parent,
                                double maxWidth, double maxHeight) {
        // title
        JLabel        titleLabel      = new JLabel(resource.getString("CASH_DRAWERS"));
        // Buttons are collected in the order added and handed together to ButtonControl at the
        // bottom of the panel.
        Vector        cashDrawerBtns  = new Vector();
        BorderLayout  borderLayout    = new BorderLayout();
        title                    = new JPanel();

        // A 2-pixel vertical gap separates the title, list and button rows.
        borderLayout.setVgap(2);
        this.setLayout(borderLayout);

        // title label
        titleLabel.setFont(font);

        // back button
        this.backBtn = new Button(this);
        // The icon is resolved relative to this class's package through Class.getResource.
        this.backBtn.setIcon(new ImageIcon(this.getClass().getResource("images/arrow_left.gif")));
        this.backBtn.setFont(font);
        // The back press goes straight to the parent listener and is not seen by actionPerformed.
        this.backBtn.addActionListener(parent);
        title.add(this.backBtn);
         

        // title label
        title.add(titleLabel);
        
        // add title
        this.add(title, BorderLayout.NORTH);

        // These fields must be set before refresh(true) below, which reads store, user and
        // terminal.
        this.font           = font;
        this.store          = store;
        this.user           = user;
        this.terminal       = terminal;
        this.maxWidth       = maxWidth;

        // cash in button
        cashInBtn = new Button(this, "CASH_IN");
        cashInBtn.setFont(font);
        cashInBtn.addActionListener(this);
        cashDrawerBtns.addElement(cashInBtn);

        // cashiers button
        cashiersBtn = new Button(this, "CASHIERS");
        cashiersBtn.setFont(font);
        cashiersBtn.addActionListener(this);
        cashDrawerBtns.addElement(cashiersBtn);

        // petty cash button
        pettyCashBtn = new Button(this, "PETTY_CASH");
        pettyCashBtn.setFont(font);
        pettyCashBtn.addActionListener(this);
        cashDrawerBtns.addElement(pettyCashBtn);

        // interim deposit button
        interimDepositBtn = new Button(this, "INTERIM_DEPOSIT");
        interimDepositBtn.setFont(font);
        interimDepositBtn.addActionListener(this);
        cashDrawerBtns.addElement(interimDepositBtn);


        // view button
        viewBtn = new Button(this, "VIEW");
        viewBtn.setFont(font);
        viewBtn.addActionListener(this);
        cashDrawerBtns.addElement(viewBtn);

        // cash out button
        cashOutBtn = new Button(this, "CASH_OUT");
        cashOutBtn.setFont(font);
        cashOutBtn.addActionListener(this);
        cashDrawerBtns.addElement(cashOutBtn);


        // cash drawer list control
        cashDrawerList = new ListControl(font, null, false);
        // Row selections arrive in actionPerformed with the list as the event source.
        cashDrawerList.addActionListener(this);

        // cash drawer column name
        cashDrawerList.setColumnName(resource.getString("CASH_DRAWER"));




        // The list takes the centre region, so it is the part that grows or shrinks with the
        // panel.
        this.add(cashDrawerList, BorderLayout.CENTER);

        // cash drawer buttons
        this.add(new ButtonControl(cashDrawerBtns, font, 0, maxWidth, 400),
                BorderLayout.SOUTH);


        // if height is past maximum
        if(this.getPreferredSize().getHeight() > maxHeight) {
            // Only the list is shortened to fit. For example, a panel preferred height of 900 with
            // maxHeight 800 and a list height of 500 gives a list height of 400.
            Dimension listSize = cashDrawerList.getPreferredSize();
            cashDrawerList.setPreferredSize(new Dimension(listSize.width,
                    listSize.height - (int)(this.getPreferredSize().getHeight() - maxHeight)));
        }

        // refresh panel
        refresh(true);

        // Relayout so the list size and button states set above take effect.
        this.revalidate();
    }





    /**
     * Refresh panel data
     */
    private void refresh(boolean refreshLists) {

        // With false, the list is left as is and only the button states are recomputed from the
        // current selection.
        if(refreshLists == true) {
            // format into a tree set so sucessive elements will be sorted
            TreeSet         cashDrawerData          = new TreeSet();
            // TreeSet keeps each group sorted and drops entries that compare equal; the elements
            // must be mutually comparable.
            TreeSet         postponedCashOut        = new TreeSet();

            // remote cash drawer management enabled, use store cash drawers, else use terminal cash drawers
            boolean         remoteCashDrawers       = Boolean.parseBoolean(store.getParam("ALLOW_REMOTE_CASH_" +
                    "DRAWER_MANAGEMENT")) ;
            // Boolean.parseBoolean returns true only for "true" in any letter case, so a missing
            // or other value uses the terminal's drawers.
            Enumeration     allCashDrawers          = (remoteCashDrawers
                    ? store.getCashDrawers()
                    : terminal.getCashDrawers());

            // get all cash drawers
            while(allCashDrawers.hasMoreElements()) {
                // The first drawer enumerated, not the first in sort order, becomes the selection.
                // With no drawers, cashDrawer keeps whatever value it had.
                CashDrawer cd = (CashDrawer)allCashDrawers.nextElement();

                if(cashDrawerData.isEmpty()) {
                    cashDrawer = cd;
                }

                cashDrawerData.add(cd);
            }

            // check permission to view postponed cash outs
            if(user.isGranted("CASH_OUT_CASH_DRAWER_POSTPONED")) {
                // Only cash-outs flagged as postponed are collected from the store's cashed-out
                // records.
                for(com.valvaza.CashInOut cashInOut : store.getCashedOutCashInOut()) {
                    if(cashInOut.isCashDrawerCashOutPostponed()) postponedCashOut.add(cashInOut);
                }
            }

            // iterator to fill cash drawer list
            Iterator cashDraweList;

            // there are postponed cash outs
            if(postponedCashOut.isEmpty() == false) {
                // combine cash drawers and postponed cash outs
                Vector combinedList = new Vector<Object>(cashDrawerData);
                // Drawers come first, then postponed cash-outs, with each group sorted separately,
                // so the two kinds never interleave.
                combinedList.addAll(postponedCashOut);

                // use combined list
                cashDraweList = combinedList.iterator();
            } else {
                // use cash drawer data
                cashDraweList = cashDrawerData.iterator();
            }

            // The list is rebuilt from the iterator; any row selection the list held before is not
            // carried over.
            cashDrawerList.setData(cashDraweList);

            if(cashDrawer != null) {
                // The list highlights the drawer chosen above so that it matches the enabled
                // buttons.
                cashDrawerList.setSelected(cashDrawer);
            }
        }

        // nothing selected
        if(cashDrawer == null && postponedCashInOut == null) {
            // disable buttons
            cashInBtn.setEnabled(false);
            // With nothing selected, every action is off.
            cashiersBtn.setEnabled(false);
            pettyCashBtn.setEnabled(false);
            interimDepositBtn.setEnabled(false);
            viewBtn.setEnabled(false);
            cashOutBtn.setEnabled(false);
        }
        // cash drawer selected
        else if(cashDrawer != null) {
            // Cash-in state decides the buttons. Outside demo mode, an idle drawer allows only
            // cash in, and a cashed-in drawer enables every button except cash in. In demo mode
            // only view and cash out are on.
            boolean isCashedIn = store.isCashedIn(cashDrawer);
            cashInBtn.setEnabled(!ValvaZa.isDemoMode() && isCashedIn == false);
            cashiersBtn.setEnabled(!ValvaZa.isDemoMode() && isCashedIn == true);
            pettyCashBtn.setEnabled(!ValvaZa.isDemoMode() && isCashedIn == true);
            interimDepositBtn.setEnabled(!ValvaZa.isDemoMode() && isCashedIn == true);
            viewBtn.setEnabled(ValvaZa.isDemoMode() || isCashedIn == true);
            cashOutBtn.setEnabled(ValvaZa.isDemoMode() || isCashedIn == true);
        }
        // postponed cash out selected
        else if(postponedCashInOut != null) {
            // only view and cash out are available
            cashInBtn.setEnabled(false);
            cashiersBtn.setEnabled(false);
            pettyCashBtn.setEnabled(false);
            interimDepositBtn.setEnabled(false);
            // A postponed cash-out is already cashed out, so only previewing and completing it
            // make sense.
            viewBtn.setEnabled(true);
            cashOutBtn.setEnabled(true);
        }

    }





    /**
     * Action performed.
     */
    public void actionPerformed(ActionEvent event) {
        // cash drawer list box
        if (event.getSource() == cashDrawerList) {
            // An empty selection leaves the current selection and buttons untouched.
            Vector selected = cashDrawerList.getSelected();
            if (selected.size() > 0) {
                if (selected.elementAt(0) instanceof CashDrawer) {
                    this.cashDrawer         = (CashDrawer)selected.elementAt(0);
                    this.postponedCashInOut = null;
                } else if(selected.elementAt(0) instanceof CashInOut) {
                    this.cashDrawer         = null;
                    this.postponedCashInOut = (CashInOut)selected.elementAt(0);
                }
                // Buttons are recomputed without reloading the list, so the list keeps the user's
                // row.
                refresh(false);
            }
        }

        // cash in button
        else if(event.getSource() == cashInBtn) {
            // The panel refreshes only when the store reports a successful cash in; a failure
            // leaves the buttons as they were.
            if(ValvaZa.isGranted(user, "CASH_IN_CASH_DRAWER") == true) {
                if(store.cashInCashDrawer(user, terminal, cashDrawer, Manager.getOrderManager(),
                        ValvaZa.getForcedBy(), null, true, true, new Status())) {
                    refresh(false);
                }
            }
        }
        // cashiers button
        else if(event.getSource() == cashiersBtn) {
            // This button is enabled only for a cashed-in drawer, so cashDrawer is non-null here
            // and getName below is safe to call.
            CashDrawerUsersDialog dlg = new CashDrawerUsersDialog(ValvaZa.getInstance(), true, font, user,
                    store, terminal, cashDrawer, maxWidth);
            dlg.setTitle(resource.getString("CASHIERS") + " - " + cashDrawer.getName());
            dlg.setLocationRelativeTo(null);
            dlg.setVisible(true);
            dlg.dispose();
            // Runs after the dialog returns so the button states reflect any changes made in it.
            refresh(false);
        }
        // petty cash button
        else if(event.getSource() == pettyCashBtn) {
            // Passes a null type so the handler substitutes the generic "other" petty cash type,
            // and passes the selected drawer so no drawer is picked automatically.
            handlePettyCash(this, store, terminal, user, null, cashDrawer);
        }
        // interim deposit button
        else if(event.getSource() == interimDepositBtn) {
            // Passes the selected drawer; the handler still uses it only if this user is cashed in
            // on it.
            handleInterimDeposit(this, store, terminal, user, null, cashDrawer);
        }
        // view button
        else if(event.getSource() == viewBtn) {
            // Viewing needs its own permission, separate from the one for cashing out.
            if(ValvaZa.isGranted(user, "CASH_OUT_CASH_DRAWER_VIEW") == true) {
                view();
            }
        }
        // cash out button
        else if(event.getSource() == cashOutBtn) {
            // Demo mode never touches the store and shows a demo cash-out report instead.
            if(ValvaZa.isDemoMode() == false) {
                if(cashDrawer != null) {
                    if(ValvaZa.isGranted(user, "CASH_OUT_CASH_DRAWER") == true) {
                        // refresh(true) rebuilds the list after a successful cash out, because
                        // drawer and postponed entries may have changed.
                        if(store.cashOutCashDrawer(user, terminal, cashDrawer, Manager.getOrderManager(),
                                ValvaZa.getForcedBy(), null, 0, true, true, true, new Status())) {
                            refresh(true);
                        }
                    }
                } else if(postponedCashInOut != null) {

                    if(ValvaZa.isGranted(user, "CASH_OUT_CASH_DRAWER_POSTPONED") == true) {
                        // The outcome is not checked. With Tidel the user is logged out, otherwise
                        // the list is rebuilt.
                        store.cashOutPostponedCashDrawer(postponedCashInOut, user, terminal, Manager.getOrderManager(),
                                ValvaZa.getForcedBy(), null, 0, true, true, new Status());

                        if(Configuration.useTidel()) {
                            ValvaZa.logout();
                        } else {
                            refresh(true);
                        }
                    }
                }
            } else {
                // Same text dialog as view(), with the demo cash-out report.
                TextAreaDialog dlg = new TextAreaDialog(ValvaZa.getInstance(), true, new Font(
                        Configuration.getFontName(), Font.BOLD, Configuration.getFontSize()),
                        store, Reports.getDemoCashOutReport(), 60);

                // set dialog title
                dlg.setTitle(resource.getString("VIEW"));
                dlg.setLocationRelativeTo(null);
                dlg.setVisible(true);
                dlg.dispose();
            }
        }
    }





    /**
     * The drawer currently selected, or null when a postponed cash-out or nothing is selected.
     */
    public CashDrawer getCashDrawer() {
        return cashDrawer;
    }

    public static void handlePettyCash(Component parent, Store store, Terminal terminal, User user,
                                       CashInOutPettyCashType type) {
        // Lets the terminal choose the drawer.
        handlePettyCash(parent, store, terminal, user, type, null);
    }

    public static void handlePettyCash(Component parent, Store store, Terminal terminal, User user,
                                       CashInOutPettyCashType type, CashDrawer cd) {
        // A null type becomes a new, otherwise empty type named with the localized "other" label,
        // so the permission check and dialog always have a type.
        if (type == null) {
            ResourceBundle resourceBundle = ValvaZa.getResourceBundle();
            type = new CashInOutPettyCashType();
            type.setName(resourceBundle.getString("OTHER_PETTY_CASH_TYPE"));
        }
        // The type's auth params take part in the permission check, so permission can depend on
        // the petty cash type.
        if(ValvaZa.isGranted(user, "APPLY_PETTY_CASH", AuthRequest.getAuthParams(type))) {
            ResourceBundle   resourceBundle          = ValvaZa.getResourceBundle();
            // Records are attributed to the forced-by user when one is set, while cashed-in checks
            // below still use the logged-in user.
            User             u                       = (ValvaZa.getForcedBy() == null ? user : ValvaZa.getForcedBy());
            // With no drawer given, the terminal picks one for this user. A given drawer is used
            // only if this user is cashed in on it; otherwise the result is null and the messages
            // at the end explain why.
            CashDrawer       cashDrawer              = (cd == null
                    ? terminal.pickCashDrawerForStorage(store, user)
                    : 		(store.isCashedIn(user, cd) ? cd	: null));

            if(cashDrawer != null) {
                PettyCashDialog pettyCashDialog = new PettyCashDialog(store, type,
                        new Font(Configuration.getFontName(), Font.BOLD,
                                Configuration.getFontSize()), ValvaZa.getInstance(), true);
                pettyCashDialog.setLocationRelativeTo(null);
                pettyCashDialog.setTitle(resourceBundle.getString("PETTY_CASH"));
                pettyCashDialog.setVisible(true);
                pettyCashDialog.dispose();

                // Cash-in state is checked again after the dialog closes, before anything is
                // recorded.
                if(store.isCashedIn(user, cashDrawer)) {
                    // Get amount entered
                    long amount     = pettyCashDialog.getAmount();

                    // Zero means nothing was entered, so nothing is recorded or opened.
                    if(amount != 0) {
                        // A safe drop is recorded with writePettyCash true, so the petty cash
                        // entry is written along with the deposit once Tidel reports the
                        // breakdown.
                        if(pettyCashDialog.useSafe() == true) {
                            handleTidelInterimDepositLater(store, terminal, u, cashDrawer, amount, pettyCashDialog.getNote(), true);
                        } else {
                            // Positive amounts add cash and are always allowed. A negative amount
                            // must be covered by the drawer: for example, -2500 checks that 2500
                            // is available.
                            if((amount > 0)
                                    || (cashDrawer.isAvailable(store, -amount, true, new Status()) == true)) {
                                // Create a petty cash in cashDrawer
                                CashInOutPettyCash pc = store.addPettyCash(cashDrawer, u, terminal, amount, pettyCashDialog.getNote(),
                                        (pettyCashDialog.getPettyCashType() == null ? "" : pettyCashDialog.getPettyCashType().getName())
                                        , false, pettyCashDialog.getCurrencyCode());

                                // Open the cash drawer
                                cashDrawer.openDrawer(terminal);

                                // The receipt prints only when the store parameter is "true", in
                                // any letter case.
                                if(Boolean.parseBoolean(store.getParam("PRINT_PETTY_CASH_RECEIPT")) == true) {
                                    ValvaZa.printPettyCash(pc);
                                }
                            }
                        }
                    }
                } else if(store.isCashedIn(cashDrawer)) {
                    // The drawer is cashed in, but not by this user.
                    OptionPane.showMessageDialog(parent, resourceBundle.getString("CASH_DRAWER_USER_NOT_ASSIGNED"),
                            new Font("Dialog", Font.BOLD, Configuration.getFontSize()),
                            new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()),
                            resourceBundle.getString("PETTY_CASH"), 1, 40,
                            3);
                } else {
                    OptionPane.showMessageDialog(parent, resourceBundle.getString("CASH_DRAWER_NOT_CASHED_IN"),
                            new Font("Dialog", Font.BOLD, Configuration.getFontSize()),
                            new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()),
                            resourceBundle.getString("PETTY_CASH"), 1, 40,
                            3);
                }
            } else {
                // No drawer could be used. If the terminal is cashed in, the user is not assigned;
                // otherwise nothing is cashed in.
                if(store.isCashedIn(terminal)) {
                    OptionPane.showMessageDialog(parent, resourceBundle.getString("CASH_DRAWER_USER_NOT_ASSIGNED"),
                            new Font("Dialog", Font.BOLD, Configuration.getFontSize()),
                            new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()),
                            resourceBundle.getString("PETTY_CASH"), 1, 40,
                            3);
                } else {
                    OptionPane.showMessageDialog(parent, resourceBundle.getString("CASH_DRAWER_NOT_CASHED_IN"),
                            new Font("Dialog", Font.BOLD, Configuration.getFontSize()),
                            new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()),
                            resourceBundle.getString("PETTY_CASH"), 1, 40,
                            3);
                }
            }
        }
    }

    public static void handleInterimDeposit(Component parent, Store store, Terminal terminal, User user,
                                            CashInOutPettyCashType type) {
        handleInterimDeposit(parent, store, terminal, user, type, null);
    }

    public static void handleInterimDeposit(Component parent, Store store, Terminal terminal, User user,
                                            CashInOutPettyCashType type, CashDrawer cd) {
        // Unlike petty cash, the permission check does not use the type.
        if(ValvaZa.isGranted(user, "MAKE_INTERIM_DEPOSIT") == true) {
            ResourceBundle  resourceBundle          = ValvaZa.getResourceBundle();
            User            u                       = (ValvaZa.getForcedBy() == null ? user : ValvaZa.getForcedBy());
            CashDrawer      cashDrawer              = (cd == null
                    ? terminal.pickCashDrawerForStorage(store, user)
                    : 		(store.isCashedIn(user, cd) ? cd	: null));
            // Read once so the dialog's currency setting and the deposit path below agree.
            boolean         useTidel                = Configuration.useTidel();

            if(cashDrawer != null) {
                InterimDepositDialog interimDepositDialog = new InterimDepositDialog(store, terminal, user, type,
                        new Font(Configuration.getFontName(), Font.BOLD,
                                Configuration.getFontSize()), ValvaZa.getInstance(), true);
                interimDepositDialog.setLocationRelativeTo(null);
                interimDepositDialog.setTitle(resourceBundle.getString("INTERIM_DEPOSIT"));
                interimDepositDialog.setVisible(true);
                // Currency selection is turned on only when not using Tidel.
                interimDepositDialog.setEnabledCurrencyCodes(!useTidel);
                interimDepositDialog.dispose();

                if(store.isCashedIn(user, cashDrawer)) {
                    // Get amount entered
                    long amount     = interimDepositDialog.getAmount();
                    String note     = interimDepositDialog.getNote();

                    // Zero means nothing was entered, so nothing is recorded or opened.
                    if(amount != 0) {
                        // With Tidel the machine reports the actual breakdown later on a
                        // background thread. Otherwise the deposit is recorded at once as a
                        // negative drawer entry flagged as an interim deposit, in the chosen
                        // currency.
                        if(useTidel == true) {
                            handleTidelInterimDepositLater(store, terminal, u, cashDrawer, amount, note);
                        } else {
                            // Create a petty cash in cashDrawer
                            CashInOutPettyCash pc = store.addPettyCash(cashDrawer, u, terminal, -amount, note, "", true, interimDepositDialog.getCurrencyCode());

                            // update safe contents
                            if(interimDepositDialog.getSafe() != null) {
                                // Only filled when a safe was chosen in the dialog; the deposit is
                                // then also added to that safe.
                                com.valvaza.Safe.DepositWithdrawal depositWithdrawl = null;

                                // A safe that uses a breakdown receives the dialog's
                                // per-denomination breakdown, or null if no breakdown dialog
                                // exists; otherwise it receives the plain amount.
                                if(interimDepositDialog.getSafe().useBreakDown() == true) {
                                    depositWithdrawl = interimDepositDialog.getSafe().
                                            addDepositWithdrawal(interimDepositDialog.getCurrencyCode(),
                                                    terminal, user, ValvaZa.getForcedBy(), false,
                                                    (interimDepositDialog.getBreakDownDialog() == null ? null
                                                            : interimDepositDialog.getBreakDownDialog().getCashBreakDown()));
                                } else {
                                    depositWithdrawl = interimDepositDialog.getSafe().
                                            addDepositWithdrawal(interimDepositDialog.getCurrencyCode(), terminal, user, ValvaZa.getForcedBy(), false, interimDepositDialog.getAmount());
                                }

                                // Notifies store listeners of the new safe deposit.
                                Manager.getStoreManager().fireEvent(depositWithdrawl);
                            }

                            // Open the cash drawer
                            cashDrawer.openDrawer(terminal);

                            // The receipt prints only when this store parameter is "true", in any
                            // letter case.
                            if(Boolean.parseBoolean(store.getParam("PRINT_INTERIM_DEPOSIT_RECEIPT")) == true) {
                                ValvaZa.printPettyCash(pc);
                            }
                        }
                    }
                } else if(store.isCashedIn(cashDrawer)) {
                    // Same two messages as for petty cash, and they also use the petty cash title.
                    OptionPane.showMessageDialog(parent, resourceBundle.getString("CASH_DRAWER_USER_NOT_ASSIGNED"),
                            new Font("Dialog", Font.BOLD, Configuration.getFontSize()),
                            new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()),
                            resourceBundle.getString("PETTY_CASH"), 1, 40,
                            3);
                } else {
                    OptionPane.showMessageDialog(parent, resourceBundle.getString("CASH_DRAWER_NOT_CASHED_IN"),
                            new Font("Dialog", Font.BOLD, Configuration.getFontSize()),
                            new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()),
                            resourceBundle.getString("PETTY_CASH"), 1, 40,
                            3);
                }
            } else {
                // No drawer could be used. If the terminal is cashed in, the user is not assigned;
                // otherwise nothing is cashed in.
                if(store.isCashedIn(terminal)) {
                    OptionPane.showMessageDialog(parent, resourceBundle.getString("CASH_DRAWER_USER_NOT_ASSIGNED"),
                            new Font("Dialog", Font.BOLD, Configuration.getFontSize()),
                            new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()),
                            resourceBundle.getString("PETTY_CASH"), 1, 40,
                            3);
                } else {
                    OptionPane.showMessageDialog(parent, resourceBundle.getString("CASH_DRAWER_NOT_CASHED_IN"),
                            new Font("Dialog", Font.BOLD, Configuration.getFontSize()),
                            new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()),
                            resourceBundle.getString("PETTY_CASH"), 1, 40,
                            3);
                }
            }
        }
    }



    /**
     * Builds a cash-out preview report for the selection and shows it; if no report could be
     * built, no dialog appears.
     */
    public void view() {
        Vector report = null;

        // Outside demo mode, a preview requires that nothing is pending for the server, that
        // orders are synchronized and that all cash-in/outs are synchronized; the && chain stops
        // at the first check that fails.
        if(ValvaZa.isDemoMode() == false) {
            Status status = new Status();

            // no orders waiting to be sent to server or update by the server
            if(Manager.getStoreManager().hasUpdatesPending(true, true, status) == false
                    // confirm no orders exist in the order queue database, or orders set to NOT_SENT or SENT_FAILED
                    && Manager.getOrderManager().confirmIsOrdersSynchronized(true, status) == true
                    // cash in/out synchronized with server
                    && Manager.getStoreManager().synchronizeAllCashInOut(true, status) == true) {

                // The store's cash in/out lock is held across the simulated cash out and its undo,
                // so the temporary state is not seen half done.
                synchronized (store.getCashInOutLock()) {
                    if(cashDrawer != null) {
                        // The logged-in user's own cash-in is preferred; otherwise the first
                        // cash-in on the drawer is used.
                        CashInOut cashInOut = (CashInOut)store.getCashedInCashInOut(user, cashDrawer);

                        if(cashInOut == null) {
                            Vector cashedInCashInOuts = store.getCashedInCashInOut(cashDrawer);
                            if(cashedInCashInOuts.size() > 0) cashInOut = (CashInOut)cashedInCashInOuts.elementAt(0);
                        }

                        if(cashInOut != null) {
                            try {
                                // A cash out is simulated to build the report, and the finally
                                // block always reverts it. If an exception occurs, it is printed
                                // and report stays null.
                                cashInOut.preCashOut(Manager.getOrderManager(), cashDrawer);
                                report = cashInOut.getCashDrawerReport(Manager.getOrderManager(), true);
                            } catch(Exception e) {
                                e.printStackTrace();
                            } finally {
                                cashInOut.undoPreCashOut();
                            }
                        }
                    }
                    // postponed cash out
                    else if(postponedCashInOut != null) {
                        // A postponed cash-out is already cashed out, so its report is read
                        // directly with no simulation.
                        report = postponedCashInOut.getCashDrawerReport(Manager.getOrderManager(), true);
                    }

                    if(report != null) {
                        // A banner is inserted at indexes 0 to 3 so the report starts by marking
                        // itself as a preview only.
                        report.insertElementAt("*********************************************", 0);
                        report.insertElementAt("********* CASH IN/OUT PREVIEW ONLY  *********", 1);
                        report.insertElementAt("*********************************************", 2);
                        report.insertElementAt("", 3);
                    }
                }
            }
        } else {
            // Demo mode skips the synchronization checks and the lock.
            report = Reports.getDemoViewCashOutReport();
        }

        // A failed check or a missing cash-in leaves report null, so no dialog appears.
        if(report != null) {
            TextAreaDialog dialog = new TextAreaDialog(ValvaZa.getInstance(), true,new Font(Configuration.getFontName(), Font.BOLD,
                    Configuration.getFontSize()), store, report, 60);
            dialog.setTitle(resource.getString("VIEW"));
            dialog.setLocationRelativeTo(null);
            dialog.setVisible(true);
            dialog.dispose();
        }
    }



    /**
     * Builds the panel from the application's current store, user and terminal, with the main
     * window as back-button listener, and swaps it in as the main panel.
     */
    public static void showCashDrawerManagement() {
        ValvaZa       valvaZa                = ValvaZa.getInstance();
        CashDrawerManagement cashDrawerManagement     = new CashDrawerManagement(ValvaZa.getStore(), ValvaZa.getUser(), ValvaZa.getTerminal(),
                new Font(Configuration.getFontName(), Font.BOLD, Configuration.getFontSize()), valvaZa,
                valvaZa.getRightPaneWidth(), ValvaZa.getUsableSize().getHeight());
        valvaZa.changeMainPanel(cashDrawerManagement);
    }

    /**
     * Records only the deposit, not a matching petty cash entry.
     */
    private static void handleTidelInterimDepositLater(final Store store, final Terminal terminal, final User user,
                                                       final CashDrawer cashDrawer, final long amount, final String note) {
        handleTidelInterimDepositLater(store, terminal, user, cashDrawer, amount, note, false);
    }

    private static void handleTidelInterimDepositLater(final Store store, final Terminal terminal, final User user,
                                                       final CashDrawer cashDrawer, final long amount, final String note, final boolean writePettyCash) {
        // Runs on a new thread, so the caller returns immediately and the records appear only
        // after the Tidel exchange finishes.
        Thread thread = new Thread(new Runnable() {
            public void run() {
                TidelManager                tidelManager                = new TidelManager(store, terminal, Configuration.getTidelHost(), Configuration.getTidelPort());
                long                        coins                       = 0;
                // Only the remainder of the amount modulo 100 is passed to deposit. For example,
                // 2537 passes 37.
                TreeMap<String, TreeMap<Long, Integer>> breakDown       = tidelManager.deposit(amount % 100, true);

                // coins were dropped separately; remove the coin drop entry from the breakdown
                if((breakDown != null) && (breakDown.get("coinDrop") != null)) {

                    // When Tidel reports a separate "coinDrop", that remainder is kept as coins
                    // and its entry is removed, so the loop below sees only currency codes.
                    coins = amount % 100;
                    breakDown.remove("coinDrop");
                }

                // Nothing is recorded if the user is no longer cashed in on the drawer or Tidel
                // returned no breakdown.
                if((store.isCashedIn(user, cashDrawer) == true)
                        && (breakDown != null)){

                    for(String currencyCode : breakDown.keySet()) {
                        TreeMap breakDownEntry = breakDown.get(currencyCode);

                        // For a safe drop from petty cash, a positive entry comes first, then the
                        // deposit. For example, a store-currency total of 2500 plus 37 coins
                        // records +2537 and then -2537.
                        if(writePettyCash == true) {
                            store.addPettyCash(cashDrawer, user, terminal, CashInOut.getBreakDownTotal(breakDownEntry) +
                                    (currencyCode.equals(store.getCurrencyCode())
                                            ? coins : 0),
                                    note, "", false, currencyCode);
                        }

                        // Coins are added only to the entry whose currency matches the store's
                        // currency; other currencies use their breakdown total alone.
                        CashInOutPettyCash pc = store.addPettyCash(cashDrawer, user,
                                terminal, -(CashInOut.getBreakDownTotal(breakDownEntry) +
                                        (currencyCode.equals(store.getCurrencyCode())
                                                ? coins : 0)),
                                note, "", true, currencyCode);

                        // The two print settings are checked separately, so with both on the same
                        // receipt prints twice.
                        if(Boolean.parseBoolean(store.getParam("PRINT_INTERIM_DEPOSIT_RECEIPT")) == true) {
                            ValvaZa.printPettyCash(pc);
                        }

                        if(Boolean.parseBoolean(store.getParam("PRINT_INTERIM_DEPOSIT_RECEIPT_COPY")) == true) {
                            ValvaZa.printPettyCash(pc);
                        }
                    }
                }
            }
        });
        // The thread is not kept or joined.
        thread.start();
    }


}
