/*
 * Gives the rest of the program one shared dog store and the operations built on it: key lookup
 * from display strings, a usability summary, the next free numeric key, and export to and import
 * from a line-based text file. getInstance must run first, because it creates the static DBHauat
 * backend that every other method reads through dbKoirat. Export writes each dog as a
 * "Koiratietue->" line. Import reads such lines back, merges each one into an in-memory copy of
 * all stored dogs through saveImportedDog, and writes that copy back once at the end if anything
 * was added or updated.
 */
package fi.fenretix.koesihteeri.db;

import fi.fenretix.koesihteeri.core.Globals;
import fi.fenretix.koesihteeri.file.FileHandler;
import fi.fenretix.koesihteeri.gui.AlfWindow;
import fi.fenretix.koesihteeri.gui.GuiUtils;
import fi.fenretix.koesihteeri.gui.MessageBox;
import fi.fenretix.koesihteeri.util.ByteConversions;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Properties;

import org.apache.log4j.Logger;

public class DBKoirat {
    
    /**
     * Backend shared through the single instance. It stays null until getInstance has run, so any
     * method that uses it before then throws NullPointerException.
     */
    private static DBHauat dbKoirat = null;
    private static DBKoirat instanceKoirat = null;
    private Logger logger = Logger.getLogger( getClass().getName() );
    
    private DBKoirat() {}
    
    /**
     * Lazily creates the instance and its backend on the first call only. Later calls return the
     * same object without reading the configuration again.
     */
    public static DBKoirat getInstance() {
        if( instanceKoirat == null ) {
            instanceKoirat = new DBKoirat();
            Globals.getInstance( true );
            String fileName = Globals.getDogsDB();
            int dbType = 0;
            // The configured name may carry a type suffix, as in "koirat.mdb;1". The part before
            // ';' becomes the file name and the part after it selects the backend. Without a
            // suffix the whole name is used and the type stays 0.
            String [] parts = fileName.split( ";" );
            if( parts != null  &&  parts.length > 1 ) {
                try {
                    // The file name is assigned before the parse, so a bad suffix such as
                    // "koirat.mdb;x" is still stripped while the type stays 0.
                    fileName = parts[0];
                    dbType = Integer.parseInt( parts[1] );
                }
                catch( Exception e ) {
                }
            }
            // Type 1 selects the Properties-based backend. 0 and any other number select the
            // Access one.
            if( dbType == 1 )
                dbKoirat = new DBHauatProps();
            else
                dbKoirat = new DBHauatAccess();
            
            // The backend is initialised with the stripped file name and then checked before the
            // instance is handed out.
            dbKoirat.init( fileName );
            dbKoirat.checkDataBase();
        }
        return instanceKoirat;
    }
    
    public DBHauat getDBHauat() {
        return dbKoirat;
    }
    
    /**
     * Returns the part after " ; " from each display entry, so "Rex ; FI12345/10" gives
     * "FI12345/10". The result has one slot per input entry, and null entries or entries without
     * the separator give "". Null or empty input gives null, not an empty array.
     */
    public String [] getDogKeys( String[] nameAndNumbers ) {
        if( nameAndNumbers == null ) return null;
        int len = nameAndNumbers.length;
        if( len == 0 ) return null;
        String [] regNumbers = new String[ len ];
        for( int i=0; i<len; i++ ) {
            String val = "";
            if( nameAndNumbers[i] != null ) {
                // Only the second part is kept, and any further " ; " sections are ignored.
                String [] parts = nameAndNumbers[i].split( " ; " );
                if( parts != null  &&  parts.length > 1 )
                    val = parts[1];
            }
            regNumbers[i] = val;
        }
        return regNumbers;
    }
    
