package com.belravan.papertool.ui.ruler;

import com.belravan.papertool.model.CurrentPageTemplate;
import com.belravan.papertool.model.IPageTemplate;
import com.belravan.papertool.model.listeners.IListener;
import com.belravan.papertool.model.ruler.Guide;
import com.belravan.papertool.model.ruler.Ruler;
import com.belravan.papertool.ui.Activator;
import com.belravan.papertool.ui.commands.CreateGuideCommand;
import com.belravan.papertool.ui.commands.DeleteGuideCommand;
import com.belravan.papertool.ui.commands.MoveGuideCommand;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.rulers.RulerChangeListener;

/** Forwards ruler and guide notifications of the current page template's model to GEF ruler listeners.
 */

public class RulerProvider extends org.eclipse.gef.rulers.RulerProvider implements IListener {
	private CurrentPageTemplate document;
	private boolean horizontal;
	private Ruler ruler;
	
	/**
	 * Feeds a GEF ruler of one orientation from whichever page template is current, and turns
	 * model ruler and guide events into GEF ruler notifications. The constructor subscribes to the
	 * current-template holder and to unit changes. On a template change, updateCurrentRuler
	 * detaches from the old ruler and attaches to the new one, replaying each guide as removed and
	 * then as added. Requests to create, delete or move a guide are answered with commands against
	 * the current ruler or template.
	 */
	public RulerProvider(CurrentPageTemplate document, boolean horizontal){
		this.document = document;
		this.horizontal = horizontal;
		document.addPropertyListener(this);
		Activator.getDefault().addUnitChangeListener(this);
		// guideListener and rulerListener are field initialisers, so they already exist when
		// updateCurrentRuler runs here.
		updateCurrentRuler();
	}
	
	private void updateCurrentRuler() {
		IPageTemplate template = document.getCurrent();
		Ruler oldRuler = ruler;
		ruler = template == null ? null : getRuler(template);
		
		// The same ruler, including null on both sides, means there is nothing to rewire.
		if(oldRuler == ruler){
			return;
		}
		
		if(oldRuler != null){
			List<Guide> guides = oldRuler.getGuides();
			for(int i = 0; i < guides.size(); i++){
				// Sent while rulerListener is still attached, so GEF listeners hear each guide
				// leave. rulerListener is removed only after the loop.
				oldRuler.notifyListeners(new PropertyChangeEvent(oldRuler, "child.removed", null, guides.get(i)));
				guides.get(i).removeListener(guideListener);
			}
			oldRuler.removeListener(rulerListener);
		}
		
		if(template != null){
			// Attached before the child.added events, so those events reach GEF listeners as
			// reparent notifications.
			ruler.addListener(rulerListener);
			List<Guide> guides = ruler.getGuides();
			for(int i = 0; i < guides.size(); i++){
				guides.get(i).addListener(guideListener);
				ruler.notifyListeners(new PropertyChangeEvent(ruler, "child.added", null, guides.get(i)));
			}
		}
	}
	
	private Ruler getRuler(IPageTemplate template){
		return horizontal?template.getHorizontalRuler():template.getVerticalRuler();
	}
	
	/**
	 * For a guide, a children event means a part was attached or detached (new value is the part,
	 * source is the guide). Every other property is reported as a move.
	 */
	private IListener<PropertyChangeEvent> guideListener = new IListener<PropertyChangeEvent>() {
		public void handleEvent(PropertyChangeEvent evt) {
			if(evt.getPropertyName().equals(Guide.PROPERTY_CHILDREN)){
				for(int i = 0; i < listeners.size(); i++){
					((RulerChangeListener)listeners.get(i)).notifyPartAttachmentChanged(evt.getNewValue(), evt.getSource());
				}
				return;
			}
			
			for(int i = 0; i < listeners.size(); i++){
				((RulerChangeListener)listeners.get(i)).notifyGuideMoved(evt.getSource());
			}
		}
	};
	
