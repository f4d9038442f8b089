/*
 * Static helpers shared by the program's windows. They read numbered UI texts from a language
 * property file into an array indexed by text number, and hand out fonts and colors by index from
 * lazily built caches. They also build bordered panels, a scaled help button and a file chooser
 * that confirms overwrites, open the help PDF, and escape or restore reserved characters. Font
 * sizes and help button geometry are scaled through the Globals instance held in a static field.
 * Each font and color is created on its first request and kept for the rest of the run, so a font
 * reflects the screen shape seen on that first call.
 */
package fi.fenretix.koesihteeri.gui;

import fi.fenretix.koesihteeri.core.Globals;
import fi.fenretix.koesihteeri.file.FileHandler;
import fi.fenretix.koesihteeri.util.ByteConversions;
import fi.fenretix.koesihteeri.util.HardwareOptions;
import fi.fenretix.koesihteeri.util.PropertiesUtils;

import java.awt.Color;
import java.awt.Container;
import java.awt.Desktop;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.io.File;
import java.io.FileInputStream;
import java.util.Enumeration;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

import org.apache.log4j.Logger;

/**
 * Yleisimpiä käyttöliittymätehtäviä
 */
public class GuiUtils {
    /**
     * Fetched once at class load; getFont and addHelpButton read screen size and scaling from it.
     */
    private static Globals          global              = Globals.getInstance(true);  // Ohjelman globaali pohjadata
    // Valmiit fontit taulukoituna
    public static final int         FONT_ARIAL_PLAIN_10 = 0;
    public static final int         FONT_ARIAL_BOLD_10  = 1;
    public static final int         FONT_ARIAL_PLAIN_12 = 2;
    public static final int         FONT_ARIAL_BOLD_12  = 3;
    public static final int         FONT_ARIAL_PLAIN_14 = 4;
    public static final int         FONT_ARIAL_BOLD_14  = 5;
    public static final int         FONT_ARIAL_PLAIN_18 = 6;
    public static final int         FONT_ARIAL_BOLD_18  = 7;
    public static final int         FONT_ARIAL_PLAIN_22 = 8;
    public static final int         FONT_ARIAL_BOLD_22  = 9;
    public static final int         FONT_ARIAL_PLAIN_28 = 10;
    public static final int         FONT_ARIAL_BOLD_28  = 11;
    public static final int         FONT_ARIAL_PLAIN_36 = 12;
    public static final int         FONT_ARIAL_BOLD_36  = 13;
    public static final int         FONT_ARIAL_PLAIN_48 = 14;
    public static final int         FONT_ARIAL_BOLD_48  = 15;
    public static final int         FONT_ARIAL_PLAIN_65 = 16;
    public static final int         FONT_ARIAL_BOLD_65  = 17;
    public static final int         FONT_ARIAL_PLAIN_72 = 18;
    public static final int         FONT_ARIAL_BOLD_72  = 19;
    public static final int         FONT_COUR_BOLD_12  = 20;
    public static final int         FONT_ARIAL_PLAIN_32 = 21;
    public static final int         FONT_ARIAL_BOLD_32  = 22;
    public static final int         FONT_ARIAL_ITALIC_12 = 23;
    /**
     * Length of the font cache. getFont returns null for any index outside 0..FONT_AMOUNT-1, so a
     * new font index must stay below this value and needs its own case in getFont's switch.
     */
    public static final int         FONT_AMOUNT         = 24;
    /**
     * Stays null until the first getFont call; entries are filled one at a time on demand.
     */
    private static Font []          fonts               = null;

    // Valmiit värit taulukoituna
    public static final int         COLOR_SHSK_YELLOW       = 0;
    public static final int         COLOR_NISCAYAH_BROWN    = 1;
    public static final int         COLOR_NISCAYAH_GREEN    = 2;
    public static final int         COLOR_NISCAYAH_RED      = 3;
    public static final int         COLOR_NISCAYAH_GREY     = 4;
    public static final int         COLOR_NISCAYAH_LIGHT_GREY  = 5;
    public static final int         COLOR_NISCAYAH_DARK_GREY    = 6;
    public static final int         COLOR_GREEN   = 7;
    public static final int         COLOR_RED     = 8;
    public static final int         COLOR_WHITE   = 9;
    public static final int         COLOR_BLACK   = 10;
    /**
     * Has no case of its own in getColor, so it receives the switch's default grey 105, 112, 122.
     */
    public static final int         COLOR_DARK   = 11;
    /**
     * Length of the color cache; getColor returns null for indexes outside 0..COLOR_AMOUNT-1.
     */
    public static final int         COLOR_AMOUNT            = 12;
    /**
     * Stays null until the first getColor call; each entry is created on its first request.
     */
    private static Color []         colors                  = null;

