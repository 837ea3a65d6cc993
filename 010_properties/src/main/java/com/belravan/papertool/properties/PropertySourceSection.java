package com.belravan.papertool.properties;

import com.belravan.papertool.api.PropertyChangeCommand;
import com.belravan.papertool.model.IPropertyChangeObservable;
import com.belravan.papertool.model.listeners.IListener;
import com.belravan.papertool.ui.ActionUtil;
import com.belravan.papertool.ui.TextWithLabel;
import com.belravan.papertool.ui.UnitField;
import com.belravan.papertool.ui.editor.PaperEditor;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.dialogs.PropertyPage;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.views.properties.IPropertySource;
import org.eclipse.ui.views.properties.tabbed.AbstractPropertySection;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetWidgetFactory;

/**
 * Common aggregation of common section code.
 *
 */
public abstract class PropertySourceSection extends AbstractPropertySection
{
    /**
     * Set only when the part has no CommandStack adapter and the current editor is used instead.
     * Otherwise it keeps its earlier value.
     */
    protected PaperEditor editor = null;
    
    private IWorkbenchPart part;

    /**
     * The input object
     */
    private IPropertySource input;

    /**
     * Property change requests from all inputs
     */
    private HashMap<IPropertySource, HashMap<Object, PropertyChangeCommand>>
            commands = new HashMap<IPropertySource, HashMap<Object, PropertyChangeCommand>>();

    /**
     * Style is one of SHEET or DIALOG
     */
    private int style;

    /**
     * widget factory used for adapting to form style
     */
    private TabbedPropertySheetWidgetFactory widgetFactory =
        new TabbedPropertySheetWidgetFactory();

    /**
     * Listens for modifications of the UI controls, created in the constructor
     */
    private PropertySourceListener listener;

    /**
     * The command stack of the workbench part applying this property
     * section
     */
    private CommandStack commandStack;

    /**
     * Current error message
     */
    private String errorMessage;

    /**
     * Workbench part specific handler for error messages
     */
    private IErrorMessageHandler handler;

    /**
     * Listens for model changes and refreshes fields
     */
    private RefreshListener refreshListener;

    /**
     * For SHEET style, here's the form that was created on the sheet.
     */
    private Form sheetControl;

    /**
     * Control used when used in a dialog
     */
    private Group dialogControl;

    /**
     * Value for style indicating dialog usage
     */
    public static final int DIALOG = 0;

    /**
     * Value for style indicating support for a property sheet/form style ui
     */
    public static final int SHEET = 1;

    /**
     * Constructs a custom property section.
     * <p>
     * Important:  Super constructor should be invoked within implementing
     * subclasses.
     *
     * @param style how the section will be used - DIALOG or SHEET
     */
    public PropertySourceSection(int style)
    {
        super();

        this.style = style;

        // The listener exists from construction on, so subclasses can register controls in
        // createClientArea. Its style matches the section's and never changes afterwards.
        initListener(style);
    }
    
    /**
     * This form of the constructor assumes SHEET style.  For
     * the other choice, see the parameterized form.
     */
    public PropertySourceSection()
    {
        // SHEET applies edits to the model as they happen, while DIALOG only validates them.
        this(SHEET);        
    }

    /**
     * Sets the current error message or clears it out if parameter is null.
     * Calling validate will reset the error message according to
     * section content.
     *
     * @param message an error message to display
     */
    protected void setErrorMessage(String message)
    {
        // The message is kept even without a handler, so isValid and apply see it whatever widget
        // hosts the section.
        errorMessage = message;

        if (handler != null)
            handler.setErrorMessage(message);
    }

    /**
     * Sets an error message handler that is associated with the containing
     * widget.
     *
     * @param handler the handler to notify when {@link #setErrorMessage}
     * is called.
     */
    protected void setErrorMessageHandler(IErrorMessageHandler handler)
    {
        this.handler = handler;
    }

