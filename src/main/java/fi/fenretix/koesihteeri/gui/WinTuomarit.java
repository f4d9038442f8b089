/*
 * Judges' window: a WinHenkilot person list with its table taken from DBTuomarit and its person
 * type set to judge. The constructor sets both before initContents and then, from the loaded
 * "tuomarit" texts, uses the first as the title and the second as the search label, each only if
 * present.
 */
package fi.fenretix.koesihteeri.gui;

import fi.fenretix.koesihteeri.Koesihteeri;
import fi.fenretix.koesihteeri.db.DBTuomarit;

import javax.swing.UIManager;

public class WinTuomarit extends WinHenkilot {

	/************************************************************************** Konstruktori. *************************************************************************/
	public WinTuomarit() {

		// Texts are loaded before initContents but applied only after it, once the search field
		// exists.
		final String[] spTexts = GuiUtils.loadTexts(false, 0L, "tuomarit", null);

		final DBTuomarit dbTuomarit = DBTuomarit.getInstance();
		this.dbHenkilot = dbTuomarit.getDBHenkilot();
		this.henkiloTyyppi = HLO_TYYPPI_TUOMARI;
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
		new WinTuomarit();
	}

}
