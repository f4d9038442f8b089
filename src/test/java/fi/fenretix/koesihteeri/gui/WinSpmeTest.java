/*
 * Exercises the SPME trial window in several ways: opening it from the main window, and the
 * unsaved-changes question when the program ends. It also checks that a dog's evaluation is kept
 * across moves between dogs and reaches the printed minutes, that choosing the class rewrites the
 * prize text, and the class-based dog queries of its database. Fields are reached by name and
 * boxes are clicked as a user would. Message boxes are answered from a polling background thread,
 * and printed text is collected by walking the preview pages.
 */
package fi.fenretix.koesihteeri.gui;

import static fi.fenretix.koesihteeri.gui.LajitTestSupport.member;
import static fi.fenretix.koesihteeri.gui.LajitTestSupport.newTrial;
import static fi.fenretix.koesihteeri.gui.LajitTestSupport.select;
import static fi.fenretix.koesihteeri.gui.LajitTestSupport.text;
import static fi.fenretix.koesihteeri.gui.LajitTestSupport.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import fi.fenretix.koesihteeri.TestSupport;
import fi.fenretix.koesihteeri.db.DBKoe;
import fi.fenretix.koesihteeri.db.DBSpme;
import fi.fenretix.koesihteeri.db.DBUtils;
import fi.fenretix.koesihteeri.print.PrintPreview;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.Arrays;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.BeforeClass;
import org.junit.Test;

public class WinSpmeTest {

    @BeforeClass
    public static void start() throws Exception {
        TestSupport.startInTempDir();
        LajitTestSupport.registers();
    }

    /**
     * Shorthand for reading a WinSpme field by its declared name.
     */
    private static Object field(WinSpme win, String name) throws Exception {
        return member(win, WinSpme.class, name);
    }

    /** Clicks box n (from 1) of the check box group, as the user does. */
    private static void tick(WinSpme win, String group, int n) throws Exception {
        // The group keeps its boxes in a private array named box. n counts from 1, so n of 1 is
        // index 0, and an n past the array length throws ArrayIndexOutOfBoundsException.
        AlfCheckBox[] boxes = (AlfCheckBox[]) member(field(win, group), AlfCheckBoxGroup.class, "box");
        JCheckBox b = (JCheckBox) member(boxes[n - 1], AlfCheckBox.class, "selection");
        // doClick runs the button's action listeners as a mouse click would, which a plain
        // setSelected call does not.
        TestSupport.onEdt(() -> { b.doClick(); return null; });
    }

    private static String ticked(WinSpme win, String group) throws Exception {
        AlfCheckBoxGroup g = (AlfCheckBoxGroup) field(win, group);
        String s = "";
        // Appends getText(i, false) for i from 1 until it returns null, giving one character per
        // box. The tests expect 1 for a ticked box and 0 for the others, so ticking box 4 of a
        // four-box group gives 0001.
        for (int i = 1; g.getText(i, false) != null; i++) s += g.getText(i, false);
        return s;
    }

    private static long shown(Class<?> cls) {
        // Disposed windows stay in Window.getWindows but are no longer displayable, so only live
        // windows of the class are counted.
        return Arrays.stream(Window.getWindows()).filter(w -> cls.isInstance(w) && w.isDisplayable()).count();
    }

    /** Answers the coming message boxes in turn with the buttons and keeps the text of each. */
    private static Thread answer(final String[] seen, final int... buttons) {
        // Polls every 50 ms for a showing MessageBox that is not the one answered last, so a box
        // still closing after its answer is not answered twice. An interrupt ends the thread
        // quietly.
        Thread t = new Thread(() -> {
            Window last = null;
            for (int i = 0; i < buttons.length; i++) {
                MessageBox box = null;
                while (box == null) {
                    for (Window w : Window.getWindows()) {
                        // If several boxes show at once, the last match in getWindows order is
                        // taken.
                        if (w instanceof MessageBox && w.isShowing() && w != last) box = (MessageBox) w;
                    }
                    try { Thread.sleep(50); } catch (InterruptedException e) { return; }
                }
                seen[i] = textOf(box).getText();
                final MessageBox b = box;
                final int button = buttons[i];
                // The press is queued on the event thread, which owns the box, and this thread
                // goes on to look for the next box.
                SwingUtilities.invokeLater(() -> b.ikkunaTapahtuma(button));
                last = box;
            }
        });
        // A daemon thread does not keep the JVM running if an expected box never appears.
        t.setDaemon(true);
        t.start();
        return t;
    }

    private static JTextComponent textOf(Container c) {
        // Depth-first search that returns the first text component found under c, or null when
        // there is none.
        for (Component x : c.getComponents()) {
            if (x instanceof JTextComponent) return (JTextComponent) x;
            if (x instanceof Container && textOf((Container) x) != null) return textOf((Container) x);
        }
        return null;
    }

