/*
 * Holds drawing state (clip rectangle, brush color, font, line style and pen cursor) and forwards
 * drawing to DisplayNative against destinationImage. A context with no image stands for the
 * display itself; subclasses such as ImageGraphics set the image, and drawString and drawLine
 * reject a context without one. Most reads of the clip width go through getClipWidth, which trims
 * it to the display width minus the reserved tray width. refreshScreen copies an off-screen image
 * into the display graphics and then asks the native layer to redraw the clip area.
 */
package com.belravan.display;

import com.belravan.hardware.DisplayNative;
import com.belravan.hardware.IsolateNative;

public class Graphics {
    /** Setting for solid lines */
    public static final int LINE_STYLE_SOLID = 0xffffffff;
    /** Setting for dotted lines */
    public static final int LINE_STYLE_DOTTED = 0x0f0f0f0f;
    /** Setting for invisible lines */
    public static final int LINE_STYLE_INVISIBLE = 0x00000000;

    // current line style
    private int style = LINE_STYLE_SOLID;
    /**
     * Defaults to white; setBrushColor accepts only white or black.
     */
    private byte brushColor = Display.getWhiteColor();
    Image destinationImage;
    private Font font = Font.getDefaultFont();
    private short clipX;
    private short clipY;
    private short clipWidth;
    private short clipHeight;
    int cursorX;
    int cursorY;

    Graphics(int img_width, int img_height) {
        setClip((short) 0, (short) 0, (short) img_width, (short) img_height);
    }

    /**
     * A null image yields a display context the size of the screen with no destination image; any
     * other image gets an ImageGraphics.
     */
    public static Graphics getGraphics(Image image) {
        if (null == image) {
            return new Graphics(Display.getWidth(), Display.getHeight());
        }
        return new ImageGraphics(image);
    }

    /**
     * With an image, the new context draws into the same image under the given clip; without one,
     * the clip starts at the origin with the given size.
     */
    Graphics create(short x, short y, short width, short height) {
        Graphics g;
        if (destinationImage != null) {
            g = new ImageGraphics(destinationImage);
            g.setClip(x, y, width, height);
        } else {
            g = new Graphics(width, height);
        }

        return g;
    }

    Graphics create() {
        return create(clipX, clipY, getClipWidth(), clipHeight);
    }


    public Font getFont() {
        return this.font;
    }

    public void setFont(Font font) {
        this.font = font;
    }

    public void drawString(String text, int x, int y, int anchor) {
        if (destinationImage == null) {

            throw new IllegalStateException("Graphics.drawString: null image!");
        }
        if (font == null || text == null) {
            throw new IllegalArgumentException("Graphics.drawString: null font or text!");
        }
        TextRenderer renderer = this.font.getRenderer();
        if (renderer != null) {
            renderer.render(this, text, 0, text.length(), x, y);
        }
    }

    /**
     * Runs are drawn left to right from one x, and each run advances x by its own font's string
     * width; a run whose font has no renderer is skipped without advancing x.
     */
    public void drawString(AttributedText text, int x, int y, int anchor) {
        if (destinationImage == null) {
            throw new IllegalStateException("Graphics.drawString: null image!");
        }
        if (text != null) {
            int count = text.getCount();
            for (int i = 0; i < count; i++) {
                String textcontent = text.getText(i);
                Font f = text.getAttribute(i).getFont();
                TextRenderer renderer = f.getRenderer();
                if (renderer != null) {
                    renderer.render(this, textcontent, 0, textcontent.length(), x, y);
                    x += f.stringWidth(textcontent);
                }
            }
        }
    }

    /**
     * Only the display's black and white values are accepted; anything else throws.
     */
    public void setBrushColor(byte brushColor) {
        if (Display.getBlackColor() != brushColor && Display.getWhiteColor() != brushColor) {
            throw new IllegalArgumentException("Invalid brush color");
        }

        this.brushColor = brushColor;
    }

    public byte getBrushColor() {
        return this.brushColor;
    }

