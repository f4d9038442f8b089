/*
 * Provides a Swing window for browsing, editing, adding, printing, exporting and importing person
 * records held through a DBHenkilot instance, with henkiloTyyppi choosing report titles and text
 * keys. A combo box lists the persons as strings that start with the record key. Choosing an entry
 * loads that record by key with haeYksi, and asetaKenttienTiedot copies its named fields into the
 * text boxes and check boxes; haeKenttienTiedot builds the same named fields back into an array
 * for tallennaYksi. Every component reports through an event id to ikkunaTapahtuma, which
 * dispatches on it. Any field change puts the window into an edit state through setButtons(true),
 * where Save and Restore are enabled while navigation, New, Exit, import and export are disabled
 * until one of the two returns it to browsing. dbHenkilot is never assigned in this class, so it
 * must be set before initContents fills the list and shows the window.
 */
package fi.fenretix.koesihteeri.gui;

import fi.fenretix.koesihteeri.db.DBHenkilot;
import fi.fenretix.koesihteeri.db.DBHenkilotApu;
import fi.fenretix.koesihteeri.db.DBUtils;
import fi.fenretix.koesihteeri.print.CommonReports;
import fi.fenretix.koesihteeri.print.ImagePanel;
import fi.fenretix.koesihteeri.print.PrintPreview;
import fi.fenretix.koesihteeri.print.RepUtils;
import fi.fenretix.koesihteeri.util.ByteConversions;
import fi.fenretix.koesihteeri.util.PropertiesUtils;

import java.awt.Container;
import java.awt.Rectangle;
import java.util.Properties;

import javax.swing.JPanel;

/**
 * Extends AlfWindow, from which it uses texts, global, winProps, logger, parent and mayExit
 * without declaring them here.
 */
public class WinHenkilot extends AlfWindow
{
	// yleisten tekstien indeksit
	protected static final int SANA_IKKUNAOTSIKKO = 0;
	/**
	 * SANA_ constants are indices into the texts array loaded by the constructor under the name
	 * henkilot, so each index must match the position of its entry in that text set.
	 */
	protected static final int SANA_HAKUOTSIKKO = 1;
	private static final int SANA_NUMEROOTSIKKO = 2;
	private static final int SANA_SUKUNIMIOTSIKKO = 3;
	private static final int SANA_ETUNIMIOTSIKKO = 4;
	private static final int SANA_OSOITEOTSIKKO = 5;
	private static final int SANA_POSTINUMEROOTSIKKO = 6;
	private static final int SANA_POSTITPAIKKAOTSIKKO = 7;
	private static final int SANA_KOTIPUHELINOTSIKKO = 8;
	private static final int SANA_TYOPUHELINOTSIKKO = 9;
	private static final int SANA_KANNYKKAOTSIKKO = 10;
	private static final int SANA_SAHKOPOSTIOTSIKKO = 11;
	private static final int SANA_KAYTETTAVYYSOTSIKKO = 12;
	private static final int SANA_KAYTETTAVISSA = 13;
	private static final int SANA_MEJA = 14;
	private static final int SANA_SPA = 15;
	private static final int SANA_SPME = 16;
	private static final int SANA_LUT = 17;
	private static final int SANA_VERI = 18;
	private static final int SANA_PIKA = 19;
	private static final int SANA_MAAJ = 20;	
	private static final int SANA_INFOOTSIKKO = 21;
	private static final int SANA_POISTUPAINIKE = 22;
	private static final int SANA_TALLENNAPAINIKE = 23;
	private static final int SANA_PALAUTAPAINIKE = 24;
	private static final int SANA_UUSIPAINIKE = 25;
	private static final int SANA_SEURAAVAPAINIKE = 26;
	private static final int SANA_EDELLINENPAINIKE = 27;
	private static final int SANA_KAYTOSSAPAINIKE = 28;
	private static final int SANA_TULOSTAPAINIKE = 29;
	private static final int SANA_TALLENNUS_ONNISTUI = 30;
	private static final int SANA_VIRH_NUMERO = 31;	
	private static final int SANA_VIEPAINIKE = 32;	
	private static final int SANA_TUOPAINIKE = 33;
	private static final int SANA_EI_HENKILOITA = 34;
	private static final int SANA_MAAR_TIEDOSTOA = 35;
	private static final int SANA_EI_HLO_SIVU = 36;
		
	// komponenttien id-tunniste, jota käytetään tapahtumakuuntelijoissa
	private static final int TAP_EI_MIKAAN = -1;
	/**
	 * Event ids are given to each component at construction and ikkunaTapahtuma switches on them;
	 * the window close adapter also sends TAP_POISTUPAINIKE, so closing the window goes through
	 * the same mayExit check as the Exit button.
	 */
	private static final int TAP_POISTUPAINIKE = 1;
	private static final int TAP_TALLENNAPAINIKE = 2;
	private static final int TAP_PALAUTAPAINIKE = 3;
	private static final int TAP_UUSIPAINIKE = 4;
	private static final int TAP_SEURAAVAPAINIKE = 5;
	private static final int TAP_EDELLINENPAINIKE = 6;
	private static final int TAP_KAYTOSSAPAINIKE = 7;
	private static final int TAP_TULOSTAPAINIKE = 8;
	private static final int TAP_HENKILOHAKU = 9;
	private static final int TAP_HENKILONUMERO = 10;
	private static final int TAP_YLEINEN = 11;
	private static final int TAP_APUA = 12;
	private static final int TAP_VIEPAINIKE = 13;
	private static final int TAP_TUOPAINIKE = 14;
	
	// pudotusvalikko
	protected AlfComboBox haku = null;
	
	// avain, numero ja sukunimi
	private AlfTextBox avain = null;
	/**
	 * avain shows the database key of the record and numero the separate person number; for a new
	 * person the key may be taken from the typed number, as the TAP_HENKILONUMERO case shows.
	 */
	private AlfTextBox numero = null;
	private AlfTextBox sukuNimi = null;
	
	// etunimi
	private AlfTextBox etuNimi = null;
	
	// osoite, postinro, kaupunki
	private AlfTextBox osoite = null;
	private AlfTextBox postinumero = null;
	private AlfTextBox postitoimipaikka = null;
	
	// puhelimet
	private AlfTextBox kotipuhelin = null;
	private AlfTextBox tyopuhelin = null;
	private AlfTextBox kannykka = null;

	// sahkoposti
	private AlfTextBox sahkoposti = null;

	// muu info
	private AlfMemoEdit info = null;
	
