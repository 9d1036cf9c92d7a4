package GC;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.bukkit.ConsoleServer;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ru.tehkode.permissions.bukkit.PermissionsEx;

/**
 * Each job of the plug-in, played on the console stand-in server as a player and the console type it.
 */
public class JobsTest {

    /**
     * Gives each test an empty root that is deleted afterwards, so files, groups and editor
     * sessions never carry over between tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Captures every line the server prints, from the console and from players alike; run resets
     * it, but out.toString() still sees everything since the last reset, including the enable
     * message.
     */
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    ConsoleServer server;
    File data;

    @Before
    public void start() throws Exception {
        // Only alice and carol are operators, so any other name, such as bob, fails every
        // permission check; the constructor also enables the plug-in, which creates the data
        // folder before the test body runs.
        server = new ConsoleServer(folder.getRoot(), new PrintStream(out, true, "UTF-8"), "alice", "carol");
        // Mirrors how ConsoleServer builds the folder as plugins/ plus the name in plugin.yml, so
        // this holds only while that name is GrantCategories.
        data = new File(folder.getRoot(), "plugins/GrantCategories");
    }

    /**
     * Plays the lines in order on the calling thread and returns only their output, decoded as
     * UTF-8 so that § colour codes compare correctly.
     */
    String run(String... lines) {
        out.reset();
        Arrays.asList(lines).forEach(server::handle);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /**
     * getGroup creates an empty group on first use, so an unknown group gives an empty list rather
     * than null; the all test calls this first so that groups a and b exist.
     */
    List<String> perms(String group) {
        return PermissionsEx.getPermissionManager().getGroup(group).getPermissions();
    }

    /**
     * Reads from disk on each call, so it sees what the plug-in last saved; a missing file gives
     * an empty configuration whose getList returns null.
     */
    FileConfiguration category(String name) {
        return YamlConfiguration.loadConfiguration(new File(data, "categories/" + name + ".yml"));
    }

    /** Writes category vip with YAML lists of groups and permissions. */
    void vip(String groups, String permissions) throws Exception {
        // For example, vip("[a]", "[p, q]") writes CATEGORY with GROUPS [a] and PERMISSIONS [p, q]
        // in flow-style YAML, bypassing /gc create.
        Files.write(new File(data, "categories/vip.yml").toPath(),
                ("CATEGORY:\n  GROUPS: " + groups + "\n  PERMISSIONS: " + permissions + "\n").getBytes());
    }

    /**
     * Loads, changes and saves config.yml in place, so every other key keeps its value.
     */
    void setting(String key, Object value) throws Exception {
        File file = new File(data, "config.yml");
        FileConfiguration config = YamlConfiguration.loadConfiguration(file);
        config.set(key, value);
        config.save(file);
    }

    @Test
    public void startAndStop() {
        assertTrue(new File(data, "categories").isDirectory());
        // The config.yml copied from the plug-in's resources sets TYPE to 2.
        assertEquals(2, YamlConfiguration.loadConfiguration(new File(data, "config.yml")).getInt("TYPE"));
        assertTrue(out.toString().contains("Plugin enabled!"));
        // The label category resolves through the labels that plugin.yml declares, and the reply
        // carries the [alice] prefix because it goes to the player.
        assertTrue(run("alice /category help").contains("[alice] §6§lGrantCategories"));
        server.stop();
        assertTrue(out.toString().contains("Plugin disabled!"));
    }

    @Test
    public void create() {
        run("alice /gc create vip");
        assertEquals(Arrays.asList(), category("vip").getList("CATEGORY.GROUPS"));
        assertEquals(Arrays.asList(), category("vip").getList("CATEGORY.PERMISSIONS"));
        // criar reaches the same create handler, which is why it reports the existing category.
        assertTrue(run("alice /gc criar vip").contains("This category already exists!"));
        assertTrue(run("alice /gc create vip x").contains("Use it /gc create [category]"));
    }

    @Test
    public void delete() {
        run("alice /gc create vip");
        run("alice /gc deletar vip");
        assertFalse(new File(data, "categories/vip.yml").exists());
        assertTrue(run("alice /gc delete vip").contains("This category does not exist!"));
    }

    @Test
    public void addgroupByType() throws Exception {
        vip("[a]", "[p, q]");
        // The command opens an editor, and the next bare line, b, is taken as the group name;
        // under TYPE 2, the new group receives the category's p and q.
        run("alice /gc addgroup vip", "alice b");
        assertEquals(Arrays.asList("a", "b"), category("vip").getList("CATEGORY.GROUPS"));
        assertEquals(Arrays.asList("p", "q"), perms("b"));
        assertTrue(run("alice b").contains("This group is already in the category."));

        // The editor session stays open, so later bare lines still add groups; under TYPE 3, group
        // c's own r is replaced, which leaves exactly p and q.
        setting("TYPE", 3);
        PermissionsEx.getPermissionManager().getGroup("c").addPermission("r");
        run("alice c");
        assertEquals(Arrays.asList("p", "q"), perms("c"));
        assertEquals(Arrays.asList("a", "b", "c"), category("vip").getList("CATEGORY.GROUPS"));

        setting("TYPE", 1);
        // Under TYPE 1, the group is listed in the file but receives no permissions.
        run("alice d");
        assertEquals(Arrays.asList(), perms("d"));
    }

    @Test
    public void addpermByRealTime() throws Exception {
        vip("[a]", "[]");
        run("alice /gc addperm vip", "alice fly");
        assertEquals(Arrays.asList("fly"), category("vip").getList("CATEGORY.PERMISSIONS"));
        assertEquals(Arrays.asList("fly"), perms("a"));
        assertTrue(run("alice fly").contains("This permission is already in category."));

        // With REAL-TIME false, chat reaches only the file, so group a keeps just fly.
        setting("REAL-TIME", false);
        run("alice chat");
        assertEquals(Arrays.asList("fly", "chat"), category("vip").getList("CATEGORY.PERMISSIONS"));
        assertEquals(Arrays.asList("fly"), perms("a"));
    }

    @Test
    public void delgroupByType2() throws Exception {
        vip("[a, b]", "[p]");
        // The reload first gives a and b the permission p; removing a then clears it from a.
        run("alice /gc reload vip", "alice /gc delgroup vip", "alice a");
        assertEquals(Arrays.asList("b"), category("vip").getList("CATEGORY.GROUPS"));
        assertEquals(Arrays.asList(), perms("a"));
        assertTrue(run("alice a").contains("This group is not in category."));

        // With TYPE-2 set to 1, removing b leaves its permissions untouched.
        setting("TYPE-2", 1);
        run("alice b");
        assertEquals(Arrays.asList("p"), perms("b"));
    }

    @Test
    public void delperm() throws Exception {
        vip("[a]", "[p, q]");
        run("alice /gc reload vip", "alice /gc delperm vip", "alice p");
        assertEquals(Arrays.asList("q"), category("vip").getList("CATEGORY.PERMISSIONS"));
        assertEquals(Arrays.asList("q"), perms("a"));
        assertTrue(run("alice p").contains("This permission is not in category."));
    }

    @Test
    public void editorSession() throws Exception {
        vip("[]", "[]");
        // While the editor is open, chat is cancelled, so no <alice> line is printed.
        assertFalse(run("alice /gc addgroup vip", "alice a").contains("<alice>"));
        assertTrue(run("alice /gc delgroup vip").contains("You are already in the editor"));
        // exit, leave and /quit (through PlayerQuitEvent) each close the session, after which chat
        // prints normally again.
        assertTrue(run("alice exit", "alice hi").contains("<alice> hi"));
        run("alice /gc addperm vip", "alice leave");
        assertTrue(run("alice hi").contains("<alice> hi"));
        run("alice /gc delperm vip", "alice /quit");
        assertTrue(run("alice hi").contains("<alice> hi"));
        // A missing category opens no session, so the following hi stays ordinary chat.
        String missing = run("alice /gc addgroup none", "alice hi");
        assertTrue(missing.contains("This category does not exist!") && missing.contains("<alice> hi"));

        // Two players in the editor chat at the same time, each on its own thread
        run("alice /gc create a", "carol /gc create c", "alice /gc addperm a", "carol /gc addperm c");
        // Each player's 200 lines must all reach that player's own file; a count below 200 shows
        // lost or crossed updates between the two sessions.
        Thread carol = new Thread(() -> { for (int i = 0; i < 200; i++) server.handle("carol c" + i); });
        carol.start();
        for (int i = 0; i < 200; i++) server.handle("alice a" + i);
        carol.join();
        assertEquals(200, category("a").getList("CATEGORY.PERMISSIONS").size());
        assertEquals(200, category("c").getList("CATEGORY.PERMISSIONS").size());
    }

    @Test
    public void reload() throws Exception {
        vip("[a, b]", "[p, q]");
        run("alice /gc reload vip");
        assertEquals(Arrays.asList("p", "q"), perms("a"));
        assertEquals(Arrays.asList("p", "q"), perms("b"));
        assertTrue(run("alice /gc reload none").contains("This category does not exist!"));
    }

    @Test
    public void all() {
        perms("a");
        perms("b");
        // all acts on every group the manager knows, so it reaches only a and b.
        run("alice /gc all addperm chat");
        assertEquals(Arrays.asList("chat"), perms("a"));
        assertEquals(Arrays.asList("chat"), perms("b"));
        run("alice /gc all delperm chat");
        assertEquals(Arrays.asList(), perms("b"));
        // An unknown action or a missing permission argument both give the all usage line.
        assertTrue(run("alice /gc all give chat").contains("Use it /gc all [addperm/delperm] [permission]"));
        assertTrue(run("alice /gc all addperm").contains("Use it /gc all [addperm/delperm] [permission]"));
    }

    @Test
    public void help() {
        assertTrue(run("alice /gc ajuda").contains("/gc all delperm [permission]"));
        assertTrue(run("alice /gc what").contains("Use it /gc help"));
    }

    @Test
    public void tabCompletion() {
        // The trailing tab makes the last argument an empty string, and the completions are
        // printed as a list with the player prefix.
        assertEquals("[alice] [create, delete, addgroup, delgroup, addperm, delperm, all]\n", run("alice /gc \t"));
    }

    @Test
    public void access() {
        // A line with no name comes from the console, which this command rejects.
        assertTrue(run("/gc help").contains("Executable by players only."));
        assertTrue(run("bob /gc help").contains("[bob] §6§lGC §7Not enough permissions."));
        // Both no arguments and one argument too many fall back to the help usage.
        assertTrue(run("alice /gc").contains("Use it /gc help"));
        assertTrue(run("alice /gc all addperm chat x").contains("Use it /gc help"));
    }
}
