/*
 * Defines progress events of three kinds and a base source that delivers them. The Events
 * factories build each kind. A message event carries only text. A progress event carries a percent
 * with done, failed and canceled counts. A completion event fixes the percent at 100 and carries
 * the success flag. Base keeps its observers in a list and calls each of them in turn from notify.
 */
package com.valderen.android.events;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Reports a job's messages, its progress and its end.
 */
public interface ProgressEventSource extends EventSource<ProgressEventSource.Event> {

    void notify(Event event);

    class Event {
        public enum Type { MESSAGE, PROGRESS, COMPLETE }

        public final Type type;
        public final String message;
        public final int percent;
        public final int done;
        public final int failed;
        public final int canceled;
        /**
         * Only complete sets this; message and progress events leave it false.
         */
        public final boolean successful;

        Event(Type type, String message, int percent, int done, int failed, int canceled, boolean successful) {
            this.type = type;
            this.message = message;
            this.percent = percent;
            this.done = done;
            this.failed = failed;
            this.canceled = canceled;
            this.successful = successful;
        }
    }

    class Events {
        public static Event message(String message) {
            return new Event(Event.Type.MESSAGE, message, 0, 0, 0, 0, false);
        }

        public static Event progress(int percent, int done, int failed, int canceled) {
            return new Event(Event.Type.PROGRESS, null, percent, done, failed, canceled, false);
        }

        public static Event complete(boolean successful) {
            return new Event(Event.Type.COMPLETE, null, 100, 0, 0, 0, successful);
        }
    }

    /**
     * Hands each event to the observers on the thread that notifies.
     */
    class Base implements ProgressEventSource {
        /**
         * The copy-on-write list lets subscribe run while notify iterates; an observer added
         * during a delivery misses the event under way.
         */
        private final List<Observer<Event>> observers = new CopyOnWriteArrayList<>();

        @Override
        public void subscribe(Observer<Event> observer) {
            observers.add(observer);
        }

        @Override
        public void notify(Event event) {
            for (Observer<Event> observer : observers) {
                observer.onObservableEvent(this, event);
            }
        }
    }
}
