/*
 * Runs the file and tools menu jobs of the Java2 client on the docs share of alpha, checking both
 * the dialogs and the files on disk under data. openDocs brings the table to its two files,
 * selectFiles sets the table selection by name, and answer fills in and confirms a question
 * dialog. Menu items are pressed through click, so the modal dialogs they open do not block the
 * test thread. Opened and downloaded files arrive as shown documents on AppletLauncher; their URLs
 * are fetched and the bytes compared with the disk.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipInputStream;

import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JTextArea;

import org.junit.jupiter.api.Test;

import standin.AppletLauncher;

/** Java2 client: the file jobs against the stand-in server. */
class Java2FilesTest extends Java2Harness {

    File docs() {
        return new File(data, "alpha/docs");
    }

    /**
     * Expanding alpha and selecting docs fills the table; it counts as ready once it has exactly
     * two rows, notes.txt and readme.txt.
     */
    void openDocs() throws Exception {
        launch2();
        expand("alpha");
        select("docs");
        waitFor("the files of docs", () -> tableFiles().size() == 2);
    }

    /**
     * Clears the selection, then adds one row per name. A name not in the table gives index -1,
     * which addRowSelectionInterval rejects with an exception, so each name must be listed.
     */
    void selectFiles(String... names) throws Exception {
        onEdt(() -> {
            frame2.getNetFileTable().clearSelection();
            List<String> files = tableFiles();
            for (String name : names) {
                int row = files.indexOf(name);
                frame2.getNetFileTable().addRowSelectionInterval(row, row);
            }
            return null;
        });
    }

    /** Answers the question dialog with these words: the text typed (null keeps it), then the button. */
    void answer(String words, String text, String button) throws Exception {
        // The text goes into the first field of the dialog before the button is pressed.
        JDialog d = swingDialog(words);
        if (text != null) typeSwing(d, text);
        pressSwing(d, button);
    }

    @Test
    void newFolderRefusesAnEmptyOrTakenNameAndListsTheNewOne() throws Exception {
        openDocs();
        click(frame2.getFileMenuHierarchy().getNewFolderMenuItem());
        // A single space counts as an empty name and brings the common.7 message built from nnf.2.
        // An existing name such as reports brings common.9. Both are closed with common.1 before
        // the next try.
        answer(s("nnf.1"), " ", s("common.1"));
        pressSwing(swingDialog(frame2.getI18NBucketValue("common.7", s("nnf.2"))), s("common.1"));
        click(frame2.getFileMenuHierarchy().getNewFolderMenuItem());
        answer(s("nnf.1"), "reports", s("common.1"));
        pressSwing(swingDialog(frame2.getI18NBucketValue("common.9", "reports")), s("common.1"));
        click(frame2.getFileMenuHierarchy().getNewFolderMenuItem());
        answer(s("nnf.1"), "made", s("common.1"));
        waitFor("the new folder in the tree", () -> treeShows("made"));
        assertTrue(new File(docs(), "made").isDirectory());
    }

    @Test
    void renameOneFileRefusingATakenName() throws Exception {
        openDocs();
        selectFiles("notes.txt");
        click(frame2.getFileMenuHierarchy().getRenameMenuItem());
        // Renaming to readme.txt, which already exists, is refused with common.9, and the
        // selection is set again before the second try.
        answer(s("nrn.1"), "readme.txt", s("common.1"));
        pressSwing(swingDialog(frame2.getI18NBucketValue("common.9", "readme.txt")), s("common.1"));
        selectFiles("notes.txt");
        click(frame2.getFileMenuHierarchy().getRenameMenuItem());
        answer(s("nrn.1"), "minutes.txt", s("common.1"));
        // The list is compared in table order, so minutes.txt must come before readme.txt.
        waitFor("the new name listed", () -> tableFiles().equals(List.of("minutes.txt", "readme.txt")));
        assertFalse(new File(docs(), "notes.txt").exists());
    }

    @Test
    void deleteSelectedFilesAfterConfirmation() throws Exception {
        openDocs();
        selectFiles("notes.txt", "readme.txt");
        click(frame2.getFileMenuHierarchy().getDeleteMenuItem());
        // The confirmation names both files joined by a comma and a space. Answering no must leave
        // them on disk, and the same selection is used again for the yes run.
        pressSwing(swingDialog(frame2.getI18NBucketValue("ndl.1", "notes.txt, readme.txt")), Java2SystemsTest.no());
        assertTrue(new File(docs(), "notes.txt").exists());
        click(frame2.getFileMenuHierarchy().getDeleteMenuItem());
        pressSwing(swingDialog(frame2.getI18NBucketValue("ndl.1", "notes.txt, readme.txt")), Java2SystemsTest.yes());
        waitFor("no files listed", () -> tableFiles().isEmpty());
        assertFalse(new File(docs(), "notes.txt").exists() || new File(docs(), "readme.txt").exists());
    }

