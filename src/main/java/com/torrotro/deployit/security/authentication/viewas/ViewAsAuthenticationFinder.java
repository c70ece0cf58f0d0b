package com.torrotro.deployit.security.authentication.viewas;

import org.springframework.security.core.Authentication;

/**
 * Callers must handle a null result when no authentication matches the username.
 */
public interface ViewAsAuthenticationFinder {

    /**
     * Search if an authentication exists that corresponds to given user
     * @return authentication If found, else null
     */
    Authentication search(String username);
}
