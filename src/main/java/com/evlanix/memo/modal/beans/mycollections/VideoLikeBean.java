/*
 * Holds a video's total favorite count and whether it is favorited; the Boolean flag stays null
 * until setFavorite is called.
 */
package com.evlanix.memo.modal.beans.mycollections;

public class VideoLikeBean {

    private int allFavorite;
    private Boolean favorite;

    public int getAllFavorite() {
        return allFavorite;
    }

    public void setAllFavorite(int allFavorite) {
        this.allFavorite = allFavorite;
    }

    public Boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(Boolean favorite) {
        this.favorite = favorite;
    }
}
