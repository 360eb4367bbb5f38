/*
 * Registers the /wolfrules command tree with Brigadier and routes each subcommand to the config
 * control, the setting mutation helper or a gameplay handler, then reports the outcome as a chat
 * reply that starts with a bracketed status tag. The retire, sitall, standall, recall and
 * battlesummon branches are gated by isPlayerSource. The grantwolf, wipeplayerdata, loadedchunks
 * and config branches are gated by canUseAdminCommands. Config editing has two entry shapes that
 * share the same worker methods: a generic group word argument, and a fixed combat literal that
 * also exposes the target_blacklist and auto_engage entity-id lists. Executors usually return 1 or
 * a count when something happened and 0 when nothing changed or the input was rejected. All
 * mutable state sits behind WolfRulesServices; the class itself holds only constants.
 */
package art.arcane.pepsied.command;

import art.arcane.pepsied.common.WolfRulesServices;
import art.arcane.pepsied.config.WolfRulesCommandParserType;
import art.arcane.pepsied.config.WolfRulesConfigMutationHelper;
import art.arcane.pepsied.config.WolfRulesConfigMutationResult;
import art.arcane.pepsied.config.WolfRulesSetting;
import art.arcane.pepsied.gameplay.WolfBattleSummonHandler;
import art.arcane.pepsied.gameplay.WolfChunkLoadingHandler;
import art.arcane.pepsied.gameplay.WolfPackCommandHandler;
import art.arcane.pepsied.gameplay.WolfRetireHandler;
import art.arcane.pepsied.gameplay.WolfStarterGrantHandler;
import art.arcane.pepsied.gameplay.WolfStatOverrideApplier;
import art.arcane.pepsied.gameplay.WolfTamingHandler;
import art.arcane.pepsied.permissions.WolfRulesPermissions;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import net.minecraft.class_1297;
import net.minecraft.class_1493;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2172;
import net.minecraft.class_2186;
import net.minecraft.class_2232;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_7923;

/**
 * Static-only holder of the command tree and its executors; the private constructor below keeps it
 * from being instantiated.
 */
public final class WolfRulesConfigCommands {
    /**
     * Top-level literal of the tree. The disabled-command errors and commandLabel write
     * '/wolfrules' as literal text rather than reading this constant.
     */
    private static final String ROOT = "wolfrules";

    /**
     * Literal names of the subcommands under ROOT. commandLabel reuses SUB_SIT_ALL, SUB_STAND_ALL
     * and SUB_RECALL, so its hints follow a rename of those three.
     */
    private static final String SUB_CONFIG = "config";
    private static final String SUB_GRANT_WOLF = "grantwolf";
    private static final String SUB_RETIRE_WOLF = "retire";
    private static final String SUB_WIPE_PLAYER_DATA = "wipeplayerdata";
    private static final String SUB_SIT_ALL = "sitall";
    private static final String SUB_STAND_ALL = "standall";
    private static final String SUB_RECALL = "recall";
    private static final String SUB_BATTLE_SUMMON = "battlesummon";
    private static final String SUB_LOADED_CHUNKS = "loadedchunks";

    /**
     * Argument names serve as the registration name and as the lookup name for getString, getBool
     * and the selector getters, so a name registered in register must match the one read back.
     * resolveSetting, requestedPath and isCombatGroupContext all read through these constants.
     */
    private static final String ARG_GROUP = "group";
    private static final String ARG_KEY = "key";
    private static final String ARG_VALUE = "value";
    private static final String ARG_TARGET = "target";
    private static final String ARG_IS_BABY = "is_baby";
    private static final String ARG_ENTITY_TYPE = "entity_type";

    /**
     * Keys of the two list-valued combat entries, which are not WolfRulesSetting objects. They get
     * their own literal subtrees in buildCombatGroupLiteralBranch and are appended by hand in
     * listKeysInGroup and emitGroupSummary.
     */
    private static final String TARGET_BLACKLIST_KEY = "target_blacklist";
    private static final String AUTO_ENGAGE_KEY = "auto_engage";
    /**
     * The literal branch, the combat shortcuts and every combat path in messages use it, so
     * changing it renames all of them.
     */
    private static final String COMBAT_GROUP = "combat";
    /**
     * Bracketed tags put at the start of every reply so the outcome can be read from the first
     * word; the same tag can go out through either reply method, for example STATUS_UNCHANGED in
     * retireWolf versus wipePlayerData.
     */
    private static final String STATUS_CHANGED = "[changed]";
    private static final String STATUS_UNCHANGED = "[unchanged]";
    private static final String STATUS_INVALID = "[invalid]";
    private static final String STATUS_CLAMPED = "[clamped]";
    private static final String STATUS_RESET = "[reset]";
    private static final String STATUS_ALL_RESET = "[all-reset]";
    private static final String STATUS_EFFECTIVE = "[effective]";
    private static final String STATUS_DEFAULTS = "[defaults]";

    private WolfRulesConfigCommands() {
    }

    /**
     * Builds the whole tree in one dispatcher call. Brigadier skips a node whose requires
     * predicate fails while parsing and suggesting, so a sender that fails the predicate can
     * neither complete nor run that branch or anything beneath it.
     */
    public static void register(CommandDispatcher<class_2168> dispatcher) {
        // grantwolf accepts four shapes: nothing (the sender, adult), a bool (the sender, chosen
        // age), a target (adult), or a target then a bool. Under config, 'list', 'effective',
        // 'defaults' and 'resetall' right after config act on the whole config; the same words
        // after a group name act on that group only.
        dispatcher.register(class_2170.method_9247(ROOT)
            .then(class_2170.method_9247(SUB_GRANT_WOLF)
                .requires(WolfRulesConfigCommands::canUseAdminCommands)
                .executes(WolfRulesConfigCommands::grantWolfToSelf)
                .then(class_2170.method_9244(ARG_IS_BABY, BoolArgumentType.bool())
                    .executes(WolfRulesConfigCommands::grantWolfToSelfWithAge))
                .then(class_2170.method_9244(ARG_TARGET, class_2186.method_9305())
                    .executes(WolfRulesConfigCommands::grantWolfToTarget)
                    .then(class_2170.method_9244(ARG_IS_BABY, BoolArgumentType.bool())
                        .executes(WolfRulesConfigCommands::grantWolfToTargetWithAge))))
            .then(class_2170.method_9247(SUB_RETIRE_WOLF)
                .requires(WolfRulesConfigCommands::isPlayerSource)
                .executes(WolfRulesConfigCommands::retireLookedAtWolf)
                .then(class_2170.method_9244(ARG_TARGET, class_2186.method_9309())
                    .suggests(WolfRulesConfigCommands::suggestRetireTargets)
                    .executes(WolfRulesConfigCommands::retireSelectedWolf)))
            .then(class_2170.method_9247(SUB_WIPE_PLAYER_DATA)
                .requires(WolfRulesConfigCommands::canUseAdminCommands)
                .executes(WolfRulesConfigCommands::wipePlayerDataForSelf)
                .then(class_2170.method_9244(ARG_TARGET, class_2186.method_9305())
                    .executes(WolfRulesConfigCommands::wipePlayerDataForTarget)))
            .then(class_2170.method_9247(SUB_SIT_ALL)
                .requires(WolfRulesConfigCommands::isPlayerSource)
                .executes(WolfRulesConfigCommands::sitAll))
            .then(class_2170.method_9247(SUB_STAND_ALL)
                .requires(WolfRulesConfigCommands::isPlayerSource)
                .executes(WolfRulesConfigCommands::standAll))
            .then(class_2170.method_9247(SUB_RECALL)
                .requires(WolfRulesConfigCommands::isPlayerSource)
                .executes(WolfRulesConfigCommands::recall))
            .then(class_2170.method_9247(SUB_BATTLE_SUMMON)
                .requires(WolfRulesConfigCommands::isPlayerSource)
                .executes(WolfRulesConfigCommands::battleSummon))
            .then(class_2170.method_9247(SUB_LOADED_CHUNKS)
                .requires(WolfRulesConfigCommands::canUseAdminCommands)
                .executes(WolfRulesConfigCommands::listLoadedWolfChunks))
            .then(class_2170.method_9247(SUB_CONFIG)
                .requires(WolfRulesConfigCommands::canUseAdminCommands)
                .then(class_2170.method_9247("list")
                    .executes(WolfRulesConfigCommands::listGroups))
                .then(class_2170.method_9247("effective")
                    .executes(WolfRulesConfigCommands::printEffectiveAll))
                .then(class_2170.method_9247("defaults")
                    .executes(WolfRulesConfigCommands::printDefaultsAll))
                .then(class_2170.method_9247("resetall")
                    .executes(WolfRulesConfigCommands::resetAllSettings))
                .then(buildCombatGroupLiteralBranch())
                .then(class_2170.method_9244(ARG_GROUP, StringArgumentType.word())
                    .suggests(WolfRulesConfigCommands::suggestGroups)
                    .then(class_2170.method_9247("list")
                        .executes(WolfRulesConfigCommands::listKeysInGroup))
                    .then(class_2170.method_9247("effective")
                        .executes(WolfRulesConfigCommands::printEffectiveGroup))
                    .then(class_2170.method_9247("defaults")
                        .executes(WolfRulesConfigCommands::printDefaultsGroup))
                    .then(class_2170.method_9247("resetall")
                        .executes(WolfRulesConfigCommands::resetGroupSettings))
                    .then(class_2170.method_9247("get")
                        .then(class_2170.method_9244(ARG_KEY, StringArgumentType.word())
                            .suggests(WolfRulesConfigCommands::suggestKeys)
                            .executes(WolfRulesConfigCommands::getSetting)))
                    .then(class_2170.method_9247("set")
                        .then(class_2170.method_9244(ARG_KEY, StringArgumentType.word())
                            .suggests(WolfRulesConfigCommands::suggestKeys)
                            .then(class_2170.method_9244(ARG_VALUE, StringArgumentType.word())
                                .suggests(WolfRulesConfigCommands::suggestValues)
                                .executes(WolfRulesConfigCommands::setSetting))))
                    .then(class_2170.method_9247("reset")
                        .then(class_2170.method_9244(ARG_KEY, StringArgumentType.word())
                            .suggests(WolfRulesConfigCommands::suggestKeys)
                            .executes(WolfRulesConfigCommands::resetSetting)))))
        );
    }

