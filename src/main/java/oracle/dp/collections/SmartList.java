package oracle.dp.collections;

import java.io.Serializable;
import java.util.AbstractList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Objects;
import java.util.RandomAccess;

/**
 * An array list with optional constraints on its elements and hooks that subclasses override to
 * hear of each change.
 */
public class SmartList<E> extends AbstractList<E> implements RandomAccess, Serializable
{
  private static final long serialVersionUID = 1L;

  /**
   * Constraint bits. IDENTICAL makes UNIQUE compare instances instead of equals. Only inserts and
   * sets are checked, so a READ_ONLY list can still be emptied.
   */
  public static final int NO_NULL   = 1;
  public static final int UNIQUE    = 2;
  public static final int IDENTICAL = 4;
  public static final int READ_ONLY = 8;

  protected int fSize;
  Object[]      fData;
  int           fConstraint;

  public SmartList() {
    this(10);
  }
  public SmartList(int aInitialCapacity) {
    fData = new Object[aInitialCapacity];
  }
  public SmartList(Collection<? extends E> aC) {
    fData = aC.toArray(new Object[0]);
    fSize = fData.length;
  }
  public SmartList(int aLen, E[] aMaster) {
    fData = Arrays.copyOf(aMaster, aLen, Object[].class);
    fSize = aLen;
  }

  public void setConstraint(int aConstraint) {
    fConstraint = aConstraint;
  }

  /**
   * Throws for a read-only list or a null in a no-null one; false means a unique list already
   * holds the object, which is then quietly left out.
   */
  protected boolean validate(int aIndex, E aObject) {
    if ((fConstraint & READ_ONLY) != 0) {
      throw new IllegalArgumentException("SmartList is read-only");
    }
    if (aObject == null && (fConstraint & NO_NULL) != 0) {
      throw new IllegalArgumentException("SmartList takes no-null elements");
    }
    return (fConstraint & UNIQUE) == 0 || find(aObject) < 0;
  }

  int find(Object aObject) {
    for (int i = 0; i < fSize; i++) {
      if ((fConstraint & IDENTICAL) != 0 ? fData[i] == aObject : Objects.equals(fData[i], aObject)) {
        return i;
      }
    }
    return -1;
  }

  @SuppressWarnings("unchecked")
  E raw(int aIndex) {
    return (E)fData[Objects.checkIndex(aIndex, fSize)];
  }

  public int size() {
    return fSize;
  }

  public E get(int aIndex) {
    return resolve(aIndex, raw(aIndex));
  }

  /**
   * Subclasses replace the stored element here, a proxy by its resolved object for instance.
   */
  protected E resolve(int aIndex, E aObject) {
    return aObject;
  }

  /**
   * Stores without checks or hooks.
   */
  protected void assign(int aIndex, E aObject) {
    fData[aIndex] = aObject;
  }

  public boolean add(E aObject) {
    return insert(fSize, aObject);
  }

  public void add(int aIndex, E aObject) {
    insert(aIndex, aObject);
  }

  boolean insert(int aIndex, E aObject) {
    Objects.checkIndex(aIndex, fSize + 1);
    if (!validate(aIndex, aObject)) {
      return false;
    }
    if (fSize == fData.length) {
      fData = Arrays.copyOf(fData, fSize * 2 + 1);
    }
    System.arraycopy(fData, aIndex, fData, aIndex + 1, fSize - aIndex);
    fData[aIndex] = aObject;
    fSize++;
    modCount++;
    didAdd(aIndex, aObject);
    return true;
  }

  public E set(int aIndex, E aObject) {
    E old = raw(aIndex);
    if (validate(aIndex, aObject)) {
      assign(aIndex, aObject);
      didSet(aIndex, aObject, old);
    }
    return old;
  }

  public E remove(int aIndex) {
    E old = raw(aIndex);
    System.arraycopy(fData, aIndex + 1, fData, aIndex, fSize - aIndex - 1);
    fData[--fSize] = null;
    modCount++;
    didRemove(aIndex, old);
    return old;
  }

  @SuppressWarnings("unchecked")
  public void clear() {
    int oldSize = fSize;
    E[] oldData = (E[])Arrays.copyOf(fData, fSize);
    Arrays.fill(fData, null);
    fSize = 0;
    modCount++;
    didClear(oldSize, oldData);
  }

  public E move(int aNewIndex, int aOldIndex) {
    E object = raw(aOldIndex);
    raw(aNewIndex);
    if (aOldIndex < aNewIndex) {
      System.arraycopy(fData, aOldIndex + 1, fData, aOldIndex, aNewIndex - aOldIndex);
    } else {
      System.arraycopy(fData, aNewIndex, fData, aNewIndex + 1, aOldIndex - aNewIndex);
    }
    fData[aNewIndex] = object;
    modCount++;
    didMove(aNewIndex, object, aOldIndex);
    return object;
  }

  public boolean addAll(Collection<? extends E> aC) {
    return addAllUnique(fSize, aC) > 0;
  }

  public boolean addAll(int aIndex, Collection<? extends E> aC) {
    return addAllUnique(aIndex, aC) > 0;
  }

  /**
   * Adds each element by the usual path, so constraints apply and duplicates are left out.
   * @return the number of elements added
   */
  protected int addAllUnique(int aIndex, Collection<? extends E> aC) {
    int count = 0;
    for (E e : aC) {
      if (insert(aIndex + count, e)) {
        count++;
      }
    }
    return count;
  }

  // Hooks called after each change.
  protected void didAdd(int aIndex, E aNewObject) {
  }
  protected void didRemove(int aIndex, E aOldObject) {
  }
  protected void didSet(int aIndex, E aNewObject, E aOldObject) {
  }
  protected void didClear(int aOldSize, E[] aOldData) {
  }
  protected void didMove(int aNewIndex, E aObject, int aOldIndex) {
  }
}
