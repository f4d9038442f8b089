/*
 * Wraps a Swing JButton that is placed in a container and, when a parent window is given, reports
 * clicks and key presses to that window using a fixed event number. A mouse press calls
 * button_mousePressed and the matching release calls ikkunaTapahtuma, so one click makes both
 * calls in that order. Every listener checks isEnabled when the event arrives, so a disabled
 * button sends nothing. The other public methods pass straight through to the JButton.
 */
package fi.fenretix.koesihteeri.gui;

import fi.fenretix.koesihteeri.core.Globals;

import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;

/**
 *  Graphical user interface button; implemented using javax.swing.JButton.
 *  Window update is done with mouse and key listeners, when a parent window is given,
 *  with eventnumber.
 */
public class AlfButton {
	JButton button = null;
	
	Globals global = null;


	/**
	 * Leaves global null and adds the button to no container; only code inside the class can call
	 * this.
	 */
	private AlfButton() {
		button=new JButton();
		
	}

	public AlfButton(String labelTxt, Rectangle buttonPos, Container cont, AlfWindow parent, int eventId) {
		global   = Globals.getInstance(true);
		
		button=new JButton(labelTxt);
		// A null buttonPos leaves the bounds unset.
		if(buttonPos!=null){
			button.setBounds(buttonPos);
		
		}
		button.setFont(GuiUtils.getFont(GuiUtils.FONT_ARIAL_PLAIN_12));

		cont.add(button);
		// With no parent window, no listeners are attached and the button reports no events.
		if(parent!=null){
			button.addMouseListener(new Button_MouseAdapter(parent, eventId));
			// Releasing Enter or Space on the focused button fires ikkunaTapahtuma.
			button.addKeyListener(new Key_Adapter(parent, eventId));
		}
		
	}

	public void setText(String text){
		button.setText(text);
		
	}

	public void setFont(Font font){
		button.setFont(font);
		
	}

	public void setLocation(int X, int Y){
		button.setLocation(X, Y);
		
	}

	public Graphics getGraphics(){
		return button.getGraphics();
		
	}

	public void setForeground(Color color){
		button.setForeground(color);
		
	}

	public void setBackground(Color color){
		button.setBackground(color);
		
	}

	public void setVisible(boolean visible){
		button.setVisible(visible);
		
	}
	
	public void setOpaque(boolean opaq){
		button.setOpaque(opaq);
		
	}
	
	/**
	 * A null path is ignored, and any exception while loading leaves the current icon as it was.
	 */
	public void setIcon(String iconFile){
		if(iconFile!=null){
			Image ikoni=null;
			try {
				ikoni = new ImageIcon(iconFile).getImage();	
			} catch (Exception e) {
				ikoni = null;
			}
			if(ikoni!=null) {
				button.setIcon(new ImageIcon(ikoni));
			}
		}
	}
	
	public void setEnabled(boolean enable){
		button.setEnabled(enable);
		
	}

	public void requestFocus(){
		button.requestFocus();
	}
	
	/**
	 * For button mouse listener, with eventnumber of type int.
	 */
	class Button_MouseAdapter extends MouseAdapter {
		AlfWindow adaptee=null;
		int eventNumber=-1;

		Button_MouseAdapter(AlfWindow adaptee, int number) {
			this.adaptee=adaptee;
			this.eventNumber=number;	
		}

		public void mousePressed(MouseEvent e) {
			if(button.isEnabled()){
				adaptee.button_mousePressed(eventNumber);
			}
		}
		
		
		/**
		 * Swing sends the release to the component that got the press, even if the pointer has
		 * left it, so ikkunaTapahtuma still fires then.
		 */
		public void mouseReleased(MouseEvent e) {
			if(button.isEnabled()){
				adaptee.ikkunaTapahtuma(eventNumber);
			}
		}
	}


	/**
	 * Key listener that forwards the same event number as the mouse listener.
	 */
	class Key_Adapter extends KeyAdapter {
		AlfWindow adaptee=null;
		int eventNumber=-1;


		Key_Adapter(AlfWindow adaptee, int number) {
			this.adaptee = adaptee;
			this.eventNumber=number;
	
		}


		public void keyReleased(KeyEvent keyEvent) {
			int code = keyEvent.getKeyCode();
			if(button.isEnabled() && (code==KeyEvent.VK_ENTER || code==KeyEvent.VK_SPACE)){
				adaptee.ikkunaTapahtuma(eventNumber);
			}
		}
	}

}
