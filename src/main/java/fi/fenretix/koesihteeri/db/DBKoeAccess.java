/*
 * Reads and writes dog-trial data in an Access file through DBUtils, for whichever trial type init
 * selects: checkDataBase checks the file or rebuilds it from a template, the hae* methods query,
 * the tallenna* and poista* methods write, and the aseta* methods normalise records before they
 * are saved. Records travel as String arrays of "name#value" entries. Queries are built from
 * templates whose x...x placeholders are replaced by the column names of the current type. The
 * query and write methods wrap their database calls in open(false) and close(false) on one shared
 * connection, so a connection already held by an enclosing caller stays open. open refuses to
 * connect until checkDataBase has set dbOK, so init and then checkDataBase must run first.
 */
package fi.fenretix.koesihteeri.db;

import fi.fenretix.koesihteeri.core.Globals;
import fi.fenretix.koesihteeri.file.FileHandler;
import fi.fenretix.koesihteeri.gui.MessageBox;
import fi.fenretix.koesihteeri.util.ByteConversions;

import java.sql.ResultSet;

import org.apache.log4j.Logger;

// Luokka Access-tietokannan k\u00e4sittelyyn

public class DBKoeAccess implements DBKoe {
	protected final Logger logger = Logger.getLogger(DBKoeAccess.class.getName());

	protected Globals global = null;
	
	/**
	 * Path of the database file, set by init; it is used for opening, for the template copy and
	 * for the rename during conversion.
	 */
	protected String dbFile = null;
	/**
	 * Trial type constant from DBKoe, set by init and DB_NONE until then; it picks the template
	 * file, the column names put into queries and the fields normalised before saving.
	 */
	protected int dbType = DB_NONE;
	/**
	 * Connection shared by every method; null whenever nothing is open, and open treats a non-null
	 * value as a connection held by an enclosing caller.
	 */
	protected DBUtils.DBConnection conn = null;
	
	// jos tietokanta avataan funktion sisaella
	protected boolean localOpen = false;
	// tietokannan tarkistuksen jalkeen onko tietokanta ok
	protected boolean dbOK = false;

	public DBKoeAccess() {
		global = Globals.getInstance(true);
	}
	
	/**
	 * Only records the type and path; nothing is opened or checked here, so checkDataBase has to
	 * run before open can succeed.
	 */
	@Override
	public void init(int koeTyyppi, String dbFil) {
		dbFile = dbFil;
		dbType = koeTyyppi;
	}

	/**
	 * Returns true only when this call opened the connection. Callers store that in localOpen so
	 * that close(false) later closes just what they opened. It returns false without connecting
	 * when checkDataBase has not marked the file usable (conn is then dropped), or when a
	 * connection is already open; in that case glob=true also clears localOpen.
	 */
	@Override
	public boolean open(boolean glob) {
		if (!dbOK) {
			conn = null;					
			return false;
		}
		
		if (conn != null) {
			if (glob)
				localOpen = false;
			return false;
		}
		
		conn = DBUtils.openDB(dbFile);
		
		return true;
	}
	
	/**
	 * force=false closes only when localOpen says the current operation opened the connection;
	 * force=true always closes and resets conn and localOpen. Example: a nested call that found
	 * conn already open got false from open, so its close(false) leaves the outer caller's
	 * connection alone.
	 */
	@Override
	public void close(boolean force) {
		if (force == false && localOpen == false) // ei ollut vain meilla auki
			return;
		
		DBUtils.closeDB(conn);
		conn = null;
		localOpen = false;
	}
	
