/*
 * Read-only model of the answer. Reach an address as getList().get(i).getIps().get(j).getIp().
 */
package seldevio.iot.httpdns;

import java.util.List;

/**
 * http dns 服务器的应答：{"list":[{"ips":[{"ip":"..."}]}]}
 */
public class HttpDnsResult {

    private List<Host> list;

    public List<Host> getList() {
        return list;
    }

    public static class Host {
        private List<Ip> ips;

        public List<Ip> getIps() {
            return ips;
        }
    }

    public static class Ip {
        private String ip;

        public String getIp() {
            return ip;
        }
    }
}
