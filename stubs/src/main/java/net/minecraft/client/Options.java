// Stand-in for the game's Options: the chat size options the HUD reads, at the game's defaults.
package net.minecraft.client;

public class Options {
    private final OptionInstance<Double> chatScale = new OptionInstance<>(1.0);
    private final OptionInstance<Double> chatWidth = new OptionInstance<>(1.0);
    private final OptionInstance<Double> chatHeightFocused = new OptionInstance<>(1.0);

    public OptionInstance<Double> chatScale() {
        return chatScale;
    }

    public OptionInstance<Double> chatWidth() {
        return chatWidth;
    }

    public OptionInstance<Double> chatHeightFocused() {
        return chatHeightFocused;
    }
}
