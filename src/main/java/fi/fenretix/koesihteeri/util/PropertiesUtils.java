/*
 * Converts property strings into typed values and arrays, and loads properties files only when
 * they have changed. The scalar parsers return the caller's default on null or unparseable input.
 * The array parsers split with getDelimitedProps and parse each element through a scalar parser;
 * they return null for null input or an empty split. loadProperties compares the file's
 * modification time with the caller's stored value and returns the new time, and
 * loadPropertiesConditional and getPropertyStringFromFile build on it.
 */
package fi.fenretix.koesihteeri.util;

import fi.fenretix.koesihteeri.file.FileHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

import org.apache.log4j.Logger;

public class PropertiesUtils
{
    private final static Logger logger = Logger.getLogger(PropertiesUtils.class.getName());
    
	/**
	 * The delimiter is a regular expression, so characters such as "|" or "." need escaping.
	 * Trailing empty pieces are dropped, so ",," split on "," gives an empty array.
	 */
	public static String[] getDelimitedProps(String props, String delim)
	{
		if (props==null)
			return null;
		
		String[] elements = props.split(delim);    /* Split the string using given delimiter */
		
		return elements;
	}


	public static String[] getDelimitedProps(Properties props, String key, String delim)
	{
		if (props==null || key==null)
			return null;
		
		String valueStr = props.getProperty(key);
		
		return getDelimitedProps(valueStr, delim);
	}

	
	
	public static int getIntProperty(Properties props, String key, int def)
	{
		if (props==null || key==null)
			return def;
		
		String valueStr = props.getProperty(key);
		
		return getIntProperty(valueStr, def);
	}

	
	public static int getIntProperty(String props, int def)
	{
		if (props==null)
			return def;
		
		try
		{
			// Surrounding spaces are not accepted: " 5" returns def, not 5.
			int newVal = Integer.parseInt(props);
			return newVal;
		}
		catch (Exception e)
		{
			return def;
		}
		
	}

	
	public static int getHexIntProperty(String props, int def)
	{
		if (props==null)
			return def;
		
		try
		{
			// Accepts plain hex digits: "ff" gives 255, but "0xff" fails and returns def.
			int newVal = Integer.parseInt(props, 16);	// Jep, 16
			return newVal;
		}
		catch (Exception e)
		{
			return def;
		}
		
	}

	
	public static long getLongProperty(String props, long def)
	{
		if (props==null)
			return def;
		
		try
		{
			long newVal = Long.parseLong(props);	// Jep, 10
			return newVal;
		}
		catch (Exception e)
		{
			return def;
		}
		
	}
	

	public static boolean getBoolProperty(String props, boolean def)
	{
		if (props==null)
			return def;
		
		try
		{
			// Case-sensitive: only exactly "true" or "false" count, so "True" returns def.
			if (props.equals("true"))
				return true;
			else if (props.equals("false"))
				return false;
			
			return def;
		}
		catch (Exception e)
		{
			return def;
		}
		
	}
	
	
	public static boolean getIntBoolProperty(String props, boolean def)
	{
		if (props==null)
			return def;
		
		try
		{
			int newVal = Integer.parseInt(props);
			// Any nonzero integer is true, including "-1" and "2"; text that is not an integer
			// returns def.
			if (newVal != 0)
				return true;
			
			return false;
		}
		catch (Exception e)
		{
			return def;
		}
		
	}
	
	
	
	public static long[] getLongProps(String props, String delim)
	{

		String[] elements = getDelimitedProps(props, delim);
		if (elements == null)
			return null;

		// Get length
		int len = elements.length;
		if (len == 0)
			return null;
		
		long[] longs = new long[len];
		
		for (int i=0; i<len; i++)
		{
			// An element that fails to parse becomes -1, the same value as a literal "-1" in the
			// input.
			longs[i] = getLongProperty(elements[i], -1);
		}
		
		return longs;
	}


	
	
	public static int[] getIntProps(String props, String delim)
	{

		String[] elements = getDelimitedProps(props, delim);
		if (elements == null)
			return null;

		// Get length
		int len = elements.length;
		if (len == 0)
			return null;
		
		int[] ints = new int[len];
		
		for (int i=0; i<len; i++)
		{
			ints[i] = getIntProperty(elements[i], -1);
		}
		
		return ints;
	}
	
	
	
	public static int[] getKeyedIntProps(Properties props, String key, String delim)
	{
		if (props==null)
			return null;

		String val = props.getProperty(key);
		
		return getIntProps(val, delim);
		
	}



	

	public static boolean[] getIntBoolProps(String props, String delim)
	{

		String[] elements = getDelimitedProps(props, delim);
		if (elements == null)
			return null;

		// Get length
		int len = elements.length;
		if (len == 0)
			return null;
		
		boolean[] vals = new boolean[len];
		
		for (int i=0; i<len; i++)
		{
			vals[i] = getIntBoolProperty(elements[i], false);
		}
		
		return vals;
	}
	
	

