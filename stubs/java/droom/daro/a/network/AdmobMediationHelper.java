// Stand-in for the Daro SDK's AdMob mediation helper: a network manager that implements it
// gives the extras bundle that AdMob requests carry for that network. Written in Java so that
// its managers may override it with either a nullable or a non-null bundle.
package droom.daro.a.network;

import android.content.Context;
import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.mediation.MediationExtrasReceiver;

import droom.daro.core.adunit.DaroAdUnit;
import kotlin.Pair;

public interface AdmobMediationHelper {
    /** By default a network adds nothing: an empty bundle for AdMob's own adapter. */
    default Pair<Class<? extends MediationExtrasReceiver>, Bundle> getExtraBundle(Context context, DaroAdUnit unit) {
        return new Pair<>(AdMobAdapter.class, new Bundle());
    }
}
