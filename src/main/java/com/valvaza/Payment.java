package com.valvaza;

import com.d2asystems.db.DeleteVetoException;
import com.d2asystems.db.DeleteVetoListener;
import com.d2asystems.db.RemoteSerializableAdapter;
import com.d2asystems.host.CreditCard;
import com.d2asystems.util.ByteUtils;
import com.d2asystems.util.EventObject;
import com.d2asystems.util.Formatter;
import com.d2asystems.util.ResourceBundle;
import com.d2asystems.util.StringUtils;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.valvaza.rest.ThreadContext;

import java.io.PrintStream;
import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * Represents a payment for an order.
 * 
 * @see CustomerOrder
 */
@XmlAccessorType(XmlAccessType.NONE)
@JsonInclude(Include.NON_NULL)
public class Payment extends RemoteSerializableAdapter implements DeleteVetoListener {
	
	/**
	 * Indicates that this payment is for deposit on the TS.
	 */
	public static final int PAYMENT_DEPOSIT_ON_TS = -1;
	
	/**
	 * Indicates that this is a cash payment.
	 */
	public static final int PAYMENT_CASH = 1;
	
	/**
	 * Indicates that this is a credit card payment.
	 */
	public static final int PAYMENT_CREDIT = 2;
	
	/**
	 * Indicates that this is a debit card payment.
	 */
	public static final int PAYMENT_DEBIT = 3;
	
	/**
	 * Indicates that this is a gift card payment.
	 */
	public static final int PAYMENT_GIFT = 4;
	
	/**
	 * Indicates that this is a payment using a coupon.
	 */
	public static final int PAYMENT_COUPON = 5;
	
	/**
	 * Indicates that this is a check/voucher payment.
	 */
	public static final int PAYMENT_CHECK = 6;
	
	/**
	 * Indicates that this is a bill payment.
	 */
	public static final int PAYMENT_BILL = 7;

	/**
	 * Indicates that this is a external credit card payment.
	 */
	public static final int PAYMENT_EXT_CREDIT = 8;	

	/**
	 * Indicates that this is a external debit card payment.
	 */
	public static final int PAYMENT_EXT_DEBIT = 9;	

	/**
	 * Indicates that this is a authorization only credit card payment.
	 */	
	public static final int PAYMENT_CREDIT_AUTH_ONLY = 10;
	
	/**
	 * Indicates that this is a external gift card payment.
	 */
	public static final int PAYMENT_EXT_GIFT = 11;
	
	/**
	 * Indicates that the payment is being applied to a room.
	 */
	public static final int PAYMENT_ROOM_CHARGE = 12;

	/**
	 * Indicates that this is an 'other' payment.
	 */
	public static final int PAYMENT_OTHER = 13;
	
	/**
	 * Indicates that this is an online credit card payment.
	 */
	public static final int PAYMENT_ONLINE_CREDIT = 14;

	/**
	 * Indicates that this is play card payment.
	 */
	public static final int PAYMENT_PLAY_CARD = 15;
	
	
	/**
	 * Indicates that the credit card entry mode is through a 
	 * magnetic card read.
	 */
	public static final int PAYMENT_CARD_ENTRY_MODE_SWIPE = 0;
	
	/**
	 * Indicates that the credit card entry mode is through manual
	 * key in.
	 */
	public static final int PAYMENT_CARD_ENTRY_MODE_MANUAL = 1;
	
	/**
	 * Indicates that the credit card entry mode is through chip
	 * read.
	 */
	public static final int PAYMENT_CARD_ENTRY_MODE_CHIP = 2;
	
	/**
	 * Indicates that the credit card entry mode is through contactless
	 * card read.
	 */
	public static final int PAYMENT_CARD_ENTRY_MODE_TAP = 3;
	
	/**
	 * Indicates that the credit card entry mode is through manual
	 * key in due to chip fallback.
	 */
	public static final int PAYMENT_CARD_ENTRY_MODE_CHIP_FALLBACK_TO_MANUAL = 4;
	
	/**
	 * Indicates that the credit card entry mode is through a magnetic
	 * card read due to chip fallback.
	 */
	public static final int PAYMENT_CARD_ENTRY_MODE_CHIP_FALLBACK_TO_SWIPE = 5;
	
	/**
	 * Indicates that the credit card entry mode is through manual
	 * key in due to card not present.
	 */
	public static final int PAYMENT_CARD_ENTRY_MODE_CARD_NOT_PRESENT_MANUAL = 6;
	
	
	protected User voidBy = null;
	
	protected User createdBy = null;
	
	protected Date dateSettled = null;
	
	/**
	 * New payments default to credit type and swipe entry until they are set otherwise.
	 */
	protected int type = PAYMENT_CREDIT;
	
	protected int cardType = 0;

	protected byte[] track1 = null;
	
	protected byte[] track2 = null;

	protected byte[] track3 = null;

	protected long subTotal = 0;
	
	protected long gratuity = 0;

	protected long tip = 0;
	
	protected long change = 0;
	
	/**
	 * A null balance means none was reported. It is left out of JSON and not printed.
	 */
	protected Long balance = null;
	
	protected String foreignCurrencyCode = null;
		
	protected long foreignCurrencySubTotal = 0;
	
	protected long foreignCurrencyGratuity = 0;
	
	protected long foreignCurrencyTip = 0;
	
	protected long foreignCurrencyTendered = 0;

	protected String approval = null;

	protected String number = null;
	
	protected String expDate = null;

	protected String cardSecurityCode = null;
	
	protected String cardSecurityCodeConf = null;
	
	protected String zipCode = null;
	
	protected String referenceNumber = null;

	protected String hostData = null;

	protected byte[] captured = null;
	
	protected String mimeType = null;
	
	protected String responseCode = null;
		
	protected String responseMsg = null;
	
	protected boolean payrollTip = false;
	
	protected CustomerOrder order = null;
	
