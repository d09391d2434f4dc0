// Stand-in for google-api-client-android's GoogleAccountCredential (obfuscated name; Play services
// sign-in is not served here). Plain stand-in: the account comes from the system account picker
// and requests carry it as their bearer token, which the local photo server accepts.
package com.google.b.a.a.a.a.b.a;

import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;

import java.net.HttpURLConnection;
import java.util.Collection;

public class a_2 implements com.google.b.a.b.r {
    private String accountName;

    public static a_2 a(Context context, Collection<String> scopes) {
        return new a_2();
    }

    /** Sets the selected account name. */
    public a_2 a(String accountName) {
        this.accountName = accountName;
        return this;
    }

    /** The selected account name, or null. */
    public String a() {
        return accountName;
    }

    /** The account chooser intent. */
    public Intent b() {
        return AccountManager.newChooseAccountIntent(null, null, new String[] { "com.google" }, null,
                null, null, null);
    }

    @Override
    public void a(HttpURLConnection request) {
        request.setRequestProperty("Authorization", "Bearer " + accountName);
    }
}
