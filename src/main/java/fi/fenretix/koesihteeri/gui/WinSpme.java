/*
 * Window for one SPME test record. It holds the test's own data and, for each dog, the handler,
 * extra details, check-box grading in sections A to G, points, class and prize, and the judge's
 * narrative. The constructor loads the UI texts and the test table, then initComponents places the
 * components on the inherited tab3Panel and in a tabbed panel. haeKoekoiranTiedot copies one dog's
 * row array koiranKoe into the components, and paivitaKoiranKoetiedotKentista writes them back;
 * both walk OSIOIDEN_KENTAT against the section groups in the same order. ikkunaTapahtuma turns
 * component event codes into change flags after the superclass has had its turn, and
 * createOneDogPrint lays out the printed record.
 */
package fi.fenretix.koesihteeri.gui;

import fi.fenretix.koesihteeri.Koesihteeri;
import fi.fenretix.koesihteeri.core.Globals;
import fi.fenretix.koesihteeri.db.DBSpme;
import fi.fenretix.koesihteeri.db.DBUtils;
import fi.fenretix.koesihteeri.print.ImagePanel;
import fi.fenretix.koesihteeri.print.RepUtils;

import java.awt.Rectangle;
import java.util.Properties;

import javax.swing.JPanel;
import javax.swing.UIManager;

/*****************************************************************
 Ikkuna joka sisältää SPME kokeen (koepöytäkirjan).
 ****************************************************************/

public class WinSpme extends WinKoe {

	/**
	 * Event codes given to components as their change codes. ikkunaTapahtuma handles them only
	 * when super.ikkunaTapahtuma returns false for the code.
	 */
	private final static int TAP_KOIRA_PISTEET = 55; // tapahtumalle arvo
														// koiran pisteita
														// editoitu

	private final static int TAP_KOIRA_PISTEET_V = 56; // tapahtumalle arvo
														// koiran pisteitä
														// editoitu, ei
														// muutosta

	private final static int TAP_KOELUOKKA = 57; // tapahtumalle arvo koeluokka
												// muutettu

	private final static int TAP_JALKI_TEHTY_PVM = 58; // tapahtumalle arvo
														// jäljen tehty pvm
														// muutettu

	private final static int TAP_JALKI_TEHTY_AIK = 59; // tapahtumalle arvo
														// jäljen tehty aika
														// muutettu

	private final static int TAP_JALKI_TEHTY_AIK_V = 60; // tapahtumalle arvo
															// jäljen tehty
															// aika muutettu,
															// ei muutosta

	private final static int TAP_JALKI_KESK = 61; // tapahtumalle arvo jäljen
													// keskeytetty

	/**
	 * Column names of the check boxes of sections A to G, in the order of their boxes. A_LAATU is
	 * a number (A_LAATU_NUM), not a box.
	 */
	private final static String[][] OSIOIDEN_KENTAT = {
			{ DBSpme.A_PUUTTEELLINEN, DBSpme.A_0_HAKU, DBSpme.A_ETUPAINOTTEINEN,
					DBSpme.A_RUDULLE_ERIN, DBSpme.A_VAUHDIKAS, DBSpme.A_SOP_ETENEVA, DBSpme.A_HALUTON,
					DBSpme.A_TASAPAINOINEN, DBSpme.A_MAASTONKATTAVA, DBSpme.A_VAPAA_RISTEILY,
					DBSpme.A_ITSENAINEN, DBSpme.A_LIIAN_LAAJA, DBSpme.A_LIIAN_SUPPEA,
					DBSpme.A_PISTOHAKUISUUTTA, DBSpme.A_VAATII_OHJAUSTA },
			{ DBSpme.B_LAATU, DBSpme.B_PUUTTEELLINEN, DBSpme.B_EPASELVA, DBSpme.B_EI_TODETTU,
					DBSpme.B_OSOITTAA_SELVASTI, DBSpme.B_HYVIN_ENNAK, DBSpme.B_EI_ENNAK, DBSpme.B_TORMAA,
					DBSpme.B_HAKUALUEEN_ULKOP, DBSpme.B_JALJ_JA_KIINNI, DBSpme.B_PYS_ITSEN,
					DBSpme.B_PYS_KASKY, DBSpme.B_VAHAN_PERAAN, DBSpme.B_PERAANMENO,
					DBSpme.B_RYHMAKARKOITUS, DBSpme.B_MAARA },
			{ DBSpme.C_LAATU, DBSpme.C_PUUTTEELLINEN, DBSpme.C_EPASELVA, DBSpme.C_EI_LOYDA,
					DBSpme.C_VAIKEA_MAASTO, DBSpme.C_NORM_MAASTO, DBSpme.C_HELPPO_MAASTO,
					DBSpme.C_KAUKANA, DBSpme.C_LAHELLA, DBSpme.C_LAVASTUS, DBSpme.C_VAATII_OHJAUSTA,
					DBSpme.C_MARKKEERAA, DBSpme.C_EI_MARKKEERAA, DBSpme.C_MAARA },
			{ DBSpme.D_LAATU, DBSpme.D_PUUTTEELLINEN, DBSpme.D_EI_NOUDA, DBSpme.D_LAVASTUS,
					DBSpme.D_RII_OTE_VARMA, DBSpme.D_TASAPAINOINEN, DBSpme.D_EPAMAARAINEN,
					DBSpme.D_KORJAA_OTETTA, DBSpme.D_KOVASUINEN, DBSpme.D_RAATELEE, DBSpme.D_ISTUEN,
					DBSpme.D_SEISTEN, DBSpme.D_VAATII_OHJAUSTA, DBSpme.D_OHJATTU,
					DBSpme.D_PAUKKUNOUTO, DBSpme.D_MAARA },
			{ DBSpme.E_LAATU, DBSpme.E_PUUTTEELLINEN, DBSpme.E_EI_UI, DBSpme.E_SUORITETTU,
					DBSpme.E_OHJATTAVUUS_ERI, DBSpme.E_OHJATTAVUUS_HYV, DBSpme.E_OHJATTAVUUS_KOHT,
					DBSpme.E_OHJATTAVUUS_PUUT, DBSpme.E_AVOVEDESSA, DBSpme.E_KAISLIKOSSA,
					DBSpme.E_KESTAVYYS_ERI, DBSpme.E_KESTAVYYS_HYV, DBSpme.E_KESTAVYYS_KOHT,
					DBSpme.E_KESTAVYYS_PUUT, DBSpme.E_HALUKASTA, DBSpme.E_VAATII_KASK },
			{ DBSpme.F_LAATU, DBSpme.F_PUUTTEELLINEN, DBSpme.F_TUK_OHJAAJAAN, DBSpme.F_HILJ_JA_RAUH,
					DBSpme.F_PYS_YLOSAJOLLE, DBSpme.F_PERAANMENO, DBSpme.F_PAUKKUNOUTO,
					DBSpme.F_ITSENAISTA, DBSpme.F_HAK_ALUEEN_ULKOP, DBSpme.F_TOTTELEMATON,
					DBSpme.F_TAYT_ANN_TEHTAVAT, DBSpme.F_HIEMAN_PERAAN, DBSpme.F_TARKKA_AMPUJA },
			{ DBSpme.G_LAATU, DBSpme.G_KEHITTYVA, DBSpme.G_VAATII_KOULUT, DBSpme.G_ERITYISANSIOT } };

