// Stand-in for the game's Font: every character advances 6 px and a line is 9 px high.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    private static final int ADVANCE = 6;

    public int width(String text) {
        return text.length() * ADVANCE;
    }

    /** The longest start of text that fits in maxWidth. */
    public String plainSubstrByWidth(String text, int maxWidth) {
        return text.substring(0, Math.min(text.length(), Math.max(0, maxWidth) / ADVANCE));
    }

    /**
     * Wraps at spaces so each line fits maxWidth; a word longer than a line is cut. Empty text
     * gives no lines.
     */
    public List<FormattedCharSequence> split(Component text, int maxWidth) {
        List<FormattedCharSequence> lines = new ArrayList<>();
        String rest = text.getString();
        while (!rest.isEmpty()) {
            if (width(rest) <= maxWidth) {
                lines.add(FormattedCharSequence.forward(rest));
                break;
            }
            String head = plainSubstrByWidth(rest, maxWidth);
            int cut = head.length();
            if (rest.charAt(cut) != ' ' && head.lastIndexOf(' ') > 0) {
                cut = head.lastIndexOf(' ');
            }
            // At least one character per line, so a width below one character still ends.
            cut = Math.max(1, cut);
            lines.add(FormattedCharSequence.forward(rest.substring(0, cut)));
            rest = rest.substring(cut).stripLeading();
        }
        return lines;
    }
}
