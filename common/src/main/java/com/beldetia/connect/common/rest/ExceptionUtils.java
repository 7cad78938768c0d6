/*
 * Turns any Throwable into a RestErrorInfo holding an ErrorInfo body and an HTTP status.
 * generateErrorInfo fills in defaults, then runs a fixed series of checks along the cause chain,
 * and each later match overwrites the code, message and status set by earlier ones. Error messages
 * pass through transformErrorMessage, which strips leading exception-class text. A thread-local
 * flag, set elsewhere on the calling thread, marks the result as belonging to an external-app
 * session.
 */
package com.beldetia.connect.common.rest;

import com.beldetia.connect.common.dto.ErrorInfo;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.MalformedJsonException;

import java.sql.SQLException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Response.Status;

/**
 * Util methods for generating back information for HTTP response
 */
public final class ExceptionUtils {

    /**
     * Values written to ErrorInfo.errorCode; each branch of generateErrorInfo picks one, and
     * adapters may supply others.
     */
    public static final int ERROR_INTERNAL = 0;
    public static final int ERROR_DATABASE = 1;
    public static final int ERROR_LICENSE = 2;
    public static final int BAD_REQUEST = 3;
    public static final int WEBAPP = 4;
    public static final int ERROR_SECURITY = 5;

    /**
     * Starts as false on every thread, so only code that explicitly sets it on the same thread
     * changes the result.
     */
    public static final ThreadLocal<Boolean> EXT_APP_MARKER = new ThreadLocal<Boolean>() {
        @Override
        protected Boolean initialValue() {
            return false;
        }
    };

    private ExceptionUtils() {
    }

    public static RestErrorInfo generateErrorInfo(Throwable t) {
        return generateErrorInfo(t, null);
    }

    /**
     * Checks run in this order: WebApplicationException, then each adapter, then SQLException,
     * malformed JSON, JSON syntax and IllegalArgumentException. If several match, the last one
     * wins, so a SQLException under a 404 WebApplicationException yields code ERROR_DATABASE but
     * keeps status 404.
     */
    public static RestErrorInfo generateErrorInfo(Throwable t, List<ExceptionAdapter> exceptionAdapters) {
        final ErrorInfo error = new ErrorInfo();
        if (EXT_APP_MARKER.get()) {
            error.setIsExtAppSession(true);
        }

        error.setErrorMessage(transformErrorMessage(t.getMessage()));
        error.setErrorCode(ERROR_INTERNAL);
        // Both stay at these defaults when nothing matches, giving code ERROR_INTERNAL and status
        // 500.
        Status responseStatus = Status.INTERNAL_SERVER_ERROR;
        Integer status = null;
        Throwable rootCause = getRootCause(t);
        error.setRootCause(rootCause.getClass().getName());
        String rootErrorMessage = transformErrorMessage(rootCause.getMessage());
        // The root message is stored only when it adds something beyond the top-level message.
        if (rootErrorMessage != null && !rootErrorMessage.equals(error.getErrorMessage())) {
            error.setRootErrorMessage(transformErrorMessage(rootErrorMessage));
        }

        WebApplicationException webAppException = typeOf(t, WebApplicationException.class);

        if (webAppException != null) {
            status = webAppException.getResponse().getStatus();
            responseStatus = Status.fromStatusCode(status);
            // fromStatusCode returns null for codes outside the Status enum; such a response is
            // returned unchanged unless HttpErrorCodeMapping knows a message for it.
            if (responseStatus == null) {
                //custom status code, mapping status to response code
                String message = HttpErrorCodeMapping.getMessageForStatusCode(webAppException.getResponse().getStatus());
                if (message == null) {
                    //no known message for this status code, so the response is serialized as is
                    return new RestErrorInfo(webAppException.getResponse());
                } else {
                    error.setErrorCode(WEBAPP);
                    if (error.getErrorMessage() == null) {
                        error.setErrorMessage(message);
                    }
                }
            } else {
                // The status text is used only when the exception itself had no message.
                error.setErrorCode(WEBAPP);
                if (error.getErrorMessage() == null) {
                    error.setErrorMessage(responseStatus.toString());
                }
            }
        }

        // Adapters are tried in list order, and every matching adapter overwrites what earlier
        // ones set.
        if (exceptionAdapters != null) {
            for (ExceptionAdapter adapter : exceptionAdapters) {
                Throwable throwable = typeOf(t, adapter.getType());
                if (throwable != null) {
                    responseStatus = adapter.getResponseStatus();
                    error.setErrorCode(adapter.getErrorCode());
                    String customMessage = adapter.customMessage(throwable);
                    if (customMessage != null) {
                        error.setErrorMessage(customMessage);
                    } else {
                        error.setErrorMessage(transformErrorMessage(throwable.getMessage()));
                    }
                }
            }
        }

        // A database error keeps whatever status was chosen so far and only changes the code, root
        // cause and message.
        SQLException sqlException = typeOf(t, SQLException.class);
        if (sqlException != null) {
            error.setErrorCode(ERROR_DATABASE);
            error.setRootCause(SQLException.class.getSimpleName());
            error.setErrorMessage(transformErrorMessage(sqlException.getMessage()));
        }

        MalformedJsonException malformedJson = typeOf(t, MalformedJsonException.class);
        if (malformedJson != null) {
            responseStatus = Status.BAD_REQUEST;
            error.setErrorCode(BAD_REQUEST);
            error.setRootCause(MalformedJsonException.class.getSimpleName());
            error.setErrorMessage(transformErrorMessage(malformedJson.getMessage()));
        }

        JsonSyntaxException jsonSyntax = typeOf(t, JsonSyntaxException.class);
        if (jsonSyntax != null) {
            responseStatus = Status.BAD_REQUEST;
            error.setErrorCode(BAD_REQUEST);
            error.setRootCause(JsonSyntaxException.class.getSimpleName());
            error.setErrorMessage(transformErrorMessage(jsonSyntax.getMessage()));
        }

        // Unlike the JSON branches, the root cause found above is kept here.
        IllegalArgumentException illegalArg = typeOf(t, IllegalArgumentException.class);
        if (illegalArg != null) {
            responseStatus = Status.BAD_REQUEST;
            error.setErrorCode(BAD_REQUEST);
            error.setErrorMessage(transformErrorMessage(illegalArg.getMessage()));
        }

        // responseStatus is null only for the custom-status branch with a known message that no
        // later check overrode; then the raw status code is passed on.
        return new RestErrorInfo(error, responseStatus != null ? responseStatus.getStatusCode() : status);
    }