    @Test
    public void spmeButtonOpensOneWindowAndExitAsksAboutItsUnsavedChanges() throws Exception {
        WinMain main = TestSupport.onEdt(() -> new WinMain());
        TestSupport.onEdt(() -> main.ikkunaTapahtuma(10)); // the SPME button of the trials tab
        // A second press of the same button must not open a second window: one displayable WinSpme
        // remains.
        TestSupport.onEdt(() -> main.ikkunaTapahtuma(10));
        assertEquals(1, shown(WinSpme.class));
        WinSpme spme = (WinSpme) Arrays.stream(Window.getWindows())
                .filter(w -> w instanceof WinSpme && w.isDisplayable()).findFirst().get();
        // another organiser than that of a trial saved by an earlier test, which the window opens
        type(spme.jarjestaja, "Kennelkerho ry");

        String[] seen = new String[2];
        // The first box is answered yes and the second no. seen gets their texts in that order,
        // and the second must be the SPME unsaved-changes warning, after which the window must
        // still be open.
        Thread answers = answer(seen, MessageBox.YES_BUTTON_EVENT, MessageBox.NO_BUTTON_EVENT);
        TestSupport.click(main.getContentPane(), "Lopeta");
        // Joining with a 20 s cap makes a missing box fail the assertion instead of hanging the
        // test.
        answers.join(20000);
        assertTrue(seen[1], seen[1] != null && seen[1].startsWith("SPME-kokeessa on tallentamattomia"));
        assertTrue(spme.isDisplayable());
        TestSupport.onEdt(() -> { spme.exit(false); main.exit(false); return null; });
    }

    @Test
    public void dogEvaluationIsStoredComesBackAfterMovingToTheOtherDogAndIsInTheMinutes() throws Exception {
        StringBuffer errors = new StringBuffer();
        // A background thread okays each message box that appears and records into errors, which
        // must still be empty at the end.
        Thread boxes = TestSupport.okEveryMessageBox(errors);
        WinSpme win = TestSupport.onEdt(() -> new WinSpme());
        newTrial(win);
        type(field(win, "era_aika"), "1");
        select((AlfRadioButtobGroup) field(win, "koeluokka"), 1);
        @SuppressWarnings("unchecked")
        JComboBox<String> judge = (JComboBox<String>) member(field(win, "koiranTuomari"), AlfComboBox.class, "selection");
        TestSupport.onEdt(() -> { judge.setSelectedIndex(1); return null; });
        type(field(win, "ohjaaja"), "Olli Ohjaaja");
        type(field(win, "tarkampuja"), "Timo Tarkka");
        type(field(win, "paariista"), "fasaani");
        type(field(win, "saa"), "pilvistä");
        type(field(win, "ilma"), "12");
        type(field(win, "vesi"), "9");
        type(field(win, "palkintosija"), "AVO 1");
        type(field(win, "tuomariKertomus"), "Hyvä hakija.");
        tick(win, "a_haku", 1);
        tick(win, "b_ylosajokyky", 1);
        tick(win, "g_kokonais", 4);
        TestSupport.click(win.getContentPane(), "Tallenna koira");
        TestSupport.click(win.getContentPane(), "Seuraava koira");
        // The next dog's empty field shows the form was cleared rather than carrying the first
        // dog's values over.
        assertEquals("", text(field(win, "tarkampuja")));
        TestSupport.click(win.getContentPane(), "Edellinen koira");

        assertEquals("1", text(field(win, "era_aika")));
        assertEquals(1, ((AlfRadioButtobGroup) field(win, "koeluokka")).getSelected());
        assertEquals(1, (int) TestSupport.onEdt(() -> judge.getSelectedIndex()));
        assertEquals("Olli Ohjaaja Timo Tarkka fasaani pilvistä 12 9 AVO 1 Hyvä hakija.",
                String.join(" ", text(field(win, "ohjaaja")), text(field(win, "tarkampuja")),
                        text(field(win, "paariista")), text(field(win, "saa")), text(field(win, "ilma")),
                        text(field(win, "vesi")), text(field(win, "palkintosija")), text(field(win, "tuomariKertomus"))));
        // The expected strings show a_haku has 15 boxes and b_ylosajokyky 16, each with only box 1
        // ticked, and g_kokonais 4 with box 4 ticked.
        assertEquals("100000000000000", ticked(win, "a_haku"));
        assertEquals("1000000000000000", ticked(win, "b_ylosajokyky"));
        assertEquals("0001", ticked(win, "g_kokonais"));
        String[] row = DBSpme.getInstance().getDBKoe().haeKokeenKoira(win.valitunKokeenNumero, "1");
        assertEquals("TRUE TRUE TRUE FALSE", String.join(" ", DBUtils.getField(row, DBSpme.KOELUOKKA),
                DBUtils.getField(row, DBSpme.A_PUUTTEELLINEN), DBUtils.getField(row, DBSpme.G_ERITYISANSIOT),
                DBUtils.getField(row, DBSpme.A_0_HAKU)));

        TestSupport.onEdt(() -> win.ikkunaTapahtuma(43)); // "Tulosta koepöytäkirja" of the print tab
        String minutes = printed();
        boxes.interrupt();
        assertEquals("", errors.toString());
        assertTrue(minutes, minutes.contains("Koira1") && minutes.contains("AVO 1") && minutes.contains("Koira2"));
        TestSupport.onEdt(() -> { win.exit(false); return null; });
    }

