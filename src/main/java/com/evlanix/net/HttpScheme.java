package com.evlanix.net;

/**
 * Description: Predefined url protocol header as a constant
 */
public interface HttpScheme {
    /**
     * Both constants include the trailing "//", so a host can be appended directly.
     */
    String HTTP_SCHEME = "http://";
    String HTTPS_SCHEME = "https://";
}
