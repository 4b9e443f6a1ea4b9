package de.pelvaza.client.batchclient.iansoap;

import de.pelvaza.client.batchclient.BatchClient;
import de.pelvaza.client.batchclient.IDpTransport;
import de.pelvaza.client.batchclient.iansoap.wsgen.ISoapDPService;
import de.pelvaza.client.batchclient.iansoap.wsgen.IntStringPair;
import de.pelvaza.client.batchclient.iansoap.wsgen.ServerInfo;
import de.pelvaza.client.batchclient.iansoap.wsgen.SoapDPServiceImplService;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Path;
import java.util.Map;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.xml.ws.BindingProvider;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Sends the batch client's temporary file to the SOAP service and writes the returned output and
 * trace data to the configured paths. init must run before run, because run uses the file path,
 * the mode and the port that init sets up.
 */
public class DpIanSoapTransport implements IDpTransport {

	private Properties properties;
	private Path temporaryFilePath;

	private ISoapDPService port;

	private String wsdl_url; 
	private String ws_endpoint;
	private String sOutputfilepath;
	private String sTracefilepath;
	private String sProxySet;
	private String sProxyPort;
	private String sProxyHost;
	private String DEFAULT_DLQ_PORTALSERVER_DATA_BACK_MODUS = "1";
	private int iDataBackModus = 1;

	private static Log log = LogFactory.getLog(DpIanSoapTransport.class);

	@Override
	public void init(BatchClient batchClient) throws Exception {
		properties = batchClient.getProperties();
		temporaryFilePath = batchClient.getTemporaryFilePath();
		
		// proxySet defaults to "false"; proxyHost and proxyPort are only needed when a proxy is
		// used. wsdl_url and ws_endpoint must be present.
		sProxySet = properties.getProperty("proxySet", "false").trim();
		sProxyHost = properties.getProperty("proxyHost", "").trim();
		sProxyPort = properties.getProperty("proxyPort", "").trim();		

		// Proxy settings become JVM-wide system properties only when proxySet is exactly "true"
		// after trimming. Any other value leaves the system properties as they were.
		if (sProxySet.equals("true")) {
			System.setProperty("proxySet", sProxySet);
			System.setProperty("proxyPort", sProxyPort);
			System.setProperty("proxyHost", sProxyHost);
		 }		

		wsdl_url = properties.getProperty("wsdl_url").trim(); 
		ws_endpoint = properties.getProperty("ws_endpoint").trim();
		
		sOutputfilepath = properties.getProperty("outputfilepath");
		sTracefilepath = properties.getProperty("tracefilepath");
		// databackmodus defaults to "1". A value that is not a number throws
		// NumberFormatException. run handles only 1 and 2.
		iDataBackModus = Integer.parseInt(properties.getProperty("databackmodus",DEFAULT_DLQ_PORTALSERVER_DATA_BACK_MODUS).trim());
		
		// This first call builds the port, so a bad wsdl_url or an unreachable WSDL fails here in
		// init rather than later in run.
		IntStringPair intStrPair = this.getWebservice().serverTest(); 
		log.info("serverTest, Code: " +intStrPair.getCode());
		log.info("serverTest, Wert: " +intStrPair.getValue());
	
		// Ausgeben der Versionsbezeichnung des Servers
		log.info(String.valueOf(this.getWebservice().getVersion()));
		
	}

	@Override
	public void run() throws Exception {

		FileDataSource fileDataSourceUpload = new FileDataSource(temporaryFilePath.toString());
		DataHandler dh_Upload = new DataHandler(fileDataSourceUpload);
	
		log.info("Starte Serververarbeitung");
	
		// The mode is sent to the server so that it fills either the DataHandler fields or the
		// byte[] fields. The switch below must read the matching pair.
		ServerInfo serverInfo = this.getWebservice().startPortalWork(dh_Upload,iDataBackModus);
		
		log.info("Ende Serververarbeitung");
		
		log.info("ServerInfo-->StatusCode: " +serverInfo.getStatusCode());
		log.info("ServerInfo-->StatusMessage: " +serverInfo.getStatusMessage());
		
		// Any mode other than 1 or 2 writes no files at all.
		switch (iDataBackModus){
		case 1: 
			log.info("Daten via DatenHandler");
			log.info("Schreibe: " +sOutputfilepath);
			this.writeData2File(serverInfo.getDhOutput(), sOutputfilepath);
			log.info("Schreibe: " +sTracefilepath);
			this.writeData2File(serverInfo.getDhTrace(), sTracefilepath);
			break;
		case 2: 
			log.info("Daten via byte[]");
			log.info("Schreibe: " +sOutputfilepath);
			this.writeData2File(serverInfo.getBArrOutput(), sOutputfilepath);
			log.info("Schreibe: " +sTracefilepath);
			this.writeData2File(serverInfo.getBArrTrace(), sTracefilepath);
			break;
		}
		
		log.info("Ende Verarbeitung");

	}

	/**
	 * Creates the proxy once and reuses it afterwards. The service description is read from
	 * wsdl_url, but requests go to ws_endpoint, which replaces the address given in the WSDL.
	 */
	private ISoapDPService getWebservice() throws Exception{
		if(null == port) {
			URL url = new URL(wsdl_url);
			SoapDPServiceImplService service = new SoapDPServiceImplService(url);
			port = service.getSoapDPServiceImplPort();
			Map<String, Object> bpCtxt = ((BindingProvider) port).getRequestContext();
			bpCtxt.put(BindingProvider.ENDPOINT_ADDRESS_PROPERTY, ws_endpoint);			
		}
		
		return port;
	}

	/* Diese Methode den Inhalt des datahandler 
	 * in eine Datei schreiben.
	 * param dataHandler, der ausgelesen wird
	 * param file; in diese Datei wird der Inhalt des Datahandler geschrieben.
	 */
	private void writeData2File(DataHandler dataHandler, String file) throws IOException {
		try {

			BufferedOutputStream bout = new BufferedOutputStream(new FileOutputStream(file));
			BufferedInputStream bin = new BufferedInputStream(dataHandler.getInputStream());
			byte[] buffer = new byte[1024];
			int bytesRead = 0;
			// Copies in chunks of up to 1024 bytes. read returns -1 only at the end of the stream,
			// so a short read is not treated as the end.
			while ((bytesRead = bin.read(buffer)) != -1) {
				bout.write(buffer, 0, bytesRead);
			}
			bin.close();
			bout.close();
		} catch (Exception fe) {
			// Ohne Pfad (keine Tracedatei angegeben) wird nichts geschrieben; andere Fehler gehen an run
			if (file != null) {
				throw fe;
			}
		}

	}

	/* Diese Methode den Inhalt des byte[] in eine Datei schreiben.
	 * param bArrBuffer, der geschrieben wird
	 * param file; in diese Datei wird der Inhalt des byte[] geschrieben.
	 */
	private void writeData2File(byte[] bArrBuffer, String file) throws IOException {
		try {

			FileOutputStream fos = new FileOutputStream(file);
			fos.write(bArrBuffer);
			fos.close();
		} catch (Exception fe) {
			// Ohne Pfad (keine Tracedatei angegeben) wird nichts geschrieben; andere Fehler gehen an run
			if (file != null) {
				throw fe;
			}
		}

	}

}
