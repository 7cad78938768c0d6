/*
 * Converts any throwable into a WebApplicationException that Jersey can send as a response.
 */
package com.beldetia.connect.common.util;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.Response.ResponseBuilder;
import javax.ws.rs.core.Response.Status;

public final class WebApplicationExceptionHandler {

    private WebApplicationExceptionHandler() {
        // private constructor
    }

    public static WebApplicationException asWebApplicationException(Throwable t, MediaType mediaType) {
        // An existing WebApplicationException is returned as is, keeping its own status and
        // entity.
        if (t instanceof WebApplicationException) {
            return (WebApplicationException) t;
        }
        // Any other throwable becomes a 500. Its body is the message when there is one, typed with
        // the given media type when that is not null. The original throwable is kept as the cause.
        ResponseBuilder responseBuilder = Response.status(Status.INTERNAL_SERVER_ERROR);
        if (mediaType != null) {
            responseBuilder = responseBuilder.type(mediaType);
        }
        if (t.getMessage() != null) {
            responseBuilder = responseBuilder.entity(t.getMessage());
        }
        return new WebApplicationException(t, responseBuilder.build());
    }

}
