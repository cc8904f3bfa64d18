/*
 * Covers the server side job by job: each test starts a TestGame with its own config, events and
 * reward files, joins players with a client locale, then drives the mod through console and player
 * commands, chat lines, NeoForge events posted on the event bus and ticks. Results come back
 * through player and console messages, sent packets and HUD payloads, inventories, economy
 * balances and files under TestGame.DIR. guesses works out correct answers from a question's text
 * for any category, while items, hasItem, apples and last are small readers that GameRulesTest
 * also imports. Every test stops its game afterwards.
 */
package com.mitavex.chatgames;

import static com.mitavex.chatgames.TestGame.NO_EVENTS;
import static com.mitavex.chatgames.TestGame.count;
import static com.mitavex.chatgames.TestGame.only;
import static com.mitavex.chatgames.TestGame.payloads;
import static com.mitavex.chatgames.TestGame.question;
import static com.mitavex.chatgames.TestGame.read;
import static com.mitavex.chatgames.TestGame.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mitavex.api.economy.MitavexEconomy;
import com.mitavex.chatgames.client.EventHudState;
import com.mitavex.chatgames.config.ModLanguage;
import com.mitavex.chatgames.game.GameCategory;
import com.mitavex.chatgames.network.EventHudPayload;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.IntStream;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingEvent;
import net.neoforged.neoforge.event.entity.player.ItemFishedEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.block.BreakBlockEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Jobs 1 to 12: the server side, driven through game events, chat, commands and ticks. */
class ServerJobsTest {
    /**
     * The competitive events that score through gameplay; damage is scored by its own calls in
     * job08, every other key through score.
     */
    static final String[] SCORE_EVENTS = {"fishing", "jumping", "killing_mobs", "crafting", "farmer", "digging_ore", "damage"};

    @AfterEach
    void end() {
        TestGame.stop();
    }

    @Test
    void job01_startupCreatesTheConfigFolderWithDefaults() {
        TestGame.start();
        for (ModLanguage language : ModLanguage.values()) {
            // Spanish reads messages.yml with no suffix; every other language has messages_ plus
            // its key.
            String name = language == ModLanguage.ES ? "messages.yml" : "messages_" + language.getKey() + ".yml";
            assertTrue(Files.isRegularFile(TestGame.DIR.resolve(name)), name);
        }
        assertTrue(Files.isDirectory(TestGame.DIR.resolve("playerdata")));
        assertTrue(read("config.yml").contains("interval-minutes: 10"));
        assertTrue(read("messages.yml").contains("Nuevo juego en el chat"));
        assertTrue(read("messages_en.yml").contains("New chat game started"));
        assertTrue(read("rewards.yml").contains("bounty_hunter_killer:"));
        assertTrue(read("events.yml").contains("competitive-events:"));
        for (String game : List.of("trivia", "unscramble", "reverse", "fasttype", "custom_server_trivia")) {
            assertTrue(TestGame.entries("games/" + game + ".yml").size() >= 100, game);
            // Each bundled game file must be listed as filled in the marker file, and trivia also
            // has a trivia_extra marker.
            assertTrue(read("games/defaults_applied.properties").contains(game + "=1"), game);
        }
        assertTrue(read("games/defaults_applied.properties").contains("trivia_extra=1"));
    }