	// käytettävyys
	private AlfCheckBoxGroup kayttettavyysValinnat = null;
	/**
	 * Positions within kayttettavyysValinnat; asetaKenttienTiedot and haeKenttienTiedot pair each
	 * one with a single database field name, for example VALINTA_SPA with SPA.
	 */
	private static final int VALINTA_KAYTETTAVISSA = 1;
	private static final int VALINTA_MEJA = 2;
	private static final int VALINTA_SPA = 3;
	private static final int VALINTA_SPME = 4;
	private static final int VALINTA_LUT = 5;
	private static final int VALINTA_VERI = 6;
	private static final int VALINTA_PIKA = 7;
	private static final int VALINTA_MAAJ = 8;
	private static final int VALINTAOJA = 9;
	
	// henkilötyyppi
	public static final int HLO_TYYPPI_EI_MIKAAN = -1;
	/**
	 * Values for henkiloTyyppi; they pick the report title suffix T, S or V and the tuovie text
	 * keys for export and import, and are passed to CommonReports.tulostaKoekaytto and
	 * DBHenkilotApu.vieHenkilot.
	 */
	public static final int HLO_TYYPPI_TUOMARI = 1;
	public static final int HLO_TYYPPI_SIHTEERI = 2;
	public static final int HLO_TYYPPI_VAST_TOIM = 3;
	
	// painikkeet alalaidassa
	private AlfButton apuaPainike= null;
	/**
	 * setButtons switches most of these between browsing and editing; kaytossaPainike and
	 * tulostaPainike are not touched there and stay enabled in both states.
	 */
	private AlfButton poistuPainike = null;
	private AlfButton tallennaPainike = null;
	private AlfButton palautaPainike = null;
	private AlfButton uusiPainike = null;
	private AlfButton seuraavaPainike = null;
	private AlfButton edellinenPainike = null;
	private AlfButton kaytossaPainike = null;
	private AlfButton tulostaPainike = null;
	private AlfButton viePainike = null;
	private AlfButton tuoPainike = null;
	
	// henkilötiedot
	private String [] henkilo = null;
	/**
	 * henkilo is the currently loaded record as a named-field array read with DBUtils.getField,
	 * and henkilot is the combo box list whose entries start with the record key followed by " ;
	 * ", which tulostaHenkilot relies on when splitting them.
	 */
	private String [] henkilot = null;
	
	// tyyppi: tuomari tms
	protected int henkiloTyyppi = HLO_TYYPPI_EI_MIKAAN;
	
	// Henkilötietojen hallintaan
	protected DBHenkilot dbHenkilot = null;
	
	// edellinen henkilönumero
	private String vanhaNumero = null;
	
	// onko uuden henkilön muokkaus tekeillä
	private boolean editingNew = false;
	
	/**
	 * Loads the window texts before building components, because initComponents reads every label
	 * from texts; any exception is only printed, so a failed text load leaves the window without
	 * its components.
	 */
	public WinHenkilot ()
	{
		super ();
		try
		{
			super.texts = GuiUtils.loadTexts (false, textFileModified, "henkilot", texts);
			
			initComponents ();
		}
		catch (Exception e)
		{
			e. printStackTrace ();
		}
	}
    
