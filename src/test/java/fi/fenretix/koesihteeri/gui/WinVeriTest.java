/*
 * Tests the VERI trial window: how the total and prize follow the three part scores, and the
 * limits and formats applied to typed values. It also checks what a saved dog row, the printed
 * one-dog form and a reopened window hold, and the trial story. Fields are reached by name through
 * member and set by typing, on a trial set up with newTrial.
 */
package fi.fenretix.koesihteeri.gui;

import static fi.fenretix.koesihteeri.gui.LajitTestSupport.member;
import static fi.fenretix.koesihteeri.gui.LajitTestSupport.newTrial;
import static fi.fenretix.koesihteeri.gui.LajitTestSupport.printedAt;
import static fi.fenretix.koesihteeri.gui.LajitTestSupport.text;
import static fi.fenretix.koesihteeri.gui.LajitTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import fi.fenretix.koesihteeri.TestSupport;
import fi.fenretix.koesihteeri.db.DBUtils;
import fi.fenretix.koesihteeri.db.DBVeri;

import java.awt.Container;
import java.util.Properties;

import javax.swing.JCheckBox;

import org.junit.BeforeClass;
import org.junit.Test;

public class WinVeriTest {

    @BeforeClass
    public static void start() throws Exception {
        TestSupport.startInTempDir();
        LajitTestSupport.registers();
    }

    private static Object box(WinVeri win, String name) throws Exception {
        return member(win, WinVeri.class, name);
    }

    /** Types the three part scores and returns the total and the prize shown. */
    private static String scores(WinVeri win, String haku, String nouto, String jalki) throws Exception {
        type(box(win, "hakuPisteet"), haku);
        type(box(win, "noutoPisteet"), nouto);
        type(box(win, "jalkiPisteet"), jalki);
        // The total and prize texts are joined by a space, for example 18 2.
        return text(box(win, "pisteetYht")) + " " + text(box(win, "palkinto"));
    }

