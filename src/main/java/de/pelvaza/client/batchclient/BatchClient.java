package de.pelvaza.client.batchclient;

import de.pelvaza.client.batchclient.iansoap.DpIanSoapTransport;
import de.pelvaza.client.batchclient.iansocket.DpIanSocketTransport;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.commons.cli.PosixParser;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

// Defaultwerte und Versionsnumer
/**
 * Hauptklasse des DLQ-Batchclients
 */
public class BatchClient {
	/** Versionsnumdmer des Clients */
	private final String VERSION = "1.1 Beta";
	// TODO: Stimmt diese Beschreibung noch???
	/** Default-Port zum Einsprung in den Portalserver im SOCKET-Mode */
	public final int DEFAULT_DLQ_PORTALSERVER_PORT = 2434;
	// TODO: Stimmt diese Beschreibung noch???
	/**
	 * Default-Timeout-Wert in Sekunden für eine SOCKET-Verbindungen zum
	 * Portalserver
	 */
	public final int DEFAULT_DLQ_PORTALSERVER_TIMEOUT = 120;
	// TODO: Stimmt diese Beschreibung noch???
	/** Default-Port zum Einsprung in den Portalserver im SOCKET-SSL-Mode */
	public final int DEFAULT_DLQ_PORTALSERVER_SSLPORT = 2443;
	// TODO: Stimmt diese Beschreibung noch???
	/**
	 * Default-Passwort zum Lesen der eigenen TrustStore-Datei für
	 * SSL-Verbindungen des Clients im Portal-Netzwerk
	 */
	public final String DEFAULT_TRUSTSTOREPASSWORD = "";
	// TODO: Stimmt diese Beschreibung noch???
	/** Default: Servertrusting ohne SSL-Zertificat ist abgeschaltet */
	public final boolean DEFAULT_TRUSTALL_SERVERS = false;
	// TODO: Stimmt diese Beschreibung noch???
	/** Default: SSL-Verbindung ist abgeschaltet */
	public final boolean DEFAULT_SSL_ENABLED = false;
	/** ADIS Zeilentrenner */
	public final String ADIS_LINE_BREAK = "\r\n";

	/** Instanz des Loggers */
	private static Log log;
	/** Dateipfad der Konfigurationsdatei des Clients */
	private String parameterFilePath;
	/** Benutzername für den Login am DLQ-Portal */
	private String userName;
	/** Kennwort für den Login am DLQ-Portal */
	private String passWord;
	/** Konfigurations-Eigenschaften des Clients als Scluessel-Wert-Paare */
	private Properties properties;
	/** Temporäre Datei für die Übermittlung der Daten an den Server */
	private Path temporaryFilePath;