	// Tarkista tietokantaa ja muuta jos tarve
	// Kaikki tiedot luetaan muistiin -> koetuomarit, kokeet, koekoirat -> tallennetaan uuteen pohjaan
	// dbOK tulee olemaan false muuten kuin ok
	//
	@Override
	public void checkDataBase() {
		// Sets dbOK, which open requires, and converts an old-format file. checkDBExistence
		// returns 0 when the file is missing and the template could not be copied, 1 when the
		// missing file was created from the template, and any other value when the file exists, in
		// which case Versio in Asetukset decides. Conversion reads all judges, trials and trial
		// dogs into memory, renames the file with a "vanha-" prefix, copies a fresh template into
		// its place and saves the rows back through the normal save methods.
		logger.info("Tarkistetaan tietokantaa " + dbFile);
		String templateFile = null;
		int dbStatus = 0;
		// Set before the checks so that the open(false) calls below can connect; each failure path
		// resets it to false.
		dbOK = true;
		
		// Other types get no template, and templateFile stays null.
		if (dbType == DB_MEJA)
			templateFile = "meja_data.mdb";
		else if (dbType == DB_SPA)
			templateFile = "spa_data.mdb";
		else if (dbType == DB_PIKA)
			templateFile = "pika_data.mdb";
		else if (dbType == DB_SPME)
			templateFile = "spme_data.mdb";
		else if (dbType == DB_VERI)
			templateFile = "veri_data.mdb";
		else if (dbType == DB_LUT)
			templateFile = "lut_data.mdb";

		dbStatus = DBUtils.checkDBExistence(dbFile, templateFile);
		// With dbOK false every later open refuses, so the whole object stays unusable until
		// checkDataBase runs again.
		if (dbStatus == 0) {
			logger.error("Tietokanta " + dbFile + "ei l\u00f6ytynyt eik\u00e4 uusi pohja " + templateFile + " onnistuttu kopioimaan");
			dbOK = false;
			return;
		} else if (dbStatus == 1) {
			logger.info("Tietokanta " + dbFile + "ei l\u00f6ytynyt, luotiin uusi tietokanta pohjasta " + templateFile);
			dbOK = true;
			return;
		} 
		
		logger.info("Tietokanta " + dbFile + " l\u00f6ytyi");
		
		// Tarkista versio tiedot
		localOpen = open(false);
		
		// Each branch below sets upgrade to true, and only a readable Versio of 3 or more clears
		// it. Example: Versio "2" leads to conversion and "3" keeps the file. A missing row or a
		// non-numeric value throws inside the try, and the empty catch leaves upgrade true.
		boolean upgrade = false;
		// This first query only tests whether Asetukset exists; a null result is taken as a
		// missing table and forces conversion.
		String sql = "SELECT * FROM Asetukset";
		ResultSet rs = DBUtils.getQuery(conn, sql, false);
		if (rs == null)
			upgrade = true;
		else {
			upgrade = true;
			
			sql = "SELECT [Versio] FROM [Asetukset]";
			rs = DBUtils.getQuery(conn, sql, false);
			if (rs != null) {
				try {
				rs.next();
				String num = rs.getString(1);
				if (num != null) {
					int val = Integer.parseInt(num);
					if (val >= 3)
						upgrade = false;
				} 
				} catch (Exception e){}
			}
		}
		
		if (!upgrade) {
			logger.info("Tietokanta " + dbFile + "tarkistetty ja kunnossa");
			// Closes the connection opened for the version check, because open set localOpen to
			// true there.
			close(false);
			dbOK = true;
			return;
		}
		
		// Tietokanta pit\u00e4\u00e4 siirt\u00e4\u00e4 uuteen muotoon
		MessageBox status = new MessageBox("Tietokanta " + dbFile + " muunnettava", false, false, false, false, -1,
					null, 500, 300, false, false);
		// Progress goes both to the status window and to the log throughout the conversion.
		String tmp = "Tietokanta " + dbFile + " pit\u00e4\u00e4 muuntaa ohjelmalle sopivaksi";
		status.appendText("\n" + tmp);
		logger.info(tmp);
		logger.info("Luetaan kaikki koetiedot");
		
		// Luetaan kaikki koetiedot muistiin ja aloitetaan uudesta pohjasta
		
		// Luetaan tuomarit
		String[][] koetuomarit = null;
		status.appendText("\n" + "Luetaan tuomarit");
		sql = "SELECT * FROM [Kokeen tuomarit]";
		// Each table is read whole with SELECT *; every row becomes a String array whose columns
		// are later looked up by name with getField.
		koetuomarit = DBUtils.getAllItems(conn, sql);
		
		// Luetaan kokeet
		String[][] kokeet = null;
		status.appendText("\n" + "Luetaan kokeet");
		sql = "SELECT * FROM [Koe]";
		kokeet = DBUtils.getAllItems(conn, sql);
		
		// Luetaan koekoirat
		String[][] koekoirat= null;
		status.appendText("\n" + "Luetaan kokeen koirat");
		sql = "SELECT * FROM [Kokeen koirat]";
		koekoirat = DBUtils.getAllItems(conn, sql);
		
		
		// Suljetaan tietokanta
		close(false);
		
		FileHandler fHandler = FileHandler.getInstance();
		
		// Nimet\u00e4\u00e4n vanha tietokanta uudelleen
		String tmpName = "";
		
		// The old file keeps its folder and gets the prefix "vanha-"; for example, path "dir/" and
		// name "koe.mdb" give "dir/vanha-koe.mdb".
		String path = FileHandler.getPath(dbFile);
		String fileName = FileHandler.getFileNoPath(dbFile);
		tmpName = path + "vanha-" + fileName;
		
		String tmp1 = "Nimet\u00e4\u00e4n tietokanta " + dbFile + " nimeksi " + tmpName;
		status.appendText("\n" + tmp1);
		logger.info(tmp1);
		
		
		// The rename runs after close(false) above has released the file; if it fails, dbOK is
		// false and the conversion stops.
		if (!fHandler.renameTo(dbFile, tmpName, true)) {
			dbOK = false;
			String tmp2 = "Uudelleennime\u00e4minen ep\u00e4onnistui";
			status.appendText("\n" + tmp2);
			logger.error(tmp2);
			return;
		}
		
		String tmp2 = "Kopioidaan uusi pohja tietokannaksi";
		status.appendText("\n" + tmp2);
		logger.info(tmp2);

		// checkDBExistence is reused to copy the template. Only the result 1 (file missing,
		// template copied) lets the conversion go on; any other result stops it with dbOK false.
		dbStatus = DBUtils.checkDBExistence(dbFile, templateFile);
		if (dbStatus != 1) {
			dbOK = false;
			String tmp3 = "Uuden pohjan kopiointi ep\u00e4onnistui";
			status.appendText("\n" + tmp3);
			logger.error(tmp3);
			return;
		}
		status.appendText(". Kopioitu");
		 
		String tmp3 = "Korjataan tietosis\u00e4lt\u00f6";
		status.appendText("\n" + tmp3);
		logger.info(tmp3);
		// Korjaukset booleaneihin
		if (kokeet != null && kokeet.length != 0) {
			int len = kokeet.length;
			for (int i = 0; i < len; i++) {
				DBUtils.replaseToTrueFalse(kokeet[i], "Rajoitus");
				DBUtils.replaseToTrueFalse(kokeet[i], "Yleinen");
				DBUtils.replaseToTrueFalse(kokeet[i], "J\u00e4sentenv\u00e4linen");
				DBUtils.replaseToTrueFalse(kokeet[i], "Kansainv\u00e4linen");
				DBUtils.replaseToTrueFalse(kokeet[i], "SM");
				DBUtils.replaseToTrueFalse(kokeet[i], "Paljas maa");
				DBUtils.replaseToTrueFalse(kokeet[i], "Lumikeli");
				if (dbType == DB_MEJA) {
					DBUtils.replaseToTrueFalse(kokeet[i], "AVO-koe");
					DBUtils.replaseToTrueFalse(kokeet[i], "VOI-koe");
				} else if (dbType == DB_SPME) {
					DBUtils.replaseToTrueFalse(kokeet[i], "AVO-koe");
					DBUtils.replaseToTrueFalse(kokeet[i], "VOI-koe");
				} 
			} // for
		} // if kokeet != null

		
		// Dog rows get the flag columns of their own type; DB_LUT has none here.
		if (koekoirat != null && koekoirat.length != 0) {
			int len = koekoirat.length;
			for (int i = 0; i < len; i++) {
				if (dbType == DB_MEJA) {
					DBUtils.replaseToTrueFalse(koekoirat[i], "Luokka");
					DBUtils.replaseToTrueFalse(koekoirat[i], "Laukaus");
				} else if (dbType == DB_SPA) {
					DBUtils.replaseToTrueFalse(koekoirat[i], "SosKaytosHyv");
					DBUtils.replaseToTrueFalse(koekoirat[i], "JaljestysHyv");
					DBUtils.replaseToTrueFalse(koekoirat[i], "TottelevaisuusHyv");
					DBUtils.replaseToTrueFalse(koekoirat[i], "HakuLaukausHyv");
					DBUtils.replaseToTrueFalse(koekoirat[i], "VesityoHyv");
					DBUtils.replaseToTrueFalse(koekoirat[i], "KokonaisHyv");
					DBUtils.replaseToTrueFalse(koekoirat[i], "Rokotukset");
				} else if (dbType == DB_PIKA) {
					DBUtils.replaseToTrueFalse(koekoirat[i], "Etsint\u00e4Hyv");
					DBUtils.replaseToTrueFalse(koekoirat[i], "LaukausHyv");
					DBUtils.replaseToTrueFalse(koekoirat[i], "KoloHyv");
					DBUtils.replaseToTrueFalse(koekoirat[i], "RiistaSorkka");
					DBUtils.replaseToTrueFalse(koekoirat[i], "TMTarkastus");
				} else if (dbType == DB_SPME) {
					DBUtils.replaseToTrueFalse(koekoirat[i], "A puutteellinen");
					DBUtils.replaseToTrueFalse(koekoirat[i], "A 0-haku");
					DBUtils.replaseToTrueFalse(koekoirat[i], "A etupainotteinen");
					DBUtils.replaseToTrueFalse(koekoirat[i], "A rodulle erinomainen");
					DBUtils.replaseToTrueFalse(koekoirat[i], "A vauhdikas");
					DBUtils.replaseToTrueFalse(koekoirat[i], "A sopivasti etenev\u00e4");
					DBUtils.replaseToTrueFalse(koekoirat[i], "A haluton");
					DBUtils.replaseToTrueFalse(koekoirat[i], "A tasapainoinen");
					DBUtils.replaseToTrueFalse(koekoirat[i], "A maastonkattava");
					DBUtils.replaseToTrueFalse(koekoirat[i], "A vapaa risteily");
					DBUtils.replaseToTrueFalse(koekoirat[i], "A itsen\u00e4inen");
					DBUtils.replaseToTrueFalse(koekoirat[i], "A liian laaja");
					DBUtils.replaseToTrueFalse(koekoirat[i], "A liian suppea");
					DBUtils.replaseToTrueFalse(koekoirat[i], "A pistohakuisuutta");
					DBUtils.replaseToTrueFalse(koekoirat[i], "A vaatii ohjausta");
					DBUtils.replaseToTrueFalse(koekoirat[i], "B laatu");						
				} else if (dbType == DB_VERI) {
					DBUtils.replaseToTrueFalse(koekoirat[i], "J\u00e4lj kytketty");
					DBUtils.replaseToTrueFalse(koekoirat[i], "J\u00e4lj vapaana");
					DBUtils.replaseToTrueFalse(koekoirat[i], "J\u00e4lj maavainu");
					DBUtils.replaseToTrueFalse(koekoirat[i], "J\u00e4lj ilmavainu");
				} else if (dbType == DB_LUT) {
					
				}
			} // for
		} // if koekoirat != null
		
		// open(true) opens the new file and sets localOpen. Each save method below calls
		// open(false), finds conn open and sets localOpen to false, so its close(false) keeps the
		// connection open for the whole copy until close(true) at the end.
		localOpen = open(true);
		
		// Tallennetaan tuomarit, koirat ja kokeet uuteen tietokantaan
		// Kokeiden numerot s\u00e4ilyv\u00e4t samoina
		
		if (koetuomarit != null && koetuomarit.length > 0) {
			// cnt counts the progress dots on the current line; after the 121st dot a newline
			// starts a new line and cnt resets.
			int cnt = 0;
			int i = 0;
			
			String tmp4 = "Tallennetaan kokeitten tuomarit uuteen tietokantaan, kest\u00e4\u00e4 hieman";
			status.appendText("\n" + tmp4 + "\n");
			logger.info(tmp4);
			
			// Judges are copied first, then dogs, then trials. A row is saved only when its trial
			// column parses to a non-zero number, so rows with a missing or non-numeric trial
			// number are dropped, though each still prints a dot.
			for (i = 0; i < koetuomarit.length; i++) {
				// Koe ja tuomarin numero
				int koeNumero = 0;
				String koeNumeroStr = DBUtils.getField(koetuomarit[i], "Koe");
				if (koeNumeroStr != null) {
					try {
						koeNumero = Integer.parseInt(koeNumeroStr);
					} catch (Exception e) {
						koeNumero = 0;
					}
				}
				
				if (koeNumero != 0) {
					String tuomNumero = DBUtils.getField(koetuomarit[i], "Tuomarin numero");
					// tallennaKoeTuomari does not write a judge already stored for that trial, so
					// duplicate rows in the old table collapse to one.
					tallennaKoeTuomari(koeNumero, tuomNumero);
				}
				
				cnt++;
				status.appendText(".");
				if (cnt > 120) {
					status.appendText("\n");
					cnt = 0;
				}
			}
			
			koetuomarit = null;
		} else {
			String tmp4 = "Ei tuomareita m\u00e4\u00e4ritelty kokeisiin"; 
			status.appendText("\n" + tmp4);
			logger.info(tmp4);
		}
		
		if (koekoirat != null && koekoirat.length > 0) {
			int cnt = 0;
			int i = 0;
			
			String tmp4 = "Tallennetaan kokeitten koirat uuteen tietokantaan, kest\u00e4\u00e4 hieman";
			status.appendText("\n" + tmp4 + "\n");
			logger.info(tmp4);
			
			for (i = 0; i < koekoirat.length; i++) {
				// The row is normalised here and again inside tallennaKoekoira; the Koe number is
				// read from the normalised copy.
				koekoirat[i] = asetaKoekoiraTallennuskelpoiseksi(koekoirat[i]);
				// Koe ja koiran numero
				int koeNumero = 0;
				String koeNumeroStr = DBUtils.getField(koekoirat[i], "Koe");
				if (koeNumeroStr != null) {
					try {
						koeNumero = Integer.parseInt(koeNumeroStr);
					} catch (Exception e) {
						koeNumero = 0;
					}
				}
				
				if (koeNumero != 0) {
					tallennaKoekoira(koeNumero, koekoirat[i]);
				}
				
				cnt++;
				status.appendText(".");
				if (cnt > 120) {
					status.appendText("\n");
					cnt = 0;
				}
				// Each saved row is cleared from the array, so the old data held in memory shrinks
				// as the copy proceeds.
				koekoirat[i] = null;
			}
			
			koekoirat = null;
		} else {
			String tmp4 = "Ei koiria m\u00e4\u00e4ritelty kokeisiin"; 
			status.appendText("\n" + tmp4);
			logger.info(tmp4);
		}
		
		
		if (kokeet != null && kokeet.length > 0) {
			int cnt = 0;
			int i = 0;
			
			String tmp4 = "Tallennetaan kokeet uuteen tietokantaan, kest\u00e4\u00e4 hieman";
			status.appendText("\n" + tmp4 + "\n");
			logger.info(tmp4);
			
			for (i = 0; i < kokeet.length; i++) {
				// Trials keep their numbers because tallennaKoe inserts the row's own Koenumero
				// entry; koeNumero here only chooses between update and insert.
				kokeet[i] = asetaKoeTallennuskelpoiseksi(kokeet[i]);
				
				int koeNumero = 0;
				String koeNumeroStr = DBUtils.getField(kokeet[i], "Koenumero");
				if (koeNumeroStr != null) {
					try {
						koeNumero = Integer.parseInt(koeNumeroStr);
					} catch (Exception e) {
						koeNumero = 0;
					}
				}
				
				if (koeNumero != 0)
					tallennaKoe(koeNumero, kokeet[i]);

				cnt++;
				status.appendText(".");
				if (cnt > 120) {
					status.appendText("\n");
					cnt = 0;
				}
				kokeet[i] = null;
			}
			kokeet = null;
		} else {
			String tmp4 = "Ei m\u00e4\u00e4riteltyj\u00e4 kokeita"; 
			status.appendText("\n" + tmp4);
			logger.info(tmp4);
		}
		
		// A forced close is needed because the nested save calls set localOpen to false, and
		// close(false) would leave the connection open.
		close(true);
		
		status.appendText(".");
		logger.info("Tietokannan uudelleenluonti valmis");
		status.exit();
	}
	
	
	// Hakee kokeet, joissa henkil\u00f6 on mukana:
	// 1 tuomari, 2 sihteeri, 3 ylitoimitsija, muuten koira
	@Override
	public String[][] haeHenkiloKokeista(String avain, int henkiloTyyppi) {
		// Returns date and place rows of the trials linked to the person key avain. Type 1 matches
		// the chief judge, the reserve judge or any Kokeen tuomarit row, type 2 the Sihteri
		// column, type 3 Ylitoimitsija, and any other value a dog in Kokeen koirat. Placeholders
		// are replaced by the real column names; avain goes in last, through sqlString and replace
		// rather than replaceAll, because replaceAll would read $ and \ in the value as group
		// references.
		String sql = "";
		if (henkiloTyyppi == 1) {
			// DISTINCTROW lists each matching Koe record once even when several joined judge rows
			// match. Because of the inner join, only trials with at least one Kokeen tuomarit row
			// can appear.
			sql = "SELECT DISTINCTROW [xKoex].[xKoepaivax], [xKoex].[xPaikkax] FROM [xKoex] INNER JOIN [xKokeen_tuomaritx] ON [xKoex].[xKoenumerox] = [xKokeen_tuomaritx].[xKoenumx] WHERE ((([xKoex].[xKokeen_ylituomarix])='xhlox')) OR ((([xKoex].[xVaratuomarix])='xhlox')) OR ((([xKokeen_tuomaritx].[xTuomarin_numerox])='xhlox')) ORDER BY [xKoex].[xKoepaivax]";
			sql = sql.replaceAll("xKokeen_ylituomarix", "Kokeen ylituomari");
			sql = sql.replaceAll("xVaratuomarix", "Varatuomari");
			sql = sql.replaceAll("xKokeen_tuomaritx", "Kokeen tuomarit");
			sql = sql.replaceAll("xTuomarin_numerox", "Tuomarin numero");
		} else if ((henkiloTyyppi == 2) || (henkiloTyyppi == 3)) {
			sql = "SELECT [xKoex].[xKoepaivax], [xKoex].[xPaikkax] FROM [xKoex] WHERE ((([xKoex].[xHenkTyyppix])='xhlox')) ORDER BY [xKoex].[xKoepaivax]";
			if (henkiloTyyppi == 2)
				sql = sql.replaceAll("xHenkTyyppix", "Sihteri");
			else
				sql = sql.replaceAll("xHenkTyyppix", "Ylitoimitsija");
		} else {
			sql = "SELECT [xKoex].[xKoepaivax], [xKoex].[xPaikkax] FROM [xKoex] INNER JOIN [xKokeen_koiratx] ON [xKoex].[xKoenumerox] = [xKokeen_koiratx].[xKKoe] WHERE ((([xKokeen_koiratx].[xKoiran_numerox])='xhlox')) ORDER BY [xKoex].[xKoepaivax]";
			sql = sql.replaceAll("xKokeen_koiratx", "Kokeen koirat");
			sql = sql.replaceAll("xKKoe", "Koe");
			sql = sql.replaceAll("xKoiran_numerox", "Koiran numero");
		} 
		
		sql = sql.replaceAll("xKoepaivax", "Koep\u00e4iv\u00e4");
		sql = sql.replaceAll("xKoenumerox", "Koenumero");
		sql = sql.replaceAll("xKoenumx", "Koe");
		sql = sql.replaceAll("xKoex", "Koe");
		sql = sql.replaceAll("xPaikkax", "Paikka");
		// Example: avain O'Neil turns 'xhlox' into 'O''Neil'.
		sql = sql.replace("xhlox", sqlString("" + avain));
		
		localOpen = open(false);
		String[][] res = DBUtils.getAllItems(conn, sql);
		close(false);
		
		// Korjataan p\u00e4iv\u00e4yst\u00e4 yhdenmukaiseksi
		if (res != null) {
			for (int i = 0; i < res.length; i++) {
				// Koepäivä is converted to display form; the save path calls korjaaPvm with true
				// as the last argument for the opposite direction.
				res[i] = DBUtils.korjaaPvm(res[i], "Koep\u00e4iv\u00e4", true, false);
			}
		}
		return res;
	}
	
	
	
