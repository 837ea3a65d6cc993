package com.belravan.papertool.ui.commands;

import com.belravan.papertool.model.ruler.Guide;

import org.eclipse.gef.commands.Command;

/**
 * Moves a guide by a distance in pixels, and with it the paper elements attached to it.
 */
public class MoveGuideCommand extends Command {

	private final Guide guide;
	private final int pDelta;

	public MoveGuideCommand(Guide guide, int pDelta) {
		super("Move Guide");
		this.guide = guide;
		this.pDelta = pDelta;
	}

	@Override
	public void execute() {
		move(pDelta);
	}

	@Override
	public void undo() {
		move(-pDelta);
	}

	private void move(int delta) {
		// Guide.setPosition moves the attached parts with the guide.
		guide.setPosition(guide.getPosition() + delta);
	}
}
