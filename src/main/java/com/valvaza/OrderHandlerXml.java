/*
 * Turns an order XML document into the positional Vector records the rest of the program uses, and
 * writes cash-in/cash-out summaries back out as XML. Pairs of static helpers map each coded field
 * (order type, selection type, tax type and rounding, payment type, card type) between its integer
 * code and its XML attribute string, and each falls back to a fixed default on unknown input.
 * getOrderAndPaymentDetails walks one customerOrder element, looks up recipes, menus, ingredients
 * and preparations through the Store, and leaves the finished order and payment lists in the two
 * instance fields. getOrder, getPayments, getPayment and removePayment then read or trim those
 * fields, so they depend on an earlier parse. appendCashInOut uses none of that state and only
 * appends to the Document it is given.
 */
package com.valvaza;

import com.d2asystems.util.StringUtils;
import com.d2asystems.util.XmlUtils;

import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.TreeMap;
import java.util.Vector;

import org.apache.xmlrpc.Base64;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * An instance holds the result of the most recent parse. Each call to getOrderAndPaymentDetails
 * replaces both lists, so one instance describes one order at a time.
 */
public class OrderHandlerXml
{
  /**
   * Positional order record built by getOrderAndPaymentDetails. It is null until that method first
   * runs, and it stays an empty Vector if parsing fails before the record is complete.
   */
  private Vector order = null;
  /**
   * One positional Vector per payment element, in document order. The payment's remoteId sits at
   * index 24, and getPayment and removePayment depend on that position.
   */
  private Vector payments = null;

  /**
   * Maps an integer order-type code to its XML attribute string; for example, -2 gives "delivery".
   * Any unlisted code, including 0, gives "dineIn", the same string as -3.
   */
  public static String getOrderType(int type)
  {
    String orderType = "dineIn";

    switch (type)
    {
      case -1:
        orderType = "takeOut";
        break;
      case -2:
        orderType = "delivery";
        break;
      case -3:
        orderType = "dineIn";
        break;
      case -4:
        orderType = "banquet";
        break;
      case -5:
        orderType = "roomService";
        break;
      case -10:
        orderType = "driveThru";
        break;
      case -11:
        orderType = "catering";
        break;
      case -12:
        orderType = "pickUp";
        break;
      case -9:
        orderType = "refund";
        break;
      case -100:
        orderType = "onlineTakeOut";
        break;
      case -101:
        orderType = "onlineDelivery";
        break;
      case -102:
        orderType = "onlineBanquet";
        break;
      case -103:
        orderType = "onlineCatering";
        break;
      case -104:
        orderType = "onlinePickUp";
        break;
      case -105:
        orderType = "onlineDineIn";
        break;
    }

    return orderType;
  }

  /**
   * Reverse of getOrderType(int), read from the element's type attribute. An unknown or absent
   * attribute gives -1, the takeOut code. So an unknown code such as 0 goes out as "dineIn" and
   * comes back as -3, not as 0 or -1.
   */
  public static int getOrderType(Element order)
  {
    int type = -1;

    String orderType = order.getAttribute("type");

    if (orderType.equals("takeOut"))
      type = -1;
    else if (orderType.equals("delivery"))
      type = -2;
    else if (orderType.equals("dineIn"))
      type = -3;
    else if (orderType.equals("banquet"))
      type = -4;
    else if (orderType.equals("roomService"))
      type = -5;
    else if (orderType.equals("driveThru"))
      type = -10;
    else if (orderType.equals("catering"))
      type = -11;
    else if (orderType.equals("pickUp"))
      type = -12;
    else if (orderType.equals("refund"))
      type = -9;
    else if (orderType.equals("onlineTakeOut"))
      type = -100;
    else if (orderType.equals("onlineDelivery"))
      type = -101;
    else if (orderType.equals("onlineBanquet"))
      type = -102;
    else if (orderType.equals("onlineCatering"))
      type = -103;
    else if (orderType.equals("onlinePickUp"))
      type = -104;
    else if (orderType.equals("onlineDineIn"))
      type = -105;

    return type;
  }

  /**
   * Unknown codes give "MainSelection", the same as 0. This includes 2, which has no case of its
   * own.
   */
  public static String getSelectionType(int type)
  {
    String selectionType = "MainSelection";

    switch (type)
    {
      case 0:
        selectionType = "MainSelection";
        break;
      case 1:
        selectionType = "SideSelection";
        break;
      case 3:
        selectionType = "ComboSelection";
        break;
      case 4:
        selectionType = "DeliveryChargeSelection";
        break;
      case 5:
        selectionType = "DepositSelection";
        break;
      case 6:
        selectionType = "TimeBasedSelection";
        break;
      case 7:
        selectionType = "SacoaSelection";
        break;
      case 8:
        selectionType = "PercentageSelection";
        break;
      case 9:
        selectionType = "OverageSelection";
        break;
      case 10:
        selectionType = "RoundingSelection";
        break;
      case 11:
        selectionType = "WineEmotionSelection";
        break;
    }

    return selectionType;
  }

  /**
   * Unknown names return -1, unlike the int direction, which falls back to MainSelection.
   * getSelectionDetails stores this result in the selection record, so an unrecognized type
   * attribute is carried as -1.
   */
  public static int getSelectionType(String t)
  {
    int type = -1;

    if (t.equals("ComboSelection"))
      type = 3;
    else if (t.equals("DepositSelection"))
      type = 5;
    else if (t.equals("DeliveryChargeSelection"))
      type = 4;
    else if (t.equals("OverageSelection"))
      type = 9;
    else if (t.equals("RoundingSelection"))
      type = 10;
    else if (t.equals("TimeBasedSelection"))
      type = 6;
    else if (t.equals("SacoaSelection"))
      type = 7;
    else if (t.equals("PercentageSelection"))
      type = 8;
    else if (t.equals("WineEmotionSelection"))
      type = 11;
    else if (t.equals("MainSelection"))
      type = 0;
    else if (t.equals("SideSelection"))
      type = 1;

    return type;
  }

  /**
   * Maps a tax scope code to its name. -1 and any unlisted code give "custom".
   */
  public static String getCustomerOrderTaxType(int type)
  {
    String customerOrderTaxType = "custom";

    switch (type)
    {
      case -1:
        customerOrderTaxType = "custom";
        break;
      case 1:
        customerOrderTaxType = "resort";
        break;
      case 2:
        customerOrderTaxType = "city";
        break;
      case 3:
        customerOrderTaxType = "county";
        break;
      case 4:
        customerOrderTaxType = "state";
        break;
      case 5:
        customerOrderTaxType = "province";
        break;
      case 6:
        customerOrderTaxType = "country";
        break;
    }

    return customerOrderTaxType;
  }

  /**
   * Reverse of the static int-to-string version; unknown names give -1, the "custom" code. It is a
   * private instance method, so only this class's parser uses it.
   */
  private int getCustomerOrderTaxType(String t)
  {
    int type = -1;

    if (t.equals("custom"))
      type = -1;
    else if (t.equals("resort"))
      type = 1;
    else if (t.equals("city"))
      type = 2;
    else if (t.equals("county"))
      type = 3;
    else if (t.equals("state"))
      type = 4;
    else if (t.equals("province"))
      type = 5;
    else if (t.equals("country"))
      type = 6;

    return type;
  }

  /**
   * Maps a rounding code to its name. 3 and any unlisted code give "ceil".
   */
  public static String getCustomerOrderTaxRoundingMethod(int method)
  {
    String customerOrderTaxRoundingMethod = "ceil";

    switch (method)
    {
      case 1:
        customerOrderTaxRoundingMethod = "floor";
        break;
      case 2:
        customerOrderTaxRoundingMethod = "round";
        break;
      case 3:
        customerOrderTaxRoundingMethod = "ceil";
        break;
    }

    return customerOrderTaxRoundingMethod;
  }

  /**
   * Unknown names default to 3 (ceil), the same default as the int direction, so an unknown value
   * converts to the same method either way.
   */
  private int getCustomerOrderTaxRoundingMethod(String m)
  {
    int method = 3;

    if (m.equals("floor"))
      method = 1;
    else if (m.equals("round"))
      method = 2;
    else if (m.equals("ceil"))
      method = 3;

    return method;
  }

  /**
   * Reads the element's type attribute into an ingredient-change code; unknown types fall back to
   * 0 (normal). Code 3 never comes from here, because getSelectionDetails writes 3 directly for
   * additional ingredients.
   */
  private int getIngredientChangeType(Element ingredientChange)
  {
    int type = 0;

    String ingredientChangeType = ingredientChange.getAttribute("type");

    if (ingredientChangeType.equals("normal"))
      type = 0;
    else if (ingredientChangeType.equals("no"))
      type = 1;
    else if (ingredientChangeType.equals("light"))
      type = 2;
    else if (ingredientChangeType.equals("onTheSide"))
      type = 4;

    return type;
  }

