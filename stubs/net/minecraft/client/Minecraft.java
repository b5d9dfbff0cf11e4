// Stand-in for the Minecraft client: its player, level, screen and particles, and single player
// with an integrated server.
package net.minecraft.client;

import com.mojang.authlib.GameProfile;

import java.nio.file.Path;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    /** particleEngine */
    public final ParticleEngine f_91061_ = new ParticleEngine();
    /** gameMode */
    public MultiPlayerGameMode f_91072_;
    /** player */
    public LocalPlayer f_91074_;
    public final Font font = new Font();
    public Level level;
    public Screen screen;
    public MinecraftServer singleplayerServer;
    public ClientPacketListener connection;
    public int guiWidth = 427;
    public int guiHeight = 240;

    /** getInstance */
    public static Minecraft m_91087_() {
        return INSTANCE;
    }

    /** isLocalServer */
    public boolean m_91090_() {
        return singleplayerServer != null;
    }

    /** getConnection: null when not connected */
    public ClientPacketListener m_91403_() {
        return connection;
    }

    /** setScreen */
    public void m_91152_(Screen next) {
        screen = next;
        if (next != null) next.init(this, guiWidth, guiHeight);
    }

    /** Opens a single-player world: starts its integrated server, logs the player in and joins it. */
    public MinecraftServer startSingleplayer(Path worldFolder, GameProfile profile) {
        singleplayerServer = new MinecraftServer(worldFolder);
        level = new Level(true);
        singleplayerServer.m_129783_().clientCopy = level;
        f_91074_ = new LocalPlayer(level, profile);
        f_91072_ = new MultiPlayerGameMode(this);
        connection = new ClientPacketListener();
        f_91061_.particles.clear();
        screen = null;
        singleplayerServer.m_6846_().placeNewPlayer(new ServerPlayer(singleplayerServer, profile));
        return singleplayerServer;
    }

    /** Draws the current screen, at twice the GUI size. */
    public GuiGraphics renderScreen(int mouseX, int mouseY) {
        GuiGraphics graphics = new GuiGraphics(guiWidth, guiHeight, 2);
        screen.m_88315_(graphics, mouseX, mouseY, 0f);
        return graphics;
    }
}