	/**
	 * UI texts loaded in the constructor. initComponents reads every label and the window title
	 * from it, so the loading must succeed first; if anything in the constructor throws,
	 * initComponents is skipped.
	 */
	private Properties spmetexts = null;
	// tiedot joita tarvitaan koiria koskevan taustatiedon tallentamiseen
	private AlfRadioButtobGroup koeluokka = null;
	/**
	 * Filled from the test's judges plus one empty item. A dog's judge is found by the number at
	 * the end of an item's text (NUMBER_AT_END), and getNumberOnly stores only that number.
	 */
	private AlfComboBox koiranTuomari = null;
	/**
	 * Stored under "Ohjaaja" with "?" as the value given to updateField when saving.
	 */
	private AlfTextBox ohjaaja = null;
	// muita tietoja
	private AlfTextBox tarkampuja = null;
	/**
	 * Stored in the DBSpme.PAARIISTA column and filled again from it on each load.
	 */
	private AlfTextBox paariista = null;
	private AlfTextBox saa = null;
	// koesuoritukseen liittyvä taustatieto
	private AlfMemoEdit era_aika = null;
	// koesuoritukseen liittyvä arvostelu
	private AlfTabbedPanel suoritukset = null;
	/**
	 * Read-only total points, shown from the "Yhteensä" column and saved back there with default
	 * "0".
	 */
	private AlfTextBox pisteet = null;
	/**
	 * Holds the class and the prize as one text, such as "AVO 1". Only the part after the class is
	 * saved, through naytettyPalkinto.
	 */
	private AlfTextBox palkintosija = null;
	/**
	 * The air and water values are stored in DBSpme.ILMA and DBSpme.VESI, with null as the
	 * updateField default.
	 */
	private AlfTextBox ilma = null;
	private AlfTextBox vesi = null;
	// tuomarin vapaa sanallinen kertomus
	private AlfMemoEdit tuomariKertomus = null;
	// arvostelulomakkeen suoritusosiot
	private AlfCheckBoxGroup a_haku = null;
	/**
	 * The section groups are listed in the same A to G order as the rows of OSIOIDEN_KENTAT.
	 * Loading and saving pair them by index, so reordering either breaks the mapping.
	 */
	private AlfCheckBoxGroup b_ylosajokyky = null;
	private AlfCheckBoxGroup c_loytokyky = null;
	private AlfCheckBoxGroup d_nouto = null;
	private AlfCheckBoxGroup e_vesi = null;
	private AlfCheckBoxGroup f_tottele = null;
	private AlfCheckBoxGroup g_kokonais = null;

	/**************************************************************************
	 * Konstruktori.
	 *************************************************************************/
	public WinSpme() {
		// Hands this instance to the superclass as its parent before any texts or components
		// exist.
		super.setParent(this);
		// Any failure while loading texts, getting the table or building components is printed,
		// and the window is left as far as it got.
		try {
			// Ladataan käyttöliittymän tekstit.
			this.spmetexts = GuiUtils.loadTexts(false, textFileModified, "spme");
			// Haetaan tietokantayhteys
			this.dbKoe = DBSpme.getInstance().getDBKoe();
			// The test type is set before initComponents, so it is already in place when
			// super.initComponents runs.
			this.koemuoto = KOE_SPME;
			initComponents();
		} catch (Exception exc) {
			exc.printStackTrace();
		}
	}

