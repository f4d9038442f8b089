/*
 * Drives the MEJÄ trial window through its buttons and named fields, against registers filled once
 * per class in a temporary directory. The tests create and reopen a trial, choose dogs and judges,
 * score a dog, build the trial story, print through the preview, import a flat-file export and
 * save straight through the trial store. Every test but the store-level one opens its window in
 * the shared field win, which the @After method disposes. Trials saved by earlier tests stay in
 * the store for later ones. Results are checked both in the window and in the stored rows, read
 * back through DBKoe and DBUtils.
 */
package fi.fenretix.koesihteeri.gui;

import static fi.fenretix.koesihteeri.TestSupport.shownText;
import static fi.fenretix.koesihteeri.TestSupport.waitWindow;
import static fi.fenretix.koesihteeri.gui.KoeTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import fi.fenretix.koesihteeri.TestSupport;
import fi.fenretix.koesihteeri.db.DBHenkilot;
import fi.fenretix.koesihteeri.db.DBKoe;
import fi.fenretix.koesihteeri.db.DBKoirat;
import fi.fenretix.koesihteeri.db.DBMeja;
import fi.fenretix.koesihteeri.db.DBSihteerit;
import fi.fenretix.koesihteeri.db.DBTuomarit;
import fi.fenretix.koesihteeri.db.DBUtils;
import fi.fenretix.koesihteeri.db.DBVastToim;
import fi.fenretix.koesihteeri.print.ImagePanel;
import fi.fenretix.koesihteeri.print.PrintPreview;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

public class WinMejaTest {

    /**
     * The registers are filled once for the whole class, so every test sees the same three MEJÄ
     * judges, official Dahl, secretary Ek and dogs keyed "1" to "3". tallennaYksi must return null
     * for each record, or the setup fails.
     */
    @BeforeClass
    public static void start() throws Exception {
        TestSupport.startInTempDir();
        // registers as the user left them: MEJÄ judges, an official, a secretary and dogs; Aalto's
        // number holds Cederlöf's key, which must not pick Aalto when a trial is restored
        saveOne(DBTuomarit.getInstance().getDBHenkilot(), person("1", "437", "Aalto", "Aino"));
        saveOne(DBTuomarit.getInstance().getDBHenkilot(), person("2", "468", "Berg", "Bo"));
        saveOne(DBTuomarit.getInstance().getDBHenkilot(), person("3", "479", "Cederlöf", "Carl"));
        saveOne(DBVastToim.getInstance().getDBHenkilot(), person("1", "564", "Dahl", "Daniel"));
        saveOne(DBSihteerit.getInstance().getDBHenkilot(), person("1", "565", "Ek", "Eeva"));
        // Dogs get keys 1 to 3 and register numbers FI10001/20 to FI10003/20. An odd i makes a
        // male, so dogs 1 and 3 are males and dog 2 is a female. The print test looks for
        // FI10001/20 on the first dog's form.
        for (int i = 1; i <= 3; i++) {
            assertNull(DBKoirat.getInstance().getDBHauat().tallennaYksi(new String[] { "Avain#" + i,
                    "Rekisterinumero#FI1000" + i + "/20", "Nimi#Koira " + i, "Rotu#Mäyräkoira", "Uros#" + (i % 2 == 1 ? "TRUE" : "FALSE"),
                    "Käytettävissä#TRUE", "MEJÄ#TRUE", "SPA#FALSE", "SPME#FALSE", "LUT#FALSE", "VERI#FALSE",
                    "PIKA#FALSE", "MÄAJ#FALSE", "MVA#FALSE", "JVA#FALSE", "Rotukoodi#148" }));
        }
    }

    /**
     * Builds a person record as "field#value" strings, marked available and MEJÄ-qualified, with
     * every other trial type false. Key and number are passed separately, so the two can differ.
     */
    private static String[] person(String key, String number, String surname, String firstName) {
        return new String[] { "Avain#" + key, "Numero#" + number, "Sukunimi#" + surname, "Etunimi#" + firstName,
                "Käytettävissä#TRUE", "MEJÄ#TRUE", "SPA#FALSE", "SPME#FALSE", "LUT#FALSE", "VERI#FALSE",
                "PIKA#FALSE", "MÄAJ#FALSE" };
    }

