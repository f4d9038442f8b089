/*
 * Builds the scoring window for a test judged in three parts, haku, nouto and jäljestys. Each part
 * is a titled panel on tab3Panel with times, judge, score, quality marks and description, and a
 * read-only total and prize sit below them. haeKoekoiranTiedot copies named fields of the
 * inherited koiranKoe record into the widgets, and paivitaKoiranKoetiedotKentista writes them back
 * under the same names. Widget edits arrive as event numbers in ikkunaTapahtuma, which offers each
 * to WinKoe first, then sets a change flag and recomputes total and prize, checks quality marks or
 * reformats times. createOneDogPrint puts the stored fields on a printable form.
 */
package fi.fenretix.koesihteeri.gui;

import fi.fenretix.koesihteeri.Koesihteeri;
import fi.fenretix.koesihteeri.core.Globals;
import fi.fenretix.koesihteeri.db.DBTuomarit;
import fi.fenretix.koesihteeri.db.DBUtils;
import fi.fenretix.koesihteeri.db.DBVeri;
import fi.fenretix.koesihteeri.print.ImagePanel;
import fi.fenretix.koesihteeri.print.RepUtils;

import java.awt.Rectangle;
import java.util.Properties;

import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

/**
 * Koeikkuna, jossa arvostellaan haku, nouto ja jäljestys.
 * 
 */
public class WinVeri extends WinKoe {
	// GUIssa käytetyt tekstit (ks. resurssi: veri):
	private static final int SANA_IKKUNAOTSIKKO  = 0;
	/**
	 * Each SANA_ value is an index into veritexts, loaded from the text set named veri, so the
	 * entries of that set must keep this order. SANA_IKKUNAOTSIKKO, index 0, becomes the window
	 * title. SANA_JALJ_TAVAT, index 27, is the only text handed to the four-box tracking-method
	 * group.
	 */
	private static final int SANA_SUOR_NUM       = 1;
	private static final int SANA_OHJAAJA        = 2;
	private static final int SANA_HAKU           = 3; 
	private static final int SANA_ALKOI          = 4;
	private static final int SANA_PAATTYI        = 5;
	private static final int SANA_TUOMARI        = 6;
	private static final int SANA_PISTEET        = 7;
	private static final int SANA_VETEENMENO     = 8;
	private static final int SANA_OHJATTAVUUS    = 9;
	private static final int SANA_ETENEVYYS      =10;
	private static final int SANA_METS_INTO      =11;
	private static final int SANA_TOTTELEVAISUUS =12;
	private static final int SANA_SELOSTUS       =13;
	private static final int SANA_NOUTO          =14;
	private static final int SANA_LAUKAUKSENKESTO=15;
	private static final int SANA_ETSIMINEN      =16;
	private static final int SANA_TARTTUMINEN    =17;
	private static final int SANA_RIIST_KASITT   =18;
	private static final int SANA_KESKITTYMISKYKY=19;
	private static final int SANA_RIIST_LUOVUTUS =20;
	private static final int SANA_JALJESTAMINEN  =21;
	private static final int SANA_INTO           =22;
	private static final int SANA_JALJ_NOUTO     =23;
	private static final int SANA_RIIST_ILMAISU  =24;
	private static final int SANA_PIST_YHT       =25;
	private static final int SANA_PALKINTO       =26;
	private static final int SANA_JALJ_TAVAT     =27;
	
	// Tapahtumat:
    private static final int TAP_PISTEMUUTOS   = 55;
    /**
     * The TAP_ numbers are given as the last constructor argument of the score, quality and time
     * fields, and come back through ikkunaTapahtuma. Fields built with TAP_KOIRA_MUUTOS instead reach this class
     * only if the superclass does not handle that number.
     */
    private static final int TAP_LAATU         = 56;
    /**
     * TAP_AIKA is shared by all six time fields, a start and an end for each part, and its handler
     * reformats every one of them rather than only the edited one. ikkunaTapahtuma asks WinKoe
     * first, so if the superclass handled 55, 56 or 57 itself, the cases for them here would never
     * run.
     */
    private static final int TAP_AIKA          = 57;

	/** [] Ikkunassa näytettävät tekstit. */
	private String[] veritexts = null;
	
	// GUIssa käytetyt komponentit:
	// Koiran suoritus:
	/** AlfTextBox Ohjaajan nimi. */
	private AlfTextBox ohjaaja = null;
	/** AlfTextBox Vuoron numero. */
	private AlfTextBox vuoroNumero = null;
	// Haun arvostelu:
	/** AlfTextBox Haun alkuaika. */
	private AlfTextBox hakuAlkoi = null;
	/** AlfTextBox Haun päättymisaika. */
	private AlfTextBox hakuPaattyi = null;
	/** AlfComboBox Haun tuomarin nimi. */
	private AlfComboBox hakuTuomari = null;
	/** AlfTextBox Haun pisteet. */
	private AlfTextBox hakuPisteet = null;
	/** AlfTextBox Haun veteenmeno. */
	private AlfTextBox hakuVeteen = null;
	/** AlfTextBox Haun ohjattavuus. */
	private AlfTextBox hakuOhjatta = null;
	/** AlfTextBox Haun etenevyys. */
	private AlfTextBox hakuEtene = null;
	/** AlfTextBox Haun metsästysinto. */
	private AlfTextBox hakuMetsInto = null;
	/** AlfTextBox Haun tottelevaisuus. */
	private AlfTextBox hakuTottele = null;
	/** AlfMemoEdit Haun koeselitys. */
	private AlfMemoEdit hakuTeksti = null;
	// Noudon arvostelu:
	/** AlfTextBox Noudon alkuaika. */
	private AlfTextBox noutoAlkoi = null;
	/** AlfTextBox Noudon päättymisaika. */
	private AlfTextBox noutoPaattyi = null;
	/** AlfComboBox Noudon tuomarin nimi. */
	private AlfComboBox noutoTuomari = null;
	/** AlfTextBox Noudon pisteet. */
	private AlfTextBox noutoPisteet = null;
	/** AlfTextBox Noudon laukauksenkesto. */
	private AlfTextBox noutoLaukaus = null;
	/** AlfTextBox Noudon veteenmeno. */
	private AlfTextBox noutoVeteen = null;
	/** AlfTextBox Noudon etsiminen. */
	private AlfTextBox noutoEtsi = null;
	/** AlfTextBox Noudon ohjattavuus. */
	private AlfTextBox noutoOhjatt = null;
	/** AlfTextBox Noudon tarttuminen. */
	private AlfTextBox noutoTarttu = null;
	/** AlfTextBox Noudon riistan käsittely. */
	private AlfTextBox noutoRiiKas = null;
	/** AlfTextBox Noudon keskittymiskyky. */
	private AlfTextBox noutoKeskitt = null;
	/** AlfTextBox Noudon riistanluovutus. */
	private AlfTextBox noutoRiiLuov = null;
	/** AlfTextBox Noudon tottelevaisuus. */
	private AlfTextBox noutoTott = null;
	/** AlfMemoEdit Noudon koeselitys. */
	private AlfMemoEdit noutoTeksti = null;
	// Jäljestyksen arvostelu:
	/** AlfTextBox Jäljen alkuaika. */
	private AlfTextBox jalkiAlkoi = null;
	/** AlfTextBox Jäljen päättymisaika. */
	private AlfTextBox jalkiPaattyi = null;
	/** AlfComboBox Jäljen tuomarin nimi. */
	private AlfComboBox jalkiTuomari = null;
	/** AlfTextBox Jäljen pisteet. */
	private AlfTextBox jalkiPisteet = null;
	/** AlfTextBox Jäljen into. */
	private AlfTextBox jalkiInto = null;
	/** AlfTextBox Jäljen keskittymiskyky. */
	private AlfTextBox jalkiKeskitt = null;
	/** AlfTextBox Jäljen riistan käsittely. */
	private AlfTextBox jalkiRiiKas = null;
	/** AlfTextBox Jäljen nouto. */
	private AlfTextBox jalkiNouto = null;
	/** AlfTextBox Jäljen riistan ilmaisu. */
	private AlfTextBox jalkiRiiIlm = null;
	/** AlfTextBox Jäljen tottelevaisuus. */
	private AlfTextBox jalkiTottele = null;
	/** AlfCheckBoxGroup Jäljen tapa (kytketty, vapaana, maavainu ja ilmavainu). */
	private AlfCheckBoxGroup jalkiTapa = null;
	/** AlfMemoEdit Jäljen koeselitys. */
	private AlfMemoEdit jalkiTeksti = null;
	/** AlfTextBox Pisteiden yhteenlaskettu summa. */
	private AlfTextBox pisteetYht = null;
	/** AlfTextBox Koiran palkinto. */
	private AlfTextBox palkinto = null;

	private boolean kokonaisHyv = false;
	
	/**
	 * Luo koeikkunan.
	 */
	public WinVeri() {
		// WinKoe is constructed first, and setParent then gives it this object, the same object
		// that initComponents passes to every widget it builds.
		super();
		super.setParent(this);
		// The texts are loaded before initComponents because every label and panel title indexes
		// veritexts by a SANA_ constant. If loadTexts throws, the assignment does not happen and
		// veritexts keeps its null initial value.
		try {
			// Luetaan ikkunassa näytettävät tekstit:
			veritexts = GuiUtils.loadTexts(false, textFileModified, "veri", veritexts);

			// dbKoe must be set before any save, because paivitaKoiranKoetiedotKentista asks it
			// for getDBType to choose how the tracking-method boxes are written.
			dbKoe = DBVeri.getInstance().getDBKoe();
			koemuoto = KOE_VERI;
			// initComponents is called explicitly, and only after the texts and dbKoe are in
			// place.
			initComponents();
		} catch (Exception e) {
			// A failure is only printed and the constructor still returns. Any step after the one
			// that threw is skipped, so an early failure leaves the window without this class's
			// widgets.
			e.printStackTrace();
		} 
	}
	
