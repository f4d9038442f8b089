/*
 * Runs the print-tab reports of CommonReports on trials saved by the tests. It checks the print
 * preview pages they open or, for the HTML results, the file written. The class setup makes a main
 * window to serve as parent for every report and saves judges T1 and T2, official V1, secretary S1
 * and dogs K1 to K40. trial saves a trial with those persons and the given dogs, and judges lists
 * its judges as the trial window does. preview runs a report and takes the pages of the showing
 * preview; items lists each page's texts with their x positions, and after each test all previews
 * and message boxes are disposed.
 */
package fi.fenretix.koesihteeri.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import fi.fenretix.koesihteeri.TestSupport;
import fi.fenretix.koesihteeri.core.Globals;
import fi.fenretix.koesihteeri.db.DBKoe;
import fi.fenretix.koesihteeri.db.DBKoirat;
import fi.fenretix.koesihteeri.db.DBMeja;
import fi.fenretix.koesihteeri.db.DBPika;
import fi.fenretix.koesihteeri.db.DBSihteerit;
import fi.fenretix.koesihteeri.db.DBSpa;
import fi.fenretix.koesihteeri.db.DBTuomarit;
import fi.fenretix.koesihteeri.db.DBUtils;
import fi.fenretix.koesihteeri.db.DBVastToim;
import fi.fenretix.koesihteeri.db.DBVeri;
import fi.fenretix.koesihteeri.file.FileHandler;
import fi.fenretix.koesihteeri.gui.GuiUtils;
import fi.fenretix.koesihteeri.gui.MessageBox;
import fi.fenretix.koesihteeri.gui.WinMain;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.Callable;

import javax.swing.JEditorPane;
import javax.swing.JTextPane;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The trial reports of the print tab, built through CommonReports for trials made here, and the
 * pages they put in the print preview.
 */
public class CommonReportsTest {

    /**
     * Main window passed as parent to every report call.
     */
    private static WinMain parent;

    @BeforeClass
    public static void start() throws Exception {
        TestSupport.startInTempDir();
        parent = TestSupport.onEdt(() -> new WinMain());
        person(DBTuomarit.getInstance().getDBHenkilot(), "T1", "Ylinen", "Yrjö");
        person(DBTuomarit.getInstance().getDBHenkilot(), "T2", "Toinen", "Tuula");
        person(DBVastToim.getInstance().getDBHenkilot(), "V1", "Vastaava", "Ville");
        person(DBSihteerit.getInstance().getDBHenkilot(), "S1", "Sihteeri", "Sanna");
        // Forty dogs, K1 to K40, so the largest list test has enough. Odd i gives a male, and i of
        // 3 gives registration FI1003/26 and owner Omistaja3.
        for (int i = 1; i <= 40; i++) {
            DBKoirat.getInstance().getDBHauat().tallennaYksi(new String[] { "Avain#K" + i, "Nimi#Koira " + i,
                    "Rekisterinumero#FI" + (1000 + i) + "/26", "Rotu#Mäyräkoira", "Rotukoodi#MÄY", "Uros#" + (i % 2 == 1 ? "TRUE" : "FALSE"),
                    "Omistajan sukunimi#Omistaja" + i, "Omistajan etunimi#Olli", "Omistajan osoite#Kuja " + i,
                    "Omistajan postinumero#00100", "Omistajan postitoimipaikka#Kylä", "VOI 1 lukumäärä#0", "Käytettävissä#FALSE",
                    "MVA#FALSE", "JVA#FALSE", "MEJÄ#FALSE", "SPA#FALSE", "LUT#FALSE", "SPME#FALSE", "VERI#FALSE", "PIKA#FALSE",
                    "MÄAJ#FALSE" });
        }
    }

