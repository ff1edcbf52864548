/*
 * Exercises the client's file jobs against a FileAccessServer that serves a temporary copy of the
 * sample data. Each test drives the UI through the harness helpers, then checks the outcome on
 * disk under data, in AppletLauncher.shownDocuments (the URLs the client asked to show), or in the
 * dialogs and lists it opens. Small helpers wrap the repeated dialog sequences for upload,
 * compress and search, and find returns the first component of a class in a container tree, depth
 * first.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.List;
import java.awt.TextArea;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipInputStream;

import org.junit.jupiter.api.Test;

import standin.AppletLauncher;

/** Java1 client: the file jobs against the stand-in server. */
class Java1FilesTest extends Java1Harness {

    /**
     * Server-side folder of the docs share on alpha; tests compare client results with the files
     * here.
     */
    File docs() {
        return new File(data, "alpha/docs");
    }

    /**
     * Waits for readme.txt to be listed so later selectFiles calls find their rows.
     */
    void openDocs() throws Exception {
        launch();
        open("docs");
        waitFor("the files of docs", () -> listedFiles().contains("readme.txt"));
    }

    /**
     * Keeps the URL up to the first space of a shown document string, dropping the rest such as
     * _blank, and reads its whole body; a string without a space makes substring throw.
     */
    static byte[] fetch(String shown) throws Exception {
        try (InputStream in = new URL(shown.substring(0, shown.indexOf(' '))).openStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    void openAndDownloadSelectedFilesGiveTheirBytes() throws Exception {
        openDocs();
        selectFiles("notes.txt", "readme.txt");
        command("open");
        // Opening two files must ask the launcher to show two documents, each a viewFile URL with
        // a _blank target.
        waitFor("two opened files", () -> AppletLauncher.shownDocuments.size() == 2);
        for (String shown : AppletLauncher.shownDocuments) {
            assertTrue(shown.contains("func=viewFile") && shown.endsWith("_blank"));
            // The order of the shown documents is not assumed; each URL's file name is taken from
            // its text.
            String name = shown.contains("notes.txt") ? "notes.txt" : "readme.txt";
            assertArrayEquals(Files.readAllBytes(new File(docs(), name).toPath()), fetch(shown));
        }
        // Cleared so the download check counts only its own document.
        AppletLauncher.shownDocuments.clear();
        selectFiles("notes.txt");
        command("download");
        waitFor("a downloaded file", () -> AppletLauncher.shownDocuments.size() == 1);
        assertTrue(AppletLauncher.shownDocuments.get(0).contains("func=downloadFile"));
        assertArrayEquals(Files.readAllBytes(new File(docs(), "notes.txt").toPath()), fetch(AppletLauncher.shownDocuments.get(0)));
    }

    @Test
    void downloadFolderCopiesEveryFileWithAStatus() throws Exception {
        // several files, so that their downloads set their statuses at the same time
        for (int i = 0; i < 8; i++) Files.write(new File(docs(), "file" + i + ".txt").toPath(), ("file " + i).getBytes());
        launch();
        clickTree("docs", 1);
        // downloadFolder answers the question and destination dialogs and returns the status
        // dialog checked below.
        Dialog d = downloadFolder();
        File out = temp.resolve("out").toFile();
        File copy = new File(out, "docs/notes.txt");
        // Copies land under out/docs, with the share's name as a subfolder of the chosen
        // destination.
        waitFor("the copied folder", () -> copy.length() > 0 && new File(out, "docs/readme.txt").length() > 0);
        assertArrayEquals(Files.readAllBytes(new File(docs(), "notes.txt").toPath()), Files.readAllBytes(copy.toPath()));
        java.util.List<String> rows = new ArrayList<>();
        // Expected status rows: one per plain file directly in docs, subfolders skipped, each name
        // followed by " (", the info6 text and " )".
        for (String name : docs().list()) if (new File(docs(), name).isFile()) rows.add(name + " (" + res("info6") + " )");
        waitFor("a status per file", () -> {
            // The inner onEdt calls the lookup directly, since waitFor already runs the condition
            // on the event thread.
            List list = (List) onEdt(() -> find(d, List.class));
            return list.getItemCount() == rows.size() && Arrays.asList(list.getItems()).containsAll(rows);
        });
    }

    @Test
    void downloadFolderOfASelectedFolderCopiesItsOwnFilesThenOffersToClose() throws Exception {
        Files.write(new File(docs(), "reports/notes.txt").toPath(), "report notes".getBytes());
        openDocs();
        clickTree("reports", 1);
        Dialog d = downloadFolder();
        File copy = temp.resolve("out").resolve("reports/notes.txt").toFile();
        // The finished state: the copy has bytes, the status list exists and the dialog shows a
        // visible button labelled with the enter text.
        waitFor("the button to close the finished download", () -> copy.length() > 0 && find(d, List.class) != null && button(d, res("enter")) != null);
        assertEquals("report notes", new String(Files.readAllBytes(copy.toPath())));
    }

    @Test
    void uploadRenamingTheExistingFileRenamesItInTheSelectedFolder() throws Exception {
        // notes.txt exists both in docs and in reports, so the test can tell which folder the
        // rename acted in.
        Files.write(new File(docs(), "reports/notes.txt").toPath(), "report notes".getBytes());
        File local = temp.resolve("notes.txt").toFile();
        Files.write(local.toPath(), "new notes".getBytes());
        openDocs();
        clickTree("reports", 1);
        upload(local, "notes.txt");
        // Choosing to rename the existing file opens a second dialog, with that choice as its
        // text, asking for the new name.
        press(dialogWith(res("upload_exists")), res("upload_rename_existing"));
        Dialog name = dialogWith(res("upload_rename_existing"));
        type(name, "old-notes.txt");
        press(name, res("enter"));
        File reports = new File(docs(), "reports");
        waitFor("the renamed report notes and the upload", () -> new File(reports, "old-notes.txt").isFile()
            && "new notes".equals(new String(Files.readAllBytes(new File(reports, "notes.txt").toPath()))));
        assertEquals("report notes", new String(Files.readAllBytes(new File(reports, "old-notes.txt").toPath())));
        // The share root's notes.txt is untouched and no old-notes.txt appears there, so the
        // upload and rename went to the selected subfolder.
        assertTrue(new File(docs(), "notes.txt").isFile() && !new File(docs(), "old-notes.txt").exists());
    }

    @Test
    void uploadPutsTheFileIntoTheOpenShareAndSettlesNameConflicts() throws Exception {
        File local = temp.resolve("upload.txt").toFile();
        Files.write(local.toPath(), "first".getBytes());
        openDocs();
        upload(local, "readme.txt");
        Dialog conflict = dialogWith(res("upload_exists"));
        // Overwrite replaces readme.txt with the uploaded content "first".
        press(conflict, res("upload_overwrite"));
        waitFor("the overwritten file", () -> "first".equals(new String(Files.readAllBytes(new File(docs(), "readme.txt").toPath()))));
        // Waits for the upload dialog to close before the next upload, so dialogWith does not
        // return the old dialog.
        waitFor("the upload dialog to close", () -> !showsDialogWith(res("uploadTitle")));

        upload(local, "notes.txt");
        press(dialogWith(res("upload_exists")), res("upload_new_name"));
        Dialog name = dialogWith(res("upload_new_name"));
        type(name, "other.txt");
        press(name, res("enter"));
        waitFor("the file under another name", () -> new File(docs(), "other.txt").isFile());
        // The new-name choice stores the upload as other.txt and leaves notes.txt as it was.
        assertFalse(new String(Files.readAllBytes(new File(docs(), "notes.txt").toPath())).equals("first"));

        upload(local, "notes.txt");
        press(dialogWith(res("upload_exists")), res("upload_rename_existing"));
        name = dialogWith(res("upload_rename_existing"));
        type(name, "old-notes.txt");
        press(name, res("enter"));
        // Rename-existing moves the old notes.txt aside and writes the upload under the original
        // name.
        waitFor("the renamed existing file", () -> new File(docs(), "old-notes.txt").isFile()
            && "first".equals(new String(Files.readAllBytes(new File(docs(), "notes.txt").toPath()))));
        waitFor("the listing", () -> listedFiles().contains("old-notes.txt"));
    }

    @Test
    void uploadRefusesAFileOverTheLimitAndUploadFileDialogChecksTheLocalFile() throws Exception {
        File local = temp.resolve("big.txt").toFile();
        Files.write(local.toPath(), "too big".getBytes());
        openDocs();
        // A limit of "0" must refuse this 7-byte file, and big.txt must not appear in docs.
        Util.uploadLimit = "0";
        upload(local, "big.txt");
        dialogWith(res("upload_limit_exceeded"));
        assertFalse(new File(docs(), "big.txt").exists());

        // A missing local path gets its own message while the upload dialog stays open; a
        // directory and a wildcard path are each refused with a separate warning.
        upload(new File(temp.toFile(), "missing.txt"), "m.txt");
        dialogWith("missing.txt does not exist.");
        assertTrue(showsDialogWith(res("uploadTitle")));
        upload(temp.toFile(), "dir");
        dialogWith(res("applet_warning47"));
        upload(new File(temp.toFile(), "*.txt"), "w.txt");
        dialogWith(res("applet_warning43"));
    }

    /**
     * Opens the upload dialog from the folder panel, fills the first text field with the local
     * path and the second with the name to store it as, then presses the store button; callers
     * deal with any dialog that follows.
     */
    void upload(File local, String as) throws Exception {
        panelCommand("upload");
        Dialog d = dialogWith(res("uploadTitle"));
        type(d, local.getPath(), as);
        press(d, res("storefile"));
    }

    @Test
    void newFolderIsMadeInTheOpenShare() throws Exception {
        openDocs();
        command("newfolder");
        Dialog d = dialogWith(res("folderTitle"));
        type(d, "made");
        press(d, res("enter"));
        // The folder must exist on disk and appear as a tree node.
        waitFor("the new folder", () -> new File(docs(), "made").isDirectory() && treeItem("made") != null);
    }

    @Test
    void renameOneFileRefusingANameThatExists() throws Exception {
        openDocs();
        selectFiles("notes.txt");
        command("rename");
        Dialog d = dialogWith(res("rename_dialog_title"));
        type(d, "readme.txt");
        press(d, res("enter"));
        // Renaming to a name that exists is refused with a dialog and leaves notes.txt in place;
        // the file is selected again before the second attempt.
        dialogWith(res("already_exists"));
        assertTrue(new File(docs(), "notes.txt").isFile());
        selectFiles("notes.txt");
        command("rename");
        d = dialogWith(res("rename_dialog_title"));
        type(d, "minutes.txt");
        press(d, res("enter"));
        waitFor("the renamed file", () -> new File(docs(), "minutes.txt").isFile() && listedFiles().contains("minutes.txt"));
        assertFalse(new File(docs(), "notes.txt").exists());
    }

    @Test
    void deleteSelectedFilesAfterConfirmation() throws Exception {
        openDocs();
        selectFiles("notes.txt", "readme.txt");
        command("delete");
        // Answering no leaves both files; the selection is made again before the second delete.
        press(dialogWith(res("delete_question")), res("cno"));
        assertTrue(new File(docs(), "notes.txt").exists());
        selectFiles("notes.txt", "readme.txt");
        command("delete");
        press(dialogWith(res("delete_question")), res("cyes"));
        waitFor("both deleted", () -> !new File(docs(), "notes.txt").exists() && !new File(docs(), "readme.txt").exists());
        waitFor("the listing", () -> listedFiles().isEmpty());
    }

    @Test
    void compressToZipAndGzAskingBeforeOverwriting() throws Exception {
        openDocs();
        selectFiles("notes.txt", "readme.txt");
        compress("zip");
        File zip = new File(docs(), "readme.txt.zip");
        // Zipping two files makes one archive per file, named after it with .zip added.
        waitFor("the zip archives listed", () -> listedFiles().contains("readme.txt.zip") && listedFiles().contains("notes.txt.zip"));
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip.toPath()))) {
            // The archive holds the file under its plain name with the same bytes.
            assertEquals("readme.txt", in.getNextEntry().getName());
            assertArrayEquals(Files.readAllBytes(new File(docs(), "readme.txt").toPath()), in.readAllBytes());
        }
        dialogWith(res("info9"));
        selectFiles("readme.txt");
        compress("gz");
        File gz = new File(docs(), "readme.txt.gz");
        waitFor("the gz archive listed", () -> listedFiles().contains("readme.txt.gz"));
        try (InputStream in = new GZIPInputStream(Files.newInputStream(gz.toPath()))) {
            assertArrayEquals(Files.readAllBytes(new File(docs(), "readme.txt").toPath()), in.readAllBytes());
        }
        long made = gz.lastModified();
        Files.write(new File(docs(), "readme.txt").toPath(), "changed".getBytes());
        selectFiles("readme.txt");
        compress("gz");
        // An existing readme.txt.gz makes the client ask before overwriting; yes replaces it with
        // the changed content.
        press(dialogWith(res("overwrite")), res("cyes"));
        // Polls by decompressing; a partly written archive throws, which counts as not yet done.
        waitFor("the rewritten archive", () -> {
            try (InputStream in = new GZIPInputStream(Files.newInputStream(gz.toPath()))) {
                return "changed".equals(new String(in.readAllBytes()));
            } catch (Exception e) {
                return false;
            }
        });
    }

    /**
     * Component 1 of the compress dialog is cast to a container of checkboxes; the box whose label
     * equals format is ticked and the others are left as they are.
     */
    void compress(String format) throws Exception {
        command("compress");
        Dialog d = dialogWith(res("compressLabel"));
        onEdt(() -> {
            for (Component c : ((Container) d.getComponent(1)).getComponents()) {
                if (((Checkbox) c).getLabel().equals(format)) ((Checkbox) c).setState(true);
            }
            return null;
        });
        press(d, res("enter"));
    }

    @Test
    void mailSelectedFilesWritesTheMessageWithAttachments() throws Exception {
        openDocs();
        selectFiles("notes.txt", "readme.txt");
        command("mail");
        Dialog d = dialogWith(res("mailMultiTitle"));
        // Values fill the dialog's text fields in order; the empty last value still sets that
        // field to empty, whereas null would leave it unchanged.
        type(d, "demo@example.com", "boss@example.com", "cc@example.com", "Notes", "demo@example.com", "");
        onEdt(() -> {
            find(d, TextArea.class).setText("See attached.");
            return null;
        });
        press(d, res("enter"));
        File outbox = new File(data, "outbox");
        // The message is awaited as the only file in data/outbox.
        waitFor("the message", () -> outbox.list() != null && outbox.list().length == 1);
        String mail = new String(Files.readAllBytes(outbox.listFiles()[0].toPath()));
        assertTrue(mail.contains("To: boss@example.com") && mail.contains("Subject: Notes") && mail.contains("See attached."));
        // Both attachments are checked through their filename parameters in the message text.
        assertTrue(mail.contains("filename=\"notes.txt\"") && mail.contains("filename=\"readme.txt\""));
    }

    @Test
    void searchAShareAndAFolderThenOpenAResult() throws Exception {
        launch();
        clickTree("docs", 1);
        List results = search("*.txt");
        // A share-wide search also lists matches in subfolders, as paths from the share root, in
        // this order.
        assertEquals(java.util.List.of("/docs/archive/old.txt", "/docs/notes.txt", "/docs/readme.txt", "/docs/reports/q1.txt"), java.util.List.of(results.getItems()));
        onEdt(() -> {
            // Selecting row 3 and firing an action event on the List, as a double click does in
            // AWT, opens /docs/reports/q1.txt.
            results.select(3);
            results.dispatchEvent(new ActionEvent(results, ActionEvent.ACTION_PERFORMED, results.getItem(3)));
            return null;
        });
        waitFor("the opened result", () -> AppletLauncher.shownDocuments.size() == 1);
        assertArrayEquals(Files.readAllBytes(new File(docs(), "reports/q1.txt").toPath()), fetch(AppletLauncher.shownDocuments.get(0)));
        onEdt(() -> {
            // Hiding the results frame keeps the next search from finding this frame, since search
            // takes the first showing frame with that title.
            results.getParent().setVisible(false);
            return null;
        });
        open("docs");
        waitFor("the folders of docs", () -> treeItem("reports") != null);
        clickTree("reports", 1);
        // Searching from the reports folder with q?.* must return only q1.txt, so the search stays
        // inside the selected folder.
        List q1 = search("q?.*");
        assertEquals(java.util.List.of("/docs/reports/q1.txt"), java.util.List.of(q1.getItems()));
        // Points NetFile at port 1 on the loopback address so opening the result cannot reach the
        // server and must show the communication error dialog.
        Util.NetFileURL = "http://127.0.0.1:1/NetFile";
        onEdt(() -> {
            q1.select(0);
            q1.dispatchEvent(new ActionEvent(q1, ActionEvent.ACTION_PERFORMED, q1.getItem(0)));
            return null;
        });
        dialogWith(res("error_in_communication_to_server"));
    }

    /**
     * Runs search from the folder panel with the pattern, then waits for a showing frame titled
     * with the search_results text whose List has at least one row; an empty result never ends the
     * wait except by timeout.
     */
    List search(String pattern) throws Exception {
        panelCommand("search");
        Dialog d = dialogWith(res("searchLabel"));
        type(d, pattern);
        press(d, res("enter"));
        List[] list = new List[1];
        waitFor("the results", () -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof Frame && w.isShowing() && res("search_results").equals(((Frame) w).getTitle())) {
                    list[0] = find((Container) w, List.class);
                    // Returns after the first frame with that title, whether or not it has rows
                    // yet; a later poll checks again.
                    return list[0].getItemCount() > 0;
                }
            }
            return false;
        });
        return list[0];
    }

    /**
     * Depth first over children in order, testing each child before its descendants; returns the
     * first instance of type, or null.
     */
    static <T> T find(Container c, Class<T> type) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) return type.cast(child);
            if (child instanceof Container) {
                T t = find((Container) child, type);
                if (t != null) return t;
            }
        }
        return null;
    }
}
