package fi.fenretix.koesihteeri.print;

import fi.fenretix.koesihteeri.core.Globals;
import fi.fenretix.koesihteeri.core.KuvaPaneli;
import fi.fenretix.koesihteeri.db.DBUtils;
import fi.fenretix.koesihteeri.gui.GuiUtils;
import fi.fenretix.koesihteeri.util.PropertiesUtils;

import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import org.apache.log4j.Logger;

public class RepUtils{
	protected static final Logger logger = Logger.getLogger(RepUtils.class.getName());
	
	/**
	 * Add item to content. It generates the item according to given parameters.
	 * 
	 * @param cont container to hold the text
	 * @param text Text to add
	 * @param props properties for the added text
	 * @param extendHight height extension factor
	 * @param moveDown move down extra
	 * @return amount the height was extended
	 */
	private static int addAdjustedItem(Container cont, String text, String props, int extendHight, int moveDown ) {
		if (cont==null)
			return 0;
		
		if (text==null)
			return 0;
		
		if (props==null)
			return 0;
		
		String[] propsParts = props.split(";");
		// A string of only separators splits to an empty array.
		if (propsParts == null || propsParts.length == 0)
			return 0;
		
		// käsittele ensimmäinen neljän numeron lohko (paikkamääritteet)
		String[] bounds = propsParts[0].split(",");
		int x=0, y=0, w=0, h=0;
		int extended =0;
		try {
			// Fewer than four numbers, or a non-number, lands in the catch. The item is then
			// skipped and 0 returned. moveDown shifts only y.
			x = Integer.parseInt(bounds[0]);
			y = Integer.parseInt(bounds[1]) + moveDown;
			w = Integer.parseInt(bounds[2]);
			h = Integer.parseInt(bounds[3]);
			// Factors of 0 or 1 leave h unchanged. For h=40 and factor 3, h becomes 120 and 80 is
			// reported as extended.
			if( extendHight > 1 ) {
				int newHight = h * extendHight;
				extended = newHight - h;
				h = newHight;
			}
		} catch( Exception e ) { 
			logger.error("Epäkelvot paikkamääritteet: " + propsParts[0]);
			return 0; 
		}
		
		int fontStyle = Font.PLAIN; // oletus
		int fontSize = 25;			// oletus
		int hAlignment = 0; 		// oletus vasen
		int vAlignment = 0; 		// oletus ylhäällä
		boolean saadaLeveys = false;
		boolean saadaKorkeus = false;
			
		// käsittele toinen lohko (fonttimääritteet)
		if( propsParts.length > 1 ) {
			String[] fdefs = propsParts[1].split(",");
			if( fdefs != null ) {
				int len = fdefs.length;
				if( len > 0 ) {
					// fontin koko
					try {
						// Unparsable font fields silently keep their defaults.
						fontSize = Integer.parseInt(fdefs[0]);
					} catch( Exception e ) { }
				}
				if( len > 1  ) {
					// lihavointi
					try {
						int bold = Integer.parseInt(fdefs[1]);
						if( bold > 0)
							fontStyle = Font.BOLD;
					} catch( Exception e ) { }
				}
				if( len > 2  ) {
					// kursivointi
					try {
						int ital = Integer.parseInt(fdefs[2]);
						// BOLD and ITALIC are distinct bits, so adding gives both styles.
						if( ital > 0)
							fontStyle += Font.ITALIC;
					} catch( Exception e ) { }
				}
				if( len > 3  ) {
					// asettelu: 0 = vasen, 1 = keski, 2 = oikea
					// asettelu: 0 = ylhäällä, 1 = keskellä, 2 = alhaalla
					try {
						// One digit sets both alignments. 0–2 mean top, 3–5 middle and 6–8 bottom,
						// and the remainder picks left, center or right. For example, 7 gives
						// bottom (vAlignment 2) and center (hAlignment 1).
						hAlignment = Integer.parseInt(fdefs[3]);
						if( hAlignment < 3 ) {
							vAlignment = 0;
						} else if( hAlignment < 6 ) {
							vAlignment = 1;
							hAlignment -= 3;
						} else {
							vAlignment = 2;
							hAlignment -= 6;
						}
					} catch( Exception e ) { }
				}
				if( len > 4 ) {
					// 1 = sovita leveyteen, 2 = sovita korkeuteen
					try {
						int arvo = Integer.parseInt(fdefs[4]);
						if( arvo == 1 ) {
							saadaLeveys = true;
						} else if( arvo == 2 ) {
							saadaKorkeus = true;
						}
					} catch( Exception e ) { }
				}
			}
		}
		
		// käsittele kolmas numeroriville annettu fonttiväri
		Color color = null;
		if( propsParts.length > 2 ) {
			String[] fdefs = propsParts[2].split(",");
			if( fdefs != null ) {
				int len = fdefs.length;
				int colorR=0, colorG=0, colorB=0;
				if( len > 0 )
					colorR = PropertiesUtils.getIntProperty(fdefs[0], colorR);
				if( len > 1 )
					colorG = PropertiesUtils.getIntProperty(fdefs[1], colorG);
				if( len > 2 )
					colorB = PropertiesUtils.getIntProperty(fdefs[2], colorB);
				// Missing components default to 0. Each must lie in 0–255 for Color.
				color = new Color(colorR, colorG, colorB);
			}
		}
		
		// luo elementti ja aseta tiedot
		JTextPane label = new JTextPane();
		int neededHeight = h;
		String txt = GuiUtils.replaceReservedCharacters(text, true);
		// Each pass resets the font, size and text, then measures again. With no fit option it
		// runs once. With a fit option the size drops by 2 per pass until the text fits or the
		// size reaches 12 or below. From 25 that tries 25, 23, …, 13, 11 and stops at 11.
		while( true ) {
			label.setFont(new Font("Ariel", fontStyle, fontSize));
			label.setSize(w, h);
			label.setText(txt);
			if( !saadaLeveys && !saadaKorkeus) {
				break;
			} else {
				neededHeight = label.getPreferredSize().height;
				int neededWidth = label.getPreferredSize().width;
				// Since && binds tighter than ||, the size floor ends the loop whether or not the
				// text fits. Fit-to-width checks only width, and fit-to-height checks only height.
				if( (saadaLeveys || neededHeight <= h) &&
				    ( !saadaLeveys || neededWidth <= w) ||
					fontSize <= 12 )
					break;
				fontSize-=2;
			}
		}
		
		// vaakasuuntainen tasaus
		if( hAlignment > 0 ) {
			// This must come after the final setText, which replaces the document. It spans the
			// whole text.
			StyledDocument doc = label.getStyledDocument();
			SimpleAttributeSet tasaus = new SimpleAttributeSet();
			int style = (hAlignment == 1) ? 
					StyleConstants.ALIGN_CENTER : StyleConstants.ALIGN_RIGHT;   
			StyleConstants.setAlignment(tasaus, style);   
			doc.setParagraphAttributes(0, doc.getLength(), tasaus, false);
		}
		
		// pystysuuntainen tasaus
		if( vAlignment > 0 ) {
			// neededHeight stays equal to h unless a fit option measured it, so this offset is 0
			// without one. For h=100, needed 40, middle: y moves down 30 and h becomes 70, keeping
			// the bottom edge. If the text still overflows at the size floor, the offset is
			// negative and the box grows upward.
			int vapaaKorkeus = h - neededHeight;
			if( vAlignment == 1 )
				vapaaKorkeus /= 2;
			y = y + vapaaKorkeus;
			h = h - vapaaKorkeus;
		}
		
		label.setBounds(new Rectangle(x, y, w, h));
		label.setFocusable(false);
		label.setEditable(false);
		label.setOpaque(false);
		if( color != null )
			label.setForeground(color);
		cont.add(label);
		// This is 0 unless the height was extended.
		return extended;
	}

	
	/**
	 * Add line. It generates a line over printable form according to given parameters.
	 * 
	 * @param cont container to hold the line
	 * @param props properties for the added line
	 * @param moveDown move down extra
	 */
	public static void addLineMD(Container cont, String props, int moveDown) {
		if (cont==null)
			return;
		
		if (props==null)
			return;
		
		String[] propsParts = props.split(";");
		if (propsParts == null || propsParts.length == 0)
			return;
		
		// käsittele ensimmäinen neljän numeron lohko (paikkamääritteet)
		String[] bounds = propsParts[0].split(",");
		int x=0, y=0, w=0, h=0;
		try {
			x = Integer.parseInt(bounds[0]);
			y = Integer.parseInt(bounds[1]) + moveDown;
			w = Integer.parseInt(bounds[2]);
			h = Integer.parseInt(bounds[3]);
		} catch( Exception e ) { 
			return; 
		}
		
		// With no colour part the line stays black. Missing components default to 0.
		Color color = Color.black;
		// käsittele toinen lohko (viivan väri)
		if( propsParts.length > 1 ) {
			String[] fdefs = propsParts[1].split(",");
			if( fdefs != null ) {
				int len = fdefs.length;
				int colorR=0, colorG=0, colorB=0;
				if( len > 0 )
					colorR = PropertiesUtils.getIntProperty(fdefs[0], colorR);
				if( len > 1 )
					colorG = PropertiesUtils.getIntProperty(fdefs[1], colorG);
				if( len > 2 )
					colorB = PropertiesUtils.getIntProperty(fdefs[2], colorB);
				color = new Color(colorR, colorG, colorB);
			}
		}
			
		JPanel line = new JPanel();
		// The line is a bordered panel, so a thin height draws a rule of that length.
		line.setBorder(BorderFactory.createLineBorder(color));
		line.setBounds(new Rectangle(x, y, w, h));
		cont.add(line);
	}
	