	@Override
	public String[][] haeKaikki() {
		logger.info("Hae kaikki kokeet");
		
		// Returns whole Koe rows ordered by date and then place, with Koepäivä and Ilmoitus
		// converted to display form below.
		String sql = "SELECT * FROM [Koe] ORDER BY [Koep\u00e4iv\u00e4], [Paikka]";
		
		localOpen = open(false);
		String[][] res = DBUtils.getAllItems(conn, sql);
		close(false);

		// Korjataan p\u00e4iv\u00e4yst\u00e4 yhdenmukaiseksi
		if (res != null) {
			for (int i = 0; i < res.length; i++) {
				res[i] = DBUtils.korjaaPvm(res[i], "Koep\u00e4iv\u00e4", true, false);
				res[i] = DBUtils.korjaaPvm(res[i], "Ilmoitus", true, false);
			}
		}
		
		return res;
	}

	// Palauta koirien numerot valitulta tuomarilta ja luokalta
	@Override
	public int[] tuomarinLuokanKoirat(int koenumero, String tuomariAvain, int luokka) {
		// The query has three parts: the judge-and-trial filter, a class filter that every type
		// except SPA, PIKA and VERI gets, and ORDER BY on the per-type run-number column. Example
		// for MEJA, judge "7", trial 5, class 1: SELECT [Jälkinumero] FROM [Kokeen koirat] WHERE
		// ((([Tuomarin numero])='7') AND (([Koe])=5) AND (([Luokka])=1)) ORDER BY Jälkinumero.
		String sql1 = "SELECT [xSuorNumx] FROM [xKokeen_koiratx] WHERE ((([xKoiratuomarix])='xtuomriNumerox') AND (([xKoex])=xkoenumerox)";
		String sql2 = "";
		String sql3 = ") ORDER BY xSuorNumx";
		if (dbType == DB_SPA || dbType == DB_PIKA || dbType == DB_VERI) {
			// Spa, pika ja veri: ei luokkarajausta
			sql2 = "";
		} else {
			sql2 = " AND (([xLuokkax])=xluokkax)";
		}
		// For SPA, PIKA and VERI sql2 is empty, so the luokka argument has no effect for them.
		sql1 = sql1 + sql2 + sql3;
		
		if (dbType == DB_MEJA) {
			sql1 = sql1.replaceAll("xSuorNumx", "J\u00e4lkinumero");
			sql1 = sql1.replaceAll("xLuokkax", "Luokka");
			sql1 = sql1.replaceAll("xluokkax", "" + luokka);
		} else if (dbType == DB_SPA) {
			sql1 = sql1.replaceAll("xSuorNumx", "Suoritusnumero");
		} else if (dbType == DB_PIKA) {
			sql1 = sql1.replaceAll("xSuorNumx", "Suoritusnumero");
		} else if (dbType == DB_VERI) {
			sql1 = sql1.replaceAll("xSuorNumx", "Numero");
		} else if (dbType == DB_SPME) {
			sql1 = sql1.replaceAll("xSuorNumx", "Er\u00e4");
			sql1 = sql1.replaceAll("xLuokkax", "Luokka");
			sql1 = sql1.replaceAll("xluokkax", "" + luokka);
		}
		sql1 = sql1.replaceAll("xKokeen_koiratx", "Kokeen koirat");
		sql1 = sql1.replaceAll("xKoiratuomarix", "Tuomarin numero");
		// The judge key goes in through replace, so $ or \ in it stays literal.
		sql1 = sql1.replace("xtuomriNumerox", sqlString("" + tuomariAvain));
		sql1 = sql1.replaceAll("xKoex", "Koe");
		sql1 = sql1.replaceAll("xkoenumerox", "" + koenumero);


		localOpen = open(false);
		String[] list = DBUtils.getOneColumn(conn, sql1);
		close(false);
		
		// An empty or failed result gives null rather than an empty array; values that do not
		// parse become 0.
		if (list == null || list.length == 0)
			return null;
		
		int len = list.length;
		int[] values = new int[len];
		for (int i = 0; i < len; i++) {
			try {
				values[i] = Integer.parseInt(list[i]);
			} catch (Exception e) {
				values[i] = 0;
			}
		}
		return values;
	}
	
	
	@Override
	public String[] haeKaikkiLuettelo() {
		String sql = "SELECT [Koenumero], [Koep\u00e4iv\u00e4], [Paikka] FROM [Koe] ORDER BY [Koep\u00e4iv\u00e4], [Paikka]";
		// The loop below relies on the date being the first piece before "<##>".
		int[] fieldNums = { 2, 3, 1 };
		String[] delims = { "<##>", " ; " };
		
		localOpen = open(false);
		String[] list = DBUtils.haeLuettelo(conn, sql, fieldNums, delims);
		close(false);
		
		// P\u00e4iv\u00e4m\u00e4\u00e4r\u00e4 muutetaan n\u00e4ytett\u00e4v\u00e4\u00e4n muotoon
		if (list != null) {
			for (int i = 0; i < list.length; i++) {
				if (list[i] == null)
					continue;
				
				// Each entry is split at "<##>", the first piece goes through convertDate and the
				// rest is rejoined after a space; for example, "A<##>B ; C" becomes
				// convertDate("A") + " B ; C". Null entries stay as they are, and any pieces after
				// a second "<##>" would be dropped.
				String[] parts = list[i].split("<##>");
				if (parts == null)
					continue;
				
				int len = parts.length;
				// Ekassa on aina paiv\u00e4m\u00e4\u00e4r\u00e4
				if (len > 0) {
					parts[0] = DBUtils.convertDate(parts[0]);
					if (len > 1)
						list[i] = parts[0] + " " + parts[1];
					else
						list[i] = parts[0];
				}
			}
		}
		
		return list;
	}


