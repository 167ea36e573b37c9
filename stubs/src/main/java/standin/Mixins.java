// Stand-in host's part: applies the mod's mixins; an @Inject at HEAD runs when its target method starts.
package standin;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.jar.Manifest;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

public final class Mixins {
    private record Hook(Class<?> target, String method, Object mixin, Method handler) {
        /** A trailing '*' matches method names by prefix. */
        boolean matches(Object instance, String name) {
            return target.isInstance(instance)
                    && (method.endsWith("*") ? name.startsWith(method.substring(0, method.length() - 1)) : name.equals(method));
        }
    }

    private static final List<Hook> HOOKS = new CopyOnWriteArrayList<>();

    private Mixins() {
    }

    /** Reads the configs named by MixinConfigs in the mod's manifest and registers their HEAD injections. */
    static void apply(Path root, ClassLoader loader) throws Exception {
        HOOKS.clear();
        Path manifest = root.resolve("META-INF/MANIFEST.MF");
        String configs = Files.exists(manifest)
                ? new Manifest(Files.newInputStream(manifest)).getMainAttributes().getValue("MixinConfigs") : null;
        if (configs == null) {
            return;
        }
        for (String config : configs.split(",")) {
            JsonObject json = JsonParser.parseString(Files.readString(root.resolve(config.trim()))).getAsJsonObject();
            for (JsonElement name : json.getAsJsonArray("mixins")) {
                String className = json.get("package").getAsString() + "." + name.getAsString();
                Map<String, Object> mixin = Annotations.read(loader.getResourceAsStream(className.replace('.', '/') + ".class"), Mixin.class);
                Class<?> mixinClass = Class.forName(className, true, loader);
                Constructor<?> constructor = mixinClass.getDeclaredConstructor();
                constructor.setAccessible(true);
                // Handlers run on this one instance, not merged into the target as in Mixin, so
                // this in a handler is never the target.
                Object instance = constructor.newInstance();
                for (Object target : (List<?>) mixin.get("value")) {
                    for (Method handler : mixinClass.getDeclaredMethods()) {
                        Inject inject = handler.getAnnotation(Inject.class);
                        if (inject != null && Arrays.stream(inject.at()).anyMatch(at -> at.value().equals("HEAD"))) {
                            handler.setAccessible(true);
                            for (String method : inject.method()) {
                                HOOKS.add(new Hook(Class.forName((String) target, true, loader), method, instance, handler));
                            }
                        }
                    }
                }
            }
        }
    }

    /** Called first thing by a target method, with its own arguments. */
    public static void head(Object target, String method, Object... args) {
        for (Hook hook : HOOKS) {
            if (hook.matches(target, method)) {
                Object[] withInfo = Arrays.copyOf(args, args.length + 1);
                // Each CallbackInfo is made non-cancellable, even for an @Inject marked
                // cancellable, which Mixin would let cancel the target.
                withInfo[args.length] = new CallbackInfo(method, false);
                try {
                    hook.handler().invoke(hook.mixin(), withInfo);
                } catch (InvocationTargetException e) {
                    throw e.getCause() instanceof RuntimeException r ? r : new RuntimeException(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
