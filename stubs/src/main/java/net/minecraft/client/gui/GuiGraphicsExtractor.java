// Stand-in for the game's GuiGraphicsExtractor: records each draw call as a line of text, positions run through pose().
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

public class GuiGraphicsExtractor {
    /**
     * The frame so far, one draw call a line, e.g. {@code text 312,190 #FFFFFFFF "Trivia" shadow}
     * or {@code fill 300,180..420,230 #E0141620}.
     */
    public final List<String> lines = new ArrayList<>();
    private final int guiWidth;
    private final int guiHeight;
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);

    public GuiGraphicsExtractor(int guiWidth, int guiHeight) {
        this.guiWidth = guiWidth;
        this.guiHeight = guiHeight;
    }

    public int guiWidth() {
        return guiWidth;
    }

    public int guiHeight() {
        return guiHeight;
    }

    public Matrix3x2fStack pose() {
        return pose;
    }

    public void fill(int x0, int y0, int x1, int y1, int colour) {
        lines.add("fill " + box(x0, y0, x1, y1) + " " + hex(colour));
    }

    public void fillGradient(int x0, int y0, int x1, int y1, int colourTop, int colourBottom) {
        lines.add("gradient " + box(x0, y0, x1, y1) + " " + hex(colourTop) + ".." + hex(colourBottom));
    }

    public void outline(int x, int y, int width, int height, int colour) {
        lines.add("outline " + box(x, y, x + width, y + height) + " " + hex(colour));
    }

    /**
     * The font argument is ignored and the text is recorded as given, where the game draws its
     * glyphs with that font.
     */
    public void text(Font font, String text, int x, int y, int colour, boolean shadow) {
        lines.add("text " + point(x, y) + " " + hex(colour) + " \"" + text + "\"" + (shadow ? " shadow" : ""));
    }

    public void text(Font font, FormattedCharSequence text, int x, int y, int colour, boolean shadow) {
        text(font, text.text(), x, y, colour, shadow);
    }

    public void centeredText(Font font, Component text, int centreX, int y, int colour) {
        centeredText(font, text.getString(), centreX, y, colour);
    }

    public void centeredText(Font font, FormattedCharSequence text, int centreX, int y, int colour) {
        centeredText(font, text.text(), centreX, y, colour);
    }

    private void centeredText(Font font, String text, int centreX, int y, int colour) {
        text(font, text, centreX - font.width(text) / 2, y, colour, true);
    }

    /** Later draws go on top of everything drawn so far. */
    public void nextStratum() {
        // Only a marker line is recorded and nothing is reordered, where the game draws later
        // strata above earlier ones.
        lines.add("stratum");
    }

    private String box(int x0, int y0, int x1, int y1) {
        return point(x0, y0) + ".." + point(x1, y1);
    }

    private String point(int x, int y) {
        Vector2f p = pose.transformPosition(x, y, new Vector2f());
        return Math.round(p.x) + "," + Math.round(p.y);
    }

    private static String hex(int colour) {
        return String.format(Locale.ROOT, "#%08X", colour);
    }
}
