// Stand-in for Minecraft's ServerPlayer: opens menus, and in single player hands the client its copy.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class ServerPlayer extends Player {
    private final MinecraftServer server;
    private final PlayerAdvancements advancements = new PlayerAdvancements();
    private int containerCounter;

    public ServerPlayer(MinecraftServer server, GameProfile profile) {
        super(server.m_129783_(), profile);
        this.server = server;
    }

    /** getAdvancements */
    public PlayerAdvancements m_8960_() {
        return advancements;
    }

    @Override
    public void m_5893_(MenuProvider provider) {
        // Unlike the game, an already open menu is not closed first.
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.m_7208_(containerCounter, inventory, this);
        containerMenu = menu;
        Minecraft client = Minecraft.m_91087_();
        // The game sends an open-screen packet; here the local client's screen is built directly
        // when it is this same player.
        if (client.singleplayerServer == server && client.f_91074_ != null && client.f_91074_.m_20148_().equals(m_20148_())) {
            MenuScreens.create(menu.getType(), client, containerCounter, provider.m_5446_());
            menu.remoteCopy = client.f_91074_.containerMenu;
        }
        menu.m_38946_();
    }

    /**
     * No close packet or menu removal hook runs, unlike the game.
     */
    public void closeContainer() {
        Minecraft client = Minecraft.m_91087_();
        if (containerMenu != null && client.f_91074_ != null && containerMenu.remoteCopy == client.f_91074_.containerMenu) {
            client.f_91074_.containerMenu = null;
            client.m_91152_(null);
        }
        containerMenu = null;
    }

    /** A right-click on the block at pos. */
    public InteractionResult useBlock(BlockPos pos) {
        BlockState state = m_9236_().m_8055_(pos);
        return state.m_60734_().m_6227_(state, m_9236_(), pos, this, InteractionHand.MAIN_HAND, new BlockHitResult(pos, Direction.UP));
    }

    /** Places the item's block at pos, as a right-click with it would. */
    public void placeBlock(ItemStack stack, BlockPos pos) {
        ((BlockItem) stack.getItem()).place(m_9236_(), pos, this, stack);
    }
}
