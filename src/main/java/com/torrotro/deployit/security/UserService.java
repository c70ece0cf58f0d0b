/*
 * Holds users and passwords in two concurrent maps keyed by user name. create fills both, read
 * looks the user up, and authenticate checks that the user exists before comparing passwords.
 */
package com.torrotro.deployit.security;

import com.torrotro.deployit.exception.NotFoundException;
import com.torrotro.deployit.security.authentication.AuthenticationFailureException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.stereotype.Component;

/**
 * Keeps the repository's users and their passwords in memory.
 */
@Component
public class UserService {

    private final Map<String, RepoUser> users = new ConcurrentHashMap<>();
    private final Map<String, String> passwords = new ConcurrentHashMap<>();

    public RepoUser create(String username, String password, boolean admin) {
        RepoUser user = new RepoUser(username, admin);
        // Creating an existing name replaces both the user and the password.
        users.put(username, user);
        passwords.put(username, password);
        return user;
    }

    public void authenticate(String username, String password) {
        // Called for its exception: an unknown name fails with NotFoundException before the
        // password map is read.
        read(username);
        // An exact, case-sensitive comparison; a null password never matches.
        if (!passwords.get(username).equals(password)) {
            throw new AuthenticationFailureException("Wrong password for " + username);
        }
    }

    public RepoUser read(String username) {
        RepoUser user = users.get(username);
        if (user == null) {
            throw new NotFoundException("User " + username + " not found");
        }
        return user;
    }
}
