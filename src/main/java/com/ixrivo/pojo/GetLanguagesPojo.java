package com.ixrivo.pojo;

import java.util.ArrayList;

/**
 * Answer of getLangueages: the languages offered and the driver sign-up page.
 */
public class GetLanguagesPojo {
    private ArrayList<GetLanguagelist> languages;
    private String driverSignup;

    public ArrayList<GetLanguagelist> getLanguages() {
        return languages;
    }

    public String getDriverSignup() {
        return driverSignup;
    }
}