    private static void saveOne(DBHenkilot db, String[] p) {
        assertNull(db.tallennaYksi(p));
    }

    private WinMeja win;

    @After
    public void close() throws Exception {
        // The null check covers the store-level test, which never opens a window.
        if (win != null) TestSupport.onEdt(() -> { win.dispose(); return null; });
    }

    private static DBKoe db() {
        return DBMeja.getInstance().getDBKoe();
    }

    /** A new trial with its first-tab fields and character boxes, saved. */
    private WinMeja newTrial(String date, String place) throws Exception {
        WinMeja w = TestSupport.onEdt(() -> new WinMeja());
        TestSupport.click(w.getContentPane(), "Uusi koe");
        // Dates are typed without leading zeros, and the reopening test expects them back padded:
        // "20.6.2026" shows as "20.06.2026".
        type(w, "koePaivamaara", date);
        type(w, "jarjestaja", "Mäyräkoirakerho ry");
        type(w, "koepaikka", place);
        choose(w, "kennelpiiri", "Keski-Suomen");
        type(w, "ilmoitusPvm", "1.6.2026");
        type(w, "ilmoitusOsoite", "Sihteeri, Tie 1, 40100 Jyväskylä");
        // Box 0 of rajoitukset and boxes 1, 7 and 8 of kokeenLuonne are the ticks that the
        // reopening test finds stored as Rajoitus, Yleinen, AVO-koe and VOI-koe true, with SM
        // false.
        tick(w, "rajoitukset", 0);
        type(w, "huomautukset", "Vain jäsenet");
        type(w, "koemaksu", "40");
        type(w, "tili", "FI12 3456 7890 1234 56");
        type(w, "tukikohta", "Metsästysmaja");
        type(w, "tuomariHarj", "Harri Harjoittelija");
        type(w, "koeSaa", "Pilvistä, +15");
        type(w, "jalkimaastot", "Kuusikko ja hakkuuaukea");
        tick(w, "kokeenLuonne", 1);
        tick(w, "kokeenLuonne", 7);
        tick(w, "kokeenLuonne", 8);
        // Saving gives the trial the number that the tests then read from koeNumero.
        TestSupport.click(w.getContentPane(), "Tallenna koe");
        return w;
    }

    /**
     * Saves a trial, closes its window and opens a fresh one. The fresh window is expected to show
     * that same trial by number, with every typed field read back, while the check boxes are
     * verified in the stored row.
     */
    @Test
    public void newTrialIsSavedListedAndOpensAgain() throws Exception {
        win = newTrial("20.6.2026", "Jyväskylä");
        String number = text(win, "koeNumero");
        // After saving, the search box is expected to select the new trial, whose entry shows its
        // place.
        assertTrue(selected(win, "koeHaku"), selected(win, "koeHaku").contains("Jyväskylä"));
        TestSupport.onEdt(() -> { win.dispose(); return null; });

        win = TestSupport.onEdt(() -> new WinMeja());
        assertEquals(number, text(win, "koeNumero"));
        assertEquals("20.06.2026", text(win, "koePaivamaara"));
        assertEquals("Mäyräkoirakerho ry", text(win, "jarjestaja"));
        // Only "Keski-Suomen" was chosen at creation, yet the box holds the full district name.
        assertEquals("Keski-Suomen Kennelpiiri", selected(win, "kennelpiiri"));
        assertEquals("01.06.2026", text(win, "ilmoitusPvm"));
        assertEquals("Vain jäsenet", text(win, "huomautukset"));
        assertEquals("Kuusikko ja hakkuuaukea", text(win, "jalkimaastot"));
        assertEquals("Pilvistä, +15", text(win, "koeSaa"));
        // The character ticks have no text to compare, so they are read from the stored row by the
        // number parsed from koeNumero.
        String[] row = db().haeYksi(Integer.parseInt(number));
        assertTrue(DBUtils.getBooleanField(row, "Rajoitus"));
        assertTrue(DBUtils.getBooleanField(row, "Yleinen"));
        assertFalse(DBUtils.getBooleanField(row, "SM"));
        assertTrue(DBUtils.getBooleanField(row, "AVO-koe"));
        assertTrue(DBUtils.getBooleanField(row, "VOI-koe"));
        assertEquals("FI12 3456 7890 1234 56", DBUtils.getField(row, "Tilinumero"));
    }