    @Test
    void job02_automaticRoundsAreAnnouncedSyncedTimedOutAndRescheduled() {
        // Rounds can start at once and time out after 2 seconds, and only fast type and reverse
        // can be drawn, so the answer below can be derived.
        TestGame g = TestGame.start(
                "config.yml", "language: en\ninterval-minutes: 0\nanswer-time-seconds: 2\ncooldown-seconds-between-games: 0\n" + only("fasttype", "reverse"),
                "events.yml", NO_EVENTS);
        ServerPlayer alex = g.join("Alex", "en_us");
        // One tick is not enough for the zero interval to start a round.
        g.tick();
        assertEquals(0, count(alex.messages, "New chat game started"), "nothing starts before the interval");
        assertTrue(g.tickUntil(() -> count(alex.messages, "New chat game started") == 1, 3000));
        // The first packet sent to the player is the round's sound.
        assertTrue(alex.connection.sent.get(0) instanceof ClientboundSoundPacket);
        String question = question(alex);
        // The answer is worked out but never said, so the round must time out and reveal it.
        String answer = question.startsWith("Type: ") ? question.substring(6)
                : new StringBuilder(question.substring("Write backwards: ".length())).reverse().toString();

        assertTrue(g.tickUntil(() -> count(alex.messages, "Nobody won this round") == 1, 4000));
        assertTrue(alex.messages.contains("The correct answer was: " + answer), alex.messages.toString());
        List<EventHudPayload> hud = payloads(alex);
        long active = hud.stream().filter(EventHudPayload::active).count();
        // With one HUD payload a second and a 2-second answer time, two or three active payloads
        // are expected.
        assertTrue(active >= 2 && active <= 3, "one HUD payload a second, got " + active);
        assertEquals("chat_game", hud.get(0).mode());
        assertEquals(question, hud.get(0).objective());
        assertFalse(hud.get(hud.size() - 1).active(), "the timeout clears the HUD");

        // The first category line belongs to the first round, and the last one after the wait
        // belongs to the second.
        String firstCategory = alex.messages.stream().filter(line -> line.startsWith("Category: ")).findFirst().orElseThrow();
        assertTrue(g.tickUntil(() -> count(alex.messages, "New chat game started") == 2, 3000), "the next round is rescheduled");
        String secondCategory = alex.messages.stream().filter(line -> line.startsWith("Category: ")).reduce((a, b) -> b).orElseThrow();
        assertNotEquals(firstCategory, secondCategory, "the last category is not drawn again");
    }

    @Test
    void job03_theFirstMatchingChatLineWinsOnTheNextTick() {
        // The entry accepts two answers, so the lines below test order between different correct
        // answers.
        TestGame g = TestGame.start("config.yml", "language: en\n", "events.yml", NO_EVENTS,
                "games/defaults_applied.properties", TestGame.NO_TOP_UP,
                "games/trivia.yml", "entries:\n  - id: 1\n    question: \"Largest ocean?\"\n    answers: [\"Océano Pacífico\", \"pacific\"]\n");
        ServerPlayer alex = g.join("Alex", "en_us");
        ServerPlayer bea = g.join("Bea", "es_es");
        g.console("/chatgames forcestart trivia");
        assertEquals("Largest ocean?", question(alex));

        // Three lines in the same tick: a wrong answer, Alex's spaced and unaccented match, then
        // Bea's other valid answer; only the earliest matching line wins.
        g.say(bea, "atlantic");
        g.say(alex, "  OCEANO   pacifico ");
        g.say(bea, "pacific");
        assertEquals(0, count(alex.messages, "We have a winner"), "the win waits for the next tick");
        g.tick();
        assertEquals(1, count(alex.messages, "We have a winner"));
        // The reveal shows the first stored answer, not the text Alex typed.
        assertTrue(alex.messages.contains("Correct answer: Océano Pacífico"));
        // Bea reads the win notice in her Spanish locale.
        assertEquals(1, count(bea.messages, "Respondio primero Alex"));
        assertTrue(read("playerdata/" + alex.getUUID() + ".json").contains("\"gamesWon\": 1"));
        assertTrue(read("playerdata/" + alex.getUUID() + ".json").contains("TRIVIA"));
        // The loser has no stats file and no reward.
        assertFalse(Files.exists(TestGame.DIR.resolve("playerdata/" + bea.getUUID() + ".json")));
        assertTrue(hasItem(alex, "minecraft:golden_apple"));
        assertTrue(bea.getInventory().items.isEmpty());
    }

