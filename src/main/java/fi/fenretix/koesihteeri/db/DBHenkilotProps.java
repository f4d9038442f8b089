package fi.fenretix.koesihteeri.db;

import fi.fenretix.koesihteeri.core.Globals;
import fi.fenretix.koesihteeri.file.FileHandler;
import fi.fenretix.koesihteeri.gui.GuiUtils;
import fi.fenretix.koesihteeri.util.ByteConversions;

import java.util.Arrays;

import org.apache.log4j.Logger;

/**
 * Persons are stored one per line in a text file, each line starting with "key=" and holding named
 * fields read through DBUtils. Every query scans the file from the start.
 */
public class DBHenkilotProps implements DBHenkilot {
    private final Logger logger = Logger.getLogger(DBHenkilotProps.class.getName());

    private String TAULUKKO = null;
    private Globals global = null;
    private int dbType = DBKoe.DB_NONE;
    private String dbFile = null;

    private String[] texts = null;
    
    public DBHenkilotProps() {
	this.global = Globals.getInstance(true);

        this.texts = GuiUtils.loadTexts(false, 0L, "db", this.texts);
    }
    
    @Override
    public void init(String taulukko, int hloTyyppi, String dbFil) {
	this.TAULUKKO = taulukko;
	this.dbType = hloTyyppi;
        this.dbFile = dbFil;
    }

    @Override
    public int getHenkiloTyyppi() {
        // Returns the type given to init, while getDBType below always returns DB_MEJA.
        return this.dbType;
    }

    @Override
    public void checkDataBase() {

    }

    /**
     * Hakee kaikki henkilot tiedostosta ja palauttaa taulukon muodossa,
     * jossa jokaisella rivilla on yhden henkilon tiedot.
     *
     * @return henkilörivit nimen mukaan lajiteltuna
     */
    @Override
    public String[] haeKaikki() {
        logger.info("Hae kaikki henkilöt");
        
        String[] henkilot = FileHandler.getInstance().readAllLines(dbFile);
        if(henkilot == null)
            return null;
        // A missing file and an empty file both give null.
        if(henkilot.length == 0)
            return null;

        for(int i = 0; i < henkilot.length; i++) {
            // Lisätään lajittelua varten sukunimi ja etunimi henkilon dataan
            final String sukunimi = DBUtils.getDBField(henkilot[i], "Sukunimi");
            final String etunimi = DBUtils.getDBField(henkilot[i], "Etunimi");
            // Alkuperäinen rivi kirjoitetaan <xxsort> tagin taakse, josta se lajittelun jälkeen erotetaan
            henkilot[i] = (sukunimi + etunimi) + "<xxsort>" + henkilot[i];
        }

        // Lajitellaan henkilot nimen mukaan
        Arrays.sort(henkilot);

        for(int i = 0; i < henkilot.length; i++) {
            // Poistetaan lisäystiedot
            final String[] parts = henkilot[i].split("<xxsort>", 2);
            henkilot[i] = parts[1];
        }

        return henkilot;
    }

    /**
     * Hakee kaikkien henkilöiden avaimet.
     *
     * @return henkilöiden avaimet taulukkona
     */
    @Override
    public String[] haeKaikkiAvaimet() {
        String[] list = null;
        long filePointer = 0;
        Object[] retVal = null;
        FileHandler fh = FileHandler.getInstance();

        while(true) {
            retVal = fh.readLinePos(dbFile, filePointer);
            // The second element is used as the offset of the next read; a null element ends the
            // scan.
            if(retVal == null || retVal.length < 2 || retVal[0] == null || retVal[1] == null)
                break;
            // Lasketaan file pointer kohta seuraavaan luettavaan riviin
            filePointer = ((Long) retVal[1]).longValue();

            // Poimitaan rivista avain
            final String data = (String) retVal[0];
            final String avain = DBUtils.getDBKey(data);
            // Lines without a key are skipped. The result is null when no key is found, otherwise
            // keys come in file order.
            if(avain == null)
                continue;

            list = ByteConversions.appendToStringArray(list, avain);
        }
        
        return list;
    }