    /**
     * Builds a comma-separated summary from a dog's record. The caller's not-available text comes
     * first when "Käytettävissä" is false, then each test flag that is true, in a fixed order. For
     * example, an unavailable dog with MEJÄ and VERI set gives "<text>, MEJÄ, VERI", and an
     * available dog with no flags gives "". The added flag decides whether a separator goes before
     * the next item.
     */
    public String haeKaytettavyys( String [] dog, String eiKaytettavissa ) {
        StringBuffer result = new StringBuffer( "" );
        boolean added = false;
        if( !DBUtils.getBooleanField( dog, "Käytettävissä" ) ) {
            result.append( eiKaytettavissa );
            added = true;
        }
        if( DBUtils.getBooleanField( dog, "MEJÄ" ) ) {
            if( added ) result.append( ", " );
            result.append( "MEJÄ" );
            added = true;
        }
        if( DBUtils.getBooleanField( dog, "SPA" ) ) {
            if( added ) result.append( ", " );
            result.append( "SPA" );
            added = true;
        }
        if( DBUtils.getBooleanField( dog, "LUT" ) ) {
            if( added ) result.append( ", " );
            result.append( "LUT" );
            added = true;
        }
        if( DBUtils.getBooleanField( dog, "SPME" ) ) {
            if( added ) result.append( ", " );
            result.append( "SPME" );
            added = true;
        }
        if( DBUtils.getBooleanField( dog, "PIKA" ) ) {
            if( added ) result.append( ", " );
            result.append( "PIKA" );
            added = true;
        }
        if( DBUtils.getBooleanField( dog, "VERI" ) ) {
            if( added ) result.append( ", " );
            result.append( "VERI" );
            added = true;
        }
        if( DBUtils.getBooleanField( dog, "MÄAJ" ) ) {
            if( added ) result.append( ", " );
            result.append( "MÄAJ" );
            added = true;
        }
        return result.toString();
    }
    
    /**
     * Returns the smallest positive integer that is not used as a numeric key, as a string. It
     * tries 1, 2, 3 and so on, checking each candidate against every key, and skips keys that do
     * not parse as integers. For keys "1", "2", "A7", "4" the result is "3". A null key list gives
     * "1". Each candidate rescans all keys, so the cost grows with the number of keys times the
     * result.
     */
    public String getNextFreeNumber() {
        String [] avaimet = dbKoirat.haeKaikkiAvaimet();
        if( avaimet == null )
            return "1";
        int pienin = 1;
        while( true ) {
            boolean up = true;
            boolean found = false;
            for( int i=0; i < avaimet.length; i++ ) {
                try {
                    int avain = Integer.parseInt( avaimet[i] );
                    if( avain == pienin ) {
                        found = true;
                        break;
                    }
                }
                catch( Exception e ){
                }
            }
            if( !found )
                return ""+pienin;
            else if( up ) {
                if( pienin < Integer.MAX_VALUE )
                    pienin++;
                else {
                    pienin = -1;
                    up = false;
                }
            }
            else {
                if( pienin > Integer.MIN_VALUE )
                    pienin--;
                else
                    return null;
            }
        }
    }
    
    /**
     * Exports one dog (avain set) or all dogs (avain null) to fileName as one "Koiratietue->" line
     * per non-null record, and returns how many lines were written. If no file name is given, the
     * user picks one, and cancelling returns 0. texts supplies the "KoiraEiOle" and "KoiraEiVie"
     * messages, and the status box, if given, gets one dot per dog.
     */
    public int vieKoirat( String fileName, String avain, AlfWindow parent, MessageBox status, Properties texts ) {
        try {
            logger.info( "Vie koira avaimella " + avain + " tiedostoon " + fileName );
            boolean newFile = false;
            if( fileName == null ) {
                // The status box is hidden while the file dialog is open and shown again only
                // after a file has been chosen.
                if( status != null ) status.setVisible( false );
                // Only a file chosen here counts as new and gets the header line. A file supplied
                // by the caller gets dog lines only.
                newFile = true;
                fileName = GuiUtils.selectFile( true, parent );
                if( fileName == null ) {
                    logger.info( "Vienti peruutettu!" );
                    return 0;
                }
                else if( status != null ) {
                    status.setVisible( true ); 
                    status.repaint();
                }
            }
            // The finally block clears the hourglass on every return, including the
            // cancelled-selection return above.
            Globals.getInstance( true ).setHourglass( parent );
            String [] koirat = null;
            String [] koira;
            int count = 0;
            if( avain == null ) {
                koirat = dbKoirat.haeKaikki();
            } else {
                koira = dbKoirat.haeYksi( avain );
                if( koira == null ) {
                    String txt = texts.getProperty( "KoiraEiOle" );
                    // The "<1>" placeholder in the message is replaced by the key that was not
                    // found.
                    txt = txt.replaceAll( "<1>", avain );
                    if( status != null ) status.appendText( txt );
                    return 0;
                }
                koirat = new String[ 1 ];
                // The single dog is joined into one row string with "Avain" as the key field, so
                // the writing loop below handles both cases the same way.
                koirat[0] = DBUtils.tietotaulukkoRiviksi( koira, "Avain" );
            }
            if( koirat == null ) {
                if( status != null ) status.appendText( texts.getProperty( "KoiraEiVie" ) );
                return 0;
            }
            FileHandler fHandler = FileHandler.getInstance();
            String tietueTunnus = "Koiratietue->";
            // The header count is the array length, which includes any null entries the loop
            // skips, so it can be larger than the returned count.
            if( newFile  &&  koirat.length > 0 ) {
                // Kirjaa tiedoston alkuun, montako koiraa siinä tulee olemaan.
                // Identifioi samalla koetiedoston koiratiedostosta.
                String msg = "Koiratiedosto=" + koirat.length;
                logger.info( "Tiedoston alkuun: " + msg );
                fHandler.writeLine( fileName, msg );
            }
            for( int i=0; i < koirat.length; i++ ) {
                if( koirat[i] != null ) {
                    if( status != null ) status.appendText( "." );
                    count++;
                    // Each record gets the marker that tuoKoirat looks for when it reads lines
                    // back.
                    fHandler.writeLine( fileName, tietueTunnus + koirat[i] );
                }
            }
            logger.info( "Viety koiria " + count );
            return count;
        }
        finally {
            Globals.getInstance( true ).clearHourglass( parent );
        }
    }
    
