package com.belravan.papertool.ui.actions;

import com.belravan.papertool.model.IBaseCollection;
import com.belravan.papertool.model.IPaperElement;

import java.text.MessageFormat;

import org.eclipse.gef.commands.Command;

/**
 * 
 * Use this command to change the order of a paper object in the z-order of its collection.
 */
public class MoveCommand extends Command {

	/* The element to move */
	private IPaperElement elementToMove;
	
	/* The number of steps to move */
	private int stepsToMove;
	
	/* If this is true, we move Backward; otherwise we move Forward.
	 */
	private boolean backward;
	
	/* For undo & redo, we actually do the move, and we need to remember how many steps got moved. 
	 * If we try to move past the front or back, we don't get to move as far as we tried. That's fine.
	 */
	private int actualStepsToMove;
	
	/**
	 * 
	 * @param elementToMove
	 * @param stepsToMove   This is the number of steps to move. If this number is bigger than the number of possible steps, 
	 * 						then it simply moves into position all the way to the front or back.
	 * @param backward      If this is TRUE, then move the element backward; otherwise, we move it forward.
	 */
	public MoveCommand(IPaperElement elementToMove, int stepsToMove, boolean backward) {
		this.setLabel(MessageFormat.format("Move {0}", backward? "Backward" : "Forward"));
		this.elementToMove = elementToMove;
		this.stepsToMove = stepsToMove;
		this.backward = backward;
	}
	
	@Override
	public void execute() {
		// execute seeds the count with the requested steps. redo then overwrites it with the steps
		// actually moved: asking for Integer.MAX_VALUE with 3 elements behind stores 3.
		this.actualStepsToMove = this.stepsToMove;
		redo();
	}
	
	@Override
	public void redo() {
		// Storing the actual count makes undo reverse exactly what happened.
		this.actualStepsToMove = move(elementToMove, actualStepsToMove, backward);
	}
	
	@Override
	public void undo() {
		// Moves the stored count in the opposite direction and keeps the count actually moved, so
		// a later redo repeats exactly that.
		this.actualStepsToMove = move(elementToMove, actualStepsToMove, !backward);
	}

	/**
	 * Move the element the specified number of steps, and return the number of steps actually moved.
	 */
	private int move(IPaperElement element, int numSteps, boolean moveBackward) {
		// The collection is found again on every move, so the element must still have an
		// IBaseCollection ancestor.
		IBaseCollection root = (IBaseCollection) element.getAncestorOfType(IBaseCollection.class);
		
		int actualMoveSteps = 0;
		if(moveBackward) {
			actualMoveSteps = root.moveBackward(element, numSteps);
		} else {
			actualMoveSteps = root.moveForward(element, numSteps);
		}
		
		return actualMoveSteps;
	}	
}
