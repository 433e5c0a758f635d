/*
 * Shows an exit screen with three image buttons: quit the app, open a page of more apps, or open
 * the rating page. onCreate first fills the four URI fields from the private "appconfig"
 * preferences, with string resources as defaults, and the click listeners read those fields later.
 * The more-app button is hidden when its stored flag reads "false". Each link button tries its
 * primary URI, retries with the http form if no activity can handle it, and then finishes this
 * screen.
 */
package com.pririria.nendoc.loituduycuanguoithongminh;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;

public class ExitActivity extends AppCompatActivity {

    String URI_MORE_APP;
    String URI_RATE_APP;
    String URI_MORE_APP_HTTP;
    String URI_RATE_APP_HTTP;

    ImageButton imageButtonExit;
    ImageButton imageButtonMoreApp;
    ImageButton imageButtonRateApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);

        // This must run before the listeners are attached, because their onClick bodies parse
        // these fields and would otherwise see null.
        restoringPreferencesMoreApp();

        imageButtonMoreApp = findViewById(R.id.imgButtonMoreApp);
        imageButtonRateApp = findViewById(R.id.imgButtonRateApp);
        imageButtonExit = findViewById(R.id.imgButtonExit);

        // The comparison ignores case, so "FALSE" also hides the button; INVISIBLE keeps the
        // button's layout space, unlike GONE.
        if (restoringPreferencesShowMoreAppButton().equalsIgnoreCase("false"))
            imageButtonMoreApp.setVisibility(View.INVISIBLE);

        imageButtonExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // On API 21 and above, this closes this activity and the ones below it in the task
                // that share its affinity; on older versions it sends the task to the background
                // and finishes only this screen.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    finishAffinity();
                else {
                    moveTaskToBack(true);
                    finish();
                }
                // This runs after either branch and ends the whole process.
                System.exit(0);

            }
        });

        imageButtonMoreApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri uri = Uri.parse(URI_MORE_APP);
                Intent i = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException anfe)
                {
                    // This handler catches only ActivityNotFoundException, the case where nothing
                    // handles the primary URI, and retries with the http address.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(URI_MORE_APP_HTTP)));
                }
                // The exit screen closes whether the first or the fallback intent was started.
                finish();
            }
        });

        imageButtonRateApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri uri = Uri.parse(URI_RATE_APP);
                Intent i = new Intent(Intent.ACTION_VIEW, uri);

                try {
                    startActivity(i);
                }
                catch (ActivityNotFoundException anfe)
                {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(URI_RATE_APP_HTTP)));
                }
                finish();
            }
        });

    }

    public void restoringPreferencesMoreApp(){
        SharedPreferences setting = getSharedPreferences("appconfig", Activity.MODE_PRIVATE);
        URI_MORE_APP = setting.getString(getString(R.string.key_uri_more_app)
                , getString(R.string.value_uri_more_app));

        URI_MORE_APP_HTTP = setting.getString(getString(R.string.key_uri_more_http)
                , getString(R.string.value_uri_more_http));

        // Only the default gets the package name appended; a value stored under the key is used
        // exactly as saved.
        URI_RATE_APP = setting.getString(getString(R.string.key_uri_rate_app)
                , getString(R.string.value_uri_rate_app) + getPackageName());

        URI_RATE_APP_HTTP = setting.getString(getString(R.string.key_uri_rate_http)
                , getString(R.string.value_uri_rate_http)  + getPackageName());
    }

    /**
     * This returns the raw string, not a boolean, so the caller decides by comparing its text.
     */
    public String restoringPreferencesShowMoreAppButton(){

        SharedPreferences setting = getSharedPreferences("appconfig", Activity.MODE_PRIVATE);
        return setting.getString(
                getString(R.string.key_show_more_app_button)
                , getString(R.string.value_show_more_app_button));
    }

}
