// Stand-in for the game's MouseButtonEvent: a mouse position in GUI pixels and the button (0 left, 1 right).
package net.minecraft.client.input;

public record MouseButtonEvent(double x, double y, int button) {
}
