// Stand-in for the DALRAVEX OCR SDK (dalravex.exocrengine.EXIDCardResult): a recognised identity card (the
// stand-in engine never recognises one).
package dalravex.exocrengine;

import android.graphics.Bitmap;

public class EXIDCardResult {
    public int type;
    public String name;
    public String sex;
    public String nation;
    public String birth;
    public String address;
    public String cardnum;
    public String office;
    public String validdate;
    public Bitmap stdCardIm;
}
