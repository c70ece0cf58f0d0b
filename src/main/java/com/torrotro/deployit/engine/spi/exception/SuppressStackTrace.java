/*
 * Runtime-retained flag annotation, readable by reflection, with a required boolean and no
 * default.
 */
package com.torrotro.deployit.engine.spi.exception;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Whether an exception is reported without its stack trace.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface SuppressStackTrace {
    boolean suppressStackTrace();
}
