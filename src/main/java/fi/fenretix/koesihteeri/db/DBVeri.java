/*
 * Holds the column names, each with an int _PIT and a boolean _NUM constant, for one database, and
 * lazily builds one shared DBVeri that opens it. On first use the constructor reads a setting from
 * Globals in the form path or path;type, chooses a DBKoe backend from the type, initialises it
 * with DB_VERI and the path, then checks the database structure. The chosen backend and type sit
 * in static fields that the two getters return, so callers reach the data through
 * getInstance().getDBKoe().
 */
package fi.fenretix.koesihteeri.db;

import fi.fenretix.koesihteeri.core.Globals;

// *******************************************************************************************
//
//   Koesihteeri suoritusten syottoon
//
//   DBVeri
//
// *******************************************************************************************

public class DBVeri
{

	// fields
	public final static String OHJAAJA = "Ohjaaja";
	/**
	 * Each column below follows this same three-constant pattern, so a new column needs a name, an
	 * int _PIT and a boolean _NUM entry, each kept in step with the others.
	 */
	public final static int OHJAAJA_PIT = 50;
	public final static boolean OHJAAJA_NUM = false;
	
	public final static String SUORITUSNUMERO = "Numero";
	public final static int SUORITUSNUMERO_PIT = 3;
	public final static boolean SUORITUSNUMERO_NUM = true;
	
	public final static String PISTEET_YHT = "Yhteensä";
	public final static int PISTEET_YHT_PIT = 3;
	public final static boolean PISTEET_YHT_NUM = true;
	
	public final static String PALKINTO = "Palkinto";
	public final static int PALKINTO_PIT = 3;
	public final static boolean PALKINTO_NUM = false;
	
	public final static String HAKU_ALKOI = "Haku alkoi";
	public final static int HAKU_ALKOI_PIT = 10;
	public final static boolean HAKU_ALKOI_NUM = false;
	
	public final static String HAKU_PAATTYI = "Haku päättyi";
	public final static int HAKU_PAATTYI_PIT = 10;
	public final static boolean HAKU_PAATTYI_NUM = false;
	
	public final static String HAKU_TUOMARI = "Haku tuomari";
	public final static int HAKU_TUOMARI_PIT = 20;
	public final static boolean HAKU_TUOMARI_NUM = false;
	
	public final static String HAKU_PISTEET = "Haku pisteet";
	public final static int HAKU_PISTEET_PIT = 3;
	public final static boolean HAKU_PISTEET_NUM = true;
	
	public final static String HAKU_VETEENMENO = "Haku veteenmeno";
	public final static int HAKU_VETEENMENO_PIT = 3;
	public final static boolean HAKU_VETEENMENO_NUM = true;
	
	public final static String HAKU_OHJATTAVUUS = "Haku ohjattavuus";
	public final static int HAKU_OHJATTAVUUS_PIT = 3;
	public final static boolean HAKU_OHJATTAVUUS_NUM = true;
	
	public final static String HAKU_ETENEVYYS = "Haku etenevyys";
	public final static int HAKU_ETENEVYYS_PIT = 3;
	public final static boolean HAKU_ETENEVYYS_NUM = true;
	
	public final static String HAKU_METS_INTO = "Haku metsästysinto";
	public final static int HAKU_METS_INTO_PIT = 3;
	public final static boolean HAKU_METS_INTO_NUM = true;
	
	public final static String HAKU_TOTTELE = "Haku tottelevaisuus";
	public final static int HAKU_TOTTELE_PIT = 3;
	public final static boolean HAKU_TOTTELE_NUM = true;
	
	public final static String HAKU_TXT = "Haku koeselitys";	// this has text - no numeric value
	
	public final static String NOUTO_ALKOI = "Nouto alkoi";
	public final static int NOUTO_ALKOI_PIT = 10;
	public final static boolean NOUTO_ALKOI_NUM = false;

	public final static String NOUTO_PAATTYI = "Nouto päättyi";
	public final static int NOUTO_PAATTYI_PIT = 10;
	public final static boolean NOUTO_PAATTYI_NUM = false;

