/*
 * Converts between AU and millimetres or inches at fixed ratios, with AU_PER_INCH equal to
 * AU_PER_MM times 25.4. Each conversion has two names that share one implementation.
 */
package com.belravan.afp;

public class Scale {

    public static final float AU_PER_MM   = 26.666666f ;
    public static final float AU_PER_INCH = 677.3333f  ;

    private Scale() {}

    public  static float au2mm(int au) {
        return (au / AU_PER_MM);
    }

    public  static float auToMM(int au) {
        return au2mm(au);
    }

    public  static int   mmToAu(float mm) {
        // The cast truncates toward zero: 1.0 mm gives 26 AU, not 27.
        return (int) (mm * AU_PER_MM);
    }
    
    public  static int   mm2au(float mm) {
        return mmToAu(mm);
    }

    public  static float au2inch(int au) {
        return (au / AU_PER_INCH);
    }
    
    public  static float auToInch(int au) {
        return au2inch(au);
    }
    
    public  static int   inch2au(float inch) {
        return inchToAu(inch);
    }
    
    public  static int   inchToAu(float inch) {
        return (int) (inch * AU_PER_INCH);
    }
}