    /**
     * Clear the errorMessage for validation purposes and call validate.
     * If any error is detected, a call to {@link #validate()} should
     * call {@link #setErrorMessage(String)} with a non-null description.
     */
    public void revalidate()
    {
        // Only the field is cleared, not the handler. If validate finds no error and never calls
        // setErrorMessage, the section becomes valid, but a displayed message stays until validate
        // passes null.
        errorMessage = null;
        validate();
    }

    /**
     * Call revalidate on each modification of the UI in order to set
     * the error message if an error is found with the users input.  When
     * no modifications have been detected no need to re-validate.
     * <p>
     * Note that implementations of this method must call the
     * {@link IErrorMessageHandler#setErrorMessage} method for every
     * validation pass.
     */
    public abstract void validate();

    /**
     * Returns TRUE if errorMessage is null.  Calling clients are expected
     * to set the errorMessage state by invoking the validate method.
     * @return true if errorMessage == null
     */
    public boolean isValid()
    {
        if (errorMessage == null)
            return true;

        return false;
    }

    /**
     * Called to initialize a listener that will detect modifications to
     * the UI and then enable the apply button if the changes result
     * in no errors
     * @param style indicates the desired style context
     * (ie property sheet or dialog)
     */
    private void initListener(int style)
    {
        listener = new PropertySourceListener(style);
    }

    /**
     * Returns the style of this section, either DIALOG or SHEET
     * @return DIALOG or SHEET
     */
    public int getStyle()
    {
        return style;
    }

    /**
     * Registers this section's modifying listener on the given control
     * so changes on the UI will enable the apply button.
     * @param control a control whose changes may affect the section's
     * descendant properties
     */
    protected void registerModifyingControl(Control control)
    {
        // One listener takes all four event types and branches on the type. Deactivating it
        // silences every one of them for every registered control.
        control.addListener(SWT.Modify, listener);
        control.addListener(SWT.FocusOut, listener);
        control.addListener(SWT.Selection, listener);
        control.addListener(SWT.KeyDown, listener);
    }

    /**
     * Registers this section's modifying listener on the given sequence of
     * controls (by invoking
     * {@link #registerModifyingControl(Control)} for each).
     * <BR>
     * @param controls an array of controls, not null
     */
    protected void registerModifyingControls(Control[] controls)
    {
        for (int i = 0; i < controls.length; i++)
        {
            registerModifyingControl(controls[i]);
        }
    }

    /**
     * Registers modifying controls depth-first for the children of a container
     * @param container a container with children containing controls that will
     * trigger modification properties
     */
    protected void registerChildrenAsModifyingControls(Composite container)
    {
        // Composites are recursed into but never registered themselves, so only leaf controls get
        // the listener.
        Control[] children = container.getChildren();

        for (int i = 0; i < children.length; i++)
        {
            if (children[i] instanceof Composite)
                registerChildrenAsModifyingControls((Composite)children[i]);
            else
                registerModifyingControl(children[i]);
        }
    }

    /**
     * widget factory used for adapting to form style
     * @return widget factory
     */
    public TabbedPropertySheetWidgetFactory getWidgetFactory()
    {
        return widgetFactory;
    }

    /**
     * Helps set up the section for lazy loading of the UI controls.
     */
    public void createControls(
            Composite parent,
            TabbedPropertySheetPage aTabbedPropertySheetPage)
    {
        super.createControls(parent, aTabbedPropertySheetPage);
        // Builds the SHEET form or the DIALOG group at once under the page's parent.
        createControl(parent);
    }

