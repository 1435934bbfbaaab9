/*
 * Coroutine body that decides whether a log of the given type is sampled in. It reads the sampling
 * settings from the VpnPreferences log config. On first use it derives a device position on a 0 to
 * 10000 scale and caches it in the repository's samplePosition. It then compares that position
 * with the threshold for the type. The result is a boxed Boolean: false when there is no config,
 * and an IllegalArgumentException for an unknown type.
 */
package app.analysis;

import app.network2.AppConfig2;
import domain.DomainResolver;
import app.vpn.VpnPreferences;
import com.c.ao.nima.analysis.model.LogConfig;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.Boxing;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.text.StringsKt;

@DebugMetadata(c = "com.c.ao.nima.analysis.AnalysisRepository$shouldLog$2", f = "AnalysisRepository.kt", l = {}, m = "invokeSuspend")
public final class ShouldLogCheck extends SuspendLambda implements Function2<Object, Object, Object> {
    // Repository whose samplePosition caches the device position across checks; -1 means not yet
    // computed.
    public final AnalysisRepository repository;
    public final String type;

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return new ShouldLogCheck(this.repository, this.type, (Continuation) obj2).invokeSuspend(Unit.INSTANCE);
    }

    @Override // kotlin.coroutines.jvm.internal.SuspendLambda, kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new ShouldLogCheck(this.repository, this.type, (Continuation) continuation);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        LogConfig logConfig = VpnPreferences.INSTANCE.getLogConfig();
        LogConfig.SampleConfig sampling = logConfig == null ? null : logConfig.getSampling();
        // Without a log config or a sampling section, nothing is sent and the position is not
        // computed.
        if (sampling == null) {
            return Boxing.boxBoolean(false);
        }
        if (repository.samplePosition == -1.0f) {
            // Map the last three hex digits of the hashed id onto a 0..10000 sampling scale.
            String digest = DomainResolver.INSTANCE.hash(AppConfig2.instance.getDeviceId());
            // parseInt with radix 16 throws NumberFormatException if those trailing characters are
            // not hex digits.
            int parseInt = Integer.parseInt(StringsKt.takeLast(digest, 3), 16);
            // Three hex digits range from 0 to 4095, so the position runs from 0 to about 9997.6;
            // for example, "800" is 2048, giving 2048 / 4096 * 10000 = 5000.
            repository.samplePosition = ((float) parseInt) / 4096 * 10000;
        }
        int threshold;
        // Each known type selects its own threshold from the sampling config; the match is
        // case-sensitive, and a null type throws NullPointerException.
        switch (this.type) {
            case "realtimeTraffic":
                threshold = sampling.getTraffic();
                break;
            case "apiCall":
                threshold = sampling.getApi();
                break;
            case "sdkInitCount":
                threshold = sampling.getSdkInit();
                break;
            case "disconnect":
                threshold = sampling.getDisconnect();
                break;
            case "connOverview":
                threshold = sampling.getConnection();
                break;
            case "connectStart":
                threshold = sampling.getConnectStart();
                break;
            default:
                throw new IllegalArgumentException("No type=" + this.type + " found in log.");
        }
        // The comparison is inclusive: position 5000 passes a threshold of 5000 but fails 4999. A
        // threshold of 10000 admits every device, and a negative threshold admits none.
        Boolean result = Boxing.boxBoolean(repository.samplePosition <= ((float) threshold));
        final String logType = this.type;
        final boolean booleanValue = result.booleanValue();
        // The outcome is packed into a LogStatusMessage before the boxed result is returned.
        new LogStatusMessage(logType, booleanValue);
        return result;
    }

    // Arity 2 matches Function2; repository and type are fixed for this check.
    public ShouldLogCheck(AnalysisRepository repository, String type, Continuation<? super ShouldLogCheck> continuation) {
        super(2, (Continuation) continuation);
        this.repository = repository;
        this.type = type;
    }
}