    /**
     * Hakee kaikkien henkilöiden avaimet ja numerot.
     *
     * @return henkilöiden avaimet ja numerot avain<>numero formaatissa
     */
    @Override
    public String[] haeKaikkiAvaimetJaNo() {
        String[] list = null;
        long filePointer = 0;
        Object[] retVal = null;
        FileHandler fh = FileHandler.getInstance();

        while(true) {
            retVal = fh.readLinePos(dbFile, filePointer);
            if(retVal == null || retVal.length < 2 || retVal[0] == null || retVal[1] == null)
                break;
            // Lasketaan file pointer kohta seuraavaan luettavaan riviin
            filePointer = ((Long) retVal[1]).longValue();

            // Poimitaan rivista avain
            final String data = (String) retVal[0];
            String avain = DBUtils.getDBKey(data);
            if(avain == null)
                continue;

            final String numero = DBUtils.getDBField(data, "Numero");
            if(numero == null)
                continue;

            // Key "abc" with number "12" gives "abc<>12". Lines missing either part are skipped.
            avain = avain + "<>" + numero;
            list = ByteConversions.appendToStringArray(list, avain);
        }

        return list;
    }

    /**
     * Hakee henkilöavaimen mukaisen henkilönumeron.
     *
     * @param henkiloAvain haettavan henkilön avain
     * @return haetun henkilön numero, tai null jos henkilöä ei löydy
     */
    @Override
    public String haeNumero(String henkiloAvain) {
        // A null key gives an empty string, while a key that is not found gives null.
        if(henkiloAvain == null)
            return "";

        long filePointer = 0;
        Object[] retVal = null;
	String data;
	String henkiloAvainIsot = henkiloAvain.toUpperCase();

	FileHandler fh = FileHandler.getInstance();
	while(true) {
	    retVal = fh.readLinePos(dbFile, filePointer);

            if(retVal == null || retVal.length < 2 || retVal[0] == null || retVal[1] == null)
                return null;
            // Lasketaan file pointer kohta seuraavaan luettavaan riviin
            filePointer = ((Long) retVal[1]).longValue();

            // Poimitaan rivista avain
            data = (String) retVal[0];
	    // The trailing "=" stops key "12" from matching a line "123=...". Only the exact key or
	    // its all-upper-case form matches, so "Ab" finds "Ab=" and "AB=" but not "ab=".
	    if(data.startsWith(henkiloAvain + "=") || data.startsWith(henkiloAvainIsot + "="))
		break;
	}

	return DBUtils.getDBField(data, "Numero");
    }

    /**
     * Hakee koko kannasta henkilön avaimen henkilönumeron perusteella.
     *
     * @param henkiloNumero haettavan henkilön numero
     * @return haetun henkilön avain
     */
    @Override
    public String haeAvain(String henkiloNumero) {
        long filePointer = 0;
        Object[] retVal = null;
	String data;
	String numero;

	FileHandler fh = FileHandler.getInstance();
	while(true) {
	    retVal = fh.readLinePos(dbFile, filePointer);

            if(retVal == null || retVal.length < 2 || retVal[0] == null || retVal[1] == null)
                break;
            // Lasketaan file pointer kohta seuraavaan luettavaan riviin
            filePointer = ((Long) retVal[1]).longValue();

            // Poimitaan rivista avain
            data = (String) retVal[0];
	    
            numero = DBUtils.getDBField(data, "Numero");
	    // Exact, case-sensitive match on the number; the first matching line wins.
	    if(numero != null && numero.equals(henkiloNumero))
		return DBUtils.getDBKey(data);
	}

	return null;
    }