    /**
     * Sets the selected object on which properties will be saved from the UI.
     *
     * @see  org.eclipse.ui.views.properties.tabbed.ISection#setInput
     */
    public void setInput(IWorkbenchPart part, ISelection selection)
    {
        // Runs before input is replaced, so the listener comes off the object it was added to.
        // This also nulls refreshListener, so a fresh listener is built for the new input.
        removeRefreshListener(getInput());
        
        super.setInput(part, selection);

        // Only the first selected element is used, and the cast requires a structured selection.
        // An empty selection yields null, which is still passed on to init.
        input = mapInput(((IStructuredSelection) selection).getFirstElement());

        // init runs before part and commandStack are updated, so it sees the previous part's
        // values, or null on first use.
        init(input);
        // Style is DIALOG or SHEET, so at most one of these two calls registers a listener.
        addRefreshListenerIfDialog(input);
        addRefreshListenerIfSheet(input);
        this.part = part;
        // Lookup order is the part's adapter, then the current editor's stack, then a new private
        // stack. Commands on that private stack join no editor's undo history. An editor without a
        // stack is rejected.
        commandStack = part.getAdapter(CommandStack.class);

        if (commandStack == null)
        {
            this.editor = ActionUtil.getCurrentEditor();           
            if(this.editor != null)
            {
                this.commandStack = this.editor.getCommandStack();
                if(this.commandStack == null)
                    throw new IllegalArgumentException("Any workbench part used for input must have a command stack adapter");
            }
            else
            {
                commandStack = new CommandStack();
            }
        }
    }

    /**
     * Determines how to map the input.  By default, if it is an IPropertySource
     * or EditPart, the caller/view handles it.
     * <p>
     * Override {@link #acceptSource(Object)} if you need to further
     * filter to assure sections are applied based on element type.
     *
     * @param input an unmapped input object (may be null)
     * @return an IPropertySource for the given input or null if the given
     * input is not recognized
     */
    protected IPropertySource mapInput(Object input)
    {
        IPropertySource source = null;

        // Property sources are used as given. An EditPart yields its model, and the cast throws
        // ClassCastException if that model is not a property source. Anything else, including
        // null, maps to null.
        if (input instanceof IPropertySource)
        {
            IPropertySource propertySource = (IPropertySource)input;
            Object value = propertySource.getPropertyValue("org.eclipse.ui.path");
            if(value != null)
            {
                String path = value.toString();
                if(path.endsWith(".afd"))
                {
                }
            }
            source = (IPropertySource)input;
        }
        else if (input instanceof EditPart)
            source = (IPropertySource)((EditPart)input).getModel();

        return source;
    }

    /**
     * Adds a {@link RefreshListener} to the given source if the source is
     * {@link IPropertyChangeObservable} and this section is currently DIALOG
     * style
     * @param source if observable and the style is DIALOG style, then this
     * may be registered to listen to model changes otherwise this will
     * fail silently
     */
    private void addRefreshListenerIfDialog(IPropertySource source)
    {
        addRefreshListener(source, DIALOG);
    }

    private void addRefreshListenerIfSheet(IPropertySource source)
    {
        addRefreshListener(source, SHEET);
    }

    private void addRefreshListener(IPropertySource source, int suhStyle)
    {
        // Registers only when the section's style equals the requested one and the source is
        // observable. A null source does nothing.
        if (style == suhStyle && source instanceof IPropertyChangeObservable)
        {
            IPropertyChangeObservable observable =
                (IPropertyChangeObservable)source;

            initRefreshListener();
            observable.addPropertyListener(refreshListener);
        }
    }

    /**
     * Removes the model change listener from the given object if passed
     * object is an instance of {@link IPropertyChangeObservable}.
     * <p>
     * <b>Important</b> note that this should only ever be called for the
     * actual source input of this section, not descendants of the input
     * for which child-sections may receives setInput(...) calls.
     * 
     * @param object if not null and an observable object, then its
     * listener is removed.
     */
    private void removeRefreshListener(IPropertySource object)
    {
        if (refreshListener != null
            && object instanceof IPropertyChangeObservable)
        {
            IPropertyChangeObservable observable =
                (IPropertyChangeObservable)object;

            observable.removePropertyListener(refreshListener);
        }

        // Nulled even when the object is null or not observable, so the next add always builds a
        // new listener.
        refreshListener = null;
    }

