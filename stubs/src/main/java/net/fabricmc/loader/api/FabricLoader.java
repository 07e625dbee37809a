// Stand-in for the Fabric Loader's FabricLoader: the config folder is config/ under the working directory.
package net.fabricmc.loader.api;

import java.nio.file.Path;

public interface FabricLoader {
    Path getConfigDir();

    static FabricLoader getInstance() {
        return () -> Path.of("config");
    }
}
