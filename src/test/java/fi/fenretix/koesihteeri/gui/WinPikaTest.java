/*
 * Drives the PIKA trial window through two dogs. For the first, the overall result follows the
 * search, shot, burrow and tmTark groups; the second gets its result chosen by hand. The test
 * checks the stored KokonaisHyv values, the passed and other dog lists, the printed form fields
 * read where the report texts point, and that a reopened window restores the selections. The radio
 * groups are read straight from WinPika's fields through LajitTestSupport.member.
 */
package fi.fenretix.koesihteeri.gui;

import static fi.fenretix.koesihteeri.gui.LajitTestSupport.member;
import static fi.fenretix.koesihteeri.gui.LajitTestSupport.newTrial;
import static fi.fenretix.koesihteeri.gui.LajitTestSupport.printedAt;
import static fi.fenretix.koesihteeri.gui.LajitTestSupport.select;
import static fi.fenretix.koesihteeri.gui.LajitTestSupport.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import fi.fenretix.koesihteeri.TestSupport;
import fi.fenretix.koesihteeri.db.DBKoe;
import fi.fenretix.koesihteeri.db.DBPika;
import fi.fenretix.koesihteeri.db.DBUtils;

import java.awt.Container;
import java.util.Properties;

import org.junit.BeforeClass;
import org.junit.Test;

public class WinPikaTest {

    @BeforeClass
    public static void start() throws Exception {
        TestSupport.startInTempDir();
        LajitTestSupport.registers();
    }

    /**
     * Reads the radio group held in the named WinPika field.
     */
    private static AlfRadioButtobGroup group(WinPika win, String name) throws Exception {
        return (AlfRadioButtobGroup) member(win, WinPika.class, name);
    }

    private static int overall(WinPika win) throws Exception {
        AlfRadioButtobGroup g = group(win, "kokonaisarvos");
        // The selected index is read on the event thread.
        return TestSupport.onEdt(() -> g.getSelected());
    }

    @Test
    public void resultIsComputedFromSearchShotAndBurrowOrChosenAndIsSavedReopenedAndPrinted() throws Exception {
        WinPika win = TestSupport.onEdt(() -> new WinPika());
        newTrial(win);
        select(group(win, "etsintaHyv"), 1);
        select(group(win, "laukausHyv"), 1);
        select(group(win, "koloHyv"), 2);
        // With kolo 2 the computed result is 2; changing kolo to 1 and tmTark to 2 makes it 1.
        assertEquals(2, overall(win));
        select(group(win, "koloHyv"), 1);
        select(group(win, "tmTark"), 2);
        assertEquals(1, overall(win));
        select(group(win, "riistaMika"), 2);
        type(member(win, WinPika.class, "riistaTeksti"), "Kauris");
        TestSupport.click(win.getContentPane(), "Tallenna koira");

        // the second dog: its result chosen by hand
        TestSupport.click(win.getContentPane(), "Seuraava koira");
        select(group(win, "kokonaisarvos"), 3);
        TestSupport.click(win.getContentPane(), "Tallenna koira");

        DBKoe db = DBPika.getInstance().getDBKoe();
        int trial = win.valitunKokeenNumero;
        // The stored value is not the button index: overall 1 is stored as "2", and the
        // hand-chosen 3 as "0".
        assertEquals("2", DBUtils.getField(db.haeKokeenKoira(trial, win.kokeenKoiraAvaimet[0]), "KokonaisHyv"));
        assertEquals("0", DBUtils.getField(db.haeKokeenKoira(trial, win.kokeenKoiraAvaimet[1]), "KokonaisHyv"));
        // the passed dogs (=2) and the others (<2) as the reports ask for them
        assertArrayEquals(new String[] { win.kokeenKoiraAvaimet[0] }, db.haeKokeenKoiratLuokka(trial, true, true, true));
        assertArrayEquals(new String[] { win.kokeenKoiraAvaimet[1] }, db.haeKokeenKoiratLuokka(trial, false, true, true));

        Properties rep = GuiUtils.loadRepTexts("PIKA_Koiran_koepoytakirja");
        Container form = TestSupport.onEdt(() -> win.createOneDogPrint(win.koekoira, win.koiranKoe, win.valittuKoe));
        // After Seuraava koira the second dog is the one shown, so its form is built first, and it
        // prints as interrupted.
        assertEquals("PIKA V keskeytetty", printedAt(form, rep.getProperty("tulos")));

        TestSupport.click(win.getContentPane(), "Edellinen koira");
        form = TestSupport.onEdt(() -> win.createOneDogPrint(win.koekoira, win.koiranKoe, win.valittuKoe));
        assertEquals("PIKA 1 hyväksytty", printedAt(form, rep.getProperty("tulos")));
        // riistaMika 2 prints an X with the game text Kauris, and tmTark 2 leaves its place empty.
        assertEquals("X", printedAt(form, rep.getProperty("sork")));
        assertEquals("Kauris", printedAt(form, rep.getProperty("sorkl")));
        assertEquals("", printedAt(form, rep.getProperty("tm")));

        TestSupport.click(win.getContentPane(), "Poistu");
        // Poistu has closed the window. The reopened one loads the trial by number and should show
        // the first dog's computed 1 and its riistaMika choice, then the second dog's hand-chosen
        // 3.
        WinPika again = LajitTestSupport.reopen(() -> new WinPika(), win.valitunKokeenNumero);
        assertEquals(1, overall(again));
        assertEquals(2, (int) TestSupport.onEdt(() -> group(again, "riistaMika").getSelected()));
        TestSupport.click(again.getContentPane(), "Seuraava koira");
        assertEquals(3, overall(again));
        TestSupport.onEdt(() -> { again.exit(false); return null; });
    }
}
