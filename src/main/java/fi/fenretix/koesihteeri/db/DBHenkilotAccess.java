package fi.fenretix.koesihteeri.db;

import fi.fenretix.koesihteeri.core.Globals;
import fi.fenretix.koesihteeri.file.FileHandler;
import fi.fenretix.koesihteeri.gui.GuiUtils;
import fi.fenretix.koesihteeri.gui.MessageBox;
import fi.fenretix.koesihteeri.util.ByteConversions;

import java.sql.ResultSet;

import org.apache.log4j.Logger;

/**
 * Luokka henkilötietojen käsittelyyn tietokannassa.
 **/

public class DBHenkilotAccess implements DBHenkilot {

	private final Logger logger = Logger.getLogger(DBHenkilotAccess.class.getName()); 
			
	/** Henkilötietojen käyttämä tietokantataulu **/
	private String TAULUKKO = null;
	/** Viitaus globaaleihin muuttujiin **/
	private Globals global = null;
	/** Henkilöiden tyyppi **/
	private int dbType=-1;
	/** Tietokantatiedoston nimi **/
	private String dbFile = null;
	/** Käytettävien tekstien taulukko, indeksit:
	 * 0: Ei tallennettavaa
	 * 1: Ei voida tallentaa, numero virheellinen
	 * 2: Tallennusvirhe
	 * 3: Tietokantaan kytkeytyminen epäonnistui
	 */
	private String[] texts = null;
	/** Tietokantaviitaus tiedoston nimen perusteella **/
	private DBUtils.DBConnection conn = null;
	/** Indikaattori siitä, onko auki lokaalisti (oman funktion sisällä) **/
	private boolean localOpen = false;
	/** Indikaattori siitä, onko tietokanta käytettävissä **/
	private boolean dbOK = false;

	/**
	 * Konstruktori
	 */
	public DBHenkilotAccess() {
		// Hankitaan viite globaaleihin muuttujiin
		global = Globals.getInstance(true);
		texts = GuiUtils.loadTexts(false, 0L, "db", texts);
	}

	/**
	 * Alustusfunktio
	 * 
	 * @param taulukko Henkilötietojen tietokantataulun nimi
	 * @param hloTyyppi Henkilöiden tyyppi
	 * @param dbFil Tietokantatiedoston nimi
	 */
	@Override
	public void init(String taulukko, int hloTyyppi, String dbFil) {
		
		// Asetetaan taulukon nimi
		TAULUKKO = taulukko;
		
		// Asetetaan tietokannan/henkilölistauksen tyyppi
		dbType = hloTyyppi;
		
		// Asetetaan tietokantatiedoston nimi
		dbFile = dbFil;
	}

	/**
	 * Palauttaa henkilön tyypin luomisen yhteydessä asetetun tyyppimerkinnän
	 * 
	 * @return Henkilöiden tyyppi
	 **/
	@Override
	public int getHenkiloTyyppi() {
		return dbType;
	}

	/**
	 * Avaa tietokannan, mikäli sitä ei ole jo avattu
	 * @param glob Kertoo, onko kyseessä globaali avaus
	 * @return true, mikäli tietokanta avattiin paikallisesti
	 */
	private boolean open(boolean glob) {
		
		// Until checkDataBase has marked the database usable, no connection is made and conn stays
		// null. Returning true makes the caller's close(false) run its release path.
		if (dbOK != true) {
			conn=null;
			return true;
		}		
		// A connection that is already open is reused, and the current localOpen is returned
		// unchanged, so a nested caller never takes over closing from the outer one.
		if (conn != null) {
			return localOpen;
		}
		
		// Avataan tiedostonimen määräämä tietokanta
		conn = DBUtils.openDB(dbFile);
		
		// A global open reports false so that a nested close(false) leaves this connection alone;
		// only close(true) or the outer caller releases it.
		if (glob) {
			return false;
		} 

		return true;
	}

	/**
	 * Sulkee tietokannan, mikäli se on avattu paikallisesti tai sulkeminen pakotetaan
	 * 
	 * @param forgetIt true: suljetaan aina, false: suljetaan vain, jos tietokanta
	 *           on avattu paikallisesti
	 */
	private void close(boolean forgetIt) {
		
		// Jos sulkemista ei pakoteta eikä tietokantaa ole avattu paikallisesti, ei sitä vapauteta 
		if (forgetIt != true) {
			// Without forcing, only a connection this object marked as locally opened is released.
			if (localOpen != true) {
				return;
			}
		}
		
		// Vapautetaan tietokanta ja merkitään se olevan suljettu
		DBUtils.closeDB(conn);
		// Clearing conn lets the next open() reconnect instead of reusing a released connection.
		conn=null;
		localOpen = false;
	}

