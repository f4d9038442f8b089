package fi.fenretix.koesihteeri.gui;

import fi.fenretix.koesihteeri.core.Globals;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JScrollBar;

/**
 * Dialog with up to four buttons (Yes, Cancel, No, OK). Every constructor calls setVisible at its
 * end, so a modal box's constructor returns only after the box is hidden. Callers read the answer
 * right after "new MessageBox(...)".
 */
public class MessageBox extends AlfWindow
{
    /**
     * Indices into texts, which is loaded from the "viestiikkuna" text file before the components
     * are built.
     */
    private static final int SANA_IKKUNAOTSIKKO     = 0;
    private static final int TEXT_YES_BUTTON        = 1;
    private static final int TEXT_NO_BUTTON         = 2;
    private static final int TEXT_OK_BUTTON         = 3;
    private static final int TEXT_CANCEL_BUTTON     = 4;

    /**
     * Button event numbers. The caller receives eventNum plus one of these; with eventNum 0 it
     * gets these values unchanged.
     */
    public static final int CANCEL_BUTTON_EVENT     = 0;
    public static final int YES_BUTTON_EVENT        = 1;
    public static final int NO_BUTTON_EVENT         = 2;
    public static final int OK_BUTTON_EVENT         = 3;
		
    private AlfButton cancelButton = null;
    private AlfButton yesButton = null;
    private AlfButton noButton = null;
    private AlfButton okButton = null;
    private AlfMemoEdit info = null;
    private AlfWindow caller = null;
	
    private boolean showCancelButton = true;
    private boolean showYesButton = true;
    private boolean showNoButton = true;
    private boolean showOKButton = true;
    private String message = "Viesti";
    private int eventNum = 0;

    /**
     * The default constructor.
     */
    public MessageBox()
    {
        // Width and height 0 select the 400 x 200 default; eventNum stays 0.
        create(message, showCancelButton, showYesButton, showNoButton,
        	showOKButton, parent, 0, 0, Dialog.ModalityType.TOOLKIT_MODAL);
        setVisible(true);
    }
	
    /**
     * The constructor.
     * The event numbers of the buttons are <em>event</em>+CANCEL_BUTTON...OK_
     * BUTTON. Only those buttons are shown which are set true in parameters.
     * @param msg The information to show on the window.
     * @param showCancel Should 'Cancel' button be shown.
     * @param showYes Should 'Yes' button be shown.
     * @param showNo Should 'No' button be shown.
     * @param showOK Should 'OK' button be shown.
     * @param event Event number to main window. The button numbers are added to this.
     * If value is less than 0, no events are propagated to main window.
     * @param prnt Parent of this window.
     * @param width Width of this window in unscaled pixels. If 0 ore less, then default value is used.
     * @param hight Hight of this window in unscaled pixels. If 0 ore less, then default value is used.
     * @param modal If true the window is modal, otherwise modeless.
     * @param whiteBack If true, the information text has white background.
     */
    public MessageBox(String msg, boolean showCancel, boolean showYes,
            boolean showNo, boolean showOK, int event, AlfWindow prnt, int width,
            int hight, boolean modal, boolean whiteBack)
    {
        create(msg, showCancel, showYes, showNo, showOK, prnt, width, hight,
                modal ? Dialog.ModalityType.TOOLKIT_MODAL : Dialog.ModalityType.MODELESS);
        // info exists only after create has built the components, so this must follow create.
        info.setOpaque(whiteBack);
        // Must be set before setVisible: a modal box blocks there, and button events read eventNum
        // while it is shown.
        eventNum = event;
        setVisible(true);
    }

    /**
     * The constructor.
     * The event numbers of the buttons are <em>event</em>+CANCEL_BUTTON...OK_
     * BUTTON. Only those buttons are shown which are set true in parameters.
     * @param msg The information to show on the window.
     * @param showCancel Should 'Cancel' button be shown.
     * @param showYes Should 'Yes' button be shown.
     * @param showNo Should 'No' button be shown.
     * @param showOK Should 'OK' button be shown.
     * @param event Event number to main window. The button numbers are added to this.
     * If value is less than 0, no events are propagated to main window.
     * @param prnt Parent of this window.
     */
    public MessageBox(String msg, boolean showCancel, boolean showYes,
        boolean showNo, boolean showOK, int event, AlfWindow prnt)
    {
        create(msg, showCancel, showYes, showNo, showOK, prnt, 0, 0, Dialog.ModalityType.TOOLKIT_MODAL);
        eventNum = event;
        this.setVisible(true);
    }
	