    /**
     * Mirrors the group-argument subtree with the group fixed to COMBAT_GROUP and adds the
     * target_blacklist and auto_engage subtrees, which edit entity-id lists through list,
     * add_entity, remove_entity and clear. Brigadier takes a literal child over an argument
     * sibling when the input matches the literal, so 'config combat ...' lands here and these
     * executors have no group argument to read.
     */
    private static LiteralArgumentBuilder<class_2168> buildCombatGroupLiteralBranch() {
        return class_2170.method_9247(COMBAT_GROUP)
            .then(class_2170.method_9247("list")
                .executes(WolfRulesConfigCommands::listKeysInCombatGroup))
            .then(class_2170.method_9247("effective")
                .executes(WolfRulesConfigCommands::printEffectiveCombatGroup))
            .then(class_2170.method_9247("defaults")
                .executes(WolfRulesConfigCommands::printDefaultsCombatGroup))
            .then(class_2170.method_9247("resetall")
                .executes(WolfRulesConfigCommands::resetCombatGroupSettings))
            .then(class_2170.method_9247("get")
                .then(class_2170.method_9244(ARG_KEY, StringArgumentType.word())
                    .suggests(WolfRulesConfigCommands::suggestCombatKeys)
                    .executes(WolfRulesConfigCommands::getCombatSetting)))
            .then(class_2170.method_9247("set")
                .then(class_2170.method_9244(ARG_KEY, StringArgumentType.word())
                    .suggests(WolfRulesConfigCommands::suggestCombatKeys)
                    .then(class_2170.method_9244(ARG_VALUE, StringArgumentType.word())
                        .suggests(WolfRulesConfigCommands::suggestCombatValues)
                        .executes(WolfRulesConfigCommands::setCombatSetting))))
            .then(class_2170.method_9247("reset")
                .then(class_2170.method_9244(ARG_KEY, StringArgumentType.word())
                    .suggests(WolfRulesConfigCommands::suggestCombatKeys)
                    .executes(WolfRulesConfigCommands::resetCombatSetting)))
            .then(class_2170.method_9247(TARGET_BLACKLIST_KEY)
                .then(class_2170.method_9247("list")
                    .executes(WolfRulesConfigCommands::listTargetBlacklistEntities))
                .then(class_2170.method_9247("add_entity")
                    .then(class_2170.method_9244(ARG_ENTITY_TYPE, class_2232.method_9441())
                        .suggests(WolfRulesConfigCommands::suggestEntityTypes)
                        .executes(WolfRulesConfigCommands::addTargetBlacklistEntity)))
                .then(class_2170.method_9247("remove_entity")
                    .then(class_2170.method_9244(ARG_ENTITY_TYPE, class_2232.method_9441())
                        .suggests(WolfRulesConfigCommands::suggestTargetBlacklistEntities)
                        .executes(WolfRulesConfigCommands::removeTargetBlacklistEntity)))
                .then(class_2170.method_9247("clear")
                    .executes(WolfRulesConfigCommands::clearTargetBlacklistEntities)))
            .then(class_2170.method_9247(AUTO_ENGAGE_KEY)
                .then(class_2170.method_9247("list")
                    .executes(WolfRulesConfigCommands::listAutoEngageEntities))
                .then(class_2170.method_9247("add_entity")
                    .then(class_2170.method_9244(ARG_ENTITY_TYPE, class_2232.method_9441())
                        .suggests(WolfRulesConfigCommands::suggestEntityTypes)
                        .executes(WolfRulesConfigCommands::addAutoEngageEntity)))
                .then(class_2170.method_9247("remove_entity")
                    .then(class_2170.method_9244(ARG_ENTITY_TYPE, class_2232.method_9441())
                        .suggests(WolfRulesConfigCommands::suggestAutoEngageEntities)
                        .executes(WolfRulesConfigCommands::removeAutoEngageEntity)))
                .then(class_2170.method_9247("clear")
                    .executes(WolfRulesConfigCommands::clearAutoEngageEntities)));
    }

    /**
     * Single place for the admin rule, used as the requires predicate for grantwolf,
     * wipeplayerdata, loadedchunks and config.
     */
    private static boolean canUseAdminCommands(class_2168 source) {
        return WolfRulesPermissions.canUseAdminCommands(source);
    }

    /**
     * True only when method_9228 returns a class_3222. A source with no entity fails because
     * instanceof is false for null, and so does a source with any other entity type.
     */
    private static boolean isPlayerSource(class_2168 source) {
        return source.method_9228() instanceof class_3222;
    }

    /**
     * The four grant entry points differ only in where the recipient and the baby flag come from,
     * and all of them funnel into grantWolf. The flag is false whenever the is_baby argument is
     * absent.
     */
    private static int grantWolfToSelf(CommandContext<class_2168> context) throws CommandSyntaxException {
        class_3222 player = context.getSource().method_9207();
        return grantWolf(context.getSource(), player, false);
    }

    private static int grantWolfToSelfWithAge(CommandContext<class_2168> context) throws CommandSyntaxException {
        class_3222 player = context.getSource().method_9207();
        boolean isBaby = BoolArgumentType.getBool(context, ARG_IS_BABY);
        return grantWolf(context.getSource(), player, isBaby);
    }

    private static int grantWolfToTarget(CommandContext<class_2168> context) throws CommandSyntaxException {
        class_3222 target = class_2186.method_9315(context, ARG_TARGET);
        return grantWolf(context.getSource(), target, false);
    }

    private static int grantWolfToTargetWithAge(CommandContext<class_2168> context) throws CommandSyntaxException {
        class_3222 target = class_2186.method_9315(context, ARG_TARGET);
        boolean isBaby = BoolArgumentType.getBool(context, ARG_IS_BABY);
        return grantWolf(context.getSource(), target, isBaby);
    }

    /**
     * Both wipe entry points only resolve the recipient, either the sender via method_9207 or the
     * target selector, and leave the work to wipePlayerData.
     */
    private static int wipePlayerDataForSelf(CommandContext<class_2168> context) throws CommandSyntaxException {
        class_3222 player = context.getSource().method_9207();
        return wipePlayerData(context.getSource(), player);
    }

    private static int wipePlayerDataForTarget(CommandContext<class_2168> context) throws CommandSyntaxException {
        class_3222 target = class_2186.method_9315(context, ARG_TARGET);
        return wipePlayerData(context.getSource(), target);
    }

