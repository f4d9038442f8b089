/*
 * Window for the persons read through DBVastToim: a WinHenkilot list typed HLO_TYYPPI_VAST_TOIM.
 * The constructor sets the table and type before initContents and then, from the loaded "vasttoim"
 * texts, uses the first as the title and the second as the search label, each only if present.
 */
package fi.fenretix.koesihteeri.gui;

import fi.fenretix.koesihteeri.Koesihteeri;
import fi.fenretix.koesihteeri.db.DBVastToim;

import javax.swing.UIManager;

public class WinVastToim extends WinHenkilot {

	/************************************************************************** Konstruktori. *************************************************************************/
	public WinVastToim() {

		final String[] spTexts = GuiUtils.loadTexts(false, 0L, "vasttoim", null);

		final DBVastToim dbVastToim = DBVastToim.getInstance();
		this.dbHenkilot = dbVastToim.getDBHenkilot();
		this.henkiloTyyppi = HLO_TYYPPI_VAST_TOIM;
		
		// Runs after the table and person type are set and before the search label is changed.
		initContents();
		if (spTexts != null) {
			int len = spTexts.length;
			if (len > 0) {
				asetaIkkunanOtsikko(spTexts[0]);
			}
			if (len > 1) {
				this.haku.setLabelText(spTexts[1]);
			}
		}
	}


	/**
	 * Pääohjelma *******************************************************************************/
	public static void main(String[] args) {
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			Koesihteeri.getStartup(args);
		} catch (Exception exc) {
			exc.printStackTrace();
		}
		new WinVastToim();
	}

}
