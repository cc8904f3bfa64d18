// Stand-in for the game's SoundEvents: the sounds the mod plays; some are holders, as in the game.
package net.minecraft.sounds;

import net.minecraft.core.Holder;

public final class SoundEvents {
    public static final SoundEvent ALLAY_ITEM_GIVEN = SoundEvent.of("entity.allay.item_given");
    public static final SoundEvent AMETHYST_BLOCK_CHIME = SoundEvent.of("block.amethyst_block.chime");
    public static final SoundEvent ENDER_DRAGON_GROWL = SoundEvent.of("entity.ender_dragon.growl");
    public static final SoundEvent EXPERIENCE_ORB_PICKUP = SoundEvent.of("entity.experience_orb.pickup");
    public static final SoundEvent PLAYER_LEVELUP = SoundEvent.of("entity.player.levelup");
    public static final SoundEvent TOTEM_USE = SoundEvent.of("item.totem.use");
    public static final SoundEvent UI_TOAST_CHALLENGE_COMPLETE = SoundEvent.of("ui.toast.challenge_complete");
    public static final SoundEvent VILLAGER_NO = SoundEvent.of("entity.villager.no");
    /**
     * These holders are direct and bound to no registry, unlike the game, where these constants
     * are registry references.
     */
    public static final Holder<SoundEvent> NOTE_BLOCK_BELL = Holder.direct(SoundEvent.of("block.note_block.bell"));
    public static final Holder<SoundEvent> NOTE_BLOCK_CHIME = Holder.direct(SoundEvent.of("block.note_block.chime"));
    public static final Holder<SoundEvent> NOTE_BLOCK_HAT = Holder.direct(SoundEvent.of("block.note_block.hat"));
    public static final Holder<SoundEvent> NOTE_BLOCK_PLING = Holder.direct(SoundEvent.of("block.note_block.pling"));
    public static final Holder<SoundEvent> UI_BUTTON_CLICK = Holder.direct(SoundEvent.of("ui.button.click"));

    private SoundEvents() {
    }
}
