/*
 * Builds DOM response documents that describe orders. getResponseDoc creates a document whose root
 * is ordyxResponse, with at most one status child, and the append methods then add order,
 * customer, discount, tax, selection and payment elements under that root or under a given parent.
 * appendOrder calls the per-part appenders, and appendSelection calls itself for sides and combo
 * members, so nested items become nested selection elements. setPrice moves a whole price onto one
 * top selection, checkUID finds a terminal by its TS_UID parameter, and ErrorHandler records SAX
 * parse errors for the caller to check after parsing.
 */
package com.valvaza;

import com.d2asystems.util.XmlUtils;

import java.util.Enumeration;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXParseException;

public class XmlHandlerImpl {

    /**
     * Status codes read by getResponseDoc. Each code picks the name of the single status element
     * added under the root: 0 gives success, 1 gives error and 2 gives warning.
     */
    public static final int RESPONSE_CODE_SUCCESS = 0;
    public static final int RESPONSE_CODE_ERROR = 1;
    public static final int RESPONSE_CODE_WARNING = 2;

    /**
     * Builds a response with only the root element. The code -1 matches none of the switch cases,
     * so no status child is added and callers append their own content, for example with
     * appendOrder or appendOrderSummary.
     */
    public static Document getResponseDoc()
            throws ParserConfigurationException {
        return getResponseDoc(-1, null);
    }

    /**
     * Creates a new document on each call, with ordyxResponse as its root. A responseCode outside
     * 0 to 2 adds nothing. A null responseMsg is replaced by an empty string, so the status
     * element is still created. For example, (1, null) yields ordyxResponse holding one error
     * element built from the empty string, and (7, "x") yields an empty ordyxResponse.
     */
    public static Document getResponseDoc(int responseCode, String responseMsg)
            throws ParserConfigurationException {
        //<ordyxResponse>
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // The builder is used only to create an empty document. Nothing is parsed here, so no
        // error handler is installed.
        DocumentBuilder builder = factory.newDocumentBuilder();
        Document doc = builder.newDocument();
        Element root = doc.createElement("ordyxResponse");
        doc.appendChild(root);
        // There is no default branch, so unknown codes fall through the switch and leave the root
        // with no status child.
        switch (responseCode) {
            case RESPONSE_CODE_SUCCESS:
                root.appendChild(XmlUtils.createElement(doc, "success", (responseMsg == null ? "" : responseMsg)));
                break;
            case RESPONSE_CODE_ERROR:
                root.appendChild(XmlUtils.createElement(doc, "error", (responseMsg == null ? "" : responseMsg)));
                break;
            case RESPONSE_CODE_WARNING:
                root.appendChild(XmlUtils.createElement(doc, "warning", (responseMsg == null ? "" : responseMsg)));
                break;
        }
        return doc;
    }

    /**
     * Puts the whole price on this selection as a per-unit price and zeroes the prices below it in
     * the tree. The division is integer division and truncates: a price of 1000 with quantity 3
     * stores 333 per unit. A quantity of 0 throws ArithmeticException, so callers must pass a
     * selection with a nonzero quantity. Recursed combo members receive price 0, which gives 0 per
     * unit for any nonzero quantity.
     */
    public static void setPrice(Store store, Selection selection, long price) {
        selection.setPrice(price / selection.getQuantity());
        // Additions are cleared so that the stored unit price alone carries the amount.
        selection.setAdditionPrice(0);

        // Combo members recurse with price 0. That clears each member's own unit price, additions,
        // active sides, changes and preparation charges. Only the members returned by
        // getActiveSelections are visited.
        if (selection instanceof ComboSelection) {
            for (MainSelection main : ((ComboSelection) selection).getActiveSelections()) {
                setPrice(store, main, 0);
            }
        } else if (selection instanceof MainSelection) {
            for (MainSelection.Side side : ((MainSelection) selection).getActiveSides()) {
                // Sides are zeroed directly rather than by recursion. Only their price and
                // addition price are reset, and their own changes and preparation charges are left
                // as they are.
                side.getSelection().setPrice(0);
                side.getSelection().setAdditionPrice(0);
            }
        }

        // Changes and preparation charges are zeroed for every selection kind, including each
        // combo member reached by the recursion.
        for (Selection.Change change : selection.getChanges()) {
            change.setCharge(0);
        }
        for (Selection.PreparationCharge preparationCharge : selection.getPreparationCharges()) {
            preparationCharge.setCharge(0);
        }
    }

    //------------------------------------------------------------------------------------------------------------------
    //	Append
    //------------------------------------------------------------------------------------------------------------------

