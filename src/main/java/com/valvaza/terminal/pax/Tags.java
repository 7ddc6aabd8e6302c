/*
 * Defines the fixed strings of the terminal layer in this package: transaction and report tag
 * words, payment-type words, six-digit result codes, card-brand words, single-digit entry-mode and
 * signature-status codes, and the mixed-case key names of extra-data and batch-total fields. Every
 * member is an implicitly public static final String set to a literal, so each is a compile-time
 * constant that the compiler copies into any class using it, and callers must be rebuilt before a
 * changed value reaches them. Strings built at runtime are in general separate objects, so
 * matching them against these constants needs equals rather than ==.
 */
package com.valvaza.terminal.pax;

/**
 * Declares no methods, so implementing it only brings the constants into scope unqualified; the
 * verifone package declares another interface also named Tags, so a class importing both must
 * qualify one of them.
 */
public interface Tags
{

	// POS TO API MESSAGE TAGS
	public final static String UNKNOWN = "UNKNOWN";
	/**
	 * Single-word transaction tags whose values equal their constant names exactly, so AUTH is
	 * "AUTH" and RELOAD is "RELOAD".
	 */
	public final static String AUTH = "AUTH";
	public final static String SALE = "SALE";
	public final static String RETURN = "RETURN";
	public final static String VOID = "VOID";
	public final static String POSTAUTH = "POSTAUTH";
	public final static String FORCEAUTH = "FORCEAUTH";
	public final static String CAPTURE = "CAPTURE";
	public final static String REPEATSALE = "REPEATSALE";
	public final static String CAPTUREALL = "CAPTUREALL";
	public final static String ADJUST = "ADJUST";
	public final static String INQUIRY = "INQUIRY";
	public final static String ACTIVATE = "ACTIVATE";
	public final static String DEACTIVATE = "DEACTIVATE";
	public final static String RELOAD = "RELOAD";

	/**
	 * Multi-word tags put a single space in the value where the constant name has an underscore,
	 * so VOID_SALE is "VOID SALE" and a string "VOID_SALE" would not match it; STATUS_CHECK below
	 * is the exception and keeps the underscore in its value.
	 */
	public final static String VOID_SALE = "VOID SALE";
	public final static String VOID_RETURN = "VOID RETURN";
	public final static String VOID_AUTH = "VOID AUTH";
	public final static String VOID_POSTAUTH = "VOID POSTAUTH";
	public final static String VOID_FORCEAUTH = "VOID FORCEAUTH";
	public final static String VOID_WITHDRAWAL = "VOID WITHDRAWAL";
	public final static String REVERSAL = "REVERSAL";
	public final static String WITHDRAWAL = "WITHDRAWAL";
	public final static String ISSUE = "ISSUE";
	public final static String CASHOUT = "CASHOUT";
	public final static String REPLACE = "REPLACE";
	public final static String MERGE = "MERGE";
	public final static String REPORTLOST = "REPORTLOST";
	public final static String REDEEM = "REDEEM";
	public final static String STATUS_CHECK = "STATUS_CHECK";
	public final static String SETUP = "SETUP";
	public final static String INIT = "INIT";
	public final static String VERIFY = "VERIFY";
	public final static String REACTIVATE = "REACTIVATE";
	/**
	 * These two also carry a space, so FORCED_ISSUE is "FORCED ISSUE", not "FORCED_ISSUE".
	 */
	public final static String FORCED_ISSUE = "FORCED ISSUE";
	public final static String FORCED_ADD = "FORCED ADD";
	public final static String UNLOAD = "UNLOAD";
	public final static String RENEW = "RENEW";
	public final static String TOKENIZE = "TOKENIZE";

	public final static String GETSIGNATURE = "GETSIGNATURE";
	public final static String REBOOT = "REBOOT";

	/**
	 * BATCHCLOSE is contained in FORCEBATCHCLOSE, so a contains or endsWith test for "BATCHCLOSE"
	 * would match both; compare whole values to tell them apart.
	 */
	public final static String BATCHCLOSE = "BATCHCLOSE";
	public final static String FORCEBATCHCLOSE = "FORCEBATCHCLOSE";

	public final static String LOCALTOTALREPORT = "LOCALTOTALREPORT";
	public final static String LOCALDETAILREPORT = "LOCALDETAILREPORT";
	public final static String LOCALFAILEDREPORT = "LOCALFAILEDREPORT";
	public final static String HOSTREPORT = "HOSTREPORT";
	public final static String HISTORYREPORT = "HISTORYREPORT";



	public final static String ALL = "ALL";
	public final static String CREDIT = "CREDIT";
	public final static String DEBIT = "DEBIT";
	public final static String GIFT = "GIFT";
	public final static String CHECK = "CHECK";

