/*
 * A panel that reads an image file once in its constructor, throwing IOException if the file can't
 * be read, and on each paint draws it stretched to the panel's current size.
 */
package fi.fenretix.koesihteeri.core;

import java.awt.Graphics;
import java.awt.Image;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JPanel;

public class KuvaPaneli extends JPanel {
    private String fileName;
    private Image img;

    public KuvaPaneli(String fileName) throws IOException {
        this.fileName = fileName;
        img = ImageIO.read(new File(fileName));
    }

    @Override
    public void paint(Graphics g) {
        // ImageIO.read returns null when no installed reader supports the format, and in that case
        // nothing is drawn.
        if (img != null) {
            Image scaledImage = img.getScaledInstance(getWidth(), getHeight(), Image.SCALE_SMOOTH);
            g.drawImage(scaledImage, 0, 0, this);
        }
    }
}