	/**
	 * Hauptfunktion<br>
	 * <br>
	 * Es wird das Log initialisiert, indem geprüft wird, ob bereits JAVA-Property
	 * org.apache.commons.logging.Log gesetzt wurde. Wenn nicht, dann wird es
	 * nach org.apache.commons.logging.impl.Log4JLogger zusaetzlich geladen.<br>
	 * <br>
	 * Danach wird eine Instanz von BatchClient erzeugt und mit
	 * loadConfiguration() die Steuerdaten aus der Kommandozeile sowie der
	 * Parameterdatei geladen. Gespeichert werden diese Steuerdaten im
	 * Properties-Container.<br>
	 * <br>
	 * Je nach gewählten Konfigurationsoptionen wird nun eine Instanz des
	 * entsprechenden Transportprotokolls instantiiert, das im nachfolgenden Schritt
	 * die Kommunikation mit dem DLQ-Portalserver-Dispatcher durchführt.<br>
	 * <br>
	 * Das Transportprotokoll muss mit "init(batchClient)" vorbereitet werden und
	 * kann dann mit "run()" ausgeführt werden. Nach Beendigung der Kommunikation
	 * wird die temporäre Datei wieder gelöscht.<br>
	 * <br>
	 * Fehler während der Kommunikation werden protokolliert und beenden das Programm
	 * nach dem Löschen der temporären Datei mit Errorlevel 1. Fehler beim Laden der
	 * Konfiguration oder beim Anlegen der temporären Datei beenden das Programm mit
	 * Errorlevel 1.<br>
	 * <br>
	 * 
	 * @param args
	 *            Liste der Kenndaten, die vom Client verarbeitet werden
	 */
	public static void main(String[] args) {
		/*
		 * Initialisieren des Losgging
		 */
		try {
			// Prüfe, ob bereits JAVA-Property
			// org.apache.commons.logging.Log gesetzt wurde
			String orgLoggerImpl = System
					.getProperty("org.apache.commons.logging.Log");
			// Wenn nicht, dann laden wir die Commons-Logging Unterstützung für
			// Log4J
			if (orgLoggerImpl == null || "".equalsIgnoreCase(orgLoggerImpl.trim())) {
				// The property is only set when it is missing or blank, so a logger chosen with -D
				// on the command line takes precedence.
				System.setProperty("org.apache.commons.logging.Log",
						"org.apache.commons.logging.impl.Log4JLogger");
			}
			// Anmeldung am Logger
			log = LogFactory.getLog(BatchClient.class);
		} catch (Exception e) {
			System.out
					.println("FEHLER: Das Log konnte nicht initialisiert werden!");
			e.printStackTrace();
		}
		try {
			// This stays null until one of the two protocols matches below.
			IDpTransport ourTransport = null;
			/*
			 * Ausführen einer Kommandozeile für das Laden aller Parameter in die
			 * Property
			 */
			BatchClient batchClient = new BatchClient();
			batchClient.loadConfiguration(args);
			// Anlegen einer temporären Datei für die ADIS-Daten die dann an den
			// Portalserver übergeben wird.
			List<String> dvaList = batchClient.createDvaLine();
			List<String> pieList = batchClient.createPieLine();
			// The login and PI lines must be built before the temp file, because both lists are
			// merged into it while the input is copied.
			batchClient.createTemporaryFile(dvaList, pieList);
			/*
			 * Auswahl des Transportprotokolls
			 */
			// SOCKET ist bevorzugt vor SOAP, wenn beide Protokolle besteden
			if (batchClient.getProperties().getProperty("serverport") != null
					&& batchClient.getProperties().getProperty("servername") != null) {
				// SOCKET-Protokoll verwenden
				ourTransport = new DpIanSocketTransport();
			} else if (batchClient.getProperties().getProperty("ws_endpoint") != null
					&& batchClient.getProperties().getProperty("wsdl_url") != null) {
				// SOAP-Protokoll verwenden
				ourTransport = new DpIanSoapTransport();
			} else {
				// keine der beiden Protokolle konfiguriert
				//TODO: Internationalisieren
				log
						.error("Transporter choosing didnt work: No information for SOCKET or SOAP connection!");
				// Without a complete SOCKET or SOAP configuration there is nothing to run. This
				// exception is caught below and exits with 1.
				throw new Exception("Transportprotokoll nicht eindeutig konfiguriert");
			}
			/*
			 * Die Transportklasse initialisieren und ausführen
			 */
			boolean transportFailed = false;
			try {
				// init must precede run. An exception from either is logged, execution goes on to
				// delete the temp file, and the process then exits with 1.
				ourTransport.init(batchClient);
				ourTransport.run();
			} catch (Exception e) {
				// TODO Internationalisieren
				log
						.error("FEHLER: Error while initalize the connection or sending data to the server. Programm will exit.");
				// Only the exception class name is logged. The stack trace follows only at debug
				// level.
				log.error(e.getClass().getName());
				if (log.isDebugEnabled()) {
					printStackTraceToLogFile(e.getStackTrace());
				}
				transportFailed = true;
			}
			/*
			 * Temporäre Daten wieder löschen
			 */
			Path temporaryFilePath = batchClient.getTemporaryFilePath();
			try {
				if (log.isDebugEnabled()) {
					// TODO: Internationalsieren
					log.debug("Delete the temp file " + temporaryFilePath + "...");
				}
				// The temp file holds the login data and the complete ADIS content. If deletion
				// fails, deleteOnExit is the fallback, and the path is logged so it can be
				// checked.
				Files.delete(temporaryFilePath);
				if (log.isDebugEnabled()) {
					log.debug("...deleted");
				}
			} catch (Exception fe) {
				log.error(fe.getClass().getName());
				if (log.isDebugEnabled()) {
					printStackTraceToLogFile(fe.getStackTrace());
				}
				// TODO: Internationalsieren
				log.error("Could not delete temp file. Set \"deleteOnExit\". "
						+ "Please check if temp file " + temporaryFilePath + " was deleted.");
				// deleteOnExit only takes effect when the JVM terminates normally.
				File tempFile = temporaryFilePath.toFile();
				tempFile.deleteOnExit();
			}
			if (transportFailed) {
				System.exit(1);
			}
		} catch (FileNotFoundException fnfe) {
			// TODO Internationalisieren
			log.error("Eine Datei konnte nicht gefunden werden!");
			log
					.error("Bitte pr\u00fcfen Sie alle angegebenen Dateien in Ihrer Konfiguration. Beachten Sie bitte, dass bei Pfadangaben" +
					" unter Windows alle \"\\\" in \"/\" umgewandelt werden m\u00fcssen");
			if (log.isDebugEnabled()) {
				printStackTraceToLogFile(fnfe.getStackTrace());
			}
			// A missing input or parameter file ends up here with exit code 1, together with the
			// hint about path separators.
			System.exit(1);
		} catch (Exception e) {
			log.error(e.getMessage());
			if (log.isDebugEnabled()) {
				printStackTraceToLogFile(e.getStackTrace());
			}
			// Any other error in configuration or temp-file creation, including no usable
			// transport, exits with 1.
			System.exit(1);
		}
	}

