// Stand-in for the game's ChatFormatting: the colour and format codes the mod's &-codes map to.
package net.minecraft;

public enum ChatFormatting {
    BLACK(true),
    DARK_BLUE(true),
    DARK_GREEN(true),
    DARK_AQUA(true),
    DARK_RED(true),
    DARK_PURPLE(true),
    GOLD(true),
    GRAY(true),
    DARK_GRAY(true),
    BLUE(true),
    GREEN(true),
    AQUA(true),
    RED(true),
    LIGHT_PURPLE(true),
    YELLOW(true),
    WHITE(true),
    BOLD(false),
    STRIKETHROUGH(false),
    UNDERLINE(false),
    ITALIC(false),
    RESET(false);

    private final boolean color;

    ChatFormatting(boolean color) {
        this.color = color;
    }

    public boolean isColor() {
        return color;
    }
}
