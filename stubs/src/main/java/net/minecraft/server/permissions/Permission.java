// Stand-in for the game's Permission: a named permission a command source may hold.
package net.minecraft.server.permissions;

public record Permission(String name) {
}
