/*
 * Placeholder for src/main/java/com/telbenix/mihua/login/LoginActivity.kt, which stays out of the
 * compile (pom.xml android.excluded.sources) until the issue "Account" makes it compile; the tool
 * face opens it by class. Delete this file when the real one leaves that list.
 */
package com.telbenix.mihua.login

import androidx.appcompat.app.AppCompatActivity

class LoginActivity : AppCompatActivity()