	/**
	 * Builds the whole scoring tab in a fixed order: scaled sizes, the superclass widgets, the
	 * taller window, the tab and button positions, then the three part panels and the totals row,
	 * and last setStartup. Every label reads veritexts, so running this while veritexts is still
	 * null throws at the window title.
	 */
	@Override
	public void initComponents() {
		// Skaalatut mitat:
        final int w5  =     Globals.getScaledWidth (5);
        // Each name gives its axis and the unscaled design value, such as h15 for
        // getScaledHight(15) and w94 for getScaledWidth(94). Every rectangle below is built from
        // these names, so a new position needs a new scaled constant to follow the scaling.
        final int h5  =     Globals.getScaledHight(5);
        final int h15 =     Globals.getScaledHight(15);
        final int h20 =     Globals.getScaledHight(20);
        final int h22 =     Globals.getScaledHight(22);
        final int w20 =     Globals.getScaledWidth (20);
        final int w30 =     Globals.getScaledWidth (30);
        final int w40 =     Globals.getScaledWidth (40);
        final int h25 =     Globals.getScaledHight(25);
        final int h40 =     Globals.getScaledHight(40);
        final int h50 =     Globals.getScaledHight(50);
        final int h62 =     Globals.getScaledHight(62);
        final int h65 =     Globals.getScaledHight(65);
        final int h70 =     Globals.getScaledHight(70);
        final int h90 =     Globals.getScaledHight(90);
        final int h135= Globals.getScaledHight(135);
        final int h160= Globals.getScaledHight(160);
        final int h205= Globals.getScaledHight(205);
        final int h365= Globals.getScaledHight(365);
        final int h530= Globals.getScaledHight(530);
        final int h570= Globals.getScaledHight(570);
        final int h640= Globals.getScaledHight(640);
        final int h670= Globals.getScaledHight(670);
        final int w50  =    Globals.getScaledWidth (50);
        final int w55  =    Globals.getScaledWidth (55);
        final int w60  =    Globals.getScaledWidth (60);
        final int w62  =    Globals.getScaledWidth (62);
        final int w65  =    Globals.getScaledWidth (65);
        final int w74  =    Globals.getScaledWidth (74);
        final int w75  =    Globals.getScaledWidth (75);
        final int w80  =    Globals.getScaledWidth (80);
        final int w85  =    Globals.getScaledWidth (85);
        final int w90 =     Globals.getScaledWidth (90);
        final int w94 =     Globals.getScaledWidth (94);
        final int w100=     Globals.getScaledWidth (100);
        final int w104=     Globals.getScaledWidth (104);
        final int w110=     Globals.getScaledWidth (110);
        final int w114=     Globals.getScaledWidth (114);
        final int w129=     Globals.getScaledWidth (129);
        final int w140=     Globals.getScaledWidth (140);
        final int w156=     Globals.getScaledWidth (156);
        final int w165=     Globals.getScaledWidth (165);
        final int w175=     Globals.getScaledWidth(175);
        final int w200=     Globals.getScaledWidth(200);
        final int w208=     Globals.getScaledWidth(208);
        final int w220=     Globals.getScaledWidth(220);
        final int w228=     Globals.getScaledWidth(228);
        final int w233=     Globals.getScaledWidth(233);
        final int w235=     Globals.getScaledWidth(235);
        final int w253=     Globals.getScaledWidth(253);
        final int w275=     Globals.getScaledWidth(275);
        final int w305=     Globals.getScaledWidth(305);
        final int w307=		Globals.getScaledWidth(307);    
        final int w320=     Globals.getScaledWidth(320);
        final int w352= 	Globals.getScaledWidth(352);  
        final int w377= 	Globals.getScaledWidth(377);  
        final int w380= 	Globals.getScaledWidth(380);  
        final int w420=     Globals.getScaledWidth(420);
        final int w456= Globals.getScaledWidth(456);
        final int w458= Globals.getScaledWidth(458);
        final int w476= Globals.getScaledWidth(476);
        final int w481= Globals.getScaledWidth(481);
        final int w490= Globals.getScaledWidth(490);
        final int w501= Globals.getScaledWidth(501);
        final int w525= Globals.getScaledWidth(525);
        final int w585= Globals.getScaledWidth(585);
        final int w590= 	Globals.getScaledWidth(590);
        final int w600= 	Globals.getScaledWidth(600);
        final int w609= Globals.getScaledWidth(609);
        final int w625= Globals.getScaledWidth(625);
        final int w660=     Globals.getScaledWidth(660);
        final int w680=     Globals.getScaledWidth(680);
        final int w690=     Globals.getScaledWidth(690);
        final int w715=     Globals.getScaledWidth(715);
        final int w724=     Globals.getScaledWidth(724);
        final int w755=     Globals.getScaledWidth(755);
        final int w770=     Globals.getScaledWidth(770);

		// This runs before any inherited widget is touched here, because valilehdet, tab3Panel and
		// the buttons are resized, moved and filled only after it.
		super.initComponents();
		
		// Asetetaan ikkunan otsikko:
		asetaIkkunanOtsikko(veritexts[SANA_IKKUNAOTSIKKO]);
		
		// Alustetaan ikkunassa näytettävien elementtien asennot ja koot:
        // Välilehtien yläosassa olevat tiedot:
        final Rectangle posOtsikkoOhjaaja     = new Rectangle(w5,	   h50,w80 ,h22);
        // The handler's name and the turn number share one row at y 50, just above the first part
        // panel at y 70. Each label ends a few units before its field: the label at x 5, 80 wide,
        // ends at 85, and the name field starts at 90 and ends at 410.
        final Rectangle posOhjaaja     		  = new Rectangle(w90,  h50,w320,h22);
        final Rectangle posOtsikkoVuoroNum    = new Rectangle(w420,  h50,w100,h22);
        final Rectangle posVuoroNum 	      = new Rectangle(w525, h50,w30 ,h22);
        
        // Haun arvostelutiedot:
        final Rectangle posHakuPanel     	  = new Rectangle(w5 ,  h70 , w755,h135);
        // The three part panels are stacked without overlap. Haku starts at y 70 and is 135 high,
        // ending at 205, where nouto starts. Nouto is 160 high and ends at 365, where jäljestys
        // starts, and that panel ends at 525, just above the totals row at 530. These are unscaled
        // values, and a new height means moving every panel below it. Positions inside a panel are
        // relative to its corner, so all three panels reuse the same x values and the row heights
        // 15, 40, 65 and 90.
        final Rectangle posOtsikkoHakuAlkoi   = new Rectangle(w5 ,h15,w55,h22);
        final Rectangle posHakuAlkoi		  = new Rectangle(w65,h15,w40,h22);
        final Rectangle posOtsikkoHakuPaattyi = new Rectangle(w110,h15,w60,h22);
        final Rectangle posHakuPaattyi	 	  = new Rectangle(w175,h15,w40,h22);
        final Rectangle posOtsikkoHakuTuomari = new Rectangle(w220,h15,w50,h22);
        final Rectangle posHakuTuomari 		  = new Rectangle(w275,h15,w380,h22);
        final Rectangle posOtsikkoHakuPisteet = new Rectangle(w660,h15,w50,h22);
        final Rectangle posHakuPisteet		  = new Rectangle(w715,h15,w30,h22);
        
        // Each quality mark follows a 94-wide label after a 5-unit gap, and the next label starts
        // 5 units after the 20-wide field. The label at 5 ends at 99, the field runs from 104 to
        // 124, and the next label starts at 129, giving a step of 124 per pair.
        final Rectangle posOtsikkoHakuVeteen  = new Rectangle(w5,h40,w94,h22);
        final Rectangle posHakuVeteen 		  = new Rectangle(w104,h40,w20,h22);
        final Rectangle posOtsikkoHakuOhj     = new Rectangle(w129,h40,w94,h22);
        final Rectangle posHakuOhj      	  = new Rectangle(w228,h40,w20,h22);
        final Rectangle posOtsikkoHakuEtene   = new Rectangle(w253,h40,w94,h22);
        final Rectangle posHakuEtene		  = new Rectangle(w352,h40,w20,h22);
        final Rectangle posOtsikkoHakuMetsInto= new Rectangle(w377,h40,w94,h22);
        final Rectangle posHakuMetsInto		  = new Rectangle(w476,h40,w20,h22);
        final Rectangle posOtsikkoHakuTott    = new Rectangle(w501,h40,w94,h22);
        final Rectangle posHakuTott		  	  = new Rectangle(w600,h40,w20,h22);
        
        // The description box starts at x 85, is 660 wide and ends at 745, inside the 755-wide
        // panel. It is 62 high, so from y 65 it reaches 127, within the haku panel height of 135.
        final Rectangle posOtsikkoHakuTeksti  = new Rectangle(w5,h65,w75,h22);
        final Rectangle posHakuTeksti	   	  = new Rectangle(w85,h65,w660,h62);
        
        // Noudon arvostelutiedot:
        final Rectangle posNoutoPanel         = new Rectangle(w5, h205, w755, h160);
        final Rectangle posOtsikkoNoutoAlkoi = new Rectangle(w5 ,h15,w55,h22);
        final Rectangle posNoutoAlkoi		  = new Rectangle(w65,h15,w40,h22);
        final Rectangle posOtsikkoNoutoPaattyi= new Rectangle(w110,h15,w60,h22);
        final Rectangle posNoutoPaattyi	 	  = new Rectangle(w175,h15,w40,h22);
        final Rectangle posOtsikkoNoutoTuomari= new Rectangle(w220,h15,w50,h22);
        final Rectangle posNoutoTuomari 	  = new Rectangle(w275,h15,w380,h22);
        final Rectangle posOtsikkoNoutoPisteet= new Rectangle(w660,h15,w50,h22);
        final Rectangle posNoutoPisteet		  = new Rectangle(w715,h15,w30,h22);
        
        // Six label and field pairs fill the second nouto row. The last two labels are 80 and 110
        // wide, so the riistan käsittely field at 724 ends at 744, still inside the 755-wide
        // panel.
        final Rectangle posOtsikkoNoutoLaukaus = new Rectangle(w5,h40,w94,h22);
        final Rectangle posNoutoLaukaus		  = new Rectangle(w104,h40,w20,h22);
        final Rectangle posOtsikkoNoutoVeteen = new Rectangle(w129,h40,w94,h22);
        final Rectangle posNoutoVeteen 		  = new Rectangle(w228,h40,w20,h22);
        final Rectangle posOtsikkoNoutoEtsi   = new Rectangle(w253,h40,w94,h22);
        final Rectangle posNoutoEtsi 		  = new Rectangle(w352,h40,w20,h22);
        final Rectangle posOtsikkoNoutoOhjatt  = new Rectangle(w377,h40,w94,h22);
        final Rectangle posNoutoOhjatt      	  = new Rectangle(w476,h40,w20,h22);
        final Rectangle posOtsikkoNoutoTarttu  = new Rectangle(w501,h40,w80,h22);
        final Rectangle posNoutoTarttu 		  = new Rectangle(w585,h40,w20,h22);
        final Rectangle posOtsikkoNoutoRiiKas  = new Rectangle(w609,h40,w110,h22);
        final Rectangle posNoutoRiiKas 		  = new Rectangle(w724,h40,w20,h22);
        
        // The last three nouto marks need a third row at y 65. This pushes the nouto description
        // down to y 90 and makes the nouto panel 160 high instead of 135.
        final Rectangle posOtsikkoNoutoKeskitt  = new Rectangle(w5,h65,w94,h22);
        final Rectangle posNoutoKeskitt      	  = new Rectangle(w104,h65,w20,h22);
        final Rectangle posOtsikkoNoutoRiiLuov  = new Rectangle(w129,h65,w94,h22);
        final Rectangle posNoutoRiiLuov		  = new Rectangle(w228,h65,w20,h22);
        final Rectangle posOtsikkoNoutoTott     = new Rectangle(w253,h65,w94,h22);
        final Rectangle posNoutoTott      	  = new Rectangle(w352,h65,w20,h22);
        
        // From y 90 the 62-high box ends at 152, which fits the 160-high nouto panel.
        final Rectangle posOtsikkoNoutoTeksti   = new Rectangle(w5,h90,w75,h22);
        final Rectangle posNoutoTeksti	   	 	= new Rectangle(w85,h90,w660,h62);
        
        // Jäljen arvostelutiedot:
        final Rectangle posJalkiPanel           = new Rectangle(w5, h365, w755, h160);
        // The jäljestys top row matches the other panels. Its panel is 160 high like nouto because
        // its description also starts at y 90.
        final Rectangle posOtsikkoJalkiAlkoi = new Rectangle(w5 ,h15,w55,h22);
        final Rectangle posJalkiAlkoi		  = new Rectangle(w65,h15,w40,h22);
        final Rectangle posOtsikkoJalkiPaattyi= new Rectangle(w110,h15,w60,h22);
        final Rectangle posJalkiPaattyi	 	  = new Rectangle(w175,h15,w40,h22);
        final Rectangle posOtsikkoJalkiTuomari= new Rectangle(w220,h15,w50,h22);
        final Rectangle posJalkiTuomari 	  	= new Rectangle(w275,h15,w380,h22);
        final Rectangle posOtsikkoJalkiPisteet= new Rectangle(w660,h15,w50,h22);
        final Rectangle posJalkiPisteet		  = new Rectangle(w715,h15,w30,h22);
        
        // The jäljestys marks start at y 65 because the checkbox group takes the space from y 20,
        // its rows being 22 high. From x 5 the pairs run with varying label widths, and the last
        // field, at 724, ends at 744.
        final Rectangle posOtsikkoJalkiInto = new Rectangle(w5,h65,w75,h22);
        final Rectangle posJalkiInto		  = new Rectangle(w85,h65,w20,h22);
        final Rectangle posOtsikkoJalkiKeskitt = new Rectangle(w110,h65,w94,h22);
        final Rectangle posJalkiKeskitt		  = new Rectangle(w208,h65,w20,h22);
        final Rectangle posOtsikkoJalkiRiiKas = new Rectangle(w233,h65,w114,h22);
        final Rectangle posJalkiRiiKas 		  = new Rectangle(w352,h65,w20,h22);
        final Rectangle posOtsikkoJalkiNouto  = new Rectangle(w377,h65,w74,h22);
        final Rectangle posJalkiNouto 		  = new Rectangle(w456,h65,w20,h22);
        final Rectangle posOtsikkoJalkiRiiIlm = new Rectangle(w481,h65,w114,h22);
        final Rectangle posJalkiRiiIlm 		  = new Rectangle(w600,h65,w20,h22);        
        final Rectangle posOtsikkoJalkiTottele= new Rectangle(w625,h65,w94,h22);
        final Rectangle posJalkiTottele		  = new Rectangle(w724,h65,w20,h22);
        
        final Rectangle posOtsikkoJalkiTeksti  = new Rectangle(w5,h90,w75,h22);
        final Rectangle posJalkiTeksti	   	  = new Rectangle(w85,h90,w660,h62);
        
        // Jäljen tapa:
        final int jaljTapaX = w40;
        final int jaljTapaY = h20;
        final int jaljTapaW = w80;
        final int jaljTapaH = h22;

        // Pistemäärien yhteenlaskutiedot:
        final Rectangle posOtsikkoPistYht     = new Rectangle(w20, h530,w140,h22);
        // The totals row lies directly on tab3Panel at y 530. The total label runs from 20 to 160
        // with its field from 165 to 195, and the prize label runs from 200 to 300 with its field
        // from 305 to 335.
        final Rectangle posPistYht 		      = new Rectangle(w165,h530,w30,h22);
        
        final Rectangle posOtsikkoPalkinto     = new Rectangle(w200, h530,w100,h22);
        final Rectangle posPalkinto 		      = new Rectangle(w305,h530,w30,h22);
        
        // Kasvatetaan ikkunan korkeutta:
        final int posX = getX();
        // The window keeps its position and width and grows by a scaled 160 over the height it has
        // after super.initComponents. Each run of this method adds that amount again.
        final int posY = getY();
        final int width = getWidth();
        final int hight = getHeight();
        final java.awt.Rectangle newBounds = new java.awt.Rectangle(posX,posY,width, hight + h160);
        setBounds(newBounds);
        
        // Välilehdet:
        final Rectangle posValilehdet = new Rectangle(w5, h25, w770, h640);
        // The tab pane gets a 770 by 640 area from (5, 25), and tab3Panel fills a tab of the same
        // size from its own origin. The widgets inside reach x 760 and y 552, at the bottom of the
        // totals row, so both sizes must stay above those values.
        final Rectangle posValilehti = new Rectangle(0,0, w770, h640);
        valilehdet.setNewPosition(posValilehdet);
        tab3Panel.setBounds(posValilehti);
        
        // Painikkeiden sijainti:
        uusiPainike.setLocation(w380, h670);
        // The four test-level buttons form a row at y 670, below the tab area that ends at 25 +
        // 640 = 665. The five dog-level buttons share y 570 and are spaced 151 units apart, from 5
        // to 609.
        palautaPainike.setLocation(w490, h670);
        tallennaKoe.setLocation(w590, h670);
        poistuPainike.setLocation(w690, h670);
        edellinenKoira.setLocation(w5, h570);
        palautaKoira.setLocation(w156, h570);           
        tallennaKoira.setLocation(w307, h570);
        seuraavaKoira.setLocation(w458, h570);
        tulostaKoira.setLocation(w609, h570);

 		// Vuoron numero:
 		vuoroNumero = new AlfTextBox(veritexts[SANA_SUOR_NUM], posOtsikkoVuoroNum, posVuoroNum, tab3Panel, this, true, 3, TAP_KOIRA_MUUTOS, TAP_KOIRA_MUUTOS);
		// vuoroNumero above and ohjaaja below sit directly on tab3Panel and give TAP_KOIRA_MUUTOS
		// in both event slots. The part widgets instead give TAP_EI_MIKAAN in the first slot and
		// one of this class's TAP_ values in the second.
		vuoroNumero.setFieldHAlignment(SwingConstants.CENTER);
 		// Ohjaajan nimi:
 		ohjaaja = new AlfTextBox(veritexts[SANA_OHJAAJA], posOtsikkoOhjaaja, posOhjaaja, tab3Panel, this, false, 50, TAP_KOIRA_MUUTOS, TAP_KOIRA_MUUTOS);
		
 		// Kehys haun arvostelutiedoille:
 		JPanel hakuPaneli = GuiUtils.addBorderPanel(posHakuPanel, GuiUtils.createEtchedTitledBorder(veritexts[SANA_HAKU]), null, tab3Panel);  
 		// Haun alkuaika:
 		hakuAlkoi = new AlfTextBox(veritexts[SANA_ALKOI], posOtsikkoHakuAlkoi, posHakuAlkoi, hakuPaneli, this, false, 10, TAP_EI_MIKAAN, TAP_AIKA);
 		// hakuPaneli, returned by addBorderPanel, is the parent of this and every other haku
 		// widget, which is why their rectangles are relative to the panel. Both haku time fields
 		// report TAP_AIKA.
 		hakuAlkoi.setLabelHAlignment(AlfTextBox.LABEL_ALIGN_RIGHT);
 		hakuAlkoi.setFieldHAlignment(SwingConstants.CENTER);
 		// Haun päättymisaika:
 		hakuPaattyi = new AlfTextBox(veritexts[SANA_PAATTYI], posOtsikkoHakuPaattyi, posHakuPaattyi, hakuPaneli, this, false, 10, TAP_EI_MIKAAN, TAP_AIKA);
 		hakuPaattyi.setLabelHAlignment(AlfTextBox.LABEL_ALIGN_RIGHT);
 		hakuPaattyi.setFieldHAlignment(SwingConstants.CENTER);
 		// Haun tuomarin nimi:
 		hakuTuomari = new AlfComboBox(veritexts[SANA_TUOMARI], posOtsikkoHakuTuomari, posHakuTuomari, hakuPaneli, this, TAP_KOIRA_MUUTOS);
 		// The judge list stays empty here. haeKoekoiranTiedot fills it with the test's judges and
 		// an empty entry each time a dog is shown.
 		hakuTuomari.setLabelHAlignment(SwingConstants.RIGHT);
 		// Haun pisteet: 
 		hakuPisteet = new AlfTextBox(veritexts[SANA_PISTEET], posOtsikkoHakuPisteet, posHakuPisteet, hakuPaneli, this, true, 2, TAP_EI_MIKAAN, TAP_PISTEMUUTOS);
 		// The score field reports TAP_PISTEMUUTOS, so every change recomputes the total and prize
 		// through laskeKononaisArvostelu.
 		hakuPisteet.setLabelHAlignment(AlfTextBox.LABEL_ALIGN_RIGHT);
 		hakuPisteet.setFieldHAlignment(SwingConstants.CENTER);
 		// Veteenmeno:
 		hakuVeteen = new AlfTextBox(veritexts[SANA_VETEENMENO], posOtsikkoHakuVeteen, posHakuVeteen, hakuPaneli, this, true, 1, TAP_EI_MIKAAN, TAP_LAATU);
 		// The five haku marks report TAP_LAATU, and a change to any one of them makes
 		// tarkistaLaatu check all twenty marks in the window.
 		hakuVeteen.setLabelHAlignment(AlfTextBox.LABEL_ALIGN_RIGHT);
 		hakuVeteen.setFieldHAlignment(SwingConstants.CENTER);
 		// Ohjattavuus:
 		hakuOhjatta = new AlfTextBox(veritexts[SANA_OHJATTAVUUS], posOtsikkoHakuOhj, posHakuOhj, hakuPaneli, this, true, 3, TAP_EI_MIKAAN, TAP_LAATU);
 		hakuOhjatta.setLabelHAlignment(AlfTextBox.LABEL_ALIGN_RIGHT);
 		hakuOhjatta.setFieldHAlignment(SwingConstants.CENTER);
 		// Etenevyys:
 		hakuEtene = new AlfTextBox(veritexts[SANA_ETENEVYYS], posOtsikkoHakuEtene, posHakuEtene, hakuPaneli, this, true, 3, TAP_EI_MIKAAN, TAP_LAATU);
 		hakuEtene.setLabelHAlignment(AlfTextBox.LABEL_ALIGN_RIGHT);
 		hakuEtene.setFieldHAlignment(SwingConstants.CENTER);
 		// Metsästysinto:
 		hakuMetsInto = new AlfTextBox(veritexts[SANA_METS_INTO], posOtsikkoHakuMetsInto, posHakuMetsInto, hakuPaneli, this, true, 3, TAP_EI_MIKAAN, TAP_LAATU);
 		hakuMetsInto.setLabelHAlignment(AlfTextBox.LABEL_ALIGN_RIGHT);
 		hakuMetsInto.setFieldHAlignment(SwingConstants.CENTER);
 		// Tottelevaisuus:
 		hakuTottele = new AlfTextBox(veritexts[SANA_TOTTELEVAISUUS], posOtsikkoHakuTott, posHakuTott, hakuPaneli, this, true, 3, TAP_EI_MIKAAN, TAP_LAATU);
 		hakuTottele.setLabelHAlignment(AlfTextBox.LABEL_ALIGN_RIGHT);
 		hakuTottele.setFieldHAlignment(SwingConstants.CENTER);
 		// Koeselitys:
 		hakuTeksti = new AlfMemoEdit(veritexts[SANA_SELOSTUS], posOtsikkoHakuTeksti, posHakuTeksti, hakuPaneli, this, TAP_KOIRA_MUUTOS);
 		// The description reports only TAP_KOIRA_MUUTOS, so WinKoe handles it, or it falls to the
 		// default case in ikkunaTapahtuma.
 		hakuTeksti.setLabelHAlignment(AlfMemoEdit.LABEL_ALIGN_RIGHT);

 		// Kehys noudon arvostelutiedoille:
 		JPanel noutoPaneli = GuiUtils.addBorderPanel(posNoutoPanel, GuiUtils.createEtchedTitledBorder(veritexts[SANA_NOUTO]), null, tab3Panel);  
 		// Noudon alkuaika:
 		noutoAlkoi = new AlfTextBox(veritexts[SANA_ALKOI], posOtsikkoNoutoAlkoi, posNoutoAlkoi, noutoPaneli, this, false, 10, TAP_EI_MIKAAN, TAP_AIKA);
 		// The nouto panel repeats the haku rectangles and events for its times, judge, score and
 		// description. Only its nine quality marks and their third row are laid out differently.
 		noutoAlkoi.setLabelHAlignment(AlfTextBox.LABEL_ALIGN_RIGHT);
 		noutoAlkoi.setFieldHAlignment(SwingConstants.CENTER);
 		// Noudon päättymisaika:
 		noutoPaattyi = new AlfTextBox(veritexts[SANA_PAATTYI], posOtsikkoNoutoPaattyi, posNoutoPaattyi, noutoPaneli, this, false, 10, TAP_EI_MIKAAN, TAP_AIKA);
 		noutoPaattyi.setLabelHAlignment(AlfTextBox.LABEL_ALIGN_RIGHT);
 		noutoPaattyi.setFieldHAlignment(SwingConstants.CENTER);
 		// Noudon tuomarin nimi:
 		noutoTuomari = new AlfComboBox(veritexts[SANA_TUOMARI], posOtsikkoNoutoTuomari, posNoutoTuomari, noutoPaneli, this, TAP_KOIRA_MUUTOS);
 		// Like the haku judge list, this one is filled only when a dog is loaded.
 		noutoTuomari.setLabelHAlignment(SwingConstants.RIGHT);
 		// Noudon pisteet: 
 		noutoPisteet = new AlfTextBox(veritexts[SANA_PISTEET], posOtsikkoNoutoPisteet, posNoutoPisteet, noutoPaneli, this, true, 3, TAP_EI_MIKAAN, TAP_PISTEMUUTOS);
 		// A nouto score change also raises TAP_PISTEMUUTOS. laskeKononaisArvostelu rereads all
 		// three scores, not just the changed one.
 		noutoPisteet.setLabelHAlignment(AlfTextBox.LABEL_ALIGN_RIGHT);
 		noutoPisteet.setFieldHAlignment(SwingConstants.CENTER);
 		// Noudon laukauksenkesto:
 		noutoLaukaus = new AlfTextBox(veritexts[SANA_LAUKAUKSENKESTO], posOtsikkoNoutoLaukaus, posNoutoLaukaus, noutoPaneli, this, true, 3, TAP_EI_MIKAAN, TAP_LAATU);
 		// All nine nouto marks report TAP_LAATU, and tarkistaLaatu checks them against the same
 		// range 0 to 3 as the haku marks.
 		noutoLaukaus.setLabelHAlignment(AlfTextBox.LABEL_ALIGN_RIGHT);
 		noutoLaukaus.setFieldHAlignment(SwingConstants.CENTER);
	    // Noudon veteenmeno:
 		noutoVeteen = new AlfTextBox(veritexts[SANA_VETEENMENO], posOtsikkoNoutoVeteen, posNoutoVeteen, noutoPaneli, this, true, 3, TAP_EI_MIKAAN, TAP_LAATU);
 		noutoVeteen.setLabelHAlignment(AlfTextBox.LABEL_ALIGN_RIGHT);
 		noutoVeteen.setFieldHAlignment(SwingConstants.CENTER);
	    // Noudon etsiminen:
 		noutoEtsi = new AlfTextBox(veritexts[SANA_ETSIMINEN], posOtsikkoNoutoEtsi, posNoutoEtsi, noutoPaneli, this, true, 3, TAP_EI_MIKAAN, TAP_LAATU);
 		noutoEtsi.setLabelHAlignment(AlfTextBox.LABEL_ALIGN_RIGHT);
 		noutoEtsi.setFieldHAlignment(SwingConstants.CENTER);
	    // Noudon ohjattavuus:
 		noutoOhjatt = new AlfTextBox(veritexts[SANA_OHJATTAVUUS], posOtsikkoNoutoOhjatt, posNoutoOhjatt, noutoPaneli, this, true, 3, TAP_EI_MIKAAN, TAP_LAATU);
 		noutoOhjatt.setLabelHAlignment(AlfTextBox.LABEL_ALIGN_RIGHT);
 		noutoOhjatt.setFieldHAlignment(SwingConstants.CENTER);
	    // Noudon tarttuminen:
 		noutoTarttu = new AlfTextBox(veritexts[SANA_TARTTUMINEN], posOtsikkoNoutoTarttu, posNoutoTarttu, noutoPaneli, this, true, 3, TAP_EI_MIKAAN, TAP_LAATU);
 		noutoTarttu.setLabelHAlignment(AlfTextBox.LABEL_ALIGN_RIGHT);
 		noutoTarttu.setFieldHAlignment(SwingConstants.CENTER);
	    // Noudon riistan käsittely:
 		noutoRiiKas = new AlfTextBox(veritexts[SANA_RIIST_KASITT], posOtsikkoNoutoRiiKas, posNoutoRiiKas, noutoPaneli, this, true, 3, TAP_EI_MIKAAN, TAP_LAATU);
 		noutoRiiKas.setLabelHAlignment(AlfTextBox.LABEL_ALIGN_RIGHT);
 		noutoRiiKas.setFieldHAlignment(SwingConstants.CENTER);
	    // Noudon keskittymiskyky:
 		noutoKeskitt = new AlfTextBox(veritexts[SANA_KESKITTYMISKYKY], posOtsikkoNoutoKeskitt, posNoutoKeskitt, noutoPaneli, this, true, 3, TAP_EI_MIKAAN, TAP_LAATU);
 		noutoKeskitt.setLabelHAlignment(AlfTextBox.LABEL_ALIGN_RIGHT);
 		noutoKeskitt.setFieldHAlignment(SwingConstants.CENTER);
	    // Noudon riistanluovutus:
 		noutoRiiLuov = new AlfTextBox(veritexts[SANA_RIIST_LUOVUTUS], posOtsikkoNoutoRiiLuov, posNoutoRiiLuov, noutoPaneli, this, true, 3, TAP_EI_MIKAAN, TAP_LAATU);
 		noutoRiiLuov.setLabelHAlignment(AlfTextBox.LABEL_ALIGN_RIGHT);
 		noutoRiiLuov.setFieldHAlignment(SwingConstants.CENTER);
	    // Noudon tottelevaisuus:
 		noutoTott = new AlfTextBox(veritexts[SANA_TOTTELEVAISUUS], posOtsikkoNoutoTott, posNoutoTott, noutoPaneli, this, true, 3, TAP_EI_MIKAAN, TAP_LAATU);
 		noutoTott.setLabelHAlignment(AlfTextBox.LABEL_ALIGN_RIGHT);
 		noutoTott.setFieldHAlignment(SwingConstants.CENTER);
 		// Koeselitys:
 		noutoTeksti = new AlfMemoEdit(veritexts[SANA_SELOSTUS], posOtsikkoNoutoTeksti, posNoutoTeksti, noutoPaneli, this, TAP_KOIRA_MUUTOS);
 		noutoTeksti.setLabelHAlignment(AlfMemoEdit.LABEL_ALIGN_RIGHT);

 		// Kehys jäljen arvostelutiedoille:
 		JPanel jalkiPaneli = GuiUtils.addBorderPanel(posJalkiPanel, GuiUtils.createEtchedTitledBorder(veritexts[SANA_JALJESTAMINEN]), null, tab3Panel);  
 		// Jäljen alkuaika:
 		jalkiAlkoi = new AlfTextBox(veritexts[SANA_ALKOI], posOtsikkoJalkiAlkoi, posJalkiAlkoi, jalkiPaneli, this, false, 10, TAP_EI_MIKAAN, TAP_AIKA);
 		// The jäljestys panel repeats the haku layout for its times, judge and score. The checkbox
 		// group and the quality row at y 65 differ.
 		jalkiAlkoi.setLabelHAlignment(AlfTextBox.LABEL_ALIGN_RIGHT);
 		jalkiAlkoi.setFieldHAlignment(SwingConstants.CENTER);
 		// Jäljen päättymisaika:
 		jalkiPaattyi = new AlfTextBox(veritexts[SANA_PAATTYI], posOtsikkoJalkiPaattyi, posJalkiPaattyi, jalkiPaneli, this, false, 10, TAP_EI_MIKAAN, TAP_AIKA);
 		jalkiPaattyi.setLabelHAlignment(AlfTextBox.LABEL_ALIGN_RIGHT);
 		jalkiPaattyi.setFieldHAlignment(SwingConstants.CENTER);
 		// Jäljen tuomarin nimi:
 		jalkiTuomari = new AlfComboBox(veritexts[SANA_TUOMARI], posOtsikkoJalkiTuomari, posJalkiTuomari, jalkiPaneli, this, TAP_KOIRA_MUUTOS);
 		jalkiTuomari.setLabelHAlignment(SwingConstants.RIGHT);
 		// Jäljen pisteet: 
 		jalkiPisteet = new AlfTextBox(veritexts[SANA_PISTEET], posOtsikkoJalkiPisteet, posJalkiPisteet, jalkiPaneli, this, true, 3, TAP_EI_MIKAAN, TAP_PISTEMUUTOS);
 		// Together with the haku and nouto scores, this is one of the three fields that
 		// laskeKononaisArvostelu adds up.
 		jalkiPisteet.setLabelHAlignment(AlfTextBox.LABEL_ALIGN_RIGHT);
 		jalkiPisteet.setFieldHAlignment(SwingConstants.CENTER);
 		// Jäljen tapa (kytketty, vapaana, maavainu ja ilmavainu):
 		jalkiTapa = new AlfCheckBoxGroup(null, jaljTapaX, jaljTapaY, veritexts[SANA_JALJ_TAVAT], false, 4, jaljTapaW, jaljTapaH, jalkiPaneli, this, TAP_KOIRA_MUUTOS);	   
 		// Jäljen into:
 		jalkiInto = new AlfTextBox(veritexts[SANA_INTO], posOtsikkoJalkiInto, posJalkiInto, jalkiPaneli, this, true, 3, TAP_EI_MIKAAN, TAP_LAATU);
 		// The checkbox group above reports TAP_KOIRA_MUUTOS, so ticking a tracking method never
 		// runs tarkistaLaatu or laskeKononaisArvostelu.
 		jalkiInto.setLabelHAlignment(AlfTextBox.LABEL_ALIGN_RIGHT);
 		jalkiInto.setFieldHAlignment(SwingConstants.CENTER);
 		// Jäljen keskittymiskyky:
 		jalkiKeskitt = new AlfTextBox(veritexts[SANA_KESKITTYMISKYKY], posOtsikkoJalkiKeskitt, posJalkiKeskitt, jalkiPaneli, this, true, 3, TAP_EI_MIKAAN, TAP_LAATU);
 		jalkiKeskitt.setLabelHAlignment(AlfTextBox.LABEL_ALIGN_RIGHT);
 		jalkiKeskitt.setFieldHAlignment(SwingConstants.CENTER);
 		// Jäljen riistan käsittely:
 		jalkiRiiKas = new AlfTextBox(veritexts[SANA_RIIST_KASITT], posOtsikkoJalkiRiiKas, posJalkiRiiKas, jalkiPaneli, this, true, 3, TAP_EI_MIKAAN, TAP_LAATU);
 		jalkiRiiKas.setLabelHAlignment(AlfTextBox.LABEL_ALIGN_RIGHT);
 		jalkiRiiKas.setFieldHAlignment(SwingConstants.CENTER);
        // Jäljen nouto:
 		jalkiNouto = new AlfTextBox(veritexts[SANA_JALJ_NOUTO], posOtsikkoJalkiNouto, posJalkiNouto, jalkiPaneli, this, true, 3, TAP_EI_MIKAAN, TAP_LAATU);
 		jalkiNouto.setLabelHAlignment(AlfTextBox.LABEL_ALIGN_RIGHT);
 		jalkiNouto.setFieldHAlignment(SwingConstants.CENTER);
		// Jäljen riistan ilmaisu:
 		jalkiRiiIlm = new AlfTextBox(veritexts[SANA_RIIST_ILMAISU], posOtsikkoJalkiRiiIlm, posJalkiRiiIlm, jalkiPaneli, this, true, 3, TAP_EI_MIKAAN, TAP_LAATU);
 		jalkiRiiIlm.setLabelHAlignment(AlfTextBox.LABEL_ALIGN_RIGHT);
 		jalkiRiiIlm.setFieldHAlignment(SwingConstants.CENTER);
	    // Jäljen tottelevaisuus:
 		jalkiTottele = new AlfTextBox(veritexts[SANA_TOTTELEVAISUUS], posOtsikkoJalkiTottele, posJalkiTottele, jalkiPaneli, this, true, 3, TAP_EI_MIKAAN, TAP_LAATU);
 		jalkiTottele.setLabelHAlignment(AlfTextBox.LABEL_ALIGN_RIGHT);
 		jalkiTottele.setFieldHAlignment(SwingConstants.CENTER);
 		// Koeselitys:
		jalkiTeksti = new AlfMemoEdit(veritexts[SANA_SELOSTUS], posOtsikkoJalkiTeksti, posJalkiTeksti, jalkiPaneli, this, TAP_KOIRA_MUUTOS);
		// The third description, like the other two, reports only TAP_KOIRA_MUUTOS.
		jalkiTeksti.setLabelHAlignment(AlfMemoEdit.LABEL_ALIGN_RIGHT);
 		
	    // Pisteiden määrän yhteenlaskutulos:
 		pisteetYht = new AlfTextBox(veritexts[SANA_PIST_YHT], posOtsikkoPistYht, posPistYht, tab3Panel, this, true, 3, TAP_KOIRA_MUUTOS, TAP_KOIRA_MUUTOS);
 		// The total sits on tab3Panel rather than in a part panel and gives TAP_KOIRA_MUUTOS in
 		// both slots like the top-row fields.
 		pisteetYht.setLabelHAlignment(AlfTextBox.LABEL_ALIGN_RIGHT);
 		pisteetYht.setFieldHAlignment(SwingConstants.CENTER);
        // Neither the total nor the prize can be typed into or focused. Their text comes only from
        // laskeKononaisArvostelu or from the record loaded in haeKoekoiranTiedot.
        pisteetYht.setEditable(false);
        pisteetYht.setFocusable(false);
        // Koiran palkinto:
 		palkinto = new AlfTextBox(veritexts[SANA_PALKINTO], posOtsikkoPalkinto, posPalkinto, tab3Panel, this, false, 3, TAP_KOIRA_MUUTOS, TAP_KOIRA_MUUTOS);
 		// The prize field is built with false where the total uses true. Like the total, it is
 		// shown and saved but not typed by the user.
 		palkinto.setLabelHAlignment(AlfTextBox.LABEL_ALIGN_RIGHT);
 		palkinto.setFieldHAlignment(SwingConstants.CENTER);
        palkinto.setEditable(false);
        palkinto.setFocusable(false);
 		
		// Asetetaan ikkunan alkutila:
		setStartup(null, null);		
	}
	
