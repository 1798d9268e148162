/*
 * Sorts the installed remotes into categories and companies and stores the results in shared
 * preferences for the selection screens to read. refreshLocalRemotes loads each remote's package
 * info through the RemoteManager into localRemotes. It then builds the category list, the sorted
 * company list, the companies-per-category map and the remote-ids-per-company map, and releases
 * localRemotes. Later queries read only the stored lists, except
 * remotesPackageInfoByCompanyAndCategory, which also asks the manager kept from the last refresh.
 * initRemoteSorterSharedPrefs must run before any refresh or query.
 */
package com.welvazo.generalremotelib;

import android.content.Context;
import android.util.Log;

import com.valderen.remotemanager.RemoteManager;
import com.valderen.remotemanager.data.RemotePackageInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.welvazo.generalremotelib.tools.banks.Finals;

public class RemotesSorter {
    /**
     * Created on the first getInstance call and shared by every later caller.
     */
    private static RemotesSorter remoteSorter;
    private RemoteSorterSharedPrefs remoteSorterSharedPrefs;
    private RemoteManager manager;

    /**
     * Only holds data while refreshLocalRemotes runs; it is null before and after.
     */
    private List<RemotePackageInfo> localRemotes;

    private RemotesSorter() {
    }

    /**
     * Must be called before any getter or refresh, since every one of them goes through
     * remoteSorterSharedPrefs.
     */
    void initRemoteSorterSharedPrefs(Context context) {
        remoteSorterSharedPrefs = new RemoteSorterSharedPrefs(context);
    }

    public static RemotesSorter getInstance() {
        if (remoteSorter == null) remoteSorter = new RemotesSorter();
        return remoteSorter;
    }

    /**
     * The manager passed here is kept for later lookups, including the blank remote appended to
     * query results.
     */
    void refreshLocalRemotes(List<String> remotes, RemoteManager manager) {
        this.manager = manager;

        // Removes the blank remote's id from the caller's own list so it never enters any category
        // or company grouping; an exception such as the one a fixed-size list throws is swallowed,
        // leaving the list as it was.
        try {
            remotes.remove(Finals.BLANK_REMOTE_ID);
        } catch (Exception ignored) {
        }

        populateRemotePackageInfoList(remotes);
        refreshSortedLists();

        localRemotes = null;
    }

    public List<String> getCategories() {
        return remoteSorterSharedPrefs.getCategories();
    }

    public List<String> getCompaniesByCategory(String category) {
        return remoteSorterSharedPrefs.getCompaniesByCategoryMap().get(category);
    }

    List<String> getCompanies() {
        return remoteSorterSharedPrefs.getCompanies();
    }

    /**
     * Keeps a remote of the company if it lists the category, if the category is null, or if it
     * lists no category at all. For example, with company ids [r1, r2], r1 in "TV" and r2 with no
     * categories, asking for "AC" returns r2 plus the blank remote. The company must be a key of
     * the stored map, or the loop fails on a null list.
     */
    public List<RemotePackageInfo> remotesPackageInfoByCompanyAndCategory(String category, String company) {
        long currentTime = System.currentTimeMillis();
        Map<String, List<String>> idsByCompany = remoteSorterSharedPrefs.getRemotesIdsByCompanyMap();
        Log.d("RemoteSorter", "is idsList null? " + (idsByCompany == null));
        Log.d("RemoteSorter", "idsList size: " + idsByCompany.size());
        Log.d("RemoteSorter", "company : " + company);
        Log.d("RemoteSorter", "category: " + category);
        List<RemotePackageInfo> remotePackageInfosList = new ArrayList<>();
        for (String remoteId : idsByCompany.get(company)) {
            RemotePackageInfo rpi = manager.getRemotePackageInfo(remoteId);
            if (rpi.categories.contains(category) || category == null || rpi.categories.isEmpty())
                remotePackageInfosList.add(rpi);
        }
        // The blank remote, when the manager knows it, always comes last.
        remotePackageInfosList = includeBlankRemote(remotePackageInfosList);
        System.out.println("timer shared prefs: " + (System.currentTimeMillis() - currentTime));
        return remotePackageInfosList;
    }

