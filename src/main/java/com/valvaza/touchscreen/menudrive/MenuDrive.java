package com.valvaza.touchscreen.menudrive;

import com.d2asystems.util.XmlUtils;
import com.valvaza.Item;
import com.valvaza.Preparation;
import com.valvaza.touchscreen.ActivityEvent;
import com.valvaza.touchscreen.Configuration;
import com.valvaza.touchscreen.Customer;
import com.valvaza.touchscreen.CustomerOrder;
import com.valvaza.touchscreen.MainSelection;
import com.valvaza.touchscreen.Manager;
import com.valvaza.touchscreen.Menu;
import com.valvaza.touchscreen.OrderBackupManager;
import com.valvaza.touchscreen.OrderManager;
import com.valvaza.touchscreen.Store;
import com.valvaza.touchscreen.Terminal;
import com.valvaza.touchscreen.User;
import com.valvaza.touchscreen.ValvaZa;

import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

/**
 * Online orders client. Each poll posts GetNewOrders (form fields API, LoginID, TransactionKey,
 * Version, LocationID from the MENU_DRIVE_* params) to MENU_DRIVE_GET_NEW_ORDERS_URL; every ticket
 * of the answer becomes an online order on this terminal and is then confirmed by posting
 * ConfirmOrder with its OrderID to MENU_DRIVE_CONFIRM_ORDER_URL. Answers are XML documents whose
 * ResultCode is 0 on success, otherwise Message tells why. The ticket's order_id is kept as the
 * order's external id, so a ticket whose confirmation failed is only confirmed on the next poll.
 */
public class MenuDrive implements Fields {

  public static void getNewOrders(Store store) {
    try {
      Element root = post(store, store.getParam("MENU_DRIVE_GET_NEW_ORDERS_URL"), GET_NEW_ORDERS, null, GET_NEW_ORDERS_RESPONSE);
      Element tickets = XmlUtils.getElement(root, TICKETS);
      Exception failure = null;
      if (tickets != null) {
        for (Element ticket : XmlUtils.getChildElements(tickets, TICKET)) {
          // A ticket that fails stays unconfirmed and comes again on the next poll; the others go on.
          try {
            String orderId = XmlUtils.getChildValue(ticket, ORDER_ID);
            if (getOrder(orderId) == null) {
              createOrder(store, ticket, orderId);
            }
            post(store, store.getParam("MENU_DRIVE_CONFIRM_ORDER_URL"), COMFIRM_ORDER, orderId, COMFIRM_ORDER_RESPONSE);
          } catch (Exception e) {
            e.printStackTrace();
            if (failure == null) {
              failure = e;
            }
          }
        }
      }
      if (failure != null) {
        throw failure;
      }
    } catch (RuntimeException e) {
      throw e;
    } catch (Exception e) {
      // The caller reports the failure of the poll.
      throw new RuntimeException(e);
    }
  }

  /**
   * Posts the request and returns the root of the answer, which must be named response and carry
   * ResultCode 0.
   */
  private static Element post(Store store, String url, String api, String orderId, String response) throws Exception {
    StringBuilder body = new StringBuilder();
    append(body, API, api);
    append(body, LOGIN_ID, store.getParam("MENU_DRIVE_LOGIN_ID"));
    append(body, TRANSACTION_KEY, store.getParam("MENU_DRIVE_TRANSACTION_KEY"));
    append(body, VERSION, store.getParam("MENU_DRIVE_VERSION"));
    append(body, LOCATION_ID, store.getParam("MENU_DRIVE_LOCATION_ID"));
    if (orderId != null) {
      append(body, COMFIRM_ORDER_ORDER_ID, orderId);
    }

    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
    conn.setConnectTimeout(Configuration.getSocketConnectTimeout());
    conn.setReadTimeout(Configuration.getSocketReadTimeout());
    conn.setRequestMethod("POST");
    conn.setDoOutput(true);
    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
    try (OutputStream out = conn.getOutputStream()) {
      out.write(body.toString().getBytes("UTF-8"));
    }

    Element root;
    try (InputStream in = conn.getInputStream()) {
      root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
    }
    if (!root.getTagName().equals(response)) {
      throw new Exception(api + ": unexpected answer " + root.getTagName());
    }
    if (!"0".equals(XmlUtils.getChildValue(root, RESULT_CODE))) {
      throw new Exception(api + " " + (orderId == null ? "" : orderId + " ") + "failed: " + XmlUtils.getChildValue(root, MESSAGE));
    }
    return root;
  }

