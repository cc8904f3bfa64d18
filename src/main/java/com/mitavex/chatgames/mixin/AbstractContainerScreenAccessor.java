/*
 * Lets other code read a container screen's private left and top position and its image width by
 * casting the screen to this interface.
 */
package com.mitavex.chatgames.mixin;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(AbstractContainerScreen.class)
public interface AbstractContainerScreenAccessor {
    @Accessor("leftPos")
    int chatgames$leftPos();

    @Accessor("topPos")
    int chatgames$topPos();

    @Accessor("imageWidth")
    int chatgames$imageWidth();
}
