/*
 * Checks what mod loading registers: the four tier blocks and items, their block entity types, the
 * menu type and the creative tab, and on the client the menu screen and the config screen factory.
 * Both lists hold the tiers in the same order, so index i is tier i + 1.
 */
package com.fentetia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fentetia.gui.GrowthAcceleratorScreen;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;
import net.minecraft.client.gui.screens.MenuScreens;
import org.junit.jupiter.api.Test;

class LoadingTest extends TestGame {
    @Test
    void registriesHoldEveryEntryUnderTheModsNames() {
        List<RegistryObject<GrowthAcceleratorTiers.TieredBlock>> blocks = List.of(GrowthAcceleratorTiers.ADVANCED,
                GrowthAcceleratorTiers.ELITE, GrowthAcceleratorTiers.ULTIMATE, GrowthAcceleratorTiers.QUANTUM);
        List<RegistryObject<Item>> items = List.of(GrowthAcceleratorTiers.ADVANCED_ITEM, GrowthAcceleratorTiers.ELITE_ITEM,
                GrowthAcceleratorTiers.ULTIMATE_ITEM, GrowthAcceleratorTiers.QUANTUM_ITEM);
        String[] tiers = {"advanced", "elite", "ultimate", "quantum"};
        for (int i = 0; i < 4; i++) {
            // The block, the item and the block entity type share the id
            // "<tier>_growth_accelerator".
            ResourceLocation id = new ResourceLocation("fentetia", tiers[i] + "_growth_accelerator");
            assertEquals(id, Registry.of(Registries.f_256747_).getKey(blocks.get(i).get()));
            assertEquals(id, Registry.of(ForgeRegistries.ITEMS.getRegistryKey()).getKey(items.get(i).get()));
            // Common setup bound each block to its block entity type, and that type to the item.
            BlockPos pos = new BlockPos(i * 4, 64, 0);
            server.m_129783_().setBlock(pos, blocks.get(i).get().m_49966_());
            var accelerator = (GrowthAcceleratorTiers.TieredBE) server.m_129783_().m_7702_(pos);
            // Tier numbers run from 1 for advanced to 4 for quantum.
            assertEquals(i + 1, accelerator.getTier());
            assertEquals(items.get(i).get(), accelerator.getItemFromBlockEntity());
            assertEquals(Registry.of(ForgeRegistries.BLOCK_ENTITY_TYPES.getRegistryKey()).get(id), accelerator.getType());
        }
        // The menu is registered as growth_accelerator and the creative tab as main.
        assertEquals(new ResourceLocation("fentetia", "growth_accelerator"),
                Registry.of(ForgeRegistries.MENU_TYPES.getRegistryKey()).getKey(GrowthAcceleratorTiers.GROWTH_MENU.get()));
        assertEquals(new ResourceLocation("fentetia", "main"), Registry.of(Registries.f_279569_).getKey(GrowthAcceleratorTiers.TAB.get()));
    }

    @Test
    void clientSetupRegistersTheMenuScreenAndTheConfigScreenFactory() {
        Minecraft minecraft = Minecraft.m_91087_();
        // Opening the menu type through MenuScreens shows the screen is bound to it on the client.
        MenuScreens.create(GrowthAcceleratorTiers.GROWTH_MENU.get(), minecraft, 1, Component.m_237113_("Accelerator"));
        assertInstanceOf(GrowthAcceleratorScreen.class, minecraft.screen);
        // The config screen factory is found under the mod id.
        assertTrue(ModLoadingContext.forMod("fentetia").getExtensionPoint(ConfigScreenHandler.ConfigScreenFactory.class).isPresent());
    }
}