	/**
	 * Ermittlung aller verfügbaren Konfigurationsoptionen aus der
	 * Kommandozeilenschnittstelle (CLI) und der optionalen Konfigrationsdatei und
	 * Speicherung der Daten in der Eigenschaft "properties".<br>
	 * <br>
	 * Die Kommandozeila wird wie folgt ausgewertet:<br>
	 * <br>
	 * 1. Ausführentliche Hilfeanzeige wenn die CLA leer ist oder die -h Option
	 * angegeben wird<br/>
	 * 2. Versionsangabe zeigen und beenden mit der -v Option<br/>
	 * 3. Laden der Konfigurationsdatei, wenn die Option -P gesetzt ist<br>
	 * 4. Laden aller verfügbaren CLA-Werte, siehe setProperty.<br>
	 * <br>
	 * Die CLI-Werte überschreiben immer die Werte aus der Konfigurationsdatei.<br>
	 * <br>
	 * Wenn die Anwendung ohne Parameter gestartet wurde, dann wird die Hilfe
	 * angezeigt und das Programm beendet.<br>
	 * <br>
	 * 
	 * @param args
	 *            Liste der Kenndaten, die vom Client verarbeitet werden.
	 * 
	 * @throws Exception
	 *             wenn allg. Fehler während des Verarbeitens der übergebenen Daten
	 *             auftreten
	 */
	private void loadConfiguration(String[] args) throws Exception {
		// Erstellen einer neuen Instanz der Gruppe von Optionen.
		Options options = new Options();
		/*
		 * Hilfe und Version anzeigen
		 */
		Option optHelp = new Option("h", "help", false, "Zeige diese Hilfeseite");
		options.addOption(optHelp);
		Option optVersion = new Option("v", "version", false,
				"Zeige Versionsangaben und beende");
		options.addOption(optVersion);
		/*
		 * Gemeinsame Parameter beim Verbindungstyp SOCKET oder SOAP
		 */
		Option optParameterfilepath = new Option("P", "parameterfilepath", true,
				"Pfad zur Parameterdatei");
		optParameterfilepath.setArgName("parameterfilepath");
		options.addOption(optParameterfilepath);
		// Socket
		Option optServername = new Option("H", "servername", true,
				"DNS-Name oder IP des Servers");
		optServername.setArgName("servername");
		options.addOption(optServername);
		Option optServerport = new Option("p", "serverport", true,
				"Portnummer des Servers (default 2434)");
		optServerport.setArgName("serverport");
		options.addOption(optServerport);
		Option optSSLEnabled = new Option("s", "sslenabled", true,
				"SSL-Verbindung aufbauen (default false)");
		optSSLEnabled.setArgName("sslenabled");
		options.addOption(optSSLEnabled);
		Option optSslport = new Option("S", "sslport", true,
				"Portnummer des Servers im SSL-Modus (default 2443)");
		optSslport.setArgName("sslport");
		options.addOption(optSslport);
		Option optTrustStorePassword = new Option(null, "truststorepassword", true,
				"Passwort zum Lesen der eigenen SSL-TrustStore-Datei (default )");
		optTrustStorePassword.setArgName("truststorepassword");
		options.addOption(optTrustStorePassword);
		Option optTrustAllServers = new Option("f", "trustallservers", true,
				"SSL-Verbindung ohne TrustStore-Datei zulassen (default false)");
		optTrustAllServers.setArgName("trustallservers");
		options.addOption(optTrustAllServers);
		Option optTimeout = new Option("t", "timeout", true,
				"Socket timeout in Sekunden (default 120)");
		optTimeout.setArgName("timeout");
		options.addOption(optTimeout);
		Option optInputfilepath = new Option("i", "inputfilepath", true,
				"Pfad zur Adis-Eingabedatei");
		optInputfilepath.setArgName("inputfilepath");
		options.addOption(optInputfilepath);
		Option optOutputfilepath = new Option("o", "outputfilepath", true,
				"Pfad zur Adis-Ausgabedatei");
		optOutputfilepath.setArgName("ouputfilepath");
		options.addOption(optOutputfilepath);
		Option optTracefilepath = new Option("T", "tracefilepath", true,
				"Pfad zur ADIS-Tracedatei");
		optTracefilepath.setArgName("tracefilepath");
		options.addOption(optTracefilepath);
		Option optUsername = new Option("u", "username", true,
				"Username fuer Portalserverlogin");
		optUsername.setArgName("username");
		options.addOption(optUsername);
		Option optPassword = new Option("w", "password", true,
				"Passwort fuer Portalserverlogin");
		optPassword.setArgName("password");
		options.addOption(optPassword);
		Option optProcessInstr = new Option("e", "setenvironment", true,
				"Key/Value-Paare fuer Processing-Instrunction SETENVIRONMENT");
		optProcessInstr.setArgName("setenvironment");
		options.addOption(optProcessInstr);
		/*
		 * Optionen für SOAP
		 */
		Option optWsEndPoint = new Option("d", "ws_endpoint", true,
				"Service-End-Point fuer Portalserver-SOAP-Port");
		optWsEndPoint.setArgName("ws_endpoint");
		options.addOption(optWsEndPoint);
		Option optWsdlUrl = new Option("D", "wsdl_url", true,
				"Service-Url fuer Portalserver-SOAP-Port-WSDL");
		optWsdlUrl.setArgName("wsdl_url");
		options.addOption(optWsdlUrl);
		Option optDataBackModus = new Option("b", "databackmodus", true,
				"SOAP: Adis-Uebergabe als DataHandler(1) oder als Byte-Array(2) default (1)");
		optDataBackModus.setArgName("databackmodus");
		options.addOption(optDataBackModus);
		/*
		 * Optionen für Proxy bei SOAP
		 */
		Option optProxyHost = new Option("O", "proxyHost", true,
				"Name oder IP-Adresse des HTTP-Proxy");
		optProxyHost.setArgName("proxyHost");
		options.addOption(optProxyHost);
		Option optProxySet = new Option("r", "proxySet", true,
				"HTTP-Proxy-Verwendung (default false)");
		optProxySet.setArgName("proxySet");
		options.addOption(optProxySet);
		Option optProxyPort = new Option("R", "proxyPort", true,
				"Port des HTTP-Proxy");
		optProxyPort.setArgName("proxyPort");
		options.addOption(optProxyPort);
		// Prüfe auf Parameter
		if (args == null || args.length == 0) {
			// With no arguments at all, help is printed and the process exits with 0 before any
			// parsing.
			printCommandLineHelp(options);
			System.exit(0);
		}
		/*
		 * Aufbau des Parsers für die Kommandozeilenparamter und lesen
		 */
		CommandLineParser parser = new PosixParser();
		CommandLine line = null;
		try {
			// An unparseable command line prints help and exits with -1.
			line = parser.parse(options, args);
		} catch (ParseException exp) {
			if (log.isFatalEnabled()) {
				log.fatal("Fehler beim Auswerten der Aufrufparameter", exp);
			}
			printCommandLineHelp(options);
			// Mit fehlerhaften Kommandozeilenparametern ist eine Ausführung
			// unmöglich, Ergebis ist immer -1
			System.exit(-1);
		}
		if (line.hasOption("help")) {
			printCommandLineHelp(options);
			System.exit(0);
		}
		if (line.hasOption("version")) {
			// The version goes to the log at info level, so it only shows up if the logger passes
			// info messages.
			log.info("XSocketBatchClient Version: " + VERSION);
			System.exit(0);
		}
		/*
		 * Laden der Parameterdatei falls die Option existiert
		 */
		if (line.hasOption("parameterfilepath")) {
			this.parameterFilePath = line.getOptionValue("parameterfilepath");
			// The file is loaded first so that the loop below can overwrite its entries with
			// command-line values.
			loadConfigurationFromParfile(line.getOptionValue("parameterfilepath"));
		}
		// Fülle die Eigenschaft "properties" mit den Werten der Kommandozeile.
		Iterator<Option> i = line.iterator();
		while (i.hasNext()) {
			Option o = i.next();
			// Options without a long name are not copied. Every value is stored under its long
			// name, which is the key the rest of the code reads.
			if (o.getLongOpt() != null)
				setProperty(o.getLongOpt(), o.getValue());
		}
	}

