/*
 * Wraps the settings map and string table of a session and answers typed questions from them. Text
 * settings come back as strings, with a missing key giving "", and permissions read as true only
 * when the value is the string "true". A null session, or one without settings or strings, gets
 * empty collections, so every permission reads false and every text setting empty. The session's
 * maps are used as they are, not copied.
 */
import com.sun.portal.netfile.transport.NetFileSession;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The user's session settings and strings, as request 901 gave them. Without a session
 * every permission is off and the strings are empty.
 */
public class UserContext {

    private final HashMap settings;

    private final Hashtable strings;

    public UserContext(NetFileSession session) {
        settings = (session == null || session.getSettings() == null) ? new HashMap() : session.getSettings();
        strings = (session == null || session.getStrings() == null) ? new Hashtable() : session.getStrings();
    }

    private boolean isSet(String key) {
        // Only the exact string "true" counts; a Boolean object, "TRUE" or "yes" all read as
        // false.
        return "true".equals(settings.get(key));
    }

    private String getSetting(String key) {
        Object value = settings.get(key);
        // Any non-null value is turned into text with toString, so a non-string setting still
        // yields text.
        return value == null ? "" : value.toString();
    }

    public Hashtable getStrings() {
        return strings;
    }

    /** The locale setting, "ll" or "ll_CC"; the VM's default when there is none. */
    public Locale getLocale() {
        // Example: "en_US" gives language en and country US; "fr" gives fr alone; an empty setting
        // has no tokens and falls back to the default.
        StringTokenizer parts = new StringTokenizer(getSetting("locale"), "_");
        if (!parts.hasMoreTokens()) return Locale.getDefault();
        String language = parts.nextToken();
        return parts.hasMoreTokens() ? new Locale(language, parts.nextToken()) : new Locale(language);
    }

    public String getUserId() {
        return getSetting("username");
    }

    public String getDomain() {
        return getSetting("ntdomain");
    }

    public String getFromAddress() {
        return getSetting("fromAddress");
    }

    public String getHelpURL() {
        return getSetting("helpURL");
    }

    public String getApplicationVersion() {
        return getSetting("prodRelease");
    }

    public String getApplicationRelease() {
        return getSetting("prodReleaseDate");
    }

    public String getCompanyName() {
        return getSetting("companyName");
    }

    public boolean isAccessFTPHostAllowed() {
        return isSet("allowFTP");
    }

    public boolean isAccessNFSHostAllowed() {
        return isSet("allowNFS");
    }

    public boolean isAccessNetWareHostAllowed() {
        return isSet("allowNetware");
    }

    public boolean isAccessWindowsHostAllowed() {
        return isSet("allowWin");
    }

    public boolean isAllowAddSystem() {
        return isSet("allowAddSystem");
    }

    public boolean isChangeDomainAllowed() {
        return isSet("allowChgDomain");
    }

    public boolean isChangeUserIdAllowed() {
        return isSet("allowChgUserId");
    }

    public boolean isFileDeletionAllowed() {
        return isSet("allowDelete");
    }

    public boolean isFileRenameAllowed() {
        return isSet("allowRename");
    }

    /** Whether the user may use a system of this type (WIN and NT alike). */
    public boolean isSystemTypeAllowed(String type) {
        if ("FTP".equals(type)) return isAccessFTPHostAllowed();
        if ("NFS".equals(type)) return isAccessNFSHostAllowed();
        if ("NETWARE".equals(type)) return isAccessNetWareHostAllowed();
        if ("WIN".equals(type) || "NT".equals(type)) return isAccessWindowsHostAllowed();
        // Any other type, including AUTODETECT, null or a lower-case name, is refused.
        return false;
    }

    public boolean isHostDenied(String name) {
        Object denied = settings.get("deniedhosts");
        // Only a Vector value is searched; a missing or other kind of value means no host is
        // denied. Names match with equals, so case counts.
        return denied instanceof Vector && ((Vector) denied).contains(name);
    }

    /** The saved hosts: per host the field lines "machine_name=...", ... of the settings. */
    public Vector getHosts() {
        Object hosts = settings.get("hosts");
        // A missing or non-Vector value gives a fresh empty Vector, never null, so callers can
        // loop without a check.
        return hosts instanceof Vector ? (Vector) hosts : new Vector();
    }
}
