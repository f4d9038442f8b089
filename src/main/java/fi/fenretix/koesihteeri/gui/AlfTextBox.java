package fi.fenretix.koesihteeri.gui;

import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Yksirivinen tekstilaatikko etiketillä. Olio luodaan konstruktorilla, joka
 * lisää etiketin ja laatikon annettuun säiliöön. Tekstilaatikossa voidaan
 * rajoittaa merkit numeroihin ja merkkien enimmäismäärää.
 */

public class AlfTextBox {
    public static final int LABEL_ALIGN_LEFT = 0;
    public static final int LABEL_ALIGN_RIGHT = 1;
    public static final int LABEL_ALIGN_CENTER = 2;
    public static final int LABEL_ALIGN_NEEDED = 3;

    private JTextField selection = null;
    private JLabel label = null;
    /**
     * This is the baseline for change detection. setText sets it to the converted text, and focus
     * loss sets it to the raw field text.
     */
    private String orig = null;
    private boolean numbers = false;
    /**
     * A value of 0 or less means no limit.
     */
    private int maxChars = -1;
    private AlfWindow parent = null;
    private boolean editable = true;
    private int event = -1;
    private boolean focusLabel = true;
    private boolean focusLostAllways = false;


    /**
     * Luo tyhjän olion, jota ei liitetä mihinkään säiliöön.
     */
    public AlfTextBox() {
        selection = new JTextField();
        label = new JLabel();
    }


    /**
     * Luo uuden tekstilaatikon etiketteineen ja lisää ne säiliöön.
     *
     * @param labelTxt     etiketin teksti; null => ei etikettiä
     * @param labelPos     etiketin paikka
     * @param boxPos       laatikon paikka
     * @param cont         säiliö, johon komponentit lisätään
     * @param parnt        ikkuna, jolle tapahtumista ilmoitetaan
     * @param nums         sallitaanko vain numerot
     * @param chars        merkkien enimmäismäärä; <= 0 => ei rajaa
     * @param eventNumber1 näppäilyn tapahtumanumero
     * @param eventNumber2 fokuksen menetyksen tapahtumanumero
     */
    public AlfTextBox(String labelTxt, Rectangle labelPos, Rectangle boxPos, 
                      Container cont, AlfWindow parnt, boolean nums, 
                      int chars, int eventNumber1, int eventNumber2) {
        Font fontP = GuiUtils.getFont(GuiUtils.FONT_ARIAL_PLAIN_12);
        Font fontI = GuiUtils.getFont(GuiUtils.FONT_ARIAL_ITALIC_12);

        // Tekstilaatikko
        selection = new JTextField();
        // With a null labelTxt no label exists, so colouring and alignment do nothing.
        if(labelTxt != null) {
            label = new JLabel();
            label.setText(labelTxt);
            label.setFont(fontI);
            label.setFocusable(false);
            if(labelPos != null) label.setBounds(labelPos);
            cont.add(label);
        }

        numbers = nums;
        maxChars = chars;
        parent = parnt;
        event = eventNumber1;

        selection.setFont(fontP);
        selection.setBounds(boxPos);
        cont.add(selection);

        // Lisätään näppäinkuuntelija syötettyjen merkkien tarkastukseen
        selection.addKeyListener(new Key_Adapter(event));

        // The focus listener is always attached; focusLabel only decides whether the label turns
        // red.
        selection.addFocusListener(new Focus_Listener(eventNumber2));
    } // AlfTextBox(String, Rectangle, Rectangle, Container, AlfWindow, boolean, int, int, int)


    /**
     * Valitaan, värjätäänkö etiketti punaiseksi laatikon saadessa fokuksen.
     *
     * @param use true => värjätään; false => ei värjätä
     */
    public void setFocusLabel(boolean use) {
        // Turning colouring off takes effect at once by resetting the label; turning it on waits
        // for the next focus gain.
        if(!use){
	        if(label !=null) label.setForeground(Color.BLACK);
        }
        focusLabel = use;
    } // public void setFocusLabel(boolean use)


