/*
 * Runs the home screen that opens the bundled book named by the asset_book string through
 * FolioReader, optionally after an interstitial ad, and opens an exit screen on back, optionally
 * after another interstitial. onCreate loads settings from two preference files into fields,
 * builds the two MyInterval gates and the ad objects from them, then starts a Firebase listener
 * that overwrites the same fields and writes them back to preferences for the next launch. Each ad
 * slot pairs an AdMob and a com.facebook.ads interstitial chosen by a string code. Their listener
 * callbacks record which network loaded last, reload after a close, fall back to the other network
 * on some load failures, and continue to the book or the exit screen. A related-apps list, read
 * from preferences and shuffled, fills a RecyclerView whose rows open the Play Store.
 */
package com.pririria.nendoc.loituduycuanguoithongminh;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.pririria.Config;
import com.pririria.FolioReader;
import com.pririria.model.HighLight;
import com.pririria.model.locators.ReadLocator;
import com.pririria.ui.base.OnSaveHighlight;
import com.pririria.util.AppUtil;
import com.pririria.util.OnHighlightListener;
import com.pririria.util.ReadLocatorListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HomeActivity  extends AppCompatActivity implements OnHighlightListener, ReadLocatorListener,
        FolioReader.OnClosedListener{
    /**
     * Shared instance from FolioReader.get(), with this activity registered as highlight, locator
     * and close listener; myOpenBook and the highlight thread both use it.
     */
    private FolioReader folioReader;
    private static final String LOG_TAG = HomeActivity.class.getSimpleName();
    /**
     * Preference file for ad codes, interval values, FAN unit ids and the related-apps data;
     * STATUS_FILE holds the rate and more-app links and the more-app button setting.
     */
    private static final String ADS_FILE = "adsconfig";
    private static final String STATUS_FILE = "appconfig";

    /**
     * Assigned on a worker thread in handleFirebase; onDestroy uses it only when
     * valueEventListener is set, and that is assigned after this field.
     */
    DatabaseReference databaseReference;
    ValueEventListener valueEventListener;
    /**
     * Created in onCreate on the main thread, so Runnables posted through it run getFirebase on
     * the main thread although the database lookup starts on another thread.
     */
    private Handler handlerFirebase;

    /**
     * Text settings that start from preferences or resources and are replaced in getFirebase when
     * the matching node holds a usable value; several, such as the rate and more-app links, are
     * only passed on to preferences in this class.
     */
    private String RELATED_TITLE;
    private String RELATED_FLAG;
    private String MAX_RELATED;
    private String URI_RATE_APP;
    private String URI_RATE_APP_HTTP;
    private String URI_MORE_APP;
    private String URI_MORE_APP_HTTP;
    private String ADS_FLAG_BANNER_BOOK;
    private String ADS_FLAG_INTERSTITIAL_MAIN_EXIT;
    private String ADS_FLAG_INTERSTITIAL_MAIN_BOOK;
    private String ADS_FLAG_INTERSTITIAL_EXIT;
    private String FAN_INTERSTITIAL_MAIN_EXIT_ID;
    private String FAN_INTERSTITIAL_EXIT_ID;
    private String FAN_INTERSTITIAL_MAIN_BOOK_ID;
    private String FAN_BANNER_ID;
    private String show_more_app_button;
    private String firebaseRoot;

    /**
     * Unit ids taken from string resources in initPublicVar; Firebase does not change them.
     */
    private String ADMOB_APP_ID;
    private String ADMOB_INTERSTITIAL_MAIN_EXIT_ID;
    private String ADMOB_INTERSTITIAL_MAIN_BOOK_ID;

    /**
     * Exit-slot ad state: the FAN ad and its load config are built together in
     * setupFANInterstitialAdExit, the AdMob ad in setupAdmobInterstitialExit, and each stays null
     * when the exit code does not ask for that network.
     */
    private InterstitialAd fInterstitialAdExit;
    private com.google.android.gms.ads.InterstitialAd interstitialAdExit;
    private InterstitialAd.InterstitialLoadAdConfig interstitialLoadAdConfigExit;
    /**
     * Network showInterstitialAdExit uses: 1 for AdMob, 2 for FAN. Each network's onAdLoaded
     * writes its own value, so the one that loaded last wins. It starts at 1, so before any load
     * the AdMob path runs and, with no AdMob ad loaded, goes straight to ExitActivity.
     */
    private int intInterstitialMainExitFlag = 1;

    /**
     * Book-slot ad state, built and guarded in the same way as the exit slot but with the book
     * unit ids.
     */
    private InterstitialAd fInterstitialAdBook;
    private com.google.android.gms.ads.InterstitialAd interstitialAdBook;
    private InterstitialAd.InterstitialLoadAdConfig interstitialLoadAdConfigBook;
    /**
     * Same rule as intInterstitialMainExitFlag: 1 shows AdMob, 2 shows FAN, the last network to
     * load sets it, and it starts at 1.
     */
    private int intInterstitialBookFlag = 1;

    /**
     * Asset name from resources, passed to FolioReader.openBook by every path that opens the book.
     */
    private String BOOK_ASSET;

    /**
     * Interval settings kept as text; onCreate parses the first two with Integer.valueOf, so a
     * non-numeric stored value throws there.
     */
    private String VALUE_FLAG_INTERVAL_MAIN_EXIT;
    private String VALUE_FLAG_INTERVAL_MAIN_BOOK;
    private String VALUE_FLAG_INTERVAL_EXIT;
    /**
     * Built once in onCreate with the interval read at that moment, so an interval changed by
     * Firebase takes effect only at the next onCreate.
     */
    MyInterval mainInterval; // khoang thoi gian hien thi qc tren man exit
    MyInterval bookInterval; // khoang thoi gian hien thi qc tren man book

    /**
     * Entries the related list shows; filled by restoringPreferencesRelatedList and handed by
     * reference to RelatedRecyclerViewAdapter.
     */
    List<MyRelated> listRelated = new ArrayList<MyRelated>();
    /**
     * Scratch list rebuilt on each Firebase change and written to preferences; it is not shown on
     * screen.
     */
    List<MyRelated> templistRelated = new ArrayList<MyRelated>();
    /******************************************************************************/
    
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // Order matters: initPublicVar sets RELATED_FLAG, BOOK_ASSET and the AdMob ids, and the
        // restore calls set the codes, intervals, FAN ids and button title that the steps below
        // read. Moving the MyInterval or ad setup above these calls would have them read null
        // fields.
        initPublicVar();
        restoringPreferencesIntervalAdsFlag();
        restoringPreferencesAdsFlag();
        restoringPreferencesFanID();
        restoringPreferencesTitleRelated();
        restoringPreferencesShowMoreApp();

        // Example: a stored main-exit interval of "30" reaches MyInterval as 30, together with
        // ADS_FILE and the key for the main-exit time.
        mainInterval = new MyInterval(getApplicationContext(), Integer.valueOf(VALUE_FLAG_INTERVAL_MAIN_EXIT),
                ADS_FILE, getString(R.string.key_time_interval_main_exit));
        bookInterval = new MyInterval(getApplicationContext(), Integer.valueOf(VALUE_FLAG_INTERVAL_MAIN_BOOK),
                ADS_FILE, getString(R.string.key_time_interval_main_book));

        // Made here on the main thread, before handleFirebase needs it to post back from its
        // worker thread.
        handlerFirebase = new Handler();
        // Firebase data arrives later and asynchronously, so everything below uses the values
        // restored from preferences, not the new ones.
        handleFirebase();

        Button btnRaw = findViewById(R.id.btn_raw);
        // Shows the stored title; a title from Firebase reaches the button only at the next
        // onCreate.
        btnRaw.setText(RELATED_TITLE);
        // A flag of 0 hides the button and a positive flag is the count of entries to draw. The
        // button is also hidden when no complete entry is stored, so initRelatedView runs only
        // with a non-empty list. INVISIBLE keeps the button's space in the layout.
        if(restoringPreferencesRelatedFlag()==0)
            findViewById(R.id.btn_raw).setVisibility(View.INVISIBLE);
        else{
            // The flag is read from preferences again and used as the count; e.g. flag 3 with 5
            // complete stored entries shows 3 of them in random order.
            restoringPreferencesRelatedList(restoringPreferencesRelatedFlag());
            if(listRelated.size() > 0)
                initRelatedView();
            else
                findViewById(R.id.btn_raw).setVisibility(View.INVISIBLE);
        }

        // Setup must come before load, since each load method does nothing while its ad object is
        // null; both slots use the codes restored at onCreate.
        setupInterstitialAdExit(ADS_FLAG_INTERSTITIAL_MAIN_EXIT);
        loadInterstitialAdExit(ADS_FLAG_INTERSTITIAL_MAIN_EXIT);
        setupInterstitialAdBook(ADS_FLAG_INTERSTITIAL_MAIN_BOOK);
        loadInterstitialAdBook(ADS_FLAG_INTERSTITIAL_MAIN_BOOK);

        // Registers this activity for highlight, locator and close callbacks before any book is
        // opened.
        folioReader = FolioReader.get()
                .setOnHighlightListener(this)
                .setReadLocatorListener(this)
                .setOnClosedListener(this);


        // Called after folioReader is assigned, because the worker thread it starts uses that
        // field.
        getHighlightsAndSave();

        findViewById(R.id.btn_assest).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the current code, so a code changed by Firebase to "00" stops the ad at
                // once, while a change away from "00" finds no ad objects and ends in myOpenBook.
                // With an ad shown, the book opens from the ad's close or dismiss callback.
                if(!ADS_FLAG_INTERSTITIAL_MAIN_BOOK.equalsIgnoreCase("00") && bookInterval.compareAdsTime()){
                    showInterstitialAdBook(intInterstitialBookFlag);
                }else{
                    myOpenBook(BOOK_ASSET);
                }
            }
        });
    }
    /**
     * Get last book location to resume to it
     *
     * @return last saved ReadLocator
     */
    private ReadLocator getLastReadLocator() {
        // Reads a fixed JSON asset, so the same locator is passed on every open; nothing from
        // saveReadLocator feeds into it.
        String jsonString = loadAssetTextAsString("Locators/LastReadLocators/last_read_locator_1.json");
        return ReadLocator.fromJson(jsonString);
    }
    /**
     * Uses the reader Config saved by AppUtil when there is one, else a new default, then sets the
     * locator and config on folioReader and opens the asset.
     */
    private void myOpenBook(String bookFileName){
        ReadLocator readLocator = getLastReadLocator();
        Config config = AppUtil.getSavedConfig(getApplicationContext());
        if (config == null) config = new Config();

        // Overrides whatever direction the saved config held.
        config.setAllowedDirection(Config.AllowedDirection.VERTICAL_AND_HORIZONTAL);
        folioReader.setReadLocator(readLocator);
        folioReader.setConfig(config, true)
                .openBook(bookFileName);
    }
    /**
     * Callback when book is closed using back button */
    @Override
    public void onFolioReaderClosed() {
        Log.v(LOG_TAG, "-> onFolioReaderClosed");
    }

    /**
     * Callback when user reached last read page */
    @Override
    public void saveReadLocator(ReadLocator readLocator) {
        // Only logs the locator; this class stores nothing, so myOpenBook keeps passing the asset
        // locator.
        Log.i(LOG_TAG, "-> saveReadLocator -> " + readLocator.toJson());
    }

    /**
     * Get highlights json data and save it in database */
    private void getHighlightsAndSave() {
        // Runs on a new thread so the asset read and JSON parse stay off the main thread; the
        // parsed list is handed to folioReader from this same thread.
        new Thread(new Runnable() {
            @Override
            public void run() {

                // The anonymous TypeReference keeps the List<HighlightData> element type at
                // runtime, so Jackson builds HighlightData objects rather than maps.
                ObjectMapper objectMapper = new ObjectMapper();
                List<HighlightData> highlightList = null;
                // A read or parse IOException is only printed; highlightList then stays null and
                // nothing is saved.
                try {
                    highlightList = objectMapper.readValue(loadAssetTextAsString("highlights/highlights_data.json"),
                            new TypeReference<List<HighlightData>>(){});
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if(highlightList!=null){
                    // The onFinished callback is empty, so completion of the save is not acted on
                    // here.
                    folioReader.saveReceivedHighLights(highlightList, new OnSaveHighlight() {
                        @Override
                        public void onFinished() {

                        }
                    });
                    //You can do anything on successful saving highlight list
                }
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FolioReader.clear();
        // The Firebase listener is removed only once getFirebase has registered it; if the
        // activity is destroyed before the posted Runnable runs, valueEventListener is still null
        // and nothing is removed.
        if(valueEventListener != null)
            databaseReference.removeEventListener(valueEventListener);
    }

    /**
     * Callback when user select highlight text.
     *
     * @param highlight The object having details about highlight text.
     * @param type      Highlight action type HighLightAction.NEW, HighLightAction.DELETE and HighLightAction.MODIFY.
     */
    @Override
    public void onHighlight(HighLight highlight, HighLight.HighLightAction type) {
        // Shows the highlight id and action type in a short toast for every highlight event.
        Toast.makeText(this, "highlight id = " + highlight.getUUID() + " type = " + type, Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns the whole asset as one string with lines joined by '\n' and no trailing newline, or
     * null when the asset cannot be opened or read. Example: an asset holding "a", newline, "b",
     * newline gives "a\nb"; Windows line endings come back as plain '\n'. The stream is decoded
     * with the platform default charset.
     */
    private String loadAssetTextAsString(String name) {
        BufferedReader in = null;
        try {
            StringBuilder buf = new StringBuilder();
            InputStream is = getAssets().open(name);
            in = new BufferedReader(new InputStreamReader(is));

            String str;
            // isFirst puts the separator before every line except the first, which is how the
            // trailing newline is dropped.
            boolean isFirst = true;
            while ((str = in.readLine()) != null) {
                if (isFirst)
                    isFirst = false;
                else
                    buf.append('\n');
                buf.append(str);
            }
            return buf.toString();
        } catch (IOException e) {
            Log.e(LOG_TAG, "Error opening asset " + name);
        } finally {
            // The finally block closes the reader whether reading succeeded or failed; a close
            // error is only logged.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Log.e(LOG_TAG, "Error closing asset " + name);
                }
            }
        }

        // Reached only after an IOException, so callers get null instead of partial text.
        return null;
    }
    /******************************************************************************************/
    @Override
    public void onBackPressed() {
        // super.onBackPressed() is not called, so this activity is not finished. ExitActivity is
        // started on top of it, after the exit ad when the flag is not "00" and mainInterval
        // allows one, as the book button does with the book ad.
        if(!ADS_FLAG_INTERSTITIAL_MAIN_EXIT.equalsIgnoreCase("00") && mainInterval.compareAdsTime()){
            showInterstitialAdExit(intInterstitialMainExitFlag);
        }else{
            goExitActivity();
        }
    }
    public void goExitActivity(){
        // Uses the application context and does not finish this activity, so it stays below
        // ExitActivity in the back stack.
        Intent intent = new Intent(getApplicationContext(),ExitActivity.class);
        startActivity(intent);
    }

    /**
     * Values come from string resources; the RELATED_FLAG set here is the starting value
     * getFirebase parses when Firebase supplies no related flag.
     */
    private void initPublicVar() {
        BOOK_ASSET = getString(R.string.asset_book);
        firebaseRoot = getString(R.string.firebase_root);
        RELATED_FLAG = getString(R.string.value_related);
        ADMOB_APP_ID = getString(R.string.admob_app);
        ADMOB_INTERSTITIAL_MAIN_EXIT_ID = getString(R.string.admob_interstitial_main_exit);
        ADMOB_INTERSTITIAL_MAIN_BOOK_ID = getString(R.string.admob_interstitial_main_book);
    }
    /******************************************************************************************/
    // lay khoang thoi gian hien thi qc
    public  void restoringPreferencesIntervalAdsFlag(){
        // Missing keys fall back to the string resources, so a first launch uses the bundled
        // intervals.
        SharedPreferences pre=getSharedPreferences(ADS_FILE, MODE_PRIVATE);

        VALUE_FLAG_INTERVAL_MAIN_EXIT = pre.getString(getString(R.string.key_flag_interval_main_exit),
                getString(R.string.value_flag_interval_main_exit));

        VALUE_FLAG_INTERVAL_MAIN_BOOK = pre.getString(getString(R.string.key_flag_interval_main_book),
                getString(R.string.value_flag_interval_main_book));
    }
    /*********************************************************************************************/
    /*************************              ADS FLAG                 *************************/
    public  void restoringPreferencesAdsFlag(){
        // Missing keys fall back to the bundled codes. Codes stay plain strings compared by the
        // setup, load and show paths, and a code outside the known set leads to no ad objects
        // being built.
        SharedPreferences pre= getSharedPreferences(ADS_FILE, MODE_PRIVATE);

        ADS_FLAG_INTERSTITIAL_MAIN_EXIT = pre.getString(getString(R.string.key_flag_interstitial_main_exit),
                getString(R.string.value_flag_interstitial_main_exit));

        ADS_FLAG_INTERSTITIAL_MAIN_BOOK = pre.getString(getString(R.string.key_flag_interstitial_main_book),
                getString(R.string.value_flag_interstitial_main_book));
    }
    // 0: khong hien thi, > 0: so luong ung dung lien quan
    public int restoringPreferencesRelatedFlag(){
        SharedPreferences pre  = getSharedPreferences(ADS_FILE, Context.MODE_PRIVATE);
        // Parsed with Integer.valueOf, so a non-numeric stored or default value throws
        // NumberFormatException in onCreate.
        return  Integer.valueOf(pre.getString(getString(R.string.key_related),
                getString(R.string.value_related)));
    }
    public int restoringPreferencesMaxRelated(){
        SharedPreferences pre = getSharedPreferences(ADS_FILE, MODE_PRIVATE);
        // Number of indexed entries to scan; with no key the default "0" means nothing is read.
        return Integer.valueOf(pre.getString(getString(R.string.key_max_related), "0"));
    }
    /**
     * danh sach ung dung lien quan nguoi dung download
     * @param number la so luong hien thi
     */
    public void restoringPreferencesRelatedList(Integer number){
        // Keeps only entries whose title, package and image are all non-empty, shuffles them,
        // clears listRelated and copies up to number of them in. Example: max 4 with index 2
        // missing its image gives 3 candidates; number 5 stops at 3 by the size check, number 2
        // keeps the first 2 after the shuffle.
        SharedPreferences pre=getSharedPreferences(ADS_FILE, MODE_PRIVATE);
        List<MyRelated> list = new ArrayList<>();
        // restoringPreferencesMaxRelated is called again on each pass; entries saved earlier at
        // indices at or above the current maximum are never read.
        for (int i=0; i < restoringPreferencesMaxRelated() ; i++){
            String strRelatedTitle, strRelatedPackage, strRelatedImage;
            strRelatedTitle = pre.getString("SAVE_RELATED_TITLE_" +  i, "");
            strRelatedPackage = pre.getString("SAVE_RELATED_PACKAGE_" + i, "");
            strRelatedImage = pre.getString("SAVE_RELATED_IMG_" + i, "");
            if(!strRelatedTitle.equalsIgnoreCase("") && !strRelatedPackage.equalsIgnoreCase("")
                    && !strRelatedImage.equalsIgnoreCase("")) {
                list.add(new MyRelated(strRelatedTitle, strRelatedPackage, strRelatedImage));
            }
        }
        // Shuffling before the cut lets a different subset and order appear on each onCreate when
        // more entries are stored than shown.
        Collections.shuffle(list);
        listRelated.clear();
        // number is unboxed for the comparison; the break at list.size() keeps list.get within
        // bounds.
        for(int i=0; i < number; i++){
            if(i == list.size())
                break;
            listRelated.add(list.get(i));
        }
    }
    public void restoringPreferencesTitleRelated(){
        // Falls back to the resource title when no title has been saved.
        SharedPreferences pre  = getSharedPreferences(ADS_FILE, Context.MODE_PRIVATE);
        RELATED_TITLE = pre.getString(getString(R.string.key_title_related_button),
                getString(R.string.value_title_related_button));
    }
    /***************************************************************************************/
    /*************************                  ADMOB                 *************************/
    private void setupAdmobInterstitialExit(){
        // Built with the activity as context; the listener below drives the whole exit flow for
        // the AdMob side.
        interstitialAdExit = new com.google.android.gms.ads.InterstitialAd(this);// HomeActivity.this: noi dat
        interstitialAdExit.setAdUnitId(ADMOB_INTERSTITIAL_MAIN_EXIT_ID);

        interstitialAdExit.setAdListener(new AdListener(){
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Requests the next exit ad before leaving, so one can be ready if the user comes
                // back and presses back again.
                loadAdmobInterstitialExit();
                goExitActivity();
            }
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                Log.v("", "BUGS: ERROR-008: Lỗi ADMOB INTERSTITAL - " + String.valueOf(i));
                // An AdMob load failure asks FAN only for codes "12" and "212"; for the other
                // codes the slot stays without an ad until the next request.
                if(ADS_FLAG_INTERSTITIAL_MAIN_EXIT.equalsIgnoreCase("12") || ADS_FLAG_INTERSTITIAL_MAIN_EXIT.equalsIgnoreCase("212"))
                    loadFANInterstitialAdExit();
            }
            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }
            @Override
            public void onAdOpened() {
                super.onAdOpened();
                // Records the show through mainInterval, the same object whose compareAdsTime
                // gates onBackPressed.
                mainInterval.savingPreferencesAdsTime(); // save setting ads
            }
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Marks AdMob as the network to show; a later FAN load switches the flag to 2.
                intInterstitialMainExitFlag = 1; // trang thai ADMOB
            }
        });
    }
    private void loadAdmobInterstitialExit(){
        // Nothing is requested when setupAdmobInterstitialExit did not run, as when a flag changed
        // by Firebase asks for a fallback. No new request is made while one is pending or an ad
        // is already loaded.
        if (interstitialAdExit != null && !interstitialAdExit.isLoading() && !interstitialAdExit.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAdExit.loadAd(adRequest);
        }
    }
    private void showAdmobInterstitialExit(){
        // Without a loaded AdMob ad the user goes straight to ExitActivity, so back always leads
        // on from this path.
        if (interstitialAdExit != null && interstitialAdExit.isLoaded()) {
            interstitialAdExit.show();
        }
        else
            goExitActivity();
    }
    /***************************************************************************************/
    /*************************                   FAN                  *************************/
    private void setupFANInterstitialAdExit(){
        // Built with the application context and the FAN main-exit id restored from preferences in
        // onCreate.
        fInterstitialAdExit = new InterstitialAd(getApplicationContext(), FAN_INTERSTITIAL_MAIN_EXIT_ID);
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onAdClicked(Ad ad) {
                Log.v("", "BUGS: onAdClicked");
            }
            @Override
            public void onAdLoaded(Ad ad) {
                Log.v("", "BUGS: onAdLoaded");
                // Marks FAN as the network to show, overriding an earlier AdMob load.
                intInterstitialMainExitFlag = 2;
            }
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.v("", "BUGS: ERROR-009: Lỗi FAN INTERSTITAL - " + String.valueOf(adError));
                // A FAN failure falls back to AdMob only for "21" and "121". Setup creates both ad
                // objects for those codes; a code changed by Firebase since then may find none.
                if(ADS_FLAG_INTERSTITIAL_MAIN_EXIT.equalsIgnoreCase("21") || ADS_FLAG_INTERSTITIAL_MAIN_EXIT.equalsIgnoreCase("121"))
                    loadAdmobInterstitialExit();
            }
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Calls the same savingPreferencesAdsTime as the AdMob listener, so a show on
                // either network is recorded in one place.
                mainInterval.savingPreferencesAdsTime();
                Log.v("", "BUGS: onInterstitialDisplayed");
            }
            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Reloads before moving on, as the AdMob close handler does.
                loadFANInterstitialAdExit();
                goExitActivity();
            }
            @Override
            public void onLoggingImpression(Ad ad) {
                Log.v("", "BUGS: onLoggingImpression");
            }
        };
        // The listener is attached through this load config, built once and passed by
        // loadFANInterstitialAdExit on every request.
        interstitialLoadAdConfigExit = fInterstitialAdExit.buildLoadAdConfig()
                .withAdListener(interstitialAdListener)
                .build();
    }
    private void loadFANInterstitialAdExit(){
        // A new request is made unless an ad is already loaded or setupFANInterstitialAdExit did
        // not run.
        if(fInterstitialAdExit != null && !fInterstitialAdExit.isAdLoaded())
            fInterstitialAdExit.loadAd(interstitialLoadAdConfigExit);
    }
    private void showFANInterstitialExit(){
        // Without a loaded FAN ad the user goes straight to ExitActivity.
        if(fInterstitialAdExit != null && fInterstitialAdExit.isAdLoaded()){
            fInterstitialAdExit.show();
        }
        else
            goExitActivity();
    }
    /***************************************************************************************/
    /************************* INTERSTITIAL EXIT *************************/
    private void setupInterstitialAdExit(String adFlag){
        // Maps the exit code to the ad objects to build: "10" only AdMob, "20" only FAN, the four
        // mixed codes both, and "00" or any other code none. Building both for the mixed codes is
        // what lets either failure callback turn to the other network.
        Log.v("", "BUGS: INFO-002: adFlag: " + adFlag);
        int flag = 0;
        switch (adFlag) {
            case "00": // khong hien thi qc
                flag = 0;
                break;
            case "10": // ADMOB INTER_EXIT
                flag = 1;
                break;
            case "20": // FAN INTER_EXIT
                flag = 2;
                break;
            case "12": // ADMOB + FAN
            case "121":
            case "21":
            case "212":
                flag = 3;
                break;
            default:
                flag = 0;
                break;
        }
        switch (flag) {
            case 1: // ADMOB
                setupAdmobInterstitialExit();
                break;
            case 2: // FAN INTERSTITIAL Main Exit
                setupFANInterstitialAdExit();
                break;
            case 3:
                setupAdmobInterstitialExit();
                setupFANInterstitialAdExit();
                break;
        }

    }
    private void loadInterstitialAdExit(String adFlag){
        // Starts the first request for the exit slot: codes starting with 1 ask AdMob and codes
        // starting with 2 ask FAN; the other network is asked only from a failure callback. An
        // unknown code leaves flag at 0, so nothing is requested.
        Log.v("", "BUGS: INFO-002: adFlag: " + adFlag);
        int flag = 0;
        switch (adFlag) {
            case "00": // khong hien thi qc
                flag = 0;
                break;
            case "10": // ADMOB INTER_EXIT
                Log.v("", "BUGS: INFO-003: 10 - loadADMOBInterstitial");
                flag = 1;
                break;
            case "20": // FAN INTER_EXIT
                Log.v("", "BUGS: INFO-003: 20 - loadFANInterstitialAd");
                flag = 2;
                break;
            case "12": // tai ADMOB truoc, loi thi tai FAN
            case "121":
                Log.v("", "BUGS: INFO-003: 12 - loadADMOBInterstitial");
                flag = 1;
                break;
            case "21": // tai FAN truoc, loi thi tai ADMOB
            case "212":
                Log.v("", "BUGS: INFO-003: 21 - loadFANInterstitialAd");
                flag = 2;
                break;
        }
        switch (flag) {// ADMOB
            case 1:
                loadAdmobInterstitialExit();
                break;
            case 2: // FAN INTERSTITIAL Main Exit
                loadFANInterstitialAdExit();
                break;
        }
    }
    // hien thi quang cao man exit
    private void showInterstitialAdExit(int i){
        // Values other than 1 and 2 do nothing, but only those two are ever assigned to the flag.
        switch (i) {
            case 1: // ADMOB
                showAdmobInterstitialExit();
                break;
            case 2: // FAN INTERSTITIAL Main Exit
                showFANInterstitialExit();
                break;
        }
    }
    /***************************************************************************************/
    /******************************    ADS BOOK     ****************************************/
    private void setupAdmobInterstitialBook(){
        // Same layout as the exit ad but with the book unit id; every listener path ends in
        // myOpenBook instead of ExitActivity.
        interstitialAdBook = new com.google.android.gms.ads.InterstitialAd(this);// HomeActivity.this: noi dat
        interstitialAdBook.setAdUnitId(ADMOB_INTERSTITIAL_MAIN_BOOK_ID);

        interstitialAdBook.setAdListener(new AdListener(){
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Requests the next book ad, then opens the book.
                loadAdmobInterstitialBook();
                myOpenBook(BOOK_ASSET);
            }
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                Log.v("", "BUGS: ERROR-008: Lỗi ADMOB INTERSTITAL - " + String.valueOf(i));
                // Same fallback rule as the exit slot: FAN is asked only for codes "12" and "212".
                if(ADS_FLAG_INTERSTITIAL_MAIN_BOOK.equalsIgnoreCase("12") || ADS_FLAG_INTERSTITIAL_MAIN_BOOK.equalsIgnoreCase("212"))
                    loadFANInterstitialAdBook();
            }
            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }
            @Override
            public void onAdOpened() {
                super.onAdOpened();
                // Records the show through bookInterval, whose compareAdsTime gates the book
                // button.
                bookInterval.savingPreferencesAdsTime(); // save setting ads
            }
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Marks AdMob as the book network; a later FAN load switches it to 2.
                intInterstitialBookFlag = 1; // trang thai ADMOB
            }
        });
    }
    private void loadAdmobInterstitialBook(){
        // As for the exit ad, nothing is requested when setupAdmobInterstitialBook did not run.
        if (interstitialAdBook != null && !interstitialAdBook.isLoading() && !interstitialAdBook.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAdBook.loadAd(adRequest);
        }
    }
    private void showAdmobInterstitialBook(){
        // With no loaded AdMob ad the book opens at once.
        if (interstitialAdBook != null && interstitialAdBook.isLoaded()) {
            interstitialAdBook.show();
        }
        else
            myOpenBook(BOOK_ASSET);
    }
    private void setupFANInterstitialAdBook(){
        // Built with the application context and the FAN main-book id restored in onCreate.
        fInterstitialAdBook = new InterstitialAd(getApplicationContext(), FAN_INTERSTITIAL_MAIN_BOOK_ID);
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onAdClicked(Ad ad) {
                Log.v("", "BUGS: onAdClicked");
            }
            @Override
            public void onAdLoaded(Ad ad) {
                Log.v("", "BUGS: onAdLoaded");
                // Marks FAN as the book network, overriding an earlier AdMob load.
                intInterstitialBookFlag = 2;
            }
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.v("", "BUGS: ERROR-009: Lỗi FAN INTERSTITAL - " + String.valueOf(adError));
                // A FAN failure turns to AdMob for "21" and "121", matching the exit slot.
                if(ADS_FLAG_INTERSTITIAL_MAIN_BOOK.equalsIgnoreCase("21") || ADS_FLAG_INTERSTITIAL_MAIN_BOOK.equalsIgnoreCase("121"))
                    loadAdmobInterstitialBook();
            }
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Records the FAN show through the same bookInterval as the AdMob side.
                bookInterval.savingPreferencesAdsTime();
                Log.v("", "BUGS: onInterstitialDisplayed");
            }
            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Reloads the FAN book ad, then opens the book.
                loadFANInterstitialAdBook();
                myOpenBook(BOOK_ASSET);
            }
            @Override
            public void onLoggingImpression(Ad ad) {
                Log.v("", "BUGS: onLoggingImpression");
            }
        };
        // Built once; loadFANInterstitialAdBook passes this config, and with it the listener, on
        // every request.
        interstitialLoadAdConfigBook = fInterstitialAdBook.buildLoadAdConfig()
                .withAdListener(interstitialAdListener)
                .build();
    }
    private void loadFANInterstitialAdBook(){
        // Same guard as the exit slot: no request without the ad object or while an ad is already
        // loaded.
        if(fInterstitialAdBook != null && !fInterstitialAdBook.isAdLoaded())
            fInterstitialAdBook.loadAd(interstitialLoadAdConfigBook);
    }
    private void showFANInterstitialBook(){
        // With no loaded FAN ad the book opens at once.
        if(fInterstitialAdBook != null && fInterstitialAdBook.isAdLoaded()){
            fInterstitialAdBook.show();
        }
        else
            myOpenBook(BOOK_ASSET);
    }
    private void setupInterstitialAdBook(String adFlag){
        // Same code table as setupInterstitialAdExit, applied to the book slot with the book unit
        // ids.
        Log.v("", "BUGS: INFO-002: adFlag: " + adFlag);
        int flag = 0;
        switch (adFlag) {
            case "00": // khong hien thi qc
                flag = 0;
                break;
            case "10": // ADMOB INTER_MAIN_BOOK
                flag = 1;
                break;
            case "20": // FAN INTER_MAIN_BOOK
                flag = 2;
                break;
            case "12": // ADMOB + FAN
            case "121":
            case "21":
            case "212":
                flag = 3;
                break;
            default:
                flag = 0;
                break;
        }
        switch (flag) {
            case 1: // ADMOB
                setupAdmobInterstitialBook();
                break;
            case 2: // FAN INTERSTITIAL
                setupFANInterstitialAdBook();
                break;
            case 3:
                setupAdmobInterstitialBook();
                setupFANInterstitialAdBook();
                break;
        }

    }
    private void loadInterstitialAdBook(String adFlag){
        // Same first-request rule as the exit slot: codes starting with 1 ask AdMob, codes
        // starting with 2 ask FAN, anything else asks neither.
        Log.v("", "BUGS: INFO-002: adFlag: " + adFlag);
        int flag = 0;
        switch (adFlag) {
            case "00": // khong hien thi qc
                flag = 0;
                break;
            case "10": // ADMOB INTER_MAIN
                Log.v("", "BUGS: INFO-003: 10 - loadADMOBInterstitial");
                flag = 1;
                break;
            case "20": // FAN INTER_MAIN
                Log.v("", "BUGS: INFO-003: 20 - loadFANInterstitialAd");
                flag = 2;
                break;
            case "12": // tai ADMOB truoc, loi thi tai FAN
            case "121":
                Log.v("", "BUGS: INFO-003: 12 - loadADMOBInterstitial");
                flag = 1;
                break;
            case "21": // tai FAN truoc, loi thi tai ADMOB
            case "212":
                Log.v("", "BUGS: INFO-003: 21 - loadFANInterstitialAd");
                flag = 2;

                break;

        }
        switch (flag) {
            case 1: // ADMOB
                loadAdmobInterstitialBook();
                break;
            case 2: // FAN INTERSTITIAL
                loadFANInterstitialAdBook();
                break;
        }
    }
    // hien thi qc truoc khi mo sach
    private void showInterstitialAdBook(int i){
        // Only flags 1 and 2 are ever set, so one of the two show paths always runs and each ends
        // in the book opening.
        switch (i) {
            case 1: // ADMOB
                showAdmobInterstitialBook();
                break;
            case 2: // FAN INTERSTITIAL
                showFANInterstitialBook();
                break;
        }
    }
    /**********************************************************************************************/
    public void initRelatedView() {
        // A fixed size plus a one-column grid gives a plain vertical list; the adapter is given
        // listRelated itself, not a copy.
        RecyclerView recyclerView = findViewById(R.id.recyclerview2);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));

        recyclerView.setAdapter(new RelatedRecyclerViewAdapter(getApplicationContext(), listRelated));
    }
    /**
     * Binds each MyRelated entry to a row with its title and image, and opens its package in the
     * Play Store on tap through goRelated.
     */
    public class RelatedRecyclerViewAdapter extends RecyclerView.Adapter<RelatedRecyclerViewAdapter.ViewHolder> {
        private int mBackground;
        private List<String> mValues;
        private List<String> mListImage;
        private List<MyRelated> mListRelated;
        private final TypedValue mTypedValue = new TypedValue();
        private Context mContext;

        public RelatedRecyclerViewAdapter(Context context, List<MyRelated> myRelateds) {
            // Resolves the theme's selectableItemBackground attribute once, following references,
            // to a drawable resource id that every row receives.
            context.getTheme().resolveAttribute(R.attr.selectableItemBackground, mTypedValue, true);
            mBackground = mTypedValue.resourceId;
            this.mListRelated = myRelateds;
            this.mContext = context;
        }
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate( R.layout.recycler_item, parent, false);
            // Every newly inflated row gets that background for touch feedback.
            view.setBackgroundResource(mBackground);
            return new ViewHolder(view);
        }
        @Override
        public void onBindViewHolder(final ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
            holder.mTextView.setText( mListRelated.get( position).getStrTitle());
            // index is stored on the holder and read by the click listener at click time, so a
            // recycled holder opens the package of the item it was last bound to.
            holder.index = position;
            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    goRelated(mListRelated.get( holder.index).getStrPackage());
                }
            });

            /*Load image in ImageView*/
            RequestOptions requestOptions = new RequestOptions();
            // The image field is parsed as a URI and loaded by Glide with fitCenter, tied to the
            // row's own context.
            Uri uri = Uri.parse(mListRelated.get( holder.index).getStrImg());
            Glide.with( holder.mImageView.getContext())
                    .load( uri)
                    .apply( requestOptions.fitCenter())
                    .into( holder.mImageView);

        }
        @Override
        public int getItemCount() {
            // One row per entry in the list passed to the constructor.
            return mListRelated.size();
        }
        public class ViewHolder extends RecyclerView.ViewHolder {
            public final View mView;
            public final ImageView mImageView;
            public final TextView mTextView;
            public int index; // vi tri i
            public final TextView mTextDownload;
            public ViewHolder(View view) {
                super(view);
                mView = view;
                mImageView = view.findViewById(R.id.profile_image_related);
                mTextView = view.findViewById(R.id.textviewRelated);
                mTextDownload = view.findViewById( R.id.textviewDownload);
            }
        }
    }
    /**
     * Tries the Play Store app through the market scheme with the package as the id parameter;
     * when no activity handles that scheme, ActivityNotFoundException switches to the Play Store
     * web page for the same id.
     */
    private void goRelated(String urlPackage) {
        Uri uri = Uri.parse("market://details?id=" + urlPackage);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + urlPackage)));
        }
    }
    /*************************              FIREBASE                 *************************/
    private void handleFirebase(){
        // The database instance and root reference are fetched on a worker thread; getFirebase is
        // then posted to the main-thread handler, so the listener is added from the main thread.
        new Thread(){
            public  void  run(){
                //lay firebabase
                FirebaseDatabase database = FirebaseDatabase.getInstance();
                databaseReference = database.getReference();

                handlerFirebase.post(new Runnable() {
                    @Override
                    public void run() {
                        getFirebase();
                    }
                });
            }

        }.start();
    }
    private void getFirebase() {
        // addValueEventListener fires again on every change under the reference, not just once.
        // Each call updates the in-memory fields and writes them to preferences. The ad objects
        // are not rebuilt, so a new flag or unit id reaches the setup methods only at the next
        // onCreate. The fallback checks in the ad listeners and the book button read the new flag
        // right away. onDestroy removes the listener.
        valueEventListener = databaseReference.addValueEventListener(new ValueEventListener() {
            // Each setting follows one rule: read firebaseRoot, then the group node, then the key,
            // and replace the field only when the value exists and its trimmed text passes a
            // length check; otherwise the field keeps its restored or earlier value. Values are
            // stored trimmed, so " 20 " becomes "20".
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                /**** ADFAGS ****/
                if(dataSnapshot.child(firebaseRoot)
                        .child(getString(R.string.firebase_child_adsflag))
                        .child(getString(R.string.firebase_flag_banner_book))
                        .getValue()!=null
                        && dataSnapshot.child(firebaseRoot)
                        .child(getString(R.string.firebase_child_adsflag))
                        .child(getString(R.string.firebase_flag_banner_book))
                        .getValue().toString().trim().length() > 0){
                    ADS_FLAG_BANNER_BOOK = dataSnapshot.child(firebaseRoot)
                            .child(getString(R.string.firebase_child_adsflag))
                            .child(getString(R.string.firebase_flag_banner_book))
                            .getValue().toString().trim();
                }
                if(dataSnapshot.child(firebaseRoot)
                        .child(getString(R.string.firebase_child_adsflag))
                        .child(getString(R.string.firebase_flag_interstitial_main_exit))
                        .getValue()!=null
                        && dataSnapshot.child(firebaseRoot)
                        .child(getString(R.string.firebase_child_adsflag))
                        .child(getString(R.string.firebase_flag_interstitial_main_exit))
                        .getValue().toString().trim().length() > 0) {
                    ADS_FLAG_INTERSTITIAL_MAIN_EXIT = dataSnapshot.child(firebaseRoot)
                            .child(getString(R.string.firebase_child_adsflag))
                            .child(getString(R.string.firebase_flag_interstitial_main_exit))
                            .getValue().toString().trim();
                }
                if(dataSnapshot.child(firebaseRoot)
                        .child(getString(R.string.firebase_child_adsflag))
                        .child(getString(R.string.firebase_flag_interstitial_main_book))
                        .getValue()!=null
                        && dataSnapshot.child(firebaseRoot)
                        .child(getString(R.string.firebase_child_adsflag))
                        .child(getString(R.string.firebase_flag_interstitial_main_book))
                        .getValue().toString().trim().length() > 0){
                    ADS_FLAG_INTERSTITIAL_MAIN_BOOK = dataSnapshot.child(firebaseRoot)
                            .child(getString(R.string.firebase_child_adsflag))
                            .child(getString(R.string.firebase_flag_interstitial_main_book))
                            .getValue().toString().trim();
                }
                // This code is only null-checked, so a blank value is taken as an empty string.
                if(dataSnapshot.child(firebaseRoot).child(getString(R.string.firebase_child_adsflag))
                        .child(getString(R.string.firebase_flag_interstitial_exit)).getValue()
                        !=null){
                    ADS_FLAG_INTERSTITIAL_EXIT = dataSnapshot.child(firebaseRoot).child(getString(R.string.firebase_child_adsflag))
                            .child(getString(R.string.firebase_flag_interstitial_exit)).getValue().toString().trim();
                }

                /***INTERVAL**/
                if(dataSnapshot.child(firebaseRoot)
                        .child(getString(R.string.firebase_child_interval))
                        .child(getString(R.string.firebase_time_interval_main_exit))
                        .getValue()!=null
                        && dataSnapshot.child(firebaseRoot)
                        .child(getString(R.string.firebase_child_interval))
                        .child(getString(R.string.firebase_time_interval_main_exit))
                        .getValue().toString().trim().length() > 0){
                    // Interval text is stored without a numeric check; MyInterval gets it only
                    // after the next onCreate parses it.
                    VALUE_FLAG_INTERVAL_MAIN_EXIT = dataSnapshot.child(firebaseRoot)
                            .child(getString(R.string.firebase_child_interval))
                            .child(getString(R.string.firebase_time_interval_main_exit))
                            .getValue().toString().trim();
                }
                if(dataSnapshot.child(firebaseRoot)
                        .child(getString(R.string.firebase_child_interval))
                        .child(getString(R.string.firebase_time_interval_main_book))
                        .getValue()!=null
                        && dataSnapshot.child(firebaseRoot)
                        .child(getString(R.string.firebase_child_interval))
                        .child(getString(R.string.firebase_time_interval_main_book))
                        .getValue().toString().trim().length() > 0){
                    VALUE_FLAG_INTERVAL_MAIN_BOOK = dataSnapshot.child(firebaseRoot)
                            .child(getString(R.string.firebase_child_interval))
                            .child(getString(R.string.firebase_time_interval_main_book))
                            .getValue().toString().trim();
                }
                if(dataSnapshot.child(firebaseRoot).child(getString(R.string.firebase_child_interval))
                        .child(getString(R.string.firebase_time_interval_exit)).getValue()!=null
                        && dataSnapshot.child(firebaseRoot).child(getString(R.string.firebase_child_interval))
                        .child(getString(R.string.firebase_time_interval_exit)).getValue().toString().trim().length() > 0){
                    VALUE_FLAG_INTERVAL_EXIT = dataSnapshot.child(firebaseRoot).child(getString(R.string.firebase_child_interval))
                            .child(getString(R.string.firebase_time_interval_exit)).getValue().toString().trim();
                }

                /**** RATE APP ****/
                if( dataSnapshot.child(firebaseRoot).child(getString( R.string.firebase_child_rate))
                        .child(getString( R.string.firebase_uri_more_app))
                        .getValue()!=null &&
                        dataSnapshot.child( firebaseRoot)
                                .child( getString( R.string.firebase_child_rate))
                                .child( getString( R.string.firebase_uri_more_app))
                                .getValue().toString().trim().length() > 10){
                    // The links and FAN ids must be longer than 10 characters after trimming; e.g.
                    // a 10-character value is ignored and the old one kept.
                    URI_MORE_APP = dataSnapshot.child(firebaseRoot).child( getString( R.string.firebase_child_rate))
                            .child( getString( R.string.firebase_uri_more_app))
                            .getValue().toString().trim();
                }

                if( dataSnapshot.child(firebaseRoot).child( getString( R.string.firebase_child_rate))
                        .child( getString( R.string.firebase_uri_more_http))
                        .getValue()!=null &&
                        dataSnapshot.child( firebaseRoot)
                                .child( getString( R.string.firebase_child_rate))
                                .child( getString( R.string.firebase_uri_more_http))
                                .getValue().toString().trim().length() > 10){
                    URI_MORE_APP_HTTP = dataSnapshot.child(firebaseRoot).child( getString( R.string.firebase_child_rate))
                            .child( getString( R.string.firebase_uri_more_http))
                            .getValue().toString().trim();
                }
                if( dataSnapshot.child(firebaseRoot).child( getString( R.string.firebase_child_rate))
                        .child( getString( R.string.firebase_uri_rate_app))
                        .getValue()!=null &&
                        dataSnapshot.child( firebaseRoot)
                                .child( getString( R.string.firebase_child_rate))
                                .child( getString( R.string.firebase_uri_rate_app))
                                .getValue().toString().trim().length() > 10){
                    URI_RATE_APP = dataSnapshot.child(firebaseRoot).child( getString( R.string.firebase_child_rate))
                            .child( getString( R.string.firebase_uri_rate_app))
                            .getValue().toString().trim();
                }
                if( dataSnapshot.child(firebaseRoot).child( getString( R.string.firebase_child_rate))
                        .child( getString( R.string.firebase_uri_rate_http))
                        .getValue()!=null &&
                        dataSnapshot.child( firebaseRoot)
                                .child( getString( R.string.firebase_child_rate))
                                .child( getString( R.string.firebase_uri_rate_http))
                                .getValue().toString().trim().length() > 10){
                    URI_RATE_APP_HTTP = dataSnapshot.child(firebaseRoot).child( getString( R.string.firebase_child_rate))
                            .child( getString( R.string.firebase_uri_rate_http))
                            .getValue().toString().trim();
                }


                /***** FAN *****/
                if(dataSnapshot.child(firebaseRoot)
                        .child(getString( R.string.firebase_child_fan_id))
                        .child(getString( R.string.firebase_fan_interstitial_exit_id))
                        .getValue()!=null
                        && dataSnapshot.child( firebaseRoot)
                        .child( getString( R.string.firebase_child_fan_id))
                        .child( getString( R.string.firebase_fan_interstitial_exit_id))
                        .getValue().toString().trim().length() > 10){
                    // Stored and saved only; restoringPreferencesFanID does not read this id back.
                    FAN_INTERSTITIAL_EXIT_ID = dataSnapshot.child(firebaseRoot)
                            .child( getString( R.string.firebase_child_fan_id))
                            .child( getString( R.string.firebase_fan_interstitial_exit_id))
                            .getValue().toString().trim();
                }
                if(dataSnapshot.child(firebaseRoot)
                        .child(getString( R.string.firebase_child_fan_id))
                        .child(getString( R.string.firebase_fan_interstitial_main_book_id))
                        .getValue()!=null
                        && dataSnapshot.child( firebaseRoot)
                        .child( getString( R.string.firebase_child_fan_id))
                        .child( getString( R.string.firebase_fan_interstitial_main_book_id))
                        .getValue().toString().trim().length() > 10){
                    FAN_INTERSTITIAL_MAIN_BOOK_ID = dataSnapshot.child(firebaseRoot)
                            .child( getString( R.string.firebase_child_fan_id))
                            .child( getString( R.string.firebase_fan_interstitial_main_book_id))
                            .getValue().toString().trim();
                }
                if(dataSnapshot.child(firebaseRoot)
                        .child(getString( R.string.firebase_child_fan_id))
                        .child(getString( R.string.firebase_fan_interstitial_main_exit_id))
                        .getValue()!=null
                        && dataSnapshot.child( firebaseRoot)
                        .child( getString( R.string.firebase_child_fan_id))
                        .child( getString( R.string.firebase_fan_interstitial_main_exit_id))
                        .getValue().toString().trim().length() > 10){
                    // Saved for the next launch; the FAN exit ad already built keeps the id it was
                    // created with.
                    FAN_INTERSTITIAL_MAIN_EXIT_ID = dataSnapshot.child(firebaseRoot)
                            .child( getString( R.string.firebase_child_fan_id))
                            .child( getString( R.string.firebase_fan_interstitial_main_exit_id))
                            .getValue().toString().trim();
                }
                if(dataSnapshot.child(firebaseRoot)
                        .child(getString( R.string.firebase_child_fan_id))
                        .child(getString( R.string.firebase_fan_banner_id))
                        .getValue()!=null
                        && dataSnapshot.child( firebaseRoot)
                        .child( getString( R.string.firebase_child_fan_id))
                        .child( getString( R.string.firebase_fan_banner_id))
                        .getValue().toString().trim().length() > 10){
                    FAN_BANNER_ID = dataSnapshot.child(firebaseRoot)
                            .child( getString( R.string.firebase_child_fan_id))
                            .child( getString( R.string.firebase_fan_banner_id))
                            .getValue().toString().trim();
                }
                /********* MORE APP *********/
                if(dataSnapshot.child(firebaseRoot)
                        .child(getString( R.string.firebase_child_moreapp))
                        .child(getString( R.string.firebase_show_more_app_button))
                        .getValue()!=null
                        && dataSnapshot.child( firebaseRoot)
                        .child( getString( R.string.firebase_child_moreapp))
                        .child( getString( R.string.firebase_show_more_app_button))
                        .getValue().toString().trim().length() > 0){
                    show_more_app_button = dataSnapshot.child(firebaseRoot)
                            .child( getString( R.string.firebase_child_moreapp))
                            .child( getString( R.string.firebase_show_more_app_button))
                            .getValue().toString().trim();
                }
                // Written on every change, whether or not Firebase supplied a new value this time.
                savingPreferencesShowMoreApp(show_more_app_button);


                if(dataSnapshot.child(firebaseRoot).child(getString( R.string.firebase_child_related))
                        .child(getString( R.string.firebase_flag_related))
                        .getValue()!=null
                        && dataSnapshot.child(firebaseRoot).child(getString( R.string.firebase_child_related))
                        .child(getString( R.string.firebase_flag_related))
                        .getValue().toString().trim().length() > 0){
                    RELATED_FLAG = dataSnapshot.child(firebaseRoot).child(getString( R.string.firebase_child_related))
                            .child(getString( R.string.firebase_flag_related))
                            .getValue().toString().trim();
                }
                if(dataSnapshot.child(firebaseRoot).child(getString( R.string.firebase_child_related))
                        .child(getString( R.string.firebase_title_related_button))
                        .getValue()!=null
                        && dataSnapshot.child(firebaseRoot).child(getString( R.string.firebase_child_related))
                        .child(getString( R.string.firebase_title_related_button))
                        .getValue().toString().trim().length() > 0){
                    // A new title is only saved here; the button on screen keeps its current text.
                    RELATED_TITLE = dataSnapshot.child(firebaseRoot).child(getString( R.string.firebase_child_related))
                            .child(getString( R.string.firebase_title_related_button))
                            .getValue().toString().trim();
                }
                // RELATED_FLAG comes from resources or Firebase. A non-numeric value throws
                // NumberFormatException here and in the check below. Each change rebuilds the
                // list from empty.
                templistRelated.clear();
                // When the flag is 0 or less the list part is skipped, templistRelated stays empty
                // and MAX_RELATED keeps whatever value it had.
                if(Integer.valueOf(RELATED_FLAG)>0){ // hien thi Related Board
                    /*nó ở trong node child related*/
                    if(dataSnapshot.child(firebaseRoot)
                            .child(getString( R.string.firebase_child_related))
                            .child(getString( R.string.firebase_list_related))
                            .getChildrenCount()>0) {
                        // Every entry under firebaseRoot is taken, including one whose package
                        // equals this app's own.
                        for (DataSnapshot childDataSnapshot : dataSnapshot.child(firebaseRoot)
                                .child(getString( R.string.firebase_child_related))
                                .child(getString( R.string.firebase_list_related))
                                .getChildren()) {
                            MyRelated myRelated = new MyRelated(childDataSnapshot.child(getString( R.string.firebase_related_title))
                                    .getValue().toString(),
                                    childDataSnapshot.child(getString( R.string.firebase_related_package))
                                            .getValue().toString(),
                                    childDataSnapshot.child(getString( R.string.firebase_related_image))
                                            .getValue().toString()
                            );
                            templistRelated.add(myRelated);
                            // Updated on each pass, so it ends equal to the number of entries
                            // collected; e.g. 4 children give "4".
                            MAX_RELATED = String.valueOf(templistRelated.size());
                        }
                    }else if(dataSnapshot.child(getString( R.string.firebase_child_related))
                            .child(getString( R.string.firebase_list_related))
                            .getChildrenCount()>0) {
                        // When firebaseRoot holds no list, the same related/list path is read from
                        // the database root instead.
                        for (DataSnapshot childDataSnapshot : dataSnapshot.child(getString( R.string.firebase_child_related))
                                .child(getString( R.string.firebase_list_related))
                                .getChildren()) {
                            MyRelated myRelated = new MyRelated(childDataSnapshot.child(getString( R.string.firebase_related_title))
                                    .getValue().toString(),
                                    childDataSnapshot.child(getString( R.string.firebase_related_package))
                                            .getValue().toString(),
                                    childDataSnapshot.child(getString( R.string.firebase_related_image))
                                            .getValue().toString()
                            );
                            // neu URL trung voi app hien tai thi bo qua
                            if(myRelated.getStrPackage().equalsIgnoreCase(getPackageName())){
                            }else {
                                // Entries whose package matches this app's package, ignoring case,
                                // are left out here.
                                templistRelated.add(myRelated);
                                MAX_RELATED = String.valueOf(templistRelated.size());
                            }
                        }
                    }else{ // kiem tra neu khong co node firebase tra ve thi bat lai value like default
                        // With no list at either path the feature is turned off; these zeros are
                        // saved below, so the next onCreate hides the button.
                        RELATED_FLAG = "0";
                        MAX_RELATED = "0";
                    }
                }
                // Saved on every change, including when the flag is 0.
                savingPreferencesRelatedFlag(RELATED_FLAG, RELATED_TITLE, MAX_RELATED);
                // The list is saved only for a positive flag; saving writes indices 0 to size-1,
                // and restoringPreferencesRelatedList reads only up to MAX_RELATED, so older
                // higher indices do not reappear.
                if(Integer.valueOf(RELATED_FLAG)>0){ // hien thi Related Board
                    savingPreferencesRelatedList(templistRelated);
                }
                // Goes to STATUS_FILE; none of these four links is read back in this class.
                savingPreferencesAppStatus(URI_RATE_APP, URI_RATE_APP_HTTP,URI_MORE_APP, URI_MORE_APP_HTTP);
                // Codes and intervals go back to ADS_FILE, where the restore methods read them at
                // the next onCreate. A field still null is passed as null, and
                // SharedPreferences.Editor.putString with null removes the key, so the next read
                // falls back to its default.
                savingPreferencesAdsFlag(ADS_FLAG_BANNER_BOOK, ADS_FLAG_INTERSTITIAL_MAIN_EXIT,
                        ADS_FLAG_INTERSTITIAL_MAIN_BOOK, ADS_FLAG_INTERSTITIAL_EXIT,
                        VALUE_FLAG_INTERVAL_MAIN_EXIT, VALUE_FLAG_INTERVAL_MAIN_BOOK,
                        VALUE_FLAG_INTERVAL_EXIT);
                // Only the main-exit and main-book ids are read back by restoringPreferencesFanID;
                // the other two are only written.
                savingPreferencesFanID( FAN_INTERSTITIAL_MAIN_EXIT_ID,
                        FAN_INTERSTITIAL_MAIN_BOOK_ID, FAN_INTERSTITIAL_EXIT_ID, FAN_BANNER_ID);

                Log.v("", "BUGS: INFO-010: Firebase onDataChange ");
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {
                // On cancel only a log line is written; the fields keep their preference values.
                Log.v("", "BUGS: ERROR-010: Lỗi Firebase onCancelled: "+ databaseError.getMessage()
                        + " - " + String.valueOf(databaseError.getCode()));
            }
        });
    }
    /*************************              SHARE, RATE APP                 *************************/
    public  void savingPreferencesRelatedFlag(String s1, String s2, String s3){
        SharedPreferences pre=getSharedPreferences(ADS_FILE,MODE_PRIVATE);
        // commit writes synchronously before returning, on the main thread since the Firebase
        // callback runs there; its result is not checked.
        SharedPreferences.Editor editor=pre.edit();
        editor.putString(getString(R.string.key_related),s1);
        editor.putString(getString(R.string.key_title_related_button),s2);
        editor.putString(getString(R.string.key_max_related),s3);
        editor.commit();
    }
    /**
     * Overwrites keys for indices 0 to size-1 only; higher indices from an earlier, longer list
     * stay in the file.
     */
    public  void savingPreferencesRelatedList(List<MyRelated> myRelateds){
        SharedPreferences pre=getSharedPreferences(ADS_FILE,MODE_PRIVATE);
        SharedPreferences.Editor editor=pre.edit();

        for (int i=0; i < myRelateds.size(); i++){
            editor.putString("SAVE_RELATED_TITLE_" + i, myRelateds.get(i).getStrTitle());
            editor.putString("SAVE_RELATED_PACKAGE_" + i, myRelateds.get(i).getStrPackage());
            editor.putString("SAVE_RELATED_IMG_" + i, myRelateds.get(i).getStrImg());
        }
        editor.commit();
    }
    public  void savingPreferencesAppStatus(String s1,String s2, String s3,String s4){
        // Goes to STATUS_FILE, apart from the ad settings in ADS_FILE.
        SharedPreferences pre=getSharedPreferences(STATUS_FILE,MODE_PRIVATE);
        SharedPreferences.Editor editor=pre.edit();

        editor.putString(getString(R.string.key_uri_rate_app),s1);
        editor.putString(getString(R.string.key_uri_rate_http),s2);
        editor.putString(getString(R.string.key_uri_more_app),s3);
        editor.putString(getString(R.string.key_uri_more_http),s4);
        editor.commit();
    }
    /****************************        ADS FLAG                          **************************/
    public  void savingPreferencesAdsFlag(String s0, String s1, String s2,String s3,
                                          String s4, String s5,String s6){
        // Parameter order follows the key order: banner, main-exit, main-book and exit codes, then
        // main-exit, main-book and exit intervals.
        SharedPreferences pre=getSharedPreferences(ADS_FILE,MODE_PRIVATE);
        SharedPreferences.Editor editor=pre.edit();

        editor.putString(getString(R.string.key_flag_banner_book),s0);
        editor.putString(getString(R.string.key_flag_interstitial_main_exit),s1);
        editor.putString(getString(R.string.key_flag_interstitial_main_book),s2);
        editor.putString(getString(R.string.key_flag_interstitial_exit),s3);

        editor.putString(getString(R.string.key_flag_interval_main_exit),s4);
        editor.putString(getString(R.string.key_flag_interval_main_book),s5);
        editor.putString(getString(R.string.key_flag_interval_exit),s6);

        editor.commit();
    }
    /*
       FAN INTERSTITIAL
   */
    public  void savingPreferencesFanID(String s1, String s2, String s3, String s4){
        // Parameter order: main-exit, main-book, exit and banner ids.
        SharedPreferences pre=getSharedPreferences(ADS_FILE,MODE_PRIVATE);
        SharedPreferences.Editor editor=pre.edit();

        editor.putString(getString(R.string.key_fan_interstitial_main_exit_id),s1);
        editor.putString(getString(R.string.key_fan_interstitial_main_book_id),s2);
        editor.putString(getString(R.string.key_fan_interstitial_exit_id),s3);
        editor.putString(getString(R.string.key_fan_banner_id),s4);

        editor.commit();
    }
    public void restoringPreferencesFanID(){
        // Missing keys fall back to the bundled FAN ids in string resources; the exit and banner
        // ids saved by savingPreferencesFanID are not restored.
        SharedPreferences pre=getSharedPreferences(ADS_FILE,MODE_PRIVATE);

        FAN_INTERSTITIAL_MAIN_EXIT_ID = pre.getString(getString(R.string.key_fan_interstitial_main_exit_id),
                getString(R.string.fan_interstitial_main_exit));
        FAN_INTERSTITIAL_MAIN_BOOK_ID = pre.getString(getString(R.string.key_fan_interstitial_main_book_id),
                getString(R.string.fan_interstitial_main_book));
    }
    public  void savingPreferencesShowMoreApp(String s){
        // Kept in STATUS_FILE with the rate and more-app links.
        SharedPreferences pre=getSharedPreferences(STATUS_FILE,MODE_PRIVATE);
        SharedPreferences.Editor editor=pre.edit();

        editor.putString(getString(R.string.key_show_more_app_button),s);
        editor.commit();
    }
    public void restoringPreferencesShowMoreApp(){
        SharedPreferences pre=getSharedPreferences(STATUS_FILE,MODE_PRIVATE);
        // Falls back to the resource value when Firebase has never saved one.
        show_more_app_button = pre.getString(getString(R.string.key_show_more_app_button),
                getString(R.string.value_show_more_app_button));
    }
}
