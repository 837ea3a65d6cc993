package com.belravan.papertool.ui.commands;

import com.belravan.papertool.model.IPaperElement;
import com.belravan.papertool.model.ruler.Guide;
import com.belravan.papertool.units.PixelConverter;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PrecisionPoint;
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
		guide.setPosition(guide.getPosition() + delta);
		// A horizontal guide lies across the vertical ruler, so its parts move up or down.
		PrecisionPoint auDelta = PixelConverter.pixelsToAU(
				guide.isHorizontal() ? new Point(0, delta) : new Point(delta, 0));
		for (IPaperElement part : guide.getParts()) {
			PrecisionPoint location = part.getLocation();
			part.setLocation(location.preciseX + auDelta.preciseX, location.preciseY + auDelta.preciseY);
		}
	}
}
