/*
 * Builds a touchscreen panel that lists users not yet cashed out, with a back button, a view
 * button for one selected user and a cash-out button for one or more. The list depends on
 * permissions: every outstanding user with CASH_OUT_OTHERS, otherwise only the logged-in user if
 * still outstanding. Selection changes re-enable the buttons through refresh. Cash-out calls
 * store.cashOutUser for each user after permission, open-order and time-based tip-pool checks,
 * then reloads the list and presses back once it is empty. View runs a pre-cash-out under the
 * store's cash lock to show a preview report, then undoes it.
 */
package com.valvaza.touchscreen;

import com.d2asystems.util.ResourceBundle;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class UserCashManagement extends JPanel implements ActionListener {
	private JPanel title;
	private Button backBtn = null, viewBtn = null, cashOutBtn = null;
	private Store store = null;
	private User user = null;
	private Terminal terminal = null;
	private final ResourceBundle resource = ValvaZa.getResourceBundle();
	private ListControl userList = null;
	
	public UserCashManagement(Store store, User user, Terminal terminal, Font font, ActionListener last, double width, double height) {
		initComponents(store, user, terminal, font, last, width, height);
	}
	
    /**
     * The last listener receives the back button's clicks, so the caller decides where back leads;
     * height limits the panel by shrinking the list.
     */
    private void initComponents(Store store, User user, Terminal terminal, Font font, ActionListener last, double width, double height) {
		JLabel label = new JLabel(resource.getString("USERS"));
		Vector v = new Vector();
		BorderLayout layout = new BorderLayout();

    	title = new JPanel();
		layout.setVgap(2);
		setLayout(layout);
		label.setFont(font);
		backBtn = new Button(this);
		backBtn.setIcon(new javax.swing.ImageIcon(getClass().getResource("images/arrow_left.gif")));
		backBtn.setFont(font);
		backBtn.addActionListener(last);
		title.add(backBtn);
		title.add(label);
		
		add(title, BorderLayout.NORTH);

		this.store = store;
		this.user = user;
		this.terminal = terminal;

		layout.setVgap(2);
		setLayout(layout);

		viewBtn = new Button(this, "VIEW");
		viewBtn.setFont(font);
		viewBtn.addActionListener(this);
		v.addElement(viewBtn);

		cashOutBtn = new Button(this, "CASH_OUT");
		cashOutBtn.setFont(font);
		cashOutBtn.addActionListener(this);
		v.addElement(cashOutBtn);

		TreeSet users = getUsers();

    	userList = new ListControl(font, users.iterator(), true);
    	userList.addActionListener(this);
    	userList.setColumnName(resource.getString("USER"));
    	add(userList, BorderLayout.CENTER);

	   	add(new ButtonControl(v,  font, 0, width, 200), BorderLayout.SOUTH);

	   	// When the assembled panel is taller than the available height, the list loses the excess;
	   	// for example, 700 preferred against 600 available takes 100 pixels off the list's
	   	// preferred height.
	   	if (getPreferredSize().getHeight() > height) {
	   		Dimension d = userList.getPreferredSize();
	   		userList.setPreferredSize(new Dimension(d.width, d.height - (int) (getPreferredSize().getHeight() - height)));
	   	}

		// A single listed user is preselected so the buttons are usable at once.
		if(userList.getRowCount() == 1) {
			userList.setSelected(0);
		}

		refresh();
		revalidate();
	}
	
	/**
	 * View needs exactly one selected user; cash-out needs at least one.
	 */
	private void refresh() {
		int size = userList.getSelected().size();

		viewBtn.setEnabled(size == 1);
		cashOutBtn.setEnabled(size != 0);
	}
	
	/**
	 * The TreeSet orders users by their natural ordering and drops duplicates. It is empty when
	 * the user lacks CASH_OUT_OTHERS and is already cashed out.
	 */
	private TreeSet getUsers() {
		TreeSet users = new TreeSet();
		Vector list = store.getUsersNotCashedOut();

		if(user.isGranted("CASH_OUT_OTHERS")) { // If we have permissions to do so, display all users.
			users.addAll(list);
		} else if(list.contains(user)) { // If not, display only ourselves.
			users.add(user);
		}
		
		return users;
	}

	public void actionPerformed(ActionEvent evt) {
		if(evt.getSource() == userList) {
			refresh();
		} else if(evt.getSource() == viewBtn) {
			Vector v = userList.getSelected();

			if(v.size() > 0) {
				Vector permissions = new Vector();

				permissions.addElement("CASH_OUT_USER_VIEW");
				permissions.addElement("CASH_OUT_USER_VIEW_NO_OPEN_ORDERS");

				// Both view permissions are handed together to ValvaZa.isGranted, and the view
				// opens only when it approves.
				if(ValvaZa.isGranted(user, permissions)) {
					User u = (User) v.elementAt(0);

					view(u);
				}
			}
		} else if(evt.getSource() == cashOutBtn) {
			Vector v = userList.getSelected();

			if(v.size() > 0) {
				boolean refresh = false;
				
				// Clears the forced-by user before the checks below, which later read it through
				// getForcedBy.
				ValvaZa.resetForcedBy();

				if(v.size() == 1) {
					User u = (User) v.elementAt(0);

					if(!isPartOfActiveTimeBasedTipPool(u)) {
						boolean open = true;
						// By operator precedence, b holds when cashing oneself out with
						// CASH_OUT_USER, or when holding CASH_OUT_OTHERS without the
						// no-open-orders rule, even for oneself.
						boolean b = u.equals(user) && user.isGranted("CASH_OUT_USER") // If we're cashing ourselves out.
								|| (user.isGranted("CASH_OUT_OTHERS") && !user.isGranted("CASH_OUT_USER_NO_OPEN_ORDERS")); // If we're cashing out someone else.

						if(!b) {
							// open starts as true, so it is cleared only through this lookup, and
							// only when b is false.
							open = Manager.getOrderManager().hasOpenOrders(u);

							// Under the no-open-orders rule, a user with open orders gets a
							// message instead, while one without open orders is handled as if b
							// held.
							if((u.equals(user) || user.isGranted("CASH_OUT_OTHERS")) &&
									user.isGranted("CASH_OUT_USER_NO_OPEN_ORDERS")) { // If we're not allowed to cash out someone with open orders
								if(open) {
									OptionPane.showMessageDialog(this, resource.getString("OPEN_ORDERS_CONFIRM"), 
											new Font("Dialog", Font.BOLD, Configuration.getFontSize()),
											new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()),
											resource.getString("CASH_OUT"), 
											1,
											40, 
											3);
								} else {
									b = true;
								}
							}
						}

						// Besides b, a holder of CASH_OUT_OTHERS may cash out a user with no open
						// orders. On that path the forced-by user is passed, whereas b passes
						// null.
						if((b) || (!open && ValvaZa.isGranted(user, "CASH_OUT_OTHERS"))) {
							if(store.cashOutUser(u, terminal, Manager.getOrderManager(), (b ? null : ValvaZa.getForcedBy()),
									user, true, true, true, new com.d2asystems.util.Status())) {
								refresh = true;
							}
						}
					} else {
						// Users in an active time-based tip pool are not cashed out here; the
						// message names the user.
						String[] param = { u.toString() };
						OptionPane.showMessageDialog(this, resource.getString("TIP_POOL_CASH_OUT_USER_X_USE_TIP_POOLING", param), 
								new Font("Dialog", Font.BOLD, Configuration.getFontSize()),
								new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()),
								resource.getString("CASH_OUT"), 
								1,
								40, 
								3);
					}
				} else if(ValvaZa.isGranted(user, "CASH_OUT_OTHERS")) {
					// Multiple selections require CASH_OUT_OTHERS and a confirmation; a result of
					// 0 counts as confirmed.
					if(OptionPane.showConfirmDialog(
							ValvaZa.getInstance(), resource.getString("CASH_OUT_CONFIRM"), 
							new Font("Dialog", Font.BOLD, Configuration.getFontSize()),
							new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()),
							resource.getString("CASH_OUT"), 
							0, 
							2,
							40,
							3) == 0) {
						// When the no-open-orders rule applies, the first selected user with open
						// orders ends the whole loop.
						boolean allow = user.isGranted("CASH_OUT_USER_NO_OPEN_ORDERS");
						Enumeration e = v.elements();

						while(e.hasMoreElements()) {
							User u = (User) e.nextElement();
							boolean hasError = false;

							if(allow && Manager.getOrderManager().hasOpenOrders(u)) {
								String[] param = { u.toString() };
								
								OptionPane.showMessageDialog(this, resource.getString("OPEN_ORDERS_FOR_USER_X_CONFIRM", param), 
										new Font("Dialog", Font.BOLD, Configuration.getFontSize()),
										new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()),
										resource.getString("CASH_OUT"), 
										1,
										40, 
										3);
								// Users handled before this one stay cashed out, and later ones
								// are not attempted.
								break;
							}

							if(!isPartOfActiveTimeBasedTipPool(u)) { 
								// The acting user is passed as forced-by only when cashing out
								// someone else.
								if(!store.cashOutUser(u, terminal, Manager.getOrderManager(), (u.equals(user) ? null : user),
										user, false, true, true, new com.d2asystems.util.Status())) {
									hasError = true;
								} else {
									refresh = true;
								}
							} else {
								String[] param = { u.toString() };
								OptionPane.showMessageDialog(this, resource.getString("TIP_POOL_CASH_OUT_USER_X_USE_TIP_POOLING", param), 
										new Font("Dialog", Font.BOLD, Configuration.getFontSize()),
										new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()),
										resource.getString("CASH_OUT"), 
										1,
										40, 
										3);
								break;
							}
							
							// Stop at the first failed cash out.
							if(hasError) {
								break;
							}
						}
					}
				}
				
				// The list is reloaded after any success; an empty list returns via the back
				// button's click.
				if (refresh) {
					TreeSet users = getUsers();
					
					if (users.isEmpty()) {
						backBtn.doClick();
					} else {
						userList.setData(users.iterator());
						refresh();
					}
				}
			}
		}
	}
	
	/**
	 * True as soon as one of the user's tip-pool cash-in-outs is time-based and its remote id is a
	 * key of the store's active pools; the loop stops at that match.
	 */
	private boolean isPartOfActiveTimeBasedTipPool(User user) {
		boolean isPartOfActiveTimeBasedTipPool = false;
		Hashtable activeTipPools = store.getActiveTipPools();
		Vector tipPoolCashInOuts = store.getTipPoolCashInOut(user);
		Enumeration e = tipPoolCashInOuts.elements();
		CashInOut tipPoolCashInOut;
		
		while (e.hasMoreElements() && !isPartOfActiveTimeBasedTipPool) {
			tipPoolCashInOut = (CashInOut) e.nextElement();
			
			if (tipPoolCashInOut.isTipPoolTimeBased() && activeTipPools.containsKey(tipPoolCashInOut.getTipPoolRemoteId())) {
				isPartOfActiveTimeBasedTipPool = true;
			}
		}
		
		return isPartOfActiveTimeBasedTipPool;
	}
	
	public void view(User u) {
		com.d2asystems.util.Status status = new com.d2asystems.util.Status();
		
		// The preview runs only when the user has no pending updates and orders and cash-in-outs
		// are both synchronized; otherwise this method shows nothing.
		if(!Manager.getStoreManager().hasUpdatesPending(u, true, true, status) && 
				Manager.getOrderManager().confirmIsOrdersSynchronized(true, status) && 
				Manager.getStoreManager().synchronizeAllCashInOut(true, status)) {
			Vector v = null;
			String s = null;
			
			// The lock is held while the pre-cash-out runs and is undone, and the dialogs are
			// shown only after it is released.
			synchronized(store.getCashInOutLock()) {
				if(!store.isCashedInTipPool(u)) {
					// Users with open orders get only a message unless they, or the forced-by
					// user, hold CASH_OUT_USER_VIEW.
					if(Manager.getOrderManager().hasOpenOrders(u) && !u.isGranted("CASH_OUT_USER_VIEW") &&
							!(ValvaZa.getForcedBy() != null && ValvaZa.getForcedBy().isGranted("CASH_OUT_USER_VIEW"))) {
						s = resource.getString("OPEN_ORDERS_CONFIRM");
					} else {
						CashInOut cashInOut = new CashInOut(store, u, store.getBatchId());
		
						try {
							// Run the pre cash out to produce the report; it is undone afterwards.
							cashInOut.preCashOut(Manager.getOrderManager(), null);
							v = cashInOut.getReport(Manager.getOrderManager(), true);
							// Let the user know this is a preview only.
							v.insertElementAt("*********************************************", 0);
							v.insertElementAt("**********  CASH OUT PREVIEW ONLY  **********", 1);
							v.insertElementAt("*********************************************", 2);
							v.insertElementAt("", 3);
						} catch(Exception e) {
							e.printStackTrace();
						} finally {
							// finally makes the undo run even if preCashOut or getReport throws; v
							// then stays null and no report dialog opens.
							cashInOut.undoPreCashOut();
						}
					}
				} else {
					String[] param = { u.toString() };
					s = resource.getString("TIP_POOL_CASH_OUT_USER_X_USE_TIP_POOLING", param);
				}
			}
			
			if(s != null) {
				OptionPane.showMessageDialog(this, s, 
						new Font("Dialog", Font.BOLD, Configuration.getFontSize()),
						new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()),
						resource.getString("CASH_OUT"), 
						1,
						40, 
						3);
			}

			if(v != null) {
		    	TextAreaDialog d = new TextAreaDialog(ValvaZa.getInstance(), true, new Font(Configuration.getFontName(), Font.BOLD, Configuration.getFontSize()), store, v, 60);

		        d.setTitle(resource.getString("VIEW"));
		        d.setLocationRelativeTo(null);
		        d.setVisible(true);
		        d.dispose();
			}
		}
	}

	public static void showUserCashManagement() {
		// Changes the main panel to the user cash management panel.
		ValvaZa valvaZa = ValvaZa.getInstance();
		// Uses the current store, user and terminal, and passes the main window as the back
		// button's listener.
		UserCashManagement userCashManagement = new UserCashManagement(
				ValvaZa.getStore(),
				ValvaZa.getUser(),
				ValvaZa.getTerminal(),
				new java.awt.Font(Configuration.getFontName(), java.awt.Font.BOLD, Configuration.getFontSize()),
				valvaZa,
				valvaZa.getRightPaneWidth(),
				ValvaZa.getUsableSize().getHeight());

		valvaZa.changeMainPanel(userCashManagement);
	}
}