	/**
	 * Tarkistetaan, että tietokanta on olemassa. Jos ei ole,
	 * kopioidaan se paikalle mallin perusteella. Jos on, niin
	 * tarkistetaan sen versio. Jos versio on vanhaa luokkaa, niin
	 * muutetaan tietokanta uuteen muotoon.
	 */
	@Override
	public void checkDataBase() {

		logger.info("Tarkistetaan tietokantaa "+dbFile);
				
		// dbType 1, 2 and 3 each have their own template; any other type leaves templateFile null.
		String templateFile=null;
		int dbStatus=0;

		// Aluksi oletetaan, että tietokanta on kunnossa
		dbOK = true;
		
		// Valitaan pohjakanta henkilön tyypin perusteella
		if (dbType == DB_TUOMARIT) {
			templateFile = "tuomarit_data.mdb";
		} else if (dbType == DB_SIHTEERIT) {
			templateFile = "siht_data.mdb";
		} else if (dbType == DB_VASTTOIM) {
			templateFile = "toim_data.mdb";
		}

		// Tarkistetaan, onko tietokanta/henkilölista olemassa. 
		// Mikäli ei ole, kopioidaan sinne malli
		dbStatus = DBUtils.checkDBExistence(dbFile, templateFile);
		
		// Jos tietokantaa ei ole voitu tarkistaa tai kopioida, niin lopetetaan
		if (dbStatus == 0) {
			// Status 0 means the file neither existed nor could be copied from the template.
			logger.error("Tietokanta "+dbFile+"ei löytynyt eikä uusi pohja "+templateFile+" onnistuttu kopioimaan");
			dbOK = false;
			return;
		}
		
		// Jos tietokanta on luotu uudeksi, ei tarvitse jatkaa
		if (dbStatus == 1) {
			// Status 1 means a new file was copied from the template, so it is already in the
			// current format.
			logger.info("Tietokanta "+dbFile+"ei löytynyt, luotiin uusi tietokanta pohjasta "+templateFile);
			dbOK = true;
			return;
		}
		
		// Tietokanta löytyi, selvitetään sen versio
		logger.info("Tietokanta "+dbFile+" löytyi");

		// Avataan tietokanta
		localOpen = open(false); // Avaa tietokannan
		
		// Tarkistetaan versio tietokantakyselyllä. Tietokanta on uutta luokkaa, jos
		// Asetukset-taulusta löytyy Versio, joka on vähintään 3
		String sql = "SELECT * FROM Asetukset";
		// The first query only checks that the Asetukset table exists; a database without it is
		// treated as old.
		ResultSet rs = DBUtils.getQuery(conn, sql, false);		
		// Tila 0 = vanha malli, 2 = versio vähintään 3
		dbStatus = 0;
		if (rs != null) {
			// Yritetään hakea versionumero
			sql = "SELECT [Versio] FROM [Asetukset]";
			rs = DBUtils.getQuery(conn, sql, false);
			if (rs != null) {
				try {
					// Only the first row of Asetukset is read. A missing row, a null value or a
					// non-numeric version all leave the database classified as old.
					rs.next();
					String num = rs.getString(1);
					if (num != null) {
						int val = Integer.parseInt(num);
						if (val >= 3) {
							dbStatus = 2;
						} 
					}
				} catch (Exception e) {
					// Versiota ei saatu luettua, tietokanta tulkitaan vanhaksi
				}
			}
		}
		
		if (dbStatus == 2) {
			// Asetuksista löytyi riittävä versionumero, tietokanta on uudessa muodossa, suljetaan ja ei tehdä muuta
			logger.info("Tietokanta "+dbFile+"tarkistetty ja kunnossa");
			close(false);
			// The database was opened only for the version check, so it is closed before
			// returning.
			dbOK = true;
			return;
		}

		// Tietokanta on vanhassa muodossa, joten tiedot siirretään uuteen pohjaan
		MessageBox status = new MessageBox("Tietokanta "+dbFile+" muunnettava", false, false, false, false, -1, null, 500, 300, false, false);
		String tmp = "Tietokanta "+dbFile+" pitää muuntaa ohjelmalle sopivaksi";
		status.appendText("\n"+tmp);
		logger.info(tmp);
		
		logger.info("Luetaan kaikki henkilöt");
		
		// Haetaan kaikki kentät, ei lajitella
		sql = "SELECT * FROM ["+TAULUKKO+"]";
		// All rows must be read before the file is renamed and replaced by the template below.
		String[][] res = DBUtils.getAllItems(conn, sql);

		// Lopetetaan tietokannan käyttö
		close(false);
		
		// Korjataan tiedot
		// Käydään henkilöt läpi
		if (res != null) {
			if (res.length > 0) {
				for (int i=0; i < res.length; i++) {
					// Mikäli avain puuttuu ja on aiempaa mallia, niin asetetaan se numeroon
					String av = DBUtils.getField(res[i], "Avain");
					// Older rows may lack Avain, so Numero is used as the key. The rows are
					// written back through tallennaYksi, which rejects an empty key.
					if (av.length() == 0) {
						av = DBUtils.getField(res[i], "Numero");
						res[i] = DBUtils.set_Field(res[i], "Avain", av);
					} 
					// Täytetään puuttuvat kentät oletusarvoilla
					res[i] = asetaHenkiloTallennuskelpoiseksi(res[i]);
				}
			}
		}
		
		FileHandler fHandler = FileHandler.getInstance();
		String tmpName = "";

		// Uudelleennimetään vanha tietokantatiedosto
		String path = FileHandler.getPath(dbFile);
		String fileName = FileHandler.getFileNoPath(dbFile);
		// The old file gets the prefix "vanha-", for example henkilot.mdb becomes
		// vanha-henkilot.mdb, so its data stays available if the conversion fails.
		tmpName = path + "vanha-" + fileName;
		tmp = "Nimetään tietokanta "+dbFile+" nimeksi "+tmpName;
		status.appendText("\n"+tmp);
		logger.info(tmp);
		
		// Jos uudelleennimeäminen epäonnistuu, lopetetaan
		if (!fHandler.renameTo(dbFile, tmpName, true)) {
			dbOK = false;
			tmp = "Uudelleennimeäminen epäonnistui";
			status.appendText("\n" + tmp);			
			logger.error(tmp);
			return;
		} 

		// Kopioidaan uusi malli paikalle vanhan tilalle
		tmp = "Kopioidaan uusi pohja tietokannaksi";
		status.appendText("\n"+tmp);			
		logger.info(tmp);
		// The old file has just been renamed away, so only status 1, a fresh copy of the template,
		// lets the conversion go on.
		dbStatus = DBUtils.checkDBExistence(dbFile, templateFile);

		// Mikäli uuden tietokannan luominen epäonnistui, lopetetaan
		if (dbStatus != 1) {
			dbOK = false;
			tmp = "Uuden pohjan kopiointi epäonnistui";
			status.appendText("\n"+tmp);			
			logger.error(tmp);
			return;
		}
		
		status.appendText(",");

		tmp = "Korjataan tietosisältö";
		status.appendText("\n"+tmp);			
		logger.info(tmp);
		// Siirretään luetut tiedot uudelle tietokannalle
		if ((res == null) || (res.length == 0)) {
			// Nothing to transfer: the new database stays as an empty template.
			status.exit();
			return;
		}
		int len = res.length;

		// Sitten tallennetaan tiedot
		for (int i=0; i < len; i++) {
			// The flag columns are converted before the rows become records again, so they are
			// stored in the new database in true/false form.
			DBUtils.replaseToTrueFalse(res[i], "Käytettävissä");
			DBUtils.replaseToTrueFalse(res[i], "MEJÄ");
			DBUtils.replaseToTrueFalse(res[i], "SPA");
			DBUtils.replaseToTrueFalse(res[i], "LUT");
			DBUtils.replaseToTrueFalse(res[i], "SPME");
			DBUtils.replaseToTrueFalse(res[i], "VERI");
			DBUtils.replaseToTrueFalse(res[i], "PIKA");
			DBUtils.replaseToTrueFalse(res[i], "MÄAJ");
		}		
			
		// tallennaKaikki takes records, not field arrays, so each row is turned back into a record
		// keyed by Avain.
		String[] henkilot = new String[len];
		// Muutetaan viestit takaisin TT:ksi (tietotaulukoksi)
		for (int i=0; i < len; i++) {
			if (res[i] != null) { 
				henkilot[i] = DBUtils.tietotaulukkoRiviksi(res[i], "Avain");
			} else {
				henkilot[i] = null;
			}
		}

		tmp = "Tallennetaan henkilöt uuteen tietokantaan, kestää hieman...";
		status.appendText("\n"+tmp);			
		logger.info(tmp);
		
		// Tallennetaan kaikki
		tallennaKaikki(henkilot);
		status.appendText(",");
		logger.info("Tietokannan uudelleenluonti valmis");

		status.exit();
	}
	
