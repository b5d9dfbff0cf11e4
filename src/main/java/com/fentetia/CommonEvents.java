package com.fentetia;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Server-side forge events: login bookkeeping and command registration. */
@Mod.EventBusSubscriber(modid = "fentetia", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class CommonEvents {

    private CommonEvents() {
    }

    /** Records the logged-in player in the overworld's growth counter data. */
    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        // Only ServerPlayer entities are recorded; any other entity in this event is skipped.
        if (event.getEntity() instanceof ServerPlayer player) {
            GrowthCounterData.award(player.m_20194_().m_129783_(), player.m_20148_());
        }
    }

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        // Every /fentetia subcommand is attached to the dispatcher this event hands out.
        GrowthConfigCommand.register(event.getDispatcher());
    }
}
