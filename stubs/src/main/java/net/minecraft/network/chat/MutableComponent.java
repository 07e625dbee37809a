// Stand-in for Minecraft's MutableComponent: text that appends its siblings; styles are not rendered here.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public final class MutableComponent implements Component {
    private final StringBuilder text;

    MutableComponent(String text) {
        this.text = new StringBuilder(text);
    }

    public MutableComponent append(Component sibling) {
        text.append(sibling.getString());
        return this;
    }

    public MutableComponent withStyle(ChatFormatting format) {
        return this;
    }

    @Override
    public String getString() {
        return text.toString();
    }
}