	/**
	 * Rakentaa ikkunaan komponentit. *******************************************************************************/
	public void initComponents() {
		// Skaalatut mitat lasketaan, mutta tuloksia ei käytetä.
		Globals.getScaledWidth(5);
		Globals.getScaledWidth(30);
		Globals.getScaledWidth(60);
		Globals.getScaledWidth(70);
		Globals.getScaledWidth(75);
		Globals.getScaledWidth(80);
		Globals.getScaledWidth(85);
		Globals.getScaledWidth(90);
		Globals.getScaledWidth(100);
		Globals.getScaledWidth(160);
		Globals.getScaledWidth(165);
		Globals.getScaledWidth(185);
		Globals.getScaledWidth(190);
		Globals.getScaledWidth(195);
		Globals.getScaledWidth(205);
		Globals.getScaledWidth(230);
		Globals.getScaledWidth(255);
		Globals.getScaledWidth(290);
		Globals.getScaledWidth(295);
		Globals.getScaledWidth(345);
		Globals.getScaledWidth(380);
		Globals.getScaledWidth(450);
		Globals.getScaledWidth(465);
		Globals.getScaledWidth(540);
		Globals.getScaledWidth(530);
		Globals.getScaledWidth(540);
		Globals.getScaledWidth(550);
		Globals.getScaledWidth(590);
		Globals.getScaledHight(20);
		Globals.getScaledHight(22);
		Globals.getScaledHight(40);
		Globals.getScaledHight(50);
		Globals.getScaledHight(70);
		Globals.getScaledHight(105);
		Globals.getScaledHight(135);
		Globals.getScaledHight(160);
		Globals.getScaledHight(180);
		Globals.getScaledHight(200);
		Globals.getScaledHight(205);
		Globals.getScaledHight(230);
		Globals.getScaledHight(255);
		Globals.getScaledHight(280);
		Globals.getScaledHight(305);
		Globals.getScaledHight(330);
		Globals.getScaledHight(355);
		Globals.getScaledHight(378);
		// Runs before the components below, which are placed on the inherited tab3Panel and use
		// the superclass' window set up.
		super.initComponents();
		// Asetetaan ikkunan otsikko
		this.asetaIkkunanOtsikko(this.spmetexts.getProperty("ots"));
		// Esitellään komponenttien sijainnit ja koot.
		int koeLuokkaX = 5;
		int koeLuokkaY = 80;
		int koeLuokkaW = 70;
		int koeLuokkaH = 25;
		// Right column: labels sit at x 365 with width 95 and end at 460, and fields start at 465
		// with width 295 and end at 760. Rows are 25 apart, from y 50 to 150, each 22 high.
		Rectangle posOtsikkoKTuomari = new Rectangle(365, 50, 95, 22);
		Rectangle posKTuomari = new Rectangle(465, 50, 295, 22);
		Rectangle posOtsikkoOhjaaja = new Rectangle(365, 75, 95, 22);
		Rectangle posOhjaaja = new Rectangle(465, 75, 295, 22);
		Rectangle posOtsikkoTarkAmp = new Rectangle(365, 100, 95, 22);
		Rectangle posTarkAmp = new Rectangle(465, 100, 295, 22);
		Rectangle posOtsikkoPaaRii = new Rectangle(365, 125, 95, 22);
		Rectangle posPaaRii = new Rectangle(465, 125, 295, 22);
		Rectangle posOtsikkoSaa = new Rectangle(365, 150, 95, 22);
		Rectangle posSaa = new Rectangle(465, 150, 295, 22);
		// Left column: the era memo spans y 50 to 145, so the air and water boxes sit below it at
		// y 150, on the same row as the weather box.
		Rectangle posOtsikkoEra = new Rectangle(5, 50, 90, 22);
		Rectangle posEra = new Rectangle(100, 50, 260, 95);
		Rectangle posOtsikkoIlma = new Rectangle(5, 150, 115, 22);
		Rectangle posIlma = new Rectangle(125, 150, 40, 22);
		Rectangle posOtsikkoVesi = new Rectangle(200, 150, 115, 22);
		Rectangle posVesi = new Rectangle(320, 150, 40, 22);

		// The section tabs span x 5 to 760, the same right edge as the fields above, and y 175 to
		// 365. The points row starts just below, at 370.
		Rectangle posSuoritukset = new Rectangle(5, 175, 755, 190);

		// The points field (x 200 to 230) and the prize field (x 400 to 460) share the row at y
		// 370 with their labels.
		Rectangle posOtsikkoPist = new Rectangle(5, 370, 190, 22);
		Rectangle posPist = new Rectangle(200, 370, 30, 22);
		Rectangle posOtsikkoPalk = new Rectangle(235, 370, 160, 22);
		Rectangle posPalk = new Rectangle(400, 370, 60, 22);

		// Ikkunan komponenttien määrittelyt
		this.koeluokka = new AlfRadioButtobGroup(this.spmetexts.getProperty("luokka"),
				koeLuokkaX, koeLuokkaY, true, this.spmetexts.getProperty("avo")
						+ "<>" + this.spmetexts.getProperty("voi"), 1, koeLuokkaW,
				koeLuokkaH, this.tab3Panel, this, WinSpme.TAP_KOELUOKKA);
		// Judge changes report TAP_KOIRA_MUUTOS. The judge list itself is rebuilt by the
		// TAP_KOKEENTUOMARIT events in ikkunaTapahtuma.
		this.koiranTuomari = new AlfComboBox(this.spmetexts.getProperty("tuom"),
				posOtsikkoKTuomari, posKTuomari, this.tab3Panel, this, TAP_KOIRA_MUUTOS);
		this.koiranTuomari
				.setLabelHAlignment(4);
		this.ohjaaja = new AlfTextBox(this.spmetexts.getProperty("ohj"), posOtsikkoOhjaaja,
				posOhjaaja, this.tab3Panel, this, false, 50, TAP_KOIRA_MUUTOS,
				TAP_KOIRA_MUUTOS);
		this.ohjaaja.setLabelHAlignment(AlfTextBox.LABEL_ALIGN_RIGHT);
		this.tarkampuja = new AlfTextBox(this.spmetexts.getProperty("tark"),
				posOtsikkoTarkAmp, posTarkAmp, this.tab3Panel, this, false, 50,
				TAP_KOIRA_MUUTOS, TAP_KOIRA_MUUTOS);
		this.tarkampuja.setLabelHAlignment(AlfTextBox.LABEL_ALIGN_RIGHT);
		this.paariista = new AlfTextBox(this.spmetexts.getProperty("paar"),
				posOtsikkoPaaRii, posPaaRii, this.tab3Panel, this, false, 50,
				TAP_KOIRA_MUUTOS, TAP_KOIRA_MUUTOS);
		this.paariista.setLabelHAlignment(AlfTextBox.LABEL_ALIGN_RIGHT);
		this.saa = new AlfTextBox(this.spmetexts.getProperty("saa"), posOtsikkoSaa,
				posSaa, this.tab3Panel, this, false, 50, TAP_KOIRA_MUUTOS,
				TAP_KOIRA_MUUTOS);
		this.saa.setLabelHAlignment(AlfTextBox.LABEL_ALIGN_RIGHT);
		this.era_aika = new AlfMemoEdit(this.spmetexts.getProperty("era"),
				posOtsikkoEra, posEra, this.tab3Panel, this, TAP_KOIRA_MUUTOS);
		this.era_aika.setLabelHAlignment(AlfMemoEdit.LABEL_ALIGN_RIGHT);
		this.ilma = new AlfTextBox(this.spmetexts.getProperty("ilm"), posOtsikkoIlma,
				posIlma, this.tab3Panel, this, true, 10, TAP_KOIRA_MUUTOS,
				TAP_KOIRA_MUUTOS);
		this.ilma.setLabelHAlignment(AlfTextBox.LABEL_ALIGN_RIGHT);
		this.vesi = new AlfTextBox(this.spmetexts.getProperty("ves"), posOtsikkoVesi,
				posVesi, this.tab3Panel, this, true, 10, TAP_KOIRA_MUUTOS,
				TAP_KOIRA_MUUTOS);
		this.vesi.setLabelHAlignment(AlfTextBox.LABEL_ALIGN_RIGHT);
		// Titles come from the "suor" text. Tabs 0 to 6 get sections A to G and tab 7 the judge's
		// narrative, all fetched below with getTabPanel.
		this.suoritukset = new AlfTabbedPanel(posSuoritukset, this.spmetexts
				.getProperty("suor"), GuiUtils.getFont(GuiUtils.FONT_ARIAL_BOLD_12), this.tab3Panel, this,
				-1);

		// The points box reports TAP_KOIRA_PISTEET and TAP_KOIRA_PISTEET_V, which ikkunaTapahtuma
		// handles apart from the generic dog change code.
		this.pisteet = new AlfTextBox(this.spmetexts.getProperty("pisy"),
				posOtsikkoPist, posPist, this.tab3Panel, this, false, 2, WinSpme.TAP_KOIRA_PISTEET,
				WinSpme.TAP_KOIRA_PISTEET_V);
		// Not editable by the user, so its text changes only through setText when a dog is loaded.
		this.pisteet.setEditable(false);

		// Its text is written by setPalkinto on load and on a class change, and in the
		// TAP_KOIRA_PISTEET_V and TAP_JALKI_KESK events.
		this.palkintosija = new AlfTextBox(this.spmetexts.getProperty("palk"),
				posOtsikkoPalk, posPalk, this.tab3Panel, this, false, 10, TAP_KOIRA_MUUTOS,
				TAP_KOIRA_MUUTOS);

		// Suoritusvälilehtien komponentit.

		// A= Haku
		this.a_haku = new AlfCheckBoxGroup(null, 5, 0, this.spmetexts.getProperty("aval"),
				false, 4, 165, 22, this.suoritukset.getTabPanel(0), this, TAP_KOIRA_MUUTOS);

		// B= Ylosajokyky

		this.b_ylosajokyky = new AlfCheckBoxGroup(null, 5, 0, this.spmetexts
				.getProperty("bylo"), false, 4, 165, 22, this.suoritukset.getTabPanel(1),
				this, TAP_KOIRA_MUUTOS);

		// C= Loytokyky
		this.c_loytokyky = new AlfCheckBoxGroup(null, 5, 0, this.spmetexts.getProperty("cloy"),
				false, 4, 165, 22, this.suoritukset.getTabPanel(2), this, TAP_KOIRA_MUUTOS);

		// D= Nouto
		this.d_nouto = new AlfCheckBoxGroup(null, 5, 0, this.spmetexts.getProperty("dnou"),
				false, 4, 165, 22, this.suoritukset.getTabPanel(3), this, TAP_KOIRA_MUUTOS);

		// E= Vesityo
		this.e_vesi = new AlfCheckBoxGroup(null, 5, 0, this.spmetexts.getProperty("eves"),
				false, 4, 165, 22, this.suoritukset.getTabPanel(4), this, TAP_KOIRA_MUUTOS);

		// F= Totteleminen
		this.f_tottele = new AlfCheckBoxGroup(null, 5, 0, this.spmetexts.getProperty("ftot"),
				false, 4, 165, 22, this.suoritukset.getTabPanel(5), this, TAP_KOIRA_MUUTOS);

		// G= Kokonaisarvostelu
		this.g_kokonais = new AlfCheckBoxGroup(null, 5, 0, this.spmetexts.getProperty("gkok"),
				false, 4, 165, 22, this.suoritukset.getTabPanel(6), this, TAP_KOIRA_MUUTOS);

		// Välilehti tuomarin kertomukselle
		JPanel pan = this.suoritukset.getTabPanel(7);
		// When tab 7 exists the narrative goes on it. Otherwise a stand-alone editor is made, so
		// tuomariKertomus is never null for the setText and getText calls in load and save.
		if (pan != null) {
			Rectangle posTKert = new Rectangle(5, 0, 740, 155);
			this.tuomariKertomus = new AlfMemoEdit(null, null, posTKert, pan, this,
					TAP_KOIRA_MUUTOS);
		} else {
			this.tuomariKertomus = new AlfMemoEdit();
		}
		// Called last, once every component above exists.
		setStartup(null, null);
	}

