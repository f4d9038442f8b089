/*
 * Edits one test's data across five tabs: general details, the chosen dogs and judges, one dog's
 * record, the judge's report, and print and export actions. initComponents builds the widgets.
 * setStartup fills the test list and loads a test through getKoeAtSearchField and
 * asetaKenttienTiedot. Each widget reports a TAP_* id to ikkunaTapahtuma. The flags koeMuutettu,
 * koeKoiraMuutettu and uusiTallennettu hold the unsaved state, and setButtons turns them into
 * enabled controls and mayExit. ignore swallows events raised while a handler is refilling
 * widgets. Saving writes the test record, then syncs the dog and judge rows by comparing the
 * stored key lists with the chosen ones.
 */
package fi.fenretix.koesihteeri.gui;

import fi.fenretix.koesihteeri.core.Globals;
import fi.fenretix.koesihteeri.db.DBHauat;
import fi.fenretix.koesihteeri.db.DBKoe;
import fi.fenretix.koesihteeri.db.DBKoeAvut;
import fi.fenretix.koesihteeri.db.DBKoirat;
import fi.fenretix.koesihteeri.db.DBSihteerit;
import fi.fenretix.koesihteeri.db.DBTuomarit;
import fi.fenretix.koesihteeri.db.DBUtils;
import fi.fenretix.koesihteeri.db.DBVastToim;
import fi.fenretix.koesihteeri.file.FileHandler;
import fi.fenretix.koesihteeri.print.CommonReports;
import fi.fenretix.koesihteeri.print.ImagePanel;
import fi.fenretix.koesihteeri.print.PrintPreview;
import fi.fenretix.koesihteeri.print.RepUtils;

import java.awt.Container;
import java.awt.Rectangle;
import java.util.Properties;
import java.util.regex.Matcher;

import javax.swing.JPanel;
import javax.swing.SwingConstants;

/** Ikkuna, jolla syötetään kokeen tiedot */

public class WinKoe extends AlfWindow {
  
  // Paikalliset kentät, jotka myös adapteriluokat näkevät
  /** Ei tapahtumaa */
  protected static final int TAP_EI_MIKAAN          = 0;
  /** Poistu-painike */
  private static final int TAP_POISTUPAINIKE      = 1;
  /** Palauta-painike */
  private static final int TAP_PALAUTAPAINIKE     = 2;
  /** Koetta haetaan */
  private static final int TAP_KOEHAKU            = 3;
  /** Kokeen päivämäärä */
  private static final int TAP_KOEPVM             = 4;
  /** Kennelpiiri */
  private static final int TAP_KENNELPIIRI        = 5;
  /** Ilmoituspäivä */
  private static final int TAP_ILMOITUSPVM        = 6;
  /** Rajoitukset */
  private static final int TAP_RAJOITUKSET        = 7;
  /** Koekoiria lisätty */
  private static final int TAP_KOKEENKOIRAT       = 8;
  /** Kokeen tuomareita muutettu */
  protected static final int TAP_KOKEENTUOMARIT    = 12;
  /** Ylituomari */
  private static final int TAP_YLITUOMARI         = 16;
  /** Varaylituomari */
  private static final int TAP_VARAYLITUOMARI     = 17;
  /** Vastaava toimitsija */
  private static final int TAP_VASTTOIMITSIJA     = 18;
  /** Sihteeri */
  private static final int TAP_SIHTEERI           = 19;
  /** Emäntä */
  private static final int TAP_EMANTA             = 20;
  /** Seuraava koira */
  private static final int TAP_SEURAAVA_KOIRA     = 21;
  /** Edellinen koira */
  private static final int TAP_EDELLINEN_KOIRA    = 22;
  /** Palauta koira */
  private static final int TAP_PALAUTA_KOIRA      = 23;
  /** Tallenna koira */
  private static final int TAP_TALLENNA_KOIRA     = 24;
  /** Koiraa muutettu */
  protected static final int TAP_KOIRA_MUUTOS      = 25;
  /** Tulosta arvosteluraportti */
  protected static final int TAP_TULOSTA_KOIRA     = 26;
  /** Luo tuomareille Kertomus */
  private static final int TAP_LUO_KERTOMUS       = 27;
  /** Koetta muutettu */
  protected static final int TAP_KOE_MUUTOS        = 28;
  /** Koetta tallennetaan */
  private static final int TAP_TALLENNA_KOE       = 29;
  /** Uusi kokeen lisäyspainike */
  private static final int TAP_UUSIPAINIKE        = 30;
  /** Dialogi-ikkunan viestin käsittely */
  private static final int TAP_VIESTI_IKKUNA      = 31;  // vrt. MessageBox
  /** Tulosta koirien tiedot */
  private static final int TAP_TULOSTA_KOIRAT     = 36;
  /** Tulosta osallistujien tiedot */
  private static final int TAP_TULOSTA_OSALLIST   = 37;
  /** Tulosta kilpailutulokset*/
  private static final int TAP_TULOSTA_OSATULOS   = 38;
  /** Tulosta tuomarin kutsuraportit */
  private static final int TAP_TULOSTA_TKUTSUT    = 39;
  /** Tulosta koeanomus */
  private static final int TAP_TULOSTA_KOEANOMUS  = 40;
  /** Tallenna HTML-tiedosto tuloksista */
  private static final int TAP_TULOSTA_HTMLTULOS  = 41;
  /** Tulosta tuomarin kuitit */
  private static final int TAP_TULOSTA_TKUITIT    = 42;
  /** Tulosta kokeen pöytäkirja */
  private static final int TAP_TULOSTA_KP         = 43;
  /** Tulosta tyhjä lomake */
  private static final int TAP_TULOSTA_TYHMK      = 44;
  /** Tulosta tyhjä tuomarin kutsu */
  private static final int TAP_TULOSTA_TYHTK      = 45;
  /** Tulosta tyhjä arvostelulomake */
  private static final int TAP_TULOSTA_TYHAL      = 46;
  /** Tulosta tyhjä kokeenpöytäkirja, sivu 1 */
  private static final int TAP_TULOSTA_TYHKP1     = 47;
  /** Tulosta tyhjä kokeenpöytäkirja, sivu 2 */
  private static final int TAP_TULOSTA_TYHKP2     = 48;
  /** Tulosta koekutsut */
  private static final int TAP_TULOSTA_KKUTSUT    = 49;
  /** Ohje */
  private static final int TAP_APUA               = 50;
  /** Viedään kokeen tiedot */
  private static final int TAP_VIEPAINIKE         = 51;
  /** Tuodaan kokeen tiedot */
  private static final int TAP_TUOPAINIKE         = 52;
  /** Viedään kaikki tiedot */
  private static final int TAP_VIEKAIKKIPAINIKE   = 53;
  /** Tuodaan kaikki tiedot */
  private static final int TAP_TUOKAIKKIPAINIKE   = 54;
    
  /** Ikkunan viimeinen tapahtumatunnus */
  protected static final int TAP_VIIMEINEN          = 55;
  
  // Käännöstekstit, tiedostossa koe
  /** Hakuotsikko */
  private static final int SANA_HAKUOTSIKKO          = 0;
  /** Koenumero */
  private static final int SANA_KOENUMERO            = 1;
  /** Välilehtien otsikot */
  private static final int SANA_VALILEHTIOTSIKOT     = 2;
  /** Kennelpiiri otsikko */
  private static final int SANA_KENNELPIIRI          = 3;
  /** Kennelpiiri lista erotettuna merkillä <> */
  private static final int SANA_KENNELPIIRIT         = 4;
  /** Ilmoituspäivä otsikko */
  private static final int SANA_ILMOITUSPVM          = 5;
  /** Ilmoitusosoite otsikko */
  private static final int SANA_ILMOITUSOSOITE       = 6;
  /** Rajoitukset otsikko */
  private static final int SANA_RAJOITUKSET          = 7;
  /** Huomautukset otsikko */
  private static final int SANA_HUOMAUTUKSET         = 8;
  /** Koemaksu otsikko */
  private static final int SANA_KOEMAKSU             = 9;
  /** Tilitieto otsikko */
  private static final int SANA_TILI                = 10;
  /** Tuomariharjoittelijat otsikko */
  private static final int SANA_TUOMARIHARJ         = 11;
  /** Sää otsikko */
  private static final int SANA_SAA                 = 12;
  /** Vapaa */
  private static final int SANA_VAPAA_13            = 13;
  /** Vapaa */
  private static final int SANA_VAPAA_14            = 14;
  /** Poistu-painikkeen otsikko */
  private static final int SANA_POISTU              = 15;
  /**  Palauta-painikkeen otsikko */
  private static final int SANA_PALAUTA             = 16;
  /** Valitse koirat otsikko */
  private static final int SANA_VALITSEKOIRAT       = 17;
  /** Kokeen koirat otsikko */
  private static final int SANA_KOKEENKOIRAT        = 18;
  /** Valitse tuomarit otsikko */
  private static final int SANA_VALITSETUOMARIT     = 19;
  /** Kokeen tuomarit otsikko */
  private static final int SANA_KOKEENTUOMARIT      = 20;
  /** Ylituomari otsikko */
  private static final int SANA_YLITUOMARI          = 21;
  /** Varaylituomari otsikko */
  private static final int SANA_VARAYLITUOMARI      = 22;
  /** Vastaava toimitsija otsikko */
  private static final int SANA_VASTTOIMITSIJA      = 23;
  /** Sihteeri otsikko */
  private static final int SANA_SIHTEERI            = 24;
  /** Emäntä otsikko */
  private static final int SANA_EMANTA              = 25;
  /** Seuraava koira */
  private static final int SANA_SEURAAVA_KOIRA      = 26;
  /** Edellinen koira */
  private static final int SANA_EDELLINEN_KOIRA     = 27;
  /** Palauta koira */
  private static final int SANA_PALAUTA_KOIRA       = 28;
  /** Tallenna koira */
  private static final int SANA_TALLENNA_KOIRA      = 29;
  /** Rekisterinumero */
  private static final int SANA_REKIST_NUMERO       = 30;
  /** Rotu */
  private static final int SANA_ROTU                = 31;
  /** Koiran nimi */
  private static final int SANA_KOIRAN_NIMI         = 32;
  /** Ei koiria */
  private static final int SANA_EI_KOIRIA           = 33;
  /** Tulosta koira */
  protected static final int SANA_TULOSTA_KOIRA      = 34;
  /** Järjestäjä otsikko */
  private static final int SANA_JARJESTAJA          = 35;
  /** Kokeen luonne otsikko */
  private static final int SANA_KOK_LUONNE          = 36;
  /** Kokeen luonne valinnat */
  private static final int SANA_KOK_LUONNE_VAL      = 37;
  /** Tuomarin kertomus otsikko */
  private static final int SANA_KOEKERTOMUS         = 38;
  /** Luo kertomus -painike */
  private static final int SANA_LUO_KERTOMUS        = 39;
  /** Tallenna koe -painike */
  private static final int SANA_TALLENNA_KOE        = 40;
  /** Koepaikka */
  private static final int SANA_KOEPAIKKA           = 41;
  /** Uusi koe */
  private static final int SANA_UUSI_KOE            = 42;
  /** Muutokset katoaa */
  private static final int SANA_MUUTOKSET_KATOAA    = 43;
  /** Tallennusvirhe */
  private static final int SANA_TALLENNUSVIRHE      = 44;
  /** Tulosta kaikki koirat */
  private static final int SANA_TULOSTA_KOIRAT      = 45;
  /** Tukikohta */
  private static final int SANA_TUKIKOHTA           = 46;
  /** Uusi tuomarin kertomus */
  private static final int SANA_UUSI_T_KERTOMUS     = 47;
  /** Tulosta osallistujat */
  private static final int SANA_TULOSTA_OSALLIST    = 48;
  /** Tulosta osallistujat ja tulokset */
  private static final int SANA_TULOSTA_OSATULOS    = 49;
  /** Tulosta tuomarin kutsut */
  private static final int SANA_TULOSTA_TKUTSUT     = 50;
  /** Tulosta koekutsut */
  private static final int SANA_TULOSTA_KKUTSUT     = 60;
  /** Tulosta koeanomus */
  private static final int SANA_TULOSTA_KOEANOMUS   = 51;
  /** HTML-tulokset */
  private static final int SANA_TULOSTA_HTMLTULOS   = 52;
  /** Tulosta tuomarin kuitit */
  private static final int SANA_TULOSTA_TKUITIT     = 53;
  /** Tulosta koepöytäkirja */
  private static final int SANA_TULOSTA_KP          = 54;
  /** Tyhjä lomake */
  private static final int SANA_TULOSTA_TYHMK       = 55;
  /** Tyhjä tuomarin kutsu */
  private static final int SANA_TULOSTA_TYHTK       = 56;
  /** Tyhjä arvostelulomake */
  private static final int SANA_TULOSTA_TYHAL       = 57;
  /** Tyhjä kokeen pöytäkirja, sivu 1 */
  private static final int SANA_TULOSTA_TYHKP1      = 58;
  /** Tyhjä kokeen pöytäkirja, sivu 2 */
  private static final int SANA_TULOSTA_TYHKP2      = 59;
  /** Vie-painikkeen teksti */
  private static final int SANA_VIEPAINIKE          = 61;
  /** Tuo-painikkeen teksti */
  private static final int SANA_TUOPAINIKE          = 62;
  /** Vie kaikki-painikkeen teksti */
  private static final int SANA_VIEKAIKKIPAINIKE    = 63;
  /** Tuo kaikki-painikkeen teksti */
  private static final int SANA_TUOKAIKKIPAINIKE    = 64;
  /** laajenna -painikkeen teksti */
  private static final int SANA_LAAJENNA            = 65;
  /** sulje- painikkeen teksti */
  private static final int SANA_SULJE               = 66;
  
  // Koemuodot
  public static final int KOE_MEJA                     = 1;
  /**
   * With KOE_SPA or KOE_PIKA, liitaArvostelleetKoirat lists only class 1 dogs and adds no class
   * prefix. initComponents also hides items 7 and 8 of the test-character check boxes for these
   * kinds and for KOE_VERI.
   */
  public static final int KOE_SPA                      = 2;
  public static final int KOE_PIKA                     = 3;
  /**
   * KOE_SPME takes the same default keywords, class prefixes and blank form numbers as KOE_MEJA,
   * but luoTuomarinKertomus reads its own template, whose file name carries "SPME".
   */
  public static final int KOE_SPME                     = 4;
  /**
   * With KOE_VERI no dog number lists go into the judge's report. Filling the last helper block
   * also strips any leftover <5c1> tags, and printed dog forms get no judge name or number.
   */
  public static final int KOE_VERI                     = 5;
  /**
   * KOE_LUT gets only the joining keyword by default, as SPA, PIKA and VERI do. Unlike SPA and
   * PIKA it lists both classes, and no class prefixes are added.
   */
  public static final int KOE_LUT                      = 6;

  
  // Ikkunan kentät, jotka adapterit näkevät
  /** Koehaku-kenttä */
  protected AlfComboBox koeHaku               = null;
  /** Koenumeron tekstilaatikko */
  protected AlfTextBox koeNumero              = null;
  /** Koepäivämäärä */
  protected AlfTextBox koePaivamaara          = null;
  /** Apuanappi */
  protected AlfButton apuaPainike             = null;
  /** Poistu-painike */
  protected AlfButton poistuPainike           = null;
  /** Tallenna koe -painike */  
  protected AlfButton tallennaKoe             = null;
  /** Palauta koe -painike */
  protected AlfButton palautaPainike          = null;
  /** Lisää koe -painike */
  protected AlfButton uusiPainike             = null;