	/**
	 * Places every component at an absolute position, since the content pane has no layout
	 * manager; each design coordinate is scaled through global first, so a width like w110 is the
	 * shared left edge of every input column.
	 */
	public void initComponents ()
	{
		int w10 = global.getScaledWidth (  10 );
		int w52 = global.getScaledWidth (  52 );
		int w80 = global.getScaledWidth (  80 );
		int w100 = global.getScaledWidth (  100 );
		int w110 = global.getScaledWidth (110 );
		int w115 = global.getScaledWidth (  115 );
		int w170 = global.getScaledWidth (  170 );
		int w215 = global.getScaledWidth ( 215 );
		int w220 = global.getScaledWidth (  220 );
		int w325 = global.getScaledWidth (  325 );
		int w380 = global.getScaledWidth (  380 );
		int w400 = global.getScaledWidth (  400 );
		int w410 = global.getScaledWidth (  410 );
		int w495 = global.getScaledWidth (  495 );
		int w530 = global.getScaledWidth (  530 );
		int w580 = global.getScaledWidth (  580 );
		int w650 = global.getScaledWidth (  650 );
		int w700 = global.getScaledWidth (  700 );
		int h5  = global.getScaledHight (  5 );
		int h25  = global.getScaledHight (  25 );
		int h40  = global.getScaledHight (  40 );
		int h45  = global.getScaledHight (  45 );
		int h75  = global.getScaledHight (  75 );
		int h105 = global.getScaledHight (  105 );
		int h130 = global.getScaledHight (  130 );
		int h135 = global.getScaledHight (  135 );
		int h165 = global.getScaledHight (  165 );
		int h195 = global.getScaledHight (  195 );
		int h225 = global.getScaledHight (  225 );
		int h255 = global.getScaledHight (  255 );
		int h285 = global.getScaledHight (  285 );
		int h315 = global.getScaledHight (  315 );
		int h345 = global.getScaledHight (  345 );
		int h375 = global.getScaledHight  ( 375 );
		int h515 = global.getScaledHight ( 515 );
		int h560 = global.getScaledHight ( 560 );
		int h650 = global.getScaledHight ( 650 );
		
		// yläosan yhtenä rivinä rullaava pudotusvalikko
		Rectangle posOtsikkoHaku  = new Rectangle ( w52, h5, w100   , h25 );
		Rectangle posHaku         = new Rectangle ( w170, h5, w400   , h25 );
		
		// yläosan toinen rivi: numero ja avain
		Rectangle posOtsikkoNumero  = new Rectangle ( w10  , h45, w100, h25 );
		Rectangle posNumero         = new Rectangle ( w110 , h45, w100, h25 );
		Rectangle posAvain          = new Rectangle ( w215 , h45, w100, h25 );		
		
		// yläosan kolmas rivi: sukunimi
		Rectangle posOtsikkoSukunimi  = new Rectangle ( w10, h75, w100, h25 );
		Rectangle posSukunimi         = new Rectangle ( w110, h75, w380, h25 );

		// neljäs rivi: etunimi
		Rectangle posOtsikkoEtunimi = new Rectangle ( w10, h105, w100, h25 );
		Rectangle posEtunimi        = new Rectangle ( w110, h105, w380, h25 );

		// viides rivi: osoite
		Rectangle posOtsikkoOsoite = new Rectangle ( w10, h135, w100, h25 );
		Rectangle posOsoite        = new Rectangle ( w110, h135, w380, h25 );
		
		// kuudes rivi
		Rectangle posOtsikkoPostinumero = new Rectangle ( w10, h165, w100, h25 );
		Rectangle posPostinumero        = new Rectangle ( w110, h165, w100, h25 );

		Rectangle posOtsikkoPostiTPaikka = new Rectangle ( w10, h195, w100, h25 );
		Rectangle posPostiTPaikka        = new Rectangle ( w110, h195, w380, h25 );

		// puhelinnumerot
		Rectangle posOtsikkoKotipuhelin = new Rectangle ( w10, h225, w100, h25 );
		Rectangle posKotipuhelin        = new Rectangle ( w110, h225, w380, h25 );

		Rectangle posOtsikkoTyopuhelin = new Rectangle ( w10, h255, w100, h25 );
		Rectangle posTyopuhelin        = new Rectangle ( w110, h255, w380, h25 );

		Rectangle posOtsikkoKannykka = new Rectangle ( w10, h285, w100, h25 );
		Rectangle posKannykka        = new Rectangle ( w110, h285, w380, h25 );
				
        // sähköposti
		Rectangle posOtsikkoSahkoposti = new Rectangle ( w10, h315, w100, h25 );
		Rectangle posSahkoposti        = new Rectangle ( w110, h315, w380, h25 );
		
		// lisätietokenttä kauimmaksi alas
		Rectangle posOtsikkoInfo = new Rectangle ( w10, h345, w650, h25 );
		Rectangle posInfo        = new Rectangle ( w10, h375, w650, h130 );

		// käytettävyysvalinnat valintaruutuina
		int posXKaytettavyysValinta = w530;
		int posYKaytettavyysValinta = h75;
		int leveysKaytettavyysValinta = w100;
		int korkeusKaytettavyysValinta = h25;
		
		// painikkeet ikkunan alalaitaan
		Rectangle posPoistuPainike   = new Rectangle ( w580, h560, w80, h40 );
		Rectangle posTallennaPainike = new Rectangle ( w495, h560, w80, h40 );
		Rectangle posPalautaPainike  = new Rectangle ( w410, h560, w80, h40 );
		Rectangle posUusiPainike     = new Rectangle ( w325, h560, w80, h40 );
		Rectangle posSeuraavaPainike = new Rectangle ( w220, h560, w100, h40 );
		Rectangle posEdellinenPainike = new Rectangle ( w115, h560, w100, h40 );
     	// kaytossa, vie and tuo buttons form an upper row at scaled y 515 above the main row at
     	// 560, in the same columns as tulosta, edellinen and seuraava.
     	Rectangle posKaytossaPainike  = new Rectangle ( w10, h515, w100, h40 );
		Rectangle posTulostaPainike   = new Rectangle ( w10, h560, w100, h40 );
		Rectangle posViePainike       = new Rectangle ( w220, h515, w100, h40 );
		Rectangle posTuoPainike       = new Rectangle ( w115, h515, w100, h40 );
		
		Container pane = getContentPane ();
		// The window size matches the scaled 700 by 650 design area in which all the rectangles
		// above are placed.
		setSize ( w700, h650 );

		asetaIkkunanOtsikko ( texts[SANA_IKKUNAOTSIKKO] );
		
		addWindowListener ( new AlfWindow.Window_Adapter ( TAP_POISTUPAINIKE, this ) );
	
		// With a null layout each component keeps exactly the Rectangle it was given.
		pane.setLayout ( null );
		
		// pudotusvalikolla valitaan näytettävä henkilö
		haku = new AlfComboBox ( texts[SANA_HAKUOTSIKKO], posOtsikkoHaku, posHaku, pane, this, TAP_HENKILOHAKU);
		haku.setLabelHAlignment ( 4 );
        
        // avainkenttä
        avain = new AlfTextBox ( null, null, posAvain, pane, this, true, 20, TAP_YLEINEN, TAP_YLEINEN);
		
		// Only this box reports TAP_HENKILONUMERO as its second event id; every other field sends
		// TAP_YLEINEN for both, so editing those only switches the window to the edit state.
		numero = new AlfTextBox ( texts[SANA_NUMEROOTSIKKO], posOtsikkoNumero, posNumero, pane, this, 
			true, 20, TAP_YLEINEN, TAP_HENKILONUMERO );
		sukuNimi = new AlfTextBox ( texts[SANA_SUKUNIMIOTSIKKO], posOtsikkoSukunimi, posSukunimi, 
				pane, this, false, 50, TAP_YLEINEN, TAP_YLEINEN );
		
		// muut tiedot
		etuNimi = new AlfTextBox ( texts[SANA_ETUNIMIOTSIKKO], posOtsikkoEtunimi, posEtunimi, 
				pane, this, false, 20, TAP_YLEINEN, TAP_YLEINEN );
		
		osoite = new AlfTextBox ( texts[SANA_OSOITEOTSIKKO], posOtsikkoOsoite, 
				posOsoite, pane, this, false, 50, TAP_YLEINEN, TAP_YLEINEN );
		
		postinumero = new AlfTextBox ( texts[SANA_POSTINUMEROOTSIKKO] ,
				posOtsikkoPostinumero, posPostinumero, pane, this, true, 5, 
				TAP_YLEINEN, TAP_YLEINEN );
		postitoimipaikka = new AlfTextBox ( 
				texts[SANA_POSTITPAIKKAOTSIKKO], posOtsikkoPostiTPaikka, 
				posPostiTPaikka, pane, this, false, 50, TAP_YLEINEN, TAP_YLEINEN );
		
		kotipuhelin = new AlfTextBox ( 
				texts[SANA_KOTIPUHELINOTSIKKO], posOtsikkoKotipuhelin, posKotipuhelin, 
				pane, this, false, 20, TAP_YLEINEN, TAP_YLEINEN );
		
		tyopuhelin = new AlfTextBox ( 
				texts[SANA_TYOPUHELINOTSIKKO], posOtsikkoTyopuhelin, posTyopuhelin, 
				pane, this, false, 20, TAP_YLEINEN, TAP_YLEINEN );
		
		kannykka = new AlfTextBox ( 
				texts[SANA_KANNYKKAOTSIKKO], posOtsikkoKannykka, posKannykka, 
				pane, this, false, 50, TAP_YLEINEN, TAP_YLEINEN );
		
		sahkoposti = new AlfTextBox ( 
				texts[SANA_SAHKOPOSTIOTSIKKO], posOtsikkoSahkoposti, posSahkoposti, 
				pane, this, false, 100, TAP_YLEINEN, TAP_YLEINEN );
		
		// Unlike the text boxes, the check box group is placed from a top-left corner plus one
		// width and height per box rather than from Rectangles.
		kayttettavyysValinnat = new AlfCheckBoxGroup (  
				texts[SANA_KAYTETTAVYYSOTSIKKO],
				posXKaytettavyysValinta, posYKaytettavyysValinta,
				texts[SANA_KAYTETTAVISSA], true, 1,
				leveysKaytettavyysValinta, korkeusKaytettavyysValinta, pane, this,
				TAP_YLEINEN );

		info = new AlfMemoEdit ( texts[SANA_INFOOTSIKKO], posOtsikkoInfo, 
				posInfo, pane, this, TAP_YLEINEN );
		
		// painikkeet ikkunan alalaitaan
		apuaPainike = GuiUtils.addHelpButton ( pane, 0, 700, this, TAP_APUA );
		
		poistuPainike = new AlfButton ( texts[SANA_POISTUPAINIKE], posPoistuPainike,
				pane, this, TAP_POISTUPAINIKE );

		tallennaPainike = new AlfButton ( texts[SANA_TALLENNAPAINIKE],
				posTallennaPainike, pane, this, TAP_TALLENNAPAINIKE );
		// Save and Restore start disabled because nothing has been edited yet; setButtons enables
		// them after the first change.
		tallennaPainike.setEnabled ( false );
		
		palautaPainike = new AlfButton ( texts[SANA_PALAUTAPAINIKE],
				posPalautaPainike, pane, this, TAP_PALAUTAPAINIKE );
		palautaPainike.setEnabled ( false );
		
		uusiPainike = new AlfButton ( texts[SANA_UUSIPAINIKE], posUusiPainike, pane,
				this, TAP_UUSIPAINIKE );
		
		seuraavaPainike = new AlfButton ( texts[SANA_SEURAAVAPAINIKE], posSeuraavaPainike,
				pane, this, TAP_SEURAAVAPAINIKE);
		
		edellinenPainike = new AlfButton ( texts[SANA_EDELLINENPAINIKE], posEdellinenPainike,
				pane, this, TAP_EDELLINENPAINIKE );

		kaytossaPainike = new AlfButton ( texts[SANA_KAYTOSSAPAINIKE], posKaytossaPainike,
				pane, this, TAP_KAYTOSSAPAINIKE );

		tulostaPainike = new AlfButton ( texts[SANA_TULOSTAPAINIKE], posTulostaPainike,
				pane, this, TAP_TULOSTAPAINIKE );
		
		viePainike = new AlfButton ( texts[SANA_VIEPAINIKE], posViePainike,
				pane, this, TAP_VIEPAINIKE );
		
		tuoPainike = new AlfButton ( texts[SANA_TUOPAINIKE], posTuoPainike,
				pane, this, TAP_TUOPAINIKE );
	}
	
