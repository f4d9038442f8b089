/*
 * Adds one test type's fields to the WinKoe window and keeps them in step with the dog's stored
 * record `koiranKoe`. `initComponents` places score boxes, class and shot radio groups, track date
 * and time boxes, a judge combo box and a report memo on `tab3Panel`, plus a terrain box on
 * `tab1`. `haeKoekoiranTiedot` copies the stored values into these widgets and fills in default
 * dates and the track age. `paivitaKoiranKoetiedotKentista` writes the widgets back after the base
 * step. Widget events return through `ikkunaTapahtuma`, which recomputes the total and prize while
 * `ignore` is raised, and `createOneDogPrint` puts the stored values on a printed form.
 */
package fi.fenretix.koesihteeri.gui;

import fi.fenretix.koesihteeri.Koesihteeri;
import fi.fenretix.koesihteeri.db.DBMeja;
import fi.fenretix.koesihteeri.db.DBUtils;
import fi.fenretix.koesihteeri.print.ImagePanel;
import fi.fenretix.koesihteeri.print.RepUtils;

import java.awt.Rectangle;
import java.util.Calendar;
import java.util.Properties;

import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

public class WinMeja extends WinKoe {

	/**
	 * Indexes into `mejatexts`. `initComponents` reads a label at each of these positions, so the
	 * loaded text array needs at least 24 entries (0 to 23).
	 */
	private static final int SANA_IKKUNAOTSIKKO = 0;
	private static final int SANA_KOELUOKKA = 1;
	private static final int SANA_AVO = 2;
	private static final int SANA_VOI = 3;
	private static final int SANA_JALKI_NUM = 4;
	private static final int SANA_OHJAAJA = 5;
	private static final int SANA_JALKI_TEHTY = 6;
	private static final int SANA_JALJESTYS_ALKOI = 7;
	private static final int SANA_JALJEN_IKA = 8;
	private static final int SANA_KOIRAN_TUOMARI = 9;
	private static final int SANA_LSIETO = 10;
	private static final int SANA_LSIETO_HYV = 11;
	private static final int SANA_LSIETO_HYL = 12;
	private static final int SANA_HALUKKUUS = 13;
	private static final int SANA_VARMUUS = 14;
	private static final int SANA_ETENEVYYS = 15;
	private static final int SANA_KULMAT = 16;
	private static final int SANA_KAATO = 17;
	private static final int SANA_YLEIS = 18;
	private static final int SANA_PISTEET = 19;
	private static final int SANA_PALKINTO = 20;
	private static final int SANA_KESKEYTYNYT = 21;
	private static final int SANA_JALKIMAASTOT = 22;
	private static final int SANA_TKERTOMUS = 23;

	/**
	 * Event numbers given to widgets and dispatched in ikkunaTapahtuma. They must stay distinct
	 * from TAP_KOKEENTUOMARIT, the number after it and TAP_KOIRA_MUUTOS, which are handled
	 * differently there.
	 */
	private static final int TAP_KOIRA_PISTEET = 55;
	/**
	 * Second event of the six score boxes; its handler returns before `setButtons` runs.
	 */
	private static final int TAP_KOIRA_PISTEET_V = 56;
	private static final int TAP_KOELUOKKA = 57;
	/**
	 * Both date boxes send this as their second event, so one handler reformats both dates.
	 */
	private static final int TAP_JALKI_TEHTY_PVM = 58;
	/**
	 * The two time boxes share these events: the first only marks a change, the second reformats
	 * both times and recomputes the age.
	 */
	private static final int TAP_JALKI_TEHTY_AIK = 59;
	private static final int TAP_JALKI_TEHTY_AIK_V = 60;
	private static final int TAP_JALKI_KESK = 61;
	
	// Jäljestäjäkokeen ikkunan tekstien kielet
	private String[] mejatexts = null;
	
	private AlfTextBox jalkimaastot = null;
	/**
	 * Option 1 carries the `SANA_AVO` label, is stored as `Luokka` "1" and gives the prefix "AVO".
	 * Option 2 is stored as "0" and gives "VOI".
	 */
	private AlfRadioButtobGroup koeluokka = null;
	/**
	 * Option 1 (accepted) is stored as `Laukaus` "0" and option 2 (rejected) as "1". On load,
	 * `Laukaus` true selects option 2.
	 */
	private AlfRadioButtobGroup laukauksenSieto = null;

	private AlfTextBox jalkiNumero = null;
	private AlfTextBox ohjaaja = null;
	private AlfTextBox jalkiTehty = null;
	private AlfTextBox jalkiSuoritettu = null;
	private AlfTextBox jalkiTehtyAika = null;
	private AlfTextBox jalkiSuoritettuAika = null;
	private AlfTextBox jaljenIka = null;
	private AlfTextBox jalkiHalukkuus = null;
	private AlfTextBox jalkiVarmuus = null;
	private AlfTextBox etenevyys = null;
	private AlfTextBox lahtoKulmatMak = null;
	private AlfTextBox kaato = null;
	private AlfTextBox yleisVaikutelma = null;
	/**
	 * Read-only total of the six scores, rewritten by `laskeYhteispisteet` and `getPalkinto`.
	 */
	private AlfTextBox pisteet = null;
	/**
	 * Shows "CLASS PRIZE", for example "VOI 2". Only the part after the space is stored.
	 */
	private AlfTextBox palkintosija = null;
	/**
	 * When checked, the prize becomes "-" in both `getPalkinto` and `setPalkinto`.
	 */
	private AlfCheckBox keskeytynyt = null;

	private AlfComboBox koiranTuomari = null;
	private AlfMemoEdit tuomariKertomus = null;