  /** Välilehdet */
  protected AlfTabbedPanel valilehdet         = null;
  /** Kokeen järjestäjä */
  protected AlfTextBox jarjestaja             = null;
  /** Koepaikka */
  protected AlfTextBox koepaikka              = null;
  /** Kokeen kennelpiiri */
  protected AlfComboBox kennelpiiri           = null;
  /** Ilmoituksen päivämäärä */
  protected AlfTextBox ilmoitusPvm            = null;
  /** Ilmoituksen osoite */
  protected AlfMemoEdit ilmoitusOsoite        = null;
  /** Rajoitukset -valintalaatikko ja selite */
  protected AlfCheckBox rajoitukset           = null;
  /** Huomautukset kokeen rajoituksista */
  protected AlfMemoEdit huomautukset          = null;
  /** Osallistumismaksu */
  protected AlfTextBox koemaksu               = null;
  /** Tilinumero */
  protected AlfMemoEdit tili                  = null;
  /** Kokeen tukikohta */
  protected AlfTextBox tukikohta              = null;
  /** Tuomariharjoittelijat */
  protected AlfMemoEdit tuomariHarj           = null;
  /** Koetta varten valitut koirat */
  protected AlfDualList kokeenKoirat          = null;
  /** Koetta varten valitut tuomarit */
  protected AlfDualList kokeenTuomarit        = null;
  /** Ylituomari */
  protected AlfComboBox ylituomari            = null;
  /** Varaylituomari */
  protected AlfComboBox varaylituomari        = null;
  /** Vastaava toimitsija */
  protected AlfComboBox vastToimitsija        = null;
  /** Sihteeri */
  protected AlfComboBox sihteeri              = null;
  /** Emäntä */
  protected AlfTextBox emanta                 = null;
  /** Koiranäytön paneeli */
  protected JPanel tab3Panel                  = null;
  /** Ei koiria -infoteksti */
  protected AlfHelpText eiKoiria              = null;
  /** Koiran rekisterinumero */
  protected AlfTextBox koiranRekNumero        = null;
  /** Koiran rotu */
  protected AlfTextBox koiranRotu             = null;
  /** Koiran nimi */
  protected AlfTextBox koiranNimi             = null;
  /** Seuraava koira -painike */
  protected AlfButton seuraavaKoira           = null;
  /** Edellinen koira -painike */
  protected AlfButton edellinenKoira          = null;
  /** Palauta koiran tiedot -painike */
  protected AlfButton palautaKoira            = null;
  /** Tallenna koiran tiedot -painike */  
  protected AlfButton tallennaKoira           = null;
  /** Tulosta koiran tulos -painike */
  protected AlfButton tulostaKoira            = null;
  /** Kokeen sääolosuhteet -teksti */
  protected AlfMemoEdit koeSaa                = null;
  /** Tuomarin kertomus -teksti */
  protected AlfMemoEdit koekertomus           = null;
  /** Kokeen luonne */
  protected AlfCheckBoxGroup kokeenLuonne     = null;
  /** Luo kertomus -painike */
  protected AlfButton luoKertomus             = null;
  /** Tulosta koirat -painike */
  protected AlfButton tulostaKoirat           = null;
  /** Tulosta osallistujat -painike */
  protected AlfButton tulostaOsallist         = null;
  /** Tulosta kokeen tulokset -painike */
  protected AlfButton tulostaOsaTulos         = null;
  /** Tulosta tuomarin kutsut -painike */
  protected AlfButton tulostaTKutsut          = null;
  /** Tulosta koekutsut -painike */
  protected AlfButton tulostaKKutsut          = null;
  /** Tulosta koeanomus -painike */
  protected AlfButton tulostaKoeanomus        = null;
  /** Tulosta html-tulokset -painike */
  protected AlfButton tulostaHtmlTulokset     = null;
  /** Tulosta tuomarin kuitit -painike */
  protected AlfButton tulostaTKuitit          = null;
  /** Tulosta koepöytäkirja -painike */
  protected AlfButton tulostaKoePoytakirja    = null;
  /** Tulosta tyhjä lomake -painike */
  protected AlfButton tulostaTyhjaMKortti     = null;
  /** Tulosta tyhjä tuomarin kutsu -painike */
  protected AlfButton tulostaTyhjaTKutsu      = null;
  /** Tulosta tyhjä arvostelulomake -painike */
  protected AlfButton tulostaTyhjaArvostelu   = null;
  /** Tulosta tyhjä koepöytäkirjan ensimmäinen sivu -painike */
  protected AlfButton tulostaTyhjaKPSivu1     = null;
  /** Tulosta tyhjä koepöytäkirjan toinen sivu -painike */
  protected AlfButton tulostaTyhjaKPSivu2     = null;
  
  /** Vie kokeen tiedot -painike */
  protected AlfButton viePainike              = null;
  /** Tuo kokeen tiedot -painike */
  protected AlfButton tuoPainike              = null;
  /** Vie kaikki tiedot -painike */
  protected AlfButton vieKaikkiPainike        = null;
  /** Tuo kaikki tiedot -painike */
  protected AlfButton tuoKaikkiPainike        = null;

  /** Valitun koiran avain */
  protected String koiranAvain                = null;
  /** Valitun koiran tiedot */
  protected String[] koekoira =              null;
  /** Valitun koiran koetiedot */ 
  protected String[] koiranKoe                = null;
  /** Valitun kokeen tiedot */
  protected String[] valittuKoe               = null;
  /** Valitun kokeen numero */
  protected int valitunKokeenNumero           = -1;
  /** Kokeeseen valitut koirat */
  protected String[] kokeenKoiraAvaimet       = null;
  /** Kokeeseen valitut tuomarit */
  protected String[] kokeenTuomaritNimineen   = null;
  
  /** Mikä koekoira koiranäytön valinnassa. */
  protected int mikaKoekoira                  = 0;
  
  /** Onko koiran tietoja muutettu */
  protected boolean koeKoiraMuutettu          = false;
  /** Onko kokeen tietoja muutettu */
  protected boolean koeMuutettu               = false;
  
  /** Ohitetaanko tapahtumat käsittelyn aikana */
  protected boolean ignore                    = false;
  /** Onko koirien lista laajennettuna */
  protected boolean dogsOpen                  = false;
  
  // Ikkuna ja alikomponentit
  /** Onko uusi koe tallennettu */
  protected boolean uusiTallennettu           = true;
  /** Ikkunan sisältöpaneeli */
  protected Container pane                    = null;
  /**
   * First tab, holding the general test details; set in initComponents from
   * valilehdet.getTabPanel(0).
   */
  protected JPanel tab1                       = null;
  /**
   * Third tab. Both tab3Panel, which holds every dog widget, and the eiKoiria help text sit on it,
   * so haeKoekoiranTiedot can show one of them and hide the other.
   */
  protected JPanel tab3                       = null;

  /** Koetietokanta */
  protected DBKoe dbKoe                       = null;
  /** Kokeen muoto (KOE_*) */
  protected int koemuoto                      = 0;
  /** Emoikkuna */
  protected AlfWindow parent                  = null;

  /** Virheilmoitukset tämän ikkunan olioihin */
  MessageBox status                           = null;
  
  /**
   * Dog data source, taken from the DBKoirat singleton in the constructor. It supplies the
   * labelled items of the test's dogs, the list of all dogs for the current koemuoto, and single
   * dog records.
   */
  protected DBHauat dbKoirat                  = null;
  
