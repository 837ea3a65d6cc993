/*
 * Edits the area ID of a selected shape: area id, application id, z order, occlusion and stroke
 * storage. When a penlet nature is found for the shape, it also ties one check box per area event
 * type to generated handler code. init finds the owning document, fills the application-id combo
 * from its id table, looks up the nature, ticks the event rows and copies the ID into the widgets.
 * validate parses the fields and checks that no other shape in the same area collection holds the
 * rebuilt ID. setProperties adds or removes handlers and then writes the new ID value.
 * computeAreaId rebuilds the ID from the widgets and is shared by validation, display and saving.
 */
package com.belravan.papertool.properties;

import com.belravan.papertool.model.AreaID;
import com.belravan.papertool.model.IAnotoDocument;
import com.belravan.papertool.model.IAreaCollection;
import com.belravan.papertool.model.IPaperElement;
import com.belravan.papertool.model.IShape;
import com.belravan.papertool.ui.Activator;
import com.belravan.papertool.ui.LabelCheckBoxButton;
import com.belravan.papertool.ui.TextWithLabel;
import com.belravan.papertool.ui.dialogs.ApplicationIdsDialog;
import com.belravan.sdk.common.logging.Logger;
import com.belravan.sdk.common.ui.DontAskAgainDialog;
import com.belravan.sdk.penlet.AreaDesc;
import com.belravan.sdk.penlet.AreaEventType;
import com.belravan.sdk.penlet.CodeGenerationException;
import com.belravan.sdk.penlet.PenletNature;
import com.belravan.sdk.penlet.UnknownAreaException;

import java.text.MessageFormat;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.views.properties.IPropertySource;

public class AreaIdSection extends PropertySourceSection {

    private static final Logger log = Logger.getLogger(AreaIdSection.class);
    private Button occlusive;
    private Button storeStrokes;
    private TextWithLabel areaId;

    private Combo appId;
    private TextWithLabel zOrder;
    private TextWithLabel fullId;
	
	// One check box row per area event type, kept in step with aevtypes
    private LinkedList<LabelCheckBoxButton> lcbb;
	private LinkedList<AreaEventType> aevtypes;
	
	// Code generation: if nature is null, codegen features are disabled.
	private IAnotoDocument doc;
	PenletNature nature = null;
	/**
	 * Area descriptions from the nature, keyed by area id; null when there is no nature or
	 * getAreas failed.
	 */
	Map<Integer, AreaDesc> desc = null;
	/**
	 * Event types that already have handlers for the current area, as read by updateCodeUI;
	 * applyCode compares the check boxes against this set.
	 */
	Set<AreaEventType> activeEventTypes;
	AreaDesc currentAreaDesc;
	String natureclass = null;
	Label codeGenMessage;

	private Label instanceIdLabel;

	/**
	 * Attached and detached only around programmatic selections, so the combo holds at most one
	 * registration of it.
	 */
	private Listener appIdListener = null;
	/**
	 * Time of the last handled selection event, in SWT event milliseconds.
	 */
	private int lastEventTime = 0;

    public AreaIdSection() {
        super();
    }

    public AreaIdSection(int style) {
        super(style);
    }