    /**
     * Retires the wolf that findLookedAtWolf picks along the player's view. When nothing is hit,
     * the handler is not called: the reply suggests the selector form instead and the result is 0.
     */
    private static int retireLookedAtWolf(CommandContext<class_2168> context) throws CommandSyntaxException {
        class_3222 player = context.getSource().method_9207();
        // The reach of 64.0 is also used by suggestRetireTargets, and its selector there is capped
        // at distance 64, so the three values should change together.
        class_1493 lookedAtWolf = findLookedAtWolf(player, 64.0);
        if (lookedAtWolf == null) {
            context.getSource().method_9213(class_2561.method_43470(STATUS_INVALID + " No wolf found in your crosshair. You can also use a selector like @e[type=wolf,limit=1,sort=nearest]."));
            return 0;
        }
        return retireWolf(context.getSource(), player, lookedAtWolf);
    }

    /**
     * The selector may resolve to an entity that is not a wolf, so the type is checked here with a
     * pattern match. Any other entity gets an error and result 0 without reaching the handler.
     */
    private static int retireSelectedWolf(CommandContext<class_2168> context) throws CommandSyntaxException {
        class_3222 player = context.getSource().method_9207();
        class_1297 entity = class_2186.method_9313(context, ARG_TARGET);
        if (entity instanceof class_1493 wolf) {
            return retireWolf(context.getSource(), player, wolf);
        }
        context.getSource().method_9213(class_2561.method_43470(STATUS_INVALID + " Target must be a wolf."));
        return 0;
    }

    /**
     * Checks the recipient's ownership cap before spawning anything. The limit is read from
     * taming.maxTamedWolvesLimit on every call, so config changes take effect immediately. Only if
     * the cap allows does it ask the starter handler for one wolf, and a returned count of 0 or
     * less counts as failure. Success returns 1. Its reply is passed true as the second argument,
     * as in wipePlayerData, unlike the other replies here.
     */
    private static int grantWolf(class_2168 source, class_3222 target, boolean isBaby) {
        int maxTamedWolvesLimit = WolfRulesServices.config().getInt("taming", "maxTamedWolvesLimit");
        if (WolfTamingHandler.isOwnerCapReached(target, maxTamedWolvesLimit)) {
            source.method_9213(class_2561.method_43470(STATUS_INVALID + " Could not grant wolf to " + target.method_5477().getString() + ": ownership cap reached (" + maxTamedWolvesLimit + ")."));
            return 0;
        }

        // Asks for exactly one wolf; the return value is the number actually granted, so anything
        // above zero is success.
        int granted = WolfStarterGrantHandler.grantOwnedWolves(target, 1, isBaby);
        if (granted <= 0) {
            source.method_9213(class_2561.method_43470(STATUS_INVALID + " Could not grant wolf to " + target.method_5477().getString() + ": no safe spawn position found."));
            return 0;
        }

        source.method_9226(() -> class_2561.method_43470(STATUS_CHANGED + " Granted " + (isBaby ? "a baby tamed wolf" : "a tamed wolf") + " to " + target.method_5477().getString() + "."), true);
        return 1;
    }

    /**
     * Maps each RetireResult to a reply and a result code: only RETIRED yields 1, and every other
     * outcome yields 0 with its reply sent through method_9213. The switch expression has no
     * default, so a new RetireResult constant will not compile until a case for it is added here.
     */
    private static int retireWolf(class_2168 source, class_3222 requester, class_1493 wolf) {
        WolfRetireHandler.RetireResult result = WolfRetireHandler.retireOwnedWolf(requester, wolf);
        return switch (result) {
            case RETIRED -> {
                source.method_9226(() -> class_2561.method_43470(STATUS_CHANGED + " Retired wolf " + wolf.method_5667() + " back to wild."), false);
                yield 1;
            }
            case ALREADY_WILD -> {
                source.method_9213(class_2561.method_43470(STATUS_UNCHANGED + " That wolf is already wild."));
                yield 0;
            }
            case NOT_OWNER -> {
                source.method_9213(class_2561.method_43470(STATUS_INVALID + " You can only retire wolves you own."));
                yield 0;
            }
            case STARTER_WOLF_PROTECTED -> {
                source.method_9213(class_2561.method_43470(STATUS_INVALID + " Starter wolves cannot be retired."));
                yield 0;
            }
            case INVALID_TARGET -> {
                source.method_9213(class_2561.method_43470(STATUS_INVALID + " Could not retire that target."));
                yield 0;
            }
        };
    }

    /**
     * The result is 1 only when clearPersistedWolfRulesData reports that something was removed. An
     * empty record still gets an [unchanged] reply, sent through the same method as the success
     * reply rather than as an error.
     */
    private static int wipePlayerData(class_2168 source, class_3222 target) {
        boolean cleared = WolfStarterGrantHandler.clearPersistedWolfRulesData(target);
        if (!cleared) {
            source.method_9226(() -> class_2561.method_43470(STATUS_UNCHANGED + " No persisted Wolf Rules data found for " + target.method_5477().getString() + "."), true);
            return 0;
        }

        source.method_9226(() -> class_2561.method_43470(STATUS_CHANGED + " Cleared persisted Wolf Rules data for " + target.method_5477().getString() + "."), true);
        return 1;
    }

    /**
     * sitall and standall share the pack_commands.sitStandAllCommandEnabled switch, so turning it
     * off disables both. The flag is read on every run, so a config change applies without
     * registering the tree again. The command result is the handler's affectedCount, which is 0
     * when no wolf changed.
     */
    private static int sitAll(CommandContext<class_2168> context) throws CommandSyntaxException {
        class_3222 player = context.getSource().method_9207();
        if (!WolfRulesServices.config().getBoolean("pack_commands", "sitStandAllCommandEnabled")) {
            context.getSource().method_9213(class_2561.method_43470(STATUS_INVALID + " /wolfrules sitall is disabled by pack_commands.sitStandAllCommandEnabled."));
            return 0;
        }

        WolfPackCommandHandler.PackCommandResult result = WolfPackCommandHandler.sitNearbyOwnedWolves(player);
        sendPackCommandFeedback(context.getSource(), "sit", result);
        return result.affectedCount();
    }

    /**
     * Same flow as sitAll but with the stand handler and the 'stand' action label. Keep its flag
     * key in step with sitAll if the key is renamed.
     */
    private static int standAll(CommandContext<class_2168> context) throws CommandSyntaxException {
        class_3222 player = context.getSource().method_9207();
        if (!WolfRulesServices.config().getBoolean("pack_commands", "sitStandAllCommandEnabled")) {
            context.getSource().method_9213(class_2561.method_43470(STATUS_INVALID + " /wolfrules standall is disabled by pack_commands.sitStandAllCommandEnabled."));
            return 0;
        }

        WolfPackCommandHandler.PackCommandResult result = WolfPackCommandHandler.standNearbyOwnedWolves(player);
        sendPackCommandFeedback(context.getSource(), "stand", result);
        return result.affectedCount();
    }

    /**
     * Guarded by its own pack_commands.recallCommandEnabled flag, independent of the sit and stand
     * switch. The result is the handler's affected count.
     */
    private static int recall(CommandContext<class_2168> context) throws CommandSyntaxException {
        class_3222 player = context.getSource().method_9207();
        if (!WolfRulesServices.config().getBoolean("pack_commands", "recallCommandEnabled")) {
            context.getSource().method_9213(class_2561.method_43470(STATUS_INVALID + " /wolfrules recall is disabled by pack_commands.recallCommandEnabled."));
            return 0;
        }

        WolfPackCommandHandler.PackCommandResult result = WolfPackCommandHandler.recallNearbyOwnedWolves(player);
        sendPackCommandFeedback(context.getSource(), "recall", result);
        return result.affectedCount();
    }

    /**
     * The enable check is left to WolfBattleSummonHandler rather than read from config here. The
     * command result is summonedCount, whatever the feedback method reports about cooldown or
     * eligibility.
     */
    private static int battleSummon(CommandContext<class_2168> context) throws CommandSyntaxException {
        class_3222 player = context.getSource().method_9207();
        if (!WolfBattleSummonHandler.isManualBattleSummonOrderEnabled()) {
            context.getSource().method_9213(class_2561.method_43470(STATUS_INVALID + " /wolfrules battlesummon is disabled by combat.battleSummonOrderEnabled."));
            return 0;
        }

        WolfBattleSummonHandler.BattleSummonResult result = WolfBattleSummonHandler.issueManualBattleSummon(player);
        sendBattleSummonFeedback(context.getSource(), result);
        return result.summonedCount();
    }

