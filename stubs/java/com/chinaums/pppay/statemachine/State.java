// Stand-in for the Chinaums pay SDK's state machine State (missing from the tree): a state by its id, and a transition between two ids.
package com.chinaums.pppay.statemachine;

public class State {
    private final int id;

    public State(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public static class Transition {
        public final int from;
        public final int to;

        public Transition(int from, int to, Object event) {
            this.from = from;
            this.to = to;
        }
    }
}
