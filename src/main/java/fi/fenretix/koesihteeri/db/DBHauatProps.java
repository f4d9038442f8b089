package fi.fenretix.koesihteeri.db;

import fi.fenretix.koesihteeri.core.Globals;
import fi.fenretix.koesihteeri.file.FileHandler;
import fi.fenretix.koesihteeri.util.ByteConversions;

import java.util.Arrays;

import org.apache.log4j.Logger;

/**
 * Tietokanta, jossa koirat säilötään riveittäin muodossa avain=tiedot yhdessä tiedostossa.
 */
	public class DBHauatProps implements DBHauat {

		private final static Logger logger = Logger.getLogger(DBHauatProps.class.getName());		

		private static Globals global = null;
		/**
		 * dbFile is static, so init on any instance changes the file that all instances read.
		 */
		private static String dbFile = null;
		private String[] texts = null;

		public DBHauatProps() {
			global = Globals.getInstance(true);
		}

		@Override
		public void init(String dbFil) {
			dbFile = dbFil;
		}

		@Override
		public boolean open(boolean glob) {
			return true;
		}

		@Override
		public void close(boolean force) {
		}

		@Override
		public void checkDataBase() {
		}


		/**
		 * Haetaan kaikki koirat järjestettynä koiran nimen mukaan
		 * 
		 * @return Löydetyt koirat
		 */
		@Override
		public String[] haeKaikki() {
		
			logger.info("Hae kaikki koirat");

			String koirat[] = FileHandler.getInstance().readAllLines(dbFile);

			// An empty or unreadable file gives null, not an empty array.
			if(koirat==null || koirat.length==0)
				return null;
			
			for(int i = 0; i < koirat.length; i++)
			{
				String nimi = DBUtils.getDBField(koirat[i], "Nimi");
				// Prefixing the name with a marker makes Arrays.sort order rows by dog name, and
				// the whole row breaks ties. For example, "Kossu=…" becomes "Kossu<xxsort>5001=…".
				koirat[i] = nimi + "<xxsort>" + koirat[i];
			}
			
			Arrays.sort(koirat);
			
			for(int i = 0; i < koirat.length; i++)
			{
				// The split limit of 2 cuts only at the first marker, so a marker inside the row
				// data stays in the row.
				String[] parts = koirat[i].split("<xxsort>", 2);
				koirat[i] = parts[1];
			}
			
			return koirat;

		}

		/**
		 * Haetaan kaikkien koirien avaimet.
		 * 
		 * @return Lista avaimista
		 */
		@Override
	    public String[] haeKaikkiAvaimet() {
			
			String[] list = null;
			long filePointer = 0;
			Object[] retVal = null;

			FileHandler fh = FileHandler.getInstance();
			while(true)
			{
				retVal = fh.readLinePos(dbFile, filePointer);
				
				if(retVal == null || retVal.length < 2)
					break;
				
				if(retVal==null || retVal[0]==null || retVal[1]==null)
					break;

				// readLinePos returns the line and the position after it, and that position is
				// passed back to read the next line.
				filePointer = (Long)retVal[1];
				String data = (String)retVal[0];
			
				String avain = DBUtils.getDBKey(data);
				// Lines without a key are skipped. If no key is found at all, null is returned,
				// not an empty array.
				if(avain == null)
					continue;
				
				list = ByteConversions.appendToStringArray(list, avain);
			}
			return list;
		}
		
		/**
		 * Haetaan kaikkien koirien avaimet ja rekisterinumerot. 
		 * 
		 * @return Palautetaan taulukko stringejä, joissa rekisterinumero on
		 *         erotettu avaimesta merkkijonolla <>
		 */
		@Override
	    public String[] haeKaikkiAvaimetJaRekNo() {
			
			String[] list = null;
			long filePointer = 0;
			Object[] retVal = null;

			FileHandler fh = FileHandler.getInstance();
			while(true)
			{
				retVal = fh.readLinePos(dbFile, filePointer);
				
				if(retVal == null || retVal.length < 2)
					break;
				
				if(retVal==null || retVal[0]==null || retVal[1]==null)
					break;

				filePointer = (Long)retVal[1];
				String data = (String)retVal[0];
			
				String avain = DBUtils.getDBKey(data);
				if(avain == null)
					continue;
				
				String numero = DBUtils.getDBField(data, "Rekisterinumero");
				// Dogs without a registration number are left out, not listed with an empty
				// number.
				if(numero == null)
					continue;
				
				// Example: key 5001 with number LSTS-0000 gives "5001<>LSTS-0000".
				avain = avain + "<>" + numero;
				list = ByteConversions.appendToStringArray(list, avain);
			}
			return list;

		}
		
		/**
		 * Haetaan rekisterinumero avaimen perusteella.
		 * 
		 * @param avain Koiran avain
		 * @return Koiran rekisterinumero kannassa
		 */
		@Override
		public String haeNumero(String avain) {
			// A null key gives "", while a key not found gives null.
			if(avain == null)
				return "";
			
			String avainIsot = avain.toUpperCase();
			long filePointer = 0;
			Object[] retVal = null;

			FileHandler fh = FileHandler.getInstance();
			while(true)
			{
				retVal = fh.readLinePos(dbFile, filePointer);
				
				if(retVal == null || retVal.length < 2)
					return null;
				
				if(retVal==null || retVal[0]==null || retVal[1]==null)
					return null;

				filePointer = (Long)retVal[1];
				String data = (String)retVal[0];
			
				/* Koetetaan ensin pienillä, sitten isoilla kirjaimilla - 
				 * koitetaan neutralisoida mahdolliset aikaisemmat virheet */
				if(data.startsWith(avain + "=") || data.startsWith(avainIsot + "="))
				{
					/* Löytyi */
					return DBUtils.getDBField(data, "Rekisterinumero");
				}
			}
		}

		/**
		 * Haetaan koiran avain
		 * 
		 * 
		 * @param rekNo  Koiran rekisterinumero
		 * @return Koiran avain kannassa
		 */
		@Override
	    public String haeAvain(String rekNo) {
			long filePointer = 0;
			Object[] retVal = null;

			FileHandler fh = FileHandler.getInstance();
			while(true)
			{
				retVal = fh.readLinePos(dbFile, filePointer);
				
				if(retVal == null || retVal.length < 2)
					break;
				
				if(retVal==null || retVal[0]==null || retVal[1]==null)
					break;

				filePointer = (Long)retVal[1];
				String data = (String)retVal[0];
			
				String numero = DBUtils.getDBField(data, "Rekisterinumero");
				// The comparison is exact and case-sensitive, and a null rekNo matches no row.
				if(numero == null || !numero.equals(rekNo))
					continue;
				
				/* Löytyi */
				return DBUtils.getDBKey(data);
			}
			
			return null;
		}



		/**
		 * Haetaan koirien luettelo - käytetään esim valittaessa koiria joistain listoista
		 * 
		 * @return Luettelo nimen mukaan järjestettynä, esim. "LSTS0000 ; LSTS-0000 - Kossu"
		 */
		@Override
	    public String[] haeKaikkiLuettelo()
		{
			
			String[] list = null;

			FileHandler fh = FileHandler.getInstance();
			long filePointer = 0;

			while(true)
			{
				Object[] retval = fh.readLinePos(dbFile, filePointer);
				if(retval==null || retval.length<2)
					break;
				filePointer = (Long)retval[1];
				String rivi = (String)retval[0];
				if(rivi == null)
					break;

				String avain = DBUtils.getDBKey(rivi);
				String numero = DBUtils.getDBField(rivi, "Rekisterinumero");
				String nimi = DBUtils.getDBField(rivi, "Nimi");
				// The name is prefixed only as a sort key and is removed after sorting, giving
				// e.g. "LSTS0000 ; LSTS-0000 - Kossu".
				String hlo = nimi + "<xxsort>" + avain + " ; " + numero + " - " + nimi;
				list = ByteConversions.appendToStringArray(list, hlo);
			}
			
			if(list==null || list.length==0)
				return null;

			Arrays.sort(list);
			
			for(int i = 0; i < list.length; i++)
			{
				String[] parts = list[i].split("<xxsort>", 2);
				list[i] = parts[1];
			}
			
			return list;
		}

		/**
		 * Haetaan koirien luettelo liitettynä kokeeseen - esim. mejä-alokkaille
		 * käytösssä olevat koiratn luettelo
		 * 
		 * @param koemuoto Koemuoto
		 * @return Luettelo, esim. "Kossu - LSTS-0000 ; 5001"
		 */
		@Override
	    public String[] haeKaikkiKokeenLuettelo(int koemuoto)
		{
			
			String[] list = null;
			String koe = null;
			// For a koemuoto outside 1–5, koe stays null.
			switch(koemuoto)
			{
			case DBKoe.DB_MEJA:
				koe = "MEJ\u00c4";
				break;
			case DBKoe.DB_SPA:
				koe = "SPA";
				break;
			case DBKoe.DB_PIKA:
				koe = "PIKA";
				break;
			case DBKoe.DB_SPME:
				koe = "SPME";
				break;
			case DBKoe.DB_VERI:
				koe = "VERI";
				break;
			}
			
			FileHandler fh = FileHandler.getInstance();
			long filePointer = 0;

			while(true)
			{
				Object[] retval = fh.readLinePos(dbFile, filePointer);
				if(retval==null || retval.length<2)
					break;
				filePointer = (Long)retval[1];
				String rivi = (String)retval[0];
				if(rivi == null)
					break;

				/* Valitaan käytettävissä olevat ja ne, jotka on merkitty
				 * käytettäviksi valitussa kokeessa */
				String kaytettavissa = DBUtils.getDBField(rivi, "K\u00e4ytett\u00e4viss\u00e4");
				String kaykokeessa   = DBUtils.getDBField(rivi, koe);
				// A dog is listed if it is generally available or marked "1" for the chosen test.
				if("1".equals(kaytettavissa) || "1".equals(kaykokeessa))
				{
					String avain = DBUtils.getDBKey(rivi);
					String numero = DBUtils.getDBField(rivi, "Rekisterinumero");
					String nimi = DBUtils.getDBField(rivi, "Nimi");
					String koira = nimi + " - " + numero + " ; " + avain;
					list = ByteConversions.appendToStringArray(list, koira);
				}

			}
			
			if(list==null)
				return null;
			// The sort runs on the whole string, which starts with the name.
			Arrays.sort(list);
			return list;
		}


		/**
		 * Haetaan koirien tiedot ja liitetään kokeessa käytettyyn merkkijonoon
		 * 
		 * @param keyNumbers Taulukko avaimia
		 * @return Taulukko string-arvoja, esim "Kossu - LSTS-0000 ; 5001"
		 */
		@Override
	    public String[] lisaaTiedot(String[] keyNumbers)
		{
			if(keyNumbers == null)
				return null;
			if(keyNumbers.length==0)
				return null;
			
			String dogs[] = new String[keyNumbers.length];
			
			// The placeholder keeps each output position tied to the same index in keyNumbers.
			// Keys not found keep "Ei löydy tietokannasta ; <key>", and a repeated key fills every
			// matching position.
			for(int i = 0; i < dogs.length; i++)
				dogs[i] = "Ei löydy tietokannasta ; " + keyNumbers[i];
			
			FileHandler fh = FileHandler.getInstance();
			long filePointer = 0;

			while(true)
			{
				Object[] retval = fh.readLinePos(dbFile, filePointer);
				if(retval==null || retval.length<2)
					return dogs;
				filePointer = (Long)retval[1];
				String rivi = (String)retval[0];
				if(rivi == null)
					return dogs;

				String avain = DBUtils.getDBKey(rivi);
				if(avain == null)
					continue;
				
				for(int i = 0; i< keyNumbers.length; i++)
				{
					if(avain.equals(keyNumbers[i]))
					{
						String numero = DBUtils.getDBField(rivi, "Rekisterinumero");
						String nimi = DBUtils.getDBField(rivi, "Nimi");
						dogs[i] = nimi + " - " + numero + " ; " + keyNumbers[i];
					}
				}
			}
		}

		/**
		 * Hae yksi koira ja palauta kenttien arvot taulukon eli "tietotaulukon" muodossa
		 * 
		 * @param avain Koiran avain kannassa
		 * @return Taulukko, jonka ensimmäinen rivi on kentän nimi ja toinen rivi
		 *         sisältö
		 */
		@Override
	    public String[] haeYksi(String avain) {
			if(avain == null)
				return null;
			
			String avainIsot = avain.toUpperCase();
			long filePointer = 0;
			Object[] retVal = null;

			FileHandler fh = FileHandler.getInstance();
			while(true)
			{
				retVal = fh.readLinePos(dbFile, filePointer);
				
				if(retVal == null || retVal.length < 2)
					return null;
				
				if(retVal==null || retVal[0]==null || retVal[1]==null)
					return null;

				filePointer = (Long)retVal[1];
				String data = (String)retVal[0];
			
				/* Koetetaan ensin pienillä, sitten isoilla kirjaimilla - 
				 * koitetaan neutralisoida mahdolliset aikaisemmat virheet */
				if(data.startsWith(avain + "=") || data.startsWith(avainIsot + "="))
				{
					/* Löytyi */
					return DBUtils.tietoTaulukoksi(data, "Avain");
				}
			}
		}
		
		
		
		/** Hae yksi koira ja palauta kenttien arvot taulukon eli "tietotaulukon" muodossa
		 * 
		 * @param regNumber Koiran rekisterinumero
		 * @return Taulukko, jonka ensimmäinen rivi on kentän nimi ja toinen rivi 
		 *         sisältö
		 */
		@Override
	    public String[] haeYksiNumero(String regNumber) {
			long filePointer = 0;
			Object[] retVal = null;

			FileHandler fh = FileHandler.getInstance();
			while(true)
			{
				retVal = fh.readLinePos(dbFile, filePointer);
				
				if(retVal == null || retVal.length < 2)
					return null;
				
				if(retVal==null || retVal[0]==null || retVal[1]==null)
					return null;

				filePointer = (Long)retVal[1];
				String data = (String)retVal[0];
			
				String numero = DBUtils.getDBField(data, "Rekisterinumero");
				if(numero == null || !numero.equals(regNumber))
					continue;
				
				/* Löytyi */
				return DBUtils.tietoTaulukoksi(data, "Avain");
			}
		}

		/**
		 * Tallennetaan yhden koiran tiedot
		 * 
		 * @param dog
		 *            Tiedot taulukkomuodossa, ensimmäinen rivi kentän nimi ja
		 *            toinen rivi sisältö
		 * @return Palautetaan null jos ok tai virheteksti, jos
		 *         tallennus ei onnistunut
		 */
		@Override
	    public String tallennaYksi(String dog[])
		{
			if(dog==null)
			{
				// texts is never filled in this class, so the default messages are the ones
				// returned.
				if(texts!=null && texts.length > SANA_EI_TALLENNETTAVAA)
					return texts[SANA_EI_TALLENNETTAVAA];
				else
					return "Ei tallennettavaa (null)";
			}
			
			String avain = DBUtils.getField(dog, "Avain");
			
			if(avain==null || avain.length()==0)
			{
				String txt;
				if(texts!=null && texts.length > SANA_VIRH_NUMERO)
					txt = texts[SANA_VIRH_NUMERO];
				else
					txt = "Ei voida tallentaa, numero virheellinen";
				
				// avain can be null here, and the message then ends with "null".
				return txt + ": " + avain;
			}
			
			String avainIsot = avain.toUpperCase();
			
			// The row is built once, before scanning, so every matching line gets the same text.
			String dogData = DBUtils.tietotaulukkoRiviksi(dog, "Avain");

			FileHandler fh = FileHandler.getInstance();
			long filePointer = 0;
			Object[] retVal = null;
			String tempFile = dbFile + ".tmp";
			
			// Lines are appended one by one to the temp file, so a leftover temp file must be
			// removed first.
			fh.delete(tempFile);
			
			boolean personWritten = false;
			
			while(true)
			{
				retVal = fh.readLinePos(dbFile, filePointer);
				
				if(retVal == null || retVal.length < 2)
					break;
				
				if(retVal==null || retVal[0]==null || retVal[1]==null)
					break;

				filePointer = (Long)retVal[1];
				String data = (String)retVal[0];
				
				// Every line with a matching key is replaced. Duplicate keys all end up holding
				// the same row, and personWritten only decides whether to append.
				if(data.startsWith(avain + "=") || data.startsWith(avainIsot + "="))
				{
					/* Koitetaan ensin pienillä, sitten isoilla kirjaimilla - 
					 * koitetaan neutralisoida mahdolliset aikaisemmat virheet */
					
					data = dogData;
					personWritten = true;
	
				} 

				fh.writeLine(tempFile, data);
			}

			/* Tättä tarvitaan jos kyseessä uusi koira, jota ei vielä ole tiedostossa */
			if(personWritten == false)
			{
				fh.writeLine(tempFile, dogData);
			}
		
			/* Korvataan oikea tiedosto temppitiedostolla */
			fh.renameTo(tempFile, dbFile, true);

			return null;
		}
		
		
		
		/**
		 * Tallennetaan useiden koirien tiedot. 
		 * 
		 * @param koirat
		 *            Koirien tiedot riveinä muodossa avain=tiedot.
		 *            Rivit muodostetaan "tietotaulukkoRiviksi"-metodin avulla.
		 */
		@Override
	    public void tallennaKaikki(String[] koirat)
		{
			if(koirat==null || koirat.length==0)
				return;

			FileHandler fh = FileHandler.getInstance();
			long filePointer = 0;
			Object[] retVal = null;
			String tempFile = dbFile + ".tmp";

			fh.delete(tempFile);
			
			while(true)
			{
				retVal = fh.readLinePos(dbFile, filePointer);
				
				if(retVal == null || retVal.length < 2)
					break;
				
				if(retVal==null || retVal[0]==null || retVal[1]==null)
					break;

				filePointer = (Long)retVal[1];
				String data = (String)retVal[0];
				
				String osat[] = data.split("=", 2);

				if(osat==null || osat.length==0)
					continue;
				
				String avain = osat[0];
			
				String avainIsot = avain.toUpperCase();

				for(int i = 0; i < koirat.length; i++)
				{
					// Each given row replaces at most one file line, because it is nulled once
					// used. A later file line with the same key is written unchanged.
					if(koirat[i] != null && (koirat[i].startsWith(avain + "=") || koirat[i].startsWith(avainIsot + "=")))
					{
						data = koirat[i];
						// This writes into the caller's array, so afterwards it holds only the
						// rows that had no match in the file.
						koirat[i] = null;
						break;
					}
				}

				fh.writeLine(tempFile, data);
			}

			// Rows whose key was not in the file are appended after the existing rows, in the
			// caller's order.
			for(int i = 0; i < koirat.length; i++)
			{
				if(koirat[i] != null)
				{
					fh.writeLine(tempFile, koirat[i]);
				}
			}
				
			fh.renameTo(tempFile, dbFile, true);
		}
		
		@Override
		public int getDBType() {
			// Type code of this file-based store.
			return 1;
		}
		
	}
