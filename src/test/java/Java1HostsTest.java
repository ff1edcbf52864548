/*
 * Drives the Java1 client through its host and share commands, help and session end, checking both
 * the tree rows and the model reached through applet.getHood(). Each test starts with launch() and
 * then acts through tree clicks, named commands and dialogs found by their resource text.
 * addMachine, chooseType and removeDocs bundle the dialog steps that repeat. Some tests write into
 * the data folder before or during a run so that new hosts, folders or settings are present. The
 * session-end tests launch again to check what the settings file kept.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Choice;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.event.ItemEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Java1 client: hosts, shares, help and the end of a session. */
class Java1HostsTest extends Java1Harness {

    /** An NT host shows with the user's default domain. */
    static final String OMEGA = "\\\\WORKGROUP\\omega";

    /** Fills the add machine dialog and sends it; type is a shown type name, or null to keep "auto". */
    void addMachine(String name, String type) throws Exception {
        // Network Neighborhood is clicked before the command, so every addMachine call starts from
        // the same selection whatever the test clicked last.
        clickTree("Network Neighborhood", 1);
        command("addmachine");
        Dialog d = dialogWith(res("prompt16"));
        type(d, name);
        // With a null type, chooseType is skipped and the type list keeps its initial entry, so
        // the client picks the type itself.
        if (type != null) chooseType(d, type);
        press(d, res("enter"));
    }

    /**
     * Selects a type in the dialog's last Choice on the event thread. The item event is sent by
     * hand because Choice.select changes the selection without notifying item listeners, so code
     * that reacts to the change would not run otherwise.
     */
    static void chooseType(Dialog d, String type) throws Exception {
        onEdt(() -> {
            List<Choice> choices = new ArrayList<>();
            choices(d, choices);
            // The type list is taken to be the last Choice in depth-first order; a Choice placed
            // after it in the dialog would be picked instead.
            Choice types = choices.get(choices.size() - 1);
            types.select(type);
            types.dispatchEvent(new ItemEvent(types, ItemEvent.ITEM_STATE_CHANGED, type, ItemEvent.SELECTED));
            return null;
        });
    }

    /**
     * Appends every Choice under c in depth-first component order, the order chooseType relies on
     * when it takes the last one.
     */
    private static void choices(Container c, List<Choice> out) {
        for (Component child : c.getComponents()) {
            if (child instanceof Choice) out.add((Choice) child);
            else if (child instanceof Container) choices((Container) child, out);
        }
    }

    /**
     * Auto detection of omega yields type NT, shown under the OMEGA label. gamma2 must end in the
     * applet_warning12 dialog. zeta can be added only after hosts.properties gains a zeta=NFS line
     * and its folder exists, and then the NFS type is chosen explicitly.
     */
    @Test
    void addMachineDetectsOrTakesTheTypeAndAddsItToTheTree() throws Exception {
        launch();
        addMachine("omega", null);
        // The tree shows an NT host by its domain path in OMEGA, while the model lookup below
        // still uses the bare name.
        waitFor("omega in the tree", () -> treeItem(OMEGA) != null);
        assertEquals("NT", applet.getHood().getMachine("omega").getType());
        addMachine("gamma2", null);
        dialogWith(res("applet_warning12"));
        // The host line and its folder are added while the client is running; the test relies on
        // them being seen when zeta is added after launch.
        Files.write(new File(data, "hosts.properties").toPath(), "zeta=NFS\n".getBytes(), java.nio.file.StandardOpenOption.APPEND);
        new File(data, "zeta").mkdir();
        // Picking the type by its shown name, res("nfs"), bypasses detection.
        addMachine("zeta", res("nfs"));
        waitFor("zeta in the tree", () -> treeItem("zeta") != null);
        assertEquals("NFS", applet.getHood().getMachine("zeta").getType());
    }

    /**
     * Each refusal is told apart by its dialog: an empty name, a host already present (alpha), a
     * denied host (gamma), and delta, refused under the auto type and reaching applet_warning12
     * when NFS is forced. Neither refused host may end up in the tree.
     */
    @Test
    void addMachineRefusesEmptyDuplicateDeniedNames() throws Exception {
        launch();
        addMachine("", null);
        dialogWith(res("invalid_system_name"));
        addMachine("alpha", null);
        dialogWith(res("applet_warning11"));
        addMachine("gamma", null);
        dialogWith(res("host_is_denied"));
        addMachine("delta", null);
        dialogWith(res("auto_netware_denied_type"));
        addMachine("delta", res("nfs"));
        dialogWith(res("applet_warning12"));
        assertNull(treeItem("gamma"));
        assertNull(treeItem("delta"));
    }

