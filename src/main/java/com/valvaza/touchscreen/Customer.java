package com.valvaza.touchscreen;

import com.d2asystems.device.MagneticReader;
import com.d2asystems.util.ResourceBundle;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.awt.Font;
import java.io.IOException;
import java.net.MalformedURLException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Vector;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

import org.apache.xmlrpc.XmlRpcException;

/**
 * Only explicitly annotated members are bound for XML, and null properties are left out of JSON.
 */
@XmlAccessorType(XmlAccessType.NONE)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Customer extends com.valvaza.Customer implements SettableId {


	public Customer() {
	}

	public Customer(long customerId) {
		id = customerId;
	}

	/**
	 * Sets unique Customer Id
	 *
	 * @param id Unique Customer id
	 */
	public void setId(long id) {
		// -1 is ignored and the current id is kept, so callers can pass -1 for no id.
		if (id != -1) {
			this.id = id;
		}
	}

	/**
	 * Resets that the customer info has been updated
	 */
	public void resetUpdated() {
		updated = false;
	}


	/**
	 * Clears message for the customer if there is any at the server
	 *
	 * @param store <code>Store</code> object of current store
	 * @return <b>true</b> if customer message is successfully cleared, otherwise <b>false</b>
	 */
	public boolean clearMessage(Store store) {
		StoreClient storeClient = new StoreClient(Long.toString(store.getId()), store.getPassword());

		try {
			// The local message is cleared only after the server reports success.
			if (storeClient.clearCustomerMessage(StoreClient.getServerUrl(store), store, this)) {
				this.setMessage(store, null);
			} // if (storeClient.clearCustomerMessage(StoreClient.getServerUrl(store), store, this)
		}
		catch (Exception e) {
			ResourceBundle resource = ValvaZa.getResourceBundle();
			e.printStackTrace();
			OptionPane.showMessageDialog(
					ValvaZa.getInstance(),
					resource.getString("SERVER_COMM_ERROR"),
					new Font("Dialog", Font.BOLD, Configuration.getFontSize()),
					new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()),
					resource.getString("PRINT"),
					0,
					40,
					3);
		} // catch

		// This reflects the local message, so after a failure or refusal it is false unless no
		// message was set before.
		return (this.getMessage(store) == null);
	}

	/**
	 * Checks customer message to determine if there's any message
	 */
	public void checkMessage(Store store) {
		String message = this.getMessage(store);

		// A null or empty message shows no dialog.
		if (message != null && message.length() > 0) {
			ResourceBundle resource = ValvaZa.getResourceBundle();
			String options[] =
					{
							resource.getString("OK"),
							resource.getString("CLEAR")
					};

			// Index 1 is CLEAR, the second entry of options.
			if (OptionPane.showOptionDialog(
					ValvaZa.getInstance(),
					message,
					new Font("Dialog", Font.BOLD, Configuration.getFontSize()),
					new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()),
					resource.getString("MESSAGE"),
					1,
					null,
					options,
					resource.getString("OK"),
					40,
					20) == 1) {
				// Only 0 from the confirm dialog clears the message; any other answer keeps it.
				if (OptionPane.showConfirmDialog(
						ValvaZa.getInstance(),
						resource.getString("CLEAR_CUSTOMER_MESSAGE_CONFIRM"),
						new Font("Dialog", Font.BOLD, Configuration.getFontSize()),
						new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()),
						resource.getString("MESSAGE"),
						0,
						1,
						40,
						3) == 0) {
					this.clearMessage(store);
				} // if (OptionPane.showConfirmDialog(
			} // if (OptionPane.showOptionDialog(
		} // if (message != null && message.length() > 0)

		// The loyalty check runs whether or not a message was shown. A threshold of 0 or below
		// turns the notice off.
		if (Boolean.parseBoolean(store.getParam("MODULE_LOYALTY"))) {
			if (store.getLoyalty().getPointsThreshold() > 0 &&
					this.getCustomerStoreGroupAccountInfo(store).getLoyaltyPoints() >=
							store.getLoyalty().getPointsThreshold()) {
				ResourceBundle resource = ValvaZa.getResourceBundle();
				String params[] = {Integer.toString(this.getCustomerStoreGroupAccountInfo(store).getLoyaltyPoints())};

				OptionPane.showMessageDialog(
						ValvaZa.getInstance(),
						resource.getString("LOYALTY_POINT_THRESHOLD", params),
						new Font("Dialog", Font.BOLD, Configuration.getFontSize()),
						new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()),
						resource.getString("CUSTOMER"),
						1,
						40,
						3);
			}
		} // if (Boolean.parseBoolean(store.getParam("MODULE_LOYALTY")))
	}

	/**
	 * Checks if today is customer's birthday
	 *
	 * @return <b>true</b> if today is customer's birthday, otherwise <b>false</b>
	 */
	public boolean checkBirthday() {
		boolean birthday = false;
		ResourceBundle resource = ValvaZa.getResourceBundle();

		if (this.getDateOfBirth() != null) {
			Calendar calendar = Calendar.getInstance();
			Calendar dob = Calendar.getInstance();

			dob.setTime(this.getDateOfBirth());

			// Only month and day are compared, so the year is ignored; a 29 February birthday
			// never matches outside leap years.
			if (calendar.get(Calendar.MONTH) == dob.get(Calendar.MONTH) &&
					calendar.get(Calendar.DAY_OF_MONTH) == dob.get(Calendar.DAY_OF_MONTH)) {
				String params[] = {this.getName()};

				// A match also shows a dialog, not just the return value.
				birthday = true;

				OptionPane.showMessageDialog(
						ValvaZa.getInstance(),
						resource.getString("BIRTHDAY_MESSAGE", params),
						new Font("Dialog", Font.BOLD, Configuration.getFontSize()),
						new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()),
						resource.getString("CUSTOMER"),
						1,
						40,
						3);
			}
		}

		return birthday;
	}

	/**
	 * Retrieves customer detail information from the server
	 *
	 * @param store      <code>Store</code> object of current store
	 * @param customerId Unique Customer id
	 * @return <code>Customer</code> object of retireved customer from the server
	 */
	public static Customer getCustomer(Store store, long customerId) {
		Customer customer = null;
		StoreClient storeClient = new StoreClient(Long.toString(store.getId()), store.getPassword());

		try {
			// On any failure a dialog is shown and null is returned, so callers must handle null.
			customer = storeClient.getCustomer(StoreClient.getServerUrl(store), store, customerId);
		}
		catch (Exception e) {
			ResourceBundle resource = ValvaZa.getResourceBundle();
			e.printStackTrace();
			OptionPane.showMessageDialog(
					ValvaZa.getInstance(),
					resource.getString("SERVER_COMM_ERROR"),
					new Font("Dialog", Font.BOLD, Configuration.getFontSize()),
					new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()),
					resource.getString("SEARCH_CUSTOMER"),
					0,
					40,
					3);
		} // catch (Exception e)

		return customer;
	}

	/**
	 * Searches for customer information on the server and retrieves
	 * detail information.
	 *
	 * @param store  <code>Store</code> object of current store
	 * @param reader <code>MagneticReader</code> object for swipe credit card
	 * @param dialog Whether to use dialog to get info from user or credit card
	 * @return <code>Customer</code> object of customer that has been successfully retrieved,
	 * otherwise <b>null</b>
	 */
	public static Customer searchCustomer(Store store, MagneticReader reader, boolean dialog) {
		Customer customer = null;

		if (dialog) {
			Vector methods = new Vector();

			// The order of this list is handed to CustomerDialog as it stands.
			methods.addElement(new Integer(2));
			methods.addElement(new Integer(1));
			methods.addElement(new Integer(3));

			CustomerDialog customerDialog = new CustomerDialog(
					ValvaZa.getInstance(),
					true,
					store,
					methods,
					reader,
					-1,
					null,
					null,
					new Font(Configuration.getFontName(), Font.BOLD, Configuration.getFontSize()),
					false,
					ValvaZa.getUsableSize().getWidth() * 0.95);
			customerDialog.setLocationRelativeTo(ValvaZa.getInstance());
			customerDialog.setVisible(true);
			customerDialog.dispose();

			// A cancelled dialog returns null without asking the server.
			if (!customerDialog.isCancelled()) {
				customer = Customer.getCustomer(store, customerDialog.getCustomerId());
			}
		} // if (dialog)
		else {
			try {
				// reader must not be null on this path. Without any track the user is asked to
				// swipe again and nothing is sent.
				if (reader.isTrack1Available() || reader.isTrack2Available() || reader.isTrack3Available()) {
					StoreClient storeClient = new StoreClient(Long.toString(store.getId()), store.getPassword());
					int searchMethod = Configuration.getIntegerParam("CUSTOMER_TRACK_SEARCH_METHOD", 0);
					// Missing tracks are sent as empty arrays, never null; getBytes uses the
					// platform default charset.
					byte track1[] = reader.isTrack1Available() ? reader.getTrack1().getBytes() : new byte[0];
					byte track2[] = reader.isTrack2Available() ? reader.getTrack2().getBytes() : new byte[0];
					byte track3[] = reader.isTrack3Available() ? reader.getTrack3().getBytes() : new byte[0];

					// Get matching customer from server
					Customer foundCustomer = storeClient.getCustomer(
							StoreClient.getServerUrl(ValvaZa.getStore()),
							ValvaZa.getStore(),
							track1,
							track2,
							track3,
							searchMethod);

					if (foundCustomer == null) {
						// No customer found
						ResourceBundle resource = ValvaZa.getResourceBundle();
						OptionPane.showMessageDialog(
								ValvaZa.getInstance(),
								resource.getString("NO_CUSTOMER_FOUND"),
								new Font("Dialog", Font.BOLD, Configuration.getFontSize()),
								new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()),
								resource.getString("SEARCH_CUSTOMER"),
								2,
								40,
								3);
					} // if (foundCustomer == null)
					else {
						// The lookup result is used only for its id; full details take a second
						// request.
						customer = Customer.getCustomer(store, foundCustomer.getId());
					} // else
				} // if (reader.isTrack1Available() || reader.isTrack2Available() || reader.isTrack3Available())
				else {
					ResourceBundle resource = ValvaZa.getResourceBundle();
					OptionPane.showMessageDialog(
							ValvaZa.getInstance(),
							resource.getString("SWIPE_AGAIN"),
							new Font("Dialog", Font.BOLD, Configuration.getFontSize()),
							new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()),
							resource.getString("SEARCH_CUSTOMER"),
							0,
							40,
							3);
				} // else
			} // try
			catch (Exception e) {
				// Any exception here, including one from the reader, is reported as a server
				// communication error and null is returned.
				ResourceBundle resource = ValvaZa.getResourceBundle();
				e.printStackTrace();
				OptionPane.showMessageDialog(
						ValvaZa.getInstance(),
						resource.getString("SERVER_COMM_ERROR"),
						new Font("Dialog", Font.BOLD, Configuration.getFontSize()),
						new Font("Dialog", Font.BOLD, Configuration.getSystemButtonFontSize()),
						resource.getString("SEARCH_CUSTOMER"),
						0,
						40,
						3);
			} // catch (Exception e)
		} // else

		return customer;
	}

	/**
	 * Retrieves prepaid account balance for this customer
	 *
	 * @param store <code>Store</code> object of current store
	 * @return Prepaid balance for this customer
	 * @throws MalformedURLException
	 * @throws IOException
	 * @throws XmlRpcException
	 * @throws NoSuchAlgorithmException
	 * @throws InvalidKeyException
	 * @throws SignatureException
	 * @throws InvalidKeySpecException
	 * @throws IllegalBlockSizeException
	 * @throws NoSuchPaddingException
	 * @throws BadPaddingException
	 */
	public long getBalance(Store store)
			throws MalformedURLException,
			IOException,
			XmlRpcException,
			NoSuchAlgorithmException,
			InvalidKeyException,
			SignatureException,
			InvalidKeySpecException,
			IllegalBlockSizeException,
			NoSuchPaddingException,
			BadPaddingException {
		// Uses this customer's own id.
		return getBalance(store, this.getId());
	} // getBalance(Store store)

	/**
	 * Retrieves prepaid account balance for the specified customer id
	 *
	 * @param store      <code>Store</code> object of current store
	 * @param customerId Customer id to retrieve account balance
	 * @return Prepaid balance for this customer
	 * @throws MalformedURLException
	 * @throws IOException
	 * @throws XmlRpcException
	 * @throws NoSuchAlgorithmException
	 * @throws InvalidKeyException
	 * @throws SignatureException
	 * @throws InvalidKeySpecException
	 * @throws IllegalBlockSizeException
	 * @throws NoSuchPaddingException
	 * @throws BadPaddingException
	 */
	public static long getBalance(Store store, long customerId)
			throws MalformedURLException,
			IOException,
			XmlRpcException,
			NoSuchAlgorithmException,
			InvalidKeyException,
			SignatureException,
			InvalidKeySpecException,
			IllegalBlockSizeException,
			NoSuchPaddingException,
			BadPaddingException {
		Hashtable config = new Hashtable();
		// With no URL for this payment type no request is made and 0 is returned,
		// indistinguishable from a zero balance.
		String url = PaymentClient.getPaymentTypeUrl(store, 7);
		Payment payment = null;
		long balance = 0;

		try {
			if (url != null && url.length() > 0) {
				CustomerClient customerClient = new CustomerClient();
				payment = new Payment(null);

				config.put("STORE_ID", Long.toString(store.getId()));
				config.put("CUSTOMER_ID", Long.toString(customerId));
				customerClient.getBalance(url, config, store, payment);
			} // if (url != null && url.length() > 0)
		}
		finally {
			// This runs on both paths: the payment is always released once created, but if the
			// request threw, the exception still propagates and the balance read here is never
			// returned.
			if (payment != null) {
				// Get the balance
				balance = payment.getBalance();

				// Free up the payment object
				payment.release();
			} // if (payment != null)
		} // finally

		return balance;
	} // getBalance(Store store, long customerId)
}
