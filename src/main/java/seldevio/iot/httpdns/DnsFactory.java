/*
 * Replaceable global factory for HttpDns: build creates a resolver, and INSTANCE holds the shared
 * factory, which starts as DefaultDnsFactory and calls the HttpDns constructor directly.
 */
package seldevio.iot.httpdns;

import seldevio.iot.log.Log;

public abstract class DnsFactory {
    
    public abstract HttpDns build(Log log, DnsCallback callback, String host);
    
    static DnsFactory INSTANCE = new DefaultDnsFactory();
    
    public static DnsFactory getInstance() {
        return INSTANCE;
    }
    
    public static void setInstance(DnsFactory dnsFactory) {
        INSTANCE = dnsFactory;
    }
    
    public static final class DefaultDnsFactory extends  DnsFactory {

        @Override
        public HttpDns build(Log log, DnsCallback callback, String host) {
            return new HttpDns(log, callback, host);
        }

    }
    
}
