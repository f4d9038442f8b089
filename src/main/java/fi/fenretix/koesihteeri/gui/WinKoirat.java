/*
 * Shows one record at a time from a DBKoirat-backed table in a Swing form. The user can browse,
 * create, save, restore, print, export and import records. initComponents lays out four titled
 * panels with absolute bounds, fills the search combo box from dbKoirat.haeKaikkiLuettelo() and
 * loads the selected record. Data flows from dbKoirat.haeYksi into the static field koira, then
 * asetaKenttienTiedot copies it into the widgets; haeKenttienTiedot reads the widgets back into a
 * name/value array for tallennaYksi. Every widget reports through ikkunaTapahtuma by an integer
 * event id. setButtons toggles a dirty state that locks navigation, import/export and exit until
 * the user saves or restores.
 */
package fi.fenretix.koesihteeri.gui;

import fi.fenretix.koesihteeri.Koesihteeri;
import fi.fenretix.koesihteeri.core.Globals;
import fi.fenretix.koesihteeri.db.DBHauat;
import fi.fenretix.koesihteeri.db.DBKoirat;
import fi.fenretix.koesihteeri.db.DBUtils;
import fi.fenretix.koesihteeri.print.CommonReports;
import fi.fenretix.koesihteeri.print.ImagePanel;
import fi.fenretix.koesihteeri.print.PrintPreview;
import fi.fenretix.koesihteeri.print.RepUtils;
import fi.fenretix.koesihteeri.util.ByteConversions;
import fi.fenretix.koesihteeri.util.PropertiesUtils;

import java.awt.Container;
import java.awt.Font;
import java.awt.Rectangle;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

/**
 * Nearly all widgets and the loaded record are static fields, so every instance shares them and
 * the newest instance's initComponents overwrites them; vanhaNumero and editingNew are the only
 * per-instance state.
 */
public class WinKoirat extends AlfWindow {
    // Indeksit käännöksille:
    /** Ikkunan otsikko */
    private static final int SANA_IKKUNAOTSIKKO = 0;
    /** Haun otsikko */
    private static final int SANA_HAKUOTSIKKO = 1;
    /** Poistu-painike */
    private static final int SANA_POISTUPAINIKE = 2;
    /** Tallenna-painike */
    private static final int SANA_TALLENNAPAINIKE = 3;
    /**
     * Each SANA_ constant is an index into the texts array loaded from the "koirat" language file,
     * so the lines of that file must stay in this order; inserting a line shifts every later
     * label.
     */
    private static final int SANA_PALAUTAPAINIKE = 4;
    /** Uusi-painike */
    private static final int SANA_UUSIPAINIKE = 5;
    /**
     * The button and panel label indices run on in order after SANA_PALAUTAPAINIKE and are only
     * ever used as texts[...] subscripts.
     */
    private static final int SANA_SEURAAVAPAINIKE = 6;
    private static final int SANA_EDELLINENPAINIKE = 7;
    private static final int SANA_KAYTOSSAPAINIKE = 8;
    private static final int SANA_TULOSTAPAINIKE = 9;
    private static final int SANA_VALILEHTIOTSIKOT = 10;
    private static final int SANA_KOIRANTIEDOT = 11;
    private static final int SANA_VANHTIEDOT = 12;
    
    /**
     * Field label indices; SANA_SUKUPUOLET, SANA_KAYTETTAVISSA and SANA_JVA_MVA are passed whole
     * to the radio and checkbox groups, which build their options from that text.
     */
    private static final int SANA_NUMEROOTSIKKO = 13;
    private static final int SANA_SAIKAOTSIKKO = 14;
    private static final int SANA_SUKUPUOLET = 15;
    private static final int SANA_ROTUOTSIKKO = 16;
    private static final int SANA_RKOODIOTSIKKO = 17;
    private static final int SANA_VARIOTSIKKO = 18;
    private static final int SANA_TITTELITOTSIKKO = 19;
    private static final int SANA_KNIMIOTSIKKO = 20;
    private static final int SANA_NIMIOTSIKKO = 21;
    private static final int SANA_KAYTETTAVISSA = 22;
    private static final int SANA_JVA_MVA = 23;
    
    private static final int SANA_ISAN_TITTELIT = 24;
    private static final int SANA_ISAN_NIMI = 25;
    private static final int SANA_EMAN_TITTELIT = 26;
    private static final int SANA_EMAN_NIMI = 27;
    
    private static final int SANA_KASVTIEDOT = 28;
    private static final int SANA_OMISTIEDOT = 29;
    
    private static final int SANA_KASVNIMI = 30;
    private static final int SANA_KASVPKUNTA = 31;
    private static final int SANA_OMIS_SNIMI = 32;
    private static final int SANA_OMIS_ENIMI = 33;
    private static final int SANA_OMIS_SPOSTI = 34;
    
    private static final int SANA_OMIS_PUHELIN = 35;
    private static final int SANA_OMIS_KANNY = 36;
    private static final int SANA_OMIS_OSOITE = 37;
    private static final int SANA_OMIS_POSTINU = 38;
    private static final int SANA_OMIS_POSTITP = 39;
    private static final int SANA_KOTIPAIKKAKUNTA = 40;
    
    private static final int SANA_INFOOTSIKKO = 41;
    /**
     * SANA_VIRH_NUMERO is the message shown when a new record gets an empty registration number in
     * the TAP_KOIRANNUMERO branch.
     */
    private static final int SANA_VIRH_NUMERO = 42;
    private static final int SANA_VIEPAINIKE = 43;
    private static final int SANA_TUOPAINIKE = 44;

    // Tapahtumien tunnisteet
    private static final int TAP_EI_MIKAAN = 0;
    /**
     * Event ids handed to each widget and button at construction and switched on in
     * ikkunaTapahtuma; they must stay distinct, or two controls would run the same branch.
     */
    private static final int TAP_POISTUPAINIKE = 1;
    private static final int TAP_PALAUTAPAINIKE = 2;
    private static final int TAP_TALLENNAPAINIKE = 3;
    private static final int TAP_UUSIPAINIKE = 4;
    private static final int TAP_SEURAAVAPAINIKE = 5;
    private static final int TAP_EDELLINENPAINIKE = 6;
    private static final int TAP_KAYTOSSAPAINIKE = 7;
    private static final int TAP_TULOSTAPAINIKE = 8;
    /**
     * TAP_KOIRANHAKU is fired by the search combo box, TAP_KOIRANNUMERO by the number field and
     * TAP_SYNTYMAAIKA by the birth date field; TAP_YLEINEN is shared by every other editable
     * widget and only marks the form dirty.
     */
    private static final int TAP_KOIRANHAKU = 9;
    private static final int TAP_KOIRANNUMERO = 10;
    private static final int TAP_YLEINEN = 11;
    private static final int TAP_APUA = 12;
    private static final int TAP_VIEPAINIKE = 13;
    private static final int TAP_TUOPAINIKE = 14;
    private static final int TAP_SYNTYMAAIKA = 15;
    // Checkbox_valinta
    private static final int VALINTA_KAYTETTAVISSA = 1;
    /**
     * Positions of the options inside the kayttettavyys checkbox group, used as the second
     * argument of setSelection and the first of getText; they start at 1 and follow the order of
     * the options in the SANA_KAYTETTAVISSA text.
     */
    private static final int VALINTA_MEJA = 2;
    private static final int VALINTA_SPA = 3;
    private static final int VALINTA_SPME = 4;
    private static final int VALINTA_LUT = 5;
    private static final int VALINTA_VERI = 6;
    private static final int VALINTA_PIKA = 7;
    private static final int VALINTA_MAAJ = 8;
    private static final int VALINTAOJA = 9;

    // JVA, MVA
    private static final int VALINTA_JVA = 1;
    /**
     * Positions inside the jva_mva checkbox group; JVA is option 1 and MVA option 2.
     */
    private static final int VALINTA_MVA = 2;

    //** Haettavien esiintymien kehikko */
    private static AlfComboBox koiraHaku = null;
    /** Panelin kelikko: koira */
    private static JPanel koiraPaneli = null;
    /** Panelin kehikko: vanhemmat */
    private static JPanel vanhPaneli = null;
    /** Panelin kehikko: kasvattaja */
    private static JPanel kasvPaneli = null;
    /** Panelin kehikko: omistaja */
    private static JPanel omisPaneli = null;
    /** Koiran avain. */
    private static AlfTextBox avain = null;
    /** Koiran numero. */
    private static AlfTextBox numero = null;
    /** Sukupuoli. */
    private static AlfRadioButtobGroup sukupuoli = null;
    /** Rotu. */
    private static AlfTextBox rotu = null;
    /** Rotukoodi. */
    private static AlfTextBox rotukoodi = null;
    /** Tittelit. */
    private static AlfTextBox tittelit = null;
    /** Nimi. */
    private static AlfTextBox nimi = null;
    /** Kutsumanimi. */
    private static AlfTextBox kutsumanimi = null;
    /** Syntymäaika. */
    private static AlfTextBox syntymaaika = null;
    /** Väri. */
    private static AlfTextBox vari = null;
    /** Edellyttämät kokeet. */
    private static AlfCheckBoxGroup kayttettavyys = null;
    /** JVA ja MVA */
    private static AlfCheckBoxGroup jva_mva = null;
    /** Isä, tittelit */
    private static AlfTextBox isanTittelit = null;
    /** Isä, nimi */
    private static AlfTextBox isanNimi = null;
    /** Emä, tittelit */
    private static AlfTextBox emanTittelit = null;
    /** Emä, nimi */
    private static AlfTextBox emanNimi = null;
    /** Kasvattaja, nimi */
    private static AlfTextBox kasvNimi = null;
    /** Kasvattaja, paikkakunta */
    private static AlfTextBox kasvPaikkakunta = null;
    /** Omistaja, sukunimi */
    private static AlfTextBox omistSukunimi = null;
    /** Omistaja, etunimi */
    private static AlfTextBox omistEtunimi = null;
    /** Omistaja, osoite */
    private static AlfTextBox omistOsoite = null;
    /** Omistaja, postinumero */
    private static AlfTextBox omistPostiNum = null;
    /** Omistaja, postitoimipaikka */
    private static AlfTextBox omistPostiTPaikka = null;
    /** Omistaja, kotipaikkakunta */
    private static AlfTextBox kotipaikkakunta = null;
    /** Omistaja, puhelin */
    private static AlfTextBox omistPuhelin = null;
    /** Omistaja, kännykkä */
    private static AlfTextBox omistKannykka = null;
    /** Omistaja, sähköposti */
    private static AlfTextBox omistSahkoposti = null;
    /** Labeled memo box to show general information. */
    private static AlfMemoEdit info = null;


