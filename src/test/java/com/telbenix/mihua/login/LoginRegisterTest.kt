/*
 * Drives the register, login and forgotten-password screens through their routes and checks what
 * the user sees (toasts, dialog messages, the next started activity). It also checks what lands in
 * the cloud's Login rows, the saved preferences and the local history and favourite tables. Each
 * test types into fields and taps buttons with helpers from AccountScreens, then waits for the
 * toast or dialog that ends the asynchronous work. A test that turns on the cloud quota error or
 * shifts the API clock turns it back before its last steps, because the later logins in that test
 * need the normal answers.
 */
package com.telbenix.mihua.login

import android.app.AlertDialog
import android.content.ClipboardManager
import android.content.Context
import com.telbenix.mihua.R
import com.telbenix.mihua.SplashActivity
import com.telbenix.mihua.data.Fresh
import com.telbenix.mihua.db.KAppDBNew
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** Register, login with the cloud import, and the forgotten password, against the stand-ins. */
@RunWith(RobolectricTestRunner::class)
class LoginRegisterTest : AccountScreens() {
    /**
     * Opens the login screen by its route, fills both fields and taps login, and returns the
     * activity so callers can check isFinishing. Nothing waits here, so each call is followed by
     * toast() or awaitToast().
     */
    private fun login(email: String, pwd: String) = (route("/activity/login") as LoginActivity).apply {
        type(R.id.email_et, email); type(R.id.pwd_et, pwd)
        tap(R.id.login_bt)
    }

    /**
     * Each cloud Login row as email/pwd/nick, in the order rows() gives. Tests compare the whole
     * list, so any extra row, such as one from a refused register, would show.
     */
    private fun logins() = cloud.rows("Login").map { "${it["email"]}/${it["pwd"]}/${it["nick"]}" }
    /**
     * These are getters, so each use asks KAppDBNew.getInstance() again rather than keeping a DAO
     * from an earlier call.
     */
    private val history get() = KAppDBNew.getInstance().historyDao
    private val love get() = KAppDBNew.getInstance().loveDao

    @Test
    fun anAccountRegistersOnTheCloudAndIsStored() {
        // Nothing is sent yet: register first shows a dialog asking the user to make sure the
        // address is real, and only the positive button goes on.
        val screen = register("new@example.com", nick = "小明")
        assertEquals("请确保邮箱真实有效,以方便以后密码找回", message())
        press(AlertDialog.BUTTON_POSITIVE)
        awaitToast("注册成功!")
        assertTrue(screen.isFinishing)
        // The preloaded account stays first, and the new one is appended with register's default
        // password, secret123.
        assertEquals(listOf("test@example.com/test1234/tester", "new@example.com/secret123/小明"), logins())
        // loginId is the objectId of the row just written, so the preferences point at that cloud
        // row.
        assertEquals(listOf("new@example.com", "secret123", "小明", cloud.rows("Login")[1]["objectId"]),
            listOf(prefs.email, prefs.password, prefs.nick, prefs.loginId))
        assertEquals(1, prefs.getTodayRegisterCount())
    }

    @Test
    fun registerRefusesQqAndTakenAddressesAndLimitsTheDay() {
        // An address at the refused mail domain is turned away with a toast and no confirmation
        // dialog, so it writes no row.
        register("me@qq.com")
        assertEquals("暂不支持QQ邮箱注册,请改用其他邮箱,并确保真实有效!", toast())
        // A taken address passes the local checks and is refused only after the confirmation, once
        // the cloud has been asked.
        register("test@example.com")
        press(AlertDialog.BUTTON_POSITIVE)
        awaitToast("Email已经存在,请登录或者更换Email注册")
        assertTrue(cloud.sentBodies().none { "test1234" in it }) // that account's password is not sent back
        // With three registers counted today, the next one first asks whether to go on, and
        // declining sends nothing.
        repeat(3) { prefs.incrementRegisterCount() }
        register("third@example.com")
        assertEquals("您已经注册过多个账号了,确定还要再注册吗?", message())
        press(AlertDialog.BUTTON_NEGATIVE)
        // Two more bring today's count to five, where register is blocked outright instead of
        // asked about.
        repeat(2) { prefs.incrementRegisterCount() }
        register("sixth@example.com")
        assertEquals("您今天已经注册过多个账号,暂时不能注册,如有需要请明天再注册", message())
        // None of the four attempts reached the cloud, so only the preloaded account remains.
        assertEquals(1, logins().size)
    }

