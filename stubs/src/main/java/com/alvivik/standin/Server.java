// Stand-in for the AlviVik labour-scheduling SOAP services.
package com.alvivik.standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.text.ParseException;
import java.text.SimpleDateFormat;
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
 * Stand-in for the AlviVik services: the employee, schedule, time card and sales services as
 * JAX-WS endpoints under /api/services/ on one loopback HTTP port. A request is served only when
 * its WS-Security UsernameToken carries the user name and password the stand-in was started with.
 * Everything is kept in memory per concept and store number. Shifts are added with
 * {@link Schedules#addShift}; in main, as lines on standard input:
 * "concept storeNum empPosId jobPosId yyyy-MM-dd HH:mm yyyy-MM-dd HH:mm" (start, then end).
 */
public class Server {
	private static final String WSSE = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd";

	private final HttpServer http;
	private final String username;
	private final String password;
	public final Employees employees = new Employees();
	public final Schedules schedules = new Schedules();
	public final TimeCards timeCards = new TimeCards();
	public final Sales sales = new Sales();

	public Server(int port, String username, String password) throws IOException {
		this.username = username;
		this.password = password;
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		publish("EmpService", employees);
		publish("ScheduleService", schedules);
		publish("TimeCardService", timeCards);
		publish("SalesService", sales);
		http.start();
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public void close() {
		http.stop(0);
	}

	static String key(int concept, int storeNum) {
		return concept + "/" + storeNum;
	}

	/** A date as yyyymmdd, for comparing. */
	static int day(int year, int month, int day) {
		return year * 10000 + month * 100 + day;
	}

	@SuppressWarnings("rawtypes")
	private void publish(String name, Object service) {
		Endpoint endpoint = Endpoint.create(service);
		endpoint.getBinding().setHandlerChain(Collections.<Handler>singletonList(new SOAPHandler<SOAPMessageContext>() {
			public boolean handleMessage(SOAPMessageContext context) {
				if (!(Boolean) context.get(MessageContext.MESSAGE_OUTBOUND_PROPERTY)) {
					try {
						SOAPHeader header = context.getMessage().getSOAPHeader();
						if (header == null || !username.equals(text(header, "Username")) || !password.equals(text(header, "Password")))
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
				return Collections.singleton(new QName(WSSE, "Security"));
			}
		}));
		endpoint.publish(http.createContext("/api/services/" + name));
	}

	private static String text(SOAPHeader header, String name) {
		NodeList nodes = header.getElementsByTagNameNS(WSSE, name);
		return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent();
	}

	/** Starts the services on port alvivik.port (default 8771) for alvivik.username and alvivik.password. */
	public static void main(String[] args) throws IOException {
		Server server = new Server(Integer.getInteger("alvivik.port", 8771), System.getProperty("alvivik.username", ""), System.getProperty("alvivik.password", ""));
		System.out.println("AlviVik stand-in on http://127.0.0.1:" + server.getPort() + "/api/services/");
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null;) {
			String[] f = line.trim().split("\\s+");
			try {
				server.schedules.addShift(Integer.parseInt(f[0]), Integer.parseInt(f[1]), Integer.parseInt(f[2]), Integer.parseInt(f[3]),
						format.parse(f[4] + " " + f[5]), format.parse(f[6] + " " + f[7]));
				System.out.println("shift added");
			}
			catch (RuntimeException | ParseException x) {
				System.out.println("concept storeNum empPosId jobPosId yyyy-MM-dd HH:mm yyyy-MM-dd HH:mm");
			}
		}
	}
}
