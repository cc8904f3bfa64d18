// Stand-in for the wallet mod's MitavexEconomy API: balances per player and currency, kept in memory.
package com.mitavex.api.economy;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class MitavexEconomy {
    private static final Map<UUID, Map<String, Long>> BALANCES = new HashMap<>();

    private MitavexEconomy() {
    }

    public static boolean available() {
        return true;
    }

    public static boolean deposit(UUID player, String currency, long amount, String reason, String actor) {
        BALANCES.computeIfAbsent(player, key -> new HashMap<>()).merge(currency, amount, Long::sum);
        System.out.println("[wallet] " + player + " +" + amount + " " + currency + " (" + reason + ")");
        return true;
    }

    public static long balance(UUID player, String currency) {
        return BALANCES.getOrDefault(player, Map.of()).getOrDefault(currency, 0L);
    }
}
