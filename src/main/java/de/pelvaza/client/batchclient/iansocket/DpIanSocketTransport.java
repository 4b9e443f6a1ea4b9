/*
 * Implements a line-based client transport. It reads lines from the batch client's temporary input
 * file and sends each one to the server over an xsocket non-blocking connection, either plain or
 * SSL. Every line the server returns is written to an output file, and both directions can also be
 * copied to an optional trace file. init must run before run: it loads the settings through
 * checkConfiguration and opens the files, and run then connects, drives the send loop and closes
 * everything. Replies arrive through the onData callback, which shares the volatile flags
 * serverReady and tnZeileEmpfangen with run to pace the sending.
 */
package de.pelvaza.client.batchclient.iansocket;

import de.pelvaza.basic.dp.xsocket.SSLContextFactory;
import de.pelvaza.client.batchclient.BatchClient;
import de.pelvaza.client.batchclient.IDpTransport;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.BufferUnderflowException;
import java.nio.channels.ClosedChannelException;
import java.nio.file.Path;
import java.util.Properties;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.xsocket.connection.IDataHandler;
import org.xsocket.connection.INonBlockingConnection;
import org.xsocket.connection.NonBlockingConnection;

/**
 * IanSocketTransport -  nutzt xsocket.
 * <p>
 * &Uuml;bertragungscharakteristiken:
 * <ul>
 * <li>Nach dem Senden einer Zeile (TN ...) wird gewartet, bis der Server
 * eine Zeile (TN ...) zur&uuml;ckliefert.</li>
 * <li>Auch bei ZN wird die Verbindung abgebaut. BatchClient kehrt zurück.</li>
 * </ul>
 *
 */
public class DpIanSocketTransport implements IDpTransport, IDataHandler {

    // Portnummer des DPServer
    private int serverPort;
    /**
     * Plain port used by checkConfiguration when the property serverport is absent.
     */
    public final int DEFAULT_DLQ_PORTALSERVER_PORT = 2434;
    // Idle-Timeout der Verbindung in Sekunden
    private int timeOut;
    /**
     * Idle timeout in seconds used when the property timeout is absent; run multiplies it by 1000,
     * so 120 becomes 120000 ms.
     */
    public final int DEFAULT_DLQ_PORTALSERVER_TIMEOUT = 120;
    /**
     * Port used instead of serverPort when SSL is enabled and the property sslport is absent.
     */
    public final int DEFAULT_DLQ_PORTALSERVER_SSLPORT = 2443;
    /**
     * Value handed to SSLContextFactory.setStorePassword when the property truststorepassword is
     * absent.
     */
    public final String DEFAULT_TRUSTSTOREPASSWORD = "";
    /**
     * When false, a failed SSL handshake in run ends with an exception instead of a second
     * connection attempt.
     */
    public final boolean DEFAULT_TRUSTALL_SERVERS = false;
    /**
     * Keeps run on the plain NonBlockingConnection when the property sslenabled is absent.
     */
    public final boolean DEFAULT_SSL_ENABLED = false;
    /**
     * Line delimiter for everything: it is appended to each line sent to the server, to each line
     * in the output and trace files, and it splits incoming data in onData.
     */
    public final String ADIS_LINE_BREAK = "\r\n";
    private Log log = LogFactory.getLog(DpIanSocketTransport.class);
    // Konfigurationsparameter
    private Properties properties;
    // Zeichnet jeden kompletten Datenverkehr auf, wenn angegeben
    private FileWriter traceFileWriter;
    //Datei aus welche der BatchClient seine Eingangsdaten liest
    private BufferedReader batchClientInputFileReader;
    // Stream für Datei, auf die der BatchClient seine Datenausgang
    // umlenkt
    private FileWriter batchClientOutputFileWriter;
    // Server wurde erreicht und kann Daten empfangen
    private volatile boolean serverReady = false;
    // zur Synchronisation, signalisiert den Empfang einer TN-Zeile vom Server
    private volatile boolean tnZeileEmpfangen = false;
    // zur Erleichterung des File-Flush
    private int flush_nbconnection_counter;
    /**
     * Counts output-file lines since the last flush; only onData reads and resets it.
     */
    private int flush_outfile_counter;
    /**
     * Counts trace lines since the last flush; shared by both directions and guarded by the
     * synchronized writeToTraceFile.
     */
    private int flush_tracefile_counter;
    // Eingabedatei des BatchClients
    private Path temporaryFilePath;
    // IP-Adresse des DLQServer
    private InetAddress serverName;
    // SSL
    private int sslPort;
    /**
     * Set only by checkConfiguration; chooses between the plain and the SSL connection in run.
     */
    private boolean sslEnabled = false;
    private String trustStorePassword;
    private boolean trustAllServers = false;
    private String traceFilePath;
    private String outputFilePath;
    private SSLContext sslContext;
    /**
     * Set to true just before the SSL connection is built and passed to its constructor together
     * with sslContext; the retry with the trust-all context reuses it.
     */
    private boolean sslOn = false;
    // Verbindung zum DLQServer
    private INonBlockingConnection dlqPortalserverConnection;
    // eine ZN-Zeile wurde gesendet
    private boolean znZeileGesendet;

