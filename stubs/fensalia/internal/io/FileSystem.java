/*
 * Stand-in for the maker's HTTP client file access (fensalia.internal.io.FileSystem): the local
 * file system, as OkHttp's FileSystem.SYSTEM.
 */
package fensalia.internal.io;

public final class FileSystem {
    public static final FileSystem SYSTEM = new FileSystem(okhttp3.internal.io.FileSystem.SYSTEM);

    final okhttp3.internal.io.FileSystem delegate;

    private FileSystem(okhttp3.internal.io.FileSystem delegate) {
        this.delegate = delegate;
    }

    public okhttp3.internal.io.FileSystem delegate() {
        return delegate;
    }
}
