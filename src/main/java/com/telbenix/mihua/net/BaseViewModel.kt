/*
 * Runs network calls as coroutines in viewModelScope and turns every outcome into exactly one
 * callback. Exceptions from block, a BaseModel answer with a skewed timestamp or a refused result,
 * and exceptions from success all end in fail. errorText walks the cause chain to spot certificate
 * date errors, and isClockWrong compares the answer's timestamp with the device clock.
 */
package com.telbenix.mihua.net

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.telbenix.mihua.net.repository.BaseModel
import com.telbenix.mihua.util.Logger
import java.security.cert.CertPathValidatorException
import java.security.cert.CertificateExpiredException
import java.security.cert.CertificateNotYetValidException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 网络请求基类
 *
 * request runs block on the IO dispatcher inside viewModelScope, then success or fail on the main
 * thread; a request still running when the ViewModel is cleared is cancelled and calls neither.
 * A device clock that is wrong reaches fail as the text TIME_ERROR ("timeError"), which the pages
 * compare against to show their date dialog.
 */
open class BaseViewModel : ViewModel() {

    /**
     * Exactly one of success and fail is called. fail gets the error text: TIME_ERROR for a wrong
     * device clock, null when the server refused the request (result 0), otherwise the
     * exception's message. An exception thrown by success also goes to fail.
     */
    fun <T> request(block: suspend () -> T, success: suspend (T) -> Unit, fail: (String?) -> Unit) {
        viewModelScope.launch {
            // Only block runs on IO; the checks and both callbacks run back on the scope's main
            // dispatcher.
            val data: T = try {
                withContext(Dispatchers.IO) { block() }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                Logger.logDebug("BaseViewModel request error=$e")
                fail(errorText(e))
                return@launch
            }
            // Answers that are not a BaseModel skip both checks and go straight to success.
            if (data is BaseModel) {
                // The clock check comes first, so a refused answer with a skewed timestamp reports
                // TIME_ERROR rather than null.
                if (isClockWrong(data.timestamp)) {
                    fail(TIME_ERROR)
                    return@launch
                }
                if (data.result == RESULT_REFUSED) {
                    fail(null)
                    return@launch
                }
            }
            // Guarded separately, so an exception in the caller's UI code is reported like a
            // request error rather than escaping the coroutine.
            try {
                success(data)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                Logger.logDebug("BaseViewModel success error=$e")
                fail(errorText(e))
            }
        }
    }

    /**
     * request for callers whose fail takes a non-null text; a missing text arrives as "".
     */
    fun <T> launch(block: suspend () -> T, success: suspend (T) -> Unit, fail: (String) -> Unit) {
        request(block, success) { fail(it ?: "") }
    }

    /**
     * An HTTPS handshake against a device clock outside the certificate's validity fails with
     * CertificateExpiredException or CertificateNotYetValidException somewhere in the cause
     * chain (on some devices only as a CertPathValidatorException whose message says so).
     */
    private fun errorText(e: Throwable): String? {
        var cause: Throwable? = e
        var depth = 0
        // The depth cap of ten stops the walk on very long or circular cause chains.
        while (cause != null && depth < 10) {
            if (cause is CertificateExpiredException || cause is CertificateNotYetValidException) {
                return TIME_ERROR
            }
            if (cause is CertPathValidatorException) {
                // Lowercasing lets "Expired" and "expired" both match.
                val message = cause.message?.lowercase() ?: ""
                if (message.contains("expired") || message.contains("not yet valid")) {
                    return TIME_ERROR
                }
            }
            cause = cause.cause
            depth++
        }
        // An exception without a message yields its class name, such as SocketTimeoutException. As
        // a result, fail receives null only for refused answers.
        return e.message ?: e.javaClass.simpleName
    }

    /**
     * serverSeconds is the answer's timestamp; 0 (not sent) is never wrong. More than a day apart
     * from the device clock counts as a wrong clock, e.g. a phone reset to 2015.
     */
    private fun isClockWrong(serverSeconds: Long): Boolean {
        if (serverSeconds <= 0) return false
        val deviceSeconds = System.currentTimeMillis() / 1000
        // MAX_CLOCK_SKEW_SECONDS is 86,400. A server time of 1,000,000 and a device time of
        // 1,090,000 differ by 90,000, so the clock counts as wrong; a gap in either direction
        // counts.
        return Math.abs(deviceSeconds - serverSeconds) > MAX_CLOCK_SKEW_SECONDS
    }

    companion object {
        const val TIME_ERROR = "timeError"
        private const val RESULT_REFUSED = 0
        private const val MAX_CLOCK_SKEW_SECONDS = 24 * 60 * 60L
    }
}
