// Stand-in for the mod loader's transforming class loader (NeoForge is not served here): applies the mixins.
package net.neoforged.fml.loading;

import com.llamalad7.mixinextras.MixinExtrasBootstrap;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

/**
 * Used as the JVM's system class loader (-Djava.system.class.loader=...). Classes read from class path folders
 * (the mod, the stand-ins, the tests) are defined here after Mixin has transformed them; classes from jars (JDK,
 * Mixin, the served libraries, JUnit) stay with the parent.
 */
public class MixinClassLoader extends ClassLoader {
    private static IMixinTransformer transformer;

    public MixinClassLoader(ClassLoader parent) {
        super("mixin", parent);
    }

    private boolean transformable(String name) {
        if (name.startsWith("com.yourname.opactowny.mixin.") || name.startsWith("java.")
                || name.startsWith(MixinClassLoader.class.getName()) || name.startsWith(ModMixinService.class.getName())
                || name.startsWith(MixinProperties.class.getName()) || name.startsWith(ModsToml.class.getName())) {
            return false;
        }
        URL url = getParent().getResource(name.replace('.', '/') + ".class");
        return url != null && "file".equals(url.getProtocol());
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (!transformable(name)) return super.loadClass(name, resolve);
        synchronized (getClassLoadingLock(name)) {
            Class<?> c = findLoadedClass(name);
            if (c == null) {
                byte[] bytes;
                try (InputStream in = getParent().getResourceAsStream(name.replace('.', '/') + ".class")) {
                    bytes = in.readAllBytes();
                } catch (IOException e) {
                    throw new ClassNotFoundException(name, e);
                }
                bytes = transformer().transformClassBytes(name, name, bytes);
                c = defineClass(name, bytes, 0, bytes.length);
            }
            if (resolve) resolveClass(c);
            return c;
        }
    }

    /** Boots Mixin once, before the first class is transformed. */
    private static synchronized IMixinTransformer transformer() {
        if (transformer == null) {
            MixinBootstrap.init();
            for (String config : ModsToml.read().mixinConfigs()) Mixins.addConfiguration(config);
            ModMixinService service = (ModMixinService) MixinService.getService();
            transformer = service.createTransformer();
            service.gotoDefaultPhase();
            // Both sides run in this one process, so the client mixins are applied too.
            MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
            MixinExtrasBootstrap.init();
        }
        return transformer;
    }
}
