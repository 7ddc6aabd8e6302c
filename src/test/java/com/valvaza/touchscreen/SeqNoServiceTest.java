package com.valvaza.touchscreen;

import static org.junit.jupiter.api.Assertions.*;

import com.d2asystems.net.ServerSocketManager;
import com.d2asystems.net.XmlHandlerFactory;

import java.io.File;
import java.net.ServerSocket;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The sequence-number service: a SeqNoXmlRequestHandler on a terminal XML server, set up as the
 * terminal sets it up when SEQ_NO_XML_HANDLER_FILEPATH is given (the sample terminal has none, as
 * every order would then take a number), and the terminal asking it for the next number
 * (ValvaZa.getNextSeqNo, SeqNoXmlClient at SEQ_NO_XML_HANDLER_URL). Numbers come in turn and
 * formatted; an untrusted host, the maximum reached and a handler that is not the master's are
 * refused.
 */
class SeqNoServiceTest extends TerminalTestSupport {

	@BeforeAll
	static void up() throws Exception {
		start();
	}

	@Test
	void theMasterHandsOutNumbersInTurn() throws Exception {
		Store store = ValvaZa.getStore();
		Terminal terminal = ValvaZa.getTerminal();
		File dir = new File("seqNo");
		delete(dir);
		XmlHandlerFactory factory = new XmlHandlerFactory(store, new XmlHandlerEmailManager());
		SeqNoXmlRequestHandler handler = new SeqNoXmlRequestHandler(Manager.getWebServer(), Configuration.getXmlRpcPort(), Configuration.getSeqNoXmlHandlerReplicatorPort(), dir.getPath(), true);
		handler.setMinValue(1);
		handler.setMaxValue(3);
		handler.setDigits(4);
		handler.setPrefix("A-");
		factory.addRequestHandler(handler);
		int port;
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		ServerSocketManager server = new ServerSocketManager(port, 2, factory);
		server.start();
		terminal.addParam("SEQ_NO_XML_HANDLER_URL", "http://127.0.0.1:" + port + "/");
		try {
			// this host is trusted as the terminal named by it (localhost): named otherwise, it is not
			String name = terminal.getNetworkName();
			terminal.setNetworkName("elsewhere");
			assertTrue(assertThrows(Exception.class, () -> ValvaZa.getInstance().getNextSeqNo()).getMessage().contains("not authorized"));
			terminal.setNetworkName(name);
			store.addParam("TRUST_ALL_HOST_NAMES", "true");
			assertEquals("A-0001", ValvaZa.getInstance().getNextSeqNo());
			assertEquals("A-0002", ValvaZa.getInstance().getNextSeqNo());
			assertEquals("A-0003", ValvaZa.getInstance().getNextSeqNo());
			assertEquals("Max SeqNo Reached.", assertThrows(Exception.class, () -> ValvaZa.getInstance().getNextSeqNo()).getMessage());
			assertEquals(Long.valueOf(3), Storage.restoreObject(new File(dir, "seqNo.dat").getPath()));
			handler.setMaster(false);
			assertTrue(assertThrows(Exception.class, () -> ValvaZa.getInstance().getNextSeqNo()).getMessage().startsWith("Wrong SeqNoXmlRequestHandler"));
		} finally {
			store.removeParam("TRUST_ALL_HOST_NAMES");
			terminal.removeParam("SEQ_NO_XML_HANDLER_URL");
			server.shutdown();
			factory.removeRequestHandler(handler);
		}
	}
}
