/*
 * Declares the client-side contract for a SOAP service with three operations: a version query, a
 * connectivity test that returns a code and a text, and a work request that uploads a binary input
 * with a return-mode integer and gets a ServerInfo back. Each operation maps to a request and a
 * response wrapper element in the service namespace, and JAX-WS uses their Java classes to marshal
 * the call. DpIanSoapTransport calls serverTest and getVersion in init, then startPortalWork in
 * run, through a proxy built from this interface.
 */
package de.pelvaza.client.batchclient.iansoap.wsgen;

import javax.activation.DataHandler;
import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.ws.RequestWrapper;
import javax.xml.ws.ResponseWrapper;

/**
 * The name and namespace must match the port type in the WSDL, and XmlSeeAlso brings in
 * ObjectFactory so JAXB registers every wrapper class and element declaration listed there.
 */
@WebService(targetNamespace = "http://ws.pelvaza.de/", name = "ISoapDPService")
@XmlSeeAlso({ObjectFactory.class})
public interface ISoapDPService {

    /**
     * 
     * @return
     *     returns java.lang.String
     */
    @WebMethod
    @WebResult(name = "StringReturn", targetNamespace = "")
    @RequestWrapper(localName = "getVersion", targetNamespace = "http://ws.pelvaza.de/", className = "de.pelvaza.client.batchclient.iansoap.wsgen.GetVersion")
    @ResponseWrapper(localName = "getVersionResponse", targetNamespace = "http://ws.pelvaza.de/", className = "de.pelvaza.client.batchclient.iansoap.wsgen.GetVersionResponse")
    public String getVersion();

    /**
     * 
     * @param inputFileDataHandle
     * @param dataReturnMod
     * @return
     *     returns de.pelvaza.client.batchclient.iansoap.wsgen.ServerInfo
     */
    @WebMethod
    @WebResult(name = "ServerInfoReturn", targetNamespace = "")
    @RequestWrapper(localName = "startPortalWork", targetNamespace = "http://ws.pelvaza.de/", className = "de.pelvaza.client.batchclient.iansoap.wsgen.StartPortalWork")
    @ResponseWrapper(localName = "startPortalWorkResponse", targetNamespace = "http://ws.pelvaza.de/", className = "de.pelvaza.client.batchclient.iansoap.wsgen.StartPortalWorkResponse")
    public ServerInfo startPortalWork(
            @WebParam(name = "inputFileDataHandle", targetNamespace = "")
            DataHandler inputFileDataHandle,
            @WebParam(name = "dataReturnMod", targetNamespace = "")
            int dataReturnMod);

    /**
     * 
     * @return
     *     returns de.pelvaza.client.batchclient.iansoap.wsgen.IntStringPair
     */
    @WebMethod
    @WebResult(name = "IntStringPairReturn", targetNamespace = "")
    @RequestWrapper(localName = "serverTest", targetNamespace = "http://ws.pelvaza.de/", className = "de.pelvaza.client.batchclient.iansoap.wsgen.ServerTest")
    @ResponseWrapper(localName = "serverTestResponse", targetNamespace = "http://ws.pelvaza.de/", className = "de.pelvaza.client.batchclient.iansoap.wsgen.ServerTestResponse")
    public IntStringPair serverTest();

}