    @Override
    public Composite createClientArea(final Composite parent) {
        setTitle("Region Properties");
        Composite composite = new Composite(parent, SWT.NONE);
        assignGridLayout(composite);
        areaId = createTextWithLabel(composite, "&Area Id");

        Composite c2 = new Composite(composite, SWT.NONE);
        assignGridLayout(c2, 2);
        
        adapt(c2);

        instanceIdLabel = new Label(c2, SWT.NONE);
        instanceIdLabel.setText("A&pplication Id");
        constrainSize(instanceIdLabel, 85, -1);
        adapt(instanceIdLabel);
        appId = new Combo(c2, SWT.DROP_DOWN);
        appId.setLayoutData(new GridData(170, SWT.DEFAULT));
        
        appIdListener = new Listener(){
    		public void handleEvent(Event event) {
    			log.info("AreaId combo selection change time = " + event.time + " - " + lastEventTime);
    			// Selections within one second of the last handled one are dropped without
    			// updating the time. With the last handled event at 5000, an event at 5800 is
    			// ignored and one at 6100 is handled.
    			if (event.time - lastEventTime < 1000) {
    				return;
    			}
				lastEventTime = event.time;

				String appIdStr = appId.getText().trim();
				if (appIdStr.length() == 0) {
					return;
				}
				int appIdVal = toInt(appIdStr, true);
				// The dialog appears only for a value of zero while the preference is on. Once
				// getShowAgain reports true, the preference is switched off and later zero
				// selections pass silently.
				if (appIdVal == 0 && Activator.getDefault().getAppIdZeroWarning()) {
					DontAskAgainDialog dialog = new DontAskAgainDialog(parent.getShell());
					dialog.setTitle("Warning");
					dialog.setMessage("An application id of zero is used for internal penlet processing.  " +
							"Use a different application id if you want your penlet to respond to smartpen events.");
					dialog.open();
					if (dialog.getShowAgain()) {
						Activator.getDefault().setAppIdZeroWarning(false);
					}
				}
    		}
    	};

        
        Link apps = new Link(composite, SWT.None);
		apps.setText("<a>Edit Application List</a>");
		apps.addListener(SWT.Selection, new Listener() {
			@Override
			public void handleEvent(Event event) {
				ApplicationIdsDialog dialog = new ApplicationIdsDialog(parent
						.getShell());
				// The input is a paper element, so the dialog is given the element's owning
				// document.
				dialog.setDocument(((IPaperElement) AreaIdSection.this.getInput()).getDocument());
				dialog.setCommandStack(AreaIdSection.this.getCommandStack());
				dialog.open();
				init(AreaIdSection.this.getInput());//refresh with new items
			}
		});
        
        
        zOrder = createTextWithLabel(composite, "&Z Order");
        occlusive = new Button(composite, SWT.CHECK);
        occlusive.setText("Occlusive");
        adapt(occlusive);
        storeStrokes = new Button(composite, SWT.CHECK);
        storeStrokes.setText("Store strokes");
        adapt(storeStrokes);

        codeGenMessage = new Label(composite, SWT.NONE);
        codeGenMessage.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        
        lcbb = new LinkedList<LabelCheckBoxButton>();
        aevtypes = new LinkedList<AreaEventType>();
        // One row is made per enum constant, in declaration order, and the same order is stored in
        // aevtypes so updateCodeUI and applyCode can walk both lists in step.
        for (final AreaEventType aet : AreaEventType.values()) {
        	// Create a row with a Check button and 'Go to function' for each region event.
        	LabelCheckBoxButton l = new LabelCheckBoxButton(composite, aet.toString(), "Go to function", false);
        	adapt(l);
			lcbb.add(l);
			registerModifyingControl(l.getCheckBox());
        	aevtypes.add(aet);
        	Button b = l.getButton();
        	// The event type is stored on the button so the shared listener knows which handler to
        	// open.
        	b.setData(aet);
        	b.addListener(SWT.Selection, new Listener() {
        		public void handleEvent(Event e) {
             		try {
                        // The editor opens at the handler for the ID built from the current
                        // widgets; a field that does not parse gives null and nothing opens.
                        AreaID ai = computeAreaId();
						if (ai != null) {
							nature.openEditor(ai.getId(), (AreaEventType)e.widget.getData());
						}
				 	} catch (PartInitException ex) {
						ex.printStackTrace();
					} catch (IllegalArgumentException ex) {
						ex.printStackTrace();
					} catch (UnknownAreaException ex) {
						ex.printStackTrace();
					} catch (JavaModelException ex) {
						ex.printStackTrace();
					} catch (CoreException ex){
						ex.printStackTrace();
					}
        		}
        	});
        }

        // Created on parent rather than on the returned composite.
        fullId = createTextWithLabel(parent, "Full ID (hex)", 12);

        adapt(composite);

        registerModifyingControl(areaId.getTextControl());
        registerModifyingControl(appId);
        registerModifyingControl(zOrder.getTextControl());
        registerModifyingControl(occlusive);
        registerModifyingControl(storeStrokes);

        return composite;
    }
    private void initializePenletNature(int instanceId) {
        // If nature is null, disable codegen features

		IShape targetShape = (IShape) getInput();
    	// The combo and the nature are refreshed only when a document is known; init checks this
    	// before calling.
    	if (doc != null) {
			SortedMap<Integer, String> applicationIds = doc.getApplicationIds();
			
			//update the combo appId box with all the available appIds
			appId.removeListener(SWT.Selection, appIdListener);
		    // The combo is rebuilt each time: index 0 is always the internal entry, and the
		    // table's ids follow in ascending key order from index 1.
		    appId.removeAll();
		    appId.add(getAppIdText(0));
	        int selectIndex = 1;  // index of instanceId to create a selection for
			boolean instanceIdFound = false;

			for (Object p : applicationIds.keySet()) { 
				appId.add(p +" : "+applicationIds.get(p));
	            // Keys are matched by their decimal text, and selectIndex holds the combo index of
	            // key p.
	            if (p.toString().equals(Integer.toString(instanceId))) {
	            	selectAppId(selectIndex);
	            	instanceIdFound = true;
	            }
	            selectIndex++;
			}
            // Id 0 selects the internal entry. If the table was empty, an extra entry for id 1 is
            // added, which reads "1 : Unknown App".
            if (instanceId == 0) {
            	selectAppId(0);
            	instanceIdFound = true;
            	if (selectIndex == 1) {
            		appId.add(getAppIdText(selectIndex));
            	}
            }
	            
	        // An id not in the table gets its own entry appended and selected: with keys 3 and 7
	        // and id 5, "5 : Unknown App" lands at index 3.
	        if (!instanceIdFound) {
	            appId.add(getAppIdText(instanceId));
				selectAppId(selectIndex);
			}

		    nature = NatureHelper.GetNature(targetShape);
		    // Event rows are usable only when a nature was found.
		    for (LabelCheckBoxButton l : lcbb)
		    	l.setEnabled(nature != null);
		    
		    if(nature != null){
		    	codeGenMessage.setText("Code Generation");
		    }else{
		    	codeGenMessage.setText("Code gen disabled. App not in workspace.");
		    }
		}

    }
    /**
     * Ticks each event row whose handler the nature already lists for areaId. An area missing from
     * the table leaves every row unticked. If getAreas throws, desc is cleared and no row is changed.
     */
    void updateCodeUI(int instanceId, int areaId) {
    	if (nature != null) {
	    	//Prepare some structures for code gen
	        try {
			 	desc = nature.getAreas();
	    	} catch (Exception e) {
				e.printStackTrace();
				desc = null;
			}
	    	if (desc != null) {
		        currentAreaDesc = desc.get(areaId);
		        if (currentAreaDesc == null) {
		        	activeEventTypes = new HashSet<AreaEventType>();
		        } else {
		        	activeEventTypes = currentAreaDesc.getEvents();
		        }
		        // Walks event types and rows together and stops at the end of the shorter list.
		        Iterator<LabelCheckBoxButton> j = lcbb.iterator();
		        for (Iterator<AreaEventType> i = aevtypes.iterator(); i.hasNext(); ) {
		        	if (!i.hasNext())
		        		break;
		        	AreaEventType aet = i.next();
		        	if (!j.hasNext())
		        		break;
		        	LabelCheckBoxButton l = j.next();
		        	boolean b = activeEventTypes.contains(aet);
		        	l.setCheckState(b);
		        }
	    	}
    	}
    }
    /**
     * Makes the generated code match the check boxes: a ticked row without a handler gets one
     * added, and an unticked row with a handler has it removed. Nothing happens until updateCodeUI
     * has set activeEventTypes. setProperties passes the area id as the argument.
     */
    void applyCode(int instanceId) {
    	if (activeEventTypes != null) {

    		Iterator<LabelCheckBoxButton> j = lcbb.iterator();
	        for (Iterator<AreaEventType> i = aevtypes.iterator(); i.hasNext(); ) {
	        	if (!i.hasNext())
	        		break;
	        	AreaEventType aet = i.next();
	        	if (!j.hasNext())
	        		break;
	        	LabelCheckBoxButton l = j.next();
	        	boolean shouldExist = l.getSelection();
	        	boolean exists = activeEventTypes.contains(aet);
	    		try {
		        	if (shouldExist != exists) { 
		        		if (shouldExist && !exists) {
		        			IShape targetShape = (IShape) getInput();
		        			String name = targetShape.getDescription();
		        			// A shape without a description is named "Area" plus its area id, and
		        			// that name is stored on the shape.
		        			if (name == null) {
		        				name = "Area" + targetShape.getAreaID().getId();
		        				targetShape.setDescription(name);
		        			}
		        			// Non-word characters are stripped for the handler name: "Play
		        			// button!" becomes "Playbutton".
		        			name = name.replaceAll("\\W","");
		        			nature.addAreaHandler(instanceId, name, aet);
		        		} else {
		        			nature.removeAreaHandler(instanceId, aet);
		        		}
		        	}
	    		} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (CodeGenerationException e) {
					e.printStackTrace();
				}
	
	        }
    	}
    }

