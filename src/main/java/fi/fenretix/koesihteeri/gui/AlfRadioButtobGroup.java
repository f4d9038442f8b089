package fi.fenretix.koesihteeri.gui;

import fi.fenretix.koesihteeri.core.Globals;

import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;

import org.apache.log4j.Logger;

/**
 * Radiopainikeryhmä. Olio luodaan konstruktorilla, joka muodostaa painikkeet
 * otsikkojonosta ja sijoittaa ne ruudukkona paneeliin annettuun säiliöön.
 */

public class AlfRadioButtobGroup {
    private static final Logger logger = Logger.getLogger(AlfRadioButtobGroup.class.getName());
    private static Globals global = null;

    private ButtonGroup bgroup = null;
    private JRadioButton[] buttons = null;
    private JPanel buttonPanel = null;
    private AlfWindow parent = null;
    private int eventNum = -1;
    /**
     * This is true only around the programmatic selection in setSelected, so Item_Listener stays
     * silent then.
     */
    private boolean noEvent = false;
    private boolean focusLabel = true;
    private Focus_Listener[] focusListeners = null;



    // Ei käytettävissä
    private AlfRadioButtobGroup() {

    } // AlfRadioButtobGroup()


    /**
     * Luo uuden radiopainikeryhmän ja lisää sen säiliöön.
     *
     * @param groupHeader ryhmän otsikko reunuksessa
     * @param posX        paneelin x-koordinaatti
     * @param posY        paneelin y-koordinaatti
     * @param useBorder   käytetäänkö otsikollista reunusta
     * @param boxHeaders  painikkeiden tekstit "<>"-merkeillä eroteltuina
     * @param columns     sarakkeiden enimmäismäärä
     * @param boxWidth    painikkeen leveys
     * @param boxHight    painikkeen korkeus
     * @param cont        säiliö, johon paneeli lisätään
     * @param parnt       ikkuna, jolle tapahtumista ilmoitetaan
     * @param evNum       tapahtuman numero
     */
    public AlfRadioButtobGroup(String groupHeader, int posX, int posY, 
            boolean useBorder, String boxHeaders, int columns, 
            int boxWidth, int boxHight, Container cont, AlfWindow parnt, 
            int evNum) {

        global = Globals.getInstance(true);
        int w20 = Globals.getScaledWidth(20);
        int h10 = Globals.getScaledHight(10);

        parent = parnt;
        eventNum = evNum;

        // Lasketaan painikkeiden määrä ja ruudukon koko
        int radioButtons = 0;
        String[] headers = null;
        if(boxHeaders != null) {
            // split drops trailing empty strings. An empty boxHeaders still yields one button with
            // an empty caption.
            headers = boxHeaders.split("<>");
            if(headers != null) radioButtons = headers.length;
        }
        int usedRows;
        int usedColumns;
        // Example: 7 buttons with columns 3 give 3 rows (7/3 = 2, plus 1 for the remainder) of 3
        // columns. 2 buttons with columns 3 give 1 row of 2. columns must be positive whenever the
        // buttons outnumber it.
        if(radioButtons <= columns) {
            usedRows = 1;
            usedColumns = radioButtons;
        } else {
            int add = 0;
            if(radioButtons % columns != 0) add = 1;
            usedRows = (radioButtons / columns) + add;
            usedColumns = columns;
        }
        // Each cell gets boxWidth plus a scaled 20, and the scaled 10 is added once to the total
        // height.
        int width = usedColumns * (boxWidth + w20);
        int hight = usedRows * boxHight + h10;
        logger.debug("Create radiobutton-group " + usedColumns + " x " + usedRows +
                ", boxes " + radioButtons + ", size " + width + " x " + hight);

        Font fontP = GuiUtils.getFont(GuiUtils.FONT_ARIAL_PLAIN_12);
        Font fontI = GuiUtils.getFont(GuiUtils.FONT_ARIAL_ITALIC_12);

        Rectangle buttonPanelPos = new Rectangle(posX, posY, width, hight);
        buttonPanel = new JPanel();
        buttonPanel.setBounds(buttonPanelPos);
        buttonPanel.setLayout(new GridLayout(usedRows, usedColumns));
        if(useBorder) {
            buttonPanel.setBorder(BorderFactory.createTitledBorder
                (BorderFactory.createEtchedBorder(), groupHeader, TitledBorder.DEFAULT_JUSTIFICATION,
               TitledBorder.DEFAULT_POSITION, fontP));
        }

        // Luodaan painikkeet
        bgroup = new ButtonGroup();
        buttons = new JRadioButton[radioButtons];
        for(int i = 0; i < radioButtons; i++) {
            // All buttons start unselected, so getSelected returns -1 until a choice is made.
            buttons[i] = new JRadioButton(headers[i], false);

            buttons[i].setFont(fontI);

            // Painike lisätään sekä ryhmään että paneeliin
            bgroup.add(buttons[i]);
            buttonPanel.add(buttons[i]);

            // The index is 0-based and used only for logging; every button reports the same
            // eventNum.
            buttons[i].addItemListener(new Item_Listener(i));
        } // for(int i = 0; i < radioButtons; i++)

        // Otetaan fokuskuuntelijat käyttöön
        setFocusLabel(focusLabel);

        cont.add(buttonPanel);
    } // AlfRadioButtobGroup(String, int, int, boolean, String, int, int, int, Container, AlfWindow, int)


