// Stand-in for the LeadBolt ad SDK's controller (com.pad.android.xappad.AdController): the ad service is
// not rebuilt here, so it loads and shows no notification or icon ad.
package com.pad.android.xappad;

import android.content.Context;

public class AdController {

    public AdController(Context context, String sectionId) {
    }

    public void loadNotification() {
    }

    public void loadIcon() {
    }
}
