/*
 * Lets players with the manager permission create and delete category files under the categories
 * folder, then add or remove groups and permissions in them, either by command or through a chat
 * editor. A subcommand such as /gc addperm vip only opens an editor session by writing the mode
 * and the category into the two static maps in Main; each later chat line from that player is then
 * handled by the chat listener, which reads those maps, updates the category file and may push the
 * change to PermissionsEx groups. Main creates three separate instances of this class (listener,
 * executor and tab completer), so the paths share only those static maps, never the file and
 * config fields. A session ends when the player types exit or leave, quits, or the category is
 * deleted.
 */
package GC.cmds;

import GC.Main;
import GC.settings.ConfigManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class CmdCATEGORIA implements CommandExecutor, Listener, TabCompleter {

    /**
     * Shared by every command and chat event on this instance, so each branch reloads them before
     * use instead of relying on a previous value; chat events come on separate async threads, so
     * the chat handler is synchronized.
     */
    File file;
    FileConfiguration config;


    /**
     * Quitting ends any editor session; both maps are cleared together so they stay paired for the
     * next session.
     */
    @EventHandler
    public void leave(PlayerQuitEvent e){


        if(!Main.editor.containsKey(e.getPlayer())){
            return;
        }

        Player p = e.getPlayer();

        Main.editor.remove(p);
        Main.categoria.remove(p);
    }

    @EventHandler
    public synchronized void chat(AsyncPlayerChatEvent e){

        // Players with no session chat normally; the event is left untouched.
        if(!Main.editor.containsKey(e.getPlayer())){
            return;
        }

        Player p = e.getPlayer();

        // While in the editor, chat messages are consumed as editor input
        e.setCancelled(true);

        // The match is exact and case-sensitive, so "Exit" or " exit" is taken as a group or
        // permission name.
        if(e.getMessage().equals("leave") || e.getMessage().equals("exit")){

            Main.editor.remove(p);
            Main.categoria.remove(p);

            p.sendTitle("§6§lCATEGORY", "§eYou have left the editor!");

            return;
        }

        String name = e.getMessage();
        String category = Main.categoria.get(p);
        // Rebuilt list for the category key being edited; the TYPE 3 branch then refills it with
        // the category permissions.
        ArrayList<String> list = new ArrayList<>();

        // The mode string comes from the subcommand that opened the session, so the four cases
        // here match the four editor subcommands in onCommand.
        switch (Main.editor.get(p)){

            case "addgroup":

                // Each message reloads the category file, so edits from another session or by hand
                // between messages are not lost when saving.
                this.file = ConfigManager.getFile(category, "categories");
                this.config = ConfigManager.getConfiguration(this.file);

                // A duplicate name is refused before anything is written, which keeps each name at
                // most once in the list.
                if(config.getList("CATEGORY.GROUPS").contains(name)){

                    p.sendMessage("§6§lGC §7This group is already in the category.");
                    break;
                }

                // The stored list is copied into Strings so the new name can be appended and the
                // whole list set back under the same key.
                config.getList("CATEGORY.GROUPS").forEach(group-> {
                    list.add(group.toString());
                });

                list.add(name);
                config.set("CATEGORY.GROUPS", list);

                // The file is written before the TYPE switch, so it holds the group list before
                // the TYPE 3 branch clears and refills the same list object with permissions.
                ConfigManager.save(config, file);

                // Global config TYPE picks how category permissions reach the new group: 2 adds
                // each one, 3 replaces the group's permissions with them; any other value changes
                // nothing in the permission manager.
                switch (ConfigManager.getConfig("config").getInt("TYPE")){

                    case 2:

                        config.getList("CATEGORY.PERMISSIONS").forEach(perm-> {
                            Main.pex.getGroup(name).addPermission(perm.toString());
                        });

                        break;

                    // Example: with category permissions a.b and c.d, TYPE 2 gives the new group
                    // both nodes and keeps its others, while TYPE 3 leaves it with exactly a.b and
                    // c.d.
                    case 3:

                        list.clear();
                        config.getList("CATEGORY.PERMISSIONS").forEach(perm-> {
                            list.add(perm.toString());
                        });

                        Main.pex.getGroup(name).setPermissions(list);

                        break;
                }

                p.sendMessage("§6§lGC §7Group §e'"+name+"' §7added!");

                break;

            case "addperm":

                this.file = ConfigManager.getFile(category, "categories");
                this.config = ConfigManager.getConfiguration(this.file);

                if(config.getList("CATEGORY.PERMISSIONS").contains(name)){
                    p.sendMessage("§6§lGC §7This permission is already in category.");
                    break;
                }

                config.getList("CATEGORY.PERMISSIONS").forEach(perm-> {
                    list.add(perm.toString());
                });

                list.add(name);
                config.set("CATEGORY.PERMISSIONS", list);

                ConfigManager.save(config, file);

                // With REAL-TIME true the new permission is also added at once to every group
                // already in the category; with false it is only recorded in the file until a
                // reload applies it.
                if(ConfigManager.getConfig("config").getBoolean("REAL-TIME")){

                    config.getList("CATEGORY.GROUPS").forEach(group-> {
                        Main.pex.getGroup(group.toString()).addPermission(name);
                    });
                }

                p.sendMessage("§6§lGC §7Permission §e'"+name+"' §7added!");

                break;

            case "delgroup":

                this.file = ConfigManager.getFile(category, "categories");
                this.config = ConfigManager.getConfiguration(this.file);

                // Removing a name that is not listed is refused, so the file is saved only when it
                // really changes.
                if(!config.getList("CATEGORY.GROUPS").contains(name)){
                    p.sendMessage("§6§lGC §7This group is not in category.");
                    break;
                }

                config.getList("CATEGORY.GROUPS").forEach(group-> {
                    list.add(group.toString());
                });

                // ArrayList.remove(Object) drops the first equal entry; the add branch keeps names
                // unique, so that is the only one.
                list.remove(name);
                config.set("CATEGORY.GROUPS", list);

                ConfigManager.save(config, file);

                // Group removal reads its own key, TYPE-2, separate from TYPE: only the value 2
                // strips the category permissions from the removed group, any other value leaves
                // that group's permissions as they are.
                switch (ConfigManager.getConfig("config").getInt("TYPE-2")){

                    case 2:

                        config.getList("CATEGORY.PERMISSIONS").forEach(perm-> {
                            Main.pex.getGroup(name).removePermission(perm.toString());
                        });

                        break;

                }

                p.sendMessage("§6§lGC §7Group §e'"+name+"' §7removed!");

                break;

            case "delperm":

                this.file = ConfigManager.getFile(category, "categories");
                this.config = ConfigManager.getConfiguration(this.file);

                if(!config.getList("CATEGORY.PERMISSIONS").contains(name)){
                    p.sendMessage("§6§lGC §7This permission is not in category.");
                    break;
                }

                config.getList("CATEGORY.PERMISSIONS").forEach(perm-> {
                    list.add(perm.toString());
                });

                list.remove(name);
                config.set("CATEGORY.PERMISSIONS", list);

                ConfigManager.save(config, file);

                // Unlike adding, removal is pushed to every category group each time, with no
                // REAL-TIME check.
                config.getList("CATEGORY.GROUPS").forEach(group-> {
                    Main.pex.getGroup(group.toString()).removePermission(name);
                });

                p.sendMessage("§6§lGC §7Permission §e'"+name+"' §7removed!");

                break;
        }

    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {

        // A console sender only gets a message in the console; returning false also makes Bukkit
        // print the command usage.
        if(!(sender instanceof Player)){
            Bukkit.getConsoleSender().sendMessage("§6§lGC §7Executable by players only.");
            return false;
        }

        Player p = (Player) sender;

        if(!p.hasPermission("GrantCategory.manager")){
            p.sendMessage("§6§lGC §7Not enough permissions.");
            return false;
        }

        // Between one and three arguments are allowed: /gc create vip gives two, /gc all addperm
        // x.y gives three, while /gc alone or four or more words stop here.
        if(!(args.length > 0) || args.length >= 4){
            p.sendMessage("§6§lGC §eUse it /gc help");
            return false;
        }

        switch (args[0]){

            // Each case pair accepts a Portuguese and an English spelling of the same subcommand.
            case "criar" :
            case "create":

                if(!(args.length == 2)){
                    p.sendTitle("§6§lCATEGORY", "§eUse it /gc "+args[0]+" [category]");
                    return true;
                }

                this.file = ConfigManager.getFile(args[1], "categories");

                if(file.exists()){
                    p.sendTitle("§6§lCATEGORY", "§eThis category already exists!");
                    return true;
                }

                // A new category starts with both keys set to empty lists, so the chat handler's
                // getList calls on them find a list from the first message on.
                ConfigManager.createFile(this.file);
                this.config = ConfigManager.getConfiguration(this.file);

                ArrayList<String> empty = new ArrayList<>();

                this.config.set("CATEGORY.GROUPS", empty);
                this.config.set("CATEGORY.PERMISSIONS", empty);

                ConfigManager.save(this.config, this.file);

                p.sendTitle("§6§lCATEGORY", "§eYou have created the category §6'"+args[1]+"'§e!");

                break;

            case "delete" :
            case "deletar":

                if(!(args.length == 2)){
                    p.sendTitle("§6§lCATEGORY", "§eUse it /gc "+args[0]+" [category]");
                    return true;
                }

                this.file = ConfigManager.getFile(args[1], "categories");

                if(!file.exists()){
                    p.sendTitle("§6§lCATEGORY", "§eThis category does not exist!");
                    return true;
                }

                // Only the file is deleted; permissions already given to groups stay. Players in the
                // editor for this category leave it.
                Main.categoria.entrySet().removeIf(session -> session.getValue().equals(args[1]));
                Main.editor.keySet().removeIf(player -> !Main.categoria.containsKey(player));
                // The sessions are cleared before the file is removed, so no editor is left
                // pointing at a category that is gone.
                file.delete();

                p.sendTitle("§6§lCATEGORY", "§eYou have deleted the category §a'"+args[1]+"'§e!");

                break;

            case "addgroup":

                if(!(args.length == 2)){
                    p.sendTitle("§6§lCATEGORY", "§eUse it /gc "+args[0]+" [category]");
                    return false;
                }

                this.file = ConfigManager.getFile(args[1], "categories");

                if(!file.exists()){
                    p.sendTitle("§6§lCATEGORY", "§eThis category does not exist!");
                    return false;
                }

                // A player holds at most one session, so switching mode or category needs an exit
                // first.
                if(Main.editor.containsKey(p)){
                    p.sendTitle("§6§lCATEGORY", "§eYou are already in the editor, exit by typing 'exit'");
                    return false;
                }

                // Mode and category are written together; the chat handler reads the mode from
                // editor and the category from categoria.
                Main.editor.put(p, "addgroup");
                Main.categoria.put(p, args[1]);

                p.sendMessage("§6§lGC §eYou have entered the category editor §6"+args[1]+"§e!");
                p.sendMessage("§6§lGC §eYour next messages will be added as groups;");
                p.sendMessage("§6§lGC §eQuit by sending the message 'exit''");

                break;

            case "addperm":

                if(!(args.length == 2)){
                    p.sendTitle("§6§lCATEGORY", "§eUse it /gc "+args[0]+" [category]");
                    return false;
                }

                this.file = ConfigManager.getFile(args[1], "categories");

                if(!file.exists()){
                    p.sendTitle("§6§lCATEGORY", "§eThis category does not exist!");
                    return false;
                }

                if(Main.editor.containsKey(p)){
                    p.sendTitle("§6§lCATEGORY", "§eYou are already in the editor, exit by typing 'exit'");
                    return false;
                }

                Main.editor.put(p, "addperm");
                Main.categoria.put(p, args[1]);

                p.sendMessage("§6§lGC §eYou have entered the category editor §6"+args[1]+"§e!");
                p.sendMessage("§6§lGC §eYour next messages will be added as perms;");
                p.sendMessage("§6§lGC §eQuit by sending the message 'exit'");

                break;

            case "delgroup":

                if(!(args.length == 2)){
                    p.sendTitle("§6§lCATEGORY", "§eUse it /gc "+args[0]+" [category]");
                    return false;
                }

                this.file = ConfigManager.getFile(args[1], "categories");

                if(!file.exists()){
                    p.sendTitle("§6§lCATEGORY", "§eThis category does not exist!");
                    return false;
                }

                if(Main.editor.containsKey(p)){
                    p.sendTitle("§6§lCATEGORY", "§eYou are already in the editor, exit by typing 'exit'");
                    return false;
                }

                Main.editor.put(p, "delgroup");
                Main.categoria.put(p, args[1]);

                p.sendMessage("§6§lGC §eYou have entered the category editor §6"+args[1]+"§e!");
                p.sendMessage("§6§lGC §eYour next messages will be removed as groups;");
                p.sendMessage("§6§lGC §eQuit by sending the message 'exit'");

                break;

            case "delperm":

                if(!(args.length == 2)){
                    p.sendTitle("§6§lCATEGORY", "§eUse it /gc "+args[0]+" [category]");
                    return false;
                }

                this.file = ConfigManager.getFile(args[1], "categories");

                if(!file.exists()){
                    p.sendTitle("§6§lCATEGORY", "§eThis category does not exist!");
                    return false;
                }

                if(Main.editor.containsKey(p)){
                    p.sendTitle("§6§lCATEGORY", "§eYou are already in the editor, exit by typing 'exit'");
                    return false;
                }

                Main.editor.put(p, "delperm");
                Main.categoria.put(p, args[1]);

                p.sendMessage("§6§lGC §eYou have entered the category editor §6"+args[1]+"§e!");
                p.sendMessage("§6§lGC §eYour next messages will be removed as perms;");
                p.sendMessage("§6§lGC §eQuit by sending the message 'exit'");

                break;

            case "reload":

                if(!(args.length == 2)){
                    p.sendTitle("§6§lCATEGORY", "§eUse it /gc "+args[0]+" [categoria]");
                    return true;
                }

                // Reload only adds: permissions removed from the file are not taken back from
                // groups here.
                file = ConfigManager.getFile(args[1], "categories");

                if(file.exists()){

                    config = ConfigManager.getConfiguration(file);

                    // The file is read and written back unchanged before any permissions are
                    // applied.
                    ConfigManager.save(config, file);

                    // Re-apply every category permission to every category group
                    config.getList("CATEGORY.PERMISSIONS").forEach(perm-> {

                        // Every permission goes to every group, so 2 permissions and 3 groups make
                        // 6 addPermission calls; nodes a group already has are given again.
                        config.getList("CATEGORY.GROUPS").forEach(group-> {
                            Main.pex.getGroup(group.toString()).addPermission(perm.toString());
                        });

                    });

                    p.sendTitle("§6§lCATEGORY", "§eCategory §6"+args[1]+" §ereloaded!");
                    break;

                } else p.sendTitle("§6§lCATEGORY", "§eThis category does not exist!");
                break;

            // This acts on every group the permission manager lists, not on a category, and
            // neither reads nor writes any category file.
            case "all":

                if(!(args.length == 3)){
                    p.sendTitle("§6§lCATEGORY", "§eUse it /gc "+args[0]+" [addperm/delperm] [permission]");
                    return true;
                }

                switch(args[1]){
                    case "addperm":

                        Main.pex.getGroupList().forEach(group->{
                            group.addPermission(args[2]);
                        });

                        p.sendMessage("§6§lGC §7Permission §e'"+args[2]+"' §7added for all groups!");

                        break;

                    case "delperm":

                        Main.pex.getGroupList().forEach(group->{
                            group.removePermission(args[2]);
                        });

                        p.sendMessage("§6§lGC §7Permission §e'"+args[2]+"' §7removed for all groups!");

                        break;

                    default:
                        p.sendTitle("§6§lCATEGORY", "§eUse it /gc "+args[0]+" [addperm/delperm] [permission]");
                        break;
                }

                break;

            // Prints the usage of each subcommand, all but the editor ones take effect at once.
            case "ajuda":
            case "help":
                p.sendMessage("§6§lGrantCategories");
                p.sendMessage("§f ");
                p.sendMessage("§6§l/gc create [category]");
                p.sendMessage("§7- §eCreate a category");
                p.sendMessage("§f ");
                p.sendMessage("§6§l/gc delete [category]");
                p.sendMessage("§7- §eDelete a category");
                p.sendMessage("§f ");
                p.sendMessage("§6§l/gc addgroup [category]");
                p.sendMessage("§7- §eAdd groups in a category");
                p.sendMessage("§f ");
                p.sendMessage("§6§l/gc delgroup [category]");
                p.sendMessage("§7- §eRemove groups from a category");
                p.sendMessage("§f ");
                p.sendMessage("§6§l/gc addperm [category]");
                p.sendMessage("§7- §eAdd permissions to a category");
                p.sendMessage("§f ");
                p.sendMessage("§6§l/gc delperm [category]");
                p.sendMessage("§7- §eRemove permissions from a category");
                p.sendMessage("§f ");
                p.sendMessage("§6§l/gc reload [category]");
                p.sendMessage("§7- §eReload a Category File");
                p.sendMessage("§f ");
                p.sendMessage("§6§l/gc all addperm [permission]");
                p.sendMessage("§7- §eAdd a permission on all groups");
                p.sendMessage("§f ");
                p.sendMessage("§6§l/gc all delperm [permission]");
                p.sendMessage("§7- §eRemove a permission from all groups");
                break;

            // An unknown subcommand returns false, so Bukkit also prints the usage text.
            default:
                p.sendMessage("§6§lGC §eUse it /gc help");
                return false;
        }

        // Every successful branch ends here and reports success to Bukkit.
        return true;
    }

    /**
     * The args are not read, so the same seven subcommands are offered at every word position,
     * whatever has been typed so far.
     */
    @Override
    public List<String> onTabComplete(CommandSender sender, Command cmd, String label, String[] args) {

        List<String> completions = new ArrayList<>();

        completions.add("create");
        completions.add("delete");
        completions.add("addgroup");
        completions.add("delgroup");
        completions.add("addperm");
        completions.add("delperm");
        completions.add("all");

        return completions;
    }
}
