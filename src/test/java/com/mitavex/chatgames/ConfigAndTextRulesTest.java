/*
 * Feeds YAML text through the mod's own file reader into MainConfig, EventConfig and RewardConfig.
 * The tests check which malformed, mistyped or missing values fall back, and that toMap output
 * survives a save and a reload unchanged. Further tests check that default reward pools are merged
 * into an existing map, that the HUD payload codec round-trips, that &-code colouring works, and
 * how language codes are matched. Both file helpers work in one directory next to the FML config
 * directory.
 */
package com.mitavex.chatgames;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mitavex.chatgames.config.EventConfig;
import com.mitavex.chatgames.config.MainConfig;
import com.mitavex.chatgames.config.ModLanguage;
import com.mitavex.chatgames.config.RewardConfig;
import com.mitavex.chatgames.config.YamlFile;
import com.mitavex.chatgames.event.EventType;
import com.mitavex.chatgames.game.GameCategory;
import com.mitavex.chatgames.network.EventHudPayload;
import com.mitavex.chatgames.reward.Reward;
import com.mitavex.chatgames.reward.RewardType;
import com.mitavex.chatgames.util.MessageUtil;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.neoforged.fml.loading.FMLPaths;

import org.junit.jupiter.api.Test;

/** Config reading and writing, the HUD payload codec, &-code colouring and language codes. */
class ConfigAndTextRulesTest {
    /**
     * Resolves a "unit" directory beside the FML config directory; both helpers read and write
     * there.
     */
    static final Path UNIT = FMLPaths.CONFIGDIR.get().getParent().resolve("unit");

    /** Parses YAML text through the mod's own file reader. */
    static Map<String, Object> yaml(String text) throws IOException {
        Path file = UNIT.resolve("in.yml");
        // The directory is created before writing, because writeString does not create parent
        // directories.
        Files.createDirectories(UNIT);
        Files.writeString(file, text);
        return new YamlFile(file, "").loadOrCreate();
    }

    /** Saves a map with the mod's writer and reads it back. */
    static Map<String, Object> saveAndLoad(Map<String, Object> map) throws IOException {
        // Deleting first makes the reload reflect this save alone, not a file left by an earlier
        // run.
        Files.deleteIfExists(UNIT.resolve("out.yml"));
        YamlFile file = new YamlFile(UNIT.resolve("out.yml"), "");
        file.save(map);
        return file.loadOrCreate();
    }

    @Test
    void mainConfigFallsBackOnMissingOrMistypedValuesAndSurvivesSaveAndLoad() throws IOException {
        // Quoted "yes" and "5" are strings, not a boolean and a number, so both settings fall
        // back. Enabled stays true and the interval becomes 10. An unknown language gives ES, and
        // an empty category section keeps its enabled flag and weight. Only the math maximum of 20
        // is read; its minimum 1 and division flag come from defaults. A non-map guess-number
        // section leaves the range at 1 to 50.
        MainConfig config = MainConfig.fromMap(yaml("""
                enabled: "yes"
                interval-minutes: "5"
                language: "xx"
                answer-time-seconds: 12
                case-sensitive-answers: true
                categories:
                  math: {enabled: false}
                  trivia: {}
                  bogus: {enabled: false}
                math: {max-number: 20}
                guess-number: nope
                """));
        assertTrue(config.isEnabled());
        assertEquals(10, config.getIntervalMinutes());
        assertEquals(ModLanguage.ES, config.getLanguage());
        assertEquals(12, config.getAnswerTimeSeconds());
        assertTrue(config.isCaseSensitiveAnswers());
        assertFalse(config.isCategoryEnabled(GameCategory.MATH));
        assertTrue(config.isCategoryEnabled(GameCategory.TRIVIA));
        assertEquals(10, config.getCategoryWeight(GameCategory.TRIVIA));
        assertEquals(15, config.getCategoryWeight(GameCategory.REVERSE));
        assertEquals(List.of(1, 20, false), List.of(config.getMathSettings().getMinNumber(), config.getMathSettings().getMaxNumber(),
                config.getMathSettings().isAllowDivision()));
        assertEquals(List.of(1, 50), List.of(config.getGuessNumberSettings().getMin(), config.getGuessNumberSettings().getMax()));
        // toMap, save, reload, fromMap, toMap must give an equal map, so writing a config loses
        // nothing.
        assertEquals(config.toMap(), MainConfig.fromMap(saveAndLoad(config.toMap())).toMap());
    }

