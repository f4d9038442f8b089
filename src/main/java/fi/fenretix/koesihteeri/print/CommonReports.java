/*
 * Builds the printed forms and HTML reports of a dog-test secretary program: participant lists,
 * test records, judge receipts and invitations, test applications, per-person usage lists, blank
 * forms and per-dog invitations. Each print entry point loads a layout Properties through
 * GuiUtils.loadRepTexts, checks its inputs, fetches rows from the DBMeja, DBSpa, DBPika, DBVeri or
 * DBSpme singleton chosen by koemuoto, and fills ImagePanel pages through RepUtils calls whose
 * position definitions are read from that same Properties. The finished pages go to PrintPreview,
 * with the cover or first sheet at index 0. The HTML paths instead copy a template from
 * resources/print under the main directory, fill its <#name#> markers through FileHandler and
 * getWords, and then open or preview the result. Every print entry point except tulostaTyhjaLomake
 * sets a wait cursor and restores it in a finally block, so early returns also restore it.
 */
package fi.fenretix.koesihteeri.print;

import fi.fenretix.koesihteeri.core.Globals;
import fi.fenretix.koesihteeri.db.DBKoe;
import fi.fenretix.koesihteeri.db.DBKoirat;
import fi.fenretix.koesihteeri.db.DBMeja;
import fi.fenretix.koesihteeri.db.DBPika;
import fi.fenretix.koesihteeri.db.DBSihteerit;
import fi.fenretix.koesihteeri.db.DBSpa;
import fi.fenretix.koesihteeri.db.DBSpme;
import fi.fenretix.koesihteeri.db.DBTuomarit;
import fi.fenretix.koesihteeri.db.DBUtils;
import fi.fenretix.koesihteeri.db.DBVastToim;
import fi.fenretix.koesihteeri.db.DBVeri;
import fi.fenretix.koesihteeri.file.FileHandler;
import fi.fenretix.koesihteeri.gui.AlfWindow;
import fi.fenretix.koesihteeri.gui.GuiUtils;
import fi.fenretix.koesihteeri.gui.MessageBox;
import fi.fenretix.koesihteeri.util.ByteConversions;
import fi.fenretix.koesihteeri.util.PropertiesUtils;

import java.awt.Cursor;
import java.awt.Desktop;
import java.io.File;
import java.util.Calendar;
import java.util.Properties;

import javax.swing.JPanel;

import org.apache.log4j.Logger;

/**
 * Common reports
 *
 */
public class CommonReports {
    /**
     * Shared by all methods of the class; failures in openDesktopFile are reported only through
     * this logger.
     */
    public static Logger logger = Logger.getLogger(CommonReports.class.getName());
    /**
     * Fetched once when the class loads; its setHourglass and clearHourglass bracket the print
     * entry points, and each entry point that calls setHourglass reaches clearHourglass through a
     * finally block.
     */
    public static Globals global = Globals.getInstance(false);

    /**
     * If can open file using Desktop.getDesktop() then open the file
     * Don't wait for user to close the file
     *
     * @param s Name of the file to be opened
     */
    public static void openDesktopFile(String s){
        // Any failure, such as a platform without Desktop support or a file that does not exist,
        // is caught and only logged, so the caller gets no signal that nothing was opened.
        // Desktop.open hands the file to the system's associated application and returns without
        // waiting for it to close.
        try{
            Desktop d = Desktop.getDesktop();

            File f = new File(s);
            d.open(f);
        }catch (Exception e){
            logger.error("Error opening desktop file " + s + " " + ByteConversions.exceptionAndStackTraceToString(e));
        }
    }

    /**
     * Tuloste ei saatavissa
     *
     * @param parent Parent window
     */
    public static void tulosteEiSaatavana(AlfWindow parent){
        // Shows a fixed notice in a MessageBox owned by the parent window; the remaining
        // constructor arguments are the same ones the other message boxes in this class pass.
        new MessageBox("Tuloste ei saatavana", false, false, false, true, 0, parent);
    }

    /**
     * Prints attendees to correct places. This is done by reading rep file and then setting paneli items
     * accordingly. The cover page and the dog list pages are shown in print preview.
     *
     * @param test test data
     * @param propsFile name of the file containing printing instructions
     * @param koenumero order number of the test
     * @param parent parent window
     */
    public static void printAttendees(String[] test, String propsFile, int koenumero, String[] kokeenTuomaritNimineen, boolean tulokset, int koemuoto, AlfWindow parent) {
        // The finally block clears the hourglass on every exit, including the early return after
        // an error message. Errors are gathered into errorText stage by stage and shown together
        // in one MessageBox; once error is set, the later stages are skipped.
        try {
            boolean error = false;
            String errorText = "";

            logger.info("Tulosta osallistujaluetteloa, määritystiedosto " + propsFile);

            global.setHourglass(parent);

            // Both null checks append their own line, so when propsFile and test are both null the
            // message holds two lines.
            if (propsFile == null || test == null) {
                if (propsFile == null) errorText = "Määrittelytiedoston nimi null!\n";
                if (test == null) errorText = errorText + "Määrittelytiedoston nimi null!\n";
                error = true;
            }

            Properties rep = null;

            // If propsFile exists
            if (!error) {
                // The layout is loaded only after both names are known to be non-null; a missing
                // or an empty Properties is treated alike and stops the print.
                rep = GuiUtils.loadRepTexts(propsFile);
                if (rep == null || rep.isEmpty()) {
                    errorText = errorText + "Määritykset ei löytynyt!\n";
                    error = true;
                }
            }

            ImagePanel kansisivu = null;
            ImagePanel[] luettelo = null;

            if (!error) {
                // The cover sheet and the list sheets are built from the same Properties. Only an
                // empty dog list counts as an error here, because createAttendeesHeaderSheet
                // returns null only for the null inputs already rejected above.
                kansisivu = createAttendeesHeaderSheet(test, rep, kokeenTuomaritNimineen, koemuoto);
                luettelo = createAttendeesDogsSheet(test, rep, koenumero, tulokset, koemuoto);

                if (luettelo == null || luettelo.length == 0) {
                    errorText = errorText + "Osallistumisluetteloa ei muodostettu!";
                    error = true;
                }
            }

            if (error) {
                new MessageBox(errorText, false, false, false, true, 0, parent);
                return;
            }

            // The cover page goes first and the list pages follow in their order; for example two
            // list pages give a three-page preview.
            ImagePanel[] lomakePaneli = new ImagePanel[luettelo.length + 1]; //    kansisivu + koirat

            lomakePaneli[0] = kansisivu;
            for (int i = 0; i < luettelo.length; i++) {
                lomakePaneli[i + 1] = luettelo[i];
            }

            // The assembled pages are handed to PrintPreview; nothing is sent to a printer
            // directly from here.
            new PrintPreview(lomakePaneli);
        } finally {
            global.clearHourglass(parent);
        }
    }

    /**
     * This is done by reading rep file and then setting paneli items
     * accordingly.
     *
     * @param test test data
     * @param rep printing instructions
     * @param kokeenTuomaritNimineen Array of names of judges
     */
    private static ImagePanel createAttendeesHeaderSheet(String[] test, Properties rep,
                                                          String[] kokeenTuomaritNimineen, int koemuoto) {

        // Builds the cover sheet, where each text is either a fixed label from rep or a field of
        // the test, placed by a position definition read from rep under a short key. A null test
        // or rep returns null without building anything.
        if (test == null) {
            return null;
        }
        if (rep == null) {
            return null;
        }

        ImagePanel lomakePaneli = new ImagePanel();
        JPanel tulostusPaneli = new JPanel();

        // Binds the image panel to the JPanel that receives the items, using the page definition
        // under "kansi"; every later RepUtils call on tulostusPaneli draws onto this sheet.
        RepUtils.init(lomakePaneli, tulostusPaneli, rep.getProperty("kansi"), true);

        // LogoPanel
        String kuva = rep.getProperty("log");

        RepUtils.addPicture(tulostusPaneli, kuva);

        String tmp = "";

        // The test type picks the key prefix for the title text; an unmatched koemuoto leaves the
        // prefix empty, so the lookup key becomes just "koeni".
        if (koemuoto == DBKoe.DB_MEJA) {
            tmp = "meja";
        } else if (koemuoto == DBKoe.DB_SPA) {
            tmp = "spa";
        } else if (koemuoto == DBKoe.DB_PIKA) {
            tmp = "pika";
        } else if (koemuoto == DBKoe.DB_VERI) {
            tmp = "veri";
        } else if (koemuoto == DBKoe.DB_LUT) {
            tmp = "lut";
        } else if (koemuoto == DBKoe.DB_SPME) {
            tmp = "spme";
        }
        // Example: DB_SPA gives the key "spakoeni", and the value stored under it is printed as
        // the test title.
        tmp = tmp + "koeni";
        tmp = rep.getProperty(tmp);

        RepUtils.addItem(tulostusPaneli, tmp, rep.getProperty("koe"));

        tmp = DBUtils.getField(test, "Järjestäjä");

        RepUtils.addItem(tulostusPaneli, tmp, rep.getProperty("jar"));

        String text = DBUtils.getField(test, "Paikka");
        String date = DBUtils.getField(test, "Koepäivä");

        // The stored date is converted before it is joined to the place with a single space, so
        // place and date share one position.
        date = DBUtils.convertDate(date);

        RepUtils.addItem(tulostusPaneli, text + " " + date, rep.getProperty("pai"));

        tmp = rep.getProperty("ylot");

        RepUtils.addItem(tulostusPaneli, tmp, rep.getProperty("ylo"));

        // The chief judge's key is kept, both to print the name and to leave that judge out of the
        // judges list built below.
        String yt = DBUtils.getField(test, "Kokeen ylituomari");

        String ytNimi = DBTuomarit.getInstance().getDBHenkilot().haeYhdenNimi(yt, 0);

        RepUtils.addItem(tulostusPaneli, ytNimi, rep.getProperty("yl"));

        tmp = rep.getProperty("mtot");

        RepUtils.addItem(tulostusPaneli, tmp, rep.getProperty("mto"));

        int moveDown = 0;

        // Each judge entry holds " ; " separated parts with the person key second; entries that
        // are null or have fewer than two parts give an empty key. Every entry whose key differs
        // from the chief judge's key adds one name line, and the lines are joined by newlines.
        if (kokeenTuomaritNimineen != null) {
            String num;
            int tuomareita = kokeenTuomaritNimineen.length;
            String text1 = "";
            boolean lineWritten = false;

            for (int i = 0; i < tuomareita; i++) {
                num = "";
                if (kokeenTuomaritNimineen[i] != null) {
                    String[] parts = kokeenTuomaritNimineen[i].split(" ; ");
                    if (parts != null && parts.length >= 2) {
                        num = parts[1];
                    }
                }
                if (yt.equals(num) == false) {
                    if (lineWritten) {
                        text1 = text1 + "\n";
                    }
                    text1 = text1 + DBTuomarit.getInstance().getDBHenkilot().haeYhdenNimi(num, 0);
                    lineWritten = true;
                }
            }
            if (lineWritten) {
                // addItemExtH receives the entry count minus one as extra height, for example 2
                // for three entries, and returns an offset. That offset is passed as moveDown to
                // the official, secretary and hostess items so they stay below the list; with no
                // other judges it stays 0.
                moveDown = RepUtils.addItemExtH(tulostusPaneli, text1, rep.getProperty("mt"), tuomareita - 1);
            }
        }

        tmp = rep.getProperty("vtot");

        RepUtils.addItemMD(tulostusPaneli, tmp, rep.getProperty("vto"), moveDown);

        String ytoi;
        ytoi = DBUtils.getField(test, "Ylitoimitsija");
        ytoi = DBVastToim.getInstance().getDBHenkilot().haeYhdenNimi(ytoi, 0);

        RepUtils.addItemMD(tulostusPaneli, ytoi, rep.getProperty("vt"), moveDown);

        tmp = rep.getProperty("siot");

        RepUtils.addItemMD(tulostusPaneli, tmp, rep.getProperty("sio"), moveDown);

        String siht;
        siht = DBUtils.getField(test, "Sihteri");
        siht = DBSihteerit.getInstance().getDBHenkilot().haeYhdenNimi(siht, 0);
        RepUtils.addItemMD(tulostusPaneli, siht, rep.getProperty("si"), moveDown);

        tmp = rep.getProperty("emot");
        RepUtils.addItemMD(tulostusPaneli, tmp, rep.getProperty("emo"), moveDown);

        String emo;
        emo = DBUtils.getField(test, "Emäntä");

        RepUtils.addItemMD(tulostusPaneli, emo, rep.getProperty("em"), moveDown);

        // Stamps the program identifier at the "verk" position, as each form in this class does.
        RepUtils.addItem(tulostusPaneli, Globals.getProgramPID(), rep.getProperty("verk"));

        return lomakePaneli;
    }

    /**
     * This is done by reading rep file and then setting paneli items
     * accordingly.
     *
     * @param test test data
     * @param rep printing instructions
     */
    private static ImagePanel[] createAttendeesDogsSheet(String[] test, Properties rep, int koeNumero, boolean tulokset, int koemuoto) {
        // Builds the dog list pages of the participant list and returns them in page order, or
        // null when test or rep is null or no dogs are found. It chooses between the layout
        // definitions "maa1" and "maa2", computes the page count and then places the dogs with
        // printAttDog.
        if (test == null) {
            return null;
        }
        if (rep == null) {
            return null;
        }

        ImagePanel[] lomakePaneli = null;
        JPanel[] tulostusPaneli = null;

        // Get AVO and VOI dogs
        String[] avoKoirat = null;
        String[] voiKoirat = null;
        String koekey = "";

        // Only MEJA and SPME always fetch a second list; SPA and PIKA fetch it only when results
        // are printed, and VERI never does, so voiKoirat can stay null and its count 0.
        if (koemuoto == DBKoe.DB_MEJA) {
            avoKoirat = DBMeja.getInstance().getDBKoe().haeKokeenKoiratLuokka(koeNumero, true, false, false);
            voiKoirat = DBMeja.getInstance().getDBKoe().haeKokeenKoiratLuokka(koeNumero, false, false, false);
            koekey = "meja";
        } else if (koemuoto == DBKoe.DB_SPA) {
            avoKoirat = DBSpa.getInstance().getDBKoe().haeKokeenKoiratLuokka(koeNumero, false, false, tulokset);
            if (tulokset) {
                voiKoirat = DBSpa.getInstance().getDBKoe().haeKokeenKoiratLuokka(koeNumero, true, false, tulokset);
            }
            koekey = "spa";
        } else if (koemuoto == DBKoe.DB_PIKA) {
            avoKoirat = DBPika.getInstance().getDBKoe().haeKokeenKoiratLuokka(koeNumero, false, false, tulokset);
            if (tulokset) {
                voiKoirat = DBPika.getInstance().getDBKoe().haeKokeenKoiratLuokka(koeNumero, true, false, tulokset);
            }
            koekey = "pika";
        } else if (koemuoto == DBKoe.DB_VERI) {
            avoKoirat = DBVeri.getInstance().getDBKoe().haeKokeenKoiratLuokka(koeNumero, false, false, tulokset);
            koekey = "pika";
       } else if (koemuoto == DBKoe.DB_SPME) {
            avoKoirat = DBSpme.getInstance().getDBKoe().haeKokeenKoiratLuokka(koeNumero, true, false, false);
            voiKoirat = DBSpme.getInstance().getDBKoe().haeKokeenKoiratLuokka(koeNumero, false, false, false);
            koekey = "spme";
       }

        // The three counters hold the two list lengths and their sum; koiriaSarakkeessa is the
        // number of rows per column and koiriaVali the vertical step between rows, both parsed
        // from the layout definition below.
        int avoKoiria = 0;
        int voiKoiria = 0;
        int koiria = 0;
        int koiriaSarakkeessa = 0;  // Käytetään, montako koiraa on vertikaalisesti / sarake
        int koiriaVali = 0;

        if (avoKoirat != null) {
            avoKoiria = avoKoirat.length;
            koiria += avoKoiria;
        }
        if (voiKoirat != null) {
            voiKoiria = voiKoirat.length;
            koiria += voiKoiria;
        }

        // A test without dogs returns null, which printAttendees reports as a missing list.
        if (koiria == 0) {
            logger.info("Ei koiria osallistumisluetteloon");
            return null;
        }

        String formNumber = "1";
        boolean formTwo = false;

        // Each layout definition reads "step;rowsPerColumn". A missing key or a non-numeric part
        // throws, and the catch ends the loop. The first definition is tried for a single page;
        // when it is too small, the second iteration switches to the second definition.
        for (int i = 1; i <= 2; i++) {   // Enintään kaksi lomakemäärittelyä
            try {
                formNumber = "" + i;
                String kuvaus = rep.getProperty("maa" + formNumber);
                String[] parts = kuvaus.split(";");

                koiriaVali = Integer.parseInt(parts[0]);
                koiriaSarakkeessa = Integer.parseInt(parts[1]);
            } catch (Exception e) {
                break;
            }

            // Fit test for the first layout. MEJA and SPME print each class in its own column, so
            // each list must fit in one column: 12 rows per column fits 10 AVO and 11 VOI dogs but
            // not 13 VOI dogs. SPA, PIKA and VERI fill both columns with one combined list, so 20
            // dogs fit in 2 × 12 rows.
            if (i == 1) {     // Koitetaan ekalla lomakemäärittelyllä, mahtuuko kaikki yhdelle sivulle

                if (koemuoto == DBKoe.DB_MEJA || koemuoto == DBKoe.DB_SPME ) {
                    if (avoKoiria <= koiriaSarakkeessa && voiKoiria <= koiriaSarakkeessa) {
                        break;
                    }  // Kaikki mahtuu yhdelle sivulle
                } else if (koemuoto == DBKoe.DB_SPA || koemuoto == DBKoe.DB_PIKA || koemuoto == DBKoe.DB_VERI) {
                    if (koiria <= 2 * koiriaSarakkeessa) {
                        break;  // Kaikki mahtuu yhdelle sivulle
                    }
                }
            } else {
                // Reached only when the second definition parsed, so the second layout is used
                // from here on.
                formTwo = true;
            }
        }

        int pages = 1;

        if (formTwo) {
            // Form 2 fits 2 * koiriaSarakkeessa dogs per page (see printAttDog). Integer division
            // gives the extra page count. Example: koiriaSarakkeessa 10 and 25 dogs give 1 + 24 /
            // 20 = 2 pages, and 20 dogs give 1 + 19 / 20 = 1 page.
            pages = pages + ((koiria - 1) / (koiriaSarakkeessa * 2));
        }

        // Logs the counts, the chosen layout number and the page count used below.
        logger.info("AVO-koiria " + avoKoiria + ", VOI-koiria " + voiKoiria + ", koiria sarakkeessa " + koiriaSarakkeessa + ", " +
                "väli " + koiriaVali + ", luettelo " + formNumber + ", sivuja " + pages);

        // One panel pair per page; the first layout always yields a single page, since pages only
        // grows for the second.
        lomakePaneli = new ImagePanel[pages];
        tulostusPaneli = new JPanel[pages];

        for (int i = 0; i < pages; i++) {
            lomakePaneli[i] = new ImagePanel();
            tulostusPaneli[i] = new JPanel();

            // The page definition key joins the test prefix, "luet" and the layout number, for
            // example "mejaluet1" or "spaluet2".
            RepUtils.init(lomakePaneli[i], tulostusPaneli[i], rep.getProperty(koekey + "luet" + formNumber), false);

            // Tulostetaan ensin AVO-koirat, sitten VOI-koirat
            int sarake = 1; // = vasen puoli, 2 = oikea
            String[] koirat = avoKoirat;
            // Two passes per page. The first pass sends the AVO list to column 1; the second runs
            // only for the first layout with MEJA or SPME and places the VOI list in column 2. For
            // the second layout and for SPA, PIKA and VERI the combined list, AVO first, is passed
            // in the first pass, and printAttDog moves to column 2 by itself.
            for (int j = 0; j < 2; j++) {
                if (j == 1) {
                    if (formTwo || (koemuoto != DBKoe.DB_MEJA && koemuoto != DBKoe.DB_SPME)) {
                        break;
                    }
                    sarake = 2;
                    koirat = voiKoirat;
                }
                if (formTwo || koemuoto == DBKoe.DB_SPA || koemuoto == DBKoe.DB_PIKA || koemuoto == DBKoe.DB_VERI) {
                    koirat = ByteConversions.appendStringArrays(avoKoirat, voiKoirat);
               }
                // The page index lets printAttDog take this page's slice of the list.
                printAttDog(koiriaVali, koirat, sarake, rep, tulostusPaneli[i], formTwo,
                        avoKoiria, koiriaSarakkeessa, tulokset, koemuoto, i);
            }
            // The identifier position key follows the layout number, "ver1" or "ver2".
            RepUtils.addItem(tulostusPaneli[i], Globals.getProgramPID(), rep.getProperty("ver" + formNumber));
        }
        return lomakePaneli;
    }

