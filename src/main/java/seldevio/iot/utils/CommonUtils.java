/*
 * Shared helpers for the IoT client: a thread factory, and log line builders that join their parts
 * with "||".
 */
package seldevio.iot.utils;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import seldevio.iot.log.internal.Phrase;
import seldevio.iot.log.internal.Step;

public final class CommonUtils {

    private CommonUtils() {
    }

    /**
     * 守护线程，名字为 prefix-序号
     */
    public static ThreadFactory newThreadFactory(final String prefix) {
        // Each factory has its own counter, so the threads of one factory are named prefix-1,
        // prefix-2 and so on. They are daemon threads, so they do not keep the JVM running.
        final AtomicInteger count = new AtomicInteger();
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, prefix + "-" + count.incrementAndGet());
                t.setDaemon(true);
                return t;
            }
        };
    }

    /**
     * 日志格式：phrase||step||message
     */
    public static String formatLog(Phrase phrase, Step step) {
        return phrase + "||" + step;
    }

    public static String formatLog(Phrase phrase, Step step, String message) {
        // Adds the message as a third part after phrase and step.
        return formatLog(phrase, step) + "||" + message;
    }

    /**
     * 日志格式：phrase||step||errno=错误码||message
     */
    public static String formatLog(Phrase phrase, Step step, seldevio.iot.Error error, String message) {
        // For HTTP_DNS_CURL_ERROR the line reads phrase||step||errno=1002||message.
        return formatLog(phrase, step) + "||errno=" + error.getCode() + "||" + message;
    }
}
