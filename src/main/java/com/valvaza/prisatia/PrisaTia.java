/*
 * Static helpers that link the store's customers and orders to a remote rewards SOAP service: they
 * look up and sync members, post and void per-group purchase amounts, and verify and redeem
 * certificates and promotions. Each remote call reads the store's merchant, region, location and
 * terminal IDs and its credentials from store params, builds a fresh client, attaches the
 * credentials through a MessageHandlerResolver and applies setTimeouts before calling.
 * getTransactions turns an order into a map from product code to amount. The seven-argument
 * writeOrder compares an old and an incoming map and routes the result to the four-argument
 * writeOrder or to voidTransaction. Apart from store params, the only state kept is the date of
 * the last member-address sync, stored as a store param.
 */
package com.valvaza.prisatia;

import com.d2asystems.util.Formatter;
import com.d2asystems.util.ResourceBundle;
import com.prisatia.rrmemberv2.ArrayOfMemberSupplemental;
import com.prisatia.rrmemberv2.ArrayOfReturnMemberNumbers;
import com.prisatia.rrmemberv2.ArrayOfReturnMembersModified;
import com.prisatia.rrmemberv2.MemberSupplemental;
import com.prisatia.rrmemberv2.RRMemberV2;
import com.prisatia.rrmemberv2.RRMemberV2Soap;
import com.prisatia.rrmemberv2.ReturnMemberInformation;
import com.prisatia.rrmemberv2.ReturnMemberNumbers;
import com.prisatia.rrmemberv2.ReturnMembersModified;
import com.prisatia.rrtranautodisc.ArrayOfMyTransaction;
import com.prisatia.rrtranautodisc.ArrayOfString;
import com.prisatia.rrtranautodisc.MyTransaction;
import com.prisatia.rrtranautodisc.RRTranAutoDisc;
import com.prisatia.rrtranautodisc.RRTranAutoDiscSoap;
import com.prisatia.rrtranautodisc.VerifyCertificateInformation;
import com.prisatia.rrtranautodisc.VerifyPromotionInformation;
import com.valvaza.ComboSelection;
import com.valvaza.Customer;
import com.valvaza.CustomerOrder;
import com.valvaza.CustomerOrderDiscount;
import com.valvaza.MainSelection;
import com.valvaza.Store;
import com.valvaza.mysql.SerializerAdapter;
import com.valvaza.mysql.System;

import java.sql.Connection;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.ws.BindingProvider;

/**
 * Holds only static methods and the nested NoRetry exception. Nothing is cached between calls:
 * each one reads its params again and builds its own service client and port.
 */
@SuppressWarnings("UnusedDeclaration")
public class PrisaTia {
  /**
   * Fetches one member by number and maps it into a new, unsaved Customer. It returns null when
   * the service response is anything other than SUCCESS. A malformed birthday or anniversary date
   * raises ParseException to the caller.
   */
  public static Customer getCustomer(Store store, String memberNumber) throws ParseException {
    // get repeat rewards params
    Customer customer = null;
    String sTerminalID = store.getParam("REPEAT_REWARDS_TERMINAL_ID");
    String sMerchantID = store.getParam("REPEAT_REWARDS_MERCHANT_ID");
    String sMerchantLocationID = store.getParam("REPEAT_REWARDS_MERCHANT_LOCATION_ID");
    String sMerchantRegionID = store.getParam("REPEAT_REWARDS_MERCHANT_REGION_ID");
    SimpleDateFormat dateFormatter = new SimpleDateFormat("MM/dd/yyyy");

    // instantiate webservice object
    final RRMemberV2 service = new RRMemberV2();
    // The handler resolver is set on the service before the port is created, because JAX-WS
    // applies a service's handler resolver only to proxies created after it is set.
    service.setHandlerResolver(new MessageHandlerResolver(store.getParam("REPEAT_REWARDS_USERNAME"),
      store.getParam("REPEAT_REWARDS_PASSWORD"), "https://data.prisatia.com/rrws/RRMemberV2.asmx/"));
    RRMemberV2Soap port = service.getRRMemberV2Soap();
    // Timeouts and any endpoint override go onto the port's request context, so they must be
    // applied after the port exists and before the first call.
    setTimeouts(store, (BindingProvider) port);

    // call repeat rewards webservice for member information
    ReturnMemberInformation member = port.memberGetInfo(sMerchantID, sMerchantRegionID, sMerchantLocationID, sTerminalID, memberNumber);

    // Only an exact SUCCESS response builds a Customer; for any other value the method returns the
    // null set above.
    if (member.getSResponse().equals("SUCCESS")) {
      customer = new Customer();
      customer.setCardNumber(store, member.getSMemberNumber());
      customer.setFirstName(member.getSFirstName() != null && !member.getSFirstName().equals("") ? member.getSFirstName() : "");
      customer.setDescription("");
      customer.setLastName(member.getSLastName() != null && !member.getSLastName().equals("") ? member.getSLastName() : "");
      customer.setAddress(member.getSAddress1() != null && !member.getSAddress1().equals("")

        ? member.getSAddress1() + (member.getSAddress2() != null && !member.getSAddress2().equals("") ?
        " " + member.getSAddress2() : "") : "");

      customer.setCity(member.getSCity() != null && !member.getSCity().equals("") ? member.getSCity() : "");
      customer.setPostalCode(member.getSZIPPostalCode() != null && !member.getSZIPPostalCode().equals("") ? member.getSZIPPostalCode() : "");
      customer.setState(member.getSState() != null && !member.getSState().equals("") ? member.getSState() : "");

      // The area code and number are joined with no separator, for example "555" and "1234567"
      // give "5551234567". setCustomer splits this back on the first three characters. An empty
      // area code yields "" even when a number is present.
      customer.setHomeNumber(member.getSHomePhoneAreaCode() != null && !member.getSHomePhoneAreaCode().equals("")

        ? member.getSHomePhoneAreaCode() + (member.getSHomePhoneNumber() != null && !member.getSHomePhoneNumber().equals("")
        ? member.getSHomePhoneNumber() : "") : "");

      customer.setCellNumber(member.getSMobilePhoneAreaCode() != null && !member.getSMobilePhoneAreaCode().equals("")

        ? member.getSMobilePhoneAreaCode() + (member.getSMobilePhoneNumber() != null && !member.getSMobilePhoneNumber().equals("")
        ? member.getSMobilePhoneNumber() : "") : "");

      customer.setEmailAddress(member.getSEmail() != null && !member.getSEmail().equals("") ? member.getSEmail() : "");
      // The service dates use the MM/dd/yyyy pattern. The anniversary is stored as the customer's
      // creation date, and setCustomer sends that date back in the same slot.
      customer.setDateOfBirth(member.getSBirthday() != null && !member.getSBirthday().equals("") ? dateFormatter.parse(member.getSBirthday()) : null);
      customer.setDateCreated(member.getSAnniversary() != null && !member.getSAnniversary().equals("") ? dateFormatter.parse(member.getSAnniversary()) : null);
    }

    return customer;
  }

