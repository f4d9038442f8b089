/*
 * Static helpers that move data between a JDBC database and the program's text record formats, and
 * that reformat dates and times between user input, display and database forms. A record is
 * handled either as a row string "key=field#value<>field#value" or as an array of "field#value"
 * entries. tietoTaulukoksi and tietotaulukkoRiviksi convert between these two forms, and getField
 * and set_Field read and write single entries with a case-insensitive name match. Database access
 * goes through a DBConnection that holds one Connection and one Statement: openDB creates it,
 * getQuery, executeSQL and the fetch helpers all run their SQL on that shared Statement, and
 * closeDB releases it. Database errors are logged and usually shown in a MessageBox, and callers
 * get null or false instead of an exception.
 */
package fi.fenretix.koesihteeri.db;

import fi.fenretix.koesihteeri.core.Globals;
import fi.fenretix.koesihteeri.file.FileHandler;
import fi.fenretix.koesihteeri.gui.GuiUtils;
import fi.fenretix.koesihteeri.gui.MessageBox;
import fi.fenretix.koesihteeri.util.ByteConversions;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.Calendar;

import org.apache.log4j.Logger;

public class DBUtils {
	private static final Logger logger = Logger.getLogger(DBUtils.class.getName());
	private static Globals global = null;
	private static DBUtils instance = null;
	/**
	 * Private, so the class is used only through its static methods.
	 */
	private DBUtils() {
		
	}
	/**
	 * Muuta rivi muotoa avain=kenttä#arvo<>kenttä#arvo taulukoksi,
	 * jonka ensimmäinen alkio on avainNimi#avain
	 * @param tieto Tietorivi
	 * @param avainNimi Avainkentän nimi
	 * @return taulukko kenttä#arvo-alkioita
	 */
	public static String[] tietoTaulukoksi(String tieto, String avainNimi) {
		if ( tieto == null ) return null;
		String tietoTaulu[] = null;
		// The limit of 2 splits only at the first '=', so later '=' signs stay inside values.
		// Example: "17=Nimi#Matti<>Ika#30" with avainNimi "ID" gives "17" and
		// "Nimi#Matti<>Ika#30". The key becomes the first entry "ID#17", followed by the pieces
		// "Nimi#Matti" and "Ika#30".
		String osat[] = tieto.split("=",2);
		// A row with no '=' yields null rather than an array holding only the key.
		if ( osat != null && osat.length > 1 ) {
			tietoTaulu = ByteConversions.appendToStringArray(tietoTaulu,avainNimi + "#" + osat[0]);
			osat = osat[1].split("<>");
			if ( osat != null && osat.length > 0 )
				tietoTaulu = ByteConversions.appendStringArrays(tietoTaulu,osat);
		}
		return tietoTaulu;
	}
	/**
	 * Muuta kenttä#arvo-taulukko riviksi muotoa avain=kenttä#arvo<>kenttä#arvo
	 * @param tieto Taulukko
	 * @param avainNimi Avainkentän nimi
	 * @return tietorivi tai null, jos avain puuttuu
	 */
	public static String tietotaulukkoRiviksi(String[] tieto, String avainNimi) {
		if ( tieto == null ) return null;
		// getField matches the key name case-insensitively and never returns null, so an absent
		// key arrives here as "" and makes the whole conversion return null.
		String avain = getField(tieto,avainNimi);
		if ( avain == null || avain.length() == 0 )
			return null;
		String tietorvi = avain + "=";
		boolean somethingAdded = false;
		String avainNimiIsot = avainNimi.toUpperCase();
		for ( int i = 0; i < tieto.length; ++i ) {
			// The key entry is skipped by an exact or all-uppercase prefix match, so it is not
			// written twice.
			if ( tieto[i].startsWith(avainNimi + "#") || tieto[i].startsWith(avainNimiIsot + "#") )
				continue;
			// An entry with nothing after '#' splits into one part and is dropped, so empty fields
			// vanish from the row. Only the text up to a second '#' is kept as the value.
			String parts[] = tieto[i].split("#");
			if ( parts == null || parts.length <= 1 )
				continue;
			parts[1] = parts[1].trim();
			String data = parts[0] + "#" + parts[1];
			// The separator goes only between entries, so key "17" with entries A#1 and B#2
			// becomes "17=A#1<>B#2".
			if ( somethingAdded )
				tietorvi += "<>";
			tietorvi += data;
			somethingAdded = true;
		}
		return tietorvi;
	}
	public static String getDBKey(String data) {
		if (data == null) return null;
		String[] parts = data.split("=",2);
		if ( parts == null || parts.length == 0 )
			return null;
		// Returns the trimmed text before the first '='. A row without '=' splits into one part,
		// so the whole row comes back trimmed.
		return parts[0].trim(); 
	}
	/** The keys of the rows "key=fields", in their order; null rows are skipped. */
	public static String[] getDBKeys(String[] data) {
		String[] keys = null;
		for (int i = 0; data != null && i < data.length; i++) {
			if (data[i] != null)
				keys = ByteConversions.appendToStringArray(keys, getDBKey(data[i]));
		}
		// Returns null, not an empty array, when data is null or holds only null rows.
		return keys;
	}
	public static String getDBField(String data, String field) {
		if ( data == null || field == null ) return null;
		// The key is filed under the name xxAvainxx, and only the field entries are meant to be
		// searched. A row without '=' gives getField a null array, and getField then returns "".
		String taulu[] = DBUtils.tietoTaulukoksi(data,"xxAvainxx");
		return DBUtils.getField(taulu,field);
	}
	
