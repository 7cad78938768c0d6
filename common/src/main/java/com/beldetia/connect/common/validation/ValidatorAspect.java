/*
 * Runs Bean Validation on the arguments of each method annotated with @Validated, before the
 * method runs. The AspectJ advice hands the call's arguments to validateObjects, which can also be
 * called directly with any Validator. Any violation aborts the call with an
 * IllegalArgumentException that lists all of them.
 */
package com.beldetia.connect.common.validation;

import java.util.LinkedHashSet;
import java.util.Set;

import javax.validation.ConstraintViolation;
import javax.validation.Validator;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Aspect for validation.
 * 
 */
@Aspect
public class ValidatorAspect {

    private static final Logger LOG = LoggerFactory.getLogger(ValidatorAspect.class);

    @Autowired
    private Validator validator;

    private static final String SEPARATOR = ", ";

    /**
     * Validates objects assigned as method arguments.
     * 
     * @param joinPoint
     * @throws Exception
     */
    @Before("@annotation(com.beldetia.connect.common.validation.Validated)")
    public void beforeValidatedMethod(final JoinPoint joinPoint) throws Exception {
        validateObjects(validator, joinPoint.getArgs());
    }

    /**
     * Null arguments are skipped. Violations keep their discovery order, and the message joins
     * them as Class.property: message, for example "User.name: must not be null, User.age: must be
     * positive".
     */
    public static void validateObjects(final Validator validator, final Object... objects)
            throws Exception {
        final Set<ConstraintViolation<?>> violations = new LinkedHashSet<ConstraintViolation<?>>();
        for (final Object object : objects) {
            if (object != null) {
                violations.addAll(validator.validate(object));
            }
        }

        if (violations.isEmpty()) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (final ConstraintViolation<?> violation : violations) {
            sb.append(
                    String.format("%s.%s: %s", violation.getRootBeanClass().getSimpleName(),
                            violation.getPropertyPath(), violation.getMessage())).append(SEPARATOR);
        }
        // Drops the ", " appended after the last violation.
        if (sb.length() > 0) {
            sb.delete(sb.length() - SEPARATOR.length(), sb.length());
        }
        throw new IllegalArgumentException(sb.toString());
    }
}
