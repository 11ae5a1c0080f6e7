/*
 * Stand-in for FirebaseUI Auth's AuthUI (not served): builds the sign-in intent from the chosen
 * providers and logo. No sign-in service stands behind it: the intent names the providers and the logo
 * in its extras, and whoever answers it returns the result (see IdpResponse).
 */
package com.firebase.ui.auth;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class AuthUI {
    public static final String ACTION_SIGN_IN = "com.firebase.ui.auth.SIGN_IN";
    public static final String EXTRA_PROVIDERS = "providers";
    public static final String EXTRA_LOGO = "logo";

    private static final AuthUI instance = new AuthUI();

    public static AuthUI getInstance() {
        return instance;
    }

    public SignInIntentBuilder createSignInIntentBuilder() {
        return new SignInIntentBuilder();
    }

    public static final class IdpConfig {
        private final String providerId;

        private IdpConfig(String providerId) {
            this.providerId = providerId;
        }

        public String getProviderId() {
            return providerId;
        }

        public static final class GoogleBuilder {
            public IdpConfig build() {
                return new IdpConfig("google.com");
            }
        }

        public static final class FacebookBuilder {
            public IdpConfig build() {
                return new IdpConfig("facebook.com");
            }
        }
    }

    public static final class SignInIntentBuilder {
        private final List<IdpConfig> providers = new ArrayList<>();
        private int logo;

        public SignInIntentBuilder setAvailableProviders(List<IdpConfig> idpConfigs) {
            providers.clear();
            providers.addAll(idpConfigs);
            return this;
        }

        public SignInIntentBuilder setLogo(int logo) {
            this.logo = logo;
            return this;
        }

        /**
         * The intent carries only an action and extras; the real AuthUI's intent opens its own
         * sign-in activity.
         */
        public Intent build() {
            ArrayList<String> ids = new ArrayList<>();
            for (IdpConfig config : providers) ids.add(config.getProviderId());
            return new Intent(ACTION_SIGN_IN)
                    .putStringArrayListExtra(EXTRA_PROVIDERS, ids)
                    .putExtra(EXTRA_LOGO, logo);
        }
    }
}
