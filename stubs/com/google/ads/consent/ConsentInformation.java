// Stand-in for the consent service (not rebuilt here): every update reports that it could not be made.
package com.google.ads.consent;

import android.content.Context;

public class ConsentInformation {

    /**
     * Returns a new object per call, unlike the real singleton.
     */
    public static ConsentInformation getInstance(Context context) {
        return new ConsentInformation();
    }

    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        listener.onFailedToUpdateConsentInfo("no consent service here");
    }
}