    private static void printAttDog(int dogSpace, String[] dogs,
                             int sarake, Properties rep, JPanel tulostusPaneli, boolean formTwo,
                                    int avoKoiria, int koiriaSarakkeessa, boolean tulokset, int koemuoto, int page) {
        // Places one page of dogs on tulostusPaneli. Each entry of dogs reads
        // "dogKey<>jnumero<>points<>result"; the dog's own data comes from DBKoirat, and each
        // value goes to a position whose key is a two-letter prefix, the layout number and the
        // column, shifted down by the row offset. Null dogs, rep or panel draw nothing.
        if (dogs == null) {
            return;
        }
        if (rep == null) {
            return;
        }
        if (tulostusPaneli == null) {
            return;
        }

        // A page slice holds two columns' worth of rows. Example: 10 rows per column on page 1
        // gives entries 20 to 39, cut at the list length.
        int eka = koiriaSarakkeessa * 2 * page;    // to next page
        int vika = eka + koiriaSarakkeessa * 2;

        if (vika > dogs.length) {
            vika = dogs.length;
        }
 
        // j counts rows within the slice and grows before any skip, so a null entry, an empty
        // split or an unknown dog still uses up its row and leaves a blank line.
        int j = -1;

        for (int i = eka; i < vika; i++) {

            j++;
            int moveDown = j * dogSpace;
            if (dogs[i] == null) {
                continue;
            }

            String[] parts = dogs[i].split("<>");
            if (parts == null || parts.length == 0) {
                continue;
            }

            // The first part is the dog's key in the dog register; a dog missing from the register
            // is skipped.
            String[] koiranTiedot = DBKoirat.getInstance().getDBHauat().haeYksi(parts[0]);
            if (koiranTiedot == null) {
                continue;
            }

            // Get dog's data
            String rotu = DBUtils.getField(koiranTiedot, "Rotu");
            String sukupuoli = DBUtils.getField(koiranTiedot, "Uros");
            String rekNo = DBUtils.getField(koiranTiedot, "Rekisterinumero");
            String nimi = DBUtils.getField(koiranTiedot, "Nimi");
            String kutNimi = DBUtils.getField(koiranTiedot, "Kutsumanimi");
            String omSukuNim = DBUtils.getField(koiranTiedot, "Omistajan sukunimi");
            String omEtuNim = DBUtils.getField(koiranTiedot, "Omistajan etunimi");
            String paikKunta = DBUtils.getField(koiranTiedot, "Omistajan postitoimipaikka");
            String jnumero = "";
            String pisteet = "";
            String tulos = "";
            String luokka = "";

            // Unpack all koiran tiedot
            int len = parts.length;
            // Parts beyond the end of the entry stay empty strings, so short entries print blanks
            // instead of failing.
            if (len > 1) {
                jnumero = parts[1];
            }

            // Results are reshaped per test type. MEJA and SPME turn an empty or "-" result into
            // "-" with no points. For PIKA, points "0" or "1" put an X in the points column and
            // any other value an X in the result column; for SPA, "0" or "FALSE" mark the points
            // column. VERI keeps the values as parsed.
            if (tulokset) {
                if (len > 2) {
                    pisteet = parts[2];
                }

                if (len > 3) {
                    tulos = parts[3];
                }

                if (koemuoto == DBKoe.DB_MEJA || koemuoto == DBKoe.DB_SPME) {
                    if (tulos == null || tulos.length() == 0 || "-".equals(tulos)) {
                        tulos = "-";
                        pisteet = "";
                    }
                } else {
                    if (koemuoto == DBKoe.DB_PIKA) {
                        if (pisteet.equals("0") || pisteet.equals("1")) {
                            pisteet = "X";
                            tulos = "";
                        } else {
                            pisteet = "";
                            tulos = "X";
                        }
                    } else {
                        if (koemuoto == DBKoe.DB_SPA) {
                            if (pisteet.equals("0") || pisteet.equals("FALSE")) {
                                pisteet = "X";
                                tulos = "";
                            } else {
                                pisteet = "";
                                tulos = "X";
                            }
                        }
                    }
                }
            }

            // Do necessary changes to koirans data
            if (sukupuoli.equals("1") || sukupuoli.equals("TRUE")) {
                // A sex flag of "1" or "TRUE" selects the "ur" text and any other value the "na"
                // text; either is appended directly to the breed.
                sukupuoli = rep.getProperty("ur");
            } else {
                sukupuoli = rep.getProperty("na");
            }

            // A call name is wrapped in quotes with a leading space so it can follow the
            // registered name, for example Rex becomes  "Rex".
            if (kutNimi.length() > 0) {
                kutNimi = " \"" + kutNimi + "\"";
            }

            // The owner text is surname and first name, followed by the postal town in parentheses
            // when one is known.
            String owner = omSukuNim + " " + omEtuNim;

            if (paikKunta.length() > 0) {
               owner = owner + " (" + paikKunta + ")";
            }

            String name = nimi + kutNimi;

            // Siirrytään tarvittaessa oikeaan sarakkeeseen
            if (formTwo || koemuoto == DBKoe.DB_SPA || koemuoto == DBKoe.DB_PIKA || koemuoto == DBKoe.DB_VERI) {
                if (j >= koiriaSarakkeessa) {
                    sarake = 2;
                    moveDown = (j - koiriaSarakkeessa) * dogSpace;
                }
            }

            // First layout: the key is "1" plus the column, for example "ro11" for the breed in
            // column 1 and "ro12" in column 2.
            if (formTwo != true) {

                // Ensimmäinen lomakemäärittely

                // Write koiran data to paneli
                String key = "1" + sarake;

                RepUtils.addItemMD(tulostusPaneli, rotu + sukupuoli, rep.getProperty("ro" + key), moveDown);

                RepUtils.addItemMD(tulostusPaneli, rekNo, rep.getProperty("re" + key), moveDown);

                RepUtils.addItemMD(tulostusPaneli, name, rep.getProperty("ni" + key), moveDown);
                RepUtils.addItemMD(tulostusPaneli, owner, rep.getProperty("om" + key), moveDown);

                // The order number is printed only when it is not empty, a single space or "0".
                if ("".equals(jnumero) == false
                        && " ".equals(jnumero) == false
                        && "0".equals(jnumero) == false) {
                    RepUtils.addItemMD(tulostusPaneli, jnumero, rep.getProperty("jn" + key), moveDown);
                }

                // Points and result are placed only when results were asked for.
                if (tulokset) {
                    RepUtils.addItemMD(tulostusPaneli, pisteet, rep.getProperty("pi" + key), moveDown);
                    RepUtils.addItemMD(tulostusPaneli, tulos, rep.getProperty("tu" + key), moveDown);
                }
            } else {
                // Toinen lomakemäärittely
                String key = "2" + sarake;
                // Second layout: the key is "2" plus the column; breed, sex, registration number
                // and owner share one line and the name takes another.
                rotu = rotu + sukupuoli + " " + rekNo + " " + owner;
                RepUtils.addItemMD(tulostusPaneli, rotu, rep.getProperty("ro" + key), moveDown);
                RepUtils.addItemMD(tulostusPaneli, name, rep.getProperty("ni" + key), moveDown);
                String luokka_key = "lu";

                // Luokka
                if (koemuoto == DBKoe.DB_MEJA || koemuoto == DBKoe.DB_SPME) {
                    // In the combined list the AVO dogs come first, so the absolute index i below
                    // avoKoiria marks an AVO dog, and the class label is followed by the result.
                    // SPA and PIKA print the result alone at the "luta" positions, while VERI
                    // keeps an empty class at "lu".
                    if (i < avoKoiria) {
                        luokka = rep.getProperty("avo");
                    } else {
                        luokka = rep.getProperty("voi");
                    }
                    luokka = luokka + " " + tulos;
                } else if (koemuoto == DBKoe.DB_SPA || koemuoto == DBKoe.DB_PIKA) {
                    luokka_key = "luta";
                    luokka = tulos;
                }

                if (tulokset) {
                    // Jäljestysnumero
                    RepUtils.addItemMD(tulostusPaneli, jnumero, rep.getProperty("jn" + key), moveDown);
                    // The class position key is luokka_key plus layout and column, for example
                    // "luta21".
                    RepUtils.addItemMD(tulostusPaneli, luokka, rep.getProperty(luokka_key + key), moveDown);
                    RepUtils.addItemMD(tulostusPaneli, pisteet, rep.getProperty("pi" + key), moveDown);
                }
            }
        }
    }

    /**
     * Koepöytäkirja
     *
     * @param test Array containing contents of test
     * @param propsFile Name of properties file
     * @param koenumero order number of th test
     * @param kokeenTuomaritNimineen Array of judges
     * @param parent parent window
     */
    public static void tulostaKoepoytakirja(String[] test, String propsFile, int koenumero, String[] kokeenTuomaritNimineen,
                                            int koemuoto, AlfWindow parent) {
        // Builds the test record: a first sheet with up to six dogs and continuation sheets for
        // the rest, opened together in PrintPreview. Errors are gathered and shown in one
        // MessageBox, and the finally block clears the hourglass on every exit.
        try {
            logger.info("Tulosta koepöytäkirja, määritystiedosto " + propsFile);

            global.setHourglass(parent);

            boolean error = false;
            String errorText = "";

            // Both null checks append their own line, so two nulls give two lines.
            if (propsFile == null || test == null) {
                if (propsFile == null) {
                    errorText = "Määrittelytiedoston nimi null!\n";
                }
                if (test == null) {
                    errorText = errorText + "Määrittelytiedoston nimi null!\n";
                }
                error = true;
            }

            Properties rep = null;

            if (!error) {
                // The layout is loaded only when both inputs are present.
                rep = GuiUtils.loadRepTexts(propsFile);
                if (rep == null || rep.isEmpty()) {
                    errorText = errorText + "Määritykset ei löytynyt!\n";
                    error = true;
                }
            }

            String[] koeKoirat = null;
            int koiria = 0;
            if (!error) {
                // Only types 1 to 5 load dogs. Any other koemuoto leaves koeKoirat null,
                // which is reported as having no dogs.
                if (koemuoto == DBKoe.DB_MEJA) {
                    koeKoirat = DBMeja.getInstance().getDBKoe().haeKokeenKoiratKoePoytakirjaan(koenumero);
                } else if (koemuoto == DBKoe.DB_SPA) {
                    koeKoirat = DBSpa.getInstance().getDBKoe().haeKokeenKoiratKoePoytakirjaan(koenumero);
                } else if (koemuoto == DBKoe.DB_PIKA) {
                    koeKoirat = DBPika.getInstance().getDBKoe().haeKokeenKoiratKoePoytakirjaan(koenumero);
                } else if (koemuoto == DBKoe.DB_VERI) {
                    koeKoirat = DBVeri.getInstance().getDBKoe().haeKokeenKoiratKoePoytakirjaan(koenumero);
                } else if (koemuoto == DBKoe.DB_SPME) {
                    koeKoirat = DBSpme.getInstance().getDBKoe().haeKokeenKoiratKoePoytakirjaan(koenumero);
                }

                // A null or empty record list stops the print with a message; otherwise its length
                // drives the page count.
                if (koeKoirat == null || koeKoirat.length == 0) {
                    errorText = errorText + "Ei koiria koepöytäkirjaan\n";
                    error = true;
                } else {
                    koiria = koeKoirat.length;
                }
            }

            ImagePanel ykkossivu = null;
            ImagePanel[] jatkosivut = null;

            if (!error) {
                // The first sheet receives the whole list and takes its first six entries itself.
                ykkossivu = luoKPYkkossivu(test, rep, koeKoirat, koenumero, koemuoto);

                if (koiria > 6) {
                    // The first sheet holds 6 dogs and each continuation sheet holds 16. Example:
                    // 23 dogs give (16 / 16) + 1 = 2 continuation sheets, and 22 dogs give 1.
                    int jatkosivuja = ((koiria - 7) / 16) + 1;
                    jatkosivut = new ImagePanel[jatkosivuja];
                    for (int i = 0; i < jatkosivuja; i++) {
                        // Each continuation sheet gets its index and picks its own slice of up to
                        // sixteen dogs.
                        jatkosivut[i] = luoKPJatko(test, rep, koeKoirat, i, koenumero, koemuoto);
                    }
               }
            }

            if (error) {
                new MessageBox(errorText, false, false, false, true, 0, parent);
                return;
            }

            // With six dogs or fewer jatkosivut stays null and the preview shows the first sheet
            // only.
            int len = 0;
            if (jatkosivut != null) {
                len = jatkosivut.length;
            }

            ImagePanel[] lomakePaneli = new ImagePanel[len + 1];    //    ykkössivu + jatkosivut

            lomakePaneli[0] = ykkossivu;
            for (int i = 0; i < len; i++) {
                lomakePaneli[i + 1] = jatkosivut[i];
            }

            new PrintPreview(lomakePaneli);
        } finally {
            global.clearHourglass(parent);
        }
    }

