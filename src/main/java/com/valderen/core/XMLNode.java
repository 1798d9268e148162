/*
 * Builds a read-only tree from an XML stream with the platform DOM parser. parse takes the
 * document element, and the constructor recurses over its child elements, copies the attributes
 * into a map and joins the text and CDATA pieces. The accessors then read attributes with defaults
 * and find children by tag.
 */
package com.valderen.core;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * An element of a parsed XML document: its tag, attributes, trimmed text and child elements.
 */
public class XMLNode {
    public final String tag;
    public final String text;
    public final List<XMLNode> nodes;
    private final Map<String, String> attributes = new HashMap<>();

    private XMLNode(Element element) {
        tag = element.getTagName();
        for (int i = 0; i < element.getAttributes().getLength(); i++) {
            Node attribute = element.getAttributes().item(i);
            attributes.put(attribute.getNodeName(), attribute.getNodeValue());
        }
        List<XMLNode> children = new ArrayList<>();
        StringBuilder content = new StringBuilder();
        NodeList list = element.getChildNodes();
        for (int i = 0; i < list.getLength(); i++) {
            Node child = list.item(i);
            // Comments and processing instructions are skipped; only elements nest, and they keep
            // their document order.
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                children.add(new XMLNode((Element) child));
            } else if (child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE) {
                // Text split around child elements is joined, so <a>x<b/>y</a> gives the text
                // "xy".
                content.append(child.getNodeValue());
            }
        }
        nodes = Collections.unmodifiableList(children);
        // Only the ends are trimmed; whitespace inside the joined text stays.
        text = content.toString().trim();
    }

    /**
     * Reads and closes the stream; returns the root element, or null when the stream is no XML.
     */
    public static XMLNode parse(InputStream stream) {
        try {
            return new XMLNode(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(stream).getDocumentElement());
        } catch (Exception ex) {
            Logger.e("XML parse failed: %s", ex);
            return null;
        } finally {
            try {
                stream.close();
            } catch (Exception ignored) {
            }
        }
    }

    public String attributeValue(String name) {
        return attributes.get(name);
    }

    public String attributeValue(String name, String defaultValue) {
        String value = attributes.get(name);
        return (value != null) ? value : defaultValue;
    }

    /**
     * A missing or malformed attribute reads as 0.
     */
    public int attributeInteger(String name) {
        try {
            // The trim accepts padded values such as " 42 ", while "4x" reads as 0.
            return Integer.parseInt(attributeValue(name, "0").trim());
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    /**
     * The first child with the tag, or null.
     */
    public XMLNode nodeWithTag(String tag) {
        // Scans only the direct children; grandchildren are not searched.
        for (XMLNode node : nodes) {
            if (node.tag.equals(tag)) {
                return node;
            }
        }
        return null;
    }
}