  /**
   * Maps a payment type code to its name. Unlisted codes give "extCredit", the same as an explicit
   * 8. The cases are not in numeric order: 13 ("other") comes after 15.
   */
  public static String getType(Payment payment)
  {
    String type = "extCredit";

    switch (payment.getType())
    {
      case 1:
        type = "cash";
        break;
      case 2:
        type = "credit";
        break;
      case 3:
        type = "debit";
        break;
      case 4:
        type = "gift";
        break;
      case 5:
        type = "coupon";
        break;
      case 6:
        type = "check";
        break;
      case 7:
        type = "bill";
        break;
      case 8:
        type = "extCredit";
        break;
      case 9:
        type = "extDebit";
        break;
      case 10:
        type = "creditAuthOnly";
        break;
      case 11:
        type = "extGift";
        break;
      case 12:
        type = "roomCharge";
        break;
      case 14:
        type = "onlineCredit";
        break;
      case 15:
        type = "playCard";
        break;
      case 13:
        type = "other";
        break;
      default:
        type = "extCredit";
        break;
    }

    return type;
  }

  /**
   * Reverse of getType, read from the type attribute. Each listed name maps back to the code that
   * getType turns into that name, so listed codes convert to the same value in both directions.
   */
  public static int getPaymentType(Element payment)
  {
    // Payments without a known type default to "extCredit".
    int type = 8;

    String paymentType = payment.getAttribute("type");

    if (paymentType.equals("cash"))
      type = 1;
    else if (paymentType.equals("credit"))
      type = 2;
    else if (paymentType.equals("debit"))
      type = 3;
    else if (paymentType.equals("gift"))
      type = 4;
    else if (paymentType.equals("coupon"))
      type = 5;
    else if (paymentType.equals("check"))
      type = 6;
    else if (paymentType.equals("bill"))
      type = 7;
    else if (paymentType.equals("extCredit"))
      type = 8;
    else if (paymentType.equals("extDebit"))
      type = 9;
    else if (paymentType.equals("creditAuthOnly"))
      type = 10;
    else if (paymentType.equals("extGift"))
      type = 11;
    else if (paymentType.equals("roomCharge"))
      type = 12;
    else if (paymentType.equals("onlineCredit"))
      type = 14;
    else if (paymentType.equals("playCard"))
      type = 15;
    else if (paymentType.equals("other"))
      type = 13;

    return type;
  }

  /**
   * Maps a card code to its name. Unlike most mappers here, unlisted codes (1, negatives, 9 and
   * up) give "other" through the default case, not the starting value; 0 gives "none".
   */
  public static String getCardType(Payment payment)
  {
    String cardType = "none";

    switch (payment.getCardType())
    {
      case 0:
        cardType = "none";
        break;
      case 2:
        cardType = "amex";
        break;
      case 3:
        cardType = "visa";
        break;
      case 4:
        cardType = "mc";
        break;
      case 5:
        cardType = "discover";
        break;
      case 6:
        cardType = "diners";
        break;
      case 7:
        cardType = "carteBlanche";
        break;
      case 8:
        cardType = "jcb";
        break;
      default:
        cardType = "other";
        break;
    }

    return cardType;
  }

  /**
   * Unknown or absent cardType attributes give 0 ("none"), while "other" gives 1. Codes 0 and 2
   * through 8 convert back to themselves, but any other code becomes 1: for example, 9 gives
   * "other", which gives 1.
   */
  public static int getCardType(Element payment)
  {
    int type = 0;

    String cardType = payment.getAttribute("cardType");

    if (cardType.equals("none"))
      type = 0;
    else if (cardType.equals("amex"))
      type = 2;
    else if (cardType.equals("visa"))
      type = 3;
    else if (cardType.equals("mc"))
      type = 4;
    else if (cardType.equals("discover"))
      type = 5;
    else if (cardType.equals("diners"))
      type = 6;
    else if (cardType.equals("carteBlanche"))
      type = 7;
    else if (cardType.equals("jcb"))
      type = 8;
    else if (cardType.equals("other"))
      type = 1;

    return type;
  }

