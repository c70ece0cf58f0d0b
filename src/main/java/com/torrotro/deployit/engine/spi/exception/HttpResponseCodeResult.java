/*
 * Runtime-retained annotation, so the status code can be read by reflection from an exception
 * class.
 */
package com.torrotro.deployit.engine.spi.exception;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The HTTP status code that an exception is reported with.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface HttpResponseCodeResult {
    int statusCode();
}
