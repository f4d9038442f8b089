package fi.fenretix.koesihteeri.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;

/**
 *  Graphical user interface dual list; implemented using two javax.swing.JList, JLabel and JButton.
 *  The destination list holds the chosen items and the source list those to choose from. A double
 *  click moves the clicked item to the other list. The list starts collapsed: the destination list
 *  and the expand button only. Expanded, the source list shows too and the button closes it.
 *  Window update is done with eventnumber: event+0 item moved in, event+1 item moved out,
 *  event+2 list closed, event+3 list expanded. Calls from code report nothing.
 */
public class AlfDualList {

	private static final int LABEL_HEIGHT = 20;
	private static final int BUTTON_HEIGHT = 25;

	private DefaultListModel<String> sourceModel = new DefaultListModel<String>();
	private DefaultListModel<String> destModel = new DefaultListModel<String>();
	private JList<String> sourceList = new JList<String>(sourceModel);
	private JList<String> destList = new JList<String>(destModel);
	private JScrollPane sourceScroll = null;
	private JScrollPane destScroll = null;
	private JLabel sourceLabel = null;
	private JLabel destLabel = null;
	private JButton button = null;

	private String expandText = null;
	private String closeText = null;
	/** Most items in the destination; -1 for no limit */
	private int maxItems = -1;
	private boolean expanded = false;
	private boolean visible = true;

	/** window */
	private AlfWindow parent = null;
	/** event number */
	private int eventNum = 0;

	/**
	 * Items are kept as given and shown through GuiUtils.replaceReservedCharacters.
	 * @param sourceItems items to choose from, or null
	 * @param destItems chosen items, or null
	 * @param maxItems most items in the destination; -1 for no limit
	 */
	public AlfDualList(String[] sourceItems, String[] destItems, String sourceTitle, String destTitle,
			String expandTxt, String closeTxt, int maxItems, Rectangle sourcePos, Rectangle destPos,
			Container cont, int evnum, AlfWindow parnt) {
		parent = parnt;
		eventNum = evnum;
		expandText = expandTxt;
		closeText = closeTxt;
		this.maxItems = maxItems;

		sourceLabel = createLabel(sourceTitle, sourcePos, cont);
		sourceScroll = createList(sourceList, sourcePos, 0, cont, evnum);
		destLabel = createLabel(destTitle, destPos, cont);
		destScroll = createList(destList, destPos, BUTTON_HEIGHT, cont, evnum + 1);

		button = new JButton(expandText);
		button.setBounds(destPos.x, destPos.y + destPos.height - BUTTON_HEIGHT, destPos.width, BUTTON_HEIGHT);
		button.setFont(GuiUtils.getFont(GuiUtils.FONT_ARIAL_PLAIN_12));
		button.addActionListener(e -> {
			setExpanded(!expanded);
			if (parent != null) {
				parent.ikkunaTapahtuma(eventNum + (expanded ? 3 : 2));
			}
		});
		cont.add(button);

		addSourceElements(sourceItems);
		addDestinationElements(destItems);
		setVisible(true);
	}

	private JLabel createLabel(String text, Rectangle pos, Container cont) {
		JLabel lab = new JLabel(text);
		lab.setBounds(pos.x, pos.y, pos.width, LABEL_HEIGHT);
		lab.setFont(GuiUtils.getFont(GuiUtils.FONT_ARIAL_ITALIC_12));
		cont.add(lab);
		return lab;
	}

	/**
	 * A double click on an item moves it to the other list and reports the given event.
	 */
	private JScrollPane createList(final JList<String> list, Rectangle pos, int bottom, Container cont,
			final int event) {
		list.setFont(GuiUtils.getFont(GuiUtils.FONT_ARIAL_PLAIN_12));
		list.setCellRenderer(new DefaultListCellRenderer() {
			public Component getListCellRendererComponent(JList<?> l, Object value, int index,
					boolean isSelected, boolean cellHasFocus) {
				return super.getListCellRendererComponent(l,
						GuiUtils.replaceReservedCharacters((String) value, true), index, isSelected, cellHasFocus);
			}
		});
		list.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				int index = list.locationToIndex(e.getPoint());
				if (e.getClickCount() == 2 && index >= 0 && moveItem(list == sourceList, index)
						&& parent != null) {
					parent.ikkunaTapahtuma(event);
				}
			}
		});
		JScrollPane scroll = new JScrollPane(list);
		scroll.setBounds(pos.x, pos.y + LABEL_HEIGHT, pos.width, pos.height - LABEL_HEIGHT - bottom);
		cont.add(scroll);
		return scroll;
	}

	/**
	 * Moves one item from the source to the end of the destination, or back.
	 * @return true if moved
	 */
	boolean moveItem(boolean toDest, int index) {
		DefaultListModel<String> from = toDest ? sourceModel : destModel;
		if (!destList.isEnabled() || index < 0 || index >= from.size()
				|| (toDest && maxItems >= 0 && destModel.size() >= maxItems)) {
			return false;
		}
		(toDest ? destModel : sourceModel).addElement(from.remove(index));
		return true;
	}

	/**
	 * Expands or closes the list as the user's button does, without reporting.
	 */
	void setExpanded(boolean expand) {
		expanded = expand;
		button.setText(expanded ? closeText : expandText);
		setVisible(visible);
	}

	public void setEnabled(boolean enable) {
		sourceList.setEnabled(enable);
		destList.setEnabled(enable);
		button.setEnabled(enable);
	}

	public void setVisible(boolean visib) {
		visible = visib;
		destLabel.setVisible(visib);
		destScroll.setVisible(visib);
		button.setVisible(visib);
		sourceLabel.setVisible(visib && expanded);
		sourceScroll.setVisible(visib && expanded);
	}

	/**
	 * @return number of items in the destination
	 */
	public int itemCount() {
		return destModel.size();
	}

	/**
	 * @return the destination items as added, in order
	 */
	public String[] getAllItems() {
		String[] items = new String[destModel.size()];
		destModel.copyInto(items);
		return items;
	}

	public void clearDestinationListModel() {
		destModel.clear();
	}

	public void addDestinationElements(String[] items) {
		addElements(destModel, items);
	}

	public void clearSourceListModel() {
		sourceModel.clear();
	}

	public void addSourceElements(String[] items) {
		addElements(sourceModel, items);
	}

	private void addElements(DefaultListModel<String> model, String[] items) {
		if (items == null) {
			return;
		}
		for (String item : items) {
			model.addElement(item);
		}
	}

	/**
	 * Removes from the source the items that the destination holds.
	 */
	public void clearSourceFromDest() {
		for (int i = 0; i < destModel.size(); i++) {
			sourceModel.removeElement(destModel.get(i));
		}
	}
}
