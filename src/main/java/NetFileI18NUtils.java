import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Converts between the system types (FTP, NFS, NETWARE, WIN, NT, AUTODETECT) and the names the
 * user sees, the strings' "systemtype.TYPE" entries.
 */
public class NetFileI18NUtils {

    /**
     * Empty until init, so earlier lookups return the type unchanged.
     */
    private static Hashtable strings = new Hashtable();

    static void init(Hashtable userStrings) {
        strings = userStrings;
    }

    public static String getSystemTypei18NValue(String type) {
        // A type without a "systemtype." entry is shown as itself, "FTP" as "FTP".
        Object value = strings.get("systemtype." + type);
        return value == null ? type : value.toString();
    }

    /**
     * If two types share a display name, Hashtable order decides which is returned. An unmatched
     * name is returned as it is.
     */
    public static String getSystemTypeName(String i18nValue) {
        for (Enumeration keys = strings.keys(); keys.hasMoreElements(); ) {
            String key = (String) keys.nextElement();
            if (key.startsWith("systemtype.") && strings.get(key).equals(i18nValue)) {
                return key.substring("systemtype.".length());
            }
        }
        return i18nValue;
    }
}
