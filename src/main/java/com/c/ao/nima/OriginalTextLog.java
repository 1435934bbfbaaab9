package com.c.ao.nima;

import a8.JsonElement;

import yb.Function0;

import zb.Intrinsics;
import zb.Lambda;

/**
 * Deferred message; the JSON element is turned into text only when invoke runs.
 */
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
