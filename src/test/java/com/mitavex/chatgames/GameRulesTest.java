/*
 * Checks the game's rules through whole rounds: each test starts a TestGame from name and content
 * pairs for its files, joins players with a client locale, sends console commands and chat lines,
 * ticks, then reads player and console messages, inventories and files under TestGame.DIR. Tests
 * that change settings midway write the file and run /chatgames reload, and the rewards helper
 * wraps exactly that pair. The play helper waits for the next automatic round and answers it,
 * which lets draw order be observed across several rounds. The @AfterEach hook stops the game so
 * each test starts from its own files. Assertions count message substrings, so they depend on the
 * wording in the language files.
 */
package com.mitavex.chatgames;

import static com.mitavex.chatgames.ServerJobsTest.items;
import static com.mitavex.chatgames.TestGame.NO_EVENTS;
import static com.mitavex.chatgames.TestGame.NO_TOP_UP;
import static com.mitavex.chatgames.TestGame.count;
import static com.mitavex.chatgames.TestGame.entries;
import static com.mitavex.chatgames.TestGame.question;
import static com.mitavex.chatgames.TestGame.read;
import static com.mitavex.chatgames.TestGame.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The rules, branches and error paths the server jobs rest on, driven through the game. */
class GameRulesTest {
    /**
     * A single trivia entry whose only answer has accents and a space, so the guesses below can
     * probe case, accent and spacing folding.
     */
    static final String OCEAN = "entries:\n  - id: 1\n    question: \"Largest ocean?\"\n    answers: [\"Océano Pacífico\"]\n";
    /**
     * Interval and cooldown of zero let automatic rounds follow one another within a few ticks;
     * tests append category settings after this prefix.
     */
    static final String FAST = "language: en\ninterval-minutes: 0\ncooldown-seconds-between-games: 0\n";

    @AfterEach
    void end() {
        // Stopping here keeps one test's running game and schedules from reaching the next start.
        TestGame.stop();
    }

    @Test
    void answersIgnoreCaseAccentsAndSpacingWrongGuessesKeepTheRoundAndOnlyTheFirstWins() {
        // The NO_TOP_UP marker file stops the trivia file from being filled, so forcestart trivia
        // can only draw the OCEAN question.
        TestGame g = TestGame.start("config.yml", "language: en\n", "events.yml", NO_EVENTS,
                "games/defaults_applied.properties", NO_TOP_UP, "games/trivia.yml", OCEAN);
        ServerPlayer alex = g.join("Alex", "en_us");
        ServerPlayer bea = g.join("Bea", "es_es");
        g.console("/chatgames forcestart trivia");
        // Each line still differs from the answer after folding: a missing word, extra
        // punctuation, a removed space, empty text and a different word.
        for (String wrong : List.of("oceano", "oceano pacifico!", "oceanopacifico", "", "Océano Atlántico")) {
            g.say(bea, wrong);
        }
        // Answers are judged on the tick, so the status check only means something after it.
        g.tick();
        assertTrue(g.console("/chatgames status").endsWith("Active game: true (trivia)"), "a wrong guess never closes the round");
        // Tab, doubled spaces, upper case and outer spaces must all fold to the stored answer, and
        // this line comes before Alex's, so Bea must be the winner.
        g.say(bea, " OCÉANO\t pacífico ");
        g.say(alex, "oceano pacifico");
        g.tick();
        assertEquals(1, count(alex.messages, "First answer by Bea"));
        assertEquals(0, count(alex.messages, "First answer by Alex"), "only the first answer wins");
        // The loser of the race gets neither items nor a stats file.
        assertTrue(alex.getInventory().items.isEmpty());
        assertFalse(Files.exists(TestGame.DIR.resolve("playerdata/" + alex.getUUID() + ".json")));

        // With case-sensitive answers on, the lower-case guess below must fail while the exact
        // casing wins.
        write("config.yml", "language: en\ncase-sensitive-answers: true\n");
        g.console("/chatgames reload");
        g.console("/chatgames forcestart trivia");
        g.say(alex, "océano pacífico");
        g.tick();
        assertTrue(g.console("/chatgames status").endsWith("Active game: true (trivia)"), "the case rule holds");
        // Same case and accents as the stored answer but with extra spaces, so it must win.
        g.say(alex, "  Océano   Pacífico ");
        g.tick();
        assertEquals(1, count(alex.messages, "First answer by Alex"), "spaces are still normalised under the case rule");
    }