	public final static String NOUTO_TUOMARI = "Nouto tuomari";
	public final static int NOUTO_TUOMARI_PIT = 20;
	public final static boolean NOUTO_TUOMARI_NUM = false;
	
	public final static String NOUTO_PISTEET = "Nouto pisteet";
	public final static int NOUTO_PISTEET_PIT = 3;
	public final static boolean NOUTO_PISTEET_NUM = true;
	
	public final static String NOUTO_LAUKAUS = "Nouto laukauksenkesto";
	public final static int NOUTO_LAUKAUS_PIT = 3;
	public final static boolean NOUTO_LAUKAUS_NUM = true;

	public final static String NOUTO_VETEENMENO = "Nouto veteen meno";
	public final static int NOUTO_VETEENMENO_PIT = 3;
	public final static boolean NOUTO_VETEENMENO_NUM = true;
	
	public final static String NOUTO_ETSIMINEN = "Nouto etsiminen";
	public final static int NOUTO_ETSIMINEN_PIT = 3;
	public final static boolean NOUTO_ETSIMINEN_NUM = true;
	
	public final static String NOUTO_OHJATTAVUUS = "Nouto ohjattavuus";
	public final static int NOUTO_OHJATTAVUUS_PIT = 3;
	public final static boolean NOUTO_OHJATTAVUUS_NUM = true;
	
	public final static String NOUTO_TARTTUMINEN = "Nouto tarttuminen";
	public final static int NOUTO_TARTTUMINEN_PIT = 3;
	public final static boolean NOUTO_TARTTUMINEN_NUM = true;

	public final static String NOUTO_RIIS_KASIT = "Nouto riistan käsittely";
	public final static int NOUTO_RIIS_KASIT_PIT = 3;
	public final static boolean NOUTO_RIIS_KASIT_NUM = true;
	
	public final static String NOUTO_KESKITT = "Nouto keskittymiskyky";
	public final static int NOUTO_KESKITT_PIT = 3;
	public final static boolean NOUTO_KESKITT_NUM = true;
	
	public final static String NOUTO_RIIST_LUOV = "Nouto riistan luovutus";
	public final static int NOUTO_RIIST_LUOV_PIT = 3;
	public final static boolean NOUTO_RIIST_LUOV_NUM = true;
	
	public final static String NOUTO_TOTTELEVAISUUS = "Nouto tottelevaisuus";
	public final static int NOUTO_TOTTELEVAISUUS_PIT = 3;
	public final static boolean NOUTO_TOTTELEVAISUUS_NUM = true;
	
	public final static String NOUTO_TXT = "Nouto koeselitys"; // this has text - no numeric value

	public final static String JALJ_ALKOI = "Jälj alkoi";
	public final static int JALJ_ALKOI_PIT = 10;
	public final static boolean JALJ_ALKOI_NUM = false;
	
	public final static String JALJ_PAATTYI = "Jälj päättyi";
	public final static int JALJ_PAATTYI_PIT = 10;
	public final static boolean JALJ_PAATTYI_NUM = false;
	
	public final static String JALJ_TUOMARI = "Jälj tuomari";
	public final static int JALJ_TUOMARI_PIT = 20;
	public final static boolean JALJ_TUOMARI_NUM = false;
	
	public final static String JALJ_PISTEET = "Jälj pisteet";
	public final static int JALJ_PISTEET_PIT = 3;
	public final static boolean JALJ_PISTEET_NUM = true;

	public final static String JALJ_INTO = "Jälj into";
	public final static int JALJ_INTO_PIT = 3;
	public final static boolean JALJ_INTO_NUM = true;
	
	public final static String JALJ_KESKITTYMINEN = "Jälj keskittymiskyky";
	public final static int JALJ_KESKITTYMINEN_PIT = 3;
	public final static boolean JALJ_KESKITTYMINEN_NUM = true;
	
