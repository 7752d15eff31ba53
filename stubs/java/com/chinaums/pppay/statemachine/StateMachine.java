// Stand-in for the Chinaums pay SDK's StateMachine (missing from the tree): the current state and a notifier for transitions.
package com.chinaums.pppay.statemachine;

public class StateMachine {
    public final EventNotifier notifier = new EventNotifier();
    private State currentState;

    public void addState(State state) {
    }

    public void setCurrentState(State state) {
        currentState = state;
    }

    public State getCurrentState() {
        return currentState;
    }
}
