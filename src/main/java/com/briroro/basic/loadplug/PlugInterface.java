/*
 * Start and stop contract that a loadable plug-in implements.
 */
package com.briroro.basic.loadplug;

public interface PlugInterface{
    void start();
	void stop();
}
