/*
 * Holds the constants and the method contract for an exam (koe) data store: integer codes that
 * select an exam kind, string names for the exam table, its judge and dog tables and their fields,
 * and an int and a boolean paired with most field names under the same prefix. The type codes are
 * also used outside this interface: DBHenkilotProps starts with DB_NONE before init and switches
 * on DB_MEJA to DB_VERI to pick a field in each person row. Implementations receive a type code
 * and a file name through init.
 */
package fi.fenretix.koesihteeri.db;

public interface DBKoe {

    /**
     * DB_NONE is -1, so it cannot collide with the positive codes 1 to 6 below and can mark that
     * no type has been set yet.
     */
    public static final int DB_NONE = -1;
    /**
     * DBHenkilotProps.haeKaikkiKokeenLuettelo maps DB_MEJA, DB_SPA, DB_PIKA, DB_SPME and DB_VERI
     * to the person-row fields "MEJÄ", "SPA", "PIKA", "SPME" and "VERI"; changing a value here
     * changes which case of that switch matches.
     */
    public static final int DB_MEJA = 1;
    public static final int DB_SPA = 2;
    public static final int DB_PIKA = 3;
    public static final int DB_SPME = 4;
    public static final int DB_VERI = 5;
    /**
     * DB_LUT has no case in that switch, so for this code the looked-up field name stays null and
     * a person is listed only through the "Käytettävissä" flag.
     */
    public static final int DB_LUT = 6;

    // Koe-tietokannan taulut
    public static final String KOE_TAULUKKO = "Koe";
    /**
     * Each field name here is followed by a _PIT int and a _NUM boolean; only NUMERO, KT_KOENUMERO
     * and KK_KOENUMERO have the boolean set to true.
     */
    public static final String NUMERO = "Koenumero";
    public static final int NUMERO_PIT = 20;
    public static final boolean NUMERO_NUM = true;
    public static final String KOEPAIVAMAARA = "Koepäivä";
    public static final int KOEPAIVAMAARA_PIT = 10;
    public static final boolean KOEPAIVAMAARA_NUM = false;
    public static final String KOEPAIKKA = "Paikka";
    public static final int KOEPAIKKA_PIT = 50;
    public static final boolean KOEPAIKKA_NUM = false;
    public static final String JARJESTAJA = "Järjestäjä";
    public static final int JARJESTAJA_PIT = 50;
    public static final boolean JARJESTAJA_NUM = false;
    public static final String VASTTOIMITSIJA = "Ylitoimitsija";
    public static final int VASTTOIMITSIJA_PIT = 20;
    public static final boolean VASTTOIMITSIJA_NUM = false;
    public static final String YLITUOMARI = "Kokeen ylituomari";
    public static final int YLITUOMARI_PIT = 20;
    public static final boolean YLITUOMARI_NUM = false;
    public static final String SIHTEERI = "Sihteri";
    public static final int SIHTEERI_PIT = 20;
    public static final boolean SIHTEERI_NUM = false;
    public static final String SAA = "Sää";
    public static final int SAA_PIT = 50;
    public static final boolean SAA_NUM = false;
    public static final String TUOMHARJOITTELIJAT = "Tuomariharjoittelijat";
    public static final int TUOMHARJOITTELIJAT_PIT = 100;
    public static final boolean TUOMHARJOITTELIJAT_NUM = false;
    /**
     * TUOMKERTOMUS, like RAJOITUKSET, the LUONNE_ names and KOEPOYTAKIRJAAN, has no _PIT or _NUM
     * pair, so code that expects both for every field cannot rely on them for these names.
     */
    public static final String TUOMKERTOMUS = "Ylituomarin kertomus";
    public static final String EMANTA = "Emäntä";
    public static final int EMANTA_PIT = 50;
    public static final boolean EMANTA_NUM = false;
    public static final String VARAYLITUOMARI = "Varatuomari";
    public static final int VARAYLITUOMARI_PIT = 20;
    public static final boolean VARAYLITUOMARI_NUM = false;
    public static final String RAJOITUKSET = "Rajoitus";
    public static final String KOEMAKSU = "Osallistumismaksu";
    public static final int KOEMAKSU_PIT = 10;
    public static final boolean KOEMAKSU_NUM = false;
    public static final String TILINUMERO = "Tilinumero";
    public static final int TILINUMERO_PIT = 255;
    public static final boolean TILINUMERO_NUM = false;
    public static final String TUKIKOHTA = "Tukikohta";
    public static final int TUKIKOHTA_PIT = 255;
    public static final boolean TUKIKOHTA_NUM = false;
    public static final String HUOMAUTUKSET = "Huomautukset";
    public static final int HUOMAUTUKSET_PIT = 255;
    public static final boolean HUOMAUTUKSET_NUM = false;
    public static final String ILMOITUSPVM = "Ilmoitus";
    public static final int ILMOITUSPVM_PIT = 10;
    public static final boolean ILMOITUSPVM_NUM = false;
    public static final String ILMOITUSOSOITE = "Ilmvastaanottaja";
    public static final int ILMOITUSOSOITE_PIT = 255;
    public static final boolean ILMOITUSOSOITE_NUM = false;
    /**
     * The LUONNE_ strings are plain values with no paired constants; two of them, "Paljas maa" and
     * "Lumikeli", sit in the same group as the others.
     */
    public static final String LUONNE_YLEINEN = "Yleinen";
    public static final String LUONNE_JASVALINEN = "Jäsentenvälinen";
    public static final String LUONNE_KANSVALINEN = "Kansainvälinen";
    public static final String LUONNE_SM = "SM";
    public static final String LUONNE_PALJASMAA = "Paljas maa";
    public static final String LUONNE_LUMIKELI = "Lumikeli";
    public static final String KENNELPIIRI = "Kennelpiiri";
    public static final int KENNELPIIRI_PIT = 50;
    public static final boolean KENNELPIIRI_NUM = false;