    /**
     * Initializes the model change listener
     */
    private void initRefreshListener()
    {
        // Property names are read once here. A later change to getApplicablePropertyNames takes
        // effect only after the next setInput builds a new listener.
        if (refreshListener == null)
            refreshListener = new RefreshListener(getApplicablePropertyNames());
    }

    /**
     * Returns the current source object for this section.
     * @return the current source object
     */
    public IPropertySource getInput()
    {
        return input;
    }

    public void aboutToBeShown()
    {
        // Default implementation does nothing
    }

    public void aboutToBeHidden()
    {
        // Default implementation does nothing
    }

    /**
     * Removes the model change listener.
     */
    public void dispose()
    {
        // Detaches the model listener from the current input and drops it.
        removeRefreshListener(this.input);
    }

    /**
     * Reinitializes section controls to be based on the given object.  This
     * method should not be called for more than one input IPropertySource.
     * <p>
     * Note this method deactivates then re-activates the section's listener(s)
     * {@link #refreshListener} and {@link #listener}.
     *
     * @param object non-null source associated with parent input
     * @param property an optional name of a property that was changed to
     * force this call (may be null)
     */
    public final void reinit(IPropertySource object, String property)
    {
        // The UI listener is captured before init, but refreshListener is read again in finally.
        // Both end up active even if init throws or they were inactive before the call.
        PropertySourceListener toEnable = listener;

        try
        {
            // De-activate the listeners for the current field
            if (refreshListener != null)
                refreshListener.deactivate();

            // init writes control values, which fire SWT.Modify. With the listeners active, that
            // would validate half-loaded values, and model changes made during init would schedule
            // yet another reinit.
            if (listener != null)
                listener.deactivate();

            this.init(object);
        }
        finally
        {
            // reset the active state of any listeners
            if (toEnable != null)
                toEnable.activate();

            if (refreshListener != null)
                refreshListener.activate();
        }
    }

    /**
     * Resets the selected object on which properties will be saved from the UI.
     *
     * @param object non-null source associated with parent input
     */
    protected abstract void init(IPropertySource object);

    /**
     * Subclasses may override this to filter to only respond to property
     * changes of the specified properties.  The returned values should
     * be a name found as a descriptor in a property source's
     * {@link IPropertySource#getPropertyDescriptors()} call.
     * <p>
     * @return an array of property names or null to not filter based on
     * property name
     */
    protected String[] getApplicablePropertyNames()
    {
        // Null disables filtering, so every change from an accepted source triggers a refresh.
        return null;
    }

    /**
     * Invoked from {@link #createCommand()} before any commands are generated.
     * Aggregates the properties for the entire form when in form style.
     */
    protected abstract void setProperties();

    /**
     * Creates any controls needed to save properties for the current
     * section selection.
     *
     * @param parent the container of the section's controls
     * @return the control holding the section's client area
     */
    public Composite createControl(Composite parent)
    {
        Composite clientControl;

        if (style == SHEET)
        {
            Form form = getWidgetFactory().createForm(parent);

            // SHEET errors appear in the form's header. DIALOG gets no handler here, so its
            // messages are only stored until setErrorMessageHandler is called.
            setErrorMessageHandler(new FormErrorMessageHandler(form));

            GridLayout layout = new GridLayout(1, false);

            form.getBody().setLayout(layout);
            // Assigned before createClientArea because subclasses call setTitle from there, and
            // setTitle reads this field.
            sheetControl = form;
            createClientArea(form.getBody());
            clientControl = form;
        }
        else
        {
            Group dialog = new Group(parent, SWT.NONE);

            dialog.setLayout(new GridLayout(1, false));
            dialogControl = dialog;
            createClientArea(dialog);
            clientControl = dialog;
        }

        return clientControl;
    }

    protected void setTitle(String title)
    {
        // Requires createControl to have run first. The control for the other style stays null.
        if (style == DIALOG)
            dialogControl.setText(title);
        else
            sheetControl.setText(title);
    }

    /**
     * Subclasses add widgets that modify properties in this method
     *
     * @param parent the container for the widgets
     * @return the created client area
     */
    public abstract Composite createClientArea(Composite parent);

