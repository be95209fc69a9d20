// Stand-in for Minecraft's ServerPlayerGameMode: the player's block breaking and item use.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.BlockEvent;

public class ServerPlayerGameMode {
    protected final ServerPlayer player;
    private GameType gameModeForPlayer = GameType.SURVIVAL;

    public ServerPlayerGameMode(ServerPlayer player) { this.player = player; }

    public GameType getGameModeForPlayer() { return gameModeForPlayer; }
    public boolean isCreative() { return gameModeForPlayer.isCreative(); }

    public boolean changeGameModeForPlayer(GameType type) {
        if (type == gameModeForPlayer) return false;
        gameModeForPlayer = type;
        type.updatePlayerAbilities(player.getAbilities());
        return true;
    }

    /** Breaks the block as the player: BlockEvent.BreakEvent (cancelable), then the block goes; it drops itself in
     *  survival unless it needs a tool (tools are not modelled). */
    public boolean destroyBlock(BlockPos pos) {
        Level level = player.level();
        BlockState state = level.getBlockState(pos);
        if (state.isAir() || gameModeForPlayer == GameType.SPECTATOR || gameModeForPlayer == GameType.ADVENTURE) return false;
        if (NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, state, player)).isCanceled()) return false;
        boolean removed = level.removeBlock(pos, false);
        if (removed && !isCreative() && !state.requiresCorrectToolForDrops()) Block.dropResources(state, level, pos);
        return removed;
    }

    /** Uses the item (Item.use); the hand takes the returned stack. */
    public InteractionResult useItem(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand) {
        if (gameModeForPlayer == GameType.SPECTATOR || stack.isEmpty()) return InteractionResult.PASS;
        // No item cooldown check, and creative mode does not restore the stack's count or damage
        // as the game does.
        InteractionResultHolder<ItemStack> result = stack.use(level, player, hand);
        ItemStack out = result.getObject();
        if (out != stack || out.isEmpty()) player.setItemInHand(hand, out.isEmpty() ? ItemStack.EMPTY : out);
        return result.getResult();
    }

    /** Uses the item on a block face (Item.useOn; blocks have no use actions of their own here). */
    public InteractionResult useItemOn(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand, BlockHitResult hit) {
        if (gameModeForPlayer == GameType.SPECTATOR || stack.isEmpty()) return InteractionResult.PASS;
        return stack.useOn(new UseOnContext(player, hand, hit));
    }
}
