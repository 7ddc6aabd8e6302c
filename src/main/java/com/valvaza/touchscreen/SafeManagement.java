package com.valvaza.touchscreen;

import com.d2asystems.util.ResourceBundle;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;

/**
 * Safe management screen
 */
public class SafeManagement extends javax.swing.JPanel implements ActionListener {
  
  
  /**
   * The top navigation panel
   */
  private javax.swing.JPanel title;
  
  /**
   * The back button to exit the management screen
   */
  private Button backBtn = null;
  
  
  /**
   * The button to credit the safe
   */
  private Button creditBtn = null;

  /**
   * The button to debit the selected safe
   */
  private Button debitBtn = null;
  
  /**
   * The button to empty the selected safe
   */
  private Button emptyBtn = null;
  
  /**
   * The button to view the report of the selected safe
   */
  private Button viewBtn = null;
  
  /**
   * The font use for the buttons
   */
  private Font font = null;
  
  /**
   * The store
   */
  private Store store = null;
  
  /**
   * The current user
   */
  private User user = null;
  
  /**
   * The current terminal
   */
  private Terminal terminal = null;
  
  /**
   * The currently selected safe
   */
  private Safe safe = null;
  
  /**
   * The resource bundle
   */
  private ResourceBundle resource = ValvaZa.getResourceBundle();
  
  /**
   * The safe list
   */
  private ListControl safeList = null;
  
  
  /**
   * The maximum width the screen should be
   */
  private double maxWidth = 0;
  
  
  
  
  
  /**
   * Creates a Safe Management screen with the default font size
   * 
   * @param store     The store
   * @param user      The current user
   * @param terminal  The current terminal
   * @param actionListener The action listener to listen for the back button
   * @param maxWidth   The maximum width the screen should be
   * @param maxHeight   The maximum height the screen should be
   */
  public SafeManagement(Store store, User user, Terminal terminal, ActionListener actionListener, double maxWidth, double maxHeight) {
    // The default font is bold Dialog at 24 points. Callers that need the configured font pass it
    // through the other constructor.
    this (store, user, terminal, new Font("Dialog",  Font.BOLD, 24), actionListener, maxWidth, maxHeight);
  }
  
  
  
