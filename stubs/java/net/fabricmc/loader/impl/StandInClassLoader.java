// Stand-in for Fabric Loader, not Fabric's code: the class loader that lets Mixin transform the classes it defines.
package net.fabricmc.loader.impl;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

/**
 * Defines every class that comes from a folder on the class path (the stand-in game, the mod, the
 * example, the tests), each passed through Mixin. The loader itself and the libraries in jars stay
 * with the parent.
 */
final class StandInClassLoader extends ClassLoader {
    static {
        registerAsParallelCapable();
    }

    private final IMixinTransformer transformer;

    StandInClassLoader(ClassLoader parent, IMixinTransformer transformer) {
        super("stand-in-game", parent);
        this.transformer = transformer;
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        synchronized (getClassLoadingLock(name)) {
            Class<?> loaded = findLoadedClass(name);
            if (loaded == null) {
                URL source = name.startsWith("net.fabricmc.loader.") || name.startsWith("java.")
                        ? null : getParent().getResource(name.replace('.', '/') + ".class");
                loaded = source != null && "file".equals(source.getProtocol())
                        ? define(name, source) : getParent().loadClass(name);
            }
            if (resolve) resolveClass(loaded);
            return loaded;
        }
    }

    private Class<?> define(String name, URL source) throws ClassNotFoundException {
        try (InputStream stream = source.openStream()) {
            byte[] bytes = transformer.transformClassBytes(name, name, stream.readAllBytes());
            return defineClass(name, bytes, 0, bytes.length);
        } catch (IOException exception) {
            throw new ClassNotFoundException(name, exception);
        }
    }
}
