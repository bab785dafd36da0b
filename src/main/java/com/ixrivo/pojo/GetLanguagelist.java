package com.ixrivo.pojo;

import java.io.Serializable;

/**
 * One language; travels to SelectLanguage as an intent extra.
 */
public class GetLanguagelist implements Serializable {
    private String id;
    private String name;
    private boolean isSelected;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