	/**
	 * Add picture. It generates the picture according to given parameters.
	 * 
	 * @param cont container to hold the picture
	 * @param props properties for the added picture
	 * @param moveDown move down extra
	 */
	public static void addPictureMD(Container cont, String props, int moveDown) {
		if (cont==null)
			return;
		
		if (props==null)
			return;
		
		String[] propsParts = props.split(";");
		if (propsParts == null || propsParts.length == 0)
			return;
		
		// käsittele ensimmäinen neljän numeron lohko (paikkamääritteet)
		String[] bounds = propsParts[0].split(",");
		int x=0, y=0, w=0, h=0;
		try {
			x = Integer.parseInt(bounds[0]);
			y = Integer.parseInt(bounds[1]) + moveDown;
			w = Integer.parseInt(bounds[2]);
			h = Integer.parseInt(bounds[3]);
		} catch( Exception e ) { 
			return; 
		}
		
		// käsittele toinen lohko (kuvatiedoston nimi)
		String fileName = null;
		if( propsParts.length > 1 ) {
			// Without a file-name part nothing is added. Any exception while creating or placing
			// the picture is swallowed.
			fileName = Globals.appendMainDirectory(propsParts[1]);
			KuvaPaneli kuvaPaneli = null;
			try {
				kuvaPaneli = new KuvaPaneli(fileName);
				kuvaPaneli.setBounds(new Rectangle(x, y, w, h));
				cont.add(kuvaPaneli);
				kuvaPaneli.setFocusable(false);
			} catch (Exception e) { }
		}
	}
	
