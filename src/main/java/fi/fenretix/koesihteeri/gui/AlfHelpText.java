/*
 * Shows read-only help text in a transparent JTextPane that cannot be focused, added to the given
 * pane. The font defaults to Arial plain 12 unless another font is passed.
 */
package fi.fenretix.koesihteeri.gui;

import java.awt.Container;
import java.awt.Font;
import java.awt.Rectangle;

import javax.swing.JTextPane;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

/**
 *  Graphical user interface help text; implemented using javax...JTextPane.
 */
public class AlfHelpText {
	private JTextPane field = null;

	public AlfHelpText(){

		field = new JTextPane();

	}
	
	public AlfHelpText(
			String text,
			Rectangle pos,
			Font font,
			Container pane){
		
		field = new JTextPane();
		
		field.setBounds(pos);
		field.setOpaque(false);
		field.setFocusable(false);
		field.setEditable(false);
		
		field.setFont(GuiUtils.getFont(GuiUtils.FONT_ARIAL_PLAIN_12));
		
		// With null text the pane starts out empty.
		if(text!=null){
			field.setText(text);
		}
		if(font!=null){
			field.setFont(font);
		}

		pane.add(field);
	}


	/**
	 * Null is ignored; pass an empty string to clear the text.
	 */
	public void setText(String text){
		if(text!=null){
			field.setText(text);
		}	

	}


	public String getText(){
		return field.getText();
	}

	public void setVisible(boolean visib){
		field.setVisible(visib);
	}

	/**
	 * alig is a StyleConstants alignment such as ALIGN_CENTER. It is merged into the paragraph
	 * attributes of the whole current text, keeping the other attributes.
	 */
	public void setLabelHAlignment(int alig){
		StyledDocument doc = field.getStyledDocument();
		SimpleAttributeSet attrs = new SimpleAttributeSet();
		StyleConstants.setAlignment(attrs, alig);
		doc.setParagraphAttributes(0, doc.getLength(), attrs, false);
	}



}