    /** Chooses dogs 1 and 2 and judges Aalto and Berg in the dual lists, moving one of each back. */
    private static void chooseDogsAndJudges(WinMeja w) throws Exception {
        expand(w, "kokeenKoirat");
        doubleClick(w, "kokeenKoirat", true, "Koira 1");
        doubleClick(w, "kokeenKoirat", true, "Koira 3");
        doubleClick(w, "kokeenKoirat", true, "Koira 2");
        // Koira 3 is moved in between the other two dogs and out again, so the chosen list must
        // close the gap it leaves; the caller expects Koira 2 second.
        doubleClick(w, "kokeenKoirat", false, "Koira 3");
        expand(w, "kokeenKoirat");
        expand(w, "kokeenTuomarit");
        doubleClick(w, "kokeenTuomarit", true, "Aalto");
        doubleClick(w, "kokeenTuomarit", true, "Cederlöf");
        doubleClick(w, "kokeenTuomarit", true, "Berg");
        // Cederlöf likewise goes in and back out, leaving Aalto and Berg as the trial's judges.
        doubleClick(w, "kokeenTuomarit", false, "Cederlöf");
        expand(w, "kokeenTuomarit");
    }

    /**
     * Chooses two dogs and two judges, assigns the roles and saves, then checks the key stored for
     * each. It then edits the trial and restores the saved state by answering yes to the
     * confirmation box.
     */
    @Test
    public void dogsAndJudgesAreChosenSavedAndRestored() throws Exception {
        win = newTrial("27.6.2026", "Kuopio");
        int number = Integer.parseInt(text(win, "koeNumero"));
        chooseDogsAndJudges(win);
        assertEquals(2, chosen(win, "kokeenKoirat").length);
        assertTrue(chosen(win, "kokeenKoirat")[1].startsWith("Koira 2"));
        assertEquals(2, chosen(win, "kokeenTuomarit").length);
        // the chief judge and the dog's judge are chosen among the trial's judges
        assertEquals(3, items(win, "ylituomari").length);
        // Two chosen judges give three items in each box, and Berg is the second item of the dog's
        // judge box.
        assertEquals(3, items(win, "koiranTuomari").length);
        assertTrue(items(win, "koiranTuomari")[1].startsWith("Berg"));
        choose(win, "ylituomari", "Aalto");
        // After the moves above Cederlöf is not a trial judge, yet can be chosen here as reserve
        // chief judge and is stored as key "3".
        choose(win, "varaylituomari", "Cederlöf");
        choose(win, "vastToimitsija", "Dahl");
        choose(win, "sihteeri", "Ek");
        type(win, "emanta", "Maija Mehiläinen");
        TestSupport.click(win.getContentPane(), "Tallenna koe");

        // Stored dogs and people are register keys, not names or numbers: dogs "1" and "2", chief
        // judge Aalto "1", reserve Cederlöf "3", official Dahl "1" and secretary Ek "1".
        assertEquals(Arrays.asList("1", "2"), Arrays.asList(db().haeKokeenKoirat(number)));
        String[] judges = db().haeKokeenTuomarit(number, db().haeKokeenYlituomari(number));
        // The judges are sorted before comparing, so the test does not depend on the order the
        // store returns them in; chief judge Aalto is among them.
        Arrays.sort(judges);
        assertEquals(Arrays.asList("1", "2"), Arrays.asList(judges));
        String[] row = db().haeYksi(number);
        assertEquals("1", DBUtils.getField(row, "Kokeen ylituomari"));
        assertEquals("3", DBUtils.getField(row, "Varatuomari"));
        assertEquals("1", DBUtils.getField(row, "Ylitoimitsija"));
        assertEquals("1", DBUtils.getField(row, "Sihteri"));

        // An unsaved field edit and a dog removal give Palauta something to undo. After the yes
        // answer, both come back from the stored trial along with the saved role choices.
        type(win, "emanta", "Toinen");
        doubleClick(win, "kokeenKoirat", false, "Koira 1");
        Thread answer = TestSupport.answerNextMessageBox(MessageBox.YES_BUTTON_EVENT);
        TestSupport.click(win.getContentPane(), "Palauta");
        answer.join();
        assertEquals("Maija Mehiläinen", text(win, "emanta"));
        assertEquals(2, chosen(win, "kokeenKoirat").length);
        assertTrue(selected(win, "ylituomari").startsWith("Aalto"));
        assertTrue(selected(win, "varaylituomari").startsWith("Cederlöf"));
        assertTrue(selected(win, "vastToimitsija").startsWith("Dahl"));
    }

