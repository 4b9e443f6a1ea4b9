/*
 * Builds the JAX-WS service object that hands out typed ISoapDPService proxies. A static block
 * parses a built-in WSDL address once, when the class loads. Constructors without a URL use that
 * address; the others take the caller's WSDL location and, optionally, a service name and
 * WebServiceFeatures. getSoapDPServiceImplPort then asks the base Service for a proxy bound to the
 * named port. DpIanSoapTransport passes its configured WSDL URL and then overrides the endpoint
 * address on the proxy it gets back.
 */
package de.pelvaza.client.batchclient.iansoap.wsgen;

import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceException;
import javax.xml.ws.WebServiceFeature;

@WebServiceClient(name = "SoapDPServiceImplService", targetNamespace = "http://ws.pelvaza.de/", wsdlLocation = "http://203.0.113.39:8080/dlqhttp/ws/DPSoapService?wsdl")
public class SoapDPServiceImplService
    extends Service
{

    private final static URL SOAPDPSERVICEIMPLSERVICE_WSDL_LOCATION;
    private final static WebServiceException SOAPDPSERVICEIMPLSERVICE_EXCEPTION;
    private final static QName SOAPDPSERVICEIMPLSERVICE_QNAME = new QName("http://ws.pelvaza.de/", "SoapDPServiceImplService");

    static {
        // A malformed built-in address is caught and stored rather than thrown, so loading the
        // class does not fail on it. The error comes out only when a no-URL constructor calls
        // __getWsdlLocation.
        URL url = null;
        WebServiceException e = null;
        try {
            url = new URL("http://203.0.113.39:8080/dlqhttp/ws/DPSoapService?wsdl");
        } catch (MalformedURLException ex) {
            e = new WebServiceException(ex);
        }
        SOAPDPSERVICEIMPLSERVICE_WSDL_LOCATION = url;
        SOAPDPSERVICEIMPLSERVICE_EXCEPTION = e;
    }

    public SoapDPServiceImplService() {
        super(__getWsdlLocation(), SOAPDPSERVICEIMPLSERVICE_QNAME);
    }

    public SoapDPServiceImplService(WebServiceFeature... features) {
        super(__getWsdlLocation(), SOAPDPSERVICEIMPLSERVICE_QNAME, features);
    }

    public SoapDPServiceImplService(URL wsdlLocation) {
        super(wsdlLocation, SOAPDPSERVICEIMPLSERVICE_QNAME);
    }

    public SoapDPServiceImplService(URL wsdlLocation, WebServiceFeature... features) {
        super(wsdlLocation, SOAPDPSERVICEIMPLSERVICE_QNAME, features);
    }

    public SoapDPServiceImplService(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    public SoapDPServiceImplService(URL wsdlLocation, QName serviceName, WebServiceFeature... features) {
        super(wsdlLocation, serviceName, features);
    }

    /**
     * 
     * @return
     *     returns ISoapDPService
     */
    @WebEndpoint(name = "SoapDPServiceImplPort")
    public ISoapDPService getSoapDPServiceImplPort() {
        // The port QName must match a port of this service in the WSDL, or the base Service cannot
        // bind the proxy.
        return super.getPort(new QName("http://ws.pelvaza.de/", "SoapDPServiceImplPort"), ISoapDPService.class);
    }

    /**
     * 
     * @param features
     *     A list of {@link javax.xml.ws.WebServiceFeature} to configure on the proxy.  Supported features not in the <code>features</code> parameter will have their default values.
     * @return
     *     returns ISoapDPService
     */
    @WebEndpoint(name = "SoapDPServiceImplPort")
    public ISoapDPService getSoapDPServiceImplPort(WebServiceFeature... features) {
        return super.getPort(new QName("http://ws.pelvaza.de/", "SoapDPServiceImplPort"), ISoapDPService.class, features);
    }

    /**
     * Rethrows the stored WebServiceException if parsing failed; otherwise returns the parsed URL.
     */
    private static URL __getWsdlLocation() {
        if (SOAPDPSERVICEIMPLSERVICE_EXCEPTION!= null) {
            throw SOAPDPSERVICEIMPLSERVICE_EXCEPTION;
        }
        return SOAPDPSERVICEIMPLSERVICE_WSDL_LOCATION;
    }

}
