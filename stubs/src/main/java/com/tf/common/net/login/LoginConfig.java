/* Stand-in for the suite's sign-in: the sign-in to the storage server, with its listeners. */
package com.tf.common.net.login;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LoginConfig {
    private final List<LoginListener> listeners = new ArrayList<>();

    public boolean isLoggedIn() {
        return false; // TODO
    }

    public boolean isEnabled() {
        return false; // TODO
    }

    public boolean isSite() {
        return false; // TODO
    }

    /** Signs in with the user id and password (the sign-in dialog and the tests call it). */
    public void login(String userId, String password) throws IOException {
        throw new UnsupportedOperationException(); // TODO
    }

    public synchronized void addLoginListener(LoginListener listener) {
        listeners.add(listener);
    }

    public synchronized void removeLoginListener(LoginListener listener) {
        listeners.remove(listener);
    }

    /** Tells the listeners that a sign-in ended (succeeded or not). */
    protected void fireLogin(boolean succeeded) {
        LoginEvent event = new LoginEvent(this, succeeded);
        for (LoginListener l : listeners()) {
            l.onLogin(event);
        }
    }

    /** Tells the listeners that the user is signed out. */
    protected void fireLogout() {
        LoginEvent event = new LoginEvent(this, true);
        for (LoginListener l : listeners()) {
            l.onLogout(event);
        }
    }

    private synchronized List<LoginListener> listeners() {
        return new ArrayList<>(listeners);
    }
}