	/**
	 * Pääohjelma *******************************************************************************/
	public static void main(String[] args) {
		try {
			// The system look and feel is set before any window is made. If it or the startup
			// fails, the trace is printed and the window still opens.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			Koesihteeri.getStartup(args);
		} catch (Exception exc) {
			exc.printStackTrace();
		}
		new WinSpme();
	}

	/**************************************************************************
	 * Yhteispisteiden laskenta. Ei toteutettu.
	 *************************************************************************/
	private void laskeYhteispisteet() {
	}

	private String getPalkinto() {
		int palk = -1;
		int sum = 0;

		return " ";

	}

	/**************************************************************************
	 * Asettaa palkintokenttään koeluokan ja tiedoissa olevan palkinnon.
	 *************************************************************************/

	private void setPalkinto(boolean load) {

		// The prize shown is the class plus the stored prize (with load false the prize shown
		// after the class), with "-" when empty. For example, AVO with Palkinto "1" gives "AVO 1",
		// and VOI with no value gives "VOI -".
		String palk = load ? DBUtils.getField(this.koiranKoe, "Palkinto") : this.naytettyPalkinto();
		// A null or empty prize becomes "-", so the field always has a second part for
		// naytettyPalkinto to read back.
		if (palk == null || palk.length() == 0) {
			palk = "-";
		}
		if (load == true && palk.equals("-")) {
		}
		// Radio selection 1 means the open class (AVO) and any other value VOI, matching
		// haeKoekoiranTiedot, which selects 1 when "Luokka" is true and 2 otherwise.
		String luok = this.koeluokka.getSelected() == 1 ? "AVO" : "VOI";
		// On a class change (load false) the old prize is read from the field before it is
		// overwritten. For example, "AVO 1" switched to VOI becomes "VOI 1".
		palk = luok + " " + palk;
		this.palkintosija.setText(palk);
	}

