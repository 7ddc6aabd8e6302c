/*
 * Holds the string constants shared by this package: three-digit request and response field tags,
 * two-digit transaction type and status codes, and single-digit indicator values. The request
 * MetaData classes list the 001–003 tags, RecallLast takes its code from RECALL, and Response
 * stores parsed values under three-character keys that line up with the response tags, plus the
 * two fixed keys at the end. Values repeat across groups, so a value such as "00" means something
 * only together with the field it came from.
 */
package com.valvaza.terminal.ingenico.telium;

@SuppressWarnings({"WeakerAccess", "unused", "SpellCheckingInspection"})
public interface Tags {
	// ECR Request Fields constants

	String ECR_TRANSACTION_AMOUNT = "001";
	// These three are the only request tags the MetaData classes use; each class puts its own
	// subset in its order list.
	String ECR_TENDER_TYPE = "002";
	String ECR_CLERK_ID = "003";

	// ECR Response Fields constants

	String TANSACTION_TYPE = "100";
	// TANSACTION_STATUS ("101") is a numbered response tag and differs from the TRANSACTION_STATUS
	// key that Response.read fills from a three-character segment.
	String TANSACTION_STATUS = "101";
	String TANSACTION_DATE = "102";
	String TANSACTION_TIME = "103";
	// Response keeps amounts as text; getLong(Tags.TANSACTION_AMOUNT) parses whatever was stored
	// under "104".
	String TANSACTION_AMOUNT = "104";
	String TIP_AMOUNT = "105";
	String CASHBACK_AMOUNT = "106";
	String SURCHARGE_AMOUNT = "107";
	String TAX_AMOUNT = "108";
	String TOTAL_AMOUNT = "109";
	String INVOICE_NUMBER = "110";
	String PO_NUMBER = "111";
	String REF_NUMBER = "112";
	String TRANSACTION_SEQ_NO = "113";
	String TABLE_NUMBER = "114";
	String TICKET_NUMBER = "115";
	String VOUCHER_NUMBER = "116";
	String SHIP_TO_POSTAL = "117";
	String CLERK_ID = "118";
	String CLERK_NAME = "119";
	String NUMBER_OF_CARDS = "120";
	String DCC_OPT_IN_FLAG = "121";
	String DCC_CONVERSION_RATE = "122";
	String DCC_CURRENCY_ALPHA_CODE = "124";
	String DCC_TIP_AMOUNT = "125";
	String DCC_TOTAL_AMOUNT = "126";
	String ORIG_TRANSACTION_AMOUNT = "127";
	String ORIG_TIP_AMOUNT = "128";
	String ORIG_CASHBACK_AMOUNT = "129";
	String ORIG_SURCHARGE_AMOUNT = "130";
	String ORIG_TAX_AMOUNT = "131";
	String ORIG_TOTAL_AMOUNT = "132";
	String GIFT_CARD_REF_NUMBER = "133";
	String ORIG_TRANSACTION_TYPE = "134";
	String NUMBER_OF_CUSTOMERS = "135";

	// Response looks up the 300-range tags exactly as written, so getString(Tags.EMV_AID) reads
	// key "308".
	String CUSTOMER_CARD_TYPE = "300";
	String CUSTOMER_CARD_DESC = "301";
	String CUSTOMER_ACCOUNT_NUMBER = "302";
	String CUSTOMER_LANGUAGE = "303";
	String CUSTOMER_NAME = "304";
	String CUSTOMER_ACCOUNT_TYPE = "305";
	String CUSTOMER_CARD_ENTRY_MODE = "306";
	String CUSTOMER_NUMBER = "307";
	String EMV_AID = "308";
	String EMV_TVR = "309";
	String EMV_TSI = "310";
	String EMV_APP_LABEL = "311";
	String CVM_RESULT = "312";
	String CARD_NOT_PRESENT = "313";
	String AMOUNT_DUE_PAYMENT_TYPE = "314";
	String CUSTOMER_REF_NUMBER = "315";

