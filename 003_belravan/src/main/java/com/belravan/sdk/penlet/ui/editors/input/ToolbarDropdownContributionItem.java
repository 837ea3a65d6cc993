/*
 * Adapts a JFace action into one SWT control, chosen by which fill method the contribution manager
 * calls: a push or toggle Button, a MenuItem (cascading to a creator-built submenu for drop-down
 * actions), or a plain, check or drop-down ToolItem. Each fill creates at most one widget, tags it
 * with this item, routes its widget events through one shared listener, and then subscribes that
 * same listener to the action's property changes. update copies text, tooltip, image, enabled and
 * checked state from the action into whichever widget exists. Images come from one cache shared by
 * every instance. Disposing the widget unsubscribes the listener and clears the widget, so a later
 * fill can build a new control.
 */
package com.belravan.sdk.penlet.ui.editors.input;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionManagerOverrides;
import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Widget;

/**
 * Adapt IAction to IContributionItem and provide the GUI control (to host) which is needed
 * by IContributionItem.
 * 
 * A contribution item is responsible for creating the GUI control for the corresponding
 * Action in the toolbar, this could be a ToolItem, a menuItem or a button
 * and also handles all user events coming from the control. User actions result in the invocation
 * of the ContributionItem's corresponding Action
 */
public class ToolbarDropdownContributionItem extends ContributionItem {
	// bind an IAction to IContributionItem
	private IAction action;

	// track UI events and dispatch to handler 
	private ActionListener listener = new ActionListener();

	// control that has been created for this item
	private Widget widget = null;


	/**
	 * Static, so every item shares it; created lazily by getImageCache and set back to null when
	 * the default display is disposed.
	 */
	private static ImageCache globalImageCache;
	
	/**
	 * Create an adapter from IAction to IContributionItem
	 * @param action
	 */
	public ToolbarDropdownContributionItem(IAction action) {
		// The action must not be null: getId is called on it before anything else.
		super(action.getId());
		
		this.action = action;
	}

	/**
	 * Reached through the listener's propertyChange. SWT widgets may only be touched on their
	 * display's thread, so a change raised on another thread is queued with asyncExec. If the
	 * widget is disposed before the queued run, update finds widget null and does nothing.
	 */
	private void actionPropertyChange(final PropertyChangeEvent event) {
		if (!isVisible()) {
			return;
		}

		if (widget == null) {
			return;
		}

		Display d = widget.getDisplay();
		if (d.getThread() == Thread.currentThread()) {
			update(event.getProperty());
		} else {
			d.asyncExec(new Runnable() {
				public void run() {
					update(event.getProperty());
				}
			});
		}
	}

