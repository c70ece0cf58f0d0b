/*
 * Value type for role identity. Equality and hashing use the name alone, so separately built roles
 * with one name match as map and set keys; a null name is allowed.
 */
package com.torrotro.deployit.security;

import java.util.Objects;

/**
 * A named role; roles with the same name are equal.
 */
public class Role {

    private final String name;

    public Role(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Role && Objects.equals(name, ((Role) other).name);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(name);
    }
}
