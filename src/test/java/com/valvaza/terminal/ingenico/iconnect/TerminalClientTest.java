/*
 * Tests one payment client against a device simulation started fresh for each test on a port the
 * system picks, so no device state carries from one test to the next. start() runs the device on a
 * daemon thread and configures the PaymentTerminal with its address, port and read timeout; stop()
 * closes the device afterwards. Each test sends one or more jobs and reads the outcome from the
 * return value and the fields the client writes into the Payment.
 */
package com.valvaza.terminal.ingenico.iconnect;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ingenico.standin.Device;
import com.valvaza.Contact;
import com.valvaza.Payment;
import com.valvaza.PaymentTerminal;

import java.util.TreeMap;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Each job goes through the client to the device stand-in on a free loopback port. The client
 * reads neither the store nor the terminal, so both are null.
 */
class TerminalClientTest {
    private Device device;
    private TerminalClient client;

    @BeforeEach
    void start() throws Exception {
        // Port 0 lets the system choose a free port, which is read back with getPort().
        device = new Device(0);
        Thread thread = new Thread(device);
        // A daemon thread cannot keep the JVM running if the device never stops.
        thread.setDaemon(true);
        thread.start();
        PaymentTerminal paymentTerminal = new PaymentTerminal();
        paymentTerminal.addParam("IP", "127.0.0.1");
        paymentTerminal.addParam("PORT", Integer.toString(device.getPort()));
        // Calls give up after 5000 ms without a reply instead of hanging the test.
        paymentTerminal.addParam("READ_TIMEOUT", "5000");
        client = new TerminalClient(null, paymentTerminal);
    }

    @AfterEach
    void stop() throws Exception {
        device.close();
    }

    /**
     * Builds a payment holding only a type and a subtotal, which is all these jobs set.
     */
    private static Payment payment(int type, long subTotal) {
        Payment payment = new Payment();
        payment.setType(type);
        payment.setSubTotal(subTotal);
        return payment;
    }

    @Test
    void saleIsApprovedForItsAmountThenVoided() throws Exception {
        Payment payment = payment(2, 1250);
        assertTrue(client.sale(null, null, payment, new Contact()));
        assertEquals("0", payment.getResponseCode());
        // With no tip, the total equals the 1250 subtotal.
        assertEquals(1250, payment.getTotal());
        assertFalse(payment.getReferenceNumber().isEmpty());
        // The void uses the reference number the sale left on the same Payment.
        assertTrue(client.cancel(null, null, payment, new Contact()));
    }

    @Test
    void authorizeThenForce() throws Exception {
        Payment payment = payment(10, 4000);
        assertTrue(client.authorize(null, null, payment, new Contact()));
        assertFalse(payment.getApproval().isEmpty());
        // Force reuses the approval the authorization wrote into the payment.
        assertTrue(client.force(null, null, payment, new Contact()));
        assertEquals(4000, payment.getTotal());
    }

    @Test
    void refund() throws Exception {
        Payment payment = payment(2, 800);
        assertTrue(client.refund(null, null, payment, new Contact()));
        assertEquals("0", payment.getResponseCode());
    }

    @Test
    void giftCardActivateAddBalanceInquireDeactivate() throws Exception {
        assertTrue(client.activate(null, null, payment(4, 5000), new Contact()));
        assertTrue(client.addBalance(null, null, payment(4, 2000), new Contact()));
        Payment inquiry = payment(4, 0);
        assertTrue(client.getBalance(null, null, inquiry, new Contact()));
        // The device keeps the card's balance between calls, so 5000 activated plus 2000 added
        // reads back as 7000.
        assertEquals(7000L, inquiry.getBalance());
        assertTrue(client.deactivate(null, null, payment(4, 0), new Contact()));
    }

    @Test
    void closeBatchSettlesTheDay() throws Exception {
        assertTrue(client.sale(null, null, payment(2, 1250), new Contact()));
        assertTrue(client.refund(null, null, payment(2, 250), new Contact()));
        // An empty map of payments is passed, and closing the batch must still not report an
        // error.
        assertFalse(client.closeBatch(null, null, new TreeMap<>()).isError());
    }

    @Test
    void recallLastAndReprintLast() throws Exception {
        assertTrue(client.sale(null, null, payment(2, 990), new Contact()));
        // The recall is given the same type and amount as the sale just made.
        assertTrue(client.recallLast(null, null, payment(2, 990)));
        // Reprinting follows the recall and also returns true.
        assertTrue(client.reprintLast(null, null, true, true));
    }

    @Test
    void voidOfAnUnknownReferenceIsDeclined() throws Exception {
        Payment payment = payment(2, 1250);
        payment.setReferenceNumber("999");
        assertFalse(client.cancel(null, null, payment, new Contact()));
        // The device declines the unknown reference, and the client records response code "1".
        assertEquals("1", payment.getResponseCode());
    }
}
