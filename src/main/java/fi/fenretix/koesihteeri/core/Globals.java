/*
 * Holds the program's shared settings in static fields: the operating system code, a bit mask of
 * active tests, the directories, file and database names, the screen scaling percentages and the
 * web addresses. loadProperties reads a properties file, preferring the modified copy, and
 * overwrites each field whose key is present; it also sets up Log4J when no Log4J file is set.
 * saveConfProperties writes the same fields back to the modified file, so that file is the one
 * read later. Getters turn relative names into full paths by prefixing the main directory and, for
 * configuration files, the config directory. getInstance or init triggers the first load, and all
 * methods share one static state.
 */
package fi.fenretix.koesihteeri.core;

import fi.fenretix.koesihteeri.file.FileHandler;
import fi.fenretix.koesihteeri.gui.AlfWindow;
import fi.fenretix.koesihteeri.util.ByteConversions;
import fi.fenretix.koesihteeri.util.PropertiesUtils;

import java.awt.Cursor;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

public class Globals {
	
	private Object lock = new Object();
	
	// Constants
	// Operating systems
	public static final int OP_SYSTEM_WINDOWS	= 1;
	public static final int OP_SYSTEM_LINUX		= 2;
	
	// Defined tests
	public static final int TEST_MEJA			= 1;
	public static final int TEST_SPA 			= 2;
	public static final int TEST_SPME 			= 4;
	public static final int TEST_LUT			= 8;
	public static final int TEST_VERI 			= 16;
	public static final int TEST_PIKA			= 32;
	public static final int TEST_MAAJ 			= 64;
	public static final int TEST_MH 			= 128;
	
	// Property names in configuration file
	private static final String PROPS_PROG_VER 			= "ConfigProgVer";
	private static final String PROPS_OP_SYSTEM			= "Operating_system";
	private static final String PROPS_KOKEET 			= "Kokeet";
	private static final String PROPS_MAIN_DIRECTORY 	= "ProgDir";
	private static final String PROPS_CONFIG_DIRECTORY 	= "ConfigDir";
	private static final String PROPS_LANG_PATH 		= "Lang_path";
	private static final String PROPS_LANGUAGE 			= "Language";
	private static final String OK_SOUND 				= "OKSound";
	private static final String PROPS_START_LOGO 		= "StartScreenLogo";
	private static final String PROPS_PROG_ICON 		= "ProgIcon";
	private static final String PROPS_DB_JUDGES 		= "DBJudges";
	private static final String PROPS_DB_DOGS 			= "DBDogs";
	private static final String PROPS_DB_OFFICIALS 		= "DBVToimitsijat";
	private static final String PROPS_DB_SIHTEERIT		= "DBSihteerit";
	private static final String PROPS_DB_MEJA 			= "DBMeja";
	private static final String PROPS_DB_SPA 			= "DBSpa";
	private static final String PROPS_DB_SPME 			= "DBSpme";
	private static final String PROPS_DB_LUT 			= "DBLut";
	private static final String PROPS_DB_PIKA 			= "DBPika";
	private static final String PROPS_DB_VERI 			= "DBVeri";
	private static final String PROPS_DB_MAAJ 			= "DBMaaj";
	private static final String PROPS_DB_MH 			= "DBMH";
	private static final String PROPS_SCREEN_RES 		= "Screen";
	private static final String PROPS_VERSION_URL		= "VersionURL";
	private static final String PROPS_HOME_PAGE			= "HomePage";
	
	// Class and file names
	private static String 	propsFileName 	= "koesihteeri.properties";	// Configuration file name
	private static String 	mPropsFileName 	= "m_koesihteeri.properties";// Modifieble Configuration file name
	/**
	 * Value returned by PropertiesUtils.loadPropertiesConditional and passed back to it on the
	 * next load.
	 */
	private static long		propsFileModified	= 0;
	private static String 	log4jConfigFile = null;
	private static final String defaultLog4jFile = "log4j.properties";
	/**
	 * Ensures configureAndWatch is called at most once; later Log4J setups use a plain configure.
	 */
	private static boolean	log4jWatched	= false;
	
	// Variables
	private static int 		operatingSystem = OP_SYSTEM_WINDOWS;  // Current opering system
	/**
	 * Bit mask built from the TEST_ constants and tested by the is...activated methods.
	 */
	private static int 		tests			= 0;	// Selected (active) tests
	