  /**
   * Parses the customerOrder element into this.order and this.payments. It throws when the Store
   * does not support the order type, when a recipe, ingredient or preparation can't be found, when
   * an ingredient isn't modifiable in its recipe, or when a numeric field fails to parse. On
   * success, order holds one positional record and payments holds one record per payment element.
   */
  public void getOrderAndPaymentDetails(Store store, Document doc) throws Exception
  {
    Element root = doc.getDocumentElement();

    Element customerOrder = XmlUtils.getElement(root, "customerOrder");
    // The order type is read before the support check below. A missing type attribute counts as
    // takeOut (-1).
    int orderType = getOrderType(customerOrder);

    // Reset the vectors to empty.
    order = new Vector();
    payments = new Vector();

    // Both fields are reset before this check. A throw during the order build therefore leaves
    // order as an empty Vector rather than the previous order's data.
    if (store.isOrderTypeSupported(orderType))
    {
      // Positional order record. Each addElement below fills the next slot, so the order of these
      // calls is the record layout; inserting or moving one call shifts every later field.
      Vector orderParam = new Vector();
      Vector paymentParam = null;

      Vector taxes = new Vector();
      Vector selections = new Vector();
      Vector discounts = new Vector();
      Vector orderActivityLog = new Vector();
      Element element = null;

      // One timestamp is shared by the order and all its payments, so they get identical dates and
      // the same sub-second number.
      Date now = new Date();
      String serverId = XmlUtils.getChildValue(customerOrder, "serverId");
      String areaId = XmlUtils.getChildValue(customerOrder, "areaId");
      String terminalId = XmlUtils.getChildValue(customerOrder, "terminalId");
      String storeId = XmlUtils.getChildValue(customerOrder, "storeId");
      String seats = XmlUtils.getChildValue(customerOrder, "seats");
      String gratuityPercentage = XmlUtils.getChildValue(customerOrder, "gratuityPercentage");
      String gratuityMinSeats = XmlUtils.getChildValue(customerOrder, "gratuityMinSeats");
      String areaLocationId = XmlUtils.getChildValue(customerOrder, "areaLocationId");
      String floatingPointX = XmlUtils.getChildValue(customerOrder, "floatingPointX");
      String floatingPointY = XmlUtils.getChildValue(customerOrder, "floatingPointY");
      String creationDate = XmlUtils.getChildValue(customerOrder, "creationDate");
      String driverId = XmlUtils.getChildValue(customerOrder, "driverId");
      String driverAssignedDate = XmlUtils.getChildValue(customerOrder, "driverAssignedDate");

      // Child lists are read once here. The selection list is walked twice: once to build records
      // and once for the doNotAnnounce check.
      Vector selectionList = XmlUtils.getChildElements(customerOrder, "selection");
      Vector discountList = XmlUtils.getChildElements(customerOrder, "discount");
      Vector taxList = XmlUtils.getChildElements(customerOrder, "customerOrderTax");
      Element customer = XmlUtils.getElement(customerOrder, "customer");
      Vector paymentList = XmlUtils.getChildElements(customerOrder, "payment");
      Vector orderActivityList = XmlUtils.getChildElements(customerOrder, "activityLog");

      // "-1" marks a new record with no id yet, the same marker used for selection and payment
      // ids.
      orderParam.addElement("-1");
      orderParam.addElement(now);
      // Millisecond part of the current time, from 0 to 999; for example, 123456789 ms gives 789.
      // Payments use the same formula for their batchNumber.
      orderParam.addElement(new Integer((int)(now.getTime() % 1000)));
      orderParam.addElement(serverId);
      // An absent areaId becomes "-1".
      orderParam.addElement(areaId == null ? "-1" : areaId);
      orderParam.addElement(new Integer(orderType));
      orderParam.addElement(XmlUtils.getChildValue(customerOrder, "orderName"));
      // A missing seats count defaults to 0. A non-numeric value throws NumberFormatException and
      // stops the whole parse.
      orderParam.addElement(new Integer(seats == null ? "0" : seats));
      orderParam.addElement("");	// orderNumber
      orderParam.addElement("");	// reservationNumber
      orderParam.addElement("");	// splitTableSNGroup
      orderParam.addElement("");	// terminal name
      orderParam.addElement("");	// approval

      // Each top-level selection produces one record, in document order: either a short delete
      // record or a full record from getSelectionDetails.
      Enumeration selEnum = selectionList.elements();
      while(selEnum.hasMoreElements())
      {
        Element selection = (Element)selEnum.nextElement();
        String action = selection.getAttribute("action");
        if (action.equals("delete"))
        {
          // For delete, we only fill the necessary values.
          Vector s = new Vector();
          // Action code 2 means delete; getSelectionDetails writes 0 for add and 1 for update in
          // this same first slot. The record is only four slots long and both ids are "-1", so
          // only the remoteId identifies which line to remove.
          s.addElement(new Integer(2));
          s.addElement("-1");	// id
          s.addElement("-1");	// recipeId
          s.addElement(selection.getAttribute("remoteId"));	// remoteId
          selections.addElement(s);
        }
        else
        {
          // Every action other than delete, including add and update, is handed to
          // getSelectionDetails.
          selections.addElement(getSelectionDetails(store, serverId, selection));
        }
      }

      // If doNotAnnounce is true, we have to set the creationDate to be newer than all the
      // creationDate in items.  This is so that the item will not be announced.
      if (new Boolean(XmlUtils.getChildValue(customerOrder, "doNotAnnounce")).booleanValue())
      {
        // Only top-level selections are scanned; nested side and combo selections don't count.
        // Example: items at 5000 and 7000 ms with an order creationDate of 6000 give 8000. A
        // creationDate of 9000 is kept. With no order creationDate and no dated items, the result
        // is "1000".
        long maxCreationDate = 0;
        Enumeration selEnum2 = selectionList.elements();
        while(selEnum2.hasMoreElements())
        {
          Element selection = (Element)selEnum2.nextElement();
          String cd = XmlUtils.getChildValue(selection, "creationDate");
          // parseLong throws NumberFormatException on a non-numeric creationDate, both here and in
          // the comparison below.
          if (cd != null && Long.parseLong(cd) > maxCreationDate)
            maxCreationDate = Long.parseLong(cd);
        }
        if (creationDate == null || Long.parseLong(creationDate) <= maxCreationDate)
          creationDate = Long.toString(maxCreationDate + 1000);	// one second more
      }

      // Discounts are split the same way: delete gives a three-slot record with action 2, and
      // everything else gets a full record from getDiscountDetails.
      Enumeration discountEnum = discountList.elements();
      while(discountEnum.hasMoreElements())
      {
        Element discount = (Element)discountEnum.nextElement();
        String action = discount.getAttribute("action");
        if (action.equals("delete"))
        {
          Vector d = new Vector();
          d.addElement(new Integer(2));
          d.addElement("-1");	// employeeRecipeId
          d.addElement(discount.getAttribute("remoteId"));	// remoteId
          discounts.addElement(d);
        }
        else
        {
          discounts.addElement(getDiscountDetails(store, serverId, discount));
        }
      }

      // Each customerOrderTax becomes a six-slot record: name, type code, percentage string,
      // rounding code and two flags. Unknown type or rounding names fall back to custom (-1) and
      // ceil (3).
      Enumeration taxEnum = taxList.elements();
      while(taxEnum.hasMoreElements())
      {
        Element tax = (Element)taxEnum.nextElement();
        int type = getCustomerOrderTaxType(tax.getAttribute("type"));
        int roundingMethod = getCustomerOrderTaxRoundingMethod(tax.getAttribute("roundingMethod"));
        Vector t = new Vector();
        t.addElement(XmlUtils.getChildValue(tax, "customerOrderTaxName"));
        t.addElement(new Integer(type));
        t.addElement(XmlUtils.getChildValue(tax, "taxPercentage"));
        t.addElement(new Integer(roundingMethod));
        // Both flags are true only for "true" in any case; absent elements give false.
        t.addElement(new Boolean(XmlUtils.getChildValue(tax, "beforeLoyalty")));
        t.addElement(new Boolean(XmlUtils.getChildValue(tax, "taxGratuity")));
        taxes.addElement(t);
      }
      // taxes and selections are appended after the header slots, so the records built above land
      // at fixed positions in the order record.
      orderParam.addElement(taxes);
      orderParam.addElement(selections);
      // Notes are not read from the XML; an empty Vector keeps their slot.
      orderParam.addElement(new Vector());	// notes
      orderParam.addElement(new Boolean(XmlUtils.getChildValue(customerOrder, "closed")));
      orderParam.addElement(terminalId);
      // The store id written here comes from the Store object passed in.
      orderParam.addElement(Long.toString(store.getId()));	// storeId

      // A missing customer, or one marked delete, is written as a one-slot record whose id is
      // "-1". The full customer record below has 26 slots.
      if (customer == null || customer.getAttribute("action").equals("delete"))
      {
        Vector c = new Vector();
        c.addElement("-1");	// id
        orderParam.addElement(c);
      }
      else
      {
        Vector c = new Vector();
        Customer cust = null;

        String action = customer.getAttribute("action");
        String customerId = customer.getAttribute("id");
        String customerRemoteId = customer.getAttribute("remoteId");
        String customerName = XmlUtils.getChildValue(customer, "customerName");
        String firstName = XmlUtils.getChildValue(customer, "firstName");
        String middleInitial = XmlUtils.getChildValue(customer, "middleInitial");
        String lastName = XmlUtils.getChildValue(customer, "lastName");
        String description = XmlUtils.getChildValue(customer, "description");
        String emailAddress = XmlUtils.getChildValue(customer, "emailAddress");
        String homeNumber = XmlUtils.getChildValue(customer, "homeNumber");
        String cellNumber = XmlUtils.getChildValue(customer, "cellNumber");
        String address = XmlUtils.getChildValue(customer, "address");
        String city = XmlUtils.getChildValue(customer, "city");
        String state = XmlUtils.getChildValue(customer, "state");
        String zip = XmlUtils.getChildValue(customer, "zip");
        String drivingDirections = XmlUtils.getChildValue(customer, "drivingDirections");
        String message = XmlUtils.getChildValue(customer, "message");
        String dateOfBirth = XmlUtils.getChildValue(customer, "dateOfBirth");

        // A blank or absent id becomes "-1", the same new-record marker used elsewhere.
        c.addElement((customerId == null || customerId.length() == 0) ? "-1" : customerId);	// id
        // customerName is the only name field not passed through getNonNullValue, so it keeps
        // whatever getChildValue returns.
        c.addElement(customerName);	// customerName
        c.addElement(StringUtils.getNonNullValue(firstName));	// firstName
        c.addElement(StringUtils.getNonNullValue(middleInitial));	// middleInitial
        c.addElement(StringUtils.getNonNullValue(lastName));	// lastName
        c.addElement(StringUtils.getNonNullValue(description));	// description
        c.addElement(StringUtils.getNonNullValue(emailAddress));	// emailAddress
        c.addElement(StringUtils.getNonNullValue(homeNumber));	// homeNumber
        c.addElement(StringUtils.getNonNullValue(cellNumber));	// cellNumber
        c.addElement(StringUtils.getNonNullValue(address));	// address
        c.addElement(StringUtils.getNonNullValue(city));	// city
        c.addElement(StringUtils.getNonNullValue(state));	// state
        c.addElement(StringUtils.getNonNullValue(zip));		// zip
        c.addElement(new Integer(0));				// pager
        c.addElement(customerRemoteId == null ? "" : customerRemoteId);	// remoteId
        // Picture, signature and thumbnail are not carried in the XML; empty byte arrays fill
        // their slots.
        c.addElement(new byte[0]); // Picture
        c.addElement(new byte[0]); // Signature
        c.addElement(new byte[0]); // Thumbnail
        c.addElement("");	// creditCardInfo
        c.addElement(StringUtils.getNonNullValue(drivingDirections));	// drivingDirections
        c.addElement(cust == null ? "0" : Integer.toString(cust.getCompPercentage(store)));	// newCompPercentage
        c.addElement(new Integer(0));	// customOption
        // lastOrderDate is set to the parse time in milliseconds, not to any date from the XML.
        c.addElement(Long.toString(now.getTime()));	// lastOrderDate
        c.addElement(""); // level
        // The date of birth is passed through as the raw string, or "-1" when absent.
        c.addElement(dateOfBirth == null ? "-1" : dateOfBirth); // date of birth
        c.addElement(new Integer(0));			// customerType
        orderParam.addElement(c);
      }

      // Missing gratuity settings default to 0; non-numeric values throw NumberFormatException.
      orderParam.addElement(new Integer(gratuityPercentage == null ? "0" : gratuityPercentage));	// gratuityPercentage
      orderParam.addElement(new Integer(gratuityMinSeats == null ? "0" : gratuityMinSeats));		// gratuityMinSeats

      // Order Activity Log
      Enumeration logsEnum = orderActivityList.elements();
      // Entries whose action contains "split" anywhere in the string are dropped. Each remaining
      // entry becomes a twelve-slot record.
      while(logsEnum.hasMoreElements())
      {
        Element activityLog = (Element)logsEnum.nextElement();
        String action = activityLog.getAttribute("action");
        if (action.indexOf("split") == -1)
        {
          Vector l = new Vector();
          String forcedBy = XmlUtils.getChildValue(activityLog, "forcedBy");
          l.addElement(XmlUtils.getChildValue(activityLog, "terminalId")); // terminalId
          l.addElement(XmlUtils.getChildValue(activityLog, "serverId")); // serverId
          l.addElement(forcedBy == null ? "-1" : forcedBy); // forcedBy
          // Unknown action names map to 1, the same code as removeMainSelection.
          l.addElement(new Integer(getOrderActivityLogAction(action))); // action
          // oldQuantity and newQuantity have no default. An absent or non-numeric value makes new
          // Integer throw NumberFormatException.
          l.addElement(new Integer(XmlUtils.getChildValue(activityLog, "oldQuantity"))); // oldQuantity
          l.addElement(new Integer(XmlUtils.getChildValue(activityLog, "newQuantity"))); // newQuantity
          l.addElement(XmlUtils.getChildValue(activityLog, "name")); // name
          l.addElement(XmlUtils.getChildValue(activityLog, "oldPrice")); // oldPrice
          l.addElement(StringUtils.getNonNullValue(XmlUtils.getChildValue(activityLog, "description"))); // description
          l.addElement(XmlUtils.getChildValue(activityLog, "newPrice")); // newPrice
          l.addElement(activityLog.getAttribute("remoteId")); // remoteId
          l.addElement(XmlUtils.getChildValue(activityLog, "dateCreated")); // dateCreated
          orderActivityLog.addElement(l);
        }
      }
      orderParam.addElement(orderActivityLog);

      orderParam.addElement(areaLocationId == null ? "-1" : areaLocationId); // areaLocationId
      // Missing floor coordinates become -1.
      orderParam.addElement(new Integer(floatingPointX == null ? "-1" : floatingPointX)); // floatingPointX
      orderParam.addElement(new Integer(floatingPointY == null ? "-1" : floatingPointY)); // floatingPointY
      orderParam.addElement(customerOrder.getAttribute("remoteId")); //remoteId
      orderParam.addElement(""); // personalAlarmId
      orderParam.addElement("0"); // batchSelectionId
      orderParam.addElement("0"); // batchPaymentId
      orderParam.addElement(""); // checkSumNumber
      // batchId comes from the Store, while batchSelectionId and batchPaymentId are fixed at "0".
      orderParam.addElement(Long.toString(store.getBatchId())); // batchId
      // This is the creationDate as possibly raised by the doNotAnnounce step. It stays null when
      // the XML had none and that step did not run.
      orderParam.addElement(creationDate); // alternateCreationDate
      orderParam.addElement(discounts); // discounts
      orderParam.addElement(new Boolean(false)); // reOpen
      orderParam.addElement(driverId == null ? "-1" : driverId); // driverId
      // The driver assignment date is written as new Date(0), the epoch, whatever the XML holds.
      orderParam.addElement(new Date(0)); // driverAssignedDate
      orderParam.addElement(new Boolean(XmlUtils.getChildValue(customerOrder, "quickSale"))); // quickSale
      orderParam.addElement(new Boolean(XmlUtils.getChildValue(customerOrder, "taxOverride"))); // taxOverride

      // The order record is published only after every slot is filled, so a throw anywhere above
      // leaves order as the empty Vector from the reset.
      this.order = orderParam;

      // Payments are built after the order is stored. A failure on a later payment leaves order
      // set and payments holding only the entries parsed before it.
      Enumeration paymentEnum = paymentList.elements();
      while(paymentEnum.hasMoreElements())
      {
        Element payment = (Element)paymentEnum.nextElement();

        String name = XmlUtils.getChildValue(payment, "paymentName");
        String voidBy = XmlUtils.getChildValue(payment, "voidBy");
        String createdBy = XmlUtils.getChildValue(payment, "createdBy");
        String number = XmlUtils.getChildValue(payment, "number");
        String subTotal = XmlUtils.getChildValue(payment, "subTotal");
        String tip = XmlUtils.getChildValue(payment, "tip");
        String gratuity = XmlUtils.getChildValue(payment, "gratuity");
        String change = XmlUtils.getChildValue(payment, "change");
        String approval = XmlUtils.getChildValue(payment, "approval");
        String refNumber = XmlUtils.getChildValue(payment, "refNumber");
        String manual = XmlUtils.getChildValue(payment, "manual");
        String cashDrawerId = XmlUtils.getChildValue(payment, "cashDrawerId");
        String hostData = XmlUtils.getChildValue(payment, "hostData");
        String balance = XmlUtils.getChildValue(payment, "balance");
        String captured = XmlUtils.getChildValue(payment, "captured");
        String mimeType = XmlUtils.getChildValue(payment, "mimeType");
        String paymentTerminalId = XmlUtils.getChildValue(payment, "paymentTerminalId");

        // Treat "mime/jpeg" and "unknown" mime types as jpeg images.
        if (mimeType !=null && (mimeType.equalsIgnoreCase("mime/jpeg") || mimeType.equalsIgnoreCase("unknown")))
          mimeType = "image/jpeg";

        // Positional payment record of 44 slots. Index 24 is the remoteId that getPayment and
        // removePayment read, so inserting a slot before it means updating those lookups too.
        paymentParam = new Vector();
        paymentParam.addElement("-1");		// id
        paymentParam.addElement(name == null ? "" : name);
        paymentParam.addElement(new Integer(getPaymentType(payment)));
        paymentParam.addElement(voidBy == null ? "-1" : voidBy);
        paymentParam.addElement(createdBy == null ? "-1" : createdBy);
        paymentParam.addElement(number == null ? "" : number);
        paymentParam.addElement("");	// note
        // subTotal has no default and is stored exactly as getChildValue returned it.
        paymentParam.addElement(subTotal);	//payment amount
        paymentParam.addElement(tip == null ? "0" : tip);	//payment tip amount
        paymentParam.addElement(approval == null ? "" : approval);
        paymentParam.addElement(new Boolean(false));	//Boolean batchProcessed
        paymentParam.addElement("");		// result
        paymentParam.addElement(refNumber == null ? "" : refNumber);
        paymentParam.addElement("-1");		// shadow number
        // Unknown card names become 0 ("none"), while "other" becomes 1; see getCardType(Element).
        paymentParam.addElement(new Integer(getCardType(payment)));
        paymentParam.addElement(new byte[0]);
        paymentParam.addElement(new byte[0]);
        paymentParam.addElement(new byte[0]);
        paymentParam.addElement("-1");	// creditCardInfo
        paymentParam.addElement(Long.toString(store.getId()));	// storeId
        paymentParam.addElement(now);		// batchDate
        paymentParam.addElement(new Integer((int)(now.getTime() % 1000)));	// batchNumber
        // true only for "true" in any case; an absent manual element gives false.
        paymentParam.addElement(new Boolean(manual));	//manualApproval
        paymentParam.addElement(gratuity == null ? "0" : gratuity);	// gratuity
        paymentParam.addElement(payment.getAttribute("remoteId"));	//remoteId
        paymentParam.addElement(customerOrder.getAttribute("remoteId"));	//customerOrderRemoteId
        paymentParam.addElement(change == null ? "0" : change);	// change
        paymentParam.addElement("0");	//transactionDateVoided
        paymentParam.addElement("0");	//bankId
        paymentParam.addElement("0");	//merchantAccountId
        paymentParam.addElement("");		//merchantNumber
        paymentParam.addElement("");		//cardNumber
        paymentParam.addElement(cashDrawerId == null ? "-1" : cashDrawerId);	//cashDrawerId
        paymentParam.addElement(new Boolean(false));	//closed
        paymentParam.addElement(hostData == null ? "" : hostData);	//hostData.
        paymentParam.addElement("");		//bankErrorMessage
        paymentParam.addElement("0");	//bankFee
        paymentParam.addElement("0");	//swipeFee
        paymentParam.addElement("0");	//creditCardDiscountRate
        paymentParam.addElement("0");	//debitCardDiscountRate
        paymentParam.addElement(balance == null ? "" : balance);	// balance
        // captured holds Base64 text in the XML and is decoded to raw bytes here; when absent, an
        // empty array takes its place.
        paymentParam.addElement(captured == null ? new byte[0] : Base64.decode(captured.getBytes()));	// captured
        paymentParam.addElement(mimeType == null ? "" : mimeType);	// mimeType
        paymentParam.addElement(paymentTerminalId == null ? "-1" : paymentTerminalId);	// paymentTerminalId

        this.payments.addElement(paymentParam);
      }
    }
    else
      throw new Exception("Order type not supported by " + store.getExtendedName() + ".");
  }

