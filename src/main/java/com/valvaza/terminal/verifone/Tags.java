/*
 * Defines upper-case key names for message fields: command and authentication fields, amounts,
 * card, check and licence data, line items and offers, result and sequence fields, balances,
 * loyalty, reward, signature and lookup record fields. Every constant's value is exactly its own
 * name, so TRANS_AMOUNT is "TRANS_AMOUNT" and a key can be read straight off the code. As
 * interface fields they are compile-time constants inlined into callers, so callers must be
 * rebuilt before a changed value reaches them.
 */
package com.valvaza.terminal.verifone;

/**
 * Declares no methods, so implementing it only brings the names into scope; the pax package has
 * its own interface named Tags, so a class using both must qualify one.
 */
public interface Tags
{

	/**
	 * Unlike the pax tags, these values hold only upper-case letters, digits and underscores with
	 * no spaces, so the text is the same whether it is written from the name or from the value.
	 */
	public final static String TRANSACTION = "TRANSACTION";
	public final static String FUNCTION_TYPE = "FUNCTION_TYPE";
	public final static String COMMAND = "COMMAND";
	public final static String ENTRY_CODE = "ENTRY_CODE";
	public final static String KEY = "KEY";
	public final static String MAC_KEY = "MAC_KEY";
	public final static String MAC_LABEL = "MAC_LABEL";
	public final static String COUNTER = "COUNTER";
	public final static String MAC = "MAC";
	public final static String INVOICE = "INVOICE";
	public final static String STORE_NUM = "STORE_NUM";
	public final static String TRANS_AMOUNT = "TRANS_AMOUNT";
	public final static String PAYMENT_TYPE = "PAYMENT_TYPE";
	public final static String AUTH_CODE = "AUTH_CODE";
	public final static String MANUAL_ENTRY = "MANUAL_ENTRY";
	public final static String CUSTOMER_STREET = "CUSTOMER_STREET";
	public final static String CUSTOMER_ZIP = "CUSTOMER_ZIP";
	/**
	 * REF_TROUTD and CTROUTD are distinct keys from TROUTD in the result group below, so a value
	 * stored under one is not found under the others.
	 */
	public final static String REF_TROUTD = "REF_TROUTD";
	public final static String CTROUTD = "CTROUTD";
	public final static String TIP_AMOUNT = "TIP_AMOUNT";
	public final static String FORCE_FLAG = "FORCE_FLAG";
	public final static String TAX_AMOUNT = "TAX_AMOUNT";
	public final static String TAX_IND = "TAX_IND";
	public final static String CMRCL_FLAG = "CMRCL_FLAG";
	public final static String MICR = "MICR";
	public final static String ABA_NUM = "ABA_NUM";
	public final static String ACCT_NUM = "ACCT_NUM";
	public final static String CHECK_NUM = "CHECK_NUM";
	public final static String CHECK_TYPE = "CHECK_TYPE";
	public final static String DL_STATE = "DL_STATE";
	public final static String DL_NUMBER = "DL_NUMBER";
	public final static String CARD_TOKEN = "CARD_TOKEN";
	public final static String RUNNING_SUB_TOTAL = "RUNNING_SUB_TOTAL";
	public final static String RUNNING_TAX_AMOUNT = "RUNNING_TAX_AMOUNT";
	public final static String RUNNING_TRANS_AMOUNT = "RUNNING_TRANS_AMOUNT";
	public final static String LINE_ITEMS = "LINE_ITEMS";

	/**
	 * The keys from MERCHANDISE through FONT_COL_VALUE and from TYPE through OFFER_LINE_ITEM are
	 * grouped by placement only; plain string constants enforce no nesting under LINE_ITEMS, so
	 * any structure must be built by the code that uses them.
	 */
	public final static String MERCHANDISE = "MERCHANDISE";
	public final static String OFFER = "OFFER";
	public final static String LINE_ITEM_ID = "LINE_ITEM_ID";
	public final static String SKU = "SKU";
	public final static String UPC = "UPC";
	public final static String DESCRIPTION = "DESCRIPTION";
	public final static String QUANTITY = "QUANTITY";
	public final static String UNIT_PRICE = "UNIT_PRICE";
	public final static String EXTENDED_PRICE = "EXTENDED_PRICE";
	public final static String FONT_COL_VALUE = "FONT_COL_VALUE";