	/**************************************************************************
	 * Luo tuomarin kertomuksen.
	 *************************************************************************/
	protected void luoTuomarinKertomus() {
		// The superclass builds the narrative text in koekertomus, and this override reads it and
		// sets it back.
		super.luoTuomarinKertomus();
		String kert = super.koekertomus.getText();
		super.koekertomus.setText(kert);
	}

	/**************************************************************************
	 * Hakee koiran koesuorituksen tietokannasta.
	 *
	 * @param koenumero
	 *            kokeen numero
	 * @param rekisterinumerot
	 *            koekoirien rekisterinumerot
	 * @param mones
	 *            Haetun koiran järjestysnumero koekoirien joukossa
	 * @param naytaTiedot
	 *            Totuusarvo, onko tiedot näytettävä
	 */
	protected int haeKoekoiranTiedot(int koenumero, String[] rekisterinumerot, int mones,
			boolean naytaTiedot) {
		// Suoritetaan valitun koekoiran koesuorituksen tietojen hakeminen.
		int uusiMones = super.haeKoekoiranTiedot(koenumero, rekisterinumerot, mones, naytaTiedot);
		// With naytaTiedot false only the superclass fetch runs, and every component keeps its
		// earlier values.
		if (naytaTiedot == false) { // Emme pyytäneet tietojen näyttämistä.
			return uusiMones;
		}
		// Asetetaan ikkunan komponentteihin tiedot.
		this.ohjaaja.setText(DBUtils.getField(this.koiranKoe, "Ohjaaja"));
		// These columns are named by DBSpme constants, while the handler, points, narrative and
		// judge use literal column names.
		this.tarkampuja.setText(DBUtils.getField(this.koiranKoe, DBSpme.TARKAMPUJA));
		this.paariista.setText(DBUtils.getField(this.koiranKoe, DBSpme.PAARIISTA));
		this.saa.setText(DBUtils.getField(this.koiranKoe, DBSpme.KOISAA));
		this.era_aika.setText(DBUtils.getField(this.koiranKoe, DBSpme.ERA));
		this.ilma.setText(DBUtils.getField(this.koiranKoe, DBSpme.ILMA));
		this.vesi.setText(DBUtils.getField(this.koiranKoe, DBSpme.VESI));
		// Must list the groups in the row order of OSIOIDEN_KENTAT. Row i of the table fills group
		// i.
		AlfCheckBoxGroup[] osiot = { this.a_haku, this.b_ylosajokyky, this.c_loytokyky, this.d_nouto,
				this.e_vesi, this.f_tottele, this.g_kokonais };
		for (int i = 0; i < osiot.length; i++) {
			// Boxes are numbered from 1, so column j goes to box j+1. For example, in the G row of
			// four columns, G_LAATU sets box 1 and G_ERITYISANSIOT box 4.
			for (int j = 0; j < OSIOIDEN_KENTAT[i].length; j++) {
				osiot[i].setSelection(DBUtils.getField(this.koiranKoe, OSIOIDEN_KENTAT[i][j]), j + 1);
			}
		}
		this.pisteet.setText(DBUtils.getField(this.koiranKoe, "Yhteensä"));
		this.tuomariKertomus.setText(DBUtils.getField(this.koiranKoe, "Koeselitys"));

		// Kokeen tuomarit valintalistaan
		this.koiranTuomari.addItems(super.kokeenTuomaritNimineen);
		// The empty item added after the judges lets a dog have no judge selected.
		this.koiranTuomari.addOneItem("");
		String nro = DBUtils.getField(this.koiranKoe, "Tuomarin numero");
		// The empty item is selected before the stored judge number is matched against the end of
		// each item.
		this.koiranTuomari.setSelectionAtItem("", false, false, false);
		this.koiranTuomari.setSelectionAtNumber(nro, AlfComboBox.NUMBER_AT_END);

		// A true "Luokka" value selects option 1 (AVO) and false selects option 2 (VOI). On save,
		// option 1 is written back as "1" and anything else as "0".
		boolean avoLuokka = DBUtils.getBooleanField(this.koiranKoe, "Luokka"); // Avoin
																			// luokka
		int sel = (avoLuokka ? 1 : 2);
		this.koeluokka.setSelected(sel);

		// Runs after the class is set, because setPalkinto reads the class selection to choose the
		// "AVO" or "VOI" prefix.
		this.setPalkinto(true);
		return uusiMones;
	}

