/*
 * Checks the dog window's printouts and its export to and import from a text file, on two dogs
 * stored once before all the tests: Rekku under key 5, whose number differs, and Tessu, keyed by
 * its number and with an owner. Print tests click a button, read the single page of the print
 * preview and close it. File tests answer the file chooser from a helper thread started before the
 * click and read the counts from the status message box. All tests share the register and the
 * temporary directory; the export expects exactly the two dogs, and the import tests change Rekku
 * and add a dog.
 */
package fi.fenretix.koesihteeri.gui;

import static fi.fenretix.koesihteeri.TestSupport.chooseFile;
import static fi.fenretix.koesihteeri.TestSupport.shownText;
import static fi.fenretix.koesihteeri.TestSupport.waitWindow;
import static fi.fenretix.koesihteeri.gui.HenkilotTestSupport.*;
import static fi.fenretix.koesihteeri.gui.KoiratTestSupport.dog;
import static fi.fenretix.koesihteeri.gui.KoiratTestSupport.searchList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import fi.fenretix.koesihteeri.TestSupport;
import fi.fenretix.koesihteeri.core.Globals;
import fi.fenretix.koesihteeri.db.DBHauat;
import fi.fenretix.koesihteeri.db.DBKoirat;
import fi.fenretix.koesihteeri.db.DBMeja;
import fi.fenretix.koesihteeri.db.DBUtils;
import fi.fenretix.koesihteeri.print.ImagePanel;
import fi.fenretix.koesihteeri.print.PrintPreview;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.PreparedStatement;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class WinKoiratTulosteetJaSiirtoTest {

    /**
     * Temporary directory that holds the exported and imported files.
     */
    private static File dir;
    private static DBHauat db;

    @BeforeClass
    public static void start() throws Exception {
        dir = TestSupport.startInTempDir();
        db = DBKoirat.getInstance().getDBHauat();
        // the key of Rekku is not its registration number
        assertNull(db.tallennaYksi(dog("5", "FI55/20", "Rekku", "MEJÄ")));
        String[] tessu = dog("FI77/19", "FI77/19", "Tessu", "Käytettävissä", "VERI", "JVA");
        // Tessu's record gets an owner surname that the print and the import are checked for.
        tessu = DBUtils.setField(tessu, "Omistajan sukunimi", "Hämäläinen");
        assertNull(db.tallennaYksi(tessu));
    }

    /**
     * Waits for the preview, requires exactly one page, reads its text and closes the preview
     * before returning, so the next test starts without it.
     */
    private static String previewText() throws Exception {
        PrintPreview preview = waitWindow(PrintPreview.class);
        // The pages are read from a static field, hence the null owner.
        ImagePanel[] pages = (ImagePanel[]) member(null, PrintPreview.class, "pPanels");
        assertEquals(1, pages.length);
        String text = shownText(pages[0]);
        TestSupport.onEdt(() -> { preview.exit(false); return null; });
        return text;
    }

    @Test
    public void printListShowsEveryDogWithItsRegistrationNumber() throws Exception {
        WinKoirat win = TestSupport.onEdt(() -> new WinKoirat());
        TestSupport.click(win.getContentPane(), "Tulosta");
        String page = previewText();
        // Rekku is not available, so its flag line begins with Ei käytettävissä before MEJÄ.
        assertTrue(page, page.contains("Koiraluettelo") && page.contains("Rekku FI55/20")
                && page.contains("Ei käytettävissä, MEJÄ") && page.contains("Tessu FI77/19")
                && page.contains("VERI") && page.contains("JVA") && page.contains("Omistaja: Hämäläinen"));
        TestSupport.onEdt(() -> { win.exit(false); return null; });
    }

    @Test
    public void usagePrintListsTrialsOfTheDog() throws Exception {
        // Writes one trial straight into the trial register with SQL and lists the dog under key 5
        // in it, so Rekku has one use to print.
        DBMeja.getInstance();
        DBUtils.DBConnection conn = DBUtils.openDB(Globals.getMejaDB());
        PreparedStatement ps = conn.getConnection().prepareStatement(
                "INSERT INTO [Koe] ([Koenumero], [Koepäivä], [Paikka]) VALUES (?, ?, ?)");
        ps.setInt(1, 1);
        ps.setTimestamp(2, java.sql.Timestamp.valueOf("2026-08-15 00:00:00"));
        ps.setString(3, "Äänekoski");
        ps.executeUpdate();
        ps = conn.getConnection().prepareStatement("INSERT INTO [Kokeen koirat] ([Koe], [Koiran numero]) VALUES (?, ?)");
        ps.setInt(1, 1);
        // The trial refers to the dog by its key, not by its number.
        ps.setString(2, "5");
        ps.executeUpdate();
        DBUtils.closeDB(conn);

        WinKoirat win = TestSupport.onEdt(() -> new WinKoirat());
        TestSupport.onEdt(() -> { searchList().setSelectedItem("5 ; FI55/20 - Rekku"); return null; });
        // Käytössä prints the trials of the dog shown in the window.
        TestSupport.click(win.getContentPane(), "Käytössä");
        String page = previewText();
        assertTrue(page, page.contains("Rekku") && page.contains("MEJÄ") && page.contains("15.08.2026")
                && page.contains("Äänekoski"));
        TestSupport.onEdt(() -> { win.exit(false); return null; });
    }

    @Test
    public void exportAndImportReportCounts() throws Exception {
        WinKoirat win = TestSupport.onEdt(() -> new WinKoirat());
        File out = new File(dir, "koirat.txt");
        // The chooser thread is started before the click, so it is waiting when Vie opens the file
        // dialog.
        Thread choose = chooseFile(out);
        TestSupport.click(win.getContentPane(), "Vie");
        choose.join();
        MessageBox status = waitWindow(MessageBox.class);
        String shown = TestSupport.onEdt(() -> shownText(status.getContentPane()));
        assertTrue(shown, shown.contains("Viety yhteensä 2 koiraa"));
        TestSupport.onEdt(() -> { status.exit(false); return null; });
        // The file is ISO-8859-1: a header with the count, then one line per dog as key, then
        // field#value pairs joined by <>.
        List<String> lines = Files.readAllLines(out.toPath(), StandardCharsets.ISO_8859_1);
        assertEquals("Koiratiedosto=2", lines.get(0));
        // Rekku's line is keyed 5 and starts with its number, sex and name.
        assertTrue(lines.get(1), lines.get(1).startsWith("Koiratietue->5=Rekisterinumero#FI55/20<>Uros#FALSE<>Nimi#Rekku"));

        File in = new File(dir, "tuonti.txt");
        // Rekku's line with an extra Rotu field updates key 5; Tessu's line with key, number and
        // name replaced is a new dog FI88/22, which gives read 2, added 1, updated 1.
        Files.write(in.toPath(), ("Koiratiedosto=2\n"
                + lines.get(1) + "<>Rotu#beagle\n"
                + lines.get(2).replace("FI77/19", "FI88/22").replace("Tessu", "Pöllö") + "\n")
                .getBytes(StandardCharsets.ISO_8859_1));
        choose = chooseFile(in);
        TestSupport.click(win.getContentPane(), "Tuo");
        choose.join();
        MessageBox result = waitWindow(MessageBox.class);
        shown = TestSupport.onEdt(() -> shownText(result.getContentPane()));
        assertTrue(shown, shown.contains("Luettu 2, lisätty 1, päivitetty 1"));
        assertEquals("beagle", DBUtils.getField(db.haeYksi("5"), "Rotu"));
        assertEquals("Pöllö", DBUtils.getField(db.haeYksi("FI88/22"), "Nimi"));
        // The other fields of Tessu's line, such as the owner, carry over to the new dog.
        assertEquals("Hämäläinen", DBUtils.getField(db.haeYksi("FI88/22"), "Omistajan sukunimi"));
        TestSupport.onEdt(() -> { result.exit(false); win.exit(false); return null; });
    }

    @Test
    public void importConflictAnsweredNoKeepsStoredValueAndCancelStops() throws Exception {
        WinKoirat win = TestSupport.onEdt(() -> new WinKoirat());
        File in = new File(dir, "ristiriita.txt");
        // The record's key FI55/20 is Rekku's number, not its key 5, and its name differs from the
        // stored one while its colour is new.
        Files.write(in.toPath(), ("Koiratiedosto=1\n"
                + "Koiratietue->FI55/20=Rekisterinumero#FI55/20<>Nimi#Mirri<>Väri#musta\n")
                .getBytes(StandardCharsets.ISO_8859_1));
        String[] seen = new String[1];
        // The same import runs twice: once answering the conflict with No, then with Cancel.
        for (int button : new int[] { MessageBox.NO_BUTTON_EVENT, MessageBox.CANCEL_BUTTON_EVENT }) {
            Thread choose = chooseFile(in);
            // The answer waits for the box holding eroavat, since the import's status box stays
            // open beside it.
            Thread answer = KoiratTestSupport.answerMessageWith("eroavat", button, seen);
            TestSupport.click(win.getContentPane(), "Tuo");
            choose.join();
            answer.join();
            assertTrue(seen[0], seen[0].contains("Koiran FI55/20 kentän Nimi tiedot eroavat"));
            MessageBox result = waitWindow(MessageBox.class);
            String shown = TestSupport.onEdt(() -> shownText(result.getContentPane()));
            TestSupport.onEdt(() -> { result.exit(false); return null; });
            if (button == MessageBox.NO_BUTTON_EVENT) {
                // No keeps the stored name but still takes the new colour, which counts as one
                // update.
                assertTrue(shown, shown.contains("Luettu 1, lisätty 0, päivitetty 1"));
                assertEquals("musta", DBUtils.getField(db.haeYksi("5"), "Väri"));
            } else {
                // Cancel stops the import, so nothing is updated.
                assertTrue(shown, shown.contains("Luettu 1, lisätty 0, päivitetty 0"));
            }
            // In both rounds Rekku keeps its stored name.
            assertEquals("Rekku", DBUtils.getField(db.haeYksi("5"), "Nimi"));
        }
        TestSupport.onEdt(() -> { win.exit(false); return null; });
    }
}
