package de.pelvaza.client.batchclient.iansoap.wsgen;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for startPortalWorkResponse complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="startPortalWorkResponse">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="ServerInfoReturn" type="{http://ws.pelvaza.de/}serverInfo" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "startPortalWorkResponse", propOrder = {
    "serverInfoReturn"
})
public class StartPortalWorkResponse {

    // The element name "ServerInfoReturn" must equal the @WebResult name on
    // ISoapDPService.startPortalWork. The element is optional, so the getter can return null.
    @XmlElement(name = "ServerInfoReturn")
    protected ServerInfo serverInfoReturn;

    /**
     * Gets the value of the serverInfoReturn property.
     * 
     * @return
     *     possible object is
     *     {@link ServerInfo }
     *     
     */
    public ServerInfo getServerInfoReturn() {
        return serverInfoReturn;
    }

    /**
     * Sets the value of the serverInfoReturn property.
     * 
     * @param value
     *     allowed object is
     *     {@link ServerInfo }
     *     
     */
    public void setServerInfoReturn(ServerInfo value) {
        this.serverInfoReturn = value;
    }

}