    private List<RemotePackageInfo> includeBlankRemote(List<RemotePackageInfo> list) {
        RemotePackageInfo blankRemote = manager.getRemotePackageInfo(Finals.BLANK_REMOTE_ID);
        if (blankRemote != null) list.add(blankRemote);
        return list;
    }

    /**
     * Keeps the order of the incoming ids.
     */
    private void populateRemotePackageInfoList(List<String> remotes) {
        localRemotes = new ArrayList<>();
        for (String remoteId : remotes) {
            localRemotes.add(manager.getRemotePackageInfo(remoteId));
        }
    }

    /**
     * Sorts in place with String natural order, so uppercase names come before lowercase ones, and
     * returns the same list.
     */
    private static List<String> sortByABC(List<String> names) {
        Collections.sort(names);
        return names;
    }

    private static List<String> byPriority(List<String> names, List<String> priorities) {
        return names;
    }

    /**
     * Returns each manufacturer once, in the order its first matching remote appears in
     * localRemotes, unsorted. For example, remotes (B, TV), (A, TV), (B, AC) give [B, A] for "TV".
     */
    private List<String> populateCompaniesListByCategory(String category) {
        List<String> companiesList = new ArrayList<>();
        for (RemotePackageInfo remote : localRemotes) {
            if (!companiesList.contains(remote.manufacture)) {
                for (String cat : remote.categories) {
                    if (cat.equals(category)) {
                        companiesList.add(remote.manufacture);
                        break;
                    }
                }
            }
        }
        return companiesList;
    }

    /**
     * The order matters: initCompaniesLists reads back the categories stored by
     * initLocalCategories, and initRemotesIdsByCompanyMap reads back the companies stored by
     * initLocalCompanies.
     */
    private void refreshSortedLists() {
        initLocalCategories();
        initLocalCompanies();
        initCompaniesLists();
        initRemotesIdsByCompanyMap();
    }

    /**
     * Categories keep the order in which they first appear across remotes and are not sorted.
     */
    private void initLocalCategories() {
        List<String> categoryList = new ArrayList<>();

        for (RemotePackageInfo remote : localRemotes) {
            for (String cat : remote.categories) {
                if (!categoryList.contains(cat)) categoryList.add(cat);
            }
        }

        // Drops an empty category name so it never shows as a choice.
        try {
            categoryList.remove("");
        } catch (Exception ignored) {
        }

        remoteSorterSharedPrefs.setCategories(categoryList);
    }

    /**
     * Deduplicates manufacturers and stores them alphabetically; this order decides which company
     * getCompanies().get(0) returns.
     */
    private void initLocalCompanies() {
        List<String> companies = new ArrayList<>();
        for (RemotePackageInfo remote : localRemotes) {
            if (!companies.contains(remote.manufacture)) companies.add(remote.manufacture);
        }
        companies = sortByABC(companies);
        remoteSorterSharedPrefs.setCompanies(companies);
    }

    private void initCompaniesLists() {
        Map<String, List<String>> companiesByCategory = new HashMap<>();
        for (String category : remoteSorterSharedPrefs.getCategories())
            companiesByCategory.put(category, populateCompaniesListByCategory(category));
        remoteSorterSharedPrefs.setCompaniesByCategoryMap(companiesByCategory);
    }

    /**
     * Ids for each company keep the order of localRemotes; every stored company gets an entry,
     * even one with no ids.
     */
    private void initRemotesIdsByCompanyMap() {
        Map<String, List<String>> remotesIdsListByCompanyMap = new HashMap<>();
        for (String company : remoteSorterSharedPrefs.getCompanies()) {
            List<String> idsListByCompany = new ArrayList<>();
            for (RemotePackageInfo remote : localRemotes) if (remote.manufacture.equals(company))
                idsListByCompany.add(remote.id);
            remotesIdsListByCompanyMap.put(company, idsListByCompany);
        }
        remoteSorterSharedPrefs.setRemotesIdsByCompanyMap(remotesIdsListByCompanyMap);
    }

    private List<String> insertBlankCompany(List<String> companies) {
        companies.add(Finals.BLANK_COMPANY);
        return companies;
    }
}
