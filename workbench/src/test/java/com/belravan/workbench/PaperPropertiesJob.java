/*
 * Runs property sections as a property page would, each on a new element of a new document, and
 * returns what the section showed and the property read back. edit() creates the section's
 * controls on a shell, sets the input, records every text field, changes one field, executes the
 * section's command on a new command stack and then undoes it. page() must run before edit(),
 * because it makes sure the current thread has a Display, which the Shell needs. Each public
 * method adds a rectangle or a text element at 1000,2000 sized 400 by 300 and edits field 0.
 */
package com.belravan.workbench;

import com.belravan.papertool.model.AnotoDocumentFactory;
import com.belravan.papertool.model.IAnotoDocument;
import com.belravan.papertool.model.IPageTemplate;
import com.belravan.papertool.model.IPaperElement;
import com.belravan.papertool.model.PageDimensions;
import com.belravan.papertool.model.PageMargins;
import com.belravan.papertool.model.internal.QGraphicsText;
import com.belravan.papertool.model.internal.QRectangleShape;
import com.belravan.papertool.properties.AreaIdSection;
import com.belravan.papertool.properties.GfxIdSection;
import com.belravan.papertool.properties.IdentifierSection;
import com.belravan.papertool.properties.PaperElementBoundsSection;
import com.belravan.papertool.properties.PropertySourceSection;
import com.belravan.papertool.properties.TextSection;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.views.properties.IPropertySource;

/**
 * The property sections of 010 on a page of a new document, as a property page runs them: the
 * section's controls on a shell, one field edited, the section's command on a command stack,
 * then undone.
 */
public final class PaperPropertiesJob {
	/**
	 * Numbers the document files properties1.afd, properties2.afd and so on. The count keeps
	 * rising across calls in the same class loader, so each call writes a file of its own in the
	 * shared folder.
	 */
	private static int documents;

	/** A part without a command stack, as the sections get from a property page of no editor. */
	private static IWorkbenchPart part() {
		// hashCode and equals are answered by identity. Every other method returns null, so the
		// section gets no adapter and no command stack from the part.
		return (IWorkbenchPart) Proxy.newProxyInstance(IWorkbenchPart.class.getClassLoader(),
				new Class<?>[] { IWorkbenchPart.class }, (proxy, method, args) -> method.getName().equals("hashCode")
						? Integer.valueOf(System.identityHashCode(proxy))
						: method.getName().equals("equals") ? Boolean.valueOf(proxy == args[0]) : null);
	}

	/**
	 * Collects Text controls depth-first in child order. The field index passed to edit() refers
	 * to this order.
	 */
	private static List<Text> texts(Control control, List<Text> found) {
		if (control instanceof Text)
			found.add((Text) control);
		if (control instanceof Composite)
			for (Control child : ((Composite) control).getChildren())
				texts(child, found);
		return found;
	}

	/**
	 * Shows the section for the input, sets its field number {@code field} to {@code value} and
	 * reports the property read back after the section's command and after its undo.
	 */
	private static List<String> edit(PropertySourceSection section, IPropertySource input, int field, String value,
			Object property) {
		Shell shell = new Shell();
		try {
			section.createControl(shell);
			section.setInput(part(), new StructuredSelection(input));
			List<String> found = new ArrayList<String>();
			List<Text> texts = texts(shell, new ArrayList<Text>());
			for (Text text : texts)
				found.add(text.getText());
			// The field must exist: an index beyond the collected texts throws.
			texts.get(field).setText(value);
			Command command = section.createCommand();
			// With no command the result holds only the initial field texts.
			if (command == null)
				return found;
			CommandStack stack = new CommandStack();
			stack.execute(command);
			// Reads the model back after execute and again after undo, to show the change and its
			// reversal. For gfxId, changing the first field from 1 to 6 raises the read-back id by
			// 5, and for areaId changing it from 1 to 9 raises the id by 2048, eight steps of 256.
			found.add(String.valueOf(input.getPropertyValue(property)));
			stack.undo();
			found.add(String.valueOf(input.getPropertyValue(property)));
			return found;
		} finally {
			// Disposing the shell also disposes the section's controls, so each call starts with
			// none.
			shell.dispose();
		}
	}

	private static IPageTemplate page(String folder) throws Exception {
		// Only one Display can be created per thread, so a new one is made only when this thread
		// has none.
		if (Display.getCurrent() == null)
			new Display();
		String path = new File(folder, "properties" + (++documents) + ".afd").getPath();
		IAnotoDocument doc = AnotoDocumentFactory.getDefault().create(path, false, null);
		return doc.createPageTemplate(0, new PageDimensions("A5", 4200, 5600), true, new PageMargins(new int[4]));
	}

	private static IPaperElement add(IPageTemplate page, IPaperElement element) {
		// The element is added before its bounds are set.
		page.addChild(element);
		element.setLocation(1000, 2000);
		element.setSize(400, 300);
		return element;
	}

	public static List<String> bounds(String folder) throws Exception {
		IPaperElement region = add(page(folder), new QRectangleShape());
		return edit(new PaperElementBoundsSection(0), region, 0, "5", "afp.shape.x");
	}

	public static List<String> identifier(String folder) throws Exception {
		IPaperElement region = add(page(folder), new QRectangleShape());
		return edit(new IdentifierSection(0), region, 0, "Start", "afp.desc");
	}

	public static List<String> areaId(String folder) throws Exception {
		IPaperElement region = add(page(folder), new QRectangleShape());
		return edit(new AreaIdSection(0), region, 0, "9", "afp.id");
	}

	public static List<String> gfxId(String folder) throws Exception {
		IPaperElement text = add(page(folder), new QGraphicsText());
		return edit(new GfxIdSection(0), text, 0, "6", "afp.id");
	}
}