	/**
	 * Benutzerhilfe über die in der Kommandozeile verwendbaren Aufrufparameter
	 * ausgeben.
	 * 
	 * @param options
	 *            Liste der Kenndaten (Optionen)
	 */
	private void printCommandLineHelp(Options options) {
		// HelpFormatter erzeugen
		HelpFormatter formatter = new HelpFormatter();
		// The usage line shows the name XSocketBatchClient as given here.
		formatter.printHelp("java XSocketBatchClient", options);
	}

	/**
	 * Lese alle Konfigurationseinstellungen von einer Konfigurationsdatei.<br>
	 * <br>
	 * Die Konfigurationsdatei ist eine Multi-Key-Value-Datei mit separaten
	 * Zeilen für die einzelnen Konfigurationseinstellungen. <br>
	 * Als Trenner zwischen den Keys nad den Werte wird bei der Konfiguration der
	 * Multi-Key-Value-Datei ein gleichzeitig Gleichheitszeichen "=" verwendet.
	 * Prüfung der Existenz der Konfigurationsdatei, da schließlich ein Fehler
	 * vorliegt, wenn diese Datei nicht gefunden wird.
	 * 
	 * @throws Exception
	 *             wenn Fehler beim Laden der Parameterdatei auftreten
	 */
	private void loadConfigurationFromParfile(String parameterFilePath)
			throws Exception {
		// Speichern des Pfads zur Parameterdatei
		this.parameterFilePath = parameterFilePath;
		if (log.isInfoEnabled()) {
			log.info("Lese DlqPortalBatchClient-Konfiguration aus Datei "
					+ parameterFilePath);
		}
		// This replaces any existing Properties object. It therefore has to run before the
		// command-line values are copied in. Run afterwards, it would discard them, and that order
		// is what lets the command line override the file.
		properties = new Properties();
		FileInputStream parameterFileStream = new FileInputStream(this.parameterFilePath);
		properties.load(parameterFileStream);
		parameterFileStream.close();
	}

