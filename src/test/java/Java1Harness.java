/*
 * Shared base for the Java1 client tests: before each test it copies stubs/sample-data into a
 * JUnit temporary folder and starts a FileAccessServer on a free port, and launch then starts the
 * rp applet through AppletLauncher with parameters pointing at that port. Helpers drive AWT by
 * dispatching synthetic mouse and action events on the event thread through onEdt, and waitFor
 * polls state every 50 ms for up to 15 s. Tree and list rows are hit by computing y positions from
 * row indexes, and some private fields are read through reflection. After each test it waits for
 * the client's worker threads, disposes every window and stops the server.
 */
import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Label;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.stream.Stream;

import ob.tree.TreeBase;
import ob.tree.TreeItem;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;
import standin.AppletLauncher;
import standin.FileAccessServer;

/** Starts the stand-in server on a copy of the sample data and the Java1 client through the launcher. */
abstract class Java1Harness {

    @TempDir
    Path temp;
    /**
     * The copy the server serves; tests change files here to change what the client sees.
     */
    File data;
    FileAccessServer server;
    /**
     * The port the server picked; every URL in parameters uses it, so launch must follow
     * startServer.
     */
    int port;
    /**
     * The launched client, set by launch.
     */
    rp applet;
    FileFrame frame;

    @BeforeEach
    void startServer() throws Exception {
        data = temp.resolve("data").toFile();
        // Both paths are relative to the working directory the tests run in.
        copy(new File("stubs/sample-data").toPath(), data.toPath());
        server = new FileAccessServer(data, new File("stubs/codebase"));
        // Starting on port 0 lets the server pick a free port, which start returns.
        port = server.start(0);
        // shownDocuments is static, so counts from an earlier test would otherwise carry over.
        AppletLauncher.shownDocuments.clear();
    }

    /** The clients' worker threads, which change the window off the event thread. */
    private static final java.util.regex.Pattern WORKER =
        java.util.regex.Pattern.compile("datadialog|searchdialog|fileupload|newfolderdialog|compress|upload|listFolder|command|Thread-\\d+");

