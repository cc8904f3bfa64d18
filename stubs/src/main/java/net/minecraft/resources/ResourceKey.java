// Stand-in for the game's ResourceKey: here only the key of a dimension, equal by its id.
package net.minecraft.resources;

public record ResourceKey(Identifier identifier) {
}
