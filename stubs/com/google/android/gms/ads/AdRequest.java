// Stand-in for Google Mobile Ads' AdRequest, which no registry here serves: a plain request.
package com.google.android.gms.ads;

public class AdRequest {
}
