/*
 * Builds and drives the Swing form for one test type (koemuoto KOE_PIKA) on top of WinKoe. The
 * constructor loads the "pika" texts and DBPika's table, and initComponents then lays out judge,
 * handler and turn-number fields and six bordered panels on tab3Panel. haeKoekoiranTiedot copies
 * one dog's stored row (koiranKoe) into the widgets. paivitaKoiranKoetiedotKentista copies the
 * widgets back, turning yes/no groups into "1"/"0" and remapping the overall result between its
 * stored code and its button index. Yes/no changes reach ikkunaTapahtuma, which recomputes the
 * overall result, and createOneDogPrint draws a stored row onto a form laid out by report
 * properties.
 */
package fi.fenretix.koesihteeri.gui;

import fi.fenretix.koesihteeri.Koesihteeri;
import fi.fenretix.koesihteeri.db.DBPika;
import fi.fenretix.koesihteeri.db.DBUtils;
import fi.fenretix.koesihteeri.print.ImagePanel;
import fi.fenretix.koesihteeri.print.RepUtils;

import java.awt.Rectangle;
import java.util.Properties;

import javax.swing.JPanel;
import javax.swing.UIManager;

public class WinPika extends WinKoe {

	/**
	 * Indexes into pikatexts, the array loaded for "pika"; each must match its text's position
	 * there, since initComponents and createOneDogPrint index the array directly, and
	 * createOneDogPrint also reads positions 20 to 22 by literal number.
	 */
	private final static int SANA_IKKUNAOTSIKKO  = 0;
	private final static int SANA_KOIRAN_TUOMARI = 1;
	private final static int SANA_OHJAAJA        = 2;
	private final static int SANA_SUOR_NUM       = 3;
	private final static int SANA_TM_TARK        = 4;
	private final static int SANA_KYLLA          = 5;
	private final static int SANA_EI             = 6;
	private final static int SANA_RIISTA         = 7;
	private final static int SANA_SORKKA         = 8;
	private final static int SANA_JANIS          = 9;
	private final static int SANA_RIIST_LISA     = 10;
	private final static int SANA_ETSINTA        = 11;
	private final static int SANA_HYVAKSYTTY     = 12;
	private final static int SANA_HYLATTY        = 13;
	private final static int SANA_LAUKAUS        = 14;
	private final static int SANA_KOLO           = 15;
	private final static int SANA_TULOS          = 16;
	private final static int SANA_PIKA_1         = 17;
	private final static int SANA_PIKA_0         = 18;
	private final static int SANA_PIKA_V         = 19;

	
	/**
	 * Event code given to the five yes/no radio groups; ikkunaTapahtuma acts on it only when the
	 * superclass has not already consumed the event.
	 */
	private final static int TAP_HYV_HEL         = 55;
	
	private String[] pikatexts = null; /* Pika-kokeen tekstit */

