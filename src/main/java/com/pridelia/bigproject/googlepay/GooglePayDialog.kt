/*
 * Dialog fragment that lists Google Play price options and hands the choice to the hosting
 * activity. When its view is created, it parses the stored price string into two GooglePayBean
 * rows and binds them to GooglePayAdapter. A row tap calls showPaymentChoice with that row index
 * on a BaseActivity1 host, then dismisses the dialog. onCreateView removes the title and
 * background, and onStart centres the window at 88% of screen width with a dim behind it.
 */
package com.pridelia.bigproject.googlepay

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.telbenix.mihua.App
import com.pridelia.bigproject.R.id
import com.pridelia.bigproject.base.BaseActivity1
import com.pridelia.bigproject.util.CleanPrefs
import com.mu.lan.R

class GooglePayDialog : DialogFragment() {

    companion object {
        fun newInstance(): GooglePayDialog {  return  GooglePayDialog()}
    }

    private var rootView: View? = null
    private var adapter: GooglePayAdapter? = null
    private var payItems: ArrayList<GooglePayBean>? = null
    /**
     * Applied to the dialog in onStart and never changed here, so Back can always dismiss the
     * dialog.
     */
    private var cancelable: Boolean = true

    private fun loadPayItems() {
        try {
            payItems = ArrayList()
            // payPrice must hold exactly two integers joined by &, each in tenths of the displayed
            // price; any other count leaves the list empty.
            val priceList = CleanPrefs.instance.payPrice?.split("&") 
            if (priceList != null && priceList.isNotEmpty() && priceList.size == 2) {
                val descriptions = App.instance.resources.getStringArray(R.array.price_list1)
                priceList.indices.forEach { i ->
                    var price: String
                    val price_value = priceList[i].toInt()
                    // Whole values drop the decimal: 990 becomes 99, while 995 becomes 99.5 via
                    // %.1f, which uses the default locale's decimal separator.
                    if (price_value % 10 == 0) {
                        price = (price_value / 10).toString()
                    } else {
                        price = String.format("%.1f", price_value / 10f)
                    }
                    val googlePayBean = GooglePayBean()
                    googlePayBean.price = price
                    googlePayBean.description = descriptions[i]
                    // The first price is always marked recommended, and its index 0 is the plan
                    // index that startPurchase maps to the yearly product.
                    if (i == 0) {
                        googlePayBean.recommended = true
                    }
                    payItems?.add(googlePayBean)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    override fun onCreateView(layoutInflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?): View? {
        // The title feature is requested before the view is returned, because requestWindowFeature
        // must come before the dialog's content is set.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val view = LayoutInflater.from(requireActivity()).inflate(
            R.layout.fragment_google1, viewGroup, false
        )
        rootView = view
        return view
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        if (dialog != null) {
            dialog.setCancelable(cancelable)
            dialog.setCanceledOnTouchOutside(false)
            val displayMetrics = DisplayMetrics()
            requireActivity().windowManager.defaultDisplay.getMetrics(displayMetrics)
            val window = dialog.window
            if (window != null) {
                window.setDimAmount(0.8f)
                window.setGravity(Gravity.CENTER)
                // Width is 88% of the default display's width, so 1080 px gives 950 px; height
                // wraps the content.
                window.setLayout((((displayMetrics.widthPixels).toFloat()) * 0.88f).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
            }
        }
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        loadPayItems()
        // payItems is never null here, because loadPayItems assigns it before anything that can
        // throw.
        adapter = GooglePayAdapter(payItems!!)
        requireView().findViewById<RecyclerView>(R.id.pay_rv).adapter = adapter
        adapter?.listener = object : GooglePayAdapter.OnItemClickListener {
            override fun onItemClick(i: Int) {
                val activity = activity
                if (activity != null && !activity.isFinishing && !activity.isDestroyed && activity is BaseActivity1) {
                   activity.showPaymentChoice(i)
                }
                // Dismisses after any tap, even when the host is not a BaseActivity1 or is
                // finishing.
                dismiss()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
