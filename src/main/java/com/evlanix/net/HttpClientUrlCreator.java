package com.evlanix.net;

/**
 * Description: Http Server Url Map Interface
 */
public interface HttpClientUrlCreator {
    /**
     * Turns a tail path into a complete server url.
     */
    String createUrl(String tailUrl);
}
