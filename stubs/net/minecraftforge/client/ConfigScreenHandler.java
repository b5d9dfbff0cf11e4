// Stand-in for Forge's ConfigScreenHandler: a mod's config screen factory, asked by the mod list.
package net.minecraftforge.client;

import java.util.function.Function;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.fml.ModLoadingContext;

public final class ConfigScreenHandler {
    private ConfigScreenHandler() {
    }

    public record ConfigScreenFactory(Function<Screen, Screen> screenFunction) {
    }

    /** The mod list's Config button: shows the screen the mod's factory makes over the mod list. */
    public static void openConfigScreen(Minecraft minecraft, String modId, Screen modList) {
        ModLoadingContext.forMod(modId).getExtensionPoint(ConfigScreenFactory.class)
                .map(factory -> factory.screenFunction().apply(modList))
                .ifPresent(minecraft::m_91152_);
    }
}
