package com.ss.clg;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command of the README, not a test (surefire runs it only when named): launches
 * ARMainActivity under Robolectric, the Android host here, with the deep-link URL and extras
 * given as -Durl=... -Dextras=key=value,key=value, then prints the OpenedWith JSON that the game
 * would read.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void launch() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (!System.getProperty("url", "").isEmpty()) {
            intent.setData(Uri.parse(System.getProperty("url")));
        }
        for (String pair : System.getProperty("extras", "").split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        Robolectric.buildActivity(ARMainActivity.class, intent).setup();
        System.out.println("OpenedWith: " + ARAPI.GetOpenedWith());
    }
}
