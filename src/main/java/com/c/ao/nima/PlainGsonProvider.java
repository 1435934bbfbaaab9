/*
 * Zero-arity factory behind MyGsonFactory.plainGson. Each invoke returns a new default Gson with
 * no custom adapters.
 */
package com.c.ao.nima;

import com.google.gson.Gson;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class PlainGsonProvider extends Lambda implements Function0 {
   public static final PlainGsonProvider INSTANCE = new PlainGsonProvider();

   public PlainGsonProvider() {
      super(0);
   }

   @Override
   public Object invoke() {
      return new Gson();
   }
}
