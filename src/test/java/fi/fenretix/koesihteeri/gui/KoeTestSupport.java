package fi.fenretix.koesihteeri.gui;

import fi.fenretix.koesihteeri.TestSupport;

import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.text.JTextComponent;

/**
 * Helpers for the trial window tests: the user's typing, choices, ticks and double clicks on the
 * fields of a WinKoe, found by their member names.
 */
class KoeTestSupport {

    /** The named member of the owner, looked up in its class and the classes above it. */
    static Object member(Object owner, String name) throws Exception {
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(owner);
            } catch (NoSuchFieldException e) {
                // the class above
            }
        }
        throw new AssertionError("No member " + name);
    }

    private static JTextComponent textField(WinKoe win, String name) throws Exception {
        return (JTextComponent) member(member(win, name), "selection");
    }

    /** Types the text into the named text box or memo and leaves it, as the user does. */
    static void type(WinKoe win, String name, String text) throws Exception {
        JTextComponent f = textField(win, name);
        TestSupport.onEdt(() -> {
            f.setText(text);
            f.dispatchEvent(new KeyEvent(f, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_A, 'a'));
            // the focus manager drops a lost focus of a field that never had it, so the
            // field's own listeners get it directly
            for (FocusListener l : f.getFocusListeners()) l.focusLost(new FocusEvent(f, FocusEvent.FOCUS_LOST));
            return null;
        });
    }

    static String text(WinKoe win, String name) throws Exception {
        return TestSupport.onEdt(() -> textField(win, name).getText());
    }

    @SuppressWarnings("unchecked")
    static JComboBox<String> combo(WinKoe win, String name) throws Exception {
        return (JComboBox<String>) member(member(win, name), "selection");
    }

    /** Chooses the first item of the named combo that starts with the text, as the user does. */
    static void choose(WinKoe win, String name, String start) throws Exception {
        JComboBox<String> c = combo(win, name);
        TestSupport.onEdt(() -> {
            for (int i = 0; i < c.getItemCount(); i++) {
                if (c.getItemAt(i).startsWith(start)) {
                    c.setSelectedIndex(i);
                    return null;
                }
            }
            throw new AssertionError("No item " + start + " in " + name);
        });
    }

    static String selected(WinKoe win, String name) throws Exception {
        return TestSupport.onEdt(() -> (String) combo(win, name).getSelectedItem());
    }

    /** The items of the named combo. */
    static String[] items(WinKoe win, String name) throws Exception {
        JComboBox<String> c = combo(win, name);
        return TestSupport.onEdt(() -> {
            String[] all = new String[c.getItemCount()];
            for (int i = 0; i < all.length; i++) all[i] = c.getItemAt(i);
            return all;
        });
    }

    /** Clicks the named checkbox, or the box-th (1-based) box of the named checkbox group. */
    static void tick(WinKoe win, String name, int box) throws Exception {
        Object o = member(win, name);
        if (box > 0) o = ((Object[]) member(o, "box"))[box - 1];
        JCheckBox b = (JCheckBox) member(o, "selection");
        TestSupport.onEdt(() -> { b.doClick(); return null; });
    }

    static boolean isTicked(WinKoe win, String name) throws Exception {
        return TestSupport.onEdt(() -> ((AlfCheckBox) member(win, name)).isSelected());
    }

    /** Clicks the button-th (1-based) radio button of the named group. */
    static void radio(WinKoe win, String name, int button) throws Exception {
        JRadioButton b = ((JRadioButton[]) member(member(win, name), "buttons"))[button - 1];
        TestSupport.onEdt(() -> { b.doClick(); return null; });
    }

    /** Clicks the expand / close button of the named dual list. */
    static void expand(WinKoe win, String name) throws Exception {
        AbstractButton b = (AbstractButton) member(member(win, name), "button");
        TestSupport.onEdt(() -> { b.doClick(); return null; });
    }

    /** Double clicks the first item starting with the text in the source or destination list of
     *  the named dual list, as the user does. */
    @SuppressWarnings("unchecked")
    static void doubleClick(WinKoe win, String name, boolean source, String start) throws Exception {
        JList<String> list = (JList<String>) member(member(win, name), source ? "sourceList" : "destList");
        TestSupport.onEdt(() -> {
            for (int i = 0; i < list.getModel().getSize(); i++) {
                if (list.getModel().getElementAt(i).startsWith(start)) {
                    Rectangle r = list.getCellBounds(i, i);
                    list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
                            r.x + 2, r.y + r.height / 2, 2, false));
                    return null;
                }
            }
            throw new AssertionError("No item " + start + " in " + name);
        });
    }

    /** The destination items of the named dual list. */
    static String[] chosen(WinKoe win, String name) throws Exception {
        return TestSupport.onEdt(() -> ((AlfDualList) member(win, name)).getAllItems());
    }
}
