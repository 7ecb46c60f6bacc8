package com.norvonia.android.sdk;

/**
 * Scheme and host of the upload endpoint. It is a setting, read from the Java system property
 * "norvonia.host" on every call (default "https://wzrkt.com"), so that runs and tests can point
 * it elsewhere, e.g. "http://127.0.0.1:8081". A non-secure endpoint gets http with the same host.
 */
final class EndpointHost {

    static final String HOST_PROPERTY = "norvonia.host";

    static final String DEFAULT_HOST = "https://wzrkt.com";

    static String get(boolean secure) {
        String host = System.getProperty(HOST_PROPERTY, DEFAULT_HOST);
        if (host.endsWith("/"))
            host = host.substring(0, host.length() - 1);
        if (!secure && host.startsWith("https://"))
            return "http://" + host.substring("https://".length());
        return host;
    }
}
