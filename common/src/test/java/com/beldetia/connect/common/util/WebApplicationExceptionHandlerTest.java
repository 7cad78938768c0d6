/*
 * Tests that asWebApplicationException passes a WebApplicationException through unchanged. Any
 * other exception is wrapped as a 500 response whose entity is the cause's message, with the given
 * media type as Content-Type, and the cause is kept on the wrapper.
 */
package com.beldetia.connect.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.io.IOException;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.junit.Test;

public class WebApplicationExceptionHandlerTest {

    @Test
    public void wrapsAsServerError() {
        WebApplicationException own = new WebApplicationException(404);
        // An exception that is already a WebApplicationException comes back as the same object,
        // whatever media type is given.
        assertSame(own, WebApplicationExceptionHandler.asWebApplicationException(own, MediaType.TEXT_PLAIN_TYPE));

        IOException cause = new IOException("boom");
        WebApplicationException wrapped = WebApplicationExceptionHandler.asWebApplicationException(cause,
                MediaType.TEXT_PLAIN_TYPE);
        Response response = wrapped.getResponse();
        assertSame(cause, wrapped.getCause());
        assertEquals(500, response.getStatus());
        assertEquals("boom", response.getEntity());
        assertEquals(MediaType.TEXT_PLAIN_TYPE, response.getMetadata().getFirst("Content-Type"));

        // With no message and a null media type, the response has neither an entity nor a
        // Content-Type header.
        Response bare = WebApplicationExceptionHandler.asWebApplicationException(new IOException(), null).getResponse();
        assertNull(bare.getEntity());
        assertNull(bare.getMetadata().getFirst("Content-Type"));
    }
}