    @Test
    void eventConfigKeepsWhatAPartialSectionLeavesOutAndSurvivesSaveAndLoad() throws IOException {
        // A string interval falls back to 30. A partial bounty section sets only the duration,
        // keeping 1, 3 and the killer pool name. Fishing with only a weight keeps its other
        // defaults, and a non-map jumping entry keeps weight 10.
        EventConfig config = EventConfig.fromMap(yaml("""
                interval-minutes: "x"
                min-players: 4
                bounty-hunter: {duration-minutes: 5}
                competitive-events:
                  fishing: {weight: 20}
                  farmer: {enabled: false}
                  jumping: nope
                """));
        assertEquals(List.of(30, 4), List.of(config.getIntervalMinutes(), config.getMinPlayers()));
        EventConfig.BountyHunterSettings bounty = config.getBountyHunterSettings();
        assertEquals(List.of(5, 1, 3, "bounty_hunter_killer"), List.of(bounty.getDurationMinutes(), bounty.getBroadcastLocationEveryMinutes(),
                bounty.getMinPlayers(), bounty.getKillerRewardPool()));
        EventConfig.CompetitiveEventSettings fishing = config.getCompetitiveSettings(EventType.FISHING);
        assertEquals(List.of(true, 20, 10, 2), List.of(fishing.isEnabled(), fishing.getWeight(), fishing.getDurationMinutes(), fishing.getMinPlayers()));
        assertFalse(config.getCompetitiveSettings(EventType.FARMING).isEnabled());
        assertEquals(10, config.getCompetitiveSettings(EventType.JUMPING).getWeight());
        assertEquals(config.toMap(), EventConfig.fromMap(saveAndLoad(config.toMap())).toMap());
    }

    @Test
    void rewardConfigParsesLenientlyFallsBackToTheDefaultPoolAndSurvivesSaveAndLoad() throws IOException {
        // An empty default pool is replaced by the bundled one. In math, FIXED turns off random
        // mode, and rewards-to-give 0 becomes 1. Type names ignore case, so "Wallet_VIP" gives
        // WALLET_VIP. The unknown "teleport" becomes NONE, and the non-map entry is dropped,
        // leaving three rewards from four entries. The chance defaults to 100, and an amount of 0
        // becomes 1.
        RewardConfig config = RewardConfig.fromMap(yaml("""
                default: {rewards: []}
                math:
                  mode: FIXED
                  rewards-to-give: 0
                  rewards:
                    - {type: Wallet_VIP, value: "2"}
                    - {type: teleport}
                    - {type: item, item: "minecraft:diamond", amount: 0}
                    - not-a-map
                Special_Pool:
                  rewards:
                    - {type: xp, value: "3", chance: 40}
                empty_pool: {rewards: []}
                """));
        RewardConfig.RewardPool fallback = config.getRewardPoolFor(GameCategory.TRIVIA);
        assertEquals(4, fallback.rewards().size(), "an empty default pool is replaced by the bundled one");
        assertEquals(RewardType.WALLET_NORMAL, fallback.rewards().get(0).getType());
        RewardConfig.RewardPool math = config.getRewardPoolFor("math");
        assertFalse(math.isRandomMode());
        assertEquals(1, math.rewardsToGive());
        assertEquals(List.of(RewardType.WALLET_VIP, RewardType.NONE, RewardType.ITEM), math.rewards().stream().map(Reward::getType).toList());
        assertEquals(List.of(100, 1), List.of(math.rewards().get(0).getChance(), math.rewards().get(2).getAmount()));
        // Pool names are matched ignoring case, so "SPECIAL_pool" finds "Special_Pool".
        assertEquals(40, config.getRewardPoolFor("SPECIAL_pool").rewards().get(0).getChance());
        // assertSame proves that an empty pool and an unknown name both return the same fallback
        // object.
        assertSame(fallback, config.getRewardPoolFor("empty_pool"));
        assertSame(fallback, config.getRewardPoolFor("event_fishing_top1"));
        assertEquals(config.toMap(), RewardConfig.fromMap(saveAndLoad(config.toMap())).toMap());
    }

