package fi.fenretix.koesihteeri.gui;

import static fi.fenretix.koesihteeri.TestSupport.shownText;
import static fi.fenretix.koesihteeri.TestSupport.waitWindow;
import fi.fenretix.koesihteeri.TestSupport;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.lang.reflect.Field;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Helpers for the person register tests: typing into a field of WinHenkilot as the user does,
 * ticking its checkboxes, reading its search list and answering the file chooser.
 */
class HenkilotTestSupport {

    static Object member(Object owner, Class<?> cls, String name) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** A person record as the window saves it, every availability flag off. */
    static String[] person(String key, String number, String surname, String firstName) {
        return new String[] { "Avain#" + key, "Numero#" + number, "Sukunimi#" + surname, "Etunimi#" + firstName,
                "Käytettävissä#FALSE", "MEJÄ#FALSE", "SPA#FALSE", "SPME#FALSE", "LUT#FALSE", "VERI#FALSE",
                "PIKA#FALSE", "MÄAJ#FALSE" };
    }

    static JTextField field(WinHenkilot win, String name) throws Exception {
        return (JTextField) member(member(win, WinHenkilot.class, name), AlfTextBox.class, "selection");
    }

    /** Types the text into the named field and leaves it, as the user does. */
    static void type(WinHenkilot win, String name, String text) throws Exception {
        JTextField f = field(win, name);
        TestSupport.onEdt(() -> {
            f.setText(text);
            f.dispatchEvent(new KeyEvent(f, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_A, 'a'));
            // the focus manager drops a lost focus of a field that never had it, so the
            // field's own listeners get it directly
            for (FocusListener l : f.getFocusListeners()) l.focusLost(new FocusEvent(f, FocusEvent.FOCUS_LOST));
            return null;
        });
    }

    static String text(WinHenkilot win, String name) throws Exception {
        return TestSupport.onEdt(() -> field(win, name).getText());
    }

    /** Clicks the availability checkbox with the given label (each box follows its label). */
    static void tick(WinHenkilot win, String label) throws Exception {
        JCheckBox b = checkBox(win.getContentPane(), label);
        if (b == null) throw new AssertionError("No checkbox " + label);
        TestSupport.onEdt(() -> { b.doClick(); return null; });
    }

    private static JCheckBox checkBox(Container root, String label) {
        Component[] cs = root.getComponents();
        for (int i = 0; i < cs.length; i++) {
            if (cs[i] instanceof JLabel && label.equals(((JLabel) cs[i]).getText())
                    && i + 1 < cs.length && cs[i + 1] instanceof JCheckBox) return (JCheckBox) cs[i + 1];
            if (cs[i] instanceof Container) {
                JCheckBox b = checkBox((Container) cs[i], label);
                if (b != null) return b;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    static JComboBox<String> searchList(WinHenkilot win) throws Exception {
        return (JComboBox<String>) member(member(win, WinHenkilot.class, "haku"), AlfComboBox.class, "selection");
    }

    static String selected(WinHenkilot win) throws Exception {
        return TestSupport.onEdt(() -> (String) searchList(win).getSelectedItem());
    }

    /** Answers the next message box with the button, as the user would, and keeps its text in seen[0]. */
    static Thread answerMessage(final int button, final String[] seen) {
        Thread t = new Thread(() -> {
            try {
                MessageBox box = waitWindow(MessageBox.class);
                seen[0] = shownText(box.getContentPane());
                SwingUtilities.invokeLater(() -> box.ikkunaTapahtuma(button));
            } catch (InterruptedException e) {
            }
        });
        t.setDaemon(true);
        t.start();
        return t;
    }

    static boolean enabled(WinHenkilot win, String button) throws Exception {
        AlfButton b = (AlfButton) member(win, WinHenkilot.class, button);
        return TestSupport.onEdt(() -> b.button.isEnabled());
    }
}
