/*
 * Holds the mediation server settings as annotated public fields, where each annotation names the
 * server key for its field and says whether that key is required.
 */
package ads.mediation;

import androidx.annotation.RecentlyNonNull;

import com.google.ads.mediation.MediationServerParameters;

public final class ServerParameters extends MediationServerParameters {
    @MediationServerParameters.Parameter(name = "class_name", required = true)
    @RecentlyNonNull
    public String className;
    @MediationServerParameters.Parameter(name = "label", required = true)
    @RecentlyNonNull
    public String label;
    /**
     * This key is not required, and the field starts as null until something assigns it.
     */
    @MediationServerParameters.Parameter(name = "parameter", required = false)
    @RecentlyNonNull
    public String parameter = null;
}
