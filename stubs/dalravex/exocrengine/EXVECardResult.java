// Stand-in for the DALRAVEX OCR SDK (dalravex.exocrengine.EXVECardResult): a recognised vehicle licence. The stand-in
// engine never recognises one, so decode is only reached with real engine output, which never comes; it then
// yields an empty result.
package dalravex.exocrengine;

import android.graphics.Bitmap;
import android.graphics.Rect;

public class EXVECardResult {
    public String szPlateNo;
    public String szVehicleType;
    public String szOwner;
    public String szAddress;
    public String szModel;
    public String szVIN;
    public String szEngineNo;
    public String szRegisterDate;
    public String szIssueDate;
    public Bitmap stdCardIm;
    public Bitmap fullImg;
    public Rect rtCard;

    public static EXVECardResult decode(byte[] bResultBuf, int bResultLen) {
        return new EXVECardResult();
    }

    /** The card outline: the first four values of rects are left, top, right, bottom. */
    public void setRects(int[] rects) {
        if (rects != null && rects.length >= 4) {
            rtCard = new Rect(rects[0], rects[1], rects[2], rects[3]);
        }
    }

    public void SetBitmap(Bitmap cardImage, Bitmap fullImage) {
        stdCardIm = cardImage;
        fullImg = fullImage;
    }
}
