/*
 * Stores and looks up dog records in an MS Access file through DBUtils, with one connection held
 * in static fields that every instance shares. init sets the file. checkDataBase must run next,
 * because it sets dbOK, and without dbOK open leaves conn null. checkDataBase also rebuilds a file
 * from the template when its Asetukset version is missing, unreadable or below 3. Most query
 * methods open, run their SQL and close, storing open's result in localOpen so that close(false)
 * only closes a connection the caller opened itself. Records travel as string arrays of
 * "column#value" entries, which saving turns into UPDATE or INSERT statements.
 */
package fi.fenretix.koesihteeri.db;

import fi.fenretix.koesihteeri.core.Globals;
import fi.fenretix.koesihteeri.file.FileHandler;
import fi.fenretix.koesihteeri.gui.GuiUtils;
import fi.fenretix.koesihteeri.gui.MessageBox;
import fi.fenretix.koesihteeri.util.ByteConversions;

import java.sql.ResultSet;

import org.apache.log4j.Logger;

//
// DBHauat-rajapinnan toteutus MS Access-tietokantaan
//

public class DBHauatAccess implements DBHauat {
	private static final Logger logger = Logger.getLogger(DBHauatAccess.class.getName());

	private static Globals global = null;
	private static String dbFile = null;
	private static DBUtils.DBConnection conn = null;
	/**
	 * True only while the current call opened conn itself; close(false) returns early when it is
	 * false, which lets an outer open(true) keep the connection across nested calls.
	 */
	private static boolean localOpen = false;
	/**
	 * Set by checkDataBase; while it is false, open hands out no connection.
	 */
	private static boolean dbOK = false;
	private String texts[] = null;

	/**
	 * Each construction reassigns the static global and loads this instance's message texts;
	 * tallennaYksi checks the texts length before indexing, so a null or short list falls back to
	 * the built-in Finnish messages.
	 */
	public DBHauatAccess() {
		global = Globals.getInstance(true);
		// tekstit virheilmoituksia varten
		texts = GuiUtils.loadTexts(false, 0, "db", texts);
	}

	// Asetetaan tietokantatiedosto, globaali
	@Override
	public void init(String dbFil) {
		// Static, so the file chosen here applies to every instance; it must be set before
		// checkDataBase or open.
		dbFile = dbFil;
	}

	// Avaa tietokannan
	@Override
	public boolean open(boolean glob) {
		// Returns the value callers store in localOpen. With dbOK false it clears conn and reports
		// true without opening anything. When conn already exists it returns the current
		// localOpen, so a nested call inherits the outer owner's flag. A fresh global open returns
		// false. Example: tallennaKaikki opens with glob and gets false, so each tallennaYksi
		// inside it also gets false and skips its close.
		if (!dbOK) {
			conn = null;
			return (true);
		}
		if (conn != null)
			return (localOpen);
		conn = DBUtils.openDB(dbFile);
		if (glob)
			return (false);
		return (true);
	}

	// Sulkee tietokannan
	@Override
	public void close(boolean force) {
		// Without force, it closes only when localOpen is set; close(true) is how a global open,
		// such as the one in tallennaKaikki, is ended.
		if (!force && !localOpen)
			return;
		DBUtils.closeDB(conn);
		conn = null;
		localOpen = false;
	}

	// Kahdentaa heittomerkit SQL-merkkijonoliteraalia varten
	private static String sqlText(String value) {
		if (value == null)
			return (null);
		// Doubles single quotes so the value can sit inside '...' in the SQL built below; for
		// example, O'Neil becomes O''Neil.
		return (value.replace("'", "''"));
	}