	// API TO POS RESULT CODES
	// Common Result Codes
	public final static String OK = "000000";
	/**
	 * Result codes are six-character digit strings, not numbers: the leading zeros in OK "000000"
	 * and DECLINE "000100" are part of the value, so parsing them to int would turn them into 0
	 * and 100 and lose the exact text these constants compare against.
	 */
	public final static String DECLINE = "000100";
	/**
	 * The failure codes from TIMEOUT through TAX_EXCEED_AMT all lie between "100001" and "100028",
	 * while TERMINAL_ERROR is "199999", so a range test on 100001 to 100028 would not cover it.
	 */
	public final static String TIMEOUT = "100001";
	public final static String ABORTED = "100002";
	public final static String FORMAT_ERROR = "100003";
	public final static String UNSUPPORTED_TRANS = "100004";
	public final static String UNSUPPORTED_EDC = "100005";
	public final static String BATCH_FAILED = "100007";
	public final static String SEND_ERROR = "100008";
	public final static String RECEIVE_ERROR = "100009";
	public final static String COMM_ERROR = "100010";
	public final static String DUP_TRANSACTION = "100011";
	public final static String GET_VAR_ERROR = "100012";
	public final static String SET_VAR_ERROR = "100013";
	public final static String INVALID_DATA_ENTRY = "100014";
	public final static String CVV_ERROR = "100015";
	public final static String AVS_ERROR = "100016";
	public final static String HALO_EXCEED = "100017";
	public final static String SWIPE_ONLY = "100018";
	public final static String TRACK_INVALID = "100019";
	public final static String CANNOT_ADJUST = "100020";
	public final static String ALREADY_VOIDED = "100021";
	public final static String PINPAD_ERROR = "100022";
	public final static String UNKONWN_ERROR = "100023";
	public final static String NO_HOST_APP = "100024";
	public final static String PLEASE_SETTLE = "100025";
	public final static String UNSUPPORTED_COMMAND = "100027";
	public final static String TAX_EXCEED_AMT = "100028"; // TAX IS EXCEEDING THE TRANSACTION AMOUNT.
	public final static String TERMINAL_ERROR = "199999";

	// Card types and entry modes
	public final static String VISA = "VISA";
	public final static String MASTERCARD = "MASTERCARD";
	public final static String AMEX = "AMEX";
	public final static String DISCOVER = "DISCOVER";
	public final static String DINERCLUB = "DINERCLUB";
	public final static String ENROUTE = "ENROUTE";
	public final static String JCB = "JCB";
	public final static String REVOLUTIONCARD = "REVOLUTIONCARD";
	public final static String OTHER = "OTHER";
	/**
	 * Entry modes are the digit strings "0" to "5" and overlap the signature-status values below,
	 * so "1" is SWIPE as an entry mode but SIGN_STATUS_CAPTURED_LOCALLY as a status; a bare value
	 * can only be read correctly together with the key it arrived under.
	 */
	public final static String MANUAL = "0";
	public final static String SWIPE = "1";
	public final static String CONTACTLESS = "2";
	public final static String SCANNER = "3";
	public final static String CHIP = "4";
	public final static String CHIP_FALLBACK_SWIPE = "5";

	// SignStatusNum Values
	public final static String SIGN_STATUS_CAPTURED_LOCALLY = "1";
	public final static String SIGN_STATUS_ABORTED = "2";
	public final static String SIGN_STATUS_TIMEOUT = "3";
	public final static String SIGN_STATUS_NA = "4";
	public final static String SIGN_STATUS_SUCCESSFUL_UPLOAD = "5";
	public final static String SIGN_STATUS_UPLOAD_FAILED = "6";

	// TAGS FOR EXTRA DATA
	public final static String NAME_ON_CARD = "PLNameOnCard";
	public final static String CASH_BACK_AMOUNT = "CashBackAmout";
	public final static String CARD_ENTRY_MODE = "PLEntryMode";
	public final static String SIGN_STATUS_NUM = "SignStatusNum";