    /** A saved trial with dogs 1 and 2, judges Aalto (chief) and Berg and official Dahl. */
    private WinMeja trialWithDogsAndJudges(String date, String place) throws Exception {
        WinMeja w = newTrial(date, place);
        chooseDogsAndJudges(w);
        choose(w, "ylituomari", "Aalto");
        choose(w, "vastToimitsija", "Dahl");
        TestSupport.click(w.getContentPane(), "Tallenna koe");
        return w;
    }

    /** Types the six subscores in their order on the dog tab. */
    private static void scores(WinMeja w, String... values) throws Exception {
        String[] names = { "jalkiHalukkuus", "jalkiVarmuus", "etenevyys", "lahtoKulmatMak", "kaato", "yleisVaikutelma" };
        for (int i = 0; i < names.length; i++) type(w, names[i], values[i]);
    }

    /**
     * Fills the first dog's tab, checks the derived time, track age, total and prize, and saves.
     * It then checks the stored row, and that moving to the next dog and back shows the saved
     * values.
     */
    @Test
    public void dogResultIsComputedSavedAndShownAgain() throws Exception {
        win = trialWithDogsAndJudges("4.7.2026", "Oulu");
        int number = Integer.parseInt(text(win, "koeNumero"));
        assertEquals("Koira 1", text(win, "koiranNimi"));
        // Class button 1 is stored as Luokka true, and shot button 1 as Laukaus false.
        radio(win, "koeluokka", 1);
        radio(win, "laukauksenSieto", 1);
        type(win, "jalkiNumero", "3");
        type(win, "ohjaaja", "Olli Ohjaaja");
        // while the dog's edits are unsaved, the trial's dogs cannot be changed
        doubleClick(win, "kokeenKoirat", false, "Koira 2");
        assertEquals(2, chosen(win, "kokeenKoirat").length);
        choose(win, "koiranTuomari", "Berg");
        type(win, "jalkiTehty", "3.7.2026");
        type(win, "jalkiTehtyAika", "22.30");
        type(win, "jalkiSuoritettu", "4.7.2026");
        // Times are normalised: "22.30" shows as "22:30", and "815" is stored as "08:15".
        type(win, "jalkiSuoritettuAika", "815");
        assertEquals("22:30", text(win, "jalkiTehtyAika"));
        // Track age runs over midnight: from 22:30 on 3.7 to 08:15 on 4.7 is 1 h 30 min plus 8 h
        // 15 min, which gives 09:45.
        assertEquals("09:45", text(win, "jaljenIka"));
        // a dog without a result comes in as interrupted
        assertTrue(isTicked(win, "keskeytynyt"));
        // Ticking box 0 again takes the interrupted mark off, so the scores can give a prize.
        tick(win, "keskeytynyt", 0);
        scores(win, "5", "11", "9", "12", "1", "4");
        // 5 + 11 + 9 + 12 + 1 + 4 = 42 points. With kaato 1 the prize is capped at 2, so the
        // window shows AVO 2 and the store holds Palkinto "2".
        assertEquals("42", text(win, "pisteet"));
        assertEquals("AVO 2", text(win, "palkintosija"));
        type(win, "tuomariKertomus", "Varma ja tasainen työskentely.");
        TestSupport.click(win.getContentPane(), "Tallenna koira");

        String[] dog = db().haeKokeenKoira(number, "1");
        assertEquals("3", DBUtils.getField(dog, "Jälkinumero"));
        assertEquals("Olli Ohjaaja", DBUtils.getField(dog, "Ohjaaja"));
        // Tuomarin numero holds Berg's register key "2".
        assertEquals("2", DBUtils.getField(dog, "Tuomarin numero"));
        assertEquals("42", DBUtils.getField(dog, "Yhteensä"));
        assertEquals("2", DBUtils.getField(dog, "Palkinto"));
        assertEquals("09:45", DBUtils.getField(dog, "Jäljen ikä"));
        assertEquals("03.07.2026", DBUtils.getField(dog, "Jälki tehty pvm"));
        assertEquals("08:15", DBUtils.getField(dog, "Jäljestys alkoi klo"));
        assertTrue(DBUtils.getBooleanField(dog, "Luokka"));
        assertFalse(DBUtils.getBooleanField(dog, "Laukaus"));

        TestSupport.click(win.getContentPane(), "Seuraava koira");
        assertEquals("Koira 2", text(win, "koiranNimi"));
        // The second dog shows its own handler, not the first dog's.
        assertFalse(text(win, "ohjaaja").equals("Olli Ohjaaja"));
        TestSupport.click(win.getContentPane(), "Edellinen koira");
        assertEquals("Koira 1", text(win, "koiranNimi"));
        assertEquals("Olli Ohjaaja", text(win, "ohjaaja"));
        assertTrue(selected(win, "koiranTuomari").startsWith("Berg"));
        assertEquals("AVO 2", text(win, "palkintosija"));
        assertEquals("Varma ja tasainen työskentely.", text(win, "tuomariKertomus"));
    }