    @Test
    void job04_everyCategoryGivesAPlayableRound() {
        // Division allowed, so math questions may use the operator handled by the default branch
        // in guesses.
        TestGame g = TestGame.start("config.yml", "language: en\nmath:\n  allow-division: true\n", "events.yml", NO_EVENTS);
        ServerPlayer alex = g.join("Alex", "en_us");
        int wins = 0;
        for (GameCategory category : GameCategory.values()) {
            assertTrue(g.console("/chatgames forcestart " + category.getConfigKey()).endsWith("Forced game: " + category.getConfigKey()));
            String question = question(alex);
            // Every guess goes out in one tick; the first right one wins and closes the round, so
            // a category with many guesses still adds exactly one win.
            for (String guess : guesses(category, question)) {
                g.say(alex, guess);
            }
            g.tick();
            assertEquals(++wins, count(alex.messages, "We have a winner"), category + ": " + question);
        }
        // Seven wins, one for each category the loop forced.
        assertTrue(read("playerdata/" + alex.getUUID() + ".json").contains("\"gamesWon\": 7"));
    }

    /** The answers a player could work out from a round's question. */
    static List<String> guesses(GameCategory category, String question) {
        switch (category) {
            case TRIVIA, CUSTOM_SERVER_TRIVIA -> {
                // Trivia files are searched for an entry whose question text is equal, and the
                // first answer of each match is said.
                return TestGame.entries("games/" + (category == GameCategory.TRIVIA ? "trivia" : "custom_server_trivia") + ".yml").stream()
                        .filter(entry -> question.equals(entry.get("question")))
                        .map(entry -> String.valueOf(((List<?>) entry.get("answers")).get(0))).toList();
            }
            case MATH -> {
                // "Solve: a op b" split on spaces gives the two numbers at 0 and 2 and the
                // operator at 1; "Solve: 12 x 3" gives 36, and any other operator is divided in
                // ints, so 12 / 5 gives 2.
                String[] parts = question.substring("Solve: ".length()).split(" ");
                int a = Integer.parseInt(parts[0]);
                int b = Integer.parseInt(parts[2]);
                int result = switch (parts[1]) {
                    case "+" -> a + b;
                    case "-" -> a - b;
                    case "x" -> a * b;
                    default -> a / b;
                };
                return List.of(String.valueOf(result));
            }
            case UNSCRAMBLE -> {
                // Comparing letters sorted in lower case picks every word in the file that is an
                // anagram of the scramble, and all of them are said.
                String letters = sorted(question.substring("Unscramble: ".length()));
                return TestGame.entries("games/unscramble.yml").stream().map(entry -> String.valueOf(entry.get("word")))
                        .filter(word -> sorted(word).equals(letters)).toList();
            }
            case REVERSE -> {
                return List.of(new StringBuilder(question.substring("Write backwards: ".length())).reverse().toString());
            }
            case FASTTYPE -> {
                return List.of(question.substring("Type: ".length()));
            }
            default -> {
                // "Guess the number between 1 and 10" leaves "1" and "10", so all ten numbers are
                // said in turn.
                String[] bounds = question.replace("Guess the number between ", "").split(" and ");
                return IntStream.rangeClosed(Integer.parseInt(bounds[0]), Integer.parseInt(bounds[1])).mapToObj(String::valueOf).toList();
            }
        }
    }

    private static String sorted(String word) {
        char[] letters = word.toLowerCase().toCharArray();
        Arrays.sort(letters);
        return new String(letters);
    }

