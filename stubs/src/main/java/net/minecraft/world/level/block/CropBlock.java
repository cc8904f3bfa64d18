// Stand-in for the game's CropBlock: a crop that is grown at age 7.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;

public class CropBlock extends Block {
    public static final int MAX_AGE = 7;

    public CropBlock(String id) {
        super(id);
    }

    public boolean isMaxAge(BlockState state) {
        return state.getAge() >= MAX_AGE;
    }
}