    /** Gives the shown dog its class (1 AVO, 2 VOI), track number and judge, and saves it. */
    private static void judgeDog(WinMeja w, int koeluokka, String track, String judge) throws Exception {
        radio(w, "koeluokka", koeluokka);
        type(w, "jalkiNumero", track);
        choose(w, "koiranTuomari", judge);
        TestSupport.click(w.getContentPane(), "Tallenna koira");
    }

    /**
     * Judges dog 1 as AVO with track 1 under Aalto, and dog 2 as VOI with track 2 under Berg. It
     * then builds the story from the report template and checks the sentences made from the trial
     * fields and the judges.
     */
    @Test
    public void storyIsFilledFromTemplate() throws Exception {
        win = trialWithDogsAndJudges("11.7.2026", "Vaasa");
        judgeDog(win, 1, "1", "Aalto");
        TestSupport.click(win.getContentPane(), "Seuraava koira");
        judgeDog(win, 2, "2", "Berg");
        TestSupport.click(win.getContentPane(), "Luo kertomus");

        String story = text(win, "koekertomus");
        assertTrue(story, story.contains("Kokeen järjestäjänä toimi Mäyräkoirakerho ry ja tukikohtana Metsästysmaja."));
        assertTrue(story, story.contains("maastoihin: Kuusikko ja hakkuuaukea."));
        // a person's name comes with the home town in brackets, empty here
        assertTrue(story, story.contains("Ylituomarina toimi Aino Aalto (), joka arvosteli koirat AVO 1."));
        // Each judge's sentence ends with the class and number that judgeDog gave that judge's
        // dog: AVO 1 for Aalto, VOI 2 for Berg.
        assertTrue(story, story.contains("Tuomarina toimi Bo Berg (), joka arvosteli koirat VOI 2."));
        assertTrue(story, story.contains("Vastaavana koetoimitsijana toimi Daniel Dahl ()."));
        // No "<5" may be left in the text. With only Berg judging besides the chief judge, no
        // "Tuomareina" sentence is expected.
        assertFalse(story, story.contains("<5") || story.contains("Tuomareina"));
    }

