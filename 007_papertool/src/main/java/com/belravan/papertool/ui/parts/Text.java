/*
 * Paints a text model element: the fill pass draws the text in black at the top-left of the
 * bounds, and the outline pass draws a half-transparent gray box around it. The text, its height
 * and the font name are copied in by setters before painting rather than read from the model here.
 */
package com.belravan.papertool.ui.parts;

import com.belravan.papertool.model.IGraphicsText;
import com.belravan.papertool.units.PixelConverter;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Display;

public class Text
		extends AbstractShape {
	private static final String COURIER_NEW = "Courier New";
	private String fontname = COURIER_NEW;
	
	private String text = "";
	/**
	 * Default height, given in the unit that PixelConverter.auToPoints converts from.
	 */
	private float heightInAnotoUnits = 160;
	
	public Text(IGraphicsText model) {
		super(model);
	}
	
	@Override
	public void doFillShape(Graphics graphics) {	
		graphics.setAlpha(255);
		graphics.setForegroundColor(ColorConstants.black);
		
		Rectangle rect = getBounds();
		
		FontData data = new FontData();
		data.setHeight(Math.round(PixelConverter.auToPoints(heightInAnotoUnits)));
		data.setName(mapAfpFontToDisplayFont(fontname));
		
		// A font is made for each paint and disposed at the end, since an SWT Font holds an
		// operating-system resource.
		Font f = new Font(Display.getDefault(), data);
		
		graphics.setFont(f);
		
		graphics.setAntialias(SWT.ON);
		graphics.drawText(text, rect.getLocation());
		graphics.setAntialias(SWT.OFF);
		
		f.dispose();
	}
	
	private final String mapAfpFontToDisplayFont(String afpFontName) {
		// The font may not be installed on the user's machine,
		// so all text is displayed in Courier New, mono-spaced.
		return COURIER_NEW;
	}

	@Override
	public void doOutlineShape(Graphics graphics) {
		graphics.setAlpha(127);
		graphics.setForegroundColor(ColorConstants.gray);
		Rectangle rect = getBounds();
		graphics.drawRectangle(rect);
	}
	
	public void setText(String text) {
		// Null becomes an empty string, so drawText never gets null.
		this.text = text == null ? "" : text;
	}
	
	public void setTextHeight(float heightInAnotoUnits) {
		this.heightInAnotoUnits = heightInAnotoUnits;
	}
	
	public void setTextFont(String fontname) {
		// A null name is ignored and the previous font name kept.
		if (fontname != null) {
			this.fontname = fontname;
		}
	}
}
