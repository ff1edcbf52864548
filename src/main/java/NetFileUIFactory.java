import java.awt.Font;
import java.util.Locale;

import javax.swing.JLabel;

/**
 * Makes the Java2 client's components in one look, set once per client for the user's locale.
 */
public class NetFileUIFactory {

    /**
     * Null until init; a label made earlier has a null font and so takes its container's.
     */
    private static Font font;

    /**
     * The logical Dialog font maps to physical fonts holding the characters of the user's
     * locale, so one font serves every locale.
     */
    public static void init(Locale userLocale, ClientContext context) {
        font = new Font("Dialog", Font.PLAIN, 12);
    }

    public static JLabel createLabel(String text) {
        JLabel label = new JLabel(text);
        label.setFont(font);
        return label;
    }
}
