/*
 * Lazily builds one shared DBKoe for SP-A test records, picking a properties-backed or
 * Access-backed store from the configured path. The first getInstance call runs the private
 * constructor, which reads Globals.getSpaDB, strips an optional ";type" suffix, creates the store,
 * and then calls init and checkDataBase in that order. getDBKoe and getDBType then return the
 * static results.
 */
package fi.fenretix.koesihteeri.db;

import fi.fenretix.koesihteeri.core.Globals;

/* SP-A-koe */
public class DBSpa 
{
	/**
	 * Each column-name string may have an int _PIT and a boolean _NUM constant beside it; the
	 * *_HYV and *_TEKSTI names have neither.
	 */
	public static final String MAASTOT = "Maastot";
	public static final int MAASTOT_PIT = 255;
	public static final boolean MAASTOT_NUM = false;
	public static final String OHJAAJA = "Ohjaaja";
	public static final int OHJAAJA_PIT = 50;
	public static final boolean OHJAAJA_NUM = false;
	public static final String SUORITUSNUMERO = "Suoritusnumero";
	public static final int SUORITUSNUMERO_PIT = 3;
	public static final boolean SUORITUSNUMERO_NUM = true;
	public static final String SOSKAYTOS_HYV = "SosKaytosHyv";
	public static final String SOSKAYTOS_TEKSTI = "SosKaytosTeksti";
	public static final String JALJESTYS_HYV = "JaljestysHyv";
	public static final String JALJESTYS_TEKSTI = "JaljestysTeksti";
	public static final String TOTTELEVAISUUS_HYV = "TottelevaisuusHyv";
	public static final String TOTTELEVAISUUS_TEKSTI = "TottelevaisuusTeksti";
	public static final String HAKU_LAUK_HYV = "HakuLaukausHyv";
	public static final String HAKU_LAUK_TEKSTI = "HakuLaukausTeksti";
	public static final String VESITYO_HYV = "VesityoHyv";
	public static final String VESITYO_TEKSTI = "VesityoTeksti";
	public static final String YLEISTA_TEKSTI = "YhteisYleisTeksti";
	public static final String KOKONAIS_HYV = "KokonaisHyv";
	public static final String ROKOTUKSET_OK = "Rokotukset";

	private static DBKoe dbKoe = null; // SP-A:n koedata Access tai prop-tiedostossa
	private static DBSpa instanceSpa = null;
	private static int dbType = 0; // FIXME: static valitettavasti...

	//	Singleton
	private DBSpa() 
	{
		Globals.getInstance(true);
		
		String spaDB = Globals.getSpaDB();
		// split never returns null, so only the length test matters, and a path without ";" keeps
		// type 0. Example: "koe.mdb;1" gives path "koe.mdb" and type 1. With "koe.mdb;x" the path
		// is still trimmed, because it is assigned before parseInt throws, but dbType is left
		// unchanged.
		String s[] = spaDB.split(";");
		// Tiedostonimen perässä voi olla ";tyyppi"
		if (s!=null && s.length>1) {
			try {
				spaDB = s[0];
				dbType = Integer.parseInt(s[1]);
			}
			catch (Exception e) {}
		}

		// Only 1 selects the properties store; 0, any other number or a failed parse falls through
		// to Access.
		if (dbType==1) {
			dbKoe = new DBKoeProps();
		}
		else {
			dbKoe = new DBKoeAccess();
		}
		// DBSpme passes DB_SPME here instead of DB_SPA.
		dbKoe.init(DBKoe.DB_SPA, spaDB);
		dbKoe.checkDataBase();
	}

	public static DBSpa getInstance() 
	{
		if (instanceSpa==null) instanceSpa = new DBSpa();

		return instanceSpa;
	}

	public DBKoe getDBKoe() {
		return dbKoe;
	}
	
	public int getDBType() {
		return dbType;
	}
}
