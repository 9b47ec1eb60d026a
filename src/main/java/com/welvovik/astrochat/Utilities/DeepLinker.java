package com.welvovik.astrochat.Utilities;

import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the app's deep links: .../viewAstrologer/&lt;id&gt;, .../viewProduct/&lt;id&gt; and
 * .../viewBlog/&lt;id&gt;. The id goes in the bundle under the extra name the target screen reads.
 */
public class DeepLinker {

    /**
     * Returns null for a null uri, any other link, or a link without an id.
     */
    public Bundle buildBundle(Uri uri) {
        if (uri == null) {
            return null;
        }
        // The host joins the path, so both scheme://viewBlog/5 and https://host/viewBlog/5 work.
        List<String> segments = new ArrayList<>();
        if (uri.getHost() != null) {
            segments.add(uri.getHost());
        }
        segments.addAll(uri.getPathSegments());
        if (segments.size() < 2) {
            return null;
        }
        String type = segments.get(segments.size() - 2);
        String id = segments.get(segments.size() - 1);
        if (id.isEmpty()) {
            return null;
        }
        String key;
        switch (type) {
            case "viewAstrologer":
                key = "astroid";
                break;
            case "viewProduct":
                key = "productId";
                break;
            case "viewBlog":
                key = "blogId";
                break;
            default:
                return null;
        }
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putString(key, id);
        return bundle;
    }
}
