// Stand-in for the game's BlockState: a block and, for crops, its age.
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.Block;

public class BlockState {
    private final Block block;
    private final int age;

    public BlockState(Block block, int age) {
        this.block = block;
        this.age = age;
    }

    public Block getBlock() {
        return block;
    }

    public int getAge() {
        return age;
    }
}