	// Palauta kaikki koenumerot
	@Override
	public String[] haeKaikkiNumerot() {
		// Uses the same ORDER BY as haeKaikkiLuettelo.
		String sql = "SELECT [Koenumero] FROM [Koe] ORDER BY [Koep\u00e4iv\u00e4], [Paikka]";
		int[] fieldNums = { 1 };
		String[] delims = { "<>" };
		
		localOpen = open(false);
		String[] list = DBUtils.haeLuettelo(conn, sql, fieldNums, delims);
		close(false);
		
		return list;
	}
	
	
	// Haetaan kokeen koirat koep\u00f6yt\u00e4kirjaa varten
	@Override
	public String[] haeKokeenKoiratKoePoytakirjaan(int testNumber) {
		// Columns and sort order depend on the type. MEJA and SPME give class, prize, points, dog
		// and judge, sorted by class and then points. SPA and PIKA give KokonaisHyv, dog and
		// judge, with SPA sorting KokonaisHyv descending. VERI gives prize, points and dog, and
		// its DESC applies only to the points column. For any other type sql stays empty and
		// fieldNums and delims stay null.
		String sql = "";
		int[] fieldNums = null;
		String[] delims = null;

		if (dbType == DB_MEJA || dbType == DB_SPME) { // Meja, Spme
			sql = "SELECT [xLuokkax], [xPalkintox], [xPisteetx], [xKoirNumx], [xKoirTuomx] FROM [xKoekoiratx] WHERE (([xKoex]=xtestNumberx)) ORDER BY [xLuokkax], [xPisteetx]";
			int[] fieldNums1 = { 1, 2, 3, 4, 5 };
			String[] delims1 = { "<>", "<>", "<>", "<>" };
			fieldNums = fieldNums1;
			delims = delims1;
			sql = sql.replaceAll("xLuokkax", "Luokka");
			sql = sql.replaceAll("xPisteetx", "Yhteens\u00e4");
			sql = sql.replaceAll("xPalkintox", "Palkinto");
		} else if ((dbType == DB_SPA) || (dbType == DB_PIKA)) { // Spa, pika
			sql = "SELECT [xPalkintox], [xKoirNumx], [xKoirTuomx] FROM [xKoekoiratx] WHERE (([xKoex]=xtestNumberx)) ORDER BY [xPalkintox]";
			if (dbType == DB_SPA) { // Spa
				sql = sql + " DESC";
				sql = sql.replaceAll("xPalkintox", "KokonaisHyv");
			}
			if (dbType == DB_PIKA) { // Pika
				sql = sql.replaceAll("xPalkintox", "KokonaisHyv");
			}
			int[] fieldNums1 = { 1, 2, 3 };
			String[] delims1 = { "<>", "<>" };
			fieldNums = fieldNums1;
			delims = delims1;
		} else if (dbType == DB_VERI) { // Veri
			sql = "SELECT [xPalkintox], [xPisteetx], [xKoirNumx] FROM [xKoekoiratx] WHERE (([xKoex]=xtestNumberx)) ORDER BY [xPalkintox], [xPisteetx]";
			sql = sql + " DESC";
			sql = sql.replaceAll("xPalkintox", "Palkinto");
			sql = sql.replaceAll("xPisteetx", "Yhteens\u00e4");
			int[] fieldNums1 = { 1, 2, 3 };
			String[] delims1 = { "<>", "<>" };
			fieldNums = fieldNums1;
			delims = delims1;
		} 
		
		sql = sql.replaceAll("xKoirNumx", "Koiran numero");
		sql = sql.replaceAll("xKoirTuomx", "Tuomarin numero");
		sql = sql.replaceAll("xKoekoiratx", "Kokeen koirat");
		sql = sql.replaceAll("xKoex", "Koe");
		sql = sql.replaceAll("xtestNumberx", "" + testNumber);
		
		localOpen = open(false);
		String[] list = DBUtils.haeLuettelo(conn, sql, fieldNums, delims);
		close(false);
		
		return list;
	}	
		
	// Hakee kokeen koirat luokittain
	// vainNumero: palautetaan vain koiran numero
	// sorted: rajataan/j\u00e4rjestet\u00e4\u00e4n tietokannassa
	@Override
	public String[] haeKokeenKoiratLuokka(int testNumber, boolean avo_Koirat, boolean vainNumero, boolean sorted) {
		// vainNumero limits the result to the dog number; otherwise the run number, points (not
		// for SPA or PIKA) and prize columns follow. MEJA and SPME always filter on Luokka and
		// sort by Yhteensä when sorted is set. SPA and PIKA filter only when sorted, and both
		// filter on KokonaisHyv: SPA equal to 1 or 0, PIKA equal to 2 for AVO and below 2
		// otherwise. VERI is never filtered by class.
		int luokka = avo_Koirat ? 1 : 0; // AVO-luokka = 1

		String sql = "SELECT [xKoirNumx]";
		int[] fieldNums1 = { 1 };
		String[] delims1 = { "" };
		if (!vainNumero) {
			if (dbType == DB_MEJA || dbType == DB_SPME || dbType == DB_VERI) { 
				sql = sql + ", [xJ\u00e4kinumx], [xPisteetx], [xPlakintox]";
				int[] fieldNums2 = { 1, 2, 3, 4 };
				String[] delims2 = { "<>", "<>", "<>" };
				fieldNums1 = fieldNums2;
				delims1 = delims2;
			} else if ((dbType == DB_SPA) || (dbType == DB_PIKA)) {
				sql = sql + ", [xJ\u00e4kinumx], [xPlakintox]";
				int[] fieldNums2 = { 1, 2, 3 };
				String[] delims2 = { "<>", "<>" };
				fieldNums1 = fieldNums2;
				delims1 = delims2;
			}
		}
			
		sql = sql + " FROM [xKoiraTaulx] WHERE ((([xKoex])=xtestNumberx)";
		if (dbType == DB_MEJA || dbType == DB_SPME) { // Meja, Spme
			sql = sql + " AND (([xLuokkax])=xluokkax))";
			
			if (sorted)
				sql = sql + " ORDER BY [xPisteetx]";
		} else if (dbType == DB_SPA || dbType == DB_PIKA) { // Spa tai pika
			if (sorted) {
				if (dbType == DB_SPA) { // Spa
					sql = sql + " AND (([xLuokkax])=xluokkax))";
				} else { // Pika
					if (avo_Koirat)
						sql = sql + " AND (([xLuokkax])=2))";
					else
						sql = sql + " AND (([xLuokkax])<2))";
				}
			} else {
				sql = sql + ")";
			}
		} else if (dbType == DB_VERI) { // Veri
			sql = sql + ")";
		} 
		
		// Example for MEJA, trial 5, AVO, sorted, full columns: SELECT [Koiran numero],
		// [Jälkinumero], [Yhteensä], [Palkinto] FROM [Kokeen koirat] WHERE ((([Koe])=5) AND
		// (([Luokka])=1)) ORDER BY [Yhteensä].
		sql = sql.replaceAll("xKoirNumx", "Koiran numero");
		sql = sql.replaceAll("xKoiraTaulx", "Kokeen koirat");
		sql = sql.replaceAll("xKoex", "Koe");
		sql = sql.replaceAll("xtestNumberx", "" + testNumber);

		if (dbType == DB_MEJA) {
			sql = sql.replaceAll("xPisteetx", "Yhteens\u00e4");
			sql = sql.replaceAll("xJ\u00e4kinumx", "J\u00e4lkinumero");
			sql = sql.replaceAll("xPlakintox", "Palkinto");
			sql = sql.replaceAll("xLuokkax", "Luokka");
		} else if (dbType == DB_SPA || dbType == DB_PIKA) {
			sql = sql.replaceAll("xJ\u00e4kinumx", "Suoritusnumero");
			sql = sql.replaceAll("xPlakintox", "KokonaisHyv");
			sql = sql.replaceAll("xLuokkax", "KokonaisHyv");
		} else if (dbType == DB_VERI) {
			sql = sql.replaceAll("xJ\u00e4kinumx", "Numero");
			sql = sql.replaceAll("xPlakintox", "Palkinto");
			sql = sql.replaceAll("xPisteetx", "Yhteens\u00e4");
		} else if (dbType == DB_SPME) {
			sql = sql.replaceAll("xPisteetx", "Yhteens\u00e4");
			sql = sql.replaceAll("xJ\u00e4kinumx", "Er\u00e4");
			sql = sql.replaceAll("xPlakintox", "Palkinto");
			sql = sql.replaceAll("xLuokkax", "Luokka");
		}

		// The class number is put in last, after every type branch has placed its column names.
		sql = sql.replaceAll("xluokkax", "" + luokka);
		
		localOpen = open(false);
		String[] list = DBUtils.haeLuettelo(conn, sql, fieldNums1, delims1);
		close(false);
		
		return list;
	}
	
	
	
