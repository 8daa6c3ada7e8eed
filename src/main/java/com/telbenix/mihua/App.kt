/*
 * Application subclass that publishes itself through a static field and then starts the app's
 * libraries, ads, routing, LeanCloud and RxJava error handling before styling dialogs. The field
 * is set first, so any code reached during these init calls that reads App.instance already gets
 * this object. SettingsManager.init and DownloadDb.init only record the application; their
 * singletons are built later, on first getInstance. The two memory callbacks pass the system's
 * pressure signals on to Glide's caches.
 */
package com.telbenix.mihua

import android.app.Application
import android.content.ComponentCallbacks2
import android.graphics.Color
import cn.leancloud.AVOSCloud
import com.vallelor.library.common.PlayerConfig
import com.vallelor.library.db.DownloadDb
import com.vallelor.library.manager.DownloadManagerHolder
import com.vallelor.library.settings.SettingsManager
import com.alibaba.android.arouter.launcher.ARouter
import com.telbenix.mihua.util.DeviceUtils
import com.telbenix.mihua.util.LocaleWrapper
import com.telbenix.mihua.util.Logger
import com.bumptech.glide.Glide
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener
import com.kongzue.dialog.util.DialogSettings
import com.kongzue.dialog.util.TextInfo
import com.yanbo.lib_screen.VApplication
import io.reactivex.exceptions.UndeliverableException
import io.reactivex.functions.Consumer
import io.reactivex.plugins.RxJavaPlugins

class App : Application() {

    companion object {
        /**
         * Reading this before onCreate assigns it throws UninitializedPropertyAccessException; the
         * private setter leaves assignment to App alone.
         */
        lateinit var app: App
            private set

        /**
         * The property's default JVM getter would be getInstance(), the same signature as the
         * function below, so it is renamed to instance().
         */
        @get:JvmName("instance")
        val instance: App get() = app

        fun getInstance(): App = app
    }

    override fun onCreate() {
        super.onCreate()
        app = this

        // Called once with the Application and once with its applicationContext.
        LocaleWrapper.init(this)
        LocaleWrapper.init(applicationContext)

        initAds()
        // Must run before anything calls SettingsManager.getInstance or DownloadDb.instance, since
        // both throw via !! when no application was recorded.
        initLibraries()
        ARouter.init(this)
        initLeanCloud()
        VApplication.init(this)
        RxJavaPlugins.setErrorHandler(RxErrorConsumer)

        DialogSettings.style = DialogSettings.STYLE.STYLE_IOS

        DialogSettings.contentTextInfo = TextInfo().apply { setFontSize(14) }
        DialogSettings.buttonPositiveTextInfo = TextInfo().apply {
            setFontSize(15)
            // Only the positive button takes the channel color; the other buttons stay black.
            setFontColor(DeviceUtils.getChannelColor())
        }
        DialogSettings.buttonTextInfo = TextInfo().apply {
            setFontSize(15)
            setFontColor(Color.BLACK)
        }
    }

    override fun onLowMemory() {
        super.onLowMemory()
        Glide.get(this).clearMemory()
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        // UI_HIDDEN means no screen is visible, so the whole in-memory image cache is dropped;
        // trimMemory then still runs for every level so Glide can scale its own trimming.
        if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            Glide.get(this).clearMemory()
        }
        Glide.get(this).trimMemory(level)
    }

    private fun initLeanCloud() {
        // The fourth argument is null unless the mihua.leancloud.url system property is set.
        AVOSCloud.initialize(this, "YOUR_LEANCLOUD_APP_ID", "YOUR_LEANCLOUD_APP_KEY", leanCloudServer())
    }

    /** 设置 mihua.leancloud.url 指向的服务器；未设置时为 null */
    private fun leanCloudServer(): String? = System.getProperty("mihua.leancloud.url")

    private fun initLibraries() {
        SettingsManager.init(this)
        PlayerConfig.init(this)
        DownloadDb.init(this)
        DownloadManagerHolder.getInstance().init(this)
    }

    private fun initAds() {
        MobileAds.initialize(this, AdsInitCallback)
    }

    private object AdsInitCallback : OnInitializationCompleteListener {
        override fun onInitializationComplete(status: InitializationStatus?) {
            // status is nullable, so a null result is logged as "state=null".
            Logger.logDebug("Google: state=$status")
        }
    }

    // Errors that can no longer be delivered are only reported; anything else goes to the thread's handler.
    private object RxErrorConsumer : Consumer<Throwable> {
        override fun accept(e: Throwable) {
            if (e is UndeliverableException) {
                // A null message becomes an empty string, so showMessage is never passed null.
                Logger.showMessage(e.message ?: "")
            } else {
                val currentThread = Thread.currentThread()
                // Handing the error to the thread's handler gives it the same path as an exception
                // thrown uncaught on that thread.
                currentThread.uncaughtExceptionHandler.uncaughtException(currentThread, e)
            }
        }

    }
}
