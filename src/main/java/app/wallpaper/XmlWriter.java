/*
 * Holds the document as an in-memory tree of elements and writes nothing until toXml. A cursor,
 * current, marks the open element: startElement adds a child and moves into it, endElement moves
 * back to the parent, and attributes go on whatever is open. toXml serializes the tree
 * recursively, escaping text and attribute values but not names. It may be called more than once,
 * and it needs every started element to be ended.
 */
package app.wallpaper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds one XML document element by element: startElement opens a child of the open element,
 * endElement closes it, attributes go on the open element. toXml writes the document out.
 */
class XmlWriter {
    /**
     * One node of the tree. It can have both text and children; the text is written first.
     */
    private static final class Element {
        final String name;
        final Element parent;
        /**
         * Insertion ordered, so attributes come out in the order first set.
         */
        final Map<String, String> attributes = new LinkedHashMap<String, String>();
        final List<Element> children = new ArrayList<Element>();
        String text;

        Element(String name, Element parent) {
            this.name = name;
            this.parent = parent;
        }
    }

    private final Element root;
    private Element current;

    /**
     * The root starts open and can never be ended; toXml writes its closing tag.
     */
    XmlWriter(String rootName) {
        root = new Element(rootName, null);
        current = root;
    }

    /**
     * Always targets the root, whichever element is open.
     */
    public void setNamespace(String namespace) throws XmlWriteException {
        setAttribute(root, "xmlns", namespace);
    }

    public void setAttribute(String name, String value) throws XmlWriteException {
        setAttribute(current, name, value);
    }

    private static void setAttribute(Element element, String name, String value) throws XmlWriteException {
        // Empty strings are accepted; only null name or null value is rejected.
        if (name == null || value == null) {
            throw new XmlWriteException("attribute " + name + " of " + element.name + " has no value");
        }
        // Setting a name again replaces the value but keeps the attribute's first position.
        element.attributes.put(name, value);
    }

    public void startElement(String name) {
        Element child = new Element(name, current);
        current.children.add(child);
        current = child;
    }

    /**
     * Ending at the root would leave no open element, so it is refused.
     */
    public void endElement() throws XmlWriteException {
        if (current == root) {
            throw new XmlWriteException("no open element to end");
        }
        current = current.parent;
    }

    /**
     * Adds a complete child without opening it, so current stays the same and no endElement is
     * needed.
     */
    public void addTextElement(String name, String text) {
        Element child = new Element(name, current);
        child.text = text;
        current.children.add(child);
    }

    public String toXml() throws XmlWriteException {
        // For example, startElement("a") with no endElement leaves current on a, so toXml throws.
        if (current != root) {
            throw new XmlWriteException("element " + current.name + " is not ended");
        }
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        write(sb, root);
        return sb.toString();
    }

    private static void write(StringBuilder sb, Element element) {
        sb.append('<').append(element.name);
        for (Map.Entry<String, String> attribute : element.attributes.entrySet()) {
            sb.append(' ').append(attribute.getKey()).append("=\"").append(escape(attribute.getValue())).append('"');
        }
        // Only a null text counts as empty: text "" writes <a></a>, while no text writes <a/>.
        if (element.children.isEmpty() && element.text == null) {
            sb.append("/>");
            return;
        }
        sb.append('>');
        if (element.text != null) {
            sb.append(escape(element.text));
        }
        for (Element child : element.children) {
            write(sb, child);
        }
        sb.append("</").append(element.name).append('>');
    }

    private static String escape(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&':
                    sb.append("&amp;");
                    break;
                case '<':
                    sb.append("&lt;");
                    break;
                case '>':
                    sb.append("&gt;");
                    break;
                case '"':
                    sb.append("&quot;");
                    break;
                case '\t':
                case '\n':
                case '\r':
                    // Written as numeric references so an XML parser's attribute value
                    // normalization keeps them instead of turning them into spaces; for example
                    // '\n' becomes &#10; and '\t' becomes &#9;.
                    sb.append("&#").append((int) c).append(';');
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }
}
