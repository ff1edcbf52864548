/*
 * Drives the client's add-system, add-share, browse and upload flows through its Swing dialogs.
 * Each test checks the results in the tree, the file table, the RootNode model and the files under
 * the data directory. When a test needs different data, it changes the fixture first and then
 * calls launch2. It then opens a dialog from a menu item, types into the dialog's text fields,
 * presses buttons by label and waits with waitFor, because results arrive after the click returns.
 * find and collect pick a component, such as a combo box, by its position in a dialog's component
 * tree.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.portal.netfile.applet.java2.model.RootNode;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

/** Java2 client: add system, add share, browse and upload. */
class Java2JobsTest extends Java2Harness {

    /**
     * Selecting the Systems root first puts the menus in the state where adding a system is
     * enabled, as Java2StartTest checks for that node.
     */
    JDialog addSystemDialog() throws Exception {
        select("Systems");
        click(frame2.getSystemMenuHierarchy().getAddSystemMenuItem());
        return swingDialog(s("nahd.1"));
    }

    @Test
    void addSystemOffersTheAllowedTypesAndDetectsOrTakesTheType() throws Exception {
        // Appending zeta with type NFS to hosts.properties and creating its folder makes zeta a
        // host the server knows, so the later add with NFS chosen can succeed.
        Files.write(new File(data, "hosts.properties").toPath(), "zeta=NFS\n".getBytes(), StandardOpenOption.APPEND);
        new File(data, "zeta").mkdir();
        launch2();
        JDialog d = addSystemDialog();
        // Index 1 is the type list and index 0 the encoding list, in the depth-first order that
        // collect finds them.
        JComboBox<?> types = onEdt(() -> find(d, JComboBox.class, 1));
        List<Object> offered = onEdt(() -> {
            List<Object> l = new ArrayList<>();
            for (int i = 0; i < types.getItemCount(); i++) l.add(types.getItemAt(i));
            return l;
        });
        // All three types are offered because the fixture allows FTP, NFS and WIN. omega is added
        // without choosing a type, so its NT type below comes from the Auto Detect entry.
        assertEquals(List.of("Auto Detect", "FTP", "NFS", "WIN"), offered);
        assertEquals("Western(ISO-8859-1)", onEdt(() -> find(d, JComboBox.class, 0).getSelectedItem()));
        // The third text field starts with the user id from the user's settings.
        assertEquals("demo", fieldsOf(d).get(2).getText());
        typeSwing(d, "omega");
        pressSwing(d, s("common.1"));
        waitFor("omega in the tree", () -> treeShows("omega"));
        assertEquals("NT", RootNode.getInstance().getSystemNode("omega").getType());

        // The second add picks NFS by hand, and the new node keeps exactly that type, unlike the
        // detected NT above.
        JDialog d2 = addSystemDialog();
        typeSwing(d2, "zeta");
        onEdt(() -> {
            find(d2, JComboBox.class, 1).setSelectedItem("NFS");
            return null;
        });
        pressSwing(d2, s("common.1"));
        waitFor("zeta in the tree", () -> treeShows("zeta"));
        assertEquals("NFS", RootNode.getInstance().getSystemNode("zeta").getType());
    }

    @Test
    void addSystemRefusesAHostInTheTreeAnUnknownOneAndADeniedOne() throws Exception {
        launch2();
        JDialog d = addSystemDialog();
        // alpha is already in the tree, so OK is refused with a message naming it, and the dialog
        // stays open for the next try.
        typeSwing(d, "alpha");
        pressSwing(d, s("common.1"));
        pressSwing(swingDialog(frame2.getI18NBucketValue("nahd.2", "alpha")), s("common.1"));
        // The server does not know nohost, so the reply is an unknown-host message.
        typeSwing(d, "nohost");
        pressSwing(d, s("common.1"));
        pressSwing(swingDialog("unknown host nohost"), s("common.1"));
        d = addSystemDialog();
        // delta is refused as unknown even with NFS chosen by hand, so choosing a type does not
        // skip the host check.
        typeSwing(d, "delta");
        JDialog asNfs = d;
        onEdt(() -> {
            find(asNfs, JComboBox.class, 1).setSelectedItem("NFS");
            return null;
        });
        pressSwing(d, s("common.1"));
        pressSwing(swingDialog("unknown host delta"), s("common.1"));
        d = addSystemDialog();
        // gamma gives a third kind of refusal under its own key; this dialog is only waited for,
        // not dismissed.
        typeSwing(d, "gamma");
        pressSwing(d, s("common.1"));
        swingDialog(frame2.getI18NBucketValue("nahd.4", "gamma"));
        // None of the refused hosts may reach the tree.
        assertFalse(treeShows("nohost") || treeShows("gamma") || treeShows("delta"));
    }