    @Test
    void job05_adminCommandsWorkForTheConsoleAndAreRefusedToAPlainPlayer() {
        TestGame g = TestGame.start("config.yml", "language: en\n", "events.yml", NO_EVENTS);
        ServerPlayer alex = g.join("Alex", "en_us");

        // A plain player's stop must not report success.
        assertFalse(g.run(alex, "/chatgames stop").contains("stopped"));
        assertFalse(read("config.yml").contains("auto-start: false"), "a plain player changes nothing");
        assertEquals("Automatic chat games stopped.", g.console("/chatgames stop"));
        assertTrue(read("config.yml").contains("auto-start: false"));
        assertTrue(g.console("/chatgames status").startsWith("Enabled: true | Auto: false"));
        assertEquals("Automatic chat games started.", g.console("/chatgames start"));
        assertTrue(read("config.yml").contains("auto-start: true"));

        assertEquals("Interval set to 7 minutes.", g.console("/chatgames setinterval 7"));
        assertTrue(read("config.yml").contains("interval-minutes: 7"));
        // Stripping every non-digit keeps the seconds, so "Next game in 418 seconds." gives 418,
        // which must lie within the new 7 minutes.
        long next = Long.parseLong(g.console("/chatgames next").replaceAll("\\D", ""));
        assertTrue(next > 400 && next <= 420, "countdown restarted with 7 minutes: " + next);

        assertTrue(g.console("/chatgames forcestart math").endsWith("Forced game: math"));
        assertTrue(alex.messages.contains("Category: Math"));

        // Editing the file directly and reloading must change the running interval.
        write("config.yml", read("config.yml").replace("interval-minutes: 7", "interval-minutes: 3"));
        assertEquals("Configuration reloaded.", g.console("/chatgames reload"));
        assertTrue(g.console("/chatgames status").startsWith("Enabled: true | Auto: true | Interval: 3 min"));

        assertTrue(g.console("/chatgames rewardtest Alex").startsWith("Test reward for Alex: "));
        assertTrue(hasItem(alex, "minecraft:golden_apple"));

        // The reply already comes in the newly chosen language.
        assertEquals("Idioma cambiado a Espanol.", g.console("/chatgames lang es"));
        assertTrue(read("config.yml").contains("language: es"));
        // The long command name and the upper-case key both work.
        assertEquals("Language changed to English.", g.console("/chatgames language EN"));
        assertTrue(read("config.yml").contains("language: en"));
    }

    @Test
    void job06_infoCommandsAnswerAnyoneInTheirOwnLanguage() {
        // No config.yml is written, so the defaults apply: 10-minute interval and each player's
        // own language.
        TestGame g = TestGame.start("events.yml", NO_EVENTS);
        ServerPlayer alex = g.join("Alex", "en_us");
        ServerPlayer bea = g.join("Bea", "es_es");
        assertTrue(g.run(alex, "/chatgames status").startsWith("Enabled: true | Auto: true | Interval: 10 min | Next: "));
        assertTrue(g.run(bea, "/chatgames status").startsWith("Activado: true | Auto: true | Intervalo: 10 min | Proximo: "));
        assertTrue(g.run(alex, "/chatgames next").matches("Next game in \\d+ seconds\\."));
        assertTrue(g.run(bea, "/chatgames next").matches("Proximo juego en \\d+ segundos\\."));
        assertEquals("No winners yet.", g.run(alex, "/chatgames top"));

        g.console("/chatgames forcestart fasttype");
        // "Escribe: " is the Spanish prefix of a fast-type question.
        g.say(bea, question(bea).substring("Escribe: ".length()));
        g.tick();
        // Alex asks about Bea and gets the answer in English.
        assertEquals("Bea: 1 wins (trivia 0, math 0, unscramble 0, reverse 0, fast type 1, guess 0)", g.run(alex, "/chatgames stats Bea"));
        assertEquals("Mejores jugadores: Bea (1)", g.run(bea, "/chatgames top"));
    }

    @Test
    void job07_eventCommandsForAnyoneAndForAdmins() {
        // No events.yml is written, so the default event timing applies.
        TestGame g = TestGame.start("config.yml", "language: en\n");
        ServerPlayer alex = g.join("Alex", "en_us");
        ServerPlayer bea = g.join("Bea", "es_es");
        // Digits of the reply; a fresh start puts the first event 30 minutes, 1800 seconds, away.
        long next = Long.parseLong(g.run(alex, "/chatgames events").replaceAll("\\D", ""));
        assertTrue(next > 1790 && next <= 1800, "first event a full 30 minutes away: " + next);
        assertTrue(g.run(bea, "/chatgames events next").matches("Proximo evento en \\d+ segundos\\."));

        // A plain player's stop has no effect, as the Auto: true in the next status shows.
        g.run(alex, "/chatgames events stop");
        assertTrue(g.console("/chatgames events status").startsWith("Events: true | Auto: true | Players: 2/6 | Next: "));
        assertEquals("Automatic events stopped.", g.console("/chatgames events stop"));
        assertTrue(g.console("/chatgames events status").startsWith("Events: true | Auto: false"));
        assertEquals("Automatic events started.", g.console("/chatgames events start"));

        // The upper-case key is accepted and echoed as typed, while the status reports the key in
        // lower case.
        assertTrue(g.console("/chatgames events forcestart FISHING").endsWith("Forced event: FISHING"));
        assertTrue(alex.messages.contains("[Event] Started Fishing"));
        assertTrue(bea.messages.contains("[Evento] Comenzo Pesca"));
        assertTrue(g.console("/chatgames events status").endsWith("Active: fishing"));
    }

