/*
 * Tests the secretary register window against a register holding keys 3 and 7, set up once in a
 * temporary directory whose path is kept for the export and import files. It prints the register
 * list and a usage report through the print preview and reads the page texts back. It also exports
 * and reimports the register through file choosers, checking the counts the message boxes report
 * and the stored fields.
 */
package fi.fenretix.koesihteeri.gui;

import static fi.fenretix.koesihteeri.TestSupport.chooseFile;
import static fi.fenretix.koesihteeri.TestSupport.shownText;
import static fi.fenretix.koesihteeri.TestSupport.waitWindow;
import static fi.fenretix.koesihteeri.gui.HenkilotTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import fi.fenretix.koesihteeri.TestSupport;
import fi.fenretix.koesihteeri.core.Globals;
import fi.fenretix.koesihteeri.db.DBHenkilot;
import fi.fenretix.koesihteeri.db.DBMeja;
import fi.fenretix.koesihteeri.db.DBSihteerit;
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

public class WinSihteeritTest {

    private static File dir;
    private static DBHenkilot db;

    @BeforeClass
    public static void start() throws Exception {
        dir = TestSupport.startInTempDir();
        db = DBSihteerit.getInstance().getDBHenkilot();
        assertNull(db.tallennaYksi(person("3", "3", "Sjöberg", "Kaija")));
        assertNull(db.tallennaYksi(person("7", "7", "Aho", "Eeva")));
    }

    /**
     * Waits for the preview, reads the text of every page from pPanels, and closes the preview
     * through exit(false) before returning, so the next print opens a new one.
     */
    private static String[] previewTexts() throws Exception {
        PrintPreview preview = waitWindow(PrintPreview.class);
        ImagePanel[] pages = (ImagePanel[]) member(null, PrintPreview.class, "pPanels");
        String[] texts = new String[pages.length];
        for (int i = 0; i < pages.length; i++) texts[i] = shownText(pages[i]);
        TestSupport.onEdt(() -> { preview.exit(false); return null; });
        return texts;
    }

    @Test
    public void printListShowsEveryPersonInPreview() throws Exception {
        WinSihteerit win = TestSupport.onEdt(() -> new WinSihteerit());
        TestSupport.click(win.getContentPane(), "Tulosta");
        String[] pages = previewTexts();
        assertEquals(1, pages.length);
        assertTrue(pages[0], pages[0].contains("Sihteeriluettelo") && pages[0].contains("Aho Eeva")
                && pages[0].contains("Sjöberg Kaija") && pages[0].contains("Ei käytettävissä"));
        TestSupport.onEdt(() -> { win.exit(false); return null; });
    }

    @Test
    public void usagePrintListsTrialsWherePersonIsSecretary() throws Exception {
        // A trial row naming key "3" as Sihteri is written straight into the MEJÄ database with
        // SQL, after DBMeja.getInstance() has been called; only four columns are set.
        DBMeja.getInstance();
        DBUtils.DBConnection conn = DBUtils.openDB(Globals.getMejaDB());
        PreparedStatement ps = conn.getConnection().prepareStatement(
                "INSERT INTO [Koe] ([Koenumero], [Koepäivä], [Paikka], [Sihteri]) VALUES (?, ?, ?, ?)");
        ps.setInt(1, 1);
        // The timestamp 2026-06-13 is expected in the report as "13.06.2026".
        ps.setTimestamp(2, java.sql.Timestamp.valueOf("2026-06-13 00:00:00"));
        ps.setString(3, "Jämsä");
        ps.setString(4, "3");
        ps.executeUpdate();
        DBUtils.closeDB(conn);

        WinSihteerit win = TestSupport.onEdt(() -> new WinSihteerit());
        // Sjöberg's search-box item is selected by its full text before Käytössä prints that
        // person's usage.
        TestSupport.onEdt(() -> { searchList(win).setSelectedItem("3 ; 3 - Sjöberg Kaija"); return null; });
        TestSupport.click(win.getContentPane(), "Käytössä");
        String[] pages = previewTexts();
        assertTrue(pages[0], pages[0].contains("Sihteerin käyttö kokeissa") && pages[0].contains("Sjöberg Kaija")
                && pages[0].contains("MEJÄ") && pages[0].contains("13.06.2026") && pages[0].contains("Jämsä"));
        TestSupport.onEdt(() -> { win.exit(false); return null; });
    }

    @Test
    public void exportAndImportReportCounts() throws Exception {
        WinSihteerit win = TestSupport.onEdt(() -> new WinSihteerit());
        // Export and import files go into the class's temporary directory.
        File out = new File(dir, "sihteerit.txt");
        Thread choose = chooseFile(out);
        TestSupport.click(win.getContentPane(), "Vie");
        choose.join();
        MessageBox status = waitWindow(MessageBox.class);
        assertTrue(shownText(status.getContentPane()), shownText(status.getContentPane()).contains("Viety yhteensä 2 sihteeriä"));
        TestSupport.onEdt(() -> { status.exit(false); return null; });
        // The export is read as ISO-8859-1, and its header carries the count. Aho's record, key 7,
        // comes first although key 3 is lower.
        List<String> lines = Files.readAllLines(out.toPath(), StandardCharsets.ISO_8859_1);
        assertEquals("Sihteeritiedosto=2", lines.get(0));
        assertTrue(lines.get(1), lines.get(1).startsWith("Sihteeritietue->7=Numero#7<>Sukunimi#Aho"));

        File in = new File(dir, "tuonti.txt");
        // The first line is Aho's exported record with an extra Kännykkä field, so it updates key
        // 7. The second line is new with key 9, so the box should count 2 read, 1 added and 1
        // updated.
        Files.write(in.toPath(), ("Sihteeritiedosto=2\n"
                + lines.get(1) + "<>Kännykkä#040-1234567\n"
                // as a flat-file installation writes it: yes/no fields 1 and 0, some left out
                + "Sihteeritietue->9=Numero#9<>Sukunimi#Öhman<>Etunimi#Åsa<>Käytettävissä#1<>MEJÄ#0<>SPA#1\n")
                .getBytes(StandardCharsets.ISO_8859_1));
        choose = chooseFile(in);
        TestSupport.click(win.getContentPane(), "Tuo");
        choose.join();
        MessageBox result = waitWindow(MessageBox.class);
        String shown = TestSupport.onEdt(() -> shownText(result.getContentPane()));
        assertTrue(shown, shown.contains("Luettu 2, lisätty 1, päivitetty 1"));
        assertEquals("040-1234567", DBUtils.getField(db.haeYksi("7"), "Kännykkä"));
        assertEquals("Åsa", DBUtils.getField(db.haeYksi("9"), "Etunimi"));
        // Flags 1 and 0 read back as TRUE and FALSE, and VERI, left out of the file, reads as
        // FALSE.
        assertEquals("TRUE FALSE TRUE FALSE", String.join(" ", DBUtils.getField(db.haeYksi("9"), "Käytettävissä"),
                DBUtils.getField(db.haeYksi("9"), "MEJÄ"), DBUtils.getField(db.haeYksi("9"), "SPA"),
                DBUtils.getField(db.haeYksi("9"), "VERI")));
        TestSupport.onEdt(() -> { result.exit(false); win.exit(false); return null; });
    }
}
