/*
 * Module exception raised by UserService.authenticate when the given password does not match the
 * stored one.
 */
package com.torrotro.deployit.security.authentication;

import com.torrotro.deployit.engine.spi.exception.DeployitException;

public class AuthenticationFailureException extends DeployitException {

    public AuthenticationFailureException(String message) {
        super(message);
    }
}