	private AlfComboBox           koiranTuomari   = null;
	private AlfTextBox            ohjaaja         = null;
	private AlfTextBox            vuoroNumero     = null;
	private AlfRadioButtobGroup   tmTark          = null;
	private AlfRadioButtobGroup   riistaMika      = null;
	private AlfMemoEdit           riistaTeksti    = null;
	private AlfRadioButtobGroup   etsintaHyv      = null;
	private AlfMemoEdit           etsintaTeksti   = null;
	private AlfRadioButtobGroup   laukausHyv      = null;
	private AlfMemoEdit           laukausTeksti   = null;
	private AlfRadioButtobGroup   koloHyv         = null;
	private AlfMemoEdit           koloTeksti      = null;
	private AlfRadioButtobGroup   kokonaisarvos   = null;
	/**
	 * Holds the outcome of the last laskeKononaisArvostelu run for naytaKokonaisHyvaksytty; it is
	 * neither loaded from nor saved to the row.
	 */
	private boolean               kokonaisHyv     = false; /* taustamuuttuja */

	
	public WinPika()
	{
		super.setParent(this);
		// Texts and the DB handle are set before initComponents, which reads pikatexts for every
		// label; any exception is printed and swallowed, leaving the window partly built.
		try {
			pikatexts = GuiUtils.loadTexts(false, textFileModified, "pika", pikatexts);
			dbKoe     = DBPika.getInstance().getDBKoe();
			koemuoto  = KOE_PIKA;
			initComponents();
		} catch (Exception e){e.printStackTrace();}
	}

	
	public void initComponents() {	

		// Every size goes through global's scaling before use, and each name gives the unscaled
		// value; for example, w375 is the scaled 375-unit panel width.
		int w5, w70, w100, w120, w260, w268, w280, w290, w300, w320, w375, w385, w620;
		int h15, h18, h20, h22, h30, h45, h65, h68, h90, h95, h190, h290;
		w5   = global.getScaledWidth(5);
		w70  = global.getScaledWidth(70);
		w100 = global.getScaledWidth(100);
		w120 = global.getScaledWidth(120);
		w260 = global.getScaledWidth(260);
		w268 = global.getScaledWidth(268);
		w280 = global.getScaledWidth(280);
		w290 = global.getScaledWidth(290);
		w300 = global.getScaledWidth(300);
		w320 = global.getScaledWidth(320);
		w375 = global.getScaledWidth(375);
		w385 = global.getScaledWidth(385);
		w620 = global.getScaledWidth(620);

		h15  = global.getScaledHight(15);
		h18  = global.getScaledHight(18);
		h20  = global.getScaledHight(20);
		h22  = global.getScaledHight(22);
		h30  = global.getScaledHight(30);
		h45  = global.getScaledHight(45);
		h65  = global.getScaledHight(65);
		h68  = global.getScaledHight(68);
		h90  = global.getScaledHight(90);
		h95  = global.getScaledHight(95);
		h190 = global.getScaledHight(190);
		h290 = global.getScaledHight(290);
		

		// The base form is built first; the title and every widget below are placed on top of it.
		super.initComponents();
		
		asetaIkkunanOtsikko(pikatexts[SANA_IKKUNAOTSIKKO]);

		// OTSIKOT: Text, pos, parent
		Rectangle posOtsikkoKTuomari = new Rectangle(w5, h45, w320, h22);
		Rectangle posKTuomari        = new Rectangle(w5, h65, w280, h22);
		Rectangle posOtsikkoOhjaaja  = new Rectangle(w290, h45, w320, h22);
		Rectangle posOhjaaja         = new Rectangle(w290, h65, w320, h22);
		Rectangle posOtsikkoVuoroNum = new Rectangle(w620, h45, w120, h22);
		Rectangle posVuoroNum        = new Rectangle(w620, h65, w120, h22);
			
		// The panels form a grid of two columns and three rows: columns at x 5 and 385, rows at y
		// 90, 190 and 290, each panel 375 by 95 before scaling. This leaves a 5-unit gap both
		// across and down.
		Rectangle posRiistaPanel     = new Rectangle(w5, h90, w375, h95);
		Rectangle posTMPanel         = new Rectangle(w385, h90, w375, h95);

		Rectangle posEtsintaPanel    = new Rectangle(w5, h190, w375, h95);
		Rectangle posLaukausPanel    = new Rectangle(w385, h190, w375, h95);

		Rectangle posKoloPanel       = new Rectangle(w5, h290, w375, h95);
		Rectangle posTulosPanel      = new Rectangle(w385, h290, w375, h95);

		// These offsets are inside each bordered panel, not inside tab3Panel; all yes/no groups
		// share them, and the result group gets a wider 300-unit slot for its three labels.
		int rbX=w5;
		int rbY=h15;
		int rbW=w70;
		int rbH=h30;
		int kokX=w5;
		int kokY=h15;
		int kokW=w300;
		int kokH=h20;

		// Sorkka tai Jänis teksti
		Rectangle posHyvTeksti = new Rectangle(w100, h18, w268, h68);
		
		// The judge combo starts empty here; haeKoekoiranTiedot fills it with the test's judges
		// when a dog is loaded.
		koiranTuomari = new AlfComboBox      (pikatexts[SANA_KOIRAN_TUOMARI], posOtsikkoKTuomari, posKTuomari, tab3Panel, this, TAP_KOIRA_MUUTOS);
		ohjaaja       = new AlfTextBox       (pikatexts[SANA_OHJAAJA]       , posOtsikkoOhjaaja, posOhjaaja, tab3Panel, this, false, 50, TAP_KOIRA_MUUTOS, TAP_KOIRA_MUUTOS);
		vuoroNumero   = new AlfTextBox       (pikatexts[SANA_SUOR_NUM]      , posOtsikkoVuoroNum, posVuoroNum, tab3Panel, this, true, 3, TAP_KOIRA_MUUTOS, TAP_KOIRA_MUUTOS);
		
		JPanel riistaPanel = GuiUtils.addBorderPanel(posRiistaPanel, GuiUtils.createEtchedTitledBorder(pikatexts[SANA_RIISTA]),null, tab3Panel);
		JPanel tmPanel = GuiUtils.addBorderPanel(posTMPanel, GuiUtils.createEtchedTitledBorder(pikatexts[SANA_TM_TARK]), null, tab3Panel);
		JPanel etsintaPanel = GuiUtils.addBorderPanel(posEtsintaPanel, GuiUtils.createEtchedTitledBorder(pikatexts[SANA_ETSINTA]), null, tab3Panel);
		JPanel laukausPanel = GuiUtils.addBorderPanel(posLaukausPanel, GuiUtils.createEtchedTitledBorder(pikatexts[SANA_LAUKAUS]), null, tab3Panel);
		JPanel koloPanel = GuiUtils.addBorderPanel(posKoloPanel, GuiUtils.createEtchedTitledBorder(pikatexts[SANA_KOLO]), null, tab3Panel);
		JPanel tulosPanel = GuiUtils.addBorderPanel(posTulosPanel, GuiUtils.createEtchedTitledBorder(pikatexts[SANA_TULOS]), null, tab3Panel);

		// Each group gets its labels joined by "<>", and the rest of the class reads selection 1
		// as the first label (SANA_JANIS, SANA_KYLLA or SANA_HYVAKSYTTY) and 2 as the second. The
		// riistaMika and tmTark groups also send TAP_HYV_HEL, so they trigger a recompute even
		// though it ignores them.
		riistaMika   = new AlfRadioButtobGroup(null, rbX, rbY, false, pikatexts[SANA_JANIS]+"<>"+pikatexts[SANA_SORKKA], 1, rbW, rbH, riistaPanel,      this, TAP_HYV_HEL);
		// All four memo boxes reuse posHyvTeksti; it is relative to each memo's own panel, so
		// every memo sits at the same spot to the right of its radio buttons.
		riistaTeksti = new AlfMemoEdit            (null, null, posHyvTeksti, riistaPanel, this, TAP_KOIRA_MUUTOS);
		tmTark       = new AlfRadioButtobGroup(null, rbX, rbY, false, pikatexts[SANA_KYLLA]+"<>"+pikatexts[SANA_EI], 1, rbW, rbH, tmPanel,                 this, TAP_HYV_HEL);

		etsintaHyv    = new AlfRadioButtobGroup(null, rbX, rbY, false, pikatexts[SANA_HYVAKSYTTY]+"<>"+pikatexts[SANA_HYLATTY], 1, rbW, rbH, etsintaPanel,            this, TAP_HYV_HEL);
		etsintaTeksti = new AlfMemoEdit            (null, null, posHyvTeksti, etsintaPanel,  this, TAP_KOIRA_MUUTOS);
		laukausHyv    = new AlfRadioButtobGroup(null, rbX, rbY, false, pikatexts[SANA_HYVAKSYTTY]+"<>"+pikatexts[SANA_HYLATTY], 1, rbW, rbH, laukausPanel,            this, TAP_HYV_HEL);
		laukausTeksti = new AlfMemoEdit            (null, null, posHyvTeksti, laukausPanel,  this, TAP_KOIRA_MUUTOS);
		koloHyv       = new AlfRadioButtobGroup(null, rbX, rbY, false, pikatexts[SANA_HYVAKSYTTY]+"<>"+pikatexts[SANA_HYLATTY], 1, rbW, rbH, koloPanel,              this, TAP_HYV_HEL);
		koloTeksti    = new AlfMemoEdit            (null, null, posHyvTeksti, koloPanel,  this, TAP_KOIRA_MUUTOS);
		// Uses TAP_KOIRA_MUUTOS rather than TAP_HYV_HEL, so choosing the overall result by hand does not
		// trigger a recompute.
		kokonaisarvos = new AlfRadioButtobGroup(null, kokX, kokY, false, pikatexts[SANA_PIKA_1]+"<>"+pikatexts[SANA_PIKA_0]+"<>"+pikatexts[SANA_PIKA_V], 1, kokW, kokH, tulosPanel,            this, TAP_KOIRA_MUUTOS);

		setStartup(null, null);
	
	}