    public static void appendOrderSummary(Document doc, CustomerOrder order)
            throws ParserConfigurationException {
        // The document must already have a root element, such as one from getResponseDoc. On a
        // document with no root, getDocumentElement returns null and the appendChild call fails.
        Element root = doc.getDocumentElement();
        //<orderSummary>
        Element orderElement = doc.createElement("orderSummary");
        root.appendChild(orderElement);
        // remoteId and type are written as attributes. OrderHandlerXml.getOrderType turns the
        // numeric type code into its XML string.
        orderElement.setAttribute("remoteId", order.getRemoteId());
        orderElement.setAttribute("type", OrderHandlerXml.getOrderType(order.getType()));
        //<orderName>
        orderElement.appendChild(XmlUtils.createElement(doc, "orderName", order.getName()));
        //<serverId>
        orderElement.appendChild(XmlUtils.createElement(doc, "serverId", Long.toString(order.getServer().getId())));
        //<seats>
        orderElement.appendChild(XmlUtils.createElement(doc, "seats", Long.toString(order.getSeats())));
        //<total>
        orderElement.appendChild(XmlUtils.createElement(doc, "total", Long.toString(order.getTotal())));
        //<paid>
        orderElement.appendChild(XmlUtils.createElement(doc, "paid", Long.toString(order.getAmountPaid())));
        //<due>
        orderElement.appendChild(XmlUtils.createElement(doc, "due", Long.toString(order.getBalanceDue())));
        //<taxRate>
        orderElement.appendChild(XmlUtils.createElement(doc, "taxRate", Long.toString(order.getTaxRate())));
        //<tax>
        orderElement.appendChild(XmlUtils.createElement(doc, "tax", Long.toString(order.getTax())));
        //<areaId>
        if (order.getArea() != null) {
            // Area, area location and floating coordinates are optional here, and each element is
            // left out when its value is null. appendOrder differs: it always writes areaId, as -1
            // when there is no area, and areaLocationId, as an empty string.
            orderElement.appendChild(XmlUtils.createElement(doc, "areaId", Long.toString(order.getArea().getId())));
        }
        //<areaLocationId>
        if (order.getAreaLocation() != null) {
            orderElement.appendChild(XmlUtils.createElement(doc, "areaLocationId", Long.toString(order.getAreaLocation().getId())));
        }
        //<floatingPointX>
        if (order.getFloatingLocationX() != null) {
            orderElement.appendChild(XmlUtils.createElement(doc, "floatingPointX", order.getFloatingLocationX().toString()));
        }
        //<floatingPointY>
        if (order.getFloatingLocationY() != null) {
            orderElement.appendChild(XmlUtils.createElement(doc, "floatingPointY", order.getFloatingLocationY().toString()));
        }
        // <closeDate>
        if (order.isClosed()) {
            // closeDate is written only for closed orders, as the numeric getTime() value of the
            // close date, so open orders have no closeDate element. dateUpdated below is written
            // for every order, so the order's update date must be set.
            orderElement.appendChild(XmlUtils.createElement(doc, "closeDate", Long.toString(order.getCloseDate().getTime())));
        }
        // <creationDate>
        orderElement.appendChild(XmlUtils.createElement(doc, "creationDate", Long.toString(order.getLocalCreated())));
        // <dateUpdated>
        orderElement.appendChild(XmlUtils.createElement(doc, "dateUpdated", Long.toString(order.getDateUpdated().getTime())));
    }

