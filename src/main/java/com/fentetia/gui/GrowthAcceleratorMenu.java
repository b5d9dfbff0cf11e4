/*
 * Mirrors a growth accelerator block entity into the menu's integer data slots so a screen can
 * read its state, and turns menu button presses into changes on that block entity. syncData copies
 * every value into the slots, splitting wide numbers into 16-bit parts and writing the owner name
 * one character per slot. It runs when the menu is built, before each broadcast of changes, and
 * after each accepted button. The getters rebuild values only from the slots, so they also work
 * where accelerator is null once values have arrived. blockPos is the one getter that asks the
 * block entity first when one is present. The menu has no item slots, so moving items does
 * nothing.
 */
package com.fentetia.gui;

import appeng.api.orientation.BlockOrientation;
import appeng.api.orientation.RelativeSide;

import com.fentetia.GrowthAcceleratorTiers;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;

public class GrowthAcceleratorMenu extends AbstractContainerMenu {
    /**
     * May be null; then syncData does nothing and the menu only shows what the slots receive.
     */
    private final GrowthAcceleratorTiers.TieredBE accelerator;
    /**
     * Kept so syncData can report whether this particular viewer owns the accelerator.
     */
    private final Player viewer;

    private final DataSlot mode = DataSlot.m_39401_();
    private final DataSlot energyPercent = DataSlot.m_39401_();
    private final DataSlot energyLow = DataSlot.m_39401_();
    private final DataSlot energyHigh = DataSlot.m_39401_();
    private final DataSlot working = DataSlot.m_39401_();
    private final DataSlot redstonePause = DataSlot.m_39401_();
    private final DataSlot tier = DataSlot.m_39401_();
    private final DataSlot multiplier = DataSlot.m_39401_();
    private final DataSlot powerLow = DataSlot.m_39401_();
    private final DataSlot powerHigh = DataSlot.m_39401_();
    private final DataSlot bufferLow = DataSlot.m_39401_();
    private final DataSlot bufferHigh = DataSlot.m_39401_();
    private final DataSlot linkAll = DataSlot.m_39401_();
    private final DataSlot linkCountLow = DataSlot.m_39401_();
    private final DataSlot linkCountHigh = DataSlot.m_39401_();
    private final DataSlot linkOwned = DataSlot.m_39401_();
    // stats: 32-bit values split into low/high 16-bit halves, energy spent into four 16-bit parts
    private final DataSlot grownLow = DataSlot.m_39401_();
    private final DataSlot grownHigh = DataSlot.m_39401_();
    private final DataSlot timeLow = DataSlot.m_39401_();
    private final DataSlot timeHigh = DataSlot.m_39401_();
    private final DataSlot spent0 = DataSlot.m_39401_();
    private final DataSlot spent1 = DataSlot.m_39401_();
    private final DataSlot spent2 = DataSlot.m_39401_();
    private final DataSlot spent3 = DataSlot.m_39401_();
    private final DataSlot ageLow = DataSlot.m_39401_();
    private final DataSlot ageHigh = DataSlot.m_39401_();
    private final DataSlot powered = DataSlot.m_39401_();
    private final DataSlot charging = DataSlot.m_39401_();
    private final DataSlot discount = DataSlot.m_39401_();
    private final DataSlot modesSupported = DataSlot.m_39401_();
    private final DataSlot sideMask = DataSlot.m_39401_();
    private final DataSlot faceDirs = DataSlot.m_39401_();
    private final DataSlot posXLow = DataSlot.m_39401_();
    private final DataSlot posXHigh = DataSlot.m_39401_();
    private final DataSlot posYLow = DataSlot.m_39401_();
    private final DataSlot posYHigh = DataSlot.m_39401_();
    private final DataSlot posZLow = DataSlot.m_39401_();
    private final DataSlot posZHigh = DataSlot.m_39401_();
    private final DataSlot posValid = DataSlot.m_39401_();
    /**
     * Sixteen slots, one UTF-16 character each; syncData cuts longer names after sixteen
     * characters and fills unused slots with zero.
     */
    private final DataSlot[] ownerChars = createOwnerSlots();

    private static DataSlot[] createOwnerSlots() {
        DataSlot[] slots = new DataSlot[16];
        for (int i = 0; i < slots.length; i++) {
            slots[i] = DataSlot.m_39401_();
        }
        return slots;
    }