    /**
     * Käynnistää koeikkunan itsenäisesti.
     */
    public static void main(String[] args) {
    	// When started alone, the window first takes the platform look and feel and lets
    	// Koesihteeri.getStartup process the arguments.
    	try {
    		UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
    		Koesihteeri.getStartup(args);
    	} catch (Exception e) {
    		// A failure in either step is only printed, and the window is still created.
    		e.printStackTrace();
    	}
    	
   		// The instance is not kept here, since the constructor builds the window by itself.
   		new WinVeri();
    }

	// ***************************************
	// *** Ikkuna- ja komponenttitapahtumat ***
	// ***************************************

    /**
     * Laskee haku-, nouto- ja jäljestyspisteet yhteen ja päivittää yhteenlaskusumman koostekomponenttiin, kuten myös palkinnon.
     */
	private void laskeKononaisArvostelu() {
		// The three part scores are read through checkValue with the range 0 to 10. Their sum,
		// from 0 to 30, goes into pisteetYht.
		int haku  = checkValue(hakuPisteet , 0, 10, true);
	    int nouto = checkValue(noutoPisteet, 0, 10, true);
	    int jalki = checkValue(jalkiPisteet, 0, 10, true);
	    int yhteensa = haku + nouto + jalki;  
	    // The total is only displayed here. It reaches the record when
	    // paivitaKoiranKoetiedotKentista copies pisteetYht under "Yhteensä".
	    pisteetYht.setText("" + yhteensa);
	    // Prize 0 stays when no rule matches and is written as "0", not left blank.
	    int palk = 0;
    	// Prize 1 needs a total of at least 21 and every part at least 6. Prize 2 needs every part
    	// at least 5, and prize 3 every part at least 3. Three parts of 5 already make 15 and
    	// three of 3 make 9, so the lower total thresholds never reject a case the part checks
    	// accept. Example: 6, 6 and 6 make 18, under 21, giving 2. Then 7, 7 and 7 make 21, giving
    	// 1, while 10, 10 and 2 make 22 but give 0.
    	if (yhteensa >= 21) {
    		if (haku >= 6 && nouto >= 6 && jalki >= 6) {
    			palk = 1;
    		} else if (haku >= 5 && nouto >= 5 && jalki >= 5) {
    			palk = 2;
    		} else if (haku >= 3 && nouto >= 3 && jalki >= 3) {
    			palk = 3;
    		}
    	} else if (yhteensa >= 15) {
    		// A total of 15 to 20 cannot reach prize 1, even when every part is 6.
    		if (haku >= 5 && nouto >= 5 && jalki >= 5) {
    			palk = 2;
    		} else if (haku >= 3 && nouto >= 3 && jalki >= 3) {
    			palk = 3;
    		}
    	} else if (yhteensa >= 9) {
    		// A total of 9 to 14 can only give prize 3, and only with every part at least 3. Below
    		// 9 the prize stays 0.
    		if (haku >= 3 && nouto >= 3 && jalki >= 3) {
    			palk = 3;
    		}
    	}
    	// The prize is recomputed on every score change, so it always follows the latest three
    	// scores, not an earlier best.
    	palkinto.setText("" + palk);
	}
    
