package com.valvaza.rpc;

import com.d2asystems.rpc.Handler;
import com.valvaza.ObjectFactoryImpl;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.xmlrpc.WebServer;
import org.apache.xmlrpc.XmlRpc;
import org.glassfish.jersey.jdkhttp.JdkHttpServerFactory;

/**
 * Starts the store server: the XML-RPC handlers Authenticate, Store, Menu and Order on one port
 * (the terminals' handler URLs, e.g. http://localhost:8080/valvaza/StoreServlet; any path does)
 * and the beersaver REST app under /rest on another.
 * <p>
 * Settings come from the file named by the first argument (default server.properties, when it
 * exists), and a system property of the same name overrides each: db.url, db.user, db.password,
 * port (8080), rest.host (0.0.0.0), rest.port (8081), file.dir (../logs/, where terminal logs
 * go), mail.host (localhost) and mail.port (25).
 */
public class Server {

	public static void main(String[] args) throws Exception {
		Properties settings = new Properties();
		File file = new File(args.length > 0 ? args[0] : "server.properties");
		if (file.exists()) {
			try (InputStream in = new FileInputStream(file)) {
				settings.load(in);
			}
		}
		for (String key : new String[] { "db.url", "db.user", "db.password", "port", "rest.host", "rest.port", "file.dir", "mail.host", "mail.port" }) {
			if (System.getProperty(key) != null) {
				settings.setProperty(key, System.getProperty(key));
			}
		}
		new Server().start(settings);
	}

	public void start(Properties settings) throws Exception {
		ObjectFactoryImpl.getInstance(this);
		com.valvaza.mysql.System.getInstance().configure(settings);
		com.valvaza.mysql.System.getInstance().initialize();

		Map params = new HashMap();
		params.put("fileDir", settings.getProperty("file.dir", "../logs/"));
		XmlRpc.setDriver("uk.co.wilson.xml.MinML");
		WebServer webServer = new WebServer(Integer.parseInt(settings.getProperty("port", "8080")));
		Handler[] handlers = { new AuthenticateHandler(), new StoreHandler(), new MenuHandler(), new OrderHandler() };
		String[] names = { "Authenticate", "Store", "Menu", "Order" };
		for (int i = 0; i < handlers.length; i++) {
			handlers[i].init(params);
			webServer.addHandler(names[i], handlers[i]);
		}
		webServer.start();

		JdkHttpServerFactory.createHttpServer(URI.create("http://" + settings.getProperty("rest.host", "0.0.0.0") + ":" + settings.getProperty("rest.port", "8081") + "/rest"), new com.valvaza.rest.beersaver.Application());
	}
}
