/*
 * Shared cache constants: an 8192-byte I/O buffer, disk directory names, and image limits
 * including a 20 MiB disk size.
 */
package com.eltetec.utils.cache.util;

public interface CacheConfig {

    int IO_BUFFER_SIZE = 8 * 1024;

    public String DISK_CACHE_NAME = "/CacheDir";

    public interface Image {
        String DISK_CACHE_NAME = "/images";
        int DISK_CACHE_MAX_SIZE = 1024 * 1024 * 20;

        int MEMORY_SHRINK_FACTOR = 8;
    }
}
