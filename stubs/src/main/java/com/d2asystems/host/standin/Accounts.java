// Stand-in for the customer account (bill) host, which the terminals reach at the store param
// PAYMENT_BILL_URL and which can't be had.
package com.d2asystems.host.standin;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import org.apache.xmlrpc.WebServer;

/**
 * Stand-in for the customer account host: an XML-RPC server on loopback that serves the handler
 * "Payment" as the terminal's CustomerClient calls it (the config, then the payment's details in
 * plain text). It keeps each account's balance, by the config's CUSTOMER_ID, or by the number
 * sent where that is -1 (a card account). addDeposit credits the account with the amount sent
 * (declined, code "05", when it is below zero); getBalance answers the balance (0 for an account
 * it does not know); sale charges the account, which may go below zero (a bill), and answers a
 * number as its approval, which the terminal takes as the payment's id.
 * The store param PAYMENT_BILL_URL=http://127.0.0.1:&lt;getPort()&gt;/RPC2 points the terminals at it.
 */
public class Accounts {
	private final Map<String, Long> balances = new HashMap<>();
	private final WebServer server;
	private final int port;
	private int sequence = 0;

	public Accounts() throws Exception {
		this(0);
	}

	/** On the port given, or on a free one (0). */
	public Accounts(int port) throws Exception {
		if (port == 0) {
			try (ServerSocket free = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
				port = free.getLocalPort();
			}
		}
		this.port = port;
		server = new WebServer(port, InetAddress.getLoopbackAddress());
		server.addHandler("Payment", this);
		server.start();
	}

	/** java com.d2asystems.host.standin.Accounts [port]: serves until killed. */
	public static void main(String[] args) throws Exception {
		System.out.println("customer accounts on port " + new Accounts(args.length > 0 ? Integer.parseInt(args[0]) : 0).getPort());
	}

	public int getPort() {
		return port;
	}

	public void stop() {
		server.shutdown();
	}

	/** The balance of each account. */
	public synchronized Map<String, Long> getBalances() {
		return new HashMap<>(balances);
	}

	public synchronized Vector addDeposit(Hashtable config, Vector details) {
		long amount = Processor.amount(details);
		if (amount < 0) {
			return Processor.result(false, "05", "DECLINED", "", "", "", "");
		}
		return approve(config, details, amount);
	}

	public synchronized Vector getBalance(Hashtable config, Vector details) {
		long balance = balances.getOrDefault(account(config, details), 0L);
		return Processor.result(true, "0", "BALANCE", "", "", "", Long.toString(balance));
	}

	public synchronized Vector sale(Hashtable config, Vector details) {
		return approve(config, details, -Processor.amount(details));
	}

	private Vector approve(Hashtable config, Vector details, long credit) {
		String account = account(config, details);
		balances.merge(account, credit, Long::sum);
		sequence++;
		return Processor.result(true, "0", "APPROVED", Long.toString(900000000L + sequence), String.format("D%05d", sequence), "", balances.get(account).toString());
	}

	private static String account(Hashtable config, Vector details) {
		String customerId = (String) config.get("CUSTOMER_ID");
		return customerId == null || customerId.equals("-1") ? (String) details.elementAt(3) : customerId;
	}
}
