package com.beldetia.connect.common.validation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks annotated methods as validated via the validation API. Arguments will be checked against their constraints at runtime if
 * marked as declared in the javax.validation package.
 * 
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface Validated {

}
