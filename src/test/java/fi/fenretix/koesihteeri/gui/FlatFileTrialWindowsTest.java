/*
 * Opens the MEJA and VERI trial windows on flat-file databases and checks the text they produce.
 * start registers two judges, keys 12 and 15, and three dogs keyed by their registration numbers.
 * Each test saves trial 1 in its own database and drives its window on the event thread. It then
 * reads either the story text or the print preview's panels.
 */
package fi.fenretix.koesihteeri.gui;

import static org.junit.Assert.assertTrue;

import fi.fenretix.koesihteeri.TestSupport;
import fi.fenretix.koesihteeri.db.DBKoe;
import fi.fenretix.koesihteeri.db.DBKoirat;
import fi.fenretix.koesihteeri.db.DBMeja;
import fi.fenretix.koesihteeri.db.DBTuomarit;
import fi.fenretix.koesihteeri.db.DBVeri;
import fi.fenretix.koesihteeri.db.FlatFileStorageTest;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.lang.reflect.Field;

import javax.swing.text.JTextComponent;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The trial windows on flat files: a MEJA judge's story with two judges and the VERI minutes.
 */
public class FlatFileTrialWindowsTest {

    @BeforeClass
    public static void start() throws Exception {
        FlatFileStorageTest.startWithFlatFiles();
        // These records are saved once for the class and serve both tests.
        DBTuomarit.getInstance().getDBHenkilot().tallennaYksi(new String[] { "Avain#12", "Numero#12",
                "Sukunimi#Virtanen", "Etunimi#Matti", "Postitoimipaikka#Kuusamo" });
        DBTuomarit.getInstance().getDBHenkilot().tallennaYksi(new String[] { "Avain#15", "Numero#15",
                "Sukunimi#Laine", "Etunimi#Pekka", "Postitoimipaikka#Oulu" });
        DBKoirat.getInstance().getDBHauat().tallennaYksi(new String[] { "Avain#FI1/20", "Rekisterinumero#FI1/20", "Nimi#Rekku" });
        DBKoirat.getInstance().getDBHauat().tallennaYksi(new String[] { "Avain#FI2/21", "Rekisterinumero#FI2/21", "Nimi#Tessu" });
        DBKoirat.getInstance().getDBHauat().tallennaYksi(new String[] { "Avain#FI3/22", "Rekisterinumero#FI3/22", "Nimi#Musti" });
    }

    @Test
    public void eachJudgesStoryListsOnlyTheDogsThatJudgeJudged() throws Exception {
        DBKoe db = DBMeja.getInstance().getDBKoe();
        db.tallennaKoe(1, new String[] { "Koepäivä#12.09.2026", "Paikka#Kuusamo", "Kokeen ylituomari#12" });
        db.tallennaKoeTuomari(1, "15");
        // Judge 12 gets the dogs with track numbers 1 and 3, and judge 15 the one with 2, which
        // the assertions below check line by line.
        db.tallennaKoekoira(1, new String[] { "Koe#1", "Koiran numero#FI1/20", "Luokka#1", "Jälkinumero#1", "Tuomarin numero#12" });
        db.tallennaKoekoira(1, new String[] { "Koe#1", "Koiran numero#FI2/21", "Luokka#1", "Jälkinumero#2", "Tuomarin numero#15" });
        db.tallennaKoekoira(1, new String[] { "Koe#1", "Koiran numero#FI3/22", "Luokka#1", "Jälkinumero#3", "Tuomarin numero#12" });
        WinMeja win = TestSupport.onEdt(() -> new WinMeja());
        // The event and the read run in one event-thread call, so the text is taken right after
        // the window has built it.
        String story = TestSupport.onEdt(() -> { win.ikkunaTapahtuma(27); return win.koekertomus.getText(); }); // Luo kertomus

        String virtanen = lineWith(story, "Virtanen");
        String laine = lineWith(story, "Laine");
        // contains looks for substrings, so these checks hold only if a judge's line shows no 1, 2
        // or 3 other than its dogs' track numbers.
        assertTrue(story, virtanen.contains("1") && virtanen.contains("3") && !virtanen.contains("2"));
        assertTrue(story, laine.contains("2") && !laine.contains("1") && !laine.contains("3"));
    }

    @Test
    public void veriMinutesShowEveryDogWithItsPoints() throws Exception {
        DBKoe db = DBVeri.getInstance().getDBKoe();
        db.tallennaKoe(1, new String[] { "Koepäivä#13.09.2026", "Paikka#Oulu", "Kokeen ylituomari#15" });
        db.tallennaKoekoira(1, new String[] { "Koe#1", "Koiran numero#FI1/20", "Numero#1", "Palkinto#1", "Yhteensä#24" });
        db.tallennaKoekoira(1, new String[] { "Koe#1", "Koiran numero#FI2/21", "Numero#2", "Palkinto#3", "Yhteensä#15" });
        WinVeri win = TestSupport.onEdt(() -> new WinVeri());
        TestSupport.onEdt(() -> win.ikkunaTapahtuma(43)); // Tulosta koepöytäkirja

        // This stays null if no preview is showing, and String.valueOf then makes the message
        // "null".
        String minutes = null;
        for (Window w : Window.getWindows()) {
            if (w instanceof fi.fenretix.koesihteeri.print.PrintPreview && w.isShowing()) {
                // pPanels is private, so reflection reads it, and its elements are taken as
                // Containers whose text components hold the printed text.
                Field f = fi.fenretix.koesihteeri.print.PrintPreview.class.getDeclaredField("pPanels");
                f.setAccessible(true);
                StringBuilder sb = new StringBuilder();
                for (Object panel : (Object[]) f.get(w)) {
                    sb.append(texts((Container) panel));
                }
                minutes = sb.toString();
            }
        }
        assertTrue(String.valueOf(minutes), minutes != null && minutes.contains("Rekku") && minutes.contains("24")
                && minutes.contains("Tessu") && minutes.contains("15"));
    }

    private static String lineWith(String text, String word) {
        // The story separates its lines with the literal marker "<CR><LF>", and the first line
        // holding the word is returned.
        for (String line : text.split("<CR><LF>")) {
            if (line.contains(word)) return line;
        }
        throw new AssertionError(word + " not in " + text);
    }

    private static String texts(Container root) {
        StringBuilder sb = new StringBuilder();
        for (Component c : root.getComponents()) {
            // A text component is also a Container, so its children are searched as well.
            if (c instanceof JTextComponent) sb.append(((JTextComponent) c).getText()).append('\n');
            if (c instanceof Container) sb.append(texts((Container) c));
        }
        return sb.toString();
    }
}