    /**
     * Writes the full order as one customerOrder element under the root. Scalar fields come first,
     * then the customer, discounts, taxes, selections and payments, and total and tax come last.
     * Child elements appear in exactly this call order. Each main selection goes through
     * appendSelection, which in turn writes its sides, combo members, preparations and tax
     * amounts.
     */
    public static void appendOrder(Document doc, Store store, CustomerOrder order)
            throws ParserConfigurationException {
        Element root = doc.getDocumentElement();
        //<customerOrder>
        Element customerOrder = doc.createElement("customerOrder");
        // The element is attached to the root before it is filled. Children appended to it
        // afterwards still land inside it in the document.
        root.appendChild(customerOrder);
        customerOrder.setAttribute("remoteId", order.getRemoteId());
        // Same attribute pair as in appendOrderSummary. The order type code is mapped to text by
        // OrderHandlerXml.getOrderType.
        customerOrder.setAttribute("type", OrderHandlerXml.getOrderType(order.getType()));
        //<orderId>
        customerOrder.appendChild(XmlUtils.createElement(doc, "orderId", Long.toString(order.getId())));
        //<orderName>
        customerOrder.appendChild(XmlUtils.createElement(doc, "orderName", order.getName()));
        //<storeId>
        customerOrder.appendChild(XmlUtils.createElement(doc, "storeId", Long.toString(store.getId())));
        //<terminalId>
        customerOrder.appendChild(XmlUtils.createElement(doc, "terminalId", Long.toString(order.getTerminal().getId())));
        //<serverId>
        customerOrder.appendChild(XmlUtils.createElement(doc, "serverId", Long.toString(order.getServer().getId())));
        //<areaId>
        customerOrder.appendChild(XmlUtils.createElement(doc, "areaId", Long.toString((order.getArea() == null ? -1 : order.getArea().getId()))));
        //<seats>
        customerOrder.appendChild(XmlUtils.createElement(doc, "seats", Long.toString(order.getSeats())));
        //<closed>
        customerOrder.appendChild(XmlUtils.createElement(doc, "closed", Boolean.toString(order.isClosed())));
        //<gratuityPercentage>
        customerOrder.appendChild(XmlUtils.createElement(doc, "gratuityPercentage", Integer.toString(order.getGratuityPercentage())));
        //<gratuityMinSeats>
        customerOrder.appendChild(XmlUtils.createElement(doc, "gratuityMinSeats", Integer.toString(order.getGratuityMinSeats())));
        //<areaLocationId>
        customerOrder.appendChild(XmlUtils.createElement(doc, "areaLocationId", (order.getAreaLocation() == null ? "" : Long.toString(order.getAreaLocation().getId()))));
        //<floatingPointX>
        if (order.getFloatingLocationX() != null) {
            // The floating coordinates are optional and are written through their toString form
            // only when set.
            customerOrder.appendChild(XmlUtils.createElement(doc, "floatingPointX", order.getFloatingLocationX().toString()));
        }
        //<floatingPointY>
        if (order.getFloatingLocationY() != null) {
            customerOrder.appendChild(XmlUtils.createElement(doc, "floatingPointY", order.getFloatingLocationY().toString()));
        }
        // <creationDate>
        customerOrder.appendChild(XmlUtils.createElement(doc, "creationDate", Long.toString(order.getLocalCreated())));
        // <driverId>
        if (order.getDriver() != null) {
            // driverId and driverAssignedDate are each written independently, only when their
            // value is non-null.
            customerOrder.appendChild(XmlUtils.createElement(doc, "driverId", Long.toString(order.getDriver().getId())));
        }
        // <driverAssignedDate>
        if (order.getDriverAssignedDate() != null) {
            customerOrder.appendChild(XmlUtils.createElement(doc, "driverAssignedDate", Long.toString(order.getDriverAssignedDate().getTime())));
        }
        // <quickSale>
        customerOrder.appendChild(XmlUtils.createElement(doc, "quickSale", Boolean.toString(order.isQuickSale())));
        // <taxOverride>
        customerOrder.appendChild(XmlUtils.createElement(doc, "taxOverride", Boolean.toString(order.isTaxOverride())));
        //<customer>
        if (order.getCustomer() != null) {
            // The customer element is written only when the order has a customer, and nothing
            // stands in its place otherwise.
            appendCustomer(doc, customerOrder, store, order.getCustomer());
        }
        //<discount>
        for (CustomerOrderDiscount discount : order.getDiscounts()) {
            // Writes one discount element per entry, in the list's iteration order. An empty list
            // writes nothing.
            appendDiscount(doc, customerOrder, store, discount);
        }
        //<customerOrderTax>
        for (CustomerOrderTax tax : order.getTaxes()) {
            // Writes one customerOrderTax element per order tax. These describe the tax
            // definitions, while per-selection amounts are written later inside each selection.
            appendCustomerOrderTax(doc, customerOrder, store, tax);
        }

        //<selection>
        for (MainSelection s : order.getSelections()) {
            // Only the order's main selections are iterated here. Sides and combo members are
            // reached by the recursion inside appendSelection.
            appendSelection(doc, customerOrder, store, s);
        }

        //<payment>
        for (Payment payment : order.getPayments()) {
            // Payments follow the selections, and each becomes one payment element through
            // appendPayment.
            appendPayment(doc, customerOrder, store, payment);
        }
        //<total>
        customerOrder.appendChild(XmlUtils.createElement(doc, "total", Long.toString(order.getTotal())));
        //<tax>
        customerOrder.appendChild(XmlUtils.createElement(doc, "tax", Long.toString(order.getTax())));
    }