    /**
     * Hakee kaikki henkilöt nimen mukaan lajiteltuna luettelona.
     * Rivin muoto: avain ; numero - Sukunimi Etunimi
     *
     * @return henkilöluettelo
     */
    @Override
    public String[] haeKaikkiLuettelo() {
        String[] list = null;

        final FileHandler fh = FileHandler.getInstance();

        long filePointer = 0;
        while(true) {
            final Object[] retval = fh.readLinePos(dbFile, filePointer);
            if(retval == null || retval.length < 2)
                break;

            filePointer = (Long) retval[1];

            final String rivi = (String) retval[0];
            if(rivi == null)
                break;

	    String avain = DBUtils.getDBKey(rivi);
            final String numero = DBUtils.getDBField(rivi, "Numero");
            final String sukunimi = DBUtils.getDBField(rivi, "Sukunimi");
            final String etunimi = DBUtils.getDBField(rivi, "Etunimi");

	    // Luettelorivi kirjoitetaan <xxsort> tagin taakse, josta se lajittelun jälkeen erotetaan
	    final String hlo =  sukunimi + etunimi + "<xxsort>" + avain + " ; " + numero + " - " + sukunimi + " " + etunimi;
            list = ByteConversions.appendToStringArray(list, hlo);
        }

        if(list == null)
            return null;
        if(list.length == 0)
            return null;

        // Lajitellaan henkilöt nimen mukaan
        Arrays.sort(list);

        // Poistetaan ylimääräiset lajittelutiedot
        for(int i = 0; i < list.length; i++) {
            // Poistetaan lisäystiedot
            final String[] parts = list[i].split("<xxsort>", 2);
            list[i] = parts[1];
        }

        return list;
    }

    /**
     * Hakee henkilöt, joita voi lisätä kokeeseen. Tallennusmuoto: Sukunimi Etunimi - Numero ; avain
     * @param koemuoto koemuoto
     * @return henkilöluettelo
     */
    @Override
    public String[] haeKaikkiKokeenLuettelo(int koemuoto) {
        String[] list = null;

	String koe = null;
	switch(koemuoto) {
	case DBKoe.DB_MEJA: koe = "MEJÄ"; break;
	case DBKoe.DB_SPA: koe = "SPA"; break;
	case DBKoe.DB_PIKA: koe = "PIKA"; break;
	case DBKoe.DB_SPME: koe = "SPME"; break;
	case DBKoe.DB_VERI: koe = "VERI"; break;
        default: break;
	}

        final FileHandler fh = FileHandler.getInstance();

        long filePointer = 0;
        while(true) {
            final Object[] retval = fh.readLinePos(dbFile, filePointer);
            if(retval == null || retval.length < 2)
                break;

            filePointer = (Long) retval[1];

            final String rivi = (String) retval[0];
            if(rivi == null)
                break;

	    String kaytettavissa = DBUtils.getDBField(rivi, "Käytettävissä");
	    String kaykokeessa = DBUtils.getDBField(rivi, koe);
	    // A person is listed when "Käytettävissä" is "1" or the field named after the test type is
	    // "1". Codes outside the switch leave koe null.
	    if("1".equals(kaytettavissa) || "1".equals(kaykokeessa)) { // Ok
		final String avain = DBUtils.getDBKey(rivi);
		final String numero = DBUtils.getDBField(rivi, "Numero");
		final String sukunimi = DBUtils.getDBField(rivi, "Sukunimi");
		final String etunimi = DBUtils.getDBField(rivi, "Etunimi");

		// Sorting this whole string orders by "Sukunimi Etunimi" with a space between, not by the
		// glued names used in haeKaikkiLuettelo.
		final String hlo =  sukunimi + " " + etunimi + " - " + numero + " ; " + avain;
		list = ByteConversions.appendToStringArray(list, hlo);
	    }
        }

        // No matching person gives null rather than an empty array.
        if(list == null)
            return null;

        // Lajitellaan henkilöt nimen mukaan
        Arrays.sort(list);

        return list;
    }