	/**
	 * Hakee kaikki henkilöt listaan (uniikki avain numero).
	 * Tietokantakyselyssä kasvavasti lajiteltuna sukunimen ja etunimen mukaan.
	 * 
	 * @return Kaikki henkilöt listana tietotaulukkojen muodossa
	 */
	@Override
	public String[] haeKaikki() {

		logger.info("Hae kaikki henkilöt");

		// Muodostetaan nimen mukaan lajitteleva tietokantakysely
		String sql = "SELECT * FROM" + " [" + TAULUKKO + "]" + " ORDER BY "
				+ "[" + "Sukunimi" + "]" + ", [" + "Etunimi" + "]";

		// Avataan tietokanta
		localOpen = open(false);
		// Haetaan henkilöiden tiedot
		String[][] res = DBUtils.getAllItems(conn, sql);

		// Lopetetaan tietokannan käyttö
		close(false);
		
		// An empty table gives null, not an empty array.
		if ((res == null) || (res.length == 0)) {
			return null;
		}

		int len = res.length;

		// Muutetaan viestit takaisin TT:ksi (tietotaulukoksi)
		String[] henkilot = new String[len];

		for (int i = 0; i < len; i++) {
			// Null rows leave null entries in the result at the same index.
			if (res[i] != null) { 
				henkilot[i] = DBUtils.tietotaulukkoRiviksi(res[i], "Avain"); 
			}
		}
		
		return henkilot;
	}

