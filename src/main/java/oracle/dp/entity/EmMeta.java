package oracle.dp.entity;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Caches reflective accessor lookups per interface and aspect name.
 */
public class EmMeta
{
  String fPackageName; // Package name of the entity interfaces.
  Map<String, EmAspect> fContents; // Contains the entity interface elements: Cache

  protected EmMeta(Package aPackage) {
    fPackageName = aPackage.getName();
    fContents = new HashMap<String, EmAspect>();
  }

  protected EmMeta(Object aObject) {
    this(aObject.getClass().getPackage());
  }
  
  /**
   * A result is cached even when no getter or setter was found. The aBits of the first lookup for
   * a key stay with it, so later calls with other bits get the cached aspect.
   */
  protected EmAspect lookup(Class<?> aType, String aName, int aBits) {
    // The key is the type name plus the aspect name, e.g. "a.Foo" and "bar" give "a.Foo.bar".
    String key = getKey(aType, aName);
    EmAspect aspect = fContents.get(key);
    if (aspect != null) {
      return aspect;
    }
    aspect = findAspect(aType, aName, aBits);
    fContents.put(key, aspect);
    return aspect;
  }

  protected EmAspect lookup(Class<?> aType, String aName) {
    return lookup(aType, aName, 0);
  }
  String getKey(Class<?> aType, String aName) {
    StringBuilder sb = new StringBuilder();
    sb.append(aType.getName()).append(".").append(aName);
    return sb.toString();
  }

  EmAspect findAspect(Class<?> aType, String aName, int aBits) {
    // aName must not be empty, because charAt(0) throws. For example, "name" becomes "Name" and is
    // tried as getName, isName, then name.
    String beanName = Character.toUpperCase(aName.charAt(0)) + aName.substring(1);
    EmAspect aspect = new EmAspect();
    aspect.fAspectName  = aName;
    aspect.fInterface   = aType;
    aspect.nBits        = aBits;
    // Look for getFoo(); isFoo(); foo()
    aspect.fGet = tryThisMethod(aType, 0, "get",   beanName);
    if (aspect.fGet == null) {
      aspect.fGet = tryThisMethod(aType, 0, "is",    beanName);
    }
    if (aspect.fGet == null) {
      aspect.fGet = tryThisMethod(aType, 0, aName);
    }
    // Setter candidates must take exactly one argument, tried as set, setIs, then the plain name.
    aspect.fSet = tryThisMethod(aType, 1, "set",   beanName);
    if (aspect.fSet == null) {
      aspect.fSet = tryThisMethod(aType, 1, "setIs", beanName);
    }
    if (aspect.fSet == null) {
      aspect.fSet = tryThisMethod(aType, 1, aName);
    }
    return aspect;
  }

  // FIXME: Do we really want to search ALL namespaces ? Maybe only SM classes ?
  Method tryThisMethod(Class<?> aType, int aArgCnt, String... aNames) {
    StringBuilder sb = new StringBuilder();
    for (String s : aNames) {
      sb.append(s);
    }
    String name = sb.toString();
    // Careful: to search all supertypes
    do {
      // getDeclaredMethods skips inherited methods, hence the walk over the superinterfaces and
      // the superclass.
      for (Method m : aType.getDeclaredMethods()) {
        if (name.equals(m.getName())) {
          // Yes, make sure number of parameters match
          if (m.getParameterTypes().length == aArgCnt) {
            return m;
          }
        }
      }
      // Nope, try the superinterfaces, then next super
      for (Class<?> i : aType.getInterfaces()) {
        Method m = tryThisMethod(i, aArgCnt, name);
        if (m != null) {
          return m;
        }
      }
      aType = aType.getSuperclass();
    } while(aType != null && aType != Object.class);
    return null;
  }

  public void checkAspects() {
  }
}
