/*
 * Stores each test as one text line in dbFile, read and rewritten through the FileHandler
 * singleton. A line holds the test number, "=", and the base fields joined by "<>", then
 * optionally "<tuo>" with the judge keys and "<koi>" with dog rows separated by "<kot>". List
 * queries scan the whole file with readLinePos, passing the returned position into the next call.
 * Single-test calls find the line with findLine and keep its position, so replaceLine can
 * overwrite it once the line is rebuilt with DBKoeAvut and DBUtils. init must run first because it
 * sets dbFile and dbType, and dbType picks which field names are read, filtered, sorted and
 * defaulted.
 */
package fi.fenretix.koesihteeri.db;

import fi.fenretix.koesihteeri.core.Globals;
import fi.fenretix.koesihteeri.file.FileHandler;
import fi.fenretix.koesihteeri.util.ByteConversions;

import java.util.Arrays;

import org.apache.log4j.Logger;

public class DBKoeProps implements DBKoe {
	
	

	
	/**
	 * Marks the start of the judge section; the base data of a line ends at its first occurrence.
	 */
	private static final String tuomariEroitin = "<tuo>";
	/**
	 * Marks the start of the dog section, which follows the judge keys.
	 */
	private static final String koiraEroitin = "<koi>";
	/**
	 * Separates one dog row from the next inside the dog section.
	 */
	private static final String koirienEroitin = "<kot>";
	
	/**
	 * Separates base fields from one another, and judge keys from one another.
	 */
	private static final String tietoEroitin = "<>";
	
	/**
	 * Joins a field name to its value, as in the "Koenumero#" entries built here; the key search
	 * in haeHenkiloKokeista also looks for it before a value.
	 */
	private static final String kenttaEroitin = "#";
	/**
	 * Separates the test number at the start of a line from the rest of the line.
	 */
	private static final String avainEroitin = "=";
	
	protected final Logger logger =  Logger.getLogger(DBKoeProps.class.getName());  
	
	protected Globals global = null;
	
	/**
	 * The path handed to FileHandler on every read and write; it is null until init runs.
	 */
	protected String dbFile = null;
	
	/**
	 * Stays DB_NONE until init, and selects the field names used by the per-kind branches.
	 */
	protected int dbType = DB_NONE;
	
	
	public DBKoeProps() {

		global = Globals.getInstance(true);
	}
	
	
	/**
	 * Only stores the arguments. Every later call reads dbFile and dbType, so a call made before
	 * init uses a null file name and DB_NONE.
	 */
	@Override
	public void init(final int koeTyyppi, final String dbFil) {
		dbFile = dbFil;
		dbType = koeTyyppi;
	}
	
	/**
	 * Returns false without opening anything; the queries reach the file through FileHandler on
	 * each call instead of holding a connection.
	 */
	@Override
	public boolean open(final boolean glob) {
		return false;
	}
	
	@Override
	public void close(final boolean force) {
	}
	
	@Override
	public void checkDataBase() {
	}
	
	/**
	 * Scans every line and, for each line where avain appears as a whole value, adds a two-entry
	 * array with that test's "Koepäivä#" and "Paikka#" fields. Returns null when nothing matches.
	 */
	@Override
	public String[][] haeHenkiloKokeista(final String avain, final int henkiloTyyppi) {
		String[][] list = null;
		
		long filePointer = 0;
		
		Object[] retVal = null;
		FileHandler fh = FileHandler.getInstance();
		boolean found = false;
		
		while (true) {
			// readLinePos yields the line text and the position after it; the loop ends at the
			// first null or incomplete result.
			retVal = fh.readLinePos(dbFile, filePointer);
			if (retVal == null || retVal.length < 2 || retVal[0] == null || retVal[1] == null) {
				break;
			}
			// Passing this position into the next call is what moves the scan forward; reusing the
			// old one would read the same line again.
			filePointer = ((Long)(retVal[1])).longValue();
			final String data = (String)(retVal[0]);
			found = false;

			// A match needs avain to follow "#" or ">" and to end at "<" or at the line end, so
			// only a whole value matches: with avain "12", "#12<>" and ">12<kot>" match but
			// "#123<" does not.
			if (data.contains(kenttaEroitin + avain + "<")) found = true;
			if (!found && data.contains(">" + avain + "<")) found = true;
			if (!found && (data.endsWith(">" + avain) || data.endsWith(kenttaEroitin + avain))) found = true;
	
			if (found) {
				final String date = "Koep\u00e4iv\u00e4" + kenttaEroitin + DBUtils.getDBField(data, "Koep\u00e4iv\u00e4");
				final String place = "Paikka" + kenttaEroitin + DBUtils.getDBField(data, "Paikka");
				final String[] koe = {date, place};
				int len = 0;
				if (list != null) {
					len = list.length;
				}
				// The result grows by copying into an array one element longer for each hit, so
				// the order follows the file.
				final String[][] newList = new String[len + 1][];
				for (int i = 0; i < len; i++) {
					newList[i] = list[i];
				}
				newList[len] = koe;
				list = newList;
			}
		}
		
		return list;
	}

	/**
	 * Returns one array per parseable line: "Koenumero#" plus the number before "=", then the base
	 * elements after the first "<>" split. Lines whose layout breaks the splitting, such as a line
	 * with no "=", throw inside the try and are skipped silently.
	 */
	@Override
	public String[][] haeKaikki() {
		logger.info("Hae kaikki kokeet");
		String[][] list = null;
		
		long filePointer = 0;
		
		Object[] retVal = null;
		FileHandler fh = FileHandler.getInstance();
		
		while (true) {
			retVal = fh.readLinePos(dbFile, filePointer);
			if (retVal == null || retVal.length < 2 || retVal[0] == null || retVal[1] == null) {
				break;
			}
			filePointer = ((Long)(retVal[1])).longValue();
			final String data = (String)(retVal[0]);
	
			// Cutting at the first "<tuo>" leaves only the number and the base fields for parsing.
			final String[] parts = data.split(tuomariEroitin, 2);
	
			try {
				final String[] parts1 = parts[0].split(avainEroitin, 2);
				final String[] parts2 = parts1[1].split(tietoEroitin);
				String[] koe = {"Koenumero" + kenttaEroitin + parts1[0]};
				
				// The loop starts at index 1, so the element before the first "<>" is left out;
				// "12=a<>P#x<>Q#y" gives {"Koenumero#12", "P#x", "Q#y"}.
				for (int j = 1; j < parts2.length; j++) {
					koe = ByteConversions.appendToStringArray(koe, parts2[j]);
				}

				int listLen = 0;
				if (list != null) {
					listLen = list.length;
				}
				final String[][] newList = new String[listLen + 1][];
				for (int i = 0; i < listLen; i++) {
					newList[i] = list[i];
				}
				newList[listLen] = koe;
				list = newList;
			} catch (final Exception e) {
			}
		}
		
		return list;
	}
	
