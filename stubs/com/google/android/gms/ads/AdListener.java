// Stand-in for Google Mobile Ads' AdListener, which no registry here serves.
package com.google.android.gms.ads;

public class AdListener {
    public void onAdClosed() {
    }
}
