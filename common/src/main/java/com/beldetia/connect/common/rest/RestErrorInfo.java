package com.beldetia.connect.common.rest;

import com.beldetia.connect.common.dto.ErrorInfo;

import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

/**
 * An ErrorInfo with the HTTP status to send it with, or a ready response that is sent as it is.
 */
public class RestErrorInfo {

    private final ErrorInfo errorInfo;

    private final int status;

    private final Response response;

    public RestErrorInfo(ErrorInfo errorInfo, int status) {
        this.errorInfo = errorInfo;
        this.status = status;
        this.response = null;
    }

    public RestErrorInfo(Response response) {
        this.errorInfo = null;
        this.status = response.getStatus();
        this.response = response;
    }

    /**
     * @return the error info, or null when a ready response was given
     */
    public ErrorInfo getErrorInfo() {
        return errorInfo;
    }

    /**
     * The response is built only here, so the error info alone needs no JAX-RS implementation.
     */
    public Response getResponse() {
        if (response != null) {
            return response;
        }
        return Response.status(status).entity(errorInfo).type(MediaType.APPLICATION_JSON_TYPE).build();
    }
}
