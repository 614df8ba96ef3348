package com.braneza.bbe;

import android.content.Intent;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * Android lets an app whose targetSdkVersion is below 21 (the manifest's is 17) start and stop a service by an
 * implicit intent, as the main screens do with NetworkStateService; Robolectric refuses it for every app.
 */
@Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
public class ImplicitServiceIntents extends ShadowContextImpl {
    @Override
    protected void validateServiceIntent(Intent service) {
        if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= 21) {
            super.validateServiceIntent(service);
        }
    }
}