    /** Painikkeet */
    /** Apua */
    private static AlfButton apuaPainike = null;
    /** Poistu */
    private static AlfButton poistuPainike = null;
    /** Tallenna */
    private static AlfButton tallennaPainike = null;
    /** Palauta */
    private static AlfButton palautaPainike = null;
    /** Uusi */
    private static AlfButton uusiPainike = null;
    /** Seuraava */
    private static AlfButton seuraavaPainike = null;
    /** Edellinen */
    private static AlfButton edellinenPainike = null;
    /** Käytössä */
    private static AlfButton kaytossaPainike = null;
    /** Tulosta */
    private static AlfButton tulostaPainike = null;
    /** Vie koirat */
    private static AlfButton viePainike = null;
    /** Tuo koirat */
    private static AlfButton tuoPainike = null;

    // Koiralistat:
    private static String koirat[] = null;
    /**
     * koira holds the record on screen as a name/value array read through DBUtils.getField; koirat
     * holds the search list, whose entries have the key before " ; " as split in tulostaKoirat.
     */
    private static String koira[] = null;
    /** Koiran tietokantakäsittelijä */
    private static DBHauat dbKoirat = null;
    // Apumuuttuja esiintymän hakua varten.
    private String vanhaNumero = null;
    /**
     * True while the form holds a record that has not yet been saved; only then does a change of
     * the number field trigger the lookup in TAP_KOIRANNUMERO.
     */
    private boolean editingNew = false;