	/**
	 * Add picture. It generates the picture according to given parameters.
	 * 
	 * @param cont container to hold the picture
	 * @param props properties for the added picture
	 */
	public static void addPicture(Container cont, String props ) {
		addPictureMD(cont, props, 0);
	}

	
	/**
	 * Add item to content. It generates the item according to given parameters.
	 * 
	 * @param cont container to hold the text
	 * @param text Text to add
	 * @param props properties for the added text
	 */
	public static void addItem(Container cont, String text, String props ) {
		addAdjustedItem(cont, text, props, 0, 0);
	}
	
	/**
	 * Add item to content. It generates the item according to given parameters.
	 * 
	 * @param cont container to hold the text
	 * @param text Text to add
	 * @param props properties for the added text
	 * @param extendHight height extension factor
	 */
	public static int addItemExtH(Container cont, String text, String props, int extendHight) {
		return addAdjustedItem(cont, text, props, extendHight, 0);
	}
	
	/**
	 * Add item to content. It generates the item according to given parameters.
	 * 
	 * @param cont container to hold the text
	 * @param text Text to add
	 * @param props properties for the added text
	 * @param moveDown move down extra
	 */
	public static void addItemMD(Container cont, String text, String props, int moveDown ) {
		addAdjustedItem(cont, text, props, 0, moveDown);
	}
	
	/**
	 * Add text to content. It gets the text from given HTML and
	 * adds it according to given parameters.
	 * 
	 * @param cont container to hold the item
	 * @param fileName text file
	 * @param props properties for the added item
	 */
	public static void addHTMLText(Container cont, String fileName, String props ) {
		if (cont==null)
			return;
		
		if (props==null)
			return;
		
		if (fileName==null)
			return;
		
		String[] propsParts = props.split(";");
		if (propsParts == null || propsParts.length == 0)
			return;
		
		// käsittele ensimmäinen neljän numeron lohko (paikkamääritteet)
		String[] bounds = propsParts[0].split(",");
		int x=0, y=0, w=0, h=0;
		try {
			x = Integer.parseInt(bounds[0]);
			// Unlike the other add methods, this takes no moveDown.
			y = Integer.parseInt(bounds[1]);
			w = Integer.parseInt(bounds[2]);
			h = Integer.parseInt(bounds[3]);
		} catch( Exception e ) { 
			return; 
		}
		
		JEditorPane editorPane = new JEditorPane();
		editorPane.setEditable(false);
		editorPane.setBounds(x, y, w, h);
		editorPane.setOpaque(false);
		// The pane is added before loading, so a failed load leaves an empty pane in place.
		cont.add(editorPane);

		String helpURL = "file:" + fileName;
		try {
			logger.info("Load URL: "+helpURL);
			editorPane.setPage(helpURL);
		} catch (Exception e) {
			logger.debug("Attempted to read a bad URL: " + helpURL + e);
		}
	}
	
