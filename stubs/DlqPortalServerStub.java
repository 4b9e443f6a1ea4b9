/*
 * Stand-in for the DLQ portal server, which cannot be had here. It is not the real server: it
 * answers every ADIS line by echoing it back, over SOCKET, SSL SOCKET and SOAP, and prints each
 * line it receives.
 *
 * Start (after mvn -B package):
 *   java -cp "target/batchclient-1.1.jar:target/lib/*" stubs/DlqPortalServerStub.java \
 *        socket=PORT soap=PORT [ssl=PORT keystore=FILE storepass=PW]
 */
import de.pelvaza.client.batchclient.iansoap.wsgen.ISoapDPService;
import de.pelvaza.client.batchclient.iansoap.wsgen.IntStringPair;
import de.pelvaza.client.batchclient.iansoap.wsgen.ServerInfo;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;

import javax.activation.DataHandler;
import javax.jws.WebService;
import javax.mail.util.ByteArrayDataSource;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.xml.ws.Endpoint;

public class DlqPortalServerStub {

	public static void main(String[] args) throws Exception {
		Map<String, String> arg = new HashMap<String, String>();
		for (String a : args) {
			String[] kv = a.split("=", 2);
			arg.put(kv[0], kv[1]);
		}
		InetAddress loopback = InetAddress.getLoopbackAddress();
		if (arg.containsKey("socket")) {
			listen("SOCKET", new ServerSocket(Integer.parseInt(arg.get("socket")), 50, loopback));
		}
		if (arg.containsKey("ssl")) {
			char[] storepass = arg.get("storepass").toCharArray();
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(KeyStore.getInstance(new File(arg.get("keystore")), storepass), storepass);
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(kmf.getKeyManagers(), null, null);
			SSLServerSocket ssl = (SSLServerSocket) context.getServerSocketFactory().createServerSocket(
					Integer.parseInt(arg.get("ssl")), 50, loopback);
			// TLS 1.2 only: in a TLS 1.3 handshake xSocket 2.8.15 may check the server certificate on
			// its SSL worker thread, where a failure is lost and the client waits forever.
			ssl.setEnabledProtocols(new String[] { "TLSv1.2" });
			listen("SSL", ssl);
		}
		if (arg.containsKey("soap")) {
			String address = "http://127.0.0.1:" + arg.get("soap") + "/dlqhttp/ws/DPSoapService";
			Endpoint.publish(address, new SoapDPServiceImpl());
			System.out.println("SOAP listening on " + address);
		}
	}

	/** Takes connection after connection, each on its own thread. */
	private static void listen(String name, ServerSocket server) {
		System.out.println(name + " listening on port " + server.getLocalPort());
		new Thread(() -> {
			while (true) {
				try {
					Socket socket = server.accept();
					new Thread(() -> serve(name, socket)).start();
				} catch (Exception e) {
					System.out.println(name + " accept failed: " + e);
				}
			}
		}).start();
	}

	/** Answers each CRLF line with the same line; after ZN the connection is closed. */
	private static void serve(String name, Socket socket) {
		try (Socket s = socket) {
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
			OutputStream out = s.getOutputStream();
			String line;
			while ((line = in.readLine()) != null) {
				System.out.println(name + " received: " + line);
				out.write((answer(line) + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
				out.flush();
				if (line.startsWith("ZN")) {
					break;
				}
			}
		} catch (Exception e) {
			System.out.println(name + " connection failed: " + e);
		}
		System.out.println(name + " connection closed");
	}

	/** The answer to one ADIS line: the line itself, so TN is answered with TN and ZN with ZN. */
	private static String answer(String line) {
		return line;
	}

	@WebService(endpointInterface = "de.pelvaza.client.batchclient.iansoap.wsgen.ISoapDPService",
			targetNamespace = "http://ws.pelvaza.de/", serviceName = "SoapDPServiceImplService",
			portName = "SoapDPServiceImplPort")
	public static class SoapDPServiceImpl implements ISoapDPService {

		public String getVersion() {
			return "DLQ portal server stand-in 1.0";
		}

		public IntStringPair serverTest() {
			IntStringPair pair = new IntStringPair();
			pair.setCode(0);
			pair.setValue("DLQ portal server stand-in is running");
			return pair;
		}

		/** Answers the uploaded lines as the SOCKET listener does and records the exchange. */
		public ServerInfo startPortalWork(DataHandler inputFileDataHandle, int dataReturnMod) {
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			ByteArrayOutputStream trace = new ByteArrayOutputStream();
			ServerInfo info = new ServerInfo();
			try (InputStream stream = inputFileDataHandle.getInputStream()) {
				BufferedReader in = new BufferedReader(new InputStreamReader(stream, StandardCharsets.ISO_8859_1));
				String line;
				while ((line = in.readLine()) != null) {
					System.out.println("SOAP received: " + line);
					String answer = answer(line);
					output.write((answer + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
					trace.write(("C => S:" + line + "\r\nC <= S:" + answer + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
				}
				info.setStatusCode(0);
				info.setStatusMessage("OK");
			} catch (Exception e) {
				info.setStatusCode(1);
				info.setStatusMessage(e.toString());
			}
			if (dataReturnMod == 1) {
				info.setDhOutput(new DataHandler(new ByteArrayDataSource(output.toByteArray(), "application/octet-stream")));
				info.setDhTrace(new DataHandler(new ByteArrayDataSource(trace.toByteArray(), "application/octet-stream")));
			} else {
				info.setBArrOutput(output.toByteArray());
				info.setBArrTrace(trace.toByteArray());
			}
			return info;
		}
	}
}
