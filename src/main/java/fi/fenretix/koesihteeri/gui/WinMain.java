/*
 * Builds the start window and turns its button presses into actions. The constructor loads the
 * window's texts, then initComponents lays out a logo, three header lines, a two-tab button panel
 * and the update, help and exit buttons, each button carrying an event number. Presses come back
 * through ikkunaTapahtuma, which opens a child window or brings an open one forward, shows help,
 * checks for a newer version or runs the exit sequence. Child window references are static, so
 * every instance shares them, and ikkunaTapahtuma uses them to tell whether a window is already
 * open. Questions to the user go through modal MessageBox dialogs, and the answer is read from
 * msgBoxResponse after the dialog returns.
 */
package fi.fenretix.koesihteeri.gui;

import fi.fenretix.koesihteeri.core.Globals;
import fi.fenretix.koesihteeri.core.KuvaPaneli;
import fi.fenretix.koesihteeri.core.PID;
import fi.fenretix.koesihteeri.util.Paivitys;

import java.awt.Container;
import java.awt.Desktop;
import java.awt.Rectangle;
import java.net.URI;

import javax.swing.JPanel;

/**
 * Käynnistysikkuna.
 */
public class WinMain extends AlfWindow
{
    // Actual text array loaded from text file.
    private static final int SANA_IKKUNAOTSIKKO     = 0;
    /**
     * Indexes into the texts array loaded under the name "aloitus". Each constant must match the
     * line order of that text file, and index 2 is not read by this class.
     */
    private static final int TEXT_TAB_HEADERS       = 1;
    private static final int TEXT_TAB1BUTTONS       = 3;
    private static final int TEXT_TAB2BUTTONS       = 4;
    private static final int TEXT_HEADER1           = 5;
    private static final int TEXT_HEADER2           = 6;
    private static final int TEXT_HEADER3           = 7;
    private static final int TEXT_HELP              = 8;
    private static final int SANA_POISTUPAINIKE     = 9;

    /**
     * Exit questions are built from TEXT_CONFIRM_MAIN or one of the per-window texts with
     * TEXT_CONFIRM_EXIT appended, so every question shares the same closing sentence.
     */
    private static final int TEXT_CONFIRM_EXIT      = 10;
    private static final int TEXT_CONFIRM_MAIN      = 11;
    private static final int TEXT_CONFIRM_JUDGES    = 12;
    private static final int TEXT_CONFIRM_DOGS      = 13;
    private static final int TEXT_CONFIRM_OFFIC     = 14;
    private static final int TEXT_CONFIRM_SECR      = 15;
    private static final int TEXT_CONFIRM_MEJA      = 16;
    private static final int TEXT_CONFIRM_SPA       = 17;
    private static final int TEXT_CONFIRM_SPME      = 18;
    private static final int TEXT_CONFIRM_LUT       = 19;
    private static final int TEXT_CONFIRM_VERI      = 20;
    private static final int TEXT_CONFIRM_PIKA      = 21;
    private static final int TEXT_CONFIRM_MAAJ      = 22;
    private static final int TEXT_CHK_UPDATES       = 23;
    private static final int TEXT_LATEST_VERSION    = 24;
    private static final int TEXT_NEW_VERSION       = 25; // Contains placeholders <uusi>, <nyk> and <os>.
    private static final int TEXT_VER_ERROR         = 26;

    private static final int TAB1_B1_EVENT		= 0;	// Main button event numbers.
    /**
     * Tab 2 events start at 8, so tab 1 can use 0 to 7 and tab 2 can use 8 to 15 without reaching
     * the fixed events 20 to 22. The eight-slot position grid allows at most eight buttons per
     * tab.
     */
    private static final int TAB2_B1_EVENT		= 8;
    private static final int HELP_BUTTON_EVENT          = 20;
    /**
     * This number is also given to the Window_Adapter in initComponents, so closing the frame and
     * pressing the exit button share one event.
     */
    private static final int TAP_POISTUPAINIKE          = 21;
    private static final int CHK_UPDATES_EVENT          = 22;


    private static String programImage = null;	// name of file, which contains the image
	
