package com.belravan.sdk.penlet.ui.editors.pages;

import com.belravan.sdk.penlet.ui.editors.input.IEditor;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.SectionPart;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

/**
 * A titled section of a configuration page. Its rows are labels, separators and editors, laid
 * out in two columns (an editor's label, then the editor); the editors added take part in the
 * section's refresh, dirty state and commit.
 */
public class Part extends SectionPart {
    /** The page holding this part, known from {@link #initialize(IManagedForm)} on. */
    protected LSFormPage containerPage;

    private final FormToolkit toolkit;
    private final Composite client;
    private final List<IEditor> editors = new ArrayList<IEditor>();

    public Part(Composite parent, FormToolkit toolkit, String title) {
        super(parent, toolkit, Section.TITLE_BAR);
        this.toolkit = toolkit;
        getSection().setText(title);
        client = toolkit.createComposite(getSection());
        client.setLayout(new GridLayout(2, false));
        getSection().setClient(client);
    }

    @Override
    public void initialize(IManagedForm form) {
        super.initialize(form);
        containerPage = (LSFormPage) form.getContainer();
    }

    public LSFormPage getContainerPage() {
        return containerPage;
    }

    public Label addLabel(String text) {
        Label label = toolkit.createLabel(client, text, SWT.WRAP);
        GridData data = new GridData(SWT.FILL, SWT.TOP, true, false);
        data.horizontalSpan = 2;
        label.setLayoutData(data);
        return label;
    }

    public void addSperator() {
        Label separator = toolkit.createSeparator(client, SWT.HORIZONTAL);
        GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false);
        data.horizontalSpan = 2;
        separator.setLayoutData(data);
    }

    public void addEditor(IEditor editor) {
        addEditor(null, editor, 0);
    }

    public void addEditor(IEditor editor, int indent) {
        addEditor(null, editor, indent);
    }

    /**
     * Adds a row: the label (if any) indented by {@code indent} pixels, then the editor in a
     * composite of its own; without a label the editor spans both columns.
     */
    public void addEditor(String label, IEditor editor, int indent) {
        if (label != null) {
            Label text = toolkit.createLabel(client, label);
            GridData data = new GridData(SWT.LEFT, SWT.CENTER, false, false);
            data.horizontalIndent = indent;
            text.setLayoutData(data);
        }
        Composite composite = toolkit.createComposite(client);
        boolean grab = editor.grabVerticalSpace();
        GridData data = new GridData(SWT.FILL, grab ? SWT.FILL : SWT.CENTER, true, grab);
        if (label == null) {
            data.horizontalSpan = 2;
            data.horizontalIndent = indent;
        }
        composite.setLayoutData(data);
        editor.createContent(composite, toolkit);
        editors.add(editor);
    }

    @Override
    public boolean isDirty() {
        for (IEditor editor : editors)
            if (editor.isDirty())
                return true;
        return super.isDirty();
    }

    @Override
    public void commit(boolean onSave) {
        for (IEditor editor : editors)
            editor.commit(onSave);
        super.commit(onSave);
    }

    @Override
    public void refresh() {
        for (IEditor editor : editors)
            editor.refresh();
        super.refresh();
    }
}
