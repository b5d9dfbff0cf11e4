// Stand-in for Minecraft's Blocks: the vanilla blocks the mod and the host use, with their tags
// as vanilla, Forge and AE2's data put them.
package net.minecraft.world.level.block;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public final class Blocks {
    private static final Map<TagKey<Block>, Set<Block>> TAGS = new HashMap<>();

    public static final Block AIR = register("air", plain());
    public static final Block STONE = register("stone", plain());
    public static final Block WATER = register("water", plain());
    public static final Block OAK_LOG = register("oak_log", plain());
    public static final Block REDSTONE_BLOCK = register("redstone_block", new Block(BlockBehaviour.Properties.of()) {
        @Override
        public boolean isSignalSource(BlockState state) {
            return true;
        }
    });
    public static final Block WHEAT = register("wheat", new CropBlock());
    public static final Block NETHER_WART = register("nether_wart", new NetherWartBlock());
    public static final Block COCOA = register("cocoa", new CocoaBlock());
    public static final Block SWEET_BERRY_BUSH = register("sweet_berry_bush", new SweetBerryBushBlock());
    public static final Block KELP = register("kelp", new KelpBlock());
    public static final Block OAK_SAPLING = register("oak_sapling", new SaplingBlock());
    public static final Block BUDDING_AMETHYST = register("budding_amethyst", new BuddingAmethystBlock());
    /** AMETHYST_CLUSTER / LARGE / MEDIUM / SMALL_AMETHYST_BUD */
    public static final Block f_152492_ = register("amethyst_cluster", plain());
    public static final Block f_152493_ = register("large_amethyst_bud", plain());
    public static final Block f_152494_ = register("medium_amethyst_bud", plain());
    public static final Block f_152495_ = register("small_amethyst_bud", plain());
    /** SUGAR_CANE, full at 3 */
    public static final Block f_50130_ = register("sugar_cane", new Column(3));
    /** BAMBOO, full at 16 */
    public static final Block f_50571_ = register("bamboo", new Column(16));
    /** WEEPING_VINES_PLANT / WEEPING_VINES */
    public static final Block f_50703_ = register("weeping_vines_plant", plain());
    public static final Block f_50702_ = register("weeping_vines", new VineHead(Direction.DOWN, f_50703_));
    /** TWISTING_VINES_PLANT / TWISTING_VINES */
    public static final Block f_50653_ = register("twisting_vines_plant", plain());
    public static final Block f_50704_ = register("twisting_vines", new VineHead(Direction.UP, f_50653_));
    /** CAVE_VINES_PLANT / CAVE_VINES */
    public static final Block f_152539_ = register("cave_vines_plant", plain());
    public static final Block f_152538_ = register("cave_vines", new VineHead(Direction.DOWN, f_152539_));

    static {
        // These tag sets are fixed here, while vanilla fills block tags from loaded data.
        tag("ae2", "growth_acceleratable", WHEAT, NETHER_WART, COCOA, SWEET_BERRY_BUSH, KELP, OAK_SAPLING, BUDDING_AMETHYST,
                f_50130_, f_50571_, f_50702_, f_50703_, f_50704_, f_50653_, f_152538_, f_152539_);
        tag("forge", "budding", BUDDING_AMETHYST);
        tag("forge", "buds", f_152495_, f_152494_, f_152493_);
    }

    private Blocks() {
    }

    private static Block plain() {
        return new Block(BlockBehaviour.Properties.of());
    }

    private static Block register(String name, Block block) {
        Registry.of(Registries.f_256747_).register(new ResourceLocation("minecraft", name), block);
        return block;
    }

    private static void tag(String namespace, String path, Block... blocks) {
        TAGS.put(TagKey.m_203882_(Registries.f_256747_, new ResourceLocation(namespace, path)), Set.of(blocks));
    }

    public static boolean isInTag(TagKey<Block> tag, Block block) {
        return TAGS.getOrDefault(tag, Set.of()).contains(block);
    }

    /** Sugar cane and bamboo: a random tick grows a block on top while the column is short. */
    private static final class Column extends Block {
        private final int maxHeight;

        Column(int maxHeight) {
            super(BlockBehaviour.Properties.of());
            this.maxHeight = maxHeight;
        }

        @Override
        public boolean isRandomlyTicking(BlockState state) {
            return true;
        }

        @Override
        public void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
            if (!level.m_46859_(pos.m_7494_())) return;
            int height = 1;
            for (BlockPos below = pos.m_7495_(); level.m_8055_(below).m_60713_(this); below = below.m_7495_()) height++;
            // Grows on every random tick here. Vanilla sugar cane first counts an age up to 15,
            // and vanilla bamboo rolls a chance and needs light.
            if (height < maxHeight) level.setBlock(pos.m_7494_(), m_49966_());
        }
    }

    /** The vines' head: a random tick grows a new head into the free block ahead and leaves a body. */
    private static final class VineHead extends Block {
        private final Direction growth;
        private final Block body;

        VineHead(Direction growth, Block body) {
            super(BlockBehaviour.Properties.of());
            this.growth = growth;
            this.body = body;
        }

        @Override
        public boolean isRandomlyTicking(BlockState state) {
            return true;
        }

        @Override
        public void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
            BlockPos ahead = pos.m_121945_(growth);
            if (!level.m_46859_(ahead)) return;
            // Grows on every random tick with no length limit here. Vanilla vine heads carry an
            // age that stops at 25 and roll a growth chance.
            level.setBlock(ahead, m_49966_());
            level.setBlock(pos, body.m_49966_());
        }
    }
}
