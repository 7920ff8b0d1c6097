// Stand-in for MNZXingCode's scan callback (not served here): resultCode 0 = scanned (extra
// "INTENT_KEY_RESULT_SUCCESS"), 1 = failed (extra "INTENT_KEY_RESULT_ERROR"), 2 = dismissed.
package com.google.zxing.client.android.other;

import android.content.Intent;

public interface MNScanCallback {
    void onActivityResult(int resultCode, Intent data);
}
