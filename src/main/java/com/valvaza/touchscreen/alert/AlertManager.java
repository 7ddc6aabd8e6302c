/*
 * Provides static entry points that pass store events on to the alerts configured for a store.
 * Each send method fetches the store's alerts registered under a fully qualified class name, casts
 * each one to that class and calls its send. It skips an alert only when the alert has a user and
 * that user is disabled. Exceptions are caught and printed rather than passed back to the code
 * that raised the event. sendOrderClosed and sendAttendanceClockOut fan one event out to several
 * alert types in a fixed order.
 */
package com.valvaza.touchscreen.alert;

import com.valvaza.Selection;
import com.valvaza.touchscreen.Attendance;
import com.valvaza.touchscreen.CustomerOrder;
import com.valvaza.touchscreen.MainItem;
import com.valvaza.touchscreen.Store;
import com.valvaza.touchscreen.Terminal;
import com.valvaza.touchscreen.User;

import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

public class AlertManager {
    
    public static void sendStoreOpened(Store store, User openedBy, Terminal openedFrom, Date openedOn) {
        try {
            // The string must match the class name under which the store keeps these alerts,
            // because every element is cast to AlertStoreOpened.
            Vector alerts = store.getAlerts("com.valvaza.touchscreen.alert.AlertStoreOpened");
            for (Enumeration e = alerts.elements(); e.hasMoreElements();) {
                AlertStoreOpened alert = (AlertStoreOpened)e.nextElement();
                // An alert with no user is always sent. A user-bound alert is skipped while its
                // user is disabled, and send itself also checks the alert's own disabled flag.
                if (alert.getUser() == null || !alert.getUser().isDisabled()) {
                    alert.send(store, openedBy, openedFrom, openedOn);
                }
            }
        }
        catch (Exception e) {
            // One try surrounds the whole loop, so the first exception ends it and the remaining
            // alerts of this type are not sent.
            e.printStackTrace();
        }
    }