	/**
	 * Hakee listaan kaikkien tietokannassa olevien eri henkilöiden avaimet.
	 * 
	 * @return Luettelo eri kenttien arvot / henkilöt
	 */
	@Override
	public String[] haeKaikkiAvaimet() {
		
		String[] list;

		// Määritellään haettava kenttä
		String sql = "SELECT [Avain] FROM [" + TAULUKKO + "]";
		int[] fieldNums = { 1 };

		// Muodostetaan merkkijonolista
		String[] delims = { "<>" };

		// Avataan tietokanta
		localOpen = open(false);
		// Haetaan eri henkilöt
		list = DBUtils.haeLuettelo(conn, sql, fieldNums, delims);

		// Lopetetaan tietokannan käyttö
		close(false);
		return list;
	}

	/**
	 * Hakee listaan kaikkien tietokannassa olevien eri henkilöiden avaimet sekä numerot
	 * @return Listaus henkilöistä (avain ja numero samalla merkkijonolla, erotin <>)
	 */
	@Override
	public String[] haeKaikkiAvaimetJaNo() {
		String[] list;

		// Määritellään haettava kenttä
		String sql = "SELECT [Avain], [Numero] FROM [" + TAULUKKO + "]";
		// Each row is avain and numero joined with "<>", for example "A1<>12".
		int[] fieldNums = { 1, 2 };

		// Muodostetaan merkkijonolista
		String[] delims = { "<>" };

		// Avataan tietokanta
		localOpen = open(false);
		// Haetaan eri henkilöt
		list = DBUtils.haeLuettelo(conn, sql, fieldNums, delims);

		// Lopetetaan tietokannan käyttö
		close(false);

		return list;
	}

	/**
	 * Hakee annettua avainta vastaavan henkilön numeron
	 * @param henkiloAvain Henkilön avain
	 * @return Henkilön numero, null mikäli henkilöä ei löydy
	 */
	@Override
	public String haeNumero(String henkiloAvain) {
		String[] list;

		// Määritellään haettava kenttä
		String sql = "SELECT [Numero] FROM [" + TAULUKKO + "] WHERE (((["
				+ "Avain" + "])='" + escapeSql(henkiloAvain) + "'))";

		// Avataan tietokanta
		localOpen = open(false);

		// Määritellään, mitä halutaan hakea
		int[] fieldNums = {1};
		
		// Määritellään erotintaulukko (erottimia ei tarvita)
		String[] delims = {"<>"};
		
		// Muodostetaan lista eri arvoista
		list = DBUtils.haeLuettelo(conn, sql, fieldNums, delims);

		// Lopetetaan tietokannan käyttö
		close(false);

		// If several rows have this key, the first one's number is returned.
		if ((list == null) || (list.length <= 0)) {
			return null;
		} 
	
		return list[0];
	}

	/**
	 * Hakee annettua numeroa vastaavan henkilön avaimen
	 * @param henkiloNumero Henkilön numero
	 * @return Henkilön avain, null mikäli henkilöä ei löydy
	 */
	@Override
	public String haeAvain(String henkiloNumero) {
		String[] list;

		// Määritellään haettava kenttä
		String sql = "SELECT [Avain] FROM [" + TAULUKKO + "] WHERE (((["
				+ "Numero" + "])='" + escapeSql(henkiloNumero) + "'))";

		// Avataan tietokanta
		localOpen = open(false);

		// Määritellään, mitä halutaan hakea
		int[] fieldNums = {1};
		
		// Määritellään erotintaulukko (erottimia ei tarvita)
		String[] delims = {"<>"};
		
		// Muodostetaan lista eri arvoista
		list = DBUtils.haeLuettelo(conn, sql, fieldNums, delims);

		// Lopetetaan tietokannan käyttö
		close(false);

		// If several rows have this number, the first one's key is returned.
		if ((list == null) || (list.length <= 0)) {
			return null;
		} 
	
		return list[0];
	}

	/**
	 * Hakee luettelon kaikista henkilöistä (avain, numero, sukunimi, etunimi)
	 * 
	 * @return Luettelo kaikista henkilöistä
	 */
	@Override
	public String[] haeKaikkiLuettelo() {
		String[] list;

		// Määritellään erotintaulukko (henkilön nimen eri osien erottamiseen
		// näkyvällä luettelorivillä)
		String[] delims = { " ; ", " - ", " " };

		// Määritellään haettava kenttä
		String sql = "SELECT [Avain], [Numero], [Sukunimi], [Etunimi] FROM ["
				+ TAULUKKO + "] ORDER BY " + "[" + "Sukunimi" + "]" + ", ["
				+ "Etunimi" + "]";
		// Fields are joined in order by the delimiters, for example Avain A1, Numero 12, Virtanen,
		// Matti gives "A1 ; 12 - Virtanen Matti".
		int[] fieldNums = { 1, 2, 3, 4 };

		// Avataan tietokanta
		localOpen = open(false);
		// Muodostetaan lista eri arvoista
		list = DBUtils.haeLuettelo(conn, sql, fieldNums, delims);

		// Lopetetaan tietokannan käyttö
		close(false);
		return list;
	}