	// Palauta taulukko kokeen koirien numeroista
	@Override
	public String[] haeKokeenKoirat(int testNumber) {
		// Returns DBUtils' list of dog numbers for the trial as strings, in no set order.
		String sql = "SELECT [Koiran numero] FROM [Kokeen koirat] WHERE (([Koe]=" + testNumber + "))";
		localOpen = open(false);
		String[] list = DBUtils.getOneColumn(conn, sql);
		close(false);
		return list;
	}
	
	
	// Palauta kaikki koenumerot
	@Override
	public int[] haeKoenumerot() {
		
		String sql = "SELECT [Koenumero] FROM [Koe]";
		
		localOpen = open(false);
		String[] list = DBUtils.getOneColumn(conn, sql);
		close(false);
		
		// An empty table and a failed query both give null, never an empty array; numbers that do
		// not parse become 0.
		if (list == null) {
			return null;
		}
		int len = list.length;
		if (len == 0) {
			return null;
		}
		int[] values = new int[len];
		for (int i = 0; i < list.length; i++) {
			try {
				values[i] = Integer.parseInt(list[i]);
			} catch (Exception e) {
				values[i] = 0;
			}
		}
		return values;
	}
	
	// Palauta pienin vapaa koenumero alkaen ykk\u00f6sest\u00e4
	@Override
	public int getNextFreeNumber() {
		// Scans upward from 1; each candidate is searched in the full list of existing numbers,
		// and the first one absent is returned. Example: existing 1, 2 and 4 make the scan find 1
		// and 2 and return 3. With no trials haeKoenumerot gives null and the answer is 1; stored
		// numbers that did not parse became 0 and never block a candidate.
		int[] koenumerot = haeKoenumerot();
		int pienin = 0;
		
		if (koenumerot == null)
			return (1);
		
		pienin = 1; // Ensimmainen vapaa numero, joka alkaa 1
		
		while (true) {
			boolean up = true;
			boolean found = false;

			// Onko pienin mukana taulukossa
			for (int i = 0; i < koenumerot.length; i++) {
				if (koenumerot[i] == pienin) {
					found = true;
					break;
				}	
			}
			
			// Pienin ei l\u00f6ytynyt, palauta se koenumero
			if (!found)
				return (pienin);
			
			// Kasvata pienin arvoa kunnes saadaan vapaa arvo
			if (!up) {
				if (pienin > Integer.MIN_VALUE)
					pienin--;
				else
					return (0); // Ei ole vapaata numeroa
			} else {
				if (pienin < Integer.MAX_VALUE)
					pienin++;
				else {
					pienin = -1;
					up = false;
				}
			}
		}
	}
	
	
	// Palauta koetuomarit, lisaksi lisaa mukaan ylituomari
	@Override
	public String[] haeKokeenTuomarit(int koeNumero, String ylituomari) {
		// The chief judge is added to the judge list unless it is blank or already there. Example:
		// list "12","15" with chief "12" is returned unchanged; with chief "20" it becomes
		// "12","15","20".
		String sql = "SELECT [Tuomarin numero] FROM [Kokeen tuomarit] WHERE (([Koe]=" + koeNumero + "))";
		localOpen = open(false);
		String[] list = DBUtils.getOneColumn(conn, sql);
		close(false);
		
		if (ylituomari != null && ylituomari.trim().length() > 0) {
			if (list != null) {
				for (int i = 0; i < list.length; i++) {
					if (ylituomari.equals(list[i]))
						return list;
				}
			}
			return (ByteConversions.appendToStringArray(list, ylituomari));
		}
		return list;
	}
	
	
	// Palauta kokeen ylituomari
	@Override
	public String haeKokeenYlituomari(int koeNumero) {
		// Returns the first row's value, or null when the query gives no rows or fails.
		String sql = "SELECT [Kokeen ylituomari] FROM [Koe] WHERE (([Koenumero]=" + koeNumero + "))";
		localOpen = open(false);
		String[] list = DBUtils.getOneColumn(conn, sql);
		close(false);

		if (list == null)
			return null;
		
		if (list.length > 0)
			return list[0];
		else
			return null;
	}
	
	
	// Palauttaa yhden kokeen tietueen
	@Override
	public String[] haeYksi(int testNumber) {
		// tallennaKoe reads a null result from here as "trial absent" and then inserts instead of
		// updating.
		String sql = "SELECT * FROM [Koe] WHERE ((([Koenumero])=" + testNumber + "))";
		
		localOpen = open(false);
		String[] list = DBUtils.getItem(conn, sql);
		close(false);
		
		// Korjataan p\u00e4iv\u00e4ykset n\u00e4ytett\u00e4v\u00e4\u00e4n muotoon
		list = DBUtils.korjaaPvm(list, "Koep\u00e4iv\u00e4", true, false);
		list = DBUtils.korjaaPvm(list, "Ilmoitus", true, false);
		return list;
	}
	
	// Palauttaa annetun p\u00e4iv\u00e4n kokeet: koenumero / paikka
	// Tyhj\u00e4 p\u00e4iv\u00e4m\u00e4\u00e4r\u00e4 hakee kokeet ilman p\u00e4iv\u00e4\u00e4
	@Override
	public String[][] haePaivamaaraanKokeet(String paivamaara) {
		// The display date is turned back into database form and wrapped in #...#, the Access date
		// literal. A null or empty date matches trials whose Koepäivä Is Null; for example, a date
		// converting to D gives WHERE ((([Koepäivä])=#D#)).
		paivamaara = DBUtils.reConvertDate(paivamaara);
		
		String sql = "SELECT [Koenumero], [Paikka] FROM [Koe] WHERE ((([Koep\u00e4iv\u00e4])";
		if (paivamaara != null && paivamaara.length() > 0)
			sql = sql + "=#" + paivamaara + "#))";
		else
			sql = sql + " Is Null))";
		
		localOpen = open(false);
		String[][] res = DBUtils.getAllItems(conn, sql);
		close(false);
		
		return res;
	}
	

	// Palauttaa yhden kokeen koiran
	@Override
	public String[] haeKokeenKoira(int koeNumero, String koiranAvain) {
		// Looks a dog up by trial number and dog key; tallennaKoekoira uses a null result to
		// choose insert over update. For MEJA and VERI the date and clock-time columns are
		// converted for display, with true as the third argument for dates and false for times.
		String sql = "SELECT * FROM [Kokeen koirat] WHERE ((([Koe])=" + koeNumero + ") AND (([" + "Koiran numero" + "])='" + sqlString(koiranAvain) + "'))";
		
		localOpen = open(false);
		String[] list = DBUtils.getItem(conn, sql);
		close(false);
		
		// Korjataan p\u00e4iv\u00e4ykset ja kellonajat n\u00e4ytett\u00e4v\u00e4\u00e4n muotoon
		if (dbType == DB_MEJA) { // Meja
			list = DBUtils.korjaaPvm(list, "J\u00e4lki tehty pvm", true, false);
			list = DBUtils.korjaaPvm(list, "J\u00e4ljestys alkoi pvm", true, false);
			list = DBUtils.korjaaPvm(list, "J\u00e4lki tehty klo", false, false);
			list = DBUtils.korjaaPvm(list, "J\u00e4ljestys alkoi klo", false, false);
		} else if (dbType == DB_VERI) { // Veri
			list = DBUtils.korjaaPvm(list, "Haku alkoi", false, false);
			list = DBUtils.korjaaPvm(list, "Haku p\u00e4\u00e4ttyi", false, false);
			list = DBUtils.korjaaPvm(list, "Nouto alkoi", false, false);
			list = DBUtils.korjaaPvm(list, "Nouto p\u00e4\u00e4ttyi", false, false);
			list = DBUtils.korjaaPvm(list, "J\u00e4lj alkoi", false, false);
			list = DBUtils.korjaaPvm(list, "J\u00e4lj p\u00e4\u00e4ttyi", false, false);
		}
		return list;
	}
	
	
	// Palauttaa yhden koetuomarin kokeesta
	@Override
	public String[] haeKokeenTuomari(int koeNumero, String tuomarinAvain) {
		// tallennaKoeTuomari uses this as its existence check.
		String sql = "SELECT * FROM [Kokeen tuomarit] WHERE ((([Koe])=" + koeNumero + ") AND (([" + "Tuomarin numero" + "])='" + sqlString(tuomarinAvain) + "'))";
		
		localOpen = open(false);
		String[] list = DBUtils.getItem(conn, sql);
		close(false);

		return list;
	}
	
	
	// Tallentaa kokeen koiran, p\u00e4ivitt\u00e4\u00e4 jos koira on jo kokeessa
	// 0 tallennus onnistui, 1 ei tietoja, 2 avain virheellinen, 3 tallennus ep\u00e4onnistui
	@Override
	public int tallennaKoekoira(int koeNumero, String[] koekoira) {
		// Normalises the record, then requires a non-empty Koiran numero. An existing row with the
		// same trial and dog key means UPDATE; otherwise INSERT. The trial used for that lookup
		// and for the UPDATE filter is the koeNumero argument, while the stored columns come from
		// the record's own entries. Every value is written as a quoted string through sqlString,
		// numeric columns included.
		if (koekoira == null) {
			logger.info("Ei tallennettavia koiratietoja (null)");
			return 1;
		}
		
		String[] kopio = asetaKoekoiraTallennuskelpoiseksi(koekoira);
		
		boolean update = true;
		String avain = DBUtils.getField(kopio, "Koiran numero");
		boolean success = true;
		if (avain == null)
			success = false;
		else if (avain.length() == 0)
			success = false;
		if (!success) {
			logger.error("Koiraa ei voida tallentaa, avain virheellinen: " + avain);
			return 2;
		}
		
		// Tarkistetaan onko tietue jo olemassa
		if (haeKokeenKoira(koeNumero, avain) == null)
			update = false;
		
		
		String sql = "";
		String values = "";
		
		if (update) {
			sql = "UPDATE [Kokeen koirat] ";
			values = "SET ";
		} else {
			sql = "INSERT INTO [Kokeen koirat] (";
			values = "VALUES (";
		}
		
		boolean first = true;
		
		// Kent\u00e4t muodossa "nimi#arvo"
		for (int i = 0; i < kopio.length; i++) {
			// split with limit 2 cuts only at the first '#', so a '#' inside a value survives, and
			// "Ohjaaja#" still gives a second part "". An entry without '#' gives one part and
			// gets "" appended.
			String[] parts = kopio[i].split("#", 2);
			
			if (parts == null)
				continue;
			if (parts.length == 1)
				parts = ByteConversions.appendToStringArray(parts, "");
			if (parts.length < 2)
				continue;
			if (parts[1] == null)
				parts[1] = "";
			if (parts[1].length() < 1)
				parts[1] = "";
			
			// An empty value becomes Null in UPDATE but the empty string '' in INSERT. Example
			// update: entries "Koe#5" and "Ohjaaja#" give SET [Koe]='5', [Ohjaaja]=Null.
			if (update) {
				if (!first)
					values = values + ", ";
				values = values + "[" + parts[0] + "]" + "=";
				if (parts[1].length() == 0)
					values = values + "Null";
				else
					values = values + "'" + sqlString(parts[1]) + "'";
			} else {
				if (!first) {
					sql = sql + ", ";
					values = values + ", ";
				}
				sql = sql + "[" + parts[0] + "]";
				values = values + "'" + sqlString(parts[1]) + "'";
			}
			first = false;
		}
		
		// UPDATE selects the row by the koeNumero argument and the normalised key; INSERT closes
		// the column list and the value list.
		if (update)
			sql = sql + values + " WHERE ((([" + "Koe" + "])=" + koeNumero + ") AND (([" + "Koiran numero" + "])='" + sqlString(avain) + "'))";
		else
			sql = sql + ") " + values + ")";
		
		logger.info("Save sql: " + sql);
		localOpen = open(false);
		success = DBUtils.executeSQL(conn, sql);
		close(false);
		
		if (success) {
			return 0;
		}
		
		return 3;
	}	
	
	
	