    @Test
    fun overTheCloudQuotaTheAccountIsKeptOnTheDevice() {
        // While the cloud refuses for quota, register still reports success and closes. The
        // account is then kept only in preferences: loginId stays null, and no row appears even
        // after the quota is lifted.
        cloud.setQuotaExceeded(true)
        val screen = register("offline@example.com")
        press(AlertDialog.BUTTON_POSITIVE)
        awaitToast("注册成功!")
        assertTrue(screen.isFinishing)
        assertEquals(listOf("offline@example.com", "secret123", null), listOf(prefs.email, prefs.password, prefs.loginId))
        cloud.setQuotaExceeded(false)
        assertEquals(1, logins().size)
    }

    @Test
    fun loginChecksItsFieldsAndTheStoredPassword() {
        // Each case pairs the typed email and password with the toast it must give. The
        // seven-character 1234567 fails the length check where 12345678 passes, so eight
        // characters is the shortest accepted.
        val cases = listOf("" to "12345678" to "Email或密码为空!", "a@b.com" to "1234567" to "Email或密码长度不合法!",
            "not-an-email" to "12345678" to "Email格式不正确!")
        for ((input, expected) in cases) {
            login(input.first, input.second)
            assertEquals(expected, toast())
        }
        // An unknown address and a wrong password give the same toast, so the screen never tells
        // which one was wrong.
        login("nobody@example.com", "12345678")
        awaitToast("账号或者密码输入有误,请重试!")
        // Clears the recorded toasts so the next wait cannot match the identical toast just shown.
        org.robolectric.shadows.ShadowToast.reset()
        login("test@example.com", "wrongpass1")
        awaitToast("账号或者密码输入有误,请重试!")
        // A cloud failure is shown as a network error and saves nothing, so prefs.email stays
        // null.
        cloud.setQuotaExceeded(true)
        login("test@example.com", "12345678")
        awaitToast("网络异常,请重试!")
        assertNull(prefs.email)
        cloud.setQuotaExceeded(false)
        login("test@example.com", "test1234")
        awaitToast("登录成功!")
        assertEquals(listOf("test@example.com", "test1234"), listOf(prefs.email, prefs.password))
        assertTrue(cloud.sentBodies().none { "test1234" in it }) // the cloud matched it; it never came back
    }

    /** Cloud rows newer than the local ones replace them; older ones leave them; new ones are added. */
    @Test
    fun loginImportsTheCloudHistoryAndFavouritesOnANewInstallAndRestartsAtTheSplash() {
        // The API then holds this account's cloud history (1016, 1017 and 1008, all at time 2000
        // with progress 5) and favourites (1016 at 20, 1017 at 5).
        register("mover@example.com", pwd = "password1").also { press(AlertDialog.BUTTON_POSITIVE) }
        awaitToast("注册成功!")
        api.putAccount("mover@example.com",
            """[{"vod_id":1016,"updateTime":2000,"progress":5},{"vod_id":1017,"updateTime":2000,"progress":5},
                {"vod_id":1008,"updateTime":2000,"progress":5}]""",
            """[{"vod_id":1016,"updateTime":20},{"vod_id":1017,"updateTime":5}]""")
        // Local rows before login: 1016 watched at 1000 and 1017 at 3000, both with progress 1,
        // plus favourite 1017 added at 10.
        history.insert(com.telbenix.mihua.bean.KHistoryEntity().apply { vod_id = 1016; watchTime = 1000; progress = 1 })
        history.insert(com.telbenix.mihua.bean.KHistoryEntity().apply { vod_id = 1017; watchTime = 3000; progress = 1 })
        love.insert(com.telbenix.mihua.bean.KLoveEntity().apply { vod_id = 1017; addTime = 10 })

        val screen = login("mover@example.com", "password1")
        awaitToast("登录成功!")
        assertEquals(SplashActivity::class.java.name, next().component!!.className)
        assertTrue(screen.isFinishing)
        // Traced: 1016's cloud 2000 is newer than its local 1000, so progress becomes 5. 1017's
        // local 3000 is newer than 2000, so it keeps 1. 1008 exists only in the cloud and is added
        // with 5.
        assertEquals(listOf(1008 to 5L, 1016 to 5L, 1017 to 1L), history.getAll()!!.map { it.vod_id to it.progress }.sortedBy { it.first })
        // Favourites follow the same rule: 1016 is new and arrives with 20, and 1017's cloud 5 is
        // older than the local 10, so 10 stays.
        assertEquals(listOf(1016 to 20, 1017 to 10), love.queryAll()!!.map { it.vod_id to it.addTime }.sortedBy { it.first })
        assertFalse(prefs.isNewInstall)
        // Not a new install any more: the next login asks the video API nothing and keeps the rows.
        api.putAccount("mover@example.com", "[]", "[]")
        // Clears the toasts again so the wait below sees this login's own success toast.
        ShadowToast.reset()
        login("mover@example.com", "password1")
        awaitToast("登录成功!")
        assertEquals(SplashActivity::class.java.name, next().component!!.className)
        // The emptied cloud lists change nothing, and all three history rows remain.
        assertEquals(3, history.getAll()!!.size)
    }

