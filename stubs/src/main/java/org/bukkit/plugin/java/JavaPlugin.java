/*
 * Stand-in for the Paper API's JavaPlugin: a plug-in loaded by the stand-in Server, with its data
 * folder plugins/NAME, its config.yml, its commands from plugin.yml and a logger whose lines the
 * server prints.
 */
package org.bukkit.plugin.java;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {

    private Server server;
    private String name;
    private Map<String, Command> commands;
    private URLClassLoader loader;
    private File dataFolder;
    private Logger logger;
    private ConfigurationSection config;

    /** Called by the server when it loads the plug-in, before onEnable. */
    public final void init(Server server, String name, Map<String, Command> commands, URLClassLoader loader) {
        this.server = server;
        this.name = name;
        this.commands = commands;
        this.loader = loader;
        this.dataFolder = new File(new File(server.getFolder(), "plugins"), name);
        this.logger = Logger.getAnonymousLogger();
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                server.print("[" + record.getLevel() + "] [" + name + "] " + record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    @Override
    public String getName() {
        return name;
    }

    public Server getServer() {
        return server;
    }

    public File getDataFolder() {
        return dataFolder;
    }

    public Logger getLogger() {
        return logger;
    }

    /** A command that plugin.yml declares, or null. */
    public Command getCommand(String name) {
        return commands.get(name);
    }

    /** Copies config.yml from the plug-in into the data folder when it is not there yet. */
    public void saveDefaultConfig() {
        File file = new File(dataFolder, "config.yml");
        if (file.exists()) {
            return;
        }
        dataFolder.mkdirs();
        try (InputStream in = loader.findResource("config.yml").openStream()) {
            Files.copy(in, file.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The data folder's config.yml, read once, with the plug-in's own copy as defaults. */
    public ConfigurationSection getConfig() {
        if (config == null) {
            try {
                File file = new File(dataFolder, "config.yml");
                ConfigurationSection defaults = new ConfigurationSection(
                        Server.readYaml(loader.findResource("config.yml").openStream()), null);
                config = new ConfigurationSection(
                        file.exists() ? Server.readYaml(new FileInputStream(file)) : Map.of(), defaults);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return config;
    }
}
