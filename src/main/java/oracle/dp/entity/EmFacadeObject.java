/*
 * Declares an entity backed by a DOM Element, with bit flags passed to setElement, a comment
 * string, and attribute reads by name and namespace URI that return the given default.
 */
package oracle.dp.entity;

import javax.xml.namespace.QName;

import org.w3c.dom.Element;

public interface EmFacadeObject extends EmObject
{
  public static final int OWNER        = 0x02;
  public static final int REFERENCE    = 0x04;
  public static final int NO_BIND      = 0x08;

  public void      setElement (Element aElem, int aFlags);
  public Element   getElement ();

  public String    getComment ();
  public void      setComment (String aComment);

  public String    getAttribute(String aName, String aNamespaceURI, String aDefault);
  public QName     getQNameAttribute(String aName, String aNamespaceURI, QName aDefault);
}
