/*
 * Reads single values from a parsed DOM document by tag name, matching elements at any depth and
 * using only the first match.
 */
package com.miledor.android.wifi.xml;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlUtils {
    public static String getElementText(Document doc, String name) {
        String result = null;
        NodeList nodeList = doc.getElementsByTagName(name);
        if (nodeList != null && nodeList.getLength() > 0) {
            // For <name>Cafe</name> this yields Cafe; an empty element, or one whose first child
            // is an element, gives null.
            Node node = nodeList.item(0).getFirstChild();
            if (node != null) {
                result = node.getNodeValue();
            }
        }
        return result;
    }

    public static boolean hasElement(Document doc, String name) {
        NodeList nodeList = doc.getElementsByTagName(name);
        return nodeList != null && nodeList.getLength() > 0;
    }
}
