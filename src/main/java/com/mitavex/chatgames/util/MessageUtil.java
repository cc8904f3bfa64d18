/*
 * Builds chat messages from config line templates and sends them to the current LanguageContext
 * audience. The console gets them only on its turn. Start, winner and timeout announcements each
 * fill placeholders with values localized for the given language. Each then sends the configured
 * lines in order, a translated one-line notice, and a sound that depends on the category. Outside
 * a per-language pass, the audience is every online player and the console turn is true. Text goes
 * through colorize, which turns &-codes into styled Components.
 */
package com.mitavex.chatgames.util;

import com.mitavex.chatgames.config.MessageConfig;
import com.mitavex.chatgames.config.ModLanguage;
import com.mitavex.chatgames.game.ActiveGame;
import com.mitavex.chatgames.game.GameCategory;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;

public final class MessageUtil {
    private MessageUtil() {
    }

    /**
     * The category name and the question use the passed language, but the template lines come from
     * messageConfig whatever the language.
     */
    public static void broadcastGameStart(MinecraftServer server, MessageConfig messageConfig,
                                          ModLanguage language, ActiveGame game, int answerTimeSeconds) {
        Map<String, String> placeholders = new LinkedHashMap<>();
        placeholders.put("%category%", game.getCategory().getDisplayName(language));
        placeholders.put("%question%", game.getQuestion(language));
        placeholders.put("%time%", String.valueOf(answerTimeSeconds));

        // Keys that are missing or blank are skipped, so a template may use fewer than six lines.
        broadcastMultiline(server, messageConfig, new String[]{
                "start-title",
                "start-line-1",
                "start-line-2",
                "start-line-3",
                "start-line-4",
                "start-footer"
        }, placeholders);

        broadcastSimple(server, Tr.t(language, "msg.play"));
        playGlobalSound(server, startSound(game.getCategory()), 0.8f, startPitch(game.getCategory()));
    }

    public static void broadcastWinner(MinecraftServer server, MessageConfig messageConfig,
                                       ModLanguage language, ActiveGame game, String player,
                                       String answer, String reward, String elapsedSeconds) {
        Map<String, String> placeholders = new LinkedHashMap<>();
        placeholders.put("%category%", game.getCategory().getDisplayName(language));
        placeholders.put("%question%", game.getQuestion(language));
        placeholders.put("%player%", player);
        placeholders.put("%answer%", answer);
        placeholders.put("%reward%", reward);
        placeholders.put("%timeout%", elapsedSeconds);
        // Both placeholders receive the elapsed seconds, so templates may use either name.
        placeholders.put("%time%", elapsedSeconds);

        broadcastMultiline(server, messageConfig, new String[]{
                "winner-title",
                "winner-line-1",
                "winner-line-2",
                "winner-line-3",
                "winner-line-4",
                "winner-footer"
        }, placeholders);

        // Unlike the start and timeout notices, this line is filled with placeholders, so the
        // translation can name the winner and the answer.
        broadcastSimple(server, Tr.t(language, "msg.won"), placeholders);

        playGlobalSound(server, winSound(game.getCategory()), 0.9f, winPitch(game.getCategory()));
    }

    public static void broadcastTimeout(MinecraftServer server, MessageConfig messageConfig,
                                        ModLanguage language, ActiveGame game, String answer) {
        Map<String, String> placeholders = new LinkedHashMap<>();
        placeholders.put("%category%", game.getCategory().getDisplayName(language));
        placeholders.put("%question%", game.getQuestion(language));
        placeholders.put("%answer%", answer);

        broadcastMultiline(server, messageConfig, new String[]{
                "timeout-title",
                "timeout-line-1",
                "timeout-line-2",
                "timeout-line-3",
                "timeout-footer"
        }, placeholders);

        broadcastSimple(server, Tr.t(language, "msg.timeout"));
        playGlobalSound(server, SoundEvents.VILLAGER_NO, 0.75f, 0.95f);
    }

    /**
     * Keys are sent in array order. Placeholders are applied before colorize, so &-codes inside
     * substituted values such as an answer are also turned into styles.
     */
    public static void broadcastMultiline(MinecraftServer server, MessageConfig messageConfig,
                                          String[] keys, Map<String, String> placeholders) {
        for (String key : keys) {
            String line = messageConfig.get(key, "");
            if (line == null || line.isBlank()) {
                continue;
            }

            Component message = colorize(PlaceholderUtil.apply(line, placeholders));
            send(server, message);
        }
    }

    // Sends to the current audience, and to the console when it is the console's turn.
    private static void send(MinecraftServer server, Component message) {
        for (ServerPlayer player : LanguageContext.audience(server)) {
            player.sendSystemMessage(message);
        }
        // In a per-language pass this is true for only one group, so the console gets a single
        // copy.
        if (LanguageContext.consoleTurn()) {
            server.sendSystemMessage(message);
        }
    }

    public static void broadcastSimple(MinecraftServer server, String line) {
        send(server, colorize(line));
    }

    public static void broadcastSimple(MinecraftServer server, String line, Map<String, String> placeholders) {
        send(server, colorize(PlaceholderUtil.apply(line, placeholders)));
    }

    /**
     * Each packet is placed at the listener's own position in the MASTER category, so the sound is
     * heard at full volume wherever the player stands. Every player in the audience gets one
     * packet, with a fresh random seed.
     */
    public static void playGlobalSound(MinecraftServer server, SoundEvent sound, float volume, float pitch) {
        Holder<SoundEvent> holder = BuiltInRegistries.SOUND_EVENT.wrapAsHolder(sound);
        for (ServerPlayer player : LanguageContext.audience(server)) {
            player.connection.send(new ClientboundSoundPacket(
                    holder,
                    SoundSource.MASTER,
                    player.getX(),
                    player.getY(),
                    player.getZ(),
                    volume,
                    pitch,
                    player.getRandom().nextLong()
            ));
        }
    }

