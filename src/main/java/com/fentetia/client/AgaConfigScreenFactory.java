/*
 * Builds a mod's settings screen for NeoForge by handing its container to the stock
 * ConfigurationScreen.
 */
package com.fentetia.client;

import net.minecraft.client.gui.screens.Screen;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

public final class AgaConfigScreenFactory implements IConfigScreenFactory {
    @Override
    public Screen createScreen(ModContainer container, Screen modListScreen) {
        // The mod list screen is passed as the parent screen.
        return new ConfigurationScreen(container, modListScreen);
    }
}