	// Directories 
	private static String	mainDirectory 	= "C:/JKoesihteeri/";
	private static String	configDirectory = "resources/conf/";
	private static String	languagePath 	= "resources/language/";
	private static String	languagePrefix 	= "fin";
	private static String	reportPath		= "resources/print/";
	
	// File names
	private static String	OKSound 		= null;
	private static String	startScreenLogo = "Aloituslomakkeen_logo.gif";
	private static String	progIcon 		= "resources/ikoni.gif";
	private static String	dbJudges 		= "DB/tuomarit_data.mdb";
	private static String	dbDogs 			= "DB/koirat_data.mdb";
	private static String	dbVToimitsijat 	= "DB/toim_data.mdb";
	private static String	dbSihteerit 	= "DB/siht_data.mdb";
	private static String	dbMEJA 			= "DB/meja_data.mdb";
	private static String	dbSPA 			= "DB/spa_data.mdb";
	private static String	dbSPME 			= "DB/spme_data.mdb";
	private static String	dbLUT 			= "DB/lut_data.mdb";
	private static String	dbPIKA 			= "DB/pika_data.mdb";
	private static String	dbVERI 			= "DB/veri_data.mdb";
	private static String	dbMAAJ 			= "DB/maaj_data.mdb";
	private static String	dbMH 			= "DB/mh_data.mdb";

	// Properties file content
	private static int		screenWidth 	= 100;
	private static int		screenHight 	= 100;
	private static String	versionURL 		= "";
	private static String 	homePage 		= "";
	
	private static final Logger logger = Logger.getLogger(Globals.class.getName());


	/**
	 * instance is created once by getInstance; initialized is set to true by the first
	 * loadProperties call.
	 */
	private static Globals instance = null;
	private static boolean initialized = false;
	/**
	 * Shared nesting count for the wait cursor, counted across all windows.
	 */
	private static int hourGlassCount = 0;
	
	private Globals() {}

	/**
	 * Creates the single instance on the first call only. init runs only if ini is true on that
	 * first call; later calls return the existing instance and ignore ini. Because instance is
	 * assigned before init, a failing init only prints the error, and the half-set-up instance is
	 * still returned.
	 */
	public static Globals getInstance(boolean ini) {
		if (instance == null) {
			try {
				instance = new Globals();
				if (ini) {
					init();
				}
			}
			catch (Exception exception) {
				System.out.println("Globals instance opening faild");
				System.out.println(exception.toString());
			}	
		}
		return instance;
	}

	/**
	 * Sets the file name and config directory from the given path, then loads the properties. It
	 * does not set the instance that getInstance returns.
	 */
	public Globals(String fileName) {
		setPropsFileName(fileName);
		init();
	}
	
	// Used to get program id and version.
	public static String getProgramPID() {
		return "Koesihteeri "+PID.getRevision();
	}
	
	/**
	 * Splitting "C:/x" on ':' gives two parts, so it counts as a full path; "/usr/x" counts
	 * through the leading slash. "docs/a.txt" gives one part and no slash, so it is relative.
	 */
	private static boolean isFullPath(String name) {
		if (name == null)
			return false;
		String[] nameParts = name.split(":");
		// Detects full path as "c:/..." => length == 2
		if (nameParts.length == 2)
			return true;
		//Detects fullpath on linux as "/..."
		if (name.startsWith("/"))
			return true;
		return false;
	}
	
	// Append main directory to given vale
	public static String appendMainDirectory(String name) {
		// A null name gives "", and a full path is returned unchanged. Otherwise the name is
		// prefixed with mainDirectory, so with the default, "DB/koirat_data.mdb" becomes
		// "C:/JKoesihteeri/DB/koirat_data.mdb".
		if (name == null)
			return "";
		if (isFullPath(name))
			return new String(name);
		String newName;		
		if (mainDirectory != null)
			newName = new String(mainDirectory+name);
		else
			newName = new String(name);
		return newName;
	}

	// Append config and main directory to given vale
	private static String appendConfigDirectory(String name) {
		if (name == null)
			return null;
		if (isFullPath(name))
			return new String(name);
		return new String(appendMainDirectory(configDirectory+name));
	}

	public static String getOrigPropsFileName() {
		return new String(appendConfigDirectory(propsFileName));
	}

	public static String getModifiedPropsFileName() {
		return appendConfigDirectory(mPropsFileName);
	}

	
	// Gets a name of file that is preferd to use as configuration file
	public static String getPropsFileName() {
		String modifiedFile = appendConfigDirectory(mPropsFileName);
		FileHandler fHandler = FileHandler.getInstance();
		if (fHandler.exists(modifiedFile))
			return new String(modifiedFile);
		return new String(appendConfigDirectory(propsFileName));
	}
			
