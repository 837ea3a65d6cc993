package com.belravan.icr;

/**
 * WritingStyle - broad, high-level writing style
 * 
 */
public class WritingStyle
{
    public final static WritingStyle HandPrint = new WritingStyle("hpr");
    public final static WritingStyle Isolated = new WritingStyle("iso");
    public final static WritingStyle Cursive = new WritingStyle("cur");
    public final static WritingStyle DEFAULT = Cursive;

    final String style;

    /**
     * The private constructor limits instances to the three constants. DEFAULT is the same object
     * as Cursive, so identity comparison works.
     */
    private WritingStyle(String style)
    {
        this.style = style;
    }

    /**
     * convert to a URI name
     * 
     * @return string representation of this writing style
     */
    final String toName()
    {
        // This token goes into alphabet-knowledge URIs, for example "cur".
        return(style);
    }
}
