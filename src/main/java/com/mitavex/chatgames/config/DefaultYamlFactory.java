/*
 * Supplies the default contents of the chat-games YAML files as strings: fixed text blocks for
 * config, messages, events and rewards, and generated question banks for the trivia, unscramble,
 * reverse, fast-type and custom trivia games. Each bank has a public method that returns its
 * entries as ordered maps, and a matching *Yaml method that passes them to yamlEntries.
 * yamlEntries writes them under one "entries:" key, with yamlValue quoting every value except
 * numbers. Two methods read classpath resources under /chatgames_lang: per-language message packs
 * with a fallback to the built-in English text, and an optional pipe-separated file of extra
 * trivia. No state is shared, and every call builds a new string or list.
 */
package com.mitavex.chatgames.config;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Final, with a private constructor and only static members, so it serves purely as a holder of
 * factory methods.
 */
public final class DefaultYamlFactory {

    /**
     * Private so that no instance can be created; no method here needs one.
     */
    private DefaultYamlFactory() {}

    /**
     * Default config document. Its category keys (trivia, math, unscramble, reverse, fasttype,
     * guess_number, custom_server_trivia) are the same names that head reward pools in
     * defaultRewardsYaml. The language here is "es", while bundledMessagesYaml falls back to
     * English when a pack is missing.
     */
    public static String defaultConfigYaml() {
        // Incidental indentation is stripped relative to the closing delimiter, so top-level keys
        // land at column 0 and nested keys keep their two-space steps. The delimiter on its own
        // line leaves a trailing newline.
        return """
                enabled: true
                auto-start: true
                language: "es"
                interval-minutes: 10
                answer-time-seconds: 30
                cooldown-seconds-between-games: 10
                broadcast-start: true
                broadcast-win: true
                broadcast-timeout: true
                show-correct-answer-on-timeout: true
                case-sensitive-answers: false
                min-players: 1
                math:
                  min-number: 1
                  max-number: 100
                  allow-addition: true
                  allow-subtraction: true
                  allow-multiplication: true
                  allow-division: false
                guess-number:
                  min: 1
                  max: 50
                categories:
                  trivia:
                    enabled: true
                    weight: 20
                  math:
                    enabled: true
                    weight: 20
                  unscramble:
                    enabled: true
                    weight: 15
                  reverse:
                    enabled: true
                    weight: 15
                  fasttype:
                    enabled: true
                    weight: 15
                  guess_number:
                    enabled: true
                    weight: 10
                  custom_server_trivia:
                    enabled: true
                    weight: 10
                """;
    }

