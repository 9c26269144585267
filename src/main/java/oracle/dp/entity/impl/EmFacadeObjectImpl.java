/*
 * Wraps one DOM element as a model entity and edits its children, comments and attributes. The
 * element is attached with setElement or created lazily by getElement through the doCreateElement
 * hook. Child edits are bracketed by startDOMMutation and endDOMMutation in try/finally, which
 * keeps a nesting counter balanced. New children are placed by domFindInsertionPoint, using ranks
 * that collectNodeOrdering supplies once per class.
 */
package oracle.dp.entity.impl;

import java.util.HashMap;
import java.util.Map;

import javax.xml.namespace.QName;

import oracle.dp.entity.EmFacadeObject;
import oracle.dp.entity.EmObject;

import org.w3c.dom.Comment;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/** EmFacadeObject implements a simple DOM facade for a Document Model Element.
 */
public class EmFacadeObjectImpl extends EmObjectImpl implements EmFacadeObject
{
    public EmFacadeObjectImpl()
    {
        super();
    }

    protected boolean isElementSet()
    {
        return fElement != null;
    }

    /**
     * The base hook returns null, so here the element stays unset until setElement supplies one,
     * and each later call tries again.
     */
    public Element getElement()
    {
        if (fElement == null)
        {
            fElement = doCreateElement(null);
        }
        return fElement;
    }

    /**
     * The old element's unset hook runs before the field is replaced. Passing null only detaches.
     * The value of how is handed to doOnSetElement unchanged; emClone passes OWNER.
     */
    public void setElement(Element element, int how)
    {
        if (fElement != null)
        {
            doOnUnsetElement(fElement);
        }

        fElement = element;
        if (fElement != null)
        {
            doOnSetElement(fElement, how);
        }
    }

    protected void doOnSetElement(Element element, int how)
    {
    }

    protected void doOnUnsetElement(Element element)
    {
    }
    
    // Element Add/Remove
    protected Element doCreateElement(Object context)
    {
        return null;
    }

    /**
     * Callers pair this with endDOMMutation in a finally block, so the depth returns to its prior
     * value even when the DOM call throws.
     */
    protected void startDOMMutation()
    {
        fDOMChanging++;
    }
    
    protected void endDOMMutation()
    {
        fDOMChanging--;
        if (fDOMChanging < 0)
        throw new IllegalStateException("DOM Mutation flag is < 0");
    }

    protected void domRemoveChildNodesByType(int nodeType)
    {
        // The next sibling is read before removal because a removed node has no siblings, which
        // would end the loop early; only direct children are checked.
        for (Node n = getElement().getFirstChild(); n != null; )
        {
            Node x = n;
            n = n.getNextSibling();
            
            if (x.getNodeType() == nodeType)
            {
                try
                {
                    startDOMMutation();
                    x.getParentNode().removeChild(x);
                }
                finally
                {
                    endDOMMutation();
                }
            }
        }
    }
    
    protected void domRemoveChild(Node o)
    {
        if (o == null) return;
        try
        {
            startDOMMutation();
            getElement().removeChild(o);
        }
        finally
        {
            endDOMMutation();
        }
    }

    protected void domInsertChild(Node child, int index)
    {
        if (child == null) return;
    
        Element p = getElement();
        
        // A node that is already a direct child stays where it is, whatever position index asks
        // for.
        if (domContainsChild(p, child))
            return;
    
        // 1) find insertion point
        Node ref = domFindInsertionPoint(child, index);
    
        // 2) migrate child to parent's document
        Node child2Insert = child;
        try
        {
            startDOMMutation();
    
            if (p.getOwnerDocument() != child.getOwnerDocument())
            {
                child2Insert = domMigrateNode(p,child);
            }
    
            // 3) insert node
            p.insertBefore(child2Insert,ref);
        }
        finally
        {
            endDOMMutation();
        }
    }

    protected Node domMigrateNode(Node ref, Node node)
    {
        // The caller inserts the returned node, so a null result or a copy is rejected with an
        // Error.
        Node adoptedNode = ref.getOwnerDocument().adoptNode(node);
        if (adoptedNode == null)
        {
            throw new Error("adoptNode() is broken - returns null");
        }
        else if (adoptedNode != node)
        {
            throw new Error("adoptNode() is broken - creates a clone");
        }
        return adoptedNode;
    }

    protected boolean domContainsChild(Element p, Node c)
    {
        for (Node n = p.getFirstChild(); n != null; n = n.getNextSibling())
        {
            if (n == c) return true;
        }
        return false;
    }
    
    protected Node domFindInsertionPoint(Node child,int index)
    {
        // Only element siblings count: the first one ranked higher than the child is returned, and
        // among equal ranks the index-th one, counted from 0. Example: with ranks a=0 and b=1 and
        // children a b b, inserting b at index 1 skips a, counts the first b as 0 and returns the
        // second b.
        int i = lookupChildOrder(child);
        int x = 0;
        
        // 1) find insertion point
        for (Node ref = getElement().getFirstChild(); ref != null; ref = ref.getNextSibling())
        {
            if (ref.getNodeType() == Node.ELEMENT_NODE)
            {
                Element e = (Element)ref;
                int j = lookupChildOrder(e);
                
                if (j > i)
                {
                    return ref;
                }
                else if (j == i)
                {
                    if (x == index)
                    {
                        return ref;
                    }
                    else
                    {
                        x++;
                    }
                }
            }
        }

        return null; // null ref argument will insert at end
    }
    