    private void setClient(Composite parent, Composite child)
    {
        if (parent instanceof Section)
            ((Section)parent).setClient(child);
    }

    /**
     * Standard form of adaption, but only in form style.
     */
    protected void adapt(Control control)
    {
        if (style == SHEET)
        {
            // Children are adapted before their parent, depth-first. In DIALOG style nothing is
            // adapted.
            if (control instanceof Composite)
            {
                Control[] children = ((Composite)control).getChildren();
                for (int i = 0; i < children.length; i++)
                    adapt(children[i]);
            }

            // Adapted without focus tracking or keyboard tracking.
            getWidgetFactory().adapt(control, false, false);
        }
    }

    /**
     * Invoked from setProperties() to save a property to the specified input.
     *
     * If form style, the ID will be supplied to associate command/property to
     * apply later
     */
    protected boolean setProperty(String property, Object id, Object value)
    {
        return setProperty(input, property, id, value);
    }

    /**
     * Invoked from setProperties() to save a property to the specified input.
     *
     * If form style, the ID will be supplied to associate command/property to
     * apply later
     */
    protected boolean setProperty(IPropertySource source, String property, Object id, Object value)
    {
        // Commands are keyed by source, then by id. A later executable command with the same id
        // replaces the earlier one, so only the last value per id is applied. A command that
        // cannot execute is not stored, and any earlier command for that id stays.
        HashMap<Object, PropertyChangeCommand> commands = getCommandsForInput(source);
        PropertyChangeCommand command = new PropertyChangeCommand(property, source, id, value);

        if (command.canExecute())
            commands.put(id, command);

        return command.canExecute();
    }

    /**
     * Returns a set of commands for the given input source.
     * @param input an input object that is a source for properties
     * @return a set of commands for the given input source
     */
    protected HashMap<Object, PropertyChangeCommand> getCommandsForInput(IPropertySource input)
    {
        // Per-source maps are created on first use and kept in commands.
        HashMap<Object, PropertyChangeCommand> set = commands.get(input);

        if (set == null)
        {
            set = new HashMap<Object, PropertyChangeCommand>();
            commands.put(input, set);
        }

        return set;
    }

    protected IWorkbenchPart getWorkbenchPart()
    {
        return part;
    }

    /**
     * Returns the command stack on which commands are executed for this source.
     * @return the command stack for the context of this source
     */
    public CommandStack getCommandStack()
    {
        return commandStack;
    }
    
    /**
     * Creates a command to do the work of applying the changes made
     * in the property dialog.
     * <p>
     * Derived classes should override {@link #setProperties()} for
     * form style.
     *
     * @return a command associated with the entire form or null if
     * there is nothing to change
     */
    public Command createCommand()
    {
        Command command = null;

        // setProperties fills the command maps before they are read below.
        setProperties();

        CompoundCommand compoundCommand =
            new CompoundCommand("Change Properties");

        // Sources and ids come from HashMaps, so the order of commands in the compound is
        // unspecified. They must not depend on each other's order.
        ArrayList<IPropertySource> sources =
            new ArrayList<IPropertySource>(commands.keySet());

        for (IPropertySource source : sources)
        {
            ArrayList<PropertyChangeCommand> set =
                new ArrayList<PropertyChangeCommand>(commands.get(source).values());

            for (int i = 0; i < set.size(); i++)
            {
                // canExecute is checked again, since the model may have changed after setProperty
                // stored the command.
                if (set.get(i).canExecute())
                    compoundCommand.add(set.get(i));
            }
        }

        commands.clear();

        System.err.println("COMPUND COMMAD SZ:" + compoundCommand.getCommands());
        // If no command can execute, the result is null. unwrap returns a lone command itself
        // rather than a one-element compound.
        if (compoundCommand.getCommands().size() == 0)
        {
            command = null;
        }
        else
        {
            command = compoundCommand.unwrap();
        }

        return command;
    }

