/*
 * Single shared LogAdaptor, constructed with "ServiceVerifyKit" and 1, that LogDelegate sends
 * messages to.
 */
package servicelog;

import com.huawei.appgallery.log.LogAdaptor;

public class ServiceVerifyLogAdaptor extends LogAdaptor {

    public static final ServiceVerifyLogAdaptor instance = new ServiceVerifyLogAdaptor();

    private ServiceVerifyLogAdaptor() {
        super("ServiceVerifyKit", 1);
    }
}