    /**
     * Muodostaa annetuille avaimille henkilötiedot muodossa Sukunimi Etunimi - Numero ; avain.
     *
     * @param keys henkilöiden avaimet
     * @return henkilötiedot avainten järjestyksessä
     */
    @Override
    public String[] lisaaTiedot(String[] keys) {
        if(keys == null)
            return null;
	if(keys.length == 0)
            return null;

	String[] persons = new String[keys.length];
	for(int i = 0; i < persons.length; i++)
	    persons[i] = "Ei löydy tietokannasta ; " + keys[i];

        final FileHandler fh = FileHandler.getInstance();

        long filePointer = 0;
        while(true) {
            final Object[] retval = fh.readLinePos(dbFile, filePointer);
            if(retval == null || retval.length < 2)
                break;

            filePointer = (Long) retval[1];

            final String rivi = (String) retval[0];
            if(rivi == null)
                break;

	    String avain = DBUtils.getDBKey(rivi);
	    if(avain != null) {
		for(int i = 0; i < keys.length; i++) {
		    // Every equal entry is filled, so duplicate keys each get the data. Comparison is
		    // case-sensitive, and when several lines share a key the last one wins.
		    if(avain.equals(keys[i])) {
			final String numero = DBUtils.getDBField(rivi, "Numero");
			final String sukunimi = DBUtils.getDBField(rivi, "Sukunimi");
			final String etunimi = DBUtils.getDBField(rivi, "Etunimi");
			
			persons[i] = sukunimi + " " + etunimi + " - " + numero + " ; " + keys[i];
		    }
		}
	    }
        }

	return persons;
    }

    /**
     * Hakee henkilön avaimen perusteella ja palauttaa sen tiedot taulukkona.
     *
     * @param henkiloAvain haettavan henkilön avain
     * @return tietotaulukko, tai null jos henkilöä ei löydy
     */
    @Override
    public String[] haeYksi(String henkiloAvain) {
        if(henkiloAvain == null)
            return null;
	String data;
	String henkiloAvainIsot = henkiloAvain.toUpperCase();
	long filePointer = 0;
        Object[] retVal = null;

	FileHandler fh = FileHandler.getInstance();
	while(true) {
	    retVal = fh.readLinePos(dbFile, filePointer);
            if(retVal == null || retVal.length < 2 || retVal[0] == null || retVal[1] == null)
                break;
            // Lasketaan file pointer kohta seuraavaan luettavaan riviin
            filePointer = ((Long) retVal[1]).longValue();

	    // Poimitaan rivista rivi
            data = (String) retVal[0];
	    if(data.startsWith(henkiloAvain + "=") || data.startsWith(henkiloAvainIsot + "="))
		return DBUtils.tietoTaulukoksi(data, "Avain");
	}

	return null;
    }

    /**
     * Hakee henkilön numeron perusteella ja palauttaa sen tiedot taulukkona.
     *
     * @param henkiloNumero haettavan henkilön numero
     * @return tietotaulukko, tai null jos henkilöä ei löydy
     */
    @Override
    public String[] haeYksiNumero(String henkiloNumero) {
	String data;
        String numero;
	long filePointer = 0;
        Object[] retVal = null;

	FileHandler fh = FileHandler.getInstance();
	while(true) {
	    retVal = fh.readLinePos(dbFile, filePointer);
            if(retVal == null || retVal.length < 2 || retVal[0] == null || retVal[1] == null)
                break;
            // Lasketaan file pointer kohta seuraavaan luettavaan riviin
            filePointer = ((Long) retVal[1]).longValue();

            // Poimitaan rivista avain
            data = (String) retVal[0];
            numero = DBUtils.getDBField(data, "Numero");
            if(numero != null) {
                if(numero.equals(henkiloNumero))
                    return DBUtils.tietoTaulukoksi(data, "Avain");
            }
        }

        return null;
    }

