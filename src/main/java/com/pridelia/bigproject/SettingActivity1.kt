/*
 * Binds two seek bars and a checkbox to CleanPrefs. The refresh interval ranges over 500–6500 ms
 * and loveCount over 20–200, each mapped linearly onto seek bar progress 0–100. Stored values
 * outside a range are clamped and written back when the screen opens. User drags convert progress
 * back and save the result immediately. onCreate must look up all views before calling the init
 * methods, because they work through the nullable fields.
 */
package com.pridelia.bigproject

import android.os.Bundle
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import com.pridelia.bigproject.base.BaseActivity1
import com.pridelia.bigproject.util.CleanPrefs
import com.mu.lan.R

class SettingActivity1 : BaseActivity1() {

    private var timeTipView: TextView? = null
    private var timeSeekBar: SeekBar? = null
    private var countSeekBar: SeekBar? = null
    private var countView: TextView? = null
    private var countCheckBox: CheckBox? = null

    /**
     * A stateless listener that writes the checked state straight to countAvailable.
     */
    private object CheckChangeListener : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(view: CompoundButton?, checked: Boolean) {
            CleanPrefs.instance.countAvailable = checked
        }
    }

    private fun initCheckBox() {
        // The stored value is set before the listener is attached, so restoring it does not
        // trigger a write.
        countCheckBox?.isChecked = CleanPrefs.instance.countAvailable
        countCheckBox?.setOnCheckedChangeListener(CheckChangeListener)
    }

    private fun initCountSeekBar() {
        countSeekBar?.max = 100
        val prefs = CleanPrefs.instance
        var count = prefs.loveCount
        // Clamps to 20..200 and saves the corrected value: a stored 250 becomes 200, and 5 becomes
        // 20.
        if (count >= 200) {
            count = 200
            prefs.loveCount = count
        }
        if (count <= 20) {
            count = 20
            prefs.loveCount = count
        }

        val range = 180
        // Maps count onto 0–100: count 110 gives (90 / 180) * 100 = 50.
        val progress = ((count - 20).toFloat() / range * 100).toInt()
        countSeekBar?.progress = progress
        countView?.text = "${count}个"

        countSeekBar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Only drags by the user are saved. Programmatic progress changes are ignored.
                if (fromUser) {
                    this@SettingActivity1.runOnUiThread {
                        // Inverse mapping, truncated: progress 50 gives 110, 100 gives 200, and 33
                        // gives 20 + 59.4, stored as 79.
                        val newCount = (20 + (progress.toFloat() / 100 * 180)).toInt()
                        CleanPrefs.instance.loveCount = newCount
                        countView?.text = "${newCount}个"
                    }
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })
    }

    private fun initTimeSeekBar() {
        timeSeekBar?.max = 100
        val prefs = CleanPrefs.instance
        var time = prefs.refreshInterval
        // Clamps the interval to 500..6500 ms and saves the corrected value.
        if (time >= 6500) {
            time = 6500
            prefs.refreshInterval = time
        }
        if (time <= 500) {
            time = 500
            prefs.refreshInterval = time
        }

        val range = 6000L
        // time 3500 gives (3000 / 6000) * 100 = 50.
        val progress = ((time - 500).toFloat() / range * 100).toInt()
        timeSeekBar?.progress = progress
        // Shown in seconds: 3500 ms displays as 3.5s.
        timeTipView?.text = "${time.toFloat() / 1000}s"

        timeSeekBar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    this@SettingActivity1.runOnUiThread {
                        // Each progress step is 60 ms: progress 0 gives 500 ms, 1 gives 560 ms,
                        // and 100 gives 6500 ms.
                        val newTime = (500 + (progress.toFloat() / 100 * 6000)).toLong()
                        CleanPrefs.instance.refreshInterval = newTime
                        timeTipView?.text = "${newTime.toFloat() / 1000}s"
                    }
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })
    }

    private fun initPlaceholder() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting1)
        timeTipView = findViewById(R.id.tip_time_tv)
        countView = findViewById(R.id.count_tv)
        findViewById<ImageView>(R.id.setting_back_iv).setOnClickListener {
            finish()
        }
        timeSeekBar = findViewById(R.id.seek_bar)
        countSeekBar = findViewById(R.id.seek_bar_count)
        countCheckBox = findViewById(R.id.count_ck)
        // Runs only after the findViewById calls above have filled the fields.
        initTimeSeekBar()
        initCountSeekBar()
        initCheckBox()
        initPlaceholder()
    }
}