    /**
     * Tarkistaa laatutietojen arvojen oikeellisuuden.
     */
    private void tarkistaLaatu() {
	    // The return values are not used, so checking each mark through checkValue with the range
	    // 0 to 3 is the whole effect. All twenty marks, five haku, nine nouto and six jäljestys,
	    // are checked on every TAP_LAATU event.
	    checkValue(hakuVeteen   , 0, 3, true); 
	    checkValue(hakuOhjatta  , 0, 3, true);
	    checkValue(hakuEtene    , 0, 3, true);
	    checkValue(hakuMetsInto , 0, 3, true);
	    checkValue(hakuTottele  , 0, 3, true);
	    
	    checkValue(noutoLaukaus , 0, 3, true);
	    checkValue(noutoVeteen  , 0, 3, true);
	    checkValue(noutoEtsi    , 0, 3, true);
	    checkValue(noutoOhjatt  , 0, 3, true);
	    checkValue(noutoTarttu  , 0, 3, true);
	    checkValue(noutoRiiKas  , 0, 3, true);
	    checkValue(noutoKeskitt , 0, 3, true);
	    checkValue(noutoRiiLuov , 0, 3, true);
	    checkValue(noutoTott    , 0, 3, true);
	    
	    checkValue(jalkiInto    , 0, 3, true);
	    checkValue(jalkiKeskitt , 0, 3, true);
	    checkValue(jalkiRiiKas  , 0, 3, true);
	    checkValue(jalkiNouto   , 0, 3, true);
	    checkValue(jalkiRiiIlm  , 0, 3, true);
	    checkValue(jalkiTottele , 0, 3, true);
    }
   