	private IListener<PropertyChangeEvent> rulerListener = new IListener<PropertyChangeEvent>() {
		public void handleEvent(PropertyChangeEvent evt) {
			// Ruler child events are reported as a guide being reparented, and any other ruler
			// property as a change of units.
			if(evt.getPropertyName() == "child.added" || evt.getPropertyName() == "child.removed"){
				Ruler ruler = (Ruler)evt.getSource();
				Guide guide = (Guide)evt.getNewValue();
				// The guide listener is added before notifying and removed after it, so the guide
				// stays watched for the whole notification.
				if(evt.getPropertyName() == "child.added"){
					guide.addListener(guideListener);
				}
				for(int i = 0; i < listeners.size(); i++){
					((RulerChangeListener)listeners.get(i)).notifyGuideReparented(guide);
				}
				if(evt.getPropertyName() == "child.removed"){
					guide.removeListener(guideListener);
				}
			} else {
				// Here ruler is the provider's current ruler field, because the local variable
				// exists only in the branch above.
				for(int i = 0; i < listeners.size(); i++){
					((RulerChangeListener)listeners.get(i)).notifyUnitsChanged(ruler.getUnit());
				}
			}
		}
	};
	
	@Override
	public List getAttachedModelObjects(Object guide) {
		// Returns a fresh list, so a caller can change it without touching the guide's parts.
		return new ArrayList<>(((Guide)guide).getParts());
	}
	
	@Override
	public Command getCreateGuideCommand(int position) {
		return new CreateGuideCommand(ruler, position);
	}
	
	@Override
	public Command getDeleteGuideCommand(Object guide) {
		// Deletion goes through the current template rather than through the ruler alone.
		return new DeleteGuideCommand(document.getCurrent(), (Guide)guide);
	}
	
	@Override
	public Command getMoveGuideCommand(Object guide, int pDelta) {
		return new MoveGuideCommand((Guide)guide, pDelta);
	}
	
	@Override
	public int[] getGuidePositions() {
		// Positions follow the order of the guides, so guides at 10 and 40 give {10, 40}.
		List<Guide> guides = getGuides();
		int guidePositions[] = new int[guides.size()];
		for(int i = 0; i < guides.size(); i++){
			guidePositions[i] = guides.get(i).getPosition();
		}
		return guidePositions;
	}
	
	@Override
	public Object getRuler() {
		return ruler;
	}
	
	@Override
	public int getUnit() {
		return ruler.getUnit();
	}
	
	@Override
	public void addRulerChangeListener(RulerChangeListener listener) {
		super.addRulerChangeListener(listener);
	}

	@Override
	public void setUnit(int newUnit) {
		ruler.setUnit(newUnit);
	}

	@Override
	public int getGuidePosition(Object guide) {
		return ((Guide)guide).getPosition();
	}

	public List<Guide> getGuides(){
		return ruler.getGuides();
	}
	
	public void handleEvent(Object evt) {
		if(evt instanceof PropertyChangeEvent){
			// Only the template-changed property rewires the ruler, and other document properties
			// are ignored.
			if("com.belravan.papertool.template.changed" == ((PropertyChangeEvent)evt).getPropertyName()){
				updateCurrentRuler();
			}
		} else if(evt instanceof Activator.UnitChangeEvent){
			Activator.UnitChangeEvent unitChangeEvent = (Activator.UnitChangeEvent)evt;
			// Unit names cm and mm map to the GEF centimetre unit and any other name maps to
			// inches; for example, mm gives UNIT_CENTIMETERS.
			if(unitChangeEvent.newUnit.getName().equals("cm") || unitChangeEvent.newUnit.getName().equals("mm")){
				setUnit(RulerProvider.UNIT_CENTIMETERS);
			} else {
				setUnit(RulerProvider.UNIT_INCHES);
			}
		}
	}
}
