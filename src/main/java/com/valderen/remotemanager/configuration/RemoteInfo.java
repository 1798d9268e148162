/*
 * Holds immutable data for one remote package: its file path, manufacturer, country and a set of
 * categories parsed from a comma-separated string.
 */
package com.valderen.remotemanager.configuration;

import java.util.HashSet;
import java.util.Set;

public class RemoteInfo {
  public final String path;
  public final String manufacture;
  public final String country;
  public final Set<String> categories;

  RemoteInfo(String path, String manufacture, String country, String categories) {
    this.path = path;
    this.manufacture = manufacture;
    this.country = country;
    this.categories = categoriesFromString(categories);
  }

  /**
   * Splits on commas and trims each part, so 'tv, audio,tv' becomes {tv, audio}, with the
   * duplicate collapsed by the set.
   */
  Set<String> categoriesFromString(String categories) {
    String[] categoryList = categories.split(",");
    Set<String> uniqueCategories = new HashSet<String>();
    for (String category : categoryList) uniqueCategories.add(category.trim());
    return uniqueCategories;
  }
}