	/**
	 * Ikkunan sisällön alustaminen.
	 */
	protected void initContents ()
	{
		// Dialogi säilöö henkilöt
		henkilot = dbHenkilot.haeKaikkiLuettelo ();
		
		// pudotusvalikon lista
		haku.addItems ( henkilot );
		
		// The key is shown but can be neither edited nor focused; only code sets it, from the
		// loaded record or from getNextFreeNumber.
		avain.setEditable ( false );
		avain.setFocusable ( false );
		
		// valitaan viimeksi käytetty henkilö
		String lastUsed = winProps.getProperty ( "Henkilo", numero.getText () );
		// The saved value is the avain text written on exit, and it is matched against the key at
		// the start of each combo entry; when no Henkilo property exists, the current numero text
		// is the default.
		vanhaNumero = lastUsed;
		haku.setSelectionAtNumber ( lastUsed, AlfComboBox.NUMBER_AT_START );
		// haeHakukentanHenkilo loads a record only when the combo box returns a selected key.
		haeHakukentanHenkilo ();
		
		// ei yhtään henkilöä: aloitetaan uuden henkilön muokkaus
		if ( henkilot == null )
		{
			// A null list from haeKaikkiLuettelo starts the window as a new person with the next
			// free key; setButtons(false) keeps the browsing state, and the first field edit then
			// switches to editing.
			editingNew = true;
			String avainNum = DBHenkilotApu.getNextFreeNumber ( 
					dbHenkilot.haeKaikkiAvaimet () );
			avain.setText ( avainNum );
			
			setButtons ( false );
		}
		// The window is shown only after the list and the first record are in place.
		setVisible ( true );
	}
	
	/**
	 * Muokkauksen aikana vain tallennus ja palautus ovat käytössä.
	 */
	private void setButtons ( boolean changed )
	{
		// true means unsaved edits: Save and Restore are enabled, the combo box and the buttons
		// that would leave or replace the current record are disabled, and mayExit false makes the
		// TAP_POISTUPAINIKE case skip exiting; false reverses each of these.
		if ( changed ) 
		{
			tallennaPainike.setEnabled ( true );
			palautaPainike.setEnabled ( true );
			haku.setEnabled ( false );
			poistuPainike.setEnabled ( false );
			uusiPainike.setEnabled ( false );
			seuraavaPainike.setEnabled ( false );
			edellinenPainike.setEnabled ( false );
			tuoPainike.setEnabled ( false );
			viePainike.setEnabled ( false );
			mayExit = false;
		}
		else
		{
			tallennaPainike.setEnabled ( false );
			palautaPainike.setEnabled ( false );
			haku.setEnabled ( true );
			poistuPainike.setEnabled ( true );
			uusiPainike.setEnabled ( true );
			seuraavaPainike.setEnabled ( true );
			edellinenPainike.setEnabled ( true );
			tuoPainike.setEnabled ( true );
			viePainike.setEnabled ( true );
			mayExit = true;
		}
	}
	
	/**
	 * Hakee ja näyttää pudotusvalikossa olevaa henkilön tiedot.
	 */
	private void haeHakukentanHenkilo ()
	{
		// valitun henkilön avain
		String valittuHenkilo = haku.getSelectedNumberString ( AlfComboBox.NUMBER_AT_START );
		
		// A null key means no entry is selected; the fields and henkilo then keep their previous
		// content.
		if ( valittuHenkilo != null )
		{
			// haetaan tietokannasta
			henkilo = dbHenkilot.haeYksi ( valittuHenkilo );
			// asetaKenttienTiedot then replaces vanhaNumero with the loaded record's Numero field.
			vanhaNumero = valittuHenkilo;
			asetaKenttienTiedot ();
		}
	}