    /**
     * Apply changes in the section to the model if validation indicates
     * no errors with the form view.
     *
     * @return true if no validation errors are listed (click OK to apply
     * for dialogs and click Apply button for form style)
     */
    public boolean apply()
    {
        boolean apply = false;

        // Only SHEET style applies, and DIALOG always returns false. A pending error message also
        // blocks, and true is returned even when no command was built.
        if (style == SHEET && errorMessage == null)
        {
            apply = true;
            // commandStack is null only before the first setInput.
            if (commandStack != null)
            {
                Command command = createCommand();

                if (command != null)
                {
                    commandStack.execute(command);
                }
            }
        }

        return apply;
    }

    /**
     * Helps out with setting up a composite with a grid layout for
     * a single column and margins of 0.
     *
     * @param parent not-null container
     */
    protected void assignGridLayout(Composite parent)
    {
        assignGridLayout(parent, 1);
    }

    /**
     * Override this method to modify the default, which assigns 1 column
     * grid layout with no margins
     *
     * @param parent not-null container
     * @param columns number of columns for the layout
     */
    protected void assignGridLayout(Composite parent, int columns)
    {
        GridLayout layout = new GridLayout(columns, false);

        // GridLayout defaults to 5-pixel margins. Both are zeroed so nested composites line up
        // with their parent.
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        parent.setLayout(layout);
    }

    /**
     * Creates a text with a label on a panel, designed to occupy
     * one grid cell for a composite's grid layout.
     * <p>
     * The {@link #adapt(Control)} method is called on the created
     * component.
     *
     * @param parent non-null composite
     * @param caption the caption for this text block, not blank
     */
    protected TextWithLabel createTextWithLabel(Composite parent, String caption)
    {
        return createTextWithLabel(parent, caption, 0);
    }

    /**
     * Creates a text with a label on a panel, designed to occupy
     * one grid cell for a composite's grid layout, with a text width
     * hint of 125.
     * <p>
     * The {@link #adapt(Control)} method is called on the created
     * component.
     *
     * @param parent non-null composite
     * @param caption the caption for this text block, not blank
     * @param style text style
     */
    protected TextWithLabel createTextWithLabel(Composite parent, String caption, int style)
    {
        return createTextWithLabel(parent, caption, style, 125);
    }

    protected TextWithLabel createTextWithLabel(Composite parent, String caption, int style, int hint)
    {
        TextWithLabel label = new TextWithLabel(parent, style);

        label.setCaption(caption);
        adapt(label);
        // The width hint goes on the text control, not the label, and the height stays at its
        // default.
        label.getTextControl().setLayoutData(new GridData(hint, SWT.DEFAULT));
        return label;
    }

    /**
     * Creates a unit edit field  with a label on a panel, designed to occupy
     * one grid cell for a composite's grid layout.
     * <p>
     * The {@link #adapt(Control)} method is called on the created
     * component.
     *
     * @param parent non-null composite
     * @param caption the caption for this text block, not blank
     * @param unitIsChangeable indicates to provide a control that
     * changes the units or not
     * @param style style used by the creation point
     * @return a constructed unit field
     */
    protected UnitField createUnitField(
            Composite parent,
            String caption,
            boolean unitIsChangeable,
            int style)
    {
        UnitField unitField = new UnitField(parent, style);

        unitField.setUnitIsChangeable(unitIsChangeable);
        unitField.setCaption(caption);
        adapt(unitField);
        return unitField;
    }

    /**
     * Returns the caption followed by " not an integer" if the value
     * cannot be parsed as an integer.
     *
     * @param caption the caption for the field
     * @param value the parsed non-blank value from TextWithLabel
     * @return error if the value is not an integer
     */
    protected String validateInteger(String caption, String value)
    {
        String error = null;

        try
        {
            // Any parse failure, including an empty string, produces the message. For example,
            // caption "Width" with value "12px" gives "Width not an integer".
            Long.parseLong(value);
        }
        catch (Exception e)
        {
            error = caption + " not an integer";
        }

        return error;
    }

