// Stand-in for the PrisaTia loyalty SOAP services.
package com.prisatia.standin;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.Set;

import javax.xml.namespace.QName;
import javax.xml.soap.SOAPConstants;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPFactory;
import javax.xml.soap.SOAPHeader;
import javax.xml.ws.Endpoint;
import javax.xml.ws.WebServiceException;
import javax.xml.ws.handler.Handler;
import javax.xml.ws.handler.MessageContext;
import javax.xml.ws.handler.soap.SOAPHandler;
import javax.xml.ws.handler.soap.SOAPMessageContext;
import javax.xml.ws.soap.SOAPFaultException;

import org.w3c.dom.NodeList;

import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the PrisaTia services: the member service (RRMemberV2.asmx) and the transaction
 * service (RRTranAutoDisc.asmx) as JAX-WS endpoints under /rrws/ on one loopback HTTP port. A
 * request is served only when its AuthenticationHeader, in the service's namespace, carries the
 * user name and password the stand-in was started with. Members and their transactions are kept
 * in memory.
 */
public class Server {
	private final HttpServer http;
	private final String username;
	private final String password;
	public final Members members = new Members();
	public final Transactions transactions = new Transactions(members);

	public Server(int port, String username, String password) throws IOException {
		this.username = username;
		this.password = password;
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		publish("RRMemberV2", members);
		publish("RRTranAutoDisc", transactions);
		http.start();
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public void close() {
		http.stop(0);
	}

	@SuppressWarnings("rawtypes")
	private void publish(String name, Object service) {
		String namespace = "https://data.prisatia.com/rrws/" + name + ".asmx/";
		Endpoint endpoint = Endpoint.create(service);
		endpoint.getBinding().setHandlerChain(Collections.<Handler>singletonList(new SOAPHandler<SOAPMessageContext>() {
			public boolean handleMessage(SOAPMessageContext context) {
				if (!(Boolean) context.get(MessageContext.MESSAGE_OUTBOUND_PROPERTY)) {
					try {
						SOAPHeader header = context.getMessage().getSOAPHeader();
						if (header == null || !username.equals(text(header, namespace, "Username")) || !password.equals(text(header, namespace, "Password")))
							throw new SOAPFaultException(SOAPFactory.newInstance().createFault("Not signed in: wrong user name or password",
									new QName(SOAPConstants.URI_NS_SOAP_ENVELOPE, "Client")));
					}
					catch (SOAPException x) {
						throw new WebServiceException(x);
					}
				}
				return true;
			}

			public boolean handleFault(SOAPMessageContext context) {
				return true;
			}

			public void close(MessageContext context) {
			}

			public Set<QName> getHeaders() {
				return Collections.singleton(new QName(namespace, "AuthenticationHeader"));
			}
		}));
		endpoint.publish(http.createContext("/rrws/" + name + ".asmx"));
	}

	private static String text(SOAPHeader header, String namespace, String name) {
		NodeList nodes = header.getElementsByTagNameNS(namespace, name);
		return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent();
	}

	/** Starts the services on port prisatia.port (default 8772) for prisatia.username and prisatia.password. */
	public static void main(String[] args) throws IOException {
		Server server = new Server(Integer.getInteger("prisatia.port", 8772), System.getProperty("prisatia.username", ""), System.getProperty("prisatia.password", ""));
		System.out.println("PrisaTia stand-in on http://127.0.0.1:" + server.getPort() + "/rrws/");
	}
}