	public static String setDBKey(String data, String value) {
		// A null key leaves data unchanged.
		if ( value == null ) return data;
		String uusiData = value + "=";
		if ( data != null ) {
			String parts[] = data.split("=",2);
			if ( parts == null || parts.length == 0 )
				return data;
			// Only the part after the first '=' is carried over, so setDBKey("5=A#1","9") gives
			// "9=A#1". Data without '=' gives just "9=", with no fields.
			if ( parts.length > 1 )
				uusiData += parts[parts.length-1];
		}
		return uusiData;
	}
	public static String setDBField(String data, String value, String field) {
		if ( data == null || field == null )
			return data;
		if ( value == null )
			value = "";
		value = value.trim();
		// setDBField uses the same key name as getDBField, so tietotaulukkoRiviksi can find that
		// entry again and turn it back into the row key.
		String taulu[] = DBUtils.tietoTaulukoksi(data,"xxAvainxx");
		taulu = DBUtils.setField(taulu,field,value);
		// Rebuilding drops fields whose value is empty, including the field just set when the
		// value is blank. It returns null when data has no '=', because no key entry exists then.
		return DBUtils.tietotaulukkoRiviksi(taulu,"xxAvainxx");
	}
	public static String getField(String [] items, String fieldName ) {
		if ( items == null || fieldName == null )
			return "";
		String ucFielName = fieldName.toUpperCase();
		for ( int i = 0; i < items.length; ++i ) {
			String parts[] = items[i].split("#");
			if ( parts == null || parts.length < 1
					|| parts[0] == null )
				continue;
			
			// Stored names are uppercased, then "_ " becomes ", " and any remaining "_" becomes
			// "-". The requested name is only uppercased. So a column stored as "Puhelin_ koti"
			// answers a request for "Puhelin, koti".
			String ucName = parts[0].toUpperCase();
			ucName = ucName.replaceAll("_ ",", ");
			ucName = ucName.replaceAll("_","-");
			if ( ucName.equals(ucFielName)) {
				// A missing value and the literal text "null" both read as "", so callers cannot
				// tell an absent field from an empty one.
				if ( parts.length <= 1 || parts[1] == null || parts[1].equals("null"))
					return "";
				// Only the text between the first and the second '#' is returned, trimmed.
				return parts[1].trim();
			}
		}
		return "";
	}
	public static void renameField(String [] items, String oldFieldName, String newFieldName) {
		if ( items == null || oldFieldName == null || newFieldName == null )
			return;
		for ( int i = 0; i < items.length; ++i ) {
			String parts[] = items[i].split("#");
			if ( parts == null || parts.length < 2
					|| parts[0] == null )
				continue;
			
			// Unlike getField, the old name must match exactly, including case. Only the first
			// match is renamed, in place in the caller's array. Entries without a value are never
			// renamed.
			if ( parts[0].equals(oldFieldName)) {
				items[i] = newFieldName + "#" + parts[1];
				return;
			}
		}		
	}
	
	public static String[] checkField( String[] items, String fieldName, String defaultValue ) {
		String value = getField(items,fieldName);
		value = trimItem(value);
		// A blank value is replaced by defaultValue as given, without trimming. Callers must keep
		// the returned array, because set_Field appends when the field is absent.
		if ( value == null || value.length() == 0 )
			value = defaultValue;
		items = DBUtils.set_Field(items,fieldName,value);
		return items;
	}
	public static boolean getBooleanField(String [] items, String fieldName) {
		String tmp = getField(items,fieldName);
		if ( tmp == null || tmp.length() == 0 )
			return false;
		// Only "1" and the uppercase "TRUE" count as true; "true" or "yes" read as false.
		if ( tmp.equals("1") || tmp.equals("TRUE") )
			return true;
		return false;		
	}
	private static String trimItem(String item) {
		if ( item == null )
			item = "";
		item = item.trim();
		return item;
	}
	
	/**
	 * The value comes first and the name second. A null value becomes "" and goes through
	 * replaceReservedCharacters before being joined as "name#value". This is the form getAllItems
	 * and getItem give to each column.
	 */
	public static String setField(String item, String fieldName) {
		item = trimItem(item);
		if ( fieldName == null )
			fieldName = "";
		item = GuiUtils.replaceReservedCharacters(item,false);
		return fieldName + "#" + item;
	}
	
	/**
	 * Trims the value and delegates to set_Field. Unlike the two-argument form, it does not call
	 * replaceReservedCharacters.
	 */
	public static String[] setField( String [] items, String fieldName, String value ) {
		value = trimItem(value);
		return set_Field(items,fieldName,value);
	}
	public static void replaseToTrueFalse( String [] items, String fieldName ) {
		String val = getField(items,fieldName);
		// Any value other than "1" or "TRUE", including a missing one, is written back as "FALSE".
		if ( "1".equals(val) || "TRUE".equals(val) )
	    	val ="TRUE";
	    else
	    	val = "FALSE";
		items = setField(items,fieldName,val);
	}
	public static String[] set_Field(String [] items, String fieldName, String value) {
		if ( fieldName == null )
			return items;
		String ucFieldName = fieldName.toUpperCase();
		if ( value == null )
			value = "";
		int fieldPos = -1;
		// Names are compared with the same normalization as getField, so the entry replaced is the
		// first one getField would read.
		if ( items != null && ucFieldName != null ) {
			for ( int i = 0; i < items.length; ++i ) {
				String parts[] = items[i].split("#");
				if ( parts == null || parts.length < 1 || parts[0] == null ) {
					continue;
				}
				String ucName = parts[0].toUpperCase();
				ucName = ucName.replaceAll("_ ",", ");
				ucName = ucName.replaceAll("_","-");
				if ( ucName.equals(ucFieldName)) {
					fieldPos = i;
					break;
				}				
			}
		}
		// The entry is stored under fieldName exactly as passed, so a replaced entry takes the
		// caller's spelling of the name.
		String field = fieldName +"#"+ value;
		// An existing entry is replaced inside the passed array, where the caller sees it. A new
		// entry is appended, so callers must use the returned array.
		if ( fieldPos >= 0 ) {
			items[fieldPos] = field;
		} else {
			items = ByteConversions.appendToStringArray(items,field);
		}
		return items;
	}
	