    public static Border            lineBorder              = BorderFactory
                                            .createLineBorder(Color.BLACK);     // Viivareunus

    public static final int         ALIGN_LEFT              = -1;
    public static final int         ALIGN_CENTER            = 0;
    public static final int         ALIGN_RIGHT             = 1;

    private static final Logger      logger                 = Logger.getLogger(GuiUtils.class.getName());    

    /**
     * Tekstitiedosto ladataan kieliversion mukaan. Tekstit laitetaan
     * taulukkoon, jonka indeksi on tekstin numero.
     * 
     * @param checkModified tarkistetaanko, onko tiedosto muuttunut
     * @param textFileModified edellisen latauksen muokkausaika
     * @param fileID tekstitiedoston tunniste
     * @param olds aiemmat tekstit, palautetaan jos tiedosto ei ole muuttunut
     *        tai lataus epäonnistuu
     * @return tekstit taulukossa
     */
    public static String [] loadTexts(boolean checkModified, long textFileModified, String fileID, String [] olds) {
        // The language index is fixed at 0. The result is null only when no file name is resolved;
        // otherwise it is either the fresh array or olds, when the file is unchanged or yields no
        // texts.
        boolean reload = true;
        int userLanguage = 0;
        String [] tmpTexts = null;
        String fileName = Globals.getNewLanguageFile(fileID, userLanguage);

        logger.info("Tekstitiedosto: " + fileName);
        if (fileName == null) {
            return null;
        }
        File propertyFile = new File(fileName);
        if (propertyFile == null) {
            return null;
        }
        // File.lastModified gives 0 for a missing file. So with checkModified true and
        // textFileModified 0, a missing file returns olds instead of trying to load.
        long lastModified = propertyFile.lastModified();
        if (checkModified && lastModified == textFileModified) {
            return olds;
        }
        textFileModified = lastModified;
        tmpTexts = loadTextsFromProps(fileName);
        // Null here covers both a read failure and a file with no non-negative numeric key; the
        // previous texts are kept in either case.
        if (tmpTexts == null) {
            logger.error("Tekstitiedosto ei l\u00f6ytynyt");
            return olds;
        }
        return tmpTexts;
    }

    /**
     * Returns the file's raw Properties instead of a numbered array. Null is returned both when
     * the file is unchanged and when it can't be read, so a caller cannot tell these cases apart
     * and must keep its own previous copy.
     */
    public static Properties loadTexts(boolean checkModified, long textFileModified, String fileID) {
        FileInputStream propertyStream;
        boolean reload = true;
        int userLanguage = 0;
        String [] tmpTexts = null;
        String fileName = Globals.getNewLanguageFile(fileID, userLanguage);

        logger.info("Tekstitiedosto: " + fileName);
        if (fileName == null) {
            return null;
        }
        File propertyFile = new File(fileName);
        if (propertyFile == null) {
            return null;
        }
        long lastModified = propertyFile.lastModified();
        Properties props = null;
        // Unlike the array overload, there is no previous value to hand back, so an unchanged file
        // gives null.
        if (checkModified && lastModified == textFileModified) {
            return null;
        }
        textFileModified = lastModified;
        try {
            propertyStream = new FileInputStream(propertyFile);
            if (propertyStream != null) {
                props = new Properties();
                try {
                    props.load(propertyStream);
                } finally {
                    propertyStream.close();
                }
            } else {
                logger.error("Tekstitiedosto ei l\u00f6ytynyt");
                return null;
            }
        } catch (Exception e) {
            // Any failure to open or parse the file is logged and turned into null rather than
            // thrown.
            logger.error("Tekstien hakuvirhe " + e);
            return null;
        }
        return props;
    }

