// Stand-in for the game's PermissionSet: what a command source is allowed to do.
package net.minecraft.server.permissions;

@FunctionalInterface
public interface PermissionSet {
    PermissionSet ALL = permission -> true;
    PermissionSet NONE = permission -> false;

    boolean hasPermission(Permission permission);
}
