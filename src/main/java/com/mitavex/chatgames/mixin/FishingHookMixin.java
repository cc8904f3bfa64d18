/*
 * Runs after each fishing hook retrieval; when the result is 1 and the hook's owner is a server
 * player, it reports that player to the chat games events.
 */
package com.mitavex.chatgames.mixin;

import com.mitavex.chatgames.ChatGamesCore;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(FishingHook.class)
public abstract class FishingHookMixin {
    @Inject(method = "retrieve", at = @At("RETURN"))
    private void mitavex_chatgames$onRetrieve(ItemStack rod, CallbackInfoReturnable<Integer> cir) {
        ChatGamesCore core = ChatGamesCore.getInstance();
        // A return value of 1 means an item was reeled in
        if (core == null || cir.getReturnValue() == null || cir.getReturnValue() != 1) return;
        // Casting through Object lets this mixin call methods of the FishingHook it is applied to.
        Object owner = ((FishingHook)(Object)this).getPlayerOwner();
        // A null owner fails this check, so nothing is reported.
        if (owner instanceof ServerPlayer player) {
            core.events().onItemFished(player);
        }
    }
}