	/**
	 * Create a temporary file for sending the data given from adis and from the
	 * configuration information to the server.<br>
	 * 
	 * @param dvaList
	 *            List with the entry of username
	 * @param pieList
	 *            List with the entry of the mode
	 * @throws Exception
	 *             if there is an error creating the temporary file
	 */
	private void createTemporaryFile(List<String> dvaList, List<String> pieList)
			throws Exception {
		// Prüfe, ob die Eingabedatei angegeben wurde
		String inputFilePathProperty = properties.getProperty("inputfilepath");
		// Input is checked before output. The reader is already open when the output check fails,
		// so it is closed at that point.
		if (inputFilePathProperty == null || "".equals(inputFilePathProperty)) {
			throw new Exception("Es muss eine Eingabedatei angegeben werden!");
		}
		// Anlegen der Datei-Objekte
		File inputFile = new File(inputFilePathProperty);
		// A missing input file throws FileNotFoundException here, which main reports with exit
		// code 1.
		BufferedReader batchClientInputFileReader = new BufferedReader(new FileReader(
				inputFile));
		// check, if the output file was specified
		String outputFilePathProperty = properties.getProperty("outputfilepath");
		if (outputFilePathProperty == null || "".equals(outputFilePathProperty)) {
			// The reader is closed before the exception, so the input file is not left open.
			batchClientInputFileReader.close();
			throw new Exception("Es muss eine Ausgabedatei angegeben werden!");
		}
		// create the file on the same path as the outputfile
		File outputFile = new File(outputFilePathProperty);
		// get the path of the outputfile
		String outputFilePathString = outputFile.getAbsolutePath();
		// position of the last separator, to cut off the file name
		int indexLastSeparator = outputFilePathString.lastIndexOf(File.separator);
		// create the temporary file on the same path
		String outputDirectory = null;
		if (indexLastSeparator > 0) {
			outputDirectory = outputFilePathString.substring(0, indexLastSeparator);
		} else {
			outputDirectory = outputFilePathString;
		}
		// create path for the temporary file. uses the path given for the
		// outputfile
		Path outputDirectoryPath = Paths.get(outputDirectory).toAbsolutePath();
		// The temp file goes into the output file's directory with a unique generated name ending
		// in .tmp. Its path is kept for main to delete.
		temporaryFilePath = Files.createTempFile(outputDirectoryPath, null, ".tmp");
		if (log.isDebugEnabled()) {
			log.debug("temp file path: " + temporaryFilePath.toString());
		}
		// FileWriter uses the platform default charset for the ADIS lines.
		BufferedWriter tempfile = new BufferedWriter(new FileWriter(temporaryFilePath
				.toString()));
		// write DA and VA
		if (!dvaList.isEmpty()) {
			// createDvaLine returns either no entries or exactly two, DA and then VA, so indexes 0
			// and 1 are present whenever the list is not empty.
			writeAdisLineToFile(tempfile, dvaList.get(0));
			writeAdisLineToFile(tempfile, dvaList.get(1));
			writeAdisLineToFile(tempfile, "TN");
		} else {
			log.info("Warning no user name and password in the configuration");
		}
		if (log.isInfoEnabled()) {
			log.info("Beginn des Lesens aus BatchClient.InputFile");
		}
		/* goin through the given file */
		/*
		 * initialize variables as the input file is goin through line by line
		 */
		boolean isDaLine = false;
		boolean isDhLine = false;
		boolean waiting4VhTnLine = false;
		boolean znZeileEmpfangen = false;
		// tracks whether the last written line was a TN line, so that no
		// duplicate TN is written before the ZN line
		boolean wasLastLineTN = false;
		String data = batchClientInputFileReader.readLine();
		/*
		 * going through the input file (adis) line by line. the lines were surround
		 * by if statements. if -> no line starts with ZN, -> the ZN line will be
		 * added by the ende of the output file.
		 */
		while (data != null) {
			// A TN line enters here, and so does any line at all while a VH is waiting for its
			// closing TN. What gets written depends on whether the previous segment was DA/VA,
			// DH/VH, or neither.
			if (data.startsWith("TN") || waiting4VhTnLine) {
				// The line after a DA or VA is dropped when a login was generated from the
				// configuration. The generated DA, VA and TN written at the top replace the
				// input's own login transaction.
				if (isDaLine) {
					/*
					 * write the line following DA/VA only, if the loaded configuration
					 * does not contain a login (if dvaList is empty).
					 */
					if (dvaList.isEmpty()) {
						writeAdisLineToFile(tempfile, data);
					}
					isDaLine = false;
				} else if (isDhLine) {
					// After a VH, exactly one TN follows: the input's own TN, or a generated one
					// if the next line is something else.
					if (waiting4VhTnLine) {
						// Write a TN after the first group of VH lines
						if (data.startsWith("TN")) {
							writeAdisLineToFile(tempfile, data);
							wasLastLineTN = true;
						} else {
							writeAdisLineToFile(tempfile, "TN");
							wasLastLineTN = true;
						}
						waiting4VhTnLine = false;
					} else {
						writeAdisLineToFile(tempfile, data);
						wasLastLineTN = true;
					}
					isDhLine = false;
					// add PI lines, if the loaded configuration file contains
					// processing instructions.
					if (pieList != null && !pieList.isEmpty()) {
						// createPieLine returns either no entries or exactly two, PO and then PN.
						writeAdisLineToFile(tempfile, pieList.get(0));
						writeAdisLineToFile(tempfile, pieList.get(1));
						writeAdisLineToFile(tempfile, "TN");
						wasLastLineTN = true;
					}
					// write the current line, if it is not a TN line
					if (!data.startsWith("TN")) {
						writeAdisLineToFile(tempfile, data);
						wasLastLineTN = false;
					}
				} else {
					// "normal" TN line -> write to temp.
					writeAdisLineToFile(tempfile, data);
					if (data.startsWith("TN")) {
						wasLastLineTN = true;
					}
				}
			} else if (data.startsWith("DA") || data.startsWith("VA")) {
				// DA line -> set boolean and write to temp file only if no
				// login was created from the configuration
				isDaLine = true;
				if (dvaList.isEmpty()) {
					writeAdisLineToFile(tempfile, data);
				}
			} else if (data.startsWith("DH") || data.startsWith("VH")) {
				// DH line -> set boolean and write to temp.
				isDhLine = true;
				// DH and VH lines are always written. A VH additionally waits for its closing TN.
				writeAdisLineToFile(tempfile, data);
				wasLastLineTN = false;
				if (data.startsWith("VH")) {
					waiting4VhTnLine = true;
				}
			} else if (data.startsWith("ZN")) {
				// A ZN in the input suppresses the ZN that would otherwise be appended after the
				// loop.
				znZeileEmpfangen = true;
				/*
				 * Vor dem ZN-Segment ein TN-Segment schreiben, falls die letzte Zeile
				 * keines war, um alle Segmente korrekt abzuschliessen (SOCKET-Transport)
				 */
				if (!wasLastLineTN) {
					writeAdisLineToFile(tempfile, "TN");
				}
				writeAdisLineToFile(tempfile, data);
			} else {
				// write all other lines into the temp file
				writeAdisLineToFile(tempfile, data);
				wasLastLineTN = false;
			}
			data = batchClientInputFileReader.readLine();
		}
		// Schreibe zur Sicherheit als letzte Zeile das ZN-Segment in die lokale
		// Temp-Datei
		if (!znZeileEmpfangen) {
			if (!wasLastLineTN) {
				// extra TN-Segment ; um alle Segmente
				// korrekt abzuschliessen (SOCKET-Transport)
				writeAdisLineToFile(tempfile, "TN");
			}
			writeAdisLineToFile(tempfile, "ZN");
			log.warn("ACHTUNG: Eingangsdatei enth\u00e4lt keine ZN Zeile, "
					+ "diese wurde am Ende angef\u00fcgt!");
		}
		// The writer is closed before the reader, so the temp file is complete before main starts
		// the transport.
		tempfile.close();
		batchClientInputFileReader.close();
	}