    @Test
    void theDrawSkipsDisabledCategoriesAndTheLastOneUnlessItIsTheOnlyOne() {
        // Five categories are disabled and the other two get weights 0 and -3; the assertions
        // below still expect both to be drawn, so a weight below 1 does not remove an enabled
        // category here.
        TestGame g = TestGame.start("config.yml", FAST + """
                categories:
                  trivia: {enabled: false}
                  math: {enabled: false}
                  unscramble: {enabled: false}
                  guess_number: {enabled: false}
                  custom_server_trivia: {enabled: false}
                  fasttype: {weight: 0}
                  reverse: {weight: -3}
                """, "events.yml", NO_EVENTS);
        ServerPlayer alex = g.join("Alex", "en_us");
        List<String> drawn = new ArrayList<>();
        // Four draws from two categories; the following loop requires strict alternation because
        // the previous category is skipped while another is available.
        for (int i = 0; i < 4; i++) {
            drawn.add(play(g, alex));
        }
        assertTrue(List.of("Category: Fast Type", "Category: Reverse").containsAll(drawn), drawn.toString());
        for (int i = 1; i < drawn.size(); i++) {
            assertNotEquals(drawn.get(i - 1), drawn.get(i), drawn.toString());
        }
        // With one category left, the no-repeat rule must give way and fast type is drawn twice in
        // a row.
        write("config.yml", FAST + TestGame.only("fasttype"));
        g.console("/chatgames reload");
        assertEquals(List.of("Category: Fast Type", "Category: Fast Type"), List.of(play(g, alex), play(g, alex)));
    }

    /** Waits for the next automatic round, answers it and returns its category line. */
    static String play(TestGame g, ServerPlayer player) {
        // Snapshot of the start count so the wait below only succeeds on a round that begins after
        // this call.
        long started = count(player.messages, "New chat game started");
        // Fails the test when no new start message appears before tickUntil gives up at its 3000
        // limit.
        assertTrue(g.tickUntil(() -> count(player.messages, "New chat game started") > started, 3000), "no new round");
        // reduce((a, b) -> b) keeps the last category line, which belongs to the round just
        // started.
        String category = player.messages.stream().filter(line -> line.startsWith("Category: ")).reduce((a, b) -> b).orElseThrow();
        String question = question(player);
        // Only fast type and reverse questions are answered: "Type: " is six characters, so
        // substring(6) leaves the text to copy; otherwise the prefix is cut and the rest reversed,
        // so "Write backwards: abc" gives "cba".
        g.say(player, question.startsWith("Type: ") ? question.substring(6)
                : new StringBuilder(question.substring("Write backwards: ".length())).reverse().toString());
        // The tick judges the answer and closes the round before the next call waits for another.
        g.tick();
        return category;
    }

