/*
 * Bridges Spring Security to the module. It reads the current thread's authentication from the
 * security context, and it turns an authentication into the principal strings that RoleService
 * assigns roles to.
 */
package com.torrotro.deployit.security;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.springframework.security.core.Authentication;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.context.SecurityContextHolder;

public class Permissions {

    /**
     * The logged-in user's authentication, or null.
     */
    public static Authentication getAuthentication() {
        // Null when nothing has been set in the context, for example before a log-in or after
        // clearContext.
        return SecurityContextHolder.getContext().getAuthentication();
    }

    /**
     * The authentication's name and the names of its granted authorities; none without an
     * authentication.
     */
    public static Collection<String> authenticationToPrincipals(Authentication auth) {
        List<String> principals = new ArrayList<>();
        if (auth != null) {
            // The name comes first, then the authorities in getAuthorities order, so alice with
            // ROLE_ADMIN yields [alice, ROLE_ADMIN]. Duplicates are kept.
            principals.add(auth.getName());
            for (GrantedAuthority authority : auth.getAuthorities()) {
                principals.add(authority.getAuthority());
            }
        }
        return principals;
    }
}
