/*
 * Declares only an unset socket field and has no behavior.
 */
package com.welvotec.kingfisher.service.thread;

import java.net.Socket;

public class PushDataThread {
	private Socket socket = null;
}