	/**
	 * Standalone launcher: it applies the system look and feel and the startup arguments, then
	 * opens the window even if that setup threw.
	 */
	public static void main(String[] args) {
		try {
			javax.swing.UIManager.setLookAndFeel(
					UIManager.getSystemLookAndFeelClassName());
			Koesihteeri.getStartup(args);
		} catch (Exception e) {e.printStackTrace();}
		new WinPika();
	}


	/*
	 * Kokonaisarvostelun laskeminen
	 */
	private void laskeKononaisArvostelu()
	{
		// The result starts as passed and drops to failed if any of etsintaHyv, laukausHyv or
		// koloHyv is not on selection 1; riistaMika and tmTark are not consulted. Example:
		// selections 1, 1, 2 give false, so the result group shows button 2.
		kokonaisHyv = true;
		
		for (int i=0; i<3; i++) {
			AlfRadioButtobGroup group;
			switch(i) {
			case 0: group = etsintaHyv;
				break;
			case 1: group = laukausHyv;
				break;
			default: group = koloHyv;
			}
			
			if (group.getSelected() != 1) {
				kokonaisHyv = false;
			}
		}
		naytaKokonaisHyvaksytty();
	}
	/*
	 * Nayttohan kokonaiskokeen hyvaksynta ruudulla
	 */
	private void naytaKokonaisHyvaksytty()
	{
		int sel;
		// Only buttons 1 and 2 are ever chosen here; the third (SANA_PIKA_V) is set only by hand
		// or from a stored row.
		if (kokonaisHyv) {
			sel = 1;
		} else {
			sel = 2;
		}
		
		kokonaisarvos.setSelected(sel);
	}

