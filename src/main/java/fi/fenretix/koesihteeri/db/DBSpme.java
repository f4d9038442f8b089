/*
 * Holds the field-name strings of the SPME evaluation form and lazily builds one shared DBKoe that
 * stores those forms. Names are grouped into lettered sections A to G, each led by a score name
 * that often has _PIT and _NUM companions, while the prefixed names after it mostly have none. The
 * first getInstance call reads Globals.getSpmeDB, splits off an optional ";type" suffix, picks a
 * properties or Access store, and then runs init and checkDataBase. Later calls reuse that object.
 */
package fi.fenretix.koesihteeri.db;

import fi.fenretix.koesihteeri.core.Globals;

/* SPME-kokeen arvostelulomake */
public class DBSpme 
{
	/**
	 * Values here contain spaces, hyphens and letters such as ä and ö, so any code that uses them
	 * as column or key names must match them exactly.
	 */
	public final static String LUONNE_AVO = "AVO-koe";
	public final static String LUONNE_VOI = "VOI-koe";

	public final static String KOELUOKKA = "Luokka";

	/**
	 * PIST_YHTEENSA is numeric with _PIT 2. HAKU, YLOSAJOKYKY, SAA_RII_LOYTOKYKY, SAALIIN_NOUTO,
	 * VESITYO, TOTTELEVAISUUS and KOKONAIS below use the same width.
	 */
	public final static String PIST_YHTEENSA = "Yhteensä";
	public final static boolean PIST_YHTEENSA_NUM = true;
	public final static int PIST_YHTEENSA_PIT = 2;

	/**
	 * PALKINTO is the only non-numeric name with _PIT 10; ILMA and VESI also use 10 but are
	 * numeric.
	 */
	public final static String PALKINTO = "Palkinto";
	public final static int PALKINTO_PIT = 10;
	public final static boolean PALKINTO_NUM = false;

	//Maastot
	public final static String KOEKERTOMUS = "Koeselitys";
	/**
	 * Holds the same string "Ohjaaja" and the same _PIT 50 as DBSpa.OHJAAJA. The two classes keep
	 * separate constants, so changing one does not change the other.
	 */
	public final static String KOIRAN_OHJAAJA = "Ohjaaja";
	public final static int KOIRAN_OHJAAJA_PIT = 50;
	public final static boolean KOIRAN_OHJAAJA_NUM = false;
	public final static String TARKAMPUJA = "Tarkkampuja";
	public final static int TARKAMPUJA_PIT = 50;
	public final static boolean TARKAMPUJA_NUM = false;

	/**
	 * PAARIISTA, KOISAA and ERA each pair _PIT 50 with _NUM false.
	 */
	public final static String PAARIISTA = "Pääriista";
	public final static int PAARIISTA_PIT = 50;
	public final static boolean PAARIISTA_NUM = false;

	public final static String KOISAA = "Sää";
	public final static int KOISAA_PIT = 50;
	public final static boolean KOISAA_NUM = false;
	public final static String ERA = "Erä";
	public final static int ERA_PIT = 50;
	public final static boolean ERA_NUM = false;
	/**
	 * ILMA and VESI are numeric but get _PIT 10, wider than the 2 used for the section scores.
	 */
	public final static String ILMA = "Ilma";
	public final static int ILMA_PIT = 10;
	public final static boolean ILMA_NUM = true;
	public final static String VESI = "Vesi";
	public final static int VESI_PIT = 10;
	public final static boolean VESI_NUM = true;

	//A koe
	public final static String HAKU = "Haku";
	/**
	 * HAKU leads section A in the same way that each later score name leads its own lettered
	 * group.
	 */
	public final static int HAKU_PIT = 2;
	public final static boolean HAKU_NUM = true;
	/**
	 * A_LAATU is the only *_LAATU name with its own _PIT and _NUM; B_LAATU to G_LAATU declare
	 * neither.
	 */
	public final static String A_LAATU = "A laatu";
	public final static int A_LAATU_PIT = 2;
	public final static boolean A_LAATU_NUM = true;
	/**
	 * Every A_ value starts with "A ", and the B_ to G_ groups follow the same letter-plus-space
	 * pattern, so the value alone shows which section a field belongs to.
	 */
	public final static String A_PUUTTEELLINEN = "A puutteellinen";
	public final static String A_0_HAKU = "A 0-haku";
	public final static String A_ETUPAINOTTEINEN = "A etupainotteinen";
	public final static String A_RUDULLE_ERIN = "A rodulle erinomainen";
	public final static String A_VAUHDIKAS = "A vauhdikas";
	public final static String A_SOP_ETENEVA = "A sopivasti etenevä";
	public final static String A_HALUTON = "A haluton";
	public final static String A_TASAPAINOINEN = "A tasapainoinen";
	public final static String A_MAASTONKATTAVA = "A maastonkattava";
	public final static String A_VAPAA_RISTEILY = "A vapaa risteily";
	public final static String A_ITSENAINEN = "A itsenäinen";
	public final static String A_LIIAN_LAAJA = "A liian laaja";
	public final static String A_LIIAN_SUPPEA = "A liian suppea";
	public final static String A_PISTOHAKUISUUTTA = "A pistohakuisuutta";
	public final static String A_VAATII_OHJAUSTA = "A vaatii ohjausta";

