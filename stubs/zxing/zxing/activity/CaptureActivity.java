// Stand-in for the app's local zxing module (zxing.activity.CaptureActivity, no published artifact): the QR scanner
// screen. There is no camera here, so it scans nothing: it closes at once with RESULT_CANCELED, and callers that
// start it for a result get no result (a test can answer for it with Robolectric's receiveResult).
package zxing.activity;

import android.app.Activity;
import android.os.Bundle;

public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