  /**
   * Returns the service's list of member-number records unchanged. No local records are touched.
   */
  public static List<ReturnMemberNumbers> getAllCustomer(Store store) {
    // repeat rewards params
    String sTerminalID = store.getParam("REPEAT_REWARDS_TERMINAL_ID");
    String sMerchantID = store.getParam("REPEAT_REWARDS_MERCHANT_ID");
    String sMerchantLocationID = store.getParam("REPEAT_REWARDS_MERCHANT_LOCATION_ID");
    String sMerchantRegionID = store.getParam("REPEAT_REWARDS_MERCHANT_REGION_ID");

    // instantiate webservice object
    final RRMemberV2 service = new RRMemberV2();
    service.setHandlerResolver(new MessageHandlerResolver(store.getParam("REPEAT_REWARDS_USERNAME"),
      store.getParam("REPEAT_REWARDS_PASSWORD"), "https://data.prisatia.com/rrws/RRMemberV2.asmx/"));
    RRMemberV2Soap port = service.getRRMemberV2Soap();
    setTimeouts(store, (BindingProvider) port);

    // call repeat rewards webservice for all customers
    ArrayOfReturnMemberNumbers members = port.memberGetAllMemberNumbers(sMerchantID, sMerchantRegionID, sMerchantLocationID, sTerminalID);
    return members.getReturnMemberNumbers();
  }

  /**
   * Asks the service for members modified since the date held in the
   * REPEAT_REWARDS_LAST_MODIFIED_MEMBER_ADDRESS_UPDATE store param. setCustomersModifiedAddress
   * advances that param after each successful sync.
   */
  public static List<ReturnMembersModified> getCustomersModifiedAddress(Store store) {
    // repeat rewards params
    String sTerminalID = store.getParam("REPEAT_REWARDS_TERMINAL_ID");
    String sMerchantID = store.getParam("REPEAT_REWARDS_MERCHANT_ID");
    String sMerchantLocationID = store.getParam("REPEAT_REWARDS_MERCHANT_LOCATION_ID");
    String sMerchantRegionID = store.getParam("REPEAT_REWARDS_MERCHANT_REGION_ID");

    // instantiate webservice object
    final RRMemberV2 service = new RRMemberV2();
    SimpleDateFormat dateFormatter = new SimpleDateFormat("MM/dd/yyyy");
    String lastUpdate = store.getParam("REPEAT_REWARDS_LAST_MODIFIED_MEMBER_ADDRESS_UPDATE");
    // When the param has never been set, the query starts from today in MM/dd/yyyy form. On a
    // first run this asks only for today's changes, not the full history.
    if (lastUpdate == null) lastUpdate = dateFormatter.format(new Date());
    service.setHandlerResolver(new MessageHandlerResolver(store.getParam("REPEAT_REWARDS_USERNAME"),
      store.getParam("REPEAT_REWARDS_PASSWORD"), "https://data.prisatia.com/rrws/RRMemberV2.asmx/"));
    RRMemberV2Soap port = service.getRRMemberV2Soap();
    setTimeouts(store, (BindingProvider) port);

    // call repeat rewards webservice for modified customers
    ArrayOfReturnMembersModified members = port.membersModified(sMerchantID, sMerchantRegionID, sMerchantLocationID, sTerminalID, lastUpdate);
    return members.getReturnMembersModified();
  }