	/**
	 * The given path is split by FileHandler: the name part goes to propsFileName and the path
	 * part replaces configDirectory, which later gets mainDirectory prefixed unless it is a full
	 * path.
	 */
	public static void setPropsFileName(String propsFileNam) {
		if (propsFileNam == null)
			propsFileName = null;
		else {
			propsFileName = FileHandler.getFileNoPath(propsFileNam);
			configDirectory = FileHandler.getPath(propsFileNam);
		}
	}
	
	/**
	 * Requires log4jConfigFile to be non-null, since new String(null) throws. After loadProperties
	 * it holds a value unless setLog4JFileName(null) is called later.
	 */
	public static String getLog4JFileName() {
		return new String(log4jConfigFile);
	}
	
	public static void setLog4JFileName(String name) {
		if (name == null)
			log4jConfigFile = null;
		else
			log4jConfigFile = new String(name);
	}
	
	public static int getOpSystem() {
		return operatingSystem;
	}
	
	public static void setOpSystem(int val) {
		operatingSystem = val;
	}
	
	public static int getTests() {
		return (tests);
	}

	public static boolean isMEJAactivated() {
		return (tests & TEST_MEJA) != 0 ? true : false;
	}

	public static boolean isSPAactivated() {
		return (tests & TEST_SPA) != 0 ? true : false;
	}
	
	public static boolean isSPMEactivated() {
		return (tests & TEST_SPME) != 0 ? true : false;
	}
	
	public static boolean isLUTactivated() {
		return (tests & TEST_LUT) != 0 ? true : false;
	}
	
	public static boolean isVERIactivated() {
		return (tests & TEST_VERI) != 0 ? true : false;
	}
	
	public static boolean isPIKAactivated() {
		return (tests & TEST_PIKA) != 0 ? true : false;
	}
	
	public static boolean isMAAJactivated() {
		return (tests & TEST_MAAJ) != 0 ? true : false;
	}
	
	public static boolean isMHactivated() {
		return (tests & TEST_MH) != 0 ? true : false;
	}
	
	// Tests operating system with the predefined values
	public static boolean isWindows() {
		return operatingSystem == OP_SYSTEM_WINDOWS ? true : false;
	}
	
	
	public static boolean isLinux() {
		return operatingSystem == OP_SYSTEM_LINUX ? true : false;
	}
	
	public static String getMainDirectory() {
		return new String(mainDirectory);
	}
	
	public static void setMainDirectory(String mainDir) {
		if (mainDir == null)
			mainDirectory = null;
		else
			mainDirectory = new String(mainDir);
	}
	
	public static String getConfigDirectory() {
		return appendMainDirectory(configDirectory);
	}
	
	public static void setConfigDirectory(String confDir) {
		if (confDir == null)
			configDirectory = null;
		else
			configDirectory = new String(confDir);
	}
	
	public static String getLanguageFilePath() {
		return appendMainDirectory(languagePath);
	}
	
	public static void setLanguageFilePath(String name) {
		if (name == null)
			languagePath = null;
		else
			languagePath = new String(name);
	}
	
	public static String getLanguageFilePrefix() {
		return new String(languagePrefix);
	}
	
	public static void setLanguageFilePrefix(String name) {
		if (name == null)
			languagePrefix = null;
		else
			languagePrefix = new String(name);
	}
	
	/**
	 * Builds main directory + language path + prefix + "_" + base + ".properties". For example,
	 * with prefix "fin" and base "menu", the name part is "fin_menu.properties".
	 */
	public static String getLanguageFile(String baseFile) {
		StringBuffer buf = new StringBuffer(appendMainDirectory(languagePath)); 
		buf.append(languagePrefix).append("_").append(baseFile).append(".properties");
		return buf.toString();
	}

	/**
	 * For any language number, this returns the current prefix.
	 */
	public static String getNewLanguagePrefix(int language) {
		switch (language) {
		default:
			return languagePrefix;
		}
	}
	
	/**
	 * Maps the prefix to a number: "eng" gives 2, "swe" gives 1, and anything else, including
	 * "fin", gives 0.
	 */
	public static int getDefaultLanguageNumber() {
		if (languagePrefix.equals("eng"))
			return 2;
		if (languagePrefix.equals("swe"))
			return 1;
		return 0;
	}
	