	/**
	 * Looks up the test's line by the text koeNumero + "=" and returns FileHandler's result
	 * unchanged. Element 0 is the line and element 1 is its position as a Long, which the save and
	 * delete methods pass to replaceLine.
	 */
	private Object[] haeKokeenKaikkiTiedotFp(final int koeNumero) {
		final FileHandler fh = FileHandler.getInstance();
		final Object[] obj = fh.findLine(dbFile, koeNumero + avainEroitin, null);
		return obj;
	} 

	/**
	 * Drops the position and keeps just the line text, or returns null when no line is found.
	 */
	private String haeKokeenKaikkiTiedot(final int koeNumero) {
		final Object[] obj = haeKokeenKaikkiTiedotFp(koeNumero);
		
		if (obj == null) return null;
		
		final String koe = (String)obj[0];
		
		
		return koe; 
	}


	/**
	 * Returns the numbers of the test's dogs judged by tuomariAvain ("Tuomarin numero"), sorted
	 * ascending, or null when the test or its dogs are missing or no number parses. Only dbType 1
	 * also filters by luokka.
	 */
	@Override
	public int[] tuomarinLuokanKoirat(final int koenumero, final String tuomariAvain, final int luokka) {
		
		final String koe = haeKokeenKaikkiTiedot(koenumero);
		if (koe == null) {
			return null;
		}
		
		final String[][] koirat = DBKoeAvut.haeKokeenKaikkiKoirat(koe);
		if (koirat == null) {
			return null;
		}
		
		int[] list = null;
		
		String luokkaField = null;
		String numeroField = null;
		// luokkaField is set only for DB_MEJA; for the other kinds it stays null.
		if (dbType == DB_MEJA) {
			luokkaField = "Luokka";
			numeroField = "J\u00e4lkinumero";
		}
		if (dbType == DB_SPA) {
			numeroField = "Suoritusnumero";
		}
		if (dbType == DB_PIKA) {
			numeroField = "Suoritusnumero";
		}
		if (dbType == DB_VERI) {
			numeroField = "Numero";
		}
		for (int i = 0; i < koirat.length; i++) {
			final String kLuokka = DBUtils.getField(koirat[i], luokkaField);
			
			// Dogs of other judges are skipped first. For DB_SPA, DB_PIKA and DB_VERI the ||
			// short-circuits before kLuokka is compared, and luokka is compared as text, so 1
			// matches only "1".
			if (!DBUtils.getField(koirat[i], "Tuomarin numero").equals(tuomariAvain)) continue;
			if (dbType == DB_SPA || dbType == DB_PIKA || dbType == DB_VERI || kLuokka.equals("" + luokka)) {
				String sNumero = null;
				if (dbType == DB_MEJA) {
					sNumero = DBUtils.getField(koirat[i], "J\u00e4lkinumero");
				}
				if (dbType == DB_SPA) {
					sNumero = DBUtils.getField(koirat[i], "Suoritusnumero");
				}
				if (dbType == DB_PIKA) {
					sNumero = DBUtils.getField(koirat[i], "Suoritusnumero");
				}
				if (dbType == DB_VERI) {
					sNumero = DBUtils.getField(koirat[i], "Numero");
				}
				// A number that does not parse as an int is skipped silently, so one bad value
				// does not empty the whole result.
				if (sNumero != null) {
					try {
						list = ByteConversions.appendToIntArray(list, Integer.parseInt(sNumero));
					} catch (final Exception e) {}
				}
			}
		}
		
		if (list != null) {
			Arrays.sort(list);
		}

		return list;
	}
	
	
	/**
	 * Builds one display line per test, "date place ; number". Each entry is first made as
	 * swappedDate + "<xxsort>" + place + " ; " + number, so Arrays.sort orders on the swapped date
	 * text and then on the place. After sorting, the text before "<xxsort>" goes through swapDate
	 * again and the marker becomes a space.
	 */
	@Override
	public String[] haeKaikkiLuettelo() {
		logger.info("Hae kaikki kokeet");
		String[] list = null;
		
		long filePointer = 0;
		
		Object[] retVal = null;
		FileHandler fh = FileHandler.getInstance();
		
		while (true) {
			retVal = fh.readLinePos(dbFile, filePointer);
			if (retVal == null || retVal.length < 2 || retVal[0] == null || retVal[1] == null) {
				break;
			}
			filePointer = ((Long)(retVal[1])).longValue();
			final String data = (String)(retVal[0]);
	
			final String[] parts = data.split(tuomariEroitin, 2);
	
			try {
				final String[] parts1 = parts[0].split(avainEroitin, 2);
				final String[] parts2 = parts1[1].split(tietoEroitin);
				String koe = " ; " + parts1[0];
				
				// The date is reformatted before swapDate here, while haeKaikkiNumerot swaps the
				// raw field.
				String pvm = DBUtils.reformatDate(DBUtils.getField(parts2, "Koep\u00e4iv\u00e4"));
				pvm = DBUtils.swapDate(pvm);
				final String paikka = DBUtils.getField(parts2, "Paikka");

				koe = pvm + "<xxsort>" + paikka + koe;
				list = ByteConversions.appendToStringArray(list, koe);
			} catch (final Exception e) {
			}
		}
		
		if (list != null) {
			Arrays.sort(list);
			for (int i = 0; i < list.length; i++) {
				final String[] parts = list[i].split("<xxsort>", 2);
				// An entry whose split does not give two parts is kept as it stands.
				if (parts != null && parts.length == 2) {
					parts[0] = DBUtils.swapDate(parts[0]);
					list[i] = parts[0] + " " + parts[1];
				}
			}
		}
		
		return list;
	}


	/**
	 * Returns only the test numbers, in the order that entries built as "swappedDate
	 * place<xxsort>number" sort as text: by the swapped date, then the place, with the number as
	 * the final tie-breaker. Returns null when no line parses.
	 */
	@Override
	public String[] haeKaikkiNumerot() {
		logger.info("Hae kaikki kokeet");
		String[] list = null;
		
		long filePointer = 0;
		
		Object[] retVal = null;
		FileHandler fh = FileHandler.getInstance();
		
		while (true) {
			retVal = fh.readLinePos(dbFile, filePointer);
			if (retVal == null || retVal.length < 2 || retVal[0] == null || retVal[1] == null) {
				break;
			}
			filePointer = ((Long)(retVal[1])).longValue();
			final String data = (String)(retVal[0]);
	
			final String[] parts = data.split(tuomariEroitin, 2);
	
	
			try {
				
				final String[] parts1 = parts[0].split(avainEroitin, 2);
				final String[] parts2 = parts1[1].split(tietoEroitin);
				String koe = "<xxsort>" + parts1[0];
				
				String pvm = DBUtils.getField(parts2, "Koep\u00e4iv\u00e4");
				pvm = DBUtils.swapDate(pvm);
				final String paikka = DBUtils.getField(parts2, "Paikka");

				koe = pvm + " " + paikka + koe;
				list = ByteConversions.appendToStringArray(list, koe);
			} catch (final Exception e) {
			}
		}
		
		String[] newList = null;
		
		if (list != null) {
			Arrays.sort(list);
			newList = new String[list.length];
			for (int i = 0; i < list.length; i++) {
				final String[] parts = list[i].split("<xxsort>", 2);
				// The number is the text after the first "<xxsort>"; every entry was built with
				// that marker, so index 1 is present.
				newList[i] = parts[1];
			}
		}
		return newList;
	}
	

