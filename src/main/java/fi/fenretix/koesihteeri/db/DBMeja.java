/*
 * Holds the field titles used for this test's records, most of them with _PIT length and _NUM flag
 * companions, and lazily opens one shared DBKoe store initialised with DB_MEJA. The store type
 * comes from a ";type" suffix on the configured file name: 1 gives the Properties backend and
 * anything else the Access one. getDBKoe returns null until getInstance has run, because the
 * constructor is what fills the static fields.
 */
package fi.fenretix.koesihteeri.db;

import fi.fenretix.koesihteeri.core.Globals;

/**
 * Metsäkokeen tiedot sisältävän tietokantavaraston avaaminen.
 * Käytetään singleton pattern suunnittelumallia.
 */
public class DBMeja {
    
    // Metsästyskokeessa (Meja) käytettäviä kenttien otsikoita
    public final static String LUONNE_AVO = "AVO-koe";
    public final static String LUONNE_VOI = "VOI-koe";
    
    /**
     * From here on most titles come with a _PIT length and a _NUM flag. KOELUOKKA, LAUKAUKSENSIETO
     * and KOEKERTOMUS have neither, and nor do the two titles above.
     */
    public final static String JALKIMAASTOT = "Jalkimaastot";
    public final static int JALKIMAASTOT_PIT = 255;
    public final static boolean JALKIMAASTOT_NUM = false;
    
    
    public final static String KOELUOKKA = "Luokka";
    public final static String JALKINUMERO = "Jälkinumero";
    public final static int JALKINUMERO_PIT = 3;
    public final static boolean JALKINUMERO_NUM = true;
    
    public final static String JALKI_TEHTY_PVM = "Jälki tehty pvm";
    public final static int JALKI_TEHTY_PVM_PIT = 10;
    public final static boolean JALKI_TEHTY_PVM_NUM = false;
    
    public final static String JALKI_TEHTY_AIKA = "Jälki tehty klo";
    public final static int JALKI_TEHTY_AIKA_PIT = 10;
    public final static boolean JALKI_TEHTY_AIKA_NUM = false;
    
    public final static String JALKI_ALKOI_PVM = "Jäljestys alkoi pvm";
    public final static int JALKI_ALKOI_PVM_PIT = 10;
    public final static boolean JALKI_ALKOI_PVM_NUM = false;
    
    public final static String JALKI_ALKOI_AIKA = "Jäljestys alkoi klo";
    public final static int JALKI_ALKOI_AIKA_PIT = 10;
    public final static boolean JALKI_ALKOI_AIKA_NUM = false;
    
    public final static String JALJEN_IKA = "Jäljen ikä";
    public final static int JALJEN_IKA_PIT = 5;
    public final static boolean JALJEN_IKA_NUM = false;
    
    public final static String HALUKKUUS = "Jäljestämishalukkuus";
    public final static int HALUKKUUS_PIT = 2;
    public final static boolean HALUKKUUS_NUM = true;

    public final static String VARMUUS = "Jäljestämisvamuus";
    public final static int VARMUUS_PIT = 2;
    public final static boolean VARMUUS_NUM = true;
    
    public final static String ETENEVYYS = "Etenevyys";
    public final static int ETENEVYYS_PIT = 2;
    public final static boolean ETENEVYYS_NUM = true;
    
    public final static String KULMAT_YM = "Kulmat";
    public final static int KULMAT_YM_PIT = 2;
    public final static boolean KULMAT_YM_NUM = true;
    
    public final static String KAADOLLA = "Kaadolla";
    public final static int KAADOLLA_PIT = 2;
    public final static boolean KAADOLLA_NUM = true;
    
    public final static String YLEINEN_VAIK = "Yleinen";
    public final static int YLEINEN_VAIK_PIT = 2;
    public final static boolean YLEINEN_VAIK_NUM = true;
    
    public final static String PIST_YHTEENSA = "Yhteensä";
    public final static int PIST_YHTEENSA_PIT = 2;
    public final static boolean PIST_YHTEENSA_NUM = true;
    
    public final static String LAUKAUKSENSIETO = "Laukaus";
    
    public final static String PALKINTO = "Palkinto";
    public final static int PALKINTO_PIT = 10;
    public final static boolean PALKINTO_NUM = false;
    
    // Koiran ohjaajan kertomus.
    public final static String KOEKERTOMUS = "Koeselitys";
    
    public final static String KOIRAN_OHJAAJA = "Ohjaaja";
    public final static int KOIRAN_OHJAAJA_PIT = 50;
    public final static boolean KOIRAN_OHJAAJA_NUM = false;
    
    
    /**
     * The shared store and instance are set once, when getInstance first calls the private
     * constructor.
     */
    private static DBKoe dbKoe = null;
    private static DBMeja instanceMeja = null;
    private static int dbType = 0;  // Kannan tyyppi 0=Access, 1=Properties
    /*
     * Oletusarvo on 0. Tyyppi luetaan tietokannan nimen perästä
     * muodossa "nimi;tyyppi".
     */
    
    private DBMeja() {
        Globals.getInstance( true );
        String fileName = Globals.getMejaDB();
        // A name such as "meja.mdb;1" is split at ';', with the first part used as the file name
        // and the second as the type. Without a suffix the whole name is the file and the type
        // stays 0.
        String [] parts = fileName.split( ";" );
        if( parts != null  &&  parts.length > 1 ) {
            try {
                fileName = parts[0];
                // A non-numeric suffix leaves the type at 0, but the suffix is still dropped from
                // the file name, because the name is assigned before parsing.
                dbType = Integer.parseInt( parts[1] );
            }
            catch( Exception e ) {
            }
        }
        // Any type other than 1, for example 2, opens the Access backend, while getDBType then
        // reports 2.
        if( dbType == 1 )
            dbKoe = new DBKoeProps();
        else
            dbKoe = new DBKoeAccess();
        
        // The store is initialised with the DB_MEJA identifier and the stripped file name, then
        // checked.
        dbKoe.init(DBKoe.DB_MEJA, fileName );
        dbKoe.checkDataBase();
        return;
    }
    
    /**
     * The first call builds the instance and opens the store. Later calls reuse it without reading
     * the configuration again.
     */
    public static DBMeja getInstance() {
        if( instanceMeja == null )
            instanceMeja = new DBMeja();
        return instanceMeja;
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
