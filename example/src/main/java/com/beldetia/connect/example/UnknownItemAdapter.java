/*
 * Declares how a NoSuchElementException thrown while serving a request becomes an error response:
 * HTTP 404 with error code 10.
 */
package com.beldetia.connect.example;

import com.beldetia.connect.common.rest.ExceptionAdapter;

import java.util.NoSuchElementException;

import javax.ws.rs.core.Response;

import org.springframework.stereotype.Component;

/**
 * Maps an unknown item id to 404.
 */
@Component
public class UnknownItemAdapter implements ExceptionAdapter {

    /**
     * Public so clients and tests can compare it with the errorCode field of the JSON error body.
     */
    public static final int ERROR_UNKNOWN_ITEM = 10;

    @Override
    public Class<? extends Throwable> getType() {
        return NoSuchElementException.class;
    }

    @Override
    public int getErrorCode() {
        return ERROR_UNKNOWN_ITEM;
    }

    @Override
    public Response.Status getResponseStatus() {
        return Response.Status.NOT_FOUND;
    }

    @Override
    public String customMessage(Throwable typedException) {
        return null;
    }
}
