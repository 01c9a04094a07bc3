/*
 * Robolectric tests that serve an optional notice for this package from a local NoticeServer,
 * launch MainActivity and wait for its dialog. launch must run first, since it stores the activity
 * that clickOk checks for started intents. The cases are: OK opens the notice's link, OK without a
 * link only closes the dialog, and no notice shows no dialog.
 */
package com.ralririo.lihili;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.util.Map;

import notice.NoticeServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class NoticeTest {
    private Activity activity;

    private AlertDialog launch(String notice) throws Exception {
        // Port 0 lets the system pick a free port; a null notice leaves the map empty, so the
        // server answers 404.
        var server = NoticeServer.start(0, notice == null ? Map.of() : Map.of("com.ralririo.lihili", notice));
        System.setProperty("notice.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Polls up to 30 times at 100 ms (about 3 s), idling the main looper so posted work runs,
        // and stops as soon as any dialog exists.
        for (int i = 0; i < 30 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        server.stop(0);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private Intent clickOk(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Null when the click started no activity.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void okOpensLink() throws Exception {
        AlertDialog dialog = launch("{\"d\":\"Hi\",\"u\":\"https://a.example/\"}");
        assertEquals("Hi", ((TextView) shadowOf(dialog).getCustomTitleView()).getText().toString());
        Intent intent = clickOk(dialog);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://a.example/", intent.getDataString());
    }

    @Test
    public void noLinkOkOnlyCloses() throws Exception {
        AlertDialog dialog = launch("{\"d\":\"Hi\"}");
        assertNull(clickOk(dialog));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void noNoticeNoDialog() throws Exception {
        assertNull(launch(null));
    }
}