    @Test
    void job08_scoreEventsCountGameplayAndRewardTheTopThree() {
        // Every score event lasts zero minutes except fishing at five, so the others end on the
        // next slowTick while fishing keeps running for the HUD checks.
        StringBuilder events = new StringBuilder("competitive-events:\n");
        for (String key : SCORE_EVENTS) {
            events.append("  ").append(key).append(":\n    duration-minutes: ").append(key.equals("fishing") ? 5 : 0).append("\n");
        }
        // First place in the damage event gets seven diamonds from this pool.
        TestGame g = TestGame.start("config.yml", "language: en\n", "events.yml", events.toString(),
                "rewards.yml", "event_damage_top1:\n  mode: fixed\n  rewards:\n    - type: item\n      item: minecraft:diamond\n      amount: 7\n");
        // Alex is the local player, so EventHudState and the rendered frame show his view.
        ServerPlayer alex = g.local("Alex", "en_us");
        ServerPlayer bea = g.join("Bea", "en_us");
        for (String key : SCORE_EVENTS) {
            if (key.equals("fishing")) {
                continue;
            }
            // Bea's apple count before the event, to show below that second place is paid.
            int apples = apples(bea);
            int from = alex.messages.size();
            g.console("/chatgames events forcestart " + key);
            if (key.equals("damage")) {
                // The expected ranking lists 1.6 damage as Alex (2) and 0.2 as Bea (1).
                post(new LivingDamageEvent.Post(new LivingEntity("minecraft:zombie"), new DamageSource(alex), 1.6F));
                post(new LivingDamageEvent.Post(new LivingEntity("minecraft:zombie"), new DamageSource(bea), 0.2F));
            } else {
                score(key, alex);
                score(key, alex);
                score(key, bea);
            }
            // Gameplay that matches no scoring rule comes after the real scores and must leave the
            // ranking unchanged.
            noise(alex, bea);
            g.slowTick();
            List<String> ended = alex.messages.subList(from, alex.messages.size());
            assertTrue(ended.stream().anyMatch(line -> line.startsWith("1. Alex (2) - ")), key + ": " + ended);
            assertTrue(ended.stream().anyMatch(line -> line.startsWith("2. Bea (1) - ")), key + ": " + ended);
            // Only two players scored, so third place is shown empty.
            assertTrue(ended.contains("3. -"), key);
            assertEquals(apples + 1, apples(bea), key + ": second place is rewarded");
        }
        // The damage event is last in the list, so its top-one pool pays Alex seven diamonds plus
        // the apple.
        assertTrue(alex.messages.contains("1. Alex (2) - 7x minecraft:diamond, 1x minecraft:golden_apple"));

        g.console("/chatgames events forcestart fishing");
        IntStream.range(0, 3).forEach(i -> score("fishing", alex));
        score("fishing", bea);
        // Waits until the client HUD state shows both fishers.
        assertTrue(g.tickUntil(() -> EventHudState.get().lines().size() == 2, 2000));
        EventHudPayload hud = EventHudState.get();
        assertEquals(List.of("Alex - 3", "Bea - 1"), hud.lines());
        assertEquals("Your score: 3", hud.selfLine());
        // The rendered frame must draw the rank with a shadow and the leader's name.
        List<String> frame = Minecraft.getInstance().gui.render(0, 0).lines;
        assertTrue(frame.stream().anyMatch(line -> line.endsWith("\"#1\" shadow")));
        assertTrue(frame.stream().anyMatch(line -> line.endsWith("\"Alex\"")));
    }

