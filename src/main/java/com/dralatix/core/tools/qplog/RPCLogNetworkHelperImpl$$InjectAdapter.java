/*
 * Wires the injected fields of RPCLogNetworkHelperImpl for Dagger: attach looks up bindings for
 * the network manager, the Android Context and the members of BaseNetworkHelper, getDependencies
 * reports them to the linker, and injectMembers copies the provided values into the object before
 * injecting the superclass members. attach has to run before injectMembers, since the binding
 * fields are null until then.
 */
package com.dralatix.core.tools.qplog;

import android.content.Context;

import com.dralatix.core.networking.BaseNetworkHelper;
import com.dralatix.core.networking.NetworkManagerInterface;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class RPCLogNetworkHelperImpl$$InjectAdapter extends Binding<RPCLogNetworkHelperImpl> implements MembersInjector<RPCLogNetworkHelperImpl> {
  private Binding<NetworkManagerInterface> networkManager;
  private Binding<Context> mContext;
  private Binding<BaseNetworkHelper> supertype;

  public RPCLogNetworkHelperImpl$$InjectAdapter() {
    // A null provide key with a members/ key means this binding injects into existing instances
    // and does not construct them.
    super(null, "members/com.dralatix.core.tools.qplog.RPCLogNetworkHelperImpl", false, RPCLogNetworkHelperImpl.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    networkManager = (Binding<NetworkManagerInterface>) linker.requestBinding("com.dralatix.core.networking.NetworkManagerInterface", RPCLogNetworkHelperImpl.class, getClass().getClassLoader());
    mContext = (Binding<Context>) linker.requestBinding("android.content.Context", RPCLogNetworkHelperImpl.class, getClass().getClassLoader());
    supertype = (Binding<BaseNetworkHelper>) linker.requestBinding("members/com.dralatix.core.networking.BaseNetworkHelper", RPCLogNetworkHelperImpl.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(networkManager);
    injectMembersBindings.add(mContext);
    injectMembersBindings.add(supertype);
  }

  @Override
  public void injectMembers(RPCLogNetworkHelperImpl object) {
    object.networkManager = networkManager.get();
    object.mContext = mContext.get();
    // Superclass members are injected last, after this class's own fields.
    supertype.injectMembers(object);
  }

}