    /**
     *
     * @param test Array containing contents of test
     * @param rep Data from properties file
     * @param koeKoirat Array of dogs taking part of the test
     * @return Constructed image panel
     */
    private static ImagePanel luoKPYkkossivu(String[] test, Properties rep, String[] koeKoirat, int koenumero, int koemuoto) {
        // Fills the first sheet of the test record from the "luet1" definition: header, check
        // boxes, officials, the dog count line and up to six dogs. It relies on rep and koeKoirat
        // being non-null, which tulostaKoepoytakirja checks before calling.
        ImagePanel lomakePaneli = new ImagePanel();
        JPanel tulostusPaneli = new JPanel();

        RepUtils.init(lomakePaneli, tulostusPaneli, rep.getProperty("luet1"), false);

        // The prefix selects the test code under prefix plus "tun" and the test form under prefix
        // plus "muo"; the same code is passed on to every dog's result cell. An unmatched koemuoto
        // gives the bare keys "tun" and "muo".
        String koekey = "";
        if (koemuoto == DBKoe.DB_MEJA) {
            koekey = "meja";
        } else if (koemuoto == DBKoe.DB_SPA) {
            koekey = "spa";
        } else if (koemuoto == DBKoe.DB_PIKA) {
            koekey = "pika";
        } else if (koemuoto == DBKoe.DB_VERI) {
            koekey = "veri";
        } else if (koemuoto == DBKoe.DB_LUT) {
            koekey = "lut";
        } else if (koemuoto == DBKoe.DB_SPME) {
            koekey = "spme";
        }
        String koetunnus = rep.getProperty(koekey + "tun");

        RepUtils.addItem(tulostusPaneli, koetunnus, rep.getProperty("tun1"));

        String tmp = DBUtils.getField(test, "Järjestäjä");

        RepUtils.addItem(tulostusPaneli, tmp, rep.getProperty("jar"));

        tmp = DBUtils.getField(test, "Paikka");

        RepUtils.addItem(tulostusPaneli, tmp, rep.getProperty("pai"));

        tmp = DBUtils.getField(test, "Koepäivä");

        RepUtils.addDate(tulostusPaneli, tmp, rep.getProperty("aik"));

        tmp = rep.getProperty(koekey + "muo");

        RepUtils.addItem(tulostusPaneli, tmp, rep.getProperty("muo"));

        // Kennelpiiri

        tmp = DBUtils.getField(test, "Kennelpiiri");
        // The district field is split at its first space: the part before goes to "pnu" and the
        // rest to "pii". Example: "A B C" gives "A" and "B C"; a value without a space fills only
        // "pnu".
        String[] parts = tmp.split(" ", 2);
        if (parts != null) {
            int len = parts.length;
            if (len > 1) {
                RepUtils.addItem(tulostusPaneli, parts[1], rep.getProperty("pii"));
            }
            if (len > 0) {
                RepUtils.addItem(tulostusPaneli, parts[0], rep.getProperty("pnu"));
            }
        }

        tmp = DBUtils.getField(test, "Yleinen");

        String zero = "0";

        // Merkitään tarvittaessa rasti
        String ruksi = " ";

        // A box gets an X for any value other than "0" or "FALSE", so an empty or missing field is
        // marked as well. The same rule is repeated for each flag below.
        if (zero.equals(tmp) == false && "FALSE".equals(tmp) == false) {
            ruksi = "X";
        } else {
            ruksi = " ";
        }

        RepUtils.addItem(tulostusPaneli, ruksi, rep.getProperty("lyl"));

        tmp = DBUtils.getField(test, "Jäsentenvälinen");
        // Merkitään tarvittaessa rasti
        if (zero.equals(tmp) == false && "FALSE".equals(tmp) == false) {
            ruksi = "X";
        } else {
            ruksi = " ";
        }

        RepUtils.addItem(tulostusPaneli, ruksi, rep.getProperty("lja"));

        tmp = DBUtils.getField(test, "Kansainvälinen");
        // Merkitään tarvittaessa rasti
        if (zero.equals(tmp) == false && "FALSE".equals(tmp) == false) {
            ruksi = "X";
        } else {
            ruksi = " ";
        }

        RepUtils.addItem(tulostusPaneli, ruksi, rep.getProperty("lka"));

        tmp = DBUtils.getField(test, "SM");
        // Merkitään tarvittaessa rasti
        if (zero.equals(tmp) == false && "FALSE".equals(tmp) == false) {
            ruksi = "X";
        } else {
            ruksi = " ";
        }

        RepUtils.addItem(tulostusPaneli, ruksi, rep.getProperty("lsm"));

        tmp = DBUtils.getField(test, "Paljas maa");
        // Merkitään tarvittaessa rasti
        if (zero.equals(tmp) == false && "FALSE".equals(tmp) == false) {
            ruksi = "X";
        } else {
            ruksi = " ";
        }

        RepUtils.addItem(tulostusPaneli, ruksi, rep.getProperty("lpm"));

        tmp = DBUtils.getField(test, "Lumikeli");
        // Merkitään tarvittaessa rasti
        if (zero.equals(tmp) == false && "FALSE".equals(tmp) == false) {
            ruksi = "X";
        } else {
            ruksi = " ";
        }

        RepUtils.addItem(tulostusPaneli, ruksi, rep.getProperty("llu"));

        tmp = DBUtils.getField(test, "Sää");

        RepUtils.addItem(tulostusPaneli, tmp, rep.getProperty("saa1"));

        tmp = DBUtils.getField(test, "Ylituomarin kertomus");

        RepUtils.addItem(tulostusPaneli, tmp, rep.getProperty("ker"));

        String toimAvain = DBUtils.getField(test, "Ylitoimitsija");
        // The official, the secretary and the chief judge are stored as register keys and resolved
        // to names before printing.
        String nimi = DBVastToim.getInstance().getDBHenkilot().haeYhdenNimi(toimAvain, 4);

        RepUtils.addItem(tulostusPaneli, nimi, rep.getProperty("vas"));

        tmp = DBUtils.getField(test, "Tuomariharjoittelijat");

        RepUtils.addItem(tulostusPaneli, tmp, rep.getProperty("tha"));

        String sihtAvain = DBUtils.getField(test, "Sihteri");
        String nimi1 = DBSihteerit.getInstance().getDBHenkilot().haeYhdenNimi(sihtAvain, 2);

        RepUtils.addItem(tulostusPaneli, nimi1, rep.getProperty("sih"));

        String ytAvain = DBUtils.getField(test, "Kokeen ylituomari");
        String nimi2 = DBTuomarit.getInstance().getDBHenkilot().haeYhdenNimi(ytAvain, 0);

        RepUtils.addItem(tulostusPaneli, nimi2, rep.getProperty("ytu"));

        // Koiria kokeessa
        try {
            // The count line is built inside a try with an empty catch: a missing "koisel"
            // definition or a failed fetch leaves the line out while the sheet is still built.
            String[] avoKoirat = null;

            if (koemuoto == DBKoe.DB_MEJA) {
                avoKoirat = DBMeja.getInstance().getDBKoe().haeKokeenKoiratLuokka(koenumero, true, false, false);
            } else if (koemuoto == DBKoe.DB_SPA) {
                avoKoirat = DBSpa.getInstance().getDBKoe().haeKokeenKoiratLuokka(koenumero, true, false, true);
            } else if (koemuoto == DBKoe.DB_PIKA) {
                avoKoirat = DBPika.getInstance().getDBKoe().haeKokeenKoiratLuokka(koenumero, true, false, true);
            } else if (koemuoto == DBKoe.DB_VERI) {
                avoKoirat = DBVeri.getInstance().getDBKoe().haeKokeenKoiratLuokka(koenumero, true, false, true);
            } else if (koemuoto == DBKoe.DB_SPME) {
                avoKoirat = DBSpme.getInstance().getDBKoe().haeKokeenKoiratLuokka(koenumero, true, false, false);
            }

            int avokoiria = 0;
            if (avoKoirat != null) {
                avokoiria = avoKoirat.length;
            }
            // The total is the length of the record list, and the second count is the total minus
            // the first class, not a separate fetch.
            int koiria = koeKoirat.length;
            int voikoiria = koiria - avokoiria;

            String selitys = "";
            String txtdef = rep.getProperty(koekey + "koisel");
            String[] txt = txtdef.split(";");
            int len = txt.length;

            // Five or more parts give "t0 A t1, t2 V t3 T t4" with A the first-class count, V the
            // rest and T the total; parts a;b;c;d;e with 4 and 3 dogs give "a 4 b, c 3 d 7 e". Two
            // parts give "t0 T t1", and any other length prints an empty text.
            if (len >= 5) {
                selitys = txt[0] + " ";
                selitys = selitys + avokoiria + " ";

                selitys = selitys + txt[1] + ", ";
                selitys = selitys + txt[2] + " ";
                selitys = selitys + voikoiria + " ";

                selitys = selitys + txt[3] + " ";
                selitys = selitys + koiria + " ";

                selitys = selitys + txt[4];
            } else if (len == 2) {
                selitys = selitys + txt[0] + " " + koiria + " " + txt[1];
            }

            RepUtils.addItem(tulostusPaneli, selitys, rep.getProperty("koi"));
        } catch (Exception e) {

        }

        // The row step is read in hundredths from "inc1", with -1 as the fallback, and row i moves
        // by incrementti × i / 100. Example: 2550 for the fourth dog, i 3, gives 7650 / 100 = 76.
        int incrementti = PropertiesUtils.getIntProperty(rep.getProperty("inc1"), -1);

        int len = koeKoirat.length;

        // Only the first six entries go on this sheet; luoKPJatko starts at index 6.
        for (int i = 0; i < 6 && i < len; i++) {
            int moveDown = incrementti * i / 100;

            koepoytakirjanKoiratiedot(tulostusPaneli, koeKoirat[i], rep, moveDown, "1", koetunnus, koemuoto);
        }

        RepUtils.addItem(tulostusPaneli, Globals.getProgramPID(), rep.getProperty("ver1"));

        return lomakePaneli;
    }

    private static ImagePanel luoKPJatko(String[] test, Properties rep, String[] koeKoirat, int sivu, int koenumero, int koemuoto) {
        // Fills one continuation sheet of the test record from "luet2". Sheet index 0 holds dogs 6
        // to 21, index 1 dogs 22 to 37 and so on, stopping at the end of koeKoirat.
        ImagePanel lomakePaneli = new ImagePanel();
        JPanel tulostusPaneli = new JPanel();

        RepUtils.init(lomakePaneli, tulostusPaneli, rep.getProperty("luet2"), false);

        int len = koeKoirat.length;

        int jatkosivuja = ((len - 6) / 16) + 1;

        // The first sheet is page 1, so continuation index 0 prints as page 2; the number goes to
        // both the "siv" and the "sim" position.
        int tamaSivu = sivu + 2;

        RepUtils.addItem(tulostusPaneli, "" + tamaSivu, rep.getProperty("siv"));

        RepUtils.addItem(tulostusPaneli, "" + tamaSivu, rep.getProperty("sim"));

        String koekey = "";
        if (koemuoto == DBKoe.DB_MEJA) {
            koekey = "meja";
        } else if (koemuoto == DBKoe.DB_SPA) {
            koekey = "spa";
        }else if (koemuoto == DBKoe.DB_PIKA) {
            koekey = "pika";
        } else if (koemuoto == DBKoe.DB_VERI) {
            koekey = "veri";
        } else if (koemuoto == DBKoe.DB_LUT) {
            koekey = "lut";
        } else if (koemuoto == DBKoe.DB_SPME) {
            koekey = "spme";
        }
        String koetunnus = rep.getProperty(koekey + "tun");

        RepUtils.addItem(tulostusPaneli, koetunnus, rep.getProperty("tun2"));

        // The step is read in hundredths from "inc2" and applied per row as on the first sheet.
        int incrementti = PropertiesUtils.getIntProperty(rep.getProperty("inc2"), -1);

        int ensimmainenKoira = 6 + sivu * 16;

        for (int i = 0; i < 16; i++) {
            int koiNum = ensimmainenKoira + i;

            if (koiNum >= len) {
                break;
            }

            // Here i is the row on this sheet, 0 to 15, so the offsets on each sheet start again
            // from zero.
            int moveDown = incrementti * i / 100;

            koepoytakirjanKoiratiedot(tulostusPaneli, koeKoirat[koiNum], rep, moveDown, "2", koetunnus, koemuoto);
        }

        // This sheet's identifier position is read from "ver", not "ver2".
        RepUtils.addItem(tulostusPaneli, Globals.getProgramPID(), rep.getProperty("ver"));

        return lomakePaneli;
    }

    private static void koepoytakirjanKoiratiedot(JPanel tulostusPaneli,
                                              String koeKoira, Properties rep, int moveDown, String sivu,
                                              String ktunnus, int koemuoto) {

        // Writes one dog's row of the test record. koeKoira is a "<>" separated record whose field
        // order depends on the test type; the dog key taken from it fetches breed code, name,
        // registration and owner from DBKoirat, and the other fields give class, result, points
        // and judge. Position keys are a prefix plus the sheet number sivu, "1" or "2".
        String[] koiranKoeTiedot = koeKoira.split("<>");

        int tiedotLen = koiranKoeTiedot.length;

        String[] koira = null;
        String avain = null;

        // AVO/VOI-koe
        if (koemuoto == DBKoe.DB_MEJA || koemuoto == DBKoe.DB_SPME) {
            // The dog key sits in field 3 for MEJA and SPME, field 1 for SPA and PIKA and field 2
            // for VERI; missing fields give an empty key.
            avain = (tiedotLen > 3 ? koiranKoeTiedot[3] : "");

        } else if (koemuoto == DBKoe.DB_SPA || koemuoto == DBKoe.DB_PIKA) {
            // SPA/PIKA-kokeet
            avain = (tiedotLen > 1 ? koiranKoeTiedot[1] : "");

        } else if (koemuoto == DBKoe.DB_VERI) {
            // VERI-koe
            avain = (tiedotLen > 2 ? koiranKoeTiedot[2] : "");
        }
        koira = DBKoirat.getInstance().getDBHauat().haeYksi(avain);

        // Rotukoodi + koiran nimi
        String temp1 = DBUtils.getField(koira, "Rotukoodi") + "  ";
        // Breed code and name are separated by two spaces.
        temp1 = temp1 + DBUtils.getField(koira, "Nimi");

        RepUtils.addItemMD(tulostusPaneli, temp1, rep.getProperty("nim" + sivu), moveDown);

        temp1 = DBUtils.getField(koira, "Rekisterinumero");

        RepUtils.addItemMD(tulostusPaneli, temp1, rep.getProperty("rek" + sivu), moveDown);

        // Omistajan nimi + kotipaikkakunta
        temp1 = DBUtils.getField(koira, "Omistajan sukunimi");
        temp1 = temp1 + " " + DBUtils.getField(koira, "Omistajan etunimi");

        // The dog's home town is preferred, and the owner's postal town is used when it is empty.
        String temp2 = DBUtils.getField(koira, "Kotipaikkakunta");

        if (temp2 == null || temp2.length() == 0) {
            temp2 = DBUtils.getField(koira, "Omistajan postitoimipaikka");
        }

        temp1 = temp1 + " " + temp2;

        RepUtils.addItemMD(tulostusPaneli, temp1, rep.getProperty("omi" + sivu), moveDown);

        if (koemuoto == DBKoe.DB_MEJA || koemuoto == DBKoe.DB_SPME) {
            // Avo tms + tulos
            String luokka = (tiedotLen > 0 ? koiranKoeTiedot[0] : "0");

            // MEJA and SPME: an absent, empty or single-space class field counts as "0"; "0" or
            // "FALSE" select the "voi" label and any other value the "avo" label.
            if (luokka == null || "".equals(luokka) || " ".equals(luokka)) {
                luokka = "0";
            }

            if (luokka.equals("0") || luokka.equals("FALSE")) {
                temp1 = rep.getProperty("voi");
            } else {
                temp1 = rep.getProperty("avo");
            }

            // Tulos
            String tulos = (tiedotLen > 1 ? koiranKoeTiedot[1] : "0");

            // In the prize field a single space becomes "0" and an empty string "-". The result
            // cell holds the test code, a line break, then class label and prize; code T, label A
            // and prize 1 give T, a break and "A 1".
            if (tulos == null || " ".equals(tulos)) {
                tulos = "0";
            } else {
                if ("".equals(tulos)) {
                    tulos = "-";
                }
            }

            temp2 = ktunnus + "\n" + temp1 + " " + tulos;
        } else if (koemuoto == DBKoe.DB_SPA) {
            // SPA =- Hyväksytty/Hylätty

            String hyvhyl = (tiedotLen > 0 ? koiranKoeTiedot[0] : "0");

            // SPA: a blank field counts as "0"; "1" or "TRUE" print the "hyv" text and any other
            // value the "hyl" text.
            if (hyvhyl == null || "".equals(hyvhyl) || " ".equals(hyvhyl)) {
                hyvhyl = "0";
            }

            if (hyvhyl.equals("1") || hyvhyl.equals("TRUE")) {
                temp1 = rep.getProperty("hyv");
            } else {
                temp1 = rep.getProperty("hyl");
            }
            temp2 = ktunnus + " " + temp1;

        } else if (koemuoto == DBKoe.DB_PIKA) {
            // PIKA
            String hyvhyl = (tiedotLen > 0 ? koiranKoeTiedot[0] : "");

            // PIKA has three states: "2" prints "hyv", "0" including a blank field prints "hylo",
            // and any other value prints "hyl".
            if (hyvhyl == null || "".equals(hyvhyl) || " ".equals(hyvhyl)) {
                hyvhyl = "0";
            }
            if (hyvhyl.equals("2")) {
                temp1 = rep.getProperty("hyv");
            } else {
                if (hyvhyl.equals("0")) {
                    temp1 = rep.getProperty("hylo");

                } else {
                    temp1 = rep.getProperty("hyl");
                }

            }
            temp2 = ktunnus + " " + temp1;

        } else if (koemuoto == DBKoe.DB_VERI) {
            // VERI
            temp1 = (tiedotLen > 1 ? koiranKoeTiedot[1] : "0");
            // VERI: field 1 is held in temp1 for the points cell and field 0 follows the test code
            // in the result cell; a blank in either prints "0".
            temp2 = (tiedotLen > 0 ? koiranKoeTiedot[0] : "0");

            if (temp1 == null || "".equals(temp1) || " ".equals(temp1)) {
                temp1 = "0";
            }
            if (temp2 == null || "".equals(temp2) || " ".equals(temp2)) {
                temp2 = "0";
            }

            temp2 = ktunnus + " " + temp2;
        }

        RepUtils.addItemMD(tulostusPaneli, temp2, rep.getProperty("tul" + sivu), moveDown);

        if (koemuoto == DBKoe.DB_MEJA || koemuoto == DBKoe.DB_SPME) {
            // Pisteet
            String koepisteet = (tiedotLen > 2 ? koiranKoeTiedot[2] : "0");

            // MEJA and SPME take the points from field 2.
            RepUtils.addItemMD(tulostusPaneli, koepisteet, rep.getProperty("pis" + sivu), moveDown);

        } else  {
            if (koemuoto == DBKoe.DB_VERI) {
                // VERI: pisteet kenttään, ei tuomaria eikä huomautusta
                RepUtils.addItemMD(tulostusPaneli, temp1, rep.getProperty("pis" + sivu), moveDown);
                // VERI rows end after the points; they get no judge or note cell.
                return;
            }
        }

        // Tuomari
        String koiranTuomari = "";

        // The judge key sits in field 4 for MEJA and SPME and in field 2 for SPA and PIKA.
        if (koemuoto == DBKoe.DB_MEJA || koemuoto == DBKoe.DB_SPME) {
            koiranTuomari = (tiedotLen > 4 ? koiranKoeTiedot[4] : "");
        } else if (koemuoto == DBKoe.DB_SPA || koemuoto == DBKoe.DB_PIKA) {
            koiranTuomari = (tiedotLen > 2 ? koiranKoeTiedot[2] : "");
        }

        temp1 = DBTuomarit.getInstance().getDBHenkilot().haeYhdenNimi(koiranTuomari, 5);

        // Huomautus: palkinnolle 0 tai - lisätään selitys tuomarin nimen perään

        boolean add = false;

        // For MEJA and SPME a prize of "0" appends the "kes1" text below the judge's name and "-"
        // appends the "kes2" text; the prize is read raw here, so an empty field adds nothing.
        if (koemuoto == DBKoe.DB_MEJA || koemuoto == DBKoe.DB_SPME) {
            String palkinto = (tiedotLen > 1 ? koiranKoeTiedot[1] : "0");
            if ("0".equals(palkinto)) {
                temp2 = rep.getProperty("kes1");
                add = true;
            } else {
                if ("-".equals(palkinto)) {
                    temp2 = rep.getProperty("kes2");
                    add = true;
                }
            }
            if (add) {
                temp1 = temp1 + "\n" + temp2;
            }
        }
        RepUtils.addItemMD(tulostusPaneli, temp1, rep.getProperty("huo" + sivu), moveDown);
    }

