/*
 * Builds a panel of check boxes from one header string split on "<>", laid out in a grid that is
 * filled column by column. Every box reports to the same window with the group's one event number.
 * Empty headers leave a null slot in the box array, and each accessor skips null slots.
 */
package fi.fenretix.koesihteeri.gui;

import fi.fenretix.koesihteeri.core.Globals;

import java.awt.Container;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import org.apache.log4j.Logger;

/**
 *  Graphical user interface group of check boxes
 *  
 */
public class AlfCheckBoxGroup {
	

	private static final Logger logger = Logger.getLogger(AlfCheckBoxGroup.class.getName());

	private static Globals global = null;


	private AlfWindow parent = null;

	private AlfCheckBox[] box = null;

	private int eventNumber = 0;
	

	private AlfCheckBoxGroup(){
	}

	public AlfCheckBoxGroup(
			String groupHeader,
			int x, int y,
			String boxHeaders, 
			boolean useBorder,
			int columns,
			int boxWidth, int boxHight,
			
			Container cont, AlfWindow parnt, int evNum){

		global   = Globals.getInstance(true);

		// These pixel gaps are scaled through Globals, so the layout follows its scaling.
		int w5		= global.getScaledWidth(5);
		int w20		= global.getScaledWidth(20);
		int w40		= global.getScaledWidth(40);
		int h20 	= global.getScaledHight(20);
		int h25 	= global.getScaledHight(25);

		
		parent = parnt;
		eventNumber=evNum;

		int checkBoxes = 0;
		String[] headers=null;
		// A null boxHeaders gives zero boxes and an empty panel.
		if(boxHeaders!=null){
			headers = boxHeaders.split("<>");
			if(headers!=null){
				checkBoxes = headers.length;
			}
		}
		int usedRows=0;
		int usedColumns=0;

		// Example: 5 boxes and 2 columns gives 5%2=1, so rows=3 and columns=2. With 2 boxes and 3
		// columns there is 1 row of 2. A columns value of zero together with any boxes throws
		// ArithmeticException at the modulo.
		if(checkBoxes<=columns){
			usedRows=1;
			usedColumns=checkBoxes;

		} else {
			boolean add = (checkBoxes%columns)!=0;

			usedRows=(checkBoxes/columns)+((add)?1:0);
			usedColumns=columns;
		}

		// Example: 2 columns with boxWidth 100 and w40=40 gives a width of 280. h25 adds room for
		// the border title.
		int width = usedColumns*(boxWidth+w40);
		int hight = usedRows*boxHight+h25;
		
		logger.info("Create box-group "+usedColumns+" x "+usedRows+", boxes "+checkBoxes+", size "+width+" x "+hight);

		Rectangle boxPos = new Rectangle(x, y, width, hight);


		JPanel boxes=new JPanel();
		boxes.setLayout(null);
		boxes.setFont(GuiUtils.getFont(GuiUtils.FONT_ARIAL_PLAIN_12));
		boxes.setBounds(boxPos);
		if(useBorder){
			boxes.setBorder(BorderFactory.createTitledBorder(null,groupHeader,TitledBorder.DEFAULT_JUSTIFICATION,TitledBorder.DEFAULT_POSITION, GuiUtils.getFont(GuiUtils.FONT_ARIAL_PLAIN_12)));
		}
		box=new AlfCheckBox[checkBoxes];
		
		int boxNumber = 0;
		// Fills columns first: with 5 boxes in 3 rows, column 0 gets boxes 0 to 2 and column 1
		// gets 3 and 4.
		for(int i = 0; i<columns; i++){
			int xPos = w5+i*(boxWidth+w20);

			for(int j=0; j<usedRows; j++){
				int yPos = h20+j*boxHight;
				if(boxNumber<checkBoxes){

					// An empty header still uses up its grid slot, so the boxes after it keep
					// their positions.
					if(headers[boxNumber]!=null&&headers[boxNumber].length()>0){
						box[boxNumber]=new AlfCheckBox(
								headers[boxNumber],
								new Rectangle(xPos+w20, yPos, boxWidth, boxHight), 
								new Rectangle(xPos, yPos, w20, h20), 
								boxes, 
								parent,
								eventNumber);
					}
					boxNumber++;
				}
			}
		}
		cont.add(boxes);
	}


	public void setLabelHAlignment(int alig, int index){
		// Takes a zero-based index, unlike the other index methods here.
		if(index>=box.length||box[index]==null){
			return;
		}
		box[index].setLabelHAlignment(alig);
	}

	/**
	 * Set selection
	 * @param sel is "1"(TRUE) or "0" (FALSE)
	 * @param index is selections index 1, 2, 3, ...
	 */
	public void setSelection(String sel, int index){
		if(index<1||index>box.length||box[index-1]==null){
			return;
		}
		// A null sel leaves the box unchanged, whereas AlfCheckBox.setSelection(null) would clear
		// it.
		if(sel==null){
			return;
		}
		box[index-1].setSelection(sel);
	}

	/**
	 * Get selection as string 1 or 0, or TRUE or FALSE
	 * @param tf if true TRUE or FALSE, else 1 or 0
	 * @param index as 1, 2, ...
	 * @return selection as text, or null if index is out of range or has no box
	 */
	public String getText(int index, boolean tf){
		if(index<1||index>box.length||box[index-1]==null){
			return null;
		}
		return box[index-1].getText(tf);
	}
	
	public void setVisible(boolean visible, int index){
		if(index<1||index>box.length||box[index-1]==null){
			return;
		}
		box[index-1].setVisible(visible);
	}

}
