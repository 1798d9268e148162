/*
 * Parses one remote's XML description from a stream and exposes its layout and key codes. The
 * constructor reads the whole stream and turns the 'keys' node into a key table. The 'layout' node
 * is looked up again on each call that builds the background image name or the button list.
 */
package com.valderen.remotemanager.configuration;

import com.valderen.core.XMLNode;
import com.valderen.remotemanager.key.RemoteKeys;
import com.valderen.remotemanager.key.RemoteKeysParser;
import com.valderen.remotemanager.ui.RemoteInteractiveView;

import java.io.InputStream;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class RemoteConfiguration {
  /**
   * Used when there is no layout node or the layout lacks an image attribute.
   */
  private static final String DEFAULT_LAYOUT_IMAGE = "background.jpg";
  private static final String LAYOUT_IMAGE_PROPERTY = "image";
  private static final String BUTTON_NAME_PROPERTY = "name";
  private static final String BUTTON_X_PROPERTY = "x";
  private static final String BUTTON_Y_PROPERTY = "y";
  private static final String BUTTON_W_PROPERTY = "width";
  private static final String BUTTON_H_PROPERTY = "height";

  private final XMLNode xml;
  private final RemoteKeys keys;

  public RemoteConfiguration(InputStream xmlStream) {
    this.xml = XMLNode.parse(xmlStream);
    this.keys = RemoteKeysParser.keysList(xml.nodeWithTag("keys"));
  }

  public String getBackgroundImageName() {
    XMLNode layout = layoutNode();
    return (layout != null) ? layout.attributeValue(LAYOUT_IMAGE_PROPERTY, DEFAULT_LAYOUT_IMAGE) : DEFAULT_LAYOUT_IMAGE;
  }

  public List<RemoteInteractiveView.Button> getButtons() {
    XMLNode layout = layoutNode();
    List<RemoteInteractiveView.Button> buttons = new LinkedList<>();
    if (layout != null) {
      for (XMLNode buttonNode : layout.nodes) {
        RemoteInteractiveView.Button button = createButton(buttonNode);
        if (button != null) {
          buttons.add(button);
        }
      }
    }
    else {
      // Without a layout this is the shared immutable empty list, while with one it is a fresh
      // LinkedList, so callers should not add to the result.
      buttons = Collections.emptyList();
    }
    return buttons;
  }

  private RemoteInteractiveView.Button createButton(XMLNode button) {
    // Only 'rect' children become buttons; any other tag yields null and getButtons skips it.
    return button.tag.equals("rect") ? createRectButton(button) : null;
  }

  private RemoteInteractiveView.Button createRectButton(XMLNode button) {
    // The name defaults to 'button'; position and size come from the x, y, width and height
    // attributes.
    RemoteInteractiveView.ButtonBuilder builder = new RemoteInteractiveView.ButtonBuilder(button.attributeValue(BUTTON_NAME_PROPERTY, "button"));
    return builder.buildRect(button.attributeInteger(BUTTON_X_PROPERTY), button.attributeInteger(BUTTON_Y_PROPERTY),
                             button.attributeInteger(BUTTON_W_PROPERTY), button.attributeInteger(BUTTON_H_PROPERTY));
  }

  public String hexForButton(String buttonName) {
    return keys.hexForKey(buttonName);
  }

  private XMLNode layoutNode() {
    return xml.nodeWithTag("layout");
  }
}