    /**
     * Typing VOI 3 and then choosing class 1 turns the prize text into AVO 3, keeping the number;
     * the saved Palkinto column holds just 3.
     */
    @Test
    public void classChosenAfterThePrizeKeepsTheTypedPrize() throws Exception {
        WinSpme win = TestSupport.onEdt(() -> new WinSpme());
        newTrial(win);
        type(field(win, "palkintosija"), "VOI 3");
        select((AlfRadioButtobGroup) field(win, "koeluokka"), 1);
        assertEquals("AVO 3", text(field(win, "palkintosija")));
        TestSupport.click(win.getContentPane(), "Tallenna koira");
        assertEquals("3", DBUtils.getField(DBSpme.getInstance().getDBKoe().haeKokeenKoira(win.valitunKokeenNumero, "1"), "Palkinto"));
        TestSupport.onEdt(() -> { win.exit(false); return null; });
    }

    /** The texts of the pages in the print preview shown, which is then closed. */
    private static String printed() throws Exception {
        StringBuilder sb = new StringBuilder();
        for (Window w : Window.getWindows()) {
            // Only showing previews are read, and each is disposed after its pages are read so a
            // later call does not find it again.
            if (w instanceof PrintPreview && w.isShowing()) {
                for (Object page : (Object[]) member(w, PrintPreview.class, "pPanels")) {
                    texts((Container) page, sb);
                }
                TestSupport.onEdt(() -> { w.dispose(); return null; });
            }
        }
        return sb.toString();
    }

    private static void texts(Container c, StringBuilder sb) {
        for (Component x : c.getComponents()) {
            // Each text is followed by a newline, and the walk also goes into a text component's
            // own children.
            if (x instanceof JTextComponent) sb.append(((JTextComponent) x).getText()).append('\n');
            if (x instanceof Container) texts((Container) x, sb);
        }
    }

    @Test
    public void spmeDogsAreListedByClassForTheStoryTheMinutesAndTheLists() throws Exception {
        DBKoe db = DBSpme.getInstance().getDBKoe();
        // Taking the next free number keeps this trial apart from those saved by other tests.
        int nro = db.getNextFreeNumber();
        StringBuffer errors = new StringBuffer();
        Thread boxes = TestSupport.okEveryMessageBox(errors);
        // tallennaKoe and tallennaKoekoira return 0 on success, as the assertions require.
        assertEquals(0, db.tallennaKoe(nro, new String[] { "Koenumero#" + nro, "Koepäivä#12.09.2026",
                "Ilmoitus#01.09.2026", "Paikka#Orivesi", "Kokeen ylituomari#1", "Rajoitus#FALSE", "Yleinen#TRUE",
                "Jäsentenvälinen#FALSE", "Kansainvälinen#FALSE", "SM#FALSE", "Paljas maa#FALSE", "Lumikeli#FALSE",
                "AVO-koe#TRUE", "VOI-koe#TRUE" }));
        // Dog 1 is in class 1 with Erä 3 and dog 2 is in class 0 with Erä 5, both under judge 1.
        assertEquals(0, db.tallennaKoekoira(nro, new String[] { "Koe#" + nro, "Koiran numero#1", "Tuomarin numero#1",
                "Luokka#1", "Erä#3", "Palkinto#1", "Yhteensä#0" }));
        assertEquals(0, db.tallennaKoekoira(nro, new String[] { "Koe#" + nro, "Koiran numero#2", "Tuomarin numero#1",
                "Luokka#0", "Erä#5", "Palkinto#2", "Yhteensä#0" }));

        // For judge 1 the query returns the Erä values of the dogs in the class, 3 for class 1 and
        // 5 for class 0, not the dog numbers.
        assertArrayEquals(new int[] { 3 }, db.tuomarinLuokanKoirat(nro, "1", 1));
        assertArrayEquals(new int[] { 5 }, db.tuomarinLuokanKoirat(nro, "1", 0));
        // With only the first flag set, the class-1 dog comes back as a <>-joined row that starts
        // with its number 1 and Erä 3; the other two flags give dog 2 as its number alone.
        assertArrayEquals(new String[] { "1<>3<>0<>1" }, db.haeKokeenKoiratLuokka(nro, true, false, false));
        assertArrayEquals(new String[] { "2" }, db.haeKokeenKoiratLuokka(nro, false, true, true));
        String[] minutes = db.haeKokeenKoiratKoePoytakirjaan(nro);
        assertEquals(2, minutes.length);
        assertEquals(5, minutes[0].split("<>").length);
        boxes.interrupt();
        assertEquals("", errors.toString());
    }
}