    /**
     * Build up the window.
     */
    public WinKoirat() {
        // If loading texts, getting the handler or building the form throws, the exception is only
        // printed and the constructor still returns, so the window may be missing or half built.
        try {
            // Load language bindings.
            texts = GuiUtils.loadTexts(false, textFileModified, "koirat", texts);
            // Create database handler object
            dbKoirat = DBKoirat.getInstance().getDBHauat();
            // initComponents reads texts and dbKoirat, so both must be set before this call.
            this.initComponents();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Used when used only from command line,
     * eg. during testing.
     * @param args
     */
    public static void main(final String[] args) {
        // Look-and-feel and startup failures are printed and ignored, so the window is still
        // opened for command-line testing.
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
            // Startup runs before the window exists, since the constructor needs the language
            // files and database handler that startup prepares.
            Koesihteeri.getStartup(args);
        } catch (Exception e) {
            e.printStackTrace();
        }
        new WinKoirat();
    }

    /**
     * Builds the whole form, loads the record list, selects the last used record, and finally sets
     * the buttons to the clean state; it must run only once per window because it adds new
     * components to the content pane.
     */
    public void initComponents() {
        // One plain font is shared by the four panel borders.
        final Font fontP = GuiUtils.getFont(GuiUtils.FONT_ARIAL_PLAIN_12);

        // Valmistellaan ensin hakukentän asetukset.
        final Rectangle posOtsikkoHaku = new Rectangle(global.getScaledWidth(25), global.getScaledHight(5), global.getScaledWidth(100), global.getScaledHight(25));
        // Every coordinate goes through getScaledWidth or getScaledHight, so the layout is
        // designed for a 785 by 700 base window and scales as one unit.
        final Rectangle posHaku = new Rectangle(global.getScaledWidth(130), global.getScaledHight(5), global.getScaledWidth(580), global.getScaledHight(25));
        final Rectangle posVinkki = new Rectangle(global.getScaledWidth(5), global.getScaledHight(35), global.getScaledWidth(755), global.getScaledHight(510));
        final Rectangle posInfoTunnus = new Rectangle(global.getScaledWidth(720), global.getScaledHight(5), global.getScaledWidth(40), global.getScaledHight(25));

        // Bottom button row at y 610: the 100-wide buttons step by 105 (5, 110, 215, 320) and the
        // 80-wide ones by 85 (425, 510, 595, 680), ending at 680 + 80 = 760, the right edge of the
        // panels (5 + 755).
        final Rectangle posKaytossaPainike = new Rectangle(global.getScaledWidth(5), global.getScaledHight(610), global.getScaledWidth(100), global.getScaledHight(40));
        final Rectangle posTulostaPainike = new Rectangle(global.getScaledWidth(110), global.getScaledHight(610), global.getScaledWidth(100), global.getScaledHight(40));
        final Rectangle posEdellinenPainike = new Rectangle(global.getScaledWidth(215), global.getScaledHight(610), global.getScaledWidth(100), global.getScaledHight(40));
        final Rectangle posSeuraavaPainike = new Rectangle(global.getScaledWidth(320), global.getScaledHight(610), global.getScaledWidth(100), global.getScaledHight(40));
        final Rectangle posUusiPainike = new Rectangle(global.getScaledWidth(425), global.getScaledHight(610), global.getScaledWidth(80), global.getScaledHight(40));
        final Rectangle posPalautaPainike = new Rectangle(global.getScaledWidth(510), global.getScaledHight(610), global.getScaledWidth(80), global.getScaledHight(40));
        final Rectangle posTallennaPainike = new Rectangle(global.getScaledWidth(595), global.getScaledHight(610), global.getScaledWidth(80), global.getScaledHight(40));
        final Rectangle posPoistuPainike = new Rectangle(global.getScaledWidth(680), global.getScaledHight(610), global.getScaledWidth(80), global.getScaledHight(40));
        // The export and import buttons stack in the right column beside the info box, at y 525
        // and 565, each 40 high, so together they end at 605, just above the button row.
        final Rectangle posViePainike = new Rectangle(global.getScaledWidth(660), global.getScaledHight(525), global.getScaledWidth(100), global.getScaledHight(40));
        final Rectangle posTuoPainike = new Rectangle(global.getScaledWidth(660), global.getScaledHight(565), global.getScaledWidth(100), global.getScaledHight(40));

        final Container pane = this.getContentPane();
        // The base size of 785 by 700 leaves room around the 760-wide content and the button row
        // that ends at 650.
        this.setSize(global.getScaledWidth(785), global.getScaledHight(700));
        asetaIkkunanOtsikko(texts[SANA_IKKUNAOTSIKKO]);

        // The adapter is given TAP_POISTUPAINIKE, the id whose branch in ikkunaTapahtuma checks
        // mayExit before exiting.
        this.addWindowListener(new Window_Adapter(TAP_POISTUPAINIKE, this));
        // With a null layout, every component keeps exactly the bounds set here; a resize does not
        // move anything.
        pane.setLayout(null);
        // kentän nimi
        koiraHaku = new AlfComboBox(texts[SANA_HAKUOTSIKKO], posOtsikkoHaku, posHaku, pane, this, TAP_KOIRANHAKU); // haku
        koiraHaku.setLabelHAlignment(SwingConstants.RIGHT);
        // Valiotsikkojen kehysten koko
        final Rectangle posKoiraPaneli = new Rectangle(global.getScaledWidth(5), global.getScaledHight(30), global.getScaledWidth(755), global.getScaledHight(220));
        // Panels stack without gaps: 30 + 220 = 250, 250 + 80 = 330, 330 + 50 = 380, 380 + 140 =
        // 520, and the info box starts at 525 below them.
        final Rectangle posVanhPaneli = new Rectangle(global.getScaledWidth(5), global.getScaledHight(250), global.getScaledWidth(755), global.getScaledHight(80));
        final Rectangle posKasvPaneli = new Rectangle(global.getScaledWidth(5), global.getScaledHight(330), global.getScaledWidth(755), global.getScaledHight(50));
        final Rectangle posOmisPaneli = new Rectangle(global.getScaledWidth(5), global.getScaledHight(380), global.getScaledWidth(755), global.getScaledHight(140));

        // Vapaa teksti.
        final Rectangle posOtsikkoInfo = new Rectangle(global.getScaledWidth(5), global.getScaledHight(525), global.getScaledWidth(80), global.getScaledHight(25));
        // The info label and box share y 525 with the export button; the box spans 90 to 655,
        // leaving the 660 column for the buttons.
        final Rectangle posInfo = new Rectangle(global.getScaledWidth(90), global.getScaledHight(525), global.getScaledWidth(565), global.getScaledHight(80));

        // Koiran kentät. Haetaan paneelin x-koordinaateista ja sijoitetaan suoraan absoluuttisella korkeudella.
        final Rectangle posOtsikkoNumero = new Rectangle(global.getScaledWidth(10), global.getScaledHight(15), global.getScaledWidth(120), global.getScaledHight(25));
        // These rectangles are relative to the panel they are added to, not to the window, so y 15
        // sits just below the panel's titled border.
        final Rectangle posNumero = new Rectangle(global.getScaledWidth(135), global.getScaledHight(15), global.getScaledWidth(100), global.getScaledHight(25));
        // Koiran avainkenttä
        final Rectangle posAvain = new Rectangle(global.getScaledWidth(235), global.getScaledHight(15), global.getScaledWidth(100), global.getScaledHight(25));

        // The birth date field is only 80 wide, matching the length limit of 10 given when it is
        // created.
        final Rectangle posOtsikkoSyntymaaika = new Rectangle(global.getScaledWidth(340), global.getScaledHight(15), global.getScaledWidth(120), global.getScaledHight(25));
        final Rectangle posSyntymaaika = new Rectangle(global.getScaledWidth(465), global.getScaledHight(15), global.getScaledWidth(80), global.getScaledHight(25));
        // The sex radio group is positioned by origin and per-option size instead of a rectangle.
        final int sukupuoliX = global.getScaledWidth(610);
        final int sukupuoliY = global.getScaledHight(10);
        final int sukupuoliW = global.getScaledWidth(50);
        final int sukupuoliH = global.getScaledHight(20);

        final Rectangle posOtsikkoRotu = new Rectangle(global.getScaledWidth(10), global.getScaledHight(45), global.getScaledWidth(50), global.getScaledHight(25));
        final Rectangle posRotu = new Rectangle(global.getScaledWidth(65), global.getScaledHight(45), global.getScaledWidth(250), global.getScaledHight(25));
        final Rectangle posOtsikkoRotukoodi = new Rectangle(global.getScaledWidth(320), global.getScaledHight(45), global.getScaledWidth(80), global.getScaledHight(25));
        final Rectangle posRotukoodi = new Rectangle(global.getScaledWidth(405), global.getScaledHight(45), global.getScaledWidth(40), global.getScaledHight(25));
        final Rectangle posOtsikkoVari = new Rectangle(global.getScaledWidth(450), global.getScaledHight(45), global.getScaledWidth(50), global.getScaledHight(25));
        final Rectangle posVari = new Rectangle(global.getScaledWidth(505), global.getScaledHight(45), global.getScaledWidth(240), global.getScaledHight(25));

        final Rectangle posOtsikkoTittelit = new Rectangle(global.getScaledWidth(10), global.getScaledHight(75), global.getScaledWidth(50), global.getScaledHight(25));
        final Rectangle posTittelit = new Rectangle(global.getScaledWidth(65), global.getScaledHight(75), global.getScaledWidth(300), global.getScaledHight(25));
        final Rectangle posOtsikkoKutsumanimi = new Rectangle(global.getScaledWidth(370), global.getScaledHight(75), global.getScaledWidth(80), global.getScaledHight(25));
        final Rectangle posKutsumanimi = new Rectangle(global.getScaledWidth(455), global.getScaledHight(75), global.getScaledWidth(290), global.getScaledHight(25));
        final Rectangle posOtsikkoNimi = new Rectangle(global.getScaledWidth(10), global.getScaledHight(105), global.getScaledWidth(50), global.getScaledHight(25));
        final Rectangle posNimi = new Rectangle(global.getScaledWidth(65), global.getScaledHight(105), global.getScaledWidth(680), global.getScaledHight(25));
        // Käytettävyys, onko kohteita
        final int posXKaytettavyys = global.getScaledWidth(10);
        final int posYKaytettavyys = global.getScaledHight(125);
        final int leveysKaytettavyys = global.getScaledWidth(90);
        final int korkeusKaytettavyys = global.getScaledHight(25);

        // The JVA/MVA group sits at x 650 on the same row as the other checkboxes, at the right
        // end of the panel.
        final int posX_JVA_MVA = global.getScaledWidth(650);
        final int posY_JVA_MVA = global.getScaledHight(125);
        final int leveys_JVA_MVA = global.getScaledWidth(40);
        final int korkeus_JVA_MVA = global.getScaledHight(25);

        // Vanhempien kentät. Haetaan paneelin x-koordinaateista ja sijoitetaan suoraan absoluuttisella korkeudella.
        final Rectangle posOtsikkoIsanTittelit = new Rectangle(global.getScaledWidth(10), global.getScaledHight(15), global.getScaledWidth(90), global.getScaledHight(25));
        final Rectangle posIsanTittelit = new Rectangle(global.getScaledWidth(105), global.getScaledHight(15), global.getScaledWidth(180), global.getScaledHight(25));
        final Rectangle posOtsikkoIsanNimi = new Rectangle(global.getScaledWidth(290), global.getScaledHight(15), global.getScaledWidth(100), global.getScaledHight(25));
        final Rectangle posIsanNimi = new Rectangle(global.getScaledWidth(395), global.getScaledHight(15), global.getScaledWidth(350), global.getScaledHight(25));

        final Rectangle posOtsikkoEmanTittelit = new Rectangle(global.getScaledWidth(10), global.getScaledHight(45), global.getScaledWidth(90), global.getScaledHight(25));
        final Rectangle posEmanTittelit = new Rectangle(global.getScaledWidth(105), global.getScaledHight(45), global.getScaledWidth(180), global.getScaledHight(25));
        final Rectangle posOtsikkoEmanNimi = new Rectangle(global.getScaledWidth(290), global.getScaledHight(45), global.getScaledWidth(100), global.getScaledHight(25));
        final Rectangle posEmanNimi = new Rectangle(global.getScaledWidth(395), global.getScaledHight(45), global.getScaledWidth(350), global.getScaledHight(25));
        // Kasvattajan kentät. Haetaan paneelin x-koordinaateista ja sijoitetaan suoraan absoluuttisella korkeudella.
        final Rectangle posOtsikkoKasvNimi = new Rectangle(global.getScaledWidth(10), global.getScaledHight(15), global.getScaledWidth(90), global.getScaledHight(25));
        final Rectangle posKasvNimi = new Rectangle(global.getScaledWidth(105), global.getScaledHight(15), global.getScaledWidth(335), global.getScaledHight(25));
        final Rectangle posOtsikkoKasvPaikk = new Rectangle(global.getScaledWidth(445), global.getScaledHight(15), global.getScaledWidth(100), global.getScaledHight(25));
        final Rectangle posKasvPaikk = new Rectangle(global.getScaledWidth(550), global.getScaledHight(15), global.getScaledWidth(195), global.getScaledHight(25));

        // Omistajan kentät. Haetaan paneelin x-koordinaateista ja sijoitetaan suoraan absoluuttisella korkeudella.
        final Rectangle posOtsikkoOmSNimi = new Rectangle(global.getScaledWidth(10), global.getScaledHight(15), global.getScaledWidth(80), global.getScaledHight(25));
        final Rectangle posOmSNimi = new Rectangle(global.getScaledWidth(95), global.getScaledHight(15), global.getScaledWidth(345), global.getScaledHight(25));
        final Rectangle posOtsikkoOmENimi = new Rectangle(global.getScaledWidth(445), global.getScaledHight(15), global.getScaledWidth(80), global.getScaledHight(25));
        final Rectangle posOmENimi = new Rectangle(global.getScaledWidth(530), global.getScaledHight(15), global.getScaledWidth(215), global.getScaledHight(25));

        final Rectangle posOtsikkoOmSPosti = new Rectangle(global.getScaledWidth(10), global.getScaledHight(45), global.getScaledWidth(80), global.getScaledHight(25));
        final Rectangle posOmSPosti = new Rectangle(global.getScaledWidth(95), global.getScaledHight(45), global.getScaledWidth(200), global.getScaledHight(25));

        final Rectangle posOtsikkoOmPuhelin = new Rectangle(global.getScaledWidth(300), global.getScaledHight(45), global.getScaledWidth(50), global.getScaledHight(25));
        final Rectangle posOmPuhelin = new Rectangle(global.getScaledWidth(355), global.getScaledHight(45), global.getScaledWidth(150), global.getScaledHight(25));

        final Rectangle posOtsikkoOmKanny = new Rectangle(global.getScaledWidth(510), global.getScaledHight(45), global.getScaledWidth(60), global.getScaledHight(25));
        final Rectangle posOmKanny = new Rectangle(global.getScaledWidth(575), global.getScaledHight(45), global.getScaledWidth(170), global.getScaledHight(25));

        final Rectangle posOtsikkoOmOsoite = new Rectangle(global.getScaledWidth(10), global.getScaledHight(75), global.getScaledWidth(80), global.getScaledHight(25));
        final Rectangle posOmOsoite = new Rectangle(global.getScaledWidth(95), global.getScaledHight(75), global.getScaledWidth(230), global.getScaledHight(25));

        final Rectangle posOtsikkoOmPostinu = new Rectangle(global.getScaledWidth(330), global.getScaledHight(75), global.getScaledWidth(80), global.getScaledHight(25));
        final Rectangle posOmPostinu = new Rectangle(global.getScaledWidth(415), global.getScaledHight(75), global.getScaledWidth(70), global.getScaledHight(25));
        final Rectangle posOtsikkoOmPostitp = new Rectangle(global.getScaledWidth(490), global.getScaledHight(75), global.getScaledWidth(80), global.getScaledHight(25));
        final Rectangle posOmPostitp = new Rectangle(global.getScaledWidth(575), global.getScaledHight(75), global.getScaledWidth(170), global.getScaledHight(25));

        final Rectangle posOtsikkoKotipaikk = new Rectangle(global.getScaledWidth(10), global.getScaledHight(105), global.getScaledWidth(100), global.getScaledHight(25));
        final Rectangle posKotipaikk = new Rectangle(global.getScaledWidth(115), global.getScaledHight(105), global.getScaledWidth(630), global.getScaledHight(25));

        // Koiran tiedot
        koiraPaneli = new JPanel();
        // Each panel gets a null layout as well, so the field rectangles above are taken as
        // absolute positions inside it.
        koiraPaneli.setBounds(posKoiraPaneli);
        koiraPaneli.setLayout(null);
        koiraPaneli.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
        		texts[SANA_KOIRANTIEDOT], TitledBorder.DEFAULT_JUSTIFICATION, 
        		TitledBorder.DEFAULT_POSITION, fontP)); 
        pane.add(koiraPaneli);
        // Vanhempien kentät.
        vanhPaneli = new JPanel();
        vanhPaneli.setBounds(posVanhPaneli);
        vanhPaneli.setLayout(null);
        vanhPaneli.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
        		texts[SANA_VANHTIEDOT], TitledBorder.DEFAULT_JUSTIFICATION, 
        		TitledBorder.DEFAULT_POSITION, fontP)); 
        pane.add(vanhPaneli);
        // Kasvattajan kentät.
        kasvPaneli = new JPanel();
        kasvPaneli.setBounds(posKasvPaneli);
        kasvPaneli.setLayout(null);
        kasvPaneli.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
        		texts[SANA_KASVTIEDOT], TitledBorder.DEFAULT_JUSTIFICATION, 
        		TitledBorder.DEFAULT_POSITION, fontP)); 
        pane.add(kasvPaneli);
        // Omistajan kentät.
        omisPaneli = new JPanel();
        omisPaneli.setBounds(posOmisPaneli);
        omisPaneli.setLayout(null);
        omisPaneli.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
        		texts[SANA_OMISTIEDOT], TitledBorder.DEFAULT_JUSTIFICATION, 
        		TitledBorder.DEFAULT_POSITION, fontP)); 
        pane.add(omisPaneli);
        // Tekstikenttien aseetukset ja tyyppi:
        avain = new AlfTextBox(null, null, posAvain, koiraPaneli, this, false, 20, TAP_YLEINEN, TAP_YLEINEN);
        // Unlike the other text boxes, this one gets TAP_KOIRANNUMERO as its second event id,
        // which routes it to the duplicate-number lookup in ikkunaTapahtuma.
        numero = new AlfTextBox(texts[SANA_NUMEROOTSIKKO], posOtsikkoNumero, posNumero, koiraPaneli, this, false, 20, TAP_YLEINEN, TAP_KOIRANNUMERO); // numero
        numero.setLabelHAlignment(AlfTextBox.LABEL_ALIGN_NEEDED);

        // Its second event id is TAP_SYNTYMAAIKA, so the branch of that id rewrites the entered
        // text through DBUtils.reformatDate.
        syntymaaika = new AlfTextBox(texts[SANA_SAIKAOTSIKKO], posOtsikkoSyntymaaika, posSyntymaaika, koiraPaneli, this, false, 10, TAP_YLEINEN, TAP_SYNTYMAAIKA);
        syntymaaika.setLabelHAlignment(AlfTextBox.LABEL_ALIGN_NEEDED);
        // Two radio options are built from the SANA_SUKUPUOLET text; asetaKenttienTiedot selects 1
        // when the "Uros" column is true and 2 otherwise.
        sukupuoli = new AlfRadioButtobGroup(null, sukupuoliX, sukupuoliY, false, texts[SANA_SUKUPUOLET], 2, sukupuoliW, sukupuoliH, koiraPaneli, this, TAP_YLEINEN);
        rotu = new AlfTextBox(texts[SANA_ROTUOTSIKKO], posOtsikkoRotu, posRotu, koiraPaneli, this, false, 50, TAP_YLEINEN, TAP_YLEINEN);
        rotu.setLabelHAlignment(AlfTextBox.LABEL_ALIGN_NEEDED);
        rotukoodi = new AlfTextBox(texts[SANA_RKOODIOTSIKKO], posOtsikkoRotukoodi, posRotukoodi, koiraPaneli, this, false, 10, TAP_YLEINEN, TAP_YLEINEN);
        rotukoodi.setLabelHAlignment(AlfTextBox.LABEL_ALIGN_NEEDED);
        vari = new AlfTextBox(texts[SANA_VARIOTSIKKO], posOtsikkoVari, posVari, koiraPaneli, this, false, 50, TAP_YLEINEN, TAP_YLEINEN);
        vari.setLabelHAlignment(AlfTextBox.LABEL_ALIGN_NEEDED);
        tittelit = new AlfTextBox(texts[SANA_TITTELITOTSIKKO], posOtsikkoTittelit, posTittelit, koiraPaneli, this, false, 20, TAP_YLEINEN, TAP_YLEINEN);
        tittelit.setLabelHAlignment(AlfTextBox.LABEL_ALIGN_NEEDED);
        kutsumanimi = new AlfTextBox(texts[SANA_KNIMIOTSIKKO], posOtsikkoKutsumanimi, posKutsumanimi, koiraPaneli, this, false, 50, TAP_YLEINEN, TAP_YLEINEN);
        kutsumanimi.setLabelHAlignment(AlfTextBox.LABEL_ALIGN_NEEDED);
        nimi = new AlfTextBox(texts[SANA_NIMIOTSIKKO], posOtsikkoNimi, posNimi, koiraPaneli, this, false, 50, TAP_YLEINEN, TAP_YLEINEN);
        nimi.setLabelHAlignment(AlfTextBox.LABEL_ALIGN_NEEDED);
        
        // Käytettävyystiedot
        kayttettavyys = new AlfCheckBoxGroup(
            null, posXKaytettavyys, posYKaytettavyys, 
            texts[SANA_KAYTETTAVISSA], false, 4, leveysKaytettavyys, korkeusKaytettavyys, koiraPaneli, this, TAP_YLEINEN);
        // A separate group for JVA and MVA, addressed by VALINTA_JVA and VALINTA_MVA.
        jva_mva = new AlfCheckBoxGroup(
            null, posX_JVA_MVA, posY_JVA_MVA, 
            texts[SANA_JVA_MVA], false, 1, leveys_JVA_MVA, korkeus_JVA_MVA, koiraPaneli, this, TAP_YLEINEN);
        
        isanTittelit = new AlfTextBox(texts[SANA_ISAN_TITTELIT], posOtsikkoIsanTittelit, posIsanTittelit, vanhPaneli, this, false, 20, TAP_YLEINEN, TAP_YLEINEN);
        isanTittelit.setLabelHAlignment(AlfTextBox.LABEL_ALIGN_NEEDED);
        isanNimi = new AlfTextBox(texts[SANA_ISAN_NIMI], posOtsikkoIsanNimi, posIsanNimi, vanhPaneli, this, false, 50, TAP_YLEINEN, TAP_YLEINEN);
        isanNimi.setLabelHAlignment(AlfTextBox.LABEL_ALIGN_NEEDED);
        emanTittelit = new AlfTextBox(texts[SANA_EMAN_TITTELIT], posOtsikkoEmanTittelit, posEmanTittelit, vanhPaneli, this, false, 20, TAP_YLEINEN, TAP_YLEINEN);
        emanTittelit.setLabelHAlignment(AlfTextBox.LABEL_ALIGN_NEEDED);
        emanNimi = new AlfTextBox(texts[SANA_EMAN_NIMI], posOtsikkoEmanNimi, posEmanNimi, vanhPaneli, this, false, 50, TAP_YLEINEN, TAP_YLEINEN);
        emanNimi.setLabelHAlignment(AlfTextBox.LABEL_ALIGN_NEEDED);

        // Kasvattajan tiedot
        kasvNimi = new AlfTextBox(texts[SANA_KASVNIMI], posOtsikkoKasvNimi, posKasvNimi, kasvPaneli, this, false, 50, TAP_YLEINEN, TAP_YLEINEN);
        kasvNimi.setLabelHAlignment(AlfTextBox.LABEL_ALIGN_NEEDED);
        kasvPaikkakunta = new AlfTextBox(texts[SANA_KASVPKUNTA], posOtsikkoKasvPaikk, posKasvPaikk, kasvPaneli, this, false, 50, TAP_YLEINEN, TAP_YLEINEN);
        kasvPaikkakunta.setLabelHAlignment(AlfTextBox.LABEL_ALIGN_NEEDED);

        // Omistajan tiedot
        omistSukunimi = new AlfTextBox(texts[SANA_OMIS_SNIMI], posOtsikkoOmSNimi, posOmSNimi, omisPaneli, this, false, 50, TAP_YLEINEN, TAP_YLEINEN);
        omistSukunimi.setLabelHAlignment(AlfTextBox.LABEL_ALIGN_NEEDED);
        omistEtunimi = new AlfTextBox(texts[SANA_OMIS_ENIMI], posOtsikkoOmENimi, posOmENimi, omisPaneli, this, false, 20, TAP_YLEINEN, TAP_YLEINEN);
        omistEtunimi.setLabelHAlignment(AlfTextBox.LABEL_ALIGN_NEEDED);
        omistSahkoposti = new AlfTextBox(texts[SANA_OMIS_SPOSTI], posOtsikkoOmSPosti, posOmSPosti, omisPaneli, this, false, 100, TAP_YLEINEN, TAP_YLEINEN);
        omistSahkoposti.setLabelHAlignment(AlfTextBox.LABEL_ALIGN_NEEDED);
        omistPuhelin = new AlfTextBox(texts[SANA_OMIS_PUHELIN], posOtsikkoOmPuhelin, posOmPuhelin, omisPaneli, this, false, 20, TAP_YLEINEN, TAP_YLEINEN);
        omistPuhelin.setLabelHAlignment(AlfTextBox.LABEL_ALIGN_NEEDED);
        omistKannykka = new AlfTextBox(texts[SANA_OMIS_KANNY], posOtsikkoOmKanny, posOmKanny, omisPaneli, this, false, 50, TAP_YLEINEN, TAP_YLEINEN);
        omistKannykka.setLabelHAlignment(AlfTextBox.LABEL_ALIGN_NEEDED);
        omistOsoite = new AlfTextBox(texts[SANA_OMIS_OSOITE], posOtsikkoOmOsoite, posOmOsoite, omisPaneli, this, false, 50, TAP_YLEINEN, TAP_YLEINEN);
        omistOsoite.setLabelHAlignment(AlfTextBox.LABEL_ALIGN_NEEDED);
        omistPostiNum = new AlfTextBox(texts[SANA_OMIS_POSTINU], posOtsikkoOmPostinu, posOmPostinu, omisPaneli, this, false, 5, TAP_YLEINEN, TAP_YLEINEN);
        omistPostiNum.setLabelHAlignment(AlfTextBox.LABEL_ALIGN_NEEDED);
        omistPostiTPaikka = new AlfTextBox(texts[SANA_OMIS_POSTITP], posOtsikkoOmPostitp, posOmPostitp, omisPaneli, this, false, 50, TAP_YLEINEN, TAP_YLEINEN);
        omistPostiTPaikka.setLabelHAlignment(AlfTextBox.LABEL_ALIGN_NEEDED);
        kotipaikkakunta = new AlfTextBox(texts[SANA_KOTIPAIKKAKUNTA], posOtsikkoKotipaikk, posKotipaikk, omisPaneli, this, false, 100, TAP_YLEINEN, TAP_YLEINEN);
        kotipaikkakunta.setLabelHAlignment(AlfTextBox.LABEL_ALIGN_NEEDED);
        // Yleiset tiedot hakutiedon jälkeen
        info = new AlfMemoEdit(texts[SANA_INFOOTSIKKO], posOtsikkoInfo, posInfo, pane, this, TAP_YLEINEN);
        info.setLabelHAlignment(AlfMemoEdit.LABEL_ALIGN_NEEDED);

        // The help button fires TAP_APUA, whose branch opens the help topic "Ohjelman_asetukset".
        apuaPainike = GuiUtils.addHelpButton(pane, 0, 785, this, TAP_APUA);
        poistuPainike = new AlfButton(texts[SANA_POISTUPAINIKE], posPoistuPainike, pane, this, TAP_POISTUPAINIKE);
        tallennaPainike = new AlfButton(texts[SANA_TALLENNAPAINIKE], posTallennaPainike, pane, this, TAP_TALLENNAPAINIKE);
        // Save and restore start disabled; they are enabled only through setButtons(true) once a
        // widget reports a change.
        tallennaPainike.setEnabled(false);
        palautaPainike = new AlfButton(texts[SANA_PALAUTAPAINIKE], posPalautaPainike, pane, this, TAP_PALAUTAPAINIKE);
        palautaPainike.setEnabled(false);
        uusiPainike = new AlfButton(texts[SANA_UUSIPAINIKE], posUusiPainike, pane, this, TAP_UUSIPAINIKE);
        seuraavaPainike = new AlfButton(texts[SANA_SEURAAVAPAINIKE], posSeuraavaPainike, pane, this, TAP_SEURAAVAPAINIKE);
        edellinenPainike = new AlfButton(texts[SANA_EDELLINENPAINIKE], posEdellinenPainike, pane, this, TAP_EDELLINENPAINIKE);
        kaytossaPainike = new AlfButton(texts[SANA_KAYTOSSAPAINIKE], posKaytossaPainike, pane, this, TAP_KAYTOSSAPAINIKE);
        tulostaPainike = new AlfButton(texts[SANA_TULOSTAPAINIKE], posTulostaPainike, pane, this, TAP_TULOSTAPAINIKE);
        viePainike = new AlfButton(texts[SANA_VIEPAINIKE], posViePainike, pane, this, TAP_VIEPAINIKE);
        tuoPainike = new AlfButton(texts[SANA_TUOPAINIKE], posTuoPainike, pane, this, TAP_TUOPAINIKE);
        // Haetaan koirien luettelo, asetetaan eka ehdokas
        koirat = dbKoirat.haeKaikkiLuettelo();
        // Asetetaan ne hakukentän ehdokkaiksi:
        koiraHaku.addItems(koirat);
        // Yritetään muistaa, mistä viimeksi päästiin lähtemään:
        final String lastUsed = winProps.getProperty("Koira");

        // Setting vanhaNumero here gives the number-change check a baseline even when no record is
        // selected.
        vanhaNumero = lastUsed;
        koiraHaku.setSelectionAtNumber(lastUsed, AlfComboBox.NUMBER_AT_START);
        // Asetetaan taulukoiden tiedot kenttiin:
        haeHakukentanKoira();
        // Koiran avainta ei voi antaa, se asetetaan automaattisesti.
		avain.setEditable(false);
		avain.setFocusable(false);

        this.setVisible(true);

        // Jos koiria ei ole, asetetaan muokkaukseen
        if (koirat == null) {
            editingNew = true;
            final String avainNum = DBKoirat.getInstance().getNextFreeNumber();

            avain.setText(avainNum);
        }
        // Leaves the form clean, so navigation and exit work until the first edit.
        setButtons(false);
    }

    /**
     * Toggle active/inactive.
     * @param changed True if text fields have been changed,
     *                false otherwise.
     */
    private void setButtons(final boolean changed) {
        // While changed is true, the user can only save or restore: the search box, navigation,
        // new, import/export and exit are all locked, so unsaved edits cannot be silently replaced
        // by another record.
        if (changed) {
            // kaikki muuttuneet kentät
            tallennaPainike.setEnabled(true);
            palautaPainike.setEnabled(true);
            // ei voida muuttaa kohdetta
            koiraHaku.setEnabled(false);
            // Ei voi poistua sovelluksesta, ei uutta, ei liikuta.
            poistuPainike.setEnabled(false);
            uusiPainike.setEnabled(false);
            seuraavaPainike.setEnabled(false);
            edellinenPainike.setEnabled(false);
            // ei voi viedä / tuoda :)
            viePainike.setEnabled(false);
            tuoPainike.setEnabled(false);
            
            // mayExit is read in the TAP_POISTUPAINIKE branch, so closing the window does nothing
            // while edits are pending.
            mayExit = false;
        } else {
            tallennaPainike.setEnabled(false);
            palautaPainike.setEnabled(false);
            koiraHaku.setEnabled(true);
            poistuPainike.setEnabled(true);
            uusiPainike.setEnabled(true);
            seuraavaPainike.setEnabled(true);
            edellinenPainike.setEnabled(true);
            // ei uutta editoitavaksi -> voidaan tuoda / viedä
            viePainike.setEnabled(true);
            tuoPainike.setEnabled(true);
            
            mayExit = true;
        }
    }
    /** Suoritetaan taulukoiden ehdokkaita vaihdettaessa,
     * eli tarkoitus hakea esiintymän tiedot näkyville kenttiin.
     */
    private void haeHakukentanKoira() {
        // Returns null when nothing is selected, and then the fields and koira are left unchanged.
        final String valittuKoira = koiraHaku.getSelectedNumberString(AlfComboBox.NUMBER_AT_START);
        
        if (valittuKoira != null) {
        	// koira is replaced before the fields are filled, so the restore button later reloads
        	// this same record.
        	koira = dbKoirat.haeYksi(valittuKoira);
            vanhaNumero = valittuKoira;
            asetaKenttienTiedot();	
        }
    }
    
    /** Aseta melko kaikki käyttökentät / editoinnin aloittamista helpottamassa. */
    private void asetaKenttienTiedot() {
        // Asetetaan kentät hakukentän ehdokkaasta.
        avain.setText(DBUtils.getField(koira, "Avain"));
        // vanhaNumero is reset to the loaded number, so TAP_KOIRANNUMERO only reacts when the user
        // types a different one.
        vanhaNumero = DBUtils.getField(koira, "Rekisterinumero");
        numero.setText(vanhaNumero);
        syntymaaika.setText(DBUtils.getField(koira, "Syntym\u00e4aika"));
        // Maps the boolean "Uros" column onto radio option 1 (true) or 2 (false);
        // haeKenttienTiedot uses the same mapping in reverse.
        final int sel = DBUtils.getBooleanField(koira, "Uros")?1:2;
        sukupuoli.setSelected(sel);
        rotu.setText(DBUtils.getField(koira, "Rotu"));
        rotukoodi.setText(DBUtils.getField(koira, "Rotukoodi"));
        vari.setText(DBUtils.getField(koira, "V\u00e4ri"));
        tittelit.setText(DBUtils.getField(koira, "Tittelit"));
        kutsumanimi.setText(DBUtils.getField(koira, "Kutsumanimi"));
        nimi.setText(DBUtils.getField(koira, "Nimi"));
        //
        kayttettavyys.setSelection(DBUtils.getField(koira, "K\u00e4ytett\u00e4viss\u00e4"), VALINTA_KAYTETTAVISSA);
        kayttettavyys.setSelection(DBUtils.getField(koira, "MEJ\u00c4"), VALINTA_MEJA);
        kayttettavyys.setSelection(DBUtils.getField(koira, "SPA"), VALINTA_SPA);
        kayttettavyys.setSelection(DBUtils.getField(koira, "SPME"), VALINTA_SPME);
        kayttettavyys.setSelection(DBUtils.getField(koira, "LUT"), VALINTA_LUT);
        kayttettavyys.setSelection(DBUtils.getField(koira, "VERI"), VALINTA_VERI);
        kayttettavyys.setSelection(DBUtils.getField(koira, "PIKA"), VALINTA_PIKA);
        kayttettavyys.setSelection(DBUtils.getField(koira, "M\u00c4AJ"), VALINTA_MAAJ);
        //
        jva_mva.setSelection(DBUtils.getField(koira, "MVA"), VALINTA_MVA);
        jva_mva.setSelection(DBUtils.getField(koira, "JVA"), VALINTA_JVA);
        
        //
        isanTittelit.setText(DBUtils.getField(koira, "Is\u00e4n tittelit"));
        isanNimi.setText(DBUtils.getField(koira, "Is\u00e4n nimi"));
        emanTittelit.setText(DBUtils.getField(koira, "Em\u00e4n tittelit"));
        emanNimi.setText(DBUtils.getField(koira, "Em\u00e4n nimi"));
        //
        kasvNimi.setText(DBUtils.getField(koira, "Kasvattajan nimi"));
        kasvPaikkakunta.setText(DBUtils.getField(koira, "Kasvattajan postitoimipaikka"));
        // Omistajan tiedot
        omistSukunimi.setText(DBUtils.getField(koira, "Omistajan sukunimi"));
        omistEtunimi.setText(DBUtils.getField(koira, "Omistajan etunimi"));
        omistSahkoposti.setText(DBUtils.getField(koira, "Omistajan s\u00e4hk\u00f6posti"));
        omistPuhelin.setText(DBUtils.getField(koira, "Omistajan kotipuhelin"));
        omistKannykka.setText(DBUtils.getField(koira, "Omistajan k\u00e4nnykk\u00e4"));
        omistOsoite.setText(DBUtils.getField(koira, "Omistajan osoite"));
        omistPostiNum.setText(DBUtils.getField(koira, "Omistajan postinumero"));
        omistPostiTPaikka.setText(DBUtils.getField(koira, "Omistajan postitoimipaikka"));
        kotipaikkakunta.setText(DBUtils.getField(koira, "Kotipaikkakunta"));
        //
        info.setText(DBUtils.getField(koira, "Muuta"));
    }

    /** Hae määräysten mukaiset kentät.
     * @return Koiran määräysten mukaiset kentät.
     */
    private String[] haeKenttienTiedot() {
        // Muodostetaan määräysten mukainen koira
        String uusiKoira[] = null;
        
        // Builds the record in the column order of asetaKenttienTiedot as name/value entries
        // appended one by one, starting from a null array.
        final int dbType = dbKoirat.getDBType();
        // tf is true for every database type except 1 and is passed to each checkbox getText,
        // selecting the text form of the boolean columns.
        final boolean tf = (dbType != 1);
        // The key is taken from the read-only key box, so save updates or inserts the record with
        // this identity.
        uusiKoira = ByteConversions.appendToStringArray(uusiKoira, DBUtils.setField(avain.getText(), "Avain")); // koiran yksiselitteinen tunniste
        uusiKoira = ByteConversions.appendToStringArray(uusiKoira, DBUtils.setField(numero.getText(), "Rekisterinumero")); // numero
        uusiKoira = ByteConversions.appendToStringArray(uusiKoira, DBUtils.setField(syntymaaika.getText(), "Syntym\u00e4aika")); // syntymäaika
        final int sel = sukupuoli.getSelected();
        String temp1;
        
        // Database type 1 stores the sex flag as "1"/"0" and other types as "TRUE"/"FALSE"; for
        // example, with radio option 1 and type 1 the "Uros" value is "1".
        if (dbType == 1) {
        	temp1 = (sel == 1)?"1":"0";
    	} else
    		temp1 = (sel == 1)?"TRUE":"FALSE";
        uusiKoira = ByteConversions.appendToStringArray(uusiKoira, DBUtils.setField(temp1, "Uros")); // sukupuoli
        uusiKoira = ByteConversions.appendToStringArray(uusiKoira, DBUtils.setField(rotu.getText(), "Rotu")); // rotu
        uusiKoira = ByteConversions.appendToStringArray(uusiKoira, DBUtils.setField(rotukoodi.getText(), "Rotukoodi")); // rotukoodi
        uusiKoira = ByteConversions.appendToStringArray(uusiKoira, DBUtils.setField(vari.getText(), "V\u00e4ri")); // väri
        uusiKoira = ByteConversions.appendToStringArray(uusiKoira, DBUtils.setField(tittelit.getText(), "Tittelit")); // tittelit
        uusiKoira = ByteConversions.appendToStringArray(uusiKoira, DBUtils.setField(kutsumanimi.getText(), "Kutsumanimi")); // kutsumanimi
        uusiKoira = ByteConversions.appendToStringArray(uusiKoira, DBUtils.setField(nimi.getText(), "Nimi")); // nimi

        // The checkbox columns use the same tf switch, so all boolean columns share one encoding
        // per database type.
        uusiKoira = ByteConversions.appendToStringArray(uusiKoira, DBUtils.setField(kayttettavyys.getText(VALINTA_KAYTETTAVISSA, tf), "K\u00e4ytett\u00e4viss\u00e4")); // käytettävyys
        uusiKoira = ByteConversions.appendToStringArray(uusiKoira, DBUtils.setField(kayttettavyys.getText(VALINTA_MEJA, tf), "MEJ\u00c4")); // MEJÄ
        uusiKoira = ByteConversions.appendToStringArray(uusiKoira, DBUtils.setField(kayttettavyys.getText(VALINTA_SPA, tf), "SPA")); // SPA
        uusiKoira = ByteConversions.appendToStringArray(uusiKoira, DBUtils.setField(kayttettavyys.getText(VALINTA_SPME, tf), "SPME")); // SPME
        uusiKoira = ByteConversions.appendToStringArray(uusiKoira, DBUtils.setField(kayttettavyys.getText(VALINTA_LUT, tf), "LUT")); // LUT
        uusiKoira = ByteConversions.appendToStringArray(uusiKoira, DBUtils.setField(kayttettavyys.getText(VALINTA_VERI, tf), "VERI")); // VERI
        uusiKoira = ByteConversions.appendToStringArray(uusiKoira, DBUtils.setField(kayttettavyys.getText(VALINTA_PIKA, tf), "PIKA")); // PIKA
        uusiKoira = ByteConversions.appendToStringArray(uusiKoira, DBUtils.setField(kayttettavyys.getText(VALINTA_MAAJ, tf), "M\u00c4AJ")); // MÄAJ
        //
        uusiKoira = ByteConversions.appendToStringArray(uusiKoira, DBUtils.setField(jva_mva.getText(VALINTA_MVA, tf), "MVA")); // MVA
        uusiKoira = ByteConversions.appendToStringArray(uusiKoira, DBUtils.setField(jva_mva.getText(VALINTA_JVA, tf), "JVA")); // JVA
        // Isä
        uusiKoira = ByteConversions.appendToStringArray(uusiKoira, DBUtils.setField(isanTittelit.getText(), "Is\u00e4n tittelit")); // isän tittelit
        uusiKoira = ByteConversions.appendToStringArray(uusiKoira, DBUtils.setField(isanNimi.getText(), "Is\u00e4n nimi")); // isän nimi
        // Emä
        uusiKoira = ByteConversions.appendToStringArray(uusiKoira, DBUtils.setField(emanTittelit.getText(), "Em\u00e4n tittelit")); // emän tittelit
        uusiKoira = ByteConversions.appendToStringArray(uusiKoira, DBUtils.setField(emanNimi.getText(), "Em\u00e4n nimi")); // emän nimi
        // kasvattaja
        uusiKoira = ByteConversions.appendToStringArray(uusiKoira, DBUtils.setField(kasvNimi.getText(), "Kasvattajan nimi")); // kasvattajan nimi
        uusiKoira = ByteConversions.appendToStringArray(uusiKoira, DBUtils.setField(kasvPaikkakunta.getText(), "Kasvattajan postitoimipaikka")); // kasvattajan paikkakunta
        // omistaja
        uusiKoira = ByteConversions.appendToStringArray(uusiKoira, DBUtils.setField(omistSukunimi.getText(), "Omistajan sukunimi")); // omistajan sukunimi
        uusiKoira = ByteConversions.appendToStringArray(uusiKoira, DBUtils.setField(omistEtunimi.getText(), "Omistajan etunimi")); // omistajan etunimi
        uusiKoira = ByteConversions.appendToStringArray(uusiKoira, DBUtils.setField(omistSahkoposti.getText(), "Omistajan s\u00e4hk\u00f6posti")); // omistajan sposti
        uusiKoira = ByteConversions.appendToStringArray(uusiKoira, DBUtils.setField(omistPuhelin.getText(), "Omistajan kotipuhelin")); // omistajan puhelin
        uusiKoira = ByteConversions.appendToStringArray(uusiKoira, DBUtils.setField(omistKannykka.getText(), "Omistajan k\u00e4nnykk\u00e4")); // omistajan kännykkä
        uusiKoira = ByteConversions.appendToStringArray(uusiKoira, DBUtils.setField(omistOsoite.getText(), "Omistajan osoite")); // omistajan osoite
        uusiKoira = ByteConversions.appendToStringArray(uusiKoira, DBUtils.setField(omistPostiNum.getText(), "Omistajan postinumero")); // omistajan postinumero
        uusiKoira = ByteConversions.appendToStringArray(uusiKoira, DBUtils.setField(omistPostiTPaikka.getText(), "Omistajan postitoimipaikka")); // omistajan postitoimipaikka
        uusiKoira = ByteConversions.appendToStringArray(uusiKoira, DBUtils.setField(kotipaikkakunta.getText(), "Kotipaikkakunta")); // koiran kotipaikkakunta
        // info
        uusiKoira = ByteConversions.appendToStringArray(uusiKoira, DBUtils.setField(info.getText(), "Muuta")); // muuta tietoa

        // Returns the full column set, even for fields left empty, so tallennaYksi receives every
        // column on each save.
        return uusiKoira;
    }

    @Override
    public boolean ikkunaTapahtuma(final int eventId) {
        // Returns true for every event id, including unknown ones.
        logger.debug("Painike vapautettu, id " + eventId);
        switch (eventId) {
        case TAP_POISTUPAINIKE:
            // When mayExit is false (unsaved edits), the exit request is ignored without any
            // message.
            if (mayExit) {
                // Saves the shown key for the next start before closing.
                winProps.setProperty("Koira", avain.getText());
                exit(false);
            }
            break;
        case TAP_PALAUTAPAINIKE: // Koiran kentät.
            // Restore discards edits by reloading koira; if no record was ever loaded, the form
            // stays in new-record mode.
            editingNew = (koira == null);
            asetaKenttienTiedot();
            setButtons(false);
            break;
        case TAP_TALLENNAPAINIKE: { // Koiran kentät
            // Reads the form before saving; editingNew is cleared whatever the save result is.
            final String[] uusiKoira = haeKenttienTiedot();
            editingNew = false;
            final String saveResult = dbKoirat.tallennaYksi(uusiKoira);
            logger.debug("Tallennustulos: " + saveResult);
            // A non-null result is an error message shown to the user, and the form stays dirty so
            // the user can correct it and save again.
            if (saveResult != null) {
                new MessageBox(saveResult, false, false, false, true, 0, null);
            } else {
                // Tallennus ok.
                // Päivitetään muutokset hakukenttään.
                // Haetaan koirien luettelo, asetetaan eka ehdokas
                koirat = dbKoirat.haeKaikkiLuettelo();
                // Asetetaan ne hakukentän ehdokkaiksi:
                koiraHaku.addItems(koirat);
                // After a successful save the list is reloaded, so a new record appears, and the
                // saved key is selected and reloaded into the fields.
                final String numb = DBUtils.getField(uusiKoira, "Avain");
                koiraHaku.setSelectionAtNumber(numb, AlfComboBox.NUMBER_AT_START);
                setButtons(false);
                haeHakukentanKoira();
            }
            break;
        }
        case TAP_UUSIPAINIKE: // Koiran kentät
            // A null free key means no new record can be started, so the form is left as it was.
            final String avainNum = DBKoirat.getInstance().getNextFreeNumber();
            if (avainNum == null) {
                // Vapaata avainta ei saatu, ei aloiteta uutta.
                break;
            }
            editingNew = true;
            // koira is cleared only while asetaKenttienTiedot blanks the fields and is then put
            // back, so restore still returns to the record shown before.
            final String[] temp = koira;

            koira = null;
            asetaKenttienTiedot();
            koira = temp;

            avain.setText(avainNum);
            // Puts the form in the dirty state straight away, so the user must either save the new
            // record or restore the old one.
            setButtons(true);
            break;
        case TAP_SEURAAVAPAINIKE: // Koirat
            // setNextSelection returns true when the selection has reached the end, and then the
            // next button is disabled; moving forward always re-enables the previous button.
            final boolean atLimit = koiraHaku.setNextSelection(true);
            haeHakukentanKoira();
            if (atLimit) {
                seuraavaPainike.setEnabled(false);
            }
            edellinenPainike.setEnabled(true);
            break;
        case TAP_EDELLINENPAINIKE: // Koirat
            // The same rule in the other direction: reaching the start disables previous and
            // re-enables next.
            final boolean atLimit1 = koiraHaku.setNextSelection(false);
            haeHakukentanKoira();
            if (atLimit1) {
                edellinenPainike.setEnabled(false);
            }
            seuraavaPainike.setEnabled(true);
            break;
        case TAP_KAYTOSSAPAINIKE: // Koiran kentät
            // Prints for the key and name currently in the form, which may include unsaved edits.
            CommonReports.tulostaKoekaytto(avain.getText(), nimi.getText(), -1, this);
            break;
        case TAP_TULOSTAPAINIKE:
            tulostaKoirat();
            break;
        case TAP_KOIRANHAKU: // ComboBox Koirat:
            // Selecting a record in the search box loads it; the box is disabled while the form is
            // dirty, so edits are not lost this way.
            haeHakukentanKoira();
            break;
        case TAP_APUA: // Apua; ohjelman asetukset 
            // Returns straight away, skipping the common return at the end.
            GuiUtils.showHelp("Ohjelman_asetukset");
            return true;
            
        case TAP_KOIRANNUMERO:
        	// Runs only when the number differs from vanhaNumero, compared null-safely, and only
        	// for a record that has not been saved yet.
        	final String newNumb = numero.getText();

        	if (vanhaNumero == null ? newNumb != null : !vanhaNumero.equals(newNumb)) {
        		if (editingNew) {
        			logger.info("Numero asetettu");
        			// An empty number is rejected with a message, and focus goes back to the
        			// number field.
        			if (newNumb == null || newNumb.length() == 0) {
        				new MessageBox(texts[SANA_VIRH_NUMERO] + ": " + newNumb, false, false, false, true, 0, null);
        				numero.grabFocus();
        			} else {
        				String[] uusiKoira = null;
        				// If the number already exists, the form switches to that stored record
        				// and leaves new-record mode instead of making a second record with the
        				// same number.
        				uusiKoira = dbKoirat.haeYksiNumero(newNumb);
        				if (uusiKoira != null) {
        					editingNew = false;
        					koira = uusiKoira;
        					koiraHaku.setSelectionAtNumber(DBUtils.getField(uusiKoira, "Avain"), 0);
        					asetaKenttienTiedot();
        					setButtons(false);
        				} else {
        					// ei löytynyt? Haetaan avain ja jos ei sitäkään löydy, asetetaan avaimeksi tämä numero:
        					vanhaNumero = newNumb;
        					// No record has this number, so it is tried as a key: for example,
        					// typing "123" when no record has key "123" makes "123" the key; if
        					// that key is taken, the next free key is used instead.
        					uusiKoira = dbKoirat.haeYksi(newNumb);
        					if (uusiKoira == null) {
        						avain.setText(newNumb);
        					} else {
        						// Avain olemassa, luodaan uutta.
        						avain.setText(DBKoirat.getInstance().getNextFreeNumber());	
        					}
        				}
        			}
        		}
        	}
        	break;
            // Muutostapahtuma
        case TAP_YLEINEN:
            // Any edit marks the form dirty; the early return skips the common return at the end.
            setButtons(true);
            return true;
        case TAP_SYNTYMAAIKA:
        	// The birth date field's text is replaced with the text DBUtils.reformatDate returns.
        	syntymaaika.setText(DBUtils.reformatDate(syntymaaika.getText()));
        	break;
            // vie koirat
        case TAP_VIEPAINIKE:
        	// Export and import are reachable only in the clean state, since setButtons(true)
        	// disables both buttons.
        	vieKoirat();
        	break;
        	// tuo koirat
        case TAP_TUOPAINIKE:
        	tuoKoirat();
        	break;
        default:
        }
        return true;
    }

    /**
     * Tulostetaan koiraluettelo.
     */
    private void tulostaKoirat() {
        // The hourglass is cleared in the finally block, so it also goes away on the early return
        // after an error message.
        try {
            logger.info("Tulosta koirat, m\u00e4\u00e4ritystiedosto koiraluettelo.properties");
            this.global.setHourglass(parent);
            // Tarkastellaan vielä, että yksikin koira löytyy ja määritykset löytyvät.
            boolean error = false;
            String errorText = "";
            int lukumaara = 0;

            // A null record list counts as zero records, which stops the printout before any
            // layout is loaded.
            if (koirat != null) {
                lukumaara = koirat.length;
            }
            if (lukumaara == 0) {
                errorText = errorText + "Ei koiria!\n";
                error = true;
            }
            Properties rep = null;

            if (!error) {
                // Layout and texts come from the "koiraluettelo" report properties; a missing or
                // empty file is reported and printing stops.
                rep = GuiUtils.loadRepTexts("koiraluettelo");
                if (rep == null || rep.isEmpty()) {
                    errorText = errorText + "M\u00e4\u00e4ritykset \"koiraluettelo.properties\" ei l\u00f6ytynyt!\n";
                    error = true;
                }
            }
            ImagePanel lomakePaneli[] = null;
            JPanel tulostusPaneli[] = null;
            int perSivu = 0;
            int inkrementti = 0;

            if (!error) {
                // The "inc" property holds two semicolon-separated integers: the vertical step
                // between records, then the records per page; for example "40;15" gives
                // inkrementti 40 and perSivu 15.
                final String[] maaritys = PropertiesUtils.getDelimitedProps(rep, "inc", ";");
                if (maaritys != null) {
                    if (maaritys.length >= 2) {
                        inkrementti = PropertiesUtils.getIntProperty(maaritys[0], 0);
                        perSivu = PropertiesUtils.getIntProperty(maaritys[1], 0);
                    }
                }
                // Zero records per page, from a missing or short "inc" value, is reported as an
                // error; this also keeps the page count division below from dividing by zero.
                if (perSivu == 0) {
                    errorText = errorText + "M\u00e4\u00e4ritysten mukaan ei yht\u00e4\u00e4n koiria / sivu!\n";
                    error = true;
                }
            }
            // jos virhe, ei voida jatkaa!
            if (error) {
                // All errors found so far are shown together in one message.
                new MessageBox(errorText, false, false, false, true, 0, this);
                return;
            }
            // Ensin selvitetään sivujen määrä
            final int sivuja = (lukumaara - 1) / perSivu + 1;
            //
            lomakePaneli = new ImagePanel[sivuja];
            tulostusPaneli = new JPanel[sivuja];
            // Muodostetaan perusmäärättävät tiedot:
            final StringBuilder builder = new StringBuilder();

            // Language-specific report texts are looked up under keys with the language prefix and
            // "_" in front, while layout positions use the plain key.
            builder.append(Globals.getLanguageFilePrefix()).append("_");
            final String kieliliite = builder.toString();
            // The database is opened once for all pages and closed after the loop, before the
            // preview is shown.
            dbKoirat.open(true);
            for (int i = 0; i < sivuja; i++) {
                logger.debug("Sivu " + (i + 1));
                lomakePaneli[i] = new ImagePanel();
                tulostusPaneli[i] = new JPanel();
                // Each page gets its own image panel and print panel, initialised from the
                // "KoiraTu" layout.
                RepUtils.init(lomakePaneli[i], tulostusPaneli[i], rep.getProperty("KoiraTu"), false);
                String repName = "Tuloste";
                RepUtils.addItem(tulostusPaneli[i], rep.getProperty(kieliliite + repName), rep.getProperty(repName));
                String sivuP = "Sivu";
                // Builds the page counter, for example "<text> 2 / 3", from the localized "SivuT"
                // text.
                String sivuT = rep.getProperty(kieliliite + sivuP + "T") + " " + (i + 1) + " / " + sivuja;
                RepUtils.addItem(tulostusPaneli[i], sivuT, rep.getProperty(sivuP));
                // moveDown shifts each record's lines down by inkrementti per record on the page,
                // and restarts at 0 on each new page.
                int moveDown = 0;
                // Lisätään sivulle koirat:
                for (int j = i * perSivu; j < (i + 1) * perSivu; j++) {
                    // Listassa on tunniste ja kohteen nimi erotettuna puolipisteellä.
                    final String ositettu[] = koirat[j].split(" ; ");

                    final String koiraNumero = ositettu[0];
                    // Sitten haetaan koira:
                    final String koira[] = dbKoirat.haeYksi(koiraNumero);
                    // A key that no longer finds a record prints nothing, but moveDown still
                    // advances, so a blank slot is left on the page.
                    if (koira != null) {
                        // Ensimmäinen rivi: Tittelit, nimi, kutsumanimi, rekisterinnumero, syntymäpäivä
                        final String osiot[] = new String[5];
                        osiot[0] = DBUtils.getField(koira, "Tittelit");
                        osiot[1] = DBUtils.getField(koira, "Nimi");
                        osiot[2] = DBUtils.getField(koira, "Kutsumanimi");
                        // A call name is printed in double quotes, and an empty one adds nothing
                        // around it.
                        if (osiot[2].length() > 0) {
                            osiot[2] = "\"" + osiot[2] + "\"";
                        }
                        osiot[3] = DBUtils.getField(koira, "Rekisterinumero");
                        osiot[4] = DBUtils.getField(koira, "Syntym\u00e4aika");
                        RepUtils.addItemMD(tulostusPaneli[i], RepUtils.appendStrings(osiot, " "), rep.getProperty("Nimi"), moveDown);
                        // Seuraava rivi: Käytettävyys

                        RepUtils.addItemMD(tulostusPaneli[i], DBKoirat.getInstance().haeKaytettavyys(koira, rep.getProperty(kieliliite + "EiKayt")), rep.getProperty("KVyys"), moveDown);
                        // Kolmas rivi: rotu, rotukoodi, väri, kotipaikkakunta, JVA, MVA
                        final String osiot1[] = new String[6];
                        osiot1[0] = DBUtils.getField(koira, "Rotu");
                        // The breed code is printed in parentheses after the breed.
                        osiot1[1] = "(" + DBUtils.getField(koira, "Rotukoodi") + ")";
                        osiot1[2] = DBUtils.getField(koira, "V\u00e4ri");
                        osiot1[3] = DBUtils.getField(koira, "Kotipaikkakunta");
                        // JVA and MVA appear as those literal words only when their flags are
                        // true; otherwise the slot is empty.
                        if (DBUtils.getBooleanField(koira, "JVA")) {
                        	osiot1[4] = "JVA";
                        } else {
                        	osiot1[4] = "";
                        }
                        if (DBUtils.getBooleanField(koira, "MVA")) {
                        	osiot1[5] = "MVA";
                        } else {
                        	osiot1[5] = "";
                        }
                        RepUtils.addItemMD(tulostusPaneli[i], RepUtils.appendStrings(osiot1, " "), rep.getProperty("Rotu"), moveDown);
                        // Neljäs rivi: omistaja: nimi, osoite, postinumero, puhelin, kännykkä, sposti
                        final String key = "Omistaja";
                        final String osat[] = new String[10];
                        osat[0] = rep.getProperty(kieliliite + key); // tunniste
                        osat[1] = DBUtils.getField(koira, "Omistajan sukunimi"); // sukunimi
                        osat[2] = DBUtils.getField(koira, "Omistajan etunimi"); // etunimi
                        osat[3] = DBUtils.getField(koira, "Omistajan osoite"); // osoite
                        osat[4] = DBUtils.getField(koira, "Omistajan postinumero"); // posti-numero
                        osat[5] = DBUtils.getField(koira, "Omistajan postitoimipaikka"); // ps_toimipaikka
                        osat[7] = DBUtils.getField(koira, "Omistajan kotipuhelin"); // puhelinnumero
                        osat[8] = DBUtils.getField(koira, "Omistajan k\u00e4nnykk\u00e4"); // kännykkä
                        // Puhelinten otsikko vain, jos jompikumpi numero löytyy
                        if (osat[7].length() > 0 || osat[8].length() > 0) {
                            osat[6] = rep.getProperty(kieliliite + key + "P");
                            if (osat[7].length() > 0 && osat[8].length() > 0) {
                                osat[7] += ";";
                            }
                        } else {
                            osat[6] = "";
                        }
                        osat[9] = DBUtils.getField(koira, "Omistajan s\u00e4hk\u00f6posti"); // sposti

                        RepUtils.addItemMD(tulostusPaneli[i], RepUtils.appendStrings(osat, " "), rep.getProperty(key), moveDown);
                        // Viides rivi; vanhemmat
                        final String key1 = "Van";
                        final String osat1[] = new String[6];
                        // ohita isä ja emä, jos nimeä ei löydy.
                        osat1[2] = DBUtils.getField(koira, "Is\u00e4n nimi");
                        if (osat1[2].length() > 0) {
                            osat1[0] = rep.getProperty(kieliliite + key1 + "I");
                            osat1[1] = DBUtils.getField(koira, "Is\u00e4n tittelit");
                        } else {
                            osat1[0] = "";
                            osat1[1] = "";
                        }
                        osat1[5] = DBUtils.getField(koira, "Em\u00e4n nimi");
                        if (osat1[5].length() > 0) {
                            // A "." after the father's name separates it from the mother's part,
                            // added only when both names are printed.
                            if (osat1[2].length() > 0) {
                                osat1[2] += ".";
                            }
                            osat1[3] = rep.getProperty(kieliliite + key1 + "E");
                            osat1[4] = DBUtils.getField(koira, "Em\u00e4n tittelit");
                        } else {
                            osat1[3] = "";
                            osat1[4] = "";
                        }
                        RepUtils.addItemMD(tulostusPaneli[i], RepUtils.appendStrings(osat1, " "), rep.getProperty(key1), moveDown);
                    }
                    // The offset grows for every slot, whether or not the record was found.
                    moveDown += inkrementti;
                    // Stops at the last list entry, so a partial final page does not read past the
                    // array: for 45 records at 20 per page, page 3 stops after j = 44 instead of
                    // running to 59.
                    if (j == koirat.length - 1) {
                        break;
                    }
                }
                // Versionumero:
                
                RepUtils.addItem(tulostusPaneli[i], Globals.getProgramPID(), rep.getProperty("ver"));
            }
            dbKoirat.close(true);
            // The preview receives all pages at once, after the database has been closed.
            new PrintPreview(lomakePaneli);
        } finally {
            this.global.clearHourglass(parent);
        }
    }

    // Vie koirat.
    private void vieKoirat() {
    	// A local Properties named texts shadows the window's texts array, so the lookups below
    	// use the "tuovie" language file; a load failure is swallowed and leaves it empty.
    	Properties texts = new Properties();
    	try {
    		// Language file
    		PropertiesUtils.loadProperties(Globals.getNewLanguageFile("tuovie", 0),
    				texts, -1L);
    	} catch (Exception e) {

    	}
	
    	// The status box is created before the export starts and is handed to vieKoirat, so
    	// progress can be written to it while the export runs.
    	MessageBox status = new MessageBox(texts.getProperty("Koe_koir"), false, false, false, true, -1, parent, 500, 400, false, true);
    	
    	// Exports all records (both filter arguments null) and returns how many were written.
    	int count = DBKoirat.getInstance().vieKoirat(null, null, this, status, texts);
    	
    	String result = texts.getProperty("Vie_yht_koir");
    	// The "<1>" placeholder in the summary text is replaced with the count.
    	String msg = result.replaceAll("<1>", "" + count);
    	status.appendText(msg);
    	status.appendText(texts.getProperty("Valmis"));
    }
    
    // Tuo koirat
    private void tuoKoirat() {
    	// Loads the same "tuovie" file as export, into a local Properties that shadows the field
    	// texts.
    	Properties texts = new Properties();
    	try {
    		// Language file
    		PropertiesUtils.loadProperties(Globals.getNewLanguageFile("tuovie", 0),
    				texts, -1L);
    	} catch (Exception e) {

    	}
	
    	MessageBox status = new MessageBox(texts.getProperty("Tuo_koir"), false, false, false, true, -1, parent, 500, 400, false, true);
    	
    	// Returns three counts, which fill placeholders "<1>", "<2>" and "<3>" of the "Tuo_tulos"
    	// text in that order.
    	int[] retval = DBKoirat.getInstance().tuoKoirat(null, null, this, texts, status);
    	
    	String result = "\n" + texts.getProperty("Tuo_tulos");
    	String msg = result.replaceAll("<1>", "" + retval[0]);
    	msg = msg.replaceAll("<2>", "" + retval[1]);
    	msg = msg.replaceAll("<3>", "" + retval[2]);
    	status.appendText(msg);
    	// Yritetään muistaa, mikä koira oli valittuna:
    	final String valittuKoira = koiraHaku.getSelectedNumberString(AlfComboBox.NUMBER_AT_START);
    	// Haetaan koirien luettelo, asetetaan eka ehdokas
    	koirat = dbKoirat.haeKaikkiLuettelo();
    	// Asetetaan ne hakukentän ehdokkaiksi:
    	koiraHaku.addItems(koirat);
    	// Reselects by key and reloads the fields, so imported changes to the shown record appear
    	// on screen.
    	koiraHaku.setSelectionAtNumber(valittuKoira, AlfComboBox.NUMBER_AT_START);
    	// Asetetaan taulukoiden tiedot kenttiin:
    	haeHakukentanKoira();
    	
    	// "Valmis" is appended only after the list and fields have been refreshed.
    	status.appendText(texts.getProperty("Valmis"));
    }
}
