/*
 * Kotlin zero-arity lambda that keeps a JSON element. Only when invoked does it build a message
 * pairing a fixed prefix with the element's text.
 */
package com.c.ao.nima;

import com.google.gson.JsonElement;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class OriginalTextLog extends Lambda implements Function0 {
   public final JsonElement json;

   @Override
   public Object invoke() {
      return Intrinsics.stringPlus("original text is=", this.json);
   }

   public OriginalTextLog(JsonElement json) {
      super(0);
      this.json = json;
   }
}
