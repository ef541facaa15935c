// Stand-in for FML's mod loading: finds the mods on the class path, constructs them, loads their configs and registers their subscribers.
package net.neoforged.fml.loading;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.UnmodifiableConfig;
import com.electronwill.nightconfig.toml.TomlParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.lang.reflect.Constructor;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.common.NeoForge;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

public final class ModLoader {

    private static final String MODS_TOML = "META-INF/neoforge.mods.toml";
    private static final String MOD = "Lnet/neoforged/fml/common/Mod;";
    private static final String SUBSCRIBER = "Lnet/neoforged/fml/common/EventBusSubscriber;";

    private static Map<String, Path> mods;
    private static List<String> mixinConfigs;
    private static final List<ModContainer> CONTAINERS = new ArrayList<>();

    private ModLoader() {
    }

    /** Mod ids and the class path roots that declare them, from every neoforge.mods.toml on the class path. */
    public static synchronized Map<String, Path> findMods() {
        if (mods == null) {
            mods = new LinkedHashMap<>();
            mixinConfigs = new ArrayList<>();
            try {
                for (URL url : Collections.list(ClassLoader.getSystemResources(MODS_TOML))) {
                    Path root = rootOf(url);
                    try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                        Config toml = new TomlParser().parse(reader);
                        for (Config mod : toml.<List<Config>>getOrElse("mods", List.of())) {
                            mods.put(mod.get("modId"), root);
                        }
                        for (Config mixin : toml.<List<Config>>getOrElse("mixins", List.of())) {
                            mixinConfigs.add(mixin.get("config"));
                        }
                    }
                }
            } catch (IOException | URISyntaxException exception) {
                throw new IllegalStateException("Could not read the mods on the class path", exception);
            }
        }
        return mods;
    }

    static List<String> mixinConfigs() {
        findMods();
        return mixinConfigs;
    }

    private static Path rootOf(URL url) throws URISyntaxException {
        String spec = url.toString();
        if (spec.startsWith("jar:")) {
            return Path.of(java.net.URI.create(spec.substring(4, spec.indexOf("!/"))));
        }
        return Path.of(url.toURI()).getParent().getParent();
    }

    /**
     * Starts the mods as FML does for the given side: constructs each {@code @Mod} class with its mod bus and container, loads
     * their configs from the game folder, then registers the {@code @EventBusSubscriber} classes of the side on the game bus.
     */
    public static synchronized void load(Path gameDir, Dist dist) throws ReflectiveOperationException {
        List<String> subscribers = new ArrayList<>();
        for (Map.Entry<String, Path> mod : findMods().entrySet()) {
            for (ScannedClass scanned : scan(mod.getValue())) {
                if (mod.getKey().equals(scanned.modId)) {
                    CONTAINERS.add(construct(Class.forName(scanned.name), mod.getKey()));
                }
                if (scanned.subscriber && scanned.dists.contains(dist.name()) && !subscribers.contains(scanned.name)) {
                    subscribers.add(scanned.name);
                }
            }
        }
        loadConfigs(gameDir);
        for (String subscriber : subscribers) {
            // Every subscriber is registered on the game bus here, while FML sends subscribers of
            // mod bus events to the mod's own bus.
            NeoForge.EVENT_BUS.register(Class.forName(subscriber));
        }
    }

    private static ModContainer construct(Class<?> modClass, String modId) throws ReflectiveOperationException {
        ModContainer container = new ModContainer(modId);
        IEventBus modBus = BusBuilder.builder().build();
        Constructor<?> constructor = modClass.getConstructors()[0];
        Object[] arguments = new Object[constructor.getParameterCount()];
        for (int i = 0; i < arguments.length; i++) {
            Class<?> type = constructor.getParameterTypes()[i];
            // A parameter of any other type gets null here, whereas FML also injects the current
            // Dist into a mod constructor that asks for one.
            arguments[i] = type == IEventBus.class ? modBus : type == ModContainer.class ? container : null;
        }
        constructor.newInstance(arguments);
        return container;
    }

    /** Reads each registered config from config/ in the game folder, as FML does at start and when a file changes. */
    public static synchronized void loadConfigs(Path gameDir) {
        for (ModContainer container : CONTAINERS) {
            for (ModContainer.Registered config : container.getConfigs()) {
                Path file = gameDir.resolve("config").resolve(config.fileName());
                UnmodifiableConfig values = null;
                // A missing file just leaves every value at its default and nothing is written,
                // unlike FML, which creates the config file filled with the defaults.
                if (Files.exists(file)) {
                    try (Reader reader = Files.newBufferedReader(file)) {
                        values = new TomlParser().parse(reader);
                    } catch (IOException exception) {
                        throw new UncheckedIOException(exception);
                    }
                }
                config.spec().acceptConfig(values);
            }
        }
    }

    private record ScannedClass(String name, String modId, boolean subscriber, List<String> dists) {
    }

    /** Reads the annotations of every class under the root without loading any of them. */
    private static List<ScannedClass> scan(Path root) {
        List<ScannedClass> found = new ArrayList<>();
        try (FileSystem jar = Files.isDirectory(root) ? null : FileSystems.newFileSystem(root);
             Stream<Path> files = Files.walk(jar == null ? root : jar.getPath("/"))) {
            for (Path file : files.filter(path -> path.toString().endsWith(".class")).toList()) {
                ScannedClass scanned = scanClass(Files.readAllBytes(file));
                if (scanned.modId != null || scanned.subscriber) {
                    found.add(scanned);
                }
            }
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
        return found;
    }

    private static ScannedClass scanClass(byte[] bytes) {
        ClassReader reader = new ClassReader(bytes);
        String[] modId = new String[1];
        boolean[] subscriber = new boolean[1];
        List<String> dists = new ArrayList<>();
        reader.accept(new ClassVisitor(Opcodes.ASM9) {
            @Override
            public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                // The dist element of @Mod is not read, so each @Mod class is constructed on every
                // side, unlike FML, which skips a mod class not meant for the running Dist.
                if (MOD.equals(descriptor)) {
                    return new AnnotationVisitor(Opcodes.ASM9) {
                        @Override
                        public void visit(String name, Object value) {
                            modId[0] = (String) value;
                        }
                    };
                }
                if (!SUBSCRIBER.equals(descriptor)) {
                    return null;
                }
                subscriber[0] = true;
                return new AnnotationVisitor(Opcodes.ASM9) {
                    @Override
                    public AnnotationVisitor visitArray(String name) {
                        return "value".equals(name) ? this : null;
                    }

                    @Override
                    public void visitEnum(String name, String descriptor, String value) {
                        dists.add(value);
                    }
                };
            }
        }, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
        if (subscriber[0] && dists.isEmpty()) {
            dists.addAll(List.of(Dist.CLIENT.name(), Dist.DEDICATED_SERVER.name()));
        }
        return new ScannedClass(reader.getClassName().replace('/', '.'), modId[0], subscriber[0], dists);
    }
}