    @Test
    void missingRewardPoolsAreMergedWithoutTouchingExistingOnes() throws IOException {
        // Merging adds the bundled pools that are missing, and returns true only when something
        // was added. The user's math pool, empty rewards and all, is left as written.
        Map<String, Object> root = new LinkedHashMap<>(yaml("math: {rewards: []}\n"));
        assertTrue(RewardConfig.mergeMissingDefaults(root));
        assertTrue(root.keySet().containsAll(List.of("default", "trivia", "custom_server_trivia", "bounty_hunter_killer", "bounty_hunter_survivor")));
        assertEquals(Map.of("rewards", List.of()), root.get("math"));
        assertFalse(RewardConfig.mergeMissingDefaults(root), "nothing left to add");
    }

    @Test
    void hudPayloadsDecodeExactlyWhatWasEncoded() {
        // Covers non-ASCII text, a list and an ARGB colour. Two payloads encoded back to back must
        // decode in order.
        EventHudPayload payload = new EventHudPayload(true, "event", "Pesca ✦", "Pesca todo lo que puedas", 287,
                List.of("Alex - 3", "Bea - 1", "Ñandú - 0"), "Tu puntuacion: 3", 0xFFFF7B7B);
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf();
        EventHudPayload.STREAM_CODEC.encode(buffer, payload);
        EventHudPayload.STREAM_CODEC.encode(buffer, EventHudPayload.inactive());
        assertEquals(payload, EventHudPayload.STREAM_CODEC.decode(buffer));
        assertEquals(EventHudPayload.inactive(), EventHudPayload.STREAM_CODEC.decode(buffer));
        // A third decode running out of bytes shows the two encodings used the buffer exactly.
        assertThrows(IndexOutOfBoundsException.class, () -> EventHudPayload.STREAM_CODEC.decode(buffer), "nothing left over");
    }

    @Test
    void colorCodesStackUntilResetAndUnknownOrTrailingAmpersandsStayText() {
        // &6 starts gold, &l adds bold on top of gold, and &r resets to white, giving four
        // siblings. The unsupported &k and the trailing & stay as visible text.
        MutableComponent text = MessageUtil.colorize("&6Hi &lall&r end &kx&");
        assertEquals("Hi all end &kx&", text.getString());
        List<Component> parts = text.getSiblings();
        Style gold = Style.EMPTY.withColor(ChatFormatting.GOLD);
        Style white = Style.EMPTY.withColor(ChatFormatting.WHITE);
        assertEquals(List.of(gold, gold.applyFormat(ChatFormatting.BOLD), white, white),
                parts.stream().map(part -> ((MutableComponent) part).getStyle()).toList());
        assertEquals(List.of("Hi ", "all", " end ", "&kx&"), parts.stream().map(Component::getString).toList());
        // Codes are case-insensitive: &A colours green like &a.
        assertEquals(Style.EMPTY.withColor(ChatFormatting.GREEN), ((MutableComponent) MessageUtil.colorize("&Ago").getSiblings().get(0)).getStyle());
    }

    @Test
    void clientCodesMatchALanguagePrefixAndConfigKeysMatchExactly() {
        // Client codes match on the part before "_" or "-", ignoring case, and anything unmatched
        // or null gives EN. Config keys must match a language key exactly, ignoring case, and
        // otherwise give ES.
        assertEquals(ModLanguage.PT, ModLanguage.fromClientCode("pt_BR"));
        assertEquals(ModLanguage.ZH, ModLanguage.fromClientCode("zh-CN"));
        assertEquals(ModLanguage.ES, ModLanguage.fromClientCode("ES_mx"));
        assertEquals(ModLanguage.FR, ModLanguage.fromClientCode("fr"));
        assertEquals(ModLanguage.EN, ModLanguage.fromClientCode("esperanto"), "a prefix needs a separator");
        assertEquals(ModLanguage.EN, ModLanguage.fromClientCode("de_de"));
        assertEquals(ModLanguage.EN, ModLanguage.fromClientCode(null));
        assertEquals(ModLanguage.EN, ModLanguage.fromKey("EN"));
        assertEquals(ModLanguage.ES, ModLanguage.fromKey("en_us"));
        assertEquals(ModLanguage.ES, ModLanguage.fromKey(null));
    }
}
