/*
 * Stand-in for Google App Indexing (play-services-appindexing, not served): the named page an
 * Action is about; nothing of it is kept.
 */
package com.google.android.gms.appindexing;

import android.net.Uri;

public class Thing {

    public static class Builder {

        public Builder setName(String name) {
            return this;
        }

        public Builder setUrl(Uri url) {
            return this;
        }

        public Thing build() {
            return new Thing();
        }
    }
}