    static void score(String key, ServerPlayer player) {
        // Maps an event key to the gameplay event that scores it; digging_ore falls to the default
        // branch, and a crop at age 7 is the ripe one counted for farmer.
        post(switch (key) {
            case "fishing" -> new ItemFishedEvent(player);
            case "jumping" -> new LivingEvent.LivingJumpEvent(player);
            case "killing_mobs" -> new LivingDeathEvent(new LivingEntity("minecraft:zombie"), new DamageSource(player));
            case "crafting" -> new PlayerEvent.ItemCraftedEvent(player);
            case "farmer" -> new BreakBlockEvent(player, new BlockState(new CropBlock("minecraft:wheat"), 7));
            default -> new BreakBlockEvent(player, new BlockState(new Block("minecraft:iron_ore"), 0));
        });
    }

    /** Gameplay that scores in no event: a mob jumping, young crops, stone, a player killed, damage without attacker. */
    static void noise(ServerPlayer alex, ServerPlayer bea) {
        post(new LivingEvent.LivingJumpEvent(new LivingEntity("minecraft:zombie")));
        post(new BreakBlockEvent(bea, new BlockState(new CropBlock("minecraft:wheat"), 3)));
        post(new BreakBlockEvent(bea, new BlockState(new Block("minecraft:stone"), 0)));
        post(new LivingDeathEvent(bea, new DamageSource(alex)));
        post(new LivingDamageEvent.Post(alex, new DamageSource(null), 5F));
    }

    static void post(Event event) {
        NeoForge.EVENT_BUS.post(event);
    }

    @Test
    void job09_bountyHunterTracksPaysTheKillerOrSurvivorAndEndsOnLogout() {
        // A location broadcast interval of zero makes the first slowTick announce the target's
        // position.
        TestGame g = TestGame.start("config.yml", "language: en\n", "events.yml", "bounty-hunter:\n  broadcast-location-every-minutes: 0\n");
        List<ServerPlayer> players = new ArrayList<>(List.of(g.join("Alex", "en_us"), g.join("Bea", "en_us"), g.join("Cid", "en_us")));
        g.console("/chatgames events forcestart bounty_hunter");
        // The target is chosen by the game and read back from its announcement.
        ServerPlayer target = target(players);
        List<ServerPlayer> others = new ArrayList<>(players);
        others.remove(target);
        ServerPlayer hunter = others.get(0);
        ServerPlayer away = others.get(1);
        // The expected distance of 50 matches offsets of 30 and 40 from a target at x 0, z 0.
        hunter.teleportTo(new ServerLevel(Identifier.fromNamespaceAndPath("minecraft", "overworld")), 30, 64, 40);
        away.teleportTo(new ServerLevel(Identifier.fromNamespaceAndPath("minecraft", "the_nether")), 0, 64, 0);

        g.slowTick();
        assertEquals(1, count(hunter.messages, "[Bounty Hunter] New location for " + target.getGameProfile().name()));
        assertEquals("Distance: 50 blocks", last(payloads(hunter)).selfLine());
        assertEquals("The target is in another dimension", last(payloads(away)).selfLine());
        assertEquals("You are the target: survive", last(payloads(target)).selfLine());
        assertTrue(last(payloads(hunter)).lines().contains("World: Overworld"));

        // Killing the target ends the event at once and pays the killer from the killer pool.
        post(new LivingDeathEvent(target, new DamageSource(hunter)));
        assertTrue(hunter.messages.contains("[Bounty Hunter] " + hunter.getGameProfile().name() + " eliminated " + target.getGameProfile().name()));
        assertEquals(1, apples(hunter), "the killer pool pays the killer");
        assertTrue(g.console("/chatgames events status").endsWith("Active: none"));

        // Zero duration means the next slowTick ends the event with the target alive.
        write("events.yml", "bounty-hunter:\n  duration-minutes: 0\n");
        g.console("/chatgames reload");
        g.console("/chatgames events forcestart bounty_hunter");
        ServerPlayer survivor = target(players);
        int apples = apples(survivor);
        g.slowTick();
        assertTrue(survivor.messages.contains("[Bounty Hunter] " + survivor.getGameProfile().name() + " survived the event"));
        assertTrue(apples(survivor) > apples, "the survivor pool pays the target");

        // A third round whose target leaves, which must cancel the event for the others.
        g.console("/chatgames events forcestart bounty_hunter");
        ServerPlayer leaving = target(players);
        players.remove(leaving);
        // The leaving player is taken out of the list first, so players.get(0) is someone still
        // online.
        g.leave(leaving);
        assertTrue(players.get(0).messages.contains("Reward: Event cancelled"));
        assertTrue(g.console("/chatgames events status").endsWith("Active: none"));
    }

