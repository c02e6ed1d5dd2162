/*
 * Wraps Google Sign-In for a given client ID: it starts interactive sign-in, fetches an ID token
 * through silent sign-in, and signs out. Each call builds a fresh GoogleSignInClient that requests
 * an ID token and email. Signed-in state and email are read from the application's last signed-in
 * account. getGoogleSignInToken signs the client out when silent sign-in has not succeeded.
 */
package com.lorvirio.alarmmobile.android.feature.video.manager

import android.app.Application
import android.content.Intent

import com.lorvirio.alarmmobile.android.activity.BaseActivity
import com.lorvirio.alarmmobile.android.activity.BaseAlarmFragmentActivity
import com.lorvirio.alarmmobile.android.activity.GoogleSignInHolderActivity
import com.lorvirio.alarmmobile.android.util.ConcreteFuture
import com.lorvirio.alarmmobile.core.util.BaseLogger
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions

import java.util.concurrent.TimeUnit

import net.java.truelicense.obfuscate.ObfuscatedString

class GoogleSignInManager @JvmOverloads constructor(private val application: Application,
                          private val future: ConcreteFuture<String> = ConcreteFuture()) {

    companion object {
        val PROD_CLIENT_ID: String = ObfuscatedString(longArrayOf(-274117235249183803L, -3653540521550479516L,
                -446708815007333069L, 216078317563847928L, -4834092732743912135L, 841245728249469304L,
                -3705176896350090114L, 1169135467325790087L, 3604382660488717646L, 717051307869710082L)).toString()
    }

    /**
     * Launches GoogleSignInHolderActivity with the client ID under the CLIENT_ID extra, and the
     * result returns with request code 777. If an account is already signed in, it only logs an
     * error.
     */
    fun startGoogleSignInActivity(activity: BaseAlarmFragmentActivity, clientId: String) {
        if (!isSignedIntoGoogleAccount) {
            val startGoogleSignInActivityIntent = Intent(activity, GoogleSignInHolderActivity::class.java)
            startGoogleSignInActivityIntent.putExtra("CLIENT_ID", clientId)
            activity.startActivityForResult(startGoogleSignInActivityIntent, 777)
        } else {
            BaseLogger.e("Invalid use of startGoogleSignInActivity, we already have a signed in user")
        }
    }

    /**
     * Launches the Google sign-in intent directly with request code 234. Unlike
     * startGoogleSignInActivity, it does no signed-in check.
     */
    fun startGoogleSignIn(activity: BaseActivity, clientId: String) {
        val googleSignInIntent = getGoogleSignInClient(clientId).signInIntent
        activity.startActivityForResult(googleSignInIntent, 234)
    }

    fun getGoogleSignInToken(clientId: String?): String? {
        if (clientId == null) {
            return null
        }

        var token: String? = null
        val googleSignInClient = getGoogleSignInClient(clientId)
        val task = googleSignInClient.silentSignIn()
        // Only a task that has already finished successfully yields a token. A pending or failed
        // task returns null and signs the client out.
        if (task.isSuccessful && task.isComplete) {
            token = task.result?.idToken
        } else {
            clearGoogleSignInToken(clientId)
        }

        return token
    }

    /**
     * Returns an empty string instead of null when there is no client ID or no token. If silent
     * sign-in has not already succeeded, it blocks the calling thread for up to 30 seconds while
     * waiting for the task.
     */
    fun getGoogleSignInTokenAsync(clientId: String?): String {
        if (clientId == null) {
            return ""
        }

        var token = ""
        val googleSignInClient = getGoogleSignInClient(clientId)
        val task = googleSignInClient.silentSignIn()
        if (task.isSuccessful) {
            token = task.result?.idToken ?: return token
        } else {
            val callFuture = ConcreteFuture<String>()
            // A failed task or a missing ID token completes the future with an empty string.
            task.addOnCompleteListener { callFuture.setValue((if (it.isSuccessful) it.result?.idToken else null) ?: "") }
            token = callFuture.get(30, TimeUnit.SECONDS) ?: return token
        }

        return token
    }

    fun clearGoogleSignInToken(clientId: String?) {
        if (clientId == null) {
            return
        }

        val googleSignInClient = getGoogleSignInClient(clientId)
        googleSignInClient.signOut()
    }

    /**
     * True when any Google account is remembered for this application, whatever client ID it used.
     */
    val isSignedIntoGoogleAccount: Boolean get() {
        return GoogleSignIn.getLastSignedInAccount(application) != null
    }

    private fun getGoogleSignInClient(clientId: String): GoogleSignInClient {
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(clientId)
                .requestEmail()
                .build()

        return GoogleSignIn.getClient(application, gso)
    }

    /**
     * Empty string when no account is signed in or the account has no email.
     */
    val lastSignedInAccountEmail: String get() {
        val account = GoogleSignIn.getLastSignedInAccount(application)
        return account?.email ?: ""
    }
}