	public static String[] korjaaPvm( String [] items, String fieldName, boolean isDate, boolean toAccess ) {
		if ( items == null )
			return null;
		if ( fieldName == null || fieldName.length() == 0 )
			return items;
		String dat = DBUtils.getField(items,fieldName);
		// toAccess picks the direction. True turns dd.mm.yyyy or hh:mm text into the database
		// timestamp form, and false turns database timestamps into those display forms.
		if ( toAccess ) {
			if ( isDate )
				dat = reConvertDate(dat);
			else
				dat = reConvertTime(dat);
		} else {
			if ( isDate ) {
				dat = convertDate(dat);
			} else
				dat = convertTime(dat);
		}
		return DBUtils.setField( items, fieldName, dat );
	}
	public static String reformatDate( String dat ) {
		if ( dat == null ) return "";
		dat = dat.trim();
		if ( dat.length() == 0 ) return "";
		
		// Digits are read as bytes. The indexes from findNonAsciiCharacters are treated as
		// separator positions, and a null result is treated as a text of digits only.
		byte pvmBytes[] = ByteConversions.stringToByteArray(dat);
		int len = pvmBytes.length;
		
		int indexes[] = ByteConversions.findNonAsciiCharacters( pvmBytes );
		
		int dayEnd = -1;
		int monthStart = -1;
		int monthEnd = -1;
		int yearStart = -1;
		boolean firstReady = false; // day ready ?
		
		// Digits only: the text must have exactly 6 or 8 characters, with the day at positions
		// 0-1, the month at 2-3 and the year from 4 on. For example, "311299" gives 31, 12 and 99.
		if ( indexes == null ) { // ddmmyy tai ddmmyyyy
			if ( len != 6 && len != 8 ) return "";
			dayEnd = 1;
			monthStart = 2;
			monthEnd = 3;
			yearStart = 4;			
		} else {
			// The first separator ends the day. A separator right after another only moves the
			// next part's start forward. The first non-adjacent separator ends the month and
			// starts the year. With separators at indexes 1 and 3 in a 6-character text, the day
			// is index 0, the month index 2 and the year starts at index 4.
			for ( int i = 0; i < indexes.length; ++i ) {
				// A separator at the first or last position would leave a part empty, so the text
				// is rejected.
				if ( indexes[i] == 0 || indexes[i] == len-1 ) return "";
				if ( i == 0 ) {
					dayEnd = indexes[i]-1;
					monthStart = indexes[i]+1;
				} else if ( indexes[i-1] == indexes[i]-1 ) {
					if (!firstReady )
						monthStart = indexes[i]+1;
					else
						yearStart = indexes[i]+1;
				} else {
					// A third separated group after the year has started is rejected.
					if ( firstReady ) {
						return "";
					}
					monthEnd = indexes[i]-1;
					yearStart = indexes[i]+1;
					firstReady = true;
				}
			}
		}
		
		if ( dayEnd < 0 || monthStart < 0 || monthEnd < 0 || yearStart < 0 )
			return "";

		int day = 0;
		for ( int i = 0; i <= dayEnd; ++i ) {
			// Masking with 0xF turns an ASCII digit character into its numeric value.
			int d = ( pvmBytes[i] & 0xF );
			day = 10*day + d;
		}
		if ( day < 1 ) return "";
		
		int month = 0;
		for ( int i = monthStart; i <= monthEnd; ++i ) {
			int m = ( pvmBytes[i] & 0xF );
			month = 10*month + m;
		}
		if ( month < 1 ) return "";
		// A month above 12 is clamped to 12 rather than rejected, just as a day past the month's
		// end is clamped further below.
		if ( month > 12 ) month = 12;


		int year = 0;
		for ( int i = yearStart; i <= len-1; ++i ) {
			int y = ( pvmBytes[i] & 0xF );
			year = 10*year + y;
		}
		if ( year < 0 )
			return "";
		// Two-digit years above 70 go to the 1900s, and the rest, including 70, go to the 2000s.
		// So "99" gives 1999 and "24" gives 2024.
		if ( year < 100 ) {
			if ( year > 70 )
				year += 1900;
			else
				year += 2000;
		}
		// Years before 1970 are rejected, whether typed or derived.
		if ( year < 1970 )
			return "";	
		
		int monthDays[] = { 31,28,31,30,31,30,31,31,30,31,30,31 };
		int maxDay = monthDays[ month-1 ];
		// February gets 29 days whenever the year is divisible by 4. A day past the month's end is
		// cut back, so day 31, month 2, year 2023 becomes "28.02.2023".
		if ( month == 2 ) // February
			if ( (year % 4) == 0 )
				++maxDay;
		if ( day > maxDay ) day = maxDay;
		
		// The result is dd.mm.yyyy with zero padding; for example, day 5, month 3 and year 2024
		// give "05.03.2024".
		dat = "";
		if ( day < 10 ) dat += "0";
		dat += ""+day + ".";
		if ( month < 10 ) dat += "0";
		dat += month + ".";
		dat += year;
		return dat;
	}
	public static String swapDate( String dat ) {
		// Only a 10-character text with three dot-separated parts is reversed, so "05.03.2024"
		// becomes "2024.03.05" and back again. Anything else is returned unchanged.
		if ( dat == null || dat.length() != 10 ) return dat;
		String parts[] = dat.split("\\.");
		if ( parts == null || parts.length != 3 ) return dat;
		dat = parts[2] + "." + parts[1] + "." + parts[0];
		return dat;
	}
	public static String getStringDate( Calendar cal ) {
		int year = cal.get( Calendar.YEAR );
		int month = cal.get( Calendar.MONTH );
		// Calendar.MONTH counts from 0, so January is stored as 0 and becomes 1 here.
		++month;
		int day = cal.get( Calendar.DAY_OF_MONTH );
		
		StringBuffer buf = new StringBuffer("");
		if ( day < 10 ) buf.append("0");
		buf.append(day).append(".");
		if ( month < 10 ) buf.append("0");
		buf.append(month).append(".");
		// The year is zero-padded to four digits, so year 5 prints as "0005".
		if ( year < 10 ) buf.append("0");
		if ( year < 100 ) buf.append("0");
		if ( year < 1000 ) buf.append("0");
		buf.append(year);
		return buf.toString();
	}
	public static Calendar setCalendarDate( String dat ) {
		boolean illegal = false;
		// The calendar starts at the current moment. Any rejected input therefore returns today's
		// date, which the caller cannot tell apart from a valid date.
		Calendar cal = Calendar.getInstance();
		if ( dat == null ) {
			illegal = true;
		} else if ( dat.length() == 0 ) {
			illegal = true;
		}
		if ( !illegal ) {
			String parts[] = dat.split("\\.");
			if ( parts == null ) {
				illegal = true;
			}				
			if ( parts.length != 3 ) {
				illegal = true;
			}
			if ( !illegal ) {
				try {
					int year = Integer.parseInt(parts[2]);
					int month = Integer.parseInt(parts[1])-1;
					int day = Integer.parseInt(parts[0]);
					if ( year <= 0 ) {
						illegal = true;
					}
					if ( month < 0 ) {
						illegal = true;
					}
					if ( day <= 0 ) {
						illegal = true;
					}
					if ( !illegal ) {
						// Two-digit years are always read as 2000 plus the year here, unlike
						// reformatDate's split at 70.
						if ( year < 100 )
							year += 2000;
						// Only year, month and day are set, so the time of day stays that of the
						// call. Upper bounds are not checked here, and the default lenient
						// Calendar rolls a date like 32.01.2024 over into February.
						cal.set(year, month, day);
					}
				} catch ( Exception e ) {
					illegal = true;
				}
			}
		}
		return cal;
	}
	public static String reformatTime( String aika ) {
		if ( aika == null ) return "";
		aika = aika.trim();
		if ( aika.length() == 0 ) return "";
		
		byte aikaBytes[] = ByteConversions.stringToByteArray( aika );
		int len = aikaBytes.length;
		int indexes[] = ByteConversions.findNonAsciiCharacters( aikaBytes );
		
		int minStart = -1;
		int tunnitEnd = -1;
		// Digits only: the last two digits are minutes and any before them are hours. So "930"
		// gives 09:30 and "45" gives 00:45.
		if ( indexes == null ) {
			if ( len <= 2 )
				minStart = 0;
			else {
				minStart = len-2;
				tunnitEnd = len-3;
			}
		} else {
			// With separators, hours are the digits before the first separator and minutes the
			// digits after the last one. All separators must stand next to each other, and a
			// separator at the end is rejected.
			for ( int i = 0; i < indexes.length; ++i ) {
				if ( indexes[i] == len-1 ) return "";
				if ( i == 0 ) {
					// A separator at index 0 leaves tunnitEnd at -1, so the hours read as 0.
					if (indexes[i] > 0 )
						tunnitEnd = indexes[i]-1;
				} else {
					if ( indexes[i-1] != indexes[i]-1 ) return "";
				}
				minStart = indexes[i]+1;
			}
		}
		
		int tunnit = 0;
		int minuutit = 0;
		
		if ( minStart >= 0 ) {
			for ( int i = minStart; i < len; ++i ) {
				int m = ( aikaBytes[i] & 0xF );
				minuutit = 10*minuutit + m;
			}
			// Minutes above 59 are clamped to 59; hours have no upper limit.
			if ( minuutit > 59 )
				minuutit = 59;
		}
		if ( tunnitEnd >= 0 ) {
			for ( int i = 0; i <= tunnitEnd; ++i ) {
				int t = ( aikaBytes[i] & 0xF );
				tunnit = 10*tunnit + t;
			}
		}
		return setTimeString(tunnit,minuutit);
	}
	public static String setTimeString( int tunnit, int minuutit ) {
		StringBuffer aikaStr = new StringBuffer("");
		// Each part is padded to two digits, so (9, 5) gives "09:05". Hours of 100 or more are
		// printed in full.
		if ( tunnit < 10 ) aikaStr.append("0");
		aikaStr.append(tunnit).append(":");
		if ( minuutit < 10 ) aikaStr.append("0");
		aikaStr.append(minuutit);
		return aikaStr.toString();
	}
	/**
	 * Holds the one Connection and the one Statement that every query through this wrapper shares.
	 * A JDBC Statement closes its current ResultSet when it executes again, so a result set from
	 * getQuery must be read to the end before the next call on the same DBConnection.
	 */
	public static class DBConnection {
		private Connection conn = null;
		private Statement stat = null;
		public DBConnection() {
			
		}
		public Statement getStatement() { return stat; }
		public Connection getConnection() { return conn; }
		public void setStatement( Statement st ) { stat = st; }
		public void setConnection( Connection cn ) { conn = cn; }
	}
	/**
	 * Returns 2 when dbFile already exists. Returns 1 when it was missing and the template
	 * DBTemplates/dbTempFile under the main directory was copied to it. Returns 0, after showing a
	 * MessageBox, when the file is missing and either no template name is given or the copy fails.
	 */
	public static int checkDBExistence( String dbFile, String dbTempFile ) {
		FileHandler fHandler = FileHandler.getInstance();
		int success = 2;
		String sourceFile = dbTempFile;
		if ( !fHandler.exists( dbFile ) ) {
			if ( sourceFile == null || sourceFile.length() == 0 ) {
				success = 0;
			} else {
				sourceFile = global.appendMainDirectory("DBTemplates/"+sourceFile);
				if ( fHandler.copyFile(sourceFile, dbFile) )
					success = 1;
				else success = 0;
			}
		}
		if ( success == 0 ) {
			String msg = "Koetietokanta" + "\n"
						+ dbFile + "\n"
						+ "puuttuu eikä oletuspohjan\n" + sourceFile + "\n"
						+ "kopiointi koetietokannaksi onnistunur!\n"
						+ "Ohjelma ei voi jatkaa. Selvitä syy!";
			new MessageBox(msg,false, false, false, true, -1, null);
			return 0;
		}
		return success;
	}
	public static DBConnection openDB( String fileName ) {
		try {
		    DBConnection dbConn = new DBConnection();
		    
		    // 1. "load an instance of the JDBC Driver class ...."
		    Class.forName("net.ucanaccess.jdbc.UcanaccessDriver");

		    // 2. "... which registers it with the JDBC DriverManager."
		    
		    // 3. "Establish the connection ...."
		    Connection conn = 
		        DriverManager.getConnection(
		            "jdbc:ucanaccess://" + fileName + ";singleconnection=true");

		    // 4. "Generate one or more statements which are used...."
		    Statement stat = conn.createStatement();
		    
		    // The statement created here is the only one this wrapper holds, and every later
		    // helper runs its SQL on it.
		    dbConn.setConnection(conn);
		    dbConn.setStatement(stat);
		    return dbConn; 
		} catch ( Exception e ) {
			// On any failure the error is logged and shown, and null is returned, so callers must
			// check for null before use.
			e = appendToMessage("Tietokannan " + fileName + " avausvirhe: ",e);
			logger.error(e);
			new MessageBox(""+e,false, false, false, true, 0, null);
		}
    	return null;
		
	}
	public static ResultSet getQuery( DBConnection conn, String sql, boolean showError ) {
    	if ( conn == null )
    		return null;
		Statement st = conn.getStatement();
		ResultSet rs = null;
		if ( st != null ) {
		    try {
				// Using execute plus getResultSet lets this run any SQL. For a statement with no
				// result set, such as an update, getResultSet gives null, the same value an error
				// or a missing statement gives.
				st.execute( sql );
				rs = st.getResultSet();
		    } catch ( Exception e ) {
		    	e = appendToMessage("SQL hakuvirhe, sql = " + sql + ", virhe: ",e);
		    	// showError controls only the MessageBox; the error is always logged.
		    	if ( showError )
		    		new MessageBox(""+e,false, false, false, true, 0, null);
		    	logger.error(e);
		    	rs = null;
			} 
		}
		return rs;
	}

