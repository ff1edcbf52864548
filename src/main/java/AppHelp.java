/*
 * Opens a help page in a separate browser window named "wthelp". When the applet can reach the
 * page's JavaScript window, a javascript: URL that calls window.open with a 600x400 size and fixed
 * features is evaluated. When it cannot, or evaluation returns null or throws, the page is opened
 * through AppletContext.showDocument into the same target. Malformed URLs are only printed.
 */
import java.applet.Applet;
import java.net.MalformedURLException;
import java.net.URL;

import netscape.javascript.JSObject;

public class AppHelp {

    /**
     * Both paths open into this same window name, so a later request reuses that browser window
     * instead of opening another.
     */
    private static final String _TARGET = "wthelp";

    private static final int _WIDTH = 600;

    private static final int _HEIGHT = 400;

    public static void appletOpenHelpWin(java.applet.Applet applet,
            String href) {
        // The probe counts as supported only when JSObject.getWindow returns without throwing an
        // Exception.
        if (supportsJSObject(applet)) {
            appletOpenHelpWinJS(applet, href);
        } else {
            try {
                showDocument(applet, href);
            } catch (MalformedURLException mue) {
                mue.printStackTrace();
            }
        }
    }

    private static void showDocument(java.applet.Applet applet, String href)
            throws MalformedURLException {
        URL url = new URL(href);
        applet.getAppletContext().showDocument(url, _TARGET);
    }

    private static void appletOpenHelpWinJS(java.applet.Applet applet, String href) {

        // Get javascript friendly url string, by replacing
        // backslashes with forward slashes.
        //
        String jsHref = href.toString().replace('\\', '/');

        try {
            // For href "help/a.html" this builds "javascript: var helpWin =
            // window.open('help/a.html', 'wthelp',
            // 'width=600,height=400,hotkeys=no,status=no,resizable=yes,scrollbars=yes,toolbar=yes');
            // helpWin.focus();".
            String jsOpen = new StringBuffer()
                    .append("javascript: var helpWin = window.open('")
                    .append(jsHref).append("', '").append(_TARGET).append(
                            "', 'width=").append(_WIDTH).append(",height=")
                    .append(_HEIGHT).append(",").append("hotkeys=no,status=no")
                    .append(",resizable=yes,").append(
                            "scrollbars=yes,toolbar=yes'); helpWin.focus();")
                    .toString();

            try {
                JSObject jsroot = JSObject.getWindow(applet);

                Object result = jsroot.eval(jsOpen);

                // if result is null eval failed.
                // open normally
                //
                if (result == null) {
                    // The fallback receives the unmodified href, not the slash-converted jsHref.
                    showDocument(applet, href);
                }

            } catch (Exception e) {
                e.printStackTrace();
                // A MalformedURLException from either fallback call reaches the outer catch, which
                // only prints it.
                showDocument(applet, href);
            }
        } catch (MalformedURLException mue) {
            mue.printStackTrace();
        }

    }

    private static boolean supportsJSObject(java.applet.Applet applet) {
        try {
            JSObject.getWindow(applet);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
