/*
 * Drives a networked payment terminal by exchanging XML TRANSACTION documents over a fresh TCP
 * connection per request: registration, session control, payments, batch settlement and a
 * customer-facing line-item display. Each request is built in memory. Most requests are stamped by
 * addCounter with the next counter value and an HMAC-SHA256 of it under the stored MAC key. send
 * then writes the document, parses one reply and closes the socket. register has to run first,
 * because it stores the MAC label and key that later requests read back from the terminal
 * parameters. One static lock guards the counter, the session nesting depth and the caches that
 * let displayLineItem send only what changed.
 */
package com.valvaza.terminal.verifone;

import com.d2asystems.net.Security;
import com.d2asystems.util.Formatter;
import com.d2asystems.util.Status;
import com.d2asystems.util.XmlUtils;
import com.valvaza.Contact;
import com.valvaza.CustomerOrder;
import com.valvaza.CustomerOrderDiscount;
import com.valvaza.MainSelection;
import com.valvaza.Payment;
import com.valvaza.PaymentTerminal;
import com.valvaza.Store;
import com.valvaza.Terminal;
import com.valvaza.terminal.TerminalClientAdapter;
import com.valvaza.touchscreen.ValvaZa;
import com.valvaza.touchscreen.StoreClient;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.bind.DatatypeConverter;

import org.apache.xmlrpc.Base64;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The lock is static, so every instance in the process serializes counter, session and display
 * work through the same monitor. The counter, depth and caches are per instance.
 */
public class TerminalClient extends TerminalClientAdapter {
	/**
	 * Java monitors are reentrant, which lets startSession and the display code call
	 * isSessionInProgress and addCounter while they already hold this lock.
	 */
	private static final Object lock = new Object();
	/**
	 * -1 means the terminal's counter is not known yet. The next getNextCounter then fetches it
	 * with GET_COUNTER before incrementing. reset returns it to -1 so the sequence is reread from
	 * the terminal.
	 */
	private int counter = -1;
	/**
	 * Nesting depth of startSession calls. Only the step from 0 to 1 sends SESSION START and only
	 * the step from 1 to 0 sends FINISH, so every start must be paired with an end.
	 */
	private int sessionInProgress = 0;
	/**
	 * Remote id of each selection or discount mapped to the shortened LINE_ITEM_ID last sent.
	 * Presence of a key is what marks an item as already on the display.
	 */
	private final TreeMap<String, String> lineItemIdsByRemoteId = new TreeMap<>();
	/**
	 * Last description, unit price and quantity sent per remote id. displayLineItem compares these
	 * against the order to decide whether an OVERRIDE is needed; for discounts the unit price
	 * entry holds the negated amount.
	 */
	private final TreeMap<String, String> descriptionByRemoteId = new TreeMap<>();
	private final TreeMap<String, Long> unitPriceByRemoteId = new TreeMap<>();
	private final TreeMap<String, Integer> quantitiesByRemoteId = new TreeMap<>();
	/**
	 * Remote ids of selections whose complimentary OFFER line was added. Such items are removed
	 * and re-added instead of overridden when they change.
	 */
	private final TreeMap<String, String> offersByRemoteId = new TreeMap<>();
	/**
	 * Remote id of the order whose items are currently cached. A call for a different order clears
	 * the display before adding anything.
	 */
	private String orderRemoteId = "";
	
	public TerminalClient(Security.TrustedHostNames trustedHostNames, PaymentTerminal paymentTerminal) {
		super(trustedHostNames, paymentTerminal);
	}

	/**
	 * Returns the encoded process-wide Security public key, not the RSA pair that register
	 * generates for pairing.
	 */
	@Override
	public byte[] getPublicKey() throws NoSuchAlgorithmException {
		return Security.getInstance().getPublicKey().getEncoded();
	}
	
	/**
	 * Sends SECURITY/TEST_MAC with a fresh counter and MAC, so a success exercises the network
	 * path and the counter and MAC stamping end to end. Any result other than "-1" throws with the
	 * terminal's RESPONSE_TEXT, so this method reports failure only by exception.
	 */
	@Override
	public boolean ping(Store store, Terminal terminal) throws Exception {
		Document request = Documents.create("TRANSACTION");
		Element docElement = request.getDocumentElement();
		Documents.addElement(docElement, "FUNCTION_TYPE", "SECURITY");
		Documents.addElement(docElement, "COMMAND", "TEST_MAC");
		Documents.addElement(docElement, "MAC_LABEL", paymentTerminal.getTerminalParam(terminal, "MAC_LABEL"));
		addCounter(store, terminal, request);
		
		Document responseXml = send(store, terminal, request);
		Element responseDocElement = responseXml.getDocumentElement();
		
		// The fallback "990099" is not "-1", so a reply without RESULT_CODE is treated as a
		// failure as well.
		if (!"-1".equals(Documents.selectFirst(responseDocElement, "RESULT_CODE", "990099"))) {
			throw new Exception(Documents.selectFirst(responseDocElement, "RESPONSE_TEXT", "Unknown Error"));
		}
		
		return true;
	}
	
	/**
	 * Drives the terminal to no open session whatever the local depth. From depth 0, START raises
	 * it to 1 and FINISH lowers it to 0. If START throws, the depth is set to 1 so endSession
	 * still takes the branch that sends FINISH. Whatever path is taken, the final check leaves
	 * sessionInProgress at zero.
	 */
	@Override
	public boolean reset(Store store, Terminal terminal) throws Exception {
		try {
			startSession(store, terminal);
		} catch (Exception ignore) {
		}
		
		synchronized (lock) {
			if (!isSessionInProgress()) {
				sessionInProgress = 1;
			}
			
			try {
				endSession(store, terminal);
			} catch (Exception ex) {
			}
			
			if (isSessionInProgress()) {
				sessionInProgress = 0;
			}
		}
		
		// Makes the next stamped request fetch GET_COUNTER again instead of continuing the local
		// sequence.
		counter = -1;
		
		return true;
	}
	
	/**
	 * Loads the terminal's current counter only while the cached value is -1. This request has a
	 * MAC label but no COUNTER or MAC, since it is how the counter is obtained. Its only caller,
	 * getNextCounter, already holds the lock.
	 */
	private void getCounter(Store store, Terminal terminal) throws Exception {
		if (counter == -1) {
			Document request = Documents.create("TRANSACTION");
			Element docElement = request.getDocumentElement();
			Documents.addElement(docElement, "FUNCTION_TYPE", "ADMIN");
			Documents.addElement(docElement, "COMMAND", "GET_COUNTER");
			Documents.addElement(docElement, "MAC_LABEL", paymentTerminal.getTerminalParam(terminal, "MAC_LABEL"));
			Document responseXml = send(store, terminal, request);
			Element responseDocElement = responseXml.getDocumentElement();
			
			if (!"-1".equals(Documents.selectFirst(responseDocElement, "RESULT_CODE", "990099"))) {
				throw new Exception(Documents.selectFirst(responseDocElement, "RESPONSE_TEXT", "Unknown Error"));
			}
			
			// A reply without COUNTER falls back to "0", so the first stamped request then uses 1.
			// Text that is not a number throws NumberFormatException, and counter stays -1.
			counter = Integer.parseInt(Documents.selectFirst(responseDocElement, "COUNTER", "0"));
		}
	}

	/**
	 * Pre-increments, so the value sent is one past the terminal's last reported counter:
	 * GET_COUNTER returning 41 makes this call return 42 and the next one 43. A failed fetch is
	 * printed and rethrown with counter still at -1, so the following call retries the fetch.
	 */
	private int getNextCounter(Store store, Terminal terminal) throws Exception {
		synchronized (lock) {
			try {
				getCounter(store, terminal);
			} catch (Exception ex) {
				ex.printStackTrace();
				throw ex;
			}
			
			return ++counter;
		}
	}
	
	/**
	 * Registration is judged only by a stored MAC_KEY parameter. Neither MAC_LABEL nor the
	 * terminal itself is consulted.
	 */
	@Override
	public boolean isRegistered(Store store, Terminal terminal) throws Exception {
		return paymentTerminal.getTerminalParam(terminal, "MAC_KEY") != null;
	}

	/**
	 * Pairs with the terminal using the entry code. It sends a fresh RSA public key, receives a
	 * MAC label and a MAC key encrypted under that key, decrypts the key with the matching private
	 * key, and stores both values on the store server through StoreClient and in the local
	 * terminal parameters. The key pair exists only for this call. This request carries no COUNTER
	 * or MAC because no MAC key exists yet.
	 */
	@Override
	public boolean register(Store store, Terminal terminal, String code) throws Exception {
		// Generate a 2048-bit RSA key pair
		KeyPairGenerator keyGen = KeyPairGenerator.getInstance("RSA");
		keyGen.initialize(2048);
		KeyPair keypair = keyGen.genKeyPair();
		
		if (paymentTerminal.isDebug()) {
			// Get the public key as base64 encoded text.
			System.out.println("Public key is (as base64) " + DatatypeConverter.printBase64Binary(keypair.getPublic().getEncoded()));
		}
		
		Document request = Documents.create("TRANSACTION");
		Element docElement = request.getDocumentElement();
		Documents.addElement(docElement, "FUNCTION_TYPE", "SECURITY");
		Documents.addElement(docElement, "COMMAND", "REGISTER");
		Documents.addElement(docElement, "ENTRY_CODE", code);
		// getEncoded gives the X.509 encoding of the RSA public key, sent here as base64 text.
		Documents.addElement(docElement, "KEY", DatatypeConverter.printBase64Binary(keypair.getPublic().getEncoded()));
		
		Document responseXml = send(store, terminal, request);
		Element responseDocElement = responseXml.getDocumentElement();
		
		if (!"-1".equals(Documents.selectFirst(responseDocElement, "RESULT_CODE", "990099"))) {
			throw new Exception(Documents.selectFirst(responseDocElement, "RESPONSE_TEXT", "Unknown Error"));
		}
		
		// MAC_LABEL and MAC_KEY must both be present and non-empty. If either is missing the
		// method throws before anything is stored.
		String macLabel = Documents.selectFirst(responseDocElement, "MAC_LABEL", null);
		
		if (null == macLabel || macLabel.isEmpty()) {
			throw new Exception("MAC_LABEL was not returned");
		}
		
		String encryptedMACKey = Documents.selectFirst(responseDocElement, "MAC_KEY", null);

		if (null == encryptedMACKey || encryptedMACKey.isEmpty()) {
			throw new Exception("MAC_KEY was not returned");
		}
		
		// The MAC key arrives base64 encoded and encrypted with RSA and PKCS#1 v1.5 padding.
		// doFinal throws if it was not encrypted under the public key just sent.
		byte[] macKeyBase64Decoded = DatatypeConverter.parseBase64Binary(encryptedMACKey);
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.DECRYPT_MODE, keypair.getPrivate());
		byte[] macKey = cipher.doFinal(macKeyBase64Decoded);
		
