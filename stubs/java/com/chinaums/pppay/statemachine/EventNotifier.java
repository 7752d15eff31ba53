// Stand-in for the Chinaums pay SDK's EventNotifier (missing from the tree): hands each event to its listeners in the order they were added.
package com.chinaums.pppay.statemachine;

import java.util.ArrayList;
import java.util.List;

public class EventNotifier {
    private final List<Listener> listeners = new ArrayList<>();

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void notifyListeners(Object event) {
        for (Listener listener : new ArrayList<>(listeners)) {
            listener.onEvent(event);
        }
    }

    public interface Listener {
        void onEvent(Object event);
    }
}
