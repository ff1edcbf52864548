import java.io.FileNotFoundException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Utility routines for security (Java VM) related calls.
 * This file tries to use reflection as much as possible
 * in order to avoid NoClassDefFoundError's at runtime
 * when privilege or PolicyEngine classes are not available
 * on the Java VM.
 *
 */
public class AppletSecurityCalls {
    public static final int FILE = 0;
    public static final int ACCEPT = 1;
    public static final int CONNECT = 2;

    public static final int NETSCAPE = 0;
    public static final int MICROSOFT = 1;
    /**
     * OTHER is 3, not 2. getVendor returns it for every vendor besides the two named ones.
     */
    public static final int OTHER = 3;

    /**
     * Calls to security asks in some Java VMs
     */
    public static SecurityCall askPermission(int perm) throws Exception {
        // Only single characters of java.version are checked. For "1.4.2" the first is '1' and
        // charAt(2) is '4', which is above '2', so SecurityCall(OTHER) is returned with no vendor
        // lookup. Only 1.0 to 1.2 style versions reach the vendor branch.
        char version = System.getProperty("java.version").charAt(0);
        if (version > '1') {
            return new SecurityCall(OTHER);
        }
        else {
            version = System.getProperty("java.version").charAt(2);
            if (version > '2') {
                return new SecurityCall(OTHER);
            }
        }

        try {
            Method meth = null;
            switch (getVendor()) {
            case NETSCAPE:
                {
                Class classPM = Class.forName("netscape.security.PrivilegeManager");
                meth = classPM.getMethod("enablePrivilege", new Class[]{String.class});
                String strPerm = null;
                // Every perm other than FILE and ACCEPT maps to UniversalConnect, including
                // out-of-range values.
                switch (perm) {
                case FILE:
                    strPerm = "UniversalFileAccess";
                    break;
                case ACCEPT:
                    strPerm = "UniversalAccept";
                    break;
                default:
                    strPerm = "UniversalConnect";
                }

                return new SecurityCall(NETSCAPE,
                        meth, new String[]{strPerm});
                }
            case MICROSOFT:
                {
                Class classPE = Class.forName("com.ms.security.PolicyEngine");
                Class classPerm = Class.forName("com.ms.security.PermissionID");
                Field fieldPerm = null;
                // Every perm other than FILE maps to NETIO.
                switch (perm) {
                case FILE:
                    fieldPerm = classPerm.getField("FILEIO");
                    break;
                default:
                    fieldPerm = classPerm.getField("NETIO");
                }

                // The field is static, so no instance is passed.
                Object permObj = fieldPerm.get(null);
                meth = classPE.getMethod("assertPermission", new Class[]{classPerm});
                return new SecurityCall(MICROSOFT,
                        meth, new Object[]{permObj});
                }
            default:
                return new SecurityCall();
            }
        }
        catch (Exception e) {
            // Missing vendor classes yield a plain SecurityCall(). Other failures, such as
            // NoSuchMethodException, propagate to the caller.
            if (e instanceof ClassNotFoundException ||
                e instanceof FileNotFoundException) {
                return new SecurityCall();
            }
            throw e;
        }
        catch (NoClassDefFoundError n) {
            return new SecurityCall();
        }
    }

    public static int getVendor() {
        if (System.getProperty("java.vendor").toUpperCase().
            startsWith("NETSCAPE")) {
            return NETSCAPE;
        }
        else if (System.getProperty("java.vendor").toUpperCase().
            startsWith("MICROSOFT")) {
            return MICROSOFT;
        }
        else {
            return OTHER;
        }
    }

    /**
     * Loaded by name, so VMs without the Netscape class return false instead of failing.
     */
    public static boolean isForbiddenTargetException(Exception e) {
        try {
            Class ex = Class.forName("netscape.security.ForbiddenTargetException");
            return ex.isInstance(e);
        }
        catch (Throwable t) {
            return false;
        }
    }
}
