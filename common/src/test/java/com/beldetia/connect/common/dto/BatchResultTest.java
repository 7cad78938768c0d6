/*
 * Tests that a BatchResult holds either a result or an error. A lone value counts as a successful
 * result. A value given with an error is a failure: getResult still returns that value, but
 * tryGetResult throws. A null value is neither successful nor an error.
 */
package com.beldetia.connect.common.dto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class BatchResultTest {

    @Test
    public void holdsResultOrError() throws Exception {
        BatchResult<String> ok = new BatchResult<>("done");
        assertTrue(ok.hasResult());
        assertTrue(ok.isSuccessful());
        assertEquals("done", ok.tryGetResult());

        IllegalStateException error = new IllegalStateException("broken");
        BatchResult<String> failed = new BatchResult<>("partial", error);
        assertFalse(failed.hasResult());
        assertFalse(failed.isSuccessful());
        assertEquals("partial", failed.getResult());
        // tryGetResult on a failed batch must throw something whose cause is the stored error, not
        // the error itself.
        try {
            failed.tryGetResult();
            fail("tryGetResult must throw");
        } catch (Exception e) {
            assertSame(error, e.getCause());
        }
    }

    @Test
    public void emptyResultIsNotSuccessful() {
        // The cast selects the value constructor over the one that takes an exception. An empty
        // result is expected to have a null toString.
        BatchResult<String> empty = new BatchResult<>((String) null);
        assertFalse(empty.isSuccessful());
        assertNull(empty.getError());
        assertNull(empty.toString());
    }
}
