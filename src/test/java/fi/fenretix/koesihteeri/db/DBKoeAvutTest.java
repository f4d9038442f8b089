package fi.fenretix.koesihteeri.db;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import fi.fenretix.koesihteeri.TestSupport;
import fi.fenretix.koesihteeri.gui.WinMain;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * A trial is exported to a file chosen in the file dialog and imported into empty databases.
 */
public class DBKoeAvutTest {

    @Test
    public void exportedTrialArrivesInEmptyDatabasesWithItsDogsResultAndJudge() throws Exception {
        File dir = FlatFileStorageTest.startWithFlatFiles();
        DBTuomarit.getInstance().getDBHenkilot().tallennaYksi(
                new String[] { "Avain#7", "Numero#T-12", "Sukunimi#Virtanen", "Etunimi#Matti" });
        DBKoirat.getInstance().getDBHauat().tallennaYksi(
                new String[] { "Avain#3", "Rekisterinumero#FI12345/20", "Nimi#Rekku" });
        DBKoe db = DBMeja.getInstance().getDBKoe();
        db.tallennaKoe(1, new String[] { "Koepäivä#12.09.2026", "Paikka#Kuusamo", "Kokeen ylituomari#7" });
        db.tallennaKoeTuomari(1, "7");
        db.tallennaKoekoira(1, new String[] { "Koiran numero#3", "Luokka#1", "Jälkinumero#1",
                "Tuomarin numero#7", "Yhteensä#80", "Palkinto#1" });
        WinMain win = TestSupport.onEdt(() -> new WinMain());

        File file = new File(dir, "siirto.txt");
        Thread chooser = chooseInFileDialog(file);
        TestSupport.onEdt(() -> { DBKoeAvut.vieKoe(null, 1, win, db, 1); return null; });
        chooser.join();

        for (File f : new File(dir, "DB").listFiles()) {
            f.delete();
        }
        chooser = chooseInFileDialog(file);
        TestSupport.onEdt(() -> { DBKoeAvut.tuoKoe(null, null, win, db, 1); return null; });
        chooser.join();

        String koira = DBKoirat.getInstance().getDBHauat().haeAvain("FI12345/20");
        String tuomari = DBTuomarit.getInstance().getDBHenkilot().haeAvain("T-12");
        assertNotNull(koira);
        assertNotNull(tuomari);
        assertArrayEquals(new int[] { 1 }, db.haeKoenumerot());
        assertArrayEquals(new String[] { tuomari }, db.haeKokeenTuomarit(1, null));
        String[] tulos = db.haeKokeenKoira(1, koira);
        assertEquals("80", DBUtils.getField(tulos, "Yhteensä"));
        assertEquals(tuomari, DBUtils.getField(tulos, "Tuomarin numero"));
    }

    /** Picks the file in the next file dialog and approves it, as the user would. */
    private static Thread chooseInFileDialog(final File file) {
        Thread t = new Thread(() -> {
            long end = System.currentTimeMillis() + 20000;
            while (System.currentTimeMillis() < end) {
                for (Window w : Window.getWindows()) {
                    final JFileChooser fc = w.isShowing() ? findChooser(w) : null;
                    if (fc != null) {
                        SwingUtilities.invokeLater(() -> { fc.setSelectedFile(file); fc.approveSelection(); });
                        return;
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

    private static JFileChooser findChooser(Container root) {
        for (Component c : root.getComponents()) {
            if (c instanceof JFileChooser) {
                return (JFileChooser) c;
            }
            if (c instanceof Container) {
                JFileChooser fc = findChooser((Container) c);
                if (fc != null) {
                    return fc;
                }
            }
        }
        return null;
    }
}