    /**
     * Tulostetaan tyhjä yksisivuinen lomake. Sisältö annetaan numerona.
     * Sisältö riippuu määrityksistä.
     *
     * @param lomakenumero määrityksen viite
     */
    public static void tulostaTyhjaLomake(int lomakenumero) {
        // Shows one blank form. The file "tyhjat_lomakkeet" holds each form's page definition
        // under its number and its identifier position under "ver" plus the number, so form 3
        // reads the keys "3" and "ver3". No wait cursor is set, and the message box has no parent
        // window.
        boolean error = false;
        String errorText = null;

        String maaritykset = null;

        Properties rep = GuiUtils.loadRepTexts("tyhjat_lomakkeet");
        if (rep == null || rep.isEmpty()) {
            errorText = "Ei määrityksiä!\n";
            error = true;
        } else {
            maaritykset = rep.getProperty("" + lomakenumero);
            if (maaritykset == null || maaritykset.length() == 0) {
                errorText = "Ei määrityksiä!";
                error = true;
            }
        }

        // Both failures, no definitions and no entry for the number, end here with the same
        // message.
        if (error) {
            new MessageBox(errorText, false, false, false, true, 0, null);
            return;
        }

        ImagePanel[] lomakePaneli = new ImagePanel[1];

        lomakePaneli[0] = new ImagePanel();
        JPanel tulostusPaneli = new JPanel();

        RepUtils.init(lomakePaneli[0], tulostusPaneli, maaritykset, false);
        RepUtils.addItem(tulostusPaneli, Globals.getProgramPID(), rep.getProperty("ver" + lomakenumero));

        new PrintPreview(lomakePaneli);
    }

    /**
     * Tulostetaan tuomarille kuittaustallene
     *
     * @param koe Lista arvoista, jotka koskevat koetietoja
     * @param maaritetiedosto Määritystiedoston nimi eli pohja, jonka perusteella lomake luodaan
     * @param kokeenTuomaritNimineen String[] jossa kokeen tuomareiden tiedot
     * @param parent Isäntäikkuna
     */
    public static void tulostaTuomarinKuitit(String[] koe, String maaritetiedosto, String[] kokeenTuomaritNimineen, boolean empty, AlfWindow parent) {
        // Builds judges' receipt sheets, two receipts per page, or a single empty page. Inputs are
        // checked first, errors are shown in one MessageBox, and the finally block clears the
        // hourglass on every exit.
        try {
            logger.info("Tulosta tuomarinkuitit, määritystiedosto " + maaritetiedosto);

            global.setHourglass(parent);
            boolean error = false;
            String errorText = "";

            if (maaritetiedosto == null || koe == null) {
                if (maaritetiedosto == null) {
                    errorText = "Määrittelytiedoston nimi null!\n";
                }
                if (koe == null) {
                    errorText = errorText + "Määrittelytiedoston nimi null!\n";
                }
                error = true;
            }

            Properties rep = null;

            if (!error) {
                rep = GuiUtils.loadRepTexts(maaritetiedosto);
                if (rep == null || rep.isEmpty()) {
                    errorText = errorText + "Ei määrityksiä!";
                    error = true;
                }
            }

            if (error) {
                new MessageBox(errorText, false, false, false, true, 0, parent);
                return;
            }

            ImagePanel[] lomakePaneli;
            int tuomareita = (kokeenTuomaritNimineen == null ? 0 : kokeenTuomaritNimineen.length);

            // Two judges per page, rounded up: 5 entries give (4 / 2) + 1 = 3 pages. With no
            // entries Java integer division gives (-1 / 2) + 1 = 1, so one page without names is
            // built.
            int sivuja = ((tuomareita - 1) / 2) + 1;

            // An empty receipt ignores the judges and always yields one page.
            if (empty) {
                // Yksi sivu, kaikki tiedot tyhjiä
                sivuja = 1;
            }

            lomakePaneli = new ImagePanel[sivuja];
            for (int i = 0; i < sivuja; i++) {
                // Each page gets its index, from which initTuomarinKuitti picks its two judges.
                lomakePaneli[i] = initTuomarinKuitti(koe, rep, kokeenTuomaritNimineen, empty, i);
            }

            new PrintPreview(lomakePaneli);
        } finally {
            global.clearHourglass(parent);
        }
    }

    /**
     * Haetaan tuloste pohjan perusteella tuomarin kuitti paneeliin
     *
     * @param koe Lista arvoista, jotka koskevat koetietoja
     * @param rep Määritysten pohja, jonka perusteella paneeli luodaan
     * @return Tuomarin kuitti Paneeli johon tulostukset vielä lisätään
     */
    private static ImagePanel initTuomarinKuitti(String[] koe, Properties rep, String[] kokeenTuomaritNimineen, boolean empty, int sivu) {
        // Fills one receipt sheet from the "pohja" definition. Every logo, label and line is
        // placed twice, once at offset 0 and once at offset alaOsaan, so one sheet carries two
        // identical receipts, upper and lower.
        ImagePanel lomakePaneli = new ImagePanel();
        JPanel tulostusPaneli = new JPanel();

        RepUtils.init(lomakePaneli, tulostusPaneli, rep.getProperty("pohja"), true);

        // The offset of the lower receipt comes from "ala", with 800 as the fallback value.
        int alaOsaan = PropertiesUtils.getIntProperty(rep.getProperty("ala"), 800);

        String text;
        String piste;
        String def;

        // Logot
        def = rep.getProperty("log");
        RepUtils.addPictureMD(tulostusPaneli, def, 0);

        RepUtils.addPictureMD(tulostusPaneli, def, alaOsaan);


        text = DBUtils.getField(koe, "Järjestäjä");
        def = rep.getProperty("jar");

        RepUtils.addItemMD(tulostusPaneli, text, def, 0);
        RepUtils.addItemMD(tulostusPaneli, text, def, alaOsaan);

        // Koepöytäkirja
        text = rep.getProperty("sel");
        // Each section pairs a text with its position key, usually the same key ending in "p", and
        // most sections add a line whose definition key ends in "l", for example "saa", "saap" and
        // "saal".
        piste = rep.getProperty("selp");

        RepUtils.addItemMD(tulostusPaneli, text, piste, 0);
        RepUtils.addItemMD(tulostusPaneli, text, piste, alaOsaan);

        // Käyttökorvaukset
        text = rep.getProperty("saa");
        piste = rep.getProperty("saap");

        RepUtils.addItemMD(tulostusPaneli, text, piste, 0);
        RepUtils.addItemMD(tulostusPaneli, text, piste, alaOsaan);

        def = rep.getProperty("saal");
        RepUtils.addLineMD(tulostusPaneli, def, 0);

        RepUtils.addLineMD(tulostusPaneli, def, alaOsaan);

        // Majoitus ja ruokailut
        text = rep.getProperty("mis");
        piste = rep.getProperty("misp");

        RepUtils.addItemMD(tulostusPaneli, text, piste, 0);
        RepUtils.addItemMD(tulostusPaneli, text, piste, alaOsaan);

        def = rep.getProperty("misl");
        RepUtils.addLineMD(tulostusPaneli, def, 0);

        RepUtils.addLineMD(tulostusPaneli, def, alaOsaan);

        // Kilometrikorvaus sisäpaikkakunnilta
        text = rep.getProperty("km");
        piste = rep.getProperty("kmp");

        RepUtils.addItemMD(tulostusPaneli, text, piste, 0);
        RepUtils.addItemMD(tulostusPaneli, text, piste, alaOsaan);

        def = rep.getProperty("kml");
        RepUtils.addLineMD(tulostusPaneli, def, 0);

        RepUtils.addLineMD(tulostusPaneli, def, alaOsaan);


        // Kilometrikorvaus ulkopaikkakunnilta
        text = rep.getProperty("kma");
        piste = rep.getProperty("kmap");

        RepUtils.addItemMD(tulostusPaneli, text, piste, 0);
        RepUtils.addItemMD(tulostusPaneli, text, piste, alaOsaan);

        def = rep.getProperty("kmal");
        RepUtils.addLineMD(tulostusPaneli, def, 0);

        RepUtils.addLineMD(tulostusPaneli, def, alaOsaan);

        // Proosiokorvaus
        text = rep.getProperty("pra");
        piste = rep.getProperty("prap");

        RepUtils.addItemMD(tulostusPaneli, text, piste, 0);
        RepUtils.addItemMD(tulostusPaneli, text, piste, alaOsaan);

        def = rep.getProperty("pral");
        RepUtils.addLineMD(tulostusPaneli, def, 0);

        RepUtils.addLineMD(tulostusPaneli, def, alaOsaan);

        // Yhteensä
        text = rep.getProperty("yht");
        piste = rep.getProperty("yhtp");

        RepUtils.addItemMD(tulostusPaneli, text, piste, 0);
        RepUtils.addItemMD(tulostusPaneli, text, piste, alaOsaan);


        def = rep.getProperty("yhtl");
        RepUtils.addLineMD(tulostusPaneli, def, 0);

        RepUtils.addLineMD(tulostusPaneli, def, alaOsaan);

        // Aika ja päiväys
        text = rep.getProperty("aki");
        piste = rep.getProperty("akip");

        RepUtils.addItemMD(tulostusPaneli, text, piste, 0);
        RepUtils.addItemMD(tulostusPaneli, text, piste, alaOsaan);


        def = rep.getProperty("akil");
        RepUtils.addLineMD(tulostusPaneli, def, 0);

        RepUtils.addLineMD(tulostusPaneli, def, alaOsaan);

       // Ohjelman PID
        text = Globals.getProgramPID();
        def = rep.getProperty("ver");

        RepUtils.addItemMD(tulostusPaneli, text, def, 0);

        RepUtils.addItemMD(tulostusPaneli, text, def, alaOsaan);

        // Empty receipts stop here, with all fixed labels but no judge names.
        if (empty) {
            return lomakePaneli;
        }

        // Sivun tuomarien nimet, kaksi kuittia / sivu
        int ind = sivu * sivu;

        // Page sivu carries judges sivu × 2 and sivu × 2 + 1, upper and lower, so page 1 shows
        // entries 2 and 3. An entry that is missing, null or lacks a " ; " key part leaves that
        // receipt's name blank, and so does a null name from the register.
        def = rep.getProperty("saat");

        for (int i = 0; i < 2; i++) {
            int moveDown = alaOsaan * i;   // 0, alaOsaan

            int tuomari = (sivu * 2) + i;

            if (kokeenTuomaritNimineen != null && tuomari < kokeenTuomaritNimineen.length && kokeenTuomaritNimineen[tuomari] != null) {
                String[] parts = kokeenTuomaritNimineen[tuomari].split(" ; ");

                if (parts.length >= 2) {
                    text = DBTuomarit.getInstance().getDBHenkilot().haeYhdenNimi(parts[1], 0);

                    if (text != null) {
                        RepUtils.addItemMD(tulostusPaneli, text, def, moveDown);
                    }
                }
            }
        }

    return lomakePaneli;
    }

    /**
     * Tulostetaan lomakekutsut tuomareille
     *
     * @param koe Lista arvoista, jotka koskevat koetietoja
     * @param maaritetiedosto Määritystiedoston nimi eli pohja, jonka perusteella lomake luodaan
     * @param kokeenTuomaritNimineen Kokeen tuomarit
     * @param koemuoto 1=MEJA 2=SPA 3=PIKA
     * @param parent Isäntäikkuna
     */
    public static void tulostaTuomarinKutsut(String[] koe, String maaritetiedosto,
                                             String[] kokeenTuomaritNimineen, int koemuoto, AlfWindow parent) {

        // Builds one invitation page per judge entry, the chief judge included. Missing inputs, a
        // missing definition or an empty judge list are only logged, with no message shown; the
        // finally block still clears the hourglass.
        try {
            logger.info("Tulosta tuomarikutsut, määritystiedosto " + maaritetiedosto);

            global.setHourglass(parent);

            if (maaritetiedosto == null || koe == null) {
                logger.info("Tietoja puuttuu!");
                return;
            }

            Properties rep = GuiUtils.loadRepTexts(maaritetiedosto);
            if (rep == null || rep.isEmpty()) {
                logger.info("Ei määrityksiä!");
                return;
            }

            int tuomareita = (kokeenTuomaritNimineen == null ? 0 : kokeenTuomaritNimineen.length);
            if (tuomareita == 0) {
                logger.info("Ei tuomareita!");
                return;
            }
            ImagePanel[] lomakePaneli = new ImagePanel[tuomareita];
            for (int i = 0; i < tuomareita; i++) {
                // Page i is built for judge entry i.
                lomakePaneli[i] = tuomariKutsu(koe, rep, koemuoto, kokeenTuomaritNimineen, i);
            }

            new PrintPreview(lomakePaneli);
        } finally {
            global.clearHourglass(parent);
        }
    }

