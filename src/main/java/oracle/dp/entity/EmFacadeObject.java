package oracle.dp.entity;

import javax.xml.namespace.QName;

import org.w3c.dom.Element;

public interface EmFacadeObject extends EmObject
{
  /**
   * Each flag is a separate bit, so they can be combined with | in setElement's aFlags.
   */
  public static final int OWNER        = 0x02;
  public static final int REFERENCE    = 0x04;
  public static final int NO_BIND      = 0x08;

  public void      setElement (Element aElem, int aFlags);
  public Element   getElement ();

  public String    getComment ();
  public void      setComment (String aComment);

  public String    getAttribute(String aElem, String aAttr, String aNamespaceURI);
  public QName     getQNameAttribute(String aElem, String aAttr, QName aDefault);
}
