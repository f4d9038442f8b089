/*
 * Opens the shared DBHenkilot store named "Sihteerit" from the configured file, choosing the
 * Properties backend for a ";1" suffix and the Access one otherwise.
 */
package fi.fenretix.koesihteeri.db;

import fi.fenretix.koesihteeri.core.Globals;

/**
 * Access to the secretaries database.
 */
public class DBSihteerit {
    
    private static DBHenkilot dbHenkilot = null;
    private static DBSihteerit instanceSihteerit = null;
    
    /**
     * The constructor is public and the store field is static, so each new DBSihteerit reopens the
     * store and replaces the one that every instance returns.
     */
    public DBSihteerit() {
        Globals.getInstance( true );
        String fileName = Globals.getSecretasiesDB();
        String [] parts = fileName.split( ";" );
        int dbType = 0;
        if( parts != null  &&  parts.length > 1 ) {
            try {
                fileName = parts[0];
                dbType = Integer.parseInt( parts[1] );
            }
            catch( Exception e ) {
            }
        }
        if( dbType == 1 )
            dbHenkilot = new DBHenkilotProps();
        else
            dbHenkilot = new DBHenkilotAccess();
        
        dbHenkilot.init( "Sihteerit", DBHenkilot.DB_SIHTEERIT, fileName );
        dbHenkilot.checkDataBase();
        return;
    }
    
    public static DBSihteerit getInstance() {
        if( instanceSihteerit == null )
            instanceSihteerit = new DBSihteerit();
        return instanceSihteerit;
    }
    
    public DBHenkilot getDBHenkilot() {
        return dbHenkilot;
    }
}
