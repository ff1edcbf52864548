/*
 * Drives the Java1 client's browsing through the harness: each test gets a fresh copy of the
 * sample data, may change it on disk, launches the client, then checks the tree, the file list,
 * menu and button states or warning dialogs. Listings arrive asynchronously, so file-list checks
 * poll with waitFor on the event thread instead of asserting right after an open or refresh. The
 * last test leaves the UI aside and calls a share's expand against a fake HTTP server, to see
 * which error text each malformed reply produces.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Java1 client: start, browse and refresh, and the menus following the selection. */
class Java1BrowseTest extends Java1Harness {

    @Test
    void startShowsTheSavedHostsAndSharesAndSettings() throws Exception {
        File settings = new File(data, "settings/demo.txt");
        // Adds a second share_name line after docs in the saved settings, so the start must show
        // pub as well; the replace only matches when that line ends with a newline.
        Files.write(settings.toPath(), new String(Files.readAllBytes(settings.toPath())).replace("share_name=docs\n", "share_name=docs\nshare_name=pub\n").getBytes());
        new File(data, "alpha/pub").mkdir();
        // System.out is swapped for a buffer during launch so the test can check that nothing
        // printed mentions allowAddSystem; the finally restores it even when launch throws.
        java.io.PrintStream out = System.out;
        java.io.ByteArrayOutputStream printed = new java.io.ByteArrayOutputStream();
        System.setOut(new java.io.PrintStream(printed, true));
        try {
            launch();
        } finally {
            System.setOut(out);
        }
        assertFalse(printed.toString().contains("allowAddSystem"));
        assertNotNull(treeItem("alpha"));
        assertNotNull(treeItem("docs"));
        assertNotNull(treeItem("pub"));
        assertNotNull(treeItem("public"));
        assertTrue(Util.allowDelete);
        assertTrue(Util.isHostDenied("gamma"));
        assertTrue(onEdt(() -> frame.isShowing()));
    }

    @Test
    void openingShareAndFolderListsThemAndRefreshReadsAgain() throws Exception {
        // Setting the length to 3,000,000,000 bytes gives a size above Integer.MAX_VALUE
        // (2,147,483,647), so the listing is checked with a size outside int range.
        try (java.io.RandomAccessFile big = new java.io.RandomAccessFile(new File(data, "beta/public/big.iso"), "rw")) {
            big.setLength(3000000000L);
        }
        launch();
        open("public");
        waitFor("the files of public", () -> listedFiles().contains("hello.txt") && listedFiles().contains("big.iso"));
        open("docs");
        waitFor("the files of docs", () -> listedFiles().equals(List.of("notes.txt", "readme.txt")));
        assertTrue(treeItem("archive") != null && treeItem("reports") != null);
        Files.write(new File(data, "alpha/docs/later.txt").toPath(), "new".getBytes());
        command("refresh");
        waitFor("docs read again", () -> listedFiles().contains("later.txt"));
        assertTrue(treeItem("archive") != null && treeItem("reports") != null && !showsDialogWith(" >= "));
        open("reports");
        waitFor("the files of reports", () -> listedFiles().equals(List.of("q1.txt")));

        // A file added inside the subfolder shows that refresh rereads the open folder: q2.txt
        // must appear next to q1.txt.
        Files.write(new File(data, "alpha/docs/reports/q2.txt").toPath(), "new".getBytes());
        command("refresh");
        waitFor("the new file", () -> listedFiles().equals(List.of("q1.txt", "q2.txt")));
    }