    @Test
    void addSystemWithWindowsHostsOnlyOffersTheDomain() throws Exception {
        // Turning off FTP and NFS in the user's settings leaves Windows as the only allowed host
        // type.
        Files.write(new File(data, "settings/demo.txt").toPath(), new String(Files.readAllBytes(new File(data, "settings/demo.txt").toPath()))
            .replace("allowFTP=true", "allowFTP=false").replace("allowNFS=true", "allowNFS=false").getBytes());
        launch2();
        frame2.getUserContext().getStrings().put("systemtype.WIN", "Windows");
        JDialog d = addSystemDialog();
        // With only Windows allowed, the second field is the domain, editable and prefilled with
        // WORKGROUP.
        JTextField domain = fieldsOf(d).get(1);
        assertTrue(onEdt(() -> domain.isEditable() && domain.getText().equals("WORKGROUP")));
    }

    @Test
    void addShareIsPrefilledAndRefusesEmptyAndExistingNames() throws Exception {
        // pub holds exactly one file, so the final listing can be compared as a whole.
        new File(data, "alpha/pub").mkdir();
        Files.write(new File(data, "alpha/pub/x.txt").toPath(), "x".getBytes());
        launch2();
        select("alpha");
        click(frame2.getSystemMenuHierarchy().getAddShareMenuItem());
        JDialog d = swingDialog(s("nasd.1"));
        List<JTextField> fields = fieldsOf(d);
        // The user id and password come from alpha's login, and the user id is read-only.
        assertEquals("demo", fields.get(1).getText());
        assertEquals("secret", fields.get(2).getText());
        assertFalse(fields.get(1).isEditable());
        // OK with the share name still empty is refused with the message built from common.7 and
        // nsd.1.
        pressSwing(d, s("common.1"));
        pressSwing(swingDialog(frame2.getI18NBucketValue("common.7", s("nsd.1"))), s("common.1"));
        // docs already exists on alpha, so that name is refused with a message naming it.
        typeSwing(d, "docs");
        pressSwing(d, s("common.1"));
        pressSwing(swingDialog(frame2.getI18NBucketValue("nasd.2", "docs")), s("common.1"));
        typeSwing(d, "pub");
        pressSwing(d, s("common.1"));
        waitFor("pub in the tree", () -> treeShows("pub"));
        select("pub");
        waitFor("the files of pub", () -> tableFiles().equals(List.of("x.txt")));
    }

    @Test
    void selectingOrExpandingASharedFolderListsIt() throws Exception {
        launch2();
        // 2024 is created after launch, so it only appears if expanding reports asks the server at
        // that time.
        new File(data, "alpha/docs/reports/2024").mkdir();
        expand("alpha");
        select("docs");
        waitFor("the folders and files of docs", () -> treeShows("reports") && tableFiles().equals(List.of("notes.txt", "readme.txt")));
        // Expanding reports changes only the tree; the table keeps the files of docs until reports
        // is selected.
        expand("reports");
        waitFor("the folders of reports", () -> treeShows("2024"));
        assertEquals(List.of("notes.txt", "readme.txt"), tableFiles());
        select("reports");
        waitFor("the files of reports", () -> tableFiles().equals(List.of("q1.txt")));
    }

