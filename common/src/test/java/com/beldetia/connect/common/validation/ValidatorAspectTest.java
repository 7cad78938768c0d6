/*
 * Tests ValidatorAspect.validateObjects, which checks each argument with a Bean Validation
 * validator and skips nulls. Every violation of every argument is reported in one
 * IllegalArgumentException.
 */
package com.beldetia.connect.common.validation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import javax.validation.Validation;
import javax.validation.Validator;
import javax.validation.constraints.Min;
import javax.validation.constraints.NotNull;

import org.junit.Test;

public class ValidatorAspectTest {

    static class User {
        @NotNull
        String name;
    }

    static class Order {
        @Min(1)
        int count;
    }

    @Test
    public void violationsMakeOneMessage() throws Exception {
        Validator validator = Validation.buildDefaultValidatorFactory().getValidator();
        // A null argument and a valid object pass without error; the anonymous subclass sets count
        // in an instance initializer.
        ValidatorAspect.validateObjects(validator, null, new Order() {{ count = 2; }});
        try {
            ValidatorAspect.validateObjects(validator, new User(), null, new Order());
            fail("violations must throw");
        } catch (IllegalArgumentException e) {
            // Each violation reads as simple class name, dot, property, colon and message, and
            // violations are joined by commas in argument order.
            assertEquals("User.name: must not be null, Order.count: must be greater than or equal to 1", e.getMessage());
        }
    }
}