	/**
	 * Käsitellään ikkunan tapahtuma.
	 */
	@Override
	public boolean ikkunaTapahtuma ( int eventId )
	{
		logger.debug ( "Painike vapautettu, id " + eventId );
		
		// Every branch yields true: TAP_APUA returns directly and the others reach the final
		// return.
		switch ( eventId )
		{
		case TAP_POISTUPAINIKE:
			// The key of the shown record is saved under Henkilo so that initContents can select
			// it next time; while mayExit is false the request is ignored.
			if ( mayExit ) 
			{
				winProps.setProperty ( "Henkilo", avain.getText () );
				exit ( false );
			}
			break;
			
        case TAP_TALLENNAPAINIKE:
        	// haeKenttienTiedot collects all fields, including the read-only key, into the
        	// named-field array that tallennaYksi stores.
        	String[] uusiHenkilo = haeKenttienTiedot ();
        	
        	// editingNew is cleared before the save result is known, so it stays false even when
        	// the save fails.
        	editingNew = false;
        	
        	// tallennetaan
        	String saveResult = dbHenkilot.tallennaYksi ( uusiHenkilo );
        	logger.info ( "Tallennustulos: " + saveResult );
        	// A non-null result is an error text to display; the window stays in the edit state so
        	// the user can correct the fields and save again.
        	if ( saveResult != null )
        	{
        		// virheilmoitus tallennuksessa
        		new MessageBox ( saveResult, false, false, false, true, 0, null );
        	}
        	else
        	{
            	// onnistunut --> hakukenttä uusiksi ja valinta muutettuun
        		henkilot = dbHenkilot.haeKaikkiLuettelo ();
        		// The list is rebuilt because the saved record may be new or changed; the saved
        		// key is then reselected and reloaded from the database, so the fields show what
        		// was stored.
        		haku.addItems ( henkilot );
        		String numb = DBUtils.getField ( uusiHenkilo, "Avain" );
        		haku.setSelectionAtNumber ( numb, AlfComboBox.NUMBER_AT_START );
            	setButtons ( false );
            	haeHakukentanHenkilo ();
        	}
        	break;
        	
        case TAP_PALAUTAPAINIKE:
        	// nykyisen henkilön tiedot takaisin
        	editingNew = ( henkilo == null );
        	asetaKenttienTiedot ();
        	setButtons ( false );
        	break;
        	
        case TAP_UUSIPAINIKE:
        	// uudelle henkilölle seuraava vapaa avain
        	String avainNum = DBHenkilotApu.getNextFreeNumber ( 
					dbHenkilot.haeKaikkiAvaimet () );
        	// A null key from getNextFreeNumber leaves the window unchanged.
        	if (avainNum == null) 
        	{
        		break;
        	}
        	editingNew = true;
        	// tyhjennetään kentät, nykyinen henkilö säilytetään palautusta varten
        	String [] temp =  henkilo;
        	henkilo = null;
        	asetaKenttienTiedot ();
        	henkilo = temp;
        	avain.setText ( avainNum );
        	// New enters the edit state at once, so the user must Save or Restore before browsing
        	// again.
        	setButtons ( true );
        	break;
        	
        case TAP_SEURAAVAPAINIKE:
        	// A true return from setNextSelection disables Next; moving forward always re-enables
        	// Previous, and the Previous case mirrors this.
        	boolean atLimit = haku.setNextSelection ( true );
        	haeHakukentanHenkilo ();
        	if ( atLimit )
        	{
        		seuraavaPainike.setEnabled ( false );
        	}
        	edellinenPainike.setEnabled ( true );
        	break;

        case TAP_EDELLINENPAINIKE:
        	atLimit = haku.setNextSelection ( false );
        	haeHakukentanHenkilo ();
        	if ( atLimit )
        	{
        		edellinenPainike.setEnabled ( false );
        	}
        	seuraavaPainike.setEnabled ( true );
        	break;
		
        // Reads the key and name from the on-screen fields, so it uses whatever is displayed,
        // including unsaved edits.
        case TAP_KAYTOSSAPAINIKE:
        	// tulostetaan henkilön koekäyttö
        	CommonReports.tulostaKoekaytto ( this.avain.getText (), 
        			this.sukuNimi.getText () + " " + this.etuNimi.getText (),
        			this.henkiloTyyppi, this );
        	break;

        case TAP_TULOSTAPAINIKE:
        	tulostaHenkilot ();
        	break;
        	
        // Choosing a combo entry loads it; the edit state disables the combo box, so this cannot
        // replace unsaved edits.
        case TAP_HENKILOHAKU:
        	haeHakukentanHenkilo ();
        	break;
        	
        case TAP_HENKILONUMERO:
        	String newNumb = numero.getText ();
        	
        	// numero muuttunut uuden henkilön muokkauksessa
        	if ( ( vanhaNumero == null ? newNumb != null : !vanhaNumero.equals ( newNumb ) ) && editingNew )
        	{
        		logger.info ( "Numero asetettu" );
        		
        		// tyhjä numero on virheellinen
        		if ( newNumb == null || newNumb.length() == 0 ) 
        		{
        			// vanhaNumero is left unchanged, and focus returns to the number box for
        			// correction.
        			new MessageBox ( texts[SANA_VIRH_NUMERO] + ": " + newNumb, false, false, false, true, 0, null );
        			numero.grabFocus();
        		}
        		else
        		{
        			String [] uusiHenkilo2 = null;
        			vanhaNumero = newNumb;
        			
        			// onko numerolla jo henkilö?
                	uusiHenkilo2 = dbHenkilot.haeYksiNumero ( newNumb );
                	
                	// No person has this number, so it is tried as a key; the new person takes the
                	// number as its key only when that key is free.
                	if ( uusiHenkilo2 == null )
                	{
                		// kun ei löytynyt, kokeillaan avaimena
                    	uusiHenkilo2 = dbHenkilot.haeYksi ( newNumb );
                    	
                    	if ( uusiHenkilo2 == null )                   		
                    	{
                    		// avain vapaa: käytetään numeroa avaimena
                    		avain.setText ( newNumb );
                    	}
                    	else
                    	{
                    		// avain varattu: seuraava vapaa avain
                    		avain.setText ( DBHenkilotApu.getNextFreeNumber (
                    				dbHenkilot.haeKaikkiAvaimet () ) );                     		
                    	}
                	}
                	else
                	{
                		// löytyi olemassa oleva henkilö: näytetään se
                		editingNew = false;
                    	// An existing person with this number replaces the new entry: the edit
                    	// state ends and the combo box selects that person's key.
                    	henkilo = uusiHenkilo2;
                    	haku.setSelectionAtNumber ( DBUtils.getField ( henkilo, "Avain" ), 0 );
                    	asetaKenttienTiedot ();
                		setButtons ( false );
                	}
        		}
        	}
        	break;
        	
        // Any ordinary field change enters the edit state; repeated changes just set the same
        // state again.
        case TAP_YLEINEN:
        	// kenttää muutettu
            setButtons ( true );
        	break;
        
        case TAP_APUA:
        	GuiUtils.showHelp ( null );
        	return true;
        	
        case TAP_VIEPAINIKE:
        	vieHenkilot ();
        	break;

        case TAP_TUOPAINIKE:
        	tuoHenkilot ();
        	break;
        	
		default:
        	break;
		}
		
		return true;
	}
	