    /**
     * Spanish message set with exactly the same keys and %placeholders% as
     * defaultEnglishMessagesYaml. A key added to one set needs adding to the other for the two to
     * stay interchangeable. bundledMessagesYaml never returns this text, since its fallback is the
     * English set.
     */
    public static String defaultMessagesYaml() {
        return """
                start-title: "&8&m------------------------------------"
                start-line-1: "&6&l[ChatGames] &eNuevo juego en el chat"
                start-line-2: "&7Categoria: &b%category%"
                start-line-3: "&f%question%"
                start-line-4: "&7Responde en &a%time% segundos"
                start-footer: "&8&m------------------------------------"
                winner-title: "&8&m------------------------------------"
                winner-line-1: "&6&l[ChatGames] &aTenemos ganador"
                winner-line-2: "&fRespondio primero &b%player% &fen &a%timeout% segundos"
                winner-line-3: "&7Respuesta correcta: &f%answer%"
                winner-line-4: "&7Premio: &e%reward%"
                winner-footer: "&8&m------------------------------------"
                timeout-title: "&8&m------------------------------------"
                timeout-line-1: "&6&l[ChatGames] &cNadie gano esta vez"
                timeout-line-2: "&7Que lastima, pero habra mas juegos. &eAtento"
                timeout-line-3: "&7La respuesta correcta era: &f%answer%"
                timeout-footer: "&8&m------------------------------------"
                no-permission: "&cNo tienes permiso para usar este comando."
                reload-success: "&aMitavex ChatGames se ha recargado correctamente."
                forced-category: "&eCategoria forzada: &b%category%"
                next-game: "&7Proximo juego en &a%time% segundos"
                status-line: "&7Activo: &a%enabled% &8| &7Auto: &b%auto% &8| &7Intervalo: &e%interval% min &8| &7Siguiente: &a%time%s &8| &7Juego activo: &f%category%"
                event-bounty-start-title: "&8&m------------------------------------"
                event-bounty-start-line-1: "&c&l[Caza Mayor] &fObjetivo marcado: &e%target%"
                event-bounty-start-line-2: "&7Mundo: &b%world% &8| &7Pos: &f%x%, %y%, %z%"
                event-bounty-start-line-3: "&7Tienes &c%time% min &7para matarlo."
                event-bounty-start-line-4: "&7Premio por matar: &a%reward%"
                event-bounty-start-line-5: "&7Premio por sobrevivir: &e%survival_reward%"
                event-bounty-start-footer: "&8&m------------------------------------"
                event-bounty-update-line-1: "&6&l[Caza Mayor] &7Nueva ubicacion de &e%target%"
                event-bounty-update-line-2: "&7Mundo: &b%world% &8| &7Pos: &f%x%, %y%, %z%"
                event-bounty-win-title: "&8&m------------------------------------"
                event-bounty-win-line-1: "&a&l[Caza Mayor] &f%player% elimino a &c%target%"
                event-bounty-win-line-2: "&7Recompensa: &e%reward%"
                event-bounty-win-footer: "&8&m------------------------------------"
                event-bounty-survive-title: "&8&m------------------------------------"
                event-bounty-survive-line-1: "&b&l[Caza Mayor] &f%target% sobrevivio al evento"
                event-bounty-survive-line-2: "&7Recompensa: &e%reward%"
                event-bounty-survive-footer: "&8&m------------------------------------"
                event-status-line: "&7Events activo: &a%enabled% &8| &7Auto: &b%auto% &8| &7Proximo: &e%time%s &8| &7Evento activo: &f%event%"
                event-score-start-title: "&8&m------------------------------------"
                event-score-start-line-1: "&d&l[Evento] &fComenzo &b%event%"
                event-score-start-line-2: "&7Duracion: &a%time% min"
                event-score-start-line-3: "&7Objetivo: &f%objective%"
                event-score-start-footer: "&8&m------------------------------------"
                event-score-end-title: "&8&m------------------------------------"
                event-score-end-line-1: "&6&l[Evento] &fFinalizo &b%event%"
                event-score-end-line-2: "&e1. %top1%"
                event-score-end-line-3: "&72. %top2%"
                event-score-end-line-4: "&63. %top3%"
                event-score-end-footer: "&8&m------------------------------------"
                """;
    }