	/*
	 * Pika mukainen tekstin initialisointi
	 * 
	 * (non-Javadoc)
	 * @see fi.fenretix.koesihteeri.gui.WinKoe#luoTuomarinKertomus()
	 */
	protected void luoTuomarinKertomus()
	{
		super.luoTuomarinKertomus();

		String kert = koekertomus.getText();
		
		koekertomus.setText(kert);
	}

	protected int haeKoekoiranTiedot(int koeNumero, String[] rekisteriNumerot, int mones, boolean setGui)
	{
		// The superclass loads the row into koiranKoe; when setGui is false, the widgets are left
		// untouched and only its return value is passed on.
		int uusiMones = super.haeKoekoiranTiedot(koeNumero, rekisteriNumerot, mones, setGui);
		
		if (!setGui) {
			return uusiMones;
		}
		
		int sel;
		
		ohjaaja.setText(DBUtils.getField(koiranKoe, "Ohjaaja"));

		koiranTuomari.addItems(kokeenTuomaritNimineen);
		koiranTuomari.addOneItem("");
		// The stored judge number is matched to the number part of an item; without one the empty
		// entry stays selected.
		koiranTuomari.setSelectionAtItem("", false, false, false);
		koiranTuomari.setSelectionAtNumber(DBUtils.getField(koiranKoe, "Tuomarin numero"), AlfComboBox.NUMBER_AT_END);

		boolean tmp;
		// Each boolean column maps true to selection 1 and false to 2, so a true RiistaSorkka
		// selects riistaMika's first label, SANA_JANIS.
		for(int i=0; i<5; i++) {
			AlfRadioButtobGroup group;
			switch(i) {
			case 0:
				tmp = DBUtils.getBooleanField(koiranKoe, "RiistaSorkka");
				group = riistaMika;
				break;
			case 1:
				tmp = DBUtils.getBooleanField(koiranKoe, "TMTarkastus");
				group = tmTark;
				break;
			case 2:
				tmp = DBUtils.getBooleanField(koiranKoe, "EtsintäHyv");
				group = etsintaHyv;
				break;
			case 3:
				tmp = DBUtils.getBooleanField(koiranKoe, "LaukausHyv");
				group = laukausHyv;
				break;
			default:
				tmp = DBUtils.getBooleanField(koiranKoe, "KoloHyv");
				group = koloHyv;
			}
		
			if (tmp) {
				sel = 1;
			} else {
				sel = 2;
			}
			group.setSelected(sel);
		}
		
		// Stored codes and buttons run in opposite order. The value is parsed, anything unparsable
		// or outside 0..2 becomes 1, then 0 and 2 are swapped and 1 is added. Example: stored "2"
		// gives button 1, "1" gives button 2, "0" gives button 3, and "x" gives button 2.
		String tmp1 = DBUtils.getField(koiranKoe, "KokonaisHyv");
		try {
			sel = Integer.parseInt(tmp1);
		} catch (Exception e) {
			sel = 1;
		}
		if (sel < 0 || sel > 2) {
			sel = 1;
		}
		if (sel == 0) {
			sel = 2;
		}
		else if (sel == 2) {
			sel = 0;
		}
		kokonaisarvos.setSelected(sel+1);

		riistaTeksti.setText(DBUtils.getField(koiranKoe, "RiistaLaatu"));
		etsintaTeksti.setText(DBUtils.getField(koiranKoe, "EtsintäTeksti"));
		laukausTeksti.setText(DBUtils.getField(koiranKoe, "LaukausTeksti"));
		koloTeksti.setText(DBUtils.getField(koiranKoe, "KoloTeksti"));
		vuoroNumero.setText(DBUtils.getField(koiranKoe, "Suoritusnumero"));

		return uusiMones;
	}

	

