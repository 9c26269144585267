/*
 * Extends SmartList so that its change hooks become Notifications sent through the attached
 * Notifier, each tagged with the list's EmAspect. setNotifier also registers the list in that
 * notifier's emAdapters, so the list acts as an Adapter of the same notifier. The bulk operations
 * addAllUnique, removeAll and retainAll raise fManyMods while the superclass works, which makes
 * didAdd and didRemove return early, and then send one ADD_MANY or REMOVE_MANY event. No event is
 * sent while no notifier is set or its emDeliver returns false.
 */
package oracle.dp.entity;

import java.util.Collection;

import oracle.dp.adapter.Adapter;
import oracle.dp.collections.SmartList;
import oracle.dp.entity.impl.EmNotificationImpl;
import oracle.dp.notify.Notification;
import oracle.dp.notify.Notifier;

public class EmNotifyingList<E> extends SmartList<E> implements Adapter
{
  private static final long serialVersionUID = -2923073718331960561L;
  Notifier           fNotifier;
  EmAspect           fAspect;
  /**
   * Above zero only during a bulk operation; the code only sets 1 and resets to 0.
   */
  int                fManyMods = 0;

  public EmNotifyingList(Notifier aNotifier, EmAspect aAspect) {
    this();
    setNotifier(aNotifier);
    setAspect(aAspect);
  }

  public EmNotifyingList() {
    super();
  }
  public EmNotifyingList(Collection<? extends E> c) {
    super(c);
  }
  public EmNotifyingList(int len, E[] master) {
    super(len, master);
  }
  public EmNotifyingList(int initCap) {
    super(initCap);
  }

  /**
   * The old notifier drops this list from its adapters first, so the list is registered with at
   * most one notifier; passing null just detaches it.
   */
  public void setNotifier(Notifier aNotifier) {
    if (fNotifier != null) {
      fNotifier.emAdapters().remove(this);
    }
    fNotifier = aNotifier;
    if (fNotifier != null) {
      fNotifier.emAdapters().add(this);
    }
  }
  public void setAspect(EmAspect aAspect) {
    fAspect = aAspect;
  }
  public EmAspect getAspect() {
    return fAspect;
  }

  public Notifier getNotifier() {
    return fNotifier;
  }

  protected void didAdd(int aIdx, E aNew) {
    if (fManyMods > 0 || fNotifier == null || !fNotifier.emDeliver()) {
      return;
    }
    dispatch(new EmNotificationImpl(fNotifier, Notification.ADD, fAspect, null, aNew, aIdx));
  }

  /**
   * Unlike didAdd and didRemove, this hook, didMove and didSet ignore fManyMods, so they still
   * send their event during a bulk operation.
   */
  protected void didClear(int aSize, E[] aOld) {
    if (fNotifier == null || !fNotifier.emDeliver()) {
      return;
    }
    dispatch(new EmNotificationImpl(fNotifier, Notification.UNSET, fAspect, aOld, null));
  }
  protected void didMove(int aIdx, E aObject, int aOldIdx) {
    if (fNotifier == null || !fNotifier.emDeliver()) {
      return;
    }
    // The same object is passed as old and new value, and only the new index aIdx is reported, not
    // aOldIdx.
    dispatch(new EmNotificationImpl(fNotifier, Notification.MOVE, fAspect, aObject, aObject, aIdx));
  }
  protected void didRemove(int aIdx, E aOld) {
    if (fManyMods > 0 || fNotifier == null || !fNotifier.emDeliver()) {
      return;
    }
    dispatch(new EmNotificationImpl(fNotifier, Notification.REMOVE, fAspect, aOld, null, aIdx));
  }
  protected void didSet(int aIdx, E aNew, E aOld) {
    if (fNotifier == null || !fNotifier.emDeliver()) {
      return;
    }
    dispatch(new EmNotificationImpl(fNotifier, Notification.SET, fAspect, aOld, aNew, aIdx));
  }

  // These bulk operations will coalesce all the changes into only one event:
  protected int addAllUnique(int aIdx, Collection<? extends E> aEc) {
    int result = 0;
    E newObject = (aIdx < fSize) ? get(aIdx) : null;
    try {
      // Reset in the finally block, so an exception from the superclass cannot leave per-item
      // events muted.
      fManyMods = 1;
      result = super.addAllUnique(aIdx, aEc);
    } finally {
      fManyMods = 0;
    }
    // Sent only if the superclass reports at least one added element; the event carries the whole
    // input aEc as an array, starting at aIdx.
    if (result > 0 && fNotifier != null && fNotifier.emDeliver()) {
      dispatch(new EmNotificationImpl(fNotifier, Notification.ADD_MANY, fAspect, null, aEc.toArray(), aIdx));
    }
    return result;
  }
  public boolean removeAll(Collection<?> aEc) {
    boolean result = false;
    try {
      fManyMods = 1;
      result = super.removeAll(aEc);
    } finally {
      fManyMods = 0;
    }
    if (result && fNotifier != null && fNotifier.emDeliver()) {
      dispatch(new EmNotificationImpl(fNotifier, Notification.REMOVE_MANY, fAspect, aEc.toArray(), null));
    }
    return result;
  }
  public boolean retainAll(Collection<?> aEc) {
    boolean result = false;
    try {
      fManyMods = 1;
      result = super.retainAll(aEc);
    } finally {
      fManyMods = 0;
    }
    if (result && fNotifier != null && fNotifier.emDeliver()) {
      dispatch(new EmNotificationImpl(fNotifier, Notification.REMOVE_MANY, fAspect, aEc.toArray(), null));
    }
    return result;
  }

  /**
   * Every event leaves through this method, which forwards it to the notifier's emNotify.
   */
  protected void dispatch(Notification aNotification) {
    if (fNotifier != null) {
      fNotifier.emNotify(aNotification);
    }
  }

  // This api calls supports a notion of the list as Adapter.
  // It is meant to support dependent propagation topology.
  public Notifier getTarget() {
    return fNotifier;
  }

  /**
   * Returns false whatever the type.
   */
  public boolean isAdapterForType(Object type) {
    return false;
  }

  public void notifyChanged(Notification aNotification) {
    // Only events of type 666 are acted on, by clearing the list through clear(); every other
    // event type is ignored.
    if (aNotification.getEventType() != 666) {
      return; // Just considering we are not bidi, but uni.
    }
    // Flush the list
    clear();
  }

  /**
   * Does nothing; the target changes only through setNotifier.
   */
  public void setTarget(Object newTarget) {
  }
}