    /**
     * Localized defaults shipped with the mod. Falls back to English when no bundled
     * pack exists for the key.
     */
    public static String bundledMessagesYaml(String languageKey) {
        // Builds the path from the key verbatim, so "es" becomes
        // "/chatgames_lang/messages_es.yml". The leading slash makes Class.getResourceAsStream
        // resolve from the classpath root rather than from this class's package. A null key
        // becomes "messages_null.yml" through string concatenation.
        String resource = "/chatgames_lang/messages_" + languageKey + ".yml";
        // Try-with-resources accepts a null resource and simply skips closing it, so a missing
        // pack needs no separate close handling.
        try (InputStream stream = DefaultYamlFactory.class.getResourceAsStream(resource)) {
            if (stream != null) {
                // Reads the whole pack in one call and decodes it as UTF-8 whatever the platform
                // default charset is.
                return new String(stream.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException ignored) {
        }
        // Reached both when no pack exists and when reading throws an IOException, which is
        // swallowed. Callers therefore cannot tell a missing pack from a failed read.
        return defaultEnglishMessagesYaml();
    }

    /**
     * English message set, returned whenever bundledMessagesYaml cannot load a pack. It keeps the
     * same keys and placeholders as the Spanish defaults.
     */
    public static String defaultEnglishMessagesYaml() {
        return """
                start-title: "&8&m------------------------------------"
                start-line-1: "&6&l[ChatGames] &eNew chat game started"
                start-line-2: "&7Category: &b%category%"
                start-line-3: "&f%question%"
                start-line-4: "&7Answer in &a%time% seconds"
                start-footer: "&8&m------------------------------------"
                winner-title: "&8&m------------------------------------"
                winner-line-1: "&6&l[ChatGames] &aWe have a winner"
                winner-line-2: "&fFirst answer by &b%player% &fin &a%timeout% seconds"
                winner-line-3: "&7Correct answer: &f%answer%"
                winner-line-4: "&7Reward: &e%reward%"
                winner-footer: "&8&m------------------------------------"
                timeout-title: "&8&m------------------------------------"
                timeout-line-1: "&6&l[ChatGames] &cNobody won this round"
                timeout-line-2: "&7Better luck next time. &eStay ready"
                timeout-line-3: "&7The correct answer was: &f%answer%"
                timeout-footer: "&8&m------------------------------------"
                no-permission: "&cYou do not have permission to use this command."
                reload-success: "&aMitavex ChatGames has been reloaded."
                forced-category: "&eForced category: &b%category%"
                next-game: "&7Next game in &a%time% seconds"
                status-line: "&7Enabled: &a%enabled% &8| &7Auto: &b%auto% &8| &7Interval: &e%interval% min &8| &7Next: &a%time%s &8| &7Active game: &f%category%"
                event-bounty-start-title: "&8&m------------------------------------"
                event-bounty-start-line-1: "&c&l[Bounty Hunter] &fTarget marked: &e%target%"
                event-bounty-start-line-2: "&7World: &b%world% &8| &7Pos: &f%x%, %y%, %z%"
                event-bounty-start-line-3: "&7You have &c%time% min &7to kill the target."
                event-bounty-start-line-4: "&7Kill reward: &a%reward%"
                event-bounty-start-line-5: "&7Survival reward: &e%survival_reward%"
                event-bounty-start-footer: "&8&m------------------------------------"
                event-bounty-update-line-1: "&6&l[Bounty Hunter] &7New location for &e%target%"
                event-bounty-update-line-2: "&7World: &b%world% &8| &7Pos: &f%x%, %y%, %z%"
                event-bounty-win-title: "&8&m------------------------------------"
                event-bounty-win-line-1: "&a&l[Bounty Hunter] &f%player% eliminated &c%target%"
                event-bounty-win-line-2: "&7Reward: &e%reward%"
                event-bounty-win-footer: "&8&m------------------------------------"
                event-bounty-survive-title: "&8&m------------------------------------"
                event-bounty-survive-line-1: "&b&l[Bounty Hunter] &f%target% survived the event"
                event-bounty-survive-line-2: "&7Reward: &e%reward%"
                event-bounty-survive-footer: "&8&m------------------------------------"
                event-status-line: "&7Events enabled: &a%enabled% &8| &7Auto: &b%auto% &8| &7Next: &e%time%s &8| &7Active event: &f%event%"
                event-score-start-title: "&8&m------------------------------------"
                event-score-start-line-1: "&d&l[Event] &fStarted &b%event%"
                event-score-start-line-2: "&7Duration: &a%time% min"
                event-score-start-line-3: "&7Objective: &f%objective%"
                event-score-start-footer: "&8&m------------------------------------"
                event-score-end-title: "&8&m------------------------------------"
                event-score-end-line-1: "&6&l[Event] &fFinished &b%event%"
                event-score-end-line-2: "&e1. %top1%"
                event-score-end-line-3: "&72. %top2%"
                event-score-end-line-4: "&63. %top3%"
                event-score-end-footer: "&8&m------------------------------------"
                """;
    }

    /**
     * Default events document. The pool names "bounty_hunter_killer" and "bounty_hunter_survivor"
     * match top-level pool keys in defaultRewardsYaml, so renaming one side means renaming the
     * other. Each of the seven competitive events carries enabled, weight, duration-minutes and
     * min-players.
     */
    public static String defaultEventsYaml() {
        return """
                enabled: true
                auto-start: true
                interval-minutes: 30
                overlap-delay-minutes: 3
                min-players: 6
                pause-chatgames-during-events: false
                bounty-hunter:
                  enabled: true
                  duration-minutes: 16
                  broadcast-location-every-minutes: 1
                  min-players: 3
                  killer-reward-pool: "bounty_hunter_killer"
                  survivor-reward-pool: "bounty_hunter_survivor"
                competitive-events:
                  fishing:
                    enabled: true
                    weight: 12
                    duration-minutes: 10
                    min-players: 2
                  jumping:
                    enabled: true
                    weight: 10
                    duration-minutes: 8
                    min-players: 2
                  killing_mobs:
                    enabled: true
                    weight: 12
                    duration-minutes: 10
                    min-players: 2
                  crafting:
                    enabled: true
                    weight: 8
                    duration-minutes: 8
                    min-players: 2
                  farmer:
                    enabled: true
                    weight: 8
                    duration-minutes: 8
                    min-players: 2
                  digging_ore:
                    enabled: true
                    weight: 8
                    duration-minutes: 10
                    min-players: 2
                  damage:
                    enabled: true
                    weight: 8
                    duration-minutes: 8
                    min-players: 2
                """;
    }

    /**
     * Default reward pools: one per chat-game category, a "default" pool, the two bounty pools
     * named in defaultEventsYaml, and wallet_showcase. Each pool has a mode, a rewards-to-give
     * count and a list of rewards whose fields depend on the type. wallet_normal, wallet_vip and
     * xp carry a quoted value, while item carries an item id and an amount. The leading # lines
     * are YAML comments and are written out as part of the default.
     */
    public static String defaultRewardsYaml() {
        return """
                # Tip opcional:
                # Las recompensas wallet_* pagan en la economia de Mitavex API
                # (Mitavex Wallet u otro mod de economia). Sin economia se saltan.
                #   - type: wallet_normal
                #     chance: 100
                #     value: "250"
                #   - type: wallet_vip
                #     chance: 100
                #     value: "2"
                # Con Mitavex Wallet instalado, sus monedas fisicas van como type: item, por ejemplo:
                #   - type: item
                #     chance: 100
                #     item: "nicktalewallet:copper_coin"
                #     amount: 8
                default:
                  mode: "random"
                  rewards-to-give: 1
                  rewards:
                    - type: wallet_normal
                      chance: 45
                      value: "120"
                    - type: xp
                      chance: 25
                      value: "4"
                    - type: item
                      chance: 20
                      item: "minecraft:emerald"
                      amount: 2
                    - type: item
                      chance: 10
                      item: "minecraft:gold_ingot"
                      amount: 3
                trivia:
                  mode: "random"
                  rewards-to-give: 1
                  rewards:
                    - type: wallet_normal
                      chance: 55
                      value: "220"
                    - type: xp
                      chance: 20
                      value: "5"
                    - type: item
                      chance: 20
                      item: "minecraft:emerald"
                      amount: 4
                    - type: wallet_vip
                      chance: 5
                      value: "1"
                math:
                  mode: "random"
                  rewards-to-give: 1
                  rewards:
                    - type: wallet_normal
                      chance: 55
                      value: "180"
                    - type: xp
                      chance: 30
                      value: "4"
                    - type: item
                      chance: 15
                      item: "minecraft:iron_ingot"
                      amount: 6
                unscramble:
                  mode: "random"
                  rewards-to-give: 1
                  rewards:
                    - type: wallet_normal
                      chance: 50
                      value: "200"
                    - type: item
                      chance: 25
                      item: "minecraft:emerald"
                      amount: 4
                    - type: xp
                      chance: 20
                      value: "4"
                    - type: item
                      chance: 20
                      item: "minecraft:gold_ingot"
                      amount: 5
                    - type: wallet_vip
                      chance: 5
                      value: "1"
                reverse:
                  mode: "random"
                  rewards-to-give: 1
                  rewards:
                    - type: wallet_normal
                      chance: 50
                      value: "190"
                    - type: item
                      chance: 25
                      item: "minecraft:redstone"
                      amount: 12
                    - type: xp
                      chance: 20
                      value: "4"
                    - type: item
                      chance: 5
                      item: "minecraft:golden_apple"
                      amount: 1
                fasttype:
                  mode: "random"
                  rewards-to-give: 1
                  rewards:
                    - type: wallet_normal
                      chance: 55
                      value: "210"
                    - type: xp
                      chance: 25
                      value: "5"
                    - type: item
                      chance: 20
                      item: "minecraft:emerald"
                      amount: 3
                guess_number:
                  mode: "random"
                  rewards-to-give: 1
                  rewards:
                    - type: wallet_normal
                      chance: 55
                      value: "230"
                    - type: xp
                      chance: 25
                      value: "5"
                    - type: item
                      chance: 15
                      item: "minecraft:amethyst_shard"
                      amount: 8
                    - type: wallet_vip
                      chance: 5
                      value: "1"
                custom_server_trivia:
                  mode: "random"
                  rewards-to-give: 1
                  rewards:
                    - type: wallet_normal
                      chance: 45
                      value: "260"
                    - type: xp
                      chance: 25
                      value: "6"
                    - type: item
                      chance: 20
                      item: "minecraft:diamond"
                      amount: 1
                    - type: wallet_vip
                      chance: 10
                      value: "1"
                bounty_hunter_killer:
                  mode: "random"
                  rewards-to-give: 2
                  rewards:
                    - type: wallet_normal
                      chance: 45
                      value: "550"
                    - type: item
                      chance: 20
                      item: "minecraft:diamond"
                      amount: 3
                    - type: xp
                      chance: 20
                      value: "8"
                    - type: wallet_vip
                      chance: 10
                      value: "1"
                bounty_hunter_survivor:
                  mode: "random"
                  rewards-to-give: 1
                  rewards:
                    - type: wallet_normal
                      chance: 70
                      value: "275"
                    - type: xp
                      chance: 20
                      value: "6"
                    - type: item
                      chance: 10
                      item: "minecraft:golden_apple"
                      amount: 2
                wallet_showcase:
                  mode: "random"
                  rewards-to-give: 2
                  rewards:
                    - type: wallet_normal
                      chance: 80
                      value: "300"
                    - type: wallet_vip
                      chance: 15
                      value: "1"
                    - type: item
                      chance: 5
                      item: "minecraft:golden_apple"
                      amount: 2
                """;
    }

    /**
     * Serializes only the 120 built-in entries; extraTriviaEntries is a separate list and is not
     * merged in here.
     */
    public static String defaultTriviaYaml() {
        return yamlEntries(defaultTriviaEntries());
    }

    /**
     * Serializes 100 generated words, each with its scrambled form and difficulty.
     */
    public static String defaultUnscrambleYaml() {
        return yamlEntries(defaultUnscrambleEntries());
    }

    /**
     * Serializes 100 entries that carry only a word.
     */
    public static String defaultReverseYaml() {
        return yamlEntries(defaultReverseEntries());
    }

    /**
     * Serializes 100 sentences stored under the key text.
     */
    public static String defaultFastTypeYaml() {
        return yamlEntries(defaultFastTypeEntries());
    }

    /**
     * Serializes 100 entries with ids 1 to 100. Ids restart at 1 in each bank, so they overlap
     * with the trivia ids.
     */
    public static String defaultCustomServerTriviaYaml() {
        return yamlEntries(defaultCustomServerTriviaEntries());
    }

    /**
     * Reads bundled trivia lines in the form `question|answer|...`; lines without an
     * answer or with a blank question are skipped.
     */
    public static List<Map<String, Object>> extraTriviaEntries() {
        // A mutable list, so the same instance can be returned early, filled line by line, or
        // returned empty after a failure.
        List<Map<String, Object>> entries = new ArrayList<>();
        // The absolute path resolves from the classpath root, in the same folder as the message
        // packs.
        try (InputStream stream = DefaultYamlFactory.class.getResourceAsStream("/chatgames_lang/trivia_extra.txt")) {
            // A missing resource yields an empty list rather than an exception.
            if (stream == null) {
                return entries;
            }
            String text = new String(stream.readAllBytes(), StandardCharsets.UTF_8);
            // \R matches any line-break sequence (\n, \r\n or \r), so files with either line
            // ending split the same way. Trailing empty lines are dropped by split.
            for (String line : text.split("\\R")) {
                // The pipe is escaped because split takes a regex. Split also drops trailing empty
                // strings, so "question|" gives one part and is skipped, while "question||yes"
                // keeps an empty answer between the pipes.
                String[] parts = line.split("\\|");
                // A line made only of pipes splits into an empty array, so the length test must
                // run first or parts[0] would throw. An empty line gives one empty part and fails
                // the length test; a line like "  |a" is caught by isBlank.
                if (parts.length < 2 || parts[0].isBlank()) continue;
                // Every part after the first pipe becomes an answer, so "Capital of
                // France?|paris|Paris" yields the answers ["paris", "Paris"]. Answers keep their
                // surrounding spaces, unlike the question.
                String[] answers = new String[parts.length - 1];
                System.arraycopy(parts, 1, answers, 0, answers.length);
                // Every extra entry gets id 0, so ids do not tell these entries apart.
                entries.add(trivia(0, parts[0].trim(), answers));
            }
        } catch (IOException ignored) {
        }
        // Reached both on success and after an IOException. A failure inside readAllBytes happens
        // before any parsing, so it leaves the list empty.
        return entries;
    }

    public static List<Map<String, Object>> defaultTriviaEntries() {
        List<Map<String, Object>> entries = new ArrayList<>();
        // One counter is shared across all six groups, so ids run without gaps. Capitals get 1-20,
        // facts 21-40, the game questions 41-60, and the three arithmetic groups 61-80, 81-100 and
        // 101-120.
        int id = 1;
        // Each pair holds a country and then its answer; the question text is built around the
        // country name.
        String[][] capitals = {
                {"Chile","santiago"},{"Argentina","buenos aires"},{"Peru","lima"},{"Bolivia","sucre"},{"Brasil","brasilia"},
                {"Uruguay","montevideo"},{"Paraguay","asuncion"},{"Ecuador","quito"},{"Colombia","bogota"},
                {"Venezuela","caracas"},{"Mexico","ciudad de mexico"},{"Espana","madrid"},{"Francia","paris"},
                {"Italia","roma"},{"Alemania","berlin"},{"Portugal","lisboa"},{"Canada","ottawa"},
                {"Australia","canberra"},{"Japon","tokio"},{"China","pekin"}
        };
        // For example, {"Peru","lima"} is the third pair, so it becomes id 3 with "Cual es la
        // capital de Peru?" and the answers ["lima"].
        for (String[] pair : capitals) {
            entries.add(trivia(id++, "Cual es la capital de " + pair[0] + "?", pair[1]));
        }
        String[][] facts = {
                {"Cuantos dias tiene una semana?", "7"}, {"Cuantos meses tiene un anio?", "12"},
                {"Cuantos minutos tiene una hora?", "60"}, {"Cuantos segundos tiene un minuto?", "60"},
                {"Cuantos lados tiene un triangulo?", "3"}, {"Cuantos lados tiene un cuadrado?", "4"},
                {"Cual es el planeta rojo?", "marte"}, {"Que estrella ilumina la Tierra?", "sol"},
                {"Como se llama el satelite de la Tierra?", "luna"}, {"Cuantos continentes hay?", "7"},
                {"Que animal dice miau?", "gato"}, {"Que animal dice guau?", "perro"},
                {"Que color resulta de azul y amarillo?", "verde"}, {"Que metal precioso es amarillo?", "oro"},
                {"Que idioma se habla en Brasil?", "portugues"}, {"Que idioma se habla en Japon?", "japones"},
                {"Que gas respiramos para vivir?", "oxigeno"}, {"Cuantos oceanos hay?", "5"},
                {"En que estacion caen las hojas?", "otono"}, {"Que instrumento sirve para ver la hora?", "reloj"}
        };
        // Only column 1 is passed as the answer, so any extra column in a fact row would be
        // ignored.
        for (String[] row : facts) entries.add(trivia(id++, row[0], row[1]));
        // Rows vary in length: column 0 is the question and every later column is an accepted
        // answer.
        String[][] mc = {
                {"Que mob explota al acercarse?", "creeper"}, {"Que dimension se accede con obsidiana y fuego?", "nether"},
                {"Que item usas para pescar?", "cana de pescar", "cana"}, {"Que herramienta rompe piedra rapido?", "pico"},
                {"Que herramienta rompe madera rapido?", "hacha"}, {"Que herramienta rompe tierra rapido?", "pala"},
                {"Que bloque sirve para dormir?", "cama"}, {"Que material hace una yunque?", "hierro"},
                {"Que item domestica un lobo?", "hueso", "huesos"}, {"Que planta del Nether sirve para pociones?", "verruga del nether", "nether wart"},
                {"Que mob aparece si no duermes?", "phantom", "fantasma"}, {"Que bloque rebota y evita dano?", "slime", "bloque de slime"},
                {"Que item enciende el portal del Nether?", "pedernal y acero", "mechero"}, {"Que mob vive en el End principal?", "ender dragon", "dragon del end"},
                {"Que material supera al diamante?", "netherite"}, {"Que mineral sirve para una mesa de encantamientos?", "diamante", "diamantes"},
                {"Que bloque brilla en monumentos oceanicos?", "linterna marina"}, {"Que item evita morir una vez?", "totem", "totem de inmortalidad"},
                {"Que mesa mejora herramientas a netherite?", "mesa de herreria", "smithing table"}, {"Que bloque cae si no tiene soporte?", "arena"}
        };
        // copyFrom(row, 1) drops the question, so {"Que item usas para pescar?", "cana de pescar",
        // "cana"} gives the answers ["cana de pescar", "cana"].
        for (String[] row : mc) entries.add(trivia(id++, row[0], copyFrom(row, 1)));
        // n runs from 1 to 20, from "Cuanto es 1 + 10?" answering "11" up to "20 + 10" answering
        // "30".
        for (int n = 1; n <= 20; n++) entries.add(trivia(id++, "Cuanto es " + n + " + 10?", String.valueOf(n + 10)));
        // n runs from 15 to 34, so results stay positive: 15 - 5 = 10 through 34 - 5 = 29.
        for (int n = 15; n <= 34; n++) entries.add(trivia(id++, "Cuanto es " + n + " - 5?", String.valueOf(n - 5)));
        // n runs from 2 to 21, so the answers go from "4" to "42".
        for (int n = 2; n <= 21; n++) entries.add(trivia(id++, "Cuanto es " + n + " x 2?", String.valueOf(n * 2)));
        return entries;
    }

    /**
     * The nested loop, with material outer, gives 10 × 10 = 100 concatenated words in the order
     * diamondsword, diamondpickaxe, and so on up to amethystfurnace.
     */
    public static List<Map<String, Object>> defaultUnscrambleEntries() {
        List<Map<String, Object>> entries = new ArrayList<>();
        String[] materials = {"diamond", "emerald", "redstone", "netherite", "iron", "gold", "copper", "lapis", "quartz", "amethyst"};
        String[] objects = {"sword", "pickaxe", "beacon", "portal", "helmet", "village", "zombie", "creeper", "shovel", "furnace"};
        for (String material : materials) for (String object : objects) {
            String word = material + object;
            // For example, "diamondsword" (12 letters) scrambles to "idmanosdowdr" and is rated
            // medium.
            entries.add(wordEntry(word, scramble(word), difficulty(word)));
        }
        return entries;
    }

    /**
     * Joins each adjective to each noun, giving 100 words from "rapidodragon" to "profundominero";
     * only the forward word is stored.
     */
    public static List<Map<String, Object>> defaultReverseEntries() {
        List<Map<String, Object>> entries = new ArrayList<>();
        String[] adjectives = {"rapido","fuerte","brillante","oscuro","antiguo","magico","salvaje","feroz","dorado","profundo"};
        String[] nouns = {"dragon","portal","castillo","servidor","evento","tesoro","bosque","oceano","guardian","minero"};
        for (String adjective : adjectives) for (String noun : nouns) entries.add(singleWord(adjective + noun));
        return entries;
    }

    /**
     * Joins each subject to each action with one space, giving 100 sentences such as "El servidor
     * empieza con energia."
     */
    public static List<Map<String, Object>> defaultFastTypeEntries() {
        List<Map<String, Object>> entries = new ArrayList<>();
        String[] subjects = {"El servidor","La mina","El evento","La ronda","El top","La base","El portal","La armadura","El premio","La aventura"};
        String[] actions = {"empieza con energia.","exige reflejos rapidos.","premia la constancia.","se juega hasta el final.","cambia en cada segundo.","guarda buenos recursos.","abre nuevos caminos.","mejora con practica.","siempre se celebra.","hoy se siente intensa."};
        for (String subject : subjects) for (String action : actions) entries.add(text(subject + " " + action));
        return entries;
    }

    /**
     * Question and answer come from the same index, so entry 7 asks "Pregunta personalizada del
     * servidor #7?" with the answer "respuesta7".
     */
    public static List<Map<String, Object>> defaultCustomServerTriviaEntries() {
        List<Map<String, Object>> entries = new ArrayList<>();
        for (int i = 1; i <= 100; i++) entries.add(trivia(i, "Pregunta personalizada del servidor #" + i + "?", "respuesta" + i));
        return entries;
    }

    /**
     * LinkedHashMap keeps insertion order, which yamlEntries depends on. id is put first so it is
     * written inline after the dash, and answers last so it is written as a nested list.
     */
    private static Map<String, Object> trivia(int id, String question, String... answers) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("id", id);
        map.put("question", question);
        // List.of gives an unmodifiable list and rejects null elements, so a null answer throws a
        // NullPointerException here.
        map.put("answers", List.of(answers));
        return map;
    }

    /**
     * Insertion order puts word first, so yamlEntries writes it on the dash line and the other two
     * fields below it.
     */
    private static Map<String, Object> wordEntry(String word, String scrambled, String difficulty) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("word", word);
        map.put("scrambled", scrambled);
        map.put("difficulty", difficulty);
        return map;
    }

