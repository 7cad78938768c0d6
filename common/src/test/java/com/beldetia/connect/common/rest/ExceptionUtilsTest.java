/*
 * Tests how ExceptionUtils.generateErrorInfo turns a Throwable into a RestErrorInfo with an HTTP
 * status, a numeric error code, a message and a root cause. Plain exceptions become 500 internal
 * errors. A WebApplicationException keeps its status and gets a reason phrase. SQL, JSON syntax
 * and illegal-argument causes found down the chain get their own codes and statuses. Adapters
 * passed in take precedence over these defaults, and transformErrorMessage strips exception-name
 * prefixes from messages.
 */
package com.beldetia.connect.common.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.beldetia.connect.common.dto.ErrorInfo;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.MalformedJsonException;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Arrays;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.Response.Status;

import org.junit.Test;

public class ExceptionUtilsTest {

    @Test
    public void plainExceptionIsInternalError() {
        // The outer message begins with a class name and a colon, and only the text after it is
        // expected as the error message. Root cause and root message come from the innermost
        // exception, here with the full class name.
        RestErrorInfo info = ExceptionUtils.generateErrorInfo(
                new IllegalStateException("java.io.IOException: outer", new IOException("disk gone")));
        ErrorInfo error = info.getErrorInfo();
        assertEquals(500, info.getResponse().getStatus());
        // With no ready response, getResponse builds a response around the same ErrorInfo object.
        assertSame(error, info.getResponse().getEntity());
        assertEquals(ExceptionUtils.ERROR_INTERNAL, error.getErrorCode());
        assertEquals("outer", error.getErrorMessage());
        assertEquals("java.io.IOException", error.getRootCause());
        assertEquals("disk gone", error.getRootErrorMessage());
    }

    @Test
    public void webApplicationStatus() {
        RestErrorInfo notFound = ExceptionUtils.generateErrorInfo(new WebApplicationException(404));
        assertEquals(404, notFound.getResponse().getStatus());
        assertEquals(ExceptionUtils.WEBAPP, notFound.getErrorInfo().getErrorCode());
        // A reason phrase is expected both for 404 and for 405, a code listed in
        // HttpErrorCodeMapping.
        assertEquals("Not Found", notFound.getErrorInfo().getErrorMessage());

        RestErrorInfo notAllowed = ExceptionUtils.generateErrorInfo(new WebApplicationException(405));
        assertEquals(405, notAllowed.getResponse().getStatus());
        assertEquals("Method Not Allowed", notAllowed.getErrorInfo().getErrorMessage());

        // This exception carries its own response with status 499, a code not in
        // HttpErrorCodeMapping. That very response is expected back, with no ErrorInfo.
        Response custom = Response.status(499).entity("own").build();
        RestErrorInfo unknown = ExceptionUtils.generateErrorInfo(new WebApplicationException(custom));
        assertNull(unknown.getErrorInfo());
        assertSame(custom, unknown.getResponse());
    }

    @Test
    public void lastMatchingAdapterWins() {
        // The first adapter matches the IOException cause, the second matches the outer
        // RuntimeException, and the third matches nothing. The expected 503 and code 21 show that
        // the last matching adapter in list order wins. Its null custom message leaves the outer
        // message "outer" in place.
        RestErrorInfo info = ExceptionUtils.generateErrorInfo(new RuntimeException("outer", new IOException("inner")),
                Arrays.asList(adapter(IOException.class, 20, Status.CONFLICT, "custom"),
                        adapter(RuntimeException.class, 21, Status.SERVICE_UNAVAILABLE, null),
                        adapter(SQLException.class, 22, Status.GONE, null)));
        assertEquals(503, info.getResponse().getStatus());
        assertEquals(21, info.getErrorInfo().getErrorCode());
        assertEquals("outer", info.getErrorInfo().getErrorMessage());
    }

    @Test
    public void causesDeepInTheChain() {
        // An SQLException below the top gives the database code at status 500, with the SQL
        // message as the error message. Here the root cause is the simple class name, unlike the
        // full name in the generic case.
        RestErrorInfo sql = ExceptionUtils.generateErrorInfo(new RuntimeException("wrap", new SQLException("db down")));
        assertEquals(500, sql.getResponse().getStatus());
        assertEquals(ExceptionUtils.ERROR_DATABASE, sql.getErrorInfo().getErrorCode());
        assertEquals("SQLException", sql.getErrorInfo().getRootCause());
        assertEquals("db down", sql.getErrorInfo().getErrorMessage());

        // The MalformedJsonException lies beneath the JsonSyntaxException, yet JsonSyntaxException
        // is named as root cause, so the chain is searched for that type rather than reporting the
        // innermost exception.
        RestErrorInfo json = ExceptionUtils.generateErrorInfo(
                new RuntimeException(new JsonSyntaxException(new MalformedJsonException("bad json"))));
        assertEquals(400, json.getResponse().getStatus());
        assertEquals(ExceptionUtils.BAD_REQUEST, json.getErrorInfo().getErrorCode());
        assertEquals("JsonSyntaxException", json.getErrorInfo().getRootCause());

        // An IllegalArgumentException cause maps to 400, and its own message replaces the
        // wrapper's.
        RestErrorInfo argument = ExceptionUtils.generateErrorInfo(
                new RuntimeException("wrap", new IllegalArgumentException("bad arg")));
        assertEquals(400, argument.getResponse().getStatus());
        assertEquals(ExceptionUtils.BAD_REQUEST, argument.getErrorInfo().getErrorCode());
        assertEquals("bad arg", argument.getErrorInfo().getErrorMessage());
    }

    @Test
    public void transformErrorMessage() {
        // A prefix ending in Exception or Error is dropped, and chained prefixes leave only the
        // text after the last one. For other prefixes the text after the colon is cut and a period
        // added, so "Invalid molecules: c1cc" becomes "Invalid molecules.". Null gives null.
        assertEquals("bad", ExceptionUtils.transformErrorMessage("A Exception: B Exception: bad"));
        assertEquals("stack", ExceptionUtils.transformErrorMessage("java.lang.Error: stack"));
        assertEquals("Invalid molecules.", ExceptionUtils.transformErrorMessage("Invalid molecules: c1cc"));
        assertNull(ExceptionUtils.transformErrorMessage(null));
    }

    /**
     * Builds an ExceptionAdapter with fixed answers. A null message lets the default message
     * stand, as the adapter test expects.
     */
    private static ExceptionAdapter adapter(final Class<? extends Throwable> type, final int code,
            final Status status, final String message) {
        return new ExceptionAdapter() {
            @Override
            public Class<? extends Throwable> getType() {
                return type;
            }

            @Override
            public int getErrorCode() {
                return code;
            }

            @Override
            public Status getResponseStatus() {
                return status;
            }

            @Override
            public String customMessage(Throwable typedException) {
                return message;
            }
        };
    }
}