	protected void paivitaKoetiedotKentista()
	{
		super.paivitaKoetiedotKentista();
	}


	protected void paivitaKoiranKoetiedotKentista()
	{
		super.paivitaKoiranKoetiedotKentista();

		// Each updateField call yields the row that replaces koiranKoe for the next step, so every
		// call's result is reassigned.
		koiranKoe = getNumberOnly(koiranTuomari, koiranKoe, "Tuomarin numero");
		koiranKoe = updateField(koiranKoe, "Ohjaaja", ohjaaja.getText(), "?");
		koiranKoe = updateField(koiranKoe, "Suoritusnumero", vuoroNumero.getText(), "0");

		koiranKoe = updateField(koiranKoe, "EtsintäTeksti", etsintaTeksti.getText()," ");
		koiranKoe = updateField(koiranKoe, "LaukausTeksti", laukausTeksti.getText()," ");
		koiranKoe = updateField(koiranKoe, "KoloTeksti", koloTeksti.getText()," ");
		koiranKoe = updateField(koiranKoe, "RiistaLaatu", riistaTeksti.getText()," ");

		// These are the same five group-to-column pairs as in haeKoekoiranTiedot, in a different
		// order, and each group must stay paired with its column. Selection 1 is stored as "1" and
		// anything else as "0".
		for(int i=0; i<5; i++) {

			AlfRadioButtobGroup group;
			String field;

			switch(i) {
			case 0:
				group = riistaMika;
				field = "RiistaSorkka";
				break;
			case 1:
				group = etsintaHyv;
				field = "EtsintäHyv";
				break;
			case 2:
				group = laukausHyv;
				field = "LaukausHyv";
				break;
			case 3:
				group = koloHyv;
				field = "KoloHyv";
				break;
			default:
				group = tmTark;
				field = "TMTarkastus";
			}

			boolean truefalse = (group.getSelected() == 1);

			String val;
			if (truefalse) {
				val = "1";
			} else {
				val = "0";
			}
			
			/* Ei nollata */
			koiranKoe = updateField(koiranKoe, field, val, null);
		}

		
		// Reverses the load mapping: button 1 saves "2", button 3 saves "0", and button 2 or any
		// other value saves "1".
		int sel = kokonaisarvos.getSelected()-1;

		if (sel == 2) {
			sel = 0;
		}
		else if (sel == 0) {
			sel = 2;
		}
		else {
			sel = 1;
		}
		
		koiranKoe = updateField(koiranKoe, "KokonaisHyv", ""+sel, "1");
	}

	protected void asetaKenttienTiedot(String[] koe)
	{
		super.asetaKenttienTiedot(koe);
	}


