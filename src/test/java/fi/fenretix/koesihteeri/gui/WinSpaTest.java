/*
 * Drives the SPA trial window through its own Swing components. It checks the overall result
 * label, the stored dog row, the printed one-dog form, the generated trial story and what a
 * reopened window shows. Each test makes a new window, sets up a trial with newTrial, reaches
 * private fields by name through member and works the controls on the event thread. The class
 * setup runs once, so both tests share the database it leaves, and each test gets its own trial
 * number.
 */
package fi.fenretix.koesihteeri.gui;

import static fi.fenretix.koesihteeri.gui.LajitTestSupport.member;
import static fi.fenretix.koesihteeri.gui.LajitTestSupport.newTrial;
import static fi.fenretix.koesihteeri.gui.LajitTestSupport.printedAt;
import static fi.fenretix.koesihteeri.gui.LajitTestSupport.select;
import static fi.fenretix.koesihteeri.gui.LajitTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import fi.fenretix.koesihteeri.TestSupport;
import fi.fenretix.koesihteeri.db.DBSpa;
import fi.fenretix.koesihteeri.db.DBUtils;

import java.util.Properties;

import javax.swing.JLabel;

import org.junit.BeforeClass;
import org.junit.Test;

public class WinSpaTest {

    @BeforeClass
    public static void start() throws Exception {
        TestSupport.startInTempDir();
        LajitTestSupport.registers();
    }

    /**
     * Fetches a radio group field by its declared name; a field of another type fails the cast
     * with ClassCastException.
     */
    private static AlfRadioButtobGroup group(WinSpa win, String name) throws Exception {
        return (AlfRadioButtobGroup) member(win, WinSpa.class, name);
    }

    private static String overall(WinSpa win) throws Exception {
        // Reads the overall-result label on the event dispatch thread, the thread Swing components
        // are meant to be used from.
        JLabel l = (JLabel) member(win, WinSpa.class, "kokonaisarvos");
        return TestSupport.onEdt(() -> l.getText());
    }

    @Test
    public void dogIsAcceptedOnlyWithAllFiveSectionsAcceptedAndIsSavedReopenedAndPrinted() throws Exception {
        WinSpa win = TestSupport.onEdt(() -> new WinSpa());
        newTrial(win);
        String[] sections = { "sosKayttHyv", "hakuLaukHyv", "jalkiHyv", "vesiTyoHyv", "totteluHyv" };
        // Selects choice 1 in only the first four sections, so with the fifth still unset the
        // overall result must stay HYL.
        for (int i = 0; i < 4; i++) {
            select(group(win, sections[i]), 1);
        }
        assertEquals("Kokonaisarvostelu: HYL", overall(win));
        select(group(win, "totteluHyv"), 1);
        // With all five sections at choice 1 and rokTark at choice 2 the dog is accepted; rokTark
        // 2 is later stored as Rokotukset FALSE.
        select(group(win, "rokTark"), 2);
        assertEquals("Kokonaisarvostelu: HYV", overall(win));
        // One section at choice 2 is enough to turn the result back to HYL; the next line restores
        // choice 1 before saving.
        select(group(win, "jalkiHyv"), 2);
        assertEquals("Kokonaisarvostelu: HYL", overall(win));
        select(group(win, "jalkiHyv"), 1);
        type(member(win, WinSpa.class, "ohjaaja"), "Olli Ohjaaja");
        type(member(win, WinSpa.class, "jalkiTeksti"), "Jälki sujui");
        TestSupport.click(win.getContentPane(), "Tallenna koira");

        // The first dog's key, together with the trial number, finds the saved row in the
        // database.
        String key = win.kokeenKoiraAvaimet[0];
        String[] saved = DBSpa.getInstance().getDBKoe().haeKokeenKoira(win.valitunKokeenNumero, key);
        assertEquals("TRUE", DBUtils.getField(saved, "KokonaisHyv"));
        assertEquals("FALSE", DBUtils.getField(saved, "Rokotukset"));
        assertEquals("Jälki sujui", DBUtils.getField(saved, "JaljestysTeksti"));

        Properties rep = GuiUtils.loadRepTexts("SPA_Koiran_koepoytakirja");
        java.awt.Container form = TestSupport.onEdt(() -> win.createOneDogPrint(win.koekoira, win.koiranKoe, win.valittuKoe));
        assertEquals("X", printedAt(form, rep.getProperty("kokhyv")));
        assertEquals("", printedAt(form, rep.getProperty("kokhyl")));
        // Rokotukset FALSE shows up as an X at the rokothyl position while kokhyl stays empty, so
        // the dog is accepted as a whole.
        assertEquals("X", printedAt(form, rep.getProperty("rokothyl")));
        assertEquals("Jälki sujui", printedAt(form, rep.getProperty("jal")));

        TestSupport.click(win.getContentPane(), "Poistu");
        // Leaving and reopening the window on the same trial number must restore the organiser,
        // the overall result, the handler and both lists, with two dogs and two judges.
        WinSpa again = LajitTestSupport.reopen(() -> new WinSpa(), win.valitunKokeenNumero);
        assertEquals("Seura ry", LajitTestSupport.text(again.jarjestaja));
        assertEquals("Kokonaisarvostelu: HYV", overall(again));
        assertEquals("Olli Ohjaaja", LajitTestSupport.text(member(again, WinSpa.class, "ohjaaja")));
        assertTrue(again.kokeenKoirat.itemCount() == 2 && again.kokeenTuomarit.itemCount() == 2);
        TestSupport.onEdt(() -> { again.exit(false); return null; });
    }