    /**
     * Removes the docs share through its confirmation dialog and ends by waiting until its tree
     * row is gone, so callers can check the updated tree straight away.
     */
    void removeDocs() throws Exception {
        clickTree("docs", 1);
        command("remshare");
        press(dialogWith(res("confirm_share_removal")), res("enter"));
        waitFor("docs gone", () -> treeItem("docs") == null);
    }

    @Test
    void removeMachineAndShareAfterConfirmation() throws Exception {
        launch();
        open("docs");
        // Opening docs first loads its archive and reports folders, so the later null check on
        // reports shows that child rows go with the share.
        waitFor("the two folders of docs", () -> treeItem("archive") != null && treeItem("reports") != null);
        removeDocs();
        assertNull(treeItem("reports"));
        assertNull(applet.getHood().getMachine("alpha").getVMS("docs"));
        // Removing beta has to drop its shared child row as well as its model entry.
        clickTree("beta", 1);
        command("remmachine");
        press(dialogWith(res("confirm_machine_removal")), res("enter"));
        waitFor("beta gone", () -> treeItem("beta") == null && treeItem("shared") == null);
        assertNull(applet.getHood().getMachine("beta"));
    }

    /**
     * pub and c are created on disk before launch so the new shares have folders behind them. On
     * alpha the add-share dialog takes user, password and share name. On beta it takes the share
     * name and a share password, which is then stored on the share.
     */
    @Test
    void addShareOnFtpAndWindowsHostsThenBrowseIt() throws Exception {
        new File(data, "alpha/pub").mkdir();
        Files.write(new File(data, "alpha/pub/x.txt").toPath(), "x".getBytes());
        new File(data, "beta/c").mkdir();
        launch();
        clickTree("alpha", 1);
        command("addshare");
        Dialog d = dialogWith(res("prompt7"));
        type(d, "demo", "pw", "pub");
        press(d, res("enter"));
        waitFor("pub in the tree", () -> treeItem("pub") != null);
        open("pub");
        waitFor("the files of pub", () -> listedFiles().contains("x.txt"));

        clickTree("beta", 1);
        command("addshare");
        // This dialog's text is prompt4 followed by the host name, unlike the prompt7 dialog used
        // for alpha, so the form depends on the host.
        d = dialogWith(res("prompt4") + "beta");
        type(d, "c", "sharepw");
        press(d, res("enter"));
        waitFor("c in the tree", () -> treeItem("c") != null);
        assertEquals("sharepw", applet.getHood().getMachine("beta").getVMS("c").getPass());
    }

    /**
     * For the NT host the same prompt4 dialog takes three values, share name, user and password.
     * Both login values are stored on the new share, and the share can then be browsed.
     */
    @Test
    void addShareOnAnNtHostAsksShareUserAndPassword() throws Exception {
        launch();
        addMachine("omega", null);
        waitFor("omega in the tree", () -> treeItem(OMEGA) != null);
        clickTree(OMEGA, 1);
        command("addshare");
        Dialog d = dialogWith(res("prompt4") + "omega");
        type(d, "data", "ntuser", "ntpw");
        press(d, res("enter"));
        waitFor("data in the tree", () -> treeItem("data") != null);
        VMS share = applet.getHood().getMachine("omega").getVMS("data");
        assertEquals("ntuser", share.getUserName());
        assertEquals("ntpw", share.getPass());
        open("data");
        waitFor("the files of data", () -> listedFiles().contains("report.txt"));
    }