    /**
     * Lists every chunk that a wolf is forcing. Because several wolves can hold the same chunk,
     * two counts are kept: one output line per wolf, and the number of distinct dimension and
     * chunk pairs, which also becomes the result. For example, two wolves in chunk (0,0) and one
     * in chunk (1,0) of the same dimension give 2 unique chunks, 3 wolves and result 2.
     */
    private static int listLoadedWolfChunks(CommandContext<class_2168> context) {
        class_2168 source = context.getSource();
        List<WolfChunkLoadingHandler.ForcedChunkSnapshot> snapshots = WolfChunkLoadingHandler.forcedChunkSnapshots();
        if (snapshots.isEmpty()) {
            source.method_9226(() -> class_2561.method_43470(STATUS_UNCHANGED + " No wolf-forced chunks are currently active."), false);
            return 0;
        }

        // Sorts by dimension id text, then chunk x, chunk z, owner UUID text and wolf UUID text,
        // so repeated runs print the same order and wolves sharing a chunk appear next to each
        // other.
        List<WolfChunkLoadingHandler.ForcedChunkSnapshot> sorted = snapshots.stream()
            .sorted(Comparator
                .comparing((WolfChunkLoadingHandler.ForcedChunkSnapshot snapshot) -> snapshot.dimension().method_29177().toString())
                .thenComparingInt(WolfChunkLoadingHandler.ForcedChunkSnapshot::chunkX)
                .thenComparingInt(WolfChunkLoadingHandler.ForcedChunkSnapshot::chunkZ)
                .thenComparing(snapshot -> snapshot.ownerId().toString())
                .thenComparing(snapshot -> snapshot.wolfId().toString()))
            .toList();

        int wolfEnforcerCount = sorted.size();
        // The key joins dimension id and chunk coordinates with '|' so that distinct() merges
        // wolves sharing a chunk. Owner and wolf are left out of the key, which is why this count
        // can be lower than wolfEnforcerCount.
        long uniqueChunkCount = sorted.stream()
            .map(snapshot -> snapshot.dimension().method_29177() + "|" + snapshot.chunkX() + "|" + snapshot.chunkZ())
            .distinct()
            .count();

        source.method_9226(() -> class_2561.method_43470(STATUS_EFFECTIVE + " Active wolf-forced chunks: " + uniqueChunkCount + " unique chunk(s), enforced by " + wolfEnforcerCount + " wolf/wolves."), false);
        for (WolfChunkLoadingHandler.ForcedChunkSnapshot snapshot : sorted) {
            // Shifting left by 4 multiplies by 16, giving the lowest block coordinate of the
            // chunk: chunk -3 becomes block -48, and chunk 5 becomes block 80.
            int blockX = snapshot.chunkX() << 4;
            int blockZ = snapshot.chunkZ() << 4;
            // The owner is looked up once per line, outside the supplier. An owner who is not
            // online prints as 'offline', and the UUID is still shown next to it.
            String ownerLabel = ownerLabel(source, snapshot.ownerId());
            source.method_9226(() -> class_2561.method_43470(STATUS_EFFECTIVE + " owner=" + ownerLabel + " (" + snapshot.ownerId() + "), wolf=" + snapshot.wolfId()
                + ", dim=" + snapshot.dimension().method_29177() + ", chunk=(" + snapshot.chunkX() + ", " + snapshot.chunkZ() + "), block=(" + blockX + ", " + blockZ + ")"), false);
        }
        // The distinct-chunk count, not the wolf count, is the command result.
        return (int) uniqueChunkCount;
    }

    /**
     * Group suggestions come straight from allSections, so they follow whatever sections the
     * config control exposes, with no list kept here.
     */
    private static CompletableFuture<Suggestions> suggestGroups(CommandContext<class_2168> context, SuggestionsBuilder builder) {
        return class_2172.method_9265(WolfRulesServices.configControl().allSections(), builder);
    }

    /**
     * Reads the group typed earlier in the same command to narrow the key suggestions. The combat
     * literal branch has no such argument and uses suggestCombatKeys with the group fixed instead.
     */
    private static CompletableFuture<Suggestions> suggestKeys(CommandContext<class_2168> context, SuggestionsBuilder builder) throws CommandSyntaxException {
        String group = StringArgumentType.getString(context, ARG_GROUP);
        return suggestKeysForGroup(group, builder);
    }

    private static CompletableFuture<Suggestions> suggestCombatKeys(CommandContext<class_2168> context, SuggestionsBuilder builder) {
        return suggestKeysForGroup(COMBAT_GROUP, builder);
    }

    private static CompletableFuture<Suggestions> suggestValues(CommandContext<class_2168> context, SuggestionsBuilder builder) throws CommandSyntaxException {
        String group = StringArgumentType.getString(context, ARG_GROUP);
        return suggestValuesForGroup(context, builder, group);
    }

    private static CompletableFuture<Suggestions> suggestCombatValues(CommandContext<class_2168> context, SuggestionsBuilder builder) throws CommandSyntaxException {
        return suggestValuesForGroup(context, builder, COMBAT_GROUP);
    }

    /**
     * Resolves the setting from the group and the key already typed. An unknown pair returns an
     * empty suggestion set instead of failing, so a mistyped key only silences value completion.
     */
    private static CompletableFuture<Suggestions> suggestValuesForGroup(CommandContext<class_2168> context, SuggestionsBuilder builder, String group) throws CommandSyntaxException {
        WolfRulesSetting<?> setting = resolveSetting(context, group);
        if (setting == null) {
            return builder.buildFuture();
        }

        appendValueSuggestions(setting, builder);
        return builder.buildFuture();
    }

    private static CompletableFuture<Suggestions> suggestKeysForGroup(String group, SuggestionsBuilder builder) {
        return class_2172.method_9265(WolfRulesServices.configControl().keysInSection(group), builder);
    }

    /**
     * Chooses suggestions by parser type. BOOLEAN offers true and false, ENUM offers every entry
     * of enumValues, and any other type offers only the default value's text; for example, a
     * numeric setting whose default is 20 suggests '20'. The early returns keep the default from
     * being added on top of the boolean or enum choices.
     */
    private static void appendValueSuggestions(WolfRulesSetting<?> setting, SuggestionsBuilder builder) {
        if (setting.commandParserType() == WolfRulesCommandParserType.BOOLEAN) {
            builder.suggest("true");
            builder.suggest("false");
            return;
        }

        if (setting.commandParserType() == WolfRulesCommandParserType.ENUM) {
            for (String enumValue : setting.enumValues()) {
                builder.suggest(enumValue);
            }
            return;
        }

        builder.suggest(String.valueOf(setting.defaultValue()));
    }

    /**
     * Offers every identifier from class_7923.field_41177 whatever the lists already hold, so
     * add_entity may suggest an id that is already present; adding it then reports [unchanged] and
     * returns 0.
     */
    private static CompletableFuture<Suggestions> suggestEntityTypes(CommandContext<class_2168> context, SuggestionsBuilder builder) {
        return class_2172.method_9270(class_7923.field_41177.method_10235(), builder);
    }

    /**
     * Runs on every completion request and repeats the crosshair search each time. When a wolf is
     * hit, its UUID string is offered first, followed by a nearest-wolf selector capped at
     * distance 64; when none is hit, an uncapped nearest selector is offered instead.
     */
    private static CompletableFuture<Suggestions> suggestRetireTargets(CommandContext<class_2168> context, SuggestionsBuilder builder) throws CommandSyntaxException {
        class_3222 player = context.getSource().method_9207();
        class_1493 lookedAtWolf = findLookedAtWolf(player, 64.0);
        if (lookedAtWolf != null) {
            builder.suggest(lookedAtWolf.method_5845());
            builder.suggest("@e[type=minecraft:wolf,limit=1,sort=nearest,distance=..64]");
        } else {
            // No wolf in crosshair: fall back to a nearest-wolf selector.
            builder.suggest("@e[type=minecraft:wolf,limit=1,sort=nearest]");
        }
        // This short-type selector is offered in both cases, after the case-specific suggestions.
        builder.suggest("@e[type=wolf,limit=1,sort=nearest]");
        return builder.buildFuture();
    }

    /**
     * Answers only in a combat context. Stored entries are strings, so each one is mapped through
     * class_2960::method_12829 and null results are dropped; an entry that yields no identifier is
     * left out of the suggestions rather than breaking completion.
     */
    private static CompletableFuture<Suggestions> suggestTargetBlacklistEntities(CommandContext<class_2168> context, SuggestionsBuilder builder) throws CommandSyntaxException {
        if (!isCombatGroupContext(context)) {
            return builder.buildFuture();
        }

        List<class_2960> blacklistedIds = WolfRulesServices.configControl().protectedEntityBlacklistEntries().stream()
            .map(class_2960::method_12829)
            .filter(Objects::nonNull)
            .toList();
        return class_2172.method_9270(blacklistedIds, builder);
    }