    /**
     * Valitaan, värjätäänkö painikkeen teksti punaiseksi sen saadessa fokuksen.
     *
     * @param use true => fokuskuuntelijat käyttöön; false => pois käytöstä
     */
    public void setFocusLabel(boolean use) {
        // The setting is stored before the checks, so it is kept even when there are no buttons.
        focusLabel = use;
        if(buttons == null) return;
        if(buttons.length == 0) return;
        for(int i = 0; i < buttons.length; i++) {
            if(use) {
                // The array is created lazily with one slot per button. Each slot is filled at
                // most once, so repeated true calls add no duplicate listeners.
                if(focusListeners == null) focusListeners = new Focus_Listener[buttons.length];
                if(focusListeners[i] == null) {
                    focusListeners[i] = new Focus_Listener(buttons[i]);
                    buttons[i].addFocusListener(focusListeners[i]);
                }
            } else {
                // Poistetaan kuuntelija käytöstä
                if(focusListeners != null && focusListeners.length > i && focusListeners[i] != null) {
                    buttons[i].removeFocusListener(focusListeners[i]);
                    focusListeners[i] = null;
                }
                // Palautetaan painikkeen teksti mustaksi
                buttons[i].setForeground(Color.BLACK);
            }
        } // for(i)
    } // setFocusLabel


    /**
     * Palautetaan valitun painikkeen järjestysnumero (alkaen 1:stä).
     *
     * @return valitun painikkeen numero tai -1, jos mitään ei ole valittu
     */
    public int getSelected() {
        for(int i = 0; i < buttons.length; i++) {
            if(buttons[i].isSelected()) return i + 1;
        }
        return -1;
    } // getSelected()


    /**
     * Valitaan painike ilman tapahtumailmoitusta ikkunalle.
     *
     * @param i painikkeen numero alkaen 1:stä
     */
    public void setSelected(int i) {
        // The number is 1-based like getSelected; out-of-range values are ignored.
        if(i <= 0 || i > buttons.length) return;
        if(!buttons[i - 1].isSelected()) {
            // Selecting fires item events synchronously for this button and for the one it
            // deselects, so the flag must wrap the call.
            noEvent = true;
            buttons[i - 1].setSelected(true);
            noEvent = false;
        }
    } // setSelected(int i)


    /**
     * Asetetaan painikepaneelin näkyvyys.
     *
     * @param visib true => näkyvissä
     */
    public void setVisible(boolean visib) {
        buttonPanel.setVisible(visib);
    } //setVisible


/**
 * Sallitaan tai estetään kaikkien painikkeiden käyttö.
 *
 * @param enable true => käytettävissä
 */
public void setEnabled(boolean enable) {
    for(int i = 0; i < buttons.length; i++) {
        buttons[i].setEnabled(enable);
    }
} //setEnabled

    /**
     * Kuuntelija painikkeen valinnan muutoksille.
     */
    class Item_Listener implements ItemListener {
        int buttonIndex = -1;

        Item_Listener(int evNumber) {
            buttonIndex = evNumber;
        }


        /**
         * Ilmoitetaan valinnan muutoksesta ikkunalle.
         *
         * @param e tapahtuma
         */
        public void itemStateChanged(ItemEvent e) {
            // A user change fires this for both the deselected and the selected button, so the
            // window can be notified twice per change.
            logger.debug("Painike " + buttonIndex + ": " + buttons[buttonIndex].isSelected());
            // Ohjelmallisesta valinnasta ei ilmoiteta
            if(parent != null && !noEvent) {
                parent.ikkunaTapahtuma(eventNum);
            }
        } // itemStateChanged(ItemEvent)
    } // class Item_Listener implements ItemListener


    /**
     * Fokuskuuntelija, joka värjää painikkeen tekstin fokuksen mukaan.
     */
    class Focus_Listener implements FocusListener {
        JRadioButton label = null;

        public Focus_Listener(JRadioButton lbel) {
            label = lbel;
        }


        /**
         * Värjätään painikkeen teksti punaiseksi sen saadessa fokuksen.
         *
         * @param e sattui tapahtuma
         */
        public void focusGained(FocusEvent e) {
            if(label != null) {
                label.setForeground(Color.RED);
            }
        } // focusGained(FocusEvent)


        /**
         * Palautetaan painikkeen teksti mustaksi sen menettäessä fokuksen.
         *
         * @param e sattui tapahtuma
         */
        public void focusLost(FocusEvent e) {
            if(label != null) {
                label.setForeground(Color.BLACK);
            }
        } // focusLost(FocusEvent)
    }
}
