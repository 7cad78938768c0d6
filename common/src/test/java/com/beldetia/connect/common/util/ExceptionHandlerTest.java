/*
 * Tests how ExceptionHandler turns any Throwable into an unchecked exception or into a type the
 * caller asks for. An exception that is already unchecked, or already of the asked type, comes
 * back as the same object. Others are wrapped in a new exception of the target type that keeps the
 * message and has the original as its cause.
 */
package com.beldetia.connect.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

import org.junit.Test;

public class ExceptionHandlerTest {

    @Test
    public void rewrapsCheckedAndKeepsRuntime() {
        IllegalArgumentException runtime = new IllegalArgumentException("bad");
        // An unchecked exception is returned as it is, even when it isn't of the named type.
        assertSame(runtime, ExceptionHandler.asIllegalState(runtime));
        assertSame(runtime, ExceptionHandler.asIllegalArgument(runtime));

        IOException checked = new IOException("disk");
        RuntimeException state = ExceptionHandler.asIllegalState(checked);
        assertTrue(state instanceof IllegalStateException);
        assertEquals("disk", state.getMessage());
        assertSame(checked, state.getCause());
        RuntimeException argument = ExceptionHandler.asIllegalArgument(checked);
        assertTrue(argument instanceof IllegalArgumentException);
        assertSame(checked, argument.getCause());
    }

    @Test
    public void asBuildsTheAskedType() {
        IOException checked = new IOException("disk");
        // IOException is already an Exception, so it is not wrapped.
        assertSame(checked, ExceptionHandler.as(checked, Exception.class));

        UnsupportedOperationException built = ExceptionHandler.as(checked, UnsupportedOperationException.class);
        assertEquals("disk", built.getMessage());
        assertSame(checked, built.getCause());

        // TimeoutException has no (String, Throwable) constructor.
        try {
            // When the target type can't be built from a message and a cause, the failure surfaces
            // as IllegalStateException with the original exception as its cause.
            ExceptionHandler.as(checked, TimeoutException.class);
            fail("as must throw");
        } catch (IllegalStateException e) {
            assertSame(checked, e.getCause());
        }
    }
}
