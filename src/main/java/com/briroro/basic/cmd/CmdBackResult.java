/*
 * Empty interface that declares no methods, so it carries no behavior of its own.
 */
package com.briroro.basic.cmd;

public interface CmdBackResult {
   
}
