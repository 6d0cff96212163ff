// Stand-in for the DALRAVEX OCR SDK (dalravex.exocrengine.EXDRCardResult): a recognised driving licence. The stand-in
// engine never recognises one, so decode is only reached with real engine output, which never comes; it then
// yields an empty result.
package dalravex.exocrengine;

import android.graphics.Bitmap;
import android.graphics.Rect;

public class EXDRCardResult {
    public String szName;
    public String szSex;
    public String szNation;
    public String szCardID;
    public String szAddress;
    public String szBirth;
    public String szIssue;
    public String szClass;
    public String szValid;
    public Bitmap stdCardIm;
    public Bitmap fullImg;
    public Rect rtCard;

    public static EXDRCardResult decode(byte[] bResultBuf, int bResultLen) {
        return new EXDRCardResult();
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