    /**
     * The constructor.
     * The event numbers of the buttons are <em>event</em>+CANCEL_BUTTON...OK_
     * BUTTON. Only those buttons are shown which are set true in parameters.
     * @param msg The information to show on the window.
     * @param showCancel Should 'Cancel' button be shown.
     * @param showYes Should 'Yes' button be shown.
     * @param showNo Should 'No' button be shown.
     * @param showOK Should 'OK' button be shown.
     * @param event Event number to main window. The button numbers are added to this.
     * If value is less than 0, no events are propagated to main window.
     * @param prnt Parent of this window.
     * @param font Sets the font of the information.
     */
    public MessageBox(String msg, boolean showCancel, boolean showYes,
        boolean showNo, boolean showOK, int event, AlfWindow prnt, Font font)
    {
        create(msg, showCancel, showYes, showNo, showOK, prnt, 0, 0, Dialog.ModalityType.TOOLKIT_MODAL);
        eventNum = event;
        info.setFont(font);
        this.setVisible(true);
    }

    /**
     * Creates the window.
     * @param msg The information to display. If this is null, then "Null"
     * is displayed.
     * @param showCancel If true, then Cancel button is shown on the window.
     * @param showYes If true, then Yes button is shown on the window.
     * @param showNo If true, then No button is shown on the window.
     * @param showOK If true, then OK button is shown on the window.
     * @param width Window width in unscaled pixels. If 0 or less, then a default value is used.
     * @param hight Window hight in unscaled pixels. If 0 or less, then a default value is used.
     * @param prnt The parent window. If given, this window is centered over it.
     * @param modality The modality type of the window.
     */
    private void create(String msg, boolean showCancel, boolean showYes,
        boolean showNo, boolean showOK, AlfWindow prnt, int width, int hight,
        Dialog.ModalityType modality)
    {
        showCancelButton = showCancel;
        showYesButton = showYes;
        showNoButton = showNo;
        showOKButton = showOK;
        // A null message is shown as the text "Null".
        if(msg == null)
            message = "Null";
        else
            message = new String(msg);
        caller = prnt;
        try
        {
            // initComponents reads the texts for the title and button labels, so loading comes
            // first.
            texts = GuiUtils.loadTexts(false, textFileModified, "viestiikkuna", texts);
            initComponents(width, hight, modality);
            logger.info("Viesti " + message);
            info.setText(message);
            info.setCaretPosition(0); // Hack to show text from beginning.
            // Only modal boxes play the sound.
            if(modality != Dialog.ModalityType.MODELESS)
            {
                GuiUtils.acceptedSound(0);
            }
            // Validates and repaints the null-layout content once the window has been opened.
            addWindowListener(new WindowAdapter() {
                @Override
                public void windowOpened(WindowEvent e) {
                    MessageBox.this.getContentPane().validate();
                    MessageBox.this.getContentPane().repaint();
                }
            });
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
	
    private void initComponents(int width, int hight, ModalityType modality)
    {
        int w80 = Globals.getScaledWidth(80);
        int h40 = Globals.getScaledHight(40);

        // Sizes are given unscaled; 0 or less picks 400 x 200, which is then scaled.
        if (width <= 0)
            width = 400;
        int boxW = Globals.getScaledWidth(width);
        if (hight <= 0)
            hight = 200;
        int boxH = Globals.getScaledHight(hight);

        // Buttons sit 85 unscaled pixels above the bottom. With height 200 the info area runs from
        // y 5 to 110 and the buttons from 115 to 155. With width 400 the slots start at x 20, 110,
        // 200 and 290, each 80 wide with 10 between. All four slots lie inside the window only
        // when width is at least 380.
        int buttonY = Globals.getScaledHight(hight - 85);

        int scaledWidth = Globals.getScaledWidth(5);
        int scaledHight = Globals.getScaledHight(5);
        // Width 400 gives an info area 370 wide starting at x 5.
        int infoWidth = Globals.getScaledWidth(width - 30);
        Rectangle posInfo = new Rectangle(scaledWidth, scaledHight, infoWidth,
                Globals.getScaledHight(hight - 95));

        // Button slots from left to right, measured from the right edge of the window.
        Rectangle[] buttonPos = {new Rectangle(Globals.getScaledWidth(width - 380), buttonY, w80, h40),
                new Rectangle(Globals.getScaledWidth(width - 290), buttonY, w80, h40),
                new Rectangle(Globals.getScaledWidth(width - 200), buttonY, w80, h40),
                new Rectangle(Globals.getScaledWidth(width - 110), buttonY, w80, h40)};

        Container pane = getContentPane();
        setSize(boxW, boxH);
        
        // Center the window over the caller.
        if(caller != null)
        {
            int h = caller.getHeight();
            int w = caller.getWidth();
            int x = caller.getX();
            int y = caller.getY();
            // Example: a caller at x 100 that is 600 wide, with a box 400 wide, gives x = 100 +
            // 300 - 200 = 200. Without a caller the window keeps its default location.
            int boxX = w / 2 + x - boxW / 2;
            int boxY = h / 2 + y - boxH / 2;
            this.setLocation(boxX, boxY);
        }
        setTitle(texts[SANA_IKKUNAOTSIKKO]);
        addWindowListener(new Window_Adapter(CANCEL_BUTTON_EVENT, this));
        // Set before the window is shown; a Dialog's new modality only takes effect the next time
        // it is shown.
        setModalityType(modality);
        setAlwaysOnTop(true);
        // Null layout: every component is placed by the Rectangles above.
        pane.setLayout(null);

        info = new AlfMemoEdit(null, null, posInfo, pane, this,
                    0);
        info.setEditable(false);
        info.setFocusable(true);

        // Slots fill from the right in the order Yes, Cancel, No, OK, so shown buttons pack to the
        // right edge and Yes is always rightmost. Example: Cancel, Yes and No put Yes in slot 3,
        // Cancel in 2 and No in 1.
        int i = 3;  // Buttons in reverse order.
        if(showYesButton)
            this.yesButton = new AlfButton(texts[TEXT_YES_BUTTON], buttonPos[i--], pane, this, YES_BUTTON_EVENT);
        if(showCancelButton)
            this.cancelButton =  new AlfButton(texts[TEXT_CANCEL_BUTTON], buttonPos[i--], pane, this, CANCEL_BUTTON_EVENT);
        if (showNoButton)
            this.noButton = new AlfButton(texts[TEXT_NO_BUTTON], buttonPos[i--], pane, this, NO_BUTTON_EVENT);
        if (showOKButton)
            this.okButton = new AlfButton(texts[TEXT_OK_BUTTON], buttonPos[i--], pane, this, OK_BUTTON_EVENT);
    }
	
/**
 * Closes the window.
 */
    public void exit()
    {
        super.exit(false);
    }

    /**
     * Sets the information text.
     * @param text Info text to set.
     */
    public void setText(String text)
    {
        info.setText(text);
        JScrollBar bar = info.getVerticalScrollBar();
        // Scrolls to the end so the latest appended text is visible.
        bar.setValue(bar.getMaximum());
        // Paints at once instead of waiting for a queued repaint.
        paintAll(getGraphics());
    }

    /**
     * Appends given text to the information text.
     * @param text Text to append.
     */
    public void appendText(String text)
    {
        // Rebuilds the whole text and goes through setText, so it also scrolls to the end.
        String txt = info.getText();
        txt = txt + text;
        setText(txt);
    }
    
    /**
     * Enable/disable the buttons.
     * @param enable Enable buttons.
     */
    public void enableButtons(boolean enable)
    {
        // Buttons that were not shown stay null.
        if (cancelButton != null)
            cancelButton.setEnabled(enable);
        if (yesButton != null)
            yesButton.setEnabled(enable);
        if(noButton != null)
            noButton.setEnabled(enable);
        if (okButton != null)
            okButton.setEnabled(enable);
    }
	
    /**
     * Handles button press events and button events.
     * @param event_id The event id. Buttons is: CANCEL_BUTTON <= event_id <= OK_BUTTON
     * @return Always true.
     */
    @Override
	public boolean ikkunaTapahtuma(int event_id)
	{
        switch(event_id)
	{
        case CANCEL_BUTTON_EVENT:
        case YES_BUTTON_EVENT:
        case NO_BUTTON_EVENT:
        case OK_BUTTON_EVENT:
            // No caller or a negative eventNum means nothing is reported. Example: with event 10,
            // pressing Yes sends 11 to the caller.
            if (caller != null && eventNum >= 0)
            {
                caller.messageBoxExit(eventNum + event_id);
            }
            // The caller is notified before the box closes, so its answer is already set when a
            // modal constructor returns.
            exit();
            break;
        default:
            // Other event numbers are ignored but still return true.
            break;
	}
        return true;
    }
}
