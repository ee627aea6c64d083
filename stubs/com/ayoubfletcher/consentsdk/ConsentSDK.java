// Stand-in for the ConsentSDK library, which no registry here serves. It asks no consent server:
// the EEA check reads the country of the device's locale, and the dialog only shows the privacy
// policy link.
package com.ayoubfletcher.consentsdk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.google.android.gms.ads.AdRequest;

import java.util.Arrays;
import java.util.List;

public class ConsentSDK {
    private static final List<String> EEA = Arrays.asList("AT", "BE", "BG", "CY", "CZ", "DE", "DK",
            "EE", "ES", "FI", "FR", "GR", "HR", "HU", "IE", "IS", "IT", "LI", "LT", "LU", "LV", "MT",
            "NL", "NO", "PL", "PT", "RO", "SE", "SI", "SK");
    private final Builder builder;

    public interface ConsentCallback {
        void onResult(boolean isRequestLocationInEeaOrUnknown);
    }

    public static class Builder {
        public static AlertDialog dialog;
        private final Context context;
        private String privacyPolicy;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addCustomLogTag(String tag) {
            return this;
        }

        public Builder addPrivacyPolicy(String url) {
            privacyPolicy = url;
            return this;
        }

        public Builder addPublisherId(String id) {
            return this;
        }

        public ConsentSDK build() {
            return new ConsentSDK(this);
        }
    }

    private ConsentSDK(Builder builder) {
        this.builder = builder;
    }

    public static boolean isUserLocationWithinEea(Context context) {
        return EEA.contains(context.getResources().getConfiguration().locale.getCountry());
    }

    public void checkConsent(final ConsentCallback callback) {
        DialogInterface.OnClickListener answer = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.onResult(true);
            }
        };
        Builder.dialog = new AlertDialog.Builder(builder.context)
                .setMessage(builder.privacyPolicy)
                .setPositiveButton("Agree", answer)
                .setNegativeButton("Disagree", answer)
                .setCancelable(false)
                .show();
    }

    /**
     * The context is ignored and every request is a plain one; the library builds it from the
     * stored consent answer, asking for non-personalized ads when consent was not given.
     */
    public static AdRequest getAdRequest(Context context) {
        return new AdRequest();
    }
}
