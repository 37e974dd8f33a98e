package com.dralatix.conference.logon.model;

/**
 * Password rules the server can impose. The rule names are the keys of the server's rule replies.
 */
public class PasswordRule {

    public enum PASSWORD_RULES {
        minLength,
        oneLowerCase,
        oneUpperCase,
        oneDigit,
        oneSpecialCharacter,
        cannotContainUserName,
        matches,
        unknown
    }
}