	public static String getNewLanguageFile(String baseFile, int language) {
		String prefix = getNewLanguagePrefix(language);
		StringBuffer buf = new StringBuffer(appendMainDirectory(languagePath)); 
		buf.append(prefix).append("_").append(baseFile).append(".properties");
		return buf.toString();
	}
	
	/**
	 * Report definitions are looked up as reportPath/base.properties under the main directory.
	 * reportPath has no setter and is not read from the properties file.
	 */
	public static String getReportDefFile(String baseFile) {
		StringBuffer buf = new StringBuffer(appendMainDirectory(reportPath)); 
		buf.append(baseFile).append(".properties");
		return buf.toString();
	}
	
	public static String getReportBackgroundImage(String baseFile) {
		StringBuffer buf = new StringBuffer(appendMainDirectory(reportPath)); 
		buf.append(baseFile);
		return buf.toString();
	}
	
	public static String getOKSoundFile() {
		return appendMainDirectory(OKSound);
	}
	
	public static void setOKSoundFile(String name) {
		if (name == null)
			OKSound = null;
		else
			OKSound = new String(name);
	}
	
	public static String getStartLogo() {
		return appendMainDirectory(startScreenLogo);
	}
	
	public static void setStartLogo(String name) {
		if (name == null)
			startScreenLogo = null;
		else
			startScreenLogo = new String(name);
	}
	
	public static String getProgIcon() {
		return appendMainDirectory(progIcon);
	}
	
	public static void setProgIcon(String name) {
		if (name == null)
			progIcon = null;
		else
			progIcon = new String(name);
	}
	
	public static String getJudgesDB() {
		return appendMainDirectory(dbJudges);
	}
	
	public static void setJudgesDB(String name) {
		if (name == null)
			dbJudges = null;
		else
			dbJudges = new String(name);
	}
	
	public static String getDogsDB() {
		return appendMainDirectory(dbDogs);
	}
	
	public static void setDogsDB(String name) {
		if (name == null)
			dbDogs = null;
		else
			dbDogs = new String(name);
	}
	
	public static String getOfficialsDB() {
		return appendMainDirectory(dbVToimitsijat);
	}
	
	public static void setOfficialsDB(String name) {
		if (name == null)
			dbVToimitsijat = null;
		else
			dbVToimitsijat = new String(name);
	}
	
	public static String getSecretasiesDB() {
		return appendMainDirectory(dbSihteerit);
	}
	
	/**
	 * Each call must be paired with a clearHourglass call. The count is shared, so nested busy
	 * sections keep the wait cursor until the outermost one ends.
	 */
	public void setHourglass(AlfWindow win) {
		hourGlassCount++;
		win.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	}
	
	/**
	 * The count never goes below zero, and the default cursor is restored only when it reaches
	 * zero. For example, two set calls and one clear leave the count at 1, so the cursor stays as
	 * the wait cursor. Only the window passed in is reset.
	 */
	public void clearHourglass(AlfWindow win){
		if (hourGlassCount > 0)
			hourGlassCount--;
		if (hourGlassCount <= 0)
			win.setCursor(Cursor.getDefaultCursor());
	}

	public static void setSecretasiesDB(String name) {
		if (name == null)
			dbSihteerit = null;
		else
			dbSihteerit = new String(name);
	}
	
	public static String getMejaDB() {
		return appendMainDirectory(dbMEJA);
	}
	
	public static void setMejaDB(String name) {
		if (name == null)
			dbMEJA = null;
		else
			dbMEJA = new String(name);
	}
	
	public static String getSpaDB() {
		return appendMainDirectory(dbSPA);
	}
	
	public static void setSpaDB(String name) {
		if (name == null)
			dbSPA = null;
		else
			dbSPA = new String(name);
	}
	
	public static String getSpmeDB() {
		return appendMainDirectory(dbSPME);
	}
	
	public static void setSpmeDB(String name) {
		if (name == null)
			dbSPME = null;
		else
			dbSPME = new String(name);
	}
	
	public static String getLutDB() {
		return appendMainDirectory(dbLUT);
	}
	
	public static void setLutDB(String name) {
		if (name == null)
			dbLUT = null;
		else
			dbLUT = new String(name);
	}
	
	public static String getPikaDB() {
		return appendMainDirectory(dbPIKA);
	}
	
	public static void setPikaDB(String name) {
		if (name == null)
			dbPIKA = null;
		else
			dbPIKA = new String(name);
	}
	
	public static String getVeriDB() {
		return appendMainDirectory(dbVERI);
	}
	
