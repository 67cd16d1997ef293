package com.avos.avoscloud.feedback;

/**
 * Stand-in for LeanCloud's FeedbackThread (not the LeanCloud SDK): keeps the contact only.
 */
public class FeedbackThread {

    private String contact;

    public void setContact(String contact) {
        this.contact = contact;
    }

    // obfuscated name used by the code
    public void a(String contact) {
        setContact(contact);
    }
}
