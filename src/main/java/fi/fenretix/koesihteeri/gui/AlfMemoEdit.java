package fi.fenretix.koesihteeri.gui;

import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;

/**
 * Monirivinen tekstikenttä etiketillä. Olio luodaan konstruktorilla
 * AlfMemoEdit(labelTxt, labelPos, boxPos, cont, parnt, evNum), joka lisää
 * etiketin ja vieritettävän tekstikentän annettuun säiliöön.
 */

public class AlfMemoEdit {

    /**
     * Values accepted by setLabelHAlignment; any other value leaves the label as it is.
     */
    public static final int LABEL_ALIGN_LEFT = 0;
    public static final int LABEL_ALIGN_RIGHT = 1;
    public static final int LABEL_ALIGN_CENTER = 2;
    public static final int LABEL_ALIGN_NEEDED = 3;

    private JEditorPane selection = null;
    private JScrollPane editField = null;
    private JLabel label = null;
    /**
     * This is the baseline text from setText, after conversion. Edits never update it, so the key
     * listener notifies the window on every key release while the field text differs from it.
     */
    private String orig = null;
    private AlfWindow parent = null;
    private int evNumber = -1;
    private boolean focusLabel = true;
    private Focus_Listener focusListener = null;


    /**
     * Luo tyhjän olion, jota ei liitetä mihinkään säiliöön.
     */
    public AlfMemoEdit() {
        // This instance has no scroll pane, no listeners and no container. getVerticalScrollBar
        // and LABEL_ALIGN_NEEDED depend on the scroll pane that only the full constructor creates.
        selection = new JEditorPane();
        label = new JLabel();
    }


    /**
     * Luo uuden tekstikentän etiketteineen ja lisää ne säiliöön.
     *
     * @param labelTxt       etiketin teksti
     * @param labelPos       etiketin paikka; null => ei etikettiä
     * @param boxPos         tekstikentän paikka
     * @param cont           säiliö, johon komponentit lisätään
     * @param parnt          ikkuna, jolle tapahtumista ilmoitetaan
     * @param evNum          tapahtuman numero
     */
    public AlfMemoEdit(String labelTxt, Rectangle labelPos, Rectangle boxPos, 
                       Container cont, AlfWindow parnt, int evNum) {
        Font fontP = GuiUtils.getFont(GuiUtils.FONT_ARIAL_PLAIN_12);
        Font fontI = GuiUtils.getFont(GuiUtils.FONT_ARIAL_ITALIC_12);

        parent = parnt;
        evNumber = evNum;

        // Luodaan tekstikenttä
        selection = new JTextPane();
        // Tekstikentän etiketti
        if (labelPos != null) {
            // With a null labelPos no label is created and label stays null, so focus colouring
            // and label alignment do nothing.
            label = new JLabel();
            label.setBounds(labelPos);
            label.setText(labelTxt);
            label.setFocusable(false);
            label.setFont(fontI);
            cont.add(label);
        }
        // Bounds go on the scroll pane that wraps the text pane, not on the text pane itself.
        editField = new JScrollPane(selection);
        editField.setBounds(boxPos);
        selection.setFont(fontP);

        cont.add(editField);

        // Lisätään näppäinkuuntelija syötettyjen merkkien tarkastukseen
        selection.addKeyListener(new Key_Adapter());

        // Otetaan fokuksen mukaan värjäytyvä etiketti käyttöön
        setFocusLabel(focusLabel);
    } // AlfMemoEdit(String, Rectangle, Rectangle, Container, AlfWindow, int)


    /**
     * Valitaan, värjätäänkö etiketti punaiseksi kentän saadessa fokuksen.
     *
     * @param use true => fokuskuuntelija käyttöön; false => pois käytöstä
     */
    public void setFocusLabel(boolean use) {
        // The listener is added at most once, so repeated true calls do not stack listeners. A
        // false call also resets the label in case it was left red.
        if(use) {
            if(focusListener == null) {
                focusListener = new Focus_Listener();
                selection.addFocusListener(focusListener);
            }
        } else {
            // Poistetaan kuuntelija käytöstä
            if(focusListener != null) {
                selection.removeFocusListener(focusListener);
                focusListener = null;
            }
            // Palautetaan etiketti mustaksi
            if(label != null) {
                label.setForeground(Color.BLACK);
            }
        }
        focusLabel = use;
    } // public void setFocusLabel(boolean use)


