/*
 * Draws a form page for screen and printer: an optional background image loaded from a file, with
 * the components of a second panel painted over it. paperParams describe the paper in millimetres
 * plus a resolution. scale is the ratio between that resolution and the 72-points-per-inch printer
 * space, so print moves to the imageable origin and then shrinks the panel's drawing by 1/scale.
 */
package fi.fenretix.koesihteeri.print;

import fi.fenretix.koesihteeri.util.ByteConversions;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JPanel;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class ImagePanel extends JPanel implements Printable {
	private Logger        logger            = Logger.getLogger(getClass().getName());
	private Image         img               = null;
	private JPanel        grafiikkaPaneli   = null;
	/**
	 * Starts at 2, the value setScale(true) gives for the default resolution 144 (144 / 72).
	 */
	private double        scale             = 2;

	/** X marginaali Left, Y marginaali Top, X marginaali Right, Y marginaali bottom, X paperin koko, Y paperin koko (nämä millimetreinä), orientaatio (0 = pysty, muu = vaaka), resoluutio */
	private int[] paperParams = {20, 5, 5, 5, 210, 297, 0, 144};

	public ImagePanel() {
	}

	public ImagePanel(String fileName, JPanel tPaneli) {
		setBackgroundImage(fileName);
		setTopPanel(tPaneli);
	}

	public int[] getPaperParams() {
		return ByteConversions.cloneIntArray(paperParams);
	}

	/**
	 * Also recomputes scale as setScale(true) would; when the result is null or shorter than eight
	 * values, the previous scale stays.
	 */
	public void setPaperParams ( int[] newParams ) {
		paperParams = ByteConversions.cloneIntArray(newParams);
		if( paperParams != null && paperParams.length >= 8 )
			scale = (double) paperParams[7] / 72;
	}

	public void setBackgroundImage(String fileName) {
		if( fileName == null ) {
			img = null;
			return;
		}
		// A read failure is logged and leaves no image; ImageIO.read itself returns null when no
		// reader fits the file.
		try {
			img = ImageIO.read( new File(fileName) );
		}
		catch( Exception e ) {
			logger.error("Taustakuvan lukuvirhe: " + e);
			img = null;
		}
	}

	public void setTopPanel(JPanel tPaneli) {
		grafiikkaPaneli = tPaneli;
	}

	/**
	 * True maps the resolution to printer points (144 gives 2), false to a 144-unit base (144
	 * gives 1); without usable params the values are 2 and 1.
	 */
	public void setScale(boolean s) {
		if( paperParams != null && paperParams.length >= 8 ) {
			if( s )
				scale = (double) paperParams[7] / 72;
			else
				scale = (double) paperParams[7] / 144;
		}
		else {
			if( s )
				scale = 2;
			else
				scale = 1;
		}
	}

	public int getImageWidth() {
		if( img != null )
		    return img.getWidth( this );

		return 0;
	}

	public int getImageHeight() {
		if( img != null )
		    return img.getHeight( this );

		return 0;
	}

	/**
	 * The image is drawn first so the top panel's components land over it; both use the same
	 * origin.
	 */
	public void paintComponent( Graphics g ) {
		if( img != null )
			g.drawImage( img, 0, 0, this );
		if( grafiikkaPaneli != null )
			grafiikkaPaneli.paintComponents( g );
	}

	/**
	 * pagNum is not checked, so the Pageable that hands out this Printable decides how many pages
	 * exist.
	 */
	public int print( Graphics g, PageFormat pf, int pagNum ) throws PrinterException {
		if( logger.isEnabledFor(Level.DEBUG) ) {
			logger.debug("X = " + pf.getImageableX());
			logger.debug("Y = " + pf.getImageableY());
			logger.debug("leveys = " + pf.getImageableWidth());
			logger.debug("korkeus = " + pf.getImageableHeight());
			logger.debug("sivun leveys = " + pf.getWidth());
			logger.debug("sivun korkeus = " + pf.getHeight());
			logger.debug("Orientaatio = " + pf.getOrientation());
		}
		Graphics2D g2d = (Graphics2D)g;
		g2d.translate(pf.getImageableX(), pf.getImageableY());
		// Example: at resolution 144 the scale is 2, so a drawing 1190 units wide fits into 595
		// points, an A4 width.
		g2d.scale( 1/scale, 1/scale );
		printAll( g );
		return Printable.PAGE_EXISTS;
	}
}