	// TOTALS
	public final static String CREDIT_SALE_COUNT = "CreditSaleCount";
	public final static String CREDIT_SALE_AMOUNT = "CreditSaleAmount";
	public final static String CREDIT_FORCED_COUNT = "CreditForcedCount";
	public final static String CREDIT_FORCED_AMOUNT = "CreditForcedAmount";
	public final static String CREDIT_RETURN_COUNT = "CreditReturnCount";
	public final static String CREDIT_RETURN_AMOUNT = "CreditReturnAmount";
	public final static String CREDIT_AUTH_COUNT = "CreditAuthCount";
	public final static String CREDIT_AUTH_AMOUNT = "CreditAuthAmount";
	public final static String CREDIT_POST_AUTH_COUNT = "CreditPostAuthCount";
	public final static String CREDIT_POST_AUTH_AMOUNT = "CreditPostAuthAmount";
	public final static String DEBIT_SALE_COUNT = "DebitSaleCount";
	public final static String DEBIT_SALE_AMOUNT = "DebitSaleAmount";
	public final static String DEBIT_RETURN_COUNT = "DebitReturnCount";
	public final static String DEBIT_RETURN_AMOUNT = "DebitReturnAmount";
	public final static String EBT_SALE_COUNT = "EBTSaleCount";
	public final static String EBT_SALE_AMOUNT = "EBTSaleAmount";
	public final static String EBT_RETURN_COUNT = "EBTReturnCount";
	public final static String EBT_RETURN_AMOUNT = "EBTReturnAmount";
	public final static String EBT_WITHDRAWAL_COUNT = "EBTWithdrawalCount";
	public final static String EBT_WITHDRAWAL_AMOUNT = "EBTWithdrawalAmount";
	public final static String GIFT_SALE_COUNT = "GiftSaleCount";
	public final static String GIFT_SALE_AMOUNT = "GiftSaleAmount";
	public final static String GIFT_AUTH_COUNT = "GiftAuthCount";
	public final static String GIFT_AUTH_AMOUNT = "GiftAuthAmount";
	public final static String GIFT_POST_AUTH_COUNT = "GiftPostAuthCount";
	public final static String GIFT_POST_AUTH_AMOUNT = "GiftPostAuthAmount";
	public final static String GIFT_ACTIVATE_COUNT = "GiftActivateCount";
	public final static String GIFT_ACTIVATE_AMOUNT = "GiftActivateAmount";
	public final static String GIFT_ISSUE_COUNT = "GiftIssueCount";
	public final static String GIFT_ISSIE_AMOUNT = "GiftIssueAmount";
	public final static String GIFT_RELOAD_COUNT = "GiftReloadCount";
	public final static String GIFT_RELOAD_AMOUNT = "GiftReloadAmount";
	public final static String GIFT_RETURN_COUNT = "GiftReturnCount";
	public final static String GIFT_RETURN_AMOUNT = "GiftReturnAmount";
	public final static String GIFT_FORCED_COUNT = "GiftForcedCount";
	public final static String GIFT_FORCED_AMOUNT = "GiftForcedAmount";
	public final static String GIFT_CASH_OUT_COUNT = "GiftCashoutCount";
	public final static String GIFT_CASH_OUT_AMOUNT = "GiftCashoutAmount";
	public final static String GIFT_DEACTIVATE_COUNT = "GiftDeactivateCount";
	public final static String GIFT_DEACTIVATE_AMOUNT = "GiftDeactivateAmount";
	public final static String GIFT_ADJUST_COUNT = "GiftAdjustCount";
	public final static String GIFT_ADJUST_AMOUNT = "GiftAdjustAmount";
	public final static String LOYALTY_REDEEEM_COUNT = "LoyaltyRedeemCount";
	public final static String LOYALTY_REDEEM_AMOUNT = "LoyaltyRedeemAmount";
	public final static String LOYALTY_ISSUE_COUNT = "LoyaltyIssueCount";
	public final static String LOYALTY_ISSUE_AMOUNT = "LoyaltyIssueAmount";
	public final static String LOYALTY_RELOAD_COUNT = "LoyaltyReloadCount";
	public final static String LOYALTY_RELOAD_AMOUNT = "LoyaltyReloadAmount";
	public final static String LOYALTY_RETURN_COUNT = "LoyaltyReturnCount";
	public final static String LOYALTY_RETURN_AMOUNT = "LoyaltyReturnAmount";
	public final static String LOYALTY_FORCED_COUNT = "LoyaltyForcedCount";
	public final static String LOYALTY_FORCED_AMOUNT = "LoyaltyForcedAmount";
	public final static String LOYALTY_ACTIVATE_COUNT = "LoyaltyActivateCount";
	public final static String LOYALTY_AXCTIVATE_AMOUNT = "LoyaltyActivateAmount";
	public final static String LOYALTY_DEACTIVATE_COUNT = "LoyaltyDectivateCount";
	public final static String LOYALTY_DEACTIVATE_AMOUNT = "LoyaltyDeactivateAmount";
	public final static String CASH_SALE_COUNT = "CashSaleCount";
	public final static String CASH_SALE_AMOUNT = "CashSaleAmount";
	public final static String CASH_RETURN_COUNT = "CashReturnCount";
	public final static String CASH_RETURN_AMOUNT = "CashReturnAmount";
	public final static String CHECK_SALE_COUNT = "CheckSaleCount";
	public final static String CHECK_SALE_AMOUNT = "CheckSaleAmount";
	public final static String CHECK_ADJUST_COUNT = "CheckAdjustCount";
	public final static String CHECK_ADJUST_AMOUNT = "CheckAdjustAmount";
}
