package de.pelvaza.client.batchclient;

/**
 * Interface für alle Transporter für die Datenkommunikation mit dem
 * DLQ-Portalserver. Verschiedene Transportimplementierungen unterstützen die
 * Kommunikation über SOCKET- oder SOAP-Protokoll mit dem DLQ-Portalserver.
 */
public interface IDpTransport {
  /**
   * Interface-spezifische Vorbereitung der Verwendung des Transporters.
   * <p>
   * 
   * @param client
   *          Referenz auf den DLQ-Batchclient
   * @throws Exception
   *           wenn allg. Fehler während der Intialisierung des Transporters
   */
  public void init(final BatchClient client) throws Exception;

  /**
   * Interface-spezifische Ausführen des Transporters. <br>
   * Kommunikation mit dem DLQ-Portalserver über ein spezielles Transportprotokoll.<br>
   * 
   * @throws Exception
   *           wenn allg. Fehler während der Ausführung des Transports auftreten
   */
  public void run() throws Exception;
}
