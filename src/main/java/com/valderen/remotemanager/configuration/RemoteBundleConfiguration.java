/*
 * Reads a bundle description XML into lookup tables for locales, remotes and assets at
 * construction, and answers file-list queries from the same tree on demand. Remote and asset
 * entries come from every 'remotes' and 'assets' child of the root. Each group supplies a base
 * directory through its path attribute and an optional storage name that prefixes each file path
 * in braces. Values and TV lists are read from the 'values' and 'tvs' nodes each time they are
 * requested. failedDownloadOfResource drops a remote from the table, so later id and file lists
 * leave it out.
 */
package com.valderen.remotemanager.configuration;

import android.util.Log;

import com.valderen.core.XMLNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RemoteBundleConfiguration {
  private static final String TAG = "BundleConfig";
  private static final String LOCALE_EXT = ".xml";
  private static final String TVS_EXT = ".xml";
  private static final String REMOTE_EXT = ".zip";

  private static final String COUNTRY = "country";
  private static final String STORAGE = "storage";
  private static final String NAME = "name";
  private static final String LOCALE = "locale";
  private static final String CATEGORIES = "category";
  private static final String MANUFACTURE = "manufacture";

  private final XMLNode root;
  private final Set<String> locales;
  private final Map<String, RemoteInfo> remotesInfo = new HashMap<>();
  private final Map<String, String> assetPath = new HashMap<>();

  public RemoteBundleConfiguration(XMLNode xml) {
    root = xml;
    // Locales are parsed first; remotes and assets then fill the maps, with later groups
    // overwriting earlier entries of the same name.
    locales = parseLocales();
    parseRemotes();
    parseAssets();
  }

  public XMLNode values() {
    return root.nodeWithTag("values");
  }

  public XMLNode tvs() {
    return root.nodeWithTag("tvs");
  }

  public List<XMLNode> assets() {
    return nodesWithTag(root, "assets");
  }

  private void parseAssets() {
    for (XMLNode assets : assets()) {
      String basePath = directoryPath(assets);
      String storage = assets.attributeValue(STORAGE);
      for (XMLNode node : assets.nodes) {
        String assetName = node.attributeValue(NAME);
        if (assetName != null) {
          // Example: an assets group with path 'img' and storage 'sd' maps asset 'logo.png' to
          // '{sd}img/logo.png'.
          assetPath.put(assetName, pathForStorage(storage, basePath + assetName));
        }
      }
    }
  }

  public Set<String> listOfAssets() {
    // Returns the map's key set view rather than a copy, so it reflects later changes to the asset
    // table.
    return assetPath.keySet();
  }

  public String pathOfAsset(String name) {
    return assetPath.get(name);
  }

  public List<String> assetFilenames() {
    return new ArrayList<String>(assetPath.values());
  }

  public List<String> valuesFilenamesForLocale(String locale) {
    List<String> valueFiles = new LinkedList<String>();
    XMLNode values = this.values();
    if (values != null) {
      String basePath = directoryPath(values);
      for (XMLNode valueFile : values.nodes) {
        // A null locale selects every value file; otherwise only entries whose locale attribute
        // matches exactly are kept.
        if (locale == null || locale.equals(valueFile.attributeValue(LOCALE))) {
          String name = valueFile.attributeValue(NAME);
          if (name != null) {
            valueFiles.add(basePath + name + LOCALE_EXT);
          }
        }
      }
    }
    return valueFiles;
  }

  private Set<String> parseLocales() {
    Set<String> locales = new HashSet<String>();
    XMLNode values = this.values();
    if (values != null) {
      for (XMLNode node : values.nodes) {
        String locale = node.attributeValue(LOCALE);
        if (locale != null) {
          locales.add(locale);
        }
      }
    }
    return locales;
  }

  private List<XMLNode> allRemotesNodes() {
    return nodesWithTag(root, "remotes");
  }

  private List<XMLNode> nodesWithTag(XMLNode parent, String tag) {
    List<XMLNode> nodes = new LinkedList<XMLNode>();
    for (XMLNode node : parent.nodes) {
      if (node.tag.equals(tag)) {
        nodes.add(node);
      }
    }
    return nodes;
  }

  private void parseRemotes() {
    for (XMLNode remotes : allRemotesNodes()) {
      String basePath = directoryPath(remotes);
      String storage = remotes.attributeValue(STORAGE);
      // Group-level defaults: each remote's own attribute overrides them, and missing values fall
      // back to 'Unknown' or an empty category string.
      String manufacture = remotes.attributeValue(MANUFACTURE, "Unknown");
      String country = remotes.attributeValue(COUNTRY, "Unknown");
      String categories = remotes.attributeValue(CATEGORIES, "");
      for (XMLNode remote : remotes.nodes) {
        String name = remote.attributeValue(NAME);
        if (name != null) {
          // Example: group path 'remotes', no storage, remote 'tv1' gives the path
          // 'remotes/tv1.zip'.
          remotesInfo.put(name, new RemoteInfo(
            pathForStorage(storage, basePath + name + REMOTE_EXT),
            remote.attributeValue(MANUFACTURE, manufacture),
            remote.attributeValue(COUNTRY, country),
            remote.attributeValue(CATEGORIES, categories)));
        }
      }
    }
  }

  private String pathForStorage(String storage, String path) {
    return (storage != null) ? "{" + storage + "}" + path : path;
  }

  public Set<String> supportedLocales() {
    return locales;
  }

  public List<String> remoteIds() {
    return new ArrayList<String>(remotesInfo.keySet());
  }

  public RemoteInfo remoteInfo(String remoteName) {
    return remotesInfo.get(remoteName);
  }

  public List<String> remoteFilenames() {
    List<String> filenames = new ArrayList<String>();
    for (RemoteInfo remote : remotesInfo.values()) {
      filenames.add(remote.path);
    }
    return filenames;
  }

  public List<String> tvIds() {
    return namesList(tvs());
  }

  public List<String> tvFilenames() {
    return filesList(tvs(), TVS_EXT);
  }

  private List<String> namesList(XMLNode parent) {
    // Bare names with no directory or extension, used as ids.
    return resourceList(parent, "", "");
  }

  private List<String> filesList(XMLNode parent, String suffix) {
    return resourceList(parent, directoryPath(parent), suffix);
  }

  private String directoryPath(XMLNode parent) {
    return directoryPath(parent.attributeValue("path", ""));
  }

  private List<String> resourceList(XMLNode parent, String prefix, String suffix) {
    List<String> resources = new LinkedList<String>();
    for (XMLNode node : parent.nodes) {
      String name = node.attributeValue(NAME);
      if (name != null) {
        resources.add(prefix + name + suffix);
      }
    }
    return resources;
  }

  private String directoryPath(String path) {
    // Adds a trailing slash only to a non-empty path lacking one: 'a' becomes 'a/', while '' and
    // 'a/' stay unchanged.
    return (path != null && path.length() > 0 && !path.endsWith("/")) ? path.concat("/") : path;
  }

  public void failedDownloadOfResource(String key) {
    String remoteKey = null;
    for (Map.Entry<String,RemoteInfo> entry : remotesInfo.entrySet()) {
      // Matches either the remote id or its stored file path, so failures may be reported by
      // either; if several entries match, the last one in map iteration order is removed.
      if (entry.getKey().equals(key) || entry.getValue().path.equals(key)) {
        remoteKey = entry.getKey();
      }
    }
    if (remoteKey != null) {
      Log.d(TAG, "Removing remote: " + remotesInfo.remove(remoteKey));
    }
  }
}
