/*
 * Holds one batch outcome as a result, an error, or both; it counts as successful only with a
 * non-null result and no error. getResult logs a stored error and still returns the result, while
 * tryGetResult throws instead.
 */
package com.beldetia.connect.common.dto;

import java.io.Serializable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BatchResult<O>  implements Serializable {

    private static final Logger log = LoggerFactory.getLogger(BatchResult.class);
    
    private static final long serialVersionUID = 1L;
    
    private O result;
    /**
     * Transient, so a deserialized copy keeps the result but reports no error.
     */
    private transient Exception error;
    
    public BatchResult() {
    }
    
    public BatchResult(O result) {
        this(result, null);
    }
    
    public BatchResult(Exception error) {
        this(null, error);
    }
    
    public BatchResult(O result, Exception error) {
        this.result = result;
        // Null is skipped because setError reads the error's message when logging.
        if (error != null) {
            this.setError(error);
        }
    }
    
    public boolean hasResult() {
        return result != null && error == null;
    }
    
    public O getResult() {
        if (this.error != null) {
            log.warn(error.getMessage(), new Exception(error));
        }
        return result;
    }
    
    public O tryGetResult() throws Exception {
        if (this.error != null) {
            // Wraps the stored error, so callers reach it through getCause.
            throw new Exception(error);
        }
        return result;
    }
    
    public void setResult(O result) {
        this.result = result;
    }

    public Exception getError() {
        return error;
    }
    public void setError(Exception error) {
        log.trace(error.getMessage(), error);
        this.error = error;
    }
    
    @Override
    public String toString() {
        // Returns null, not the text "null", when there is no result.
        return result == null? null : result.toString();
    }

    public boolean isSuccessful() {
        return error == null && result != null;
    }
    
    
}