    /**
     * Lataa tiedostosta raportin määritteet
     *
     * @param fileName Raportin määritetiedoston nimi
     * @return Raportin määritteet
     */
    public static Properties loadRepTexts(String fileName) {
        // The name is resolved through Globals before loading. If that resolution throws, the
        // logged name is still null. Any exception gives a null result.
        String fullFileName = null;
        try {
            Properties props = new Properties();
            fullFileName = Globals.getReportDefFile(fileName);
            PropertiesUtils.loadProperties(fullFileName, props, 0L);
            return props;
        } catch (Exception e) {
            logger.error("Virhe m\u00e4\u00e4ritteiden haussa: " + fullFileName + ", " + e);
            return null;
        }
    }

    /**
     * Lukee tekstit tiedostosta taulukkoon. Avaimina ovat tekstien numerot,
     * muut avaimet hylätään.
     *
     * @param fileName tekstitiedoston nimi
     * @return tekstit taulukossa tai null virheen sattuessa
     */
    private static String [] loadTextsFromProps(String fileName) {
        logger.info("Tekstitiedosto: " + fileName);
        String [] buffer = null;
        File propertyFile = new File(fileName);

        try {
            FileInputStream propertyStream = new FileInputStream(propertyFile);
            if (propertyStream != null) {
                Properties GUITexts = new Properties();
                try {
                    GUITexts.load(propertyStream);
                } finally {
                    propertyStream.close();
                }

                // Properties gives keys in no fixed order, so the array is grown whenever a larger
                // number turns up. A key that isn't an int throws, is caught below and is only
                // logged at debug level; negative numbers are skipped without a log.
                for (Enumeration keys = GUITexts.keys(); keys.hasMoreElements();) {
                    String key = (String) keys.nextElement();
                    try {
                        int keyNum = Integer.parseInt(key);
                        if (keyNum >= 0) {
                            // Talletetaan ne taulukkoon
                            if (buffer == null) {
                                // The first accepted key fixes the initial length: key 4 gives an
                                // array of 5, indexes 0..4.
                                buffer = new String [keyNum+1];
                            } else if (keyNum >= buffer.length) {
                                // The array grows just enough to hold keyNum. For example, length
                                // 5 and key 9 give 5 new slots, so the joined array has length 10
                                // and index 9 is valid. Numbers missing from the file stay null,
                                // so callers must expect null entries.
                                int extend = keyNum - buffer.length + 1;
                                String [] extStr = new String[extend];
                                buffer = ByteConversions.appendStringArrays(buffer,extStr);
                            }
                            buffer[keyNum] = GUITexts.getProperty(key);
                            if (logger.isDebugEnabled()) {
                                logger.debug("Teksti " + keyNum + " = " + buffer[keyNum]);
                            }
                        }
                    } catch (Exception e) {
                        logger.debug("Hyl\u00e4tty avain " + key);
                    }
                }
            } else {
                logger.error("Tekstitiedosto ei l\u00f6ytynyt");
                return null;
            }
        } catch (Exception e) {
            logger.error("Tekstien hakuvirhe " + e);
            return null;
        }
        // Null when the file held no non-negative numeric key at all.
        return buffer;
    }

