package com.beldetia.connect.common.rest;

import javax.ws.rs.core.Response;

/**
 * Maps a throwable type found anywhere in a cause chain to an error code and an HTTP status.
 */
public interface ExceptionAdapter {

    Class<? extends Throwable> getType();

    int getErrorCode();

    Response.Status getResponseStatus();

    /**
     * @return custom message or null for fallback
     */
    String customMessage(Throwable typedException);
}