	/**
	 * Hakee listaan kaikki henkilöt, jotka ovat käytettävissä
	 * halutussa koemuodossa.
	 * 
	 * @param koemuoto Koemuoto, minkä mukaan suodatus tehdään
	 * @return Luettelo henkilöistä, jotka ovat käytettävissä ilmoitetussa koemuodossa
	 */
	@Override
	public String[] haeKaikkiKokeenLuettelo(int koemuoto) {

		// Muodostetaan sql-kysely
		String sql = "SELECT [Sukunimi], [Etunimi], [Numero], [Avain] FROM ["
				+ TAULUKKO + "] WHERE (((["
				+ "Käytettävissä" + "])=True) AND ((";
		// Only koemuoto 1 to 5 select a flag column; LUT and MÄAJ have no case here.
		String tmp = null;

		// Muodostetaan sopiva suodatusehto

		switch (koemuoto) {
		case DBKoe.DB_MEJA:
			tmp = "MEJÄ";
			break;
		case DBKoe.DB_SPA:
			tmp = "SPA";
			break;
		case DBKoe.DB_PIKA:
			tmp = "PIKA";
			break;
		case DBKoe.DB_SPME:
			tmp = "SPME";
			break;
		case DBKoe.DB_VERI:
			tmp = "VERI";
			break;
		}

		// Both the Käytettävissä flag and the chosen test-type flag must be true.
		sql = sql + "[" + tmp + "]" + ")=True)) ORDER BY " + "["
				+ "Sukunimi" + "]" + ", [" + "Etunimi" + "]";

		// Määritellään haettava kenttä
		int[] fieldNums = { 1, 2, 3, 4 };

		// Määritellään erotintaulukko (henkilön nimen eri osien erottamiseen
		// näkyvällä luettelorivillä)
		String[] delims = { " ", " - ", " ; " };

		// Avataan tietokanta
		localOpen = open(false);
		// Muodostetaan lista käytettävissä olevista henkilöistä
		String[] list = DBUtils.haeLuettelo(conn, sql, fieldNums, delims);

		// Lopetetaan tietokannan käyttö
		close(false);

		return list;
	}

	/**
	 * Hakee annettuja avaimia vastaavien henkilöiden
	 * nimet. Metodissa ei välitetä painovirheistä annetuissa avaimissa, vaan ne
	 * lisätään lopulliseen kyselyyn sellaisinaan.
	 * @param keys Taulukko, joka sisältää jokaisen nimeä tutkittavan henkilön avaimet
	 * @return Taulukko henkilöiden luetteloriveistä. Jos avaimella
	 * ei löydy mitään, indeksiin lisätään "Ei löydy tietokannasta ; " + avain
	 */
	@Override
	public String[] lisaaTiedot(String[] keys) {

		// Luetellaan nimet muodossa "Sukunimi Etunimi - Numero ; Avain"

		// Mikäli ei syötetty yhtäkään, niin palautetaan null
		if (keys == null) {
			return null;
		}

		// An empty key array is treated like null.
		if (keys.length == 0) {
			return null;
		}

		String[] persons = new String[keys.length];

		// One connection serves every key; it is closed once after the loop.
		localOpen = open(false);
		for (int i = 0; i < keys.length; i++) {
			boolean found = false;
			// Määritellään haettava kenttä
			String sql = "SELECT [Sukunimi], [Etunimi], [Numero], [Avain] FROM ["
					+ TAULUKKO + "] WHERE (((["
					+ "Avain"
					+ "])=" + "'" + escapeSql(keys[i]) + "'" + "))";

			// Määritellään erotintaulukko (henkilön nimen eri osien erottamiseen
			// näkyvällä luettelorivillä)
			String[] delims = { " ", " - ", " ; " };

			// Määritellään haettavat kentät
			int[] fieldNums = { 1, 2, 3, 4 };

			// Muodostetaan sukunimi etunimi - numero ; avain -muotoinen
			// tunnistetieto
			String[] foundPers = DBUtils
					.haeLuettelo(conn, sql, fieldNums, delims);

			// Jos löydettiin haettava henkilö
			if (foundPers != null) {
				// If several rows share the key, only the first is used.
				persons[i] = foundPers[0];
				found = true;
			}

			// Jos ei löytynyt ko. avainta, niin laitetaan merkintä
			if (found != true) {
				// Each result keeps the index of its key, so a missing person gives a placeholder
				// row instead of shortening the array.
				persons[i] ="Ei löydy tietokannasta ; "+ keys[i];
			}
			
		}
		close(false);

		return persons;
	}

	/**
	 * Hakee henkilön arvot
	 * @param henkiloAvain Henkilön (TT) avain
	 * @return Haetun henkilön tiedot tietotaulukkona, null mikäli henkilöä ei löydy
	 */
	@Override
	public String[] haeYksi(String henkiloAvain) {
		String[] list;

		// Määritellään haettava kenttä
		String sql = "SELECT * FROM [" + TAULUKKO + "] WHERE (((["
				+ "Avain" + "])='" + escapeSql(henkiloAvain) + "'))";

		// Avataan tietokanta
		localOpen = open(false);

		// Määritellään, mitä halutaan hakea
		// Haetaan kaikki
		list = DBUtils.getItem(conn, sql);

		// Lopetetaan tietokannan käyttö
		close(false);
		return list;
	}