    /**
     * The last "Target marked" line in the first player's messages names the current target.
     */
    private static ServerPlayer target(List<ServerPlayer> players) {
        List<String> lines = players.get(0).messages;
        String line = lines.stream().filter(l -> l.startsWith("[Bounty Hunter] Target marked: ")).reduce((a, b) -> b).orElseThrow();
        String name = line.substring("[Bounty Hunter] Target marked: ".length());
        return players.stream().filter(p -> p.getGameProfile().name().equals(name)).findFirst().orElseThrow();
    }

    @Test
    void job10_chatGamesAndEventsTakeTurnsAndGamesPauseDuringAnEvent() {
        // Events get every other turn at once; bounty hunting is off, fishing needs one player and
        // ends immediately, the others need two players and last five minutes.
        StringBuilder events = new StringBuilder("interval-minutes: 0\noverlap-delay-minutes: 0\nbounty-hunter:\n  enabled: false\ncompetitive-events:\n");
        for (String key : SCORE_EVENTS) {
            events.append("  ").append(key).append(":\n    duration-minutes: ").append(key.equals("fishing") ? 0 : 5)
                    .append("\n    min-players: ").append(key.equals("fishing") ? 1 : 2).append("\n");
        }
        TestGame g = TestGame.start("config.yml", "language: en\ninterval-minutes: 0\nanswer-time-seconds: 1\ncooldown-seconds-between-games: 0\n",
                "events.yml", events.toString());
        ServerPlayer alex = g.join("Alex", "en_us");
        // With one player only fishing fits, so turns alternate chat game, fishing, chat game,
        // fishing.
        assertTrue(g.tickUntil(() -> count(alex.messages, "Finished Fishing") == 2, 8000), alex.messages.toString());
        List<String> turns = alex.messages.stream()
                .filter(line -> line.contains("New chat game started") || line.contains("Started Fishing")).toList();
        assertEquals(List.of("[ChatGames] New chat game started", "[Event] Started Fishing", "[ChatGames] New chat game started", "[Event] Started Fishing"), turns);

        // A second player lets crafting start, and while it runs no chat game may begin.
        g.join("Bea", "en_us");
        assertTrue(g.console("/chatgames events forcestart crafting").endsWith("Forced event: crafting"));
        g.tickFor(2500);
        assertEquals(2, count(alex.messages, "New chat game started"), "no chat game while the event runs");
    }

