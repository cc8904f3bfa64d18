// Stand-in for the game's LocalPlayer: only marks that a local player is in a world.
package net.minecraft.client.player;

public record LocalPlayer(String name) {
}
