/*
 * Turns any exception escaping a Jersey resource into an HTTP response. It logs the error with its
 * stack trace, then lets ExceptionUtils build the response with help from the Spring-injected
 * ExceptionAdapter beans.
 */
package com.beldetia.connect.common.jersey;

import com.beldetia.connect.common.rest.ExceptionAdapter;
import com.beldetia.connect.common.rest.ExceptionUtils;

import java.util.List;

import javax.ws.rs.core.Response;
import javax.ws.rs.ext.ExceptionMapper;
import javax.ws.rs.ext.Provider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@Provider
public class RestExceptionMapper implements ExceptionMapper<Throwable> {

    private static final Logger LOG = LoggerFactory.getLogger(RestExceptionMapper.class);

    /**
     * Injection is optional: the field stays null when no ExceptionAdapter beans exist, and that
     * null is passed on to ExceptionUtils.
     */
    @Autowired(required = false)
    private List<ExceptionAdapter> exceptionAdapters;

    @Override
    public Response toResponse(Throwable t) {
        LOG.error(t.getMessage(), t);
        return ExceptionUtils.generateErrorInfo(t, exceptionAdapters).getResponse();
    }

}
