/*
 * Fetches a remote notice on a background thread and shows it as a dialog. fetchNotice reads the
 * advertising ID, requests a URL built from a system property (with a default) plus the package
 * name and that ID, and joins the response body into one string. It then posts to the UI thread,
 * where showNotice parses the body as JSON, taking "d" as the text and "u" as a link.
 * buildNoticeDialog makes the dialog, whose OK button opens the link when it is non-empty. Every
 * failure is printed and dropped, so no dialog appears after a network or parse error.
 */
package com.ralririo.lihili;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.widget.TextView;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class NoticeFetcher {
    /**
     * Returns at once; the advertising-ID lookup and the network read both block, so they run on a
     * new thread.
     */
    public static void fetchNotice(Activity activity) {
        new Thread() {
            @Override
            public void run() {
                HttpURLConnection con = null;
                try {
                    // An empty string comes back when the ID can't be read, so the request still
                    // goes out with an empty gaid value.
                    String adid = getAdvertisingId(activity); // 获取 Advertising ID
                    Log.e("NoticeFetcher", "run: "+adid );
                    URL url = new URL(System.getProperty("notice.url", "https://notice.example/") + "?pkg=" + activity.getPackageName() + "&gaid=" + adid);
                    con = (HttpURLConnection) url.openConnection();
                    BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
                    String inputLine;
                    final StringBuilder noticeResponse = new StringBuilder();
                    // readLine drops line breaks, so a multi-line body arrives as one line, which
                    // the JSON parser still accepts.
                    while ((inputLine = in.readLine()) != null) {
                        noticeResponse.append(inputLine);
                    }

                    // The dialog must be built on the main thread, so the collected text is handed
                    // over through runOnUiThread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // 此时已经回到主线程，可以更新UI
                            showNotice(activity, noticeResponse.toString());
                        }
                    });

                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs on success and on failure, so the connection is released either way.
                    if (con != null) con.disconnect();
                }
            }
        }.start();
    }

    private static void showNotice(Activity activity, String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // The "" defaults mean a missing key gives empty text or no link instead of an
            // exception.
            String d = jsonObject.optString("d", "");
            String u = jsonObject.optString("u", "");
            AlertDialog.Builder builder = buildNoticeDialog(activity, d, u);
            builder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static AlertDialog.Builder buildNoticeDialog(Activity activity, String d, String u) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Tips");
        TextView textView = new TextView(activity);
        textView.setText(d);
        textView.setMaxHeight(1200);
        textView.setPadding(40, 20, 40, 20);
        textView.setMovementMethod(new ScrollingMovementMethod());
        // The text goes in as the custom title; its 1200-pixel height cap and
        // ScrollingMovementMethod let long text scroll.
        builder.setCustomTitle(textView);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A blank link only dismisses; otherwise an ACTION_VIEW intent lets the system
                // choose what opens the URI.
                if (!TextUtils.isEmpty(u)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(u));
                    activity.startActivity(intent);
                }
                dialog.dismiss();
            }
        });
        return builder;
    }

    // 获取 Google Play Advertising ID
    private static String getAdvertisingId(Context context) {
        try {
            // This call blocks, which is why it is called only from the background thread in
            // fetchNotice.
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
            if (adInfo != null) {
                return adInfo.getId();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when the info is null or the lookup throws.
        return "";
    }
}
