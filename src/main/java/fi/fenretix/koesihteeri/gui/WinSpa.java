/*
 * Runs the entry window for the SPA exam on top of WinKoe. It loads the SPA label texts and binds
 * the SPA table, then adds a pass/fail radio group and a memo box for each section, plus a general
 * text, a turn number, a judge list and a vaccination yes/no choice. haeKoekoiranTiedot copies the
 * dog's stored row into these widgets, and paivitaKoiranKoetiedotKentista writes them back into
 * the row array. A section radio change raises TAP_HYV_HEL, which ikkunaTapahtuma routes to
 * laskeKononaisArvostelu; that keeps kokonaisHyv and its red label in step, and the value is saved
 * as KokonaisHyv. createOneDogPrint draws the stored row onto a printed form whose item positions
 * come from a report properties file.
 */
package fi.fenretix.koesihteeri.gui;

import fi.fenretix.koesihteeri.Koesihteeri;
import fi.fenretix.koesihteeri.db.DBSpa;
import fi.fenretix.koesihteeri.db.DBUtils;
import fi.fenretix.koesihteeri.print.ImagePanel;
import fi.fenretix.koesihteeri.print.RepUtils;

import java.awt.Color;
import java.awt.Rectangle;
import java.util.Properties;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

/**
 * Koeikkuna SPA-kokeelle
 *
 */
public class WinSpa extends WinKoe {
	
	/**
	 * Indexes into spatexts, so each value must match the position of its text in the array loaded
	 * from the spa text file.
	 */
	private static final int SANA_IKKUNAOTSIKKO = 0;
	private static final int SANA_KOIRAN_TUOMARI = 1;
	private static final int SANA_OHJAAJA = 2;
	private static final int SANA_SOS_KAYT = 3;
	private static final int SANA_HYV = 4;
	private static final int SANA_HYL = 5;
	private static final int SANA_HAKU_LAUKAUS = 6;
	private static final int SANA_JALJESTYS = 7;
	private static final int SANA_VESITYO = 8;
	private static final int SANA_TOTTELU = 9;
	private static final int SANA_YLEIS = 10;
	private static final int SANA_VUORO = 11;
	private static final int SANA_KOK_ARVOSTELU = 12;
	private static final int SANA_ROK_TARK = 13;
	private static final int SANA_KYLLA = 14;
	private static final int SANA_EI = 15;
	private static final int SANA_MAASTOT = 16;
	/**
	 * The five section groups raise this event. The base ikkunaTapahtuma runs first and stops the
	 * dispatch when it returns true, so this value must not be one the base class handles, or the
	 * overall result would never be recalculated.
	 */
	private static final int TAP_HYV_HEL = 55;
		
	/**
	 * Filled in the constructor before initComponents, which reads it at fixed indexes.
	 */
	private String[] spatexts = null;
	private AlfComboBox koiranTuomari = null;
	private AlfTextBox ohjaaja = null;
	private AlfRadioButtobGroup sosKayttHyv = null;
	private AlfMemoEdit sosKayttTeksti = null;
	private AlfRadioButtobGroup hakuLaukHyv = null;
	private AlfMemoEdit hakuLaukTeksti = null;
	private AlfRadioButtobGroup jalkiHyv = null;
	private AlfMemoEdit jalkiTeksti = null;
	private AlfRadioButtobGroup vesiTyoHyv = null;
	private AlfMemoEdit vesiTyoTeksti = null;
	private AlfRadioButtobGroup totteluHyv = null;
	private AlfMemoEdit totteluTeksti = null;
	private AlfMemoEdit yleisTeksti = null;
	private AlfTextBox vuoroNumero = null;
	private JLabel kokonaisarvos = null;
	/**
	 * Holds the overall result. It is read from the stored row on load, recomputed whenever a
	 * section group changes, and saved as KokonaisHyv "1" or "0".
	 */
	private boolean kokonaisHyv = false;
	private AlfRadioButtobGroup rokTark = null;
	private AlfTextBox jalkimaastot = null;
	