    /**
     * Rank tables keyed by runtime class; because this is an instance field, each object fills its
     * own copy on first lookup.
     */
    final Map<Class<?>, Map<QName, Integer>> INSERTION_ORDER = new HashMap<Class<?>, Map<QName, Integer>>();
    
    int lookupChildOrder(Node node)
    {
        Map<QName, Integer> order = INSERTION_ORDER.get(getClass());
        if (order == null)
        {
            order = new HashMap<QName, Integer>();
            INSERTION_ORDER.put(getClass(), order);
            collectNodeOrdering(order);
        }
        Integer n = order.get(new QName(node.getNamespaceURI(),node.getLocalName()));
        // Unranked names get Integer.MAX_VALUE, so they sort after every ranked sibling and tie
        // with each other.
        return n == null? Integer.MAX_VALUE: n;
    }
    
    /**
     * The base adds no entries, so every child ties and is placed by index alone.
     */
    protected void collectNodeOrdering(Map<QName, Integer> order)
    {
    }

    /** Deep clone of this and any dependent data structures (excluding references to external models)
     * @return Clone of this instance, or null if object cannot be cloned
     */
    public <T extends EmObject> T emClone()
    {
        EmFacadeObject that;
        
        try
        {
            // Needs an accessible no-argument constructor; the two reflection failures caught
            // below give null.
            that = (EmFacadeObject)getClass().newInstance();
        }
        catch (InstantiationException e)
        {
            return null;
        }
        catch (IllegalAccessException e)
        {
            return null;
        }
        
        if (fElement != null)
        {
            // cloneNode(true) gives a parentless deep copy in the same document, so edits to the
            // clone leave this tree alone; with no element set, the clone stays unset.
            that.setElement((Element)fElement.cloneNode(true), OWNER);
        }
        
        @SuppressWarnings("unchecked")
        T t = (T)that;
        return t;
    }

    public void setComment(String comment)
    {
        Element me = getElement();
        Comment commentNode = null;
        // Only nodes before the first child element are scanned. If there are several comments
        // there, the first one, which getComment reads, is updated. If there are none, a new
        // comment becomes the very first child.
        for (Node node = me.getFirstChild(); commentNode == null && node != null && node.getNodeType() != Node.ELEMENT_NODE; node = node.getNextSibling())
        {
            if (node.getNodeType() == Node.COMMENT_NODE)
            {
                commentNode = (Comment)node;
            }
        }
        if (commentNode == null)
        {
            commentNode = me.getOwnerDocument().createComment(comment);
            try
            {
                startDOMMutation();
                // On an empty element getFirstChild is null and insertBefore appends, so the
                // comment becomes the only child.
                me.insertBefore(commentNode,me.getFirstChild());
            }
            finally
            {
                endDOMMutation();
            }
        }
        else
        {
            commentNode.setTextContent(comment);
        }
    }

    public String getComment()
    {
        // Only comments before the first child element count: for children comment a, element,
        // comment b this returns a; for element, comment b it returns null.
        for (Node node = getElement().getFirstChild(); node != null; node = node.getNextSibling())
        {
            if (node.getNodeType() == Node.ELEMENT_NODE) return null;
            if (node.getNodeType() == Node.COMMENT_NODE) return node.getTextContent();
        }

        return null;
    }
    
    public String getAttribute(String name, String nsURI, String defValue) {
        Element e = getElement();
        // A null or empty nsURI uses the plain name lookup; an attribute that is present but empty
        // returns the empty string, not defValue.
        if (nsURI == null || nsURI.length() == 0) {
            if (e.hasAttribute(name)) {
                return e.getAttribute(name);
            }
        } else {
            if (e.hasAttributeNS(nsURI, name)) {
                return e.getAttributeNS(nsURI, name);
            }
        }
        return defValue;
    }

    public QName getQNameAttribute(String name, String nsURI, QName defValue) {
        String value = null;
        Element e = getElement();
        if (isEmpty(nsURI)) {
            if (e.hasAttribute(name)) {
                value = e.getAttribute(name);
            }
        } else {
            if (e.hasAttributeNS(nsURI, name)) {
                value = e.getAttributeNS(nsURI, name);
            }
        }
        if (value == null) {
            return defValue;
        } else {
            // Without a colon the value becomes a QName with only a local part; otherwise the
            // first part is a prefix resolved in the element's scope and the second is the local
            // part, e.g. xsd:string gives prefix xsd and local part string. Trailing empty parts
            // are dropped by split, so a value ending in a colon takes the one-part branch.
            final String[] parts = value.split(":");
            if (parts.length == 1) {
                return new QName(parts[0]);
            } else {
                return new QName(namespaceOf(e, parts[0]), parts[1], parts[0]);
            }
        }
    }

    static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
    
    String namespaceOf(final Element elm, final String prefix) {
        // A declared binding wins; only an undeclared xml or xsd prefix falls back to its standard
        // namespace, and any other unknown prefix gives null, which QName treats as no namespace.
        final String nsURI = elm.lookupNamespaceURI(prefix);
        if (nsURI == null) {
            if ("xml".equals(prefix)) {
                return "http://www.w3.org/XML/1998/namespace";
            } else if ("xsd".equals(prefix)) {
                return "http://www.w3.org/2001/XMLSchema";
            } else {
                return nsURI;
            }
        } else {
            return nsURI;
        }
    }

    private Element fElement = null;
    private int fDOMChanging = 0;
}
