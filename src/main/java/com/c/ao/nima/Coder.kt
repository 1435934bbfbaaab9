/*
 * Runs the app's signature check and its string encode and decode calls through Er, passing the
 * app's own PackageInfo read with signatures. That PackageInfo is cached in one shared field. The
 * async and suspend variants all run on a single-thread dispatcher, so their calls are serialized.
 * NonCancellable lets started work finish even if the caller's coroutine is cancelled.
 * checkSignatureOrThrow reads the cache on the caller's own thread.
 */
package com.c.ao.nima

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import androidx.annotation.Keep
import com.miderex.ss.Er
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import java.util.concurrent.Executors

@Keep
internal object Coder {

    /**
     * One worker thread serializes every encode and decode call, along with the cache fill done
     * inside them.
     */
    private val single = Executors.newSingleThreadExecutor().asCoroutineDispatcher()

    /**
     * A null result is not kept, so calls with a null context retry the lookup next time.
     */
    private var myPackageInfo: PackageInfo? = null

    /**
     * 非线程安全调用
     */
    @SuppressLint("PackageManagerGetSignatures")
    private fun getPackageInfo(context: Context?): PackageInfo? {
        if (myPackageInfo == null) {
            myPackageInfo = if (context != null && context.packageManager != null)
                context.packageManager.getPackageInfo(
                    context.packageName,
                    PackageManager.GET_SIGNATURES
                )
            else
                null
        }
        return myPackageInfo
    }

    fun checkSignatureOrThrow(
        context: Context,
        assetManager: Any,
        verifyPrefix: String?,
        signatures: List<Int>
    ) {
        Sss.log {
            "context=${context}, asset=${assetManager} packageInfo=${getPackageInfo(context)}"
        }
        // Any result other than 1 throws. For example, prefix "p" and signatures [1, 2] give
        // "p-[1, 2] check signature failed!".
        if (1 != Er.repp(context, getPackageInfo(context), assetManager)) {
            // 签名不对
            throw IllegalStateException("$verifyPrefix-$signatures check signature failed!")
        }
    }

    /**
     * GlobalScope ties the work to no caller lifecycle. The Deferred yields Er.decode's result.
     */
    fun decodeAsync(
        context: Context?,
        value: String?,
        verifyPrefix: String?
    ): Deferred<String> = GlobalScope.async(single + NonCancellable) {
        Er.decode(
            context,
            getPackageInfo(context),
            value,
            verifyPrefix
        )
    }

    fun encodeAsync(
        context: Context?,
        input: String?
    ): Deferred<String> = GlobalScope.async(single + NonCancellable) {
        // Uses the fixed prefix "hello" with the head flag on, whereas encodeSync lets the caller
        // pick both.
        Er.encode(
            context,
            getPackageInfo(context),
            input,
            "hello",
            true
        )
    }

    /**
     * Suspends the caller until Er.encode returns on the single worker thread.
     */
    suspend fun encodeSync(
        context: Context?,
        input: String?,
        verifyPrefix: String?,
        withHead: Boolean
    ): String = withContext(single + NonCancellable) {
        Er.encode(
            context,
            getPackageInfo(context),
            input,
            verifyPrefix,
            withHead
        )
    }


}
