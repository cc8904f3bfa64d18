// Stand-in for the game's Prediction: how an inventory change is predicted on the client.
package net.minecraft.util;

public enum Prediction {
    SERVER_ONLY
}