	public final static String TYPE = "TYPE";
	public final static String OFFER_AMOUNT = "OFFER_AMOUNT";
	public final static String OFFER_LINE_ITEM = "OFFER_LINE_ITEM";

	public final static String RESULT = "RESULT";
	public final static String RESULT_CODE = "RESULT_CODE";
	public final static String RESPONSE_TEXT = "RESPONSE_TEXT";
	public final static String STATUS_CODE = "STATUS_CODE";
	public final static String TERMINATION_STATUS = "TERMINATION_STATUS";
	public final static String TRANS_SEQ_NUM = "TRANS_SEQ_NUM";
	public final static String INTRN_SEQ_NUM = "INTRN_SEQ_NUM";
	public final static String TROUTD = "TROUTD";
	public final static String PAYMENT_MEDIA = "PAYMENT_MEDIA";
	public final static String AVAILABLE_BALANCE = "AVAILABLE_BALANCE";
	public final static String APPROVED_AMOUNT = "APPROVED_AMOUNT";
	public final static String CASHBACK_AMNT = "CASHBACK_AMNT";
	public final static String CARDHOLDER = "CARDHOLDER";
	/*
	 * HOST RESPONSE MESSAGE
	 */
	public final static String CVV2_CODE = "CVV2_CODE";
	public final static String AUTH_RESP_CODE = "AUTH_RESP_CODE";
	/*
	 * BANK MESSAGE
	 */
	public final static String BANK_USERDATA = "BANK_USERDATA";
	public final static String SAF_NUM = "SAF_NUM";
	public final static String RECEIPT_DATA = "RECEIPT_DATA";
	/*
	 * HOST LOYALTY
	 */
	public final static String LTY_ACCT_NUM = "LTY_ACCT_NUM";
	public final static String LTY_PHONE = "LTY_PHONE";
	public final static String LTY_EMAIL = "LTY_EMAIL";
	public final static String LTY_TOKEN_ID = "LTY_TOKEN_ID";
	/*
	 * OFFER
	 */
	public final static String REWARD_RECEIPT_TEXT = "REWARD_RECEIPT_TEXT";
	public final static String REWARD_ID = "REWARD_ID";
	public final static String REWARD_AMOUNT = "REWARD_AMOUNT";
	/*
	 * SIGNATURE
	 */
	public final static String SIGNATUREDATA = "SIGNATUREDATA";
	public final static String MIME_TYPE = "MIME_TYPE";
	/*
	 * LOOKUP FUNCTION
	 */
	public final static String MAX_NUM_RECORDS_RETURNED = "MAX_NUM_RECORDS_RETURNED";
	public final static String SEARCHFIELDS = "SEARCHFIELDS";
	public final static String RESPONSEFIELDS = "RESPONSEFIELDS";

	// LOOKUP AND/OR QUERY RECORD HEADERS
	public final static String RECORDS = "RECORDS";
	public final static String RECORD = "RECORD";
	// SEARCH FIELDS
	public final static String SALE_AMOUNT = "SALE_AMOUNT";
	public final static String START_TRANS_DATE = "START_TRANS_DATE";
	public final static String START_TRANS_TIME = "START_TRANS_TIME";
	public final static String END_TRANS_DATE = "END_TRANS_DATE";
	public final static String END_TRANS_TIME = "END_TRANS_TIME";
	// RECORD FIELDS
	public final static String TRANS_DATE = "TRANS_DATE";
	public final static String TRANS_TIME = "TRANS_TIME";
	public final static String NUM_RECORDS_FOUND = "NUM_RECORDS_FOUND";

}