    public static void sendStoreClosed(Store store, User openedBy, Terminal openedFrom, Date openedOn, User closedBy, Terminal closedFrom, Date closedOn, Vector<String> report) {
        try {
            Vector alerts = store.getAlerts("com.valvaza.touchscreen.alert.AlertStoreClosed");
            for (Enumeration e = alerts.elements(); e.hasMoreElements();) {
                AlertStoreClosed alert = (AlertStoreClosed)e.nextElement();
                if (alert.getUser() == null || !alert.getUser().isDisabled()) {
                    // Here each send has its own try, so one failing store-closed alert does not
                    // stop the others or the attendance alerts after it.
                    try {
                        // Only store-closed alerts receive the report lines; they get the closing
                        // details but not the opening ones.
                        alert.send(store, closedBy, closedFrom, closedOn, report);
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
            // Attendance alerts run after all store-closed alerts. They need the opening time as
            // well, because the report covers the span from open to close.
            alerts = store.getAlerts("com.valvaza.touchscreen.alert.AlertAttendance");
            for (Enumeration e = alerts.elements(); e.hasMoreElements();) {
                AlertAttendance alert = (AlertAttendance)e.nextElement();
                if (alert.getUser() == null || !alert.getUser().isDisabled()) {
                    try {
                        alert.send(store, openedBy, openedFrom, openedOn, closedBy, closedFrom, closedOn);
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the comped-more-than alerts for a closed order. Any threshold test lives in the alert's
     * send, not here.
     */
    public static void sendOrderCompedMoreThan(Store store, CustomerOrder order) {
        try {
            Vector alerts = store.getAlerts("com.valvaza.touchscreen.alert.AlertOrderCompedMoreThan");
            for (Enumeration e = alerts.elements(); e.hasMoreElements();) {
                AlertOrderCompedMoreThan alert = (AlertOrderCompedMoreThan)e.nextElement();
                if (alert.getUser() == null || !alert.getUser().isDisabled()) {
                    alert.send(store, order);
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public static void sendOrderFullyComped(Store store, CustomerOrder order) {
        try {
            Vector alerts = store.getAlerts("com.valvaza.touchscreen.alert.AlertOrderFullyComped");
            for (Enumeration e = alerts.elements(); e.hasMoreElements();) {
                AlertOrderFullyComped alert = (AlertOrderFullyComped)e.nextElement();
                if (alert.getUser() == null || !alert.getUser().isDisabled()) {
                    alert.send(store, order);
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void sendOrderTotalMoreThan(Store store, CustomerOrder order) {
        try {
            Vector alerts = store.getAlerts("com.valvaza.touchscreen.alert.AlertOrderTotalMoreThan");
            for (Enumeration e = alerts.elements(); e.hasMoreElements();) {
                AlertOrderTotalMoreThan alert = (AlertOrderTotalMoreThan)e.nextElement();
                if (alert.getUser() == null || !alert.getUser().isDisabled()) {
                    alert.send(store, order);
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Every driver alert of the store is visited, and each alert's send keeps only orders whose
     * driver is that alert's user.
     */
    public static void sendAssignedDriver(Store store, CustomerOrder order) {
    	try {
    		Vector alerts = store.getAlerts("com.valvaza.touchscreen.alert.AlertAssignedDriver");
    		for (Enumeration e = alerts.elements(); e.hasMoreElements();) {
    			AlertAssignedDriver alert = (AlertAssignedDriver)e.nextElement();
    			if (alert.getUser() == null || !alert.getUser().isDisabled()) {
    				alert.send(store, order);
    			}
    		}
    	}
    	catch (Exception e) {
    		e.printStackTrace();
    	}
    }
    
    /**
     * All arguments, including both quantities, both prices and the reason, pass unchanged to each
     * selection-removed alert.
     */
    public static void sendSelectionRemoved(Store store, Terminal terminal, User user, User forcedBy, Selection selection, int oldQuantity, int newQuantity, long oldPrice, long newPrice, String reason) {
        try {
            Vector alerts = store.getAlerts("com.valvaza.touchscreen.alert.AlertSelectionRemoved");
            for (Enumeration e = alerts.elements(); e.hasMoreElements();) {
                AlertSelectionRemoved alert = (AlertSelectionRemoved)e.nextElement();
                if (alert.getUser() == null || !alert.getUser().isDisabled()) {
                    alert.send(store, terminal, user, forcedBy, selection, oldQuantity, newQuantity, oldPrice, newPrice, reason);
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An oldAvailability of -1 means the earlier value is unknown, and the alert shows it as
     * "N/A".
     */
    public static void sendMainItemAvailabilityChange(Store store, MainItem item, User user, int oldAvailability) {
        try {
            Vector alerts = store.getAlerts("com.valvaza.touchscreen.alert.AlertMainItemAvailabilityChange");
            for (Enumeration e = alerts.elements(); e.hasMoreElements();) {
                AlertMainItemAvailabilityChange alert = (AlertMainItemAvailabilityChange)e.nextElement();
                if (alert.getUser() == null || !alert.getUser().isDisabled()) {
                    alert.send(store, item, user, oldAvailability);
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * oldPrice is the price before the change, and the item must already hold the new price.
     */
    public static void sendMainItemPriceChange(Store store, MainItem item, User user, long oldPrice) {
        try {
            Vector alerts = store.getAlerts("com.valvaza.touchscreen.alert.AlertMainItemPriceChange");
            for (Enumeration e = alerts.elements(); e.hasMoreElements();) {
                AlertMainItemPriceChange alert = (AlertMainItemPriceChange)e.nextElement();
                if (alert.getUser() == null || !alert.getUser().isDisabled()) {
                    alert.send(store, item, user, oldPrice);
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Attendance-based alerts receive the whole attendance record and decide inside send whether
     * it meets their condition.
     */
    public static void sendShiftLongerThan(Store store, Attendance attendance) {
        try {
            Vector alerts = store.getAlerts("com.valvaza.touchscreen.alert.AlertShiftLongerThan");
            for (Enumeration e = alerts.elements(); e.hasMoreElements();) {
                AlertShiftLongerThan alert = (AlertShiftLongerThan)e.nextElement();
                if (alert.getUser() == null || !alert.getUser().isDisabled()) {
                    alert.send(store, attendance);
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void sendReportedTipsLowerThan(Store store, Attendance attendance) {
        try {
            Vector alerts = store.getAlerts("com.valvaza.touchscreen.alert.AlertReportedTipsLowerThan");
            for (Enumeration e = alerts.elements(); e.hasMoreElements();) {
                AlertReportedTipsLowerThan alert = (AlertReportedTipsLowerThan)e.nextElement();
                if (alert.getUser() == null || !alert.getUser().isDisabled()) {
                    alert.send(store, attendance);
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void sendOrderClosed(Store store, CustomerOrder order) {
        // The three order checks run in this order, each in its own method with its own try, so a
        // failure in one type does not stop the next.
        sendOrderCompedMoreThan(store, order);
        sendOrderFullyComped(store, order);
        sendOrderTotalMoreThan(store, order);
    }

    public static void sendAttendanceClockOut(Store store, Attendance attendance) {
        // A shift-length failure does not block the reported-tips check, because each call catches
        // its own exceptions.
        sendShiftLongerThan(store, attendance);
        sendReportedTipsLowerThan(store, attendance);
    }
}
