package fi.fenretix.koesihteeri.gui;

import fi.fenretix.koesihteeri.core.Globals;
import fi.fenretix.koesihteeri.core.PID;

import java.awt.Cursor;
import java.awt.Image;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

import javax.swing.ImageIcon;
import javax.swing.JDialog;

import org.apache.log4j.Logger;

/**
 * Ohjelman ikkunoiden yhteinen kantaluokka
 */
public abstract class AlfWindow extends JDialog {
    protected Logger     logger          =  Logger.getLogger(getClass().getName());
    protected Globals    global          =  null;  // Tämän ohjelman globaali pohjadata
    protected boolean    mayExit         =  true;  // Onko sulkeminen sallittu
    protected String    [] texts         =  null;  // Tekstien taulukko
    protected String    [] props         =  null;
    protected String     propsFile       =  null;
    protected Properties winProps        =  null;  // Ikkunan määrittelyt

    protected AlfWindow  parent          =  null;  // Jos viesti, mihin kohdistuu
    public    int        msgBoxResponse  = -1;     // Esimerkiksi viestiikkunan vastaus

    protected long       textFileModified = 0;     // Tekstitiedoston muokkausaika ladattaessa
    protected boolean    exitReq          = true;  // Poistumisesta kysyminen

    /**
     * Standardimetodi millä tuodaan esiin messageBoxista halutut arvot
     *
     * @param response viesti-ikkunan vastaus
     */
    public void messageBoxExit(int response) {
        logger.info("Viesti-ikkunan vastaus: " + response);
        // Callers read msgBoxResponse after the message box closes. A value of -1 means no answer
        // yet.
        msgBoxResponse = response;
    }

    /**
     * Konstruktorissa ladataan ikkunan määritystiedosto ja sijoitetaan
     * ikkuna sen mukaan. Tiedosto on nimetty ikkunan luokan nimen mukaan.
     */
    public AlfWindow() {
        super();
        global = Globals.getInstance(true);
        // The close button only notifies listeners such as Window_Adapter. The window stays open
        // until exit() is called.
        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        setLocationByPlatform(true);

        // The file is named after the simple name of the runtime subclass. For example,
        // a.b.MainWin reads the config directory plus "MainWin.properties", so each subclass gets
        // its own file.
        propsFile = getClass().getName();
        String [] parts = propsFile.split("\\.");
        propsFile = parts[parts.length - 1];
        propsFile = Globals.getConfigDirectory() + propsFile + ".properties";
        // This runs before the subclass constructor body, so an override cannot rely on subclass
        // fields being set yet.
        loadWinProps();
        int xPos;
        int yPos;
        try {
            xPos = Integer.parseInt(winProps.getProperty("WinX"));
        } catch (Exception e) {
            xPos = -1;
        }
        try {
            yPos = Integer.parseInt(winProps.getProperty("WinY"));
        } catch (Exception e) {
            yPos = -1;
        }
        // Both keys must parse and be zero or more. A missing key makes parseInt throw, and then
        // the platform chooses the place.
        if (xPos >= 0 && yPos >= 0) {
            setLocation(xPos,yPos);
        }
    }

    public void button_mousePressed(int eventNumber) {
    }

    /**
     * Tämä metodi on ylikirjoitettava käytettäessä WindowAdapteria
     * @param eventNumber Tapahtuman numero
     * @return Apumuuttujaa, jolla voidaan ilmoittaa virhetilanne
     */
    public boolean ikkunaTapahtuma(int eventNumber) {
        logger.debug("Tapahtuma, id " + eventNumber);
        return false;
    }

    /**
     * Tehdään tarkistukset ikkunan sulkemista edeltäneessä ikkunaTapahtuma
     * kutsussa.
     *
     * @return Onko ikkunasta poistuminen sallittu, oletus true. Tämän arvon
     * voi muuttaa ikkunaTapahtuma metodissa riippuen sen sisällöstä
     */
    public boolean isExitable() {
        return mayExit;
    }