  /**
   * Builds one positional selection record. It calls itself for the sides of a MainSelection and
   * for the nested selections of a ComboSelection, so a combo that contains a main with sides
   * yields records nested three deep. It throws on an unresolved recipe, ingredient or
   * preparation, on a non-modifiable ingredient, and on numeric parse errors.
   */
  private Vector getSelectionDetails(Store store, String serverId, Element selection) throws Exception
  {
    Vector s = new Vector();

    Vector ingredientChanges = new Vector();
    Vector preparations = new Vector();
    Vector exemptions = new Vector();
    Vector sides = new Vector();
    Vector defaultSides = new Vector();
    Vector defaultExemptions = new Vector();
    Vector mainSelections = new Vector();

    String action = selection.getAttribute("action");
    String type = selection.getAttribute("type");
    String name = XmlUtils.getChildValue(selection, "selectionName");
    String comment = XmlUtils.getChildValue(selection, "comment");
    String recipeId = XmlUtils.getChildValue(selection, "recipeId");
    String menuId = XmlUtils.getChildValue(selection, "menuId");
    String refId = XmlUtils.getChildValue(selection, "refId");
    String creationDate = XmlUtils.getChildValue(selection, "creationDate");
    String price = XmlUtils.getChildValue(selection, "price");
    String additionPrice = XmlUtils.getChildValue(selection, "additionPrice");
    String setCharge = XmlUtils.getChildValue(selection, "setCharge");
    String sideCount = XmlUtils.getChildValue(selection, "sideCount");
    String seat = XmlUtils.getChildValue(selection, "seat");
    String course = XmlUtils.getChildValue(selection, "course");
    String quantity = XmlUtils.getChildValue(selection, "quantity");
    String multiplier = XmlUtils.getChildValue(selection, "multiplier");
    String orderedBy = XmlUtils.getChildValue(selection, "orderedBy");
    String selectionGroupRemoteId = XmlUtils.getChildValue(selection, "selectionGroupRemoteId");
    String hold = XmlUtils.getChildValue(selection, "hold");
    String referenceNumber = XmlUtils.getChildValue(selection, "referenceNumber");
    Element comp = XmlUtils.getElement(selection, "comp");

    Vector ingredientChangeList = XmlUtils.getChildElements(selection, "ingredientChange");
    Vector additionalIngredientList = XmlUtils.getChildElements(selection, "additionalIngredient");
    Vector preparationList = XmlUtils.getChildElements(selection, "preparation");

    Recipe recipe = null;

    // First slot: 0 for add, 1 for update. Top-level delete records never reach this method,
    // because getOrderAndPaymentDetails builds them itself.
    if (action.equals("add"))
      s.addElement(new Integer(0));
    else if (action.equals("update"))
      s.addElement(new Integer(1));

    // Without a usable recipeId, the recipe is looked up by selection name. Combos are the
    // exception: they keep recipe null and recipeId unset, so "-1" is written below. Example: a
    // MainSelection named "Burger" with recipeId "-1" gets the id from store.getRecipe("Burger"),
    // or the method throws.
    if (recipeId == null || recipeId.equals("-1"))
    {
      if (type.equals("ComboSelection"))
      {
        // If it is a combo selection and the recipe is not supplied, we won't be able to find it.
      }
      else
      {
        recipe = store.getRecipe(name);
        if (recipe == null)
          throw new Exception("Recipe not found. " + XmlUtils.toString(selection));
        // recipeId now holds the found id, so the menu lookup below takes the by-recipe branch.
        recipeId = Long.toString(recipe.getId());
      }
    }
    else
    {
      // Find the recipe.
      recipe = store.getRecipe(Long.parseLong(recipeId));
      // A non-numeric recipeId throws NumberFormatException from parseLong before this null check
      // is reached.
      if (recipe == null)
        throw new Exception("Recipe not found. " + XmlUtils.toString(selection));
    }

    // menuId is only derived when the XML omits it. A combo without a recipe is matched by item
    // name; everything else is matched by its recipe. If no menu is found, the record gets "-1".
    if (menuId == null)
    {
      if (recipeId == null || recipeId.equals("-1"))
      {
        // Find the menuItem.
        Menu menu = store.getMenuByItemName(name);
        if (menu != null)
          menuId = Long.toString(menu.getId());
      }
      else
      {
        // Find the menuItem.
        Menu menu = store.getMenuByRecipe(recipe);
        if (menu != null)
          menuId = Long.toString(menu.getId());
      }
    }

    s.addElement("-1");		// id
    s.addElement(comment == null ? "" : comment);
    s.addElement(recipeId == null ? "-1" : recipeId);	// recipeId
    s.addElement(menuId == null ? "-1" : menuId);	// menuId
    s.addElement(name);
    s.addElement(price == null ? "0" : price);
    s.addElement(additionPrice == null ? "0" : additionPrice);				// addition
    s.addElement(new Integer(sideCount == null ? "0" : sideCount));                     // sideCount
    s.addElement(new Integer(seat == null ? "0" : seat));				//seat
    s.addElement(new Integer(course == null ? "0" : course));				//courseNumber
    s.addElement(new Integer(quantity == null ? "1" : quantity));	//Integer quantity
    // Absent orderedBy, and absent compBy below, fall back to the order's serverId.
    s.addElement(orderedBy == null ? serverId : orderedBy);	// orderedBy
    // The comp child fills three slots here and two more further down (compDescription and
    // compId). Without it they default to "", "0", "-1", "" and "-1".
    if (comp != null)
    {
      String compBy = XmlUtils.getChildValue(comp, "compBy");
      s.addElement(XmlUtils.getChildValue(comp, "compName"));		//compName
      s.addElement(XmlUtils.getChildValue(comp, "compPercentage"));	//compPercentage
      s.addElement(compBy == null ? serverId : compBy);	// compBy
    }
    else
    {
      s.addElement("");	// compName
      s.addElement("0");	// compPercentage
      s.addElement("-1");	// compBy
    }

    // Ingredient changes need a recipe to check modifiability, so a combo with no recipe skips its
    // ingredientChange children entirely.
    if (recipe != null)
    {
      Enumeration ingredientChangeEnum = ingredientChangeList.elements();
      while(ingredientChangeEnum.hasMoreElements())
      {
        Element ingredientChange = (Element)ingredientChangeEnum.nextElement();
        Vector c = new Vector();

        String ingredientId = XmlUtils.getChildValue(ingredientChange, "ingredientId");
        Ingredient ingredient = null;

        // The ingredient is looked up by name when the id is absent or "-1", and by numeric id
        // otherwise.
        if (ingredientId == null || ingredientId.equals("-1"))
        {
          String ingredientName = XmlUtils.getChildValue(ingredientChange, "ingredientName");
          ingredient = store.getIngredient(ingredientName);
        }
        else
        {
          ingredient = store.getIngredient(Long.parseLong(ingredientId));
        }

        if (ingredient == null)
          throw new Exception("Ingredient not found. " + XmlUtils.toString(ingredientChange));

        // Check if the ingredient is modifiable
        if (!recipe.isModifiable(ingredient))
          throw new Exception("Ingredient not modifiable in recipe " + recipe.getName() + ". " + XmlUtils.toString(ingredientChange));
        
        // Fill the ingredientChange vector.
        c.addElement(Long.toString(ingredient.getId()));
        c.addElement(new Integer(getIngredientChangeType(ingredientChange)));
        // Ingredient changes carry no charge. Only the additional ingredients below take a charge
        // from the XML.
        c.addElement("0");	// charge
        c.addElement(new Integer(1));
        c.addElement("-1");	// assignedBy
        // String, Integer, String, Integer, String
        ingredientChanges.addElement(c);
      }
    }

    // Additional ingredients are processed even when recipe is null. Each gets type code 3,
    // ingredientId "-1", the charge and recipeId from the XML, and a sixth slot that the change
    // records above lack: a tax table.
    Enumeration additionalIngredientEnum = additionalIngredientList.elements();
    while(additionalIngredientEnum.hasMoreElements())
    {
      Element additionalIngredient = (Element)additionalIngredientEnum.nextElement();
      Vector taxAmountList = XmlUtils.getChildElements(additionalIngredient, "taxAmount");
      Vector c = new Vector();
      Hashtable taxes = new Hashtable();
      c.addElement("-1");	// ingredientId
      c.addElement(new Integer(3));
      c.addElement(XmlUtils.getChildValue(additionalIngredient, "charge"));
      c.addElement(new Integer(1));
      c.addElement(XmlUtils.getChildValue(additionalIngredient, "recipeId"));
      // The Hashtable is added before it is filled. The record holds the same object, so the
      // entries put below still show up in it.
      c.addElement(taxes);
      // String, Integer, String, Integer, String, Hashtable
      ingredientChanges.addElement(c);
      Enumeration taxAmountEnum = taxAmountList.elements();
      while(taxAmountEnum.hasMoreElements())
      {
        Element taxAmount = (Element)taxAmountEnum.nextElement();
        // Hashtable rejects null keys and values, so a taxAmount whose taxName or amount comes
        // back null throws NullPointerException. A later taxAmount with the same taxName
        // overwrites the earlier amount.
        taxes.put(XmlUtils.getChildValue(taxAmount, "taxName"), XmlUtils.getChildValue(taxAmount, "amount"));
      }
    }

    Enumeration preparationEnum = preparationList.elements();
    while(preparationEnum.hasMoreElements())
    {
      Element preparation = (Element)preparationEnum.nextElement();
      Vector pc = new Vector();

      String preparationId = XmlUtils.getChildValue(preparation, "preparationId");
      if (preparationId == null || preparationId.equals("-1"))
      {
        // When the preparationId is not sent, find the preparation by preparationName.
        String preparationName = XmlUtils.getChildValue(preparation, "preparationName");
        Preparation prep = store.getPreparation(preparationName);
        if (prep != null)
          preparationId = Long.toString(prep.getId());
      }

      // A preparation that resolves by neither id nor name stops the whole parse.
      if (preparationId == null || preparationId.equals("-1"))
        throw new Exception("Preparation not found. " + XmlUtils.toString(preparation));

      Vector taxAmountList = XmlUtils.getChildElements(preparation, "taxAmount");
      // Same tax-table pattern as additional ingredients: the table is filled after it has been
      // added to the three-slot record.
      Hashtable taxes = new Hashtable();
      pc.addElement(preparationId);
      pc.addElement(XmlUtils.getChildValue(preparation, "charge"));
      pc.addElement(taxes);
      preparations.addElement(pc);
      Enumeration taxAmountEnum = taxAmountList.elements();
      while(taxAmountEnum.hasMoreElements())
      {
        Element taxAmount = (Element)taxAmountEnum.nextElement();
        taxes.put(XmlUtils.getChildValue(taxAmount, "taxName"), XmlUtils.getChildValue(taxAmount, "amount"));
      }
    }

    s.addElement(ingredientChanges);

    s.addElement(preparations);

    // Only MainSelection reads exemptions, sides and defaults. Every other type gets empty vectors
    // in the same four slots, so later positions line up across types.
    if (type.equals("MainSelection"))
    {
      Vector exemptionTaxList = XmlUtils.getChildElements(selection, "exemptionTax");
      Vector sideList = XmlUtils.getChildElements(selection, "side");
      Vector defaultSideRecipeIdList = XmlUtils.getChildElements(selection, "defaultSideRecipeId");
      Vector defaultExemptionTaxList = XmlUtils.getChildElements(selection, "defaultExemptionTax");

      Enumeration exemptionTaxEnum = exemptionTaxList.elements();
      while(exemptionTaxEnum.hasMoreElements())
      {
        Element exemptionTax = (Element)exemptionTaxEnum.nextElement();
        exemptions.addElement(XmlUtils.getValue(exemptionTax));
      }

      Enumeration sideEnum = sideList.elements();
      while(sideEnum.hasMoreElements())
      {
        Element side = (Element)sideEnum.nextElement();
        Vector si = new Vector();

        // Each side wraps one nested selection element, parsed with the same store and serverId.
        // The side record is the default count, the extra count, then that nested record.
        Vector data = getSelectionDetails(store, serverId, XmlUtils.getElement(side, "selection"));

        // sideDefaultCount and sideExtraCount are required; a missing value throws
        // NumberFormatException.
        si.addElement(new Integer(XmlUtils.getChildValue(side, "sideDefaultCount")));
        si.addElement(new Integer(XmlUtils.getChildValue(side, "sideExtraCount")));
        si.addElement(data);
        // Integer, Integer, Vector
        sides.addElement(si);
      }

      Enumeration defaultSideRecipeIdEnum = defaultSideRecipeIdList.elements();
      while(defaultSideRecipeIdEnum.hasMoreElements())
      {
        Element defaultSideRecipeId = (Element)defaultSideRecipeIdEnum.nextElement();
        defaultSides.addElement(XmlUtils.getValue(defaultSideRecipeId));
      }

      Enumeration defaultExemptionTaxEnum = defaultExemptionTaxList.elements();
      while(defaultExemptionTaxEnum.hasMoreElements())
      {
        Element defaultExemptionTax = (Element)defaultExemptionTaxEnum.nextElement();
        defaultExemptions.addElement(XmlUtils.getValue(defaultExemptionTax));
      }

      s.addElement(exemptions);

      s.addElement(sides);

      s.addElement(defaultSides);

      s.addElement(defaultExemptions);

      s.addElement(selection.getAttribute("remoteId")); // remoteId

      s.addElement(serverId); // checkSumNumber, the serverId is used here
    }
    else
    {
      s.addElement(new Vector());	// exemptions
      s.addElement(new Vector());	// sides
      s.addElement(new Vector());	// defaultSides
      s.addElement(new Vector());	// defaultExemptions
      s.addElement(selection.getAttribute("remoteId")); //remoteId
      s.addElement("-1"); // checkSumNumber
    }

    if (comp != null)
      s.addElement(XmlUtils.getChildValue(comp, "compDescription"));	//compDescription
    else
      s.addElement("");	// compDescription
    // The multiplier defaults to 100 when absent.
    s.addElement(new Integer(multiplier == null ? "100" : multiplier));	//multiplier
    // batchId is fixed at "0" for selections, unlike the order-level batchId, which comes from the
    // Store.
    s.addElement(Long.toString(0));	//batchId
    s.addElement(creationDate);	//creationDate
    // Unknown type strings are stored as -1, per getSelectionType(String).
    s.addElement(new Integer(getSelectionType(type)));
    s.addElement(referenceNumber == null ? "" : referenceNumber);
    s.addElement(refId == null ? "-1" : refId);	//refId

    if (type.equals("ComboSelection"))
    {
      // This is a combo selection.  We need to do the recursive call.
      Vector selectionList = XmlUtils.getChildElements(selection, "selection");
      Enumeration selEnum = selectionList.elements();
      while(selEnum.hasMoreElements())
      {
        Element sel = (Element)selEnum.nextElement();
        // Nested combo parts may themselves be mains with sides or further combos. The recursion
        // goes as deep as the document nests them.
        mainSelections.addElement(getSelectionDetails(store, serverId, sel));
      }
    }

    s.addElement(mainSelections);
    s.addElement("-1");		// size

    // comboGroupRemoteId
    s.addElement(selectionGroupRemoteId == null ? "" : selectionGroupRemoteId);
    if (comp != null)
    {
      // compId defaults to "-1" both when comp is present without a compId and when comp is
      // absent.
      String compId = XmlUtils.getChildValue(comp, "compId");
      s.addElement(compId == null ? "-1" : compId);		// compId
    }
    else
    {
      s.addElement("-1");		// compId
    }

    // Tax amounts given for this selection.
    Vector taxAmountList = XmlUtils.getChildElements(selection, "taxAmount");
    Hashtable taxes = new Hashtable();
    // Both selection-level tax tables are added before they are filled, as for ingredients and
    // preparations. Duplicate taxName entries overwrite earlier ones.
    s.addElement(taxes);
    Enumeration taxAmountEnum = taxAmountList.elements();
    while(taxAmountEnum.hasMoreElements())
    {
      Element taxAmount = (Element)taxAmountEnum.nextElement();
      taxes.put(XmlUtils.getChildValue(taxAmount, "taxName"), XmlUtils.getChildValue(taxAmount, "amount"));
    }

    Vector additionTaxAmountList = XmlUtils.getChildElements(selection, "additionTaxAmount");
    Hashtable additionTaxes = new Hashtable();
    s.addElement(additionTaxes);
    Enumeration additionTaxAmountEnum = additionTaxAmountList.elements();
    while(additionTaxAmountEnum.hasMoreElements())
    {
      Element additionTaxAmount = (Element)additionTaxAmountEnum.nextElement();
      additionTaxes.put(XmlUtils.getChildValue(additionTaxAmount, "taxName"), XmlUtils.getChildValue(additionTaxAmount, "amount"));
    }

    s.addElement(new Integer(-1));		// comboIngredientRecipeId
    // hold defaults to "-1" and setCharge to an empty value, both kept as strings.
    s.addElement(hold == null ? "-1" : hold);
    s.addElement(setCharge == null ? "" : setCharge);

    return s;
  }

