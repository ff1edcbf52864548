import java.awt.Font;
import java.util.Locale;

import javax.swing.JLabel;

/**
 * Makes the Java2 client's components in one look, set once per client for the user's locale.
 */
public class NetFileUIFactory {

    private static Locale locale = Locale.getDefault();

    private static ClientContext clientContext;

    private static Font font = new Font("Dialog", Font.PLAIN, 12);

    public static void init(Locale userLocale, ClientContext context) {
        locale = userLocale;
        clientContext = context;
        // CJK locales need a font with their characters; the logical Dialog font maps them
        font = new Font("Dialog", Font.PLAIN, 12);
    }

    public static JLabel createLabel(String text) {
        JLabel label = new JLabel(text);
        label.setFont(font);
        return label;
    }
}