	////////////////////////////////////////////////////////////////
	// Tarkistaa tietokannan ajankohtaisuuden ja muuntaa tarvittaessa
	////////////////////////////////////////////////////////////////
	@Override
	public void checkDataBase() {
		logger.info("Tarkistetaan tietokantaa " + dbFile);
		String templateFile = "koirat_data.mdb";
		int dbStatus = 0;
		// dbOK is set before the existence check so the open call further down can create a
		// connection.
		dbOK = true;
		dbStatus = DBUtils.checkDBExistence(dbFile, templateFile);
		if (dbStatus == 0) { // ei löytynyt eikä pohjaa saatu kopioitua
			logger.error("Tietokanta " + dbFile + "ei l\u00f6ytynyt eik\u00e4 uusi pohja " + templateFile + " onnistuttu kopioimaan");
			dbOK = false;
			return;
		}
		if (dbStatus == 1) { // kopioitiin uusi pohja
			logger.info("Tietokanta " + dbFile + "ei l\u00f6ytynyt, luotiin uusi tietokanta pohjasta " + templateFile);
			dbOK = true;
			return;
		}
		// Olemassa olevan tarkistamista
		logger.info("Tietokanta " + dbFile + " l\u00f6ytyi");
		// The connection opened here is closed by close(false), either after a passing check or
		// after all dogs have been read.
		localOpen = open(false);
		String sql = "SELECT * FROM Asetukset";
		ResultSet rs = DBUtils.getQuery(conn, sql, false);
		// Reset to 0 so that every failure below (no Asetukset table, no row, null or unparsable
		// Versio, or a version below 3) falls through to conversion; only a parsed Versio of 3 or
		// more sets 2. Example: Versio "2" or "x" both lead to conversion, while "3" passes.
		dbStatus = 0;
		if (rs != null) { // Asetukset-taulu löytyy, tarkistetaan versio
			sql = "SELECT [Versio] FROM [Asetukset]";
			rs = DBUtils.getQuery(conn, sql, false);
			if (rs != null) {
				// Exceptions from next, getString or parseInt are swallowed, which leaves dbStatus
				// at 0.
				try {
					rs.next();
					String num = rs.getString(1);
					if (num != null) {
						int val = Integer.parseInt(num);
						if (val >= 3)
							dbStatus = 2; // kunnossa, versio 3 tai uudempi
					}
				} catch (Exception ex) {
				}
			}
		}
		if (dbStatus == 2) {
			logger.info("Tietokanta " + dbFile + "tarkistettu ja kunnossa");
			close(false);
			dbOK = true;
			return;
		}
		// versio on vanhempi kuin 3
		logger.info("Tietokanta " + dbFile + " pit\u00e4\u00e4 muuntaa ohjelmalle sopivaksi");
		// nimetään "vanha-" alkuiseksi
		// ladataan kaikki koirat
		// - korjataan totuusarvokentät
		// - tallennetaan uuteen
		MessageBox status = new MessageBox("Tietokanta " + dbFile + " muunnettava", false, false, false, false, -1, null, 500, 300, false, false);
		status.appendText("\nLuetaan kaikki koirt");
		logger.info("Luetaan kaikki koirat");
		sql = "SELECT * FROM [Koira]";
		// All rows are read into memory before the file is renamed, because the old file is not
		// opened again afterwards.
		String[][] res = DBUtils.getAllItems(conn, sql);
		close(false);
		if (res != null && res.length > 0) { // täydennetään puuttuvat avaimet rekisterinumerolla
			for (int i = 0; i < res.length; i++) {
				String av = DBUtils.getField(res[i], "Avain");
				// Rows with an empty Avain get their Rekisterinumero as the key, because saving
				// rejects an empty Avain and uses it to find the row.
				if (av.length() == 0) {
					av = DBUtils.getField(res[i], "Rekisterinumero");
					res[i] = DBUtils.set_Field(res[i], "Avain", av);
				}
				res[i] = asetaKoiraTallennuskelpoiseksi(res[i]);
			}
		}
		// nimeää vanha tietokanta vanha-
		FileHandler fHandler = FileHandler.getInstance();
		String tmpName = "";
		String path = FileHandler.getPath(dbFile);
		String fileName = FileHandler.getFileNoPath(dbFile);
		// The backup stays in the same directory with the vanha- prefix, so koirat.mdb becomes
		// vanha-koirat.mdb.
		tmpName = path + "vanha-" + fileName;
		String tmp = "Nimet\u00e4\u00e4n tietokanta " + dbFile + " nimeksi " + tmpName;
		status.appendText("\n" + tmp);
		logger.info(tmp);
		// If the rename fails, the original file stays in place and dbOK is cleared, so later open
		// calls hand out no connection.
		if (!fHandler.renameTo(dbFile, tmpName, true)) {
			dbOK = false;
			tmp = "Uudelleennime\u00e4minen ep\u00e4onnistui";
			status.appendText("\n" + tmp);
			logger.error(tmp);
			return;
		}
		tmp = "Kopioidaan uusi pohja tietokannaksi";
		status.appendText("\n" + tmp);
		logger.info(tmp);
		// With the old file renamed away, the check finds nothing and copies the template, so 1 is
		// the only success status here.
		dbStatus = DBUtils.checkDBExistence(dbFile, templateFile); // luo uuden pohjan
																	// käyttöön
		if (dbStatus != 1) {
			dbOK = false;
			tmp = "Uuden pohjan kopiointi ep\u00e4onnistui";
			status.appendText("\n" + tmp);
			logger.error(tmp);
			return;
		}
		// koirien tiedot on ladattu muistiin res:iin
		// korjataan totuusarvokentät
		tmp = "Korjataan tietosis\u00e4lt\u00f6";
		status.appendText("\n" + tmp);
		logger.info(tmp);
		// An empty old table leaves just the fresh template as the database.
		if (res == null || res.length == 0) {
			status.exit();
			return;
		}
		int len = res.length;
		// asetaKoiraTallennuskelpoiseksi, which each row already went through above, also passes
		// this same field list through replaseToTrueFalse.
		for (int i = 0; i < len; i++) {
			DBUtils.replaseToTrueFalse(res[i], "Uros");
			DBUtils.replaseToTrueFalse(res[i], "MVA");
			DBUtils.replaseToTrueFalse(res[i], "JVA");
			DBUtils.replaseToTrueFalse(res[i], "K\u00e4ytett\u00e4viss\u00e4");
			DBUtils.replaseToTrueFalse(res[i], "MEJ\u00c4");
			DBUtils.replaseToTrueFalse(res[i], "SPA");
			DBUtils.replaseToTrueFalse(res[i], "LUT");
			DBUtils.replaseToTrueFalse(res[i], "SPME");
			DBUtils.replaseToTrueFalse(res[i], "VERI");
			DBUtils.replaseToTrueFalse(res[i], "PIKA");
			DBUtils.replaseToTrueFalse(res[i], "M\u00c4AJ");
		}
		// tallennetaan uuteen
		String koirat[] = new String[len];
		// ja nyt koiriin...tallennetaan kaikki koirat uuteen tietokantaan
		for (int i = 0; i < len; i++) {
			// Rows are turned back into single strings keyed on Avain, because tallennaKaikki
			// takes that form and splits each one again with tietoTaulukoksi.
			if (res[i] != null)
				koirat[i] = DBUtils.tietotaulukkoRiviksi(res[i], "Avain");
			else
				koirat[i] = null;
		}
		tmp = "Tallennetaan koirat uuteen tietokantaan, kest\u00e4\u00e4 hieman....";
		status.appendText("\n" + tmp);
		logger.info(tmp);
		// tallennaKaikki keeps one connection open across all rows.
		tallennaKaikki(koirat);
		status.appendText(",");
		logger.info("Tietokannan uudelleenluonti valmis");
		status.exit();
	}

