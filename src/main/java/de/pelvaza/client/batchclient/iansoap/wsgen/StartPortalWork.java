package de.pelvaza.client.batchclient.iansoap.wsgen;

import javax.activation.DataHandler;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlMimeType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for startPortalWork complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="startPortalWork">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="inputFileDataHandle" type="{http://www.w3.org/2001/XMLSchema}base64Binary"/>
 *         &lt;element name="dataReturnMod" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "startPortalWork", propOrder = {
    "inputFileDataHandle",
    "dataReturnMod"
})
public class StartPortalWork {

    // The input file's bytes travel as binary data with the octet-stream MIME type.
    // DpIanSoapTransport fills this from a FileDataSource over its temporary file.
    @XmlMimeType("application/octet-stream")
    protected DataHandler inputFileDataHandle;
    // A primitive int, so it is always sent and is 0 when unset. The client passes databackmodus
    // through unchanged but only reads results for 1 and 2.
    protected int dataReturnMod;

    /**
     * Gets the value of the inputFileDataHandle property.
     * The value of the property is a mime type of "application/octet-stream".
     * setting the content of the mime type by providing
     * object of type {@link DataHandler }{@code }.
     *
     * @return
     *     possible object is
     *     {@link DataHandler }
     *     
     */
    public DataHandler getInputFileDataHandle() {
        return inputFileDataHandle;
    }

    /**
     * Sets the value of the inputFileDataHandle property.
     * The value of the property is a mime type of "application/octet-stream".
     * setting the content of the mime type by providing
     * object of type {@link DataHandler }{@code }.
     *
     * @param value
     *     allowed object is
     *     {@link DataHandler }
     *     
     */
    public void setInputFileDataHandle(DataHandler value) {
        this.inputFileDataHandle = value;
    }

    /**
     * Gets the value of the dataReturnMod property.
     * 
     */
    public int getDataReturnMod() {
        return dataReturnMod;
    }

    /**
     * Sets the value of the dataReturnMod property.
     * 
     */
    public void setDataReturnMod(int value) {
        this.dataReturnMod = value;
    }

}
