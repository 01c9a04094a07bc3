/*
 * Starts NoticeFetcher.fetchNotice on every creation; the tests expect a notice dialog to follow.
 */
package com.ralririo.lihili;

import android.app.Activity;
import android.os.Bundle;

public class MainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NoticeFetcher.fetchNotice(this);
    }
}
