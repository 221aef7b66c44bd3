package com.torrazo.richclient.cache;

/**
 * Handle caching. Enable caching of files downloaded from the Magic Xpa web server.
 */
public interface ICacheManager {

    /**
     * Store a given file's content in the cache.
     * 
     * @param url The file's url in the web server.
     * @param content Binary content.
     * @param timeStamp The file's time-stamp as it appears on the web server.
     */
    void putFile(String url, byte[] content, String timeStamp);

    /**
     * Get a file's content, given the file's url and its time-stamp as it appears on the web server. If the time-stamp of the file in the cache
     * differs from the parameter timeStamp, return null.
     * 
     * @param url The file's url in the web server.
     * @param timeStamp The file's time-stamp as it appears on the web server.
     * @return The file's binary content or null.
     */
    byte[] getFile(String url, String timeStamp);

    /**
     * Get a file's content from cache.
     * 
     * @param url The file's url in the web server.
     * @return The file's binary content or null.
     */
    byte[] getFile(String url);
}
