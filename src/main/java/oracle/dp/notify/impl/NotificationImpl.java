/*
 * Holds one change event: its type, old and new values, position, whether the feature had been
 * set, and the notifier that sent it, which is assigned after construction through setNotifier.
 * Feature lookups always answer no feature, so only a subclass can tell which feature changed.
 * isTouch and isReset are derived from the event type and the stored values.
 */
package oracle.dp.notify.impl;

import oracle.dp.notify.Notification;
import oracle.dp.notify.Notifier;

/**
 * A notification without a feature; subclasses name the feature that changed.
 */
public class NotificationImpl implements Notification {

    protected int fEventType;
    protected Object fOldValue;
    protected Object fNewValue;
    protected int fPosition;
    protected boolean fWasSet;
    protected Notifier fNotifier;

    /**
     * The notifier is not a constructor argument, so getNotifier returns null until setNotifier is
     * called.
     */
    public NotificationImpl(int aEventType, Object aOldValue, Object aNewValue, int aPosition, boolean aWasSet) {
        fEventType = aEventType;
        fOldValue = aOldValue;
        fNewValue = aNewValue;
        fPosition = aPosition;
        fWasSet = aWasSet;
    }

    /**
     * Events built this way report wasSet as false.
     */
    public NotificationImpl(int aEventType, Object aOldValue, Object aNewValue, int aPosition) {
        this(aEventType, aOldValue, aNewValue, aPosition, false);
    }

    public void setNotifier(Notifier aNotifier) {
        fNotifier = aNotifier;
    }

    @Override
    public int getEventType() {
        return fEventType;
    }

    @Override
    public int getFeatureID(Class<?> aExpectedClass) {
        return NO_FEATURE_ID;
    }

    @Override
    public <T> T getFeature() {
        return null;
    }

    @Override
    public boolean wasSet() {
        return fWasSet;
    }

    /**
     * A set that stored the very value that was there.
     */
    @Override
    public boolean isTouch() {
        // Compares by identity, so a SET from "a" to a distinct but equal new String("a") is not a
        // touch, while a SET from null to null is.
        return fEventType == SET && fOldValue == fNewValue;
    }

    @Override
    public boolean isReset() {
        return fEventType == UNSET;
    }

    @Override
    public int getPosition() {
        return fPosition;
    }

    @Override
    public Object getNotifier() {
        return fNotifier;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getOldValue() {
        return (T) fOldValue;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getNewValue() {
        return (T) fNewValue;
    }
}
