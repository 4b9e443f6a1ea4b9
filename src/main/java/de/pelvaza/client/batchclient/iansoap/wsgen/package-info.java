/**
 * Puts the types in this package into the service's XML namespace.
 */
@XmlSchema(namespace = "http://ws.pelvaza.de/")
package de.pelvaza.client.batchclient.iansoap.wsgen;

import javax.xml.bind.annotation.XmlSchema;