    @AfterEach
    void stop() throws Exception {
        // disposing a window while a worker still changes it would deadlock on the window's locks
        long end = System.currentTimeMillis() + 15000;
        // Waits at most 15 s for every matching live thread to end; after the deadline the windows
        // are disposed anyway.
        while (System.currentTimeMillis() < end
               && Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.isAlive() && WORKER.matcher(t.getName()).matches())) {
            Thread.sleep(50);
        }
        onEdt(() -> {
            // Every window, including dialogs and result frames left open by the test, is disposed
            // on the event thread.
            for (Window w : Window.getWindows()) w.dispose();
            return null;
        });
        server.stop();
    }

    /**
     * Files.walk visits a directory before its entries, so each directory exists before files are
     * copied into it; the relative path is resolved as a string so the source and target may be
     * different file systems. Files.copy fails if a target already exists.
     */
    static void copy(Path from, Path to) throws Exception {
        try (Stream<Path> paths = Files.walk(from)) {
            for (Path p : (Iterable<Path>) paths::iterator) {
                Path target = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) Files.createDirectories(target);
                else Files.copy(p, target);
            }
        }
    }

    Properties parameters() {
        Properties p = new Properties();
        p.setProperty("NetFileURL", "http://127.0.0.1:" + port + "/NetFile");
        p.setProperty("uploadURL", "http://127.0.0.1:" + port + "/upload");
        p.setProperty("OpenFileURL", "OpenFileURL");
        p.setProperty("helpURL", "http://127.0.0.1:" + port + "/help.html");
        p.setProperty("locale", "en_US");
        p.setProperty("username", "demo");
        p.setProperty("usersessionid", "demo");
        p.setProperty("nfid", "demo");
        return p;
    }

    void launch() throws Exception {
        // The applet is created on the event thread; the cast to rp matches the class name passed
        // to the launcher.
        applet = (rp) onEdt(() -> AppletLauncher.launch("rp", parameters(), new URL("http://127.0.0.1:" + port + "/")));
        frame = applet.getFrame();
    }

    /**
     * Runs the callable on the event thread and waits for it, calling it directly when already
     * there because invokeAndWait may not be called from the event thread. The result and any
     * exception cross threads in one-element arrays; an exception thrown by the callable is
     * rethrown to the caller.
     */
    static <T> T onEdt(Callable<T> c) throws Exception {
        if (EventQueue.isDispatchThread()) return c.call();
        Object[] result = new Object[1];
        Exception[] failure = new Exception[1];
        EventQueue.invokeAndWait(() -> {
            try {
                result[0] = c.call();
            } catch (Exception e) {
                failure[0] = e;
            }
        });
        if (failure[0] != null) throw failure[0];
        @SuppressWarnings("unchecked") T t = (T) result[0];
        return t;
    }

    /**
     * Checks the condition on the event thread every 50 ms until it is true or 15 s pass, then
     * fails with an AssertionError naming what; a condition that throws ends the wait at once with
     * that exception.
     */
    static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            if (onEdt(condition)) return;
            Thread.sleep(50);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** Runs a menu or button command of the frame. */
    void command(String cmd) throws Exception {
        onEdt(() -> {
            // The event goes straight to the frame's actionPerformed with cmd as its action
            // command, without clicking any menu item or button.
            frame.actionPerformed(new ActionEvent(frame, ActionEvent.ACTION_PERFORMED, cmd));
            return null;
        });
    }

    /** Runs a button command of the folder panel (download folder, upload, search). */
    void panelCommand(String cmd) throws Exception {
        onEdt(() -> {
            frame.folderPanel.actionPerformed(new ActionEvent(frame.folderPanel, ActionEvent.ACTION_PERFORMED, cmd));
            return null;
        });
    }

    /** Downloads the selected share or folder into a new local folder "out"; returns the status dialog. */
    Dialog downloadFolder() throws Exception {
        // Confirms the download question first, then gives the destination; out is created before
        // its path is typed.
        panelCommand("download_folder");
        press(dialogWith(res("download_question")), res("enter"));
        Dialog d = dialogWith(res("destination_path"));
        File out = temp.resolve("out").toFile();
        out.mkdir();
        type(d, out.getPath());
        press(d, res("enter"));
        return d;
    }

    TreeItem treeItem(String text) throws Exception {
        // Searches from root 0 depth first for the first item whose toString equals text; null if
        // there is none.
        return onEdt(() -> find(frame.folderPanel.getTree().getRoot(0), text));
    }

    private static TreeItem find(TreeItem item, String text) {
        if (item.toString().equals(text)) return item;
        // a copy: the client's worker threads change the tree meanwhile
        for (Object o : new ArrayList<Object>(item.getSubItems())) {
            TreeItem found = find((TreeItem) o, text);
            if (found != null) return found;
        }
        return null;
    }

    /** The row of item among the tree's shown rows. */
    private static int row(TreeBase tree, TreeItem item) throws Exception {
        // indexOf gives -1 when the item lies under a collapsed parent.
        List<TreeItem> rows = new ArrayList<>();
        shown(tree.getRoot(0), rows);
        return rows.indexOf(item);
    }

    private static void shown(TreeItem item, List<TreeItem> rows) throws Exception {
        rows.add(item);
        // expanded is read by reflection from TreeItem; children of a collapsed item are not rows,
        // so they are skipped.
        Field expanded = TreeItem.class.getDeclaredField("expanded");
        expanded.setAccessible(true);
        if (!expanded.getBoolean(item)) return;
        for (Object o : new ArrayList<Object>(item.getSubItems())) shown((TreeItem) o, rows);
    }

    void clickTree(String text, int clicks) throws Exception {
        TreeItem item = treeItem(text);
        if (item == null) throw new AssertionError("no tree item " + text);
        onEdt(() -> {
            TreeBase tree = frame.folderPanel.getTree();
            // Rows are 18 pixels apart and the click aims 9 pixels below a row's top: row 2 gives
            // y = 2 * 18 + 9 = 45.
            int y = row(tree, item) * 18 + 9;
            tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, 0, 0, 60, y, 1, false));
            tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_RELEASED, 0, 0, 60, y, 1, false));
            // Press and release are followed by one click event per count, with click counts 1 up
            // to clicks, so clicks = 2 sends a single click and then a double click.
            for (int c = 1; c <= clicks; c++) tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, 0, 0, 60, y, c, false));
            return null;
        });
    }

    /** Opens a share or folder as a user does, and waits for its listing. */
    void open(String text) throws Exception {
        // Two clicks open the share or folder; callers wait for the listing with waitFor.
        clickTree(text, 2);
    }

    /** Selects the rows of the named files in the file list (Ctrl-click for the second and later). */
    void selectFiles(String... names) throws Exception {
        onEdt(() -> {
            Component list = fileList();
            for (int n = 0; n < names.length; n++) {
                int r = -1;
                FileFrame.List l = (FileFrame.List) list;
                for (int i = 0; i < l.getItemCount(); i++) {
                    // Column 1 of each row holds the file name; if two rows share a name, the last
                    // one wins.
                    if (names[n].equals(l.getItemAt(i).getSubItem(1).getText())) r = i;
                }
                if (r < 0) throw new AssertionError("no file " + names[n]);
                // The formula offsets row 0 by 25 pixels, with rows 18 apart and the click at
                // mid-row: row 2 gives y = 25 + 36 + 9 = 70.
                int y = 25 + r * 18 + 9;
                // The first name is sent with no modifier and later names with the control
                // modifier, as a user adds rows to a selection.
                int mods = n == 0 ? 0 : InputEvent.CTRL_DOWN_MASK;
                list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_PRESSED, 0, mods, 150, y, 1, false));
                list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_RELEASED, 0, mods, 150, y, 1, false));
                list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_CLICKED, 0, mods, 150, y, 1, false));
            }
            return null;
        });
    }

    Component fileList() throws Exception {
        // fileList is private in FileFrame and read by reflection.
        Field f = FileFrame.class.getDeclaredField("fileList");
        f.setAccessible(true);
        return (Component) f.get(frame);
    }

    List<String> listedFiles() throws Exception {
        return onEdt(() -> {
            List<String> names = new ArrayList<>();
            FileFrame.List l = (FileFrame.List) fileList();
            for (int i = 0; i < l.getItemCount(); i++) {
                String name = l.getItemAt(i).getSubItem(1).getText();
                // Rows whose name is blank are left out, so an empty listing gives an empty list.
                if (!name.trim().isEmpty()) names.add(name);
            }
            return names;
        });
    }

    /** The showing dialog whose text holds the given words, waited for. */
    Dialog dialogWith(String words) throws Exception {
        return dialogWith(Dialog.class, words, Java1Harness::text);
    }

    /** The showing dialog of this kind whose title or text (as text reads it) holds the words, waited for. */
    static <T extends Dialog> T dialogWith(Class<T> type, String words, java.util.function.Function<Container, String> text) throws Exception {
        Dialog[] found = new Dialog[1];
        // The assignment inside the condition keeps the dialog found by the last poll.
        waitFor("a dialog with " + words, () -> (found[0] = shownWith(type, words, text)) != null);
        return type.cast(found[0]);
    }

    static <T extends Dialog> T shownWith(Class<T> type, String words, java.util.function.Function<Container, String> text) {
        for (Window w : Window.getWindows()) {
            // Matches against the title joined by a space with the text of labels and text areas,
            // so the words may be in either; the first showing dialog of the type in
            // Window.getWindows order wins.
            if (type.isInstance(w) && w.isShowing() && (((Dialog) w).getTitle() + " " + text.apply(w)).contains(words)) return type.cast(w);
        }
        return null;
    }

    boolean showsDialogWith(String words) throws Exception {
        // Checks once without waiting, for use where a dialog must be absent or still open.
        return onEdt(() -> shownWith(Dialog.class, words, Java1Harness::text) != null);
    }

    static String text(Container c) {
        StringBuilder sb = new StringBuilder();
        for (Component child : c.getComponents()) {
            // Labels and text areas each add their text and a space; other components add nothing
            // of their own, though containers are searched.
            if (child instanceof Label) sb.append(((Label) child).getText()).append(' ');
            if (child instanceof TextArea) sb.append(((TextArea) child).getText()).append(' ');
            if (child instanceof Container) sb.append(text((Container) child));
        }
        return sb.toString();
    }

    /** Points the client at a server that answers every request with reply; returns what it was sent. */
    java.util.Hashtable<?, ?> withFakeServer(String reply, Callable<Object> call) throws Exception {
        java.util.Hashtable<?, ?>[] sent = new java.util.Hashtable<?, ?>[1];
        com.sun.net.httpserver.HttpServer fake = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        fake.createContext("/", x -> {
            // The request body is read as one serialized Hashtable, kept for the caller.
            try (java.io.ObjectInputStream in = new java.io.ObjectInputStream(x.getRequestBody())) {
                sent[0] = (java.util.Hashtable<?, ?>) in.readObject();
            } catch (ClassNotFoundException e) {
                throw new java.io.IOException(e);
            }
            java.io.ByteArrayOutputStream body = new java.io.ByteArrayOutputStream();
            // Creating an ObjectOutputStream writes its stream header, so the body is that header
            // followed by the reply text in UTF-8.
            new java.io.ObjectOutputStream(body).flush();
            body.write(reply.getBytes("UTF-8"));
            x.getResponseHeaders().set("Content-Type", "text/plain");
            // The length sent is the whole body size, header included.
            x.sendResponseHeaders(200, body.size());
            x.getResponseBody().write(body.toByteArray());
            x.close();
        });
        fake.start();
        // NetFileURL is static; the finally restores the previous value and stops the fake server
        // even when the call throws.
        String url = Util.NetFileURL;
        Util.NetFileURL = "http://127.0.0.1:" + fake.getAddress().getPort() + "/";
        try {
            call.call();
        } finally {
            Util.NetFileURL = url;
            fake.stop(0);
        }
        // Null if the fake server received no request.
        return sent[0];
    }

    static String res(String key) {
        // Takes texts from the client's own resources, so assertions follow its wording.
        return (String) Util.res.get(key);
    }

    /** Clicks the button with this label in the dialog. */
    static void press(Dialog d, String label) throws Exception {
        onEdt(() -> {
            Button b = button(d, label);
            if (b == null) throw new AssertionError("no button " + label + " in " + text(d));
            // Dispatches the action straight to the button, so its listeners run on the event
            // thread; no mouse event is sent.
            b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, b.getActionCommand()));
            return null;
        });
    }

    static Button button(Container c, String label) {
        for (Component child : c.getComponents()) {
            // Only visible buttons count, so a hidden button with the same label is passed over.
            if (child instanceof Button && label.equals(((Button) child).getLabel()) && child.isVisible()) return (Button) child;
            if (child instanceof Container) {
                Button b = button((Container) child, label);
                if (b != null) return b;
            }
        }
        return null;
    }

    /** Types the values into the dialog's text fields, in order. */
    static void type(Dialog d, String... values) throws Exception {
        onEdt(() -> {
            List<TextField> fields = new ArrayList<>();
            fields(d, fields);
            for (int i = 0; i < values.length; i++) {
                // Fields are taken in depth-first component order; a null value leaves its field
                // unchanged, and more values than fields makes get throw.
                if (values[i] != null) fields.get(i).setText(values[i]);
            }
            return null;
        });
    }

    static void fields(Container c, List<TextField> out) {
        for (Component child : c.getComponents()) {
            // A TextField is collected without looking inside it; other containers are searched
            // further.
            if (child instanceof TextField) out.add((TextField) child);
            else if (child instanceof Container) fields((Container) child, out);
        }
    }
}