	/**
	 * Suorita SQL
	 * @param conn DBConn;
	 * @param sql Suoritettava SQL
	 * @return Paluuarvo: true/false
	 */
	public static boolean executeSQL( DBConnection conn, String sql ) {
		boolean result = false;
		logger.info( "Suorita SQL: " + sql);
	    if ( conn != null ) {
			Statement st = conn.getStatement();
			if ( st != null ) {
			    try {
					st.execute( sql );
					// True means only that execute did not throw; the count of affected rows is
					// not checked. Errors here are always shown, with no switch like getQuery's
					// showError.
					result = true;
			    } catch ( Exception e ) {
			    	logger.error("Virhe: " + e);
			    	e = appendToMessage("SQL suoritusvirhe, sql = " + sql + ", virhe: ",e);
			    	new MessageBox(""+e,false, false, false, true, 0, null);
			    	logger.error(e);
				} 
			}
	    }
		return result;
	}
	public static void closeDB( DBConnection conn ) {
    	if ( conn == null )
    		return;
		try {
			Connection cn = conn.getConnection();
			Statement st = conn.getStatement();
			// The statement is closed before its connection.
			if ( st != null )
				st.close();
			if ( cn != null )
				cn.close();
		} catch ( Exception e ) {
			e = appendToMessage("Tietokannan sulkuvirhe: ",e);
			logger.error(e);
			new MessageBox(""+e,false, false, false, true, 0, null);
		}
		// The references are cleared even when closing failed, so afterwards getQuery on this
		// wrapper returns null.
		if ( conn != null ) {
			conn.setConnection(null);
			conn.setStatement(null);
		}
	}
	public static Exception appendToMessage( String msg, Exception e ) {
		String className = e.getClass().getName();
		String exMsg = e.getMessage();
		Throwable cause = e.getCause();
		String stackTrace = ByteConversions.stackTraceToString(e);
		// The new exception keeps the original's cause but not the original itself, so the class
		// name and stack trace are copied into the message text to stay visible in the log and the
		// dialog. e must not be null.
		return new Exception(className + " " + msg + ": " + exMsg + "\n" + stackTrace, cause);
	}
	public static String[][] getAllItems( DBConnection conn, String sql ) {
		logger.info("Hae tiedot: " + sql);
		String[][] items = null;
		ResultSet rs = DBUtils.getQuery(conn,sql,true);
		if ( rs != null) {
		    try {
				// Each row becomes an array of "column#value" entries built by the two-argument
				// setField, so a SQL NULL arrives as an empty value.
				while ( rs.next() ) {
				    String[] item=null;
				    ResultSetMetaData fields;
					fields = rs.getMetaData();
					int cols = fields.getColumnCount();
					if ( cols > 0 ) {
						item = new String[cols];
						for ( int i = 1; i <= cols; ++i ) {
							item[i-1] = setField(rs.getString(i),fields.getColumnName(i));
						}
					}
					if (item != null) {
						int ind = 0; 
					    // The outer array is copied one slot larger for each row, which keeps the
					    // rows in result order.
					    if (items == null) {
					    	items = new String[1][];
					    } else {
							ind = items.length;
							String[][] tmp = new String[ind+1][];
							for (int i=0; i<ind; ++i) {
							    tmp[i] = items[i];
							}
							items = tmp;
					    }
					    items[ind] = item;
					}
				}
		    } catch ( Exception e ) {
		    	e = appendToMessage("Hakuvirhe: ",e);
		    	logger.error(e);
		    	new MessageBox(""+e,false, false, false, true, 0, null);
		    	// An error partway through discards the rows already read and returns null. Zero
		    	// rows also return null, never an empty array.
		    	items = null;
			} 
		}
		StringBuffer buf=new StringBuffer("Löytyi tietueita ");
		if ( items == null) buf.append("0");
		else buf.append(items.length);
		logger.info(buf.toString());
		return items;
	}
	public static String[] getOneColumn( DBConnection conn, String sql ) {
		logger.info("Hae tiedot: " + sql);
		String[] items = null;
		ResultSet rs = DBUtils.getQuery(conn,sql,true);
		if ( rs != null) {
		    try {
				while ( rs.next() ) {
				    String item = null;
				    ResultSetMetaData fields;
					fields = rs.getMetaData();
					int cols = fields.getColumnCount();
					if ( cols > 0 ) {
						// Only the first column is read. Rows where it is SQL NULL are skipped, so
						// positions in the result need not match row numbers.
						item = rs.getString(1);
					}
					if (item != null) {
						item = GuiUtils.replaceReservedCharacters(item,false);
						int ind = 0; 
					    if (items == null) {
					    	items = new String[1];
					    } else {
							ind = items.length;
							String[] tmp = new String[ind+1];
							for (int i=0; i<ind; ++i) {
							    tmp[i] = items[i];
							}
							items = tmp;
					    }
					    items[ind] = item;
					}
				}
		    } catch ( Exception e ) {
		    	e = appendToMessage("Hakuvirhe: ",e);
		    	logger.error(e);
		    	new MessageBox(""+e,false, false, false, true, 0, null);
		    	items = null;
			} 
		}
		StringBuffer buf=new StringBuffer("Löytyi tietueita ");
		if ( items == null) buf.append("0");
		else buf.append(items.length);
		logger.info(buf.toString());
		return items;
	}
	/**
	 * Tarkista ja korjaa kenttä
	 * @param conn DBConnection
	 * @param table Taulukon nimi
	 * @param column Sarakkeen nimi
	 * @param dataType Kentän tietotyyppi tietokantaformaatissa
	 * @param add Suorita lisäys jos kenttä puuttuu
	 * @param drop Suorita pudotus jos kenttä on olemassa
	 * @return true -> suoritettiin kentän lisäys tai pudotus
	 */
	public static boolean checkAndAddColumn(DBConnection conn, String table, String column, String dataType, boolean add, boolean drop) {
		logger.info("Tarkista kenttä " + column + " taulukossa " + table);
		// Whether the column exists is tested by selecting it. The table and column names are
		// quoted in square brackets.
		String sql = "SELECT [" + column + "] FROM [" + table + "]";
		boolean columnExists = checkColumn( conn, sql );
		if( columnExists ) {
			logger.info("Kenttä olemassa");
			// Dropping is considered only when the column exists, and adding only when it is
			// missing.
			if( drop ) {
				logger.info( "Lisää kenttä" );
				sql = " ALTER TABLE [" + table + "] DROP [" + column + "]";
				executeSQL( conn, sql );
				// True reports that an ALTER statement was issued; the result of executeSQL is not
				// used.
				return true;
			}
			return false;
		}
		logger.info("Kenttä puuttuu");
		if( add ) {
			logger.info( "Lisää kenttä" );
			sql = " ALTER TABLE [" + table + "] ADD [" + column + "] " + dataType;
			executeSQL( conn, sql );
			return true;
		}
		return false;
	}