    /**
     * Apufunktio fonttien taulukointiin nopeuttamaan niiden hakua.
     * 
     * @param fontNumber kysytty fontti valmiista fonteista
     * @return haluttu fontti
     */
    public static Font getFont(int fontNumber) {
        // The cache is built on the first call; all entries start as null.
        if (fonts == null) {
            fonts = new Font[FONT_AMOUNT];
            for (int i=0; i<FONT_AMOUNT; i++) {
                fonts[i] = null;
            }
        }
        // An index outside the cache returns null instead of throwing.
        if (fontNumber >= 0 && fontNumber < fonts.length) {
            if (fonts[fontNumber] == null) {
                String fontName;
                int fontStyle;
                int fontSize;
                boolean landscape = true;

                // A portrait screen (height greater than width) uses the narrower face; a square
                // or landscape screen uses plain Arial.
                if (global.getScreenHight() > global.getScreenWidth()) {
                    fontName = "Arial Narrow";  // Portrait
                    landscape = false;
                } else {
                    fontName = "Arial";         // Landscape
                }
                fontStyle = Font.PLAIN;                
                fontSize = 10;
                switch (fontNumber) {
                    // Every index from 0 to 23 has its own case. The default, which shares the
                    // bold 72 settings, is reached only by an index added below FONT_AMOUNT
                    // without a case.
                    default: 
                    case FONT_ARIAL_BOLD_72:
                        fontStyle = Font.BOLD;
                        fontSize = 72;
                        break;
                    case FONT_ARIAL_PLAIN_72:
                        fontSize = 72;
                        break;
                    case FONT_ARIAL_PLAIN_10:
                    break;
                    case FONT_ARIAL_BOLD_10:
                        fontStyle = Font.BOLD;
                        break;
                    case FONT_ARIAL_PLAIN_12:
                        fontSize = 12;
                        break;
                    case FONT_ARIAL_BOLD_12:
                        fontStyle = Font.BOLD;
                        fontSize = 12;
                        break;
                    case FONT_ARIAL_PLAIN_14:
                        fontSize = 14;
                        break;
                    case FONT_ARIAL_BOLD_14:
                        fontStyle = Font.BOLD;
                        fontSize = 14;
                        break;
                    case FONT_ARIAL_PLAIN_18:
                        fontSize = 18;
                        break;
                    case FONT_ARIAL_BOLD_18:
                        fontStyle = Font.BOLD;
                        fontSize = 18;
                        break;
                    case FONT_ARIAL_PLAIN_22:
                        fontSize = 22;
                        break;
                    case FONT_ARIAL_BOLD_22:
                        fontStyle = Font.BOLD;
                        fontSize = 22;
                        break;
                    case FONT_ARIAL_PLAIN_28:
                        fontSize = 28;
                        break;
                    case FONT_ARIAL_BOLD_28:
                        fontStyle = Font.BOLD;
                        fontSize = 28;
                        break;
                    case FONT_ARIAL_PLAIN_36:
                        fontSize = 36;
                        break;
                    case FONT_ARIAL_BOLD_36:
                        fontStyle = Font.BOLD;
                        fontSize = 36;
                        break;
                    case FONT_ARIAL_PLAIN_48:
                        fontSize = 48;
                        break;
                    case FONT_ARIAL_BOLD_48:
                        fontStyle = Font.BOLD;
                        fontSize = 48;
                        break;
                    case FONT_ARIAL_ITALIC_12:
                        fontStyle = Font.ITALIC;
                        fontSize = 12;
                        break;
                    case FONT_COUR_BOLD_12:
                        fontName = "Courier new";
                        fontStyle = Font.BOLD;
                        fontSize = 12;
                        break;
                    case FONT_ARIAL_PLAIN_32:
                        fontSize = 32;
                        break;
                    case FONT_ARIAL_BOLD_32:
                        fontStyle = Font.BOLD;
                        fontSize = 32;
                        break;
                    case FONT_ARIAL_PLAIN_65:
                        fontSize = 65;
                        break;
                    case FONT_ARIAL_BOLD_65:
                        fontStyle = Font.BOLD;
                        fontSize = 65;
                        break;
                }
                // The nominal point size goes through the height scaling on landscape screens and
                // the width scaling on portrait ones, matching the face chosen above.
                if (landscape) {
                    fontSize = global.getScaledHight(fontSize);
                } else {
                    fontSize = global.getScaledWidth(fontSize);
                }
                // Once stored, the same Font object is returned on every later call, even if the
                // screen size known to Globals changes.
                fonts[fontNumber] = new java.awt.Font(fontName, fontStyle, fontSize);
            }
            return fonts[fontNumber];
        }
        return null;
    }

    /**
     * Apufunktio värien taulukointiin
     * 
     * @param colorNumber Kysytty väri valmiista väreistä
     * @return kysytty väri
     */
    public static Color getColor(int colorNumber) {
        // The color cache is built on the first call; all entries start as null.
        if (colors == null) {
            colors = new Color[COLOR_AMOUNT];
            for (int i=0; i<COLOR_AMOUNT; i++) {
                colors[i] = null;
            }
        }
        if (colorNumber >= 0 && colorNumber < colors.length) {
            if (colors[colorNumber] == null) {
                switch (colorNumber) {
                    default:
                        // Reached only by COLOR_DARK, the one in-range index without its own case.
                        colors[colorNumber] = new Color(105, 112, 122); break;
                    case COLOR_SHSK_YELLOW:
                        colors[colorNumber] = new Color(255, 255, 128); break;
                    case COLOR_NISCAYAH_BROWN:
                        colors[colorNumber] = new Color(181, 95, 50); break;
                    case COLOR_NISCAYAH_GREEN:
                        colors[colorNumber] = new Color(159, 154, 86); break;
                    case COLOR_NISCAYAH_RED:
                        colors[colorNumber] = new Color(237, 23, 31); break;
                    case COLOR_NISCAYAH_GREY:
                        colors[colorNumber] = new Color(127, 132, 133); break;
                    case COLOR_NISCAYAH_LIGHT_GREY:
                        colors[colorNumber] = new Color(240, 240, 240); break;
                    case COLOR_NISCAYAH_DARK_GREY:
                        colors[colorNumber] = new Color(102, 118, 137); break;
                    case COLOR_GREEN:
                        colors[colorNumber] = new Color(0, 153, 0); break;
                    case COLOR_RED:  
                        colors[colorNumber] = Color.red; break;
                    case COLOR_WHITE: 
                        colors[colorNumber] = Color.white; break;
                    case COLOR_BLACK:  
                        colors[colorNumber] = Color.black; break;
                }
            }
            return colors[colorNumber];
        }
        return null;
    }
    
