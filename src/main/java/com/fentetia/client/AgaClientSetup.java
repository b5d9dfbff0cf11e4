package com.fentetia.client;

import com.fentetia.gui.AgaConfigScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.fml.ModLoadingContext;

/**
 * Client-only GUI setup.
 */
public final class AgaClientSetup {
    private AgaClientSetup() {
    }

    /** Registers the Forge config-screen factory: the in-game mode-settings UI. */
    public static void registerConfigScreen() {
        // The factory runs each time the screen is requested, so the remote-server check uses the
        // connection state at that moment.
        ModLoadingContext.get().registerExtensionPoint(ConfigScreenHandler.ConfigScreenFactory.class,
                () -> new ConfigScreenHandler.ConfigScreenFactory(parent -> {
                    Minecraft mc = Minecraft.m_91087_();
                    // Connected to a remote server: point to the server command in chat instead of
                    // opening the local config screen.
                    if (mc.m_91403_() != null && !mc.m_91090_()) {
                        // The chat hint is sent only when a local player exists.
                        if (mc.f_91074_ != null) {
                            mc.f_91074_.m_5661_(Component.m_237113_(
                                    "Server config: use /fentetia config"), false);
                        }
                        // Returning parent means no config screen is opened while connected
                        // remotely.
                        return parent;
                    }
                    return new AgaConfigScreen(parent);
                }));
    }
}
