/*
 * Lists the locations the UI can show, each with a display name, a lookup code and a flag
 * drawable. Lookups map a name or code back to a constant and fall back to Other when nothing
 * matches. SetCountryName overwrites both strings with a translation, and since each constant is
 * one shared instance, that change is seen everywhere and alters later lookups.
 */
package com.talleren.fastlemon.android_free.Model;

import com.vpnproxy.ipchanger.vpnunlimited.R;

import fastLemonv2.IosUiProcessFrameworkEntryPoint.UiProcessApi;

public enum CountryName {
    Australia("Australia", "Australia", R.drawable.country_australia),
    Belgium("Belgium", "Belgium", R.drawable.country_belgium),
    Brazil("Brazil", "Brazil", R.drawable.country_brazil),
    Bulgaria("Bulgaria", "Bulgaria", R.drawable.country_belgium),
    Canada("Canada", "Canada", R.drawable.country_canada),
    China("China", "China", R.drawable.country_china),
    Finland("Finland", "Finland", R.drawable.country_other),

    France("France", "France", R.drawable.country_france),
    Germany("Germany", "Germany", R.drawable.country_germany),
    HongKong("HongKong", "HongKong", R.drawable.country_hongkong),
    India("India", "India", R.drawable.country_india),
    Ireland("Ireland", "Ireland", R.drawable.country_ireland),
    Israel("Israel", "Israel", R.drawable.country_israel),
    Arab("The United Arab Emirates", "The United Arab Emirates", R.drawable.country_theunitedarabemirates),

    Japan("Japan", "Japan", R.drawable.country_japan),
    Latvia("Latvia", "Latvia", R.drawable.country_latvia),
    Moldova("Moldova", "Moldova", R.drawable.country_moldova),
    Netherlands("Netherlands", "Netherlands", R.drawable.country_netherlands),
    Norway("Norway", "Norway", R.drawable.country_other),

    Singapore("Singapore", "Singapore", R.drawable.country_singapore),
    UK("the UK", "the UK", R.drawable.country_theuk),

    USA("the USA","the USA", R.drawable.country_usa),

    /**
     * Unlike the country entries, Other and Fastest have codes that differ from their names.
     */
    Other("Other", "Other Location", R.drawable.country_optimal),
    Fastest("the Fastest", "Optimal Location", R.drawable.country_optimal);

    private String countryName;
    private   String countryCode;
    private int countryIcon;

    CountryName(String countryName, String countryCode, int countryIcon){
        this.countryName =countryName;
        this.countryCode = countryCode;
        this.countryIcon = countryIcon;
    }

    /**
     * Both fields get the same translated text, so afterwards a lookup by name and by code take
     * the same string.
     */
    public void SetCountryName(String _countryName){
        countryName = UiProcessApi.KmgTranslate(_countryName);
        countryCode = UiProcessApi.KmgTranslate(_countryName);
    }

    @Override
    public String toString(){

        return countryName;
    }
    public String CountryCode(){
        return countryCode;
    }

    public int countryIcon() {
        return countryIcon;
    }

    public static CountryName GetByName(String countryName){
        for(CountryName country:CountryName.values()){
            // The two checks are interleaved, so any name starting with "US-" returns USA during
            // the first pass, e.g. "US-East"; a null name throws NullPointerException at
            // startsWith.
            if (country.toString().equals(countryName))return country;
            if (countryName.startsWith("US-")) return USA;
        }
        return  Other;
    }

    /**
     * Matches on CountryCode(), so Fastest is found by "Optimal Location", not "the Fastest"; a
     * null code matches nothing and yields Other.
     */
    public static CountryName GetByCode(String countryCode){
        for(CountryName country:CountryName.values()){
            if (country.CountryCode().equals(countryCode))return country;
        }
        return  Other;
    }
}