	// Response fills these from segments starting with 400 to 411; getString returns "" and sets
	// wasNull when the reply held none.
	String AUTHORIZATION_NUMBER = "400";
	String HOST_RESPONSE_CODE = "401";
	String HOST_RESPONSE_TEXT = "402";
	String HOST_RESPONSE_ISO_CODE = "403";
	String RETRIEVAL_REF_NUMBER = "404";
	String AMOUNT_DUE = "405";
	String TRACE_NUMBER = "406";
	String AVS_RESULT = "407";
	String CVV_RESULT = "408";
	String CARD_BALANCE = "409";
	String EBT_FOOD_BALANCE = "410";
	String CASH_OUT_AMOUNT = "411";

	// Batch totals use the 500 block. As with every response tag, a tag repeated in one reply
	// keeps only its last value, since Response.read overwrites the Hashtable entry.
	String BATCH_NUMBER = "500";
	String BATCH_TOTAL_BALANCE_FLAG = "501";
	String BATCH_TOTAL_AMOUNT = "502";
	String BATCH_TOTAL_COUNT = "503";
	String BATCH_SALE_AMOUNT = "504";
	String BATCH_SALE_COUNT = "505";
	String BATCH_REFUND_AMOUNT = "506";
	String BATCH_REFUND_COUNT = "507";
	String BATCH_VOID_AMOUNT = "508";
	String BATCH_VOID_COUNT = "509";
	String BATCH_TIP_AMOUNT = "510";
	String BATCH_VOID_TIP_AMOUNT = "511";
	String BATCH_CASHBACK_AMOUNT = "512";
	String BATCH_VOID_CASHBACK_AMOUNT = "513";
	String BATCH_SURCHARGE_AMOUNT = "514";
	String BATCH_VOID_SURCHARGE_AMOUNT = "515";
	String BATCH_TAX_AMOUNT = "516";
	String BATCH_VOID_TAX_AMOUNT = "517";
	String BATCH_GIFT_AMOUNT = "518";
	String BATCH_GIFT_COUNT = "519";

	String HOST_NAME = "550";

	String DEMO_INDICATOR = "600";
	String TERMINAL_ID = "601";
	String MID = "602";
	String MERCH_CURRENCY_ALPHA_CODE = "603";

	// Receipt and endorsement lines run consecutively from 700 to 729, with each line its own tag,
	// so a full seven-line header needs seven lookups.
	String RECEIPT_HEADER1 = "700";
	String RECEIPT_HEADER2 = "701";
	String RECEIPT_HEADER3 = "702";
	String RECEIPT_HEADER4 = "703";
	String RECEIPT_HEADER5 = "704";
	String RECEIPT_HEADER6 = "705";
	String RECEIPT_HEADER7 = "706";
	String RECEIPT_FOOTER1 = "707";
	String RECEIPT_FOOTER2 = "708";
	String RECEIPT_FOOTER3 = "709";
	String RECEIPT_FOOTER4 = "710";
	String RECEIPT_FOOTER5 = "711";
	String RECEIPT_FOOTER6 = "712";
	String RECEIPT_FOOTER7 = "713";
	String ENDORSEMENT_LINE1 = "714";
	String ENDORSEMENT_LINE2 = "715";
	String ENDORSEMENT_LINE3 = "716";
	String ENDORSEMENT_LINE4 = "717";
	String ENDORSEMENT_LINE5 = "718";
	String ENDORSEMENT_LINE6 = "719";

	String CUSTOMER_ENDORSEMENT_LINE1 = "720";
	String CUSTOMER_ENDORSEMENT_LINE2 = "721";
	String CUSTOMER_ENDORSEMENT_LINE3 = "722";
	String CUSTOMER_ENDORSEMENT_LINE4 = "723";
	String CUSTOMER_ENDORSEMENT_LINE5 = "724";
	String CUSTOMER_ENDORSEMENT_LINE6 = "725";

	String BLANK_TIP_LINE_INDICATOR = "726";
	String TIP_ASSIST_LINE = "727";
	String TAX_REGISTRATION_NUMBER = "728";
	String TAX_LABEL = "729";

	String TRANSACTION_RECORD = "900";

	String RAW_PRINT_DATA_SIZE = "920";
	String RAW_PRINT_DATA_TEXT = "921";