    //<customer>
    public static void appendCustomer(Document doc, Element parent, Store store, Customer customer)
            throws ParserConfigurationException {
        // Writes one customer element under the given parent. Text fields are written only when
        // they are both non-null and non-empty, so a null value and an empty string produce the
        // same XML: no element.
        Element customerElement = doc.createElement("customer");
        parent.appendChild(customerElement);
        customerElement.setAttribute("id", Long.toString(customer.getId()));
        // The action attribute is the fixed string add in this method.
        customerElement.setAttribute("action", "add");
        //<customerName>
        customerElement.appendChild(XmlUtils.createElement(doc, "customerName", customer.getName()));
        // <firstName>
        if (customer.getFirstName() != null && customer.getFirstName().length() > 0) {
            customerElement.appendChild(XmlUtils.createElement(doc, "firstName", customer.getFirstName()));
        }
        // <middleInitial>
        if (customer.getMiddleInitial() != null && customer.getMiddleInitial().length() > 0) {
            customerElement.appendChild(XmlUtils.createElement(doc, "middleInitial", customer.getMiddleInitial()));
        }
        // <lastName>
        if (customer.getLastName() != null && customer.getLastName().length() > 0) {
            customerElement.appendChild(XmlUtils.createElement(doc, "lastName", customer.getLastName()));
        }
        // <description>
        if (customer.getDescription() != null && customer.getDescription().length() > 0) {
            customerElement.appendChild(XmlUtils.createElement(doc, "description", customer.getDescription()));
        }
        //<emailAddress>
        if (customer.getEmailAddress() != null && customer.getEmailAddress().length() > 0) {
            customerElement.appendChild(XmlUtils.createElement(doc, "emailAddress", customer.getEmailAddress()));
        }
        //<homeNumber>
        if (customer.getHomeNumber() != null && customer.getHomeNumber().length() > 0) {
            customerElement.appendChild(XmlUtils.createElement(doc, "homeNumber", customer.getHomeNumber()));
        }
        //<cellNumber>
        if (customer.getCellNumber() != null && customer.getCellNumber().length() > 0) {
            customerElement.appendChild(XmlUtils.createElement(doc, "cellNumber", customer.getCellNumber()));
        }
        //<address>
        if (customer.getAddress() != null && customer.getAddress().length() > 0) {
            customerElement.appendChild(XmlUtils.createElement(doc, "address", customer.getAddress()));
        }
        //<city>
        if (customer.getCity() != null && customer.getCity().length() > 0) {
            customerElement.appendChild(XmlUtils.createElement(doc, "city", customer.getCity()));
        }
        //<state>
        if (customer.getState() != null && customer.getState().length() > 0) {
            customerElement.appendChild(XmlUtils.createElement(doc, "state", customer.getState()));
        }
        //<zip>
        if (customer.getPostalCode() != null && customer.getPostalCode().length() > 0) {
            customerElement.appendChild(XmlUtils.createElement(doc, "zip", customer.getPostalCode()));
        }
        // <latitude>
        if (customer.getLatitude() != null) {
            // latitude and longitude are only null-checked, so an empty string still produces an
            // element. This differs from the name and address fields above.
            customerElement.appendChild(XmlUtils.createElement(doc, "latitude", customer.getLatitude()));
        }
        // <longitude>
        if (customer.getLongitude() != null) {
            customerElement.appendChild(XmlUtils.createElement(doc, "longitude", customer.getLongitude()));
        }
        // <drivingDirections>
        if (customer.getDrivingDirections(store) != null && customer.getDrivingDirections(store).length() > 0) {
            // Driving directions and message depend on the store passed in. Each getter is called
            // up to three times: twice for the checks and once for the value.
            customerElement.appendChild(XmlUtils.createElement(doc, "drivingDirections", customer.getDrivingDirections(store)));
        }
        // <message>
        if (customer.getMessage(store) != null && customer.getMessage(store).length() > 0) {
            customerElement.appendChild(XmlUtils.createElement(doc, "message", customer.getMessage(store)));
        }
        // <dateOfBirth>
        if (customer.getDateOfBirth() != null) {
            // Date of birth is optional, but creationDate and dateUpdated below are written
            // unconditionally from getTime(), so the customer's created and updated dates must be
            // set.
            customerElement.appendChild(XmlUtils.createElement(doc, "dateOfBirth", Long.toString(customer.getDateOfBirth().getTime())));
        }
        // <creationDate>
        customerElement.appendChild(XmlUtils.createElement(doc, "creationDate", Long.toString(customer.getDateCreated().getTime())));
        // <dateUpdated>
        customerElement.appendChild(XmlUtils.createElement(doc, "dateUpdated", Long.toString(customer.getDateUpdated().getTime())));
    }

    //<discount>
    public static void appendDiscount(Document doc, Element parent, Store store, CustomerOrderDiscount discount)
            throws ParserConfigurationException {
        // Writes one discount element under the parent. A discount with no discBy or authBy user
        // writes -1 in place of the missing id.
        Element discountElement = doc.createElement("discount");
        parent.appendChild(discountElement);
        // remoteId identifies the discount, and action is the fixed string add.
        discountElement.setAttribute("remoteId", discount.getRemoteId());
        discountElement.setAttribute("action", "add");
        //<discountName>
        discountElement.appendChild(XmlUtils.createElement(doc, "discountName", discount.getName()));
        //<amount>
        discountElement.appendChild(XmlUtils.createElement(doc, "amount", Long.toString(discount.getAmount())));
        //<discountBy>
        discountElement.appendChild(XmlUtils.createElement(doc, "discountBy", Long.toString(discount.getDiscBy() == null ? -1 : discount.getDiscBy().getId())));
        //<discountBy>
        discountElement.appendChild(XmlUtils.createElement(doc, "discountBy", Long.toString(discount.getDiscBy() == null ? -1 : discount.getDiscBy().getId())));
        //<authBy>
        discountElement.appendChild(XmlUtils.createElement(doc, "authBy", Long.toString(discount.getAuthBy() == null ? -1 : discount.getAuthBy().getId())));
    }