    /**
     * Initalisiert diesen Transport.
     *
     * @param batchClient - DP-BatchClient
     * @throws Exception - Falls irgend ein Fehler auftritt
     */
    public void init(BatchClient batchClient) throws Exception {
        // The properties must be stored before checkConfiguration, which reads every setting from
        // them.
        properties = batchClient.getProperties();
        temporaryFilePath = batchClient.getTemporaryFilePath();
        // Must run before the trace writer is opened, because it is what sets traceFilePath and
        // outputFilePath.
        checkConfiguration();
        if (traceFilePath != null) {
            if (log.isInfoEnabled()) {
                log.info("Initialisiere Trafficprotokollierung nach " + traceFilePath);
            }
            // Any existing trace file is overwritten, not appended to.
            traceFileWriter = new FileWriter(traceFilePath);
        }
        if (log.isInfoEnabled()) {
            log.info("Oeffne BatchClient.InputFile " + temporaryFilePath);
        }
        FileReader temporaryFileReader = new FileReader(temporaryFilePath.toString());
        // run reads the input through this reader one line at a time.
        batchClientInputFileReader = new BufferedReader(temporaryFileReader);
        if (log.isInfoEnabled()) {
            log.info("Oeffne BatchClient.OutputFile " + outputFilePath);
        }
        batchClientOutputFileWriter = new FileWriter(outputFilePath);
        if (log.isInfoEnabled()) {
            log.info("Verbindung zum DLQServer " + serverName + " wird aufgebaut ...");
        }
    }

