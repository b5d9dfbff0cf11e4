// Stand-in for Minecraft's GuiEventListener: mouse input, ignored by default.
package net.minecraft.client.gui.components.events;

/**
 * Covers only mouse events, while Minecraft's interface also has keyboard and focus methods.
 */
public interface GuiEventListener {
    /** mouseClicked */
    default boolean m_6375_(double mouseX, double mouseY, int button) {
        return false;
    }

    /** mouseReleased */
    default boolean m_6348_(double mouseX, double mouseY, int button) {
        return false;
    }

    /** mouseDragged */
    default boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        return false;
    }

    /** mouseScrolled */
    default boolean m_6050_(double mouseX, double mouseY, double delta) {
        return false;
    }

    /** mouseMoved */
    default void m_94757_(double mouseX, double mouseY) {
    }
}