    /**
     * Both sides build the menu through this constructor, so the slots are registered in the same
     * order and their indices line up.
     */
    public GrowthAcceleratorMenu(int id, Inventory inventory, GrowthAcceleratorTiers.TieredBE accelerator) {
        super(GrowthAcceleratorTiers.GROWTH_MENU.get(), id);
        this.accelerator = accelerator;
        this.viewer = inventory.f_35978_;
        m_38895_(mode);
        m_38895_(energyPercent);
        m_38895_(energyLow);
        m_38895_(energyHigh);
        m_38895_(working);
        m_38895_(redstonePause);
        m_38895_(tier);
        m_38895_(multiplier);
        m_38895_(powerLow);
        m_38895_(powerHigh);
        m_38895_(bufferLow);
        m_38895_(bufferHigh);
        m_38895_(linkAll);
        m_38895_(linkCountLow);
        m_38895_(linkCountHigh);
        m_38895_(linkOwned);
        m_38895_(grownLow);
        m_38895_(grownHigh);
        m_38895_(timeLow);
        m_38895_(timeHigh);
        m_38895_(spent0);
        m_38895_(spent1);
        m_38895_(spent2);
        m_38895_(spent3);
        m_38895_(ageLow);
        m_38895_(ageHigh);
        m_38895_(powered);
        m_38895_(charging);
        m_38895_(discount);
        m_38895_(modesSupported);
        m_38895_(sideMask);
        m_38895_(faceDirs);
        m_38895_(posXLow);
        m_38895_(posXHigh);
        m_38895_(posYLow);
        m_38895_(posYHigh);
        m_38895_(posZLow);
        m_38895_(posZHigh);
        m_38895_(posValid);
        for (DataSlot ownerChar : ownerChars) {
            m_38895_(ownerChar);
        }
        // Fills the slots right away so the first broadcast already carries real values.
        syncData();
    }

    private void syncData() {
        if (accelerator == null) {
            return;
        }
        // The position is sent as well so blockPos can rebuild it where no block entity is
        // attached; posValid marks that it was written.
        BlockPos syncPos = accelerator.m_58899_();
        setWords(posXLow, posXHigh, syncPos.m_123341_());
        setWords(posYLow, posYHigh, syncPos.m_123342_());
        setWords(posZLow, posZHigh, syncPos.m_123343_());
        posValid.m_6422_(1);
        mode.m_6422_(accelerator.getMode().id());
        energyPercent.m_6422_(accelerator.getEnergyPercent());
        setWords(energyLow, energyHigh, accelerator.getEnergyStoredAE());
        working.m_6422_(accelerator.isWorking() ? 1 : 0);
        redstonePause.m_6422_(accelerator.isRedstonePause() ? 1 : 0);
        tier.m_6422_(accelerator.getTier());
        multiplier.m_6422_(accelerator.getEffectiveMultiplier());
        setWords(powerLow, powerHigh, accelerator.getPowerPerTick());
        setWords(bufferLow, bufferHigh, accelerator.getBuffer());
        linkAll.m_6422_(accelerator.isLinkAll() ? 1 : 0);
        setWords(linkCountLow, linkCountHigh, accelerator.countLinked());
        linkOwned.m_6422_(accelerator.isOwner(viewer) ? 1 : 0);
        powered.m_6422_(accelerator.isPoweredFromGrid() ? 1 : 0);
        charging.m_6422_(accelerator.isChargingBuffer() ? 1 : 0);
        discount.m_6422_(accelerator.getPowerDiscountPercent());
        modesSupported.m_6422_(accelerator.supportsModes() ? 1 : 0);
        sideMask.m_6422_(accelerator.getSideMask());
        // Pack four faces × 3 bits: LEFT, RIGHT, TOP, BOTTOM
        BlockOrientation orientation = accelerator.getOrientation();
        // Each direction value is 0 to 5 and fits in 3 bits, so the four faces need 12 bits. For
        // example LEFT 4, RIGHT 5, TOP 1 and BOTTOM 0 pack as 4 | 40 | 64 | 0 = 108.
        faceDirs.m_6422_(orientation.getSide(RelativeSide.LEFT).m_122411_()
                | (orientation.getSide(RelativeSide.RIGHT).m_122411_() << 3)
                | (orientation.getSide(RelativeSide.TOP).m_122411_() << 6)
                | (orientation.getSide(RelativeSide.BOTTOM).m_122411_() << 9));
        String owner = ownerTag(accelerator);
        for (int i = 0; i < ownerChars.length; i++) {
            // The zero padding ends the name for getOwnerName; a name shorter than sixteen
            // characters leaves at least one zero behind it.
            ownerChars[i].m_6422_(i < owner.length() ? owner.charAt(i) : 0);
        }
        // Counts above Integer.MAX_VALUE are clamped so that the cast cannot wrap them to a
        // negative number.
        setWords(grownLow, grownHigh, (int) Math.min(accelerator.getPlantsGrown(), Integer.MAX_VALUE));
        setWords(timeLow, timeHigh, (int) Math.min(accelerator.getGrowthTimeTicks(), Integer.MAX_VALUE));
        // Negative totals become 0, and values are capped at 9.0E18, just under Long.MAX_VALUE, so
        // the cast to long stays in range.
        setQuads(spent0, spent1, spent2, spent3, (long) Math.min(Math.max(0, accelerator.getTotalEnergyUsed()), 9.0E18));
        setWords(ageLow, ageHigh, (int) Math.min(accelerator.getAgeTicks(), Integer.MAX_VALUE));
    }

