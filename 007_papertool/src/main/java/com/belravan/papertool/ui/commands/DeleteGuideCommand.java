/*
 * Removes one or more guides from their rulers and detaches the paper elements attached to them,
 * undoably. execute must run first: for each guide it saves the ruler holding it and a copy of its
 * element-to-value map. redo and undo only replay those saved values, either removing and
 * detaching or re-adding and re-attaching with the stored integers.
 */
package com.belravan.papertool.ui.commands;

import com.belravan.papertool.model.IPageTemplate;
import com.belravan.papertool.model.IPaperElement;
import com.belravan.papertool.model.ruler.Guide;
import com.belravan.papertool.model.ruler.Ruler;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.gef.commands.Command;

public class DeleteGuideCommand extends Command {

	/**
	 * Identity maps key on the guide object itself, so two distinct guides that compare equal keep
	 * separate entries.
	 */
	private IdentityHashMap<Guide, Ruler> oldRulers;
	private IdentityHashMap<Guide, Map<IPaperElement, Integer>> oldMap;
	private Guide[] guides;
	private IPageTemplate template;
	
	public DeleteGuideCommand(IPageTemplate template, Guide guide) {
		this(template, new Guide[] { guide });
	}
	
	public DeleteGuideCommand(IPageTemplate template, Guide[] guides) {
		// The singular label is used only for exactly one guide; an empty array gets the plural
		// label.
		super(guides.length == 1?"Delete Guide":"Delete Guides");
		this.template = template;
		this.guides = guides;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.gef.commands.Command#canUndo()
	 */
	@Override
	public boolean canUndo() {
		return true;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.gef.commands.Command#execute()
	 */
	@Override
	public void execute() {
		oldMap = new IdentityHashMap<Guide, Map<IPaperElement,Integer>>();
		oldRulers = new IdentityHashMap<Guide, Ruler>();
		for (int i = 0; i < guides.length; i++) {
			// A separate copy of the attachment map, so the saved entries stay intact even if
			// detachPart changes the guide's own map.
			Map<IPaperElement, Integer> m = new HashMap<IPaperElement, Integer>();
			m.putAll(guides[i].getMap());
			oldMap.put(guides[i], m);
			oldRulers.put(guides[i], template.getRulerForGuide(guides[i]));
		}
		this.redo();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.gef.commands.Command#redo()
	 */
	@Override
	public void redo() {
		for (int i = 0; i < guides.length; i++) {
			Guide guide = guides[i];
			Ruler ruler = oldRulers.get(guide);
			ruler.removeGuide(guide);
			Map<IPaperElement, Integer> m = oldMap.get(guide);
			for (IPaperElement part : m.keySet()) {
				guide.detachPart(part);
			}
		}
	}

	/* (non-Javadoc)
	 * @see org.eclipse.gef.commands.Command#undo()
	 */
	@Override
	public void undo() {
		for (int i = 0; i < guides.length; i++) {
			Guide guide = guides[i];
			Ruler ruler = oldRulers.get(guide);
			ruler.addGuide(guide);
			Map<IPaperElement, Integer> m = oldMap.get(guide);
			for (Iterator<IPaperElement> iterator = m.keySet().iterator(); iterator.hasNext();) {
				IPaperElement part = iterator.next();
				guide.attachPart(part, m.get(part));
			}
		}
	}

}
