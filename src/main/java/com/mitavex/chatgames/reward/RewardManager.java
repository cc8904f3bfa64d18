/*
 * Grants a player the rewards of one configured pool and returns a description of what was given.
 * The pool's rewards are first filtered to those that can currently be granted, and then either
 * the first N or a weighted random draw of N is taken. Each chosen reward is then granted by a
 * handler for its type. A golden apple is added to every non-empty grant. The part results are
 * joined into one RewardResult, whose text is built for every ModLanguage so each recipient can
 * see it in their own language.
 */
package com.mitavex.chatgames.reward;

import com.mitavex.chatgames.ChatGamesCore;
import com.mitavex.chatgames.config.ModLanguage;
import com.mitavex.chatgames.config.RewardConfig;
import com.mitavex.chatgames.game.GameCategory;
import com.mitavex.chatgames.integration.WalletCompat;
import com.mitavex.chatgames.util.LanguageContext;
import com.mitavex.chatgames.util.PlaceholderUtil;
import com.mitavex.chatgames.util.RandomUtil;
import com.mitavex.chatgames.util.Tr;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Prediction;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class RewardManager {
    /**
     * Only used in the result text; the stack itself is built from Items.GOLDEN_APPLE.
     */
    private static final String BONUS_GOLDEN_APPLE_ID = "minecraft:golden_apple";
    private static final int BONUS_GOLDEN_APPLE_AMOUNT = 1;

    public RewardResult giveReward(MinecraftServer server, ServerPlayer player, GameCategory category, RewardConfig rewardConfig) {
        return giveRewardByPool(server, player, category.getConfigKey(), rewardConfig);
    }

    /**
     * Returns reward.none, with no golden apple, when no reward survives filtering or the pool
     * asks for zero. The returned type is the type of the last granted part, or ITEM from the
     * apple if that part was NONE.
     */
    public RewardResult giveRewardByPool(MinecraftServer server, ServerPlayer player, String poolKey, RewardConfig rewardConfig) {
        if (server == null) {
            return RewardResult.of("reward.noserver", RewardType.NONE);
        }

        RewardConfig.RewardPool pool = rewardConfig.getRewardPoolFor(poolKey);

        List<Reward> selectedRewards = selectRewards(pool);
        if (selectedRewards.isEmpty()) {
            return RewardResult.of("reward.none", RewardType.NONE);
        }

        Map<String, String> placeholders = new LinkedHashMap<>();
        // Shared by every COMMAND reward in this grant, so each command sees the same %player% and
        // %category% values.
        placeholders.put("%player%", player.getGameProfile().name());
        placeholders.put("%category%", poolKey);

        List<RewardResult> parts = new ArrayList<>();
        RewardType lastType = RewardType.NONE;
        for (Reward selected : selectedRewards) {
            RewardResult partResult = switch (selected.getType()) {
                case COMMAND -> executeCommandReward(server, player, selected, placeholders);
                case ITEM -> giveItemReward(player, selected);
                case XP -> giveXpReward(player, selected);
                case WALLET_NORMAL -> giveWalletReward(player, selected, false);
                case WALLET_VIP -> giveWalletReward(player, selected, true);
                case NONE -> RewardResult.of("reward.none", RewardType.NONE);
            };
            parts.add(partResult);
            // Reflects only the final reward, so a pool granting XP then ITEM reports ITEM.
            lastType = partResult.type();
        }

        // Manzana extra segura (siempre)
        RewardResult bonusApple = giveGuaranteedGoldenApple(player);
        parts.add(bonusApple);
        // The apple's ITEM type replaces NONE, so a grant whose last part was NONE still reports
        // that an item was given.
        if (lastType == RewardType.NONE) {
            lastType = bonusApple.type();
        }

        return RewardResult.joined(parts, lastType);
    }

    /**
     * Unavailable rewards (a bad item id, or wallet rewards while the wallet integration is off)
     * are dropped before counting. Fixed mode keeps the first N in config order. Random mode draws
     * N weighted picks without repeats, removing each pick from the candidates.
     */
    private List<Reward> selectRewards(RewardConfig.RewardPool pool) {
        List<Reward> rewards = pool.rewards().stream()
                .filter(this::isRewardAvailable)
                .collect(Collectors.toCollection(ArrayList::new));

        if (rewards.isEmpty()) {
            return List.of();
        }

        // Clamps the count to the rewards left, so asking for 5 from a pool of 3 valid rewards
        // gives 3.
        int rewardsToGive = Math.min(pool.rewardsToGive(), rewards.size());
        if (!pool.isRandomMode()) {
            return new ArrayList<>(rewards.subList(0, rewardsToGive));
        }

        List<Reward> candidates = new ArrayList<>(rewards);
        List<Reward> selected = new ArrayList<>();
        // Once every positive-chance candidate is taken, the remaining weights sum to zero and the
        // others are picked by shuffle. So a count larger than the positive entries still fills up
        // with zero-chance rewards.
        while (!candidates.isEmpty() && selected.size() < rewardsToGive) {
            Reward reward = selectWeightedReward(candidates);
            if (reward == null) {
                break;
            }

            selected.add(reward);
            candidates.remove(reward);
        }

        return selected;
    }

    /**
     * Weights below zero count as zero. With chances 10, 30 and 0 the total is 40, and a roll of
     * 25 passes 10 and stops at 40, returning the second reward. When the total is positive, a
     * zero-chance entry is never matched by the loop.
     */
    private Reward selectWeightedReward(List<Reward> rewards) {

        int totalWeight = rewards.stream()
                .mapToInt(candidate -> Math.max(0, candidate.getChance()))
                .sum();
        if (rewards.isEmpty()) {
            return null;
        }

        if (totalWeight <= 0) {
            // Shuffles the caller's candidate list in place; this is harmless because
            // selectRewards passes its own working copy.
            Collections.shuffle(rewards);
            return rewards.get(0);
        }

        int roll = RandomUtil.nextInt(1, totalWeight);
        int cumulative = 0;
        for (Reward reward : rewards) {
            cumulative += Math.max(0, reward.getChance());
            if (roll <= cumulative) {
                return reward;
            }
        }
        // Reached only when the roll exceeds every cumulative sum, and then it falls back to the
        // first candidate.
        return rewards.get(0);
    }

    private boolean isRewardAvailable(Reward reward) {
        return switch (reward.getType()) {
            // These types need no outside check. COMMAND and XP are judged only when they run.
            case COMMAND, XP, NONE -> true;
            case ITEM -> isValidItemReward(reward);
            case WALLET_NORMAL, WALLET_VIP -> WalletCompat.canUseWalletRewards();
        };
    }

    private boolean isValidItemReward(Reward reward) {
        Identifier itemLocation = Identifier.tryParse(reward.getItemId());
        if (itemLocation == null) {
            return false;
        }

        Item item = BuiltInRegistries.ITEM.getValue(itemLocation);
        // An unknown id resolves to air rather than failing, so air is treated as invalid too.
        return item != null && item != Items.AIR;
    }

    /**
     * Placeholders are replaced before the command runs. The command runs as the server's own
     * source with output suppressed, so the player sees nothing from the command itself.
     */
    private RewardResult executeCommandReward(MinecraftServer server, ServerPlayer player, Reward reward, Map<String, String> placeholders) {
        String command = PlaceholderUtil.apply(reward.getValue(), placeholders);

        try {
            CommandSourceStack source = server.createCommandSourceStack().withSuppressedOutput();
            server.getCommands().performPrefixedCommand(source, command);
            return new RewardResult(command, RewardType.COMMAND);
        } catch (Exception exception) {
            // On failure the player gets a translated error, and the part still counts as COMMAND
            // with a fixed English description.
            ChatGamesCore.LOGGER.error("Could not execute reward command {}", command, exception);
            player.sendSystemMessage(Component.literal(Tr.t(LanguageContext.of(player), "reward.cmderror")));
            return new RewardResult("Error reward command", RewardType.COMMAND);
        }
    }

    /**
     * Repeats the id check from isValidItemReward, because this method parses the id again.
     */
    private RewardResult giveItemReward(ServerPlayer player, Reward reward) {
        Identifier itemLocation = Identifier.tryParse(reward.getItemId());
        if (itemLocation == null) {
            return RewardResult.of("reward.invalid", RewardType.ITEM);
        }

        Item item = BuiltInRegistries.ITEM.getValue(itemLocation);
        if (item == null || item == Items.AIR) {
            return RewardResult.of("reward.invalid", RewardType.ITEM);
        }

        ItemStack stack = new ItemStack(item, reward.getAmount());
        giveOrDrop(player, stack);
        return new RewardResult(reward.getAmount() + "x " + reward.getItemId(), RewardType.ITEM);
    }

    private RewardResult giveXpReward(ServerPlayer player, Reward reward) {
        int levels;
        try {
            // Text that is not a whole number, such as "abc", grants 1 level. Negative numbers are
            // passed on unchanged.
            levels = Integer.parseInt(reward.getValue().trim());
        } catch (NumberFormatException exception) {
            levels = 1;
        }

        player.giveExperienceLevels(levels);
        return RewardResult.of("reward.xp", RewardType.XP, levels);
    }

    private RewardResult giveWalletReward(ServerPlayer player, Reward reward, boolean vip) {
        long amount = parseWalletAmount(reward);
        RewardType type = vip ? RewardType.WALLET_VIP : RewardType.WALLET_NORMAL;
        boolean success = vip
                ? WalletCompat.giveVipCoins(player, amount, "ChatGames reward")
                : WalletCompat.giveNormalCoins(player, amount, "ChatGames reward");

        // A failed wallet transfer still reports the wallet type, with the reward.wallet text
        // instead of an amount.
        if (!success) {
            return RewardResult.of("reward.wallet", type);
        }
        return RewardResult.of(vip ? "reward.vip" : "reward.coins", type, amount);
    }

    /**
     * A numeric value wins over the amount field: "250" gives 250, and "0" or "-5" give 1. A blank
     * or non-numeric value falls back to the amount field, which is also raised to at least 1.
     */
    private long parseWalletAmount(Reward reward) {
        String value = reward.getValue();
        if (value != null && !value.isBlank()) {
            try {
                return Math.max(1L, Long.parseLong(value.trim()));
            } catch (NumberFormatException ignored) {
            }
        }
        return Math.max(1, reward.getAmount());
    }

    private RewardResult giveGuaranteedGoldenApple(ServerPlayer player) {
        ItemStack stack = new ItemStack(Items.GOLDEN_APPLE, BONUS_GOLDEN_APPLE_AMOUNT);
        giveOrDrop(player, stack);
        return new RewardResult(BONUS_GOLDEN_APPLE_AMOUNT + "x " + BONUS_GOLDEN_APPLE_ID, RewardType.ITEM);
    }

    /**
     * The vanilla inventory method places the stack where it fits and drops what does not fit at
     * the player. broadcastChanges then syncs the open container to the client.
     */
    private static void giveOrDrop(ServerPlayer player, ItemStack stack) {
        player.getInventory().placeItemBackInInventory(stack, Prediction.SERVER_ONLY);
        player.containerMenu.broadcastChanges();
    }

    /**
     * Description of a given reward, translated to each language so it can be
     * shown in the recipient's own UI language.
     */
    public record RewardResult(String description, Map<ModLanguage, String> texts, RewardType type) {
        /**
         * Uses an empty translation map, so description(language) returns this raw text for every
         * language.
         */
        public RewardResult(String description, RewardType type) {
            this(description, Map.of(), type);
        }

        public static RewardResult of(String key, RewardType type, Object... args) {
            // The plain description is the Spanish text, and texts holds the key translated for
            // each language.
            return new RewardResult(Tr.t(ModLanguage.ES, key, args), Tr.all(key, args), type);
        }

        /**
         * Each language gets its own comma-joined list. Parts with no translations repeat their
         * raw text, so for example "3x minecraft:diamond, 1x minecraft:golden_apple" looks the
         * same in every language.
         */
        public static RewardResult joined(List<RewardResult> parts, RewardType type) {
            Map<ModLanguage, String> texts = new EnumMap<>(ModLanguage.class);
            for (ModLanguage language : ModLanguage.values()) {
                texts.put(language, parts.stream().map(part -> part.description(language))
                        .collect(Collectors.joining(", ")));
            }
            return new RewardResult(texts.get(ModLanguage.ES), texts, type);
        }

        public String description(ModLanguage language) {
            return texts.getOrDefault(language, description);
        }
    }
}
