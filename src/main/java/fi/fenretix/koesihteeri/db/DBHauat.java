/*
 * Declares the operations a data store implementation must provide and the constants its callers
 * share. The constants are text column names, most paired with an int constant ending _PIT and a
 * boolean ending _NUM, plus integer result codes. Implementations take a database string in init,
 * are opened, closed and checked, return String or String array results looked up by a key, a
 * number or an int, save one or all rows, and report their kind through getDBType. Because these
 * are interface members, every field is implicitly public static final and every method public
 * abstract.
 */
package fi.fenretix.koesihteeri.db;

public interface DBHauat {
    // Koirarekisteritaulukon kentät
    public final static String TAULUKKO = "Koira";
    /**
     * Name strings here contain spaces and the letters ä and ö. They match stored names only if
     * the source is compiled with its real encoding, and they must be quoted if used as SQL
     * identifiers.
     */
    public final static String AVAIN = "Avain";
    public final static int AVAIN_PIT = 20;
    /**
     * Every _NUM constant in this interface is false, and every _PIT value is 5, 10, 20, 50 or
     * 100.
     */
    public final static boolean AVAIN_NUM = false;
    public final static String REK_NUMERO = "Rekisterinumero";
    public final static int REK_NUMERO_PIT = 20;
    public final static boolean REK_NUMERO_NUM = false;
    public final static String ROTU = "Rotu";
    public final static int ROTU_PIT = 50;
    public final static boolean ROTU_NUM = false;
    public final static String ROTU_KOODI = "Rotukoodi";
    public final static int ROTU_KOODI_PIT = 10;
    public final static boolean ROTU_KOODI_NUM = false;
    /**
     * Has no _PIT or _NUM partner. Neither do VOI1_LUKUMAARA, MUUTA, KAYTETTAVISSA or MVA through
     * MAAJ, so any code expecting a _PIT and _NUM for every name must handle these separately.
     */
    public final static String UROS = "Uros";
    public final static String TITTELIT = "Tittelit";
    public final static int TITTELIT_PIT = 20;
    public final static boolean TITTELIT_NUM = false;
    public final static String NIMI = "Nimi";
    public final static int NIMI_PIT = 50;
    public final static boolean NIMI_NUM = false;
    public final static String SYNTYMAAIKA = "Syntymäaika";
    public final static int SYNTYMAAIKA_PIT = 10;
    public final static boolean SYNTYMAAIKA_NUM = false;
    public final static String VARI = "Väri";
    public final static int VARI_PIT = 50;
    public final static boolean VARI_NUM = false;
    public final static String ISAN_TITTELIT = "Isän tittelit";
    public final static int ISAN_TITTELIT_PIT = 20;
    public final static boolean ISAN_TITTELIT_NUM = false;
    public final static String ISA = "Isän nimi";
    public final static int ISA_PIT = 50;
    public final static boolean ISA_NUM = false;
    public final static String EMAN_TITTELIT = "Emän tittelit";
    public final static int EMAN_TITTELIT_PIT = 20;
    public final static boolean EMAN_TITTELIT_NUM = false;
    public final static String EMA = "Emän nimi";
    public final static int EMA_PIT = 50;
    public final static boolean EMA_NUM = false;
    public final static String KASVATTAJA = "Kasvattajan nimi";
    public final static int KASVATTAJA_PIT = 50;
    public final static boolean KASVATTAJA_NUM = false;
    public final static String KASVATTAJAN_POSTITPAIKKA = "Kasvattajan postitoimipaikka";
    public final static int KASVATTAJAN_POSTITPAIKKA_PIT = 50;
    public final static boolean KASVATTAJAN_POSTITPAIKKA_NUM = false;
    public final static String OMISTAJAN_ETUNIMI = "Omistajan etunimi";
    public final static int OMISTAJAN_ETUNIMI_PIT = 20;
    public final static boolean OMISTAJAN_ETUNIMI_NUM = false;
    public final static String OMISTAJAN_SUKUNIMI = "Omistajan sukunimi";
    public final static int OMISTAJAN_SUKUNIMI_PIT = 50;
    public final static boolean OMISTAJAN_SUKUNIMI_NUM = false;
    public final static String OMISTAJAN_POSTINUMERO = "Omistajan postinumero";
    public final static int OMISTAJAN_POSTINUMERO_PIT = 5;
    public final static boolean OMISTAJAN_POSTINUMERO_NUM = false;
    public final static String OMISTAJAN_POSTITPAIKKA = "Omistajan postitoimipaikka";
    public final static int OMISTAJAN_POSTITPAIKKA_PIT = 50;
    public final static boolean OMISTAJAN_POSTITPAIKKA_NUM = false;
    public final static String OMISTAJAN_KOTIPUHELIN = "Omistajan kotipuhelin";
    public final static int OMISTAJAN_KOTIPUHELIN_PIT = 20;
    public final static boolean OMISTAJAN_KOTIPUHELIN_NUM = false;
    public final static String OMISTAJAN_KANNYKKA = "Omistajan kännykkä";
    public final static int OMISTAJAN_KANNYKKA_PIT = 50;
    public final static boolean OMISTAJAN_KANNYKKA_NUM = false;
    public final static String OMISTAJAN_OSOITE = "Omistajan osoite";
    public final static int OMISTAJAN_OSOITE_PIT = 50;
    public final static boolean OMISTAJAN_OSOITE_NUM = false;
    public final static String OMISTAJAN_SAHKOPOSTI = "Omistajan sähköposti";
    public final static int OMISTAJAN_SAHKOPOSTI_PIT = 100;
    public final static boolean OMISTAJAN_SAHKOPOSTI_NUM = false;
    public final static String KOTIPAIKKAKUNTA = "Kotipaikkakunta";
    public final static int KOTIPAIKKAKUNTA_PIT = 100;
    public final static boolean KOTIPAIKKAKUNTA_NUM = false;
    public final static String VOI1_LUKUMAARA = "VOI 1 lukumäärä";
    public final static String KUTSUMANIMI = "Kutsumanimi";
    public final static int KUTSUMANIMI_PIT = 50;
    public final static boolean KUTSUMANIMI_NUM = false;
    public final static String MUUTA = "Muuta";
    public final static String KAYTETTAVISSA = "Käytettävissä";
    public final static String MVA = "MVA";
    public final static String JVA = "JVA";
    /**
     * The constant name is plain ASCII but its value contains Ä, so refer to it through MEJA
     * rather than typing the text. The same holds for MAAJ, whose value also contains Ä.
     */
    public final static String MEJA = "MEJÄ";
    public final static String SPA = "SPA";
    public final static String LUT = "LUT";
    public final static String SPME = "SPME";
    public final static String VERI = "VERI";
    public final static String PIKA = "PIKA";
    public final static String MAAJ = "MÄAJ";
    