	/**
	 * Asettaa nykyisen henkilön tiedot kenttiin.
	 */
	private void asetaKenttienTiedot ()
	{
		// Field names here must match those written by haeKenttienTiedot, because saving and
		// redisplay exchange the same named-field array.
		avain.setText ( DBUtils.getField ( henkilo, "Avain" ) );
		
		// vanhaNumero follows the shown number, so the TAP_HENKILONUMERO lookup runs only after
		// the user changes it.
		vanhaNumero = DBUtils.getField ( henkilo, "Numero" );
		numero.setText ( vanhaNumero );
		
		sukuNimi.setText ( DBUtils.getField ( henkilo, "Sukunimi" ) );
		etuNimi.setText ( DBUtils.getField ( henkilo, "Etunimi" ) );
		osoite.setText ( DBUtils.getField ( henkilo, "Osoite" ) );
		postinumero.setText ( DBUtils.getField ( henkilo, "Postinumero" ) );
		postitoimipaikka.setText ( DBUtils.getField ( henkilo, "Postitoimipaikka" ) );
		kotipuhelin.setText ( DBUtils.getField ( henkilo, "Puhelin, koti" ) );
		tyopuhelin.setText ( DBUtils.getField ( henkilo, "Puhelin, työ" ) );
		kannykka.setText ( DBUtils.getField ( henkilo, "Kännykkä" ) );
		sahkoposti.setText ( DBUtils.getField ( henkilo, "Sähköposti" ) );
		sahkoposti.setText ( DBUtils.getField ( henkilo, "Sähköposti" ) );
		info.setText ( DBUtils.getField ( henkilo, "Muuta" ) );
		
		// Each check box is set from its own field and addressed by its VALINTA_ index.
		kayttettavyysValinnat.setSelection ( DBUtils.getField ( henkilo, "Käytettävissä" ),
				VALINTA_KAYTETTAVISSA );
		
		kayttettavyysValinnat.setSelection ( DBUtils.getField ( henkilo, "MEJÄ" ), VALINTA_MEJA );
		kayttettavyysValinnat.setSelection ( DBUtils.getField ( henkilo, "SPA" ), VALINTA_SPA );
		kayttettavyysValinnat.setSelection ( DBUtils.getField ( henkilo, "SPME" ),
				VALINTA_SPME );
		kayttettavyysValinnat.setSelection ( DBUtils.getField ( henkilo, "LUT" ), VALINTA_LUT );
		kayttettavyysValinnat.setSelection ( DBUtils.getField ( henkilo, "VERI" ), VALINTA_VERI );
		kayttettavyysValinnat.setSelection ( DBUtils.getField ( henkilo, "PIKA" ), VALINTA_PIKA );
		kayttettavyysValinnat.setSelection ( DBUtils.getField ( henkilo, "MÄAJ" ), VALINTA_MAAJ );
	}

	/**
	 * Kerää kenttien tiedot henkilön taulukoksi.
	 * 
	 * @return henkilön kentät
	 */
	private String[] haeKenttienTiedot ()
	{
		// The array starts null and grows by one named field per append; each call's result is
		// assigned back, and that result is what the next append extends.
		String[] uusiHenkilo = null;
		uusiHenkilo = ByteConversions.appendToStringArray ( uusiHenkilo, DBUtils
				.setField ( avain.getText (), "Avain" ) );
		uusiHenkilo = ByteConversions.appendToStringArray ( uusiHenkilo, DBUtils
				.setField ( numero.getText (), "Numero" ) );
		uusiHenkilo = ByteConversions.appendToStringArray ( uusiHenkilo, DBUtils
				.setField ( sukuNimi.getText (), "Sukunimi" ) );
		uusiHenkilo = ByteConversions.appendToStringArray ( uusiHenkilo, DBUtils
				.setField ( etuNimi.getText (), "Etunimi" ) );
		uusiHenkilo = ByteConversions.appendToStringArray ( uusiHenkilo, DBUtils
				.setField ( osoite.getText (), "Osoite" ) );
		uusiHenkilo = ByteConversions.appendToStringArray ( uusiHenkilo, DBUtils
				.setField ( postinumero.getText (), "Postinumero" ) );
		uusiHenkilo = ByteConversions.appendToStringArray ( uusiHenkilo, DBUtils
				.setField ( postitoimipaikka.getText (), "Postitoimipaikka" ) );
		uusiHenkilo = ByteConversions.appendToStringArray ( uusiHenkilo, DBUtils
				.setField ( kotipuhelin.getText (), "Puhelin, koti" ) );
		uusiHenkilo = ByteConversions.appendToStringArray ( uusiHenkilo, DBUtils
				.setField ( tyopuhelin.getText (), "Puhelin, työ" ) );
		uusiHenkilo = ByteConversions.appendToStringArray ( uusiHenkilo, DBUtils
				.setField ( kannykka.getText (), "Kännykkä" ) );
		uusiHenkilo = ByteConversions.appendToStringArray ( uusiHenkilo, DBUtils
				.setField ( sahkoposti.getText (), "Sähköposti" ) );
		
		int dbType = dbHenkilot.getDBType ();
		// tf is false only when getDBType returns 1, and it is passed to every check box read, so
		// the stored form of each flag depends on the database type.
		boolean tf = ( dbType != 1 );
		uusiHenkilo = ByteConversions.appendToStringArray ( 
				uusiHenkilo, DBUtils.setField ( 
						kayttettavyysValinnat.getText ( VALINTA_KAYTETTAVISSA, tf ), 
						"Käytettävissä" ) );
		uusiHenkilo = ByteConversions.appendToStringArray ( uusiHenkilo, DBUtils
				.setField ( kayttettavyysValinnat.getText ( VALINTA_MEJA, tf ), "MEJÄ" ) );
		uusiHenkilo = ByteConversions.appendToStringArray ( uusiHenkilo, DBUtils
				.setField ( kayttettavyysValinnat.getText ( VALINTA_SPA, tf ), "SPA" ) );
		uusiHenkilo = ByteConversions.appendToStringArray ( uusiHenkilo, DBUtils
				.setField ( kayttettavyysValinnat.getText ( VALINTA_SPME, tf ), "SPME" ) );
		uusiHenkilo = ByteConversions.appendToStringArray ( uusiHenkilo, DBUtils
				.setField ( kayttettavyysValinnat.getText ( VALINTA_LUT, tf ), "LUT" ) );
		uusiHenkilo = ByteConversions.appendToStringArray ( uusiHenkilo, DBUtils
				.setField ( kayttettavyysValinnat.getText ( VALINTA_VERI, tf ), "VERI" ) );
		uusiHenkilo = ByteConversions.appendToStringArray ( uusiHenkilo, DBUtils
				.setField ( kayttettavyysValinnat.getText ( VALINTA_PIKA, tf ), "PIKA" ) );
		uusiHenkilo = ByteConversions.appendToStringArray ( uusiHenkilo, DBUtils
				.setField ( kayttettavyysValinnat.getText ( VALINTA_MAAJ, tf ), "MÄAJ" ) );
		// Muuta is appended last, after the check box fields.
		uusiHenkilo = ByteConversions.appendToStringArray ( uusiHenkilo, DBUtils
				.setField ( info.getText (), "Muuta" ) );
		
		return uusiHenkilo;
	}
	