	public WinMeja() {
		super.setParent(this);

		try {
			// The texts have to be loaded before `initComponents`, which takes every label from
			// `mejatexts`. Any exception here is printed and not rethrown, so the constructor
			// still returns.
			mejatexts = GuiUtils.loadTexts(false, textFileModified, "meja", mejatexts);
			dbKoe = DBMeja.getInstance().getDBKoe();
			koemuoto = KOE_MEJA;
			initComponents();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Converts design sizes through `global`'s scaling, then calls the base build, then adds this
	 * test's widgets. `setStartup(null, null)` runs last, once every widget exists.
	 */
	public void initComponents() {
		int w5 = global.getScaledWidth(5);
		int w30 = global.getScaledWidth(30);
		int w60 = global.getScaledWidth(60);
		int w70 = global.getScaledWidth(70);
		int w75 = global.getScaledWidth(75);
		int w80 = global.getScaledWidth(80);
		int w85 = global.getScaledWidth(85);
		int w90 = global.getScaledWidth(90);
		int w95 = global.getScaledWidth(95);
		global.getScaledWidth(100);
		int w160 = global.getScaledWidth(160);
		int w165 = global.getScaledWidth(165);
		int w185 = global.getScaledWidth(185);
		int w190 = global.getScaledWidth(190);
		int w195 = global.getScaledWidth(195);
		int w205 = global.getScaledWidth(205);
		int w230 = global.getScaledWidth(230);
		int w255 = global.getScaledWidth(255);
		int w290 = global.getScaledWidth(290);
		int w295 = global.getScaledWidth(295);
		int w350 = global.getScaledWidth(350);
		int w380 = global.getScaledWidth(380);
		int w450 = global.getScaledWidth(450);
		int w465 = global.getScaledWidth(465);
		int w515 = global.getScaledWidth(515);
		int w530 = global.getScaledWidth(530);
		int w540 = global.getScaledWidth(540);
		int w550 = global.getScaledWidth(550);
		int w590 = global.getScaledWidth(590);

		int h20 = global.getScaledHight(20);
		int h22 = global.getScaledHight(22);
		int h40 = global.getScaledHight(40);
		int h50 = global.getScaledHight(50);
		int h70 = global.getScaledHight(70);
		int h105 = global.getScaledHight(105);
		int h135 = global.getScaledHight(135);
		int h160 = global.getScaledHight(160);
		int h180 = global.getScaledHight(180);
		int h200 = global.getScaledHight(200);
		int h205 = global.getScaledHight(205);
		int h230 = global.getScaledHight(230);
		int h255 = global.getScaledHight(255);
		int h280 = global.getScaledHight(280);
		int h305 = global.getScaledHight(305);
		int h330 = global.getScaledHight(330);
		int h355 = global.getScaledHight(355);
		int h378 = global.getScaledHight(378);

		super.initComponents();
		
		asetaIkkunanOtsikko(mejatexts[SANA_IKKUNAOTSIKKO]);

		// jälkimaastot
		Rectangle posOtsikkoJalkimaastot = new Rectangle(w5, h355, w195, h20);
		// This terrain field shares its row (`h355`) with the prize box, but it sits on `tab1`,
		// not `tab3Panel`.
		Rectangle posJalkimaastot = new Rectangle(w205, h355, w550, h20);

		// Test-level field: it is saved to the test record as `Jalkimaastot` and replaces `<2>` in
		// the report text.
		jalkimaastot = new AlfTextBox(mejatexts[SANA_JALKIMAASTOT], posOtsikkoJalkimaastot,
				posJalkimaastot, tab1, this, false, 255, TAP_KOE_MUUTOS, TAP_KOE_MUUTOS);

		// koeluokka
		int koeLuokkaX = w5;
		int koeLuokkaY = h50;
		int koeLuokkaW = w70;
		int koeLuokkaH = h40;

		// laukaus
		int lSietoX = w185;
		int lSietoY = h50;
		int lSietoW = w90;
		int lSietoH = h40;

		// ohjaaja
		Rectangle posOtsikkoOhjaaja = new Rectangle(w5, h105, w75, h22);
		Rectangle posOhjaaja = new Rectangle(w85, h105, w290, h22);

		// koiran tuomari
		Rectangle posOtsikkoKTuomari = new Rectangle(w380, h105, w75, h22);
		Rectangle posKTuomari = new Rectangle(w465, h105, w295, h22);

		// Jäljen numero
		Rectangle posOtsikkoJalkiNum = new Rectangle(w450, h70, w80, h22);
		Rectangle posJalkiNum = new Rectangle(w540, h70, w30, h22);

		// jäljen teko
		Rectangle posOtsikkoJTehty = new Rectangle(w5, h135, w80, h22);
		Rectangle posJTehty = new Rectangle(w90, h135, w95, h22);
		Rectangle posJTehtyAika = new Rectangle(w190, h135, w60, h22);

		// jäljestyksen alkaminen
		Rectangle posOtsikkoJAlkoi = new Rectangle(w255, h135, w90, h22);
		Rectangle posJAlkoi = new Rectangle(w350, h135, w95, h22);
		Rectangle posJAlkoiAika = new Rectangle(w450, h135, w60, h22);

		// Oletettu Jäljen ikä
		Rectangle posOtsikkoJaljenIka = new Rectangle(w515, h135, w70, h22);
		Rectangle posJaljenIka = new Rectangle(w590, h135, w60, h22);

		// jäljestämishalukkuus
		Rectangle posOtsikkoJHalu = new Rectangle(w5, h180, w190, h22);
		Rectangle posJHalu = new Rectangle(w195, h180, w30, h22);

		// jäljestämisvarmuus
		Rectangle posOtsikkoVarm = new Rectangle(w5, h205, w190, h22);
		Rectangle posVarm = new Rectangle(w195, h205, w30, h22);

		// etenevyys
		Rectangle posOtsikkoEte = new Rectangle(w5, h230, w190, h22);
		Rectangle posEte = new Rectangle(w195, h230, w30, h22);

		// kulmat
		Rectangle posOtsikkoKulmat = new Rectangle(w5, h255, w190, h22);
		Rectangle posKulmat = new Rectangle(w195, h255, w30, h22);

		// kaato
		Rectangle posOtsikkoKaato = new Rectangle(w5, h280, w190, h22);
		Rectangle posKaato = new Rectangle(w195, h280, w30, h22);

		// yleisvaikutelma
		Rectangle posOtsikkoYleis = new Rectangle(w5, h305, w190, h22);
		Rectangle posYleis = new Rectangle(w195, h305, w30, h22);

		// Pisteet
		Rectangle posOtsikkoPist = new Rectangle(w5, h330, w190, h22);
		Rectangle posPist = new Rectangle(w195, h330, w30, h22);

		// palkinto
		Rectangle posOtsikkoPalk = new Rectangle(w5, h355, w160, h22);
		Rectangle posPalk = new Rectangle(w165, h355, w60, h22);

		// keskeytynyt
		Rectangle posOtsikkoKesk = new Rectangle(w5, h378, w160, h22);
		Rectangle posKesk = new Rectangle(w160, h378, w60, h22);

		// kertomus
		Rectangle posOtsikkoTKert = new Rectangle(w230, h160, w530, h20);
		Rectangle posTKert = new Rectangle(w230, h180, w530, h200);

		// koeluokka
		koeluokka = new AlfRadioButtobGroup(mejatexts[SANA_KOELUOKKA], koeLuokkaX, koeLuokkaY,
				true, (mejatexts[SANA_AVO] + "<>" + mejatexts[SANA_VOI]), 2, koeLuokkaW,
				koeLuokkaH, tab3Panel, this, TAP_KOELUOKKA);

		// laukaus
		laukauksenSieto = new AlfRadioButtobGroup(mejatexts[SANA_LSIETO], lSietoX, lSietoY,
				true, (mejatexts[SANA_LSIETO_HYV] + "<>" + mejatexts[SANA_LSIETO_HYL]),
				2, lSietoW, lSietoH, tab3Panel, this, TAP_KOIRA_MUUTOS);

		// Jäljen numero
		jalkiNumero = new AlfTextBox(mejatexts[SANA_JALKI_NUM], posOtsikkoJalkiNum, posJalkiNum,
				tab3Panel, this, true, 3, TAP_KOIRA_MUUTOS, TAP_KOIRA_MUUTOS);
		// The track number box is built with the same flag `true` as the score boxes, while the
		// name and date boxes pass `false`.
		jalkiNumero.setLabelHAlignment(AlfTextBox.LABEL_ALIGN_RIGHT);
		jalkiNumero.setFieldHAlignment(SwingConstants.CENTER);

		// ohjaaja
		ohjaaja = new AlfTextBox(mejatexts[SANA_OHJAAJA], posOtsikkoOhjaaja, posOhjaaja,
				tab3Panel, this, false, 50, TAP_KOIRA_MUUTOS, TAP_KOIRA_MUUTOS);
		ohjaaja.setLabelHAlignment(AlfTextBox.LABEL_ALIGN_RIGHT);

		// jäljen teko
		jalkiTehty = new AlfTextBox(mejatexts[SANA_JALKI_TEHTY], posOtsikkoJTehty, posJTehty,
				tab3Panel, this, false, 10, TAP_KOIRA_MUUTOS, TAP_JALKI_TEHTY_PVM);
		jalkiTehty.setLabelHAlignment(AlfTextBox.LABEL_ALIGN_RIGHT);
		// Label text and label position are null, so the time box appears as an extra field beside
		// the date box.
		jalkiTehtyAika = new AlfTextBox(null, null, posJTehtyAika, tab3Panel, this, false, 10,
				TAP_JALKI_TEHTY_AIK, TAP_JALKI_TEHTY_AIK_V);

		// Jäljestyksen alkaminen
		jalkiSuoritettu = new AlfTextBox(mejatexts[SANA_JALJESTYS_ALKOI], posOtsikkoJAlkoi, posJAlkoi,
				tab3Panel, this, false, 10, TAP_KOIRA_MUUTOS, TAP_JALKI_TEHTY_PVM);
		jalkiSuoritettu.setLabelHAlignment(AlfTextBox.LABEL_ALIGN_RIGHT);
		jalkiSuoritettuAika = new AlfTextBox(null, null, posJAlkoiAika, tab3Panel,
				this, false, 10, TAP_JALKI_TEHTY_AIK, TAP_JALKI_TEHTY_AIK_V);

		// Oletettu jäljen ikä
		jaljenIka = new AlfTextBox(mejatexts[SANA_JALJEN_IKA], posOtsikkoJaljenIka, posJaljenIka,
				tab3Panel, this, false, 5, 0, 0);
		jaljenIka.setLabelHAlignment(AlfTextBox.LABEL_ALIGN_RIGHT);
		jaljenIka.setEditable(false);

		// koiran tuomari
		koiranTuomari = new AlfComboBox(mejatexts[SANA_KOIRAN_TUOMARI], posOtsikkoKTuomari,
				posKTuomari, tab3Panel, this, TAP_KOIRA_MUUTOS);
		koiranTuomari.setLabelHAlignment(SwingConstants.RIGHT);

		// The six score boxes all use `TAP_KOIRA_PISTEET` to mark the dog changed and
		// `TAP_KOIRA_PISTEET_V` to recompute the total and prize.
		jalkiHalukkuus = new AlfTextBox(mejatexts[SANA_HALUKKUUS], posOtsikkoJHalu, posJHalu,
				tab3Panel, this, true, 2, TAP_KOIRA_PISTEET, TAP_KOIRA_PISTEET_V);

		jalkiVarmuus = new AlfTextBox(mejatexts[SANA_VARMUUS], posOtsikkoVarm, posVarm,
				tab3Panel, this, true, 2, TAP_KOIRA_PISTEET, TAP_KOIRA_PISTEET_V);

		etenevyys = new AlfTextBox(mejatexts[SANA_ETENEVYYS], posOtsikkoEte, posEte, tab3Panel,
				this, true, 2, TAP_KOIRA_PISTEET, TAP_KOIRA_PISTEET_V);

		lahtoKulmatMak = new AlfTextBox(mejatexts[SANA_KULMAT], posOtsikkoKulmat, posKulmat,
				tab3Panel, this, true, 2, TAP_KOIRA_PISTEET, TAP_KOIRA_PISTEET_V);

		kaato = new AlfTextBox(mejatexts[SANA_KAATO], posOtsikkoKaato, posKaato,
				tab3Panel, this, true, 2, TAP_KOIRA_PISTEET, TAP_KOIRA_PISTEET_V);

		yleisVaikutelma = new AlfTextBox(mejatexts[SANA_YLEIS], posOtsikkoYleis, posYleis,
				tab3Panel, this, true, 2, TAP_KOIRA_PISTEET, TAP_KOIRA_PISTEET_V);

		pisteet = new AlfTextBox(mejatexts[SANA_PISTEET], posOtsikkoPist, posPist, tab3Panel,
				this, false, 2, TAP_KOIRA_PISTEET, TAP_KOIRA_PISTEET_V);
		pisteet.setEditable(false);

		palkintosija = new AlfTextBox(mejatexts[SANA_PALKINTO], posOtsikkoPalk, posPalk,
				tab3Panel, this, false, 10, TAP_KOIRA_MUUTOS, TAP_KOIRA_MUUTOS);
		
		// Toggling the box sends `TAP_JALKI_KESK`, which rebuilds the prize text through
		// `getPalkinto`.
		keskeytynyt = new AlfCheckBox(mejatexts[SANA_KESKEYTYNYT], posOtsikkoKesk, posKesk, tab3Panel, this, TAP_JALKI_KESK);

		tuomariKertomus = new AlfMemoEdit(mejatexts[SANA_TKERTOMUS], posOtsikkoTKert,
				posTKert, tab3Panel, this, TAP_KOIRA_MUUTOS);
		tuomariKertomus.setLabelHAlignment(AlfMemoEdit.LABEL_ALIGN_LEFT);

		setStartup(null, null);
	}

	public static void main(String[] args) {
		try {
			// otetaan käyttöön käyttöjärjestelmän oma ulkoasu
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());

			// Lisätään järjestelmään ohjelman käynnistymistä vaikuttavat
			// muuttujat
			Koesihteeri.getStartup(args);
		} catch (Exception e) {
			e.printStackTrace();
		}
		new WinMeja(); // Ikkuna luodaan normaaliin tapaan.
	}

	/**
	 * Sums the six scores, each read through `checkValue` with its range from 0 to a maximum. The
	 * maxima 6+12+10+14+3+5 add up to 50.
	 */
	private void laskeYhteispisteet() {
		int sum = checkValue(jalkiHalukkuus, 0, 6, true);
		sum += checkValue(jalkiVarmuus, 0, 12, true);
		sum += checkValue(etenevyys, 0, 10, true);
		sum += checkValue(lahtoKulmatMak, 0, 14, true);
		sum += checkValue(kaato, 0, 3, true);
		sum += checkValue(yleisVaikutelma, 0, 5, true);

		pisteet.setText("" + sum);
	}

	/**
	 * Returns "CLASS PRIZE" from the scores and also writes their total to `pisteet`. `palk` -1
	 * means no cap yet. Any zero score sets 0 (no prize), and later steps cannot raise it. A
	 * `kaato` score of 1 caps the prize at 2, unless it is already 0. Example: 6, 12, 10, 14, 1, 5
	 * sums to 48 with a cap of 2, so the result is "2".
	 */
	private String getPalkinto() {
		int palk = -1; // paras palkinto mitä voi-luokassa voi tulla
		int sum = 0;
		int val;
		val = checkValue(jalkiHalukkuus, 0, 6, false);
		if (val == 0)
			palk = 0;
		sum += val;

		val = checkValue(jalkiVarmuus, 0, 12, false);
		if (val == 0)
			palk = 0;
		sum += val;

		val = checkValue(etenevyys, 0, 10, false);
		if (val == 0)
			palk = 0;
		sum += val;

		val = checkValue(lahtoKulmatMak, 0, 14, false);
		if (val == 0)
			palk = 0;
		sum += val;

		val = checkValue(kaato, 0, 3, false);
		if (val == 0)
			palk = 0;
		else if (val < 2 && palk != 0)
			palk = 2; // 2. palkinto on paras mahdollinen kaadon pisteiden
						// perusteella

		sum += val;

		val = checkValue(yleisVaikutelma, 0, 5, false);
		if (val == 0)
			palk = 0;
		sum += val;

		pisteet.setText("" + sum);

		String palkStr;
		if(keskeytynyt.isSelected())
			palkStr = "-";
		else {
			// jos palkintoa ei ole vielä arvottu, lasketaan se pisteiden
			// perusteella
			if (sum >= 40) {
				// A-palkinto on aina paras mahdollinen
				if (palk < 0)
					palk = 1;
			} else if (sum >= 30) {
				// B-palkinto on aina paras mahdollinen jos pisteitä on 30-39
				if (palk < 0)
					palk = 2;
			} else if (sum >= 20) {
				// C-palkinto on aina paras mahdollinen jos pisteitä on 20-29
				if (palk < 0 || palk == 2)
					palk = 3;
			} else {
				palk = 0; // ei palkintoa vaikka arvosteltu
			}
			palkStr = "" + palk;
		}
		// The prefix follows the current class option, not the stored value.
		String luok = ((koeluokka.getSelected() == 1) ? "AVO" : "VOI");
		return luok + " " + palkStr;
	}

	/**
	 * With load true, the stored prize decides the interrupted checkbox, and an empty or missing
	 * value counts as "-". Otherwise the prize shown after the class is kept, and a checked box
	 * overrides it with "-". Either way the text is prefixed with the class, e.g. "AVO -".
	 */
	private void setPalkinto(boolean load) {
		// In load mode the stored value is read first, so a stored "-" or an empty value checks
		// the interrupted box.
		String palk = load ? DBUtils.getField(koiranKoe, "Palkinto") : naytettyPalkinto();
		if (palk == null || palk.length() == 0)
			palk = "-";
		if(load) {
			if(palk.equals("-"))
				keskeytynyt.setSelected(true);
			else
				keskeytynyt.setSelected(false);
		}
		else {
			if(keskeytynyt.isSelected())
				palk = "-";
		}
		
		String luok = ((koeluokka.getSelected() == 1) ? "AVO" : "VOI");
		palk = luok + " " + palk;

		palkintosija.setText(palk);
	}

	/**
	 * The base method builds `koekertomus` first, and then every "<2>" in it is replaced by the
	 * terrain text.
	 */
	protected void luoTuomarinKertomus() {
		super.luoTuomarinKertomus();
		String kert = koekertomus.getText();
		kert = kert.replace("<2>", jalkimaastot.getText());
		koekertomus.setText(kert);
	}

	/**
	 * Fills in only the empty fields. A missing track-made date becomes the test date minus one
	 * day, with `Calendar.add` handling month and year ends. A missing start date becomes the test
	 * date. An empty time becomes "00:00", and both times are always passed through
	 * `reformatTime`.
	 */
	private void asetaOletusTekoJaSuoritusAjat() {
		String tempDate;

		tempDate = jalkiTehty.getText();
		if (tempDate == null || tempDate.length() == 0) {
			Calendar cal = DBUtils.setCalendarDate(koePaivamaara.getText());
			cal.add(Calendar.DATE, -1);
			tempDate = DBUtils.getStringDate(cal);
		}
		jalkiTehty.setText(tempDate);
		
		tempDate = jalkiSuoritettu.getText();
		if (tempDate == null || tempDate.length() == 0) {
			Calendar cal = DBUtils.setCalendarDate(koePaivamaara.getText());
			tempDate = DBUtils.getStringDate(cal);
		}
		jalkiSuoritettu.setText(tempDate);

		tempDate = jalkiTehtyAika.getText();
		if(tempDate == null || tempDate.length() == 0)
			tempDate = "00:00";
		tempDate = DBUtils.reformatTime(tempDate);
		jalkiTehtyAika.setText(tempDate);
		
		tempDate = jalkiSuoritettuAika.getText();
		if(tempDate == null || tempDate.length() == 0)
			tempDate = "00:00";
		tempDate = DBUtils.reformatTime(tempDate);
		jalkiSuoritettuAika.setText(tempDate);
	}

	/**
	 * Runs the base load first. With `setGui` false it returns the base's `mones` without touching
	 * any widget. The field names here must match those written in
	 * `paivitaKoiranKoetiedotKentista` and read in `createOneDogPrint`.
	 */
	protected int haeKoekoiranTiedot(int koeNumero, String[] rekisteriNumerot,
			int mones, boolean setGui) {
		mones = super.haeKoekoiranTiedot(koeNumero, rekisteriNumerot, mones,
				setGui);
		if (!setGui)
			return mones;

		jalkiNumero.setText(DBUtils.getField(koiranKoe, "Jälkinumero"));
		ohjaaja.setText(DBUtils.getField(koiranKoe, "Ohjaaja"));

		jaljenIka.setText(DBUtils.getField(koiranKoe, "Jäljen ikä"));

		jalkiHalukkuus.setText(DBUtils.getField(koiranKoe, "Jäljestämishalukkuus"));
		jalkiVarmuus.setText(DBUtils.getField(koiranKoe, "Jäljestämisvamuus"));
		etenevyys.setText(DBUtils.getField(koiranKoe, "Etenevyys"));
		lahtoKulmatMak.setText(DBUtils.getField(koiranKoe, "Kulmat"));
		kaato.setText(DBUtils.getField(koiranKoe, "Kaadolla"));
		yleisVaikutelma.setText(DBUtils.getField(koiranKoe, "Yleinen"));
		pisteet.setText(DBUtils.getField(koiranKoe, "Yhteensä"));

		tuomariKertomus.setText(DBUtils.getField(koiranKoe, "Koeselitys"));

		// The list is refilled and an empty item is added and selected. The stored judge number
		// then picks the matching item through `setSelectionAtNumber`.
		koiranTuomari.addItems(kokeenTuomaritNimineen);
		koiranTuomari.addOneItem(""); // mahdollinen tyhjä rivi
		koiranTuomari.setSelectionAtItem("", false, false, false);
		koiranTuomari.setSelectionAtNumber(DBUtils.getField(koiranKoe,
				"Tuomarin numero"), AlfComboBox.NUMBER_AT_END);

		jalkiTehty.setText(DBUtils.getField(koiranKoe, "Jälki tehty pvm"));
		jalkiSuoritettu.setText(DBUtils.getField(koiranKoe, "Jäljestys alkoi pvm"));

		// The stored times are loaded before the defaults are applied, so only empty values are
		// replaced.
		jalkiTehtyAika.setText(DBUtils.getField(koiranKoe, "Jälki tehty klo"));
		jalkiSuoritettuAika.setText(DBUtils.getField(koiranKoe, "Jäljestys alkoi klo"));
		
		asetaOletusTekoJaSuoritusAjat();

		// The age is computed only when none is stored, and only after the defaults have filled in
		// the dates and times it needs.
		String tmp = jaljenIka.getText();
		if(tmp == null || tmp.length() == 0) {
			setJaljenIka();
		}
		
		// Stored `Luokka` true selects option 1 (AVO).
		int sel = (DBUtils.getBooleanField(koiranKoe, "Luokka") ? 1 : 2);
		koeluokka.setSelected(sel);

		sel = (DBUtils.getBooleanField(koiranKoe, "Laukaus") ? 2 : 1);
		laukauksenSieto.setSelected(sel);

		// Runs last because the prize prefix reads the class option selected just above.
		setPalkinto(true);
		return mones;
	}

	/**
	 * After the base update, adds the test-level fields. Database type 1 takes "0" as the default,
	 * and any other type takes "FALSE". `booleanTrueFalse` tells `kokeenLuonne.getText` which form
	 * to give. Each `updateField` result replaces `valittuKoe`, so the updates chain.
	 */
	protected void paivitaKoetiedotKentista() {
		super.paivitaKoetiedotKentista();

		// jäljestäjäkokeen erityiset kentät
		int dbType = dbKoe.getDBType();
		// Milloin booleanTrueFalse on true, käytetään tietokantatyypistä
		// riippuen true/false tai tinyint 0 tai 1
		boolean booleanTrueFalse = (dbType != 1);
		String def = (dbType == 1) ? "0" : "FALSE";

		// Vaihdetaan AVO- ja VOI-luokka
		DBUtils.renameField(valittuKoe, "AVO_KOE", "AVO-koe");
		DBUtils.renameField(valittuKoe, "VOI_KOE", "VOI-koe");
		
		valittuKoe = updateField(valittuKoe, "Jalkimaastot", jalkimaastot.getText(), " ");
		valittuKoe = updateField(valittuKoe, "AVO-koe", kokeenLuonne.getText(7,
				booleanTrueFalse), def);
		valittuKoe = updateField(valittuKoe, "VOI-koe", kokeenLuonne.getText(8,
				booleanTrueFalse), def);
	}

	/**
	 * Writes the widgets back into `koiranKoe` after the base step. Each `updateField` result
	 * replaces the record. Empty scores default to "0", and an empty handler or report text
	 * defaults to "?". Dates and times default to an empty string.
	 */
	protected void paivitaKoiranKoetiedotKentista() {
		super.paivitaKoiranKoetiedotKentista();

		// Otetaan koiranTuomari valintaikkunasta suoraan numero
		koiranKoe = getNumberOnly(koiranTuomari, koiranKoe, "Tuomarin numero");

		// Jäljestäjäkokeen erityistiedot
		koiranKoe = updateField(koiranKoe, "Jälkinumero", jalkiNumero.getText(), "0");
		koiranKoe = updateField(koiranKoe, "Ohjaaja", ohjaaja.getText(), "?");

		koiranKoe = updateField(koiranKoe, "Jäljen ikä", jaljenIka.getText(), "");

		koiranKoe = updateField(koiranKoe, "Jäljestämishalukkuus", jalkiHalukkuus
				.getText(), "0");
		koiranKoe = updateField(koiranKoe, "Jäljestämisvamuus", jalkiVarmuus.getText(),
				"0");
		koiranKoe = updateField(koiranKoe, "Etenevyys", etenevyys.getText(), "0");
		koiranKoe = updateField(koiranKoe, "Kulmat", lahtoKulmatMak.getText(), "0");
		koiranKoe = updateField(koiranKoe, "Kaadolla", kaato.getText(), "0");
		koiranKoe = updateField(koiranKoe, "Yleinen", yleisVaikutelma.getText(), "0");
		koiranKoe = updateField(koiranKoe, "Yhteensä", pisteet.getText(), "0");

		koiranKoe = updateField(koiranKoe, "Koeselitys", tuomariKertomus.getText(), "?");

		koiranKoe = updateField(koiranKoe, "Jälki tehty pvm", jalkiTehty.getText(), "");
		koiranKoe = updateField(koiranKoe, "Jäljestys alkoi pvm", jalkiSuoritettu.getText(), "");
		koiranKoe = updateField(koiranKoe, "Jälki tehty klo", jalkiTehtyAika.getText(), "");
		koiranKoe = updateField(koiranKoe, "Jäljestys alkoi klo", jalkiSuoritettuAika.getText(), "");

		// Same mapping as on load: option 1 is stored as "1" (true).
		String temp = (koeluokka.getSelected() == 1 ? "1" : "0");
		koiranKoe = updateField(koiranKoe, "Luokka", temp, null);

		// The mapping is inverted: option 1 (accepted) is stored as "0", and option 2 as "1".
		temp = (laukauksenSieto.getSelected() == 1 ? "0" : "1");
		koiranKoe = updateField(koiranKoe, "Laukaus", temp, null);

		// Only the prize after the class is stored. Text without a space gives null, and
		// updateField then receives null with the default "0".
		koiranKoe = updateField(koiranKoe, "Palkinto", naytettyPalkinto(), "0");
	}

	/**
	 * palkintosija holds "CLASS PRIZE": returns the second word, or null for text without a space.
	 */
	private String naytettyPalkinto() {
		String temp = palkintosija.getText();
		if (temp != null) {
			// "AVO 2" splits into ["AVO", "2"] and gives "2". "AVO" or an empty string gives a
			// single part and returns null.
			String[] parts = temp.split(" ");
			temp = null;
			if (parts != null) {
				if (parts.length >= 2)
					temp = parts[1];
			}
		}
		return temp;
	}

	/**
	 * Mirrors `paivitaKoetiedotKentista`: options 7 and 8 of `kokeenLuonne` hold the `AVO-koe` and
	 * `VOI-koe` values.
	 */
	protected void asetaKenttienTiedot(String[] koe) {
		super.asetaKenttienTiedot(koe);
		
		jalkimaastot.setText(DBUtils.getField(koe, "Jalkimaastot"));

		kokeenLuonne.setSelection(DBUtils.getField(koe, "AVO-koe"), 7);
		kokeenLuonne.setSelection(DBUtils.getField(koe, "VOI-koe"), 8);
	}

	/**
	 * Lays one dog's stored results onto the form described by the properties
	 * "MEJA_Koiran_koepoytakirja". A missing or empty property set returns an empty panel. Key "0"
	 * sets up the form, and the numbered keys give the position of each value. The shared items
	 * come from `createOneDogPrintSub` first.
	 */
	protected ImagePanel createOneDogPrint(String[] dog, String[] dogResults,
			String[] test) {
		ImagePanel lomakePaneli = new ImagePanel();
		JPanel tulostusPaneli = new JPanel();

		Properties rep = GuiUtils.loadRepTexts("MEJA_Koiran_koepoytakirja");

		if (rep == null || rep.isEmpty())
			return lomakePaneli;
		
		RepUtils.init(lomakePaneli, tulostusPaneli, rep.getProperty("0"), false);

		// Tulostetaan yleiset koeluokkakohdat
		createOneDogPrintSub(tulostusPaneli, dog, dogResults, test, rep);

		// Tulostetaan jäljestäjäkokeen peruselementit
		boolean avoLuokka = DBUtils.getBooleanField(dogResults, "Luokka");
		// An "X" is placed at the position for key "1" in the AVO class or key "2" otherwise.
		String place = (avoLuokka ? "1" : "2");
		
		RepUtils.addItem(tulostusPaneli, "X", rep.getProperty(place));
		RepUtils.addItem(tulostusPaneli, DBUtils
				.getField(dogResults, "Jälkinumero"), rep.getProperty("3"));
		RepUtils.addItem(tulostusPaneli, DBUtils.getField(dogResults,
				"Ohjaaja"), rep.getProperty("14"));
		RepUtils.addDate(tulostusPaneli, DBUtils.getField(dogResults,
				"Jälki tehty pvm"), rep.getProperty("15"));
		RepUtils.addTime(tulostusPaneli, DBUtils.getField(dogResults,
				"Jälki tehty klo"), rep.getProperty("16"));
		RepUtils.addDate(tulostusPaneli, DBUtils.getField(dogResults,
				"Jäljestys alkoi pvm"), rep.getProperty("17"));
		RepUtils.addTime(tulostusPaneli, DBUtils.getField(dogResults,
				"Jäljestys alkoi klo"), rep.getProperty("18"));
		RepUtils.addItem(tulostusPaneli, DBUtils.getField(dogResults,
				"Jäljen ikä"), rep.getProperty("19"));
		RepUtils.addItem(tulostusPaneli, DBUtils.getField(dogResults,
				"Jäljestämishalukkuus"), rep.getProperty("20"));
		RepUtils.addItem(tulostusPaneli, DBUtils.getField(dogResults,
				"Jäljestämisvamuus"), rep.getProperty("21"));
		RepUtils.addItem(tulostusPaneli, DBUtils.getField(dogResults,
				"Etenevyys"), rep.getProperty("22"));
		RepUtils.addItem(tulostusPaneli, DBUtils.getField(dogResults,
				"Kulmat"), rep.getProperty("23"));
		RepUtils.addItem(tulostusPaneli, DBUtils.getField(dogResults,
				"Kaadolla"), rep.getProperty("24"));
		RepUtils.addItem(tulostusPaneli, DBUtils.getField(dogResults,
				"Yleinen"), rep.getProperty("25"));
		RepUtils.addItem(tulostusPaneli, DBUtils.getField(dogResults,
				"Yhteensä"), rep.getProperty("26"));

		// `Laukaus` true is the rejected option, so it prints the "hyl" text at the "lauk"
		// position.
		boolean hylatty = DBUtils.getBooleanField(dogResults, "Laukaus");
		String text = (hylatty ? rep.getProperty("hyl") : rep.getProperty("hyv"));
		RepUtils.addItem(tulostusPaneli, text, rep.getProperty("lauk"));
		
		String luokka = (avoLuokka ? rep.getProperty("avo") : rep.getProperty("voi"));
		luokka += " ";
		String tmp = DBUtils.getField(dogResults, "Palkinto");
		// An empty stored prize prints as "-", the same rule `setPalkinto` applies on load.
		if(tmp == null || tmp.length() == 0)
			tmp = "-";
		RepUtils.addItem(tulostusPaneli, luokka + tmp, rep.getProperty("27"));
		
		RepUtils.addItem(tulostusPaneli, DBUtils.getField(dogResults,
				"Koeselitys"), rep.getProperty("28"));

		return lomakePaneli;
	}

	/**
	 * Computes the track age as the date difference in minutes plus the difference of the clock
	 * times, clamped at 0, and shown as hours and minutes. The dates count only when both time
	 * texts are non-empty. Example: made at 18:30, started one day later at 08:15, with both
	 * Calendars at the same time of day: 1440 + (495 − 1110) = 825 minutes, giving
	 * `setTimeString(13, 45)`.
	 */
	private void setJaljenIka() {
		String tehtyAika = jalkiTehtyAika.getText();
		String suorAika = jalkiSuoritettuAika.getText();

		jalkiTehtyAika.getText();
		jalkiSuoritettuAika.getText();

		int dayMinutes = 0;
		if(tehtyAika != null && tehtyAika.length() > 0 && suorAika != null && suorAika.length() > 0) {
			// päivämäärien välinen ero minuutteina
			Calendar calT = DBUtils.setCalendarDate(jalkiTehty.getText());
			Calendar calS = DBUtils.setCalendarDate(jalkiSuoritettu.getText());
			
			long millisT = calT.getTimeInMillis();
			long millisS = calS.getTimeInMillis();
			
			// The millisecond difference is cut to whole minutes and cast to `int`.
			dayMinutes = (int)((millisS - millisT)/60000);
		}
		
		// The times are reformatted before they are parsed, so `getPaivaminuuteina` gets the
		// "HH:MM" form that `reformatTime` produces.
		jalkiTehtyAika.setText(DBUtils.reformatTime(jalkiTehtyAika.getText()));
		jalkiSuoritettuAika.setText(DBUtils.reformatTime(jalkiSuoritettuAika.getText()));
		
		int minT = getPaivaminuuteina(jalkiTehtyAika.getText());
		int minS = getPaivaminuuteina(jalkiSuoritettuAika.getText());
		
		dayMinutes += minS - minT;
		
		if(dayMinutes < 0)
			dayMinutes = 0;
		
		jaljenIka.setText(DBUtils.setTimeString(dayMinutes/60, dayMinutes%60));
	}
	
	/**
	 * Converts "HH:MM" to minutes since midnight, for example "08:15" gives 495. Null text, text
	 * without a colon and non-numeric parts all give 0.
	 */
	private int getPaivaminuuteina(String aika) {
		if(aika == null)
			return 0;
		String[] parts = aika.split(":");

		int minuutit = 0;
		try {
			minuutit = 60*Integer.parseInt(parts[0]);
			minuutit += Integer.parseInt(parts[1]);
		}
		catch(Exception e) {
			minuutit = 0;
		}
		
		return minuutit;
	}

	/**
	 * The base class gets each event first, and if it handles it, nothing here runs. `ignore` is
	 * raised while this method writes to widgets and is cleared before `setButtons`. Every path
	 * returns true.
	 */
	public boolean ikkunaTapahtuma(int eventNumber) {
		if(super.ikkunaTapahtuma(eventNumber))
			return true;
		
		switch (eventNumber) {

		// Refills the judge list and tries to restore the earlier choice. The dog is marked
		// changed only if the selection is now different or has gone (null where it was not).
		case TAP_KOKEENTUOMARIT:
		case TAP_KOKEENTUOMARIT + 1:
			ignore = true;
			String tmp1 = koiranTuomari.getSelection();
			koiranTuomari.addItems(kokeenTuomaritNimineen);
			koiranTuomari.addOneItem("");
			koiranTuomari.setSelectionAtItem(tmp1, false, true, false);
			String tmp2 = koiranTuomari.getSelection();
			if(tmp2 != null) {
				if(tmp2.equals(tmp1) == false)
					koeKoiraMuutettu = true;
			}
			else if (tmp1 != null)
				koeKoiraMuutettu = true;
			break;
			
		case TAP_KOIRA_PISTEET:
			koeKoiraMuutettu = true;
			break;
			
		// Returns early, so `setButtons` is not called, and the dog is not marked changed here;
		// `TAP_KOIRA_PISTEET` sets that flag.
		case TAP_KOIRA_PISTEET_V:
			ignore = true;
			laskeYhteispisteet();
			palkintosija.setText(getPalkinto());
			ignore = false;
			return true;

		case TAP_KOELUOKKA:
			ignore = true;
			koeKoiraMuutettu = true;
			// Keeps the shown prize and changes only the class prefix. A checked interrupted box
			// turns it into "-".
			setPalkinto(false);
			break;

		case TAP_JALKI_TEHTY_PVM:
			ignore = true;
			koeKoiraMuutettu = true;
			// The two dates are reformatted first, then empty dates and times are defaulted, then
			// the age is recomputed from the result.
			jalkiTehty.setText(DBUtils.reformatDate(jalkiTehty.getText()));
			jalkiSuoritettu.setText(DBUtils.reformatDate(jalkiSuoritettu.getText()));
			asetaOletusTekoJaSuoritusAjat();
			setJaljenIka();
			break;
			
		case TAP_JALKI_TEHTY_AIK:
			koeKoiraMuutettu = true;
			break;
			
		case TAP_JALKI_TEHTY_AIK_V:
			ignore = true;
			koeKoiraMuutettu = true;
			// Each time passes through `reformatTime` twice before the defaults and the age are
			// updated.
			String aika = DBUtils.reformatTime(jalkiTehtyAika.getText());
			jalkiTehtyAika.setText(DBUtils.reformatTime(aika));
			aika = DBUtils.reformatTime(jalkiSuoritettuAika.getText());
			jalkiSuoritettuAika.setText(DBUtils.reformatTime(aika));
			
			asetaOletusTekoJaSuoritusAjat();
			setJaljenIka();
			break;

		case TAP_JALKI_KESK:
			ignore = true;
			koeKoiraMuutettu = true;
			// Rebuilds the prize from the current scores, so unchecking the box brings back a
			// computed prize.
			palkintosija.setText(getPalkinto());
			break;

		// Any other event number marks the test itself as changed.
		default:
			// Muutetaan koe
			koeMuutettu = true;
		}
		// Reached by every case that breaks, including the default one.
		ignore = false;
		setButtons();

		return true;
	}
}
