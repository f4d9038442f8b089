/*
 * Round-trips a MEJA trial through DBKoeAvut's export and import on flat-file databases in a
 * temporary main directory. Each test first empties the databases or builds its data with
 * trialWithDogAndJudge. Then export and importFrom drive the real file dialog: a
 * TestSupport.chooseFile thread approves the chooser once it shows, while the call runs on the
 * event thread. The tests share the static directory and window, so each one starts by emptying
 * the DB directory instead of using what an earlier test left.
 */
package fi.fenretix.koesihteeri.db;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import fi.fenretix.koesihteeri.TestSupport;
import fi.fenretix.koesihteeri.gui.MessageBox;
import fi.fenretix.koesihteeri.gui.WinMain;

import java.awt.Window;
import java.io.File;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A trial is exported to a file chosen in the file dialog and imported into empty databases, or by
 * its date back into the same databases.
 */
public class DBKoeAvutTest {

    static File dir;
    static WinMain win;

    @BeforeClass
    public static void start() throws Exception {
        // Flat files make the databases plain files under dir/DB, which emptyDatabases can delete.
        dir = FlatFileStorageTest.startWithFlatFiles();
        win = TestSupport.onEdt(() -> new WinMain());
    }

    /** Empty databases, then a judge, a dog and MEJA trial 1 with them and the dog's result. */
    private static DBKoe trialWithDogAndJudge() {
        // Judge key 7 and dog key 3 are what the trial's "Kokeen ylituomari" and the dog result's
        // "Koiran numero" and "Tuomarin numero" refer to.
        emptyDatabases();
        DBTuomarit.getInstance().getDBHenkilot().tallennaYksi(
                new String[] { "Avain#7", "Numero#T-12", "Sukunimi#Virtanen", "Etunimi#Matti" });
        DBKoirat.getInstance().getDBHauat().tallennaYksi(
                new String[] { "Avain#3", "Rekisterinumero#FI12345/20", "Nimi#Rekku" });
        DBKoe db = DBMeja.getInstance().getDBKoe();
        db.tallennaKoe(1, new String[] { "Koepäivä#12.09.2026", "Paikka#Kuusamo", "Kokeen ylituomari#7" });
        db.tallennaKoeTuomari(1, "7");
        db.tallennaKoekoira(1, new String[] { "Koiran numero#3", "Luokka#1", "Jälkinumero#1",
                "Tuomarin numero#7", "Yhteensä#80", "Palkinto#1" });
        return db;
    }

    private static void emptyDatabases() {
        // listFiles gives null when DB does not exist yet, and the check turns that into nothing
        // to delete.
        File[] files = new File(dir, "DB").listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    private static File export(DBKoe db, String name) throws Exception {
        File file = new File(dir, name);
        // The chooser thread must start before the call, because onEdt blocks this thread until
        // vieKoe returns. join then waits until the dialog was answered or 20 s passed.
        Thread chooser = TestSupport.chooseFile(file);
        TestSupport.onEdt(() -> { DBKoeAvut.vieKoe(null, 1, win, db, 1); return null; });
        chooser.join();
        return file;
    }

    private static void importFrom(File file, DBKoe db, String date) throws Exception {
        Thread chooser = TestSupport.chooseFile(file);
        TestSupport.onEdt(() -> { DBKoeAvut.tuoKoe(null, date, win, db, 1); return null; });
        chooser.join();
    }

    @Test
    public void exportedTrialArrivesInEmptyDatabasesWithItsDogsResultAndJudge() throws Exception {
        DBKoe db = trialWithDogAndJudge();
        File file = export(db, "siirto.txt");
        // Emptying after the export means the import must create the dog and judge again, so their
        // keys are looked up by number instead of assumed to be 3 and 7.
        emptyDatabases();
        importFrom(file, db, null);

        String koira = DBKoirat.getInstance().getDBHauat().haeAvain("FI12345/20");
        String tuomari = DBTuomarit.getInstance().getDBHenkilot().haeAvain("T-12");
        assertNotNull(koira);
        assertNotNull(tuomari);
        assertArrayEquals(new int[] { 1 }, db.haeKoenumerot());
        assertArrayEquals(new String[] { tuomari }, db.haeKokeenTuomarit(1, null));
        String[] tulos = db.haeKokeenKoira(1, koira);
        assertEquals("80", DBUtils.getField(tulos, "Yhteensä"));
        // The result's judge field must equal whatever key the judge register now gives T-12.
        assertEquals(tuomari, DBUtils.getField(tulos, "Tuomarin numero"));
    }

    @Test
    public void importByDateIntoTheSameTrialAsksOnlyForItsNumberAndKeepsTheDogsJudgeKey() throws Exception {
        DBKoe db = trialWithDogAndJudge();
        File file = export(db, "paiva.txt");
        // Every modal box shown during the import by date is answered yes and counted; exactly one
        // is expected.
        AtomicInteger questions = new AtomicInteger();
        Thread answers = answerYesToEveryQuestion(questions);
        importFrom(file, db, "12.09.2026");
        // Interrupting ends the answering loop, at its flag check or in its sleep, and join makes
        // sure it has stopped before the count is read.
        answers.interrupt();
        answers.join();

        assertEquals(1, questions.get());
        assertArrayEquals(new int[] { 1 }, db.haeKoenumerot());
        assertArrayEquals(new String[] { "3" }, db.haeKokeenKoirat(1));
        assertEquals("7", DBUtils.getField(db.haeKokeenKoira(1, "3"), "Tuomarin numero"));
    }

    @Test
    public void exportAllWithoutTrialsWritesNothing() throws Exception {
        emptyDatabases();
        File file = new File(dir, "tyhja.txt");
        Thread chooser = TestSupport.chooseFile(file);
        // The second argument is 0 here, unlike 1 in export, and no trial is saved, so no file may
        // be created.
        TestSupport.onEdt(() -> { DBKoeAvut.vieKoe(null, 0, win, DBMeja.getInstance().getDBKoe(), 1); return null; });
        chooser.join();
        assertFalse(file.exists());
    }

    /** Answers every modal message box with yes, as the user would, counting them. */
    private static Thread answerYesToEveryQuestion(final AtomicInteger count) {
        Thread t = new Thread(() -> {
            // An identity set answers each box once, although the box keeps showing until the
            // queued event closes it; only modal boxes count.
            Set<Window> answered = Collections.newSetFromMap(new IdentityHashMap<Window, Boolean>());
            while (!Thread.currentThread().isInterrupted()) {
                for (Window w : Window.getWindows()) {
                    if (w instanceof MessageBox && w.isShowing() && ((MessageBox) w).isModal() && answered.add(w)) {
                        count.incrementAndGet();
                        SwingUtilities.invokeLater(() -> ((MessageBox) w).ikkunaTapahtuma(MessageBox.YES_BUTTON_EVENT));
                    }
                }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        t.setDaemon(true);
        t.start();
        return t;
    }
}