    /**
     * Haetaan tuloste pohjan perusteella tuomarin kutsu paneeliin
     *
     * @param koe Lista arvoista, jotka koskevat koetietoja
     * @param rep Määritysten pohja, jonka perusteella paneeli luodaan
     * @param koemuoto 1,2,3
     * @return  Tuomarin materiaalikutsu Paneeli johon tulostukset vielä lisätään
     */
    private static ImagePanel tuomariKutsu(String[] koe, Properties rep, int koemuoto,
                                           String[] kokeenTuomaritNimineen, int sivu) {

        // Fills one judge invitation. The page definition key is the test prefix itself, for
        // example "meja". The form has two copies of each field, so every text is placed at a
        // position key ending in 1 and at one ending in 2.
        ImagePanel lomakePaneli = new ImagePanel();
        JPanel tulostusPaneli = new JPanel();

        String key = "";
        if (koemuoto == DBKoe.DB_MEJA) {
            key = "meja";
        } else if (koemuoto == DBKoe.DB_SPA) {
            key = "spa";
        }else if (koemuoto == DBKoe.DB_PIKA) {
            key = "pika";
        } else if (koemuoto == DBKoe.DB_VERI) {
            key = "veri";
        } else if (koemuoto == DBKoe.DB_LUT) {
            key = "lut";
        } else if (koemuoto == DBKoe.DB_SPME) {
            key = "spme";
        }
        RepUtils.init(lomakePaneli, tulostusPaneli, rep.getProperty(key), true);

        // Paikka + Koepvm.
        String text;
        // Date and place form one text, the converted date first, separated by a space.
        text = DBUtils.convertDate(DBUtils.getField(koe, "Koepäivä"));
        text = text + " ";
        text = text + DBUtils.getField(koe, "Paikka");
        String def;

        def = rep.getProperty("pai1");

        RepUtils.addItem(tulostusPaneli, text, def);

        def = rep.getProperty("pai2");

        RepUtils.addItem(tulostusPaneli, text, def);

        // Järjestäjäseura
        text = DBUtils.getField(koe, "Järjestäjä");

        def = rep.getProperty("jar1");

        RepUtils.addItem(tulostusPaneli, text, def);

        def = rep.getProperty("jar2");

        RepUtils.addItem(tulostusPaneli, text, def);

        // Ylituomari, joka kutsuu tuomareita

        String ytuomari = DBUtils.getField(koe, "Kokeen ylituomari");

        // The inviting chief judge's name is resolved once, for the case below where the recipient
        // is someone else.
        String ytNimi = DBTuomarit.getInstance().getDBHenkilot().haeYhdenNimi(ytuomari, 0);

        // Tuomari, jolle kutsu menee
        //   1. Tuomarin nimi

        if (sivu < kokeenTuomaritNimineen.length && kokeenTuomaritNimineen[sivu] != null) {
            // When the recipient is the chief judge, the fixed "ytfi" and "ytse" texts fill the
            // inviter fields in place of a name; otherwise the chief judge's name goes to "yt1"
            // and "yt2". An entry without a " ; " key part gets neither inviter nor recipient
            // details.
            String[] parts = kokeenTuomaritNimineen[sivu].split(" ; ");
            if (parts.length >= 2) {
                if (parts[1].equals(ytuomari)) {
                    text = rep.getProperty("ytfi");
                    RepUtils.addItem(tulostusPaneli, text, rep.getProperty("ytfi1"));
                    RepUtils.addItem(tulostusPaneli, text, rep.getProperty("ytfi2"));
                    text = rep.getProperty("ytse");
                    RepUtils.addItem(tulostusPaneli, text, rep.getProperty("ytse1"));
                    RepUtils.addItem(tulostusPaneli, text, rep.getProperty("ytse2"));
                } else {
                    RepUtils.addItem(tulostusPaneli, ytNimi, rep.getProperty("yt1"));
                    RepUtils.addItem(tulostusPaneli, ytNimi, rep.getProperty("yt2"));
                }

                // The recipient's register row is fetched once, and name, address and phone
                // numbers are derived from it through DBUtils helpers.
                String[] tuomari = DBTuomarit.getInstance().getDBHenkilot().haeYksi(parts[1]);

                text = DBUtils.getHenkilonNimi(tuomari);
                RepUtils.addItem(tulostusPaneli, text, rep.getProperty("tuni1"));
                RepUtils.addItem(tulostusPaneli, text, rep.getProperty("tuni2"));

                // Tuomarin osoite
                text = DBUtils.getHenkilonOsoite(tuomari);

                RepUtils.addItem(tulostusPaneli, text, rep.getProperty("tuos1"));
                RepUtils.addItem(tulostusPaneli, text, rep.getProperty("tuos2"));

                // Tuomarin puhelinnumerot
                text = DBUtils.getHenkilonPuhelin(tuomari);

                RepUtils.addItem(tulostusPaneli, text, rep.getProperty("tupu1"));
                RepUtils.addItem(tulostusPaneli, text, rep.getProperty("tupu2"));
            }
        }

        // Vastaava toimitsija

        String toim = DBUtils.getField(koe, "Ylitoimitsija");
        // The responsible official's details are printed on every invitation, whoever the
        // recipient is.
        String[] toimitsija = DBVastToim.getInstance().getDBHenkilot().haeYksi(toim);
        text = DBUtils.getHenkilonNimi(toimitsija);

        //   2. Vastaavan toimitsijan nimi
        RepUtils.addItem(tulostusPaneli, text, rep.getProperty("vani1"));
        RepUtils.addItem(tulostusPaneli, text, rep.getProperty("vani2"));

        // Vastaavan toimitsijan osoite
        text = DBUtils.getHenkilonOsoite(toimitsija);

        RepUtils.addItem(tulostusPaneli, text, rep.getProperty("vaos1"));
        RepUtils.addItem(tulostusPaneli, text, rep.getProperty("vaos2"));

        // Vastaavan toimitsijan puhelinnumerot
        text = DBUtils.getHenkilonPuhelin(toimitsija);

        RepUtils.addItem(tulostusPaneli, text, rep.getProperty("vapu1"));
        RepUtils.addItem(tulostusPaneli, text, rep.getProperty("vapu2"));

        // Ohjelman PID
        text = Globals.getProgramPID();
        def = rep.getProperty("ver");

        RepUtils.addItem(tulostusPaneli, text, def);

        return lomakePaneli;
    }

    /**
     * Tulostetaan koeanomus määritysten mukaiselle lomakkeelle.
     *
     * @param koe Lista arvoista, jotka koskevat koetietoja
     * @param maaritetiedosto Määritystiedoston nimi eli pohja, jonka perusteella lomake luodaan
     * @param koemuoto 1=MEJA 2=SPA 3=PIKA
     * @param parent Isäntäikkuna
     */
    public static void tulostaKoeanomus(String[] koe, String maaritetiedosto, int koemuoto, AlfWindow parent) {
        // Builds the one-page test application. Problems with the inputs or the definition are
        // only logged, with no message to the user; the finally block clears the hourglass.
        try {
            logger.info("Tulosta koeanomus, määritystiedosto " + maaritetiedosto);

            global.setHourglass(parent);

            if (maaritetiedosto == null || koe == null) {
                logger.info("Tietoja puuttuu!");
                return;
            }

            Properties rep = GuiUtils.loadRepTexts(maaritetiedosto);
            if (rep == null || rep.isEmpty()) {
                logger.info("Ei määrityksiä!");
                return;
            }

            ImagePanel[] lomakePaneli;

            lomakePaneli = new ImagePanel[1];
            lomakePaneli[0] = koeanomus(koe, rep, koemuoto);

            new PrintPreview(lomakePaneli);
        } finally {
            global.clearHourglass(parent);
        }
    }

    /**
     * Haetaan tuloste pohjan perusteella koeanomus paneeliin
     *
     * @param koe Lista arvoista, jotka koskevat koetietoja
     * @param rep Määritysten pohja, jonka perusteella paneeli luodaan
     * @param koemuoto 1=MEJA 2=SPA 3=PIKA
     * @return  Koeanomuksen paneeli johon tulostukset vielä lisätään
     */
    private static ImagePanel koeanomus(String[] koe, Properties rep, int koemuoto) {
        // Fills the test application from the "anom" definition: test type title, date, place,
        // flags, organiser, officials, fee, account, registration details and remarks.
        ImagePanel lomakePaneli = new ImagePanel();
        JPanel tulostusPaneli = new JPanel();

        RepUtils.init(lomakePaneli, tulostusPaneli, rep.getProperty("anom"), true);

        // The key picks the test title text from rep, printed at the "koe" position.
        String key = null;

        if (koemuoto == DBKoe.DB_MEJA) {
            key = "meja";
        } else if (koemuoto == DBKoe.DB_SPA) {
            key = "spa";
        }else if (koemuoto == DBKoe.DB_PIKA) {
            key = "pika";
        } else if (koemuoto == DBKoe.DB_VERI) {
            key = "veri";
        } else if (koemuoto == DBKoe.DB_LUT) {
            key = "lut";
        } else if (koemuoto == DBKoe.DB_SPME) {
            key = "spme";
        }

        RepUtils.addItem(tulostusPaneli, rep.getProperty(key), rep.getProperty("koe"));

        String text;
        text = DBUtils.getField(koe, "Koepäivä");

        RepUtils.addDate(tulostusPaneli, text, rep.getProperty("aik"));

        RepUtils.addItem(tulostusPaneli, DBUtils.getField(koe, "Paikka"), rep.getProperty("pai"));

        try {   // Rasti kokeen ominaisuuksiin
            // The flags share one try with an empty catch, so a failure in one flag skips the
            // flags after it while the rest of the form is still filled. A flag is set for any
            // value other than "0" or "FALSE".
            String zero = "0";
            String tmp = DBUtils.getField(koe, "Kansainvälinen");
            text = (zero.equals(tmp) == false && "FALSE".equals(tmp) == false ? "X" : " ");
            RepUtils.addItem(tulostusPaneli, text, rep.getProperty("kv"));
            tmp = DBUtils.getField(koe, "Yleinen");
            text = (zero.equals(tmp) == false && "FALSE".equals(tmp) == false ? "X" : " ");

            RepUtils.addItem(tulostusPaneli, text, rep.getProperty("yl"));

            tmp = DBUtils.getField(koe, "Jäsentenvälinen");
            text = (zero.equals(tmp) == false && "FALSE".equals(tmp) == false ? "X" : " ");

            RepUtils.addItem(tulostusPaneli, text, rep.getProperty("jv"));

            tmp = DBUtils.getField(koe, "Rajoitus");
            // The restriction flag does not print its own value; it chooses where the X goes, "rk"
            // when set and "re" otherwise.
            text = (zero.equals(tmp) == false && "FALSE".equals(tmp) == false ? "rk" : "re");

            RepUtils.addItem(tulostusPaneli, "X", rep.getProperty(text));

            // Only MEJA and SPME have the AVO and VOI check boxes.
            if (koemuoto == DBKoe.DB_MEJA || koemuoto == DBKoe.DB_SPME) {
                tmp = DBUtils.getField(koe, "AVO-koe");
                text = (zero.equals(tmp) == false && "FALSE".equals(tmp) == false ? "X" : " ");
                RepUtils.addItem(tulostusPaneli, text, rep.getProperty("avo"));

                tmp = DBUtils.getField(koe, "VOI-koe");
                text = (zero.equals(tmp) == false && "FALSE".equals(tmp) == false ? "X" : " ");
                RepUtils.addItem(tulostusPaneli, text, rep.getProperty("voi"));
            }
        } catch (Exception e) {
        }

        RepUtils.addItem(tulostusPaneli, DBUtils.getField(koe, "Järjestäjä"), rep.getProperty("jar"));

        String num;
        num = DBUtils.getField(koe, "Ylitoimitsija");
        text = DBVastToim.getInstance().getDBHenkilot().haeYhdenNimi(num, 6);
        RepUtils.addItem(tulostusPaneli, text, rep.getProperty("vas"));

        num = DBUtils.getField(koe, "Kokeen ylituomari");
        text = DBTuomarit.getInstance().getDBHenkilot().haeYhdenNimi(num, 6);
        RepUtils.addItem(tulostusPaneli, text, rep.getProperty("ytu"));

        num = DBUtils.getField(koe, "Varatuomari");
        text = DBTuomarit.getInstance().getDBHenkilot().haeYhdenNimi(num, 6);
        RepUtils.addItem(tulostusPaneli, text, rep.getProperty("vytu"));

        RepUtils.addItem(tulostusPaneli, DBUtils.getField(koe, "Osallistumismaksu"), rep.getProperty("hin"));

        RepUtils.addItem(tulostusPaneli, DBUtils.getField(koe, "Tilinumero"), rep.getProperty("til"));

        text = DBUtils.getField(koe, "Ilmoitus");

        // The registration deadline goes through addDate, like the test date.
        RepUtils.addDate(tulostusPaneli, text, rep.getProperty("ila"));

        RepUtils.addItem(tulostusPaneli, DBUtils.getField(koe, "Ilmvastaanottaja"), rep.getProperty("ilk"));

        RepUtils.addItem(tulostusPaneli, DBUtils.getField(koe, "Huomautukset"), rep.getProperty("huo"));

        RepUtils.addItem(tulostusPaneli, Globals.getProgramPID(), rep.getProperty("ver"));

        return lomakePaneli;
    }

    /**
     * HTML:ssä rivinvaihdot ovat <br>, joten korvataan ne tekstiä kirjoittaessa
     *
     * @param text Current text
     * @return Manipulated text
     */
    public static String rivinvaihdotHTMLRivinvaihdoksi(String text) {
        // Each occurrence of the character built from lineFeed becomes "<br>", then each one built
        // from carrRet is dropped, so a break written with both characters yields a single "<br>".
        // text must be non-null.
        String newText;
        byte[] lineFeed = {10};

        newText = text.replaceAll(ByteConversions.byteArrayToString(lineFeed), "<br>");
        byte[] carrRet = {13};
        newText = newText.replaceAll(ByteConversions.byteArrayToString(carrRet), "");

        return newText;
    }