	// Tallentaa kokeen, p\u00e4ivitt\u00e4\u00e4 jos koe on jo olemassa
	// 0 tallennus onnistui, 1 ei tietoja, 3 tallennus ep\u00e4onnistui
	@Override
	public int tallennaKoe(int koeNumero, String[] koe) {

		// Builds its statement the same way as tallennaKoekoira, with haeYksi deciding between
		// update and insert. On INSERT the stored trial number is the record's own Koenumero
		// entry; koeNumero only drives the lookup and the UPDATE filter.
		if (koe == null) {
			logger.info("Ei tallennettavia koetietoja (null)");
			return 1;
		}
		
		String[] kopio = asetaKoeTallennuskelpoiseksi(koe);

		boolean update = true;
		
		// Tarkistetaan onko tietue jo olemassa
		if (haeYksi(koeNumero) == null)
			update = false;
		
		String error = null;
		
		String sql = "";
		String values = "";
		
		if (update) {
			sql = "UPDATE [Koe] ";
			values = "SET ";
		} else {
			sql = "INSERT INTO [Koe] (";
			values = "VALUES (";
		}
		
		
		boolean first = true;
		// Kent\u00e4t muodossa "nimi#arvo"
		for (int i = 0; i < kopio.length; i++) {
			String[] parts = kopio[i].split("#", 2);
			
			if (parts == null)
				continue;
			if (parts.length == 1)
				parts = ByteConversions.appendToStringArray(parts, "");
			if (parts.length < 2)
				continue;
			if (parts[1] == null)
				parts[1] = "";
			if (parts[1].length() < 1)
				parts[1] = "";
			
			if (update) {
				if (!first)
					values = values + ", ";
				values = values + "[" + parts[0] + "]" + "=";
				if (parts[1].length() == 0)
					values = values + "Null";
				else 
					values = values + "'" + sqlString(parts[1]) + "'";
			} else {
				if (!first) {
					sql = sql + ", ";
					values = values + ", ";
				}
				sql = sql + "[" + parts[0] + "]";
				values = values + "'" + sqlString(parts[1]) + "'";
			}
			first = false;
		}
		
		// UPDATE matches on Koenumero alone. A Koenumero entry among the fields is also written by
		// SET, so a value that differs from koeNumero renumbers that trial.
		if (update)
			sql = sql + values + " WHERE [" + "Koenumero" + "]=" + koeNumero;
		else
			sql = sql + ") " + values + ")";
		
		logger.info("Save sql: " + sql);
		localOpen = open(false);
		boolean success = DBUtils.executeSQL(conn, sql);
		close(false);
		
		if (success) {
			logger.info("Tallennus onnistui");
			return 0;
		}
		
		logger.error("Tallennus ep\u00e4onnistui");
		return 3;
	}
	
	
	// Poistetaan koira kokeesta
	// koiranAvain: koiran numero
	@Override
	public void poistaKoekoira(int koeNumero, String koiranAvain) {
		// A null or empty key returns without touching the database; the result of the DELETE is
		// reported only in the log.
		if (koiranAvain == null || koiranAvain.length() == 0) {
			logger.info("Ei poistettavaa, koiran avain (null tai tyhj\u00e4)");
			return;
		}
		
		String error = null;
		
		String sql = "DELETE FROM [Kokeen koirat] WHERE ((([Koe])=" + koeNumero + ") AND (([" + "Koiran numero" + "])='" + sqlString(koiranAvain) + "'))";

		logger.info("Poistetaan koira: " + sql);
		localOpen = open(false);
		boolean success = DBUtils.executeSQL(conn, sql);
		close(false);

		if (!success) {
			logger.error("Poisto ep\u00e4onnnistui");
			return;
		}

		logger.info("Poisto onnnistui");
	}

	// Poistetaan tuomari kokeesta
	// tuomarinAvain: tuomarin numero
	@Override
	public void poistaTuomari(int koeNumero, String tuomarinAvain) {
		// Same pattern as poistaKoekoira, for the Kokeen tuomarit table.
		if (tuomarinAvain == null || tuomarinAvain.length() == 0) {
			logger.info("Ei poistettavaa, tuomarin avain (null tai tyhj\u00e4)");
			return;
		}
		
		String error = null;
		
		String sql = "DELETE FROM [Kokeen tuomarit] WHERE ((([Koe])=" + koeNumero + ") AND (([" + "Tuomarin numero" + "])='" + sqlString(tuomarinAvain) + "'))";

		logger.info("Poistetaan tuomaria: " + sql);
		localOpen = open(false);
		boolean success = DBUtils.executeSQL(conn, sql);
		close(false);

		if (!success) {
			logger.error("Poisto ep\u00e4onnnistui");
			return;
		}

		logger.info("Poisto onnnistui");
	}
	
	// Tallennetaan koetuomari kokeeseen
	@Override
	public boolean tallennaKoeTuomari(int koeNumero, String tuomarinAvain) {
		// Returns true without writing when the judge is already linked to the trial, so repeated
		// calls add at most one row; otherwise it returns the result of the INSERT. The trial
		// number is written as a quoted literal such as '5'.
		if (tuomarinAvain == null || tuomarinAvain.length() == 0) {
			logger.info("Ei tallennettavaa, tuomarin avain (null tai tyhj\u00e4)");
			return false;
		}
		
		String error = null;
		
		if (haeKokeenTuomari(koeNumero, tuomarinAvain) != null)
			return true; // Tuomari on jo kokeessa
		
		String sql = "INSERT INTO [Kokeen tuomarit] ([Koe], [Tuomarin numero]) VALUES ('" + koeNumero + "', '" + sqlString(tuomarinAvain) + "')";

		logger.info("Save sql: " + sql);
		localOpen = open(false);
		boolean success = DBUtils.executeSQL(conn, sql);
		close(false);
		
		return success;
	}
	