    //<customerOrderTax>
    public static void appendCustomerOrderTax(Document doc, Element parent, Store store, CustomerOrderTax tax)
            throws ParserConfigurationException {
        // Writes one customerOrderTax element. Type and roundingMethod are attributes whose
        // numeric codes OrderHandlerXml translates to text. The name, the integer percentage and
        // the beforeLoyalty and taxGratuity flags follow as child elements.
        Element taxElement = doc.createElement("customerOrderTax");
        parent.appendChild(taxElement);
        taxElement.setAttribute("type", OrderHandlerXml.getCustomerOrderTaxType(tax.getType()));
        taxElement.setAttribute("roundingMethod", OrderHandlerXml.getCustomerOrderTaxRoundingMethod(tax.getRoundingMethod()));
        //<customerOrderTaxName>
        taxElement.appendChild(XmlUtils.createElement(doc, "customerOrderTaxName", tax.getName()));
        //<taxPercentage>
        taxElement.appendChild(XmlUtils.createElement(doc, "taxPercentage", Integer.toString(tax.getPercentage())));
        //<beforeLoyalty>
        taxElement.appendChild(XmlUtils.createElement(doc, "beforeLoyalty", Boolean.toString(tax.isBeforeLoyalty())));
        //<taxGratuity>
        taxElement.appendChild(XmlUtils.createElement(doc, "taxGratuity", Boolean.toString(tax.isTaxGratuity())));
    }