    // Koe-tietokannan tuomari-taulu
    public static final String KOETUOMARIT_TAULUKKO = "Kokeen tuomarit";
    /**
     * KT_KOENUMERO and KK_KOENUMERO hold the same string "Koe" as KOE_TAULUKKO, and TUOMARINUMERO
     * and KOIRANTUOMARI share "Tuomarin numero", so equal strings are told apart only by which
     * table constant they are used with.
     */
    public static final String KT_KOENUMERO = "Koe";
    public static final int KT_KOENUMERO_PIT = 20;
    public static final boolean KT_KOENUMERO_NUM = true;
    public static final String TUOMARINUMERO = "Tuomarin numero";
    public static final int TUOMARINUMERO_PIT = 20;
    public static final boolean TUOMARINUMERO_NUM = false;

    // Koe-tietokannan koira-taulu
    public static final String KOEKOIRAT_TAULUKKO = "Kokeen koirat";
    public static final String KK_KOENUMERO = "Koe";
    public static final int KK_KOENUMERO_PIT = 20;
    public static final boolean KK_KOENUMERO_NUM = true;
    public static final String KOIRANNUMERO = "Koiran numero";
    public static final int KOIRANNUMERO_PIT = 20;
    public static final boolean KOIRANNUMERO_NUM = false;
    public static final String KOIRANTUOMARI = "Tuomarin numero";
    public static final int KOIRANTUOMARI_PIT = 20;
    public static final boolean KOIRANTUOMARI_NUM = false;
    public static final String KOEPOYTAKIRJAAN = "Koepöytäkirjaan";

    /**
     * koeTyyppi is expected to be one of the type codes declared at the top of this interface.
     */
    public void init(int koeTyyppi, String tiedosto);
    public boolean open(boolean glob);
    public void close(boolean force);
    
    public void checkDataBase();

    public String[][] haeHenkiloKokeista(String avain, int henkiloTyyppi);
    public String[][] haeKaikki();
    public int[] tuomarinLuokanKoirat(int koeNumero, String tuomari, int luokka);
    public String[] haeKaikkiLuettelo();
    public String[] haeKaikkiNumerot();
    public String[] haeKokeenKoiratKoePoytakirjaan(int koeNumero);
    public String[] haeKokeenKoiratLuokka(int koeNumero, boolean avoKoirat, boolean vainNumero, boolean sorted);
    public String[] haeKokeenKoirat(int koeNumero);
    public int[] haeKoenumerot();
    public int getNextFreeNumber();
    public String[] haeKokeenTuomarit(int koeNumero, String ylituomari);
    public String haeKokeenYlituomari(int koeNumero);
    public String[] haeYksi(int koeNumero);
    public String[][] haePaivamaaraanKokeet(String paivamaara);
    public String[] haeKokeenKoira(int koeNumero, String koiraTunniste);
    public String[] haeKokeenTuomari(int koeNumero, String tuomariTunniste);
    public int tallennaKoekoira(int koeNumero, String[] koira);
    public int tallennaKoe(int koeNumero, String[] koe);
    public void poistaKoekoira(int koeNumero, String koiraTunniste);
    public void poistaTuomari(int koeNumero, String tuomariTunniste);
    public boolean tallennaKoeTuomari(int koeNumero, String tuomari);
    public String[] asetaKoeTallennuskelpoiseksi(String[] koe);
    public String[] asetaKoekoiraTallennuskelpoiseksi(String[] koira);

    /**
     * Returns one of the type codes; DBHenkilotProps has a method of the same shape that always
     * returns DB_MEJA.
     */
    public int getDBType();
}
