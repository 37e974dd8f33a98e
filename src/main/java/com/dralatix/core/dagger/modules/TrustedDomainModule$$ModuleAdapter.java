/*
 * Registers TrustedDomainModule with Dagger 1. The constructor passes the members-injection keys
 * of the listed web fragments and helpers, TrustedDomainBaseModule as the only include,
 * overrides=false, complete=true and library=false, and newModule creates the module instance for
 * the graph.
 */
package com.dralatix.core.dagger.modules;

import dagger.internal.ModuleAdapter;

public final class TrustedDomainModule$$ModuleAdapter extends ModuleAdapter<TrustedDomainModule> {
  /**
   * These keys follow the same order as the module's injects list.
   */
  private static final String[] INJECTS = { "members/com.dralatix.conference.events.view.details.EventDetailsDescriptionWebFragment", "members/com.dralatix.conference.infobooths.view.details.InfoBoothDetailsWebFragment", "members/com.dralatix.conference.htmlpageview.view.details.HtmlPageDetailsWebFragment", "members/com.dralatix.core.networking.QMNetworkHelper", "members/com.dralatix.qmactivity.QMWebFragment", "members/com.dralatix.qmactivity.QMWebSSOFragment", "members/com.dralatix.qmactivity.QMWebSectionFragment", "members/com.dralatix.utility.picasso.SecureOkHttpDownloader" };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = { TrustedDomainBaseModule.class };

  public TrustedDomainModule$$ModuleAdapter() {
    super(TrustedDomainModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, false);
  }

  @Override
  public TrustedDomainModule newModule() {
    return new TrustedDomainModule();
  }
}