	/**
	 * Tarkista, onko kenttä olemassa
	 * @param conn DBConnection;
	 * @param sql Suoritettava SQL
	 * @return Paluuarvo: true -> kysely onnistui, kenttä olemassa
	 */
	public static boolean checkColumn( DBConnection conn, String sql ) {
		boolean result = false;
		logger.info( "Tarkista kenttä: " + sql);
	    if ( conn != null ) {
			Statement st = conn.getStatement();
			ResultSet rs = null;
			if ( st != null ) {
			    try {
					st.execute( sql );
					// Any exception, such as one for a missing table, counts as a missing column.
					// Errors are only logged, with no dialog, so the check stays silent.
					result = true;
			    } catch ( Exception e ) {
			    	logger.error("Virhe: " + e);
				} 
			}
	    }
		return result;
	}
	/**
	 * Hae tiedot luettelon muotoon
	 * @param conn DBConnection
	 * @param sql Suoritettava SQL
	 * @param fieldNums Sarakkeiden koodinumerot
	 * @param delims Sarakkeiden väliin tulevat erotinmerkit, esimerkki: "{" ", ";" ";"}"
	 * @return luettelo peräkkäisestä
	 * tietueiden tiedoista
	 */
	public static String[] haeLuettelo( DBConnection conn, String sql, int [] fieldNums, String[] delims ) {
		ResultSet rs = DBUtils.getQuery(conn, sql, true);
		if ( rs == null ) return null;
		String[] list = null;
		try {
			while (rs != null && rs.next ()) {
				StringBuffer item = new StringBuffer("");
				// The numbers in fieldNums are 1-based JDBC column indexes. delims[i] follows
				// field i, including the last field when delims is long enough, and a single field
				// gets no delimiter at all. Example: fieldNums {2,1} and delims {", "} give
				// "value2, value1".
				for (int i = 0; i < fieldNums.length; ++i) {
					String data = rs.getString(fieldNums[i]);
					// Null values become "" and are trimmed before reserved characters are
					// replaced.
					data = trimItem(data);
					data = GuiUtils.replaceReservedCharacters(data,false);
					item.append(data);
					if (fieldNums.length > 1) {
						if (i < delims.length) {
							item.append(delims[i]);
						}
					}
				}
				list = ByteConversions.appendToStringArray(list,item.toString());
			}
			if (logger.isDebugEnabled() == true) {
				if ( list != null ) {
					for ( int i = 0; i < list.length; ++i ) {
						logger.debug(list[i]);
					}
				}
			}
			
		} catch (Exception e) {
			e = appendToMessage ("Luettelovirhe: ",e);
			logger.error(e);
			new MessageBox(""+e,false,false,false,true, 0,null);
			list = null;
		}
		return list;		
	}
	
