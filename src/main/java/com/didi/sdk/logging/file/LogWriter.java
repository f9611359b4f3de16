/*
 * Writes log records to rolling files on one background thread. enqueue opens the writer lazily
 * and hands AbstractLog items to a bounded queue. WriterThread formats each item, rolls the file
 * when the rolling policy says so, and appends the item as an encrypted, length-prefixed record.
 * Callers and the writer thread share the running flag: open sets it under stateLock, and a write
 * failure or an interrupt clears it, so the next enqueue reopens the file and starts a new thread.
 * fileLock guards the swap of the output stream during closing and reopening.
 */
package com.didi.sdk.logging.file;

import android.text.TextUtils;

import com.didi.sdk.logging.file.log.AbstractLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

class LogWriter {
    private File currentFile;
    private OutputStream outputStream;

    /**
     * Limit on pending logs. When the queue is full, main-thread callers drop the log and other
     * threads wait.
     */
    private final static int QUEUE_CAPACITY = 128;
    private final WriterThread writerThread = new WriterThread();
    private final Object fileLock = new Object();
    private final Object stateLock = new Object();
    private volatile boolean running = false;

    private final BlockingQueue<AbstractLog> queue = new ArrayBlockingQueue<>(QUEUE_CAPACITY);
    private final AbstractRollingPolicy rollingPolicy = new SizeAndTimeBasedRollingPolicy();

    private static class InstanceHolder {
        private final static LogWriter INSTANCE = new LogWriter();
    }

    public static LogWriter getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private LogWriter() {

    }