	/**
	 * Create a List with the login transaction if a username exists in the
	 * configuration.<br>
	 * First generate the DA line, which lists the segment numbers (00901051 for
	 * the user name, 00901052 for the password) each followed by the length of
	 * the value. After this the VA line with the values themselves is
	 * generated.<br>
	 * 
	 * @return List with the DA and VA line, empty if no username is configured
	 */
	private List<String> createDvaLine() {
		List<String> dvaList = new ArrayList<String>();
		// get the property for the user name
		userName = properties.getProperty("username");
		// The login is built only for a non-blank username. Otherwise the list stays empty and the
		// input's own DA/VA lines are passed through.
		if (userName != null && userName.trim().length() > 0) {
			if (log.isInfoEnabled()) {
				log
						.info("Username als Parameter uebergeben "
								+ "=> Logintransaktion wird erstellt");
			}
			/*
			 * DA Segment
			 */
			String daString = "DA99011500901051";
			StringBuffer sbDa = new StringBuffer(daString);
			// Each length is written as a three-character field: a leading '0' and a trailing '0'
			// for lengths 1 to 9, and only a trailing '0' for lengths 10 to 99. A username "abc"
			// of length 3 gives DA99011500901051 followed by 030.
			int uNameLength = userName.trim().length();
			if (uNameLength < 10) {
				sbDa.append('0');
				sbDa.append(uNameLength);
				sbDa.append('0');
			} else {
				sbDa.append(uNameLength);
				sbDa.append('0');
			}
			/*
			 * VA Segment
			 */
			String vaString = "VA990115";
			StringBuffer sbVa = new StringBuffer(vaString);
			sbVa.append(userName.trim());
			// now create the value and the line for the password, if a password
			// is in the configuration
			passWord = properties.getProperty("password");
			// The password PSE 00901052 is appended to the same DA line, using the same
			// three-character length field.
			if (passWord != null && passWord.trim().length() > 0) {
				/*
				 * Password. generation of the DA and the VA line.
				 */
				if (passWord.trim().length() < 10) {
					sbDa.append("00901052");
					sbDa.append('0');
					sbDa.append(passWord.trim().length());
					sbDa.append('0');
				} else {
					sbDa.append("00901052");
					// For password lengths of 10 to 99, the length itself fills the first two
					// characters of the field.
					sbDa.append(passWord.trim().length());
					sbDa.append('0');
				}
				sbVa.append(passWord.trim());
			}
			vaString = sbVa.toString();
			daString = sbDa.toString();
			dvaList.add(daString);
			dvaList.add(vaString);
		}
		return dvaList;
	}

