package fi.fenretix.koesihteeri;

import fi.fenretix.koesihteeri.gui.MessageBox;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Test helpers: a temporary main directory holding copies of the runtime files, and the user's
 * clicks on buttons and on modal message boxes.
 */
public class TestSupport {

    /**
     * Copies resources/ and DBTemplates/ into a new temporary main directory, removed when the JVM
     * ends, and starts with it as main does with "-dir".
     */
    public static File startInTempDir() throws IOException {
        final Path dir = Files.createTempDirectory("koesihteeri");
        copy(new File("resources").toPath(), dir.resolve("resources"));
        copy(new File("DBTemplates").toPath(), dir.resolve("DBTemplates"));
        Runtime.getRuntime().addShutdownHook(new Thread(() -> delete(dir)));
        Koesihteeri.getStartup(new String[] { "-dir", dir.toString() });
        return dir.toFile();
    }

    private static void copy(Path from, Path to) throws IOException {
        if (!Files.exists(from)) {
            return;
        }
        try (Stream<Path> paths = Files.walk(from)) {
            for (Path p : (Iterable<Path>) paths::iterator) {
                Files.copy(p, to.resolve(from.relativize(p).toString()), StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    private static void delete(Path dir) {
        try (Stream<Path> paths = Files.walk(dir)) {
            paths.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        } catch (IOException e) {
        }
    }

    /**
     * Answers the next modal message box with the given button (MessageBox.YES_BUTTON_EVENT, ...)
     * from another thread, as the user would. Returns the thread; its join waits for the answer.
     */
    public static Thread answerNextMessageBox(final int button) {
        Thread t = new Thread(() -> {
            long end = System.currentTimeMillis() + 20000;
            while (System.currentTimeMillis() < end) {
                for (Window w : Window.getWindows()) {
                    if (w instanceof MessageBox && w.isShowing()) {
                        SwingUtilities.invokeLater(() -> ((MessageBox) w).ikkunaTapahtuma(button));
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

    /**
     * Answers every message box with OK until interrupted and keeps their texts, so that an error
     * box fails the test instead of stopping it.
     */
    public static Thread okEveryMessageBox(final StringBuffer seen) {
        Thread t = new Thread(() -> {
            java.util.Set<Window> answered = new java.util.HashSet<Window>();
            while (!Thread.currentThread().isInterrupted()) {
                for (Window w : Window.getWindows()) {
                    if (w instanceof MessageBox && w.isShowing() && answered.add(w)) {
                        seen.append(shownText((MessageBox) w));
                        SwingUtilities.invokeLater(() -> ((MessageBox) w).ikkunaTapahtuma(MessageBox.OK_BUTTON_EVENT));
                    }
                }
                try { Thread.sleep(50); } catch (InterruptedException e) { return; }
            }
        });
        t.setDaemon(true);
        t.start();
        return t;
    }

    /**
     * Runs the call on the event thread, as the program's own events run, and returns its result.
     */
    public static <T> T onEdt(final Callable<T> call) throws Exception {
        final Object[] result = new Object[1];
        final Exception[] failure = new Exception[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                result[0] = call.call();
            } catch (Exception e) {
                failure[0] = e;
            }
        });
        if (failure[0] != null) {
            throw failure[0];
        }
        @SuppressWarnings("unchecked")
        T t = (T) result[0];
        return t;
    }

    /**
     * The texts of the buttons under root, in component order.
     */
    public static List<String> buttonTexts(Container root) {
        List<String> texts = new ArrayList<String>();
        for (AbstractButton b : buttons(root)) {
            texts.add(b.getText());
        }
        return texts;
    }

    /**
     * Presses and releases the mouse on the first button under root with the given text, as the
     * user does, on the event thread; the program's buttons react to the release.
     */
    public static void click(Container root, String text) throws Exception {
        for (AbstractButton b : buttons(root)) {
            if (text.equals(b.getText())) {
                onEdt(() -> {
                    b.dispatchEvent(new MouseEvent(b, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, 1, 1, 1, false));
                    b.dispatchEvent(new MouseEvent(b, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, 1, 1, 1, false));
                    return null;
                });
                return;
            }
        }
        throw new AssertionError("No button " + text);
    }

    private static List<AbstractButton> buttons(Container root) {
        List<AbstractButton> found = new ArrayList<AbstractButton>();
        for (Component c : root.getComponents()) {
            if (c instanceof AbstractButton) {
                found.add((AbstractButton) c);
            }
            if (c instanceof Container) {
                found.addAll(buttons((Container) c));
            }
        }
        return found;
    }

    /** All text shown in the components under root. */
    public static String shownText(Container root) {
        StringBuilder sb = new StringBuilder();
        for (Component c : root.getComponents()) {
            if (c instanceof JTextComponent) sb.append(((JTextComponent) c).getText()).append('\n');
            if (c instanceof Container) sb.append(shownText((Container) c));
        }
        return sb.toString();
    }

    /** The first showing window of the class, waiting up to 20 s for it. */
    public static <T extends Window> T waitWindow(Class<T> cls) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            for (Window w : Window.getWindows()) {
                if (cls.isInstance(w) && w.isShowing()) return cls.cast(w);
            }
            Thread.sleep(50);
        }
        throw new AssertionError("No window " + cls.getSimpleName());
    }

    /** Chooses the file in the next file chooser shown, from another thread, as the user would. */
    public static Thread chooseFile(final File file) {
        Thread t = new Thread(() -> {
            long end = System.currentTimeMillis() + 20000;
            while (System.currentTimeMillis() < end) {
                for (Window w : Window.getWindows()) {
                    JFileChooser fc = w.isShowing() ? chooser(w) : null;
                    if (fc != null) {
                        SwingUtilities.invokeLater(() -> { fc.setSelectedFile(file); fc.approveSelection(); });
                        return;
                    }
                }
                try { Thread.sleep(50); } catch (InterruptedException e) { return; }
            }
        });
        t.setDaemon(true);
        t.start();
        return t;
    }

    private static JFileChooser chooser(Container root) {
        for (Component c : root.getComponents()) {
            if (c instanceof JFileChooser) return (JFileChooser) c;
            if (c instanceof Container) {
                JFileChooser fc = chooser((Container) c);
                if (fc != null) return fc;
            }
        }
        return null;
    }
}
