// Stand-in for the game's DeltaTracker: the frame timing handed to GUI layers.
package net.minecraft.client;

public record DeltaTracker(float partialTick) {
}
