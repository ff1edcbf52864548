import java.lang.reflect.Method;

/**
 * The privilege call a Java VM needs before a protected action: the VM vendor
 * (AppletSecurityCalls.NETSCAPE, MICROSOFT or OTHER), and for the first two the static
 * method to invoke with its arguments. Vendor OTHER needs no call.
 */
public class SecurityCall {
    private final int vendor;
    private final Method method;
    private final Object[] args;

    public SecurityCall() {
        this(AppletSecurityCalls.OTHER);
    }

    public SecurityCall(int vendor) {
        this(vendor, null, null);
    }

    /**
     * args is stored and returned as given, without copying; the shorter constructors leave method
     * and args null.
     */
    public SecurityCall(int vendor, Method method, Object[] args) {
        this.vendor = vendor;
        this.method = method;
        this.args = args;
    }

    public int getVendor() {
        return vendor;
    }

    public Method getMethod() {
        return method;
    }

    public Object[] getArgs() {
        return args;
    }
}