	/**
	 * The order matters: the texts, dbKoe and koemuoto are set before initComponents, which reads
	 * spatexts. Any exception skips the remaining steps and only prints a stack trace, so the
	 * window object is still created.
	 */
	public WinSpa() {
		super.setParent(this);
		try {
			this.spatexts = GuiUtils.loadTexts(false, textFileModified, "spa", this.spatexts);
			this.dbKoe = DBSpa.getInstance().getDBKoe();
			this.koemuoto = KOE_SPA;
			initComponents();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void initComponents() {
		// Every size goes through global scaling; the number in each name is the unscaled design
		// size, so w375 is 375 design units at the current scale.
		int w5 = global.getScaledWidth(5);
		int w40 = global.getScaledWidth(40);
		int w70 = global.getScaledWidth(70);
		int w80 = global.getScaledWidth(80);
		int w100 = global.getScaledWidth(100);
		int w150 = global.getScaledWidth(150);
		int w195 = global.getScaledWidth(195);
		int w205 = global.getScaledWidth(205);
		int w250 = global.getScaledWidth(250);
		int w260 = global.getScaledWidth(260);
		int w268 = global.getScaledWidth(268);
		int w320 = global.getScaledWidth(320);
		int w330 = global.getScaledWidth(330);
		int w363 = global.getScaledWidth(363);
		int w375 = global.getScaledWidth(375);
		int w385 = global.getScaledWidth(385);
		int w415 = global.getScaledWidth(415);
		int w550 = global.getScaledWidth(550);
		int w660 = global.getScaledWidth(660);
		int h15 = global.getScaledHight(15);
		int h18 = global.getScaledHight(18);
		int h20 = global.getScaledHight(20);
		int h22 = global.getScaledHight(22);
		int h30 = global.getScaledHight(30);
		int h45 = global.getScaledHight(45);
		int h65 = global.getScaledHight(65);
		int h68 = global.getScaledHight(68);
		int h90 = global.getScaledHight(90);
		int h95 = global.getScaledHight(95);
		int h180 = global.getScaledHight(180);
		int h270 = global.getScaledHight(270);
		int h355 = global.getScaledHight(355);
		int h365 = global.getScaledHight(365);
		
		// The base layout is built first, and the SPA widgets below are added to the inherited
		// tab1 and tab3Panel.
		super.initComponents();
		asetaIkkunanOtsikko(spatexts[SANA_IKKUNAOTSIKKO]);
		
		Rectangle posOtsikkoJalkimaastot = new Rectangle(w5, h355, w195, h20);
		Rectangle posJalkimaastot = new Rectangle(w205, h355, w550, h20);
		// This field belongs to the test record, not to the dog. It is loaded in
		// asetaKenttienTiedot, saved as Maastot in paivitaKoetiedotKentista, and its text replaces
		// "<2>" in the judge's report.
		this.jalkimaastot = new AlfTextBox(spatexts[SANA_MAASTOT], posOtsikkoJalkimaastot, 
				posJalkimaastot, tab1, this, false, 255, TAP_KOE_MUUTOS, TAP_KOE_MUUTOS);
		
		/**
		 * SPA-kokeen omat komponentit
		 */
		Rectangle posOtsikkoKTuomari = new Rectangle(w5, h45, w320, h22);
		Rectangle posKTuomari = new Rectangle(w5, h65, w320, h22);
		Rectangle posOtsikkoOhjaaja = new Rectangle(w330, h45, w320, h22);
		Rectangle posOhjaaja = new Rectangle(w330, h65, w320, h22);
		Rectangle posOtsikkoVuoroNum = new Rectangle(w660, h45, w80, h22);
		Rectangle posVuoroNum = new Rectangle(w660, h65, w80, h22);
		// The six section panels form two columns of three rows. The left column spans 5 to 380
		// design units and the right one starts at 385; the rows start at 90, 180 and 270.
		Rectangle posSosKayttPanel = new Rectangle(w5, h90, w375, h95);
		Rectangle posHakuLaukPanel = new Rectangle(w385, h90, w375, h95);
		Rectangle posJalkiPanel = new Rectangle(w5, h180, w375, h95);
		Rectangle posVesiTyoPanel = new Rectangle(w385, h180, w375, h95);
		Rectangle posTotteluPanel = new Rectangle(w5, h270, w375, h95);
		Rectangle posYleisPanel = new Rectangle(w385, h270, w375, h95);
		
		// These coordinates are relative to the panel each group sits in, so one set places all
		// five section groups at the same spot inside their own panels. posSosKayttTeksti is
		// reused the same way for the five memo boxes.
		int sosKayttHyvX = w5, sosKayttHyvY = h15;
		int sosKayttHyvW = w70, sosKayttHyvH = h30;
		
		Rectangle posSosKayttTeksti = new Rectangle(w100, h18, w268, h68);
		Rectangle posYleisTeksti = new Rectangle(w5, h18, w363, h68);
		
		Rectangle posKokArvostelu = new Rectangle(w5, h365, w250, h30);
		Rectangle posRokTarkHdr = new Rectangle(w260, h365, w150, h30);
		
		int rokTarkX = w415, rokTarkY = h365;
		int rokTarkW = w40, rokTarkH = h20;
		
		this.koiranTuomari = new AlfComboBox(spatexts[SANA_KOIRAN_TUOMARI], posOtsikkoKTuomari, 
				posKTuomari, tab3Panel, this, TAP_KOIRA_MUUTOS);
		
		this.ohjaaja = new AlfTextBox(spatexts[SANA_OHJAAJA], posOtsikkoOhjaaja, 
				posOhjaaja, tab3Panel, this, false, 50, TAP_KOIRA_MUUTOS, TAP_KOIRA_MUUTOS);
		
		this.vuoroNumero = new AlfTextBox(spatexts[SANA_VUORO], posOtsikkoVuoroNum, 
				posVuoroNum, tab3Panel, this, true, 3, TAP_KOIRA_MUUTOS, TAP_KOIRA_MUUTOS);
		
		JPanel sosKayttPanel = GuiUtils.addBorderPanel(posSosKayttPanel, GuiUtils.createEtchedTitledBorder(spatexts[SANA_SOS_KAYT]),
				null, tab3Panel);
		JPanel hakuLaukPanel = GuiUtils.addBorderPanel(posHakuLaukPanel, GuiUtils.createEtchedTitledBorder(spatexts[SANA_HAKU_LAUKAUS]),
				null, tab3Panel);
		JPanel jalkiPanel = GuiUtils.addBorderPanel(posJalkiPanel, GuiUtils.createEtchedTitledBorder(spatexts[SANA_JALJESTYS]),
				null, tab3Panel);
		JPanel vesiTyoPanel = GuiUtils.addBorderPanel(posVesiTyoPanel, GuiUtils.createEtchedTitledBorder(spatexts[SANA_VESITYO]),
				null, tab3Panel);
		JPanel totteluPanel = GuiUtils.addBorderPanel(posTotteluPanel, GuiUtils.createEtchedTitledBorder(spatexts[SANA_TOTTELU]),
				null, tab3Panel);
		JPanel yleisPanel = GuiUtils.addBorderPanel(posYleisPanel, GuiUtils.createEtchedTitledBorder(spatexts[SANA_YLEIS]),
				null, tab3Panel);
		
		
		// The two choices are joined with "<>". Choice 1 is the pass word and choice 2 the fail
		// word, and the load, save and recalculation code all treat selection 1 as a pass, so this
		// order must stay.
		this.sosKayttHyv = new AlfRadioButtobGroup(
				null, sosKayttHyvX, sosKayttHyvY, false,
				spatexts[SANA_HYV] + "<>" + spatexts[SANA_HYL], 1, 
				sosKayttHyvW, sosKayttHyvH, sosKayttPanel, this, TAP_HYV_HEL);
		
		this.sosKayttTeksti = new AlfMemoEdit(null, null,
				posSosKayttTeksti, sosKayttPanel, this, TAP_KOIRA_MUUTOS);
		
		this.hakuLaukHyv = new AlfRadioButtobGroup(
				null, sosKayttHyvX, sosKayttHyvY, false,
				spatexts[SANA_HYV] + "<>" + spatexts[SANA_HYL], 1, 
				sosKayttHyvW, sosKayttHyvH, hakuLaukPanel, this, TAP_HYV_HEL);
		
		this.hakuLaukTeksti = new AlfMemoEdit(null, null,
				posSosKayttTeksti, hakuLaukPanel, this, TAP_KOIRA_MUUTOS);
		
		this.jalkiHyv = new AlfRadioButtobGroup(
				null, sosKayttHyvX, sosKayttHyvY, false,
				spatexts[SANA_HYV] + "<>" + spatexts[SANA_HYL], 1, 
				sosKayttHyvW, sosKayttHyvH, jalkiPanel, this, TAP_HYV_HEL);
		
		this.jalkiTeksti = new AlfMemoEdit(null, null,
				posSosKayttTeksti, jalkiPanel, this, TAP_KOIRA_MUUTOS);
		
		this.vesiTyoHyv = new AlfRadioButtobGroup(
				null, sosKayttHyvX, sosKayttHyvY, false,
				spatexts[SANA_HYV] + "<>" + spatexts[SANA_HYL], 1, 
				sosKayttHyvW, sosKayttHyvH, vesiTyoPanel, this, TAP_HYV_HEL);
		
		this.vesiTyoTeksti = new AlfMemoEdit(null, null,
				posSosKayttTeksti, vesiTyoPanel, this, TAP_KOIRA_MUUTOS);
		
		this.totteluHyv = new AlfRadioButtobGroup(
				null, sosKayttHyvX, sosKayttHyvY, false,
				spatexts[SANA_HYV] + "<>" + spatexts[SANA_HYL], 1, 
				sosKayttHyvW, sosKayttHyvH, totteluPanel, this, TAP_HYV_HEL);
		
		this.totteluTeksti = new AlfMemoEdit(null, null,
				posSosKayttTeksti, totteluPanel, this, TAP_KOIRA_MUUTOS);
		
		this.yleisTeksti = new AlfMemoEdit(null, null,
				posYleisTeksti, yleisPanel, this, TAP_KOIRA_MUUTOS);

		
		// Starts empty; naytaKokonaisHyvaksytty sets its text once a dog is loaded or a section
		// changes.
		this.kokonaisarvos = new JLabel();
		this.kokonaisarvos.setBounds(posKokArvostelu);
		this.kokonaisarvos.setForeground(Color.RED);
		this.kokonaisarvos.setFont(GuiUtils.getFont(GuiUtils.FONT_ARIAL_BOLD_14));
		this.tab3Panel.add(this.kokonaisarvos);
		
		JLabel hdr = new JLabel();
		hdr.setBounds(posRokTarkHdr);
		hdr.setFont(GuiUtils.getFont(GuiUtils.FONT_ARIAL_PLAIN_12));
		hdr.setText(spatexts[SANA_ROK_TARK]);
		hdr.setHorizontalAlignment(SwingConstants.RIGHT);
		this.tab3Panel.add(hdr);
		
		// This group uses TAP_KOIRA_MUUTOS rather than TAP_HYV_HEL, so changing it does not recalculate
		// the overall result. Option 1 is yes and is saved as "1".
		this.rokTark = new AlfRadioButtobGroup(
				null, rokTarkX, rokTarkY, false,
				spatexts[SANA_KYLLA] + "<>" + spatexts[SANA_EI], 2, 
				rokTarkW, rokTarkH, tab3Panel, this, TAP_KOIRA_MUUTOS);
		
		// Called last, after every SPA widget exists.
		setStartup(null, null);
	}
	
	/**
	 * Sets the look and feel before any window is built, then reads the startup arguments. The
	 * window is created even if that setup throws, because the exception is only printed.
	 */
	public static void main( String args[] ) {
		try {
            UIManager.setLookAndFeel(
                UIManager.getSystemLookAndFeelClassName());
            Koesihteeri.getStartup(args);
        } 
		catch (Exception e) {
			e.printStackTrace();
        }
		new WinSpa();
    }

	/**
	 * kokonaisarvostelu on hyväksytty vain, jos kaikki osiot on hyväksytty
	 */
	private void laskeKononaisArvostelu() {
		AlfRadioButtobGroup group;
		this.kokonaisHyv = true;
		for(int i = 0; i < 5; i++) {
			switch(i) {
			case 0:
				group = this.sosKayttHyv;
				break;
			case 1:
				group = this.jalkiHyv;
				break;
			case 2:
				group = this.totteluHyv;
				break;
			case 3:
				group = this.hakuLaukHyv;
				break;
			default:
				group = this.vesiTyoHyv;
				break;
			}
			// Any value other than 1 counts as a fail.
			if(group.getSelected() != 1) {
				this.kokonaisHyv = false;
			}
		}
		naytaKokonaisHyvaksytty();
	}
	
	/**
	 * The label reads the overall-result heading, a space, then the pass or fail word from
	 * spatexts.
	 */
	private void naytaKokonaisHyvaksytty() {
		String hyvHyl;
		if(this.kokonaisHyv) {
			hyvHyl = spatexts[SANA_HYV];
		}
		else {
			hyvHyl = spatexts[SANA_HYL];
		}
		this.kokonaisarvos.setText(spatexts[SANA_KOK_ARVOSTELU] + " " + hyvHyl);
	}
	
	@Override
	protected void luoTuomarinKertomus() {
		super.luoTuomarinKertomus();
		String kert = this.koekertomus.getText();
		kert = kert.replace("<2>", this.jalkimaastot.getText());
		this.koekertomus.setText(kert);
	}
	
	@Override
	protected int haeKoekoiranTiedot(int koeNumero, String[] rekisteriNumerot, int mones, boolean setGui) {
		int uusiMones = super.haeKoekoiranTiedot(koeNumero, rekisteriNumerot, mones, setGui);
		if(!setGui) {
			return uusiMones;
		}
		this.ohjaaja.setText(DBUtils.getField(this.koiranKoe, "Ohjaaja"));
		// The judge names are listed first and an empty item is added after them, so a dog with no
		// stored judge can still show a blank choice.
		this.koiranTuomari.addItems(this.kokeenTuomaritNimineen);
		this.koiranTuomari.addOneItem("");
		// The stored judge number is matched to the number part of an item, so key 1 does not pick
		// an item that merely contains a 1. Without a stored number the empty entry stays selected.
		this.koiranTuomari.setSelectionAtItem("", false, false, false);
		this.koiranTuomari.setSelectionAtNumber(DBUtils.getField(this.koiranKoe, "Tuomarin numero"),
				AlfComboBox.NUMBER_AT_END);
		// Covers the five section groups plus the vaccination group. A stored true selects 1 and
		// anything read as false selects 2, so a false field shows as a fail or as "no".
		for(int i = 0; i < 6; i++) {
			boolean tmp;
			AlfRadioButtobGroup group;
			switch(i) {
			case 0:
				tmp = DBUtils.getBooleanField(this.koiranKoe, "SosKaytosHyv");
				group = this.sosKayttHyv;
				break;
			case 1:
				tmp = DBUtils.getBooleanField(this.koiranKoe, "JaljestysHyv");
				group = this.jalkiHyv;
				break;
			case 2:
				tmp = DBUtils.getBooleanField(this.koiranKoe, "TottelevaisuusHyv");
				group = this.totteluHyv;
				break;
			case 3:
				tmp = DBUtils.getBooleanField(this.koiranKoe, "HakuLaukausHyv");
				group = this.hakuLaukHyv;
				break;
			case 4:
				tmp = DBUtils.getBooleanField(this.koiranKoe, "VesityoHyv");
				group = this.vesiTyoHyv;
				break;
			default:
				tmp = DBUtils.getBooleanField(this.koiranKoe, "Rokotukset");
				group = this.rokTark;
				break;
			}
			int sel = tmp == true ? 1 : 2;
			group.setSelected(sel);
		}
		this.sosKayttTeksti.setText(DBUtils.getField(this.koiranKoe, "SosKaytosTeksti"));
		this.hakuLaukTeksti.setText(DBUtils.getField(this.koiranKoe, "HakuLaukausTeksti"));
		this.jalkiTeksti.setText(DBUtils.getField(this.koiranKoe, "JaljestysTeksti"));
		this.vesiTyoTeksti.setText(DBUtils.getField(this.koiranKoe, "VesityoTeksti"));
		this.totteluTeksti.setText(DBUtils.getField(this.koiranKoe, "TottelevaisuusTeksti"));
		this.yleisTeksti.setText(DBUtils.getField(this.koiranKoe, "YhteisYleisTeksti"));
		this.vuoroNumero.setText(DBUtils.getField(this.koiranKoe, "Suoritusnumero"));
		// The overall result is shown as stored, not recomputed from the groups, until a section
		// group changes.
		this.kokonaisHyv = DBUtils.getBooleanField(this.koiranKoe, "KokonaisHyv");
		naytaKokonaisHyvaksytty();
		return uusiMones;
	}
	
	@Override
	protected void paivitaKoetiedotKentista() {
		// The base test fields are written first, then this window's terrain text is added as
		// Maastot.
		super.paivitaKoetiedotKentista();
		this.valittuKoe = updateField(this.valittuKoe, "Maastot", this.jalkimaastot.getText(), " ");
	}
	
	@Override
	protected void paivitaKoiranKoetiedotKentista() {
		super.paivitaKoiranKoetiedotKentista();
		// Stores only the number part of the chosen judge item. This pairs with
		// setSelectionAtNumber in haeKoekoiranTiedot, so a saved judge is found again on reload.
		this.koiranKoe = getNumberOnly(this.koiranTuomari, this.koiranKoe, "Tuomarin numero");
		this.koiranKoe = updateField(this.koiranKoe, "Ohjaaja", this.ohjaaja.getText(), "?");
		this.koiranKoe = updateField(this.koiranKoe, "Suoritusnumero", this.vuoroNumero.getText(), "0");
		this.koiranKoe = updateField(this.koiranKoe, "SosKaytosTeksti", this.sosKayttTeksti.getText(), " ");
		this.koiranKoe = updateField(this.koiranKoe, "HakuLaukausTeksti", this.hakuLaukTeksti.getText(), " ");
		this.koiranKoe = updateField(this.koiranKoe, "JaljestysTeksti", this.jalkiTeksti.getText(), " ");
		this.koiranKoe = updateField(this.koiranKoe, "VesityoTeksti", this.vesiTyoTeksti.getText(), " ");
		this.koiranKoe = updateField(this.koiranKoe, "TottelevaisuusTeksti", this.totteluTeksti.getText(), " ");
		this.koiranKoe = updateField(this.koiranKoe, "YhteisYleisTeksti", this.yleisTeksti.getText(), " ");
		/**
		 * päivitetään arvostelutiedot
		 */
		for(int i = 0; i < 7; i++) {
			boolean truefalse;
			AlfRadioButtobGroup group;
			String field, val;
			switch(i) {
			case 0:
				group = this.sosKayttHyv;
				field = "SosKaytosHyv";
				break;
			case 1:
				group = this.jalkiHyv;
				field = "JaljestysHyv";
				break;
			case 2:
				group = this.totteluHyv;
				field = "TottelevaisuusHyv";
				break;
			case 3:
				group = this.hakuLaukHyv;
				field = "HakuLaukausHyv";
				break;
			case 4:
				group = this.vesiTyoHyv;
				field = "VesityoHyv";
				break;
			case 5:
				group = null;
				field = "KokonaisHyv";
				break;
			default:
				group = this.rokTark;
				field = "Rokotukset";
				break;
			}
			// Case 5 leaves group null, so this check must stay in step with that case; it takes
			// the value from kokonaisHyv and getSelected is never called on null.
			if(i == 5) {
				truefalse = this.kokonaisHyv;
			}
			else {
				truefalse = group.getSelected() == 1 ? true : false;
			}
			val = truefalse == true ? "1" : "0";
			this.koiranKoe = updateField(this.koiranKoe, field, val, null);
		}
	}
	
	@Override
	protected void asetaKenttienTiedot(String[] koe) {
		super.asetaKenttienTiedot(koe);
		// The base class fills the common test fields, then the terrain text is read from the same
		// test row.
		this.jalkimaastot.setText(DBUtils.getField(koe, "Maastot"));
	}
	
	@Override
	protected ImagePanel createOneDogPrint(String[] dog, String[] dogResults, String[] test) {
		ImagePanel lomakePaneli = new ImagePanel();
		JPanel tulostusPaneli = new JPanel();
		Properties rep = GuiUtils.loadRepTexts("SPA_Koiran_koepoytakirja");
		if(rep == null || rep.isEmpty()) {
			return lomakePaneli;
		}
		RepUtils.init(lomakePaneli, tulostusPaneli, rep.getProperty("props"), false);
		createOneDogPrintSub(tulostusPaneli, dog, dogResults, test, rep);
		RepUtils.addItem(tulostusPaneli, DBUtils.getField(dogResults, "Suoritusnumero"), rep.getProperty("suonum"));
		RepUtils.addItem(tulostusPaneli, DBUtils.getField(dogResults, "Ohjaaja"), rep.getProperty("ohj"));
		// Eight rows are drawn: vaccination, five sections, the general text and the overall
		// result. Each row writes its text, then an "X" at the position keyed for pass or fail.
		for(int i=1;i<=8;i++) {
			String dtTeksti = "";//tietokanta kentän teksti
			String dbHyv = "";//tietokannan hyväksytty-kenttä
			String key = "";
			boolean addToKey = true;
			switch(i) {
			case 1: dtTeksti = null; dbHyv = "Rokotukset"; key = "rokot"; addToKey = false; break;
			case 2: dtTeksti = "SosKaytosTeksti"; dbHyv = "SosKaytosHyv"; key = "sos"; break;
			case 3: dtTeksti = "HakuLaukausTeksti"; dbHyv = "HakuLaukausHyv"; key = "hal"; break;
			case 4: dtTeksti = "JaljestysTeksti"; dbHyv = "JaljestysHyv"; key = "jal"; break;
			case 5: dtTeksti = "VesityoTeksti"; dbHyv = "VesityoHyv"; key = "ves"; break;
			case 6: dtTeksti = "TottelevaisuusTeksti"; dbHyv = "TottelevaisuusHyv"; key = "tot"; break;
			case 7: dtTeksti = "YhteisYleisTeksti"; dbHyv = null; key = "yle"; break;
			case 8: dtTeksti = null; dbHyv = "KokonaisHyv"; key = "kok"; break;
			}
			RepUtils.addItem(tulostusPaneli, DBUtils.getField(dogResults, dtTeksti), rep.getProperty(key));
			String tmp = DBUtils.getField(dogResults, dbHyv);
			// A missing or empty flag is treated as "0" and so prints on the fail position.
			if(tmp == null || tmp.length() == 0) {
				tmp = "0";
			}
			// Only "1" or "TRUE" counts as a pass. For example, sos with "1" uses "soshyv" and
			// with "0" uses "soshyl". For vaccination, addToKey is false, so a pass stays at
			// "rokot" and a fail becomes "rokothyl".
			if(tmp.equals("1") || tmp.equals("TRUE")) {
				if(addToKey) {
					key += "hyv";
				}
			}
			else {
				key += "hyl";
			}
			RepUtils.addItem(tulostusPaneli, "X", rep.getProperty(key));
		}
		return lomakePaneli;
	}
	
	@Override
	public boolean ikkunaTapahtuma(int eventNumber) {
		// The base class gets each event first; when it reports the event handled, nothing here
		// runs.
		if(super.ikkunaTapahtuma(eventNumber)) {
			return true;
		}
		switch(eventNumber) {
		// A section change marks the dog's record as changed and recalculates the overall label at
		// once.
		case TAP_HYV_HEL:
			this.koeKoiraMuutettu = true;
			laskeKononaisArvostelu();
			break;
		default:
			// Any other event left by the base class marks the test itself as changed.
			super.koeMuutettu = true;
			break;
		}
		// Both branches end here: ignore is reset and the buttons are refreshed for the new
		// changed state.
		this.ignore = false;
		setButtons();
		return true;
	}
}