	protected Terminal terminal = null;
	
	protected CashDrawer cashDrawer = null;
	
	protected PaymentTerminal paymentTerminal = null;

	protected int cardEntryMode = PAYMENT_CARD_ENTRY_MODE_SWIPE;
	
	
	/**
	 * Constructor.
	 */
	public Payment() {
		super();
	}

	
	@JsonIgnore
	public User getVoidBy() {
		return voidBy;
	}

	@JsonIgnore
	public User getCreatedBy() {
		return createdBy;
	}
	
	@JsonProperty
	public void setReferenceNumber(String reference) {
		referenceNumber = reference;
		
		updated = true;
	}

	@JsonProperty
	public void setHostData(String hostData) {
		this.hostData = hostData;
	
		updated = true;
	}
	
	@JsonProperty
	public void setCaptured(byte[] captured) {
		this.captured = captured;
		
		updated = true;
	}
	
	@JsonProperty
	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
		
		updated = true;
	}
	
	@JsonProperty
	public void setResponseCode(String code) {
		responseCode = code;
		
		updated = true;
	}

	@JsonProperty
	public void setResponseMsg(String msg) {
		responseMsg = msg;
		
		updated = true;
	}

	@JsonProperty
	public void setType(int type) {
		this.type = type;
		
		updated = true;
	}
	
	@JsonProperty
	public void setCardType(int cardType) {
		this.cardType = cardType;
		
		updated = true;
	}

	@JsonProperty
	public void setExpDate(String expDate) {
		this.expDate = expDate;
		
		updated = true;
	}


	/**
	 * @param cardSecurityCode The cardSecurityCode to set.
	 */
	@JsonProperty
	public void setCardSecurityCode(String cardSecurityCode) {
		this.cardSecurityCode = cardSecurityCode;
		
		updated = true;
	}

	/**
	 * @param cardSecurityCodeConf The cardSecurityCodeConf to set.
	 */
	@JsonProperty
	public void setCardSecurityCodeConf(String cardSecurityCodeConf) {
		this.cardSecurityCodeConf = cardSecurityCodeConf;
		
		updated = true;
	}


	/**
	 * @param zipCode the zipCode to set
	 */
	@JsonProperty
	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
		
		updated = true;
	}

	
	@JsonProperty
	public void setNumber(String number) {
		this.number = number;

		updated = true;
	}
	

	@JsonProperty
	public void setApproval(String approval) {
		this.approval = approval;
		
		updated = true;
	}
		

	@JsonProperty
	public void setTrack1(byte[] track) {
		track1 = track;
		
		updated = true;
	}

	
	@JsonProperty
	public void setTrack2(byte[] track) {
		track2 = track;
		
		updated = true;
	}
	
	
	@JsonProperty
	public void setTrack3(byte[] track) {
		track3 = track;
		
		updated = true;
	}
	
	
	@JsonIgnore
	public void setVoidBy(User manager) {
		voidBy = manager;
		
		updated = true;
	}


	@JsonIgnore
	public void setCreatedBy(User manager) {
		createdBy = manager;
		
		updated = true;
	}


	@JsonProperty
	public void setDateSettled(Date date) {
		this.dateSettled = date;
		
		updated = true;
	}
	
	
	@JsonIgnore
	public boolean isSettled() {
		// A payment counts as settled exactly when it has a settlement date.
		return dateSettled != null;
	}
	
	
	@JsonProperty
	public Date getDateSettled() {
		return dateSettled;
	}
	
	
	@JsonProperty
	public boolean isPayrollTip() {
		return payrollTip;
	}

	
	@JsonIgnore
	public boolean isManual() {
		// Three entry modes count as manual: plain key in, key in after chip fallback, and
		// card-not-present key in.
		return cardEntryMode == Payment.PAYMENT_CARD_ENTRY_MODE_MANUAL 
				|| cardEntryMode == Payment.PAYMENT_CARD_ENTRY_MODE_CHIP_FALLBACK_TO_MANUAL 
				|| cardEntryMode == Payment.PAYMENT_CARD_ENTRY_MODE_CARD_NOT_PRESENT_MANUAL;
	}
	
	@JsonProperty
	public int getCardEntryMode() {
		return cardEntryMode;
	}


	@JsonProperty
	public void setCardEntryMode(int cardEntryMode) {
		// The updated flag is set only when the entry mode actually changes.
		if (this.cardEntryMode != cardEntryMode) {
			this.cardEntryMode = cardEntryMode;
			
			updated = true;
		}
	}


	@JsonProperty
	public void setPayrollTip(boolean payrollTip) {
		this.payrollTip = payrollTip;
		
		updated = true;
	}


	/**
	 * Indicates whether this payment is voided.
	 * 
	 * @return A value indicating whether this payment is voided.
	 */
	public boolean isVoid() {
		// A payment counts as void exactly when a voiding user is set.
		return voidBy != null;
	}
	
	
	@JsonProperty
	public void setSubTotal(long subTotal) {
		this.subTotal = subTotal;
		
		updated = true;
	}
	
	
	@JsonProperty
	public void setGratuity(long gratuity) {
		this.gratuity = gratuity;
		
		updated = true;
	}
	
	
	@JsonProperty
	public void setTip(long tip) {
		this.tip = tip;
		
		updated = true;
	}
	
	
	@JsonProperty
	public void setChange(long change) {
		this.change = change;
		
		updated = true;
	}
	
	
	@JsonProperty
	public void setBalance(Long balance) {
		this.balance = balance;
		
		updated = true;
	}
	
	
	/**
	 * @param foreignCurrencyCode the foreignCurrencyCode to set
	 */
	@JsonProperty
	public void setForeignCurrencyCode(String foreignCurrencyCode) {
		// A null code is ignored, so once set, the foreign currency code cannot be cleared through
		// this setter. The updated flag is set only on a real change.
		if (foreignCurrencyCode != null && 
				(this.foreignCurrencyCode == null || !this.foreignCurrencyCode.equals(foreignCurrencyCode))) {
			this.foreignCurrencyCode = foreignCurrencyCode;
			
			updated = true;
		}
	}


	/**
	 * @param foreignCurrencySubTotal the foreignCurrencySubTotal to set
	 */
	@JsonProperty
	public void setForeignCurrencySubTotal(long foreignCurrencySubTotal) {
		this.foreignCurrencySubTotal = foreignCurrencySubTotal;
		
		updated = true;
	}


	/**
	 * @param foreignCurrencyGratuity the foreignCurrencyGratuity to set
	 */
	@JsonProperty
	public void setForeignCurrencyGratuity(long foreignCurrencyGratuity) {
		this.foreignCurrencyGratuity = foreignCurrencyGratuity;
		
		updated = true;
	}


	/**
	 * @param foreignCurrencyTip the foreignCurrencyTip to set
	 */
	@JsonProperty
	public void setForeignCurrencyTip(long foreignCurrencyTip) {
		this.foreignCurrencyTip = foreignCurrencyTip;
		
		updated = true;
	}


	
	/**
	 * @param foreignCurrencyTendered the foreignCurrencyTendered to set
	 */
	@JsonProperty
	public void setForeignCurrencyTendered(long foreignCurrencyTendered) {
		this.foreignCurrencyTendered = foreignCurrencyTendered;
		
		updated = true;
	}


	@JsonProperty
	public long getSubTotal() {
		return subTotal;
	}
	
	
	@JsonProperty
	public long getGratuity() {
		return gratuity;
	}
	

	@JsonProperty
	public long getTip() {
		return tip;
	}
	
	
	@JsonIgnore
	public long getTotal() {
		// The total is subtotal plus gratuity plus tip. Change is not part of it.
		return subTotal + gratuity + tip;
	}
	
	
	@JsonProperty
	public long getChange() {
		return change;
	}
	
	
	@JsonProperty
	public Long getBalance() {
		return balance;
	}

	
	/**
	 * @return the foreignCurrencyCode
	 */
	@JsonProperty
	@JsonInclude(Include.NON_DEFAULT)
	public String getForeignCurrencyCode() {
		return foreignCurrencyCode;
	}


	/**
	 * @return the foreignCurrencySubTotal
	 */
	@JsonProperty
	@JsonInclude(Include.NON_DEFAULT)
	public long getForeignCurrencySubTotal() {
		return foreignCurrencySubTotal;
	}


	/**
	 * @return the foreignCurrencyGratuity
	 */
	@JsonProperty
	@JsonInclude(Include.NON_DEFAULT)
	public long getForeignCurrencyGratuity() {
		return foreignCurrencyGratuity;
	}


	/**
	 * @return the foreignCurrencyTip
	 */
	@JsonProperty
	@JsonInclude(Include.NON_DEFAULT)
	public long getForeignCurrencyTip() {
		return foreignCurrencyTip;
	}


	/**
	 * @return the foreignCurrencyTendered
	 */
	@JsonProperty
	@JsonInclude(Include.NON_DEFAULT)
	public long getForeignCurrencyTendered() {
		return foreignCurrencyTendered;
	}


	/**
	 * @return A long value indicating the foreign currency total amount.
	 */
	@JsonIgnore
	public long getForeignCurrencyTotal() {
		// The foreign total is made the same way as getTotal, from the foreign subtotal, gratuity
		// and tip, without tendered.
		return foreignCurrencySubTotal + foreignCurrencyGratuity + foreignCurrencyTip;
	}


	@JsonIgnore
	public CustomerOrder getOrder() {
		return order;
	}


	/**
	 * This setter does not set the updated flag, unlike the other setters.
	 */
	@JsonIgnore
	public void setOrder(CustomerOrder order) {
		this.order = order;
	}


	@JsonIgnore
	public void setTerminal(Terminal terminal) {
		// A null terminal is ignored, so the terminal cannot be cleared here. release() is the
		// path that drops it. Equal terminals do not set the updated flag.
		if (terminal != null && (this.terminal == null || !this.terminal.equals(terminal))) {
			this.terminal = terminal;
			
			updated = true;
		}
	}

	
	@JsonIgnore
	public Terminal getTerminal() {
		return terminal;
	}


	@JsonIgnore
	public void setCashDrawer(CashDrawer cashDrawer) {
		// A null drawer is ignored, and an equal drawer does not set the updated flag.
		if (cashDrawer != null && (this.cashDrawer == null || !this.cashDrawer.equals(cashDrawer))) {
			this.cashDrawer = cashDrawer;
			
			updated = true;
		}
	}

	
	@JsonIgnore
	public CashDrawer getCashDrawer() {
		return cashDrawer;
	}
	

	@JsonIgnore
	public void setPaymentTerminal(PaymentTerminal paymentTerminal) {
		// A null payment terminal is ignored, and an equal one does not set the updated flag.
		if (paymentTerminal != null && (this.paymentTerminal == null || 
			!this.paymentTerminal.equals(paymentTerminal))) {
			this.paymentTerminal = paymentTerminal;

			updated = true;
		}
	}
	

	@JsonIgnore
	public PaymentTerminal getPaymentTerminal() {
		return paymentTerminal;
	}
	
	
	@JsonProperty
	public int getType() {
		return type;
	}
	
	
	/**
	 * @return the cardType
	 */
	@JsonProperty
	@JsonInclude(Include.NON_DEFAULT)
	public int getCardType() {
		return cardType;
	}


	@JsonProperty
	public String getApproval() {
		return approval;
	}
	
	
	@JsonProperty
	public String getNumber() {
		return number;
	}
	
	
	/**
	 * @return The last four digits of the credit/debit card number.
	 */
	@JsonIgnore
	public String getLast4Digits() {
		// A null number, or one of four characters or fewer, is returned unchanged. For example,
		// "123456789" gives "6789".
		return number != null && number.length() > 4 ? number.substring(number.length() - 4) : number;
	}	
	
	
	@JsonProperty
	public String getExpDate() {
		return expDate;
	}
	
	
	/**
	 * @return the cardSecurityCode
	 */
	@JsonProperty
	public String getCardSecurityCode() {
		return cardSecurityCode;
	}


	/**
	 * @return the cardSecurityCodeConf
	 */
	@JsonProperty
	public String getCardSecurityCodeConf() {
		return cardSecurityCodeConf;
	}
	
	
	/**
	 * @return the zipCode
	 */
	@JsonProperty
	public String getZipCode() {
		return zipCode;
	}


	@JsonProperty
	public String getReferenceNumber() {
		return referenceNumber;
	}
	
	
	@JsonProperty
	public String getHostData() {
		return hostData;
	}
	
	
	@JsonProperty
	public byte[] getCaptured() {
		return captured;
	}
	
	
	@JsonProperty
	public String getMimeType() {
		return mimeType;
	}
	
	
	@JsonProperty
	public String getResponseCode() {
		return responseCode;
	}
	
	
	@JsonProperty
	public String getResponseMsg() {
		return responseMsg;
	}
	
		
	/**
	 * The caller gets a copy, so changing the returned array does not change the stored track
	 * data. A null track is returned as null. setTrack1, setTrack2 and setTrack3 store the array
	 * they are given as is.
	 */
	@JsonProperty
	public byte[] getTrack1() {
		byte[] track = null;
		
		if (track1 != null) {
			track = new byte[track1.length];
			
			System.arraycopy(track1, 0, track, 0, track1.length);
		}
		
		return track;
	}

	
	@JsonProperty
	public byte[] getTrack2() {
		byte[] track = null;
		
		if (track2 != null) {
			track = new byte[track2.length];
			
			System.arraycopy(track2, 0, track, 0, track2.length);
		}
		
		return track;
	}
	
	
	@JsonProperty
	public byte[] getTrack3() {
		byte[] track = null;
		
		if (track3 != null) {
			track = new byte[track3.length];
			
			System.arraycopy(track3, 0, track, 0, track3.length);
		}
		
		return track;
	}
	
	
	/**
	 * Identifies if the payment is approved.
	 * 
	 * @return A value indicating if the payment is approved.
	 */
	@JsonIgnore
	public boolean isApproved() {
		// Card, gift, room, other and deposit types count as approved only when the response code
		// parses as the integer 0, so "0" and "00" both pass. A null or non-numeric code means not
		// approved. Cash, coupon, check, bill and any unlisted type are always approved.
		boolean approved = false;
		
		switch (type) {
		case PAYMENT_DEPOSIT_ON_TS:
		case PAYMENT_CREDIT:
		case PAYMENT_DEBIT:
		case PAYMENT_GIFT:
		case PAYMENT_EXT_CREDIT:
		case PAYMENT_EXT_DEBIT:
		case PAYMENT_CREDIT_AUTH_ONLY:
		case PAYMENT_EXT_GIFT:
		case PAYMENT_ROOM_CHARGE:
		case PAYMENT_OTHER:
		case PAYMENT_ONLINE_CREDIT:
		case PAYMENT_PLAY_CARD:
			try {
				approved = responseCode != null && Integer.parseInt(responseCode) == 0;
			} catch (NumberFormatException nfe) {
				approved = false;
			}
			
			break;
			
		default:
			approved = true;
			
			break;
		}
		
		return approved;
	}
	

	/**
	 * Identifies if the tip for this payment is adjustable.
	 * 
	 * @param store The associated store.
	 * @return A value indicating if the tip for this payment is adjustable.
	 */
	public boolean isTipAdjustable(Store store) {
		// A tip can be adjusted on any non-void payment except check and coupon, with two
		// conditions. Cash needs the ALLOW_CASH_TIP store parameter to read "true"; new Boolean
		// gives false for null or any other text. Gift needs a non-empty PAYMENT_GIFT_URL and cash
		// back disallowed for gift payments.
		return (type != Payment.PAYMENT_CASH ||
				new Boolean(store.getParam("ALLOW_CASH_TIP"))) && 
				(type != Payment.PAYMENT_GIFT || (store.getParam("PAYMENT_GIFT_URL") != null && 
				store.getParam("PAYMENT_GIFT_URL").length() != 0 && !store.allowCashBack(Payment.PAYMENT_GIFT))) && 
				type != Payment.PAYMENT_CHECK && type != Payment.PAYMENT_COUPON && !isVoid();
	}
	
	
	/**
	 * Identifies if the tip for this payment has been adjusted already.
	 * 
	 * @param store The associated store.
	 * @return A value indicating if the tip for this payment has already been adjusted.
	 */
	public boolean isTipAdjusted(Store store) {
		// This applies the same store rules as isTipAdjustable, negated. It also counts any
		// non-zero tip as already adjusted, so a payment that cannot take a tip always reports as
		// adjusted.
		return tip != 0 || (type == Payment.PAYMENT_CASH && 
				!new Boolean(store.getParam("ALLOW_CASH_TIP"))) || (type == Payment.PAYMENT_GIFT && 
				(store.getParam("PAYMENT_GIFT_URL") == null || 
				store.getParam("PAYMENT_GIFT_URL").length() == 0 || 
				store.allowCashBack(Payment.PAYMENT_GIFT))) || type == Payment.PAYMENT_CHECK || 
				type == Payment.PAYMENT_COUPON || isVoid();
	}
	

	/**
	 * Identifies if payments of the given type is stored in the cash
	 * drawer.
	 * 
	 * @param store The associated store.
	 * @param type The type of payment.
	 * @return A value indicating if payments of the given type is stored
	 * in the cash drawer.
	 */
	public static boolean isStoredInCashDrawer(Store store, int type) {
		// Whether a payment type goes into the cash drawer is decided by the store's openDrawer
		// setting for that type.
		return store.openDrawer(type);
	}
	
	
	/**
	 * Returns the label for the type of payment.
	 * 
	 * @param type The payment type.
	 * @return The label for the type of payment.
	 */
	public static String getLabel(int type) {
		ResourceBundle resource = ResourceBundle.getInstance();
		
		return getLabel(type, resource);
	}
	

	/**
	 * Returns the label for the type of payment.
	 * 
	 * @param type The payment type.
	 * @param locale The client's locale.
	 * @return The label for the type of payment.
	 */
	public static String getLabel(int type, String locale) {
		ResourceBundle resource = ResourceBundle.getInstance(locale);
		
		return getLabel(type, resource);
	}
	
	
	private static String getLabel(int type, ResourceBundle resource) {
		// A type with no case here keeps the UNKNOWN label.
		String label = resource.getString("UNKNOWN");
		
		switch (type) {
		case PAYMENT_DEPOSIT_ON_TS:
			label = resource.getString("DEPOSIT_ON_TS");
			
			break;
		
		case PAYMENT_CASH:
			label = resource.getString("CASH");
			
			break;
			
		case PAYMENT_CREDIT:
			label = resource.getString("CREDIT");
			
			break;
			
		case PAYMENT_DEBIT:
			label = resource.getString("DEBIT");
			
			break;
			
		case PAYMENT_GIFT:
			label = resource.getString("GIFT");
			
			break;
			
		case PAYMENT_COUPON:
			label = resource.getString("COUPON");
			
			break;
					
		case PAYMENT_CHECK:
			label = resource.getString("CHECK");
			
			break;
		
		case PAYMENT_BILL:
			label = resource.getString("BILL");
			
			break;
			
		case PAYMENT_EXT_CREDIT:
			label = resource.getString("EXT_CREDIT");
			
			break;
			
		case PAYMENT_EXT_DEBIT:
			label = resource.getString("EXT_DEBIT");
			
			break;
			
		case PAYMENT_CREDIT_AUTH_ONLY:
			label = resource.getString("CREDIT_AUTH_ONLY");
			
			break;
			
		case PAYMENT_EXT_GIFT:
			label = resource.getString("EXT_GIFT");
			
			break;
			
		case PAYMENT_ROOM_CHARGE:
			label = resource.getString("ROOM_CHARGE");
			
			break;
			
		case PAYMENT_OTHER:
			label = resource.getString("OTHER");
			
			break;
			
		case PAYMENT_ONLINE_CREDIT:
			label = resource.getString("ONLINE_CREDIT");
			
			break;
		
		case PAYMENT_PLAY_CARD:
			label = resource.getString("PLAY_CARD");
			
			break;
		}
		
		return label;
	}
	

	/**
	 * @param cardType The credit/debit card type.
	 * @return The credit/debit card type label.
	 */
    public static String getCardTypeLabel(int cardType) {
        return getCardTypeLabel(cardType, ResourceBundle.getInstance());
    }


    /**
     * @param cardType The credit/debit card type.
     * @param locale The locale to use.
     * @return The credit/debit card type label.
     */
    public static String getCardTypeLabel(int cardType, String locale) {
		return getCardTypeLabel(cardType, ResourceBundle.getInstance(locale));
    }
    

	/**
	 * @param cardType The credit/debit card type.
	 * @param resource The message resource.
     * @return The credit/debit card type label.
	 */
	public static String getCardTypeLabel(int cardType, ResourceBundle resource) {
		// Card types with no case here, including 1, get the localized OTHER label. The card names
		// themselves are not localized.
		String label = resource.getString("OTHER");
		
		switch (cardType) {
		case 0:
			label = "N/A";
			
			break;
				
		case 2:
			label = "Amex";
			
			break;
		
		case 3:
			label = "Visa";

			break;

		case 4:
			label = "MasterCard";
			
			break;
			
		case 5:
			label = "Discover";
			
			break;

		case 6:
			label = "Diners";
			
			break;

		case 7:
			label = "Carte Blanche";
			
			break;

		case 8:
			label = "JCB";
			
			break;
		}
		
		return label;
	}	
	
	
	/**
	 * Returns the card type based on the given card number.
	 * 
	 * @param number The credit card number.
	 * @return The card type based on the given card number.
	 */
	public static int getCardType(String number) {
		return CreditCard.getCardType(number);
	}

	
	/**
	 * @param cardEntryMode The credit card entry mode.
	 * @return The credit card entry mode label.
	 */
    public static String getCardEntryModeLabel(int cardEntryMode) {
		return getCardEntryModeLabel(cardEntryMode, ResourceBundle.getInstance());
    }
    
    
    /**
     * @param cardEntryMode The credit card entry mode.
     * @param locale The locale to use.
     * @return The credit card entry mode label.
     */
    public static String getCardEntryModeLabel(int cardEntryMode, String locale) {
		return getCardEntryModeLabel(cardEntryMode, ResourceBundle.getInstance(locale));
    }
    
	
	/**
	 * @param cardEntryMode The credit card entry mode.
	 * @param resource The resource.
     * @return The credit card entry mode label.
	 */
	public static String getCardEntryModeLabel(int cardEntryMode, ResourceBundle resource) {
		// Entry modes with no case here get the localized OTHER label.
		String label = resource.getString("OTHER");

		switch (cardEntryMode) {
		case Payment.PAYMENT_CARD_ENTRY_MODE_SWIPE:
			label = resource.getString("CARD_ENTRY_MODE_SWIPE");
			
			break;

		case Payment.PAYMENT_CARD_ENTRY_MODE_MANUAL:
			label = resource.getString("CARD_ENTRY_MODE_MANUAL");

			break;
			
		case Payment.PAYMENT_CARD_ENTRY_MODE_CHIP:
			label = resource.getString("CARD_ENTRY_MODE_CHIP");

			break;
			
		case Payment.PAYMENT_CARD_ENTRY_MODE_TAP:
			label = resource.getString("CARD_ENTRY_MODE_TAP");

			break;
			
		case Payment.PAYMENT_CARD_ENTRY_MODE_CHIP_FALLBACK_TO_MANUAL:
			label = resource.getString("CARD_ENTRY_MODE_CHIP_FALLBACK_TO_MANUAL");

			break;

		case Payment.PAYMENT_CARD_ENTRY_MODE_CHIP_FALLBACK_TO_SWIPE:
			label = resource.getString("CARD_ENTRY_MODE_CHIP_FALLBACK_TO_SWIPE");

			break;

		case Payment.PAYMENT_CARD_ENTRY_MODE_CARD_NOT_PRESENT_MANUAL:
			label = resource.getString("CARD_ENTRY_MODE_CARD_NOT_PRESENT_MANUAL");

			break;
		}
		
		return label;
	}
	
	
	/**
	 * Clears all card holder data from payment that is needed to process payment.
	 */
	public void clearCardHolderData() {
		// Card data is cleared only for these card types, and gift, online and other types keep
		// theirs. The number is cut to its last four digits unless it already contains "*", which
		// is taken as already masked. The security code confirmation and zip code are left as they
		// are.
		if (type == PAYMENT_CREDIT ||
			type == PAYMENT_DEBIT ||
			type == PAYMENT_EXT_CREDIT ||
			type == PAYMENT_EXT_DEBIT ||
			type == PAYMENT_CREDIT_AUTH_ONLY) {
			if (number != null && !number.contains("*")) {
			    number = getLast4Digits();
			}
			
			track1 = null;
			
			track2 = null;
			
			track3 = null;
			
			expDate = null;
			
			cardSecurityCode = null;
			
			updated = true;
		}
	}

	
	/* (non-Javadoc)
	 * @see com.d2asystems.db.DeleteVetoListener#deleting(com.d2asystems.util.EventObject)
	 */
	public void deleting(EventObject evt) throws DeleteVetoException {
		Object obj = evt.getSource();
		
		// Deleting the terminal this payment refers to is vetoed. The message names both the
		// terminal and this payment.
		if (obj instanceof Terminal && terminal.equals(obj)) {
			String[] parms = {((Terminal)obj).getName(), getName()};
			
			throw new DeleteVetoException(this, ResourceBundle.getInstance().getString("PAYMENT_TERMINAL_X_IS_PART_OF_PAYMENT_Y", parms));
		}
	}


	public void deleted(EventObject evt) {
		// Release runs only when this payment itself is deleted, and it runs before the superclass
		// handles the event.
		if (evt.getSource() == this) {
			release();
		}
		
		super.deleted(evt);
	}

	
	/**
	 * Releases resources for garbage collection.
	 */
	public void release() {
		if (terminal != null) {
			// Unregistering stops the terminal's serializer from keeping this payment as a delete
			// veto listener. Clearing the field follows the unregister.
			terminal.getSerializer().removeDeleteVetoListener(this);
			
			terminal = null;
		}
	}


	public void print(ResourceBundle resource, PrintStream stream, String locale, boolean dump) {
		if (getName() != null) {
			stream.println(resource.getString("NAME") + ": " + getName());
		}
		
		// The type label comes from the given locale, but the card type label always uses the
		// default resource bundle.
		stream.println("TYPE: " + getLabel(getType(), locale));
		
		stream.println("CARD TYPE: " + getCardTypeLabel(getCardType()));
		
		// Card number and expiry are printed only when dump is true.
		if (dump) {
			stream.println(resource.getString("NUMBER") + ": " + getNumber());
			
			stream.println(resource.getString("EXP_DATE") + ": " + getExpDate());
		}
		
		if (getApproval() != null) {
			stream.println(resource.getString("APPROVAL") + ": " + getApproval());
		}
		
		if (getReferenceNumber() != null) {
			stream.println("REF#: " + getReferenceNumber());
		}
		
		if (getCreatedBy() != null) {
			stream.println("CREATED BY: " + getCreatedBy().getName() + " (ID: " + getCreatedBy().getId() + ")");
		}
		
		if (getVoidBy() != null) {
			stream.println("VOIDED BY: " + getVoidBy().getName() + " (ID: " + getVoidBy().getId() + ")");
		}

		stream.println(resource.getString("SUB_TOTAL") + ": " + Formatter.formatAmount(getSubTotal()));
		
		stream.println(resource.getString("TIP") + ": " + Formatter.formatAmount(getTip()));
		
		stream.println(resource.getString("GRATUITY") + ": " + Formatter.formatAmount(getGratuity()));
		
		stream.println(resource.getString("TOTAL") + ": " + Formatter.formatAmount(getTotal()));
		
		stream.println(resource.getString("CHANGE_DUE") + ": " + Formatter.formatAmount(getChange()));
		
		if (getBalance() != null) {
			stream.println("BALANCE: " + Formatter.formatAmount(getBalance()));
		}
	}


	public boolean isEquivalent(Object obj) {
		boolean equivalent = true;
		
		// An object that is not an instance of this payment's class leaves the result at its
		// starting value of true.
		if (this.getClass().isInstance(obj)) {
			Payment payment = (Payment)obj;
			
			boolean last4DigitsEquivalent = false;
			// A last-four match is considered only for card types, and only when both payments
			// have a number.
			if ((type == PAYMENT_CREDIT ||
				type == PAYMENT_DEBIT ||
				type == PAYMENT_EXT_CREDIT ||
				type == PAYMENT_EXT_DEBIT ||
				type == PAYMENT_CREDIT_AUTH_ONLY) &&
				getLast4Digits() != null &&
				payment.getLast4Digits() != null) {
				last4DigitsEquivalent = getLast4Digits().equals(payment.getLast4Digits());
			}

			// Strings compare with null treated the same as empty. Terminal, users, cash drawer
			// and payment terminal compare by reference, not with equals. Two card numbers match
			// if they are equal, or if neither is masked with "*" and their last four digits
			// agree.
			equivalent = StringUtils.getNonNullValue(name).equals(StringUtils.getNonNullValue(payment.getName())) &&
					StringUtils.getNonNullValue(description).equals(StringUtils.getNonNullValue(payment.getDescription())) &&
					terminal == payment.getTerminal() &&
					type == payment.getType() &&
					cardType == payment.getCardType() &&
					getSubTotal() == payment.getSubTotal() &&
					getGratuity() == payment.getGratuity() &&
					getTip() == payment.getTip() &&
					getChange() == payment.getChange() &&
					((getBalance() == null && payment.getBalance() == null) ||
					(getBalance() != null && payment.getBalance() != null && getBalance().equals(payment.getBalance()))) &&
					(StringUtils.getNonNullValue(number).equals(StringUtils.getNonNullValue(payment.getNumber())) ||
					(!StringUtils.getNonNullValue(number).contains("*") && 
					!StringUtils.getNonNullValue(payment.getNumber()).contains("*") &&
					last4DigitsEquivalent)) &&
					StringUtils.getNonNullValue(expDate).equals(StringUtils.getNonNullValue(payment.getExpDate())) &&
					StringUtils.getNonNullValue(approval).equals(StringUtils.getNonNullValue(payment.getApproval())) &&
					StringUtils.getNonNullValue(referenceNumber).equals(StringUtils.getNonNullValue(payment.getReferenceNumber())) &&
					StringUtils.getNonNullValue(hostData).equals(StringUtils.getNonNullValue(payment.getHostData())) &&
					((captured == null && payment.getCaptured() == null) ||
					ByteUtils.equals(captured, payment.getCaptured())) &&
					StringUtils.getNonNullValue(mimeType).equals(StringUtils.getNonNullValue(payment.getMimeType())) &&
					voidBy == payment.getVoidBy() &&
					createdBy == payment.getCreatedBy() &&
					payrollTip == payment.isPayrollTip() &&
					cardEntryMode == payment.getCardEntryMode() &&
					cashDrawer == payment.getCashDrawer() &&
					paymentTerminal == payment.getPaymentTerminal();
		}
		
		return equivalent;
	}
	
	
	/**
	 * @param exchangeRate The currency exchange rate (amounts have 6 decimals of precision).
	 * @param amount The local currency amount.
	 * @return A long value indicating the local currency amount converted to foreign.
	 */
	public static long exchangeToForeignCurrency(long exchangeRate, long amount) {
		// The rate carries 6 implied decimals. A rate of 1250000 means 1.25, so an amount of 1000
		// becomes 1000 * 1250000 / 1000000 = 1250, rounded to the nearest unit. The product is
		// formed in long arithmetic before the division.
		return Math.round(((double)(amount * exchangeRate) / 1000000));
	}
	
	
	/**
	 * @param exchangeRate The currency exchange rate (amounts have 6 decimals of precision).
	 * @param foreignCurrencyAmount The foreign currency amount.
	 * @return A long value indicating the foreign currency amount converted to local.
	 */
	public static long exchangeFromForeignCurrency(long exchangeRate, long foreignCurrencyAmount) {
		// This is the inverse of exchangeToForeignCurrency. With a rate of 1250000, a foreign
		// amount of 1250 becomes 1250 * 1000000 / 1250000 = 1000. Because each direction rounds, a
		// round trip can differ by one unit.
		return Math.round(((double)(foreignCurrencyAmount * 1000000) / exchangeRate));
	}	
	

	/**
	 * Default payment will have to take a portion of the order tax so
	 * we have to find this responsibility.
	 * 
	 * @return A long value indicating the tax portion for this payment.
	 */
	@JsonIgnore
	public long getTax() {
		// The order's tax is split across its payments in proportion to each payment's subtotal,
		// and each share is rounded down. A payment gets the whole leftover only when it is the
		// last non-void payment and the order has no balance due. That way the shares add up
		// exactly to the order tax. For example, with an order total of 10000, tax of 800 and
		// payments of 3333, 3333 and 3334, the first two get 266 each and the last gets 800 - 266
		// - 266 = 268 instead of its floor of 266.
		long paymentTaxAmount = 0;
		
		if (!isVoid() && order != null) {
			long orderTotal = order.getTotal(); 
			long orderTotalTax = order.getTax();
			
			// A payment that covers the whole order total takes all of the tax, and no split is
			// done.
			if (getSubTotal() != orderTotal) {
				boolean found = false;
				long balanceDue = order.getBalanceDue();
				int payments = 0;
				long remainder = orderTotalTax;
				
				// Only non-void payments are counted here, and the walk below skips void payments
				// as well.
				for (Payment p : order.getPayments()) {
					if (!p.isVoid()) {
						payments++;
					}
				}
				
				for (Payment p : order.getPayments()) {
					if (p.isVoid()) {
						continue;
					}
					
					// The share is worked out for each payment in list order. Payments before this
					// one are subtracted from the remainder, so the list order decides which
					// payment takes the leftover.
					paymentTaxAmount = (long)Math.floor((double)orderTotalTax * ((double)p.getSubTotal() / orderTotal));
					
					payments--;
					
					if (p == this) {
						if (payments == 0 && balanceDue == 0) {
							paymentTaxAmount = remainder; // adjust for rounding
						} 
						
						found = true;
						
						break;
					} else {
						remainder = remainder - paymentTaxAmount;
					}
				}
				
				// special case when payment hasn't been added to order
				if (!found) {
					// A payment that is not yet in the order's list but exactly pays the balance
					// due takes what is left after every listed payment's share. Otherwise it gets
					// a plain proportional share, rounded down.
					if (balanceDue == getSubTotal()) {
						paymentTaxAmount = remainder;
					} else {
						paymentTaxAmount = (long)Math.floor((double)orderTotalTax * ((double)getSubTotal() / orderTotal));
					}
				}
			} else {
				paymentTaxAmount = orderTotalTax;
			}
		}
		
		return paymentTaxAmount;
	}
	

	/**
	 * Default payment will have to take a portion of the order comp+discount so
	 * we have to find this responsibility.
	 * 
	 * @return A long value indicating the comp+discount portion for this payment.
	 */
	@JsonIgnore
	public long getCompAndDiscountAmount() {
		// This uses the same allocation as getTax, applied to the order's comps plus discounts.
		// The difference is that shares are rounded to the nearest unit instead of rounded down,
		// so the last payment's leftover can be smaller than its own proportional share.
		long paymentCompAndDiscountAmount = 0;
		
		if (!isVoid() && order != null) {
			long orderTotal = order.getTotal(); 
			long orderTotalCompAndDiscount = order.getCompTotal() + order.getDiscountTotal();
			
			if (getSubTotal() != orderTotal) {
				boolean found = false;
				long balanceDue = order.getBalanceDue();
				int payments = 0;
				long remainder = orderTotalCompAndDiscount;
				
				for (Payment p : order.getPayments()) {
					if (!p.isVoid()) {
						payments++;
					}
				}
				
				for (Payment p : order.getPayments()) {
					if (p.isVoid()) {
						continue;
					}
					
					// With Math.round, a total of 100 split over subtotals of 3333, 3333 and 3334
					// out of 10000 gives 33, 33 and a leftover of 34.
					paymentCompAndDiscountAmount = Math.round((double)orderTotalCompAndDiscount * ((double)p.getSubTotal() / orderTotal));
					
					payments--;
					
					if (p == this) {
						if (payments == 0 && balanceDue == 0) {
							paymentCompAndDiscountAmount = remainder; // adjust for rounding
						} 
						
						found = true;
						
						break;
					} else {
						remainder = remainder - paymentCompAndDiscountAmount;
					}
				}
				
				// special case when payment hasn't been added to order
				if (!found) {
					if (balanceDue == getSubTotal()) {
						paymentCompAndDiscountAmount = remainder;
					} else {
						paymentCompAndDiscountAmount = Math.round((double)orderTotalCompAndDiscount * ((double)getSubTotal() / orderTotal));
					}
				}
			} else {
				paymentCompAndDiscountAmount = orderTotalCompAndDiscount;
			}
		}
		
		return paymentCompAndDiscountAmount;
	}

	
	@JsonProperty("voidBy")
	@JsonInclude(Include.NON_DEFAULT)
	private Long getVoidById() {
		return voidBy == null ? null : voidBy.getId();
	}
	

	
	@JsonProperty("voidBy")
	private void setVoidById(Long id) {
		// In JSON, users, terminal, cash drawer and payment terminal travel as ids. They are
		// resolved against the store id held in the current ThreadContext, so deserializing needs
		// that context to be set.
		setVoidBy(id == null ? null : ObjectFactoryImpl.getInstance().getUser(ThreadContext.get().getStoreId(), id));
	}

	
	@JsonProperty("createdBy")
	private Long getCreatedById() {
		return createdBy == null ? null : createdBy.getId();
	}
	

	
	@JsonProperty("createdBy")
	private void setCreatedById(Long id) {
		setCreatedBy(id == null ? null : ObjectFactoryImpl.getInstance().getUser(ThreadContext.get().getStoreId(), id));
	}

	
	@JsonProperty("terminal")
	private Long getTerminalId() {
		return terminal == null ? null : terminal.getId();
	}
	

	
	@JsonProperty("terminal")
	private void setTerminalId(Long id) {
		// A null id passes null to setTerminal, which ignores it and leaves any existing terminal
		// in place.
		setTerminal(id == null ? null : ObjectFactoryImpl.getInstance().getTerminal(ThreadContext.get().getStoreId(), id));
	}

	
	@JsonProperty("cashDrawer")
	@JsonInclude(Include.NON_DEFAULT)
	private Long getCashDrawerId() {
		return cashDrawer == null ? null : cashDrawer.getId();
	}
	

	
	@JsonProperty("cashDrawer")
	private void setCashDrawerId(Long id) {
		setCashDrawer(id == null ? null : ObjectFactoryImpl.getInstance().getCashDrawer(ThreadContext.get().getStoreId(), id));
	}

	
	@JsonProperty("paymentTerminal")
	@JsonInclude(Include.NON_DEFAULT)
	private Long getPaymentTerminalId() {
		return paymentTerminal == null ? null : paymentTerminal.getId();
	}
	

	
	@JsonProperty("paymentTerminal")
	private void setPaymentTerminalId(Long id) {
		setPaymentTerminal(id == null ? null : ObjectFactoryImpl.getInstance().getPaymentTerminal(ThreadContext.get().getStoreId(), id));
	}
	
	public int compareTo(Object o) {
		// sort by the date created first and then by hash code
		int result = 0;
		
		// punt if the two objects are equal
		if (!this.equals(o)) {
			// Payments sort by creation date. When either date is missing, the superclass ordering
			// is used instead. Equal creation dates fall back to comparing hash codes. The
			// argument is cast to Payment, so comparing with another class throws
			// ClassCastException.
			if (this.getDateCreated() == null || ((Payment)o).getDateCreated() == null) {
				result = super.compareTo(o);
			} else {
				result = this.getDateCreated().compareTo(((Payment)o).getDateCreated());
				
				if (result == 0) {
					result = new Integer(this.hashCode()).compareTo(o.hashCode()); 	
				}
			}
		}
		
		return result;
	}
	
	
}
