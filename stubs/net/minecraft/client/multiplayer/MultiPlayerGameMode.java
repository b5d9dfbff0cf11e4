// Stand-in for Minecraft's MultiPlayerGameMode: sends the client's menu button clicks to the server.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class MultiPlayerGameMode {
    private final Minecraft minecraft;

    public MultiPlayerGameMode(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** handleInventoryButtonClick: the server's open menu takes the click, then syncs. */
    public void m_105208_(int containerId, int buttonId) {
        if (minecraft.singleplayerServer == null) return;
        ServerPlayer player = minecraft.singleplayerServer.m_6846_().m_11259_(minecraft.f_91074_.m_20148_());
        AbstractContainerMenu menu = player == null ? null : player.containerMenu;
        if (menu != null && menu.f_38840_ == containerId && menu.m_6875_(player) && menu.m_6366_(player, buttonId)) {
            menu.m_38946_();
        }
    }
}
