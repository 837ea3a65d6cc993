/*
 * Undoable move or resize of a paper element from a GEF change-bounds request. The constructor
 * converts the target bounds from pixels with PixelConverter, and execute records the element's
 * current location and size. redo and undo then apply the new or the recorded bounds, size before
 * location.
 */
package com.belravan.papertool.ui.commands;

import com.belravan.papertool.model.IPaperElement;
import com.belravan.papertool.units.PixelConverter;

import org.eclipse.draw2d.geometry.PrecisionDimension;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.requests.ChangeBoundsRequest;

public class PaperElementSetConstraintCommand extends Command {

	private final ChangeBoundsRequest request;
	private final Rectangle newBounds;
	private Rectangle oldBounds;
	private final IPaperElement element;
	
	public PaperElementSetConstraintCommand(IPaperElement element, ChangeBoundsRequest request, Rectangle bounds) {
		// All three arguments are required; any null fails at construction with
		// IllegalArgumentException.
		if (element == null || request == null || bounds == null) {
			throw new IllegalArgumentException();
		}
		this.element = element;
		this.request = request;
		newBounds = new Rectangle(
		        PixelConverter.pixelsToAU(bounds.getLocation()),
		        PixelConverter.pixelsToAU(bounds.getSize()));
		setLabel("Move/Resize");
	}

	@Override
	public boolean canExecute() {
		Object type = request.getType();
		// Only the four move and resize request types are accepted; any other type, such as a
		// create request, makes the command unexecutable.
		if (RequestConstants.REQ_MOVE.equals(type) || RequestConstants.REQ_MOVE_CHILDREN.equals(type)
				|| RequestConstants.REQ_RESIZE.equals(type)
				|| RequestConstants.REQ_RESIZE_CHILDREN.equals(type)) {
			return true;
		}
		return false;
	}

	@Override
	public void execute() {
		PrecisionPoint oldLoc = element.getLocation();
		PrecisionDimension oldSize = element.getSize();
		// execute must run before undo, since oldBounds is only set here.
		oldBounds = new Rectangle(oldLoc, oldSize);		
		
		redo();
	}

	@Override
	public void redo() {
		//set size first and then location
		element.setSize(newBounds.width, newBounds.height);
		element.setLocation(newBounds.x, newBounds.y);
	}

	@Override
	public void undo() {
		//set size first and then location
		element.setSize(oldBounds.width, oldBounds.height);
		element.setLocation(oldBounds.x, oldBounds.y);
	}

}