    @Test
    void rewardSelectionHonoursModeCountAndChanceSkipsUnavailableEntriesAndGivesNoAppleForNothing() {
        // Fixed mode asks for two of five entries; the expected reply skips the unknown id and the
        // malformed id and gives the first two usable entries, diamond and 3 XP, leaving emerald
        // out, then adds the golden apple.
        TestGame g = TestGame.start("config.yml", "language: en\n", "events.yml", NO_EVENTS, "rewards.yml", pool("fixed", 2,
                "{type: item, item: \"minecraft:nope\"}", "{type: item, item: \"Bad Id!\"}", "{type: item, item: \"minecraft:diamond\"}",
                "{type: xp, value: \"3\"}", "{type: item, item: \"minecraft:emerald\"}"));
        ServerPlayer alex = g.join("Alex", "en_us");
        assertTrue(g.console("/chatgames rewardtest Alex").endsWith(": 1x minecraft:diamond, 3 XP levels, 1x minecraft:golden_apple"));
        assertEquals(List.of("minecraft:diamond", "minecraft:golden_apple"), items(alex));
        assertEquals(3, alex.experienceLevel);

        // Random mode with one pick: entries with chance 0 or a negative chance never qualify, so
        // the emerald is the only result in all eight runs.
        rewards(g, pool("random", 1, "{type: item, item: \"minecraft:diamond\", chance: 0}",
                "{type: item, item: \"minecraft:emerald\", chance: 100}", "{type: xp, value: \"9\", chance: -5}"));
        for (int i = 0; i < 8; i++) {
            assertTrue(g.console("/chatgames rewardtest Alex").endsWith(": 1x minecraft:emerald, 1x minecraft:golden_apple"));
        }

        // Five picks from two entries of chance 1 give each entry exactly once, so a pick neither
        // repeats an entry nor goes past the pool.
        rewards(g, pool("random", 5, "{type: item, item: \"minecraft:diamond\", chance: 1}", "{type: item, item: \"minecraft:redstone\", chance: 1}"));
        String both = g.console("/chatgames rewardtest Alex");
        // The reply is split on ", " and count checks each piece for the substring, so each item
        // must appear in exactly one piece.
        assertEquals(List.of(1L, 1L), List.of(count(List.of(both.split(", ")), "minecraft:diamond"), count(List.of(both.split(", ")), "redstone")), both);
        assertTrue(both.endsWith(", 1x minecraft:golden_apple"));

        // The pool holds only an unusable id: the reply is "No reward" and the inventory size is
        // unchanged, so the apple only comes with at least one real reward.
        rewards(g, pool("fixed", 1, "{type: item, item: \"minecraft:nope\"}"));
        int held = alex.getInventory().items.size();
        assertTrue(g.console("/chatgames rewardtest Alex").endsWith(": No reward"));
        assertEquals(held, alex.getInventory().items.size(), "nothing selected, no bonus apple");
    }

    /**
     * Builds a trivia pool for rewards.yml with one flow-map entry per list line; pool("fixed", 1,
     * "{type: xp, value: \"3\"}") gives mode fixed, rewards-to-give 1 and that single entry.
     */
    static String pool(String mode, int count, String... rewards) {
        StringBuilder yaml = new StringBuilder("trivia:\n  mode: " + mode + "\n  rewards-to-give: " + count + "\n  rewards:\n");
        for (String reward : rewards) {
            yaml.append("    - ").append(reward).append("\n");
        }
        return yaml.toString();
    }

    /**
     * The running game keeps its old pool until the reload makes it read the new file.
     */
    static void rewards(TestGame g, String yaml) {
        write("rewards.yml", yaml);
        g.console("/chatgames reload");
    }

    @Test
    void aSideThatCannotRunPassesItsTurnToTheOther() {
        // One player and the events setting with zero interval and overlap: the assertion below
        // shows no event started, so both rounds must be chat games.
        TestGame g = TestGame.start("config.yml", FAST + TestGame.only("fasttype"), "events.yml", "interval-minutes: 0\noverlap-delay-minutes: 0\n");
        ServerPlayer alex = g.join("Alex", "en_us");
        play(g, alex);
        play(g, alex);
        assertEquals(0, count(alex.messages, "[Event]"), "no event fits one player, so the event turn is skipped");

        // Chat games off and fishing allowed for one player with zero duration: only events
        // remain, and three fishing starts show the event side takes each turn.
        write("config.yml", "enabled: false\n");
        write("events.yml", "interval-minutes: 0\noverlap-delay-minutes: 0\ncompetitive-events:\n  fishing:\n    duration-minutes: 0\n    min-players: 1\n");
        g.console("/chatgames reload");
        assertTrue(g.tickUntil(() -> count(alex.messages, "Started Fishing") >= 3, 3000), "with chat games off, events follow each other");
    }