	/**
	 * Create a List with information which processing parameters.<br>
	 * First generate the PO segment, then the PN segment step by step with the
	 * values of the properties.
	 * 
	 * @return List with the PO and PN line
	 */
	private List<String> createPieLine() {
		// Map for all processing parameter e.g. PIE.SETENVIRONMENT=USER for the
		// actual DLQPortalServer JAVA implementation.
		// or others
		// --> PIE.PI_KEY, PI_VALUE
		HashMap<String, String> piProperties = new HashMap<String, String>();
		// Properties aus der properties-Datei auslesen
		Set<Object> propertyKeys = properties.keySet();
		List<String> pieList = new ArrayList<String>();
		Iterator<?> i = propertyKeys.iterator();
		/*
		 * Iterate through all properties an sort the properties, that starts with
		 * "pie." to a separate Map (not List). This is all put into the new Map
		 */
		while (i.hasNext()) {
			String mkey = i.next().toString();
			String mvalue = properties.getProperty(mkey);
			// generate all keys uppercase
			mkey = mkey.toUpperCase();
			// Keys are uppercased, so "pie.x" from the parameter file and "PIE.X" from the command
			// line land on the same entry. Values from the file keep their case; only command-line
			// values are uppercased in setProperty.
			if (mkey.startsWith("PIE.")) {
				piProperties.put(mkey, mvalue);
			}
		}
		// generate a new PIE line only, if the map contains values
		if (!piProperties.isEmpty()) {
			/*
			 * PO Segment
			 */
			String pnString = "PN00000000901049";
			// Both segments start with the same fixed prefix. The PO line gets the name, device id
			// and number PSEs, and the PN line gets the name followed by the key/value PSEs.
			String poString = "PO00000000901049";
			// stringbuffer to store the segment name
			StringBuffer sbPo = new StringBuffer(poString);
			// fixed name of the processing instruction
			String piName = "SETENVIRONMENT";
			// fixed device id
			String piDeviceId = "123456789012-0000";
			// fixed handy number
			String piHandNo = "000000000000001";
			/*
			 * PSE Name
			 */
			// write the number of the PSE-Name segment and the value
			int pseValueLength = piName.length();
			// This uses the same length field as the DA line. SETENVIRONMENT has 14 characters, so
			// the PO line continues with 140SETENVIRONMENT directly after the 00901049 that ends
			// its prefix.
			if (pseValueLength < 10) {
				sbPo.append('0');
				sbPo.append(pseValueLength);
				sbPo.append('0');
				sbPo.append(piName);
			} else {
				sbPo.append(pseValueLength);
				sbPo.append('0');
				sbPo.append(piName);
			}
			// current state of the PO line
			poString = sbPo.toString();
			/*
			 * PSE Device Id
			 */
			// write the number of the PSE-Device-ID segment and the value
			pseValueLength = piDeviceId.length();
			// The 17-character device id appends 00901001, then 170, then the id. The 15-character
			// number at the next step appends 00901018, then 150, then the number.
			if (pseValueLength < 10) {
				sbPo.append("00901001");
				sbPo.append('0');
				sbPo.append(pseValueLength);
				sbPo.append('0');
				sbPo.append(piDeviceId);
			} else {
				sbPo.append("00901001");
				sbPo.append(pseValueLength);
				sbPo.append('0');
				sbPo.append(piDeviceId);
			}
			// current state of the PO line
			poString = sbPo.toString();
			/*
			 * PSE Handy Nummer
			 */
			// write the number of the PSE-Handy-Nummer segment and the value
			pseValueLength = piHandNo.length();
			if (pseValueLength < 10) {
				sbPo.append("00901018");
				sbPo.append('0');
				sbPo.append(pseValueLength);
				sbPo.append('0');
				sbPo.append(piHandNo);
			} else {
				sbPo.append("00901018");
				sbPo.append(pseValueLength);
				sbPo.append('0');
				sbPo.append(piHandNo);
			}
			// current state of the PO line
			poString = sbPo.toString();
			/*
			 * PN Segment
			 */
			StringBuffer sbPn = new StringBuffer(pnString);
			/*
			 * PSE Name
			 */
			// write the number of the PSE-Name segment and the value
			pseValueLength = piName.length();
			if (pseValueLength < 10) {
				sbPn.append('0');
				sbPn.append(pseValueLength);
				sbPn.append('0');
				sbPn.append(piName);
			} else {
				sbPn.append(pseValueLength);
				sbPn.append('0');
				sbPn.append(piName);
			}
			pnString = sbPn.toString();
			/*
			 * All other PSEs
			 */
			Set<String> piKeys = piProperties.keySet();
			// append all PN values step by step
			i = piKeys.iterator();
			while (i.hasNext()) {
				String mKey = (String) i.next();
				String mValue = piProperties.get(mKey);
				// Keys in piProperties were all copied with the PIE. prefix, so this check holds
				// for every entry.
				if (mKey != null) {
					if (mKey.startsWith("PIE.")) {
						// cut the "PIE." from the Key
						String piKey = mKey.substring(mKey.indexOf("PIE.") + 4, mKey
								.length());
						// Each PIE entry becomes two PSEs: 00901042 with the key and 00901043 with
						// the value. The option "-e mode=test" yields 00901042040MODE followed by
						// 00901043040TEST. The pairs follow HashMap iteration order, which is
						// unspecified.
						int piKeyLength = piKey.length();
						// write the value for the key "PSE"
						if (piKeyLength < 10) {
							sbPn.append("00901042");
							sbPn.append('0');
							sbPn.append(piKeyLength);
							sbPn.append('0');
							sbPn.append(piKey);
						} else {
							sbPn.append("00901042");
							sbPn.append(piKeyLength);
							sbPn.append('0');
							sbPn.append(piKey);
						}
						// write the number of the Value for the PSE and
						// the value
						int piValueLength = mValue.length();
						if (piValueLength < 10) {
							sbPn.append("00901043");
							sbPn.append('0');
							sbPn.append(piValueLength);
							sbPn.append('0');
							sbPn.append(mValue);
						} else {
							sbPn.append("00901043");
							sbPn.append(piValueLength);
							sbPn.append('0');
							sbPn.append(mValue);
						}
					}
				}
				// current state of the PN line
				pnString = sbPn.toString();
			}
			pieList.add(poString);
			pieList.add(pnString);
			return pieList;
		}
		return pieList;
	}

