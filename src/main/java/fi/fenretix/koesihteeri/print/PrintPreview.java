/*
 * Shows a print preview window for a list of ImagePanel pages and prints them. initPageFormat
 * turns each page's paper settings into a PageFormat, a Page label renders the panel into an image
 * through the AlfPageable, and a CardLayout shows one page at a time, chosen with the combo box.
 * Button events arrive through ikkunaTapahtuma, which pages, zooms, prints all pages or one, or
 * opens the page dialog and writes the new margins back into every panel in millimetres. All state
 * is static and shared, so the constructor resets it before building the window.
 */
package fi.fenretix.koesihteeri.print;

import fi.fenretix.koesihteeri.core.Globals;
import fi.fenretix.koesihteeri.gui.AlfButton;
import fi.fenretix.koesihteeri.gui.AlfComboBox;
import fi.fenretix.koesihteeri.gui.AlfWindow;
import fi.fenretix.koesihteeri.gui.GuiUtils;
import fi.fenretix.koesihteeri.util.ByteConversions;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class PrintPreview extends AlfWindow {

	/**
	 * Indexes into the texts array loaded by GuiUtils.loadTexts, used for the window title and
	 * button labels.
	 */
	private static final int SANA_IKKUNA_OTSIKKO = 0;
	private static final int SANA_SULJE = 1;
	private static final int SANA_TULOSTA_KAIKKI = 2;
	private static final int SANA_TULOSTA_TAMA = 3;
	private static final int SANA_SIVASETUKSET = 4;

	/**
	 * Event ids given to each button and to the combo box, and dispatched in ikkunaTapahtuma.
	 */
	private static final int TAP_EDELLINEN_SIVU = 1;
	private static final int TAP_SEURAAVA_SIVU = 2;
	private static final int TAP_SIVU_VALINTA = 3;
	private static final int TAP_POISTU = 4;
	private static final int TAP_TULOSTA = 5;
	private static final int TAP_TULOSTA_SIVU = 6;
	private static final int TAP_SUURENNA = 7;
	private static final int TAP_PIENENNA = 8;
	private static final int TAP_SIVU_ASETT = 9;

	private static AlfButton  		print 				= null;
	private static AlfButton  		printThisPage 		= null;
	private static AlfButton  		cancel 				= null;
	private static AlfButton  		back   				= null;
	private static AlfButton  		forward   			= null;
	private static AlfButton  		suurenna   			= null;
	private static AlfButton  		pienenna   			= null;
	private static AlfButton 		pageSetup 			= null;
	private static AlfComboBox      pageSelector        = null;
	private static Pageable         pageable            = null;
	/**
	 * Zoom state: false shows pages at point size, true at double size.
	 */
	private static boolean          scale               = false;
	private static Page[]           page                = null;
	private static CardLayout       cardLayout;
	private static JPanel           cardPanel;

	private static PageFormat pageFormat = null;
	private static PrinterJob prnJob     = null;
	private static ImagePanel[] pPanels  = null;
	/**
	 * Paper size in points, written as a side effect of each initPageFormat call and read by
	 * initComponents for the page size.
	 */
	private static double paperWidth, paperHeight = 0;

	private PrintPreview() {
		this(null);
	}

	public PrintPreview(ImagePanel[] panels) {
		print = null;
		printThisPage = null;
		cancel = null;
		back = null;
		forward = null;
		suurenna = null;
		pienenna = null;
		pageSetup = null;
		pageSelector = null;
		pageable = null;
		scale = false;
		page = null;
		// These statics outlive a window, so every field is reset here; a fresh CardLayout and
		// panel keep pages from an earlier preview out of this one.
		cardLayout = new CardLayout();
		cardPanel = new JPanel( cardLayout );
		pageFormat = null;
		prnJob = null;
		pPanels = null;
		paperWidth = 0;
		paperHeight = 0;

		// esikatselun tekstit
		try { texts = GuiUtils.loadTexts(false, textFileModified, "t_esik", texts); } catch( Exception e ) {e.printStackTrace(); }
		prnJob = PrinterJob.getPrinterJob();
		pPanels = panels;

		// jos paneeleita on annettu, alusta sivun asettelu ensimmäisen paneelin asetuksista
		if( pPanels != null ) {
			// The printer's default format is only a base: initPageFormat overwrites its paper and
			// orientation from the first panel, and also sets paperWidth and paperHeight for
			// initComponents.
			pageFormat = prnJob.getPageFormat( null );
			initPageFormat( pageFormat, 0 );
			// Page -1 makes the pageable cover all panels.
			pageable = new AlfPageable ( pPanels.length, -1 );
		}

		initComponents();
	}

	private void initComponents() {
        addWindowListener( new Window_Adapter( TAP_POISTU, this ));

		asetaIkkunanOtsikko( texts[SANA_IKKUNA_OTSIKKO] );

        page     = new Page[pPanels.length];
        Dimension size = new Dimension( (int) paperWidth, (int) paperHeight );
        // Landscape swaps width and height so the preview image lies on its side.
        if( pageFormat.getOrientation() != PageFormat.PORTRAIT )
        	size = new Dimension( size.height, size.width );

		for( int i = 0; i < page.length; i++ ) {
			page[i] = new Page( i, size );
			// Card names are the one-based page numbers, the same strings the selector holds, so
			// cardLayout.show can find a page by the selected item.
			cardPanel.add( ""+(i+1), new JScrollPane(page[i]));
		}

		setTopPanel();
		getContentPane().add( cardPanel, "Center" );

  		Dimension d = getToolkit().getScreenSize();

  		int siw = Globals.getInstance(false).getScaledWidth(size.width) + 40, scw = d.width - 60;
  		int sih = size.height + Globals.getInstance(false).getScaledHight( 100 ), sch = d.height - 60;
  		// The window takes the smaller of the page width plus 40 and the screen width minus 60,
  		// and likewise for the height, so it stays within the screen.
  		int w = (scw > siw ? siw : scw), h = (sch > sih ? sih : sch);
  		setSize(w,h);

  		setVisible(true);
  		// Pages render lazily: here only the selected page builds its image.
  		page[ pageSelector.getSelectedIndex()].refreshScale();
	}

    private void setTopPanel() {
        FlowLayout   fl = new FlowLayout();
        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        JPanel topPanel = new JPanel(gbl);

        JPanel temp    = new JPanel(fl);

        suurenna    = new AlfButton( "+", null, temp, this, TAP_SUURENNA );
        back    = new AlfButton( "<<", null, temp, this, TAP_EDELLINEN_SIVU );
        back.setEnabled(false);
        pageSelector = new AlfComboBox( null, null, null, temp, this, TAP_SIVU_VALINTA );
        for( int i = 0; i < page.length; i++ )
        	pageSelector.addOneItem( "" + (i+1) );
        forward = new AlfButton( ">>", null, temp, this, TAP_SEURAAVA_SIVU );
        // Forward is enabled only when more than one page exists; back starts disabled because
        // page 1 is selected.
        forward.setEnabled( page.length > 1 );
        cancel  = new AlfButton( texts[SANA_SULJE], null, temp, this, TAP_POISTU );
        print  = new AlfButton( texts[SANA_TULOSTA_KAIKKI], null, temp, this, TAP_TULOSTA );
        printThisPage  = new AlfButton( texts[SANA_TULOSTA_TAMA], null, temp, this, TAP_TULOSTA_SIVU );
        pageSetup  = new AlfButton( texts[SANA_SIVASETUKSET], null, temp, this, TAP_SIVU_ASETT );

        gbc.gridx = 1;
        gbc.gridwidth = 2;
        gbl.setConstraints(temp, gbc);
        topPanel.add(temp);

        getContentPane().add( topPanel, "North" );
    }

	/**
	 * 20 mm gives 20 × 72 / 25.4 ≈ 56.69 points; A4 at 210 × 297 mm gives about 595.28 × 841.89.
	 */
	private double mmToDots( int mm ) {
		return mm * 72.0 / 25.4;
	}

	/**
	 * Rounds to the nearest whole millimetre, so 56.69 points gives 20 mm.
	 */
	private int dotsTomm( double dots ) {
		return (int) Math.round( dots * 25.4 / 72 );
	}

    /**
     * Reads the panel's params in the order left, top, right and bottom margin, width, height,
     * orientation. The imageable size is the paper minus both margins, so A4 with margins of 20
     * and 5 mm is 210 − 25 = 185 mm (≈524.41 points) wide.
     */
    private void initPageFormat( PageFormat pf, int pageNum ) {
    	int[] paperParams = pPanels[pageNum].getPaperParams();
        Paper paper = pf.getPaper();
		double leftMargin   = mmToDots(paperParams[0]);
		double topMargin    = mmToDots(paperParams[1]);
		double rightMargin  = mmToDots(paperParams[2]);
		double bottomMargin = mmToDots(paperParams[3]);
		paperWidth  = mmToDots(paperParams[4]);
		paperHeight = mmToDots(paperParams[5]);
		int orientation     = ( paperParams[6] != 0 ? PageFormat.LANDSCAPE : PageFormat.PORTRAIT);
		double imageWidth   = paperWidth - leftMargin - rightMargin;
		double imageHeight  = paperHeight - topMargin - bottomMargin;
		paper.setSize(paperWidth, paperHeight);
		paper.setImageableArea(leftMargin, topMargin, imageWidth, imageHeight);
		pf.setPaper(paper);
		pf.setOrientation( orientation);
	}

	/**
	 * Works on a clone so the shared pageFormat stays at printer size; every paper value is
	 * multiplied, so factor 2 turns an A4 width of 595.28 into 1190.55.
	 */
	private PageFormat setPageFormat( PageFormat pf, int scaleFactor ) {
		// skaalataan sivun mitat esikatselukuvaa varten
		PageFormat npf = (PageFormat) pf.clone();
		Paper paper = npf.getPaper();
		double nx, ny, nh, nw, niw, nih;

		nx = scaleFactor * paper.getImageableX();
		ny = scaleFactor * paper.getImageableY();
		nh = scaleFactor * paper.getHeight();
		nw = scaleFactor * paper.getWidth();
		nih= scaleFactor * paper.getImageableHeight();
		niw= scaleFactor * paper.getImageableWidth();

		paper.setSize(nw, nh);
		paper.setImageableArea(nx, ny, niw, nih);
		npf.setPaper(paper);

		return npf;
	}
    public boolean ikkunaTapahtuma( int tapahtumaId ) {
		logger.debug("Painike vapautettu, id " + tapahtumaId);
		switch( tapahtumaId ) {
			case TAP_EDELLINEN_SIVU:
					// The index stays at 0 on the first page; back is disabled once the first page
					// is reached.
					pageSelector.setSelectedIndex( pageSelector.getSelectedIndex() == 0  ? 0 : pageSelector.getSelectedIndex() -1 );
					if( pageSelector.getSelectedIndex() == 0 )
						back.setEnabled(false);
				break;
			case TAP_SEURAAVA_SIVU:
					// From the last page the index goes back to 0; forward is disabled once the
					// last page is reached.
					pageSelector.setSelectedIndex( pageSelector.getSelectedIndex() == pageSelector.getItemCount() -1 ? 0 : pageSelector.getSelectedIndex() +1 );
					if( pageSelector.getSelectedIndex() == pageSelector.getItemCount() -1 )
						forward.setEnabled(false);
				break;
			case TAP_SIVU_VALINTA:
					// Clearing every page image first keeps only the shown page's image in memory.
					clearPages();
					cardLayout.show( cardPanel, (String)pageSelector.getSelectedItem() );
					page[ pageSelector.getSelectedIndex()].refreshScale();
					back.setEnabled(pageSelector.getSelectedIndex() != 0);
					forward.setEnabled( pageSelector.getSelectedIndex() != pageSelector.getItemCount() -1 );
					validate();
				break;
			case TAP_POISTU:
					clearPages();
					exit( false );
				break;
			case TAP_TULOSTA:
					try {
						for( int i = 0; i < pPanels.length; i++ )
							pPanels[i].setScale( true );
						// Every panel is set to printer scale before the dialog, and the job's
						// default page comes from the first panel's settings.
						prnJob.defaultPage( pageable.getPageFormat(0) );
						prnJob.setPageable( pageable );
						if (prnJob.printDialog()) prnJob.print();
					} catch( Exception ex ) { JOptionPane.showMessageDialog( null, ex.toString(), "Tulostusvirhe", JOptionPane.INFORMATION_MESSAGE ); }
				break;
			case TAP_TULOSTA_SIVU:
					int selected = pageSelector.getSelectedIndex();
					pPanels[selected].setScale( true );
					try {
						prnJob.defaultPage( pageable.getPageFormat(selected) );
						// A one-page pageable pointing at the selected panel, so printer page 0
						// maps to that panel.
						Pageable onePage = new AlfPageable( 1, selected );
						prnJob.setPageable( onePage );
						if (prnJob.printDialog()) prnJob.print();
					} catch( Exception ex ) {JOptionPane.showMessageDialog( null, ex.toString(), "Tulostusvirhe", JOptionPane.INFORMATION_MESSAGE );}
					break;
			case TAP_SUURENNA:
					// Toggling sets the button to "-" while zoomed and "+" otherwise, then
					// rebuilds only the shown page at the new size.
					scale = !scale;
					if( scale )
						suurenna.setText("-");
					else
						suurenna.setText("+");

					clearPages();
					page[ pageSelector.getSelectedIndex()].refreshScale();
					validate();
				break;
			case TAP_SIVU_ASETT:
					logger.info("Sivun asetukset");
					// The format from before the dialog is kept so the result can be compared with
					// it.
					double x = pageFormat.getImageableX();
					double y = pageFormat.getImageableY();
					double iw = pageFormat.getImageableWidth();
					double ih = pageFormat.getImageableHeight();
					double w = pageFormat.getWidth();
					double h = pageFormat.getHeight();
					int orientation = pageFormat.getOrientation();

					if( logger.isDebugEnabled() ) {
						logger.debug("X = " + x);
						logger.debug("Y = " + y);
						logger.debug("leveys = " + iw);
						logger.debug("korkeus = " + ih);
						logger.debug("sivun leveys = " + w);
						logger.debug("sivun korkeus = " + h);
						logger.debug("Orientaatio = " + orientation);
					}

					pageFormat = prnJob.pageDialog( pageFormat );
					double nx = pageFormat.getImageableX();
					double ny = pageFormat.getImageableY();
					double niw = pageFormat.getImageableWidth();
					double nih = pageFormat.getImageableHeight();
					double nw = pageFormat.getWidth();
					double nh = pageFormat.getHeight();
					int newOrientation = pageFormat.getOrientation();

					if( logger.isDebugEnabled() ) {
						logger.debug("X = " + nx);
						logger.debug("Y = " + ny);
						logger.debug("leveys = " + niw);
						logger.debug("korkeus = " + nih);
						logger.debug("sivun leveys = " + nw);
						logger.debug("sivun korkeus = " + nh);
						logger.debug("Orientaatio = " + newOrientation);
					}

					// Comparing truncated values ignores changes under one point, so a dialog that
					// returns the same settings rewrites no panel.
					if( (int)x != (int)nx || (int)y != (int)ny || (int)iw != (int)niw || (int)ih != (int)nih ||
						(int)w != (int)nw || (int)h != (int)nh || orientation != newOrientation ) {
						logger.info("Sivun asetukset muutettu");
						for( int i = 0; i < pPanels.length; i++ ) {
							int[] paperParams = pPanels[i].getPaperParams();
							logger.info("Vanha paperi " + ByteConversions.intArrayToString(paperParams));
							// The branch follows the orientation after the dialog: portrait maps
							// x, y and the right and bottom remainders directly to left, top,
							// right and bottom margins. Otherwise the margins and sizes are
							// rotated a quarter turn.
							if( newOrientation == PageFormat.PORTRAIT ) {
								paperParams[0] = dotsTomm( nx );
								paperParams[1] = dotsTomm( ny );
								// The right margin is what remains of the width past the imageable
								// area; for example 595.28 − 56.69 − 524.41 = 14.18 points, which
								// dotsTomm rounds to 5 mm.
								paperParams[2] = dotsTomm( nw - nx - niw );
								paperParams[3] = dotsTomm( nh - ny - nih );
								paperParams[4] = dotsTomm( nw );
								paperParams[5] = dotsTomm( nh );
							}
							else {
								paperParams[3] = dotsTomm( nx );
								paperParams[0] = dotsTomm( ny );
								paperParams[1] = dotsTomm( nw - nx - niw );
								paperParams[2] = dotsTomm( nh - ny - nih );
								paperParams[5] = dotsTomm( nw );
								paperParams[4] = dotsTomm( nh );
							}
							// Only LANDSCAPE stores 1; any other orientation stores 0.
							paperParams[6] = ( newOrientation == PageFormat.LANDSCAPE ? 1 : 0 );
							// Every panel gets the same new paper, whatever its earlier settings
							// were.
							pPanels[i].setPaperParams( paperParams );
							logger.info("Uusi paperi " + ByteConversions.intArrayToString(paperParams));
						}
					}

					cardPanel.removeAll();
			        page = new Page[pPanels.length];
			        // The preview size now comes from the dialog's paper, not from the panels.
			        Dimension size = new Dimension( (int) pageFormat.getPaper().getWidth(), (int) pageFormat.getPaper().getHeight() );
			        if( pageFormat.getOrientation() != PageFormat.PORTRAIT )
			        	size = new Dimension( size.height, size.width );

					for( int i = 0; i < page.length; i++ ) {
						page[i] = new Page( i, size );
						cardPanel.add( ""+(i+1), new JScrollPane(page[i]));
					}

					// Zoom is reset so the new pages render at point size.
					scale = false;
					clearPages();
					cardLayout.show( cardPanel, (String)pageSelector.getSelectedItem() );
					page[ pageSelector.getSelectedIndex()].refreshScale();
					validate();
				break;
		}
		return true;
	}

	private void clearPages() {
		for( int i = 0; i < page.length; i++ )
			page[i].clear();
	}

	/**
	 * A label that shows one page as an icon built from its panel; refreshScale creates the image
	 * and clear drops it.
	 */
	private class Page extends JLabel {

		BufferedImage pageImage = null;
		Dimension size = null;
		int pageIndex = 0;

		public Page( int pageNum, Dimension size ) {
			this.size = size;
			pageIndex = pageNum;
		}

		public void refreshScale() {
			try {
				createPage();
				validate();
			}
			catch( OutOfMemoryError e ) {
				logger.error("Luontivirhe: " + e);
			}
			catch( Exception ex ) {
				logger.error("Luontivirhe: " + ex);
			}
		}

		private void createPage() {
			// Re-deriving the shared pageFormat from this page's panel also resets paperWidth and
			// paperHeight.
			pageFormat = prnJob.getPageFormat( null );
            initPageFormat( pageFormat, pageIndex );
			int scaleFactor = ( scale ? 2 : 1 );
			// Preview with zoom off: setScale gets true, scale is 144/72 = 2, so the panel is drawn at
			// half size on a point-sized image. With zoom on, the scale is 1 on an image twice the
			// size.
			pageImage = new BufferedImage( scaleFactor * size.width, scaleFactor * size.height, BufferedImage.TYPE_INT_RGB);
			PageFormat pf = pageable.getPageFormat( pageIndex );
			pf = setPageFormat( pf, scaleFactor );
			Graphics g = pageImage.getGraphics();
			Color c = g.getColor();
			g.setColor( Color.white );
			// A BufferedImage of TYPE_INT_RGB starts black, so the white fill covers the scaled
			// paper area and unpainted parts show as paper.
			g.fillRect( 0, 0, (int) pf.getWidth(), (int) pf.getHeight() );
			g.setColor( c );
			try {
				g.clipRect( 0, 0, (int) pf.getWidth(), (int) pf.getHeight() );
				// The panel scale is the opposite of zoom, so zoom off gives setScale(true).
				pPanels[pageIndex].setScale( !scale );
				// Goes through the pageable, so the Printable is the panel at pageIndex, which
				// prints from the scaled format's imageable origin.
				pageable.getPrintable( pageIndex ).print( g, pf, 0 );
			}
			catch( Exception ex ) {
			}
			setIcon( new ImageIcon( pageImage ));
		}

		public void clear() {
			setIcon( null );
			pageImage = null;
		}
	}

	/**
	 * Maps printer page numbers to panels. Page -1 prints the first pages panels in order; a
	 * positive page makes printer page 0 print that panel.
	 */
	private class AlfPageable implements Pageable {
		int pages = 0;
		int page = -1;

		public AlfPageable( int pages, int page ) {
			this.pages = pages;
			this.page = page;
		}

        public int getNumberOfPages() {
        	// Before printing, the covered panels are set to printer scale: all indexes below
        	// pages when page is negative, otherwise only the index equal to page.
        	for( int i = 0; i < pages; i++ )
        		if( page < 0 || i == page ) pPanels[i].setScale( true );
        	return pages;
        }

        public PageFormat getPageFormat(int x) {
        	pageFormat = prnJob.getPageFormat( null );
            // Page 0 needs no remap, since x of 0 already names the first panel; for example a
            // pageable built for page 3 answers x = 0 with panel 3's format.
            int usePage = ( page > 0 && x == 0 ? page : x );
            initPageFormat( pageFormat, usePage );
            return pageFormat;
        }

        public Printable getPrintable(int x) {
            // Each call replaces the shared pageFormat and paper size with the chosen panel's
            // settings before the panel itself is returned.
            pageFormat = prnJob.getPageFormat( null );
            int usePage = ( page > 0 && x == 0 ? page : x );
            initPageFormat( pageFormat, usePage );
            return pPanels[usePage];
        }
	}

}