    /**
     * Texts holding "$", including the "$1" form that a Java regular-expression replacement would
     * read as a group reference, must come into the story unchanged.
     */
    @Test
    public void storyKeepsDollarSignsOfTheTexts() throws Exception {
        win = trialWithDogsAndJudges("12.7.2026", "Vaasa");
        type(win, "tukikohta", "Kota 5 $");
        type(win, "jalkimaastot", "Suo, $1 ha");
        TestSupport.click(win.getContentPane(), "Luo kertomus");

        String story = text(win, "koekertomus");
        assertTrue(story, story.contains("tukikohtana Kota 5 $."));
        assertTrue(story, story.contains("maastoihin: Suo, $1 ha."));
    }

    /** The pages of the print preview the action opens, closed again. */
    private static ImagePanel[] preview(Runnable action) throws Exception {
        // The action runs on the test thread, and waitWindow then returns the preview it opened.
        // The pages are read from the field pPanels, and the preview is disposed before they are
        // returned, so a later call waits for a new preview.
        action.run();
        PrintPreview p = waitWindow(PrintPreview.class);
        ImagePanel[] pages = (ImagePanel[]) member(p, "pPanels");
        TestSupport.onEdt(() -> { p.dispose(); return null; });
        return pages;
    }

    /**
     * The first dog gets AVO, 6 + 12 + 10 + 14 + 3 + 5 = 50 points and track 7 under Aalto. Its
     * single printed page must carry the trial, dog, judge and result, and printing all dogs gives
     * one page per trial dog.
     */
    @Test
    public void judgingFormsArePrintedThroughPreview() throws Exception {
        win = trialWithDogsAndJudges("18.7.2026", "Rovaniemi");
        radio(win, "koeluokka", 1);
        tick(win, "keskeytynyt", 0);
        type(win, "ohjaaja", "Olli Ohjaaja");
        scores(win, "6", "12", "10", "14", "3", "5");
        judgeDog(win, 1, "7", "Aalto");

        ImagePanel[] pages = preview(() -> click("Tulosta koira"));
        assertEquals(1, pages.length);
        String form = shownText(pages[0]);
        // The judge is printed surname first, "Aalto Aino", and the date without leading zeros,
        // "18.7.2026".
        for (String s : new String[] { "Rovaniemi", "Mäyräkoirakerho ry", "18.7.2026", "Koira 1", "FI10001/20",
                "Mäyräkoira", "Aalto Aino", "7", "Olli Ohjaaja", "50", "hyväksytty", "AVO 1" }) {
            assertTrue(s + " in " + form, form.contains(s));
        }
        pages = preview(() -> click("Tulosta kaikki koirat"));
        // Two pages for the trial's two dogs, the second being Koira 2.
        assertEquals(2, pages.length);
        assertTrue(shownText(pages[1]).contains("Koira 2"));
    }