	public final static String JALJ_RIISTAN_KAS = "Jälj riistan käsittely";
	public final static int JALJ_RIISTAN_KAS_PIT = 3;
	public final static boolean JALJ_RIISTAN_KAS_NUM = true;
	
	public final static String JALJ_NOUTO = "Jälj nouto";
	public final static int JALJ_NOUTO_PIT = 3;
	public final static boolean JALJ_NOUTO_NUM = true;

	public final static String JALJ_RIISTAN_ILM = "Jälj riistan ilmaisu";
	public final static int JALJ_RIISTAN_ILM_PIT = 3;
	public final static boolean JALJ_RIISTAN_ILM_NUM = true;
	
	public final static String JALJ_TOTTELEVAISUUS = "Jälj tottelevaisuus";
	public final static int JALJ_TOTTELEVAISUUS_PIT = 3;
	public final static boolean JALJ_TOTTELEVAISUUS_NUM = true;

	public final static String JALJ_TXT = "Jälj koeselitys";	// this has text - no numeric value
	
	/**
	 * These four names, like the _TXT ones, have no _PIT or _NUM companions, so any code that
	 * walks the column triples must handle them separately.
	 */
	public final static String JALJ_KYTKETTY = "Jälj kytketty";
	public final static String JALJ_VAPAANA = "Jälj vapaana";
	
	public final static String JALJ_MAAVAINU = "Jälj maavainu";
	public final static String JALJ_ILMAVAINU = "Jälj ilmavainu";
	
	// singleton main object
	private static DBVeri instanceVeri = null;
	
	/**
	 * Static backend set only by the constructor; it stays null until getInstance has run once.
	 */
	private static DBKoe dbKoe = null;
	/**
	 * Stays 0 unless the setting carries a second part that parses as an int, and 0 selects the
	 * Access backend below.
	 */
	private static int dbType = 0;
	
	
	private DBVeri() 
	{
		Globals gl = Globals.getInstance(true);
		String dbPath = gl.getVeriDB();
		// The split result is never null; a setting without ';' gives one element, so the whole
		// string is used as the path and the type keeps its default.
		String[] parts = dbPath.split(";");
		if(parts != null && parts.length > 1)
		{
			try 
			{
				// The path is replaced before parsing, so for "veri.txt;abc" the path becomes
				// "veri.txt" even though the type parse fails and dbType stays 0.
				dbPath = parts[0];
				// For "veri.txt;1" this gives 1 and the properties backend is chosen; anything
				// past a second ';' is ignored.
				dbType = Integer.parseInt(parts[1]);
			}
			catch (Exception e) 
			{
				; // no action
			}
		}
		// 0: .accdb / .mdb
		// 1: props/txt

		if(dbType == 1)
		{
			// Only the value 1 reaches this branch; every other number, for example 2, falls
			// through to the Access backend.
			dbKoe = new DBKoeProps(); // properties flat file type of db
		}
		else
		{
			dbKoe = new DBKoeAccess(); // accdb
		}
		// The backend gets its database kind and path here, before the structure check on the next
		// line runs.
		dbKoe.init(DBKoe.DB_VERI, dbPath);
		dbKoe.checkDataBase(); // check the database structure
	}
	

	/**
	 * Creates the object on the first call only, so the Globals setting is read once; later
	 * changes to it are not picked up by this class. Calls made at the same moment from several
	 * threads are not coordinated by any lock here.
	 */
	public static DBVeri getInstance() 
	{
		//...at first must check, if exists already.
		if(instanceVeri == null)
		{
			//...if not, create it and return it
			instanceVeri = new DBVeri();
		}
		
		//...anyway return the existing one
		return instanceVeri;
	}


	/**
	 * Returns the backend chosen in the constructor; before any getInstance call it is null,
	 * because the field is static and is only set during construction.
	 */
	public DBKoe getDBKoe()
	{
		return dbKoe;
	}


	/**
	 * Returns 1 for the properties backend and 0 otherwise, including when the setting had no type
	 * part or the type part did not parse.
	 */
	public int getDBType()
	{
		return dbType;
	}
	
}
