package com.valvaza.touchscreen;
import com.d2asystems.net.Security;
import com.d2asystems.net.XmlHandlerAuthentication;
import com.d2asystems.util.OS;
import com.d2asystems.util.ResourceBundle;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.valvaza.AnnouncerStatus;
import java.awt.Font;
import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.ImageIcon;

public class Store extends com.valvaza.Store implements SettableId, Security.TrustedHostNames, Security.KeyStoreManager, XmlHandlerAuthentication {
    public void updateAttendanceDetails(CashInOut cashInOut) {
        long cashTip = cashInOut.getCashGratuity() + cashInOut.getCashGratuityInCashDrawer() + cashInOut.getCashTip() + cashInOut.getCashTipInCashDrawer();
        // Card discount amounts are netted out, so this can go negative: tips of 500 plus gratuity
        // of 200 less a 30 discount gives 670.
        long nonCashTip = cashInOut.getNonCashTip() + cashInOut.getNonCashGratuity() - (cashInOut.getCreditDiscountAmount() + cashInOut.getExtCreditDiscountAmount() + cashInOut.getOnlineCreditDiscountAmount() + cashInOut.getDebitDiscountAmount() + cashInOut.getExtDebitDiscountAmount());
        CashInOut.Sales sales = cashInOut.getSales(Manager.getOrderManager());
        // With nothing to add, return before taking the lock, firing an event or scheduling a
        // save.
        if (cashTip == 0L && nonCashTip == 0L && sales.gross == 0L && sales.tax == 0L) {
            return;
        } else {
            // Lookup and increments share one lock so concurrent cash-in-outs on the same
            // attendance don't lose updates.
            synchronized(this.getAttendanceLock()) {
                User user = (User)cashInOut.getUser();
                Attendance a = null;
                // An empty remote id is treated like a missing one.
                if (cashInOut.getAttendanceRemoteId() != null && cashInOut.getAttendanceRemoteId().length() > 0) {
                    a = (Attendance)this.getAttendance(cashInOut.getAttendanceRemoteId());
                }

                if (a == null) {
                    if (this.isClockedIn(user)) {
                        a = this.getClockedInAttendance(user);
                    } else {
                        // Fall back to the user's most recent attendance
                        Vector av = this.getAttendanceVector(user);
                        if (av.size() > 0) {
                            Enumeration e = av.elements();

                            while(e.hasMoreElements()) {
                                Attendance current = (Attendance)e.nextElement();
                                // Strict before() keeps the earlier element on equal start times.
                                if (a == null || a.getFinalStart().before(current.getFinalStart())) {
                                    a = current;
                                }
                            }
                        }
                    }
                }

                // Without any attendance for the user, these totals are not recorded anywhere.
                if (a != null) {
                    // parseBoolean yields false for null or any text other than "true" in any
                    // case, so cash tips are then left out.
                    if (Boolean.parseBoolean(this.getParam("MODULE_TIP_POOLING"))) {
                        a.setCashTips(a.getCashTips() + cashTip);
                    }

                    a.setNonCashTips(a.getNonCashTips() + nonCashTip);
                    a.setDeliveryCharges(a.getDeliveryCharges() + cashInOut.getDeliveryCharges());
                    a.setGrossSales(a.getGrossSales() + sales.gross);
                    a.setTax(a.getTax() + sales.tax);
                    a.setLastUpdated();
                    // The event is fired before the save is scheduled; both see the updated
                    // totals.
                    Manager.getStoreManager().fireEvent(a);
                    Manager.getStoreManager().saveStoreLater();
                }

            }
        }
    }