	/**
	 * Null and empty entries are skipped, and the delimiter goes only between kept entries. {"a",
	 * null, "", "b"} with ", " gives "a, b".
	 */
	public static String appendStrings( String[] strings, String delim ) {
		String result = "";
		boolean delimAdded = true;
		for(int i=0; i<strings.length; i++) {
			if(strings[i]!=null && strings[i].length()>0) {
				if( !delimAdded )
					result += delim;
				result += strings[i];
				delimAdded = false;
			}
		}
		return result;
	}
	
	/**
	 * Add date item to content. It generates the item
	 * according to given parameters.
	 * 
	 * @param cont container to hold the text
	 * @param dateText Date to add
	 * @param props properties for the added text
	 */
	public static void addDate(Container cont, String dateText, String props ) {
		addItem(cont, DBUtils.convertDate(dateText), props);
	}


	/**
	 * Add time item to content. It generates the item
	 * according to given parameters.
	 * 
	 * @param cont container to hold the text
	 * @param timeText Time to add
	 * @param props properties for the added text
	 */
	public static void addTime(Container cont, String timeText, String props ) {
		addItem(cont, DBUtils.convertTime(timeText), props);
	}
	
	/**
	 * Init report
	 * 
	 * @param formPanel form panel of the report
	 * @param topPanel panel placed over the form panel
	 * @param pageProps page properties separated by ';'
	 * @param noForm not used
	 */
	public static void init(ImagePanel formPanel, JPanel topPanel, String pageProps, 
			boolean noForm ) {
		if (formPanel == null)
			return;
		
		if (topPanel == null)
			return;
		
		boolean landscape = false;
		int[] paperParams = { 20, 5, 5, 5, 210, 297, 0, 144};
		String backGroundImage = null;
		
		// käsittele mahdollinen pagePropsit
		if( pageProps != null ) {
			String[] parts = pageProps.split(";");
			if( parts != null ) {
				int len = parts.length;
				// At most nine parts are read: eight integers, then a background image name. Extra
				// parts are ignored, and a bad value keeps only that index's default.
				for(int i=0; i<9; i++ ) {
					if( len > i ) {
						try {
							if( i < 8 ) {
								paperParams[i] = Integer.parseInt(parts[i]);
								// vaakasuunta: kierrä marginaalit ja vaihda leveys ja korkeus
								if( i == 6 && paperParams[i] == 1 ) {
									landscape = true;
									int temp = paperParams[0];
									paperParams[0] = paperParams[1];
									paperParams[1] = paperParams[2];
									paperParams[2] = paperParams[3];
									paperParams[3] = temp;
									temp = paperParams[4];
									paperParams[4] = paperParams[5];
									paperParams[5] = temp;
								}
							} else {
								backGroundImage = Globals.getReportBackgroundImage(parts[8]);
							}
						} catch(Exception e ) {}
					}
				}
			}
		}

		formPanel.setPaperParams(paperParams);
		formPanel.setBackgroundImage( backGroundImage );
		formPanel.setTopPanel(topPanel);
		
		// aseta mitat lomakepaneelille
		int width = landscape ? 1626 : 1100; 
		int height = landscape ? 1100 : 1626; 
		Rectangle lomakePaneliPos = new Rectangle(0, 0, width, height);
		formPanel.setBounds(lomakePaneliPos);
	
		// tulostuspaneeli on lomakepaneelin kokoinen
		Rectangle tulostusPaneliPos = new Rectangle(0, 0, 
				formPanel.getWidth(), formPanel.getHeight());
		topPanel.setBounds(tulostusPaneliPos);
		topPanel.setOpaque(false);
		// A null layout keeps the absolute bounds set by the add methods on children.
		topPanel.setLayout(null);
		
		formPanel.add(topPanel);
	}
}
