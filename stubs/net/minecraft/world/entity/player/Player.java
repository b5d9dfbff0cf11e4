// Stand-in for Minecraft's Player: profile, inventory, open menu and the messages shown to it.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final GameProfile profile;
    public final Inventory inventory = new Inventory(this);
    public AbstractContainerMenu containerMenu;
    public final List<Component> messages = new ArrayList<>();

    protected Player(Level level, GameProfile profile) {
        super(level, profile.getId());
        this.profile = profile;
    }

    /** getGameProfile */
    public GameProfile m_36316_() {
        return profile;
    }

    /** displayClientMessage (chat or action bar) */
    public void m_5661_(Component message, boolean actionBar) {
        messages.add(message);
    }

    /** openMenu: only the server opens menus */
    public void m_5893_(MenuProvider provider) {
    }
}
