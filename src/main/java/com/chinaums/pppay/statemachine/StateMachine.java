// Stand-in for the Chinaums pay SDK's StateMachine (missing from the tree): its states, the current one, and a notifier for transitions.
package com.chinaums.pppay.statemachine;

import java.util.ArrayList;
import java.util.List;

public class StateMachine {
    public final EventNotifier notifier = new EventNotifier();
    private final List<State> states = new ArrayList<>();
    private State currentState;

    public void addState(State state) {
        states.add(state);
    }

    public void setCurrentState(State state) {
        currentState = state;
    }

    public State getCurrentState() {
        return currentState;
    }
}
