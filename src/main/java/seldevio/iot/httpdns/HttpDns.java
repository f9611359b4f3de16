/*
 * Keeps a target host's IP list current by querying an HTTP DNS service over HTTPS and passing
 * changed results to a DnsCallback. Each config given to onChange replaces a periodic job on a
 * single-thread scheduler; each run first refreshes the service's own addresses through system DNS
 * or the bundled properties file, then queries the service, trying its addresses in turn. A result
 * whose IP set differs from the last announced one goes to the callback; when every attempt fails
 * and nothing has been announced yet, the target host is resolved directly instead. onChange,
 * checkHttpDnsIps and curlHttpDns are synchronized, so onChange blocks until a running query,
 * sleeps included, releases the lock.
 */
package seldevio.iot.httpdns;

import com.google.common.net.InetAddresses;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import seldevio.iot.configcenter.ConfigListener;
import seldevio.iot.configcenter.DynamicConfig;
import seldevio.iot.log.Log;
import seldevio.iot.log.internal.Phrase;
import seldevio.iot.log.internal.Step;
import seldevio.iot.utils.CommonUtils;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.tls.OkHostnameVerifier;

import org.apache.commons.lang3.StringUtils;

public class HttpDns implements ConfigListener {

    /**
     * Classpath resource mapping a host name to whitespace-separated IPs; the constructor throws
     * when it is absent.
     */
    private static final String DNS_BACKUP_FILE = "dns.properties";
    /**
     * Sent as the Host header and accepted during certificate checks, so requests aimed at a bare
     * IP still verify.
     */
    private static final String HTTP_DNS_HOST = "httpdns.example";

    private final OkHttpClient client;
    protected final Log log;

    /**
     * Counts calls to curlHttpDns, whether or not they succeed; read through getHostLoopCount.
     */
    private final AtomicLong hostLoopCount = new AtomicLong(0L);
    /**
     * Starts at construction time, so the first refresh happens only because httpDnsIps starts
     * empty.
     */
    private long lastFlushHttpDnsAddressTime = System.currentTimeMillis();

    /**
     * Set by onChange; checkHttpDnsIps and curlHttpDns read it, so onChange must run before
     * either.
     */
    protected volatile DynamicConfig curConfig = null;

    // http dns 服务器本身也是用域名访问的，通过 dns 轮询访问之
    private DnsResult httpDnsIps = new DnsResult(new String[] {});
    /**
     * Last set passed to the callback; each new result is compared with it so unchanged sets are
     * not announced again.
     */
    private DnsResult lastHostDnsResult = new DnsResult(new String[] {});

    /**
     * Query URL aimed at the current service address; rebuilt on each address refresh and after
     * each failed attempt.
     */
    private String lastUrl;
    /**
     * Holds one %s placeholder for the service address; the queried host is fixed at construction.
     */
    private final String urlFormat;

    /**
     * A single thread means scheduled runs never overlap.
     */
    private ScheduledExecutorService executorService = Executors
            .newSingleThreadScheduledExecutor(CommonUtils
                    .newThreadFactory("example.iot.executor.httpdns"));
    /**
     * Handle of the current periodic job, replaced on each config change.
     */
    private ScheduledFuture scheduledFuture = null;

    private final DnsCallback callback;
    private String host;
    /**
     * Loaded once here; consulted only when system DNS cannot resolve a name.
     */
    private Properties dnsProperties;