    @Test
    void commandsReportTheirErrorsAndRefuseAPlainPlayer() throws CommandSyntaxException {
        // Fishing lasts zero minutes, so once forced it ends on the next slowTick, which the last
        // part of the test relies on.
        TestGame g = TestGame.start("config.yml", "language: en\n", "events.yml", "competitive-events:\n  fishing:\n    duration-minutes: 0\n");
        ServerPlayer alex = g.join("Alex", "en_us");
        ServerPlayer bea = g.join("Bea", "es_es");
        assertEquals("Unknown category: nonsense", g.console("/chatgames forcestart nonsense"));
        assertEquals("Player not found: Nobody", g.console("/chatgames rewardtest Nobody"));
        // The error comes back in the Spanish client language of the player who ran the command.
        assertEquals("Jugador no encontrado: Nobody", g.run(bea, "/chatgames stats Nobody"));
        assertEquals("Unknown event: party", g.console("/chatgames events forcestart party"));
        CommandDispatcher<CommandSourceStack> dispatcher = g.server.getCommands().getDispatcher();
        // An interval of 0 makes the dispatcher throw instead of running the command, and the next
        // line checks that config.yml is untouched.
        assertThrows(CommandSyntaxException.class, () -> dispatcher.execute("chatgames setinterval 0", g.server.createCommandSourceStack()));
        assertEquals("language: en\n", read("config.yml"), "an interval below 1 changes nothing");

        // Each admin subcommand must make the dispatcher throw for a plain player's source rather
        // than run; rewardtest is in the list, which is why the inventory stays empty below.
        for (String admin : List.of("start", "stop", "reload", "forcestart math", "setinterval 5", "lang es", "language es", "rewardtest Alex",
                "events start", "events stop", "events status", "events forcestart fishing")) {
            assertThrows(CommandSyntaxException.class, () -> dispatcher.execute("chatgames " + admin, alex.createCommandSourceStack()), admin);
        }
        // status is open to a plain player and returns 1 from the dispatcher.
        assertEquals(1, dispatcher.execute("chatgames status", alex.createCommandSourceStack()));
        assertTrue(g.console("/chatgames status").endsWith("Active game: false (none)"));
        assertTrue(g.console("/chatgames events status").endsWith("Active: none"));
        assertTrue(alex.getInventory().items.isEmpty());

        assertTrue(g.console("/chatgames events forcestart fishing").endsWith("Forced event: fishing"));
        // While the forced fishing event runs, a chat game is refused, and another event gets the
        // general cannot-start reply.
        assertEquals("An event is running; wait for it to end.", g.console("/chatgames forcestart math"));
        assertEquals("The event could not start (disabled, not enough players or one is already running).",
                g.console("/chatgames events forcestart jumping"));
        // This slowTick ends the zero-minute fishing event, so the chat game can be forced next.
        g.slowTick();
        assertTrue(g.console("/chatgames forcestart math").endsWith("Forced game: math"));
        assertEquals("A game is already active.", g.console("/chatgames forcestart trivia"));
        // The block works both ways: a running chat game refuses an event.
        assertEquals("A chat game is running; wait for it to end.", g.console("/chatgames events forcestart jumping"));
    }

    @Test
    void broadcastsRunOncePerLanguageGroupWithOneConsolePass() {
        TestGame g = TestGame.start("config.yml", "language: en\n", "events.yml", NO_EVENTS);
        g.console("/chatgames forcestart math");
        // No player online, so the console gets a single copy in the configured server language.
        assertEquals(1, count(g.server.consoleMessages, "New chat game started"), "nobody online: one copy in the server language");

        // consoleMessages is counted across the restart below, so the English copy from the first
        // round is still there.
        g.restart();
        ServerPlayer ana = g.join("Ana", "es_es");
        // es_MX falls in the same Spanish group as es_es, and each player gets the message once.
        ServerPlayer eva = g.join("Eva", "es_MX");
        g.console("/chatgames forcestart math");
        assertEquals(1, count(ana.messages, "Nuevo juego en el chat"));
        assertEquals(1, count(eva.messages, "Nuevo juego en el chat"));
        assertEquals(1, count(g.server.consoleMessages, "Nuevo juego en el chat"), "no player reads the server language: the console gets the first group");
        // Still one English copy, the one from before the restart: the second round sent the
        // console only the Spanish group.
        assertEquals(1, count(g.server.consoleMessages, "New chat game started"));
    }

