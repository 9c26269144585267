/*
 * Contract for an object that holds adapters, has a delivery switch, and accepts notifications.
 */
package oracle.dp.notify;

import java.util.List;

import oracle.dp.adapter.Adapter;

public interface Notifier {

    public List<Adapter> emAdapters();

    public boolean emDeliver();

    public void emSetDeliver(boolean d);
    
    public void emNotify(Notification notification);
    
}