    /**
     * Returns the other of the two brush colors: white when the brush is black, and black
     * otherwise.
     */
    public byte getNegativeBrushColor() {
        byte negativeBrush = Display.getBlackColor();
        if (this.brushColor == Display.getBlackColor())
            negativeBrush = Display.getWhiteColor();
        return negativeBrush;
    }

    public void setLineStyle(int linestyle) {
        style = linestyle;
    }

    /**
     * Clears the whole clip area to black, using the trimmed clip width.
     */
    public void clearRect() {
        DisplayNative.FillRect(destinationImage,
                clipX,
                clipY,
                getClipWidth(),
                clipHeight,
                Display.getBlackColor());
    }

    public void clearRect(int x, int y, int width, int height) {
        fill(x, y, width, height, Display.getBlackColor());
    }

    /**
     * Clips the rectangle to the clip area before filling: with a clip of 0,0,100,50, a fill at
     * x=-10 with width 30 becomes x=0 with width 20. Negative sizes and rectangles that start past
     * the right or bottom edge are dropped, and anything clipped to zero size is not sent to the
     * native layer.
     */
    public void fill(int x, int y, int width, int height, int color) {
        if (width < 0 || height < 0) return;
        if (x >= clipX + getClipWidth() || y >= clipY + clipHeight) return;

        if (x < clipX) { width -= clipX - x; x = clipX; }
        if (y < clipY) { height -= clipY - y; y = clipY; }
        if (x + width > clipX + getClipWidth()) width = clipX + getClipWidth() - x;
        if (y + height > clipY + clipHeight) height = clipY + clipHeight - y;

        if (width > 0 && height > 0) {
            DisplayNative.FillRect(destinationImage,
                    x,
                    y,
                    width,
                    height,
                    color);
        }
    }

    public void fillRect(int x, int y, int width, int height) {
        fill(x, y, width, height, Display.getWhiteColor());
    }

    public void drawLine(int x0, int y0, int x1, int y1) {
        if (null == destinationImage) {
            throw new IllegalStateException("Cannot call drawLine on Display Graphics context");
        } else {
            DisplayNative.DrawLine(destinationImage,
                    x0,
                    y0,
                    x1,
                    y1,
                    style,
                    32, // total number of bits in the style
                    0); // offset - start position of style
        }
    }

    public void putPixel(int x, int y, int color) {
        DisplayNative.PutPixel(destinationImage, x, y, color);
    }

    /**
     * moveTo only sets the pen; lineTo draws from the pen and then moves it to the end point, so
     * consecutive lineTo calls draw a connected polyline.
     */
    public void moveTo(int x, int y) {
        this.cursorX = x;
        this.cursorY = y;
    }

    public void lineTo(int x, int y) {
        DisplayNative.DrawLine(destinationImage,
                cursorX,
                cursorY,
                x,
                y,
                style,
                32, // total number of bits in the style
                0);

        cursorX = x;
        cursorY = y;
    }

    public void drawImage(Image src, int x, int y) {
        if (null == src) {
            throw new IllegalArgumentException("src is null!");
        }
        DisplayNative.BltBitMap(src,
                0,
                0,
                src.width,
                src.height,
                destinationImage,
                x,
                y);
    }

    public void drawImage(Image src, int srcx, int srcy, int width, int height, int x, int y) {
        if (null == src) {
            throw new IllegalArgumentException("src is null!");
        }
        DisplayNative.BltBitMap(src,
                srcx,
                srcy,
                width,
                height,
                destinationImage,
                x,
                y);
    }

