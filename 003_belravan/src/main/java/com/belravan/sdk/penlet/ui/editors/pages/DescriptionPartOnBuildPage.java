/*
 * Shows help text for the build page's properties: the SDK home directory, its use-default flag,
 * the group name and version, and whether the penlet name and version are reused for the group. It
 * works like the general page's description part. The label starts empty, and each focus change
 * repaints both the label and its parent at once. initialize must run before focusChanged, because
 * it creates the label.
 */
package com.belravan.sdk.penlet.ui.editors.pages;

import com.belravan.sdk.penlet.localization.LocaleSetting;
import com.belravan.sdk.penlet.localization.LocalizedProperty;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.widgets.FormToolkit;

class DescriptionPartOnBuildPage extends Part implements GeneralPart.PropertyFocusChangedListener {
    private Label descLabel;
    private Object data = null;

	public DescriptionPartOnBuildPage(Composite parent, FormToolkit toolkit) {
        super(parent, toolkit, "Attribute's description");
	}

    @Override
    public void initialize(IManagedForm form) {
        super.initialize(form);
        // The empty text leaves the label blank until a property is focused. The grabbed vertical
        // space keeps room for the longest text.
        descLabel = addLabel("");
        GridData gData = (GridData) descLabel.getLayoutData();
        gData.grabExcessVerticalSpace = true;
    }
 
    public void setData(Object data) {
        this.data = data;
    }

    /**
     * The argument is cast to LocalizedProperty. Descriptions outside the five handled here keep
     * the current text, but the repaint below still runs.
     */
    public void focusChanged(Object property) {
        LocaleSetting.PropertyDescription desc = ((LocalizedProperty)property).getPropertyDesciption();

        if (desc.equals(LocaleSetting.PROPERTY_PENLETSDK_HOME))
            descLabel.setText("Penlet SDK home directory.");
        else if (desc.equals(LocaleSetting.PROPERTY_USE_DEFAULT_PENLETSDK_HOME))
        	descLabel.setText("Set Penlet SDK home directory to default.");
        else if (desc.equals(LocaleSetting.PROPERTY_USE_PENLET_NAME_VERSION_FOR_GROUP))
			descLabel.setText("Use penlet name and version for group name and version relatively.");
		else if (desc.equals(LocaleSetting.PROPERTY_GROUP_NAME))
			descLabel.setText("Penlet group.");
		else if (desc.equals(LocaleSetting.PROPERTY_GROUP_VERSION))
			descLabel.setText("Penlet group version.");
		
		// update() processes pending paint requests right away, so the new text shows without
		// waiting for the event loop. The parent is updated too, so its area around the label is
		// redrawn as well.
		descLabel.update();
		descLabel.getParent().update();
    }
}
