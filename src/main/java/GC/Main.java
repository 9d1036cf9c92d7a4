package GC;

import GC.cmds.CmdCATEGORIA;
import GC.settings.ConfigManager;

import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

import ru.tehkode.permissions.PermissionManager;
import ru.tehkode.permissions.bukkit.PermissionsEx;

/**
 * Bukkit plugin entry point; holds the shared state that the command handler and listeners read
 * through static fields.
 */
public class Main extends JavaPlugin {

    static String logo = "§8§l[§b§lGrantCategories§8§] §e";
    public static Main main;
    public static PermissionManager pex;
    /**
     * Maps a player in the chat editor to the editor mode name, which the chat handler switches
     * on; a player is in the editor exactly when present here. Concurrent, as async chat threads
     * remove from it.
     */
    public static ConcurrentHashMap<Player, String> editor;
    /**
     * Category name being edited by each editor player, kept in step with editor: both are put and
     * removed together.
     */
    public static ConcurrentHashMap<Player, String> categoria;

    @Override
    public void onEnable() {

        main = this;

        editor = new ConcurrentHashMap<>();
        categoria = new ConcurrentHashMap<>();

        // Fetched once at enable; every group lookup and permission change goes through this
        // manager.
        pex = PermissionsEx.getPermissionManager();

        ConfigManager.createFolder("categories");
        ConfigManager.createConfig("config");

        registrarComando();

        Bukkit.getPluginManager().registerEvents(new CmdCATEGORIA(), this);

        Bukkit.getConsoleSender().sendMessage(logo + "Plugin enabled!");
    }

    @Override
    public void onDisable() {
        Bukkit.getConsoleSender().sendMessage(logo+"Plugin disabled!");
    }

    /**
     * Executor and tab completer are separate instances, so the file and config fields of one are
     * never seen by the other or by the listener.
     */
    void registrarComando(){
        PluginCommand categoria = getCommand("category");

        categoria.setExecutor(new CmdCATEGORIA());
        categoria.setTabCompleter(new CmdCATEGORIA());
    }
}
