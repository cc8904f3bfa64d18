/*
 * Holds two parallel key-to-text tables, Spanish and English, plus native language names, all
 * filled once in the static block. Every entry goes through put, so both tables always hold the
 * same key set. t resolves a key in three steps: "lang.name" comes from the language-name table;
 * Spanish is used only for ES; everything else reads the English table, falling back to the key
 * itself. String.format runs only when arguments are passed. all repeats t once for each
 * ModLanguage constant with the same arguments.
 */
package com.mitavex.chatgames.util;

import com.mitavex.chatgames.config.ModLanguage;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Built-in texts for commands, HUD lines, game prompts and reward descriptions. Spanish and
 * English hold every key; any other language falls back to English, and an unknown key to itself.
 */
public final class Tr {
    /**
     * Written only by put, so its key set always matches ENGLISH.
     */
    private static final Map<String, String> SPANISH = new HashMap<>();
    private static final Map<String, String> ENGLISH = new HashMap<>();
    /**
     * Read only for the "lang.name" key. A language without an entry here gets the literal
     * "lang.name" from t, because that key is in neither text table.
     */
    private static final Map<ModLanguage, String> LANGUAGE_NAMES = new EnumMap<>(ModLanguage.class);

    static {
        // Command replies; each %s is filled by String.format, so callers must pass exactly as
        // many arguments as there are %s.
        put("cmd.auto.start", "Juegos automaticos activados.", "Automatic chat games started.");
        put("cmd.auto.stop", "Juegos automaticos detenidos.", "Automatic chat games stopped.");
        put("cmd.reload", "Configuracion recargada.", "Configuration reloaded.");
        put("cmd.unknowncat", "Categoria desconocida: %s", "Unknown category: %s");
        put("cmd.eventrunning", "Hay un evento en curso; espera a que termine.", "An event is running; wait for it to end.");
        put("cmd.gameactive", "Ya hay un juego activo.", "A game is already active.");
        put("cmd.forced", "Juego forzado: %s", "Forced game: %s");
        put("cmd.interval", "Intervalo cambiado a %s minutos.", "Interval set to %s minutes.");
        put("cmd.langchanged", "Idioma cambiado a %s.", "Language changed to %s.");
        put("cmd.noplayer", "Jugador no encontrado: %s", "Player not found: %s");
        put("cmd.events.start", "Eventos automaticos activados.", "Automatic events started.");
        put("cmd.events.stop", "Eventos automaticos detenidos.", "Automatic events stopped.");
        put("cmd.unknownevent", "Evento desconocido: %s", "Unknown event: %s");
        put("cmd.gamerunning", "Hay un juego de chat activo; espera a que termine.", "A chat game is running; wait for it to end.");
        put("cmd.eventfail", "No se pudo iniciar el evento (desactivado, faltan jugadores o ya hay uno activo).",
                "The event could not start (disabled, not enough players or one is already running).");
        put("cmd.eventforced", "Evento forzado: %s", "Forced event: %s");

        // Takes six arguments. "%ss" prints the value followed by a literal s, so 45 gives "Next:
        // 45s".
        put("game.status", "Activado: %s | Auto: %s | Intervalo: %s min | Proximo: %ss | Juego activo: %s (%s)",
                "Enabled: %s | Auto: %s | Interval: %s min | Next: %ss | Active game: %s (%s)");
        put("game.next", "Proximo juego en %s segundos.", "Next game in %s seconds.");
        // Takes eight arguments: the name, the total, then one count per category in the order
        // written.
        put("game.stats", "%s: %s victorias (trivia %s, matematicas %s, palabra %s, reves %s, escritura %s, numero %s)",
                "%s: %s wins (trivia %s, math %s, unscramble %s, reverse %s, fast type %s, guess %s)");
        put("game.top", "Mejores jugadores: %s", "Top players: %s");
        put("game.top.empty", "Aun no hay ganadores.", "No winners yet.");
        put("game.rewardtest", "Recompensa de prueba para %s: %s", "Test reward for %s: %s");
        put("game.reward.surprise", "Sorpresa", "Surprise");
        put("game.reward.preview", "Premio: %s", "Reward: %s");
        put("game.mode", "Responde en el chat", "Answer in chat");
        put("game.case", "Mayusculas: %s", "Letter case: %s");
        put("game.case.exact", "exactas", "exact");
        put("game.case.ignore", "se ignoran", "ignored");
        put("game.footer", "Gana la primera respuesta correcta", "First correct answer wins");
        put("game.coins", "%s monedas", "%s coins");
        put("game.vipcoins", "%s monedas VIP", "%s VIP coins");
        put("game.command", "Premio especial", "Special reward");
        put("game.noreward", "Sin premio", "No reward");

        put("gen.fasttype", "Escribe: %s", "Type: %s");
        put("gen.guess", "Adivina el numero entre %s y %s", "Guess the number between %s and %s");
        put("gen.reverse", "Escribe al reves: %s", "Write backwards: %s");
        put("gen.solve", "Resuelve: %s", "Solve: %s");
        put("gen.unscramble", "Ordena la palabra: %s", "Unscramble: %s");

        // The msg.* and footer texts carry &-codes and %name% tokens rather than format
        // specifiers. They must be fetched with no arguments; String.format would reject "%p" or
        // "%t" as conversions. "%time%s" ends in a literal s once the token is replaced, so 4
        // gives "won in 4s".
        put("msg.play", "&7Escribe tu respuesta en el chat.", "&7Type your answer in chat.");
        put("msg.won", "&a%player% gano en %time%s.", "&a%player% won in %time%s.");
        put("msg.timeout", "&7Pronto empieza otra ronda.", "&7Another round starts soon.");

        put("event.start.footer", "&7Mira tu progreso en el HUD.", "&7Check your progress on the HUD.");
        put("event.end.footer", "&7Gracias por participar.", "&7Thanks for taking part.");
        put("event.bounty.start.footer", "&7Sigue al objetivo en el HUD.", "&7Track the target on the HUD.");
        put("event.bounty.win.footer", "&a%player% cobro la recompensa por %target%.", "&a%player% claimed the bounty on %target%.");
        put("event.bounty.survive.footer", "&b%target% termino la caza.", "&b%target% is out of the hunt.");
        put("event.cancelled", "Evento cancelado", "Event cancelled");
        put("event.nobody", "Nadie", "Nobody");
        put("event.nowinner", "Sin ganador", "No winner");
        put("event.next", "Proximo evento en %s segundos.", "Next event in %s seconds.");
        put("event.status", "Eventos: %s | Auto: %s | Jugadores: %s/%s | Proximo: %ss | Activo: %s",
                "Events: %s | Auto: %s | Players: %s/%s | Next: %ss | Active: %s");
        // The default entry is the catch-all objective text for events without a dedicated line.
        put("event.objective.fishing", "Pesca todo lo que puedas", "Fish as many items as you can");
        put("event.objective.jumping", "Salta todo lo que puedas", "Jump as often as you can");
        put("event.objective.killing", "Mata la mayor cantidad de mobs", "Kill as many mobs as you can");
        put("event.objective.crafting", "Craftea todo lo que puedas", "Craft as many items as you can");
        put("event.objective.farming", "Cosecha cultivos maduros", "Harvest ripe crops");
        put("event.objective.mining", "Pica la mayor cantidad de menas", "Mine as many ores as you can");
        put("event.objective.damage", "Inflige el mayor dano posible", "Deal as much damage as you can");
        put("event.objective.default", "Consigue la mayor puntuacion", "Get the highest score");

        put("hud.target", "Objetivo: %s", "Target: %s");
        put("hud.world", "Mundo: %s", "World: %s");
        put("hud.coords", "Pos: %s", "Pos: %s");
        put("hud.self", "Eres el objetivo: sobrevive", "You are the target: survive");
        put("hud.find", "Encuentra y elimina al objetivo", "Find and eliminate the target");
        put("hud.progress", "Tu puntuacion: %s", "Your score: %s");
        put("hud.unknown", "Desconocido", "Unknown");
        put("hud.distance.updating", "Distancia: actualizando...", "Distance: updating...");
        put("hud.distance.other", "El objetivo esta en otra dimension", "The target is in another dimension");
        // The value is passed in already formatted; this text only adds the unit.
        put("hud.distance.near", "Distancia: %s bloques", "Distance: %s blocks");
        put("world.overworld", "Superficie", "Overworld");
        put("world.nether", "Nether", "Nether");
        put("world.end", "End", "End");

        put("reward.cmderror", "No se pudo entregar una recompensa de comando.", "A command reward could not be given.");
        put("reward.invalid", "Objeto invalido", "Invalid item");
        put("reward.none", "Sin recompensa", "No reward");
        put("reward.noserver", "Servidor no disponible", "Server unavailable");
        put("reward.coins", "%s monedas", "%s coins");
        put("reward.vip", "%s monedas VIP", "%s VIP coins");
        put("reward.wallet", "Monedas no disponibles", "Wallet unavailable");
        put("reward.xp", "%s niveles de XP", "%s XP levels");

        // Display names keyed by cat.<id> for chat games and evt.<id> for events, with lowercase,
        // underscored ids.
        put("cat.trivia", "Trivia", "Trivia");
        put("cat.math", "Matematicas", "Math");
        put("cat.unscramble", "Adivina la palabra", "Unscramble");
        put("cat.reverse", "Palabra al reves", "Reverse");
        put("cat.fasttype", "Escritura rapida", "Fast Type");
        put("cat.guess_number", "Adivina el numero", "Guess the Number");
        put("cat.custom_server_trivia", "Trivia del servidor", "Server Trivia");
        put("evt.bounty_hunter", "Caza Mayor", "Bounty Hunter");
        put("evt.fishing", "Pesca", "Fishing");
        put("evt.jumping", "Saltos", "Jumping");
        put("evt.killing_mobs", "Mata mobs", "Killing Mobs");
        put("evt.crafting", "Crafteo", "Crafting");
        put("evt.farmer", "Granjero", "Farmer");
        put("evt.digging_ore", "Picar menas", "Ore Mining");
        put("evt.damage", "Dano", "Damage");

        // Each language is named in its own script, so the same name shows whatever the reader's
        // language.
        LANGUAGE_NAMES.put(ModLanguage.ES, "Espanol");
        LANGUAGE_NAMES.put(ModLanguage.EN, "English");
        LANGUAGE_NAMES.put(ModLanguage.ZH, "中文");
        LANGUAGE_NAMES.put(ModLanguage.HI, "हिन्दी");
        LANGUAGE_NAMES.put(ModLanguage.AR, "العربية");
        LANGUAGE_NAMES.put(ModLanguage.FR, "Français");
        LANGUAGE_NAMES.put(ModLanguage.BN, "বাংলা");
        LANGUAGE_NAMES.put(ModLanguage.PT, "Português");
        LANGUAGE_NAMES.put(ModLanguage.RU, "Русский");
        LANGUAGE_NAMES.put(ModLanguage.UR, "اردو");
    }