    /**
     * Uses the owner name when it is set and not empty, then the block entity's custom name, and
     * otherwise an empty string.
     */
    private static String ownerTag(GrowthAcceleratorTiers.TieredBE accelerator) {
        String name = accelerator.getOwnerName();
        if (name != null && !name.isEmpty()) {
            return name;
        }
        Component custom = accelerator.m_7770_();
        return custom == null ? "" : custom.getString();
    }

    /**
     * Splits value into two unsigned 16-bit halves. For example, 70000 (0x11170) is stored as low
     * 4464 (0x1170) and high 1.
     */
    private static void setWords(DataSlot low, DataSlot high, int value) {
        low.m_6422_(value & 0xFFFF);
        high.m_6422_(value >>> 16 & 0xFFFF);
    }

    /**
     * Both halves are masked before joining because a received slot value can come back
     * sign-extended. For example, -5 is stored as 0xFFFB and 0xFFFF, and joining them gives
     * 0xFFFFFFFB, which is -5 again.
     */
    private static int getWords(DataSlot low, DataSlot high) {
        return (high.m_6501_() & 0xFFFF) << 16 | low.m_6501_() & 0xFFFF;
    }

    /**
     * Same as setWords but with four 16-bit parts, lowest first, so all 64 bits of value are kept.
     */
    private static void setQuads(DataSlot s0, DataSlot s1, DataSlot s2, DataSlot s3, long value) {
        s0.m_6422_((int) (value & 0xFFFFL));
        s1.m_6422_((int) (value >>> 16 & 0xFFFFL));
        s2.m_6422_((int) (value >>> 32 & 0xFFFFL));
        s3.m_6422_((int) (value >>> 48 & 0xFFFFL));
    }

    /**
     * Each part is masked and widened to long before shifting, so a shift by 32 or 48 is not lost
     * in int arithmetic.
     */
    private static long getQuads(DataSlot s0, DataSlot s1, DataSlot s2, DataSlot s3) {
        return ((long) (s3.m_6501_() & 0xFFFF)) << 48
                | ((long) (s2.m_6501_() & 0xFFFF)) << 32
                | ((long) (s1.m_6501_() & 0xFFFF)) << 16
                | (s0.m_6501_() & 0xFFFF);
    }

    @Override
    public void m_38946_() {
        syncData();
        super.m_38946_();
    }

    public GrowthMode getMode() {
        return GrowthMode.fromId(mode.m_6501_());
    }

    public int getEnergyPercent() {
        return energyPercent.m_6501_();
    }

    public boolean isWorking() {
        return working.m_6501_() == 1;
    }

    public int getEnergyStored() {
        return getWords(energyLow, energyHigh);
    }

    public boolean isRedstonePause() {
        return redstonePause.m_6501_() == 1;
    }

    public int getTier() {
        return tier.m_6501_();
    }

    public int getMultiplier() {
        return multiplier.m_6501_();
    }

    public int getPower() {
        return getWords(powerLow, powerHigh);
    }

    public int getBuffer() {
        return getWords(bufferLow, bufferHigh);
    }

    public boolean isLinkAll() {
        return linkAll.m_6501_() == 1;
    }

    public int getLinkCount() {
        return getWords(linkCountLow, linkCountHigh);
    }

    public boolean isLinkOwned() {
        return linkOwned.m_6501_() == 1;
    }

    public boolean isPoweredFromGrid() {
        return powered.m_6501_() == 1;
    }

    public boolean isCharging() {
        return charging.m_6501_() == 1;
    }

    public int getPowerDiscount() {
        return discount.m_6501_();
    }