  /**
   * Pulls recently modified members from the service and updates or creates matching local
   * customers on one JDBC connection. Only after those writes commit does it record today's date
   * as the new sync point. Any exception in the batch rolls the connection back and sends a
   * warning mail instead of propagating.
   */
  public static void setCustomersModifiedAddress(Store store, System system) throws ParseException, SQLException {
    try (Connection conn = SerializerAdapter.getConnection()) {
      try {
        // Auto-commit is off so all customer writes in the batch commit together or roll back
        // together in the outer catch.
        conn.setAutoCommit(false);
        SimpleDateFormat dateFormatter = new SimpleDateFormat("MM/dd/yyyy");
        // get all customers modified address
        List<ReturnMembersModified> membersModified = getCustomersModifiedAddress(store);

        for (ReturnMembersModified memberModified : membersModified) {
          if (memberModified.getSMemberNumber() != null) {
            // Local customers are matched by card number first. The supplemental numbers are tried
            // only when the main number finds nothing.
            Customer customer = system.getCustomerByCardNumber(conn, store, memberModified.getSMemberNumber());

            if (customer == null) {
              // may be the supplemental member card
              if (memberModified.getSupplementalMemberNumbers() != null) {
                ArrayOfMemberSupplemental membersSupplemental = memberModified.getSupplementalMemberNumbers();

                // The first supplemental number that matches a local customer wins, and the loop
                // stops there. Supplemental entries with a null number are skipped.
                for (MemberSupplemental memberSupplemental : membersSupplemental.getMemberSupplemental()) {
                  if (memberSupplemental.getSSupplementalMemberNumber() != null) {
                    customer = system.getCustomerByCardNumber(conn, store, memberSupplemental.getSSupplementalMemberNumber());
                    if (customer != null) break;
                  }
                }
              }
            }

            // if customer exist then update address
            if (customer != null) {
              customer.setAddress(memberModified.getSAddress1() == null ? "" : memberModified.getSAddress1() +

                (memberModified.getSAddress2() == null ? "" : " " + memberModified.getSAddress2()));

              customer.setCity(memberModified.getSCity() == null ? "" : memberModified.getSCity());
              customer.setState(memberModified.getSState() == null ? "" : memberModified.getSState());
              customer.setPostalCode(memberModified.getSZIPPostalCode() == null ? "" : memberModified.getSZIPPostalCode());
            }
            // if not then get the customer from repeat rewards and save it
            else {
              // get all information of the customer from repeat rewards
              customer = PrisaTia.getCustomer(store, memberModified.getSMemberNumber());
              // The member is skipped when the service no longer returns SUCCESS for it, so
              // nothing is written for that entry.
              if (customer == null) continue;

              // Before a new customer is saved, its email is cleared if another local customer
              // already uses it. Null names are replaced with "" so the record is written with
              // empty strings rather than nulls.
              if (customer.getCardNumber(store) != null) {
                // check if there is another customer with same email before writing it
                if (System.getInstance().getCustomerByEmail(conn, customer.getEmailAddress()) != null) customer.setEmailAddress(null);

                if (customer.getName() == null) customer.setName("");
                if (customer.getFirstName() == null) customer.setFirstName("");
                if (customer.getLastName() == null) customer.setLastName("");
              }
            }

            // write the updated customer
            customer.getSerializer(store).write(conn);
          }
        }

        // This commits every customer update before the sync date moves. An exception earlier
        // leaves the date unchanged, so the next run asks again from the same point.
        conn.commit();

        try {
          // The store is locked through the system while its params are changed and written, and
          // the returned key is needed to release it.
          Object key = system.lock(store);
          try {
            // Today's date is stored in the same MM/dd/yyyy format that
            // getCustomersModifiedAddress sends as the lower bound.
            store.addParam("REPEAT_REWARDS_LAST_MODIFIED_MEMBER_ADDRESS_UPDATE", dateFormatter.format(new Date()));
            store.getSerializer(system).write(conn);
            conn.commit();
          } catch (SQLException e) {
            // If writing the store fails, the connection is rolled back and the in-memory store is
            // reloaded, so the new date added by addParam does not stay in memory unsaved.
            conn.rollback();
            system.reload(store);
            e.printStackTrace();
          } finally {
            // The lock is released whether or not the store write succeeded.
            system.release(store, key);
          }
        } catch (Exception e) {
          // Failures while locking or saving the sync date are only printed. The customer updates
          // already committed above stay in place.
          e.printStackTrace();
        }
        conn.commit();
      } catch (Exception e) {
        // Rolls back the uncommitted customer writes. A failure while sending the warning mail is
        // only printed, so this method does not throw for errors inside the batch.
        conn.rollback();
        //If an error occours, send warning email
        try {
          System.getInstance().sendMail(
            ResourceBundle.getInstance().getString("EXCEPTION_EMAIL"),
            ResourceBundle.getInstance().getString("EXCEPTION_EMAIL"),
            null, null, store.getExtendedName() + ": PrisaTia.setCustomersModifiedAddress: Failed updating modified customer addresses",
            "", new Date());
        } catch (Exception me) {
          me.printStackTrace();
        }
      }
    }
  }

