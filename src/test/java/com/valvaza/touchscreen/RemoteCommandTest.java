package com.valvaza.touchscreen;

import static org.junit.jupiter.api.Assertions.*;

import com.sun.net.httpserver.HttpServer;
import com.valvaza.rpc.ServerTestSupport;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Date;
import java.util.List;
import java.util.function.Consumer;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The server's commands to a terminal, which end its JVM or start a new one: terminal 2 runs in a
 * child JVM of its own (working and temporary directory terminal2/, ports of its own), and the
 * commands are set on the server's terminal record and written, as the back office does in the
 * server; the terminal takes them with the store's data and acknowledges them
 * (processedTerminalCommand). The JVMs it starts are found by their working directory (in /proc:
 * Linux).
 */
class RemoteCommandTest extends TerminalTestSupport {

	private static final File DIR = new File("terminal2");
	private static HttpServer downloads;
	private static byte[] setup;

	@BeforeAll
	static void up() throws Exception {
		ServerTestSupport.start();
		// what the setups are downloaded from (the back office's download page)
		setup = setupJar();
		downloads = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		downloads.createContext("/download", exchange -> {
			exchange.getRequestBody().readAllBytes();
			exchange.sendResponseHeaders(200, setup.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(setup);
			}
		});
		downloads.start();
		ServerTestSupport.call("Store.addParam", "1", "DOWNLOAD_FILE_URL", "http://127.0.0.1:" + downloads.getAddress().getPort() + "/download");
		ServerTestSupport.call("Store.addParam", "1", "2", "TS_STORE_MANAGER_SLEEP_INTERVAL", "1000");
	}

	@AfterAll
	static void down() {
		terminals().forEach(ProcessHandle::destroyForcibly);
		downloads.stop(0);
	}

	@Test
	void pendingSetupRestartAndExit() throws Exception {
		Process first = startTerminal2();
		waitUntil("the store loaded", () -> new File(DIR, "store.dat").exists());

		// a setup to install now, with a restart: downloaded, reported, and the terminal starts
		// again after the countdown
		onServerTerminal(t -> t.add("setup.jar", "valvaza.jar", new Date(), true));
		waitUntil("the countdown and restart", () -> !first.isAlive());
		assertArrayEquals(setup, Files.readAllBytes(new File(DIR, "setup.jar").toPath()));
		assertEquals(1L, ServerTestSupport.query("select count(*) from terminal_setup_history where terminal_id=2 and name='setup.jar'"));
		ProcessHandle second = waitFor(() -> terminals().stream().findFirst().orElse(null));

		onServerTerminal(t -> t.setCommand("restart 500"));
		waitUntil("the restart", () -> !second.isAlive());
		assertNull(serverTerminal().getCommand());
		ProcessHandle third = waitFor(() -> terminals().stream().findFirst().orElse(null));

		onServerTerminal(t -> t.setCommand("exit"));
		waitUntil("the exit", () -> !third.isAlive());
		assertNull(serverTerminal().getCommand());
		assertTrue(terminals().isEmpty());
	}

	/**
	 * Starts terminal 2 in a child JVM, in a directory of its own.
	 */
	private static Process startTerminal2() throws Exception {
		delete(DIR);
		new File(DIR, "tmp").mkdirs();
		copyScripts(DIR);
		String java = System.getProperty("java.home") + "/bin/java";
		// a temporary directory of its own keeps it from terminal 1, which finds the terminals on
		// the machine by the ports listed there
		return new ProcessBuilder(java, "-Djava.io.tmpdir=tmp", "-cp", System.getProperty("java.class.path"), Terminal2.class.getName(), serverUrl())
			.directory(DIR).redirectErrorStream(true).redirectOutput(new File(DIR, "child.log")).start();
	}

	/**
	 * The JVMs of terminal 2 that run: those whose working directory is terminal2/.
	 */
	private static List<ProcessHandle> terminals() {
		return ProcessHandle.allProcesses().filter(p -> {
			try {
				return Files.isSameFile(Paths.get("/proc/" + p.pid() + "/cwd"), DIR.toPath());
			} catch (Exception e) {
				return false;
			}
		}).collect(Collectors.toList());
	}

	private static com.valvaza.Terminal serverTerminal() throws Exception {
		return com.valvaza.mysql.System.getInstance().getStore(1).getTerminal(2);
	}

	/**
	 * Changes the server's terminal 2 and writes it, under the store's lock.
	 */
	private static void onServerTerminal(Consumer<com.valvaza.Terminal> change) throws Exception {
		com.valvaza.mysql.System system = com.valvaza.mysql.System.getInstance();
		com.valvaza.Store store = system.getStore(1);
		Object lock = system.lock(store);
		try {
			com.valvaza.Terminal terminal = store.getTerminal(2);
			change.accept(terminal);
			terminal.getSerializer(store).write();
		} finally {
			system.release(store, lock);
		}
	}

	private static byte[] setupJar() throws Exception {
		Manifest manifest = new Manifest();
		manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		manifest.getMainAttributes().put(Attributes.Name.IMPLEMENTATION_VERSION, "2.0");
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new JarOutputStream(bytes, manifest).close();
		return bytes.toByteArray();
	}

	/**
	 * Terminal 2's first start in the child JVM: its profile (with ports other than terminal 1's),
	 * then the terminal's main. The countdown before a setup's restart is made a second long, and
	 * the store manager takes the terminal's own interval, as a start with a store.dat does.
	 */
	public static class Terminal2 {
		public static void main(String[] args) throws Exception {
			Profile profile = Profile.getInstance();
			profile.setCurrentProfile("terminal2");
			profile.put("URL", args[0]);
			profile.put("STORE_ID", 1L);
			profile.put("TERMINAL_ID", 2L);
			profile.put("STORE_PASSWORD", STORE_PASSWORD);
			profile.put("DYNAMIC_MASTER_SLAVE_HEART_BEAT_PORT", 4461);
			profile.put("DYNAMIC_MASTER_SLAVE_NEGOTIATION_PORT", 4462);
			profile.put("XML_RPC_PORT", 9091);
			profile.put("EVENT_MULTI_CASTER_PORT", 4460);
			profile.write();
			ValvaZa.pendingSetupTimerValue = 1;
			ValvaZa.main(new String[0]);
			Manager.getStoreManager().setSleepInterval(Configuration.getIntegerParam("TS_STORE_MANAGER_SLEEP_INTERVAL", 30000));
			Manager.getStoreManager().resume();
		}
	}
}
