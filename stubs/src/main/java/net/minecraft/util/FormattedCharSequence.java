// Stand-in for the game's FormattedCharSequence: here just a holder of one line of plain text.
package net.minecraft.util;

public record FormattedCharSequence(String text) {
    public static FormattedCharSequence forward(String text) {
        return new FormattedCharSequence(text);
    }
}