    /**
     * Picks the wolf whose slightly enlarged box is crossed nearest to start by the segment from
     * start to end, which runs maxDistance along view. searchBounds is the player's box swept
     * along that same vector and grown by 2, so a single world query collects every wolf the
     * segment could reach. Each wolf's box is grown by 0.3 to allow for slightly off aim. Returns
     * null when no box is crossed or contains start.
     */
    private static class_1493 findLookedAtWolf(class_3222 player, double maxDistance) {
        class_243 start = player.method_33571();
        class_243 view = player.method_5828(1.0f);
        class_243 end = start.method_1019(view.method_1021(maxDistance));
        class_238 searchBounds = player.method_5829().method_18804(view.method_1021(maxDistance)).method_1014(2.0);

        class_1493 closest = null;
        // Distances are compared squared to avoid square roots. Starting at maxDistance squared
        // (64 gives 4096) means only hits within the reach can be chosen.
        double closestDistanceSqr = maxDistance * maxDistance;
        for (class_1493 wolf : player.method_51469().method_8390(class_1493.class, searchBounds, candidate -> candidate.method_5805())) {
            class_238 targetBounds = wolf.method_5829().method_1014(0.3);
            Optional<class_243> hit = targetBounds.method_992(start, end);
            // No hit and start outside the box means the segment misses this wolf entirely.
            if (hit.isEmpty() && !targetBounds.method_1006(start)) {
                continue;
            }

            // When start is inside the box there is no hit point, so the distance maps to 0.0 and
            // that wolf beats any wolf hit further along the segment.
            double distanceSqr = hit.map(start::method_1025).orElse(0.0D);
            // Only strictly farther hits are skipped, so among equally near wolves the last one
            // iterated is kept.
            if (distanceSqr > closestDistanceSqr) {
                continue;
            }

            closestDistanceSqr = distanceSqr;
            closest = wolf;
        }

        return closest;
    }

    /**
     * Same filtering as suggestTargetBlacklistEntities, applied to the auto-engage list.
     */
    private static CompletableFuture<Suggestions> suggestAutoEngageEntities(CommandContext<class_2168> context, SuggestionsBuilder builder) throws CommandSyntaxException {
        if (!isCombatGroupContext(context)) {
            return builder.buildFuture();
        }

        List<class_2960> autoEngageIds = WolfRulesServices.configControl().autoEngageEntityEntries().stream()
            .map(class_2960::method_12829)
            .filter(Objects::nonNull)
            .toList();
        return class_2172.method_9270(autoEngageIds, builder);
    }

    /**
     * get, set and reset each come as a pair: the generic form reads the group argument, the
     * combat form passes COMBAT_GROUP, and both call one worker that takes the group explicitly.
     */
    private static int getSetting(CommandContext<class_2168> context) throws CommandSyntaxException {
        String group = StringArgumentType.getString(context, ARG_GROUP);
        return getSetting(context, group);
    }

    private static int getCombatSetting(CommandContext<class_2168> context) throws CommandSyntaxException {
        return getSetting(context, COMBAT_GROUP);
    }

    /**
     * Reports the live value together with its default, the parser label and the runtime-apply
     * label; hardCap is appended only when the setting defines one. An unknown group and key pair
     * returns 0 and echoes back the path as typed.
     */
    private static int getSetting(CommandContext<class_2168> context, String group) throws CommandSyntaxException {
        class_2168 source = context.getSource();
        WolfRulesSetting<?> setting = resolveSetting(context, group);
        if (setting == null) {
            // There is no setting to take a path from, so requestedPath rebuilds group.key from
            // the raw arguments; for example, group combat and key foo print as combat.foo.
            source.method_9213(class_2561.method_43470(STATUS_INVALID + " Unknown Wolf Rules setting: " + requestedPath(group, context)));
            return 0;
        }

        StringBuilder message = new StringBuilder();
        message.append(STATUS_EFFECTIVE)
            .append(" ").append(setting.path())
            .append(" = ").append(setting.get())
            .append(" (default=").append(setting.defaultValue())
            .append(", parser=").append(setting.commandParserType().label())
            .append(", runtime=").append(setting.runtimeApplyRule().label());
        if (setting.hardCap() != null) {
            message.append(", hardCap=").append(setting.hardCap());
        }
        message.append(")");
        source.method_9226(() -> class_2561.method_43470(message.toString()), false);
        return 1;
    }

    private static int setSetting(CommandContext<class_2168> context) throws CommandSyntaxException {
        String group = StringArgumentType.getString(context, ARG_GROUP);
        return setSetting(context, group);
    }

    private static int setCombatSetting(CommandContext<class_2168> context) throws CommandSyntaxException {
        return setSetting(context, COMBAT_GROUP);
    }

    /**
     * Parsing, validation, clamping and storage are all left to applyScalarSetting, which gets the
     * server from method_9211 and a 'set <path>' label. A failed result shows its error text and
     * returns 0. On success the printed value is read back with setting.get(), so it shows what
     * was stored rather than rawValue. The result is 1 only when the value changed; repeating the
     * current value reports [unchanged] and returns 0.
     */
    private static int setSetting(CommandContext<class_2168> context, String group) throws CommandSyntaxException {
        class_2168 source = context.getSource();
        // The value argument is registered with word(), so only a single unquoted token can be
        // given; values containing spaces cannot be entered here.
        String rawValue = StringArgumentType.getString(context, ARG_VALUE);
        WolfRulesSetting<?> setting = resolveSetting(context, group);
        if (setting == null) {
            source.method_9213(class_2561.method_43470(STATUS_INVALID + " Unknown Wolf Rules setting: " + requestedPath(group, context)));
            return 0;
        }

        WolfRulesConfigMutationResult mutationResult = WolfRulesConfigMutationHelper.applyScalarSetting(source.method_9211(), setting, rawValue, "set " + setting.path());
        if (!mutationResult.success()) {
            source.method_9213(class_2561.method_43470(STATUS_INVALID + " " + mutationResult.error()));
            return 0;
        }

        StringBuilder message = new StringBuilder();
        message.append(mutationResult.changed() ? STATUS_CHANGED : STATUS_UNCHANGED)
            .append(" ").append(setting.path())
            .append(" -> ").append(setting.get());
        // The clamp note needs both the clamped flag and a non-null hardCap, because the cap value
        // itself is printed in the note.
        if (mutationResult.clamped() && setting.hardCap() != null) {
            message.append(" ").append(STATUS_CLAMPED).append(" (hard cap ").append(setting.hardCap()).append(")");
        }

        source.method_9226(() -> class_2561.method_43470(message.toString()), false);
        return mutationResult.changed() ? 1 : 0;
    }

    private static int resetSetting(CommandContext<class_2168> context) throws CommandSyntaxException {
        String group = StringArgumentType.getString(context, ARG_GROUP);
        return resetSetting(context, group);
    }

    private static int resetCombatSetting(CommandContext<class_2168> context) throws CommandSyntaxException {
        return resetSetting(context, COMBAT_GROUP);
    }

    /**
     * Same lookup and reporting as the set worker, but through resetScalarSetting with a 'reset
     * <path>' label. A changed result is tagged [reset] instead of [changed], and an unchanged
     * result reports [unchanged] and returns 0.
     */
    private static int resetSetting(CommandContext<class_2168> context, String group) throws CommandSyntaxException {
        class_2168 source = context.getSource();
        WolfRulesSetting<?> setting = resolveSetting(context, group);
        if (setting == null) {
            source.method_9213(class_2561.method_43470(STATUS_INVALID + " Unknown Wolf Rules setting: " + requestedPath(group, context)));
            return 0;
        }

        WolfRulesConfigMutationResult mutationResult = WolfRulesConfigMutationHelper.resetScalarSetting(source.method_9211(), setting, "reset " + setting.path());
        if (!mutationResult.success()) {
            source.method_9213(class_2561.method_43470(STATUS_INVALID + " " + mutationResult.error()));
            return 0;
        }

        source.method_9226(() -> class_2561.method_43470((mutationResult.changed() ? STATUS_RESET : STATUS_UNCHANGED) + " " + setting.path() + " -> " + setting.get()), false);
        return mutationResult.changed() ? 1 : 0;
    }

