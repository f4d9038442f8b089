/*
 * Checks two person-register windows. The judge window starts on an empty register, saves a new
 * judge and refuses an empty number; the officials window finds a stored person from a typed
 * number.
 */
package fi.fenretix.koesihteeri.gui;

import static fi.fenretix.koesihteeri.gui.HenkilotTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import fi.fenretix.koesihteeri.TestSupport;
import fi.fenretix.koesihteeri.db.DBHenkilot;
import fi.fenretix.koesihteeri.db.DBTuomarit;
import fi.fenretix.koesihteeri.db.DBUtils;
import fi.fenretix.koesihteeri.db.DBVastToim;

import org.junit.BeforeClass;
import org.junit.Test;

public class WinTuomaritTest {

    @BeforeClass
    public static void start() throws Exception {
        TestSupport.startInTempDir();
    }

    @Test
    public void emptyRegisterStartsNewPersonSavesItAndRefusesEmptyNumber() throws Exception {
        WinTuomarit win = TestSupport.onEdt(() -> new WinTuomarit());
        // On an empty register the new person's key starts at 1.
        assertEquals("1", text(win, "avain"));

        type(win, "numero", "101");
        type(win, "sukuNimi", "Äijälä");
        type(win, "etuNimi", "Åke");
        type(win, "sahkoposti", "ake@example.fi");
        tick(win, "Käytettävissä");
        tick(win, "SPA");
        TestSupport.click(win.getContentPane(), "Tallenna");

        // The search list entry reads key ; number - surname first name, and after saving, the key
        // equals the typed number 101.
        assertEquals("101 ; 101 - Äijälä Åke", selected(win));
        String[] saved = DBTuomarit.getInstance().getDBHenkilot().haeYksi("101");
        assertEquals("ake@example.fi", DBUtils.getField(saved, "Sähköposti"));
        assertTrue(DBUtils.getBooleanField(saved, "SPA"));
        assertTrue(!DBUtils.getBooleanField(saved, "MEJÄ"));

        TestSupport.click(win.getContentPane(), "Uusi");
        assertEquals("1", text(win, "avain"));
        type(win, "numero", "5");
        // While the person is new, typing a number sets the key to that number.
        assertEquals("5", text(win, "avain"));
        String[] seen = new String[1];
        // The answering thread starts before the empty number is typed, since the error box
        // appears during that typing.
        Thread answer = answerMessage(MessageBox.OK_BUTTON_EVENT, seen);
        type(win, "numero", "");
        answer.join();
        assertTrue(seen[0], seen[0].contains("Numero virheellinen"));
    }

    @Test
    public void typedNumberOfStoredPersonShowsThatPersonInSearchList() throws Exception {
        DBHenkilot db = DBVastToim.getInstance().getDBHenkilot();
        assertNull(db.tallennaYksi(person("1", "300", "Aalto", "Aino")));
        assertNull(db.tallennaYksi(person("2", "100", "Berg", "Bo")));
        WinVastToim win = TestSupport.onEdt(() -> new WinVastToim());
        TestSupport.click(win.getContentPane(), "Uusi");
        type(win, "numero", "100");
        // Typing 100 selects the person whose number is 100, key 2, not key 1, which was stored
        // first.
        assertEquals("Berg", text(win, "sukuNimi"));
        assertEquals("2 ; 100 - Berg Bo", selected(win));
    }
}