    public boolean supportsModes() {
        return modesSupported.m_6501_() == 1;
    }

    public String getOwnerName() {
        StringBuilder builder = new StringBuilder(ownerChars.length);
        for (DataSlot slot : ownerChars) {
            // Reads one character per slot and stops at the first zero, which matches the padding
            // written by syncData.
            char value = (char) (slot.m_6501_() & 0xFFFF);
            if (value == 0) {
                break;
            }
            builder.append(value);
        }
        return builder.toString();
    }

    public long getPlantsGrown() {
        // Treats the 32 bits as unsigned, so the result is never negative; syncData writes at most
        // Integer.MAX_VALUE here.
        return getWords(grownLow, grownHigh) & 0xFFFFFFFFL;
    }

    public long getGrowthTimeTicks() {
        return getWords(timeLow, timeHigh) & 0xFFFFFFFFL;
    }

    public long getTotalEnergyUsed() {
        return getQuads(spent0, spent1, spent2, spent3);
    }

    public long getAgeTicks() {
        return getWords(ageLow, ageHigh) & 0xFFFFFFFFL;
    }

    public boolean isFaceEnabled(int index) {
        // Index is a bit position in the side mask sent from getSideMask; bit 0 is index 0.
        return (sideMask.m_6501_() & (1 << index)) != 0;
    }

    public int getFaceDir(int index) {
        // Index 0 to 3 selects LEFT, RIGHT, TOP or BOTTOM in the order they were packed. With 108,
        // index 1 gives (108 >> 3) & 7 = 5.
        return faceDirs.m_6501_() >> index * 3 & 0x7;
    }

    /**
     * Prefers the live block entity; otherwise rebuilds the position from the slots, or returns
     * null before any position has arrived.
     */
    public BlockPos blockPos() {
        if (accelerator != null) {
            return accelerator.m_58899_();
        }
        if (posValid.m_6501_() != 1) {
            return null;
        }
        return new BlockPos(getWords(posXLow, posXHigh), getWords(posYLow, posYHigh), getWords(posZLow, posZHigh));
    }

    /**
     * The client side always accepts. On the server the menu stays open only while the same block
     * entity instance is still at its position and the player is within a squared distance of 64
     * of the block's center, that is, 8 blocks.
     */
    public boolean m_6875_(Player player) {
        if (player.m_9236_().m_5776_()) {
            return true;
        }
        return accelerator != null
                && player.m_9236_().m_7702_(accelerator.m_58899_()) == accelerator
                && player.m_20238_(accelerator.m_58899_().m_252807_()) < 64.0;
    }

    /**
     * Buttons 0 to 2 select a mode by id, 3 toggles the redstone pause, 4 toggles linking to all,
     * and 5 to 8 toggle faces 0 to 3. Any other number is rejected.
     */
    @Override
    public boolean m_6366_(Player player, int button) {
        if (button < 0 || button > 8) {
            return false;
        }
        // The client only confirms that the button number is valid; the server applies the change,
        // which then comes back through the slots.
        if (player.m_9236_().m_5776_()) {
            return true;
        }
        // Refuses when there is no block entity, when the menu is no longer valid for this player,
        // or when the player is in a different level from the block.
        if (accelerator == null || !m_6875_(player) || player.m_9236_() != accelerator.m_58904_()) {
            return false;
        }
        // Mode buttons are ignored on accelerators that do not support modes.
        if (button < 3) {
            if (!accelerator.supportsModes()) {
                return false;
            }
            accelerator.setMode(GrowthMode.fromId(button));
        } else if (button == 3) {
            accelerator.toggleRedstonePause();
        } else if (button >= 5) {
            int index = button - 5;
            accelerator.setFaceEnabled(index, !accelerator.isFaceEnabled(index));
        } else if (!accelerator.isOwner(player)) {
            player.m_5661_(Component.m_237115_("gui.fentetia.link.locked"), true);
        } else {
            accelerator.setLinkAll(!accelerator.isLinkAll());
            player.m_5661_(Component.m_237115_(accelerator.isLinkAll()
                    ? "gui.fentetia.link.all" : "gui.fentetia.link.single"), true);
        }
        // Syncs again so the change is in the slots for the next broadcast.
        syncData();
        return true;
    }

    /**
     * The menu has no item slots, so shift-clicking moves nothing and returns the empty stack.
     */
    public ItemStack m_7648_(Player player, int index) {
        return ItemStack.f_41583_;
    }

    /**
     * Left empty because there are no item containers to react to.
     */
    public void m_6199_(Container container) {
    }
}
