/*
 * Turns a mask into white text listing the display names of the set bits in enum order, separated
 * by spaces; mask 0 gives an empty component.
 */
package fennenex.modid;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public final class TagFormatter {
    private TagFormatter() {}

    public static Component component(int mask) {
        MutableComponent result = Component.empty();
        // Prevents a leading space; for example, mask 5 gives "Deaf Mute Chat".
        boolean first = true;
        for (ChallengeType type : ChallengeType.values()) {
            if ((mask & type.bit()) == 0) continue;
            if (!first) result.append(Component.literal(" ").withStyle(ChatFormatting.WHITE));
            result.append(Component.literal(type.displayName()).withStyle(ChatFormatting.WHITE));
            first = false;
        }
        return result;
    }
}