  /**
   * Creates a new Safe Management screen
   * 
   * @param store     The store
   * @param user      The current user
   * @param terminal  The current terminal
   * @param font      The font size
   * @param actionListener The action listener to listen for the back button
   * @param maxWidth   The maximum width the screen should be
   * @param maxHeight   The maximum height the screen should be   
   */
  public SafeManagement(Store store, User user, Terminal terminal, Font font, ActionListener actionListener, double maxWidth, double maxHeight) {
    initComponents(store, user, terminal, font, actionListener, maxWidth, maxHeight);
  }
  
  
  /**
   * Sets the font, components and properties of the panel
   */
  private void initComponents(Store store, User user, Terminal terminal, Font font, ActionListener actionListener, double maxWidth, double maxHeight) {
    
    javax.swing.JLabel titleLabel = new javax.swing.JLabel(resource.getString("SAFES")); 
    java.util.Vector      buttons = new java.util.Vector();
    BorderLayout         layout = new BorderLayout();
    java.util.TreeSet      safes = new java.util.TreeSet();
    
    
    title = new javax.swing.JPanel();
    layout.setVgap(2);
    setLayout(layout);
    
    
    titleLabel.setFont(font);
    
    backBtn = new Button(this);
    backBtn.setIcon(new ImageIcon(getClass().getResource("images/arrow_left.gif")));
    backBtn.setFont(font);
    backBtn.addActionListener(actionListener);
    
    title.add(backBtn);
    title.add(titleLabel);
    add(title, BorderLayout.NORTH);
    
    // Only enabled safes are listed. The first enabled safe in the store's enumeration becomes the
    // selection. The list itself is ordered by the TreeSet, so that safe is not necessarily shown
    // first.
    for (java.util.Enumeration safeEnum = store.getSafes(); safeEnum.hasMoreElements(); ) {
      Safe safe = (Safe) safeEnum.nextElement();
      if (!safe.isDisabled()) {
        // The loop variable shadows the field, which is why the field is written through
        // this.safe. If no safe is enabled, the selection stays null.
        if (safes.size() == 0) {
          this.safe = safe;
        }
        safes.add(safe);
      }
    }
    
    // These fields are assigned only after the safe loop, so the loop must not rely on them.
    this.font = font;
    this.store = store;
    this.user = user;
    this.terminal = terminal;
    this.maxWidth = maxWidth;
    
    // Credit button
    creditBtn = new Button(this, "CREDIT");
    creditBtn.setFont(font);
    creditBtn.addActionListener(this);
    buttons.addElement(creditBtn);
    
    // Debit button
    debitBtn = new Button(this, "DEBIT");
    debitBtn.setFont(font);
    debitBtn.addActionListener(this);
    buttons.addElement(debitBtn);

    // Empty button
    emptyBtn = new Button(this, "EMPTY");
    emptyBtn.setFont(font);
    emptyBtn.addActionListener(this);
    buttons.addElement(emptyBtn);
    
    // View button
    viewBtn = new Button(this, "VIEW");
    viewBtn.setFont(font);
    viewBtn.addActionListener(this);
    buttons.addElement(viewBtn);

    
    safeList = new ListControl(font, safes.iterator(), false);
    safeList.addActionListener(this);
    safeList.setColumnName(resource.getString("CASH_DRAWER"));
    // Nothing is preselected when there is no enabled safe. refresh then disables every action.
    if (this.safe != null) {
      safeList.setSelected(this.safe);
    }
    
    
    add(safeList, BorderLayout.CENTER);
    add(new ButtonControl(buttons, font, 0, maxWidth, 400), BorderLayout.SOUTH);
    
    // If the panel is taller than allowed, only the list shrinks, and it shrinks by the excess.
    // For example, a preferred height of 900 with a maxHeight of 768 takes 132 pixels off the
    // list.
    if (this.getPreferredSize().getHeight() > maxHeight) {
      Dimension dim = safeList.getPreferredSize();
      safeList.setPreferredSize(new Dimension(dim.width, dim.height - (int) (this.getPreferredSize().getHeight() - maxHeight)));
    }
    
    // This must run after all four buttons exist, because it sets their enabled state from the
    // current selection.
    refresh();
    revalidate();
  }
  
  
  /**
   * Refresh the buttons
   */
  private void refresh() {
    // With no selected safe, every button is disabled. This keeps empty() and view() from running
    // with a null safe.
    if (this.safe == null) {
      creditBtn.setEnabled(false);
      debitBtn.setEnabled(false);
      emptyBtn.setEnabled(false);
      viewBtn.setEnabled(false);
    } else {
      // Demo mode blocks only the actions that change safe contents. Viewing stays available.
      creditBtn.setEnabled(!ValvaZa.isDemoMode());
      debitBtn.setEnabled(!ValvaZa.isDemoMode());
      emptyBtn.setEnabled(!ValvaZa.isDemoMode());
      viewBtn.setEnabled(true);
    }  
  }
  
  
  /**
   * Listens for the action events on the buttons
   * 
   * @param evt The action event
   */
  public void actionPerformed(ActionEvent evt) {
        
    if (evt.getSource() == safeList) {
      
      java.util.Vector items =  safeList.getSelected();
      // An empty selection keeps the previously selected safe.
      if (items.size() > 0) {
        this.safe = (Safe)items.elementAt(0);
        refresh();
      }
    
    } else if ((evt.getSource() == creditBtn) || (evt.getSource() == debitBtn)) {
      
      // When permission is denied, the event is ignored silently.
      if (ValvaZa.isGranted(user, "SAFE_ACCESS")) {
        
        java.util.TreeSet codes = store.getCurrencyCodes();
        // If the store has a single currency, its code is used without asking. Otherwise the user
        // picks one from the store's codes.
        String code = (codes.size() == 1 ? store.getCurrencyCode() : Store.pickCurrencyCode(codes));

        BreakDownDialogAdapter breakDownDialog = BreakDownDialogAdapter.getInstance(code, new Font(Configuration.getFontName(), Font.BOLD, Configuration.getSystemButtonFontSize()), store, user, null, null);
        // The same dialog records both directions. This flag marks the entry as a debit.
        breakDownDialog.setDebit(evt.getSource() == debitBtn);
        breakDownDialog.setTitle(resource.getString("CASH"));
        breakDownDialog.setLocationRelativeTo(null);
        breakDownDialog.setVisible(true);
        breakDownDialog.dispose();
        
        // A cancelled dialog records nothing, but the buttons are still refreshed.
        if ((breakDownDialog != null) && (!breakDownDialog.isCancelled())) {
          // The safe entry is added and its event fired while holding the store's safe lock. This
          // serialises it with other code holding that lock.
          synchronized (store.getSafeLock()) {
            com.valvaza.Safe.DepositWithdrawal trans = safe.addDepositWithdrawal(code, terminal, user, ValvaZa.getForcedBy(), false, breakDownDialog.getCashBreakDown());
            Manager.getStoreManager().fireEvent(trans);
          }
        }
        
        refresh();
      }

    } else if (evt.getSource() == emptyBtn) {
      
      if (ValvaZa.isGranted(user, "SAFE_ACCESS")) {
        empty();
        
      }
      
    } else if (evt.getSource() == viewBtn) {
      
      if (ValvaZa.isGranted(user, "SAFE_VIEW")) {
        view();        
      }
      
    }
  }
  
  
  /**
   * Returns the selected safe
   *   
   * @return the selected safe
   */
  public Safe getSafe() {
    return this.safe;
  }
  
  
  /**
   * Empties the currently selected safe
   */
  public void empty() {
    
    String code;
    // The choices are the foreign codes plus the store's own code. A single entry means there are
    // no foreign codes, so no prompt is shown.
    java.util.Vector    codes = new java.util.Vector(store.getForeignCurrencyCodes());
    codes.addElement(store.getCurrencyCode());
    code = (codes.size() == 1 ? store.getCurrencyCode() : Store.pickCurrencyCode(codes));
    
    int yesNo = OptionPane.showConfirmDialog(
      this, 
      resource.getString("EMPTY_SAFE_CONFIRM"),
      new Font("Dialog", Font.BOLD, Configuration.getFontSize()),
      new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()),
      resource.getString("SAFE"),
      0,
      2,
      40,
      3
    );
    // Only an answer of 0 empties the safe. Any other answer leaves it untouched.
    if (yesNo == 0) {
      com.valvaza.Safe.DepositWithdrawal trans = safe.empty(code, terminal, user, ValvaZa.getForcedBy());
      Manager.getStoreManager().fireEvent(trans);
    }
  }
  
  
  /**
   * Shows the report of the selected safe
   */
  public void view() {
    
    // This relies on a selected safe. The permission check is done by the caller, not here.
    TextAreaDialog dialog = new TextAreaDialog(
      ValvaZa.getInstance(), 
      true, 
      new Font(Configuration.getFontName(), Font.BOLD, Configuration.getFontSize()),
      store,
      safe.getReport(),
      60);
    dialog.setTitle(resource.getString("VIEW"));
    dialog.setLocationRelativeTo(null);
    dialog.setVisible(true);
    dialog.dispose();
    
  }
  
  
  
  /**
   *  Display the safe management screen
   */
  public static void showSafeManagement() {
    
    ValvaZa view = ValvaZa.getInstance();
    // The screen is sized to the right pane and the usable height. The main view receives the back
    // button's events.
    SafeManagement safeManagement = new SafeManagement(ValvaZa.getStore(), ValvaZa.getUser(), ValvaZa.getTerminal(), new Font(Configuration.getFontName(), Font.BOLD, Configuration.getFontSize()), view, view.getRightPaneWidth(), ValvaZa.getUsableSize().getHeight());
    view.changeMainPanel(safeManagement);
  }
  
  
}
