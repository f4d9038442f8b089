/*
 * Exports persons from a DBHenkilot store to a text file and imports them back, merging imported
 * records into the stored ones; it also builds an availability summary and finds the smallest
 * unused numeric key. An export can write a header line "<type>tiedosto=<count>" and then writes
 * one "<type>tietue-><record>" line per person. An import checks the header, reads the matching
 * record lines and passes each to saveImportedPerson, which carries the running counts and the
 * growing record array in an Object[5]. When anything was added or updated, the whole array is
 * saved in one call at the end. Both export and import set an hourglass on the parent window and
 * clear it in a finally block.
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
import java.util.regex.Matcher;

import org.apache.log4j.Logger;

public class DBHenkilotApu
{
	private static Logger logger = Logger.getLogger("DBHenkilotApu");

	/**
	 * Hakee henkilön käytettävyyden
	 * @param person Henkilön dbrivi
	 * @return Henkilön käytettävyyttä kuvaava merkkijono
	 */
	static public String haeKaytettavyys(String[] person, String eiKaytettavissa) {
		// Appends eiKaytettavissa when "Käytettävissä" is false, then the name of each set flag in
		// this fixed order, with ", " only between entries. For example, unavailable with SPA and
		// VERI set gives "<eiKaytettavissa>, SPA, VERI". An available person with no flags gives
		// "".
		StringBuffer result = new StringBuffer("");
		boolean added = false;
		if (!DBUtils.getBooleanField(person, "Käytettävissä")) {
			result.append(eiKaytettavissa);
			added = true;
		}
		if (DBUtils.getBooleanField(person, "MEJÄ")) {
			if (added)
				result.append(", ");
			result.append("MEJÄ");
			added = true;
		}
		if (DBUtils.getBooleanField(person, "SPA")) {
			if (added)
				result.append(", ");
			result.append("SPA");
			added = true;
		}
		if (DBUtils.getBooleanField(person, "LUT")) {
			if (added)
				result.append(", ");
			result.append("LUT");
			added = true;
		}
		if (DBUtils.getBooleanField(person, "SPME")) {
			if (added)
				result.append(", ");
			result.append("SPME");
			added = true;
		}
		if (DBUtils.getBooleanField(person, "PIKA")) {
			if (added)
				result.append(", ");
			result.append("PIKA");
			added = true;
		}
		if (DBUtils.getBooleanField(person, "VERI")) {
			if (added)
				result.append(", ");
			result.append("VERI");
			added = true;
		}
		if (DBUtils.getBooleanField(person, "MÄAJ")) {
			if (added)
				result.append(", ");
			result.append("MÄAJ");
			added = true;
		}
		return result.toString();
	}

	/**
	 * Hakee vapaan avaimen, jolle kyseinen henkilö voi tuvata
	 * @param avaimet Lista varatuista avaimista
	 * @return Pienin vapaa numero kokonaislukuna
	 */
	static public String getNextFreeNumber(String[] avaimet)
	{
		// A null list means no key is taken, so the first number is free.
		if (avaimet == null)
			return "1";
		// Counts upward from 1 and rescans the whole list for each candidate, returning the first
		// value no parseable key equals. For example, keys {"1","2","x","4"} give "3".
		int pienin = 1;
		while(true)
		{
			boolean up = true;
			boolean found = false;
			for(int i=0; i<avaimet.length; i++)
			{
				int avain;
				try {
					// Entries that are not integers are skipped, so they never block a number.
					avain = Integer.parseInt(avaimet[i]);
				} catch (Exception ex) {continue;}
				if (avain == pienin)
				{
					found = true;
					break;
				}
			}
			if (!found)
				return ""+pienin;
			if (up)
			{
				if (pienin < Integer.MAX_VALUE)
					pienin++;
				else
				{
					pienin = -1;
					up = false;
				}
			}
			else
			{
				if (pienin > Integer.MIN_VALUE)
					pienin--;
				else
					return "0";
			}
		}
	}

	/**
	 * Viedään kaikki henkilöt tai yksi henkilö tiedostoon
	 * @param fileName Tiedoston nimi
	 * @param avain Jos ei null, niin viedään vain tämän avaimen mukainen henkilö
	 * @param tyyppi Tuomari(1) / vast.toim.(2) / verkkosihteeri(3)
	 * @param parent Vanhempi ikkuna
	 * @param status Ikkuna, johon tuonnin tilaa raportoidaan
	 * @param dbHenkilot Talletettavien tietojen tietokanta
	 * @return Viety henkilöiden määrä tai 0, jos ei vietynä mitään
	 */
	static public int vieHenkilot(String fileName, String avain, int tyyppi,
			AlfWindow parent, MessageBox status, DBHenkilot dbHenkilot, Properties texts)
	{
		try
		{
			logger.info("Vie henkilö avaimella "+avain+" tiedostoon "+fileName);
			boolean newFile = false;
			// A null fileName makes the user choose the file, and only then is newFile set, so
			// only in that case is a header line written. The status window is hidden while the
			// chooser is open and shown again afterwards.
			if (fileName == null)
			{
				if (status != null)
					status.setVisible(false);
				newFile = true;

				fileName = GuiUtils.selectFile(true, parent);
				if (fileName == null)
				{
					logger.info("Vienti peruutettu!");
					return 0;
				}
				if (status != null)
				{
					status.setVisible(true);
					status.repaint();
				}
			}
			// Cleared in the finally block, so early returns also restore the cursor.
			Globals.getInstance(true).setHourglass(parent);

			// Haetaan talletettujen henkilöiden tiedot
			String[] henkilot = null;
			int count = 0;
			// A null key exports all records; otherwise the single record array is turned back
			// into a line with tietotaulukkoRiviksi.
			if (avain == null)
			{
				henkilot = dbHenkilot.haeKaikki();
			}
			else
			{
				String[] henkilo = dbHenkilot.haeYksi(avain);
				if (henkilo == null)
				{
					String txt = texts.getProperty("HloEiOle");
					txt = txt.replaceAll("<1>", avain);
					if (status != null)
						status.appendText(txt);
					return 0;
				}
				henkilot = new String[1];
				henkilot[0] = DBUtils.tietotaulukkoRiviksi(henkilo, "Avain");
			}
			// haeKaikki can yield null, which is reported and counted as nothing exported.
			if (henkilot == null)
			{
				if (status != null)
					status.appendText(texts.getProperty("HloEiVie"));
				return 0;
			}

			// Kirjoitetaan tiedostoon
			FileHandler fHandler = FileHandler.getInstance();

			int henkiloTyyppi = dbHenkilot.getHenkiloTyyppi();
			String tietueTunnus = "->";
			String msg = "tiedosto=";
			// The person type selects the record and header prefix. Any other type leaves the bare "->"
			// and "tiedosto=".
			if (henkiloTyyppi == DBHenkilot.DB_TUOMARIT) {
				tietueTunnus = "Tuomaritietue" + tietueTunnus;
				msg = "Tuomari" + msg;
			}
			else if (henkiloTyyppi == DBHenkilot.DB_VASTTOIM) {
				tietueTunnus = "Vast.toim.tietue" + tietueTunnus;
				msg = "Vast.toim." + msg;
			}
			else if(henkiloTyyppi == DBHenkilot.DB_SIHTEERIT) {
				tietueTunnus = "Sihteeritietue" + tietueTunnus;
				msg = "Sihteeri" + msg;
			}
			// The header count is the array length, null slots included, while the returned count
			// skips null slots. For example, three judges give "Tuomaritiedosto=3".
			if (newFile && (henkilot.length > 0)) {
				msg += henkilot.length;
				logger.info("Tiedoston alkuun: "+msg);
				fHandler.writeLine(fileName, msg);
			}
			for(int i=0; i<henkilot.length; i++)
			{
				if (henkilot[i] != null)
				{
					if (status != null)
						status.appendText(".");
					count++;
					// Each line is the type prefix plus the record, e.g.
					// "Tuomaritietue-><record>", which tuoHenkilot later splits at the first "->".
					fHandler.writeLine(fileName, tietueTunnus + henkilot[i]);
				}
			}
			logger.info("Viety henkilöitä "+count);
			return count;
		}
		finally
		{
			Globals.getInstance(true).clearHourglass(parent);
		}
	}

	/**
	 * Tallettaa tuodun henkilön
	 * @param numero Henkilön numero tiedostossa
	 * @param tuntomerkkiStr Tuodun henkilön tietorivi
	 * @param parent Viestiboxin esitystä varten...
	 * @param texts Viestitekstit
	 * @param retvl Tuonnin tilasta noudettu koontitieto yhteensä luettu, lisätty uutena, päivitetty, keskeytetty
	 * @param tallennetutHenkilot Olemassaolevat talletetut henkilöt
	 * @param dbHenkilot Talletettavien tietojen tietokanta
	 */
	private static Object[] saveImportedPerson(String numero, String tuntomerkkiStr,
			AlfWindow parent, Properties texts,
			int[] retvl,
			String[] tallennetutHenkilot,
			DBHenkilot dbHenkilot)
	{
		// Slots 0 to 3 hold the read, added and updated counts and the cancel flag, seeded from
		// retvl when it has at least four entries. Slot 4 holds the stored-record array, which may
		// be a new, longer array.
		Object[] obj = new Object[5];
		obj[0] = 0;
		obj[1] = 0;
		obj[2] = 0;
		obj[3] = 0;
		obj[4] = tallennetutHenkilot;
		if ((retvl != null) && (retvl.length >= 4))
		{
			obj[0] = retvl[0];
			obj[1] = retvl[1];
			obj[2] = retvl[2];
			obj[3] = retvl[3];
		}
		// The read count rises even when the record has nothing to save.
		obj[0] = (Integer)obj[0]+1;

		if ((numero == null) || (tuntomerkkiStr == null))
		{
			logger.info("Tuodussa henkilössä ei tallennettavaa");
			return obj;
		}


		boolean avainOlemassa = false;
		String savedHlo = null;

		// Etsitään tallennettu henkilö numeron perusteella ja tarkistetaan, onko avain jo käytössä.
		int taulukossa = -1;
		String avain = DBUtils.getDBField(tuntomerkkiStr, "Numero");
		String avainIsot = avain.toUpperCase();
		if (tallennetutHenkilot != null)
		{
			for(int i=0; i<tallennetutHenkilot.length; i++)
			{
				if (tallennetutHenkilot[i] == null)
					continue;
				String hloNo = DBUtils.getDBField(tallennetutHenkilot[i], "Numero");
				// Only the first stored record with the same Numero is taken as the match.
				if ((taulukossa < 0) &&
					(numero.equals(hloNo)))
				{
					savedHlo = tallennetutHenkilot[i];
					taulukossa = i;
				}

				// A key counts as taken when some other stored line starts with "<avain>=" in
				// either its original or its upper-case form. The matched record itself is
				// excluded.
				if ((tallennetutHenkilot[i].startsWith(avain+"=") || tallennetutHenkilot[i].startsWith(avainIsot+"="))
					&& (taulukossa != i))
				{
					avainOlemassa = true;
				}

			}
		}
		logger.info("Tallennetaan tuotu henkilö "+numero);
		boolean save = false;
		// With no match, the record is added under its own number unless that key is taken. For
		// example, if numero "5" is taken and the keys are {"1","5"}, the record is added under
		// "2".
		if (taulukossa < 0)
		{
			logger.info("Tallennetaan puuttuva henkilö");
			// Ei tallennettu, tallennetaan
			save = true;
			String uusiAvain;
			if (avainOlemassa)
			{
				// Haetaan vapaa avain; the list holds the stored persons and those added by this import
				uusiAvain = getNextFreeNumber(DBUtils.getDBKeys(tallennetutHenkilot));
			}
			else
				uusiAvain = numero;
			savedHlo = tuntomerkkiStr;
			savedHlo = DBUtils.setDBKey(savedHlo, uusiAvain);
		}
		else
		{
			// Löydetty tässä, mudostetaan yhdistetty tietue ja tallennetaan jos tarpeen
			String[] tuotavaHenkilo = DBUtils.tietoTaulukoksi(tuntomerkkiStr, "Avain");
			String[] tallennettavaHenkilo = DBUtils.tietoTaulukoksi(savedHlo, "Avain");

			for(int i=0; i<tuotavaHenkilo.length; i++)
			{
				// Fields are "name#value"; the limit of 2 keeps any '#' inside the value intact.
				String[] parts = tuotavaHenkilo[i].split("#", 2);
				if (parts == null)
					continue;
				if (parts.length != 2)
					continue;
				// The stored record's key is never overwritten by an imported one.
				if (parts[0].equals("Avain"))
					continue;
				String savedField = DBUtils.getField(tallennettavaHenkilo, parts[0]);
				// Tuodussa ei pitäisi olla mitään, mutta ei huolta jos on,
				parts[1] = parts[1].trim();
				if (parts[1].equals(savedField))
				{
					continue;
				}
				// Both values are non-empty and different, so the user decides. In the message,
				// <1> to <4> are replaced by the number, the field name, the stored value and the
				// imported value. The two values are passed through quoteReplacement so that '$'
				// or '\' in them stay literal.
				if ((savedField.length() > 0) && (parts[1].length() > 0))
				{
					String viesti = texts.getProperty("Eri_hlo_tied");
					logger.info("Henkilön kentät eroavat, tallennettu: "+savedField+", tuotu: "+parts[1]);
					if (viesti != null)
					{
						viesti = viesti.replaceAll("<1>", numero);
						viesti = viesti.replaceAll("<2>", parts[0]);
						viesti = viesti.replaceAll("<3>", Matcher.quoteReplacement(savedField));
						viesti = viesti.replaceAll("<4>", Matcher.quoteReplacement(parts[1]));
					}
					// The reply is reset to -1 before the dialog and read right after the
					// constructor returns, so a dialog closed without a yes or no answer counts as
					// a cancel.
					parent.msgBoxResponse = -1;
					new MessageBox(
							viesti,
							true,
							true,
							true,
							false,
							0,
							parent);
						// 1 = kyllä, 2 = ei, muu = keskeytä
						if (parent.msgBoxResponse == 1)
						{
							save = true;
							tallennettavaHenkilo = DBUtils.setField(tallennettavaHenkilo, parts[0], parts[1]);
						}
						else if (parent.msgBoxResponse != 2)
						{
							// On cancel, this record's pending changes are dropped because the
							// array is not updated. Records handled earlier in the import remain
							// in the array.
							obj[3] = 1;
							return obj;
						}
				}
				else
				{
					// Uusi arvo; tyhjä tuotu arvo säilyttää tallennetun
					if (parts[1].length() == 0)
						continue;
					// The stored value is empty here, so the imported value fills it without
					// asking.
					logger.info("Lisätään tietokenttään  \"" + parts[0] + "\" arvo \"" + parts[1] + "\"");
                    save = true;
                    tallennettavaHenkilo = DBUtils.setField(tallennettavaHenkilo, parts[0], parts[1]);
				}
			}
			// The line is rebuilt even when nothing changed; it is stored only if save is set.
			savedHlo = DBUtils.tietotaulukkoRiviksi(tallennettavaHenkilo, "Avain");
		}

		if (save)
		{
			if (taulukossa < 0)
			{
				tallennetutHenkilot = ByteConversions.appendToStringArray(
						tallennetutHenkilot, savedHlo);
				obj[1] = (Integer)obj[1]+1;
			}
			else
			{
				tallennetutHenkilot[taulukossa] = savedHlo;
				obj[2] = (Integer)obj[2]+1;
			}
			// The updated array is returned so that the next record sees the keys added by this
			// import.
			obj[4] = tallennetutHenkilot;
		}

		return obj;
	}

	/**
	 * Tuodaan henkilöitä tiedostosta
	 * @param fileName Tuotavan tiedoston nimi
	 * @param numero Tuotavan henkilön numero tiedostossa
	 * @param parent Ikkuna, jonka yli tekstkenttä piirretään
	 * @param texts Tekstien resurssipaketti
	 * @param status Tuontin tilasta ilmoittava paneli
	 * @param dbHenkilot Talletettavien tietojen tietokanta
	 * @return Luettujen, lisättyjen ja päivitettyjen henkilöiden määrät sekä keskeytystieto (1 = keskeytetty)
	 */
	static public int[] tuoHenkilot(String fileName,
									String numero,
									AlfWindow parent,
									Properties texts,
									MessageBox status,
									DBHenkilot dbHenkilot)
	{
		// Luettu, lisätty, päivitetty, keskeytetty
		int[] retval = new int[4];
		// The four slots are: read, added, updated, and cancelled (1).
		retval[0] = 0;
        retval[1] = 0;
        retval[2] = 0;
		retval[3] = 0;
		String[] tallennetutHenkilot = null;
		BufferedReader in = null;
		try
		{
			logger.info("Tuo henkilö "+numero+" tiedostosta "+fileName);
			// Cancelling the file chooser sets the cancel flag. Because no counts are set, nothing
			// is saved.
			if (fileName == null)
			{
				if (status != null)
					status.setVisible(false);
				fileName = GuiUtils.selectFile(false, parent);
				if (fileName == null)
				{
					logger.info("Tuonti peruutettu!");
					retval[3] = 1;
					return retval;
				}
				if (status != null)
				{
					status.setVisible(true);
					status.repaint();
				}
			}

			Globals.getInstance(true).setHourglass( parent);

			String currPerNum = null;
			String[] currPer = null;

			int henkiloTyyppi = dbHenkilot.getHenkiloTyyppi();
			String tietueTunnus = "->";
			String tiedostoTunnus = "tiedosto=";
			String msg = "tiedosto=";
			if (henkiloTyyppi == DBHenkilot.DB_TUOMARIT) {
				tietueTunnus = "Tuomaritietue" + tietueTunnus;
				tiedostoTunnus = "Tuomari" + tiedostoTunnus;
			}
			else if (henkiloTyyppi == DBHenkilot.DB_VASTTOIM) {
				tietueTunnus = "Vast.toim.tietue" + tietueTunnus;
				tiedostoTunnus = "Vast.toim." + tiedostoTunnus;
			}
			else if(henkiloTyyppi == DBHenkilot.DB_SIHTEERIT) {
				tietueTunnus = "Sihteeritietue" + tietueTunnus;
				tiedostoTunnus = "Sihteeri" + tiedostoTunnus;
			}
			String buf;
			try
			{
				FileReader file = new FileReader(fileName);
				in = new BufferedReader(file);
				// Tarkistetaan tiedoston otsikkorivi
				boolean error = true;
				try
				{
					buf = in.readLine();
					if (buf != null) {
						// The file is accepted if it has a generic "Koetiedosto=" header or the
						// header for this person type. For example, a judge database accepts
						// "Tuomaritiedosto=3" but rejects "Sihteeritiedosto=2".
						if (buf.startsWith("Koetiedosto=") || buf.startsWith(tiedostoTunnus))
							error = false;
						}
				}
				catch(Exception ex) {
					// Ei mitään tehtävää...
				}
				// An invalid or unreadable header sets the cancel flag; the finally block still
				// closes the reader.
				if (error)
				{
					logger.info("Tiedosto ei valiidi "+fileName);
					retval[3] = 1;
					return retval;
				}
			}
			catch(Exception ex)
			{
				logger.info("Virhe tiedoston avaamisessa: "+ex);
				retval[3] = 1;
				return retval;
			}

			// Stored records are loaded once and then threaded through every saveImportedPerson
			// call.
			tallennetutHenkilot = dbHenkilot.haeKaikki();
			try
			{
				for(;;)
				{
					buf = in.readLine();
					if (buf == null)
						break;
					// Lines without this type's record prefix, the header included, are ignored.
					if (!buf.startsWith(tietueTunnus))
						continue;

					// Only the first "->" splits the line, so the record part may itself contain
					// "->".
					String[] parts = buf.split("->", 2);
					if (parts == null)
						continue;
					if (parts.length < 2)
						continue;

					String henkilo = parts[1];
					currPerNum = DBUtils.getDBField(henkilo, "Numero");
					// Jos halutaan vain yksittäinen, niin muut pudotetaan
					if (numero != null)
					{
						// In single-person mode, records with any other number are dropped.
						if (!numero.equals(currPerNum))
							continue;
					}
					logger.info("Tuodaan henkilö "+currPerNum);
					if (status != null)
						status.appendText(".");

					Object[] obj = saveImportedPerson(currPerNum, henkilo, parent, texts,
							retval,
							tallennetutHenkilot,
							dbHenkilot);
					retval[0] = (Integer)obj[0];
					retval[1] = (Integer)obj[1];
					retval[2] = (Integer)obj[2];
					retval[3] = (Integer)obj[3];
					tallennetutHenkilot = (String[])obj[4];
					// A cancel stops reading, but the finally block still saves the records added
					// or updated before it.
					if (retval[3] == 1)
					{
						logger.info("Keskeytetty");
						return retval;
					}
				}
			}
			catch(Exception ex)
			{
				// A read error also sets the cancel flag and keeps the changes made so far for
				// saving in the finally block.
				logger.info("Virhe tiedoston lukemisessa: "+ex);
				logger.info("Ennen virhettä luettu "+retval[0]+", lisätty "+retval[1]+", päivitetty "+retval[2]);
				retval[3] = 1;
				return retval;
			}
			logger.info("Luettu "+retval[0]+", lisätty "+retval[1]+", päivitetty "+retval[2]);
		}
		finally
		{
			// Runs on every exit path, including cancels and errors. The whole array is written
			// only when at least one person was added or updated.
			if ((retval[1] > 0) || (retval[2] > 0))
			{
				if (status != null)
					status.appendText(texts.getProperty("Tallennet"));
				// Tallennetaan
				dbHenkilot.tallennaKaikki(tallennetutHenkilot);
				if (status != null)
					status.appendText(texts.getProperty("Tallettu"));
			}
			if (in != null)
			{
				// Errors on close are ignored so that they cannot hide the result.
				try { in.close(); } catch (Exception ex) { }
			}
			Globals.getInstance(true).clearHourglass( parent);
		}

		return retval;
	}
}