	public static void setVeriDB(String name) {
		if (name == null)
			dbVERI = null;
		else
			dbVERI = new String(name);
	}
	
	public static String getMaajDB() {
		return appendMainDirectory(dbMAAJ);
	}
	
	public static void setMaajDB(String name) {
		if (name == null)
			dbMAAJ = null;
		else
			dbMAAJ = new String(name);
	}
	
	public static void setScreenWidth(int newVal) {
		screenWidth = newVal;
	}

	public static void setScreenHight(int newVal) {
		screenHight = newVal;
	}

	public static int getScreenWidth() {
		return screenWidth;
	}

	public static int getScreenHight() {
		return screenHight;
	}

	/**
	 * Scales a size by the width percentage, multiplying before dividing so integer division loses
	 * as little as possible. For example, 640 at 125 gives 800, and 99 at 125 gives 12375/100 =
	 * 123.
	 */
	public static int getScaledWidth(int width) {
		if (screenWidth == 100)
			return width;
		return width * screenWidth/100;
	}
	
	/**
	 * Same percentage scaling as getScaledWidth, using screenHight.
	 */
	public static int getScaledHight(int hight) {
		if (screenHight == 100)
			return hight;
		return hight * screenHight/100;
	}
	
	public String getVersionURL() {
		if (versionURL == null)
			return null;
		else
			return new String(versionURL);
	}

	public String getHomePage() {
		if (homePage == null)
			return null;
		else
			return new String(homePage);
	}

	
	/**
	 * Returns the parsed integer and logs the change. If the text is null or not a number,
	 * parseInt throws, the default is logged and orig is returned.
	 */
	private static int getIntProps(String info, String props, int orig) {
		try {
			int newVal = Integer.parseInt(props);
			logger.info (info + " " + orig + " => " + newVal);
			return newVal;
		} 
		catch (Exception e) { logger.info ("Defaul "+info + " " + orig); }
		return orig;
	}

	/**
	 * The text must be an integer: any value other than zero gives true, and "0" gives false. Text
	 * such as "true" is not a number, so orig is kept.
	 */
	private static boolean getBooleanProps(String info, String props, boolean orig) {
		try {
			boolean newVal = Integer.parseInt(props)!= 0 ? true : false;
			logger.info (info + " " + orig + " => " + newVal);
			return newVal;
		} 
		catch (Exception e) { logger.info ("Defaul "+info + " " + orig); }
		return orig;
	}

	/**
	 * Only a missing value (null) keeps orig; an empty string is returned as the new value. A null
	 * info turns off the logging.
	 */
	private static String getStringProps(String info, String props, String orig) {
		if (props == null) {
			if (info != null )
				logger.info ("Defaul " + info + " " + orig);
			return orig;
		}
		if (info != null )
			logger.info (info + " " + orig + " => " + props);
		return props;
	}

	/**
	 * Converts hex text with ByteConversions. If the conversion throws, orig is returned and the
	 * default is logged.
	 */
	private static byte[] getByteArrayProps(String info, String props, byte[] orig) {
		try {
			byte[] newCode = ByteConversions.hexStringToByteArray(props);
			logger.info (info + " " + ByteConversions.byteArrayToHexString(orig) + " => " 
								+ ByteConversions.byteArrayToHexString(newCode));
			return newCode;
		} catch (Exception e) {
			logger.info ("Default " + info + " " + ByteConversions.byteArrayToHexString(orig));
		}
		return orig;
	}

	/**
	 * Returns null when the key is missing. The separator is a regular expression passed to
	 * String.split.
	 */
	private static String[] getSplittedString(Properties props, String propName, String split) {
		String tmp = props.getProperty(propName);
		if (tmp == null)
			return null;
		return tmp.split(split);
	}

