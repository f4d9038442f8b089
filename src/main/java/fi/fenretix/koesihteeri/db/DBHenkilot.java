package fi.fenretix.koesihteeri.db;

/**
 * Tutkimustuomarien/vastaavien toimihenkilöiden tietokanta
 */

public interface DBHenkilot {


	/**
	 * DB_NONE marks that no person type is set. The real types are 1–3.
	 */
	public static final int DB_NONE = -1;
	public static final int DB_TUOMARIT = 1;
	public static final int DB_VASTTOIM = 2;
	public static final int DB_SIHTEERIT = 3;
	


	/* Henkilöiden kenttien avaimet ja tekstit */
	/*               Kentän nimi                   Max.pituus  Onko luku */
	public static final String AVAIN = "Avain";	
	/**
	 * AVAIN_PIT is the maximum length of the key field, and AVAIN_NUM marks it as numeric.
	 */
	public static final int AVAIN_PIT = 20;
	public static final boolean AVAIN_NUM = true;
	
	public static final String NUMERO = "Numero";
	public static final int NUMERO_PIT = 20;
	public static final boolean NUMERO_NUM = true;
	
	public static final String SUKUNIMI = "Sukunimi";
	public static final int SUKUNIMI_PIT = 50;
	public static final boolean SUKUNIMI_NUM = false;
	
	public static final String ETUNIMI = "Etunimi";
	public static final int ETUNIMI_PIT = 20;
	public static final boolean ETUNIMI_NUM = false;
	
	public static final String OSOITE = "Osoite";
	public static final int OSOITE_PIT = 50;
	public static final boolean OSOITE_NUM = false;
	
	public static final String POSTINUMERO = "Postinumero";
	public static final int POSTINUMERO_PIT = 5;
	public static final boolean POSTINUMERO_NUM = true;
	
	public static final String POSTITOIMIPAIKKA = "Postitoimipaikka";
	public static final int POSTITOIMIPAIKKA_PIT = 50;
	public static final boolean POSTITOIMIPAIKKA_NUM = false;
	
	public static final String SAHKOPOSTI = "Sähköposti";
	public static final int SAHKOPOSTI_PIT = 100;
	public static final boolean SAHKOPOSTI_NUM = false;
	
	public static final String KOTIPUHELIN = "Puhelin, koti";
	public static final int KOTIPUHELIN_PIT = 20;
	public static final boolean KOTIPUHELIN_NUM = false;
	
	public static final String TYOPUHELIN = "Puhelin, työ";
	public static final int TYOPUHELIN_PIT = 20;
	public static final boolean TYOPUHELIN_NUM = false;
	
	public static final String KANNYKKA   = "Kännykkä";
	public static final int KANNYKKA_PIT = 50;
	public static final boolean KANNYKKA_NUM = false;
	
	/**
	 * MUUTA and KAYTETTAVISSA have no length limit or numeric flag defined.
	 */
	public static final String MUUTA = "Muuta";
	
	/**
	 * Rows are selected for a test list when this field or the test's own field is "1".
	 */
	public static final String KAYTETTAVISSA = "Käytettävissä";
	
	/* Kokeet, joihin kelpaavat vain "0" ja "1" viittaamaan arvoihin "ei kelpaa" ja "kelpaa" */
	public static final String MEJA = "MEJÄ";
	/**
	 * Each test name is also a field name in a row, and only "0" or "1" are valid values.
	 */
	public static final String SPA  = "SPA";
	public static final String LUT  = "LUT";
	public static final String SPME = "SPME";
	public static final String VERI = "VERI";
	public static final String PIKA = "PIKA";
	public static final String MAAJ  = "MÄAJ";
	
	/* Indeksit eri teksteihin tekstitaulukossa */
	
	public static final int SANA_EI_TALLENNETTAVAA = 0;
	/**
	 * These are indexes into the texts array. DBHauatProps uses index 0 for "nothing to save" and
	 * index 1 for an invalid key in the same way.
	 */
	public static final int SANA_VIRH_NUMERO = 1;
	public static final int SANA_TALLENNUSVIRHE = 2;
	public static final int SANA_KYTK_VIRHE = 3;
	
