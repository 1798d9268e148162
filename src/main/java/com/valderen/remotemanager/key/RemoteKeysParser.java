/*
 * Builds key lookups from parsed XML. The key children of a node become a ListOfRemoteKeys, and
 * the named keys groups of a set node become entries of a SelectableRemoteKeys.
 */
package com.valderen.remotemanager.key;

import com.valderen.core.XMLNode;

public class RemoteKeysParser {

    private static final String KEY_TYPE_PROPERTY = "type";
    private static final String HEX_KEY_TYPE = "hex";
    private static final String KEY_NAME_PROPERTY = "name";


    public static ListOfRemoteKeys keysList(XMLNode keys) {
        return addKeyToList(new ListOfRemoteKeys(), keys);
    }

    public static SelectableRemoteKeys selectableRemoteKeys(XMLNode keysSet) {
        return addSelectableRemoteKeys(new SelectableRemoteKeys(), keysSet);
    }

    public static ListOfRemoteKeys addKeyToList(ListOfRemoteKeys list, XMLNode keys) {
        for (XMLNode node : keys.nodes) {
            if (node.tag.equals("key")) {
                // A key with no type attribute defaults to hex and is kept, while any other type
                // is skipped. A missing name attribute gives null, which HashMap accepts as a key.
                if (node.attributeValue(KEY_TYPE_PROPERTY, HEX_KEY_TYPE).equals(HEX_KEY_TYPE)) {
                    list.addRemoteKey(node.attributeValue(KEY_NAME_PROPERTY), node.text);
                }
            }
        }
        return list;
    }

    public static SelectableRemoteKeys addSelectableRemoteKeys(SelectableRemoteKeys selectable, XMLNode keysSet) {
        // A null set, as when the XML file is absent from the store, leaves the selector
        // unchanged.
        if (keysSet != null) {
            for (XMLNode keys : keysSet.nodes) {
                if (keys.tag.equals("keys")) {
                    String groupName = keys.attributeValue(KEY_NAME_PROPERTY);
                    // Unnamed groups are skipped. Since addRemoteKeys ignores a name it already
                    // holds, the first group with a given name wins.
                    if (groupName != null) {
                        selectable.addRemoteKeys(groupName, keysList(keys));
                    }
                }
            }
        }
        return selectable;
    }
}