    /**
     * Lists the target blacklist joined with ', ' and returns the entry count, so three entries
     * give result 3. An empty list reports [unchanged] and returns 0.
     */
    private static int listTargetBlacklistEntities(CommandContext<class_2168> context) throws CommandSyntaxException {
        class_2168 source = context.getSource();
        if (!ensureCombatGroupContext(context)) {
            source.method_9213(class_2561.method_43470(STATUS_INVALID + " target_blacklist is only valid for group " + COMBAT_GROUP + "."));
            return 0;
        }

        List<String> entries = WolfRulesServices.configControl().protectedEntityBlacklistEntries();
        if (entries.isEmpty()) {
            source.method_9226(() -> class_2561.method_43470(STATUS_UNCHANGED + " " + COMBAT_GROUP + "." + TARGET_BLACKLIST_KEY + " is empty."), false);
            return 0;
        }

        source.method_9226(() -> class_2561.method_43470(STATUS_EFFECTIVE + " " + COMBAT_GROUP + "." + TARGET_BLACKLIST_KEY + " = " + String.join(", ", entries)), false);
        return entries.size();
    }

    /**
     * Ids that isKnownEntityType refuses are rejected before the list is touched. applyMutation
     * runs only when the add reported a change, so adding an id that is already present neither
     * re-applies the config nor returns 1.
     */
    private static int addTargetBlacklistEntity(CommandContext<class_2168> context) throws CommandSyntaxException {
        class_2168 source = context.getSource();
        if (!ensureCombatGroupContext(context)) {
            source.method_9213(class_2561.method_43470(STATUS_INVALID + " target_blacklist is only valid for group " + COMBAT_GROUP + "."));
            return 0;
        }

        // The identifier is handled as its toString text, which is the form the known-type check,
        // the stored list and the reply all use.
        String entityTypeId = class_2232.method_9443(context, ARG_ENTITY_TYPE).toString();
        if (!WolfRulesServices.configControl().isKnownEntityType(entityTypeId)) {
            source.method_9213(class_2561.method_43470(STATUS_INVALID + " Unknown entity type: " + entityTypeId + "."));
            return 0;
        }

        boolean changed = WolfRulesServices.configControl().addProtectedEntityBlacklistEntry(entityTypeId);
        if (changed) {
            WolfRulesServices.configControl().applyMutation("target_blacklist add_entity " + entityTypeId);
        }
        source.method_9226(() -> class_2561.method_43470((changed ? STATUS_CHANGED : STATUS_UNCHANGED) + " " + COMBAT_GROUP + "." + TARGET_BLACKLIST_KEY + " add_entity " + entityTypeId), false);
        return changed ? 1 : 0;
    }

    /**
     * Unlike add, this makes no isKnownEntityType check, so an entry that is no longer a known
     * type can still be removed. applyMutation again runs only on an actual change.
     */
    private static int removeTargetBlacklistEntity(CommandContext<class_2168> context) throws CommandSyntaxException {
        class_2168 source = context.getSource();
        if (!ensureCombatGroupContext(context)) {
            source.method_9213(class_2561.method_43470(STATUS_INVALID + " target_blacklist is only valid for group " + COMBAT_GROUP + "."));
            return 0;
        }

        String entityTypeId = class_2232.method_9443(context, ARG_ENTITY_TYPE).toString();
        boolean changed = WolfRulesServices.configControl().removeProtectedEntityBlacklistEntry(entityTypeId);
        if (changed) {
            WolfRulesServices.configControl().applyMutation("target_blacklist remove_entity " + entityTypeId);
        }
        source.method_9226(() -> class_2561.method_43470((changed ? STATUS_CHANGED : STATUS_UNCHANGED) + " " + COMBAT_GROUP + "." + TARGET_BLACKLIST_KEY + " remove_entity " + entityTypeId), false);
        return changed ? 1 : 0;
    }

    /**
     * The clear call returns how many entries it removed, and that count decides both whether
     * applyMutation runs and the command result. The reply picks singular or plural: 1 gives
     * 'Cleared 1 entry', while 0 or 4 give 'entries'.
     */
    private static int clearTargetBlacklistEntities(CommandContext<class_2168> context) throws CommandSyntaxException {
        class_2168 source = context.getSource();
        if (!ensureCombatGroupContext(context)) {
            source.method_9213(class_2561.method_43470(STATUS_INVALID + " target_blacklist is only valid for group " + COMBAT_GROUP + "."));
            return 0;
        }

        int removedCount = WolfRulesServices.configControl().clearProtectedEntityBlacklistEntries();
        if (removedCount > 0) {
            WolfRulesServices.configControl().applyMutation("target_blacklist clear");
        }
        source.method_9226(() -> class_2561.method_43470((removedCount > 0 ? STATUS_CHANGED : STATUS_UNCHANGED) + " Cleared " + removedCount + " entr" + (removedCount == 1 ? "y" : "ies") + " from " + COMBAT_GROUP + "." + TARGET_BLACKLIST_KEY + "."), false);
        return removedCount;
    }

    /**
     * Mirrors listTargetBlacklistEntities for the auto-engage list, which is read through its own
     * accessor and reported under its own key.
     */
    private static int listAutoEngageEntities(CommandContext<class_2168> context) throws CommandSyntaxException {
        class_2168 source = context.getSource();
        if (!ensureCombatGroupContext(context)) {
            source.method_9213(class_2561.method_43470(STATUS_INVALID + " auto_engage is only valid for group " + COMBAT_GROUP + "."));
            return 0;
        }

        List<String> entries = WolfRulesServices.configControl().autoEngageEntityEntries();
        if (entries.isEmpty()) {
            source.method_9226(() -> class_2561.method_43470(STATUS_UNCHANGED + " " + COMBAT_GROUP + "." + AUTO_ENGAGE_KEY + " is empty."), false);
            return 0;
        }

        source.method_9226(() -> class_2561.method_43470(STATUS_EFFECTIVE + " " + COMBAT_GROUP + "." + AUTO_ENGAGE_KEY + " = " + String.join(", ", entries)), false);
        return entries.size();
    }

    /**
     * Same check, add and conditional applyMutation as addTargetBlacklistEntity, applied to the
     * auto-engage list and labelled 'auto_engage add_entity'.
     */
    private static int addAutoEngageEntity(CommandContext<class_2168> context) throws CommandSyntaxException {
        class_2168 source = context.getSource();
        if (!ensureCombatGroupContext(context)) {
            source.method_9213(class_2561.method_43470(STATUS_INVALID + " auto_engage is only valid for group " + COMBAT_GROUP + "."));
            return 0;
        }

        String entityTypeId = class_2232.method_9443(context, ARG_ENTITY_TYPE).toString();
        if (!WolfRulesServices.configControl().isKnownEntityType(entityTypeId)) {
            source.method_9213(class_2561.method_43470(STATUS_INVALID + " Unknown entity type: " + entityTypeId + "."));
            return 0;
        }

        boolean changed = WolfRulesServices.configControl().addAutoEngageEntityEntry(entityTypeId);
        if (changed) {
            WolfRulesServices.configControl().applyMutation("auto_engage add_entity " + entityTypeId);
        }
        source.method_9226(() -> class_2561.method_43470((changed ? STATUS_CHANGED : STATUS_UNCHANGED) + " " + COMBAT_GROUP + "." + AUTO_ENGAGE_KEY + " add_entity " + entityTypeId), false);
        return changed ? 1 : 0;
    }

    /**
     * As with the blacklist, removal skips the known-type check, so stale ids can be taken out.
     */
    private static int removeAutoEngageEntity(CommandContext<class_2168> context) throws CommandSyntaxException {
        class_2168 source = context.getSource();
        if (!ensureCombatGroupContext(context)) {
            source.method_9213(class_2561.method_43470(STATUS_INVALID + " auto_engage is only valid for group " + COMBAT_GROUP + "."));
            return 0;
        }

        String entityTypeId = class_2232.method_9443(context, ARG_ENTITY_TYPE).toString();
        boolean changed = WolfRulesServices.configControl().removeAutoEngageEntityEntry(entityTypeId);
        if (changed) {
            WolfRulesServices.configControl().applyMutation("auto_engage remove_entity " + entityTypeId);
        }
        source.method_9226(() -> class_2561.method_43470((changed ? STATUS_CHANGED : STATUS_UNCHANGED) + " " + COMBAT_GROUP + "." + AUTO_ENGAGE_KEY + " remove_entity " + entityTypeId), false);
        return changed ? 1 : 0;
    }

    /**
     * Cleared count drives applyMutation and the result, as in clearTargetBlacklistEntities.
     */
    private static int clearAutoEngageEntities(CommandContext<class_2168> context) throws CommandSyntaxException {
        class_2168 source = context.getSource();
        if (!ensureCombatGroupContext(context)) {
            source.method_9213(class_2561.method_43470(STATUS_INVALID + " auto_engage is only valid for group " + COMBAT_GROUP + "."));
            return 0;
        }

        int removedCount = WolfRulesServices.configControl().clearAutoEngageEntityEntries();
        if (removedCount > 0) {
            WolfRulesServices.configControl().applyMutation("auto_engage clear");
        }
        source.method_9226(() -> class_2561.method_43470((removedCount > 0 ? STATUS_CHANGED : STATUS_UNCHANGED) + " Cleared " + removedCount + " entr" + (removedCount == 1 ? "y" : "ies") + " from " + COMBAT_GROUP + "." + AUTO_ENGAGE_KEY + "."), false);
        return removedCount;
    }

