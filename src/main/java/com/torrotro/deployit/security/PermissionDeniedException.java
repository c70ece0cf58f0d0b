/*
 * Builds the exception thrown when a caller lacks a permission, annotated with status code 403 and
 * carrying a denial message. The static factories choose the wording. Some pass a ready message
 * and an optional cause to the superclass constructors. Others create an empty instance and hand a
 * format pattern and its arguments to the inherited add method.
 */
package com.torrotro.deployit.security;

import com.torrotro.deployit.engine.spi.exception.DeployitException;
import com.torrotro.deployit.engine.spi.exception.HttpResponseCodeResult;
import com.torrotro.deployit.engine.spi.exception.SuppressStackTrace;
import com.torrotro.deployit.security.permission.Permission;

import java.util.List;

@HttpResponseCodeResult(statusCode = 403)
@SuppressStackTrace(suppressStackTrace = true)
public class PermissionDeniedException extends DeployitException {

    public PermissionDeniedException(String message, Exception e) {
        super(e, message);
    }

    public PermissionDeniedException() {
    }

    public PermissionDeniedException(String message) {
        super(message);
    }

    public static PermissionDeniedException withMessage(String message, Exception e) {
        return new PermissionDeniedException(message, e);
    }

    public static PermissionDeniedException withMessage(String message) {
        return new PermissionDeniedException(message);
    }

    /**
     * The argument order differs from the pattern: the privilege fills the first placeholder and
     * the ID fills the second.
     */
    public static PermissionDeniedException forNodeAndPrivilege(String id, String privilege) {
        PermissionDeniedException deniedException = new PermissionDeniedException();
        deniedException.add("%s privilege on %s is not granted to you", privilege, id );
        return deniedException;
    }

    public static PermissionDeniedException forPermission(Permission permission, List<String> onConfigurationItems) {
        PermissionDeniedException deniedException = new PermissionDeniedException();
        deniedException.add("Permission %s on %s is not granted to you", permission, onConfigurationItems);
        return deniedException;
    }

    /**
     * A null item selects the shorter message, so forPermission(p, null) names only p, while
     * forPermission(p, "x") also adds "on x".
     */
    public static PermissionDeniedException forPermission(Permission permission, String onConfigurationItem) {
        PermissionDeniedException deniedException = new PermissionDeniedException();
        if (onConfigurationItem == null) {
            deniedException.add("Permission %s is not granted to you", permission);
        } else {
            deniedException.add("Permission %s on %s is not granted to you", permission, onConfigurationItem);
        }
        return deniedException;
    }
}