	/**************************************************************************
	 * Päivittää koetaulukon tiedot kentistä.
	 *************************************************************************/
	protected void paivitaKoetiedotKentista() {
		super.paivitaKoetiedotKentista();
		// The check boxes are written as text: tf is false only for database type 1, whose default
		// is "0", and other types use "FALSE".
		int dbType = super.dbKoe.getDBType();
		boolean tf = dbType != 1;
		String def = (dbType == 1) ? "0" : "FALSE";
		// Boxes 7 and 8 of the superclass' kokeenLuonne group hold the AVO-koe and VOI-koe flags;
		// asetaKenttienTiedot reads the same box numbers back.
		this.valittuKoe = updateField(this.valittuKoe, "AVO-koe", super.kokeenLuonne
				.getText(7, tf), def);
		this.valittuKoe = updateField(this.valittuKoe, "VOI-koe", super.kokeenLuonne
				.getText(8, tf), def);
	}

	/**************************************************************************
	 * Päivittää kentistä tiedot yksittäisen koiran koesuoritukseen.
	 *************************************************************************/
	protected void paivitaKoiranKoetiedotKentista() {
		super.paivitaKoiranKoetiedotKentista();
		// Saves only the number taken from the selected judge item, not the judge's name text.
		this.koiranKoe = getNumberOnly(this.koiranTuomari, this.koiranKoe,
				"Tuomarin numero");
		// Each updateField call returns the row, and it is reassigned so every later call builds
		// on the updated array.
		this.koiranKoe = updateField(this.koiranKoe, "Ohjaaja", this.ohjaaja.getText(), "?");
		this.koiranKoe = updateField(this.koiranKoe, DBSpme.TARKAMPUJA, this.tarkampuja.getText(), " ");
		this.koiranKoe = updateField(this.koiranKoe, DBSpme.PAARIISTA, this.paariista.getText(), " ");
		this.koiranKoe = updateField(this.koiranKoe, DBSpme.KOISAA, this.saa.getText(), " ");
		this.koiranKoe = updateField(this.koiranKoe, DBSpme.ERA, this.era_aika.getText(), " ");
		this.koiranKoe = updateField(this.koiranKoe, DBSpme.ILMA, this.ilma.getText(), null);
		this.koiranKoe = updateField(this.koiranKoe, DBSpme.VESI, this.vesi.getText(), null);
		// Check boxes are stored as TRUE/FALSE, or as 1/0 in database type 1.
		int dbType = super.dbKoe.getDBType();
		boolean tf = dbType != 1;
		String def = (dbType == 1) ? "0" : "FALSE";
		AlfCheckBoxGroup[] osiot = { this.a_haku, this.b_ylosajokyky, this.c_loytokyky, this.d_nouto,
				this.e_vesi, this.f_tottele, this.g_kokonais };
		// Same index pairing as in loading. Column OSIOIDEN_KENTAT[i][j] takes box j+1 of group i,
		// written as TRUE/FALSE or 1/0 as set above.
		for (int i = 0; i < osiot.length; i++) {
			for (int j = 0; j < OSIOIDEN_KENTAT[i].length; j++) {
				this.koiranKoe = updateField(this.koiranKoe, OSIOIDEN_KENTAT[i][j], osiot[i].getText(j + 1, tf), def);
			}
		}

		this.koiranKoe = updateField(this.koiranKoe, "Yhteensä", this.pisteet
				.getText(), "0");
		this.koiranKoe = updateField(this.koiranKoe, "Koeselitys", this.tuomariKertomus
				.getText(), "?");
		// Class option 1 is saved as "1" and option 2 as "0", which getBooleanField reads back as
		// true and false on the next load.
		String temp = (this.koeluokka.getSelected() == 1 ? "1" : "0");
		this.koiranKoe = updateField(this.koiranKoe, "Luokka", temp, null);
		// Palkintokentästä talletetaan luokan jälkeinen osa
		this.koiranKoe = updateField(this.koiranKoe, "Palkinto", this.naytettyPalkinto(), "0");

	}