    /**
     * @see de.pelvaza.client.batchclient.IDpTransport#run()
     */
    public void run() throws Exception {
        // Verbindung mit dem DLQServer aufbauen:
        flush_nbconnection_counter = 0;
        // Resetting the counters makes each run start a fresh flush batch of up to 11 lines per
        // stream.
        flush_outfile_counter = 0;
        flush_tracefile_counter = 0;
        String data;
        if (!sslEnabled) {
            // Passing this as the handler makes onData receive every reply on this connection.
            dlqPortalserverConnection = new NonBlockingConnection(serverName, serverPort, this);
        } else {
            try {
                // Versuche einen SSL Socket zu initialisieren:
                if (System.getProperty("javax.net.ssl.trustStore") != null) {
                    if (log.isInfoEnabled()) {
                        log.info(" Versuche den SSLContext mit KeyStore...");
                    }
                    SSLContextFactory.setStorePassword(trustStorePassword);
                    sslContext = SSLContextFactory.getSSLContext();
                    // A null context is turned into an exception here, so the connection is never
                    // built without one.
                    if (sslContext == null) {
                        throw new Exception("Konnte kein SSLContext aus KeyStore erstellen!");
                    }
                } else {
                    if (log.isInfoEnabled()) {
                        log.info(" Versuche den DefaultSSLContext ...");
                    }
                    sslContext = SSLContextFactory.getDefaultSSLContext();
                }
                // Socket erzeugen
                sslOn = true;
                dlqPortalserverConnection = new NonBlockingConnection(serverName, sslPort, this, sslContext, sslOn);
            } catch (SSLHandshakeException sshe) {
                log.error("SSLHandshake ist fehlgeschlagen!");
                // Only a handshake failure is retried; any other exception from the SSL setup
                // propagates out of run.
                if (trustAllServers) {
                    if (log.isInfoEnabled()) {
                        log.info(" Versuche NaiveSSLContext ...");
                    }
                    // Die Abfrage ob dem Server vertraut wird, schlägt fehlt. Gehe nun in
                    // TrustAllServers-Modus ...
                    sslContext = SSLContextFactory.getNaiveSSLContext();
                    // Socket erzeugen
                    dlqPortalserverConnection = new NonBlockingConnection(serverName, sslPort, this, sslContext, sslOn);
                } else {
                    // Without trustAllServers the handshake failure becomes an exception without a
                    // message, after the error has been logged.
                    throw new Exception();
                }
            }
        }
        if (log.isInfoEnabled()) {
            log.info("Verbindung zum DLQServer ist aufgebaut ...");
        }
        // A timeout of 0 leaves the connection's own idle timeout in place; otherwise, for
        // example, 30 seconds becomes 30000 ms.
        if (timeOut != 0) {
            dlqPortalserverConnection.setIdleTimeoutMillis(timeOut * 1000);
        }
        // Setting the flag only now keeps the send loop from starting before a connection exists;
        // onData can clear it at any time to stop the loop.
        serverReady = true;
        data = batchClientInputFileReader.readLine();
        while (serverReady && data != null) {
            // The flag is cleared before each send, so a TN reply to an earlier line cannot
            // release the wait for this one.
            tnZeileEmpfangen = false;
            writeLineToServer(data);
            if (data.startsWith("TN")) {
                // Polls every 100 ms with no upper limit; the wait ends only when onData reports a
                // TN reply or serverReady is cleared by a ZN reply or a closed channel.
                while (!tnZeileEmpfangen && serverReady) {
                    Thread.sleep(100);
                }
            } else {
                if (data.startsWith("ZN")) {
                    // Remembers that the client has already ended the exchange, so the ZN after
                    // the loop is not sent twice.
                    znZeileGesendet = true;
                }
            }
            data = batchClientInputFileReader.readLine();
        }
        if (log.isInfoEnabled()) {
            log.info("Ende des Lesens aus BatchClient.InputFile");
        }
        // A trailing ZN is sent only when the input ran out while the server was still ready; if
        // the server sent ZN or closed the channel, nothing more is written.
        if (serverReady && !znZeileGesendet) {
            // Eingabe endete ohne gesendete ZN-Zeile: ZN nachsenden
            writeLineToServer("ZN");
        }
        // Alles erledigt, Verbindung mit dem DP beenden und Streams dichtmachen.
        dlqPortalserverConnection.close();
        // The connection is closed before the files so that no further onData writes are expected
        // once the output writer closes.
        batchClientInputFileReader.close();
        batchClientOutputFileWriter.close();
        if (traceFileWriter != null) {
            traceFileWriter.close();
        }
    }

