/*
 * Drives the dog register window as the user does, on a register that starts empty in a temporary
 * directory, and checks both what the window shows and what the register stores. The tests share
 * one register and run in name order: b moves from its own dog to the one saved in a, and d
 * reopens the stored register and reads a's dog back. Typing, ticking and reading fields go
 * through KoiratTestSupport, and each test closes its window with exit(false).
 */
package fi.fenretix.koesihteeri.gui;

import static fi.fenretix.koesihteeri.gui.HenkilotTestSupport.answerMessage;
import static fi.fenretix.koesihteeri.gui.KoiratTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import fi.fenretix.koesihteeri.TestSupport;
import fi.fenretix.koesihteeri.core.Globals;
import fi.fenretix.koesihteeri.db.DBHauat;
import fi.fenretix.koesihteeri.db.DBHauatAccess;
import fi.fenretix.koesihteeri.db.DBKoirat;
import fi.fenretix.koesihteeri.db.DBUtils;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Name order is needed because later tests read dogs that earlier tests saved, such as FI10/21
 * from test a.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class WinKoiratTest {

    /**
     * Shared handle for storing and reading dogs directly, around the window.
     */
    private static DBHauat db;

    @BeforeClass
    public static void start() throws Exception {
        TestSupport.startInTempDir();
        db = DBKoirat.getInstance().getDBHauat();
    }

    @Test
    public void a_emptyRegisterStartsNewDogSavesItAndRefusesEmptyNumber() throws Exception {
        WinKoirat win = TestSupport.onEdt(() -> new WinKoirat());
        // On an empty register the new dog gets key 1.
        assertEquals("1", text("avain"));

        type("numero", "FI10/21");
        // For a new dog the typed registration number is copied into the key, so the key becomes
        // FI10/21.
        assertEquals("FI10/21", text("avain"));
        type("nimi", "Äijälän Örkki");
        type("syntymaaika", "5.3.2020");
        // Leaving the field pads the date, so 5.3.2020 is shown as 05.03.2020.
        assertEquals("05.03.2020", text("syntymaaika"));
        type("rotu", "suomenajokoira");
        type("omistSukunimi", "Mäkelä");
        type("info", "Hyvä haukku");
        tick(win, "Uros");
        tick(win, "Käytettävissä");
        tick(win, "MEJÄ");
        tick(win, "JVA");
        TestSupport.click(win.getContentPane(), "Tallenna");

        // Search list entries read "key ; number - name", so the saved dog appears under FI10/21
        // twice.
        assertEquals("FI10/21 ; FI10/21 - Äijälän Örkki", selected());
        String[] saved = db.haeYksi("FI10/21");
        assertEquals("05.03.2020", DBUtils.getField(saved, "Syntymäaika"));
        assertEquals("Mäkelä", DBUtils.getField(saved, "Omistajan sukunimi"));
        assertEquals("Hyvä haukku", DBUtils.getField(saved, "Muuta"));
        assertTrue(DBUtils.getBooleanField(saved, "Uros") && DBUtils.getBooleanField(saved, "MEJÄ")
                && DBUtils.getBooleanField(saved, "JVA"));
        // Flags that were not ticked are stored as false.
        assertFalse(DBUtils.getBooleanField(saved, "MVA") || DBUtils.getBooleanField(saved, "SPA"));

        TestSupport.click(win.getContentPane(), "Uusi");
        // Uusi starts another new dog, and key 1 is still free because the saved dog is keyed
        // FI10/21.
        assertEquals("1", text("avain"));
        type("numero", "X");
        String[] seen = new String[1];
        // The answering thread is started before the number is emptied, so it is already waiting
        // when leaving the empty field opens the message; join then waits for it.
        Thread answer = answerMessage(MessageBox.OK_BUTTON_EVENT, seen);
        type("numero", "");
        answer.join();
        // seen[0] is the assertion message, so a failure shows the text the box actually held.
        assertTrue(seen[0], seen[0].contains("Rekisterinumero puuttuu"));
        TestSupport.onEdt(() -> { win.exit(false); return null; });
    }

    @Test
    public void b_editSaveRestoreAndMoveBetweenDogs() throws Exception {
        // Bella is stored directly, keyed by its own number, with only Käytettävissä on.
        assertNull(db.tallennaYksi(dog("FI20/21", "FI20/21", "Bella", "Käytettävissä")));
        WinKoirat win = TestSupport.onEdt(() -> new WinKoirat());
        // Choosing the entry in the search list loads Bella into the fields.
        TestSupport.onEdt(() -> { searchList().setSelectedItem("FI20/21 ; FI20/21 - Bella"); return null; });
        assertEquals("Bella", text("nimi"));

        type("kotipaikkakunta", "Jyväskylä");
        TestSupport.click(win.getContentPane(), "Tallenna");
        assertEquals("Jyväskylä", DBUtils.getField(db.haeYksi("FI20/21"), "Kotipaikkakunta"));
        type("kotipaikkakunta", "Oulu");
        // Palauta drops the unsaved Oulu and shows the stored Jyväskylä again.
        TestSupport.click(win.getContentPane(), "Palauta");
        assertEquals("Jyväskylä", text("kotipaikkakunta"));

        // Seuraava and Edellinen step from Bella to the dog from test a and back.
        TestSupport.click(win.getContentPane(), "Seuraava");
        assertEquals("Äijälän Örkki", text("nimi"));
        TestSupport.click(win.getContentPane(), "Edellinen");
        assertEquals("Bella", text("nimi"));

        // Palauta after Uusi goes back to Bella, so a new number is Bella's and not a new dog's
        TestSupport.click(win.getContentPane(), "Uusi");
        TestSupport.click(win.getContentPane(), "Palauta");
        type("numero", "FI21/21");
        // The key stays FI20/21, so the typed number belongs to Bella and is not copied into the
        // key.
        assertEquals("FI20/21", text("avain"));
        TestSupport.click(win.getContentPane(), "Tallenna");
        assertEquals("FI21/21", DBUtils.getField(db.haeYksi("FI20/21"), "Rekisterinumero"));
        // The changed number is not a key, so no second record exists under FI21/21.
        assertNull(db.haeYksi("FI21/21"));
        TestSupport.onEdt(() -> { win.exit(false); return null; });
    }

    @Test
    public void c_keyOtherThanNumberKeepsSearchListOnTheDogShown() throws Exception {
        // "FI30/21" is a key of another dog, so the new dog gets a free key
        assertNull(db.tallennaYksi(dog("FI30/21", "FI30/21B", "Caesar")));
        WinKoirat win = TestSupport.onEdt(() -> new WinKoirat());
        TestSupport.click(win.getContentPane(), "Uusi");
        type("numero", "FI30/21");
        // FI30/21 is already a key, so the new dog keeps the free key 1 instead of copying its
        // number.
        assertEquals("1", text("avain"));
        type("nimi", "Dina");
        TestSupport.click(win.getContentPane(), "Tallenna");
        // The saved dog is listed under key 1 with number FI30/21.
        assertEquals("1 ; FI30/21 - Dina", selected());
        assertEquals("Dina", text("nimi"));

        TestSupport.click(win.getContentPane(), "Uusi");
        type("numero", "FI30/21B");
        // Typing the number of a stored dog loads that dog, so the fields switch to Caesar and the
        // search list follows.
        assertEquals("Caesar", text("nimi"));
        assertEquals("FI30/21 ; FI30/21B - Caesar", selected());
        TestSupport.onEdt(() -> { win.exit(false); return null; });
    }

    @Test
    public void d_storedRegisterOpensAgainWithoutConversion() throws Exception {
        // A second access object opens the register file that the earlier tests wrote.
        DBHauatAccess again = new DBHauatAccess();
        again.init(Globals.getDogsDB());
        again.checkDataBase();
        File dbFile = new File(Globals.getDogsDB());
        // No file named vanha- plus the register's name lies beside it, so checking the stored
        // register made no such copy.
        assertFalse(new File(dbFile.getParentFile(), "vanha-" + dbFile.getName()).exists());
        assertEquals("Äijälän Örkki", DBUtils.getField(again.haeYksi("FI10/21"), "Nimi"));
    }
}
