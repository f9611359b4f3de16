package com.didi.one.login.test;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Lets a test wait for the code-login answer: the login page counts down once each time an
 * answer has been handled. Nothing waits unless a test has called prepare.
 */
public class RunTest {
    private static CountDownLatch latch;

    public static synchronized void prepare(int count) {
        latch = new CountDownLatch(count);
    }

    public static void countDown() {
        CountDownLatch current;
        synchronized (RunTest.class) {
            current = latch;
        }
        if (current != null) {
            current.countDown();
        }
    }

    public static boolean await(long timeoutMillis) throws InterruptedException {
        CountDownLatch current;
        synchronized (RunTest.class) {
            current = latch;
        }
        return current == null || current.await(timeoutMillis, TimeUnit.MILLISECONDS);
    }
}
