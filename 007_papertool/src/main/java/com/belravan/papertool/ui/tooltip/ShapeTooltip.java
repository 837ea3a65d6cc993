/*
 * Builds a tooltip figure for a shape part in a three-column grid. It holds a bold title with the
 * model's type name, rows of key, spacer and bold value labels, and a grey help line. The row
 * labels are created once in the constructor, sized by getPropertyKeyCount. updateUI refills their
 * text from getProperties on each paint and repaint, so the tooltip follows changes to the model.
 */
package com.belravan.papertool.ui.tooltip;

import com.belravan.papertool.model.IPaperElement;
import com.belravan.papertool.model.IShape;
import com.belravan.papertool.ui.Activator;
import com.belravan.papertool.ui.parts.AbstractShape;
import com.belravan.papertool.units.IPaperUnits;
import com.belravan.papertool.units.Quantity;
import com.belravan.papertool.units.Unit;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.Label;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.RGB;

public class ShapeTooltip extends Figure {
	private AbstractShape shape;

	private Label title;
	private Label[] propertyKeys;
	private Label[] propertyValues;

	public ShapeTooltip(AbstractShape shape) {
		this.shape = shape;
		// Each row has a key, a four-space spacer and a value; the title and help line span all
		// three columns.
		GridLayout grid = new GridLayout(3, false);
		setLayoutManager(grid);
		title = new Label();
		title.setFont(Activator.getDefault().getFontManager().getVariant(title.getFont(), SWT.BOLD, 2));
		grid.setConstraint(title, new GridData(-1, -1, true, false, 3, 1));
		add(title);
		// Rows are allocated once here; getProperties entries beyond this count are never shown.
		propertyKeys = new Label[getPropertyKeyCount()];
		propertyValues = new Label[getPropertyKeyCount()];
		for (int i = 0; i < propertyKeys.length; i++) {
			propertyKeys[i] = new Label();
			propertyKeys[i].setFont(Activator.getDefault().getFontManager().getVariant(propertyKeys[i].getFont(),
				SWT.DEFAULT, SWT.DEFAULT));
			grid.setConstraint(propertyKeys[i], new GridData(SWT.RIGHT, SWT.BOTTOM,
				false, false));
			Label spacer = new Label();
			spacer.setText("    ");
			propertyValues[i] = new Label();
			propertyValues[i].setText("");
			propertyValues[i].setFont(Activator.getDefault().getFontManager().getVariant(propertyValues[i]
					.getFont(), SWT.BOLD, SWT.DEFAULT));
			grid.setConstraint(propertyValues[i], new GridData(SWT.RIGHT, SWT.BOTTOM,
				false, false));
			add(propertyKeys[i]);
			add(spacer);
			add(propertyValues[i]);
		}
		Label help = new Label();
		help.setText("Press Alt + Enter to Edit");
		help.setForegroundColor(Activator.getDefault().getColorManager().getColor(new RGB(127, 127, 127)));
		help.setFont(Activator.getDefault().getFontManager().getVariant(help.getFont(), SWT.BOLD, -2));
		grid.setConstraint(help, new GridData(SWT.RIGHT, SWT.BOTTOM, true, false,
			3, 1));
		add(help);
		updateUI();
	}

	/**
	 * Update property values and name.
	 */
	private void updateUI() {
		// With a null model the title is "?" and, since getProperties then returns an empty map,
		// the value rows keep their earlier text.
		IPaperElement model = shape.getModel();
		this.title.setText(model == null ? "?" : model.getTypeName());
		Map<String, String> properties = getProperties();
		String key;
		String value;
		int i = 0;
		// Fills rows in the map's key order and stops once every row is used; rows past the map's
		// size keep their previous text.
		for (Iterator<String> itr = properties.keySet().iterator(); itr.hasNext();) {
			if (i < propertyKeys.length) {
				key = itr.next();
				value = properties.get(key);
				propertyKeys[i].setText(key);
				propertyValues[i].setText(value);
				i++;
			} else
				break;
		}
	}

	/**
	 * Overrides to provide for more properties.
	 */
	public int getPropertyKeyCount() {
		return 3;
	}

	/**
	 * Collect properties to display.
	 */
	protected Map<String, String> getProperties() {
		// The TreeMap sorts keys alphabetically. A shape therefore lists Area ID, then Bounds (w x
		// h), then Bounds (x, y), since 'w' sorts before 'x'. Other elements show both Bounds rows
		// before ID.
		Map<String, String> properties = new TreeMap<String, String>();
		IPaperElement model = shape.getModel();
		if (model != null) {
			// Shapes are identified by their area's ID, other elements by their own ID.
			properties.put((model instanceof IShape ? "Area ID" : "ID"), (model instanceof IShape ? Long
					.toString(((IShape) model).getAreaID().getId()) : Long.toString(model.getId())));
			Unit unit = Activator.getDefault().getDefaultUnit();
			// Model geometry is stored in AU and converted to the default unit on every call, so a
			// change of unit appears on the next paint.
			Quantity x = new Quantity(model.getLocation().preciseX, IPaperUnits.AU).convertTo(unit);
			Quantity y = new Quantity(model.getLocation().preciseY, IPaperUnits.AU).convertTo(unit);
			Quantity w = new Quantity(model.getSize().preciseWidth, IPaperUnits.AU).convertTo(unit);
			Quantity h = new Quantity(model.getSize().preciseHeight, IPaperUnits.AU).convertTo(unit);
			properties.put("Bounds (x, y)", x + ", " + y + " " + unit.getName());
			properties.put("Bounds (w x h)", w + " x " + h + " " + unit.getName());
		}
		return properties;
	}

	@Override
	public void repaint() {
		// Refreshes the label texts first so the repaint shows current values.
		updateUI();
		super.repaint();
	}

	@Override
	public void paint(Graphics graphics) {
		updateUI();
		super.paint(graphics);
	}
}
