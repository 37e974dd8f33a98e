package com.dralatix.core.tools.log;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.dralatix.core.QMContext;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;

/**
 * Log facade: {@code QL.with(qmContext, this).key(QL.LOG_KEY.SQL).d("...")}. Each call builds a
 * {@link QMContextLogBuilder} for the context's event and the owner's tag.
 */
public class QL {

    /**
     * Keys that a log call may carry to say what it is about.
     */
    public enum LOG_KEY {
        XML,
        NetworkResponse,
        SQL,
        Style,
        Banner
    }

    /**
     * Log calls carrying any of these keys write nothing. Empty by default.
     */
    public static final Collection<String> DISABLED_KEYS = Collections.synchronizedSet(new HashSet<String>());

    private QL() {
    }

    /**
     * @param owner the object that logs; its class name gives the tag (a String is used as is)
     */
    public static QLBuilder with(QMContext qmContext, Object owner) {
        return tag(qmContext, tagOf(owner));
    }

    public static QLBuilder tag(QMContext qmContext, String tag) {
        if (qmContext == null) {
            qmContext = new QMContext();
        }
        return new QMContextLogBuilder(qmContext, tag == null ? "QL" : tag);
    }

    /**
     * Describes a fragment for the log: its class and its arguments.
     */
    public static String logFragment(Fragment fragment) {
        if (fragment == null) {
            return "Fragment: null";
        }
        StringBuilder text = new StringBuilder("Fragment: ").append(fragment.getClass().getName());
        Bundle arguments = fragment.getArguments();
        if (arguments != null) {
            text.append(" arguments: {");
            boolean first = true;
            for (String key : arguments.keySet()) {
                if (!first) {
                    text.append(", ");
                }
                first = false;
                text.append(key).append('=').append(arguments.get(key));
            }
            text.append('}');
        }
        return text.toString();
    }

    private static String tagOf(Object owner) {
        if (owner == null) {
            return null;
        }
        if (owner instanceof String) {
            return (String) owner;
        }
        if (owner instanceof Class) {
            return ((Class<?>) owner).getName();
        }
        return owner.getClass().getName();
    }
}
