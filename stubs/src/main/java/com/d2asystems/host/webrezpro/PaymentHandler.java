// Stand-in for the maker's payment host library (com.d2asystems.host.webrezpro), written from its callers.
package com.d2asystems.host.webrezpro;

/**
 * The payment processor's handler. The project only tests for it with instanceof; no processor
 * is reached from here.
 */
public class PaymentHandler {
}
