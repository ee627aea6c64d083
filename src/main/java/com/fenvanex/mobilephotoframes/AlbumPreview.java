/*
 * Full-screen viewer that pages through the image paths held in MyWork.f, shows the current
 * position out of the total, and lets the user share or delete the image on screen. onCreate first
 * settles ad consent: when none is recorded, a network is up and the user is in the EEA, the
 * consent dialog runs and ads load only from its callback, otherwise ads load at once. View sizes
 * are scaled from a 1080x1920 reference to the screen's pixel size. A deletion sets result code
 * SAVE and finishes, so the caller learns the list changed.
 */
package com.fenvanex.mobilephotoframes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.ArrayList;

public class AlbumPreview extends Activity {
    /**
     * Zero-based page the pager opens on; read once in onCreate, so changing it later does not
     * move an open viewer.
     */
    public static int displayPosition = 0;
    LinearLayout alertLay;
    PopupWindow popupWindow;
    LinearLayout wFrame;
    ImageView imageView, yes, no, shareMe, deletework;
    CustomPagerAdapter mCustomPagerAdapter;
    ViewPager mViewPager;
    InterstitialAd interstitialAd, interstitialAd1, interstitialAd2;
    AdView adView, adView1;
    private ConsentSDK consentSDK;
    /**
     * Image paths indexed by pager position; the adapter, the counter, share and delete all read
     * this one list.
     */
    ArrayList<String> file = new ArrayList<>();
    TextView txtCurPo, txtTotal;

    ImageView btnLeft, btnRight,btnMyBack;
    RelativeLayout rl_header, main;
    File resFile;