    /**
     * Always returns 1, even when allSections is empty, in which case the reply simply ends after
     * the colon.
     */
    private static int listGroups(CommandContext<class_2168> context) {
        class_2168 source = context.getSource();
        source.method_9226(() -> class_2561.method_43470("Wolf Rules config groups: " + String.join(", ", WolfRulesServices.configControl().allSections())), false);
        return 1;
    }

    private static int listKeysInGroup(CommandContext<class_2168> context) throws CommandSyntaxException {
        String group = StringArgumentType.getString(context, ARG_GROUP);
        return listKeysInGroup(context.getSource(), group);
    }

    private static int listKeysInCombatGroup(CommandContext<class_2168> context) {
        return listKeysInGroup(context.getSource(), COMBAT_GROUP);
    }

    /**
     * Copies keysInSection into a new list before appending the two combat list keys, so the
     * config control's own list is left unmodified. Because combat always gains those two keys, it
     * is never reported as unknown. Any other group with no keys is treated as unknown and returns
     * 0. The comparison ignores case, so 'Combat' typed through the generic branch also gets the
     * extra keys.
     */
    private static int listKeysInGroup(class_2168 source, String group) {
        List<String> keys = new ArrayList<>(WolfRulesServices.configControl().keysInSection(group));
        if (COMBAT_GROUP.equalsIgnoreCase(group)) {
            keys.add(TARGET_BLACKLIST_KEY);
            keys.add(AUTO_ENGAGE_KEY);
        }
        if (keys.isEmpty()) {
            source.method_9213(class_2561.method_43470(STATUS_INVALID + " Unknown Wolf Rules config group: " + group));
            return 0;
        }

        source.method_9226(() -> class_2561.method_43470("Keys in " + group + ": " + String.join(", ", keys)), false);
        return 1;
    }

    /**
     * Sends one header, then one line per section through emitGroupSummary. Each call's boolean is
     * ignored, so a section without settings just prints nothing, and the result is 1 whatever the
     * number of sections.
     */
    private static int printEffectiveAll(CommandContext<class_2168> context) {
        class_2168 source = context.getSource();
        source.method_9226(() -> class_2561.method_43470(STATUS_EFFECTIVE + " Wolf Rules config values by group:"), false);
        for (String section : WolfRulesServices.configControl().allSections()) {
            emitGroupSummary(source, section, false);
        }
        return 1;
    }

    /**
     * Same walk as printEffectiveAll, but every line shows default values instead of live ones.
     */
    private static int printDefaultsAll(CommandContext<class_2168> context) {
        class_2168 source = context.getSource();
        source.method_9226(() -> class_2561.method_43470(STATUS_DEFAULTS + " Wolf Rules config defaults by group:"), false);
        for (String section : WolfRulesServices.configControl().allSections()) {
            emitGroupSummary(source, section, true);
        }
        return 1;
    }

    private static int printEffectiveGroup(CommandContext<class_2168> context) throws CommandSyntaxException {
        String group = StringArgumentType.getString(context, ARG_GROUP);
        return printGroupSummary(context.getSource(), group, false);
    }

    private static int printDefaultsGroup(CommandContext<class_2168> context) throws CommandSyntaxException {
        String group = StringArgumentType.getString(context, ARG_GROUP);
        return printGroupSummary(context.getSource(), group, true);
    }

    private static int printEffectiveCombatGroup(CommandContext<class_2168> context) {
        return printGroupSummary(context.getSource(), COMBAT_GROUP, false);
    }

    private static int printDefaultsCombatGroup(CommandContext<class_2168> context) {
        return printGroupSummary(context.getSource(), COMBAT_GROUP, true);
    }

    /**
     * The summary line itself is sent inside emitGroupSummary; this wrapper only turns a false
     * return into an unknown-group error with result 0.
     */
    private static int printGroupSummary(class_2168 source, String group, boolean defaults) {
        if (!emitGroupSummary(source, group, defaults)) {
            source.method_9213(class_2561.method_43470(STATUS_INVALID + " Unknown Wolf Rules config group: " + group));
            return 0;
        }
        return 1;
    }

    /**
     * Reads the starter wolf count before any reset so that a change can be detected afterwards. A
     * setting counts when resetToDefault returns true, and defaultMaxHealthChanged notes whether
     * core_stats.defaultMaxHealth was among those. The follow-up runs only if something reset, in
     * this order: applyMutation, a starter grant when the count moved, then reapplying stat
     * overrides to loaded wolves with the max-health flag. With nothing to reset the reply says
     * 'Reset 0 setting(s)' and the result is 0.
     */
    private static int resetAllSettings(CommandContext<class_2168> context) {
        int previousStarterWolfCount = getStarterWolfCount();
        int resetCount = 0;
        boolean defaultMaxHealthChanged = false;
        for (WolfRulesSetting<?> setting : WolfRulesServices.configControl().allSettings()) {
            if (setting.resetToDefault()) {
                resetCount++;
                if (isDefaultMaxHealthPath(setting.path())) {
                    defaultMaxHealthChanged = true;
                }
            }
        }
        if (resetCount > 0) {
            WolfRulesServices.configControl().applyMutation("resetall");
            grantMissingStarterWolvesIfStarterCountChanged(context.getSource(), previousStarterWolfCount);
            WolfStatOverrideApplier.reapplyToLoadedWolves(context.getSource().method_9211(), defaultMaxHealthChanged);
        }

        class_2168 source = context.getSource();
        // The supplier below needs an effectively final copy of the counter that the loop kept
        // changing.
        int finalResetCount = resetCount;
        source.method_9226(() -> class_2561.method_43470(STATUS_ALL_RESET + " Reset " + finalResetCount + " setting(s) to default values."), false);
        return resetCount;
    }

    private static int resetGroupSettings(CommandContext<class_2168> context) throws CommandSyntaxException {
        String group = StringArgumentType.getString(context, ARG_GROUP);
        return resetGroupSettings(context, group);
    }

    private static int resetCombatGroupSettings(CommandContext<class_2168> context) {
        return resetGroupSettings(context, COMBAT_GROUP);
    }

    /**
     * Same sequence as resetAllSettings, limited to one section and using the mutation label
     * 'resetall <group>'. The starter count is read before the empty check, and an empty section
     * is reported as unknown before anything is reset.
     */
    private static int resetGroupSettings(CommandContext<class_2168> context, String group) {
        int previousStarterWolfCount = getStarterWolfCount();
        List<WolfRulesSetting<?>> groupSettings = WolfRulesServices.configControl().settingsInSection(group);
        if (groupSettings.isEmpty()) {
            context.getSource().method_9213(class_2561.method_43470(STATUS_INVALID + " Unknown Wolf Rules config group: " + group));
            return 0;
        }

        int resetCount = 0;
        boolean defaultMaxHealthChanged = false;
        for (WolfRulesSetting<?> setting : groupSettings) {
            if (setting.resetToDefault()) {
                resetCount++;
                if (isDefaultMaxHealthPath(setting.path())) {
                    defaultMaxHealthChanged = true;
                }
            }
        }
        if (resetCount > 0) {
            WolfRulesServices.configControl().applyMutation("resetall " + group);
            grantMissingStarterWolvesIfStarterCountChanged(context.getSource(), previousStarterWolfCount);
            WolfStatOverrideApplier.reapplyToLoadedWolves(context.getSource().method_9211(), defaultMaxHealthChanged);
        }

        int finalResetCount = resetCount;
        context.getSource().method_9226(() -> class_2561.method_43470(STATUS_ALL_RESET + " Reset " + finalResetCount + " setting(s) in group " + group + "."), false);
        return resetCount;
    }

    /**
     * Reads the key argument and asks findSetting for it within the group; a null return means
     * unknown, and every caller checks for it. getString needs a key argument in the context, and
     * all callers sit under get, set or reset nodes that have one.
     */
    private static WolfRulesSetting<?> resolveSetting(CommandContext<class_2168> context, String group) throws CommandSyntaxException {
        String key = StringArgumentType.getString(context, ARG_KEY);
        return WolfRulesServices.configControl().findSetting(group, key);
    }