    //<selection>
    public static void appendSelection(Document doc, Element parent, Store store, Selection selection)
            throws ParserConfigurationException {
        // Writes one selection element and, through recursion, everything inside it. A
        // MainSelection adds exemption names, default side recipe ids and one side element per
        // side, each side holding a nested selection. A ComboSelection nests one selection element
        // per member directly. Every kind then gets its preparations, tax amounts, addition tax
        // amounts and hold value.
        Element selectionElement = doc.createElement("selection");
        parent.appendChild(selectionElement);
        selectionElement.setAttribute("remoteId", selection.getRemoteId());
        selectionElement.setAttribute("action", "add");
        // The type attribute takes two steps: OrderHandlerImpl.getSelectionType derives a code
        // from the selection, and OrderHandlerXml.getSelectionType maps that code to its string.
        selectionElement.setAttribute("type", OrderHandlerXml.getSelectionType(OrderHandlerImpl.getSelectionType(selection)));
        //<selectionName>
        selectionElement.appendChild(XmlUtils.createElement(doc, "selectionName", selection.getName()));
        //<comment>
        selectionElement.appendChild(XmlUtils.createElement(doc, "comment", selection.getDescription() == null ? "" : selection.getDescription()));
        //<recipeId>
        selectionElement.appendChild(XmlUtils.createElement(doc, "recipeId", (selection.getRecipe() == null ? "" : Long.toString(selection.getRecipe().getId()))));
        //<menuId>
        selectionElement.appendChild(XmlUtils.createElement(doc, "menuId", Long.toString(selection.getMenuId())));
        //<refId>
        if (selection.getRefId() != -1) {
            // refId -1 means there is no reference, and the element is left out. Any other value,
            // including 0, is written.
            selectionElement.appendChild(XmlUtils.createElement(doc, "refId", Long.toString(selection.getRefId())));
        }
        // <creationDate>
        selectionElement.appendChild(XmlUtils.createElement(doc, "creationDate", Long.toString(selection.getLocalCreated())));
        //<price>
        selectionElement.appendChild(XmlUtils.createElement(doc, "price", Long.toString(selection.getPrice())));
        //<additionPrice>
        selectionElement.appendChild(XmlUtils.createElement(doc, "additionPrice", Long.toString(selection.getAdditionPrice())));
        //<setCharge>
        if (selection.getSetCharge() != null) {
            // setCharge is written through its toString form only when it is non-null.
            selectionElement.appendChild(XmlUtils.createElement(doc, "setCharge", selection.getSetCharge().toString()));
        }
        //<sideCount>
        selectionElement.appendChild(XmlUtils.createElement(doc, "sideCount", Long.toString(selection.getSideCount())));
        //<seat>
        selectionElement.appendChild(XmlUtils.createElement(doc, "seat", Integer.toString(selection.getSeat())));
        //<course>
        selectionElement.appendChild(XmlUtils.createElement(doc, "course", Integer.toString(selection.getCourse())));
        //<quantity>
        selectionElement.appendChild(XmlUtils.createElement(doc, "quantity", Integer.toString(selection.getQuantity())));
        //<multiplier>
        selectionElement.appendChild(XmlUtils.createElement(doc, "multiplier", Integer.toString(selection.getMultiplier())));
        //<orderedBy>
        selectionElement.appendChild(XmlUtils.createElement(doc, "orderedBy", Long.toString(selection.getOrderedBy().getId())));
        //<comp>
        if (selection.isComplimentary()) {
            // The comp block exists only for complimentary selections. A missing name or
            // description becomes an empty string, compBy becomes -1 when no user is set, and
            // compId is written only when it is not -1.
            Element compElement = doc.createElement("comp");
            selectionElement.appendChild(compElement);
            //<compName>
            compElement.appendChild(XmlUtils.createElement(doc, "compName", (selection.getComplimentaryName() == null ? "" : selection.getComplimentaryName())));
            //<compPercentage>
            compElement.appendChild(XmlUtils.createElement(doc, "compPercentage", Integer.toString(selection.getComplimentaryPercentage())));
            //<compBy>
            compElement.appendChild(XmlUtils.createElement(doc, "compBy", Long.toString(selection.getComplimentaryBy() == null ? -1 : selection.getComplimentaryBy().getId())));
            //<compDescription>
            compElement.appendChild(XmlUtils.createElement(doc, "compDescription", (selection.getComplimentaryDescription() == null ? "" : selection.getComplimentaryDescription())));
            //<compId>
            if (selection.getComplimentaryId() != -1) {
                compElement.appendChild(XmlUtils.createElement(doc, "compId", Long.toString(selection.getComplimentaryId())));
            }
        }
        if (selection instanceof MainSelection) {
            // Only main selections carry exemptions, default sides and side entries.
            MainSelection mainSelection = (MainSelection) selection;
            //<exemptionTax>
            Enumeration<CustomerOrderTax> e = mainSelection.getExemptions();
            while (e.hasMoreElements()) {
                selectionElement.appendChild(XmlUtils.createElement(doc, "exemptionTax", e.nextElement().getName()));
            }
            //<defaultSideRecipeId>
            Enumeration<Recipe> e1 = mainSelection.getDefaultSides();
            while (e1.hasMoreElements()) {
                selectionElement.appendChild(XmlUtils.createElement(doc, "defaultSideRecipeId", Long.toString(e1.nextElement().getId())));
            }
            //<defaultExemptionTax>
            Enumeration<CustomerOrderTax> e2 = mainSelection.getDefaultExemptions();
            while (e2.hasMoreElements()) {
                selectionElement.appendChild(XmlUtils.createElement(doc, "defaultExemptionTax", e2.nextElement().getName()));
            }
            //<side>
            for (MainSelection.Side side : mainSelection.getSides()) {
                // Sides come from getSides here, while setPrice walks getActiveSides, so the two
                // methods may cover different sets of sides.
                Selection sel = side.getSelection();
                // The side element is attached before the recursive call. As a result, the nested
                // selection element is its first child, followed by the default and extra counts.
                Element sideElement = doc.createElement("side");
                selectionElement.appendChild(sideElement);
                // The recursion writes the side's own selection element with this side element as
                // its parent. That nested element can hold its own comp, preparation and tax
                // children.
                appendSelection(doc, sideElement, store, sel);
                //<sideDefaultCount>
                sideElement.appendChild(XmlUtils.createElement(doc, "sideDefaultCount", Integer.toString(side.getDefaultCount())));
                //<sideExtraCount>
                sideElement.appendChild(XmlUtils.createElement(doc, "sideExtraCount", Integer.toString(side.getExtraCount())));
            }
        }
        if (selection instanceof ComboSelection) {
            // Combo members nest directly as selection children, with no wrapper element. This
            // uses getSelections, while setPrice uses getActiveSelections.
            for (MainSelection main : ((ComboSelection) selection).getSelections()) {
                appendSelection(doc, selectionElement, store, main);
            }
        }
        //<preparation>
        for (Preparation preparation : selection.getPreparations()) {
            // Each preparation element holds its id, the charge the selection records for that
            // preparation, and then that preparation's taxAmount elements.
            Element preparationElement = doc.createElement("preparation");
            selectionElement.appendChild(preparationElement);
            //<preparationId>
            preparationElement.appendChild(XmlUtils.createElement(doc, "preparationId", Long.toString(preparation.getId())));
            //<charge>
            preparationElement.appendChild(XmlUtils.createElement(doc, "charge", Long.toString(selection.getCharge(preparation))));
            appendTaxAmount(doc, preparationElement, selection, preparation);
        }
        // Selection-level tax amounts and addition tax amounts come after all preparations, as
        // direct children of the selection element.
        appendTaxAmount(doc, selectionElement, selection);
        appendAdditionTaxAmount(doc, selectionElement, selection);
        //<hold>
        selectionElement.appendChild(XmlUtils.createElement(doc, "hold", Long.toString(selection.getHold() == null ? -1 : selection.getHold().getTime())));
        // The hold element above is -1 when no hold is set, otherwise the hold's getTime() value.
        // referenceNumber is written only when non-null and non-empty.
        if (selection.getReferenceNumber() != null && !selection.getReferenceNumber().isEmpty()) {
            selectionElement.appendChild(XmlUtils.createElement(doc, "referenceNumber", selection.getReferenceNumber()));
        }
    }

