package de.pelvaza.client.batchclient.iansoap.wsgen;

import javax.activation.DataHandler;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlMimeType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for serverInfo complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="serverInfo">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="dh_output" type="{http://www.w3.org/2001/XMLSchema}base64Binary"/>
 *         &lt;element name="dh_trace" type="{http://www.w3.org/2001/XMLSchema}base64Binary"/>
 *         &lt;element name="inputFile" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="outPutFile" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="statusCode" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="statusMessage" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="traceFile" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="bArrOutput" type="{http://www.w3.org/2001/XMLSchema}base64Binary"/>
 *         &lt;element name="bArrTrace" type="{http://www.w3.org/2001/XMLSchema}base64Binary"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "serverInfo", propOrder = {
    "dhOutput",
    "dhTrace",
    "inputFile",
    "outPutFile",
    "statusCode",
    "statusMessage",
    "traceFile",
    "bArrOutput",
    "bArrTrace"
})
public class ServerInfo {

    // The XML names dh_output and dh_trace differ from the field names. propOrder lists the field
    // names, for example "dhOutput", not the element names. With the octet-stream MIME type these
    // bind as DataHandler. DpIanSoapTransport reads them in mode 1.
    @XmlElement(name = "dh_output")
    @XmlMimeType("application/octet-stream")
    protected DataHandler dhOutput;
    @XmlElement(name = "dh_trace")
    @XmlMimeType("application/octet-stream")
    protected DataHandler dhTrace;
    protected String inputFile;
    protected String outPutFile;
    // A primitive int, so it is 0 when no status was set.
    protected int statusCode;
    protected String statusMessage;
    protected String traceFile;
    // These carry the output and trace as plain byte arrays and are read in mode 2. Which pair
    // holds data depends on the dataReturnMod sent in the request. A field the server leaves unset
    // stays null.
    protected byte[] bArrOutput;
    protected byte[] bArrTrace;

    /**
     * Gets the value of the dhOutput property.
     * The value of the property is a mime type of "application/octet-stream".
     * setting the content of the mime type by providing
     * object of type {@link DataHandler }{@code }.
     *
	 * @return
     *     possible object is
     *     {@link DataHandler }
     *     
     */
    public DataHandler getDhOutput() {
        return dhOutput;
    }

    /**
     * Sets the value of the dhOutput property.
     * The value of the property is a mime type of "application/octet-stream".
     * setting the content of the mime type by providing
     * object of type {@link DataHandler }{@code }.
     *
     * @param value
     *     allowed object is
     *     {@link DataHandler }
     *     
     */
    public void setDhOutput(DataHandler value) {
        this.dhOutput = value;
    }

    /**
     * Gets the value of the dhTrace property.
     * The value of the property is a mime type of "application/octet-stream".
     * setting the content of the mime type by providing
     * object of type {@link DataHandler }{@code }.
     *
	 * @return
     *     possible object is
     *     {@link DataHandler }
     *     
     */
    public DataHandler getDhTrace() {
        return dhTrace;
    }

    /**
     * Sets the value of the dhTrace property.
     * The value of the property is a mime type of "application/octet-stream".
     * setting the content of the mime type by providing
     * object of type {@link DataHandler }{@code }.
     *
     * @param value
     *     allowed object is
     *     {@link DataHandler }
     *     
     */
    public void setDhTrace(DataHandler value) {
        this.dhTrace = value;
    }

    /**
     * Gets the value of the inputFile property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getInputFile() {
        return inputFile;
    }

    /**
     * Sets the value of the inputFile property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setInputFile(String value) {
        this.inputFile = value;
    }

    /**
     * Gets the value of the outPutFile property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getOutPutFile() {
        return outPutFile;
    }

    /**
     * Sets the value of the outPutFile property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setOutPutFile(String value) {
        this.outPutFile = value;
    }

    /**
     * Gets the value of the statusCode property.
     * 
     */
    public int getStatusCode() {
        return statusCode;
    }

    /**
     * Sets the value of the statusCode property.
     * 
     */
    public void setStatusCode(int value) {
        this.statusCode = value;
    }

    /**
     * Gets the value of the statusMessage property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getStatusMessage() {
        return statusMessage;
    }

    /**
     * Sets the value of the statusMessage property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setStatusMessage(String value) {
        this.statusMessage = value;
    }

    /**
     * Gets the value of the traceFile property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTraceFile() {
        return traceFile;
    }

    /**
     * Sets the value of the traceFile property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTraceFile(String value) {
        this.traceFile = value;
    }

    /**
     * Gets the value of the bArrOutput property.
     * 
     * @return
     *     possible object is
     *     byte[]
     */
    public byte[] getBArrOutput() {
        // Returns the stored array itself, not a copy, so changes made by the caller show up in
        // this object.
        return bArrOutput;
    }

    /**
     * Sets the value of the bArrOutput property.
     * 
     * @param value
     *     allowed object is
     *     byte[]
     */
    public void setBArrOutput(byte[] value) {
        this.bArrOutput = value;
    }

    /**
     * Gets the value of the bArrTrace property.
     * 
     * @return
     *     possible object is
     *     byte[]
     */
    public byte[] getBArrTrace() {
        return bArrTrace;
    }

    /**
     * Sets the value of the bArrTrace property.
     * 
     * @param value
     *     allowed object is
     *     byte[]
     */
    public void setBArrTrace(byte[] value) {
        this.bArrTrace = value;
    }

}