    /**
     * Tulostetaan käyttäen HTML-tiedostoa
     *
     * @param koe Lista arvoista, jotka koskevat koetietoja
     * @param kokeenTuomaritNimineen String[] jossa kokeen tuomareiden tiedot
     * @param koeNumero Kokeen numero
     * @param koemuoto Koemuoto 1=MEJA, 2=SPA, 3=PIKA
     * @param parent Window from where the printing is called
     */
    public static void printHTMLResults(String[] koe, String[] kokeenTuomaritNimineen, int koeNumero, int koemuoto, AlfWindow parent) {
        // Writes the test results as an HTML file in the main directory and opens it. A per-type
        // template is copied without comments, its header markers are filled, and each dog's
        // block, built by lisaaYhdenKoiranHtmlTuloste from a second template, is inserted at a
        // repeating marker. parent must be non-null, since its cursor is set here and reset in
        // finally.
        try {
            String kysymys = "";

            String[] koeKopio = null;
            // Test and judge values are copied through GuiUtils.replaceReservedCharacters before
            // they are placed in HTML; the caller's arrays are not written.
            if (koe != null && koe.length > 0) {
                koeKopio = new String[koe.length];
                for (int i = 0; i < koe.length; i++) {
                    koeKopio[i] = GuiUtils.replaceReservedCharacters(koe[i], true);
                }
            }

            String[] tuomariKopio = null;
            if (kokeenTuomaritNimineen != null && kokeenTuomaritNimineen.length > 0) {
                tuomariKopio = new String[kokeenTuomaritNimineen.length];
                for (int i = 0; i < kokeenTuomaritNimineen.length; i++) {
                    tuomariKopio[i] = GuiUtils.replaceReservedCharacters(kokeenTuomaritNimineen[i], true);
                }
            }

            parent.setWCursor(Cursor.WAIT_CURSOR);
            FileHandler fHandler = FileHandler.getInstance();
            // The template path is resources/print plus a type-specific name, for example
            // MEJA_HTML_tulokset.html for DB_MEJA; a missing template stops with a message.
            String temPlateFile = Globals.getMainDirectory() + "resources/print/";
            if (koemuoto == DBKoe.DB_MEJA) {
                temPlateFile = temPlateFile + "MEJA_HTML_tulokset.html";
            } else if (koemuoto == DBKoe.DB_SPA) {
                temPlateFile = temPlateFile + "SPA_HTML_tulokset.html";
            } else if (koemuoto == DBKoe.DB_PIKA) {
                temPlateFile = temPlateFile + "PIKA_HTML_tulokset.html";
            } else if (koemuoto == DBKoe.DB_VERI) {
                temPlateFile = temPlateFile + "VERI_HTML_tulokset.html";
            } else if (koemuoto == DBKoe.DB_LUT) {
                temPlateFile = temPlateFile + "LUT_HTML_tulokset.html";
            } else if (koemuoto == DBKoe.DB_SPME) {
                temPlateFile = temPlateFile + "SPME_HTML_tulokset.html";
            }

            if (fHandler.exists(temPlateFile) == false) {
                new MessageBox("Tulostuksen pohjatiedosto " + temPlateFile + " ei löydy", false, false,
                        false, true, 0, parent);
                return;
            }

            String[] tags;
            String[] repls;

            // tags and repls are parallel arrays: repls[k] replaces tags[k], so a new tag needs
            // its value at the same index.
            tags = new String[]{"<#aika#>", "<#paikka#>", "<#ohjt#>", "<#jar#>", "<#yt#>", "<#mt#>", "<#vt#>", "<#sih#>",
                    "<#emo#>", "<#saa#>", "<#kert#>"};

            repls = new String[tags.length];

            String aika = DBUtils.getField(koeKopio, "Koepäivä");
            repls[0] = DBUtils.convertDate(aika);

            // The output name carries the type prefix and the converted test date, for example
            // MEJA_ plus the date plus _tulokset.html, in the main directory.
            String destFile = Globals.getMainDirectory();

            if (koemuoto == DBKoe.DB_MEJA) {
                destFile = destFile + "MEJA_";
            } else if (koemuoto == DBKoe.DB_SPA) {
                destFile = destFile + "SPA_";
            } else if (koemuoto == DBKoe.DB_PIKA) {
                destFile = destFile + "PIKA_";
            } else if (koemuoto == DBKoe.DB_VERI) {
                destFile = destFile + "VERI_";
            }else if (koemuoto == DBKoe.DB_LUT) {
                destFile = destFile + "LUT_";
            } else if (koemuoto == DBKoe.DB_SPME) {
                destFile = destFile + "SPME_";
            }
            destFile = destFile + repls[0] + "_tulokset.html";

            // The template is copied to destFile without its HTML comments; every later edit
            // rewrites destFile in place.
            fHandler.removeHtmlCommentsFromFile(temPlateFile, destFile);

            repls[1] = DBUtils.getField(koeKopio, "Paikka");
            repls[2] = Globals.getProgramPID();
            repls[3] = DBUtils.getField(koeKopio, "Järjestäjä");

            String yt = DBUtils.getField(koeKopio, "Kokeen ylituomari");

            repls[4] = DBTuomarit.getInstance().getDBHenkilot().haeYhdenNimi(yt, 6);

            int tuomareita = (tuomariKopio == null ? 0 : tuomariKopio.length);

            String num;

            String text = "";
            boolean lineWritten = false;

            // Judges other than the chief are joined with "<br>"; repls[5] stays null when no
            // other judge is listed.
            for (int i = 0; i < tuomareita; i++) {
                num = "";
                if (tuomariKopio[i] != null) {
                    String[] parts = tuomariKopio[i].split(" ; ");
                    if (parts != null && parts.length >= 2) {
                        num = parts[1];
                    }
                }
                if (yt.equals(num) == false) {
                    if (lineWritten) {
                        text = text + "<br>";
                    }
                    text = text + DBTuomarit.getInstance().getDBHenkilot().haeYhdenNimi(num, 6);
                    lineWritten = true;
                }
            }

            if (lineWritten) {
                repls[5] = text;
            }

            // Haetaan Nimi --> korvataan kentästä.
            num = DBUtils.getField(koeKopio, "Ylitoimitsija");
            repls[6] = DBVastToim.getInstance().getDBHenkilot().haeYhdenNimi(num, 6);

            // Haetaan Nimi --> korvataan kentästä.
            num = DBUtils.getField(koeKopio, "Sihteri");
            repls[7] = DBSihteerit.getInstance().getDBHenkilot().haeYhdenNimi(num, 6);
            repls[8] = DBUtils.getField(koeKopio, "Emäntä");
            repls[9] = DBUtils.getField(koeKopio, "Sää");

            // The chief judge's report has its line breaks turned into "<br>" before insertion.
            text = rivinvaihdotHTMLRivinvaihdoksi(DBUtils.getField(koeKopio, "Ylituomarin kertomus"));
            repls[10] = text;

            String[] avoKoirat = null;
            String[] voiKoirat = null;

            if (koemuoto == DBKoe.DB_MEJA) {
                // Onko VOI/AVO - koe
                avoKoirat = DBMeja.getInstance().getDBKoe().haeKokeenKoiratLuokka(koeNumero, true, true, true);
                voiKoirat = DBMeja.getInstance().getDBKoe().haeKokeenKoiratLuokka(koeNumero, false, true, true);
            } else if (koemuoto == DBKoe.DB_SPA) {
                avoKoirat = DBSpa.getInstance().getDBKoe().haeKokeenKoiratLuokka(koeNumero, true, true, true);
                voiKoirat = DBSpa.getInstance().getDBKoe().haeKokeenKoiratLuokka(koeNumero, false, true, true);
                fHandler.replaceInFile(destFile, destFile, null, null, true);
            } else if (koemuoto == DBKoe.DB_PIKA) {
                avoKoirat = DBPika.getInstance().getDBKoe().haeKokeenKoiratLuokka(koeNumero, true, true, true);
                voiKoirat = DBPika.getInstance().getDBKoe().haeKokeenKoiratLuokka(koeNumero, false, true, true);
                fHandler.replaceInFile(destFile, destFile, null, null, true);
            } else if (koemuoto == DBKoe.DB_VERI) {
                avoKoirat = DBVeri.getInstance().getDBKoe().haeKokeenKoiratLuokka(koeNumero, true, true, true);
                fHandler.replaceInFile(destFile, destFile, null, null, true);
            } else if (koemuoto == DBKoe.DB_SPME) {
                avoKoirat = DBSpme.getInstance().getDBKoe().haeKokeenKoiratLuokka(koeNumero, true, true, true);
                voiKoirat = DBSpme.getInstance().getDBKoe().haeKokeenKoiratLuokka(koeNumero, false, true, true);
            }

            // MEJA and SPME templates hold separate AVO and VOI blocks between paired markers; a
            // class without dogs has its whole block deleted, otherwise only the markers are
            // removed.
            if (koemuoto == DBKoe.DB_MEJA || koemuoto == DBKoe.DB_SPME) {
                if (avoKoirat == null || avoKoirat.length == 0) {
                    fHandler.removeFromFile(destFile, destFile, "<#AVOa#>", "<#AVOb#>");
                } else {
                    String[] temp1 = {"<#AVOa#>", "<#AVOb#>"};
                    String[] temp2 = {"", ""};

                    fHandler.replaceInFile(destFile, destFile, temp1, temp2, true);
                }

                if (voiKoirat == null || voiKoirat.length == 0) {
                    fHandler.removeFromFile(destFile, destFile, "<#VOIa#>", "<#VOIb#>");
                } else {
                    String[] temp1 = {"<#VOIa#>", "<#VOIb#>"};
                    String[] temp2 = {"", ""};

                    fHandler.replaceInFile(destFile, destFile, temp1, temp2, true);
                }
            }

            int avoKoiria = 0;
            int voiKoiria = 0;

            if (avoKoirat != null && avoKoirat.length > 0) {
                avoKoiria = avoKoirat.length;
            }
            if (voiKoirat != null && voiKoirat.length > 0) {
                voiKoiria = voiKoirat.length;
            }

            // The header tags are filled in one pass once the class blocks are settled.
            fHandler.replaceInFile(destFile, destFile, tags, repls, true);
            tags = null;
            repls = null;

            String temPlateFileDog = Globals.getMainDirectory() + "resources/print/";

            if (koemuoto == DBKoe.DB_MEJA) {
                temPlateFileDog = temPlateFileDog + "MEJA";
            } else if (koemuoto == DBKoe.DB_SPA) {
                temPlateFileDog = temPlateFileDog + "SPA";
            }else if (koemuoto == DBKoe.DB_PIKA) {
                temPlateFileDog = temPlateFileDog + "PIKA";
            } else if (koemuoto == DBKoe.DB_VERI) {
                temPlateFileDog = temPlateFileDog + "VERI";
            } else if (koemuoto == DBKoe.DB_LUT) {
                temPlateFileDog = temPlateFileDog + "LUT";
            } else if (koemuoto == DBKoe.DB_SPME) {
                temPlateFileDog = temPlateFileDog + "SPME";
            }
            temPlateFileDog = temPlateFileDog + "_HTML_tulokset_koira.html";

            // The per-dog template is read once and stripped of comments; each dog's block is
            // produced from this same text.
            String temPlate = fHandler.readFile(temPlateFileDog, false);
            String sisalto;

            temPlate = FileHandler.removeHtmlComments(temPlate);
            if (temPlate != null) {
                // Pass 1 handles the first list and pass 2 the VOI list, and the pass number goes
                // on as the class. SPA and PIKA merge VOI ahead of AVO into one list under
                // "<#koirantulos#>" and stop after pass 1; VERI uses the same marker and its
                // second pass has no dogs; MEJA and SPME fill "<#AVO-koira#>" and then
                // "<#VOI-koira#>".
                for (int j = 1; j <= 2; j++) {
                    int maara;

                    if (j == 1) {
                        if (koemuoto == DBKoe.DB_SPA || koemuoto == DBKoe.DB_PIKA) {
                            avoKoirat = ByteConversions.appendStringArrays(voiKoirat, avoKoirat);
                            avoKoiria = avoKoiria + voiKoiria;
                            kysymys = "<#koirantulos#>";
                        } else {
                            if (koemuoto == DBKoe.DB_VERI) {
                                kysymys = "<#koirantulos#>";
                            } else {    // AVO menee VOI:n edelle
                                kysymys = "<#AVO-koira#>";
                            }
                        }

                        maara = avoKoiria;
                    } else {
                        kysymys = "<#VOI-koira#>";
                        avoKoirat = voiKoirat;
                        maara = voiKoiria;
                    }
                    for (int i = 0; i < maara; i++) {
                        sisalto = lisaaYhdenKoiranHtmlTuloste(koeKopio, avoKoirat[i], temPlate, j, koeNumero, koemuoto);

                        // Each block replaces the marker and, except for the last dog, puts the
                        // marker back after itself so the next dog lands below. With three dogs
                        // the file holds block 1 and the marker after the first, and no marker
                        // after the third.
                        if ( i < maara - 1 ) {
                            sisalto = sisalto + "\n" + kysymys;
                        }
                        tags = new String[1];
                        repls = new String[1];
                        tags[0] = kysymys;
                        repls[0] = sisalto;

                        fHandler.replaceInFile(destFile, destFile, tags, repls, true);
                    }
                    if (koemuoto == DBKoe.DB_SPA || koemuoto == DBKoe.DB_PIKA) {
                        break;   // SPA/PIKA
                    }
                }
            }

            // The user is shown the output path before the file is handed to the desktop.
            new MessageBox("Tulostettu tiedostoon " + destFile, false, false, false, true, 0, parent);
            openDesktopFile(destFile);
        }
         finally {
            parent.setWCursor(Cursor.DEFAULT_CURSOR);
        }
    }

    /**
     * Yhden koiran tuloste HTML-pohjan perusteella
     *
     * @param koe Lista arvoista, jotka koskevat koetietoja
     * @param koiranAvain Koiran avain
     * @param temPlate HTML-pohja
     * @return HTML-tulostettava koirakohtainen tuloste valmis
     */

