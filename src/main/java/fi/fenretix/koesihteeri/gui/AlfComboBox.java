package fi.fenretix.koesihteeri.gui;

import fi.fenretix.koesihteeri.util.ByteConversions;

import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;

import org.apache.log4j.Logger;

/**
 *  Graphical user interface combo box; implemented using javax.swing.JComboBox and JLabel.
 *  Window update is done with ActionListener, if not skipped, with eventnumber.
 */

public class AlfComboBox {
	
	private static final Logger logger = Logger.getLogger(AlfComboBox.class.getName());

	/** Use first number from selection */
	public static final int NUMBER_AT_START = 0;
	/** Use last number from selection */
	public static final int NUMBER_AT_END = -1;

	/** selection combo */
	private JComboBox<String> selection = null;
	/** label */
	private JLabel label = null;
	
	/** window */
	private AlfWindow parent = null;
	/** event number */
	private int eventNum = 0;
	/** item list */
	private String[] itemList = null;

	private int orig = 0;
	/** color label, when box have/does not have focus */
	private boolean focusLabel=true;
	/** focus listener, when label coloring is used */
	private Focus_Listener focusListener = null;
	
	/** skip action, while adding selections */
	private boolean skip;


	public AlfComboBox(){
		selection = new JComboBox<String>();
		label = new JLabel();
		
	}

	/**
	 * A null labelTxt creates no label, so label stays null and every label use is guarded. boxPos
	 * may be null.
	 */
	public AlfComboBox(String labelTxt, Rectangle labelPos, Rectangle boxPos, Container cont, AlfWindow parnt, int evnum){

		Font fontP = GuiUtils.getFont(GuiUtils.FONT_ARIAL_PLAIN_12);

		parent = parnt;
		eventNum=evnum;
		selection = new JComboBox<String>();

		if(labelTxt!=null){
			Font fontI = GuiUtils.getFont(GuiUtils.FONT_ARIAL_ITALIC_12);

			label=new JLabel();
			label.setBounds(labelPos);
			label.setText(labelTxt);
			label.setFocusable(false);
			label.setFont(fontI);
			
			cont.add(label);

		}
		
		if(boxPos!=null){
			selection.setBounds(boxPos);
		}
		cont.add(selection);
		selection.addActionListener(new Action_Listener());

		setFocusLabel(focusLabel);
		
		selection.setFont(fontP);

	}
	

	public void setVisible(boolean visib){
		if(label!=null){
			label.setVisible(visib);
		}
		selection.setVisible(visib);
		
	}

	public void setLabelText(String text){
		if(label!=null){
			label.setText(text);
		}
		
	}


