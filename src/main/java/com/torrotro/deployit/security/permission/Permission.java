/*
 * Defines named permissions and keeps each defined one in a static registry keyed by name, with a
 * separate list of those flagged for implicit read. Each definePermission overload builds an
 * instance with a level and, depending on the overload, a handler or a configuration item root,
 * then registers it. find, getAll and getReadPermissions read the registry back. isApplicableTo
 * decides from the level, root and ID whether the permission can apply to a node, and equality
 * rests on the name alone.
 */
package com.torrotro.deployit.security.permission;

import com.torrotro.deployit.plugin.api.udm.Metadata;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Permission {
    /**
     * Insertion order is kept, so getAll lists permissions in the order they were defined;
     * defining a name again replaces the earlier entry here.
     */
    private final static Map<String, Permission> REGISTERED_PERMISSIONS =
            new LinkedHashMap<String, Permission>();
    private final static List<Permission> IMPLICIT_READ_PERMISSIONS = new ArrayList<Permission>();

    private final static String GLOBAL_SECURITY_ALIAS = "global";

    private final String permissionName;
    private final PermissionHandler.Level level;
    private final PermissionHandler permissionHandler;
    private final Metadata.ConfigurationItemRoot root;

    private Permission( final String permissionName,
                        final PermissionHandler.Level level,
                        final PermissionHandler permissionHandler,
                        final Metadata.ConfigurationItemRoot root ) {
        this.permissionName = permissionName;
        this.level = level;
        this.root = root;
        // Without a handler, a default PermissionHandler is created around this instance, so
        // getPermissionHandler never returns null.
        if ( null != permissionHandler ) {
            this.permissionHandler = permissionHandler;
        } else {
            this.permissionHandler = new PermissionHandler(this);
        }
    }

    /**
     * A permission defined this way has no root and is not added to the implicit read list.
     */
    public static Permission definePermission( final String name, final PermissionHandler.Level level ) {
        final Permission permission = new Permission(name, level, null, null);
        registerPermission(permission, false);
        return permission;
    }

    public static Permission definePermission( final String name, final PermissionHandler.Level level,
                                               final PermissionHandler handler, boolean implicitRead ) {
        final Permission permission = new Permission(name, level, handler, null);
        registerPermission(permission, implicitRead);
        return permission;
    }

    public static Permission definePermission( final String name,
                                               final PermissionHandler.Level level,
                                               final Metadata.ConfigurationItemRoot root ) {
        return definePermission(name, level, root, false);
    }

    public static Permission definePermission( final String name,
                                               final PermissionHandler.Level level,
                                               final Metadata.ConfigurationItemRoot root, boolean implicitRead ) {
        final Permission permission = new Permission(name, level, null, root);
        registerPermission(permission, implicitRead);
        return permission;
    }

    private static void registerPermission( Permission permission, boolean implicitRead ) {
        REGISTERED_PERMISSIONS.put(permission.getPermissionName(), permission);
        if (implicitRead) {
            IMPLICIT_READ_PERMISSIONS.add(permission);
        }
    }

    public static Permission find( String permissionName ) {
        return REGISTERED_PERMISSIONS.get(permissionName);
    }

    public static Collection<Permission> getAll() {
        // Returns the map's live values view, so permissions defined later also show up in a
        // collection returned earlier.
        return REGISTERED_PERMISSIONS.values();
    }

    public static List<Permission> getReadPermissions() {
        // The list is a read-only wrapper, yet permissions defined later with implicitRead still
        // appear through it.
        return Collections.unmodifiableList(IMPLICIT_READ_PERMISSIONS);
    }

    public PermissionHandler getPermissionHandler() {
        return permissionHandler;
    }

    public String getPermissionName() {
        return permissionName;
    }

    public PermissionHandler.Level getLevel() {
        return level;
    }

    public Metadata.ConfigurationItemRoot getRoot() {
        return root;
    }

    public boolean isApplicableTo( final String id ) {
        return isApplicableTo(id, true);
    }

    @SuppressWarnings("SimplifiableIfStatement")
    public boolean isApplicableTo( final String id, boolean checkRoot ) {
        // A null ID is treated as empty, and both the empty ID and "global" count as the global
        // node.
        final String nonNull = id != null ? id : "";
        boolean idIsGlobal = nonNull.isEmpty() || nonNull.equals(GLOBAL_SECURITY_ALIAS);

        // For a global ID the level alone decides: GLOBAL and BOTH apply, while CI does not.
        if (level == PermissionHandler.Level.GLOBAL && idIsGlobal)
            return true;

        if (level == PermissionHandler.Level.BOTH && idIsGlobal)
            return true;

        if (level == PermissionHandler.Level.CI && idIsGlobal)
            return false;

        // From here the ID names a node, so GLOBAL and any level other than BOTH and CI do not
        // apply.
        if (level != PermissionHandler.Level.BOTH && level != PermissionHandler.Level.CI)
            return false;
        // With no root, a BOTH or CI permission applies to every node.
        if ( root == null )
            return true;

        // Otherwise the ID must start with the root's node name, unless checkRoot is false. For
        // example, with a root node name of "Applications", "Applications/app1" applies and
        // "Environments/env1" does not.
        return !checkRoot || nonNull.startsWith(root.getRootNodeName());
    }

    @Override
    public boolean equals( Object other ) {
        // Only the name is compared, so two permissions with the same name but different levels or
        // roots are equal; hashCode follows the same rule.
        if ( other instanceof Permission ) {
            return permissionName.equals( ((Permission) other).permissionName );
        }
        return false;
    }

    @Override
    public int hashCode() {
        return permissionName.hashCode();
    }

    @Override
    public String toString() {
        // Global permissions and those without a root print as the bare name. Others print as the
        // name, then " on ", then the root.
        if ( level == PermissionHandler.Level.GLOBAL || root == null ) {
            return permissionName;
        }

        return permissionName + " on " + root;
    }
}
