/*
 * Mutable holder whose public argValue a callee can read and replace.
 */
package com.torvenia.emr.tangible;

public final class RefObject<T> {
   public T argValue;

   public RefObject(T refArg) {
       argValue = refArg;
   }
}