    /**
     * Writes one taxAmount element per tax that has a recorded amount for the selection. The count
     * check skips the loop when there are none, so a selection with no taxes gets no taxAmount
     * elements. Each amount is written through its toString form.
     */
    protected static void appendTaxAmount(Document doc, Element parent, Selection selection) {
        //<taxAmount>
        if (selection.getTaxAmountCount() > 0) {
            for (CustomerOrderTax tax : selection.getTaxAmounts()) {
                Element taxAmount = doc.createElement("taxAmount");
                parent.appendChild(taxAmount);
                //<taxName>
                taxAmount.appendChild(XmlUtils.createElement(doc, "taxName", tax.getName()));
                //<amount>
                taxAmount.appendChild(XmlUtils.createElement(doc, "amount", selection.getTaxAmount(tax).toString()));
            }
        }
    }

    /**
     * Same shape as appendTaxAmount, but it reads the selection's addition tax amounts and names
     * each wrapper additionTaxAmount.
     */
    protected static void appendAdditionTaxAmount(Document doc, Element parent, Selection selection) {
        //<additionTaxAmount>
        if (selection.getAdditionTaxAmountCount() > 0) {
            for (CustomerOrderTax tax : selection.getAdditionTaxAmounts()) {
                Element additionTaxAmount = doc.createElement("additionTaxAmount");
                parent.appendChild(additionTaxAmount);
                //<taxName>
                additionTaxAmount.appendChild(XmlUtils.createElement(doc, "taxName", tax.getName()));
                //<amount>
                additionTaxAmount.appendChild(XmlUtils.createElement(doc, "amount", selection.getAdditionTaxAmount(tax).toString()));
            }
        }
    }

    /**
     * Per-preparation variant, called inside each preparation element by appendSelection. Both the
     * count and the amounts are keyed by the preparation.
     */
    protected static void appendTaxAmount(Document doc, Element parent, Selection selection, Preparation preparation) {
        //<taxAmount>
        if (selection.getTaxAmountCount(preparation) > 0) {
            for (CustomerOrderTax tax : selection.getTaxAmounts(preparation)) {
                Element taxAmount = doc.createElement("taxAmount");
                parent.appendChild(taxAmount);
                //<taxName>
                taxAmount.appendChild(XmlUtils.createElement(doc, "taxName", tax.getName()));
                //<amount>
                taxAmount.appendChild(XmlUtils.createElement(doc, "amount", selection.getTaxAmount(preparation, tax).toString()));
            }
        }
    }

    /**
     * Per-ingredient variant with the same shape. The count, the tax list and each amount are
     * looked up by the ingredient.
     */
    protected static void appendTaxAmount(Document doc, Element parent, Selection selection, Ingredient ingredient) {
        //<taxAmount>
        if (selection.getTaxAmountCount(ingredient) > 0) {
            for (CustomerOrderTax tax : selection.getTaxAmounts(ingredient)) {
                Element taxAmount = doc.createElement("taxAmount");
                parent.appendChild(taxAmount);
                //<taxName>
                taxAmount.appendChild(XmlUtils.createElement(doc, "taxName", tax.getName()));
                //<amount>
                taxAmount.appendChild(XmlUtils.createElement(doc, "amount", selection.getTaxAmount(ingredient, tax).toString()));
            }
        }
    }


