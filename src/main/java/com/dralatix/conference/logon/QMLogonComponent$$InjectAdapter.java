/*
 * Sets up Dagger 1 members injection for QMLogonComponent. attach asks the Linker for the
 * WebServiceCacheManagerImpl binding and for the QMComponentBase members binding. getDependencies
 * reports both as members-injection dependencies. injectMembers assigns mWebManager and then lets
 * the supertype binding fill the inherited fields. attach must run before injectMembers, because
 * both binding fields stay null until then.
 */
package com.dralatix.conference.logon;

import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.webservice.WebServiceCacheManagerImpl;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class QMLogonComponent$$InjectAdapter extends Binding<QMLogonComponent> implements MembersInjector<QMLogonComponent> {
  private Binding<WebServiceCacheManagerImpl> mWebManager;
  private Binding<QMComponentBase> supertype;

  public QMLogonComponent$$InjectAdapter() {
    // The null first argument leaves this binding without a provide key, so it only injects
    // members into instances that already exist.
    super(null, "members/com.dralatix.conference.logon.QMLogonComponent", false, QMLogonComponent.class);
  }

  @Override
  public void attach(Linker linker) {
    mWebManager = (Binding<WebServiceCacheManagerImpl>)linker.requestBinding("com.dralatix.webservice.WebServiceCacheManagerImpl", QMLogonComponent.class, getClass().getClassLoader());
    supertype = (Binding<QMComponentBase>)linker.requestBinding("members/com.dralatix.quickstart.configuration.QMComponentBase", QMLogonComponent.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(mWebManager);
    injectMembersBindings.add(supertype);
  }

  @Override
  public void injectMembers(QMLogonComponent object) {
    object.mWebManager = mWebManager.get();
    supertype.injectMembers(object);
  }

}
