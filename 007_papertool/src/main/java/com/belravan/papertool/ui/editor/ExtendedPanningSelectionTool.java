package com.belravan.papertool.ui.editor;

import com.belravan.papertool.model.IPaperElement;
import com.belravan.papertool.model.IPropertyLock;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.tools.PanningSelectionTool;
import org.eclipse.swt.graphics.Cursor;

/**
 * Support for grouped selection.
 * 
 * This tool cycles through the list of EditParts by providing an initial list
 * of the EditParts underneath the mouse at the time of the first Alt-click and then
 * cycling the visible list on each further Alt-click at the same place. The cycling is controlled via
 * the overriden getExclusionSet() mechanism. This solution has the following
 * problems:
 * <OL>
 * <LI> The cycle mechanism might need more control than this.
 * <LI> The cycle list will probably need to be updated as the selection changes
 * <LI> Editparts do not highlight on mouse hover since they all occupy the same
 * space
 * </OL>
 */
public class ExtendedPanningSelectionTool extends PanningSelectionTool {
	/**
	 * Request data type for inline editing behavior.
	 */
	public static final Object REQ_EDIT = "req.edit";

	/**
	 * Recorded for the left button only; button-up compares against it to detect a click without
	 * movement.
	 */
	private Point locationAtDown;

	/** Support for cycling through available objects */
	private PaperElementLockedConditional conditional;
	private boolean isCycling = false;
	private CycleState cycleState = new CycleState();
	private Point locationAtStartCycle;

	/**
	 * Creates a new ExtendedPanningSelectionTool.
	 */
	public ExtendedPanningSelectionTool() {
		conditional = new PaperElementLockedConditional(null);
	}

	/**
	 * @see org.eclipse.gef.Tool#handleDoubleClick(int)
	 */
	public boolean handleDoubleClick(int button) {
		// only perform an edit if the left mouse button was pressed
		if (button == 1) {
			updateTargetRequest();
			updateTargetUnderMouse();
			EditPart target = getTargetEditPart();
			// Editing applies only to a part that is already selected.
			if (target != null && target.getSelected() != EditPart.SELECTED_NONE) {
				getTargetRequest().setType(REQ_EDIT);
				// get the command for the target edit part
				Command cmd = target.getCommand(getTargetRequest());
				if (cmd != null) {
					// and execute it if it exists
					executeCommand(cmd);
					// Deselecting and reselecting with the old mode makes the part rebuild its
					// selection handles for the edited model.
					int select = target.getSelected();
					target.setSelected(EditPart.SELECTED_NONE);
					target.setSelected(select);
				}
			}
		}

		return super.handleDoubleClick(button);
	}

	@Override
	protected boolean handleButtonDown(int button) {
		if (button == 1)
			locationAtDown = getLocation();
		// Within 7 px (49 squared) of where cycling began counts as the same place. With no cycle
		// started, any position qualifies.
		boolean stationaryCursor = locationAtStartCycle != null ? locationAtStartCycle.getDistance2(getLocation()) < 7 * 7 : true;
		isCycling = getCurrentInput().isAltKeyDown() && stationaryCursor;
		if (isCycling) {
			if (locationAtStartCycle == null) {
				locationAtStartCycle = getLocation();
				// The set is rebuilt only on the first Alt-click of a cycle. cycle() then moves
				// the cursor to 1, so with parts A, B, C front to back the clicks give B, C, A, B
				// and so on.
				initCycleSet();
			}
			cycleState.cycle();
		} else {
			// Any click that does not continue the cycle drops the collected parts and the start
			// point.
			cycleState.clear();
			locationAtStartCycle = null;
		}
		return super.handleButtonDown(button);
	}

	private void initCycleSet() {
		cycleState = new CycleState();
		HashSet included = new HashSet();
		EditPart frontmostIncluded = getCurrentViewer().findObjectAtExcluding(getLocation(), included);
		// Collects parts front to back and stops at null, at a part whose model is not an
		// IPaperElement, or when a part repeats.
		while (frontmostIncluded != null && frontmostIncluded.getModel() instanceof IPaperElement
				&& included.contains(frontmostIncluded) == false) {
			cycleState.add(frontmostIncluded);
			included.add(frontmostIncluded);
			frontmostIncluded = getCurrentViewer().findObjectAtExcluding(getLocation(), included);
			System.err.println(frontmostIncluded);
		}
		System.err.println(cycleState);
	}

	@Override
	protected boolean handleButtonUp(int button) {
		Point locationAtUp = getLocation();
		// Only a click without movement runs the target's command. Drags are left to the
		// superclass.
		if (button == 1 && locationAtUp.equals(locationAtDown)) {
			updateTargetRequest();
			updateTargetUnderMouse();
			EditPart target = getTargetEditPart();
			if (target != null) {
				Command cmd = target.getCommand(getTargetRequest());
				if (cmd != null)
					executeCommand(cmd);
			}
		}
		return super.handleButtonUp(button);
	}

	@Override
	public Cursor calculateCursor() {
		return super.calculateCursor();
	}

	protected EditPartViewer.Conditional getTargetingConditional() {
		return conditional;
	}

	protected Collection getExclusionSet() {
		// While cycling, every collected part except the current one is excluded, so targeting
		// lands on that one.
		if (isCycling) {
			return cycleState.getExclusionSet();
		} else {
			return super.getExclusionSet();
		}
	}

	/**
	 * Conditional that accepts only EditParts whose target model is an
	 * IPaperElement that is neither locked nor excluded by the cycling.
	 */
	private final class PaperElementLockedConditional implements EditPartViewer.Conditional {
		private IPropertyLock lock;

		public PaperElementLockedConditional(IPropertyLock lock) {
			this.lock = lock;
		}

		/**
		 * @see org.eclipse.gef.EditPartViewer.Conditional#evaluate(org.eclipse.gef.EditPart)
		 */
		public boolean evaluate(EditPart editpart) {
			EditPart target = editpart.getTargetEditPart(getTargetRequest());
			if (target != null) {
				Object model = target.getModel();
				if (model instanceof IPaperElement) {
					IPaperElement paperElement = (IPaperElement) model;
					if (lock != null && lock.contains(paperElement.getPropertyLock()))
						return false;
					else {
						// Also applies outside cycling; the set is then empty after clear().
						return !ExtendedPanningSelectionTool.this.cycleState.getExclusionSet().contains(target);
					}
				}
			}
			return false;
		}

	}

	static class CycleState {
		private ArrayList cycleObjects;
		private int cursor;

		CycleState() {
			cursor = 0;
			cycleObjects = new ArrayList();
		}

		public void add(Object o) {
			cycleObjects.add(o);
		}

		public void cycle() {
			if (cycleObjects.isEmpty()) {
				return;
			}
			++cursor;
			// Wraps the cursor, e.g. with 3 parts: 0, 1, 2, 0.
			cursor %= cycleObjects.size();
		}

		public void clear() {
			// The cursor is not reset; getExclusionSet takes it modulo the size to stay in range.
			cycleObjects.clear();
		}

		public Set getExclusionSet() {
			HashSet exclusions = new HashSet(cycleObjects);
			if (!cycleObjects.isEmpty()) {
				exclusions.remove(cycleObjects.get(cursor % cycleObjects.size()));
			}
			return exclusions;
		}

		public String toString() {
			return cycleObjects.toString();
		}
	}
}