	/*
	 * Tulostaa kaikki henkilöt ja heidän tietonsa.
	 */
	private void tulostaHenkilot ()
	{
		try 
		{
			logger.info ( "Tulosta henkilöt, määritystiedosto henkiloluettelo.properties" );
			// The hourglass is set before any check and cleared in finally, so it is also cleared
			// on the early return after an error message.
			global.setHourglass ( parent );
			
			boolean error = false;
			String errorText = "";
			int lukumaara = 0;
			if ( henkilot != null ) lukumaara = henkilot.length;
			// Errors are collected into errorText and shown together; each later check runs only
			// while no earlier one has failed.
			if ( lukumaara == 0 ) { errorText += texts[SANA_EI_HENKILOITA]; error = true; }
			
			// tulosteen määritykset tiedostosta
			Properties rep = null;
			if ( error == false ) 
			{
				rep = GuiUtils.loadRepTexts ( "henkiloluettelo" );
				if ( rep == null || rep.isEmpty () )
				{
					errorText += texts[SANA_MAAR_TIEDOSTOA];
					error = true;
				}
			}
			
			// määritetään tuloste ja lomake
			ImagePanel[] lomakePaneli = null;
			JPanel[] tulostusPaneli = null;
			int perSivu = 0;
			int inkrementti = 0;
			
			if ( error == false )
			{
				// The inc property holds two ;-separated integers, the vertical step between
				// person rows and the number of persons per page; a missing or short value leaves
				// both at 0.
				String [] maaritys = PropertiesUtils.getDelimitedProps ( rep, "inc", ";" );
				if ( maaritys != null && maaritys.length >= 2 )
				{
					// rivien väli ja henkilöitä sivulla
					inkrementti = PropertiesUtils.getIntProperty ( maaritys[0], 0 );
					perSivu = PropertiesUtils.getIntProperty ( maaritys[1], 0 );
				}
				// A zero page size is reported as an error, which also keeps the page count
				// division below from dividing by zero.
				if ( perSivu == 0 ) 
				{
					errorText += texts[SANA_EI_HLO_SIVU];
					error = true;
				}
			}

			if ( error == true )
			{
				new MessageBox ( errorText, false, false, false, true, 0, this );
				return;
			}
			
			// Rounds up: with 23 persons and 10 per page, ((23 - 1) / 10) + 1 = 3 pages; lukumaara
			// is at least 1 here.
			int sivuja = ((lukumaara - 1) / perSivu) + 1;
			lomakePaneli = new ImagePanel [sivuja];
			tulostusPaneli = new JPanel [sivuja];
			
			// kielikohtaisten tekstien etuliite
			String kieliliite = ( new StringBuilder ()).append ( global.getLanguageFilePrefix () ).append ( "_" ).toString ();
			
			// Keys built with kieliliite fetch language-specific text, while the same keys without
			// it, such as Sivu, are passed as the second argument of RepUtils.addItem.
			for ( int i = 0; i < sivuja; i++ ) 
			{
				logger.debug ( "Sivu " + (i + 1));
				lomakePaneli[i] = new ImagePanel ();
				tulostusPaneli[i] = new JPanel ();
				RepUtils.init ( lomakePaneli[i], tulostusPaneli[i], rep.getProperty ( "hlot" ), false );
				
				// otsikko henkilötyypin mukaan
				String repName = "Tuloste";
				String suff = "?";
				// Person types other than the three known ones keep the ? suffix, so the title key
				// then ends in Tuloste?.
				switch ( henkiloTyyppi )
				{
				case HLO_TYYPPI_TUOMARI:
					suff = "T";
					break;
				case HLO_TYYPPI_SIHTEERI:
					suff = "S";
					break;
				case HLO_TYYPPI_VAST_TOIM:
					suff = "V";
					break;
				}
				RepUtils.addItem ( tulostusPaneli[i], rep.getProperty ( kieliliite + repName + suff ), rep.getProperty ( repName ) );
			
				// sivunumero
				String sivuP = "Sivu";
				// Page label: on page 2 of 3 it is the SivuT text followed by 2 / 3.
				String sivuT = rep.getProperty ( kieliliite + sivuP + "T" ) + " " + ( i + 1 ) + " / " + sivuja;
				RepUtils.addItem ( tulostusPaneli[i], sivuT, rep.getProperty ( sivuP ) );
				
				// henkilöt riveittäin
				int moveDown = 0;
				// Row j covers persons i*perSivu up to (i+1)*perSivu - 1; on the last page the
				// break below stops at the final person, so with 23 persons and 10 per page, page
				// 3 prints j from 20 to 22.
				for ( int j = ( i * perSivu ); j < ( (i + 1) * perSivu ); j++ )
				{
					// hae henkilön tiedot
					String [] ositettu = henkilot[j].split ( " ; " );
					String hloAvain = ositettu[0];
					String [] hlo = dbHenkilot.haeYksi ( hloAvain );
					if ( hlo != null )
					{
						String sukunimi = DBUtils.getField ( hlo, "Sukunimi" );
						String etunimi = DBUtils.getField ( hlo, "Etunimi" );
						RepUtils.addItemMD ( tulostusPaneli[i], sukunimi + " " + etunimi, rep.getProperty ( "Nimi" ), moveDown );
						
						String numero = DBUtils.getField ( hlo, "Numero" );
						RepUtils.addItemMD ( tulostusPaneli[i], numero, rep.getProperty ( "Numero" ), moveDown );

						RepUtils.addItemMD ( tulostusPaneli[i], hloAvain, rep.getProperty ( "Avain" ), moveDown );

						RepUtils.addItemMD ( tulostusPaneli[i], DBHenkilotApu.haeKaytettavyys ( hlo, rep.getProperty ( kieliliite + "EiKayt" ) ), rep.getProperty ( "KVyys" ), moveDown );
						
						// osoite
						String [] osoiteosat = new String [3];
						osoiteosat[0] = DBUtils.getField ( hlo, "Osoite" );
						osoiteosat[1] = DBUtils.getField ( hlo, "Postinumero" );
						osoiteosat[2] = DBUtils.getField ( hlo, "Postitoimipaikka" );
						RepUtils.addItemMD ( tulostusPaneli[i], RepUtils.appendStrings ( osoiteosat, " " ),  rep.getProperty ( "Osoite" ), moveDown );
						
						String [] puhelinosat = new String [3];
						puhelinosat[0] = DBUtils.getField ( hlo, "Puhelin, koti" );
						puhelinosat[1] = DBUtils.getField ( hlo, "Puhelin, työ" );
						puhelinosat[2] = DBUtils.getField ( hlo, "Kännykkä" );
						// A phone label is prefixed only to a non-empty number, so missing numbers
						// add no lone labels.
						if ( puhelinosat[0].length () > 0 )
						{
							puhelinosat[0] = rep.getProperty ( kieliliite + "KotiP" ) + " " + puhelinosat[0];
						}
						if ( puhelinosat[1].length () > 0 )
						{
							puhelinosat[1] = rep.getProperty ( kieliliite + "TyoP" ) + " " + puhelinosat[1];
						}
						if ( puhelinosat[2].length () > 0 )
						{
							puhelinosat[2] = rep.getProperty ( kieliliite + "KanP" ) + " " + puhelinosat[2];
						}
						RepUtils.addItemMD ( tulostusPaneli[i], RepUtils.appendStrings ( puhelinosat, " " ), rep.getProperty ( "Puhelin" ), moveDown );
						
						RepUtils.addItemMD ( tulostusPaneli[i], DBUtils.getField ( hlo, "Sähköposti" ), rep.getProperty ( "SPosti" ), moveDown );
					}
					// The row offset grows even when haeYksi finds no record, so such a person
					// leaves an empty row.
					moveDown += inkrementti;
					if ( j == henkilot.length - 1 ) break;
				}
				
				// versio
				RepUtils.addItem ( tulostusPaneli[i], global.getProgramPID (), rep.getProperty ( "ver" ) );
			}
			// Only the form panels are passed to PrintPreview; RepUtils.init set up each one
			// together with its print panel.
			new PrintPreview ( lomakePaneli );
		}
		finally
		{
		   global.clearHourglass ( parent );
		}
	}
	