    @Test
    void openAndDownloadShowTheFilesPages() throws Exception {
        openDocs();
        selectFiles("notes.txt", "readme.txt");
        click(frame2.getFileMenuHierarchy().getOpenMenuItem());
        waitFor("two opened files", () -> AppletLauncher.shownDocuments.size() == 2);
        for (String shown : AppletLauncher.shownDocuments) {
            assertTrue(shown.contains("func=viewFile") && shown.endsWith(" _blank"));
            String name = shown.contains("notes.txt") ? "notes.txt" : "readme.txt";
            assertArrayEquals(Files.readAllBytes(new File(docs(), name).toPath()), Java1FilesTest.fetch(shown));
        }
        // The shown list is cleared so that the download count starts from zero.
        AppletLauncher.shownDocuments.clear();
        selectFiles("readme.txt");
        click(frame2.getFileMenuHierarchy().getDownloadMenuItem());
        waitFor("a downloaded file", () -> AppletLauncher.shownDocuments.size() == 1);
        assertTrue(AppletLauncher.shownDocuments.get(0).contains("func=downloadFile"));
        assertArrayEquals(Files.readAllBytes(new File(docs(), "readme.txt").toPath()), Java1FilesTest.fetch(AppletLauncher.shownDocuments.get(0)));
    }

