// Stand-in for OkGo 2.1.x CacheMode: the cache modes the app names.
package com.lzy.okgo.cache;

public enum CacheMode {
    /** Network only; nothing is read from or written to the cache. */
    NO_CACHE,
    /** The cached result (if any) is delivered first through onCacheSuccess, then the network result. */
    FIRST_CACHE_THEN_REQUEST
}
