// Stand-in for Minecraft's TextComponent: plain text with an optional colour.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public class TextComponent implements Component {
    private final String text;
    private ChatFormatting color;

    public TextComponent(String text) { this.text = text; }

    /**
     * Any formatting, bold included, is stored as the colour here, while Minecraft keeps bold and
     * similar formats apart from the colour.
     */
    public TextComponent m_130940_(ChatFormatting color) {
        this.color = color;
        return this;
    }

    public ChatFormatting getColor() { return color; }

    @Override
    public String getString() { return text; }
}
