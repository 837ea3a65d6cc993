/*
 * Client-side implementation of LicenseService built on BasicService. The constructor registers
 * the service name, its one port name and the type registry built by
 * LicenseService_SerializerRegistry. Each getPort request for the LicenseServerIF port builds a
 * new stub through getLicenseServerIFPort. That method sets up the port's handler chain and
 * initializes the stub's serializers from the inherited internal type registry. Requests for any
 * other port are passed to BasicService.
 */
package ws;

import com.sun.xml.rpc.client.BasicService;
import com.sun.xml.rpc.client.HandlerChainImpl;
import com.sun.xml.rpc.client.ServiceExceptionImpl;
import com.sun.xml.rpc.util.exception.LocalizableExceptionAdapter;

import java.rmi.Remote;

import javax.xml.namespace.QName;
import javax.xml.rpc.JAXRPCException;
import javax.xml.rpc.ServiceException;

public class LicenseService_Impl extends BasicService implements LicenseService {
    private static final QName serviceName = new QName("http://www.pen-vendor.example/wsdl/LicenseService", "LicenseService");
    private static final QName ns1_LicenseServerIFPort_QNAME = new QName("http://www.pen-vendor.example/wsdl/LicenseService", "LicenseServerIFPort");
    /**
     * Compared with equals against the requested interface, so only the LicenseServerIF interface
     * itself matches; subtypes and other interfaces do not.
     */
    private static final Class licenseServerIF_PortClass = LicenseServerIF.class;

    public LicenseService_Impl() {
        // The serializer registry object is created only to take its registry, which BasicService
        // receives together with the service and port names.
        super(serviceName, new QName[]{ns1_LicenseServerIFPort_QNAME}, (new LicenseService_SerializerRegistry()).getRegistry());
    }

    @Override
    public Remote getPort(QName portName, Class serviceDefInterface) throws ServiceException {
        try {
            if (portName.equals(ns1_LicenseServerIFPort_QNAME) && serviceDefInterface.equals(licenseServerIF_PortClass)) {
                return this.getLicenseServerIFPort();
            }
        } catch (Exception e) {
            throw new ServiceExceptionImpl(new LocalizableExceptionAdapter(e));
        }

        return super.getPort(portName, serviceDefInterface);
    }

    @Override
    public Remote getPort(Class serviceDefInterface) throws ServiceException {
        try {
            if (serviceDefInterface.equals(licenseServerIF_PortClass)) {
                return this.getLicenseServerIFPort();
            }
        } catch (Exception e) {
            throw new ServiceExceptionImpl(new LocalizableExceptionAdapter(e));
        }

        return super.getPort(serviceDefInterface);
    }

    /**
     * Builds a new stub on every call. Callers therefore do not share a stub instance.
     */
    public LicenseServerIF getLicenseServerIFPort() {
        String[] roles = new String[0];
        // The chain is built from whatever handler chain the handler registry holds for this port,
        // and it is given an empty role list.
        HandlerChainImpl handlerChain = new HandlerChainImpl(this.getHandlerRegistry().getHandlerChain(ns1_LicenseServerIFPort_QNAME));
        handlerChain.setRoles(roles);
        LicenseServerIF_Stub stub = new LicenseServerIF_Stub(handlerChain);

        try {
            // _initialize prepares the stub's serializers from the internal type registry. A
            // JAXRPCException is rethrown unchanged, and any other exception is wrapped in one
            // that keeps its message and cause.
            stub._initialize(super.internalTypeRegistry);
            return stub;
        } catch (JAXRPCException e) {
            throw e;
        } catch (Exception e) {
            throw new JAXRPCException(e.getMessage(), e);
        }
    }
}
