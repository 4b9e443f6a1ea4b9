/*
 * Tells JAXB how to build each wrapper and data type of the service's schema, and declares root
 * elements for the six request and response wrappers. The no-argument create methods return new
 * empty beans. The JAXBElement overloads pair a bean with its qualified element name so it can be
 * marshalled as a top-level element. ISoapDPService points JAXB here through XmlSeeAlso.
 */
package de.pelvaza.client.batchclient.iansoap.wsgen;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * XmlRegistry marks this class as a source of element declarations that JAXB scans when it builds
 * its context.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Each QName pairs the service namespace with a local wrapper name. These names must equal the
     * localName values in ISoapDPService's request and response wrappers, or the element would not
     * be recognised.
     */
    private final static QName _ServerTestResponse_QNAME = new QName("http://ws.pelvaza.de/", "serverTestResponse");
    private final static QName _GetVersion_QNAME = new QName("http://ws.pelvaza.de/", "getVersion");
    private final static QName _StartPortalWork_QNAME = new QName("http://ws.pelvaza.de/", "startPortalWork");
    private final static QName _GetVersionResponse_QNAME = new QName("http://ws.pelvaza.de/", "getVersionResponse");
    private final static QName _ServerTest_QNAME = new QName("http://ws.pelvaza.de/", "serverTest");
    private final static QName _StartPortalWorkResponse_QNAME = new QName("http://ws.pelvaza.de/", "startPortalWorkResponse");

    public ObjectFactory() {
    }

    public GetVersion createGetVersion() {
        return new GetVersion();
    }

    public ServerTestResponse createServerTestResponse() {
        return new ServerTestResponse();
    }

    public StartPortalWorkResponse createStartPortalWorkResponse() {
        return new StartPortalWorkResponse();
    }

    public ServerTest createServerTest() {
        return new ServerTest();
    }

    public GetVersionResponse createGetVersionResponse() {
        return new GetVersionResponse();
    }

    public StartPortalWork createStartPortalWork() {
        return new StartPortalWork();
    }

    /**
     * IntStringPair and ServerInfo get only plain create methods because they appear only as
     * nested content, never as top-level elements.
     */
    public IntStringPair createIntStringPair() {
        return new IntStringPair();
    }

    public ServerInfo createServerInfo() {
        return new ServerInfo();
    }

    /**
     * XmlElementDecl binds this element name to the parameter's type, and the null scope passed to
     * JAXBElement makes the element global rather than scoped to an enclosing class.
     */
    @XmlElementDecl(namespace = "http://ws.pelvaza.de/", name = "serverTestResponse")
    public JAXBElement<ServerTestResponse> createServerTestResponse(ServerTestResponse value) {
        return new JAXBElement<ServerTestResponse>(_ServerTestResponse_QNAME, ServerTestResponse.class, null, value);
    }

    @XmlElementDecl(namespace = "http://ws.pelvaza.de/", name = "getVersion")
    public JAXBElement<GetVersion> createGetVersion(GetVersion value) {
        return new JAXBElement<GetVersion>(_GetVersion_QNAME, GetVersion.class, null, value);
    }

    @XmlElementDecl(namespace = "http://ws.pelvaza.de/", name = "startPortalWork")
    public JAXBElement<StartPortalWork> createStartPortalWork(StartPortalWork value) {
        return new JAXBElement<StartPortalWork>(_StartPortalWork_QNAME, StartPortalWork.class, null, value);
    }

    @XmlElementDecl(namespace = "http://ws.pelvaza.de/", name = "getVersionResponse")
    public JAXBElement<GetVersionResponse> createGetVersionResponse(GetVersionResponse value) {
        return new JAXBElement<GetVersionResponse>(_GetVersionResponse_QNAME, GetVersionResponse.class, null, value);
    }

    @XmlElementDecl(namespace = "http://ws.pelvaza.de/", name = "serverTest")
    public JAXBElement<ServerTest> createServerTest(ServerTest value) {
        return new JAXBElement<ServerTest>(_ServerTest_QNAME, ServerTest.class, null, value);
    }

    @XmlElementDecl(namespace = "http://ws.pelvaza.de/", name = "startPortalWorkResponse")
    public JAXBElement<StartPortalWorkResponse> createStartPortalWorkResponse(StartPortalWorkResponse value) {
        return new JAXBElement<StartPortalWorkResponse>(_StartPortalWorkResponse_QNAME, StartPortalWorkResponse.class, null, value);
    }

}
