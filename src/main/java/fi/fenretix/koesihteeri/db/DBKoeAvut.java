/*
 * Converts dog trial records between the database and a line-based text file, and holds the string
 * helpers for that line format. vieKoe writes one line per trial. Each line has the basic fields,
 * then a "<tuo>" judges section, then "<koi>" before the first dog and "<kot>" between further
 * dogs, with fields joined by "<>". Person and dog keys are swapped for registration numbers, and
 * the referenced persons and dogs are written after the trial lines. tuoKoe reads those lines back
 * and splits them with the haeKokeenKaikki… helpers. It imports the referenced persons and dogs
 * first and maps their numbers back to local keys, then merges the trial through saveImportedTest
 * and saveImportedDogTest, which ask the user about conflicting fields.
 */
package fi.fenretix.koesihteeri.db;

import fi.fenretix.koesihteeri.core.Globals;
import fi.fenretix.koesihteeri.file.FileHandler;
import fi.fenretix.koesihteeri.gui.AlfWindow;
import fi.fenretix.koesihteeri.gui.GuiUtils;
import fi.fenretix.koesihteeri.gui.MessageBox;
import fi.fenretix.koesihteeri.util.ByteConversions;
import fi.fenretix.koesihteeri.util.PropertiesUtils;

import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Every method is static, and the only static field is the logger, so the lists of collected keys
 * are locals of each export or import call and nothing carries over between calls.
 */
public class DBKoeAvut {

    private static Logger logger = Logger.getLogger("DBKoeAvut");

    /**
     * Muodostetaan annetusta kokeen tietueesta perustietorivi
     * tuonti/vienti datajonoa varten kokeen varsinaisten tietojen osuus
     * ilman koenumeroa
     * 
     * @param koe Kokeen tietue
     * @return Kokeen perustieto osuus ilman koenumeroa, erotettuna merkeillä "<>"
     */
    public static String muodostaKokeenPerustietorivi(String[] koe) {
        // Null or empty input gives "", so vieKoe can always append the result to its line.
        String koeRivi = "";
        if (koe == null || koe.length == 0) {
            return koeRivi;
        }
        // The flag puts "<>" only between kept elements, so a dropped number field leaves no stray
        // separator; {"Koenumero#5","Paikka#A","X#B"} becomes "Paikka#A<>X#B".
        boolean somethingWritten = false;
        for (int i = 0; i < koe.length; i++) {
            String koeNumero = "Koenumero";
            String koeNumeroIsot = koeNumero.toUpperCase();
            // The number field is dropped in either spelling because the export line already
            // carries the number in its "TYPE->number=" prefix.
            if (!koe[i].startsWith(koeNumero + "#") &&
                !koe[i].startsWith(koeNumeroIsot + "#")) {
                if (somethingWritten) {
                    koeRivi += "<>";
                }
                koeRivi += koe[i];
                somethingWritten = true;
            }
        }
        return koeRivi;
    }

    /**
     * Poistetaan annetusta kokeen tietuejonoista perustiedot sisältävä osuus
     * 
     * @param koe Kokeen tietuejono, josta halutaan poistaa perustiedot
     * @return Tietuejono, josta perustiedot poistettu
     */
    public static String poistaKokeenPerustiedot(String koe) {
        // Returns the tail of the line starting at the first "<tuo>", or failing that at the first
        // "<koi>"; null input or a line with neither marker gives null.
        if (koe == null) {
          return null;
        }
        String tmp = "<tuo>";
        if (koe.contains(tmp)) {
          // A line that already starts with the marker is returned whole, and one that ends with
          // it gives just the marker.
          if (koe.startsWith(tmp)) return koe;
          if (koe.endsWith(tmp)) return tmp;
          // The limit of 2 keeps later markers in the tail, so "P<tuo>T<koi>K" gives
          // "<tuo>T<koi>K".
          String[] osat = koe.split("<tuo>", 2);
          if (osat == null || osat.length < 2) {
            return null;
          }
          return tmp + osat[1];
        }
        // Only reached when there is no judges section; "P<koi>K" gives "<koi>K".
        tmp = "<koi>";
        if (koe.contains(tmp)) {
          if (koe.startsWith(tmp)) return koe;
          if (koe.endsWith(tmp)) return tmp;
          String[] osat = koe.split(tmp, 2);
          if (osat == null || osat.length < 2) {
            return null;
          }
          return tmp + osat[1];
        }
        return null;
    }

    /**
     * Jaetaan koetiedot kahteen osaan: ensimmäisenä tuomaritietoja edeltävä
     * osuus ja toisena koiratietojen osuus.
     * 
     * @param koe Alkuperäinen kokeen tietuejono
     * @return Taulukko, jonka ensimmäinen alkio on tuomaritietoja edeltävä osuus
     * ja toinen koiratietojen osuus.
     */
    public static String[] poistaTuomariOsuus(String koe) {
        // alku is the part before the first "<tuo>", and loppu the part between the first and
        // second "<koi>". For "P<tuo>T<koi>K1<kot>K2" the result is {"P", "K1<kot>K2"}. Without
        // "<tuo>", alku is the part before the first "<koi>". With no "<koi>", loppu stays "".
        String alku = "";
        String loppu = "";
        if (koe != null) {
          // This default is what remains when no "<tuo>" split yields two parts; for "P<koi>K"
          // alku is "P".
          alku = koe.split("<koi>", 2)[0];
          String tmp = "<tuo>";
          if (koe.contains(tmp)) {
            // Without a limit, trailing empty strings are dropped, so "P<tuo>" splits to {"P"}.
            // alku then keeps the default, which here is "P<tuo>".
            String[] osat = koe.split(tmp);
            if (osat != null && osat.length > 1) {
                alku = osat[0];
            }
          }
          tmp = "<koi>";
          if (koe.contains(tmp)) {
            // "P<koi>" splits to {"P"} for the same reason, so loppu stays "".
            String[] osat = koe.split(tmp);
            if (osat != null && osat.length > 1) {
                loppu = osat[1];
            }
          }
        }
        String[] tulos = { alku, loppu };
        return tulos;
    }

    /**
     * Returns everything before the first "<koi>": "P<koi>K" gives "P", and a line without "<koi>"
     * comes back whole. Null input gives null.
     */
    public static String poistaKoiraOsuus(String koe) {
        if (koe == null) {
          return null;
        }
        String[] osat = koe.split("<koi>");
        // The split can be empty. "<koi>".split("<koi>") drops both empty parts and has length 0,
        // so that input gives null rather than "".
        if (osat == null || osat.length < 1) {
          return null;
        }
        return osat[0];
    }

    /**
     * Joins the fields with "<>", the same separator haeKokeenKaikkiKoirat splits on; null or an
     * empty array gives "".
     */
    public static String rakennaKoiraRivi(String[] koira) {
        String koiraRivi = "";
        if (koira == null) return koiraRivi;
        for (int i = 0; i < koira.length; i++) {
            if (i > 0) {
                koiraRivi += "<>";
            }
            koiraRivi += koira[i];
        }
        return koiraRivi;
    }