	/**
	 * Set focus for label
	 * @param use if true color label red, when box have focus
	 */
	public void setFocusLabel(boolean use){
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


	/**
	 * Get selected as text.
	 * @return Selected text. Null if unsuccessful
	 */
	public String getSelection(){
		// Returns the text as shown, after the true-flag replacement in addItems. getSelectedItem
		// runs it back through the false-flag replacement.
		return (String)selection.getSelectedItem();

	}
	
	/**
	 * Get selected as object.
	 * @return Selected item object. Null if unsuccessful
	 */
	public Object getSelectedItem(){
		String text = (String) selection.getSelectedItem();
		text = GuiUtils.replaceReservedCharacters(text, false);
		return text;
	}
	
	/**
	 * Get selected index.
	 * @return Selected index
	 */
	public int getSelectedIndex(){
		return selection.getSelectedIndex();
	}
	
	/**
	 * Set selection.
	 * @param ind is index at selection list
	 */
	public void setSelectedIndex(int ind){
		// Does not set skip, so the window is notified as for a user choice. The index must fit
		// the list, or JComboBox throws.
		selection.setSelectedIndex(ind) ;
	}
	
	/**
	 * Get number of items.
	 * @return Number of items at combo box
	 */
	public int getItemCount(){
		return selection.getItemCount();
	}

	/**
	 * Get selected number from beginning or end.
	 * @param place first number is at NUMBER_AT_START (lowest number 0), last
	 * number at NUMBER_AT_END (lowest number -1).
	 * @return Selected number at beginning or end, or -1 if not found or not a number 
	 */
	public int getSelectedNumber(int place){
		String selected = (String)selection.getSelectedItem();
		if(selected==null){
			return -1;
		}
        // Items are split on " ; " with the spaces. For "12 ; Name ; 7", NUMBER_AT_START gives 12
        // and NUMBER_AT_END gives 7. An item without the separator is parsed whole. A real value
        // of -1 cannot be told from not found.
        String[] selParts = selected.split(" ; ");
        if(selParts==null){
        	return -1;
        } 
        if(selParts.length<1){
        	return -1;
        }
        String part;
        if(place==NUMBER_AT_START){
        	part = selParts[0];
        } else if(place==NUMBER_AT_END){
        	part = selParts[selParts.length-1];
        } else {
        	return -1;
        }
        try {
        	int selNum = Integer.parseInt(part);
        	logger.debug("Selected: "+selNum);
        	return selNum;
		} catch (Exception e) {
			return -1;
		}

        
	}


	/**
	 * Get selected number from beginning  or end; as string.
	 * @param place first number is at NUMBER_AT_START (lowest number 0), last
	 * number at NUMBER_AT_END (lowest number -1).
	 * @return Selected number as string, or null if not found 
	 */
	public String getSelectedNumberString(int place){
		String selected = (String)selection.getSelectedItem();
		if(selected!=null){
	        String[] selParts = selected.split(" ; ");
	        if(selParts!=null){
	        	// The part is returned without a numeric check.
	        	if(selParts.length>=1){
	        		String num = null;
	    	        if(place==NUMBER_AT_START){
	    	        	num = selParts[0];
	    	        } else if(place==NUMBER_AT_END){
	    	        	num = selParts[selParts.length-1];
	    	        }
	        		return GuiUtils.replaceReservedCharacters(num, false);
	        	}
	        } 
		}
		return null;
	}


	
	/**
	 * Set selection to next or previous item.
	 * @param next Set next if true, else previous
	 * @return Returns true if at first or last selection
	 */
	public boolean setNextSelection(boolean next){
		// skip keeps this step from notifying the window. Example: with 3 items at index 1, next
		// moves to 2 and returns true. An empty box changes nothing and returns true.
		skip = true;
		boolean atLimit=false;
		int index = selection.getSelectedIndex();
		if(next){
			int max = selection.getItemCount();
			if(index<max-1){
				index++;
				selection.setSelectedIndex(index);
			}
			if(index>=max-1){
				atLimit=true;
			}
		} else {
			if(index>0){
				index--;
				selection.setSelectedIndex(index);
			}
			if(index<=0){
				atLimit=true;
			}
		}
		skip = false;
		return atLimit;
	}

	
	/**
	 * Set selection at number.
	 * @param number 
	 * @param place  First number is at NUMBER_AT_START, lowest number 0, last
	 * 		number at NUMBER_AT_END, lowest number -1
	 */
	public void setSelectionAtNumber(String number, int place) {
		// Matches against itemList in the order addItems added it, so index i is the combo
		// position. The last matching item wins. Any place other than NUMBER_AT_START is treated
		// as the end. No match leaves the selection unchanged.
		skip = true;
		if(itemList==null){
			skip = false;
			return;
		}
		
		if(number==null||number.length()<=0){
			skip = false;
			return;
		}
		for(int i=0; i<itemList.length; i++){
			if(itemList[i]==null){
				continue;
			}

	        String[] selParts = itemList[i].split(" ; ");
	        if(selParts!=null){
	        	if(selParts.length>=1){
	        		if(selParts[(place==NUMBER_AT_START)?0:selParts.length-1].equals(number)){
	        			selection.setSelectedIndex(i);
	        		}
	        	}
	        } 
		}
		
		skip = false;
	}

	/**
	 * Set selection at Item,
	 * @param item
	 * @param exact if false then item can be part of string;
	 * if not found then try to set empty selection or find by using placeholder.
	 * @param tryEmpty if not found may use empty selection
	 * @param noAdd If true then not add new item, even if not found
	 * @return True if found 
	 */
	public boolean setSelectionAtItem(String item, boolean exact, boolean tryEmpty, boolean noAdd){
		// Pass 0 searches item. With tryEmpty, pass 1 searches "" exactly; otherwise that pass is
		// skipped. Next comes "???? item" unless noAdd is set. Pass 2 then adds that item and pass
		// 3 selects it, which returns true.
		if(itemList==null){
			return false;
		}
		skip = true;
		if(item==null){
			item="";
		}
		// The text "null" counts as empty.
		if(item.equals("null")){
			item="";
		}
		if(item.equals("")){
			// "" is contained in every item, so a contains-search would take the first one.
			exact=true;
		}
		String tempItem = item;
		
		for(int j=0; j<=3; j++){
			for(int i=0; i<itemList.length; i++){
				if(itemList[i]==null){
					continue;
				}
				if(exact){
					if(itemList[i].equals(tempItem)){
						selection.setSelectedIndex(i);
						skip = false;
						return true;
					} 	        	
				} else {
					if(itemList[i].contains(tempItem)){
						selection.setSelectedIndex(i);
						skip = false;
						return true;
					} 	        	
				}
			}
			if(j==0){
				if(tryEmpty){
					tempItem = ""; 
					exact = true;
				} else {
					j++;
				}
			}
			if(j==1){
				if(noAdd){
					skip = false;
					return false;
				}
				tempItem = "????"+" "+item;
			}
			if(j==2){
				// addOneItem clears skip, so the selection made in the next pass reaches the
				// window.
				addOneItem(tempItem);
			}
		}

		skip = false;
		return false;
	}
	
	
	public void setEnabled(boolean enable){
		selection.setEnabled(enable);
		
	}

	public void setLabelHAlignment(int alig){
		if(label!=null){
			label.setHorizontalAlignment(alig);
		}
	}
	
	/**
	 * Clear selection and add items.
	 * @param items list of selection items. Null removes all items. 
	 */
	public void addItems(String[] items){
		// itemList keeps the caller's array with the raw strings, while the box shows the replaced
		// text. skip keeps the clearing and adding silent.
		skip = true;
		selection.removeAllItems();
		itemList = null;
		if(items==null){
			skip = false;
			return;
		}
		itemList = items;
		for(int i=0; i<items.length; i++){
			String item = GuiUtils.replaceReservedCharacters(items[i], true);
			selection.addItem(item);
		}
		skip = false;
	}
	
	
	public void addOneItem(String item){
		if(item==null){
			return;
		}
		// The replaced text, not the raw one, goes to itemList, unlike in addItems.
		item = GuiUtils.replaceReservedCharacters(item, true);
		skip = true;		
		itemList = ByteConversions.appendToStringArray(itemList, item);
		selection.addItem(item);			
		skip = false;
	}



	/**
	 * For combo-box action listener, with eventnumber of type int.
	 */
	class Action_Listener implements ActionListener{

		Action_Listener() {
		}


		public void actionPerformed(ActionEvent e) {

			logger.debug("Valinta tehty");
			// Every programmatic change except setSelectedIndex sets skip. Only user choices and
			// that call reach the window.
			if(skip){
				return;
			}
			if(parent!=null){
				parent.ikkunaTapahtuma(eventNum);
			}
		}
	}


	/**
	 * For combo-box focus listener, to color label.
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
