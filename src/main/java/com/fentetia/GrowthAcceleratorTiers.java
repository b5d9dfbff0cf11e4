/*
 * Registers four tiers of a growth accelerator for an Applied Energistics grid, each with a block,
 * an item, a block entity type and a creative tab entry, plus one shared menu, and links them
 * together during common setup. The grid ticks each block entity at the configured accelerator
 * interval. Each cycle it finds immature growable neighbours on its enabled faces, pays for the
 * cycle through grid idle usage or its own AE buffer, and gives each neighbour several growth
 * ticks. LinkNetwork indexes units by level, owner and tier, so settings can be copied to an
 * owner's other loaded units of the same tier.
 */
package com.fentetia;

import appeng.api.config.Actionable;
import appeng.api.ids.AETags;
import appeng.api.implementations.IPowerChannelState;
import appeng.api.inventories.InternalInventory;
import appeng.api.networking.IGridNode;
import appeng.api.networking.IGridNodeListener;
import appeng.api.networking.IInWorldGridNodeHost;
import appeng.api.networking.ticking.IGridTickable;
import appeng.api.networking.ticking.TickRateModulation;
import appeng.api.networking.ticking.TickingRequest;
import appeng.api.orientation.BlockOrientation;
import appeng.api.orientation.IOrientationStrategy;
import appeng.api.orientation.OrientationStrategies;
import appeng.api.orientation.RelativeSide;
import appeng.api.util.AECableType;
import appeng.block.AEBaseEntityBlock;
import appeng.blockentity.AEBaseBlockEntity;
import appeng.blockentity.grid.AENetworkPowerBlockEntity;
import appeng.capabilities.Capabilities;
import appeng.core.AEConfig;

import com.fentetia.gui.GrowthAcceleratorMenu;
import com.fentetia.gui.GrowthAcceleratorScreen;
import com.fentetia.gui.GrowthMode;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.function.Consumer;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.BuddingAmethystBlock;
import net.minecraft.world.level.block.CocoaBlock;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.KelpBlock;
import net.minecraft.world.level.block.NetherWartBlock;
import net.minecraft.world.level.block.SaplingBlock;
import net.minecraft.world.level.block.SweetBerryBushBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.energy.IEnergyStorage;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Mod entry point. The static registers and registry objects are created when the class loads, and
 * the constructor attaches them to the mod event bus. The nested types hold all runtime behaviour:
 * the block, the block entity, the item and the link index.
 */
@Mod("fentetia")
public final class GrowthAcceleratorTiers {
    public static final String MOD_ID = "fentetia";