    /**
     * Single-key map used by the reverse bank.
     */
    private static Map<String, Object> singleWord(String word) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("word", word);
        return map;
    }

    /**
     * Single-key map used by the fast-type bank.
     */
    private static Map<String, Object> text(String value) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("text", value);
        return map;
    }

    /**
     * Returns the tail of values from start onward. A start equal to the length gives an empty
     * array, and a start beyond it makes the negative array size throw.
     */
    private static String[] copyFrom(String[] values, int start) {
        String[] out = new String[values.length - start];
        System.arraycopy(values, start, out, 0, out.length);
        return out;
    }

    /**
     * Thresholds apply to total length: "ironsword" (9) is easy, "diamondpickaxe" (14) is medium
     * and "netheritepickaxe" (16) is hard.
     */
    private static String difficulty(String word) {
        return word.length() <= 10 ? "easy" : word.length() <= 14 ? "medium" : "hard";
    }

    // Swaps adjacent character pairs; falls back to reversing when that leaves the word unchanged.
    private static String scramble(String word) {
        char[] chars = word.toCharArray();
        // Steps by two and stops before the last index, so an odd-length word keeps its final
        // character: "ironsword" becomes "rinowsrod".
        for (int i = 0; i < chars.length - 1; i += 2) {
            char tmp = chars[i]; chars[i] = chars[i + 1]; chars[i + 1] = tmp;
        }
        String result = new String(chars);
        // The swap leaves a word unchanged only when every swapped pair holds the same letter
        // ignoring case, such as "aabb"; the reversed word is then used instead. For empty or
        // one-letter input, both forms equal the input.
        return result.equalsIgnoreCase(word) ? new StringBuilder(word).reverse().toString() : result;
    }

    /**
     * Output depends on each map's insertion order and on its first field being a scalar.
     */
    private static String yamlEntries(List<Map<String, Object>> entries) {
        // With no entries, the result is just this header line with no items under it.
        StringBuilder builder = new StringBuilder("entries:\n");
        for (Map<String, Object> entry : entries) {
            // Each map becomes one YAML sequence item. Its first field sits on the dash line, so
            // later fields are indented four spaces to line up with it.
            builder.append("  -");
            boolean first = true;
            // For example, trivia(3, "Cual es la capital de Peru?", "lima") is written as "  - id:
            // 3", then "    question: "Cual es la capital de Peru?"", then "    answers:" and "
            // - "lima"".
            for (Map.Entry<String, Object> field : entry.entrySet()) {
                // The first field always goes through yamlValue, so a list placed first would come
                // out as one quoted string of its toString form rather than a nested list.
                if (first) {
                    builder.append(" ").append(field.getKey()).append(": ").append(yamlValue(field.getValue())).append("\n");
                    first = false;
                } else if (field.getValue() instanceof List<?> list) {
                    builder.append("    ").append(field.getKey()).append(":\n");
                    for (Object value : list) {
                        builder.append("      - ").append(yamlValue(value)).append("\n");
                    }
                } else {
                    // Any other non-first field is a scalar on one line at the same four-space
                    // indent.
                    builder.append("    ").append(field.getKey()).append(": ").append(yamlValue(field.getValue())).append("\n");
                }
            }
        }
        return builder.toString();
    }

    /**
     * Numbers are written bare so ids stay numeric. Everything else, including booleans and null
     * (written as "null"), becomes a double-quoted string.
     */
    private static String yamlValue(Object value) {
        if (value instanceof Number) {
            return String.valueOf(value);
        }
        // Backslashes are doubled before quotes are escaped; the reverse order would also double
        // the backslash added for each quote. For example, a"b\c becomes "a\"b\\c".
        return "\"" + String.valueOf(value).replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
