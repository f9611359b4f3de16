/*
 * Minimal key-to-file store that CacheManager uses for cached downloads.
 */
package com.didi.galrotra.common.cache;

import java.io.File;
import java.io.InputStream;

interface DiskCache {

    File getFile(String key);

    void put(String key, InputStream inputStream);

}
