package fi.fenretix.koesihteeri.gui;

import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;

import org.apache.log4j.Logger;

/**
 *  Graphical user interface check box; implemented using javax.swing.JCheckBox and JLabel.
 *  Window update is done with ItemListener only if state has changed, with eventnumber.
 */
public class AlfCheckBox {
	
	
	private static final Logger logger = Logger.getLogger(AlfCheckBox.class.getName());

	/** check-box */
	private JCheckBox selection=null;
	/** label */
	private JLabel label = null;

	/** window */
	private AlfWindow parent = null;
	/** current value */
	private boolean currSel=false;
	/** event number */
	private int eventNumber=-1;
	/** color label, when box have/does not have focus */
	private boolean focusLabel=true;
	/** focus listener, when label coloring is used */
	private Focus_Listener focusListener = null;
	
	public AlfCheckBox(){
		selection = new JCheckBox();
		label = new JLabel();
		
	}

	/**
	 * labelPos, boxPos and cont are used without null checks. parnt is called on every state
	 * change, so it must be non-null once the box can change.
	 */
	public AlfCheckBox(String labelTxt, Rectangle labelPos, Rectangle boxPos, Container cont, AlfWindow parnt, int evNum ){
		Font fontI = GuiUtils.getFont(GuiUtils.FONT_ARIAL_ITALIC_12);

		parent = parnt;
		eventNumber=evNum;
		selection = new JCheckBox();
		label = new JLabel();
		
		label.setBounds(labelPos);		
		label.setText(labelTxt);
		label.setFont(fontI);
		label.setFocusable(false);
		
		setFocusLabel(focusLabel);
		 
		selection.setBounds(boxPos);
		cont.add(label);
		cont.add(selection);
		
		selection.addItemListener(new Item_Listener(eventNumber));
		// Repeats the call above. Since focusListener is already set, it adds no second listener.
		setFocusLabel(focusLabel);

		
	}


	/**
	 * Set focus for label
	 * @param use if true color label red, when box have focus
	 */
	public void setFocusLabel(boolean use){
		// The null check keeps at most one focus listener attached. Turning it off also sets the
		// label black, so it cannot stay red.
		if(use){
			if(focusListener==null){
				focusListener = new Focus_Listener(); 
				selection.addFocusListener(focusListener);
			}
		} else {
			if(focusListener!=null){
				selection.removeFocusListener(focusListener);
				focusListener = null;
			}
			if(label!=null){
				label.setForeground(Color.BLACK);
			}
		}
		focusLabel = use; 
	}
	
	public void setLabelHAlignment(int alig){
		label.setHorizontalAlignment(alig);
	}

	/**
	 * "1" or "true" in any case selects the box; null or any other text clears it. currSel is set
	 * before the box, so the item listener sees no change and the window is not notified.
	 */
	public void setSelection(String sel){

		if(sel!=null){
			sel = sel.toUpperCase();
			if(sel.equals("1")||sel.equals("TRUE")){
				currSel=true;
				selection.setSelected(true);
				return;
			}
		}
		currSel=false;
		selection.setSelected(false);
	}

	
	public void setSelected(boolean sel){
		// currSel is set first, so this programmatic change does not reach the window.
		currSel=sel;
		selection.setSelected(sel);
	}


	/**
	 * Get selection as string 1 or 0, or TRUE or FALSE
	 * @param tf if true TRUE or FALSE, else 1 or 0
	 * @return selection as text
	 */
	public String getText(boolean tf){

		// Reads the box itself, not currSel.
		if(selection.isSelected()){
			if(tf){
				return "TRUE";
			} else {
				return "1";
			}
			
		} else {
			if(tf){
				return "FALSE";
			} else {
				return "0";
			}			
		}
	}
	
	public boolean isSelected(){
		return selection.isSelected();
	}

	public void setVisible(boolean visible){
		label.setVisible(visible);
		selection.setVisible(visible);
	}


	class Item_Listener implements ItemListener{


		/**
		 * Writes the enclosing box's eventNumber; the constructor passes the same value.
		 */
		Item_Listener(int evNumber) {
			eventNumber=evNumber;
		}


		public void itemStateChanged(ItemEvent e) {
			// Only changes that differ from currSel reach the window, that is, user clicks.
			// currSel still holds the old value while ikkunaTapahtuma runs.
			if(currSel!=selection.isSelected()){
				logger.debug("Tunnus "+eventNumber+": "+selection.isSelected());

				parent.ikkunaTapahtuma(eventNumber);
				currSel=selection.isSelected();
			}

		}
	}

	/**
	 * For check-box focus listener, to color label.
	 */
	class Focus_Listener implements FocusListener {


		public void focusGained(FocusEvent e) {
			if(label!=null){
				label.setForeground(Color.RED);
			}
		}


		public void focusLost(FocusEvent e) {
			if(label!=null){
				label.setForeground(Color.BLACK);
			}
		}
	}
	
}
