/*
 * End-to-end tests that run the batch client in a child JVM against one echoing stub server,
 * started once per class with SOCKET, SSL SOCKET and SOAP listeners on free loopback ports. A
 * daemon thread copies everything the stub prints into a shared buffer. Each test notes the buffer
 * length as a mark before running the client, then waits until the stub prints an expected line
 * after that mark. It then checks the lines the stub reports as received, the client's exit code
 * and console, and the output and trace files written into a per-test temporary folder.
 */
package de.pelvaza.client.batchclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.Timeout;

/**
 * Runs the client in a child JVM against the stand-in DLQ portal server (stubs/), one server for
 * all tests.
 */
public class BatchClientTest {

	/**
	 * Class-wide folder, so the generated keystore lives as long as the stub that uses it.
	 */
	@ClassRule
	public static TemporaryFolder keys = new TemporaryFolder();
	/**
	 * Fresh per test, so in.ads and out.ads never carry over between tests.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	/** After an SSL transfer the client's JVM ends only when xSocket's idle SSL worker expires. */
	@Rule
	public Timeout timeout = Timeout.seconds(150);

	/**
	 * The exact instruction lines the client is expected to send after the data, compared
	 * verbatim.
	 */
	private static final String PO = "PO00000000901049140SETENVIRONMENT00901001170123456789012-000000901018150000000000000001";
	private static final String PN = "PN00000000901049140SETENVIRONMENT";
	private static Process stub;
	/**
	 * StringBuffer because the reader thread appends while test threads search it.
	 */
	private static final StringBuffer stubOutput = new StringBuffer();
	private static String socketPort, sslPort, soapPort, keyStore, endpoint;

