package com.belravan.papertool.ui.parts;

import com.belravan.papertool.model.IGraphicsImage;
import com.belravan.papertool.model.IPage;
import com.belravan.papertool.model.IPageTemplate;
import com.belravan.papertool.model.IPaperElement;
import com.belravan.papertool.model.IPolylineShape;
import com.belravan.papertool.ui.commands.GraphicsImageCreateCommand;
import com.belravan.papertool.ui.commands.PaperElementCreateCommand;
import com.belravan.papertool.ui.commands.PaperElementSetConstraintCommand;
import com.belravan.papertool.ui.editor.PolygonSelectionEditPolicy;
import com.belravan.papertool.units.PixelConverter;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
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
		if (child.getModel() instanceof IPaperElement && constraint instanceof Rectangle)
			return new PaperElementSetConstraintCommand((IPaperElement) child.getModel(), request,
					(Rectangle) constraint);
		return super.createChangeConstraintCommand(request, child, constraint);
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
		if (newObject instanceof IGraphicsImage && page instanceof IPageTemplate)
			return new GraphicsImageCreateCommand((IGraphicsImage) newObject, (IPageTemplate) page,
					bounds);
		if (newObject instanceof IPaperElement)
			return new PaperElementCreateCommand((IPaperElement) newObject, (IPage) page, bounds);
		return null;
	}

	@Override
	protected Command getDeleteDependantCommand(org.eclipse.gef.Request request) {
		return null;
	}
}