  /**
   * Pushes a new or changed customer to the service as an add-or-update call, and does nothing for
   * unchanged customers. A response containing FAILURE is mailed and then raised as NoRetry with
   * the response text.
   */
  public static void setCustomer(Store store, Customer customer) throws NoRetry {
    if (customer.isNew() || customer.isUpdated()) {
      String sTerminalID = store.getParam("REPEAT_REWARDS_TERMINAL_ID");
      String MerchantID = store.getParam("REPEAT_REWARDS_MERCHANT_ID");
      String sMerchantLocationID = store.getParam("REPEAT_REWARDS_MERCHANT_LOCATION_ID");
      String sMerchantRegionID = store.getParam("REPEAT_REWARDS_MERCHANT_REGION_ID");
      SimpleDateFormat dateFormatter = new SimpleDateFormat("MM/dd/yyyy");
      String homeAreaCode;
      String homePhoneNumber;
      String cellAreaCode;
      String cellPhoneNumber;
      String address1;
      String address2;
      String firstName;
      String lastName;

      // The stored phone is split into its first three characters as the area code and the rest as
      // the number. For example, "5551234567" gives "555" and "1234567", the reverse of the join
      // in getCustomer. Empty or null phones are sent as null.
      homeAreaCode = customer.getHomeNumber() != null && !customer.getHomeNumber().equals("") ? customer.getHomeNumber().substring(0, 3) : null;
      homePhoneNumber = customer.getHomeNumber() != null && !customer.getHomeNumber().equals("") ? customer.getHomeNumber().substring(3) : null;
      cellAreaCode = customer.getCellNumber() != null && !customer.getCellNumber().equals("") ? customer.getCellNumber().substring(0, 3) : null;
      cellPhoneNumber = customer.getCellNumber() != null && !customer.getCellNumber().equals("") ? customer.getCellNumber().substring(3) : null;
      address1 = customer.getAddress();
      address2 = null;
      firstName = customer.getFirstName();
      lastName = customer.getLastName();

      RRMemberV2 service = new RRMemberV2();
      service.setHandlerResolver(new MessageHandlerResolver(store.getParam("REPEAT_REWARDS_USERNAME"),
        store.getParam("REPEAT_REWARDS_PASSWORD"), "https://data.prisatia.com/rrws/RRMemberV2.asmx/"));
      RRMemberV2Soap port = service.getRRMemberV2Soap();
      setTimeouts(store, (BindingProvider) port);

      if (address1 != null) {
        if (address1.length() > 40) {
          address2 = address1.substring(40);
          address1 = address1.substring(0, 40);
        }
      }

      // When there is no first name, the trimmed full name is split at its first space. "Ana Maria
      // Lopez" gives first "Ana" and last "Maria Lopez". A single word leaves the customer's own
      // last name unchanged.
      if (firstName == null || firstName.equals("")) {
        String[] firstAndLastNames = customer.getName().trim().split(" ", 2);
        firstName = firstAndLastNames[0];
        if (firstAndLastNames.length > 1) {
          lastName = firstAndLastNames[1];
        }
      }

      // Dates are sent in MM/dd/yyyy form, or null when unset. The creation date goes in the same
      // position that getCustomer reads back as the anniversary.
      String response = port.memberAddUpdate(MerchantID, sMerchantRegionID, sMerchantLocationID, sTerminalID, "A", customer.getCardNumber(store),
        firstName, lastName, address1, address2, customer.getCity(), customer.getState(), customer.getPostalCode(), null, homeAreaCode,
        homePhoneNumber, null, cellAreaCode, cellPhoneNumber, null, customer.getEmailAddress(),
        null, customer.getDateOfBirth() != null ? dateFormatter.format(customer.getDateOfBirth()) : null, customer.getDateCreated() != null

          ? dateFormatter.format(customer.getDateCreated()) : null, null, null);

      // Failure is detected by a substring match on the response. The mail is sent first and its
      // own errors are only printed, so NoRetry is still thrown.
      if (response.contains("FAILURE")) {
        // Send error e-mail
        try {
          System.getInstance().sendMail(ResourceBundle.getInstance().getString("EXCEPTION_EMAIL"),
            ResourceBundle.getInstance().getString("EXCEPTION_EMAIL"), null, null,
            store.getExtendedName() + ": PrisaTia.setCustomer: Failed setting customer " + customer.getCardNumber(store) + ": " + response,
            "", new Date());
        } catch (Exception e) {
          e.printStackTrace();
        }

        throw new PrisaTia.NoRetry(response);
      }
    }
  }

  /**
   * Gets active selection transactions of an order grouped by recipe groups
   */
  public static HashMap<String, Long> getTransactions(Store store, CustomerOrder order) {
    // The keys double as product codes for the service: "Combo", a recipe group name, "Non
    // grouped" or "Order Discounts". Each value is the sum of charge minus complimentary amount
    // for the selections in that key.
    HashMap<String, Long> transactions = new HashMap<>();
    long transactionTotals = 0;

    // Selections that are neither combos nor linked to a recipe add nothing to the map or the
    // running total.
    for (MainSelection main : order.getActiveSelections()) {
      Long recipeGroupAmount;

      // All combo selections are pooled under one "Combo" key, whatever recipes they contain.
      if (main instanceof ComboSelection) {
        recipeGroupAmount = transactions.get("Combo");
        transactions.put("Combo", recipeGroupAmount != null ?
          recipeGroupAmount + (main.getCharge() - main.getComplimentaryAmount()) : (main.getCharge() - main.getComplimentaryAmount()));
        transactionTotals += (main.getCharge() - main.getComplimentaryAmount());
      } else if (main.getRecipe() != null) {
        // Recipes with no group fall under "Non grouped". The lookup is repeated for the put
        // below, so both use the same key.
        recipeGroupAmount = transactions.get(store.getRecipeGroup(main.getRecipe()) == null ? "Non grouped" : store.getRecipeGroup(

          main.getRecipe()).getName());

        transactions.put(store.getRecipeGroup(main.getRecipe()) == null ? "Non grouped" : store.getRecipeGroup(main.getRecipe()).getName(),

          recipeGroupAmount != null ? recipeGroupAmount + (main.getCharge() - main.getComplimentaryAmount()) :
            (main.getCharge() - main.getComplimentaryAmount()));

        transactionTotals += (main.getCharge() - main.getComplimentaryAmount());
      }
    }

    // order discounts are sent as a separate product, limited to the selections total
    if (order.getDiscountTotal() != 0L) {
      // The discount is capped so the order total cannot go below zero. With selections of 1000
      // and a discount of -300, the sum is 700 and -300 is sent. With a discount of -1500, the sum
      // is -500, so -1000 is sent instead.
      transactions.put("Order Discounts", (transactionTotals + order.getDiscountTotal()) > 0 ? order.getDiscountTotal()
        : (-transactionTotals));
    }

    return transactions;
  }

