/*
 * Text element whose size is computed from its text height and character count instead of being
 * stored. Setting a size works the other way, turning the requested height into a text height.
 * Text and height changes are reported to listeners.
 */
package com.belravan.papertool.model.internal;

import com.belravan.papertool.model.IGraphicsText;
import com.belravan.papertool.model.IPaperElement;

import java.beans.PropertyChangeEvent;

import org.eclipse.draw2d.geometry.PrecisionDimension;

public class QGraphicsText extends QGraphicsElement implements IGraphicsText {
 
  /**
   * Line height as a multiple of the text height.
   */
  private static final float HEIGHT_MULTIPLIER = 1.2f;
  
  // This is the width to height ratio of a character.
  private static final float ASPECT_RATIO = 0.6f;
  
  private String text;
  private float textHeight = 160;
  private String fontName = "CourierStd";
  
  public QGraphicsText() {
    // The default text fires a text.changed event, with null as the old value.
    setText("<text>");
  }
  
  protected QGraphicsText(IGraphicsText copy) {
    super(copy);
    setText(copy.getText());    
    setTextHeight(copy.getTextHeight());
    setFontName(copy.getFontName());
  }

  public String getText() {
    return text;
  }

  public void setText(String text) {
    String originalText = this.text;
    this.text = text;
    notifyListeners(new PropertyChangeEvent(this, "text.changed", originalText, text));
  }
  
  public float getTextHeight() {
    return textHeight;
  }
  
  /**
   * Height 240 gives a text height of 240 / 1.2 = 200.
   */
  @Override
  public void doSetSize(double w, double h) {
    // Ensure interdependency between b-box and text-height is maintained.
    setTextHeight((float) (h / HEIGHT_MULTIPLIER));
    super.doSetSize(w, h);
  }

  public void setTextHeight(float textHeight) {
    float originalTextHeight = this.textHeight;
    this.textHeight = textHeight;
    notifyListeners(new PropertyChangeEvent(this, "text.height.changed", originalTextHeight, textHeight));
  }
  
  public String getFontName() {
    return fontName;
  }
  
  public void setFontName(String fontName) {
    this.fontName = fontName;
  }
  
  /**
   * With the default height of 160 and the text "<text>", each character is 96 wide. The size is
   * then 6 × 96 = 576 by 192. Null text counts as one character. The width depends only on the
   * text and its height.
   */
  @Override
  public PrecisionDimension doGetSize() {
    // Width is height * average char ratio per character; just an estimate.
    // Height is the text height scaled by the height multiplier.
    float charWidth = ASPECT_RATIO * textHeight;
    int length = text == null ? 1 : text.length();
    return new PrecisionDimension(charWidth * length, textHeight * HEIGHT_MULTIPLIER); 
  }

  public IPaperElement getCopy() {
    return new QGraphicsText(this);
  }

  public String getTypeName() {
    return "Text";
  }

}