	/**
	 * Hakee henkilön arvot
	 * @param henkiloNumero Henkilön (TT) numero
	 * @return Haetun henkilön tiedot tietotaulukkona, null mikäli henkilöä ei löydy
	 */
	@Override
	public String[] haeYksiNumero(String henkiloNumero) {
		String[] list;

		// Määritellään haettava kenttä
		String sql = "SELECT * FROM [" + TAULUKKO + "] WHERE (((["
				+ "Numero" + "])='" + escapeSql(henkiloNumero) + "'))";

		// Avataan tietokanta
		localOpen = open(false);

		// Määritellään, mitä halutaan hakea
		// Haetaan kaikki
		list = DBUtils.getItem(conn, sql);

		// Lopetetaan tietokannan käyttö
		close(false);
		return list;
	}

	/**
	 * Hakee halutun henkilön nimen merkkijonona
	 * @param henkiloAvain Haettavan henkilön Avain
	 * @param format Palautusformaatti
	 * 			0	Sukunimi Etunimi
	 * 			1 	Etunimi Sukunimi (Paikkakunta)
	 * 			2 	Etunimi Sukunimi, Osoite Postinumero Postitoimipaikka, puhelinnumerot pilkulla eroteltuina
	 * 			3	Etunimi Sukunimi
	 * 			4	Sukunimi Etunimi Numero
	 * 			5	Numero Sukunimi Etunimi
	 * 			6	Sukunimi Etunimi (Numero)
	 * 			muut	Etunimi Sukunimi
	 * @return	Formatoitu nimi, mikäli löydetään. Tyhjä merkkijono, mikäli ei löydy.
	 */
	@Override
	public String haeYhdenNimi(String henkiloAvain, int format) {

		// Tarvitaanko numero ?
		String numTmp = "";
		
		// Muodostetaan kysely oikein päin
		String sql = "SELECT [Sukunimi], [Etunimi]";
		// Jos lippu on pystyssä, niin halutaan numero näkyviin listaan	
		if ((format >= 4) && (format <= 6)) {
			// Formats 4 to 6 fetch Numero as the third column; for example, format 6 gives
			// "Virtanen Matti (12)".
			sql = sql + ", [" + "Numero" + "]";
		} 
		// Jos halutaan mukaan postitoimipaikka
		if (format == 1) {
			sql = sql + ", [" + "Postitoimipaikka" + "]";
		// Jos halutaan mukaan kaikki omat tiedot
		} else if (format == 2) {
			sql = sql + ", [" + "Osoite" + "], ["
					+ "Postinumero" + "], ["
					+ "Postitoimipaikka" + "], [" 
					+ "Puhelin, koti" + "], ["
					+ "Puhelin, työ" + "], ["
					+ "Kännykkä" + "]";
		}

		sql = sql + " FROM " + "[" + TAULUKKO + "] WHERE (((["
				+ "Avain" + "])='" + escapeSql(henkiloAvain) + "'))";


		// Avataan tietokanta
		localOpen = open(false);

		String[] temp = DBUtils.getItem(conn, sql);

		// Suljetaan tietokanta
		close(false);

		// Jos ei löytynyt
		if (temp == null) {
			// A missing person gives an empty string, not null.
			return "";
		} 
		
		String sukNim = "";
		String etuNim = "";
		String pPaikka = null;
		// The length checks below follow the number of selected columns, which depends on the
		// format.
		int len = temp.length;

		// Jos on mitään
		if (len>0) {
			sukNim = DBUtils.getField(temp, "Sukunimi");
		}
		// Jos on mitään
		if (len>1) {
			etuNim = DBUtils.getField(temp, "Etunimi");
		}

		// Formaatit 0 ja 4-6: sukunimi ensin
		if ((format == 0) || ((format >= 4) && (format <= 6))) {
			String ret = sukNim + " " + etuNim;
			if (format == 0) {
				return ret;
			} else {
				numTmp = DBUtils.getField(temp, "Numero");
				if (format == 4) {
					return ret + " " + numTmp;
				} else if (format == 5) {
					return numTmp + " " + ret;
				} else { // 6
					return ret + " (" + numTmp + ")";
				}	
			}				
		} else 
		// Formaatti 3: Etunimi Sukunimi
		if (format == 3) {
			return etuNim + " " + sukNim;
		// Muu tapaus
		} else {
			// Formats other than 0 to 6 also reach this branch, but then only the two name columns
			// were fetched, so the length checks leave just "Etunimi Sukunimi".
			String ret = etuNim + " " + sukNim;
			// Jos formaatissa merkintä paikkakunta
			if (format == 1) {
				if (len>2) {
					pPaikka = DBUtils.getField(temp, "Postitoimipaikka");
				}
				if (pPaikka != null) {
					ret = ret + " (" + pPaikka + ")";
				}
				return ret;
			// Muutoin lisätään kaikki haetut omat tiedot 
			} else {
				// Empty or missing fields are skipped, so no empty separators are left in the
				// text.
				String tmp = null;
				if (len>2) {
					tmp = DBUtils.getField(temp, "Osoite");
					if ((tmp != null) && (tmp.length() >0)) {
						ret = ret + ", "+tmp;
					}
				}
				if (len>3) {
					tmp = DBUtils.getField(temp, "Postinumero");
					if ((tmp != null) && (tmp.length() >0)) {
						ret = ret + " "+tmp;
					}
				}
				if (len>4) {
					tmp = DBUtils.getField(temp, "Postitoimipaikka");
					if ((tmp != null) && (tmp.length() >0)) {
						ret = ret + " "+tmp;
					}
				}
				if (len>5) {
					tmp = DBUtils.getField(temp, "Puhelin, koti");
					if ((tmp != null) && (tmp.length() >0)) {
						ret = ret + ", "+tmp;
					}
				}
				if (len>6) {
					tmp = DBUtils.getField(temp, "Puhelin, työ");
					if ((tmp != null) && (tmp.length() >0)) {
						ret = ret + ", "+tmp;
					}
				}
				if (len>7) {
					tmp = DBUtils.getField(temp, "Kännykkä");
					if ((tmp != null) && (tmp.length() >0)) {
						ret = ret + ", "+tmp;
					}
				}
				return ret;	
			}
		}
	}

