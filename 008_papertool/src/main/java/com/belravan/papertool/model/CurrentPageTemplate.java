/*
 * Tracks which page template of a document is current and stands in for it: area, graphics and
 * child calls are forwarded to that template, and the navigation methods move through the
 * document's templates by index. The object listens to the document from construction and to
 * whichever template is current, and passes every event it receives on to its own listeners. It
 * adds a TEMPLATE_CHANGED event whenever the current template is replaced.
 */
package com.belravan.papertool.model;

import com.belravan.papertool.model.afd.IAreaCollectionProvider;
import com.belravan.papertool.model.afd.IGraphicsCollectionProvider;
import com.belravan.papertool.model.internal.QPageTemplate;
import com.belravan.papertool.model.listeners.ChangeListenerList;
import com.belravan.papertool.model.listeners.IListener;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;

public class CurrentPageTemplate implements IListener<PropertyChangeEvent>, IPropertyChangeObservable,  IAreaCollectionProvider, IGraphicsCollectionProvider,IPage {
		
	public static final String TEMPLATE_CHANGED = "com.belravan.papertool.template.changed";
	
	/**
	 * Null until setCurrent is first called. getCurrent hides that case, but getCurrentIndex reads
	 * the field directly.
	 */
	private IPageTemplate current;
	private IAnotoDocument document;
	private ChangeListenerList<PropertyChangeEvent> listeners = new ChangeListenerList<PropertyChangeEvent>();
	public CurrentPageTemplate(IAnotoDocument doc)
	{
		document = doc;
		// Registering here means document events reach this object's listeners even before any
		// template is chosen.
		document.addPropertyListener(this);
	}
	public IPageTemplate getCurrent()
	{
		// With no current template, each call builds a new QPageTemplate on null, so the
		// forwarding methods get a target without one being stored.
		if(current == null){
			return new QPageTemplate(null);
		}
		return current;
	}
	
	public IAnotoDocument getUnderlyingDocument()
	{
		return document;
	}
	
	public void setCurrent(IPageTemplate current_)
	{		
		System.err.println("CURRENT: " + current_);
		IPageTemplate current1 = current;
		// Selecting the same template again moves no listeners and fires no event.
		if(current1 == current_){
			return;
		}
		// Detach from the old template first so its later changes stop being forwarded.
		if(current != null){
			current.removePropertyListener(this);
		}
		current_.addPropertyListener(this);
		current = current_;
		// The event carries the old template, which may be null, and the new one.
		listeners.notifyListeners(new PropertyChangeEvent(this, TEMPLATE_CHANGED,current1,current_));
	}
	/* (non-Javadoc)
	 * @see com.belravan.papertool.model.listeners.IListener#handleEvent(java.lang.Object)
	 */
	public void handleEvent(PropertyChangeEvent event) {
		// Events from both the document and the current template arrive here and are passed on
		// unchanged.
		listeners.notifyListeners(event);
	}
	public void addPropertyListener(IListener<PropertyChangeEvent> listener) {
		listeners.addListener(listener);
	}
	public void removePropertyListener(IListener<PropertyChangeEvent> listener) {
		listeners.removeListener(listener);
	}
	/* (non-Javadoc)
	 * @see com.belravan.papertool.model.afd.IAreaCollectionProvider#getAreaCollection()
	 */
	public IAreaCollection getAreaCollection() {
		return getCurrent().getAreaCollection();
	}
	/* (non-Javadoc)
	 * @see com.belravan.papertool.model.afd.IGraphicsCollectionProvider#getGraphicsCollection()
	 */
	public IGraphicsCollection getGraphicsCollection() {
		return getCurrent().getGraphicsCollection();
	}
	/* (non-Javadoc)
	 * @see com.belravan.papertool.model.IPage#getCurrentIndex()
	 */
	public int getCurrentIndex() {
		return getUnderlyingDocument().getIndexOfPageTemplate(current);
	}
	/* (non-Javadoc)
	 * @see com.belravan.papertool.model.IPage#setCurrent(int)
	 */
	public void setCurrent(int page) {
		// Only the upper bound is checked, against the count of templates not deleted. With 3
		// templates, setCurrent(3) does nothing.
		if(getUnderlyingDocument().getNumberOfPageTemplates(false) > page)
		{
			setCurrent(getUnderlyingDocument().getPageTemplate(page));
		}
	}
	/* (non-Javadoc)
	 * @see com.belravan.papertool.model.IPage#goNextPage()
	 */
	public void goNextPage() {
		// From index 2 of 3 templates, next is 3 and nothing changes, so navigation stops at the
		// last page rather than wrapping.
		int next = getCurrentIndex() + 1;
		if(getUnderlyingDocument().getNumberOfPageTemplates(false) > next)
		{
			setCurrent(getUnderlyingDocument().getPageTemplate(next));
		}
	}
	/* (non-Javadoc)
	 * @see com.belravan.papertool.model.IPage#goPreviousPage()
	 */
	public void goPreviousPage() {
		int prev = getCurrentIndex() - 1;
		if(prev >= 0)
		{
			setCurrent(getUnderlyingDocument().getPageTemplate(prev));
		}
	}
	/* (non-Javadoc)
	 * @see com.belravan.papertool.model.IPage#goFirstPage()
	 */
	public void goFirstPage() {
		setCurrent(0);
	}
	/* (non-Javadoc)
	 * @see com.belravan.papertool.model.IPage#goLastPage()
	 */
	public void goLastPage() {
		setCurrent(getUnderlyingDocument().getNumberOfPageTemplates(false)-1);
	}
	public List<IPaperElement> getAllChildren() {
		if(getCurrent() != null){
			return getCurrent().getAllChildren();
		}
		return new ArrayList<IPaperElement>();
	}
	public void addChild(IPaperElement element) {
		if(getCurrent() != null){
			getCurrent().addChild(element);
		}
	}
	public IPaperElement removeChild(IPaperElement element) {
		if(getCurrent() != null)
		{
			return getCurrent().removeChild(element);
		}
		return null;
	}
	
}