    /**
     * Opens the upload dialog and fills the local path and the remote name. The folder selected in
     * the tree decides where the upload lands.
     */
    JDialog uploadDialog(String local, String as) throws Exception {
        click(frame2.getFileMenuHierarchy().getUploadMenuItem());
        JDialog d = swingDialog(s("nud.1"));
        typeSwing(d, local, as);
        return d;
    }

    @Test
    void uploadChecksTheLocalFileThenUploadsOrAsksAboutAnExistingName() throws Exception {
        // The local file sits in the test's temporary folder, apart from the server's data
        // directory.
        File local = temp.resolve("new.txt").toFile();
        Files.write(local.toPath(), "uploaded".getBytes());
        File docs = new File(data, "alpha/docs");
        launch2();
        expand("alpha");
        select("docs");
        // Waiting for both files of docs makes sure the folder is selected and listed before the
        // upload dialog opens.
        waitFor("the files of docs", () -> tableFiles().size() == 2);

        JDialog d = uploadDialog(local.getPath(), "new.txt");
        pressSwing(d, s("common.1"));
        waitFor("the uploaded file listed", () -> tableFiles().contains("new.txt"));
        assertEquals("uploaded", new String(Files.readAllBytes(new File(docs, "new.txt").toPath())));

        // Uploading as notes.txt collides with an existing file. The common.5 answer returns to
        // the still open dialog, where only the remote name is retyped.
        JDialog d1 = uploadDialog(local.getPath(), "notes.txt");
        pressSwing(d1, s("common.1"));
        pressSwing(swingDialog(s("nud.11")), s("common.5"));
        waitFor("the name to change", () -> d1.isShowing());
        typeSwing(d1, null, "renamed.txt");
        pressSwing(d1, s("common.1"));
        waitFor("the renamed upload listed", () -> tableFiles().contains("renamed.txt"));

        // The same collision answered with common.6 overwrites notes.txt with the local content.
        JDialog d2 = uploadDialog(local.getPath(), "notes.txt");
        pressSwing(d2, s("common.1"));
        pressSwing(swingDialog(s("nud.11")), s("common.6"));
        waitFor("the overwritten file", () -> "uploaded".equals(new String(Files.readAllBytes(new File(docs, "notes.txt").toPath()))));

        // reports is a folder, so the name is refused with the nud.10 message, the dialog closes
        // and the folder stays a folder.
        JDialog d3 = uploadDialog(local.getPath(), "reports");
        pressSwing(d3, s("common.1"));
        pressSwing(swingDialog(s("nud.10")), s("common.1"));
        waitFor("the dialog to close", () -> !d3.isShowing());
        assertTrue(new File(docs, "reports").isDirectory());
    }

    @Test
    void uploadRefusesAMissingOrFolderLocalFile() throws Exception {
        launch2();
        expand("alpha");
        select("docs");
        // Each bad local path gets its own message while the dialog stays open: nud.6 for an empty
        // path, nud.8 for a missing file and nud.9 for a folder.
        JDialog d = uploadDialog("", "a.txt");
        pressSwing(d, s("common.1"));
        pressSwing(swingDialog(s("nud.6")), s("common.1"));
        typeSwing(d, temp.resolve("missing.txt").toString());
        pressSwing(d, s("common.1"));
        pressSwing(swingDialog(s("nud.8")), s("common.1"));
        typeSwing(d, temp.toString());
        pressSwing(d, s("common.1"));
        pressSwing(swingDialog(s("nud.9")), s("common.1"));
        assertTrue(d.isShowing());
    }

    /**
     * Returns the match at that position in depth-first order. An index past the last match throws
     * IndexOutOfBoundsException from List.get.
     */
    static <T> T find(java.awt.Container c, Class<T> type, int index) {
        List<T> found = new ArrayList<>();
        collect(c, type, found);
        return found.get(index);
    }

    /**
     * A matching component is added without searching inside it, so a match nested inside another
     * match is never collected.
     */
    static <T> void collect(java.awt.Container c, Class<T> type, List<T> out) {
        for (java.awt.Component child : c.getComponents()) {
            if (type.isInstance(child)) out.add(type.cast(child));
            else if (child instanceof java.awt.Container) collect((java.awt.Container) child, type, out);
        }
    }
}