    @Test
    void aLongFileListScrollsToItsLastRows() throws Exception {
        // Forty files f10 to f49 plus the one file already in public give the 41 rows awaited
        // below.
        for (int i = 10; i < 50; i++) Files.write(new File(data, "beta/public/f" + i + ".txt").toPath(), "x".getBytes());
        launch();
        open("public");
        waitFor("the files of public", () -> listedFiles().size() == 41);
        java.awt.Scrollbar bar = onEdt(() -> Java1FilesTest.find((java.awt.Container) fileList(), java.awt.Scrollbar.class));
        // Waits until the scrollbar's maximum equals the row count and exceeds the visible amount,
        // that is, until the list is longer than its panel.
        waitFor("rows below the panel", () -> bar.getMaximum() == 41 && bar.getMaximum() > bar.getVisibleAmount());
        onEdt(() -> {
            // Scrolls to the last position, maximum minus visible amount, so the last rows are
            // shown.
            bar.setValue(bar.getMaximum() - bar.getVisibleAmount());
            return null;
        });
        int first = bar.getValue();
        // selectFiles aims at the y position of f10.txt's index; with the list scrolled, the row
        // hit must be the one at index first, so the selection must equal
        // listedFiles().get(first).
        selectFiles("f10.txt");
        assertEquals(List.of(listedFiles().get(first)), List.of(frame.getSelectedFiles()));
    }

    @Test
    void aShareTheServerCannotReadShowsAWarning() throws Exception {
        launch();
        // The share folder is renamed on disk after launch, so the client still shows docs while
        // the server can no longer read it.
        new File(data, "alpha/docs").renameTo(new File(data, "alpha/moved"));
        open("docs");
        dialogWith("no share docs on alpha");
        assertTrue(listedFiles().isEmpty());
    }

    @Test
    void menuItemsAndButtonsFollowTheSelection() throws Exception {
        launch();
        clickTree("Network Neighborhood", 1);
        assertTrue(onEdt(() -> frame.miAddMach.isEnabled() && !frame.miRemMach.isEnabled()));
        clickTree("beta", 1);
        assertTrue(onEdt(() -> frame.miRemMach.isEnabled() && frame.miAddShare.isEnabled() && frame.miEditHost.isEnabled()));
        assertFalse(onEdt(() -> frame.folderPanel.upload.isEnabled()));
        clickTree("public", 1);
        assertTrue(onEdt(() -> frame.miRemShare.isEnabled() && frame.miEditShare.isEnabled() && frame.folderPanel.upload.isEnabled()));
        clickTree("docs", 1);
        assertFalse(onEdt(() -> frame.miEditShare.isEnabled()));
        open("docs");
        waitFor("the files of docs", () -> listedFiles().size() == 2);
        selectFiles("notes.txt");
        assertTrue(onEdt(() -> frame.open.isEnabled() && frame.delete.isEnabled()));
    }

    @Test
    void listingChecksRefuseMalformedReplies() throws Exception {
        launch();
        // Each reply is a group of newline-separated lines (type, name, size, date); the expected
        // error is the resource message followed by the bad value, e.g. the size x.
        assertEquals(res("illegal_file_size") + "x", listingError("-\nf.txt\nx\n2026-01-01\n"));
        assertEquals(res("illegal_file_type") + "?", listingError("?\nf.txt\n1\n2026-01-01\n"));
        assertEquals(res("illegal_file_name") + " ", listingError("-\n \n1\n"));
        // A reply starting with ERROR: gives two joined warning texts instead of the server's own
        // message.
        assertEquals(res("applet_warning52") + res("applet_warning53"), listingError("ERROR: Session timed out\n"));
    }

    /** The error a share listing raises on this reply of a fake server. */
    private String listingError(String reply) throws Exception {
        // A one-element array lets the lambda keep the caught error text; it stays null when
        // expand returns normally, so a listing that parses yields null.
        String[] error = new String[1];
        withFakeServer(reply, () -> {
            try {
                // Goes through the applet's host and share objects instead of the tree, and
                // returns expand's result when no VMSException is thrown.
                return applet.getHood().getMachine("alpha").getVMS("docs").expand(true);
            } catch (VMSException e) {
                return error[0] = e.errorText;
            }
        });
        return error[0];
    }
}