    /**
     * Merges one imported dog row into the in-memory list and returns the new state as Object[5]:
     * the read, added and updated counts, an abort flag, and the list, which may have been
     * replaced. Counts start from retvl when it has at least four slots, so the caller can carry
     * them through repeated calls. A dog is matched by its "Rekisterinumero" field. Unmatched dogs
     * are appended, and matched ones are updated field by field, with the user asked when both
     * sides hold different values.
     */
    private Object[] saveImportedDog( String rekNum, String dog, AlfWindow parent, Properties texts, int[] retvl, String [] tallennetutKoirat ) {
        Object [] obj = new Object[5];
        obj[0] = 0;  // luettujen esiintymien määrä
        obj[1] = 0;  // lisättyjen esiintymien määrä
        obj[2] = 0;  // päivitettyjen esiintymien määrä
        obj[3] = 0;  // keskeytys
        obj[4] = tallennetutKoirat;
        if( retvl != null  &&  retvl.length >= 4 ) {
            obj[0] = retvl[0];
            obj[1] = retvl[1];
            obj[2] = retvl[2];
            obj[3] = retvl[3];
        }
        // The read count goes up before the null check, so a record with nothing to save still
        // counts as read.
        obj[0] = ((Integer) obj[0]).intValue() + 1;
        if( rekNum == null  ||  dog == null ) {
            logger.info( "Tuodussa koirassa ei tallennettavaa" );
            return obj;
        }
        boolean avainOlemassa = false;
        String savedDog = null;
        int taulukossa = -1;
        String avain = DBUtils.getDBField( dog, "Rekisterinumero" );
        String avainIsot = avain.toUpperCase();
        // One pass finds the first stored dog whose registration number equals rekNum. It also
        // notes whether some other entry already uses the imported number, as typed or
        // upper-cased, as its key (the text before '=').
        if( tallennetutKoirat != null )
            for( int i=0; i<tallennetutKoirat.length; i++ ) {
                if( tallennetutKoirat[i] == null ) continue;
                String rekNo = DBUtils.getDBField( tallennetutKoirat[i], "Rekisterinumero" );
                if( taulukossa < 0  &&  rekNum.equals( rekNo ) ) {
                    savedDog = tallennetutKoirat[i];
                    taulukossa = i;
                }
                if( ( tallennetutKoirat[i].startsWith( avain +"=" )  ||
                        tallennetutKoirat[i].startsWith( avainIsot +"=" ) ) &&
                        taulukossa != i ) {
                    avainOlemassa = true;
                }
            }
        
        logger.info( "Tallennetaan tuotu koira " + rekNum );
        boolean save = false;
        if( taulukossa < 0 ) {
            logger.info( "Tallennetaan puuttuva koira" );
            save = true;
            String uusiAvain;
            // If the registration number is already another entry's key, the new dog gets the next
            // free number as its key; otherwise its registration number becomes its key. For
            // example, importing "FI1/10" when an unrelated entry starts with "FI1/10=" gives a
            // numeric key.
            if( avainOlemassa ) {
                // The list holds the stored dogs and those added by this import
                uusiAvain = DBHenkilotApu.getNextFreeNumber( DBUtils.getDBKeys( tallennetutKoirat ) );
            }
            else {
                uusiAvain = rekNum;
            }
            savedDog = dog;
            savedDog = DBUtils.setDBKey( savedDog, uusiAvain );
        }
        else {
            // Verrataan koiria
            String[] parts;
            // Both rows are split into "name#value" fields. The imported dog's fields drive the
            // loop, so fields that exist only in the stored dog are left as they are.
            String [] tuotavaKoira = DBUtils.tietoTaulukoksi( dog, "Avain" );
            String [] tallennettavaKoira = DBUtils.tietoTaulukoksi( savedDog, "Avain" );
            for( int i=0; i<tuotavaKoira.length; i++ ) {
                parts = tuotavaKoira[i].split( "#", 2 );
                if( parts == null  ||  parts.length != 2 ) continue;
                // The key field is skipped, so a stored dog keeps its own key even when the file
                // carries a different one.
                if( parts[0].equals( "Avain" ) ) continue;
                String savedField = DBUtils.getField( tallennettavaKoira,
                                                      parts[0] );
                // Only the imported value is trimmed before comparing, so spaces around it do not
                // count as a difference.
                parts[1] = parts[1].trim();
                if( !parts[1].equals( savedField ) ) {
                    // Values conflict only when both are non-empty, and then the user decides.
                    if( savedField.length() > 0  &&  parts[1].length() > 0 ) {
                        String viesti = texts.getProperty( "Eri_koir_tied" );
                        logger.info( "Koiran kentät eroavat, tallennettu: " +
                                savedField + ", tuotu: " + parts[1] );
                        if( viesti != null ) {
                            viesti = viesti.replace( "<1>", rekNum );
                            viesti = viesti.replace( "<2>", parts[0] );
                            viesti = viesti.replace( "<3>", savedField );
                            viesti = viesti.replace( "<4>", parts[1] );
                        }
                        // The answer is read from parent.msgBoxResponse as soon as the box has
                        // been built. It is reset to -1 first so that an earlier answer is not
                        // reused. 1 takes the imported value, 2 keeps the stored one, and anything
                        // else aborts.
                        parent.msgBoxResponse = -1;
                        new MessageBox( viesti,
                                true, true, true, false, 0, parent );
                        if( parent.msgBoxResponse == 1 ) {
                            save = true;
                            tallennettavaKoira = DBUtils.setField( tallennettavaKoira, parts[0], parts[1] );
                        }
                        else if( parent.msgBoxResponse != 2 ) {
                            // Aborting returns before the list entry for this dog is replaced, so
                            // none of this dog's field changes reach the list. Dogs merged in
                            // earlier calls stay in it.
                            obj[3] = 1;  // keskeytys
                            return obj;
                        }
                    }
                    else {
                        // When the imported value is empty, the stored value is written back, so
                        // the field does not change, but save is still set and the dog counts as
                        // updated. When the stored value is empty, the imported value fills it.
                        if( parts[1].length() == 0 )
                            parts[1] = savedField;
                        logger.info( "Lisätään tietokenttään  \"" + parts[0] +
                                "\" arvo \"" + parts[1] + "\"" );
                        save = true;
                        tallennettavaKoira = DBUtils.setField( tallennettavaKoira,
                                parts[0], parts[1] );
                    }
                }
            }
            // The merged fields are joined back into one row with "Avain" as the key field.
            savedDog = DBUtils.tietotaulukkoRiviksi( tallennettavaKoira, "Avain" );
        }
        if( save ) {
            if( taulukossa < 0 ) {
                // Appending may produce a different array, so the list is handed back in obj[4]
                // and not relied on to change in place.
                tallennetutKoirat = ByteConversions.appendToStringArray( tallennetutKoirat, savedDog );
                obj[1] = ((Integer) obj[1]).intValue() + 1;
            }
            else {
                tallennetutKoirat[taulukossa] = savedDog;
                obj[2] = ((Integer) obj[2]).intValue() + 1;
            }
            obj[4] = tallennetutKoirat;
        }
        return obj;
    }
    