	//////////////////////////////////////////////////////////////////////////
	// Haetaan kaikki järjestettynä nimen mukaan
	//////////////////////////////////////////////////////////////////////////
	@Override
	public String[] haeKaikki() {
		logger.info("Hae kaikki koirat");
		String sql = "SELECT * FROM [Koira] ORDER BY [Nimi]";

		// localOpen is true here unless an outer global open holds the connection, in which case
		// close(false) leaves it open.
		localOpen = open(false);
		String res[][] = DBUtils.getAllItems(conn, sql);
		close(false);
		// A null or empty result becomes null, not an empty array.
		if (res == null || res.length == 0)
			return (null);

		int len = res.length;
		String koirat[] = new String[len];
		for (int i = 0; i < len; i++) {
			// Null rows stay null in the returned array, so its positions match the query order.
			if (res[i] != null) {
				res[i] = DBUtils.korjaaPvm(res[i], "Syntym\u00e4aika", true, false);

				koirat[i] = DBUtils.tietotaulukkoRiviksi(res[i], "Avain");
			}
		}
		return (koirat);
	}

	// Haetaan koirien avaintiedot
	@Override
	public String[] haeKaikkiAvaimet() {
		String sql = "SELECT [Avain] FROM [Koira]";
		int fieldNums[] = new int[1];
		fieldNums[0] = 1;
		String delims[] = new String[1];
		delims[0] = "<>";
		localOpen = open(false);
		String[] list = DBUtils.haeLuettelo(conn, sql, fieldNums, delims);
		close(false);
		return (list);
	}

