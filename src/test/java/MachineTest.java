/*
 * Checks the type and credential rules of Machine. setType takes only known type names and sets
 * the file separator from them, user name and password need a concrete type first, and needInfo
 * and needPass answer by type and by whether a password is set.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Enumeration;
import java.util.ResourceBundle;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The rules of Machine that adding, editing and opening hosts rest on. */
class MachineTest {

    @BeforeEach
    void strings() {
        // Runs before each test, so each one starts from reset Util data with Util.res refilled,
        // key by key, from the bundle named by Util.bundle.
        Util.resetData();
        ResourceBundle bundle = ResourceBundle.getBundle(Util.bundle);
        for (Enumeration<String> keys = bundle.getKeys(); keys.hasMoreElements(); ) {
            String key = keys.nextElement();
            Util.res.put(key, bundle.getString(key));
        }
    }

    @Test
    void typeIsOneOfTheKnownOnesAndSetsTheSeparator() throws Exception {
        Machine m = new Machine(new TheHood(null), "alpha", "", null, "UTF8");
        // An unknown type name is refused, and the exception carries the machine's name, alpha.
        InvalidMachineTypeException e = assertThrows(InvalidMachineTypeException.class, () -> m.setType("UNIX"));
        assertEquals("alpha", e.getMachineName());
        m.setType("NT");
        assertEquals("\\", m.getFileSeparator());
        m.setType("autodetect");
        assertEquals("/", m.getFileSeparator());
    }

    @Test
    void credentialsNeedAKnownType() throws Exception {
        Machine m = new Machine(new TheHood(null), "alpha", "", null, "UTF8");
        // With no type set, even the user name is refused; after autodetect, the password still
        // is, so only a concrete type such as FTP lets credentials be set.
        assertThrows(InvalidMachineTypeException.class, () -> m.setUserName("demo"));
        m.setType("autodetect");
        assertThrows(InvalidMachineTypeException.class, () -> m.setPassword("x"));
        m.setType("FTP");
        // A null password is stored as the empty string.
        m.setPassword(null);
        assertEquals("", m.getPassword());
    }

    @Test
    void loginAndShareQuestionsFollowTheType() throws Exception {
        Machine m = new Machine(new TheHood(null), "alpha", "DOM", null, "UTF8");
        // With no type yet, needPass throws instead of answering.
        assertThrows(MachineException.class, m::needPass);
        m.setType("FTP");
        assertTrue(m.needInfo() && m.needPass());
        m.setType("NT");
        // NT needs no login information, but it needs a password until one is set.
        assertFalse(m.needInfo());
        assertTrue(m.needPass());
        m.setPassword("pw");
        assertFalse(m.needPass());
        m.setType("WIN");
        // With WIN and an empty password set, needPass is false.
        m.setPassword("");
        assertFalse(m.needPass());
    }
}