	public static byte[] getByteProps(String props, String delim)
	{
		
		String[] elements = getDelimitedProps(props, delim);
		if (elements == null)
			return null;

		// Get length
		int len = elements.length;
		if (len == 0)
			return null;
		
		byte[] bytes = new byte[len];
		
		for (int i=0; i<len; i++)
		{
			// A failed parse passes -1 to ByteConversions.intToByte.
			bytes[i] = ByteConversions.intToByte(PropertiesUtils.getIntProperty(elements[i], -1));
		}
		
		return bytes;
	}

	
	
	
	public static byte[] getHexByteProps(String props, String delim)
	{
		
		String[] elements = getDelimitedProps(props, delim);
		if (elements == null)
			return null;

		// Get length
		int len = elements.length;
		if (len == 0)
			return null;
		
		byte[] bytes = new byte[len];
		
		for (int i=0; i<len; i++)
		{
			bytes[i] = ByteConversions.intToByte(PropertiesUtils.getHexIntProperty(elements[i], -1));
		}
		
		return bytes;
	}


	
	/**
	 * Returns the file's modification time when it was loaded, else -1. Properties.load adds to
	 * whatever props already holds, and every non-loading outcome except an exception clears
	 * props.
	 */
	public static long loadProperties(String fileName, Properties props, long lastUsed) throws Exception
	{

		StringBuffer buf = new StringBuffer("Propsfile ");
		boolean success = true;
		long lastModified = -1;
		FileHandler fHandler = FileHandler.getInstance();

		if (fileName == null )
		{
			buf.append("null");
			success = false;
		}
		else
		{
			buf.append(fileName);
			if (! fHandler.exists(fileName))
			{
				buf.append(" (does not exist)");
				success = false;
			}
		}
		
		if (props==null)
		{	
			buf.append(" trying to load into null");
			success = false;
		}
		
		InputStream propertyStream = null;
		
		if (success)
		{
			try
			{
				
				File file=new File(fileName);
							
				long lastMod = file.lastModified();
				// Callers pass -1 as lastUsed to force a reload. An unchanged file counts as not
				// loaded, so props is cleared below and -1 is returned.
				if (lastMod != lastUsed)		// No need to re-load unmodified
				{
					buf.append(" modified since last time");
					propertyStream = new FileInputStream(file);
					if (propertyStream != null)
					{
						props.load(propertyStream);
						propertyStream.close();
						lastModified = lastMod;
					}
					else
					{
						buf.append(" error, propertyStream = null");
						success = false;
					}
				}
				else
				{
					buf.append(" not modified since last time");
					success = false;
				}
			}
			catch (Exception e)
			{
				buf.append(" Exception"+e);
				success = false;
				// Rethrowing skips the summary log and the clearing below, so props may still hold
				// entries from before or during the failed load. The finally block still closes
				// the stream.
				throw e;
			}
			finally
			{
				if (propertyStream != null)
					propertyStream.close();
			}
			
		}
		
		if (success)
		{
			buf.append(", loaded");
		}
		else
		{
			buf.append(", not loaded");
			if (props != null)
				props.clear();
		}			

		if(fHandler.getLogging()) logger.info(buf.toString());

		return lastModified;
		
	}
	
	
	
	
	//
	//	public static long loadPropertiesConditional(String fileNameDefault, String fileNameAllSame, Properties props, long lastUsed, boolean reloadAllways)
	//	
	//	Load properties from a given file
	//	If not in use, load defaults from default-file
	//	
	//	fileNameAllSame			Common properties file
	//	fileNameDefault			Default properties file
	//	props					Where to store properties
	//	lastUsed				lastModified -value last time used
	//	reloadAllways			Reload even if file has not changed since last time
	//
	//	return value			lastModified -time for updating lastUsed -property or lastUsed if loading failed

	public static long loadPropertiesConditional(String fileNameDefault, String fileNameAllSame, Properties props, 
			long lastUsed, boolean reloadAllways)
	{

		String nameToUse = null;
		long lModified = -1;		// By default load fails
		FileHandler fHandler = FileHandler.getInstance();

		// Check which file to use
				
		try
		{
			// The common file wins whenever it exists; the default file is read only otherwise.
			if (fHandler.exists(fileNameAllSame) ) {
				nameToUse = fileNameAllSame;
			}
			else {
				// use default file
				nameToUse = fileNameDefault;
			}
			
			
			if(fHandler.getLogging()) logger.info("Load properties file " + nameToUse);
			// reloadAllways passes -1 so the modification check cannot skip the file. Otherwise an
			// unchanged file makes loadProperties clear props and return -1, which this method
			// then treats as a failed load.
			lModified= PropertiesUtils.loadProperties(nameToUse, props, reloadAllways?-1:lastUsed);
			
			// A file that loaded but held no entries also counts as a failure.
			if (props.isEmpty())
				lModified = -1;

		}
		catch (Exception e)
		{
			if(fHandler.getLogging()) logger.error("Error in loading properties file " + nameToUse + ": " + e);
			lModified = -1;
		}

		if(lModified == -1) {
			// Loading failed, props cleared and previous lastUsed returned
			if(fHandler.getLogging()) logger.info("Properties file " + nameToUse + " not loaded");
			props.clear();
			// Returning the caller's lastUsed keeps its stored time unchanged, e.g. a previous
			// 1000 stays 1000 after a failure.
			return lastUsed;
		}
		else {
			return lModified;
		}
	}
	
	
	
	// Load only one single property from a properties file 
	
	public static String getPropertyStringFromFile(String fileNameSystem, String key)
	{

		if(fileNameSystem == null || key == null) {
			return null;
		}
		
		Properties props = new Properties();
		
		try
		{
			// Passing -1 forces a fresh read into the new, empty props. A missing file, a missing
			// key or any exception yields null.
			loadProperties(fileNameSystem, props, -1);
			return props.getProperty(key);
		}
		catch (Exception e)
		{
			return null;
		}
	}
	
	
	
}
