package com.dralatix.common;

import java.io.Serializable;

/**
 * What a user submits on a pin-code screen. Subclasses add their own fields.
 */
public class QMPinCodeArguments implements Serializable {

    public String pin;

    public QMPinCodeArguments(String pin) {
        this.pin = pin;
    }
}
