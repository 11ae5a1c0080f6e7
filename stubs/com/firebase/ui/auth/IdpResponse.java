/*
 * Stand-in for FirebaseUI Auth's IdpResponse (not served): the signed-in user as the sign-in screen's
 * result intent tells it (extras provider_type, email, phone_number, provider_user_id, is_new_user,
 * merge_conflict). A result without a provider type carries no response (null), as after a cancel.
 */
package com.firebase.ui.auth;

import android.content.Intent;

public class IdpResponse {
    private final String providerType;
    private final String email;
    private final String phoneNumber;
    private final String providerSpecificUserId;
    private final boolean newUser;
    private final boolean mergeConflict;

    private IdpResponse(Intent data) {
        providerType = data.getStringExtra("provider_type");
        email = data.getStringExtra("email");
        phoneNumber = data.getStringExtra("phone_number");
        providerSpecificUserId = data.getStringExtra("provider_user_id");
        newUser = data.getBooleanExtra("is_new_user", false);
        mergeConflict = data.getBooleanExtra("merge_conflict", false);
    }

    public static IdpResponse fromResultIntent(Intent data) {
        if (data == null || data.getStringExtra("provider_type") == null) return null;
        return new IdpResponse(data);
    }

    public String getProviderType() {
        return providerType;
    }

    public String getEmail() {
        return email;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getProviderSpecificUserId() {
        return providerSpecificUserId;
    }

    public boolean isNewUser() {
        return newUser;
    }

    public boolean isAnonymousUpgradeMergeConflict() {
        return mergeConflict;
    }
}