    public void enqueue(AbstractLog log) {
        synchronized (stateLock) {
            if (!running) {
                open();
            }
        }

        // The UI thread must not block, so it uses offer, which discards the log if 128 entries
        // are already waiting. Other threads block in put; an interrupt there prints the trace and
        // drops the log.
        if (Util.isMainThread()) {
            queue.offer(log);
        } else {
            try {
                queue.put(log);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private void open() {
        // Set before the thread starts, because WriterThread's loop exits at once while running is
        // false.
        running = true;
        rollingPolicy.setDateInCurrentPeriod(System.currentTimeMillis());
        synchronized (fileLock) {
            // Closes any stream left from an earlier run before the active file is reopened in
            // append mode.
            closeOutput();
        }
        currentFile = new File(rollingPolicy.getActiveFile());

        try {
            // If opening fails, outputStream stays null and writeEncrypted skips every record
            // until a rollover opens a file.
            openOutput(currentFile);
        } catch (IOException e) {
            e.printStackTrace();
        }

        startWriterThread();
    }

    private void startWriterThread() {
        // A Thread can be started only once, so once the first writer has run a new WriterThread
        // is created. Daemon status keeps it from holding the process open.
        Thread thread = writerThread.getState() == Thread.State.NEW ? writerThread : new WriterThread();
        thread.setDaemon(true);
        thread.start();
    }

    // 失败了怎么办,丢？
    private void writeFormatted(String formatted) {
        // Checked before every record, so the switch to a new file happens before the record is
        // appended.
        if (rollingPolicy.isTriggeringEvent(currentFile)) {
            rollOver();
        }

        try {
            writeEncrypted(formatted);
        } catch (IOException e) {
            // Clearing running ends the writer loop after this record. The record is lost, and the
            // next enqueue reopens the file.
            running = false;
        }
    }

    private void rollOver() {
        synchronized (fileLock) {
            closeOutput();
            rollingPolicy.rollover();
            currentFile = new File(rollingPolicy.getActiveFile());
            try {
                openOutput(currentFile);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void openOutput(File currentFile) throws IOException {
        synchronized (fileLock) {
            if (!currentFile.getParentFile().exists()) {
                currentFile.getParentFile().mkdirs();
            }
            this.outputStream = new FileOutputStream(currentFile, true);
        }
    }

    // Encrypted and length of bytes
    private void writeEncrypted(String formatted) throws IOException {
        // Empty strings and strings over 10240 chars are skipped without error, as is every record
        // while no stream is open.
        if (outputStream != null && !TextUtils.isEmpty(formatted) && formatted.length() <= 10240) {
            AesCipher aesCipher = new AesCipher("LOG_KEY_16_BYTES");

            // 在每条日志后面添加"\n"，用来解析时 分割每一条日志
            byte[] contentBytes = toBytes(formatted+"\n");
            if (contentBytes == null || contentBytes.length == 0) {
                return;
            }
            // A new cipher object is built for each record.
            contentBytes = aesCipher.encrypt(contentBytes);
            if (contentBytes == null || contentBytes.length == 0) {
                return;
            }

            // Each record is a 4-byte big-endian length followed by that many cipher bytes. For
            // example, 21 bytes of text pad to 32 under PKCS5 and are written as 00 00 00 20
            // followed by the 32 bytes, so a reader can split records by these prefixes.
            writeInt(contentBytes.length);

            outputStream.write(contentBytes);
            // Flushed after every record, so each record reaches the file before the next one is
            // taken.
            outputStream.flush();
        }
    }

    /**
     * 写入整数
     *
     * @param v 要写入的值
     * @throws java.io.IOException 写入文件失败时抛出
     */
    private final void writeInt(int v) throws IOException {
        // Writes the most significant byte first. OutputStream.write keeps only the low 8 bits,
        // and the masks make that explicit; 32 becomes 00 00 00 20.
        outputStream.write((v >>> 24) & 0xFF);
        outputStream.write((v >>> 16) & 0xFF);
        outputStream.write((v >>> 8) & 0xFF);
        outputStream.write((v >>> 0) & 0xFF);
    }

    /**
     * 将字符串转成byte[]，不抛出异常
     *
     * @param val 输入的字符串
     * @return byte[]
     */
    private byte[] toBytes(String val) {

        byte[] bytes = null;

        try {

            // Uses the platform default charset. An OutOfMemoryError yields null, which
            // writeEncrypted treats as nothing to write.
            bytes = val.getBytes();

        } catch (OutOfMemoryError e) {
        }

        return bytes;
    }

    private void closeOutput() {
        if (outputStream != null) {
            try {
                outputStream.close();
                // Cleared only after a successful close; if close throws, the old reference stays.
                outputStream = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * AES in CBC mode with PKCS5 padding. The key is the first 16 bytes of the given string,
     * zero-filled if the string is shorter. The IV is the string's full byte array, which CBC
     * accepts only when it is exactly 16 bytes.
     */
    static final class AesCipher {
        private final SecretKeySpec key;
        private final IvParameterSpec iv;

        public AesCipher(String aesKey) {
            byte[] b = aesKey.getBytes();
            byte[] key = new byte[16];
            System.arraycopy(b, 0, key, 0, Math.min(key.length, b.length));

            this.key = new SecretKeySpec(key, "AES");
            iv = new IvParameterSpec(b);
        }

        /**
         * Builds a new Cipher on each call. On any exception it prints the stack trace and returns
         * the input array unchanged.
         */
        public byte[] encrypt(byte[] b) {

            byte[] result = b;

            try {
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

                cipher.init(Cipher.ENCRYPT_MODE, key, iv);

                result = cipher.doFinal(b);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }

        /**
         * Reverses encrypt with the same key and IV, and likewise returns the input unchanged on
         * any exception.
         */
        public byte[] decrypt(byte[] b) {

            byte[] result = b;

            try {
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

                cipher.init(Cipher.DECRYPT_MODE, key, iv);

                result = cipher.doFinal(b);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }
    }



    class WriterThread extends Thread {
        @Override
        public void run() {
            while (running) {
                try {
                    // take blocks until a log arrives. An interrupt clears running and ends the
                    // loop, and logs whose formatted text is empty are skipped.
                    String formattedRawLog = queue.take().formatLog();

                    if (!TextUtils.isEmpty(formattedRawLog))
                        writeFormatted(formattedRawLog);
                } catch (InterruptedException e) {
                    running = false;
                }
            }
        }
    }
}
