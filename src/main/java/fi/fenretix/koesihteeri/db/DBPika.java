/*
 * Holds the field titles, lengths and numeric flags used for this test's records, and lazily opens
 * one shared DBKoe store initialised with DB_PIKA. A ";1" suffix on the configured name selects
 * the Properties backend and any other suffix the Access one. getDBType reports the parsed suffix
 * value, or 0 when it is missing or not a number.
 */
package fi.fenretix.koesihteeri.db;

import fi.fenretix.koesihteeri.core.Globals;

public class DBPika {
    
    // Pikakokeessa käytettäviä kenttien otsikoita
    public final static String OHJAAJA = "Ohjaaja";
    public final static int OHJAAJA_PIT = 50;
    public final static boolean OHJAAJA_NUM = false;
    
    public final static String SUORITUSNUMERO = "Suoritusnumero";
    public final static int SUORITUSNUMERO_PIT = 3;
    public final static boolean SUORITUSNUMERO_NUM = true;
    
    /**
     * The ..._HYV and ..._TEKSTI titles, like RIISTA_SORKKA and TMTARKASTUS, have no length or
     * numeric companions.
     */
    public final static String ETSINTA_HYV = "EtsintäHyv";
    public final static String ETSINTA_TEKSTI = "EtsintäTeksti";
    public final static String LAUKAUS_HYV = "LaukausHyv";
    public final static String LAUKAUS_TEKSTI = "LaukausTeksti";
    public final static String KOLO_HYV = "KoloHyv";
    public final static String KOLO_TEKSTI = "KoloTeksti";
    
    public final static String KOKONAIS_HYV = "KokonaisHyv";
    public final static int KOKONAIS_PIT = 1;
    public final static boolean KOKONAIS_NUM = true;
    
    public final static String RIISTA_SORKKA = "RiistaSorkka";
    public final static String RIISTA_LAATU = "RiistaLaatu";
    public final static int RIISTA_LAATU_PIT = 50;
    public final static boolean RIISTA_LAATU_NUM = false;
    
    public final static String TMTARKASTUS = "TMTarkastus";
    
    private static DBPika instancePika = null;
    private static DBKoe dbKoe = null;
    private static int dbType = 0;  // Kannan tyyppi 0=Access, 1=Properties
    /*
     * Oletusarvo on 0. Tyyppi luetaan tietokannan nimen perästä
     * muodossa "nimi;tyyppi".
     */
    
    private DBPika() {
        Globals.getInstance( true );
        String fileName = Globals.getPikaDB();
        // The name is assigned before parsing, so "pika.mdb;x" still opens "pika.mdb" and leaves
        // the type at 0.
        String [] parts = fileName.split( ";" );
        if( parts != null  &&  parts.length > 1 ) {
            try {
                fileName = parts[0];
                dbType = Integer.parseInt( parts[1] );
            }
            catch( Exception e ) {
            }
        }
        if( dbType == 1 )
            dbKoe = new DBKoeProps();
        else
            dbKoe = new DBKoeAccess();
        
        dbKoe.init( DBKoe.DB_PIKA, fileName );
        dbKoe.checkDataBase();
        return;
    }
    
    /**
     * The constructor runs only on the first call, so the configuration is read once.
     */
    public static DBPika getInstance() {
        if( instancePika == null )
            instancePika = new DBPika();
        return instancePika;
    }
    
    public DBKoe getDBKoe() {
        return dbKoe;
    }
    
    /**
     * Palauttaa tietokannan tyyppitunnuksen
     */
    public int getDBType() {
        return dbType;
    }
    
}