  /**
   * Builds the ten-slot discount record. Any action other than add is written as 1; delete never
   * arrives here, because getOrderAndPaymentDetails handles it. name, comment and amount have no
   * defaults and are stored as returned.
   */
  private Vector getDiscountDetails(Store store, String serverId, Element discount)
  {
    Vector d = new Vector();

    String action = discount.getAttribute("action");
    String name = XmlUtils.getChildValue(discount, "discountName");
    String comment = XmlUtils.getChildValue(discount, "comment");
    String amount = XmlUtils.getChildValue(discount, "amount");
    String discountBy = XmlUtils.getChildValue(discount, "discountBy");
    String authBy = XmlUtils.getChildValue(discount, "authBy");

    if (action.equals("add"))
      d.addElement(new Integer(0));
    else
      d.addElement(new Integer(1));
    d.addElement("-1");		// employeeRecipeId
    d.addElement(name);
    d.addElement(comment);
    d.addElement(amount);
    d.addElement(discountBy == null ? "-1" : discountBy);	// discountBy
    d.addElement(authBy == null ? "-1" : authBy);	// authBy
    d.addElement(discount.getAttribute("remoteId"));
    d.addElement("0");		// doneById
    d.addElement(new Integer(0));	// qualifier
    return d;
  }

  /**
   * Returns the field itself, so changes made by the caller alter this instance's order.
   */
  public Vector getOrder()
  {
    return order;
  }

