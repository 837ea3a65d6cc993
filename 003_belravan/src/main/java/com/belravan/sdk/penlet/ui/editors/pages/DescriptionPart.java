/*
 * Shows a short help text for whichever configuration property was last focused. The text appears
 * in a section titled "Attribute's description". GeneralPart drives it through the
 * PropertyFocusChangedListener interface. On registration it calls setData with itself, and then
 * it calls focusChanged with each property that gains focus. initialize must run before the first
 * focusChanged call, because that is where the label is created.
 */
package com.belravan.sdk.penlet.ui.editors.pages;

import com.belravan.sdk.penlet.localization.LocaleSetting;
import com.belravan.sdk.penlet.localization.LocalizedProperty;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.widgets.FormToolkit;

class DescriptionPart extends Part implements GeneralPart.PropertyFocusChangedListener {
    private Label descLabel;
    private Object data = null;

	public DescriptionPart(Composite parent, FormToolkit toolkit) {
        super(parent, toolkit, "Attribute's description");
	}

    @Override
    public void initialize(IManagedForm form) {
        super.initialize(form);
        // The label starts out showing the heading text. Setting grabExcessVerticalSpace on its
        // GridData lets it take the section's spare height, so longer help texts still have room.
        descLabel = addLabel("Penlet's primary attributes:");
        GridData gData = (GridData) descLabel.getLayoutData();
        gData.grabExcessVerticalSpace = true;
    }
 
    /**
     * Receives the part this listener was registered with. GeneralPart passes itself here.
     */
    public void setData(Object data) {
        this.data = data;
    }

    /**
     * The argument is cast to LocalizedProperty, so any other type throws ClassCastException. The
     * description is matched with equals against the LocaleSetting constants. Both classname
     * variants share one text. A description that matches none of the branches leaves the previous
     * text on the label. For example, focusing a group-name property here keeps whatever the label
     * showed before.
     */
    public void focusChanged(Object property) {
        LocaleSetting.PropertyDescription desc = ((LocalizedProperty)property).getPropertyDesciption();

        if (desc.equals(LocaleSetting.PROPERTY_PENLET_NAME))
            descLabel.setText("Penlet name");
        else if (desc.equals(LocaleSetting.PROPERTY_CLASSNAME) || 
                 desc.equals(LocaleSetting.PROPERTY_CLASSNAME_IN_MENUFILE))
            descLabel.setText("Class that will be loaded in smartpen.");
        else if (desc.equals(LocaleSetting.PROPERTY_MENU_NAME))
            descLabel.setText("Menu name");
        else if (desc.equals(LocaleSetting.PROPERTY_LOCKED))
            descLabel.setText("This will prevent the penlet from being removed.");
        else if (desc.equals(LocaleSetting.PROPERTY_SOUND))
            descLabel.setText("Sound played when the penlet is displayed in the smartpen's menu.");
        else if (desc.equals(LocaleSetting.PROPERTY_PENLET_VERSION))
            descLabel.setText("Penlet version");
        else if (desc.equals(LocaleSetting.PROPERTY_PENLET_DESC))
            descLabel.setText("Penlet description.");
        else if (desc.equals(LocaleSetting.PROPERTY_PENLET_CATEGORY))
            descLabel.setText("Penlet category.");
        else if (desc.equals(LocaleSetting.PROPERTY_PENLETSDK_HOME))
            descLabel.setText("Penlet SDK home directory.");
        else if (desc.equals(LocaleSetting.PROPERTY_USE_DEFAULT_PENLETSDK_HOME))
        	descLabel.setText("Set Penlet SDK home directory to default.");
    }
}