	/**
	 * Writes an adis line followed by the ADIS line break to the given writer.
	 * 
	 * @param line
	 *            the line as accepted by adis
	 * @throws Exception
	 *             if any error writing the data to the writer
	 */
	private void writeAdisLineToFile(Writer writer, String line) throws Exception {
		// Write ADIS segment with line break
		writer.write(line);
		// Every ADIS line ends with CRLF, regardless of the platform's own line separator.
		writer.write(this.ADIS_LINE_BREAK);
	}

	/**
	 * Setzen aller Eigenschaften des Clients<br>
	 * 
	 * @param key
	 *            der Schlüssel der zu setzenden Eieigenschaft
	 * @param value
	 *            der Wert der zu setzenden Eigenschaft
	 * @throws Exception
	 *             wenn die Eigenschaft nicht gesetzt werden konnte
	 */
	private void setProperty(String key, String value) throws Exception {
		// properties may still be null when no parameter file was given, so the first command-line
		// value creates it.
		if (properties == null) {
			properties = new Properties();
		}
		// The value is expected as "key=value". The key gets the PIE. prefix, and both parts are
		// stored uppercased so that createPieLine picks them up.
		if (key.equalsIgnoreCase("setenvironment")) {
			// variale for the value of the processing instruction = PI-Key
			int indexEq = value.indexOf("=");
			String piKey = value.substring(0, indexEq);
			if (piKey != null) {
				if (!piKey.toUpperCase().startsWith("PIE.")) {
					piKey = "PIE." + piKey;
				}
				String piValue = value.substring(indexEq + 1, value.length());
				properties.setProperty(piKey.toUpperCase(), piValue.toUpperCase());
			}
		} else {
			properties.setProperty(key, value);
			if (log.isDebugEnabled()) {
				// Password values are not written to the debug log.
				if (key.equalsIgnoreCase("password")
						|| key.equalsIgnoreCase("truststorepassword")) {
					log.debug("properties.setProperty " + key + " : "
							+ "password is not shown");
				} else {
					log.debug("properties.setProperty " + key + " : " + value);
				}
			}
		}
	}

	/**
	 * @return the temporaryFilePath
	 */
	public Path getTemporaryFilePath() {
		return temporaryFilePath;
	}

	/**
	 * @return the properties
	 */
	public Properties getProperties() {
		return properties;
	}

	/**
	 * Extra Methode um nur die stacktrace weg zu loggen
	 * 
	 * @param stea
	 *            die eigentliche "StacktraceElement"
	 */
	public static void printStackTraceToLogFile(StackTraceElement[] stea) {
		// hole die wirkliche stacktrace
		log.debug("Stacktrace:");
		// Only the frames are logged here. The message and cause are logged, if at all, by the
		// caller.
		for (StackTraceElement str : stea) {
			log.debug("    at  " + str.toString());
		}
	}
}