	// **********************************************
	// *** Koetietueen vastaavuuksien hoitorutiinit *
	// **********************************************

	/**
     * Täyttää tuomarin kertomuksen.
     */
	@Override
	protected void luoTuomarinKertomus() {
		super.luoTuomarinKertomus();
        String kert = koekertomus.getText();
		koekertomus.setText(kert);
	}

	/**
	 * Hakee koekoiran tiedot ja asettaa ne komponentteihin.
	 * @param koeNumero Kokeen numero.
	 * @param rekisteriNumerot Koirien rekisterinumerot.
	 * @param mones Monesko koira.
	 * @param setGui Asetetaanko tiedot komponentteihin.
	 * @return int Yläluokan palauttama koiran järjestysnumero.
	 */
	@Override
	protected int haeKoekoiranTiedot(int koeNumero, String[] rekisteriNumerot, int mones, boolean setGui) {
		// koiranKoe is read after the superclass call, which has to have made it the current dog's
		// record. The order number it returns is passed on unchanged.
		int uusiMones = super.haeKoekoiranTiedot(koeNumero, rekisteriNumerot, mones, setGui);
		// With setGui false, only the superclass work is done and this window's widgets keep their
		// previous values.
		if (!setGui) {
			return uusiMones;
		}
		ohjaaja.setText(DBUtils.getField(koiranKoe, "Ohjaaja"));
		// Tuomarivalinnat:
		hakuTuomari.addItems(kokeenTuomaritNimineen);
		hakuTuomari.addOneItem("");
		// The record holds only the judge number, as written by getNumberOnly on save, while the
		// list holds the test's judges with their names, so the number is matched to the number
		// part of an item. Without a stored number the empty entry stays selected.
		hakuTuomari.setSelectionAtItem("", false, false, false);
		hakuTuomari.setSelectionAtNumber(DBUtils.getField(koiranKoe, "Haku tuomari"), AlfComboBox.NUMBER_AT_END);
		noutoTuomari.addItems(kokeenTuomaritNimineen);
		noutoTuomari.addOneItem("");
		noutoTuomari.setSelectionAtItem("", false, false, false);
		noutoTuomari.setSelectionAtNumber(DBUtils.getField(koiranKoe, "Nouto tuomari"), AlfComboBox.NUMBER_AT_END);
		jalkiTuomari.addItems(kokeenTuomaritNimineen);
		jalkiTuomari.addOneItem("");
		jalkiTuomari.setSelectionAtItem("", false, false, false);
		jalkiTuomari.setSelectionAtNumber(DBUtils.getField(koiranKoe, "Jälj tuomari"), AlfComboBox.NUMBER_AT_END);
		// Ajat:
		hakuAlkoi.setText(DBUtils.getField(koiranKoe, "Haku alkoi"));
		// Each time is set raw and then reformatted from the widget text, so a loaded time shows
		// the same form the TAP_AIKA handler gives after an edit.
		noutoAlkoi.setText(DBUtils.getField(koiranKoe, "Nouto alkoi"));
		jalkiAlkoi.setText(DBUtils.getField(koiranKoe, "Jälj alkoi"));
		hakuAlkoi.setText(DBUtils.reformatTime(hakuAlkoi.getText()));
		noutoAlkoi.setText(DBUtils.reformatTime(noutoAlkoi.getText()));
		jalkiAlkoi.setText(DBUtils.reformatTime(jalkiAlkoi.getText()));
		hakuPaattyi.setText(DBUtils.getField(koiranKoe, "Haku päättyi"));
		noutoPaattyi.setText(DBUtils.getField(koiranKoe, "Nouto päättyi"));
		jalkiPaattyi.setText(DBUtils.getField(koiranKoe, "Jälj päättyi"));
		hakuPaattyi.setText(DBUtils.reformatTime(hakuPaattyi.getText()));
		noutoPaattyi.setText(DBUtils.reformatTime(noutoPaattyi.getText()));
		jalkiPaattyi.setText(DBUtils.reformatTime(jalkiPaattyi.getText()));
		// Pisteet ja laatutiedot:
		hakuPisteet.setText(DBUtils.getField(koiranKoe, "Haku pisteet"));
		// Scores and marks are shown as stored, without checkValue. A value out of range is caught
		// only when an edit raises TAP_PISTEMUUTOS or TAP_LAATU.
		noutoPisteet.setText(DBUtils.getField(koiranKoe, "Nouto pisteet"));
		jalkiPisteet.setText(DBUtils.getField(koiranKoe, "Jälj pisteet"));
		hakuVeteen.setText(DBUtils.getField(koiranKoe, "Haku veteenmeno"));
		hakuOhjatta.setText(DBUtils.getField(koiranKoe, "Haku ohjattavuus"));
		hakuEtene.setText(DBUtils.getField(koiranKoe, "Haku etenevyys"));
		hakuMetsInto.setText(DBUtils.getField(koiranKoe, "Haku metsästysinto"));
		hakuTottele.setText(DBUtils.getField(koiranKoe, "Haku tottelevaisuus"));
		noutoLaukaus.setText(DBUtils.getField(koiranKoe, "Nouto laukauksenkesto"));
		noutoVeteen.setText(DBUtils.getField(koiranKoe, "Nouto veteen meno"));
		noutoEtsi.setText(DBUtils.getField(koiranKoe, "Nouto etsiminen"));
		noutoOhjatt.setText(DBUtils.getField(koiranKoe, "Nouto ohjattavuus"));
		noutoTarttu.setText(DBUtils.getField(koiranKoe, "Nouto tarttuminen"));
		noutoRiiKas.setText(DBUtils.getField(koiranKoe, "Nouto riistan käsittely"));
		noutoKeskitt.setText(DBUtils.getField(koiranKoe, "Nouto keskittymiskyky"));
		noutoRiiLuov.setText(DBUtils.getField(koiranKoe, "Nouto riistan luovutus"));
		noutoTott.setText(DBUtils.getField(koiranKoe, "Nouto tottelevaisuus"));
		// setSelection takes the stored value and the box position. Saving reads the same
		// positions back with getText, so both sides must pair each field with the same position.
		jalkiTapa.setSelection(DBUtils.getField(koiranKoe, "Jälj kytketty"), 1);
		jalkiTapa.setSelection(DBUtils.getField(koiranKoe, "Jälj vapaana"), 2);
		jalkiTapa.setSelection(DBUtils.getField(koiranKoe, "Jälj maavainu"), 3);
		jalkiTapa.setSelection(DBUtils.getField(koiranKoe, "Jälj ilmavainu"), 4);
		jalkiInto.setText(DBUtils.getField(koiranKoe, "Jälj into"));
		jalkiKeskitt.setText(DBUtils.getField(koiranKoe, "Jälj keskittymiskyky"));
		jalkiRiiKas.setText(DBUtils.getField(koiranKoe, "Jälj riistan käsittely"));
		jalkiNouto.setText(DBUtils.getField(koiranKoe, "Jälj nouto"));
		jalkiRiiIlm.setText(DBUtils.getField(koiranKoe, "Jälj riistan ilmaisu"));
		jalkiTottele.setText(DBUtils.getField(koiranKoe, "Jälj tottelevaisuus"));
		// Koeselitykset:
		hakuTeksti.setText(DBUtils.getField(koiranKoe, "Haku koeselitys"));
		noutoTeksti.setText(DBUtils.getField(koiranKoe, "Nouto koeselitys"));
		jalkiTeksti.setText(DBUtils.getField(koiranKoe, "Jälj koeselitys"));
		// The turn number is loaded here with the part fields, after the superclass work.
		vuoroNumero.setText(DBUtils.getField(koiranKoe, "Numero"));
		// The total and prize are loaded as stored, not recomputed, so they change only after a
		// score edit raises TAP_PISTEMUUTOS.
		pisteetYht.setText(DBUtils.getField(koiranKoe, "Yhteensä"));
		palkinto.setText(DBUtils.getField(koiranKoe, "Palkinto"));
		return uusiMones;
	}
    