  private static void append(StringBuilder body, String name, String value) throws Exception {
    if (body.length() > 0) {
      body.append('&');
    }
    body.append(name).append('=').append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
  }

  /**
   * The order made from the ticket with this order_id, or null.
   */
  private static CustomerOrder getOrder(String orderId) {
    Enumeration orders = Manager.getOrderManager().getOrders();
    while (orders.hasMoreElements()) {
      CustomerOrder order = (CustomerOrder) orders.nextElement();
      if (orderId.equals(order.getExtOrderId())) {
        return order;
      }
    }
    return null;
  }

  /**
   * Writes the ticket as an online order of this terminal, ordered by the store's online order user.
   */
  private static void createOrder(Store store, Element ticket, String orderId) throws Exception {
    OrderManager orderManager = Manager.getOrderManager();
    Terminal terminal = ValvaZa.getTerminal();
    User user = getOnlineOrderUser(store);
    OrderBackupManager orderBackupManager = new OrderBackupManager(store, orderManager);
    CustomerOrder order = orderManager.newOrder();
    try {
      order.setTerminal(terminal);
      order.setArea(terminal.getArea());
      order.setSeats(0);
      order.setType(getOrderType(XmlUtils.getChildValue(ticket, TYPE)));
      order.setExtOrderId(orderId);
      order.setServer(user);

      Customer customer = getCustomer(store, ticket);
      order.setName(customer == null || customer.getName().trim().isEmpty() ? orderId : customer.getName().trim());
      order.setCustomer(customer);

      ValvaZa.fireActivity(new ActivityEvent(4, order));

      ReentrantReadWriteLock.WriteLock writeLock = orderManager.getOrderSafe().writeLock(order.getRemoteId());
      writeLock.lock();
      try {
        orderBackupManager.setOrder(order);
        Element items = XmlUtils.getElement(ticket, ITEMS);
        if (items != null) {
          for (Element item : XmlUtils.getChildElements(items, ITEM)) {
            add(store, order, item, user);
          }
        }
        orderManager.writeOrder(order, orderBackupManager, user, true);
        // Written: nothing to release below.
        order = null;
      } finally {
        writeLock.unlock();
      }
    } finally {
      if (order != null) {
        order.release();
      }
      orderBackupManager.release();
    }
  }