    /**
     * Siirretään fokus tekstilaatikkoon.
     */
    public void grabFocus() {
        selection.grabFocus();
    } // public void grabFocus()


    /**
     * Asetetaan etiketin teksti.
     *
     * @param text etiketin teksti
     */
    public void setLabelText(String text) {
        if(label != null) label.setText(text);
    } // public void setLabelText(String text)


    /**
     * Asetetaan laatikon teksti.
     *
     * @param text näytettävä teksti
     */
    public void setText(String text) {
        orig = GuiUtils.replaceReservedCharacters(text, true);
        selection.setText(orig);
    } // public void setText(String text)


    /**
     * Palautetaan laatikkoon syötetty teksti.
     *
     * @return laatikon teksti
     */
    public String getText() {
        String text = selection.getText();
        text = GuiUtils.replaceReservedCharacters(text, false);
        return text;
    } // public String getText()


    /**
     * Sallitaan tai estetään laatikon muokkaus.
     *
     * @param enable true => muokkaus sallittu
     */
    public void setEditable(boolean enable) {
        selection.setEditable(enable);
        editable = enable;
    } // public void setEditable(boolean enable)


    /**
     * Määritellään, voiko laatikko saada fokuksen.
     *
     * @param enable true tai false
     */
    public void setFocusable(boolean enable) {
        selection.setFocusable(enable);
    } // public void setFocusable(boolean enable)


    /**
     * Määritellään etiketin vaakasuuntainen tasaus.
     * LABEL_ALIGN_NEEDED kaventaa etiketin tekstin vaatimaan leveyteen ja
     * siirtää vapautuneen tilan samalla rivillä olevalle laatikolle.
     *
     * @param alig jokin LABEL_ALIGN_-vakioista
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
                String text = label.getText();
                Font font = label.getFont();
                int neededWidth  = label.getFontMetrics(font).stringWidth(text);
                Rectangle labelPos = label.getBounds();
                int lx = (int) labelPos.getX();
                int ly = (int) labelPos.getY();
                int lw = (int) labelPos.getWidth();
                int lh = (int) labelPos.getHeight();
                Rectangle selPos = selection.getBounds();
                int sx = (int) selPos.getX();
                int sy = (int) selPos.getY();
                int sw = (int) selPos.getWidth();
                int sh = (int) selPos.getHeight();
                int wChange = lw - neededWidth;
                if(ly == sy) {
                    // Example: a label at x=10 with width 100 whose text needs 60 gives wChange
                    // 40. A box to its right at x=120 with width 200 becomes x=80 with width 240.
                    if(lx < sx) {
                        sx -= wChange;
                    } else { 
                        lx += wChange;
                    }
                    sw += wChange;
                    lw = neededWidth;
                    selection.setBounds(new Rectangle(sx, sy, sw, sh));
                }
                label.setBounds(new Rectangle (lx, ly, lw, lh));
                break;
        } // switch(alig)
    } // public void setLabelHAlignment(int)


    /**
     * Määritellään laatikon tekstin vaakasuuntainen tasaus.
     *
     * @param alig     JTextFieldin tasausvakio
     */
    public void setFieldHAlignment(int  alig) {
        selection.setHorizontalAlignment(alig);
    }


    /**
     * Näppäinkuuntelija, joka korjaa merkintöjä sekä rajoittaa merkkejä
     * ja niiden määrää.
     */
    class Key_Adapter extends KeyAdapter {
        int eventNumber;