    /**
     * Some entries are Holder-wrapped in the registry and need .value(). Because this switch has
     * no default, adding a GameCategory does not compile until a sound is mapped here, and the
     * same holds for the other three switches.
     */
    private static SoundEvent startSound(GameCategory category) {
        return switch (category) {
            case TRIVIA, CUSTOM_SERVER_TRIVIA -> SoundEvents.EXPERIENCE_ORB_PICKUP;
            case MATH -> SoundEvents.NOTE_BLOCK_BELL.value();
            case UNSCRAMBLE, REVERSE -> SoundEvents.NOTE_BLOCK_CHIME.value();
            case FASTTYPE -> SoundEvents.NOTE_BLOCK_HAT.value();
            case GUESS_NUMBER -> SoundEvents.NOTE_BLOCK_PLING.value();
        };
    }

    private static SoundEvent winSound(GameCategory category) {
        return switch (category) {
            case TRIVIA, CUSTOM_SERVER_TRIVIA -> SoundEvents.UI_TOAST_CHALLENGE_COMPLETE;
            case MATH -> SoundEvents.PLAYER_LEVELUP;
            case UNSCRAMBLE, REVERSE -> SoundEvents.ALLAY_ITEM_GIVEN;
            case FASTTYPE -> SoundEvents.AMETHYST_BLOCK_CHIME;
            case GUESS_NUMBER -> SoundEvents.NOTE_BLOCK_PLING.value();
        };
    }

    private static float startPitch(GameCategory category) {
        return switch (category) {
            case TRIVIA, CUSTOM_SERVER_TRIVIA -> 1.05f;
            case MATH -> 1.20f;
            case UNSCRAMBLE, REVERSE -> 1.10f;
            case FASTTYPE -> 1.30f;
            case GUESS_NUMBER -> 0.95f;
        };
    }

    private static float winPitch(GameCategory category) {
        return switch (category) {
            case TRIVIA, CUSTOM_SERVER_TRIVIA -> 1.00f;
            case MATH -> 1.18f;
            case UNSCRAMBLE, REVERSE -> 1.10f;
            case FASTTYPE -> 1.28f;
            case GUESS_NUMBER -> 1.32f;
        };
    }

    /**
     * Text is gathered until a valid "&x" code. The gathered text is then emitted in the current
     * style, and the code changes the style. Colors keep the bold or italic flags already set:
     * "&lHi &athere" gives "Hi " in bold white and "there" in bold green. "&r" returns to plain
     * white.
     */
    public static MutableComponent colorize(String input) {
        MutableComponent result = Component.empty();
        StringBuilder currentText = new StringBuilder();
        Style currentStyle = Style.EMPTY.withColor(ChatFormatting.WHITE);

        for (int i = 0; i < input.length(); i++) {
            char current = input.charAt(i);
            // A '&' as the last character has no code after it and is kept as literal text.
            if (current != '&' || i + 1 >= input.length()) {
                currentText.append(current);
                continue;
            }

            if (currentText.length() > 0) {
                result.append(Component.literal(currentText.toString()).withStyle(currentStyle));
                currentText.setLength(0);
            }

            char code = input.charAt(i + 1);
            ChatFormatting nextStyle = mapColorCode(code);
            // For an unknown code such as "&k", the '&' is kept and the next character is read
            // normally, so "&k" shows literally.
            if (nextStyle == null) {
                currentText.append(current);
                continue;
            }

            if (nextStyle == ChatFormatting.RESET) {
                currentStyle = Style.EMPTY.withColor(ChatFormatting.WHITE);
            } else {
                currentStyle = currentStyle.applyFormat(nextStyle);
            }
            // Skips the code character that was just used.
            i++;
        }

        if (currentText.length() > 0) {
            result.append(Component.literal(currentText.toString()).withStyle(currentStyle));
        }

        return result;
    }

    private static ChatFormatting mapColorCode(char code) {
        // Lower-casing accepts "&A" and "&a" alike. Only the listed codes are styles, and any
        // other character returns null.
        return switch (Character.toLowerCase(code)) {
            case '0' -> ChatFormatting.BLACK;
            case '1' -> ChatFormatting.DARK_BLUE;
            case '2' -> ChatFormatting.DARK_GREEN;
            case '3' -> ChatFormatting.DARK_AQUA;
            case '4' -> ChatFormatting.DARK_RED;
            case '5' -> ChatFormatting.DARK_PURPLE;
            case '6' -> ChatFormatting.GOLD;
            case '7' -> ChatFormatting.GRAY;
            case '8' -> ChatFormatting.DARK_GRAY;
            case '9' -> ChatFormatting.BLUE;
            case 'a' -> ChatFormatting.GREEN;
            case 'b' -> ChatFormatting.AQUA;
            case 'c' -> ChatFormatting.RED;
            case 'd' -> ChatFormatting.LIGHT_PURPLE;
            case 'e' -> ChatFormatting.YELLOW;
            case 'f' -> ChatFormatting.WHITE;
            case 'l' -> ChatFormatting.BOLD;
            case 'm' -> ChatFormatting.STRIKETHROUGH;
            case 'n' -> ChatFormatting.UNDERLINE;
            case 'o' -> ChatFormatting.ITALIC;
            case 'r' -> ChatFormatting.RESET;
            default -> null;
        };
    }
}
