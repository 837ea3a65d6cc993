package com.belravan.papertool.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * A property list composite knows nothing about CyberPen documents or any other concept like that,
 * its sole purpose is to present a bold label field, followed by another field.  If this looks
 * like a hacked version of a list viewer or a tree viewer then you would be right.  Unfortunately
 * to express the kind of property list type concepts we need a list type representation we had to
 * introduce this class.
 */
public class PropertyListComposite extends Composite {

    /**
     * Entry for the list.  Takes a name and a value.
     */
    public static class Entry {
        /**
         * Separators are found by reference, so only this instance is drawn as a separator.
         * Another Entry with null fields is drawn as a normal row.
         */
        public static final Entry SEPARATOR = new Entry(null, null);

        private String name;
        private Object value;

        /**
         * Create a new property list entry
         * @param name Property name/label
         * @param value Value associated with the property
         */
        public Entry(String name, Object value) {
            this.name = name;
            this.value = value;
        }
    }

    private Composite composite;
    private Font      bold = null;
    private Entry[]   entries;

    /**
     * Create a new property list composite for the supplied control parent and style
     * @param parent
     * @param style
     */
    public PropertyListComposite(Composite parent, int style) {
        super(parent, style);
        setLayout(new FillLayout());
        init();
        // The bold font is created by this widget, so it is released together with it.
        addDisposeListener(new DisposeListener() {
    		@Override
            public void widgetDisposed(DisposeEvent dispose) {
                if (bold != null)
                    bold.dispose();
            }
        });
    }

    /**
     * Set the entries for display in the list
     * @param entries Entries
     */
    public void setEntries(Entry[] entries) {
        this.entries = entries;
        updateUI();
    }

    /**
     * Initialize and create the list
     */
    public void init() {
        composite = createComposite();

        // This copies the first FontData of the current font with its style replaced by bold.
        FontData fd = getFont().getFontData()[0];
        fd.setStyle(SWT.BOLD);
        bold = new Font(getDisplay(), fd);

        updateUI();
    }

    /**
     * This both assigns the field and returns it, so callers may use either.
     */
    Composite createComposite() {
        composite = new Composite(this, SWT.NONE);
        composite.setLayout(new GridLayout(2, false));
        return composite;
    }

    /**
     * Each call throws away all rows and rebuilds them. init calls this before any entries are
     * set, so a null array simply yields an empty list.
     */
    void updateUI() {
        composite.dispose();
        composite = createComposite();

        for (int i = 0; entries != null && i < entries.length; ++i) {
            Entry entry = entries[i];
            if (entry == Entry.SEPARATOR) {
                Label separator = new Label(composite, SWT.SEPARATOR | SWT.HORIZONTAL);
                // Separators span both columns; other entries use one column for the label and one
                // for the value.
                GridData gd = new GridData(SWT.FILL, SWT.DEFAULT, true, false, 2, 1);
                separator.setLayoutData(gd);
            }
            else {
                Label label = new Label(composite, SWT.NONE);
                label.setText(entry.name == null ? "" : entry.name);
                label.setFont(bold);
                Text value = new Text(composite, SWT.READ_ONLY);
                value.setText(format(entry.value));
            }
        }

        // Relayout is needed so the freshly created children get sizes.
        layout();
    }

    /**
     * Override this method to format the value, this gives you an API way of displaying values in a
     * specific format
     * @param value Value to format
     * @return Formatted value
     */
    public String format(Object value) {
        // By default a null value is shown as "null".
        return "" + value;
    }
}
