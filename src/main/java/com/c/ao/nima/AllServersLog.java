/*
 * Kotlin zero-arity lambda that holds one AllServers2. Invoking it returns a message made of a
 * fixed prefix and that object's string form; nothing is printed here.
 */
package com.c.ao.nima;

import com.c.ao.nima.connection.model.AllServers2;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class AllServersLog extends Lambda implements Function0 {
   public final AllServers2 allServers;

   @Override
   public Object invoke() {
      return Intrinsics.stringPlus("infinite loop? allServers2=", this.allServers);
   }

   public AllServersLog(AllServers2 allServers) {
      super(0);
      this.allServers = allServers;
   }
}