	/**
	 * Returns one string per dog with fields joined by "<>", sorted as text, so the leading fields
	 * set the order. dbType 1 orders by class, prize, then points; 2 and 3 by overall grade; 5 and the
	 * last branch by prize, then points.
	 */
	@Override
	public String[] haeKokeenKoiratKoePoytakirjaan(final int koeNumero) {
		
		final String koe = haeKokeenKaikkiTiedot(koeNumero);
		if (koe == null) {
			return null;
		}
		
		final String[][] koirat = DBKoeAvut.haeKokeenKaikkiKoirat(koe);
		if (koirat == null) {
			return null;
		}
		
		String[] list = null;
		
		for (int i = 0; i < koirat.length; i++) {
			final String koiranAvain = DBUtils.getField(koirat[i], "Koiran numero");
			String koira = null;
			
			// For DB_MEJA the sort key is class<>prize<>points<>dogNo<>judge; for example class
			// "1", prize "2", points "88", dog "14" and judge "3" give "1<>2<>88<>14<>3".
			if (dbType == DB_MEJA) {
				final String koiranTuom = DBUtils.getField(koirat[i], "Tuomarin numero");
				final String koeLuokka = DBUtils.getField(koirat[i], "Luokka");
				final String pisteet = DBUtils.getField(koirat[i], "Yhteens\u00e4");
				final String palkinto = DBUtils.getField(koirat[i], "Palkinto");
				koira = koeLuokka + tietoEroitin + palkinto + tietoEroitin + pisteet + tietoEroitin + koiranAvain + tietoEroitin + koiranTuom;
			}
			else if (dbType == DB_SPA) {
				final String koiranTuom = DBUtils.getField(koirat[i], "Tuomarin numero");
				final String palkinto = DBUtils.getField(koirat[i], "KokonaisHyv");
				koira = palkinto + tietoEroitin + koiranAvain + tietoEroitin + koiranTuom;
			}
			else if (dbType == DB_PIKA) {
				final String koiranTuom = DBUtils.getField(koirat[i], "Tuomarin numero");
				final String palkinto = DBUtils.getField(koirat[i], "KokonaisHyv");
				koira = palkinto + tietoEroitin + koiranAvain + tietoEroitin + koiranTuom;
			}
			else if (dbType == DB_VERI) {
				final String pisteet = DBUtils.getField(koirat[i], "Yhteens\u00e4");
				final String palkinto = DBUtils.getField(koirat[i], "Palkinto");
				koira = palkinto + tietoEroitin + pisteet + tietoEroitin + koiranAvain;
			}
			else {
				final String pisteet = DBUtils.getField(koirat[i], "Yhteens\u00e4");
				final String palkinto = DBUtils.getField(koirat[i], "Palkinto");
				koira = palkinto + tietoEroitin + pisteet + tietoEroitin + koiranAvain;
			}
			list = ByteConversions.appendToStringArray(list, koira);
		}
		
		if (list != null) {
			Arrays.sort(list);
		}

		return list;
	}
	
	/**
	 * Returns the test's dogs filtered by the class that avo_Koirat selects ("1" when true, "0"
	 * otherwise), or null when the test or its dog section is missing. vainNumero and sorted
	 * change the output only for DB_MEJA. Kinds outside the four named ones get every dog's bare
	 * number with no filter.
	 */
	@Override
	public String[] haeKokeenKoiratLuokka(final int koeNumero, boolean avo_Koirat, final boolean vainNumero, final boolean sorted) {
		
		final String koe = haeKokeenKaikkiTiedot(koeNumero);
		if (koe == null) {
			return null;
		}
		
		final String[][] koirat = DBKoeAvut.haeKokeenKaikkiKoirat(koe);
		if (koirat == null) {
			return null;
		}
		
		
		String luokka = null;
		if (avo_Koirat) {
			luokka = "1";	
		}
		else {
			luokka = "0";
		}
		
		String[] list = null;
		
		for (int i = 0; i < koirat.length; i++) {
			String koira = DBUtils.getField(koirat[i], "Koiran numero");
			
			if (dbType == DB_MEJA) {
				final String koeLuokka = DBUtils.getField(koirat[i], "Luokka");
				if (!luokka.equals(koeLuokka)) continue;
				final String pisteet = DBUtils.getField(koirat[i], "Yhteens\u00e4");
				final String jalkiNum = DBUtils.getField(koirat[i], "J\u00e4lkinumero");
				final String palkinto = DBUtils.getField(koirat[i], "Palkinto");
				// With vainNumero set and sorted not set, koira stays the bare dog number.
				if (vainNumero) {
					if (sorted) {
						koira = pisteet + "<x>" + koira;
					}
				}
				else {
					// The sorted form puts the points before "<x>" so Arrays.sort orders by points
					// as text: points 85, dog 12, track 3 and prize 1 give "85<x>12<>3<x>1". The
					// unsorted form is already "12<>3<>85<>1".
					if (sorted) {
						koira = pisteet + "<x>" + koira + tietoEroitin + jalkiNum + "<x>" + palkinto;
					}
					else {
						koira = koira + tietoEroitin + jalkiNum + tietoEroitin + pisteet + tietoEroitin + palkinto;
					}
				}
				
			}
			else if (dbType == DB_SPA || dbType == DB_PIKA || dbType == DB_VERI) {

				String palkinto = null;
				String suorNum = null;
				
				if (dbType == DB_SPA) {
					
					palkinto = DBUtils.getField(koirat[i], "KokonaisHyv");
					// DB_SPA keeps only dogs whose KokonaisHyv text equals luokka exactly, that is
					// "1" or "0".
					if (!luokka.equals(palkinto)) continue;
					suorNum = DBUtils.getField(koirat[i], "Suoritusnumero");
				}
				else if (dbType == DB_PIKA) {
					palkinto = DBUtils.getField(koirat[i], "KokonaisHyv");
					// DB_PIKA parses KokonaisHyv. With avo_Koirat only a value of 2 passes,
					// otherwise only values below 2; a non-numeric value throws
					// NumberFormatException out of the method.
					int palk = Integer.parseInt(palkinto);
					if (avo_Koirat && palk != 2) continue;
					else if (!avo_Koirat && palk >= 2) continue;
					suorNum = DBUtils.getField(koirat[i], "Suoritusnumero");					
				}
				else {
					// DB_VERI keeps every dog whatever avo_Koirat says.
					palkinto = DBUtils.getField(koirat[i], "Palkinto");
					// Fails on a non-numeric prize value
					Integer.parseInt(palkinto);
					suorNum = DBUtils.getField(koirat[i], "Numero");
				}
				// These three kinds return dogNo<>number<>prize.
				koira += tietoEroitin + suorNum + tietoEroitin + palkinto;
				
			}
			list = ByteConversions.appendToStringArray(list, koira);
		}

		if (dbType == DB_MEJA && sorted) {
			String[] newList = null;
			if (list != null) {
				Arrays.sort(list);
				newList = new String[list.length];
				for (int i = 0; i < list.length; i++) {
					// Splitting on "<x>" separates dogNo<>track, the points and the prize so they
					// can be reordered. "85<x>12<>3<x>1" becomes "12<>3<>85<>1", the same layout
					// as the unsorted form, and with vainNumero "85<x>12" becomes "12".
					final String[] parts = list[i].split("<x>");
					if (vainNumero) {
						newList[i] = parts[1];
					}
					else {
						newList[i] = parts[1] + tietoEroitin + parts[0] + tietoEroitin + parts[2];						
					}
				}
			}
			return newList;
		}
		
		return list;
	}
	