    protected String validateFirstPartInteger(String caption, String value)
    {
        // Splits on runs of whitespace or on a colon, so "12:30" checks "12". Leading whitespace
        // gives an empty first token, so " 12" fails.
        String[] tokens = value.split("\\s+|:");

        // String.split drops trailing empty strings, so ":" yields no tokens. The empty token then
        // makes the check fail rather than throw.
        if (tokens.length < 1)
            tokens = new String[] { "" };

        return validateInteger(caption, tokens[0]);
    }

    /**
     * Returns an int output computed from a string value.  If
     * delimitByColon is true, only the first part of the value is parsed.
     *
     * @param value a value to parse to an int value, not blank
     * @param delimitByColon if true, delimit along \\s+|: to find string
     * for int conversion
     * @return an int value or NumberFormatException thrown if
     * value is not an int value
     */
    protected int toInt(String value, boolean delimitByColon)
    {
        // Uses the same split as validateFirstPartInteger. For example, "3 pt" gives 3 when
        // delimiting and throws NumberFormatException otherwise.
        String[] tokens =
            delimitByColon ? value.split("\\s+|:") : new String[] { value };

        if (tokens.length < 1)
            tokens = new String[] { "" };

        return Integer.parseInt(tokens[0]);
    }

    /**
     * Sets the width or height hints on a control.  Note this is
     * only performed if the parent object has a grid layout set.
     * <p>
     * Note that one of height or width may be set to -1 to figure the
     * default for a given control and only change the subsequent dimension
     * @param control a control whose size is to be constrained.
     * @param widthHint the width hint or -1 to leave it unchanged
     * @param heightHint the height hint or -1 to leave it unchanged
     */
    protected void constrainSize(Control control, int widthHint, int heightHint)
    {
        // With any other layout the control is left untouched.
        if (control.getParent().getLayout() instanceof GridLayout)
        {
            // Existing GridData is reused so its other fields survive. The cast throws if the
            // control carries another kind of layout data.
            GridData layoutData = (GridData)control.getLayoutData();

            if (layoutData == null)
                layoutData = new GridData();

            if (heightHint != -1)
                layoutData.heightHint = heightHint;

            if (widthHint != -1)
                layoutData.widthHint = widthHint;

            control.setLayoutData(layoutData);
        }
    }

    /**
     * Typically, one might invoke deactivateListeners before
     * directly setting the value of a control belonging in the
     * focus of this section so that the registered modification
     * listener does not cascade to invoke setProperty() and
     * {@link #revalidate()}.
     */
    protected void deactivateListeners()
    {
        if (listener != null)
            listener.deactivate();

        if (refreshListener != null)
            refreshListener.deactivate();
    }

    /**
     * Re-activates the listeners disabled by
     * {@link #deactivateListeners()}.
     */
    protected void activateListeners()
    {
        if (listener != null)
            listener.activate();

        if (refreshListener != null)
            refreshListener.activate();
    }

    /**
     * Provided as a hook for sub-classes to indicate whether or not
     * the source input of this section is the same as the object
     * triggering a model change event
     * <p>
     * Default implementation is to return true if and only if the
     * source is equivalent to {@link #input} or subclasses override
     * this default impl to return true if the source is within the
     * scope of the creating section view's input.
     *
     * @param source the source of a model change event
     * @return true if the source input is the same or within the scope
     * of the source
     */
    protected boolean acceptSource(Object source)
    {
        // Compares by identity, not equals, so an equal but distinct object does not count.
        if (source == input)
            return true;

        return false;
    }

    /**
     * Convenience method for assuring text is returned.
     *
     * @param text a potential text value intended for display
     * @return if null, "" or otherwise the same as passed
     */
    public static String toString(String text)
    {
        if (text == null)
            text = "";

        return text;
    }

