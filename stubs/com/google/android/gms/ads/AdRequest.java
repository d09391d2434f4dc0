// Stand-in for AdMob's AdRequest (not served here): keeps the targeting the app sets.
package com.google.android.gms.ads;

import java.util.Date;

public final class AdRequest {
    public static final int ERROR_CODE_INTERNAL_ERROR = 0;
    public static final int ERROR_CODE_INVALID_REQUEST = 1;
    public static final int ERROR_CODE_NETWORK_ERROR = 2;
    public static final int ERROR_CODE_NO_FILL = 3;

    /**
     * These are public fields in this stub; the real AdRequest exposes them only through getGender
     * and getBirthday.
     */
    public final int gender;
    public final Date birthday;

    private AdRequest(Builder builder) {
        gender = builder.gender;
        birthday = builder.birthday;
    }

    public static final class Builder {
        private int gender;
        private Date birthday;

        public Builder setGender(int gender) {
            this.gender = gender;
            return this;
        }

        public Builder setBirthday(Date birthday) {
            this.birthday = birthday;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
