/*
 * Opens the main window in a fresh temporary directory and checks that its content pane carries
 * the twelve expected button labels. It then presses Lopeta, answers the confirmation box with no,
 * expects the window to stay displayable, and finally closes it directly.
 */
package fi.fenretix.koesihteeri.gui;

import static org.junit.Assert.assertTrue;

import fi.fenretix.koesihteeri.TestSupport;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class WinMainTest {

    @Test
    public void startOpensMainWindowWithItsButtonsAndExitNoKeepsIt() throws Exception {
        TestSupport.startInTempDir();
        WinMain win = TestSupport.onEdt(() -> new WinMain());
        List<String> texts = TestSupport.buttonTexts(win.getContentPane());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Tuomarit", "Koirat", "Toimitsijat",
                "Sihteerit", "MEJÄ", "SPA", "SPME", "PIKA", "VERI", "Tarkista päivitykset", "Ohje", "Lopeta")));

        // The answering thread is set up before the click and joined after it, so the assertion
        // runs only once the box has been answered.
        Thread answer = TestSupport.answerNextMessageBox(MessageBox.NO_BUTTON_EVENT);
        TestSupport.click(win.getContentPane(), "Lopeta");
        answer.join();
        assertTrue(win.isDisplayable());
        TestSupport.onEdt(() -> { win.exit(false); return null; });
    }
}
