/*
 * Shows a centered, dimmed dialog that lists payment options. Their prices come from AppConfig's
 * payPrice setting and their descriptions from the price_list string array. onViewCreated runs
 * loadPriceItems before building the adapter, because the adapter takes the list that
 * loadPriceItems fills. Tapping a row passes its position to the host's startPay when the host is
 * a running BaseActivity, and the dialog then closes.
 */
package com.telbenix.mihua.download

import android.app.Dialog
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
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.telbenix.mihua.App
import com.telbenix.mihua.R
import com.telbenix.mihua.base.BaseActivity
import com.telbenix.mihua.utils.AppConfig

class GooglePayDialog : DialogFragment() {
    companion object FACTORY {
        fun create(): GooglePayDialog {
            return GooglePayDialog()
        }
    }

    private var priceBeans: ArrayList<GooglePayBean>? = null

    private var adapter: GooglePayAdapter? = null
    private lateinit var rootView: View
    /**
     * It is never changed here, so onStart always makes the dialog cancelable by the back key.
     */
    private  var cancelable:  Boolean = true
    private fun loadPriceItems() {
        try {
            // It is assigned first, so the list is non-null even after an early return or a
            // failure, which the !! in onViewCreated relies on.
            priceBeans = ArrayList()
            val prices = AppConfig.getInstance().payPrice.split("&")
            // Anything other than exactly four '&'-separated entries leaves the list empty, and
            // the dialog shows no rows.
            if (prices.isEmpty() || prices.size != 4) {
                return
            }
            val descriptionArray =
                App.getInstance().resources.getStringArray(R.array.price_list)

            for (i in prices.indices) {
                // Values are in tenths, so 99 becomes "9.9" and 50 becomes "5". A non-integer
                // entry throws, which keeps only the rows parsed before it.
                val price = prices[i].toInt()
                val priceDisplay: String =
                    if (price % 10 == 0) {
                        (price / 10).toString()
                    } else {
                        String.format("%.1f", price / 10.0F)
                    }
                val googlePayBean = GooglePayBean()
                googlePayBean.price = priceDisplay
                // price_list needs at least four entries, or indexing throws and the remaining
                // rows are dropped.
                googlePayBean.description = descriptionArray[i]
                if (i <= 1) {
                    // the first two items are marked as recommended
                    googlePayBean.recommended = true
                }
                priceBeans?.add(googlePayBean)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Removes the title bar and makes the window background transparent. Both steps are
        // skipped when the fragment has no dialog.
        if (dialog != null) {
            requireDialog().requestWindowFeature(Window.FEATURE_NO_TITLE)
        }
        if (dialog != null && dialog!!.window != null) {
            requireDialog().window!!
                .setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        rootView = LayoutInflater.from(
            activity
        ).inflate(R.layout.fragment_google, container, false)

        return rootView
    }

    override fun onStart() {
        super.onStart()
        if (dialog != null) {
            dialog!!.setCancelable(cancelable)
            dialog!!.setCanceledOnTouchOutside(false)
            val displayMetrics = DisplayMetrics()
            requireActivity().windowManager.defaultDisplay
                .getMetrics(displayMetrics)
            val window = dialog!!.window
            if (window != null) {
                window.setDimAmount(0.8f)
                window.setGravity(Gravity.CENTER)
                // Width is 95 percent of the screen width: 1080 pixels gives 1026. Height follows
                // the content.
                window.setLayout(
                    (displayMetrics.widthPixels * 0.95f).toInt(),
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        loadPriceItems()


        adapter = GooglePayAdapter(priceBeans!!)

        requireView().findViewById<RecyclerView>(R.id.pay_rv).adapter = adapter
        adapter?.onItemClickListener = object : GooglePayAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                // startPay is called only when the host is a BaseActivity that is neither
                // finishing nor destroyed. dismiss runs in every case.
                activity?.let { activity ->
                    if (!activity.isFinishing && !activity.isDestroyed) {
                        if (activity is BaseActivity) {
                            activity.startPay(position)
                        }
                    }
                }
                dismiss()
            }

        }

        requireView().findViewById<View>(R.id.close).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                dismiss()
            }
        })
    }


    /**
     * An IllegalStateException thrown while showing is caught, and the dialog is then simply not
     * shown.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        try {
            super.show(manager, tag)
        } catch (e: IllegalStateException) {
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
