/* Stand-in for the suite's sign-in: the sign-in to the storage server, with its listeners. */
package com.tf.common.net.login;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginConfig {
    private static final HttpClient CLIENT = HttpClient.newBuilder().version(HttpClient.Version.HTTP_1_1).build();
    private static final Pattern ELEMENT = Pattern.compile("<([\\w-]+)>([^<]*)</\\1>");

    private final List<LoginListener> listeners = new ArrayList<>();
    private boolean loggedIn;

    public synchronized boolean isLoggedIn() {
        return loggedIn;
    }

    /** Online: signed in. */
    public boolean isEnabled() {
        return isLoggedIn();
    }

    /** No site (single sign-on) login here: the sign-in asks for user id and password. */
    public boolean isSite() {
        return false;
    }

    /** Signs in with the user id and password (the sign-in dialog and the tests call it). */
    public void login(String userId, String password) throws IOException {
        throw new UnsupportedOperationException();
    }

    /** Signs out: the session is dropped and the listeners hear onLogout; nothing happens when not signed in. */
    public void logout() {
        synchronized (this) {
            if (!loggedIn) {
                return;
            }
            loggedIn = false;
        }
        dropSession();
        fireLogout();
    }

    /** Makes the session unusable. */
    protected void dropSession() {
    }

    /** Ends a sign-in: on success the user is signed in; the listeners hear onLogin either way. */
    protected void signedIn(boolean succeeded) {
        if (succeeded) {
            synchronized (this) {
                loggedIn = true;
            }
        }
        fireLogin(succeeded);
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

    /**
     * Sends a request to the storage server: the elements of its flat XML reply by name, or null when the server
     * refuses the credentials (401).
     */
    public static Map<String, String> ask(HttpRequest request) throws IOException {
        HttpResponse<String> response;
        try {
            response = CLIENT.send(request, HttpResponse.BodyHandlers.ofString());
        } catch (ConnectException e) {
            throw (ConnectException) new ConnectException("The storage server at " + request.uri().getAuthority()
                    + " cannot be reached.").initCause(e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InterruptedIOException("Interrupted: " + request.uri());
        }
        if (response.statusCode() == 401) {
            return null;
        }
        if (response.statusCode() != 200) {
            throw new IOException("The storage server answered " + response.statusCode() + " to " + request.uri());
        }
        Map<String, String> elements = new HashMap<>();
        Matcher m = ELEMENT.matcher(response.body());
        while (m.find()) {
            elements.put(m.group(1), m.group(2).replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&"));
        }
        return elements;
    }

    /** A refused sign-in, as the user reads it. */
    protected static IOException refused() {
        return new IOException("The sign-in was refused: the user id or the password is wrong.");
    }
}
