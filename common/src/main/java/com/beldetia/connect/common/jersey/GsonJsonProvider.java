/*
 * Jersey provider that reads and writes JSON bodies with Gson, and also produces text/javascript.
 * By default every resource and type gets the single shared Gson from DefaultGsonBuilder. A
 * replacement GsonProvider can be set to pick a Gson per resource class and object type. Jersey
 * injects the servlet request, response, context and HTTP context into the @Context fields, and
 * getResourceClass and isPrettyPrintEnabled read them for the request being handled.
 */
package com.beldetia.connect.common.jersey;

import com.beldetia.connect.common.serialization.DefaultGsonBuilder;
import com.beldetia.connect.common.serialization.GsonProvider;
import com.google.gson.Gson;
import com.sun.jersey.api.core.HttpContext;
import com.sun.jersey.api.model.AbstractResourceMethod;

import java.lang.reflect.Type;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.Consumes;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.ext.Provider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Provider
@Consumes(MediaType.APPLICATION_JSON)
@Produces({MediaType.APPLICATION_JSON, "text/javascript"})
public class GsonJsonProvider extends AbstractJerseyServerGsonJsonProvider {

    private static final Logger LOG = LoggerFactory.getLogger(GsonJsonProvider.class);

    private static final String PRETTY_PRINT_HEADER = "pretty-print";

    private static final boolean PRETTY_PRINT_DEFAULT = false;

    @Context
    private HttpServletRequest threadLocalRequest;

    @Context
    private HttpContext threadLocalHttpContext;

    @Context
    private HttpServletResponse threadLocalResponse;

    @Context
    private ServletContext servletContext;

    // Built once when the class loads and shared by every instance and by the static getGson.
    private static final Gson GSON = DefaultGsonBuilder.getGson();

    public static Gson getGson() {
        return GSON;
    }

    // The default strategy ignores both arguments and returns the shared GSON; setGsonProvider
    // swaps in another strategy, such as a JerseyResourceGsonProvider.
    private GsonProvider gsonProvider = new GsonProvider() {
        @Override
        public Gson getGson(final Class<?> resourceClass, final Type objectType) {
            return GSON;
        }

    };

    protected GsonProvider getGsonProvider() {
        return gsonProvider;
    }

    public void setGsonProvider(final GsonProvider gsonProvider) {
        this.gsonProvider = gsonProvider;
    }

    public HttpServletRequest getThreadLocalRequest() {
        return threadLocalRequest;
    }

    public HttpServletResponse getThreadLocalResponse() {
        return threadLocalResponse;
    }

    public ServletContext getServletContext() {
        return servletContext;
    }

    public HttpContext getThreadLocalHttpContext() {
        return threadLocalHttpContext;
    }

    // Asks Jersey which resource method matched the current request and returns its declaring
    // class, or null when no method matched, so callers must accept a null class.
    protected Class<?> getResourceClass() {
        Class<?> resourceClass = null;
        final AbstractResourceMethod matchedMethod = threadLocalHttpContext.getUriInfo().getMatchedMethod();
        if (matchedMethod != null) {
            resourceClass = matchedMethod.getDeclaringResource().getResourceClass();
        }
        return resourceClass;
    }

    // Pretty printing stays off unless the request carries a pretty-print header, and
    // Boolean.parseBoolean turns it on only for a case-insensitive "true"; a value of "yes" or "1"
    // leaves it off.
    protected boolean isPrettyPrintEnabled() {
        boolean prettyPrintForThisRequest = PRETTY_PRINT_DEFAULT;

        final String prettyPrintHeader = threadLocalRequest.getHeader(PRETTY_PRINT_HEADER);
        if (prettyPrintHeader != null) {
            prettyPrintForThisRequest = Boolean.parseBoolean(prettyPrintHeader);
        }
        return prettyPrintForThisRequest;
    }
}
