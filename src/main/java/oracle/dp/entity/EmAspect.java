package oracle.dp.entity;

import java.lang.reflect.Method;

/**
 * One named property of an entity interface, with its accessors as EmMeta found them.
 */
public class EmAspect
{
  String   fAspectName;
  Class<?> fInterface;
  int      nBits;
  Method   fGet;
  Method   fSet;

  /**
   * Null when the target is not of the aspect's interface or there is no getter.
   */
  public Object get(Object aTarget) {
    if (fGet == null || !fInterface.isInstance(aTarget)) {
      return null;
    }
    return invoke(fGet, aTarget);
  }

  /**
   * Does nothing when the target is not of the aspect's interface or there is no setter.
   */
  public void set(Object aTarget, Object aValue) {
    if (fSet != null && fInterface.isInstance(aTarget)) {
      invoke(fSet, aTarget, aValue);
    }
  }

  Object invoke(Method aMethod, Object aTarget, Object... aArgs) {
    try {
      return aMethod.invoke(aTarget, aArgs);
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(fInterface.getName() + "." + fAspectName, e);
    }
  }
}