	// Hakee kaikki avaimet ja rekisterinumerot
	@Override
	public String[] haeKaikkiAvaimetJaRekNo() {
		String sql = "SELECT [Avain], [Rekisterinumero] FROM [Koira]";
		int fieldNums[] = new int[2];
		fieldNums[0] = 1;
		fieldNums[1] = 2;
		String delims[] = new String[1];
		delims[0] = "<>";
		localOpen = open(false);
		String[] list = DBUtils.haeLuettelo(conn, sql, fieldNums, delims);
		close(false);
		return (list);
	}

	// Palauttaa avainta vastaavan rekisterinumeron
	@Override
	public String haeNumero(String avain) {
		String sql = "SELECT [Rekisterinumero] FROM [Koira] WHERE ((([Avain])='" + sqlText(avain) + "'))";
		localOpen = open(false);
		int fieldNums[] = new int[1];
		fieldNums[0] = 1;
		String delims[] = new String[1];
		delims[0] = "<>";
		String[] list = DBUtils.haeLuettelo(conn, sql, fieldNums, delims);
		close(false);
		// Only the first match is returned; no match gives null.
		if (list != null && list.length > 0)
			return (list[0]);
		return (null);
	}

	/**
	 * The reverse of haeNumero: it finds the key by registration number and returns the first
	 * match, or null.
	 */
	@Override
	public String haeAvain(String rekNo) {
		String sql = "SELECT [Avain] FROM [Koira] WHERE ((([Rekisterinumero])='" + sqlText(rekNo) + "'))";
		localOpen = open(false);
		int fieldNums[] = new int[1];
		fieldNums[0] = 1;
		String delims[] = new String[1];
		delims[0] = "<>";
		String[] list = DBUtils.haeLuettelo(conn, sql, fieldNums, delims);
		close(false);
		if (list != null && list.length > 0)
			return (list[0]);
		return (null);
	}

	// Haetaan kaikkien koirien avain, rekisterinumero ja nimi nimen mukaan järjestettynä
	@Override
	public String[] haeKaikkiLuettelo() {
		String sql = "SELECT [Avain], [Rekisterinumero], [Nimi] FROM [Koira] ORDER BY [Nimi]";
		int fieldNums[] = new int[3];
		fieldNums[0] = 1;
		fieldNums[1] = 2;
		fieldNums[2] = 3;
		// Three columns take two delimiters; here " ; " comes first and " - " second, the reverse
		// of haeKaikkiKokeenLuettelo and lisaaTiedot.
		String delims[] = new String[2];
		delims[0] = " ; ";
		delims[1] = " - ";
		localOpen = open(false);
		String[] list = DBUtils.haeLuettelo(conn, sql, fieldNums, delims);
		close(false);
		return (list);
	}