        Key_Adapter(int eventNumber) {
            this.eventNumber = eventNumber;
        }
        public void keyReleased(KeyEvent keyEvent) {
            String fieldTxt = selection.getText();
            int cursorPos = selection.getCaretPosition();
            if(fieldTxt == null) {
                fieldTxt = "";
            } else {
                fieldTxt = fieldTxt.replaceAll("<>", "!=");
                fieldTxt = fieldTxt.replaceAll("<koi>", "<Koi>");
                fieldTxt = fieldTxt.replaceAll("<kot>", "<Kot>");
                fieldTxt = fieldTxt.replaceAll("<tuo>", "<Tuo>");
                fieldTxt = fieldTxt.replaceAll(" ; ", "; ");
            }

            // Aseta oletusarvoksi orig tyhjä merkki, jos se on jotenkin null
            if(orig == null) orig = "";
            // Filtering and truncation work on the characters of the text; 48..57 are
            // ASCII '0'..'9'.
            char[] chars = fieldTxt.toCharArray();

            // Poistetaan muut kuin numeromerkit, jos vain numerot sallitaan
            if(numbers) {
                for(int i = 0; i < chars.length; i++) {
                    if(chars[i] < 48 || chars[i] > 57) {
                        // If the caret lies past the removed character, it moves to that character's
                        // position. Example: "12a3" with caret 4 becomes "123" with caret 2.
                        if(cursorPos > i) cursorPos = i;
                        char[] newChars = new char[chars.length - 1];
                        int k = 0;
                        for(int j = 0; j < chars.length; j++) {
                            if(j != i) {
                                newChars[k] = chars[j];
                                k++;
                            }
                        }
                        // After removal the next character shifts into index i, so the loop checks i
                        // again.
                        chars = newChars;
                        // Tarkastetaan sama indeksi uudelleen
                        i--;
                    } // if(chars[i] < 48 || chars[i] > 57)
                } // for(i)
            } // if(numbers)

            // Katkaistaan teksti merkkien enimmäismäärään
            if(maxChars > 0 && chars.length > maxChars) {
                // Example: maxChars 5 turns "1234567" into "12345", and the caret is then clamped
                // to 5.
                char[] newChars = new char[maxChars];
                for(int i = 0; i < maxChars; i++) {
                    newChars[i] = chars[i];
                }
                chars = newChars;
            }

            fieldTxt = new String(chars);
            if(cursorPos > fieldTxt.length()) cursorPos = fieldTxt.length();
            // The text is rewritten on every key release, so the caret computed above is restored
            // after it.
            selection.setText(fieldTxt);
            selection.setCaretPosition(cursorPos);

            // Jos teksti tosiaan muuttui, informoi otuksen omistavaa ikkunaa
            if(!fieldTxt.equals(orig) && parent != null) {
                // This notifies on each key release while the text differs from orig, which
                // changes only in setText and focusLost.
                parent.ikkunaTapahtuma(eventNumber);
            }
        } // public void keyReleased (KeyEvent keyEvent)
    } // class Key_Adapter extends KeyAdapter


    /**
     * Fokuskuuntelija, joka värjää etiketin ja ilmoittaa muuttuneesta
     * tekstistä fokuksen menetyksen yhteydessä.
     */
    class Focus_Listener implements FocusListener {
        int eventNumber;

        Focus_Listener(int eventNumber) {
            this.eventNumber = eventNumber;
        }


        /**
         * Värjätään etiketti punaiseksi laatikon saadessa fokuksen.
         *
         * @param e sattui tapahtuma
         */
        public void focusGained(FocusEvent e) {
            // Kun tekstilaatikko saa fokuksen, etiketti tehdään punaiseksi
            if(label != null && focusLabel) {
                label.setForeground(Color.RED);
            }
        } // focusGained(FocusEvent)


        /**
         * Palautetaan etiketti mustaksi ja ilmoitetaan ikkunalle, jos teksti
         * on muuttunut.
         *
         * @param e sattui tapahtuma
         */
        public void focusLost(FocusEvent e) {
            // Palautetaan etiketti mustaksi
            if(label != null) {
                label.setForeground(Color.BLACK);
            }
            // Muuttuneesta tekstistä ilmoitetaan, jos tapahtumanumero on annettu
            if(parent != null) {
                String newText = selection.getText();
                if(newText != null && !newText.equals(orig)) {
                    // The raw text becomes the new baseline even when eventNumber is not positive,
                    // so key releases stop reporting until the text changes again.
                    orig = newText;
                    // An eventNumber of 0 or less turns off only this notification.
                    if(eventNumber > 0)parent.ikkunaTapahtuma(eventNumber);
                } // if(newText != null && !newText.equals(orig))
            } // if(parent != null)
        } // focusLost(FocusEvent)
    } // class Focus_Listener implements FocusListener
}