	/**
     * Päivittää kokeen tiedot kentistä.
     */
    @Override
    protected void paivitaKoetiedotKentista() {
    	super.paivitaKoetiedotKentista();
    }
    
    /**
     * Päivittää koiran koetiedot kentistä.
     */
    @Override
    protected void paivitaKoiranKoetiedotKentista() {
      	// WinKoe writes its own fields first. Each updateField call returns the record with one
      	// named field set, and that result must be assigned back to koiranKoe, or the change is
      	// lost.
      	super.paivitaKoiranKoetiedotKentista();
        // The last argument is chosen per field: "0" for the turn number, total and prize, "?" for
        // the handler, and an empty string for the part fields.
        koiranKoe = updateField(koiranKoe, "Numero"                 , vuoroNumero.getText()     , "0");
        koiranKoe = updateField(koiranKoe, "Ohjaaja"                , ohjaaja.getText()         , "?");
        // The combo box itself is handed over, so getNumberOnly works from the selected entry. On
        // loading, setSelectionAtNumber finds that entry again from the stored number.
        koiranKoe = getNumberOnly(hakuTuomari, koiranKoe, "Haku tuomari"); // (tallennetaan vain tuomarin numero).
        // Times are saved as the fields show them, after any reformatTime. The print later passes
        // them through convertTime.
        koiranKoe = updateField(koiranKoe, "Haku alkoi"             , hakuAlkoi.getText()      		, "");
        koiranKoe = updateField(koiranKoe, "Haku päättyi"           , hakuPaattyi.getText()  		, "");
        koiranKoe = updateField(koiranKoe, "Haku pisteet"           , hakuPisteet.getText()    		, "");
        koiranKoe = updateField(koiranKoe, "Haku veteenmeno"        , hakuVeteen.getText()     	, "");
        koiranKoe = updateField(koiranKoe, "Haku ohjattavuus"       , hakuOhjatta.getText()  	    , "");
        koiranKoe = updateField(koiranKoe, "Haku etenevyys"         , hakuEtene.getText()       	, "");
        koiranKoe = updateField(koiranKoe, "Haku metsästysinto"     , hakuMetsInto.getText()       	    , "");
        koiranKoe = updateField(koiranKoe, "Haku tottelevaisuus"    , hakuTottele.getText()		, "");
        koiranKoe = updateField(koiranKoe, "Haku koeselitys"        , hakuTeksti.getText()			, "");
        koiranKoe = getNumberOnly(noutoTuomari, koiranKoe, "Nouto tuomari"); // (tallennetaan vain tuomarin numero).
        koiranKoe = updateField(koiranKoe, "Nouto alkoi"            , noutoAlkoi.getText()  		, "");
        koiranKoe = updateField(koiranKoe, "Nouto päättyi"          , noutoPaattyi.getText()  		, "");
        koiranKoe = updateField(koiranKoe, "Nouto pisteet"          , noutoPisteet.getText()    	, "");
        koiranKoe = updateField(koiranKoe, "Nouto laukauksenkesto"  , noutoLaukaus.getText()    	, "");
        koiranKoe = updateField(koiranKoe, "Nouto veteen meno"      , noutoVeteen.getText()    	, "");
        koiranKoe = updateField(koiranKoe, "Nouto etsiminen"        , noutoEtsi.getText()    	, "");
        koiranKoe = updateField(koiranKoe, "Nouto ohjattavuus"      , noutoOhjatt.getText()    	, "");
        koiranKoe = updateField(koiranKoe, "Nouto tarttuminen"      , noutoTarttu.getText()  	, "");
        koiranKoe = updateField(koiranKoe, "Nouto riistan käsittely", noutoRiiKas.getText()  	    , "");
        koiranKoe = updateField(koiranKoe, "Nouto keskittymiskyky"  , noutoKeskitt.getText()       , "");
        koiranKoe = updateField(koiranKoe, "Nouto riistan luovutus" , noutoRiiLuov.getText()		, "");
        koiranKoe = updateField(koiranKoe, "Nouto tottelevaisuus"   , noutoTott.getText()			, "");
        koiranKoe = updateField(koiranKoe, "Nouto koeselitys"       , noutoTeksti.getText()		, "");
        koiranKoe = getNumberOnly(jalkiTuomari, koiranKoe, "Jälj tuomari"); // (tallennetaan vain tuomarin numero).
        koiranKoe = updateField(koiranKoe, "Jälj alkoi"            , jalkiAlkoi.getText()  		, "");
        koiranKoe = updateField(koiranKoe, "Jälj päättyi"          , jalkiPaattyi.getText()  	, "");
        koiranKoe = updateField(koiranKoe, "Jälj pisteet"          , jalkiPisteet.getText()    	, "");
        koiranKoe = updateField(koiranKoe, "Jälj into"             , jalkiInto.getText()     	, "");
        koiranKoe = updateField(koiranKoe, "Jälj keskittymiskyky"  , jalkiKeskitt.getText()    	, "");
        koiranKoe = updateField(koiranKoe, "Jälj riistan käsittely", jalkiRiiKas.getText()     	, "");
        koiranKoe = updateField(koiranKoe, "Jälj nouto"            , jalkiNouto.getText()   	, "");
        koiranKoe = updateField(koiranKoe, "Jälj riistan ilmaisu"  , jalkiRiiIlm.getText()     	, "");
        koiranKoe = updateField(koiranKoe, "Jälj tottelevaisuus"   , jalkiTottele.getText()   	, "");
        koiranKoe = updateField(koiranKoe, "Jälj koeselitys"       , jalkiTeksti.getText()   	, "");
        // The tracking methods are stored in a form that depends on the database type. For type 1,
        // getText gets false and the last argument is "0". For any other type it gets true and the
        // last argument is "FALSE". The print accepts "1", "TRUE" and "true" to cover both.
        int dbType = dbKoe.getDBType();
        boolean tf = (dbType != 1);
        String def = (dbType == 1) ? "0" : "FALSE";
        koiranKoe = updateField(koiranKoe, "Jälj kytketty"         , jalkiTapa.getText(1, tf)   , def);
        koiranKoe = updateField(koiranKoe, "Jälj vapaana"          , jalkiTapa.getText(2, tf)   , def);
        koiranKoe = updateField(koiranKoe, "Jälj maavainu"         , jalkiTapa.getText(3, tf)   , def);
        koiranKoe = updateField(koiranKoe, "Jälj ilmavainu"        , jalkiTapa.getText(4, tf)   , def);
        koiranKoe = updateField(koiranKoe, "Jälj ilmavainu"        , jalkiTapa.getText(4, tf)   , def);
    	// Total and prize are copied from the read-only fields, so they hold whatever
    	// laskeKononaisArvostelu last wrote or what was loaded with the dog.
    	koiranKoe = updateField(koiranKoe, "Yhteensä"               , pisteetYht.getText()        , "0");
    	koiranKoe = updateField(koiranKoe, "Palkinto"               , palkinto.getText()          , "0");
    }