	/**
	 * Tallentaa/luo annetun henkilön tiedot tietokantaan
	 * 
	 * @param person Tallennettavan/päivitettävän henkilön tiedot (TT)
	 * @return <code>null</code>, mikäli tallentaminen/päivittäminen meni hyvin, muutoin
	 *         virheparametrin viesti
	 */
	@Override
	public String tallennaYksi(String[] person) {

		// Jos henkilöä ei annettu, palautetaan virheilmoitus
		if ((person == null)) {
			// texts comes from the constructor and may be shorter than expected, so each message
			// has a fixed fallback.
			if ((texts != null) && (texts.length > SANA_EI_TALLENNETTAVAA)) {
				// "Ei tallennettavaa"
				return texts[SANA_EI_TALLENNETTAVAA];
			} else {
				return "Ei tallennettavaa (null)";
			}
		}

		// Tutkitaan, onko kyseessä uuden henkilön lisääminen vai olemassa
		// olevan päivittäminen
		boolean update = true;

		// Hankitaan muuttujaan henkilön avain annetuista tiedoista
		String avain = DBUtils.getField(person, "Avain");
		
		// Jos avain oli tyhjä, 
		if ((avain == null) || (avain.length() == 0)) {
			// Palautetaan virheilmoitus
			String txt;
			if ((texts != null) && (texts.length > SANA_VIRH_NUMERO)) {
				// "Ei voida tallentaa, numero virheellinen"
				txt = texts[SANA_VIRH_NUMERO];
			} else {
				txt = "Ei voida tallentaa, numero virheellinen";			
			}
			return txt + ": " + avain;
		}
		
		// Avataan tietokanta
		localOpen = open(true);

		// The connection opened above is still open here and localOpen is false, so haeYksi reuses
		// it and its close(false) leaves it open for the save query below.
		String[] haettuHlo = haeYksi(avain);
		// Tarkistetaan, löytyykö kyseinen henkilö tietokannasta
		if (haettuHlo == null) {
			// Henkilöä ei löytynyt, kyseessä on siis uuden henkilön
			// lisääminen
			update = false;
		}

		String error = null;
		
		// Tehdään tallennuskysely, jos tietokantayhteys on olemassa
		if (conn != null) {

			// Asetetaan henkilön tiedot tallennuskelpoisiksi (mikäli tilalla
			// paikkamerkkiä)
			String[] kopio = asetaHenkiloTallennuskelpoiseksi(person);
			
			// Muutetaan henkilön tiedot sql-muotoon joko päivitys- tai
			// lisäyskyselyksi
			String sql = "";
			String values = "";
			
			// The update or insert decision rests on whether haeYksi found a row with this Avain.
			if (update == true) {
				// Jos kyseessä päivittäminen
				sql = "UPDATE ["+TAULUKKO+"]";
				values = " SET ";
			} else {
				sql = "INSERT INTO ["+TAULUKKO+"] (";
				values = "VALUES (";
			}
	
			// käydään henkilön tiedot läpi
			boolean first = true;

			for (int i = 0; i < kopio.length; i++) {
				// Fields have the form name#value. split drops trailing empty strings, so
				// "Osoite#" gives one part, and anything after a second # is not stored.
				String[] parts = kopio[i].split("#");
				if (parts != null) {
					if (parts.length == 1) {
						// A field without a value is stored as a single space, never as an empty
						// string.
						parts = ByteConversions.appendToStringArray(parts, " ");
					}
					// tutkitaan, onko kentällä nimi ja arvo
					if (parts.length >= 2) {
						if (parts[1] == null) {
							parts[1] = " ";
						}
						if (parts[1].length() < 1) {
							parts[1] = " ";
						}

						if (update == true) {
							if (first!=true) {
								values = values + ", ";
							}
							values = values + "["+parts[0]+"]" + "='" + escapeSql(parts[1]) + "'";
						// Muutoin ollaan uutta tekemässä
						} else {
							if (first!=true) {
								sql = sql + ", ";
								values = values + ", ";
							}
							sql = sql+"["+parts[0]+"]";
							values = values +"'" + escapeSql(parts[1]) + "'";
						}
						
						first = false;
					}
				}
			}
			
			if (update == true) {
				// The update targets every row with this Avain.
				sql = sql + values + " WHERE "+"Avain"+"='"+escapeSql(avain)+"'";
			} else {
				sql = sql + ") " + values + ")"; 
			}
			
			logger.info("Save sql: " + sql);
	
			// Tallennetaan henkilön tiedot. Jos tuli virhe
			try {
				conn.getStatement().execute(sql);
			} catch (Exception e) {
				String txt;
				if ((texts != null) && (texts.length > SANA_TALLENNUSVIRHE)) {
					// "Tallennusvirhe"
					txt = texts[SANA_TALLENNUSVIRHE];
				} else {
					txt = "Tallennusvirhe";			
				}
				// The failed SQL and the exception are returned to the caller; null is returned
				// only on success.
				error = txt +": "+sql+" :" + e;
				logger.error(error);
			}
		} else {
			if ((texts != null) && (texts.length > SANA_KYTK_VIRHE)) {
				// "Tietokantaan kytkeytyminen epäonnistui"
				error = texts[SANA_KYTK_VIRHE];
			} else {
				error = "Tietokantaan kytkeytyminen epäonnistui";		
			}
		}
		
		// Suljetaan tietokanta
		close(true);

		return error;
	}
	