	@BeforeClass
	public static void startStub() throws Exception {
		// Each port is picked before the stub starts, so tests can pass the same numbers to the
		// client.
		socketPort = freePort();
		sslPort = freePort();
		soapPort = freePort();
		endpoint = "http://127.0.0.1:" + soapPort + "/dlqhttp/ws/DPSoapService";
		keyStore = new File(keys.getRoot(), "server.jks").getPath();
		// The stub serves TLS with this key pair, and the SSL tests pass the same file to the
		// client as its trust store; keytool must exit with 0.
		assertEquals(0, new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
				"-alias", "dlq", "-keyalg", "RSA", "-dname", "CN=localhost", "-keystore", keyStore,
				"-storetype", "JKS", "-storepass", "secret1", "-keypass", "secret1").start().waitFor());
		stub = ChildJvm.start(List.of(), "stubs/DlqPortalServerStub.java", "socket=" + socketPort,
				"ssl=" + sslPort, "keystore=" + keyStore, "storepass=secret1", "soap=" + soapPort);
		// The stub's console (stderr is merged in by ChildJvm.start) is drained continuously, so
		// the child never blocks on a full pipe.
		Thread reader = new Thread(() -> {
			try (BufferedReader in = new BufferedReader(new InputStreamReader(stub.getInputStream()))) {
				for (String line; (line = in.readLine()) != null;) {
					stubOutput.append(line).append('\n');
				}
			} catch (Exception e) {
				stubOutput.append(e).append('\n');
			}
		});
		// Daemon, so this thread never keeps the test JVM alive.
		reader.setDaemon(true);
		reader.start();
		// The stub starts its SOCKET and SSL listeners before publishing SOAP, so this line means
		// all three are ready.
		awaitStub(0, "SOAP listening");
	}

	@AfterClass
	public static void stopStub() {
		// The stub's accept loops run forever on non-daemon threads, so it only ends when
		// destroyed.
		stub.destroy();
	}

	/**
	 * Port 0 lets the OS choose an unused port; the socket is closed on return so the stub can
	 * bind it.
	 */
	private static String freePort() throws Exception {
		try (ServerSocket socket = new ServerSocket(0)) {
			return String.valueOf(socket.getLocalPort());
		}
	}

	/** What the stand-in printed since mark, once it contains text. */
	private static String awaitStub(int mark, String text) throws Exception {
		// Polls every 100 ms for at most 300 rounds, about 30 seconds, before the assertion
		// reports the whole buffer.
		for (int i = 0; i < 300 && stubOutput.indexOf(text, mark) < 0; i++) {
			Thread.sleep(100);
		}
		assertTrue("stand-in printed no " + text + ":\n" + stubOutput, stubOutput.indexOf(text, mark) >= 0);
		return stubOutput.substring(mark);
	}

	/** The lines that the stand-in received on that listener since mark, once it printed until. */
	private static List<String> received(int mark, String listener, String until) throws Exception {
		List<String> lines = new ArrayList<String>();
		for (String line : awaitStub(mark, until).split("\n")) {
			if (line.startsWith(listener + " received: ")) {
				// Eleven is the length of " received: ", so "SOCKET received: TN" (6 + 11 = 17
				// characters of prefix) yields "TN".
				lines.add(line.substring(listener.length() + 11));
			}
		}
		return lines;
	}

	private String input(String... lines) throws Exception {
		File file = new File(folder.getRoot(), "in.ads");
		// Lines are CRLF-joined with a trailing CRLF, so the last line is complete as well.
		Files.writeString(file.toPath(), String.join("\r\n", lines) + "\r\n");
		return file.getPath();
	}

	private String path(String name) {
		return new File(folder.getRoot(), name).getPath();
	}

	private String read(String name) throws Exception {
		return Files.readString(new File(folder.getRoot(), name).toPath());
	}

	/** Runs a SOCKET transfer and returns the lines the stand-in received. */
	private List<String> socketRun(String[] input, String... options) throws Exception {
		// Only output printed after this mark counts for this run.
		int mark = stubOutput.length();
		List<String> args = new ArrayList<String>(List.of("-i", input(input), "-o", path("out.ads"),
				"-H", "127.0.0.1", "-p", socketPort));
		args.addAll(Arrays.asList(options));
		assertEquals(0, ChildJvm.client(args.toArray(new String[0])).exitCode);
		// Waiting for "connection closed" ensures every received line has been printed.
		return received(mark, "SOCKET", "SOCKET connection closed");
	}

	private ChildJvm soapRun(List<String> jvmOptions, String... options) throws Exception {
		// All SOAP runs send the same three-line transfer, whose echoed answer is therefore
		// exactly these lines.
		List<String> args = new ArrayList<String>(List.of("-i", input("DH990001001", "TN", "ZN"), "-o",
				path("out.ads"), "-d", endpoint, "-D", endpoint + "?wsdl"));
		args.addAll(Arrays.asList(options));
		return ChildJvm.client(jvmOptions, args.toArray(new String[0]));
	}

	@Test
	public void helpWithoutArgumentsListsEveryOption() throws Exception {
		// Without arguments the client prints its usage and exits with 0.
		ChildJvm run = ChildJvm.client();
		assertEquals(0, run.exitCode);
		assertTrue(run.console, run.console.contains("usage: java XSocketBatchClient"));
		assertTrue(run.console.contains("-T,--tracefilepath"));
		assertTrue(run.console.contains("--truststorepassword"));
	}

	@Test
	public void versionReachesTheConsole() throws Exception {
		ChildJvm run = ChildJvm.client("-v");
		assertEquals(0, run.exitCode);
		assertTrue(run.console, run.console.contains("XSocketBatchClient Version: 1.1 Beta"));
	}

	@Test
	public void unknownOptionPrintsUsageAndExits255() throws Exception {
		ChildJvm run = ChildJvm.client("-x");
		assertEquals(255, run.exitCode);
		assertTrue(run.console, run.console.contains("usage: java XSocketBatchClient"));
	}

	@Test
	public void commandLineOverridesParameterFile() throws Exception {
		File parameters = folder.newFile("client.properties");
		Files.writeString(parameters.toPath(), "servername=127.0.0.1\nserverport=1\nusername=fileuser\n"
				+ "pie.mode=file\ninputfilepath=" + input("DH990001001", "TN", "ZN") + "\noutputfilepath="
				+ path("out.ads") + "\n");
		int mark = stubOutput.length();
		// The file's port 1 and user fileuser are overridden by -p and -u. The file's pie.mode
		// still reaches the instruction line together with -e level=high, whose value arrives
		// upper-cased.
		ChildJvm.client("-P", parameters.getPath(), "-p", socketPort, "-u", "cliuser", "-e", "level=high");
		List<String> lines = received(mark, "SOCKET", "SOCKET connection closed");
		assertEquals(List.of("DA99011500901051070", "VA990115cliuser", "TN", "DH990001001", "TN"), lines.subList(0, 5));
		assertTrue(lines.get(6), lines.get(6).contains("00901042040MODE00901043040file"));
		assertTrue(lines.get(6), lines.get(6).contains("00901042050LEVEL00901043040HIGH"));
	}

	@Test
	public void preparationReplacesLoginAddsInstructionsAndZn() throws Exception {
		String[] input = { "DA9901150090105104000901052060", "VA990115xyzwsecret", "TN", "DH990001001", "TN" };
		List<String> lines = socketRun(input, "-u", "abc", "-w", "secret", "-e", "mode=test");
		assertEquals(List.of("DA9901150090105103000901052060", "VA990115abcsecret", "TN", "DH990001001", "TN", PO,
				PN + "00901042040MODE00901043040TEST", "TN", "ZN"), lines);
		// No files other than input and output may appear in the folder.
		assertEquals(List.of("in.ads", "out.ads"), Arrays.asList(folder.getRoot().list()).stream().sorted().toList());

		// A blank user name leaves the login lines as they were in the input, and no instruction
		// lines are added.
		lines = socketRun(input, "-u", " ");
		assertEquals(List.of(input[0], input[1], input[2], "DH990001001", "TN", "ZN"), lines);
	}

	@Test
	public void loginWithoutPasswordCarriesTheUserName() throws Exception {
		List<String> lines = socketRun(new String[] { "DH990001001", "TN", "ZN" }, "-u", "abc");
		assertEquals(List.of("DA99011500901051030", "VA990115abc"), lines.subList(0, 2));
	}

	@Test
	public void dhTransactionClosedByTnGetsNoSecondTn() throws Exception {
		assertEquals(List.of("DH990001001", "TN", "ZN"), socketRun(new String[] { "DH990001001", "TN", "ZN" }));
	}

	@Test
	public void socketTransferWritesOutputAndTrace() throws Exception {
		socketRun(new String[] { "DH990001001", "VD99000100100200104abcd", "TN", "DH990002001",
				"VD99000200100200103xyz", "TN", "ZN" }, "-T", path("trace.txt"));
		assertTrue(read("out.ads"), read("out.ads").startsWith("DH990001001\r\nVD99000100100200104abcd\r\nTN\r\nDH990002001\r\nVD99000200100200103xyz\r\nTN\r\n"));
		String trace = read("trace.txt");
		assertTrue(trace, trace.contains("C => S:VD99000200100200103xyz\r\nC => S:TN\r\nC <= S:DH990002001\r\n"));
		// Seven lines are sent and six answers traced: 3 + 3 for each transaction, plus ZN, whose
		// answer the trace does not show.
		assertEquals(trace, 13, trace.split("\r\n").length);
		assertTrue(trace, trace.endsWith("C <= S:TN\r\nC => S:ZN\r\n"));

		// a server that closes the connection instead of answering TN does not keep the client waiting
		try (ServerSocket closing = new ServerSocket(0)) {
			// Reads DH and TN, then closes without replying, so the client has sent a whole
			// transaction when the connection drops.
			new Thread(() -> {
				try (Socket socket = closing.accept()) {
					BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
					in.readLine();
					in.readLine();
				} catch (Exception e) {
				}
			}).start();
			ChildJvm run = ChildJvm.client("-i", input("DH990001001", "TN", "ZN"), "-o", path("closed.ads"), "-H",
					"127.0.0.1", "-p", String.valueOf(closing.getLocalPort()));
			// The client must still end normally with exit code 0.
			assertEquals(run.console, 0, run.exitCode);
		}
	}

	@Test
	public void sslWithTrustStore() throws Exception {
		int mark = stubOutput.length();
		// The stub's keystore as JVM trust store makes its self-signed certificate trusted.
		ChildJvm.client(List.of("-Djavax.net.ssl.trustStore=" + keyStore), "-i", input("DH990001001", "TN", "ZN"),
				"-o", path("out.ads"), "-H", "127.0.0.1", "-p", socketPort, "-s", "true", "-S", sslPort,
				"--truststorepassword", "secret1");
		assertEquals(List.of("DH990001001", "TN", "ZN"), received(mark, "SSL", "SSL connection closed"));
		assertTrue(read("out.ads").startsWith("DH990001001\r\nTN\r\n"));
	}

	@Test
	public void sslWithoutTrustStoreTrustsAllServers() throws Exception {
		ChildJvm run = ChildJvm.client("-i", input("DH990001001", "TN", "ZN"), "-o", path("out.ads"), "-H",
				"127.0.0.1", "-p", socketPort, "-s", "true", "-S", sslPort, "-f", "true");
		// The console reports a failed handshake, yet the transfer still produces the echoed
		// output.
		assertTrue(run.console, run.console.contains("SSLHandshake ist fehlgeschlagen!"));
		assertTrue(run.console, read("out.ads").startsWith("DH990001001\r\nTN\r\n"));
	}

	@Test
	public void soapTransferWritesAnswerAndTraceInBothDataBackModes() throws Exception {
		// Mode 1 makes the stub return DataHandlers and mode 2 byte arrays; both must give the
		// same output file.
		for (String mode : new String[] { "1", "2" }) {
			ChildJvm run = soapRun(List.of(), "-b", mode, "-T", path("trace" + mode + ".txt"));
			assertTrue(run.console, run.console.contains("serverTest, Code: 0"));
			assertEquals("DH990001001\r\nTN\r\nZN\r\n", read("out.ads"));
			assertTrue(read("trace" + mode + ".txt").contains("C => S:DH990001001\r\nC <= S:DH990001001\r\n"));
			// Deleted so the next iteration proves the file is written again.
			Files.delete(new File(path("out.ads")).toPath());
			// A trace path inside a missing directory makes the client exit with 1.
			assertEquals(1, soapRun(List.of(), "-b", mode, "-T", path("missing/trace.txt")).exitCode);
		}
	}

	@Test
	public void proxySetRoutesSoapThroughTheProxy() throws Exception {
		List<String> noLoopbackExemption = List.of("-Dhttp.nonProxyHosts=");
		soapRun(noLoopbackExemption, "-r", "true", "-O", "127.0.0.1", "-R", freePort());
		assertFalse(new File(path("out.ads")).exists());
		assertEquals(0, soapRun(noLoopbackExemption, "-r", "false", "-O", "127.0.0.1", "-R", freePort()).exitCode);
		assertEquals("DH990001001\r\nTN\r\nZN\r\n", read("out.ads"));
	}

	@Test
	public void errorsAreReported() throws Exception {
		String in = input("DH990001001", "TN", "ZN");
		// Without -o the client exits with 1 and asks for an output file.
		ChildJvm run = ChildJvm.client("-i", in, "-H", "127.0.0.1", "-p", socketPort);
		assertEquals(1, run.exitCode);
		assertTrue(run.console, run.console.contains("Es muss eine Ausgabedatei angegeben werden!"));

		run = ChildJvm.client("-i", path("missing.ads"), "-o", path("out.ads"), "-H", "127.0.0.1", "-p", socketPort);
		assertEquals(1, run.exitCode);
		assertTrue(run.console, run.console.contains("alle \"\\\" in \"/\" umgewandelt werden"));

		// Without host or endpoint there is nothing to connect to.
		run = ChildJvm.client("-i", in, "-o", path("out.ads"));
		assertEquals(1, run.exitCode);
		assertTrue(run.console, run.console.contains("No information for SOCKET or SOAP connection"));

		int mark = stubOutput.length();
		// Trust store set but no --truststorepassword.
		run = ChildJvm.client(List.of("-Djavax.net.ssl.trustStore=" + keyStore), "-i", in, "-o", path("ssl.ads"),
				"-H", "127.0.0.1", "-p", socketPort, "-s", "true", "-S", sslPort);
		assertEquals(1, run.exitCode);
		assertTrue(run.console, run.console.contains("Kein Passwort"));
		// The output file is created yet stays empty, and the stub's SSL listener receives
		// nothing.
		assertEquals("", read("ssl.ads"));
		assertFalse(stubOutput.substring(mark).contains("SSL received"));
	}
}
