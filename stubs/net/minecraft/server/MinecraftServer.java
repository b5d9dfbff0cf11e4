// Stand-in for Minecraft's (integrated) server: one world folder with its overworld, players,
// advancements and commands. Starting it loads the server configs and registers the commands.
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import appeng.me.Grid;

import java.nio.file.Path;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.fml.config.ModConfig;

public class MinecraftServer {
    private final ServerLevel overworld;
    private final PlayerList playerList = new PlayerList();
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();
    private final CommandDispatcher<CommandSourceStack> commands = new CommandDispatcher<>();

    public MinecraftServer(Path worldFolder) {
        overworld = new ServerLevel(this, worldFolder.resolve("data"));
        ModConfig.loadAll(ModConfig.Type.SERVER, worldFolder.resolve("serverconfig"));
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(commands));
    }

    /** overworld */
    public ServerLevel m_129783_() {
        return overworld;
    }

    /** getPlayerList */
    public PlayerList m_6846_() {
        return playerList;
    }

    /** getAdvancements */
    public ServerAdvancementManager m_129889_() {
        return advancements;
    }

    /** One game tick: time, AE2's grid ticking, then each player's open menu is checked and synced. */
    public void tick() {
        overworld.tickTime();
        Grid.of(overworld).tick();
        for (ServerPlayer player : playerList.getPlayers()) {
            if (player.containerMenu == null) continue;
            if (!player.containerMenu.m_6875_(player)) {
                player.closeContainer();
            } else {
                player.containerMenu.m_38946_();
            }
        }
    }

    /** Runs a command line; a parse failure is reported to the source. */
    public int runCommand(CommandSourceStack source, String command) {
        try {
            return commands.execute(command, source);
        } catch (CommandSyntaxException e) {
            source.m_81352_(Component.m_237113_(e.getMessage()));
            return 0;
        }
    }

    public CommandDispatcher<CommandSourceStack> getCommands() {
        return commands;
    }

    public void stop() {
        overworld.m_8895_().save();
        ModConfig.unloadAll(ModConfig.Type.SERVER);
    }
}