    @Test
    void downloadFolderCopiesEachFileWithAStatusAndRefusesBadLocalFolders() throws Exception {
        openDocs();
        File out = temp.resolve("out").toFile();
        click(frame2.getFileMenuHierarchy().getDownloadFolderMenuItem());
        answer(frame2.getI18NBucketValue("ndf.2", "docs"), out.getPath(), s("common.1"));
        pressSwing(swingDialog(frame2.getI18NBucketValue("ndf.3", out.getPath())), s("common.1"));
        out.mkdir();
        click(frame2.getFileMenuHierarchy().getDownloadFolderMenuItem());
        answer(frame2.getI18NBucketValue("ndf.2", "docs"), out.getPath(), s("common.1"));
        List<JList> lists = new ArrayList<>();
        // Only showing non-modal dialogs are searched, which keeps the modal question dialogs out
        // of the lookup for the status list.
        waitFor("the status window", () -> {
            for (java.awt.Window w : java.awt.Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing() && !((JDialog) w).isModal()) Java2JobsTest.collect((JDialog) w, JList.class, lists);
            }
            return !lists.isEmpty();
        });
        JList<?> status = lists.get(0);
        waitFor("a status per file", () -> status.getModel().getSize() == 2
            && status.getModel().getElementAt(0).equals(frame2.getI18NBucketValue("ndf.5", "notes.txt"))
            && status.getModel().getElementAt(1).equals(frame2.getI18NBucketValue("ndf.5", "readme.txt")));
        assertArrayEquals(Files.readAllBytes(new File(docs(), "notes.txt").toPath()), Files.readAllBytes(new File(out, "docs/notes.txt").toPath()));
        click(frame2.getFileMenuHierarchy().getDownloadFolderMenuItem());
        answer(frame2.getI18NBucketValue("ndf.2", "docs"), out.getPath(), s("common.1"));
        swingDialog(frame2.getI18NBucketValue("common.9", new File(out, "docs").getPath()));
    }

    @Test
    void compressToZipAndGzAskingBeforeOverwriting() throws Exception {
        openDocs();
        selectFiles("notes.txt", "readme.txt");
        click(frame2.getToolsMenuHierarchy().getCompressMenuItem());
        pressSwing(swingDialog(s("ncp.1")), "zip");
        waitFor("the zip archives listed", () -> tableFiles().containsAll(List.of("notes.txt.zip", "readme.txt.zip")));
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(new File(docs(), "readme.txt.zip").toPath()))) {
            assertEquals("readme.txt", in.getNextEntry().getName());
        }
        selectFiles("readme.txt");
        click(frame2.getToolsMenuHierarchy().getCompressMenuItem());
        pressSwing(swingDialog(s("ncp.1")), "gz");
        waitFor("the gz archive listed", () -> tableFiles().contains("readme.txt.gz"));
        Files.write(new File(docs(), "readme.txt").toPath(), "changed".getBytes());
        File gz = new File(docs(), "readme.txt.gz");
        selectFiles("readme.txt");
        click(frame2.getToolsMenuHierarchy().getCompressMenuItem());
        pressSwing(swingDialog(s("ncp.1")), "gz");
        pressSwing(swingDialog(frame2.getI18NBucketValue("ncp.3", "readme.txt.gz")), Java2SystemsTest.no());
        // After no there is nothing to wait for, so a fixed pause gives a write time to happen
        // before the archive is read.
        Thread.sleep(300);
        try (GZIPInputStream in = new GZIPInputStream(Files.newInputStream(gz.toPath()))) {
            assertFalse("changed".equals(new String(in.readAllBytes())));
        }
        selectFiles("readme.txt");
        click(frame2.getToolsMenuHierarchy().getCompressMenuItem());
        pressSwing(swingDialog(s("ncp.1")), "gz");
        pressSwing(swingDialog(frame2.getI18NBucketValue("ncp.3", "readme.txt.gz")), Java2SystemsTest.yes());
        waitFor("the rewritten archive", () -> {
            try (GZIPInputStream in = new GZIPInputStream(Files.newInputStream(gz.toPath()))) {
                return "changed".equals(new String(in.readAllBytes()));
            } catch (Exception e) {
                return false;
            }
        });
    }

    @Test
    void mailSelectedFilesNeedsARecipientAndWritesTheMessage() throws Exception {
        openDocs();
        selectFiles("notes.txt", "readme.txt");
        click(frame2.getToolsMenuHierarchy().getMailMenuItem());
        JDialog d = swingDialog(s("nml.1"));
        assertEquals("demo@example.com", fieldsOf(d).get(0).getText());
        pressSwing(d, s("common.1"));
        pressSwing(swingDialog(frame2.getI18NBucketValue("common.7", s("nml.3"))), s("common.1"));
        typeSwing(d, null, "boss@example.com", "cc@example.com", "", "", "Notes");
        onEdt(() -> {
            Java2JobsTest.find(d, JTextArea.class, 0).setText("See attached.");
            return null;
        });
        pressSwing(d, s("common.1"));
        swingDialog("Mail sent to boss@example.com");
        File outbox = new File(data, "outbox");
        // listFiles()[0] takes the only message expected in outbox.
        String mail = new String(Files.readAllBytes(outbox.listFiles()[0].toPath()));
        assertTrue(mail.contains("From: demo@example.com") && mail.contains("To: boss@example.com") && mail.contains("Cc: cc@example.com")
            && mail.contains("Subject: Notes") && mail.contains("See attached."));
        assertTrue(mail.contains("filename=\"notes.txt\"") && mail.contains("filename=\"readme.txt\""));
    }

    @Test
    void searchListsTheMatchesAndOpensOne() throws Exception {
        openDocs();
        click(frame2.getToolsMenuHierarchy().getSearchMenuItem());
        answer(s("nsr.1"), "", s("common.1"));
        pressSwing(swingDialog(frame2.getI18NBucketValue("common.7", s("nsr.2"))), s("common.1"));
        click(frame2.getToolsMenuHierarchy().getSearchMenuItem());
        answer(s("nsr.1"), "*.txt", s("common.1"));
        JDialog results = swingDialog(s("nsr.3"));
        JList<?> list = onEdt(() -> Java2JobsTest.find(results, JList.class, 0));
        List<Object> found = onEdt(() -> {
            List<Object> l = new ArrayList<>();
            for (int i = 0; i < list.getModel().getSize(); i++) l.add(list.getModel().getElementAt(i));
            return l;
        });
        assertEquals(List.of("/archive/old.txt", "/notes.txt", "/readme.txt", "/reports/q1.txt"), found);
        onEdt(() -> {
            list.setSelectedIndex(3);
            return null;
        });
        pressSwing(results, s("nsr.4"));
        waitFor("the opened result", () -> AppletLauncher.shownDocuments.size() == 1);
        assertArrayEquals(Files.readAllBytes(new File(docs(), "reports/q1.txt").toPath()), Java1FilesTest.fetch(AppletLauncher.shownDocuments.get(0)));
    }
}
