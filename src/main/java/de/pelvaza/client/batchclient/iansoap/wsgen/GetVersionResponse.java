package de.pelvaza.client.batchclient.iansoap.wsgen;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for getVersionResponse complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="getVersionResponse">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="StringReturn" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getVersionResponse", propOrder = {
    "stringReturn"
})
public class GetVersionResponse {

    // The element is named "StringReturn" with a capital S, while the field is lower-case. The
    // name attribute keeps the two matched and must agree with the @WebResult name on
    // ISoapDPService.getVersion. The element has minOccurs="0", so the getter can return null.
    @XmlElement(name = "StringReturn")
    protected String stringReturn;

    /**
     * Gets the value of the stringReturn property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getStringReturn() {
        return stringReturn;
    }

    /**
     * Sets the value of the stringReturn property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setStringReturn(String value) {
        this.stringReturn = value;
    }

}