    /**
     * Palauttaa valmiiksi etched-tyyppisen otsikollisen kehyksen
     * 
     * @param tittle Kehyksen otsikko
     * @return haluttu border
     */
    public static TitledBorder createEtchedTitledBorder(String tittle) {
        // The title uses the cached bold 12 font, so its size follows the screen scaling in force
        // at that font's first request.
        return BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
            tittle, TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION,
            getFont(FONT_ARIAL_BOLD_12));
    }

    /**
     * Mikäli parametrina on kehys, se laitetaan paneeliin
     * 
     * @param loc paneelin sijainti
     * @param border Kehys paneelin ympärille
     * @param layout paneelin layout, harvoin null
     * @param target paneeli johon lisätään komponentit
     * @return Paneeli
     */
    public static JPanel addBorderPanel(Rectangle loc, TitledBorder border, GridLayout layout, Container target) {
        JPanel       panel   = new JPanel();

        if (border != null) {
            panel.setBorder(border);
        }
        // The bounds only take effect when target positions its children absolutely (a null
        // layout).
        panel.setBounds(loc);
        panel.setFocusable(false);
        // The panel is transparent and can't take focus, so the target's background shows through
        // and focus goes to the panel's children.
        panel.setOpaque(false);
        // A null layout leaves the panel's own children placed by their bounds.
        panel.setLayout(layout);
        target.add(panel);
        return panel;
    }

    /**
     * Soitetaan OK-ääni
     */
    public static void acceptedSound(int mode) {
        logger.debug("OK sound");
        // The mode is passed unchanged to the sound routine along with the configured OK sound
        // file.
        HardwareOptions.sound(Globals.getOKSoundFile(), mode);
    }

    /**
     * @param cont  Minne lisätään
     * @param winTop ikkunan yläreuna
     * @param winRight ikkunan oikea reuna
     * @param win kenen yhteydessä
     * @param event Missä tapahtumassa
     * @return Normaali nappi
     */
    public static AlfButton addHelpButton(Container cont, int winTop, int winRight,
                                            AlfWindow win, int event) {
        // Positions are given in unscaled units and each is scaled separately. For winTop 0 and
        // winRight 800, the unscaled button spans x 750..790 and y 5..30, leaving 10 units to the
        // right edge.
        int top    = global.getScaledHight(winTop + 5);
        int right  = global.getScaledWidth(winRight - 50);
        int width  = global.getScaledWidth(40);
        int hight  = global.getScaledHight(25);
        Rectangle pos = new Rectangle(right,top,width,hight);
        AlfButton butt = new AlfButton("?", pos, cont, win, event);
        butt.setFont(getFont(FONT_ARIAL_BOLD_12));
        return butt;
    }

    
    /**
     * Näytetään apuinformaatio, jos sellainen on olemassa
     * @param bookmark PDF-tiedoston kirjanmerkki, saattaa olla null
     */
    public static void showHelp(String bookmark) {
        try {
            // The help PDF is looked for in the program's main directory.
            String fileName = Globals.appendMainDirectory("JKoesihteeri_Apu.pdf");
            String param = "";

            if (bookmark != null) {
                param = " /A \"namedest=" + bookmark + "\"";
            }
            File pdfFile = new File(fileName);
            logger.info("Aputiedosto: " + fileName + ", parametrit: " + param);
            // A missing file, an unsupported desktop or a failing open is only logged; the caller
            // gets no signal.
            if (pdfFile.exists()) {
                if (Desktop.isDesktopSupported()) {
                    Desktop.getDesktop().open(pdfFile);
                } else {
                    logger.error("Awt-ty\u00f6p\u00f6yt\u00e4 ei ole tuettu!");
                }
            } else {
                logger.error("Aputiedosto ei l\u00f6ydy: " + fileName);
            }
        } catch (Exception ex) {
            logger.error("Aputiedoston avausvirhe: "+ ex);
        }
    }
    
    /**
     * Funktio joka noutaa käyttäjän valitseman tiedoston nimen.
     * 
     * @param save Onko kysyessä tallennustarve, jolloin olemassa olevan yli
     *      kirjoittamisen varalta kysytään tiedoston päällekirjoittamista.
     * @return palautetaan tiedoston nimi
     */
    public static String selectFile(boolean save, AlfWindow parent) {
        FileHandler   fHandler = FileHandler.getInstance();
        // The texts are reloaded on every call without a modification check. Entry 0 is the prefix
        // of the overwrite question, and an empty prefix is used if the file can't be loaded.
        String [] texts = loadTexts(false, -1, "tiedostohaku", null);

        JFileChooser fc = new JFileChooser(Globals.getMainDirectory());
        fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fc.setDialogType(JFileChooser.SAVE_DIALOG);
        String fileName = null;
        // The loop ends only by returning: an accepted name or a cancel. Declining an overwrite
        // sets fileName to null and reopens the chooser.
        while (true) {
            // parent is dereferenced below only when an existing file is chosen for saving, but in
            // that case it must not be null.
            int returnVal = save ? fc.showSaveDialog(parent) : fc.showOpenDialog(parent);
            if (returnVal == JFileChooser.APPROVE_OPTION) {
                fileName = fc.getSelectedFile().getPath();
                if (save && fHandler.exists(fileName)) {
                    parent.msgBoxResponse = -1; // Jotta ei käytetä vanhaa vastausta
                    // The answer is read right after the constructor returns. This relies on the
                    // box having stored its response into parent through messageBoxExit by then.
                    new MessageBox((texts != null ? texts[0] : "") + fileName, false, true, true, false, 0, parent);
                    // Only Kyllä accepts. The existing file is deleted before the name is
                    // returned, so the caller writes a new file.
                    if (parent.msgBoxResponse == MessageBox.YES_BUTTON_EVENT) {
                        fHandler.delete(fileName);
                    } else {
                        fileName = null;
                    }
                }
                if (fileName != null) {
                    logger.info("Valittu tiedosto " + fileName);
                    return fileName;
                }
            } else {
                logger.info("Tiedostovalinta peruutettu");
                // Any result other than approval, such as cancel or a chooser error, ends the
                // selection with null.
                return null;
            }
        }
    }

    public static String replaceReservedCharacters(String text, boolean toReserved)
    {
        // A null input gives an empty string rather than null.
        if (text == null) {
            return "";
        }
        String txt = new String(text);
        // Decoding direction: the xhx, xrx and xyx markers become ', # and =, and <CR> and <LF>
        // become the characters with codes 13 and 10.
        if (toReserved) {
            txt = txt.replaceAll("xhx","'");
            txt = txt.replaceAll("xrx","#");
            txt = txt.replaceAll("xyx","=");
            byte [] cr = {13};
            byte [] lf = {10};
            txt = txt.replaceAll("<CR>",ByteConversions.byteArrayToString(cr));
            txt = txt.replaceAll("<LF>",ByteConversions.byteArrayToString(lf));
        } else {
            // Encoding direction, for example "a=b#c" becomes "axyxbxrxc". The patterns and
            // replacements contain no regex metacharacters, so replaceAll acts as a plain text
            // replace here.
            txt = txt.replaceAll("'","xhx");
            txt = txt.replaceAll("#","xrx");
            txt = txt.replaceAll("=","xyx");
            byte [] cr = {13};
            byte [] lf = {10};
            txt = txt.replaceAll(ByteConversions.byteArrayToString(cr),"<CR>");
            txt = txt.replaceAll(ByteConversions.byteArrayToString(lf),"<LF>");
            // The trim runs after CR and LF have become visible markers, so it strips only the
            // remaining leading and trailing spaces and control characters.
            txt = txt.trim();
        }
        return txt;
    }
}
