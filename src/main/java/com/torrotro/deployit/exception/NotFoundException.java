/*
 * Module exception raised when a looked-up item is absent, such as an unknown user.
 */
package com.torrotro.deployit.exception;

import com.torrotro.deployit.engine.spi.exception.DeployitException;

public class NotFoundException extends DeployitException {

    public NotFoundException(String message) {
        super(message);
    }
}
