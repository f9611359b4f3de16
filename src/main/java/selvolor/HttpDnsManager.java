package selvolor;

/**
 * HttpDNS 入口 </br>
 * 本构建没有配置 HttpDNS 服务（不访问外部服务），所以没有 HttpDNS 解析结果，调用方改用系统 DNS。
 */
public class HttpDnsManager {

    private static final HttpDnsManager INSTANCE = new HttpDnsManager();

    private HttpDnsManager() {
    }

    public static HttpDnsManager getInstance() {
        return INSTANCE;
    }

    /**
     * 查询域名的 HttpDNS 结果 </br>
     * @return IP；没有解析结果时为 null
     */
    public String lookup(String host) {
        return null;
    }
}