    /**
     * Host data changes the login of the host's existing shares. The third and fourth fields get
     * the new user and password, and null leaves the first two as they are. The last check
     * confirms that the request built for docs carries the new password under pass.
     */
    @Test
    void editHostDataChangesTheLoginOfTheHostsShares() throws Exception {
        launch();
        clickTree("alpha", 1);
        command("hostdata");
        Dialog d = dialogWith(res("prompt22"));
        type(d, null, null, "newuser", "newpw");
        press(d, res("enter"));
        VMS docs = applet.getHood().getMachine("alpha").getVMS("docs");
        waitFor("the new login", () -> "newuser".equals(docs.getUserName()) && "newpw".equals(docs.getPass()));
        assertTrue(docs.initialiseRequest(docs).get("pass").equals("newpw"));
    }

    /**
     * On beta the second field stays editable while the fourth is read-only. The fields helper
     * fills the list inside onEdt, and the list is read afterwards.
     */
    @Test
    void editHostDataOfAWindowsHostKeepsItsPasswordReadOnly() throws Exception {
        launch();
        clickTree("beta", 1);
        command("hostdata");
        Dialog d = dialogWith(res("prompt22"));
        List<java.awt.TextField> fields = new ArrayList<>();
        onEdt(() -> {
            fields(d, fields);
            return null;
        });
        assertTrue(fields.get(1).isEditable() && !fields.get(3).isEditable());
    }

    /**
     * The second field of the edit-share dialog sets the share password, which is checked through
     * the pass entry of the request the share builds.
     */
    @Test
    void editShareInfoSetsTheWindowsSharePassword() throws Exception {
        launch();
        clickTree("public", 1);
        command("edit_share_info");
        Dialog d = dialogWith(res("edit_share"));
        type(d, null, "winpw");
        press(d, res("enter"));
        VMS share = applet.getHood().getMachine("beta").getVMS("public");
        waitFor("the new password", () -> "winpw".equals(share.initialiseRequest(share).get("pass")));
    }

    /**
     * Help reaches the launcher as exactly one shown document, the help page followed by the
     * target name wthelp. About shows the app name, the version word and the release, joined by
     * spaces.
     */
    @Test
    void helpOpensTheHelpPageAndAboutShowsTheVersion() throws Exception {
        launch();
        command("helptopic");
        assertEquals(List.of("http://127.0.0.1:" + port + "/help.html wthelp"), standin.AppletLauncher.shownDocuments);
        command("aboutapp");
        dialogWith(Util.appName + " " + res("version") + " " + Util.prodRelease);
    }

    /**
     * Answering yes on close writes the settings file: alpha stays, docs is gone, a window size is
     * written and allowNFS is set. The allowNFS=true line is then removed before launching again,
     * which shows that Util.allowNFS is read back from this file.
     */
    @Test
    void endSessionSavesOnYesSoTheNextStartShowsTheChanges() throws Exception {
        launch();
        removeDocs();
        command("close");
        press(dialogWith(res("applet_warning41")), res("cyes"));
        waitFor("the session to end", () -> applet.getFrame() == null);
        String saved = new String(Files.readAllBytes(new File(data, "settings/demo.txt").toPath()));
        assertTrue(saved.contains("machine_name=alpha") && !saved.contains("share_name=docs"));
        assertTrue(saved.contains("winsize=") && Util.allowNFS);
        // replace matches the exact text including its newline. If the line were written
        // differently, the flag would stay set and the final assertFalse would fail.
        Files.write(new File(data, "settings/demo.txt").toPath(), saved.replace("allowNFS=true\n", "").getBytes());
        launch();
        assertNotNull(treeItem("alpha"));
        assertNull(treeItem("docs"));
        assertFalse(Util.allowNFS);
    }

    /**
     * The first close has no changes and needs no answer, so the session ends at once. After beta
     * is removed, answering no must leave the settings file equal to its state before launch,
     * compared as strings.
     */
    @Test
    void endSessionDropsChangesOnNoAndEndsAtOnceWithoutChanges() throws Exception {
        byte[] before = Files.readAllBytes(new File(data, "settings/demo.txt").toPath());
        launch();
        command("close");
        waitFor("the session to end", () -> applet.getFrame() == null);
        launch();
        clickTree("beta", 1);
        command("remmachine");
        press(dialogWith(res("confirm_machine_removal")), res("enter"));
        command("close");
        press(dialogWith(res("applet_warning41")), res("cno"));
        waitFor("the session to end", () -> applet.getFrame() == null);
        assertEquals(new String(before), new String(Files.readAllBytes(new File(data, "settings/demo.txt").toPath())));
    }
}