	// Reference to child windows.
    private static AlfWindow tuomYPito = null;
    private static AlfWindow koirYPito = null;
    private static AlfWindow sihtYPito = null;
    private static AlfWindow vToimYPito = null;
    private static AlfWindow mejaWindow = null;
    private static AlfWindow spaWindow = null;
    private static AlfWindow spmeWindow = null;
    private static AlfWindow veriWindow = null;
    private static AlfWindow pikaWindow = null;
	
    private static AlfTabbedPanel buttons = null;
    private static AlfButton tabButtons[] = null;
    private static AlfButton paivitys = null;
    private static AlfButton helpButton = null;
    private static AlfButton poistuPainike = null;
    /**
     * The default constructor.
     */
    public WinMain()
    {
        try
        {
            // Texts are loaded before initComponents because the title and every label are read
            // from texts by index. Any exception is only printed, which can leave the window
            // partly built or not shown.
            texts = GuiUtils.loadTexts(false, textFileModified, "aloitus", texts);
            initComponents();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Alustaa kaikki komponentit.
     */
    public void initComponents()
    {
        // Each size is a design pixel value passed through Globals scaling, and the name gives the
        // unscaled value; for example, w630 is 630 after width scaling.
        final int w5 = Globals.getScaledWidth(5);
        final int w100 = Globals.getScaledWidth(100);
        final int w120 = Globals.getScaledWidth(120);
        final int w130 = Globals.getScaledWidth(130);
        final int w260 = Globals.getScaledWidth(260);
        final int w320 = Globals.getScaledWidth(320);
        final int w350 = Globals.getScaledWidth(350);
        final int w510 = Globals.getScaledWidth(510);
        final int w630 = Globals.getScaledWidth(630);
        final int h5 = Globals.getScaledHight(5);
        final int h25 = Globals.getScaledHight(25);
        final int h45 = Globals.getScaledHight(45);
        final int h40 = Globals.getScaledHight(40);
        final int h50 = Globals.getScaledHight(50);
        final int h55 = Globals.getScaledHight(55);
        final int h70 = Globals.getScaledHight(70);
        final int h95 = Globals.getScaledHight(95);
        final int h100 = Globals.getScaledHight(100);
        final int h140 = Globals.getScaledHight(140);
        final int h220 = Globals.getScaledHight(220);
        final int h320 = Globals.getScaledHight(320);
        final int h330 = Globals.getScaledHight(330);
        final int h420 = Globals.getScaledHight(420);

        // The logo fills a 320 by 320 area on the left. Everything else sits in a column starting
        // at x 350 that is 260 wide, which leaves a 20 unit margin inside the 630 wide window (350
        // + 260 = 610).
        final Rectangle logoPos = new Rectangle(w5, h5, w320, h320);
        final Rectangle header1Pos = new Rectangle(w350, h5, w260, h25);
        final Rectangle header2Pos = new Rectangle(w350, h25, w260, h25);
        final Rectangle header3Pos = new Rectangle(w350, h45, w260, h25);
        final Rectangle buttonsPos = new Rectangle(w350, h100, w260, h220);
        final Rectangle posPaivitys = new Rectangle(w350, h70, w260, h25);
        final Rectangle helpButtonPos = new Rectangle(w350, h330, w100, h40);
        final Rectangle posPoistuPainike = new Rectangle(w510, h330, w100, h40);

        // Eight slots in two columns of four, filled top to bottom: indexes 0 to 3 at x 5 and 4 to
        // 7 at x 130, with rows 45 units apart. Both tabs use this array, and the positions are
        // relative to the tab panel.
        final Rectangle[] tabButtonsPos = {
            new Rectangle(w5, h5, w120, h40), new Rectangle(w5, h50, w120, h40),
            new Rectangle(w5, h95, w120, h40), new Rectangle(w5, h140, w120, h40),
            new Rectangle(w130, h5, w120, h40), new Rectangle(w130, h50, w120, h40),
            new Rectangle(w130, h95, w120, h40), new Rectangle(w130, h140, w120, h40)
        };

        Container pane = getContentPane();
        setSize(w630, h420);
        asetaIkkunanOtsikko(texts[SANA_IKKUNAOTSIKKO]);
        addWindowListener(new Window_Adapter(TAP_POISTUPAINIKE, this));
        pane.setLayout(null);
        pane.setBackground(GuiUtils.getColor(GuiUtils.COLOR_SHSK_YELLOW));
        KuvaPaneli imagePanel = null;
        // Any failure while loading the logo is swallowed, so the window still opens without the
        // image.
        try
        {
            programImage = Globals.getStartLogo();
            imagePanel = new KuvaPaneli(programImage);
            imagePanel.setBounds(logoPos);
            pane.add(imagePanel);
            imagePanel.setFocusable(false);
        }
        catch(Exception e)
        {
        }

        new AlfHelpText(texts[TEXT_HEADER1], header1Pos, GuiUtils.getFont(GuiUtils.FONT_ARIAL_BOLD_18), pane);
        // The second header is TEXT_HEADER2 followed by the revision from PID, the same value that
        // the update check compares against.
        new AlfHelpText(texts[TEXT_HEADER2] + " " + PID.getRevision(), header2Pos, GuiUtils.getFont(GuiUtils.FONT_ARIAL_BOLD_14), pane);
        new AlfHelpText(texts[TEXT_HEADER3], header3Pos, GuiUtils.getFont(GuiUtils.FONT_ARIAL_PLAIN_10), pane);
        buttons = new AlfTabbedPanel(buttonsPos, texts[TEXT_TAB_HEADERS], GuiUtils.getFont(GuiUtils.FONT_ARIAL_BOLD_14), pane, this, -1);
        int tab2ButtonsAmount = 0;
        int tab1ButtonsAmount = 0;
        String tab1ButtonTexts[] = null;
        String tab2ButtonTexts[] = null;

        if(texts[TEXT_TAB1BUTTONS] != null)
        {
            // All button labels for a tab come from one text line separated by "<>", so "A<>B<>C"
            // gives three buttons. split drops trailing empty strings, so a trailing "<>" adds no
            // button.
            tab1ButtonTexts = texts[TEXT_TAB1BUTTONS].split("<>");
            if(tab1ButtonTexts != null)
                tab1ButtonsAmount = tab1ButtonTexts.length;
        }
        if(texts[TEXT_TAB2BUTTONS] != null)
        {
            tab2ButtonTexts = texts[TEXT_TAB2BUTTONS].split("<>");
            if(tab2ButtonTexts != null)
                tab2ButtonsAmount = tab2ButtonTexts.length;
        }
        // tabButtons is sized for every label of both tabs. Tab 2 labels whose feature is not
        // activated leave null entries at the end of the array.
        int tabButtonsAmount = tab1ButtonsAmount + tab2ButtonsAmount;
        if (tabButtonsAmount > 0)
        {
            tabButtons = new AlfButton[tabButtonsAmount];
            JPanel tabPanel = buttons.getTabPanel(0);
            if (tabPanel != null)
            {
                // Tab 1 button i gets slot i and event TAB1_B1_EVENT + i, so the label order in
                // the text decides both its position and which window it opens.
                for(int i=0; i<tab1ButtonsAmount; i++)
                    tabButtons[i] = new AlfButton(tab1ButtonTexts[i], tabButtonsPos[i], tabPanel, this, TAB1_B1_EVENT+i);
            }
            tabPanel = buttons.getTabPanel(1);
            if (tabPanel != null)
            {
                int j=0;
                // The label index i chooses the feature check and the event (TAB2_B1_EVENT + i),
                // while j counts only the buttons actually added and chooses the slot, so
                // activated buttons are packed without gaps. Example: with MEJA off and SPA on, i
                // = 1 lands in slot 0 with event 9, which ikkunaTapahtuma still maps to the Spa
                // window.
                for(int i=0; i<tab2ButtonsAmount; i++)
                {
                    boolean add = false;
                    switch(i)
                    {
                        case 0:
                            if (Globals.isMEJAactivated())
                                add = true;
                            break;
                        case 1:
                            if (Globals.isSPAactivated())
                                add = true;
                            break;
                        case 2:
                            if (Globals.isSPMEactivated())
                                add = true;
                            break;
                        case 3:
                            if (Globals.isLUTactivated())
                                add = true;
                            break;
                        case 4:
                            if (Globals.isPIKAactivated())
                                add = true;
                            break;
                        case 5:
                            if (Globals.isVERIactivated())
                                add = true;
                            break;
                        case 6:
                            if (Globals.isMAAJactivated())
                                add = true;
                            break;
                        // Every label from index 7 onward depends on isMHactivated.
                        default:
                            if (Globals.isMHactivated())
                                add = true;
                            break;
                    }
                    if (add)
                    {
                        // The index j + tab1ButtonsAmount keeps tab 2 entries after all tab 1
                        // entries in the shared array.
                        tabButtons[j+tab1ButtonsAmount] = new AlfButton(tab2ButtonTexts[i], tabButtonsPos[j], tabPanel, this, TAB2_B1_EVENT+i);
                        j++;
                    }
                }
            }
        }
        paivitys = new AlfButton(texts[TEXT_CHK_UPDATES], posPaivitys, pane, this, CHK_UPDATES_EVENT);
        helpButton = new AlfButton(texts[TEXT_HELP], helpButtonPos, pane, this, HELP_BUTTON_EVENT);
        poistuPainike = new AlfButton(texts[SANA_POISTUPAINIKE], posPoistuPainike, pane, this, TAP_POISTUPAINIKE);
        setVisible(true);
    }
	
    /**
     * Returns a new panel with a null layout, so anything placed in it needs explicit bounds, like
     * the rest of this window.
     */
    private JPanel createInnerPanel()
    {
        JPanel jplPanel = new JPanel();
        jplPanel.setLayout(null);

        return jplPanel;
    }
	
    /**
     * Käsittelee nappiohjauksia.
     * @param event_id Tapahtuman numero, <em>x_ID</em>, missä 
     * <code>x_ID</code> muuttuja on napin vastaava tapahtuman
     * numero väliltä:<br> <code>TAP_<em>PAINIKKEEN NIMI</em</code>.
     */
    @Override
    public boolean ikkunaTapahtuma(int event_id)
    {
        super.ikkunaTapahtuma(event_id);		// Tehdään ensin geneerinen tapahtuma.
        switch(event_id)
        {
        case TAB1_B1_EVENT:
            // Each case checks isDisplayable as well as null. A disposed child keeps its static
            // reference but is no longer displayable, so the next press creates a new window
            // instead of focusing the dead one.
            if (tuomYPito != null && tuomYPito.isDisplayable())
                tuomYPito.requestFocus();
            else
                tuomYPito = new WinTuomarit();
            break;
        case TAB1_B1_EVENT+1:
            if (koirYPito != null && koirYPito.isDisplayable())
                koirYPito.requestFocus();
            else
                koirYPito = new WinKoirat();
            break;
        case TAB1_B1_EVENT+2:	// virkailijat
            if (vToimYPito != null && vToimYPito.isDisplayable())
                vToimYPito.requestFocus();
            else
                vToimYPito = new WinVastToim();
            break;
        case TAB1_B1_EVENT+3:	// sihteerit
            if (sihtYPito != null && sihtYPito.isDisplayable())
                sihtYPito.requestFocus();
            else
                sihtYPito = new WinSihteerit();
            break;
        case TAB2_B1_EVENT:	// Meja
            if (mejaWindow != null && mejaWindow.isDisplayable())
                mejaWindow.requestFocus();
            else
                mejaWindow = new WinMeja();
            break;
        case TAB2_B1_EVENT+1:	// Spa
            if (spaWindow != null && spaWindow.isDisplayable())
                spaWindow.requestFocus();
            else
                spaWindow = new WinSpa();
            break;
        case TAB2_B1_EVENT+2:	// Spme
            if (spmeWindow != null && spmeWindow.isDisplayable())
                spmeWindow.requestFocus();
            else
                spmeWindow = new WinSpme();
            break;
        case TAB2_B1_EVENT+4:	// Pika
            if (pikaWindow != null && pikaWindow.isDisplayable())
                pikaWindow.requestFocus();
            else
                pikaWindow = new WinPika();
            break;
        case TAB2_B1_EVENT+5:	// Veri
            if (veriWindow != null && veriWindow.isDisplayable())
                veriWindow.requestFocus();
            else
                veriWindow = new WinVeri();
            break;
        case HELP_BUTTON_EVENT:
            GuiUtils.showHelp(null);
            break;
        case TAP_POISTUPAINIKE:
            // The first question covers the whole program. Answering No or Cancel returns at once
            // and leaves every window open.
            if (!yesNoBoxAnswerYes(texts[TEXT_CONFIRM_MAIN] + texts[TEXT_CONFIRM_EXIT], GuiUtils.FONT_ARIAL_BOLD_14))
                return true;

            // Lapsi-ikkunoiden sulkemiset.
            if (tuomYPito != null &&
                    (tuomYPito.isDisplayable()))
            {
                // Children are closed one at a time in this order. A child whose isExitable is
                // false needs its own confirmation, and a No there returns early, while children
                // already closed before it stay closed.
                if (!tuomYPito.isExitable() && !yesNoBoxAnswerYes(texts[TEXT_CONFIRM_JUDGES] + texts[TEXT_CONFIRM_EXIT], GuiUtils.FONT_ARIAL_BOLD_14))
                    return true;
                tuomYPito.exit(false);
            }
            if (koirYPito != null &&
                    (koirYPito.isDisplayable()))
            {
                if (!koirYPito.isExitable() && !yesNoBoxAnswerYes(texts[TEXT_CONFIRM_DOGS] + texts[TEXT_CONFIRM_EXIT], GuiUtils.FONT_ARIAL_BOLD_14))
                    return true;
                koirYPito.exit(false);
            }
            if (vToimYPito != null &&
                    (vToimYPito.isDisplayable()))
            {
                if (!vToimYPito.isExitable() && !yesNoBoxAnswerYes(texts[TEXT_CONFIRM_OFFIC] + texts[TEXT_CONFIRM_EXIT], GuiUtils.FONT_ARIAL_BOLD_14))
                    return true;
                vToimYPito.exit(false);
            }
            if (sihtYPito != null &&
                    (sihtYPito.isDisplayable()))
            {
                if (!sihtYPito.isExitable() && !yesNoBoxAnswerYes(texts[TEXT_CONFIRM_SECR] + texts[TEXT_CONFIRM_EXIT], GuiUtils.FONT_ARIAL_BOLD_14))
                    return true;
                sihtYPito.exit(false);
            }
            if (mejaWindow != null &&
                    (mejaWindow.isDisplayable()))
            {
                if (!mejaWindow.isExitable() && !yesNoBoxAnswerYes(texts[TEXT_CONFIRM_MEJA] + texts[TEXT_CONFIRM_EXIT], GuiUtils.FONT_ARIAL_BOLD_14))
                    return true;
                mejaWindow.exit(false);
            }
            if (spaWindow != null &&
                    (spaWindow.isDisplayable()))
            {
                if (!spaWindow.isExitable() && !yesNoBoxAnswerYes(texts[TEXT_CONFIRM_SPA] + texts[TEXT_CONFIRM_EXIT], GuiUtils.FONT_ARIAL_BOLD_14))
                        return true;
                spaWindow.exit(false);
            }
            if (spmeWindow != null &&
                    (spmeWindow.isDisplayable()))
            {
                if (!spmeWindow.isExitable() && !yesNoBoxAnswerYes(texts[TEXT_CONFIRM_SPME] + texts[TEXT_CONFIRM_EXIT], GuiUtils.FONT_ARIAL_BOLD_14))
                    return true;
                spmeWindow.exit(false);
            }
            if (pikaWindow != null &&
                (pikaWindow.isDisplayable()))
            {
                if (!pikaWindow.isExitable() && !yesNoBoxAnswerYes(texts[TEXT_CONFIRM_PIKA] + texts[TEXT_CONFIRM_EXIT], GuiUtils.FONT_ARIAL_BOLD_14))
                    return true;
                pikaWindow.exit(false);
            }
            if (veriWindow != null &&
                    (veriWindow.isDisplayable()))
            {
                if (!veriWindow.isExitable() && !yesNoBoxAnswerYes(texts[TEXT_CONFIRM_VERI] + texts[TEXT_CONFIRM_EXIT], GuiUtils.FONT_ARIAL_BOLD_14))
                    return true;
                veriWindow.exit(false);
            }
            // The main window closes only after every open child has passed its check and been
            // closed.
            exit(true);
            break;
        case CHK_UPDATES_EVENT:
            try
            {
                // Versions are compared by plain string equality, so any difference counts as new,
                // even an older published version. For example, a latest version of "2.1" against
                // a current "2.0" shows the new-version box, and equal strings show the up-to-date
                // box.
                String versio = Paivitys.getLatestVersion();
                String currentVersion = PID.getRevision();
                String homePage = global.getHomePage();
                boolean newExist = false;
                // A null current version with a known latest version counts as new. If both are
                // known, they count as new only when they differ. A null latest version is never
                // new, so the up-to-date box is shown.
                if (currentVersion == null)
                    if (versio != null)
                        newExist = true;
                    else
                    {
                    }
                else
                {
                    if (versio != null)
                        if (!versio.equals(currentVersion))
                            newExist = true;
                }
                if (newExist)
                {
                    String message = texts[TEXT_NEW_VERSION];
                    // replaceAll treats "$" and "\" in its replacement string specially.
                    // String.valueOf turns a null current version into "null", but a null home
                    // page throws here and ends in the error box below.
                    message = message.replaceAll("<uusi>", versio);
                    message = message.replaceAll("<nyk>", String.valueOf(currentVersion));
                    message = message.replaceAll("<os>", homePage);
                    // msgBoxResponse is reset so that an earlier answer is not read. The
                    // seven-argument MessageBox constructor is TOOLKIT_MODAL, so it returns only
                    // after the dialog closes. With this window as caller and event 0, a Yes press
                    // comes back as 0 + YES_BUTTON_EVENT.
                    msgBoxResponse = -1;
                    new MessageBox(message, false, true, true, false, 0, this);
                    if(msgBoxResponse == MessageBox.YES_BUTTON_EVENT)
                    {
                        if (Desktop.isDesktopSupported())
                        {
                            logger.info("Avataan sivusto " + homePage);
                            // new URI throws on a malformed home page. That error and any browse
                            // failure land in the catch below and show the version error box.
                            URI url = new URI(homePage);
                            Desktop.getDesktop().browse(url);
                        }
                        else
                            logger.error("Awt-työpöytä ei ole tuettu!");
                    }
                }
                else
                {
                    String message = texts[TEXT_LATEST_VERSION] + " " + currentVersion;
                    // With a null caller the box is not centred over this window and no answer
                    // comes back. Only the Cancel button is shown.
                    new MessageBox(message, true, false, false, false, 0, null);
                }
            }
            catch (Exception e)
            {
                // The message appends the exception's toString to the error text and shows only an
                // OK button.
                new MessageBox(texts[TEXT_VER_ERROR] + " " + e, false, false, false, true, 0, null);
            }
            break;
        default:
            break;
        }
        return true;
    }

    /**
     * Shows Cancel, Yes and No in a modal box using the font resolved by GuiUtils.getFont. It
     * returns false only for Cancel or No, so any other value left in msgBoxResponse, including
     * the reset value -1, counts as yes.
     */
    private boolean yesNoBoxAnswerYes(String info, int font)
    {
        msgBoxResponse = -1;
        new MessageBox(info, true, true, true,
            false, 0, this, GuiUtils.getFont(font));
        if (msgBoxResponse == MessageBox.CANCEL_BUTTON_EVENT ||
            msgBoxResponse == MessageBox.NO_BUTTON_EVENT)
        {
            return false;
        }
        return true;
    }

}
