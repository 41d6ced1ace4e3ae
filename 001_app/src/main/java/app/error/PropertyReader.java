package app.error;

import java.io.IOException;
import java.io.Reader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
    One element of a document: its tag, its attributes and its child
    elements. The document is read by the JDK's XML parser.
*/
public class PropertyReader {
    private String tag;
    /**
     * A Hashtable keeps no order, so keys() returns the attribute names in no fixed order.
     */
    private Hashtable attributes = new Hashtable();
    private Vector children = new Vector();

    /**
        Reads a document into this element and its children. A document
        the parser refuses gives a CodedException whose code is the line.
    */
    public void read(Reader in) throws IOException {
        try {
            // Every call builds a fresh factory and builder with their defaults, so the document
            // is neither validated nor read with namespaces.
            fill(DocumentBuilderFactory.newInstance().newDocumentBuilder()
                 .parse(new InputSource(in)).getDocumentElement());
        } catch (SAXParseException e) {
            // Only a parse error carries a line, which becomes the code; the two other failures
            // are built without one.
            throw new CodedException(null, e.getLineNumber(), e.getMessage());
        } catch (SAXException e) {
            throw new CodedException(null, e.getMessage());
        } catch (ParserConfigurationException e) {
            throw new CodedException(null, e.getMessage());
        }
    }

    /**
     * Adds to whatever this element already holds, then recurses into each child element.
     */
    private void fill(Element element) {
        tag = element.getTagName();
        NamedNodeMap list = element.getAttributes();
        for (int i = 0; i < list.getLength(); i++)
            attributes.put(list.item(i).getNodeName(), list.item(i).getNodeValue());
        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
            // Text, comments and every other kind of node are dropped, so text between elements is
            // never kept.
            if (n.getNodeType() != Node.ELEMENT_NODE) continue;
            PropertyReader child = new PropertyReader();
            child.fill((Element) n);
            children.addElement(child);
        }
    }

    /** Returns the tag of this element. */
    public String getTag() {
        return tag;
    }

    /** Returns the names of the attributes. */
    public Enumeration keys() {
        return attributes.keys();
    }

    /** Returns the value of an attribute, or null. */
    public String get(String key) {
        return (String) attributes.get(key);
    }

    /** Returns the child elements, in document order. */
    public Enumeration children() {
        return children.elements();
    }
}
