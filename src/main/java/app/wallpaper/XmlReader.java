package app.wallpaper;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * A cursor over the elements of one XML document. It starts on the root; each move returns false
 * and stays put when there is no element to move to. Text and comments are stepped over.
 */
class XmlReader {
    private final Element root;
    private Element current;

    XmlReader(String xml) throws XmlReadException {
        try {
            // Not namespace aware, so xmlns is read like any other attribute.
            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            // Errors come back as the exception alone, not printed as well.
            builder.setErrorHandler(new DefaultHandler());
            root = builder.parse(new InputSource(new StringReader(xml))).getDocumentElement();
        } catch (Exception e) {
            throw new XmlReadException("can't parse xml", e);
        }
        current = root;
    }

    public boolean isRoot(String name) {
        return root.getTagName().equals(name);
    }

    public String getElementName() {
        return current.getTagName();
    }

    /** The attribute's value, or null when the element has none by that name. */
    public String getAttribute(String name) {
        return current.hasAttribute(name) ? current.getAttribute(name) : null;
    }

    public String getText() {
        return current.getTextContent();
    }

    public boolean toFirstChild() {
        return moveTo(next(current.getFirstChild(), null));
    }

    public boolean toChild(String name) {
        return moveTo(next(current.getFirstChild(), name));
    }

    public boolean toNextSibling() {
        return moveTo(next(current.getNextSibling(), null));
    }

    public boolean toNextSibling(String name) {
        return moveTo(next(current.getNextSibling(), name));
    }

    public boolean toParent() throws XmlReadException {
        if (current == root) {
            throw new XmlReadException("already at the root", null);
        }
        current = (Element) current.getParentNode();
        return true;
    }

    private boolean moveTo(Element element) {
        if (element == null) {
            return false;
        }
        current = element;
        return true;
    }

    // The first element from node on, of the given name when one is given.
    private static Element next(Node node, String name) {
        for (; node != null; node = node.getNextSibling()) {
            if (node.getNodeType() == Node.ELEMENT_NODE
                    && (name == null || name.equals(((Element) node).getTagName()))) {
                return (Element) node;
            }
        }
        return null;
    }
}
