// Stand-in for the DALRAVEX OCR SDK (dalravex.idcard.CaptureActivity), a plain stand-in for the identity-card
// camera screen: there is no engine to read the card, so it reports a failed recognition and closes at once.
package dalravex.idcard;

import android.app.Activity;
import android.os.Bundle;

public class CaptureActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IDCardManager.getInstance().onRecognitionFailed();
        finish();
    }
}