    private static String lisaaYhdenKoiranHtmlTuloste(String[] koe, String koiranAvain, String temPlate,
                                                      int luokka, int koeNumero, int koemuoto) {

        // Fills one dog's HTML block. getWords splits the template into the block text and a word
        // list; the dog's register row fills breed, birth date, registration, name and owner, and
        // the dog's test row fills results, judge and handler by test type. Values from both rows
        // pass through replaceReservedCharacters first.
        String[] koira = DBKoirat.getInstance().getDBHauat().haeYksi(koiranAvain);

        if (koira != null && koira.length > 0) {
            for (int i = 0; i < koira.length; i ++) {
                koira[i] = GuiUtils.replaceReservedCharacters(koira[i], true);
            }
        }

        String sisalto = "";
        String uros = "";
        String narttu = "";
        String avo_tai_hyvaksytty = "";
        String voi_tai_hylatty = "";

        // After the block text come, by index, the male word, the female word, the accepted or AVO
        // word, the rejected or VOI word, and the words used for maavainu and ilmavainu; indexes 3
        // and 4 also serve as the kytketty and vapaana words. Missing words stay empty strings.
        String[] temp =  getWords(temPlate);

        String kytketty = "";
        String vapaana = "";
        String maavainu = "";
        String ilmavainu = "";

        if (temp != null) {
            if (temp.length > 0) {
                sisalto = temp[0];
            }
            if (temp.length > 1) {
                uros = temp[1];
            }
            if (temp.length > 2) {
                narttu = temp[2];
            }
            if (temp.length > 3) {
                avo_tai_hyvaksytty = temp[3];
                kytketty = temp[3];
            }
            if (temp.length > 4) {
                voi_tai_hylatty = temp[4];
                vapaana = temp[4];
            }
            if (temp.length > 5) {
                maavainu = temp[5];
            }
            if (temp.length > 6) {
                ilmavainu = temp[6];
            }
        }

        if (koira != null) {
            // Get rotu + sp
            String tmp1 = DBUtils.getField(koira, "Rotu");
            String tmp2 = DBUtils.getField(koira, "Uros");

            // A flag of "0" or "FALSE" appends the female word, any other value the male word,
            // directly after the breed.
            if (tmp2.equals("0")  || tmp2.equals("FALSE")) {
                tmp2 = narttu;
            } else {
                tmp2 = uros;
            }
            tmp2 = tmp1 + tmp2;
            sisalto = sisalto.replace("<#rotu#>", tmp2);

            tmp1 = DBUtils.getField(koira, "Syntymäaika");
            sisalto = sisalto.replace("<#synt#>", tmp1);

            tmp1 = DBUtils.getField(koira, "Rekisterinumero");
            sisalto = sisalto.replace("<#rek#>", tmp1);

            tmp1 = DBUtils.getField(koira, "Nimi");
            sisalto = sisalto.replace("<#nimi#>", tmp1);
            tmp1 = DBUtils.getField(koira, "Omistajan sukunimi");
            tmp1 = tmp1 + " " + DBUtils.getField(koira, "Omistajan etunimi");
            sisalto = sisalto.replace("<#omis#>", tmp1);
        }

        koira = null;

        // The same variable is reused for this dog's test row, fetched from the table of the
        // current test type.
        if (koemuoto == DBKoe.DB_MEJA) {
            koira = DBMeja.getInstance().getDBKoe().haeKokeenKoira(koeNumero, koiranAvain);
        } else if (koemuoto == DBKoe.DB_SPA) {
            koira = DBSpa.getInstance().getDBKoe().haeKokeenKoira(koeNumero, koiranAvain);
        } else if (koemuoto == DBKoe.DB_PIKA) {
            koira = DBPika.getInstance().getDBKoe().haeKokeenKoira(koeNumero, koiranAvain);
        } else if (koemuoto == DBKoe.DB_VERI) {
            koira = DBVeri.getInstance().getDBKoe().haeKokeenKoira(koeNumero, koiranAvain);
        } else if (koemuoto == DBKoe.DB_SPME) {
            koira = DBSpme.getInstance().getDBKoe().haeKokeenKoira(koeNumero, koiranAvain);
        }

        if (koira != null) {
            for (int i = 0; i < koira.length; i ++) {
                koira[i] = GuiUtils.replaceReservedCharacters(koira[i], true);
            }

            if (koemuoto == DBKoe.DB_MEJA || koemuoto == DBKoe.DB_SPME) {
                String tmp1 = DBUtils.getField(koira, "Palkinto");

                boolean eiPisteita = false;
                // MEJA and SPME: an empty prize counts as "-". A prize of "0" or "-" means no
                // points, so the points show "0" and the template text from "<#pisa#>" to
                // "<#pisb#>" is cut out.
                if (tmp1 == null || tmp1.length() == 0) {
                    tmp1 = "-";
                }

                if (tmp1.equals("0") || tmp1.equals("-")) {
                    eiPisteita = true;
                }

                // Class 1 puts the accepted or AVO word before the prize and other classes the
                // rejected or VOI word; class 2 with prize 1 gives the VOI word, a space and 1.
                tmp1 = (luokka == 1 ? avo_tai_hyvaksytty : voi_tai_hylatty) + " " + tmp1;

                sisalto = sisalto.replace("<#tulos#>", tmp1);

                if (eiPisteita) {
                    tmp1 = "0";
                } else {
                    tmp1 = DBUtils.getField(koira, "Yhteensä");
                }

                sisalto = sisalto.replace("<#pisteet#>", tmp1);

                // Get tuomari
                String tmp2 = DBUtils.getField(koira, "Tuomarin numero");
                tmp1 = DBTuomarit.getInstance().getDBHenkilot().haeYhdenNimi(tmp2, 6);
                sisalto = sisalto.replace("<#tuom#>", tmp1);

                tmp1 = DBUtils.getField(koira, "Ohjaaja");
                sisalto = sisalto.replace("<#ohj#>", tmp1);
                if (eiPisteita) {   // Skipataan pisteet, jos koira ei osallistunut kokeeseen
                    // The cut keeps the text before the first "<#pisa#>" and the text after the
                    // first "<#pisb#>"; when either marker is absent the block is kept whole,
                    // markers included.
                    String[] parts1 = sisalto.split("<#pisa#>");

                    if (parts1 != null && parts1.length > 1) {
                        String[] parts2 = sisalto.split("<#pisb#>");

                        if (parts2 != null && parts2.length > 1) {
                            sisalto = parts1[0] + parts2[1];
                        }
                    }
                } else {
                    // With points the markers are removed and the score fields filled.
                    sisalto = sisalto.replace("<#pisa#>", "");
                    sisalto = sisalto.replace("<#pisb#>", "");

                    tmp1 = DBUtils.getField(koira, "Jäljestämishalukkuus");
                    sisalto = sisalto.replace("<#jhal#>", tmp1);

                    tmp1 = DBUtils.getField(koira, "Jäljestämisvamuus");
                    sisalto = sisalto.replace("<#jvar#>", tmp1);

                    tmp1 = DBUtils.getField(koira, "Etenevyys");
                    sisalto = sisalto.replace("<#ete#>", tmp1);

                    tmp1 = DBUtils.getField(koira, "Kulmat");
                    sisalto = sisalto.replace("<#lkm#>", tmp1);

                    tmp1 = DBUtils.getField(koira, "Kaadolla");
                    sisalto = sisalto.replace("<#kaa#>", tmp1);

                    tmp1 = DBUtils.getField(koira, "Yleinen");
                    sisalto = sisalto.replace("<#yle#>", tmp1);
                }

                tmp1 = DBUtils.getField(koira, "Koeselitys");

                // LF --> <br>, CR poistetaan
                byte[] lineFeed = {10};

                // The description gets the same replacement as rivinvaihdotHTMLRivinvaihdoksi,
                // done inline.
                tmp1 = tmp1.replaceAll(ByteConversions.byteArrayToString(lineFeed), "<br>");
                byte[] carrRet = {13};
                tmp1 = tmp1.replaceAll(ByteConversions.byteArrayToString(carrRet), "");

                sisalto = sisalto.replace("<#koes#>", tmp1);

            } else if (koemuoto == DBKoe.DB_SPA || koemuoto == DBKoe.DB_PIKA) {
                String tmp1 = DBUtils.getField(koira, "KokonaisHyv");

                // SPA: "1" or "TRUE" prints the accepted word, and any other value, a null field
                // included, the rejected word.
                if (koemuoto == DBKoe.DB_SPA) {
                    if (tmp1 != null && (tmp1.equals("1") || tmp1.equals("TRUE"))) {
                        sisalto = sisalto.replace("<#tulos#>", avo_tai_hyvaksytty);
                    } else {
                        sisalto = sisalto.replace("<#tulos#>", voi_tai_hylatty);
                    }
                } else {    // PIKA
                    // PIKA reads the field the other way round: "0" prints "-", while "1", "TRUE"
                    // or a null field print the rejected word, and any other value the accepted
                    // word.
                    if (tmp1 != null && tmp1.equals("1") == false && tmp1.equals("TRUE") == false) {
                        if (tmp1.equals("0")) {
                            // EP - ei osallistunut
                            sisalto = sisalto.replace("<#tulos#>", "-");
                        } else {
                            // Hyväksytty
                            sisalto = sisalto.replace("<#tulos#>", avo_tai_hyvaksytty);
                        }
                    } else {
                        // Hylätty
                        sisalto = sisalto.replace("<#tulos#>", voi_tai_hylatty);
                    }
                }

                // Get tuomari
                String tmp2 = DBUtils.getField(koira, "Tuomarin numero");
                String tuomarinNimi = DBTuomarit.getInstance().getDBHenkilot().haeYhdenNimi(tmp2, 6);
                sisalto = sisalto.replace("<#tuom#>", tuomarinNimi);

                String ohjaajanNimi = DBUtils.getField(koira, "Ohjaaja");
                sisalto = sisalto.replace("<#ohj#>", ohjaajanNimi);

                if (koemuoto == DBKoe.DB_SPA) {
                    // Each SPA part prints the accepted or rejected word from its boolean field,
                    // then its free text with line breaks turned into "<br>".
                    boolean sosKaytosHyv = DBUtils.getBooleanField(koira, "SosKaytosHyv");

                    String sosKaytos = (sosKaytosHyv ? avo_tai_hyvaksytty : voi_tai_hylatty);
                    sisalto = sisalto.replace("<#soshyv#>", sosKaytos);

                    sosKaytos = rivinvaihdotHTMLRivinvaihdoksi(DBUtils.getField(koira, "SosKaytosTeksti"));
                    sisalto = sisalto.replace("<#sostxt#>", sosKaytos);

                    boolean laukausHyv = DBUtils.getBooleanField(koira, "HakuLaukausHyv");

                    String laukaus = (laukausHyv ? avo_tai_hyvaksytty : voi_tai_hylatty);
                    sisalto = sisalto.replace("<#lauhyv#>", laukaus);

                    laukaus = rivinvaihdotHTMLRivinvaihdoksi(DBUtils.getField(koira, "HakuLaukausTeksti"));
                    sisalto = sisalto.replace("<#lautxt#>", laukaus);

                    boolean jaljestysHyv = DBUtils.getBooleanField(koira, "JaljestysHyv");

                    String jaljestys = (jaljestysHyv ? avo_tai_hyvaksytty : voi_tai_hylatty);
                    sisalto = sisalto.replace("<#jalhyv#>", jaljestys);

                    jaljestys = rivinvaihdotHTMLRivinvaihdoksi(DBUtils.getField(koira, "JaljestysTeksti"));
                    sisalto = sisalto.replace("<#jaltxt#>", jaljestys);

                    boolean vesityoHyv = DBUtils.getBooleanField(koira, "VesityoHyv");

                    String vesityo = (vesityoHyv ? avo_tai_hyvaksytty : voi_tai_hylatty);
                    sisalto = sisalto.replace("<#veshyv#>", vesityo);

                    vesityo = rivinvaihdotHTMLRivinvaihdoksi(DBUtils.getField(koira, "VesityoTeksti"));
                    sisalto = sisalto.replace("<#vestxt#>", vesityo);

                    boolean tottelevaisuusHyv = DBUtils.getBooleanField(koira, "TottelevaisuusHyv");

                    String tottelevaisuus = (tottelevaisuusHyv ? avo_tai_hyvaksytty : voi_tai_hylatty);
                    sisalto = sisalto.replace("<#tothyv#>", tottelevaisuus);

                    tottelevaisuus = rivinvaihdotHTMLRivinvaihdoksi(DBUtils.getField(koira, "TottelevaisuusTeksti"));
                    sisalto = sisalto.replace("<#tottxt#>", tottelevaisuus);

                    String yleisTeksti = rivinvaihdotHTMLRivinvaihdoksi(DBUtils.getField(koira, "YhteisYleisTeksti"));
                    sisalto = sisalto.replace("<#yletxt#>", yleisTeksti);

                } else if (koemuoto == DBKoe.DB_PIKA) {
                    //PIKA
                    boolean etsintaHyv = DBUtils.getBooleanField(koira, "EtsintäHyv");

                    // The PIKA parts follow the same pattern, from EtsintäHyv, LaukausHyv and
                    // KoloHyv with their texts.
                    String etsinta = (etsintaHyv ? avo_tai_hyvaksytty : voi_tai_hylatty);

                    sisalto = sisalto.replace("<#etshyv#>", etsinta);

                    etsinta = rivinvaihdotHTMLRivinvaihdoksi(DBUtils.getField(koira, "EtsintäTeksti"));
                    sisalto = sisalto.replace("<#etstxt#>", etsinta);

                    boolean laukausHyv = DBUtils.getBooleanField(koira, "LaukausHyv");

                    String laukaus = (laukausHyv ? avo_tai_hyvaksytty : voi_tai_hylatty);
                    sisalto = sisalto.replace("<#lauhyv#>", laukaus);

                    laukaus = rivinvaihdotHTMLRivinvaihdoksi(DBUtils.getField(koira, "LaukausTeksti"));
                    sisalto = sisalto.replace("<#lautxt#>", laukaus);

                    boolean koloHyv = DBUtils.getBooleanField(koira, "KoloHyv");

                    String kolo = (koloHyv ? avo_tai_hyvaksytty : voi_tai_hylatty);
                    sisalto = sisalto.replace("<#kolhyv#>", kolo);

                    kolo = rivinvaihdotHTMLRivinvaihdoksi(DBUtils.getField(koira, "KoloTeksti"));
                    sisalto = sisalto.replace("<#koltxt#>", kolo);

                }
            } else {
                // VERI: haku, nouto ja jäljestys
                String tmp = DBUtils.getField(koira, "Palkinto");
                // Only VERI reaches this branch, since the other types without a branch fetch no
                // test row. Its three sections are filled directly from the test row, judge keys
                // are resolved to names, and the free texts go in without the "<br>" conversion.
                sisalto = sisalto.replace("<#tulos#>", tmp);

                tmp = DBUtils.getField(koira, "Yhteensä");
                sisalto = sisalto.replace("<#pist#>", tmp);

                tmp = DBUtils.getField(koira, "Ohjaaja");
                sisalto = sisalto.replace("<#ohj#>", tmp);

                // Haku
                tmp = DBUtils.getField(koira, "Haku alkoi");
                sisalto = sisalto.replace("<#halkoi#>", tmp);

                tmp = DBUtils.getField(koira, "Haku päättyi");
                sisalto = sisalto.replace("<#hpaattyi#>", tmp);

                tmp = DBUtils.getField(koira, "Haku tuomari");
                tmp = DBTuomarit.getInstance().getDBHenkilot().haeYhdenNimi(tmp, 6);
                sisalto = sisalto.replace("<#htuomari#>", tmp);

                tmp = DBUtils.getField(koira, "Haku pisteet");
                sisalto = sisalto.replace("<#hpisteet#>", tmp);

                tmp = DBUtils.getField(koira, "Haku veteenmeno");
                sisalto = sisalto.replace("<#hveteen#>", tmp);

                tmp = DBUtils.getField(koira, "Haku ohjattavuus");
                sisalto = sisalto.replace("<#hohjatt#>", tmp);

                tmp = DBUtils.getField(koira, "Haku etenevyys");
                sisalto = sisalto.replace("<#hetene#>", tmp);

                tmp = DBUtils.getField(koira, "Haku metsästysinto");
                sisalto = sisalto.replace("<#hminto#>", tmp);

                tmp = DBUtils.getField(koira, "Haku tottelevaisuus");
                sisalto = sisalto.replace("<#htott#>", tmp);

                tmp = DBUtils.getField(koira, "Haku koeselitys");
                sisalto = sisalto.replace("<#htxt#>", tmp);

                // Nouto
                tmp = DBUtils.getField(koira, "Nouto alkoi");
                sisalto = sisalto.replace("<#nalkoi#>", tmp);

                tmp = DBUtils.getField(koira, "Nouto päättyi");
                sisalto = sisalto.replace("<#npaattyi#>", tmp);

                tmp = DBUtils.getField(koira, "Nouto tuomari");
                tmp = DBTuomarit.getInstance().getDBHenkilot().haeYhdenNimi(tmp, 6);
                sisalto = sisalto.replace("<#ntuomari#>", tmp);

                tmp = DBUtils.getField(koira, "Nouto pisteet");
                sisalto = sisalto.replace("<#npisteet#>", tmp);

                tmp = DBUtils.getField(koira, "Nouto laukauksenkesto");
                sisalto = sisalto.replace("<#nlauk#>", tmp);

                tmp = DBUtils.getField(koira, "Nouto veteen meno");
                sisalto = sisalto.replace("<#nveteen#>", tmp);

                tmp = DBUtils.getField(koira, "Nouto etsiminen");
                sisalto = sisalto.replace("<#netsi#>", tmp);

                tmp = DBUtils.getField(koira, "Nouto ohjattavuus");
                sisalto = sisalto.replace("<#nohjat#>", tmp);

                tmp = DBUtils.getField(koira, "Nouto tarttuminen");
                sisalto = sisalto.replace("<#ntarttu#>", tmp);

                tmp = DBUtils.getField(koira, "Nouto riistan käsittely");
                sisalto = sisalto.replace("<#nriik#>", tmp);

                tmp = DBUtils.getField(koira, "Nouto keskittymiskyky");
                sisalto = sisalto.replace("<#nkeskit#>", tmp);

                tmp = DBUtils.getField(koira, "Nouto riistan luovutus");
                sisalto = sisalto.replace("<#nriil#>", tmp);

                tmp = DBUtils.getField(koira, "Nouto tottelevaisuus");
                sisalto = sisalto.replace("<#ntott#>", tmp);

                tmp = DBUtils.getField(koira, "Nouto koeselitys");
                sisalto = sisalto.replace("<#ntxt#>", tmp);

                // Jäljestys
                tmp = DBUtils.getField(koira, "Jälj alkoi");
                sisalto = sisalto.replace("<#jalkoi#>", tmp);

                tmp = DBUtils.getField(koira, "Jälj päättyi");
                sisalto = sisalto.replace("<#jpaattyi#>", tmp);

                tmp = DBUtils.getField(koira, "Jälj tuomari");
                tmp = DBTuomarit.getInstance().getDBHenkilot().haeYhdenNimi(tmp, 6);
                sisalto = sisalto.replace("<#jtuomari#>", tmp);

                tmp = DBUtils.getField(koira, "Jälj pisteet");
                sisalto = sisalto.replace("<#jpisteet#>", tmp);

                // Jäljestystapa: valitut vaihtoehdot pilkulla eroteltuna
                String txt = "";
                // The selected options are joined with ", " and closed with a period; kytketty and
                // maavainu set give temp[3], ", ", temp[5] and ".". Nothing selected gives an
                // empty text.
                boolean something = false;

                tmp = DBUtils.getField(koira, "Jälj kytketty");
                if (tmp.equals("1") || tmp.equals("TRUE")) {
                    txt = kytketty;
                    something = true;
                }

                tmp = DBUtils.getField(koira, "Jälj vapaana");
                if (tmp.equals("1") || tmp.equals("TRUE")) {
                    if (something) {
                        txt = txt + ", ";
                    }
                    txt = txt + vapaana;
                    something = true;
                }

                tmp = DBUtils.getField(koira, "Jälj maavainu");
                if (tmp.equals("1") || tmp.equals("TRUE")) {
                    if (something) {
                        txt = txt + ", ";
                    }
                    txt = txt + maavainu;
                    something = true;
                }

                tmp = DBUtils.getField(koira, "Jälj ilmavainu");
                if (tmp.equals("1") || tmp.equals("TRUE")) {
                    if (something) {
                        txt = txt + ", ";
                    }
                    txt = txt + ilmavainu;
                    something = true;
                }

                if (something) {
                    txt = txt + ".";
                }
                sisalto = sisalto.replace("<#jtapa#>", txt);

                tmp = DBUtils.getField(koira, "Jälj into");
                sisalto = sisalto.replace("<#jinto#>", tmp);

                tmp = DBUtils.getField(koira, "Jälj keskittymiskyky");
                sisalto = sisalto.replace("<#jkeskit#>", tmp);

                tmp = DBUtils.getField(koira, "Jälj riistan käsittely");
                sisalto = sisalto.replace("<#jriik#>", tmp);

                tmp = DBUtils.getField(koira, "Jälj nouto");
                sisalto = sisalto.replace("<#jnouto#>", tmp);

                tmp = DBUtils.getField(koira, "Jälj riistan ilmaisu");
                sisalto = sisalto.replace("<#jriii#>", tmp);

                tmp = DBUtils.getField(koira, "Jälj tottelevaisuus");
                sisalto = sisalto.replace("<#jtott#>", tmp);

                tmp = DBUtils.getField(koira, "Jälj koeselitys");
                sisalto = sisalto.replace("<#jtxt#>", tmp);
            }
        }
        // Markers that were not filled are left as they were; without a word list the block is the
        // whole template.
        return sisalto;
    }

    /**
     * Tulostetaan lomake, josta näkyvät kaikki kokeet, joissa
     * henkilöä/koiraa on käytetty.
     *
     * @param henkiloAvain Henkilön/koiran avain
     * @param nimi Käsiteltävän henkilön nimi / Käsiteltävä koira
     * @param henkiloTyyppi 1=tuomari, 2=sihteeri, 3=vastaava toimitsija, muut=koira
     * @param parent Parent window
     */
    public static void tulostaKoekaytto(String henkiloAvain, String nimi, int henkiloTyyppi, AlfWindow parent) {
        // Lists every test in which a person or dog appears, across MEJA, SPA, PIKA and VERI,
        // paged by the "koekaytto" definition. Each row shows test type, date and place, and each
        // page carries title, page number, key and name.
        try {
            logger.info("Tulosta kokeet, jossa henkilö/koira on käytössä");

            global.setHourglass(parent);
            boolean error = false;
            String errorText = "";

            Properties rep = GuiUtils.loadRepTexts("koekaytto");
            if (rep == null || rep.isEmpty()) {
                errorText = errorText + "Määritykset \"koekaytto.properties\" ei löytynyt!\n";
                error = true;
            }

            int perSivu = 0;
            int inkrementti = 0;

            if (!error) {
                // The "inc" definition reads "step;rowsPerPage"; a missing or unparsable row count
                // leaves 0 and stops with a message, since pages are counted by dividing by it.
                String[] maaritys = PropertiesUtils.getDelimitedProps(rep, "inc", ";");
                if (maaritys != null && maaritys.length >= 2) {
                    inkrementti = PropertiesUtils.getIntProperty(maaritys[0], 0);
                    perSivu = PropertiesUtils.getIntProperty(maaritys[1], 0);
                }

                if (perSivu == 0) {
                    errorText = errorText + "Määritysten mukaan ei yhtään henkilöä/koiraa / sivu!\n";
                    error = true;
                }
            }

            if (error) {
                new MessageBox(errorText, false, false, false, true, 0, parent);
                return;
            }

            // Haetaan kokeet koemuodoittain
            String[][] mejaKokeet = DBMeja.getInstance().getDBKoe().haeHenkiloKokeista(henkiloAvain, henkiloTyyppi);
            String[][] spaKokeet =  DBSpa.getInstance().getDBKoe().haeHenkiloKokeista(henkiloAvain, henkiloTyyppi);
            String[][] pikaKokeet = DBPika.getInstance().getDBKoe().haeHenkiloKokeista(henkiloAvain, henkiloTyyppi);
            String[][] veriKokeet = DBVeri.getInstance().getDBKoe().haeHenkiloKokeista(henkiloAvain, henkiloTyyppi);
            // No LUT lookup is made, so its count stays 0 and the LUT branch below is not reached.
            String[][] lutKokeet = null;

            int riveja = 0;
            int mejaLen = 0;
            int spaLen = 0;
            int pikaLen = 0;
            int veriLen = 0;
            int lutLen = 0;

            if (mejaKokeet != null) {
                mejaLen = mejaKokeet.length;
            }
            if (spaKokeet != null) {
                spaLen = spaKokeet.length;
            }
            if (pikaKokeet != null) {
                pikaLen = pikaKokeet.length;
            }
            if (veriKokeet != null) {
                veriLen = veriKokeet.length;
            }
            if (lutKokeet != null) {
                lutLen = lutKokeet.length;
            }

            riveja = mejaLen + spaLen + pikaLen + veriLen + lutLen;

            int sivuja;
            // With no rows one page is still built and carries the "EiKoetta" text. Otherwise
            // pages round up: 25 rows at 10 per page give (24 / 10) + 1 = 3.
            if (riveja == 0) {
                sivuja = 1;
            } else {
                if (perSivu == 1) {
                    sivuja = riveja;
                } else {
                    sivuja = ((riveja - 1) / perSivu) + 1;
                }
            }

            ImagePanel[] lomakePaneli = new ImagePanel[sivuja];
            JPanel[] tulostusPaneli = new JPanel[sivuja];

            String koe;
            String koeNimi;
            String[][] kokeet;
            String suff;
            String suff1;
            String repName;
            String sivuP;
            String ek;
            String sivuT;
            int ind;

            // Printed texts are looked up under the language prefix, an underscore and a key, for
            // example the prefix followed by "_TulosteT" for a judge's title.
            String kieliliite = Globals.getLanguageFilePrefix() + "_";

            for (int i = 0; i < sivuja; i++) {
                logger.debug("Sivu " + (i + 1));

                lomakePaneli[i] = new ImagePanel();
                tulostusPaneli[i] = new JPanel();

                RepUtils.init(lomakePaneli[i], tulostusPaneli[i], rep.getProperty("Lomake"), false);

                repName = "Tuloste";

                // The person type picks the title suffix: 1 gives T, 2 gives S, 3 gives V and any
                // other value K.
                switch (henkiloTyyppi) {
                    case 1:
                        suff = "T";
                        break;
                    case 2:
                        suff = "S";
                        break;
                    case 3:
                        suff = "V";
                        break;
                    default:
                        suff = "K";
                        break;
                }

                RepUtils.addItem(tulostusPaneli[i], rep.getProperty(kieliliite + repName + suff), rep.getProperty(repName));

                sivuP = "Sivu";
                // The page text reads label, page number, " / " and page total, for example label
                // 2 / 3.
                sivuT = rep.getProperty(kieliliite + sivuP + "T") + " " + (i + 1) + " / " + sivuja;

                RepUtils.addItem(tulostusPaneli[i], sivuT, rep.getProperty(sivuP));

                if (riveja == 0) {
                    ek = "EiKoetta";
                    RepUtils.addItem(tulostusPaneli[i], rep.getProperty(kieliliite + ek + "T"), rep.getProperty(ek));
                }

                RepUtils.addItem(tulostusPaneli[i], henkiloAvain, rep.getProperty("HNum"));
                RepUtils.addItem(tulostusPaneli[i], nimi, rep.getProperty("HNim"));

                int moveDown = 0;

                // Rows are numbered across the lists in the order MEJA, SPA, PIKA, VERI, and each
                // page takes perSivu of them, stopping after the last row. Example: with 4 MEJA
                // and 3 SPA tests, row 5 is SPA index 1.
                for (int j = (i * perSivu); j < ((i + 1) * perSivu) && j != riveja; j++) {
                    koe = "Koe";

                    if (j < mejaLen) {
                        suff1 = "MEJA";
                        kokeet = mejaKokeet;
                        ind = j;
                    } else if (j < mejaLen + spaLen) {
                        suff1 = "SPA";
                        kokeet = spaKokeet;
                        ind = j - mejaLen;
                    } else if (j < mejaLen + spaLen + pikaLen) {
                        suff1 = "PIKA";
                        kokeet = pikaKokeet;
                        ind = j - (mejaLen + spaLen);
                    } else if (j < mejaLen + spaLen + pikaLen + veriLen) {
                        suff1 = "VERI";
                        kokeet = veriKokeet;
                        ind = j - (mejaLen + spaLen + pikaLen);
                    } else {
                        suff1 = "LUT";
                        kokeet = lutKokeet;
                        ind = j - (mejaLen + spaLen + pikaLen + veriLen);
                    }

                    koeNimi = rep.getProperty(kieliliite + koe + suff1);

                    RepUtils.addItemMD(tulostusPaneli[i], koeNimi, rep.getProperty(koe), moveDown);

                    String text;
                    text = DBUtils.getField(kokeet[ind], "Koepäivä");
                    RepUtils.addItemMD(tulostusPaneli[i], text, rep.getProperty("KoePVM"), moveDown);

                    String text1;
                    text1 = DBUtils.getField(kokeet[ind], "Paikka");
                    RepUtils.addItemMD(tulostusPaneli[i], text1, rep.getProperty("KoePaik"), moveDown);

                    // Rows step down by inkrementti; the offset restarts at 0 on each page.
                    moveDown = moveDown + inkrementti;
                }

                RepUtils.addItem(tulostusPaneli[i], Globals.getProgramPID(), rep.getProperty("ver"));
            }

            new PrintPreview(lomakePaneli);
        } finally {
            global.clearHourglass(parent);
        }
    }