    @Test
    public void totalAndPrizeFollowThePartScoresAndTheDogIsSavedReopenedAndPrinted() throws Exception {
        WinVeri win = TestSupport.onEdt(() -> new WinVeri());
        newTrial(win);
        // Parts 6, 6, 6 give total 18 and prize 2, and 5, 5, 5 give total 15 and prize 2. A total
        // of 22 from 10, 10, 2 gets prize 0, as does 8 from 3, 3, 2, while 9 from 3, 3, 3 gets
        // prize 3.
        assertEquals("18 2", scores(win, "6", "6", "6"));
        assertEquals("15 2", scores(win, "5", "5", "5"));
        assertEquals("22 0", scores(win, "10", "10", "2"));
        assertEquals("9 3", scores(win, "3", "3", "3"));
        assertEquals("8 0", scores(win, "3", "3", "2"));
        // a score over 10 is corrected to 10, a quality grade over 3 to 3
        assertEquals("21 2", scores(win, "15", "6", "5"));
        assertEquals("10", text(box(win, "hakuPisteet")));
        // The same total 21 gives prize 2 from 10, 6, 5 but prize 1 from 9, 6, 6, so the prize
        // depends on the parts and not only on the sum.
        assertEquals("21 1", scores(win, "9", "6", "6"));
        type(box(win, "hakuVeteen"), "7");
        assertEquals("3", text(box(win, "hakuVeteen")));
        // A time typed as 930 is shown as 09:30, the form in which it is also saved and printed.
        type(box(win, "hakuAlkoi"), "930");
        assertEquals("09:30", text(box(win, "hakuAlkoi")));
        AlfCheckBox[] tavat = (AlfCheckBox[]) member(box(win, "jalkiTapa"), AlfCheckBoxGroup.class, "box");
        // Box index 1 of jalkiTapa is saved as Jälj vapaana TRUE and printed at jalta1.
        JCheckBox vapaana = (JCheckBox) member(tavat[1], AlfCheckBox.class, "selection");
        TestSupport.onEdt(() -> { vapaana.doClick(); return null; });
        // The judge at combo index 0 is saved as Haku tuomari 1.
        TestSupport.onEdt(() -> { ((AlfComboBox) box(win, "hakuTuomari")).setSelectedIndex(0); return null; });
        TestSupport.click(win.getContentPane(), "Tallenna koira");

        String[] saved = DBVeri.getInstance().getDBKoe().haeKokeenKoira(win.valitunKokeenNumero, win.kokeenKoiraAvaimet[0]);
        assertEquals("21", DBUtils.getField(saved, "Yhteensä"));
        assertEquals("1", DBUtils.getField(saved, "Palkinto"));
        assertEquals("09:30", DBUtils.getField(saved, "Haku alkoi"));
        assertEquals("TRUE", DBUtils.getField(saved, "Jälj vapaana"));
        assertEquals("1", DBUtils.getField(saved, "Haku tuomari"));
        // the second dog, saved with the trial without times, reads its times back blank
        String[] other = DBVeri.getInstance().getDBKoe().haeKokeenKoira(win.valitunKokeenNumero, win.kokeenKoiraAvaimet[1]);
        assertEquals("", DBUtils.getField(other, "Haku alkoi"));
        assertEquals("", DBUtils.getField(other, "Jälj päättyi"));

        Properties rep = GuiUtils.loadRepTexts("VERI_Koiran_koepoytakirja");
        Container form = TestSupport.onEdt(() -> win.createOneDogPrint(win.koekoira, win.koiranKoe, win.valittuKoe));
        assertEquals("21", printedAt(form, rep.getProperty("yhtpis")));
        assertEquals("1", printedAt(form, rep.getProperty("palk")));
        assertEquals("09:30", printedAt(form, rep.getProperty("hakalk")));
        // hakuVeteen, corrected to 3 above, prints its X at hakve3.
        assertEquals("X", printedAt(form, rep.getProperty("hakve3")));
        assertEquals("X", printedAt(form, rep.getProperty("jalta1")));
        assertEquals("", printedAt(form, rep.getProperty("jalta2")));

        TestSupport.click(win.getContentPane(), "Poistu");
        // Reopening the trial must show the stored total, prize and start time again.
        WinVeri again = LajitTestSupport.reopen(() -> new WinVeri(), win.valitunKokeenNumero);
        assertEquals("21", text(box(again, "pisteetYht")));
        assertEquals("1", text(box(again, "palkinto")));
        assertEquals("09:30", text(box(again, "hakuAlkoi")));
        // judge 1 (number 101) again, not judge 2 whose number 102 also contains a 1
        assertEquals("Tuomari1 T1 - 101 ; 1", ((AlfComboBox) box(again, "hakuTuomari")).getSelection());
        // A judge combo that was never set reads back with no selection.
        assertEquals("", ((AlfComboBox) box(again, "noutoTuomari")).getSelection());
        TestSupport.onEdt(() -> { again.exit(false); return null; });
    }

    /**
     * Unlike the SPA story, the VERI story names the chief judge and the part-trial judge with no
     * sentence on which dogs each judged.
     */
    @Test
    public void storyNamesTheJudgesWithoutDogNumbers() throws Exception {
        WinVeri win = TestSupport.onEdt(() -> new WinVeri());
        newTrial(win);
        TestSupport.click(win.getContentPane(), "Luo kertomus");
        String story = text(win.koekertomus);
        assertTrue(story, story.contains("järjestäjänä toimi Seura ry ja tukikohtana Kota."));
        assertTrue(story, story.contains("Ylituomarina toimi T1 Tuomari1"));
        assertTrue(story, story.contains("Osakokeiden tuomarina toimi T2 Tuomari2"));
        assertTrue(story, !story.contains("<") && !story.contains("arvosteli"));
        TestSupport.click(win.getContentPane(), "Tallenna koe");
        TestSupport.onEdt(() -> { win.exit(false); return null; });
    }
}