    /**
     * Asetetaan kentän teksti.
     *
     * @param text näytettävä teksti
     */
    public void setText(String text) {
        // The converted text becomes the baseline that the key listener compares against.
        orig = GuiUtils.replaceReservedCharacters(text, true);
        selection.setText(orig);
    } // public void setText(String text)


    /**
     * Palautetaan tekstikentän grafiikkakonteksti.
     *
     * @return tekstikentän grafiikka
     */
    public Graphics getGraphics() {
        return selection.getGraphics();
    } // public Graphics getGraphics()


    /**
     * Palautetaan kenttään syötetty teksti.
     */
    public String getText() {
        // This converts back with the opposite flag from setText.
        String text = selection.getText();
        text = GuiUtils.replaceReservedCharacters(text, false);
        return text;
    } // public String getText()


    /**
     * Sallitaan tai estetään kentän muokkaus. Muokattava kenttä on
     * läpinäkymätön, muokkaukselta estetty läpinäkyvä.
     *
     * @param editable true => muokkaus sallittu; false => muokkaus estetty
     */
    public void setEditable(boolean editable) {
        selection.setEditable(editable);

        // A read-only field is also made transparent; a later setOpaque call overrides this.
        if (editable) {
            selection.setOpaque(true);
        } else {
            selection.setOpaque(false);
        }
    } // public void setEditable(boolean)


    /**
     * Määritellään, onko kenttä läpinäkymätön.
     *
     * @param opaq true => läpinäkymätön
     */
    public void setOpaque(boolean opaq) {
        selection.setOpaque(opaq);
    } // public void setOpaque(boolean opaq)


    /**
     * Määritellään, voiko kenttä saada fokuksen.
     *
     * @param focusable true tai false
     */
    public void setFocusable(boolean focusable) {
        selection.setFocusable(focusable);
    } // public void setFocusable(boolean focusable)


    /**
     * Määritetään kentän fontti.
     *
     * @param font käytettävä fontti
     */
    public void setFont(Font font)
    {
        selection.setFont(font);

    } // public void setFont(Font)


    /**
     * Palautetaan vierityspaneelin pystyvierityspalkki.
     *
     * @return pystyvierityspalkki
     */
    public JScrollBar getVerticalScrollBar() {
        return editField.getVerticalScrollBar();
    } // public JScrollBar getVerticalScrollBar()


    /**
     * Asetetaan kohdistimen paikka.
     *
     * @param index indeksipaikka >=0
     *
     */
    public void setCaretPosition(int index) {
        // Swing rejects an index outside 0..document length with IllegalArgumentException.
        selection.setCaretPosition(index);
    } // public void setCaretPosition(int)


    /**
     * Määritellään etiketin vaakasuuntainen tasaus.
     * LABEL_ALIGN_NEEDED kaventaa etiketin tekstin vaatimaan leveyteen ja
     * siirtää vapautuneen tilan samalla rivillä olevalle kentälle.
     *
     * @param alig jokin LABEL_ALIGN_-vakioista
     *
     */
    public void setLabelHAlignment(int alig) {
        if(label == null) return;

        switch(alig) {
            case LABEL_ALIGN_LEFT:
                label.setHorizontalAlignment(SwingConstants.LEFT);
                break;
            case LABEL_ALIGN_RIGHT:
                label.setHorizontalAlignment(SwingConstants.RIGHT);
                break;
            case LABEL_ALIGN_CENTER:
                label.setHorizontalAlignment(SwingConstants.CENTER);
                break;
            case LABEL_ALIGN_NEEDED:
                // Example: a label at x=10 with width 100 whose text needs 60 gives wChange 40. A
                // field to its right at x=120 with width 200 becomes x=80 with width 240, and the
                // label narrows to 60.
                String text = label.getText();
                Font font = label.getFont();
                int neededWidth  = label.getFontMetrics(font).stringWidth(text);
                Rectangle labelPos = label.getBounds();
                int lx = (int) labelPos.getX();
                int ly = (int) labelPos.getY();
                int lw = (int) labelPos.getWidth();
                int lh = (int) labelPos.getHeight();
                Rectangle selPos = editField.getBounds();
                int sx = (int) selPos.getX();
                int sy = (int) selPos.getY();
                int sw = (int) selPos.getWidth();
                int sh = (int) selPos.getHeight();
                // This is negative when the text is wider than the label; the label then grows and
                // the field shrinks by the same amount.
                int wChange = lw - neededWidth;
                // Only a label on the same row (equal y) trades width with the field. Otherwise
                // the label bounds are set back unchanged.
                if(ly == sy) {
                    if(lx < sx) {
                        sx -= wChange;
                    } else {
                        lx += wChange;
                    }
                    sw += wChange;
                    lw = neededWidth;
                    editField.setBounds(new Rectangle(sx, sy, sw, sh));
                }
                label.setBounds(new Rectangle (lx, ly, lw, lh));
                break;
        } // switch(alig)
    } // public void setLabelHAlignment(int)

    