    /**
     * Tarkistetaan, onko annettu tunnus jo käsitelty. Tyhjä tunnus
     * katsotaan käsitellyksi, jos lista on olemassa.
     * 
     * @param tuodut Lista jo käsitellyistä tunnuksista
     * @param tuotava Tarkistettava tunnus
     * @return Tosi, jos tunnus on jo listassa
     */
    private static boolean checkTuotu(String[] tuodut, String tuotava) {
        // With no list yet, every key counts as new, even an empty or null one, so the first
        // caller always goes on to import.
        if (tuodut == null) {
            return false;
        }
        // Once a list exists, an empty or null key counts as already handled, so tuoKoe skips
        // importing it.
        if (tuotava == null || tuotava.length() == 0) {
            return true;
        }
        for (int i = 0; i < tuodut.length; i++) {
            if (tuotava.equals(tuodut[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Lisätään listaan uusi avain, jos sitä ei vielä ole listassa.
     * 
     * @param avaimet Lista jo käsitellyistä avaimista
     * @param avain Lisättävä avain
     * @return Uusi lista avaimista, sisältäen myös annetun
     */
    private static String[] lisaaAvain(String[] avaimet, String avain) {
        // Null and empty keys are never stored, which keeps the export loops from writing records
        // for absent persons.
        if (avain == null) {
            return avaimet;
        }
        if (avain.length() == 0) {
            return avaimet;
        }
        // A key already present leaves the same array, so each person or dog is exported or
        // imported once per call of vieKoe or tuoKoe.
        if (avaimet != null) {
            for (int i = 0; i < avaimet.length; i++) {
                if (avain.equals(avaimet[i])) {
                    return avaimet;
                }
            }
        }
        // The result of appendToStringArray is returned, so callers must keep the returned array
        // and not rely on the one passed in.
        return ByteConversions.appendToStringArray(avaimet, avain);
    }

    /**
     * Looks up entries of the form "key<>number<>…" and returns the second field. With
     * {"k1<>R9<>x"}, key "k1" gives "R9". Null arguments or no match give null.
     */
    private static String getNumberFromKeyArray(String avain, String[] avaimetJaNumerot) {
        if (avain == null || avaimetJaNumerot == null) {
            return null;
        }
        String avainIsot = avain.toUpperCase();
        for (int i = 0; i < avaimetJaNumerot.length; i++) {
            if (avaimetJaNumerot[i] == null) {
                continue;
            }
            // Appending "<>" before matching stops key "k1" from matching an entry for "k10". The
            // upper-case form also matches entries stored with an upper-cased key.
            if (avaimetJaNumerot[i].startsWith(avain + "<>") ||
                avaimetJaNumerot[i].startsWith(avainIsot + "<>")) {
                String[] osat = avaimetJaNumerot[i].split("<>");
                // An entry such as "k1<>" splits to {"k1"} and is skipped, so the search continues
                // with the remaining entries.
                if (osat != null && osat.length >= 2) {
                    return osat[1];
                }
            }
        }
        return null;
    }

    /**
     * Viedään kokeet tekstimuotoon valitun tai annetun tiedoston loppuun.
     * Kokeet voi viedä joko yksi kerrallaan tai kaikki yhdessä.
     * 
     * @param fileName Tiedoston nimi, johon koe viedään, valitaan jos nimeä ei ole
     * @param koeNum Viedään vain tämä koe, jos koenro ei ole 0, muuten kaikki
     * @param parent Ikkuna, johon viestilaatikot tehdään
     * @param dbKoe Tietokanta, josta kokeet haetaan
     * @param koemuoto Kokeen tyyppi
     */
    public static void vieKoe(String fileName, int koeNum,
            AlfWindow parent, DBKoe dbKoe, int koemuoto) {
        // These lists gather keys across every exported trial, and their persons and dogs are
        // written once each after all the trial lines.
        Globals global = Globals.getInstance(false);
        MessageBox status = null;
        String[] tuomariAvaimet = null;
        String[] vastToimAvaimet = null;
        String[] sihteeriAvaimet = null;
        String[] koiraAvaimet = null;
        try {
          logger.info("Vie koe " + koeNum + " tiedostoon " + fileName);
          boolean newFile = false;
          // Only a file chosen here gets the "Koetiedosto=TYPE=count" header line; when a file
          // name is passed in, the trial lines follow whatever is already there.
          if (fileName == null) { // Jos tiedostoa ei valittu, valitaan
            newFile = true;
            fileName = GuiUtils.selectFile(true, parent);
            if (fileName == null) {
              logger.info("Vienti peruutettu!");
              return;
            }
          }
          // The finally block clears the hourglass on every exit, including the early returns
          // below and the cancel above, which happens before it is set.
          global.setHourglass(parent);
          Properties texts = new Properties();
          // A failed language-file load is ignored and texts stays empty, so every later
          // getProperty call returns null.
          try {
            PropertiesUtils.loadProperties(
                Globals.getNewLanguageFile("tuovie", 0), texts, -1);
          } catch (Exception e) {
          }
          // Luodaan tila-ikkuna viennin käynnistyksestä ilmoittamiseen
          status = new MessageBox(texts.getProperty("Vie_koe"),
                false, false, false, true, -1, parent, 500, 400, false, true);
          // Buttons stay disabled during the export and are enabled again on the empty-database
          // exit and at the end.
          status.enableButtons(false);
          String[] koeNumerot = null;
          // koeNum 0 exports every trial number the database returns; any other value exports only
          // that trial.
          if (koeNum == 0)
            koeNumerot = dbKoe.haeKaikkiNumerot();
          else {
            koeNumerot = new String[1];
            koeNumerot[0] = "" + koeNum;
          }
          // A null list is replaced by an empty one so the count message below reads 0 and the
          // length check can end the export.
          if (koeNumerot == null) // Ei yhtään koetta kannassa
            koeNumerot = new String[0];
          String msg = texts.getProperty("Kok_yht") + " " + koeNumerot.length;
          logger.info(msg);
          status.appendText(msg);
          if (koeNumerot.length == 0) {
            status.appendText(texts.getProperty("Ei_kok"));
            status.enableButtons(true);
            return;
          }
          FileHandler fHandler = FileHandler.getInstance();
          String tietueTunnus = "Tietue=";
          String koeTyyppiTunnus;
          // tuoKoe builds the same tag from koemuoto and accepts only lines and headers with it,
          // so both mappings must stay identical.
          if (koemuoto == DBKoe.DB_MEJA) {
              koeTyyppiTunnus = "MEJÄ";
          } else if (koemuoto == DBKoe.DB_SPA) {
              koeTyyppiTunnus = "SPA";
          } else if (koemuoto == DBKoe.DB_PIKA) {
              koeTyyppiTunnus = "PIKA";
          } else if (koemuoto == DBKoe.DB_VERI) {
              koeTyyppiTunnus = "VERI";
          } else if (koemuoto == DBKoe.DB_LUT) {
              koeTyyppiTunnus = "LUT";
          } else {
              koeTyyppiTunnus = "Tuntematon";
          }
          if (newFile) { // Tiedosto avattu uutena luodaan ensimmäinen rivi
            String msg1 = "Koetiedosto=" +
                koeTyyppiTunnus + "=" + koeNumerot.length;
            logger.info("Tiedoston alkuun: " + msg1);
            fHandler.writeLine(fileName, msg1);
          }
          for (int i = 0; i < koeNumerot.length; i++) { // Viedään annetut kokeet

            String koeRivi = "";
            // Haetaan koe numeron perusteella
            int koeNumero;
            // Numbers that do not parse are reported in the status window and skipped, and the
            // rest of the export continues.
            try {
                koeNumero = Integer.parseInt(koeNumerot[i]);
            } catch (Exception e) {
                String msg1 = texts.getProperty("Vir_num") + " " + koeNumerot[i];
                logger.info(msg1);
                status.appendText(msg1);
                continue;
            }
            String[] koe = dbKoe.haeYksi(koeNumero);
            if (koe == null) {
                String msg1 = texts.getProperty("Koe_puut") + " " + koeNumerot[i];
                logger.info(msg1);
                status.appendText(msg1);
                continue;
            }
            // In the message text, <1> is the trial number, <2> the 1-based position in this
            // export and <3> the total; for trial 12 as the 2nd of 5, the values are 12, 2 and 5.
            String msg1 = texts.getProperty("Koe_alk");
            msg1 = msg1.replaceAll("<1>", "" + koeNumero);
            msg1 = msg1.replaceAll("<2>", "" + (i + 1));
            msg1 = msg1.replaceAll("<3>", "" + koeNumerot.length);
            status.appendText(msg1);
            logger.info(msg1);
            // For a SPA trial number 12, the line starts "SPA->12=". tuoKoe splits at "->" and
            // then at the first "=" to recover the number and the rest.
            koeRivi = koeTyyppiTunnus + "->" + koeNumero + "=";
            status.appendText(texts.getProperty("Koe_perus"));
            // Käydään koetiedoista lapi ylituomari, varatuomari, ylitoimitsija
            // ja sihteeri, kerätään niiden tiedot ja vaihdetaan
            // järjestelmätunnukset rekisterinumeroiksi
            String avain = DBUtils.getField(koe, "Kokeen ylituomari");
            tuomariAvaimet = lisaaAvain(tuomariAvaimet, avain);
            String numero = DBTuomarit.getInstance().getDBHenkilot().haeNumero(avain);
            koe = DBUtils.setField(koe, "Kokeen ylituomari", numero);
            avain = DBUtils.getField(koe, "Varatuomari");
            tuomariAvaimet = lisaaAvain(tuomariAvaimet, avain);
            numero = DBTuomarit.getInstance().getDBHenkilot().haeNumero(avain);
            koe = DBUtils.setField(koe, "Varatuomari", numero);
            avain = DBUtils.getField(koe, "Ylitoimitsija");
            vastToimAvaimet = lisaaAvain(vastToimAvaimet, avain);
            numero = DBVastToim.getInstance().getDBHenkilot().haeNumero(avain);
            koe = DBUtils.setField(koe, "Ylitoimitsija", numero);
            avain = DBUtils.getField(koe, "Sihteri");
            sihteeriAvaimet = lisaaAvain(sihteeriAvaimet, avain);
            numero = DBSihteerit.getInstance().getDBHenkilot().haeNumero(avain);
            koe = DBUtils.setField(koe, "Sihteri", numero);
            // The fields are joined only after all four swaps, so the basic section carries
            // registration numbers.
            koeRivi += muodostaKokeenPerustietorivi(koe);
            // Käydään läpi kokeen tuomarit, tarkistetaan onko rekisterinumeroita ja
            // muutetaan rekisterinumeroiksi
            status.appendText(texts.getProperty("Koe_tuom_num"));
            // The judges section starts with "<tuo>", and further numbers follow with "<>". Keys a
            // and b with numbers N1 and N2 give "<tuo>N1<>N2", and if no key has a number the
            // section is left out.
            String[] mAvaimet = dbKoe.haeKokeenTuomarit(koeNumero, null);
            if (mAvaimet != null) {
                boolean yksiLisatty = false;
                for (int j = 0; j < mAvaimet.length; j++) {
                    if (mAvaimet[j] == null || mAvaimet[j].length() == 0) {
                        continue;
                    }
                    String numero1 = DBTuomarit.getInstance().getDBHenkilot().haeNumero(mAvaimet[j]);
                    if (numero1 == null || numero1.length() == 0) {
                        continue;
                    }
                    if (!yksiLisatty) {
                        koeRivi += "<tuo>";
                        yksiLisatty = true;
                    } else {
                        koeRivi += "<>";
                    }
                    koeRivi += numero1;
                    // Unlike the basic fields, a listed judge is recorded for export only when a
                    // registration number was found.
                    tuomariAvaimet = lisaaAvain(tuomariAvaimet, mAvaimet[j]);
                }
            }
            // Käydään läpi kokeen koirien koetiedot ja muutetaan niissä olevien
            // tuomarien järjestelmätunnukset rekisterinumeroiksi.
            // Koiran numeroksi kirjoitetaan koiran rekisterinumero
            status.appendText(texts.getProperty("Koe_tulos"));
            // The key-to-number table is fetched once per trial and searched by
            // getNumberFromKeyArray for every dog of that trial.
            String[] koiraAvat = dbKoe.haeKokeenKoirat(koeNumero);
            String[] keysAndNumbers = DBKoirat.getInstance().getDBHauat().haeKaikkiAvaimetJaRekNo();
            if (koiraAvat != null) {
                boolean yksiLisatty = false;
                for (int j = 0; j < koiraAvat.length; j++) {
                    if (koiraAvat[j] == null || koiraAvat[j].length() == 0) {
                        continue;
                    }
                    String[] koetiedot = dbKoe.haeKokeenKoira(koeNumero, koiraAvat[j]);
                    if (koetiedot == null || koetiedot.length == 0) {
                        continue;
                    }
                    // The dog key is recorded before the number check, so the dog's own record is
                    // still exported when its row below is skipped.
                    koiraAvaimet = lisaaAvain(koiraAvaimet, koiraAvat[j]);
                    String rekNum = getNumberFromKeyArray(koiraAvat[j], keysAndNumbers);
                    // A dog without a registration number gets no row in this trial's line.
                    if (rekNum == null || rekNum.length() == 0) {
                        continue;
                    }
                    // The field gets the dog's registration number, which the import turns back
                    // into that installation's key.
                    koetiedot = DBUtils.setField(koetiedot, "Koiran numero", rekNum);
                    // VERI rows carry three judge fields and other trial types one; each judge key
                    // is swapped for its number and recorded for export like the other judges.
                    if (koemuoto == DBKoe.DB_VERI) {
                        String avain1 = DBUtils.getField(koetiedot, "Haku tuomari");
                        String tnumero = DBTuomarit.getInstance().getDBHenkilot().haeNumero(avain1);
                        koetiedot = DBUtils.setField(koetiedot, "Haku tuomari", tnumero);
                        tuomariAvaimet = lisaaAvain(tuomariAvaimet, avain1);
                        avain1 = DBUtils.getField(koetiedot, "Nouto tuomari");
                        tnumero = DBTuomarit.getInstance().getDBHenkilot().haeNumero(avain1);
                        koetiedot = DBUtils.setField(koetiedot, "Nouto tuomari", tnumero);
                        tuomariAvaimet = lisaaAvain(tuomariAvaimet, avain1);
                        avain1 = DBUtils.getField(koetiedot, "Jälj tuomari");
                        tnumero = DBTuomarit.getInstance().getDBHenkilot().haeNumero(avain1);
                        koetiedot = DBUtils.setField(koetiedot, "Jälj tuomari", tnumero);
                        tuomariAvaimet = lisaaAvain(tuomariAvaimet, avain1);
                    } else {
                        String avain1 = DBUtils.getField(koetiedot, "Tuomarin numero");
                        String tnumero = DBTuomarit.getInstance().getDBHenkilot().haeNumero(avain1);
                        koetiedot = DBUtils.setField(koetiedot, "Tuomarin numero", tnumero);
                        tuomariAvaimet = lisaaAvain(tuomariAvaimet, avain1);
                    }
                    // The first dog row gets "<koi>" and later rows "<kot>", which is how
                    // haeKokeenKaikkiKoirat tells the rows apart.
                    if (!yksiLisatty) {
                        koeRivi += "<koi>";
                        yksiLisatty = true;
                    } else {
                        koeRivi += "<kot>";
                    }
                    // Fields are joined with "<>" and no separator follows the last field, so the
                    // row splits back cleanly.
                    for (int k = 0; k < koetiedot.length; k++) {
                        koeRivi += koetiedot[k];
                        if (k < koetiedot.length - 1) {
                            koeRivi += "<>";
                        }
                    }
                }
            }
            // A line is written for every trial found, even one without judges or dogs.
            fHandler.writeLine(fileName, koeRivi);
          }
          // The person and dog records come after all trial lines; tuoKoe skips them in its main
          // loop because they lack the "TYPE->" prefix.
          status.appendText("\n");
          // Jokaisen kerätyn aktiivin kohalta viedään tiedot yksi kerrallaan
          if (tuomariAvaimet != null) {
              status.appendText(texts.getProperty("Koe_tuom") + " ");
              DBTuomarit dbTuomarit = DBTuomarit.getInstance();
              for (int i = 0; i < tuomariAvaimet.length; i++) {
                  if (tuomariAvaimet[i] == null || tuomariAvaimet[i].length() == 0) {
                      continue;
                  }
                  status.appendText(".");
                  DBHenkilotApu.vieHenkilot(fileName, tuomariAvaimet[i],
                          1,
                          parent, null,
                          dbTuomarit.getDBHenkilot(), texts);
              }
          }
          if (vastToimAvaimet != null) {
              status.appendText(texts.getProperty("Koe_vtoi") + " ");
              DBVastToim dbVastToim = DBVastToim.getInstance();
              for (int i = 0; i < vastToimAvaimet.length; i++) {
                  if (vastToimAvaimet[i] == null || vastToimAvaimet[i].length() == 0) {
                      continue;
                  }
                  status.appendText(".");
                  DBHenkilotApu.vieHenkilot(fileName, vastToimAvaimet[i],
                          3,
                          parent, null,
                          dbVastToim.getDBHenkilot(), texts);
              }
          }
          if (sihteeriAvaimet != null) {
              status.appendText(texts.getProperty("Koe_siht") + " ");
              DBSihteerit dbSihteerit = DBSihteerit.getInstance();
              for (int i = 0; i < sihteeriAvaimet.length; i++) {
                  if (sihteeriAvaimet[i] == null || sihteeriAvaimet[i].length() == 0) {
                      continue;
                  }
                  status.appendText(".");
                  DBHenkilotApu.vieHenkilot(fileName, sihteeriAvaimet[i],
                          2,
                          parent, null,
                          dbSihteerit.getDBHenkilot(), texts);
              }
          }
          // Dogs are exported by key through DBKoirat, which writes to the same file.
          if (koiraAvaimet != null) {
              status.appendText(texts.getProperty("Koe_koir") + " ");
              for (int i = 0; i < koiraAvaimet.length; i++) {
                  if (koiraAvaimet[i] == null || koiraAvaimet[i].length() == 0) {
                      continue;
                  }
                  status.appendText(".");
                  DBKoirat.getInstance().vieKoirat(fileName, koiraAvaimet[i],
                          parent, null, texts);
              }
          }
          // Each text piece is appended and then its <1> is replaced. Because replaceAll works on
          // the whole accumulated message, earlier <1>s are already filled in, so only the newly
          // appended one changes. With 3 trials and 2 judges, the first piece gets 3 and the
          // second gets 2.
          String msg1 = texts.getProperty("Vie_yht_koe");
          if (koeNumerot == null) {
              msg1 = msg1.replaceAll("<1>", "null");
          } else {
              msg1 = msg1.replaceAll("<1>", "" + koeNumerot.length);
          }
          msg1 += texts.getProperty("Vie_yht_tuom");
          if (tuomariAvaimet == null) {
              msg1 = msg1.replaceAll("<1>", "null");
          } else {
              msg1 = msg1.replaceAll("<1>", "" + tuomariAvaimet.length);
          }
          msg1 += texts.getProperty("Vie_yht_vtoi");
          if (vastToimAvaimet == null) {
              msg1 = msg1.replaceAll("<1>", "null");
          } else {
              msg1 = msg1.replaceAll("<1>", "" + vastToimAvaimet.length);
          }
          msg1 += texts.getProperty("Vie_yht_siht");
          if (sihteeriAvaimet == null) {
              msg1 = msg1.replaceAll("<1>", "null");
          } else {
              msg1 = msg1.replaceAll("<1>", "" + sihteeriAvaimet.length);
          }
          msg1 += texts.getProperty("Vie_yht_koir");
          if (koiraAvaimet == null) {
              msg1 = msg1.replaceAll("<1>", "null");
          } else {
              msg1 = msg1.replaceAll("<1>", "" + koiraAvaimet.length);
          }
          status.appendText(msg1);
          status.appendText(texts.getProperty("Valmis"));
          status.enableButtons(true);
        } finally {
            global.clearHourglass(parent);
        }
    }

    /**
     * Haetaan kokeen tietueesta perustiedot sisältävä osuus, joka on
     * ennen tuomari- ja koiraosuuksia.
     *
     * @param koe Kokeen tietuerivi
     * @param numeroAlussa Jos tosi, rivin alussa oleva koenumero muutetaan kentäksi "Koenumero#"
     * @return Taulukko, jonka alkioina kokeen tiedot välitetty tekstistä
     */
    public static String[] haeKokeenKaikkiPerustiedot(String koe, boolean numeroAlussa) {
        // Null input gives null; otherwise the result is never null for a line that got past the
        // splits.
        if (koe == null) {
            return null;
        }
        // Keeps only the text before the first "<tuo>" and then before the first "<koi>", so a
        // line with no judges section still loses its dog rows.
        String[] osat = koe.split("<tuo>", 2);
        if (osat == null || osat.length < 1) {
            return null;
        }
        osat = osat[0].split("<koi>", 2);
        if (osat == null || osat.length < 1) {
            return null;
        }
        // With the flag, the "number=" prefix becomes a field: "12=Paikka#A<>X#B" gives
        // {"Koenumero#12","Paikka#A","X#B"}. A line without "=" gives null. tuoKoe passes false
        // because it has already removed the prefix.
        if (numeroAlussa) {
            osat = osat[0].split("=", 2);
            if (osat == null || osat.length < 2) {
                return null;
            }
            osat[0] = "Koenumero#" + osat[0] + "<>" + osat[1];
        }
        return osat[0].split("<>");
    }

    /**
     * Haetaan kokeen tietueesta kaikki tuomarit sisältävä osuus, joka on heti
     * perustietojen perässä merkkijonossa.
     *
     * @param koe Kokeen tietuerivi
     * @return Taulukko, jonka alkioina kokeen tuomarit välitetty tekstistä
     */
    public static String[] haeKokeenKaikkiTuomarit(String koe) {
        // Returns the "<>"-separated judge numbers between "<tuo>" and the next "<koi>";
        // "P<tuo>N1<>N2<koi>D" gives {"N1","N2"}.
        if (koe == null) {
            return null;
        }
        String tmp = "<tuo>";
        if (!koe.contains(tmp)) {
          return null;
        }
        // Without a limit, "P<tuo>" splits to {"P"}, so an empty judges section gives null.
        String[] osat = koe.split(tmp);
        if (osat == null || osat.length < 2) {
            return null;
        }
        tmp = "<koi>";
        // A section like "<tuo><koi>…" has no judges and gives null instead of an array holding
        // one empty string.
        if (osat[1].startsWith(tmp)) {
          return null;
        }
        osat = osat[1].split(tmp);
        if (osat == null || osat.length < 1) {
            return null;
        }
        return osat[0].split("<>");
    }

    /**
     * Haetaan kokeen tiedoista kaikki koirat sisältävästä osuudesta
     * kullekin koiralle oma rivi, ja jokaisen rivin tiedot
     * erillisinä merkkijonoina.
     *
     * @param koe Kokeen tiedot
     * @return Lista välitetyt koetiedot merkkijonoina
     */
    public static String[][] haeKokeenKaikkiKoirat(String koe) {
        // Returns one array per dog row. "P<koi>a#1<>b#2<kot>a#3" gives {{"a#1","b#2"},{"a#3"}}.
        if (koe == null) {
            return null;
        }
        String tmp = "<koi>";
        if (!koe.contains(tmp)) {
            return null;
        }
        // Without a limit, osat[1] is only the text between the first and any second "<koi>".
        // "P<koi>" splits to {"P"} and gives null.
        String[] osat = koe.split(tmp);
        if (osat == null || osat.length < 2) {
            return null;
        }
        osat = osat[1].split("<kot>");
        if (osat == null || osat.length < 1) {
            return null;
        }
        String[][] list = new String[osat.length][];
        for (int i = 0; i < osat.length; i++) {
            list[i] = osat[i].split("<>");
        }
        return list;
    }

    /**
     * Merges one imported trial's basic fields into the database and returns five counters. [0] is
     * 1 once the trial reaches the save stage, [1] counts new trial numbers taken, and [2] counts
     * fields changed. [3] is 1 if the user cancelled, and [4] holds the trial number used, which
     * is 0 when nothing was processed.
     */
    private static int[] saveImportedTest(String[] test, Properties texts,
                AlfWindow parent, DBKoe dbKoe, MessageBox status) {
        int[] retval = { 0, 0, 0, 0, 0 };
        if (test == null || test.length == 0) {
            logger.info("Tuodussa kokeessa ei tallennettavaa");
            return retval;
        }
        // Katsotaan löytyykö samalta päivältä jo koetta
        int saveTestNum = 0;
        // The imported date goes through the same convertDate as the database lookup, so trials on
        // that day are found even if the two sides write it differently.
        String koePvm = DBUtils.convertDate(DBUtils.getField(test, "Koepäivä"));
        String[][] kokeetSamanaPaivana = dbKoe.haePaivamaaraanKokeet(koePvm);
        if (kokeetSamanaPaivana != null) {
            String viesti = texts.getProperty("Koe_paiv");

            // For each stored trial on that day the user is asked in turn. Response 1 reuses that
            // trial's number, response 2 moves on to the next candidate, and any other response
            // cancels the whole import.
            for (int i = 0; i < kokeetSamanaPaivana.length; i++) {
                String viestiKoe = DBUtils.getField(kokeetSamanaPaivana[i], "Koenumero") +
                    " " + koePvm + " " + DBUtils.getField(kokeetSamanaPaivana[i], "Paikka");
                // The response is reset before each dialog, so a dialog closed without an answer
                // leaves -1 and counts as cancel.
                parent.msgBoxResponse = -1;
                new MessageBox(viesti + viestiKoe, true, true, true, false, 0, parent);
                if (parent.msgBoxResponse == 1) {
                    String saveNum = DBUtils.getField(kokeetSamanaPaivana[i], "Koenumero");
                    // If the chosen trial's number does not parse, the loop still ends and
                    // saveTestNum stays 0, so a new number is taken below.
                    try {
                        saveTestNum = Integer.parseInt(saveNum);
                        break;
                    } catch (Exception e) {
                        break;
                    }
                } else if (parent.msgBoxResponse != 2) {
                    retval[3] = 1;
                    return retval;
                }
            }
        }
        // Reached when there was no trial on that day or every candidate was declined; the next
        // free number is taken and counted in [1].
        if (saveTestNum == 0) { // Haetaan seuraava koenumero
            saveTestNum = dbKoe.getNextFreeNumber();
            String viesti = texts.getProperty("Tuo_numerona");
            viesti = viesti.replaceAll("<1>", "" + koePvm);
            viesti = viesti.replaceAll("<2>", "" + saveTestNum);
            status.appendText(viesti);
            retval[1]++;
        }
        retval[4] = saveTestNum;
        // Asetetaan koetietoihin tallennettava koenumero
        test = DBUtils.setField(test, "Koenumero", "" + saveTestNum);
        logger.info("Tallennetaan tuotu koe " + saveTestNum);
        retval[0]++;
        String[] savedTest = dbKoe.haeYksi(saveTestNum);
        boolean save = false;
        // A number with no stored trial saves the imported fields as they are.
        if (savedTest == null) {
            logger.info("Tallennetaan puuttuva koe");
            save = true;
            savedTest = test;
        } else {
            // Tarkastetaan kaikki koetiedot, modifioidaan vain tarvittavat
            for (int i = 0; i < test.length; i++) {
                // Fields have the form "name#value", and the limit of 2 keeps any "#" inside the
                // value; entries without "#" are skipped.
                String[] parts = test[i].split("#", 2); // Alkuperäinen
                if (parts == null || parts.length != 2) {
                    continue;
                }
                // Haetaan tallennettujen tietojen määrätty kenttä
                String savedField = DBUtils.getField(savedTest, parts[0]);
                parts[1] = parts[1].trim();
                // Values are trimmed before comparing, so differences only in surrounding spaces
                // cause no prompt.
                if (parts[1].equals(savedField)) {
                    continue;
                }
                // Only when both sides hold a non-empty value and they differ is the user asked.
                // Response 1 takes the imported value, response 2 keeps the stored one, and
                // anything else cancels with [3] set.
                if (savedField.length() > 0 && parts[1].length() > 0) {
                    logger.info("Kokeen kentät eroavat, tallennettu: "
                        + savedField + ", tuotu: " + parts[1]);
                    String viesti = texts.getProperty("Eri_sis");
                    viesti = viesti.replaceAll("<1>", "" + saveTestNum);
                    viesti = viesti.replaceAll("<2>", parts[0]);
                    // replace is used for the two values, so a "$" or backslash inside them goes
                    // into the message literally, which replaceAll would not guarantee.
                    viesti = viesti.replace("<3>", savedField);
                    viesti = viesti.replace("<4>", parts[1]);
                    parent.msgBoxResponse = -1;
                    new MessageBox(viesti, true, true, true,
                                       false, 0, parent);
                    if (parent.msgBoxResponse == 1) { // Käyttäjä vastannut OK
                        save = true;
                        savedTest =
                                DBUtils.setField(savedTest, parts[0], parts[1]);
                        retval[2]++;
                    } else if (parent.msgBoxResponse != 2) {
                        retval[3] = 1;
                        return retval;
                    }
                } else {
                    // When exactly one side is empty, the non-empty value wins. Stored "A" with
                    // imported "" keeps "A", and stored "" with imported "B" gives "B". Both count
                    // as a changed field and cause a save.
                    if (parts[1].length() == 0) {
                        parts[1] = savedField;
                    }
                    retval[2]++;
                    logger.info("Lisätään tietokenttään  \"" + parts[0]
                            + "\" arvo \"" + parts[1] + "\"");
                    save = true;
                    savedTest = DBUtils.setField(savedTest, parts[0], parts[1]);
                }
            }
        }
        // The trial is written only when it was missing or at least one field was changed.
        if (save) {
          dbKoe.tallennaKoe(saveTestNum, savedTest);
        }
        return retval;
    }

    /**
     * Merges one imported dog result into trial saveTestNum and returns four counters. [0] is
     * always 1, [1] counts results that were missing and saved new, and [2] counts fields changed
     * after a prompt. [3] is 1 if the user cancelled.
     */
    private static int[] saveImportedDogTest(int saveTestNum, String[] dog, Properties texts,
                AlfWindow parent, DBKoe dbKoe) {
        int[] retval = { 0, 0, 0, 0 };
        retval[0]++; // Aina yksi koetulos
        // A trial number of 0 means saveImportedTest saved nothing, so the result is only counted.
        if (saveTestNum == 0 || dog == null || dog.length == 0) {
            logger.info("Tuodussa koiran koetiedoissa kokeessa ei tallennettavaa");
            return retval;
        }
        // Katsotaan löytyykö vastaavaa koiran testiä
        String avain = DBUtils.getField(dog, "Koiran numero");
        String[] savedDog = dbKoe.haeKokeenKoira(saveTestNum, avain);
        logger.info("Tallennetaan tuodun koiran " + avain + " koetiedot");
        // Asetetaan koiran koetietoihin tallennettava koenumero
        dog = DBUtils.setField(dog, "Koe", "" + saveTestNum);
        boolean save = false;
        if (savedDog == null) {
            logger.info("Tallennetaan puuttuva koe");
            savedDog = dog;
            save = true;
            savedDog = dog;
            retval[1]++;
        } else {
            // Tarkastetaan kaikki koetiedot, modifioidaan vain tarvittavat
            for (int i = 0; i < dog.length; i++) {
                // Without a limit, a value containing "#" splits into more than two parts and that
                // field is skipped.
                String[] parts = dog[i].split("#"); // Alkuperäiset
                if (parts == null || parts.length != 2) {
                    continue;
                }
                // Haetaan tallennettujen tietojen määrätty kenttä
                String savedField = DBUtils.getField(savedDog, parts[0]);
                parts[1] = parts[1].trim();
                if (parts[1].equals(savedField)) {
                    continue;
                }
                // Conflicts are handled as in saveImportedTest, but here only answers that take
                // the imported value add to [2].
                if (savedField.length() > 0 && parts[1].length() > 0) {
                    logger.info("Koiran koetietojen kentät eroavat, tallennettu: "
                            + savedField + ", tuotu: " + parts[1]);
                    String viesti = texts.getProperty("Eri_koir_koet");
                    viesti = viesti.replaceAll("<1>", "" + saveTestNum);
                    viesti = viesti.replaceAll("<2>", parts[0]);
                    viesti = viesti.replace("<3>", savedField);
                    viesti = viesti.replace("<4>", parts[1]);
                    parent.msgBoxResponse = -1;
                    new MessageBox(viesti, true, true, true,
                                       false, 0, parent);
                    if (parent.msgBoxResponse == 1) { // Käyttäjä vastannut KYLLÄ
                        save = true;
                        savedDog =
                                DBUtils.setField(savedDog, parts[0], parts[1]);
                        retval[2]++;
                    } else if (parent.msgBoxResponse != 2) {
                        retval[3] = 1;
                        return retval;
                    }
                } else {
                    // When one side is empty, the non-empty value is used and the result is saved,
                    // without adding to [2].
                    if (parts[1].length() == 0) {
                        parts[1] = savedField;
                    }
                    logger.info("Lisätään tietokenttään  \"" + parts[0]
                            + "\" arvo \"" + parts[1] + "\"");
                    save = true;
                    savedDog = DBUtils.setField(savedDog, parts[0], parts[1]);
                }
            }
        }
        // The result is written only when it was missing or some field was changed.
        if (save) {
          dbKoe.tallennaKoekoira(saveTestNum, savedDog);
        }
        return retval;
    }

    /**
     * Tuodaan tekstimuotoisesta tiedostosta aiemmin viedyt kokeet.
     * Tuodaan joko määräpäivän kokeet tai kaikki aiemmin viedyt kokeet.
     * 
     * @param fileName Tiedoston nimi, josta koe tuodaan, valitaan jos nimeä ei
     *                 ole
     * @param koePvm   Päivä, jonka koetiedot tuodaan tiedostosta tai kaikki jos
     *                 koepäivä on null
     * @param parent   Ikkuna, johon viestilaatikot tehdään
     * @param dbKoe    Tietokanta, johon kokeet tallennetaan
     * @param koemuoto Kokeen tyyppi
     */
    public static void tuoKoe(String fileName, String koePvm, AlfWindow parent,
            DBKoe dbKoe, int koemuoto) {
        Globals global = Globals.getInstance(false);
        MessageBox status = null;
        String[] tuodutKoirat = null;
        String[] tuodutTuomarit = null;
        String[] tuodutSihteerit = null;
        String[] tuodutVastToim = null;
        // Luettujen tietueiden laskurit
        int[] luettuKoiria = { 0, 0, 0 };
        int[] luettuTuomareita = { 0, 0, 0 };
        int[] luettuSihteereita = { 0, 0, 0 };
        int[] luettuVastToim = { 0, 0, 0 };
        int[] luettuTuloksia = { 0, 0, 0 };
        int[] luettuKokeita = { 0, 0, 0 };

        try {
            logger.info("Tuo koe " + koePvm + " tiedostosta " + fileName);
            if (fileName == null) { // Jos tiedostoa ei valittu, valitaan
                fileName = GuiUtils.selectFile(false, parent);
                if (fileName == null) {
                    logger.info("Tuonti peruutettu!");
                    return;
                }
            }
            global.setHourglass(parent);
            Properties texts = new Properties();
            try {
                PropertiesUtils.loadProperties(
                        Globals.getNewLanguageFile("tuovie", 0), texts, -1);
            } catch (Exception e) {
            }

            // Luodaan tila-ikkuna tuonnin käynnistyksestä ilmoittamiseen
            status = new MessageBox(texts.getProperty("Koe_tuo"), false, false, false,
                true, -1, parent, 500, 400, false, true);
            status.enableButtons(false);

            String tietueTunnus = "Tietue=";
            String koeTyyppiTunnus;
            // The same tag as in vieKoe; only a header and trial lines carrying this tag are used.
            if (koemuoto == DBKoe.DB_MEJA) {
                koeTyyppiTunnus = "MEJÄ";
            } else if (koemuoto == DBKoe.DB_SPA) {
                koeTyyppiTunnus = "SPA";
            } else if (koemuoto == DBKoe.DB_PIKA) {
                koeTyyppiTunnus = "PIKA";
            } else if (koemuoto == DBKoe.DB_VERI) {
                koeTyyppiTunnus = "VERI";
            } else if (koemuoto == DBKoe.DB_LUT) {
                koeTyyppiTunnus = "LUT";
            } else {
                koeTyyppiTunnus = "Tuntematon";
            }
            // readLinePos returns the line and the position after it, and the loop below passes
            // that position back to read the file in order.
            long filePointer = 0;
            // Luetaan ensimmäinen rivi, indeksiarvo
            FileHandler fh = FileHandler.getInstance();
            String kokeitaTiedostossa = "0";
            // The read-error message is shown only when reading throws. A missing or foreign
            // header without an exception leaves the count text at "0", and reading goes on.
            boolean error = true;
            try {
                Object[] obj = fh.readLinePos(fileName, filePointer);
                if (obj == null || obj.length < 2) {
                    // Ongelmia tiedostossa (ei tiedostoa?)
                } else {
                    String line = (String) obj[0];
                    // The position moves past the first line whether or not it is a valid header,
                    // so the trial loop starts at the second line.
                    filePointer = (Long) obj[1];
                    if (line != null &&
                        line.startsWith("Koetiedosto=" + koeTyyppiTunnus + "=")) {
                        // "Koetiedosto=SPA=7" splits into three parts; the third, "7", is used
                        // only as the total in progress messages.
                        String[] parts = line.split("=", 3);
                        if (parts == null || parts.length != 3) {
                            // Ongelmia tiedostossa (ei tiedostoa?)
                        } else {
                            kokeitaTiedostossa = parts[2];
                            error = false;
                        }
                    }
                }
            } catch (Exception e) {
                if (error) {
                    status.appendText(texts.getProperty("Tied_vir") + " " + fileName);
                    status.enableButtons(true);
                    return;
                }
            }
            // Counts only trials that pass the date filter, for the progress message.
            int koeLaskuri = 0;
            while (true) { // Käydään kaikki aiemmin viedyt kokeet läpi
                String koeRivi = "";
                Object[] obj = fh.readLinePos(fileName, filePointer);
                if (obj == null || obj.length < 2) {
                  break;
                }
                String line = (String) obj[0];
                // A missing result or a null line ends the import.
                if (line == null) {
                  break;
                }
                filePointer = (Long) obj[1];
                // Person and dog records, and trials of other types, are skipped; tuoHenkilot and
                // tuoKoirat read those records themselves when a trial refers to them.
                if (!line.startsWith(koeTyyppiTunnus + "->")) {
                  continue;
                }
                // "SPA->12=rest" gives parts2 {"12","rest"}: the file's trial number and the line
                // content without the prefix.
                String[] parts1 = line.split("->", 2);
                if (parts1 == null || parts1.length < 2) {
                  continue;
                }
                String[] parts2 = parts1[1].split("=", 2);
                if (parts2 == null || parts2.length < 2) {
                  continue;
                }
                koeRivi = parts2[1];
                String uusiPvm = null;
                // The wanted date is padded to two-digit day and month and a four-digit year. Day
                // 5 becomes 05, year 9 becomes 2009 and year 21 becomes 2021. Input that is not
                // three dot-separated parts disables the filter.
                if (koePvm != null) {
                    String[] osat = koePvm.split("\\.");
                    if (osat != null && osat.length == 3) {
                        if (osat[0].length() == 1) {
                          osat[0] = "0" + osat[0];
                        }
                        if (osat[1].length() == 1) {
                          osat[1] = "0" + osat[1];
                        }
                        if (osat[2].length() == 1) {
                          osat[2] = "200" + osat[2];
                        }
                        if (osat[2].length() == 2) {
                          osat[2] = "20" + osat[2];
                        }
                        uusiPvm = osat[0] + "." + osat[1] + "." + osat[2];
                    }
                }
                // The trial's own date is read from the line and normalized by convertDate, and
                // only an exact string match is imported.
                if (uusiPvm != null) { // Halutaan vain tiettyä päivää
                    String luettuPvm =
                            DBUtils.convertDate(DBUtils.getDBField(parts1[1],
                                    "Koepäivä"));
                    if (!uusiPvm.equals(luettuPvm)) { // Päivät ei täsmää
                      continue;
                    }
                }
                koeLaskuri++;
                String msg = texts.getProperty("Tuo_koe_alk");
                msg = msg.replaceAll("<1>", parts2[0]);
                msg = msg.replaceAll("<2>", "" + koeLaskuri);
                msg = msg.replaceAll("<3>", kokeitaTiedostossa);
                status.appendText(msg);
                // Muodostetaan osuudet erilleen
                String[] perustiedot = haeKokeenKaikkiPerustiedot(koeRivi, false);
                String[] tuomarit = haeKokeenKaikkiTuomarit(koeRivi);
                // Without basic fields nothing can be saved, so the trial is skipped before any
                // person is imported.
                if (perustiedot == null) { // Ei tuotavia perustietoja
                  continue;
                }
                // Muutetaan perustiedoissa olevat rekisterinumerot järjestelmän
                // tunnuksiksi ja muistetaan rekisterinumerot
                status.appendText(texts.getProperty("Tuo_tuom") + " ");
                // Käydään tuomarit yksi kerrallaan läpi ja tuodaan kullekin tarvittaessa
                String[] tuotavatTuomarit = null;
                // The two senior judges and the listed judges are gathered into one list without
                // repeats, so each registration number is handled once per trial.
                String yliTuomari = DBUtils.getField(perustiedot, "Kokeen ylituomari");
                if (yliTuomari != null) {
                  tuotavatTuomarit = lisaaAvain(tuotavatTuomarit, yliTuomari);
                }
                String varaTuomari = DBUtils.getField(perustiedot, "Varatuomari");
                if (varaTuomari != null) {
                  tuotavatTuomarit = lisaaAvain(tuotavatTuomarit, varaTuomari);
                }
                if (tuomarit != null) {
                  for (int i = 0; i < tuomarit.length; i++) {
                      tuotavatTuomarit = lisaaAvain(tuotavatTuomarit, tuomarit[i]);
                  }
                }
                if (tuotavatTuomarit != null) {
                    DBHenkilot dbHenkilot = DBTuomarit.getInstance().getDBHenkilot();
                    for (int i = 0; i < tuotavatTuomarit.length; i++) {
                        if (tuotavatTuomarit[i] == null || tuotavatTuomarit[i].length() == 0) {
                            continue;
                        }
                        // A judge is imported from the file only the first time this import meets
                        // that number; the key lookup below runs every time.
                        if (!checkTuotu(tuodutTuomarit, tuotavatTuomarit[i])) {
                            tuodutTuomarit = lisaaAvain(tuodutTuomarit, tuotavatTuomarit[i]);
                            int[] retval =
                                DBHenkilotApu.tuoHenkilot(fileName, tuotavatTuomarit[i],
                                    parent, texts, null,
                                    dbHenkilot);
                            luettuTuomareita[0] += retval[0];
                            luettuTuomareita[1] += retval[1];
                            luettuTuomareita[2] += retval[2];
                            status.appendText(".");
                            // On cancel, i jumps past the end and the continue ends the loop.
                            // koeRivi is set to null so the check after the loop ends the whole
                            // import.
                            if (retval[3] == 1) {
                              status.appendText(texts.getProperty("Kesk"));
                              i = tuotavatTuomarit.length + 1;
                              koeRivi = null;
                              continue;
                            }
                        }
                        // The local key found for the registration number replaces it in every
                        // place it appears. Numbers with no local key stay as they are.
                        String avain = dbHenkilot.haeAvain(tuotavatTuomarit[i]);
                        if (avain != null && avain.length() > 0) {
                            if (tuotavatTuomarit[i].equals(yliTuomari)) {
                                perustiedot = DBUtils.setField(perustiedot, "Kokeen ylituomari", avain);
                            } else if (tuotavatTuomarit[i].equals(varaTuomari)) {
                                perustiedot = DBUtils.setField(perustiedot, "Varatuomari", avain);
                            }
                            if (tuomarit != null) {
                                for (int j = 0; j < tuomarit.length; j++) {
                                    if (tuotavatTuomarit[i].equals(tuomarit[j])) {
                                        tuomarit[j] = avain;
                                    }
                                }
                            }
                        }
                    }
                    if (koeRivi == null) {
                      break;
                    }
                }
                // Ylitoimitsija
                status.appendText(texts.getProperty("Tuo_vtoim") + " ");
                String vToim = DBUtils.getField(perustiedot, "Ylitoimitsija");
                DBHenkilot dbHenkilot = DBVastToim.getInstance().getDBHenkilot();
                // The same once-per-import rule as for judges; with no list yet even an empty
                // number is passed to tuoHenkilot.
                if (!checkTuotu(tuodutVastToim, vToim)) {
                    tuodutVastToim = lisaaAvain(tuodutVastToim, vToim);
                    int[] retval = DBHenkilotApu.tuoHenkilot(fileName, vToim, parent, texts, null,
                            dbHenkilot);
                    luettuVastToim[0] += retval[0];
                    luettuVastToim[1] += retval[1];
                    luettuVastToim[2] += retval[2];
                    status.appendText(".");
                    // This break ends the whole import, since it is not inside an inner loop.
                    if (retval[3] == 1) {
                      status.appendText(texts.getProperty("Kesk"));
                      break;
                    }
                }
                String avain = dbHenkilot.haeAvain(vToim);
                if (avain != null && avain.length() > 0) {
                    perustiedot =
                            DBUtils.setField(perustiedot, "Ylitoimitsija", avain);
                }
                // Sihteeri
                status.appendText(texts.getProperty("Tuo_siht") + " ");
                String siht = DBUtils.getField(perustiedot, "Sihteri");
                DBHenkilot dbHenkilot1 = DBSihteerit.getInstance().getDBHenkilot();
                if (!checkTuotu(tuodutSihteerit, siht)) {
                    tuodutSihteerit = lisaaAvain(tuodutSihteerit, siht);
                    int[] retval =
                        DBHenkilotApu.tuoHenkilot(fileName, siht,
                                parent, texts, null,
                                dbHenkilot1);
                    luettuSihteereita[0] += retval[0];
                    luettuSihteereita[1] += retval[1];
                    luettuSihteereita[2] += retval[2];
                    status.appendText(".");
                    if (retval[3] == 1) {
                        status.appendText(texts.getProperty("Kesk"));
                        break;
                    }
                }
                String avain1 = dbHenkilot1.haeAvain(siht);
                if (avain1 != null && avain1.length() > 0) {
                    perustiedot =
                            DBUtils.setField(perustiedot, "Sihteri", avain1);
                }

                // Tuodaan koirat ja muutetaan koetietoihin koiran numero järjestelmän tunnukseksi
                status.appendText(texts.getProperty("Tuo_koir") + " ");
                // Dog rows still hold registration numbers and their judges' numbers at this
                // point.
                String[][] koirat = haeKokeenKaikkiKoirat(koeRivi);
                if (koirat != null) {
                    DBKoirat dbKoirat = DBKoirat.getInstance();
                    for (int i = 0; i < koirat.length; i++) {
                        if (koirat[i] == null || koirat[i].length == 0) {
                            continue;
                        }
                        // Koiran rekisterinumero
                        String rekNum =
                            DBUtils.getField(koirat[i], "Koiran numero");
                        if (rekNum == null || rekNum.length() == 0) {
                            continue;
                        }
                        // Each dog is imported from the file once per import, by registration
                        // number.
                        if (!checkTuotu(tuodutKoirat, rekNum)) {
                            tuodutKoirat =
                                lisaaAvain(tuodutKoirat, rekNum);
                            int[] retval = dbKoirat.tuoKoirat(fileName, rekNum, parent, texts, null);
                            luettuKoiria[0] += retval[0];
                            luettuKoiria[1] += retval[1];
                            luettuKoiria[2] += retval[2];
                            status.appendText(".");
                            if (retval[3] == 1) {
                              status.appendText(texts.getProperty("Kesk"));
                              koeRivi = null;
                              break;
                            }
                        }
                        // Koiran tuomarien rekisterinumerot järjestelmän tunnuksiksi
                        String[] tuomKentat = { "Tuomarin numero" };
                        if (koemuoto == DBKoe.DB_VERI) {
                            tuomKentat = new String[] { "Haku tuomari", "Nouto tuomari", "Jälj tuomari" };
                        }
                        for (int j = 0; j < tuomKentat.length; j++) {
                            String tNumero = DBUtils.getField(koirat[i], tuomKentat[j]);
                            if (tNumero == null || tNumero.length() == 0) {
                                continue;
                            }
                            // Judges met only in dog rows are imported here, sharing the list with
                            // the trial-level judges so no judge is imported twice.
                            if (!checkTuotu(tuodutTuomarit, tNumero)) {
                                tuodutTuomarit = lisaaAvain(tuodutTuomarit, tNumero);
                                int[] retval = DBHenkilotApu.tuoHenkilot(fileName, tNumero,
                                        parent, texts, null,
                                        DBTuomarit.getInstance().getDBHenkilot());
                                luettuTuomareita[0] += retval[0];
                                luettuTuomareita[1] += retval[1];
                                luettuTuomareita[2] += retval[2];
                                // This break only leaves the field loop; koeRivi being null then
                                // ends the dog loop and the import.
                                if (retval[3] == 1) {
                                    status.appendText(texts.getProperty("Kesk"));
                                    koeRivi = null;
                                    break;
                                }
                            }
                            String tAvain = DBTuomarit.getInstance().getDBHenkilot().haeAvain(tNumero);
                            if (tAvain != null && tAvain.length() > 0) {
                                koirat[i] = DBUtils.setField(koirat[i], tuomKentat[j], tAvain);
                            }
                        }
                        if (koeRivi == null) {
                            break;
                        }
                        String avain2 =
                                dbKoirat.getDBHauat().haeAvain(rekNum);
                        // A dog without a local key keeps its registration number and gets no
                        // progress dot.
                        if (avain2 == null || avain2.length() == 0) {
                          continue;
                        }
                        // Tallennetaan vain koiran järjestelmän tunnus
                        koirat[i] = DBUtils.setField(koirat[i], "Koiran numero", avain2);
                        status.appendText(".");
                    }
                    if (koeRivi == null) {
                      break;
                    }
                }

                // Tallennetaan kokeen perustiedot
                status.appendText(texts.getProperty("Tuo_perus") + " ");
                // The trial number actually used comes back in index 4 and is applied to the
                // judges and dog results below.
                int koeNumero = 0;
                {
                    int[] retval =
                            saveImportedTest(perustiedot, texts, parent,
                                    dbKoe, status);
                    luettuKokeita[0] += retval[0];
                    luettuKokeita[1] += retval[1];
                    luettuKokeita[2] += retval[2];
                    koeNumero = retval[4];
                    status.appendText(".");
                    if (retval[3] == 1) {
                        status.appendText(texts.getProperty("Kesk"));
                        break;
                    }
                }
                // 0 means no basic fields were saved, so the judges and dogs of this trial are not
                // stored.
                if (koeNumero == 0) {
                    continue;
                }

                // Tallennetaan koetietoihin tuomarit
                if (tuomarit != null) {
                    for (int i = 0; i < tuomarit.length; i++) {
                        dbKoe.tallennaKoeTuomari(koeNumero, tuomarit[i]);
                    }
                }

                // Tallennetaan koetietoihin koirakohtaiset asiat
                status.appendText(texts.getProperty("Tuo_koir_koet") + " ");
                // Each dog row is merged separately; cancelling one ends the dog loop and, through
                // koeRivi, the import.
                if (koirat != null) {
                    DBKoirat dbKoirat = DBKoirat.getInstance();
                    for (int i = 0; i < koirat.length; i++) {
                        if (koirat[i] == null || koirat[i].length == 0) {
                            continue;
                        }
                        {
                            int[] retval =
                                    saveImportedDogTest(koeNumero, koirat[i],
                                            texts, parent, dbKoe);
                            luettuTuloksia[0] += retval[0];
                            luettuTuloksia[1] += retval[1];
                            luettuTuloksia[2] += retval[2];
                            status.appendText(".");
                            if (retval[3] == 1) {
                                status.appendText(texts.getProperty("Kesk"));
                                koeRivi = null;
                                break;
                            }
                        }
                    }
                    if (koeRivi == null) {
                      break;
                    }
                }
            }
            // Each summary line fills <1> to <3> from the counter arrays. The totals are shown
            // after cancels as well, since those only break out of the loop.
            String msg = "\n" + texts.getProperty("Tuo_yht_tuom");
            msg = msg.replaceAll("<1>", "" + luettuTuomareita[0]);
            msg = msg.replaceAll("<2>", "" + luettuTuomareita[1]);
            msg = msg.replaceAll("<3>", "" + luettuTuomareita[2]);
            status.appendText(msg);

            msg = texts.getProperty("Tuo_yht_vtoi");
            msg = msg.replaceAll("<1>", "" + luettuVastToim[0]);
            msg = msg.replaceAll("<2>", "" + luettuVastToim[1]);
            msg = msg.replaceAll("<3>", "" + luettuVastToim[2]);
            status.appendText(msg);

            msg = texts.getProperty("Tuo_yht_siht");
            msg = msg.replaceAll("<1>", "" + luettuSihteereita[0]);
            msg = msg.replaceAll("<2>", "" + luettuSihteereita[1]);
            msg = msg.replaceAll("<3>", "" + luettuSihteereita[2]);
            status.appendText(msg);
            msg = texts.getProperty("Tuo_yht_koir");
            msg = msg.replaceAll("<1>", "" + luettuKoiria[0]);
            msg = msg.replaceAll("<2>", "" + luettuKoiria[1]);
            msg = msg.replaceAll("<3>", "" + luettuKoiria[2]);
            status.appendText(msg);
            msg = texts.getProperty("Tuo_yht_tulos");
            msg = msg.replaceAll("<1>", "" + luettuTuloksia[0]);
            msg = msg.replaceAll("<2>", "" + luettuTuloksia[1]);
            msg = msg.replaceAll("<3>", "" + luettuTuloksia[2]);
            status.appendText(msg);
            msg = texts.getProperty("Tuo_yht_koe");
            msg = msg.replaceAll("<1>", "" + luettuKokeita[0]);
            msg = msg.replaceAll("<2>", "" + luettuKokeita[1]);
            msg = msg.replaceAll("<3>", "" + luettuKokeita[2]);
            status.appendText(msg);
            status.appendText(texts.getProperty("Valmis"));
            status.enableButtons(true);
        } finally {
            global.clearHourglass(parent);
        }
    }

}
