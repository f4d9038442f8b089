/*
 * Lazily creates one shared DBHenkilot for the responsible officials. The store is backed by
 * properties when the configured path ends in ";1" and by Access otherwise. The path is trimmed
 * before init and checkDataBase run.
 */
package fi.fenretix.koesihteeri.db;

import fi.fenretix.koesihteeri.core.Globals;

/*
 * Vastaavat toimitsijat
 */
public class DBVastToim 
{
	private static DBHenkilot dbHenkilot = null; 
	private static DBVastToim instanceVastToim = null;

	//	Singleton
	public DBVastToim() 
	{
		// The constructor is public, so a direct new call rebuilds and replaces the static
		// dbHenkilot that getInstance hands out.
		Globals.getInstance(true);
		
		String officialsDB = Globals.getOfficialsDB();
		String s[] = officialsDB.split(";");
		// Tiedostonimen perässä voi olla ";tyyppi"
		int dbType = 0;
		// A path without ";" gives one element and keeps type 0. "x.mdb;z" trims the path but
		// stays at 0 after parseInt throws.
		if (s!=null && s.length>1) {
			try {
				officialsDB = s[0];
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
		dbHenkilot.init("Vastaavat toimitsijat", DBHenkilot.DB_VASTTOIM, officialsDB);
		dbHenkilot.checkDataBase();
	}

	public static DBVastToim getInstance() 
	{
		if (instanceVastToim==null) instanceVastToim = new DBVastToim();

		return instanceVastToim;
	}

	public DBHenkilot getDBHenkilot() {
		return dbHenkilot;
	}	
}