    @Test
    public void storyNamesTerrainsAndEachJudgesDogsByRunNumber() throws Exception {
        WinSpa win = TestSupport.onEdt(() -> new WinSpa());
        newTrial(win);
        type(member(win, WinSpa.class, "jalkimaastot"), "Kangasmetsä");
        for (int dog = 0; dog < 2; dog++) {
            // The loop index is copied to a final local so the lambda can capture it. Dog 0 gets
            // the judge at index 0 and run number 1; dog 1 gets index 1 and run 2.
            final int judge = dog;
            TestSupport.onEdt(() -> { ((AlfComboBox) member(win, WinSpa.class, "koiranTuomari")).setSelectedIndex(judge); return null; });
            type(member(win, WinSpa.class, "vuoroNumero"), "" + (dog + 1));
            TestSupport.click(win.getContentPane(), "Tallenna koira");
            TestSupport.click(win.getContentPane(), "Seuraava koira");
        }
        TestSupport.click(win.getContentPane(), "Luo kertomus");
        String story = LajitTestSupport.text(win.koekertomus);
        assertTrue(story, story.contains("järjestäjänä toimi Seura ry ja tukikohtana Kota."));
        assertTrue(story, story.contains("maastoissa: Kangasmetsä."));
        // The first judge's sentence must end in CRLF right after the run number list 1.
        assertTrue(story, story.contains("T1 Tuomari1") && story.contains("joka arvosteli koirat 1.\r\n"));
        assertTrue(story, story.contains("Tuomarina toimi T2 Tuomari2") && story.contains("joka arvosteli koirat 2."));
        assertTrue(story, !story.contains("<"));
        TestSupport.click(win.getContentPane(), "Tallenna koe");
        TestSupport.click(win.getContentPane(), "Poistu");
        // the first dog's judge (key 1, number 101) is shown again, not judge 2 (number 102)
        WinSpa again = LajitTestSupport.reopen(() -> new WinSpa(), win.valitunKokeenNumero);
        assertEquals("Tuomari1 T1 - 101 ; 1", ((AlfComboBox) member(again, WinSpa.class, "koiranTuomari")).getSelection());
        TestSupport.onEdt(() -> { again.exit(false); return null; });
    }
}
