/*
 * Secretary list window: it reuses WinHenkilot with DBSihteerit's table and type
 * HLO_TYYPPI_SIHTEERI, then applies the "sihteerit" texts.
 */
package fi.fenretix.koesihteeri.gui;

import fi.fenretix.koesihteeri.Koesihteeri;
import fi.fenretix.koesihteeri.db.DBSihteerit;

import javax.swing.UIManager;

public class WinSihteerit extends WinHenkilot {


	public WinSihteerit() {
		String[] spTexts = GuiUtils.loadTexts(false, 0l, "sihteerit", null);
		DBSihteerit dbSihteerit = DBSihteerit.getInstance();  
		dbHenkilot = dbSihteerit.getDBHenkilot();
		henkiloTyyppi = HLO_TYYPPI_SIHTEERI;

		initContents();
		
		// The texts are optional: entry 0 sets the title and entry 1 the search label, each only
		// if present.
		if (spTexts != null) {
			int len = spTexts.length;
			if (len > 0) {
				asetaIkkunanOtsikko(spTexts[0]);
			}
			if (len > 1) {
				haku.setLabelText(spTexts[1]);
			}

		}

	}

    public static void main( String[] args )
    {
    	try {
    		javax.swing.UIManager.setLookAndFeel(
				UIManager.getSystemLookAndFeelClassName());
    		Koesihteeri.getStartup(args);
		} catch (Exception e) {e.printStackTrace();}
		new WinSihteerit();
    }


}