    /**
     * Result code handed to setResult after a file is deleted.
     */
    int SAVE = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.di_album_preview);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Plain reference assignment, so this activity and MyWork share the same list object.
        file = MyWork.f;
        initConsentSDK(AlbumPreview.this);
        // The consent dialog is shown only when all three hold; any other case skips straight to
        // loading ads.
        if (!isConsentDone() && isNetworkAvailable() && ConsentSDK.isUserLocationWithinEea(AlbumPreview.this)) {

            consentSDK.checkConsent(new ConsentSDK.ConsentCallback() {

                @Override
                public void onResult(boolean isRequestLocationInEeaOrUnknown) {
                    setPref();
                    // The dialog is held statically by the builder, so it is dismissed here once
                    // the result is stored.
                    ConsentSDK.Builder.dialog.dismiss();
                    goToMain();
                }
            });

        } else {
            goToMain();
        }
        main = (RelativeLayout) findViewById(R.id.main);
        rl_header = (RelativeLayout) findViewById(R.id.rl_header);

        mViewPager = (ViewPager) findViewById(R.id.pager);
        txtCurPo = (TextView) findViewById(R.id.txtCurPo);
        txtTotal = (TextView) findViewById(R.id.txtTotal);
        wFrame = (LinearLayout) findViewById(R.id.wFrame);
        btnMyBack = (ImageView) findViewById(R.id.btnBack);
        btnLeft = (ImageView) findViewById(R.id.btnLeft);
        btnRight = (ImageView) findViewById(R.id.btnRight);
        shareMe = (ImageView) findViewById(R.id.share);
        deletework = (ImageView) findViewById(R.id.delete);
        // Must follow the findViewById calls, since setLayout assigns params to those views.
        setLayout();

        DisplayMetrics dmetrix = getApplicationContext().getResources().getDisplayMetrics();
        int width = dmetrix.widthPixels;
        // The frame becomes a square with side equal to the screen width, e.g. 720x720 on a
        // 720-pixel-wide screen.
        ViewGroup.LayoutParams group = wFrame.getLayoutParams();
        group.height = width;
        group.width = width;
        mCustomPagerAdapter = new CustomPagerAdapter(AlbumPreview.this);
        mViewPager.setAdapter(mCustomPagerAdapter);
        // Called after setAdapter, because the pager has no pages to select before that.
        mViewPager.setCurrentItem(AlbumPreview.displayPosition);
        // The counter is one-based, so position 0 shows as 1.
        txtCurPo.setText(String.valueOf(AlbumPreview.displayPosition + 1));
        txtTotal.setText(String.valueOf(file.size()));
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            public void onPageSelected(int pos) {
                txtCurPo.setText(String.valueOf(pos + 1));
            }

            public void onPageScrolled(int position, float PositionOffset, int PositionOffsetPixels) {
            }

            public void onPageScrollStateChanged(int state) {
            }
        });

        btnMyBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * ViewPager clamps the index to its page range, so this does nothing visible on the first
     * page.
     */
    public void left(View v) {
        mViewPager.setCurrentItem(getItem(-1), true);
    }

    public void right(View v) {
        mViewPager.setCurrentItem(getItem(+1), true);
    }

    /**
     * Offset from the current page; -1 gives the previous page, +1 the next.
     */
    private int getItem(int i) {
        return mViewPager.getCurrentItem() + i;
    }

    /**
     * When interstitialAd1 has loaded, the share sheet opens only after the ad is closed;
     * otherwise it opens at once. The file goes out as a FileProvider content URI whose authority
     * comes from R.string.file_provider, and getUriForFile throws IllegalArgumentException if the
     * path lies outside the provider's configured roots.
     */
    public void shareMe(View v) {
        if (interstitialAd1 != null && interstitialAd1.isLoaded()) {
            interstitialAd1.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // The page is read when the ad closes, not when share was pressed.
                    int i = mViewPager.getCurrentItem();
                    resFile = new File(file.get(i));

                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setType("image/*");
                    Uri photoURI = FileProvider.getUriForFile(
                            AlbumPreview.this,
                            getString(R.string.file_provider),
                            resFile);

                    sendIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
                    startActivity(Intent.createChooser(sendIntent, "Share via"));
                }
            });
            interstitialAd1.show();
        } else {
            int i = mViewPager.getCurrentItem();
            resFile = new File(file.get(i));

            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("image/*");
            Uri photoURI = FileProvider.getUriForFile(AlbumPreview.this,
                    getString(R.string.file_provider),
                    resFile);
            sendIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
            startActivity(Intent.createChooser(sendIntent, "Share via"));
        }
    }

    /**
     * The file is fixed from the page current when delete is tapped, before the confirm popup
     * appears.
     */
    public void deleteMy(View v) {
        int i = mViewPager.getCurrentItem();
        resFile = new File(file.get(i));
        LayoutInflater inflater = getLayoutInflater();
        View popupView = inflater.inflate(R.layout.conform_alert, null);
        alertLay = (LinearLayout) popupView.findViewById(R.id.alertLay);
        yes = (ImageView) popupView.findViewById(R.id.yes);
        no = (ImageView) popupView.findViewById(R.id.no);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The boolean returned by delete is not checked; the result code and finish follow
                // either way.
                resFile.delete();
                Intent intent = new Intent();
                setResult(SAVE, intent);
                popupWindow.dismiss();
                finish();
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        int width = LinearLayout.LayoutParams.MATCH_PARENT;
        int height = LinearLayout.LayoutParams.MATCH_PARENT;
        // MATCH_PARENT on both axes makes the popup cover the whole screen around the centred
        // alert.
        popupWindow = new PopupWindow(popupView, width, height);
        popupWindow.showAtLocation(main, Gravity.CENTER, 0, 0);
        // Runs after inflation because it sizes the alertLay, yes and no fields just assigned.
        dialogParam();
    }

    void dialogParam() {
        // Integer division truncates; on a 720x1280 screen the box is 875*720/1080 = 583 by
        // 565*1280/1920 = 376 pixels.
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams((875 * getResources().getDisplayMetrics().widthPixels) / 1080, (565 * getResources().getDisplayMetrics().heightPixels) / 1920);
        alertLay.setLayoutParams(params1);
        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams((179 * getResources().getDisplayMetrics().widthPixels) / 1080, (101 * getResources().getDisplayMetrics().heightPixels) / 1920);
        params3.rightMargin = 32;
        yes.setLayoutParams(params3);
        no.setLayoutParams(params3);

    }

    /**
     * Each size is the reference pixel value times the screen dimension over 1080 or 1920; on a
     * 1920-pixel-high screen the header is exactly 148 pixels tall.
     */
    void setLayout() {
        RelativeLayout.LayoutParams params6 = new RelativeLayout.LayoutParams((68 * getResources().getDisplayMetrics().widthPixels) / 1080, (68 * getResources().getDisplayMetrics().heightPixels) / 1920);
        params6.addRule(RelativeLayout.CENTER_VERTICAL);
        params6.leftMargin = 32;
        btnMyBack.setLayoutParams(params6);


        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels, (148 * getResources().getDisplayMetrics().heightPixels) / 1920);
        rl_header.setLayoutParams(params1);
        LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams((176 * getResources().getDisplayMetrics().widthPixels) / 1080, (178 * getResources().getDisplayMetrics().heightPixels) / 1920);
        shareMe.setLayoutParams(params4);
        deletework.setLayoutParams(params4);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams((100 * getResources().getDisplayMetrics().widthPixels) / 1080, (100 * getResources().getDisplayMetrics().heightPixels) / 1920);
        btnLeft.setLayoutParams(params2);
        btnRight.setLayoutParams(params2);
    }

    /**
     * One page per entry in file, each built by decoding its whole image file when the pager
     * creates the page.
     */
    class CustomPagerAdapter extends PagerAdapter {
        Context mContext;
        LayoutInflater mLayoutInflater;

        public CustomPagerAdapter(Context context) {
            mContext = context;
            mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return file.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The object is the root view returned by instantiateItem, which this cast and
            // destroyItem treat as a LinearLayout.
            return view == ((LinearLayout) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View itemView = mLayoutInflater.inflate(R.layout.di_pager_item, container, false);
            // The field is overwritten on every page creation, so it holds the most recently built
            // page, not necessarily the visible one.
            imageView = (ImageView) itemView.findViewById(R.id.imageViewPager);
            // decodeFile returns null for a missing or undecodable file, which leaves the page
            // blank.
            Bitmap b = BitmapFactory.decodeFile(file.get(position));
            imageView.setImageBitmap(b);
            container.addView(itemView);
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((LinearLayout) object);
        }
    }

    /**
     * Each loader builds a fresh ad on the fullscreen unit with a request from ConsentSDK, so the
     * stored consent choice shapes it.
     */
    private void loadInterstitial() {
        interstitialAd = new InterstitialAd(AlbumPreview.this);
        interstitialAd.setAdUnitId(getString(R.string.fullscreen_id));
        AdRequest adRequest = ConsentSDK.getAdRequest(AlbumPreview.this);
        interstitialAd.loadAd(adRequest);
    }

    /**
     * This instance is the one shareMe shows before sharing.
     */
    private void loadInterstitial1() {
        interstitialAd1 = new InterstitialAd(AlbumPreview.this);
        interstitialAd1.setAdUnitId(getString(R.string.fullscreen_id));
        AdRequest adRequest = ConsentSDK.getAdRequest(AlbumPreview.this);
        interstitialAd1.loadAd(adRequest);
    }

    /**
     * This instance is the one onBackPressed shows.
     */
    private void loadInterstitial2() {
        interstitialAd2 = new InterstitialAd(AlbumPreview.this);
        interstitialAd2.setAdUnitId(getString(R.string.fullscreen_id));
        AdRequest adRequest = ConsentSDK.getAdRequest(AlbumPreview.this);
        interstitialAd2.loadAd(adRequest);
    }

    private void initConsentSDK(Context mContext) {
        consentSDK = new ConsentSDK.Builder(this)
                .addCustomLogTag("CUSTOM_TAG") // Optional log tag.
                .addPrivacyPolicy(getString(R.string.privacy_link)) // Privacy policy url.
                .addPublisherId(getString(R.string.publisher_id)) // AdMob publisher id.
                .build();
    }

    /**
     * Starts loading all three interstitials and both banners; reached from the consent callback
     * or straight from onCreate.
     */
    private void goToMain() {
        loadInterstitial();
        loadInterstitial2();
        loadInterstitial1();
        loadBanner();
        loadBanner1();
    }

    void setPref() {
        // The file name and key must match isConsentDone.
        SharedPreferences pref = getSharedPreferences("consentpreff", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("isDone", true);
        editor.apply();
    }

    /**
     * False until setPref has run, which happens only in the consent callback; the flag persists
     * across launches.
     */
    boolean isConsentDone() {
        SharedPreferences pref = getSharedPreferences("consentpreff", MODE_PRIVATE);
        return pref.getBoolean("isDone", false);
    }


    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network gives null here, treated as offline.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    private void loadBanner() {
        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = ConsentSDK.getAdRequest(AlbumPreview.this);
        adView.loadAd(adRequest);
    }

    private void loadBanner1() {
        adView1 = (AdView) findViewById(R.id.adView1);
        AdRequest adRequest = ConsentSDK.getAdRequest(AlbumPreview.this);
        adView1.loadAd(adRequest);
    }
    @Override
    public void onBackPressed() {
        // The ad is shown if it has loaded, but super.onBackPressed still closes the activity
        // straight after.
        if (interstitialAd2 != null && interstitialAd2.isLoaded()) {
            interstitialAd2.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                }
            });
            interstitialAd2.show();
        }
        super.onBackPressed();
    }

    void lay() {
        // Sized at 350/1080 of screen width by 250/1920 of height, e.g. 233 by 166 pixels on
        // 720x1280.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((350 * getResources().getDisplayMetrics().widthPixels) / 1080, (250 * getResources().getDisplayMetrics().heightPixels) / 1920);
        params.gravity = Gravity.CENTER;

    }
}
