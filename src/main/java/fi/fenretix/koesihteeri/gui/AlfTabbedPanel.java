package fi.fenretix.koesihteeri.gui;

import java.awt.Container;
import java.awt.Font;
import java.awt.Rectangle;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * Välilehtipaneeli. Olio luodaan konstruktorilla, joka muodostaa välilehdet
 * otsikkojonosta ja lisää paneelin annettuun säiliöön. Kunkin välilehden
 * sisäpaneeli on ilman asettelijaa.
 */
 
public class AlfTabbedPanel {

    private JTabbedPane tabPane = null;
    private AlfWindow parent = null;
    private int eventNumber = -1;
    private JPanel[] innerP = null;

    // Luo tyhjän olion, jota ei liitetä mihinkään säiliöön
    public AlfTabbedPanel() {
        tabPane = new JTabbedPane();
    } // AlfTabbedPanel()


    /**
     * Luo uuden välilehtipaneelin ja lisää sen säiliöön.
     *
     * @param panelPos   paneelin paikka; null => ei asetettu
     * @param tabHeaders välilehtien otsikot "<>"-merkeillä eroteltuina
     * @param tabFont    välilehtien fontti; null => oletus
     * @param cont       säiliö, johon paneeli lisätään
     * @param parnt      ikkuna, jolle tapahtumista ilmoitetaan
     * @param eventId    tapahtuman numero
     */
    public AlfTabbedPanel(Rectangle panelPos, String tabHeaders, Font tabFont, 
                          Container cont, AlfWindow parnt, int eventId) {

        parent = parnt;
        eventNumber = eventId;
        
        tabPane = new JTabbedPane();
        
        // A null panelPos leaves the bounds to the container's layout.
        if(panelPos != null) tabPane.setBounds(panelPos);
        if(tabFont != null) tabPane.setFont(tabFont);

        // Luodaan välilehdet otsikoiden mukaan
        int tabs = 0;
        String[] headers = null;
        if(tabHeaders != null) {
            // split drops trailing empty strings. With null headers no tabs are made and
            // getTabPanel always returns null.
            headers = tabHeaders.split("<>");
            if(headers != null) tabs = headers.length;
        }
        if(tabs > 0) {
            innerP = new JPanel[tabs];
            for(int i = 0; i < tabs; i++) {
                innerP[i] = createInnerPanel();
                tabPane.addTab(headers[i], innerP[i]);
            }
            // This makes the first tab the visible one.
            tabPane.setSelectedIndex(0);
        }


        cont.add(tabPane);
    } // AlfTabbedPanel(Rectangle, String, Font, Container, AlfWindow, int)


    /**
     * Luo välilehden sisäpaneelin ilman asettelijaa.
     *
     * @return uusi paneeli
     */
    private JPanel createInnerPanel() {
        JPanel jplPanel = new JPanel();
        // With no layout, components added to a tab need explicit bounds.
        jplPanel.setLayout(null);

        return jplPanel;
    } // createInnerPanel


    /**
     * Palauttaa välilehden sisäpaneelin.
     *
     * @param index välilehden indeksi alkaen 0:sta
     * @return paneeli tai null, jos indeksi ei kelpaa
     */
    public JPanel getTabPanel(int index) {
        if(innerP == null) return null;

        if(index < innerP.length && index >= 0) {
            return innerP[index];
        }

        return null;
    } // getTabPanel


    /**
     * Sallitaan tai estetään välilehden käyttö.
     *
     * @param index   välilehden indeksi
     * @param enabled true => käytettävissä
     */
    public void setEnabled(int index, boolean enabled) {

        // An index outside the existing tabs throws IndexOutOfBoundsException.
        tabPane.setEnabledAt(index, enabled);
    } // setEnabled(int index, boolean enabled)


    /**
     * Siirretään paneeli uuteen paikkaan.
     *
     * @param newPos uusi paikka; null => ei muutosta
     */
    public void setNewPosition(Rectangle newPos){
        if(newPos != null) tabPane.setBounds(newPos);
    } // setNewPosition(Rectangle newPos)
} // class AlfTabbedPanel
