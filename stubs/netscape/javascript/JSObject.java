/*
 * Stand-in for the browser page's script bridge (a browser's Java plug-in provides the real one).
 * No browser hosts the applets here, so there is no page window to reach: getWindow always fails,
 * and callers fall back to AppletContext.showDocument.
 */
package netscape.javascript;

import java.applet.Applet;

public abstract class JSObject {

    /**
     * The real getWindow fails with JSException; this throws a plain RuntimeException.
     */
    public static JSObject getWindow(Applet applet) {
        throw new RuntimeException("no browser page hosts this applet");
    }

    public abstract Object eval(String script);
}
