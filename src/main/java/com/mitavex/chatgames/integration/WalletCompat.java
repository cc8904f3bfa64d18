/*
 * Wraps the MitavexEconomy API for coin rewards. Deposits go into the "normal" or "vip" currency
 * under a fixed actor name.
 */
package com.mitavex.chatgames.integration;

import com.mitavex.api.economy.MitavexEconomy;

import net.minecraft.server.level.ServerPlayer;

public final class WalletCompat {
    public static final String MOD_ID = "nicktalewallet";
    private static final String ACTOR = "MitavexChatGames";

    private WalletCompat() {
    }

    public static boolean isInstalled() {
        return MitavexEconomy.available();
    }

    /**
     * Reports the same availability check as isInstalled.
     */
    public static boolean canUseWalletRewards() {
        return MitavexEconomy.available();
    }

    public static boolean giveNormalCoins(ServerPlayer player, long amount, String reason) {
        // Short-circuiting returns false without touching the economy when the player is null or
        // the amount is not positive, such as 0.
        return player != null && amount > 0L && MitavexEconomy.deposit(player.getUUID(), "normal", amount, reason, ACTOR);
    }

    public static boolean giveVipCoins(ServerPlayer player, long amount, String reason) {
        return player != null && amount > 0L && MitavexEconomy.deposit(player.getUUID(), "vip", amount, reason, ACTOR);
    }
}
