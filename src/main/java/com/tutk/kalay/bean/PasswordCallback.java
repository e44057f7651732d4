package com.tutk.kalay.bean;

/**
 * Result of VideoApplication's password dialog.
 */
public interface PasswordCallback {
    void onPasswordEntered(String password);

    void cancel();
}
