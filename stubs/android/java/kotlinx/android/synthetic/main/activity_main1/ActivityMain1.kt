/*
 * Stand-in for the Kotlin compiler plugin kotlin-android-extensions, which would generate the
 * `kotlinx.android.synthetic.main.activity_main1.*` view properties: 1.9.25 reports itself removed
 * and fails the build, and it is built for the embeddable compiler, not the Maven plugin's. These
 * are the properties it would generate for the views of layout/activity_main1 that the importing
 * files use, typed by the layout's view classes.
 */
package kotlinx.android.synthetic.main.activity_main1

import android.app.Activity
import android.widget.RelativeLayout
import com.mu.lan.R

val Activity.start_use_rl: RelativeLayout get() = findViewById(R.id.start_use_rl)
val Activity.browser_rl: RelativeLayout get() = findViewById(R.id.browser_rl)
val Activity.settings_rl: RelativeLayout get() = findViewById(R.id.settings_rl)
val Activity.about_me_rl: RelativeLayout get() = findViewById(R.id.about_me_rl)
