/*
 * Tests the responsible-officials register window on two persons saved directly in the class
 * setup. It covers loading from the search list, restoring edits, saving, stepping between
 * persons, and reopening on the person last shown.
 */
package fi.fenretix.koesihteeri.gui;

import static fi.fenretix.koesihteeri.gui.HenkilotTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import fi.fenretix.koesihteeri.TestSupport;
import fi.fenretix.koesihteeri.db.DBHenkilot;
import fi.fenretix.koesihteeri.db.DBUtils;
import fi.fenretix.koesihteeri.db.DBVastToim;

import org.junit.BeforeClass;
import org.junit.Test;

public class WinVastToimTest {

    /**
     * Person database shared by the setup and both tests.
     */
    private static DBHenkilot db;

    @BeforeClass
    public static void start() throws Exception {
        TestSupport.startInTempDir();
        db = DBVastToim.getInstance().getDBHenkilot();
        // tallennaYksi returns null on success, as asserted.
        assertNull(db.tallennaYksi(person("1", "11", "Aalto", "Aino")));
        assertNull(db.tallennaYksi(person("2", "22", "Ärje", "Eino")));
    }

    @Test
    public void editRestoreSaveAndMoveBetweenPersons() throws Exception {
        WinVastToim win = TestSupport.onEdt(() -> new WinVastToim());
        // Selecting a search-list entry loads that person into the fields.
        TestSupport.onEdt(() -> { searchList(win).setSelectedItem("1 ; 11 - Aalto Aino"); return null; });
        assertEquals("Aino", text(win, "etuNimi"));

        type(win, "etuNimi", "Anna");
        // Palauta puts the stored first name back over the unsaved typed one.
        TestSupport.click(win.getContentPane(), "Palauta");
        assertEquals("Aino", text(win, "etuNimi"));

        type(win, "osoite", "Kyläkatu 1");
        tick(win, "PIKA");
        TestSupport.click(win.getContentPane(), "Tallenna");
        String[] saved = db.haeYksi("1");
        assertEquals("Kyläkatu 1", DBUtils.getField(saved, "Osoite"));
        assertEquals("TRUE", DBUtils.getField(saved, "PIKA"));

        TestSupport.click(win.getContentPane(), "Seuraava");
        assertEquals("Ärje", text(win, "sukuNimi"));
        // On the last of the two persons the next button is disabled.
        assertFalse(enabled(win, "seuraavaPainike"));
        TestSupport.click(win.getContentPane(), "Edellinen");
        // Moving back shows the saved address, so the save reached the stored data and not just
        // the fields.
        assertEquals("Kyläkatu 1", text(win, "osoite"));
        TestSupport.onEdt(() -> { win.exit(false); return null; });
    }

    @Test
    public void closeKeepsLastPersonForNextOpening() throws Exception {
        WinVastToim win = TestSupport.onEdt(() -> new WinVastToim());
        TestSupport.onEdt(() -> { searchList(win).setSelectedItem("2 ; 22 - Ärje Eino"); return null; });
        TestSupport.click(win.getContentPane(), "Poistu");
        assertFalse(win.isDisplayable());

        // A new window opens on the person shown when the previous one was closed, here key 2.
        WinVastToim again = TestSupport.onEdt(() -> new WinVastToim());
        assertEquals("22", text(again, "numero"));
        assertEquals("2 ; 22 - Ärje Eino", selected(again));
    }
}
