/*
 * Pins the message texts of PermissionDeniedException's factory methods for one node, no node,
 * several nodes, and a named privilege.
 */
package com.torrotro.deployit.security;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.torrotro.deployit.security.permission.Permission;
import com.torrotro.deployit.security.permission.PermissionHandler;

import java.util.List;

import org.junit.jupiter.api.Test;

class PermissionDeniedExceptionTest {

    private final Permission deploy = Permission.definePermission("deploy", PermissionHandler.Level.CI);

    @Test
    void reportsTheDeniedPermissionOrPrivilege() {
        assertEquals("Permission deploy on Environments/test is not granted to you",
                PermissionDeniedException.forPermission(deploy, "Environments/test").getMessage());
        // The cast selects the String overload; a null node leaves out the "on" part.
        assertEquals("Permission deploy is not granted to you",
                PermissionDeniedException.forPermission(deploy, (String) null).getMessage());
        // A list of nodes appears in List.toString form inside the message.
        assertEquals("Permission deploy on [Environments/a, Environments/b] is not granted to you",
                PermissionDeniedException.forPermission(deploy, List.of("Environments/a", "Environments/b")).getMessage());
        // The privilege version puts the privilege name first and leaves out the word Permission.
        assertEquals("read privilege on Environments/test is not granted to you",
                PermissionDeniedException.forNodeAndPrivilege("Environments/test", "read").getMessage());
    }
}