	// Transaction Types
	String SALE = "00";
	// The transaction types used by request classes match their getTransactionCode values, such as
	// SALE "00" for Sale and RELOAD "62" for Reload.
	String PRE_AUTH = "01";
	String PRE_AUTH_COMPLETION = "02";
	String REFUND = "03";
	String FORCE = "04";
	String VOID = "05";
	String CARD_BALANCE_INQUIRY = "06";
	String AUTH_ONLY = "07";
	String SETTLEMENT = "20";
	String AUTO_SETTLEMENT = "21";
	String ISSUANCE = "50";
	String ACTIVATION = "51";
	String BLOCK_ACTIVATION = "52";
	String REDEMPTION = "53";
	String ADD_TIP = "54";
	String FORCE_ISSUANCE = "55";
	String FORCE_ACTIVATION = "56";
	String FORCE_REDEMPTION = "57";
	String DEACTIVATION = "58";
	String BLOCK_DEACTIVATION = "59";
	String REACTIVATION = "60";
	String ZERO_GIFT_CARD_BALANCE = "61";
	String RELOAD = "62";
	String BLOCK_REACTIVATION = "63";
	String RECALL = "91";

	// Transaction Status
	String APPROVED = "00";
	// These status values are two characters wide, the same width Response.read takes for
	// TRANSACTION_STATUS from a three-character segment.
	String PARTIAL_APPROVED = "01";
	String DECLINED_BY_ACQUIRER = "10";
	String COMMUNICATION_ERROR = "11";
	String CANCELLED_BY_USER = "12";
	String TIMED_OUT_ON_USER_INPUT = "13";
	String TRANSACTION_NOT_COMPLETE = "14";
	String BATCH_EMPTY = "15";
	String DECLINED_BY_MERCHANT = "16";
	String INVALID_ECR_PARAMETER = "30";

	// Tender Indicator
	String TENDER_ALL_CARD_TYPES = "0";
	// Tender indicators are single digits, distinct from the two-digit tender type mapping further
	// down, where "00" is DEBIT.
	String TENDER_DEBIT = "1";
	String TENDER_CREDIT = "2";
	String TENDER_GIFT = "3";
	String TENDER_EBT = "4";
	String TENDER_CASH = "7";

	// Card Not Present Indicator
	String CNP_CARD_NOT_PRESENT = "0";
	// These reuse digits from other groups: "1" is also TENDER_DEBIT, INSERT and VERIFIED_BY_PIN.
	String CNP_PHONE_ORDER = "1";
	String CNP_MAIL_ORDER = "2";
	String CNP_E_COMMERCE = "3";

	// Card Entry Mode
	String MAGNETIC_STRIPE = "0";
	String INSERT = "1";
	String TAP = "2";
	String MANUAL_ENTRY = "3";
	String CHIP_FALLBACK_TO_SWIPE = "4";
	String CHIP_FALLBACK_TO_MANUAL = "5";
	String CARD_NOT_PRESENT_MANUAL = "6";

	// CVM_RESULT
	String NO_VERIFICATION = "0";
	String VERIFIED_BY_PIN = "1";
	String SIGNATURE_REQUIRED = "2";
	String PIN_AND_SIGNATURE = "3";

	// Modes
	String DEMO_MODE = "1";

	// PRINT_BLANK_TIP_LINE equals DEMO_MODE, both "1"; which one is meant depends on the tag whose
	// value is compared.
	String PRINT_BLANK_TIP_LINE = "1";
	String PRINT_TIP_AND_SIGNATURE_LINE = "2";

	// Tender Type Mapping
	String DEBIT = "00";
	// Two-digit card type values; "00" here has the same text as SALE and APPROVED.
	String VISA = "01";
	String MASTER_CARD = "02";
	String AMEX = "03";
	String DINERS_CLUB = "04";
	String DISCOVER_CARD = "05";
	String JCB = "06";
	String UNION_PAY_CARD = "07";
	String OTHER_CREDIT_CARD = "08";
	String GIFT_CARD = "09";
	String CASH = "10";
	String EBT_FOOD_STAMP = "11";
	String EBT_CASH_BENEFIT = "12";

	// Response Meta Data fixed tags
	String TRANSACTION_STATUS = "TRANSACTION_STATUS";
	// These two keys are the ones Response.read writes for a three-character segment, so
	// getString(Tags.MULTI_TRAN_FLAG) returns that segment's last character.
	String MULTI_TRAN_FLAG = "MULTI_TRAN_FLAG";
}
