package dev.norsadex.sinssmpexpansion;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;

/** Runs the built plug-in in the stand-in server, loaded from its plugin.yml as the server loads it. */
abstract class PluginTest {

    @TempDir
    File folder;
    Server server;
    SinsExpansionPlugin plugin;

    File dataFolder() {
        return new File(folder, "plugins/SinsSMPExpansion");
    }

    /** Starts a server; the given lines, if any, are the data folder's config.yml over the defaults. */
    void start(String... configLines) throws Exception {
        if (configLines.length > 0) {
            dataFolder().mkdirs();
            Files.writeString(new File(dataFolder(), "config.yml").toPath(), String.join("\n", configLines));
        }
        server = new Server(folder);
        plugin = (SinsExpansionPlugin) server.load(new File("target/classes"));
    }

    @AfterEach
    void stop() {
        server.stop();
    }

    void console(String line) {
        server.dispatch(server.getConsole(), line);
    }

    /** Whether a line printed since the last line found holds the text; the lines up to it are used up. */
    boolean saw(String text) {
        List<String> output = server.output();
        for (int i = 0; i < output.size(); i++) {
            if (output.get(i).contains(text)) {
                output.subList(0, i + 1).clear();
                return true;
            }
        }
        return false;
    }

    int lives(Player player) {
        return plugin.getLivesManager().getLives(player.getUniqueId());
    }
}
