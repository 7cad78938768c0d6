package com.beldetia.connect.common.rest;

import java.util.HashMap;
import java.util.Map;

/**
 * Reason phrases of the HTTP error codes that JAX-RS 1.1's Response.Status lacks.
 */
public final class HttpErrorCodeMapping {

    private static final Map<Integer, String> MESSAGES = new HashMap<Integer, String>();

    static {
        MESSAGES.put(402, "Payment Required");
        MESSAGES.put(405, "Method Not Allowed");
        MESSAGES.put(407, "Proxy Authentication Required");
        MESSAGES.put(408, "Request Timeout");
        MESSAGES.put(411, "Length Required");
        MESSAGES.put(413, "Request Entity Too Large");
        MESSAGES.put(414, "Request-URI Too Long");
        MESSAGES.put(416, "Requested Range Not Satisfiable");
        MESSAGES.put(417, "Expectation Failed");
        MESSAGES.put(422, "Unprocessable Entity");
        MESSAGES.put(423, "Locked");
        MESSAGES.put(424, "Failed Dependency");
        MESSAGES.put(428, "Precondition Required");
        MESSAGES.put(429, "Too Many Requests");
        MESSAGES.put(431, "Request Header Fields Too Large");
        MESSAGES.put(501, "Not Implemented");
        MESSAGES.put(502, "Bad Gateway");
        MESSAGES.put(504, "Gateway Timeout");
        MESSAGES.put(505, "HTTP Version Not Supported");
    }

    private HttpErrorCodeMapping() {
    }

    /**
     * @return the reason phrase of the status code, or null for a code that is not known here
     */
    public static String getMessageForStatusCode(int statusCode) {
        return MESSAGES.get(statusCode);
    }
}
