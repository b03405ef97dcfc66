package com.zentafen.data;

/**
 * One of the spot's default covers in the cover picker, and whether it is the checked one.
 */
public class EntityDefCover {

    private String coverUrl;
    private boolean checked;

    public EntityDefCover(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
