/*
 * Small stand-in for SwipeBackLayout's me.imid.swipebacklayout.lib.app.SwipeBackActivity,
 * which is not served by Maven Central. The app only extends it and calls none of its own
 * members, so it is a plain AppCompatActivity without the swipe-to-close gesture.
 */
package me.imid.swipebacklayout.lib.app;

import androidx.appcompat.app.AppCompatActivity;

public class SwipeBackActivity extends AppCompatActivity {
}
