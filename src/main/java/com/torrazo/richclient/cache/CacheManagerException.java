/*
 * Unchecked exception the cache manager throws for null content or for a rejected encryption key.
 */
package com.torrazo.richclient.cache;

public class CacheManagerException extends RuntimeException {

    public CacheManagerException(String message) {
        super(message);
    }

}