	/**
	 * Hae ensimmäisen tietueen kentät muodossa kenttä#arvo
	 * @param conn DBConnection
	 * @param sql Suoritettava SQL
	 * @return tietueen kentät tai null
	 */
	public static String[] getItem( DBConnection conn, String sql ) {
		String list[] = null;
		logger.info(sql);
		ResultSet rs = DBUtils.getQuery(conn, sql, true);
		if ( rs == null ) return null;
		try {
			if (rs != null) {
				// Only the first row is read and further rows are ignored; an empty result returns
				// null.
				if ( rs.next() ) {
				    ResultSetMetaData fields;
					fields = rs.getMetaData();
					int cols = fields.getColumnCount();
					for (int i = 1; i <= cols; ++i) {
						String colName = fields.getColumnName(i);
						String item = setField(rs.getString(i),colName);
						list = ByteConversions.appendToStringArray(list,item);
					}
				}
			}
			if (logger.isDebugEnabled () == true) {
				if ( list != null ) {
					for ( int i = 0; i < list.length; ++i ) {
						logger.debug(list[i]);
					}
				}
			}
			
		} catch (Exception e) {
			e = appendToMessage ("Luettelovirhe: ",e);
			logger.error(e);
			new MessageBox(""+e,false,false,false,true, 0,null);
			list = null;
		}
		return list;
	}
	/**
	 * Muuta SQL päivämääräryhmä yyyy-mm-dd hh:mm:ss -> dd.mm.yyyy
	 * @param dbDate SQL-päivämäärä/aikaryhmä yyyy-mm-dd hh:mm:ss
	 * @return dd.mm.yyyy
	 */
	public static String convertDate( String dbDate ) {
		dbDate = trimItem(dbDate);
		if ( dbDate == null ) return "";
		// The timestamp "1900-01-01 00:00:00" is the empty value that reConvertDate writes, so it
		// reads back as "".
		if ( dbDate.equals("1900-01-01 00:00:00") ) return "";
		
		int[] monthDays = { 31,28,31,30,31,30,31,31,30,31,30,31 };
	
		try {
			String parts[] = dbDate.split("-");
			// A text without exactly two '-' is returned unchanged, so an already converted
			// "05.03.2024" passes straight through.
			if ( parts == null || parts.length != 3 ) 
				return dbDate;
			// The time part after the first space is dropped, so "2024-03-05 00:00:00" gives
			// "05.03.2024".
			parts = dbDate.split(" ",2);
			parts = parts[0].split("-");
			int day = Integer.parseInt(parts[2]);
			int month = Integer.parseInt(parts[1]);
			int year = Integer.parseInt(parts[0]);
			// Years outside 1900-2200, months outside 1-12 and days past the month's end all give
			// "". February gets 29 days in years divisible by 4.
			if ( year < 1900 || year > 2200 )
				return "";
			if ( month < 1 || month > 12 )
				return "";
			if ( (year % 4) == 0 )
				monthDays[1] = 29;
			if ( day < 1 || day > monthDays[month-1] )
				return "";
			if ( day==1 && month==1 && year==1900 )
				return "";
			String monthStr = ( month < 10 ? "0" : "" );
			String dayStr = ( day < 10 ? "0" : "" );
			return dayStr+day+"."+monthStr+month+"."+year;
		} catch ( Exception e ) {
			return "";
		}
	}
	public static String reConvertDate( String dbDate ) {
		dbDate = trimItem( dbDate );
		if ( dbDate == null || dbDate.length() <= 0 )
			return "1900-01-01 00:00:00";
		
		int monthDays[] = { 31,28,31,30,31,30,31,31,30,31,30,31 };
		try {
			String parts[] = dbDate.split("-");
			// A text that already holds two '-' is returned unchanged.
			if ( parts == null || parts.length == 3 ) 
				return dbDate;
			// Example: "5.3.2024" gives "2024-03-05 00:00:00". Fewer than three dot parts, or
			// parts that are not numbers, throw and are caught, which gives the empty value.
			parts = dbDate.split("\\.");
			int day = Integer.parseInt(parts[0]);
			int month = Integer.parseInt(parts[1]);
			int year = Integer.parseInt(parts[2]);
			if ( (year % 4) == 0 )
				monthDays[1] = 29;
			
			// The same ranges as in convertDate apply, so any date convertDate would turn into ""
			// is stored as the empty value.
			if ( year < 1900 || year > 2200
					|| month < 1 || month > 12
					|| day < 1 || day > monthDays[month-1]
					|| ( day==1 && month==1 && year==1900 ))
				return "1900-01-01 00:00:00";
			
			String monthStr = ( month < 10 ? "0" : "" );
			String dayStr = ( day < 10 ? "0" : "" );
			return year+"-"+monthStr+month+"-"+dayStr+day+" 00:00:00";
		} catch ( Exception e ) {
			return "1900-01-01 00:00:00";
		}
	}
	