	/**
	 * Tallentaa kaikki annetut henkilöt tietokantaan 
	 * @param henkilot Lista (TT) henkilöistä
	 */
	@Override
	public void tallennaKaikki(String[] henkilot) {

		// With nothing to save, the database is not opened.
		if ((henkilot == null) || (henkilot.length == 0)) {
			return;
		}

		// Avataan tietokanta
		localOpen = open(true);

		// Käydään henkilöt läpi ja tallennetaan kaikki
		for (int i = 0; i < henkilot.length; i++) {
			// Records that cannot be parsed into fields are skipped without an error.
			String[] henkilo = DBUtils.tietoTaulukoksi(henkilot[i], "Avain");
			if ((henkilo != null) && (henkilo.length != 0)) {
				// tallennaYksi ends with close(true), so the connection is released after every
				// person and the next call opens a new one; the open(true) above serves only the
				// first person.
				String virhe = tallennaYksi(henkilo);
				if (virhe != null) {
					logger.error(virhe);
				}
			}
		}

		// Suljetaan tietokanta
		close(true);
		
		return;
	}

	/**
	 * Korjaa tallennettavan henkilön tiedot tallennuskelpoisiksi asettamalla
	 * puuttuville kentille oletusarvot.
	 * @param henkilo Korjattava henkilön tiedot (TT)
	 * @return Tallennuskelpoinen kopio henkilön tiedoista
	 */
	private String[] asetaHenkiloTallennuskelpoiseksi(String[] henkilo) {

		String[] kopio = null;
		// Text fields default to a single space and the availability and test-type flags to "0",
		// so every column gets a value in the insert.
		kopio = DBUtils.checkField(henkilo, "Avain", " ");		
		kopio = DBUtils.checkField(kopio, "Numero", " ");
		kopio = DBUtils.checkField(kopio, "Sukunimi", " ");
		kopio = DBUtils.checkField(kopio, "Etunimi", " ");
		kopio = DBUtils.checkField(kopio, "Osoite", " ");
		kopio = DBUtils.checkField(kopio, "Postinumero", " ");
		kopio = DBUtils.checkField(kopio, "Postitoimipaikka", " ");
		kopio = DBUtils.checkField(kopio, "Sähköposti", " ");
		kopio = DBUtils.checkField(kopio, "Puhelin, koti", " ");
		kopio = DBUtils.checkField(kopio, "Puhelin, työ", " ");
		kopio = DBUtils.checkField(kopio, "Kännykkä", " ");
		kopio = DBUtils.checkField(kopio, "Muuta", " ");
		// Käytettävyys- ja koemuotokentät
		kopio = DBUtils.checkField(kopio, "Käytettävissä", "0");
		kopio = DBUtils.checkField(kopio, "MEJÄ", "0");
		kopio = DBUtils.checkField(kopio, "SPA", "0");
		kopio = DBUtils.checkField(kopio, "LUT", "0");
		kopio = DBUtils.checkField(kopio, "SPME", "0");
		kopio = DBUtils.checkField(kopio, "VERI", "0");
		kopio = DBUtils.checkField(kopio, "PIKA", "0");
		kopio = DBUtils.checkField(kopio, "MÄAJ", "0");
		// Access stores the flags as "TRUE" / "FALSE": "1" and "TRUE" give TRUE, anything else FALSE
		for (String kentta : new String[] { "Käytettävissä", "MEJÄ", "SPA", "LUT", "SPME", "VERI", "PIKA", "MÄAJ" })
			DBUtils.replaseToTrueFalse(kopio, kentta);

		return kopio;
	}

	/**
	 * Kahdentaa heittomerkit, jotta arvo voidaan sijoittaa SQL-merkkijonoliteraaliin
	 */
	private static String escapeSql(String value) {
		if (value == null) {
			return null;
		}
		// Single quotes are doubled for an SQL string literal, for example O'Brien becomes
		// O''Brien.
		return value.replace("'", "''");
	}

	/**
	 * Palauttaa dataluokan tyypin
	 */
	@Override
	public int getDBType() {
		// This is a constant 0, independent of the person type set in init.
		return 0;
	}
	
}
