// Stand-in for Fabric Loader's game class loader, written for this project: defines the game, mod and
// Fabric API classes itself from the class path bytes after passing them through Mixin's transformer;
// every other class and all resources come from the parent.
package net.fabricmc.loader.impl;

import java.io.IOException;
import java.io.InputStream;

import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

final class WeavingClassLoader extends ClassLoader {
    private static final String[] WOVEN_PREFIXES = {
        "net.minecraft.", "art.arcane.pepsied.", "net.fabricmc.fabric.", "com.terraformersmc."
    };

    static {
        registerAsParallelCapable();
    }

    private volatile IMixinTransformer transformer;

    WeavingClassLoader(ClassLoader parent) {
        super("wolfrules-game", parent);
    }

    void setTransformer(IMixinTransformer transformer) {
        this.transformer = transformer;
    }

    static boolean isWoven(String name) {
        for (String prefix : WOVEN_PREFIXES) {
            if (name.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    boolean isLoaded(String name) {
        return findLoadedClass(name) != null;
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (!isWoven(name)) {
            return super.loadClass(name, resolve);
        }
        synchronized (getClassLoadingLock(name)) {
            Class<?> loaded = findLoadedClass(name);
            if (loaded == null) {
                loaded = weave(name);
            }
            if (resolve) {
                resolveClass(loaded);
            }
            return loaded;
        }
    }

    private Class<?> weave(String name) throws ClassNotFoundException {
        IMixinTransformer current = transformer;
        if (current == null) {
            throw new IllegalStateException("Game class " + name + " requested before Mixin was booted");
        }
        byte[] original = readClassBytes(getParent(), name);
        // Missing bytes ask Mixin to generate the class (its synthetic classes); null means there is none.
        byte[] bytes = current.transformClassBytes(name, name, original);
        if (bytes == null) {
            throw new ClassNotFoundException(name);
        }
        Class<?> defined = defineClass(name, bytes, 0, bytes.length);
        StandInMixinService.classDefined(name);
        return defined;
    }

    static byte[] readClassBytes(ClassLoader source, String name) throws ClassNotFoundException {
        try (InputStream in = source.getResourceAsStream(name.replace('.', '/') + ".class")) {
            return in == null ? null : in.readAllBytes();
        } catch (IOException e) {
            throw new ClassNotFoundException(name, e);
        }
    }
}