    /**
     * Überprüft die Konfigurationsparameter
     *
     * @throws Exception
     */
    private void checkConfiguration() throws Exception {
        // DlqPortalServer Port
        if (properties.getProperty("serverport") == null) {
            //Parameter nicht vorhanden, Standardwert verwenden:
            serverPort = DEFAULT_DLQ_PORTALSERVER_PORT;
            log.info("Parameter DlqPortalServer.Port nicht vorhanden, Standardwert wird verwendet" + serverPort);
        } else {
            if (log.isInfoEnabled()) {
                log.info(" serverport" + properties.getProperty("serverport"));
            }
            serverPort = Integer.valueOf(properties.getProperty("serverport"));
        }
        // Servername
        if (log.isInfoEnabled()) {
            log.info(" servername " + properties.getProperty("servername"));
        }
        serverName = InetAddress.getByName(properties.getProperty("servername"));
        // Timeout
        if (properties.getProperty("timeout") == null) {
            //Parameter nicht vorhanden, Standardwert verwenden:
            timeOut = DEFAULT_DLQ_PORTALSERVER_TIMEOUT;
            log.info("Parameter timeout nicht vorhanden, Standardwert wird verwendet" + timeOut);
        } else {
            if (log.isInfoEnabled()) {
                log.info(" timeout " + properties.getProperty("timeout"));
            }
            timeOut = Integer.valueOf(properties.getProperty("timeout"));
        }
        // SSL enabled?
        if (properties.getProperty("sslenabled") == null) {
            //Parameter nicht vorhanden, Standardwert verwenden:
            sslEnabled = DEFAULT_SSL_ENABLED;
            log.info("Parameter DlqPortalServer.sslEnabled nicht vorhanden, Standardwert wird verwendet" +
                    sslEnabled);
        } else {
            if (log.isInfoEnabled()) {
                log.info(" sslenabled " + properties.getProperty("sslenabled"));
            }
            sslEnabled = Boolean.parseBoolean(properties.getProperty("sslenabled"));
        }
        // SSL Port
        if (properties.getProperty("sslport") == null) {
            //Parameter nicht vorhanden, Standardwert verwenden:
            sslPort = DEFAULT_DLQ_PORTALSERVER_SSLPORT;
            log.info("Parameter DlqPortalServer.sslPort nicht vorhanden, Standardwert wird verwendet" + sslPort);
        } else {
            if (log.isInfoEnabled()) {
                log.info(" sslport " + properties.getProperty("sslport"));
            }
            sslPort = Integer.valueOf(properties.getProperty("sslport"));
        }
        // SSL TrustStorePassword
        if (properties.getProperty("truststorepassword") == null) {
            //Parameter nicht vorhanden, Standardwert verwenden:
            trustStorePassword = DEFAULT_TRUSTSTOREPASSWORD;
            log.info("Parameter DlqPortalServer.trustStorePassword nicht vorhanden, Standardwert wird verwendet" +
                    trustStorePassword);
        } else {
            if (log.isDebugEnabled()) {
                log.debug(" trustStorepassword ****");
            }
            trustStorePassword = properties.getProperty("truststorepassword");
        }
        // Trust All Servers?
        if (properties.getProperty("trustallservers") == null) {
            //Parameter nicht vorhanden, Standardwert verwenden:
            trustAllServers = DEFAULT_TRUSTALL_SERVERS;
            log.info("Parameter DlqPortalServer.trustAllServers nicht vorhanden, Standardwert wird verwendet" +
                    trustAllServers);
        } else {
            if (log.isInfoEnabled()) {
                log.info(" trustallservers " + properties.getProperty("trustallservers"));
            }
            trustAllServers = Boolean.parseBoolean(properties.getProperty("trustallservers"));
        }
        // outputfile
        if (log.isInfoEnabled()) {
            log.info(" outputfilepath " + properties.getProperty("outputfilepath"));
        }
        outputFilePath = properties.getProperty("outputfilepath");
        // Debug + Trafficprotokoll
        traceFilePath = properties.getProperty("tracefilepath");
        if (traceFilePath != null) {
            // Es soll trafficprotokolliert werden
            if (log.isInfoEnabled()) {
                log.info(" Datenverkehrprotokollierung nach " + traceFilePath);
            }
        }
    }