  /**
   * Returns true as soon as one order discount's name contains the localized REPEAT_REWARDS text,
   * and false for an order with no discounts.
   */
  public static boolean hasPrisaTiaDiscount(Store store, CustomerOrder order) {
    boolean hasPrisaTiaDiscount = false;

    for (CustomerOrderDiscount discount : order.getDiscounts()) {
      if (discount.getName().contains(ResourceBundle.getInstance().getString("REPEAT_REWARDS"))) {
        hasPrisaTiaDiscount = true;
        break;
      }
    }

    return hasPrisaTiaDiscount;
  }

  /**
   * Reconciles what the service already holds for an order, described by oldCustomer and
   * oldTransactions, with its new state. It compares card numbers and amounts, then sends add or
   * void calls. Note that the incoming map passed in is modified: keys also present in the old map
   * are removed from it.
   */
  public static void writeOrder(Store store, CustomerOrder order, Customer oldCustomer, Customer incomingCustomer,
                                HashMap<String, Long> oldTransactions, HashMap<String, Long> incomingTransactions,
                                boolean hasAddedPrisaTiaDiscounts) {
    // When both maps are empty, nothing is sent.
    if (!oldTransactions.isEmpty() || !incomingTransactions.isEmpty()) {
      boolean isRefund = (order.getType() == CustomerOrder.TYPE_REFUND);
      // An empty card number counts as no customer, so "" and null take the same branch.
      String oldCustomerCardNumber = oldCustomer != null && oldCustomer.getCardNumber(store) != null &&
        !oldCustomer.getCardNumber(store).isEmpty() ? oldCustomer.getCardNumber(store) : null;

      String incomingCustomerCardNumber = incomingCustomer != null && incomingCustomer.getCardNumber(store) != null &&
        !incomingCustomer.getCardNumber(store).isEmpty() ? incomingCustomer.getCardNumber(store) : null;

      //Customer not changed
      if (oldCustomerCardNumber != null && incomingCustomerCardNumber != null &&
        oldCustomerCardNumber.equals(incomingCustomerCardNumber)) {
        // When the order carries rewards discounts added in this change, the whole old transaction
        // is voided and the new amounts are not posted.
        if (hasAddedPrisaTiaDiscounts) {
          voidTransaction(store, incomingCustomer, oldTransactions, order);
        } else {
          // Per-group differences are sent instead of full amounts. Old {Pizza:1000, Drinks:300}
          // and new {Pizza:800, Salad:500} give {Pizza:-200, Drinks:-300, Salad:500}. Equal
          // amounts produce no entry.
          HashMap<String, Long> diffTransaction = new HashMap<>();

          //Get the difference between order amounts to apply a correct Repeat Rewards transaction
          for (String recipeGroup : oldTransactions.keySet()) {
            //Recipe group doesnt exist in new transaction so it's a void of the item
            if (incomingTransactions.get(recipeGroup) == null) {
              diffTransaction.put(recipeGroup, -oldTransactions.get(recipeGroup));
            }
            //Recipe group exists but amount is less than previous order
            else if (oldTransactions.get(recipeGroup) > incomingTransactions.get(recipeGroup)) {
              diffTransaction.put(recipeGroup, -(oldTransactions.get(recipeGroup) - incomingTransactions.get(recipeGroup)));
            }
            //Recipe group exists but amount is greater than previous order
            else if (oldTransactions.get(recipeGroup) < incomingTransactions.get(recipeGroup)) {
              diffTransaction.put(recipeGroup, incomingTransactions.get(recipeGroup) - oldTransactions.get(recipeGroup));
            }

            //we remove every recipe group already present in the old order
            incomingTransactions.remove(recipeGroup);
          }

          //We add every new recipe group
          for (String recipeGroup : incomingTransactions.keySet()) {
            // After the removals in the loop above, only groups absent from the old order remain
            // here, and they are sent at their full new amount.
            if (oldTransactions.get(recipeGroup) == null) {
              diffTransaction.put(recipeGroup, incomingTransactions.get(recipeGroup));
            }
          }

          //Send the differences as a single transaction
          if (!diffTransaction.isEmpty()) {
            // For refunds the differences go through the void call rather than the add call, so a
            // mixed-sign diff is sent in a single request either way.
            if (isRefund) {
              voidTransaction(store, incomingCustomer, diffTransaction, order);
            } else {
              writeOrder(store, incomingCustomer, diffTransaction, order);
            }
          }
        }
      } //Customer changed
      else {
        //Old Customer
        if (oldCustomerCardNumber != null) {
          // The old customer's amounts are reversed: voided for a sale, and posted back with an
          // add for a refund, since the refund had been sent as a void.
          if (isRefund) {
            writeOrder(store, oldCustomer, oldTransactions, order);
          } else {
            voidTransaction(store, oldCustomer, oldTransactions, order);
          }
        }

        //New customer, retried when it replaces an old customer
        if (incomingCustomerCardNumber != null) {
          if (oldCustomerCardNumber != null) {
            // When posting to a customer that replaces an earlier one, thrown exceptions are
            // retried. Attempts fail with the counter at 0, 1 and 2 and loop again. A fourth
            // failure, at counter 3, mails the items and stops, so there are at most four
            // attempts.
            int tryCounter = 0;
            boolean retry = true;
            while (retry) {
              try {
                if (isRefund) {
                  voidTransaction(store, incomingCustomer, incomingTransactions, order);
                } else if (!hasAddedPrisaTiaDiscounts) {
                  writeOrder(store, incomingCustomer, incomingTransactions, order);
                }
                retry = false;
              } catch (Exception e) {
                // Only thrown exceptions reach here. A FAILURE response is handled inside the add
                // and void calls and does not cause a retry.
                if (tryCounter > 2) {
                  StringBuilder transactionItems = new StringBuilder();
                  transactionItems.append("Member number:");
                  transactionItems.append(incomingCustomerCardNumber);
                  for (String productCode : incomingTransactions.keySet()) {
                    transactionItems.append("Product Code:");
                    transactionItems.append(productCode);
                    transactionItems.append(":");
                    transactionItems.append(incomingTransactions.get(productCode));
                    transactionItems.append("\n");
                  }

                  // Send error e-mail
                  try {
                    e.printStackTrace();
                    System.getInstance().sendMail(ResourceBundle.getInstance().getString("EXCEPTION_EMAIL"),
                      ResourceBundle.getInstance().getString("EXCEPTION_EMAIL"), null, null,
                      store.getExtendedName() + ": PrisaTia.writeOrder: Failed writing " + (isRefund ? "void" : "add")

                        + " transaction for order" + order.getRemoteId() + ": Runtime Exception",
                      transactionItems.toString(), new Date());
                  } catch (Exception ex) {
                    ex.printStackTrace();
                  }

                  retry = false;
                }
                tryCounter++;
              }
            }
          } else {
            // With no previous customer there is no retry, so exceptions from the add or void call
            // reach the caller.
            if (isRefund) {
              voidTransaction(store, incomingCustomer, incomingTransactions, order);
            } else if (!hasAddedPrisaTiaDiscounts) {
              writeOrder(store, incomingCustomer, incomingTransactions, order);
            }
          }
        }
      }
    }
  }

