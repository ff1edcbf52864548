/*
 * Checks the client's start-up, the enabling of its menus and tool bar as the tree and table
 * selection changes, and the About and Help items. Most tests start through launch2 with the
 * harness parameters. Two tests launch by hand through AppletLauncher with changed parameters to
 * test a failed start or a warned start. Swing state is read through onEdt, so the checks run on
 * the event dispatch thread.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import javax.swing.JDialog;

import org.junit.jupiter.api.Test;

import standin.AppletLauncher;

/** Java2 client: start, menus following the selection, About and Help. */
class Java2StartTest extends Java2Harness {

    @Test
    void startOpensTheFrameWithMenusToolBarAndTheUsersSystems() throws Exception {
        launch2();
        assertEquals("NetFile", onEdt(() -> frame2.getTitle()));
        // The frame has five menus, and alpha and beta are the user's systems from the fixture.
        assertEquals(5, (int) onEdt(() -> frame2.getJMenuBar().getMenuCount()));
        assertTrue(treeShows("Systems") && treeShows("alpha") && treeShows("beta"));
        expand("alpha");
        assertTrue(treeShows("docs"));
        // The fixture settings allow deleting files.
        assertTrue(frame2.getUserContext().isFileDeletionAllowed());
    }

    @Test
    void withoutTheStringsAndSettingsNoFrameOpens() throws Exception {
        // Pointing NetFileURL at a path with nothing behind it leaves the client without its
        // strings and settings, so no NetFileFrame may be showing.
        java.util.Properties p = parameters2();
        p.setProperty("NetFileURL", "http://127.0.0.1:" + port + "/nothing-here");
        onEdt(() -> AppletLauncher.launch("NetFileApplet", p, new java.net.URL("http://127.0.0.1:" + port + "/")));
        assertFalse(onEdt(() -> java.util.Arrays.stream(java.awt.Window.getWindows()).anyMatch(w -> w instanceof NetFileFrame && w.isShowing())));
    }

    @Test
    void menusAndToolBarFollowTheTreeAndTableSelection() throws Exception {
        // Windows hosts are disallowed here; the checks on beta below depend on that setting.
        java.nio.file.Files.write(new java.io.File(data, "settings/demo.txt").toPath(),
            (new String(java.nio.file.Files.readAllBytes(new java.io.File(data, "settings/demo.txt").toPath()))
                .replace("allowWin=true", "allowWin=false")).getBytes());
        launch2();
        SystemMenuHierarchy system = frame2.getSystemMenuHierarchy();
        FileMenuHierarchy file = frame2.getFileMenuHierarchy();
        select("Systems");
        assertTrue(onEdt(() -> system.getAddSystemMenuItem().isEnabled() && !system.getShareMenu().isEnabled()
            && !file.getFileMenu().isEnabled() && !frame2.getToolsMenuHierarchy().getToolsMenu().isEnabled()));
        // The tool bar order is add system, add share, upload, refresh, help. At the root, only
        // add system and help are enabled.
        assertEquals(List.of(true, false, false, false, true), toolBarState());
        select("alpha");
        assertTrue(onEdt(() -> system.getAddShareMenuItem().isEnabled() && system.getRemoveSystemMenuItem().isEnabled()
            && !file.getUploadMenuItem().isEnabled() && !frame2.getViewMenuHierarchy().getViewRefreshMenuItem().isEnabled()));
        assertEquals(List.of(false, true, false, false, true), toolBarState());
        select("beta");
        assertFalse(onEdt(() -> system.getSystemMenu().isEnabled() || system.getAddShareMenuItem().isEnabled()));
        expand("alpha");
        select("docs");
        // A share allows upload and search, but Open stays off until a table row is selected.
        assertTrue(onEdt(() -> system.getShareMenu().isEnabled() && file.getUploadMenuItem().isEnabled()
            && !file.getOpenMenuItem().isEnabled() && frame2.getToolsMenuHierarchy().getSearchMenuItem().isEnabled()));
        assertEquals(List.of(false, false, true, true, true), toolBarState());
        waitFor("the folders of docs", () -> treeShows("reports") && tableFiles().size() == 2);
        onEdt(() -> {
            // One selected row enables open, rename and delete.
            frame2.getNetFileTable().setRowSelectionInterval(0, 0);
            return null;
        });
        assertTrue(onEdt(() -> file.getOpenMenuItem().isEnabled() && file.getRenameMenuItem().isEnabled() && file.getDeleteMenuItem().isEnabled()));
        onEdt(() -> {
            // Two selected rows keep open and enable mail, but rename turns off.
            frame2.getNetFileTable().setRowSelectionInterval(0, 1);
            return null;
        });
        assertTrue(onEdt(() -> file.getOpenMenuItem().isEnabled() && !file.getRenameMenuItem().isEnabled()
            && frame2.getToolsMenuHierarchy().getMailMenuItem().isEnabled()));
        select("reports");
        // For reports, a folder inside a share, the share menu is off while remove share and new
        // folder stay on.
        assertTrue(onEdt(() -> !system.getShareMenu().isEnabled() && system.getRemoveShareMenuItem().isEnabled()
            && file.getNewFolderMenuItem().isEnabled() && !file.getOpenMenuItem().isEnabled()));
    }

    /** Whether each tool bar button is enabled: add system, add share, upload, refresh, help. */
    List<Boolean> toolBarState() throws Exception {
        return onEdt(() -> {
            List<Boolean> enabled = new java.util.ArrayList<>();
            for (java.awt.Component c : frame2.getNetFileToolBar().getComponents()) enabled.add(c.isEnabled());
            return enabled;
        });
    }

    @Test
    void aboutShowsVersionReleaseAndCompany() throws Exception {
        launch2();
        click(frame2.getHelpMenuHierarchy().getAboutMenuItem());
        JDialog about = swingDialog(s("nad.1"));
        assertTrue(swingText(about).contains("NetFile Version 6.0 (C) 2002 Example Corp"));
        pressSwing(about, s("common.1"));
        waitFor("About to close", () -> !about.isShowing());
    }

    @Test
    void helpOpensTheHelpPage() throws Exception {
        launch2();
        click(frame2.getHelpMenuHierarchy().getHelpMenuItem());
        // AppletLauncher records each shown document as its URL and target, and help goes to the
        // wthelp target.
        waitFor("the help page", () -> AppletLauncher.shownDocuments.equals(List.of("http://127.0.0.1:" + port + "/help.html wthelp")));
    }

    @Test
    void anOldVmIsWarnedAndTheClientStillStarts() throws Exception {
        // The VM version property is set to 1.3.1 to trigger the NoVMMessage warning. It is
        // restored in finally, so later tests see the real value.
        String version = System.getProperty("java.vm.version");
        System.setProperty("java.vm.version", "1.3.1");
        java.util.Properties p = parameters2();
        p.setProperty("NoVMMessage", "Needs a Java 2 VM");
        try {
            // invokeLater leaves this thread free to find and press the modal warning while the
            // launch waits on it.
            javax.swing.SwingUtilities.invokeLater(() -> {
                try {
                    AppletLauncher.launch("NetFileApplet", p, new java.net.URL("http://127.0.0.1:" + port + "/"));
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            });
            java.awt.Dialog warning = dialogWith("Needs a Java 2 VM");
            press(warning, "OK");
        } finally {
            System.setProperty("java.vm.version", version);
        }
        // After OK, the frame must still open.
        waitForFrame();
    }
}