	/**
	 * Returns each dog's "Koiran numero" in stored order, or null when the test or its dogs are
	 * missing.
	 */
	@Override
	public String[] haeKokeenKoirat(final int koeNumero) {

		final String koe = haeKokeenKaikkiTiedot(koeNumero);
		
		if (koe == null) {
			return null;
		}
		
		final String[][] koirat = DBKoeAvut.haeKokeenKaikkiKoirat(koe);
		
		if (koirat == null) {
			return null;
		}
		
		String[] list = null;
		
		for (int i = 0; i < koirat.length; i++) {
			final String koira = DBUtils.getField(koirat[i], "Koiran numero");
			list = ByteConversions.appendToStringArray(list, koira);
		}

		return list;
	}

	
	/**
	 * Collects, in file order, the int before the first "=" of each line. Lines whose prefix is
	 * not an int are dropped by the catch, and the result is null when no line yields a number.
	 */
	@Override
	public int[] haeKoenumerot() {
		
		int[] list = null;
		
		long filePointer = 0;
		
		Object[] retVal = null;
		FileHandler fh = FileHandler.getInstance();
		
		while (true) {
			retVal = fh.readLinePos(dbFile, filePointer);
			if (retVal == null || retVal.length < 2 || retVal[0] == null || retVal[1] == null) {
				break;
			}
			
			try {
				filePointer = ((Long)(retVal[1])).longValue();
				final String data = (String)(retVal[0]);
		
				final String[] parts = data.split(avainEroitin, 2);
				
				
				final int koeNum = Integer.parseInt(parts[0]);
				list = ByteConversions.appendToIntArray(list, koeNum); 	
				
			} catch (final Exception e) {}
		}
		
		return list;
	}
	
	
	
	// Smallest positive test number not yet in use
	@Override
	public int getNextFreeNumber() {
		// With no tests yet, the first number is 1.
		final int[] koenumerot = haeKoenumerot();
		
		if (koenumerot == null) {
			return 1;
		}
		
		// Counts up from 1 and stops at the first value missing from the list, scanning the whole
		// list for each candidate. For {1, 2, 4} it finds 1 and 2, then returns 3; numbers above
		// the first gap do not matter.
		int pienin = 1;
		while (true) {
			boolean up = true;
			
			boolean found = false;
			for (int i = 0; i < koenumerot.length; i++) {
				if (koenumerot[i] == pienin) {
					found = true;
					break;
				}
			}
			if (!found) {
				break;
			}
			
			if (!up) {
				if (pienin > Integer.MIN_VALUE) {
					pienin--;
				}
				else {
					pienin = 0;
					break;
				}
			}
			else {
				if (pienin < Integer.MAX_VALUE) {
					pienin++;
				}
				else {
					pienin = -1;
					up = false;
				}				
			}
		}
		
		return pienin;
	}
	
	/**
	 * Returns the test's judge keys in stored order, with ylituomari trimmed and appended when it
	 * is non-empty and not already listed. Judges {"5","7"} with " 9 " give {"5","7","9"}, while
	 * "7" adds nothing. The result is null when there are no judges and no usable ylituomari.
	 */
	@Override
	public String[] haeKokeenTuomarit(final int koeNumero, String ylituomari) {
		
		final String koe = haeKokeenKaikkiTiedot(koeNumero);
		
		String[] list = null;
		
		final String[] tuomarit = DBKoeAvut.haeKokeenKaikkiTuomarit(koe);

		if (tuomarit != null) {
			for (int i = 0; i < tuomarit.length; i++) {
				list = ByteConversions.appendToStringArray(list, tuomarit[i]);
			}
			
		}
		if (ylituomari != null) {
			ylituomari = ylituomari.trim();
			if (ylituomari.length() > 0) {
				boolean ylituomariListalla = false;
				if (list != null) {
					for (int i = 0; i < list.length; i++) {
						if (ylituomari.equals(list[i])) {
							ylituomariListalla = true;
							break;
						}						
					}
				}
				if (!ylituomariListalla) {
					list = ByteConversions.appendToStringArray(list, ylituomari);
				}
			}
		}
		
		return list;
	}
	
	
	/**
	 * Reads "Kokeen ylituomari" from the base fields and trims it; returns null when the base
	 * fields cannot be read.
	 */
	@Override
	public String haeKokeenYlituomari(final int koeNumero) {
		final String koe = haeKokeenKaikkiTiedot(koeNumero);
		final String[] perustiedot = DBKoeAvut.haeKokeenKaikkiPerustiedot(koe, true);
		if (perustiedot == null) return null;
		final String yt = DBUtils.getField(perustiedot, "Kokeen ylituomari");
		return yt.trim();
	}
	
	
	
	/**
	 * Returns the same base field array that haeKokeenYlituomari reads its field from.
	 */
	@Override
	public String[] haeYksi(final int koeNumero) {
		
		final String koe = haeKokeenKaikkiTiedot(koeNumero);
		return DBKoeAvut.haeKokeenKaikkiPerustiedot(koe, true);
	}
	