    private Tr() {
    }

    /**
     * The only writer of both text tables, which keeps their key sets equal. A repeated key
     * overwrites both texts.
     */
    private static void put(String key, String spanish, String english) {
        SPANISH.put(key, spanish);
        ENGLISH.put(key, english);
    }

    /**
     * Formats the text of key in language with args. A text given no arguments is returned as
     * written, so &-codes and %placeholder% tokens stay for the broadcast to fill.
     */
    public static String t(ModLanguage language, String key, Object... args) {
        String text;
        // Checked before the language branch, so "lang.name" never reaches the text tables for a
        // language that has a name.
        if ("lang.name".equals(key) && LANGUAGE_NAMES.containsKey(language)) {
            text = LANGUAGE_NAMES.get(language);
        } else if (language == ModLanguage.ES && SPANISH.containsKey(key)) {
            text = SPANISH.get(key);
        } else {
            // An unknown key comes back unchanged, so t(EN, "foo.bar") gives "foo.bar". With
            // arguments, the key text itself is formatted.
            text = ENGLISH.getOrDefault(key, key);
        }
        // Locale.ROOT keeps number formatting independent of the host locale. For example, t(EN,
        // "game.next", 30) gives "Next game in 30 seconds.".
        return args.length == 0 ? text : String.format(Locale.ROOT, text, args);
    }

    /** The text of key in every language. */
    public static Map<ModLanguage, String> all(String key, Object... args) {
        // EnumMap iterates in the enum's declaration order.
        Map<ModLanguage, String> texts = new EnumMap<>(ModLanguage.class);
        for (ModLanguage language : ModLanguage.values()) {
            texts.put(language, t(language, key, args));
        }
        return texts;
    }
}