    /**
     * Alustaa kentät tyhjäksi tai asettaa aktiivisen tietueen kenttien tiedot komponentteihin sopivaan muotoon.
     * @param koe Koetietueen kentät.
     */
    @Override
    protected void asetaKenttienTiedot(final String[] koe) {
    	super.asetaKenttienTiedot(koe);
    }

    /**
     * Muodostaa lomakkeen kentän avaimen laatuarvosanan (1-3) perusteella.
     * @param dogResults Koiran koeresultaatit.
     * @param field Laatutiedon kentän nimi.
     * @param initial Avaimen alkuosa.
     * @return String Alkuosa ja arvosana, tai pelkkä alkuosa, jos arvosana ei ole 1-3.
     */
    private String getHyvyys(String[] dogResults, String field, String initial) {
    	// Only the exact strings "1", "2" and "3" add a suffix. "0", an empty field or any other
    	// text, even " 2" with a space, leaves the key as the initial alone. Example: "Haku
    	// etenevyys" holding "3" with initial "haket" gives "haket3".
    	String num = DBUtils.getField(dogResults, field);
    	String tmp = "";
    	if ("1".equals(num)) {
    		tmp = "1";
    	} else if ("2".equals(num)) {
    		tmp = "2";
    	} else if ("3".equals(num)) {
    		tmp = "3";
    	}
    	return initial + tmp;
    }
    
    // *************************
    // *** Rapsien alustukset ***
    // *************************
    