  /** Generoi uuden ikkunan */
  public WinKoe() {
    super();
    dbKoirat = DBKoirat.getInstance().getDBHauat();
    // texts is indexed by the SANA_* constants when the widgets are built. If loading fails, the
    // exception is only printed and texts keeps whatever it held before the call.
    try {
      texts = GuiUtils.loadTexts(false, textFileModified, "koe", texts);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  /** Asetetaan emoikkunan viite.
   *  Sitä tarvitaan dialogien vastausten lukemiseen.
   */
  public void setParent(AlfWindow parent) {
    // luoTuomarinKertomus and both restore events read the dialog answer from
    // parent.msgBoxResponse, so this reference must be set before any of those events can fire.
    this.parent = parent; 
  }

  /** Alustaa ikkunan kentät GUI:na */
  protected void initComponents() {
    // Layout numbers are written in one design unit for an 800 by 600 window and converted once
    // through Globals.getScaledWidth. Every Rectangle below uses these scaled values, so changing
    // a position means changing the design number and, if it is new, adding a matching variable
    // here.
    int w5 = Globals.getScaledWidth(5);
    int w10 = Globals.getScaledWidth(10);
    int w20 = Globals.getScaledWidth(20);
    int w50 = Globals.getScaledWidth(50);
    int w55 = Globals.getScaledWidth(55);
    int w80 = Globals.getScaledWidth(80);
    int w90 = Globals.getScaledWidth(90);
    int w100 = Globals.getScaledWidth(100);
    int w130 = Globals.getScaledWidth(130);
    int w140 = Globals.getScaledWidth(140);
    int w145 = Globals.getScaledWidth(145);
    int w146 = Globals.getScaledWidth(146);
    int w150 = Globals.getScaledWidth(150);
    int w156 = Globals.getScaledWidth(156);
    int w195 = Globals.getScaledWidth(195);
    int w205 = Globals.getScaledWidth(205);
    int w225 = Globals.getScaledWidth(225);
    int w240 = Globals.getScaledWidth(240);
    int w250 = Globals.getScaledWidth(250);
    int w260 = Globals.getScaledWidth(260);
    int w290 = Globals.getScaledWidth(290);
    int w300 = Globals.getScaledWidth(300);
    int w305 = Globals.getScaledWidth(305);
    int w307 = Globals.getScaledWidth(307);
    int w365 = Globals.getScaledWidth(365);
    int w380 = Globals.getScaledWidth(380);
    int w395 = Globals.getScaledWidth(395);
    int w400 = Globals.getScaledWidth(400);
    int w458 = Globals.getScaledWidth(458);
    int w490 = Globals.getScaledWidth(490);
    int w510 = Globals.getScaledWidth(510);
    int w550 = Globals.getScaledWidth(550);
    int w590 = Globals.getScaledWidth(590);
    int w609 = Globals.getScaledWidth(609);
    int w610 = Globals.getScaledWidth(610);
    int w630 = Globals.getScaledWidth(630);
    int w690 = Globals.getScaledWidth(690);
    int w770 = Globals.getScaledWidth(770);
    int w800 = Globals.getScaledWidth(800);
    
    // Heights go through the same conversion with Globals.getScaledHight. The names keep the
    // design number, so h335 is the scaled form of 335 whatever the scale factor is.
    int h5 = Globals.getScaledHight(5);
    int h10 = Globals.getScaledHight(10);
    int h20 = Globals.getScaledHight(20);
    int h22 = Globals.getScaledHight(22);
    int h25 = Globals.getScaledHight(25);
    int h30 = Globals.getScaledHight(30);
    int h35 = Globals.getScaledHight(35);
    int h40 = Globals.getScaledHight(40);
    int h50 = Globals.getScaledHight(50);
    int h55 = Globals.getScaledHight(55);
    int h60 = Globals.getScaledHight(60);
    int h80 = Globals.getScaledHight(80);
    int h90 = Globals.getScaledHight(90);
    int h105 = Globals.getScaledHight(105);
    int h130 = Globals.getScaledHight(130);
    int h150 = Globals.getScaledHight(150);
    int h155 = Globals.getScaledHight(155);
    int h160 = Globals.getScaledHight(160);
    int h170 = Globals.getScaledHight(170);
    int h180 = Globals.getScaledHight(180);
    int h200 = Globals.getScaledHight(200);
    int h205 = Globals.getScaledHight(205);
    int h230 = Globals.getScaledHight(230);
    int h240 = Globals.getScaledHight(240);
    int h255 = Globals.getScaledHight(255);
    int h265 = Globals.getScaledHight(265);
    int h280 = Globals.getScaledHight(280);
    int h290 = Globals.getScaledHight(290);
    int h300 = Globals.getScaledHight(300);
    int h305 = Globals.getScaledHight(305);
    int h330 = Globals.getScaledHight(330);
    int h340 = Globals.getScaledHight(340);
    int h335 = Globals.getScaledHight(335);
    int h355 = Globals.getScaledHight(355);
    int h380 = Globals.getScaledHight(380);
    int h400 = Globals.getScaledHight(400);
    int h470 = Globals.getScaledHight(470);
    int h500 = Globals.getScaledHight(500);
    int h600 = Globals.getScaledHight(600);
    
    // Prepare static components
    pane = getContentPane();
    // The window is the scaled 800 by 600 area that the tab panel and the bottom button row are
    // laid out in.
    setSize(w800, h600);
    // The window listener carries TAP_POISTUPAINIKE, the id the exit button also sends.
    // ikkunaTapahtuma exits on that id only when neither change flag is set.
    addWindowListener(new AlfWindow.Window_Adapter(TAP_POISTUPAINIKE, this));
    // With a null layout, each component is placed only by its Rectangle. A widget created without
    // a position would not appear.
    pane.setLayout(null);
    
    // locations for topmost panel
    Rectangle posOtsikkoKoenumero = new Rectangle(w5, h5, w50, h20);
    // Top row at y 5: number label and field, search label and combo, and the test date at the far
    // right, all 20 high.
    Rectangle posKoenumero = new Rectangle(w55, h5, w80, h20);
    Rectangle posOtsikkoKoehaku = new Rectangle(w140, h5, w80, h20);
    Rectangle posKoehaku = new Rectangle(w225, h5, w400, h20);
    Rectangle posKoePvm = new Rectangle(w630, h5, w100, h20);
    
    // The tabs fill y 25 to 495 in design units, and the bottom buttons start at y 500 just below
    // them.
    Rectangle posValilehdet = new Rectangle(w5, h25, w770, h470);
    // Bottom buttons from left to right: New, Restore, Save test and Exit. All four are switched
    // together by setButtons.
    Rectangle posUusiPainike = new Rectangle(w380, h500, w90, h40);
    Rectangle posPalautaPainike = new Rectangle(w490, h500, w80, h40);
    Rectangle posTalKoePainike = new Rectangle(w590, h500, w80, h40);
    Rectangle posPoistuPainike = new Rectangle(w690, h500, w80, h40);
    
    // Koe component
    uusiPainike = new AlfButton(texts[SANA_UUSI_KOE], posUusiPainike, pane, this, 
        TAP_UUSIPAINIKE);
    // The help button sends TAP_APUA, which ikkunaTapahtuma answers by opening help with no topic.
    apuaPainike = GuiUtils.addHelpButton(pane, 0, 800, this, TAP_APUA);
    poistuPainike = new AlfButton(texts[SANA_POISTU], posPoistuPainike, pane, this, 
        TAP_POISTUPAINIKE);
    tallennaKoe = new AlfButton(texts[SANA_TALLENNA_KOE], posTalKoePainike, pane, this, 
        TAP_TALLENNA_KOE);
    palautaPainike = new AlfButton(texts[SANA_PALAUTA], posPalautaPainike, pane, this, 
        TAP_PALAUTAPAINIKE);
    // The search combo's items carry the test number, which getKoeAtSearchField and setStartup
    // read and select with AlfComboBox.NUMBER_AT_END.
    koeHaku = new AlfComboBox(texts[SANA_HAKUOTSIKKO], posOtsikkoKoehaku, 
        posKoehaku, pane, this, TAP_KOEHAKU);
    koeHaku.setLabelHAlignment(SwingConstants.RIGHT);
    // The number box sends TAP_EI_MIKAAN for both its events, so typing in it triggers nothing.
    // setStartup then makes it read-only and unfocusable.
    koeNumero = new AlfTextBox(texts[SANA_KOENUMERO], posOtsikkoKoenumero, 
        posKoenumero, pane, this, true, 20, TAP_EI_MIKAAN, TAP_EI_MIKAAN);
    // Unlabelled date box at the right end of the top row, filled from "Koepäivä" and written back
    // to the same field on save.
    koePaivamaara =  new AlfTextBox(null, null, posKoePvm, pane, 
        this, false, 10, TAP_EI_MIKAAN, TAP_KOEPVM);
    
    // All tab titles come from one translated text. The panels are then fetched by index: 0
    // general, 1 dogs and judges, 2 single dog, 3 report, 4 printing.
    valilehdet = new AlfTabbedPanel(posValilehdet, texts[SANA_VALILEHTIOTSIKOT], 
        GuiUtils.getFont(GuiUtils.FONT_ARIAL_BOLD_12), pane, this, -1);
    
    // First tab
    Rectangle posOtsikkoJarjestaja = new Rectangle(w5, h5, w195, h20);
    // First tab rows are 25 apart, with a label column 195 wide and the fields from x 205; memo
    // fields take 60 of height.
    Rectangle posJarjestaja = new Rectangle(w205, h5, w550, h20);
    Rectangle posOtsikkoKoepaikka = new Rectangle(w5, h30, w195, h20);
    Rectangle posKoepaikka = new Rectangle(w205, h30, w550, h20);
    Rectangle posOtsikkoKennelpiiri = new Rectangle(w5, h55, w195, h20);
    Rectangle posKennelpiiri = new Rectangle(w205, h55, w250, h20);
    Rectangle posOtsikkoIlmoitusPvm = new Rectangle(w5, h80, w195, h20);
    Rectangle posIlmoitusPvm = new Rectangle(w205, h80, w100, h20);
    Rectangle posOtsikkoIlmoitusOsoite = new Rectangle(w5, h105, w195, h60);
    Rectangle posIlmoitusOsoite = new Rectangle(w205, h105, w550, h60);
    Rectangle posOtsikkoRajoitukset = new Rectangle(w5, h170, w195, h20);
    Rectangle posRajoitukset = new Rectangle(w205, h170, w20, h20);
    Rectangle posOtsikkoHuomautukset = new Rectangle(w5, h200, w195, h60);
    Rectangle posHuomautukset = new Rectangle(w205, h200, w550, h60);
    Rectangle posOtsikkoKoemaksu = new Rectangle(w5, h265, w195, h20);
    Rectangle posKoemaksu = new Rectangle(w205, h265, w100, h20);
    Rectangle posOtsikkoTili = new Rectangle(w5, h290, w195, h60);
    Rectangle posTili = new Rectangle(w205, h290, w550, h60);
    Rectangle posOtsikkoTukikohta = new Rectangle(w5, h380, w195, h20);
    Rectangle posTukikohta = new Rectangle(w205, h380, w550, h20);
    
    // Each first-tab field sends TAP_KOE_MUUTOS when edited, which only sets koeMuutettu and
    // refreshes the buttons.
    tab1 = valilehdet.getTabPanel(0);
    // otsikko ja järjestäjä
    jarjestaja = new AlfTextBox(texts[SANA_JARJESTAJA], posOtsikkoJarjestaja, 
        posJarjestaja, tab1, this, false, 50, TAP_KOE_MUUTOS, TAP_KOE_MUUTOS);
    // koepaikka
    koepaikka = new AlfTextBox(texts[SANA_KOEPAIKKA], posOtsikkoKoepaikka, 
        posKoepaikka, tab1, this, false, 50, TAP_KOE_MUUTOS, TAP_KOE_MUUTOS);
    // kennelpiiri
    kennelpiiri = new AlfComboBox(texts[SANA_KENNELPIIRI], posOtsikkoKennelpiiri,
        posKennelpiiri, tab1, this, TAP_KENNELPIIRI);
    // Districts are stored as one translated text split on "<>": "A<>B<>C" gives three items. With
    // no text the combo stays empty, and asetaKenttienTiedot then selects nothing.
    if (texts[SANA_KENNELPIIRIT] != null) {
      String[] districtNames = texts[SANA_KENNELPIIRIT].split("<>");
      kennelpiiri.addItems(districtNames);
    }
    // ilmoitusPvm
    ilmoitusPvm = new AlfTextBox(texts[SANA_ILMOITUSPVM], posOtsikkoIlmoitusPvm, 
        posIlmoitusPvm, tab1, this, 
        false, 10, TAP_KOE_MUUTOS, TAP_ILMOITUSPVM);
    // ilmoitusOsoite
    ilmoitusOsoite = new AlfMemoEdit(texts[SANA_ILMOITUSOSOITE], 
        posOtsikkoIlmoitusOsoite, posIlmoitusOsoite, tab1, this, TAP_KOE_MUUTOS);
    // The check box sends its own event, which sets koeMuutettu and makes huomautukset editable
    // only while the box is ticked.
    rajoitukset = new AlfCheckBox(texts[SANA_RAJOITUKSET], posOtsikkoRajoitukset, 
        posRajoitukset, tab1, this, TAP_RAJOITUKSET);
    // Huomautukset, rajoitusten tarkentamiseksi
    huomautukset = new AlfMemoEdit(texts[SANA_HUOMAUTUKSET], posOtsikkoHuomautukset, 
        posHuomautukset, tab1, this, TAP_KOE_MUUTOS);
    // Koemaksu
    koemaksu = new AlfTextBox(texts[SANA_KOEMAKSU], posOtsikkoKoemaksu, 
        posKoemaksu, tab1, this, false, 
        10, TAP_KOE_MUUTOS, TAP_KOE_MUUTOS);
    // Maksun tili
    tili = new AlfMemoEdit(texts[SANA_TILI], posOtsikkoTili, 
        posTili, tab1, this, TAP_KOE_MUUTOS);
    // Tukikohta
    tukikohta = new AlfTextBox(texts[SANA_TUKIKOHTA], posOtsikkoTukikohta, 
        posTukikohta, tab1, this, false, 255, TAP_KOE_MUUTOS, TAP_KOE_MUUTOS);
        
    // Second tab
    Rectangle posKokeenKoirat = new Rectangle(w5, h5, w300, h300);
    // Each dual list pairs a source list with a chosen list. The dogs' chosen list is at the left
    // and all dogs at the right, while the judges' lists sit the other way round. So each dual
    // list overlaps the other, and expanding one hides the other in ikkunaTapahtuma.
    Rectangle posValitseKoirat = new Rectangle(w300, h5, w300, h300);
    
    // Judge trainees sit below the dogs' chosen list, which ends at design y 305.
    Rectangle posOtsikkoTuomariHarj = new Rectangle(w10, h305, w290, h25);
    Rectangle posTuomariHarj = new Rectangle(w10, h330, w290, h80);
    
    // The judges' chosen list is only 150 high, which leaves room below it for the four role
    // combos and the hostess field.
    Rectangle posKokeenTuomarit = new Rectangle(w300, h5, w300, h150);
    Rectangle posValitseTuomarit = new Rectangle(w5, h5, w300, h300);
    
    // Role fields stack at x 305 from y 155 in 25-unit steps: chief judge, reserve chief judge,
    // responsible official, secretary, hostess.
    Rectangle posOtsikkoYlituomari = new Rectangle(w305, h155, w290, h25);
    Rectangle posYlituomari = new Rectangle(w305, h180, w290, h25);
    
    Rectangle posOtsikkoVaraylituomari = new Rectangle(w305, h205, w290, h25);
    Rectangle posVaraylituomari = new Rectangle(w305, h230, w290, h25);

    Rectangle posOtsikkoVastToimitsija = new Rectangle(w305, h255, w290, h25);
    Rectangle posVastToimitsija = new Rectangle(w305, h280, w290, h25);

    Rectangle posOtsikkoSihteeri = new Rectangle(w305, h305, w290, h25);
    Rectangle posSihteeri = new Rectangle(w305, h330, w290, h25);

    Rectangle posOtsikkoEmanta = new Rectangle(w305, h355, w290, h25);
    Rectangle posEmanta = new Rectangle(w305, h380, w290, h25);
    
    // Second tab: the two dual lists, trainees and the role fields.
    JPanel tab2 = valilehdet.getTabPanel(1);
    // koe-panel: koirat ja tuomarit
    kokeenKoirat = new AlfDualList(null, null, texts[SANA_VALITSEKOIRAT], texts[SANA_KOKEENKOIRAT], 
        texts[SANA_LAAJENNA], texts[SANA_SULJE], -1, posValitseKoirat, posKokeenKoirat,
        tab2, TAP_KOKEENKOIRAT, this);
    
    // Trainees are free text, stored in "Tuomariharjoittelijat" as typed.
    tuomariHarj = new AlfMemoEdit(texts[SANA_TUOMARIHARJ], posOtsikkoTuomariHarj,
        posTuomariHarj, tab2, this, TAP_KOE_MUUTOS);
    
    // ikkunaTapahtuma treats TAP_KOKEENTUOMARIT and the three ids above it as this list's events,
    // which is why the next TAP_* id is 16. The same holds for TAP_KOKEENKOIRAT and ids 9 to 11.
    kokeenTuomarit = new AlfDualList(null, null, texts[SANA_VALITSETUOMARIT], texts[SANA_KOKEENTUOMARIT], 
        texts[SANA_LAAJENNA], texts[SANA_SULJE], -1, posValitseTuomarit, posKokeenTuomarit,
        tab2, TAP_KOKEENTUOMARIT, this);
    
    // Ylituomari
    ylituomari = new AlfComboBox(texts[SANA_YLITUOMARI], posOtsikkoYlituomari,
        posYlituomari, tab2, this, TAP_YLITUOMARI);
    // Varaylituomari
    varaylituomari = new AlfComboBox(texts[SANA_VARAYLITUOMARI], posOtsikkoVaraylituomari,
        posVaraylituomari, tab2, this, TAP_VARAYLITUOMARI);
    // vastaava toimitsija
    vastToimitsija = new AlfComboBox(texts[SANA_VASTTOIMITSIJA], posOtsikkoVastToimitsija,
        posVastToimitsija, tab2, this, TAP_VASTTOIMITSIJA);   
    // Sihteeri
    sihteeri = new AlfComboBox(texts[SANA_SIHTEERI], posOtsikkoSihteeri,
        posSihteeri, tab2, this, TAP_SIHTEERI);   
    // Emäntä
    emanta = new AlfTextBox(texts[SANA_EMANTA], posOtsikkoEmanta, 
        posEmanta, tab2, this, 
        false, 50, TAP_EMANTA, TAP_EMANTA);
 
    // 3rd tab, yksittäisen koiran tiedot ja tulokset
    tab3 = valilehdet.getTabPanel(2);
    
    // Third tab header: registration number, breed and name in three columns, label row at y 5 and
    // value row at y 25.
    Rectangle posOtsikkoRekNumero = new Rectangle(w5, h5, w130, h22);
    Rectangle posRekNumero = new Rectangle(w5, h25, w130, h22);
    Rectangle posOtsikkoRotu = new Rectangle(w140, h5, w250, h22);
    Rectangle posRotu = new Rectangle(w140, h25, w250, h22);
    Rectangle posOtsikkoNimi = new Rectangle(w395, h5, w380, h22);
    Rectangle posNimi = new Rectangle(w395, h25, w365, h22);
    
    // Five dog buttons in one row at y 400, each 146 wide with 5 between: previous, restore, save,
    // next, print.
    Rectangle posEdellinenKoira = new Rectangle(w5, h400, w146, h30);
    Rectangle posPalautaKoira =  new Rectangle(w156, h400, w146, h30);
    Rectangle posTallennaKoira = new Rectangle(w307, h400, w146, h30);
    Rectangle posSeuraavaKoira = new Rectangle(w458, h400, w146, h30);
    Rectangle posTulostaKoira = new Rectangle(w609, h400, w146, h30);
    
    // All dog widgets go on this inner panel so that one setVisible call hides them together when
    // the test has no dogs.
    tab3Panel = new JPanel();
    tab3Panel.setLayout(null);
    tab3Panel.setBounds(new Rectangle(0, 0, w770, h470));
    tab3.add(tab3Panel);
    
    // eiKoiria is added to tab3 itself, not to tab3Panel, so it can stay visible while tab3Panel
    // is hidden.
    eiKoiria = new AlfHelpText(texts[SANA_EI_KOIRIA], 
        new Rectangle(w50, h50, w300, h200),
        GuiUtils.getFont(GuiUtils.FONT_ARIAL_PLAIN_18), tab3);

    // koiran rek.nro
    koiranRekNumero = new AlfTextBox(texts[SANA_REKIST_NUMERO], posOtsikkoRekNumero, 
        posRekNumero, tab3Panel, this, false, 
        -1, TAP_EI_MIKAAN, TAP_EI_MIKAAN);
    // Registration number, breed and name are only displayed. haeKoekoiranTiedot fills them from
    // the dog record, and no method here writes them back.
    koiranRekNumero.setEditable(false);
    // koiran rotu
    koiranRotu = new AlfTextBox(texts[SANA_ROTU], posOtsikkoRotu, 
        posRotu, tab3Panel, this, false, 
        -1, TAP_EI_MIKAAN, TAP_EI_MIKAAN);
    koiranRotu.setEditable(false);
    // koiran nimi
    koiranNimi = new AlfTextBox(texts[SANA_KOIRAN_NIMI], posOtsikkoNimi, 
        posNimi, tab3Panel, this, false, -1, 
        TAP_EI_MIKAAN, TAP_EI_MIKAAN);
    koiranNimi.setEditable(false);
    
    // seuraava koira
    seuraavaKoira = new AlfButton(texts[SANA_SEURAAVA_KOIRA], posSeuraavaKoira,
        tab3Panel, this, TAP_SEURAAVA_KOIRA);
    // edellinen koira
    edellinenKoira = new AlfButton(texts[SANA_EDELLINEN_KOIRA], posEdellinenKoira,
        tab3Panel, this, TAP_EDELLINEN_KOIRA);
    // koiran tietojen palautus komponentteihin (mahdollisten muutosten kumoamiseksi)
    palautaKoira = new AlfButton(texts[SANA_PALAUTA_KOIRA], posPalautaKoira,
        tab3Panel, this, TAP_PALAUTA_KOIRA);
    // koiran tietojen tallennus
    tallennaKoira = new AlfButton(texts[SANA_TALLENNA_KOIRA], posTallennaKoira,
        tab3Panel, this, TAP_TALLENNA_KOIRA);
    // koiran tulostus arvostelulomakkeen osittain täytettynä
    tulostaKoira = new AlfButton(texts[SANA_TULOSTA_KOIRA], posTulostaKoira,
        tab3Panel, this, TAP_TULOSTA_KOIRA);
    
    // Kokeen luonne
    int luonneX = w5;
    // Origin and cell size for the test-character check boxes at the top left of the fourth tab.
    int luonneY = h5;
    int luonneW = w100;
    int luonneH = h20;
    
    // Tuomarin kertomus
    Rectangle tKertomusLablePos = new Rectangle(w150, h5, w610, h20);
    // The report memo fills the right side from y 30 to 330, and the weather memo sits below it at
    // y 335.
    Rectangle tKertomusPos = new Rectangle(w150, h30, w610, h300);

    // Kokeen sääolosuhteet
    Rectangle koeSaaLabelPos = new Rectangle(w5, h335, w145, h60);
    Rectangle koeSaaPos = new Rectangle(w150, h335, w610, h60);
    // The "create report" button sits under the check boxes at y 200, on the left, beside the
    // report text.
    Rectangle posLuoKertomus = new Rectangle(w5, h200, w140, h30);
    
    // Fourth tab: test character, judge's report, weather and the button that creates the report.
    JPanel tab4 = valilehdet.getTabPanel(3);
    // The group's choices come from one translated text. asetaKenttienTiedot and
    // paivitaKoetiedotKentista use only items 1 to 6, mapped to "Yleinen" through "Lumikeli".
    kokeenLuonne = new AlfCheckBoxGroup(texts[SANA_KOK_LUONNE], luonneX, luonneY, 
        texts[SANA_KOK_LUONNE_VAL], true, 1, luonneW, luonneH, tab4, 
        this, TAP_KOE_MUUTOS);
    // koemuoto is read here as it stands when initComponents runs. Items 7 and 8 are hidden only
    // for SPA, PIKA and VERI.
    if (koemuoto == KOE_SPA || koemuoto == KOE_PIKA || koemuoto == KOE_VERI) {
      kokeenLuonne.setVisible(false, 7);
      kokeenLuonne.setVisible(false, 8);
    }
    
    // The report text is stored in "Ylituomarin kertomus". luoTuomarinKertomus overwrites it,
    // after asking first if it is not empty.
    koekertomus = new AlfMemoEdit(texts[SANA_KOEKERTOMUS], 
        tKertomusLablePos, tKertomusPos, tab4, this, TAP_KOE_MUUTOS);
 
    // kokeen sääolosuhteet
    koeSaa = new AlfMemoEdit(texts[SANA_SAA], 
        koeSaaLabelPos, koeSaaPos, tab4, this, TAP_KOE_MUUTOS);
    
    // Luo kertomus painike
    luoKertomus = new AlfButton(texts[SANA_LUO_KERTOMUS], posLuoKertomus,
        tab4, this, TAP_LUO_KERTOMUS);
    
    // Tulostuspaneeli
    JPanel tab5 = valilehdet.getTabPanel(4);
    // Print tab, first column: application, judge invitations and test invitations at the top;
    // participants and results lower down.
    Rectangle posTulostaKoeanomus = new Rectangle(w10, h10, w240, h35);
    Rectangle posTulostaTKutsut = new Rectangle(w10, h50, w240, h35);
    Rectangle posTulostaKoeKutsu = new Rectangle(w10, h90, w240, h35);
    Rectangle posTulostaOsallist = new Rectangle(w10, h200, w240, h35);
    Rectangle posTulostaOsatulos = new Rectangle(w10, h240, w240, h35);
    Rectangle posViePainike = new Rectangle(w10, h300, w240, h35);
    Rectangle posTuoPainike = new Rectangle(w10, h340, w240, h35);
    
    // Second column: export and import of all tests, the dog forms, the test record, judge
    // receipts and HTML results.
    Rectangle posVieKaikkiPainike = new Rectangle(w260, h300, w240, h35);
    Rectangle posTuoKaikkiPainike = new Rectangle(w260, h340, w240, h35);
    Rectangle posTulostaKoirat = new Rectangle(w260, h10, w240, h35);
    Rectangle posTulostaKP = new Rectangle(w260, h50, w240, h35);
    Rectangle posTulostaTKuitit = new Rectangle(w260, h160, w240, h35);
    Rectangle posTulostaHtmlTulos = new Rectangle(w260, h200, w240, h35);
    
    // Third column: blank forms, with no test data filled in.
    Rectangle posTulostaTyhTK = new Rectangle(w510, h10, w240, h35);
    Rectangle posTulostaTyhMK = new Rectangle(w510, h50, w240, h35);
    Rectangle posTulostaTyhAL = new Rectangle(w510, h90, w240, h35);
    Rectangle posTulostaTyhKP1 = new Rectangle(w510, h130, w240, h35);
    Rectangle posTulostaTyhKP2 = new Rectangle(w510, h170, w240, h35);
    
    // Tulosta koirat
    tulostaKoirat = new AlfButton(texts[SANA_TULOSTA_KOIRAT], posTulostaKoirat, tab5,
        this, TAP_TULOSTA_KOIRAT);
    tulostaOsallist = new AlfButton(texts[SANA_TULOSTA_OSALLIST], posTulostaOsallist, tab5,
        this, TAP_TULOSTA_OSALLIST);
    tulostaOsaTulos = new AlfButton(texts[SANA_TULOSTA_OSATULOS], posTulostaOsatulos, tab5,
        this, TAP_TULOSTA_OSATULOS);
    tulostaTKutsut = new AlfButton(texts[SANA_TULOSTA_TKUTSUT], posTulostaTKutsut, tab5,
        this, TAP_TULOSTA_TKUTSUT);
    tulostaKKutsut = new AlfButton(texts[SANA_TULOSTA_KKUTSUT], posTulostaKoeKutsu, tab5,
        this, TAP_TULOSTA_KKUTSUT);
    tulostaKoeanomus = new AlfButton(texts[SANA_TULOSTA_KOEANOMUS], posTulostaKoeanomus, tab5,
        this, TAP_TULOSTA_KOEANOMUS);
    tulostaHtmlTulokset = new AlfButton(texts[SANA_TULOSTA_HTMLTULOS], posTulostaHtmlTulos, tab5,
        this, TAP_TULOSTA_HTMLTULOS);
    tulostaTKuitit = new AlfButton(texts[SANA_TULOSTA_TKUITIT], posTulostaTKuitit, tab5,
        this, TAP_TULOSTA_TKUITIT);
    tulostaKoePoytakirja = new AlfButton(texts[SANA_TULOSTA_KP], posTulostaKP, tab5,
        this, TAP_TULOSTA_KP);
    tulostaTyhjaMKortti = new AlfButton(texts[SANA_TULOSTA_TYHMK], posTulostaTyhMK, tab5,
        this, TAP_TULOSTA_TYHMK);
    tulostaTyhjaTKutsu = new AlfButton(texts[SANA_TULOSTA_TYHTK], posTulostaTyhTK, tab5,
        this, TAP_TULOSTA_TYHTK);
    tulostaTyhjaArvostelu = new AlfButton(texts[SANA_TULOSTA_TYHAL], posTulostaTyhAL, tab5,
        this, TAP_TULOSTA_TYHAL);
    tulostaTyhjaKPSivu1 = new AlfButton(texts[SANA_TULOSTA_TYHKP1], posTulostaTyhKP1, tab5,
        this, TAP_TULOSTA_TYHKP1);
    tulostaTyhjaKPSivu2 = new AlfButton(texts[SANA_TULOSTA_TYHKP2], posTulostaTyhKP2, tab5,
        this, TAP_TULOSTA_TYHKP2);
    
    // Export and import for the current test sit below the print buttons; their "all tests"
    // versions sit in the second column.
    viePainike = new AlfButton(texts[SANA_VIEPAINIKE], posViePainike, tab5,
        this, TAP_VIEPAINIKE);
    tuoPainike = new AlfButton(texts[SANA_TUOPAINIKE], posTuoPainike, tab5,
        this, TAP_TUOPAINIKE);
    vieKaikkiPainike = new AlfButton(texts[SANA_VIEKAIKKIPAINIKE], posVieKaikkiPainike, tab5,
        this, TAP_VIEKAIKKIPAINIKE);
    tuoKaikkiPainike = new AlfButton(texts[SANA_TUOKAIKKIPAINIKE], posTuoKaikkiPainike, tab5,
        this, TAP_TUOKAIKKIPAINIKE);
  }

  /** Täyttää koelistan ja hakee annetun tai viimeksi valitun kokeen ja koiran. */
  protected void setStartup(String koeNum, String koiraNum) {
    // dbKoe is used at once, so it must be assigned before setStartup is called. The full list of
    // tests fills the search combo.
    String[] kokeet = dbKoe.haeKaikkiLuettelo();
    koeHaku.addItems(kokeet);
    
    // The number comes from the argument or, when that is null, from the "Koe" window property. If
    // parsing fails, the combo keeps its selection and valitunKokeenNumero its previous value.
    try {
      String num = (koeNum == null) ? winProps.getProperty("Koe") : koeNum;
      valitunKokeenNumero =  Integer.parseInt(num);
      koeHaku.setSelectionAtNumber(num, AlfComboBox.NUMBER_AT_END);
    } catch (Exception e) {
      // Ei tallennettua koenumeroa
    }
    // The dog index is read the same way from the argument or "Koira". A missing or bad value
    // falls back to 0, the first dog.
    try {
      String num = (koiraNum == null) ? winProps.getProperty("Koira") : koiraNum;
      mikaKoekoira =  Integer.parseInt(num);
    } catch (Exception e) {
      mikaKoekoira = 0;
    }
    // getKoeAtSearchField rereads the number from the combo selection, so the number parsed above
    // only counts through the selection it made. mikaKoekoira is used when the test's dogs are
    // loaded.
    getKoeAtSearchField(); 
    // The number field is locked after the first load. New tests get their number from
    // getNextFreeNumber, not from typing.
    koeNumero.setEditable(false);
    koeNumero.setFocusable(false);
    setVisible(true);

    if (kokeet == null || kokeet.length == 0) {
      // Uudelle kannalle, lisätään uusikin, jos listalla ei ennestään
      if (!koeHaku.setSelectionAtItem("??", true, false, true)) {
        koeHaku.addOneItem("??");
        koeHaku.setSelectionAtItem("??", true, false, false);
      }
      // With an empty test list, the window opens on the "??" placeholder and the next free
      // number. uusiTallennettu stays true here, so search and New remain enabled.
      valitunKokeenNumero = dbKoe.getNextFreeNumber();
      koeNumero.setText("" + valitunKokeenNumero);
      uusiTallennettu = true;
      setButtons();
    }
  }
  
  /** Asettaa painikkeiden tilat muutostilan mukaan */
  protected void setButtons() {
    // While a dog's record has unsaved changes, dog navigation, dog selection and printing of the
    // dog are disabled. Only restore and save for the dog are offered.
    if (koeKoiraMuutettu) {
      if (kokeenKoirat != null) kokeenKoirat.setEnabled(false);
      if (seuraavaKoira != null) seuraavaKoira.setEnabled(false);
      if (edellinenKoira != null) edellinenKoira.setEnabled(false);
      if (palautaKoira != null) palautaKoira.setEnabled(true);
      if (tallennaKoira != null) tallennaKoira.setEnabled(true);
      if (tulostaKoira != null) tulostaKoira.setEnabled(false);
    } else {
      if (kokeenKoirat != null) kokeenKoirat.setEnabled(true);
      if (seuraavaKoira != null) seuraavaKoira.setEnabled(true);
      if (edellinenKoira != null) edellinenKoira.setEnabled(true);
      if (palautaKoira != null) palautaKoira.setEnabled(false);
      if (tallennaKoira != null) tallennaKoira.setEnabled(false);
      if (tulostaKoira != null) tulostaKoira.setEnabled(true);
      
      // The dog index is clamped to 0 through length-1 as a side effect. With keys {a,b,c} and
      // index 5, len is 2, the index becomes 2 and Next is disabled. With no keys, len is 0, so
      // both Next and Previous are disabled.
      int len = 0;
      if (kokeenKoiraAvaimet != null) {
        len = kokeenKoiraAvaimet.length - 1;
      }
      if (mikaKoekoira >= len) {
        mikaKoekoira = len;
        if (seuraavaKoira != null) seuraavaKoira.setEnabled(false);
      }
      if (mikaKoekoira <= 0) {
        mikaKoekoira = 0;
        if (edellinenKoira != null) edellinenKoira.setEnabled(false);
      }
    }
    // Test-level controls are free only when nothing is unsaved and any new test has been saved.
    // Otherwise search, Exit and New are locked, the print tab at index 4 is disabled and mayExit
    // is cleared.
    if (!koeMuutettu && !koeKoiraMuutettu && uusiTallennettu) {
      if (koeHaku != null) koeHaku.setEnabled(true);
      if (poistuPainike != null) poistuPainike.setEnabled(true);
      if (uusiPainike != null) uusiPainike.setEnabled(true);
      if (palautaPainike != null) palautaPainike.setEnabled(false);
      if (tallennaKoe != null) tallennaKoe.setEnabled(false);
      valilehdet.setEnabled(4, true);
      mayExit = true;
    } else {
      if (koeHaku != null) koeHaku.setEnabled(false);
      if (poistuPainike != null) poistuPainike.setEnabled(false);
      if (uusiPainike != null) uusiPainike.setEnabled(false);
      if (palautaPainike != null) palautaPainike.setEnabled(true);
      if (tallennaKoe != null) tallennaKoe.setEnabled(true);
      valilehdet.setEnabled(4, false);
      mayExit = false;
    }
  }

  /** Hakee koehakukentässä valitun kokeen tiedot kenttiin */
  private void getKoeAtSearchField() {
    // A result of -1 means the selected item gave no number. The fields are then left untouched
    // and nothing is remembered.
    valitunKokeenNumero = koeHaku.getSelectedNumber(AlfComboBox.NUMBER_AT_END);
    if (valitunKokeenNumero == -1) {
      return;
    }
    // Leaving a new, unsaved test: the list is refilled from the database, the number is
    // reselected and the flag is set back. The unsaved fields are then replaced by the loaded
    // test.
    if (!uusiTallennettu) {
      // uutta koetta ei vielä lisätty hakulistaan
      koeHaku.addItems(dbKoe.haeKaikkiLuettelo());
      koeHaku.setSelectionAtNumber("" + valitunKokeenNumero, AlfComboBox.NUMBER_AT_END);
      uusiTallennettu = true;
    }
    
    // Stored so that a later setStartup with no arguments reopens the same test.
    winProps.setProperty("Koe", "" + valitunKokeenNumero);
   
    logger.info("Haetaan koetta " + valitunKokeenNumero);
    // The record read here is what paivitaKoetiedotKentista later updates in place, and what the
    // Restore event refills the fields from.
    valittuKoe = dbKoe.haeYksi(valitunKokeenNumero);
    asetaKenttienTiedot(valittuKoe);
  }


  /** Luo tuomarin kertomuksen pohjatiedostosta kokeen tiedoilla */
  protected void luoTuomarinKertomus() {
      // Builds the report from a template file chosen by koemuoto. <1>, <3> and <6> are replaced
      // everywhere with organiser, base and responsible official. <4> and <41> get the chief
      // judge's name and dog list once. Tagged helper-judge sections are cut or repeated according
      // to the judge count, and then filled per judge.
      String kert = koekertomus.getText();
      if (kert != null && kert.length() > 0) {
        // Varmistetaan olemassa olevan tekstin korvaaminen
        new MessageBox(texts[SANA_UUSI_T_KERTOMUS],
            false, true, true,
            false, TAP_VIESTI_IKKUNA, this);
        // The answer is read from parent right after the dialog is created, so setParent must have
        // been called first. Any answer other than Kyllä keeps the existing text.
        if (parent.msgBoxResponse != TAP_VIESTI_IKKUNA + MessageBox.YES_BUTTON_EVENT) return;
      }
      // Pohjatiedostossa avainsanat erotettu §-merkillä, viimeisenä itse teksti
      FileHandler fhandl = FileHandler.getInstance();
      // The name is the language file path and prefix, then "_", the form code, and
      // "_tuomarinkertomus.txt". For KOE_MEJA that ends in "_MEJA_tuomarinkertomus.txt". Any other
      // koemuoto inserts no code.
      String fileName = Globals.getLanguageFilePath() +
          Globals.getLanguageFilePrefix() + "_";
      if (koemuoto == KOE_MEJA) {
        fileName += "MEJA";
      } else if (koemuoto == KOE_SPA) {
        fileName += "SPA";
      } else if (koemuoto == KOE_PIKA) {
        fileName += "PIKA";
      } else if (koemuoto == KOE_VERI) {
        fileName += "VERI";
      } else if (koemuoto == KOE_LUT) {
        fileName += "LUT";
      } else if (koemuoto == KOE_SPME) {
        fileName += "SPME";
      }
      fileName += "_tuomarinkertomus.txt";
      // If the file cannot be read, the method returns without touching the text or koeMuutettu.
      kert = fhandl.readFile(Globals.appendMainDirectory(fileName), true);
      if (kert == null) return;
      String[] keyWords = null;
      // With "x§y§z§body", the keywords are x, y and z and the text is "body". With no § in the
      // file, the whole file is the text and keyWords stays null until the defaults below.
      String[] parts = kert.split("§");
      if (parts != null && parts.length > 1) {
        // Muodostetaan lista parametreista, lopusta vaan itse tekstirunko
        keyWords = new String[parts.length - 1];
        for (int i = 0; i < keyWords.length; i++) {
          keyWords[i] = new String(parts[i]);
        }
        kert = parts[parts.length - 1];
      }
      // Built-in keywords when the template supplies none. Index 0 joins the last two numbers, and
      // for MEJA and SPME indexes 1 and 2 prefix the class 1 and class 0 lists. LUT gets only the
      // joiner, as SPA, PIKA and VERI do.
      if (keyWords == null) {
        if (koemuoto == KOE_MEJA || koemuoto == KOE_SPME) {
          keyWords = new String[3];
          keyWords[0] = " ja ";
          keyWords[1] = "AVO";
          keyWords[2] = "VOI";
        } else if (koemuoto == KOE_SPA || koemuoto == KOE_PIKA || koemuoto == KOE_VERI
            || koemuoto == KOE_LUT) {
          keyWords = new String[1];
          keyWords[0] = " ja ";          
        }
      }
 
      // Yleiskorvaukset
      kert = kert.replaceAll("<1>", Matcher.quoteReplacement(jarjestaja.getText()));
      // Matcher.quoteReplacement makes "$" and "\" in field values literal. Without it, replaceAll
      // would read them as group references.
      kert = kert.replaceAll("<3>", Matcher.quoteReplacement(tukikohta.getText()));
      // The chief judge's number is taken from the part after " ; " in the combo item. It is ""
      // when nothing is selected, and then no helper judge is skipped as the chief.
      String ytNumero = getSelectedNumber(ylituomari);      
      kert = kert.replaceFirst("<4>", Matcher.quoteReplacement(DBTuomarit.getInstance().getDBHenkilot().haeYhdenNimi(ytNumero, 1)));
      // For VERI the <41> tag is left as it is; for other kinds the chief judge's dog list
      // replaces its first occurrence.
      if (koemuoto != KOE_VERI) {
        String tmp = liitaArvostelleetKoirat(ytNumero, keyWords, koemuoto);
        kert = kert.replaceFirst("<41>", Matcher.quoteReplacement(tmp));
      }
      kert = kert.replaceAll("<6>", Matcher.quoteReplacement(DBVastToim.getInstance().getDBHenkilot().haeYhdenNimi(getSelectedNumber(vastToimitsija), 1)));
      
      // Tuomaripalstojen määrät
      int tuomareita = kokeenTuomarit.itemCount();
      String[] parts1;
      if (tuomareita == 1) {
        // Vain ylituomari
        parts1 = kert.split("<5a>");
        // Splitting on a tag and keeping parts 0 and 2 removes one tagged section: "A<5a>B<5a>C"
        // becomes "AC". A tag that does not occur twice leaves the text unchanged.
        if (parts1 != null && parts1.length > 2) {
          kert = parts1[0]+ parts1[2];
        }
        parts1 = kert.split("<5b>");
        if (parts1 != null && parts1.length > 2) {
          kert = parts1[0]+ parts1[2];
        }
        parts1 = kert.split("<5c>");
        if (parts1 != null && parts1.length > 2) {
          kert = parts1[0]+ parts1[2];
        }
        parts1 = kert.split("<5d>");
        if (parts1 != null && parts1.length > 2) {
          kert = parts1[0]+ parts1[2];
        }
      } else if (tuomareita == 2) {
        // Yksi apuri
        parts1 = kert.split("<5b>");
        if (parts1 != null && parts1.length > 2) {
          kert = parts1[0]+ parts1[2];
        }
        parts1 = kert.split("<5c>");
        if (parts1 != null && parts1.length > 2) {
          kert = parts1[0]+ parts1[2];
        }
        parts1 = kert.split("<5d>");
        if (parts1 != null && parts1.length > 2) {
          kert = parts1[0]+ parts1[2];
        }       
        // Poistetaan <5a>-tagit, <5a1> korvataan tuomarin nimellä
        kert = kert.replaceAll("<5a>", "");
        // kokeenTuomaritNimineen is read for tuomareita entries, so it must hold the same items as
        // kokeenTuomarit. The TAP_KOKEENTUOMARIT event and asetaKenttienTiedot keep it in step.
        for (int i = 0; i < tuomareita; i++) {
          String num = getSelectedNumberStr(kokeenTuomaritNimineen[i]);
          if (!ytNumero.equals(num)) {
            kert = kert.replaceAll("<5a1>", Matcher.quoteReplacement(DBTuomarit.getInstance().getDBHenkilot().haeYhdenNimi(num, 1)));
            if (koemuoto != KOE_VERI) {
              String tmp = liitaArvostelleetKoirat(num, keyWords, koemuoto);
              kert = kert.replaceFirst("<5a11>", Matcher.quoteReplacement(tmp));
            }        
          }
        }
      } else if (tuomareita > 2) {
        // Apureita enemmän kuin yksi
        parts1 = kert.split("<5a>");
        // With several helpers, the single-helper <5a> section is removed.
        if (parts1 != null && parts1.length > 2) {
          kert = parts1[0]+ parts1[2];
        }
        // <5c> is the middle helper block. With 3 judges it is dropped. With 5 judges it appears
        // twice, so <5b>, two <5c> blocks and <5d> give four helper blocks for the four non-chief
        // judges.
        parts1 = kert.split("<5c>");
        if (parts1 != null && parts1.length > 2) {
          kert = parts1[0];
          if (tuomareita > 3) {
            // <5c>-osio toistetaan jokaiselle lisätuomarille
            for (int i = 0; i < tuomareita - 3; i++) {
              kert += parts1[1];
            }
          }
          kert += parts1[2];
        }
        
        // The <5b> and <5d> tags are removed, but the text between them is kept, since those
        // blocks are always used when there are three or more judges.
        kert = kert.replaceAll("<5b>", "");
        kert = kert.replaceAll("<5d>", "");
        // written counts the helpers filled so far. With 4 judges it runs 0, 1, 2: 0 fills <5b1>,
        // 1 fills <5c1>, and 2, which equals 4-2, fills <5d1>.
        int written = 0;
        for (int i = 0; i < tuomareita; i++) {
          String num = getSelectedNumberStr(kokeenTuomaritNimineen[i]);
          if (!ytNumero.equals(num)) {
            
            String tmp = "";
            if (koemuoto != KOE_VERI) {
               tmp = liitaArvostelleetKoirat(num, keyWords, koemuoto);
            }
            String code;
            if (written == 0) {
              code = "<5b1";
            } else if (written == tuomareita - 2) {
              // Viimeinen tuomari; verikokeessa poistetaan jäljelle jääneet <5c1>-tagit
              code = "<5d1";
              if (koemuoto == KOE_VERI) {
                kert = kert.replaceAll("<5c1>", "");
              }
            } else {
              code = "<5c1";
            }
            // The tag ending in "1>" takes the judge's name and the one ending in "11>" the dog
            // list. replaceFirst fills the next unfilled copy when <5c> was repeated.
            kert = kert.replaceFirst(code + ">", Matcher.quoteReplacement(DBTuomarit.getInstance().getDBHenkilot().haeYhdenNimi(num, 1)));
            kert = kert.replaceFirst(code + "1>", Matcher.quoteReplacement(tmp));
            written++;
          }        
        }
      }
      // The result replaces the memo text and marks the test as changed. The caller's break then
      // refreshes the buttons so the test can be saved.
      koekertomus.setText(kert);
      koeMuutettu = true;
  }
  
  /**
   * Builds the phrase naming the start numbers a judge assessed in this test. Class 1 is handled
   * before class 0, runs of consecutive numbers become "3 - 5", and the last separator becomes
   * keyWords[0]. For MEJA and SPME each class list starts with its prefix keyword, and the two
   * class phrases are joined with keyWords[0]. Returns "" when the judge assessed no dogs.
   */
  private String liitaArvostelleetKoirat(String tuomari,
      String[] keyWords, int koemuoto) {
    String avot = "";
    String voit = "";
    // Class 1 is handled first, then class 0. For MEJA and SPME the two lists are prefixed with keyWords[1]
    // and keyWords[2]. SPA and PIKA stop after class 1, so only that class is listed for them.
    for (int i = 1; i>= 0; i--) {
      // Runs are found by comparing each number with the one before, so the list is expected in
      // ascending order.
      int[] list = dbKoe.tuomarinLuokanKoirat(valitunKokeenNumero, tuomari, i);
      String arvosteli = "";
      if (list != null && list.length > 0) {
        // Tuomarin luokassa arvostelemat koiranumerot, peräkkäiset väliviivalla
        int last = list[0];
        // For MEJA and SPME keyWords needs at least three entries: the joiner and the two class prefixes.
        if (koemuoto == KOE_MEJA || koemuoto == KOE_SPME) {
          arvosteli = (i == 1) ? keyWords[1] : keyWords[2];
        }
        // Every list starts with a space before its first number: "AVO 3" for MEJA and SPME, " 3"
        // for the other kinds.
        arvosteli += " " + last;
        boolean hyphenWritten = false; // viiva - / pilkku , jälkeen
        // Trace for [3,4,5,8,10,11] in MEJA class 1: "AVO 3", then " - " at 4, 5 is appended when
        // 8 breaks the run, then ",8" and ",10", then " - " at 11, and 11 is appended as the last
        // item. The result is "AVO 3 - 5,8,10 - 11".
        for (int j = 1; j < list.length; j++) {
          if (list[j] == last + 1) {
            // peräkkäinen
            if (!hyphenWritten) {
              arvosteli += " - ";
              hyphenWritten = true;
            }
            // A run that reaches the end of the list is closed here, because no later number will
            // trigger the closing in the else branch.
            if (j == list.length - 1) arvosteli += list[j];
          } else {
            // ei peräkkäinen, pilkku erotuksena
            if (hyphenWritten) arvosteli += last;
            arvosteli += "," + list[j];
            hyphenWritten = false;
          }
          last = list[j];
        }
        // viimeistely
        String[] parts = arvosteli.split(",");
        // Numbers were joined with bare commas so they can be split here. "AVO 3 - 5,8,10 - 11"
        // becomes "AVO 3 - 5, 8 ja 10 - 11" when keyWords[0] is " ja ". A single item is left as
        // it is.
        if (parts != null && parts.length > 1) {
          // Viimeinen erotin korvataan sanalla keyWords[0]
          arvosteli = "";
          for (int j = 0; j < parts.length; j++) {
            if (j == parts.length -2) {
              arvosteli += parts[j] + keyWords[0] +parts[j+1];
              break;
            } else {
              arvosteli += parts[j] + ", " ;             
            }
          }
        }
      }
      // The phrase goes to the class 1 or class 0 slot, and is "" for a class with no dogs.
      if (i == 1) {
        avot = arvosteli;
      } else {
        voit = arvosteli;
      }
      if (koemuoto == KOE_SPA || koemuoto == KOE_PIKA) {
        break;
      }
    }
    // Both classes are joined with the joiner, e.g. "AVO 3 ja VOI 7". If one class is empty, the
    // other is returned alone.
    if (avot.length() > 0 && voit.length() > 0) {
      avot = avot + keyWords[0] + voit;
    } else {
      avot = avot + voit;
    }
    return avot;
  }


  /** Päivittää kokeen koira-avaimet koirien valinnan muututtua. */
  private void koiraValintaMuutos() {
    // While the dog list is expanded this does nothing. The collapse event calls it again once
    // dogsOpen is cleared.
    if (dogsOpen) return;
    // Keys are rebuilt from every chosen item, so kokeenKoiraAvaimet follows the chosen list's
    // order.
    kokeenKoiraAvaimet = DBKoirat.getInstance().getDogKeys( kokeenKoirat.getAllItems() );
    String currentKey = koiranAvain; 
    // If the shown dog is still chosen, only its index is moved to its new position. Its record
    // and any unsaved dog edits are kept.
    if (currentKey != null && kokeenKoiraAvaimet != null) {
      for (int i = 0; i < kokeenKoiraAvaimet.length; i++) {
        if (kokeenKoiraAvaimet[i] != null && kokeenKoiraAvaimet[i].equals(currentKey)) {
          mikaKoekoira = i;
          return;
        }
      }
    }
    // If the shown dog was removed or none was shown, the first dog is loaded and any unsaved dog
    // edits are dropped.
    mikaKoekoira = haeKoekoiranTiedot(valitunKokeenNumero, kokeenKoiraAvaimet, 0, true);
    koeKoiraMuutettu = false;
  }


  /** Poistaa kannasta kokeesta poistetut koirat. */
  private void poistaPoistetutKoirat() {    
    // Each stored dog key not found among the chosen keys is deleted. If no dogs are chosen, every
    // stored dog of this test is deleted; if none are stored, nothing happens.
    String[] tallennetutKoiraAvaimet = dbKoe.haeKokeenKoirat(valitunKokeenNumero);
    if (tallennetutKoiraAvaimet == null) return;
    for (int i = 0; i < tallennetutKoiraAvaimet.length; i++) {
      boolean found = false;
      if (kokeenKoiraAvaimet != null) {
        for (int j = 0; j < kokeenKoiraAvaimet.length; j++) {
          if (tallennetutKoiraAvaimet[i] != null &&
              tallennetutKoiraAvaimet[i].equals(kokeenKoiraAvaimet[j])) {
            found = true;
            break;
          }
        }
      }
      if (!found) {
        // ei nähty, poistetaan
        logger.info("Poistetaan koira " + tallennetutKoiraAvaimet[i]);
        dbKoe.poistaKoekoira(valitunKokeenNumero, tallennetutKoiraAvaimet[i]);
      }
    }
  }

  /** Lisää kokeeseen lisätyt koirat kantaan. */
  private void lisaaLisatytKoirat() {
    // Each chosen key not already stored gets a new row. Nothing is done when no dogs are chosen.
    String[] tallennetutKoiraAvaimet = dbKoe.haeKokeenKoirat(valitunKokeenNumero);
    if (kokeenKoiraAvaimet == null) return;
    for (int i = 0; i < kokeenKoiraAvaimet.length; i++) {
      boolean found = false;
      if (tallennetutKoiraAvaimet != null) {
        for (int j = 0; j < tallennetutKoiraAvaimet.length; j++) {
          if (kokeenKoiraAvaimet[i] != null &&
              kokeenKoiraAvaimet[i].equals(tallennetutKoiraAvaimet[j])) {
            found = true;
            break;
          }
        }
      }
      if (!found) {
        // ei nähty, lisätään
        logger.info("Lisätään koira " + kokeenKoiraAvaimet[i]);
        // The load uses setGui true because that is what sets koiranAvain, which
        // paivitaKoiranKoetiedotKentista writes into the row with the test number. Afterwards the
        // previously shown dog is reloaded, so the dog tab ends where it was.
        int temp = mikaKoekoira;
        haeKoekoiranTiedot(valitunKokeenNumero, kokeenKoiraAvaimet, i, true);
        paivitaKoiranKoetiedotKentista();
        dbKoe.tallennaKoekoira(valitunKokeenNumero, koiranKoe);
        mikaKoekoira = haeKoekoiranTiedot(valitunKokeenNumero, kokeenKoiraAvaimet, temp, true);
      }
    }
  }


  /** Poistaa kannasta kokeesta poistetut tuomarit. */
  private void poistaPoistetutTuomarit() {
    // Stored judge keys are fetched with the stored chief judge passed along. The chosen keys come
    // from the dual list items through the same key extractor used for dogs. Any stored key not
    // chosen is deleted.
    String kokeenYlituomari = dbKoe.haeKokeenYlituomari(valitunKokeenNumero);
    String[] tallennetutTuomariAvaimet = dbKoe.haeKokeenTuomarit(valitunKokeenNumero, kokeenYlituomari);
    if (tallennetutTuomariAvaimet == null) return;
    String[] valitutTuomariAvaimet = DBKoirat.getInstance().getDogKeys( kokeenTuomarit.getAllItems() );
    for (int i = 0; i < tallennetutTuomariAvaimet.length; i++) {
      boolean found = false;
      if (valitutTuomariAvaimet != null) {
        for (int j = 0; j < valitutTuomariAvaimet.length; j++) {
          if (tallennetutTuomariAvaimet[i] != null &&
              tallennetutTuomariAvaimet[i].equals(valitutTuomariAvaimet[j])) {
            found = true;
            break;
          }
        }
      }
      if (!found) {
        // ei nähty, poistetaan
        logger.info("Poistetaan tuomari " + tallennetutTuomariAvaimet[i]);
        dbKoe.poistaTuomari(valitunKokeenNumero, tallennetutTuomariAvaimet[i]);
      }
    }
  }


  /** Lisää kokeeseen valitut uudet tuomarit kantaan */
  private void lisaaLisatytTuomarit() {
    // Each chosen judge key not already stored is saved. A failure is only logged, and the
    // remaining judges are still processed.
    String kokeenYlituomari = dbKoe.haeKokeenYlituomari(valitunKokeenNumero);
    String[] tallennetutTuomariAvaimet = dbKoe.haeKokeenTuomarit(valitunKokeenNumero, kokeenYlituomari);
    String[] valitutTuomariAvaimet = DBKoirat.getInstance().getDogKeys( kokeenTuomarit.getAllItems() );
    
    if (valitutTuomariAvaimet == null) return;
    for (int i = 0; i < valitutTuomariAvaimet.length; i++) {
      boolean found = false;
      if (tallennetutTuomariAvaimet != null) {
        for (int j = 0; j < tallennetutTuomariAvaimet.length; j++) {
          if (valitutTuomariAvaimet[i] != null &&
              valitutTuomariAvaimet[i].equals(tallennetutTuomariAvaimet[j])) {
            found = true;
            break;
          }
        }
      }
      if (!found) {
        // ei nähty, lisätään
        logger.info("Lisätään tuomari " + valitutTuomariAvaimet[i]);
        if (dbKoe.tallennaKoeTuomari(valitunKokeenNumero, valitutTuomariAvaimet[i])) {
          logger.info("Tallennus onnistui");
        } else {
          logger.error("Tallennus epäonnistui");
        }
      }
    }
  }


  /** Asettaa kokeen tiedot paneelin arvoiksi
   * @param koe Kokeen tiedot, null uudelle kokeelle */
  protected void asetaKenttienTiedot(String[] koe) {
    // The hourglass is cleared in finally, so an exception while filling fields does not leave the
    // busy cursor.
    try {
      global.setHourglass(this);
      
      DBTuomarit dbTuomarit = DBTuomarit.getInstance();
      DBVastToim dbVToimitsijat = DBVastToim.getInstance();
      DBSihteerit dbSihteerit = DBSihteerit.getInstance();
      
      // A null record means a new test, so its number comes from valitunKokeenNumero rather than
      // from the record.
      if (koe == null) {
        koeNumero.setText("" + valitunKokeenNumero);
      } else {
        koeNumero.setText(DBUtils.getField(koe, "Koenumero"));
      }
      koePaivamaara.setText(DBUtils.convertDate(DBUtils.getField(koe, "Koepäivä")));
      
      jarjestaja.setText(DBUtils.getField(koe, "Järjestäjä"));
      koepaikka.setText(DBUtils.getField(koe, "Paikka"));
      kennelpiiri.setSelectionAtItem(DBUtils.getField(koe, "Kennelpiiri"), true, false, false);
      // An empty announcement date is shown as the test date just set. A new test with no dates
      // shows both as empty.
      String applDate = DBUtils.convertDate(DBUtils.getField(koe, "Ilmoitus"));
      if (applDate == null || applDate.length() == 0) {
        // Ilmoituspäivä samana kuin koepäivä, jos tämä tyhjä
        ilmoitusPvm.setText(DBUtils.convertDate(koePaivamaara.getText()));
      } else {
        ilmoitusPvm.setText(applDate);
      }
      ilmoitusOsoite.setText(DBUtils.getField(koe, "Ilmvastaanottaja"));
      rajoitukset.setSelection(DBUtils.getField(koe, "Rajoitus"));
      huomautukset.setText(DBUtils.getField(koe, "Huomautukset"));
      // Remarks are editable only when the restriction box is ticked; the TAP_RAJOITUKSET event
      // applies the same rule.
      if (rajoitukset.isSelected()) {
        huomautukset.setEditable(true);  
      } else {
        huomautukset.setEditable(false);
      }
      
      koemaksu.setText(DBUtils.getField(koe, "Osallistumismaksu"));
      tili.setText(DBUtils.getField(koe, "Tilinumero"));
      tukikohta.setText(DBUtils.getField(koe, "Tukikohta"));
      tuomariHarj.setText(DBUtils.getField(koe, "Tuomariharjoittelijat"));
      
      // Kokeen koirat
      kokeenKoiraAvaimet = dbKoe.haeKokeenKoirat(valitunKokeenNumero);
      String[] kokeenKoiratNimineen = dbKoirat.lisaaTiedot(kokeenKoiraAvaimet);
      kokeenKoirat.clearDestinationListModel();
      if (kokeenKoiratNimineen != null) kokeenKoirat.addDestinationElements(kokeenKoiratNimineen);
      String[] temp = null;
      temp = dbKoirat.haeKaikkiKokeenLuettelo(koemuoto);
      kokeenKoirat.clearSourceListModel();
      if (temp != null) kokeenKoirat.addSourceElements(temp);
      kokeenKoirat.clearSourceFromDest();
      kokeenKoiraAvaimet = DBKoirat.getInstance().getDogKeys(kokeenKoirat.getAllItems());
      
      // Kokeen tuomarit
      String kokeenYlituomari = dbKoe.haeKokeenYlituomari(valitunKokeenNumero);
      String[] kokeenTuomariAvaimet = null;
      kokeenTuomariAvaimet = dbKoe.haeKokeenTuomarit(valitunKokeenNumero, kokeenYlituomari);
      kokeenTuomaritNimineen = dbTuomarit.getDBHenkilot().lisaaTiedot(kokeenTuomariAvaimet);
      kokeenTuomarit.clearDestinationListModel();
      if (kokeenTuomaritNimineen != null) {
        kokeenTuomarit.addDestinationElements(kokeenTuomaritNimineen);
      }
      temp = dbTuomarit.getDBHenkilot().haeKaikkiKokeenLuettelo(koemuoto);
      kokeenTuomarit.clearSourceListModel();
      if (temp != null) kokeenTuomarit.addSourceElements(temp);
      kokeenTuomarit.clearSourceFromDest();
      
      // The chief judge can only be one of this test's judges, while the reserve chief is chosen
      // from all judges (temp). Every combo gets an empty item so that having no selection is
      // possible. The stored number is matched to the number part of an item, so key 1 does not
      // pick an item that merely contains a 1.
      ylituomari.addItems(kokeenTuomaritNimineen);
      ylituomari.addOneItem("");
      ylituomari.setSelectionAtItem("", false, false, false);
      ylituomari.setSelectionAtNumber(DBUtils.getField(koe, "Kokeen ylituomari"), AlfComboBox.NUMBER_AT_END);
      varaylituomari.addItems(temp); // kaikki tuomarit
      varaylituomari.addOneItem("");
      varaylituomari.setSelectionAtItem("", false, false, false);
      varaylituomari.setSelectionAtNumber(DBUtils.getField(koe, "Varatuomari"), AlfComboBox.NUMBER_AT_END);
      
      // The responsible official and the secretary are chosen from everyone of that kind for this
      // koemuoto. As with the judges, an empty item is added and the stored number is matched.
      temp = dbVToimitsijat.getDBHenkilot().haeKaikkiKokeenLuettelo(koemuoto);
      vastToimitsija.addItems(temp);
      vastToimitsija.addOneItem("");
      vastToimitsija.setSelectionAtItem("", false, false, false);
      vastToimitsija.setSelectionAtNumber(DBUtils.getField(koe, "Ylitoimitsija"), AlfComboBox.NUMBER_AT_END);
      
      temp = dbSihteerit.getDBHenkilot().haeKaikkiKokeenLuettelo(koemuoto);
      sihteeri.addItems(temp);
      sihteeri.addOneItem("");
      sihteeri.setSelectionAtItem("", false, false, false);
      sihteeri.setSelectionAtNumber(DBUtils.getField(koe, "Sihteri"), AlfComboBox.NUMBER_AT_END);
      
      emanta.setText(DBUtils.getField(koe, "Emäntä"));
      
      // tietojen päivitys koiran välilehdelle
      mikaKoekoira = haeKoekoiranTiedot(valitunKokeenNumero, kokeenKoiraAvaimet,
          mikaKoekoira, true);
      
      // Kertomus ja kokeen luonne
      koekertomus.setText(DBUtils.getField(koe, "Ylituomarin kertomus"));
      // Items 1 to 6 map to the six stored flags in this order; paivitaKoetiedotKentista writes
      // them back with the same numbering.
      kokeenLuonne.setSelection(DBUtils.getField(koe, "Yleinen"), 1);
      kokeenLuonne.setSelection(DBUtils.getField(koe, "Jäsentenvälinen"), 2);
      kokeenLuonne.setSelection(DBUtils.getField(koe, "Kansainvälinen"), 3);
  
      kokeenLuonne.setSelection(DBUtils.getField(koe, "SM"), 4);
      kokeenLuonne.setSelection(DBUtils.getField(koe, "Paljas maa"), 5);
      kokeenLuonne.setSelection(DBUtils.getField(koe, "Lumikeli"), 6);
      
      koeSaa.setText(DBUtils.getField(koe, "Sää"));
  
      // Ei tehdä päivityksiä ennen kuin käyttäjä muuttaa mitään
      koeMuutettu = false;
      koeKoiraMuutettu = false;
      // The buttons are refreshed with both flags cleared, so a freshly loaded test always starts
      // with search, New and Exit enabled, unless a new test is still unsaved.
      setButtons();
    } finally {
      // The hourglass is cleared in finally even if filling the fields failed.
      global.clearHourglass(this);
    }
  }
  
  /** Lukee kentän kokonaisluvun ja korjaa sen tarvittaessa annettuihin rajoihin */
  public int checkValue(AlfTextBox box, int min, int max, boolean correct) {
    // Reads an integer from the box. Null, empty or non-numeric text gives min. With correct set,
    // values are clamped: text "15" with min 1 and max 10 gives 10, and "abc" gives 1.
    String boxText = box.getText();
    int val = min;
    boolean corrected = false; // ei tarvetta korjaukselle
    if (boxText == null)  {
      corrected = true; // Nullista ei saa lukua
    } else if (boxText.length() == 0) {
      corrected = true; // Tyhjästä ei saa lukua
    } else {
      try {
        val = Integer.parseInt(box.getText());
        if (correct) {
          if (val < min) {
            val = min;
            corrected = true;
          }
          if (val > max) {
            val = max;
            corrected = true;
          }
        }
      } catch (Exception e) {
        val = min;
        corrected = true; // Ei ollut kokonaislukua
      }
    }
      // The box is rewritten only when correct is set and something was changed, e.g. "" becomes
      // "1" with min 1. With correct false, out-of-range values are returned as typed and the box
      // is left alone.
      if (correct && corrected) box.setText("" + val);
      return val;
  }
  
  
  /** Hakee kokeen koiran tiedot.
   * 
   *  @param kokeenNumero Kokeen numero
   *  @param avaimet      Kokeen koirien avaimet
   *  @param mones        Monesko koira haetaan
   *  @param setGui       Asetetaanko tiedot myös koiran välilehden kenttiin
   *  @return Haetun koiran paikka avainlistassa
   */
  protected int haeKoekoiranTiedot(int kokeenNumero, String[] avaimet, int mones, boolean setGui) {
    // The hourglass is shown while the records are read and cleared in finally, even on the early
    // return.
    try {
      global.setHourglass(this);
      
      boolean enable = true;
      // A null key list means the test has no dogs. The dog panel is hidden, the help text is
      // shown, 0 is returned, and the records are left as they were.
      if (avaimet == null) {
        enable = false;
      }
      if (setGui) {
        tab3Panel.setVisible(enable);
        eiKoiria.setVisible(!enable);
      }
      if (!enable) {
        return 0;
      }    
  
      // Both records are cleared before the lookup, so a stale dog is never kept by mistake.
      koiranKoe = null;
      koekoira = null;
      int mitaKoehen = 0;
      // An index within range loads that dog's test row and dog record. Past the end, e.g. 3 with
      // three keys, the result is clamped to 2. A negative index gives 0.
      if (mones >= 0) {
        if (avaimet.length > mones) {
          koiranKoe = dbKoe.haeKokeenKoira(valitunKokeenNumero, avaimet[mones]);
          koekoira = dbKoirat.haeYksi(avaimet[mones]);
          mitaKoehen = mones;
        } else {
          mitaKoehen = avaimet.length - 1;
        }
      }
      // printAllDogTest uses setGui false to fill koekoira and koiranKoe without changing the
      // visible dog or the saved "Koira" property.
      if (!setGui) {
        // Tiedot tietokannasta, ei GUI-päivitystä
        return mitaKoehen;
      }
      // koiranAvain always follows the shown dog. lisaaLisatytKoirat and the dog save rely on it
      // when writing "Koiran numero".
      koiranAvain = avaimet[mitaKoehen];
      koiranRekNumero.setText(DBUtils.getField(koekoira, "Rekisterinumero"));
      koiranRotu.setText(DBUtils.getField(koekoira, "Rotu"));  
      koiranNimi.setText(DBUtils.getField(koekoira, "Nimi"));  
      // The index is saved so that setStartup can reopen the same dog.
      winProps.setProperty("Koira", "" + mitaKoehen);
      return mitaKoehen;
    } finally {
      global.clearHourglass(this);
    }
  }
  
  /** Päivittää komponenteista koetiedot valittuun kokeeseen */
  protected void paivitaKoetiedotKentista() {
    // Copies the widgets into valittuKoe through updateField. Empty texts store "", combos store
    // only their number part (" " when none), and the test number has no default.
    valittuKoe = updateField(valittuKoe, "Koenumero", koeNumero.getText(), null);
    
    valittuKoe = updateField(valittuKoe, "Järjestäjä", jarjestaja.getText(), "");
    valittuKoe = updateField(valittuKoe, "Paikka", koepaikka.getText(), "");
    valittuKoe = updateField(valittuKoe, "Kennelpiiri", kennelpiiri.getSelection(), "");
    valittuKoe = updateField(valittuKoe, "Ilmvastaanottaja", ilmoitusOsoite.getText(), "");
    valittuKoe = updateField(valittuKoe, "Huomautukset", huomautukset.getText(), "");
    valittuKoe = updateField(valittuKoe, "Osallistumismaksu", koemaksu.getText(), "");
    valittuKoe = updateField(valittuKoe, "Tilinumero", tili.getText(), "");
    valittuKoe = updateField(valittuKoe, "Tukikohta", tukikohta.getText(), "");
    valittuKoe = updateField(valittuKoe, "Tuomariharjoittelijat", tuomariHarj.getText(), "");
    valittuKoe = updateField(valittuKoe, "Emäntä", emanta.getText(), "");
    valittuKoe = updateField(valittuKoe, "Ylituomarin kertomus", koekertomus.getText(), "");
    valittuKoe = updateField(valittuKoe, "Sää", koeSaa.getText(), "");
      
    valittuKoe = getNumberOnly(ylituomari, valittuKoe, "Kokeen ylituomari");
    valittuKoe = getNumberOnly(varaylituomari, valittuKoe, "Varatuomari");
    valittuKoe = getNumberOnly(vastToimitsija, valittuKoe, "Ylitoimitsija");
    valittuKoe = getNumberOnly(sihteeri, valittuKoe, "Sihteri");

    valittuKoe = updateField(valittuKoe, "Koepäivä", koePaivamaara.getText(), "");
    valittuKoe = updateField(valittuKoe, "Ilmoitus", ilmoitusPvm.getText(), "");
    
    // Tietokantatyypistä riippuu totuusarvojen esitys
    int dbType = dbKoe.getDBType();
    boolean tf = (dbType != 1);
    String def = (dbType == 1) ? "0" : "FALSE";
    valittuKoe = updateField(valittuKoe, "Rajoitus", rajoitukset.getText(tf), def);
    
    valittuKoe = updateField(valittuKoe, "Yleinen", kokeenLuonne.getText(1, tf), def);
    valittuKoe = updateField(valittuKoe, "Jäsentenvälinen", kokeenLuonne.getText(2, tf), def);    
    valittuKoe = updateField(valittuKoe, "Kansainvälinen", kokeenLuonne.getText(3, tf), def);
    valittuKoe = updateField(valittuKoe, "SM", kokeenLuonne.getText(4, tf), def);
    valittuKoe = updateField(valittuKoe, "Paljas maa", kokeenLuonne.getText(5, tf), def);    
    valittuKoe = updateField(valittuKoe, "Lumikeli", kokeenLuonne.getText(6, tf), def);
  }
  
  /** Tallentaa kenttään valinnan numero-osan.
   * @return Päivitetyt tiedot */
  protected String[] getNumberOnly(AlfComboBox sel, String[] dbReps, String itemName) {
    // An empty selection or an item without " ; " stores a single space.
    String numb = getSelectedNumber(sel);
    return updateField(dbReps, itemName, numb, " ");
  }
  
  /** Palauttaa valinnan numero-osan */
  private String getSelectedNumber(AlfComboBox sel) {
    return getSelectedNumberStr(sel.getSelection());
  }
  
  /** Palauttaa merkkijonosta " ; "-erottimen jälkeisen osan, tai tyhjän */
  private String getSelectedNumberStr(String sel) {
    // "Name ; 12" gives "12". Text without the separator, or null, gives "".
    if (sel == null) return "";
    String[] parts = sel.split(" ; ");
    if (parts != null && parts.length >= 2) {
      return parts[1];
    } else {
      return "";
    }
  }
    
  /** Asettaa koiran koetietoihin kokeen numeron ja koiran avaimen */
  protected void paivitaKoiranKoetiedotKentista() {
    // Only the test number and the dog key are stamped; the other fields of koiranKoe are kept as
    // they are.
    koiranKoe = updateField(koiranKoe, "Koe", "" + valitunKokeenNumero, null);
    koiranKoe = updateField(koiranKoe, "Koiran numero", koiranAvain, null);
  }
  
  /** Asettaa kenttään arvon, tai oletusarvon jos arvo on tyhjä.
   * @param dbData  Tietueen tiedot
   * @param field   Kentän nimi
   * @param data    Uusi arvo
   * @param def     Oletusarvo
   * @return Päivitetyt tiedot
   */
  protected String[] updateField(String[] dbData, String field, 
                                 String data, String def) {
    // Null or empty data falls back to def, which may itself be null, as for "Koenumero" and the
    // fields in paivitaKoiranKoetiedotKentista.
    if (data == null || data.length() == 0) {
      data = def;
    }
    return DBUtils.set_Field(dbData, field, data);
  }
  
  /**
   * Shows a print preview with one form page built from the given dog, its test row and the test
   * record.
   */
  private void printCurrentDogTest(String[] dog, String[] dogResults,
      String[] test) {
    ImagePanel[] lomakePaneli = {createOneDogPrint(dog, dogResults, test)};
    new PrintPreview(lomakePaneli);
  }
  
  /**
   * Builds one page per chosen dog, loading each with setGui false. Afterwards the shown dog is
   * reloaded, so koekoira and koiranKoe match the dog tab again. Does nothing when the test has no
   * dogs.
   */
  private void printAllDogTest(String[] test) {
    int amount = (kokeenKoiraAvaimet == null) ? 0 : kokeenKoiraAvaimet.length;
    if (amount == 0) return;
    ImagePanel[] lomakePaneli = new ImagePanel[amount];
    for (int i = 0; i < amount; i++) {
      haeKoekoiranTiedot(valitunKokeenNumero, kokeenKoiraAvaimet, i, false);
      lomakePaneli[i] = createOneDogPrint(koekoira, koiranKoe, test);
    }
    new PrintPreview(lomakePaneli);
    mikaKoekoira = haeKoekoiranTiedot(valitunKokeenNumero, kokeenKoiraAvaimet, mikaKoekoira, false);
  }
  
  /**
   * tulokset chooses between a plain participant list and one with results. Nothing is printed
   * when the test has no dogs.
   */
  private void printAttendees(String[] test, boolean tulokset) {
    int amount = (kokeenKoiraAvaimet == null) ? 0 : kokeenKoiraAvaimet.length;
    if (amount == 0) return;
    CommonReports.printAttendees(test, "osallistujat", this.valitunKokeenNumero,
        kokeenTuomaritNimineen, tulokset, koemuoto, this);
  }
  
  /**
   * The test record is printed only when the test has at least one dog.
   */
  private void tulostaKoepoytakirja(String[] test) {
    int amount = (kokeenKoiraAvaimet == null) ? 0 : kokeenKoiraAvaimet.length;
    if (amount == 0) return;
    CommonReports.tulostaKoepoytakirja(test, "koepoytakirja", this.valitunKokeenNumero,
        kokeenTuomaritNimineen, koemuoto, this);
  }

  /** Arvostelulomakkeen muodostaminen koiran arvostelutuloksineen */
  protected ImagePanel createOneDogPrint(String[] dog, String[] dogResults,
      String[] test) {
    return null;
  }
  
  /**
   * Places test and dog values on a form panel at the positions rep gives for short keys such as
   * "kpaik" or "renu". The layout of each form is set entirely by the properties passed in.
   */
  protected void createOneDogPrintSub(JPanel tulostusPaneli, String[] dog, String[] dogResults,
      String[] test, Properties rep) {
    RepUtils.addItem(tulostusPaneli, DBUtils.getField(test, "Paikka"), rep.getProperty("kpaik"));
    RepUtils.addItem(tulostusPaneli, DBUtils.getField(test, "Järjestäjä"), rep.getProperty("jar"));
    RepUtils.addDate(tulostusPaneli, DBUtils.getField(test, "Koepäivä"), rep.getProperty("kpvm"));
    
    // An "X" is drawn at the "uros" position for a male and at "nart" otherwise.
    String place = "nart";
    if (DBUtils.getBooleanField(dog, "Uros")) place= "uros";
    RepUtils.addItem(tulostusPaneli, "X", rep.getProperty(place));
    
    // If the form defines "knim", name and breed are printed separately. Otherwise they are joined
    // as "breed name" at the "rotu" position.
    String rotuPos = rep.getProperty("knim");
    if (rotuPos != null) {
      RepUtils.addItem(tulostusPaneli, DBUtils.getField(dog, "Nimi"), rep.getProperty("knim"));
      RepUtils.addItem(tulostusPaneli, DBUtils.getField(dog, "Rotu"), rep.getProperty("rotu"));
    } else {
      RepUtils.addItem(tulostusPaneli, 
          DBUtils.getField(dog, "Rotu") + " " +
          DBUtils.getField(dog, "Nimi"), rep.getProperty("rotu"));
    }
    RepUtils.addItem(tulostusPaneli, DBUtils.getField(dog, "Rekisterinumero"), rep.getProperty("renu"));
    RepUtils.addDate(tulostusPaneli, DBUtils.getField(dog, "Syntymäaika"), rep.getProperty("synt"));
    RepUtils.addItem(tulostusPaneli, DBUtils.getField(dog, "Rotukoodi"), rep.getProperty("roko"));
    // Owner line: surname, first name, then address, postcode and town, e.g. "Surname First,
    // Street 1, 00100 Town".
    String tmp = 
        DBUtils.getField(dog, "Omistajan sukunimi") + " " +
        DBUtils.getField(dog, "Omistajan etunimi") + ", " +
        DBUtils.getField(dog, "Omistajan osoite") + ", " +
        DBUtils.getField(dog, "Omistajan postinumero") + " " +
        DBUtils.getField(dog, "Omistajan postitoimipaikka");
    RepUtils.addItem(tulostusPaneli, tmp, rep.getProperty("omis"));
    // Judge name and number are printed only for kinds other than VERI. The name is looked up with
    // 0 as the second argument, while the report generator uses 1.
    if (koemuoto != KOE_VERI) {
      String tuomarinNumero = DBUtils.getField(dogResults, "Tuomarin numero");
      String ytNimi = DBTuomarit.getInstance().getDBHenkilot().haeYhdenNimi(tuomarinNumero, 0);
      RepUtils.addItem(tulostusPaneli, ytNimi, rep.getProperty("ktuo"));  // Tuomarin nimi
      RepUtils.addItem(tulostusPaneli, tuomarinNumero, rep.getProperty("tunu"));
    }
    // The program id is printed at the "ver" position on every form.
    RepUtils.addItem(tulostusPaneli, Globals.getProgramPID(), rep.getProperty("ver"));
  }


  // Käsittelee ikkunan komponenttien tapahtumat
  @Override
  public boolean ikkunaTapahtuma(int eventId) {
    // Dispatches every TAP_* id. Cases that break reach the common tail, which clears ignore and
    // refreshes the buttons. Cases that return skip that refresh, and returning false leaves the
    // id unconsumed.
    logger.debug("Painike vapautettu, id " + eventId);
    // While ignore is set, events raised by widgets being refilled, such as combo changes during a
    // test load, are swallowed and reported as handled.
    if (ignore) {
      return true;
    }
    
   switch (eventId) {
    case TAP_EI_MIKAAN:
      return true;
    case TAP_POISTUPAINIKE:
      // With unsaved changes the click does nothing. setButtons normally keeps the button disabled
      // then, so this check covers the window close, which sends the same id.
      if (!koeMuutettu && !koeKoiraMuutettu) {
        exit(false);
      }
      return true;
    case TAP_PALAUTAPAINIKE:
      // Palautetaan tallennetut tiedot vahvistuksen jälkeen
      ignore = true;
      if (koeMuutettu || koeKoiraMuutettu) {
        new MessageBox(texts[SANA_MUUTOKSET_KATOAA],
            false, true, true,
            false, TAP_VIESTI_IKKUNA, this);
        // Any answer other than Kyllä keeps the edits. uusiTallennettu is set to true whatever the
        // answer.
        if (parent.msgBoxResponse == TAP_VIESTI_IKKUNA + MessageBox.YES_BUTTON_EVENT) {
          asetaKenttienTiedot(valittuKoe);
          koeMuutettu = false;
          koeKoiraMuutettu = false;
        }
      }
      // uusiTallennettu is set whatever the answer or the change state, so a new unsaved test no
      // longer locks search after Restore.
      uusiTallennettu = true;
      break;
    case TAP_KOEHAKU:
      ignore = true;
      // Loading another test starts on its first dog; the saved "Koira" index only applies at
      // startup.
      mikaKoekoira = 0;
      
      getKoeAtSearchField(); // kutsuu koiran hakua
      ignore = false;
      return true;
    case TAP_ILMOITUSPVM:
      // The announcement date is reformatted in place, but koeMuutettu is not set by this event.
      ilmoitusPvm.setText(DBUtils.reformatDate(ilmoitusPvm.getText()));
      return true;
    case TAP_RAJOITUKSET:
      if (rajoitukset.isSelected()) {
        huomautukset.setEditable(true);  
      } else {
        huomautukset.setEditable(false);
      }
      koeMuutettu = true;
      break;
    case TAP_KOKEENKOIRAT:
    // Both ids change the chosen dogs; the selection is re-read and the test is marked changed.
    case TAP_KOKEENKOIRAT + 1:
      ignore = true;
      koiraValintaMuutos();
      koeMuutettu = true;
      break;
    // The collapse runs the selection update that was skipped while the list was expanded.
    case TAP_KOKEENKOIRAT + 2:
      // Koirien lista pienennetty, näytetään tuomarikentät
      ignore = true;
      dogsOpen = false;
      kokeenTuomarit.setVisible(true);
      ylituomari.setVisible(true);
      vastToimitsija.setVisible(true);
      koiraValintaMuutos();
      break;
    case TAP_KOKEENKOIRAT + 3:
      // Koirien lista laajennettu, piilotetaan tuomarikentät
      ignore = true;
      // ignore is set and cleared within the case, and the return skips the button refresh.
      dogsOpen = true;
      kokeenTuomarit.setVisible(false);
      ylituomari.setVisible(false);
      vastToimitsija.setVisible(false);
      ignore = false;
      return true;       
    case TAP_KOKEENTUOMARIT:
    case TAP_KOKEENTUOMARIT + 1:
      // Päivitetään ylituomarilistaan valitut tuomarit
      ignore = true;
      koeMuutettu = true;
      // The chief-judge combo is rebuilt from the new chosen judges, plus an empty item, and the
      // previous choice is selected again if it is still there.
      kokeenTuomaritNimineen = kokeenTuomarit.getAllItems();
      String tmp1 = ylituomari.getSelection();
      ylituomari.addItems(kokeenTuomaritNimineen);
      ylituomari.addOneItem("");
      ylituomari.setSelectionAtItem(tmp1, false, true, false);
      // Not consumed, so a trial kind can refill its dog's judge list too; it clears ignore and
      // refreshes the buttons.
      ignore = false;
      return false;
    case TAP_KOKEENTUOMARIT + 2:
      // Tuomarien lista pienennetty, näytetään koirat
      kokeenKoirat.setVisible(true);
      return true; 
    case TAP_KOKEENTUOMARIT + 3:
      // Tuomarien lista laajennettu, piilotetaan koirat
      kokeenKoirat.setVisible(false);
      return true;    
    case TAP_SEURAAVA_KOIRA:
      ignore = true;
      // Stepping past the last dog is clamped by haeKoekoiranTiedot, and the common tail then
      // disables Next.
      mikaKoekoira++;
      mikaKoekoira = haeKoekoiranTiedot(valitunKokeenNumero, kokeenKoiraAvaimet,
          mikaKoekoira, true);
      break;
    case TAP_EDELLINEN_KOIRA:
      ignore = true;  
      // Stepping below 0 comes back as 0, and setButtons then disables Previous.
      mikaKoekoira--;
      mikaKoekoira = haeKoekoiranTiedot(valitunKokeenNumero, kokeenKoiraAvaimet,
          mikaKoekoira, true);
      break;
    case TAP_PALAUTA_KOIRA:
      ignore = true;
      if (koeKoiraMuutettu) {
        new MessageBox(texts[SANA_MUUTOKSET_KATOAA],
            false, true, true,
            false, TAP_VIESTI_IKKUNA, this);
        if (parent.msgBoxResponse == TAP_VIESTI_IKKUNA + MessageBox.YES_BUTTON_EVENT) {
          // Restore reloads the same dog index from the database, dropping the unsaved dog edits.
          mikaKoekoira = haeKoekoiranTiedot(valitunKokeenNumero, kokeenKoiraAvaimet,
              mikaKoekoira, true);
          koeKoiraMuutettu = false;
        }
      }
      break;
    case TAP_TALLENNA_KOIRA:
      // Saves only when the dog was changed. A non-zero result is shown with its code, and the
      // flag stays set so saving can be retried.
      if (koeKoiraMuutettu) {
        ignore = true;
        paivitaKoiranKoetiedotKentista();
        int result = dbKoe.tallennaKoekoira(valitunKokeenNumero, koiranKoe);
        if (result != 0) {
          new MessageBox(texts[SANA_TALLENNUSVIRHE] + " " + result,
              false, false, false,
              true, TAP_EI_MIKAAN, null);
        } else {
          koeKoiraMuutettu = false;
        }
      }
      break;
    case TAP_TULOSTA_KOIRA:
      printCurrentDogTest(koekoira, koiranKoe, valittuKoe);
      ignore = false;
      return true;
    case TAP_LUO_KERTOMUS:
      ignore = true;
      luoTuomarinKertomus();
      break;
    case TAP_KOIRA_MUUTOS:
      koeKoiraMuutettu = true;
      break;
    case TAP_TALLENNA_KOE:
      ignore = true;
      // If the save fails, only the error is shown. On success the dog and judge rows are synced,
      // deletions before additions, and the search list is reloaded with this test selected.
      if (koeMuutettu) {
        paivitaKoetiedotKentista();
        int result = dbKoe.tallennaKoe(valitunKokeenNumero, valittuKoe);
        if (result != 0) {
          new MessageBox(texts[SANA_TALLENNUSVIRHE] + " " + result,
              false, false, false,
              true, TAP_EI_MIKAAN, null);
        } else {
          koeMuutettu = false;
          poistaPoistetutKoirat();
          lisaaLisatytKoirat();
          poistaPoistetutTuomarit();
          lisaaLisatytTuomarit();
          uusiTallennettu = true;
          koeHaku.addItems(dbKoe.haeKaikkiLuettelo());
          koeHaku.setSelectionAtNumber("" + valitunKokeenNumero, AlfComboBox.NUMBER_AT_END);
        }
      }
      // Tallennetaan myös muutetut koiran tiedot
      if (koeKoiraMuutettu) {
        // A changed dog row is saved whether or not the test record was saved, with the same error
        // handling as the dog save button.
        ignore = true;
        paivitaKoiranKoetiedotKentista();
        int result = dbKoe.tallennaKoekoira(valitunKokeenNumero, koiranKoe);
        if (result != 0) {
          new MessageBox(texts[SANA_TALLENNUSVIRHE] + " " + result,
              false, false, false,
              true, TAP_EI_MIKAAN, null);
        } else {
          koeKoiraMuutettu = false;
        }
      }
      break;
    case TAP_UUSIPAINIKE:
      ignore = true;
      valittuKoe = null; // Aiempia tietoja ei kopioida
      // The new test takes the next free number from the database. Its fields are cleared by
      // loading a null record.
      valitunKokeenNumero = dbKoe.getNextFreeNumber();
      if (!koeHaku.setSelectionAtItem("??", true, false, true)) {
        // Uudelle kannalle, lisätään uusikin
        koeHaku.addOneItem("??");
        koeHaku.setSelectionAtItem("??", true, false, false);
      }
      asetaKenttienTiedot(valittuKoe);
      // uusiTallennettu false keeps search, New and Exit locked until the test is saved or
      // restored.
      uusiTallennettu = false;
      break;
    case TAP_TULOSTA_KOIRAT:
      printAllDogTest(valittuKoe);
      ignore = false;
      return true;
    case TAP_TULOSTA_OSALLIST:
      printAttendees(valittuKoe, false);
      ignore = false;
      return true;
    case TAP_TULOSTA_OSATULOS:
      printAttendees(valittuKoe, true);
      ignore = false;
      return true;
      
    case TAP_TULOSTA_TKUTSUT:
      CommonReports.tulostaTuomarinKutsut(valittuKoe, "tuomarikutsut", kokeenTuomaritNimineen, koemuoto, this);
      ignore = false;
      return true;
      
    case TAP_TULOSTA_KKUTSUT:
      CommonReports.koekutsut(valittuKoe, "koekutsut", this.valitunKokeenNumero, 
          koemuoto, this);
      ignore = false;
      return true;
      
    case TAP_TULOSTA_KOEANOMUS:
      CommonReports.tulostaKoeanomus(valittuKoe, "koeanomus", koemuoto, this);
      ignore = false;
      return true;
    case TAP_TULOSTA_HTMLTULOS:
      // Luo html-versio tuloksista
      CommonReports.printHTMLResults(valittuKoe, kokeenTuomaritNimineen,
          valitunKokeenNumero, koemuoto, this);
      ignore = false;
      return true;
    case TAP_TULOSTA_TKUITIT:
      CommonReports.tulostaTuomarinKuitit(valittuKoe, "tuomarinkuitit", kokeenTuomaritNimineen, false, this);
      ignore = false;
      return true;
    case TAP_TULOSTA_KP:
      tulostaKoepoytakirja(valittuKoe);
      ignore = false;
      return true;
    case TAP_TULOSTA_TYHMK:
      final int LOMAKENUMERO_MEJA_MK = 1;
      final int LOMAKENUMERO_SPA_MK = 6;
      final int LOMAKENUMERO_PIKA_MK = 8;
      final int LOMAKENUMERO_VERI_MK = 9;
      final int LOMAKENUMERO_LUT_MK = 10;
      int lomakenumero = 0;
      // Each kind gets its own blank form number, and SPME shares MEJA's. Any other koemuoto
      // passes 0.
      if (koemuoto == KOE_MEJA || koemuoto == KOE_SPME) {
        lomakenumero = LOMAKENUMERO_MEJA_MK;
      } else if (koemuoto == KOE_SPA) {
        lomakenumero = LOMAKENUMERO_SPA_MK;
      } else if (koemuoto == KOE_PIKA) {
        lomakenumero = LOMAKENUMERO_PIKA_MK;
      } else if (koemuoto == KOE_VERI) {
        lomakenumero = LOMAKENUMERO_VERI_MK;
      } else if (koemuoto == KOE_LUT) {
        lomakenumero = LOMAKENUMERO_LUT_MK;
      }
      CommonReports.tulostaTyhjaLomake(lomakenumero);
      ignore = false;
      return true;
    case TAP_TULOSTA_TYHTK:
      // Makes the same call as the judge receipts button, but with true as the fourth argument.
      CommonReports.tulostaTuomarinKuitit(valittuKoe, "tuomarinkuitit",
          kokeenTuomaritNimineen, true, this);
      ignore = false;
      return true;
    case TAP_TULOSTA_TYHAL:
      final int LOMAKENUMERO_MEJA_AL = 2;
      final int LOMAKENUMERO_SPA_AL = 6;
      final int LOMAKENUMERO_PIKA_AL = 7;
      final int LOMAKENUMERO_VERI_AL = 9;
      final int LOMAKENUMERO_LUT_AL = 10;
      int lomakenumero2 = 0;
      
      // Blank assessment forms are chosen per kind in the same way, with SPME again sharing MEJA's
      // number.
      if (koemuoto == KOE_MEJA || koemuoto == KOE_SPME) {
        lomakenumero2 = LOMAKENUMERO_MEJA_AL;
      } else if (koemuoto == KOE_SPA) {
        lomakenumero2 = LOMAKENUMERO_SPA_AL;
      } else if (koemuoto == KOE_PIKA) {
        lomakenumero2 = LOMAKENUMERO_PIKA_AL;
      } else if (koemuoto == KOE_VERI) {
        lomakenumero2 = LOMAKENUMERO_VERI_AL;
      } else if (koemuoto == KOE_LUT) {
        lomakenumero2 = LOMAKENUMERO_LUT_AL;
      }
      CommonReports.tulostaTyhjaLomake(lomakenumero2);
      ignore = false;
      return true;
    case TAP_TULOSTA_TYHKP1:
      // The two blank record pages use fixed form numbers whatever the koemuoto.
      CommonReports.tulostaTyhjaLomake(4);
      ignore = false;
      return true;
    case TAP_TULOSTA_TYHKP2:
      CommonReports.tulostaTyhjaLomake(5);
      ignore = false;
      return true;
      
    case TAP_APUA:
      GuiUtils.showHelp(null);
      return true;
    case TAP_VIEPAINIKE:
      // Exports the current test; the export-all button passes 0 instead of the test number.
      DBKoeAvut.vieKoe(null, valitunKokeenNumero, this, dbKoe, koemuoto);
      break;
    case TAP_TUOPAINIKE:
      DBKoeAvut.tuoKoe(null, "" + DBUtils.getField(valittuKoe, "Koepäivä"), this, dbKoe, koemuoto);
      // After an import the window is rebuilt through setStartup with the current test number and
      // dog index, so it reopens on the same test and dog.
      setStartup("" + valitunKokeenNumero, "" + this.mikaKoekoira);
      return true;      
    case TAP_VIEKAIKKIPAINIKE:
      DBKoeAvut.vieKoe(null, 0, this, dbKoe, koemuoto); // 0 = vie kaikki
      break;
    case TAP_TUOKAIKKIPAINIKE:
      DBKoeAvut.tuoKoe(null, null, this, dbKoe, koemuoto); // null = tuo kaikki
      setStartup("" + valitunKokeenNumero, "" + this.mikaKoekoira);
      return true;      
    default:
      return false;
    }
   
    // Common tail for cases that break: events are accepted again and the button state is
    // recomputed from the flags.
    ignore = false;
    setButtons(); // päivittää painikkeiden tilat jokaisen tapahtuman jälkeen
    return true;
  }

}
