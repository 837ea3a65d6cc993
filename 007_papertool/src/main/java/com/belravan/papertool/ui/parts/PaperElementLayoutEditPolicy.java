package com.belravan.papertool.ui.parts;

import com.belravan.papertool.model.CurrentPageTemplate;
import com.belravan.papertool.model.IGraphicsImage;
import com.belravan.papertool.model.IPage;
import com.belravan.papertool.model.IPaperElement;
import com.belravan.papertool.model.IPolylineShape;
import com.belravan.papertool.model.ruler.Guide;
import com.belravan.papertool.ui.commands.GraphicsImageCreateCommand;
import com.belravan.papertool.ui.commands.PaperElementCreateCommand;
import com.belravan.papertool.ui.commands.PaperElementSetConstraintCommand;
import com.belravan.papertool.ui.editor.PolygonSelectionEditPolicy;
import com.belravan.papertool.ui.ruler.RulerProvider;
import com.belravan.papertool.units.PixelConverter;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.SnapToGuides;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.ResizableEditPolicy;
import org.eclipse.gef.editpolicies.XYLayoutEditPolicy;
import org.eclipse.gef.requests.ChangeBoundsRequest;
import org.eclipse.gef.requests.CreateRequest;

/**
 * Layout of the paper elements on a page: creates the elements dropped from the palette and
 * moves and resizes the elements on the page. Constraints arrive in pixels; the model keeps AU.
 */
public class PaperElementLayoutEditPolicy extends XYLayoutEditPolicy {

	@Override
	protected EditPolicy createChildEditPolicy(EditPart child) {
		// Polygons and polylines are edited vertex by vertex.
		if (child.getModel() instanceof IPolylineShape)
			return new PolygonSelectionEditPolicy();
		return new ResizableEditPolicy();
	}

	@Override
	protected Command createChangeConstraintCommand(ChangeBoundsRequest request, EditPart child,
			Object constraint) {
		if (child.getModel() instanceof IPaperElement && constraint instanceof Rectangle) {
			IPaperElement part = (IPaperElement) child.getModel();
			Command command = new PaperElementSetConstraintCommand(part, request, (Rectangle) constraint);
			// A part that snaps to a guide is attached to it, so it follows the guide; a part moved
			// off its guide is detached.
			Command horizontal = createGuideCommand(part, request, true);
			Command vertical = createGuideCommand(part, request, false);
			if (horizontal != null)
				command = command.chain(horizontal);
			if (vertical != null)
				command = command.chain(vertical);
			return command;
		}
		return super.createChangeConstraintCommand(request, child, constraint);
	}

	private Command createGuideCommand(final IPaperElement part, ChangeBoundsRequest request,
			final boolean horizontal) {
		Integer position = (Integer) request.getExtendedData().get(
				horizontal ? SnapToGuides.KEY_HORIZONTAL_GUIDE : SnapToGuides.KEY_VERTICAL_GUIDE);
		final Guide oldGuide = horizontal ? part.getHorizontalGuide() : part.getVerticalGuide();
		final Guide newGuide = position == null ? null : findGuideAt(position.intValue(), horizontal);
		boolean moved = REQ_MOVE_CHILDREN.equals(request.getType());
		if (newGuide == null && (oldGuide == null || !moved))
			return null;
		final int oldAlignment = oldGuide == null ? 0 : oldGuide.getAlignment(part);
		final int alignment = newGuide == null ? 0 : ((Integer) request.getExtendedData().get(
				horizontal ? SnapToGuides.KEY_HORIZONTAL_ANCHOR : SnapToGuides.KEY_VERTICAL_ANCHOR)).intValue();
		return new Command("Attach to Guide") {
			@Override
			public void execute() {
				attach(newGuide, alignment);
			}

			@Override
			public void undo() {
				attach(oldGuide, oldAlignment);
			}

			private void attach(Guide guide, int anchor) {
				Guide current = horizontal ? part.getHorizontalGuide() : part.getVerticalGuide();
				if (guide != null)
					guide.attachPart(part, anchor);
				else if (current != null)
					current.detachPart(part);
			}
		};
	}

	/**
	 * Horizontal guides stand on the vertical ruler and vertical guides on the horizontal one.
	 */
	private Guide findGuideAt(int position, boolean horizontal) {
		RulerProvider provider = (RulerProvider) getHost().getViewer().getProperty(
				horizontal ? RulerProvider.PROPERTY_VERTICAL_RULER : RulerProvider.PROPERTY_HORIZONTAL_RULER);
		for (Guide guide : provider.getGuides())
			if (guide.getPosition() == position)
				return guide;
		return null;
	}

	@Override
	protected Command createChangeConstraintCommand(EditPart child, Object constraint) {
		// Every move and resize goes through the request form above.
		return null;
	}

	@Override
	protected Command getCreateCommand(CreateRequest request) {
		Object newObject = request.getNewObject();
		Rectangle pixels = (Rectangle) getConstraintFor(request);
		Rectangle bounds = new Rectangle(PixelConverter.pixelsToAU(pixels.getLocation()),
				PixelConverter.pixelsToAU(pixels.getSize()));
		Object page = getHost().getModel();
		// An image element asks for its picture first, through the Insert Image dialog.
		if (newObject instanceof IGraphicsImage && page instanceof CurrentPageTemplate)
			return new GraphicsImageCreateCommand((IGraphicsImage) newObject,
					((CurrentPageTemplate) page).getCurrent(), bounds);
		if (newObject instanceof IPaperElement)
			return new PaperElementCreateCommand((IPaperElement) newObject, (IPage) page, bounds);
		return null;
	}

	@Override
	protected Command getDeleteDependantCommand(org.eclipse.gef.Request request) {
		return null;
	}
}
