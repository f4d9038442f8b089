package fi.fenretix.koesihteeri.gui;

import static fi.fenretix.koesihteeri.gui.KoeTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import fi.fenretix.koesihteeri.TestSupport;
import fi.fenretix.koesihteeri.db.DBHenkilot;
import fi.fenretix.koesihteeri.db.DBKoe;
import fi.fenretix.koesihteeri.db.DBKoirat;
import fi.fenretix.koesihteeri.db.DBMeja;
import fi.fenretix.koesihteeri.db.DBSihteerit;
import fi.fenretix.koesihteeri.db.DBTuomarit;
import fi.fenretix.koesihteeri.db.DBUtils;
import fi.fenretix.koesihteeri.db.DBVastToim;

import java.util.Arrays;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

public class WinMejaTest {

    @BeforeClass
    public static void start() throws Exception {
        TestSupport.startInTempDir();
        // registers as the user left them: MEJÄ judges, an official, a secretary and dogs
        saveOne(DBTuomarit.getInstance().getDBHenkilot(), person("1", "101", "Aalto", "Aino"));
        saveOne(DBTuomarit.getInstance().getDBHenkilot(), person("2", "102", "Berg", "Bo"));
        saveOne(DBTuomarit.getInstance().getDBHenkilot(), person("3", "103", "Cederlöf", "Carl"));
        saveOne(DBVastToim.getInstance().getDBHenkilot(), person("1", "201", "Dahl", "Daniel"));
        saveOne(DBSihteerit.getInstance().getDBHenkilot(), person("1", "301", "Ek", "Eeva"));
        for (int i = 1; i <= 3; i++) {
            assertNull(DBKoirat.getInstance().getDBHauat().tallennaYksi(new String[] { "Avain#" + i,
                    "Rekisterinumero#FI1000" + i + "/20", "Nimi#Koira " + i, "Rotu#Mäyräkoira", "Uros#" + (i % 2 == 1 ? "TRUE" : "FALSE"),
                    "Käytettävissä#TRUE", "MEJÄ#TRUE", "SPA#FALSE", "SPME#FALSE", "LUT#FALSE", "VERI#FALSE",
                    "PIKA#FALSE", "MÄAJ#FALSE", "MVA#FALSE", "JVA#FALSE", "Rotukoodi#148" }));
        }
    }

    private static String[] person(String key, String number, String surname, String firstName) {
        return new String[] { "Avain#" + key, "Numero#" + number, "Sukunimi#" + surname, "Etunimi#" + firstName,
                "Käytettävissä#TRUE", "MEJÄ#TRUE", "SPA#FALSE", "SPME#FALSE", "LUT#FALSE", "VERI#FALSE",
                "PIKA#FALSE", "MÄAJ#FALSE" };
    }

    private static void saveOne(DBHenkilot db, String[] p) {
        assertNull(db.tallennaYksi(p));
    }

    private WinMeja win;

    @After
    public void close() throws Exception {
        if (win != null) TestSupport.onEdt(() -> { win.dispose(); return null; });
    }

    private static DBKoe db() {
        return DBMeja.getInstance().getDBKoe();
    }

    /** A new trial with its first-tab fields and character boxes, saved. */
    private WinMeja newTrial(String date, String place) throws Exception {
        WinMeja w = TestSupport.onEdt(() -> new WinMeja());
        TestSupport.click(w.getContentPane(), "Uusi koe");
        type(w, "koePaivamaara", date);
        type(w, "jarjestaja", "Mäyräkoirakerho ry");
        type(w, "koepaikka", place);
        choose(w, "kennelpiiri", "Keski-Suomen");
        type(w, "ilmoitusPvm", "1.6.2026");
        type(w, "ilmoitusOsoite", "Sihteeri, Tie 1, 40100 Jyväskylä");
        tick(w, "rajoitukset", 0);
        type(w, "huomautukset", "Vain jäsenet");
        type(w, "koemaksu", "40");
        type(w, "tili", "FI12 3456 7890 1234 56");
        type(w, "tukikohta", "Metsästysmaja");
        type(w, "tuomariHarj", "Harri Harjoittelija");
        type(w, "koeSaa", "Pilvistä, +15");
        type(w, "jalkimaastot", "Kuusikko ja hakkuuaukea");
        tick(w, "kokeenLuonne", 1);
        tick(w, "kokeenLuonne", 7);
        tick(w, "kokeenLuonne", 8);
        TestSupport.click(w.getContentPane(), "Tallenna koe");
        return w;
    }

    @Test
    public void newTrialIsSavedListedAndOpensAgain() throws Exception {
        win = newTrial("20.6.2026", "Jyväskylä");
        String number = text(win, "koeNumero");
        assertTrue(selected(win, "koeHaku"), selected(win, "koeHaku").contains("Jyväskylä"));
        TestSupport.onEdt(() -> { win.dispose(); return null; });

        win = TestSupport.onEdt(() -> new WinMeja());
        assertEquals(number, text(win, "koeNumero"));
        assertEquals("20.06.2026", text(win, "koePaivamaara"));
        assertEquals("Mäyräkoirakerho ry", text(win, "jarjestaja"));
        assertEquals("Keski-Suomen Kennelpiiri", selected(win, "kennelpiiri"));
        assertEquals("01.06.2026", text(win, "ilmoitusPvm"));
        assertEquals("Vain jäsenet", text(win, "huomautukset"));
        assertEquals("Kuusikko ja hakkuuaukea", text(win, "jalkimaastot"));
        assertEquals("Pilvistä, +15", text(win, "koeSaa"));
        String[] row = db().haeYksi(Integer.parseInt(number));
        assertTrue(DBUtils.getBooleanField(row, "Rajoitus"));
        assertTrue(DBUtils.getBooleanField(row, "Yleinen"));
        assertFalse(DBUtils.getBooleanField(row, "SM"));
        assertTrue(DBUtils.getBooleanField(row, "AVO-koe"));
        assertTrue(DBUtils.getBooleanField(row, "VOI-koe"));
        assertEquals("FI12 3456 7890 1234 56", DBUtils.getField(row, "Tilinumero"));
    }
}
