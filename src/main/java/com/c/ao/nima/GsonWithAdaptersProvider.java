/*
 * Zero-arity factory that MyGsonFactory.adaptedGson runs once through its lazy holder. It builds a
 * Gson with the lenient primitive-boolean adapter and the AllServers2 adapter. The AllServers2
 * adapter is handed the plain Gson, so its inner parse cannot call back into itself.
 */
package com.c.ao.nima;

import com.google.gson.GsonBuilder;

import com.c.ao.nima.connection.model.AllServers2;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class GsonWithAdaptersProvider extends Lambda implements Function0 {
   public static final GsonWithAdaptersProvider INSTANCE = new GsonWithAdaptersProvider();

   public GsonWithAdaptersProvider() {
      super(0);
   }

   @Override
   public Object invoke() {
      return (new GsonBuilder()).registerTypeAdapter(Boolean.TYPE, new MyGsonFactory.BooleanTypeAdapter()).registerTypeAdapter(AllServers2.class, new MyGsonFactory.AllServersTypeAdapter(MyGsonFactory.plainGson.getValue())).create();
   }
}