    @Test
    void job11_rewardsGiveItemsXpWalletCoinsAndCommandsFromTheirPoolsPlusAnApple() {
        // Fixed mode with rewards-to-give 5 over five entries, so every reward is given in file
        // order.
        TestGame g = TestGame.start("config.yml", "language: en\n", "events.yml", NO_EVENTS, "rewards.yml", """
                trivia:
                  mode: fixed
                  rewards-to-give: 5
                  rewards:
                    - {type: item, item: "minecraft:diamond", amount: 3}
                    - {type: xp, value: "5"}
                    - {type: wallet_normal, value: "100"}
                    - {type: wallet_vip, value: "2"}
                    - {type: command, value: "chatgames forcestart %category%"}
                """);
        ServerPlayer alex = g.join("Alex", "en_us");
        // Starting balances, since the wallet rewards add to whatever the account already holds.
        long normal = MitavexEconomy.balance(alex.getUUID(), "normal");
        long vip = MitavexEconomy.balance(alex.getUUID(), "vip");

        // Reward parts are listed in file order with the bonus apple last, and %category% is
        // filled with trivia.
        assertTrue(g.console("/chatgames rewardtest Alex").endsWith("Test reward for Alex: 3x minecraft:diamond, 5 XP levels, 100 coins, 2 VIP coins, "
                + "chatgames forcestart trivia, 1x minecraft:golden_apple"));
        assertEquals(List.of("minecraft:diamond", "minecraft:golden_apple"), items(alex));
        assertEquals(3, alex.getInventory().items.get(0).getCount());
        assertEquals(5, alex.experienceLevel);
        assertEquals(normal + 100, MitavexEconomy.balance(alex.getUUID(), "normal"));
        assertEquals(vip + 2, MitavexEconomy.balance(alex.getUUID(), "vip"));
        // The command reward forced a trivia round, whose category line proves it ran.
        assertTrue(alex.messages.contains("Category: Trivia"), "the command reward ran with %category% filled in");

        String rewards = read("rewards.yml");
        // Pools missing from the admin's file are added to it without replacing the pool already
        // there.
        assertTrue(rewards.contains("bounty_hunter_killer:") && rewards.contains("default:"), "missing pools are added to the file");
        assertTrue(rewards.contains("mode: fixed"), "the admin's pool stays");
    }

    @Test
    void job12_eachPlayerReadsTheirClientLanguageAndTheConsoleGetsOneCopy() {
        TestGame g = TestGame.start("events.yml", NO_EVENTS);
        ServerPlayer ana = g.join("Ana", "es_es");
        ServerPlayer ben = g.join("Ben", "en_us");
        // fr_fr has no message file of its own in this check and reads English.
        ServerPlayer chloe = g.join("Chloe", "fr_fr");
        g.console("/chatgames forcestart fasttype");
        assertEquals(List.of(1L, 0L), List.of(count(ana.messages, "Nuevo juego en el chat"), count(ana.messages, "New chat game")));
        for (ServerPlayer english : List.of(ben, chloe)) {
            assertEquals(List.of(0L, 1L), List.of(count(english.messages, "Nuevo juego en el chat"), count(english.messages, "New chat game")));
            assertTrue(english.messages.contains("Category: Fast Type"));
        }
        assertTrue(question(ana).startsWith("Escribe: "));
        assertTrue(question(chloe).startsWith("Type: "));
        // The console gets one copy, in Spanish.
        assertEquals(List.of(1L, 0L), List.of(count(g.server.consoleMessages, "Nuevo juego en el chat"), count(g.server.consoleMessages, "New chat game")));

        g.say(ben, question(ben).substring("Type: ".length()));
        g.tick();
        assertEquals(1, count(ana.messages, "Respondio primero Ben"));
        assertEquals(1, count(chloe.messages, "First answer by Ben"));
        // The console's win notice is also the single Spanish copy.
        assertEquals(1, count(g.server.consoleMessages, "Respondio primero Ben"));
        assertEquals(0, count(g.server.consoleMessages, "First answer by Ben"));
    }

    static List<String> items(ServerPlayer player) {
        // Registry ids of the inventory stacks in order, so a stack of three diamonds shows once.
        return player.getInventory().items.stream().map(stack -> BuiltInRegistries.ITEM.getKey(stack.getItem()).toString()).toList();
    }

    static boolean hasItem(ServerPlayer player, String id) {
        return items(player).contains(id);
    }

    static int apples(ServerPlayer player) {
        // Counts golden apple stacks, not the number of apples in them.
        return (int) items(player).stream().filter("minecraft:golden_apple"::equals).count();
    }

    /**
     * Throws when the list is empty.
     */
    static <T> T last(List<T> list) {
        return list.get(list.size() - 1);
    }
}