	// Returns array of integers
	// array { <version number>, <revision number>, BETA, <third number>, <fourth number> }
	// BETA = 1 => Version number is a beta version.
	public static int[] getProgVersionNumbers(String verStr) {
		// Scans bytes whose codes 48 to 57 are the digits '0' to '9'. Masking with 0x0f turns a
		// digit code into its value, so '7' (0x37) gives 7. A number ends at the first non-digit
		// after it. Tracing "2.15B 3 7": '.' ends 2, 'B' right after 15 sets the beta flag, and
		// the result is {2,15,1,3,7}. A 'B' after a space is not seen, because the space has
		// already ended the number.
		byte[] asBytes = ByteConversions.stringToByteArray(verStr);
		if (asBytes == null)
			return null;
		
		int part 	= 0;
		int version	= 0;
		int parts[] = { 0, 0, 0, 0, 0 };
		int subVersion = 0;
		int isBeta 	= 0;
		int betaVersion = 0;
		int build 	= 0;
		boolean fetchingNumber = false;
		for (int i=0; i<asBytes.length; i++) {
			int val= ByteConversions.byteToInt(asBytes[i]);
			if ( val >= 48 && val <= 57 ) {
				fetchingNumber = true;
				val &= 0x0f; 
				if (part == 0)
					parts[0] = parts[0]*10 + val;
				else
				if (part == 1)
					parts[1] = parts[1]*10 + val;
				else
				if (part == 2)
					parts[3] = parts[3]*10 + val;
				else
				if (part == 3)
					parts[4] = parts[4]*10 + val;
			}
			else {
				// Runs of non-digits count once, because fetchingNumber is cleared after the first
				// of them. Digits of a fifth number are ignored, and the next non-digit returns.
				if (fetchingNumber) {
					if (part == 1 && val == 66)	// In version string digit followed by letter 'B'.
						parts[2] = 1;
					if (part == 4)				// All numbers read, ignore the rest of the string.
						return parts;
					part++;
					fetchingNumber = false;
				}
			}
		}
		return parts;
	}
	