    // Tallennuspalautteet
    public final static int SANA_EI_TALLENNETTAVAA = 0;
    /**
     * These are four distinct codes from 0 to 3. Compare against these names rather than bare
     * numbers, since nothing else ties a number to its case.
     */
    public final static int SANA_VIRH_NUMERO = 1;
    public final static int SANA_TALLENNUSVIRHE = 2;
    public final static int SANA_KYTK_VIRHE = 3;
    
    // Kaikkien rajapinnat ovat tällaisia, mutta sisäisesti voivat aivan hyvin olla
    // muunlaisia
    
    // Alustaa koirarekisteritietokannan
    public void init(String tietokanta);
    
    // Avaa koirarekisteritietokannan tiedoston
    public boolean open(boolean glob);
    
    // Sulkee koirarekisteritietokannan tiedoston. Mikäli parametrina on true, jos
    // pysyvään muistiin ei saada tallennettua tietoja, operaatiota ei keskeytetä
    // vaan palataan kutsujalle.
    public void close(boolean force);
    
    // Tarkistaa koirien rekisteritietokannan (pakollinen toiminto avauksen yhteydessä)
    public void checkDataBase();
    
    // Hakee kaikki koirat tietokannasta, palauttaa rivin jokaisesta koirasta
    // sarake kerrallaan.
    public String[] haeKaikki();
    
    // Hakee kaikki tietokannan rivien avaimet
    public String[] haeKaikkiAvaimet();
    
    // Hakee kaikki tietokannan avaimet ja rekisterinumerot
    public String[] haeKaikkiAvaimetJaRekNo();
    
    // Hakee koiran numeron
    public String haeNumero(String avain);
    
    // Hakee koiran hakuavaimen
    public String haeAvain(String numero);
    
    // Hakee koirien nimiluettelon
    public String[] haeKaikkiLuettelo();
    
    // Hakee koirien nimiluettelon kokeen tyylin mukaan.
    // @param Kokeen id
    // @return koirat
    public String[] haeKaikkiKokeenLuettelo(int koe);
    
    // Lisää tietoiksi. Ottaa listalla yhden rivin.
    public String[] lisaaTiedot(String[] tiedot);
    
    // Hakee yksittäisen koiran listalle hakuavaimen mukaan
    public String[] haeYksi(String hakuAvain);
    
    // Hakee yksittäisen koiran listalle numeron mukaan
    public String[] haeYksiNumero(String regNumber);
    
    // Tallentaa koiran tiedot
    public String tallennaYksi(String[] tiedot);
    
    // Tallentaa kaikkien koirien tiedot
    public void tallennaKaikki(String[] tiedot);
    
    // Palauttaa käytetyn tietokannan tyypin
    public int getDBType();
}