    /**
     * Hakee henkilön avaimen perusteella ja palauttaa sen nimen merkkijonona.
     *
     * @param henkiloAvain haettavan henkilön avain
     * @param format nimen esitysmuoto
     * @return hlo nimi, tai tyhjä jos henkilöä ei löydy
     */
    @Override
    public String haeYhdenNimi(String henkiloAvain, int format) {
        if(henkiloAvain == null)
            return "";
	String data;
	String henkiloAvainIsot = henkiloAvain.toUpperCase();
	long filePointer = 0;
        Object[] retVal = null;

	FileHandler fh = FileHandler.getInstance();
	while(true) {
	    retVal = fh.readLinePos(dbFile, filePointer);
            if(retVal == null || retVal.length < 2 || retVal[0] == null || retVal[1] == null)
                break;
            // Lasketaan file pointer kohta seuraavaan luettavaan riviin
            filePointer = ((Long) retVal[1]).longValue();

	    // Poimitaan rivista rivi
            data = (String) retVal[0];
	    if(data.startsWith(henkiloAvain + "=") || data.startsWith(henkiloAvainIsot + "=")) {
		String sukunimi = DBUtils.getDBField(data, "Sukunimi");
		String etunimi = DBUtils.getDBField(data, "Etunimi");

		// Format 0 gives "Sukunimi Etunimi", 4 adds " Numero", 5 puts "Numero " first and 6 adds "
		// (Numero)". Format 3 gives "Etunimi Sukunimi", 1 adds " (Postitoimipaikka)" when present,
		// and any other value gives the full address and phone line.
		if(format == 0 || (format >= 4 && format <= 6)) {
                    String ret = sukunimi + " " + etunimi;

                    if(format == 0)
                        return ret;

                    String numero = DBUtils.getDBField(data, "Numero");
                    if(format == 4) {
                        return ret + " " + numero;
                    }
                    else if(format == 5) {
                        return numero + " " + ret;
                    }

                    return ret + " (" + numero + ")";
		}
		else if(format == 3) {
		    return etunimi + " " + sukunimi;
		}
		
		String ret = etunimi + " " + sukunimi;

		String ptpaikka = DBUtils.getDBField(data, "Postitoimipaikka");
		if(format == 1) {
		    if(ptpaikka != null)
			ret = ret + " (" + ptpaikka + ")";
		    return ret;
		}

		// For the remaining formats each field is added only when present; a missing field drops
		// its separator too.
		String osoite = DBUtils.getDBField(data, "Osoite");
		String postinum = DBUtils.getDBField(data, "Postinumero");
		String kotipuh = DBUtils.getDBField(data, "Puhelin, koti");
		String tyopuh = DBUtils.getDBField(data, "Puhelin, työ");
		String kannykka = DBUtils.getDBField(data, "Kännykkä");
		if(osoite != null)
		    ret += ", " + osoite;
		if(postinum != null)
		    ret += " " + postinum;
		if(ptpaikka != null)
		    ret += " " + ptpaikka;
		if(kotipuh != null)
		    ret += ", " + kotipuh;
		if(tyopuh != null)
		    ret += ", " + tyopuh;
		if(kannykka != null)
		    ret += ", " + kannykka;
		return ret;
	    }
	}

	return "";
    }