    @Override
    public void setBatchId(long batchId) {
        // Read before super.setBatchId so a real change can still be detected.
        long currentBatchId = this.getBatchId();
        super.setBatchId(batchId);
        // Re-setting the same batch id propagates and deletes nothing.
        if (currentBatchId != batchId) {
            IntegrationManager integrationManager = Manager.getIntegrationManager();
            if (integrationManager != null) {
                integrationManager.setBatchId(batchId);
            }

            KVDManager kvdManager = Manager.getKVDManager();
            if (kvdManager != null) {
                kvdManager.setBatchId(batchId);
            }

            try {
                Connection conn = JdbcDataSource.getConnection();

                try {
                    for (com.valvaza.KitchenDisplay kitchenDisplay : this.getKitchenDisplays()) {
                        kitchenDisplay.removeAllAnnouncerStatusBeforeCurrentBatch(this);
                    }

                    for (com.valvaza.Printer printer : this.getPrinters()) {
                        printer.removeAllAnnouncerStatusBeforeCurrentBatch(this);
                    }

                    // Kitchen displays and printers are cleared first, then stored announcer
                    // statuses before the current batch are deleted.
                    AnnouncerStatus.deleteAllBeforeCurrentBatch(conn, this);
                } catch (Throwable e1) {
                    try {
                        if (conn != null) {
                            conn.close();
                        }
                    } catch (Throwable e2) {
                        e1.addSuppressed(e2);
                    }

                    throw e1;
                }

                if (conn != null) {
                    conn.close();
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }

        }
    }

    public static CustomerOrder pickOrder(Vector orders, boolean search) {
        return pickOrder(orders, search, (Button)null);
    }

    public static CustomerOrder pickOrder(Vector orders, boolean search, Button button) {
        CustomerOrder order = null;
        // The dialog spans 95% of the usable screen width, e.g. 1824 of 1920 pixels.
        OrdersDialog dialog = new OrdersDialog(ValvaZa.getInstance(), true, new Font(Configuration.getFontName(), 1, Configuration.getFontSize()), Manager.getOrderManager(), ValvaZa.getUser(), ValvaZa.getStore(), orders, 0.95 * ValvaZa.getUsableSize().getWidth(), search);
        if (button != null) {
            dialog.addButton(button);
        }

        dialog.setLocationRelativeTo(null);
        dialog.setVisible(true);
        dialog.dispose();
        // -1 means no id was chosen, so the dialog's own order object is used; a failed lookup
        // leaves order null.
        if (dialog.getOrderId() != -1L) {
            try {
                order = (CustomerOrder)Manager.getOrderManager().getOrder(dialog.getOrderId());
                if (order == null) {
                    ResourceBundle resource = ValvaZa.getResourceBundle();
                    OptionPane.showMessageDialog(ValvaZa.getInstance(), resource.getString("ORDER_NOT_FOUND"), new Font("Dialog", 1, Configuration.getFontSize()), new Font("Dialog", 1, Configuration.getSystemButtonFontSize()), "", 0, 40, 3);
                }
            } catch (Exception e) {
            }
        } else {
            order = dialog.getOrder();
        }

        return order;
    }

    public static CashDrawer pickCashDrawer(Vector cashDrawers) {
        // TreeSet sorts by natural order and drops duplicates; elements must be mutually
        // Comparable.
        TreeSet cashDrawerTreeSet = new TreeSet(cashDrawers);
        ListDialog dialog = new ListDialog(cashDrawerTreeSet, ValvaZa.getResourceBundle().getString("CASH_DRAWER"), ValvaZa.getInstance(), true, new Font(Configuration.getFontName(), 1, Configuration.getLargeFontSize()), true);
        dialog.setLocationRelativeTo(null);
        dialog.setVisible(true);
        dialog.dispose();
        return (CashDrawer)dialog.getSelected();
    }

    public static Safe pickSafe(Vector safes) {
        TreeSet safeTreeSet = new TreeSet(safes);
        ListDialog dialog = new ListDialog(safeTreeSet, ValvaZa.getResourceBundle().getString("SAFE"), ValvaZa.getInstance(), true, new Font(Configuration.getFontName(), 1, Configuration.getLargeFontSize()), true);
        dialog.setLocationRelativeTo(null);
        dialog.setVisible(true);
        dialog.dispose();
        return (Safe)dialog.getSelected();
    }

    public static String pickCurrencyCode(Vector currencyCodes) {
        return pickCurrencyCode(new TreeSet(currencyCodes));
    }

    public static String pickCurrencyCode(TreeSet currencyCodes) {
        ListDialog dialog = new ListDialog(currencyCodes, ValvaZa.getResourceBundle().getString("SAFE"), ValvaZa.getInstance(), true, new Font(Configuration.getFontName(), 1, Configuration.getLargeFontSize()), true);
        dialog.setLocationRelativeTo(null);
        dialog.setVisible(true);
        dialog.dispose();
        return (String)dialog.getSelected();
    }

    public static User pickWaitStaff(Vector waitStaff) {
        // Defaults to hiding the cancel button.
        return pickWaitStaff(waitStaff, true);
    }

    public static User pickWaitStaff(Vector waitStaff, boolean hideCancelBtn) {
        TreeSet waitStaffTreeSet = new TreeSet(waitStaff);
        ListDialog dialog = new ListDialog(waitStaffTreeSet, ValvaZa.getResourceBundle().getString("USER"), ValvaZa.getInstance(), true, new Font(Configuration.getFontName(), 1, Configuration.getLargeFontSize()), hideCancelBtn);
        dialog.setLocationRelativeTo(null);
        dialog.setVisible(true);
        dialog.dispose();
        return (User)dialog.getSelected();
    }

    public boolean isAuthenticated(String id, String password) {
        // The id must be the decimal text of the store id; a null id or password is rejected.
        return id != null && password != null && id.equals(Long.toString(this.getId())) && password.equals(this.getPassword());
    }

    public boolean isAuthenticated(String id, String password, String uid) {
        boolean isAuthenticated = false;
        // A null uid never matches, since equals(null) is false.
        if (this.isAuthenticated(id, password)) {
            // Also require a terminal registered with the given UID
            Iterator iterator = this.terminals.iterator();

            while(iterator.hasNext()) {
                com.valvaza.Terminal terminal = (com.valvaza.Terminal)iterator.next();
                // Only terminals whose TS_UID exactly equals uid qualify.
                String current = terminal.getParam("TS_UID");
                if (current != null && current.equals(uid)) {
                    isAuthenticated = true;
                    break;
                }
            }
        }

        return isAuthenticated;
    }

    @Override
    @JsonIgnore
    public String getLogoDirectory() {
        // On macOS the relative path becomes canonical; if that fails "./" is returned unchanged.
        String fullPath = "./";
        if (OS.isMacOS()) {
            try {
                fullPath = (new File(fullPath)).getCanonicalPath();
            } catch (Exception e) {
            }
        }

        return fullPath;
    }

    public void flushLogo() {
        if (this.getLogoPath() != null && !this.getLogoPath().isEmpty()) {
            // Flushing releases the cached image data so a changed file can be loaded again.
            ImageIcon imageIcon = new ImageIcon(this.getLogoPath());
            imageIcon.getImage().flush();
        }

    }

    public void flushReceiptLogo() {
        if (this.getReceiptLogoPath() != null && !this.getReceiptLogoPath().isEmpty()) {
            ImageIcon imageIcon = new ImageIcon(this.getReceiptLogoPath());
            imageIcon.getImage().flush();
        }

    }
}
