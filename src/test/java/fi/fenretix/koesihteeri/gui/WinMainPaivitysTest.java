/*
 * Checks the main window's update check against a local HTTP server that serves a version page,
 * with the settings' VersionURL rewritten to point at it. The version served is read from a static
 * field on each request, so the test changes it between checks. Each check starts a thread that
 * answers the next message box and keeps its text, then fires the window's update event and waits
 * for that thread.
 */
package fi.fenretix.koesihteeri.gui;

import static org.junit.Assert.assertEquals;

import fi.fenretix.koesihteeri.TestSupport;
import fi.fenretix.koesihteeri.core.Globals;

import com.sun.net.httpserver.HttpServer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.Test;

public class WinMainPaivitysTest {

    /**
     * Read by the server thread on each request; set before each check.
     */
    private static String version = null;

    /** Answers the next message box with the button, as the user would, and keeps its text in seen[0]. */
    private static Thread answer(final int button, final String[] seen) {
        // Polls every 50 ms for up to 20 seconds and answers the first showing MessageBox; after
        // that it gives up with seen[0] left null.
        Thread t = new Thread(() -> {
            long end = System.currentTimeMillis() + 20000;
            while (System.currentTimeMillis() < end) {
                for (Window w : Window.getWindows()) {
                    if (w instanceof MessageBox && w.isShowing()) {
                        seen[0] = textOf((MessageBox) w).getText();
                        // The answer is queued on the event thread instead of called from this
                        // thread.
                        SwingUtilities.invokeLater(() -> ((MessageBox) w).ikkunaTapahtuma(button));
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

    /**
     * Returns the first text component found depth first, or null if none; a matching child
     * container is searched twice, once to test and once to return.
     */
    private static JTextComponent textOf(Container c) {
        for (Component x : c.getComponents()) {
            if (x instanceof JTextComponent) return (JTextComponent) x;
            if (x instanceof Container && textOf((Container) x) != null) return textOf((Container) x);
        }
        return null;
    }

    private static String check(WinMain win, int button) throws Exception {
        String[] seen = new String[1];
        // The answering thread starts before the event, so it is waiting when the check opens its
        // box.
        Thread t = answer(button, seen);
        TestSupport.onEdt(() -> win.ikkunaTapahtuma(22)); // "Tarkista päivitykset"
        t.join();
        return seen[0];
    }

    @Test
    public void updateCheckTellsTheLatestVersionOrOffersTheNewOne() throws Exception {
        File dir = TestSupport.startInTempDir();
        // Port 0 lets the system pick a free loopback port, read back from getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/versio.html", ex -> {
            // The version sits between [versio] and [/versio] markers in the page.
            byte[] page = ("<p>[versio]" + version + "[/versio]</p>").getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, page.length);
            try (OutputStream out = ex.getResponseBody()) { out.write(page); }
        });
        server.start();
        try {
            // the shipped settings with VersionURL pointing at this test's server
            Path conf = dir.toPath().resolve("resources/conf/koesihteeri.properties");
            // Only the VersionURL line of the copied settings is replaced, and
            // loadProperties(true) reads the file again before the window is made.
            String props = new String(Files.readAllBytes(conf), StandardCharsets.ISO_8859_1).replaceAll(
                    "VersionURL=.*", "VersionURL=http://localhost:" + server.getAddress().getPort() + "/versio.html");
            Files.write(conf, props.getBytes(StandardCharsets.ISO_8859_1));
            Globals.loadProperties(true);
            WinMain win = TestSupport.onEdt(() -> new WinMain());

            version = "5.1.0 Build Alf.2";
            // Served version equals the running one, so the box says it is the latest; Cancel
            // closes it.
            assertEquals("Käytössäsi on uusin versio 5.1.0 Build Alf.2", check(win, MessageBox.CANCEL_BUTTON_EVENT));
            version = "6.0.0";
            // A newer version gets an offer to open the home page, declined with No.
            assertEquals("Uusi versio 6.0.0 on saatavilla, käytössäsi on versio 5.1.0 Build Alf.2. Haluatko avata "
                    + "kotisivun http://localhost:8765/?", check(win, MessageBox.NO_BUTTON_EVENT));
            TestSupport.onEdt(() -> { win.exit(false); return null; });
        } finally {
            // The server is stopped in finally, so a failed assertion does not leave it running.
            server.stop(0);
        }
    }
}