    /**
     * Näppäinkuuntelija, joka korjaa syötetyn tekstin merkintöjä.
     */
    class Key_Adapter extends KeyAdapter {
        public void keyReleased (KeyEvent keyEvent) {
            String fieldTxt = selection.getText();
            // The caret is read before the text is rewritten, because setText below moves it.
            int cursorPos = selection.getCaretPosition();
            if(fieldTxt == null) {
                fieldTxt = "";
            } else {
                // Tabulaattorit poistetaan tekstistä ja fokus siirretään seuraavaan kenttään
                byte[] chars = fieldTxt.getBytes();
                int tabFound = 0;
                if(chars != null && chars.length > 0) {
                    for(int i = 0; i < chars.length; i++) {
                        if(chars[i] == 9) tabFound++;
                    }
                }
                // replaceAll takes regular expressions; apart from the \t escape these patterns
                // hold no metacharacters.
                fieldTxt = fieldTxt.replaceAll("\\t", "");
                fieldTxt = fieldTxt.replaceAll("<>", "!=");
                fieldTxt = fieldTxt.replaceAll("<koi>", "<Koi>");
                fieldTxt = fieldTxt.replaceAll("<kot>", "<Kot>");
                fieldTxt = fieldTxt.replaceAll("<tuo>", "<Tuo>");
                fieldTxt = fieldTxt.replaceAll(" ; ", "; ");
                // The whole text is replaced on every key release, even when nothing changed.
                selection.setText(fieldTxt);
                // Each removed tab moves the caret back one. The result is clamped to the new
                // length so setCaretPosition does not throw.
                int newPos = cursorPos - tabFound;
                if(newPos > fieldTxt.length()) newPos = fieldTxt.length();
                selection.setCaretPosition(newPos);
                if(tabFound > 0) selection.transferFocus();
            }

            // Aseta oletusarvoksi orig tyhjä merkki, jos se on jotenkin null
            if(orig == null) orig = "";
            // Jos teksti tosiaan muuttui, informoi otuksen omistavaa ikkunaa
            if(!fieldTxt.equals(orig) && parent != null) {
                parent.ikkunaTapahtuma(evNumber);
            }
        } // keyReleased(KeyEvent)
    } // class Key_Adapter extends KeyAdapter


    /**
     * Fokuskuuntelija, joka värjää etiketin kentän fokuksen mukaan.
     */
    class Focus_Listener implements FocusListener {

        /**
         * Värjätään etiketti punaiseksi kentän saadessa fokuksen.
         * @param e sattui tapahtuma
         */
        public void focusGained(FocusEvent e) {
            // This colours the label regardless of focusLabel; turning focusLabel off removes the
            // listener instead.
            if(label != null) {
                label.setForeground(Color.RED);
            }
        }


        /**
         * Palautetaan etiketti mustaksi kentän menettäessä fokuksen.
         *
         * @param e sattui tapahtuma
         */
        public void focusLost(FocusEvent e) {
            // Palautetaan etiketti mustaksi
            if(label != null) {
                label.setForeground(Color.BLACK);
            }
        } // focusLost(FocusEvent)
    } // class Focus_Listener implements FocusListener
}