	/**
	 * See if a MenuItem should be treated as a separate menu item or as a sub-item of the main menu bar
	 * @param item a MenuItem that gets selected 
	 * @return true if the menu item belong to ContextMenu (otherwise to main menu bar)
	 */
	private static boolean belongsToContextMenu(MenuItem item) {
		// Walks up the parent-menu chain to the root menu. A root without SWT.BAR is a popup, so
		// the item counts as a context-menu item. An item in a submenu of the menu bar reaches a
		// BAR root and gives false.
		Menu m = item.getParent();
		if (m == null) {
			return false;
		}

		for (;;) {
			Menu mm = m.getParentMenu();
			if (mm == null) {
				break;
			}
			m = mm;
		}
		if ((m.getStyle() & SWT.BAR) == 0) {
			return true;
		}
		return false;
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof ToolbarDropdownContributionItem)) {
			return false;
		}
		// Equality and hashCode both delegate to the action, so two items wrapping the same action
		// are equal.
		return this.action.equals(((ToolbarDropdownContributionItem) obj).action);
	}

	public void fill(Composite parent) {
		// An item owns at most one control; a second fill while the widget lives is ignored.
		if (widget != null) {
			return;
		}
		if (parent != null) {

			int style = SWT.PUSH;

			// A checkbox action becomes a toggle button, which handleWidgetSelection recognises by
			// its TOGGLE style; every other style gets a push button.
			if (action != null && action.getStyle() == IAction.AS_CHECK_BOX) {
				style = SWT.TOGGLE;
			}

			Button newButton = new Button(parent, style);
			// Storing this item as widget data lets code holding only the widget find its
			// contribution item.
			newButton.setData(this);
			newButton.addListener(SWT.Dispose, listener);
			newButton.addListener(SWT.Selection, listener);
			if (action.getHelpListener() != null) {
				newButton.addHelpListener(action.getHelpListener());
			}

			widget = newButton;
			// update(null) pushes every property once. Later changes arrive through the property
			// listener registered on the next line.
			update(null);
			action.addPropertyChangeListener(listener);
		}
	}

	public void fill(Menu parent, int index) {
		if (widget != null) {
			return;
		}
		if (parent != null) {
			MenuItem menuItem;
			int style = SWT.PUSH;
			Menu subMenu = null;
			if (action != null) {
				int thisActionStyle = action.getStyle();
				// Checkbox actions map to SWT.CHECK. Drop-down actions get a CASCADE item whose
				// submenu comes from the action's menu creator; that creator is disposed again in
				// handleWidgetDispose.
				if (thisActionStyle == IAction.AS_CHECK_BOX) {
					style = SWT.CHECK;
				} else if (thisActionStyle == IAction.AS_DROP_DOWN_MENU) {
					IMenuCreator menuCreator = action.getMenuCreator();
					subMenu = menuCreator.getMenu(parent);
					style = SWT.CASCADE;
				}
			}

			menuItem = null;
			// A negative index appends the item at the end of the menu instead of inserting it.
			if (index >= 0) {
				menuItem = new MenuItem(parent, style, index);
			} else {
				menuItem = new MenuItem(parent, style);
			}
			widget = menuItem;
			
            menuItem.setData(this);
            // Arm is listened for only on menu items, and its handler does nothing.
            menuItem.addListener(SWT.Arm, listener);
            menuItem.addListener(SWT.Dispose, listener);
            menuItem.addListener(SWT.Selection, listener);
			if (action.getHelpListener() != null) {
				menuItem.addHelpListener(action.getHelpListener());
			}
			if (subMenu != null) {
				menuItem.setMenu(subMenu);
			}
			update(null);
			action.addPropertyChangeListener(listener);
		}
	}

	public void fill(ToolBar parent, int index) {
		if (widget != null) {
			return;
		}
		if (parent != null) {
			ToolItem newToolItem;
			int style = SWT.PUSH;
			if (action != null) {
				int thisActionStyle = action.getStyle();
				if (thisActionStyle == IAction.AS_CHECK_BOX) {
					style = SWT.CHECK;
				} else if (thisActionStyle == IAction.AS_DROP_DOWN_MENU) {
					// For a drop-down tool item no menu is built here; handleWidgetSelection asks
					// the menu creator each time the item is selected.
					style = SWT.DROP_DOWN;
				}
			}

			newToolItem = null;
			if (index >= 0) {
				newToolItem = new ToolItem(parent, style, index);
			} else {
				newToolItem = new ToolItem(parent, style);
			}

			newToolItem.setData(this);
			newToolItem.setImage(null);
			newToolItem.addListener(SWT.Selection, listener);
			newToolItem.addListener(SWT.Dispose, listener);

			widget = newToolItem;
			// Text, tooltip, enabled and checked state are all pushed here. Later changes follow
			// property change events.
			update(null);
			action.addPropertyChangeListener(listener);
		}
	}

	public IAction getAction() {
		return action;
	}
	

	/**
	 * Lazy initialize the global image cache.
	 */
	private ImageCache getImageCache() {
		// On first use the cache is created and a disposeExec is registered on the default
		// display. That releases all cached images when the display goes away and nulls the field,
		// so a later call starts a fresh cache.
		ImageCache result = globalImageCache;
		if (result == null) {
			globalImageCache = result = new ImageCache();
			Display display = Display.getDefault();
			if (display != null) {
				display.disposeExec(new Runnable() {
					public void run() {
						if (globalImageCache != null) {
							globalImageCache.dispose();
							globalImageCache = null;
						}
					}
				});
			}
		}
		return result;
	}

	private void handleWidgetArm(Event event) {
	}

	private void handleWidgetDispose(Event event) {
		// Only the event for this item's own widget counts. A drop-down action's menu creator is
		// disposed, the property listener is removed and widget is cleared, so fill can create a
		// control again.
		if (event.widget == widget) {
			if(action.getStyle() == IAction.AS_DROP_DOWN_MENU) {
				IMenuCreator creator = action.getMenuCreator();
				creator.dispose();
			}
			action.removePropertyChangeListener(listener);
			widget = null;
		}
	}

	private void handleWidgetEvent(Event event) {
		// One listener serves every widget event; it is dispatched here by event type.
		switch (event.type) {

		case SWT.Arm:
			handleWidgetArm(event);
			break;
		case SWT.Dispose:
			handleWidgetDispose(event);
			break;
		case SWT.Selection:
			handleWidgetSelection(event);
			break;
		}
	}

	private void handleWidgetSelection(Event event) {
		// This local shadows the widget field and uses the widget that raised the event.
		Widget widget = event.widget;
		if (widget != null) {
			int style = widget.getStyle();
			// For a check or toggle widget bound to a checkbox action, the checked state is
			// flipped before the action runs. The resulting CHECKED property change makes update
			// bring the widget's selection into line.
			if((style & (SWT.CHECK | SWT.TOGGLE)) != 0) {
				if(action.getStyle() == IAction.AS_CHECK_BOX) {
					action.setChecked(!action.isChecked());
				}
			}
			else if((style & SWT.DROP_DOWN) != 0) {
				if (action.getStyle() == IAction.AS_DROP_DOWN_MENU) { 
					IMenuCreator creator = action.getMenuCreator();
					ToolItem ti = (ToolItem) widget;
					
					// For a drop-down tool item, the creator's menu opens just below the item and
					// the action does not run. Example: bounds x=40, y=0, height=22 give the
					// parent-relative point (40, 22), which is converted to display coordinates.
					// If the creator returns null, control falls through and the action runs
					// instead.
					Menu menu = creator.getMenu(ti.getParent());
					if(menu != null) {
						Rectangle bounds = ti.getBounds();
						Point where = ti.getParent().toDisplay(new Point(bounds.x, bounds.y + bounds.height));
						menu.setLocation(where.x, where.y);
						menu.setVisible(true);
						return;
					}
				}
			}
			// The action runs only while enabled, and it receives the SWT event.
			if(action.isEnabled()) {
				action.runWithEvent(event);
			}
		}
	}

	public int hashCode() {
		return this.action.hashCode();
	}

	public boolean isEnabled() {
		if (action != null && action.isEnabled()) {
			return true;
		}
		return false;
	}

	public boolean isDynamic() {
		// Returns true only for a menu item whose CHECK style no longer matches the action's
		// style. For example, a push MenuItem whose action is now a checkbox gives true, telling
		// the manager to recreate it. Non-menu widgets give false.
		if (widget instanceof MenuItem) {
			boolean menuShowStyle = (widget.getStyle() & SWT.CHECK) != 0;
			boolean isDynamic = getAction() != null
			&& (getAction().getStyle() == IAction.AS_CHECK_BOX);
			return (menuShowStyle ^ isDynamic);
		}
		return false;
	}

	protected boolean isEnabledAllowed() {
		if (getParent() == null) {
			return true;
		}
		// The parent manager's overrides may veto enabling; a null answer means no override and
		// counts as allowed.
		Boolean allowed = getParent().getOverrides().getEnabled(this);
		return allowed == null ? true : allowed.booleanValue();
	}

	public final void update() {
		update(null);
	}
	
	public void updateLabel(String newText)
	{
		// Only tool items take the new label; other widgets, or no widget, are left unchanged.
		if (widget == null) {
			return;
		}
		if(widget instanceof ToolItem)
		{
			((ToolItem)widget).setText(newText);
		}
		
	}
	
	public String getLabel()
	{
		if(widget == null)
		{
			// An empty string is returned when there is no widget or the widget is not a tool
			// item.
			return "";
		}
		
		if(widget instanceof ToolItem)
		{
			return ((ToolItem)widget).getText();
		}
		
		return "";
	}

	public void update(final String propertyName) {

		if (widget == null) {
			return;
		}

		// A null propertyName refreshes everything; otherwise each flag picks out one property.
		// For example, IAction.ENABLED sets only enableStateUpdated. The checked state is synced
		// only for checkbox actions.
		boolean textUpdated = propertyName == null
		|| propertyName.equals(IAction.TEXT);
		boolean imageUpdated = propertyName == null
		|| propertyName.equals(IAction.IMAGE);
		boolean tooltipUpdated = propertyName == null
		|| propertyName.equals(IAction.TOOL_TIP_TEXT);
		boolean enableStateUpdated = propertyName == null
		|| propertyName.equals(IContributionManagerOverrides.P_ENABLED)
		|| propertyName.equals(IAction.ENABLED);
		boolean checkUpdated = action.getStyle() == IAction.AS_CHECK_BOX
				&& (propertyName == null || propertyName.equals(IAction.CHECKED));

		if (widget instanceof ToolItem) {
			ToolItem ti = ((ToolItem) widget);
			if (textUpdated) {
				ti.setText(action.getText());
			}
			if (tooltipUpdated) {
				ti.setToolTipText(action.getToolTipText());
			}
			if (enableStateUpdated) {
				boolean shouldBeEnabled = action.isEnabled()
				&& isEnabledAllowed();
				// The widget's state is compared first, so unchanged values cause no widget call.
				if (ti.getEnabled() != shouldBeEnabled) {
					ti.setEnabled(shouldBeEnabled);
				}
			}
			if (checkUpdated) {
				boolean shouldBeSelected = action.isChecked();
				if (ti.getSelection() != shouldBeSelected) {
					ti.setSelection(shouldBeSelected);
				}
			}
			return;
		}

		if (widget instanceof MenuItem) {
			final MenuItem mi = (MenuItem) widget;
			// Context-menu items show the action text with the accelerator stripped. Menu-bar
			// items prefer text and accelerator from the manager's overrides and show the
			// accelerator text after a tab.
			final boolean olditem = belongsToContextMenu(mi);

			if (textUpdated) {
				if (olditem) {
					String text = action.getText();
					if (text != null) {
						mi.setText(Action.removeAcceleratorText(text));
					}
				} else {
					String text = null;
					IContributionManagerOverrides overrides = null;
					if (getParent() != null) {
						overrides = getParent().getOverrides();
					}
					if (overrides != null) {
						text = getParent().getOverrides().getText(this);
					}
					if (text == null) {
						text = action.getText();
					}
					if (text != null) {
						String fullText = text;
						text = Action.removeAcceleratorText(text);
						String acceleratorText = null;
						Integer accelerator = null;
						if (overrides != null) {
							acceleratorText = overrides
							.getAcceleratorText(this);
							accelerator = overrides.getAccelerator(this);
						}
						if (acceleratorText == null) {
							// Recovers accelerator text the action embedded in its own text. For
							// "Save\tCtrl+S" (11 chars), the stripped text is "Save" (4), so width
							// is 5, which is less than 11, giving "Ctrl+S". With no embedded
							// accelerator, width exceeds the text length and the accelerator text
							// stays null.
							int width = text.length() + 1;
							if (width < fullText.length()) {
								acceleratorText = fullText.substring(width);
							}
						}
						if (accelerator == null) {
							accelerator = new Integer(action.getAccelerator());
						}
						// A negative accelerator is not applied, which leaves the item's current
						// key binding in place.
						if (accelerator >= 0) {
							mi.setAccelerator(accelerator);
						}
						if (acceleratorText == null) {
							mi.setText(text);
						} else {
							StringBuilder sb = new StringBuilder(text);
							sb.append('\t');
							sb.append(acceleratorText);
							mi.setText(sb.toString());
						}
					}
				}
			}
			if (imageUpdated) {
				updateImages(false);
			}
			if (enableStateUpdated) {
				boolean shouldBeEnabled = action.isEnabled()
				&& isEnabledAllowed();
				if (mi.getEnabled() != shouldBeEnabled) {
					mi.setEnabled(shouldBeEnabled);
				}
			}
			if (checkUpdated) {
				boolean shouldBeSelected = action.isChecked();
				if (mi.getSelection() != shouldBeSelected) {
					mi.setSelection(shouldBeSelected);
				}
			}
			return;
		}

		if (widget instanceof Button) {
			Button button = (Button) widget;
			// updateImages reports whether an image was set; if so, the text is skipped. A
			// TEXT-only change leaves imageUpdated false, so in that case the text is still set.
			if (imageUpdated && updateImages(false)) {
				// if the button has an image,
				// we show it instead of showing text
				textUpdated = false;
			}
			if (textUpdated) {
				String text = action.getText();
				if (text != null) {
					button.setText(text);
				}
			}
			if (tooltipUpdated) {
				button.setToolTipText(action.getToolTipText());
			}
			if (enableStateUpdated) {
				boolean shouldBeEnabled = action.isEnabled()
				&& isEnabledAllowed();
				if (button.getEnabled() != shouldBeEnabled) {
					button.setEnabled(shouldBeEnabled);
				}
			}
			if (checkUpdated) {
				boolean shouldBeSelected = action.isChecked();
				if (button.getSelection() != shouldBeSelected) {
					button.setSelection(shouldBeSelected);
				}
			}
			return;
		}
	}

	/**
	 * forceImage substitutes the missing-image placeholder when no image exists; both calls in
	 * this class pass false. Returns whether an enabled image ended up on the widget.
	 */
	private boolean updateImages(boolean forceImage) {
		// Update the images
		
		ImageCache cache = getImageCache();
		if (widget instanceof ToolItem) {

			Image enabledImage = cache.getImage(action.getImageDescriptor());
			Image hoverImage =  cache.getImage(action.getHoverImageDescriptor());
			Image disabledImage = cache.getImage(action.getDisabledImageDescriptor());

			// If there is a hover image but no enabled image, use a grayed
			// hover image as the enabled image; if there is only an enabled
			// image, use it as the hover image and a grayed copy as the enabled one
			if (enabledImage == null && hoverImage != null) {
				// Example: with only a hover descriptor, the hover image is shown on hover and its
				// gray copy is shown normally. With only an enabled descriptor, the colour image
				// moves to hover and a gray copy becomes the normal image.
				enabledImage = cache.getGrayImage(action
						.getHoverImageDescriptor());
			} else if (hoverImage == null && enabledImage != null) {
				hoverImage = enabledImage;
				enabledImage = cache.getGrayImage(action.getImageDescriptor());
			}

			// If we don't have an image, and an image is required, show a
			// missing image
			if (hoverImage == null && enabledImage == null && forceImage) {
				enabledImage = cache.getMissingImage();
			}

			// The disabled image is set only when one exists, so an earlier one is kept. The hot
			// and normal images are always set, even to null.
			if(disabledImage != null)
			{
				((ToolItem)widget).setDisabledImage(disabledImage);
			}
			((ToolItem)widget).setHotImage(hoverImage);
			
			((ToolItem) widget).setImage(enabledImage);
			return enabledImage != null;
		} else if (widget instanceof Item || widget instanceof Button) {

			// Menu items and buttons have a single image slot, which takes the hover image first
			// and falls back to the regular image.
			Image image = cache.getImage(action.getHoverImageDescriptor());
			if (image == null) {
				image = cache.getImage(action.getImageDescriptor());
			}

			if (image == null && forceImage) {
				image = cache.getMissingImage();
			}

			if (widget instanceof Item) {
				((Item) widget).setImage(image);
			} else if (widget instanceof Button) {
				((Button) widget).setImage(image);
			}
			return image != null;
		}
		return false;
	}

	/**
	 * Owns every image it creates, keyed by descriptor. Each entry holds the image and a lazily
	 * made gray copy, and dispose releases both.
	 */
	private class ImageCache {
		private class Entry {
			protected Image image;

			protected Image grayImage;

			void dispose() {
				if (image != null) {
					image.dispose();
					image = null;
				}
				if (grayImage != null) {
					grayImage.dispose();
					grayImage = null;
				}
			}
		}

		/**
		 * Keys are compared with the descriptor's equals, so equal descriptors share one image.
		 */
		private Map entries = new HashMap(11);

		private Image missingImage;

		Entry getEntry(ImageDescriptor descriptor) {
			Entry entry = (Entry) entries.get(descriptor);
			if (entry == null) {
				entry = new Entry();
				entries.put(descriptor, entry);
			}
			return entry;
		}

		Image getImage(ImageDescriptor descriptor) {
			if (descriptor == null) {
				return null;
			}
			Entry entry = getEntry(descriptor);

			if (entry.image == null) {
				entry.image = descriptor.createImage();
			}
			return entry.image;
		}

		Image getGrayImage(ImageDescriptor descriptor) {
			if (descriptor == null) {
				return null;
			}
			Entry entry = getEntry(descriptor);

			if (entry.grayImage == null) {
				Image regular = getImage(descriptor);
				if (regular != null) {
					// The gray copy is derived from the cached regular image and stored in the
					// same entry, so it is built at most once per descriptor.
					entry.grayImage = new Image(null, regular, SWT.IMAGE_GRAY);
				}
			}
			return entry.grayImage;
		}

		Image getMissingImage() {
			if (missingImage == null) {
				ImageDescriptor desc = ImageDescriptor
				.getMissingImageDescriptor();
				// Fetched through getImage, so the placeholder is stored in entries and released
				// by dispose along with the rest.
				missingImage = getImage(desc);
			}
			return missingImage;
		}

		void dispose() {
			// Disposes every entry's images, then empties the map.
			for (Entry entry : (Collection<Entry>) entries.values()) {
				entry.dispose();
			}
			entries.clear();
		}
	}

	/**
	 * A single object acts as both the SWT listener and the JFace property listener, so the
	 * instance added in fill is the same one removed on dispose.
	 */
	private class ActionListener implements Listener, IPropertyChangeListener {
		public void handleEvent(Event event) {
			handleWidgetEvent(event);
		}

		public void propertyChange(PropertyChangeEvent event) {
			actionPropertyChange(event);
		}
	}
}
