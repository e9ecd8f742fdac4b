package org.linphone.core;

/**
 * Stand-in for linphone's core (org.linphone.core, not served): the app only names it and compares
 * the registration states.
 */
public interface LinphoneCore {

    enum RegistrationState {
        RegistrationNone, RegistrationProgress, RegistrationOk, RegistrationCleared, RegistrationFailed
    }
}
