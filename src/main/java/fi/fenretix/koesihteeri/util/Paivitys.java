/*
 * Downloads a text page from the version address held by the shared Globals instance and returns
 * the text between the [versio] and [/versio] markers. getData only fetches the raw text, and
 * getLatestVersion logs and rethrows any failure.
 */
package fi.fenretix.koesihteeri.util;

import fi.fenretix.koesihteeri.core.Globals;

import java.io.InputStream;
import java.net.URL;

import org.apache.log4j.Logger;

public class Paivitys {
	
    private final static Logger logger = Logger.getLogger(Paivitys.class.getName());
    private final static Globals global = Globals.getInstance(false);

    public static String getLatestVersion() throws Exception {

    	try {
			String versionURL = global.getVersionURL();

			logger.info("Versiotiedot osoitteesta :" + versionURL);
			String data = getData(versionURL);
			
			//Parsitaan html-sivusta vain uusin versio
			String startTag = "[versio]";
			String endTag = "[/versio]";
			
			// If the end marker is missing, indexOf gives -1 and substring throws, which the catch
			// below logs and rethrows.
			data = data.substring(data.indexOf(startTag) + startTag.length(),
					data.indexOf(endTag));
			
			logger.info("Viimeinen versio = " + data);
			
			return data;
    	
    	} catch (Exception e) {
    		logger.error("Versiohaussa virhe: " + e);
    		throw e;
    	}
    	
	}
		
	private static String getData(String address) throws Exception {
		
		URL url = new URL(address); 
		InputStream html = null; 
		
		//Otetaan käyttöön automaattinen proxy-asetus
		System.setProperty( "java.net.useSystemProxies", "true"); 
		
		html = url.openStream(); 
		try {
		
		int c = 0; 
		StringBuffer buffer = new StringBuffer("");
		
		while (c != -1){ 
			c = html.read(); 
			// Each byte read becomes one char, with no charset decoding.
			buffer.append((char)c);		
		} 
		
		return buffer.toString();				
		} finally {
			html.close();
		}
		
	}	

	
    	
}
