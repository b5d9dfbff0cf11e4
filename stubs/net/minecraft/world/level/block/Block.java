// Stand-in for Minecraft's Block: its states, and the hooks the level calls.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.BlockHitResult;

public class Block extends BlockBehaviour {
    private BlockState defaultState;

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
        m_7926_(builder);
        defaultState = BlockState.createStates(this, builder.properties);
    }

    /** createBlockStateDefinition */
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
    }

    /** registerDefaultState */
    protected final void m_49959_(BlockState state) {
        defaultState = state;
    }

    /** defaultBlockState */
    public final BlockState m_49966_() {
        return defaultState;
    }

    /** getDescriptionId */
    public String m_7705_() {
        ResourceLocation id = Registry.of(Registries.f_256747_).getKey(this);
        return "block." + id.namespace() + "." + id.path();
    }

    public BlockState getStateForPlacement(Player placer) {
        return defaultState;
    }

    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return null;
    }

    public boolean isRandomlyTicking(BlockState state) {
        // Always false in this stub, whereas vanilla answers from the block's properties, which
        // decide whether it takes random ticks.
        return false;
    }

    public void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
    }

    public boolean isSignalSource(BlockState state) {
        return false;
    }

    /** use */
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    /** setPlacedBy */
    public void m_6402_(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
    }

    /** neighborChanged */
    public void m_6861_(BlockState state, Level level, BlockPos pos, Block neighborBlock, BlockPos fromPos, boolean isMoving) {
    }

    /** animateTick: the client's display tick */
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
    }

    /** hasAnalogOutputSignal */
    public boolean m_7278_(BlockState state) {
        return false;
    }

    /** getAnalogOutputSignal */
    public int m_6782_(BlockState state, Level level, BlockPos pos) {
        return 0;
    }
}
