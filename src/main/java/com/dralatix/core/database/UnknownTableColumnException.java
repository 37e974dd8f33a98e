package com.dralatix.core.database;

/**
 * A value was given for a column that the model's table does not have (for example a JSON key
 * from the server that the local schema lacks).
 */
public class UnknownTableColumnException extends Exception {

    public UnknownTableColumnException(String message) {
        super(message);
    }
}
