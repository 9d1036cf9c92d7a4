package GC.settings;

import GC.Main;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Files of the plugin's data folder: the categories folder, config.yml and the category files.
 */
public class ConfigManager {

    /**
     * Makes missing parents too; an existing folder or a failure passes silently.
     */
    public static void createFolder(String name){
        new File(Main.main.getDataFolder(), name).mkdirs();
    }

    // Keeps a config.yml that is already there
    public static void createConfig(String name){
        if(!new File(Main.main.getDataFolder(), name+".yml").exists()){
            Main.main.saveResource(name+".yml", false);
        }
    }

    /**
     * For name "vip" and folder "categories": <data folder>/categories/vip.yml.
     */
    public static File getFile(String name, String folder){
        return new File(new File(Main.main.getDataFolder(), folder), name+".yml");
    }

    public static void createFile(File file){
        try {
            // An existing file is left as it is; an IOException is only printed.
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static FileConfiguration getConfiguration(File file){
        return YamlConfiguration.loadConfiguration(file);
    }

    public static void save(FileConfiguration config, File file){
        try {
            // A failed save is only printed, so the caller cannot tell.
            config.save(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // Loaded afresh on each call, so an edit takes effect without a restart
    public static FileConfiguration getConfig(String name){
        return getConfiguration(new File(Main.main.getDataFolder(), name+".yml"));
    }
}
