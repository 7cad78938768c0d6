/*
 * Turns any Throwable into a wanted exception type, reusing it when it already fits and otherwise
 * wrapping it with its own message.
 */
package com.beldetia.connect.common.util;

import java.lang.reflect.Constructor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExceptionHandler {

    private final static Logger log = LoggerFactory.getLogger(ExceptionHandler.class);
    
    public static RuntimeException asIllegalState(Throwable t) {
        // Returned as is, so its type and stack trace survive.
        if (t instanceof RuntimeException) {
            return (RuntimeException) t;
        }
        return asIllegalState(t.getMessage(), t);
    }
    
    public static RuntimeException asIllegalState(String message, Throwable t) {
        return new IllegalStateException(message, t);
    }
    
    public static RuntimeException asIllegalArgument(Throwable t) {
        if (t instanceof RuntimeException) {
            return (RuntimeException) t;
        }
        return asIllegalArgument(t.getMessage(), t);
    }
    
    public static RuntimeException asIllegalArgument(String message, Throwable t) {
        return new IllegalArgumentException(message, t);
    }

    public static <T extends Throwable> T as(Throwable t, Class<T> typeOfT) {
        try {
            if (typeOfT.isInstance(t)) {
                return (T)t;
            }
            // Needs a public (String, Throwable) constructor; if it is missing or construction
            // fails, the catch below handles it.
            final Constructor<T> constructor = typeOfT.getConstructor(String.class, Throwable.class);
            return constructor.newInstance(t.getMessage(), t);
        } catch(Throwable t2) {
            log.warn(t2.getMessage());
            // Thrown rather than returned; a RuntimeException t propagates unchanged.
            throw asIllegalState(t);
        }
    }
}
