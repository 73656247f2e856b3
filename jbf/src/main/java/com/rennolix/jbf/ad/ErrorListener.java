/*
 * Callback that receives a Throwable raised by an operation.
 */
package com.rennolix.jbf.ad;

public interface ErrorListener {

    public void errorRaised(Throwable throwable);
}