		// Each value is written to the store server first and then locally, MAC_KEY before
		// MAC_LABEL, so a later failure leaves the earlier writes in place. The raw key is stored
		// base64 encoded, which is the form addCounter decodes.
		StoreClient storeClient = new StoreClient(Long.toString(store.getId()), store.getPassword());
		storeClient.addParam(StoreClient.getServerUrl(store), store, ValvaZa.getTerminal(),
				paymentTerminal.getTerminalParamKey("MAC_KEY"), DatatypeConverter.printBase64Binary(macKey));
		paymentTerminal.addTerminalParam(terminal, "MAC_KEY", DatatypeConverter.printBase64Binary(macKey));
		storeClient.addParam(StoreClient.getServerUrl(store), store, ValvaZa.getTerminal(),
				paymentTerminal.getTerminalParamKey("MAC_LABEL"), macLabel);
		paymentTerminal.addTerminalParam(terminal, "MAC_LABEL", macLabel);
		
		return true;
	}

	/**
	 * Drops this registration on the terminal, identified by MAC_LABEL and the entry code, without
	 * COUNTER or MAC. Only after a "-1" result are MAC_KEY and MAC_LABEL removed from the store
	 * server and locally, which turns isRegistered false.
	 */
	@Override
	public boolean unregister(Store store, Terminal terminal, String code) throws Exception {
		Document request = Documents.create("TRANSACTION");
		Element docElement = request.getDocumentElement();
		Documents.addElement(docElement, "FUNCTION_TYPE", "SECURITY");
		Documents.addElement(docElement, "COMMAND", "UNREGISTER");
		Documents.addElement(docElement, "MAC_LABEL", paymentTerminal.getTerminalParam(terminal, "MAC_LABEL"));
		Documents.addElement(docElement, "ENTRY_CODE", code);

		Document responseXml = send(store, terminal, request);
		Element responseDocElement = responseXml.getDocumentElement();
		
		if (!"-1".equals(Documents.selectFirst(responseDocElement, "RESULT_CODE", "990099"))) {
			throw new Exception(Documents.selectFirst(responseDocElement, "RESPONSE_TEXT", "Unknown Error"));
		}
		
		StoreClient storeClient = new StoreClient(Long.toString(store.getId()), store.getPassword());
		storeClient.removeParam(StoreClient.getServerUrl(store), store, ValvaZa.getTerminal(),
				paymentTerminal.getTerminalParamKey("MAC_KEY"));
		storeClient.removeParam(StoreClient.getServerUrl(store), store, ValvaZa.getTerminal(),
				paymentTerminal.getTerminalParamKey("MAC_LABEL"));
		paymentTerminal.removeTerminalParam(terminal, "MAC_KEY");
		paymentTerminal.removeTerminalParam(terminal, "MAC_LABEL");

		return true;
	}

	/**
	 * Works like unregister but sends UNREGISTERALL without an entry code. The cleanup afterwards
	 * removes this terminal's own MAC_KEY and MAC_LABEL.
	 */
	@Override
	public boolean unregisterAll(Store store, Terminal terminal) throws Exception {
		Document request = Documents.create("TRANSACTION");
		Element docElement = request.getDocumentElement();
		Documents.addElement(docElement, "FUNCTION_TYPE", "SECURITY");
		Documents.addElement(docElement, "COMMAND", "UNREGISTERALL");
		Documents.addElement(docElement, "MAC_LABEL", paymentTerminal.getTerminalParam(terminal, "MAC_LABEL"));
		
		Document responseXml = send(store, terminal, request);
		Element responseDocElement = responseXml.getDocumentElement();
		
		if (!"-1".equals(Documents.selectFirst(responseDocElement, "RESULT_CODE", "990099"))) {
			throw new Exception(Documents.selectFirst(responseDocElement, "RESPONSE_TEXT", "Unknown Error"));
		}
		
		StoreClient storeClient = new StoreClient(Long.toString(store.getId()), store.getPassword());
		storeClient.removeParam(StoreClient.getServerUrl(store), store, ValvaZa.getTerminal(),
				paymentTerminal.getTerminalParamKey("MAC_KEY"));
		storeClient.removeParam(StoreClient.getServerUrl(store), store, ValvaZa.getTerminal(),
				paymentTerminal.getTerminalParamKey("MAC_LABEL"));
		paymentTerminal.removeTerminalParam(terminal, "MAC_KEY");
		paymentTerminal.removeTerminalParam(terminal, "MAC_LABEL");
		
		return true;
	}

	/**
	 * Reads the depth under the lock. Callers that already hold the lock re-enter it here.
	 */
	@Override
	public boolean isSessionInProgress() {
		boolean isSessionInProgress = false;
		
		synchronized (lock) {
			isSessionInProgress = sessionInProgress > 0;
		}
		
		return isSessionInProgress;
	}
	
	/**
	 * Talks to the terminal only when the depth is 0: it sends SESSION/START, and a failure throws
	 * with the depth still 0. Nested calls only increase the count, so each one must be matched by
	 * endSession. Returns true when the depth ends positive.
	 */
	@Override
	public boolean startSession(Store store, Terminal terminal) throws Exception {
		boolean isSessionInProgress = false;
		
		synchronized (lock) {
			if (!isSessionInProgress()) {
				Document request = Documents.create("TRANSACTION");
				Element docElement = request.getDocumentElement();
				Documents.addElement(docElement, "FUNCTION_TYPE", "SESSION");
				Documents.addElement(docElement, "COMMAND", "START");
				Documents.addElement(docElement, "STORE_NUM", Long.toString(store.getId()));
				Documents.addElement(docElement, "MAC_LABEL", paymentTerminal.getTerminalParam(terminal, "MAC_LABEL"));
				// addCounter runs before INVOICE is built, so counter already holds the value just
				// stamped. INVOICE keeps at most the last six digits, so counter 1234567 gives
				// "234567".
				addCounter(store, terminal, request);
				String invoice = Integer.toString(counter);
				Documents.addElement(docElement, "INVOICE", invoice.length() > 6 ? invoice.substring(invoice.length() - 6) : invoice);
				
				Document responseXml = send(store, terminal, request);
				Element responseDocElement = responseXml.getDocumentElement();
				
				if (!"-1".equals(Documents.selectFirst(responseDocElement, "RESULT_CODE", "990099"))) {
					throw new Exception(Documents.selectFirst(responseDocElement, "RESPONSE_TEXT", "Unknown Error"));
				}
				
				sessionInProgress++;
			} else {
				sessionInProgress++;
			}
			
			isSessionInProgress = isSessionInProgress();
		}
		
		return isSessionInProgress;
	}

	/**
	 * Mirror of startSession. Above depth 1 it only decrements. At depth 0 it does nothing and
	 * returns true. At exactly 1 it sends SESSION/FINISH, and on success drops to 0 and clears
	 * every line-item cache. A failed FINISH throws with the depth still 1 and the caches intact.
	 */
	@Override
	public boolean endSession(Store store, Terminal terminal) throws Exception {
		boolean endedSession = false;
		
		synchronized (lock) {
			if (!isSessionInProgress() || sessionInProgress > 1) {
				if (isSessionInProgress()) {
					sessionInProgress--;
				}
			} else {
				Document request = Documents.create("TRANSACTION");
				Element docElement = request.getDocumentElement();
				Documents.addElement(docElement, "FUNCTION_TYPE", "SESSION");
				Documents.addElement(docElement, "COMMAND", "FINISH");
				Documents.addElement(docElement, "MAC_LABEL", paymentTerminal.getTerminalParam(terminal, "MAC_LABEL"));
				addCounter(store, terminal, request);
				
				Document responseXml = send(store, terminal, request);
				Element responseDocElement = responseXml.getDocumentElement();
				
				if (!"-1".equals(Documents.selectFirst(responseDocElement, "RESULT_CODE", "990099"))) {
					throw new Exception(Documents.selectFirst(responseDocElement, "RESPONSE_TEXT", "Unknown Error"));
				}
				
				sessionInProgress--;
				// orderRemoteId is left as it is, so displaying the same order again after the
				// session finds empty caches and re-adds every item.
				lineItemIdsByRemoteId.clear();
				offersByRemoteId.clear();
				descriptionByRemoteId.clear();
				unitPriceByRemoteId.clear();
				quantitiesByRemoteId.clear();
			}
			
			endedSession = !isSessionInProgress();
		}
		
		return endedSession;
	}

	@Override
	public boolean supportsAuthorizedManualEntry() {
		return true;
	}

	/**
	 * Computes HMAC-SHA256 with the raw MAC key bytes over the UTF-8 decimal text of the counter
	 * and returns it base64 encoded. For counter 42 the MAC covers the two bytes of "42".
	 */
	private static String printMacAsBase64(byte[] macKey, String counter) throws Exception {
		SecretKeySpec signingKey = new SecretKeySpec(macKey, "AES");
		Mac mac = Mac.getInstance("HmacSHA256");
		mac.init(signingKey);
		
		byte[] counterMac = mac.doFinal(counter.getBytes("UTF-8"));
		
		return DatatypeConverter.printBase64Binary(counterMac);
	}

	/**
	 * Opens a new TCP connection per request to the configured IP and port, writes the request,
	 * parses one response document from the stream and closes the socket in finally. No connection
	 * is reused, and a failure to close is only printed. Any connect, write or parse failure
	 * propagates to the caller.
	 */
	private Document send(Store store, Terminal terminal, Document request) throws Exception {
		Socket socket = null;
		
		try {
			if (paymentTerminal.isDebug()) {
				System.out.println("request: \n" + Documents.print(request, true));
			}

			// Without a connect timeout the constructor connects at once with no explicit limit.
			// With one, the socket is created unconnected and connected under that limit.
			if (paymentTerminal.getConnectTimeout() == null) {
				socket = new Socket(paymentTerminal.getIp(), paymentTerminal.getPort());
			} else {
				socket = new Socket();
				socket.connect(new InetSocketAddress(paymentTerminal.getIp(), paymentTerminal.getPort()), paymentTerminal.getConnectTimeout());
			}
			
			// A read timeout, when configured, bounds the wait for the reply. Otherwise the parse
			// can block until the terminal answers or closes.
			if (paymentTerminal.getReadTimeout() != null) {
				socket.setSoTimeout(paymentTerminal.getReadTimeout());
			}
			
			Documents.write(request, socket.getOutputStream());
			
			Document response = Documents.parse(new BufferedInputStream(socket.getInputStream()));
			
			if (paymentTerminal.isDebug()) {
				System.out.println("response: \n" + Documents.print(response, true));
			}
			
			return response;
		} finally {
			if (null != socket && !socket.isClosed()) {
				try {
					socket.close();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Sends nothing and reports success.
	 */
	@Override
	public boolean openBatch(Store store, Terminal terminal) throws Exception {
		return true;
	}
	
	/**
	 * Reconciles the local payments against the terminal's transaction report before settling. It
	 * searches from the store's opening time to now, crosses off each payment whose reported
	 * command, amount and tip match, and settles through forceCloseBatch only when nothing is left
	 * unmatched and no voided payment is still pending. Otherwise the returned Status has its
	 * error flag set and no message. The caller's map is cloned, so that map is not modified.
	 */
	@Override
	public Status closeBatch(Store store,Terminal terminal, TreeMap<String, Payment> payments) throws Exception {
		Status status = new Status();
		String startDate = null;
		String startTime = null;
		int maxReturned = 8000;
		
		Document responseXml = send(store, terminal, createTransSearchRequest(store, terminal, startDate, startTime, maxReturned));
		Element responseDocElement = responseXml.getDocumentElement();
		String resultCode = Documents.selectFirst(responseDocElement, "RESULT_CODE", "");
		TreeMap<String, Payment> remainingPayments = (TreeMap<String, Payment>)payments.clone();
		
		// Stays an error unless settlement runs. The unmatched path returns this status unchanged.
		status.setError(true);
		
		// A first search answered with RESULT_CODE "59042" is repeated with 70 records per page,
		// and 70 then also drives the paging test below.
		if (resultCode.equals("59042")) {
			maxReturned = 70;
			
			responseXml = send(store, terminal, createTransSearchRequest(store, terminal, startDate, startTime, maxReturned));
			responseDocElement = responseXml.getDocumentElement();
		}

		// NUM_RECORDS_FOUND must be numeric. A missing value falls back to "", and
		// Integer.parseInt then throws.
		int numRecordsFound = Integer.parseInt(Documents.selectFirst(responseDocElement, "NUM_RECORDS_FOUND", ""));
		TreeSet<String> toBeVoided = new TreeSet<>();
		
		// Each pass handles one page. startDate and startTime end up holding the last record's
		// TRANS_DATE and TRANS_TIME, which become the start of the next search.
		while (numRecordsFound > 0) {
			Vector<Element> records = numRecordsFound == 0 ? new Vector<Element>() : XmlUtils.getChildElements(XmlUtils.getChildElement(responseDocElement, "RECORDS"), "RECORD");
			boolean skipFirst = false;
			
			for (Element record : records) {
				if (!skipFirst) {
					String ctroutd = Documents.selectFirst(record, "CTROUTD", "");
					String command = Documents.selectFirst(record, "COMMAND", "");
					resultCode = Documents.selectFirst(record, "RESULT_CODE", "");
					
					// A record with result "4" and command SALE, PRE_AUTH, POST_AUTH or CREDIT
					// matches a payment with the same CTROUTD when getCommand agrees, TRANS_AMOUNT
					// equals getTotal, and TIP_AMOUNT equals tip plus gratuity. A payment with tip
					// 300 and gratuity 100 needs TIP_AMOUNT 400.
					if (resultCode.equals("4") && (command.equals("SALE") || command.equals("PRE_AUTH") || command.equals("POST_AUTH") || command.equals("CREDIT"))) {
						long transAmount = Formatter.parseAmount(Documents.selectFirst(record, "TRANS_AMOUNT", ""));
						long tipAmount = Formatter.parseAmount(Documents.selectFirst(record, "TIP_AMOUNT", ""));
						Payment payment = remainingPayments.get(ctroutd);
						
						if (payment != null) {
							if (getCommand(payment).equals(command) && payment.getTotal() == transAmount && payment.getTip() + payment.getGratuity() == tipAmount) {
								remainingPayments.remove(ctroutd);
								toBeVoided.remove(ctroutd);
							} else if (payment.isVoid()) {
								toBeVoided.add(ctroutd);
							}
						}
					} else if (resultCode.equals("7") && command.equals("VOID")) {
						Payment payment = remainingPayments.get(ctroutd);
						
						if (payment != null && payment.isVoid()) {
							remainingPayments.remove(ctroutd);
							toBeVoided.remove(ctroutd);
						}
					}
					
					startDate = Documents.selectFirst(record, "TRANS_DATE", "");
					startTime = Documents.selectFirst(record, "TRANS_TIME", "");
				}
			}
			
			// When more records exist than one page returned, the search is repeated from the last
			// seen date and time and its own NUM_RECORDS_FOUND decides whether another pass
			// follows.
			if (numRecordsFound > maxReturned) {
				responseXml = send(store, terminal, createTransSearchRequest(store, terminal, startDate, startTime, maxReturned));
				responseDocElement = responseXml.getDocumentElement();
				numRecordsFound = Integer.parseInt(Documents.selectFirst(responseDocElement, "NUM_RECORDS_FOUND", ""));
				skipFirst = true;
			} else {
				numRecordsFound = 0;
			}
		}
		
		// Settles only when everything matched. With three payments of which two appear in the
		// report, remainingPayments still holds one, so settlement is skipped.
		if (remainingPayments.isEmpty() && toBeVoided.isEmpty()) {
			status = forceCloseBatch(store, terminal, remainingPayments);
		}
		
		return status;
	}

	/**
	 * Builds a TRANSEARCH report request that runs from the given start up to the current moment.
	 * A null start uses the store's opening date and time. The request asks only for the seven
	 * fields closeBatch reads. Dates use yyyy.MM.dd and times HH:mm:ss in the JVM's default time
	 * zone. The request is already stamped, so each call consumes one counter value even before it
	 * is sent.
	 */
	private Document createTransSearchRequest(Store store, Terminal terminal, String startDate, String startTime, int maxReturned) throws Exception {
		SimpleDateFormat date = new SimpleDateFormat("yyyy.MM.dd");
		SimpleDateFormat time = new SimpleDateFormat("HH:mm:ss");
		Date now = new Date();
		Document request = Documents.create("TRANSACTION");
		Element docElement = request.getDocumentElement();
		Documents.addElement(docElement, "FUNCTION_TYPE", "REPORT");
		Documents.addElement(docElement, "COMMAND", "TRANSEARCH");
		Documents.addElement(docElement, "MAX_NUM_RECORDS_RETURNED", Integer.toString(maxReturned));
		Element searchFields = Documents.addElement(docElement, "SEARCHFIELDS", "");
		Documents.addElement(searchFields, "START_TRANS_DATE", startDate == null ? date.format(store.getOpenedOn()) : startDate);
		Documents.addElement(searchFields, "START_TRANS_TIME", startTime == null ? time.format(store.getOpenedOn()) : startTime);
		Documents.addElement(searchFields, "END_TRANS_DATE", date.format(now));
		Documents.addElement(searchFields, "END_TRANS_TIME", time.format(now));
		Element responseFields = Documents.addElement(docElement, "RESPONSEFIELDS", "");
		Documents.addElement(responseFields, "COMMAND", "");
		Documents.addElement(responseFields, "CTROUTD", "");
		Documents.addElement(responseFields, "RESULT_CODE", "");
		Documents.addElement(responseFields, "TRANS_AMOUNT", "");
		Documents.addElement(responseFields, "TIP_AMOUNT", "");
		Documents.addElement(responseFields, "TRANS_DATE", "");
		Documents.addElement(responseFields, "TRANS_TIME", "");
		Documents.addElement(docElement, "MAC_LABEL", paymentTerminal.getTerminalParam(terminal, "MAC_LABEL"));
		addCounter(store, terminal, request);
		
		return request;
	}
	
	/**
	 * Sends BATCH/SETTLE without any reconciliation, and the payments map is not read. Only
	 * RESULT_CODE "21" clears the error flag, and RESPONSE_TEXT becomes the status message in both
	 * cases.
	 */
	@Override
	public Status forceCloseBatch(Store store, Terminal terminal, TreeMap<String, Payment> payments) throws Exception {
		Status status = new Status();
		Document request = Documents.create("TRANSACTION");
		Element docElement = request.getDocumentElement();
		status.setError(true);
		Documents.addElement(docElement, "FUNCTION_TYPE", "BATCH");
		Documents.addElement(docElement, "COMMAND", "SETTLE");
		Documents.addElement(docElement, "MAC_LABEL", paymentTerminal.getTerminalParam(terminal, "MAC_LABEL"));
		addCounter(store, terminal, request);
		
		Document responseXml = send(store, terminal, request);
		Element responseDocElement = responseXml.getDocumentElement();
		
		if ("21".equals(Documents.selectFirst(responseDocElement, "RESULT_CODE", ""))) {
			status.setError(false);
		}
		
		status.setMessage(Documents.selectFirst(responseDocElement, "RESPONSE_TEXT", ""));
		
		return status;
	}

	/**
	 * Gives the report command closeBatch expects for a payment. The checks run in order, so a
	 * voided payment is "VOID" whatever its type, and an order of type -9 gives "CREDIT" before
	 * the payment type is looked at. Types other than 2, 3, 4 and 10 give an empty string.
	 */
	private String getCommand(Payment payment) {
		String command = "";
		
		if (payment.isVoid()) {
			command = "VOID";
		} else if (payment.getOrder().getType() == -9) {
			command = "CREDIT";
		} else if (payment.getType() == 10) {
			command = "PRE_AUTH";
		} else if (payment.getType() == 2 || payment.getType() == 3 || payment.getType() == 4) {
			command = "SALE";
		}
		
		return command;
	}

	/**
	 * Translates the internal payment type into PAYMENT_TYPE text. Types 2 and 10 are both sent as
	 * CREDIT, and unlisted types return null.
	 */
	private String getPaymentType(int paymentType) {
		String type = null;
		
		switch (paymentType) {
		case 6:
			type = "CHECK_SALE";
			break;
		case 2:
		case 10:
			type = "CREDIT";
			break;
		case 3:
			type = "DEBIT";
			break;
		case 4:
			type = "GIFT";
			break;
		}
		
		return type;
	}
	
	/**
	 * Matches PAYMENT_MEDIA text without regard to case, through toUpperCase, and turns it into an
	 * internal card type code. Anything unlisted maps to 1. A null argument would throw, but
	 * callers pass the reply value with a non-null fallback.
	 */
	private int getCardType(String cardType) {
		int type = 1;
		
		switch (cardType.toUpperCase()) {
		case "AMERICAN EXPRESS":
		case "AMEX":
			type = 2;
			break;
		case "CARTE BLANCHE":
			type = 7;
			break;
		case "DINERS":
			type = 6;
			break;
		case "DISCOVER":
			type = 5;
			break;
		case "JCB":
			type = 8;
			break;
		case "M/C":
		case "MASTERCARD":
			type = 4;
			break;
		case "VISA":
			type = 3;
			break;
		}
		
		return type;
	}

	/**
	 * Shared by sale, authorize and adjust. Payment type 10 uses tab commands, OPEN_TAB to
	 * authorize and CLOSE_TAB to capture; other types use AUTH or CAPTURE. On approval, the reply
	 * fields are copied onto the payment and contact, and the approved amount is split back into
	 * sub-total, gratuity and tip.
	 */
	private boolean authorizeCapture(Store store, Terminal terminal, Payment payment, Contact contact, long subTotal, boolean capture) throws Exception {
		boolean approved = false;
		Document request = Documents.create("TRANSACTION");
		Element docElement = request.getDocumentElement();
		Documents.addElement(docElement, "FUNCTION_TYPE", "PAYMENT");
		
		if (payment.getType() == 10) {
			Documents.addElement(docElement, "COMMAND", capture ? "CLOSE_TAB" : "OPEN_TAB");
		} else {
			Documents.addElement(docElement, "COMMAND", capture ? "CAPTURE" : "AUTH");
			
			// A separate TIP_AMOUNT goes only with a non-tab capture whose tip plus gratuity is
			// non-zero. The same sum is also part of TRANS_AMOUNT.
			if (capture && payment.getTip() + payment.getGratuity() != 0) {
				Documents.addElement(docElement, "TIP_AMOUNT", Formatter.formatAmount(payment.getTip() + payment.getGratuity(), false));
			}
		}
		
		// subTotal 2000 with tip 300 and gratuity 100 sends 2400 before Formatter.formatAmount
		// renders it.
		Documents.addElement(docElement, "TRANS_AMOUNT", Formatter.formatAmount(subTotal + payment.getTip() + payment.getGratuity(), false));
		Documents.addElement(docElement, "PAYMENT_TYPE", getPaymentType(payment.getType()));
		
		// A tab that already has an approval and a reference number sends that reference as
		// CTROUTD, so closing the tab refers to the transaction the earlier OPEN_TAB returned.
		if (payment.getApproval() != null && payment.getApproval().length() > 0 && payment.getType() == 10 && payment.getReferenceNumber() != null && !payment.getReferenceNumber().isEmpty()) {
			Documents.addElement(docElement, "CTROUTD", payment.getReferenceNumber());
		}
		
		Documents.addElement(docElement, "FORCE_FLAG", "TRUE");
		Documents.addElement(docElement, "MAC_LABEL", paymentTerminal.getTerminalParam(terminal, "MAC_LABEL"));
		
		if (payment.getCardEntryMode() == 1) {
			Documents.addElement(docElement, "MANUAL_ENTRY", "TRUE");
		}
		
		addCounter(store, terminal, request);
		
		Document responseXml = send(store, terminal, request);
		Element responseDocElement = responseXml.getDocumentElement();
		String resultCode = Documents.selectFirst(responseDocElement, "RESULT_CODE", "");
		
		// Result "4" approves a capture and "5" approves an authorization. Any other code,
		// including a missing one, takes the decline branch.
		if (resultCode.equals(capture ? "4" : "5")) {
			long approvedAmount = Formatter.parseAmount(Documents.selectFirst(responseDocElement, "APPROVED_AMOUNT", "0"));
			long cashBackAmount = Formatter.parseAmount(Documents.selectFirst(responseDocElement, "CASHBACK_AMNT", "0"));
			Formatter.parseAmount(Documents.selectFirst(responseDocElement, "TIP_AMOUNT", "0"));
			String authCode = Documents.selectFirst(responseDocElement, "AUTH_CODE", "");
			String ctroutd = Documents.selectFirst(responseDocElement, "CTROUTD", "");
			String acctNum = Documents.selectFirst(responseDocElement, "ACCT_NUM", "");
			String balance = Documents.selectFirst(responseDocElement, "AVAILABLE_BALANCE", "");
			String cardHolder = Documents.selectFirst(responseDocElement, "CARDHOLDER", "");
			String media = Documents.selectFirst(responseDocElement, "PAYMENT_MEDIA", "");
			String signatureData = Documents.selectFirst(responseDocElement, "SIGNATUREDATA", "");
			String mimeType = Documents.selectFirst(responseDocElement, "MIME_TYPE", "");
			payment.setResponseCode("0");
			payment.setReferenceNumber(ctroutd);
			payment.setApproval(authCode);
			payment.setNumber(acctNum);
			payment.setCardType(getCardType(media));
			// The contact's phone and e-mail are overwritten on every approval, with "" when the
			// reply lacks LTY_PHONE or LTY_EMAIL.
			contact.setHomeNumber(Documents.selectFirst(responseDocElement, "LTY_PHONE", ""));
			contact.setEmailAddress(Documents.selectFirst(responseDocElement, "LTY_EMAIL", ""));

			// SIGNATUREDATA is base64. The decoded bytes and the MIME type are stored only when
			// signature data is present.
			if (null != signatureData && !signatureData.isEmpty()) {
				payment.setCaptured(Base64.decode(signatureData.getBytes()));
				payment.setMimeType(mimeType);
			}			
			
			if (balance.length() > 0) {
				payment.setBalance(Formatter.parseAmount(balance));
			}
			
			if (cardHolder.length() > 0) {
				payment.setName(cardHolder);
			}
			
			// Cash back is recorded as change and taken out of the approved amount before the
			// split: approved 3000 with cash back 500 leaves 2500 to allocate.
			if (cashBackAmount > 0) {
				payment.setChange(cashBackAmount);
				approvedAmount -= cashBackAmount;
			}
			
			// With subTotal 2000 and gratuity 100: approved 2400 sets tip 300, approved 2050 sets
			// gratuity 50 and tip 0, and approved 1800 becomes the new sub-total with gratuity and
			// tip cleared. An approval equal to subTotal also takes the last branch.
			if (approvedAmount > subTotal) {
				payment.setSubTotal(subTotal);
				
				if (approvedAmount > payment.getSubTotal() + payment.getGratuity()) {
					payment.setTip(approvedAmount - payment.getSubTotal() - payment.getGratuity());
				} else {
					payment.setGratuity(approvedAmount - payment.getSubTotal());
					payment.setTip(0);
				}
			} else {
				payment.setSubTotal(approvedAmount);
				payment.setGratuity(0);
				payment.setTip(0);
			}
			
			approved = true;
		} else {
			// A failure keeps the terminal's code as the response code, except that "0" is
			// rewritten to "1", so "0" stays reserved for the approvals set above.
			payment.setResponseCode(resultCode.equals("0") ? "1" : resultCode);
			payment.setResponseMsg(Documents.selectFirst(responseDocElement, "RESPONSE_TEXT", ""));
		}
		
		return approved;
	}

	/**
	 * Authorizes and captures in a single request for the payment's current sub-total.
	 */
	@Override
	public boolean sale(Store store, Terminal terminal, Payment payment, Contact contact) throws Exception {
		return authorizeCapture(store, terminal, payment, contact, payment.getSubTotal(), true);
	}

	/**
	 * Authorization only, with AUTH or OPEN_TAB, for the payment's current sub-total.
	 */
	@Override
	public boolean authorize(Store store, Terminal terminal, Payment payment, Contact contact) throws Exception {
		return authorizeCapture(store, terminal, payment, contact, payment.getSubTotal(), false);
	}

	/**
	 * Sends a CREDIT for the sub-total alone, without tip or gratuity, and treats result "4" as
	 * approval. Amounts are reallocated only when the approved figure differs from getTotal, and
	 * unlike authorizeCapture the sub-total is kept when the approval exceeds it. No cash back is
	 * handled.
	 */
	@Override
	public boolean refund(Store store, Terminal terminal, Payment payment, Contact contact) throws Exception {
		boolean approved = false;
		Document request = Documents.create("TRANSACTION");
		Element docElement = request.getDocumentElement();
		Documents.addElement(docElement, "FUNCTION_TYPE", "PAYMENT");
		Documents.addElement(docElement, "COMMAND", "CREDIT");
		Documents.addElement(docElement, "TRANS_AMOUNT", Formatter.formatAmount(payment.getSubTotal(), false));
		Documents.addElement(docElement, "PAYMENT_TYPE", getPaymentType(payment.getType()));
		Documents.addElement(docElement, "MAC_LABEL", paymentTerminal.getTerminalParam(terminal, "MAC_LABEL"));
		
		if (payment.getCardEntryMode() == 1) {
			Documents.addElement(docElement, "MANUAL_ENTRY", "TRUE");
		}
		
		addCounter(store, terminal, request);
		
		Document responseXml = send(store, terminal, request);
		Element responseDocElement = responseXml.getDocumentElement();
		String resultCode = Documents.selectFirst(responseDocElement, "RESULT_CODE", "");
		
		if (resultCode.equals("4")) {
			long approvedAmount = Formatter.parseAmount(Documents.selectFirst(responseDocElement, "APPROVED_AMOUNT", "0"));
			String authCode = Documents.selectFirst(responseDocElement, "AUTH_CODE", "");
			String ctroutd = Documents.selectFirst(responseDocElement, "CTROUTD", "");
			String acctNum = Documents.selectFirst(responseDocElement, "ACCT_NUM", "");
			String cardHolder = Documents.selectFirst(responseDocElement, "CARDHOLDER", "");
			String media = Documents.selectFirst(responseDocElement, "PAYMENT_MEDIA", "");
			payment.setResponseCode("0");
			payment.setReferenceNumber(ctroutd);
			payment.setApproval(authCode);
			payment.setNumber(acctNum);
			payment.setCardType(getCardType(media));
			contact.setHomeNumber(Documents.selectFirst(responseDocElement, "LTY_PHONE", ""));
			contact.setEmailAddress(Documents.selectFirst(responseDocElement, "LTY_EMAIL", ""));
			
			if (cardHolder.length() > 0) {
				payment.setName(cardHolder);
			}
			
			// With sub-total 2000 and gratuity 100, an approval of 2150 that differs from getTotal
			// sets tip 50, while 1500 becomes the sub-total with gratuity and tip 0.
			if (approvedAmount != payment.getTotal()) {
				if (approvedAmount > payment.getSubTotal()) {
					if (approvedAmount > payment.getSubTotal() + payment.getGratuity()) {
						payment.setTip(approvedAmount - payment.getSubTotal() - payment.getGratuity());
					} else {
						payment.setGratuity(approvedAmount - payment.getSubTotal());
						payment.setTip(0);
					}
				} else {
					payment.setSubTotal(approvedAmount);
					payment.setGratuity(0);
					payment.setTip(0);
				}
			}
			
			approved = true;
		} else {
			payment.setResponseCode(resultCode.equals("0") ? "1" : resultCode);
			payment.setResponseMsg(Documents.selectFirst(responseDocElement, "RESPONSE_TEXT", ""));
		}
		
		return approved;
	}

	@Override
	public boolean force(Store store, Terminal terminal, Payment payment, Contact contact) throws Exception {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	/**
	 * Voids the payment by its stored reference number, or sends DELETE_TAB for a type-10 tab.
	 * Only result "7" counts as success, and then the reference is replaced by the CTROUTD in the
	 * reply.
	 */
	@Override
	public boolean cancel(Store store, Terminal terminal, Payment payment, Contact contact) throws Exception {
		boolean approved = false;
    Document request = Documents.create("TRANSACTION");
    Element docElement = request.getDocumentElement();
    Documents.addElement(docElement, "FUNCTION_TYPE", "PAYMENT");
    
    if (payment.getType() == 10) {
    	Documents.addElement(docElement, "COMMAND", "DELETE_TAB");
    } else {
    	Documents.addElement(docElement, "COMMAND", "VOID");
    }
    
    Documents.addElement(docElement, "PAYMENT_TYPE", getPaymentType(payment.getType()));
    Documents.addElement(docElement, "CTROUTD", payment.getReferenceNumber());
    Documents.addElement(docElement, "MAC_LABEL", paymentTerminal.getTerminalParam(terminal, "MAC_LABEL"));
    addCounter(store, terminal, request);
    
    Document responseXml = send(store, terminal, request);
    Element responseDocElement = responseXml.getDocumentElement();
    String resultCode = Documents.selectFirst(responseDocElement, "RESULT_CODE", "");
    
    if (resultCode.equals("7")) {
    	String ctroutd = Documents.selectFirst(responseDocElement, "CTROUTD", "");
    	payment.setResponseCode("0");
			payment.setReferenceNumber(ctroutd);
			approved = true;
    } else {
    	payment.setResponseCode(resultCode.equals("0") ? "1" : resultCode);
			payment.setResponseMsg(Documents.selectFirst(responseDocElement, "RESPONSE_TEXT", ""));
    }
    
    return approved;
	}
	
	/**
	 * Changes the amounts of an existing payment. A type-10 tab is closed through authorizeCapture
	 * with the new sub-total and the tip and gratuity already on the payment. Other types send a
	 * request only when the sub-total is unchanged and tip plus gratuity differ. Any other
	 * combination sends nothing and returns false.
	 */
	@Override
	public boolean adjust(Store store, Terminal terminal, Payment payment, Contact contact, long subTotal, long gratuity, long tip) throws Exception {
		boolean approved = false;
		
		if (payment.getType() == 10) {
			approved = authorizeCapture(store, terminal, payment, contact, subTotal, true);
		} else if (payment.getSubTotal() == subTotal && payment.getTip() + payment.getGratuity() != tip + gratuity) {
			Document request = Documents.create("TRANSACTION");
	    Element docElement = request.getDocumentElement();
	    Documents.addElement(docElement, "FUNCTION_TYPE", "PAYMENT");
	    // A zero new tip plus gratuity sends RESET_TIP without TIP_AMOUNT. Otherwise ADD_TIP
	    // carries the combined figure, so tip 200 and gratuity 150 send 350.
	    Documents.addElement(docElement, "COMMAND", tip + gratuity == 0 ? "RESET_TIP" : "ADD_TIP");
	    
	    Documents.addElement(docElement, "PAYMENT_TYPE", getPaymentType(payment.getType()));
	    Documents.addElement(docElement, "CTROUTD", payment.getReferenceNumber());
	    
	    if (tip + gratuity != 0) {
	    	Documents.addElement(docElement, "TIP_AMOUNT", Formatter.formatAmount(tip + gratuity, false));
	    }
	    
	    Documents.addElement(docElement, "MAC_LABEL", paymentTerminal.getTerminalParam(terminal, "MAC_LABEL"));
	    addCounter(store, terminal, request);
	    
	    Document responseXml = send(store, terminal, request);
	    Element responseDocElement = responseXml.getDocumentElement();
	    String resultCode = Documents.selectFirst(responseDocElement, "RESULT_CODE", "");
	    
	    // Only result "17" applies the new values. Tip and gratuity are stored separately on the
	    // payment, while the terminal sees only their sum.
	    if (resultCode.equals("17")) {
	    	String ctroutd = Documents.selectFirst(responseDocElement, "CTROUTD", "");
	    	payment.setGratuity(gratuity);
	    	payment.setTip(tip);
	    	payment.setResponseCode("0");
				payment.setReferenceNumber(ctroutd);
				approved = true;
	    } else {
	    	payment.setResponseCode(resultCode.equals("0") ? "1" : resultCode);
				payment.setResponseMsg(Documents.selectFirst(responseDocElement, "RESPONSE_TEXT", ""));
	    }
		}
		
    return approved;
	}
	
	/**
	 * Used for display updates. It sends only while a session is open, and it stamps the counter
	 * at send time rather than build time. The reply is ignored, and any exception is printed
	 * instead of thrown, so callers never see a display failure. Outside a session nothing is sent
	 * and no counter is used, yet displayLineItem still updates its caches.
	 */
	private void sendRequest(Store store, Terminal terminal, Document request) {
		try {
			if (isSessionInProgress()) {
				addCounter(store, terminal, request);
				send(store, terminal, request);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Wraps one selection in a list and runs the same comparison as the full-order overload. The
	 * order's discounts are therefore synchronized as well.
	 */
	@Override
	public boolean displayLineItem(Store store, Terminal terminal, CustomerOrder order, MainSelection selection) throws Exception {
		ArrayList<MainSelection> list = new ArrayList<>(1);
		list.add(selection);
		
		return displayLineItem(store, terminal, order, list);
	}
	
	/**
	 * Synchronizes the display with every active selection of the order and with its discounts.
	 */
	@Override
	public boolean displayLineItem(Store store, Terminal terminal, CustomerOrder order) throws Exception {
		return displayLineItem(store, terminal, order, order.getActiveSelections());
	}
	
	/**
	 * Brings the display in line with the order by comparing it against the caches. New items are
	 * collected into ADD requests, sent whenever one holds 10 entries and once more at the end for
	 * the remainder. Changed items get an OVERRIDE; items carrying an offer are removed instead
	 * and then added again. Selections that left the order are not removed here. All of it runs
	 * under the lock, so counters and caches stay consistent.
	 */
	private boolean displayLineItem(Store store, Terminal terminal, CustomerOrder order, Iterable<MainSelection> selections) throws Exception {
		synchronized (lock) {
			// Switching to another order first removes every cached item with zero running totals
			// and empties the caches.
			if (!orderRemoteId.equals(order.getRemoteId())) {
				removeLineItems(store, terminal);
				orderRemoteId = order.getRemoteId();
			}
			
			Document request = Documents.create("TRANSACTION");
	    Element docElement = request.getDocumentElement();
	    Element lineItems = Documents.addElement(docElement, "LINE_ITEMS", "");
			// executeAdd records whether the current request already has its ADD header, meaning
			// COMMAND, the running totals and MAC_LABEL. The header is appended only when the
			// first entry goes in.
			boolean executeAdd = false;
			int batchCount = 0;
			Documents.addElement(docElement, "FUNCTION_TYPE", "LINE_ITEM");
			
			for (MainSelection selection : selections) {
				// LINE_ITEM_ID keeps at most the last 9 characters of the remote id, so
				// "S1234567890" becomes "234567890".
				String lineItemId = selection.getRemoteId().length() <= 9 ? selection.getRemoteId() : selection.getRemoteId().substring(selection.getRemoteId().length() - 9);
				String description = Formatter.trunc(selection.getName(), 31);
				// Integer division: a charge of 1000 for quantity 3 gives unit price 333, while
				// EXTENDED_PRICE still sends 1000. A quantity of zero throws ArithmeticException.
				long unitPrice = selection.getCharge() / selection.getQuantity();
				
				// A cached item needs updating when its description, unit price or quantity
				// differs from what was last sent, or whenever it already carries an offer.
				if (lineItemIdsByRemoteId.containsKey(selection.getRemoteId()) &&
						(!descriptionByRemoteId.get(selection.getRemoteId()).equals(description) ||
						unitPriceByRemoteId.get(selection.getRemoteId()).longValue() != unitPrice ||
						quantitiesByRemoteId.get(selection.getRemoteId()).intValue() != selection.getQuantity() ||
								offersByRemoteId.containsKey(selection.getRemoteId()))) {
					// The REMOVE names the merchandise LINE_ITEM_ID and drops the id and offer
					// cache entries, so the block below adds the merchandise again together with a
					// fresh OFFER line.
					if (offersByRemoteId.containsKey(selection.getRemoteId())) {
						Document removeRequest = Documents.create("TRANSACTION");
				    Element removeDocElement = removeRequest.getDocumentElement();
						Documents.addElement(removeDocElement, "FUNCTION_TYPE", "LINE_ITEM");
				    Documents.addElement(removeDocElement, "COMMAND", "REMOVE");
				    Documents.addElement(removeDocElement, "LINE_ITEM_ID", lineItemId);
				    Documents.addElement(removeDocElement, "RUNNING_TAX_AMOUNT", Formatter.formatAmount(order.getTax(), false));
				    Documents.addElement(removeDocElement, "RUNNING_TRANS_AMOUNT", Formatter.formatAmount(order.getTotal(), false));
					  Documents.addElement(removeDocElement, "MAC_LABEL", paymentTerminal.getTerminalParam(terminal, "MAC_LABEL"));
				    lineItemIdsByRemoteId.remove(selection.getRemoteId());
				    offersByRemoteId.remove(selection.getRemoteId());
				    sendRequest(store, terminal, removeRequest);
					} else {
						// Updates the existing line in place with the new quantity, prices and
						// running totals. No offer is involved.
						Document overrideRequest = Documents.create("TRANSACTION");
				    Element overrideDocElement = overrideRequest.getDocumentElement();
				    Documents.addElement(overrideDocElement, "FUNCTION_TYPE", "LINE_ITEM");
				    Documents.addElement(overrideDocElement, "COMMAND", "OVERRIDE");
				    Documents.addElement(overrideDocElement, "LINE_ITEM_ID", lineItemId);
				    Documents.addElement(overrideDocElement, "QUANTITY", Integer.toString(selection.getQuantity()));
				    Documents.addElement(overrideDocElement, "UNIT_PRICE", Formatter.formatAmount(unitPrice, false));
				    Documents.addElement(overrideDocElement, "EXTENDED_PRICE", Formatter.formatAmount(selection.getCharge(), false));
				    Documents.addElement(overrideDocElement, "RUNNING_TAX_AMOUNT", Formatter.formatAmount(order.getTax(), false));
				    Documents.addElement(overrideDocElement, "RUNNING_TRANS_AMOUNT", Formatter.formatAmount(order.getTotal(), false));
				    Documents.addElement(overrideDocElement, "MAC_LABEL", paymentTerminal.getTerminalParam(terminal, "MAC_LABEL"));
				    sendRequest(store, terminal, overrideRequest);
					}
				}
				
				// An entry is added when the item is not cached, or whenever it has a
				// complimentary amount. If the merchandise is still cached, only the OFFER part
				// goes in.
				if (!lineItemIdsByRemoteId.containsKey(selection.getRemoteId()) || selection.getComplimentaryAmount() != 0) {
					if (!executeAdd) {
						Documents.addElement(docElement, "COMMAND", "ADD");
						Documents.addElement(docElement, "RUNNING_SUB_TOTAL", Formatter.formatAmount(order.getSubTotal() + order.getCompTotal() + order.getDiscountTotal(), false));
						Documents.addElement(docElement, "RUNNING_TAX_AMOUNT", Formatter.formatAmount(order.getTax(), false));
						Documents.addElement(docElement, "RUNNING_TRANS_AMOUNT", Formatter.formatAmount(order.getTotal(), false));
					  Documents.addElement(docElement, "MAC_LABEL", paymentTerminal.getTerminalParam(terminal, "MAC_LABEL"));
					}
					
					if (!lineItemIdsByRemoteId.containsKey(selection.getRemoteId())) {
						Element merchandise = Documents.addElement(lineItems, "MERCHANDISE", "");
						Documents.addElement(merchandise, "UNIT_PRICE", Formatter.formatAmount(unitPrice, false));
						Documents.addElement(merchandise, "EXTENDED_PRICE", Formatter.formatAmount(selection.getCharge(), false));
						Documents.addElement(merchandise, "DESCRIPTION", description);
		        Documents.addElement(merchandise, "LINE_ITEM_ID", lineItemId);
						Documents.addElement(merchandise, "QUANTITY", Integer.toString(selection.getQuantity()));
						batchCount++;
					}
					
					if (selection.getComplimentaryAmount() != 0) {
						Element offer = Documents.addElement(lineItems, "OFFER", "");
						Documents.addElement(offer, "TYPE", "OTHER_COUPON");
						Documents.addElement(offer, "OFFER_AMOUNT", Formatter.formatAmount(selection.getComplimentaryAmount(), false));
						Documents.addElement(offer, "EXTENDED_PRICE", Formatter.formatAmount(selection.getCharge(), false));
		        Documents.addElement(offer, "DESCRIPTION", selection.getComplimentaryName());
		        // The offer gets its own id, "1" prefixed to the merchandise id, and points back
		        // to the merchandise through OFFER_LINE_ITEM: merchandise "234567890" gets offer
		        // "1234567890".
		        Documents.addElement(offer, "LINE_ITEM_ID", "1" + lineItemId);
		        Documents.addElement(offer, "OFFER_LINE_ITEM", lineItemId);
						Documents.addElement(offer, "QUANTITY", Integer.toString(selection.getQuantity()));
						batchCount++;
						offersByRemoteId.put(selection.getRemoteId(), lineItemId);
					}
					
					// A merchandise line plus its offer can move the count from 9 to 11, which
					// this test still flushes. After a flush a new empty request starts and its
					// header is added again with the next entry.
					if (batchCount >= 10) {
						sendRequest(store, terminal, request);
						request = Documents.create("TRANSACTION");
				    docElement = request.getDocumentElement();
				    lineItems = Documents.addElement(docElement, "LINE_ITEMS", "");
						executeAdd = false;
						batchCount = 0;
						Documents.addElement(docElement, "FUNCTION_TYPE", "LINE_ITEM");
					} else {
						executeAdd = true;
					}
				}
				
				// The caches are refreshed for every selection, whether or not anything was sent,
				// so the next call compares against these values.
				lineItemIdsByRemoteId.put(selection.getRemoteId(), lineItemId);
				descriptionByRemoteId.put(selection.getRemoteId(), description);
				unitPriceByRemoteId.put(selection.getRemoteId(), unitPrice);
				quantitiesByRemoteId.put(selection.getRemoteId(), selection.getQuantity());
			}
			
			for (CustomerOrderDiscount discount : order.getDiscounts()) {
				// Discount ids keep at most the last 10 characters, one more than selection ids.
				String lineItemId = discount.getRemoteId().length() <= 10 ? discount.getRemoteId() : discount.getRemoteId().substring(discount.getRemoteId().length() - 10);
				String description = Formatter.trunc(discount.getName(), 31);
				// A discount shows as one negative line with unit price 0 and quantity 1. A
				// discount of 500 is sent and cached as -500.
				long amount = -discount.getAmount();
				
				if (lineItemIdsByRemoteId.containsKey(discount.getRemoteId())) {
					// A known discount is overridden only when its text or amount changed.
					// Quantity is not compared, since it is always 1.
					if (!descriptionByRemoteId.get(discount.getRemoteId()).equals(description) || unitPriceByRemoteId.get(discount.getRemoteId()).longValue() != amount) {
						Document overrideRequest = Documents.create("TRANSACTION");
				    Element overrideDocElement = overrideRequest.getDocumentElement();
				    Documents.addElement(overrideDocElement, "FUNCTION_TYPE", "LINE_ITEM");
				    Documents.addElement(overrideDocElement, "COMMAND", "OVERRIDE");
				    Documents.addElement(overrideDocElement, "LINE_ITEM_ID", lineItemId);
				    Documents.addElement(overrideDocElement, "QUANTITY", "1");
				    Documents.addElement(overrideDocElement, "UNIT_PRICE", Formatter.formatAmount(0, false));
				    Documents.addElement(overrideDocElement, "EXTENDED_PRICE", Formatter.formatAmount(amount, false));
				    Documents.addElement(overrideDocElement, "RUNNING_TAX_AMOUNT", Formatter.formatAmount(order.getTax(), false));
				    Documents.addElement(overrideDocElement, "RUNNING_TRANS_AMOUNT", Formatter.formatAmount(order.getTotal(), false));
				    Documents.addElement(overrideDocElement, "MAC_LABEL", paymentTerminal.getTerminalParam(terminal, "MAC_LABEL"));
				    sendRequest(store, terminal, overrideRequest);
					}
				} else {
					if (!executeAdd) {
						Documents.addElement(docElement, "COMMAND", "ADD");
						Documents.addElement(docElement, "RUNNING_SUB_TOTAL", Formatter.formatAmount(order.getSubTotal() + order.getCompTotal() + order.getDiscountTotal(), false));
						Documents.addElement(docElement, "RUNNING_TAX_AMOUNT", Formatter.formatAmount(order.getTax(), false));
						Documents.addElement(docElement, "RUNNING_TRANS_AMOUNT", Formatter.formatAmount(order.getTotal(), false));
					  Documents.addElement(docElement, "MAC_LABEL", paymentTerminal.getTerminalParam(terminal, "MAC_LABEL"));
					}
					
					Element merchandise = Documents.addElement(lineItems, "MERCHANDISE", "");
					Documents.addElement(merchandise, "UNIT_PRICE", Formatter.formatAmount(0, false));
					Documents.addElement(merchandise, "EXTENDED_PRICE", Formatter.formatAmount(amount, false));
					Documents.addElement(merchandise, "DESCRIPTION", description);
	        Documents.addElement(merchandise, "LINE_ITEM_ID", lineItemId);
					Documents.addElement(merchandise, "QUANTITY", "1");
					
					// Each discount adds exactly one entry, and the selection loop leaves the
					// count below 10, so reaching exactly 10 is enough to trigger a flush.
					if (++batchCount == 10) {
						sendRequest(store, terminal, request);
						request = Documents.create("TRANSACTION");
				    docElement = request.getDocumentElement();
				    lineItems = Documents.addElement(docElement, "LINE_ITEMS", "");
						executeAdd = false;
						batchCount = 0;
						Documents.addElement(docElement, "FUNCTION_TYPE", "LINE_ITEM");
					} else {
						executeAdd = true;
					}
				}
				
				lineItemIdsByRemoteId.put(discount.getRemoteId(), lineItemId);
				descriptionByRemoteId.put(discount.getRemoteId(), description);
				unitPriceByRemoteId.put(discount.getRemoteId(), amount);
				quantitiesByRemoteId.put(discount.getRemoteId(), 1);
			}
			
			// Sends the last partial ADD. executeAdd is false when the final entry caused a flush,
			// so no request without entries goes out.
			if (executeAdd) {
				sendRequest(store, terminal, request);
			}
		}
		
		return true;
	}

	/**
	 * Removes one selection from the display using the order's current running totals. It also
	 * forgets the selection in the id, offer, quantity and unit-price caches, so a later
	 * displayLineItem treats it as new.
	 */
	@Override
	public boolean removeLineItem(Store store, Terminal terminal, CustomerOrder order, MainSelection selection) throws Exception {
		synchronized (lock) {
			Document removeRequest = Documents.create("TRANSACTION");
	    Element removeDocElement = removeRequest.getDocumentElement();
	    String lineItemId = selection.getRemoteId().length() <= 9 ? selection.getRemoteId() : selection.getRemoteId().substring(selection.getRemoteId().length() - 9);
			Documents.addElement(removeDocElement, "FUNCTION_TYPE", "LINE_ITEM");
	    Documents.addElement(removeDocElement, "COMMAND", "REMOVE");
	    Documents.addElement(removeDocElement, "LINE_ITEM_ID", lineItemId);
	    Documents.addElement(removeDocElement, "RUNNING_TAX_AMOUNT", Formatter.formatAmount(order.getTax(), false));
	    Documents.addElement(removeDocElement, "RUNNING_TRANS_AMOUNT", Formatter.formatAmount(order.getTotal(), false));
		  Documents.addElement(removeDocElement, "MAC_LABEL", paymentTerminal.getTerminalParam(terminal, "MAC_LABEL"));
	    lineItemIdsByRemoteId.remove(selection.getRemoteId());
	    offersByRemoteId.remove(selection.getRemoteId());
	    quantitiesByRemoteId.remove(selection.getRemoteId());
	    unitPriceByRemoteId.remove(selection.getRemoteId());
	    sendRequest(store, terminal, removeRequest);
		}
		
		return true;
	}

	/**
	 * Sends one REMOVE per cached id with zero running totals, then clears all five caches even if
	 * no session was open and nothing was sent. orderRemoteId is left unchanged.
	 */
	@Override
	public boolean removeLineItems(Store store, Terminal terminal) throws Exception {
		synchronized (lock) {
			for (String remoteId : lineItemIdsByRemoteId.keySet()) {
				Document removeRequest = Documents.create("TRANSACTION");
		    Element removeDocElement = removeRequest.getDocumentElement();
		    Documents.addElement(removeDocElement, "FUNCTION_TYPE", "LINE_ITEM");
		    Documents.addElement(removeDocElement, "COMMAND", "REMOVE");
		    Documents.addElement(removeDocElement, "LINE_ITEM_ID", lineItemIdsByRemoteId.get(remoteId));
		    Documents.addElement(removeDocElement, "RUNNING_TAX_AMOUNT", Formatter.formatAmount(0, false));
		    Documents.addElement(removeDocElement, "RUNNING_TRANS_AMOUNT", Formatter.formatAmount(0, false));
			  Documents.addElement(removeDocElement, "MAC_LABEL", paymentTerminal.getTerminalParam(terminal, "MAC_LABEL"));
		    sendRequest(store, terminal, removeRequest);
			}
			
			lineItemIdsByRemoteId.clear();
			offersByRemoteId.clear();
			descriptionByRemoteId.clear();
			unitPriceByRemoteId.clear();
			quantitiesByRemoteId.clear();
		}
		
		return true;
	}

	/**
	 * Stamps a request with the next counter and its MAC, appended after the elements already
	 * added. It needs the MAC_KEY stored by register. The counter is used up here even if the
	 * later send fails, so the local sequence moves ahead regardless.
	 */
	private void addCounter(Store store, Terminal terminal, Document request) throws Exception {
	  String nextCounter = Integer.toString(getNextCounter(store, terminal));
	  String mac = printMacAsBase64(DatatypeConverter.parseBase64Binary(paymentTerminal.getTerminalParam(terminal, "MAC_KEY")), nextCounter);
	  Element docElement = request.getDocumentElement();
		Documents.addElement(docElement, "COUNTER", nextCounter);
	  Documents.addElement(docElement, "MAC", mac);
	}

	/**
	 * Does what sendRequest does, as a Runnable: it checks for an open session, stamps and sends
	 * the captured request, and prints any exception.
	 */
	class RequestWorker implements Runnable {
		private Store store = null;
		private Terminal terminal = null;
		private Document request = null;
		
		public RequestWorker(Store store, Terminal terminal, Document request) {
			this.store = store;
			this.terminal = terminal;
			this.request = request;
		}
		
		@Override
		public void run() {
			try {
				if (isSessionInProgress()) {
					addCounter(store, terminal, request);
					send(store, terminal, request);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Activates a card for the payment's sub-total. Result "4" fills in the reference, approval,
	 * account number, contact fields and, when present, balance and holder name. An approved
	 * amount that differs from getTotal is reallocated the same way as in refund. No card type is
	 * set here.
	 */
	@Override
	public boolean activate(Store store, Terminal terminal, Payment payment, Contact contact) throws Exception {
		boolean approved = false;
		Document request = Documents.create("TRANSACTION");
		Element docElement = request.getDocumentElement();
		Documents.addElement(docElement, "FUNCTION_TYPE", "PAYMENT");
		Documents.addElement(docElement, "COMMAND", "ACTIVATE");
		Documents.addElement(docElement, "PAYMENT_TYPE", getPaymentType(payment.getType()));
		Documents.addElement(docElement, "TRANS_AMOUNT", Formatter.formatAmount(payment.getSubTotal(), false));
		Documents.addElement(docElement, "MAC_LABEL", paymentTerminal.getTerminalParam(terminal, "MAC_LABEL"));
		
		addCounter(store, terminal, request);
		
		Document responseXml = send(store, terminal, request);
		Element responseDocElement = responseXml.getDocumentElement();
		String resultCode = Documents.selectFirst(responseDocElement, "RESULT_CODE", "");
		
		if (resultCode.equals("4")) {
			long approvedAmount = Formatter.parseAmount(Documents.selectFirst(responseDocElement, "APPROVED_AMOUNT", "0"));
			String authCode = Documents.selectFirst(responseDocElement, "AUTH_CODE", "");
			String ctroutd = Documents.selectFirst(responseDocElement, "CTROUTD", "");
			String acctNum = Documents.selectFirst(responseDocElement, "ACCT_NUM", "");
			String balance = Documents.selectFirst(responseDocElement, "AVAILABLE_BALANCE", "");
			String cardHolder = Documents.selectFirst(responseDocElement, "CARDHOLDER", "");
			payment.setResponseCode("0");
			payment.setReferenceNumber(ctroutd);
			payment.setApproval(authCode);
			payment.setNumber(acctNum);
			contact.setHomeNumber(Documents.selectFirst(responseDocElement, "LTY_PHONE", ""));
			contact.setEmailAddress(Documents.selectFirst(responseDocElement, "LTY_EMAIL", ""));
			
			if (balance.length() > 0) {
				payment.setBalance(Formatter.parseAmount(balance));
			}
			
			if (cardHolder.length() > 0) {
				payment.setName(cardHolder);
			}
			
			if (approvedAmount != payment.getTotal()) {
				if (approvedAmount > payment.getSubTotal()) {
					if (approvedAmount > payment.getSubTotal() + payment.getGratuity()) {
						payment.setTip(approvedAmount - payment.getSubTotal() - payment.getGratuity());
					} else {
						payment.setGratuity(approvedAmount - payment.getSubTotal());
						payment.setTip(0);
					}
				} else {
					payment.setSubTotal(approvedAmount);
					payment.setGratuity(0);
					payment.setTip(0);
				}
			}
			
			approved = true;
		} else {
			payment.setResponseCode(resultCode.equals("0") ? "1" : resultCode);
			payment.setResponseMsg(Documents.selectFirst(responseDocElement, "RESPONSE_TEXT", ""));
		}
		
		return approved;
	}
	
	/**
	 * Same request shape as activate but without TRANS_AMOUNT. On result "4" it records the reply
	 * fields and leaves the payment's amounts untouched.
	 */
	@Override
	public boolean deactivate(Store store, Terminal terminal, Payment payment, Contact contact) throws Exception {
		boolean approved = false;
		Document request = Documents.create("TRANSACTION");
		Element docElement = request.getDocumentElement();
		Documents.addElement(docElement, "FUNCTION_TYPE", "PAYMENT");
		Documents.addElement(docElement, "COMMAND", "DEACTIVATE");
		Documents.addElement(docElement, "PAYMENT_TYPE", getPaymentType(payment.getType()));
		Documents.addElement(docElement, "MAC_LABEL", paymentTerminal.getTerminalParam(terminal, "MAC_LABEL"));
		
		addCounter(store, terminal, request);
		
		Document responseXml = send(store, terminal, request);
		Element responseDocElement = responseXml.getDocumentElement();
		String resultCode = Documents.selectFirst(responseDocElement, "RESULT_CODE", "");
		
		if (resultCode.equals("4")) {
			String authCode = Documents.selectFirst(responseDocElement, "AUTH_CODE", "");
			String ctroutd = Documents.selectFirst(responseDocElement, "CTROUTD", "");
			String acctNum = Documents.selectFirst(responseDocElement, "ACCT_NUM", "");
			String balance = Documents.selectFirst(responseDocElement, "AVAILABLE_BALANCE", "");
			String cardHolder = Documents.selectFirst(responseDocElement, "CARDHOLDER", "");
			payment.setResponseCode("0");
			payment.setReferenceNumber(ctroutd);
			payment.setApproval(authCode);
			payment.setNumber(acctNum);
			contact.setHomeNumber(Documents.selectFirst(responseDocElement, "LTY_PHONE", ""));
			contact.setEmailAddress(Documents.selectFirst(responseDocElement, "LTY_EMAIL", ""));
			
			if (balance.length() > 0) {
				payment.setBalance(Formatter.parseAmount(balance));
			}
			
			if (cardHolder.length() > 0) {
				payment.setName(cardHolder);
			}
			
			approved = true;
		} else {
			payment.setResponseCode(resultCode.equals("0") ? "1" : resultCode);
			payment.setResponseMsg(Documents.selectFirst(responseDocElement, "RESPONSE_TEXT", ""));
		}
		
		return approved;
	}
	
	@Override
	public boolean recallLast(Store store, Terminal terminal, Payment payment) throws Exception {
		boolean matches = false;
		Document request = Documents.create("TRANSACTION");
		Element docElement = request.getDocumentElement();
		Documents.addElement(docElement, "FUNCTION_TYPE", "REPORT");
		Documents.addElement(docElement, "COMMAND", "LAST_TRAN");
		Documents.addElement(docElement, "MAC_LABEL", paymentTerminal.getTerminalParam(terminal, "MAC_LABEL"));
		
		addCounter(store, terminal, request);
		
		Document responseXml = send(store, terminal, request);
		responseXml.getDocumentElement();
		
		return matches;
	}
	
	/**
	 * Adds value to a card for the payment's sub-total. Approval and the reallocation of amounts
	 * follow activate.
	 */
	@Override
	public boolean addBalance(Store store, Terminal terminal, Payment payment, Contact contact) throws Exception {
		boolean approved = false;
		Document request = Documents.create("TRANSACTION");
		Element docElement = request.getDocumentElement();
		Documents.addElement(docElement, "FUNCTION_TYPE", "PAYMENT");
		Documents.addElement(docElement, "COMMAND", "ADD_VALUE");
		Documents.addElement(docElement, "PAYMENT_TYPE", getPaymentType(payment.getType()));
		Documents.addElement(docElement, "TRANS_AMOUNT", Formatter.formatAmount(payment.getSubTotal(), false));
		Documents.addElement(docElement, "MAC_LABEL", paymentTerminal.getTerminalParam(terminal, "MAC_LABEL"));
		
		addCounter(store, terminal, request);
		
		Document responseXml = send(store, terminal, request);
		Element responseDocElement = responseXml.getDocumentElement();
		String resultCode = Documents.selectFirst(responseDocElement, "RESULT_CODE", "");
		
		if (resultCode.equals("4")) {
			long approvedAmount = Formatter.parseAmount(Documents.selectFirst(responseDocElement, "APPROVED_AMOUNT", "0"));
			String authCode = Documents.selectFirst(responseDocElement, "AUTH_CODE", "");
			String ctroutd = Documents.selectFirst(responseDocElement, "CTROUTD", "");
			String acctNum = Documents.selectFirst(responseDocElement, "ACCT_NUM", "");
			String balance = Documents.selectFirst(responseDocElement, "AVAILABLE_BALANCE", "");
			String cardHolder = Documents.selectFirst(responseDocElement, "CARDHOLDER", "");
			payment.setResponseCode("0");
			payment.setReferenceNumber(ctroutd);
			payment.setApproval(authCode);
			payment.setNumber(acctNum);
			contact.setHomeNumber(Documents.selectFirst(responseDocElement, "LTY_PHONE", ""));
			contact.setEmailAddress(Documents.selectFirst(responseDocElement, "LTY_EMAIL", ""));
			
			if (balance.length() > 0) {
				payment.setBalance(Formatter.parseAmount(balance));
			}
			
			if (cardHolder.length() > 0) {
				payment.setName(cardHolder);
			}
			
			if (approvedAmount != payment.getTotal()) {
				if (approvedAmount > payment.getSubTotal()) {
					if (approvedAmount > payment.getSubTotal() + payment.getGratuity()) {
						payment.setTip(approvedAmount - payment.getSubTotal() - payment.getGratuity());
					} else {
						payment.setGratuity(approvedAmount - payment.getSubTotal());
						payment.setTip(0);
					}
				} else {
					payment.setSubTotal(approvedAmount);
					payment.setGratuity(0);
					payment.setTip(0);
				}
			}
			
			approved = true;
		} else {
			payment.setResponseCode(resultCode.equals("0") ? "1" : resultCode);
			payment.setResponseMsg(Documents.selectFirst(responseDocElement, "RESPONSE_TEXT", ""));
		}

		return approved;
	}
	
	/**
	 * Balance inquiry with no amount. On result "4" it stores the reference, approval, account
	 * number and contact fields, plus AVAILABLE_BALANCE and the holder name when present.
	 */
	@Override
	public boolean getBalance(Store store, Terminal terminal, Payment payment, Contact contact) throws Exception {
		boolean approved = false;
		Document request = Documents.create("TRANSACTION");
		Element docElement = request.getDocumentElement();
		Documents.addElement(docElement, "FUNCTION_TYPE", "PAYMENT");
		Documents.addElement(docElement, "COMMAND", "BALANCE");
		Documents.addElement(docElement, "PAYMENT_TYPE", getPaymentType(payment.getType()));
		Documents.addElement(docElement, "MAC_LABEL", paymentTerminal.getTerminalParam(terminal, "MAC_LABEL"));
		
		addCounter(store, terminal, request);
		
		Document responseXml = send(store, terminal, request);
		Element responseDocElement = responseXml.getDocumentElement();
		String resultCode = Documents.selectFirst(responseDocElement, "RESULT_CODE", "");
		
		if (resultCode.equals("4")) {
			String authCode = Documents.selectFirst(responseDocElement, "AUTH_CODE", "");
			String ctroutd = Documents.selectFirst(responseDocElement, "CTROUTD", "");
			String acctNum = Documents.selectFirst(responseDocElement, "ACCT_NUM", "");
			String balance = Documents.selectFirst(responseDocElement, "AVAILABLE_BALANCE", "");
			String cardHolder = Documents.selectFirst(responseDocElement, "CARDHOLDER", "");
			payment.setResponseCode("0");
			payment.setReferenceNumber(ctroutd);
			payment.setApproval(authCode);
			payment.setNumber(acctNum);
			contact.setHomeNumber(Documents.selectFirst(responseDocElement, "LTY_PHONE", ""));
			contact.setEmailAddress(Documents.selectFirst(responseDocElement, "LTY_EMAIL", ""));
			
			if (balance.length() > 0) {
				payment.setBalance(Formatter.parseAmount(balance));
			}
			
			if (cardHolder.length() > 0) {
				payment.setName(cardHolder);
			}
			
			approved = true;
		} else {
			payment.setResponseCode(resultCode.equals("0") ? "1" : resultCode);
			payment.setResponseMsg(Documents.selectFirst(responseDocElement, "RESPONSE_TEXT", ""));
		}
		
		return approved;
	}
	
}
