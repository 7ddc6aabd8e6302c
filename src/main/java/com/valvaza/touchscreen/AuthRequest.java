/*
 * Wraps the base authorization request so it can be described, displayed, mailed and copied on the
 * touchscreen. The order-description methods share one locking scheme: the order-manager lock is
 * held throughout, and a per-order read lock is added only when the order has to be fetched by id.
 * getComponent builds a Swing panel once and then refreshes its label texts and status icon on
 * every call, with getImageIcon caching the icon per image file. send mails each recipient, and
 * getAuthorizedUsers picks the users that the request dialog offers.
 */
package com.valvaza.touchscreen;

import com.d2asystems.util.ResourceBundle;
import com.valvaza.Selection;

import info.clearthought.layout.TableLayout;

import java.awt.Font;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import javax.servlet.http.HttpServletResponse;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class AuthRequest extends com.valvaza.AuthRequest implements SettableId, Displayable {
    /**
     * Pattern gives the full month name, day, four-digit year and a 12-hour clock with an AM/PM
     * marker; it is used both for the panel labels and for the e-mail body.
     */
    protected SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM d, yyyy hh:mm a");
    /**
     * Swing fields are transient, so serialization skips them; a null component makes getComponent
     * rebuild every label before filling them.
     */
    protected transient JComponent component = null;
    protected transient JLabel creatorLbl = null;
    protected transient JLabel decisionMakerLbl = null;
    protected transient JLabel localCreatedLbl = null;
    protected transient JLabel appliedOnLbl = null;
    protected transient JLabel descriptionLbl = null;
    protected transient JLabel noteLbl = null;
    protected transient JLabel decisionReasonLbl = null;
    protected transient String iconFilename = null;
    protected transient ImageIcon icon = null;
    protected transient JLabel iconLbl = null;

    /**
     * Assigns the id directly, so unlike setId a value of -1 is stored here.
     */
    protected AuthRequest(long id) {
        this();
        this.id = id;
    }

    public AuthRequest() {

    }

    @Override
    public void setId(long id) {
        // an id of -1 leaves the current id unchanged
        if (id != -1)
            this.id = id;
    }

    /**
     * Clears only the inherited updated flag; no other state changes.
     */
    public void resetUpdated() {
        this.updated = false;
    }

    /**
     * A null argument is ignored, so this setter can never clear a stored date; an equal date
     * leaves the field untouched.
     */
    @Override
    public void setDateUpdated(Date dateUpdated) {
        if (dateUpdated != null) {
            if (this.dateUpdated == null || !this.dateUpdated.equals(dateUpdated)) {
                this.dateUpdated = dateUpdated;
            }
        }
    }

    /**
     * Returns an empty string when orderId is null; otherwise it finds the order and delegates to
     * the overload that takes a CustomerOrder.
     */
    @Override
    public String getVoidOrderDescription(com.valvaza.Store store, String orderId, ResourceBundle resource, HttpServletResponse response) {
        String desc = "";
        if (orderId != null) {
            //Lock the specific order to prevent modification while we are creating a description
            ReentrantReadWriteLock.ReadLock lock1 = Manager.getOrderManager().getOrderSafe().readLock(orderId);
            // The order-manager lock is taken before reading the current order and is released
            // only in the outer finally, so it wraps both branches, including the per-order read
            // lock below.
            Manager.getOrderManager().getOrderLock().lock();
            try {
                CustomerOrder orderDesc = (CustomerOrder) Manager.getOrderManager().getOrder();
                // Fast path: if the order manager's current order has this remote id, it is
                // described directly without the per-order read lock.
                if (orderDesc != null && orderDesc.getRemoteId().equals(orderId)) {
                    desc = this.getVoidOrderDescription(store, orderDesc, resource, response);
                } else {
                    // The read lock is only taken here, inside the order-manager lock, and the
                    // inner finally releases it before the outer one releases the manager lock.
                    lock1.lock();
                    try {
                        orderDesc = (CustomerOrder) Manager.getOrderManager().getOrder(orderId);
                        // If no order exists for this id, getOrder returns null and that null is
                        // passed on to the description overload unchanged.
                        desc = this.getVoidOrderDescription(store, orderDesc, resource, response);
                    } finally {
                        lock1.unlock();
                    }                    
                }
            }
            finally {
                Manager.getOrderManager().getOrderLock().unlock();
            }
        }
        return desc;
    }

    /**
     * Same locking and fast-path scheme as the void description, with the comp resolved from the
     * store first.
     */
    @Override
    public String getCompOrderDescription(com.valvaza.Store store, String orderId, String compId, ResourceBundle resource, HttpServletResponse response) {
        String desc = "";
        if (orderId != null) {
            //Lock the specific order to prevent modification while we are creating a description
            ReentrantReadWriteLock.ReadLock lock2 = Manager.getOrderManager().getOrderSafe().readLock(orderId);
            Manager.getOrderManager().getOrderLock().lock();
            try {
                CustomerOrder order = (CustomerOrder) Manager.getOrderManager().getOrder();
                // compId must parse as a decimal long; otherwise parseLong throws
                // NumberFormatException, and the outer finally still releases the order-manager
                // lock.
                Comp comp = (Comp) store.getComp(Long.parseLong(compId));
                if (order != null && order.getRemoteId().equals(orderId)) {
                    desc = this.getCompOrderDescription(store, order, comp, resource, response);
                } else {
                        lock2.lock();
                        try {
                            order = (CustomerOrder) Manager.getOrderManager().getOrder(orderId);
                            desc = this.getCompOrderDescription(store, order, comp, resource, response);
                        } finally {
                            lock2.unlock();
                        }
                    }
                }
            
            finally {
                Manager.getOrderManager().getOrderLock().unlock();
            }
        }

        return desc;
    }

    @Override
    public String getRemoveItemDescription(com.valvaza.Store store, String orderId, String selectionId, ResourceBundle resource, HttpServletResponse response) {
        String desc = "";
        // Both ids must be non-null; if either is missing, the method returns an empty string
        // without taking any lock.
        if (orderId != null && selectionId != null) {
            //Lock the specific order to prevent modification while we are creating a description
            ReentrantReadWriteLock.ReadLock lock3 = Manager.getOrderManager().getOrderSafe().readLock(orderId);
            Manager.getOrderManager().getOrderLock().lock();
            try {
                CustomerOrder order = (CustomerOrder) Manager.getOrderManager().getOrder();
                Selection selection = null;
                // The selection is resolved from whichever order matched, and stays null if the
                // order lookup returns null.
                if (order != null && order.getRemoteId().equals(orderId)) {
                    if (order != null)
                        selection = order.getSelection(selectionId, true);
                    desc = this.getRemoveItemDescription(store, order, selection, resource, response);
                } else {
                        lock3.lock();
                        try {
                            order = (CustomerOrder) Manager.getOrderManager().getOrder(orderId);
                            if (order != null)
                                selection = order.getSelection(selectionId, true);
                            desc = this.getRemoveItemDescription(store, order, selection, resource, response);
                        } finally {
                            lock3.unlock();
                        }      
                    }                    
                }
            
            finally {
                Manager.getOrderManager().getOrderLock().unlock();
            }
        }
        return desc;
    }

    /**
     * prepId is not checked for null, so only orderId and selectionId guard entry; an unparseable
     * prepId throws from parseLong inside the try.
     */
    @Override
    public String getRemovePreparationDescription(com.valvaza.Store store, String orderId, String selectionId, String prepId, ResourceBundle resource, HttpServletResponse response) {
        String desc = "";
        if (orderId != null && selectionId != null) {
            //Lock the specific order to prevent modification while we are creating a description
            ReentrantReadWriteLock.ReadLock lock4 = Manager.getOrderManager().getOrderSafe().readLock(orderId);
            Manager.getOrderManager().getOrderLock().lock();
            try {
                CustomerOrder order = (CustomerOrder) Manager.getOrderManager().getOrder();
                // The preparation is looked up before deciding which branch to take, so both
                // branches describe the same prep object.
                Preparation prep = (Preparation) store.getPreparation(Long.parseLong(prepId));
                Selection selection = null;
                if (order != null && order.getRemoteId().equals(orderId)) {
                    if (order != null)
                        selection = order.getSelection(selectionId, true);
                    desc = this.getRemovePreparationDescription(store, order, selection, prep, resource, response);
                } else {
                    lock4.lock();
                    try {
                        order = (CustomerOrder) Manager.getOrderManager().getOrder(orderId);
                        if (order != null)
                            selection = order.getSelection(selectionId, true);
                        desc = this.getRemovePreparationDescription(store, order, selection, prep, resource, response);
                    } finally {
                        lock4.unlock();
                    }                        
                    
                }
            }
            
            finally {
                Manager.getOrderManager().getOrderLock().unlock();
            }
        }

        return desc;
    }
    
    /**
     * Follows the same two-path scheme; the ingredient comes from the store by its parsed id
     * before any branch is chosen.
     */
    @Override
    public String getRemoveIngredientDescription(com.valvaza.Store store, String orderId, String selectionId, String ingredientId, ResourceBundle resource, HttpServletResponse response) {
        String desc = "";
        if (orderId != null && selectionId != null) {
            //Lock the specific order to prevent modification while we are creating a description
            ReentrantReadWriteLock.ReadLock lock5 = Manager.getOrderManager().getOrderSafe().readLock(orderId);
            Manager.getOrderManager().getOrderLock().lock();
            try {
                CustomerOrder order =
                (CustomerOrder) Manager.getOrderManager().getOrder();
                Ingredient ingredient = (Ingredient) store.getIngredient(Long.parseLong(ingredientId));
                Selection selection = null;
                if (order != null && order.getRemoteId().equals(orderId)) {
                    if (order != null)
                        selection = order.getSelection(selectionId, true);
                    desc = this.getRemoveIngredientDescription(store, order, selection, ingredient, resource, response);
                } else {
                    lock5.lock();
                    try {
                        order = (CustomerOrder) Manager.getOrderManager().getOrder(orderId);
                        if (order != null)
                            selection = order.getSelection(selectionId, true);
                        desc = this.getRemoveIngredientDescription(store, order, selection, ingredient, resource, response);
                    } finally {
                        lock5.unlock();
                    }   
                } 
            }
         
            finally {
                Manager.getOrderManager().getOrderLock().unlock();
            }
        }

        return desc;
    }

    /**
     * Resolves the comp and the selection exactly as the other item-level methods do, then
     * delegates to the CustomerOrder overload.
     */
    @Override
    public String getCompItemDescription(com.valvaza.Store store, String orderId, String selectionId, String compId, ResourceBundle resource, HttpServletResponse response) {
        String desc = "";
        if (orderId != null && selectionId != null) {
            //Lock the specific order to prevent modification while we are creating a description
            ReentrantReadWriteLock.ReadLock lock = Manager.getOrderManager().getOrderSafe().readLock(orderId);
            Manager.getOrderManager().getOrderLock().lock();
            try {
                CustomerOrder order = (CustomerOrder) Manager.getOrderManager().getOrder();
                Comp comp = (Comp) store.getComp(Long.parseLong(compId));
                Selection selection = null;
                if (order != null && order.getRemoteId().equals(orderId)) {
                    if (order != null)
                        selection = order.getSelection(selectionId, true);
                    desc = this.getCompItemDescription(store, order, selection, comp, resource, response);
                } else {
                    lock.lock();
                    try {
                        order = (CustomerOrder) Manager.getOrderManager().getOrder(orderId);
                        if (order != null)
                            selection = order.getSelection(selectionId, true);
                        desc = this.getCompItemDescription(store, order, selection, comp, resource, response);
                    } finally {
                        lock.unlock();
                    }                    
                }
            }
            
            finally {
                Manager.getOrderManager().getOrderLock().unlock();
            }
        }

        return desc;
    }

    /**
     * On the first call, builds the panel and labels; every call, including the first, then resets
     * all label texts and the icon from the current fields, so the same component reflects later
     * status changes.
     */
    @Override
    public JComponent getComponent() {
        ResourceBundle resource = ValvaZa.getResourceBundle();
        if (component == null) {
            // Columns are indexed 0 to 6: padding 5, preferred, gap 1, preferred, gap 1, fill,
            // padding 5. Rows 0 to 10 alternate gaps with content rows 1, 3, 5, 7 and 9, and row 1
            // fills the spare height.
            double[][] size = {
                { 5, TableLayout.PREFERRED, 1, TableLayout.PREFERRED, 1, TableLayout.FILL, 5 },
                { 5, TableLayout.FILL, 1, TableLayout.PREFERRED, 1, TableLayout.PREFERRED, 1, TableLayout.PREFERRED, 1, TableLayout.PREFERRED, 5 }
            };
            creatorLbl = new JLabel();
            decisionMakerLbl = new JLabel();
            localCreatedLbl = new JLabel();
            appliedOnLbl = new JLabel();
            descriptionLbl = new JLabel();
            noteLbl = new JLabel();
            decisionReasonLbl = new JLabel();
            decisionReasonLbl = new JLabel();
            iconLbl = new JLabel();
            JPanel panel = new JPanel(new TableLayout(size));

            component = panel;

            creatorLbl.setFont(new Font(Configuration.getFontName(), Font.BOLD, Configuration.getFontSize()));
            decisionMakerLbl.setFont(new Font(Configuration.getFontName(), Font.PLAIN, Configuration.getFontSize()));
            // Secondary labels use integer two-thirds of the base size: a base of 18 gives 36/3 =
            // 12, and a base of 16 gives 32/3 = 10.
            localCreatedLbl.setFont(new Font(Configuration.getFontName(), Font.ITALIC, 2 * Configuration.getFontSize() / 3));
            appliedOnLbl.setFont(new Font(Configuration.getFontName(), Font.ITALIC, 2 * Configuration.getFontSize() / 3));
            descriptionLbl.setFont(new Font(Configuration.getFontName(), Font.BOLD, 2 * Configuration.getFontSize() / 3));
            noteLbl.setFont(new Font(Configuration.getFontName(), Font.BOLD, 2 * Configuration.getFontSize() / 3));
            decisionReasonLbl.setFont(new Font(Configuration.getFontName(), Font.BOLD, 2 * Configuration.getFontSize() / 3));
            // Constraints read column,row[,column2,row2],horizontal,vertical, so "3,1,5,1,r,t"
            // spans columns 3 to 5 on row 1, aligned right and top.
            panel.add(creatorLbl, "1,1,l,t");
            panel.add(decisionMakerLbl, "3,1,5,1,r,t");
            panel.add(localCreatedLbl, "1,3,l,t");
            panel.add(appliedOnLbl, "3,3,5,3,l,t");
            panel.add(descriptionLbl, "1,5,3,5,l,t");
            panel.add(noteLbl, "1,7,3,7,l,t");
            panel.add(decisionReasonLbl, "1,9,3,9,l,t");
            // The icon occupies the fill column across rows 3 to 9 and sits at the bottom right.
            panel.add(iconLbl, "5,3,5,9,r,b");
        }

        // Null creator, decision maker, note, reason or applied date each yield an empty label
        // instead of a prefix with no value.
        creatorLbl.setText((creator == null ? "" : creator.getName()));
        decisionMakerLbl.setText((decisionMaker == null ? "" : decisionMaker.getName()));
        // localCreated is treated as epoch milliseconds and always shown, even when zero.
        localCreatedLbl.setText(dateFormat.format(new Date(localCreated)));
        appliedOnLbl.setText((appliedOn == null ? "" : resource.getString("APPLIED_ON") + ": " + dateFormat.format(appliedOn)));
        // The description uses the application-wide store and locale rather than any store passed
        // elsewhere.
        descriptionLbl.setText(getDescription(ValvaZa.getStore(), ValvaZa.getResourceBundleLocale()));
        noteLbl.setText((note == null ? "" : resource.getString("NOTE") + ": " + note));
        decisionReasonLbl.setText((decisionReason == null ? "" : resource.getString("DECISION_REASON") + ": " + decisionReason));
        iconLbl.setIcon(this.getImageIcon());
        return component;
    }

    /**
     * Returns false for every event, so this panel takes no mouse input; handleEvent throws
     * UnsupportedOperationException if it is called anyway.
     */
    @Override
    public boolean handlesEvent(MouseEvent event, Point relativePoint) {
        return false;
    }

    @Override
    public void handleEvent(MouseEvent event, Point relativePoint) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Status 0 picks the hand-stop image, -1 thumb-up and -2 thumb-down. Any other status leaves
     * the previously cached icon in place, or null if none was ever loaded.
     */
    public ImageIcon getImageIcon() {
        String newIconFilename = null;
        if (status == 0) {
            newIconFilename = "images/handStop.gif";
        } else if (status == -1) {
            newIconFilename = "images/thumbUp.gif";
        } else if (status == -2) {
            newIconFilename = "images/thumbDown.gif";
        }
        // The image is reloaded only when the chosen file differs from the cached one, so repeated
        // getComponent calls with the same status reuse one ImageIcon.
        if (newIconFilename != null && (iconFilename == null || !iconFilename.equals(newIconFilename))) {
            // A path without a leading slash resolves relative to this class's package,
            // com/valvaza/touchscreen.
            URL iconUrl = this.getClass().getResource(newIconFilename);
            icon = new ImageIcon(iconUrl);
            iconFilename = newIconFilename;
            icon.setDescription("");
        }
        return icon;
    }

    /**
     * Sends nothing when no EmailManager exists. Otherwise each recipient gets one e-mail and, if
     * it has a non-empty SMS address, a second shorter message; creator must be non-null because
     * its name is read unconditionally.
     */
    @Override
    public void send(com.valvaza.Store store) {
        EmailManager emailManager = Manager.getEmailManager();
        if (emailManager != null) {
            ResourceBundle resource = ValvaZa.getResourceBundle();
            Iterator iterator = recipients.values().iterator();
            com.valvaza.User recipient;
            while (iterator.hasNext()) {
                recipient = (com.valvaza.User) iterator.next();
                // The description is rebuilt for every recipient, using the passed store and the
                // application locale.
                String desc = getDescription(store, ValvaZa.getResourceBundleLocale());
                // The body is made of the creator name, the formatted creation time, a note line
                // only when a note exists, the description, a blank line and a fixed trailing
                // line.
                emailManager.addEmail(recipient.getEmailAddress(), null, null, resource.getString("AUTH_REQUEST") + ": " + creator.getName(), creator.getName() + "\n" + dateFormat.format(new Date(localCreated)) + "\n" + (note == null ? "" : resource.getString("NOTE") + ": " + note + "\n") + desc + "\n\n" + "https://secure.pos.example/Home.jsp", resource.getString("ALERT_EMAIL"));
                if (recipient.getSms() != null && recipient.getSms().length() > 0) {
                    // The SMS text drops the creator and time lines and keeps only the description
                    // and the trailing line.
                    emailManager.addEmail(recipient.getSms(), null, null, resource.getString("AUTH_REQUEST") + ": " + creator.getName(), desc + "\n\n" + "https://secure.pos.example/Home.jsp", resource.getString("ALERT_EMAIL"));
                }
            }
        }
    }

    /**
     * Requests that carry no ORDER_REMOTE_ID param are always displayable.
     */
    @Override
    public boolean isDisplayable(com.valvaza.Store store) {
        // not displayable once the referenced order is no longer known
        boolean result = true;
        String orderRemoteId = this.getParam("ORDER_REMOTE_ID");
        if (orderRemoteId != null) {
            //Lock the specific order while checking whether it still exists
            ReentrantReadWriteLock.ReadLock lock6 = Manager.getOrderManager().getOrderSafe().readLock(orderRemoteId);
            // Only the per-order read lock is held here, not the order-manager lock the
            // description methods take.
            lock6.lock();
            try {
                com.valvaza.CustomerOrder order = Manager.getOrderManager().getOrder(orderRemoteId);
                if (order == null) 
                    result = false;
            }
       
        finally {
            lock6.unlock();
        }
    }
        
        
    return result;
}
/**
 * Collects enabled users, other than excludeUser, who hold HANDLE_AUTH_REQUEST and at least one of
 * the request's permissions. For permissions {P}, a user with both grants is added, while a user
 * with only P is not; the TreeSet orders users by their natural ordering.
 */
public static TreeSet getAuthorizedUsers(Store store, AuthRequest authRequest, User excludeUser) {
    TreeSet users = new TreeSet();
    User u;
    for (Enumeration e = store.getUsers(); e.hasMoreElements();) {
        u = (User) e.nextElement();
        if (u.isDisabled())
            continue;
        // Users are compared by id, so a different User instance with the excluded id is still
        // skipped; a null excludeUser excludes no one.
        if (excludeUser == null || u.getId() != excludeUser.getId()) {
            if (u.isGranted("HANDLE_AUTH_REQUEST")) {
                // The break stops checking after the first matching permission; a user is added at
                // most once in any case, since the result is a set.
                for (String permission : authRequest.getPermissions()) {
                    if (u.isGranted(permission)) {
                        users.add(u);
                        break;    
                    }
                }
            }
        }
    }
    return users;
}

/**
 * Builds a fresh instance from the public getters. The id, dateUpdated and updated flag are not
 * copied, so the clone keeps the default values from the no-argument constructor.
 */
public static AuthRequest cloneAuthRequest(AuthRequest authRequest) {
    AuthRequest clone = new AuthRequest();
    clone.setRemoteId(authRequest.getRemoteId());
    clone.setCreator(authRequest.getCreator());
    clone.setNote(authRequest.getNote());
    clone.setStatus(authRequest.getStatus());
    clone.addRecipients(authRequest.getRecipients());
    clone.addPermissions(authRequest.getPermissions());
    // Params are copied key by key through addParam, so every key present in the source appears in
    // the clone.
    for (String key : authRequest.getParamKeys()) {
        clone.addParam(key, authRequest.getParam(key));
    }
    clone.setDecisionMaker(authRequest.getDecisionMaker());
    clone.setDecisionReason(authRequest.getDecisionReason());
    clone.setDecidedOn(authRequest.getDecidedOn());
    clone.setAppliedOn(authRequest.getAppliedOn());
    clone.setLocalCreated(authRequest.getLocalCreated());
    return clone;
}
}
