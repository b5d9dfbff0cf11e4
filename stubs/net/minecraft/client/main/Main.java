// The example: plays the host's part as the game would. It loads the mod in single player (client
// dist with its integrated server), makes a world with a player who places a Quantum accelerator
// on a powered grid with wheat on its faces, ticks the server, opens the accelerator's screen and
// saves it as PNG, then runs each line of standard input as a server console command.
package net.minecraft.client.main;

import appeng.api.orientation.RelativeSide;
import appeng.me.Grid;

import com.fentetia.GrowthAcceleratorTiers;
import com.mojang.authlib.GameProfile;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.EnumSet;
import java.util.UUID;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModLoader;

public final class Main {
    private Main() {
    }

    public static void main(String[] args) throws Exception {
        ModLoader.load(Dist.CLIENT);
        Minecraft minecraft = Minecraft.m_91087_();
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes("Dev".getBytes(StandardCharsets.UTF_8)), "Dev");
        MinecraftServer server = minecraft.startSingleplayer(Path.of(args.length > 0 ? args[0] : "run/world"), profile);
        ServerLevel level = server.m_129783_();
        ServerPlayer player = server.m_6846_().m_11259_(profile.getId());

        // The player stands south of the block, looking north, and places a Quantum accelerator
        // on a powered grid; wheat goes on its four growing faces.
        BlockPos pos = new BlockPos(0, 64, 0);
        player.moveTo(level, new Vec3(0.5, 64, 3.5), Direction.NORTH);
        Grid.of(level).setPowered(true);
        player.placeBlock(new ItemStack(GrowthAcceleratorTiers.QUANTUM_ITEM.get()), pos);
        GrowthAcceleratorTiers.TieredBE accelerator = (GrowthAcceleratorTiers.TieredBE) level.m_7702_(pos);
        var faces = accelerator.getOrientation().getSides(EnumSet.of(RelativeSide.LEFT, RelativeSide.RIGHT, RelativeSide.TOP, RelativeSide.BOTTOM));
        faces.forEach(face -> level.setBlock(pos.m_121945_(face), Blocks.WHEAT.m_49966_()));
        for (int tick = 0; tick < 25; tick++) server.tick();
        faces.forEach(face -> System.out.println("wheat " + face.name().toLowerCase() + " of the accelerator: age "
                + level.m_8055_(pos.m_121945_(face)).m_61143_(CropBlock.AGE)));
        System.out.println("accelerator: working " + accelerator.isWorking() + ", plants grown " + accelerator.getPlantsGrown()
                + ", growth time " + accelerator.getGrowthTimeTicks() + " ticks, energy spent " + accelerator.getTotalEnergyUsed() + " AE");

        // A right-click opens the accelerator's screen; it is saved as a PNG.
        player.useBlock(pos);
        File screenshot = new File("run/accelerator-screen.png");
        screenshot.getParentFile().mkdirs();
        ImageIO.write(minecraft.renderScreen(0, 0).image, "png", screenshot);
        System.out.println("saved " + screenshot.getPath());

        // The server console: each line of standard input is a command, run at permission level 4.
        CommandSourceStack console = new CommandSourceStack(4, message -> System.out.println(message.getString()));
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = input.readLine(); line != null; line = input.readLine()) {
            if (line.isBlank()) continue;
            System.out.println("> " + line);
            server.runCommand(console, line);
        }
        server.stop();
    }
}