    /**
     * Copies one bit from srcByte into dstByte, each picked by its index modulo 8. A lit source
     * bit sets the destination bit only for a white brush and clears it for any other brush; an
     * unlit source bit always clears it. Example: srcBitIndex 10 tests bit 2 of srcByte.
     */
    static byte setBitinByte(byte dstByte, int dstBitIndex, byte srcByte, int srcBitIndex, byte brushColor) {
        int srcBitValue = (srcByte & (1 << (srcBitIndex & 7)));
        if (srcBitValue != 0) { // lit source bit

            if (brushColor == Display.getWhiteColor())
                return (byte) (dstByte | (1 << (dstBitIndex & 7)));
            else
                return (byte) (dstByte & (~(1 << (dstBitIndex & 7))));

        } else { // unlit source bit

            return (byte) (dstByte & (~(1 << (dstBitIndex & 7))));

        }
    }

    // special version with no regard to brush colors
    static byte setBitinByteLit(byte dstByte, int dstBitIndex, byte srcByte, int srcBitIndex) {
        int srcBitValue = (srcByte & (1 << (srcBitIndex & 7)));
        if (srcBitValue != 0) { // lit source bit
            return (byte) (dstByte | (1 << (dstBitIndex & 7)));
        } else { // unlit source bit
            return (byte) (dstByte & (~(1 << (dstBitIndex & 7))));
        }
    }

    public Image getDestination() {
        return destinationImage;
    }

    /**
     * Clamps value into the range from lowerBound to higherBound; a value equal to a bound returns
     * that bound.
     */
    static int bounds(int lowerBound, int value, int higherBound) {
        if (value <= lowerBound) return lowerBound;
        else if (value >= higherBound) return higherBound;
        else return value;
    }

    public short getClipX() {
        return clipX;
    }

    public short getClipY() {
        return clipY;
    }

    /**
     * Trims the stored width so the clip never reaches into the reserved tray: with a display
     * width of 128 and a tray of 6 the limit is 122, so clipX 10 with clipWidth 120 yields 112.
     * The stored clipWidth itself is left unchanged.
     */
    public short getClipWidth() {
    	int w = Display.getWidth() - IsolateNative.getSystemReservedTrayWidth();
    	
        if ( clipWidth + clipX > w ) {
            return (short)(w - clipX);
        }
        
        return clipWidth;
    }

    public short getClipHeight() {
        return clipHeight;
    }

    /**
     * Stores the clip as given, without validation; getClipWidth applies the tray trim when the
     * width is read.
     */
    void setClip(short x, short y, short width, short height) {
        clipX = x;
        clipY = y;
        clipWidth = width;
        clipHeight = height;
    }

    /**
     * Grows or shrinks the stored width by deltaWidth, keeping it between 0 and the destination
     * image width, then shifts clipX by deltaX. A destination image is required.
     */
    void updateClip(int deltaX, int deltaWidth) {
        clipWidth += deltaWidth;
        if (clipWidth > destinationImage.width)
            clipWidth = (short) destinationImage.width;
        if (clipWidth < 0)
            clipWidth = 0;

        clipX += deltaX;
    }

    /**
     * For an ImageGraphics that draws into an image other than the display's, the clip area is
     * first copied into the display image at the same coordinates. The native redraw then takes
     * the clip's left, top, right and bottom edges.
     */
    void refreshScreen() {
        Graphics displayGraphics = Display.getGraphics();
        if ( (this instanceof ImageGraphics )
                && destinationImage != displayGraphics.destinationImage ) {
            // Write out this image to the displayImage and redraw the clipped area
            displayGraphics.drawImage(this.destinationImage,
                    this.clipX,
                    this.clipY,
                    this.getClipWidth(),
                    this.clipHeight,
                    this.clipX,
                    this.clipY);
        }
        DisplayNative.redraw( clipX,
        					  clipY,
        					  clipX +  getClipWidth(),
        					  clipY + clipHeight);
    }

    /**
     * Copies the source's trimmed clip width, not its stored one.
     */
    void setClip(Graphics source) {
        setClip(source.clipX, source.clipY, source.getClipWidth(), source.clipHeight);
    }

    /**
     * A context bound to an image, with its clip set to cover the full image.
     */
    static class ImageGraphics extends Graphics {

        ImageGraphics(Image image) {
            super(image.getWidth(), image.getHeight());
            destinationImage = image;
        }
    }
}
