/*
 * Tests EmFacadeObjectImpl against a small namespace-aware DOM: reading and replacing the leading
 * comment, attribute lookup with and without a namespace, QName attributes resolved through
 * prefixes, cloning, and inserting children. Each test gets a freshly parsed document from setUp,
 * with the Facade bound to its root. The children helper flattens the root's child list into
 * strings so that order can be asserted directly.
 */
package oracle.dp.entity.impl;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;

import junit.framework.TestCase;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class EmFacadeObjectImplTest extends TestCase {

    /** Children go in the order one, two, three. */
    public static class Facade extends EmFacadeObjectImpl {
        /**
         * Gives each child name a rank; the insertion test depends on these ranks.
         */
        protected void collectNodeOrdering(Map<QName, Integer> aOrder) {
            aOrder.put(new QName("one"), 1);
            aOrder.put(new QName("two"), 2);
            aOrder.put(new QName("three"), 3);
        }
    }

    Facade fFacade = new Facade();
    Document fDoc;

    protected void setUp() throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        fDoc = f.newDocumentBuilder().parse(new InputSource(new StringReader(
            "<root xmlns:p='urn:p' a='1' p:a='2' p:q='p:local' t='xsd:string' n='plain'>"
            + "<!--old--><one/><three/></root>")));
        fFacade.setElement(fDoc.getDocumentElement(), 0);
    }

    static List<String> children(EmFacadeObjectImpl aFacade) {
        List<String> names = new ArrayList<String>();
        for (Node n = aFacade.getElement().getFirstChild(); n != null; n = n.getNextSibling()) {
            // Comments are recorded as "#" plus their text so they can be told apart from element
            // local names.
            names.add(n.getNodeType() == Node.COMMENT_NODE ? "#" + n.getTextContent() : n.getLocalName());
        }
        return names;
    }

    public void testComment() {
        assertEquals("old", fFacade.getComment());
        fFacade.setComment("new");
        // The existing comment is replaced in place rather than joined by a second one, and it
        // stays ahead of the elements.
        assertEquals(List.of("#new", "one", "three"), children(fFacade));
        fFacade.domRemoveChildNodesByType(Node.COMMENT_NODE);
        assertNull(fFacade.getComment());
        // Even with no comment left, a new one is still placed before the first element.
        fFacade.setComment("again");
        assertEquals(List.of("#again", "one", "three"), children(fFacade));
    }

    public void testAttributes() {
        assertEquals("1", fFacade.getAttribute("a", null, "none"));
        // A null namespace selects the unprefixed a="1", while "urn:p" selects p:a="2".
        assertEquals("2", fFacade.getAttribute("a", "urn:p", "none"));
        assertEquals("none", fFacade.getAttribute("b", "", "none"));
        // The value 'p:local' is resolved through the xmlns:p declaration on the root.
        assertEquals(new QName("urn:p", "local"), fFacade.getQNameAttribute("q", "urn:p", null));
        // The xsd prefix is never declared in the document, yet it is expected to map to the XML
        // Schema namespace.
        assertEquals(new QName(XMLConstants.W3C_XML_SCHEMA_NS_URI, "string"), fFacade.getQNameAttribute("t", null, null));
        assertEquals(new QName("plain"), fFacade.getQNameAttribute("n", null, null));
        QName def = new QName("default");
        // No q attribute exists without a namespace, so the supplied default must come back as the
        // same object.
        assertSame(def, fFacade.getQNameAttribute("q", null, def));
    }

    public void testCloneAndInsert() {
        Facade clone = fFacade.emClone();
        assertNotSame(fFacade.getElement(), clone.getElement());
        assertTrue(clone.getElement().isEqualNode(fFacade.getElement()));

        fFacade.domInsertChild(fDoc.createElementNS(null, "two"), 0);
        fFacade.domInsertChild(fDoc.createElementNS(null, "one"), 1);
        // The positions passed are 0 and 1, but each new element ends up after the comment and
        // next to same-ranked or higher-ranked siblings, following the ordering.
        assertEquals(List.of("#old", "one", "one", "two", "three"), children(fFacade));
        // Inserting into the original leaves the copy untouched.
        assertEquals(List.of("#old", "one", "three"), children(clone));
    }
}