    public void setWCursor(int id) {
        setCursor(Cursor.getPredefinedCursor(id));
    }
    
    /**
     * Load parameters for this window from file. This method may be overridden
     * to change the way this is done. Override must call this in order to
     * load windows parameters.
     */
    public void loadWinProps() {
        FileInputStream propertyStream;

        try {
            File f = new File(propsFile);
            // winProps is created before the file is opened, so it is non-null afterwards even
            // when loading fails. savePos and saveWinProps depend on this.
            winProps = new Properties();
            propertyStream = new FileInputStream(f);
            if (propertyStream != null) {
                try {
                    winProps.load(propertyStream);
                } finally {
                    propertyStream.close();
                }
            } else {
                logger.error("Ikkunam\u00e4\u00e4ritystiedosto ei l\u00f6ytynyt");
            }
        } catch (Exception e) {
            logger.error("Ikkunam\u00e4\u00e4ritysten haussa virhe: " + e);
        }
    }

    /**
     * Save parameters for this window to file.
     */
    private void saveWinProps() {
        FileOutputStream propertyStream;

        logger.info("Talleta ikkunam\u00e4\u00e4ritteet tiedostoon " + propsFile);
        try {
            File f = new File(propsFile);
            propertyStream = new FileOutputStream(f);
            if (propertyStream != null) {
                try {
                    winProps.store(propertyStream, "Ikkunan " + getClass().getName() + " m\u00e4\u00e4ritteet");
                } finally {
                    propertyStream.close();
                }
            } else {
                logger.error("Ikkunam\u00e4\u00e4ritystiedosto ei l\u00f6ytynyt");
            }
        } catch (Exception e) {
            logger.error("Ikkunam\u00e4\u00e4ritysten haussa virhe: " + e);
        }
    }

    public void savePos() {
        winProps.setProperty("WinX", "" + getX());
        winProps.setProperty("WinY", "" + getY());
    }

    /**
     * Asetetaan ikkunan otsikko ja ikoni koodia toistamatta
     * 
     * @param text Pääotsikko, ohjelman nimen ja asennuksen suhteellisen polun
     *        lisäksi. Saattaa olla null jolloin otsikoksi tulee "Koesihteeri"
     */
    public void asetaIkkunanOtsikko(String text) {
        String iconFile = Globals.getProgIcon();
        if (iconFile != null) {
            Image ikoni = null;
            try {
                ikoni = new ImageIcon(iconFile).getImage();
            } catch (Exception e) {
                ikoni = null;
            }
            if (ikoni != null) {
                // A JDialog built with no owner shares one hidden owner frame, so the icon is set
                // on that frame.
                getOwner().setIconImage(ikoni);
            }
        }
        String direct = Globals.getMainDirectory();
        String version = PID.getRevision();
        String header = "Koesihteeri";
        if (text != null) {
            header = text;
        }
        // Example: text "Tulokset" gives "Tulokset: " followed by the main directory, a space and
        // the revision.
        setTitle(header + ": " + direct + " " + version);
    }

    /**
     * Sulkee ikkunan
     *
     * @param exitS true jos halutaan sulkea koko ohjelma
     */
    public void exit(boolean exitS) {
        // Clearing parent first stops later closing events from reaching the old target window.
        parent = null;
        // The current position goes into winProps before the file is written, and both happen
        // before the program or the window ends.
        savePos();
        saveWinProps();
        if (exitS) {
            System.exit(0);
        } else {
            dispose();
        }
    }

    public class Window_Adapter extends WindowAdapter {
        private int    eventNumber;

        public Window_Adapter(int evNumber, AlfWindow parentWindow) {
            super();

            eventNumber = evNumber;
            // This sets the enclosing window's parent field. windowClosing then forwards the event
            // number to that window.
            parent = parentWindow;
        }

        @Override
        public void windowClosing(WindowEvent e) {
            if (parent != null) {
                parent.ikkunaTapahtuma(eventNumber);
            }
        }
    }
}
