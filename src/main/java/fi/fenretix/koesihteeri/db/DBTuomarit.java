/*
 * Lazily creates one shared DBHenkilot for judges. It uses a properties store when the configured
 * path ends in ";1" and Access otherwise, strips that suffix, and runs init with the label
 * "Tuomari" before checkDataBase.
 */
package fi.fenretix.koesihteeri.db;

import fi.fenretix.koesihteeri.core.Globals;

/**
 * Tuomaritietokanta
 */
public class DBTuomarit 
{
	private static DBHenkilot dbHenkilot = null; // Tuomarit Access tai prop-tiedostossa
	private static DBTuomarit instanceTuomarit = null;
	
//	Singleton
	public DBTuomarit() 
	{
		// The constructor is public, so each direct new call rebuilds and replaces the static
		// dbHenkilot that every instance returns.
		Globals.getInstance(true);
		
		String judgesDB = Globals.getJudgesDB();
		String s[] = judgesDB.split(";");
		// Tiedostonimen perässä voi olla ";tyyppi"
		int dbType = 0;
		// dbType is local here, so a failed parse always leaves 0, and no getter exposes the type.
		if (s!=null && s.length>1) {
			try {
				judgesDB = s[0];
				dbType = Integer.parseInt(s[1]);
			}
			catch (Exception e) {}
		}
		if (dbType==1) {
			dbHenkilot = new DBHenkilotProps();
		}
		else {
			dbHenkilot = new DBHenkilotAccess();
		}
		dbHenkilot.init("Tuomari", DBHenkilot.DB_TUOMARIT, judgesDB);
		dbHenkilot.checkDataBase();
	}

	public static DBTuomarit getInstance() 
	{
		if (instanceTuomarit==null) instanceTuomarit = new DBTuomarit();

		return instanceTuomarit;
	}

	public DBHenkilot getDBHenkilot() {
		return dbHenkilot;
	}	
}
