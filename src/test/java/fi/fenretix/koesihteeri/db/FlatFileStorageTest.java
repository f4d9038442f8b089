/*
 * Checks that the judge, dog and trial registers save and read back through their Props classes
 * when every DB setting is rewritten to a ";1" text file. startWithFlatFiles prepares and starts a
 * temporary main directory, and other test classes use it too. The tests here share that started
 * program and its files in dir/DB.
 */
package fi.fenretix.koesihteeri.db;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import fi.fenretix.koesihteeri.Koesihteeri;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Comparator;
import java.util.stream.Stream;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Every DB setting points at a ";1" flat file: the registers and trials are saved and read back
 * through the program's own database classes.
 */
public class FlatFileStorageTest {

    static File dir;

    @BeforeClass
    public static void startFlat() throws IOException {
        dir = startWithFlatFiles();
    }

    /** A temporary main directory whose DB settings all end in ";1", started as main does. */
    public static File startWithFlatFiles() throws IOException {
        final Path d = Files.createTempDirectory("koesihteeri");
        Path from = new File("resources").toPath();
        // Files.walk lists a directory before its contents, so copying the directory first creates
        // it empty, and its files can then be copied into it.
        try (Stream<Path> paths = Files.walk(from)) {
            for (Path p : (Iterable<Path>) paths::iterator) {
                Files.copy(p, d.resolve("resources").resolve(from.relativize(p).toString()),
                        StandardCopyOption.REPLACE_EXISTING);
            }
        }
        Path conf = d.resolve("resources/conf/koesihteeri.properties");
        // ISO-8859-1 maps each byte to one char and back, so the bytes outside the replaced lines
        // are written out unchanged.
        String text = new String(Files.readAllBytes(conf), StandardCharsets.ISO_8859_1);
        // Multiline mode makes ^ and $ match at each line. A line "DBx=DB/name.mdb" becomes
        // "DBx=DB/name.txt;1", and lines of any other shape stay as they are.
        text = text.replaceAll("(?m)^(DB\\w+=DB/\\w+)\\.mdb$", "$1.txt;1");
        Files.write(conf, text.getBytes(StandardCharsets.ISO_8859_1));
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            try (Stream<Path> paths = Files.walk(d)) {
                // Reverse order deletes the files inside a directory before the directory itself.
                paths.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
            } catch (IOException e) {
            }
        }));
        Koesihteeri.getStartup(new String[] { "-dir", d.toString() });
        return d.toFile();
    }

    @Test
    public void judgeIsSavedReadBackAndAnUnknownKeyHasAnEmptyName() {
        DBHenkilot db = DBTuomarit.getInstance().getDBHenkilot();
        assertTrue(db instanceof DBHenkilotProps);
        // The test expects null from tallennaYksi for a save that succeeds.
        assertNull(db.tallennaYksi(new String[] { "Avain#7", "Numero#T-12", "Sukunimi#Virtanen", "Etunimi#Matti" }));
        assertTrue(new File(dir, "DB/tuomarit_data.txt").exists());
        assertEquals("Virtanen Matti", db.haeYhdenNimi("7", 0));
        assertEquals("T-12", db.haeNumero("7"));
        assertEquals("7", db.haeAvain("T-12"));
        // An unknown key gives an empty name, not null.
        assertEquals("", db.haeYhdenNimi("99", 1));
    }

    @Test
    public void dogIsSavedAndReadBack() {
        DBHauat db = DBKoirat.getInstance().getDBHauat();
        assertTrue(db instanceof DBHauatProps);
        assertNull(db.tallennaYksi(new String[] { "Avain#3", "Rekisterinumero#FI12345/20", "Nimi#Rekku" }));
        assertEquals("Rekku", DBUtils.getField(db.haeYksi("3"), "Nimi"));
        assertEquals("FI12345/20", db.haeNumero("3"));
        assertEquals("3", db.haeAvain("FI12345/20"));
    }

    @Test
    public void trialWithDogsAndJudgesKeepsItsLineAndLosesItsOnlyDog() throws IOException {
        DBKoe db = DBMeja.getInstance().getDBKoe();
        assertTrue(db instanceof DBKoeProps);
        int nro = db.getNextFreeNumber();
        db.tallennaKoe(nro, new String[] { "Koepäivä#2026-09-12", "Paikka#Kuusamo" });
        db.tallennaKoekoira(nro, new String[] { "Koiran numero#3", "Luokka#1", "Jälkinumero#1", "Tuomarin numero#7" });
        assertTrue(db.tallennaKoeTuomari(nro, "7"));
        assertTrue(db.tallennaKoeTuomari(nro, "8"));

        String line = null;
        for (String l : Files.readAllLines(new File(dir, "DB/meja_data.txt").toPath(), StandardCharsets.ISO_8859_1)) {
            if (l.startsWith(nro + "=")) line = l;
        }
        // Splitting with limit -1 keeps trailing empty parts, so the parts minus one is the count
        // of "<koi>" markers: one marker for the one dog.
        assertEquals(line, 1, line.split("<koi>", -1).length - 1);
        assertArrayEquals(new String[] { "7", "8" }, db.haeKokeenTuomarit(nro, null));
        assertArrayEquals(new String[] { "3" }, db.haeKokeenKoirat(nro));
        assertEquals("Kuusamo", DBUtils.getField(db.haeYksi(nro), "Paikka"));
        assertEquals("7", DBUtils.getField(db.haeKokeenKoira(nro, "3"), "Tuomarin numero"));

        db.poistaKoekoira(nro, "3");
        // Removing the only dog leaves null rather than an empty array, while both judges stay.
        assertNull(db.haeKokeenKoirat(nro));
        assertArrayEquals(new String[] { "7", "8" }, db.haeKokeenTuomarit(nro, null));
    }
}