  public Vector getPayments()
  {
    return payments;
  }

  /**
   * Linear search by the remoteId at slot 24; returns the first match, or null when none matches.
   * payments is null until getOrderAndPaymentDetails has run, so calling this earlier throws
   * NullPointerException.
   */
  public Vector getPayment(String remoteId)
  {
    Vector payment = null;
    Enumeration e = payments.elements();
    while(e.hasMoreElements())
    {
      Vector p = (Vector)e.nextElement();
      if (((String)p.elementAt(24)).equals(remoteId))
      {
        payment = p;
        break;
      }
    }
    return payment;
  }

  /**
   * Removes the first payment with the given remoteId and returns true, or returns false when none
   * matches. The loop breaks right after the removal, so the enumeration is not advanced over the
   * changed Vector. The same call-order rule as getPayment applies.
   */
  public boolean removePayment(String remoteId)
  {
    boolean removed = false;
    Enumeration e = payments.elements();
    while(e.hasMoreElements())
    {
      Vector p = (Vector)e.nextElement();
      if (((String)p.elementAt(24)).equals(remoteId))
      {
        payments.remove(p);
        removed = true;
        break;
      }
    }
    return removed;
  }

  /**
   * Unknown action names default to 1, the same as removeMainSelection. Entries whose action
   * contains "split" never reach this method.
   */
  private int getOrderActivityLogAction(String a)
  {
    int action = 1;

    if (a.equals("removeMainSelection"))
      action = 1;
    else if (a.equals("removeSideSelection"))
      action = 2;
    else if (a.equals("removePreparation"))
      action = 3;
    else if (a.equals("removeAddlIngredient"))
      action = 4;
    else if (a.equals("removeComboMainSelection"))
      action = 5;
    else if (a.equals("priceChange"))
      action = 6;
    else if (a.equals("reOpenOrder"))
      action = 7;
    else if (a.equals("removeDeliveryCharge"))
      action = 8;
    else if (a.equals("mergeOrder"))
      action = 9;
    else if (a.equals("mergeIntoOrder"))
      action = 10;
    else if (a.equals("onlineOrderPriceChange"))
      action = 11;
    else if (a.equals("kitchenInstructions"))
      action = 12;
    else if (a.equals("kvdOrderBroadcastMessage"))
      action = 13;
    else if (a.equals("removePercentageSelection"))
      action = 14;

    return action;
  }