    /**
     * Tallentaa yhden henkilön tiedot tietokantaan. Olemassa olevan henkilön rivi korvataan,
     * uusi henkilö lisätään tiedoston loppuun.
     *
     * @param person henkilön tietotaulukko
     * @return virheilmoitus, tai null jos tallennus onnistui
     */
    @Override
    public String tallennaYksi(String[] person) {
        if(person == null) {
            // texts[SANA_EI_TALLENNETTAVAA] and texts[SANA_VIRH_NUMERO] are messages loaded in the constructor; the literals are used
            // when they are missing.
            if(texts != null && texts.length > SANA_EI_TALLENNETTAVAA)
                return texts[SANA_EI_TALLENNETTAVAA];
            return "Ei tallennettavaa (null)";
        }
	String avain = DBUtils.getField(person, "Avain");
	// A missing or empty key is refused. The message ends with ": " and the key, e.g. ": null".
	if(avain == null || avain.length() == 0) {
            String txt;
            if(texts != null && texts.length > SANA_VIRH_NUMERO)
                txt = texts[SANA_VIRH_NUMERO];
            else
                txt = "Ei voida tallentaa, numero virheellinen";
	    return txt + ": " + avain;
	}
	String avainIsot = avain.toUpperCase();

	// Luodaan uusi rivi henkilötaulukkoon
	String personData = DBUtils.tietotaulukkoRiviksi(person, "Avain");
	FileHandler fh = FileHandler.getInstance();
	long filePointer = 0;
        Object[] retVal = null;
	String data;
        String tempFile = dbFile + ".tmp";
        // The temp file is built one line at a time, so any leftover from an earlier save is
        // removed first.
        fh.delete(tempFile);
        boolean personWritten = false;

	while(true) {
	    retVal = fh.readLinePos(dbFile, filePointer);

            if(retVal == null || retVal.length < 2 || retVal[0] == null || retVal[1] == null)
                break;
            // Lasketaan file pointer kohta seuraavaan luettavaan riviin
            filePointer = ((Long) retVal[1]).longValue();

            // Poimitaan rivista rivi
            data = (String) retVal[0];
	    // Every line with a matching key is replaced, so duplicates all become the same new line.
	    if(data.startsWith(avain + "=") || data.startsWith(avainIsot + "=")) {
		personWritten = true;
                data = personData; // Korvataan rivi käyttäjän datalla
	    }

            fh.writeLine(tempFile, data);
	}

        if(!personWritten) {
            // Muokattua henkilöä ei ole vielä olemassa, joten kirjoitetaan se tiedoston loppuun
            fh.writeLine(tempFile, personData);
        }

        // The rebuilt file replaces the database only after every line has been written.
        fh.renameTo(tempFile, dbFile, true);

	return null;
    }

    /**
     * Tallentaa taulukon henkilö-tietokantaan.
     * Olettaa että data on valmiiksi tallennuskelpoista.
     * @param henkilot henkilöt sisältävä String-taulukko.
     */
    @Override
    public void tallennaKaikki(String[] henkilot) {
	// Null or empty input leaves the file untouched.
	if(henkilot == null || henkilot.length == 0)
	    return;

        FileHandler fh = FileHandler.getInstance();
	long filePointer = 0;
        Object[] retVal = null;
	String data;
        String tempFile = dbFile + ".tmp";
        fh.delete(tempFile);

        // Kirjoitetaan vanha tietokanta ja muutokset temp-tiedostoon
	while(true) {
	    retVal = fh.readLinePos(dbFile, filePointer);

	    if(retVal == null || retVal.length < 2 || retVal[0] == null || retVal[1] == null)
		break;
	    // Lasketaan file pointer kohta seuraavaan luettavaan riviin
	    filePointer = ((Long) retVal[1]).longValue();

	    // Poimitaan rivista rivi
	    data = (String) retVal[0];
	    // A line with no "=" yields the whole line as its key.
	    String[] osat = data.split("=", 2);
	    if(osat == null || osat.length == 0)
		continue;
	    String avain = osat[0];
	    String avainIsot = avain.toUpperCase();
	    // Etsitään hlo tallennettavista henkilöistä
	    for(int i = 0; i < henkilot.length; i++) {
		if(henkilot[i] == null)
		    continue;
		// The old line's own key and its upper-case form are tested against the new entries. New
		// "ABC=..." replaces old "abc=...", but new "abc=..." does not replace old "ABC=...".
		if(henkilot[i].startsWith(avain + "=") || henkilot[i].startsWith(avainIsot + "=")) {
		    // Kyseisellä henkilöllä löytyi uudet tiedot, joten ne menevät tiedostoon vanhojen sijaan
		    data = henkilot[i];
                    // Clears the used entry in the caller's array so it replaces only one old line
                    // and is not appended again below. The caller sees those slots as null
                    // afterwards.
                    henkilot[i] = null;
                    break;
		}
	    }

	    fh.writeLine(tempFile, data);
	}

        // Kirjoitetaan uudet henkilöt tiedostoon
	for(int i = 0; i < henkilot.length; i++) {
            if(henkilot[i] != null) {
                fh.writeLine(tempFile, henkilot[i]);
            }
        }

	fh.renameTo(tempFile, dbFile, true);	
    }

    @Override
    public int getDBType() {
	return DBKoe.DB_MEJA;
    }
}