    @After
    public void closePreviews() throws Exception {
        // Disposing on the event thread after each test keeps preview from finding a window left
        // by an earlier test.
        TestSupport.onEdt(() -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof PrintPreview || w instanceof MessageBox) w.dispose();
            }
            return null;
        });
    }

    private static void person(fi.fenretix.koesihteeri.db.DBHenkilot db, String key, String surname, String first) {
        // The number is the key without its first character, so key T1 gets number 1.
        db.tallennaYksi(new String[] { "Avain#" + key, "Numero#" + key.substring(1), "Sukunimi#" + surname,
                "Etunimi#" + first, "Osoite#Tie 1", "Postinumero#00100", "Postitoimipaikka#Kaupunki", "Käytettävissä#FALSE",
                "MEJÄ#FALSE", "SPA#FALSE", "SPME#FALSE", "LUT#FALSE", "VERI#FALSE", "PIKA#FALSE", "MÄAJ#FALSE" });
    }

    /** Saves a trial on 12.09.2026 with chief judge T1, judge T2 and the given dogs (extra fields each). */
    private static int trial(DBKoe db, String[] extra, String[]... dogs) {
        int n = db.getNextFreeNumber();
        String[] fields = { "Koenumero#" + n, "Koepäivä#12.09.2026", "Paikka#Metsälä", "Järjestäjä#Jäljestäjät ry",
                "Kokeen ylituomari#T1", "Ylitoimitsija#V1", "Sihteri#S1", "Emäntä#Eeva Emäntä", "Sää#Poutaa",
                "Kennelpiiri#12 Hämeen", "Ylituomarin kertomus#Hyvä koe.", "Rajoitus#FALSE", "Yleinen#FALSE",
                "Jäsentenvälinen#FALSE", "Kansainvälinen#FALSE", "SM#FALSE", "Paljas maa#FALSE", "Lumikeli#FALSE" };
        for (String f : extra) {
            // Each extra entry Name#value replaces or adds that field, for example AVO-koe#TRUE.
            fields = DBUtils.setField(fields, f.split("#")[0], f.split("#")[1]);
        }
        assertEquals(0, db.tallennaKoe(n, fields));
        // Both T1 and T2 are linked to the trial as its judges.
        db.tallennaKoeTuomari(n, "T1");
        db.tallennaKoeTuomari(n, "T2");
        for (String[] dog : dogs) {
            // Each dog record gets Koe#n in front, followed by the dog's own fields.
            String[] rec = new String[dog.length + 1];
            rec[0] = "Koe#" + n;
            System.arraycopy(dog, 0, rec, 1, dog.length);
            assertEquals(0, db.tallennaKoekoira(n, rec));
        }
        return n;
    }

    /** The judges as the trial window lists them. */
    private static String[] judges(DBKoe db, int n) {
        // The chief judge's key and the trial's judges are combined, then the person register adds
        // each judge's details.
        return DBTuomarit.getInstance().getDBHenkilot().lisaaTiedot(db.haeKokeenTuomarit(n, db.haeKokeenYlituomari(n)));
    }

    /** Dogs K1..Kcount with the given fields after the dog key. */
    private static String[][] dogs(int count, String... fields) {
        String[][] d = new String[count][];
        for (int i = 0; i < count; i++) {
            d[i] = new String[fields.length + 1];
            // Index 0 becomes K1, matching the dogs saved in the class setup.
            d[i][0] = "Koiran numero#K" + (i + 1);
            System.arraycopy(fields, 0, d[i], 1, fields.length);
        }
        return d;
    }

    /** Runs the report on the event thread and returns the pages of the print preview it opened. */
    private static ImagePanel[] preview(Callable<Object> report) throws Exception {
        // The report runs to completion on the event thread before the windows are searched.
        TestSupport.onEdt(report);
        for (Window w : Window.getWindows()) {
            if (w instanceof PrintPreview && w.isShowing()) {
                // pPanels is a static field, so it is read with a null receiver. Only the first
                // showing preview is used, and null is returned when none opened, which the
                // no-judges test relies on.
                Field f = PrintPreview.class.getDeclaredField("pPanels");
                f.setAccessible(true);
                return (ImagePanel[]) f.get(null);
            }
        }
        return null;
    }

    /** The texts placed on a page, each with its x position: "x:text". */
    private static List<String> items(Container page) {
        List<String> found = new ArrayList<String>();
        for (Component c : page.getComponents()) {
            // JTextPane is tested first because it is a subclass of JEditorPane. Other editor
            // panes are read through their document, since their getText can give HTML markup
            // rather than the text.
            if (c instanceof JTextPane) found.add(c.getX() + ":" + ((JTextPane) c).getText());
            else if (c instanceof JEditorPane) found.add(c.getX() + ":" + plain((JEditorPane) c));
            else if (c instanceof Container) found.addAll(items((Container) c));
        }
        return found;
    }

    private static List<JTextPane> panes(Container page) {
        List<JTextPane> found = new ArrayList<JTextPane>();
        for (Component c : page.getComponents()) {
            if (c instanceof JTextPane) found.add((JTextPane) c);
            else if (c instanceof Container) found.addAll(panes((Container) c));
        }
        return found;
    }

    private static String plain(JEditorPane pane) {
        try {
            // Reads the whole document text; any failure yields an empty string.
            return pane.getDocument().getText(0, pane.getDocument().getLength());
        } catch (Exception e) {
            return "";
        }
    }

    private static String text(Container page) {
        // The list's toString joins the x:text items, so tests can use contains on one string.
        return items(page).toString();
    }

    @Test
    public void participantListShowsTrialOnCoverAndAvoAndVoiDogsWithResults() throws Exception {
        DBKoe db = DBMeja.getInstance().getDBKoe();
        int n = trial(db, new String[] { "AVO-koe#TRUE", "VOI-koe#TRUE" },
                new String[] { "Koiran numero#K1", "Luokka#1", "Palkinto#1", "Yhteensä#45", "Jälkinumero#3", "Tuomarin numero#T2" },
                new String[] { "Koiran numero#K2", "Luokka#0", "Palkinto#2", "Yhteensä#31", "Jälkinumero#4", "Tuomarin numero#T1" });
        String[] test = db.haeYksi(n);
        ImagePanel[] pages = preview(() -> { CommonReports.printAttendees(test, "osallistujat", n, judges(db, n), true, 1, parent); return null; });
        // A cover page and one page of dogs.
        assertEquals(2, pages.length);
        String cover = text(pages[0]);
        assertTrue(cover, cover.contains("Jäljestäjät ry") && cover.contains("Metsälä 12.09.2026")
                && cover.contains("Ylinen Yrjö") && cover.contains("Toinen Tuula") && cover.contains("Vastaava Ville"));
        List<String> dogs = items(pages[1]);
        // K1 in class 1 and K2 in class 0 land in separate columns, with names at x 90 and 610.
        // K1's total 45 is at 90, K2's prize 2 at 820 and K1's track number 3 at 20.
        assertTrue(dogs.toString(), dogs.contains("90:Koira 1") && dogs.contains("610:Koira 2")
                && dogs.contains("90:45") && dogs.contains("820:2") && dogs.contains("20:3"));
    }

    @Test
    public void minutesFillFirstSheetAndContinuationSheetsWithoutAnEmptyOne() throws Exception {
        DBKoe db = DBPika.getInstance().getDBKoe();
        // Twenty-two accepted dogs under T2 on the PIKA minutes.
        int n = trial(db, new String[0], dogs(22, "KokonaisHyv#2", "Tuomarin numero#T2"));
        String[] test = db.haeYksi(n);
        ImagePanel[] pages = preview(() -> { CommonReports.tulostaKoepoytakirja(test, "koepoytakirja", n, judges(db, n), 3, parent); return null; });
        // 6 dogs on the first sheet and 16 on one continuation sheet
        assertEquals(2, pages.length);
        String first = text(pages[0]);
        assertTrue(first, first.contains("Jäljestäjät ry") && first.contains("Metsälä") && first.contains("12.09.2026")
                && first.contains("Hyvä koe.") && first.contains("MÄY  Koira 1") && first.contains("PIKA hyväksytty")
                && first.contains("Hyväksyttyjä 22 koiraa"));
        // The last dog must be on the continuation sheet.
        assertTrue(text(pages[1]), text(pages[1]).contains("MÄY  Koira 22"));
    }

    @Test
    public void everyDistrictOfTheListPrintsWholeOnTheMinutes() throws Exception {
        DBKoe db = DBVeri.getInstance().getDBKoe();
        int n = trial(db, new String[0], dogs(1, "Palkinto#1"));
        // Each district text of the list is tried on the first sheet without being saved; the list
        // is the fifth entry of the loaded texts, split at <>.
        for (String district : GuiUtils.loadTexts(false, -1, "koe", null)[4].split("<>")) {
            String[] test = DBUtils.setField(db.haeYksi(n), "Kennelpiiri", district);
            ImagePanel[] pages = preview(() -> { CommonReports.tulostaKoepoytakirja(test, "koepoytakirja", n, judges(db, n), 5, parent); return null; });
            TreeMap<Integer, String> shown = new TreeMap<Integer, String>();
            for (JTextPane p : panes(pages[0])) {
                // Panes at y 170 right of x 40 are the district boxes. The TreeMap orders their
                // texts by x, so joined with spaces they must give back the whole district.
                if (p.getY() == 170 && p.getX() > 40) {
                    // one line within the box: the text and the pane's margins fit its width
                    assertTrue(district, p.getFontMetrics(p.getFont()).stringWidth(p.getText()) + 6 <= p.getWidth());
                    shown.put(p.getX(), p.getText());
                }
            }
            assertEquals(district, String.join(" ", shown.values()).trim());
            // Closed inside the loop so the next district's preview is the only one showing.
            closePreviews();
        }
    }

    @Test
    public void judgeInvitationsHaveAPagePerJudgeAndNoneWithoutJudges() throws Exception {
        DBKoe db = DBSpa.getInstance().getDBKoe();
        int n = trial(db, new String[0], dogs(1, "KokonaisHyv#TRUE", "Tuomarin numero#T2"));
        String[] test = db.haeYksi(n);
        ImagePanel[] pages = preview(() -> { CommonReports.tulostaTuomarinKutsut(test, "tuomarikutsut", judges(db, n), 2, parent); return null; });
        // One page per judge, T1 and T2.
        assertEquals(2, pages.length);
        String all = text(pages[0]) + text(pages[1]);
        assertTrue(all, all.contains("Toinen Tuula") && all.contains("Kokeen ylituomari")
                && all.contains("Jäljestäjät ry") && all.contains("12.09.2026 Metsälä") && all.contains("Vastaava Ville"));

        closePreviews();
        // With no judges no preview opens, so preview returns null; the earlier preview is closed
        // first so it is not found instead.
        assertNull(preview(() -> { CommonReports.tulostaTuomarinKutsut(test, "tuomarikutsut", null, 2, parent); return null; }));
    }

    @Test
    public void judgeReceiptsFilledAndBlankEvenWithoutJudges() throws Exception {
        DBKoe db = DBMeja.getInstance().getDBKoe();
        int n = trial(db, new String[] { "AVO-koe#TRUE", "VOI-koe#FALSE" }, dogs(1, "Luokka#1", "Palkinto#1"));
        String[] test = db.haeYksi(n);
        ImagePanel[] pages = preview(() -> { CommonReports.tulostaTuomarinKuitit(test, "tuomarinkuitit", judges(db, n), false, parent); return null; });
        assertEquals(1, pages.length);
        String filled = text(pages[0]);
        assertTrue(filled, filled.contains("Ylinen Yrjö") && filled.contains("Toinen Tuula") && filled.contains("Jäljestäjät ry"));

        // The blank form, chosen with true, still gives one page, holding its fixed text but no
        // judge names.
        pages = preview(() -> { CommonReports.tulostaTuomarinKuitit(test, "tuomarinkuitit", null, true, parent); return null; });
        assertEquals(1, pages.length);
        String blank = text(pages[0]);
        assertTrue(blank, blank.contains("Kilometrikorvaus sisäpaikkakunnilta") && !blank.contains("Ylinen Yrjö"));

        // a trial whose judges are not chosen yet
        pages = preview(() -> { CommonReports.tulostaTuomarinKuitit(test, "tuomarinkuitit", null, false, parent); return null; });
        assertEquals(1, pages.length);
    }

    @Test
    public void trialApplicationShowsTheTrial() throws Exception {
        DBKoe db = DBVeri.getInstance().getDBKoe();
        int n = trial(db, new String[] { "Varatuomari#T2", "Osallistumismaksu#40 e", "Yleinen#TRUE" }, dogs(1, "Palkinto#1"));
        String[] test = db.haeYksi(n);
        // Varatuomari T2, the fee and Yleinen TRUE are extra fields. The page must show the trial
        // kind, date, place, both judge surnames, the fee and an X at x 160.
        ImagePanel[] pages = preview(() -> { CommonReports.tulostaKoeanomus(test, "koeanomus", 5, parent); return null; });
        String page = text(pages[0]);
        assertTrue(page, page.contains("VERI-koe") && page.contains("12.09.2026") && page.contains("Metsälä")
                && page.contains("Ylinen") && page.contains("Toinen") && page.contains("40 e") && page.contains("160:X"));
    }

    @Test
    public void blankFormsOpenEachFormNumberTheTrialWindowUses() throws Exception {
        // Every form number in the list must open a preview whose first page carries the program
        // identifier from Globals.
        for (int form : new int[] { 1, 2, 4, 5, 6, 7, 8, 9 }) {
            ImagePanel[] pages = preview(() -> { CommonReports.tulostaTyhjaLomake(form); return null; });
            assertNotNull("lomake " + form, pages);
            assertTrue(text(pages[0]), text(pages[0]).contains(Globals.getProgramPID()));
            closePreviews();
        }
    }

    @Test
    public void ownerInvitationsHaveAPagePerDogWithItsClass() throws Exception {
        DBKoe db = DBMeja.getInstance().getDBKoe();
        int n = trial(db, new String[] { "AVO-koe#TRUE", "VOI-koe#TRUE" },
                new String[] { "Koiran numero#K3", "Luokka#1" }, new String[] { "Koiran numero#K4", "Luokka#0" });
        String[] test = db.haeYksi(n);
        ImagePanel[] pages = preview(() -> { CommonReports.koekutsut(test, "koekutsut", n, 1, parent); return null; });
        // One page per dog: K3 in class 1 gets only the AVO text and K4 in class 0 gets only the
        // VOI text.
        assertEquals(2, pages.length);
        // Waits up to 50 times 100 ms for the second page's HTML, reading the page text on the
        // event thread each time.
        for (int i = 0; i < 50 && !TestSupport.onEdt(() -> text(pages[1])).contains("Tervetuloa"); i++) {
            Thread.sleep(100); // the HTML loads on its own thread
        }
        String avo = TestSupport.onEdt(() -> text(pages[0]));
        String voi = TestSupport.onEdt(() -> text(pages[1]));
        // The page must also give the place and the day before the trial date.
        assertTrue(avo, avo.contains("Koira 3") && avo.contains("Omistaja3 Olli") && avo.contains("Metsälä")
                && avo.contains("AVO-luokkaan") && avo.contains("11.09.2026") && !avo.contains("VOI-luokkaan"));
        assertTrue(voi, voi.contains("Koira 4") && voi.contains("VOI-luokkaan") && !voi.contains("AVO-luokkaan"));
    }

    @Test
    public void htmlResultsOfVeriTrialHoldEveryPartOfTheDog() throws Exception {
        DBKoe db = DBVeri.getInstance().getDBKoe();
        // Values holding $, the three end times and the Jälj vapaana entry must all reach the file
        // unchanged.
        int n = trial(db, new String[] { "Sää#Poutaa, 5 $" }, dogs(1, "Palkinto#1", "Yhteensä#88", "Haku päättyi#10:15",
                "Nouto päättyi#11:45", "Jälj päättyi#13:30", "Jälj vapaana#TRUE", "Haku koeselitys#Hinta $1"));
        String[] test = db.haeYksi(n);
        // The message box the report opens is answered OK from a helper thread, which is joined
        // once the report call returns.
        Thread answer = TestSupport.answerNextMessageBox(MessageBox.OK_BUTTON_EVENT);
        TestSupport.onEdt(() -> { CommonReports.printHTMLResults(test, judges(db, n), n, 5, parent); return null; });
        answer.join();
        // The file is read from the main directory under a name made of the trial kind, the date
        // and tulokset.html.
        String html = FileHandler.getInstance().readFile(Globals.getMainDirectory() + "VERI_12.09.2026_tulokset.html", false);
        assertNotNull(html);
        assertTrue(html, html.contains("Koira 1") && html.contains("Jäljestäjät ry") && html.contains("Toinen Tuula")
                && html.contains("10:15") && html.contains("11:45") && html.contains("13:30") && html.contains("vapaana")
                && html.contains("Poutaa, 5 $") && html.contains("Hinta $1"));
        // No <# marker may be left in the file.
        assertFalse(html, html.contains("<#"));
    }

    @Test
    public void participantListPutsVeriDogsPastAColumnInTheSecondAndFormTwoHasNoEmptySheet() throws Exception {
        DBKoe veri = DBVeri.getInstance().getDBKoe();
        int n = trial(veri, new String[0], dogs(12, "Palkinto#1"));
        String[] test = veri.haeYksi(n);
        // Twelve VERI dogs on form 5: the second page must have exactly two dog names at x 610.
        ImagePanel[] pages = preview(() -> { CommonReports.printAttendees(test, "osallistujat", n, judges(veri, n), false, 5, parent); return null; });
        assertEquals(2, pages.length);
        List<String> dogs = items(pages[1]);
        assertEquals(dogs.toString(), 2, dogs.stream().filter(s -> s.startsWith("610:Koira")).count());
        closePreviews();

        DBKoe spa = DBSpa.getInstance().getDBKoe();
        int m = trial(spa, new String[0], dogs(40, "KokonaisHyv#TRUE"));
        String[] test2 = spa.haeYksi(m);
        pages = preview(() -> { CommonReports.printAttendees(test2, "osallistujat", m, judges(spa, m), false, 2, parent); return null; });
        // 40 dogs fill the two columns of 20 of one form-2 sheet
        assertEquals(2, pages.length);
        // The last dog must be on the second page.
        assertTrue(text(pages[1]), text(pages[1]).contains("Koira 40"));
    }
}
