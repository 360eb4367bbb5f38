// Stand-in for Fabric Loader's Mixin platform agent, written for this project: its one job is to tell
// Mixin the side that StandInLauncher.boot was given, so a config's `client` or `server` list applies.
package net.fabricmc.loader.impl;

import java.util.Collection;

import org.spongepowered.asm.launch.platform.IMixinPlatformServiceAgent;
import org.spongepowered.asm.launch.platform.MixinPlatformAgentAbstract;
import org.spongepowered.asm.launch.platform.container.IContainerHandle;

public final class StandInSideAgent extends MixinPlatformAgentAbstract implements IMixinPlatformServiceAgent {
    @Override
    public void init() {
    }

    @Override
    public String getSideName() {
        return StandInLauncher.mixinSideName();
    }

    @Override
    public Collection<IContainerHandle> getMixinContainers() {
        return null;
    }
}