	/**************************************************************************
	 * Palkintokentän luokan jälkeinen osa.
	 *************************************************************************/
	private String naytettyPalkinto() {
		String temp = this.palkintosija.getText();
		if (temp != null) {
			// The field holds "<class> <prize>", so the second space-separated part is the prize.
			// For example, "AVO 1" gives "1". With fewer than two parts, temp stays null, which
			// is saved as the default "0". Text after a second space is dropped.
			String[] parts = temp.split(" ");
			temp = null;
			// Two spaces in a row give an empty second part: "AVO  1" yields "" rather than "1".
			if (parts != null && parts.length >= 2)
				temp = parts[1];
		}
		return temp;
	}

	/**************************************************************************
	 * Asettaa kokeen tiedot kenttiin.
	 *************************************************************************/
	protected void asetaKenttienTiedot(String[] koe) {
		// The superclass fills the shared fields first, then boxes 7 and 8 are set from the two
		// class flags, mirroring paivitaKoetiedotKentista.
		super.asetaKenttienTiedot(koe);

		super.kokeenLuonne.setSelection(DBUtils.getField(koe, "AVO-koe"), 7);
		super.kokeenLuonne.setSelection(DBUtils.getField(koe, "VOI-koe"), 8);
	}

	/**************************************************************************
	 * Luo yksittäisen koiran tulostuspaneelin.
	 *
	 * @param dog
	 *            Yhden koiran taulurivi
	 * @param dogResults
	 *            Koiran koesuorituksen taulurivi
	 * @param test
	 *            Koetaulun taulurivi
	 * @return Ladattu tulostuspaneeli
	 *************************************************************************/
	protected ImagePanel createOneDogPrint(String[] dog, String[] dogResults, String[] test) {
		// The returned panel is the whole form, and tulostusPaneli inside it carries the content
		// without side margins.
		ImagePanel lomakePaneli = new ImagePanel(); // koko lomake
		JPanel tulostusPaneli; // lomakkeen sisällä oleva ei sivumarginaalia

		tulostusPaneli = new JPanel();
		// Käytetään tekstitiedostoa
		Properties rep = GuiUtils.loadRepTexts("SPME_Koiran_koepoytakirja");
		// Without the report text file, or with an empty one, a blank form panel is returned and
		// nothing is laid out.
		if (rep == null || rep.isEmpty()) {
			return lomakePaneli; // ei tulostustekstejä
		}
		// Ensimmäinen elementti tekstitiedostossa määrittelee paneelin
		RepUtils.init(lomakePaneli, tulostusPaneli, rep.getProperty("0"), false);
		// suorituksen tietojen lisääminen yhteiseltä osalta
		createOneDogPrintSub(tulostusPaneli, dog, dogResults, test, rep);

		// koeluokka
		boolean avoLuokka = DBUtils.getBooleanField(dogResults, "Luokka"); // Avoin luokka
		// The class picks the layout key "1" or "2", and an "X" is drawn at the position that
		// entry gives.
		String place = avoLuokka ? "1" : "2";

		RepUtils.addItem(tulostusPaneli, "X", rep.getProperty(place));

		// Each value is placed by the layout entry stored in the report texts under the given key.
		RepUtils.addItem(tulostusPaneli, DBUtils.getField(dogResults, "Ohjaaja"), rep
				.getProperty("14"));

		RepUtils.addItem(tulostusPaneli, DBUtils.getField(dogResults, "Yhteensä"), rep
				.getProperty("26"));

		// The class label here comes from the report texts "avo" and "voi", not the fixed "AVO"
		// and "VOI" used in the window. For example, a stored prize "2" prints as that label plus
		// " 2".
		String luokka= avoLuokka ? rep.getProperty("avo"):rep.getProperty("voi");
		luokka  +=" ";
		String tmp= DBUtils.getField(dogResults, "Palkinto");
		// An empty or missing prize prints as "-", as it does in the window's prize field.
		if (tmp==null || tmp.length()==0) tmp="-";

		RepUtils.addItem(tulostusPaneli, luokka+tmp, rep.getProperty("27"));

		// Suoritustiedot
		RepUtils.addItem(tulostusPaneli, DBUtils.getField(dogResults, "Koeselitys"), rep
				.getProperty("28"));

		return lomakePaneli;
	}