    /** A failed import offers a retry; declining it enters without the cloud rows and leaves the import for later. */
    @Test
    fun aFailedImportIsRetriedOrLeftForTheNextLogin() {
        register("retry@example.com", pwd = "password1").also { press(AlertDialog.BUTTON_POSITIVE) }
        awaitToast("注册成功!")
        api.putAccount("retry@example.com", """[{"vod_id":1016,"updateTime":2000}]""", null)
        // Moves the API's clock three days back, which makes the import fail. The finally restores
        // it even when an assertion throws.
        api.setClockOffsetSeconds(-3 * 24 * 3600)
        try {
            login("retry@example.com", "password1")
            awaitDialog()
            assertEquals("获取您的观看历史和播单失败,请重试", message())
            // Retry runs the import again, which fails again under the same clock and brings back
            // the same message.
            press(AlertDialog.BUTTON_POSITIVE)
            Fresh.await { dialog()?.let { message() == "获取您的观看历史和播单失败,请重试" } == true }
            // Declining warns that the import can happen only on a later login, and accepting that
            // warning enters the app.
            press(AlertDialog.BUTTON_NEGATIVE)
            assertEquals("如果之后需要获取您的观看历史和播单,您需要重新登录", message())
            press(AlertDialog.BUTTON_POSITIVE)
        } finally {
            api.setClockOffsetSeconds(0)
        }
        assertEquals(SplashActivity::class.java.name, next().component!!.className)
        // isNewInstall stays true, so the next login tries the import again, and no cloud row was
        // stored locally.
        assertEquals(listOf(true, 0), listOf(prefs.isNewInstall, history.getAll()!!.size))
    }

    @Test
    fun aForgottenPasswordIsMailedOrTheAddressOffersRegistering() {
        // An unregistered address offers to register; accepting starts RegisterActivity and closes
        // this screen.
        val screen = route("/activity/forget") as ForgetPwdActivity
        screen.type(R.id.email_et, "stranger@example.com")
        screen.tap(R.id.resetTv)
        awaitDialog()
        assertEquals("您输入的邮箱没有注册过app,是否现在注册？", message())
        press(AlertDialog.BUTTON_POSITIVE)
        assertEquals(RegisterActivity::class.java.name, next().component!!.className)
        assertTrue(screen.isFinishing)

        val again = route("/activity/forget") as ForgetPwdActivity
        again.type(R.id.email_et, "test@example.com")
        again.tap(R.id.resetTv)
        // Waits for both the sent mail and the dialog naming the address, whichever comes first.
        Fresh.await { api.sentEmails().isNotEmpty() && dialog()?.let { message().contains("test@example.com") } == true }
        // The mail carries the account's stored password, test1234.
        assertEquals(listOf("test@example.com" to "test1234"), api.sentEmails().map { it.email() to it.password() })

        // The contact entry's dialog copies the app's email string resource to the clipboard when
        // accepted.
        again.tap(R.id.contact_user)
        press(AlertDialog.BUTTON_POSITIVE)
        val clip = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals(app.getString(R.string.email), clip.getItemAt(0).text.toString())
    }
}
