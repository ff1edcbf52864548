/*
 * Stand-in for the file-access server, which in the real product reaches the users' FTP, NFS,
 * NetWare and Windows hosts. This one serves hosts and shares from a local data folder,
 * <data>/<host>/<share>/..., with each host's type in <data>/hosts.properties and each user's
 * settings in <data>/settings/<user>.txt. Mail is written to <data>/outbox. It listens on
 * 127.0.0.1 only, takes any user and password, and serves the applets' code base too.
 * Usage: FileAccessServer <port> <data folder> [<code base folder>]
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.portal.netfile.transport.NetFileRequest;
import com.sun.portal.netfile.transport.NetFileResponse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class FileAccessServer {

    private final File data;
    private final File codeBase;
    private final Map<String, File> openedFiles = new HashMap<>();
    private HttpServer server;

    public FileAccessServer(File data, File codeBase) {
        this.data = data;
        this.codeBase = codeBase;
    }

    public static void main(String[] args) throws IOException {
        File data = new File(args[1]);
        File codeBase = args.length > 2 ? new File(args[2]) : new File(data.getAbsoluteFile().getParentFile(), "codebase");
        new FileAccessServer(data, codeBase).start(Integer.parseInt(args[0]));
        System.out.println("serving " + data + " on http://127.0.0.1:" + args[0] + "/");
    }

    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/NetFile", this::request);
        server.createContext("/upload", this::request);
        server.createContext("/NetFileJava2", this::java2Request);
        server.createContext("/OpenFileURL", this::openFileURL);
        server.createContext("/", this::codeBase);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** A Java1 exchange: a serialized Hashtable in, a serialization header and text lines out. */
    private void request(HttpExchange x) throws IOException {
        List<String> reply = new ArrayList<>();
        try (ObjectInputStream in = new ObjectInputStream(x.getRequestBody())) {
            Hashtable<?, ?> request = (Hashtable<?, ?>) in.readObject();
            answer(request, reply);
        } catch (Exception e) {
            reply.clear();
            reply.add("ERROR:" + e.getMessage());
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        new ObjectOutputStream(body).flush();
        for (String line : reply) body.write((line + "\n").getBytes(StandardCharsets.UTF_8));
        send(x, "text/plain; charset=UTF-8", body.toByteArray());
    }

    private void answer(Hashtable<?, ?> r, List<String> reply) throws Exception {
        String func = (String) r.get("func");
        switch (func) {
            case "getUserSettings": reply.addAll(readSettings(r)); return;
            case "saveUserSettings": saveSettings(r); reply.add("OK"); return;
            case "getMachineType": reply.add(machineType(r)); return;
            case "expandVMS": case "expandDir": list(dir(r), reply); return;
            case "check_for_existance_of_file": reply.add(inside(dir(r), (String) r.get("filename")).exists() ? "YES" : "NO"); return;
            case "createDir": createDir(new File(dir(r), (String) r.get("newdir"))); reply.add("OK"); return;
            case "uploadFile": Files.write(inside(dir(r), (String) r.get("filename")).toPath(), (byte[]) r.get("filedata")); reply.add("OK"); return;
            case "rename": rename(r); reply.add("OK"); return;
            case "deleteFile": for (File f : files(r)) reply.add(delete(f)); return;
            case "compress": reply.add(compress(r)); return;
            case "mailFile": reply.add(mail(r)); return;
            case "openFile": reply.add(open(inside(dir(r), (String) r.get("filename")))); return;
            case "searchFile": search(dir(r), share(r), glob((String) r.get("pattern")), reply); return;
            case "download_folder": downloadList(dir(r), reply); if (reply.isEmpty()) reply.add("ERROR:empty directory"); return;
            default: throw new Exception("unknown function " + func);
        }
    }

    /** A Java2 exchange: a serialized NetFileRequest in, a serialized NetFileResponse out. */
    private void java2Request(HttpExchange x) throws IOException {
        NetFileResponse response;
        try (ObjectInputStream in = new ObjectInputStream(x.getRequestBody())) {
            NetFileRequest request = (NetFileRequest) in.readObject();
            response = answer(request, "http://" + x.getRequestHeaders().getFirst("Host") + "/");
        } catch (Exception e) {
            response = new NetFileResponse(2007, new Vector<>(List.of(String.valueOf(e.getMessage()))));
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(body)) {
            out.writeObject(response);
        }
        send(x, "application/octet-stream", body.toByteArray());
    }

    /** The Java2 request keys that name a Java1 exchange's keys. */
    private static final Map<String, String> JAVA1_KEYS = Map.ofEntries(Map.entry("SystemName", "machine"),
        Map.entry("ShareName", "VMS"), Map.entry("Directory", "dir"), Map.entry("NewFileName", "new_name"),
        Map.entry("CompressMethod", "compressMethod"), Map.entry("Pattern", "pattern"), Map.entry("From", "fromaddr"),
        Map.entry("To", "toname"), Map.entry("Cc", "ccname"), Map.entry("Bcc", "bccname"), Map.entry("ReplyTo", "replyto"),
        Map.entry("Subject", "subject"), Map.entry("Text", "msgtext"));

    /** Request types 901 (strings and settings), 902 (list a folder), 903 (does a file exist),
     *  904 (upload a file), 905 (add a system) and 906 to 913, each a Java1 exchange; the answers
     *  are listed in the README. */
    private NetFileResponse answer(NetFileRequest request, String codeBase) throws Exception {
        Hashtable<String, Object> r = new Hashtable<>();
        for (Map.Entry<?, ?> e : ((Map<?, ?>) request.getRequestData()).entrySet()) {
            r.put(JAVA1_KEYS.getOrDefault((String) e.getKey(), (String) e.getKey()), e.getValue());
        }
        if (r.get("FileName") instanceof String) r.put("filename", r.get("FileName"));
        if (r.get("FileNames") instanceof Vector) {
            StringBuilder list = new StringBuilder();
            for (Object name : (Vector<?>) r.get("FileNames")) list.append(name).append("*,");
            r.put("filename", list.toString());
        }
        Vector<Object> answer = new Vector<>();
        switch (request.getNetFileRequestType()) {
            case 901: return new NetFileResponse(2001, new Vector<>(List.of(strings(), java2Settings(request.getSessionID(), codeBase))));
            case 902: {
                List<String> lines = new ArrayList<>();
                list(dir(r), lines);
                Vector<Vector<String>> entries = new Vector<>();
                for (int i = 0; i + 3 < lines.size(); i += 4) entries.add(new Vector<>(lines.subList(i, i + 4)));
                return new NetFileResponse(2005, new Vector<>(entries));
            }
            case 903: {
                File f = inside(dir(r), (String) r.get("FileName"));
                return new NetFileResponse(f.isDirectory() ? 2004 : f.exists() ? 2002 : 2003, new Vector<>());
            }
            case 904:
                Files.write(inside(dir(r), (String) r.get("FileName")).toPath(), (byte[]) r.get("FileData"));
                return new NetFileResponse(2006, new Vector<>());
            case 905: {
                r.put("type", "AUTODETECT".equals(r.get("SystemType")) ? "autodetect" : r.get("SystemType"));
                String type = machineType(r);
                if (type.startsWith("ERROR:")) return new NetFileResponse(2007, new Vector<>(List.of("unknown host " + r.get("machine"))));
                return new NetFileResponse(2006, new Vector<>(List.of(type)));
            }
            case 906: createDir(new File(dir(r), (String) r.get("filename"))); break;
            case 907: rename(r); break;
            case 908: for (File f : files(r)) delete(f); break;
            case 909: answer.add(compress(r)); break;
            case 910: answer.add(mail(r)); break;
            case 911: answer.add(open(inside(dir(r), (String) r.get("filename")))); break;
            case 912: {
                List<String> found = new ArrayList<>();
                File share = share(r);
                search(dir(r), share, glob((String) r.get("pattern")), found);
                for (String path : found) answer.add(path.substring(share.getName().length() + 1));
                break;
            }
            case 913: {
                List<String> names = new ArrayList<>();
                downloadList(dir(r), names);
                answer.addAll(names);
                break;
            }
            default: throw new Exception("unknown request " + request.getNetFileRequestType());
        }
        return new NetFileResponse(2006, answer);
    }

    private static Hashtable<String, String> strings() {
        ResourceBundle bundle = ResourceBundle.getBundle("NetFileJava2");
        Hashtable<String, String> strings = new Hashtable<>();
        for (String key : bundle.keySet()) strings.put(key, bundle.getString(key));
        return strings;
    }

    /** The Java1 settings of the user in the Java2 client's form: the hosts and denied hosts as Vectors. */
    private HashMap<String, Object> java2Settings(String user, String codeBase) throws IOException {
        Hashtable<String, Object> r = new Hashtable<>();
        r.put("usersession", user);
        HashMap<String, Object> settings = new HashMap<>();
        settings.put("username", user);
        settings.put("locale", "en_US");
        settings.put("helpURL", codeBase + "help.html");
        Vector<String> denied = new Vector<>();
        Vector<Vector<String>> hosts = new Vector<>();
        for (String line : readSettings(r)) {
            if (line.equals("[host]")) hosts.add(new Vector<>());
            else if (!hosts.isEmpty()) hosts.lastElement().add(line);
            else if (line.startsWith("deniedhost=")) denied.add(line.substring("deniedhost=".length()));
            else if (line.indexOf('=') > 0) settings.put(line.substring(0, line.indexOf('=')), line.substring(line.indexOf('=') + 1));
        }
        settings.put("deniedhosts", denied);
        settings.put("hosts", hosts);
        return settings;
    }

    private Properties hostTypes() throws IOException {
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(new File(data, "hosts.properties"))) {
            p.load(in);
        }
        return p;
    }

    private String machineType(Hashtable<?, ?> r) throws IOException {
        String type = hostTypes().getProperty((String) r.get("machine"));
        if (type == null) return "ERROR:not_found";
        String asked = (String) r.get("type");
        boolean windows = type.equals("WIN") || type.equals("NT");
        // a host answers only as its own type; the Windows choice covers WIN and NT hosts
        if ("autodetect".equals(asked) || type.equals(asked) || windows && ("WIN".equals(asked) || "NT".equals(asked))) return type;
        return "ERROR:not_found";
    }

    private File settingsFile(Hashtable<?, ?> r) {
        return new File(new File(data, "settings"), ((String) r.get("usersession")).replaceAll("[^A-Za-z0-9_.-]", "_") + ".txt");
    }

    private List<String> readSettings(Hashtable<?, ?> r) throws IOException {
        File f = settingsFile(r);
        if (!f.exists()) return new ArrayList<>(List.of("winsize=700|400", "winloc=100|50"));
        return Files.readAllLines(f.toPath(), StandardCharsets.UTF_8);
    }

    /** Keeps the settings but the window and the hosts, which the request replaces. */
    private void saveSettings(Hashtable<?, ?> r) throws IOException {
        List<String> lines = new ArrayList<>();
        for (String line : readSettings(r)) {
            if (line.equals("[host]")) break;
            if (!line.startsWith("winsize=") && !line.startsWith("winloc=")) lines.add(line);
        }
        lines.add("winsize=" + r.get("winsize"));
        lines.add("winloc=" + r.get("winloc"));
        for (Object host : (Vector<?>) r.get("hosts")) {
            lines.add("[host]");
            for (Object field : (Vector<?>) host) lines.add((String) field);
        }
        settingsFile(r).getParentFile().mkdirs();
        Files.write(settingsFile(r).toPath(), lines, StandardCharsets.UTF_8);
    }

    private File share(Hashtable<?, ?> r) throws IOException {
        File host = new File(data, (String) r.get("machine"));
        if (!host.isDirectory()) throw new IOException("unknown host " + r.get("machine"));
        File share = inside(host, (String) r.get("VMS"));
        if (!share.isDirectory()) throw new IOException("no share " + r.get("VMS") + " on " + r.get("machine"));
        return share;
    }

    private File dir(Hashtable<?, ?> r) throws IOException {
        Object dir = r.get("dir");
        return inside(share(r), dir == null ? "" : (String) dir);
    }

    /** The file at path (either separator) below base; a path leaving base is refused. */
    private static File inside(File base, String path) throws IOException {
        File f = new File(base, path.replace('\\', '/'));
        String b = base.getCanonicalPath();
        String c = f.getCanonicalPath();
        if (!c.equals(b) && !c.startsWith(b + File.separator)) throw new IOException("outside the share: " + path);
        return f;
    }

    private static void list(File dir, List<String> reply) throws IOException {
        File[] entries = dir.listFiles();
        if (entries == null) throw new IOException("cannot read " + dir.getName());
        java.util.Arrays.sort(entries);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        for (File f : entries) {
            reply.add(f.isDirectory() ? "d" : "-");
            reply.add(f.getName());
            reply.add(Long.toString(f.isDirectory() ? 0 : f.length()));
            reply.add(format.format(new Date(f.lastModified())));
        }
    }

    private static void createDir(File dir) throws IOException {
        if (dir.exists()) throw new IOException(dir.getName() + " exists already");
        if (!dir.mkdir()) throw new IOException("cannot create " + dir.getName());
    }

    private void rename(Hashtable<?, ?> r) throws IOException {
        File from = inside(dir(r), (String) r.get("filename"));
        File to = inside(dir(r), (String) r.get("new_name"));
        if (to.exists()) throw new IOException(to.getName() + " exists already");
        if (!from.renameTo(to)) throw new IOException("cannot rename " + from.getName());
    }

    /** The files of a list "a*,b*" (or "a*," for mail). */
    private List<File> files(Hashtable<?, ?> r) throws IOException {
        List<File> files = new ArrayList<>();
        for (String name : ((String) r.get("filename")).split("\\*,?")) {
            if (!name.isEmpty()) files.add(inside(dir(r), name));
        }
        return files;
    }

    private static String delete(File f) throws IOException {
        if (!f.isFile() || !f.delete()) throw new IOException("cannot delete " + f.getName());
        return f.getName() + " deleted";
    }

    private String compress(Hashtable<?, ?> r) throws IOException {
        File f = inside(dir(r), ((String) r.get("filename")).trim());
        boolean zip = "zip".equalsIgnoreCase((String) r.get("compressMethod"));
        File archive = new File(f.getPath() + (zip ? ".zip" : ".gz"));
        try (OutputStream out = new FileOutputStream(archive)) {
            if (zip) {
                ZipOutputStream z = new ZipOutputStream(out);
                z.putNextEntry(new ZipEntry(f.getName()));
                Files.copy(f.toPath(), z);
                z.finish();
            } else {
                GZIPOutputStream g = new GZIPOutputStream(out);
                Files.copy(f.toPath(), g);
                g.finish();
            }
        }
        return archive.getName();
    }

    /** Composes the message with its attachments into the outbox; no mail server is here. */
    private String mail(Hashtable<?, ?> r) throws IOException {
        String boundary = "part-" + System.nanoTime();
        StringBuilder m = new StringBuilder();
        m.append("From: ").append(r.get("fromaddr")).append("\r\nTo: ").append(r.get("toname"));
        if (!"".equals(r.get("ccname"))) m.append("\r\nCc: ").append(r.get("ccname"));
        if (!"".equals(r.get("bccname"))) m.append("\r\nBcc: ").append(r.get("bccname"));
        if (!"".equals(r.get("replyto"))) m.append("\r\nReply-To: ").append(r.get("replyto"));
        m.append("\r\nSubject: ").append(r.get("subject")).append("\r\nMIME-Version: 1.0\r\n");
        m.append("Content-Type: multipart/mixed; boundary=\"").append(boundary).append("\"\r\n\r\n");
        m.append("--").append(boundary).append("\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n").append(r.get("msgtext")).append("\r\n");
        for (File f : files(r)) {
            m.append("--").append(boundary).append("\r\nContent-Type: application/octet-stream; name=\"").append(f.getName())
             .append("\"\r\nContent-Transfer-Encoding: base64\r\nContent-Disposition: attachment; filename=\"").append(f.getName()).append("\"\r\n\r\n")
             .append(Base64.getMimeEncoder().encodeToString(Files.readAllBytes(f.toPath()))).append("\r\n");
        }
        m.append("--").append(boundary).append("--\r\n");
        File outbox = new File(data, "outbox");
        outbox.mkdirs();
        Files.write(new File(outbox, System.currentTimeMillis() + ".eml").toPath(), m.toString().getBytes(StandardCharsets.UTF_8));
        return "Mail sent to " + r.get("toname");
    }

    private synchronized String open(File f) throws IOException {
        if (!f.isFile()) throw new IOException("cannot open " + f.getName());
        String token = "nf" + openedFiles.size() + "_" + f.getName();
        openedFiles.put(token, f);
        return token;
    }

    private static Pattern glob(String pattern) {
        StringBuilder re = new StringBuilder();
        for (char c : pattern.toCharArray()) {
            re.append(c == '*' ? ".*" : c == '?' ? "." : Pattern.quote(String.valueOf(c)));
        }
        return Pattern.compile(re.toString(), Pattern.CASE_INSENSITIVE);
    }

    private static void search(File dir, File share, Pattern pattern, List<String> reply) throws IOException {
        File[] entries = dir.listFiles();
        if (entries == null) return;
        java.util.Arrays.sort(entries);
        for (File f : entries) {
            if (f.isDirectory()) search(f, share, pattern, reply);
            else if (pattern.matcher(f.getName()).matches())
                reply.add("/" + share.getName() + f.getCanonicalPath().substring(share.getCanonicalPath().length()).replace(File.separatorChar, '/'));
        }
    }

    /** The files of a folder to download; the client makes no subfolders, so theirs are left out. */
    private static void downloadList(File dir, List<String> reply) throws IOException {
        File[] entries = dir.listFiles();
        if (entries == null) throw new IOException("cannot read " + dir.getName());
        java.util.Arrays.sort(entries);
        for (File f : entries) {
            if (f.isFile()) reply.add(f.getName());
        }
    }

    /** OpenFileURL?func=..&filename=..&localfile=..: the bytes of a file the openFile exchange named. */
    private void openFileURL(HttpExchange x) throws IOException {
        Map<String, String> q = new HashMap<>();
        String query = x.getRequestURI().getRawQuery();
        for (String pair : (query == null ? "" : query).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        File f;
        synchronized (this) {
            f = openedFiles.get(q.get("localfile"));
        }
        sendFile(x, f, "viewFile".equals(q.get("func")));
    }

    private void codeBase(HttpExchange x) throws IOException {
        sendFile(x, inside(codeBase, x.getRequestURI().getPath()), true);
    }

    /** The file's bytes, typed by its name when asked (else as octet-stream); 404 for no file. */
    private static void sendFile(HttpExchange x, File f, boolean typed) throws IOException {
        if (f == null || !f.isFile()) {
            x.sendResponseHeaders(404, -1);
            x.close();
            return;
        }
        String type = typed ? URLConnection.guessContentTypeFromName(f.getName()) : null;
        send(x, type == null ? "application/octet-stream" : type, Files.readAllBytes(f.toPath()));
    }

    private static void send(HttpExchange x, String type, byte[] body) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(200, body.length);
        try (OutputStream out = x.getResponseBody()) {
            out.write(body);
        }
    }
}
