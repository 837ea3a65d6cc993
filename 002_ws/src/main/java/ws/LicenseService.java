/*
 * Client-side service interface whose one method returns a proxy for the LicenseServerIF port.
 */
package ws;

import javax.xml.rpc.Service;
import javax.xml.rpc.ServiceException;

public interface LicenseService extends Service {
    LicenseServerIF getLicenseServerIFPort() throws ServiceException;
}