  /**
   * Appends one cashInOut element to the document root, writing ids and amounts as decimal
   * strings. Cash-in fields appear only when a cash-in date exists, and cash-out fields only when
   * a cash-out date exists. The totals, adjustment totals, rates, payment references and petty
   * cash entries follow in every case, in a fixed order. Every child is created from doc, so the
   * element belongs to that Document.
   */
  public static void appendCashInOut(Document doc, Store store, CashInOut c)
  {
    Element root = doc.getDocumentElement();

    Element cashInOut = doc.createElement("cashInOut");
    // The element is attached before it is filled. DOM nodes are live, so children appended
    // afterward still appear under the root.
    root.appendChild(cashInOut);

    cashInOut.setAttribute("id", Long.toString(c.getId()));

    cashInOut.appendChild(XmlUtils.createElement(doc, "userId", Long.toString(c.getUser().getId())));
    cashInOut.appendChild(XmlUtils.createElement(doc, "batchId", Long.toString(c.getBatchId())));
    if (c.getCashInDate() != null)
    {
      cashInOut.appendChild(XmlUtils.createElement(doc, "cashDrawerId", c.getCashDrawer() == null ? "-1" : Long.toString(c.getCashDrawer().getId())));
      cashInOut.appendChild(XmlUtils.createElement(doc, "cashInAmount", Long.toString(c.getCashInAmount())));
      // Dates are written as epoch milliseconds.
      cashInOut.appendChild(XmlUtils.createElement(doc, "cashInDate", Long.toString(c.getCashInDate().getTime())));
      cashInOut.appendChild(XmlUtils.createElement(doc, "cashInTerminalId", Long.toString(c.getCashInTerminal().getId())));
      cashInOut.appendChild(XmlUtils.createElement(doc, "cashInForcedById", c.getCashInForcedBy() == null ? "-1" : Long.toString(c.getCashInForcedBy().getId())));

      // Each break-down entry becomes its own cashInBreakDown element with amount and count
      // children, in the map's key order. Values are cast to Integer.
      if (c.getCashInBreakDown().size() > 0)
      {
        for (Long amount : c.getCashInBreakDown().keySet())
        {
          Element cibd = doc.createElement("cashInBreakDown");
          Integer count = (Integer)c.getCashInBreakDown().get(amount);

          cashInOut.appendChild(cibd);

          cibd.appendChild(XmlUtils.createElement(doc, "amount", amount.toString()));
          cibd.appendChild(XmlUtils.createElement(doc, "count", count.toString()));
        }
      }
    }

    if (c.getCashOutDate() != null)
    {
      cashInOut.appendChild(XmlUtils.createElement(doc, "cashOutCount", Integer.toString(c.getCashOutCount())));
      cashInOut.appendChild(XmlUtils.createElement(doc, "cashOutAmount", Long.toString(c.getCashOutAmount())));
      cashInOut.appendChild(XmlUtils.createElement(doc, "cashOutDate", Long.toString(c.getCashOutDate().getTime())));
      cashInOut.appendChild(XmlUtils.createElement(doc, "cashOutTerminalId", Long.toString(c.getCashOutTerminal().getId())));
      cashInOut.appendChild(XmlUtils.createElement(doc, "cashOutForcedById", c.getCashOutForcedBy() == null ? "-1" : Long.toString(c.getCashOutForcedBy().getId())));

      // Cash Out Break Down
      TreeMap<Long, Integer> cashOutBreakDown = c.getCashOutBreakDown(c.getCurrencyCode());
      if (cashOutBreakDown != null && cashOutBreakDown.size() > 0)
      {
        for (Long amount : cashOutBreakDown.keySet())
        {
          Element cobd = doc.createElement("cashOutBreakDown");
          Integer count = cashOutBreakDown.get(amount);

          cashInOut.appendChild(cobd);

          cobd.appendChild(XmlUtils.createElement(doc, "amount", amount.toString()));
          cobd.appendChild(XmlUtils.createElement(doc, "count", count.toString()));
        }
      }
    }

    cashInOut.appendChild(XmlUtils.createElement(doc, "cashSubTotal", Long.toString(c.getCashSubTotal())));
    cashInOut.appendChild(XmlUtils.createElement(doc, "cashGratuity", Long.toString(c.getCashGratuity())));
    cashInOut.appendChild(XmlUtils.createElement(doc, "cashTip", Long.toString(c.getCashTip())));
    cashInOut.appendChild(XmlUtils.createElement(doc, "cashGratuityInCashDrawer", Long.toString(c.getCashGratuityInCashDrawer())));
    cashInOut.appendChild(XmlUtils.createElement(doc, "cashTipInCashDrawer", Long.toString(c.getCashTipInCashDrawer())));

    // Adjustment totals run parallel to the plain totals for each kind of tender: cash, non-cash,
    // credit, external credit and online credit.
    cashInOut.appendChild(XmlUtils.createElement(doc, "adjustmentCashSubTotal", Long.toString(c.getCashInOutAdjustmentTotals().getCashSubTotal())));
    cashInOut.appendChild(XmlUtils.createElement(doc, "adjustmentCashGratuity", Long.toString(c.getCashInOutAdjustmentTotals().getCashGratuity())));
    cashInOut.appendChild(XmlUtils.createElement(doc, "adjustmentCashTip", Long.toString(c.getCashInOutAdjustmentTotals().getCashTip())));
    cashInOut.appendChild(XmlUtils.createElement(doc, "adjustmentCashGratuityInCashDrawer", Long.toString(c.getCashInOutAdjustmentTotals().getCashGratuityInCashDrawer())));
    cashInOut.appendChild(XmlUtils.createElement(doc, "adjustmentCashTipInCashDrawer", Long.toString(c.getCashInOutAdjustmentTotals().getCashTipInCashDrawer())));

    cashInOut.appendChild(XmlUtils.createElement(doc, "nonCashSubTotal", Long.toString(c.getNonCashSubTotal())));
    cashInOut.appendChild(XmlUtils.createElement(doc, "nonCashGratuity", Long.toString(c.getNonCashGratuity())));
    cashInOut.appendChild(XmlUtils.createElement(doc, "nonCashTip", Long.toString(c.getNonCashTip())));
    cashInOut.appendChild(XmlUtils.createElement(doc, "nonCashDiscountAmount", Long.toString(c.getNonCashDiscountAmount())));

    cashInOut.appendChild(XmlUtils.createElement(doc, "adjustmentNonCashSubTotal", Long.toString(c.getCashInOutAdjustmentTotals().getNonCashSubTotal())));
    cashInOut.appendChild(XmlUtils.createElement(doc, "adjustmentNonCashGratuity", Long.toString(c.getCashInOutAdjustmentTotals().getNonCashGratuity())));
    cashInOut.appendChild(XmlUtils.createElement(doc, "adjustmentNonCashTip", Long.toString(c.getCashInOutAdjustmentTotals().getNonCashTip())));

    cashInOut.appendChild(XmlUtils.createElement(doc, "creditSubTotal", Long.toString(c.getCreditSubTotal())));
    cashInOut.appendChild(XmlUtils.createElement(doc, "creditGratuity", Long.toString(c.getCreditGratuity())));
    cashInOut.appendChild(XmlUtils.createElement(doc, "creditTip", Long.toString(c.getCreditTip())));
    cashInOut.appendChild(XmlUtils.createElement(doc, "creditDiscountAmount", Long.toString(c.getCreditDiscountAmount())));

    cashInOut.appendChild(XmlUtils.createElement(doc, "adjustmentCreditSubTotal", Long.toString(c.getCashInOutAdjustmentTotals().getCreditSubTotal())));
    cashInOut.appendChild(XmlUtils.createElement(doc, "adjustmentCreditGratuity", Long.toString(c.getCashInOutAdjustmentTotals().getCreditGratuity())));
    cashInOut.appendChild(XmlUtils.createElement(doc, "adjustmentCreditTip", Long.toString(c.getCashInOutAdjustmentTotals().getCreditTip())));
    cashInOut.appendChild(XmlUtils.createElement(doc, "adjustmentCreditDiscountAmount", Long.toString(c.getCashInOutAdjustmentTotals().getCreditDiscountAmount())));

    cashInOut.appendChild(XmlUtils.createElement(doc, "extCreditSubTotal", Long.toString(c.getExtCreditSubTotal())));
    cashInOut.appendChild(XmlUtils.createElement(doc, "extCreditGratuity", Long.toString(c.getExtCreditGratuity())));
    cashInOut.appendChild(XmlUtils.createElement(doc, "extCreditTip", Long.toString(c.getExtCreditTip())));
    cashInOut.appendChild(XmlUtils.createElement(doc, "extCreditDiscountAmount", Long.toString(c.getExtCreditDiscountAmount())));

    cashInOut.appendChild(XmlUtils.createElement(doc, "adjustmentExtCreditSubTotal", Long.toString(c.getCashInOutAdjustmentTotals().getExtCreditSubTotal())));
    cashInOut.appendChild(XmlUtils.createElement(doc, "adjustmentExtCreditGratuity", Long.toString(c.getCashInOutAdjustmentTotals().getExtCreditGratuity())));
    cashInOut.appendChild(XmlUtils.createElement(doc, "adjustmentExtCreditTip", Long.toString(c.getCashInOutAdjustmentTotals().getExtCreditTip())));
    cashInOut.appendChild(XmlUtils.createElement(doc, "adjustmentExtCreditDiscountAmount", Long.toString(c.getCashInOutAdjustmentTotals().getExtCreditDiscountAmount())));    

    cashInOut.appendChild(XmlUtils.createElement(doc, "onlineCreditSubTotal", Long.toString(c.getOnlineCreditTotal())));
    cashInOut.appendChild(XmlUtils.createElement(doc, "onlineCreditGratuity", Long.toString(c.getOnlineCreditGratuity())));
    cashInOut.appendChild(XmlUtils.createElement(doc, "onlineCreditTip", Long.toString(c.getOnlineCreditTip())));
    cashInOut.appendChild(XmlUtils.createElement(doc, "onlineCreditDiscountAmount", Long.toString(c.getOnlineCreditDiscountAmount())));

    cashInOut.appendChild(XmlUtils.createElement(doc, "adjustmentOnlineCreditSubTotal", Long.toString(c.getCashInOutAdjustmentTotals().getOnlineCreditSubTotal())));
    cashInOut.appendChild(XmlUtils.createElement(doc, "adjustmentOnlineCreditGratuity", Long.toString(c.getCashInOutAdjustmentTotals().getOnlineCreditGratuity())));
    cashInOut.appendChild(XmlUtils.createElement(doc, "adjustmentOnlineCreditTip", Long.toString(c.getCashInOutAdjustmentTotals().getOnlineCreditTip())));
    cashInOut.appendChild(XmlUtils.createElement(doc, "adjustmentOnlineCreditDiscountAmount", Long.toString(c.getCashInOutAdjustmentTotals().getOnlineCreditDiscountAmount())));

    cashInOut.appendChild(XmlUtils.createElement(doc, "paymentsByOrderCreator", Boolean.toString(c.isPaymentsByOrderCreator())));

    cashInOut.appendChild(XmlUtils.createElement(doc, "creditCardDiscountRate", Long.toString(c.getCreditCardDiscountRate())));
    cashInOut.appendChild(XmlUtils.createElement(doc, "onlineCreditCardDiscountRate", Long.toString(c.getOnlineCreditCardDiscountRate())));
    cashInOut.appendChild(XmlUtils.createElement(doc, "debitCardDiscountRate", Long.toString(c.getDebitCardDiscountRate())));

    // Maps a payment remoteId to the remoteId of its order; both loops below use it to fill
    // orderRemoteId.
    Hashtable<String, String> paymentsHashtable = c.getPaymentsHashtable();
    // One paymentSubTotal element per remoteId in getPaymentsSubTotal, in that collection's
    // iteration order.
    for(String paymentRemoteId : c.getPaymentsSubTotal())
    {
      Element paymentSubTotal = doc.createElement("paymentSubTotal");
      cashInOut.appendChild(paymentSubTotal);
      paymentSubTotal.appendChild(XmlUtils.createElement(doc, "paymentSubTotalRemoteId", paymentRemoteId));
      paymentSubTotal.appendChild(XmlUtils.createElement(doc, "orderRemoteId", paymentsHashtable.get(paymentRemoteId)));
    }

    // Same structure for the payments listed by getPaymentsGratuityAndTip.
    for(String paymentRemoteId : c.getPaymentsGratuityAndTip())
    {
      Element paymentGratuityAndTip = doc.createElement("paymentGratuityAndTip");
      cashInOut.appendChild(paymentGratuityAndTip);
      paymentGratuityAndTip.appendChild(XmlUtils.createElement(doc, "paymentGratuityAndTipRemoteId", paymentRemoteId));
      paymentGratuityAndTip.appendChild(XmlUtils.createElement(doc, "orderRemoteId", paymentsHashtable.get(paymentRemoteId)));
    }

    // Only petty cash entries for this record's currency code are written.
    for (CashInOutPettyCash pc : c.getPettyCash(c.getCurrencyCode()))
    {
      Element pettyCash = doc.createElement("pettyCash");
      cashInOut.appendChild(pettyCash);
      
      pettyCash.appendChild(XmlUtils.createElement(doc, "userId", Long.toString(pc.getUser().getId())));
      pettyCash.appendChild(XmlUtils.createElement(doc, "terminalId", Long.toString(pc.getTerminal().getId())));
      // The cash drawer falls back from the entry's own drawer to the record's drawer, then to
      // "-1".
      pettyCash.appendChild(XmlUtils.createElement(doc, "cashDrawerId", (pc.getCashDrawer() != null) ? Long.toString(pc.getCashDrawer().getId()) : (c.getCashDrawer() == null ? "-1" : Long.toString(c.getCashDrawer().getId()))));
      pettyCash.appendChild(XmlUtils.createElement(doc, "amount", Long.toString(pc.getAmount())));
      pettyCash.appendChild(XmlUtils.createElement(doc, "note", pc.getNote()));
      pettyCash.appendChild(XmlUtils.createElement(doc, "date", Long.toString(pc.getDate().getTime())));
      pettyCash.appendChild(XmlUtils.createElement(doc, "batchId", Long.toString(pc.getBatchId())));
      pettyCash.appendChild(XmlUtils.createElement(doc, "type", pc.getType()));
      pettyCash.appendChild(XmlUtils.createElement(doc, "interimDeposit", Boolean.toString(pc.isInterimDeposit())));
    }
  }
}
