// Stand-in for the Kernal plate recognition SDK (com.kernal.plateid.activity.PlateidCameraActivity), a plain
// stand-in for the plate-reading camera: it recognises nothing, so it ends at once with RESULT_CANCELED and no
// "recognitionResult".
package com.kernal.plateid.activity;

import android.app.Activity;
import android.os.Bundle;

public class PlateidCameraActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