    @Override
    protected void init(IPropertySource input) {
        IShape target = (IShape) input;
        AreaID id = target.getAreaID();
        // doc is refreshed on every init and read by initializePenletNature and getAppIdText.
        doc = ((IAnotoDocument) target.getAncestorOfType(IAnotoDocument.class));
        if (id != null && doc!=null) {
        	
			int instanceId = id.getInstanceId();
			int areaId = id.getId();
    		// Must run before updateCodeUI, which needs the nature set here.
    		initializePenletNature(instanceId);
			updateCodeUI(instanceId, areaId);

			this.areaId.setText(Integer.toString(areaId));
			// Area id 0 disables the area id field and the application id label and combo.
			this.areaId.setEnabled(areaId != 0);
			appId.setText(getAppIdText(instanceId));
			instanceIdLabel.setEnabled(areaId != 0);
			appId.setEnabled(areaId != 0);
			zOrder.setText(Integer.toString(id.getZOrder()));
			occlusive.setSelection(id.isOcclusive());
			storeStrokes.setSelection(id.shouldStoreStrokes());
			// Runs last because computeAreaId reads the widgets just filled.
			updateFullId();
            
        }
    }

    private void updateFullId() {
        // When a field does not parse, the hex field keeps its previous text.
        if (computeAreaId() != null)
            fullId.setText("0x"+Long.toHexString(computeAreaId().getValue()));
    }

