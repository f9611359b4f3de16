/*
 * Holds a deduplicated, insertion-ordered set of IP strings and hands them out round-robin through
 * a stored iterator. Equality compares contents regardless of order, which HttpDns uses to decide
 * whether a new lookup changed anything.
 */
package seldevio.iot.httpdns;

import java.net.InetAddress;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

public class DnsResult {

    private LinkedHashSet<String> ipSet = new LinkedHashSet<>();
    /**
     * Cursor for nextIp; it is recreated once exhausted, so it walks the set in an endless loop.
     */
    private Iterator<String> iter;

    public DnsResult(List<String> iplist) {
        this.ipSet.addAll(iplist);
        iter = ipSet.iterator();
    }

    public DnsResult(String[] iplist) {
        for (int i = 0, size = iplist.length; i < size; i++) {
            this.ipSet.add(iplist[i]);
        }
        iter = ipSet.iterator();
    }

    public DnsResult(InetAddress[] iplist) {
        for (int i = 0, size = iplist.length; i < size; i++) {
            this.ipSet.add(iplist[i].getHostAddress());
        }
        iter = ipSet.iterator();
    }

    /**
     * Returns null for an empty set; otherwise it wraps around at the end, so for {a, b}
     * successive calls yield a, b, a, b.
     */
    public String nextIp() {
        if (ipSet.size() == 0) {
            return null;
        }

        if (!iter.hasNext()) {
            iter = ipSet.iterator();
        }

        return iter.next();
    }

    public int size() {
        return this.ipSet.size();
    }

    public boolean contain(String ip) {
        if (ipSet.size() == 0) {
            return false;
        }

        for (String s : ipSet) {
            if (s.equals(ip)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean equals(Object itemAttr) {
        if (!(itemAttr instanceof DnsResult)) {
            return false;
        }

        DnsResult dnsAttr = (DnsResult) itemAttr;
        if (dnsAttr.ipSet.size() != this.ipSet.size()) {
            return false;
        }

        for (String s : dnsAttr.ipSet) {
            if (!this.ipSet.contains(s)) {
                return false;
            }
        }

        return true;
    }

    @Override
    public String toString() {
        return this.ipSet.toString();
    }
    
    /**
     * Array copy of the addresses in insertion order.
     */
    public String[] ipList() {
        return ipSet.toArray(new String[ipSet.size()]);
    }
}