    /**
     * Synchronized because it is called both from run, through writeLineToServer, and from the
     * onData callback, and both paths change the shared counter. Each entry is marker, line and
     * delimiter. The counter reaches 10 after ten writes, so every eleventh line triggers a flush.
     */
    private synchronized void writeToTraceFile(String marker, String line) throws IOException {
        if (traceFileWriter != null) {
            traceFileWriter.write(marker);
            traceFileWriter.write(line);
            traceFileWriter.write(ADIS_LINE_BREAK);
            if (flush_tracefile_counter >= 10) {
                traceFileWriter.flush();
                flush_tracefile_counter = 0;
            } else {
                flush_tracefile_counter++;
            }
        }
    }

    /**
     * @see org.xsocket.connection.IDataHandler#onData(org.xsocket.connection.INonBlockingConnection)
     */
    public boolean onData(INonBlockingConnection nbc) throws IOException {
        // Zeile komplett?
        nbc.markReadPosition();
        // markReadPosition before the read lets an incomplete line be put back whole if the
        // delimiter has not arrived yet.
        String data = null;
        try {
            // Returns the text without the delimiter; it throws BufferUnderflowException while the
            // delimiter is still missing, which sends control to the catch below.
            data = nbc.readStringByDelimiter(ADIS_LINE_BREAK);

            if (log.isDebugEnabled()) {
                // Normale Bewegungsdaten, nur wenn Debug eingestellt ist
                log.debug("C <= S: " + data);
            }
            // Trafficprotokollierung einstellen in einer extra Datei:
            writeToTraceFile("C <= S:", data);
            // in die Ausgabedatei schreiben
            batchClientOutputFileWriter.write(data);
            // The delimiter is written back because the read removed it.
            batchClientOutputFileWriter.write(ADIS_LINE_BREAK);

            if (data.startsWith("TN")) {
                // Releases the wait in run that began after a TN line was sent.
                tnZeileEmpfangen = true;
            } else {
                // Wenn ZN kommt, ist der Server fertig:
                if (data.startsWith("ZN")) {
                    // A ZN reply stops the send loop in run, and it also makes run skip the final
                    // ZN it would otherwise send.
                    serverReady = false;
                    // beendet die Sendeschleife in run()
                }
            }
            // -> Flush nach "T"- oder "Z"-Zeilen oder nach je 10 Zeilen
            if (data.startsWith("T") || data.startsWith("Z") || flush_outfile_counter >= 10) {
                batchClientOutputFileWriter.flush();
                flush_outfile_counter = 0;
            } else {
                flush_outfile_counter++;
            }
            return true;
        } catch (BufferUnderflowException bue) {
            // Rewinds to the mark so the partial line stays in the connection's buffer and is read
            // again when more data arrives.
            nbc.resetToReadMark();
            return true;
        } catch (ClosedChannelException cce) {
            // Clearing the flag ends both the TN wait and the send loop in run.
            serverReady = false;
            if (log.isDebugEnabled()) {
                log.debug("onData ClosedChannel!");
            }
            // Stream flush -> damit Dateiinhalt bis zu diesem Moment in Datei geschrieben
            batchClientOutputFileWriter.flush();
            if (traceFileWriter != null) {
                traceFileWriter.flush();
            }
            return true;
        }
    }

    /**
     * Sends one line followed by the delimiter. Each line is logged and traced before it is
     * written, so the trace also records lines whose write then fails.
     */
    private void writeLineToServer(String line) throws Exception {
        if (log.isDebugEnabled()) {
            log.debug("C => S: " + line);
        }
        writeToTraceFile("C => S:", line);

        dlqPortalserverConnection.write(line);
        dlqPortalserverConnection.write(ADIS_LINE_BREAK);

        // -> Flush nach "T"- oder "Z"-Zeilen oder nach je 10 Zeilen
        if (line.startsWith("T") || line.startsWith("Z") || flush_nbconnection_counter >= 10) {
            dlqPortalserverConnection.flush();
            flush_nbconnection_counter = 0;
        } else {
            flush_nbconnection_counter++;
        }

    }

}
