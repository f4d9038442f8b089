package fi.fenretix.koesihteeri.gui;

import fi.fenretix.koesihteeri.TestSupport;
import fi.fenretix.koesihteeri.db.DBKoirat;
import fi.fenretix.koesihteeri.db.DBTuomarit;

import static org.junit.Assert.assertNull;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import javax.swing.JRadioButton;
import javax.swing.JTextPane;
import javax.swing.text.JTextComponent;

/**
 * Helpers for the SPA, PIKA and VERI window tests: registers with two judges and two dogs, a
 * trial made as the user makes it, and typing and clicking on the dog tab.
 */
class LajitTestSupport {

    static Object member(Object owner, Class<?> cls, String name) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** Two judges and two dogs, available for every trial kind. */
    static void registers() {
        for (int i = 1; i <= 2; i++) {
            assertNull(DBTuomarit.getInstance().getDBHenkilot().tallennaYksi(new String[] { "Avain#" + i,
                    "Numero#" + (100 + i), "Sukunimi#Tuomari" + i, "Etunimi#T" + i, "Käytettävissä#TRUE",
                    "MEJÄ#TRUE", "SPA#TRUE", "SPME#TRUE", "LUT#FALSE", "VERI#TRUE", "PIKA#TRUE", "MÄAJ#FALSE" }));
            assertNull(DBKoirat.getInstance().getDBHauat().tallennaYksi(new String[] { "Avain#" + i,
                    "Nimi#Koira" + i, "Rekisterinumero#FI1000" + i + "/20", "Rotu#Spanieli", "Uros#TRUE",
                    "Käytettävissä#TRUE", "MEJÄ#TRUE", "SPA#TRUE", "SPME#TRUE", "VERI#TRUE", "PIKA#TRUE",
                    "MVA#FALSE", "JVA#FALSE", "LUT#FALSE", "MÄAJ#FALSE", "Syntymäaika#01.02.2020" }));
        }
    }

    /**
     * Starts a new trial, fills the organiser, chooses both dogs and both judges in the dual lists, judge 1 as the
     * chief judge, and saves the trial, as the user does.
     */
    static void newTrial(WinKoe win) throws Exception {
        TestSupport.click(win.getContentPane(), "Uusi koe");
        type(win.jarjestaja, "Seura ry");
        type(win.tukikohta, "Kota");
        choose(win, win.kokeenKoirat, 8);
        choose(win, win.kokeenTuomarit, 12);
        TestSupport.onEdt(() -> { win.ylituomari.setSelectedIndex(0); return null; });
        TestSupport.click(win.getContentPane(), "Tallenna koe");
    }

    /** Opens the window again and chooses the trial in its search list, as the user does. */
    static <W extends WinKoe> W reopen(Callable<W> open, int trial) throws Exception {
        W win = TestSupport.onEdt(open);
        TestSupport.onEdt(() -> {
            win.koeHaku.setSelectionAtNumber("" + trial, -1);
            win.ikkunaTapahtuma(3); // the search list's choice event
            return null;
        });
        return win;
    }

    /** Expands the list, moves every item to the chosen ones and closes it, as the user does. */
    private static void choose(WinKoe win, AlfDualList list, int event) throws Exception {
        TestSupport.onEdt(() -> {
            list.setExpanded(true);
            win.ikkunaTapahtuma(event + 3);
            while (list.moveItem(true, 0)) {
                win.ikkunaTapahtuma(event);
            }
            list.setExpanded(false);
            win.ikkunaTapahtuma(event + 2);
            return null;
        });
    }

    /** Types the text into the box and leaves it, as the user does. */
    static void type(Object box, String text) throws Exception {
        JTextComponent f = (JTextComponent) member(box, box.getClass(), "selection");
        TestSupport.onEdt(() -> {
            f.setText(text);
            f.dispatchEvent(new KeyEvent(f, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_A, 'a'));
            // the focus manager drops a lost focus of a field that never had it
            for (FocusListener l : f.getFocusListeners()) l.focusLost(new FocusEvent(f, FocusEvent.FOCUS_LOST));
            return null;
        });
    }

    static String text(Object box) throws Exception {
        JTextComponent f = (JTextComponent) member(box, box.getClass(), "selection");
        return TestSupport.onEdt(() -> f.getText());
    }

    /** Clicks option n (from 1) of the radio group, as the user does. */
    static void select(AlfRadioButtobGroup group, int n) throws Exception {
        JRadioButton[] b = (JRadioButton[]) member(group, AlfRadioButtobGroup.class, "buttons");
        TestSupport.onEdt(() -> { b[n - 1].doClick(); return null; });
    }

    /** The texts printed on the form at the given bounds ("x,y,w,h;..."), joined. */
    static String printedAt(Container form, String bounds) {
        String[] p = bounds.split(";")[0].split(",");
        String found = "";
        for (Component c : form.getComponents()) {
            if (c instanceof JTextPane && c.getX() == Integer.parseInt(p[0]) && c.getY() == Integer.parseInt(p[1])
                    && c.getWidth() == Integer.parseInt(p[2])) {
                found += ((JTextPane) c).getText();
            } else if (c instanceof Container) {
                found += printedAt((Container) c, bounds);
            }
        }
        return found;
    }
}