	// Käydään vaan valittu kokeen tyyppi
	//	1 MEJÄ
	//	2 SPA
	//	3 PIKA
	//	4 SPME
	//	5 VERI
	@Override
	public String[] haeKaikkiKokeenLuettelo(int koemuoto) {
		// Lists only rows whose Käytettävissä and the chosen test's yes/no column are both true,
		// ordered by name.
		String sql = "SELECT [Nimi], [Rekisterinumero], [Avain] FROM [Koira] WHERE ((([K\u00e4ytett\u00e4viss\u00e4])=True) AND ((";
		String tmp = null;
		switch (koemuoto) {
		case DBKoe.DB_MEJA:
			tmp = "MEJ\u00c4";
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
		// Example: DB_SPA gives WHERE ((([Käytettävissä])=True) AND (([SPA])=True)) ORDER BY
		// [Nimi].
		sql = sql + "[" + tmp + "])=True)) ORDER BY [" + "Nimi" + "]";
		int fieldNums[] = new int[3];
		fieldNums[0] = 1;
		fieldNums[1] = 2;
		fieldNums[2] = 3;
		String delims[] = new String[2];
		delims[0] = " - ";
		delims[1] = " ; ";
		localOpen = open(false);
		String[] list = DBUtils.haeLuettelo(conn, sql, fieldNums, delims);
		close(false);
		return (list);
	}

	// Lisätään nimet ja rekisterinumerot avaimiin
	@Override
	public String[] lisaaTiedot(String[] keyNumbers) {
		// Null and empty input both give null.
		if (keyNumbers == null)
			return (null);
		if (keyNumbers.length == 0)
			return (null);
		String koirat[] = new String[keyNumbers.length];
		// One connection serves every lookup in the loop and is closed once after it.
		localOpen = open(false);
		for (int i = 0; i < keyNumbers.length; i++) {
			boolean found = false;
			String sql = "SELECT [Nimi], [Rekisterinumero], [Avain] FROM [Koira] WHERE ((([Avain])='" + sqlText(keyNumbers[i]) + "'))";
			int fieldNums[] = new int[3];
			fieldNums[0] = 1;
			fieldNums[1] = 2;
			fieldNums[2] = 3;
			String delims[] = new String[2];
			delims[0] = " - ";
			delims[1] = " ; ";
			String foundDog[] = DBUtils.haeLuettelo(conn, sql, fieldNums, delims);
			if (foundDog != null) {
				koirat[i] = foundDog[0];
				found = true;
			}
			if (!found) {
				// A missing key still gets an entry, so koirat[i] always corresponds to
				// keyNumbers[i].
				koirat[i] = "Ei l\u00f6ydy tietokannasta ; " + keyNumbers[i];
			}
		}
		close(false);
		return (koirat);
	}

	// haetaan yksi koira avaimella
	@Override
	public String[] haeYksi(String avain) {
		String list[] = null;
		String sql = "SELECT * FROM [Koira] WHERE ((([Avain])='" + sqlText(avain) + "'))";
		localOpen = open(false);
		list = DBUtils.getItem(conn, sql);
		close(false);
		// korjaaPvm is applied after the connection is closed, to the row getItem fetched.
		list = DBUtils.korjaaPvm(list, "Syntym\u00e4aika", true, false);
		return (list);
	}

	// haetaan yksi koira Rekisterinumerolla
	@Override
	public String[] haeYksiNumero(String regNumber) {
		String list[] = null;
		String sql = "SELECT * FROM [Koira] WHERE ((([Rekisterinumero])='" + sqlText(regNumber) + "'))";
		localOpen = open(false);
		list = DBUtils.getItem(conn, sql);
		close(false);
		list = DBUtils.korjaaPvm(list, "Syntym\u00e4aika", true, false);
		return (list);
	}

	// tallentaa yhden koiran tietokantaan
	@Override
	public String tallennaYksi(String[] dog) {
		if (dog == null)
			return ("Ei tallennettavaa (null)");

		// Returns null on success, otherwise an error text.
		boolean update = true;
		// onko avain
		// avain löytyy tietokannasta
		String avain = DBUtils.getField(dog, "Avain");
		boolean success = true;
		if (avain == null)
			success = false;
		else if (avain.length() == 0)
			success = false;
		// A null or empty Avain is rejected before any database work, because it is both the
		// lookup key and the WHERE key of the update.
		if (!success)
			return ((texts != null && texts.length > SANA_VIRH_NUMERO) ? texts[SANA_VIRH_NUMERO] : "Ei voida tallentaa, numero virheellinen") + ": " + avain;

		// An existing row with this key means UPDATE and none means INSERT; haeYksi opens and
		// closes its own connection unless a global one is held.
		String tmpDog[] = haeYksi(avain);
		if (tmpDog == null)
			update = false;

		String error = null;

		// The row passes through asetaKoiraTallennuskelpoiseksi, which gives checkField a default
		// for each known column, before the statement is built.
		String kopio[] = asetaKoiraTallennuskelpoiseksi(dog);
		// tallennetaan tietokantaan

		localOpen = open(false);
		if (conn != null) {
			String sql = "", values = "";
			if (update) {
				sql = "UPDATE [Koira] ";
				values = "SET ";
			} else {
				sql = "INSERT INTO [Koira] (";
				values = "VALUES (";
			}
			boolean first = true;
			for (int i = 0; i < kopio.length; i++) {
				// Each entry is "column#value", split at the first # only, so values may contain
				// #. Example for UPDATE: Nimi#O'Brien gives [Nimi]='O''Brien'.
				String parts[] = kopio[i].split("#", 2);
				if (parts != null) {
					// An entry without a "#" splits to a single element. A blank is appended so
					// the column is still written, and empty values are stored as one space.
					if (parts.length == 1)
						parts = ByteConversions.appendToStringArray(parts, " ");
					if (parts.length >= 2) // tarkistetaan, ettei ole null tai tyhjä arvo
					{ // jos update tehdään update SETtinä, muutoin poiminnan fieldi nimet ja
						// values
						if (parts[1] == null)
							parts[1] = " ";
						// Empty values become a single space, so no column is written as ''.
						if (parts[1].length() < 1)
							parts[1] = " ";
						if (update) {
							if (!first)
								values += ", ";
							values += "[" + parts[0] + "]" + "='" + sqlText(parts[1]) + "'";
						} else {
							if (!first) {
								sql += ", ";
								values += ", ";
							}
							sql += "[" + parts[0] + "]";
							values += "'" + sqlText(parts[1]) + "'";
						}
						first = false;
					}
				}
			}
			// Example INSERT for the entries Avain#A1 and Nimi#: INSERT INTO [Koira] ([Avain],
			// [Nimi]) VALUES ('A1', ' ').
			if (update)
				sql += values + " WHERE [" + "Avain" + "]='" + sqlText(avain) + "'";
			else
				sql += ") " + values + ")";
			logger.info("Save sql: " + sql);
			try {
				// Execution failures are logged and returned as text rather than thrown.
				conn.getStatement().execute(sql);
			} catch (Exception e) {
				String txt;
				if (texts != null && texts.length > SANA_TALLENNUSVIRHE)
					txt = texts[SANA_TALLENNUSVIRHE];
				else
					txt = "Tallennusvirhe";
				error = txt + ": " + sql + " :" + e;
				logger.error(error);
			}

		} else {
			// Reached when open left conn null, for example before checkDataBase has set dbOK.
			if (texts != null && texts.length > SANA_KYTK_VIRHE)
				error = texts[SANA_KYTK_VIRHE];
			else
				error = "Tietokantaan kytkeytyminen ep\u00e4onnistui";
		}
		close(false);
		return (error);
	}

	// tallentaa vaan kaikki koirat koira kerrallaan...
	@Override
	public void tallennaKaikki(String[] koirat) {
		if (koirat == null || koirat.length == 0)
			return;
		// open(true) returns false, so the close(false) calls inside tallennaYksi and haeYksi keep
		// this connection; close(true) at the end releases it.
		localOpen = open(true);

		for (int i = 0; i < koirat.length; i++) {
			String koira[] = DBUtils.tietoTaulukoksi(koirat[i], "Avain");
			// Entries that give no field array are skipped, and the error texts tallennaYksi
			// returns are not collected.
			if (koira == null || koira.length == 0)
				continue;
			tallennaYksi(koira);
		}
		close(true);
	}

	// asettaa koiran parametrit esim. puuttuvat kentät jne.
	private String[] asetaKoiraTallennuskelpoiseksi(String koira[]) {
		String kopio[] = null;
		// korjaaPvm is called here with its last flag true, unlike on the read paths, and its
		// result becomes the working copy. Each checkField call then passes a column name and a
		// default: " " for text columns and "0" for yes/no columns.
		kopio = DBUtils.korjaaPvm(koira, "Syntym\u00e4aika", true, true);
		kopio = DBUtils.checkField(kopio, "Avain", " ");
		kopio = DBUtils.checkField(kopio, "Rekisterinumero", " ");
		kopio = DBUtils.checkField(kopio, "Rotu", " ");
		kopio = DBUtils.checkField(kopio, "Rotukoodi", " ");
		kopio = DBUtils.checkField(kopio, "Uros", "0");
		kopio = DBUtils.checkField(kopio, "Tittelit", " ");
		kopio = DBUtils.checkField(kopio, "Nimi", " ");
		kopio = DBUtils.checkField(kopio, "V\u00e4ri", " ");
		kopio = DBUtils.checkField(kopio, "Is\u00e4n tittelit", " ");
		kopio = DBUtils.checkField(kopio, "Is\u00e4n nimi", " ");
		kopio = DBUtils.checkField(kopio, "Em\u00e4n tittelit", " ");
		kopio = DBUtils.checkField(kopio, "Em\u00e4n nimi", " ");
		kopio = DBUtils.checkField(kopio, "Kasvattajan nimi", " ");
		kopio = DBUtils.checkField(kopio, "Kasvattajan postitoimipaikka", " ");
		kopio = DBUtils.checkField(kopio, "Omistajan etunimi", " ");
		kopio = DBUtils.checkField(kopio, "Omistajan sukunimi", " ");
		kopio = DBUtils.checkField(kopio, "Omistajan postinumero", " ");
		kopio = DBUtils.checkField(kopio, "Omistajan postitoimipaikka", " ");
		kopio = DBUtils.checkField(kopio, "Omistajan kotipuhelin", " ");
		kopio = DBUtils.checkField(kopio, "Omistajan k\u00e4nnykk\u00e4", " ");
		kopio = DBUtils.checkField(kopio, "Omistajan osoite", " ");
		kopio = DBUtils.checkField(kopio, "Omistajan s\u00e4hk\u00f6posti", " ");
		kopio = DBUtils.checkField(kopio, "Kotipaikkakunta", " ");
		kopio = DBUtils.checkField(kopio, "VOI 1 lukum\u00e4\u00e4r\u00e4", " ");
		kopio = DBUtils.checkField(kopio, "Kutsumanimi", " ");
		kopio = DBUtils.checkField(kopio, "Muuta", " ");
		kopio = DBUtils.checkField(kopio, "K\u00e4ytett\u00e4viss\u00e4", "0");
		kopio = DBUtils.checkField(kopio, "MVA", "0");
		kopio = DBUtils.checkField(kopio, "JVA", "0");
		kopio = DBUtils.checkField(kopio, "MEJ\u00c4", "0");
		kopio = DBUtils.checkField(kopio, "SPA", "0");
		kopio = DBUtils.checkField(kopio, "LUT", "0");
		kopio = DBUtils.checkField(kopio, "SPME", "0");
		kopio = DBUtils.checkField(kopio, "VERI", "0");
		kopio = DBUtils.checkField(kopio, "PIKA", "0");
		kopio = DBUtils.checkField(kopio, "M\u00c4AJ", "0");
		// Access stores the yes/no fields as "TRUE" / "FALSE": "1" and "TRUE" give TRUE, anything else FALSE
		for (String kentta : new String[] { "Uros", "K\u00e4ytett\u00e4viss\u00e4", "MVA", "JVA", "MEJ\u00c4", "SPA", "LUT", "SPME", "VERI", "PIKA", "M\u00c4AJ" })
			DBUtils.replaseToTrueFalse(kopio, kentta);

		return (kopio);
	}

	/**
	 * This Access implementation always reports the constant 0.
	 */
	@Override
	public int getDBType() {
		return (0);
	}

}