	/**
	 * With loadAllways false, PropertiesUtils may leave props empty when the file has not changed;
	 * this is treated like a failed read and the current settings are kept. The returned value is
	 * stored for the next call.
	 */
	public static void loadProperties(boolean loadAllways) {
		FileHandler fHandler = FileHandler.getInstance();
		int errorPoint = 0;
		Properties props = new Properties();
		Exception ex = null;
		propsFileModified = 
				PropertiesUtils.loadPropertiesConditional(getOrigPropsFileName(), getModifiedPropsFileName(), 
						props, propsFileModified, loadAllways);
		// With nothing read, props becomes null so that none of the blocks below changes a field.
		// On a good read, the Log4J file is cleared so that Log4J is set up again below from this
		// file's config directory.
		if (props.isEmpty()) {
			errorPoint = 1;
			props = null;
		}
		else
			log4jConfigFile = null;

		if (!initialized) {
			initialized = true;
		}
		// Set configuration file directory
		String confDir = null;
		// On a good read, the config directory is reset to "" and then replaced by ConfigDir when
		// that key is present. Without the key, configuration files resolve directly under the
		// main directory.
		if (errorPoint != 1)
			configDirectory = "";
		if (props != null) {
			confDir = props.getProperty(PROPS_CONFIG_DIRECTORY);
			if (confDir != null)
				configDirectory = confDir;
		}
		// If Log4J was not initialized it will be initialized here
		if (log4jConfigFile == null) {
			// The path uses mainDirectory as it is before this load's ProgDir value is applied
			// further down. On the very first load, even a failed one, Log4J is still set up here
			// from the default directories.
			log4jConfigFile = appendConfigDirectory(defaultLog4jFile);
			if (!log4jWatched) {
				log4jWatched = true;
				// Watches the Log4J file, checking it every 2000 ms, and reconfigures when it
				// changes.
				PropertyConfigurator.configureAndWatch(log4jConfigFile, 2000);
			}
			else
				PropertyConfigurator.configure(log4jConfigFile);
			logger.fatal("");
			logger.fatal("Logger initialized, this should be the first logger line written!");
			logger.fatal("Logger conf. file = "+log4jConfigFile);
			logger.fatal("");
			fHandler.startLogging(true);
		}
		// Check error reason
		if (errorPoint == 1) {
			if (loadAllways)
				logger.info("Failed to read properties file.");
			else
				logger.info("No reloading of properties file");
		}
		else
			if (errorPoint == 2)
				logger.error("Exception error on reading properties file: "+ex);
		
		String progVersion = "";
		if (props != null) {
			try {
				progVersion = props.getProperty(PROPS_PROG_VER);
				StringBuffer buf = new StringBuffer("Configuration created with program version ");
				if (progVersion == null)
					buf.append("prior to version 0");
				else
					buf.append(progVersion);
				logger.info(buf.toString());
				// A missing or non-numeric Operating_system value throws here; the catch keeps the
				// current system and logs it. The version line above has already been logged by
				// then.
				String tmp = props.getProperty(PROPS_OP_SYSTEM);
				int op = Integer.parseInt(tmp);
				StringBuffer log = new StringBuffer("Op.system set to ");
				if (op == OP_SYSTEM_LINUX)
					log.append("Linux: ");
				else {
					log.append("Windows: ");
					op = OP_SYSTEM_WINDOWS;
				}
				log.append(operatingSystem+" => "+op);
				logger.info(log.toString());
				operatingSystem = op;
			} 
			catch (Exception e) { logger.info ("Default op.system: "+operatingSystem); }
		}	
		
		if (props != null) {
			// The default "" splits into a single empty entry, so a missing Kokeet key clears all
			// tests. Only entries exactly equal to "1" set a bit. For example, "1;0;1" gives 1|4 =
			// 5, which turns on MEJA and SPME.
			String temp = getStringProps("Koemuodot", props.getProperty(PROPS_KOKEET), "");
			if (temp != null) {
				String[] parts = temp.split(";");
				if (parts != null) {
					int len = parts.length;
					tests = 0;
					for (int i=0; i<len; i++ ) {
						if (parts[i].equals("1")) {
							tests |= 1 << i;
						}
					}
				}
			}
			
			// Each key that is missing keeps the field's current value, so a partial file changes
			// only the settings it names.
			mainDirectory 		= getStringProps("Päähakemisto", props.getProperty(PROPS_MAIN_DIRECTORY), mainDirectory);
			configDirectory 	= getStringProps("Asetustiedostojen hakemisto", props.getProperty(PROPS_CONFIG_DIRECTORY), configDirectory);
			languagePath 		= getStringProps("Kielitiedostojen hakemisto", props.getProperty(PROPS_LANG_PATH), languagePath);
			languagePrefix 		= getStringProps("Kielitiedostojen etuliite", props.getProperty(PROPS_LANGUAGE), languagePrefix);
			OKSound 			= getStringProps("Onnistumisen äänitiedosto", props.getProperty(OK_SOUND), OKSound);
			startScreenLogo 	= getStringProps("Käynnistysnäytön logo", props.getProperty(PROPS_START_LOGO), startScreenLogo);
			progIcon 			= getStringProps("Ohjelmistoikoni", props.getProperty(PROPS_PROG_ICON), progIcon);
			dbJudges 			= getStringProps("Tuomarien tietokanta", props.getProperty(PROPS_DB_JUDGES), dbJudges);
			dbDogs 				= getStringProps("Koirien tietokanta", props.getProperty(PROPS_DB_DOGS), dbDogs);
			dbVToimitsijat 		= getStringProps("Ylitoimitsijoiden tietokanta", props.getProperty(PROPS_DB_OFFICIALS), dbVToimitsijat);
			dbSihteerit 		= getStringProps("Sihteerien tietokanta", props.getProperty(PROPS_DB_SIHTEERIT), dbSihteerit);
			
			dbMEJA 				= getStringProps("MEJÄ-kokeen tietokanta", props.getProperty(PROPS_DB_MEJA), dbMEJA);
			dbSPA 				= getStringProps("SPA-kokeen tietokanta", props.getProperty(PROPS_DB_SPA), dbSPA);
			dbSPME 				= getStringProps("SPME-kokeen tietokanta", props.getProperty(PROPS_DB_SPME), dbSPME);
			dbLUT 				= getStringProps("LUT-kokeen tietokanta", props.getProperty(PROPS_DB_LUT), dbLUT);
			dbVERI 				= getStringProps("VERI-kokeen tietokanta", props.getProperty(PROPS_DB_VERI), dbVERI);
			dbPIKA 				= getStringProps("PIKA-kokeen tietokanta", props.getProperty(PROPS_DB_PIKA), dbPIKA);
			dbMAAJ 				= getStringProps("MÄAJ-kokeen tietokanta", props.getProperty(PROPS_DB_MAAJ), dbMAAJ);
			dbMH 				= getStringProps("MH-testin tietokanta", props.getProperty(PROPS_DB_MH), dbMH);
			
			// For example, "125x110" sets width 125 and height 110 percent, while "125" sets only
			// the width. A part that is not a number keeps its old value.
			String res[] 		= getSplittedString(props, PROPS_SCREEN_RES, "x");
			if (res != null) {
				int len = res.length;
				if (len >= 1)
					screenWidth = getIntProps("Screen width", res[0], screenWidth);
				if (len >= 2)
					screenHight = getIntProps("Screen hight", res[1], screenHight);
			}
			versionURL 			= getStringProps("Versio URL", props.getProperty(PROPS_VERSION_URL), versionURL);
			homePage 			= getStringProps("Kotisivu", props.getProperty(PROPS_HOME_PAGE), homePage);
		}
	}