    /**
     * Koekutsu
     * Jokaiselle koiralle oma kutsu HTML-pohjan perusteella, näytetään esikatselussa.
     *
     * @param koe Array containing contents of test
     * @param propsFile Name of properties file
     * @param koeNumero Kokeen numero
     * @param koemuoto 1=MEJA, 2=SPA, 3=PIKA, 5=VERI
     * @param parent parent window
     */
    public static void koekutsut(String[] koe, String propsFile, int koeNumero, int koemuoto, AlfWindow parent) {
        // Makes one invitation per entered dog: a type-specific HTML template is copied to a
        // numbered file, its markers are filled from the test, the dog, the chief judge and the
        // responsible official, and each file becomes one preview page. The files are deleted once
        // PrintPreview returns. Check errors are collected into one message, and the hourglass is
        // cleared in finally.
        try {
            boolean error = false;
            String errorText = "Koekutsu:";

            logger.info("Tulosta koekutsut, määritystiedosto " + propsFile);

            global.setHourglass(parent);

            if (propsFile == null) {
                errorText = errorText + " Määrittelytiedoston nimi null!";
                error = true;
            }

            if (koe == null) {
                errorText = errorText + " Kokeen tiedot null!";
                error = true;
            }

            Properties rep = null;

            // If propsFile exists
            if (!error) {
                rep = GuiUtils.loadRepTexts(propsFile);
                if (rep == null || rep.isEmpty()) {
                    errorText = errorText + " Määritykset ei löytynyt!";
                    error = true;
                }
            }

            if (error) {
                new MessageBox(errorText, false, false, false, true, 0, parent);
                return;
            }

            String[] koeKopio = null;
            // Test values pass through replaceReservedCharacters before substitution; the caller's
            // array is not written.
            if (koe != null && koe.length > 0) {
                koeKopio = new String[koe.length];
                for (int i = 0; i < koe.length; i++) {
                    koeKopio[i] = GuiUtils.replaceReservedCharacters(koe[i], true);
                }
            }

            String[] destFile;

            String[] avoKoirat = null;
            String[] voiKoirat = null;

            DBKoe dbKoe = null;

            if (koemuoto == DBKoe.DB_MEJA) {
                // MEJA
                dbKoe = DBMeja.getInstance().getDBKoe();
            } else if (koemuoto == DBKoe.DB_SPA) {
                dbKoe = DBSpa.getInstance().getDBKoe();
            } else if (koemuoto == DBKoe.DB_PIKA) {
                dbKoe = DBPika.getInstance().getDBKoe();
            } else if (koemuoto == DBKoe.DB_VERI) {
                dbKoe = DBVeri.getInstance().getDBKoe();
            } else if (koemuoto == DBKoe.DB_SPME) {
                dbKoe = DBSpme.getInstance().getDBKoe();
            }

            // Only types 1 to 5 have a test table here. Any other koemuoto returns without
            // a message.
            if (dbKoe == null) {
                return;
            }

            // VERI uses only the first list; the other types fetch both.
            avoKoirat = dbKoe.haeKokeenKoiratLuokka(koeNumero, true, true, true);

            if (koemuoto != DBKoe.DB_VERI) {
                voiKoirat = dbKoe.haeKokeenKoiratLuokka(koeNumero, false, true, true);
            }

            int avoKoiria = 0;
            int voiKoiria = 0;

            if (avoKoirat != null) {
                avoKoiria = avoKoirat.length;
            }

            if (voiKoirat != null) {
                voiKoiria = voiKoirat.length;
            }

            // No dogs in either list stops with a message.
            if (avoKoiria == 0 && voiKoiria == 0) {
                new MessageBox("Ei koiria!", false, false, false, true, 0, parent);
                return;
            }

            // One output file per dog, in the order the invitations are made.
            destFile = new String[avoKoiria + voiKoiria];

            int maara;

            int fileInd = 0;

            for (int j = 1; j <= 2; j++) {
                if (j == 1) {
                    // SPA, PIKA and VERI put the second list ahead of the first in a single pass
                    // and stop after it; MEJA and SPME make the AVO invitations in pass 1 and the
                    // VOI ones in pass 2.
                    if (koemuoto == DBKoe.DB_SPA || koemuoto == DBKoe.DB_PIKA || koemuoto == DBKoe.DB_VERI) {
                            avoKoirat = ByteConversions.appendStringArrays(voiKoirat, avoKoirat);
                        avoKoiria = avoKoiria + voiKoiria;
                    }
                    //AVO ekaksi
                    maara = avoKoiria;
                } else {
                    avoKoirat = voiKoirat;
                    maara = voiKoiria;
                }

                for (int i = 0; i < maara; i++) {
                    FileHandler fHandler = FileHandler.getInstance();

                    String temPlateFile;

                    temPlateFile = Globals.getMainDirectory() + "resources/print/";

                    if (koemuoto == DBKoe.DB_MEJA) {
                        temPlateFile = temPlateFile + "MEJA";
                    } else if (koemuoto == DBKoe.DB_SPA) {
                        temPlateFile = temPlateFile + "SPA";
                    } else if (koemuoto == DBKoe.DB_PIKA) {
                        temPlateFile = temPlateFile + "PIKA";
                    } else if (koemuoto == DBKoe.DB_VERI) {
                        temPlateFile = temPlateFile + "VERI";
                    } else if (koemuoto == DBKoe.DB_LUT) {
                        temPlateFile = temPlateFile + "LUT";
                    } else if (koemuoto == DBKoe.DB_SPME) {
                        temPlateFile = temPlateFile + "SPME";
                    }
                    temPlateFile = temPlateFile + "_koekutsu.html";

                    // The template is checked for each dog, and a missing one stops with a
                    // message.
                    if (fHandler.exists(temPlateFile) == false) {
                        new MessageBox("Tulostuksen pohjatiedosto " + temPlateFile + " ei löydy", false, false,
                                false, true, 0, parent);
                        return;
                    }

                    // The output name is the template path plus the running index and ".html", for
                    // example MEJA_koekutsu.html0.html for the first dog.
                    destFile[fileInd] = temPlateFile + fileInd + ".html";

                    fHandler.removeHtmlCommentsFromFile(temPlateFile, destFile[fileInd]);

                    String tmp;

                    // MEJA and SPME templates hold an AVO block and a VOI block: pass 1 deletes
                    // the VOI block and unwraps the AVO one, pass 2 the reverse, so each dog sees
                    // only its own class text.
                    if (koemuoto == DBKoe.DB_MEJA || koemuoto == DBKoe.DB_SPME) {
                        String avoAlku = "<#avoa#>";
                        String avoLoppu = "<#avob#>";
                        String voiAlku = "<#voia#>";
                        String voiLoppu = "<#voib#>";

                        String[] temp1 = {avoAlku, avoLoppu};
                        String[] temp2 = {"", ""};

                        if (j == 1) {
                            fHandler.removeFromFile(destFile[fileInd], destFile[fileInd], voiAlku, voiLoppu);
                        } else {
                            temp1 = new String[2];
                            temp1[0] = voiAlku; temp1[1] = voiLoppu;
                            fHandler.removeFromFile(destFile[fileInd], destFile[fileInd], avoAlku, avoLoppu);
                        }
                        fHandler.replaceInFile(destFile[fileInd], destFile[fileInd], temp1, temp2, true);
                    }

                    // tags and repls are parallel arrays; repls[k] replaces tags[k].
                    final String[] tags = {"<#logo#>", "<#jarj#>", "<#paik#>", "<#pvm#>", "<#knimi#>", "<#onimi#>",
                        "<#koso#>", "<#poso#>", "<#ytuo#>", "<#jpvm#>", "<#vtoim#>", "<#voso#>", "<#vpuh#>",
                        "<#vepos#>"};

                    String[] repls = new String[tags.length];

                    repls[0] = rep.getProperty("logo");
                    repls[1] = DBUtils.getField(koeKopio, "Järjestäjä");
                    repls[2] = DBUtils.getField(koeKopio, "Paikka");

                    tmp = DBUtils.getField(koeKopio, "Koepäivä");

                    repls[3] = DBUtils.convertDate(tmp);

                    String[] koira = DBKoirat.getInstance().getDBHauat().haeYksi(avoKoirat[i]);

                    if (koira != null && koira.length > 0) {
                        for (int k = 0; k < koira.length; k ++) {
                            koira[k] = GuiUtils.replaceReservedCharacters(koira[k], true);
                        }
                    }

                    repls[4] = DBUtils.getField(koira, "Nimi");
                    repls[5] = DBUtils.getField(koira, "Omistajan sukunimi") + " " + DBUtils.getField(koira, "Omistajan etunimi");
                    repls[6] = DBUtils.getField(koira, "Omistajan osoite");
                    repls[7] = DBUtils.getField(koira, "Omistajan postinumero") + " " + DBUtils.getField(koira, "Omistajan postitoimipaikka");
                    repls[8] = DBTuomarit.getInstance().getDBHenkilot().haeYhdenNimi(DBUtils.getField(koeKopio, "Kokeen ylituomari"), 3);
                    repls[8] = GuiUtils.replaceReservedCharacters(repls[8], true);

                    if (koemuoto == DBKoe.DB_MEJA) {
                        // Koetta edeltävä päivä
                        Calendar cal = DBUtils.setCalendarDate(repls[3]);
                        // MEJA also fills the day before the test: the converted date is parsed
                        // back, one day is subtracted and the result formatted. For the other
                        // types repls[9] stays null.
                        cal.add(Calendar.DATE, -1);

                        repls[9] = DBUtils.getStringDate(cal);
                    }
                    
                    String[] vToim = DBVastToim.getInstance().getDBHenkilot().haeYksi(DBUtils.getField(koeKopio, "Ylitoimitsija"));

                    if (vToim != null && vToim.length > 0) {
                        for (int k = 0; k < vToim.length; k ++) {
                            vToim[k] = GuiUtils.replaceReservedCharacters(vToim[k], true);
                        }
                    }

                    repls[10] = DBUtils.getField(vToim, "Etunimi") + " " + DBUtils.getField(vToim, "Sukunimi");
                    repls[11] = DBUtils.getField(vToim, "Osoite") + " " + DBUtils.getField(vToim, "Postinumero") + " " + DBUtils.getField(vToim, "Postitoimipaikka");

                    tmp = DBUtils.getField(vToim, "Puhelin, koti");

                    // Home and mobile phone are joined with ", " when both exist; either alone is
                    // printed as it is.
                    boolean notEmpty = false;
                    repls[12] = "";

                    if (tmp != null && tmp.length() > 0) {
                        repls[12] = new String(tmp);
                        notEmpty = true;
                    }

                    tmp = DBUtils.getField(vToim, "Kännykkä");

                    if (tmp != null && tmp.length() > 0) {
                        if (notEmpty) {
                            repls[12] = repls[12] + ", ";
                        }
                        repls[12] = repls[12] + tmp;
                    }

                    repls[13] = DBUtils.getField(vToim, "Sähköposti");

                    fHandler.replaceInFile(destFile[fileInd], destFile[fileInd], tags, repls, true);
                    fileInd++;
                }
                if (koemuoto == DBKoe.DB_SPA || koemuoto == DBKoe.DB_PIKA || koemuoto == DBKoe.DB_VERI) {
                    break;
                }
            }

            // Each invitation becomes one preview page through addHTMLText on the "kansi"
            // definition, with the identifier at "verk".
            ImagePanel[] kansisivu = new ImagePanel[destFile.length];

            for (int i = 0; i < kansisivu.length; i++) {
                kansisivu[i] = new ImagePanel();
                JPanel tulostusPaneli = new JPanel();

                RepUtils.init(kansisivu[i], tulostusPaneli, rep.getProperty("kansi"), true);
                RepUtils.addHTMLText(tulostusPaneli, destFile[i], rep.getProperty("html"));

                RepUtils.addItem(tulostusPaneli, Globals.getProgramPID(), rep.getProperty("verk"));
            }

            new PrintPreview(kansisivu);
            // The numbered files are deleted once the PrintPreview constructor has returned.
            for (int i = 0; i < destFile.length; i++) {
                FileHandler.getInstance().delete(destFile[i]);
            }

        } finally {
            global.clearHourglass(parent);
        }
    }

    /**
     * Erotellaan pohjasta merkkien <#vara#> ja <#varb#> välissä olevat puolipisteellä erotetut sanat.
     *
     * @param htmlTemplate määrittelypohja, joka käsitellään sanoiksi
     * @return Ensimmäisenä pohja ilman sanalistaa, sen jälkeen sanat.
     */
    public static String[] getWords(String htmlTemplate) {
        // Splits a template into its text and a word list. The words sit between "<#vara#>" and
        // "<#varb#>", separated by semicolons; the result holds the text without that section
        // first, then the words. Example: "A<#vara#>x;y<#varb#>B" gives "AB", "x", "y". Without
        // both markers, or with an empty list, only the text comes back, and null gives null.
        if (htmlTemplate == null) {
            return null;
        }

        String alku = "<#vara#>";
        String loppu = "<#varb#>";
        String[] values;
        String words;

        values = new String[1];
        values[0] = new String(htmlTemplate);

        if (htmlTemplate.contains(alku) == false) {
            return values;
        }
        if (htmlTemplate.contains(loppu) == false) {
            return values;
        }
        // The word list is looked for only in the text between the first "<#vara#>" and any later
        // one; the text before the first marker starts the result.
        String[] parts1 = htmlTemplate.split(alku);

        if (parts1 == null) {
            return values;
        }

        if (parts1.length == 1) {
            if (parts1[0].contains(loppu) == false) {
                return values;
            } else {
                if (htmlTemplate.endsWith(alku)) {
                    return values;
                }
                words = parts1[0];
                values[0] = "";
            }
        } else {
            if (parts1.length <= 1) {
                return values;
            }
            if (parts1[1].contains(loppu) == false) {
                return values;
            }

            words = parts1[1];

            // Update current text (stuff before the divider)
            values[0] = parts1[0];
        }

        // An empty list, the end marker right after the start marker, returns the template text
        // with the section markers removed.
        if (words.startsWith(loppu)) {
            values[0] = values[0] + words.replaceAll(loppu, "");
            return values;
        }

        // Loppumerkin jälkeinen teksti lisätään pohjaan

        String[] parts2 = words.split(loppu);
        if (parts2 == null) {
            values[0] = new String(htmlTemplate);
            return values;
        }

        // Text after the end marker is appended to the text before the start marker.
        if (parts2.length != 1) {
            if (parts1.length <= 1) {
                values[0] = new String(htmlTemplate);
                return values;
            }
            values[0] = values[0] + parts2[1];
        }

        // Filter the words between dividers
        String[] parts3 = parts2[0].split(";");

        if (parts3 == null) {
            return values;
        }

        if (parts3.length == 0) {
            return values;
        }

        // The words follow the text in their listed order.
        String[] sep = new String[parts3.length + 1];
        sep[0] = values[0];

        for (int i = 0; i < parts3.length; i++) {
            sep[i+1] = parts3[i];
        }

        return sep;
    }
}
