// Stand-in for the DALRAVEX OCR SDK (dalravex.drcard.CaptureActivity), a plain stand-in for the vendor's camera
// screen that the project's DRManager opens: there is no engine to read the card, so it hands the manager its
// handler, lets the manager report the session's status (a failure, since nothing was recognised) and closes.
package dalravex.drcard;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class CaptureActivity extends Activity {
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public Handler getmHandler() {
        return mHandler;
    }

    /** Called when a gallery recognition ends. */
    public void didFinishPhotoRec() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DRManager manager = DRManager.getInstance();
        manager.setmContext(this);
        if (manager.isCustom()) {
            manager.onCardDectectedCustom(false);
        } else {
            manager.onCardDectected();
        }
        finish();
    }
}
