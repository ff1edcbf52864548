/*
 * Covers removing systems and shares after a yes or no confirmation, and the dialogs that edit a
 * system's host data and a share's login. The tests check both the tree and the model reached
 * through RootNode, SystemNode and ShareNode. They also check that a changed login is used by
 * later requests. yes and no read the option pane button labels from UIManager, so those buttons
 * can be pressed by their text.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.portal.netfile.applet.java2.model.RootNode;
import com.sun.portal.netfile.applet.java2.model.ShareNode;
import com.sun.portal.netfile.applet.java2.model.SystemNode;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.UIManager;

import org.junit.jupiter.api.Test;

/** Java2 client: remove systems and shares, edit host data and shares. */
class Java2SystemsTest extends Java2Harness {

    static String yes() {
        return UIManager.getString("OptionPane.yesButtonText");
    }

    static String no() {
        return UIManager.getString("OptionPane.noButtonText");
    }

    @Test
    void removeSystemAndShareAfterConfirmation() throws Exception {
        launch2();
        expand("beta");
        select("shared");
        click(frame2.getSystemMenuHierarchy().getRemoveShareMenuItem());
        // Answering no leaves shared in place, which the first part checks at its end.
        pressSwing(swingDialog(frame2.getI18NBucketValue("nrs.2", "shared")), no());
        expand("alpha");
        select("docs");
        waitFor("the files of docs", () -> tableFiles().size() == 2);
        click(frame2.getSystemMenuHierarchy().getRemoveShareMenuItem());
        // Removing the selected share also empties the table that listed it.
        pressSwing(swingDialog(frame2.getI18NBucketValue("nrs.2", "docs")), yes());
        waitFor("docs gone and the table empty", () -> !treeShows("docs") && tableFiles().isEmpty());
        assertNull(RootNode.getInstance().getSystemNode("alpha").getShareNode("docs"));
        assertTrue(treeShows("shared"));

        select("beta");
        click(frame2.getSystemMenuHierarchy().getRemoveSystemMenuItem());
        // Removing beta takes its share public out of the tree with it.
        pressSwing(swingDialog(frame2.getI18NBucketValue("nrs.1", "beta")), yes());
        waitFor("beta gone", () -> !treeShows("beta") && !treeShows("public"));
        assertNull(RootNode.getInstance().getSystemNode("beta"));
    }

    @Test
    void editHostDataChecksTheTypeAndGivesLaterRequestsTheNewLogin() throws Exception {
        launch2();
        select("alpha");
        click(frame2.getSystemMenuHierarchy().getEditHostMenuItem());
        JDialog d = swingDialog(s("nehd.1"));
        List<JTextField> fields = fieldsOf(d);
        // The first two fields are read-only, and the encoding and type show alpha's stored UTF-8
        // and FTP.
        assertFalse(fields.get(0).isEditable() || fields.get(1).isEditable());
        assertEquals("demo", fields.get(2).getText());
        assertEquals("Unicode(UTF-8)", onEdt(() -> Java2JobsTest.find(d, JComboBox.class, 0).getSelectedItem()));
        assertEquals("FTP", onEdt(() -> Java2JobsTest.find(d, JComboBox.class, 1).getSelectedItem()));
        // A null leaves a field as it is, so only the user id is cleared, which the common.7 and
        // nhd.3 message refuses.
        typeSwing(d, null, null, "", null);
        pressSwing(d, s("common.1"));
        pressSwing(swingDialog(frame2.getI18NBucketValue("common.7", s("nhd.3"))), s("common.1"));
        onEdt(() -> {
            // Switching alpha to NFS fails the host check, and the failed save leaves the node's
            // user name as demo.
            Java2JobsTest.find(d, JComboBox.class, 1).setSelectedItem("NFS");
            return null;
        });
        typeSwing(d, null, null, "other", "pw2");
        pressSwing(d, s("common.1"));
        pressSwing(swingDialog("unknown host alpha"), s("common.1"));
        SystemNode alpha = RootNode.getInstance().getSystemNode("alpha");
        assertEquals("demo", alpha.getUserName());

        // The reopened dialog shows the stored FTP type again, so the new login is saved without a
        // type change.
        click(frame2.getSystemMenuHierarchy().getEditHostMenuItem());
        JDialog d2 = swingDialog(s("nehd.1"));
        typeSwing(d2, null, null, "other", "pw2");
        pressSwing(d2, s("common.1"));
        ShareNode docs = alpha.getShareNode("docs");
        // The host's new login reaches its shares and the context data that later listing requests
        // use.
        waitFor("the new login", () -> "other".equals(docs.getUserName()) && "pw2".equals(docs.getPassword()));
        assertEquals("FTP", alpha.getType());
        expand("alpha");
        select("docs");
        waitFor("docs listed with the new login", () -> tableFiles().size() == 2);
        assertEquals("other", Commands.getContextData(frame2).get("UserName"));
    }

    @Test
    void editShareChangesItsLoginAndNeedsAUserId() throws Exception {
        launch2();
        expand("alpha");
        select("docs");
        click(frame2.getSystemMenuHierarchy().getEditShareMenuItem());
        JDialog d = swingDialog(s("nesd.1"));
        List<JTextField> fields = fieldsOf(d);
        assertEquals("docs", fields.get(0).getText());
        assertFalse(fields.get(0).isEditable());
        assertEquals("secret", fields.get(2).getText());
        // An empty user id is refused, so a share cannot be saved without one.
        typeSwing(d, null, "", "newpw");
        pressSwing(d, s("common.1"));
        pressSwing(swingDialog(frame2.getI18NBucketValue("common.7", s("nhd.3"))), s("common.1"));
        typeSwing(d, null, "reader", "newpw");
        pressSwing(d, s("common.1"));
        ShareNode docs = RootNode.getInstance().getSystemNode("alpha").getShareNode("docs");
        waitFor("the new login", () -> "reader".equals(docs.getUserName()) && "newpw".equals(docs.getPassword()));
        // Changing the share's login leaves the host's own user name unchanged.
        assertEquals("demo", RootNode.getInstance().getSystemNode("alpha").getUserName());
    }

    @Test
    void withoutTheRightToChangeUserIdsTheEditDialogsKeepThem() throws Exception {
        // With allowChgUserId off, the user id fields are read-only in both dialogs, while the
        // domain field of beta stays editable.
        Files.write(new File(data, "settings/demo.txt").toPath(), new String(Files.readAllBytes(new File(data, "settings/demo.txt").toPath()))
            .replace("allowChgUserId=true", "allowChgUserId=false").getBytes());
        launch2();
        select("beta");
        click(frame2.getSystemMenuHierarchy().getEditHostMenuItem());
        JDialog d = swingDialog(s("nehd.1"));
        List<JTextField> fields = fieldsOf(d);
        assertTrue(fields.get(1).isEditable() && !fields.get(2).isEditable());
        assertEquals("WORKGROUP", fields.get(1).getText());
        // common.2 closes the first dialog before the share is selected.
        pressSwing(d, s("common.2"));
        expand("beta");
        select("public");
        click(frame2.getSystemMenuHierarchy().getEditShareMenuItem());
        assertFalse(fieldsOf(swingDialog(s("nesd.1"))).get(1).isEditable());
    }
}
