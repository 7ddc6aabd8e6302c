// Stand-in for the maker's payment handler (com.d2asystems.host) and the payment processor host
// behind it, which can't be had.
package com.d2asystems.host.standin;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import javax.crypto.Cipher;

import com.d2asystems.host.PaymentHandler;

/**
 * Stand-in for a payment handler that a terminal hosts on its XML-RPC server (as "Payment" for
 * credit, "Gift" for gift cards) and the processor behind it: it answers each request from what
 * it is sent. It hands out its public key; the card data comes
 * encrypted with it (RSA/ECB/PKCS1Padding), the amounts as text. A sale or authorization is
 * approved (code "0", with an approval code and a reference number) for a card number that passes
 * the Luhn check and an amount above zero, and declined (code "05") otherwise. A cancel or adjust
 * is approved for a reference number it approved. Gift cards are kept by number with their
 * balance: activate and add balance credit it, a sale takes from it up to the balance; as the
 * gift card processor it declines a card it never activated ("UNKNOWN CARD").
 */
public class Processor implements PaymentHandler {
	private final KeyPair keys;
	private final Map<String, Long> approved = new HashMap<>();
	private final Map<String, Long> giftCards = new HashMap<>();
	private final boolean gift;
	private int sequence = 0;

	public Processor(boolean gift) throws java.security.NoSuchAlgorithmException {
		this.gift = gift;
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(2048);
		keys = generator.generateKeyPair();
	}

	public Replicator getReplicator() {
		return null;
	}

	public boolean supportsIncrementalAuth() {
		return false;
	}

	/** The approved amount of each reference number, as it stands after cancels and adjusts. */
	public synchronized Map<String, Long> getApproved() {
		return new HashMap<>(approved);
	}

	public synchronized Map<String, Long> getGiftCards() {
		return new HashMap<>(giftCards);
	}

	public boolean ping() {
		return true;
	}

	public byte[] getPublicKey() {
		return keys.getPublic().getEncoded();
	}

	public int getApprovalLength() {
		return 6;
	}

	public synchronized Vector sale(Vector signature, Hashtable config, Vector details) throws Exception {
		String number = number(details);
		long amount = amount(details);
		if (giftCards.containsKey(number)) {
			long taken = Math.min(amount, giftCards.get(number));
			giftCards.put(number, giftCards.get(number) - taken);
			return approve(taken, giftCards.get(number));
		}
		return gift ? decline("UNKNOWN CARD") : isValid(number) && amount > 0 ? approve(amount, null) : decline("DECLINED");
	}

	public Vector authorize(Vector signature, Hashtable config, Vector details) throws Exception {
		return sale(signature, config, details);
	}

	public synchronized Vector cancel(Vector signature, Hashtable config, Vector details) throws Exception {
		String reference = (String) details.elementAt(9);
		return approved.remove(reference) != null ? result(true, "0", "VOIDED", "", reference, "", "") : decline("UNKNOWN REFERENCE");
	}

	public synchronized Vector adjust(Vector signature, Hashtable config, Vector details) throws Exception {
		String reference = (String) details.elementAt(9);
		if (!approved.containsKey(reference)) {
			return decline("UNKNOWN REFERENCE");
		}
		approved.put(reference, amount(details));
		return result(true, "0", "ADJUSTED", (String) details.elementAt(7), reference, Long.toString(amount(details)), "");
	}

	/** Opens the business day's batch; the answer holds the total of the references still approved. */
	public synchronized Vector openBatch(Vector signature, Hashtable config, Vector items) {
		return result(true, "0", "BATCH OPEN", "", "", Long.toString(approved.values().stream().mapToLong(Long::longValue).sum()), "");
	}

	/** Settles the references it is sent: they leave the batch, and the answer holds their total. */
	public synchronized Vector closeBatch(Vector signature, Hashtable config, Vector references) {
		long total = 0;
		for (Object reference : references) {
			Long amount = approved.remove(reference);
			total += amount == null ? 0 : amount;
		}
		return result(true, "0", "BATCH CLOSED", "", "", Long.toString(total), "");
	}

	public synchronized Vector activate(Vector signature, Hashtable config, Vector details) throws Exception {
		return credit(details);
	}

	public synchronized Vector addBalance(Vector signature, Hashtable config, Vector details) throws Exception {
		return credit(details);
	}

	public synchronized Vector getBalance(Vector signature, Hashtable config, Vector details) throws Exception {
		Long balance = giftCards.get(number(details));
		return balance == null ? decline("UNKNOWN CARD") : result(true, "0", String.format("BALANCE %d.%02d", balance / 100, balance % 100), "", "", "", balance.toString());
	}

	private Vector credit(Vector details) throws Exception {
		String number = number(details);
		if (number.length() == 0 || amount(details) <= 0) {
			return decline("DECLINED");
		}
		giftCards.merge(number, amount(details), Long::sum);
		return approve(amount(details), giftCards.get(number));
	}

	private Vector approve(long amount, Long balance) {
		sequence++;
		String reference = String.format("R%05d", sequence);
		approved.put(reference, amount);
		return result(true, "0", "APPROVED", String.format("A%05d", sequence), reference, Long.toString(amount), balance == null ? "" : balance.toString());
	}

	private static Vector decline(String message) {
		return result(false, "05", message, "", "", "", "");
	}

	static Vector result(boolean processed, String code, String message, String approval, String reference, String amount, String balance) {
		Vector result = new Vector();
		result.addElement(Boolean.valueOf(processed));
		result.addElement(code);
		result.addElement(message);
		result.addElement(approval);
		result.addElement(reference);
		result.addElement("");
		result.addElement("");
		result.addElement(amount);
		result.addElement(balance);
		return result;
	}

	/** The card number typed in, or else the one on the swiped track 2 (number=expiry...). */
	private String number(Vector details) throws Exception {
		String number = decrypt(details.elementAt(3));
		if (number.length() == 0) {
			String track2 = decrypt(details.elementAt(1)).replace(";", "");
			number = track2.contains("=") ? track2.substring(0, track2.indexOf('=')) : track2;
		}
		return number;
	}

	/** The subtotal and the tip (gratuity and tip together) sent. */
	static long amount(Vector details) {
		return Long.parseLong((String) details.elementAt(5)) + Long.parseLong((String) details.elementAt(6));
	}

	private String decrypt(Object data) throws Exception {
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.DECRYPT_MODE, keys.getPrivate());
		return new String(cipher.doFinal((byte[]) data), "UTF8");
	}

	static boolean isValid(String number) {
		if (number.length() < 12 || number.length() > 19 || !number.chars().allMatch(Character::isDigit)) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < number.length(); i++) {
			int d = number.charAt(number.length() - 1 - i) - '0';
			sum += i % 2 == 1 ? (d * 2 > 9 ? d * 2 - 9 : d * 2) : d;
		}
		return sum % 10 == 0;
	}
}
