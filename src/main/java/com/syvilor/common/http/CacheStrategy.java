package com.syvilor.common.http;

/**
 * FORCE_NETWORK never reads the cache. FORCE_CACHE goes to the network only on a miss.
 * CACHE_AND_NETWORK reads the cache and then always goes to the network.
 */
public enum CacheStrategy {
    FORCE_NETWORK,
    FORCE_CACHE,
    CACHE_AND_NETWORK
}
