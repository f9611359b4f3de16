/*
 * Stand-in for the maker's HTTP client disk cache (fensalia.internal.cache.DiskLruCache): OkHttp's
 * DiskLruCache, with the same entries, snapshots and editors.
 */
package fensalia.internal.cache;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

import fensalia.internal.io.FileSystem;
import okio.Sink;
import okio.Source;

public final class DiskLruCache implements Closeable {
    private final okhttp3.internal.cache.DiskLruCache delegate;

    private DiskLruCache(okhttp3.internal.cache.DiskLruCache delegate) {
        this.delegate = delegate;
    }

    public static DiskLruCache create(FileSystem fileSystem, File directory, int appVersion, int valueCount,
                                      long maxSize) {
        return new DiskLruCache(okhttp3.internal.cache.DiskLruCache.create(
                fileSystem.delegate(), directory, appVersion, valueCount, maxSize));
    }

    /** The entry's snapshot, or null when the key has none. */
    public Snapshot get(String key) throws IOException {
        okhttp3.internal.cache.DiskLruCache.Snapshot s = delegate.get(key);
        return s != null ? new Snapshot(s) : null;
    }

    /** An editor for the key, or null while another edit is open. */
    public Editor edit(String key) throws IOException {
        okhttp3.internal.cache.DiskLruCache.Editor e = delegate.edit(key);
        return e != null ? new Editor(e) : null;
    }

    public boolean remove(String key) throws IOException {
        return delegate.remove(key);
    }

    public File getDirectory() {
        return delegate.getDirectory();
    }

    @Override
    public void close() throws IOException {
        delegate.close();
    }

    public static final class Snapshot implements Closeable {
        private final okhttp3.internal.cache.DiskLruCache.Snapshot delegate;

        Snapshot(okhttp3.internal.cache.DiskLruCache.Snapshot delegate) {
            this.delegate = delegate;
        }

        public Source getSource(int index) {
            return delegate.getSource(index);
        }

        @Override
        public void close() {
            delegate.close();
        }
    }

    public static final class Editor {
        private final okhttp3.internal.cache.DiskLruCache.Editor delegate;

        Editor(okhttp3.internal.cache.DiskLruCache.Editor delegate) {
            this.delegate = delegate;
        }

        public Sink newSink(int index) {
            return delegate.newSink(index);
        }

        public void commit() throws IOException {
            delegate.commit();
        }

        public void abort() throws IOException {
            delegate.abort();
        }
    }
}