  /**
   * Posts one add-transaction request with one line per product code, and does nothing for an
   * empty map. Failures are mailed, not thrown, so callers cannot tell a rejected post from a
   * successful one.
   */
  public static void writeOrder(Store store, Customer customer, HashMap<String, Long> productTransactions, CustomerOrder order) {
    if (!productTransactions.isEmpty()) {
      String sTerminalID = store.getParam("REPEAT_REWARDS_TERMINAL_ID");
      String MerchantID = store.getParam("REPEAT_REWARDS_MERCHANT_ID");
      String sMerchantLocationID = store.getParam("REPEAT_REWARDS_MERCHANT_LOCATION_ID");
      String sMerchantRegionID = store.getParam("REPEAT_REWARDS_MERCHANT_REGION_ID");
      // Transactions carry a timestamp with seconds, unlike the date-only pattern used for member
      // fields.
      SimpleDateFormat dateFormatter = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");

      RRTranAutoDisc service = new RRTranAutoDisc();
      service.setHandlerResolver(new MessageHandlerResolver(store.getParam("REPEAT_REWARDS_USERNAME"),
        store.getParam("REPEAT_REWARDS_PASSWORD"), "https://data.prisatia.com/rrws/RRTranAutoDisc.asmx/"));
      RRTranAutoDiscSoap port = service.getRRTranAutoDiscSoap();
      setTimeouts(store, (BindingProvider) port);

      ArrayOfMyTransaction transactions = new ArrayOfMyTransaction();
      for (String productCode : productTransactions.keySet()) {
        MyTransaction myTransaction = new MyTransaction();

        myTransaction.setProductCode(productCode);
        // Amounts stay in the map's long form and are formatted by Formatter.formatAmount only
        // when placed in the request. Negative values from a diff are sent as they are.
        myTransaction.setProductAmount(Formatter.formatAmount(productTransactions.get(productCode)));
        transactions.getMyTransaction().add(myTransaction);
      }

      // The transaction is stamped with the order's last-update time and the id of the order's
      // server.
      String response = port.addTransaction(MerchantID, sMerchantRegionID, sMerchantLocationID, sTerminalID, customer.getCardNumber(store),
        dateFormatter.format(order.getDateUpdated()), String.valueOf(order.getServer().getId()), transactions, null, null)

        .getSResponse();

      // A response containing FAILURE is only mailed; this method returns normally in every case.
      if (response.contains("FAILURE")) {
        // Send error e-mail
        try {
          System.getInstance().sendMail(ResourceBundle.getInstance().getString("EXCEPTION_EMAIL"),
            ResourceBundle.getInstance().getString("EXCEPTION_EMAIL"),
            null, null, store.getExtendedName() + ": PrisaTia.writeOrder: Failed writing order " + order.getRemoteId() + ": "
            + response, "", new Date());
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  }

  /**
   * Returns the service's certificate information unchanged, for the caller to check. The
   * certificate number is sent without the customer's card number.
   */
  public static VerifyCertificateInformation verifyCertificate(Store store, Customer customer, String certNumber) {
    // get repeat rewards params
    String sTerminalID = store.getParam("REPEAT_REWARDS_TERMINAL_ID");
    String MerchantID = store.getParam("REPEAT_REWARDS_MERCHANT_ID");
    String sMerchantLocationID = store.getParam("REPEAT_REWARDS_MERCHANT_LOCATION_ID");
    String sMerchantRegionID = store.getParam("REPEAT_REWARDS_MERCHANT_REGION_ID");

    // instantiate webservice object
    final RRTranAutoDisc service = new RRTranAutoDisc();
    service.setHandlerResolver(new MessageHandlerResolver(store.getParam("REPEAT_REWARDS_USERNAME"),
      store.getParam("REPEAT_REWARDS_PASSWORD"), "https://data.prisatia.com/rrws/RRTranAutoDisc.asmx/"));
    RRTranAutoDiscSoap port = service.getRRTranAutoDiscSoap();
    setTimeouts(store, (BindingProvider) port);

    // call repeat rewards webservice for certificate information
    VerifyCertificateInformation certInfo = port.verifyCertificate(MerchantID, sMerchantRegionID, sMerchantLocationID, sTerminalID, certNumber);

    return certInfo;
  }

  /**
   * Unlike verifyCertificate, this also sends the customer's card number, so the result can depend
   * on the member.
   */
  public static VerifyPromotionInformation verifyPromotion(Store store, Customer customer, String promotionCode) {
    // get repeat rewards params
    String sTerminalID = store.getParam("REPEAT_REWARDS_TERMINAL_ID");
    String MerchantID = store.getParam("REPEAT_REWARDS_MERCHANT_ID");
    String sMerchantLocationID = store.getParam("REPEAT_REWARDS_MERCHANT_LOCATION_ID");
    String sMerchantRegionID = store.getParam("REPEAT_REWARDS_MERCHANT_REGION_ID");

    // instantiate webservice object
    final RRTranAutoDisc service = new RRTranAutoDisc();
    service.setHandlerResolver(new MessageHandlerResolver(store.getParam("REPEAT_REWARDS_USERNAME"),
      store.getParam("REPEAT_REWARDS_PASSWORD"), "https://data.prisatia.com/rrws/RRTranAutoDisc.asmx/"));
    RRTranAutoDiscSoap port = service.getRRTranAutoDiscSoap();
    setTimeouts(store, (BindingProvider) port);

    // call repeat rewards webservice for promotion information
    VerifyPromotionInformation promoInfo = port.verifyPromotion(MerchantID, sMerchantRegionID, sMerchantLocationID, sTerminalID, promotionCode,
      customer.getCardNumber(store));

    return promoInfo;
  }

  /**
   * Sends the map as one void request, mirroring the four-argument writeOrder line for line. It is
   * empty-map safe, and failures are mailed but not thrown.
   */
  public static void voidTransaction(Store store, Customer customer, HashMap<String, Long> productTransactions, CustomerOrder order) {
    if (!productTransactions.isEmpty()) {
      // get repeat rewards params
      String sTerminalID = store.getParam("REPEAT_REWARDS_TERMINAL_ID");
      String MerchantID = store.getParam("REPEAT_REWARDS_MERCHANT_ID");
      String sMerchantLocationID = store.getParam("REPEAT_REWARDS_MERCHANT_LOCATION_ID");
      String sMerchantRegionID = store.getParam("REPEAT_REWARDS_MERCHANT_REGION_ID");
      SimpleDateFormat dateFormatter = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");

      // instantiate webservice object
      final RRTranAutoDisc service = new RRTranAutoDisc();
      service.setHandlerResolver(new MessageHandlerResolver(store.getParam("REPEAT_REWARDS_USERNAME"),
        store.getParam("REPEAT_REWARDS_PASSWORD"), "https://data.prisatia.com/rrws/RRTranAutoDisc.asmx/"));
      RRTranAutoDiscSoap port = service.getRRTranAutoDiscSoap();
      setTimeouts(store, (BindingProvider) port);

      ArrayOfMyTransaction transactions = new ArrayOfMyTransaction();
      for (String productCode : productTransactions.keySet()) {
        MyTransaction myTransaction = new MyTransaction();

        myTransaction.setProductCode(productCode);
        myTransaction.setProductAmount(Formatter.formatAmount(productTransactions.get(productCode)));
        transactions.getMyTransaction().add(myTransaction);
      }

      // call repeat rewards webservice to make request
      String response = port.addVoid(MerchantID, sMerchantRegionID, sMerchantLocationID, sTerminalID, customer.getCardNumber(store),
        dateFormatter.format(order.getDateUpdated()), String.valueOf(order.getServer().getId()), transactions).getSResponse();

      // A response containing FAILURE only triggers a mail, so a rejected void leaves the service
      // unchanged with no signal to the caller.
      if (response.contains("FAILURE")) {
        // Send error e-mail
        try {
          System.getInstance().sendMail(ResourceBundle.getInstance().getString("EXCEPTION_EMAIL"),
            ResourceBundle.getInstance().getString("EXCEPTION_EMAIL"),
            null, null, store.getExtendedName() + ": PrisaTia.voidTransaction: Failed voiding transactions on order "
            + order.getRemoteId() + ": " + response, "", new Date());
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  }

  /**
   * Posts the order's current amounts together with the promotion codes and certificate numbers to
   * redeem, in one add-transaction call. A FAILURE response is thrown as NoRetry without any mail.
   */
  public static void redeem(Store store, Customer customer, CustomerOrder order, List<String> promotionCodes, List<String> certificateNumbers)

    throws NoRetry {

    // get repeat rewards params
    String sTerminalID = store.getParam("REPEAT_REWARDS_TERMINAL_ID");
    String MerchantID = store.getParam("REPEAT_REWARDS_MERCHANT_ID");
    String sMerchantLocationID = store.getParam("REPEAT_REWARDS_MERCHANT_LOCATION_ID");
    String sMerchantRegionID = store.getParam("REPEAT_REWARDS_MERCHANT_REGION_ID");
    SimpleDateFormat dateFormatter = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");

    // instantiate webservice object
    final RRTranAutoDisc service = new RRTranAutoDisc();
    service.setHandlerResolver(new MessageHandlerResolver(store.getParam("REPEAT_REWARDS_USERNAME"), store.getParam("REPEAT_REWARDS_PASSWORD"),
      "https://data.prisatia.com/rrws/RRTranAutoDisc.asmx/"));
    RRTranAutoDiscSoap port = service.getRRTranAutoDiscSoap();
    setTimeouts(store, (BindingProvider) port);
    ArrayOfString promotionArray = new ArrayOfString();
    ArrayOfString certificateArray = new ArrayOfString();
    ArrayOfMyTransaction transactions = new ArrayOfMyTransaction();
    // The amounts are rebuilt from the order's active selections at call time, not taken from a
    // caller-supplied map.
    HashMap<String, Long> productTransactions = PrisaTia.getTransactions(store, order);

    for (String productCode : productTransactions.keySet()) {
      MyTransaction myTransaction = new MyTransaction();

      myTransaction.setProductCode(productCode);
      myTransaction.setProductAmount(Formatter.formatAmount(productTransactions.get(productCode)));
      transactions.getMyTransaction().add(myTransaction);
    }

    // The codes are passed in list order, and empty lists send empty arrays.
    promotionArray.getString().addAll(promotionCodes);
    certificateArray.getString().addAll(certificateNumbers);

    // call repeat rewards webservice to make request
    String response = port.addTransaction(MerchantID, sMerchantRegionID, sMerchantLocationID, sTerminalID, customer.getCardNumber(store),
      dateFormatter.format(new Date(order.getLocalCreated())), null, transactions, promotionArray, certificateArray).getSResponse();

    // This call is stamped with the order's local creation time and sends no server id, unlike
    // writeOrder, which uses the update time and the server.
    if (response.contains("FAILURE")) {
      throw new PrisaTia.NoRetry(response);
    }
  }

  /**
   * Returns true only when both the username and password params are non-empty. Callers can use it
   * to decide whether any method here should run.
   */
  public static boolean usePrisaTia(Store store) {
    String userName = store.getParam("REPEAT_REWARDS_USERNAME");
    String password = store.getParam("REPEAT_REWARDS_PASSWORD");
    return userName != null && userName.length() > 0 && password != null && password.length() > 0;
  }

  /**
   * A checked exception carrying the service's response text, thrown by setCustomer and redeem
   * when that response contains FAILURE.
   */
  @SuppressWarnings("serial")
  public static class NoRetry extends Exception {
    public NoRetry(String message) {
      super(message);
    }
  }

  /**
   * These request-context keys are read by the JAX-WS RI (jaxws-rt), and the
   * values are milliseconds. The defaults are a 5000 ms request and a 1000 ms connect timeout. A
   * non-numeric param throws NumberFormatException. REPEAT_REWARDS_URL (http://host:port), when set,
   * takes the requests in place of the host the WSDL names (the stand-in on this machine).
   */
  private static void setTimeouts(Store store, BindingProvider bindingProvider) {
    // The request context is a live map on the port, so values put into it apply to this port's
    // later calls.
    Map<String, Object> requestContext = bindingProvider.getRequestContext();
    String connectTimeout = store.getParam("REPEAT_REWARDS_CONNECT_TIMEOUT");
    String requestTimeout = store.getParam("REPEAT_REWARDS_REQUEST_TIMEOUT");
    // Values are stored as Integer, and an empty param string falls back to the default just as
    // null does.
    requestContext.put("com.sun.xml.ws.request.timeout", requestTimeout != null && !requestTimeout.isEmpty() ? Integer.parseInt

      (requestTimeout) : 5000);

    requestContext.put("com.sun.xml.ws.connect.timeout", connectTimeout != null && !connectTimeout.isEmpty() ?

      Integer.parseInt(connectTimeout) : 1000);
    // Only the scheme, host and port come from the param. The path of the endpoint already set on
    // the port is kept and appended, so the param must not include a path of its own.
    String url = store.getParam("REPEAT_REWARDS_URL");
    if (url != null && !url.isEmpty()) {
      requestContext.put(BindingProvider.ENDPOINT_ADDRESS_PROPERTY, url + java.net.URI.create((String) requestContext.get(BindingProvider.ENDPOINT_ADDRESS_PROPERTY)).getPath());
    }
  }
}
