/*
 * Registers eight moderator-only commands, an enable and a disable form for each challenge type,
 * each taking one player argument. Execution goes through setState, and the command reports
 * whether anything changed.
 */
package fennenex.modid;

import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.Permissions;

public final class ChallengeCommands {
    private ChallengeCommands() {}

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher,
                                CommandBuildContext context, Commands.CommandSelection selection) {
        register(dispatcher, "mutechat", ChallengeType.MUTE_CHAT);
        register(dispatcher, "unmutechat", ChallengeType.MUTE_CHAT);
        register(dispatcher, "mutevoicechat", ChallengeType.MUTE_VOICE);
        register(dispatcher, "unmutevoicechat", ChallengeType.MUTE_VOICE);
        register(dispatcher, "deafen", ChallengeType.DEAF);
        register(dispatcher, "undeafen", ChallengeType.DEAF);
        register(dispatcher, "blind", ChallengeType.BLIND);
        register(dispatcher, "unblind", ChallengeType.BLIND);
    }

    private static void register(CommandDispatcher<CommandSourceStack> dispatcher, String name, ChallengeType type) {
        // Direction comes from the name: "unblind" starts with "un" and disables, while "blind"
        // enables.
        boolean enable = !name.startsWith("un");
        dispatcher.register(Commands.literal(name)
                .requires(source -> source.permissions().hasPermission(Permissions.COMMANDS_MODERATOR))
                .then(Commands.argument("player", EntityArgument.player())
                        .executes(ctx -> execute(ctx.getSource(), EntityArgument.getPlayer(ctx, "player"), type, enable))));
    }

    private static int execute(CommandSourceStack source, ServerPlayer player, ChallengeType type, boolean enable) {
        boolean changed = BlindDeafMuteChallengeV2.instance().setState(player, type, enable);
        // Brigadier treats 0 as a failed command; 1 counts as one success.
        if (!changed) {
            source.sendFailure(Component.literal(enable ? "That state is already enabled." : "That state is not enabled."));
            return 0;
        }
        // Passing true also broadcasts the feedback to other operators and the log.
        source.sendSuccess(() -> Component.literal(type.displayName() + (enable ? " enabled for " : " disabled for ")
                + player.getScoreboardName() + "."), true);
        return 1;
    }
}
