/*
 * Lets observers subscribe to a source that passes them typed events.
 */
package com.valderen.android.events;

public interface EventSource<E> {
    interface Observer<E> {
        void onObservableEvent(EventSource<E> source, E event);
    }

    void subscribe(Observer<E> observer);
}