    /**
     * A missing properties resource throws IllegalStateException, and a read failure is wrapped in
     * RuntimeException, so construction fails rather than leaving the fallback unset.
     */
    public HttpDns(Log log, DnsCallback callback, String host) {
        this.callback = callback;

        // the url may name the service by ip: its certificate is checked against the service's host name
        this.client = new OkHttpClient.Builder().hostnameVerifier(
                (s, sslSession) -> OkHostnameVerifier.INSTANCE.verify(HTTP_DNS_HOST, sslSession)
                        || OkHostnameVerifier.INSTANCE.verify(s, sslSession)).build();

        this.urlFormat = "https://%s/d?ip=1.1.1.1&v=1.0.0&host=" + host
                + "&uid=123456";
        this.log = log;
        this.host = host;
        try {
            InputStream in = getClass().getClassLoader().getResourceAsStream(
                    DNS_BACKUP_FILE);

            if (in == null) {
                throw new IllegalStateException("mssing " + DNS_BACKUP_FILE);
            }

            dnsProperties = new Properties();
            dnsProperties.load(in);

        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public synchronized void onChange(final DynamicConfig curConfig) {
        if (scheduledFuture != null) {
            scheduledFuture.cancel(true);
        }
        if (log.isInfoEnabled()) {
            log.info(CommonUtils.formatLog(Phrase.CONFIG, Step.CONFIG_DNS_CHANGE_START,
                    String.format("message=http dns change||config=%s",
                            curConfig)));
        }

        // Stored before scheduling so the first run, which starts with no delay, sees the new
        // config.
        this.curConfig = curConfig;
        Runnable command = new Runnable() {
            @Override
            public void run() {
                try {
                    // Refreshes the service addresses first, giving curlHttpDns a URL and an
                    // address count; with no addresses known, curlHttpDns goes straight to the
                    // fallback.
                    checkHttpDnsIps();
                    curlHttpDns();
                } catch (InterruptedException e) {
                    // interrupted by cancellation, end this run
                }
            }
        };
        scheduledFuture = executorService.scheduleWithFixedDelay(command, 0,
                curConfig.getLong("http_dns_loop_time"), TimeUnit.MILLISECONDS);
        
    }

    /**
     * Re-resolves the service's own name only when no addresses are known or the last refresh is
     * older than http_dns_address_loop_time; with 60000, a refresh 70 s ago triggers it, one 50 s
     * ago does not.
     */
    public synchronized void checkHttpDnsIps() {
        if (log.isInfoEnabled()) {
            log.info(CommonUtils.formatLog(Phrase.CONFIG, Step.CONFIG_DNS_CHECK_START));
        }
        if (httpDnsIps.size() == 0
                || (System.currentTimeMillis() - this.lastFlushHttpDnsAddressTime) > curConfig
                        .getLong("http_dns_address_loop_time")) {

            // http dns 服务器本身也是用域名访问的，通过 dns 轮询访问之
            String httpDnsHost = curConfig.getString("http_dns_host");

            // Stays null when both system DNS and the properties fallback fail, leaving the
            // previous addresses and URL in place.
            InetAddress[] ips = null;
            try {
                ips = InetAddress.getAllByName(httpDnsHost);
            } catch (UnknownHostException e1) {
                log.error(CommonUtils.formatLog(Phrase.CONFIG, Step.CONFIG_DNS_CHECK,
                        seldevio.iot.Error.HTTP_DNS_HOST_NAME_RESOLVE_ERROR,
                        "message=fetch httpdns ips fail."), e1);
                try {
                    String ipStr = dnsProperties.getProperty(httpDnsHost);
                    if (StringUtils.isNotBlank(ipStr)) {
                        String[] ipAddrs = ipStr.split("\\s");
                        List<InetAddress> r = new ArrayList<InetAddress>();
                        for (String ipAddr : ipAddrs) {
                            r.add(InetAddress.getByAddress(httpDnsHost,
                                    InetAddresses.forString(ipAddr)
                                            .getAddress()));
                        }
                        ips = r.toArray(new InetAddress[r.size()]);
                    }
                } catch (UnknownHostException e) {
                    log.error(CommonUtils.formatLog(Phrase.CONFIG, Step.CONFIG_DNS_CHECK,
                            seldevio.iot.Error.HTTP_DNS_HOST_NAME_RESOLVE_ERROR,
                            "message=fetch httpdns ips fail."), e);
                }
            }

            // Only a non-empty result replaces the address set, so a failed lookup keeps the old
            // one.
            if (ips != null && ips.length != 0) {
                httpDnsIps = new DnsResult(ips);
                if (log.isInfoEnabled()) {
                    log.info(String.format("httpDNSIP=%s", httpDnsIps));
                }

                // When the host-only system property is true, the URL names the service by host
                // name; otherwise it takes the next address in rotation.
                if (Boolean.getBoolean("didi.iot.httpdns.hostonly.enable")) {
                    lastUrl = String.format(urlFormat, httpDnsHost);
                } else {
                    lastUrl = String.format(urlFormat, httpDnsIps.nextIp());
                }
            }

            // The timestamp advances even after a failed lookup, so the next try waits a full
            // interval unless the address set is still empty.
            this.lastFlushHttpDnsAddressTime = System.currentTimeMillis();
            if (log.isInfoEnabled()) {
                log.info(CommonUtils.formatLog(
                        Phrase.CONFIG,
                        Step.CONFIG_DNS_CHECK_FINISHED,
                        String.format(
                                "checkUrl=%s||lastFlushHttpDnsAddressTime=%s||DNSResult=%s",
                                this.lastUrl,
                                this.lastFlushHttpDnsAddressTime, httpDnsIps)));
            }
        }
    }

    /**
     * Makes at most one request per known service address, rotating address and waiting 15 s after
     * each failure; the first 200 response ends the method, and running out of attempts falls
     * through to useDefaultCfg.
     */
    public synchronized void curlHttpDns() throws InterruptedException {
        hostLoopCount.incrementAndGet();
        for (int i = 0; i < httpDnsIps.size(); i++) {
            // The Host header carries the service name even when the URL holds an IP.
            Request request = new Request.Builder().url(lastUrl)
                    .header("Host", HTTP_DNS_HOST).build();

            if (log.isInfoEnabled()) {
                log.info(CommonUtils.formatLog(Phrase.CONFIG, Step.CONFIG_DNS_CURL_START,
                        "lastUrl=" + lastUrl));
            }
            Call call = client.newCall(request);
            try {
                Response response = call.execute();
                if (log.isInfoEnabled()) {
                    log.info(CommonUtils.formatLog(Phrase.CONFIG,
                            Step.CONFIG_DNS_CURL_START,
                            "response=" + response.message()));
                }
                // Only status 200 is parsed; any other code is logged and counts as a failed
                // attempt.
                if (response.code() == 200) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<HttpDnsResult>() {
                    }.getType();
                    HttpDnsResult httpDnsResult = gson.fromJson(response.body().string(),
                            type);
                    List<String> ips = new LinkedList<String>();
                    // Takes the IPs of the first entry in the response list, in order; DnsResult
                    // then drops duplicates.
                    for (HttpDnsResult.Ip bean : httpDnsResult.getList().get(0).getIps()) {
                        ips.add(bean.getIp());
                    }
                    DnsResult currentResult = new DnsResult(ips);

                    if (log.isInfoEnabled()) {
                        log.info(CommonUtils.formatLog(Phrase.CONFIG,
                                Step.CONFIG_DNS_CURL_FINISHED, "result="
                                        + ips));
                    }

                    // The callback fires only for a changed set, so [a, b] after [b, a] stays
                    // silent.
                    if (!currentResult.equals(lastHostDnsResult)) {
                        lastHostDnsResult = currentResult;
                        // An exception from the callback, InterruptedException included, reaches
                        // the Throwable handler below, and the next attempt then treats this set
                        // as already announced.
                        callback.onChange(lastHostDnsResult);
                    }
                    return;
                } else {
                    if (log.isErrorEnabled()) {
                        log.error(CommonUtils
                                .formatLog(Phrase.CONFIG,
                                        Step.CONFIG_DNS_CURL_FAILED,
                                        seldevio.iot.Error.HTTP_DNS_CURL_ERROR,
                                        String.format(
                                                "message=failed||host=%s||code=%s",
                                                lastUrl,
                                                response.code())));
                    }
                }
            } catch (Throwable e) {
                // Any failure, such as a network error or unparsable JSON, is logged and the loop
                // moves on to the next address.
                log.error(CommonUtils.formatLog(Phrase.CONFIG,
                        Step.CONFIG_DNS_CURL_FAILED,
                        seldevio.iot.Error.HTTP_DNS_CURL_ERROR,
                        String.format("message=failed||host=%s", lastUrl)), e);
            }

            // Rotates before the next try; in host-only mode the URL stays on the configured host
            // name.
            if (Boolean.getBoolean("didi.iot.httpdns.hostonly.enable")) {
                lastUrl = String.format(urlFormat, curConfig.getString("http_dns_host"));
            } else {
                lastUrl = String.format(urlFormat, httpDnsIps.nextIp());
            }
            // pause before trying the next address
            Thread.sleep(15000);
        }

        // 这里获取不到ip就获取原来的cfg配置
        useDefaultCfg();
    }

    /**
     * Runs only while nothing has been announced yet; it resolves the target host through system
     * DNS, or on failure reads its IPs from the properties file, and announces the result without
     * comparing.
     */
    private void useDefaultCfg() throws InterruptedException {
        // 有已有配置，不用获取
        if (lastHostDnsResult != null && lastHostDnsResult.size() != 0) {
            return;
        }
        try {
            InetAddress[] ips = InetAddress.getAllByName(host);

            if (ips != null) {
                DnsResult result = new DnsResult(ips);
                if (log.isInfoEnabled()) {
                    log.info(CommonUtils.formatLog(Phrase.CONFIG,
                            Step.CONFIG_DNS_CURL_FINISHED,
                            "usedefaultcfg,result=" + result.toString()));
                }
                lastHostDnsResult = result;
                callback.onChange(lastHostDnsResult);
            }
        } catch (UnknownHostException e1) {
            log.error(CommonUtils.formatLog(Phrase.CONFIG, Step.CONFIG_DNS_CHECK,
                    seldevio.iot.Error.HTTP_DNS_HOST_NAME_RESOLVE_ERROR,
                    "message=fetch httpdns ips fail."), e1);
            // With no non-blank entry for the host, nothing is announced and lastHostDnsResult
            // stays empty, so the next run tries again.
            String res = dnsProperties.getProperty(host);
            if (StringUtils.isNotBlank(res)) {
                String[] ipStrs = res.split("\\s");
                DnsResult result = new DnsResult(ipStrs);

                if (log.isInfoEnabled()) {
                    log.info(CommonUtils.formatLog(Phrase.CONFIG,
                            Step.CONFIG_DNS_CURL_FINISHED,
                            "usedefaultcfg,result=" + res));
                }
                lastHostDnsResult = result;
                callback.onChange(lastHostDnsResult);
            }
        }
    }

    public long getHostLoopCount() {
        return this.hostLoopCount.get();
    }

    /**
     * Cancels the job with interruption and shuts the executor down; a shut-down executor rejects
     * new tasks, so onChange after stop cannot schedule again.
     */
    public void stop() {
        if (scheduledFuture != null) {
            scheduledFuture.cancel(true);
        }
        executorService.shutdown();
    }

}