    @Test
    void statsAreSavedOnEveryWinReadFromTheirFilesAndTheTopListsFive() {
        // A stats file named notes.json and an empty file under a random UUID sit beside the real
        // ones; the top list below must still be built from the valid files.
        String[] files = {"config.yml", "language: en\n", "events.yml", NO_EVENTS,
                "playerdata/notes.json", "{}", "playerdata/" + UUID.randomUUID() + ".json", ""};
        List<String> all = new ArrayList<>(List.of(files));
        // Sorted, these give 8, 7, 6, then Alex's 4, then 3, so P2 and P1 fall outside the five.
        int[] wins = {1, 2, 3, 7, 6, 8};
        for (int i = 0; i < wins.length; i++) {
            all.addAll(stats("P" + (i + 1), wins[i], "{}"));
        }
        // Alex's file starts with four math wins, keyed by the UUID his join must produce so the
        // game loads it.
        all.addAll(stats("Alex", 4, "{\"MATH\": 4}"));
        TestGame g = TestGame.start(all.toArray(String[]::new));
        ServerPlayer alex = g.join("Alex", "en_us");
        assertEquals("Top players: P6 (8), P4 (7), P5 (6), Alex (4), P3 (3)", g.console("/chatgames top"));

        g.console("/chatgames forcestart fasttype");
        // Winning one fast-type round must rewrite the file at once and update the top list.
        g.say(alex, question(alex).substring("Type: ".length()));
        g.tick();
        assertTrue(read("playerdata/" + alex.getUUID() + ".json").contains("\"gamesWon\": 5"));
        assertEquals("Alex: 5 wins (trivia 0, math 4, unscramble 0, reverse 0, fast type 1, guess 0)", g.console("/chatgames stats Alex"));
        assertEquals("Top players: P6 (8), P4 (7), P5 (6), Alex (5), P3 (3)", g.console("/chatgames top"));
    }

    private static List<String> stats(String name, int wins, String categories) {
        // nameUUIDFromBytes builds a name-based UUID from "OfflinePlayer:" plus the name, so a
        // name always maps to the same file name.
        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        return List.of("playerdata/" + uuid + ".json", "{\"uuid\": \"" + uuid + "\", \"lastKnownName\": \"" + name
                + "\", \"gamesWon\": " + wins + ", \"categoryWins\": " + categories + "}");
    }

    @Test
    void gameFilesAreToppedUpToAHundredOncePerVersion() {
        // Each file starts with the admin's own entry, which must stay first when the file is
        // filled to 100.
        TestGame g = TestGame.start("games/trivia.yml", "entries:\n  - id: 1\n    question: \"Mine?\"\n    answers: [\"yes\"]\n",
                "games/reverse.yml", "entries:\n  - word: \"hola\"\n");
        assertEquals("Mine?", entries("games/trivia.yml").get(0).get("question"));
        // The filled file keeps exactly one entry with id 1.
        assertEquals(1, entries("games/trivia.yml").stream().filter(entry -> Integer.valueOf(1).equals(entry.get("id"))).count(), "no duplicate id");
        assertEquals(100, entries("games/trivia.yml").size());
        assertEquals(100, entries("games/reverse.yml").size());
        assertEquals("hola", entries("games/reverse.yml").get(0).get("word"));

        // With the marker still present, a file cut back to one entry stays at one after a
        // restart.
        write("games/trivia.yml", "entries:\n  - id: 1\n    question: \"Mine?\"\n    answers: [\"yes\"]\n");
        g.restart();
        assertEquals(1, entries("games/trivia.yml").size(), "already topped up for this version");

        // In multiline mode the pattern deletes whole lines "trivia=1" and "trivia_extra=1";
        // without them the next restart fills the file again.
        write("games/defaults_applied.properties", read("games/defaults_applied.properties").replaceAll("(?m)^trivia(_extra)?=1$", ""));
        g.restart();
        assertEquals(100, entries("games/trivia.yml").size(), "a removed marker tops the file up again");
    }
}
