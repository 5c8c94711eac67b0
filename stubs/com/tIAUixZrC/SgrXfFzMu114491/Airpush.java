// Stand-in for the Airpush ad SDK (com.tIAUixZrC.SgrXfFzMu114491.Airpush): the ad service is not rebuilt
// here, so it starts no push notification and no icon ad.
package com.tIAUixZrC.SgrXfFzMu114491;

import android.content.Context;

public class Airpush {

    public Airpush(Context context) {
    }

    public void startPushNotification(boolean test) {
    }

    public void startIconAd() {
    }
}