    /**
     * Muodostaa yhden koiran koepöytäkirjan tulosteen.
     * @param dog koiran DB tiedot.
     * @param dogResults koiran koeresultaatit.
     * @param test kokeen tiedot.
     * @return ImagePanel tulostettava lomake.
     */
    @Override
    protected ImagePanel createOneDogPrint(final String[] dog, final String[] dogResults, final String[] test) {
    	// The panel is returned even when the property set is missing or empty, and then nothing
    	// is placed on it.
    	ImagePanel lomakePaneli = new ImagePanel();
    	JPanel tulostusPaneli = new JPanel();
        // For each addItem call below, the entry of its key in rep, such as "hakpis", is passed as
        // the second argument, and the "props" entry is handed to RepUtils.init.
        final Properties rep = GuiUtils.loadRepTexts("VERI_Koiran_koepoytakirja");
    	if (rep != null && !rep.isEmpty()) {
    		RepUtils.init(lomakePaneli, tulostusPaneli, rep.getProperty("props"), false);
        	// createOneDogPrintSub is called before this method adds its own items, with the same
        	// record arrays and property set.
        	createOneDogPrintSub(tulostusPaneli, dog, dogResults, test, rep);
    	    // The part scores appear twice on the form: here under the "…pis" keys, and again in
    	    // each part's own section under "hakapi", "noupi" and "jalpi".
    	    RepUtils.addItem(tulostusPaneli, DBUtils.getField(dogResults, "Numero")    	         , rep.getProperty("suonu"));
    	    RepUtils.addItem(tulostusPaneli, DBUtils.getField(dogResults, "Haku pisteet")    	 , rep.getProperty("hakpis"));
    	    RepUtils.addItem(tulostusPaneli, DBUtils.getField(dogResults, "Nouto pisteet")   	 , rep.getProperty("noupis"));
    	    RepUtils.addItem(tulostusPaneli, DBUtils.getField(dogResults, "Jälj pisteet")        , rep.getProperty("jalpis"));
		    RepUtils.addItem(tulostusPaneli, DBUtils.getField(dogResults, "Yhteensä")      	     , rep.getProperty("yhtpis"));
    	    RepUtils.addItem(tulostusPaneli, DBUtils.getField(dogResults, "Palkinto")      	     , rep.getProperty("palk"));
     	    // Tuomarin tekemät merkinnät:
		    RepUtils.addItem(tulostusPaneli, DBUtils.getField(dogResults, "Ohjaaja")      		 , rep.getProperty("ohj"));

			// Times go through convertTime for the print, while the window uses reformatTime.
			RepUtils.addItem(tulostusPaneli, DBUtils.convertTime(DBUtils.getField(dogResults, "Haku alkoi")), 	rep.getProperty("hakalk"));
			RepUtils.addItem(tulostusPaneli, DBUtils.convertTime(DBUtils.getField(dogResults, "Haku päättyi")), rep.getProperty("hakpaa"));
		    String tuomarinNumero = DBUtils.getField(dogResults, "Haku tuomari");
		    // The record holds only each part's judge number, so the name is looked up through
		    // DBTuomarit with haeYhdenNimi, and only the name is printed.
		    String tNimi = DBTuomarit.getInstance().getDBHenkilot().haeYhdenNimi(tuomarinNumero, 0);
		    RepUtils.addItem(tulostusPaneli, tNimi      		          , rep.getProperty("haktuo"));
	     	RepUtils.addItem(tulostusPaneli, DBUtils.getField(dogResults, "Haku pisteet")	      , rep.getProperty("hakapi"));
	     	// Each mark prints an "X" at the entry whose key getHyvyys builds from the stored
	     	// grade, for example "hakve1" to "hakve3" for veteenmeno. A grade outside 1 to 3 looks
	     	// up the bare prefix instead.
	     	RepUtils.addItem(tulostusPaneli, "X"                                      	          , rep.getProperty(getHyvyys(dogResults, "Haku veteenmeno"   , "hakve")));
	     	RepUtils.addItem(tulostusPaneli, "X"                                      	          , rep.getProperty(getHyvyys(dogResults, "Haku ohjattavuus"  , "hakoh")));
	     	RepUtils.addItem(tulostusPaneli, "X"                                      	          , rep.getProperty(getHyvyys(dogResults, "Haku etenevyys"    , "haket")));
	     	RepUtils.addItem(tulostusPaneli, "X"                                      	          , rep.getProperty(getHyvyys(dogResults, "Haku metsästysinto", "hakme")));
	     	RepUtils.addItem(tulostusPaneli, "X"                                      	          , rep.getProperty(getHyvyys(dogResults, "Haku tottelevaisuus", "hakto")));
	        RepUtils.addItem(tulostusPaneli, DBUtils.getField(dogResults, "Haku koeselitys")	  , rep.getProperty("haktxt"));
			RepUtils.addItem(tulostusPaneli, DBUtils.convertTime(DBUtils.getField(dogResults, "Nouto alkoi")), 	rep.getProperty("noualk"));
			RepUtils.addItem(tulostusPaneli, DBUtils.convertTime(DBUtils.getField(dogResults, "Nouto päättyi")), rep.getProperty("noupaa"));
		    String tuomarinNumero1 = DBUtils.getField(dogResults, "Nouto tuomari");
		    String tNimi1 = DBTuomarit.getInstance().getDBHenkilot().haeYhdenNimi(tuomarinNumero1, 0);
		    RepUtils.addItem(tulostusPaneli, tNimi1        	                  , rep.getProperty("noutuo"));
	     	RepUtils.addItem(tulostusPaneli, DBUtils.getField(dogResults, "Nouto pisteet")	      , rep.getProperty("noupi"));
	     	RepUtils.addItem(tulostusPaneli, "X"                                      	          , rep.getProperty(getHyvyys(dogResults, "Nouto laukauksenkesto"  , "noula")));
	     	RepUtils.addItem(tulostusPaneli, "X"                                      	          , rep.getProperty(getHyvyys(dogResults, "Nouto veteen meno"      , "nouve")));
	     	RepUtils.addItem(tulostusPaneli, "X"                                      	          , rep.getProperty(getHyvyys(dogResults, "Nouto etsiminen"        , "nouet")));
	     	RepUtils.addItem(tulostusPaneli, "X"                                      	          , rep.getProperty(getHyvyys(dogResults, "Nouto ohjattavuus"      , "nouoh")));
	     	RepUtils.addItem(tulostusPaneli, "X"                                      	          , rep.getProperty(getHyvyys(dogResults, "Nouto tarttuminen"      , "nouta")));
	     	RepUtils.addItem(tulostusPaneli, "X"                                      	          , rep.getProperty(getHyvyys(dogResults, "Nouto riistan käsittely", "nourk")));
	     	RepUtils.addItem(tulostusPaneli, "X"                                      	          , rep.getProperty(getHyvyys(dogResults, "Nouto keskittymiskyky"  , "nouke")));
	     	RepUtils.addItem(tulostusPaneli, "X"                                      	          , rep.getProperty(getHyvyys(dogResults, "Nouto riistan luovutus" , "nourl")));
	     	RepUtils.addItem(tulostusPaneli, "X"                                     	          , rep.getProperty(getHyvyys(dogResults, "Nouto tottelevaisuus"   , "nouto")));
	        RepUtils.addItem(tulostusPaneli, DBUtils.getField(dogResults, "Nouto koeselitys")	  , rep.getProperty("noutxt"));
			RepUtils.addItem(tulostusPaneli, DBUtils.convertTime(DBUtils.getField(dogResults, "Jälj alkoi")), 	rep.getProperty("jalalk"));
			RepUtils.addItem(tulostusPaneli, DBUtils.convertTime(DBUtils.getField(dogResults, "Jälj päättyi")), rep.getProperty("jalpaa"));
		    String tuomarinNumero2 = DBUtils.getField(dogResults, "Jälj tuomari");
		    String tNimi2 = DBTuomarit.getInstance().getDBHenkilot().haeYhdenNimi(tuomarinNumero2, 0);
		    RepUtils.addItem(tulostusPaneli, tNimi2          	                  , rep.getProperty("jaltuo"));
	     	RepUtils.addItem(tulostusPaneli, DBUtils.getField(dogResults, "Jälj pisteet")	      , rep.getProperty("jalpi"));
		    // The print order of the four methods differs from the widget order. jalta1 takes
		    // vapaana, jalta2 kytketty, jalta3 ilmavainu and jalta4 maavainu, so each key must be
		    // matched to its field by name, not by position.
		    String tmp = DBUtils.getField(dogResults, "Jälj vapaana");
		    String txt = "";
		    // Three spellings count as ticked because the stored form depends on the database
		    // type, as the save defaults "0" and "FALSE" show. Any other value, including "0",
		    // "FALSE", "false" or an empty field, prints an empty string.
		    if ("1".equals(tmp) || "TRUE".equals(tmp) || "true".equals(tmp)) {
		    	txt = "X";
		    } // if
	     	RepUtils.addItem(tulostusPaneli, txt                                      	          , rep.getProperty("jalta1"));
		    tmp = DBUtils.getField(dogResults, "Jälj kytketty");
		    txt = "";
		    if ("1".equals(tmp) || "TRUE".equals(tmp) || "true".equals(tmp)) {
		    	txt = "X";
		    } // if
	     	RepUtils.addItem(tulostusPaneli, txt                                      	          , rep.getProperty("jalta2"));
		    tmp = DBUtils.getField(dogResults, "Jälj ilmavainu");
		    txt = "";
		    if ("1".equals(tmp) || "TRUE".equals(tmp) || "true".equals(tmp)) {
		    	txt = "X";
		    } // if
	     	RepUtils.addItem(tulostusPaneli, txt                                      	          , rep.getProperty("jalta3"));
		    tmp = DBUtils.getField(dogResults, "Jälj maavainu");
		    txt = "";
		    if ("1".equals(tmp) || "TRUE".equals(tmp) || "true".equals(tmp)) {
		    	txt = "X";
		    } // if
	     	RepUtils.addItem(tulostusPaneli, txt                                      	          , rep.getProperty("jalta4"));
	     	// The six jäljestys marks use the same getHyvyys keying as the haku and nouto marks,
	     	// with prefixes from "jalin" to "jalto".
	     	RepUtils.addItem(tulostusPaneli, "X"                                      	          , rep.getProperty(getHyvyys(dogResults, "Jälj into"              , "jalin")));
	     	RepUtils.addItem(tulostusPaneli, "X"                                      	          , rep.getProperty(getHyvyys(dogResults, "Jälj keskittymiskyky"   , "jalke")));
	     	RepUtils.addItem(tulostusPaneli, "X"                                      	          , rep.getProperty(getHyvyys(dogResults, "Jälj riistan käsittely" , "jalrk")));
	     	RepUtils.addItem(tulostusPaneli, "X"                                      	          , rep.getProperty(getHyvyys(dogResults, "Jälj nouto"             , "jalno")));
	     	RepUtils.addItem(tulostusPaneli, "X"                                      	          , rep.getProperty(getHyvyys(dogResults, "Jälj riistan ilmaisu"   , "jalri")));
	     	RepUtils.addItem(tulostusPaneli, "X"                                     	          , rep.getProperty(getHyvyys(dogResults, "Jälj tottelevaisuus"   , "jalto")));
	        RepUtils.addItem(tulostusPaneli, DBUtils.getField(dogResults, "Jälj koeselitys")	  , rep.getProperty("jaltxt"));
	        // The chief judge comes from the test record, not the dog's, and is printed as number,
	        // a space and name. Example: number "12" prints as "12 " followed by the name found
	        // for it.
	        String tuomarinNumero3 = DBUtils.getField(test, "Kokeen ylituomari");
		    String tNimi3 = tuomarinNumero3 + " " + DBTuomarit.getInstance().getDBHenkilot().haeYhdenNimi(tuomarinNumero3, 0);
	        RepUtils.addItem(tulostusPaneli, tNimi3 , rep.getProperty("ytnum"));
    	}

        // The filled panel is lomakePaneli. tulostusPaneli, which receives every item, is linked
        // to it only through RepUtils.init.
        return lomakePaneli;
    }
	
	/**
     * Käsittelee ikkunan tapahtumat.
     * @param eventNumber Tapahtuman tunnistenumero.
     * @return boolean Aina true.
	 */
	@Override
	public boolean ikkunaTapahtuma(int eventNumber) {
		// Each event goes to WinKoe first. When WinKoe reports it handled, nothing below runs,
		// including the reset of ignore and setButtons.
		if (super.ikkunaTapahtuma(eventNumber)) {
			return true;
		}
	    switch (eventNumber) {
	    // A score change marks the dog's record as changed and recomputes total and prize at once,
	    // so pisteetYht and palkinto are current before any save reads them.
	    case TAP_PISTEMUUTOS:
	    	koeKoiraMuutettu = true;
	    	laskeKononaisArvostelu();
	    	break;
	    // The quality check runs over all twenty marks, whichever one changed.
	    case TAP_LAATU:
	    	koeKoiraMuutettu = true;
	    	tarkistaLaatu();
	    	break; 
        // All six times are reformatted on any time edit, so a field not yet reformatted after
        // loading is also brought into the same form.
        case TAP_AIKA:
	    	koeKoiraMuutettu = true;
	    	hakuAlkoi.setText(DBUtils.reformatTime(hakuAlkoi.getText()));
	    	noutoAlkoi.setText(DBUtils.reformatTime(noutoAlkoi.getText()));
	    	jalkiAlkoi.setText(DBUtils.reformatTime(jalkiAlkoi.getText()));
	    	hakuPaattyi.setText(DBUtils.reformatTime(hakuPaattyi.getText()));
	    	noutoPaattyi.setText(DBUtils.reformatTime(noutoPaattyi.getText()));
	    	jalkiPaattyi.setText(DBUtils.reformatTime(jalkiPaattyi.getText()));
	    	break; 
        // Every other number reaching this point, including TAP_KOIRA_MUUTOS when WinKoe leaves it
        // unhandled, sets koeMuutettu rather than koeKoiraMuutettu.
        default:
	    	koeMuutettu = true;
	    	break;
		} // switch
	   	 
	    // ignore is cleared and the buttons are refreshed only for events handled in this method,
	    // after the change flag is set so that setButtons sees it.
	    ignore = false;
		setButtons();

		// Both paths return true, so callers cannot tell which class handled the event.
		return true;
	}
 
}
