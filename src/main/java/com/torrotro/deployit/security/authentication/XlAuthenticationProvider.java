/*
 * Authenticates username and password tokens against UserService and builds the resulting Spring
 * Security token with authorities derived from the stored user. authenticate converts the incoming
 * principal and credentials to strings, rejects a blank username, asks UserService to verify the
 * password and then reads the user. search builds the same kind of token for a known user, but
 * without credentials. Both paths share authoritiesFor, which adds ROLE_ADMIN for admin users and
 * passes the list through the replaceable authoritiesMapper.
 */
package com.torrotro.deployit.security.authentication;

import com.torrotro.deployit.booter.local.utils.Strings;
import com.torrotro.deployit.exception.NotFoundException;
import com.torrotro.deployit.security.PermissionEnforcer;
import com.torrotro.deployit.security.User;
import com.torrotro.deployit.security.UserService;
import com.torrotro.deployit.security.authentication.viewas.ViewAsAuthenticationFinder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.authentication.AuthenticationProvider;
import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.security.core.authority.mapping.GrantedAuthoritiesMapper;
import org.springframework.security.core.authority.mapping.NullAuthoritiesMapper;
import org.springframework.stereotype.Component;

@Component
public class XlAuthenticationProvider implements AuthenticationProvider, ViewAsAuthenticationFinder {
    private static final Logger logger = LoggerFactory.getLogger(XlAuthenticationProvider.class);
    private UserService userService;

    /**
     * Defaults to a mapper that returns the authorities unchanged; setAuthoritiesMapper replaces
     * it for later calls.
     */
    private GrantedAuthoritiesMapper authoritiesMapper = new NullAuthoritiesMapper();

    @Autowired
    public XlAuthenticationProvider(UserService userService) {
        this.userService = userService;
    }

    @Override
    public Authentication authenticate(Authentication token) throws AuthenticationException {
        logger.debug("Authenticating for XL product: {}", token.getPrincipal());
        String username = token.getPrincipal().toString();
        String password = token.getCredentials().toString();

        return doAuthentication(username, password);
    }

    private Authentication doAuthentication(String username, String password) {
        // This check runs before UserService is called, so a blank name never reaches it.
        if (Strings.isBlank(username)) {
            throw new BadCredentialsException("Cannot authenticate with empty username");
        }

        try {
            logger.trace("Authenticating [{}]", username);
            // Verification comes before the read. Either a failed check or an unknown user ends as
            // the same BadCredentialsException, with the original exception kept as its cause.
            userService.authenticate(username, password);
            User user = userService.read(username);

            // The constructor that takes authorities marks the token as authenticated, and the
            // token keeps the password as its credentials.
            return new UsernamePasswordAuthenticationToken(username, password, authoritiesFor(user));

        } catch (AuthenticationFailureException | NotFoundException e) {
            throw new BadCredentialsException("Cannot authenticate " + username, e);
        }
    }

    @Override
    public Authentication search(String username) {
        try {
            // Credentials are null because no password was checked, and an unknown user yields
            // null instead of an exception.
            return new UsernamePasswordAuthenticationToken(username, null, authoritiesFor(userService.read(username)));
        } catch (NotFoundException e) {
            return null;
        }
    }

    private Collection<? extends GrantedAuthority> authoritiesFor(User user) {
        List<GrantedAuthority> authorities = new ArrayList<>();
        // The username test is an exact, case-sensitive match. A user named "admin" gets
        // ROLE_ADMIN even when isAdmin() is false, while "Admin" does not.
        if (user.isAdmin() || "admin".equals(user.getUsername())) {
            authorities.add(new SimpleGrantedAuthority(PermissionEnforcer.ROLE_ADMIN));
        }
        return authoritiesMapper.mapAuthorities(authorities);
    }


    @Override
    public boolean supports(Class<?> authentication) {
        // The test runs in the reverse direction from a subclass check. It is true when the given
        // class is UsernamePasswordAuthenticationToken itself or one of its supertypes, such as
        // Authentication, and false for its subclasses.
        return authentication.isAssignableFrom(UsernamePasswordAuthenticationToken.class);
    }

    public GrantedAuthoritiesMapper getAuthoritiesMapper() {
        return authoritiesMapper;
    }

    public void setAuthoritiesMapper(GrantedAuthoritiesMapper authoritiesMapper) {
        this.authoritiesMapper = authoritiesMapper;
    }
}