    /**
     * Wraps a button click for the Runnable passed to preview, which cannot throw checked
     * exceptions. A failing click becomes an AssertionError carrying the cause.
     */
    private void click(String button) {
        try {
            TestSupport.click(win.getContentPane(), button);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Works through the VOI prizes with totals. 50 points give VOI 1, and the same scores with
     * kaato 1 give 48 and VOI 2. 3 + 6 + 6 + 8 + 1 + 2 = 26 gives VOI 3, and 2 + 4 + 3 + 5 + 2 + 2
     * = 18 gives VOI 0.
     */
    @Test
    public void prizeFollowsMejaRules() throws Exception {
        win = trialWithDogsAndJudges("25.7.2026", "Kajaani");
        radio(win, "koeluokka", 2);
        tick(win, "keskeytynyt", 0);
        scores(win, "6", "12", "10", "14", "3", "5");
        assertEquals("VOI 1", text(win, "palkintosija"));
        // kaato 1 caps the prize at 2, and at 20 to 29 points the prize is 3
        scores(win, "6", "12", "10", "14", "1", "5");
        assertEquals("48", text(win, "pisteet"));
        assertEquals("VOI 2", text(win, "palkintosija"));
        scores(win, "3", "6", "6", "8", "1", "2");
        assertEquals("VOI 3", text(win, "palkintosija"));
        // a zero in any subscore gives 0, also with kaato 1 after it
        scores(win, "6", "0", "10", "14", "1", "5");
        assertEquals("VOI 0", text(win, "palkintosija"));
        scores(win, "2", "4", "3", "5", "2", "2");
        assertEquals("VOI 0", text(win, "palkintosija"));
        // scores out of range are corrected to the subscore's limits
        scores(win, "9", "12", "10", "14", "3", "5");
        // 9 is above the limit of jalkiHalukkuus and comes back as 6.
        assertEquals("6", text(win, "jalkiHalukkuus"));
        // Ticking the box again marks the dog interrupted, and the prize then shows as "-".
        tick(win, "keskeytynyt", 0);
        assertEquals("VOI -", text(win, "palkintosija"));
    }

    /**
     * Scores entered before a class is picked give VOI 3 for 26 points. Picking AVO keeps place 3,
     * which is saved as Palkinto "3" and shown again, with the interrupted mark off, after moving
     * away and back.
     */
    @Test
    public void classChosenAfterTheScoresKeepsThePrize() throws Exception {
        win = trialWithDogsAndJudges("8.8.2026", "Lahti");
        int number = Integer.parseInt(text(win, "koeNumero"));
        tick(win, "keskeytynyt", 0);
        scores(win, "3", "6", "6", "8", "1", "2");
        assertEquals("VOI 3", text(win, "palkintosija"));
        radio(win, "koeluokka", 1);
        assertEquals("AVO 3", text(win, "palkintosija"));
        TestSupport.click(win.getContentPane(), "Tallenna koira");
        assertEquals("3", DBUtils.getField(db().haeKokeenKoira(number, "1"), "Palkinto"));
        TestSupport.click(win.getContentPane(), "Seuraava koira");
        TestSupport.click(win.getContentPane(), "Edellinen koira");
        assertEquals("AVO 3", text(win, "palkintosija"));
        assertFalse(isTicked(win, "keskeytynyt"));
    }

    @Test
    public void trialExportedFromFlatFilesImportsWithItsFlags() throws Exception {
        win = TestSupport.onEdt(() -> new WinMeja());
        // a flat-file installation writes its yes/no fields as 1 and 0, and may leave them out
        File file = File.createTempFile("koe", ".txt");
        // After the header, the trial line holds "field#value" pairs split by "<>", then a "<tuo>"
        // part with T-12 and a "<koi>" part with the dog's fields, followed by the judge and dog
        // register lines. ISO-8859-1 encodes the Ä and ö.
        Files.write(file.toPath(), ("Koetiedosto=MEJÄ=1\n"
                + "MEJÄ->1=Koepäivä#12.09.2026<>Paikka#Kuusamo<>Kokeen ylituomari#T-12<>Rajoitus#1<>Yleinen#1"
                + "<>AVO-koe#1<>VOI-koe#0<>SM#0<tuo>T-12<koi>Koiran numero#FI12345/20<>Luokka#1<>Laukaus#0"
                + "<>Tuomarin numero#T-12<>Yhteensä#80<>Palkinto#1<>Koepöytäkirjaan#1\n"
                + "Tuomaritietue->7=Numero#T-12<>Sukunimi#Virtanen<>Etunimi#Matti<>Käytettävissä#1<>MEJÄ#1<>SPA#0\n"
                + "Koiratietue->3=Rekisterinumero#FI12345/20<>Nimi#Rekku<>Uros#1<>Käytettävissä#0<>MEJÄ#1\n")
                .getBytes(StandardCharsets.ISO_8859_1));
        // StringBuffer is synchronized, which fits a buffer filled on the box-answering thread and
        // read here afterwards.
        StringBuffer shown = new StringBuffer();
        Thread boxes = TestSupport.okEveryMessageBox(shown);
        Thread choose = TestSupport.chooseFile(file);
        TestSupport.click(win.getContentPane(), "Tuo kaikki");
        choose.join();
        boxes.interrupt();
        // No box shown during the import may mention "virhe".
        assertFalse(shown.toString(), shown.toString().contains("virhe"));

        int number = -1;
        // The import gives the trial a number of its own, so the trial is found by its place; no
        // other test here uses Kuusamo.
        for (int n : db().haeKoenumerot()) {
            if ("Kuusamo".equals(DBUtils.getField(db().haeYksi(n), "Paikka"))) number = n;
        }
        String[] row = db().haeYksi(number);
        assertTrue(DBUtils.getBooleanField(row, "Rajoitus") && DBUtils.getBooleanField(row, "Yleinen")
                && DBUtils.getBooleanField(row, "AVO-koe"));
        // Lumikeli is left out of the file and must read false; VOI-koe was given as 0.
        assertFalse(DBUtils.getBooleanField(row, "VOI-koe") || DBUtils.getBooleanField(row, "Lumikeli"));
        // The dog and judge came in with register number FI12345/20 and number T-12, and haeAvain
        // maps each one to the key it was stored under.
        String dogKey = DBKoirat.getInstance().getDBHauat().haeAvain("FI12345/20");
        String[] dog = db().haeKokeenKoira(number, dogKey);
        assertTrue(DBUtils.getBooleanField(dog, "Luokka") && DBUtils.getBooleanField(dog, "Koepöytäkirjaan"));
        String[] registered = DBKoirat.getInstance().getDBHauat().haeYksi(dogKey);
        assertTrue(DBUtils.getBooleanField(registered, "Uros") && DBUtils.getBooleanField(registered, "MEJÄ"));
        // Flags written 1 read as true and 0 as false: for the dog, Uros and MEJÄ are 1 and
        // Käytettävissä is 0; for the judge, Käytettävissä is 1 and SPA is 0.
        assertFalse(DBUtils.getBooleanField(registered, "Käytettävissä"));
        String[] judge = DBTuomarit.getInstance().getDBHenkilot().haeYksi(DBTuomarit.getInstance().getDBHenkilot().haeAvain("T-12"));
        assertTrue(DBUtils.getBooleanField(judge, "Käytettävissä") && !DBUtils.getBooleanField(judge, "SPA"));
    }

    /**
     * Goes straight through the store with a chief judge that is a single space. The caller's
     * array must stay unchanged even though the stored date is padded to "01.08.2026". With Berg's
     * key "2" added as judge, only "2" is listed.
     */
    @Test
    public void savedTrialKeepsCallersRecordAndListsNoEmptyChiefJudge() throws Exception {
        DBKoe db = db();
        int number = db.getNextFreeNumber();
        String[] trial = { "Koenumero#" + number, "Koepäivä#1.8.2026", "Paikka#Kemi", "Kokeen ylituomari# ",
                "Rajoitus#FALSE", "Yleinen#TRUE", "Jäsentenvälinen#FALSE", "Kansainvälinen#FALSE", "SM#FALSE",
                "Paljas maa#FALSE", "Lumikeli#FALSE", "AVO-koe#TRUE", "VOI-koe#FALSE" };
        String[] copy = trial.clone();
        // A return of 0 from tallennaKoe is taken as success.
        assertEquals(0, db.tallennaKoe(number, trial));
        assertEquals(Arrays.asList(copy), Arrays.asList(trial));
        assertEquals("01.08.2026", DBUtils.getField(db.haeYksi(number), "Koepäivä"));
        assertTrue(db.tallennaKoeTuomari(number, "2"));

        assertEquals(Arrays.asList("2"), Arrays.asList(db.haeKokeenTuomarit(number, db.haeKokeenYlituomari(number))));
    }
}