	/*
	 * Printtaa yhden koiran pika-kokeen ImagePanelille
	 * @param dog ->string array, record og DBRekisteri
	 * @param dogResults ->string aray, DBPika.getKoiranKoe() records joissa koiran arvostelutiedot
	 * @return ImagePanel - ImagePanel pane of one dog
	 */
	protected ImagePanel createOneDogPrint(String[] dog, String[] dogResults, String[] test)
	{
		ImagePanel lomakePaneli = new ImagePanel();
		JPanel tulostusPaneli = new JPanel();
		
		// Without report properties, the empty panel is returned and nothing is drawn.
		Properties rep = GuiUtils.loadRepTexts("PIKA_Koiran_koepoytakirja");
		if (rep == null || rep.isEmpty()) {
			return lomakePaneli;
		}

		// Every later addItem places its text at a position read from rep, so a missing key passes
		// null on to RepUtils.
		RepUtils.init(lomakePaneli, tulostusPaneli, rep.getProperty("props"), false);
		
		/* Koiran ja koemuodon esittely yilaosassa */
		createOneDogPrintSub(tulostusPaneli, dog, dogResults, test, rep);

		/* Ohjaaja */
		RepUtils.addItem(tulostusPaneli, DBUtils.getField(dogResults, "Ohjaaja"), rep.getProperty("ohj"));

		/* TM tarkastus */
		String tmp = DBUtils.getField(dogResults, "TMTarkastus");
		// Flag columns count as "no" when null, "0" or "FALSE"; any other value prints an X.
		String txt = "X";
		if (tmp == null || tmp.equals("0") || tmp.equals("FALSE")) {
			txt = "";
		}		
		RepUtils.addItem(tulostusPaneli, txt, rep.getProperty("tm"));

		/* Riista */
		tmp = DBUtils.getField(dogResults, "RiistaSorkka");
		txt = DBUtils.getField(dogResults, "RiistaLaatu");
		String sel_key;
		String txt_key;
		// A set RiistaSorkka puts the X and the game text at the "jani" keys, otherwise at the
		// "sork" keys; the text is printed in either case.
		if (tmp != null && (!tmp.equals("0") && !tmp.equals("FALSE"))) {
			sel_key = "jani";
			txt_key = "janil";
		} else {
			sel_key = "sork";
			txt_key = "sorkl";
		}
		RepUtils.addItem(tulostusPaneli, "X", rep.getProperty(sel_key));

		RepUtils.addItem(tulostusPaneli, txt, rep.getProperty(txt_key));

		RepUtils.addItem(tulostusPaneli, DBUtils.getField(dogResults, "EtsintäTeksti"), rep.getProperty("ettxt"));
		tmp = DBUtils.getField(dogResults, "EtsintäHyv");
		if (tmp != null && (!tmp.equals("0") && !tmp.equals("FALSE"))) {
			sel_key = "ethyv";
		} else {
			sel_key = "ethyl";
		}
		RepUtils.addItem(tulostusPaneli, "X", rep.getProperty(sel_key));


		RepUtils.addItem(tulostusPaneli, DBUtils.getField(dogResults, "LaukausTeksti"), rep.getProperty("latxt"));
		tmp = DBUtils.getField(dogResults, "LaukausHyv");
		if (tmp != null && (!tmp.equals("0") && !tmp.equals("FALSE"))) {
			sel_key = "lahyv";
		} else {
			sel_key = "lahyl";
		}
		RepUtils.addItem(tulostusPaneli, "X", rep.getProperty(sel_key));


		RepUtils.addItem(tulostusPaneli, DBUtils.getField(dogResults, "KoloTeksti"), rep.getProperty("kotxt"));
		tmp = DBUtils.getField(dogResults, "KoloHyv");
		if (tmp != null && (!tmp.equals("0") && !tmp.equals("FALSE"))) {
			sel_key = "kohyv";
		} else {
			sel_key = "kohyl";
		}
		RepUtils.addItem(tulostusPaneli, "X", rep.getProperty(sel_key));

		// The result text comes from pikatexts positions 20 to 22, not the SANA_PIKA constants:
		// stored "2" uses 20, "0" uses 22, and "1", null or anything else uses 21.
		int textNum = 21;
		tmp = DBUtils.getField(dogResults, "KokonaisHyv");
		if (tmp != null) {
			if (tmp.equals("0")) {
				textNum = 22;
			} else if (tmp.equals("2")) {
				textNum = 20;
			}
		}
		RepUtils.addItem(tulostusPaneli, pikatexts[textNum], rep.getProperty("tulos"));

		return lomakePaneli;
	}



	



	public boolean ikkunaTapahtuma(int eventNumber)
	{
		// The superclass gets each event first; if it handles the event, nothing here runs.
		if (super.ikkunaTapahtuma(eventNumber)) {
			return true;
		}

		switch (eventNumber) {
		// A yes/no change marks the dog's row as changed and recomputes the overall result; any
		// other event the superclass leaves marks the test itself as changed.
		case TAP_HYV_HEL:
			koeKoiraMuutettu = true;
			laskeKononaisArvostelu();
			break;
		default:
			koeMuutettu = true;
			break;
		}

		// Reached for every event the superclass declined; the buttons are refreshed and the event
		// is always reported as handled.
		ignore = false;
		setButtons();

		return true;
	}




}