	/**
	 * Exports persons of this window's type through DBHenkilotApu.vieHenkilot. Texts come from the
	 * tuovie language file into a local Properties that shadows the window texts, and a load
	 * failure is ignored. Types other than HLO_TYYPPI_TUOMARI and HLO_TYYPPI_VAST_TOIM use the
	 * siht keys, and the returned count replaces <1> in the result text.
	 */
	private void vieHenkilot ()
	{
		Properties texts = new Properties ();
		try
		{
			PropertiesUtils.loadProperties ( global.getNewLanguageFile ( "tuovie", 0 ), texts, -1L );
		}
		catch ( Exception e )
		{
		}
		String otsikko = "Koe_tuom";
		String result = "Vie_yht_tuom";
		if ( henkiloTyyppi == HLO_TYYPPI_TUOMARI )
		{
			otsikko = "Koe_tuom";
			result = "Vie_yht_tuom";
		}
		else if ( henkiloTyyppi == HLO_TYYPPI_VAST_TOIM )
		{
			otsikko = "Koe_vtoi";
			result = "Vie_yht_vtoi";
		}
		else
		{
			otsikko = "Koe_siht";
			result = "Vie_yht_siht";
		}
		// status is passed to vieHenkilot, and the result and Valmis texts are appended after it
		// returns.
		MessageBox status = new MessageBox ( texts.getProperty ( otsikko ), false, false, false, true, -1, parent, 500,
				400, false, true );
		int count = DBHenkilotApu.vieHenkilot ( null, null, this.henkiloTyyppi, this, status, dbHenkilot, texts );
		result = texts.getProperty ( result );
		// replaceAll treats <1> as a regular expression, which here matches the literal text.
		String msg = result.replaceAll ( "<1>", "" + count );
		status.appendText ( msg );
		status.appendText ( texts.getProperty ( "Valmis" ) );
	}
	
	/**
	 * Imports persons through DBHenkilotApu.tuoHenkilot and reports the three counts it returns in
	 * place of <1>, <2> and <3> in the Tuo_tulos text. It then rebuilds the combo list and
	 * reselects the previously selected key, since the import may change the stored persons.
	 */
	private void tuoHenkilot ()
	{
		Properties texts = new Properties ();
		try
		{
			PropertiesUtils.loadProperties ( global.getNewLanguageFile ( "tuovie", 0 ), texts, -1L );
		}
		catch ( Exception e )
		{
		}
		String otsikko = "Tuo_tuom";
		if ( henkiloTyyppi == HLO_TYYPPI_TUOMARI )
		{
			otsikko = "Tuo_tuom";
		}
		else if ( henkiloTyyppi == HLO_TYYPPI_VAST_TOIM )
		{
			otsikko = "Tuo_vtoim";
		}
		else
		{
			otsikko = "Tuo_siht";
		}
		MessageBox status = new MessageBox ( texts.getProperty ( otsikko ), false, false, false, true, -1, parent, 500,
				400, false, true );
		int[] retval = DBHenkilotApu.tuoHenkilot ( null, null, this, texts, status, dbHenkilot );
		String result = "\n" + texts.getProperty ( "Tuo_tulos" );
		String msg = result.replaceAll ( "<1>", "" + retval[0] );
		msg = msg.replaceAll ( "<2>", "" + retval[1] );
		msg = msg.replaceAll ( "<3>", "" + retval[2] );
		status.appendText ( msg );
		// päivitetään hakudatat tuontien pohjalta
		String valittuHenkilo = haku.getSelectedNumberString ( AlfComboBox.NUMBER_AT_START );
		// The selected key is read before addItems replaces the list, so the same person can be
		// selected and reloaded afterwards.
		henkilot = dbHenkilot.haeKaikkiLuettelo ();
		
		haku.addItems ( henkilot );
		haku.setSelectionAtNumber ( valittuHenkilo, AlfComboBox.NUMBER_AT_START );
		haeHakukentanHenkilo ();
		status.appendText ( texts.getProperty ( "Valmis" ) );
	}
}
