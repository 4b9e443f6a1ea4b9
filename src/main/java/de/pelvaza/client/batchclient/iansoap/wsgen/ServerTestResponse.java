package de.pelvaza.client.batchclient.iansoap.wsgen;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for serverTestResponse complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="serverTestResponse">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="IntStringPairReturn" type="{http://ws.pelvaza.de/}intStringPair" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "serverTestResponse", propOrder = {
    "intStringPairReturn"
})
public class ServerTestResponse {

    // The element name "IntStringPairReturn" must equal the @WebResult name on
    // ISoapDPService.serverTest. The element is optional, so this field is null when the element
    // is absent.
    @XmlElement(name = "IntStringPairReturn")
    protected IntStringPair intStringPairReturn;

    /**
     * Gets the value of the intStringPairReturn property.
     * 
     * @return
     *     possible object is
     *     {@link IntStringPair }
     *     
     */
    public IntStringPair getIntStringPairReturn() {
        return intStringPairReturn;
    }

    /**
     * Sets the value of the intStringPairReturn property.
     * 
     * @param value
     *     allowed object is
     *     {@link IntStringPair }
     *     
     */
    public void setIntStringPairReturn(IntStringPair value) {
        this.intStringPairReturn = value;
    }

}
