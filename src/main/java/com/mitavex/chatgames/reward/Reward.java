/*
 * Holds one reward entry: a type, a chance, a string value, an item id and an amount, all final
 * and set once in the constructor, then read through getters.
 */
package com.mitavex.chatgames.reward;

public class Reward {
    private final RewardType type;
    private final int chance;
    private final String value;
    private final String itemId;
    private final int amount;

    /**
     * Arguments are stored as given, with no null or range checks.
     */
    public Reward(RewardType type, int chance, String value, String itemId, int amount) {
        this.type = type;
        this.chance = chance;
        this.value = value;
        this.itemId = itemId;
        this.amount = amount;
    }

    public RewardType getType() {
        return type;
    }

    public int getChance() {
        return chance;
    }

    public String getValue() {
        return value;
    }

    public String getItemId() {
        return itemId;
    }

    public int getAmount() {
        return amount;
    }
}
