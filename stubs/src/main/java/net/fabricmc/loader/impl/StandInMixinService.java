// Stand-in for Fabric Loader's Mixin service, written for this project: tells the real Mixin library
// where class bytes, classes and resources come from, keeps its transformer factory, sends its log to
// slf4j, and notes which mixins were woven into which defined class (for StandInLauncher.reportMixins).
package net.fabricmc.loader.impl;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.spongepowered.asm.launch.platform.container.ContainerHandleVirtual;
import org.spongepowered.asm.launch.platform.container.IContainerHandle;
import org.spongepowered.asm.logging.ILogger;
import org.spongepowered.asm.logging.Level;
import org.spongepowered.asm.logging.LoggerAdapterAbstract;
import org.spongepowered.asm.mixin.transformer.IMixinTransformerFactory;
import org.spongepowered.asm.service.IClassBytecodeProvider;
import org.spongepowered.asm.service.IClassProvider;
import org.spongepowered.asm.service.IClassTracker;
import org.spongepowered.asm.service.IMixinAuditTrail;
import org.spongepowered.asm.service.IMixinInternal;
import org.spongepowered.asm.service.ITransformerProvider;
import org.spongepowered.asm.service.MixinServiceAbstract;

public final class StandInMixinService extends MixinServiceAbstract
        implements IClassProvider, IClassBytecodeProvider, IClassTracker {
    private static final String MIXING_MESSAGE = "Mixing {} from {} into {}";

    // Mixing messages per target class, until the woven class is defined: target -> {config, mixin} pairs.
    private static final Map<String, List<String[]>> pendingByTarget = new HashMap<>();
    // Mixins really woven into a defined class: config -> mixin names.
    private static final Map<String, Set<String>> wovenByConfig = new HashMap<>();

    private static volatile WeavingClassLoader gameLoader;

    private IMixinTransformerFactory transformerFactory;

    /** Called by the launcher before Mixin is touched. */
    static void useGameLoader(WeavingClassLoader loader) {
        gameLoader = loader;
    }

    IMixinTransformerFactory transformerFactory() {
        return transformerFactory;
    }

    static synchronized void classDefined(String name) {
        List<String[]> pending = pendingByTarget.remove(name);
        if (pending != null) {
            for (String[] configAndMixin : pending) {
                wovenByConfig.computeIfAbsent(configAndMixin[0], k -> new LinkedHashSet<>()).add(configAndMixin[1]);
            }
        }
    }

    static synchronized int wovenCount(String config) {
        return wovenByConfig.getOrDefault(config, Set.of()).size();
    }

    private static synchronized void mixing(Object mixin, Object config, Object target) {
        String targetName = String.valueOf(target).replace('/', '.');
        pendingByTarget.computeIfAbsent(targetName, k -> new ArrayList<>())
                .add(new String[] {String.valueOf(config), String.valueOf(mixin)});
    }

    private static ClassLoader launcherLoader() {
        return StandInMixinService.class.getClassLoader();
    }

    private static ClassLoader classLoader() {
        WeavingClassLoader loader = gameLoader;
        if (loader == null) {
            throw new IllegalStateException("The weaving class loader is not set up");
        }
        return loader;
    }

    // IMixinService

    @Override
    public String getName() {
        return "Wolf Rules stand-in loader";
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public void offer(IMixinInternal internal) {
        if (internal instanceof IMixinTransformerFactory factory) {
            transformerFactory = factory;
        }
        super.offer(internal);
    }

    @Override
    public Collection<String> getPlatformAgents() {
        return List.of(StandInSideAgent.class.getName());
    }

    @Override
    public IContainerHandle getPrimaryContainer() {
        return new ContainerHandleVirtual(getName());
    }

    @Override
    public InputStream getResourceAsStream(String name) {
        return launcherLoader().getResourceAsStream(name);
    }

    @Override
    public IClassProvider getClassProvider() {
        return this;
    }

    @Override
    public IClassBytecodeProvider getBytecodeProvider() {
        return this;
    }

    @Override
    public ITransformerProvider getTransformerProvider() {
        return null;
    }

    @Override
    public IClassTracker getClassTracker() {
        return this;
    }

    @Override
    public IMixinAuditTrail getAuditTrail() {
        return null;
    }

    @Override
    protected ILogger createLogger(String name) {
        return new Slf4jLogger(name);
    }

    // IClassProvider

    @Override
    @Deprecated
    public URL[] getClassPath() {
        return new URL[0];
    }

    @Override
    public Class<?> findClass(String name) throws ClassNotFoundException {
        return Class.forName(name, true, classLoader());
    }

    @Override
    public Class<?> findClass(String name, boolean initialize) throws ClassNotFoundException {
        return Class.forName(name, initialize, classLoader());
    }

    @Override
    public Class<?> findAgentClass(String name, boolean initialize) throws ClassNotFoundException {
        return Class.forName(name, initialize, launcherLoader());
    }

    // IClassBytecodeProvider: the untransformed bytes from the class path (there are no other transformers).

    @Override
    public ClassNode getClassNode(String name) throws ClassNotFoundException {
        return getClassNode(name, true, 0);
    }

    @Override
    public ClassNode getClassNode(String name, boolean runTransformers) throws ClassNotFoundException {
        return getClassNode(name, runTransformers, 0);
    }

    @Override
    public ClassNode getClassNode(String name, boolean runTransformers, int readerFlags) throws ClassNotFoundException {
        // runTransformers is ignored here, whereas Fabric Loader's service can run its own class
        // transformers, such as the access widener, on the bytes it hands to Mixin.
        byte[] bytes = WeavingClassLoader.readClassBytes(launcherLoader(), name);
        if (bytes == null) {
            throw new ClassNotFoundException(name.replace('/', '.'));
        }
        ClassNode node = new ClassNode();
        new ClassReader(bytes).accept(node, readerFlags);
        return node;
    }

    // IClassTracker: lets Mixin see a target that was loaded before its mixins could apply.

    @Override
    public void registerInvalidClass(String className) {
    }

    @Override
    public boolean isClassLoaded(String className) {
        WeavingClassLoader loader = gameLoader;
        return loader != null && loader.isLoaded(className.replace('/', '.'));
    }

    @Override
    public String getClassRestrictions(String className) {
        return "";
    }

    /**
     * Mixin's log through slf4j: errors and warnings as such, its info and debug chatter as debug (quiet
     * unless the `mixin` logger is set to debug); also notes each "Mixing X from Y into Z" message.
     */
    private static final class Slf4jLogger extends LoggerAdapterAbstract {
        private final Logger logger;

        Slf4jLogger(String name) {
            super(name);
            this.logger = LoggerFactory.getLogger(name);
        }

        @Override
        public String getType() {
            return "slf4j";
        }

        @Override
        public void catching(Level level, Throwable t) {
            log(level, "Catching " + t, t);
        }

        @Override
        public void log(Level level, String message, Object... params) {
            if (MIXING_MESSAGE.equals(message) && params.length == 3) {
                mixing(params[0], params[1], params[2]);
            }
            switch (level) {
                case FATAL, ERROR -> logger.error(message, params);
                case WARN -> logger.warn(message, params);
                case INFO, DEBUG -> logger.debug(message, params);
                default -> logger.trace(message, params);
            }
        }

        @Override
        public void log(Level level, String message, Throwable t) {
            log(level, message, new Object[] {t});
        }

        @Override
        public <T extends Throwable> T throwing(T t) {
            log(Level.DEBUG, "Throwing " + t, t);
            return t;
        }
    }
}