    private static String requestedPath(String group, CommandContext<class_2168> context) throws CommandSyntaxException {
        String key = StringArgumentType.getString(context, ARG_KEY);
        return group + "." + key;
    }

    /**
     * Builds one line of key=value pairs from either default or live values. For combat, the two
     * list entries are appended after the scalar settings; in defaults mode each prints the
     * literal '[]', and in live mode the list's text. A comma follows each setting unless it is
     * last and nothing is appended, so settings a=1 and b=2 in combat give 'a=1, b=2,
     * target_blacklist=..., auto_engage=...'. Returns false, sending nothing, only for a section
     * that is not combat and has no settings.
     */
    private static boolean emitGroupSummary(class_2168 source, String section, boolean defaults) {
        List<WolfRulesSetting<?>> settings = WolfRulesServices.configControl().settingsInSection(section);
        boolean includeTargetBlacklist = COMBAT_GROUP.equalsIgnoreCase(section);
        boolean includeAutoEngage = COMBAT_GROUP.equalsIgnoreCase(section);
        if (settings.isEmpty() && !includeTargetBlacklist) {
            return false;
        }

        StringBuilder builder = new StringBuilder();
        builder.append(defaults ? STATUS_DEFAULTS : STATUS_EFFECTIVE).append(" ").append(section).append(": ");
        for (int i = 0; i < settings.size(); i++) {
            WolfRulesSetting<?> setting = settings.get(i);
            builder.append(setting.key()).append("=").append(defaults ? setting.defaultValue() : setting.get());
            if (i < settings.size() - 1 || includeTargetBlacklist || includeAutoEngage) {
                builder.append(", ");
            }
        }
        if (includeTargetBlacklist) {
            builder.append(TARGET_BLACKLIST_KEY).append("=")
                .append(defaults ? "[]" : WolfRulesServices.configControl().protectedEntityBlacklistEntries());
            if (includeAutoEngage) {
                builder.append(", ");
            }
        }
        if (includeAutoEngage) {
            builder.append(AUTO_ENGAGE_KEY).append("=")
                .append(defaults ? "[]" : WolfRulesServices.configControl().autoEngageEntityEntries());
        }
        source.method_9226(() -> class_2561.method_43470(builder.toString()), false);
        return true;
    }

    /**
     * Thin alias of isCombatGroupContext, used by the list, add, remove and clear executors of
     * both entity lists.
     */
    private static boolean ensureCombatGroupContext(CommandContext<class_2168> context) throws CommandSyntaxException {
        return isCombatGroupContext(context);
    }

    /**
     * Brigadier's getString throws IllegalArgumentException when the context holds no argument of
     * that name. Under the combat literal branch there is no group argument, so the catch answers
     * true. When a group argument does exist, the answer is a case-insensitive match against
     * COMBAT_GROUP.
     */
    private static boolean isCombatGroupContext(CommandContext<class_2168> context) throws CommandSyntaxException {
        try {
            String group = StringArgumentType.getString(context, ARG_GROUP);
            return COMBAT_GROUP.equalsIgnoreCase(group);
        } catch (IllegalArgumentException ignored) {
            return true;
        }
    }

    /**
     * Read both before and after a reset so that grantMissingStarterWolvesIfStarterCountChanged
     * can compare the two values.
     */
    private static int getStarterWolfCount() {
        return WolfRulesServices.configControl().getStarterWolfCount();
    }

    /**
     * Compared with setting.path() ignoring case; a match sets the flag that reapplyToLoadedWolves
     * receives after a reset.
     */
    private static boolean isDefaultMaxHealthPath(String path) {
        return "core_stats.defaultMaxHealth".equalsIgnoreCase(path);
    }

    /**
     * Calls the grant for online players only when the count differs from the earlier reading, for
     * example 1 before and 2 after. Equal counts return without touching any player, and a
     * decrease also triggers the call, leaving its effect to WolfStarterGrantHandler.
     */
    private static void grantMissingStarterWolvesIfStarterCountChanged(class_2168 source, int previousStarterWolfCount) {
        int currentStarterWolfCount = getStarterWolfCount();
        if (currentStarterWolfCount == previousStarterWolfCount) {
            return;
        }

        WolfStarterGrantHandler.grantMissingStarterWolvesToOnlinePlayers(source.method_9211());
    }

    /**
     * The status follows affectedCount, while the body follows eligibleCount: no eligible wolves
     * gives a no-match line naming the command. A skipped note is appended when any black-collared
     * wolves were left out. For example, sit with 5 eligible, 3 affected and 2 skipped reads
     * '[changed] Set 3 of 5 nearby owned wolf/wolves to sit. Skipped 2 black-collared
     * wolf/wolves.'
     */
    private static void sendPackCommandFeedback(class_2168 source, String action, WolfPackCommandHandler.PackCommandResult result) {
        StringBuilder message = new StringBuilder();
        message.append(result.affectedCount() > 0 ? STATUS_CHANGED : STATUS_UNCHANGED).append(" ");
        if (result.eligibleCount() <= 0) {
            message.append("No nearby owned wolves matched ").append(commandLabel(action)).append(".");
        } else {
            message.append(actionDescription(action, result.affectedCount(), result.eligibleCount()));
        }

        if (result.skippedBlackCollarCount() > 0) {
            message.append(" Skipped ")
                .append(result.skippedBlackCollarCount())
                .append(" black-collared wolf/wolves.");
        }

        source.method_9226(() -> class_2561.method_43470(message.toString()), false);
    }

    /**
     * Picks the wording by action; for example, recall with 3 affected of 5 eligible gives 'Issued
     * recall to 3 of 5 nearby owned wolf/wolves.'
     */
    private static String actionDescription(String action, int affectedCount, int eligibleCount) {
        return switch (action) {
            case "sit" -> "Set " + affectedCount + " of " + eligibleCount + " nearby owned wolf/wolves to sit.";
            case "stand" -> "Set " + affectedCount + " of " + eligibleCount + " nearby owned wolf/wolves to stand.";
            case "recall" -> "Issued recall to " + affectedCount + " of " + eligibleCount + " nearby owned wolf/wolves.";
            default -> "Updated " + affectedCount + " nearby owned wolf/wolves.";
        };
    }

    /**
     * Builds the command name for the no-match message from the SUB_ constants, so renaming a
     * subcommand updates this text.
     */
    private static String commandLabel(String action) {
        return switch (action) {
            case "sit" -> "/wolfrules " + SUB_SIT_ALL;
            case "stand" -> "/wolfrules " + SUB_STAND_ALL;
            case "recall" -> "/wolfrules " + SUB_RECALL;
            default -> "/wolfrules";
        };
    }

    /**
     * Looks the UUID up among players currently known to the server's player list; when none is
     * found, the label is 'offline' rather than a stored name.
     */
    private static String ownerLabel(class_2168 source, UUID ownerId) {
        class_3222 owner = source.method_9211().method_3760().method_14602(ownerId);
        return owner != null ? owner.method_5477().getString() : "offline";
    }

    /**
     * An active cooldown ends the reply early with the remaining ticks and no counts. Otherwise
     * the status follows summonedCount, and the immediate and queued counts are each added only
     * when positive. For example, 4 eligible, 3 summoned, 2 immediate and 1 queued reads
     * '[changed] Battle summoned 3 of 4 tracked battle-ready wolf/wolves. 2 arrived immediately. 1
     * were queued from unloaded chunks.'
     */
    private static void sendBattleSummonFeedback(class_2168 source, WolfBattleSummonHandler.BattleSummonResult result) {
        if (result.cooldownActive()) {
            source.method_9226(() -> class_2561.method_43470(STATUS_UNCHANGED + " Battle summon is on cooldown for " + result.cooldownRemainingTicks() + " more tick(s)."), false);
            return;
        }

        StringBuilder message = new StringBuilder();
        message.append(result.summonedCount() > 0 ? STATUS_CHANGED : STATUS_UNCHANGED).append(" ");
        if (result.eligibleCount() <= 0) {
            message.append("No tracked battle-ready wolves were available to summon.");
        } else {
            message.append("Battle summoned ")
                .append(result.summonedCount())
                .append(" of ")
                .append(result.eligibleCount())
                .append(" tracked battle-ready wolf/wolves.");
            if (result.immediateCount() > 0) {
                message.append(" ").append(result.immediateCount()).append(" arrived immediately.");
            }
            if (result.queuedCount() > 0) {
                message.append(" ").append(result.queuedCount()).append(" were queued from unloaded chunks.");
            }
        }

        source.method_9226(() -> class_2561.method_43470(message.toString()), false);
    }
}
