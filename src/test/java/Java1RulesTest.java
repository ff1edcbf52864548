/*
 * Checks the request fields and reply handling behind the Java1 file jobs on RPFile, plus two
 * folder cases against the real data. withFakeServer runs a job, gives it the canned reply text
 * and returns the request Hashtable that was sent. openDocs launches the client and opens docs so
 * that notes() can look up notes.txt in the frame.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;

/** The rules the Java1 file jobs rest on: request forms, reply parsing and folder naming. */
class Java1RulesTest extends Java1Harness {

    RPFile notes() {
        return frame.getRPFile("notes.txt");
    }

    void openDocs() throws Exception {
        launch();
        open("docs");
        waitFor("the files of docs", () -> listedFiles().contains("notes.txt"));
    }

    @Test
    void fileListsAreSentInTheServersForms() throws Exception {
        openDocs();
        // The target "docs:notes.txt*,readme.txt" is sent without the share prefix, with a star
        // after each name, so readme.txt gains one; dir is the share root / and VMS is the share
        // name.
        Hashtable<?, ?> sent = withFakeServer("done\n", () -> {
            notes().deleteFile(frame, "docs:notes.txt*,readme.txt");
            return null;
        });
        assertEquals("deleteFile", sent.get("func"));
        assertEquals("notes.txt*,readme.txt*", sent.get("filename"));
        assertEquals("/", sent.get("dir"));
        assertEquals("docs", sent.get("VMS"));
        sent = withFakeServer("sent\n", () -> {
            notes().mailFile(frame, "a@x", "b@x", "", "s", "", "", "m", "");
            return null;
        });
        assertEquals("notes.txt*,", sent.get("filename"));
        assertEquals("b@x", sent.get("toname"));
        // tokenize drops the empty piece between the two newlines, leaving two tokens.
        assertEquals(java.util.List.of("a", "b"), java.util.List.of(notes().tokenize("a\n\nb\n", "\n")));
    }

    @Test
    void existenceRepliesAreReadAsYesNoOrError() throws Exception {
        openDocs();
        Hashtable<Object, Object> request = new Hashtable<>();
        boolean[] exists = new boolean[2];
        // A YES on the second line still makes the answer true, while a lone NO gives false.
        withFakeServer("NO\nYES\n", () -> exists[0] = notes().targetFileExists(frame, request));
        withFakeServer("NO\n", () -> exists[1] = notes().targetFileExists(frame, request));
        assertTrue(exists[0]);
        assertFalse(exists[1]);
        Exception e = assertThrows(Exception.class, () -> withFakeServer("ERROR:disk gone\n", () -> notes().targetFileExists(frame, request)));
        // An ERROR reply becomes an exception whose message is the text after ERROR, colon kept.
        // mailFile raises RPException with that same text in errorText, leading space kept.
        assertEquals(":disk gone", e.getMessage());
        RPException mailError = assertThrows(RPException.class, () -> withFakeServer("ERROR: no relay\n", () -> {
            notes().mailFile(frame, "a@x", "b@x", "", "s", "", "", "m", "");
            return null;
        }));
        assertEquals(": no relay", mailError.errorText);
    }

    @Test
    void aDownloadedFolderIsNamedAfterItsLastPart() throws Exception {
        // The nested folder is downloaded into out under its last path part alone, so the copy is
        // found at 2024/q2.txt.
        new File(data, "alpha/docs/reports/2024").mkdir();
        java.nio.file.Files.write(new File(data, "alpha/docs/reports/2024/q2.txt").toPath(), "q2".getBytes());
        launch();
        open("docs");
        waitFor("reports in the tree", () -> treeItem("reports") != null);
        open("reports");
        waitFor("2024 in the tree", () -> treeItem("2024") != null);
        clickTree("2024", 1);
        downloadFolder();
        File out = temp.resolve("out").toFile();
        waitFor("the copied file", () -> new File(out, "2024/q2.txt").length() > 0);
    }

    @Test
    void aDirectoryTheServerCannotReadWarnsAndShowsClosed() throws Exception {
        launch();
        open("docs");
        waitFor("reports in the tree", () -> treeItem("reports") != null);
        // The folder is renamed on disk after it was listed, so opening reports finds no folder
        // behind it. The warning names it and the row is then drawn with image 1.
        new File(data, "alpha/docs/reports").renameTo(new File(data, "alpha/docs/moved"));
        open("reports");
        dialogWith("cannot read reports");
        assertEquals(1, treeItem("reports").getImage());
    }
}