	// Asetetaan kokeen kent\u00e4t tallennuskelpoisiksi
	@Override
	public String[] asetaKoeTallennuskelpoiseksi(String[] koe) {
		// Works on a clone, so element replacements made in the array do not reach the caller's.
		// Dates go to storage form (last argument true), and checkField is given " " for text
		// columns and "0" for flag columns. MEJA and SPA get extra columns, and finally the flags
		// become TRUE/FALSE. The flag loop includes AVO-koe and VOI-koe for every type.
		String[] koeKopio = null;

		// Muutetaan p\u00e4iv\u00e4m\u00e4\u00e4r\u00e4t tallennusmuotoon
		koeKopio = DBUtils.korjaaPvm((koe == null) ? null : koe.clone(), "Koep\u00e4iv\u00e4", true, true);
		koeKopio = DBUtils.korjaaPvm(koeKopio, "Ilmoitus", true, true);
		koeKopio = DBUtils.checkField(koeKopio, "J\u00e4rjest\u00e4j\u00e4", " ");
		koeKopio = DBUtils.checkField(koeKopio, "Paikka", " ");
		koeKopio = DBUtils.checkField(koeKopio, "Kennelpiiri", " ");
		koeKopio = DBUtils.checkField(koeKopio, "Ilmvastaanottaja", " ");
		koeKopio = DBUtils.checkField(koeKopio, "Huomautukset", " ");
		koeKopio = DBUtils.checkField(koeKopio, "Osallistumismaksu", " ");
		koeKopio = DBUtils.checkField(koeKopio, "Tilinumero", " ");
		koeKopio = DBUtils.checkField(koeKopio, "Tukikohta", " ");
		koeKopio = DBUtils.checkField(koeKopio, "Tuomariharjoittelijat", " ");
		koeKopio = DBUtils.checkField(koeKopio, "Em\u00e4nt\u00e4", " ");
		koeKopio = DBUtils.checkField(koeKopio, "Ylituomarin kertomus", " ");
		koeKopio = DBUtils.checkField(koeKopio, "S\u00e4\u00e4", " ");
		koeKopio = DBUtils.checkField(koeKopio, "Rajoitus", "0");
		koeKopio = DBUtils.checkField(koeKopio, "Yleinen", "0");
		koeKopio = DBUtils.checkField(koeKopio, "J\u00e4sentenv\u00e4linen", "0");
		koeKopio = DBUtils.checkField(koeKopio, "Kansainv\u00e4linen", "0");
		koeKopio = DBUtils.checkField(koeKopio, "SM", "0");
		koeKopio = DBUtils.checkField(koeKopio, "Paljas maa", "0");
		koeKopio = DBUtils.checkField(koeKopio, "Lumikeli", "0");
		
		koeKopio = DBUtils.checkField(koeKopio, "Ylitoimitsija", " ");
		koeKopio = DBUtils.checkField(koeKopio, "Kokeen ylituomari", " ");
		koeKopio = DBUtils.checkField(koeKopio, "Sihteri", " ");
		koeKopio = DBUtils.checkField(koeKopio, "Varatuomari", " ");
		if (dbType == DB_MEJA) {
			koeKopio = DBUtils.checkField(koeKopio, "Jalkimaastot", " ");
			koeKopio = DBUtils.checkField(koeKopio, "AVO-koe", "0");
			koeKopio = DBUtils.checkField(koeKopio, "VOI-koe", "0");
			
		} else if (dbType == DB_SPA) { 
			koeKopio = DBUtils.checkField(koeKopio, "Maastot", " ");
		}
		// Boolean-kent\u00e4t muutetaan muotoon "TRUE" / "FALSE": "1" ja "TRUE" ovat TRUE, muut FALSE
		for (String kentta : new String[] { "Rajoitus", "Yleinen", "J\u00e4sentenv\u00e4linen", "Kansainv\u00e4linen", "SM", "Paljas maa", "Lumikeli", "AVO-koe", "VOI-koe" })
			DBUtils.replaseToTrueFalse(koeKopio, kentta);
		
		return koeKopio;
	}
	
	
	// Asetetaan koekoiran kent\u00e4t tallennuskelpoisiksi
	// Boolean-kent\u00e4t muutetaan muotoon "TRUE" / "FALSE"
	@Override
	public String[] asetaKoekoiraTallennuskelpoiseksi(String[] koira) {
		// Boolean columns are converted inline: any value other than exactly "0" or "FALSE"
		// becomes "TRUE", and a missing column becomes "FALSE"; for example, "1" gives TRUE and
		// "0" gives FALSE. Koepöytäkirjaan is converted for every type, and DB_LUT gets nothing
		// beyond the base columns.
		String[] koiraKopio = null;
		
		// Perustiedot
		koiraKopio = DBUtils.checkField(koira, "Koe", " ");
		koiraKopio = DBUtils.checkField(koiraKopio, "Koiran numero", " ");
		// Verikokeessa ei tuomarin numeroa
		if (dbType != DB_VERI) {
			koiraKopio = DBUtils.checkField(koiraKopio, "Tuomarin numero", " ");
		}
		
		String tmp = DBUtils.getField(koira, "Koep\u00f6yt\u00e4kirjaan");
		if (tmp != null)
			tmp = (!tmp.equals("0")) && (!tmp.equals("FALSE")) ? "TRUE" : "FALSE";
		else
			tmp = "FALSE";
		koiraKopio = DBUtils.setField(koiraKopio, "Koep\u00f6yt\u00e4kirjaan", tmp);

		if (dbType == DB_MEJA) { // Meja
			koiraKopio = DBUtils.korjaaPvm(koiraKopio, "J\u00e4lki tehty pvm", true, true);
			koiraKopio = DBUtils.korjaaPvm(koiraKopio, "J\u00e4ljestys alkoi pvm", true, true);
			koiraKopio = DBUtils.korjaaPvm(koiraKopio, "J\u00e4lki tehty klo", false, true);
			koiraKopio = DBUtils.korjaaPvm(koiraKopio, "J\u00e4ljestys alkoi klo", false, true);
			
			// For MEJA, Luokka is stored as a flag, so class 1 (AVO, as in haeKokeenKoiratLuokka)
			// becomes TRUE and 0 becomes FALSE.
			tmp = DBUtils.getField(koiraKopio, "Luokka");
			if (tmp != null)
				tmp = (!tmp.equals("0")) && (!tmp.equals("FALSE")) ? "TRUE" : "FALSE";
			else
				tmp = "FALSE";
			koiraKopio = DBUtils.setField(koiraKopio, "Luokka", tmp);
			
			koiraKopio = DBUtils.checkField(koiraKopio, "J\u00e4lkinumero", "0");
			koiraKopio = DBUtils.checkField(koiraKopio, "J\u00e4ljen ik\u00e4", " ");
			koiraKopio = DBUtils.checkField(koiraKopio, "J\u00e4ljest\u00e4mishalukkuus", "0");
			koiraKopio = DBUtils.checkField(koiraKopio, "J\u00e4ljest\u00e4misvamuus", "0");
			koiraKopio = DBUtils.checkField(koiraKopio, "Etenevyys", "0");
			koiraKopio = DBUtils.checkField(koiraKopio, "Kulmat", "0");
			koiraKopio = DBUtils.checkField(koiraKopio, "Kaadolla", "0");
			koiraKopio = DBUtils.checkField(koiraKopio, "Yhteens\u00e4", "0");
			koiraKopio = DBUtils.checkField(koiraKopio, "Yleinen", "0");
			
			tmp = DBUtils.getField(koira, "Laukaus");
			if (tmp != null)
				tmp = (!tmp.equals("0")) && (!tmp.equals("FALSE")) ? "TRUE" : "FALSE";
			else
				tmp = "FALSE";
			koiraKopio = DBUtils.setField(koiraKopio, "Laukaus", tmp);
			
			koiraKopio = DBUtils.checkField(koiraKopio, "Palkinto", "0");
			koiraKopio = DBUtils.checkField(koiraKopio, "Koeselitys", " ");
			
			koiraKopio = DBUtils.checkField(koiraKopio, "Ohjaaja", " ");
		} else if (dbType == DB_SPA) { // Spa
			koiraKopio = DBUtils.checkField(koiraKopio, "Ohjaaja", " ");
			koiraKopio = DBUtils.checkField(koiraKopio, "Suoritusnumero", "0");
			
			tmp = DBUtils.getField(koiraKopio, "SosKaytosHyv");
			if (tmp != null)
				tmp = (!tmp.equals("0")) && (!tmp.equals("FALSE")) ? "TRUE" : "FALSE";
			else
				tmp = "FALSE";
			koiraKopio = DBUtils.setField(koiraKopio, "SosKaytosHyv", tmp);
			
			koiraKopio = DBUtils.checkField(koiraKopio, "SosKaytosTeksti", " ");
			
			tmp = DBUtils.getField(koira, "JaljestysHyv");
			if (tmp != null)
				tmp = (!tmp.equals("0")) && (!tmp.equals("FALSE")) ? "TRUE" : "FALSE";
			else
				tmp = "FALSE";
			koiraKopio = DBUtils.setField(koiraKopio, "JaljestysHyv", tmp);
			
			koiraKopio = DBUtils.checkField(koiraKopio, "JaljestysTeksti", " ");
			
			tmp = DBUtils.getField(koira, "TottelevaisuusHyv");
			if (tmp != null)
				tmp = (!tmp.equals("0")) && (!tmp.equals("FALSE")) ? "TRUE" : "FALSE";
			else
				tmp = "FALSE";
			koiraKopio = DBUtils.setField(koiraKopio, "TottelevaisuusHyv", tmp);
			
			koiraKopio = DBUtils.checkField(koiraKopio, "TottelevaisuusTeksti", " ");
			
			tmp = DBUtils.getField(koira, "HakuLaukausHyv");
			if (tmp != null)
				tmp = (!tmp.equals("0")) && (!tmp.equals("FALSE")) ? "TRUE" : "FALSE";
			else
				tmp = "FALSE";
			koiraKopio = DBUtils.setField(koiraKopio, "HakuLaukausHyv", tmp);
			
			koiraKopio = DBUtils.checkField(koiraKopio, "HakuLaukausTeksti", " ");
			
			tmp = DBUtils.getField(koira, "VesityoHyv");
			if (tmp != null)
				tmp = (!tmp.equals("0")) && (!tmp.equals("FALSE")) ? "TRUE" : "FALSE";
			else
				tmp = "FALSE";
			koiraKopio = DBUtils.setField(koiraKopio, "VesityoHyv", tmp);
			
			koiraKopio = DBUtils.checkField(koiraKopio, "VesityoTeksti", " ");
			koiraKopio = DBUtils.checkField(koiraKopio, "YhteisYleisTeksti", " ");
			
			tmp = DBUtils.getField(koira, "KokonaisHyv");
			if (tmp != null)
				tmp = (!tmp.equals("0")) && (!tmp.equals("FALSE")) ? "TRUE" : "FALSE";
			else
				tmp = "FALSE";
			koiraKopio = DBUtils.setField(koiraKopio, "KokonaisHyv", tmp);
			
			tmp = DBUtils.getField(koira, "Rokotukset");
			if (tmp != null)
				tmp = (!tmp.equals("0")) && (!tmp.equals("FALSE")) ? "TRUE" : "FALSE";
			else
				tmp = "FALSE";
			koiraKopio = DBUtils.setField(koiraKopio, "Rokotukset", tmp);
			
		} else if (dbType == DB_SPME) { // Spme
			// SPME stores Luokka as a flag in the same way as MEJA.
			tmp = DBUtils.getField(koiraKopio, "Luokka");
			if (tmp != null)
				tmp = (!tmp.equals("0")) && (!tmp.equals("FALSE")) ? "TRUE" : "FALSE";
			else
				tmp = "FALSE";
			koiraKopio = DBUtils.setField(koiraKopio, "Luokka", tmp);
		} else if (dbType == DB_PIKA) { // Pika
			koiraKopio = DBUtils.checkField(koiraKopio, "Ohjaaja", " ");
			koiraKopio = DBUtils.checkField(koiraKopio, "Suoritusnumero", "0");
			
			tmp = DBUtils.getField(koiraKopio, "Etsint\u00e4Hyv");
			if (tmp != null)
				tmp = (!tmp.equals("0")) && (!tmp.equals("FALSE")) ? "TRUE" : "FALSE";
			else
				tmp = "FALSE";
			koiraKopio = DBUtils.setField(koiraKopio, "Etsint\u00e4Hyv", tmp);
			
			koiraKopio = DBUtils.checkField(koiraKopio, "Etsint\u00e4Teksti", " ");
			
			tmp = DBUtils.getField(koira, "LaukausHyv");
			if (tmp != null)
				tmp = (!tmp.equals("0")) && (!tmp.equals("FALSE")) ? "TRUE" : "FALSE";
			else
				tmp = "FALSE";
			koiraKopio = DBUtils.setField(koiraKopio, "LaukausHyv", tmp);
			
			koiraKopio = DBUtils.checkField(koiraKopio, "LaukausTeksti", " ");
			
			tmp = DBUtils.getField(koira, "KoloHyv");
			if (tmp != null)
				tmp = (!tmp.equals("0")) && (!tmp.equals("FALSE")) ? "TRUE" : "FALSE";
			else
				tmp = "FALSE";
			koiraKopio = DBUtils.setField(koiraKopio, "KoloHyv", tmp);
			
			koiraKopio = DBUtils.checkField(koiraKopio, "KoloTeksti", " ");
			
			tmp = DBUtils.getField(koira, "RiistaSorkka");
			if (tmp != null)
				tmp = (!tmp.equals("0")) && (!tmp.equals("FALSE")) ? "TRUE" : "FALSE";
			else
				tmp = "FALSE";
			koiraKopio = DBUtils.setField(koiraKopio, "RiistaSorkka", tmp);
			
			koiraKopio = DBUtils.checkField(koiraKopio, "RiistaLaatu", " ");
			koiraKopio = DBUtils.checkField(koiraKopio, "KokonaisHyv", " ");
			
			tmp = DBUtils.getField(koiraKopio, "TMTarkastus");
			if (tmp != null)
				tmp = (!tmp.equals("0")) && (!tmp.equals("FALSE")) ? "TRUE" : "FALSE";
			else
				tmp = "FALSE";
			koiraKopio = DBUtils.setField(koiraKopio, "TMTarkastus", tmp);
		} else if (dbType == DB_VERI) { // Veri

			// Only clock-time columns here, so the third argument is false throughout; the last
			// true converts them to storage form.
			koiraKopio = DBUtils.korjaaPvm(koiraKopio, "Haku alkoi", false, true);
			koiraKopio = DBUtils.korjaaPvm(koiraKopio, "Haku p\u00e4\u00e4ttyi", false, true);
			koiraKopio = DBUtils.korjaaPvm(koiraKopio, "Nouto alkoi", false, true);
			koiraKopio = DBUtils.korjaaPvm(koiraKopio, "Nouto p\u00e4\u00e4ttyi", false, true);
			koiraKopio = DBUtils.korjaaPvm(koiraKopio, "J\u00e4lj alkoi", false, true);
			koiraKopio = DBUtils.korjaaPvm(koiraKopio, "J\u00e4lj p\u00e4\u00e4ttyi", false, true);
			
			koiraKopio = DBUtils.checkField(koiraKopio, "Ohjaaja", " ");
			
			koiraKopio = DBUtils.checkField(koiraKopio, "Numero", "0");

			// Haku
			koiraKopio = DBUtils.checkField(koiraKopio, "Haku tuomari", " ");
			koiraKopio = DBUtils.checkField(koiraKopio, "Haku pisteet", "0");
			koiraKopio = DBUtils.checkField(koiraKopio, "Haku veteenmeno", "0");
			koiraKopio = DBUtils.checkField(koiraKopio, "Haku ohjattavuus", "0");
			koiraKopio = DBUtils.checkField(koiraKopio, "Haku etenevyys", "0");
			koiraKopio = DBUtils.checkField(koiraKopio, "Haku mets\u00e4stysinto", "0");
			koiraKopio = DBUtils.checkField(koiraKopio, "Haku tottelevaisuus", "0");
			koiraKopio = DBUtils.checkField(koiraKopio, "Haku koeselitys", " ");
			// Nouto
			koiraKopio = DBUtils.checkField(koiraKopio, "Nouto tuomari", " ");
			koiraKopio = DBUtils.checkField(koiraKopio, "Nouto pisteet", "0");
			koiraKopio = DBUtils.checkField(koiraKopio, "Nouto laukauksenkesto", "0");
			koiraKopio = DBUtils.checkField(koiraKopio, "Nouto veteen meno", "0");
			koiraKopio = DBUtils.checkField(koiraKopio, "Nouto etsiminen", "0");
			koiraKopio = DBUtils.checkField(koiraKopio, "Nouto ohjattavuus", "0");
			koiraKopio = DBUtils.checkField(koiraKopio, "Nouto tarttuminen", "0");
			koiraKopio = DBUtils.checkField(koiraKopio, "Nouto riistan k\u00e4sittely", "0");
			koiraKopio = DBUtils.checkField(koiraKopio, "Nouto keskittymiskyky", "0");
			koiraKopio = DBUtils.checkField(koiraKopio, "Nouto riistan luovutus", "0");
			koiraKopio = DBUtils.checkField(koiraKopio, "Nouto tottelevaisuus", "0");
			koiraKopio = DBUtils.checkField(koiraKopio, "Nouto koeselitys", " ");
			// J\u00e4ljestys
			koiraKopio = DBUtils.checkField(koiraKopio, "J\u00e4lj tuomari", " ");
			koiraKopio = DBUtils.checkField(koiraKopio, "J\u00e4lj pisteet", "0");

			tmp = DBUtils.getField(koiraKopio, "J\u00e4lj maavainu");
			if (tmp != null)
				tmp = (!tmp.equals("0")) && (!tmp.equals("FALSE")) ? "TRUE" : "FALSE";
			else
				tmp = "FALSE";
			koiraKopio = DBUtils.setField(koiraKopio, "J\u00e4lj maavainu", tmp);

			tmp = DBUtils.getField(koiraKopio, "J\u00e4lj ilmavainu");
			if (tmp != null)
				tmp = (!tmp.equals("0")) && (!tmp.equals("FALSE")) ? "TRUE" : "FALSE";
			else
				tmp = "FALSE";
			koiraKopio = DBUtils.setField(koiraKopio, "J\u00e4lj ilmavainu", tmp);

			tmp = DBUtils.getField(koiraKopio, "J\u00e4lj kytketty");
			if (tmp != null)
				tmp = (!tmp.equals("0")) && (!tmp.equals("FALSE")) ? "TRUE" : "FALSE";
			else
				tmp = "FALSE";
			koiraKopio = DBUtils.setField(koiraKopio, "J\u00e4lj kytketty", tmp);

			tmp = DBUtils.getField(koiraKopio, "J\u00e4lj vapaana");
			if (tmp != null)
				tmp = (!tmp.equals("0")) && (!tmp.equals("FALSE")) ? "TRUE" : "FALSE";
			else
				tmp = "FALSE";
			koiraKopio = DBUtils.setField(koiraKopio, "J\u00e4lj vapaana", tmp);
			
			koiraKopio = DBUtils.checkField(koiraKopio, "J\u00e4lj into", "0");
			koiraKopio = DBUtils.checkField(koiraKopio, "J\u00e4lj keskittymiskyky", "0");
			koiraKopio = DBUtils.checkField(koiraKopio, "J\u00e4lj riistan k\u00e4sittely", "0");
			koiraKopio = DBUtils.checkField(koiraKopio, "J\u00e4lj nouto", "0");
			koiraKopio = DBUtils.checkField(koiraKopio, "J\u00e4lj riistan ilmaisu", "0");
			koiraKopio = DBUtils.checkField(koiraKopio, "J\u00e4lj tottelevaisuus", "0");
			koiraKopio = DBUtils.checkField(koiraKopio, "J\u00e4lj koeselitys", " ");
			koiraKopio = DBUtils.checkField(koiraKopio, "Yhteens\u00e4", "0");
			koiraKopio = DBUtils.checkField(koiraKopio, "Palkinto", "0");
		}

		return koiraKopio;
	}
	
	
	// Arvo merkkijonovakioksi: heittomerkit kahdennetaan
	private static String sqlString(String value) {
		// Doubles each apostrophe so the value can sit inside '...' in SQL; for example, O'Neil
		// becomes O''Neil. String.valueOf turns a null into the text "null".
		return String.valueOf(value).replace("'", "''");
	}
	
	@Override
	public int getDBType() {
		return 0;
	}
}
