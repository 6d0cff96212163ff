// Stand-in for the DALRAVEX OCR SDK (dalravex.exocrengine.DALRAVEXEngine), a plain stand-in for the native
// recognition engine: it recognises nothing. The still-image calls write 0 (no result bytes) into retParams[0]
// and return no rectified image.
package dalravex.exocrengine;

import android.graphics.Bitmap;

public class DALRAVEXEngine {
    public static Bitmap nativeRecoDRCardStillImage(Bitmap bitmap, int tryHard, int wantImage, byte[] result,
                                                    int maxSize, int[] rects, int[] retParams) {
        if (retParams != null && retParams.length > 0) {
            retParams[0] = 0;
        }
        return null;
    }

    public static Bitmap nativeRecoVE2CardStillImage(Bitmap bitmap, int tryHard, int wantImage, byte[] result,
                                                     int maxSize, int[] rects, int[] retParams) {
        if (retParams != null && retParams.length > 0) {
            retParams[0] = 0;
        }
        return null;
    }
}
