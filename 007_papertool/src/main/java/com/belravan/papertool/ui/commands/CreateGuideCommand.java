package com.belravan.papertool.ui.commands;

import com.belravan.papertool.model.ruler.Guide;
import com.belravan.papertool.model.ruler.Ruler;

import org.eclipse.gef.commands.Command;

public class CreateGuideCommand extends Command {

	private Guide guide;
	private Ruler ruler;
	private int position;
	
	public CreateGuideCommand(Ruler ruler, int position) {
		super("Create Guide");
		this.ruler = ruler;
		this.position = position;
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
		// Created once and reused on later runs, so the object from getCreatedGuide stays the one
		// on the ruler.
		if (guide == null) {
			//store an orientation in the guide of the opposite type of the ruler
			guide = new Guide(!ruler.isHorizontal());
		}
		guide.setPosition(position);
		ruler.addGuide(guide);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.gef.commands.Command#undo()
	 */
	@Override
	public void undo() {
		ruler.removeGuide(guide);
	}
	
	/**
	 * Null until the command has run once.
	 */
	public Guide getCreatedGuide() {
		return guide;
	}

}