    /**
     * Walks down the cause chain from the outermost exception and returns the first instance of
     * the type, or null.
     */
    private static <T extends Throwable> T typeOf(Throwable t, Class<T> type) {
        if (type.isInstance(t)) {
            return (T) t;
        } else if (t != null && t.getCause() != null) {
            return typeOf(t.getCause(), type);
        }
        return null;
    }

    /**
     * Follows getCause until it is null, so a Throwable with no cause is its own root.
     */
    private static Throwable getRootCause(Throwable t) {
        if (t.getCause() != null) {
            return getRootCause(t.getCause());
        }
        return t;
    }

    /**
     * The idea is to trim error messages down to the more relevant part.
     */
    private static Pattern[] errorMessagePrefixes = new Pattern[]{Pattern.compile(".*?[Ee]xception: "), Pattern.compile(".*?[Ee]rror: ")};
    /**
     * Removes a colon and everything after it that directly follows the word molecules, putting a
     * period there: "failed for 3 molecules: a, b" becomes "failed for 3 molecules.".
     */
    private static Pattern errorMessagePostfix = Pattern.compile("(?<=molecules):.*");

    /**
     * @return transformed error message
     */
    public static String transformErrorMessage(String message) {
        // Each prefix pattern is non-greedy and applied repeatedly, so "java.io.IOException:
        // wrapped Exception: disk full" loses both prefixes and becomes "disk full"; null passes
        // through as null.
        String prefixRemoved = message;
        for (Pattern prefixPattern : errorMessagePrefixes) {
            prefixRemoved = replaceAll(prefixRemoved, prefixPattern, null);
        }
        return replaceAll(prefixRemoved, errorMessagePostfix, ".");
    }

    private static String replaceAll(String s, Pattern p, String replacement) {
        if (s == null) {
            return null;
        }
        // Matches are replaced in place while the unmatched text between and after them is copied,
        // which appendTail finishes.
        StringBuffer sb = new StringBuffer();
        Matcher m = p.matcher(s);
        while (m.find()) {
            m.appendReplacement(sb, (replacement == null) ? "" : replacement);
        }
        m.appendTail(sb);
        return sb.toString();
    }

}
