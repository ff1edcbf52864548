/*
 * Stand-in for the applets' host (a browser's Java plug-in): creates the applet class named on
 * the command line, gives it the parameters of a properties file and the server's URL as code
 * and document base, prints each showDocument(url, target) on stdout, loads images from URLs,
 * and calls init() then start().
 * Usage: AppletLauncher <applet class> <parameter file> <code base URL>
 */
package standin;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

public class AppletLauncher implements AppletStub, AppletContext {

    /** Every "url target" handed to showDocument, in order. */
    public static final List<String> shownDocuments = Collections.synchronizedList(new ArrayList<>());

    private final Properties parameters;
    private final URL codeBase;
    private Applet applet;

    AppletLauncher(Properties parameters, URL codeBase) {
        this.parameters = parameters;
        this.codeBase = codeBase;
    }

    public static void main(String[] args) throws Exception {
        Properties parameters = new Properties();
        try (InputStream in = new FileInputStream(args[1])) {
            parameters.load(in);
        }
        launch(args[0], parameters, new URL(args[2]));
    }

    public static Applet launch(String appletClass, Properties parameters, URL codeBase) throws Exception {
        AppletLauncher host = new AppletLauncher(parameters, codeBase);
        host.applet = (Applet) Class.forName(appletClass).getDeclaredConstructor().newInstance();
        host.applet.setStub(host);
        host.applet.init();
        host.applet.start();
        return host.applet;
    }

    public boolean isActive() {
        return true;
    }

    /**
     * A browser gives the page's URL here; this stub gives the code base.
     */
    public URL getDocumentBase() {
        return codeBase;
    }

    public URL getCodeBase() {
        return codeBase;
    }

    public String getParameter(String name) {
        return parameters.getProperty(name);
    }

    public AppletContext getAppletContext() {
        return this;
    }

    public void appletResize(int width, int height) {
    }

    /**
     * Always null here; a browser loads the clip.
     */
    public AudioClip getAudioClip(URL url) {
        return null;
    }

    public Image getImage(URL url) {
        return Toolkit.getDefaultToolkit().createImage(url);
    }

    /**
     * Always null here; a browser finds applets named on the page.
     */
    public Applet getApplet(String name) {
        return null;
    }

    public Enumeration<Applet> getApplets() {
        return Collections.enumeration(Collections.singletonList(applet));
    }

    public void showDocument(URL url) {
        showDocument(url, "_self");
    }

    public void showDocument(URL url, String target) {
        shownDocuments.add(url + " " + target);
        System.out.println("showDocument " + url + " " + target);
    }

    public void showStatus(String status) {
        System.out.println("status " + status);
    }

    public void setStream(String key, InputStream stream) {
    }

    public InputStream getStream(String key) {
        return null;
    }

    public Iterator<String> getStreamKeys() {
        return Collections.emptyIterator();
    }
}