    /**
     * Each DeferredRegister only queues its entries. None of the RegistryObject fields below can
     * be resolved with get() until the register has been attached to the bus in the constructor
     * and the registry event has fired.
     */
    private static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, MOD_ID);

    private static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, MOD_ID);

    private static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES = DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, MOD_ID);

    private static final DeferredRegister<CreativeModeTab> TABS = DeferredRegister.create(Registries.f_279569_, MOD_ID);

    private static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(ForgeRegistries.MENU_TYPES, MOD_ID);

    /**
     * This factory passes no block entity, so GrowthAcceleratorMenu has to accept null here. The
     * menu built with a real block entity comes from TieredBE.m_7208_.
     */
    public static final RegistryObject<MenuType<GrowthAcceleratorMenu>> GROWTH_MENU = MENUS.register("growth_accelerator",
            () -> new MenuType<>((id, inventory) -> new GrowthAcceleratorMenu(id, inventory, null), FeatureFlags.f_244332_));

    /**
     * All four tiers use the same TieredBlock class with no tier argument. The tier is carried
     * only by the matching item and by the block entity factory bound to each block.
     */
    public static final RegistryObject<TieredBlock> ADVANCED = BLOCKS.register("advanced_growth_accelerator", TieredBlock::new);

    public static final RegistryObject<TieredBlock> ELITE = BLOCKS.register("elite_growth_accelerator", TieredBlock::new);

    public static final RegistryObject<TieredBlock> ULTIMATE = BLOCKS.register("ultimate_growth_accelerator", TieredBlock::new);

    public static final RegistryObject<TieredBlock> QUANTUM = BLOCKS.register("quantum_growth_accelerator", TieredBlock::new);

    /**
     * The item suppliers call ADVANCED.get() and the other block getters, so they rely on blocks
     * being registered before items. The trailing number is used only in the item tooltip.
     */
    public static final RegistryObject<Item> ADVANCED_ITEM = ITEMS.register("advanced_growth_accelerator",
            () -> new TieredItem(ADVANCED.get(), new Item.Properties(), 1));

    public static final RegistryObject<Item> ELITE_ITEM = ITEMS.register("elite_growth_accelerator",
            () -> new TieredItem(ELITE.get(), new Item.Properties(), 2));

    public static final RegistryObject<Item> ULTIMATE_ITEM = ITEMS.register("ultimate_growth_accelerator",
            () -> new TieredItem(ULTIMATE.get(), new Item.Properties(), 3));

    public static final RegistryObject<Item> QUANTUM_ITEM = ITEMS.register("quantum_growth_accelerator",
            () -> new TieredItem(QUANTUM.get(), new Item.Properties(), 4));

    /**
     * Each block entity type is bound to exactly one block, and its factory method below fixes
     * that tier's number, base buffer and mode support.
     */
    public static final RegistryObject<BlockEntityType<TieredBE>> ADVANCED_BE = BLOCK_ENTITIES.register("advanced_growth_accelerator",
            () -> BlockEntityType.Builder.m_155273_(GrowthAcceleratorTiers::advancedBE, ADVANCED.get()).m_58966_(null));

    public static final RegistryObject<BlockEntityType<TieredBE>> ELITE_BE = BLOCK_ENTITIES.register("elite_growth_accelerator",
            () -> BlockEntityType.Builder.m_155273_(GrowthAcceleratorTiers::eliteBE, ELITE.get()).m_58966_(null));

    public static final RegistryObject<BlockEntityType<TieredBE>> ULTIMATE_BE = BLOCK_ENTITIES.register("ultimate_growth_accelerator",
            () -> BlockEntityType.Builder.m_155273_(GrowthAcceleratorTiers::ultimateBE, ULTIMATE.get()).m_58966_(null));

    public static final RegistryObject<BlockEntityType<TieredBE>> QUANTUM_BE = BLOCK_ENTITIES.register("quantum_growth_accelerator",
            () -> BlockEntityType.Builder.m_155273_(GrowthAcceleratorTiers::quantumBE, QUANTUM.get()).m_58966_(null));

    /**
     * The creative tab uses the top-tier item as its icon and lists the four items in ascending
     * tier order.
     */
    public static final RegistryObject<CreativeModeTab> TAB = TABS.register("main",
            () -> CreativeModeTab.builder()
                    .m_257941_(Component.m_237115_("itemGroup.fentetia"))
                    .m_257737_(() -> new ItemStack(QUANTUM_ITEM.get()))
                    .m_257501_((parameters, output) -> {
                        output.m_246326_(ADVANCED_ITEM.get());
                        output.m_246326_(ELITE_ITEM.get());
                        output.m_246326_(ULTIMATE_ITEM.get());
                        output.m_246326_(QUANTUM_ITEM.get());
                    })
                    .m_257652_());

    @SuppressWarnings("deprecation")
    public GrowthAcceleratorTiers(FMLJavaModLoadingContext context) {
        // The registers must be attached to this bus before its registry events fire. Otherwise
        // every RegistryObject above would fail when get() is called.
        IEventBus bus = context.getModEventBus();
        BLOCKS.register(bus);
        ITEMS.register(bus);
        BLOCK_ENTITIES.register(bus);
        TABS.register(bus);
        MENUS.register(bus);
        bus.addListener(this::setup);
        // The accelerator settings read through GrowthAcceleratorConfig come from this spec,
        // registered as a SERVER config.
        ModLoadingContext.get().registerConfig(ModConfig.Type.SERVER, GrowthAcceleratorConfig.SPEC);
        if (FMLEnvironment.dist == Dist.CLIENT) {
            // Loaded reflectively so client-only classes are never linked on a dedicated server.
            try {
                // Any failure to find or call the client setup class is swallowed, so the client
                // then simply runs without a config screen.
                Class.forName("com.fentetia.client.AgaClientSetup").getMethod("registerConfigScreen").invoke(null);
            } catch (ReflectiveOperationException | LinkageError ignored) {
            }
        }
    }

    /**
     * Client-only subscriber on the mod bus that binds the shared menu type to its screen.
     */
    @Mod.EventBusSubscriber(modid = MOD_ID, bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static final class ClientSetup {
        @SubscribeEvent
        public static void onClientSetup(FMLClientSetupEvent event) {
            // enqueueWork runs the binding on the main thread instead of during the parallel setup
            // dispatch.
            event.enqueueWork(() -> MenuScreens.m_96206_(
                    GROWTH_MENU.get(),
                    (menu, inventory, title) -> new GrowthAcceleratorScreen(menu, inventory, title)));
        }
    }

    /**
     * Static, per-level index of accelerator positions grouped by owner and then tier.
     * broadcastToLinked and countLinked read it. Block entities add themselves on load and
     * placement and remove themselves on removal, chunk unload and owner change. Every method is
     * synchronized on the class.
     */
    public static final class LinkNetwork {
        /**
         * WeakHashMap keys let the index drop a Level that nothing else references. The inner maps
         * are plain HashMaps guarded by the class lock.
         */
        private static final Map<Level, Map<UUID, Map<Integer, Set<BlockPos>>>> DATA = new WeakHashMap<>();

        private LinkNetwork() {
        }

        /**
         * Null arguments are ignored, so unowned accelerators never enter the index. Adding the
         * same position twice is a no-op because the innermost collection is a set.
         */
        public static synchronized void track(Level level, UUID owner, int tier, BlockPos pos) {
            if (level == null || owner == null || pos == null) return;
            DATA.computeIfAbsent(level, key -> new HashMap<>())
                    .computeIfAbsent(owner, key -> new HashMap<>())
                    .computeIfAbsent(tier, key -> new HashSet<>())
                    .add(pos.m_7949_());
        }

        /**
         * Removes one position and then prunes empty maps from the bottom up, so count returns 0
         * and DATA keeps no empty owner or tier entries. Removing a position that was never
         * tracked changes nothing.
         */
        public static synchronized void untrack(Level level, UUID owner, int tier, BlockPos pos) {
            if (level == null || owner == null || pos == null) return;

            Map<UUID, Map<Integer, Set<BlockPos>>> byOwner = DATA.get(level);
            if (byOwner == null) return;

            Map<Integer, Set<BlockPos>> byTier = byOwner.get(owner);
            if (byTier == null) return;

            Set<BlockPos> positions = byTier.get(tier);
            if (positions == null) return;

            positions.remove(pos);
            if (positions.isEmpty()) byTier.remove(tier);
            if (byTier.isEmpty()) byOwner.remove(owner);
            if (byOwner.isEmpty()) DATA.remove(level);
        }

        /**
         * Returns a new list each time, so callers can iterate it while other code tracks or
         * untracks positions. Missing levels, owners or tiers give an empty list.
         */
        public static synchronized List<BlockPos> snapshot(Level level, UUID owner, int tier) {
            Map<UUID, Map<Integer, Set<BlockPos>>> byOwner = DATA.get(level);
            if (byOwner == null) return new ArrayList<>();

            Map<Integer, Set<BlockPos>> byTier = byOwner.get(owner);
            if (byTier == null) return new ArrayList<>();

            Set<BlockPos> positions = byTier.get(tier);
            if (positions == null) return new ArrayList<>();

            return new ArrayList<>(positions);
        }

        /**
         * Size of one owner's tier set, or 0 when any key is null or absent.
         */
        public static synchronized int count(Level level, UUID owner, int tier) {
            if (level == null || owner == null) return 0;

            Map<UUID, Map<Integer, Set<BlockPos>>> byOwner = DATA.get(level);
            if (byOwner == null) return 0;

            Map<Integer, Set<BlockPos>> byTier = byOwner.get(owner);
            if (byTier == null) return 0;

            Set<BlockPos> positions = byTier.get(tier);
            return positions == null ? 0 : positions.size();
        }
    }

    /**
     * The four factories pass tier numbers 1 to 4 with base buffers of 32768, 131072, 524288 and
     * 4,194,304 AE, each four times the previous except the top tier, which is eight times. Only
     * the two highest tiers pass true for mode support, which controls whether the block opens a
     * menu.
     */
    @SuppressWarnings("null")
    private static TieredBE advancedBE(BlockPos pos, BlockState state) {
        return new TieredBE(ADVANCED_BE.get(), pos, state, 1, 32768, false);
    }

    @SuppressWarnings("null")
    private static TieredBE eliteBE(BlockPos pos, BlockState state) {
        return new TieredBE(ELITE_BE.get(), pos, state, 2, 131072, false);
    }

    @SuppressWarnings("null")
    private static TieredBE ultimateBE(BlockPos pos, BlockState state) {
        return new TieredBE(ULTIMATE_BE.get(), pos, state, 3, 524288, true);
    }

    @SuppressWarnings("null")
    private static TieredBE quantumBE(BlockPos pos, BlockState state) {
        return new TieredBE(QUANTUM_BE.get(), pos, state, 4, 4_194_304, true);
    }

    /**
     * Runs on the main thread after registration. It gives each block its block entity class and
     * type, and registers each block entity type with its item in AEBaseBlockEntity. Every lookup
     * here needs the registries to be filled.
     */
    private void setup(FMLCommonSetupEvent event) {
        event.enqueueWork(() -> {
            ADVANCED.get().setBlockEntity(TieredBE.class, ADVANCED_BE.get(), null, null);
            ELITE.get().setBlockEntity(TieredBE.class, ELITE_BE.get(), null, null);
            ULTIMATE.get().setBlockEntity(TieredBE.class, ULTIMATE_BE.get(), null, null);
            QUANTUM.get().setBlockEntity(TieredBE.class, QUANTUM_BE.get(), null, null);
            AEBaseBlockEntity.registerBlockEntityItem(ADVANCED_BE.get(), ADVANCED_ITEM.get());
            AEBaseBlockEntity.registerBlockEntityItem(ELITE_BE.get(), ELITE_ITEM.get());
            AEBaseBlockEntity.registerBlockEntityItem(ULTIMATE_BE.get(), ULTIMATE_ITEM.get());
            AEBaseBlockEntity.registerBlockEntityItem(QUANTUM_BE.get(), QUANTUM_ITEM.get());
        });
    }

    /**
     * AE entity block shared by all tiers. Its two boolean state properties mirror the block
     * entity. It faces using AE's facing strategy and opens the menu only for tiers that support
     * modes. It also reports a comparator level from the buffer fill.
     */
    @SuppressWarnings("null")
    public static final class TieredBlock extends AEBaseEntityBlock<TieredBE> {
        /**
         * On the client, isPowered and isWorking read this property from the block state instead
         * of querying the grid.
         */
        public static final BooleanProperty POWERED = BooleanProperty.m_61465_("powered");

        public static final BooleanProperty REDSTONE_LOCKED = BooleanProperty.m_61465_("redstone_locked");

        /**
         * Cached reflective handle for the client particle method. It stays null after a failed
         * lookup.
         */
        private static Method clientEffects;

        /**
         * Set before the first lookup attempt, so a failed lookup is never retried and later calls
         * return immediately.
         */
        private static boolean clientEffectsLookup;

        public TieredBlock() {
            super(metalProps().m_60999_().m_60913_(3.5F, 6.0F));
            // Both properties start false, and updateBlockStateFromBlockEntity replaces them from
            // the block entity.
            m_49959_(m_49966_().m_61124_(POWERED, false).m_61124_(REDSTONE_LOCKED, false));
        }

        @Override
        protected BlockState updateBlockStateFromBlockEntity(BlockState state, TieredBE blockEntity) {
            // POWERED takes isWorking, which is already false while redstone-locked, so a locked
            // unit shows as both unpowered and locked.
            return state.m_61124_(POWERED, blockEntity.isWorking()).m_61124_(REDSTONE_LOCKED, blockEntity.isRedstoneLocked());
        }

        @Override
        protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
            super.m_7926_(builder);
            // Registers the two booleans on top of whatever properties the AE base block adds in
            // the super call.
            builder.m_61104_(POWERED, REDSTONE_LOCKED);
        }

        @Override
        public IOrientationStrategy getOrientationStrategy() {
            return OrientationStrategies.facing();
        }

        @Override
        public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
            // Effects run only when level.m_5776_() holds. Otherwise the method returns before any
            // reflection.
            if (!level.m_5776_()) return;

            Method method = clientEffects;
            if (method == null) {
                if (clientEffectsLookup) return;
                // The flag is set before the lookup, so a failing class or method lookup is
                // attempted once per game session.
                clientEffectsLookup = true;
                try {
                    method = Class.forName("com.fentetia.client.TieredEffects")
                            .getMethod("animateTick", Level.class, BlockPos.class, RandomSource.class);
                    clientEffects = method;
                } catch (ReflectiveOperationException | LinkageError ignored) {
                    return;
                }
            }
            try {
                // The method is static, so the receiver is null. Any reflective or linkage failure
                // during a call is ignored and the effect is skipped.
                method.invoke(null, level, pos, random);
            } catch (ReflectiveOperationException | LinkageError ignored) {
            }
        }

        @Override
        public void m_6861_(BlockState state, Level level, BlockPos pos, Block neighborBlock, BlockPos fromPos, boolean isMoving) {
            super.m_6861_(state, level, pos, neighborBlock, fromPos, isMoving);
            // Only a server-side TieredBE is woken, so a sleeping grid tick re-examines its
            // neighbours on the next cycle.
            if (!level.m_5776_() && level.m_7702_(pos) instanceof TieredBE accelerator) {
                // wake the accelerator so a changed neighbor is re-checked
                accelerator.notifyNeighborsChanged();
            }
        }

        @Override
        public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
            BlockEntity blockEntity = level.m_7702_(pos);
            // Tiers that support modes open the menu on the server only and return an interaction
            // result on both sides without reaching the super handler.
            if (blockEntity instanceof TieredBE accelerator && accelerator.supportsModes()) {
                if (!level.m_5776_()) {
                    player.m_5893_(accelerator);
                }
                return InteractionResult.m_19078_(level.m_5776_());
            }
            // Lower tiers open no menu. On the server they only refresh the owner name and then
            // defer to the AE base block's handling.
            if (!level.m_5776_() && blockEntity instanceof TieredBE accelerator) {
                accelerator.refreshOwnerName();
            }
            return super.m_6227_(state, level, pos, player, hand, hit);
        }

        @Override
        public boolean m_7278_(BlockState state) {
            return true;
        }

        @Override
        public int m_6782_(BlockState state, Level level, BlockPos pos) {
            BlockEntity blockEntity = level.m_7702_(pos);
            // A missing or foreign block entity yields 0, otherwise the buffer fill mapped to the
            // range 0 to 15.
            return blockEntity instanceof TieredBE accelerator ? accelerator.getComparatorLevel() : 0;
        }

        @Override
        public void m_6402_(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
            super.m_6402_(level, pos, state, placer, stack);
            // Only a player placer sets an owner, so blocks placed any other way start unowned and
            // stay out of LinkNetwork. Placement time is recorded on server levels only, and only
            // the first time.
            if (placer instanceof Player player && level.m_7702_(pos) instanceof TieredBE accelerator) {
                accelerator.setOwner(player.m_20148_(), player.m_36316_().getName());
                if (level instanceof ServerLevel serverLevel) {
                    accelerator.markPlaced(serverLevel.m_46467_());
                }
            }
        }
    }

    /**
     * Grid-powered block entity that drives growth. The grid's tickable service calls accelerate,
     * which decides per cycle whether to wait, sleep, warm up or grow. Power comes from grid idle
     * usage or the internal AE buffer, which FE input and a passive trickle refill. It also serves
     * as the menu provider and persists settings and statistics in NBT.
     */
    public static final class TieredBE extends AENetworkPowerBlockEntity implements IPowerChannelState, MenuProvider {
        /**
         * Tolerance added to simulated extractions, so floating-point shortfall does not deny a
         * cycle the buffer can nearly cover.
         */
        private static final double POWER_EPSILON = 1.0E-4;

        /**
         * The buffer counts as full, and passive charging stops, once it is within half an AE of
         * its maximum.
         */
        private static final double BUFFER_EPSILON = 0.5;

        /**
         * AE added to idle demand while the buffer has room, and injected per elapsed tick by
         * storePassive.
         */
        private static final double PASSIVE_CHARGE_PER_TICK = 512.0;

        /**
         * The order of this array fixes each direction's bit index in growMask and its slot in
         * neighborScratch.
         */
        private static final Direction[] ALL_DIRECTIONS = Direction.values();

        /**
         * Tags that extend amethyst-style handling to other budding blocks and bud blocks.
         */
        private static final TagKey<Block> BUDDING_BLOCKS =
                TagKey.m_203882_(Registries.f_256747_, Objects.requireNonNull(ResourceLocation.m_214293_("forge", "budding")));

        private static final TagKey<Block> BUDS =
                TagKey.m_203882_(Registries.f_256747_, Objects.requireNonNull(ResourceLocation.m_214293_("forge", "buds")));

        /**
         * Reused buffer returned by captureNeighbors. A snapshot stays valid only until the next
         * capture, which applyGrowthTick respects by comparing before capturing again.
         */
        private final BlockState[] neighborScratch = new BlockState[ALL_DIRECTIONS.length];

        /**
         * Shared mutable position for the capture and comparison loops, avoiding an allocation per
         * neighbour.
         */
        private final BlockPos.MutableBlockPos scratchPos = new BlockPos.MutableBlockPos();

        private final int tier;

        /**
         * Not final because loadTag can raise it to a larger saved maximum.
         */
        private int buffer;

        private final boolean modesSupported;

        private GrowthMode mode = GrowthMode.NORMAL;

        private boolean redstonePause;

        private boolean linkAll;

        /**
         * Four bits for LEFT, RIGHT, TOP and BOTTOM relative to the facing. FRONT and BACK are the
         * grid faces and never grow. The default 0xF enables all four.
         */
        private int sideMask = 0xF;

        private UUID ownerId;

        private String ownerName;

        private boolean working;

        private boolean passiveActive;

        /**
         * Starts at -1 so the first setIdleDemand call always differs and pushes a value to the
         * node.
         */
        private double idleDemand = -1.0;

        private long growthTimeTicks;

        private long plantsGrown;

        private long placedGameTime;

        /* game time of the last growth cycle */
        private long lastGrowthCycle = Long.MIN_VALUE;

        private double totalEnergyUsed;

        /**
         * Receive-only FE adapter over the AE buffer, converting at
         * GrowthAcceleratorConfig.fePerAE() FE per AE.
         */
        private final IEnergyStorage externalEnergy = new IEnergyStorage() {
            @Override
            public int receiveEnergy(int maxReceive, boolean simulate) {
                if (maxReceive <= 0) return 0;

                final int rate = GrowthAcceleratorConfig.fePerAE();

                // Example: with a rate of 2 and an offer of 1000 FE, offeredAE is 500. If the
                // buffer has room for 300 AE, the simulation overflows 200, acceptedAE is 300 and
                // acceptedFE is 600.
                double offeredAE = maxReceive / (double) rate;

                double overflowAE = injectAEPower(offeredAE, Actionable.SIMULATE);

                double acceptedAE = offeredAE - overflowAE;

                // Cap to remaining FE capacity so partial AE acceptance cannot
                // create a FE mismatch at integer-rounding edges.
                int acceptedFE = (int) Math.floor(acceptedAE * rate + 1e-06);
                // Clamps to the range 0 to maxReceive, so a caller is never told more was taken
                // than it offered.
                acceptedFE = Math.max(0, Math.min(maxReceive, acceptedFE));

                if (acceptedFE <= 0) return 0;
                if (simulate) return acceptedFE;

                // Injects no more AE than the rounded FE amount pays for, so the buffer never
                // gains energy the caller was not charged for.
                double injectAE = Math.min(acceptedAE, acceptedFE / (double) rate);

                double overflow = injectAEPower(injectAE, Actionable.MODULATE);

                // The FE count is recomputed from what the real injection accepted, because the
                // buffer may differ from the simulation. It is clamped so it never exceeds the
                // simulated answer.
                int actualFE = (int) Math.floor((injectAE - overflow) * rate + 1e-06);
                actualFE = Math.max(0, Math.min(acceptedFE, actualFE));

                // Accepted energy wakes the grid tick, so a device sleeping on an empty buffer can
                // resume growing.
                if (actualFE > 0) {
                    m_6596_();

                    alertGrowth();
                }

                return actualFE;
            }

            @Override
            public int extractEnergy(int maxExtract, boolean simulate) {
                // Extraction is refused, matching canExtract returning false.
                return 0;
            }

            @Override
            public int getEnergyStored() {
                // Floors the AE stored times the rate and caps it at Integer.MAX_VALUE, since the
                // product can exceed int range.
                return (int) Math.min(Integer.MAX_VALUE, Math.floor(getAECurrentPower() * GrowthAcceleratorConfig.fePerAE()));
            }

            @Override
            public int getMaxEnergyStored() {
                // The long cast keeps buffer times rate from wrapping before the cap is applied.
                return (int) Math.min(Integer.MAX_VALUE, (long) buffer * GrowthAcceleratorConfig.fePerAE());
            }

            @Override
            public boolean canExtract() {
                return false;
            }

            @Override
            public boolean canReceive() {
                return true;
            }
        };

        /**
         * Both holders are replaced in reviveCaps, because an invalidated LazyOptional stays
         * unusable.
         */
        private LazyOptional<IInWorldGridNodeHost> gridHostHolder = LazyOptional.of(() -> this);

        private LazyOptional<IEnergyStorage> energyHolder = LazyOptional.of(() -> externalEnergy);

        /**
         * Order matters here. The scaled buffer must be set as the internal maximum, and the power
         * sides taken from the orientation, before the node is configured. The idle demand starts
         * at the keep-alive value. The tickable service is added last and routes every grid tick
         * into accelerate.
         */
        public TieredBE(BlockEntityType<?> type, BlockPos pos, BlockState state, int tier, int buffer, boolean modesSupported) {
            super(type, pos, state);

            this.tier = tier;

            // The base buffer passes through the config's scaling, so the actual capacity differs
            // from the factory value when scaling is configured.
            this.buffer = GrowthAcceleratorConfig.scaledBuffer(buffer);

            this.modesSupported = modesSupported;

            setInternalMaxPower(this.buffer);

            setPowerSides(getGridConnectableSides(getOrientation()));

            onGridConnectableSidesChanged();

            getMainNode().setInWorldNode(true).setVisualRepresentation(state.m_60734_());

            setIdleDemand(GrowthAcceleratorConfig.idleKeepAlive());

            getMainNode().addService(IGridTickable.class, new IGridTickable() {
                @Override
                public TickingRequest getTickingRequest(IGridNode node) {
                    int speed = AEConfig.instance().getGrowthAcceleratorSpeed();
                    // The minimum and maximum interval both equal AE's growth accelerator speed.
                    // The request starts awake and allows alertDevice to wake it.
                    return new TickingRequest(speed, speed, false, true);
                }

                @Override
                public TickRateModulation tickingRequest(IGridNode node, int ticks) {
                    return accelerate(ticks);
                }
            });
        }

        @Override
        public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
            // The grid host is exposed on every side, including a null side, so AE can find the
            // in-world node.
            if (cap == Capabilities.IN_WORLD_GRID_NODE_HOST) {
                return gridHostHolder.cast();
            }
            // A null side, used by side-less queries, always receives the FE handler, whatever the
            // side setting is.
            if (cap == ForgeCapabilities.ENERGY) {
                // FE is accepted from every side when configured, otherwise only from top and bottom
                if (side == null || GrowthAcceleratorConfig.feAllSides() || side == Direction.UP || side == Direction.DOWN) {
                    return energyHolder.cast();
                }
                return LazyOptional.empty();
            }
            return super.getCapability(cap, side);
        }

        @Override
        public void invalidateCaps() {
            // Both holders are invalidated before the super call, so neighbours caching them drop
            // their references.
            gridHostHolder.invalidate();
            energyHolder.invalidate();
            super.invalidateCaps();
        }

        @Override
        public void reviveCaps() {
            super.reviveCaps();
            gridHostHolder = LazyOptional.of(() -> this);
            energyHolder = LazyOptional.of(() -> externalEnergy);
        }

        /**
         * Empty because the internal inventory is empty, so there are no slot changes to react to.
         */
        @Override
        public void onChangeInventory(InternalInventory inv, int slot) {
        }

        @Override
        public void onLoad() {
            super.onLoad();
            // Indexing happens only on a server level. track ignores a null owner, so unowned
            // units are skipped until setOwner gives them one.
            if (m_58904_() instanceof ServerLevel serverLevel) {
                LinkNetwork.track(serverLevel, ownerId, tier, m_58899_());
                refreshOwnerName();
            }
        }

        @Override
        public void m_7651_() {
            // Untracks before the super call, so LinkNetwork stops listing this position once it
            // is removed.
            if (m_58904_() instanceof ServerLevel serverLevel) {
                LinkNetwork.untrack(serverLevel, ownerId, tier, m_58899_());
            }
            super.m_7651_();
        }

        @Override
        public void onChunkUnloaded() {
            // Also untracks on chunk unload. onLoad re-tracks the unit when the chunk loads again.
            if (m_58904_() instanceof ServerLevel serverLevel) {
                LinkNetwork.untrack(serverLevel, ownerId, tier, m_58899_());
            }
            super.onChunkUnloaded();
        }

        @Override
        public InternalInventory getInternalInventory() {
            return InternalInventory.empty();
        }

        @Override
        public Set<Direction> getGridConnectableSides(BlockOrientation orientation) {
            // FRONT and BACK are the only grid faces. The same set decides the power sides and
            // which sides show a covered cable.
            return orientation.getSides(EnumSet.of(RelativeSide.FRONT, RelativeSide.BACK));
        }

        @Override
        protected void onOrientationChanged(BlockOrientation orientation) {
            super.onOrientationChanged(orientation);
            // The grid faces, and so the growing faces, move with the orientation. Power sides,
            // demand and the tick are refreshed together, so a newly facing neighbour is checked
            // at once.
            setPowerSides(getGridConnectableSides(getOrientation()));
            onGridConnectableSidesChanged();
            updatePowerDemand();
            alertGrowth();
        }

        @Override
        public void onReady() {
            super.onReady();
            // Only server-side instances push an update. Demand is recalculated here because grid
            // power may already be known.
            if (m_58904_() instanceof ServerLevel) markForUpdate();
            onGridConnectableSidesChanged();
            updatePowerDemand();
        }

        private void setIdleDemand(double value) {
            // Only a changed value reaches the AE node, avoiding repeated updates each cycle.
            if (idleDemand != value) {
                idleDemand = value;
                getMainNode().setIdlePowerUsage(value);
            }
        }

        private void updateWorking(boolean value) {
            // Only a change marks the entity and pushes an update, so clients see the new working
            // state without an update every cycle.
            if (working != value) {
                working = value;
                m_6596_();

                markForUpdate();
            }
        }

        private TickRateModulation accelerate(int ticks) {
            // A non-positive tick count means no elapsed time. Demand drops to keep-alive and the
            // device stops working without spending power.
            if (ticks <= 0) {
                updatePowerDemand(false);
                updateWorking(false);
                return TickRateModulation.SAME;
            }

            if (isRedstoneLocked()) {
                // keep the cycle clock moving while paused
                if (m_58904_() != null) lastGrowthCycle = m_58904_().m_46467_();

                // While locked, demand falls to the keep-alive value and the working flag clears.
                updatePowerDemand(false);

                updateWorking(false);

                return TickRateModulation.SAME;
            }

            // Growth runs only on a server level. Any other level just keeps the current tick
            // rate.
            if (!(m_58904_() instanceof ServerLevel serverLevel)) {
                return TickRateModulation.SAME;
            }

            // run at most one growth cycle per configured interval; a backwards clock starts a new cycle
            int speedTicks = Math.max(1, AEConfig.instance().getGrowthAcceleratorSpeed());
            long now = serverLevel.m_46467_();

            // Example: with a speed of 10 and the last cycle at game time 100, time 105 gives 5,
            // so the device only charges and waits. Time 110 gives 10 and starts a cycle. The
            // MIN_VALUE sentinel counts as infinitely long ago, and a negative difference starts a
            // cycle at once.
            long sinceCycle = lastGrowthCycle == Long.MIN_VALUE ? Long.MAX_VALUE : now - lastGrowthCycle;
            if (sinceCycle < 0 || sinceCycle >= speedTicks) {
                lastGrowthCycle = now;

                // Passive charging happens on every call, whether or not a cycle starts. The call
                // only has an effect when the last demand update turned passive charging on.
                storePassive(ticks);
            }
            else {
                storePassive(ticks);
                updatePowerDemand();
                return TickRateModulation.SAME;
            }

            // Captured before any updateWorking call, because the warm-up step further down
            // depends on the state before this cycle.
            boolean wasWorking = working;

            refreshOwnerName();

            // Units not placed by a player, or loaded without a placement time, get their age
            // start from the first cycle.
            if (placedGameTime <= 0) {
                placedGameTime = serverLevel.m_46467_();
                m_6596_();
            }

            // Bit i stands for ALL_DIRECTIONS[i]. Only set bits get growth ticks in the second
            // loop.
            int growMask = 0;
            boolean hasNeighbor = false;
            boolean allMature = true;
            boolean hasBudding = false;

            BlockOrientation orientation = getOrientation();

            for (int i = 0; i < ALL_DIRECTIONS.length; i++) {
                // Disabled faces are skipped, and so are FRONT and BACK, for which isFaceEnabled
                // returns false.
                if (!isFaceEnabled(orientation, ALL_DIRECTIONS[i])) continue;

                BlockPos neighborPos = m_58899_().m_121945_(ALL_DIRECTIONS[i]);

                BlockState neighborState = serverLevel.m_8055_(neighborPos);

                // A neighbour counts only if it has AE's growth-acceleratable tag and reports true
                // for m_60823_.
                if (!neighborState.m_204336_(AETags.GROWTH_ACCELERATABLE) || !neighborState.m_60823_()) continue;

                hasNeighbor = true;

                hasBudding |= isBuddingBlock(neighborState);

                // An immature neighbour clears allMature and gets a bit. A mature budding block
                // gets a bit but leaves allMature unchanged.
                if (!isMatureTarget(serverLevel, neighborPos, neighborState)) {
                    allMature = false;
                    growMask |= 1 << i;
                } else if (isBuddingBlock(neighborState)) {
                    // mature budding blocks still get ticks so new buds can form
                    growMask |= 1 << i;
                }
            }

            // No candidate neighbour, or only mature ones, ends the cycle idle. With only mature
            // budding blocks nearby, hasBudding keeps the rate at SAME, so the device is polled
            // again rather than put to sleep.
            if (!hasNeighbor || allMature) {
                updatePowerDemand(false);
                updateWorking(false);
                // sleep only with a full buffer and no budding block next to it
                return isBufferFull() && !hasBudding ? TickRateModulation.SLEEP : TickRateModulation.SAME;
            }

            // The per-tick cost depends on tier, mode and the stats discount, and is reused both
            // for the demand and for the cycle price below.
            int powerPerTick = getPowerPerTick();

            updatePowerDemand(true, powerPerTick);

            // optionally refuse to run from the buffer when the grid is unpowered
            if (GrowthAcceleratorConfig.requireGridPower() && !getMainNode().isPowered()) {
                // The interval counts as used, so a retry waits a full cycle instead of checking
                // on every grid tick.
                lastGrowthCycle = now;

                updateWorking(false);

                return TickRateModulation.SAME;
            }

            // Price of one cycle. Example: 100 AE per tick at a speed of 10 costs 1000 AE.
            double required = powerPerTick * (double) speedTicks;

            // Without grid power, the buffer alone must cover the whole cycle, within
            // POWER_EPSILON, or the cycle is skipped and the clock still advances.
            if (!getMainNode().isPowered() && extractAEPower(required, Actionable.SIMULATE) + POWER_EPSILON < required) {
                lastGrowthCycle = now;

                updateWorking(false);

                return TickRateModulation.SAME;
            }

            // The first cycle after idling only turns working on and spends nothing. Growth and
            // spending start on the following cycle.
            if (!wasWorking) {
                updateWorking(true);

                return TickRateModulation.SAME;
            }

            // a powered grid pays through idle usage; otherwise draw from the buffer
            if (!getMainNode().isPowered()) {
                extractAEPower(required, Actionable.MODULATE);
            }

            // Number of growth ticks per face this cycle, taken from config by tier and mode.
            int growthAttempts = getEffectiveMultiplier();

            boolean stats = GrowthAcceleratorConfig.statsTracking();

            // Used to notice whether plantsGrown changed, which it only does while stats tracking
            // is on.
            long grownBefore = plantsGrown;

            int cycleGrown = 0;

            for (int i = 0; i < ALL_DIRECTIONS.length; i++) {
                if ((growMask & 1 << i) == 0) continue;

                BlockPos neighborPos = m_58899_().m_121945_(ALL_DIRECTIONS[i]);

                /* one random tick per growth attempt */
                for (int attempt = 0; attempt < growthAttempts; attempt++) {
                    // The state is re-read before each attempt, because the previous tick may have
                    // aged, replaced or removed the block.
                    BlockState currentState = serverLevel.m_8055_(neighborPos);

                    // A face stops early once its block is no longer a growable target or has
                    // matured, which keeps later attempts from wasting ticks on it.
                    if (!currentState.m_204336_(AETags.GROWTH_ACCELERATABLE)
                            || !currentState.m_60823_()
                            // mature budding blocks keep being ticked
                            || (isMatureTarget(serverLevel, neighborPos, currentState) && !isBuddingBlock(currentState))) {
                        break;
                    }

                    if (applyGrowthTick(serverLevel, neighborPos, currentState, stats)) {
                        cycleGrown++;
                    }
                }
            }

            if (stats) {
                // Time and energy grow by the nominal cycle amounts even when the grid paid
                // through idle usage.
                growthTimeTicks += speedTicks;

                totalEnergyUsed += required;

                // mark for saving when plants grew, and periodically otherwise
                if (plantsGrown != grownBefore || (growthTimeTicks % 1200) < speedTicks) {
                    // Example: with a speed of 10, growthTimeTicks going from 1190 to 1200 gives
                    // 1200 % 1200 = 0, which is below 10, so the entity is saved once per 1200
                    // counted ticks.
                    m_6596_();
                }
            }

            if (cycleGrown > 0 && ownerId != null) {
                // The per-owner counter receives this cycle's growth count whether or not stats
                // tracking is on, because applyGrowthTick reports growth independently of stats.
                GrowthCounterData.count(serverLevel, ownerId, cycleGrown);
            }

            updateWorking(true);

            return TickRateModulation.SAME;
        }

        private boolean isFaceEnabled(BlockOrientation orientation, Direction direction) {
            // Bit mapping: 1 is LEFT, 2 is RIGHT, 4 is TOP and 8 is BOTTOM, all relative to the
            // current orientation. Any other direction returns false.
            if (direction == orientation.getSide(RelativeSide.LEFT)) return (sideMask & 0b0001) != 0;
            if (direction == orientation.getSide(RelativeSide.RIGHT)) return (sideMask & 0b0010) != 0;
            if (direction == orientation.getSide(RelativeSide.TOP)) return (sideMask & 0b0100) != 0;
            if (direction == orientation.getSide(RelativeSide.BOTTOM)) return (sideMask & 0b1000) != 0;
            return false;
        }

        public boolean isFaceEnabled(int index) {
            // Index form for the menu: index 0 to 3 uses the same bits as the orientation form.
            return (sideMask & (1 << index)) != 0;
        }

        public int getSideMask() {
            return sideMask;
        }

        public void setFaceEnabled(int index, boolean enabled) {
            // Sets or clears a single bit, then marks the entity and wakes the tick, so a newly
            // enabled face is checked on the next cycle.
            int bit = 1 << index;
            if (enabled) sideMask |= bit;
            else sideMask &= ~bit;
            m_6596_();
            alertGrowth();
        }

        private void alertGrowth() {
            // Wakes the grid tick only when the node belongs to a grid. Otherwise nothing happens.
            getMainNode().ifPresent((grid, node) -> grid.getTickManager().alertDevice(node));
        }

        public void notifyNeighborsChanged() {
            alertGrowth();
        }

        /**
         * Applies one growth tick and reports whether it counted as growth. Growth means an
         * immature plant turned mature, a sapling or the listed block replaced the plant, or a
         * neighbour changed. A target that was already mature is ticked but returns false.
         */
        private boolean applyGrowthTick(ServerLevel level, BlockPos pos, BlockState before, boolean stats) {
            boolean wasMature = isMatureTarget(level, pos, before);

            // only plants that may change their surroundings need a neighbor snapshot
            BlockState[] neighborsBefore = wasMature || growsOnlyInPlace(before) ? null : captureNeighbors(level, pos);

            // The tick is applied even to mature targets, which only budding blocks reach here, so
            // buds keep forming.
            before.m_222972_(level, pos, level.m_213780_());

            if (wasMature) return false;

            BlockState after = level.m_8055_(pos);

            // When the block is unchanged, only reaching maturity counts. Example: a crop
            // advancing to its last stage counts, while an earlier stage change does not.
            if (after.m_60713_(before.m_60734_())) {
                if (isMatureTarget(level, pos, after)) {
                    if (stats) plantsGrown++;

                    return true;
                }
            } else if (before.m_60734_() instanceof SaplingBlock || after.m_60713_(Blocks.f_152492_)) {
                // the plant was replaced by what it grew into
                if (stats) plantsGrown++;

                return true;
            }

            // Plants that grow only in place have no snapshot, so an unchanged-but-immature result
            // ends here as no growth.
            if (neighborsBefore == null) return false;
            // any changed neighbor counts as growth
            for (int i = 0; i < ALL_DIRECTIONS.length; i++) {
                scratchPos.m_122178_(pos.m_123341_() + ALL_DIRECTIONS[i].m_122429_(),
                        pos.m_123342_() + ALL_DIRECTIONS[i].m_122430_(),
                        pos.m_123343_() + ALL_DIRECTIONS[i].m_122431_());

                // Identity comparison is enough, because block states are shared singleton
                // instances.
                if (level.m_8055_(scratchPos) != neighborsBefore[i]) {
                    if (stats) plantsGrown++;

                    return true;
                }
            }

            return false;
        }

        /**
         * Crops, nether wart, cocoa and berry bushes change only their own state, so
         * applyGrowthTick skips the neighbour snapshot for them.
         */
        private static boolean growsOnlyInPlace(BlockState state) {
            Block block = state.m_60734_();

            return block instanceof CropBlock || block instanceof NetherWartBlock
                    || block instanceof CocoaBlock || block instanceof SweetBerryBushBlock;
        }

        /**
         * Fills and returns the shared neighborScratch array in ALL_DIRECTIONS order. The caller
         * must finish comparing before the next capture.
         */
        private BlockState[] captureNeighbors(ServerLevel level, BlockPos pos) {
            for (int i = 0; i < ALL_DIRECTIONS.length; i++) {
                scratchPos.m_122178_(pos.m_123341_() + ALL_DIRECTIONS[i].m_122429_(),
                        pos.m_123342_() + ALL_DIRECTIONS[i].m_122430_(),
                        pos.m_123343_() + ALL_DIRECTIONS[i].m_122431_());

                neighborScratch[i] = level.m_8055_(scratchPos);
            }

            return neighborScratch;
        }

        private static boolean isBuddingBlock(BlockState state) {
            // Covers the vanilla budding class as well as any block in the budding tag.
            return state.m_60734_() instanceof BuddingAmethystBlock || state.m_204336_(BUDDING_BLOCKS);
        }

        /**
         * Decides per block type whether a target still needs growth. Most types compare a
         * property value against a fixed threshold. Budding and column plants inspect their
         * surroundings. A block matching no case returns false, so it is treated as immature and
         * keeps receiving ticks and power demand.
         */
        private static boolean isMatureTarget(ServerLevel level, BlockPos pos, BlockState state) {
            Block block = state.m_60734_();

            if (block instanceof CropBlock crop) {
                return crop.m_52307_(state);
            }

            if (block instanceof NetherWartBlock) {
                // Each of these property-based checks compares against a fixed threshold: 3 here,
                // 2 for cocoa, 3 for berries and 25 for kelp.
                return state.m_61143_(NetherWartBlock.f_54967_) >= 3;
            }

            if (block instanceof CocoaBlock) {
                return state.m_61143_(CocoaBlock.f_51736_) >= 2;
            }

            if (block instanceof SweetBerryBushBlock) {
                return state.m_61143_(SweetBerryBushBlock.f_57244_) >= 3;
            }

            if (block instanceof KelpBlock) {
                return state.m_61143_(KelpBlock.f_53924_) >= 25;
            }

            // a budding block is mature only when no bud or cluster is next to it
            if (isBuddingBlock(state)) {
                for (Direction facing : ALL_DIRECTIONS) {
                    BlockState neighbor = level.m_8055_(pos.m_121945_(facing));

                    // Any bud, any block in the buds tag, or any of the three listed block
                    // constants on any side makes the budding block immature.
                    if (BuddingAmethystBlock.m_152734_(neighbor)
                            || neighbor.m_204336_(BUDS)
                            || neighbor.m_60713_(Blocks.f_152495_)
                            || neighbor.m_60713_(Blocks.f_152494_)
                            || neighbor.m_60713_(Blocks.f_152493_)) {
                        return false;
                    }
                }

                return true;
            }

            // column plants are mature at their full height
            if (block == Blocks.f_50130_) return isTallColumnMature(level, pos, Blocks.f_50130_, 3);
            if (block == Blocks.f_50571_) return isTallColumnMature(level, pos, Blocks.f_50571_, 16);

            // These blocks are judged by a single adjacent position rather than by a property
            // value.
            if (block == Blocks.f_50702_ || block == Blocks.f_152538_) {
                return !level.m_46859_(pos.m_7495_());
            }

            if (block == Blocks.f_50704_) {
                return !level.m_46859_(pos.m_7494_());
            }

            // These blocks always count as mature, so they never get a growMask bit and never
            // raise the demand.
            if (block == Blocks.f_50703_ || block == Blocks.f_50653_ || block == Blocks.f_152539_) {
                return true;
            }

            return false;
        }

        /* a column is mature at full height or when the block above its top is not air */
        private static boolean isTallColumnMature(ServerLevel level, BlockPos pos, Block block, int maxHeight) {
            int height = 1;
            BlockPos cursor = pos.m_7495_();

            while (height < maxHeight && level.m_8055_(cursor).m_60713_(block)) {
                height++;
                cursor = cursor.m_7495_();
            }

            if (height >= maxHeight) return true;

            cursor = pos.m_7494_();

            while (height < maxHeight && level.m_8055_(cursor).m_60713_(block)) {
                height++;
                cursor = cursor.m_7494_();
            }

            return height >= maxHeight || !level.m_46859_(cursor);
        }

        private void storePassive(int ticks) {
            // Charges only after updatePowerDemand enabled passive charging, and only while
            // unlocked and grid-powered. The grid then covers the extra 512 AE per tick through
            // idle usage.
            if (!passiveActive || isRedstoneLocked() || !getMainNode().isPowered()) return;

            double room = getAEMaxPower() - getAECurrentPower();

            if (room <= BUFFER_EPSILON) return;

            // Example: 1000 AE of room and 10 elapsed ticks give min(1000, 5120), so 1000 AE is
            // injected. A tick count of zero or less counts as one tick.
            double amount = Math.min(room, PASSIVE_CHARGE_PER_TICK * Math.max(1, ticks));

            injectAEPower(amount, Actionable.MODULATE);

            m_6596_();
        }

        private void updatePowerDemand() {
            // Scans the neighbours again, so callers outside a growth cycle get a demand matching
            // the current surroundings.
            updatePowerDemand(hasGrowthTarget());
        }

        private void updatePowerDemand(boolean active) {
            updatePowerDemand(active, 0);
        }

        /**
         * The demand is the keep-alive value unless the unit is active, grid-powered and unlocked.
         * In that case it is the per-tick cost, with 0 meaning recompute it. Example: a cost of
         * 100 with room in the buffer gives an idle usage of 612 AE per tick.
         */
        private void updatePowerDemand(boolean active, int powerPerTick) {
            double demand;

            if (m_58904_() == null || isRedstoneLocked() || !getMainNode().isPowered() || !active) {
                demand = GrowthAcceleratorConfig.idleKeepAlive();
            } else {
                demand = powerPerTick > 0 ? powerPerTick : getPowerPerTick();
            }

            // Passive charging needs the same conditions apart from activity, plus more than half
            // an AE of room, so an idle unit can still refill its buffer.
            boolean wantsPassive = m_58904_() != null && !isRedstoneLocked()
                    && getMainNode().isPowered() && (getAEMaxPower() - getAECurrentPower()) > BUFFER_EPSILON;

            passiveActive = wantsPassive;

            if (wantsPassive) demand += PASSIVE_CHARGE_PER_TICK;

            setIdleDemand(demand);
        }

        /**
         * Unlike accelerate, a mature budding block does not count here, so such a neighbour alone
         * leaves demand at keep-alive.
         */
        private boolean hasGrowthTarget() {
            if (!(m_58904_() instanceof ServerLevel serverLevel)) return false;

            BlockOrientation orientation = getOrientation();

            for (Direction direction : ALL_DIRECTIONS) {
                if (!isFaceEnabled(orientation, direction)) continue;

                BlockPos neighborPos = m_58899_().m_121945_(direction);

                BlockState neighborState = serverLevel.m_8055_(neighborPos);

                if (neighborState.m_204336_(AETags.GROWTH_ACCELERATABLE)
                        && neighborState.m_60823_()
                        && !isMatureTarget(serverLevel, neighborPos, neighborState)) {
                    return true;
                }
            }

            return false;
        }

        public boolean isPoweredFromGrid() {
            return getMainNode().isPowered();
        }

        public boolean isBufferFull() {
            // Full within BUFFER_EPSILON, the same margin that stops passive charging.
            return getAECurrentPower() >= getAEMaxPower() - BUFFER_EPSILON;
        }

        public boolean isChargingBuffer() {
            return isPoweredFromGrid() && !isBufferFull();
        }

        public int getPowerDiscountPercent() {
            // Each maxed statistic gives 10 percent, so up to 40 percent with four statistics. It
            // is 0 when the config disables the discount.
            return GrowthAcceleratorConfig.powerDiscount() ? getMaxedStatsCount() * 10 : 0;
        }

        @Override
        public void onMainNodeStateChanged(IGridNodeListener.State reason) {
            // A grid power change recalculates demand and clears working. The next cycle then goes
            // through the warm-up step again before spending.
            if (reason == IGridNodeListener.State.POWER) {
                updatePowerDemand();
                updateWorking(false);
            }
        }

        @Override
        public Component m_5446_() {
            // Uses the block's m_7705_ key as a translatable title, so every tier shows its own
            // block name.
            return Component.m_237115_(m_58900_().m_60734_().m_7705_());
        }

        public GrowthMode getMode() {
            return mode;
        }

        public boolean supportsModes() {
            return modesSupported;
        }

        public void setMode(GrowthMode value) {
            // A null mode falls back to NORMAL. The broadcast sends this unit's resulting mode,
            // and only when link broadcasting is configured and linkAll is set.
            applyMode(value == null ? GrowthMode.NORMAL : value);

            if (GrowthAcceleratorConfig.linkBroadcast() && linkAll) {
                broadcastToLinked(other -> other.applyMode(mode));
            }
        }

        private void broadcastToLinked(Consumer<TieredBE> action) {
            // Needs an owner and a server level. Unowned units and client instances do nothing.
            if (ownerId == null || !(m_58904_() instanceof ServerLevel serverLevel)) return;

            for (BlockPos otherPos : LinkNetwork.snapshot(serverLevel, ownerId, tier)) {
                // Skips this unit's own position and any position in an unloaded chunk, so no
                // chunk is loaded by a broadcast.
                if (otherPos.equals(m_58899_()) || !serverLevel.m_46749_(otherPos)) continue;

                if (!(serverLevel.m_7702_(otherPos) instanceof TieredBE other)) continue;

                // Tier and owner are checked again because the index can hold a position now
                // occupied by a different accelerator.
                if (other.tier != tier || !ownerId.equals(other.ownerId)) continue;

                // Callers pass apply methods rather than set methods, so receivers do not
                // broadcast again and no cascade occurs.
                action.accept(other);
            }
        }

        private void applyMode(GrowthMode value) {
            // Updates demand, saves, syncs and wakes the tick, so the new mode's cost and tick
            // count take effect on the next cycle.
            mode = value;

            updatePowerDemand();

            m_6596_();

            markForUpdate();

            alertGrowth();
        }

        public boolean isLinkAll() {
            return linkAll;
        }

        public void setLinkAll(boolean value) {
            // Unlike mode and pause, the link flag is sent to linked units even when link
            // broadcasting is turned off in config.
            applyLinkAll(value);

            broadcastToLinked(other -> other.applyLinkAll(value));
        }

        private void applyLinkAll(boolean value) {
            linkAll = value;

            m_6596_();

            markForUpdate();
        }

        public void setOwner(UUID id, String playerName) {
            // The old entry is removed first, since the index is keyed by owner. untrack ignores a
            // null old owner.
            if (m_58904_() instanceof ServerLevel serverLevel) {
                LinkNetwork.untrack(serverLevel, ownerId, tier, m_58899_());
            }

            ownerId = id;

            ownerName = playerName;

            // A null id leaves the unit out of the index while still storing the given name.
            if (id != null && m_58904_() instanceof ServerLevel serverLevel) {
                LinkNetwork.track(serverLevel, id, tier, m_58899_());
            }

            m_6596_();

            markForUpdate();
        }

        public String getOwnerName() {
            return ownerName;
        }

        public boolean isOwner(Player player) {
            // Unowned units match no player, and a null player never matches.
            return ownerId != null && player != null && ownerId.equals(player.m_20148_());
        }

        /**
         * Fills in a missing owner name from the online owner, or else from the
         * text after the last dash of the custom name.
         */
        public void refreshOwnerName() {
            // Returns at once when a name is already stored, so lookups happen only while the name
            // is missing.
            if (ownerName != null) return;

            String resolved = null;

            if (ownerId != null && m_58904_() instanceof ServerLevel serverLevel) {
                // Looks the owner up among the players currently online on the server, by UUID.
                ServerPlayer online = serverLevel.m_7654_().m_6846_().m_11259_(ownerId);

                if (online != null) resolved = online.m_36316_().getName();
            }

            if (resolved == null) {
                Component current = m_7770_();

                if (current != null) {
                    String text = current.getString();

                    int sep = text.lastIndexOf('\u2014');

                    // Example: a custom name of "Farm — Owner" becomes "Owner". A name without a
                    // dash is used whole after trimming.
                    resolved = (sep >= 0 ? text.substring(sep + 1) : text).trim();
                }
            }

            if (resolved != null && !resolved.isEmpty()) {
                // Reuses setOwner with the same id, which re-tracks the unit and saves and syncs
                // the new name.
                setOwner(ownerId, resolved);
            }
        }

        public int countLinked() {
            // An unowned unit reports 0. An owned unit off a server level reports 1, meaning
            // itself.
            if (ownerId == null || !(m_58904_() instanceof ServerLevel serverLevel)) {
                return ownerId == null ? 0 : 1;
            }

            // At least 1, because the index may not yet list this unit.
            return Math.max(1, LinkNetwork.count(serverLevel, ownerId, tier));
        }

        public boolean isRedstonePause() {
            return redstonePause;
        }

        public void setRedstonePause(boolean value) {
            // The pause applies here first. Linked units copy this unit's resulting value only
            // when link broadcasting is configured and linkAll is set.
            applyRedstonePause(value);

            if (GrowthAcceleratorConfig.linkBroadcast() && linkAll) {
                broadcastToLinked(other -> other.applyRedstonePause(redstonePause));
            }
        }

        private void applyRedstonePause(boolean value) {
            // Demand is recalculated, since a locked unit drops to keep-alive, and the tick is
            // woken to apply the change.
            redstonePause = value;

            updatePowerDemand();

            m_6596_();

            markForUpdate();

            alertGrowth();
        }

        public void toggleRedstonePause() {
            setRedstonePause(!redstonePause);
        }

        public boolean isRedstoneLocked() {
            // Locked only when the pause option is on, a level exists and the level's m_276867_
            // check holds for this position. The option alone does not lock.
            return redstonePause && m_58904_() != null && m_58904_().m_276867_(m_58899_());
        }

        public int getTier() {
            return tier;
        }

        public int getEffectiveMultiplier() {
            // Growth ticks per face per cycle, looked up by tier and mode id.
            return GrowthAcceleratorConfig.effectiveTicks(tier, mode.id());
        }

        public static long spentMaxForTier(int tier) {
            // Example: a configured tier power of 64 makes the energy statistic max out at
            // 64,000,000 AE.
            return GrowthAcceleratorConfig.powerForTier(tier) * 1_000_000L;
        }

        /**
         * Counts how many of the four statistics have reached their limits. This count drives the
         * power discount.
         */
        public int getMaxedStatsCount() {
            int maxed = 0;

            if (growthTimeTicks >= STATS_TIME_MAX) maxed++;
            if (plantsGrown >= STATS_PLANTS_MAX) maxed++;
            if (totalEnergyUsed >= spentMaxForTier(tier)) maxed++;
            if (getAgeTicks() >= STATS_AGE_MAX) maxed++;

            return Math.min(maxed, 4);
        }

        public int getPowerPerTick() {
            // The cost comes from tier, mode and the current discount percentage.
            return GrowthAcceleratorConfig.effectivePowerPerTick(tier, mode.id(), getPowerDiscountPercent());
        }

        public int getBuffer() {
            return buffer;
        }

        public long getGrowthTimeTicks() {
            return growthTimeTicks;
        }

        public long getPlantsGrown() {
            return plantsGrown;
        }

        public double getTotalEnergyUsed() {
            return totalEnergyUsed;
        }

        /**
         * Limits used by getMaxedStatsCount. Reaching each one earns part of the power discount.
         */
        public static final long STATS_TIME_MAX = 1_000_000L;

        public static final long STATS_PLANTS_MAX = 1_400L;

        public static final long STATS_AGE_MAX = 5_000_000L;


        public long getAgeTicks() {
            // Age is 0 until a placement time is known, and on any non-server level.
            if (placedGameTime <= 0 || !(m_58904_() instanceof ServerLevel serverLevel)) {
                return 0L;
            }

            return Math.max(0L, serverLevel.m_46467_() - placedGameTime);
        }

        public void markPlaced(long gameTime) {
            // Only the first call takes effect, so loading or a later call cannot reset the age.
            if (placedGameTime <= 0L) {
                placedGameTime = gameTime;
                m_6596_();
            }
        }

        public int getEnergyStoredAE() {
            return (int) Math.min(Integer.MAX_VALUE, Math.floor(Math.max(0.0D, getAECurrentPower())));
        }

        public int getEnergyPercent() {
            // Buffer fill clamped to the range 0 to 1 and rounded to a percentage. Example: 16384
            // AE in a 32768 buffer gives 50.
            return (int) Math.round(Mth.m_14008_(getAECurrentPower() / buffer, 0.0D, 1.0D) * 100.0D);
        }

        public int getComparatorLevel() {
            // Rounds up, so any nonzero percentage gives at least 1. Example: 50 percent gives
            // ceil(7.5) = 8, and 100 percent gives 15.
            return (int) Math.ceil(getEnergyPercent() * 15D / 100D);
        }

        @Override
        public void m_183515_(CompoundTag tag) {
            super.m_183515_(tag);

            tag.m_128405_("GrowthMode", mode.id());

            tag.m_128379_("RedstonePause", redstonePause);

            tag.m_128379_("LinkAll", linkAll);

            // The buffer maximum is saved so loadTag can restore a larger capacity than the
            // current config would give.
            tag.m_128405_("AgaBufferMax", buffer);

            tag.m_128405_("SideMask", sideMask);

            // Owner fields are written only when present, and loadTag treats missing keys as null.
            if (ownerId != null) {
                tag.m_128362_("Owner", ownerId);
            }

            if (ownerName != null) {
                tag.m_128359_("OwnerName", ownerName);
            }

            tag.m_128356_("GrowthTime", growthTimeTicks);

            tag.m_128356_("PlantsGrown", plantsGrown);

            tag.m_128356_("PlacedTime", placedGameTime);

            tag.m_128347_("TotalEnergy", totalEnergyUsed);
        }

        @Override
        public void loadTag(CompoundTag tag) {
            // raise the buffer to the saved maximum before the stored power is loaded
            if (tag.m_128425_("AgaBufferMax", 3)) {
                int savedMax = tag.m_128451_("AgaBufferMax");

                if (savedMax > buffer) {
                    buffer = savedMax;

                    setInternalMaxPower(savedMax);
                }
            }

            // Runs after the raise, so the stored power loaded by the superclass fits the restored
            // capacity.
            super.loadTag(tag);

            // A missing or wrongly typed key falls back to NORMAL. Otherwise GrowthMode.fromId
            // maps the stored id.
            mode = tag.m_128425_("GrowthMode", 3)
                    ? GrowthMode.fromId(tag.m_128451_("GrowthMode"))
                    : GrowthMode.NORMAL;

            redstonePause = tag.m_128425_("RedstonePause", 1) && tag.m_128471_("RedstonePause");

            linkAll = tag.m_128425_("LinkAll", 1) && tag.m_128471_("LinkAll");

            // Masking keeps only the four face bits. A missing key enables all faces.
            sideMask = tag.m_128425_("SideMask", 3) ? tag.m_128451_("SideMask") & 0xF : 0xF;

            ownerId = tag.m_128403_("Owner") ? tag.m_128342_("Owner") : null;

            ownerName = tag.m_128425_("OwnerName", 8) ? tag.m_128461_("OwnerName") : null;

            // Negative saved counters and times are clamped to 0.
            growthTimeTicks = tag.m_128425_("GrowthTime", 4) ? Math.max(0L, tag.m_128454_("GrowthTime")) : 0L;

            plantsGrown = tag.m_128425_("PlantsGrown", 4) ? Math.max(0L, tag.m_128454_("PlantsGrown")) : 0L;

            placedGameTime = tag.m_128425_("PlacedTime", 4) ? Math.max(0L, tag.m_128454_("PlacedTime")) : 0L;
            double storedEnergy = tag.m_128425_("TotalEnergy", 6) ? tag.m_128459_("TotalEnergy") : 0.0D;
            // A non-finite saved energy total resets to 0, so one bad value cannot keep the
            // statistic maxed or broken.
            totalEnergyUsed = Double.isFinite(storedEnergy) ? Math.max(0.0D, storedEnergy) : 0.0D;

            // keep only the text after the last dash of a stored owner name
            if (ownerName != null) {
                int sep = ownerName.lastIndexOf('—');

                ownerName = sep >= 0 ? ownerName.substring(sep + 1) : ownerName;

                ownerName = ownerName.trim();

                if (ownerName.isEmpty()) ownerName = null;
            }

            // Demand is recalculated from the loaded settings. If no level is attached yet, it
            // falls to keep-alive.
            updatePowerDemand();

            onGridConnectableSidesChanged();
        }

        /**
         * Truncates to at most `maxBytes` of UTF-8 without splitting a
         * multi-byte character.
         */
        private static String truncateUtf8(String text, int maxBytes) {
            // Fast path: text already within the limit is returned unchanged.
            if (text.getBytes(StandardCharsets.UTF_8).length <= maxBytes) return text;

            StringBuilder out = new StringBuilder(text.length());

            int bytes = 0;

            for (int i = 0; i < text.length(); ) {
                int cp = text.codePointAt(i);

                // UTF-8 widths by code point. Example: "héllo" with a limit of 2 keeps "h", since
                // 'é' needs 2 more bytes and would make 3.
                int size = cp < 0x80 ? 1 : cp < 0x800 ? 2 : cp < 0x10000 ? 3 : 4;

                if (bytes + size > maxBytes) break;

                out.appendCodePoint(cp);

                bytes += size;

                // Steps over both halves of a surrogate pair, which codePointAt read as one 4-byte
                // code point.
                i += Character.charCount(cp);
            }

            return out.toString();
        }

        @Override
        protected void writeToStream(FriendlyByteBuf data) {
            super.writeToStream(data);

            Component name = m_7770_();

            String text = name == null ? "" : name.getString();

            // The custom name follows the superclass data. readFromStream must read it in the same
            // order with the same 128 limit.
            data.m_130072_(truncateUtf8(text, 128), 128);
        }

        @Override
        protected boolean readFromStream(FriendlyByteBuf data) {
            // Reports a change if the superclass data changed or the name differs.
            boolean changed = super.readFromStream(data);

            String name = data.m_130136_(128);

            Component current = m_7770_();

            String currentName = current == null ? "" : current.getString();

            // The name counts as a change only when it actually differs. An empty name clears the
            // stored custom name.
            if (currentName.equals(name)) return changed;

            if (name.isEmpty()) {
                // An empty name clears the field by reflection. If the field was not found, the
                // old name stays.
                clearCustomNameField();
            } else {
                setName(name);
            }

            return true;
        }

        /**
         * Looked up once at class load. It is null when the field cannot be found or opened.
         */
        private static final Field CUSTOM_NAME_FIELD = findCustomNameField();

        private static Field findCustomNameField() {
            try {
                Field field = AEBaseBlockEntity.class.getDeclaredField("customName");
                field.setAccessible(true);
                return field;
            } catch (Exception | LinkageError ignored) {
                // Clearing the custom name is best-effort.
                return null;
            }
        }

        private void clearCustomNameField() {
            if (CUSTOM_NAME_FIELD == null) return;

            try {
                CUSTOM_NAME_FIELD.set(this, null);
            } catch (Exception | LinkageError ignored) {
            }
        }

        @Override
        public AbstractContainerMenu m_7208_(int id, Inventory inventory, Player player) {
            // The owner name is refreshed before the menu is built, so the menu can show it.
            refreshOwnerName();

            return new GrowthAcceleratorMenu(id, inventory, this);
        }

        @Override
        public AECableType getCableConnectionType(Direction direction) {
            // Covered cable connections appear only on the FRONT and BACK grid faces.
            return getPowerSides().contains(direction) ? AECableType.COVERED : AECableType.NONE;
        }

        @Override
        public boolean isPowered() {
            // The client has no grid state, so it reads the POWERED block state property.
            if (isClientSide()) return m_58900_().m_61143_(TieredBlock.POWERED);

            if (isRedstoneLocked()) return false;

            double required = getPowerPerTick();

            // True with grid power, or when the buffer could pay one tick's cost. This is a
            // smaller test than the full cycle price in accelerate.
            return getMainNode().isPowered() || extractAEPower(required, Actionable.SIMULATE) + POWER_EPSILON >= required;
        }

        public boolean isWorking() {
            if (isClientSide()) {
                // The client combines the two mirrored block state properties.
                return m_58900_().m_61143_(TieredBlock.POWERED) && !m_58900_().m_61143_(TieredBlock.REDSTONE_LOCKED);
            }

            // The server uses the working flag, but a redstone lock overrides it.
            return working && !isRedstoneLocked();
        }

        @Override
        public boolean isActive() {
            return isWorking();
        }
    }

    /**
     * Block item whose tier is used only to build tooltip lines.
     */
    public static final class TieredItem extends BlockItem {
        private final int tier;

        public TieredItem(Block block, Item.Properties properties, int tier) {
            super(block, properties);
            this.tier = tier;
        }

        @Override
        public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
            super.m_7373_(stack, level, tooltip, flag);

            // Shows the tier number, the clamped configured speed and the configured power for
            // that tier.
            tooltip.add(Component.m_237110_("tooltip.fentetia.tier", tier));

            tooltip.add(Component.m_237110_("tooltip.fentetia.speed", GrowthAcceleratorConfig.clampTicks(GrowthAcceleratorConfig.speedForTier(tier))));

            tooltip.add(Component.m_237110_("tooltip.fentetia.power", GrowthAcceleratorConfig.powerForTier(tier)));
        }
    }
}