	/**
	 * Collects {"Koenumero#n", "Paikka#place"} for each test whose Koepäivä equals paivamaara as
	 * text. Returns null when nothing matches.
	 */
	@Override
	public String[][] haePaivamaaraanKokeet(String paivamaara) {
		String[][] list = null;
		
		long filePointer = 0;
		
		Object[] retVal = null;
		FileHandler fh = FileHandler.getInstance();
		
		// The argument and each stored date are both trimmed, so surrounding spaces never block a
		// match.
		if (paivamaara != null) paivamaara = paivamaara.trim();
		
		while (true) {
			retVal = fh.readLinePos(dbFile, filePointer);
			if (retVal == null || retVal.length < 2 || retVal[0] == null || retVal[1] == null) {
				break;
			}
			filePointer = ((Long)(retVal[1])).longValue();
			final String data = (String)(retVal[0]);
	
			if (data == null) continue;
			
			String[] parts = data.split(tuomariEroitin, 2);
	
			// Each check skips a line whose sections are missing instead of throwing, where
			// haeKaikki relies on a try/catch.
			if (parts == null || parts.length < 1) continue;
			parts = parts[0].split(avainEroitin, 2);
			if (parts == null || parts.length < 2) continue;
			String numero = parts[0];
			parts = parts[1].split(tietoEroitin);
			if (parts == null || parts.length < 1) continue;
			
			String pvm = DBUtils.getField(parts, "Koep\u00e4iv\u00e4");
			if (pvm != null) pvm = pvm.trim();
			if (paivamaara == null) {
				// Without a date only tests with no date match
				if (pvm != null && pvm.length() > 0) continue;
			}
			else {
				if (!paivamaara.equals(pvm)) continue;				
			}
			
			final String paikka = DBUtils.getField(parts, "Paikka");
			String[] koe = {"Koenumero" + kenttaEroitin + numero, "Paikka" + kenttaEroitin + paikka};
			int listLen = 0;
			if (list != null) {
				listLen = list.length;
			}
			final String[][] newList = new String[listLen + 1][];
			for (int i = 0; i < listLen; i++) {
				newList[i] = list[i];
			}
			newList[listLen] = koe;
			list = newList;
		}
		
		return list;
	}
	
	/**
	 * Returns the field array of the first dog whose "Koiran numero" equals koiranAvain, or null
	 * when the key is null or no dog matches.
	 */
	@Override
	public String[] haeKokeenKoira(final int koeNumero, final String koiranAvain) {
		
		if (koiranAvain == null) return null;
		
		final String koe = haeKokeenKaikkiTiedot(koeNumero);
		final String[][] koirat = DBKoeAvut.haeKokeenKaikkiKoirat(koe);
		
		if (koirat == null) {
			return null;
		}
		
		for (int i = 0; i < koirat.length; i++) {
			final String koiranNumero = DBUtils.getField(koirat[i], "Koiran numero");
			if (koiranAvain.equals(koiranNumero)) {
				return koirat[i];
			}
		}
		return null;
	}
	
	/**
	 * Returns a one-element array holding the key itself when the test lists that judge, otherwise
	 * null; no other judge data is read.
	 */
	@Override
	public String[] haeKokeenTuomari(final int koeNumero, final String tuomarinAvain) {
		
		if (tuomarinAvain == null) return null;
		
		final String koe = haeKokeenKaikkiTiedot(koeNumero);
		final String[] tuomarit = DBKoeAvut.haeKokeenKaikkiTuomarit(koe);
		
		if (tuomarit == null) {
			return null;
		}
		
		for (int i = 0; i < tuomarit.length; i++) {
			if (tuomarinAvain.equals(tuomarit[i])) {
				final String[] tuom = {tuomarit[i]};
				return tuom;
			}
		}
		return null;
	}
	
	
	
	
	
