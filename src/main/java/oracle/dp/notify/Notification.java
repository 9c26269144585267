package oracle.dp.notify;

/**
 * A notification represents a change to a notifier.
 * Notifications are usually sent from the model object
 * to adapters after the model has been changed.
 */
public interface Notification {

    /**
     * Event type codes start at 1, so zero never names an event. Each code must stay distinct and
     * below EVENT_TYPE_COUNT.
     */
    public static final int SET = 1;
    public static final int UNSET = 2;
    public static final int ADD = 3;
    public static final int REMOVE = 4;
    public static final int ADD_MANY = 5;
    public static final int REMOVE_MANY = 6;
    public static final int MOVE = 7;
    /**
     * NotifierImpl sends this to an adapter as it is removed from a notifier's adapter list. It is
     * sent only while delivery is on, and before the adapter's target is cleared.
     */
    public static final int REMOVING_ADAPTER = 8;
    public static final int RESOLVE = 9;

    /**
     * One more than the largest code (RESOLVE is 9), so an array of this size can be indexed
     * directly by event type.
     */
    public static final int EVENT_TYPE_COUNT = 10;

    /**
     * A constant representing the fact that there is no feature
     * ID specified.
     * 
     * @see #getFeatureID(Class)
     */
    public static final int NO_FEATURE_ID = -1;

    /**
     * A constant representing the fact that there is no index specified.
     * 
     * @see #getPosition()
     */
    public static final int NO_INDEX = -1;

    /**
     * The value of this field will be one
     * of the event type constants of this interface; for example,
     * {@link #ADD ADD}.
     */
    int getEventType();

    /**
     * Returns a feature ID indicating the type of the object across which the change occurred.
     */
    int getFeatureID(Class<?> expectedClass);

    /**
     * Returns the feature indicating the type of the object across which the change occurred.
     */
    <T> T getFeature();

    /**
     * Returns whether {@link #getNewValue()} and {@link #getOldValue()}
     * represent an object that was set to or unset from a default value.
     *
     * @see #getNewValue()
     * @see #getOldValue()
     */
    boolean wasSet();

    /**
     * Returns whether the change represented a touch or an actual change.
     *
     * @see #ADD
     * @see #ADD_MANY 
     * @see #REMOVE 
     * @see #REMOVE_MANY
     */
    boolean isTouch();

    /**
     * Returns whether the notification represents the processing caused by a reset.
     *
     * @see #getNotifier()
     *
     * @see #SET
     * @see #UNSET
     * @see #ADD
     * @see #ADD_MANY
     * @see #REMOVE
     * @see #REMOVE_MANY
     */
    boolean isReset();

    /**
     * Returns the index of the changed value.
     *
     * @see #ADD 
     * @see #ADD_MANY 
     * @see #REMOVE 
     * @see #REMOVE_MANY 
     * @see #MOVE 
     *
     */
    int getPosition();

    /**
     * Returns the affected notifier.
     */
    Object getNotifier();

    /**
     * Returns the old value of the changed feature.
     *
     * @see #SET 
     * @see #UNSET 
     * @see #ADD 
     * @see #ADD_MANY 
     * @see #REMOVE 
     * @see #REMOVE_MANY 
     * @see #MOVE 
     */
    <T> T getOldValue();

    /**
     * Returns the new value of the changed feature.
     *
     * @see #SET 
     * @see #ADD 
     * @see #ADD_MANY 
     * @see #REMOVE 
     * @see #REMOVE_MANY 
     * @see #MOVE 
     */
    <T> T getNewValue();
    
}