  /**
   * Adds a ticket item: the store item of its pos_id, else the menu item of its name, at the
   * ticket's price, with its modifiers as the preparations of the same name.
   */
  private static void add(Store store, CustomerOrder order, Element ticketItem, User user) throws Exception {
    String posId = XmlUtils.getChildValue(ticketItem, POS_ID);
    String name = XmlUtils.getChildValue(ticketItem, NAME);
    Item item = posId == null || posId.isEmpty() ? null : store.getItem(Long.parseLong(posId));
    if (item == null) {
      Menu menu = (Menu) store.getMenuByItemName(name);
      item = menu == null ? null : menu.getItem(name);
    }
    if (item == null) {
      throw new Exception("Item not found: " + name);
    }
    String quantity = XmlUtils.getChildValue(ticketItem, QUANTITY);

    MainSelection selection = new MainSelection(order);
    order.initSelection(selection, item, store, (Menu) store.getMenu(item), user, 1, 1, quantity == null || quantity.isEmpty() ? 1 : Integer.parseInt(quantity));
    String price = XmlUtils.getChildValue(ticketItem, PRICE);
    if (price != null && !price.isEmpty()) {
      selection.setPrice(getAmount(price));
    }

    Element modifiers = XmlUtils.getElement(ticketItem, MODIFIERS);
    if (modifiers != null) {
      for (Element modifier : XmlUtils.getChildElements(modifiers, MODIFIER)) {
        String modifierName = XmlUtils.getChildValue(modifier, NAME);
        Preparation preparation = store.getPreparation(modifierName);
        if (preparation == null) {
          throw new Exception("Preparation not found: " + modifierName);
        }
        String charge = XmlUtils.getChildValue(modifier, PRICE);
        selection.add(preparation, charge == null || charge.isEmpty() ? 0 : getAmount(charge));
      }
    }

    order.add(selection);
    ValvaZa.fireActivity(new ActivityEvent(9, selection, selection.getQuantity()));
    selection.getRecipe().order(selection.getQuantity() * selection.getMultiplier());
  }

  /**
   * The ticket's customer and delivery address as a new customer of the order; the ticket's
   * comments become the customer's message. Null when the ticket has no customer.
   */
  private static Customer getCustomer(Store store, Element ticket) {
    Element c = XmlUtils.getElement(ticket, CUSTOMER);
    if (c == null) {
      return null;
    }
    Customer customer = new Customer();
    customer.setFirstName(XmlUtils.getChildValue(c, FIRST_NAME));
    customer.setLastName(XmlUtils.getChildValue(c, LAST_NAME));
    customer.setName(nonNull(XmlUtils.getChildValue(c, FIRST_NAME)) + " " + nonNull(XmlUtils.getChildValue(c, LAST_NAME)));
    customer.setEmailAddress(XmlUtils.getChildValue(c, EMAIL));
    customer.setCellNumber(XmlUtils.getChildValue(c, PHONE));
    Element address = XmlUtils.getElement(ticket, DELIVERY_ADDRESS);
    if (address != null) {
      String line2 = XmlUtils.getChildValue(address, LINE_2);
      customer.setAddress(nonNull(XmlUtils.getChildValue(address, LINE_1)) + (line2 == null || line2.isEmpty() ? "" : ", " + line2));
      customer.setCity(XmlUtils.getChildValue(address, CITY));
      customer.setState(XmlUtils.getChildValue(address, STATE));
      customer.setPostalCode(XmlUtils.getChildValue(address, ZIP));
    }
    String comments = XmlUtils.getChildValue(ticket, COMMENTS);
    if (comments != null && !comments.isEmpty()) {
      customer.setMessage(store, comments);
    }
    return customer;
  }

  /**
   * The online order type of the ticket type (e.g. "Delivery", "Pick Up"); take out otherwise.
   */
  private static int getOrderType(String type) {
    String t = type == null ? "" : type.toLowerCase().replaceAll("[^a-z]", "");
    if (t.equals("delivery")) {
      return -101;
    } else if (t.equals("banquet")) {
      return -102;
    } else if (t.equals("catering")) {
      return -103;
    } else if (t.equals("pickup")) {
      return -104;
    } else if (t.equals("dinein")) {
      return -105;
    }
    return -100;
  }

  /**
   * The first user granted ONLINE_ORDER_USER, or null.
   */
  private static User getOnlineOrderUser(Store store) {
    Enumeration e = store.getUsers();
    while (e.hasMoreElements()) {
      User u = (User) e.nextElement();
      if (u.isGranted(store, "ONLINE_ORDER_USER")) {
        return u;
      }
    }
    return null;
  }

  /**
   * A decimal amount such as "12.50" in cents.
   */
  private static long getAmount(String amount) {
    return new BigDecimal(amount.trim()).movePointRight(2).longValue();
  }

  private static String nonNull(String s) {
    return s == null ? "" : s;
  }
}
