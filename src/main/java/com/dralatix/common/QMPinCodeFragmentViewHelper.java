package com.dralatix.common;

import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;

/**
 * Detail helper of a pin-code screen (code entry and the user's entities).
 *
 * @param <A> what is submitted with the pin
 */
public abstract class QMPinCodeFragmentViewHelper<A extends QMPinCodeArguments> extends QMDetailViewFragmentHelper {
}
