/*
 * Tests refresh, the tool bar toggle and exit, and how folder listings update the tree. One test
 * routes the client through a local HttpServer that counts requests of type 902, then passes each
 * body on to the harness server. This shows that a folder without subfolders is listed once.
 * Another test gives setFolders a tree node that a refresh has already replaced, and checks that
 * the visible tree does not change.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.portal.netfile.transport.NetFileRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.Properties;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.Test;

import standin.AppletLauncher;

/** Java2 client: refresh, tool bar and exit; listings that keep the tree. */
class Java2ViewTest extends Java2Harness {

    @Test
    void refreshOnTheToolBarListsTheSelectedFolderAgain() throws Exception {
        launch2();
        expand("alpha");
        select("docs");
        waitFor("the files of docs", () -> tableFiles().size() == 2);
        // The file is written straight to the data directory, so only a new listing can show it.
        Files.write(new File(data, "alpha/docs/later.txt").toPath(), "x".getBytes());
        // The refresh button is found by its label inside the tool bar.
        AbstractButton refresh = onEdt(() -> swingButton(frame2.getNetFileToolBar(), s("menu.view.refresh")));
        click(refresh);
        waitFor("the new file listed", () -> tableFiles().contains("later.txt"));
    }

    @Test
    void toolBarItemHidesAndShowsTheToolBar() throws Exception {
        launch2();
        // The same item first hides the tool bar and then shows it again.
        click(frame2.getViewMenuHierarchy().getViewToolBarMenuItem());
        waitFor("the tool bar hidden", () -> !frame2.getNetFileToolBar().isVisible());
        click(frame2.getViewMenuHierarchy().getViewToolBarMenuItem());
        waitFor("the tool bar shown", () -> frame2.getNetFileToolBar().isVisible());
    }

    @Test
    void exitClosesTheWindowAndShowsTheExitPage() throws Exception {
        Properties p = parameters2();
        // exitURL is the page shown on exit, opened in the _self target.
        p.setProperty("exitURL", "http://127.0.0.1:" + port + "/bye.html");
        launch2(p);
        click(frame2.getSystemMenuHierarchy().getExitMenuItem());
        waitFor("the exit page", () -> AppletLauncher.shownDocuments.equals(List.of("http://127.0.0.1:" + port + "/bye.html _self")));
        assertFalse(frame2.isShowing());
    }

    @Test
    void aFolderWithoutSubfoldersIsListedOnce() throws Exception {
        AtomicInteger listings = new AtomicInteger();
        // Port 0 lets the system choose a free port, which is read back below for NetFileURL.
        com.sun.net.httpserver.HttpServer proxy = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        proxy.createContext("/", x -> {
            // The whole body is read before it is decoded, so the same bytes can be forwarded
            // unchanged.
            byte[] body = x.getRequestBody().readAllBytes();
            try (ObjectInputStream in = new ObjectInputStream(new java.io.ByteArrayInputStream(body))) {
                if (((NetFileRequest) in.readObject()).getNetFileRequestType() == 902) listings.incrementAndGet();
            } catch (ClassNotFoundException e) {
                throw new java.io.IOException(e);
            }
            // Each request goes on to the harness server's NetFileJava2 path, and its reply is
            // copied back with status 200 and its exact length.
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/NetFileJava2").openConnection();
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body);
            }
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            try (InputStream in = c.getInputStream()) {
                in.transferTo(reply);
            }
            x.sendResponseHeaders(200, reply.size());
            x.getResponseBody().write(reply.toByteArray());
            x.close();
        });
        proxy.start();
        try {
            Properties p = parameters2();
            p.setProperty("NetFileURL", "http://127.0.0.1:" + proxy.getAddress().getPort() + "/");
            launch2(p);
            expand("alpha");
            select("docs");
            waitFor("reports in the tree", () -> treeShows("reports"));
            // The count is reset after docs and its folders are shown, so only requests made after
            // selecting reports count.
            listings.set(0);
            select("reports");
            waitFor("the files of reports", () -> tableFiles().equals(List.of("q1.txt")));
            // The pause gives any second request time to arrive before the count is checked.
            Thread.sleep(500);
            assertEquals(1, listings.get());
        } finally {
            proxy.stop(0);
        }
    }

    @Test
    void aLateListingOfAFolderNoLongerInTheTreeChangesNothing() throws Exception {
        launch2();
        expand("alpha");
        select("docs");
        waitFor("reports in the tree", () -> treeShows("reports"));
        // reports is the second child of docs. The node is kept so it can be fed a listing after
        // the refresh has replaced it.
        DefaultMutableTreeNode reports = onEdt(() -> (DefaultMutableTreeNode) selectedTreeNode().getChildAt(1));
        click(frame2.getViewMenuHierarchy().getViewRefreshMenuItem());
        // A different object at index 1 proves the refresh built new child nodes.
        waitFor("docs listed again", () -> selectedTreeNode().getChildCount() == 2 && selectedTreeNode().getChildAt(1) != reports);
        onEdt(() -> {
            // Listing one entry into the detached node must leave docs, beta and reports in the
            // visible tree.
            Vector<Vector<String>> entries = new Vector<>(List.of(new Vector<>(List.of("d", "old", "0", ""))));
            frame2.getNetFileTree().setFolders(reports, entries);
            return null;
        });
        assertTrue(treeShows("docs") && treeShows("beta") && treeShows("reports"));
    }

    @Test
    void addShareNamesTheEmptyUserIdField() throws Exception {
        // Blanking machine_user_name leaves the add-share user id empty, and saving with it empty
        // is refused with the message naming that field.
        Files.write(new File(data, "settings/demo.txt").toPath(),
            new String(Files.readAllBytes(new File(data, "settings/demo.txt").toPath())).replace("machine_user_name=demo", "machine_user_name=").getBytes());
        launch2();
        select("alpha");
        click(frame2.getSystemMenuHierarchy().getAddShareMenuItem());
        JDialog d = swingDialog(s("nasd.1"));
        typeSwing(d, "pub", "");
        pressSwing(d, s("common.1"));
        swingDialog(frame2.getI18NBucketValue("common.7", s("nhd.3")));
    }
}