	//B koe
	public final static String YLOSAJOKYKY = "Ylösajokyky";
	/**
	 * Like HAKU, YLOSAJOKYKY is a two-wide numeric score leading its section.
	 */
	public final static int YLOSAJOKYKY_PIT = 2;
	public final static boolean YLOSAJOKYKY_NUM = true;
	public final static String B_LAATU = "B laatu";
	public final static String B_PUUTTEELLINEN = "B puutteellinen";
	public final static String B_EPASELVA = "B epäselvä";
	public final static String B_EI_TODETTU = "B ei todettu";
	public final static String B_OSOITTAA_SELVASTI = "B osoittaa selvästi";
	public final static String B_HYVIN_ENNAK = "B hyvin ennakoitavissa";
	public final static String B_EI_ENNAK = "B ei ennakoitavissa";
	public final static String B_TORMAA = "B törmää";
	public final static String B_HAKUALUEEN_ULKOP = "B hakualueen ulkop";
	public final static String B_JALJ_JA_KIINNI = "B jäljestys ja kiinniotto";
	public final static String B_PYS_ITSEN = "B pysähtyy itsenäisesti";
	public final static String B_PYS_KASKY = "B pysähtyy käskystä";
	public final static String B_VAHAN_PERAAN = "B vähän perään";
	public final static String B_PERAANMENO = "B peräänmeno";
	public final static String B_RYHMAKARKOITUS = "B ryhmäkarkoitus";
	/**
	 * B_MAARA, C_MAARA and D_MAARA share the ending "määrä" but, like the other lettered names,
	 * declare no _PIT or _NUM.
	 */
	public final static String B_MAARA = "B määrä";

	//C koe
	public final static String SAA_RII_LOYTOKYKY = "SaalRiistLöytökyky";
	/**
	 * Unlike its neighbours, this value contains no spaces.
	 */
	public final static int SAA_RII_LOYTOKYKY_PIT = 2;
	public final static boolean SAA_RII_LOYTOKYKY_NUM = true;
	public final static String C_LAATU = "C laatu";
	public final static String C_PUUTTEELLINEN = "C puutteellinen";
	public final static String C_EPASELVA = "C epäselvä";
	public final static String C_EI_LOYDA = "C ei löydä";
	public final static String C_VAIKEA_MAASTO = "C vaikea maasto";
	public final static String C_NORM_MAASTO = "C normaali maasto";
	public final static String C_HELPPO_MAASTO = "C helppo maasto";
	public final static String C_KAUKANA = "C kaukana";
	public final static String C_LAHELLA = "C lähellä";
	public final static String C_LAVASTUS = "C lavastus";
	public final static String C_VAATII_OHJAUSTA = "C vaatii ohjausta";
	public final static String C_MARKKEERAA = "C markkeeraa";
	public final static String C_EI_MARKKEERAA = "C ei markkeeraa";
	public final static String C_MAARA = "C määrä";

	//D koe
	public final static String SAALIIN_NOUTO = "Saaliin nouto";
	public final static int SAALIIN_NOUTO_PIT = 2;
	public final static boolean SAALIIN_NOUTO_NUM = true;
	public final static String D_LAATU = "D laatu";
	public final static String D_PUUTTEELLINEN = "D puutteellinen";
	public final static String D_EI_NOUDA = "D ei nouda";
	public final static String D_LAVASTUS = "D lavastus";
	public final static String D_RII_OTE_VARMA = "D riistaote varma";
	public final static String D_TASAPAINOINEN = "D tasapainoinen";
	public final static String D_EPAMAARAINEN = "D epämääräinen";
	public final static String D_KORJAA_OTETTA = "D korjaa otetta";
	public final static String D_KOVASUINEN = "D kovasuinen";
	public final static String D_RAATELEE = "D raatelee";
	public final static String D_ISTUEN = "D istuen";
	public final static String D_SEISTEN = "D seisten";
	public final static String D_VAATII_OHJAUSTA = "D vaatii ohjausta";
	public final static String D_OHJATTU = "D ohjattu";
	public final static String D_PAUKKUNOUTO = "D paukkunouto";
	public final static String D_MAARA = "D määrä";

