// Stand-in for Minecraft's CreativeModeTab: title, icon and the items its generator lists.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;

public final class CreativeModeTab {
    private final Component title;
    private final Supplier<ItemStack> icon;
    private final DisplayItemsGenerator generator;

    private CreativeModeTab(Builder builder) {
        title = builder.title;
        icon = builder.icon;
        generator = builder.generator;
    }

    public static Builder builder() {
        return new Builder();
    }

    public Component getDisplayName() {
        return title;
    }

    public ItemStack getIconItem() {
        return icon.get();
    }

    /**
     * Reruns the generator each call and keeps duplicates; the game caches contents and rejects
     * duplicates.
     */
    public List<ItemStack> getDisplayItems() {
        List<ItemStack> items = new ArrayList<>();
        generator.accept(new ItemDisplayParameters(), item -> items.add(new ItemStack(item)));
        return items;
    }

    public record ItemDisplayParameters() {
    }

    @FunctionalInterface
    public interface Output {
        /** accept */
        void m_246326_(Item item);
    }

    @FunctionalInterface
    public interface DisplayItemsGenerator {
        void accept(ItemDisplayParameters parameters, Output output);
    }

    public static final class Builder {
        /**
         * Unset fields stay null; the game defaults to empty title, icon and items.
         */
        private Component title;
        private Supplier<ItemStack> icon;
        private DisplayItemsGenerator generator;

        /** title */
        public Builder m_257941_(Component value) {
            title = value;
            return this;
        }

        /** icon */
        public Builder m_257737_(Supplier<ItemStack> value) {
            icon = value;
            return this;
        }

        /** displayItems */
        public Builder m_257501_(DisplayItemsGenerator value) {
            generator = value;
            return this;
        }

        /** build */
        public CreativeModeTab m_257652_() {
            return new CreativeModeTab(this);
        }
    }
}