	/**
	 * Logs "info orig -> sub" at debug level and returns val from index onward, for example
	 * "abcdef" at index 2 gives "cdef". It returns null when val is null or index is not below its
	 * length.
	 */
	private static String getSubString(String info, String orig, String val, int index) {
		StringBuffer buf = new StringBuffer();
		if (info != null)
			buf.append(info);
		else
			buf.append("Null");
		buf.append(" ");
		if (orig != null)
			buf.append(orig);
		else
			buf.append("null");
		buf.append(" -> ");
		String sub = null;
		if (val != null && index < val.length())
			sub=val.substring(index);
		if (sub != null)
			buf.append(sub);
		else
			buf.append("null");
		logger.debug(buf.toString());
		return sub;
	}

	/**
	 * Always writes to the modified file name, which getPropsFileName then prefers over the
	 * original. FileHandler makes a backup copy before the records are written. Each key is
	 * written with a CR LF line ending, and the program revision is stored as the ConfigProgVer
	 * key.
	 */
	public static void saveConfProperties(boolean ipSettings) {
		String fileName = getModifiedPropsFileName();
		logger.info("Save configurations into file " + fileName);
		FileHandler fHandl = FileHandler.getInstance();
		fHandl.createBackupFile(fileName, 10);
		byte[] lineEnd = {'\r','\n'};
		fHandl.savePropsRecord(fileName, PROPS_PROG_VER, 	PID.getRevision(), lineEnd);
		fHandl.savePropsRecord(fileName, PROPS_MAIN_DIRECTORY, 	mainDirectory,	lineEnd);
		fHandl.savePropsRecord(fileName, PROPS_CONFIG_DIRECTORY, configDirectory, lineEnd);
		fHandl.savePropsRecord(fileName, PROPS_OP_SYSTEM,	"" + operatingSystem,lineEnd);
		fHandl.savePropsRecord(fileName, PROPS_LANG_PATH,	languagePath, lineEnd);
		fHandl.savePropsRecord(fileName, PROPS_LANGUAGE, 	languagePrefix, lineEnd);
		fHandl.savePropsRecord(fileName, OK_SOUND, 			OKSound, lineEnd);
		fHandl.savePropsRecord(fileName, PROPS_START_LOGO, 	startScreenLogo, lineEnd);
		fHandl.savePropsRecord(fileName, PROPS_PROG_ICON,	progIcon, lineEnd);
		fHandl.savePropsRecord(fileName, PROPS_DB_JUDGES,	dbJudges, lineEnd);
		fHandl.savePropsRecord(fileName, PROPS_DB_DOGS, 	dbDogs, lineEnd);
		fHandl.savePropsRecord(fileName, PROPS_DB_OFFICIALS,dbVToimitsijat, lineEnd);
		fHandl.savePropsRecord(fileName, PROPS_DB_SIHTEERIT,dbSihteerit, lineEnd);

		fHandl.savePropsRecord(fileName, PROPS_DB_MEJA, 	dbMEJA, lineEnd);
		fHandl.savePropsRecord(fileName, PROPS_DB_SPA, 		dbSPA, lineEnd);
		fHandl.savePropsRecord(fileName, PROPS_DB_SPME, 	dbSPME, lineEnd);
		fHandl.savePropsRecord(fileName, PROPS_DB_LUT, 		dbLUT, lineEnd);
		fHandl.savePropsRecord(fileName, PROPS_DB_PIKA, 	dbPIKA, lineEnd);
		fHandl.savePropsRecord(fileName, PROPS_DB_VERI, 	dbVERI, lineEnd);
		fHandl.savePropsRecord(fileName, PROPS_DB_MAAJ, 	dbMAAJ, lineEnd);
		fHandl.savePropsRecord(fileName, PROPS_DB_MH, 		dbMH, lineEnd);

		// The scaling percentages are stored in the same "WIDTHxHEIGHT" form that loadProperties
		// splits on "x".
		StringBuffer str = new StringBuffer("");
		str.append(screenWidth).append("x").append(screenHight);
		fHandl.savePropsRecord(fileName, PROPS_SCREEN_RES, 	str.toString(), lineEnd);
		fHandl.savePropsRecord(fileName, PROPS_VERSION_URL, versionURL, lineEnd);
		fHandl.savePropsRecord(fileName, PROPS_HOME_PAGE, 	homePage, lineEnd);
	}
	
	/**
	 * Always forces a full read, even if the file's stored modification value shows no change.
	 */
	public static void init() {
		loadProperties(true);
	}
}