	/**************************************************************************
	 * Lasketaan minuutit ajasta joka on HH:MM formaatissa.
	 *
	 * @param aika
	 *            Aika josta minuutit lasketaan
	 * @return Ajasta muodostettu minuuttimäärä
	 *************************************************************************/

	private int getPaivaminuuteina(String aika) {
		// A null time counts as 0 minutes.
		if (aika == null)
			return 0;
		// For example, "08:30" splits into "08" and "30", giving 60 * 8 + 30 = 510. Parts after a
		// second colon are ignored, so "8:30:15" also gives 510.
		String[] parts = aika.split(":");
		int minuutit = 0;
		try {
			minuutit = 60 * Integer.parseInt(parts[0]);
			minuutit += Integer.parseInt(parts[1]);
		} catch (Exception exc) {
			// A missing colon (no second part) or a part that is not a number both end here, and
			// the result is 0.
			minuutit = 0;
		}
		return minuutit;
	}

	/**************************************************************************
	 * Reagoi ikkunassa syntyviin tapahtumiin.
	 *
	 * @param tapahtuma
	 *            Ikkunassa sattunutta tapahtumaa kuvaava vakio
	 * @return Palauttaa arvon true
	 *************************************************************************/
	public boolean ikkunaTapahtuma(int tapahtuma) {
		// The superclass gets each event first. If it handles the event, none of the codes below
		// run.
		if (super.ikkunaTapahtuma(tapahtuma))
			return true;
		switch (tapahtuma) {
		// Both judge-list codes rebuild the list and try to keep the earlier choice.
		case TAP_KOKEENTUOMARIT:
		case TAP_KOKEENTUOMARIT + 1: {
			// Kokeen tuomarit asetetaan uudelleen valintalistaan
			this.ignore = true;
			String tmp1 = this.koiranTuomari.getSelection();
			this.koiranTuomari.addItems(super.kokeenTuomaritNimineen);
			this.koiranTuomari.addOneItem("");
			// Selects the previously chosen text again in the rebuilt list.
			this.koiranTuomari.setSelectionAtItem(tmp1, false, true, false);
			String tmp2 = this.koiranTuomari.getSelection();
			// If that choice is gone from the list, or the selection changed from or to null, the
			// dog's record is marked changed.
			if (tmp2 != null) {
				if (!tmp2.equals(tmp1)) {
					koeKoiraMuutettu = true;
				}
			} else if (tmp1 != null) {
				koeKoiraMuutettu = true;
			}
			break;
		}
		case TAP_KOIRA_PISTEET:
			koeKoiraMuutettu = true;
			break;
		// Returns before the common tail, so it clears ignore itself and does not call setButtons.
		case TAP_KOIRA_PISTEET_V: // Ei muutosta
			this.ignore = true;
			this.laskeYhteispisteet();
			this.palkintosija.setText(getPalkinto());
			this.ignore = false;
			return true;
		// A class change redraws the prize with the new class prefix while keeping the prize part.
		case TAP_KOELUOKKA:
			this.ignore = true;
			koeKoiraMuutettu = true;
			this.setPalkinto(false);
			break;
		case TAP_JALKI_TEHTY_PVM:
			this.ignore = true;
			koeKoiraMuutettu = true;
			break;
		case TAP_JALKI_TEHTY_AIK:
			koeKoiraMuutettu = true;
			break;
		case TAP_JALKI_TEHTY_AIK_V:
			this.ignore = true;
			koeKoiraMuutettu = true;
			break;
		case TAP_JALKI_KESK:
			this.ignore = true;
			koeKoiraMuutettu = true;
			this.palkintosija.setText(getPalkinto());
			break;
		default:
			// Any other code not consumed by the superclass marks the test itself as changed, not
			// the dog.
			koeMuutettu = true;
			break;
		}
		// Every path except TAP_KOIRA_PISTEET_V ends here: ignore is cleared, the buttons are
		// refreshed, and true is returned.
		this.ignore = false;
		setButtons();
		return true;
	}
}
