package app.network2;

import android.util.Base64;

import com.google.gson.Gson;

import app.vpn.VpnPreferences;

import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import kotlinx.coroutines.CoroutineScope;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;

import kotlin.ResultKt;
import kotlin.Unit;

import kotlin.collections.CollectionsKt;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlin.coroutines.jvm.internal.Boxing;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;

/**
 * Suspend body that returns the encoded common parameters. It encodes them again only after a
 * network change.
 */
@DebugMetadata(c = "com.c.ao.nima.net.okhttp.ParamsInterceptor$encodeParametersAsync$1", f = "ParamsInterceptor.kt", l = {}, m = "invokeSuspend")
public final class EncodeParamsContinuation extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super String>, Object> {
    public final ParamsInterceptor provider;

    @Override
    public final Object invokeSuspend(Object obj) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(obj);
        // compareAndSet clears the flag atomically, so only one of several concurrent callers
        // re-encodes per change. The others return the cached value.
        if (this.provider.networkChanged.compareAndSet(true, false)) {
            ParamsInterceptor paramsInterceptor = this.provider;
            Gson gson = VpnPreferences.Companion.getGson();
            HashMap<String, Object> commonParams = this.provider.commonParams;
            new ParamsDumpLambda(commonParams);
            // The map is serialized with the TypeToken's HashMap<String, Object> type, then taken
            // as bytes in the given charset.
            byte[] bytes = gson.toJson(commonParams, new ParamsTypeToken().getType()).getBytes(Charsets.UTF_8);
            Intrinsics.checkNotNullExpressionValue(bytes, "(this as java.lang.String).getBytes(charset)");
            // Each byte is XOR-masked before the URL-safe Base64 encoding.
            ArrayList<Byte> arrayList = new ArrayList<>(bytes.length);
            for (byte value : bytes) {
                arrayList.add(Boxing.boxByte((byte) (value ^ 76)));
            }
            // Flags 10 are URL_SAFE (8) plus NO_WRAP (2), so the output has no '+', no '/' and no
            // line breaks.
            byte[] encode = Base64.encode(CollectionsKt.toByteArray(arrayList), 10);
            Intrinsics.checkNotNullExpressionValue(encode, "encode(\n                …AFE\n                    )");
            Charset forName = Charset.forName("utf-8");
            Intrinsics.checkNotNullExpressionValue(forName, "forName(\"utf-8\")");
            // Padding is dropped. One input byte encodes to "xx==" and is returned as "xx".
            String encodedParams = StringsKt.replace(new String(encode, forName), "=", "", false);
            new EncodedParamsLambda(encodedParams);
            // The encoded text is cached in baseUrl, and the next call with no pending change
            // returns it.
            paramsInterceptor.baseUrl = encodedParams;
            return this.provider.baseUrl;
        }
        // No pending change, so the value from the last encoding is returned.
        OldParamsLambda oldParamsLambda = OldParamsLambda.instance;
        return this.provider.baseUrl;
    }

    public EncodeParamsContinuation(ParamsInterceptor paramsInterceptor, Continuation continuation) {
        super(2, continuation);
        this.provider = paramsInterceptor;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new EncodeParamsContinuation(this.provider, continuation);
    }

    @Override
    public final Object invoke(CoroutineScope coroutineScope, Continuation continuation) {
        return ((EncodeParamsContinuation) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
    }
}
