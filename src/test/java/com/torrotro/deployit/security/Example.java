/*
 * Runnable demonstration that seeds users, a role and grants, logs in with the command-line user
 * name and password, and prints permission results. Its beans come from scanning the module
 * package, so the stores start empty on each run. A refused log-in is caught and reported, and the
 * listings and view-as checks after it run either way.
 */
package com.torrotro.deployit.security;

import com.torrotro.deployit.security.authentication.XlAuthenticationProvider;
import com.torrotro.deployit.security.permission.Permission;
import com.torrotro.deployit.security.permission.PermissionHandler;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.security.authentication.ProviderManager;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;

/**
 * Logs in with the user name and password given as arguments and prints what that user may do.
 */
public class Example {

    public static void main(String[] args) {
        // Try-with-resources closes the context and its beans when main ends.
        try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext("com.torrotro.deployit")) {
            UserService users = context.getBean(UserService.class);
            // admin is created with the admin flag; alice is not, and gets her rights only through
            // the deployers role.
            users.create("admin", "admin", true);
            users.create("alice", "secret", false);
            Role deployers = new Role("deployers");
            // The role is assigned to the principal name, so any authentication named alice picks
            // up deployers.
            context.getBean(RoleService.class).assignRole("alice", deployers);
            Permission deploy = Permission.definePermission("deploy", PermissionHandler.Level.CI);
            Permission report = Permission.definePermission("report", PermissionHandler.Level.GLOBAL);
            PermissionStore store = context.getBean(PermissionStore.class);
            // This grant covers nodes below Environments/dir, such as Environments/dir/test, but
            // not siblings such as Environments/other.
            store.editPermissions("Environments/dir", Map.of(deployers, Set.of(deploy)));
            // "global" names the same node as null or the empty id.
            store.editPermissions("global", Map.of(deployers, Set.of(report)));

            XlAuthenticationProvider provider = context.getBean(XlAuthenticationProvider.class);
            PermissionEnforcer enforcer = context.getBean(PermissionEnforcer.class);
            try {
                // ProviderManager wraps the provider as Spring's AuthenticationManager; the
                // provider tests show that a wrong password or an unknown user ends in
                // BadCredentialsException.
                Authentication auth = new ProviderManager(provider).authenticate(UsernamePasswordAuthenticationToken.unauthenticated(args[0], args[1]));
                // Stored in this thread's security context so the logged-in-user checks below find
                // it; with no authentication there, they give false.
                SecurityContextHolder.getContext().setAuthentication(auth);
                System.out.println("Logged in as " + auth.getName() + " with authorities " + auth.getAuthorities());
                // For alice/secret this prints false.
                System.out.println("Admin: " + enforcer.isCurrentUserAdmin());
                // For alice this prints true, because the grant on Environments/dir covers the
                // node below it.
                System.out.println("deploy on Environments/dir/test: " + enforcer.hasLoggedInUserPermission(deploy, "Environments/dir/test"));
                // For alice this prints false, because the only deploy grant sits on
                // Environments/dir.
                System.out.println("deploy on Environments/other: " + enforcer.hasLoggedInUserPermission(deploy, "Environments/other"));
            } catch (BadCredentialsException e) {
                System.out.println("Refused: " + e.getMessage());
            }

            // Prints {deployers=[deploy, report]}: the roots are merged, and Environments sorts
            // before global.
            System.out.println("Permissions by role: " + store.listPermissions(List.of(deployers)));
            // Only the global node counts, so this prints {deployers=[report]}.
            System.out.println("Global permissions by role: " + store.listGlobalPermissions(List.of(deployers)));
            // search needs no password, and the authentication it returns carries alice's log-in
            // authorities, so this prints true.
            System.out.println("Viewing as alice, deploy on Environments/dir/test: "
                    + enforcer.hasPermission(provider.search("alice"), List.of(deploy), "Environments/dir/test"));
            // search returns null for an unknown name, so this prints null.
            System.out.println("View as nobody: " + provider.search("nobody"));
        }
    }
}
