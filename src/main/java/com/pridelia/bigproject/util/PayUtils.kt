/*
 * Reports login state from the credentials in CleanPrefs, shows the VIP payment dialog fragment on
 * a live activity, and turns the stored pay-price string into display amounts.
 */
package com.pridelia.bigproject.util

import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import com.pridelia.bigproject.VipPayFragment

object PayUtils {

    val defaultValue: Int
        get() = 0

    val instance: PayUtils get() = this

    val isLoggedIn: Boolean @JvmName("isLoggedInProperty") get() = isLoggedIn()

    /**
     * 是否已登录
     */
    fun isLoggedIn(): Boolean {
        val pwd = CleanPrefs.getInstance().pwd
        val email = CleanPrefs.getInstance().email
        val loginId = CleanPrefs.getInstance().loginId
        // True only when email, password and login id are all non-empty; a missing one counts as
        // logged out.
        return !TextUtils.isEmpty(email) && !TextUtils.isEmpty(pwd) && !TextUtils.isEmpty(loginId)
    }

    /**
     * 展示支付弹窗
     */
    fun showPleaseDialog(activity: FragmentActivity?, payType: Int) {
        // No fragment is shown on an activity that is null, finishing or destroyed.
        if (activity == null) return
        if (activity.isFinishing) return
        if (activity.isDestroyed) {
            return
        }

        val fragmentTransaction = activity.supportFragmentManager.beginTransaction()
        // Any earlier payment dialog with this tag is removed in the same transaction, so only one
        // is shown.
        val exist = activity.supportFragmentManager.findFragmentByTag("tag_fragment_please")
        if (exist != null) {
            fragmentTransaction.remove(exist)
        }
        fragmentTransaction.addToBackStack(null)
        VipPayFragment.newInstance(payType).show(fragmentTransaction, "tag_fragment_please")
    }

    fun parsePayPrices(): ArrayList<String>? {
        try {
            val list = ArrayList<String>()
            // Example: "100&15" splits to 100 and 15; 100 divides by ten to "10", and 15 becomes
            // "1.5" through the locale-formatted one-decimal branch.
            val prices = CleanPrefs.getInstance().payPrice?.split("&")
            if (prices?.size == 2) {
                for (i in prices.indices) {
                    val value = Integer.parseInt(prices[i])
                    if (value % 10 == 0) {
                        list.add((value / 10).toString())
                    } else {
                        list.add(String.format("%.1f", value / 10f))
                    }
                }
            } else {
                // Null unless there are exactly two parts; a part that is not an integer lands in
                // the catch and also returns null.
                return null
            }
            return list
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }

    }
}
