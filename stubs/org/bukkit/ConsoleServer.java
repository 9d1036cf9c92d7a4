// Stand-in for the Minecraft server: loads the plug-in of plugin.yml and plays console lines on it.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileDescriptor;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

import ru.tehkode.permissions.bukkit.PermissionsEx;

public class ConsoleServer {

    final PrintStream out;
    final List<String> operators;
    final Map<String, PluginCommand> labels = new HashMap<>();
    final Map<String, Player> players = new HashMap<>();
    final JavaPlugin plugin;

    /** Starts a server in folder; the players named as operators hold every permission. */
    @SuppressWarnings("unchecked")
    public ConsoleServer(File folder, PrintStream out, String... operators) throws ReflectiveOperationException {
        this.out = out;
        this.operators = Arrays.asList(operators);
        Bukkit.pluginManager = new PluginManager();
        Bukkit.console = new Sender("", true);
        PermissionsEx.enable();

        Map<String, Object> description = new Yaml().load(getClass().getClassLoader().getResourceAsStream("plugin.yml"));
        Map<String, PluginCommand> commands = new HashMap<>();
        ((Map<String, Map<String, Object>>) description.get("commands")).forEach((name, options) -> {
            PluginCommand command = new PluginCommand();
            commands.put(name, command);
            labels.put(name, command);
            ((List<String>) options.getOrDefault("aliases", Arrays.asList())).forEach(alias -> labels.put(alias, command));
        });
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(new File(folder, "plugins/" + description.get("name")), commands);
        plugin.onEnable();
    }

    /** One console line: "/command args" for the console, "NAME /command args" or "NAME text" for a player. */
    public void handle(String line) {
        boolean tab = line.endsWith("\t");
        line = tab ? line.substring(0, line.length() - 1) : line;
        CommandSender sender = Bukkit.console;
        if (!line.startsWith("/")) {
            String[] words = line.split(" ", 2);
            Player player = players.computeIfAbsent(words[0], name -> new Online(name, this.operators.contains(name)));
            line = words.length > 1 ? words[1] : "";
            if (line.equals("/quit")) {
                Bukkit.pluginManager.callEvent(new PlayerQuitEvent(player));
                return;
            }
            if (!line.startsWith("/")) {
                AsyncPlayerChatEvent chat = new AsyncPlayerChatEvent(player, line);
                // Handlers run on whichever thread calls handle, whereas Bukkit calls this event
                // off the main server thread for player chat.
                Bukkit.pluginManager.callEvent(chat);
                if (!chat.isCancelled()) {
                    out.println("<" + words[0] + "> " + line);
                }
                return;
            }
            sender = player;
        }
        String[] words = line.substring(1).split(" ", tab ? -1 : 0);
        PluginCommand command = labels.get(words[0]);
        String[] args = Arrays.copyOfRange(words, 1, words.length);
        if (command == null) {
            sender.sendMessage("Unknown command.");
        } else if (tab) {
            sender.sendMessage(String.valueOf(command.tabComplete(sender, words[0], args)));
        } else {
            command.execute(sender, words[0], args);
        }
    }

    public void stop() {
        plugin.onDisable();
    }

    /** Starts the server in the working directory, with the arguments as operators, and reads standard input. */
    public static void main(String[] args) throws Exception {
        ConsoleServer server = new ConsoleServer(new File("."),
                new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8"), args);
        new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)).lines().forEach(server::handle);
        server.stop();
    }

    class Sender implements CommandSender {

        final String prefix;
        final boolean operator;

        Sender(String prefix, boolean operator) {
            this.prefix = prefix;
            this.operator = operator;
        }

        @Override
        public void sendMessage(String message) {
            out.println(prefix + message);
        }

        @Override
        public boolean hasPermission(String permission) {
            // Every permission check returns the operator flag, unlike Bukkit, which resolves each
            // permission through attachments and defaults.
            return operator;
        }
    }

    class Online extends Sender implements Player {

        Online(String name, boolean operator) {
            super("[" + name + "] ", operator);
        }

        @Override
        public void sendTitle(String title, String subtitle) {
            // Printed as one chat line, where Bukkit shows the title on the player's screen.
            sendMessage(title + " " + subtitle);
        }
    }
}
