/*
 * Builds the screen for merging other orders into the current one. showMergeOrder holds the order
 * manager's lock while it filters the orders the current user may see in the terminal's area. It
 * keeps only open orders whose remote id differs from the current order's and that have no
 * payments, or, when allowOneTab is set, exactly one unfinalized payment. If any remain, it hands
 * them to an inherited OrderControl view and swaps that view into the main panel. Otherwise it
 * shows a "no orders" dialog and returns false.
 */
package com.valvaza.touchscreen;

import com.d2asystems.util.ResourceBundle;

import java.awt.Font;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JTextArea;

public class MergeOrderControl extends OrderControl {

    public MergeOrderControl(Vector orders, OrderManager orderManager, User user, Store store, ActionListener listener, int buttonLayout, double maxWidth, double maxHeight) {
        // Delegates with a bold 24-point Dialog font as the default.
        this(orders, orderManager, user, store, new Font("Dialog", Font.BOLD, 24), listener, buttonLayout, maxWidth, maxHeight);
    }

    public MergeOrderControl(Vector orders, OrderManager orderManager, User user, Store store, Font font, ActionListener listener, int buttonLayout, double maxWidth, double maxHeight) {
        super(orders, orderManager, user, store, font, listener, buttonLayout, maxWidth, maxHeight);
        // infoText and resource are inherited from OrderControl; the merge text is assigned only
        // after super(...) has returned.
        infoText = new JTextArea(resource.getString("MERGE_ORDER_INFO"));
    }

    public static boolean showMergeOrder() {
        // Defaults to the strict rule, so any order that already has a payment is left out.
        return MergeOrderControl.showMergeOrder(false);
    }
    
    public static boolean showMergeOrder(boolean allowOneTab) {
        boolean shown = false;
        Enumeration ordersEnum = Manager.getOrderManager().getOrdersByPermission(ValvaZa.getUser(), (Area)ValvaZa.getTerminal().getArea());
        Vector orders = new Vector();
        Manager.getOrderManager().getOrderLock().lock();
        try {
            CustomerOrder order = Manager.getOrderManager().getOrder();
            String remoteId = order.getRemoteId();
            while (ordersEnum.hasMoreElements()) {
                CustomerOrder o = (CustomerOrder)ordersEnum.nextElement();
                // Example: with allowOneTab true, an order with one payment that still has
                // unfinalized payments is listed. An order with two payments, or with a single
                // finalized one, is skipped. With allowOneTab false, only orders with no payments
                // at all pass.
                if (!remoteId.equals(o.getRemoteId()) && !o.isClosed() && (!o.hasPayments() || (allowOneTab && o.getPaymentCount() == 1 && o.hasUnfinalizedPayments()))) {
                    orders.addElement(o);
                }
            }
        }
        finally {
            // Unlocking in finally releases the lock even if a cast or an order call throws while
            // filtering.
            Manager.getOrderManager().getOrderLock().unlock();
        }
        
        if (orders.size() > 0) {
            ValvaZa valvaZa = ValvaZa.getInstance();
            // Uses the configured order-list font, button layout 1, the right pane's width and the
            // full usable screen height.
            MergeOrderControl mergeOrderControl = new MergeOrderControl(
                orders, 
                Manager.getOrderManager(),
                ValvaZa.getUser(), 
                ValvaZa.getStore(),
                new Font(Configuration.getFontName(), (Configuration.getOrderListFontBold()? Font.BOLD: Font.PLAIN), Configuration.getOrderListFontSize()),
                ValvaZa.getInstance(),
                1,
                valvaZa.getRightPaneWidth(),
                ValvaZa.getUsableSize().getHeight());
            valvaZa.changeMainPanel(mergeOrderControl);
            shown = true;
        }
        else {
            ResourceBundle resource = ValvaZa.getResourceBundle();
            OptionPane.showMessageDialog(ValvaZa.getInstance(), resource.getString("NO_ORDERS_AVAILABLE"), new Font("Dialog", Font.BOLD, Configuration.getFontSize()), new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()), resource.getString("ORDER_MENU_MERGE"), 1, 40, 3);
        }
        // True only when the merge view replaced the main panel, false when the dialog was shown
        // instead.
        return shown;
    }
}