	//E koe
	public final static String VESITYO = "Vesityö";
	public final static int VESITYO_PIT = 2;
	public final static boolean VESITYO_NUM = true;
	public final static String E_LAATU = "E laatu";
	public final static String E_PUUTTEELLINEN = "E puutteellinen";
	public final static String E_EI_UI = "E ei ui";
	public final static String E_SUORITETTU = "E suoritettu";
	public final static String E_OHJATTAVUUS_ERI = "E ohjattavuus erin";
	public final static String E_OHJATTAVUUS_HYV = "E ohjattavuus hyv";
	public final static String E_OHJATTAVUUS_KOHT = "E ohjattavuus koht";
	public final static String E_OHJATTAVUUS_PUUT = "E ohjattavuus puutt";
	public final static String E_AVOVEDESSA = "E avivedessä";
	public final static String E_KAISLIKOSSA = "E kaislikossa";
	public final static String E_KESTAVYYS_ERI = "E kestävyys erin";
	public final static String E_KESTAVYYS_HYV = "E kestävyys hyv";
	public final static String E_KESTAVYYS_KOHT = "E kestävyys koht";
	public final static String E_KESTAVYYS_PUUT = "E kestävyys puutt";
	public final static String E_HALUKASTA = "E halukasta";
	public final static String E_VAATII_KASK = "E vaatii käskytystä";

	//F koe
	public final static String TOTTELEVAISUUS = "Tottelevaisuus";
	public final static int TOTTELEVAISUUS_PIT = 2;
	public final static boolean TOTTELEVAISUUS_NUM = true;
	public final static String F_LAATU = "F laatu";
	public final static String F_PUUTTEELLINEN = "F puutteellinen";
	public final static String F_TUK_OHJAAJAAN = "F tukeutuu ohjaajaan";
	public final static String F_HILJ_JA_RAUH = "F hiljaista ja rauhallista";
	public final static String F_PYS_YLOSAJOLLE = "F pysähtyy ylösajolle";
	public final static String F_PERAANMENO = "F peräänmeno";
	/**
	 * D_PAUKKUNOUTO and F_PAUKKUNOUTO, like B_PERAANMENO and F_PERAANMENO, differ only by their
	 * letter prefix, and that prefix keeps the two strings distinct.
	 */
	public final static String F_PAUKKUNOUTO = "F paukkunouto";
	public final static String F_ITSENAISTA = "F itsenäistä";
	public final static String F_HAK_ALUEEN_ULKOP = "F hakualueen ulkop";
	public final static String F_TOTTELEMATON = "F tottelemattomuutta";
	public final static String F_TAYT_ANN_TEHTAVAT = "F täyttää annetut tehtävät";
	public final static String F_HIEMAN_PERAAN = "F hieman perään";
	public final static String F_TARKKA_AMPUJA = "F tarkka-ampuja";

	/**
	 * KOKONAIS leads the G_ names the same way the score names lead sections A to F.
	 */
	public final static String KOKONAIS = "Kokonais";
	public final static int KOKONAIS_PIT = 2;
	public final static boolean KOKONAIS_NUM = true;
	public final static String G_LAATU = "G laatu";
	public final static String G_KEHITTYVA = "G kehittyvä";
	public final static String G_VAATII_KOULUT = "G vaatii koulutusta";
	public final static String G_ERITYISANSIOT = "G erityisansiot";

	/**
	 * LISATIETOJA and KOEKERTOMUS have no _PIT or _NUM companions.
	 */
	public final static String LISATIETOJA = "Lisätietoja";

	/**
	 * These fields are static and set only by the private constructor, which only getInstance
	 * calls, so every caller shares one store.
	 */
	private static DBKoe dbKoe = null; // SPME:n arvostelulomakkeet Access tai prop-tiedostossa
	private static DBSpme instanceSpme = null;
	private static int dbType = 0; // FIXME: static valitettavasti...

	//	Singleton
	private DBSpme() 
	{
		Globals.getInstance(true);
		
		String spmeDB = Globals.getSpmeDB();
		// split never returns null, so only the length test matters. "lomake.mdb;1" yields path
		// "lomake.mdb" and type 1. "lomake.mdb;x" still trims the path, since the assignment comes
		// before parseInt, but dbType stays at 0.
		String s[] = spmeDB.split(";");
		// Tiedostonimen perässä voi olla ";tyyppi"
		if (s!=null && s.length>1) {
			try {
				spmeDB = s[0];
				dbType = Integer.parseInt(s[1]);
			}
			catch (Exception e) {}
		}
		
		// Only type 1 gives the properties store; every other value, including a failed parse,
		// gives Access.
		if (dbType==1) {
			dbKoe = new DBKoeProps();
		}
		else {
			dbKoe = new DBKoeAccess();
		}
		// DBSpa passes DB_SPA where this passes DB_SPME. The path given is the trimmed file part.
		dbKoe.init(DBKoe.DB_SPME, spmeDB);
		// checkDataBase runs only after init has received the section id and the trimmed path.
		dbKoe.checkDataBase();
	}

	public static DBSpme getInstance() 
	{
		// The first call constructs the object and checks the database, and every later call
		// returns that same object.
		if (instanceSpme==null) instanceSpme = new DBSpme();

		return instanceSpme;
	}

	public DBKoe getDBKoe() {
		return dbKoe;
	}
	
	/**
	 * Returns 0 unless the path ended in ";" plus a number that parsed, and that number is
	 * returned even when it is not 1.
	 */
	public int getDBType() {
		return dbType;
	}
}
