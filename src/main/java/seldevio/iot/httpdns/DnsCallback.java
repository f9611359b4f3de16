/*
 * Receives a DnsResult each time the resolved address set changes; an implementation may throw
 * InterruptedException.
 */
package seldevio.iot.httpdns;

public interface DnsCallback {
    
    public void onChange(DnsResult domainAndIp) throws InterruptedException;
    
}
