/*
 * Stores the remote sorter's category list, company list and two string-to-list maps as JSON
 * strings in a private preferences file named sorterSP. Each setter wraps its value in a holder,
 * serialises it with Gson and writes it with apply. Each getter reads the string back and
 * deserialises it into the same holder type. A getter therefore needs its key to have been written
 * once, since a missing key gives Gson a null string and yields a null holder.
 */
package com.welvazo.generalremotelib;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.List;
import java.util.Map;

/**
 * this class is used for holding and getting SharedPrefs for RemoteSorterSharedPrefs
 */
class RemoteSorterSharedPrefs {
    private SharedPreferences sp;
    /**
     * One editor is reused for every write, and each setter applies at once, so no write waits for
     * another setter.
     */
    private SharedPreferences.Editor editor;


    private String REMOTE_SORTER_CATEGORIES = "remoteSorterCategories";
    private String REMOTE_SORTER_COMPANIES = "remoteSorterCompanies";
    private String COMPANIES_BY_CATEGORY_MAP = "companiesByCategoryMap";
    private String REMOTES_IDS_BY_COMPANY_MAP = "remotesIdsByCompanyMap";

    private Gson gson;


    RemoteSorterSharedPrefs(Context context) {
        setInstances(context);
    }

    private void setInstances(Context context) {
        String SORTER_SP = "sorterSP";
        sp = context.getSharedPreferences(SORTER_SP, Context.MODE_PRIVATE);
        editor = sp.edit();
        gson = new GsonBuilder().create();
    }

    void setCategories(List<String> categories) {
        // The holder turns the list into a JSON object keyed by its field name; for example,
        // categories ["TV","AC"] become {"stringList":["TV","AC"]}.
        String json = gson.toJson(new ListHolder(categories));
        editor.putString(REMOTE_SORTER_CATEGORIES, json);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a getter called right after sees the new value.
        editor.apply();
    }

    List<String> getCategories() {
        String json = sp.getString(REMOTE_SORTER_CATEGORIES, null);
        return gson.fromJson(json, ListHolder.class).getList();
    }


    void setCompanies(List<String> companies) {

        String json = gson.toJson(new ListHolder(companies));
        editor.putString(REMOTE_SORTER_COMPANIES, json);
        editor.apply();
    }

    List<String> getCompanies() {
        String json = sp.getString(REMOTE_SORTER_COMPANIES, null);
        return gson.fromJson(json, ListHolder.class).getList();
    }


    void setCompaniesByCategoryMap(Map<String, List<String>> companiesByCategoryMap) {
        // For example, a map from "A" to ["r1"] is stored as {"map":{"A":["r1"]}}.
        String json = gson.toJson(new MapHolder(companiesByCategoryMap));
        editor.putString(COMPANIES_BY_CATEGORY_MAP, json);
        editor.apply();
    }

    Map<String, List<String>> getCompaniesByCategoryMap() {
        String json = sp.getString(COMPANIES_BY_CATEGORY_MAP, null);
        return gson.fromJson(json, MapHolder.class).getMap();
    }

    void setRemotesIdsByCompanyMap(Map<String, List<String>> remotesIdsByCompanyMap) {
        String json = gson.toJson(new MapHolder(remotesIdsByCompanyMap));
        editor.putString(REMOTES_IDS_BY_COMPANY_MAP, json);
        editor.apply();
    }

    Map<String, List<String>> getRemotesIdsByCompanyMap() {
        String json = sp.getString(REMOTES_IDS_BY_COMPANY_MAP, null);
        return gson.fromJson(json, MapHolder.class).getMap();
    }

    /**
     * Getters deserialise into the same holder that the setter wrote, so renaming a holder field
     * would stop previously stored strings from loading.
     */
    private class MapHolder {
        private Map<String, List<String>> map;

        MapHolder(Map<String, List<String>> map) {
            this.map = map;
        }

        Map<String, List<String>> getMap() {
            return map;
        }
    }

    private class ListHolder {
        private List<String> stringList;

        ListHolder(List<String> stringList) {
            this.stringList = stringList;
        }

        public List<String> getList() {
            return stringList;
        }
    }

}