    /**
     * Classes implementing this interface can attach to a workbench
     * part or some other context to handle messages.  The error
     * message should be cleared out (for this section) when the
     * the specified message is null.
     */
    public interface IErrorMessageHandler
    {
        /**
         * Associates an error message with this handler
         *
         * @param message an error message to be associated
         * with the containing workbench part.
         */
        public void setErrorMessage(String message);
    }

    protected static class PropertyPageMessageHandler
        implements IErrorMessageHandler
    {
        private PropertyPage page;

        public PropertyPageMessageHandler(PropertyPage page)
        {
            this.page = page;
        }

        public void setErrorMessage(String message)
        {
            page.setErrorMessage(message);
            // Any non-null message also marks the page invalid.
            page.setValid(message == null);
        }
    }

    protected static class FormErrorMessageHandler
        implements IErrorMessageHandler
    {
        private Form form;

        public FormErrorMessageHandler(Form form)
        {
            this.form = form;
        }

        public void setErrorMessage(String message)
        {
            // Messages that arrive after disposal are dropped, since the form can no longer show
            // them.
            if (!form.isDisposed())
            {
                if (message == null)
                    form.setMessage(null);
                else
                    form.setMessage(message, IMessageProvider.ERROR);
            }
        }
    }

    /**
     * Listener to apply modifications to the UI. If the style
     * is SHEET, then changes are applied when focus leaves a control,
     * on selection or when Enter is pressed.
     */
    public class PropertySourceListener implements Listener
    {
        private int style;

        private boolean active = true;

        public PropertySourceListener(int style)
        {
            this.style = style;
        }

        public void handleEvent(Event evt)
        {
            // Inactive while reinit or deactivateListeners loads values into the controls.
            if (!active)
                return;

            if (evt.type == SWT.Modify)
                validate();

            // In DIALOG style, key presses reach the else branch and only validate.
            if (evt.type == SWT.KeyDown && style == SHEET)
            {
                validate(); // validate so we're more likely to be up to date
                if (evt.keyCode == SWT.CR)
                {
                    // Applies before moving focus, so the entered value is committed for this
                    // control.
                    apply();
                    // move on to the next tab control after applying
                    ((Control)evt.widget).traverse(SWT.TRAVERSE_TAB_NEXT);
                }
                // Escape discards unapplied edits by reloading the controls from the input.
                if (evt.keyCode == SWT.ESC)
                    reinit(getInput(), null);

            }
            else if (
                    (evt.type == SWT.FocusOut || evt.type == SWT.Selection)
                    && style == SHEET)
            {
                // In SHEET style, leaving a control or selecting an item applies at once. apply
                // itself skips the change while an error message is set.
                apply();
            }
            else
                validate();
        }

        public void deactivate()
        {
            active = false;
        }

        public void activate()
        {
            active = true;
        }

        public boolean isActive()
        {
            return active;
        }
    }

    /**
     * Listens for pointed-at model changes and refreshes the section.
     */
    private final class RefreshListener
        implements IListener<PropertyChangeEvent>
    {
        private boolean active = true;
        private HashSet<String> propertyNames = null;

        public RefreshListener(String[] propertyNames)
        {
            if (propertyNames != null)
                this.propertyNames = new HashSet<String>(Arrays.asList(propertyNames));
        }

        public void handleEvent(final PropertyChangeEvent evt)
        {
            if (!active)
                return;

            // Ignores events from other sources and, when a filter is set, other property names.
            if (acceptSource(evt.getSource()))
            {
                if (propertyNames == null
                    || propertyNames.contains(evt.getPropertyName()))
                {
                    // Posted to the UI thread so it runs after the current event finishes. It
                    // reloads whatever input is current when it runs, not the event's source.
                    getPart().getSite().getShell().getDisplay().asyncExec(
                        new Runnable()
                        {
                            public void run()
                            {
                                reinit(input, evt.getPropertyName());
                            }
                        });
                }
            }
        }

        public void deactivate()
        {
            active = false;
        }

        public void activate()
        {
            active = true;
        }
    }

}
