package com.fentetia;

import com.mojang.authlib.GameProfile;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModLoader;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/** Loads the mod once, as Forge does on the client; each test plays in a new single-player world as Steve. */
abstract class TestGame {
    static final GameProfile OWNER = new GameProfile(UUID.nameUUIDFromBytes(new byte[] {1}), "Steve");

    @TempDir
    Path world;
    MinecraftServer server;
    ServerLevel level;
    ServerPlayer player;
    BlockPos pos = new BlockPos(0, 64, 0);

    static {
        try {
            ModLoader.load(Dist.CLIENT);
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    @BeforeEach
    void startWorld() {
        server = start(world);
        level = server.m_129783_();
        player = player(server);
    }

    @AfterEach
    void stopWorld() {
        server.stop();
    }

    static MinecraftServer start(Path world) {
        return Minecraft.m_91087_().startSingleplayer(world, OWNER);
    }

    static ServerPlayer player(MinecraftServer server) {
        return server.m_6846_().m_11259_(OWNER.getId());
    }

    /** The player places an accelerator at pos, as a right-click with its item does. */
    static GrowthAcceleratorTiers.TieredBE place(ServerPlayer player, Item item, BlockPos pos) {
        player.placeBlock(new ItemStack(item), pos);
        return (GrowthAcceleratorTiers.TieredBE) player.m_9236_().m_7702_(pos);
    }

    static void tick(MinecraftServer server, int ticks) {
        for (int i = 0; i < ticks; i++) server.tick();
    }

    /** A command source at a permission level, keeping the text of what it is told. */
    record Source(CommandSourceStack stack, List<String> output) {
        static Source at(int level) {
            List<String> output = new ArrayList<>();
            return new Source(new CommandSourceStack(level, message -> output.add(message.getString())), output);
        }
    }
}
