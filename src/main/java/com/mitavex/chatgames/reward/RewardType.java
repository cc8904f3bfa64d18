/*
 * Reward kinds a pool entry grants; NONE marks nothing granted.
 */
package com.mitavex.chatgames.reward;

public enum RewardType {
    COMMAND,
    ITEM,
    XP,
    WALLET_NORMAL,
    WALLET_VIP,
    NONE
}
