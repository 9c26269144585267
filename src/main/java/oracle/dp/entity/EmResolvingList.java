/*
 * Extends EmNotifyingList so that a proxy element can be replaced in place by the object it
 * resolves to, with the swap reported to the notifier as a RESOLVE event.
 */
package oracle.dp.entity;

import java.util.Collection;

import oracle.dp.entity.impl.EmNotificationImpl;
import oracle.dp.notify.Notification;
import oracle.dp.notify.Notifier;

public class EmResolvingList<E> extends EmNotifyingList<E>
{
  private static final long serialVersionUID = 867158538711605412L;

  public EmResolvingList() {
    super();
  }
  public EmResolvingList(Collection<E> aC) {
    super(aC);
  }
  public EmResolvingList(int aSize, E[] aDat) {
    super(aSize, aDat);
  }
  public EmResolvingList(int aInitialCapacity) {
    super(aInitialCapacity);
  }
  public EmResolvingList(Notifier aTarget, EmAspect aAspect) {
    super(aTarget, aAspect);
  }

  /**
   * When resolveProxy returns a different object, that object is validated and assigned at the
   * same index, and a RESOLVE event carrying the old proxy and the new object is sent if delivery
   * is on; otherwise the element is returned unchanged.
   */
  protected E resolve(int aIndex, E aObject) {
    E obj = resolveProxy(aObject);
    if (obj != aObject) {
      validate(aIndex, obj);
      assign(aIndex, obj);
      if (fNotifier != null && fNotifier.emDeliver()) {
        dispatch(new EmNotificationImpl(fNotifier, Notification.RESOLVE, fAspect, aObject, obj, aIndex));
      }
    }
    return obj;
  }

  /**
   * Only EmObjects whose emIsProxy is true go through emResolve; anything else, including null, is
   * returned as given.
   */
  protected E resolveProxy(E aObject) {
    if (aObject instanceof EmObject) {
      EmObject obj = (EmObject)aObject;
      if (obj.emIsProxy()) {
        return (E)obj.emResolve();
      } else {
        return aObject;
      }
    } else {
      return aObject;
    }
  }
}