	/**
	 * Muuta SQL päivämääräryhmä yyyy-mm-dd hh:mm:ss -> hh:mm
	 * @param dbDate SQL-päivämäärä/aikaryhmä yyyy-mm-dd hh:mm:ss
	 * @return hh:mm
	 */
	public static String convertTime( String dbDate ) {
		dbDate = trimItem(dbDate);
		if ( dbDate == null ) return "";
		// The driver may add fractions of a second to the empty time "1900-01-01 00:00:00".
		if ( dbDate.startsWith("1900-01-01 00:00:00") ) return "";
		
		try {
			String parts[] = dbDate.split(":");
			// A text with exactly one ':' is taken to be hh:mm already and is returned unchanged.
			if ( parts == null || parts.length == 2 ) 
				return dbDate;
			// Example: "2000-01-01 09:30:00" gives "09:30". Seconds are dropped, and a text
			// without a space fails here and gives "".
			parts = dbDate.split(" ",2);
			parts = parts[1].split(":");
			int hours = Integer.parseInt(parts[0]);
			int minutes = Integer.parseInt(parts[1]);
			if ( hours < 0 )
				return "";
			if ( minutes < 0 || minutes > 59 )
				return "";
			String hoursStr = ( hours < 10 ? "0" : "" );
			String minutesStr = ( minutes < 10 ? "0" : "" );
			return hoursStr+hours+":"+minutesStr+minutes;
		} catch ( Exception e ) {
			return "";
		}
	}
	/**
	 * Muuta hh:mm-aika SQL-ympäristön yyyy-mm-dd hh:mm:ss-formaatiksi 
	 * @param dbDate aika hh:mm-formaatissa
	 * @return SQL-aikaryhmä 2000-01-01 hh:mm:00
	 */
	public static String reConvertTime( String dbDate ) {
		dbDate = trimItem( dbDate );
		if ( dbDate == null || dbDate.length() <= 0 )
			return "1900-01-01 00:00:00";
		
		try {
			String parts[] = dbDate.split("-");
			// A text with two '-' is returned unchanged, as already being in database form.
			if ( parts == null || parts.length == 3 )
				return dbDate;
			// Example: "9:30" gives "2000-01-01 09:30:00", and the date part is always 2000-01-01.
			// With the limit of 2, "9:30:15" leaves "30:15" as the minutes, which fails to parse
			// and gives the empty value.
			parts = dbDate.split(":",2);
			int hours = Integer.parseInt(parts[0]);
			int minutes = Integer.parseInt(parts[1]);

			if ( hours < 0 || minutes < 0 || minutes > 59 )
				return "1900-01-01 00:00:00";
		
			String hoursStr = ( hours < 10 ? "0" : "" );
			String minutesStr = ( minutes < 10 ? "0" : "" );
			return "2000-01-01 " + hoursStr+hours+":"+minutesStr+minutes+":"+"00";
		} catch ( Exception e ) {
			return "1900-01-01 00:00:00";
		}
	}
	public static String getHenkilonNimi( String [] henkilo ) {
		if ( henkilo == null ) return "";
		// Surname first, then first name, joined by a space that stays even when a part is empty.
		String text = getField(henkilo,"Sukunimi") + " ";
		text += getField(henkilo,"Etunimi");
		return text;
	}
	public static String getHenkilonOsoite( String [] henkilo ) {
		if ( henkilo == null ) return "";
		// Gives "Osoite, Postinumero Postitoimipaikka", and the separators stay even when parts
		// are empty.
		String text = getField(henkilo,"Osoite") + ", ";
		text += getField(henkilo,"Postinumero") + " ";
		text += getField(henkilo,"Postitoimipaikka");
		return text;
	}
	public static String getHenkilonPuhelin( String [] henkilo ) {
		if ( henkilo == null ) return "";
		// getField's name normalization lets the request "Puhelin, koti" match a column stored as
		// "Puhelin_ koti". The home number comes first, and the mobile number follows after ", "
		// only when both are present; either one alone is returned without a separator.
		String text = getField(henkilo,"Puhelin, koti");
		String tmp = getField(henkilo,"Kännykkä");
		if ( text == null || text.length() <= 0 ) {
			text = tmp;
		} else if ( tmp != null && tmp.length() > 0 )
			text += ", " + tmp;
		return text;
	}
}
