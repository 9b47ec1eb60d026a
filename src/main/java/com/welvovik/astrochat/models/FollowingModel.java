/*
 * Wraps the list of AstroFollowModel entries; the list is null when not filled.
 */
package com.welvovik.astrochat.models;

import java.util.List;

public class FollowingModel {
    private List<AstroFollowModel> astroFollowerList;

    public List<AstroFollowModel> getAstroFollowerList() {
        return astroFollowerList;
    }
}