    //<payment>
    public static void appendPayment(Document doc, Element parent, Store store, Payment payment)
            throws ParserConfigurationException {
        // Writes one payment element under the parent. Attributes come first, then the id, the
        // name (empty when null) and the amount fields.
        Element paymentElement = doc.createElement("payment");
        parent.appendChild(paymentElement);
        paymentElement.setAttribute("remoteId", payment.getRemoteId());
        paymentElement.setAttribute("action", "add");
        paymentElement.setAttribute("type", OrderHandlerXml.getType(payment));
        // The cardType attribute is written only when the card type code is nonzero, so code 0
        // produces no attribute.
        if (payment.getCardType() != 0) {
            paymentElement.setAttribute("cardType", OrderHandlerXml.getCardType(payment));
        }
        //<paymentId>
        paymentElement.appendChild(XmlUtils.createElement(doc, "paymentId", Long.toString(payment.getId())));
        //<paymentName>
        paymentElement.appendChild(XmlUtils.createElement(doc, "paymentName", payment.getName() == null ? "" : payment.getName()));
        //<voidBy>
        if (payment.isVoid()) {
            // voidBy is written only for voided payments, which must then have a voiding user.
            // createdBy below is written unconditionally, so a creator must be set.
            paymentElement.appendChild(XmlUtils.createElement(doc, "voidBy", Long.toString(payment.getVoidBy().getId())));
        }
        //<createdBy>
        paymentElement.appendChild(XmlUtils.createElement(doc, "createdBy", Long.toString(payment.getCreatedBy().getId())));
        //<number>
        if (payment.getNumber() != null && payment.getNumber().length() > 0) {
            // number, approval, refNumber and hostData are written only when non-null and
            // non-empty.
            paymentElement.appendChild(XmlUtils.createElement(doc, "number", payment.getNumber()));
        }
        //<subTotal>
        paymentElement.appendChild(XmlUtils.createElement(doc, "subTotal", Long.toString(payment.getSubTotal())));
        //<tip>
        if (payment.getTip() > 0) {
            // tip, gratuity and change are each written only when greater than zero, so zero and
            // negative values produce no element.
            paymentElement.appendChild(XmlUtils.createElement(doc, "tip", Long.toString(payment.getTip())));
        }
        //<gratuity>
        if (payment.getGratuity() > 0) {
            paymentElement.appendChild(XmlUtils.createElement(doc, "gratuity", Long.toString(payment.getGratuity())));
        }
        //<change>
        if (payment.getChange() > 0) {
            paymentElement.appendChild(XmlUtils.createElement(doc, "change", Long.toString(payment.getChange())));
        }
        //<balance>
        if (payment.getBalance() != null) {
            // balance is only null-checked and is written through its toString form.
            paymentElement.appendChild(XmlUtils.createElement(doc, "balance", payment.getBalance().toString()));
        }
        //<approval>
        if (payment.getApproval() != null && payment.getApproval().length() > 0) {
            paymentElement.appendChild(XmlUtils.createElement(doc, "approval", payment.getApproval()));
        }
        //<refNumber>
        if (payment.getReferenceNumber() != null && payment.getReferenceNumber().length() > 0) {
            paymentElement.appendChild(XmlUtils.createElement(doc, "refNumber", payment.getReferenceNumber()));
        }
        //<manual>
        paymentElement.appendChild(XmlUtils.createElement(doc, "manual", Boolean.toString(payment.isManual())));
        //<cashDrawerId>
        if (payment.getCashDrawer() != null) {
            // cashDrawerId is written only when the payment has a cash drawer.
            paymentElement.appendChild(XmlUtils.createElement(doc, "cashDrawerId", Long.toString(payment.getCashDrawer().getId())));
        }
        //<hostData>
        if (payment.getHostData() != null && payment.getHostData().length() > 0) {
            paymentElement.appendChild(XmlUtils.createElement(doc, "hostData", payment.getHostData()));
        }
    }

    /**
     * Returns the store's first terminal whose TS_UID parameter equals uid, or null when none
     * matches. The loop condition also tests terminal == null, so the scan stops at the first hit,
     * and with duplicate UIDs the earliest in enumeration order wins. A null uid never matches,
     * because String.equals(null) is false. Terminals without the parameter are skipped.
     */
    public static Terminal checkUID(Store store, String uid) {
        Terminal terminal = null;
        Enumeration<Terminal> e = store.getTerminals();
        while (e.hasMoreElements() && terminal == null) {
            Terminal t = (Terminal) e.nextElement();
            String current = t.getParam("TS_UID");
            if ((current != null) && current.equals(uid)) {
                terminal = t;
            }
        }
        return terminal;
    }

    //------------------------------------------------------------------------------------------------------------------
    //	Exceptions
    //------------------------------------------------------------------------------------------------------------------

    public static class ErrorHandler
            implements org.xml.sax.ErrorHandler {
        /**
         * Set by error or fatalError and never cleared. A handler therefore reports problems from
         * every parse it was used for, so a fresh instance gives per-parse results.
         */
        boolean error = false;
        /**
         * Starts empty, so getMessage returns an empty string when no error was reported.
         */
        String msg = "";

        public ErrorHandler() {
        }

        /**
         * error and fatalError both set the flag and overwrite msg. After several problems, only
         * the last message remains.
         */
        public void error(SAXParseException exception) {
            error = true;
            msg = exception.getMessage();
        }

        public void fatalError(SAXParseException exception) {
            error = true;
            msg = exception.getMessage();
        }

        /**
         * Warnings are ignored: neither the flag nor the message changes.
         */
        public void warning(SAXParseException exception) {
        }

        /**
         * Meant to be checked after parsing with this handler installed. True means at least one
         * error or fatal error was reported.
         */
        public boolean hasError() {
            return error;
        }

        public String getMessage() {
            return msg;
        }
    }

    /**
     * Checked exception that carries only a message and adds nothing beyond Exception.
     */
    public static class Warning
            extends Exception {
        public Warning(String message) {
            super(message);
        }
    }
}