    private String getAppIdText(int instanceId) {
        if (instanceId == 0)
            return "0 : Internal";	        
        
        String unknown_str = " : Unknown App";

        // Reached only for non-zero ids, and needs doc to be set.
        SortedMap<Integer, String> applicationIds = doc.getApplicationIds();
		String appName = null;
        if (applicationIds != null) {
        	appName = applicationIds.get(instanceId);
        }
        
        // Id 12 named "Notes" gives "12 : Notes", and an id missing from the table gives "12 :
        // Unknown App".
        return (appName == null) ? instanceId+unknown_str : instanceId +" : "+applicationIds.get(instanceId);
	}
	@Override
	public void validate() {
        String message = null;
        String message2 = null;

        // Checks stop at the first field that fails. The application id is checked only on its
        // leading part, since combo entries read "id : name".
        message = validateInteger("Area id", areaId.getText());
        if (message == null) {
       	message = validateFirstPartInteger("Application id", appId.getText());
        }
        if (message == null) {
            message = validateInteger("Z Order", zOrder.getText());
        }
        // Uniqueness is checked only when all three fields parse.
        if (message == null) {
            // Check for uniqueness of area id
            IShape childShape = (IShape) getInput();
            IAreaCollection parent = (IAreaCollection) childShape
                    .getAncestorOfType(IAreaCollection.class);
            AreaID childKey = computeAreaId();
            if (childKey != null && parent != null) {
                IShape foundShape = parent.getChild(childKey
                        .getValue());
                // A match that is the edited shape itself is not a conflict.
                if (foundShape != null && foundShape != childShape) {
                    message2 = MessageFormat.format(
                            "There is already an active area with id {0}",
                    Long.toHexString(childKey.getValue()));
                }
            }
        }
        updateFullId();
        // Field errors take priority over the duplicate-id message; when both are null, null is
        // passed.
        setErrorMessage(message == null ? message2 : message);
	}

    @Override
    protected void setProperties() {
		// Event handlers are updated before the new ID value is written under the "afp.id" key.
		AreaID id = computeAreaId();
		applyCode(id.getId());
		setProperty("Change Area Properties", "afp.id", id.getValue());
    }

    private AreaID computeAreaId() {
		try {
			AreaID original = ((IShape) getInput()).getAreaID();
			// Each setter's result feeds the next. Any exception, such as text that does not
			// parse, makes the method return null, which init, validate, updateFullId and the
			// go-to-function listener check.
			AreaID newId = original
					.setOcclusive(occlusive.getSelection())
					.setShouldStoreStrokes(storeStrokes.getSelection())
					.setId(toInt(areaId.getText(), false))
					.setInstanceId(toInt(appId.getText(), true))
					.setZOrder(toInt(zOrder.getText(), false));
			return newId;
		} catch (Exception e) {
			return null;
		}
        
    }

	private void selectAppId(int index) {
		int selectedIndex = appId.getSelectionIndex();
		// When the index is already selected nothing changes. Otherwise the warning listener is
		// detached around the programmatic select and reattached afterward, leaving exactly one
		// registration.
		if (selectedIndex != index) {
			appId.removeListener(SWT.Selection, appIdListener);
			appId.select(index);
			appId.addListener(SWT.Selection, appIdListener);
		}
			
	}
}