	/* #######################################################################
	 * Klassin metodit 
	 * ####################################################################### */
	
	/**
	 * Alustus: taulukko, henkilötyyppi ja tietokantatiedosto
	 * 
	 * @param taulukko Taulukon nimi
	 * @param hloTyyppi Henkilöiden tyyppi (DB_TUOMARIT, DB_VASTTOIM tai DB_SIHTEERIT)
	 * @param dbFil Tietokantatiedosto
	 */
	public void init(String taulukko, int hloTyyppi, String dbFil);
	/**
	 * Returns the person type given to init, one of the DB_ constants.
	 */
	public int getHenkiloTyyppi();
	
	/**
	 * Kannan tarkistus
	 */
	public void checkDataBase();

	/**
	 * Haetaan kaikki henkilöt.
	 * 
	 * @return Löydetyt tuomarit tai vastaavat toimihenkilöt
	 */
	public String[] haeKaikki();
	
	/**
	 * Haetaan kaikkien avaimet. 
	 */
	public String[] haeKaikkiAvaimet();
	
	/**
	 * Haetaan kaikkien avaimet ja numerot.
	 */
	public String[] haeKaikkiAvaimetJaNo();
	
	
	/**
	 * Haetaan henkilön numero
	 * 
	 * @param henkiloAvain  Henkilön avain
	 * @return Henkilön numero kannassa
	 */
    public String haeNumero(String henkiloAvain);
    
    /**
     * Haetaan henkilön avain
     * 
     * 
     * @param henkiloNumero  Henkilön numero
     * @return Henkilön avain kannassa
     */
	public String haeAvain(String henkiloNumero);


	/**
	 * Haetaan henkilöiden luettelo - käytetään esim valittaessa
	 * tuomareita/vastcia joistain listoista
	 * 
	 * @return Luettelo
	 */
    public String[] haeKaikkiLuettelo();


	/**
	 * Haetaan kokeessa käytettävien henkilöiden luettelo.
	 * 
	 * @param koemuoto Koemuoto
	 * @return Henkilöiden luettelo
	 */
	public String[] haeKaikkiKokeenLuettelo(int koemuoto);

	
	/**
	 * Haetaan henkilöiden tiedot avainten perusteella
	 * 
	 * @param keyNumbers Taulukko avaimia
	 * @return Taulukko string-arvoja
	 */
	public String[] lisaaTiedot(String[] keyNumbers);
	
	
    /** Hae yksi henkilö ja palauta kenttien arvot taulukon eli "tietotaulukon" muodossa
     * 
     * @param henkiloAvain Henkilön avain kannassa
     * @return Taulukko, jonka ensimmäinen rivi on kentän nimi ja toinen rivi 
     *         sisältö
     */

    public String[] haeYksi(String henkiloAvain);
	
	
    /** Hae yksi henkilö ja palauta kenttien arvot taulukon eli "tietotaulukon" muodossa
     * 
     * @param regNumber Henkilön numero
     *                  
     * @return Taulukko, jonka ensimmäinen rivi on kentän nimi ja toinen rivi 
     *         sisältö
     */
    public String[] haeYksiNumero(String regNumber);
    

	/**
	 * Hae henkilön nimi
	 * 
	 * @param henkiloAvain  Henkilön avain
	 * 
	 * @return Henkilön nimi
	 */
    public String haeYhdenNimi(String henkiloAvain, int format);


    /**
	 * Tallennetaan yhden henkilön tiedot
	 * 
	 * @param pers Tiedot taulukkomuodossa, ensimmäinen rivi kentän nimi ja toinen rivi sisältö
	 * @return Palautetaan null jos ok tai virheteksti, jos tallennus ei onnistunut
	 */
	public String tallennaYksi(String pers[]);


	/**
	 * Tallennetaan useiden henkilöiden tiedot.
	 * 
	 * @param pers Henkilöiden tiedot riveinä. Rivit muodostetaan "tietotaulukkoRiviksi"-metodin avulla.
	 */
	public void tallennaKaikki(String[] pers);
	
	
	/**
	 * Tietokantatyyppi
	 */
	public int getDBType();
	
}