	/**
	 * Returns 0 after writing, 1 when there is no dog data or no test line, and 2 when the dog's
	 * key is empty. The dog first goes through asetaKoekoiraTallennuskelpoiseksi, and the key is
	 * read from that copy.
	 */
	@Override
	public int tallennaKoekoira(final int koeNumero, final String[] koekoira) {
		
		if (koekoira == null || koekoira.length == 0) {
			logger.info("Ei tallennettavia koiratietoja (null)");
			return 1;
		}
		
		final String[] kopio = asetaKoekoiraTallennuskelpoiseksi(koekoira);
		
		final String koiranAvain = DBUtils.getField(kopio, "Koiran numero");
		boolean success = true;
		if (koiranAvain == null) { success = false; }
		if (koiranAvain.length() == 0) { success = false; }
		if (!success) {
			logger.error("Koiraa ei voida tallentaa, avain virheellinen: " + koiranAvain);
			return 2;
		}
		

		
		
		String koe = null;
		
		long filePointer = 0;
		
		final Object[] obj = haeKokeenKaikkiTiedotFp(koeNumero);
		if (obj == null) {
			logger.info("Koetta ei l\u00f6ydy (null)");
			return 1;
		}
		
		koe = (String)obj[0];		
		filePointer = ((Long)obj[1]);
		
		String koiraRivi = DBKoeAvut.rakennaKoiraRivi(kopio);

		// The dog section is rebuilt from scratch after what poistaKoiraOsuus leaves of the line,
		// followed by "<koi>".
		String[][] koirat = DBKoeAvut.haeKokeenKaikkiKoirat(koe);
		
		String koiraton = DBKoeAvut.poistaKoiraOsuus(koe);
		koe = koiraton + koiraEroitin;
		
		boolean tallennettu = false;
		
		if (koirat != null && koirat.length > 0) {
			
			// Each stored dog is rewritten in its place, with the new row put where the key
			// matches, so the order is kept: dogs A and B with B saved again give "<koi>A<kot>B'".
			for (int i = 0; i < koirat.length; i++) {
				final String avain = DBUtils.getField(koirat[i], "Koiran numero");
				if (koiranAvain.equals(avain)) {
					koe += koiraRivi;
					tallennettu = true;
				} else {
					koe += DBKoeAvut.rakennaKoiraRivi(koirat[i]);
				}
				if (i < koirat.length - 1) {
					koe += koirienEroitin;
				}
			}
		
			// A new key is appended at the end after a "<kot>", giving "<koi>A<kot>B<kot>C"; when
			// no dogs are stored, the row follows "<koi>" directly.
			if (!tallennettu) {
				koe += koirienEroitin;
			}
		}
		if (!tallennettu) {
			koe += koiraRivi;
		}
		
		final FileHandler fh = FileHandler.getInstance();
		// Overwrites the line at the position that findLine returned.
		fh.replaceLine(dbFile, filePointer, koe);
		
		return 0;
	}

	 
	/**
	 * Writes the base data of test koeNumero as number + "=" + the row that DBKoeAvut builds from
	 * the prepared copy. A test with no line is appended with writeLine. An existing line keeps
	 * the tail returned by poistaKokeenPerustiedot after the new base row. Returns 1 only for null
	 * input, otherwise 0.
	 */
	@Override
	public int tallennaKoe(final int koeNumero, final String[] koe) {
		
		if (koe == null) {
			logger.info("Ei tallennettavia koetietoja (null)");
			return 1;
		}
		final String[] kopio = asetaKoeTallennuskelpoiseksi(koe);
		final String koeRivi = koeNumero + avainEroitin + DBKoeAvut.muodostaKokeenPerustietorivi(kopio);

		long filePointer = 0;
		String tallennettuKoe = null;
		
		final FileHandler fh = FileHandler.getInstance();
		
		final Object[] obj = haeKokeenKaikkiTiedotFp(koeNumero);
		if (obj == null) {
			fh.writeLine(dbFile, koeRivi);
			return 0;
		}
		tallennettuKoe = (String)obj[0];
		filePointer = ((Long)obj[1]).longValue();
		

		final String loppuOsuus = DBKoeAvut.poistaKokeenPerustiedot(tallennettuKoe);

		tallennettuKoe = koeRivi;
		if (loppuOsuus != null) {
			tallennettuKoe += loppuOsuus;
		}
		fh.replaceLine(dbFile, filePointer, tallennettuKoe);
		return 0;
	}
	
	
	/**
	 * Removes every dog with this key from the test's line. The remaining dogs are joined with
	 * "<kot>" after "<koi>"; if none remain, the line ends with what poistaKoiraOsuus left and has
	 * no "<koi>" marker. Nothing is written when the key, the test, its dogs or a matching dog is
	 * missing.
	 */
	@Override
	public void poistaKoekoira(final int koeNumero, final String koiranAvain) {
		if (koiranAvain == null || koiranAvain.length() == 0) {
			logger.info("Ei poistettavaa, koiran avain (null tai tyhj\u00e4)");
			return;
		}
		
		String koe = null;
		
		long filePointer = 0;
		
		final Object[] obj = haeKokeenKaikkiTiedotFp(koeNumero);
		if (obj == null) {
			logger.info("Koetta ei l\u00f6ydy (null)");
			return;
		}
		koe = (String)obj[0];		
		filePointer = ((Long)obj[1]).longValue();
	
		final String[][] koirat = DBKoeAvut.haeKokeenKaikkiKoirat(koe);
		
		final String koiraton = DBKoeAvut.poistaKoiraOsuus(koe);
		if (koirat == null) return;
	
		if (koirat.length == 0) return;
		
		koe = koiraton;
		boolean alkuKirjoitettu = false;
		boolean loytyi = false;
		for (int i = 0; i < koirat.length; i++) {
			final String avain = DBUtils.getField(koirat[i], "Koiran numero");
			if (!koiranAvain.equals(avain)) {
				if (!alkuKirjoitettu) {
					koe = koiraton + koiraEroitin;
					alkuKirjoitettu = true;
				} else {
					koe += koirienEroitin;
				}
				koe += DBKoeAvut.rakennaKoiraRivi(koirat[i]);
			}
			else {
				loytyi = true;
			}
		}
		if (!loytyi) return;
		final FileHandler fh = FileHandler.getInstance();
		fh.replaceLine(dbFile, filePointer, koe);
	}
	
	
	/**
	 * Removes the judge key and rebuilds the line as the base part, then "<tuo>" with the
	 * remaining keys joined by "<>", then "<koi>" and the dog part when that part is non-empty.
	 * "5<>7<>9" without "7" becomes "<tuo>5<>9", and with no judge left the "<tuo>" marker is
	 * dropped. Nothing is written when the key is absent or the base part is empty.
	 */
	@Override
	public void poistaTuomari(final int koeNumero, final String tuomarinAvain) {
		if (tuomarinAvain == null || tuomarinAvain.length() == 0) {
			logger.info("Ei poistettavaa, tuomarin avain (null tai tyhj\u00e4)");
			return;
		}
		
		String koe = null;
		
		long filePointer = 0;
		
		final Object[] obj = haeKokeenKaikkiTiedotFp(koeNumero);
		if (obj == null) {
			logger.info("Koetta ei l\u00f6ydy (null)");
			return;
		}
		koe = (String)obj[0];		
		filePointer = ((Long)obj[1]).longValue();
	
		final String[] tuomarit = DBKoeAvut.haeKokeenKaikkiTuomarit(koe);
		
		if (tuomarit == null || tuomarit.length == 0) return;

		final String[] tuomariton = DBKoeAvut.poistaTuomariOsuus(koe);
		
		if (tuomariton[0].length() == 0) { return; }
		koe = tuomariton[0];
		

		boolean somethingWritten = false;
		boolean loytyi = false;
		for (int i = 0; i < tuomarit.length; i++) {
			if (!tuomarinAvain.equals(tuomarit[i])) {
				if (!somethingWritten) {
					koe += tuomariEroitin;
					somethingWritten = true;
				} else {
					koe += tietoEroitin;
				}
				koe += tuomarit[i];
			}
			else {
				loytyi = true;
			}
		}
		if (!loytyi) return;
		
		if (tuomariton[1].length() > 0) {
			koe += koiraEroitin + tuomariton[1];
		}

		final FileHandler fh = FileHandler.getInstance();
		fh.replaceLine(dbFile, filePointer, koe);
		
	}

	
	/**
	 * Appends the judge key to the end of the judge list and returns true. A key that is already
	 * listed returns true without writing; false means an empty key or no test line. "<tuo>" is
	 * always written: judges "5<>7" plus "9" give "<tuo>5<>7<>9", and no judges plus "9" gives
	 * "<tuo>9".
	 */
	@Override
	public boolean tallennaKoeTuomari(final int koeNumero, final String tuomarinAvain) {
		if (tuomarinAvain == null || tuomarinAvain.length() == 0) {
			logger.info("Ei tallennettavaa, tuomarin avain (null tai tyhj\u00e4)");
			return false;
		}
		
		String koe = null;
		
		long filePointer = 0;
		
		final Object[] obj = haeKokeenKaikkiTiedotFp(koeNumero);
		if (obj == null) {
			logger.info("Koetta ei l\u00f6ydy (null)");
			return false;
		}
		koe = (String)obj[0];		
		filePointer = ((Long)obj[1]).longValue();
	
		final String[] tuomarit = DBKoeAvut.haeKokeenKaikkiTuomarit(koe);
		
		final String[] tuomariton = DBKoeAvut.poistaTuomariOsuus(koe);
		koe = tuomariton[0] + tuomariEroitin;
		String tuomariOsuus = "";

		if (tuomarit != null && tuomarit.length > 0) {
			for (int i = 0; i < tuomarit.length; i++) {
				if (tuomarinAvain.equals(tuomarit[i])) {
					return true;
				}
				if (i > 0) {
					tuomariOsuus += tietoEroitin;
				}
				tuomariOsuus += tuomarit[i];
			}
		}

		if (tuomariOsuus.length() > 0) {
			tuomariOsuus += tietoEroitin;
		}
		tuomariOsuus += tuomarinAvain;
		

		koe += tuomariOsuus;
		
		// The dog part is attached again only when poistaTuomariOsuus returned a non-empty one, so
		// a test without dogs gets no empty "<koi>".
		if (tuomariton[1].length() > 0) {
			koe += koiraEroitin + tuomariton[1];
		}

		
		final FileHandler fh = FileHandler.getInstance();
		fh.replaceLine(dbFile, filePointer, koe);
		
		return true;
	}
	
	
	

	
	/**
	 * Returns a copy of koe passed through DBUtils.checkField once per listed name, each with its
	 * default: the shared fields first, then the DB_MEJA or DB_SPA extras. checkField works on the
	 * copy, never the caller's array. A null element throws NullPointerException in the copy loop.
	 */
	@Override
	public String[] asetaKoeTallennuskelpoiseksi(final String[] koe) {
		String[] koeKopio = null;
		
		if (koe != null) {
			koeKopio = new String[koe.length];
			for (int i = 0; i < koe.length; i++) {
				koeKopio[i] = new String(koe[i]);
			}
		}

		koeKopio = DBUtils.checkField(koeKopio,	"Järjestäjä", "");
		koeKopio = DBUtils.checkField(koeKopio,	"Paikka", "");
		koeKopio = DBUtils.checkField(koeKopio,	"Kennelpiiri", "");
		koeKopio = DBUtils.checkField(koeKopio,	"Ilmvastaanottaja", "");
		koeKopio = DBUtils.checkField(koeKopio,	"Huomautukset", "");
		koeKopio = DBUtils.checkField(koeKopio,	"Osallistumismaksu", "");
		koeKopio = DBUtils.checkField(koeKopio,	"Tilinumero", "");
		koeKopio = DBUtils.checkField(koeKopio,	"Tukikohta", "");
		koeKopio = DBUtils.checkField(koeKopio,	"Tuomariharjoittelijat", "");
		koeKopio = DBUtils.checkField(koeKopio,	"Emäntä", "");
		koeKopio = DBUtils.checkField(koeKopio,	"Ylituomarin kertomus", "");
		koeKopio = DBUtils.checkField(koeKopio,	"Sää", "");
		koeKopio = DBUtils.checkField(koeKopio,	"Rajoitus", "0");
		koeKopio = DBUtils.checkField(koeKopio,	"Yleinen", "0");
		koeKopio = DBUtils.checkField(koeKopio,	"Jäsentenvälinen", "0");
		koeKopio = DBUtils.checkField(koeKopio,	"Kansainvälinen", "0");
		koeKopio = DBUtils.checkField(koeKopio,	"SM", "0");
		koeKopio = DBUtils.checkField(koeKopio,	"Paljas maa", "0");
		koeKopio = DBUtils.checkField(koeKopio,	"Lumikeli", "0");
		koeKopio = DBUtils.checkField(koeKopio,	"Ylitoimitsija", "");
		koeKopio = DBUtils.checkField(koeKopio,	"Kokeen ylituomari", "");
		koeKopio = DBUtils.checkField(koeKopio,	"Sihteri", "");
		koeKopio = DBUtils.checkField(koeKopio,	"Varatuomari", "");
		koeKopio = DBUtils.checkField(koeKopio,	"Ilmoitus", "");
		koeKopio = DBUtils.checkField(koeKopio,	"Koepäivä", "");
		if (dbType == DB_MEJA) {
			koeKopio = DBUtils.checkField(koeKopio,	"Jalkimaastot", "");
			koeKopio = DBUtils.checkField(koeKopio,	"AVO-koe", "0");
			koeKopio = DBUtils.checkField(koeKopio,	"VOI-koe", "0");
		}
		else if (dbType == DB_SPA) {
			// The DB_SPA default for Maastot is a single space, unlike the empty defaults above.
			koeKopio = DBUtils.checkField(koeKopio,	"Maastot", " ");
		}
		return koeKopio;
	}
	
	
	/**
	 * Copies the dog's fields and runs them through DBUtils.checkField with defaults: first the
	 * three shared names, then Tuomarin numero for every kind except DB_VERI, then the kind's own
	 * set. DB_VERI instead carries a judge field for each part (Haku, Nouto, Jälj). A null element
	 * throws NullPointerException in the copy loop.
	 */
	@Override
	public String[] asetaKoekoiraTallennuskelpoiseksi(final String[] koira) {
		String[] koiraKopio = null;
		
		if (koira != null) {
			koiraKopio = new String[koira.length];
			for (int i = 0; i < koira.length; i++) {
				koiraKopio[i] = new String(koira[i]);
			}
		}
			
		koiraKopio = DBUtils.checkField(koiraKopio, "Koe", "");
		koiraKopio = DBUtils.checkField(koiraKopio, "Koiran numero", "");
		koiraKopio = DBUtils.checkField(koiraKopio, "Koepöytäkirjaan", "1");
		if (dbType != DB_VERI) {
			koiraKopio = DBUtils.checkField(koiraKopio, "Tuomarin numero", "");
		}

		if (dbType == DB_MEJA) {
			koiraKopio = DBUtils.checkField(koiraKopio, "Luokka", "0");
			koiraKopio = DBUtils.checkField(koiraKopio, "Jälkinumero", "");		
			koiraKopio = DBUtils.checkField(koiraKopio, "Jälki tehty pvm", "");
			koiraKopio = DBUtils.checkField(koiraKopio, "Jälki tehty klo", "");
			koiraKopio = DBUtils.checkField(koiraKopio, "Jäljestys alkoi pvm", "");
			koiraKopio = DBUtils.checkField(koiraKopio, "Jäljestys alkoi klo", "");
			koiraKopio = DBUtils.checkField(koiraKopio, "Jäljen ikä", "");
			koiraKopio = DBUtils.checkField(koiraKopio, "Jäljestämishalukkuus", "");
			koiraKopio = DBUtils.checkField(koiraKopio, "Jäljestämisvamuus", "");
			koiraKopio = DBUtils.checkField(koiraKopio, "Etenevyys", "");
			koiraKopio = DBUtils.checkField(koiraKopio, "Kulmat", "");
			koiraKopio = DBUtils.checkField(koiraKopio, "Kaadolla", "");
			koiraKopio = DBUtils.checkField(koiraKopio, "Yhteensä", "");
			koiraKopio = DBUtils.checkField(koiraKopio, "Yleinen", "");
			koiraKopio = DBUtils.checkField(koiraKopio, "Laukaus", "0");
			koiraKopio = DBUtils.checkField(koiraKopio, "Palkinto", "0");
			koiraKopio = DBUtils.checkField(koiraKopio, "Koeselitys", "");
			koiraKopio = DBUtils.checkField(koiraKopio, "Ohjaaja", "");
		}
		else if (dbType == DB_SPA) {
			koiraKopio = DBUtils.checkField(koiraKopio, "Ohjaaja", "");
			koiraKopio = DBUtils.checkField(koiraKopio, "Suoritusnumero", "");					
			koiraKopio = DBUtils.checkField(koiraKopio, "SosKaytosHyv", "0");					
			koiraKopio = DBUtils.checkField(koiraKopio, "SosKaytosTeksti", "");					
			koiraKopio = DBUtils.checkField(koiraKopio, "JaljestysHyv", "0");					
			koiraKopio = DBUtils.checkField(koiraKopio, "JaljestysTeksti", "");
			koiraKopio = DBUtils.checkField(koiraKopio, "TottelevaisuusHyv", "0");					
			koiraKopio = DBUtils.checkField(koiraKopio, "TottelevaisuusTeksti", "");
			koiraKopio = DBUtils.checkField(koiraKopio, "HakuLaukausHyv", "0");					
			koiraKopio = DBUtils.checkField(koiraKopio, "HakuLaukausTeksti", "");
			koiraKopio = DBUtils.checkField(koiraKopio, "VesityoHyv", "0");					
			koiraKopio = DBUtils.checkField(koiraKopio, "VesityoTeksti", "");
			koiraKopio = DBUtils.checkField(koiraKopio, "YhteisYleisTeksti", "");
			koiraKopio = DBUtils.checkField(koiraKopio, "KokonaisHyv", "0");
			koiraKopio = DBUtils.checkField(koiraKopio, "Rokotukset", "0");
		}
		else if (dbType == DB_PIKA) {
			koiraKopio = DBUtils.checkField(koiraKopio, "Ohjaaja", "");
			koiraKopio = DBUtils.checkField(koiraKopio, "Suoritusnumero", "");
			koiraKopio = DBUtils.checkField(koiraKopio, "Etsintä" + "Hyv", "0");
			koiraKopio = DBUtils.checkField(koiraKopio, "Etsintä" + "Teksti", "");
			koiraKopio = DBUtils.checkField(koiraKopio, "Laukaus" + "Hyv", "0");
			koiraKopio = DBUtils.checkField(koiraKopio, "Laukaus" + "Teksti", "");
			koiraKopio = DBUtils.checkField(koiraKopio, "Kolo" + "Hyv", "0");
			koiraKopio = DBUtils.checkField(koiraKopio, "Kolo" + "Teksti", "");
			koiraKopio = DBUtils.checkField(koiraKopio, "RiistaSorkka", "0");
			koiraKopio = DBUtils.checkField(koiraKopio, "RiistaLaatu", "");
			koiraKopio = DBUtils.checkField(koiraKopio, "KokonaisHyv", "0");		
			koiraKopio = DBUtils.checkField(koiraKopio, "TMTarkastus", "0");		
		}
		else if (dbType == DB_VERI) {
			koiraKopio = DBUtils.checkField(koiraKopio, "Haku alkoi", "");
			koiraKopio = DBUtils.checkField(koiraKopio, "Haku päättyi", "");
			koiraKopio = DBUtils.checkField(koiraKopio, "Nouto alkoi", "");
			koiraKopio = DBUtils.checkField(koiraKopio, "Nouto päättyi", "");
			koiraKopio = DBUtils.checkField(koiraKopio, "Jälj alkoi", "");
			koiraKopio = DBUtils.checkField(koiraKopio, "Jälj päättyi", "");
			
			koiraKopio = DBUtils.checkField(koiraKopio, "Ohjaaja", "");
			koiraKopio = DBUtils.checkField(koiraKopio, "Numero", "");
			
			koiraKopio = DBUtils.checkField(koiraKopio, "Haku tuomari", "");
			koiraKopio = DBUtils.checkField(koiraKopio, "Haku pisteet", "0");
			koiraKopio = DBUtils.checkField(koiraKopio, "Haku veteenmeno", "0");
			koiraKopio = DBUtils.checkField(koiraKopio, "Haku ohjattavuus", "0");
			koiraKopio = DBUtils.checkField(koiraKopio, "Haku etenevyys", "0");
			koiraKopio = DBUtils.checkField(koiraKopio, "Haku metsästysinto", "0");
			koiraKopio = DBUtils.checkField(koiraKopio, "Haku tottelevaisuus", "0");
			koiraKopio = DBUtils.checkField(koiraKopio, "Haku koeselitys", "");
			
			koiraKopio = DBUtils.checkField(koiraKopio, "Nouto tuomari", "");
			koiraKopio = DBUtils.checkField(koiraKopio, "Nouto pisteet", "0");
			koiraKopio = DBUtils.checkField(koiraKopio, "Nouto laukauksenkesto", "0");
			koiraKopio = DBUtils.checkField(koiraKopio, "Nouto veteen meno", "0");
			koiraKopio = DBUtils.checkField(koiraKopio, "Nouto etsiminen", "0");
			koiraKopio = DBUtils.checkField(koiraKopio, "Nouto ohjattavuus", "0");
			koiraKopio = DBUtils.checkField(koiraKopio, "Nouto tarttuminen", "0");
			koiraKopio = DBUtils.checkField(koiraKopio, "Nouto riistan käsittely", "0");
			koiraKopio = DBUtils.checkField(koiraKopio, "Nouto keskittymiskyky", "0");
			koiraKopio = DBUtils.checkField(koiraKopio, "Nouto riistan luovutus", "0");
			koiraKopio = DBUtils.checkField(koiraKopio, "Nouto tottelevaisuus", "0");
			koiraKopio = DBUtils.checkField(koiraKopio, "Nouto koeselitys", "");
			
			koiraKopio = DBUtils.checkField(koiraKopio, "Jälj tuomari", "");
			koiraKopio = DBUtils.checkField(koiraKopio, "Jälj pisteet", "0");			
			koiraKopio = DBUtils.checkField(koiraKopio, "Jälj kytketty", "0");	
			koiraKopio = DBUtils.checkField(koiraKopio, "Jälj vapaana", "0");	
			koiraKopio = DBUtils.checkField(koiraKopio, "Jälj maavainu", "0");		
			koiraKopio = DBUtils.checkField(koiraKopio, "Jälj ilmavainu", "0");
			koiraKopio = DBUtils.checkField(koiraKopio, "Jälj into", "0");		
			koiraKopio = DBUtils.checkField(koiraKopio, "Jälj keskittymiskyky", "0");
			koiraKopio = DBUtils.checkField(koiraKopio, "Jälj riistan käsittely", "0");		
			koiraKopio = DBUtils.checkField(koiraKopio, "Jälj nouto", "0");
			koiraKopio = DBUtils.checkField(koiraKopio, "Jälj riistan ilmaisu", "0");		
			koiraKopio = DBUtils.checkField(koiraKopio, "Jälj tottelevaisuus", "0");
			koiraKopio = DBUtils.checkField(koiraKopio, "Jälj koeselitys", "");
			
			koiraKopio = DBUtils.checkField(koiraKopio, "Yhteensä", "0");
			koiraKopio = DBUtils.checkField(koiraKopio, "Palkinto", "0");
		}
		
		return koiraKopio;
	}
	
	
	/**
	 * Returns 1 whatever dbType init stored.
	 */
	@Override
	public int getDBType() {
		return 1;
	}

	
	
}