    /**
     * Tuo koiran tiedostosta
     */
    public int[] tuoKoirat( String fileName, String rekNum, AlfWindow parent, Properties texts, MessageBox status ) {
        int [] retval = { 0, 0, 0, 0 };
        /*
         * retval[0] , koiratietojen määrä (lukemiskerrat)
         * retval[1] , lisättyjen koirien määrä (tuontikerrat)
         * retval[2] , päivitettyjen koirien määrä (tuontikerrat)
         * retval[3] , keskeytyksen tunniste
         */
        String[] tallennetutKoirat = null;
        // Imports every dog (rekNum null), or only the dog whose registration number equals
        // rekNum, from an export file. All stored dogs are loaded once and each matching record is
        // merged in memory. The outer finally writes the list back only when something was added
        // or updated, even after an abort or a read error, so merges made before the stop are
        // kept.
        try {
            logger.info( "Tuo koira " + rekNum + " tiedostosta " + fileName );
            String [] parts;
            if( fileName == null ) {
                if( status != null ) status.setVisible( false );
                fileName = GuiUtils.selectFile( false, parent );
                if( fileName == null ) {
                    logger.info( "Tuonti peruutettu!" );
                    // A cancelled file choice is reported through the abort slot.
                    retval[3] = 1;
                    return retval;
                }
                else if( status != null ) {
                    status.setVisible( true ); 
                    status.repaint();
                }
            }
            Globals.getInstance( true ).setHourglass( parent );
            String currDogNum = null;
            String [] currDog = null;
            String tietueTunnus = "Koiratietue->";
            FileReader file;
            BufferedReader in;
            String buf=null;
            boolean error;
            try {
                file = new FileReader( fileName );
                in = new BufferedReader( file );
                // error starts true and is cleared only when a recognised first line is read.
                error = true;
            }
            catch( Exception e ) {
                logger.info( "Virhe tiedoston avaamisessa: " + e );
                retval[3] = 1;
                return retval;
            }
            // Tarkistetaan tiedoston ensimmäinen rivi
            try {
                buf = in.readLine();
                if( buf != null ) {
                    // Files starting with either header are accepted. An empty file or a failed
                    // read leaves error set.
                    if( buf.startsWith( "Koetiedosto=" ) )
                        error = false;
                    else if( buf.startsWith( "Koiratiedosto=" ) )
                        error = false;
                }
            }
            catch( Exception e ) {
            }
            if( error ) {
                logger.info( "Tiedosto ei valiidi " + fileName );
                retval[3] = 1;
                try { in.close(); } catch( Exception e ) {}
                return retval;
            }
            // Stored dogs are read only after the header has passed the check, and this is the
            // list the outer finally saves.
            tallennetutKoirat = dbKoirat.haeKaikki();
            try {
                // Luetaan tiedostoa rivi kerrallaan
                while( true ) {
                    buf = in.readLine();
                    if( buf == null ) {
                        // Luku onnistuneesti loppuun
                        logger.info( "Luettu " + retval[0] +", lisätty "+
                                retval[1] + ", päivitetty "+ retval[2] );
                        break;
                    }
                    if( buf.startsWith( tietueTunnus ) ) {
                        // rivillä koiratietuetta
                        parts = buf.split( "->", 2 );
                        if( parts == null  ||  parts.length < 2 )
                            continue;  // Tietue huonosti muotoiltu, luetaan seuraava rivi
                        String koira = parts[1];
                        currDogNum = DBUtils.getDBField( koira, "Rekisterinumero" );
                        // When rekNum is given, other records are skipped without being counted as
                        // read.
                        if( rekNum == null  ||  rekNum.equals( currDogNum ) ) {
                            logger.info( "Tuodaan koira " + currDogNum );
                            if( status != null ) status.appendText( "." );
                        }
                        else {
                            continue;
                        }
                        Object [] obj = saveImportedDog( currDogNum,
                                koira, parent, texts, retval, tallennetutKoirat );
                        // The counters and the list are taken back from saveImportedDog after each
                        // dog, because that method raises the counts and may return a new array.
                        retval[0] = (Integer) obj[0];
                        retval[1] = (Integer) obj[1];
                        retval[2] = (Integer) obj[2];
                        retval[3] = (Integer) obj[3];  // keskeytyksen tunniste
                        tallennetutKoirat = (String[]) obj[4];
                        if( retval[3] == 1 ) {
                            // Keskeytetään tuonti
                            logger.info( "Keskeytetty" );
                            break;
                        }
                    }
                }
            }
            catch( Exception e ) {
                logger.info( "Virhe tiedoston lukemisessa: " + e );
                logger.info( "Ennen virhettä luettu " + retval[0] +", lisätty "+
                        retval[1] + ", päivitetty "+ retval[2] );
                // A read error is reported as an abort, but the outer finally still saves the dogs
                // merged so far.
                retval[3] = 1;
                return retval;
            }
            finally {
                try { in.close(); } catch( Exception e ) {}
            }
            return retval;
        }
        finally {
            // Saving here covers the normal end, an abort and a read error alike. If nothing was
            // added or updated, the store is not rewritten.
            if( retval[1] > 0  ||  retval[2] > 0 ) {
                if( status != null ) status.appendText( "tallennetaan.." );
                dbKoirat.tallennaKaikki( tallennetutKoirat );
                if( status != null ) status.appendText( "tallennettu." );
            }
            Globals.getInstance( true ).clearHourglass( parent );
        }
    }
    
}
