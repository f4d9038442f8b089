package fi.fenretix.koesihteeri.gui;

import static fi.fenretix.koesihteeri.gui.HenkilotTestSupport.member;

import fi.fenretix.koesihteeri.TestSupport;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.text.JTextComponent;

/**
 * Helpers for the dog register tests: typing into a field of WinKoirat as the user does, clicking
 * its checkboxes and sex buttons, and reading its search list.
 */
class KoiratTestSupport {

    /** A dog record as the window saves it, every flag off unless named in flags. */
    static String[] dog(String key, String number, String name, String... flags) {
        String[] names = { "Käytettävissä", "MEJÄ", "SPA", "SPME", "LUT", "VERI", "PIKA", "MÄAJ", "JVA", "MVA", "Uros" };
        String[] d = new String[3 + names.length];
        d[0] = "Avain#" + key;
        d[1] = "Rekisterinumero#" + number;
        d[2] = "Nimi#" + name;
        for (int i = 0; i < names.length; i++) {
            d[3 + i] = names[i] + "#" + (java.util.Arrays.asList(flags).contains(names[i]) ? "TRUE" : "FALSE");
        }
        return d;
    }

    static JTextComponent field(String name) throws Exception {
        Object box = member(null, WinKoirat.class, name);
        return (JTextComponent) member(box, box.getClass(), "selection");
    }

    /** Types the text into the named field and leaves it, as the user does. */
    static void type(String name, String text) throws Exception {
        JTextComponent f = field(name);
        TestSupport.onEdt(() -> {
            f.setText(text);
            f.dispatchEvent(new KeyEvent(f, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_A, 'a'));
            // the focus manager drops a lost focus of a field that never had it
            for (FocusListener l : f.getFocusListeners()) l.focusLost(new FocusEvent(f, FocusEvent.FOCUS_LOST));
            return null;
        });
    }

    static String text(String name) throws Exception {
        return TestSupport.onEdt(() -> field(name).getText());
    }

    /** Clicks the checkbox after the label, or the radio button, with the given text. */
    static void tick(WinKoirat win, String label) throws Exception {
        AbstractButton b = find(win.getContentPane(), label);
        if (b == null) throw new AssertionError("No box " + label);
        TestSupport.onEdt(() -> { b.doClick(); return null; });
    }

    private static AbstractButton find(Container root, String label) {
        Component[] cs = root.getComponents();
        for (int i = 0; i < cs.length; i++) {
            if (cs[i] instanceof AbstractButton && label.equals(((AbstractButton) cs[i]).getText())) return (AbstractButton) cs[i];
            if (cs[i] instanceof javax.swing.JLabel && label.equals(((javax.swing.JLabel) cs[i]).getText())
                    && i + 1 < cs.length && cs[i + 1] instanceof AbstractButton) return (AbstractButton) cs[i + 1];
            if (cs[i] instanceof Container) {
                AbstractButton b = find((Container) cs[i], label);
                if (b != null) return b;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    static JComboBox<String> searchList() throws Exception {
        return (JComboBox<String>) member(member(null, WinKoirat.class, "koiraHaku"), AlfComboBox.class, "selection");
    }

    static String selected() throws Exception {
        return TestSupport.onEdt(() -> (String) searchList().getSelectedItem());
    }

    /**
     * Answers the first showing message box whose text holds part, as the user would, and keeps
     * its text in seen[0]; the status box of an import stays open beside it.
     */
    static Thread answerMessageWith(final String part, final int button, final String[] seen) {
        Thread t = new Thread(() -> {
            long end = System.currentTimeMillis() + 20000;
            while (System.currentTimeMillis() < end) {
                for (java.awt.Window w : java.awt.Window.getWindows()) {
                    if (w instanceof MessageBox && w.isShowing()) {
                        String shown = TestSupport.shownText(((MessageBox) w).getContentPane());
                        if (shown.contains(part)) {
                            seen[0] = shown;
                            javax.swing.SwingUtilities.invokeLater(() -> ((MessageBox) w).ikkunaTapahtuma(button));
                            return;
                        }
                    }
                }
                try { Thread.sleep(50); } catch (InterruptedException e) { return; }
            }
        });
        t.setDaemon(true);
        t.start();
        return t;
    }
}
