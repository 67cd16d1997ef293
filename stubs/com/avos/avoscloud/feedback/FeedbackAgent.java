package com.avos.avoscloud.feedback;

import android.content.Context;

/**
 * Stand-in for LeanCloud's FeedbackAgent (not the LeanCloud SDK): there is no feedback service
 * here, so no feedback screen opens; the thread only keeps the contact it is given.
 */
public class FeedbackAgent {

    private final FeedbackThread thread = new FeedbackThread();

    public FeedbackAgent(Context context) {
    }

    public void startDefaultThreadActivity() {
    }

    public FeedbackThread getDefaultThread() {
        return thread;
    }

    // obfuscated names used by the code
    public void b() {
        startDefaultThreadActivity();
    }

    public FeedbackThread a() {
        return getDefaultThread();
    }
}
