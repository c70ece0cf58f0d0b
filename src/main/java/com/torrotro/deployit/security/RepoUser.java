/*
 * Holds a username and an admin flag given at construction and returns them unchanged through the
 * User accessors.
 */
package com.torrotro.deployit.security;

public class RepoUser implements User {

    private String username;
    private boolean admin;

    public RepoUser(String username, boolean isAdmin) {
        this.username = username;
        this.admin = isAdmin;
    }

    @Override
    public String getUsername() {
        return username;
    }

    @Override
    public boolean isAdmin() {
        return admin;
    }
}
